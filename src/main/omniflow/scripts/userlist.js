/*
 * userlist.js - the user picker. Pages with a textForm holding USERNAME (name shown), USERIndex and USERID
 * call showUserList(); it opens /omniflow/html/userlist.html, a frameset with userlist_singletop.jsp (frame
 * "userlist_top": groups and a name search) over userlist_singlemid.jsp (the users, one radio each). Picking a
 * user writes it back into the opener and closes the picker. Uses wfgeneral.js.
 */

var selUserName = "";
var selUserIndex = "";
var selUserId = "";

/* Opens the picker; the name typed in USERNAME narrows the list (a disabled field is not typed in). */
function showUserList(opt)
{
	var frm = document.forms["textForm"];
	var pref = (frm != null && frm.USERNAME != null && !frm.USERNAME.disabled) ? Trim(frm.USERNAME.value) : "";
	var queue = (typeof UserQueueId == "undefined" || UserQueueId == null || UserQueueId == "null") ? "" : UserQueueId;
	var win = window.open("/omniflow/html/userlist.html?Option=" + encode_utf8(opt ? opt : "User") + "&UserQueueId=" + encode_utf8(queue)
		+ "&UserPref=" + encode_utf8(pref), "userlist" + MakeUniqueNumber(), "resizable=yes,scrollbars=yes,width=420,height=420,left=200,top=100");
	addWindows(win);
	if (win != null)
		win.focus();
}

/* userlist_singlemid radio: the chosen user goes to the opener's textForm and the picker closes. */
function putValue(personalName, userIndex, userName)
{
	selUserName = userName;
	selUserIndex = userIndex;
	selUserId = userIndex;
	var opener = window.top.opener;
	if (opener != null && !opener.closed && opener.document.forms["textForm"] != null)
	{
		var frm = opener.document.forms["textForm"];
		wfSetField(frm, "USERNAME", userName);
		wfSetField(frm, "USERIndex", userIndex);
		wfSetField(frm, "USERID", userIndex);
	}
	window.top.close();
}

/* userlist_singletop: previous ('P') / next ('N') batch of groups. */
function GroupBatch(opt)
{
	wfBatch("Group", opt);
}

/* userlist_singletop, called by userlist_singlemid: previous / next links for the user batches. */
function nextPrevImages(prev, next)
{
	var img = "/omniflow/" + PATH + "images/";
	document.getElementById("nextPrevDiv").innerHTML =
		(prev ? "<a href=\"#\" onclick=\"UserListBatch('P');return false;\"><img src=\"" + img + "prev.gif\" border=\"0\"></a>"
			: "<img src=\"" + img + "prev_dis.gif\" border=\"0\">")
		+ (next ? "<a href=\"#\" onclick=\"UserListBatch('N');return false;\"><img src=\"" + img + "next.gif\" border=\"0\"></a>"
			: "<img src=\"" + img + "next_dis.gif\" border=\"0\">");
}

/* Pages the user list of the frame below (its form userlist), keeping its group. */
function UserListBatch(opt)
{
	var mid = window.parent.frames[1];
	var frm = mid.document.forms["userlist"];
	frm.UserBatchOption.value = opt;
	frm.UserLastValue.value = (opt == "P") ? mid.StartUserValue : mid.LastUserValue;
	frm.UserLastId.value = (opt == "P") ? mid.StartUserId : mid.LastUserId;
	frm.UserGroupIndex.value = mid.GroupIndex;
	frm.SelectedGroup.value = (mid.GroupIndex == "0") ? "" : "Selected";
	frm.submit();
}

/* Enter in USERNAME opens the picker (addaudit_bottom, modifyaudit). */
function handler(e)
{
	var key = (e != null && e.which) ? e.which : window.event.keyCode;
	if (key == 13)
	{
		showUserList("User");
		return false;
	}
	return true;
}
