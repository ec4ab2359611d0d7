/*
 * Builds a user performance report page: it works out a reporting date range, splits it into day,
 * week, month or quarter buckets, and draws the per-bucket work item counts as a JPEG chart.
 * _jspService first gets or creates the WFSession bean and the session's resource bundles. It then
 * derives startDate and endDate, fetches the performance log from WFReport, and matches each
 * result to its bucket. The buckets live in the shared data array, where row 0 holds each bucket's
 * start, row 1 its end and row 2 its count, so buckets must be built before the log is read. The
 * chart is written under the application path, and the HTML that shows it carries a hidden form
 * that re-posts the same criteria to userperformance_display.jsp.
 */
package jsp;

import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.ChartUtilities;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.VerticalNumberAxis;
import com.jrefinery.chart.XYPlot;
import com.jrefinery.chart.data.LinearPlotFitAlgorithm;
import com.jrefinery.chart.data.PlotFit;
import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.Day;
import com.jrefinery.data.TimeSeriesCollection;
import com.jrefinery.data.XYDataset;
import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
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

public class userperformance_0005fgraph extends HttpJspBase {

    //  jsp initializer
    private static boolean jspInited = false;
    /**
     * Has no body, so the one-time init step does nothing here.
     */
    public final void _jspx_init() throws JspException {
    }

    // Moves the date to the last day of its week; Oracle weeks end one day later
    public static java.lang.String addWeekToCalendar(java.lang.String strDate, java.lang.String dbType)
    {
        // Parses strDate with WFUtility.getDateObject and assumes the result is a
        // GregorianCalendar; any other type fails the cast.
        java.util.GregorianCalendar gc1=(GregorianCalendar)WFUtility.getDateObject(strDate);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int dayOfWeek = gc1.get(gc1.DAY_OF_WEEK);
        // dbType must be non-null, since equalsIgnoreCase is called on it.
        if(dbType.equalsIgnoreCase("Oracle"))
		{
			// For a Wednesday (4) this adds 7-4+1=4 days and lands on Sunday; the branch below
			// adds 3 and lands on Saturday. A Saturday (7) gets +1 here and +0 below.
			gc1.add(gc1.DATE, 7-dayOfWeek+1);
		}
		else
		{
			gc1.add(gc1.DATE, 7-dayOfWeek);
		}
        // Returns the bucket end as a string, and the caller clips it to endDate.
        return WFUtility.convertDateToString(gc1);
    }

