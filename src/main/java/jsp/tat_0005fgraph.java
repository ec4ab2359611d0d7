/*
 * Serves a process turnaround-time report page. It works out a start and end date from the
 * request, asks the workflow server for turnaround log entries in that span, and places each
 * entry's value in a per-period slot. It then draws those slots as a JFreeChart time-series JPEG
 * and writes an HTML page that shows the image. The session-scoped WFSession supplies the server
 * connection details and the locale resource bundles, which are loaded on the first request of a
 * session. Period start dates are turned into an XML lookup of date to array index, and that
 * lookup is what links server results to chart points.
 */
package jsp;

import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.ChartUtilities;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.VerticalNumberAxis;
import com.jrefinery.chart.XYPlot;
import com.jrefinery.chart.data.LinearPlotFitAlgorithm;
import com.jrefinery.chart.data.MovingAveragePlotFitAlgorithm;
import com.jrefinery.chart.data.PlotFit;
import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.Day;
import com.jrefinery.data.TimeSeriesCollection;
import com.jrefinery.data.XYDataset;
import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.GradientPaint;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * JSP page servlet whose per-request work all happens in _jspService, with static helpers for week
 * arithmetic, output escaping and class loading.
 */
public class tat_0005fgraph extends HttpJspBase {

	/**
	 * Set once _jspx_init has run. It is tested before and again inside a lock on this instance,
	 * so the (empty) init runs once per class load.
	 */
	private static boolean _jspx_inited = false;
	/**
	 * Cached Class for Day, filled lazily through classForName the first time a time series is
	 * built.
	 */
	static Class dayClass;

    /**
     * Returns the last day of the week that contains strDate, using DAY_OF_WEEK where Sunday is 1
     * and Saturday is 7. For a non-Oracle cabinet on a Wednesday (4) it adds 7-4=3 days, landing
     * on Saturday. For Oracle it adds 8-4=4 days, landing on Sunday. dbType must not be null.
     */
    public static String addWeekToCalendar(String strDate, String dbType)
    {	
        GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
        int dayOfWeek = gc1.get(gc1.DAY_OF_WEEK);

        // The Oracle week ends one day later (Sunday), matching weekDate=2 in _jspService, which
        // starts Oracle weeks on Monday. A Sunday therefore gains 7 days, not 0.
        if(dbType.equalsIgnoreCase("Oracle"))
            gc1.add(gc1.DATE, 7-dayOfWeek+1);
        else
            gc1.add(gc1.DATE, 7-dayOfWeek);

        return ( WFUtility.convertDateToString(gc1));
    }

  /**
   * Empty one-time init hook, run under the _jspx_inited guard.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request. It sets up the page context, fetches or creates the session bean and
   * bundles, computes the date span, calls the server, fills the per-period arrays, writes the
   * chart file and finally writes the HTML. Any Throwable is handed to the error page.
   */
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
        synchronized (this) {
          if (_jspx_inited == false){
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The error page is given here, with session on, an 8192-byte buffer and autoflush.
      // handlePageException in the catch block relies on this error page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");

	// Session scoped WFSession bean, created on first use
	WFSession wfsession = null;
	boolean _jspx_specialwfsession = false;
	// Locking on the session stops two concurrent requests of the same session from each creating
	// and storing a separate WFSession.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			_jspx_specialwfsession = true;
			try {
				// The bean is built with this page's class loader. A missing class is rethrown as
				// InstantiationException, and any other failure is wrapped in a ServletException.
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),
						"com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
			}
			// Stored in session scope so later requests reuse the same bean and the bundles cached
			// on it.
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

      out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	// Application root with a trailing separator. It is later passed to getGraphPath to decide
	// where the chart image file goes.
	String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );
	
	if (!strApplicationPath.endsWith(File.separator)) 
	{
		strApplicationPath = strApplicationPath + File.separator;
	}
	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale = "";

	// Resource bundles are not loaded yet for this session
	if ( genRSB == null ) {
		
		// Locale is taken from the request parameter, else from the Accept-Language header
		strLocale = request.getParameter("Locale"); 
		// An empty value or the text "null" counts as absent, and the Accept-Language header is
		// used instead. Both missing gives an empty string.
		strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale);
		if (strLocale == null) strLocale = "";
		
