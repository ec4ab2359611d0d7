/*
 * report_userperformance.js - user performance report (user_performance_frameset, user_performance_center,
 * user_performance_bottom, userperformance_display, userperformance_graph): the choices, Generate,
 * table/graph switch. Declares functions only; nothing runs at load time.
 */

/* Process / workstep combos of a centre page (patterns P1): see rptChangeVal in wfgeneral.js. */
function ChangeVal(strType)
{
	rptChangeVal(strType);
}

/* Generate (report_button): the work items a user processed per period. */
function generateReport()
{
	if (!window.frameLoaded)
		return;
	var center = rptFrame("user_performance_centerfrm");
	var textFrm = center.document.forms["textForm"];
	var reportFrm = center.document.forms["processForm"];
	var userFrm = rptFrame("user_performance_topfrm").document.forms["textForm"];
	if (userFrm.USERIndex.value == "")
	{
		alert(SELECT_USER);
		return;
	}
	var strProcess = textFrm.ProcessList.value;
	var strActivity = textFrm.ActivityList.value;
	if (strProcess == "P" || strProcess == "N")
		strProcess = "-1";
	if (strProcess == "-1" || strActivity == "P" || strActivity == "N")
		strActivity = "-1";
	var dateFrm = rptFrame("user_performance_bottomfrm").document.forms["textForm"];
	if (!rptFillDates(dateFrm, reportFrm))
		return;
	reportFrm.UserName.value = userFrm.USERNAME.value;
	reportFrm.UserList.value = userFrm.USERIndex.value;
	reportFrm.ProcessDefId.value = strProcess == "-1" ? "" : rptPart(strProcess, false);
	reportFrm.ProcessName.value = strProcess == "-1" ? "" : rptPart(strProcess, true);
	reportFrm.ActivityId.value = strActivity == "-1" ? "" : rptPart(strActivity, false);
	reportFrm.ActivityName.value = strActivity == "-1" ? "" : rptPart(strActivity, true);
	reportFrm.GraphSize.value = dateFrm.graphType ? dateFrm.graphType.value : "600";
	rptOpen(reportFrm);
}

function showGraph()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "userperformance_graph.jsp";
	frm.target = "_self";
	frm.submit();
}

function showTable()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "userperformance_display.jsp";
	frm.target = "_self";
	frm.submit();
}
