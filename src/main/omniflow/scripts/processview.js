/*
 * processview.js - the actions of the process table process_center.jsp (frame "process_center" of
 * process_frameset.jsp): sorting, batches shown in process_top2, properties, load, and the worksteps
 * and work items of a process. The page has the forms dataForm (itself) and refreshForm (action
 * ../../workitems/view/wi_process_frameset.jsp) and the globals boolPrevProcessBatch/boolNextProcessBatch.
 * Uses decode_utf8, encode_utf8, MakeUniqueNumber, addWindows (wfgeneral.js).
 */

/* onload: tells the frameset and process_top2 which batches there are. */
function init_center()
{
	window.parent.isCenterLoaded = true;
	window.parent.prevVal = (boolPrevProcessBatch == "true");
	window.parent.nextVal = (boolNextProcessBatch == "true");
	if (window.parent.isTop2Loaded)
		window.parent.frames["process_top2"].showPrevNext(window.parent.prevVal, window.parent.nextVal);
}

/* Column header: sorts by that column, reversing the order when it is already sorted by it. */
function ProcessSortUrl(strOrderBy)
{
	var frm = document.forms["dataForm"];
	frm.ProcessSortOrder.value = (frm.ProcessOrderBy.value == strOrderBy && frm.ProcessSortOrder.value == "A") ? "D" : "A";
	frm.ProcessOrderBy.value = strOrderBy;
	frm.ProcessDataFlag.value = "Y";
	frm.ProcessBatchOption.value = "";
	frm.ProcessLastValue.value = "";
	frm.ProcessLastId.value = "";
	frm.submit();
}

function getProcessProperty(strId, strStarted, strCompleted, strDiscarded)
{
	addWindows(window.open("process_properties.jsp?ProcessDefId=" + strId + "&InstancesStarted=" + strStarted
		+ "&InstancesCompleted=" + strCompleted + "&InstancesDiscarded=" + strDiscarded, "",
		"width=500,height=450,left=100,top=50,resizable=yes,scrollbars=yes"));
}

/* strName comes encoded (WFUtility.encode). */
function ProcessLoad(strName, strId)
{
	addWindows(window.open("process_load_frameset.jsp?ProcessName=" + encode_utf8(decode_utf8(strName)) + "&ProcessDefId=" + strId,
		"", "width=700,height=550,left=80,top=30,resizable=yes,scrollbars=yes"));
}

/* A process name opens its worksteps (the next ProcessContents submits refreshForm there). */
function setAction(strVersion)
{
	var frm = document.forms["refreshForm"];
	frm.action = "../../worksteps/viewstatus_frameset.jsp";
	frm.ProcessVersion.value = strVersion;
}

/* Opens the work items (or, after setAction, the worksteps) of a process in a new window. */
function ProcessContents(strOption, strId, strName, strDelay, strFlag)
{
	var frm = document.forms["refreshForm"];
	var queues = window.parent.frames["process_top"].document.forms["textForm"].queueList;
	frm.ProcessId.value = strId;
	frm.StateProcessDefId.value = strId;
	frm.ProcessName.value = decode_utf8(strName);
	frm.delayflag.value = strDelay;
	frm.flag.value = strFlag;
	frm.QueueName.value = (queues.selectedIndex > 0) ? queues.options[queues.selectedIndex].value : "";
	var strWindow = MakeUniqueNumber();
	addWindows(window.open("", strWindow, "width=750,height=550,left=50,top=30,resizable=yes,scrollbars=yes"));
	frm.target = strWindow;
	frm.submit();
}

function resetForm()
{
	document.forms["refreshForm"].action = "../../workitems/view/wi_process_frameset.jsp";
}

/* The completed work items of a process (strName comes encoded). */
function WorkitemList(strState, strId, strName, strFlag)
{
	addWindows(window.open("../../workitems/view/wi_state_frameset.jsp?ProcessId=" + strId + "&ProcessName=" + strName + "&flag=" + strFlag,
		"", "width=750,height=550,left=50,top=30,resizable=yes,scrollbars=yes"));
}
