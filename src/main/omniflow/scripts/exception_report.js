/*
 * exception_report.js - the exception details report: exception_details_frameset (generateReport),
 * exception_details_center (ChangeVal), exception_details_display and _graph (showGraph, showTable).
 *
 * exception_details_frameset frames, by position (the centre page's global "name" renames its frame,
 * so the report window is named "Win" + that name):
 * 0 exception_details_top, 1 exception_details_centerfrm (ProcessList and interfaceList = the process's
 * exception types, values "id SEPERATOR1 name"; forms dataForm and processForm),
 * 2 exception_details_bottomfrm (report_datedisplay: getReportPeriod), 3 report_button.
 * Uses SEPERATOR1, SELECT_PROCESS_MSG, SELECT_EXCEPTION_MSG (pmconstants.js), wfBatch, addWindows (wfgeneral.js).
 */

/* Generate: the chosen process, exception type and period into processForm, posted to exception_details_display_frameset in a window of its own. */
function generateReport()
{
	var center = window.frames[1];
	var textFrm = center.document.forms["textForm"];
	var list = textFrm.ProcessList;
	var val = list.options[list.selectedIndex].value;
	if (val.indexOf(SEPERATOR1) == -1)
	{
		alert(SELECT_PROCESS_MSG);
		return;
	}
	var types = textFrm.interfaceList;
	if (center.interfaceFlag != "T" || types == null || types.disabled || types.selectedIndex < 0)
	{
		alert(SELECT_EXCEPTION_MSG);
		return;
	}
	var type = types.options[types.selectedIndex].value;
	var frm = center.document.forms["processForm"];
	frm.ProcessDefId.value = val.substring(0, val.indexOf(SEPERATOR1));
	frm.ProcessName.value = val.substring(val.indexOf(SEPERATOR1) + SEPERATOR1.length);
	frm.ExceptionId.value = type.substring(0, type.indexOf(SEPERATOR1));
	frm.ExceptionName.value = type.substring(type.indexOf(SEPERATOR1) + SEPERATOR1.length);
	if (!window.frames[2].getReportPeriod(frm))
		return;
	var win = window.open("", "Win" + center.name, "resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=60,top=40");
	frm.target = "Win" + center.name;
	frm.submit();
	addWindows(win);
}

/* ProcessList onchange: previous / next batch, or reload the centre page with the process's exception types. */
function ChangeVal()
{
	var list = document.forms["textForm"].ProcessList;
	var val = list.options[list.selectedIndex].value;
	if (val == "P" || val == "N")
	{
		wfBatch("Process", val);
		return;
	}
	if (val == "-1")
		return;
	var frm = document.forms["dataForm"];
	frm.InterfaceListProcessDefId.value = val.substring(0, val.indexOf(SEPERATOR1));
	frm.InterfaceListCallFlag.value = "Y";
	frm.SelectedProcess.value = val;
	frm.submit();
}

/* Tabular / graphical view of the same report. */
function showGraph()
{
	showView("exception_details_graph.jsp");
}

function showTable()
{
	showView("exception_details_display.jsp");
}

function showView(page)
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.action = page;
	frm.target = "_self";
	frm.submit();
}
