/*
 * toolbar.js - toolbar.jsp, the frame "main_top" of main_frameset.jsp (whose lower frame is
 * "main_bottom").
 *
 * The page declares allWindows and the flags QueueFlag ("Y" at start), ProcessFlag, UserFlag; it has
 * the forms logoutForm (action ../logout/logout.jsp, field DisconnectFlag) and LaunchWDForm, and, for
 * administrators, the tab images id="queue", "process", "user".
 * Uses PATH (pmconstants.js) and MakeUniqueNumber, HelpClick, addWindows (wfgeneral.js).
 */

/* View mode read and written by the view pages as window.top.frames["main_top"].mode / .chartType:
   mode "T" tabular or "G" graphical; chartType "B" bar or "P" pie. */
var mode = "T";
var chartType = "B";

/* Set by logout(), so that finalLogOut() (main_frameset onunload) does not disconnect twice. */
var loggedOut = false;

/* URLs of the three administrator views loaded into main_bottom. */
var QUEUE_VIEW_URL = "/processmanager/queue/view/queues_frameset.jsp";
var PROCESS_VIEW_URL = "/processmanager/process/view/process_frameset.jsp";
var USER_VIEW_URL = "/processmanager/users/view/users_frameset.jsp";

/* Pop-up windows opened from the toolbar. */
var AUDIT_URL = "/processmanager/audit/audit_frameset.jsp";
var OPTIONS_URL = "/processmanager/general/options.jsp";
var SEARCH_URL = "/processmanager/workitems/search/search_frameset.jsp";
var REPORT_URL = "/processmanager/report/report_frameset.jsp?AdminFlag=Y";
var LOGOUT_URL = "/processmanager/logout/logout.jsp";

/* The frame "main_bottom" of the main frameset, or null. */
function getMainBottom()
{
	try
	{
		if (window.top.frames["main_bottom"])
			return window.top.frames["main_bottom"];
	}
	catch (e)
	{
	}
	try
	{
		if (window.parent.frames["main_bottom"])
			return window.parent.frames["main_bottom"];
	}
	catch (e2)
	{
	}
	return null;
}

/* Swaps a tab image: active tabs use tab_<name>_gr.gif, inactive ones tab_<name>_bl.gif. */
function setTabImage(strId, strImage, bActive)
{
	var img = document.getElementById ? document.getElementById(strId) : document.images[strId];
	if (img == null || typeof img == "undefined")
		img = document.images[strId];
	if (img == null || typeof img == "undefined")
		return;
	var path = (typeof PATH != "undefined") ? PATH : "en_us/";
	img.src = "/omniflow/" + path + "images/tab_" + strImage + (bActive ? "_gr.gif" : "_bl.gif");
}

/* Marks one of "Queue", "Process", "User" as the current view (flags and tab images). */
function setCurrentView(strView)
{
	QueueFlag = (strView == "Queue") ? "Y" : "N";
	ProcessFlag = (strView == "Process") ? "Y" : "N";
	UserFlag = (strView == "User") ? "Y" : "N";
	setTabImage("queue", "queues", strView == "Queue");
	setTabImage("process", "processes", strView == "Process");
	setTabImage("user", "user", strView == "User");
}

/* The current view: "Queue" (default), "Process" or "User". */
function getCurrentView()
{
	if (typeof ProcessFlag != "undefined" && ProcessFlag == "Y")
		return "Process";
	if (typeof UserFlag != "undefined" && UserFlag == "Y")
		return "User";
	return "Queue";
}

/* Loads a view frameset into main_bottom with the current mode and chart type. */
function loadView(strView)
{
	var url = QUEUE_VIEW_URL;
	if (strView == "Process")
		url = PROCESS_VIEW_URL;
	else if (strView == "User")
		url = USER_VIEW_URL;
	url += "?Mode=" + encode_utf8(mode) + "&ChartType=" + encode_utf8(chartType) + "&rno=" + MakeUniqueNumber();
	setCurrentView(strView);
	var frame = getMainBottom();
	if (frame != null)
		frame.location.href = url;
	return false;
}

/* Tabs. */
function QueueClick()
{
	return loadView("Queue");
}

function ProcessClick()
{
	return loadView("Process");
}

function UserClick()
{
	return loadView("User");
}

/* Refresh button: reloads the current view. */
function refresh()
{
	return loadView(getCurrentView());
}

