/*
 * Renders a user performance report as an HTML page. It works out a reporting window from the
 * request, asks the workflow server for performance log entries in that window, and lays the
 * returned counts out as one table row per day, week, month or quarter bucket. A session-scoped
 * WFSession bean carries the server connection details, the cabinet type and the locale resource
 * bundles; the bundles are loaded on a session's first request and reused after that. The window
 * either comes straight from StartDate and EndDate or is derived from EndDate and ReportDuration.
 * It is then split into buckets whose start dates are indexed in a small XML document, so each
 * returned row can be placed by its MinDate. The request's criteria are echoed into a hidden form
 * for the save script, and any failure clears the buffer and goes to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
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
 * This program displays the user performance report based on the criteria passed in the request.
 */
public class userperformance_0005fdisplay extends HttpJspBase {


  //Function to move the date to the last day of its week

    public static String addWeekToCalendar(String strDate,String dbType)
    {
    		 // Parses strDate with WFUtility and reads DAY_OF_WEEK, which GregorianCalendar
    		 // numbers from 1 for Sunday to 7 for Saturday.
    		 GregorianCalendar gc1= WFUtility.getDateObject(strDate);
             int dayOfWeek=gc1.get(GregorianCalendar.DAY_OF_WEEK);

             // The first branch ends the week on Sunday: adding 8 minus the day moves a Wednesday
             // (4) forward 4 days, and moves a Sunday (1) forward 7 days to the next Sunday. Other
             // types end the week on Saturday: a Wednesday moves forward 3 and a Saturday (7)
             // stays put. These ends match the week starts that weekDate picks in _jspService.
             if(dbType.equalsIgnoreCase("Oracle"))
             {
            	 gc1.add(GregorianCalendar.DATE,(7-dayOfWeek+1));
             }
             else
             {
            	 gc1.add(GregorianCalendar.DATE,(7-dayOfWeek));
            }
             return WFUtility.convertDateToString(gc1);
    }

    //Escapes a value written inside a single-quoted script string
    private static String escapeJs(String value)
    {
        // A null value stays null, which JspWriter.print then writes as the text null.
        if(value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Backslashes and both quote marks get a backslash so the value cannot end the quoted
            // literal it sits in. Angle brackets become hex escapes so a value holding a closing
            // script tag cannot end the script block. CR and LF become escape sequences because a
            // raw line break is not allowed inside a script string literal.
            if(c == '\\' || c == '\'' || c == '"')
                sb.append('\\').append(c);
            else if(c == '<')
                sb.append("\\x3C");
            else if(c == '>')
                sb.append("\\x3E");
            else if(c == '\r')
                sb.append("\\r");
            else if(c == '\n')
                sb.append("\\n");
            else
                sb.append(c);
        }
        return sb.toString();
    }

