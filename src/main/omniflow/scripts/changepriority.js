/*
 * changepriority.js - changepriority.jsp (select priorityList, page global Priority, form priorityForm
 * posting RegNo, WorkitemId, Priority to changepriority_process.jsp) and changepriority_process.jsp
 * (the result table, operations.js).
 */

/* Shows the current priority of the (first) work item. */
function init()
{
	var list = document.forms["textForm"].priorityList;
	for (var i = 0; i < list.options.length; i++)
		if (list.options[i].value == Priority)
			list.selectedIndex = i;
}

function changePriority()
{
	var frm = document.forms["priorityForm"];
	frm.Priority.value = document.forms["textForm"].priorityList.value;
	frm.submit();
}

function HelpOnClick()
{
	HelpClick("/omniflow/" + PATH + "help/webhelp/WorkItem_List.htm");
}

/* End of the result table, with a Close button. */
function genEndHtml()
{
	return "</table><p align='center'><input type=button value='" + CLOSE_LABEL + "' name=B3 class=EWButton onclick='closeWin();'></p>";
}

/* Refreshes the work item list of the window that opened this one and closes this window. */
function closeWin()
{
	try
	{
		window.opener.parent.frames["result_top"].refreshForm();
	}
	catch (e)
	{
	}
	window.close();
}
