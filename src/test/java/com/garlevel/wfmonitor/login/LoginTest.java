/*
 * Exercises login, the main window and logout through the same pages a browser calls, and judges
 * each outcome by markers in the returned HTML. A successful login is recognised by a reference to
 * main_frameset.jsp. A user already logged in from another browser gets a page calling
 * confirmLogin(), and sending main.jsp again with UserExist N takes over that session. Logout is
 * checked by the toolbar in the same browser no longer showing the user's full name.
 */
package com.garlevel.wfmonitor.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** Log in, the main window, log out, through the pages as the browser calls them. */
public class LoginTest
{
	@Test
	public void logsInToTheMainWindowAndOut() throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		String main = browser.login("admin", "admin");
		// An admin session left by an earlier test makes browser.login return the confirmation
		// page. The direct post then takes that session over, so the test does not depend on test
		// order.
		if (main.contains("confirmLogin()"))
			main = browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "admin", "Password", "admin", "UserExist", "N");
		assertTrue(main.contains("main_frameset.jsp"), main);
		String frameset = browser.get("/login/main_frameset.jsp");
		assertTrue(frameset.contains("queues_frameset.jsp"), "an administrator starts on the queue view");
		assertTrue(frameset.contains("System Administrator"), "the user's name is in the title");
		assertTrue(browser.get("/general/toolbar.jsp").contains("System Administrator"));

		// DisconnectFlag true is sent so that the session itself ends, which the toolbar check
		// after logout relies on.
		String logout = browser.post("/logout/logout.jsp", "DisconnectFlag", "true");
		assertTrue(logout.contains("logout.html"), logout);
		assertFalse(browser.get("/general/toolbar.jsp").contains("System Administrator"), "the session is gone after logout");
	}

	@Test
	public void aClientThatNamesNoLanguageLogsInWithTheDefaultTexts() throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		// With the browser's language cleared, the toolbar is expected to show the default welcome
		// text.
		browser.language = null;
		String main = browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "john", "Password", "john", "UserExist", "N");
		assertTrue(main.contains("main_frameset.jsp"), main);
		assertTrue(browser.get("/general/toolbar.jsp").contains("welcome to"));
	}

	@Test
	public void wrongPasswordGivesTheInvalidLoginPage() throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		String page = browser.login("john", "wrong");
		assertTrue(page.contains("Invalidlogin.jsp"), page);
		assertFalse(page.contains("main_frameset.jsp"));
	}

	@Test
	public void aSecondLoginIsAskedAndMayTakeOver() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		// The first browser's login leaves mary's session open, which is what makes the second
		// browser's login ask for confirmation.
		harness.browser().login("mary", "mary");
		WebAppHarness.Browser second = harness.browser();
		String page = second.login("mary", "mary");
		assertTrue(page.contains("confirmLogin()"), "a user who is logged in elsewhere is asked first");
		page = second.post("/login/main.jsp", "EngineName", second.cabinetOption(), "UserName", "mary", "Password", "mary", "UserExist", "N");
		assertTrue(page.contains("main_frameset.jsp"), page);
		// mary is not an administrator, so her frameset opens the report menu with AdminFlag N
		// instead of the queue view.
		assertTrue(second.get("/login/main_frameset.jsp").contains("report_frameset.jsp?AdminFlag=N"), "a user who is not an administrator gets the report menu");
	}
}
