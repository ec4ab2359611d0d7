/*
 * worksteps_view.js - the workstep view of viewstatus_frameset.jsp: view_display (frame "view_center":
 * the worksteps of a queue or a process with their work-item counts; forms dataForm and refreshForm, page
 * global strIsQueue) and view_button (frame "view_bottom").
 * Uses wfBatch, wfSetField, MakeUniqueNumber, addWindows (wfgeneral.js).
 */

var dataFrm;

/* view_display (onload). */
function workstepInit()
{
	dataFrm = document.forms["dataForm"];
}

/* Previous ('P') / next ('N') batch of worksteps; the cursor also holds the process of the boundary row. */
function NewActivityBatch(opt)
{
	wfSetField(document.forms["dataForm"], "ActivityLastProcessDefId", (opt == "P") ? StartActivityProcessDefId : LastActivityProcessDefId);
	wfBatch("Activity", opt);
}

/* Column header: sorts by that column, reversing the order when it is already sorted by it. */
function ActivitySortUrl(strOrderBy)
{
	var frm = document.forms["dataForm"];
	frm.ActivitySortOrder.value = (frm.ActivityOrderBy.value == strOrderBy && frm.ActivitySortOrder.value == "A") ? "D" : "A";
	frm.ActivityOrderBy.value = strOrderBy;
	frm.ActivityBatchOption.value = "";
	frm.ActivityLastValue.value = "";
	frm.ActivityLastId.value = "";
	frm.ActivityLastProcessDefId.value = "";
	frm.ActivityListCallFlag.value = "Y";
	frm.submit();
}

/* Opens the work items of a workstep (strDelay "Y": only the delayed ones) in a new window. */
function showResult(strActivityId, strProcessDefId, strProcessName, strDelay)
{
	var frm = document.forms["refreshForm"];
	frm.SelectedActivityId.value = strActivityId;
	frm.delayflag.value = strDelay;
	if (strIsQueue == "Y")
	{
		frm.QueueProcessDefId.value = strProcessDefId;
		frm.SelectedProcessName.value = strProcessName;
		frm.DataFlag.value = "Y";
	}
	else
	{
		frm.ProcessId.value = strProcessDefId;
		frm.StateProcessDefId.value = strProcessDefId;
		frm.ProcessName.value = strProcessName;
	}
	var strWindow = MakeUniqueNumber();
	addWindows(window.open("", strWindow, "width=750,height=550,left=50,top=30,resizable=yes,scrollbars=yes"));
	frm.target = strWindow;
	frm.submit();
}

/* view_button: reloads the worksteps. */
function refresh()
{
	window.parent.frames["view_center"].document.forms["dataForm"].submit();
}
