/*
 * delay_report.js - the delay report: delay_frameset (generateReport), delay_center (ChangeVal),
 * delay_display and delay_graph (showGraph, showTable).
 *
 * delay_frameset frames, by position (the centre page's global "name" renames its frame,
 * so the report window is named "Win" + that name):
 * 0 delay_topfrm, 1 delay_centerfrm (ProcessList, forms dataForm and delayForm),
 * 2 delay_center1frm (report_datedisplay: getReportPeriod), 3 delay_bottomfrm (report_button).
 * Uses SELECT_PROCESS_MSG (pmconstants.js), wfBatch, addWindows (wfgeneral.js).
 */

/* Generate: the chosen process and period into delayForm, posted to delay_display_frameset in a window of its own. */
function generateReport()
{
	var center = window.frames[1];
	var list = center.document.forms["textForm"].ProcessList;
	var opt = list.options[list.selectedIndex];
	if (opt.value == "-1" || opt.value == "P" || opt.value == "N")
	{
		alert(SELECT_PROCESS_MSG);
		return;
	}
	var frm = center.document.forms["delayForm"];
	frm.ProcessDefId.value = opt.value;
	frm.ProcessName.value = opt.text;
	frm.ActivityProcessDefId.value = opt.value;
	frm.ActivityListCallFlag.value = "Y";
	frm.ActivityDelayCallFlag.value = "Y";
	frm.ActivityBatchSize.value = "N";
	if (!window.frames[2].getReportPeriod(frm))
		return;
	var win = window.open("", "Win" + center.name, "resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=60,top=40");
	frm.target = "Win" + center.name;
	frm.submit();
	addWindows(win);
}

/* ProcessList onchange: previous / next batch of processes, or remember the choice. */
function ChangeVal(type)
{
	var list = document.forms["textForm"].elements[type + "List"];
	var val = list.options[list.selectedIndex].value;
	if (val == "P" || val == "N")
		wfBatch(type, val);
	else if (val != "-1")
		document.forms["dataForm"].elements["Selected" + type].value = val;
}

/* Tabular / graphical view of the same report. */
function showGraph()
{
	showView("delay_graph.jsp");
}

function showTable()
{
	showView("delay_display.jsp");
}

function showView(page)
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = page;
	frm.target = "_self";
	frm.submit();
}