		Locale userLocale = null;
		// Only the first comma-separated entry is used. For example, "en-US,fr" gives "en-US",
		// which is split at the hyphen into Locale("en","US"). "de" gives Locale("de",""). An
		// empty value gives an empty language, so getBundle falls back as for any unmatched
		// locale.
		StringTokenizer st = new StringTokenizer(strLocale,",");

		if (st.hasMoreTokens()) 
		{
			strLocale = st.nextToken();
		}

		int i = strLocale.indexOf("-");
		if (i == -1) 
		{
			userLocale = new Locale(strLocale, "");
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		}				
		
		String genRBFile = "pmgen";
		// The cast holds only when the bundle found is property-file based; a class-based bundle
		// would throw ClassCastException here.
		PropertyResourceBundle genRB = (PropertyResourceBundle) ResourceBundle.getBundle(genRBFile, userLocale);
		wfsession.setRSB(genRB);
		
		String errRBFile = "pmerrorCodes";
		PropertyResourceBundle errRB = (PropertyResourceBundle) ResourceBundle.getBundle(errRBFile, userLocale);
		wfsession.setErrRSB(errRB);
		
		// Read back through the bean so the rest of the page uses the same bundle objects the
		// session now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		
		// The utility encoding is set only when the bundles are first loaded for this session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	//get the encoding value from the resource bundle
	String strEncoding = genRSB.getString("Encoding");

	// The bundle's Encoding replaces the ISO-8859-1 charset given when the page context was
	// created.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);

	//set http headers to prevent caching of the page.
	response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache"); 
		response.setDateHeader ("Expires", 0);

      // Exposes the encoding to the page's scripts as the JavaScript variable ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");

 String startDate = "", endDate = "";
			
			String strOption = request.getParameter("ReportType");
			int nMonth = 0;
			String strMonth = "";
			String strDay = "";
			int weekDate = 0;

			// weekDate is added after subtracting DAY_OF_WEEK, to move a date back to its week
			// start. With 1 it lands on Sunday, and with 2 on Monday. For a Thursday (5) on
			// Oracle, -5+2 = -3 days gives Monday.
			if (wfsession.getCabType().equalsIgnoreCase("Oracle"))
				weekDate = 2;
			else
				weekDate = 1;

			// ReportDuration must be present. When it is empty, the caller's StartDate and EndDate
			// are used as given. Otherwise the start is derived backwards from EndDate.
			if (request.getParameter("ReportDuration").equalsIgnoreCase("")) {
				startDate = request.getParameter("StartDate");
				endDate = request.getParameter("EndDate");
			} else {
				String tempDate = request.getParameter("EndDate");

				// EndDate is split at its first and last hyphen into year, month and day.
				// "2002-6-19" yields 2002, 6 and 19, so single-digit parts are accepted.
				int tempYear = Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
				int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-") + 1, tempDate.lastIndexOf("-")));
				int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-") + 1, tempDate.length()));
				GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);
				
				// Week span: the end is the given date. The start is seven days earlier, then
				// moved back to its week start. A non-Oracle Thursday goes back 7 days to the
				// previous Thursday (5), then -5+1 = -4 days to the Sunday.
				if (request.getParameter("ReportDuration").equalsIgnoreCase("Week")) {
					endDate = WFUtility.convertDateToString(gc);
					gc.add(gc.DATE, -7);

					int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
					gc.add(gc.DATE, -dayOfWeek + weekDate);
					startDate = WFUtility.convertDateToString(gc);
				}

