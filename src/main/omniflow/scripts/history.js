/*
 * history.js - the audit trail's choices and its report window. audit_queue_center and audit_cabinet_center
 * (operation and date range) use operationCombo, setToDate, setFromDate; audit_button's Generate calls generateLog,
 * which opens history_frameset.jsp. The tab shown is window.top.LoadedFrame (set by audit.js). Only declares functions.
 */

/* The operations of a tab: pairs of action id and text (constants of pmconstants.js); the cabinet tab offers all. */
function auditOperations(strFrame)
{
	if (strFrame == "Queue")
		return AUDIT_QUEUE_OPERATIONS;
	if (strFrame == "Process")
		return AUDIT_PROCESS_OPERATIONS;
	if (strFrame == "User")
		return AUDIT_USER_OPERATIONS;
	return AUDIT_USER_OPERATIONS.concat(AUDIT_QUEUE_OPERATIONS, AUDIT_PROCESS_OPERATIONS);
}

/* The whole <select name="Operation"> of the tab, "All" (0) first. */
function operationCombo(strFrame)
{
	var ops = auditOperations(strFrame);
	var str = "<select name=\"Operation\" class=\"EWCombo\"><option value=\"0\">" + ALL_TEXT + "</option>";
	for (var i = 0; i + 1 < ops.length; i += 2)
		str += "<option value=\"" + ops[i] + "\">" + ops[i + 1] + "</option>";
	return str + "</select>";
}

/* Selects the option of a combo that has the value. */
function selectValue(combo, value)
{
	for (var i = 0; i < combo.options.length; i++)
	{
		if (combo.options[i].value == value)
			combo.selectedIndex = i;
	}
}

/* Shows a date in the From or To combos of textForm. */
function setComboDate(strPrefix, date)
{
	var frm = document.forms["textForm"];
	selectValue(frm.elements[strPrefix + "Year"], "" + date.getFullYear());
	selectValue(frm.elements[strPrefix + "Month"], wfPad2(date.getMonth() + 1));
	refreshDays(strPrefix.toLowerCase());
	selectValue(frm.elements[strPrefix + "Day"], wfPad2(date.getDate()));
}

function setToDate()
{
	setComboDate("To", new Date());
}

/* From: a week before today. */
function setFromDate()
{
	var date = new Date();
	date.setDate(date.getDate() - 7);
	setComboDate("From", date);
}

/* yyyy-mm-dd of the From or To combos of a form. */
function comboDate(frm, strPrefix)
{
	return frm.elements[strPrefix + "Year"].value + "-" + frm.elements[strPrefix + "Month"].value + "-" + frm.elements[strPrefix + "Day"].value;
}

/* Opens the history of the chosen queue, process or user for the chosen operation and dates. */
function generateLog()
{
	var center = window.parent.frames['report_center'];
	var strFrame = window.top.LoadedFrame;
	var dateForm = center.frames['queue_center'].document.forms['textForm'];
	var fromDate = comboDate(dateForm, "From");
	var toDate = comboDate(dateForm, "To");
	var option, value, index;
	if (strFrame == "Queue" || strFrame == "Process")
	{
		var list = (strFrame == "Queue") ? center.frames['queue_top'].document.forms['textForm'].queueList
			: center.frames['process_top'].document.forms['textForm'].processList;
		if (list.selectedIndex < 0 || list.value == "P" || list.value == "N")
		{
			alert(strFrame == "Queue" ? SELECT_QUEUE_MSG : SELECT_PROCESS_MSG);
			return;
		}
		option = strFrame.charAt(0);
		index = list.value;
		value = list.options[list.selectedIndex].text;
	}
	else
	{
		var userForm = center.frames[strFrame == "User" ? 'users_top' : 'cabinet_top'].document.forms['textForm'];
		if (userForm.USERIndex.value == "")
		{
			alert(SELECT_USER);
			return;
		}
		option = (strFrame == "User") ? "U" : "C";
		index = userForm.USERIndex.value;
		value = userForm.USERNAME.value;
	}
	if (fromDate > toDate)
	{
		alert(INVALID_FROM_TO_DATE);
		return;
	}
	var url = "history_frameset.jsp?Option=" + option + "&OptionValue=" + encode_utf8(value) + "&OptionIndex=" + encode_utf8(index)
		+ "&OperationId=" + dateForm.Operation.value + "&FromDate=" + encode_utf8(fromDate + " 00:00:00")
		+ "&ToDate=" + encode_utf8(toDate + " 23:59:59") + "&DateTime=" + encode_utf8(showDateTime());
	addWindows(window.open(url, "history" + MakeUniqueNumber(),
		"resizable=yes,scrollbars=yes,status=yes,width=720,height=520,left=60,top=40"));
}
