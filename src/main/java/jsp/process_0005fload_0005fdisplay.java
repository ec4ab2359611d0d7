/*
 * Renders a process load history report as an HTML table for a date range and reporting period
 * (day, week, month, quarter). It makes sure a session-scoped WFSession exists and, once per
 * session, loads the locale's resource bundles into it. It then works out start and end dates,
 * either taken directly from the request or counted back from EndDate by a duration. It fetches
 * load history from the workflow server and builds an XML map from each period's start date to its
 * row number. It walks the results to fill new, running-total and completed counts per row, then
 * writes the table, a save script and a hidden form. Any throwable goes to the page context's
 * exception handling, with /general/errorpage.jsp as the error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.util.Calendar;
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

public class process_0005fload_0005fdisplay extends org.apache.jasper.runtime.HttpJspBase
{
	/**
	 * Moves a date forward to the last day of its week, using Calendar.DAY_OF_WEEK (Sunday 1 to
	 * Saturday 7). For a non-Oracle cabinet, a Wednesday (4) gets 7-4=3 days added and lands on
	 * Saturday. For Oracle one more day is added, so Wednesday lands on Sunday. A Sunday (1) gets
	 * 7 days and lands on the next Sunday, which matches weeks starting on Monday (weekDate 2
	 * below).
	 */
	public static  String addWeekToCalendar(String strDate,String dbType)
	{
		GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
		int dayOfWeek  = gc1.get(Calendar.DAY_OF_WEEK);
		if(dbType.equalsIgnoreCase("Oracle"))
		{
			gc1.add(Calendar.DATE, 7 - dayOfWeek+1);
		}
		else
		{
			gc1.add(Calendar.DATE, 7 - dayOfWeek);
		}
		return WFUtility.convertDateToString(gc1);
	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value)
	{
		// A null value becomes the four-character text null, not an empty string.
		if (value == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				// Angle brackets become hex escapes so a value containing </script> cannot end the
				// surrounding script block.
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes a value for use inside a double-quoted HTML attribute
	private static String escapeHtml(String value)
	{
		// As in escapeJs, null is printed as the text null.
		if (value == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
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
	
  /**
   * Static flag for the double-checked initialisation in _jspService, so _jspx_init runs once per
   * class rather than once per request.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException
  {
  }
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  _value = null;
    try {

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
      // Arguments are the error page, whether a session is needed (true), an 8192-character output
      // buffer and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 
	WFSession wfsession = null;
	boolean _jspx_specialwfsession = false;
	// Locking the HTTP session keeps two concurrent requests from each creating and storing their
	// own WFSession.
	synchronized(session)
	{
		wfsession = (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
		if(wfsession == null)
		{
			_jspx_specialwfsession = true;
			try
			{
				// Beans.instantiate creates the bean through this servlet's class loader; every
				// failure is rethrown, so wfsession is non-null after this block.
				wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
			}
			catch (ClassNotFoundException exc)
			{
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc)
			{
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession",wfsession, PageContext.SESSION_SCOPE);
		}
	}

      out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath+File.separator;
	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="";

	// Bundles are loaded only when the session has none yet, so the locale is fixed by the first
	// request of the session.
	if(genRSB == null)
	{	
		// The Locale parameter wins; an empty value or the text null falls back to the
		// Accept-Language header, and a missing header to the empty string.
		strLocale = request.getParameter("Locale");
		
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale=request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
			
		Locale userLocale = null;
		// Only the first comma-separated entry is used: a header of en-US,en gives en-US, which
		// splits at the hyphen into Locale("en","US"). An empty value gives Locale("",""), so
		// getBundle resolves to the base bundle.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if (st.hasMoreTokens())
			strLocale = st.nextToken();

		int i = strLocale.indexOf("-");
		if (i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale); 
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// The bundle's Encoding value is also pushed into WFUtility.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	String strEncoding = genRSB.getString("Encoding");
	// The response content type is reset from ISO-8859-1 to the bundle's encoding. The three
	// headers that follow stop the browser and proxies from caching the report.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");

	String startDate = "";
	String endDate = "";
	String strOption = request.getParameter("ReportType");
	int nMonth=0;
	String strMonth="";
	String strDay="";
	int weekDate=0;
	// weekDate is the DAY_OF_WEEK that a week starts on: 2 (Monday) for Oracle cabinets, 1
	// (Sunday) otherwise. Adding weekDate-dayOfWeek rewinds a date to that day: a Thursday (5)
	// with weekDate 1 moves back 4 days to Sunday.
	if (wfsession.getCabType().equalsIgnoreCase("Oracle"))
		weekDate=2;
	else 
		weekDate=1;
	
	// A missing ReportDuration parameter throws here, and the outer catch passes the exception to
	// the error page. An empty value means StartDate and EndDate are used exactly as sent.
	if (request.getParameter("ReportDuration").equalsIgnoreCase(""))
	{
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
	}else
	{
		String tempDate = request.getParameter("EndDate");
		// EndDate must hold year, month and day separated by two hyphens. A value without a hyphen
		// throws and ends up on the error page.
		int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
		int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
		GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
		
		// For a week, the range ends at EndDate and starts 7 days earlier, rewound to the start of
		// that week.
		if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			endDate = WFUtility.convertDateToString(gc);
			gc.add(Calendar.DATE,-7);
			int dayOfWeek  = gc.get(Calendar.DAY_OF_WEEK);
			gc.add(Calendar.DATE,-dayOfWeek+weekDate);
			startDate = WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			endDate = WFUtility.convertDateToString(gc);
			// For a month, the start is the first day of the previous month. For weekly buckets it
			// is then rewound to the week start so the first bucket is a full week.
			gc.add(Calendar.MONTH,-1);
			gc.set(Calendar.DATE,1);
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek  = gc.get(Calendar.DAY_OF_WEEK);
				gc.add(Calendar.DATE,-dayOfWeek+weekDate);
			}			
			startDate = WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			endDate = WFUtility.convertDateToString(gc);
			// For a quarter, the date is moved back three months and snapped to the first day of
			// its quarter. For example, a month of 5 (one-based) gives zero-based month 3, the
			// first day of the second quarter.
			gc.add(Calendar.MONTH,-3);
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth == 1 || nMonth == 2 || nMonth ==3)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR),0,1);
			}
			else if(nMonth == 4 || nMonth ==5 || nMonth == 6)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR),3,1);
			}
			else if(nMonth == 7 || nMonth == 8 || nMonth == 9)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR),6,1);
			}
			else if(nMonth == 10 || nMonth == 11 || nMonth == 12)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR),9,1);
			}
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek  = gc.get(Calendar.DAY_OF_WEEK);
				gc.add(Calendar.DATE,-dayOfWeek+weekDate);
			}			
			startDate = WFUtility.convertDateToString(gc);
		}else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			endDate = WFUtility.convertDateToString(gc);
			// For a year, the date is moved back one year. W rewinds it to the week start, Q snaps
			// it to the quarter start, and M or Q also forces day 1.
			gc.add(Calendar.YEAR,-1);
			
			nMonth = gc.get(Calendar.MONTH)+1;
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek  = gc.get(Calendar.DAY_OF_WEEK);
				gc.add(Calendar.DATE,-dayOfWeek+weekDate);
			}			
			if(strOption.equalsIgnoreCase("Q"))
			{
				if(nMonth == 1 || nMonth == 2 || nMonth ==3)
				{
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),0,1);
				}
				else if(nMonth == 4 || nMonth ==5 || nMonth == 6)
				{
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),3,1);
				}
				else if(nMonth == 7 || nMonth == 8 || nMonth == 9)
				{
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),6,1);
				}
				else if(nMonth == 10 || nMonth == 11 || nMonth == 12)
				{
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),9,1);
				}
			}
			if(strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
			{
				gc.set(Calendar.DATE,1);
			}
			startDate = WFUtility.convertDateToString(gc);
		}
	}

      out.write("\r\n");

	// nWidth is the three count columns per row: 0 new, 1 running total, 2 completed. nSize, the
	// number of period rows from getDateDiff, sizes both arrays. data[0] holds each row's first
	// date and data[1] its last date.
	int nWidth = 3;
	int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
	String[][] data = new String[2][nSize];
	double[][] reportData = new double[nSize][nWidth];

      out.write("\r\n");
      out.write("\r\n");

String strProcessDefID = request.getParameter("ProcessDefId");
// An empty ProcessDefId, or the text null, is passed on as a real null.
if (strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("")) {
	strProcessDefID = null;
}

int nProcessLoadMainCode = 0;
WFXmlResponse processLoadXmlResponse;
processLoadXmlResponse = new WFXmlResponse(WFReport.WFGetProcessLoadHistory(wfsession.getJtsIp(),
	wfsession.getJtsPort(),wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
	strProcessDefID, startDate, endDate,strOption));
// Zero, negatives and code 18 let processing continue; any other positive MainCode is raised as a
// WFException with the server's error fields.
nProcessLoadMainCode = Integer.parseInt(processLoadXmlResponse.getVal("MainCode"));

if (nProcessLoadMainCode > 0 && nProcessLoadMainCode != 18)
{
	throw new WFException(processLoadXmlResponse.getVal("MainCode"),
	processLoadXmlResponse.getVal("SubErrorCode"),
	processLoadXmlResponse.getVal("TypeOfError"),
	processLoadXmlResponse.getVal("Subject"),
	processLoadXmlResponse.getVal("Description"),
	"Fetch Process Load");
}
WFXmlList processLoadList = processLoadXmlResponse.createList("ResultList","Result");

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\t\r\n");

int count = 0;
String maxDate=startDate;
String nextMinDate=startDate;
String strReportType = request.getParameter("ReportType");
// A ReportType of * is treated as daily for row formatting, but the loop below still checks the
// raw parameter and adds a single entry.
if(strReportType.equalsIgnoreCase("*"))
	strReportType="D";
// dateXml uses each period's start date as an element name and the row index as its text, for
// example <yyyy-mm-dd>0</yyyy-mm-dd>, so a result's date can be looked up to find its row.
String dateXml = "<DateList>";

if (!WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))
{
	// The loop ends once maxDate reaches endDate. For daily rows with end = start+2 days, the rows
	// are start, start+1 and start+2. After the third pass maxDate equals endDate, so the end day
	// is included.
	while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
	{
		if(request.getParameter("ReportType").equalsIgnoreCase("*"))
		{
			dateXml += "<" + startDate + ">" + count + "</" +startDate + ">\n";
			break;
		}
		else if(strReportType.equalsIgnoreCase("D"))
		{
			maxDate = nextMinDate;
			dateXml += "<" + nextMinDate + ">" + count + "</" +nextMinDate + ">" + "\n";
			data[0][count] = nextMinDate;
			data[1][count] = nextMinDate;
			nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
			count++;
		}
		else
		{
			if(strReportType.equalsIgnoreCase("W"))
			{
				// Each weekly bucket runs from nextMinDate to its week end, clipped to endDate.
				// The next bucket starts the day after, and the clipped last bucket ends the loop.
				maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
				if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
					maxDate = endDate;
				dateXml += "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">" + "\n";
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				nextMinDate = WFUtility.addDayToCalendar(maxDate);
				count++;
			}
			else if (strReportType.equalsIgnoreCase("M"))
			{
				// Monthly and quarterly buckets follow the same clip-and-advance pattern, using
				// WFUtility's month and quarter steps.
				maxDate = WFUtility.addMonthToCalendar(nextMinDate);
				dateXml += "<" + nextMinDate + ">" + count + "</" +nextMinDate + ">" + "\n";
				if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
					maxDate = endDate;
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				nextMinDate = WFUtility.addDayToCalendar(maxDate);
				count++;
			}
			else if (strReportType.equalsIgnoreCase("Q"))
			{
				maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
				if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
					maxDate = endDate;
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				dateXml += "<" + nextMinDate + ">" + count + "</" +nextMinDate + ">" + "\n";
				nextMinDate = WFUtility.addDayToCalendar(maxDate);
				count++;
			}
		}
	}
}
else
{
	// When start equals end, the range holds exactly one row at index 0.
	dateXml += "<" + nextMinDate + ">" + 0 + "</" + nextMinDate +">" + "\n";
	data[0][0] = startDate;
	data[1][0] = startDate;
}

      out.write("\r\n");
      out.write("\r\n\r\n");
 
String strMinDate = "";
String strMaxDate = "";
int nDatePos = 0;
WFXmlResponse dateListXml;
dateListXml = new WFXmlResponse(dateXml); 
String strTemp = "";
int nProcessed = 0;
int nTerminated = 0;
int nAborted = 0;
int nNew = 0;
int nTotal = 0;

// The response's Total is the starting value of the running total; an empty value counts as 0.
strTemp = processLoadXmlResponse.getVal("Total");
if (strTemp.equals(""))
	nTotal = 0;
else
	nTotal = Integer.parseInt(strTemp);

int nActPos = 0; 

processLoadList.reInitialize(true);
while(processLoadList.hasMoreElements(true))
{
	strMinDate = processLoadList.getVal("MinDate");
	// MinDate is cut to its first 10 characters to match the yyyy-mm-dd element names in dateXml.
	strMinDate = strMinDate.substring(0,10);
	strMaxDate = processLoadList.getVal("MaxDate");

	// Results whose date is not a period start are skipped for counting, but nActPos still
	// advances below.
	if (!dateListXml.getVal(strMinDate).equals(""))
	{
		nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
		
		// update remaining dates before current
		while (nActPos < nDatePos)
			reportData[nActPos++][1] = Double.parseDouble(nTotal + "");
		
		
		// Update current date
		int nTempProcessed = nProcessed;
		// The previous result's completed, terminated and aborted counts are kept here. They
		// reduce the total starting from this row, not from the row where they happened.
		int nTempTerminated = nTerminated;
		int nTempAborted = nAborted;
		
		strTemp = processLoadList.getVal("New");
		if (strTemp.equals(""))
			nNew = 0;
		else
		{
			// New and Completed fill columns 0 and 2. Terminated and Aborted only feed the running
			// total.
			reportData[nDatePos][0] = Double.parseDouble(strTemp);
			nNew = Integer.parseInt(strTemp);
		}
		
		strTemp = "";
		strTemp = processLoadList.getVal("Completed");
		if (strTemp.equals(""))
			nProcessed = 0;
		else
		{
			reportData[nDatePos][2] = Double.parseDouble(strTemp);
			nProcessed = Integer.parseInt(strTemp);
		}
		
		strTemp = "";
		strTemp = processLoadList.getVal("Terminated");
		if (strTemp.equals(""))
			nTerminated = 0;
		else
		{
			nTerminated = Integer.parseInt(strTemp);
		}
		
		strTemp = "";
		strTemp = processLoadList.getVal("Aborted");
		if (strTemp.equals(""))
			nAborted = 0;
		else
		{
			nAborted = Integer.parseInt(strTemp);
		}

		// Example: Total 10, then row 0 with New 5 and Completed 2 gives 10+5-0=15. Row 1 with New
		// 3 then gives 15+3-2=16.
		nTotal = nTotal + nNew - (nTempProcessed+nTempTerminated+nTempAborted);
		reportData[nDatePos][1] = Double.parseDouble(nTotal+"");
	}
	
	nActPos = nDatePos+1;
	processLoadList.skip(true);
}

// The last result's completed, terminated and aborted counts are subtracted here, and the trailing
// rows get that total.
nTotal = nTotal - nProcessed - nTerminated - nAborted;

// update remaining dates upto end
while (nActPos < nSize)
	reportData[nActPos++][1] = Double.parseDouble(nTotal+"");


// The period column header uses the localized name for D, W, M or Q; any other type is shown as
// sent, HTML-escaped below.
String tempStr = request.getParameter("ReportType");
if(tempStr.equalsIgnoreCase("D"))
	tempStr = genRSB.getString("DAY");
else if(tempStr.equalsIgnoreCase("W"))
	tempStr = genRSB.getString("WEEK");
else if(tempStr.equalsIgnoreCase("M"))
	tempStr = genRSB.getString("MONTH");
else if(tempStr.equalsIgnoreCase("Q"))
	tempStr = genRSB.getString("QUARTER");

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_PROCESS_LOAD_HIST_REP"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // saveRep copies the request's parameters, escaped for JavaScript, into the hidden
      // ProcessForm. It sets DateTime from getDateTime() and posts the form to
      // saveprocessloadreport.jsp in the window named process_load_blank.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/processload.js\"></script>\r\n</head>\r\n<script>\r\nvar reportWin;\r\nvar allWindows = new Array();\r\n\r\nfunction saveRep()\r\n{\r\n\t\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print(escapeJs(request.getParameter("ReportType")));
      out.write("';\r\n\t\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n\r\n\tdocument.forms['ProcessForm'].action = \"saveprocessloadreport.jsp\";\r\n\tdocument.forms['ProcessForm'].method = \"post\";\r\n\t\r\n\tdocument.forms['ProcessForm'].target = \"process_load_blank\";\r\n\tdocument.forms['ProcessForm'].submit();\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\r\n<table width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"40%\" class=\"EWSubHeaderText\">");
      out.print(escapeHtml(tempStr));
      out.write("</td>\r\n    <td width=\"18%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("STR_NEW_INSTANCES"));
      out.write("</td>\r\n\t<td width=\"18%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("STR_TOTAL_INSTANCES"));
      out.write("</td>\r\n\t<td width=\"24%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("STR_COMPLETED_INSTANCES"));
      out.write("</td>\r\n  </tr>\r\n");
 
String strDateRange = "";
for (int number=0;number<data[0].length;number++)
{
	// Daily rows show one date; other periods show a localized FROM first date TO last date range,
	// each date formatted by reverseDate.
	if(strReportType.equals("D"))
		strDateRange = WFUtility.reverseDate(data[0][number],genRSB);
	else
		strDateRange = genRSB.getString("FROM") + " " + WFUtility.reverseDate(data[0][number],genRSB) + " "+ genRSB.getString("TO") +" " + WFUtility.reverseDate(data[1][number],genRSB);

      out.write("\r\n\t  <tr>\r\n\t\t<td width=\"40%\" class=\"EWTableContentsText\">");
      out.print(strDateRange);
      out.write("</td>\r\n\t\t<td width=\"18%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContentsNum\">");
      // The double counts are cast to int for display.
      out.print((int)reportData[number][0]);
      out.write("</td>\r\n\t\t<td width=\"18%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContentsNum\">");
      out.print((int)reportData[number][1]);
      out.write("</td>\r\n\t\t<td width=\"24%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContentsNum\">");
      out.print((int)reportData[number][2]);
      out.write("</td>\r\n\t  </tr>\r\n");

}

      out.write("\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n  <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_SAVE"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"saveRep()\">&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"saveprocessloadreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"");
      // ProcessName is HTML-escaped because it is written straight into an attribute value; the
      // other fields are filled by saveRep.
      out.print(escapeHtml(request.getParameter("ProcessName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n</form> \r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Clearing unflushed output keeps a partly written page from appearing before the error page
      // content.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path, including after an exception.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
