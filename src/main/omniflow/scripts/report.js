/*
 * report.js - the report window and the report pages.
 *
 * Included by main_frameset (the report folders of the document store: FolderInfo, DocumentInfo),
 * report_main (folder tabs: toggle), report.jsp (the folder's documents: Generate), savereport (callit),
 * the date pages report_datedisplay / report_datedisplay1 / user_performance_bottom /
 * userperf_compare_center2, delay_center, and the display and graph pages of the reports (saveRep).
 * Uses PATH (pmconstants.js) and MakeUniqueNumber, addWindows (wfgeneral.js).
 */

/*
 * Report pages a document of the report menu can name in its comment, by keyword, relative to the
 * report folder (/processmanager/report/). A comment holding a .jsp URL is used as it is.
 */
var REPORT_PAGES = new Array(
	"delay", "delay/delay_frameset.jsp",
	"tat", "tat/tat_frameset.jsp",
	"turnaround", "tat/tat_frameset.jsp",
	"expiry", "expiry/expiry_frameset.jsp",
	"exception", "exception_details/exception_details_frameset.jsp",
	"avgprocesstime", "avg_process_time/avg_process_time_frameset.jsp",
	"partproc", "partproc/partproc_frameset.jsp",
	"pat", "pat/pat_frameset.jsp",
	"processhistory", "process_history/process_history_frameset.jsp",
	"userperformance", "user_performance/user_performance_frameset.jsp",
	"usercomparison", "userperf_compare/userperf_compare_frameset.jsp",
	"diversion", "diversion/diversion_frameset.jsp",
	"queueassignment", "queueassign/queueassign_frameset.jsp",
	"processdefinition", "process_def_summary/process_def_summary_frameset.jsp");

/* A document of a report folder (main_frameset: DocList[i] = new DocumentInfo(index, name, comment)). */
function DocumentInfo(index, name, comments)
{
	this.DocIndex = index;
	this.DocName = name;
	this.Comments = comments;
}

/* A report folder with its documents, DocList[1..] (main_frameset: FolderList[i] = new FolderInfo(...)). */
function FolderInfo(index, name, docList)
{
	this.FolderIndex = index;
	this.FolderName = name;
	this.DocList = docList;
}

/* report_main: marks folder tab n as the chosen one and lists its documents in report_center. */
function toggle(n)
{
	setTabImages(n);
	window.parent.frames["report_center"].location = "report.jsp?index=" + n;
}

/* Tab images F1..Fn: tab_<FolderName>_gr.gif for the chosen folder, _bl.gif for the others. */
function setTabImages(n)
{
	var list = window.parent.FolderList;
	for (var a = 1; a < list.length; a++)
	{
		var img = document.getElementById("F" + a);
		if (img == null)
		{
			/* called while report_main is still writing its tabs: swap once they exist */
			window.setTimeout("setTabImages('" + n + "')", 10);
			return;
		}
		img.src = "/omniflow/" + PATH + "images/tab_" + list[a].FolderName + (a == parseInt(n, 10) ? "_gr.gif" : "_bl.gif");
	}
}

/* The report page a document names: its comment as a URL, or the page of its keyword. */
function getReportPage(doc)
{
	var comment = Trim(doc.Comments);
	if (comment.indexOf(".jsp") != -1)
		return comment;
	var key = comment.toLowerCase().replace(/[^a-z]/g, "");
	for (var i = 0; i + 1 < REPORT_PAGES.length; i += 2)
	{
		if (REPORT_PAGES[i] == key)
			return REPORT_PAGES[i + 1];
	}
	return "";
}

/* report.jsp: opens document a of folder index (page global) in a window of its own. */
function Generate(a)
{
	var doc = window.parent.FolderList[index].DocList[a];
	var url = getReportPage(doc);
	if (url == "")
	{
		alert(NO_REPORT_PAGE_MSG + " " + doc.DocName);
		return;
	}
	url += (url.indexOf("?") == -1 ? "?" : "&") + "rno=" + MakeUniqueNumber();
	var win = window.open(url, "Report" + MakeUniqueNumber(),
		"resizable=yes,scrollbars=yes,status=yes,width=780,height=580,left=40,top=20");
	addWindows(win);
}

/*
 * Save on a report display page (pattern P4): the page's prepareForm() fills ProcessForm, which is
 * posted to its save page (action) in the _display_blank frame; that page streams the file.
 */
function saveRep()
{
	prepareForm();
	var frm = document.forms["ProcessForm"];
	frm.target = window.parent.frames[1].name;
	frm.submit();
}

/* savereport OK button: saves the opener's report, then closes. */
function callit()
{
	try
	{
		window.opener.saveRep();
	}
	catch (e)
	{
	}
	window.close();
}
