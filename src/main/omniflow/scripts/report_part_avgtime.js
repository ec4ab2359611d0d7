/*
 * report_part_avgtime.js - participant activity report, the average time of a user at each workstep
 * (pat_frameset, pat_center, pat_display, pat_graph): the choices, Generate, the workstep drill-down,
 * table/graph switch. Declares functions only; nothing runs at load time.
 */

/* Process / workstep combos of a centre page (patterns P1): see rptChangeVal in wfgeneral.js. */
function ChangeVal(strType)
{
	rptChangeVal(strType);
}

/* Generate (report_button): the report of the user picked in pat_top for the chosen process / workstep. */
function generateReport()
{
	if (!window.frameLoaded)
		return;
	var center = rptFrame("pat_centerfrm");
	var textFrm = center.document.forms["textForm"];
	var reportFrm = center.document.forms["processForm"];
	var userFrm = rptFrame("pat_topfrm").document.forms["textForm"];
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
	if (!rptFillDates(rptFrame("toolbar1_center1frm").document.forms["textForm"], reportFrm))
		return;
	reportFrm.UserName.value = userFrm.USERNAME.value;
	reportFrm.UserList.value = userFrm.USERIndex.value;
	reportFrm.ProcessDefId.value = strProcess == "-1" ? "" : rptPart(strProcess, false);
	reportFrm.ProcessName.value = strProcess == "-1" ? "" : rptPart(strProcess, true);
	reportFrm.ActivityId.value = strActivity == "-1" ? "" : rptPart(strActivity, false);
	reportFrm.ActivityName.value = strActivity == "-1" ? "" : rptPart(strActivity, true);
	reportFrm.GraphSize.value = "600";
	rptOpen(reportFrm);
}

/*
 * A workstep of pat_display: the participant processing report of that workstep (all users) in a new
 * window. The names and dates come encoded as the server wrote them.
 */
function WorkStepProperty(strProcessName, strProcessDefId, strReportDuration, strStartDate, strEndDate, strStartTime, strEndTime, strWorkstepId, strWorkstepName)
{
	var url = "../partproc/partproc_display_frameset.jsp?ProcessName=" + strProcessName
		+ "&ProcessDefId=" + encode_utf8(strProcessDefId) + "&ReportDuration=" + encode_utf8(strReportDuration)
		+ "&StartDate=" + strStartDate + "&EndDate=" + strEndDate + "&StartTime=" + strStartTime
		+ "&EndTime=" + strEndTime + "&ActivityId=" + encode_utf8(strWorkstepId) + "&ActivityName=" + strWorkstepName
		+ "&rno=" + MakeUniqueNumber();
	var win = window.open(url, "report" + MakeUniqueNumber(), "resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=60,top=40");
	addWindows(win);
}

function showGraph()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "pat_graph.jsp";
	frm.target = "_self";
	frm.submit();
}

function showTable()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "pat_display.jsp";
	frm.target = "_self";
	frm.submit();
}