    // Escapes a value for use inside a single-quoted script string
    private static String escapeScript(String value) {
        // Null comes back as null, which JspWriter.print writes as the text null.
        if (value == null)
            return null;
        // The length is only a starting capacity, because escaped characters take two or more
        // output characters.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // The backslash must be doubled, or it would combine with the next character into
                // a different escape.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Angle brackets become hex escapes, so a value such as </script> cannot end the
                // script block it is printed into.
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                // A raw CR or LF would end the single-quoted string literal, so both become escape
                // sequences.
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Escapes a value for use as HTML text
    private static String escapeHtml(String value) {
        // Null comes back as null, like escapeScript.
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length());
        // Each character is checked and replaced once, so an existing &amp; in the input becomes
        // &amp;amp; and is not left as it was.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // The single quote becomes a numeric reference, so the value also works inside
                // single-quoted attributes.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs once per request: page setup, then session bean, then locale bundles, then date range,
     * then log fetch, then bucket mapping, then chart file, then HTML. Any Throwable goes to the
     * error page.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;

        String value = null;

        try {
            // The unsynchronized check skips the lock once init is done; the second check inside
            // the lock stops two first requests from both running _jspx_init.
            if (!jspInited) {
                synchronized (this) {
                    if (!jspInited) {
                        _jspx_init();
                        jspInited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Sets /general/errorpage.jsp as the error page used by handlePageException, turns on
            // session participation, and uses an 8192-byte buffer with autoflush.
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
// Object Declaration
            WFSession wfsession = null;
            boolean specialWfsession = false;
            
// Get or create bean
            synchronized (session) {
                wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
                    specialWfsession = true;
                    try {
                        // Beans.instantiate loads the class through this servlet's class loader. A
                        // missing class becomes an InstantiationException; other failures are
                        // wrapped in a ServletException.
                        wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    // The new bean is stored in session scope, so later requests in the session
                    // reuse it and its cached bundles.
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
 
			request.getSession().setAttribute("UserName","UserName");

            ResourceBundle genRSB = null;
			ResourceBundle errRSB = null;
            // getRealPath gives the file system root of the web application. A separator is
            // appended when missing, because deleteFiles and getGraphPath receive it as a
            // directory prefix.
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
            if (!strApplicationPath.endsWith(File.separator))
                strApplicationPath += File.separator;
            genRSB = wfsession.getRSB(); 
			errRSB = wfsession.getErrRSB();
			String strLocale = "";
            // Bundles are built only while the session has none, so the locale chosen on the first
            // request holds for the rest of the session.
            if (genRSB == null) {
                strLocale = request.getParameter("Locale");
                // A Locale parameter that is missing, empty or the text null falls back to the
                // Accept-Language header. If neither exists, an empty string gives Locale("","").
                strLocale = (strLocale == null || (strLocale != null &&
                        (strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")))) ?
                        request.getHeader("Accept-Language"): strLocale;
                if (strLocale == null) strLocale = "";
                Locale userLocale =  null;
                // Only the first comma-separated token is used. For example, fr-CA,fr gives fr-CA,
                // which splits at the hyphen into Locale("fr","CA"); plain en gives
                // Locale("en","").
                StringTokenizer st = new StringTokenizer(strLocale,",");
                if(st.hasMoreTokens())
                    strLocale = st.nextToken();
                int i = strLocale.indexOf("-");
                if(i == -1)
                    userLocale = new Locale(strLocale,"");
                else
                    userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
                // The casts assume both pmgen and pmerrorCodes resolve to properties-file bundles;
                // any other bundle type throws ClassCastException.
                PropertyResourceBundle genBundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle("pmgen",userLocale);
                wfsession.setRSB(genBundle);
				PropertyResourceBundle errBundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle("pmerrorCodes",userLocale);
				wfsession.setErrRSB(errBundle);
				genRSB = wfsession.getRSB(); 
				errRSB = wfsession.getErrRSB();
                // Passes the bundle's Encoding to WFUtility only when the bundles are first
                // loaded.
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }
            // The Encoding key sets both the request decoding and the final response charset.
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset="+strEncoding);
			response.setHeader("Cache-Control","no-store"); //HTTP 1.1
				response.setHeader("Pragma","no-cache"); //HTTP 1.0
				response.setDateHeader ("Expires", 0); //prevents caching at the proxy server
      // Exposes the encoding to client script as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
      
			String startDate = "";
			String endDate = "";
			String strOption = request.getParameter("ReportType");
			int nMonth = 0;
			String strMonth = "";
            String strDay = "";
            int weekDate = 0;

			// weekDate is the DAY_OF_WEEK number a week starts on: 2 (Monday) when getCabType() is
			// Oracle, else 1 (Sunday). Adding -dayOfWeek+weekDate rewinds a date to that day; a
			// Thursday (5) moves back 4 days to Sunday, or 3 days to Monday.
			if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
			{
				weekDate = 2;
			}
			else
			{
				weekDate = 1;
			}
			// An empty ReportDuration means explicit StartDate and EndDate are used. A missing
			// ReportDuration throws on this call.
			if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
			{
				startDate = request.getParameter("StartDate");
				endDate = request.getParameter("EndDate");		
			}
			else
			{
				// EndDate is split at the first and last hyphen into year, month and day numbers,
				// so it must have exactly that year-month-day shape.
				String tempDate = request.getParameter("EndDate");
				int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
				int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
				int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
				GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
				if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
				{
					endDate = WFUtility.convertDateToString(gc);
					// Week: endDate stays as given, and the start goes back 7 days, then back to
					// the start of that week.
					gc.add(gc.DATE, -7);		//Go back to 1 week
					int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
					gc.add(gc.DATE, -dayOfWeek+weekDate);
					startDate = WFUtility.convertDateToString(gc);
				}
				else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
				{
					endDate = WFUtility.convertDateToString(gc);
					gc.add(gc.MONTH, -1);		//Go back to 1 month
					// Month: goes back one month and to day 1. For weekly buckets it then rewinds
					// further to a week start, so the first bucket is a whole week.
					gc.set(gc.DATE,1);
					if(strOption.equalsIgnoreCase("W"))
						{
							int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
							gc.add(gc.DATE, -dayOfWeek+weekDate);
						}	
					startDate = WFUtility.convertDateToString(gc);
				}
				else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
				{
					endDate = WFUtility.convertDateToString(gc);
					// Quarter: goes back three months, then snaps to the first day of that
					// calendar quarter. nMonth is 1-based, so a 1-based month 5 becomes month
					// index 3, day 1.
					gc.add(gc.MONTH, -3);		//Go back to 3 month
					nMonth = gc.get(gc.MONTH) + 1;
					if(nMonth == 1 || nMonth == 2 || nMonth == 3)
						gc = new GregorianCalendar(gc.get(gc.YEAR), 0, 1);
					else if(nMonth == 4 || nMonth == 5 || nMonth == 6)
						gc = new GregorianCalendar(gc.get(gc.YEAR), 3, 1);
					else if(nMonth == 7 || nMonth == 8 || nMonth == 9)
						gc = new GregorianCalendar(gc.get(gc.YEAR), 6, 1);
					else if(nMonth == 10 || nMonth == 11 || nMonth == 12)
						gc = new GregorianCalendar(gc.get(gc.YEAR), 9, 1);
					// For weekly buckets the quarter start is rewound to its week start in the
					// same way as the month case.
					if(strOption.equalsIgnoreCase("W"))
						{
							int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
							gc.add(gc.DATE, -dayOfWeek+weekDate);
						}
					startDate = WFUtility.convertDateToString(gc);		
				}
				else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
				{
					endDate = WFUtility.convertDateToString(gc);
					// Year: goes back one year. W rewinds to a week start, Q snaps to the quarter
					// start, and M or Q move to day 1. D keeps the exact day.
					gc.add(gc.YEAR, -1);		//Go back to 1 year
					nMonth = gc.get(gc.MONTH) + 1;
					if(strOption.equalsIgnoreCase("W"))
					{
						int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
						gc.add(gc.DATE, -dayOfWeek+weekDate);
					}	
					if(strOption.equalsIgnoreCase("Q"))
					{
						if(nMonth == 1 || nMonth == 2 || nMonth == 3)
							gc = new GregorianCalendar(gc.get(gc.YEAR), 0, 1);
						else if(nMonth == 4 || nMonth == 5 || nMonth == 6)
							gc = new GregorianCalendar(gc.get(gc.YEAR), 3, 1);
						else if(nMonth == 7 || nMonth == 8 || nMonth == 9)
							gc = new GregorianCalendar(gc.get(gc.YEAR), 6, 1);
						else if(nMonth == 10 || nMonth == 11 || nMonth == 12)
							gc = new GregorianCalendar(gc.get(gc.YEAR), 9, 1);
					}
					if(strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
					{
						gc.set(gc.DATE,1);
					}
					startDate = WFUtility.convertDateToString(gc);		
				}
			}
      out.write("\r\n\r\n");

			// getDateDiff sets how many bucket columns data has. The loops below fill one column
			// per bucket, so a smaller count would throw ArrayIndexOutOfBoundsException.
			int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
			String[][] data = new String[3][nSize];
            String time="";
			//Storing the appropriate value for the display on the screen
			String tempStr = request.getParameter("ReportType");
			// The raw code is swapped for its localized label for display only. An unmatched code
			// such as * is shown as sent.
			if(tempStr.equalsIgnoreCase("D"))
				tempStr = genRSB.getString("DAY");
			else if(tempStr.equalsIgnoreCase("W"))
				tempStr = genRSB.getString("WEEK");
			else if(tempStr.equalsIgnoreCase("M"))
				tempStr = genRSB.getString("MONTH");
			else if(tempStr.equalsIgnoreCase("Q"))
				tempStr = genRSB.getString("QUARTER");
      out.write("\r\n");
      out.write("\r\n");

			String strProcessDefID = request.getParameter("ProcessDefId");
			String strActivityID = request.getParameter("ActivityId");
			String strUserList = request.getParameter("UserList");
			String endTime = request.getParameter("EndTime");
            String startTime = request.getParameter("StartTime");
			String strProcessName = request.getParameter("ProcessName");
			String strActivityName = request.getParameter("ActivityName");
			// A missing, empty or null-text process id is passed on as null, and the display name
			// becomes the fixed All Processes label.
			if(strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
			{
				strProcessDefID = null;
				strProcessName = "All Processes";
			}
			// The activity id follows the same rule, with the All Worksteps label.
			if(strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase(""))
			{
				strActivityID = null;
				strActivityName = "All Worksteps";
			}
			// A non-empty user list is rewritten as an XML list with generateXmlList, and an empty
			// one becomes null. A missing UserList parameter reaches the equals call and throws.
			if(strUserList != null && !strUserList.equals("")) 
			{
                strUserList = WFInputXml.generateXmlList( "UserInfo", "UserGroupId" , strUserList,genRSB);
            }
            else if(strUserList.equals(""))
                strUserList = null;
			int nUserPerformanceMainCode = 0;
            // The date and time parameters are joined with a space into the range bounds, along
            // with the report type, user list and the U flag.
            WFXmlResponse userPerformanceXmlResponse = new WFXmlResponse(WFReport.WFGetUserPerformanceLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),wfsession.getSessionId(),strProcessDefID,strActivityID, startDate +" "+ startTime, endDate +" "+ endTime,strOption,strUserList,"U"));
            nUserPerformanceMainCode = Integer.parseInt(userPerformanceXmlResponse.getVal("MainCode"));
            // Any positive MainCode other than 18 becomes a WFException built from the response's
            // error fields. Zero, 18 and negative codes continue to read ResultList.
            if(nUserPerformanceMainCode > 0 && nUserPerformanceMainCode != 18)
                throw new WFException(userPerformanceXmlResponse.getVal("MainCode"),userPerformanceXmlResponse.getVal("SubErrorCode"),userPerformanceXmlResponse.getVal("TypeOfError"),userPerformanceXmlResponse.getVal("Subject"),userPerformanceXmlResponse.getVal("Description"),"User performance report");
            // Gives an iterator over the Result elements inside ResultList.
            WFXmlList logList = userPerformanceXmlResponse.createList("ResultList","Result");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\t\r\n");


			int count = 0;
			// maxDate tracks the end of the current bucket and nextMinDate the start of the next.
			// The loop runs while maxDate is before endDate.
			String maxDate = startDate, nextMinDate = startDate;
			String strReportType = request.getParameter("ReportType");
			// The code * is bucketed the same way as daily.
			if(strReportType.equalsIgnoreCase("*")) strReportType = "D";
			// dateXml gets one element per bucket start date, with the bucket index as its text,
			// so a later lookup by date string returns the index.
			String dateXml = "<DateList>";

			if(!WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))
			{
				while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
				{
					// For * only one entry, index 0 at startDate, is written before the loop ends;
					// no data columns are filled.
					if(request.getParameter("ReportType").equalsIgnoreCase("*"))
					{
						dateXml += "<"+startDate+">"+count+"</"+startDate+">\n";
						break;
					}
					// Daily buckets start and end on the same day. Because maxDate is set before
					// advancing, endDate itself becomes the last bucket: from S to S+2 this gives
					// indices 0, 1 and 2.
					if(strReportType.equalsIgnoreCase("D"))
					{
						maxDate = nextMinDate;
						dateXml += "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
						data[0][count] = nextMinDate;
						data[1][count] = nextMinDate;
						nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
						count++;
					}
					else if(strReportType.equalsIgnoreCase("W"))
					{
						// Weekly buckets run from nextMinDate to the end of its week, clipped to
						// endDate, and the next one starts the day after.
						maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
						if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						{
							maxDate = endDate;
						}
						dateXml += "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
						data[0][count] = nextMinDate;
						data[1][count] = maxDate;
						nextMinDate = WFUtility.addDayToCalendar(maxDate);
						count++;
					}
					else if(strReportType.equalsIgnoreCase("M"))
					{
						// Monthly bucket end comes from addMonthToCalendar and is clipped to
						// endDate; the next bucket starts the day after.
						maxDate = WFUtility.addMonthToCalendar(nextMinDate);
						dateXml += "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
						if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						{
							maxDate = endDate;
						}
						data[0][count] = nextMinDate;
						data[1][count] = maxDate;
						nextMinDate = WFUtility.addDayToCalendar(maxDate);
						count++;
					}
					else if(strReportType.equalsIgnoreCase("Q"))
					{
						// Quarterly bucket end comes from addQuarterToCalendar, with the same
						// clipping and next-start rule.
						maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
						if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						{
							maxDate = endDate;
						}
						data[0][count] = nextMinDate;
						data[1][count] = maxDate;
						dateXml += "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
						nextMinDate = WFUtility.addDayToCalendar(maxDate);
						count++;
					}
				}
			}
			else
			{
				// When start equals end, there is one bucket at index 0 that begins and ends on
				// startDate.
				dateXml += "<"+nextMinDate+">"+0+"</"+nextMinDate+">\n";
				data[0][0] = startDate;
				data[1][0] = startDate;
			}

      out.write("\r\n");
      out.write("\r\n");

			String strMinDate = "";
			String strMaxDate = "";
			String strWorkitemsProcessed = "";
			int nDatePos = 0;

			// Parsing dateXml lets getVal(date) return a bucket index as text, or an empty string
			// when no bucket starts on that date.
			WFXmlResponse dateListXml = new WFXmlResponse(dateXml);
			// Rewinds the list before walking it with hasMoreElements and skip.
			logList.reInitialize(true);
			while(logList.hasMoreElements(true))
			{
				strMinDate = logList.getVal("MinDate");
				// Keeps only the first 10 characters of MinDate, the date part, to match the
				// bucket keys. Results whose date is not a bucket start are dropped, and a later
				// result for the same bucket overwrites an earlier one.
				strMinDate = strMinDate.substring(0,10);
				strMaxDate = logList.getVal("MaxDate");
				if(!dateListXml.getVal(strMinDate).equals(""))
				{
					nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
					data[2][nDatePos] = logList.getVal("WorkitemsProcessed");
				}
				logList.skip(true);
			}

            // The bundle value is the base name for the chart file.
            String strImageName =  genRSB.getString("USER_PERFORMANCE_REPORT");

            // Appends a whole number from 0 to 99, since the cast cuts off the fraction of
            // random()*100.
            String strGraphName = strImageName+(int)(Math.random()*100)+".jpg";
            // Called with the same base name, session creation time and application path as
            // getGraphPath, before the new image is written.
            WFUtility.deleteFiles(strImageName,String.valueOf(session.getCreationTime()),strApplicationPath);
            
            String strImagePath = WFUtility.getGraphPath(strGraphName,String.valueOf(session.getCreationTime()),strApplicationPath);

            String strTitle=genRSB.getString("USER_PERFORMANCE");
			String xAxisTitle = genRSB.getString("DATE");
			String yAxisTitle = genRSB.getString("WORKITEMS_PROCESSED");
			String strTime = genRSB.getString("TIME");

            // Day.class is loaded once through classForName and kept in the static dayClass. Each
            // series entry is keyed by a Day period.
            BasicTimeSeries series = new BasicTimeSeries(strTitle, (dayClass == null) ? dayClass = classForName("com.jrefinery.data.Day") : dayClass);

            // Goes through every column. Dates are read at fixed offsets, so they must be
            // zero-padded year-month-day strings; Day takes day, month and year with a 1-based
            // month.
            for (int i=0;i < data[0].length ;i++ )
            {
				String strDate = data[0][i];
				int nnYear = Integer.parseInt(strDate.substring(0,4));
				int nnMonth = Integer.parseInt(strDate.substring(5,7));
				int nnDay = Integer.parseInt(strDate.substring(8,10));
				try
				{
					double dTemp;
					// A bucket with no matching result is plotted as 0. Any exception from parsing
					// or adding is printed, and that point is left out.
					if (data[2][i] != null)
						dTemp = Double.parseDouble(data[2][i]);
					else
						dTemp = 0;
					series.add(new Day(nnDay,nnMonth,nnYear),dTemp);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
            }
            XYDataset xyData1 = new TimeSeriesCollection(series);
			PlotFit pf = null;
			// With more than 10 buckets, the dataset is replaced by the one PlotFit.getFit returns
			// using LinearPlotFitAlgorithm.
			if(data[0].length > 10)
			{
				pf = new PlotFit(xyData1, new LinearPlotFitAlgorithm());
			    xyData1 = pf.getFit();
			}
            // strTime labels the time axis and yAxisTitle the value axis; true turns on the
            // legend.
            JFreeChart chart = ChartFactory.createTimeSeriesChart(strTitle, strTime, yAxisTitle, xyData1, true);
            // Both gradient ends are white, so the background is solid white.
            chart.setBackgroundPaint(new GradientPaint(0, 0, new Color(255, 255, 255), 1000, 1000,new Color(255,255,255)));
            XYPlot plot = chart.getXYPlot();
            // The cast assumes the range axis is a VerticalNumberAxis. Turning off
            // auto-range-includes-zero lets the axis fit the data rather than always starting at
            // 0.
            VerticalNumberAxis axis = (VerticalNumberAxis)plot.getRangeAxis();
            axis.setAutoRangeIncludesZero(false);
            //create the file for the image and write it to the file system.
            FileOutputStream fos = new FileOutputStream(strImagePath);
            // Writes the chart at 600 by 300 pixels to the file from getGraphPath.
            ChartUtilities.writeChartAsJPEG(fos, chart, 600, 300);
            fos.close();
            // The URL is the part of the file path from charts onward, after a fixed context
            // prefix. If the path does not contain charts, indexOf returns -1 and substring
            // throws.
            int pos = strImagePath.indexOf("charts");
            strImagePath = "/omniflow/" + strImagePath.substring(pos,strImagePath.length());
      out.write("\r\n\r\n<html dir=");
      // The text direction comes from the bundle's HTML_DIR value.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_USER_PERFORMANCE_REPORT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_userperformance.js\"></script>\r\n\r\n<script>\r\n\tvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      // prepareForm copies the request criteria into the hidden ProcessForm fields. Names go
      // through WFUtility.encode and are decoded by decode_utf8 on the client; the other values
      // are escaped with escapeScript.
      out.write("';\r\n\tvar allWindows = new Array();\r\n\r\n\tfunction prepareForm()\r\n\t{\r\n\t\tdocument.forms['ProcessForm'].UserName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("UserName")));
      out.write("');\r\n\t\tdocument.forms['ProcessForm'].ActivityName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ActivityName")));
      out.write("');\r\n\t\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("');\r\n\t\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeScript(request.getParameter("ProcessDefId")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].ActivityId.value = '");
      out.print(escapeScript(request.getParameter("ActivityId")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].UserList.value = '");
      out.print(escapeScript(request.getParameter("UserList")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print(escapeScript(request.getParameter("ReportType")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeScript(request.getParameter("ReportDuration")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeScript(request.getParameter("StartDate")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeScript(request.getParameter("EndDate")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].GraphSize.value = '");
      out.print(escapeScript(request.getParameter("GraphSize")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print(escapeScript(request.getParameter("EndTime")));
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print(escapeScript(request.getParameter("StartTime")));
      // HelpOnClick opens the page built from the client PATH global and the help file name.
      out.write("';\r\n\t\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n\t}\r\n\t\r\n\r\n\tfunction HelpOnClick()\r\n\t{\r\n\t\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/user_performance_report.htm\");\r\n\t}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows(); return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_print.gif\" alt=\"");
      out.print(genRSB.getString("PRINT_REPORT"));
      out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_USER_PERFORMANCE_REPORT"));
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
      out.print(genRSB.getString("USER_COLON"));
      out.write(" ");
      // The user name comes straight from the request, so it is HTML-escaped before printing.
      out.print(escapeHtml(request.getParameter("UserName")));
      out.write("</td>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=\"2\">");
      out.print(genRSB.getString("REPORT_TYPE_COLON"));
      out.write(" ");
      // tempStr may still hold a raw request value, such as *, so it is escaped too.
      out.print(escapeHtml(tempStr));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      // The process name is encoded and passed with 25 to getShortName on the client.
      out.print(WFUtility.encode(strProcessName));
      out.write("'),25));</script></td>\r\n\t<td width=\"30%\" height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("WORKSTEP_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strActivityName));
      out.write("'),25));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;");
      // reverseDate formats startDate for display using the bundle.
      out.print(WFUtility.reverseDate(startDate,genRSB));
      out.write("&nbsp;\r\n\t");
             // Shows StartTime when it is non-empty and EndTime otherwise. A missing StartTime
             // parameter throws here.
             if(!request.getParameter("StartTime").equals("")&&!request.getParameter("StartTime").equals(""))
                time=request.getParameter("StartTime");
             else
                time= request.getParameter("EndTime");
      out.write("\r\n\r\n\t");
      out.print(escapeHtml(time));
      out.write("&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;\r\n\t");
      out.print(WFUtility.reverseDate(endDate,genRSB));
      out.write("&nbsp;&nbsp;");
      out.print(escapeHtml(request.getParameter("EndTime")));
      out.write(" </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"5\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"");
      // strImagePath was already turned into a URL above, so the browser loads the JPEG just
      // written.
      out.print(strImagePath);
      out.write("\">\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // The hidden form posts the criteria filled in by prepareForm to
      // userperformance_display.jsp.
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"userperformance_display.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"GraphSize\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
            
        } catch (Throwable t) {
                // Clears any buffered part of the page before handlePageException forwards to the
                // error page set in getPageContext.
                if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure, so the page context is always returned to the
            // factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Starts out null and is set on first use by the series constructor call, then reused by every
     * later request.
     */
    static java.lang.Class dayClass;
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the call
     * can sit inside a plain expression.
     */
    static java.lang.Class classForName(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
    
}
