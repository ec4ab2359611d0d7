/*
 * add_queue_user.js - the users step of the add-queue window (add_queue_user_frameset: frames
 * addqueue_user1frm .. addqueue_user4frm): add_queue_user1 (show groups or users), add_queue_user2 (the
 * groups or users to add), add_queue_user3 (the queue's users and groups, kept in
 * window.top.selectedUserData as [ID, Name, USER|GROUP text, QueryFilter, status], status D = removed)
 * and add_queue_user4 (its buttons call removeElementsFromList and setFilter on add_queue_user3).
 * Page globals: StreamProcessDefId, StreamProcessDefName, Parent.
 */

/* add_queue_user1 onload. */
function init()
{
	document.forms["textForm"].GroupList.focus();
}

/* add_queue_user1 GroupList (-1 groups, -2 users): the list to choose from in addqueue_user2frm. */
function changeGroup()
{
	var box = document.forms["textForm"].GroupList;
	window.parent.frames["addqueue_user2frm"].location = "add_queue_user2.jsp?StreamProcessDefId=" + StreamProcessDefId
		+ "&StreamProcessDefName=" + StreamProcessDefName + "&Parent=" + Parent + "&Option=G&UserGroupIndex="
		+ box.options[box.selectedIndex].value + "&UserListCallFlag=Y";
}

/* add_queue_user2: previous ('P') or next ('N') batch. */
function userGroupBatch(opt)
{
	var frm = document.forms["dataForm"];
	frm.BatchOption.value = opt;
	frm.LastValue.value = (opt == "P") ? StartValue : LastValue;
	frm.LastId.value = (opt == "P") ? StartId : LastId;
	frm.submit();
}

/* Numbers of the ticked chk<n> boxes of textForm. */
function aquTicked()
{
	var ticked = new Array();
	var elements = document.forms["textForm"].elements;
	for (var i = 0; i < elements.length; i++)
	{
		var e = elements[i];
		if (e.type == "checkbox" && /^chk\d+$/.test(e.name) && e.checked)
			ticked[ticked.length] = parseInt(e.name.substring(3), 10);
	}
	return ticked;
}

/* add_queue_user2 Add: the ticked users or groups join window.top.selectedUserData. */
function addUsersGroups()
{
	var ticked = aquTicked();
	if (ticked.length == 0)
	{
		alert(SELECT_USER_GROUP_MSG);
		return;
	}
	var list = window.top.selectedUserData;
	for (var i = 0; i < ticked.length; i++)
	{
		var data = allUserData[ticked[i]];
		var found = false;
		for (var j = 0; j < list.length; j++)
		{
			if (list[j][0] == data[0] && list[j][2] == strMarker)
			{
				list[j][4] = "N";
				found = true;
			}
		}
		if (!found)
			list[list.length] = new Array(data[0], data[1], strMarker, "", "N");
	}
	AllSelectedOff();
	window.parent.frames["addqueue_user3frm"].location.reload();
}

/* Unticks every box of textForm. */
function AllSelectedOff()
{
	var elements = document.forms["textForm"].elements;
	for (var i = 0; i < elements.length; i++)
	{
		if (elements[i].type == "checkbox")
			elements[i].checked = false;
	}
}

/* Row box clicked (add_queue_user2, add_queue_user3): header box as in wffunctions.js; on
   add_queue_user3 the Set Filter button of addqueue_user4frm is usable for exactly one ticked row. */
function setSelection()
{
	var header = wfHeaderBox();
	var boxes = wfRowBoxes();
	var count = 0;
	for (var i = 0; i < boxes.length; i++)
	{
		if (boxes[i].checked)
			count++;
	}
	if (header != null && header.type == "checkbox")
		header.checked = (boxes.length > 0 && count == boxes.length);
	if (window.name == "addqueue_user3frm")
	{
		try
		{
			window.parent.frames["addqueue_user4frm"].document.forms["textForm"].SetFilter.disabled = (count != 1);
		}
		catch (e)
		{
		}
	}
}

/* Shows add_queue_user3 again. */
function aquReload()
{
	window.location = "add_queue_user3.jsp?StreamProcessDefId=" + StreamProcessDefId + "&StreamProcessDefName=" + StreamProcessDefName
		+ "&Parent=" + Parent + "&rno=" + MakeUniqueNumber();
}

/* add_queue_user3, from add_queue_user4 Remove: the ticked users and groups leave the queue. */
function removeElementsFromList()
{
	var ticked = aquTicked();
	if (ticked.length == 0)
	{
		alert(SELECT_USER_GROUP_MSG);
		return;
	}
	for (var i = 0; i < ticked.length; i++)
		window.top.selectedUserData[ticked[i]][4] = "D";
	aquReload();
}

/* add_queue_user3, from add_queue_user4 Set Filter: the query filter of the one ticked user or group. */
function setFilter()
{
	var ticked = aquTicked();
	if (ticked.length != 1)
	{
		alert(SELECT_ONE_USER_GROUP_MSG);
		return;
	}
	var data = window.top.selectedUserData[ticked[0]];
	var filter = prompt(SPECIFY_QUERY_FILTER, data[3]);
	if (filter == null)
		return;
	data[3] = Trim(filter);
	aquReload();
}
