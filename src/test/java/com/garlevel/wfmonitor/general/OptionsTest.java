/*
 * Logs in as admin, loads the options window and options.js, and checks that every
 * onclick="name()" handler is defined in the script and that every quoted /processmanager URL in
 * the script answers 200 without the error text. The counts of 8 links and 7 windows fix how many
 * the administrator's window offers.
 */
package com.garlevel.wfmonitor.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Each link of the options window has its function in options.js, and each window it opens answers. */
public class OptionsTest
{
	@Test
	public void everyLinkOpensAWindowThatAnswers() throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "admin", "Password", "admin", "UserExist", "N");
		String options = browser.get("/general/options.jsp");
		String script = browser.get("/omniflow/scripts/options.js");

		// Only handlers written exactly as onclick="name()" with no arguments are found and
		// counted.
		Matcher link = Pattern.compile("onclick=\"(\\w+)\\(\\)").matcher(options);
		int links = 0;
		while (link.find())
		{
			String function = link.group(1);
			assertTrue(script.contains("function " + function + "("), function);
			links++;
		}
		assertEquals(8, links, "help and the seven windows of an administrator");

		// Each quoted URL in the script is fetched once per occurrence, so a URL written twice
		// would count as two windows.
		Matcher url = Pattern.compile("\"(/processmanager/[^\"]+)\"").matcher(script);
		int windows = 0;
		while (url.find())
		{
			String page = browser.get(url.group(1));
			assertEquals(200, browser.status, url.group(1));
			assertFalse(page.contains("An error occurred"), url.group(1));
			windows++;
		}
		assertEquals(7, windows);
	}
}
