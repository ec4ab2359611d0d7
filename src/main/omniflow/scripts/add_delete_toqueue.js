/*
 * add_delete_toqueue.js - queue management: manage_bottom (Add('AddUser'|'AddWorkstep'|'Property') for
 * the queue chosen in manage_center), add_queue_top (finishPage of the add-queue window, HelpOnClick),
 * deletequeue_center / deletequeue_bottom (the delete-queue window, which keeps the ticked queue ids in
 * window.parent.selectedQueueData) and addworkstep (AddWorkstep).
 * deletequeue_bottom does not include wfgeneral.js, so deleteQueue uses nothing from it.
 */

/* manage_bottom: opens the add-queue window on the queue chosen in manage_center for one job. */
function Add(strOption)
{
	var center = window.parent.frames["queuemanage_center"];
	var id = "";
	var name = "";
	var radios = center.document.forms["textForm"].QueueList;
	if (radios != null && typeof radios != "undefined")
	{
		if (typeof radios.length == "undefined")
			radios = new Array(radios);
		for (var i = 0; i < radios.length; i++)
		{
			if (radios[i].checked)
			{
				var value = radios[i].value;
				id = value.substring(0, value.indexOf(SEPERATOR1));
				name = value.substring(value.indexOf(SEPERATOR1) + 1, value.indexOf(SEPERATOR5));
			}
		}
	}
	else
	{
		id = center.queueId;
		name = center.queueName;
	}
	if (id == null || id == "")
	{
		alert(SELECT_QUEUE_MSG);
		return;
	}
	var win = window.open("../add/add_queue_frameset.jsp?Parent=" + strOption + "&QueuePropQueueID=" + encode_utf8(id) + "&QueueName="
		+ encode_utf8(name) + "&QueuePropCallFlag=Y&QueuePropDataFlag=Y&rno=" + MakeUniqueNumber(), "",
		"resizable=yes,scrollbars=yes,status=yes,width=640,height=560,left=100,top=40");
	addWindows(win);
}

/* addworkstep: adds the page's worksteps (WorkstepList) to the queue of the checked radio. */
function AddWorkstep()
{
	var radios = document.forms["textForm"].QueueList;
	var id = "";
	if (radios != null && typeof radios != "undefined")
	{
		if (typeof radios.length == "undefined")
			radios = new Array(radios);
		for (var i = 0; i < radios.length; i++)
		{
			if (radios[i].checked)
				id = radios[i].value;
		}
	}
	if (id == "")
	{
		alert(SELECT_QUEUE_MSG);
		return;
	}
	window.location = "addworkstep_process.jsp?QueueId=" + encode_utf8(id) + "&WorkstepList=" + WorkstepList + "&WorkstepOperationMode=A";
}

/* The row boxes chk<n> of textForm. */
function adqBoxes()
{
	var boxes = new Array();
	var elements = document.forms["textForm"].elements;
	for (var i = 0; i < elements.length; i++)
	{
		if (elements[i].type == "checkbox" && /^chk\d+$/.test(elements[i].name))
			boxes[boxes.length] = elements[i];
	}
	return boxes;
}

/* deletequeue_center onload: ticks the queues chosen before (another batch may have been shown). */
function checkList()
{
	var list = window.parent.selectedQueueData;
	var boxes = adqBoxes();
	for (var i = 0; i < boxes.length; i++)
	{
		for (var j = 0; j < list.length; j++)
		{
			if (list[j] == boxes[i].value)
				boxes[i].checked = true;
		}
	}
	window.parent.winFlag = "true";
}

/* deletequeue_center onunload (and before deleting): keeps the ticked ids, drops the unticked ones. */
function addList()
{
	var list = window.parent.selectedQueueData;
	var boxes = adqBoxes();
	for (var i = 0; i < boxes.length; i++)
	{
		var pos = -1;
		for (var j = 0; j < list.length; j++)
		{
			if (list[j] == boxes[i].value)
				pos = j;
		}
		if (boxes[i].checked && pos == -1)
			list[list.length] = boxes[i].value;
		else if (!boxes[i].checked && pos != -1)
			list.splice(pos, 1);
	}
}