				else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month")) {
					endDate = WFUtility.convertDateToString(gc);
					gc.add(gc.MONTH, -1);
					gc.set(gc.DATE, 1);
					if (strOption.equalsIgnoreCase("W")) {
						int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
						gc.add(gc.DATE, -dayOfWeek + weekDate);
					}
					startDate = WFUtility.convertDateToString(gc);
				}

				else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter")) {
					endDate = WFUtility.convertDateToString(gc);
					gc.add(gc.MONTH, -3);
					nMonth = gc.get(gc.MONTH) + 1;
					if (nMonth == 1 || nMonth == 2 || nMonth == 3)
						gc = new GregorianCalendar(gc.get(gc.YEAR), 0, 1);
					else if (nMonth == 4 || nMonth == 5 || nMonth == 6)
						gc = new GregorianCalendar(gc.get(gc.YEAR), 3, 1);
					else if (nMonth == 7 || nMonth == 8 || nMonth == 9)
						gc = new GregorianCalendar(gc.get(gc.YEAR), 6, 1);
					else if (nMonth == 10 || nMonth == 11 || nMonth == 12)
						gc = new GregorianCalendar(gc.get(gc.YEAR), 9, 1);
					if (strOption.equalsIgnoreCase("W")) {
						int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
						gc.add(gc.DATE, -dayOfWeek + weekDate);
					}
					startDate = WFUtility.convertDateToString(gc);
				} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year")) {
					endDate = WFUtility.convertDateToString(gc);
					gc.add(gc.YEAR, -1);
					nMonth = gc.get(gc.MONTH) + 1;
					
					if (strOption.equalsIgnoreCase("W")) {
						int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
						gc.add(gc.DATE, -dayOfWeek + weekDate);
					} 
					if (strOption.equalsIgnoreCase("Q")) {
						if (nMonth == 1 || nMonth == 2 || nMonth == 3)
							gc = new GregorianCalendar(gc.get(gc.YEAR), 0, 1);
						else if (nMonth == 4 || nMonth == 5 || nMonth == 6)
							gc = new GregorianCalendar(gc.get(gc.YEAR), 3, 1);
						else if (nMonth == 7 || nMonth == 8 || nMonth == 9)
							gc = new GregorianCalendar(gc.get(gc.YEAR), 6, 1);
						else if (nMonth == 10 || nMonth == 11 || nMonth == 12)
							gc = new GregorianCalendar(gc.get(gc.YEAR), 9, 1);
					}
					if (strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
						gc.set(gc.DATE, 1);
					startDate = WFUtility.convertDateToString(gc);
				}
			} 
			

      out.write("\r\n\r\n");
   //create a array for the date

			int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility.getDateObject(endDate), request.getParameter("ReportType"));
			String[][] data = new String[2][nSize];
			double[] processData = new double[nSize];
			int count = 0;
			int posCount = 0;

      out.write("\r\n");
      out.write("\r\n\r\n");

	String strProcessDefID = request.getParameter("ProcessDefId");
	if (strProcessDefID != null)
		strProcessDefID = strProcessDefID.trim();
	String strActivityID = request.getParameter("ActivityId");
	
	// EndTime must be present, since it is trimmed without a null check. StartTime defaults to
	// "00:00" when it is missing, empty or the text "null".
	String endTime = request.getParameter("EndTime").trim();
	String startTime = request.getParameter("StartTime");
	if (startTime != null)
		startTime = startTime.trim();
	
	if(startTime == null || startTime.equalsIgnoreCase("") || startTime.equalsIgnoreCase("null"))
		startTime = "00:00"; 
	
	String SDate = startDate + " " + startTime;
	// Trimming removes the trailing space left when the time part is empty.
	SDate = SDate.trim();
	String EDate = endDate + " " + endTime;		
	EDate = EDate.trim();
	String strProcessName = request.getParameter("ProcessName");
	// With no process chosen, the ID is passed as null and the page shows "All Processes" as the
	// name.
	if (strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("")) {
		strProcessDefID = null;
		strProcessName = "All Processes";
	}
	if (strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase(""))
		strActivityID = null;
	// Get Report
	// -------------------------------------------------------------------------------------------------------------

	
	int nProcessTurnAroundMainCode = 0;
	

	// The server query for turnaround entries between SDate and EDate, grouped by strOption, is
	// wrapped so its tags can be read with getVal.
	WFXmlResponse processTurnAroundXmlResponse = new WFXmlResponse(WFReport.WFGetProcessTurnAroundLog(
			wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID,
			strActivityID, SDate, EDate, strOption));

	// Any positive MainCode other than 18 aborts with a WFException, which reaches the error page.
	// Zero, negative codes and 18 let the page go on with whatever results came back.
	nProcessTurnAroundMainCode = Integer.parseInt(processTurnAroundXmlResponse.getVal("MainCode"));
	if (nProcessTurnAroundMainCode > 0 && nProcessTurnAroundMainCode != 18) {
		throw new WFException(processTurnAroundXmlResponse.getVal("MainCode"), processTurnAroundXmlResponse.getVal("SubErrorCode"),
				processTurnAroundXmlResponse.getVal("TypeOfError"), processTurnAroundXmlResponse.getVal("Subject"),
				processTurnAroundXmlResponse.getVal("Description"), "Process Turnaroundtime Report");
	}

	// Sample performance data; not used further below
	String strXml = "";
		
	if (strOption.equalsIgnoreCase("D")) {
		strXml = "<WFGetUserPerformanceLog_Output>";
		strXml = strXml +"<Option> WFGetUserPerformanceLog</Option>";
		strXml = strXml+"<Exception><MainCode>0</MainCode></Exception><ResultList>";
		strXml = strXml+"<Result><MinDate>2002-06-11 12:12:12</MinDate><MaxDate>2002-06-11 12:12:12</MaxDate><Unit>172</Unit>";
		strXml = strXml+"<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml+"<WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml+"</UserInfo></UserList></Result>";
		strXml = strXml+"<Result><MinDate>2002-06-12 12:12:12</MinDate><MaxDate>2002-06-12 12:12:12</MaxDate><Unit>173</Unit>";
		strXml = strXml+"<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml+"<WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml+"</UserInfo></UserList></Result>";
		strXml = strXml+"<Result><MinDate>2002-06-14 12:12:12</MinDate><MaxDate>2002-06-14 12:12:12</MaxDate><Unit>175</Unit>";
		strXml = strXml+"<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml+"<WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml+"</UserInfo></UserList></Result>";
		strXml = strXml+"<Result><MinDate>2002-06-15 12:12:12</MinDate><MaxDate>2002-06-15 12:12:12</MaxDate><Unit>176</Unit>";
		strXml = strXml+"<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml+"<WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml+"</UserInfo></UserList></Result>";
		strXml = strXml+"<Result><MinDate>2002-06-18 12:12:12</MinDate><MaxDate>2002-06-18 12:12:12</MaxDate><Unit>179</Unit>";
		strXml = strXml+"<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml+"<WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml+"</UserInfo></UserList></Result></ResultList></ WFGetProcessDefinition_Output>";
		
	} else if (strOption.equalsIgnoreCase("M")) {
		strXml = "<WFGetUserPerformanceLog_Output >";
		strXml = strXml + "<Option> WFGetUserPerformanceLog</Option>";
		strXml = strXml + "<Exception><MainCode>0</MainCode></Exception><ResultList>";
		strXml = strXml + "<Result><MinDate>2002-04-1 12:12:12</MinDate><MaxDate>2002-04-30 14:12:12</MaxDate><Unit>2</Unit>";
		strXml = strXml + "<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml + "<WorkitemsProcessed>200</WorkitemsProcessed>";
		strXml = strXml + "<AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml + "</UserInfo></UserList></Result>";
		strXml = strXml + "<Result><MinDate>2002-05-1 12:12:12</MinDate><MaxDate>2002-05-31 14:12:12</MaxDate><Unit>3</Unit>";
		strXml = strXml + "<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml + "<WorkitemsProcessed>200</WorkitemsProcessed>";
		strXml = strXml + "<AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml + "</UserInfo></UserList></Result>";
		strXml = strXml + "</ResultList></ WFGetProcessDefinition_Output>";
		
	} else if (strOption.equalsIgnoreCase("Q")) {	
		strXml = "<WFGetUserPerformanceLog_Output >";
		strXml = strXml + "<Option> WFGetUserPerformanceLog</Option><Exception><MainCode>0</MainCode></Exception><ResultList>";
		strXml = strXml + "<Result><MinDate>2001-07-1 12:12:12</MinDate><MaxDate>2001-09-30 14:12:12</MaxDate><Unit>2</Unit>";
		strXml = strXml + "<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml + "<WorkitemsProcessed>200</WorkitemsProcessed>";
		strXml = strXml + "<AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml + "</UserInfo></UserList></Result>";
		strXml = strXml + "<Result><MinDate>2002-01-1 12:12:12</MinDate><MaxDate>2002-03-31 14:12:12</MaxDate><Unit>4</Unit>";
		strXml = strXml + "<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml + "<WorkitemsProcessed>200</WorkitemsProcessed>";
		strXml = strXml + "<AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml + "</UserInfo></UserList></Result>";
		strXml = strXml + "<Result><MinDate>2002-04-1 12:12:12</MinDate><MaxDate>2002-06-19 14:12:12</MaxDate><Unit>5</Unit>";
		strXml = strXml + "<UserList><UserInfo><UserId>12</UserId><UserName>Morwen</UserIndex>";
		strXml = strXml + "<WorkitemsProcessed>200</WorkitemsProcessed>";
		strXml = strXml + "<AverageTimeTaken>50</AverageTimeTaken>";
		strXml = strXml + "</UserInfo></UserList></Result>";
		strXml = strXml + "</ResultList></ WFGetProcessDefinition_Output>";
	}

	// The reply is reshaped by ModifyXml before any list is built. processTALogList is taken from
	// the reshaped response, so this order must hold.
	processTurnAroundXmlResponse = WFUtility.ModifyXml(processTurnAroundXmlResponse, "WFGetProcessTurnAroundLog", "ActivityList", "Activity");
	WFXmlList processTALogList = processTurnAroundXmlResponse.createList("ProcessResultList", "Result");
	processTurnAroundXmlResponse.createList("ResultList", "Result");

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\t\r\n");

	// maxDate is the end of the current period and nextMinDate the start of the next one. Both
	// begin at startDate and advance inside the loop.
	String maxDate=startDate,nextMinDate=startDate;
			
	// creating the Xml for the given date for any type of Report
	String strReportType = request.getParameter("ReportType");
	// A "*" report type uses daily bucketing below. However, the loop checks the raw "*" parameter
	// first, writes one entry for startDate and stops, so "*" ends with a single bucket.
	if( strReportType.equalsIgnoreCase("*") ) strReportType = "D";
			
	
	// Each period start becomes a tag whose text is its array index, so dateListXml.getVal(date)
	// returns that period's slot. A daily span from the 1st to the 3rd of a month yields three
	// entries indexed 0 to 2.
	String dateXml="<DateList>";

	// Special Case: If StartDate & EndDate are equal then we dont need a loop
	if ( !WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)) ) {
	// The loop ends once a period's end is no longer before endDate. count must stay below nSize,
	// or the data arrays overflow. Tracing D from the 1st to the 3rd: iterations end with maxDate
	// on the 1st, 2nd and 3rd, then stop.
	while( WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)) ) {
		if( request.getParameter("ReportType").equalsIgnoreCase("*")) {
			dateXml = dateXml + "<"+startDate+">"+count+"</"+startDate+">\n";				
			break;
		}
				
		// Daily periods start and end on the same day, and the next period begins on the following
		// day.
		if( strReportType.equalsIgnoreCase("D") ) {
			maxDate = nextMinDate;
			dateXml = dateXml + "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			data[0][count] = nextMinDate;
			data[1][count] = nextMinDate;
			nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
			count++;
		}	
		else if( strReportType.equalsIgnoreCase("W") ) {
			// A weekly period ends at the week end from addWeekToCalendar, clipped to endDate, and
			// the next one starts the day after. This way the first and last weeks can be partial.
			maxDate =addWeekToCalendar(nextMinDate,wfsession.getCabType());
			if( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) ) maxDate = endDate;
			dateXml = dateXml +"<"+ nextMinDate+">"+count +"</"+ nextMinDate+">\n";
			data[0][count] = nextMinDate;
			data[1][count] = maxDate;
			nextMinDate = WFUtility.addDayToCalendar(maxDate);
			count++;
		}
		else if( strReportType.equalsIgnoreCase("M") ) {
			// A monthly period ends at the date from addMonthToCalendar, clipped to endDate. Its
			// index entry is written before clipping, but the entry uses only the start date, so
			// clipping does not change it.
			maxDate =WFUtility.addMonthToCalendar(nextMinDate);
			dateXml = dateXml +"<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			if( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) ) maxDate = endDate;
			data[0][count] = nextMinDate;
			data[1][count] = maxDate;
			nextMinDate = WFUtility.addDayToCalendar(maxDate);
			count++;
		}
		else if( strReportType.equalsIgnoreCase("Q") ) {
			// A quarterly period ends at the date from addQuarterToCalendar, clipped to endDate,
			// and the next one starts the day after.
			maxDate =WFUtility.addQuarterToCalendar(nextMinDate);
			if( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) ) maxDate = endDate;
			data[0][count] = nextMinDate;
			data[1][count] = maxDate;
			dateXml = dateXml +"<"+nextMinDate+">"+count +"</"+nextMinDate+">\n";
			nextMinDate = WFUtility.addDayToCalendar(maxDate);
			count++;
		}
	}
	} else {
			// When start equals end, there is one period at index 0 that starts and ends on
			// startDate.
			dateXml = dateXml + "<"+nextMinDate+">"+0+"</"+nextMinDate+">\n";
			data[0][0] = startDate;
			data[1][0] = startDate;
	}

	
      out.write("\r\n");
      out.write("\r\n");
 

