/*
 * Drives the queue pages as admin or mary, and checks queue lists by the names that names() pulls
 * out of them, along with markers in the HTML. login() takes over any open session. addQueue()
 * sends the add-queue form directly, then reads the new queue's id from the queue view; the
 * change, delete and audit tests use that id to address the queue. Tests that depend on the seeded
 * order and counts restart the server first, because other tests here add and delete queues.
 */
package com.garlevel.wfmonitor.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;
import com.garlevel.wfmonitor.util.WFConfiguration;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Queues: the queue view, properties, adding, changing and deleting a queue, preferred queues. */
public class QueueTest
{
	/**
	 * S1 and S2 are the separators used in the lists the pages take. In a changed queue's
	 * QueueUserList, S2 joins the fields of one user and S1 joins users.
	 */
	private static final String S1 = "\u00B6";
	private static final String S2 = "\u00A4";

	/** Logs a user in (taking over a session left elsewhere) and returns the browser. */
	static WebAppHarness.Browser login(String user) throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		String main = browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", user, "Password", user, "UserExist", "N");
		assertTrue(main.contains("main_frameset.jsp"), main);
		return browser;
	}

	/** The queue names of a queue list page, in the order shown. */
	static String names(String page)
	{
		// The names are joined with commas only between entries, so a page without queues gives ""
		// and a single queue gives its bare name, such as "LoanDesk".
		StringBuffer names = new StringBuffer();
		// The pattern captures the decoded-name argument of each QueueProperty call whose first
		// argument is a numeric id. A name that contains a quote would not be captured.
		Matcher m = Pattern.compile("QueueProperty\\('\\d+',decode_utf8\\('([^']*)'\\)").matcher(page);
		while (m.find())
			names.append(names.length() == 0 ? "" : ",").append(m.group(1));
		return names.toString();
	}

	/** Adds a queue through addqueue_process as the add-queue window posts it; returns its id from the queue view. */
	static String addQueue(WebAppHarness.Browser browser, String name, String users, String streams) throws Exception
	{
		// Every queue added here gets type D, reassignment allowed, FilterOption 1 and OrderBy 2,
		// with empty group and filter values. Success is a page that closes its window.
		String page = browser.post("/queue/add/addqueue_process.jsp", "Parent", "Queue", "QueueName", name, "QueueType", "D",
			"QueueDescription", "Made by a test", "QueueUserList", users, "QueueGroupList", "", "QueueStreamList", streams,
			"QueueAllowReassign", "Y", "FilterOption", "1", "FilterValue", "", "OrderBy", "2", "QueueFilter", "");
		assertTrue(page.contains("window.top.close()"), page);
		// The view is narrowed with QueuePrefix set to the new name, so the id can be read from
		// that queue's QueueProperty call.
		page = browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y", "QueuePrefix", name);
		// The name goes into the pattern without quoting, so it must contain no regex
		// metacharacters; the names used here are plain letters.
		Matcher m = Pattern.compile("QueueProperty\\('(\\d+)',decode_utf8\\('" + name + "'\\)").matcher(page);
		assertTrue(m.find(), page);
		return m.group(1);
	}

	@Test
	public void queueViewShowsTheQueuesWithTheirCountsSortedAndAsChart() throws Exception
	{
		// A restart is needed because the expected lists assume exactly the four seeded queues.
		WebAppHarness.get().restartServer();
		WebAppHarness.Browser browser = login("admin");
		String frameset = browser.get("/queue/view/queues_frameset.jsp?Mode=T");
		assertTrue(frameset.contains("name=\"q_top\"") && frameset.contains("name=\"q_top2\"") && frameset.contains("queue_center_text.jsp"), frameset);
		assertTrue(browser.get("/queue/view/queue_top_text.jsp?QueueAssociation=1").contains("Claims 1"), "the processes to filter on");

		String page = browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y", "QueueAssociation", "0");
		assertEquals("ClaimsApproval,ClaimsReview,Intake,LoanDesk", names(page));
		// The link texts carry the counts, and the QueueContents arguments name the list, the
		// queue and the queue id the link opens.
		assertTrue(page.contains("QueueContents('Workitems',decode_utf8('ClaimsReview'),'','S','2');return false;\">3</a>"), "three work items wait in ClaimsReview");
		assertTrue(page.contains("QueueContents('DelayedItems',decode_utf8('ClaimsApproval'),'Y','F','3');return false;\">1</a>"), "one is delayed in ClaimsApproval");

		page = browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y", "QueueOrderBy", "3", "QueueSortOrder", "D");
		assertEquals("LoanDesk,ClaimsReview,Intake,ClaimsApproval", names(page), "sorted by type downwards");
		page = browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y", "QueueProcessDefId", "2");
		assertEquals("Intake,LoanDesk", names(page), "the queues of the process Loans");

		frameset = browser.get("/queue/view/queues_frameset.jsp?Mode=G&ChartType=P");
		assertTrue(frameset.contains("queue_center_graph.jsp?") && frameset.contains("ChartType=P"), frameset);
		page = browser.post("/queue/view/queue_center_graph.jsp", "QueueDataFlag", "Y", "BatchSize", "N", "ChartType", "P");
		Matcher chart = Pattern.compile("<img src=\"(/omniflow/charts/[^\"]+\\.jpg)\"").matcher(page);
		assertTrue(chart.find(), page);
		// The chart URL is mapped back to a file by dropping "/omniflow/" and resolving the rest
		// under graphpath, so /omniflow/charts/x.jpg becomes graphpath/charts/x.jpg. File.length
		// returns 0 for a missing file, which fails the check.
		File image = new File(WFConfiguration.getConfValue("graphpath"), chart.group(1).substring("/omniflow/".length()));
		assertTrue(image.length() > 0, "the chart is drawn under graphpath, served as /omniflow/charts");
	}

	@Test
	public void nextAndPreviousBatchesOfQueues() throws Exception
	{
		WebAppHarness.get().restartServer();
		WebAppHarness.Browser browser = login("admin");
		// With batches of three, the four seeded queues split into a first batch of three and a
		// second batch of one.
		String page = browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y", "BatchSize", "3");
		assertEquals("ClaimsApproval,ClaimsReview,Intake", names(page));
		assertTrue(page.contains("showPrevNext(false,true)"), "only a next batch");
		// The next batch is anchored on the last shown queue, Intake with id 1, and returns
		// LoanDesk alone.
		page = browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y", "BatchSize", "3", "QueueBatchOption", "N",
			"QueueLastValue", "Intake", "QueueLastId", "1");
		assertEquals("LoanDesk", names(page));
		assertTrue(page.contains("showPrevNext(true,false)"), "only a previous batch");
		// The previous batch is anchored on LoanDesk, id 4, which is the first row of the current
		// batch.
		page = browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y", "BatchSize", "3", "QueueBatchOption", "P",
			"QueueLastValue", "LoanDesk", "QueueLastId", "4");
		assertEquals("ClaimsApproval,ClaimsReview,Intake", names(page), "the previous batch, in order");
		assertTrue(page.contains("showPrevNext(false,true)"));
	}

	@Test
	public void queuePropertiesShowTheWorkstepsGroupsAndUsers() throws Exception
	{
		WebAppHarness.Browser browser = login("admin");
		String page = browser.get("/queue/view/queue_prop_frameset.jsp?QueuePropQueueID=3&QueueName=ClaimsApproval&QueuePropCallFlag=Y&QueuePropDataFlag=Y");
		assertTrue(page.contains("decode_utf8('ClaimsApproval')") && page.contains("FIFO"), page);
		assertTrue(page.contains("decode_utf8('Approve')") && page.contains("decode_utf8('Claims')"), "the workstep and its process");
		assertTrue(page.contains("decode_utf8('Supervisors')") && page.contains("decode_utf8('mary')"), "the group and the user");
	}

	@Test
	public void addedQueueAppearsWithItsUsersAndWorksteps() throws Exception
	{
		WebAppHarness.Browser browser = login("admin");
		assertTrue(browser.get("/queue/general/manage_top.jsp").contains("add_queue_frameset.jsp?Parent=Queue"));
		String page = browser.get("/queue/add/add_queue_frameset.jsp?Parent=Queue");
		assertTrue(page.contains("add_queue_gen_frameset.jsp") && page.contains("var Parent = 'Queue'"), page);
		page = browser.get("/queue/add/add_queue_user2.jsp?Option=G&GroupListCallFlag=Y&UserListCallFlag=N");
		assertTrue(page.contains("decode_utf8('Everyone')") && page.contains("decode_utf8('Supervisors')"), "the groups to add");
		page = browser.get("/queue/add/add_queue_user2.jsp?Option=G&UserGroupIndex=-2&UserListCallFlag=Y");
		assertTrue(page.contains("decode_utf8('john')") && page.contains("decode_utf8('mary')"), "the users to add");
		assertTrue(browser.get("/queue/add/add_queue_stream4.jsp?Parent=Queue&Remove=Y").contains("add_queue_def_frameset.jsp"));
		assertTrue(browser.get("/queue/add/add_queue_def_top.jsp?Parent=Queue").contains("writeDefinition()"));

		// The user and stream lists are sent in the add window's own encoding. The checks below
		// expect john and peter as users and Approve.HighValue among the worksteps.
		String id = addQueue(browser, "TestAddedQueue", "2" + S1 + "4" + S2 + "VAR_INT1>0", "5" + S2 + "1" + S2 + "4");
		page = browser.post("/queue/general/manage_center.jsp", "QueueType", "S,D,F,I,N", "QueueDataFlag", "Y");
		assertTrue(page.contains(id + S1 + "TestAddedQueue" + "\u00A7D"), "the queue can be managed");
		page = browser.get("/queue/view/queue_prop_frameset.jsp?QueuePropQueueID=" + id + "&QueueName=TestAddedQueue");
		assertTrue(page.contains("decode_utf8('john')") && page.contains("decode_utf8('peter')"), page);
		assertTrue(page.contains("decode_utf8('Approve.HighValue')"), "the workstep's stream feeds the queue");

		// Sending only the name and type again is enough to get the duplicate-name refusal.
		page = browser.post("/queue/add/addqueue_process.jsp", "Parent", "Queue", "QueueName", "TestAddedQueue", "QueueType", "D");
		assertTrue(page.contains("already exists"), "a second queue of the same name is refused");
	}

	@Test
	public void queuesToManageAndWorkstepsToAddComeInBatches() throws Exception
	{
		WebAppHarness.Browser browser = login("admin");
		assertTrue(browser.get("/queue/general/manage_top.jsp").contains("frames['queuemanage_center'].batch(val)"), "Prev/Next of the top frame");
		String page = browser.post("/queue/add/add_queue_stream2.jsp", "Parent", "Queue", "StreamProcessDefId", "1", "StreamProcessDefName", "Claims 1",
			"StreamListCallFlag", "Y", "StreamBatchOption", "N", "StreamLastValue", "Default\u00F7Review", "StreamLastId", "3");
		assertTrue(page.contains("decode_utf8('Scan')") && page.contains("decode_utf8('Approve.HighValue')"), page);
	}

	@Test
	public void changedQueueShowsAtTheNextLook() throws Exception
	{
		WebAppHarness.Browser browser = login("admin");
		String id = addQueue(browser, "TestChangeQueue", "2" + S1 + "3", "");
		String page = browser.get("/queue/general/manage_bottom.jsp?Option=111");
		assertTrue(page.contains("Add('Property')") && page.contains("Add('AddUser')"), page);
		page = browser.get("/queue/add/add_queue_frameset.jsp?Parent=Property&QueuePropQueueID=" + id + "&QueueName=TestChangeQueue&QueuePropCallFlag=Y&QueuePropDataFlag=Y");
		assertTrue(page.contains("QueueName = decode_utf8(\"TestChangeQueue\")") && page.contains("add_queue_gen_frameset.jsp"), page);

		// Each user is sent as id, S2, name, S2, flag, with users joined by S1: john with D, and
		// mary and peter with I. The properties page then shows mary and peter but not john.
		page = browser.post("/queue/general/changequeue_process.jsp", "Parent", "Property", "QueueId", id, "QueueName", "TestChangedQueue",
			"QueueType", "S", "QueueDescription", "Changed by a test", "QueueAllowReassign", "N", "FilterOption", "1", "OrderBy", "2",
			"QueueUserList", "2" + S2 + "john" + S2 + "D" + S1 + "3" + S2 + "mary" + S2 + "I" + S1 + "4" + S2 + "peter" + S2 + "I",
			"QueueGroupList", "", "QueueStreamList", "");
		assertTrue(page.contains("refreshForm()") && page.contains("window.top.close()"), page);
		page = browser.get("/queue/view/queue_prop_frameset.jsp?QueuePropQueueID=" + id + "&QueueName=x");
		// The description is checked in the form the page prints it, with spaces written as +.
		assertTrue(page.contains("decode_utf8('TestChangedQueue')") && page.contains("Permanent") && page.contains("decode_utf8('Changed+by+a+test')"), page);
		assertTrue(page.contains("decode_utf8('peter')") && page.contains("decode_utf8('mary')") && !page.contains("decode_utf8('john')"), "users added and removed");
	}

	@Test
	public void deletedQueueDisappearsAndAQueueWithWorkItemsCannotBeDeleted() throws Exception
	{
		WebAppHarness.Browser browser = login("admin");
		String id = addQueue(browser, "TestDeleteQueue", "", "");
		// The types S, D and F include D, so the queue just added is offered for deletion.
		String page = browser.get("/queue/delete/deletequeue_center.jsp?QueueType=S,D,F");
		assertTrue(page.contains("value=\"" + id + "\""), "the queue can be chosen for deletion");
		page = browser.post("/queue/delete/deletequeue_process.jsp", "DeleteQueueList", id);
		assertTrue(page.contains("window.top.close()"), page);
		assertFalse(browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y").contains("TestDeleteQueue"), "the queue is gone");

		// Queue 2, ClaimsReview, holds seeded work items, so the deletion is refused with a
		// message and the queue stays listed.
		page = browser.post("/queue/delete/deletequeue_process.jsp", "DeleteQueueList", "2");
		assertTrue(page.contains("ClaimsReview still holds work items"), page);
		assertTrue(browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y").contains("decode_utf8('ClaimsReview')"), "it stays");
	}

	@Test
	public void queueAddedAfterADeletionGetsANewIdAndNotTheDeletedQueuesAudit() throws Exception
	{
		WebAppHarness.Browser browser = login("admin");
		String deleted = addQueue(browser, "TestGoneQueue", "", "");
		assertTrue(browser.post("/queue/delete/deletequeue_process.jsp", "DeleteQueueList", deleted).contains("window.top.close()"));
		String id = addQueue(browser, "TestNextQueue", "", "");
		assertFalse(id.equals(deleted), "a deleted queue's id is not given again");
		// ToDate is the end of today in yyyy-MM-dd HH:mm:ss form, so the audit search covers the
		// queue added moments ago. The search is by the new queue's name and id, so the deleted
		// queue's entries must not appear under it.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String audit = browser.post("/audit/history_center.jsp", "Option", "Q", "OptionValue", "TestNextQueue", "OptionIndex", id,
			"OperationId", "0", "FromDate", "2026-10-01 00:00:00", "ToDate", today + " 23:59:59");
		assertTrue(audit.contains("added the queue 'TestNextQueue'") && !audit.contains("TestGoneQueue"), audit);
	}

	@Test
	public void preferredQueuesAreKeptAndShownPreselected() throws Exception
	{
		WebAppHarness.Browser browser = login("mary");
		assertTrue(browser.get("/queue/prefqueue/prefqueue_center1.jsp?QueueListCallFlag=Y&QueueDataFlag=N").contains("decode_utf8('LoanDesk')"));
		// PreferredQueueList holds queue ids joined by S1. Here 3 and 1 are ClaimsApproval and
		// Intake.
		String page = browser.post("/queue/prefqueue/setprefqueue_process.jsp", "PreferredQueueList", "3" + S1 + "1");
		assertTrue(page.contains("window.close()"), page);
		page = browser.get("/queue/prefqueue/prefqueue_center2.jsp?Option=Top&BatchSize=N&QueueAssociation=1&QueueListCallFlag=Y&QueueDataFlag=N");
		assertTrue(page.contains("AssignToArray('3',decode_utf8('ClaimsApproval'))") && page.contains("AssignToArray('1',decode_utf8('Intake'))"), page);
		assertFalse(page.contains("LoanDesk"));
		// QueueAssociation 1 narrows the queue view to the user's preferred queues, listed in name
		// order.
		page = browser.post("/queue/view/queue_center_text.jsp", "QueueDataFlag", "Y", "QueueAssociation", "1");
		assertEquals("ClaimsApproval,Intake", names(page), "the queue view filtered on the preferred queues");

		// Sending an empty list removes every preferred queue, which leaves mary's preferences as
		// they were before the test.
		browser.post("/queue/prefqueue/setprefqueue_process.jsp", "PreferredQueueList", "");
		page = browser.get("/queue/prefqueue/prefqueue_center2.jsp?Option=Top&BatchSize=N&QueueAssociation=1&QueueListCallFlag=Y&QueueDataFlag=N");
		assertFalse(page.contains("AssignToArray("), "all preferred queues removed");
	}
}
