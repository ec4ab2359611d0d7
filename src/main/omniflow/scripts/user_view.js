/*
 * user_view.js - the user view: users_top_text (frame "user_top" of users_frameset), users_top2 and
 * users_bottom (frame "user_tabular_bottom" of users_tabular_frameset, under the users table
 * users_center_text in frame "user_center"); also the add-to-queue dialog html/addusers_to_queue.html.
 * users_frameset declares refreshFlag, isCenterLoaded, prevVal, nextVal, selectedProcessVal,
 * selectedActivityVal, selectedGroupVal. Uses pmconstants.js and wfgeneral.js.
 */

var dataFrm;

/* ---------------------------------------------------------------- users_top_text */

/* onload: remember the data form, mark the top frame loaded, show the view switch. */
function init1()
{
	dataFrm = document.forms["dataForm"];
	window.parent.refreshFlag = "Y";
	window.top.topLoaded = true;
	showView();
}

/* Writes the tabular / graphical switch into TView and, in graphical mode, the bar / pie switch into BView. */
function showView()
{
	var tview = document.getElementById("TView");
	if (tview == null)
		return;
	var mode = window.top.frames["main_top"].mode;
	var tab = "<a href=\"#\" class=\"EWEnabledLink\" onclick=\"viewClick('T');return false;\">" + TABULAR_VIEW_TEXT + "</a>";
	var graph = "<a href=\"#\" class=\"EWEnabledLink\" onclick=\"viewClick('G');return false;\">" + GRAPHICAL_VIEW_TEXT + "</a>";
	if (mode == "G")
	{
		tview.innerHTML = tab + " / <span class=\"EWLabel\">" + GRAPHICAL_VIEW_TEXT + "</span>";
		var bar = "<img src=\"/omniflow/" + PATH + "images/bar" + (window.top.frames["main_top"].chartType == "P" ? "" : "_dis") + ".gif\" border=\"0\" align=\"middle\">";
		var pie = "<img src=\"/omniflow/" + PATH + "images/pie" + (window.top.frames["main_top"].chartType == "P" ? "_dis" : "") + ".gif\" border=\"0\" align=\"middle\">";
		document.getElementById("BView").innerHTML = "<a href=\"#\" onclick=\"chartClick('B');return false;\">" + bar + "</a>"
			+ "<a href=\"#\" onclick=\"chartClick('P');return false;\">" + pie + "</a>";
	}
	else
	{
		tview.innerHTML = "<span class=\"EWLabel\">" + TABULAR_VIEW_TEXT + "</span> / " + graph;
		showPrevNext(window.parent.prevVal, window.parent.nextVal);
	}
}

/* Switches between the tabular ('T') and the graphical ('G') user view. */
function viewClick(mode)
{
	window.top.frames["main_top"].mode = mode;
	showView();
	GetUserList(mode);
}

/* Bar ('B') or pie ('P') chart of the graphical view. */
function chartClick(type)
{
	window.top.frames["main_top"].chartType = type;
	showView();
	GetUserList("G");
}

/* Called by users_center_text: previous / next batch links (or disabled images) in BView. */
function showPrevNext(prev, next)
{
	var bview = document.getElementById("BView");
	if (bview == null || window.top.frames["main_top"].mode == "G")
		return;
	var img = "/omniflow/" + PATH + "images/";
	bview.innerHTML = (prev ? "<a href=\"#\" onclick=\"batchClick('P');return false;\"><img src=\"" + img + "prev.gif\" border=\"0\" align=\"middle\"></a>"
			: "<img src=\"" + img + "prev_dis.gif\" border=\"0\" align=\"middle\">")
		+ (next ? "<a href=\"#\" onclick=\"batchClick('N');return false;\"><img src=\"" + img + "next.gif\" border=\"0\" align=\"middle\"></a>"
			: "<img src=\"" + img + "next_dis.gif\" border=\"0\" align=\"middle\">");
}

/* Previous / next batch of the users table (the page users_center_text inside the tabular frameset). */
function batchClick(opt)
{
	var center = window.parent.frames["user_center"];
	if (center.frames["user_center"])
		center = center.frames["user_center"];
	if (center.UserBatch)
		center.UserBatch(opt);
}

/* onload: selects again the process, workstep and group kept in the frameset. */
function SetVal()
{
	var frm = document.forms["textForm"];
	selectValue(frm.ProcessList, window.parent.selectedProcessVal);
	selectValue(frm.ActivityList, window.parent.selectedActivityVal);
	selectValue(frm.GroupList, window.parent.selectedGroupVal);
}

function selectValue(list, value)
{
	if (list == null || value == null || value == "")
		return;
	for (var i = 0; i < list.options.length; i++)
	{
		if (list.options[i].value == value)
			list.selectedIndex = i;
	}
}

function selectedValue(list)
{
	return list.selectedIndex < 0 ? "-1" : list.options[list.selectedIndex].value;
}

/* Process chosen: batches, or the worksteps of that process (none for all processes). */
function ChangeVal()
{
	var value = selectedValue(document.forms["textForm"].ProcessList);
	if (value == "P" || value == "N")
	{
		ProcessBatch(value);
		return;
	}
	window.parent.selectedProcessVal = value;
	window.parent.selectedActivityVal = "";
	dataFrm.ActivityProcessDefId.value = value;
	dataFrm.ActivityBatchOption.value = "";
	dataFrm.ActivityLastValue.value = "";
	dataFrm.ActivityLastId.value = "";
	dataFrm.ActivityListCallFlag.value = (value == "-1") ? "N" : "Y";
	dataFrm.submit();
}