    //Escapes a value written as HTML text
    private static String escapeHtml(String value)
    {
        // Null passes through unchanged; callers print the result directly into markup.
        if(value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Each character is mapped on its own, so an input ampersand becomes &amp; once and
            // the entities written for other characters are never escaped again. Both quote marks
            // are encoded, so the result also fits inside attribute values.
            if(c == '&')
                sb.append("&amp;");
            else if(c == '<')
                sb.append("&lt;");
            else if(c == '>')
                sb.append("&gt;");
            else if(c == '"')
                sb.append("&quot;");
            else if(c == '\'')
                sb.append("&#39;");
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Static, so it is shared by every instance of the class; it is set once the one-time init has
     * run.
     */
    private static boolean jspInited = false;

    /**
     * One-time init hook with an empty body, so the guarded call in _jspService only ends up
     * setting jspInited.
     */
    public final void _jspx_init() throws JspException {
    }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;

    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    String _value = null;
    try {
      // Checks the flag a second time inside the lock, so a request that waited on the lock does
      // not run init again.
      if (jspInited == false) {
        synchronized (this) {
        if (jspInited == false) {
            _jspx_init();
            jspInited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Initial charset only; it is replaced once the locale bundle's Encoding value is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Page context with the error page used for uncaught exceptions, session support on, an
      // 8192-byte buffer and auto-flush; the catch block clears this buffer on failure.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");

//------Getting bean instance

  WFSession wfsession = null;

  // Locks the HTTP session so that two concurrent requests of one session cannot each create and
  // store their own WFSession.
  synchronized (session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null ){
      boolean specialWfsession = true;

      try {
   // Creates the bean through java.beans.Beans with this class's loader only when none is in
   // session scope yet; storing it right after lets later requests reuse it.
   wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
      } catch (ClassNotFoundException exc) {
   throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
   throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
      }
      pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);

        }
  }

      out.write("\r\n");


// Stores the literal string UserName under the UserName session attribute on every request.
request.getSession().setAttribute("UserName","UserName");

       // Resolves the web application's root on disk and makes sure it ends with the platform file
       // separator.
       String strApplicationPath = pageContext.getServletContext().getRealPath("/");
        if(!strApplicationPath.endsWith(File.separator))
            strApplicationPath += File.separator;

/////////////////////////////////////////////
String strLocale = "";

 // The bundles live on the session bean; a null general bundle means this session has not picked a
 // locale yet.
 ResourceBundle genRSB = wfsession.getRSB();
 ResourceBundle errRSB = wfsession.getErrRSB();


if (genRSB == null)
 {
  // Prefers an explicit Locale parameter. An absent, empty or literal null value falls back to the
  // browser's Accept-Language header, and then to an empty string when that header is missing too.
  strLocale = request.getParameter("Locale");
   
   if((strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
    {
    strLocale = request.getHeader("Accept-Language");
    if (strLocale == null) strLocale = "";
   }
  Locale userLocale = null;
  // Only the first comma-separated entry is used, and a hyphen splits it into language and
  // country: en-US,fr gives en-US and then Locale(en, US), while de gives a locale with an empty
  // country.
  StringTokenizer st = new StringTokenizer(strLocale, ",");
	 if(st.hasMoreTokens())	
		strLocale=st.nextToken(); 
	
	int i = strLocale.indexOf("-");
 
	if(i==-1)
		userLocale = new Locale(strLocale,"");
	 else
		 userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));

  // Loads the pmgen and pmerrorCodes bundles for that locale and stores them on the bean.
  // getBundle throws MissingResourceException when no bundle of that name exists, and the casts
  // expect property-file bundles.
  PropertyResourceBundle  genRSB1 = (PropertyResourceBundle)  ResourceBundle.getBundle("pmgen", userLocale);

  wfsession.setRSB(genRSB1);
  PropertyResourceBundle  errRSB1 = (PropertyResourceBundle)  ResourceBundle.getBundle("pmerrorCodes", userLocale);

 wfsession.setErrRSB(errRSB1);

 // Reads the bundles back from the bean so the page uses what the session holds, then hands the
 // bundle's Encoding value to WFUtility.
 genRSB = wfsession.getRSB();
 errRSB = wfsession.getErrRSB();
 WFUtility.setEncoding(genRSB.getString("Encoding"));

  }


  // Every request, including one that reused cached bundles, takes its charset from the bundle's
  // Encoding key; this overrides the ISO-8859-1 content type set earlier.
  String strEncoding = genRSB.getString("Encoding");
  request.setCharacterEncoding(strEncoding);
  response.setContentType("text/html;charset=" + strEncoding);
  // These three headers together keep browsers and proxies from caching the report, so a reload
  // always asks the server again.
  response.setHeader("Cache-Control","no-store");
  response.setHeader("Pragma","no-cache");
  response.setDateHeader ("Expires", 0);

      // Exposes the encoding to the page's scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
   
 String startDate   = "";
 String endDate     = "";

int nMonth         = 0;
String strMonth    = "";
String strDay      = "";
int weekDate = 0;
// ReportType picks the bucket size: D, W, M or Q. A * value is later bucketed like D, with a
// single entry.
String strOption   = request.getParameter("ReportType");
// weekDate is the DAY_OF_WEEK value a week starts on. It is 2 (Monday) when the cabinet type
// matches the name addWeekToCalendar tests, and 1 (Sunday) otherwise, matching that method's week
// ends.
if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
   weekDate = 2;
else
   weekDate = 1;

// An empty ReportDuration means a custom range, and StartDate and EndDate are used as sent. Any
// other value derives the range from EndDate; a value matching none of Week, Month, Quarter or
// Year leaves both dates empty.
if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
{
	startDate   = request.getParameter("StartDate");
    endDate     = request.getParameter("EndDate");
}
else
{
	// EndDate is split at its first and last hyphen into year, month and day numbers, so it must
	// be in year-month-day order; a missing hyphen or a non-numeric part throws.
	String tempDate   = request.getParameter("EndDate");

	int    tempYear   = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
	int    tempMonth  = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
	int    tempDay    = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));

	GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);

	if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
    {
		// Week: the end is the parsed date, and the start goes back seven days and then to its
		// week's first day. With weekDate 1 a Wednesday (4) moves back 3 days to Sunday; with
		// weekDate 2 it moves back 2 to Monday, and a Sunday moves forward 1 to the Monday after.
		endDate   = WFUtility.convertDateToString(gc);
		gc.add(GregorianCalendar.DATE, -7);
		int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);

		gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
		startDate= WFUtility.convertDateToString(gc);
	}
    else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
    {
		// Month: the start is the first day of the previous month. For weekly buckets it is then
		// pulled back to the start of that date's week, so the first bucket is a whole week.
		endDate   = WFUtility.convertDateToString(gc);
		gc.add(GregorianCalendar.MONTH, -1);
		gc.set(GregorianCalendar.DATE,1);

		if(strOption.equalsIgnoreCase("W"))
		{
			int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
		}

		startDate= WFUtility.convertDateToString(gc);
	}

	else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
    {
		// Quarter: goes back three months, then snaps to the first day of the calendar quarter
		// holding that month. nMonth is 1-based, so a result in May (5) becomes the first of April
		// (month index 3).
		endDate   = WFUtility.convertDateToString(gc);
		gc.add(GregorianCalendar.MONTH, -3);
		nMonth=gc.get(GregorianCalendar.MONTH) + 1;

		if((nMonth==1)||(nMonth==2)||(nMonth==3))
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);  //Set it to start from 1st Jan
		else if((nMonth==4)||(nMonth==5)||(nMonth==6))
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);  //Set it to start from 1st Apr
		else if((nMonth==7)||(nMonth==8)||(nMonth==9))
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);   //Set it to start from 1st Jul
		else if((nMonth==10)||(nMonth==11)||(nMonth==12))
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);  //Set it to start from 1st Oct

		// For weekly buckets the start again moves back to the first day of the week containing
		// the quarter's first day.
		if(strOption.equalsIgnoreCase("W"))
		{
			int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
		}
		startDate= WFUtility.convertDateToString(gc);
	}

 else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
   {
	// Year: goes back one year. nMonth is read before any week shift, so the quarter chosen below
	// uses the month of the date one year back.
	endDate   = WFUtility.convertDateToString(gc);
	gc.add(GregorianCalendar.YEAR, -1);
	nMonth=gc.get(GregorianCalendar.MONTH) + 1;

    // Weekly buckets move the start to its week's first day; quarterly buckets replace it with the
    // first day of its quarter.
    if(strOption.equalsIgnoreCase("W"))
	{
		int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
		gc.add(GregorianCalendar.DATE, -dayOfWeek+ weekDate);
	}

	if(strOption.equalsIgnoreCase("Q"))
	{
		if((nMonth==1)||(nMonth==2)||(nMonth==3))
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);  //Set it to start from 1st Jan
		else if((nMonth==4)||(nMonth==5)||(nMonth==6))
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);  //Set it to start from 1st Apr
		else if((nMonth==7)||(nMonth==8)||(nMonth==9))
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),6, 1);   //Set it to start from 1st Jul
		else if((nMonth==10)||(nMonth==11)||(nMonth==12))
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);  //Set it to start from 1st Oct
	}

	// Monthly and quarterly buckets start on day 1. For Q the quarter start is already day 1, so
	// this step only changes the M case.
	if((strOption.equalsIgnoreCase("M"))||(strOption.equalsIgnoreCase("Q")))
	    gc.set(GregorianCalendar.DATE,1);

	startDate= WFUtility.convertDateToString(gc);
	}
}
      out.write("\r\n\r\n");

       // nSize, computed by WFUtility.getDateDiff over the range for the report type, sets the
       // width of data. Row 0 holds each bucket's start, row 1 its end and row 2 the count of
       // workitems processed.
       int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
