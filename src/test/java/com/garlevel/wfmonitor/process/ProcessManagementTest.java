/*
 * Changes process configuration through the admin pages and reads each result back from the pages
 * that display it. The areas covered are process state, turnaround times, worksteps added to a
 * queue and a queue's variable mapping. Every test logs in through ProcessViewTest.admin() and
 * changes stored data. Nothing is reset between the tests of this class; reloadStore restarts the
 * server once after all of them, so later classes find the seeded data.
 */
package com.garlevel.wfmonitor.process;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Process management: process state, turnaround times, worksteps of queues and the queue variable mapping. */
public class ProcessManagementTest
{
	/**
	 * In the variable mapping data, SEP1 joins the four fields of one mapping and SEP2 joins
	 * mappings: Amt, 4, VAR_INT1, 3 is one entry.
	 */
	static final String SEP1 = "\u00B6";
	static final String SEP2 = "\u00A4";

	/** The tests change processes, streams and mappings: the store is reloaded so that later tests find the seeded data. */
	@AfterAll
	static void reloadStore() throws Exception
	{
		WebAppHarness.get().restartServer();
	}

	@Test
	public void enablesAndDisablesProcesses() throws Exception
	{
		WebAppHarness.Browser browser = ProcessViewTest.admin();
		// DisableList and EnableList carry process ids. Disabling id 2 is checked through the name
		// Loans on the state and view pages.
		String page = browser.post("/process/state/changestateoption.jsp", "DisableList", "2", "EnableList", "");
		assertTrue(page.contains("stateChanged = true"), page);
		assertTrue(browser.get("/process/state/disable.jsp?ProcessState=D").contains("Loans"));
		assertFalse(browser.get("/process/state/enable.jsp?ProcessState=E").contains("Loans"));
		// The pattern allows at most 300 characters between Loans and Disabled, which ties the
		// marker to text close after Loans rather than anywhere on the page.
		assertTrue(browser.post("/process/view/process_center.jsp", "ProcessDataFlag", "Y").matches("(?s).*Loans.{0,300}Disabled.*"));

		// Re-enabling process 2 puts its state back for the tests that follow in this class.
		browser.post("/process/state/changestateoption.jsp", "EnableList", "2");
		assertTrue(browser.get("/process/state/enable.jsp?ProcessState=E").contains("Loans"));
		// An id that names no process gets the does-not-exist message instead of a state change.
		assertTrue(browser.post("/process/state/changestateoption.jsp", "EnableList", "99").contains("The process does not exist"));
	}

	@Test
	public void savesTheTurnaroundTimes() throws Exception
	{
		WebAppHarness.Browser browser = ProcessViewTest.admin();
		// activitydatalist pairs an activity id with its time as id#time. Here activity 10 gets
		// 12, which the bottom page later shows as the input named 10 with value 12.
		String page = browser.post("/process/turnaround/setturnaroundtime.jsp", "ProcessDefId", "3", "ProcessTaTime", "30", "activitydatalist", "10#12");
		assertTrue(page.contains("window.top.close()"), page);
		assertTrue(browser.get("/process/turnaround/process_turnaround_top.jsp").contains("'3" + SEP1 + "30'"), "the process time shows again");
		page = browser.get("/process/turnaround/process_turnaround_bottom.jsp?ActivityProcessDefId=3&ActivityBatchSize=N&ProcessTaTime=30");
		assertTrue(page.contains("name=\"10\" size=\"15\" value=\"12\""), page);
		// A time that is not a number is refused with a message instead of being saved.
		assertTrue(browser.post("/process/turnaround/setturnaroundtime.jsp", "ProcessDefId", "3", "ProcessTaTime", "soon").contains("Invalid turnaround time"));
	}

	@Test
	public void addsTheWorkstepsOfAProcessToAQueue() throws Exception
	{
		WebAppHarness.Browser browser = ProcessViewTest.admin();
		assertTrue(browser.get("/process/manage/manageprocess_top.jsp").contains("'3" + SEP1 + "Leave 2'"));
		String page = browser.post("/process/manage/manageprocess_center.jsp", "StreamProcessDefId", "1", "StreamProcessDefName", "Claims");
		assertTrue(page.contains("Approve.HighValue") && page.contains("ClaimsApproval"), page);
		assertFalse(page.contains("CheckBox4.disabled"), "the stream in no queue can be chosen");

		// The workstep list joins three ids with SEP2. It is URL-encoded for the GET because the
		// separator is not an ASCII character.
		String workstep = "8" + SEP2 + "3" + SEP2 + "10";
		assertTrue(browser.get("/process/manage/addworkstep.jsp?StreamProcessDefId=3&WorkstepList=" + java.net.URLEncoder.encode(workstep, "UTF-8"))
			.contains("value='4' name=\"QueueList\""));
		// The POST adds the same workstep list to queue 4, the id the previous page offered as a
		// QueueList choice.
		page = browser.post("/process/manage/addworkstep_process.jsp", "QueueId", "4", "WorkstepList", workstep);
		assertTrue(page.contains("refreshForm()"), page);
		page = browser.post("/process/manage/manageprocess_center.jsp", "StreamProcessDefId", "3", "StreamProcessDefName", "Leave");
		assertTrue(page.contains("LoanDesk") && page.contains("CheckBox0.disabled = true"), "the workstep now feeds the queue");
	}

	@Test
	public void savesTheVariableMappingOfAQueue() throws Exception
	{
		WebAppHarness.Browser browser = ProcessViewTest.admin();
		String page = browser.post("/process/varmapping/setvarmapping.jsp", "QueueId", "4",
			"Data", "Amt" + SEP1 + "4" + SEP1 + "VAR_INT1" + SEP1 + "3" + SEP2 + "Cust" + SEP1 + "4" + SEP1 + "VAR_STR1" + SEP1 + "10");
		assertTrue(page.contains("The variable mapping has been saved."), page);
		page = browser.get("/process/varmapping/varmapping.jsp?QueueId=4");
		// Both indexOf checks together require Amt to be present and listed before Cust, so the
		// mapping keeps the order in which it was sent.
		assertTrue(page.indexOf("decode_utf8('Amt')") != -1 && page.indexOf("decode_utf8('Amt')") < page.indexOf("decode_utf8('Cust')"), page);
		assertTrue(page.contains("decode_utf8('VAR_STR1')") && page.contains("[\"Type1\"] = '10'"));
		// A second post maps only Amt, this time to Amount. The work-item list of queue 4 is then
		// expected to show the value 25000 through that mapping.
		browser.post("/process/varmapping/setvarmapping.jsp", "QueueId", "4", "Data", "Amt" + SEP1 + "4" + SEP1 + "Amount" + SEP1 + "3");
		page = browser.post("/workitems/view/wi_center.jsp", "QueueId", "4", "QueueVariable", "Y", "DataFlag", "Y", "WorkitemQueueName", "LoanDesk");
		assertTrue(page.contains("EWTableContentstext\">25000</td>"), "the mapped variable's value shows in the queue's work items");

		// An empty Data value is how every mapping of the queue is removed.
		browser.post("/process/varmapping/setvarmapping.jsp", "QueueId", "4", "Data", "");
		assertFalse(browser.get("/process/varmapping/varmapping.jsp?QueueId=4").contains("decode_utf8('Amt')"), "an emptied mapping stays empty");
	}
}
