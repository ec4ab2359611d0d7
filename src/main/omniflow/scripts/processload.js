/*
 * processload.js - the process load window (process_load_frameset, opened from the process view):
 * process_load_center (SetVal, the table / chart switch), process_load_display.
 *
 * process_load_center declares loadType and generateLog(), which posts processForm to
 * process_load_display.jsp when loadType is "T", else to process_load_graph.jsp, into the frame
 * process_load_bottomfrm; its div TView holds the switch between the two.
 * Uses TABULAR_VIEW_TEXT, GRAPHICAL_VIEW_TEXT (pmconstants.js).
 */

/* onload of process_load_center: last week, its breakups, the table. */
function SetVal()
{
	var frm = document.forms["textForm"];
	for (var i = 0; i < frm.reportOption.options.length; i++)
	{
		if (frm.reportOption.options[i].value == "Week")
			frm.reportOption.selectedIndex = i;
	}
	changeCriteria();
	showLoadView("T");
}

/* The switch in div TView: the current view as text, the other one as a link. */
function showLoadView(type)
{
	loadType = type;
	var div = document.getElementById("TView");
	if (div == null)
		return;
	if (type == "T")
		div.innerHTML = "<span class='ewlabel'>" + TABULAR_VIEW_TEXT + "</span> / <a href='#' class='EWEnabledLink' onclick='changeLoadView(\"G\");return false;'>"
			+ GRAPHICAL_VIEW_TEXT + "</a>";
	else
		div.innerHTML = "<a href='#' class='EWEnabledLink' onclick='changeLoadView(\"T\");return false;'>" + TABULAR_VIEW_TEXT
			+ "</a> / <span class='ewlabel'>" + GRAPHICAL_VIEW_TEXT + "</span>";
}

/* A click on the switch: that view of the report. */
function changeLoadView(type)
{
	showLoadView(type);
	generateLog(type);
}
