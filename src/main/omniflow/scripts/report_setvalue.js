/*
 * report_setvalue.js - the report period pages: report_datedisplay, report_datedisplay1,
 * user_performance_bottom, userperf_compare_center2.
 *
 * Each has the form textForm with the radios CriteriaFlag (C = last week/month/quarter/year chosen in
 * reportOption, B = between the From and To date combos), the From/To day, month and year combos (the
 * first two also hours and minutes) and, except report_datedisplay1 and userperf_compare_center2, the
 * breakup select reportType (D, W, M, Q). The report scripts of the framesets read the chosen period
 * through getReportPeriod(form) of this page.
 * Uses DAY, WEEK, MONTH, QUARTER, INVALID_FROM_TO_DATE (pmconstants.js), wfPad2 (wfgeneral.js).
 */

/* onload of report_datedisplay and report_datedisplay1. */
function SetVal()
{
	setDefaultPeriod();
}

/* onload of user_performance_bottom and userperf_compare_center2. */
function setVal()
{
	setDefaultPeriod();
	var frm = document.forms["textForm"];
	if (frm.graphType && typeof changeGraphType == "function")
		changeGraphType();
}

/* Today in the From and To combos (00:00 to 23:59), criteria C, breakup matching the criteria. */
function setDefaultPeriod()
{
	var frm = document.forms["textForm"];
	var now = new Date();
	var day = wfPad2(now.getDate());
	var month = wfPad2(now.getMonth() + 1);
	var year = "" + now.getFullYear();
	selectValue(frm.FromDay, day);
	selectValue(frm.FromMonth, month);
	selectValue(frm.FromYear, year);
	selectValue(frm.ToDay, day);
	selectValue(frm.ToMonth, month);
	selectValue(frm.ToYear, year);
	selectValue(frm.FromHours, "00");
	selectValue(frm.FromMins, "00");
	selectValue(frm.ToHours, "23");
	selectValue(frm.ToMins, "59");
	for (var i = 0; i < frm.CriteriaFlag.length; i++)
		frm.CriteriaFlag[i].checked = (frm.CriteriaFlag[i].value == "C");
	setDateSelection("C");
}

/* Selects the option of a select whose value is val (the first option when there is none). */
function selectValue(element, val)
{
	if (element == null || typeof element == "undefined")
		return;
	element.selectedIndex = 0;
	for (var i = 0; i < element.options.length; i++)
	{
		if (element.options[i].value == val)
		{
			element.selectedIndex = i;
			return;
		}
	}
}

/*
 * Radios CriteriaFlag: 'C' enables the criteria (reportOption) and disables the date combos, 'B' the
 * reverse. The breakup (reportType) stays open: for C it offers what fits the criteria, for B every
 * breakup. The choice is kept in the page global type.
 */
function setDateSelection(opt)
{
	var frm = document.forms["textForm"];
	var between = (opt == "B");
	type = opt;
	if (frm.reportOption)
		frm.reportOption.disabled = between;
	var names = new Array("FromDay", "FromMonth", "FromYear", "FromHours", "FromMins", "ToDay", "ToMonth", "ToYear", "ToHours", "ToMins");
	for (var i = 0; i < names.length; i++)
	{
		if (frm.elements[names[i]])
			frm.elements[names[i]].disabled = !between;
	}
	if (frm.reportType)
	{
		if (between)
			setBreakups(frm.reportType, "Year");
		else if (typeof changeCriteria == "function")
			changeCriteria();
		else
			setBreakups(frm.reportType, frm.reportOption.options[frm.reportOption.selectedIndex].value);
	}
	if (frm.graphType && typeof changeGraphType == "function")
		changeGraphType();
}

/* Fills the breakup select for a criteria: Week -> D; Month -> D,W; Quarter -> D,W,M; Year -> D,W,M,Q. */
function setBreakups(element, criteria)
{
	var values = new Array("D", "W", "M", "Q");
	var texts = new Array(DAY, WEEK, MONTH, QUARTER);
	var count = 1;
	if (criteria == "Month")
		count = 2;
	else if (criteria == "Quarter")
		count = 3;
	else if (criteria == "Year")
		count = 4;
	element.options.length = 0;
	for (var i = 0; i < count; i++)
		element.options[i] = new Option(texts[i], values[i]);
	element.selectedIndex = 0;
}

/* The value of the checked radio of a group, "" when none is checked. */
function checkedValue(radios)
{
	if (radios == null || typeof radios == "undefined")
		return "";
	if (typeof radios.length == "undefined")
		return radios.checked ? radios.value : "";
	for (var i = 0; i < radios.length; i++)
	{
		if (radios[i].checked)
			return radios[i].value;
	}
	return "";
}

/* The value of the chosen option of a select, "" when there is no select. */
function selectedValue(element)
{
	if (element == null || typeof element == "undefined" || element.selectedIndex < 0)
		return "";
	return element.options[element.selectedIndex].value;
}

/*
 * Writes the chosen period into the fields of a report form (of another frame) that it has:
 * ReportDuration = the criteria (Week, Month, Quarter, Year) or "" for a date range; EndDate = today
 * as y-m-d with the 0-based month the display pages expect, StartDate "" (criteria), or both dates
 * yyyy-mm-dd (range); StartTime / EndTime hh:mm:00 from the time combos (00:00:00 / 23:59:59 for a
 * criteria or without time combos); ReportType = the breakup, "*" without a breakup select.
 * Refuses (alert, returns false) a range that ends before it starts.
 */
function getReportPeriod(target)
{
	var frm = document.forms["textForm"];
	var duration = "", startDate = "", endDate = "", startTime = "00:00:00", endTime = "23:59:59";
	if (checkedValue(frm.CriteriaFlag) == "B")
	{
		startDate = selectedValue(frm.FromYear) + "-" + selectedValue(frm.FromMonth) + "-" + selectedValue(frm.FromDay);
		endDate = selectedValue(frm.ToYear) + "-" + selectedValue(frm.ToMonth) + "-" + selectedValue(frm.ToDay);
		if (frm.FromHours && frm.FromMins)
			startTime = selectedValue(frm.FromHours) + ":" + selectedValue(frm.FromMins) + ":00";
		if (frm.ToHours && frm.ToMins)
			endTime = selectedValue(frm.ToHours) + ":" + selectedValue(frm.ToMins) + ":00";
		if (startDate + " " + startTime > endDate + " " + endTime)
		{
			alert(INVALID_FROM_TO_DATE);
			return false;
		}
	}
	else
	{
		var now = new Date();
		duration = selectedValue(frm.reportOption);
		endDate = now.getFullYear() + "-" + now.getMonth() + "-" + now.getDate();
	}
	setFormField(target, "ReportDuration", duration);
	setFormField(target, "StartDate", startDate);
	setFormField(target, "EndDate", endDate);
	setFormField(target, "StartTime", startTime);
	setFormField(target, "EndTime", endTime);
	setFormField(target, "ReportType", frm.reportType ? selectedValue(frm.reportType) : "*");
	return true;
}

/* Sets a field of a form when the form has it. */
function setFormField(frm, name, value)
{
	if (frm.elements[name])
		frm.elements[name].value = value;
}
