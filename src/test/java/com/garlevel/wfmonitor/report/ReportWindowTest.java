/*
 * Walks the administrator's path from login to a report's date page, checking at each step that
 * the page links to the next one. The main frameset carries the report folders and documents, and
 * the report window reads them from its opener. The folder toggles and the Generate buttons must
 * appear, the report script maps the delay report to its frameset, and that frameset loads the
 * shared date page.
 */
package com.garlevel.wfmonitor.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** The administrator's report window: the report folders and documents, and the report period page. */
public class ReportWindowTest
{
	@Test
	public void administratorGetsTheReportFoldersAndTheirDocuments() throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		String main = browser.login("admin", "admin");
		// When the user already has a session elsewhere, the login page asks for confirmation;
		// posting again with UserExist=N takes that session over.
		if (main.contains("confirmLogin()"))
			main = browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "admin", "Password", "admin", "UserExist", "N");
		String frameset = browser.get("/login/main_frameset.jsp");
		assertTrue(frameset.contains("FolderList[1] = new FolderInfo(\"") && frameset.contains("DocList[1] = new DocumentInfo(\""),
			"the administrator's main window holds the report folders of the document store: " + frameset);
		String window = browser.get("/report/report_frameset.jsp?AdminFlag=Y");
		assertTrue(window.contains("window.opener.parent.FolderList") && window.contains("report_main.jsp?AdminFlag=Y"), window);
		assertTrue(browser.get("/report/report_main.jsp?AdminFlag=Y").contains("toggle(\"1\")"));
		assertTrue(browser.get("/report/report.jsp?index=1").contains("Generate("));
		assertTrue(browser.get("/omniflow/scripts/report.js").contains("\"delay\", \"delay/delay_frameset.jsp\""),
			"the document's comment Delay names the delay report");
		// The date page is shared by the reports, so it is reached by a relative path one folder
		// up.
		assertTrue(browser.get("/report/delay/delay_frameset.jsp").contains("../report_datedisplay.jsp"));
		String dates = browser.get("/report/report_datedisplay.jsp");
		assertTrue(dates.contains("report_setvalue.js") && dates.contains("onload=\"SetVal();\""), dates);
	}
}
