/*
 * report_part_processtime.js - participant processing report (partproc_frameset, partproc_center1,
 * partproc_display, partproc_graph): the workstep choice, Generate, table/graph switch and Save.
 * Declares functions only; nothing runs at load time.
 */

/* A frame of this frameset by name (the frame element, since a page may rename its window). */
function rptFrame(strName)
{
	var list = document.getElementsByName(strName);
	if (list.length > 0 && list[0].contentWindow)
		return list[0].contentWindow;
	return window.frames[strName];
}

/* The part of an "id SEPERATOR1 name" option value before or after the separator. */
function rptPart(strValue, bName)
{
	var pos = strValue.indexOf(SEPERATOR1);
	if (pos == -1)
		return bName ? "" : strValue;
	return bName ? strValue.substring(pos + 1) : strValue.substring(0, pos);
}

/*
 * Copies the date page's choice into the report form: ReportDuration, StartDate, EndDate, StartTime,
 * EndTime, ReportType (pattern P3). Returns false (after an alert) when From is after To.
 */
function rptFillDates(dateFrm, reportFrm)
{
	var i;
	var criteria = "C";
	for (i = 0; i < dateFrm.CriteriaFlag.length; i++)
		if (dateFrm.CriteriaFlag[i].checked)
			criteria = dateFrm.CriteriaFlag[i].value;
	var startTime = "00:00:00";
	var endTime = "23:59:59";
	if (criteria == "C")
	{
		var today = new Date();
		reportFrm.ReportDuration.value = dateFrm.reportOption.options[dateFrm.reportOption.selectedIndex].value;
		reportFrm.StartDate.value = "";
		reportFrm.EndDate.value = today.getFullYear() + "-" + today.getMonth() + "-" + today.getDate();
	}
	else
	{
		var from = dateFrm.FromYear.value + "-" + dateFrm.FromMonth.value + "-" + dateFrm.FromDay.value;
		var to = dateFrm.ToYear.value + "-" + dateFrm.ToMonth.value + "-" + dateFrm.ToDay.value;
		if (dateFrm.FromHours)
		{
			startTime = dateFrm.FromHours.value + ":" + dateFrm.FromMins.value + ":00";
			endTime = dateFrm.ToHours.value + ":" + dateFrm.ToMins.value + ":00";
		}
		if (from + " " + startTime > to + " " + endTime)
		{
			alert(INVALID_FROM_TO_DATE);
			return false;
		}
		reportFrm.ReportDuration.value = "";
		reportFrm.StartDate.value = from;
		reportFrm.EndDate.value = to;
	}
	reportFrm.StartTime.value = startTime;
	reportFrm.EndTime.value = endTime;
	if (reportFrm.ReportType)
		reportFrm.ReportType.value = dateFrm.reportType ? dateFrm.reportType.options[dateFrm.reportType.selectedIndex].value : "*";
	return true;
}

/* Submits the report form into a new window. */
function rptOpen(reportFrm)
{
	var strName = "report" + MakeUniqueNumber();
	var win = window.open("", strName, "resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=40,top=30");
	reportFrm.target = strName;
	reportFrm.submit();
	addWindows(win);
	return win;
}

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
		frm.submit();
	}
	else
	{
		var strActivity = thisFrm.ActivityList.value;
		if (strActivity == "P" || strActivity == "N")
			wfBatch("Activity", strActivity);
		else
			frm.SelectedActivity.value = strActivity;
	}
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
