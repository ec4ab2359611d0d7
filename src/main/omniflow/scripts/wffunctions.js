/*
 * wffunctions.js - checkbox lists: a header box "SelectAllCheckBox" over row boxes "chk<n>"
 * ("CheckBox<n>" on manageprocess_center), and the page global checkBoxCount.
 * Included by add_queue_stream2/3, add_queue_user3, addaudit_bottom, deletequeue_center, disable,
 * expiry_center, manageprocess_center, prefqueue_center2, reassign, setaudit_top,
 * userperf_compare_center3 and wi_center.
 */

/* The row boxes of the page (every form), skipping none. */
function wfRowBoxes()
{
	var boxes = new Array();
	for (var f = 0; f < document.forms.length; f++)
	{
		var elements = document.forms[f].elements;
		for (var i = 0; i < elements.length; i++)
		{
			var e = elements[i];
			if (e.type == "checkbox" && e.name && /^(chk|CheckBox)\d+$/.test(e.name))
				boxes[boxes.length] = e;
		}
	}
	return boxes;
}

/* The header box, or null. */
function wfHeaderBox()
{
	for (var f = 0; f < document.forms.length; f++)
	{
		var box = document.forms[f].elements["SelectAllCheckBox"];
		if (box != null && typeof box != "undefined")
			return box;
	}
	return null;
}

/* Header box clicked: every enabled row box takes its state. */
function AllSelected()
{
	var header = wfHeaderBox();
	if (header == null)
		return;
	var boxes = wfRowBoxes();
	for (var i = 0; i < boxes.length; i++)
	{
		if (!boxes[i].disabled)
			boxes[i].checked = header.checked;
	}
}

/* Row box clicked: the header box is ticked when every enabled row box is. */
function setSelection()
{
	var header = wfHeaderBox();
	if (header == null || header.type != "checkbox")
		return;
	var boxes = wfRowBoxes();
	var all = false;
	for (var i = 0; i < boxes.length; i++)
	{
		if (boxes[i].disabled)
			continue;
		if (!boxes[i].checked)
		{
			all = false;
			break;
		}
		all = true;
	}
	header.checked = all;
}

/* wi_center (header box may be missing). */
function AllSelected2()
{
	AllSelected();
}

/* wi_center, userperf_compare_center3. */
function setSelection2()
{
	setSelection();
}

/* onload of deletequeue_center and disable; expiry_center's SetVal(). */
function init()
{
	dataFrm = document.forms["dataForm"];
}
