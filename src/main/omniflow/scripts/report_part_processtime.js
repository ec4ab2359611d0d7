/*
 * report_part_processtime.js - participant processing report (partproc_frameset, partproc_center1,
 * partproc_display, partproc_graph): the workstep choice, Generate, table/graph switch and Save.
 * Declares functions only; nothing runs at load time.
 */

/* Process / workstep combos of a centre page (patterns P1): see rptChangeVal in wfgeneral.js. */
function ChangeVal(strType)
{
	rptChangeVal(strType);
}

/* Generate (report_button): the participant processing report of the chosen process and workstep. */
function generateReport()
{
	if (!window.frameLoaded)
		return;
	var center = rptFrame("partproc_center1frm");
	var textFrm = center.document.forms["textForm"];
	var reportFrm = center.document.forms["processForm"];
	var strProcess = textFrm.ProcessList.value;
	if (strProcess == "-1" || strProcess == "P" || strProcess == "N")
	{
		alert(SELECT_PROCESS_MSG);
		return;
	}
	var strActivity = textFrm.ActivityList.value;
	if (strActivity == "P" || strActivity == "N")
		strActivity = "-1";
	if (!rptFillDates(rptFrame("toolbar1_center1frm").document.forms["textForm"], reportFrm))
		return;
	reportFrm.ProcessDefId.value = rptPart(strProcess, false);
	reportFrm.ProcessName.value = rptPart(strProcess, true);
	reportFrm.ActivityId.value = strActivity == "-1" ? "" : rptPart(strActivity, false);
	reportFrm.ActivityName.value = strActivity == "-1" ? "" : rptPart(strActivity, true);
	rptOpen(reportFrm);
}

/* Save on partproc_display: the file download into the blank frame (pattern P4). */
function saveRep1()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "savepartprocreport.jsp";
	frm.target = window.parent.frames[1].name;
	frm.submit();
}

function showGraph()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "partproc_graph.jsp";
	frm.target = "_self";
	frm.submit();
}

function showTable()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "partproc_display.jsp";
	frm.target = "_self";
	frm.submit();
}
