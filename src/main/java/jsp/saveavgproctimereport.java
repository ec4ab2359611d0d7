/*
 * Builds a tab-separated average processing time report and sends it to the browser as a file
 * download. The page reuses or creates the session-scoped WFSession, and loads the localized
 * general and error bundles into it once per session. It takes the report window either from
 * explicit dates or from a duration counted back from EndDate. It then calls
 * WFReport.WFGetProcessingtimeReport and walks the returned list, dividing each total by its work
 * item count. Any exception raised while the text is built or written is answered with a small
 * HTML page that shows the message in a script alert.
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class saveavgproctimereport extends HttpJspBase {
    /**
     * Shared by every request to this servlet class, so _jspx_init runs at most once per class
     * load rather than once per request.
     */
    static private boolean _jspx_inited = false;
    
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
            

      // Double-checked so that concurrent first requests do not both run the init; the inner check
      // repeats the test once the monitor is held.
      if (_jspx_inited == false) {
          synchronized (this) {
              if (_jspx_inited == false) {
                  _jspx_init();
                  _jspx_inited = true;
              }
          }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Routes uncaught page exceptions to /general/errorpage.jsp, gives the page an 8192-byte
      // output buffer, and enables the HTTP session so session below is not null.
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
	boolean newSession = false;

	
	// Locking the session makes the lookup and creation of wfsession atomic, so two simultaneous
	// requests in one session cannot each store a different WFSession.
	synchronized(session){
		wfsession = (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
		if(wfsession == null) 
		{
			newSession = true;
			try	
			{
				wfsession= (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			}	
			catch (ClassNotFoundException exc) 
			{
				throw new InstantiationException(exc.getMessage());
			} 
			catch (Exception exc) 
			{
				throw new ServletException(" Cannot create bean of class " +"com.garlevel.wfmonitor.session.WFSession",exc);
			}
			
			// newSession is always true inside this block, so a newly created bean is always
			// stored in session scope.
			if (newSession)
			{
				pageContext.setAttribute("wfsession",wfsession,PageContext.SESSION_SCOPE);
			}
		}		
	}
	out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	
	// getRealPath may return a path with or without a trailing separator, so one is appended to
	// keep later concatenation consistent.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;
	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB= wfsession.getErrRSB();
	String strLocale="";

	// The bundles are cached on wfsession, so locale detection happens only on the first request
	// of a session that has none.
	if(genRSB == null)
	{
		strLocale=request.getParameter("Locale");
		
		// An absent, empty or literal "null" Locale parameter falls back to the browser's
		// Accept-Language header.
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		
		// Only the first comma-separated entry is used, so "en-US,fr;q=0.8" becomes "en-US"; an
		// empty string yields Locale("","") and the base bundles.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		// The text before the first hyphen becomes the language and the rest becomes the country,
		// so "en-US" gives Locale("en","US").
		int i = strLocale.indexOf("-");
		
		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 =(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// WFUtility receives the bundle's encoding here, so later calls to its encode helper use
		// the same charset as the response.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	String strEncoding =  genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	// Replaces the ISO-8859-1 content type set earlier, so the HTML written so far is declared in
	// the bundle's encoding.
	response.setContentType("text/html;charset="+strEncoding);
	//For HTTP 1.1
	response.setHeader("Cache-Control", "no-store");
	//For HTTP1.0
		response.setHeader("Pragma", "no-cache");
	//For Proxy server
		response.setDateHeader("Expires", 0);
	
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n");
	out.write("\r\n");

	String startDate = "";
	String endDate="";
	String strRepType = request.getParameter("ReportType");
	int nMonth=0;
	String strMonth="";
	// An empty ReportDuration means the caller supplied both StartDate and EndDate directly;
	// otherwise only EndDate is read and the start is derived.
	if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
	{	
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
	}
	else
	{
		String tempDate = request.getParameter("EndDate");
		// EndDate must be year-month-day separated by hyphens, and each part must parse as an int,
		// or a NumberFormatException reaches the page's error handler.
		int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-") + 1,tempDate.lastIndexOf("-"))); 
		int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-") + 1,tempDate.length()));		
		
		// Calendar months are zero-based
		GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth - 1,tempDay);
		
		// Each duration branch writes the month zero-padded but the day unpadded, so month 3, day
		// 5 prints as "03-5". Calendar.add rolls over month and year boundaries.
		if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			nMonth=gc.get(Calendar.MONTH)+1;
			if(nMonth<10) 
				strMonth="0"+nMonth;
			else 
				strMonth=Integer.toString(nMonth);
			endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DATE);
			// Steps back exactly seven days, so the week range spans eight calendar dates
			// including both ends.
			gc.add(Calendar.DATE,-7);
			nMonth=gc.get(Calendar.MONTH)+1;
			if(nMonth<10) 
				strMonth="0"+nMonth;
			else 
				strMonth=Integer.toString(nMonth);
			startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DATE);		
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			nMonth=gc.get(Calendar.MONTH)+1;
			if(nMonth<10) 
				strMonth="0"+nMonth;
			else 
				strMonth=Integer.toString(nMonth);				
			endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DATE);
			// When the day does not exist in the earlier month, Calendar clamps it, so a 31 March
			// end gives a start of 28 or 29 February.
			gc.add(Calendar.MONTH,-1);
			nMonth=gc.get(Calendar.MONTH)+1;
			if(nMonth<10) 
				strMonth="0"+nMonth;
			else 
				strMonth=Integer.toString(nMonth);				
			startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DATE);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			nMonth=gc.get(Calendar.MONTH)+1;
			if(nMonth<10) 
				strMonth="0"+nMonth;
			else 
				strMonth=Integer.toString(nMonth);				
			endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DATE);
			gc.add(Calendar.MONTH,-3);
			nMonth=gc.get(Calendar.MONTH)+1;
			if(nMonth<10) 
				strMonth="0"+nMonth;
			else 
				strMonth=Integer.toString(nMonth);				
			startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DATE);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			nMonth=gc.get(Calendar.MONTH)+1;
			if(nMonth<10) 
				strMonth="0"+nMonth;
			else 
				strMonth=Integer.toString(nMonth);				
			endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DATE);
			gc.add(Calendar.YEAR,-1);
			nMonth=gc.get(Calendar.MONTH)+1;
			if(nMonth<10) 
				strMonth="0"+nMonth;
			else 
				strMonth=Integer.toString(nMonth);				
			startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DATE);
		}	
	}
	out.write("\r\n");
	out.write("\r\n");
	String strProcessDefID = request.getParameter("ProcessDefId");
	String strProcessName = request.getParameter("ProcessName");
	String endTime = request.getParameter("EndTime");
	String startTime = request.getParameter("StartTime");
	// The times are appended after a space and the result is trimmed, so an empty time leaves just
	// the date.
	String SDate = startDate +" "+ startTime;
	SDate = SDate.trim();
	String EDate = endDate + " "+ endTime;
	EDate = EDate.trim();		

	// Treating a blank or "null" id as absent switches the report to one row per process instead
	// of one row per workstep.
	if(strProcessDefID==null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
	{
		strProcessDefID=null;
		strProcessName="All Processes";
	}

	//-----Call the WFGetProcessingtimeReport API-------------------
	int nAverageProcessMainCode = 0;
	// Connection details and the session id all come from wfsession, so it must have been set up
	// by an earlier login flow.
	WFXmlResponse AverageProcessXmlResponse = new WFXmlResponse(WFReport.WFGetProcessingtimeReport(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),
	strProcessDefID,wfsession.getSessionId(),wfsession.getEngineName(),SDate,EDate));
	nAverageProcessMainCode = Integer.parseInt(AverageProcessXmlResponse.getVal("MainCode"));
	// Any positive MainCode except 18 is raised as a WFException; code 18 is let through like
	// success and goes on to build the list.
	if(nAverageProcessMainCode>0 && nAverageProcessMainCode!=18)
		throw new WFException(AverageProcessXmlResponse.getVal("MainCode"),AverageProcessXmlResponse.getVal("SubErrorCode"),AverageProcessXmlResponse.getVal("TypeOfError"),AverageProcessXmlResponse.getVal("Subject"),AverageProcessXmlResponse.getVal("Description"),"Process Time Report");

	WFXmlList ProcessList =null; 
				
	// The element names of the list depend on the mode: process-level times without an id,
	// activity-level times with one.
	if(strProcessDefID==null)
		ProcessList=AverageProcessXmlResponse.createList("ProcessingTimes","ProcessingTime");
	else
		ProcessList=AverageProcessXmlResponse.createList("ActivityProcessingTimes","ActivityProcessingTime");	
	
	out.write("\r\n");
	out.write("\r\n");
	
	
	String strError = "";
	try{

		String strAvgTime = "";
		String strActivityName = "";
		String strAvgDuration = "";		

		StringBuffer sb=null;
		// The separator is a literal tab character, so the columns line up when the text is opened
		// as a tab-delimited sheet.
		String space="	";
		
		sb=new StringBuffer(space+space+space+genRSB.getString("TITLE_AVG_PROCESS_TIME_REPORT")+"\r\n");

		sb.append(genRSB.getString("STATUS_AS_ON") + " " + WFUtility.reverseDate(request.getParameter("DateTime"),genRSB)  + "\r\n\r\n");

		sb.append(genRSB.getString("PROCESS_COLON")+ " " + strProcessName + "\r\n\r\n");

		sb.append(genRSB.getString("REPORT_DURATION_FROM_COLON") + " " + WFUtility.reverseDate(startDate,genRSB) +space+ genRSB.getString("TO_COLON") + " "+ WFUtility.reverseDate(endDate,genRSB) + "\r\n\r\n\r\n");
		
		if(strProcessDefID==null)
		{
			sb.append(genRSB.getString("PROCESS_NAME_COLON") + space + space + genRSB.getString("AVG_PROCESS_TIME"));
	
			ProcessList.reInitialize(true);
			while(ProcessList.hasMoreElements(true))
			{
				strProcessName = ProcessList.getVal("ProcessName");
				
				strAvgTime = ProcessList.getVal("AverageTime");
				// AverageTime holds a total that is divided by NoOfWorkItems. A zero count gives
				// Infinity or NaN as a double instead of an exception, and a blank time is printed
				// unchanged.
				if(strAvgTime != null && !strAvgTime.equals("") && !strAvgTime.equalsIgnoreCase("null"))
					strAvgTime = (Double.parseDouble(strAvgTime)/Double.parseDouble(ProcessList.getVal("NoOfWorkItems"))) + "";	
				
				sb.append("\r\n\r\n"+strProcessName+space);
				sb.append(space+strAvgTime+"\r\n");

			// skip advances the list cursor; without it hasMoreElements would keep returning the
			// same row.
			ProcessList.skip(true);
		}
	}
		else
		{	
			// Each workstep row has three columns: the name, the average duration and the average
			// processing time, both averages divided by NoOfWorkItems.
			sb.append(genRSB.getString("WORKSTEP_NAME") + space +space+ genRSB.getString("AVG_DURATION_MINS")+space +space+ genRSB.getString("AVG_PROCESS_TIME"));
			
			ProcessList.reInitialize(true);
			while(ProcessList.hasMoreElements(true))
			{
				strActivityName=ProcessList.getVal("ActivityName");
				
				strAvgTime=ProcessList.getVal("AverageTime");
				if(strAvgTime != null && !strAvgTime.equals("") && !strAvgTime.equalsIgnoreCase("null"))
					strAvgTime = (Double.parseDouble(strAvgTime)/Double.parseDouble(ProcessList.getVal("NoOfWorkItems"))) + "";	
				
				strAvgDuration=ProcessList.getVal("AverageDuration");
				if(strAvgDuration != null && !strAvgDuration.equals("") && !strAvgDuration.equalsIgnoreCase("null"))
					strAvgDuration = (Double.parseDouble(strAvgDuration)/Double.parseDouble(ProcessList.getVal("NoOfWorkItems"))) + "";	
							
				sb.append("\r\n"+strActivityName+space);
				sb.append(space+strAvgDuration+space);
				sb.append(space+strAvgTime);

				ProcessList.skip(true);
			}
		}

		// Discards the HTML buffered so far, including the ENCODING script, so the download holds
		// only the report text.
		out.clearBuffer();
	    // The download file name is taken from the bundle, so it varies by locale.
	    response.addHeader("Content-Disposition","attachment; filename=" + genRSB.getString("AVG_PROCESS_TIME_REPORT_XLS"));
		// set the mime type here.  unknown stands for unknown file type.
		  
		if(System.getProperty("user.language").equals("zh"))
		{
			// When the JVM's default language is Chinese, the type also declares BIG5. Internet
			// Explorer is matched by "MSIE" in User-Agent and gets a generic type that triggers
			// the save dialog.
			if ( request.getHeader("User-Agent").indexOf("MSIE ") != -1)
				response.setContentType("Application/unknown; charset=BIG5");
			else
				response.setContentType("Application/octet-stream; charset=BIG5");
		}
		else
		{
			if ( request.getHeader("User-Agent").indexOf("MSIE") != -1)
				response.setContentType("Application/unknown");
			else
				response.setContentType("Application/octet-stream");
		}

		// Writes through the response writer rather than out, so the bytes bypass the JSP buffer
		// that was just cleared.
		final PrintWriter oStream = response.getWriter();
		oStream.print(sb.toString());

		oStream.flush();
		oStream.close();
		
	}//end of Try
	catch(Exception e){
		// WFException carries its text in strMessage; other exceptions use getMessage, which may
		// be null.
		if( e instanceof WFException)
			strError  = ((WFException)e).strMessage;
		else
			strError  = e.getMessage();
		out.write("\r\n\t<html dir=");
		out.print(genRSB.getString("HTML_DIR"));
		// The message is encoded by WFUtility and decoded client-side by decode_utf8 from
		// wfgeneral.js, so quotes in it cannot break the script literal.
		out.write(">\r\n\t<body>\r\n\t<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n\t<script>\r\n\t\talert(decode_utf8('");
		out.print( WFUtility.encode(strError)  );
		out.write("'));\r\n\t</script>\r\n\t</body>\r\n\t</html>\r\n");
	}

        } catch (Throwable t) {
            // Clears partial output before handing the Throwable to the configured error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases the page context on every path, including failures, returning it to the
            // factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
