/*
 * Drives the work-item pages over HTTP and checks their HTML, saved files and effects on the
 * workflow server. Each test restarts the server first, most of them through admin(), so it starts
 * from the seeded items whatever earlier tests changed. reloadStore restarts the server once more
 * after the class. search posts criteria to the list page as name/value pairs, and row gives the
 * link text by which a result row is found in a page. Values that hold several parts, such as an
 * item and its workitem id, are joined with SEP1.
 */
package com.garlevel.wfmonitor.workitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Work items: search, the work-item window, reassign, priority, ad hoc routing, unlock, through the pages. */
public class WorkitemTest
{
	/**
	 * Joins the parts of one value the pages read as a list, e.g. "Claims-000002" + SEP1 + "1" for
	 * an item and its workitem id.
	 */
	static final String SEP1 = "\u00B6";
	static final String SEP2 = "\u00A4";

	/** A fresh stand-in (the seeded items) and an administrator logged in. */
	static WebAppHarness.Browser admin() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		harness.restartServer();
		WebAppHarness.Browser browser = harness.browser();
		String main = browser.login("admin", "admin");
		// Unlike the user-list login helper, this does not check the answer to either post.
		if (main.contains("confirmLogin()"))
			browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "admin", "Password", "admin", "UserExist", "N");
		return browser;
	}

	/** Leaves the seeded items as they were for the tests that come after. */
	@AfterAll
	static void reloadStore() throws Exception
	{
		WebAppHarness.get().restartServer();
	}

	/** The list page as search_top's dataForm posts it. */
	static String search(WebAppHarness.Browser browser, String... criteria) throws Exception
	{
		// The flag comes first and the criteria follow in pairs, so a call with no criteria posts
		// only the flag, as pagesThroughTheResult does.
		String[] form = new String[criteria.length + 2];
		form[0] = "WorkitemProcessFlag";
		form[1] = "Y";
		System.arraycopy(criteria, 0, form, 2, criteria.length);
		return browser.post("/workitems/view/wi_center.jsp", form);
	}

	/** A row of the list (its registration number links to the item's history). */
	static String row(String regNo)
	{
		// Every listed row carries this call, so finding the string shows the item is in the
		// result; the closing quote and parenthesis keep one number from matching a longer one.
		return "ProcessAudit1('" + regNo + "')";
	}

	@Test
	public void searchesByProcessQueueDatesAndSorts() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// For Claims items in queue ClaimsReview, 000001, 000002 and 000004 are expected; 000003
		// and any Loans item are not.
		String page = search(browser, "WorkitemProcessDefName", "Claims", "WorkitemQueueName", "ClaimsReview");
		assertTrue(page.contains(row("Claims-000001")) && page.contains(row("Claims-000002")) && page.contains(row("Claims-000004")), page);
		assertFalse(page.contains(row("Claims-000003")) || page.contains("ProcessAudit1('Loans-"));
		assertTrue(page.contains("loadOptFrame2()"), "the action bar is loaded under a result");

		// The range is sent as two quoted bounds separated by a comma, and the upper bound ends at
		// 23:59:59 so the whole of 15 November counts.
		page = search(browser, "WorkitemCreatedDateRange", "'2026-11-01' , '2026-11-15 23:59:59'", "WorkitemIntroducedByUser", "john");
		assertTrue(page.contains(row("Claims-000002")), page);
		assertFalse(page.contains(row("Claims-000001")) || page.contains(row("Claims-000003")), "outside the dates or introduced by another user");

		// The name holds both kinds of quote, so the hidden field can only carry it back unchanged
		// if both are escaped (&quot; and &#39;).
		page = search(browser, "WorkitemAssignedToUser", "Ann \"A\" O'Brien");
		assertTrue(page.contains("name=\"WorkitemAssignedToUser\" value=\"Ann &quot;A&quot; O&#39;Brien\""), "the next batch asks for the same name: " + page);

		// The order is checked by where each row's link first appears in the page: 000003, then
		// 000002, then 000004.
		page = search(browser, "WorkitemOrderBy", "1", "WorkitemSortOrder", "D");
		assertTrue(page.indexOf(row("Claims-000003")) < page.indexOf(row("Claims-000002")) && page.indexOf(row("Claims-000002")) < page.indexOf(row("Claims-000004")),
			"highest priority first");

		// Item 000002 combined with state 6 gives an empty list, shown by the "No workitems
		// matched" text.
		page = search(browser, "RegistrationNumber", "Claims-000002", "WorkitemStateId", "6");
		assertTrue(page.contains("No workitems matched"), "contradictory criteria match nothing: " + page);
	}

	@Test
	public void searchesOnProcessData() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// Fields are named variable___type, and the suffix becomes the Type of the query; only
		// fields with a value are used, so the built XML holds Amount alone.
		String page = browser.post("/workitems/search/query_center2.jsp", "ProcessDefId", "1", "Amount___3", "8400", "Customer___10", "",
			"ClaimDate___8", "", "Search", "Y");
		// the process variables come from WFGetProcessVariables of the processes area
		assertTrue(page.contains("runSearch()"), page);
		// The page passes the query URL-encoded to decode_utf8 as processDataXml; the regex keeps
		// the text between the quotes, and URLDecoder turns it back into the XML.
		String xml = java.net.URLDecoder.decode(page.replaceAll("(?s).*processDataXml = decode_utf8\\('([^']*)'.*", "$1"), "UTF-8");
		assertEquals("<Query><Name>Amount</Name><Type>3</Type><Value>8400</Value></Query>", xml);
		// Sent back as WorkitemQueryList, the XML finds the Claims item with Amount 8400 (000002)
		// and not 000001.
		page = search(browser, "WorkitemProcessDefName", "Claims", "WorkitemQueryList", xml);
		assertTrue(page.contains(row("Claims-000002")), page);
		assertFalse(page.contains(row("Claims-000001")));

		// A date field alone builds a query of its own, which finds 000003.
		page = browser.post("/workitems/search/query_center2.jsp", "ProcessDefId", "1", "ClaimDate___8", "19/11/2026");
		xml = java.net.URLDecoder.decode(page.replaceAll("(?s).*processDataXml = decode_utf8\\('([^']*)'.*", "$1"), "UTF-8");
		assertTrue(search(browser, "WorkitemQueryList", xml).contains(row("Claims-000003")), "a date typed as DD/MM/YYYY is searched");
	}

	@Test
	public void pagesThroughTheResult() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		harness.restartServer();
		// A MonitoringBatchSize of 2 for user 2 (john, who logs in below) is added after the
		// restart, since a later restart would reload the store without it.
		Map pref = new LinkedHashMap();
		pref.put("user", "2");
		pref.put("name", "MonitoringBatchSize");
		pref.put("batchsize", "2");
		harness.wfServer().getStore().add("preference", pref);
		WebAppHarness.Browser browser = harness.browser();
		browser.login("john", "john");
		String page = search(browser);
		assertTrue(page.contains(row("Claims-000001")) && page.contains(row("Claims-000002")) && !page.contains(row("Claims-000003")), page);
		assertTrue(page.contains("WorkitemBatch('N')"), "a next batch is offered");
		// The next batch is asked from the last row of the first one (Claims-000002, workitem 1)
		// as batch 1 of 7; the answer shows rows 3 - 4 and offers a previous batch.
		page = browser.post("/workitems/view/wi_center.jsp", "WorkitemBatchOption", "N", "WorkitemLastValue", "Claims-000002",
			"WorkitemProcessInstId", "Claims-000002", "WorkitemWorkitemId", "1", "BatchNo", "1", "TotalCount", "7");
		assertTrue(page.contains(row("Claims-000003")) && page.contains(row("Claims-000004")) && !page.contains(row("Claims-000002")), page);
		assertTrue(page.contains("WorkitemBatch('P')") && page.contains("3 - 4"), page);
	}

	@Test
	public void savesTheSearchResult() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// Filtered on queue LoanDesk, the tab-separated file holds Loans-000001 with its queue and
		// no Claims item.
		String file = browser.post("/workitems/view/savesearchresult.jsp", "WorkitemQueueName", "LoanDesk");
		assertTrue(file.contains("Loans-000001\tLoanDesk"), file);
		assertFalse(file.contains("Claims-"));
	}

	/** A process's workstep (view_display sends state "all") and a user's items of a process (users_center_text sends workstep -1). */
	@Test
	public void listsTheItemsOfAWorkstepAndOfAUserInAProcess() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// ProcessStateId=all with workstep 3 lists the items at that workstep whatever their
		// state: 000001 and 000002, not 000004.
		String page = browser.get("/workitems/view/wi_center.jsp?ProcessStateDate=N&WorkitemProcessDefId=1&flag=R&ProcessStateId=all&WorkitemActivityId=3");
		assertTrue(page.contains(row("Claims-000001")) && page.contains(row("Claims-000002")) && !page.contains(row("Claims-000004")), page);
		// Workstep -1 covers every workstep of process 2, limited to the items assigned to john.
		page = browser.get("/workitems/view/wi_center.jsp?WorkitemProcessDefId=2&WorkitemActivityId=-1&WorkitemFixedAssignedToUser=john");
		assertTrue(page.contains(row("Loans-000001")) && !page.contains(row("Claims-000001")), page);
	}

	@Test
	public void offersTheWorkstepsOfTheChosenProcess() throws Exception
	{
		// With ActivityListCallFlag=Y only the worksteps of Loans are offered: Assess is listed,
		// and Review from Claims is not.
		String page = admin().get("/workitems/search/search_general1.jsp?ActivityProcessDefName=Loans&ActivityListCallFlag=Y");
		assertTrue(page.contains("decode_utf8('Assess')") && !page.contains("decode_utf8('Review')"), page);
	}

	@Test
	public void showsTheWorkitemWindowHistoryAndLinkedItems() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		String frameset = browser.get("/workitems/view/wiframeset.jsp?QueueName=ClaimsReview");
		assertTrue(frameset.contains("wi_top.jsp?") && frameset.contains("wi_center.jsp?"), frameset);
		String top = browser.get("/workitems/view/wi_top.jsp?ShowAll=Y&ProcessListCallFlag=N&ActivityListCallFlag=N&StateListCallFlag=N");
		assertTrue(top.contains("name=\"refreshForm\"") && top.contains("FetchWorkitems()"), top);

		// Claims-000005's history shows its Review step and the MissingDocument exception raised
		// there.
		String history = browser.get("/workitems/view/wi_audit_display.jsp?RegistrationNumber=Claims-000005");
		assertTrue(history.contains("At Review") && history.contains("MissingDocument") && history.contains("Raised at Review"), history);

		// Claims-000001 is linked to Claims-000005, whose row opens that item's history through
		// ProcessAudit.
		String linked = browser.get("/workitems/view/wi_linked.jsp?ProcessInstanceId=Claims-000001");
		assertTrue(linked.contains("ProcessAudit('Claims-000005')"), linked);

		String report = browser.post("/workitems/view/saveworkitemreport.jsp", "RegistrationNumber", "Claims-000001");
		assertTrue(report.startsWith("Workitem History: Claims-000001") && report.contains("At Review"), report);
	}

	@Test
	public void reassignsAWorkitem() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// AssignedTo is a single space here, and the target is user id 3, who shows as mary below;
		// on success the page closes the window and builds no error page with genStartHtml.
		String page = browser.post("/workitems/reassign/reassign_process.jsp", "RegNo", "Claims-000004", "WorkitemId", "1",
			"AssignedTo", " ", "TargetUser", "3");
		assertTrue(page.contains("closeWin();") && !page.contains("genStartHtml()"), page);
		assertTrue(search(browser, "WorkitemAssignedToUser", "mary").contains(row("Claims-000004")), "the item shows under the new user");
		String report = browser.post("/workitems/view/saveworkitemreport.jsp", "RegistrationNumber", "Claims-000004");
		assertTrue(report.contains("admin") && report.contains("mary"), "the reassignment is in the item's history: " + report);

		// User id 99 does not exist, so the page builds its error HTML instead of closing.
		page = browser.post("/workitems/reassign/reassign_process.jsp", "RegNo", "Claims-000004", "WorkitemId", "1", "AssignedTo", "mary",
			"TargetUser", "99");
		assertTrue(page.contains("genStartHtml()"), "an unknown user fails: " + page);
	}

	@Test
	public void changesThePriority() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// No priority-4 search holds Claims-000004 before the change, so the later match can only
		// come from the change.
		assertFalse(search(browser, "WorkitemPriorityId", "4").contains(row("Claims-000004")));
		// Two items in one request: the registration numbers and the workitem ids are each joined
		// by SEP1 and paired by position.
		String page = browser.post("/workitems/changepriority/changepriority_process.jsp", "RegNo", "Claims-000004" + SEP1 + "Loans-000002",
			"WorkitemId", "1" + SEP1 + "1", "Priority", "4");
		assertTrue(page.contains("closeWin();"), page);
		page = search(browser, "WorkitemPriorityId", "4");
		assertTrue(page.contains(row("Claims-000004")) && page.contains(row("Loans-000002")), "the new priority shows: " + page);
	}

	@Test
	public void unlocksALockedWorkitemOnly() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// RegNoList pairs the item with its workitem id and is URL-encoded for the query string;
		// success refreshes the form without going to unlockerror.jsp.
		String page = browser.get("/workitems/view/unlock.jsp?RegNoList=" + java.net.URLEncoder.encode("Claims-000002" + SEP1 + "1", "UTF-8"));
		assertTrue(page.contains("refreshForm()") && !page.contains("unlockerror.jsp"), page);
		assertFalse(search(browser, "WorkitemLockedByUser", "mary").contains(row("Claims-000002")), "no longer locked");

		// Unlocking the same item again fails, so the page goes to unlockerror.jsp with the item
		// paired with code 300, which the error page shows as "The workitem is not locked."
		page = browser.get("/workitems/view/unlock.jsp?RegNoList=" + java.net.URLEncoder.encode("Claims-000002" + SEP1 + "1", "UTF-8"));
		assertTrue(page.contains("unlockerror.jsp") && page.contains("Claims-000002" + SEP1 + "300"), page);
		page = browser.get("/workitems/view/unlockerror.jsp?SuccessList=&RefreshFlag=false&ErrorList="
			+ java.net.URLEncoder.encode("Claims-000002" + SEP1 + "300", "UTF-8"));
		assertTrue(page.contains("The workitem is not locked."), page);
	}

	@Test
	public void routesAWorkitemAdHoc() throws Exception
	{
		WebAppHarness.Browser browser = admin();
		// AdhocData pairs the item with its workitem id; the item moves from Review to workstep 4,
		// Approve.
		String page = browser.post("/workitems/adhocrouting/setadhocrouting.jsp", "ActivityProcessDefId", "1", "AdhocData",
			"Claims-000001" + SEP1 + "1", "TargetActivity", "4", "TargetActivityName", "Approve", "PrevActivityName", "Review");
		assertTrue(page.contains("refreshFlag = true") && page.contains("closeWin();"), page);
		page = search(browser, "WorkitemActivityId", "4");
		assertTrue(page.contains(row("Claims-000001")), "the item moved to the chosen workstep: " + page);

		// Claims-000005 is a completed item, so routing it answers with "cannot be routed".
		page = browser.post("/workitems/adhocrouting/setadhocrouting.jsp", "ActivityProcessDefId", "1", "AdhocData",
			"Claims-000005" + SEP1 + "1", "TargetActivity", "4", "TargetActivityName", "Approve", "PrevActivityName", "Exit");
		assertTrue(page.contains("cannot be routed"), "a completed item is not routed: " + page);
	}
}
