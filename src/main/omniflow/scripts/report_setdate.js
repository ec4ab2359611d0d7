/*
 * report_setdate.js - report_datedisplay and report_datedisplay1 (after report_setvalue.js, whose
 * setDateSelection and setBreakups it uses).
 */

/* Radios CriteriaFlag of report_datedisplay1: as setDateSelection. */
function setdateSelection(opt)
{
	setDateSelection(opt);
}

/*
 * reportOption onchange: the breakups that fit the criteria in reportType (report_datedisplay has its
 * own; report_datedisplay1 has no reportType, so nothing to do there).
 */
function changeCriteria()
{
	var frm = document.forms["textForm"];
	if (frm.reportType)
		setBreakups(frm.reportType, frm.reportOption.options[frm.reportOption.selectedIndex].value);
}
