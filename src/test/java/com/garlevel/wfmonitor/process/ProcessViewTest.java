/*
 * Reads the process view, process properties and workstep view as admin, and checks content,
 * ordering and batch navigation flags in the returned HTML. admin() logs in with UserExist N, so a
 * session left by another test is taken over; ProcessManagementTest uses it as well. The tests
 * that depend on seeded counts and order restart the server first, because other classes change
 * processes and queues.
 */
package com.garlevel.wfmonitor.process;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** The process view (processes with their counts, sorting, batches, chart), process properties and the workstep view. */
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
		// A restart is needed because this test relies on the seeded process states and counts,
		// for example Leave being disabled.
		WebAppHarness.get().restartServer();
		WebAppHarness.Browser browser = admin();
		assertTrue(browser.get("/process/view/process_frameset.jsp?Mode=T").contains("process_top2.jsp"));
		assertTrue(browser.get("/process/view/process_top2.jsp").contains("function showPrevNext"));
		String page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y");
		assertTrue(page.contains("Claims") && page.contains("Loans") && page.contains("Leave"), page);
		// ">4</a>" is the link text for Claims' count of active instances.
		assertTrue(page.contains(">4</a>"), "Claims has four active instances");
		assertTrue(page.contains("Disabled"), "Leave is disabled");

		// With a batch size of 2 and the default name order, the first batch holds Claims and
		// Leave. Loans falls into the next batch, so only the next flag is true.
		page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y", "ProcessBatchSize", "2");
		assertTrue(page.contains("Claims") && page.contains("Leave") && !page.contains("Loans"), page);
		assertTrue(page.contains("boolNextProcessBatch='true'") && page.contains("boolPrevProcessBatch='false'"));
		// The next batch is asked for by sending the last shown row's name and id, here Leave with
		// id 3. The page then starts after that row and shows Loans, with only a previous batch.
		page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y", "ProcessBatchSize", "2", "ProcessBatchOption", "N",
			"ProcessLastValue", "Leave", "ProcessLastId", "3");
		assertTrue(page.contains("Loans") && !page.contains("Claims"), page);
		assertTrue(page.contains("boolNextProcessBatch='false'") && page.contains("boolPrevProcessBatch='true'"));
		// The previous batch is anchored on the first row of the current batch, Loans with id 2,
		// and must come back in ascending order: Claims before Leave.
		page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y", "ProcessBatchSize", "2", "ProcessBatchOption", "P",
			"ProcessLastValue", "Loans", "ProcessLastId", "2");
		assertTrue(page.indexOf("Claims") < page.indexOf("Leave") && page.indexOf("Claims") != -1, "the previous batch is shown in order");

		// ProcessOrderBy 2 with sort order D orders the rows by name descending, giving Loans,
		// Leave, Claims.
		page = browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y", "ProcessOrderBy", "2", "ProcessSortOrder", "D");
		assertTrue(page.indexOf("Loans") < page.indexOf("Leave") && page.indexOf("Leave") < page.indexOf("Claims"), "sorted by name downwards");

		page = browser.get("/process/view/process_center_graph.jsp?ChartType=B&ProcessBatchSize=N&ProcessDataFlag=Y");
		assertTrue(page.contains("<img src=\"/omniflow/charts/"), page);
	}

	@Test
	public void showsTheProcessProperties() throws Exception
	{
		// The instance counts are passed in the query string, so the page is checked only for the
		// process's name, its worksteps and the per-workstep count.
		String page = admin().get("/process/view/process_properties.jsp?ProcessDefId=2&InstancesStarted=2&InstancesCompleted=0&InstancesDiscarded=0");
		assertTrue(page.contains("decode_utf8('Loans')") && page.contains("decode_utf8('Assess')"), page);
		assertTrue(page.matches("(?s).*Assess.*EWTableContentsNum\">1<.*"), "one work item waits at Assess");
	}

	@Test
	public void showsTheWorkstepsOfAProcessAndOfAQueue() throws Exception
	{
		WebAppHarness.get().restartServer();
		WebAppHarness.Browser browser = admin();
		String frames = browser.get("/worksteps/viewstatus_frameset.jsp?ProcessId=1&ProcessName=Claims&ProcessVersion=1&QueueId=-1");
		assertTrue(frames.contains("view_display.jsp?ActivityProcessDefId=1&ActivityQueueId=null"), frames);
		// Ordered by column 3 descending in batches of two, the first batch holds Review and then
		// Approve and leaves Scan for later. For that reason only a next-batch link is offered.
		String page = browser.post("/worksteps/view_display.jsp", "IsQueue", "N", "ActivityProcessDefId", "1", "ActivityOrderBy", "3",
			"ActivitySortOrder", "D", "ActivityBatchSize", "2");
		assertTrue(page.indexOf("Review") != -1 && page.indexOf("Review") < page.indexOf("Approve") && !page.contains("Scan"), page);
		assertTrue(page.contains("NewActivityBatch('N')") && !page.contains("NewActivityBatch('P')"), "more worksteps follow");
		assertTrue(page.contains("showResult('3','1'"), "a workstep's items open the work-item window");
		// Sending the same activity id that showResult receives lists the items at that workstep
		// across all process states.
		String items = browser.post("/workitems/view/wi_center.jsp", "WorkitemProcessDefId", "1", "flag", "R", "ProcessStateId", "all", "ProcessStateDate", "N",
			"WorkitemActivityId", "3");
		assertTrue(items.contains("Claims-000001") && items.contains("Claims-000002") && !items.contains("Claims-000004"), items);

		// With IsQueue Y, the view lists the worksteps that feed queue 2 instead of a process's
		// worksteps, and its links open wiframeset.jsp.
		page = browser.post("/worksteps/view_display.jsp", "IsQueue", "Y", "ActivityQueueId", "2");
		assertTrue(page.contains("Scan") && page.contains("Review") && !page.contains("Approve"), page);
		assertTrue(page.contains("wiframeset.jsp"));
	}
}
