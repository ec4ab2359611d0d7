/*
 * options.js - options.jsp, the options window opened from the toolbar. Each link opens its own window.
 * The page declares allWindows and closes them on unload. Uses PATH (pmconstants.js) and MakeUniqueNumber,
 * HelpClick, addWindows (wfgeneral.js).
 */

var QUEUE_MANAGEMENT_URL = "/processmanager/queue/general/manage_frameset.jsp";
var PROCESS_MANAGEMENT_URL = "/processmanager/process/manage/manageprocess_frameset.jsp";
var VARIABLE_MAPPING_URL = "/processmanager/process/varmapping/varmapping_frameset.jsp";
var PREFERENCES_URL = "/processmanager/general/setpreference.jsp";
var CHANGE_PASSWORD_URL = "/processmanager/general/password/changepass.jsp";
var OD_ADMIN_URL = "/processmanager/general/odadmin.jsp";
var OD_WEB_URL = "/processmanager/general/odweb.jsp";

/* Opens a window from the options window and remembers it. */
function openOptionWindow(strUrl, strName, strFeatures)
{
	var win = window.open(strUrl + "?rno=" + MakeUniqueNumber(), strName, strFeatures);
	addWindows(win);
	if (win != null)
		win.focus();
	return false;
}

function queueManagement()
{
	return openOptionWindow(QUEUE_MANAGEMENT_URL, "PMQueueManagement",
		"resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=40,top=30");
}

function processManagement()
{
	return openOptionWindow(PROCESS_MANAGEMENT_URL, "PMProcessManagement",
		"resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=50,top=40");
}

function showVariable()
{
	return openOptionWindow(VARIABLE_MAPPING_URL, "PMVariableMapping",
		"resizable=yes,scrollbars=yes,status=yes,width=700,height=520,left=60,top=50");
}

function showPreferences()
{
	return openOptionWindow(PREFERENCES_URL, "PMPreferences",
		"resizable=yes,scrollbars=no,status=yes,width=460,height=300,left=150,top=100");
}

function changepassword()
{
	return openOptionWindow(CHANGE_PASSWORD_URL, "PMChangePassword",
		"resizable=yes,scrollbars=yes,status=yes,width=520,height=440,left=140,top=80");
}

/* OmniDocs administration and web: the pages post the user's session to those applications. */
function ODadmin()
{
	return openOptionWindow(OD_ADMIN_URL, "PMOdAdmin",
		"resizable=yes,scrollbars=yes,status=yes,width=800,height=600,left=30,top=20");
}

function ODweb()
{
	return openOptionWindow(OD_WEB_URL, "PMOdWeb",
		"resizable=yes,scrollbars=yes,status=yes,width=800,height=600,left=30,top=20");
}

function HelpOnClick()
{
	HelpClick("/omniflow/" + PATH + "help/webhelp/Options.htm");
}
