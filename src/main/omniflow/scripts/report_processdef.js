/*
 * report_processdef.js - process definition report (process_def_summary_top): the process combo shows
 * the chosen process's worksteps in the frame centerfrm. Declares functions only; nothing runs at load time.
 */

function init()
{
	dataFrm = document.forms["dataForm"];
}

function SetVal()
{
	init();
}

/* Process combo: batches (pattern P1), or the definition of the chosen process. */
function ChangeVal()
{
	var strValue = document.forms["textForm"].Process.value;
	if (strValue == "P" || strValue == "N")
	{
		wfBatch("Process", strValue);
		return;
	}
	if (strValue == "-1")
		return;
	var frm = document.forms["refreshForm"];
	frm.ProcessDefId.value = strValue;
	frm.submit();
}
