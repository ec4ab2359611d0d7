/*
 * Drives each process report of a workflow web application through a logged-in browser for
 * November 2026. It checks the figures in the HTML table, the chart the graph page draws and the
 * tab-separated file the save page writes. One administrator session, opened once after a server
 * restart, is shared by every test. Each test builds one query with a %s slot for the page name,
 * so the display, graph and save pages all receive identical parameters. text flattens a page
 * before the substring checks, and chart follows the image link to the file on disk.
 */
package com.garlevel.wfmonitor.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The process reports of November 2026 as the report windows ask for them (table, chart, saved file),
 * with the figures the seeded history gives. The stand-in is restarted first, so that what other tests
 * changed (turnaround times, queues) does not count. Charts are written under graphpath (src/main/omniflow
 * of the working directory).
 */
public class ProcessReportsTest
{
	/**
	 * The whole month, from midnight on the 1st to 23:59:59 on the 30th, with an empty
	 * ReportDuration next to the explicit dates; the load reports build their own shorter period.
	 */
	private static final String NOVEMBER = "ReportDuration=&StartDate=2026-11-01&EndDate=2026-11-30&StartTime=00:00:00&EndTime=23:59:59";

	private static WebAppHarness.Browser browser;

	@BeforeAll
	public static void logIn() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		// The restart comes before the browser is taken and before login, so the figures come from
		// the seeded history and not from data that other test classes changed.
		harness.restartServer();
		browser = harness.browser();
		// Every later page check depends on this session, so a login that does not reach the main
		// frameset stops the class here.
		assertTrue(browser.login("admin", "admin").contains("main_frameset.jsp"));
	}

	@Test
	public void delayReportCountsDelayedInstancesAndWorkitems() throws Exception
	{
		// Filled in three times below with delay_display, delay_graph and savedelayreport, so the
		// table, the chart and the saved file are computed from the same parameters.
		String query = "/report/delay/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ReportType=M&" + NOVEMBER
			+ "&ActivityProcessDefId=1&ActivityListCallFlag=Y&ActivityBatchSize=N&ActivityDelayCallFlag=Y";
		// Posts the fields the report window sends; the check only needs the display frame's URL,
		// where the space in the process name comes back encoded as a plus.
		String frameset = browser.post("/report/delay/delay_display_frameset.jsp", "ProcessName", "Claims 1", "ProcessDefId", "1",
			"ReportType", "M", "ReportDuration", "", "StartDate", "2026-11-01", "EndDate", "2026-11-30", "StartTime", "00:00:00",
			"EndTime", "23:59:59", "ActivityProcessDefId", "1", "ActivityListCallFlag", "Y", "ActivityDelayCallFlag", "Y");
		assertTrue(frameset.contains("delay_display.jsp?ProcessName=Claims+1&ProcessDefId=1&ReportType=M"), frameset);
		// Flattened by text, so the expected strings use single spaces wherever the HTML had tags,
		// &nbsp; or line breaks.
		String table = text(browser.get(String.format(query, "delay_display")));
		assertTrue(table.contains("Process Instances Completed 1 Delayed Instances 1 Average Delay: 1860"), table);
		// The cell values follow the script call that prints the shortened workstep name, so the
		// expected text starts in the middle of that call; the average is (1740 + 1860) / 2 =
		// 1800.0.
		assertTrue(table.contains("'Review'),15)); 2 2 1800.0"), "two items waited at Review, 1740 and 1860 minutes too long: " + table);
		assertTrue(table.contains("'Scan'),15)); 4 1 1040.0"), table);
		chart(browser.get(String.format(query, "delay_graph")));
		// DateTime is a fixed stamp, so the request is the same on every run; the saved file
		// separates cells with tabs, hence the \t in the expected row.
		String saved = browser.get(String.format(query, "savedelayreport") + "&DateTime=2026-12-10+12:00:00");
		assertTrue(saved.contains("Review\t2\t2\t1800.0"), saved);
	}

	@Test
	public void turnaroundReportAveragesByWeek() throws Exception
	{
		String query = "/report/tat/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ReportType=W&" + NOVEMBER
			+ "&ActivityProcessDefId=1&ActivityListCallFlag=Y&ActivityBatchSize=N";
		String frameset = browser.post("/report/tat/tat_display_frameset.jsp", "ProcessName", "Claims 1", "ProcessDefId", "1",
			"ReportType", "W", "ReportDuration", "", "StartDate", "2026-11-01", "EndDate", "2026-11-30", "StartTime", "00:00:00",
			"EndTime", "23:59:59", "ActivityProcessDefId", "1", "ActivityListCallFlag", "Y", "ActivityBatchSize", "N");
		assertTrue(frameset.contains("tat_display.jsp?ProcessName=Claims+1&ProcessDefId=1&ReportType=W"), frameset);
		// The outer turnaround window must point its centre frame at the process list.
		assertTrue(browser.get("/report/tat/tat_frameset.jsp").contains("tat_center.jsp?ProcessListCallFlag=Y"));
		String table = text(browser.get(String.format(query, "tat_display")));
		// Week 1 runs from 1 to 7 November; its one finished instance took 4740 minutes, the same
		// figure the average processing time test divides by 1.
		assertTrue(table.contains("Week 1 [ From 01/11/2026 to 07/11/2026 ] Process Turnaround Time 4740.0 mins"), table);
		chart(browser.get(String.format(query, "tat_graph")));
		String saved = browser.get(String.format(query, "savetatreport") + "&DateTime=2026-12-10+12:00:00");
		assertTrue(saved.contains("Review\t2700.0"), saved);
		// Scan in week 1: (115 + 360) / 2 = 237.5, which the saved file shows as 238.0.
		assertTrue(saved.contains("Scan\t238.0"), "115 and 360 minutes at Scan in week 1: " + saved);
	}

	@Test
	public void expiryReportCountsExpiredWorkitems() throws Exception
	{
		// The expiry report takes only the process and the period; no workstep parameters are
		// sent.
		String query = "/report/expiry/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ReportType=M&" + NOVEMBER;
		String table = text(browser.get(String.format(query, "expiry_display")));
		// In the flattened table there is no space before "to", unlike in the saved file checked
		// below.
		assertTrue(table.contains("From 01/11/2026to 30/11/2026 3"), table);
		chart(browser.get(String.format(query, "expiry_graph")));
		assertTrue(browser.get(String.format(query, "saveexpiryreport") + "&DateTime=2026-12-10+12:00:00")
			.contains("From 01/11/2026 to 30/11/2026\t3"));
	}

	@Test
	public void exceptionReportCountsRaisedExceptionsOfTheType() throws Exception
	{
		String query = "/report/exception_details/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ExceptionId=1&ExceptionName=MissingDocument&ReportType=W&"
			+ NOVEMBER;
		String table = text(browser.get(String.format(query, "exception_details_display")));
		// ExceptionId and ExceptionName together pick the exception type; the first week has one
		// MissingDocument exception and the second week none.
		assertTrue(table.contains("From 01/11/2026 to 07/11/2026 MissingDocument --> 1 From 08/11/2026 to 14/11/2026 MissingDocument --> 0"), table);
		chart(browser.get(String.format(query, "exception_details_graph")));
		assertTrue(browser.get(String.format(query, "saveexceptionreport") + "&DateTime=2026-12-10+12:00:00")
			.contains("From 01/11/2026 to 07/11/2026\t1"));
	}

	@Test
	public void processLoadReportCarriesTheOpenInstances() throws Exception
	{
		// The load reports sit under process/view and queue/view and take only dates, no times;
		// the process name here is Claims, without the suffix the other reports send.
		String query = "/process/view/%s.jsp?ProcessName=Claims&ProcessDefId=1&ReportType=W&ReportDuration=&StartDate=2026-11-01&EndDate=2026-11-30";
		String table = text(browser.get(String.format(query, "process_load_display")));
		assertTrue(table.contains("From 01/11/2026 to 07/11/2026 2 2 1"), "two created, one completed: " + table);
		// The last bucket is cut at the end of the period, so 29 to 30 November covers two days,
		// not a week.
		assertTrue(table.contains("From 22/11/2026 to 28/11/2026 1 4 0 From 29/11/2026 to 30/11/2026 0 3 0"), "one terminated: " + table);
		chart(browser.get(String.format(query, "process_load_graph")));
		assertTrue(browser.get(String.format(query, "saveprocessloadreport") + "&DateTime=2026-12-10+12:00:00")
			.contains("From 29/11/2026 to 30/11/2026\t0\t3\t0"));
	}

	@Test
	public void queueLoadReportFollowsTheQueuesWorksteps() throws Exception
	{
		// Each weekly row carries three counts for the queue; the checks cover the first two weeks
		// and the short final bucket.
		String query = "/queue/view/%s.jsp?QueueName=ClaimsReview&QueueId=2&ReportType=W&ReportDuration=&StartDate=2026-11-01&EndDate=2026-11-30";
		String table = text(browser.get(String.format(query, "queue_load_display")));
		assertTrue(table.contains("From 01/11/2026 to 07/11/2026 4 3 2 From 08/11/2026 to 14/11/2026 2 1 1"), table);
		assertTrue(table.contains("From 29/11/2026 to 30/11/2026 0 0 0"), table);
		chart(browser.get(String.format(query, "queue_load_graph")));
		assertTrue(browser.get(String.format(query, "savequeueloadreport") + "&DateTime=2026-12-10+12:00:00")
			.contains("From 01/11/2026 to 07/11/2026\t4\t3\t2"));
	}

	@Test
	public void averageProcessingTimeByProcessAndByWorkstep() throws Exception
	{
		// An empty ProcessName and ProcessDefId with ReportType=* ask for the report over all
		// processes; filling them in, as below, switches it to that process's worksteps.
		String all = "/report/avg_process_time/%s.jsp?ProcessName=&ProcessDefId=&ReportType=*&" + NOVEMBER;
		String table = browser.get(String.format(all, "avg_process_time_display"));
		// Kept raw, not flattened, because the average is divided in the browser from the total
		// and the count written as parseFloat arguments.
		assertTrue(table.contains("parseFloat('4740')/parseFloat('1')"), "one Claims instance completed in 4740 minutes: " + table);
		assertTrue(table.contains("ProcessWorkStep("), table);
		String steps = browser.get(String.format(all.replace("ProcessName=&ProcessDefId=", "ProcessName=Claims&ProcessDefId=1"),
			"avg_process_time_display"));
		// For Claims, Review has 5520 minutes over 2 items, which the page divides to 2760.
		assertTrue(steps.contains("parseFloat('5520')/parseFloat('2')"), "Review: 2700 and 2820 minutes: " + steps);
		chart(browser.get(String.format(all, "avg_process_time_graph")));
		// Two tabs sit between the process name and the average, so one cell between them is
		// empty.
		assertTrue(browser.get(String.format(all, "saveavgproctimereport") + "&DateTime=2026-12-10+12:00:00").contains("Claims\t\t4740.0"));
		assertTrue(browser.get("/report/avg_process_time/avg_process_time_top.jsp").contains("Average Processing Time Report"));
	}

	/** The page's text, tags and blanks squeezed to single spaces. */
	private static String text(String page)
	{
		// Tags become spaces so that neighbouring cells stay apart; only the &nbsp; entity is
		// replaced, then runs of whitespace collapse, e.g. "<td>2</td>\n<td>2</td>" gives " 2 2 ".
		return page.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
	}

	/** The graph page shows a chart image written under the charts folder. */
	private static void chart(String page) throws Exception
	{
		// Matches only the exact form <img src="/omniflow/charts/….jpg"> with no other attributes;
		// group 1 is the path below /omniflow.
		Matcher m = Pattern.compile("<img src=\"/omniflow/(charts/[^\"]+\\.jpg)\">").matcher(page);
		assertTrue(m.find(), page);
		// Resolved against the working directory, so the tests have to run from the project root
		// for the image to be found.
		File image = new File(new File("src/main/omniflow"), m.group(1));
		// ImageIO.read returns null when no reader can decode the file, and the test then fails
		// with a NullPointerException instead of this assertion's message.
		assertEquals(true, ImageIO.read(image).getWidth() > 100, image.getPath());
	}
}
