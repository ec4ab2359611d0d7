/*
 * login.js - login.jsp and Invalidlogin.jsp.
 *
 * Form "main" (action main.jsp): UserName, Password, select EngineName (option value
 * "<jts entry> SEP6 <cabinet conf> SEP6 <cabinet>"), checkbox CookieCheckBox; the pages declare
 * var bites = document.cookie.split(";").
 * Uses isNav (wfgeneral.js) and SPECIFY_USER_NAME (pmconstants.js).
 */

/* Cookies that remember the user name and the cabinet ("Remember user id and cabinet"). */
var LOGIN_COOKIE_USER = "PMUserName";
var LOGIN_COOKIE_CABINET = "PMCabinetName";
/* Read by errorpage.jsp: name of the main window, into which errors and time-outs are posted. */
var LOGIN_COOKIE_WINDOW = "ProcessWindowName";
var LOGIN_MAIN_WINDOW_NAME = "OmniFlowProcessManager";
var LOGIN_COOKIE_PATH = "/processmanager";

/* Set once the form has been submitted, so Enter and the button cannot post twice. */
var loginSubmitted = false;

/* The login form, or null when the page has none (no cabinet registered). */
function getLoginForm()
{
	var frm = document.forms["main"];
	if (frm == null || typeof frm == "undefined" || frm.elements["UserName"] == null)
		return null;
	return frm;
}

/* Cabinet name of an EngineName option value: the part after the last SEPERATOR6. */
function getCabinetFromValue(strValue)
{
	var sep = (typeof SEPERATOR6 != "undefined") ? SEPERATOR6 : "\u00AC";
	var str = (strValue == null) ? "" : "" + strValue;
	var pos = str.lastIndexOf(sep);
	return (pos == -1) ? str : str.substring(pos + 1);
}

/* Value of cookie strName, read from the page global bites (or document.cookie); null if absent. */
function getLoginCookie(strName)
{
	var list = (typeof bites != "undefined" && bites != null) ? bites : document.cookie.split(";");
	for (var i = 0; i < list.length; i++)
	{
		var item = list[i].replace(/^\s+/, "");
		var pos = item.indexOf("=");
		if (pos == -1)
			continue;
		if (item.substring(0, pos) == strName)
		{
			try
			{
				return decodeURIComponent(item.substring(pos + 1));
			}
			catch (e)
			{
				return item.substring(pos + 1);
			}
		}
	}
	return null;
}

/* Stores (nDays > 0) or removes (nDays <= 0) a cookie of the application. */
function setLoginCookie(strName, strValue, nDays)
{
	var expires = new Date();
	if (nDays > 0)
		expires.setTime(expires.getTime() + nDays * 24 * 60 * 60 * 1000);
	else
		expires.setTime(expires.getTime() - 24 * 60 * 60 * 1000);
	document.cookie = strName + "=" + encodeURIComponent(nDays > 0 ? strValue : "")
		+ "; expires=" + expires.toGMTString() + "; path=" + LOGIN_COOKIE_PATH;
}

/*
 * Fills the form from the remembered cookies: user name, cabinet, "remember" box; then focuses the
 * user name (or the password when the name is filled). AssignName('0') (no cabinet registered) does
 * nothing. The cabinet the user just picked (login.jsp?CabinetName=...) is not overridden.
 */
function AssignName(nCount)
{
	if (typeof nCount != "undefined" && nCount != null && parseInt(nCount, 10) == 0)
		return false;
	var frm = getLoginForm();
	if (frm == null)
		return false;

	var strUser = getLoginCookie(LOGIN_COOKIE_USER);
	var strCabinet = getLoginCookie(LOGIN_COOKIE_CABINET);
	if (strUser != null && strUser != "")
	{
		frm.elements["UserName"].value = strUser;
		if (frm.elements["CookieCheckBox"] != null)
			frm.elements["CookieCheckBox"].checked = true;
	}

	var engine = frm.elements["EngineName"];
	var cabinetChosen = (window.location.search.indexOf("CabinetName=") != -1);
	if (engine != null && engine.options && strCabinet != null && strCabinet != "" && !cabinetChosen)
	{
		for (var i = 0; i < engine.options.length; i++)
		{
			if (getCabinetFromValue(engine.options[i].value) == strCabinet)
			{
				engine.selectedIndex = i;
				break;
			}
		}
	}

	try
	{
		if (Trim(frm.elements["UserName"].value) != "" && frm.elements["Password"] != null)
			frm.elements["Password"].focus();
		else
			frm.elements["UserName"].focus();
	}
	catch (e)
	{
	}
	return false;
}

/* Login button: requires a user name, remembers or forgets the cookies, submits form "main". */
function LoginClick()
{
	var frm = getLoginForm();
	if (frm == null || loginSubmitted)
		return false;
	var userField = frm.elements["UserName"];
	if (Trim(userField.value) == "")
	{
		alert((typeof SPECIFY_USER_NAME != "undefined") ? SPECIFY_USER_NAME : "Please enter the user name.");
		try
		{
			userField.focus();
		}
		catch (e)
		{
		}
		return false;
	}
	var engine = frm.elements["EngineName"];
	if (engine == null || engine.options == null || engine.options.length == 0 || engine.selectedIndex < 0)
		return false;

	var box = frm.elements["CookieCheckBox"];
	if (box != null && box.checked)
	{
		setLoginCookie(LOGIN_COOKIE_USER, Trim(userField.value), 365);
		setLoginCookie(LOGIN_COOKIE_CABINET, getCabinetFromValue(engine.options[engine.selectedIndex].value), 365);
	}
	else
	{
		setLoginCookie(LOGIN_COOKIE_USER, "", 0);
		setLoginCookie(LOGIN_COOKIE_CABINET, "", 0);
	}

	/* Name the main window so that errorpage.jsp posts errors and time-outs into it. */
	try
	{
		var mainWin = window.top;
		if (mainWin.name == null || mainWin.name == "")
			mainWin.name = LOGIN_MAIN_WINDOW_NAME;
		document.cookie = LOGIN_COOKIE_WINDOW + "=" + encodeURIComponent(mainWin.name) + "; path=" + LOGIN_COOKIE_PATH;
	}
	catch (e2)
	{
	}

	loginSubmitted = true;
	frm.submit();
	return false;
}

/* EngineName onchange (login.jsp): reload the page for the chosen cabinet. */
function cabChange(combo)
{
	if (combo == null || combo.selectedIndex < 0)
		return false;
	var strCabinet = getCabinetFromValue(combo.options[combo.selectedIndex].value);
	window.location.href = "login.jsp?CabinetName=" + encode_utf8(strCabinet);
	return false;
}

/* Key handler of the login pages: Enter logs in. */
function handler(e)
{
	var key = 0;
	if (e && typeof e.which != "undefined" && e.which)
		key = e.which;
	else if (e && e.keyCode)
		key = e.keyCode;
	else if (window.event)
		key = window.event.keyCode;
	if (key == 13)
	{
		LoginClick();
		return false;
	}
	return true;
}
