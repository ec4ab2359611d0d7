package com.garlevel.wfmonitor.process;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** The process view: the processes with their counts, sorting and batches; the worksteps and streams lists. */
public class ProcessViewTest
{
	/** Logs the administrator in (taking over a session left elsewhere) and returns the browser. */
	static WebAppHarness.Browser admin() throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		String main = browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "admin", "Password", "admin", "UserExist", "N");
		assertTrue(main.contains("main_frameset.jsp"), main);
		return browser;
	}

	@Test
	public void listsTheProcessesInBatches() throws Exception
	{
		WebAppHarness.get().restartServer();
		WebAppHarness.Browser browser = admin();
		String page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y");
		assertTrue(page.contains("Claims") && page.contains("Loans") && page.contains("Leave"), page);
		assertTrue(page.contains(">4</a>"), "Claims has four active instances");
		assertTrue(page.contains("Disabled"), "Leave is disabled");

		page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y", "ProcessBatchSize", "2");
		assertTrue(page.contains("Claims") && page.contains("Leave") && !page.contains("Loans"), page);
		assertTrue(page.contains("boolNextProcessBatch='true'") && page.contains("boolPrevProcessBatch='false'"));
		page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y", "ProcessBatchSize", "2", "ProcessBatchOption", "N",
			"ProcessLastValue", "Leave", "ProcessLastId", "3");
		assertTrue(page.contains("Loans") && !page.contains("Claims"), page);
		assertTrue(page.contains("boolNextProcessBatch='false'") && page.contains("boolPrevProcessBatch='true'"));
		page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y", "ProcessBatchSize", "2", "ProcessBatchOption", "P",
			"ProcessLastValue", "Loans", "ProcessLastId", "2");
		assertTrue(page.indexOf("Claims") < page.indexOf("Leave") && page.indexOf("Claims") != -1, "the previous batch is shown in order");

		page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y", "ProcessOrderBy", "2", "ProcessSortOrder", "D");
		assertTrue(page.indexOf("Loans") < page.indexOf("Leave") && page.indexOf("Leave") < page.indexOf("Claims"), "sorted by name downwards");
	}

	@Test
	public void listsTheWorkstepsAndStreamsOfAProcess() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		String page = browser.post("/worksteps/view_display.jsp", "IsQueue", "N", "ActivityProcessDefId", "1");
		assertTrue(page.contains("Review") && page.contains("Approve") && !page.contains("Assess"), page);
		page = browser.post("/process/manage/manageprocess_center.jsp", "StreamProcessDefId", "1", "StreamProcessDefName", "Claims");
		assertTrue(page.contains("Approve.HighValue") && page.contains("ClaimsApproval"), page);
		assertFalse(page.contains("CheckBox4.disabled"), "the stream in no queue can be chosen");
	}
}
