/*
 * Drives the registration tool's pages against the running server and checks the effect through
 * the login page's cabinet list. Both tests take the cabinet configuration from WFConfiguration
 * before acting and write it back in finally, so a registered or removed cabinet does not leak
 * into other tests. The first test registers a cabinet, logs in to it and expects a second
 * registration to be refused. The second test plants a cabinet directly in the configuration, then
 * unregisters it first as a user without administrator rights and then as admin.
 */
package com.garlevel.wfmonitor.general;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;
import com.garlevel.wfmonitor.util.WFConfiguration;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Cabinet registration and unregistration through the registration tool's pages; the registry is put back afterwards. */
public class RegistrationTest
{
	@Test
	public void registersACabinetThatTheLoginPageThenOffers() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		Properties saved = WFConfiguration.getCabConf();
		try
		{
			WebAppHarness.Browser browser = harness.browser();
			browser.get("/wfregistration/register_top.jsp");
			String connect = browser.get("/wfregistration/jtsconnect.jsp?jtsip=127.0.0.1&jtsport=" + harness.serverPort);
			assertTrue(connect.contains("value=\"archive\u00A4N\u00A4oracle\""), "the server's cabinets are listed: " + connect);
			assertTrue(connect.contains("value=\"1\u00A4Main\" selected") && connect.contains("value=\"1\u00A4Vol1\""), "and the image server's site and volume");

			// The form repeats the values that jtsconnect just offered, with OPType R. It is sent
			// unchanged again at the end to check the duplicate case.
			String[] form = { "JTSIP", "127.0.0.1", "JTSPort", "" + harness.serverPort, "CabinetName", "archive", "CabType", "N",
				"DataBaseType", "oracle", "SiteId", "1", "SiteName", "Main", "VolId", "1", "VolName", "Vol1", "UserName", "admin",
				"Password", "admin", "Encoding", "UTF-8", "OPType", "R" };
			String done = browser.post("/wfregistration/registercabinet.jsp", form);
			assertTrue(done.contains("register.jsp") && !done.contains("CAB_ALREADY_REGISTERED"), done);

			Matcher option = Pattern.compile("<option value='([^']*\u00ACarchive)'").matcher(browser.get("/login/login.jsp"));
			assertTrue(option.find(), "the new cabinet is offered at login");
			String main = harness.browser().post("/login/main.jsp", "EngineName", option.group(1), "UserName", "admin", "Password", "admin", "UserExist", "N");
			assertTrue(main.contains("main_frameset.jsp"), main);

			// A second registration of the same cabinet must produce the already-registered alert
			// rather than a success page.
			assertTrue(browser.post("/wfregistration/registercabinet.jsp", form).contains("alert(CAB_ALREADY_REGISTERED)"));
		}
		finally
		{
			WFConfiguration.setCabConf(saved);
		}
	}

	@Test
	public void unregistersACabinetForAnAdministratorOnly() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		Properties saved = WFConfiguration.getCabConf();
		try
		{
			// Copying wfcabinet's $JTS entry to archive$JTS and adding archive with its database
			// type makes archive look registered without a registration round trip.
			Properties props = WFConfiguration.getCabConf();
			props.setProperty("archive$JTS", props.getProperty("wfcabinet$JTS"));
			props.setProperty("archive", "oracle");
			WFConfiguration.setCabConf(props);

			WebAppHarness.Browser browser = harness.browser();
			String top = browser.get("/wfregistration/unregister_top.jsp?CabinetName=archive");
			assertTrue(top.contains("<option value=\"archive\" selected>"), top);
			String[] form = { "CabinetName", "archive", "JTSIP", "127.0.0.1", "JTSPort", "" + harness.serverPort, "OPType", "U",
				"UserName", "john", "Password", "john" };
			assertTrue(browser.post("/wfregistration/unregister_process.jsp", form).contains("john does not have administrator rights"));
			assertTrue(browser.get("/login/login.jsp").contains("\u00ACarchive'"), "a user who is not an administrator unregisters nothing");

			// Indices 9 and 11 of the form hold the UserName and Password values, so the retry is
			// sent as admin with everything else unchanged.
			form[9] = "admin";
			form[11] = "admin";
			String done = browser.post("/wfregistration/unregister_process.jsp", form);
			assertTrue(done.contains("Cabinet archive unregistered") && done.contains("unregister_top.jsp"), done);
			assertFalse(browser.get("/login/login.jsp").contains("archive"), "the cabinet is no longer offered at login");
			// A non-null wfcabinet$JTS shows that unregistering archive left the other cabinet's
			// entry in place.
			assertTrue(WFConfiguration.getCabConf().getProperty("wfcabinet$JTS") != null, "the other cabinet stays");
		}
		finally
		{
			WFConfiguration.setCabConf(saved);
		}
	}
}
