package com.garlevel.wfmonitor.general;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** Change password, from the options window and at a login with an expired password; the seeded store is reloaded afterwards. */
public class PasswordTest
{
	/**
	 * Posts UserExist=N every time and returns main.jsp's answer, whose text shows the result:
	 * main_frameset.jsp, Invalidlogin.jsp or the changepass.jsp redirect.
	 */
	private static String login(WebAppHarness.Browser browser, String user, String password) throws Exception
	{
		return browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", user, "Password", password, "UserExist", "N");
	}

	@Test
	public void changesThePasswordOfTheLoggedInUser() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		try
		{
			WebAppHarness.Browser browser = harness.browser();
			assertTrue(login(browser, "mary", "mary").contains("main_frameset.jsp"));
			assertTrue(browser.get("/general/password/changepass.jsp").contains("changepassprocess.jsp"));

			// An empty Login marks a change made from the options window; the reply redirects to
			// trychangepass.jsp with Login=N and Success N or Y.
			String refused = browser.post("/general/password/changepassprocess.jsp", "txtOldPassword", "wrong", "txtPassword", "secret1",
				"txtConfirmPassword", "secret1", "Login", "");
			assertTrue(refused.contains("trychangepass.jsp?Login=N&Success=N"), refused);
			assertTrue(browser.get("/general/password/trychangepass.jsp?Login=N&Success=N&Message=").contains("The password could not be changed"));

			String changed = browser.post("/general/password/changepassprocess.jsp", "txtOldPassword", "mary", "txtPassword", "secret1",
				"txtConfirmPassword", "secret1", "Login", "");
			assertTrue(changed.contains("trychangepass.jsp?Login=N&Success=Y"), changed);

			// Each check uses a new browser, so no cookie from the session whose password changed
			// is sent.
			assertTrue(login(harness.browser(), "mary", "mary").contains("Invalidlogin.jsp"), "the old password no longer works");
			assertTrue(login(harness.browser(), "mary", "secret1").contains("main_frameset.jsp"), "the new one does");
		}
		finally
		{
			// The restart must be in finally so that mary's seeded password comes back even when
			// an assertion above fails.
			harness.restartServer();
		}
	}

	@Test
	public void anExpiredPasswordIsChangedAtLogin() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		try
		{
			WebAppHarness.Browser browser = harness.browser();
			// Login=Y comes back in the redirect and in the form's hidden field, and a successful
			// change links to the login page with peter's name filled in.
			assertTrue(login(browser, "peter", "peter").contains("changepass.jsp?Login=Y"));
			assertTrue(browser.get("/general/password/changepass.jsp?Login=Y").contains("name=\"Login\" value=\"Y\""));

			String refused = browser.post("/general/password/changepassprocess.jsp", "txtOldPassword", "wrong", "txtPassword", "secret2",
				"txtConfirmPassword", "secret2", "Login", "Y");
			assertTrue(refused.contains("trychangepass.jsp?Login=Y&Success=N"), refused);
			String changed = browser.post("/general/password/changepassprocess.jsp", "txtOldPassword", "peter", "txtPassword", "secret2",
				"txtConfirmPassword", "secret2", "Login", "Y");
			assertTrue(changed.contains("trychangepass.jsp?Login=Y&Success=Y"), changed);
			assertTrue(browser.get("/general/password/trychangepass.jsp?Login=Y&Success=Y").contains("login.jsp?UserName=peter"));

			assertTrue(login(harness.browser(), "peter", "secret2").contains("main_frameset.jsp"));
		}
		finally
		{
			harness.restartServer();
		}
	}
}
