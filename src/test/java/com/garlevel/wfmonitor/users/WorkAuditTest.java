/*
 * Drives the audit pages as a logged-in admin. settings() reads peter's audit settings and set()
 * posts one operation for him. The test must run A, then M, then D: each later step checks the
 * page left by the step before, ending with "No audit" again. The view test only reads the audits
 * already in the data.
 */
package com.garlevel.wfmonitor.users;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** Work audit: settings added, changed and removed for a user are those shown next time; the audits done, per user. */
public class WorkAuditTest
{
	/**
	 * Joins the two values posted in the List field, as in "7" + SEP2 + "2".
	 */
	private static final String SEP2 = "\u00A4";

	private static String settings(WebAppHarness.Browser browser) throws Exception
	{
		return browser.get("/users/setaudit/setaudit_top.jsp?AuditUserIndex=4&AuditUserName=peter&UsersLength=1&Position=0");
	}

	/**
	 * Always targets peter (index 4) at Position 0 of a one-user list, so only the operation,
	 * auditor index and percentage change between calls.
	 */
	private static String set(WebAppHarness.Browser browser, String operation, String auditor, String percentage) throws Exception
	{
		return browser.post("/users/setaudit/setaudit_process.jsp", "Operation", operation, "AuditUserIndex", "4", "AuditUserName", "peter",
			"AuditorUserIndex", auditor, "AuditPercentage", percentage, "List", "7" + SEP2 + "2", "Position", "0", "UsersLength", "1");
	}

	@Test
	public void auditSettingsAreSavedChangedAndRemoved() throws Exception
	{
		WebAppHarness.Browser browser = UserListTest.login("admin");
		assertTrue(settings(browser).contains("No audit"), "peter's work is not audited");

		assertTrue(set(browser, "A", "3", "40").contains("onload='Update();'"));
		String page = settings(browser);
		assertTrue(page.contains("'Assess'") && page.contains("'Loans 1.0'") && page.contains(">40<") && page.contains("'mary'"), page);
		// A second add for the same List with another auditor must not return the
		// onload='Update();' success page; genHtml( marks the page that comes back instead.
		assertTrue(set(browser, "A", "2", "10").contains("genHtml("), "the same workstep cannot be added twice");

		set(browser, "M", "", "70");
		page = settings(browser);
		assertTrue(page.contains(">70<") && page.contains("'mary'"), "only the percentage changed: " + page);

		set(browser, "D", "", "");
		assertTrue(settings(browser).contains("No audit"));
	}

	@Test
	public void viewAuditShowsTheAuditsOfTheUser() throws Exception
	{
		WebAppHarness.Browser browser = UserListTest.login("admin");
		String page = browser.get("/users/viewaudit/viewaudit.jsp?UsersLength=2&UserIndex=2&Position=0");
		assertTrue(page.contains("'Claims-000003'") && page.contains("'Claims-000005'") && page.contains("Rejected"), page);
		// indexOf equal to lastIndexOf proves the registration number appears exactly once,
		// although the user may have several audits of it.
		assertTrue(page.indexOf("'Claims-000003'") == page.lastIndexOf("'Claims-000003'"), "the audits of one work item are grouped");
		// User 3, at Position 1 of the same two-user list, has no audits.
		assertTrue(browser.get("/users/viewaudit/viewaudit.jsp?UsersLength=2&UserIndex=3&Position=1").contains("No audit"));
	}
}
