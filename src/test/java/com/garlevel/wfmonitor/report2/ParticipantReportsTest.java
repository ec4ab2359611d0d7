package com.garlevel.wfmonitor.report2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The participant reports of November 2026 as their windows ask for them (table, chart, saved file), with
 * the figures the seeded history gives: mary processed Claims-000005 and -000003 at Review (2700 and 2820
 * minutes there) and -000005 at Approve (1670); john did the six Scan and Introduction steps. The stand-in is
 * restarted first, so that what other tests changed does not count.
 */
public class ParticipantReportsTest
{
	private static final String NOVEMBER = "ReportDuration=&StartDate=2026-11-01&EndDate=2026-11-30&StartTime=00:00:00&EndTime=23:59:59";
	private static final String SEP1 = "\u00B6";
	private static final String SEP2 = "\u00A4";

	private static WebAppHarness.Browser browser;

	@BeforeAll
	public static void logIn() throws Exception
	{
		WebAppHarness harness = WebAppHarness.get();
		harness.restartServer();
		browser = harness.browser();
		String main = browser.login("john", "john");
		if (main.contains("confirmLogin()"))
			main = browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", "john", "Password", "john", "UserExist", "N");
		assertTrue(main.contains("main_frameset.jsp"), main);
	}

	@Test
	public void partialProcessingTimeShowsEachUserAtTheWorkstep() throws Exception
	{
		String frameset = browser.post("/report/partproc/partproc_display_frameset.jsp", "ProcessName", "Claims 1", "ProcessDefId", "1",
			"ActivityId", "3", "ActivityName", "Review", "ReportDuration", "", "StartDate", "2026-11-01", "EndDate", "2026-11-30",
			"StartTime", "00:00:00", "EndTime", "23:59:59");
		assertTrue(frameset.contains("partproc_display.jsp?ProcessName=Claims+1&ProcessDefId=1"), frameset);
		String query = "/report/partproc/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ActivityId=3&ActivityName=Review&ReportType=*&Option=Exact&Count=0&" + NOVEMBER;
		String table = text(browser.get(String.format(query, "partproc_display")));
		assertTrue(table.contains("decode_utf8('mary'),30)); document.write(getShortName('2',30)); document.write(isNaN(parseFloat('5520'))"), table);
		assertFalse(table.contains("'john'"), "john processed nothing at Review");
		chart(browser.get(String.format(query, "partproc_graph")));
		String saved = browser.get(String.format(query, "savepartprocreport") + "&DateTime=2026-12-10+12:00:00");
		assertTrue(saved.contains("mary\t2\t2760.0\t2760.0"), saved);

		String october = browser.get(String.format(query, "partproc_display").replace("2026-11-", "2026-10-"));
		assertTrue(october.contains("No data exists for the selected criteria."), "a period without work shows no data");
	}

	@Test
	public void participantAverageTimeShowsTheUserAtEachWorkstep() throws Exception
	{
		String query = "/report/pat/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ActivityId=&ActivityName=&UserName=mary&UserList=3&ReportType=*&GraphSize=600&" + NOVEMBER;
		String table = text(browser.get(String.format(query, "pat_display")));
		assertTrue(table.contains("decode_utf8('Review'),30)); document.write(getShortName(decode_utf8('2'),30)); document.write(isNaN(parseFloat('5520'))"), table);
		assertTrue(table.contains("decode_utf8('Approve'),30)); document.write(getShortName(decode_utf8('1'),30)); document.write(isNaN(parseFloat('1670'))"), table);
		assertFalse(table.contains("'Scan'"), "mary processed nothing at Scan");
		chart(browser.get(String.format(query, "pat_graph")));
		String saved = browser.get(String.format(query, "savepatreport") + "&DateTime=2026-12-10+12:00:00");
		assertTrue(saved.contains("Review\t2\t2760.0\t2760.0"), saved);
	}

	@Test
	public void lastMonthEndsOnTheDateTheScriptSendsWithItsZeroBasedMonth() throws Exception
	{
		// the report scripts send today as y-m-d with JavaScript's month (October = 9 ... here 10 = November)
		String query = "/report/pat/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ActivityId=&ActivityName=&UserName=mary&UserList=3&ReportType=*"
			+ "&GraphSize=600&ReportDuration=Month&StartDate=&EndDate=2026-10-30&StartTime=00:00:00&EndTime=23:59:59";
		for (String page : new String[] { "pat_display", "pat_graph" })
			assertTrue(text(browser.get(String.format(query, page))).contains("From 30/10/2026 00:00:00 to 30/11/2026 23:59:59"), page);
		assertTrue(browser.get(String.format(query, "savepatreport") + "&DateTime=2026-12-10+12:00:00").contains("From:30/10/2026\tTo: 30/11/2026"));
	}

