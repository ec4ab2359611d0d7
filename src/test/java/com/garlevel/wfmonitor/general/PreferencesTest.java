/*
 * Checks that a batch size saved through the preferences pages comes back on a later login. One
 * browser logs in as admin, opens setpreference.jsp and sends BatchSize 15 to closepref.jsp. A
 * second browser then logs in and expects the preference page to carry that value with the
 * already-set flag. The server is restarted in finally, so later tests see the seeded preferences
 * even when an assertion fails.
 */
package com.garlevel.wfmonitor.general;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** The preferences window saves the batch size, which the next login brings back; the seeded store is reloaded afterwards. */
public class PreferencesTest
{
	private static String login(WebAppHarness.Browser browser) throws Exception
	{
		// UserExist N goes straight to main.jsp, so an admin session left open elsewhere does not
		// stop the login; the response body is returned for the frameset check.
		return browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "admin", "Password", "admin", "UserExist", "N");
	}

	@Test
	public void savesTheBatchSizeForTheNextLogin() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		try
		{
			WebAppHarness.Browser browser = harness.browser();
			assertTrue(login(browser).contains("main_frameset.jsp"));
			assertTrue(browser.get("/general/setpreference.jsp").contains("action = \"closepref.jsp\""));
			String closed = browser.get("/general/closepref.jsp?ObjectName=MonitoringBatchSize&ObjectType=M&ObjectId=null&Operation=I&BatchSize=15");
			assertTrue(closed.contains("window.top.close()"), closed);

			WebAppHarness.Browser next = harness.browser();
			assertTrue(login(next).contains("main_frameset.jsp"));
			String page = next.get("/general/setpreference.jsp");
			assertTrue(page.contains("var strBatchsize = '15';") && page.contains("var bPrefAlready = true;"), page);
		}
		finally
		{
			harness.restartServer();
		}
	}
}
