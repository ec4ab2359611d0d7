/*
 * workitem_view.js - the pages around the work item list:
 * - wi_bottom.jsp (frame "result_bottom"): the actions on the items ticked in the list of the frame
 *   "result_top" (wi_center.jsp, rows in its dataArray: regNo, workitemId, assignedTo, priority,
 *   activityName, processDefId, workitemState, processInstanceState, lockStatus, queueName, queueType,
 *   assignmentType); forms reassignform and adhocroutingform.
 * - wi_process_top.jsp and wi_top.jsp (frame "top"): the filter (forms textForm, dataForm, refreshForm).
 * - wi_audit_top.jsp (frame "wi_topfrm" of wi_audit_frameset.jsp) and wi_linked.jsp.
 */

/* ---------------------------------------------------------------- wi_bottom */

/* The rows of the ticked boxes of the list. */
function wiSelected()
{
	var list = window.parent.frames["result_top"];
	var frm = list.document.forms["textForm"];
	var rows = new Array();
	for (var i = 0; i < list.dataArray.length; i++)
	{
		var box = frm.elements["chk" + i];
		if (box && box.checked)
			rows[rows.length] = list.dataArray[i];
	}
	if (rows.length == 0)
		alert(SELECT_WORKITEM_MSG);
	return rows;
}

/* Field n of every row joined by sep; an empty value is sent as a blank so the list keeps its places. */
function wiJoin(rows, n, sep)
{
	var values = new Array();
	for (var i = 0; i < rows.length; i++)
		values[i] = (rows[i][n] == "") ? " " : rows[i][n];
	return values.join(sep);
}

/* Field n when every row has the same value, else "". */
function wiSame(rows, n)
{
	for (var i = 1; i < rows.length; i++)
		if (rows[i][n] != rows[0][n])
			return "";
	return rows[0][n];
}

function reassign()
{
	var rows = wiSelected();
	if (rows.length == 0)
		return;
	var frm = document.forms["reassignform"];
	frm.RegNo.value = wiJoin(rows, 0, SEPERATOR1);
	frm.WorkitemId.value = wiJoin(rows, 1, SEPERATOR1);
	frm.AssignedTo.value = wiJoin(rows, 2, SEPERATOR1);
	frm.SameUser.value = wiSame(rows, 2);
	frm.ObjectType.value = (typeof window.parent.screenflag == "undefined") ? "" : window.parent.screenflag;
	frm.ObjectName.value = (typeof window.parent.strQueueName == "undefined") ? "" : window.parent.strQueueName;
	var name = "reassign" + MakeUniqueNumber();
	addWindows(window.open("", name, "resizable=yes,scrollbars=yes,width=500,height=350"));
	frm.target = name;
	frm.submit();
}

function changePriority()
{
	var rows = wiSelected();
	if (rows.length == 0)
		return;
	var url = "../changepriority/changepriority.jsp?RegNo=" + encode_utf8(wiJoin(rows, 0, SEPERATOR1))
		+ "&WorkitemId=" + encode_utf8(wiJoin(rows, 1, SEPERATOR1)) + "&Priority=" + encode_utf8(rows[0][3])
		+ "&SameUser=" + encode_utf8(wiSame(rows, 2)) + "&rno=" + MakeUniqueNumber();
	addWindows(window.open(url, "changepriority" + MakeUniqueNumber(), "resizable=yes,scrollbars=yes,width=500,height=350"));
}

function adhocrouting()
{
	var rows = wiSelected();
	if (rows.length == 0)
		return;
	if (wiSame(rows, 5) == "")
	{
		alert(SAME_PROCESS_MSG);
		return;
	}
	var data = new Array();
	for (var i = 0; i < rows.length; i++)
		data[i] = rows[i][0] + SEPERATOR1 + rows[i][1];
	var frm = document.forms["adhocroutingform"];
	frm.ActivityProcessDefId.value = rows[0][5];
	frm.AdhocData.value = data.join(SEPERATOR2);
	frm.ActivityName.value = wiSame(rows, 4);
	var name = "adhocrouting" + MakeUniqueNumber();
	addWindows(window.open("", name, "resizable=yes,scrollbars=yes,width=500,height=350"));
	frm.target = name;
	frm.submit();
}

