package com.garlevel.wfmonitor.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** ExternalServlet's options, and the forms that launch the other applications. */
public class ExternalServletTest
{
	private static final String SERVLET = "/servlet/ExternalServlet?Option=";

	/**
	 * Each user's password is the user name, and UserExist=N is posted at the first login, so no
	 * confirmation step follows.
	 */
	private WebAppHarness.Browser loggedIn(String user) throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", user, "Password", user, "UserExist", "N");
		return browser;
	}

	@Test
	public void answersEachOption() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		WebAppHarness.Browser browser = loggedIn("admin");
		assertTrue(browser.get(SERVLET + "GetCabinetList").startsWith("wfcabinet\u00fcmssql$127.0.0.1" + WebAppHarness.SEP7 + harness.serverPort));
		assertEquals("DD/MM/YYYY", browser.get(SERVLET + "DateFormat"));
		assertEquals("UTF-8", browser.get(SERVLET + "Encoding"));
		assertTrue(browser.get(SERVLET + "GetReportXML").contains("<ReportMatrix>"));

		String call = "<?xml version=\"1.0\"?><NGOGetListOfCabinets_Input><Option>NGOGetListOfCabinets</Option></NGOGetListOfCabinets_Input>";
		String reply = browser.postBody(SERVLET + "Execute&JtsIp=127.0.0.1&JtsPort=" + harness.serverPort, "text/xml", call);
		assertTrue(reply.contains("<CabinetName>wfcabinet</CabinetName>"), reply);

		// Opening a socket on port 0 and closing it gives a port with nothing listening, unless
		// something else takes it in the meantime.
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		int closedPort = free.getLocalPort();
		free.close();
		reply = browser.postBody(SERVLET + "Execute&JtsIp=127.0.0.1&JtsPort=" + closedPort, "text/xml", call);
		assertTrue(reply.startsWith("<?xml version=\"1.0\"?><ExternalServlet_Output>") && reply.contains("<MainCode>8001</MainCode>"), reply);

		// This socket does listen, and a background task accepts one connection; if the servlet
		// had connected, the task would be done by the time the reply comes.
		java.net.ServerSocket other = new java.net.ServerSocket(0);
		java.util.concurrent.Future<?> called = java.util.concurrent.CompletableFuture.runAsync(() -> {
			try { other.accept().close(); } catch (java.io.IOException e) { }
		});
		reply = browser.postBody(SERVLET + "Execute&JtsIp=127.0.0.1&JtsPort=" + other.getLocalPort(), "text/xml", call);
		assertTrue(reply.contains("<MainCode>8001</MainCode>"), reply);
		assertFalse(called.isDone(), "no call goes to a server that no cabinet names");
		other.close();
	}

	@Test
	public void launchFormsPostTheUsersSession() throws Exception
	{
		WebAppHarness.Browser browser = loggedIn("mary");
		String toolbar = browser.get("/general/toolbar.jsp");
		String form = toolbar.substring(toolbar.indexOf("<form name=\"LaunchWDForm\""));
		assertTrue(form.contains("action=\"/webdesktop/login/login.jsp\""));
		assertEquals("mary", field(form, "UserName"));
		assertEquals("mary", field(form, "Password"));
		assertEquals("wfcabinet", field(form, "EngineName"));
		// The session id must be all digits and is reused below as the UserDbId field that
		// odadmin.jsp posts.
		String sessionId = field(form, "SessionId");
		assertTrue(sessionId.matches("\\d+"));

		String admin = browser.get("/general/odadmin.jsp");
		assertTrue(admin.matches("(?si).*action=\"http://127\\.0\\.0\\.1:\\d+/admin/ExtendSession\\.jsp\".*"), admin.substring(admin.indexOf("<form")));
		assertEquals(sessionId, field(admin, "UserDbId"));
		String web = browser.get("/general/odweb.jsp");
		assertTrue(web.matches("(?si).*action=\"http://127\\.0\\.0\\.1:\\d+/ExtendSession\\.jsp\".*"), web.substring(web.indexOf("<form")));
		assertEquals("wfcabinet", field(web, "CabinetName"));
	}

	/**
	 * Matches a name attribute followed directly by its double-quoted value attribute, which is
	 * the order the pages write them in.
	 */
	private static String field(String page, String name)
	{
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(m.find(), name);
		return m.group(1);
	}
}
