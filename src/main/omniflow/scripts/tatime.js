/*
 * tatime.js - turnaround times (process_turnaround_frameset.jsp): process_turnaround_bottom (frame
 * "middle": one text field ProcessTATime for the process and one per workstep, named by the workstep id)
 * is saved by the Save button of button.jsp (frame "bottom").
 * Uses Trim (wfgeneral.js) and isDigit (validation.js).
 */

/* True when the text is a whole number of hours. */
function isHours(strText)
{
	if (strText == "")
		return false;
	for (var i = 0; i < strText.length; i++)
	{
		if (!isDigit(strText.charAt(i)))
			return false;
	}
	return true;
}

/* Posts the turnaround times to setturnaroundtime.jsp: ProcessTaTime and activitydatalist "id#hours,id#hours". */
function saveTATime()
{
	var frm = document.forms[0];
	var list = "";
	for (var i = 0; i < frm.elements.length; i++)
	{
		var field = frm.elements[i];
		if (field.type != "text")
			continue;
		field.value = Trim(field.value);
		if (!isHours(field.value))
		{
			alert(INVALID_TAT_MSG);
			field.focus();
			return;
		}
		if (field.name != "ProcessTATime")
			list += (list == "" ? "" : ",") + field.name + "#" + field.value;
	}
	frm.ProcessTaTime.value = frm.ProcessTATime.value;
	frm.activitydatalist.value = list;
	frm.submit();
}
