/*
 * report_history.js - process history report (process_history_frameset, process_history_center,
 * process_history_display, process_history_graph): the choices, the counts offered for them
 * (process_history_select), Generate, table/graph switch. Declares functions only; nothing runs at load time.
 */

/* Process / workstep combos of a centre page (patterns P1): batches, reload of the worksteps. */
function ChangeVal(strType)
{
	var thisFrm = document.forms["textForm"];
	var frm = (typeof dataFrm != "undefined" && dataFrm) ? dataFrm : document.forms["dataForm"];
	frm.SelectedProcess.value = thisFrm.ProcessList.value;
	if (strType == "Process")
	{
		var strValue = thisFrm.ProcessList.value;
		if (strValue == "P" || strValue == "N")
		{
			frm.SelectedProcess.value = "";
			wfBatch("Process", strValue);
			return;
		}
		frm.ActivityProcessDefId.value = strValue == "-1" ? "" : rptPart(strValue, false);
		frm.ActivityListCallFlag.value = strValue == "-1" ? "N" : "Y";
		frm.ActivityBatchOption.value = "";
		frm.ActivityLastValue.value = "";
		frm.ActivityLastId.value = "";
		frm.SelectedActivity.value = "";
		rptSelectCounts(strValue == "-1" ? "" : rptPart(strValue, false), "-1");
		frm.submit();
	}
	else
	{
		var strActivity = thisFrm.ActivityList.value;
		if (strActivity == "P" || strActivity == "N")
			wfBatch("Activity", strActivity);
		else
		{
			frm.SelectedActivity.value = strActivity;
			rptSelectCounts(frm.ActivityProcessDefId.value, strActivity == "-1" ? "-1" : rptPart(strActivity, false));
		}
	}
}

/* Loads the counts that fit the choice (process_history_select) into the select frame. */
function rptSelectCounts(strProcessDefId, strActivityId)
{
	var selectFrm = document.forms["selectForm"];
	if (!selectFrm)
		return;
	selectFrm.ProcessDefId.value = strProcessDefId;
	selectFrm.ActivityId.value = strActivityId;
	if (strProcessDefId == "")
		window.parent.frames["process_history_selectfrm"].location = "/omniflow/html/blank.html";
	else
		selectFrm.submit();
}

/* Generate (report_button in the frame toolbar): the counts ticked, per period. */
function generateReport()
{
	if (!window.frameLoaded)
		return;
	var center = rptFrame("process_history_centerfrm");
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
	var selectFrm = rptFrame("process_history_selectfrm").document.forms["textForm"];
	var names = new Array("Introduced", "Completed", "Aborted", "Entered", "Expired", "Processed");
	var count = 0;
	for (var i = 0; i < names.length; i++)
	{
		var box = selectFrm ? selectFrm.elements[names[i]] : null;
		var ticked = box != null && typeof box != "undefined" && box.checked;
		reportFrm.elements[names[i]].value = ticked ? "Y" : "N";
		if (ticked)
			count++;
	}
	if (count == 0)
	{
		alert(SELECT_OPTION_MSG);
		return;
	}
	if (!rptFillDates(rptFrame("process_history_bottomfrm").document.forms["textForm"], reportFrm))
		return;
	reportFrm.Count.value = count;
	reportFrm.ProcessDefId.value = rptPart(strProcess, false);
	reportFrm.ProcessName.value = rptPart(strProcess, true);
	reportFrm.ActivityId.value = strActivity == "-1" ? "" : rptPart(strActivity, false);
	reportFrm.ActivityName.value = strActivity == "-1" ? "" : rptPart(strActivity, true);
	rptOpen(reportFrm);
}

function showGraph()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "process_history_graph.jsp";
	frm.target = "_self";
	frm.submit();
}

function showTable()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = "process_history_display.jsp";
	frm.target = "_self";
	frm.submit();
}