String time = "";
String[][] data = new String[3][nSize];
// tempStr becomes the localized name of the bucket size shown in the header and the first column.
// Any other type, * included, is shown as sent but HTML-escaped, because it is printed into
// markup.
String tempStr = request.getParameter("ReportType");

if(tempStr.equalsIgnoreCase("D"))
     tempStr = genRSB.getString("DAY");
else if(tempStr.equalsIgnoreCase("W"))
     tempStr = genRSB.getString("WEEK");
else if(tempStr.equalsIgnoreCase("M"))
     tempStr = genRSB.getString("MONTH");
else if(tempStr.equalsIgnoreCase("Q"))
     tempStr = genRSB.getString("QUARTER");
else
     tempStr = escapeHtml(tempStr);
      out.write("\r\n");
      out.write("\r\n");


    String strProcessDefID = request.getParameter( "ProcessDefId" );
    String strActivityID   = request.getParameter( "ActivityId" );
                String strUserList     = request.getParameter( "UserList" );
                String endTime = request.getParameter("EndTime");
                String startTime = request.getParameter("StartTime");
				String strProcessName = request.getParameter( "ProcessName" );
                String strActivityName   = request.getParameter( "ActivityName" );

    // An absent, empty or literal null ProcessDefId or ActivityId is sent to the server as null,
    // which stands for all of them, and its display name is replaced by a fixed label.
    if( strProcessDefID == null ||strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("")){
      strProcessDefID = null ;
      strProcessName= "All Processes";
    }
    if( strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase("") ){
      strActivityID = null ;
      strActivityName = "All Worksteps" ;
    }
    // A non-empty UserList is turned into an XML list by WFInputXml.generateXmlList with the
    // UserInfo and UserGroupId names. An empty list becomes null, and a missing one stays null.
    if( (strUserList!=null) && (!strUserList.equals("") ) ){
      strUserList =WFInputXml.generateXmlList( "UserInfo", "UserGroupId", strUserList , genRSB);
    }else if(strUserList != null && strUserList.equals("")){
            strUserList = null;
			}

