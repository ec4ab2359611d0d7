/*
 * operations.js - result tables of the operation pages (changepriority_process, deletequeue_process,
 * reassign_process, setadhocrouting, setaudit_process) and the general step of the add-queue window
 * (add_queue_gen_top, add_queue_gen_center inside add_queue_gen_frameset, whose window.top is
 * add_queue_frameset and holds the queue's data: QueueName, Description, QueueType, QueueFilter,
 * ShowOption, ShowOptionVal, orderByVal, ReassignmentFlag, PriorityFlag, UserId, Parent, winflag).
 * deletequeue_process does not include wfgeneral.js, hence the decode_utf8 copy below.
 */

/* ---------------------------------------------------------------- result tables */

/* Same as in wfgeneral.js. */
function wfIsSingleByteEncoding()
{
	if (typeof ENCODING == "undefined" || ENCODING == null || ENCODING == "")
		return false;
	var enc = ("" + ENCODING).toLowerCase();
	return (enc.indexOf("utf") == -1);
}

/* Same as in wfgeneral.js. */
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

/* Appends one result row to the page global strHtml. */
function genHtml(strName, strStatus, strMessage)
{
	strHtml += "<tr><td class=\"EWTableContents\">" + strName + "</td><td class=\"EWTableContents\">" + strStatus
		+ "</td><td class=\"EWTableContents\">" + strMessage + "</td></tr>";
}

function genStartTable(strFirstColumn)
{
	return "<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"center\"><tr><td class=\"EWSubHeaderText\">" + strFirstColumn
		+ "</td><td class=\"EWSubHeaderText\">" + STATUS_LABEL + "</td><td class=\"EWSubHeaderText\">" + MESSAGE_LABEL + "</td></tr>";
}

/* Work item results (changepriority_process, reassign_process, setadhocrouting). */
function genStartHtml()
{
	return genStartTable(REGISTRATION_NO_LABEL);
}

/* deletequeue_process. */
function genStartQueueHtml()
{
	return genStartTable(QUEUE_NAME_LABEL);
}

/* setaudit_process. */
function genStartUserHtml()
{
	return genStartTable(USER_NAME_LABEL);
}

/* ---------------------------------------------------------------- general step of the add-queue window */

/* Checks the radio of a group whose value is the given one; true when found. */
function opCheck(radios, strValue)
{
	if (radios == null)
		return false;
	if (typeof radios.length == "undefined")
		radios = new Array(radios);
	for (var i = 0; i < radios.length; i++)
	{
		if (radios[i].value == strValue)
		{
			radios[i].checked = true;
			return true;
		}
	}
	return false;
}

/* Value of the checked radio of a group, or "". */
function opChecked(radios)
{
	if (radios == null)
		return "";
	if (typeof radios.length == "undefined")
		radios = new Array(radios);
	for (var i = 0; i < radios.length; i++)
	{
		if (radios[i].checked)
			return radios[i].value;
	}
	return "";
}

/* Selects the option of a select whose value is the given one. */
function opSelect(box, strValue)
{
	for (var i = 0; box != null && i < box.options.length; i++)
	{
		if (box.options[i].value == strValue)
			box.selectedIndex = i;
	}
}

/* Copies the work item criteria of add_queue_gen_top to window.top. */
function opCopyShowOption()
{
	var frm = document.forms["textForm"];
	var t = window.top;
	t.ShowOption = opChecked(frm.showoption);
	if (t.ShowOption == "2")
		t.ShowOptionVal = frm.varlist1.options[frm.varlist1.selectedIndex].value;
	else if (t.ShowOption == "3")
		t.ShowOptionVal = frm.varlist2.options[frm.varlist2.selectedIndex].value;
	else
		t.ShowOptionVal = "";
}

/*
 * onload of add_queue_gen_top and add_queue_gen_center: fills the form from window.top, keeps every
 * change there, and (gen_top, while it is being parsed) writes the step's buttons.
 */
function setVal(strPrevBatch)
{
	dataFrm = document.forms["dataForm"];
	var frm = document.forms["textForm"];
	var t = window.top;
	if (frm.QueueName)
	{
		frm.QueueName.value = t.QueueName;
		frm.QueueName.onchange = function () { window.top.QueueName = this.value; };
	}
	frm.Descrip.value = t.Description;
	frm.Descrip.onchange = function () { window.top.Description = this.value; };
	if (frm.queueType)
		setGeneralVal(frm, t);
	if (frm.UserList)
	{
		var box = frm.UserList;
		opSelect(box, t.UserId);
		var value = box.options.length > 0 ? box.options[box.selectedIndex].value : "";
		if (value != "P" && value != "N")
			t.UserId = value;
	}
	t.winflag = "true";
	if (document.readyState == "loading")
		document.write(genStepButtons());
}