function changeActivity()
{
	var value = selectedValue(document.forms["textForm"].ActivityList);
	if (value == "P" || value == "N")
		wfBatch("Activity", value);
	else
		window.parent.selectedActivityVal = value;
}

function changeGroup()
{
	var value = selectedValue(document.forms["textForm"].GroupList);
	if (value == "P" || value == "N")
		wfBatch("Group", value);
	else
		window.parent.selectedGroupVal = value;
}

/* Go: shows the users of the chosen process, workstep and group (name prefix typed) as a table ('T') or chart ('G'). */
function GetUserList(mode)
{
	var text = document.forms["textForm"];
	var frm = document.forms["refreshForm"];
	frm.UserProcessDefId.value = selectedValue(text.ProcessList);
	frm.UserActivityIndex.value = selectedValue(text.ActivityList);
	frm.UserGroupIndex.value = selectedValue(text.GroupList);
	frm.UserPref.value = Trim(text.Username.value);
	frm.UserDataFlag.value = "Y";
	frm.ChartType.value = window.top.frames["main_top"].chartType;
	frm.UserOption.value = "1";
	frm.action = (mode == "G") ? "users_graph_frameset.jsp" : "users_tabular_frameset.jsp";
	frm.target = "user_center";
	frm.submit();
}

/* ---------------------------------------------------------------- users_bottom */

/* The users ticked in the table: { ids, names }; alerts and returns null when none. */
function getSelectedUsers()
{
	var center = window.parent.frames["user_center"];
	var sel = { ids: new Array(), names: new Array() };
	if (center != null && center.checkBoxCount)
	{
		var frm = center.document.forms["textForm"];
		for (var i = 0; i < center.checkBoxCount; i++)
		{
			var box = frm.elements["chk" + i];
			if (box != null && box.checked)
			{
				sel.ids[sel.ids.length] = box.value;
				sel.names[sel.names.length] = center.userNames[i];
			}
		}
	}
	if (sel.ids.length == 0)
	{
		alert(SELECT_USER_MSG);
		return null;
	}
	return sel;
}

/* Submits a form into a new window of the given name. */
function submitToWindow(frm, name, width, height)
{
	var win = window.open("", name, "resizable=yes,scrollbars=yes,width=" + width + ",height=" + height + ",left=100,top=50");
	addWindows(win);
	frm.target = name;
	frm.submit();
	if (win != null)
		win.focus();
}

/* Fills dataForm with the ticked users; the first one is shown first. */
function fillUsers(sel)
{
	var frm = document.forms["dataForm"];
	frm.UserIndexList.value = sel.ids.join(SEPERATOR2);
	frm.UserNameList.value = sel.names.join(SEPERATOR2);
	frm.UsersLength.value = sel.ids.length;
	frm.Position.value = 0;
	return frm;
}

function setAudit()
{
	var sel = getSelectedUsers();
	if (sel == null)
		return;
	var frm = fillUsers(sel);
	frm.AuditUserIndex.value = sel.ids[0];
	frm.AuditUserName.value = sel.names[0];
	frm.action = "../setaudit/setaudit.jsp";
	submitToWindow(frm, "setaudit" + MakeUniqueNumber(), 620, 450);
}

function setDiversion()
{
	var sel = getSelectedUsers();
	if (sel == null)
		return;
	var frm = fillUsers(sel);
	frm.DivertUserIndex.value = sel.ids[0];
	frm.DivertUserName.value = sel.names[0];
	frm.action = "../setdiversion/setdiversion.jsp";
	submitToWindow(frm, "setdiversionfromuserview", 620, 450);
}

function ViewAudit()
{
	var sel = getSelectedUsers();
	if (sel == null)
		return;
	var frm = document.forms["ViewAuditForm"];
	frm.UsersLength.value = sel.ids.length;
	frm.FirstUserIndex.value = sel.ids[0];
	frm.AuditUserIndex.value = sel.ids.join(SEPERATOR2);
	frm.AuditUserName.value = sel.names.join(SEPERATOR2);
	submitToWindow(frm, "viewaudit" + MakeUniqueNumber(), 620, 450);
}

/* Opens the add-to-queue dialog for the ticked users. */
function AddUsersToQueue()
{
	var sel = getSelectedUsers();
	if (sel == null)
		return;
	addWindows(window.open("/omniflow/" + PATH + "html/addusers_to_queue.html?Userlist=" + encode_utf8(sel.ids.join(SEPERATOR1)),
		"adduserstoqueue" + MakeUniqueNumber(), "resizable=yes,scrollbars=yes,width=500,height=300,left=150,top=100"));
}

/* ---------------------------------------------------------------- html/addusers_to_queue.html */

/* OK of the dialog: the queue chosen in its frame "queueframe", permanent or temporary till a date. */
function addUsersOk()
{
	var frm = document.forms["textForm"];
	var queues = window.frames["queueframe"].document.forms["textForm"].queueList;
	var queue = selectedValue(queues);
	if (queue == "-1" || queue == "P" || queue == "N")
	{
		alert(SELECT_QUEUE_MSG);
		return;
	}
	frm.Queue.value = queue;
	frm.Userlist.value = decode_utf8(location.search.substring(location.search.indexOf("=") + 1));
	if (frm.AssignmentType[1].checked)
		frm.AssignTillDate.value = selectedValue(frm.ToYear) + "-" + selectedValue(frm.ToMonth) + "-" + selectedValue(frm.ToDay) + " 23:59:59";
	frm.submit();
}
