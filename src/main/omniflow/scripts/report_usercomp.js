/*
 * report_usercomp.js - user performance comparison report (userperf_compare_frameset, _center1/2/3,
 * _display, _graph): the choices, the ticked users kept across user batches, Generate, table/graph
 * switch. Declares functions only; nothing runs at load time.
 */

/* Process / workstep combos of a centre page (patterns P1): see rptChangeVal in wfgeneral.js. */
function ChangeVal(strType)
{
	rptChangeVal(strType);
}

/* userperf_compare_center3: one user of the list (index = its checkbox number). */
function assignToArray(strId, strName)
{
	allUserData[allUserData.length] = new Array(strId, strName);
}

/* Position of a user id in window.parent.selectedUserData, -1 when absent. */
function rptSelectedPos(strId)
{
	var selected = window.parent.selectedUserData;
	for (var i = 0; i < selected.length; i++)
		if (selected[i][0] == strId)
			return i;
	return -1;
}

/* userperf_compare_center3 onload: ticks the users chosen before. */
function checkList()
{
	var thisFrm = document.forms["textForm"];
	for (var i = 0; i < allUserData.length; i++)
		if (thisFrm.elements["chk" + i] && rptSelectedPos(allUserData[i][0]) != -1)
			thisFrm.elements["chk" + i].checked = true;
}

/* userperf_compare_center3 onunload (and before Generate): keeps the ticked users of this batch. */
function addList()
{
	if (typeof addDataFlag != "undefined" && !addDataFlag)
		return;
	var thisFrm = document.forms["textForm"];
	var selected = window.parent.selectedUserData;
	for (var i = 0; i < allUserData.length; i++)
	{
		var box = thisFrm.elements["chk" + i];
		if (!box)
			continue;
		var pos = rptSelectedPos(allUserData[i][0]);
		if (box.checked && pos == -1)
			selected[selected.length] = allUserData[i];
		else if (!box.checked && pos != -1)
			selected.splice(pos, 1);
	}
}

/* Generate (report_button): the ticked users compared for the chosen process / workstep. */
function generateReport()
{
	if (!window.frameLoaded)
		return;
	var center = rptFrame("userperf_compare_center1frm");
	var textFrm = center.document.forms["textForm"];
	var reportFrm = center.document.forms["processForm"];
	rptFrame("userperf_compare_center3frm").addList();
	var selected = window.selectedUserData;
	if (selected.length == 0)
	{
		alert(SELECT_USER_MSG);
		return;
	}
	var strProcess = textFrm.ProcessList.value;
	var strActivity = textFrm.ActivityList.value;
	if (strProcess == "P" || strProcess == "N")
		strProcess = "-1";
	if (strProcess == "-1" || strActivity == "P" || strActivity == "N")
		strActivity = "-1";
	if (!rptFillDates(rptFrame("userperf_compare_center2frm").document.forms["textForm"], reportFrm))
		return;
	var names = "";
	var ids = "";
	for (var i = 0; i < selected.length; i++)
	{
		names = names + (i > 0 ? SEPERATOR2 : "") + selected[i][0] + SEPERATOR1 + selected[i][1];
		ids = ids + (i > 0 ? SEPERATOR1 : "") + selected[i][0];
	}
	reportFrm.UserName.value = encode_utf8(names);
	reportFrm.UserList.value = encode_utf8(ids);
	reportFrm.Count.value = selected.length;
	reportFrm.ProcessDefId.value = strProcess == "-1" ? "" : rptPart(strProcess, false);
	reportFrm.ProcessName.value = strProcess == "-1" ? "" : rptPart(strProcess, true);
	reportFrm.ActivityId.value = strActivity == "-1" ? "" : rptPart(strActivity, false);
	reportFrm.ActivityName.value = strActivity == "-1" ? "" : rptPart(strActivity, true);
	rptOpen(reportFrm);
}

function showGraph()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "userperf_compare_graph.jsp";
	frm.target = "_self";
	frm.submit();
}

function showTable()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "userperf_compare_display.jsp";
	frm.target = "_self";
	frm.submit();
}