/* add_queue_gen_top: type, fetch order, filter, reassignment and work item criteria. */
function setGeneralVal(frm, t)
{
	var type = t.QueueType;
	if (type == "I" || type == "U")
	{
		for (var i = 0; i < frm.queueType.length; i++)
			frm.queueType[i].disabled = true;
		for (var j = 0; j < frm.WIPType.length; j++)
			frm.WIPType[j].disabled = true;
		for (var k = 0; k < frm.OrderBy.length; k++)
			frm.OrderBy[k].disabled = true;
		frm.SelectCheckBox.disabled = true;
	}
	else
	{
		if (type == "N" || type == "D" || type == "S")
		{
			opCheck(frm.queueType, "WIP");
			opCheck(frm.WIPType, type == "N" ? "No-Assignment" : (type == "D" ? "Dynamic" : "Permanent"));
			changeOption("2");
		}
		else
		{
			opCheck(frm.queueType, "FIFO");
			if (!opCheck(frm.OrderBy, t.orderByVal))
				opCheck(frm.OrderBy, "2");
			changeOption("1");
		}
	}
	frm.QFilter.value = t.QueueFilter;
	frm.QFilter.onchange = function () { window.top.QueueFilter = this.value; };
	frm.SelectCheckBox.checked = (t.PriorityFlag == "Y" || t.PriorityFlag == true);
	frm.SelectCheckBox.onclick = function () { window.top.PriorityFlag = this.checked ? "Y" : ""; };
	frm.Reassignment.checked = (t.ReassignmentFlag == true || t.ReassignmentFlag == "Y");
	frm.Reassignment.onclick = function () { window.top.ReassignmentFlag = this.checked; };
	if (!opCheck(frm.showoption, t.ShowOption))
		opCheck(frm.showoption, "1");
	if (t.ShowOption == "2")
		opSelect(frm.varlist1, t.ShowOptionVal);
	else if (t.ShowOption == "3")
		opSelect(frm.varlist2, t.ShowOptionVal);
	for (var n = 0; n < frm.showoption.length; n++)
		frm.showoption[n].onclick = opCopyShowOption;
	frm.varlist1.onchange = opCopyShowOption;
	frm.varlist2.onchange = opCopyShowOption;
	opCopyShowOption();
}

/* The buttons of the general step: OK when changing a queue's properties, else Next and Finish. */
function genStepButtons()
{
	var html = "<table border=\"0\" width=\"95%\" align=\"center\"><tr><td align=\"center\">";
	if (window.top.Parent == "Property")
		html += "<input type=\"button\" class=\"EWButton\" value=\" " + QUEUE_BUTTON_OK + " \" onclick=\"window.top.frames['addqueue_topfrm'].finishPage();return false;\">&nbsp;";
	else
		html += "<input type=\"button\" class=\"EWButton\" value=\" " + QUEUE_BUTTON_NEXT + " \" onclick=\"genStep('User');return false;\">&nbsp;"
			+ "<input type=\"button\" class=\"EWButton\" value=\" " + QUEUE_BUTTON_FINISH + " \" onclick=\"genStep('General');return false;\">&nbsp;";
	return html + "<input type=\"button\" class=\"EWButton\" value=\" " + QUEUE_BUTTON_CANCEL + " \" onclick=\"window.top.close();return false;\"></td></tr></table>";
}

/* Leaves the general step for the users step ('User') or the queue definition ('General'). */
function genStep(strStep)
{
	var t = window.top;
	if (Trim(t.QueueName) == "" && t.QueueType != "U")
	{
		alert(SPECIFY_QUEUE_NAME);
		return;
	}
	var params = "StreamProcessDefId=" + (typeof StreamProcessDefId == "undefined" ? "" : StreamProcessDefId) + "&StreamProcessDefName="
		+ (typeof StreamProcessDefName == "undefined" ? "" : StreamProcessDefName) + "&Parent=" + encode_utf8(t.Parent);
	if (strStep == "User")
		t.frames["addqueue_genfrm"].location = "add_queue_user_frameset.jsp?" + params + "&rno=" + MakeUniqueNumber();
	else
		t.frames["addqueue_genfrm"].location = "add_queue_def_frameset.jsp?" + params + "&Option=General&rno=" + MakeUniqueNumber();
}

/* add_queue_gen_center UserList: previous/next batch of users, or the chosen user. */
function ChangeVal()
{
	var box = document.forms["textForm"].UserList;
	var value = box.options[box.selectedIndex].value;
	if (value == "P" || value == "N")
	{
		wfBatch("User", value);
		return;
	}
	window.top.UserId = value;
}

/* Enter is swallowed on the general pages so that their forms are not submitted. */
function handler(e)
{
	var code = e ? e.which : window.event.keyCode;
	if (code == 13)
		return false;
	return true;
}
