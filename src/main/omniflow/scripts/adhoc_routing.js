/*
 * adhoc_routing.js - ad hoc routing: adhocrouting.jsp (select TargetActivity1 of form textForm, page
 * global ActivityName = the items' current workstep, batch form dataForm), setadhocrouting.jsp (the result,
 * page global refreshFlag) and adhocroting_frameset.jsp (which has no wfgeneral.js, hence the copy of
 * decode_utf8 here).
 */

function wfIsSingleByteEncoding()
{
	if (typeof ENCODING == "undefined" || ENCODING == null || ENCODING == "")
		return false;
	var enc = ("" + ENCODING).toLowerCase();
	return (enc.indexOf("utf") == -1);
}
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

function init()
{
	dataFrm = document.forms["dataForm"];
}

/* Target workstep list: previous/next batch. */
function changeActivity()
{
	var opt = document.forms["textForm"].TargetActivity1.value;
	if (opt == "P" || opt == "N")
		wfBatch("Activity", opt);
}

/* Routes the work items to the chosen workstep (option value "id SEPERATOR1 name"). */
function setRouting()
{
	var frm = document.forms["textForm"];
	var value = frm.TargetActivity1.value;
	if (value == "" || value == "P" || value == "N" || value.indexOf(SEPERATOR1) == -1)
	{
		alert(SELECT_ACTIVITY_MSG);
		return;
	}
	frm.TargetActivity.value = value.substring(0, value.indexOf(SEPERATOR1));
	frm.TargetActivityName.value = value.substring(value.indexOf(SEPERATOR1) + 1);
	frm.PrevActivityName.value = ActivityName;
	frm.action = "setadhocrouting.jsp";
	frm.submit();
}

/* After routing: refreshes the work item list of the opener and closes the window. */
function closeWin()
{
	if (window.parent != window && typeof window.parent.refreshFlag != "undefined")
		window.parent.refreshFlag = refreshFlag;	/* the frameset refreshes when it closes */
	else
		refreshSearch();
	window.top.close();
}

/* adhocroting_frameset onunload. */
function refreshSearch()
{
	try
	{
		if (refreshFlag)
			window.opener.parent.frames["result_top"].refreshForm();
	}
	catch (e)
	{
	}
}

function HelpOnClick()
{
	HelpClick("/omniflow/" + PATH + "help/webhelp/WorkItem_List.htm");
}