	@Test
	public void processHistoryCountsPerWeek() throws Exception
	{
		String frameset = browser.post("/report/process_history/process_historyreport_frameset.jsp", "ProcessName", "Claims 1",
			"ProcessDefId", "1", "ActivityId", "", "ActivityName", "", "ReportType", "W", "ReportDuration", "", "StartDate", "2026-11-01",
			"EndDate", "2026-11-30", "StartTime", "00:00:00", "EndTime", "23:59:59", "Introduced", "Y", "Completed", "Y", "Aborted", "N",
			"Entered", "N", "Expired", "N", "Processed", "N", "Count", "2");
		assertTrue(frameset.contains("process_history_display.jsp?ActivityName=&ProcessName=Claims+1&ProcessDefId=1"), frameset);
		String query = "/report/process_history/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ActivityId=&ActivityName=&ReportType=W&Introduced=Y&Completed=Y&Aborted=N&Entered=N&Expired=N&Processed=N&Count=2&" + NOVEMBER;
		String table = text(browser.get(String.format(query, "process_history_display")));
		assertTrue(table.contains("Week Introduced Completed From 01/11/2026 to 07/11/2026 2 1 From 08/11/2026 to 14/11/2026 1 0 From 15/11/2026 to 21/11/2026 1 0"), table);
		chart(browser.get(String.format(query, "process_history_graph")));
		String saved = browser.get(String.format(query, "saveprocesshistoryreport") + "&DateTime=2026-12-10+12:00:00");
		assertTrue(saved.contains("Process: Claims 1") && saved.contains("From 01/11/2026 to 07/11/2026\t2\t1"), saved);

		String workstep = text(browser.get(String.format(query, "process_history_display").replace("ActivityId=&", "ActivityId=3&")
			.replace("Introduced=Y&Completed=Y", "Introduced=N&Completed=N").replace("Entered=N", "Entered=Y").replace("Processed=N", "Processed=Y")
			.replace("ReportType=W", "ReportType=*")));
		assertTrue(workstep.contains("Processed Entered Workstep From 01/11/2026 to 30/11/2026 2 4"), "at Review: " + workstep);
	}

	@Test
	public void userPerformanceCountsProcessedWorkitemsPerWeek() throws Exception
	{
		String query = "/report/user_performance/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ActivityId=&ActivityName=&UserName=mary&UserList=3&ReportType=W&GraphSize=600&" + NOVEMBER;
		String table = text(browser.get(String.format(query, "userperformance_display")));
		assertTrue(table.contains("From 01/11/2026 to 07/11/2026 2 From 08/11/2026 to 14/11/2026 0 From 15/11/2026 to 21/11/2026 0 From 22/11/2026 to 28/11/2026 1"), table);
		chart(browser.get(String.format(query, "userperformance_graph")));
		String saved = browser.get(String.format(query, "saveuserperfreport") + "&DateTime=2026-12-10+12:00:00");
		assertTrue(saved.contains("From 22/11/2026 to 28/11/2026\t1"), saved);
		assertTrue(browser.get("/report/user_performance/user_performance_frameset.jsp").contains("user_performance_top.jsp"));
		assertTrue(browser.get("/report/user_performance/user_performance_top.jsp").contains("name=\"USERIndex\""));
		String center = browser.post("/report/user_performance/user_performance_center.jsp", "SelectedProcess", "1" + SEP1 + "Claims+1",
			"ActivityProcessDefId", "1", "SelectedActivity", "3" + SEP1 + "Manager's check");
		assertTrue(center.contains("<option value=\"3" + SEP1 + "Review\">") && center.contains("value == '3" + SEP1 + "Manager\\u0027s check'"), center);
	}

	@Test
	public void userComparisonSetsTheUsersSideBySide() throws Exception
	{
		String names = URLEncoder.encode(URLEncoder.encode("3" + SEP1 + "mary" + SEP2 + "2" + SEP1 + "john", "UTF-8"), "UTF-8");
		String ids = URLEncoder.encode(URLEncoder.encode("3" + SEP1 + "2", "UTF-8"), "UTF-8");
		String query = "/report/userperf_compare/%s.jsp?ProcessName=Claims+1&ProcessDefId=1&ActivityId=&ActivityName=&UserName=" + names
			+ "&UserList=" + ids + "&ReportType=*&Option=Exact&Count=2&" + NOVEMBER;
		String table = text(browser.get(query.replace("%s", "userperf_compare_display")));
		assertTrue(table.contains("decode_utf8('mary'),25)); 3 document.write(isNaN(parseFloat('7190'))"), table);
		assertTrue(table.contains("decode_utf8('john'),25)); 6 document.write(isNaN(parseFloat('2125'))"), table);
		chart(browser.get(query.replace("%s", "userperf_compare_graph")));
		String saved = browser.get(query.replace("%s", "saveusercompreport") + "&DateTime=2026-12-10+12:00:00");
		assertTrue(saved.contains("mary\t3\t2396.67"), "the average in minutes, as the table shows it: " + saved);
	}

