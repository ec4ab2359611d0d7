/*
 * Builds the HTML page of a process history report: per-period counts of work items introduced,
 * completed, aborted, processed, expired or entered into a workstep, for one process and workstep
 * or for all of them. Each request makes sure a WFSession bean is in the HTTP session and, on the
 * session's first request, loads the locale's resource bundles into it. It then works out the
 * report's date range, fetches the log through WFReport.WFGetProcessLog, splits the range into
 * day, week, month or quarter rows and adds up the returned counts in those rows. Last, it writes
 * the table and a hidden form that the page's script fills from the request parameters and posts
 * to saveprocesshistoryreport.jsp.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;
import java.util.Calendar;
import java.util.GregorianCalendar;

import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * Servlet page whose per-request values are all local to _jspService; the static init flag is its
 * only field.
 */
public class process_0005fhistory_0005fdisplay extends HttpJspBase {


/**
 * Set once by the first request so that _jspx_init runs only once for this class.
 */
private static boolean jspInited = false;

/**
 * Init hook run once, before the first request is served; it does nothing here.
 */
public final void _jspx_init() throws JspException {
}

  /**
   * Renders the whole report in one pass; any Throwable thrown on the way goes to the catch block
   * at the end, which sends it to the error page.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;

  try {


    // The check is repeated inside the lock so that two first requests can't both run _jspx_init.
    if (!jspInited) {
      synchronized (this) {
        if (!jspInited) {
          _jspx_init();
          jspInited = true;
        }
      }
    }
    jspFactory = JspFactory.getDefaultFactory();
    // This charset is only provisional; it is replaced further down by the Encoding value from the
    // session's resource bundle.
    response.setContentType("text/html;charset=ISO-8859-1");
    // Page context with error page /general/errorpage.jsp, session use on, an 8192-byte buffer and
    // auto-flush on; the buffer lets the catch block discard partial output before the error page
    // is shown.
    pageContext = jspFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession	wfsession			=	null;
boolean 			cbean			=	false ;

// Locking the session stops two concurrent requests of one user from each creating a WFSession and
// overwriting the other's.
synchronized (session) {
	wfsession			=	(WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null) {
		cbean			=	true ;
		try {
			// Created by class name through this class's own loader, then stored in session scope
			// so later pages reuse it.
			wfsession	=	(WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			// Both failures end up in the outer catch and reach the error page.
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}

      out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(java.io.File.separator)) {
		strApplicationPath			=	(strApplicationPath + java.io.File.separator);
	}
	// The bundles are cached in the WFSession, so a null general bundle marks the session's first
	// request, and only then is the locale resolved.
	java.util.ResourceBundle genRSB 	= wfsession.getRSB();
	java.util.ResourceBundle errRSB 	= wfsession.getErrRSB();

	String strLocale = "";
	// Resolve the user's locale from the request parameter or the Accept-Language header
	if(genRSB == null)
	{
		// The Locale parameter wins; if it is missing, empty or the text "null", the
		// Accept-Language header is used, and a missing header becomes an empty string.
		strLocale = request.getParameter("Locale");

		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}

	
	Locale userLocale = null;
    // Only the first comma-separated entry counts: "en-US,en" gives "en-US", which splits at the
    // hyphen into Locale("en", "US"); "fr" has no hyphen and gives Locale("fr", "").
    StringTokenizer stl = new StringTokenizer(strLocale, ",");
    if (stl.hasMoreTokens()) {
      strLocale = stl.nextToken();
    }
	int index = strLocale.indexOf("-");
	if (index == -1) {
		userLocale = new Locale(strLocale, "");
	} else {
		userLocale = new Locale(strLocale.substring(0, index), strLocale.substring(index + 1));
	}

		// A missing pmgen or pmerrorCodes bundle makes getBundle throw, which sends the first
		// request to the error page; the casts need both bundles to be properties files.
		PropertyResourceBundle prb = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(prb);
		
		PropertyResourceBundle prb1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(prb1);
		
		// Read back from the session so the locals and the session hold the same bundle objects.
		genRSB 			= wfsession.getRSB();
		errRSB 			= wfsession.getErrRSB();
		
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	
	// The Encoding key of the cached bundle is read on every request and drives both how the
	// request is decoded and the charset of the response.
	String strEncoding		=	genRSB.getString("Encoding") ;
	request.setCharacterEncoding(strEncoding);

	response.setContentType("text/html;charset="+strEncoding);
	// Both headers keep the browser from showing a stored copy of a report built on earlier data.
	response.setHeader("Cache-Control","no-store"); 
	response.setHeader("Pragma","no-cache"); 
      // Exposes the encoding to the page's scripts as the ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding );
      out.write("';\r\n");
      out.write("</script>");
      out.write("\r\n");
	String startDate = "";
	String endDate = "";
	int nMonth = 0;
	int weekDate = 0;
	// weekDate is a Calendar.DAY_OF_WEEK value: 2 (Monday) for Oracle cabinets, 1 (Sunday) for
	// others; subtracting the current weekday and adding it moves a date back to the week's first
	// day.
	if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
		weekDate = 2;
	else
		weekDate = 1;
	String strOption = request.getParameter("ReportType");
	// With no duration the StartDate and EndDate parameters are used as sent; otherwise EndDate is
	// split at its first and last hyphen into year, month and day, and the start is computed back
	// from it.
	if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
	{
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
	}
	else
	{
		String tempDate = request.getParameter("EndDate");
		int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
		int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
		GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
		endDate = WFUtility.convertDateToString(gc);
		if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			// Back a week, then to that week's first day; on a Wednesday (4) a non-Oracle cabinet
			// moves 1 - 4 = -3 days to Sunday, and an Oracle cabinet moves 2 - 4 = -2 days to
			// Monday.
			gc.add(Calendar.DAY_OF_MONTH, -7);
			gc.add(Calendar.DAY_OF_MONTH, -gc.get(Calendar.DAY_OF_WEEK) + weekDate);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			// Back one month to its first day; for weekly rows the start moves further back to a
			// week start so that the first row is a full week.
			gc.add(Calendar.MONTH, -1);
			gc.set(Calendar.DAY_OF_MONTH, 1);
			if(strOption.equalsIgnoreCase("W"))
				gc.add(Calendar.DAY_OF_MONTH, -gc.get(Calendar.DAY_OF_WEEK) + weekDate);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			gc.add(Calendar.MONTH, -3);
			// Back three months, then to the first day of that quarter: a zero-based MONTH of 7
			// gives 7 / 3 * 3 = 6.
			gc = new GregorianCalendar(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) / 3 * 3, 1);
			if(strOption.equalsIgnoreCase("W"))
				gc.add(Calendar.DAY_OF_MONTH, -gc.get(Calendar.DAY_OF_WEEK) + weekDate);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			// Back one year; the start is then lined up with the week, quarter or month start to
			// fit the row type, and daily rows keep the date as it is.
			gc.add(Calendar.YEAR, -1);
			if(strOption.equalsIgnoreCase("W"))
				gc.add(Calendar.DAY_OF_MONTH, -gc.get(Calendar.DAY_OF_WEEK) + weekDate);
			if(strOption.equalsIgnoreCase("Q"))
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) / 3 * 3, 1);
			if(strOption.equalsIgnoreCase("M"))
				gc.set(Calendar.DAY_OF_MONTH, 1);
		}
		// endDate was fixed before these shifts, so only the start moves.
		startDate = WFUtility.convertDateToString(gc);
	}
	String strProcessDefID = request.getParameter("ProcessDefId");
	String strActivityID = request.getParameter("ActivityId");
	String strProcessName = request.getParameter("ProcessName");
	String strActivityName = request.getParameter("ActivityName");
	String startTime = request.getParameter("StartTime");
	String endTime = request.getParameter("EndTime");
	String time = "";
	// An absent, empty or "null" id is sent to the log call as null, and the heading shows the
	// bundle's all-processes label in place of the name.
	if(strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
	{
		strProcessDefID = null;
		strProcessName = genRSB.getString("ALL_PROCESSES_1");
	}
	// Same rule for the workstep: a null id and the all-worksteps label.
	if(strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase(""))
	{
		strActivityID = null;
		strActivityName = genRSB.getString("ALL_WORKSTEPS");
	}
	// the counts in the order the graph and the saved report show them
	String[] strFlags = { request.getParameter("Introduced"), request.getParameter("Completed"), request.getParameter("Aborted"), request.getParameter("Processed"), request.getParameter("Expired"), request.getParameter("Entered") };
	// The three arrays run in parallel: strFlags[i] equal to "Y" turns count i on, strTags[i] is
	// its element in each Result, and strHeaders[i] is the bundle key of its column header.
	String[] strTags = { "NumberIntroduced", "NumberCompleted", "NumberAborted", "NumberProcessed", "NumberExpired", "NumberEnteredinActivity" };
	String[] strHeaders = { "INTRODUCED", "COMPLETED", "ABORTED", "PROCESSED", "EXPIRED", "ENTER_IN_WORKSTEP" };
	int nProcessHistoryMainCode = 0;
	// The session supplies the connection and session values; each end of the range is sent as the
	// date and the time parameter joined by a space, and strOption as the grouping.
	WFXmlResponse processHistoryXmlResponse = new WFXmlResponse(WFReport.WFGetProcessLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID, strActivityID, startDate + " " + startTime, endDate + " " + endTime, strOption, strFlags[0], strFlags[1], strFlags[2], strFlags[3], strFlags[4], strFlags[5]));
	nProcessHistoryMainCode = Integer.parseInt(processHistoryXmlResponse.getVal("MainCode"));
	// A MainCode of 0 goes on, and so does 18; any other positive code becomes a WFException
	// carrying the response's error fields, which reaches the error page.
	if(nProcessHistoryMainCode > 0 && nProcessHistoryMainCode != 18)
	{
		throw new WFException(processHistoryXmlResponse.getVal("MainCode"), processHistoryXmlResponse.getVal("SubErrorCode"), processHistoryXmlResponse.getVal("TypeOfError"), processHistoryXmlResponse.getVal("Subject"), processHistoryXmlResponse.getVal("Description"), "Process History Report");
	}
	// Iterates over the Result elements inside ResultList.
	WFXmlList logList = processHistoryXmlResponse.createList("ResultList", "Result");
	// the periods: the first starts at startDate, each ends a day, a week, a month or a quarter later
	String strReportType = strOption;
	// "*" is sized like a daily report, so the arrays are large enough even though it fills only
	// one row.
	if(strReportType.equalsIgnoreCase("*"))
		strReportType = "D";
	// data[0] holds each row's start date and data[1] its end date; rows are written up to count,
	// so nSize has to cover every period the loop below produces.
	int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility.getDateObject(endDate), strReportType);
	String[][] data = new String[2][nSize];
	int[][] reportData = new int[strTags.length][nSize];
	int count = 0;
	String maxDate = startDate;
	String nextMinDate = startDate;
	// dateXml maps each row's start date, used as an element name, to its row index, so a log
	// entry can be put in its row by looking up its date.
	String dateXml = "<DateList>";
	// Equal start and end dates produce one row that starts and ends on that date.
	if(!WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))
	{
		// Each pass ends a period, clips it to endDate, records it and starts the next one the day
		// after; the loop stops once a period's end reaches endDate.
		while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
		{
			// "*" puts the whole range in one row and leaves the loop.
			if(strOption.equalsIgnoreCase("*"))
			{
				dateXml += "<" + startDate + ">" + count + "</" + startDate + ">\n";
				data[0][count] = startDate;
				data[1][count] = endDate;
				count++;
				break;
			}
			// A daily period ends on the day it starts: for start day X, maxDate is X and the next
			// start is X + 1.
			if(strReportType.equalsIgnoreCase("D"))
				maxDate = nextMinDate;
			else if(strReportType.equalsIgnoreCase("W"))
				maxDate = addWeekToCalendar(nextMinDate, wfsession.getCabType());
			else if(strReportType.equalsIgnoreCase("M"))
				maxDate = WFUtility.addMonthToCalendar(nextMinDate);
			else
				maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
			// The last period is cut short at endDate, so it can be shorter than the others.
			if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
				maxDate = endDate;
			dateXml += "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
			data[0][count] = nextMinDate;
			data[1][count] = maxDate;
			// Starting the next period the day after the end keeps the periods from overlapping.
			nextMinDate = WFUtility.addDayToCalendar(maxDate);
			count++;
		}
	}
	else
	{
		dateXml += "<" + nextMinDate + ">" + 0 + "</" + nextMinDate + ">\n";
		data[0][0] = startDate;
		data[1][0] = startDate;
		count = 1;
	}
	WFXmlResponse dateListXml = new WFXmlResponse(dateXml);
	// Each Result's MinDate is cut to its first 10 characters, the date part, and looked up among
	// the row start dates.
	for(logList.reInitialize(true); logList.hasMoreElements(true); logList.skip(true))
	{
		String strMinDate = logList.getVal("MinDate").substring(0, 10);
		// A date that starts no row gives an empty lookup, and its counts are dropped.
		if(dateListXml.getVal(strMinDate).equals(""))
			continue;
		int nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
		for(int i = 0; i < strTags.length; i++)
		{
			String strTemp = logList.getVal(strTags[i]);
			// Only enabled counts with a value are stored; the rest stay at the array's default of
			// 0.
			if("Y".equalsIgnoreCase(strFlags[i]) && !strTemp.equals(""))
				reportData[i][nDatePos] = Integer.parseInt(strTemp);
		}
	}
	// Localized label of the row type; "*" and D both show the day label.
	String tempStr = strOption;
	if(tempStr.equalsIgnoreCase("W"))
		tempStr = genRSB.getString("WEEK");
	else if(tempStr.equalsIgnoreCase("M"))
		tempStr = genRSB.getString("MONTH");
	else if(tempStr.equalsIgnoreCase("Q"))
		tempStr = genRSB.getString("QUARTER");
	else
		tempStr = genRSB.getString("DAY");
      // From here on the page is written; direction, paths and all text come from the general
      // bundle.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_PROCESS_HISTORY_REPORT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_history.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      // prepareForm copies the criteria into the hidden ProcessForm fields; names go through
      // WFUtility.encode and are decoded in the browser, while every other value is escaped for a
      // single-quoted JavaScript string.
      out.write("';\r\nfunction prepareForm()\r\n{\r\n\tvar frm = document.forms['ProcessForm'];\r\n\tfrm.ActivityName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ActivityName")));
      out.write("');\r\n\tfrm.ProcessName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("');\r\n\tfrm.ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tfrm.ActivityId.value = '");
      out.print(escapeJs(request.getParameter("ActivityId")));
      out.write("';\r\n\tfrm.ReportType.value = '");
      out.print(escapeJs(request.getParameter("ReportType")));
      out.write("';\r\n\tfrm.ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tfrm.StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tfrm.EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\tfrm.Introduced.value = '");
      out.print(escapeJs(request.getParameter("Introduced")));
      out.write("';\r\n\tfrm.Completed.value = '");
      out.print(escapeJs(request.getParameter("Completed")));
      out.write("';\r\n\tfrm.Aborted.value = '");
      out.print(escapeJs(request.getParameter("Aborted")));
      out.write("';\r\n\tfrm.Entered.value = '");
      out.print(escapeJs(request.getParameter("Entered")));
      out.write("';\r\n\tfrm.Expired.value = '");
      out.print(escapeJs(request.getParameter("Expired")));
      out.write("';\r\n\tfrm.Processed.value = '");
      out.print(escapeJs(request.getParameter("Processed")));
      out.write("';\r\n\tfrm.Count.value = '");
      // Count is passed through from the request unchanged; nothing on this page works it out.
      out.print(escapeJs(request.getParameter("Count")));
      out.write("';\r\n\tfrm.DateTime.value = getDateTime();\r\n\tfrm.EndTime.value = '");
      out.print(escapeJs(request.getParameter("EndTime")));
      out.write("';\r\n\tfrm.StartTime.value = '");
      out.print(escapeJs(request.getParameter("StartTime")));
      out.write("';\r\n}\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Process_History_Report.htm\");\r\n}\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_print.gif\" alt=\"");
      out.print(genRSB.getString("PRINT_REPORT"));
      out.write("\" onclick=\"window.print();return false;\" border=\"0\"></a></td>\r\n    <td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_PROCESS_HISTORY_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n    <td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><span class=\"ewlabel\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</span> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <a\r\n        href=\"1\" class=\"EWEnabledLink\" onClick=\"showGraph();return false;\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</a>\r\n    </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strProcessName));
      out.write("'),25));</script></td>\r\n    <td width=\"30%\" height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("WORKSTEP_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strActivityName));
      out.write("'),25));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=2>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write(" &nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;");
      out.print(WFUtility.reverseDate(startDate,genRSB));
      out.write("&nbsp;\r\n");
	// StartTime is shown after the start date if it is given; otherwise EndTime is shown there as
	// well.
	if(startTime != null && !startTime.equalsIgnoreCase("null") && !startTime.equals(""))
		time = startTime;
	else
		time = endTime;
      out.write("\r\n\t");
      // JspWriter prints a null time as the text "null".
      out.print(escapeHtml(time));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;&nbsp;");
      out.print(WFUtility.reverseDate(endDate,genRSB));
      out.write("&nbsp;");
      out.print(escapeHtml(endTime));
      out.write("</td>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("REPORT_TYPE_COLON"));
      out.write(" ");
      out.print(tempStr);
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"5\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<table width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td class=\"EWSubHeaderText\">");
      out.print(tempStr);
      out.write("</td>\r\n");
	// Header cells only for enabled counts, in the same order as the data cells written below.
	for(int i = 0; i < strTags.length; i++)
	{
		if(!"Y".equalsIgnoreCase(strFlags[i]))
			continue;
      out.write("\r\n    <td align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString(strHeaders[i]));
      out.write("</td>\r\n");
	}
      out.write("\r\n  </tr>\r\n");
	// Runs to count, the number of rows the period loop filled, not to nSize.
	for(int number = 0; number < count; number++)
	{
		String strDateRange = WFUtility.reverseDate(data[0][number], genRSB);
		// Daily rows show one date; every other row type, and the single "*" row, show a from-to
		// range.
		if(!strReportType.equalsIgnoreCase("D") || strOption.equalsIgnoreCase("*"))
			strDateRange = genRSB.getString("FROM") + " " + strDateRange + " " + genRSB.getString("TO") + " " + WFUtility.reverseDate(data[1][number], genRSB);
      out.write("\r\n  <tr>\r\n    <td class=\"EWTableContentsText\">");
      out.print(strDateRange);
      out.write("</td>\r\n");
		for(int i = 0; i < strTags.length; i++)
		{
			if(!"Y".equalsIgnoreCase(strFlags[i]))
				continue;
      out.write("\r\n    <td align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContentsNum\">");
      // Zero where no log entry matched the row.
      out.print(reportData[i][number]);
      out.write("</td>\r\n");
		}
      out.write("\r\n  </tr>\r\n");
	}
      out.write("\r\n</table>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_SAVE"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"saveRep();\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // The hidden fields stay empty until prepareForm fills them, and the form posts to
      // saveprocesshistoryreport.jsp.
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n<form name=\"ProcessForm\" action=\"saveprocesshistoryreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"Introduced\" value=\"\">\r\n<input type=\"hidden\" name=\"Completed\" value=\"\">\r\n<input type=\"hidden\" name=\"Aborted\" value=\"\">\r\n<input type=\"hidden\" name=\"Entered\" value=\"\">\r\n<input type=\"hidden\" name=\"Expired\" value=\"\">\r\n<input type=\"hidden\" name=\"Processed\" value=\"\">\r\n<input type=\"hidden\" name=\"Count\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Partial output is dropped so that the error page is not written after half a report.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Forwards to the error page given when the page context was created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, so the page context is always given back to the factory.
      if (jspFactory != null) jspFactory.releasePageContext(pageContext);
    }
  }
  // End of the week that starts on the given date: Saturday (Sunday for Oracle cabinets)
  public static String addWeekToCalendar(String date, String dbType) {
    // Moves to the week's last day: for non-Oracle cabinets Wednesday (4) gains 7 - 4 = 3 days to
    // Saturday, and Sunday gains 6; for Oracle cabinets Wednesday gains 4 to Sunday, and Monday
    // gains 6.
    GregorianCalendar gc1 = WFUtility.getDateObject(date);
    int dayOfWeek = gc1.get(Calendar.DAY_OF_WEEK);
    if (dbType.equalsIgnoreCase("Oracle"))
      gc1.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek + 1);
    else
      gc1.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
    return WFUtility.convertDateToString(gc1);
  }
  // Escapes a value for a single-quoted JavaScript string; null stays null
  private static String escapeJs(String value) {
    if (value == null)
      return null;
    // One pass over the characters; the backslash is doubled so that it can't merge with the next
    // escape.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        // Quotes and angle brackets become hex escapes so the value can't end the quoted string or
        // the script element, so O'Neil turns into O\x27Neil.
        case '\'': sb.append("\\x27"); break;
        case '"': sb.append("\\x22"); break;
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
        case '&': sb.append("\\x26"); break;
        // Line breaks become \r and \n because a raw break would end the JavaScript string.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes a value for HTML text; null stays null
  private static String escapeHtml(String value) {
    if (value == null)
      return null;
    // Replaces the five characters special in HTML text or attributes with entities, so <b> prints
    // as &lt;b&gt;.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        // Each character is handled only once, so an ampersand added by an entity is never escaped
        // again.
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
