/*
 * Sets, reads back, refuses a second, replaces and deletes a diversion of mary (user index 3) to
 * user index 1 through an admin session. divert builds the request to the process page, and TOP
 * reopens the diversion page after each step to read the state. The steps depend on each other's
 * results and must run in this order; they end with no diversion left.
 */
package com.garlevel.wfmonitor.users;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** Diversion: set for a date range it is shown when reopened; a second one is refused; it can be replaced and removed. */
public class DiversionTest
{
	private static final String TOP = "/users/setdiversion/setdiversion_top.jsp?DivertUserIndex=3&DivertUserName=mary&UsersLength=1&Position=0";

	private static String divert(WebAppHarness.Browser browser, String option, String from, String to) throws Exception
	{
		// Dates go in as y-M-d without zero padding, with fixed times after an encoded space, so a
		// diversion covers whole days from 00:00:00 to 23:59:00.
		return browser.get("/users/setdiversion/setdiversion_process.jsp?Position=0&Option=" + option + "&DivertUserIndex=3&DivertToUserIndex=1"
			+ "&DivertFromDate=" + from + "%2000:00:00&DivertToDate=" + to + "%2023:59:00&DivertCurrentWorkitemFlag=N");
	}

	@Test
	public void diversionIsSetReplacedAndRemoved() throws Exception
	{
		WebAppHarness.Browser browser = UserListTest.login("admin");
		assertTrue(browser.get(TOP).contains("setDiversion('Set')") && !browser.get(TOP).contains("setDiversion('Delete')"), "no diversion yet");

		assertTrue(divert(browser, "Set", "2027-1-5", "2027-1-20").contains("Reload()"));
		String page = browser.get(TOP);
		// The page shows the dates as dd/MM/yyyy with double spaces around them, which the
		// expected text keeps.
		assertTrue(page.contains("decode_utf8('admin')") && page.contains("From  05/01/2027  to  20/01/2027"), page);
		assertTrue(divert(browser, "Set", "2027-2-1", "2027-2-2").contains("already set"), "a user has one diversion at a time");

		// Update replaces the existing diversion, where Set with the same dates was refused.
		divert(browser, "Update", "2027-2-1", "2027-2-2");
		assertTrue(browser.get(TOP).contains("From  01/02/2027  to  02/02/2027"));

		browser.get("/users/setdiversion/setdiversion_process.jsp?Position=0&Option=Delete&DivertUserIndex=3");
		assertTrue(!browser.get(TOP).contains("setDiversion('Delete')"), "the diversion is gone");
	}
}
