/*
 * wfgeneral.js - general helpers of the Process Manager pages.
 *
 * Included by most pages after pmconstants.js (a few include it before). Only declares functions and
 * globals: the pages call these helpers while the body is being parsed (document.write(...)), so all of
 * them are plain synchronous functions that return strings.
 */

/* ---------------------------------------------------------------- globals */

/* Browser family, tested by login (isNav), addaudit_bottom and modifyaudit (isIE). */
var isNav = (navigator.appName.indexOf("Netscape") != -1);
var isIE = (navigator.appName.indexOf("Microsoft") != -1);

/* Size and position of small pop-ups: unlock opens unlockerror.jsp with
   width=windowW,height=windowH,left=windowY,top=windowX. */
var windowW = 500;
var windowH = 300;
var windowX = 100;
var windowY = 150;

/* search_frameset: window.top.moveTo(window1Y, window1X). */
var window1X = 50;
var window1Y = 100;

/* Counter that keeps MakeUniqueNumber() values distinct within one millisecond. */
var wfUniqueCounter = 0;

/* ---------------------------------------------------------------- encoding */

/* True when the page charset (page global ENCODING) is not a UTF charset. */
function wfIsSingleByteEncoding()
{
	if (typeof ENCODING == "undefined" || ENCODING == null || ENCODING == "")
		return false;
	var enc = ("" + ENCODING).toLowerCase();
	return (enc.indexOf("utf") == -1);
}

/*
 * Inverse of the server's WFUtility.encode (java.net.URLEncoder: bytes of the text in the page charset,
 * [A-Za-z0-9.-*_] kept, space as '+', everything else %XX). Returns "" for null/empty and the input
 * unchanged when it is not well formed. Extra arguments are ignored.
 */
function decode_utf8(strText)
{
	if (strText == null || typeof strText == "undefined")
		return "";
	var str = "" + strText;
	if (str == "")
		return "";
	var plain = str.replace(/\+/g, " ");
	try
	{
		return decodeURIComponent(plain);
	}
	catch (e)
	{
		if (wfIsSingleByteEncoding())
		{
			try
			{
				if (/%(?![0-9A-Fa-f]{2})/.test(plain) == false)
					return unescape(plain);
			}
			catch (e2)
			{
			}
		}
		return str;
	}
}

/*
 * Percent-encodes text for a URL query string or a hidden field (encodeURIComponent semantics; the
 * characters ! ' ( ) ~ are encoded too, like URLEncoder, so the result is also safe inside quoted
 * JavaScript strings and HTML attributes).
 */
