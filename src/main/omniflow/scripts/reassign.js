/*
 * reassign.js - reassign.jsp (opened by the action bar wi_bottom.jsp): the user picker fields USERNAME,
 * USERIndex of form textForm (filled by userlist.js), and form reassignForm (action
 * reassign_process.jsp: RegNo, WorkitemId, AssignedTo, UserQueueName, TargetUser).
 */

function init()
{
	dataFrm = document.forms["dataForm"];
	try
	{
		document.forms["textForm"].USERNAME.focus();
	}
	catch (e)
	{
	}
}

/* Reassigns the work items to the picked user. */
function reassign()
{
	var thisForm = document.forms["textForm"];
	if (Trim(thisForm.USERIndex.value) == "" || Trim(thisForm.USERNAME.value) == "")
	{
		alert(SELECT_USER);
		return;
	}
	var frm = document.forms["reassignForm"];
	frm.TargetUser.value = thisForm.USERIndex.value;
	frm.UserQueueName.value = thisForm.USERNAME.value;
	frm.submit();
}

function HelpOnClick()
{
	HelpClick("/omniflow/" + PATH + "help/webhelp/WorkItem_List.htm");
}
