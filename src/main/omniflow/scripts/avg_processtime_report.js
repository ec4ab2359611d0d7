/*
 * avg_processtime_report.js - the average processing time report: avg_process_time_frameset
 * (generateReport), avg_process_time_center (ChangeVal), avg_process_time_display (ProcessWorkStep,
 * showGraph) and avg_process_time_graph (showTable).
 *
 * avg_process_time_frameset frames, by position (the centre page's global "name" renames its frame,
 * so the report window is named "Win" + that name):
 * 0 avg_process_time_topfrm, 1 avg_process_time_centerfrm (ProcessList, values "id SEPERATOR1 name",
 * "-1" = all processes; forms dataForm and processForm), 2 toolbar1_center1frm (report_datedisplay1:
 * getReportPeriod), 3 avg_process_time_bottomfrm (report_button).
 * Uses SEPERATOR1, SELECT_PROCESS_MSG (pmconstants.js), wfBatch, encode_utf8, addWindows (wfgeneral.js).
 */

/* Generate: the chosen process (or all) and period into processForm, posted to avg_process_time_display_frameset in a window of its own. */
function generateReport()
{
	var center = window.frames[1];
	var list = center.document.forms["textForm"].ProcessList;
	var val = list.options[list.selectedIndex].value;
	if (val == "P" || val == "N")
	{
		alert(SELECT_PROCESS_MSG);
		return;
	}
	var frm = center.document.forms["processForm"];
	frm.ProcessDefId.value = (val == "-1") ? "" : val.substring(0, val.indexOf(SEPERATOR1));
	frm.ProcessName.value = (val == "-1") ? "" : val.substring(val.indexOf(SEPERATOR1) + SEPERATOR1.length);
	if (!window.frames[2].getReportPeriod(frm))
		return;
	if (frm.ReportDuration.value != "")
	{
		/* this family's pages read a criteria's EndDate (today) with a 1-based month */
		var now = new Date();
		frm.EndDate.value = now.getFullYear() + "-" + (now.getMonth() + 1) + "-" + now.getDate();
	}
	var win = window.open("", "Win" + center.name, "resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=60,top=40");
	frm.target = "Win" + center.name;
	frm.submit();
	addWindows(win);
}

/* ProcessList onchange: previous / next batch of processes, or the chosen process's id in ProcessDefId. */
function ChangeVal(type)
{
	var list = document.forms["textForm"].elements[type + "List"];
	var val = list.options[list.selectedIndex].value;
	if (val == "P" || val == "N")
	{
		wfBatch(type, val);
		return;
	}
	document.forms["dataForm"].SelectedProcess.value = val;
	ProcessDefId = (val == "-1") ? "" : val.substring(0, val.indexOf(SEPERATOR1));
}

/*
 * A process row of the all-processes table: the same report for that process, per workstep. The
 * arguments come URL-encoded from the page, except the process id and the report type.
 */
function ProcessWorkStep(reportDuration, processName, processDefId, startDate, startTime, endTime, endDate, reportType)
{
	window.location.href = "avg_process_time_display.jsp?ReportDuration=" + reportDuration + "&ProcessName=" + processName
		+ "&ProcessDefId=" + encode_utf8(processDefId) + "&StartDate=" + startDate + "&StartTime=" + startTime
		+ "&EndTime=" + endTime + "&EndDate=" + endDate + "&ReportType=" + encode_utf8(reportType);
}

/* Tabular / graphical view of the same report. */
function showGraph()
{
	showView("avg_process_time_graph.jsp");
}

function showTable()
{
	showView("avg_process_time_display.jsp");
}

function showView(page)
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = page;
	frm.target = "_self";
	frm.submit();
}