function unlock()
{
	var rows = wiSelected();
	if (rows.length == 0)
		return;
	var data = new Array();
	for (var i = 0; i < rows.length; i++)
		data[i] = rows[i][0] + SEPERATOR1 + rows[i][1];
	window.parent.frames["result_general"].location = "unlock.jsp?RegNoList=" + encode_utf8(data.join(SEPERATOR2)) + "&rno=" + MakeUniqueNumber();
}

function SaveReport()
{
	window.parent.frames["result_top"].Save();
}

/* ---------------------------------------------------------------- wi_process_top, wi_top */

/* Queue list: previous/next batch. */
function ChangeVal1()
{
	var opt = document.forms["textForm"].queueList.value;
	if (opt == "P" || opt == "N")
		wfBatch("Queue", opt);
}

/* Workstep list: previous/next batch. */
function changeActivity1()
{
	var opt = document.forms["textForm"].ActivityList.value;
	if (opt == "P" || opt == "N")
		wfBatch("Activity", opt);
}

function FetchWorkitems1()
{
	FetchWorkitems();
}

/* Lists the work items for the filter shown (also called by the framesets' refreshSelf). */
function FetchWorkitems()
{
	var thisForm = document.forms["textForm"];
	var frm = document.forms["refreshForm"];
	var top = window.parent;
	var v;
	if (typeof top.selectedprocess != "undefined" && top.selectedprocess != null)
	{
		v = "" + top.selectedprocess;
		frm.WorkitemProcessDefId.value = (v == "-1" || v == "null") ? "" : v;
	}
	if (thisForm.ActivityList && thisForm.ActivityList.value != "P" && thisForm.ActivityList.value != "N")
		frm.WorkitemActivityId.value = thisForm.ActivityList.value;
	if (thisForm.StateList)
		frm.WorkitemStateId.value = thisForm.StateList.value;
	if (thisForm.PriorityList)
		frm.WorkitemPriorityId.value = thisForm.PriorityList.value;
	if (thisForm.queueList)
	{
		v = thisForm.queueList.value;
		if (v == "Show All" || v == "P" || v == "N")
			v = "";
		if (typeof strGUIqtype != "undefined" && strGUIqtype == "U" && v != "" && v == top.strQueueName)
		{
			frm.WorkitemAssignedToUser.value = v.substring(0, v.lastIndexOf("'"));
			frm.WorkitemQueueName.value = "";
		}
		else
		{
			frm.WorkitemAssignedToUser.value = "";
			frm.WorkitemQueueName.value = v;
		}
	}
	if (typeof top.strDelayFlag != "undefined" && top.strDelayFlag != null && top.strDelayFlag != "null")
		frm.WorkitemDelayFlag.value = top.strDelayFlag;
	frm.submit();
}

/* ---------------------------------------------------------------- wi_audit_top, wi_linked */

/* RegistrationNumber is the page global, already URL-encoded by the page. */
function showLinked()
{
	addWindows(window.open("wi_linked.jsp?ProcessInstanceId=" + RegistrationNumber + "&rno=" + MakeUniqueNumber(),
		"wilinked" + MakeUniqueNumber(), "resizable=yes,scrollbars=yes,width=750,height=400"));
}

/* Saves the history: saveworkitemreport.jsp streams the file into the frame "wi_blank". */
function saveWIRep()
{
	var frm = document.forms["ProcessForm"];
	frm.DateTime.value = getDateTime();
	frm.target = "wi_blank";
	frm.submit();
}

function ProcessAudit(regNo)
{
	addWindows(window.open("wi_audit_frameset.jsp?RegistrationNumber=" + encode_utf8(regNo) + "&rno=" + MakeUniqueNumber(),
		"wiaudit" + MakeUniqueNumber(), "resizable=yes,scrollbars=yes,width=750,height=500"));
}
