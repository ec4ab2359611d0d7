/*
 * audit.js - the tabs of the audit trail window (audit_top.jsp, frame report_top of audit_frameset.jsp).
 * Each tab loads its audit page into the frame report_center and remembers itself in window.top.LoadedFrame,
 * which history.js reads (the operations offered, what generateLog sends). Only declares functions.
 */

/* Marks the tab strFrame (Queue, Process, User, Cabinet) active and the others inactive. */
function auditTab(strFrame)
{
	var tabs = new Array("Queue", "queue", "tab_queues", "Process", "process", "tab_processes",
		"User", "user", "tab_user", "Cabinet", "cabinet", "tab_cabinet");
	for (var i = 0; i < tabs.length; i += 3)
		document.getElementById(tabs[i + 1]).src = "/omniflow/" + PATH + "images/" + tabs[i + 2] + (tabs[i] == strFrame ? "_gr.gif" : "_bl.gif");
	window.top.LoadedFrame = strFrame;
}

function QueueClick()
{
	auditTab("Queue");
	window.parent.frames['report_center'].location = "../queue/audit_queues_frameset.jsp?rno=" + MakeUniqueNumber();
}

/* The process tab has no frameset page of its own: the process list above the operation and dates of audit_queue_center. */
function ProcessClick()
{
	auditTab("Process");
	var doc = window.parent.frames['report_center'].document;
	doc.open();
	doc.write("<html><frameset border=0 rows=\"25%,*\">"
		+ "<frame name=\"process_top\" scrolling='no' src=\"/processmanager/audit/audit_process_top.jsp?rno=" + MakeUniqueNumber() + "\">"
		+ "<frame name=\"queue_center\" scrolling='no' src=\"/processmanager/queue/audit_queue_center.jsp?rid=" + MakeUniqueNumber() + "\">"
		+ "</frameset></html>");
	doc.close();
}

function UserClick()
{
	auditTab("User");
	window.parent.frames['report_center'].location = "audit_users_frameset.jsp?rno=" + MakeUniqueNumber();
}

function CabinetClick()
{
	auditTab("Cabinet");
	window.parent.frames['report_center'].location = "audit_cabinet_frameset.jsp?rno=" + MakeUniqueNumber();
}
