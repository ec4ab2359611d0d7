/*
 * manageprocess.js - process management (manageprocess_frameset.jsp, globals selectedWorkstepData and
 * allWindows): manageprocess_top (frame "manageprocess_topfrm": the process list and the links to the
 * process state and turnaround time windows) and manageprocess_center (frame "manageprocess_centerfrm":
 * the streams of a process, checkboxes CheckBox<n> whose value indexes the page's AllWorkstepData).
 * Each selected workstep is [ID, Name, ProcessName, ProcessDefId, ActivityName, ActivityId].
 * Uses ProcessBatch, wfBatch, decode_utf8, encode_utf8, MakeUniqueNumber, HelpClick, addWindows
 * (wfgeneral.js).
 */

var dataFrm;

/* manageprocess_top (onload). */
function setVal()
{
	dataFrm = document.forms["dataForm"];
}

/* manageprocess_top: a process (value "id SEPERATOR1 encoded name and version") shows its streams. */
function ChangeVal()
{
	var list = document.forms["textForm"].ProcessList;
	var val = list.options[list.selectedIndex].value;
	if (val == "P" || val == "N")
	{
		ProcessBatch(val);
		return;
	}
	window.parent.selectedWorkstepData = new Array();
	window.parent.flag = (val != "-1");
	if (val == "-1")
	{
		window.parent.frames["manageprocess_centerfrm"].location = "/omniflow/html/blank.html";
		window.parent.frames["manageprocess_bottomfrm"].location = "/omniflow/html/blank.html";
		return;
	}
	var id = val.substring(0, val.indexOf(SEPERATOR1));
	var name = decode_utf8(val.substring(val.indexOf(SEPERATOR1) + 1));
	window.parent.frames["manageprocess_centerfrm"].location = "manageprocess_center.jsp?StreamProcessDefId=" + id
		+ "&StreamProcessDefName=" + encode_utf8(name) + "&StreamListCallFlag=Y&Parent=Process&rno=" + MakeUniqueNumber();
	window.parent.frames["manageprocess_bottomfrm"].location = "manageprocess_bottom.jsp?rno=" + MakeUniqueNumber();
}

function modifyStatus()
{
	addWindows(window.open("../state/process_state_frameset.jsp", "", "width=500,height=550,left=100,top=30,resizable=yes,scrollbars=yes"));
}

function setTATime()
{
	addWindows(window.open("../turnaround/process_turnaround_frameset.jsp", "", "width=550,height=550,left=100,top=30,resizable=yes,scrollbars=yes"));
}

function HelpOnClick()
{
	HelpClick("/omniflow/" + PATH + "help/webhelp/Process_Management.htm");
}

/* manageprocess_center: one stream row. */
function assignToArray(strId, strName, strProcessName, strProcessDefId, strActivityName, strActivityId)
{
	AllWorkstepData[AllWorkstepData.length] = new Array(strId, strName, strProcessName, strProcessDefId, strActivityName, strActivityId);
}

/* Index in selectedWorkstepData of a row of AllWorkstepData, or -1. */
function selectedIndex(row)
{
	var selected = window.parent.selectedWorkstepData;
	for (var i = 0; i < selected.length; i++)
	{
		if (selected[i][0] == row[0] && selected[i][3] == row[3])
			return i;
	}
	return -1;
}

/* manageprocess_center (onload): ticks the rows already selected. */
function checkList(strCount)
{
	var frm = document.forms["textForm"];
	for (var i = 0; i < AllWorkstepData.length; i++)
		frm.elements["CheckBox" + i].checked = (selectedIndex(AllWorkstepData[i]) != -1);
}

/* manageprocess_center (onunload and before adding): keeps the ticked rows in selectedWorkstepData. */
function addList()
{
	var frm = document.forms["textForm"];
	var selected = window.parent.selectedWorkstepData;
	for (var i = 0; i < AllWorkstepData.length; i++)
	{
		var pos = selectedIndex(AllWorkstepData[i]);
		if (frm.elements["CheckBox" + i].checked && pos == -1)
			selected[selected.length] = AllWorkstepData[i];
		else if (!frm.elements["CheckBox" + i].checked && pos != -1)
			selected.splice(pos, 1);
	}
}

/* manageprocess_center (onload): the previous/next batch links in the top frame. */
function setPrevNext()
{
	var img = "<img border=\"0\" align=\"middle\" src=\"/omniflow/" + PATH + "images/";
	var html = boolPrevStreamBatch ? "<a href=\"#\" onclick=\"batch('P');return false;\">" + img + "prev.gif\"></a>" : img + "prev_dis.gif\">";
	html += boolNextStreamBatch ? "<a href=\"#\" onclick=\"batch('N');return false;\">" + img + "next.gif\"></a>" : img + "next_dis.gif\">";
	window.parent.frames["manageprocess_topfrm"].document.getElementById("BView").innerHTML = html;
}

/* manageprocess_center, from the top frame's batch(): previous ('P') / next ('N') batch of streams. */
function batch(opt)
{
	wfBatch("Stream", opt);
}

/* manageprocess_center, from manageprocess_bottom: adds the selected worksteps to a queue ('Existing') or a new one ('New'). */
function addToQueue(strOption)
{
	addList();
	var selected = window.parent.selectedWorkstepData;
	if (selected.length == 0)
	{
		alert(SELECT_ACTIVITY_MSG);
		return;
	}
	var list = "";
	for (var i = 0; i < selected.length; i++)
	{
		var fields = (strOption == "Existing") ? new Array(selected[i][0], selected[i][3], selected[i][5]) : selected[i];
		list += (i == 0 ? "" : SEPERATOR1) + fields.join(SEPERATOR2);
	}
	var frm = document.forms["dataForm"];
	var params = "StreamProcessDefId=" + frm.StreamProcessDefId.value + "&StreamProcessDefName=" + encode_utf8(frm.StreamProcessDefName.value)
		+ "&WorkstepList=" + encode_utf8(list);
	var url = (strOption == "Existing") ? "addworkstep.jsp?" + params : "../../queue/add/add_queue_frameset.jsp?Parent=Process&" + params;
	addWindows(window.open(url, "", "width=600,height=550,left=80,top=30,resizable=yes,scrollbars=yes"));
}

/* manageprocess_center, from addworkstep_process / addqueue_process: reloads the streams, selection cleared. */
function refreshForm()
{
	var frm = document.forms["textForm"];
	for (var i = 0; i < AllWorkstepData.length; i++)
		frm.elements["CheckBox" + i].checked = false;
	window.parent.selectedWorkstepData = new Array();
	document.forms["refreshForm"].submit();
}