WFXmlResponse userPerformanceXmlResponse = null;
int    nUserPerformanceMainCode           = 0;
// Requests the log using the session's connection details and session id. The start and end are
// sent as the date and the matching time parameter joined by one space, together with the report
// type, the user list and a fixed U.
userPerformanceXmlResponse =new WFXmlResponse(WFReport.WFGetUserPerformanceLog(wfsession.getJtsIp(),wfsession.getJtsPort(),
  wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID, strActivityID, startDate+" "+startTime, endDate+" "+endTime, strOption, strUserList,"U"));

// MainCode must parse as an integer. A code of zero or below, or exactly 18, lets the page
// continue; any other positive code becomes a WFException carrying the server's error fields,
// which the catch block hands to the error page.
nUserPerformanceMainCode = Integer.parseInt(userPerformanceXmlResponse.getVal( "MainCode" ));
if ( nUserPerformanceMainCode > 0  && nUserPerformanceMainCode != 18)
throw new WFException(userPerformanceXmlResponse.getVal( "MainCode" ),userPerformanceXmlResponse.getVal( "SubErrorCode" ),userPerformanceXmlResponse.getVal( "TypeOfError" ),userPerformanceXmlResponse.getVal( "Subject" ),userPerformanceXmlResponse.getVal( "Description" ),"User performance report");// throw an exception if an error occurred

//Getting data to be displayed
WFXmlList logList = userPerformanceXmlResponse.createList("ResultList","Result");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\t\r\n");

// count is the next free bucket index. maxDate is the end of the bucket just built and nextMinDate
// is the start of the next one; both begin at startDate.
int count = 0;
String maxDate  = startDate;
String nextMinDate  = startDate;
String strReportType = request.getParameter("ReportType");


// A * report is treated like daily data for the lookup below, but the loop writes only one entry
// for it.
if( strReportType.equalsIgnoreCase("*") )
{
   strReportType = "D";
}

