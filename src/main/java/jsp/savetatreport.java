/*
 * Produces a downloadable turnaround-time report for a workflow process, as tab-separated text. It
 * resolves the report window from the request, fetches the activity list and then the turnaround
 * log from the workflow engine through WFProcess and WFReport, and splits the window into day,
 * week, month or quarter periods. Engine results are placed into per-period arrays by matching
 * each result's start date to a period. The text is written straight to the response writer as an
 * attachment. Any Exception in that flow is instead reported as an HTML page that shows the
 * message in a script alert. The per-session WFSession bean carries the engine connection details
 * and the locale resource bundles that every step reads.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.GregorianCalendar;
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

public class savetatreport extends HttpJspBase {

/**
 * Moves a date forward to the last day of its week and returns it as a string. DAY_OF_WEEK runs
 * from 1 (Sunday) to 7 (Saturday). For a Wednesday (4), the "Oracle" branch adds 8-4=4 days and
 * lands on Sunday; every other dbType adds 7-4=3 days and lands on Saturday. This matches the week
 * start chosen by weekDate in _jspService.
 */
public static String addWeekToCalendar(String strDate,String dbType){
	GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
	int dayOfWeek = gc1.get(GregorianCalendar.DAY_OF_WEEK);
			if(dbType.equalsIgnoreCase("Oracle"))
				gc1.add(GregorianCalendar.DATE, 7-dayOfWeek+1);
			else
				gc1.add(GregorianCalendar.DATE, 7-dayOfWeek);
	return WFUtility.convertDateToString(gc1);
	}

  /**
   * Set once _jspx_init has run, so the check below calls it only once for all requests.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      if (_jspx_inited == false) {
        // The flag is checked again inside the lock so that two requests racing past the first
        // check cannot both run _jspx_init.
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uncaught throwables are later passed to handlePageException, which uses the error page
      // named here. The page has a session and an 8192-character auto-flushing output buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

out.write("\r\n\r\n");



out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

WFSession wfsession = null;
boolean _jspx_specialwfsession = false;
// Lock on the session so that concurrent requests from one session create and store at most one
// WFSession bean.
synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
	if (wfsession == null){
		_jspx_specialwfsession = true;
		try {
                wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			// This and the ServletException below escape to the outer Throwable handler, which
			// hands them to the error page.
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}

out.write("\r\n");


request.getSession().setAttribute("UserName", "UserName");
		
String strApplicationPath = pageContext.getServletContext().getRealPath("/");

if(!strApplicationPath.endsWith(File.separator)) 
{
	strApplicationPath	+= File.separator;
}

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale="";
// The bundles are loaded only the first time for a session; later requests reuse the ones kept in
// wfsession.
if(genRSB==null)
{
	strLocale = request.getParameter("Locale");

	// A "Locale" parameter wins unless it is missing, empty or the text "null"; otherwise the
	// Accept-Language header is used, and a missing header becomes "".
	strLocale = ((strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language"));
	if (strLocale == null) strLocale = "";

	Locale userLocale = null;
	// Only the first comma-separated entry is kept, and it is split at its first hyphen into
	// language and country. For example, "en-US,en" becomes Locale("en","US"), and "fr" becomes
	// Locale("fr","").
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens())
		strLocale = st.nextToken();

	int i = strLocale.indexOf("-");
	if(i == -1)
		userLocale = new Locale(strLocale,"");
	else
		userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genRSB1);

	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// The bundle's Encoding value sets both the request decoding and the response charset.
String strEncoding = genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);

response.setContentType("text/html;charset="+strEncoding);
// These three headers stop browsers and proxies from caching the output.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader ("Expires", (long)0);

out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n");

String strError = "";
try{
out.write("\r\n\t");
out.write("\r\n");

	String startDate = "";
	String endDate = "";
	String strOption =  request.getParameter("ReportType");
	int num = 0;
	String day="";
	String month="";
	int weekDate = 0;
	// weekDate is the DAY_OF_WEEK value treated as the first day of a week: 2 (Monday) for an
	// Oracle cabinet, 1 (Sunday) otherwise. Week-aligned start dates below are moved back to this
	// day.
	if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
		weekDate = 2;
	else
		weekDate = 1;

	// An empty ReportDuration means the caller supplied both ends explicitly. Any other value
	// derives startDate from EndDate. A duration that matches none of the branches leaves both
	// dates empty.
	if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
	{
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
	}
	else
	{
		// EndDate is read as year-month-day: the year comes before the first hyphen, the month
		// between the first and last hyphens, and the day after the last hyphen. A missing or
		// malformed value throws, and that ends in the alert page.
		String tempDate = request.getParameter("EndDate");
		int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth =Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
		int tempDay =Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
		GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);

		if (request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			endDate = WFUtility.convertDateToString(gc);

			// Step back a week, then back to that week's first day. If the date after going back
			// is a Thursday (5), it moves -5+1=-4 days to Sunday, or -5+2=-3 days to Monday for
			// Oracle.
			gc.add(GregorianCalendar.DATE, -7);

			int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);

			gc.add(GregorianCalendar.DATE, -dayOfWeek+weekDate);

			startDate = WFUtility.convertDateToString(gc);
		}

		else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			endDate = WFUtility.convertDateToString(gc);

			gc.add(GregorianCalendar.MONTH, -1);

			// The start is the first day of the previous month. For weekly periods it is pulled
			// back further to the start of that day's week.
			gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);

				gc.add(GregorianCalendar.DATE, -dayOfWeek+weekDate);
			}

			startDate = WFUtility.convertDateToString(gc);
		}

		else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			endDate = WFUtility.convertDateToString(gc);

			gc.add(GregorianCalendar.MONTH, -3);

			// num is the 1-based month three months back. It picks the first day of its quarter:
			// for example, num 5 gives the calendar for month index 3, day 1, which is the start
			// of the April-June quarter.
			num = gc.get(GregorianCalendar.MONTH)+1;
			if(num == 1 || num == 2 || num == 3)
				gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);
			else if(num == 4 || num == 5 || num == 6)
				gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);
			else if(num == 7 || num == 8 || num == 9)
				gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);
			else if((num == 10 || num == 11 || num == 12))
				gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);

			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);

				gc.add(GregorianCalendar.DATE, -dayOfWeek+weekDate);
			}
			startDate = WFUtility.convertDateToString(gc);
		}

		else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			endDate = WFUtility.convertDateToString(gc);
			gc.add(GregorianCalendar.YEAR, -1);
			// num is taken before any weekly adjustment, so quarterly reports snap to the quarter
			// that holds the date exactly one year back.
			num = gc.get(GregorianCalendar.MONTH)+1;
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
				gc.add(GregorianCalendar.DATE, -dayOfWeek+weekDate);
			}

			if(strOption.equalsIgnoreCase("Q"))
			{
				if(num == 1 || num == 2 || num == 3)
					gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);
				else if(num == 4 || num == 5 || num == 6)
					gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);
				else if(num == 7 || num == 8 || num == 9)
					gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);
				else if((num == 10 || num == 11 || num == 12))
					gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);

			}

			// Monthly and quarterly reports start on day 1. For quarterly reports this repeats the
			// snap above.
			if (strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
			{
				gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
			}
			startDate = WFUtility.convertDateToString(gc);

		}

	}


out.write("\r\n\t");
out.write("\r\n\r\n");

	String strActivityProcessDefId = request.getParameter("ActivityProcessDefId");
	String strActivityProcessDefName = request.getParameter("ActivityProcessDefName");
	String strActivitySortOrder = request.getParameter("ActivitySortOrder");
	String strActivityOrderBy = request.getParameter("ActivityOrderBy");
	String strActivityBatchOption = request.getParameter("ActivityBatchOption");
	String strActivityBatchSize = request.getParameter("ActivityBatchSize");
	String strActivityLastValue = request.getParameter("ActivityLastValue");
	String strActivityLastId = request.getParameter("ActivityLastId");
	String strActivityListCallFlag = request.getParameter("ActivityListCallFlag");
	String strActivityType = request.getParameter("ActivityType");
	String strQueueId = request.getParameter("ActivityQueueId");
	String strUserId = request.getParameter("ActivityUserId");
	String strDataFlag = request.getParameter("ActivityDataFlag");
	String strActivityLastProcessId = request.getParameter("ActivityLastProcessDefId");

	String strActivityPrevOrNext = "A";
	int nActivityMainCode = 0;
	// Each "null", empty or missing filter value becomes a real null before the engine call.
	if((strActivityLastProcessId == null) || (strActivityLastProcessId.equalsIgnoreCase("null")) || strActivityLastProcessId.equalsIgnoreCase(""))
		strActivityLastProcessId = null;

	if((strQueueId == null) || (strQueueId.equalsIgnoreCase("null")) || strQueueId.equalsIgnoreCase(""))
		strQueueId = null;
	if((strUserId == null) || (strUserId.equalsIgnoreCase("null")) || strUserId.equalsIgnoreCase(""))
		strUserId = null;
	if((strActivityType == null) || (strActivityType.equalsIgnoreCase("null")) || strActivityType.equalsIgnoreCase(""))
		strActivityType = null;
	// A blank batch size falls back to the user's preference; "N" sends no batch size at all.
	if((strActivityBatchSize == null) || (strActivityBatchSize.equalsIgnoreCase("null")) || strActivityBatchSize.equalsIgnoreCase(""))
		strActivityBatchSize =wfsession.getPrefObject().getBatchSize();
	else if(strActivityBatchSize.equalsIgnoreCase("N"))
		strActivityBatchSize = null;
	if(strActivityProcessDefId != null && (strActivityProcessDefId.equalsIgnoreCase("null")))
		strActivityProcessDefId = null;
	if(strActivityProcessDefName != null &&(strActivityProcessDefName.equalsIgnoreCase("null")))
		strActivityProcessDefName = null;
	if(strActivitySortOrder == null)
		strActivitySortOrder = "A";
	if(strActivityOrderBy == null)
		strActivityOrderBy = "2";
	if(strActivityBatchOption != null && (strActivityBatchOption.equalsIgnoreCase("null")))
		strActivityBatchOption = null;
	if(strActivityLastValue != null && (strActivityLastValue.equalsIgnoreCase("null")))
		strActivityLastValue = null;
	if(strActivityLastId != null && (strActivityLastId.equalsIgnoreCase("null")))
		strActivityLastId = null;
	if(strActivityBatchSize != null && strActivityBatchSize.equalsIgnoreCase("N"))
	{
		strActivityLastId = null;
		strActivityLastValue = null;
	}
	// The activity list is fetched unless the flag holds some value other than "Y" or "null". In
	// that case ActivityInfoXmlResponse stays built on an empty string.
	if(strActivityListCallFlag == null ||strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y"))
	{
		strActivityListCallFlag = "Y";
	}


	// Without a batch option, or with "N", the list is requested in the given sort order. Any
	// other option, such as "P", reverses it. For example, sort order "A" with option "P" sends
	// "D".
	if(strActivityBatchOption == null || strActivityBatchOption.equals("") || strActivityBatchOption.equals("N"))
	{
			strActivityPrevOrNext = strActivitySortOrder;
	}
	else
	{
		strActivityPrevOrNext = strActivitySortOrder.equals("A")?"D":"A";
	}



	String strActivityInfoOutputXml = "";
	WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");

	if(strActivityListCallFlag.equalsIgnoreCase("Y"))
	{

			strActivityInfoOutputXml =WFProcess.WMGetActivityList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strActivityProcessDefId,strActivityType,strActivityPrevOrNext,strActivityOrderBy,strActivityLastValue,strActivityLastId,strActivityLastProcessId,strActivityBatchSize,strQueueId,strUserId,strDataFlag,strActivityProcessDefName);


		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);

		nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
		// A MainCode of 0, or the code 18, is let through; any other positive code becomes a
		// WFException carrying the engine's error details.
		if(nActivityMainCode > 0 && nActivityMainCode != 18)
			throw (new WFException(ActivityInfoXmlResponse.getVal("MainCode"), ActivityInfoXmlResponse.getVal("SubErrorCode"), ActivityInfoXmlResponse.getVal("TypeOfError"), ActivityInfoXmlResponse.getVal("Subject"), ActivityInfoXmlResponse.getVal("Description"),"activitylist_process.process"));

	}
	String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
	String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");
	boolean boolNextActivityBatch = false;
	boolean boolPrevActivityBatch = false;
	// Paging flags: option "N" always allows a previous batch and allows a next one when the
	// retrieved count differs from the total. Option "P" does the reverse. With no option, only
	// "next" can be set.
	if(strActivityBatchOption == null)	{}
	else if(strActivityBatchOption.equals("")){}
	else if(strActivityBatchOption.equals("N"))
	{
		boolPrevActivityBatch = true;
		if(!(strActivityRetrievedCount.equals(strActivityTotalCount)))
			boolNextActivityBatch = true;
	}
	else if(strActivityBatchOption.equals("P"))
	{
		boolNextActivityBatch = true;
		if(!(strActivityRetrievedCount.equals(strActivityTotalCount)))
			boolPrevActivityBatch = true;
	}

	if(!(strActivityBatchOption == null || strActivityBatchOption.equals("")))	{}
	else  if(!(strActivityRetrievedCount.equals(strActivityTotalCount)))
		boolNextActivityBatch = true;

	// With no retrieved count, neither direction is offered.
	if(strActivityRetrievedCount == null || strActivityRetrievedCount.equals(""))
	{
		boolNextActivityBatch = boolPrevActivityBatch = false;
	}
	// A "P" request walks the activity list backwards, matching the reversed order it was fetched
	// in.
	boolean isActivityAscending = true;
	if(strActivityBatchOption!=null && strActivityBatchOption.equals("P"))
		isActivityAscending = false;


	// Map the numeric order code to a field name; codes other than 2 to 5 keep "Name".
	strActivityOrderBy = strActivityOrderBy==null?"2":strActivityOrderBy;
	String strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("2"))
		strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("3"))
		strActivityOrderByFld = "NoOfWorkitems";
	if(strActivityOrderBy.equals("4"))
		strActivityOrderByFld = "NoOfDelayedWorkitems";
	if(strActivityOrderBy.equals("5"))
		strActivityOrderByFld = "ProcessName";

	WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList", "ActivityInfo");

out.write("\r\n\r\n");
out.write("\r\n\t");

	// nSize is the number of periods between the two dates for the report type. data[0] and
	// data[1] hold each period's first and last date. processData and activityData hold turnaround
	// times per period, and per period and activity. The retrieved activity count sizes the
	// activity dimension.
	int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
	String [][]data = new String[2][nSize];
	double activityData[][] =new double[nSize][new Integer(strActivityRetrievedCount).intValue()];
	double processData[] =new double[nSize];
	String header[] =new String[new Integer(strActivityRetrievedCount).intValue()];

	String activityXml = "";
	String tempActivityName = "";
	String activityId =null;
	int posCount = 0;
	// Each activity gets a position, in list order. activityXml maps the activity name to that
	// position, for lookups later, and header keeps "name,type". For example, activities A (type
	// 1) and B (type 10) give "<A>0</A><B>1</B>" and headers "A,1" and "B,10". The list must not
	// yield more entries than RetrievedCount, because header is sized by that count.
	activityList.reInitialize(isActivityAscending);
	while(activityList.hasMoreElements(isActivityAscending) )
	{
				activityId = activityList.getVal("ActivityType");
				tempActivityName = activityList.getVal("Name").trim();
				activityXml = activityXml + "<" + tempActivityName + ">" + posCount + "</" +tempActivityName + ">";
				header[posCount++] = tempActivityName + "," +activityId;
				activityList.skip(isActivityAscending);
	}
out.write("\r\n\t");
out.write("\r\n\r\n");

	// ProcessDefId, EndTime and StartTime are trimmed at once, so they must be present.
	String strProcessDefID = request.getParameter("ProcessDefId").trim();
	String strActivityID = request.getParameter("ActivityId");
	String endTime = request.getParameter("EndTime").trim();
	String startTime = request.getParameter("StartTime").trim();
	// A blank StartTime means midnight. The trims below drop the trailing space when EndTime is
	// empty, leaving just the date.
	if((startTime==null || startTime.equalsIgnoreCase("")|| startTime.equalsIgnoreCase("null")))
		startTime = "00:00";


	String SDate = startDate+" "+startTime;
	 SDate = SDate.trim();
	String EDate = endDate+" "+endTime;
	EDate = EDate.trim();
	String strProcessName = request.getParameter("ProcessName");


	// With no process selected, the log is requested for every process and the report header reads
	// "All Processes".
	if((strProcessDefID == null) || (strProcessDefID.equalsIgnoreCase("null")) || strProcessDefID.equalsIgnoreCase(""))
	{
		strProcessDefID = null;
		strProcessName = "All Processes";
	}


	if((strActivityID == null) || (strActivityID.equalsIgnoreCase("null")) || strActivityID.equalsIgnoreCase(""))
	{
		strActivityID = null;
	}

	int nProcessTurnAroundMainCode = 0;
	WFXmlResponse processTurnAroundXmlResponse = new WFXmlResponse(WFReport.WFGetProcessTurnAroundLog(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strProcessDefID,strActivityID,SDate,EDate,strOption));
	nProcessTurnAroundMainCode = Integer.parseInt(processTurnAroundXmlResponse.getVal("MainCode"));
	// Same error rule as the activity list: 0 and 18 pass, and any other positive MainCode throws.
	if(nProcessTurnAroundMainCode > 0 && nProcessTurnAroundMainCode != 18)
		throw (new WFException(processTurnAroundXmlResponse.getVal("MainCode"), processTurnAroundXmlResponse.getVal("SubErrorCode"), processTurnAroundXmlResponse.getVal("TypeOfError"), processTurnAroundXmlResponse.getVal("Subject"), processTurnAroundXmlResponse.getVal("Description"),"Process Turnaroundtime Report"));

	String strXml ="";

	if (strOption.equalsIgnoreCase("D"))
	{
			strXml = "<WFGetUserPerformanceLog_Output>" + "<Option> WFGetUserPerformanceLog</Option>" ;
		strXml = strXml +"<Exception>"+"<MainCode>0</MainCode>"+"</Exception>"+"<ResultList>" ;
		strXml = strXml +"<Result>"+"<MinDate>2002-06-11 12:12:12</MinDate>"+"<MaxDate>2002-06-11 12:12:12</MaxDate>"+"<Unit>172</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"<Result>"+"<MinDate>2002-06-12 12:12:12</MinDate>"+"<MaxDate>2002-06-12 12:12:12</MaxDate>"+"<Unit>173</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"<Result>"+"<MinDate>2002-06-14 12:12:12</MinDate>"+"<MaxDate>2002-06-14 12:12:12</MaxDate>"+"<Unit>175</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"<Result>"+"<MinDate>2002-06-15 12:12:12</MinDate>"+"<MaxDate>2002-06-15 12:12:12</MaxDate>"+"<Unit>176</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"<Result>"+"<MinDate>2002-06-18 12:12:12</MinDate>"+"<MaxDate>2002-06-18 12:12:12</MaxDate>"+"<Unit>179</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"</ResultList>"+"</ WFGetProcessDefinition_Output>";
	}
	else if (strOption.equalsIgnoreCase("W"))
	{
	}
	else if (strOption.equalsIgnoreCase("M"))
	{
			strXml = "<WFGetUserPerformanceLog_Output "+">" + "<Option> WFGetUserPerformanceLog</Option>" ;
		strXml = strXml + "<Exception>"+"<MainCode>0</MainCode>"+"</Exception>"+"<ResultList>" ;
		strXml = strXml +"<Result>"+"<MinDate>2002-04-1 12:12:12</MinDate>"+"<MaxDate>2002-04-30 14:12:12</MaxDate>"+"<Unit>2</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"<Result>"+"<MinDate>2002-05-1 12:12:12</MinDate>"+"<MaxDate>2002-05-31 14:12:12</MaxDate>"+"<Unit>3</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"</ResultList>"+"</ WFGetProcessDefinition_Output>";
	}
	else  if (strOption.equalsIgnoreCase("Q"))
	{
			strXml = "<WFGetUserPerformanceLog_Output "+">" + "<Option> WFGetUserPerformanceLog</Option>" ;
		strXml = strXml + "<Exception>"+"<MainCode>0</MainCode>"+"</Exception>"+"<ResultList>" ;
		strXml = strXml +"<Result>"+"<MinDate>2001-07-1 12:12:12</MinDate>"+"<MaxDate>2001-09-30 14:12:12</MaxDate>"+"<Unit>2</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"<Result>"+"<MinDate>2002-01-1 12:12:12</MinDate>"+"<MaxDate>2002-03-31 14:12:12</MaxDate>"+"<Unit>4</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"<Result>"+"<MinDate>2002-04-1 12:12:12</MinDate>"+"<MaxDate>2002-06-19 14:12:12</MaxDate>"+"<Unit>5</Unit>"+"<UserList>"+"<UserInfo>"+"<UserId>12</UserId>"+"<UserName>Jordan</UserIndex>"+"<WorkitemsProcessed>200</WorkitemsProcessed>" + "<AverageTimeTaken>50</AverageTimeTaken>" +"</UserInfo>"+ "</UserList>"+"</Result>";
		strXml = strXml +"</ResultList>"+"</ WFGetProcessDefinition_Output>";
	}

	// The log response is passed through WFUtility.ModifyXml before two lists are read from it:
	// process results under ProcessResultList and per-activity results under ResultList.
	processTurnAroundXmlResponse = WFUtility.ModifyXml(processTurnAroundXmlResponse,"WFGetProcessTurnAroundLog","ActivityList","Activity");
	WFXmlList processTALogList = processTurnAroundXmlResponse.createList("ProcessResultList", "Result");
	WFXmlList activityTALogList = processTurnAroundXmlResponse.createList("ResultList", "Result");

out.write("\r\n");
out.write("\r\n\t");
out.write("\r\n");
out.write("\t\r\n");

	int count=0;
	String maxDate=startDate;
	String nextMinDate=startDate;
	String strReportType = request.getParameter("ReportType");
	// "*" is treated as daily for the period loop, although the raw "*" request is checked first
	// and makes one period at startDate.
	if(strReportType.equalsIgnoreCase("*"))
			strReportType="D";

	// dateXml maps each period's start date to its index so that log results can be placed by
	// date. The loop runs while the last period end is before endDate, and count must stay below
	// nSize.
	String dateXml = "<DateList>";

	if(!(WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate))))
	{

		while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
		{

					if (request.getParameter("ReportType").equalsIgnoreCase("*"))
					{
							dateXml = dateXml + "<" + startDate + ">" + count + "</" +startDate + ">\n";
							break;
					}
					else if (strReportType.equalsIgnoreCase("D"))
					{
						// Daily: each day is its own period. Going from Monday to Wednesday, the
						// loop records Monday, Tuesday and Wednesday as 0, 1 and 2, then stops
						// because maxDate (Wednesday) is no longer before endDate.
						maxDate = nextMinDate;

									dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" +nextMinDate + ">\n";
									data[0][count]=nextMinDate;
									data[1][count]=nextMinDate;
									nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
									count++;
						}


						else if (strReportType.equalsIgnoreCase("W"))
						{
							// Weekly: the period runs to the end of the start day's week, is cut
							// at endDate, and the next period begins the day after.
							maxDate=addWeekToCalendar(nextMinDate,wfsession.getCabType());

							if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
							{
								maxDate = endDate;
							}

							dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" +nextMinDate + ">\n";

							 data[0][count]=nextMinDate;
							 data[1][count]=maxDate;
							nextMinDate = WFUtility.addDayToCalendar(maxDate);
							count++;
						}
						else if (strReportType.equalsIgnoreCase("M"))
						{
							// Monthly periods follow the same pattern, with the end given by
							// WFUtility.addMonthToCalendar and cut at endDate.
							maxDate=WFUtility.addMonthToCalendar(nextMinDate);

							dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" +nextMinDate + ">\n";

							if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
							{
								maxDate = endDate;
							}

							data[0][count]=nextMinDate;
							data[1][count]=maxDate;
							nextMinDate = WFUtility.addDayToCalendar(maxDate);
							count++;
						}
						else if (strReportType.equalsIgnoreCase("Q"))
						{
							// Quarterly periods also follow it, with the end given by
							// WFUtility.addQuarterToCalendar.
							maxDate=WFUtility.addQuarterToCalendar(nextMinDate);
							if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
							{
								maxDate = endDate;
							}
							data[0][count]=nextMinDate;
							data[1][count]=maxDate;
							dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" +nextMinDate + ">\n";
							nextMinDate = WFUtility.addDayToCalendar(maxDate);
							count++;
						}

		}
	}
	else{
		// Equal start and end dates give a single period, 0, covering that one day.
		dateXml = dateXml + "<" + nextMinDate + ">" + 0 + "</" +nextMinDate + ">\n";

		data[0][0]=startDate;
		data[1][0]=startDate;
	}

out.write("\r\n");
out.write("\r\n\r\n\t");

	String strMinDate = "";
	String strMaxDate = "";
	int nDatePos = 0;
	int nActivityPos = 0;
	// These two small documents serve as lookup tables: getVal on a date or an activity name
	// returns its index as text.
	WFXmlResponse dateListXml = new WFXmlResponse(dateXml); // Mini DateList XML
	WFXmlResponse activityListXml = new WFXmlResponse(activityXml); // Mini ActivityList XML

	String strTemp ="";
	processTALogList.reInitialize(true);
	while(processTALogList.hasMoreElements(true))
	{
		strMinDate = processTALogList.getVal("MinDate");
		// Only the first 10 characters, the date part of MinDate, are used to find the period.
		// Results whose date does not start a period are skipped. A later result for the same
		// period overwrites an earlier one.
		strMinDate =  strMinDate.substring(0,10);
		strMaxDate = processTALogList.getVal("MaxDate");

		// Finding the position of the result Date in the DateList
		if(!dateListXml.getVal(strMinDate).equals(""))
		{
			nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));


			processData[nDatePos] =  Double.parseDouble(processTALogList.getVal("TurnaroundTime"));
		}
		processTALogList.skip(true);
	}


	activityTALogList.reInitialize(true);
	while(activityTALogList.hasMoreElements(true))
	{
		strMinDate = activityTALogList.getVal("MinDate");
		strMinDate =  strMinDate.substring(0,10);
		strMaxDate = activityTALogList.getVal("MaxDate");

		// Finding the position of the result Date in the DateList
		if(!dateListXml.getVal(strMinDate).equals(""))
		{
			nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));



			// Each matched period carries its own activity list. Every entry is placed by its
			// name's position from activityListXml, and a blank turnaround time is stored as 0.
			WFXmlList activityInfoList = activityTALogList.createList("ActivityList", "Activity");
			activityInfoList.reInitialize(true);
			while(activityInfoList.hasMoreElements(true))
			{
				nActivityPos = Integer.parseInt(activityListXml.getVal(activityInfoList.getVal("Name")));
				String t = activityInfoList.getVal("TurnaroundTime");
				if( t.trim().length() <= 0 )
					activityData[nDatePos][nActivityPos] = 0;
				else
					activityData[nDatePos][nActivityPos] = Double.parseDouble(activityInfoList.getVal("TurnaroundTime"));
				activityInfoList.skip(true);

			}
		}

		activityTALogList.skip(true);

	}

	StringBuffer sb=null;
	String space= "\t";
	// The report is plain text laid out with tabs and CRLF line breaks, and every label comes from
	// the locale bundle.
	sb = new StringBuffer(space + space + space + genRSB.getString("TITLE_TURN_AROUND_TIME_REPORT") + "\r\n");

	sb.append(genRSB.getString("STATUS_AS_ON")+ " " + WFUtility.reverseDate(request.getParameter("DateTime"),genRSB) + "\r\n\r\n");


	sb.append(genRSB.getString("PROCESS_COLON")+ " " + strProcessName + "\r\n\r\n");
	String tempStr = request.getParameter("ReportType");
	if(tempStr.equalsIgnoreCase("D"))
		tempStr=genRSB.getString("DAY");
	else if(tempStr.equalsIgnoreCase("W"))
		tempStr=genRSB.getString("WEEK");
	else if(tempStr.equalsIgnoreCase("M"))
		tempStr=genRSB.getString("MONTH");
	else if(tempStr.equalsIgnoreCase("Q"))
		tempStr=genRSB.getString("QUARTER");

	String time = "";
	// The "from" time shows StartTime when one was given and otherwise EndTime; the "to" side
	// always appends the raw EndTime.
	if(request.getParameter("StartTime") != null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals(""))
		time = request.getParameter("StartTime");
	else
		time = request.getParameter("EndTime");

	sb.append(genRSB.getString("REPORT_TYPE_COLON")+ " " + tempStr + "\r\n\r\n");
	sb.append(genRSB.getString("REPORT_DURATION_FROM_COLON")+WFUtility.reverseDate(startDate,genRSB) +time+ space+genRSB.getString("TO_COLON")+" " + WFUtility.reverseDate(endDate,genRSB) + request.getParameter("EndTime")  + "\r\n\r\n\r\n");


	int number = 0;
	String strDateRange = "";
	for(number = 0; number < data[0].length; number++)
	{
		String strProcessTime = "";
		// A zero turnaround prints the bundle's NA text, so a real zero looks the same as no data.
		// Process times get the MINS suffix; activity times further down do not.
		if(processData[number] == 0.0 )
			strProcessTime = genRSB.getString("NA");
		else
			strProcessTime = processData[number] + genRSB.getString("MINS");
			// Daily periods show one date; longer periods show "from" and "to" dates out of
			// data[0] and data[1].
			if(strReportType.equals("D"))
			{
				strDateRange=genRSB.getString("OPEN_SQ_BRACKET")+" " +  WFUtility.reverseDate(data[0][number],genRSB) + " "+genRSB.getString("CLOSE_SQ_BRACKET");
			}
			else
			{
					strDateRange=genRSB.getString("OPEN_SQ_BRACKET")+" "+genRSB.getString("FROM")+" " +  WFUtility.reverseDate(data[0][number],genRSB) + " " + genRSB.getString("TO") + " " + WFUtility.reverseDate(data[1][number],genRSB) + " "+genRSB.getString("CLOSE_SQ_BRACKET");
			}
		int DayIndex = number+1;

		sb.append("\r\n"+tempStr + "  "+DayIndex+space+strDateRange + "\r\n");
		sb.append(genRSB.getString("PROCESS_TURNAROUND_TIME_COLON")+ " " + strProcessTime + "\r\n\r\n");

		sb.append(genRSB.getString("WORKSTEP_NAME")+space+genRSB.getString("TURN_AROUND_TIME_MINS")+"\r\n");
		for(int nLocal = 0; nLocal < header.length; nLocal++)
		{
			if(activityData[number][nLocal] == 0.0 )
				strProcessTime = genRSB.getString("NA");
			else
				strProcessTime = activityData[number][nLocal] + "";
			int activityNameIndex = header[nLocal].indexOf(",");
			String activityName = header[nLocal].substring(0,activityNameIndex);
			// Only activities whose "name,type" header ends in "1" or "10" are listed. "A,1" and
			// "B,10" pass, and "C,2" is left out. The "1" test also admits types such as 11 or 21.
			if(header[nLocal].endsWith("10") || header[nLocal].endsWith("1"))
				sb.append(activityName+space+strProcessTime  + "\r\n");
		}
	}

	// Buffered page output, such as the ENCODING script, is thrown away so that the download holds
	// only the report text.
	out.clearBuffer();
	response.addHeader("Content-Disposition","attachment; filename="+genRSB.getString("TURN_AROUND_TIME_REPORT_XLS"));
	// When the JVM's user.language is "zh", a BIG5 charset is declared. For MSIE user agents the
	// content type is "Application/unknown", and for all others "Application/octet-stream".
	if(System.getProperty("user.language").equals("zh"))
	{
		if(request.getHeader("User-Agent").indexOf("MSIE ") != -1)
			response.setContentType("Application/unknown; charset=BIG5");
		else
			response.setContentType("Application/octet-stream; charset=BIG5");
	}
	else
	{
		if(request.getHeader("User-Agent").indexOf("MSIE") != -1)
			response.setContentType("Application/unknown");
		else
			response.setContentType("Application/octet-stream");
	}
	// The report goes to the servlet writer directly and is closed after writing.
	PrintWriter oStream = response.getWriter();
	oStream.print(sb.toString());
	oStream.flush();
	oStream.close();


}catch(Exception e){
	// A WFException supplies its strMessage field; any other exception supplies getMessage. The
	// text is encoded and shown as a script alert by way of decode_utf8 from wfgeneral.js, inside
	// a page whose dir attribute comes from the bundle.
	if(e instanceof WFException){
		strError = ((WFException)e).strMessage;
	}else{
		strError = e.getMessage();
	}
out.write("\r\n<html dir=");
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
out.print(WFUtility.encode(strError));
out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");

}

    } catch (Throwable t) {
      // Anything thrown outside the inner handler clears pending output and goes to the error page
      // set up in getPageContext.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path, including after an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
