/*
 * user_setaudit.js - work audit of the users chosen in the user view: setaudit_top (frame of setaudit, whose
 * globals are strUserIndices, strUserNames, UserIndexList, UserNameList, UsersLength), the add window
 * (addaudit_frameset: addaudit_top, addaudit_bottom), modifyaudit and setaudit_process (the result page that
 * refreshes setaudit_top). Uses pmconstants.js and wfgeneral.js.
 */

/* ---------------------------------------------------------------- setaudit_top */

function init()
{
	dataFrm = document.forms["dataForm"];
}

/* Previous ('P') / next ('N') of the chosen users. */
function Batch(opt)
{
	var frm = document.forms["dataForm"];
	pos = parseInt(pos, 10) + (opt == "P" ? -1 : 1);
	frm.AuditUserIndex.value = window.parent.strUserIndices[pos];
	frm.AuditUserName.value = window.parent.strUserNames[pos];
	frm.Position.value = pos;
	frm.action = "setaudit_top.jsp";
	frm.target = "_self";
	frm.submit();
}

/* The ticked rows of the audit table: their values "activityId SEPERATOR2 processDefId". */
function checkedAudits()
{
	var frm = document.forms["textForm"];
	var values = new Array();
	for (var i = 0; i < parseInt(checkBoxCount, 10); i++)
	{
		if (frm.elements["chk" + i].checked)
			values[values.length] = frm.elements["chk" + i];
	}
	return values;
}

function AddAudit()
{
	var frm = document.forms["dataForm"];
	frm.Operation.value = "A";
	frm.AuditList.value = ActivityList;
	frm.UserIndexList.value = window.parent.UserIndexList;
	frm.UserNameList.value = window.parent.UserNameList;
	frm.action = "addaudit_frameset.jsp";
	var name = "addaudit" + MakeUniqueNumber();
	addWindows(window.open("", name, "resizable=yes,scrollbars=yes,width=550,height=400,left=150,top=100"));
	frm.target = name;
	frm.submit();
}

/* Exactly one ticked row: its auditor and percentage in modifyaudit. */
function modifyAudit()
{
	var boxes = checkedAudits();
	if (boxes.length != 1)
	{
		alert(SELECT_ONE_ITEM_MSG);
		return;
	}
	var frm = document.forms["dataForm"];
	var percentage = parseInt(Trim(boxes[0].parentNode.parentNode.cells[3].innerHTML), 10);
	addWindows(window.open("modifyaudit.jsp?AuditSelectedIndex=" + (percentage / 10 - 1) + "&AuditUserIndex=" + encode_utf8(frm.AuditUserIndex.value)
		+ "&AuditUserName=" + encode_utf8(frm.AuditUserName.value) + "&List=" + encode_utf8(boxes[0].value) + "&Position=" + frm.Position.value
		+ "&UserIndexList=" + encode_utf8(window.parent.UserIndexList) + "&UserNameList=" + encode_utf8(window.parent.UserNameList)
		+ "&UserQueueId=&UsersLength=" + frm.UsersLength.value, "modifyaudit" + MakeUniqueNumber(),
		"resizable=yes,scrollbars=yes,width=500,height=350,left=150,top=100"));
}

function DeleteAudit()
{
	var boxes = checkedAudits();
	if (boxes.length == 0)
	{
		alert(SELECT_ONE_ITEM_MSG);
		return;
	}
	if (!confirm(CONFIRM_DELETE_MSG))
		return;
	var values = new Array();
	for (var i = 0; i < boxes.length; i++)
		values[i] = boxes[i].value;
	var frm = document.forms["dataForm"];
	frm.Operation.value = "D";
	frm.List.value = values.join(SEPERATOR1);
	frm.action = "setaudit_process.jsp";
	frm.target = "_self";
	frm.submit();
}

/* Reloads setaudit_top in the given window (the frame setaudit_top) from its own dataForm. */
function refreshAuditTop(win)
{
	if (win == null || win.closed || win.document.forms["dataForm"] == null || win.document.forms["dataForm"].AuditUserIndex == null)
		return;
	var frm = win.document.forms["dataForm"];
	win.location = "setaudit_top.jsp?AuditUserIndex=" + encode_utf8(frm.AuditUserIndex.value) + "&AuditUserName=" + encode_utf8(frm.AuditUserName.value)
		+ "&Position=" + frm.Position.value + "&UsersLength=" + frm.UsersLength.value + "&rno=" + MakeUniqueNumber();
}