/* Opens a pop-up, remembers it in allWindows, focuses and returns it. */
function openToolbarWindow(strUrl, strName, strFeatures)
{
	var win = null;
	try
	{
		win = window.open(strUrl, strName, strFeatures);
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

/* Audit trail window (audit_frameset.jsp reads window.opener.top.FolderList). */
function audittrail()
{
	openToolbarWindow(AUDIT_URL + "?rno=" + MakeUniqueNumber(), "PMAuditTrail",
		"resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=40,top=30");
	return false;
}

/* Administrator options window. */
function option()
{
	openToolbarWindow(OPTIONS_URL + "?rno=" + MakeUniqueNumber(), "PMOptions",
		"resizable=yes,scrollbars=yes,status=yes,width=460,height=420,left=150,top=80");
	return false;
}

/* Workitem search window (it moves and resizes itself). */
function searchResult()
{
	openToolbarWindow(SEARCH_URL + "?rno=" + MakeUniqueNumber(), "PMSearch" + MakeUniqueNumber(),
		"resizable=yes,scrollbars=yes,status=yes,width=650,height=330,left=100,top=50");
	return false;
}

/* Reports window (report_frameset.jsp?AdminFlag=Y reads window.opener.parent.FolderList). */
function report()
{
	openToolbarWindow(REPORT_URL + "&rno=" + MakeUniqueNumber(), "PMReports",
		"resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=60,top=40");
	return false;
}

/* Configured launch icons (config key LaunchUrl). */
function OpenUrl(strUrl, strWidth, strHeight)
{
	var w = parseInt(strWidth, 10);
	var h = parseInt(strHeight, 10);
	var features = "resizable=yes,scrollbars=yes";
	if (!isNaN(w) && w > 0)
		features = "width=" + w + "," + features;
	if (!isNaN(h) && h > 0)
		features = "height=" + h + "," + features;
	openToolbarWindow(strUrl, "", features);
	return false;
}

/* Launches the web desktop client: posts LaunchWDForm (prefilled) into a new window. */
function LaunchWeb()
{
	var frm = document.forms["LaunchWDForm"];
	if (frm == null)
		return false;
	var name = "PMWebDesktop" + MakeUniqueNumber();
	var win = openToolbarWindow("", name, "resizable=yes,scrollbars=yes,status=yes,width=800,height=600,left=20,top=20");
	frm.target = (win != null) ? name : "_blank";
	frm.submit();
	return false;
}

/* Logout button: disconnects and shows logout.html in the whole window. */
function logout()
{
	loggedOut = true;
	try
	{
		window.top.disconnectflag = 0;
	}
	catch (e)
	{
	}
	var frm = document.forms["logoutForm"];
	if (frm == null)
	{
		window.top.location.href = LOGOUT_URL + "?DisconnectFlag=true";
		return false;
	}
	frm.elements["DisconnectFlag"].value = "true";
	frm.target = "_top";
	frm.submit();
	return false;
}

/* Help for the current view. */
function HelpOnClick()
{
	var page = "Queue_Workstep_View.htm";
	if (document.getElementById && document.getElementById("queue") == null)
		page = "omniflow_reports.htm";
	else if (getCurrentView() == "Process")
		page = "Process_Workstep_View.htm";
	else if (getCurrentView() == "User")
		page = "User_Profile.htm";
	var path = (typeof PATH != "undefined") ? PATH : "en_us/";
	HelpClick("/omniflow/" + path + "help/webhelp/" + page);
	return false;
}

/*
 * Called by main_frameset onunload: unless logout() already ran, disconnects the server session.
 * logout.jsp with a DisconnectFlag other than "true" ends the session and closes its own window.
 * Browsers block pop-ups during unload, so the request is sent as a beacon when possible and
 * otherwise from a small window (or an image request as a last resort).
 */
function finalLogOut()
{
	if (loggedOut)
		return;
	loggedOut = true;
	var url = LOGOUT_URL + "?DisconnectFlag=false&rno=" + MakeUniqueNumber();
	try
	{
		if (navigator.sendBeacon && navigator.sendBeacon(url, ""))
			return;
	}
	catch (e)
	{
	}
	var win = null;
	try
	{
		win = window.open(url, "PMLogout", "width=150,height=100,left=0,top=0,resizable=no,scrollbars=no");
	}
	catch (e2)
	{
		win = null;
	}
	if (win == null)
	{
		try
		{
			var img = new Image();
			img.src = url;
		}
		catch (e3)
		{
		}
	}
}
