/*
 * Builds a user performance report for a date range and sends it to the browser as a tab-separated
 * text download with a spreadsheet file name. The service method first gets or creates the
 * per-session WFSession bean and loads its locale bundles once per session. It then works out the
 * start and end dates from the request, fetches the user performance log, and fills one row per
 * day, week, month or quarter. Each log row is matched to its period through a small date-to-index
 * XML map. Any failure is shown as a script alert in a plain HTML page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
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

/**
 * JSP Application which can be used for saving generated
 * User Performance Report as XLS file.
 */
public class saveuserperfreport extends HttpJspBase {

	/**
	 * Method to add one week date to the date passed as parameter.
	 * This method also takes care of the CAB type.
	 * @param strDate date to be incremented of one week
	 * @param dbType CAB type
	 */
	public static String addWeekToCalendar(String strDate,String dbType)
	{
		// Moves the date forward to the end of its week, using Calendar's DAY_OF_WEEK of 1 for
		// Sunday through 7 for Saturday. For a Wednesday (4), the matching dbType adds (7-4)+1 = 4
		// days and lands on Sunday. Any other dbType adds 3 days and lands on Saturday. On a
		// Saturday the default branch adds 0 days, so the date is returned unchanged.
		GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
		int dayOfWeek = gc1.get(gc1.DAY_OF_WEEK);
		if(dbType.equalsIgnoreCase("Oracle"))
			gc1.add(gc1.DATE, (7-dayOfWeek)+1);
		else
			gc1.add(gc1.DATE, 7-dayOfWeek);
		return WFUtility.convertDateToString(gc1);
	}

/**
 * Set once after _jspx_init has run; static, so it is shared by every instance of this page class.
 */
private static boolean _jspx_inited = false;
  
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
	  String _value = null;
    try {

      // Double-checked under the instance lock so concurrent first requests run _jspx_init only
      // once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }

      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uncaught errors from this page are sent to the general error page, with session support
      // and an 8 KB auto-flushing buffer.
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
    // Locks the HTTP session so two concurrent requests in one session cannot each create their
    // own WFSession bean.
    synchronized(session) {
      wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
      if( wfsession == null ){
        _jspx_specialwfsession = true;
        try{
          wfsession = (WFSession) Beans.instantiate(this.getClass ().getClassLoader (),"com.garlevel.wfmonitor.session.WFSession");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException("" +
              " Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
          }
          // Stored in session scope, so later requests reuse the same bean and its cached bundles
          // and connection details.
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
	out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;	
	ResourceBundle genRSB=wfsession.getRSB();              
	ResourceBundle errRSB=wfsession.getErrRSB();                
        String strLocale="";
	// Bundles are loaded only when the session has none yet, so the locale is chosen on the first
	// request of a session and then kept.
	if (genRSB==null)
	{   
            
            // Locale based error messages

            strLocale=request.getParameter("Locale");
            // A missing, empty or literal "null" Locale parameter falls back to the browser's
            // Accept-Language header.
            if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
                strLocale = request.getHeader("Accept-Language");
            if (strLocale == null) strLocale = "";
            Locale userLocale=null;
            StringTokenizer st=new StringTokenizer(strLocale,",");
            // Only the first comma-separated entry is used, so "en-US,fr;q=0.8" becomes "en-US".
            if(st.hasMoreTokens())
                strLocale=st.nextToken();
            // Splits at the first hyphen into language and country, so "en-US" becomes
            // Locale("en","US") and "fr" becomes Locale("fr","").
            int i = strLocale.indexOf("-");
            if (i == -1){
                userLocale=new Locale(strLocale,"");
            }
            else {
                 userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
            }

            PropertyResourceBundle genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
            wfsession.setRSB(genRSB1);
            PropertyResourceBundle errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
            wfsession.setErrRSB(errRSB1);
            genRSB=wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
            WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// The bundle's Encoding value is used both to decode request parameters and to label the HTML
	// that is written before the download replaces it.
	String strEncoding=genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// These three headers stop the browser and proxies from caching the generated report.
	response.setHeader("Cache-Control","no-store");		
	response.setHeader("Pragma", "no-cache");		
	response.setDateHeader("Expires", 0);		
	
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n</script>");
	out.write("\r\n");

		String strError = "";
		try
		{
		
	out.write("\r\n\t\t");
	out.write("\r\n");
		
		String startDate = "";
		String endDate = "";
		String strOption = request.getParameter("ReportType");
		int nMonth = 0;
		String strMonth = "";
		String strDay="";
		int weekDate=0;
		// weekDate is the day-of-week that a week starts on: 1 (Sunday) by default and 2 (Monday)
		// for the matching cabinet type. This mirrors the week ends chosen in addWeekToCalendar.
		if (wfsession.getCabType().equalsIgnoreCase("Oracle")){
		weekDate=2;
		}
		else{
		weekDate=1;
		}
		// An empty ReportDuration means the caller gave an explicit StartDate and EndDate.
		// Otherwise the start date is worked out backwards from EndDate.
		if(request.getParameter("ReportDuration").equalsIgnoreCase(""))	{
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
		}
		else
		{
		String tempDate = request.getParameter("EndDate");
		// EndDate is split at its first and last hyphen into year, month and day.
		int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
		int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
		GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
		if(request.getParameter("ReportDuration").equalsIgnoreCase("Week")){
			endDate = WFUtility.convertDateToString(gc);
			// Goes back seven days and then to the week's first day. For a Wednesday (4) with
			// weekDate 1, it adds -4+1 = -3 days and lands on Sunday.
			gc.add(gc.DATE, -7);
			int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
			gc.add(gc.DATE, -dayOfWeek+weekDate);
			startDate = WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			endDate = WFUtility.convertDateToString(gc);
			// Goes back one month to its first day. For weekly reports it then steps back further
			// to the start of that day's week.
			gc.add(gc.MONTH, -1);
			gc.set(gc.DATE, 1);
			if(strOption.equalsIgnoreCase("W")){
				int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
				gc.add(gc.DATE, -dayOfWeek+weekDate);
                        }
			startDate = WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			endDate = WFUtility.convertDateToString(gc);
			gc.add(gc.MONTH, -3);
			// nMonth is 1 to 12. The start snaps to the first day of the quarter holding the date
			// three months back, so month index 4 (nMonth 5) gives the first of April.
			nMonth = gc.get(gc.MONTH) + 1;
			if(nMonth == 1 || nMonth ==2 || nMonth ==3)
				gc = new GregorianCalendar(gc.get(gc.YEAR),0,1);
			else if(nMonth==4 || nMonth ==5 || nMonth==6)
				gc = new GregorianCalendar(gc.get(gc.YEAR),3,1);
			else if(nMonth==7 || nMonth ==8 || nMonth==9)
				gc = new GregorianCalendar(gc.get(gc.YEAR),6,1);
			else if(nMonth==10 || nMonth ==11 || nMonth==12)
				gc = new GregorianCalendar(gc.get(gc.YEAR),9,1);
			if(strOption.equalsIgnoreCase("W")){
				int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
				gc.add(gc.DATE, -dayOfWeek+weekDate);
                        }
			startDate = WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			endDate = WFUtility.convertDateToString(gc);
			// nMonth is read before any weekly adjustment, so the quarter snap below is based on
			// the date exactly one year back.
			gc.add(gc.YEAR, -1);
			nMonth = gc.get(gc.MONTH) + 1;
			if(strOption.equalsIgnoreCase("W")){
				int dayOfWeek = gc.get(gc.DAY_OF_WEEK);
				gc.add(gc.DATE, -dayOfWeek+weekDate);
                        }
			if(strOption.equalsIgnoreCase("Q"))
			{
				if(nMonth == 1 || nMonth ==2 || nMonth ==3)
					gc = new GregorianCalendar(gc.get(gc.YEAR),0,1);
				else if(nMonth==4 || nMonth ==5 || nMonth==6)
					gc = new GregorianCalendar(gc.get(gc.YEAR),3,1);
				else if(nMonth==7 || nMonth ==8 || nMonth==9)
					gc = new GregorianCalendar(gc.get(gc.YEAR),6,1);
				else if(nMonth==10 || nMonth ==11 || nMonth==12)
					gc = new GregorianCalendar(gc.get(gc.YEAR),9,1);
			}
			// Monthly and quarterly yearly reports start on day 1. In the quarterly case the
			// calendar built above is already on day 1.
			if(strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
				gc.set(gc.DATE, 1);
			startDate = WFUtility.convertDateToString(gc);
		}
	}
		
	out.write("\r\n\t");
	// data row 0 holds each period's start date, row 1 its end date, and row 2 the processed count
	// taken from the log.
	int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
	String[][] data = new String[3][nSize];
	
	out.write("\r\n\t");
	out.write("\r\n");
	
			String strProcessDefID = request.getParameter("ProcessDefId");
			String strActivityID   = request.getParameter("ActivityId");
			String strProcessName  = request.getParameter("ProcessName");	
			String strActivityName = request.getParameter("ActivityName");
			String strUserList     = request.getParameter("UserList" );
			String endTime = request.getParameter("EndTime");
			String startTime = request.getParameter("StartTime");
			// A missing, empty or "null" process or activity id is sent as null. The label shown
			// in the report then reads as covering all of them.
			if ( strProcessDefID   == null || strProcessDefID.equalsIgnoreCase( "null" ) || strProcessDefID.equalsIgnoreCase("")) { strProcessDefID   = null; strProcessName  = "All Processes"; }
			if ( strActivityID     == null || strActivityID.equalsIgnoreCase( "null" ) || strActivityID.equalsIgnoreCase("")  ) { strActivityID     = null; strActivityName  = "All Worksteps"; }

			if( !( strUserList == null || strUserList.equals( "" ) ) ) {	
				// A non-empty user list is turned into an XML list of UserGroupId entries for the
				// request.
				strUserList = WFInputXml.generateXmlList( "UserInfo", "UserGroupId", strUserList ,genRSB);
			} else {
				strUserList = null;
			}		

		int nUserPerformanceMainCode = 0;
		WFXmlResponse				userPerformanceXmlResponse = null;
		WFXmlList					logList = null;

		// Start and end dates are joined with their request times to form the period bounds.
		// strOption is the requested grouping.
		userPerformanceXmlResponse = new WFXmlResponse (WFReport.WFGetUserPerformanceLog(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(),strProcessDefID, strActivityID, startDate+" "+startTime, endDate+" "+endTime, strOption, strUserList, "U"));
			

		nUserPerformanceMainCode  = Integer.parseInt(userPerformanceXmlResponse.getVal("MainCode"));
			// Any positive MainCode except 18 becomes a WFException, which goes to the error alert
			// below. Code 18 falls through and the result list is still read.
			if( nUserPerformanceMainCode > 0 )
			{
				if( nUserPerformanceMainCode != 18 )
				{
					throw new WFException( userPerformanceXmlResponse.getVal("MainCode"), userPerformanceXmlResponse.getVal("SubErrorCode"), userPerformanceXmlResponse.getVal("TypeOfError"),userPerformanceXmlResponse.getVal("Subject"),userPerformanceXmlResponse.getVal("Description"), "User performance report");
				}
			}
			logList = userPerformanceXmlResponse.createList( "ResultList", "Result" );
		
	out.write("\r\n\t");
	out.write("\r\n");
	out.write("\t\r\n");
	
		int count =0;
		String maxDate = startDate;		
		String nextMinDate = startDate;
		
		String strReportType	=	request.getParameter("ReportType");
		// A "*" report type is treated as daily for labels and row formatting. The loop below
		// still checks the raw parameter to emit only one entry.
		if(strReportType.equalsIgnoreCase("*"))
			strReportType = "D";
		// Maps the start date of each period to its index in the data array
		String dateXml = "<DateList>";
		// Each branch appends an element named after the period's start date whose text is its row
		// index, and stops once maxDate reaches endDate.
		if(!( WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)) ) )
		{
			while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))	
			{
				if(request.getParameter("ReportType").equalsIgnoreCase("*"))
				{
					dateXml= dateXml+ "<"+startDate+">"+count+"</"+startDate+">\n";
					break;
				}
				else if(strReportType.equalsIgnoreCase("D"))	
				{
					// Daily rows include endDate. From 1 to 3 January, the loop records the 1st,
					// 2nd and 3rd, then stops when maxDate is no longer before the 3rd.
					maxDate = nextMinDate;	
					dateXml	= dateXml+ "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
					data[0][count] = nextMinDate;
					data[1][count] = nextMinDate;
					nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
					count+=1;
						
				}
				else if(strReportType.equalsIgnoreCase("W"))
				{
					// Each week runs from nextMinDate to its week end, cut off at endDate. The
					// next week starts the day after.
					maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					dateXml = dateXml+ "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count+=1;
				}
				else if(strReportType.equalsIgnoreCase("M"))
				{
					// Monthly rows follow the same clip-and-advance pattern, with the period end
					// coming from WFUtility.addMonthToCalendar.
					maxDate = WFUtility.addMonthToCalendar(nextMinDate);
					dateXml = dateXml+ "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count+=1;
				}
				else if(strReportType.equalsIgnoreCase("Q"))
				{
					// Quarterly rows use WFUtility.addQuarterToCalendar for the period end and are
					// cut off at endDate the same way.
					maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					dateXml	= dateXml+ "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count+=1;
				}
			}
		}
		else
		{
		// When start and end fall on the same day, a single row at index 0 covers that day.
		dateXml= dateXml+ "<"+nextMinDate+">"+0+"</"+nextMinDate+">\n";
		data[0][0] = startDate;
		data[1][0] = startDate;
		
		}
		
		
	out.write("\r\n");
	out.write("\r\n\t");
	
	String strUserName = request.getParameter("UserName");
	String strMinDate				= "";										
	String strMaxDate				= "";		
	String strWorkitemsProcessed    = "";
	int nDatePos=0;
	
	
	// Parsed once so each log row can find its row index by looking up its MinDate as an element
	// name.
	WFXmlResponse usr = new WFXmlResponse(dateXml);

	StringBuffer              sb =null;
	String space = "\t";
	// Tabs separate the columns so a spreadsheet opening the download splits each line into cells.
	sb =  new StringBuffer(space+space+space+genRSB.getString("TITLE_USER_PERFORMANCE_REPORT")+"\r\n");
	sb.append(genRSB.getString("STATUS_AS_ON")+" "+ WFUtility.reverseDate(request.getParameter("DateTime"),genRSB)+"\r\n\r\n");
	sb.append(genRSB.getString("USER_COLON")+" "+ strUserName+"\r\n\r\n");
	sb.append(genRSB.getString("PROCESS_COLON")+" "+ strProcessName+"\r\n\r\n");
	sb.append(genRSB.getString("WORKSTEP_COLON")+" "+strActivityName+"\r\n\r\n");

	logList.reInitialize( true );
		while(logList.hasMoreElements(true)) {
			strMinDate = logList.getVal("MinDate");
			// Only the first ten characters, the date part, are kept so the value matches the keys
			// in the DateList map.
			strMinDate = strMinDate.substring(0,10);
			strMaxDate = logList.getVal("MaxDate");
			
			// Log rows whose start date has no entry in the map get an empty lookup and are
			// skipped. Their count is not stored.
			if(!((usr.getVal(strMinDate)).equals("")))
			{
				 nDatePos = Integer.parseInt(usr.getVal(strMinDate));
				data[2][nDatePos]=logList.getVal("WorkitemsProcessed");
			}
			logList.skip( true );
		}
             
   String tempStr=request.getParameter("ReportType");
                                                        // Maps the report type code to its localized label.
                                                        // Any other value, such as "*", is printed as it
                                                        // stands.
                                                        if(tempStr.equalsIgnoreCase("D"))
                                                              tempStr=genRSB.getString("DAY");
                                                        else if(tempStr.equalsIgnoreCase("W"))
                                                              tempStr=genRSB.getString("WEEK");
                                                        else if(tempStr.equalsIgnoreCase("M"))
                                                              tempStr=genRSB.getString("MONTH");
                                                        else if(tempStr.equalsIgnoreCase("Q"))
                                                              tempStr=genRSB.getString("QUARTER");
                                                       sb.append(  genRSB.getString("REPORT_TYPE_COLON")+" "+ tempStr+"\r\n\r\n");
                                        sb.append(genRSB.getString("REPORT_DURATION_FROM_COLON")+ WFUtility.reverseDate(startDate,genRSB) + space + genRSB.getString("TO_COLON")+" "+WFUtility.reverseDate(endDate,genRSB)+"\r\n\r\n");
                                        sb.append(tempStr + space);                                                
                                        sb.append( genRSB.getString("WORKITEMS_PROCESSED")+ " "+"\r\n");

		String strDateRange = "";
    	String strNo = "";

                                for(int number=0;number < data[0].length ;number++)
				{
                                    // A period with no log row is shown with a count of 0.
                                    if(data[2][number]==null)
                                    {
                                        data[2][number]="0";
                                    }
				// Daily rows show a single date. Every other type shows a "from ... to ..." range
				// built from rows 0 and 1.
				if(strReportType.equals("D"))
				   strDateRange = WFUtility.reverseDate(data[0][number],genRSB);
				else                                    
					strDateRange = genRSB.getString("FROM")+" "+WFUtility.reverseDate(data[0][number],genRSB)+" "+genRSB.getString("TO")+" "+WFUtility.reverseDate(data[1][number],genRSB);
                                        // Drops any fractional part of the count, so "12.0" is
                                        // written as "12".
                                        if(data[2][number].indexOf(".")>-1)
                                             strNo=data[2][number].substring(0,data[2][number].indexOf("."));
                                        else strNo=data[2][number]+"";
					sb.append(  strDateRange + space +strNo+ "\r\n");
      
                                }
	// Throws away the HTML and script already buffered, so only the report text reaches the
	// download.
	out.clearBuffer(); // empty buffer

	// The attachment disposition makes the browser save the response under the localized file name
	// instead of showing it.
	response.addHeader("Content-Disposition","attachment; filename="+genRSB.getString("USER_PERFORMANCE_REPORT_XLS"));

        // When the JVM's user.language is "zh", the content type also declares the BIG5 charset.
        // The MIE token in the User-Agent header picks the "unknown" type over octet-stream.
        if (System.getProperty("user.language").equals("zh")) {
            if (request.getHeader("User-Agent").indexOf("MSIE ") != -1) {
                response.setContentType("Application/unknown; charset=BIG5");
            } else {
                response.setContentType("Application/octet-stream; charset=BIG5");
            }
        } else {
            if (request.getHeader("User-Agent").indexOf("MSIE") != -1) {
                response.setContentType("Application/unknown");
            } else {
                response.setContentType("Application/octet-stream");
            }
        }



	// The report is written straight to the response writer and then closed, which ends the
	// response after the download.
	java.io.PrintWriter oStream = response.getWriter();
	oStream.print(""+sb.toString());
	oStream.flush();
	oStream.close();

	}
	catch(Exception e)
	{
		// A WFException supplies its own strMessage. Any other exception falls back to getMessage,
		// which may be null.
		if(e instanceof WFException)
			strError=((WFException)e).strMessage;
		else
			strError=e.getMessage();
		out.write("\r\n<html dir=");
		out.print(genRSB.getString("HTML_DIR"));
		// The message is encoded here and decoded in the browser by decode_utf8 from the included
		// script, so quotes or non-ASCII text do not break the script string.
		out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
		out.print(WFUtility.encode(strError));
		out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");

	}

    } catch( Throwable t ) {
        // Clears any partial output before handing the throwable to the page context, which
        // forwards to the configured error page.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
	} finally {
        // Always returns the page context to the factory, whether the request succeeded or failed.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
