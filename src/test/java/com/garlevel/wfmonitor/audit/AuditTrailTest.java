package com.garlevel.wfmonitor.audit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The audit trail window, its queue, process, user and cabinet audits and the history they open. */
public class AuditTrailTest
{
	/**
	 * When the first login's answer calls confirmLogin(), the same form is posted again with
	 * UserExist set to N and the cookie-kept session is used from then on; otherwise the first
	 * login stands.
	 */
	private static WebAppHarness.Browser admin() throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		if (browser.login("admin", "admin").contains("confirmLogin()"))
			browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "admin", "Password", "admin", "UserExist", "N");
		return browser;
	}

	/** history_center as the history window's frameset opens it (the parameters generateLog sends). */
	private static String history(WebAppHarness.Browser browser, String option, String index, String operation, String from, String to,
		String... more) throws Exception
	{
		// FromDate gets 00:00:00 and ToDate gets 23:59:59, so both ends cover whole days;
		// OptionValue is always x, so the tests choose what to audit only through Option and
		// OptionIndex.
		String[] params = { "Option", option, "OptionValue", "x", "OptionIndex", index, "OperationId", operation, "FromDate", from + " 00:00:00",
			"ToDate", to + " 23:59:59" };
		// The extra pairs go after the fixed ones so names and values stay paired; post() reads
		// two at a time and drops a trailing name that has no value.
		String[] all = new String[params.length + more.length];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		return browser.post("/audit/history_center.jsp", all);
	}

	@Test
	public void auditWindowOpensOnTheQueueTabWithItsButtons() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		String frameset = browser.get("/audit/audit_frameset.jsp");
		assertTrue(frameset.contains("audit_top.jsp") && frameset.contains("audit_button.jsp"), frameset);
		String top = browser.get("/audit/audit_top.jsp");
		assertTrue(top.contains("scripts/audit.js") && top.contains("onload='QueueClick();'"), top);
		assertTrue(browser.get("/audit/audit_button.jsp").contains("generateLog()"));
	}

	@Test
	public void cabinetAuditShowsEveryUsersOperationsAndTheLogins() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		String frameset = browser.get("/audit/audit_cabinet_frameset.jsp");
		assertTrue(frameset.contains("audit_cabinet_center.jsp") && frameset.contains("audit_cabinet_top.jsp"), frameset);
		assertTrue(browser.get("/audit/audit_cabinet_top.jsp").contains("value=\"Any User\""));
		assertTrue(browser.get("/audit/audit_cabinet_center.jsp").contains("operationCombo(window.top.LoadedFrame)"));

		// Cabinet audit with operation 50 must return the queue additions and nothing from the
		// turnaround-time records, which shows the operation id filters the rows.
		String added = history(browser, "C", "0", "50", "2026-10-01", "2026-10-31");
		assertTrue(added.contains("User 'admin' added the queue 'Intake'") && added.contains("'ClaimsReview'"), added);
		assertFalse(added.contains("turnaround"), "only the operation asked for");
		// The login is checked for today's date in yyyy-MM-dd form, because the record is the one
		// admin() has just written, not a seeded one.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertTrue(history(browser, "C", "0", "23", today, today).contains("User admin logged in"), "the login just made is in the audit trail");
	}

	@Test
	public void usersAuditShowsOnlyThatUsersActions() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		String frameset = browser.get("/audit/audit_users_frameset.jsp");
		assertTrue(frameset.contains("audit_users_top.jsp") && frameset.contains("../queue/audit_queue_center.jsp"), frameset);
		assertTrue(browser.get("/audit/audit_users_top.jsp").contains("showUserList('User')"));

		// The user at index 2 must show john's login, his transfer to mary and his queue list,
		// with none of admin's actions; the second call narrows the range to its last day and
		// expects No record.
		String john = history(browser, "U", "2", "0", "2026-12-01", "2026-12-06");
		assertTrue(john.contains("User john logged in") && john.contains("to user 'mary'") && john.contains("ClaimsReview, LoanDesk"), john);
		assertFalse(john.contains("'admin'"), "another user's actions are left out");
		assertTrue(history(browser, "U", "2", "0", "2026-12-06", "2026-12-06").contains("No record"), "nothing outside the dates");
	}

	@Test
	public void processAuditShowsTheProcessHistory() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// A batch size of 2 makes the process list page; LastProcessValue is taken raw from inside
		// decode_utf8 and posted back undecoded, together with LastProcessId, to ask for the next
		// batch.
		String first = browser.post("/audit/audit_process_top.jsp", "ProcessBatchSize", "2");
		assertTrue(first.contains(">Claims") && first.contains("<option value=N>"), first);
		String next = browser.post("/audit/audit_process_top.jsp", "ProcessBatchSize", "2", "ProcessBatchOption", "N",
			"ProcessLastValue", value(first, "LastProcessValue=decode_utf8\\(\"([^\"]*)\""), "ProcessLastId", value(first, "LastProcessId=\"([^\"]*)\""));
		assertTrue(next.contains(">Loans") && next.contains("<option value=P>") && !next.contains(">Claims"), next);

		// A batch size of 100 keeps all of the process's rows on one page, so the three texts
		// below can be checked in one answer.
		String claims = history(browser, "P", "1", "0", "2026-10-01", "2026-11-30", "HistoryBatchSize", "100");
		assertTrue(claims.contains("set the turnaround time to 48 hours for the process 'Claims'"), claims);
		assertTrue(claims.contains("Scan, Review to 8, 16"), claims);
		assertTrue(claims.contains("Exception 'MissingDocument' was raised by user mary with comments 'Raised at Review'"), claims);
		assertFalse(claims.contains("Loans-"), "another process is left out");
	}

	@Test
	public void queueAuditShowsTheQueueHistory() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		String frameset = browser.get("/queue/audit_queues_frameset.jsp");
		assertTrue(frameset.contains("audit_queue_top.jsp") && frameset.contains("audit_queue_center.jsp"), frameset);
		assertTrue(browser.get("/queue/audit_queue_top.jsp").contains(">ClaimsReview</option>"));
		String review = history(browser, "Q", "2", "0", "2026-10-01", "2026-10-31");
		assertTrue(review.contains("Scan, Review' in the queue 'ClaimsReview'") && review.contains("john, mary"), review);
		assertFalse(review.contains("'Intake'"), "another queue is left out");
	}

	@Test
	public void historyComesInBatchesAndIsSaved() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		String frameset = browser.get("/audit/history_frameset.jsp?Option=P&OptionIndex=1");
		assertTrue(frameset.contains("history_bottom.jsp") && frameset.contains("src=\"..\\general\\blank.jsp\""), frameset);
		assertTrue(browser.get("/audit/history_bottom.jsp").contains("window.top.close()"));

		// With batch size 5 the first page offers only the next batch (N), never the previous one
		// (P).
		String first = history(browser, "P", "1", "0", "2026-10-01", "2026-11-30", "HistoryBatchSize", "5");
		assertTrue(first.contains("HistoryBatch('N')") && !first.contains("HistoryBatch('P')"), first);
		// Here LastHistoryValue sits in single quotes and is URL-decoded before it is posted back
		// as HistoryLastValue, with LastHistoryId going in as LastIndex.
		String last = value(first, "LastHistoryValue=decode_utf8\\('([^']*)'");
		String lastId = value(first, "LastHistoryId=\"([^\"]*)\"");
		String next = history(browser, "P", "1", "0", "2026-10-01", "2026-11-30", "HistoryBatchSize", "5", "HistoryBatchOption", "N",
			"HistoryLastValue", java.net.URLDecoder.decode(last, "UTF-8"), "LastIndex", lastId);
		assertTrue(next.contains("HistoryBatch('P')") && next.contains("HistoryBatch('N')"), next);
		// No DBToLocal call for the last value shown may appear, so the last row of the first
		// batch is not repeated at the start of the second.
		assertFalse(next.contains("DBToLocal('" + java.net.URLDecoder.decode(last, "UTF-8")), "the next batch starts after the last row shown");

		// The saved report is plain text: a title line naming the queue, then each row as On, the
		// time with no space between them, a tab and the text; batch size 5000 fits the whole
		// month.
		String saved = browser.post("/audit/save_history_report.jsp", "Option", "Q", "OptionValue", "ClaimsReview", "OptionIndex", "2",
			"OperationId", "0", "FromDate", "2026-10-01 00:00:00", "ToDate", "2026-10-31 23:59:59", "DateTime", "now", "HistoryBatchSize", "5000");
		assertTrue(saved.startsWith("Queue History Report : ClaimsReview"), saved);
		assertTrue(saved.contains("On2026-10-01 09:10:00 \tUser 'admin' added the queue 'ClaimsReview'"), saved);
	}

	/**
	 * Returns the first group of the first match and fails the test, naming the regex, when the
	 * page has none.
	 */
	private static String value(String page, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(m.find(), regex);
		return m.group(1);
	}
}
