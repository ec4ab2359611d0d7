/*
 * change_queue.js - add_queue_gen_top (general step of the add-queue window): the queue type radios
 * "queueType" (FIFO / WIP), "WIPType" (No-Assignment / Dynamic / Permanent), the fetch order radios
 * "OrderBy" (2 / 10), the priority box "SelectCheckBox" and the filter field "QFilter". The choice is
 * kept in window.top (add_queue_frameset): QueueType F, N, D or S and orderByVal.
 */

/* Enables or disables every radio of a group. */
function cqEnable(radios, bEnabled)
{
	if (radios == null)
		return;
	if (typeof radios.length == "undefined")
		radios = new Array(radios);
	for (var i = 0; i < radios.length; i++)
		radios[i].disabled = !bEnabled;
}

/* The WIP type checked: N, D or S. */
function cqWIPType(frm)
{
	for (var i = 0; i < frm.WIPType.length; i++)
	{
		if (frm.WIPType[i].checked)
			return frm.WIPType[i].value == "No-Assignment" ? "N" : (frm.WIPType[i].value == "Dynamic" ? "D" : "S");
	}
	return "D";
}

/*
 * '1' FIFO, '2' work in progress, '3' no assignment, '4' dynamic, '5' permanent,
 * '6' fetch by process instance (order 2), '7' by entry date and time (order 10).
 */
function changeOption(strOption)
{
	var frm = document.forms["textForm"];
	var t = window.top;
	if (strOption == "1")
	{
		cqEnable(frm.OrderBy, true);
		frm.SelectCheckBox.disabled = false;
		cqEnable(frm.WIPType, false);
		frm.QFilter.disabled = true;
		t.QueueType = "F";
		for (var i = 0; i < frm.OrderBy.length; i++)
		{
			if (frm.OrderBy[i].checked)
				t.orderByVal = frm.OrderBy[i].value;
		}
	}
	else if (strOption == "2")
	{
		cqEnable(frm.OrderBy, false);
		frm.SelectCheckBox.disabled = true;
		cqEnable(frm.WIPType, true);
		t.QueueType = cqWIPType(frm);
		frm.QFilter.disabled = (t.QueueType == "N");
	}
	else if (strOption == "3" || strOption == "4" || strOption == "5")
	{
		t.QueueType = (strOption == "3") ? "N" : (strOption == "4" ? "D" : "S");
		frm.QFilter.disabled = (strOption == "3");
	}
	else if (strOption == "6")
		t.orderByVal = "2";
	else if (strOption == "7")
		t.orderByVal = "10";
}
