package com.garlevel.wfmonitor.general;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** Change password, from the options window and at a login with an expired password. */
public class PasswordTest
{
	private static String login(WebAppHarness.Browser browser, String user, String password) throws Exception
	{
		return browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", user, "Password", password, "UserExist", "N");
	}

	@Test
	public void changesThePasswordOfTheLoggedInUser() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		WebAppHarness.Browser browser = harness.browser();
		assertTrue(login(browser, "pwuser", "pwuser").contains("main_frameset.jsp"));
		assertTrue(browser.get("/general/password/changepass.jsp").contains("changepassprocess.jsp"));

		String refused = browser.post("/general/password/changepassprocess.jsp", "txtOldPassword", "wrong", "txtPassword", "secret1",
			"txtConfirmPassword", "secret1", "Login", "");
		assertTrue(refused.contains("trychangepass.jsp?Login=N&Success=N"), refused);
		assertTrue(browser.get("/general/password/trychangepass.jsp?Login=N&Success=N&Message=").contains("The password could not be changed"));

		String changed = browser.post("/general/password/changepassprocess.jsp", "txtOldPassword", "pwuser", "txtPassword", "secret1",
			"txtConfirmPassword", "secret1", "Login", "");
		assertTrue(changed.contains("trychangepass.jsp?Login=N&Success=Y"), changed);

		assertTrue(login(harness.browser(), "pwuser", "pwuser").contains("Invalidlogin.jsp"), "the old password no longer works");
		assertTrue(login(harness.browser(), "pwuser", "secret1").contains("main_frameset.jsp"), "the new one does");
	}

	@Test
	public void anExpiredPasswordIsChangedAtLogin() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		WebAppHarness.Browser browser = harness.browser();
		assertTrue(login(browser, "pwexpired", "pwexpired").contains("changepass.jsp?Login=Y"));
		assertTrue(browser.get("/general/password/changepass.jsp?Login=Y").contains("name=\"Login\" value=\"Y\""));

		String changed = browser.post("/general/password/changepassprocess.jsp", "txtOldPassword", "pwexpired", "txtPassword", "secret2",
			"txtConfirmPassword", "secret2", "Login", "Y");
		assertTrue(changed.contains("trychangepass.jsp?Login=Y&Success=Y"), changed);
		assertTrue(browser.get("/general/password/trychangepass.jsp?Login=Y&Success=Y").contains("login.jsp?UserName=pwexpired"));

		assertTrue(login(harness.browser(), "pwexpired", "secret2").contains("main_frameset.jsp"));
	}
}
