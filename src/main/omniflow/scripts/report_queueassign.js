/*
 * report_queueassign.js - temporary queue assignment report (queueassign_button): Save downloads the
 * report into the frame queueassign_blank. Declares functions only; nothing runs at load time.
 */

function saveRep()
{
	var frm = window.parent.frames["queueassign_center"].document.forms["frm"];
	if (frm.CurrDate.value == "")
	{
		/* opened from the report menu, which gives no date: the report is as on today */
		var today = new Date();
		var month = today.getMonth() + 1;
		var day = today.getDate();
		frm.CurrDate.value = today.getFullYear() + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
	}
	frm.target = "queueassign_blank";
	frm.submit();
}
