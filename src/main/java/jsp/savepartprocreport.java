/*
 * Serves a participant processing report as a downloadable tab-separated text attachment, built
 * from a workflow engine call. Each request first makes sure the HTTP session holds a WFSession
 * bean with locale-specific resource bundles, then sets the character encoding and no-cache
 * headers from those bundles. Next it turns the request parameters into a date range and optional
 * process, workstep and user filters, calls WFReport.WFGetParticipantReport, and writes one line
 * per user with per-workitem averages. Errors raised while the report is built come back as an
 * HTML page that shows the message in a script alert, and anything that escapes goes to the
 * configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * Page servlet whose _jspService does all the work, and it keeps no per-request state in fields.
 */
public class savepartprocreport extends  HttpJspBase{


	  /**
	   * Static, so all instances share it, and it guards the one-time call to _jspx_init through
	   * the double-checked block in _jspService.
	   */
	  static private boolean _jspx_inited = false;

   public final void _jspx_init() throws JspException {
   }

  public void _jspService(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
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
      // Registers /general/errorpage.jsp as the error page, asks for a session, and sets an
      // 8192-character buffer with autoflush, so the small preamble written below stays buffered
      // until clearBuffer can discard it.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	WFSession wfsession = null;
	boolean specialWfSession = false;
	// Locks on the session so that two concurrent requests in one session cannot each create and
	// store a separate WFSession bean.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			specialWfSession = true;
			try {
				wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// A missing class becomes java.lang.InstantiationException, which the outer
				// Throwable handler passes to the error page.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession",exc);
			}
			pageContext.setAttribute("wfsession",wfsession,PageContext.SESSION_SCOPE);
		}
	}
      out.write("\r\n");
