/*
 * Follows a non-administrator's report menu from the main frameset to every report page it names.
 * Regexes pull the FolderInfo and DocumentInfo entries out of the frameset's script. Each folder
 * name, URL-decoded, must have its two tab images, and each document's page, decoded and put under
 * /report/, must answer 200. The totals fix the menu at three folders and thirteen documents. The
 * last checks follow the report window's frames down to a folder's Generate button.
 */
package com.garlevel.wfmonitor.report2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The report menu of a user who is not an administrator: main_frameset reads the "Workflow Reports" folder
 * of the document store into FolderList, report_frameset?AdminFlag=N shows the folders as tabs, report.jsp
 * their documents; each document names the report page it opens, and each folder has its tab images.
 */
public class ReportMenuTest
{
	@Test
	public void theReportFoldersAndTheirDocumentsLeadToTheReports() throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		String main = browser.login("john", "john");
		// When the login page asks to confirm an existing session, posting with UserExist=N takes
		// it over.
		if (main.contains("confirmLogin()"))
			browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "john", "Password", "john", "UserExist", "N");
		String frameset = browser.get("/login/main_frameset.jsp");
		assertTrue(frameset.contains("report_frameset.jsp?AdminFlag=N"), frameset);

		// Group 1 is the folder index and group 2 its URL-encoded name inside decode_utf8; a name
		// containing a single quote would not match.
		Matcher folders = Pattern.compile("FolderList\\[(\\d+)\\] = new FolderInfo\\(\"\\d+\", decode_utf8\\('([^']*)'\\)").matcher(frameset);
		int count = 0;
		while (folders.find())
		{
			count++;
			// Names are encoded with + for spaces, as in 'Participant+Processing+Report', and
			// URLDecoder turns them back before they are used in the image path.
			String name = URLDecoder.decode(folders.group(2), "UTF-8");
			for (String variant : new String[] { "_bl.gif", "_gr.gif" })
			{
				browser.get("/omniflow/en_us/images/tab_" + name + variant);
				// status holds the HTTP status of the last request, so it is read right after each
				// get.
				assertEquals(200, browser.status, "tab image of folder " + name + variant);
			}
		}
		assertEquals(3, count, "the folders Monitoring, Participants and Status: " + frameset);

		// Group 1 is the report's name and group 2 its page below /report/, e.g.
		// partproc%2Fpartproc_frameset.jsp decodes to partproc/partproc_frameset.jsp.
		Matcher documents = Pattern.compile("new DocumentInfo\\(\"\\d+\", decode_utf8\\('([^']*)'\\), decode_utf8\\('([^']*)'\\)\\)").matcher(frameset);
		int reports = 0;
		while (documents.find())
		{
			reports++;
			String page = URLDecoder.decode(documents.group(2), "UTF-8");
			browser.get("/report/" + page);
			assertEquals(200, browser.status, URLDecoder.decode(documents.group(1), "UTF-8") + " opens " + page);
		}
		assertEquals(13, reports, "the reports of parts 1 and 2 that the menu offers");
		assertTrue(frameset.contains("decode_utf8('Participant+Processing+Report'), decode_utf8('partproc%2Fpartproc_frameset.jsp')"), frameset);

		assertTrue(browser.get("/report/report_frameset.jsp?AdminFlag=N").contains("report_main.jsp?AdminFlag=N"));
		assertTrue(browser.get("/report/report_main.jsp?AdminFlag=N").contains("toggle("));
		assertTrue(browser.get("/report/report.jsp?index=2").contains("Generate("));
	}
}