function encode_utf8(strText)
{
	if (strText == null || typeof strText == "undefined")
		return "";
	var str = "" + strText;
	if (str == "")
		return "";
	var out;
	if (wfIsSingleByteEncoding() && /^[\u0000-\u00FF]*$/.test(str))
	{
		out = escape(str).replace(/\+/g, "%2B").replace(/\//g, "%2F").replace(/@/g, "%40");
	}
	else
	{
		out = encodeURIComponent(str);
	}
	return out.replace(/[!'()~]/g, function (c) {
		return "%" + c.charCodeAt(0).toString(16).toUpperCase();
	});
}

/* ---------------------------------------------------------------- text helpers */

/* Escaping used by getShortName: quotes for attributes, markup characters, newlines as <BR>. */
function wfEscapeShortName(str)
{
	str = str.replace(/</g, "&lt;").replace(/>/g, "&gt;");
	str = str.replace(/"/g, "&quot;").replace(/'/g, "&lsquo;");
	str = str.replace(/\r\n/g, "\n").replace(/\n/g, "<BR>");
	return str;
}

/*
 * Port of WFUtility.getShortName: returns HTML. Text longer than len+5 characters is cut to len
 * characters followed by "...&nbsp;" and an arrow image whose tooltip holds the full text.
 */
function getShortName(strTotalName, length)
{
	if (strTotalName == null || typeof strTotalName == "undefined")
		return "";
	var str = "" + strTotalName;
	var len = parseInt(length, 10);
	if (isNaN(len))
		return wfEscapeShortName(str);
	if (str.length > len + 5)
	{
		return wfEscapeShortName(str.substring(0, len)) + "...&nbsp;"
			+ "<img align=absbottom border=0 src=/omniflow/images/arrow1.gif title='"
			+ wfEscapeShortName(str) + "'>";
	}
	return wfEscapeShortName(str);
}

/* Port of WFUtility.getShortComboName: longer than len+5 -> first len characters + "...&nbsp;". */
function getShortComboName(strTotalName, length)
{
	if (strTotalName == null || typeof strTotalName == "undefined")
		return "";
	var str = "" + strTotalName;
	var len = parseInt(length, 10);
	if (!isNaN(len) && str.length > len + 5)
		return str.substring(0, len) + "...&nbsp;";
	return str;
}

/* Strips leading and trailing blanks (also non-breaking spaces); "" for null. */
function Trim(strText)
{
	if (strText == null || typeof strText == "undefined")
		return "";
	return ("" + strText).replace(/^[\s\u00A0]+/, "").replace(/[\s\u00A0]+$/, "");
}

/* A fresh string of digits on every call (window names, rno= cache-busters). */
function MakeUniqueNumber()
{
	wfUniqueCounter = (wfUniqueCounter + 1) % 1000;
	var c = "" + wfUniqueCounter;
	while (c.length < 3)
		c = "0" + c;
	return "" + new Date().getTime() + c;
}

/* ---------------------------------------------------------------- windows */

/* Opens a help page in a resizable, scrollable window and returns the window. */
function HelpClick(strUrl)
{
	var win = null;
	try
	{
		win = window.open(strUrl, "OmniFlowHelp",
			"resizable=yes,scrollbars=yes,status=no,toolbar=no,menubar=no,width=700,height=500,left=100,top=50");
	}
	catch (e)
	{
		win = null;
	}
	if (win != null)
	{
		addWindows(win);
		try
		{
			win.focus();
		}
		catch (e2)
		{
		}
	}
	return win;
}

/* Remembers a child window in the page global allWindows (created when missing). */
function addWindows(win)
{
	if (win == null || typeof win == "undefined")
		return;
	if (typeof window.allWindows == "undefined" || window.allWindows == null)
		window.allWindows = new Array();
	var list = window.allWindows;
	for (var i = 0; i < list.length; i++)
	{
		if (list[i] == win)
			return;
	}
	list[list.length] = win;
}

/* Closes every still-open window remembered in allWindows. */
function closeWindows()
{
	if (typeof window.allWindows == "undefined" || window.allWindows == null)
		return;
	var list = window.allWindows;
	for (var i = 0; i < list.length; i++)
	{
		try
		{
			if (list[i] != null && !list[i].closed)
				list[i].close();
		}
		catch (e)
		{
		}
	}
	list.length = 0;
}

/* ---------------------------------------------------------------- dates */

/* Zero-pads a number to two digits. */
function wfPad2(n)
{
	var s = "" + n;
	return (s.length < 2) ? "0" + s : s;
}

/* Short month name (1-12) from MONTH_NAMES, with an English fallback. */
function wfMonthName(month)
{
	if (typeof MONTH_NAMES != "undefined" && MONTH_NAMES != null && MONTH_NAMES.length >= 12)
		return MONTH_NAMES[month - 1];
	var names = new Array("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");
	return names[month - 1];
}

/* Date part laid out by a DateFormat such as dd/mm/yyyy (tokens d, dd, m, mm, mmm, yy, yyyy; "/"). */
function wfFormatDate(date, strFormat)
{
	var fmt = (strFormat == null || typeof strFormat == "undefined" || Trim(strFormat) == "")
		? "dd/mm/yyyy" : Trim(strFormat).toLowerCase();
	var parts = fmt.split("/");
	var out = new Array();
	for (var i = 0; i < parts.length; i++)
	{
		var p = Trim(parts[i]);
		var v;
		if (p == "d")
			v = "" + date.getDate();
		else if (p == "dd")
			v = wfPad2(date.getDate());
		else if (p == "m")
			v = "" + (date.getMonth() + 1);
		else if (p == "mm")
			v = wfPad2(date.getMonth() + 1);
		else if (p == "mmm")
			v = wfMonthName(date.getMonth() + 1);
		else if (p == "yy")
			v = wfPad2(date.getFullYear() % 100);
		else if (p == "yyyy" || p == "y")
			v = "" + date.getFullYear();
		else
			v = p;
		out[out.length] = v;
	}
	return out.join("/");
}

/* Current date (laid out by the page global DateFormat, default dd/mm/yyyy) and time hh:mm. */
function showDateTime()
{
	var now = new Date();
	var fmt = (typeof DateFormat == "undefined") ? null : DateFormat;
	return wfFormatDate(now, fmt) + " " + wfPad2(now.getHours()) + ":" + wfPad2(now.getMinutes());
}

/* Client time as yyyy-mm-dd hh:mm:ss (1-based month, zero-padded). */
function getDateTime()
{
	var now = new Date();
	return now.getFullYear() + "-" + wfPad2(now.getMonth() + 1) + "-" + wfPad2(now.getDate())
		+ " " + wfPad2(now.getHours()) + ":" + wfPad2(now.getMinutes()) + ":" + wfPad2(now.getSeconds());
}

/* <option> tags for every value from..to, two-digit zero-padded below 10 (no <select> tags). */
function ComboGeneral(from, to)
{
	var start = parseInt(from, 10);
	var end = parseInt(to, 10);
	var str = "";
	if (isNaN(start) || isNaN(end))
		return str;
	for (var i = start; i <= end; i++)
	{
		var v = wfPad2(i);
		str += "<option value=\"" + v + "\">" + v + "</option>";
	}
	return str;
}

/* Twelve <option> tags, values 01..12, texts the short month names. */
function ComboMonths()
{
	var str = "";
	for (var i = 1; i <= 12; i++)
		str += "<option value=\"" + wfPad2(i) + "\">" + wfMonthName(i) + "</option>";
	return str;
}

/* Four-digit year from a value that may be years since 1900 (Date.getYear()). */
function wfFullYear(year)
{
	var y = parseInt(year, 10);
	if (isNaN(y))
		return new Date().getFullYear();
	if (y < 1000)
		y += 1900;
	return y;
}

/* Days in month (1-12) of year (four-digit, or years since 1900). */
function getNoOfDays(month, year)
{
	var m = parseInt(month, 10);
	var y = wfFullYear(year);
	if (isNaN(m) || m < 1 || m > 12)
		return 31;
	if (m == 2)
		return ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) ? 29 : 28;
	if (m == 4 || m == 6 || m == 9 || m == 11)
		return 30;
	return 31;
}

/* Last year of the year combos: five years after the current four-digit year. */
function getNoOfYears()
{
	return new Date().getFullYear() + 5;
}

/* Rebuilds FromDay ('from') or ToDay ('to') of textForm for the chosen month and year. */
function refreshDays(which)
{
	var frm = document.forms["textForm"];
	if (frm == null || typeof frm == "undefined")
		return;
	var prefix = (("" + which).toLowerCase() == "to") ? "To" : "From";
	var dayBox = frm.elements[prefix + "Day"];
	var monthBox = frm.elements[prefix + "Month"];
	var yearBox = frm.elements[prefix + "Year"];
	if (dayBox == null || monthBox == null || yearBox == null)
		return;
	var now = new Date();
	var month = (monthBox.selectedIndex >= 0) ? parseInt(monthBox.options[monthBox.selectedIndex].value, 10) : now.getMonth() + 1;
	var year = (yearBox.selectedIndex >= 0) ? parseInt(yearBox.options[yearBox.selectedIndex].value, 10) : now.getFullYear();
	var chosen = (dayBox.selectedIndex >= 0) ? parseInt(dayBox.options[dayBox.selectedIndex].value, 10) : 1;
	var days = getNoOfDays(month, year);
	dayBox.options.length = 0;
	for (var d = 1; d <= days; d++)
		dayBox.options[dayBox.options.length] = new Option(wfPad2(d), wfPad2(d));
	if (isNaN(chosen) || chosen > days)
		chosen = days;
	if (chosen < 1)
		chosen = 1;
	dayBox.selectedIndex = chosen - 1;
}

/* ---------------------------------------------------------------- batches (pattern P1) */

/* Sets a field of form frm when it exists. */
function wfSetField(frm, name, value)
{
	if (frm == null)
		return false;
	var field = frm.elements ? frm.elements[name] : frm[name];
	if (field == null || typeof field == "undefined")
		return false;
	field.value = value;
	return true;
}

/* Value of a page global, "" when it is not declared. */
function wfGlobal(name)
{
	var v = window[name];
	return (v == null || typeof v == "undefined") ? "" : v;
}

/*
 * Standard previous/next batch request for object type X (Process, Queue, ...): fills
 * <X>BatchOption, <X>LastValue, <X>LastId (from Start<X>... for 'P', Last<X>... for 'N'),
 * <X>ListCallFlag and <X>DataFlag when present, and submits dataForm.
 */
function wfBatch(strType, opt)
{
	var frm = null;
	if (typeof dataFrm != "undefined" && dataFrm != null)
		frm = dataFrm;
	if (frm == null)
		frm = document.forms["dataForm"];
	if (frm == null || typeof frm == "undefined")
		return;
	var prev = (opt == "P");
	wfSetField(frm, strType + "BatchOption", opt);
	wfSetField(frm, strType + "LastValue", wfGlobal((prev ? "Start" : "Last") + strType + "Value"));
	wfSetField(frm, strType + "LastId", wfGlobal((prev ? "Start" : "Last") + strType + "Id"));
	wfSetField(frm, strType + "ListCallFlag", "Y");
	wfSetField(frm, strType + "DataFlag", "Y");
	frm.submit();
}

/* Previous ('P') / next ('N') batch of processes. */
function ProcessBatch(opt)
{
	wfBatch("Process", opt);
}

/* Previous ('P') / next ('N') batch of queues. */
function QueueBatch(opt)
{
	wfBatch("Queue", opt);
}

/* Report centre pages (the part-2 report scripts): frames, option values, the date page, the report window. */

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
function rptChangeVal(strType)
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