request.getSession().setAttribute("UserName","UserName");

            String strApplicationPath="";            
            strApplicationPath = pageContext.getServletContext().getRealPath("/");
            if(!strApplicationPath.endsWith(File.separator))
			   strApplicationPath = strApplicationPath + File.separator;

			ResourceBundle  genRSB = wfsession.getRSB();
			ResourceBundle errRSB=wfsession.getErrRSB();
			String strLocale="";			
			// Bundles are cached on the WFSession, so the locale is worked out only on the first
			// request of a session and later Locale parameters have no effect.
			if(genRSB==null)
			{
		strLocale = request.getParameter("Locale");			
		// An absent, empty or literal "null" Locale parameter falls back to the Accept-Language
		// header, and if both are missing an empty string gives a locale with no language.
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?
		request.getHeader("Accept-Language"):strLocale;
		if (strLocale == null) strLocale = "";
	 
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");

		// Only the first comma-separated entry is used, so "en-US,en;q=0.9" becomes "en-US", which
		// the dash split turns into Locale("en","US").
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
					
		int i = strLocale.indexOf("-");

		if (i == -1){
			userLocale = new Locale(strLocale, "");
		}else {
			userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i + 1));
		}

	  // The cast needs both bundles to be backed by .properties files, and getBundle falls back
	  // through less specific locales when there is no exact match.
	  PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
	  wfsession.setRSB(genRSB1);

	  PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
	  wfsession.setErrRSB(errRSB1);
				genRSB=wfsession.getRSB();
				errRSB=wfsession.getErrRSB();
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}

            // The bundle's Encoding value decodes the request parameters and sets the response
            // charset, so it has to be set before any parameter is read.
            String strEncoding=genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset="+strEncoding);
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader("Expires",0);
          
      // On the success path clearBuffer discards this script before the report is written, so it
      // reaches the client only with the error markup.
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
	String strReportType = request.getParameter("ReportType");
	int nMonth=0;
	String strMonth = "";
	// An empty ReportDuration uses the StartDate and EndDate parameters as given, and any other
	// value derives both dates from EndDate, which is expected to be in dash-separated
	// year-month-day form.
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
	GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);
	if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
	{
	nMonth = gc.get(Calendar.MONTH)+1;
	// Months are zero-padded to two digits but days are not, so month 3 with day 5 gives
	// "...-03-5".
	if(nMonth < 10)
		strMonth = "0" + nMonth;
	else
		strMonth = Integer.toString(nMonth);
	endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
	// Calendar arithmetic carries across month and year boundaries, so stepping back 7 days or 1,
	// 3 or 12 months always yields a valid date.
	gc.add(Calendar.DATE, -7);
	nMonth = gc.get(Calendar.MONTH)+1;
	if(nMonth < 10)
		strMonth = "0" + nMonth;
	else
		strMonth = Integer.toString(nMonth);
	startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
	}
	else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
	{
	nMonth = gc.get(Calendar.MONTH)+1;
	if(nMonth < 10)
		strMonth = "0" + nMonth;
	else
		strMonth = Integer.toString(nMonth);
	endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
	gc.add(Calendar.MONTH, -1);
	nMonth = gc.get(Calendar.MONTH)+1;
	if(nMonth < 10)
		strMonth = "0" + nMonth;
	else
		strMonth = Integer.toString(nMonth);
	startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
	}
	else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
	{
	nMonth = gc.get(Calendar.MONTH)+1;
	if(nMonth < 10)
		strMonth = "0" + nMonth;
	else
		strMonth = Integer.toString(nMonth);
	endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
	gc.add(Calendar.MONTH, -3);
	nMonth = gc.get(Calendar.MONTH)+1;
	if(nMonth < 10)
		strMonth = "0" + nMonth;
	else
		strMonth = Integer.toString(nMonth);
	startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
	}
	else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
	{
	nMonth = gc.get(Calendar.MONTH)+1;
	if(nMonth < 10)
		strMonth = "0" + nMonth;
	else
		strMonth = Integer.toString(nMonth);
	endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
	gc.add(Calendar.YEAR, -1);
	nMonth = gc.get(Calendar.MONTH)+1;
	if(nMonth < 10)
		strMonth = "0" + nMonth;
	else
		strMonth = Integer.toString(nMonth);
	startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
	}
	}

      out.write("\r\n\t\t");
      out.write("\r\n");
 
	String strProcessDefID = request.getParameter("ProcessDefId");
	String strActivityId = request.getParameter("ActivityId");
	String strUserList = request.getParameter("UserList");
	String endTime = request.getParameter("EndTime");
	String startTime = request.getParameter("StartTime");
	String strProcessName = request.getParameter("ProcessName");
	String strActivityName = request.getParameter("ActivityName");	

	// The trim drops the trailing space when a time is empty, so "2024-01-05" with a time of ""
	// becomes "2024-01-05".
	String SDate = startDate + " " + startTime;
        SDate = SDate.trim();
        String EDate = endDate + " " + endTime;
        EDate = EDate.trim();

	// A null, empty or literal "null" process, activity or user list becomes null, which is passed
	// to the engine as no filter, and the process and workstep names are replaced by the bundle's
	// "all" labels.
	if(strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
	{
		strProcessDefID = null;
		strProcessName = genRSB.getString("ALL_PROCESSES_1");
	}
	if(strActivityId == null || strActivityId.equalsIgnoreCase("null") || strActivityId.equalsIgnoreCase(""))
	{
		strActivityId = null;
		strActivityName = genRSB.getString("ALL_WORKSTEPS");
	}

	if(strUserList == null || strUserList.equalsIgnoreCase("null") || strUserList.equalsIgnoreCase(""))
	{
		strUserList = null;
	}

	int nParticipantMainCode = 0;
	WFXmlResponse ParticipantXmlResponse = new WFXmlResponse(WFReport.WFGetParticipantReport(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),strProcessDefID,wfsession.getSessionId(),wfsession.getEngineName(),strActivityId,strUserList,SDate,EDate));
	// A MainCode that does not parse as an integer throws NumberFormatException, which the catch
	// below turns into the error alert.
	nParticipantMainCode = Integer.parseInt(ParticipantXmlResponse.getVal("MainCode"));
	// main code 18 is tolerated and not reported as an error
	if(nParticipantMainCode > 0 && nParticipantMainCode != 18)
	{
		throw new com.garlevel.wfmonitor.exception.WFException(ParticipantXmlResponse.getVal("MainCode"),ParticipantXmlResponse.getVal("SubErrorCode"),ParticipantXmlResponse.getVal("TypeOfError"),ParticipantXmlResponse.getVal("Subject"),ParticipantXmlResponse.getVal("Description"),"Participant Report");
	}

	WFXmlList ParticipantList = null;

	// The response element names depend on the filters: no activity gives
	// ProcessingTimes/ProcessingTime, an activity with no users gives
	// ActivityProcessingTimes/ActivityProcessingTime, and an activity with users gives
	// ProcessingTimes again.
	if(strActivityId == null)
	{
		ParticipantList = ParticipantXmlResponse.createList("ProcessingTimes","ProcessingTime");
	}
	else
	{
		if(strUserList == null)
		{
			ParticipantList = ParticipantXmlResponse.createList("ActivityProcessingTimes","ActivityProcessingTime");
		}
		else
		{
			ParticipantList = ParticipantXmlResponse.createList("ProcessingTimes","ProcessingTime");
		}
	}

      out.write("\r\n");
      out.write("\r\n\t");

	StringBuffer sb = null;
	String space = "\t";
	String strUserName = "";
	String strAvgDuration = "";
	String strAvgTime = "";
	String strNoWorkitems = "";

	String sProcessName = request.getParameter("ProcessName");
	String sActivityName = request.getParameter("ActivityName");
	
	// Tab-separated rows with CRLF line ends make up the file body, with the title, filter and
	// date-range header lines written before the column headings.
	sb = new StringBuffer(	space+space+space+genRSB.getString("TITLE_PARTICIPANT_PROCESSING_REPORT")+"\r\n\n");
	
	sb.append(genRSB.getString("PROCESS_COLON")+" "+sProcessName+space+space);
	sb.append(genRSB.getString("WORKSTEP_COLON")+" "+sActivityName+"\r\n\r\n");
	sb.append(genRSB.getString("REPORT_DURATION_FROM_COLON")+WFUtility.reverseDate(startDate, genRSB)+space+genRSB.getString("TO_COLON")+" "+WFUtility.reverseDate(endDate, genRSB)+"\r\n\r\n\r\n");

	sb.append(genRSB.getString("USER_NAME")+" "+space+genRSB.getString("WORKITEMS_PROCESSED")+" "+space+genRSB.getString("AVG_DURATION_MINS")+" "+space+genRSB.getString("AVG_PROCESS_TIME")+"\r\n\n");

	ParticipantList.reInitialize(true);
	// Each pass reads four fields of the current entry and then calls skip(true) before the next
	// hasMoreElements check.
	while ( ParticipantList.hasMoreElements(true) )
	{
		strUserName = ParticipantList.getVal("Username");
		strNoWorkitems = ParticipantList.getVal("NoOfWorkitems");
		strAvgTime = ParticipantList.getVal("AverageTime");
		strAvgDuration = ParticipantList.getVal("AverageDuration");

		if((strAvgTime!=null) && (!strAvgTime.equalsIgnoreCase("null")) && (strAvgTime.length() > 0))
		{
		    // AverageTime and AverageDuration are treated as totals and divided by NoOfWorkitems,
		    // so "120" over "4" prints "30.0", and a count of "0" yields "Infinity" or "NaN" under
		    // double division.
		    strAvgTime = (Double.parseDouble(strAvgTime) / Double.parseDouble(strNoWorkitems))+"";
		    double tm = Double.parseDouble(strAvgTime);        	    
                    strAvgTime=(new Double(tm)).toString();
		}		
		if((strAvgDuration!=null) && (!strAvgDuration.equalsIgnoreCase("null")) && (strAvgDuration.length() > 0))
		{
			strAvgDuration = (Double.parseDouble(strAvgDuration) / Double.parseDouble(strNoWorkitems))+"";
			double tm1 = Double.parseDouble(strAvgDuration);;
                    strAvgDuration=(new Double(tm1)).toString();
		}

		sb.append(strUserName+ space);
		sb.append(strNoWorkitems+ space);
		sb.append(strAvgDuration+ space + strAvgTime+"\r\n");

		ParticipantList.skip(true);
	}

	// Clears the buffered page output so that only the report text is sent, under the headers set
	// below.
	out.clearBuffer();
	response.addHeader("Content-Disposition","attachment; filename="+genRSB.getString("PARTICIPANT_PROC_REPORT_XLS"));
	// Checks the server JVM's language, not the client's, and for "zh" adds a BIG5 charset to the
	// download content type.
	if(System.getProperty("user.language").equals("zh"))
	{
	    if( (request.getHeader("User-Agent")).indexOf("MSIE ") != -1 )
	{
		    response.setContentType("Application/unknown; charset=BIG5");
		}
	    else
	{
		    response.setContentType("Application/octet-stream; charset=BIG5");
		}
	}
	else
	{
	if( (request.getHeader("User-Agent")).indexOf("MSIE") != -1 )
	{
		    response.setContentType("Application/unknown");
		}
	else
	{
		    response.setContentType("Application/octet-stream");
		}
	}
	// Writes through the response writer instead of out, and closing it completes the response,
	// while the return skips the error markup but still runs the finally that releases the page
	// context.
	PrintWriter oStream = response.getWriter();
	oStream.print(sb.toString());

	oStream.flush();
	oStream.close();
	return;

} catch(Exception e)
{
	// WFException carries its text in strMessage, and other exceptions use getMessage, which may
	// be null.
	if (e instanceof com.garlevel.wfmonitor.exception.WFException)
		strError = ((com.garlevel.wfmonitor.exception.WFException)e).strMessage;
	else
		strError = e.getMessage();

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
      // The message is encoded here and decoded in the browser by decode_utf8 from wfgeneral.js,
      // so the two encodings must match.
      out.print(WFUtility.encode(strError));
      out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");

}

    } catch (Throwable t) {
      // Throwables that are not Exceptions, and failures before the inner try such as session or
      // bundle setup, land here, and any buffered output is dropped before handlePageException
      // forwards to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every exit, including the early return after the report is written, so the page
      // context is always released.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
