/*
 * report_queueassign.js - temporary queue assignment report (queueassign_button): Save downloads the
 * report into the frame queueassign_blank. Declares functions only; nothing runs at load time.
 */

function saveRep()
{
	var frm = window.parent.frames["queueassign_center"].document.forms["frm"];
	frm.target = "queueassign_blank";
	frm.submit();
}