String strMinDate="", strMaxDate="";
int nDatePos = 0; 
String time="";

// Parses the period index so the result loop can look up each result's start date.
WFXmlResponse dateListXml = new WFXmlResponse(dateXml);

String strTemp="";
	
	//Process result list: List of data for the process if any with data
processTALogList.reInitialize(true);
                                                 
while(processTALogList.hasMoreElements(true)) {
	
	strMinDate = processTALogList.getVal("MinDate");
	// Only the first ten characters, the date part, are used as the lookup key, so the time of day
	// is dropped.
	strMinDate = strMinDate.substring(0,10);
	strMaxDate = processTALogList.getVal("MaxDate");
	
	// A result whose start date is not a period start has no index entry and is ignored. When two
	// results share a start date, the later one overwrites the earlier.
	if(dateListXml.getVal(strMinDate).equals(""))
		;
	else {	//this is the position at which this date lies in the array processData[]
		nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
		processData[nDatePos] =  Double.parseDouble(processTALogList.getVal( "TurnaroundTime" ));
	}
	processTALogList.skip(true);
}	

	
	// Gives the report type a localised label. Any other value, such as "*", is HTML-escaped
	// because it is echoed into the page.
	String tempStr =request.getParameter("ReportType");
			
	if (tempStr.equalsIgnoreCase("D"))
			tempStr=genRSB.getString("DAY");
	else if(tempStr.equalsIgnoreCase("W"))
			tempStr=genRSB.getString("WEEK");
	else if(tempStr.equalsIgnoreCase("M"))
			tempStr=genRSB.getString("MONTH");
	else if(tempStr.equalsIgnoreCase("Q"))
			tempStr=genRSB.getString("QUARTER");
	else
			tempStr=escapeHtml(tempStr);

	// Create graphic image of graph for the given process turnaround time report
	// -----------------------------------------------------------------------------------------------------------------
		
	String strGraphName = genRSB.getString("TURN_AROUND_TIME_REPORT") + (int)(Math.random()*100) +".jpg";

	//Get image path for the graph
	String strImagePath = WFUtility.getGraphPath(strGraphName, String.valueOf(session.getCreationTime()), strApplicationPath);
	
	// Chart title and axis labels come from the locale bundle.
	String strTitle = genRSB.getString("TURN_AROUND_TIME_MINS");
	String xAxisTitle = genRSB.getString("DATE");
	String yAxisTitle = genRSB.getString("TURN_AROUND_TIME_YAXIS");
	
	// The series is keyed by Day periods, and the Day class is loaded once and cached.
	BasicTimeSeries series = new BasicTimeSeries(strTitle,     dayClass == null ? (dayClass = classForName("com.jrefinery.data.Day"))     : dayClass);
	
	// Dates are read at fixed offsets (0-4, 5-7, 8-10), so each data[0] entry must be a
	// zero-padded year-month-day string. Every slot must also have been filled by the period loop,
	// or a null is dereferenced here.
	for (int i = 0; i < data[0].length; i++)
	{
		String strDate = data[0][i];
		int nnYear = Integer.parseInt(strDate.substring(0,4));
		int nnMonth = Integer.parseInt(strDate.substring(5,7));
		int nnDay = Integer.parseInt(strDate.substring(8,10));

		try
		{			
			// Day takes a one-based month. Any exception, such as one from a rejected point, is
			// printed and that point is left out of the chart.
			series.add(new Day(nnDay,nnMonth,nnYear), processData[i]);
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	XYDataset xyData1 = new TimeSeriesCollection(series);
	PlotFit pf = null;

	// With more than ten periods, the dataset is replaced by the output of a ten-period
	// moving-average fit, and that output by a linear fit. Ten periods or fewer are plotted as
	// they are.
	if (data[0].length > 10)
	{	
		MovingAveragePlotFitAlgorithm mavg = new MovingAveragePlotFitAlgorithm();
		mavg.setPeriod(10); 
		
		pf = new PlotFit(xyData1, mavg);
		xyData1 = pf.getFit();
		pf = new PlotFit(xyData1, new LinearPlotFitAlgorithm());			
		xyData1 = pf.getFit();
			
	}

	JFreeChart chart = ChartFactory.createTimeSeriesChart(strTitle, xAxisTitle, yAxisTitle, xyData1, true);
	                 
	// Both gradient ends are white, so the background is plain white.
	chart.setBackgroundPaint (new GradientPaint(0, 0, new Color(255,255,255), 1000, 1000, new Color(255,255,255)));
		            
	XYPlot plot5 = (XYPlot) chart.getXYPlot();
	VerticalNumberAxis axis5 = (VerticalNumberAxis) plot5.getRangeAxis();
	// The value axis is fitted to the data range instead of being forced to start at zero.
	axis5.setAutoRangeIncludesZero(false);
	
	FileOutputStream fos = new FileOutputStream(strImagePath);

   	int chartSize = 600;
	// Writes a 600 by 300 pixel JPEG to the file chosen by getGraphPath.
	ChartUtilities.writeChartAsJPEG(fos, chart, chartSize, 300);
	fos.close();

	// web path of the chart image, starting at the "charts" directory
	int pos=strImagePath.indexOf("charts");
	// The path from the "charts" directory onward becomes the image URL. strImagePath must contain
	// "charts", or indexOf returns -1 and substring throws.
	strImagePath="/omniflow/"+strImagePath.substring(pos,strImagePath.length());

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_TURN_AROUND_TIME_REPORT"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_tat.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n\r\n<script>\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      // prepareForm copies the report criteria into the hidden ProcessForm, which posts to
      // savetatreport.jsp. The process name goes through WFUtility.encode and decode_utf8 on the
      // client, and the other values go through escapeJs.
      out.write("';\r\nvar allWindows = new Array();\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print(escapeJs(request.getParameter("ReportType")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n\r\n\tdocument.forms['ProcessForm'].ActivityProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ActivityProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityListCallFlag.value = '");
      out.print(escapeJs(request.getParameter("ActivityListCallFlag")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print(escapeJs(request.getParameter("StartTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print(escapeJs(request.getParameter("EndTime")));
      out.write("';\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Turn_Around_Time_Report.htm\");\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows(); return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_print.gif\" alt=\"");
      out.print(genRSB.getString("PRINT_REPORT"));
      out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_TURN_AROUND_TIME_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</a> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <span class=\"ewlabel\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</span>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strProcessName));
      out.write("'),25));</script></td>\r\n    <td colspan=3 height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("REPORT_TYPE_COLON"));
      out.write(" ");
      out.print(tempStr);
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;&nbsp;");
      out.print(WFUtility.reverseDate(startDate, genRSB) );
      out.write("&nbsp;&nbsp;\r\n\t");
 // The "from" time shows StartTime when it is given and otherwise falls back to EndTime.
 if (request.getParameter("StartTime") !=null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals(""))
							time = request.getParameter("StartTime");
						else
							time = request.getParameter("EndTime");
	 	
      out.write("\r\n\t");
      out.print(escapeHtml(time));
      out.write("\r\n\t&nbsp;&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;");
      out.print(WFUtility.reverseDate(endDate, genRSB) );
      out.write("&nbsp;\r\n\t");
      out.print(escapeHtml(request.getParameter("EndTime")));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"");
      out.print(strImagePath);
      out.write("\">\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"savetatreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityBatchSize\" value=\"N\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
      return;
    } catch (Throwable t) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null)
	  pageContext.handlePageException(t);
      return;
    } finally {
       // The page context is released on every exit path, including the early return and the error
       // path.
       if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

	// Escapes a value for a single-quoted JavaScript string literal
	private static String escapeJs(String value)
	{
		if (value == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\r' || c == '\n')
			{
				String hex = Integer.toHexString(c);
				sb.append("\\u00").append(hex.length() < 2 ? "0" + hex : hex);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// Escapes a value for HTML text
	private static String escapeHtml(String value)
	{
		if (value == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else if (c == '"')
				sb.append("&quot;");
			else if (c == '\'')
				sb.append("&#39;");
			else
				sb.append(c);
		}
		return sb.toString();
	}
  
	/**
	 * Loads a class by name and turns the checked ClassNotFoundException into
	 * NoClassDefFoundError, so it can be called inside the conditional expression that fills
	 * dayClass.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} 
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
