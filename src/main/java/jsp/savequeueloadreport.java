/*
 * Serves a queue load report as a downloadable tab-separated text file. Each request first gets or
 * creates the WFSession bean and loads locale resource bundles into it when none are stored. It
 * then turns ReportDuration, ReportType and the date parameters into a start and end date, and
 * passes them to WFReport.WFGetQueueLoadHistory. The result records are matched to report periods
 * through a small date-to-index XML list, which fills a running total, a processed count and an
 * active user count for each period. The table is sent as an attachment with localized headings; a
 * failure inside the report body instead returns an HTML page that shows the message in a script
 * alert.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.PrintWriter;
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

public class savequeueloadreport extends org.apache.jasper.runtime.HttpJspBase {


/**
 * Returns the last day of the week that contains the given date
 *
 */
public static String addWeekToCalendar(String strDate,String dbType)
{
	// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so for Oracle the date moves forward by 8
	// minus that value and otherwise by 7 minus it. Example: a Wednesday (4) moves 4 days to
	// Sunday for Oracle and 3 days to Saturday otherwise; a Saturday stays put outside Oracle,
	// while a Sunday under Oracle moves a full week ahead.
	GregorianCalendar gc1=WFUtility.getDateObject(strDate);
	int dayOfWeek=gc1.get(Calendar.DAY_OF_WEEK);
	if(dbType.equalsIgnoreCase("Oracle"))
		gc1.add(Calendar.DAY_OF_MONTH,7-dayOfWeek+1);//weeks run from monday to sunday
	else
		gc1.add(Calendar.DAY_OF_MONTH,7-dayOfWeek);//weeks can be from sunday to Saturday
	return WFUtility.convertDateToString(gc1);
	
}
  /**
   * Guards the one-time call to _jspx_init; the flag is checked again inside the synchronized
   * block so only one thread runs the init.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

	String value=null;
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
      // The page context sends uncaught throwables to /general/errorpage.jsp, uses an
      // 8192-character buffer with autoflush, and joins the HTTP session.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n\r\n");
      com.garlevel.wfmonitor.session.WFSession wfsession = null;
      boolean wfsessionCreated = false;
      // Locking on the session keeps two concurrent requests from each creating a WFSession and
      // overwriting the other's stored bean.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", javax.servlet.jsp.PageContext.SESSION_SCOPE);
        if (wfsession == null){
          wfsessionCreated = true;
          try {
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession",wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

// Every request overwrites the session attribute UserName with the literal text UserName.
request.getSession().setAttribute("UserName","UserName");

String strApplicationPath=pageContext.getServletContext().getRealPath("/");

if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath=strApplicationPath+File.separator;


ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
// Bundles are cached in the WFSession, so the locale is worked out only on a request where none is
// stored yet.
String strLocale = "";
if (genRSB == null )
{
strLocale = request.getParameter("Locale");
	if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	{
		// Without a usable Locale parameter the browser's Accept-Language header is used; a
		// missing header gives an empty string and so a locale with an empty language.
		strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
	}
  Locale userLocale = null;


 // Only the first comma-separated entry is kept, and it is split at its first hyphen into language
 // and country. Example: en-US,fr becomes en-US and then language en, country US.
 StringTokenizer st = new StringTokenizer(strLocale,",");
 if(st.hasMoreTokens())
         strLocale = st.nextToken();

  int i=strLocale.indexOf("-");
  if (i==-1)
    userLocale = new Locale(strLocale,"");
  else
    userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

  PropertyResourceBundle genRSB1 = (PropertyResourceBundle)
                                     ResourceBundle.getBundle("pmgen",userLocale);


  wfsession.setRSB(genRSB1);
  PropertyResourceBundle errRSB1 = (PropertyResourceBundle)
                                   ResourceBundle.getBundle("pmerrorCodes",userLocale);

  wfsession.setErrRSB(errRSB1);
  genRSB = wfsession.getRSB();
  errRSB = wfsession.getErrRSB();

  // The encoding is pushed into WFUtility only here, on the request that loads the bundles.
  WFUtility.setEncoding(genRSB.getString("Encoding"));
  }
  String strEncoding;
  // The bundle's Encoding entry sets both request decoding and the response charset, replacing the
  // ISO-8859-1 type set earlier.
  strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// These three headers ask browsers and proxies not to store or reuse the response.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      	
	
String strError="";
try
{
      out.write("\r\n\t\t");
      out.write("\r\n");
	String startDate="";
	String endDate="";
	String strOption=request.getParameter("ReportType");
	int nMonth=0;
	String strMonth = "";
	String strDay = "";
	int weekDate=0;
	
		// weekDate is the DAY_OF_WEEK value a week starts on: Monday (2) for Oracle, Sunday (1)
		// otherwise, matching the week ends used by addWeekToCalendar.
		if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
			weekDate=2;
		else
			weekDate=1;
		
	// An empty ReportDuration means the caller gave both dates; otherwise only EndDate is read and
	// the start is derived from it.
	if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
	{
		startDate=request.getParameter("StartDate");
		endDate=request.getParameter("EndDate");
	}
	else
	{
		String tempDate=request.getParameter("EndDate");
		// EndDate is split at its first and last hyphen into year, month and day numbers, which go
		// to the calendar constructor as parsed.
		int tempYear=Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth=Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
		int tempDay=Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
		GregorianCalendar gc=new GregorianCalendar(tempYear,tempMonth,tempDay);  
		
		int dayOfWeek;
		
		if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			endDate=WFUtility.convertDateToString(gc);
			// Steps back seven days, then to the start of that week. Example: a Wednesday (4)
			// moves by -4+2 = -2 days to Monday for Oracle, and by -4+1 = -3 days to Sunday
			// otherwise.
			gc.add(Calendar.DATE, -7);
			dayOfWeek=gc.get(Calendar.DAY_OF_WEEK);
			gc.add(Calendar.DAY_OF_MONTH,(-dayOfWeek+weekDate));
			startDate=WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			endDate=WFUtility.convertDateToString(gc);
			// Goes one month back to the first of that month; weekly reports then move further
			// back to the start of the week containing that day.
			gc.add(Calendar.MONTH, -1);
			gc.set(Calendar.DATE, 1);
			if(strOption.equalsIgnoreCase("W"))
			{
				dayOfWeek=gc.get(Calendar.DAY_OF_WEEK);      
				gc.add(Calendar.DAY_OF_MONTH,(-dayOfWeek+weekDate));
			}
			startDate=WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			endDate=WFUtility.convertDateToString(gc);
			gc.add(gc.MONTH,-3);
			// nMonth is the 1-based month three months back, and the start is reset to the first
			// day of its calendar quarter. Example: a month index of 4 gives nMonth 5, so the
			// start becomes the calendar for month index 3, day 1 of that year.
			nMonth=gc.get(gc.MONTH)+1;	
			if(nMonth==1 || nMonth==2 || nMonth==3)
			{
				gc=new GregorianCalendar(gc.get(gc.YEAR),0,1);
			}
			else if(nMonth==4 || nMonth==5 || nMonth==6)
			{
				gc=new GregorianCalendar(gc.get(gc.YEAR),3,1);
			}
			else if(nMonth==7 || nMonth==8 || nMonth==9)
			{
				gc=new GregorianCalendar(gc.get(gc.YEAR),6,1);
			}
			else if(nMonth==10 || nMonth==11 || nMonth==12)
			{
				gc=new GregorianCalendar(gc.get(gc.YEAR),9,1);
			}
			if(strOption.equalsIgnoreCase("W"))
			{
				dayOfWeek=gc.get(Calendar.DAY_OF_WEEK);
				gc.add(Calendar.DAY_OF_MONTH,(-dayOfWeek+weekDate));
			}
			startDate=WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			endDate=WFUtility.convertDateToString(gc);
			// Goes one year back. Weekly reports then align to the week start, quarterly ones to
			// the quarter's first month, and monthly or quarterly ones to day 1.
			gc.add(gc.YEAR,-1);
			nMonth=gc.get(gc.MONTH)+1;	
			if(strOption.equalsIgnoreCase("W"))
			{
				dayOfWeek=gc.get(Calendar.DAY_OF_WEEK);
				gc.add(Calendar.DAY_OF_MONTH,(-dayOfWeek+weekDate));
			}
			if(strOption.equalsIgnoreCase("Q"))
			{
				if(nMonth==1 || nMonth==2 || nMonth==3)
			{
				gc=new GregorianCalendar(gc.get(gc.YEAR),0,1);
			}
			else if(nMonth==4 || nMonth==5 || nMonth==6)
			{
				gc=new GregorianCalendar(gc.get(gc.YEAR),3,1);
			}
			else if(nMonth==7 || nMonth==8 || nMonth==9)
			{
				gc=new GregorianCalendar(gc.get(gc.YEAR),6,1);
			}
			else if(nMonth==10 || nMonth==11 || nMonth==12)
			{
				gc=new GregorianCalendar(gc.get(gc.YEAR),9,1);
			}
			}
			
			if(strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
				gc.set(gc.DATE, 1); 
			
			startDate=WFUtility.convertDateToString(gc);
		}
	}
      out.write("\r\n\t");
    	
	int nWidth=3;
	// nSize is the number of periods WFUtility counts between the two dates for this ReportType,
	// and it fixes the row count of both arrays. data holds each period's first date in row 0 and
	// last date in row 1; reportData holds, per period, the running total, processed count and
	// active users in that column order.
	int nSize=WFUtility.getDateDiff(WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
	String[][] data = new String[2][nSize];
	double[][] reportData = new double[nSize][nWidth];

      out.write("\r\n\t");
      out.write("\r\n");


String strQueueID =null;
strQueueID=request.getParameter("QueueId");//null is to be sent if QueueName is not selected
if(strQueueID==null || strQueueID.equalsIgnoreCase("null") || strQueueID.equalsIgnoreCase("")	)
	strQueueID =null;
	int nQueueLoadMainCode=0;
	// The queue id, dates and ReportType go to the server together with the connection and session
	// details kept in WFSession; the XML reply is wrapped for lookups by tag name.
	WFXmlResponse queueLoadXmlResponse =new WFXmlResponse(WFReport.WFGetQueueLoadHistory(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strQueueID, startDate, endDate, strOption));
	nQueueLoadMainCode=Integer.parseInt(queueLoadXmlResponse.getVal("MainCode"));
	// Any positive MainCode other than 18 aborts the report with a WFException built from the
	// reply's error fields; zero, negative values and 18 let the result list be read.
	if(nQueueLoadMainCode > 0 && nQueueLoadMainCode!=18)
	{
		throw new WFException(queueLoadXmlResponse.getVal("MainCode"),queueLoadXmlResponse.getVal("SubErrorCode"), queueLoadXmlResponse.getVal("TypeOfError"), queueLoadXmlResponse.getVal("Subject"), queueLoadXmlResponse.getVal("Description"), "Queue Load History");
	}	
	WFXmlList queueLoadList=queueLoadXmlResponse.createList("ResultList","Result");

      out.write("\r\n");
      out.write("\r\n\t");
      out.write("\r\n");
      out.write("\t\r\n");

// Builds a DateList XML fragment that maps each period's start date, used as a tag name, to its
// row index, while filling data with the period bounds. nextMinDate is the start of the current
// period and maxDate its end.
int count=0;
String maxDate=startDate;
String nextMinDate=startDate;
String strReportType=request.getParameter("ReportType");
// A ReportType of * is labelled like daily, but the loop still checks the raw parameter, so it
// writes a single entry for startDate and stops.
if(strReportType.equalsIgnoreCase("*"))
	strReportType="D";
String dateXml="<DateList>";

if(!(WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate))))
{
	while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
	{

		if(request.getParameter("ReportType").equalsIgnoreCase("*"))
		{
			dateXml=dateXml + "<"+startDate+">"+count+"</"+startDate+">\n";
			break;
		}
		else if(strReportType.equalsIgnoreCase("D"))
		{
			// Daily periods start and end on the same date and advance one day at a time.
			maxDate=nextMinDate;
			dateXml=dateXml + "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			data[0][count]=nextMinDate;
			data[1][count]=nextMinDate;
			nextMinDate=WFUtility.addDayToCalendar(nextMinDate);
			count++;
		}
		else if(strReportType.equalsIgnoreCase("W"))
		{
			// A weekly period runs from nextMinDate to its week end, capped at endDate, and the
			// next period begins the day after. Example (non-Oracle): starting Sunday the 3rd with
			// endDate Wednesday the 13th gives 3 to 9, then 10 to 13, and the loop ends because 13
			// is not before 13.
			maxDate=addWeekToCalendar(nextMinDate,wfsession.getCabType());
			if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) //at the end fetching the report day might exceed report duration,which we take min of those two two days
				maxDate=endDate;

			dateXml=dateXml +"<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			data[0][count]=nextMinDate;
			data[1][count]=maxDate;
			nextMinDate=WFUtility.addDayToCalendar(maxDate);
			count++;
		}
		else if(strReportType.equalsIgnoreCase("M"))
		{
			// A monthly period ends at WFUtility's one-month step from its start and uses the same
			// cap at endDate and the same next-day advance as weekly periods.
			maxDate=WFUtility.addMonthToCalendar(nextMinDate);
			dateXml=dateXml + "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) //at the end fetching the report day might exceed report duration,which we take min of those two two days
				maxDate=endDate;

			data[0][count]=nextMinDate;
			data[1][count]=maxDate;
			nextMinDate=WFUtility.addDayToCalendar(maxDate);
			count++;

		}
		else if(strReportType.equalsIgnoreCase("Q"))
		{
			// A quarterly period ends at WFUtility's quarter step from its start, capped at
			// endDate like the other period types.
			maxDate=WFUtility.addQuarterToCalendar(nextMinDate);
			if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) //at the end fetching the report day might exceed report duration,which we take min of those two two days
				maxDate=endDate;
			data[0][count]=nextMinDate;
			data[1][count]=maxDate;
			dateXml=dateXml + "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			
			nextMinDate=WFUtility.addDayToCalendar(maxDate);
			count++;
		}
	}
}
else
{
	// When start and end are equal, one period at index 0 covers that single date.
	dateXml=dateXml + "<"+nextMinDate+">"+0+"</"+nextMinDate+">\n";
	data[0][0]=startDate;
	data[1][0]=startDate;

}
      out.write("\r\n");
      out.write("\r\n\t");
      
    		
String strMinDate="";
String strMaxDate="";
int nDatePos=0;
// Parsing the fragment lets getVal look up a row index by date; a date with no period gives an
// empty string.
WFXmlResponse dateListXml =new WFXmlResponse(dateXml);
String strTemp="";
int nProcessed=0,nTerminated=0,nAborted=0,nExpired=0,nNew=0,nTotal=0;
// nTotal starts from the reply's Total value, or 0 when it is empty, and is carried forward as the
// running count of work items.
strTemp=queueLoadXmlResponse.getVal("Total");
if(strTemp.equals(""))
	nTotal=0;
else
	nTotal=Integer.parseInt(strTemp);

int nActPos=0;
queueLoadList.reInitialize(true); 
while(queueLoadList.hasMoreElements(true))
{
	strMinDate=queueLoadList.getVal("MinDate");
	// Only the first ten characters of MinDate are kept, so it can match the date keys in the date
	// list.
	strMinDate=strMinDate.substring(0,10);
	strMaxDate=queueLoadList.getVal("MaxDate");

	if(!(dateListXml.getVal(strMinDate).equals("")))
	{
		nDatePos=Integer.parseInt(dateListXml.getVal(strMinDate).trim());
		// Rows skipped since the last matched record get the running total unchanged.
		while(nActPos<nDatePos)
			reportData[nActPos++][0]=Double.parseDouble(nTotal+"");

		
		// The previous record's removal counts are saved before being overwritten, because each
		// record adds its own New count but subtracts the counts of the record before it.
		int nTempProcessed=nProcessed,nTempTerminated=nTerminated,nTempAborted=nAborted,nTempExpired=nExpired;
		strTemp=queueLoadList.getVal("Processed");
		if(strTemp.equals(""))
			nProcessed=0;
		else
		{	reportData[nDatePos][1]=Double.parseDouble(strTemp);
			nProcessed=Integer.parseInt(strTemp);
		}

		strTemp="";
		strTemp=queueLoadList.getVal("ActiveUsers"); 
		if(!strTemp.equals(""))
			reportData[nDatePos][2]=Double.parseDouble(strTemp);

		strTemp="";
		strTemp=queueLoadList.getVal("Terminated");
		if(strTemp.equals(""))
			nTerminated=0;
		else
			nTerminated=Integer.parseInt(strTemp);

		strTemp="";
		strTemp=queueLoadList.getVal("Aborted");
		if(strTemp.equals(""))
			nAborted=0;
		else
			nAborted=Integer.parseInt(strTemp);

		strTemp="";
		strTemp=queueLoadList.getVal("Expired");
		if(strTemp.equals(""))
			nExpired=0;
		else
			nExpired=Integer.parseInt(strTemp);

		strTemp="";
		strTemp=queueLoadList.getVal("New");
		if(strTemp.equals(""))
			nNew=0;
		else
			nNew=Integer.parseInt(strTemp);
		// Example: Total 10; a first record with New 3 and Processed 2 gives 10+3-0 = 13; a second
		// with New 1 and Processed 4 gives 13+1-2 = 12, and after the loop 12-4 = 8 fills the
		// remaining rows.
		nTotal=nTotal+nNew-(nTempProcessed+nTempTerminated+nTempAborted+nTempExpired); //applying change in nTotal
		reportData[nDatePos][0]=Double.parseDouble(nTotal+"");
	}
	// A record whose date matched no period leaves nDatePos at its last value, so nActPos still
	// points just past the last matched row.
	nActPos=nDatePos+1;

	queueLoadList.skip(true);
}

nTotal=nTotal-(nProcessed+nTerminated+nAborted+nExpired); //applying change in nTotal so as to keep nTotal same for dates where no records exists

// Rows after the last record take the final total.
while(nActPos<nSize)
	reportData[nActPos++][0]=Double.parseDouble(nTotal+"");
		
	StringBuffer sb=null;
	String space="	"; //tab
	// The report text holds a title, the DateTime and QueueName parameters, the report type and
	// range, a heading row, then one tab-separated row per period.
	sb=new StringBuffer(space+space+space+genRSB.getString("QUEUE_LOAD")+"\r\n");
	
	sb.append(request.getParameter("DateTime")+"\r\n\r\n");
	sb.append(genRSB.getString("QUEUE_NAME") + "  " + genRSB.getString("COLON") + " " + request.getParameter("QueueName")+"\r\n\r\n");
	String tempStr=request.getParameter("ReportType");
	// D, W, M and Q are replaced by localized words; any other value, such as *, is printed as
	// given.
	if(tempStr.equalsIgnoreCase("D"))
		tempStr=genRSB.getString("DAY");
	else if(tempStr.equalsIgnoreCase("W"))
		tempStr=genRSB.getString("WEEK");
	else if(tempStr.equalsIgnoreCase("M"))
		tempStr=genRSB.getString("MONTH");
	else if(tempStr.equalsIgnoreCase("Q"))
		tempStr=genRSB.getString("QUARTER");	
	sb.append(genRSB.getString("REPORT_TYPE_COLON") + " " + tempStr + "\r\n\r\n");
	sb.append(genRSB.getString("REPORT_DURATION_FROM_COLON") + space + genRSB.getString("TO_COLON") + " " + WFUtility.reverseDate(endDate,genRSB) + "\r\n\r\n\r\n");
	sb.append(tempStr+space+genRSB.getString("TOTAL_WORKITEMS")+space+genRSB.getString("WORKITEMS_PROCESSED")+space+genRSB.getString("ACTIVE_USERS")+"\r\n");
	
       String strDateRange="";
	for (int number= 0; number< data[0].length;number++)
      {
      		// Daily rows show one date, while other types show the period's first and last date.
      		// Each count is cast to int, which drops any fraction.
      		if (strReportType.equals("D")) 
      			strDateRange = WFUtility.reverseDate(data[0][number],genRSB);   	
		else     				      	
      			strDateRange = genRSB.getString("FROM") + " " +WFUtility.reverseDate(data[0][number],genRSB) + " " + genRSB.getString("TO") + " " +WFUtility.reverseDate(data[1][number],genRSB);

		sb.append(strDateRange + space +(int)(reportData[number][0]) + space + (int)(reportData[number][1])+space + (int)(reportData[number][2])+"\r\n");	
	}

	// Clearing the buffer drops the markup and ENCODING script written so far, so the download
	// holds only the report text.
	out.clearBuffer();
	response.addHeader("Content-Disposition", "attachment; filename=" + genRSB.getString("QUEUE_LOAD_REPORT_XLS"));

    // The JVM's user.language, not the request locale, decides whether a BIG5 charset is added;
    // the User-Agent header decides between the two content types.
    if (System.getProperty("user.language").equals("zh"))
    {
      if (request.getHeader("User-Agent").indexOf("MSIE ")!=-1)
      	response.setContentType("Application/unknown; charset=BIG5");
      else
      	response.setContentType("Application/octet-stream; charset=BIG5");
     }
     else
     {
    	if (request.getHeader("User-Agent").indexOf("MSIE")!=-1)
    		response.setContentType("Application/unknown");
    	else
    		response.setContentType("Application/octet-stream");
    } 
    		
	PrintWriter oStream = response.getWriter();
	oStream.print(sb.toString());
	oStream.flush(); 
	oStream.close();
	
}

catch(Exception e)
{
	
        // WFException messages come from its strMessage field; other exceptions use getMessage.
        if (e instanceof WFException)
          strError = ((WFException)e).strMessage;
	else
          strError =  e.getMessage();
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      // The message is encoded by WFUtility and decoded in the browser by decode_utf8 from
      // wfgeneral.js before the alert shows it.
      out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
      out.print( WFUtility.encode(strError) );
      out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
    }

    } catch (Throwable t) {
      // Throwables that escape the page clear any buffered output and go to the page context's
      // handling, which uses the error page given to getPageContext.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released whenever the factory was obtained, on both normal and failing
      // paths.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
