/*
 * date.js - date helpers of history_center.jsp and search_top.jsp.
 */

/* A database date-time "yyyy-mm-dd hh:mm[:ss[.fff]]" laid out by DateFormat (e.g. dd/mm/yyyy), then its time. */
function DBToLocal(strDateTime, strFormat)
{
	var str = Trim(strDateTime);
	if (str == "")
		return "";
	var space = str.indexOf(" ");
	var datePart = (space == -1) ? str : str.substring(0, space);
	var timePart = (space == -1) ? "" : str.substring(space + 1);
	if (timePart.indexOf(".") != -1)
		timePart = timePart.substring(0, timePart.indexOf("."));
	var parts = datePart.split("-");
	if (parts.length != 3)
		return str;
	var date = new Date(parseInt(parts[0], 10), parseInt(parts[1], 10) - 1, parseInt(parts[2], 10));
	return wfFormatDate(date, strFormat) + (timePart == "" ? "" : " " + timePart);
}