// dateXml maps each bucket's start date, used as an element name, to its column index in data, so
// a returned row can find its bucket from its MinDate alone.
String dateXml = "<DateList>";
// A range whose start equals its end skips the loop and gets the single bucket written in the else
// branch.
if (!(WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))) {
// Runs while the last bucket end is before endDate. In the daily case, if addDayToCalendar steps
// one day, a range from S to S+2 sets maxDate to S, then S+1, then S+2 and stops, giving three
// inclusive buckets.
while (WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate))) {
    // For * the whole range is one bucket keyed by startDate at index 0; rows 0 and 1 of data are
    // not set here.
    if(request.getParameter("ReportType").equalsIgnoreCase("*"))
                        {
                                dateXml = dateXml + "<" + startDate +  ">" + count + "</" + startDate + ">\n";
                                break;
                        }
    if(strReportType.equalsIgnoreCase("D"))
                        {
      maxDate = nextMinDate;
                                dateXml = dateXml + "<" + nextMinDate +  ">" + count + "</" + nextMinDate + ">\n";
                                data[0][count] = nextMinDate;
                                data[1][count] = nextMinDate;
                                nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
                                count++;

    } else{
                                if (strReportType.equalsIgnoreCase("W")) {
     // Weekly: a bucket runs from nextMinDate to the end of its week, cut back to endDate. The
     // next bucket starts on the day after that end, so it lines up with the week starts chosen by
     // weekDate.
     maxDate =  addWeekToCalendar(nextMinDate,wfsession.getCabType());
                                        if( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) )
                                                        maxDate = endDate;
                                        dateXml = dateXml + "<" + nextMinDate +  ">" + count + "</" + nextMinDate + ">\n";
                                data[0][count] = nextMinDate;
                                data[1][count] = maxDate;
                                nextMinDate = WFUtility.addDayToCalendar(maxDate);
                                count++;
                                } else {
                                                if (strReportType.equalsIgnoreCase("M")) {
       // Monthly and quarterly buckets work the same way, using WFUtility's month and quarter
       // steps, with each end clipped to endDate.
       maxDate = WFUtility.addMonthToCalendar(nextMinDate);
                                                        dateXml = dateXml + "<" + nextMinDate +  ">" + count + "</" + nextMinDate + ">\n";
                                                if( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) )
                                                                maxDate = endDate;
                                                data[0][count] = nextMinDate;
                                                data[1][count] = maxDate;
                                                nextMinDate = WFUtility.addDayToCalendar(maxDate);
                                                count++;

                                                }else {
                                        if (strReportType.equalsIgnoreCase("Q")) {
       maxDate        =  WFUtility.addQuarterToCalendar(nextMinDate);
     if( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) )
                                                       maxDate = endDate;
                                                data[0][count] = nextMinDate;
                                                data[1][count] = maxDate;
                                                dateXml = dateXml + "<" + nextMinDate +  ">" + count + "</" + nextMinDate + ">\n";
       nextMinDate = WFUtility.addDayToCalendar(maxDate);
                                                count++;
                                                        }
                                        }

                                }
                        }
               }

}
else
{
        // Single-day range: one bucket at index 0 whose start and end are both startDate.
        dateXml = dateXml + "<" + nextMinDate +  ">" + 0 + "</" + nextMinDate + ">\n";
        data[0][0] = startDate;
        data[1][0] = startDate;
}
      out.write("\r\n");
      out.write("\r\n");

                                   String strMinDate          = "";
                                   String strMaxDate          = "";
                                   String strWorkitemsProcessed   = "";

                                        int nDatePos = 0;

                                // Parses the index map so that getVal on a date name returns that
                                // bucket's index as text.
                                WFXmlResponse dateListXml = new WFXmlResponse(dateXml);

                                // Walks every Result in the response. MinDate is cut to its first
                                // 10 characters so a timestamp matches the date element names; a
                                // row whose lookup gives an empty string has no bucket and is
                                // skipped.
                                logList.reInitialize(true);
                                while( logList.hasMoreElements(true))
                                {
        strMinDate = logList.getVal("MinDate");
        strMinDate = strMinDate.substring(0,10);
        strMaxDate = logList.getVal("MaxDate");
                                 if(!dateListXml.getVal(strMinDate).equals("")) {

             nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
             // Stores the count as text; a later row with the same MinDate overwrites an earlier
             // one.
             data[2][nDatePos] = logList.getVal("WorkitemsProcessed");  //Dynamic Position of element in data array
        }
             logList.skip(true);
                                }


      // Markup starts here. Direction, resource paths and labels come from the locale bundle, so
      // one page serves both left-to-right and right-to-left languages.
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_USER_PERFORMANCE_REPORT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // The date format for client scripts comes from WFConfiguration, not from the bundle.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_userperformance.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      // prepareForm copies the request's criteria into the hidden form posted to
      // saveuserperfreport.jsp. User and workstep names go through WFUtility.encode on the server
      // and decode_utf8 in the browser; the other values go through escapeJs.
      out.write("';\r\n\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].UserName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("UserName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ActivityName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ActivityName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessName.value = '");
      out.print(escapeJs(request.getParameter("ProcessName")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityId.value = '");
      out.print(escapeJs(request.getParameter("ActivityId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].UserList.value = '");
      out.print(escapeJs(request.getParameter("UserList")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print(escapeJs(request.getParameter("ReportType")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print(escapeJs(request.getParameter("StartTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print(escapeJs(request.getParameter("EndTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].GraphSize.value = '");
      out.print(escapeJs(request.getParameter("GraphSize")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/user_performance_report.htm\");\r\n}\r\n</script>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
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
      out.print(genRSB.getString("TITLE_USER_PERFORMANCE_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><span class=\"ewlabel\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</span> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <a\r\n        href=\"1\" class=\"EWEnabledLink\" onClick=\"showGraph();return false;\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</a>\r\n\t\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("USER_COLON"));
      out.write(' ');
      out.print(escapeHtml(request.getParameter("UserName")));
      out.write("</td>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=\"2\">");
      out.print(genRSB.getString("REPORT_TYPE_COLON"));
      out.write(' ');
      out.print(tempStr);
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      // Process and workstep names are encoded the same way and then passed to the client script
      // getShortName with a limit of 25.
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strProcessName));
      out.write("'),25));</script></td>\r\n\t<td width=\"30%\" height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("WORKSTEP_COLON"));
      out.write("  <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strActivityName));
      out.write("'),25));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write(" &nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;");
      // Dates are printed through WFUtility.reverseDate using the locale bundle.
      out.print(WFUtility.reverseDate(startDate, genRSB));
      out.write("&nbsp;\r\n\t");


		// Next to the start date, StartTime is shown when it is non-empty; otherwise EndTime is
		// shown.
		if((!request.getParameter("StartTime").equals("") && !request.getParameter("StartTime").equals("")))
			time = request.getParameter("StartTime");
	else
			time = request.getParameter("EndTime");

      out.write("\r\n\t");
      out.print(escapeHtml(time));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;\r\n\t");
      out.print(WFUtility.reverseDate(endDate, genRSB));
      out.write("&nbsp;&nbsp;");
      out.print(escapeHtml(request.getParameter("EndTime")));
      out.write(" </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"5\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<table width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"55%\" class=\"EWSubHeaderText\">");
      out.print(tempStr);
      out.write("</td>\r\n    <td width=\"45%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("WORKITEMS_PROCESSED"));
      out.write("</td>\r\n  </tr>\r\n");

           String  strDateRange = "";
           String strNo = "";
                                String strDateRange1 = "";
           String strDateRange2 = "";

              // Writes one row per column of data, nSize in all; row 2 defaults to 0 wherever no
              // log row landed.
              for(int number=0; number < data[0].length; number++)
               {
        if(data[2][number] == null)
                                                        data[2][number] =  "0";

                          // Daily rows show the start date cut at its last space. Other types show
                          // From start To end, built from the bundle labels.
                          if( strReportType.equals("D") )
                            {
                              strDateRange =  WFUtility.reverseDate(data[0][number], genRSB);
                                if(strDateRange.indexOf(" ")>0)
                                {
                                                                strDateRange = strDateRange.substring(0,strDateRange.lastIndexOf(" "));
                             }
                              }
              else
                            {

              String str1 = WFUtility.reverseDate(data[0][number], genRSB);
              String str2 = WFUtility.reverseDate(data[1][number], genRSB);
              strDateRange = " " + genRSB.getString("FROM") + "     " + str1 + " " + genRSB.getString("TO") + "     " + str2;
            }

                // Counts are shown without a fractional part: 12.0 becomes 12, and 7 is kept as
                // is.
                if(data[2][number].indexOf(".") > -1)
                                strNo = data[2][number].substring(0,data[2][number].indexOf("."));
               else
                            strNo = data[2][number] + "";
                          // Cuts the label at its first space only when that space is past index
                          // 0. The non-daily label starts with a space, so indexOf returns 0 and
                          // the whole From ... To ... text is kept, while a daily label keeps only
                          // what precedes its first space.
                          if(strDateRange.indexOf(" ")>0)
                          {
                              strDateRange = strDateRange.substring(0,strDateRange.indexOf(" "));
                          }

      out.write("\r\n\t  <tr>\r\n\t\t<td width=\"55%\" class=\"EWTableContentsText\">");
      out.print(strDateRange);
      out.write("</td>\r\n\t\t<td width=\"45%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContentsNum\">");
      out.print(strNo);
      out.write("</td>\r\n\t  </tr>\r\n");

                }

      // Adds a Save button that calls saveRep and a Close button, then the hidden form that
      // prepareForm fills in.
      out.write("\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_SAVE"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"saveRep();\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"saveuserperfreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"GraphSize\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // On any failure, output not yet flushed is discarded so a half-built page is not sent ahead
      // of the error page that handlePageException forwards to.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always returns the page context to the factory, whether the page succeeded or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