	@Test
	public void diversionReportListsCurrentDiversions() throws Exception
	{
		String table = text(browser.get("/report/diversion/diversion_display.jsp?CurrDate=2026-12-10"));
		assertTrue(table.contains("decode_utf8('peter'),20)) document.write(getShortName(decode_utf8('mary'),20)) 01/12/2026 15/01/2027"), table);
		assertFalse(text(browser.get("/report/diversion/diversion_display.jsp?CurrDate=2027-02-01")).contains("'peter'"), "a diversion that has ended is not current");
		String saved = browser.get("/report/diversion/savediversionreport.jsp?CurrDate=2026-12-10");
		assertTrue(saved.contains("peter\tmary\t01/12/2026\t15/01/2027"), saved);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(browser.get("/report/diversion/diversion_display.jsp").contains("name=\"CurrDate\" value=\"" + today + "\""),
			"opened from the menu without a date, the report is as on today");
	}

	@Test
	public void queueAssignmentReportListsTemporaryMembers() throws Exception
	{
		String table = text(browser.get("/report/queueassign/queueassign_display.jsp?CurrDate=2026-12-10"));
		assertTrue(table.contains("decode_utf8('LoanDesk'),20)) document.write(getShortName(decode_utf8('john'),20)) 31/12/2026"), table);
		assertTrue(browser.get("/report/queueassign/queueassign_display.jsp?CurrDate=2027-01-10").contains("No temporary assignment"),
			"an assignment that has ended is not listed");
		String saved = browser.get("/report/queueassign/savequeueassignreport.jsp?CurrDate=2026-12-10");
		assertTrue(saved.contains("LoanDesk\tjohn\t31/12/2026"), saved);
	}

	@Test
	public void queueAssignmentReportOpenedFromTheMenuIsAsOnToday() throws Exception
	{
		WebAppHarness.Browser admin = WebAppHarness.get().browser();
		admin.post("/login/main.jsp", "EngineName", admin.cabinetOption(), "UserName", "admin", "Password", "admin", "UserExist", "N");
		String[] tills = { "3", "2025-12-05 23:59:59", "4", "2099-12-31 23:59:59" };	// mary's has ended, peter's goes on
		for (int i = 0; i < tills.length; i += 2)
			assertTrue(admin.post("/queue/add/addusers_to_queue_process.jsp", "Queue", "1", "Userlist", tills[i], "AssignmentType", "T",
				"AssignTillDate", tills[i + 1], "UserOperationMode", "A").contains("window.close()"));
		Matcher center = Pattern.compile("src=\"(queueassign_display.jsp[^\"]*)\"").matcher(browser.get("/report/queueassign/queueassign_frameset.jsp"));
		assertTrue(center.find());
		String table = text(browser.get("/report/queueassign/" + center.group(1)));
		admin.post("/queue/add/addusers_to_queue_process.jsp", "Queue", "1", "Userlist", "3" + SEP1 + "4", "AssignmentType", "P", "UserOperationMode", "D");
		assertTrue(table.contains("decode_utf8('Intake'),20)) document.write(getShortName(decode_utf8('peter'),20)) 31/12/2099"), table);
		assertFalse(table.contains("'mary'"), "an assignment that has ended is left out: " + table);
	}

	@Test
	public void processDefinitionSummaryListsTheWorksteps() throws Exception
	{
		String frameset = browser.get("/report/process_def_summary/process_def_summary_frameset.jsp");
		assertTrue(frameset.contains("processdef_title.jsp"));
		assertTrue(browser.get("/report/process_def_summary/processdef_title.jsp").contains("Process Definition Report"));
		String center = text(browser.get("/report/process_def_summary/process_def_summary_center.jsp?ProcessDefId=1"));
		assertTrue(center.contains("decode_utf8('Approve'),15)); Custom 0 48 1 2 1"), "Approve: one conditional stream of two, the exceptions interface: " + center);
		assertTrue(center.contains("decode_utf8('Exit'),15)); Exit 0 N/A"), center);
		assertTrue(browser.get("/report/process_def_summary/processdefoption.jsp").contains("action=\"saveprocessdefreport.jsp\" target=\"report_blank\""));
		String saved = browser.get("/report/process_def_summary/saveprocessdefreport.jsp?ProcessDefId=1");
		assertTrue(saved.contains("Claims1.0") && saved.contains("Review\tCustom\t0\t48"), saved);
	}

	private static String text(String page)
	{
		return page.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
	}

	/** The graph page shows a chart image written under the charts folder. */
	private static void chart(String page) throws Exception
	{
		Matcher m = Pattern.compile("src=\"/omniflow/(charts/[^\"]+\\.jpg)\"").matcher(page);
		assertTrue(m.find(), page);
		File image = new File(new File("src/main/omniflow"), m.group(1));
		assertTrue(ImageIO.read(image).getWidth() > 100, image.getPath());
	}
}
