/*
 * expiry_report.js - the expired workitems report: expiry_frameset (generateReport, called by
 * expiry_button), expiry_center (ChangeVal), expiry_display and expiry_graph (showGraph, showTable).
 *
 * expiry_frameset frames, by position (the centre page's global "name" renames its frame,
 * so the report window is named "Win" + that name):
 * 0 expiry_topfrm, 1 expiry_centerfrm (ProcessList, forms dataForm and processForm),
 * 2 expiry_bottomfrm (report_datedisplay: getReportPeriod), 3 expiry_button.
 * Uses SELECT_PROCESS_MSG (pmconstants.js), wfBatch, addWindows (wfgeneral.js).
 */

/* Generate: the chosen process and period into processForm, posted to expiry_display_frameset in a window of its own. */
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
	var frm = center.document.forms["processForm"];
	frm.ProcessDefId.value = opt.value;
	frm.ProcessName.value = opt.text;
	if (!window.frames[2].getReportPeriod(frm))
		return;
	var win = window.open("", "Win" + center.name, "resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=60,top=40");
	frm.target = "Win" + center.name;
	frm.submit();
	addWindows(win);
}

/* ProcessList onchange: previous / next batch of processes. */
function ChangeVal(type)
{
	var list = document.forms["textForm"].elements[type + "List"];
	var val = list.options[list.selectedIndex].value;
	if (val == "P" || val == "N")
		wfBatch(type, val);
}

/* Tabular / graphical view of the same report (expiry_graph has no report.js). */
function showGraph()
{
	showView("expiry_graph.jsp");
}

function showTable()
{
	showView("expiry_display.jsp");
}

function showView(page)
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = page;
	frm.target = "_self";
	frm.submit();
}
