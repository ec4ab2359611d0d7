/*
 * queueload.js - the queue load window (queue_load_frameset, opened from the queue view):
 * queue_load_center (SetVal, changeCriteria, generateLog, the table / chart switch) and
 * queue_load_display (saveRep).
 *
 * queue_load_center declares strQueueId, loadType and the form processForm (QueueId, QueueName,
 * ReportType, ReportDuration, StartDate, EndDate), posted into the frame queue_load_bottomfrm; its div
 * TView holds the switch between table and chart. queue_load_frameset.generateReport(opt) calls
 * generateLog(opt) here.
 * Uses DAY, WEEK, MONTH, QUARTER, TABULAR_VIEW_TEXT, GRAPHICAL_VIEW_TEXT (pmconstants.js), getDateTime (wfgeneral.js).
 */

/* onload of queue_load_center: last week, its breakups, the table. */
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

/* reportOption onchange: the breakups that fit (Week: D; Month: D, W; Quarter: D, W, M; Year: D, W, M, Q). */
function changeCriteria()
{
	var frm = document.forms["textForm"];
	var val = frm.reportOption.options[frm.reportOption.selectedIndex].value;
	var values = new Array("D", "W", "M", "Q");
	var texts = new Array(DAY, WEEK, MONTH, QUARTER);
	var count = (val == "Month") ? 2 : (val == "Quarter") ? 3 : (val == "Year") ? 4 : 1;
	frm.reportType.options.length = 0;
	for (var i = 0; i < count; i++)
		frm.reportType.options[i] = new Option(texts[i], values[i]);
	frm.reportType.selectedIndex = 0;
}

/*
 * Go: the queue load for the chosen criteria up to today, as a table (opt or loadType "T") or a chart
 * ("G"). EndDate is today with the 0-based month the report pages expect.
 */
function generateLog(opt)
{
	if (opt == "T" || opt == "G")
		loadType = opt;
	var textFrm = document.forms["textForm"];
	var frm = document.forms["processForm"];
	var date = new Date();
	frm.QueueId.value = strQueueId;
	frm.ReportDuration.value = textFrm.reportOption.options[textFrm.reportOption.selectedIndex].value;
	frm.ReportType.value = textFrm.reportType.options[textFrm.reportType.selectedIndex].value;
	frm.StartDate.value = "";
	frm.EndDate.value = date.getFullYear() + "-" + date.getMonth() + "-" + date.getDate();
	frm.action = (loadType == "G") ? "queue_load_graph.jsp" : "queue_load_display.jsp";
	frm.target = "queue_load_bottomfrm";
	frm.submit();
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

/* Save on queue_load_display: the report shown, streamed by savequeueloadreport.jsp into queue_load_blank. */
function saveRep()
{
	var frm = document.forms["ProcessForm"];
	frm.QueueId.value = strQueueId;
	frm.ReportType.value = strReportType;
	frm.ReportDuration.value = strReportDuration;
	frm.StartDate.value = startDate;
	frm.EndDate.value = EndDate;
	frm.DateTime.value = getDateTime();
	frm.action = "savequeueloadreport.jsp";
	frm.target = "queue_load_blank";
	frm.submit();
}