/* deletequeue_bottom Delete: posts the chosen queue ids to deletequeue_process.jsp. */
function deleteQueue()
{
	window.parent.frames["deletequeue_centerfrm"].addList();
	var list = window.parent.selectedQueueData;
	if (list.length == 0)
	{
		alert(SELECT_QUEUE_MSG);
		return;
	}
	if (!confirm(CONFIRM_DELETE_QUEUE_MSG))
		return;
	var frm = document.forms["dataForm"];
	frm.DeleteQueueList.value = list.join(SEPERATOR1);
	frm.submit();
}

/* add_queue_top help. */
function HelpOnClick()
{
	HelpClick("/omniflow/" + PATH + "help/webhelp/view_queue_property.htm");
}

/* Status of a list entry: D removed, anything else present. */
function adqOperation(strStatus)
{
	return strStatus == "D" ? "D" : "I";
}

/*
 * add_queue_top, called from the OK / Finish buttons of the other frames: copies the queue data of
 * window.top (add_queue_frameset) into dataForm and posts it to addqueue_process.jsp (a new queue,
 * Parent Queue or Process) or changequeue_process.jsp (an existing queue). List records are joined
 * with SEPERATOR1, their fields with SEPERATOR2.
 */
function finishPage()
{
	var t = window.top;
	var frm = document.forms["dataForm"];
	var isNew = (t.Parent == "Queue" || t.Parent == "Process");
	var name = Trim(t.QueueName);
	if (name == "" && t.QueueType != "U")
	{
		alert(SPECIFY_QUEUE_NAME);
		return;
	}
	var orderBy = (t.orderByVal == null || t.orderByVal == "") ? "2" : "" + t.orderByVal;
	var priority = (t.PriorityFlag == "Y" || t.PriorityFlag == true);
	if (priority)
		orderBy = "1" + ("000" + orderBy).substring(("000" + orderBy).length - 3);
	frm.QueueId.value = t.QueueId;
	frm.QueueName.value = name;
	frm.QueueType.value = (t.QueueType == null || t.QueueType == "") ? "F" : t.QueueType;
	frm.QueueFilter.value = t.QueueFilter;
	frm.QueueDescription.value = t.Description;
	frm.QueueAllowReassign.value = (t.ReassignmentFlag == true || t.ReassignmentFlag == "Y") ? "Y" : "N";
	frm.FilterOption.value = (t.ShowOption == null || t.ShowOption == "") ? "1" : t.ShowOption;
	frm.FilterValue.value = t.ShowOptionVal;
	frm.OrderBy.value = orderBy;
	frm.PriorityFlag.value = priority ? "Y" : "N";
	var streams = new Array();
	for (var i = 0; i < t.selectedStreamData.length; i++)
	{
		var s = t.selectedStreamData[i];
		if (isNew && s[7] != "D")
			streams[streams.length] = s[0] + SEPERATOR2 + s[3] + SEPERATOR2 + s[5];
		else if (!isNew)
			streams[streams.length] = s[0] + SEPERATOR2 + adqOperation(s[7]) + SEPERATOR2 + s[1] + SEPERATOR2 + s[3] + SEPERATOR2 + s[5];
	}
	var users = new Array();
	var groups = new Array();
	for (var j = 0; j < t.selectedUserData.length; j++)
	{
		var u = t.selectedUserData[j];
		var filter = (u[3] == null || u[3] == "") ? "" : SEPERATOR2 + u[3];
		var record;
		if (isNew && u[4] == "D")
			continue;
		if (isNew)
			record = u[0] + filter;
		else
			record = u[0] + SEPERATOR2 + u[1] + SEPERATOR2 + adqOperation(u[4]) + filter;
		if (u[2] == USER_MARKER)
			users[users.length] = record;
		else
			groups[groups.length] = record;
	}
	frm.QueueStreamList.value = streams.join(SEPERATOR1);
	frm.QueueUserList.value = users.join(SEPERATOR1);
	frm.QueueGroupList.value = groups.join(SEPERATOR1);
	frm.action = isNew ? "addqueue_process.jsp" : "../general/changequeue_process.jsp";
	frm.target = "_top";
	frm.submit();
}