/* ---------------------------------------------------------------- addaudit_top */

/* onload: the worksteps of the process shown first. */
function SetVal()
{
	dataFrm = document.forms["dataForm"];
	ChangeVal1();
}

/* Process chosen: batches, or its worksteps in the lower frame. */
function ChangeVal1()
{
	var list = document.forms["textForm"].ProcessList;
	if (list.selectedIndex < 0)
		return;
	var value = list.options[list.selectedIndex].value;
	if (value == "P" || value == "N")
	{
		ProcessBatch(value);
		return;
	}
	var frm = document.forms["dataForm"];
	/* the worksteps page being replaced must not refresh the opener (which would close this window) */
	window.parent.frames["addaudit__bottomfrm"].auditSubmitted = true;
	window.parent.frames["addaudit__bottomfrm"].location = "addaudit_bottom.jsp?ActivityProcessDefId=" + value + "&ActivityListCallFlag=Y"
		+ "&ActivityType=" + frm.ActivityType.value + "&Position=" + frm.Position.value + "&AuditList=" + encode_utf8(frm.AuditList.value)
		+ "&AuditUserName=" + encode_utf8(frm.AuditUserName.value) + "&Option=" + encode_utf8(frm.Option.value)
		+ "&ActivityUserId=" + frm.ActivityUserId.value + "&UserIndexList=" + encode_utf8(window.parent.UserIndexList)
		+ "&UserNameList=" + encode_utf8(window.parent.UserNameList) + "&UsersLength=" + window.parent.UsersLength;
}

/* ---------------------------------------------------------------- addaudit_bottom */

/* Set when this frame goes on to another page that refreshes the audit table itself, or to a batch. */
var auditSubmitted = false;

function changeActivity()
{
	var list = document.forms["textForm"].ActivityList;
	var value = list.options[list.selectedIndex].value;
	if (value == "P" || value == "N")
	{
		auditSubmitted = true;
		wfBatch("Activity", value);
	}
}

/* Add: the chosen workstep is audited by the chosen auditor for the chosen percentage. */
function setAudit()
{
	var text = document.forms["textForm"];
	var activity = text.ActivityList.options[text.ActivityList.selectedIndex].value;
	if (activity == "-1" || activity == "P" || activity == "N")
	{
		alert(SELECT_ACTIVITY_MSG);
		return;
	}
	if (Trim(text.USERIndex.value) == "")
	{
		alert(SELECT_USER);
		return;
	}
	var frm = document.forms["dataForm"];
	frm.AuditorUserIndex.value = text.USERIndex.value;
	frm.AuditorUserName.value = text.USERNAME.value;
	frm.AuditPercentage.value = text.PerofAudit.options[text.PerofAudit.selectedIndex].value;
	frm.List.value = activity + SEPERATOR2 + ActivityProcessDefId;
	frm.Operation.value = "A";
	frm.action = "setaudit_process.jsp";
	auditSubmitted = true;
	frm.submit();
}

/* onunload (window closed): the audit table of the window that opened this one shows the changes. */
function Refresh()
{
	if (!auditSubmitted)
		refreshAuditTop(window.top.opener);
}

/* ---------------------------------------------------------------- modifyaudit */

function changeAudit()
{
	var list = document.forms["textForm"].percentageList;
	dataFrm.AuditPercentage.value = list.options[list.selectedIndex].value;
	dataFrm.AuditSelectedIndex.value = list.selectedIndex;
}

function modifyUserAudit()
{
	var text = document.forms["textForm"];
	var frm = document.forms["dataForm"];
	frm.AuditorUserIndex.value = text.USERIndex.value;
	frm.AuditorUserName.value = text.USERNAME.value;
	frm.AuditPercentage.value = text.percentageList.options[text.percentageList.selectedIndex].value;
	frm.Operation.value = "M";
	frm.action = "setaudit_process.jsp";
	frm.submit();
}

/* ---------------------------------------------------------------- setaudit_process */

/* onload after success: setaudit_top shows the audits again; a pop-up (add, modify) closes. */
function Update()
{
	var frm = document.forms["dataForm"];
	frm.UserIndexList.value = UserIndexList;
	frm.UserNameList.value = UserNameList;
	frm.UsersLength.value = UsersLength;
	frm.AuditList.value = strAuditList;
	if (window.name == "setaudit_top")
	{
		frm.action = "setaudit_top.jsp";
		frm.target = "_self";
		frm.submit();
		return;
	}
	refreshAuditTop(window.top.opener);
	window.top.close();
}
