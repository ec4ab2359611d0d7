/*
 * Renders an HTML page comparing work-item throughput and average handling time for a chosen set
 * of users over a date range. One request runs straight through _jspService. It fetches or creates
 * a WFSession bean in session scope and reads localized resource bundles, building them from the
 * request locale on the session's first visit. It then derives the start and end dates and parses
 * the UserName parameter into an ordered table of users. Next it asks
 * WFReport.WFGetUserPerformanceLog for the figures and matches each returned user back to its row.
 * Finally it writes the report table and a hidden form that client script refills with the
 * original criteria for saving. Any Throwable goes to the container's page-exception handling with
 * /general/errorpage.jsp as the error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.CustomEncoder;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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

/**
 * Servlet page class; the container invokes _jspService for each request through HttpJspBase, and
 * all page state lives in that method's locals except the static init flag.
 */
public class userperf_0005fcompare_0005fdisplay extends HttpJspBase
{
	/**
	 * Static, so one flag is shared by every instance of this class; _jspService reads it outside
	 * the lock and re-checks it inside, so _jspx_init runs before the first page is served.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Empty body, so the double-checked block in _jspService only flips the flag.
	 */
	public final void _jspx_init() throws JspException
	{
	}

	// Escapes a value for use inside a single-quoted JavaScript string in an HTML page
	private static String escapeJs(String value)
	{
		if (value == null)
			return null;
		// Output is at least as long as the input; each escaped character grows from one to six
		// characters.
		StringBuffer sb = new StringBuffer(value.length());
		for (int k = 0; k < value.length(); k++)
		{
			char c = value.charAt(k);
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '\r' || c == '\n')
				sb.append("\\u00").append(Integer.toHexString(0x100 | c).substring(1));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// Escapes a value for use as HTML text
	private static String escapeHtml(String value)
	{
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int k = 0; k < value.length(); k++)
		{
			char c = value.charAt(k);
			// Only these five characters are replaced and everything else is copied as is, so
			// "a<b" becomes "a&lt;b"; a null input yields null rather than an empty string.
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
	 * Steps run in a fixed order: page context, session bean, bundles and encoding, dates, users,
	 * backend call, HTML. Later steps read values set by earlier ones, such as genRSB, startDate
	 * and the data table.
	 */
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
		java.lang.String _value = null;
		try
		{
			if (!_jspx_inited)
			{
				synchronized (this)
				{
					if (!_jspx_inited)
					{
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Requests a session, an 8192-byte buffer with autoflush, and the error page. While
			// nothing has been flushed, the catch block can still discard partial output before
			// the error page is shown.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\r\n\r\n");
			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");

			WFSession	wfsession = null;
			// Locking the session makes the lookup-then-create of the session-scoped bean atomic,
			// so two concurrent requests from one session cannot each create and store a different
			// WFSession.
			synchronized ( session )
			{
				int __wf_scope_session = PageContext.SESSION_SCOPE ;
				java.lang.String __wf_getName = "wfsession" ;
				boolean _jspx_specialwfsession = false;

				wfsession = (WFSession) pageContext.getAttribute(__wf_getName
					, __wf_scope_session) ;

				if (wfsession == null)
				{
					_jspx_specialwfsession = true;
                try {
                    // Loads the bean by class name through this class's loader. A
                    // ClassNotFoundException is rethrown as InstantiationException, and any other
                    // failure is wrapped in a ServletException that keeps the cause.
                    wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                }
                catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                }
                catch (Exception exc)  {
                    throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
                }
					pageContext.setAttribute(__wf_getName, wfsession,
						__wf_scope_session);
				}
			}
			out.write("\r\n");

		request.getSession().setAttribute("UserName","UserName");
		
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator))
		{
			strApplicationPath =  strApplicationPath + File.separator;
		}
		
		final String LOCALE_RESOURCE_BUNDLE    = "pmgen";
		final String ERROR_RESOURCE_BUNDLE     = "pmerrorCodes";
	 
		// The bundles are cached in the session bean, so the locale logic below runs only while
		// the bean has no general bundle, normally on the session's first request.
		ResourceBundle			genRSB	= wfsession.getRSB();
		ResourceBundle			errRSB	= wfsession.getErrRSB();
		
		String	strLocale="";
		if (genRSB == null)
			{
				

			//Creating Resource Bundles for General and Error Strings
					strLocale=request.getParameter("Locale");
            	    // The Locale parameter wins unless it is missing, empty or the text "null";
            	    // otherwise the Accept-Language header is used. Example: "en-US,en;q=0.9" is
            	    // cut at the first comma to "en-US", then split at the hyphen into
            	    // Locale("en","US"). With neither source, the empty string gives
            	    // Locale("",""), which resolves to the base bundle.
            	    strLocale= 	(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale;
            	    if (strLocale == null) strLocale = "";
            	    Locale userLocale=null;
			        StringTokenizer st = new StringTokenizer(strLocale,",");
					if( st.hasMoreTokens())
						strLocale=st.nextToken();

            	    int i = strLocale.indexOf("-");
                    if(i==-1)
                        userLocale = new Locale(strLocale,"");
                    else
                        userLocale = new Locale((String)strLocale.substring(0,i),(String)strLocale.substring(i+1));

                    // The cast assumes both bundles are loaded from .properties files; a
                    // class-based bundle would fail here with ClassCastException.
                    PropertyResourceBundle	genRSB1		= (PropertyResourceBundle) ResourceBundle.getBundle(LOCALE_RESOURCE_BUNDLE, userLocale);
					wfsession.setRSB(genRSB1);
			
					PropertyResourceBundle	errRSB1	= (PropertyResourceBundle) ResourceBundle.getBundle(ERROR_RESOURCE_BUNDLE, userLocale);
					wfsession.setErrRSB(errRSB1);
			
					// Reads back from the session so the locals hold exactly what later requests
					// in this session will get.
					genRSB	= wfsession.getRSB();
					errRSB	= wfsession.getErrRSB();

				//Setting the Encoding
		WFUtility.setEncoding(genRSB.getString("Encoding"));
				
			}
		
		// The bundle's Encoding value replaces the ISO-8859-1 charset set on the response earlier.
		// The three cache headers stop browsers and proxies from storing the report.
		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+ strEncoding);
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);

		// Exposes the encoding to page scripts as the global ENCODING.
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print(strEncoding);
		out.write("';\r\n</script>");
		out.write("\r\n");

	String startDate = "";
	String endDate = "";
	String strOption = request.getParameter("ReportType");
	int nMonth = 0;
	String strMonth = "";
	// Without a duration the given dates are used; otherwise the range ends at EndDate and spans the duration
		if (request.getParameter("ReportDuration").equalsIgnoreCase(""))
		{
			startDate = request.getParameter("StartDate");
			endDate = request.getParameter("EndDate");
		}
		else
		{
		String tempDate= request.getParameter("EndDate");
		// EndDate must have three integer parts separated by hyphens: year before the first
		// hyphen, month between the first and last, day after the last. A missing hyphen or
		// non-digit part throws and goes to the error page.
		int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
		int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));

		// Calendar months are zero-based
		GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
		// Durations are matched case-insensitively. Any other non-empty value leaves startDate and
		// endDate as empty strings, which then reach the backend call as just the time parts.
		if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			// get(MONTH) returns 0 to 11, so adding 1 gives the written month. Values below 10 get
			// a leading zero (9 becomes "09", 10 stays "10"), but the day is written unpadded, so
			// day 5 appears as "5".
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth < 10)
				strMonth = "0"+nMonth;
			else
				strMonth = Integer.toString(nMonth);
			endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
			
			// Calendar.add carries across boundaries, so going back seven days from an early day
			// of a month lands in the previous month, and from early January in the previous year.
			gc.add(Calendar.DAY_OF_MONTH, -7);
			
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth < 10)
				strMonth = "0"+nMonth;
			else
				strMonth = Integer.toString(nMonth);
			startDate =  gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth < 10)
				strMonth = "0"+nMonth;
			else
				strMonth = Integer.toString(nMonth);
			endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
			
			// When the earlier month is shorter, Calendar.add clamps the day to that month's last
			// day; day 31 stepped back into a 30-day month becomes 30.
			gc.add(Calendar.MONTH ,-1);
			
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth < 10)
				strMonth = "0"+nMonth;
			else
				strMonth = Integer.toString(nMonth);
			startDate =  gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth < 10)
				strMonth = "0"+nMonth;
			else
				strMonth = Integer.toString(nMonth);
			endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
			
			// The same day-of-month clamping applies when stepping back three months.
			gc.add(Calendar.MONTH, -3);
			
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth < 10)
				strMonth = "0"+nMonth;
			else
				strMonth = Integer.toString(nMonth);
			startDate =  gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth < 10)
				strMonth = "0"+nMonth;
			else
				strMonth = Integer.toString(nMonth);
			endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
			
			// Stepping back a year from day 29 of February lands on day 28 when the earlier year
			// is not a leap year.
			gc.add(Calendar.YEAR, -1);
			
			nMonth = gc.get(Calendar.MONTH)+1;
			if(nMonth < 10)
				strMonth = "0"+nMonth;
			else
				strMonth = Integer.toString(nMonth);
			startDate =  gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

		}
		}
	

			out.write("\r\n\r\n");


		// data[0][i] holds a user name and data[1][i] that user's log entry, starting at index 2
		String[][] data = new String[2][(Integer.parseInt(request.getParameter("Count"))+ 2)];
		// UserName arrives encoded and is decoded with the bundle's encoding. StringTokenizer
		// treats every character of SEPERATOR2 as a delimiter and skips empty tokens.
		String strTempUserCompXmlList = CustomEncoder.decode(request.getParameter("UserName"),genRSB.getString("Encoding"));
		String userXml = "";
		String userName = "";
		String time ="";
		StringTokenizer st = new StringTokenizer(strTempUserCompXmlList,genRSB.getString("SEPERATOR2"));
		// Starts at 2 to match the data layout, so the first token fills column 2 and the nth
		// token fills column n+1.
		int userPosCount = 2;
		String strLabels[] = new String[Integer.parseInt(request.getParameter("Count"))];
		String strUserName ="";
		while(st.hasMoreElements())
		{
			// each token holds a user id and a user name separated by SEPERATOR1
			String strTempVal = "";
			String strTempUserId = "";
			strTempVal = (String)st.nextElement();
			// A token without SEPERATOR1 makes indexOf return -1 and the substring call throw. For
			// a token with id u1 in column 2, the id-to-column map gains "<u1>2</u1>", which the
			// lookup after the backend call reads back.
			strTempUserId = strTempVal.substring(0,strTempVal.indexOf(genRSB.getString("SEPERATOR1")));
			// maps the user id to its position in data
			userXml = userXml + "<" + strTempUserId + ">" + userPosCount + "</" + strTempUserId + ">"+"\n";
			// the user name follows the separator
			strUserName = strTempVal.substring((strTempVal.indexOf(genRSB.getString("SEPERATOR1"))+1), strTempVal.length());
			//constructing 2-D array with actual data
			data[0][userPosCount] = strUserName;
			// Each name is followed by SEPERATOR1, and the header later drops the last character.
			// That assumes a one-character separator and at least one token, because with none
			// userName is empty and substring(0,-1) throws.
			userName = userName + strUserName + genRSB.getString("SEPERATOR1");
			strLabels[userPosCount-2] = strUserName;
			
			userPosCount++;
			
			
		}

		out.write("\r\n");


			String	strProcessDefID	= "";
			String	strActivityID	= "";
			String	strTempUserCompList	= "";
			String	endTime	= "";
			String	startTime	= "";
			String	strProcessName	= "";
			String	strActivityName	= "";
			strProcessDefID = request.getParameter("ProcessDefId");
			strActivityID		= request.getParameter("ActivityId");
			strTempUserCompList = CustomEncoder.decode(request.getParameter("UserList"),genRSB.getString("Encoding"));
			endTime				 = request.getParameter("EndTime");
			startTime		=	request.getParameter("StartTime");
			strProcessName		= request.getParameter("ProcessName");
			strActivityName		= request.getParameter("ActivityName");

		// no process definition given: report on all processes
			if (strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
			{
				strProcessDefID = null;
				strProcessName = genRSB.getString("ALL_PROCESSES_1");
			}
		// no activity given: report on all worksteps
			if (strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase(""))
			{
				strActivityID = null;
				strActivityName = genRSB.getString("ALL_WORKSTEPS");
			}
			
		String strUserCompList = "";
		// A non-empty UserList is decoded and turned by generateXmlList into a UserInfo list of
		// UserGroupId entries; an empty one passes null to the backend.
		if (strTempUserCompList != null && !strTempUserCompList.equals(""))
		{
			strUserCompList = WFInputXml.generateXmlList("UserInfo","UserGroupId",strTempUserCompList,genRSB);
		}else if (strTempUserCompList.equals(""))
			strUserCompList = null;

			int nUserPerformanceMainCode=0;
			// Each bound is the date and the matching time parameter joined by one space, and
			// ReportType is passed through as the report option. The query runs with the
			// connection details and session id held in the session bean.
			WFXmlResponse	userPerformanceXmlResponse = new WFXmlResponse(WFReport.WFGetUserPerformanceLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID,strActivityID,startDate+" "+startTime,endDate+" "+endTime,strOption,strUserCompList, "U"));
			// A non-numeric MainCode throws NumberFormatException, which reaches the error page
			// like any other failure. Zero and 18 pass the check below and the page is rendered.
			nUserPerformanceMainCode=Integer.parseInt(userPerformanceXmlResponse.getVal("MainCode"));

			// throw on any error other than main code 18
			if ( (nUserPerformanceMainCode >  0) && (nUserPerformanceMainCode !=18) )
				throw new WFException(userPerformanceXmlResponse.getVal("MainCode"),
											 userPerformanceXmlResponse.getVal("SubErrorCode"),
											 userPerformanceXmlResponse.getVal("TypeOfError"),
											 userPerformanceXmlResponse.getVal("Subject"),
											 userPerformanceXmlResponse.getVal("Description"),
											 "User Performance Log");

			String strXml = "";
			// The response is passed through WFUtility.ModifyXml before any lists are read from
			// it.
			userPerformanceXmlResponse = WFUtility.ModifyXml(userPerformanceXmlResponse,"WFGetUserPerformanceLog","UserList","UserInfo");
			WFXmlList logList = userPerformanceXmlResponse.createList("ResultList", "Result");

		out.write("\r\n");


		// place each returned user's info at that user's position in data
		int nUserPos = 0;
		// Parsing the id-to-column map as a response lets getVal(userId) return the column for
		// that user, as text.
		WFXmlResponse userListXml = new WFXmlResponse(userXml);
		logList = userPerformanceXmlResponse.createList("UserList", "UserInfo");
		// Walks every UserInfo element of the UserList in the response, in response order; the
		// column lookup, not this order, decides where each user's data lands.
		for (logList.reInitialize(true);logList.hasMoreElements(true);logList.skip(true))
		{
			try
			{
			// If a returned id has no entry in the map, or the lookup or parse fails, the
			// exception is swallowed and that user's column stays null, so its row shows NA.
			nUserPos = Integer.parseInt(userListXml.getVal(logList.getVal("UserId")));
			// Stores the whole UserInfo fragment, which the row loop later reparses for UserName,
			// WorkitemsProcessed and AverageTimeTaken.
			data[1][nUserPos] = logList.getVal("UserInfo");
			}
			catch(Exception ex)
			{}

		}

		// The text direction comes from the bundle, so right-to-left locales render mirrored.
		out.write("\r\n<html dir=");
		out.print(genRSB.getString("HTML_DIR"));
		out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
		out.print(strEncoding);
		out.write("\">\r\n<title>");
		out.print(genRSB.getString("TITLE_USER_PERFORMANCE_COMPARISION_REPORT"));
		out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_usercomp.js\"></script>\r\n</head>\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
		// Passes the configured date format into page script as DateFormat.
		out.print(WFConfiguration.getConfValue("DateFormat"));
		out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n");
// prepareForm copies each criterion from this request into the hidden ProcessForm so that saving
// re-posts the same query. Free-text names go through WFUtility.encode and are undone in the
// browser by decode_utf8; ids, dates, times and counts are embedded with escapeJs.
String getUserValues1 = request.getParameter("UserName");
out.write("\r\n\tdocument.forms['ProcessForm'].UserName.value = decode_utf8('");
out.print(WFUtility.encode(getUserValues1));
out.write("');\r\n");
String getUserValues2 = request.getParameter("ActivityName");
out.write("\r\n\tdocument.forms['ProcessForm'].ActivityName.value = decode_utf8('");
out.print(WFUtility.encode(getUserValues2));
out.write("');\r\n");
String getUserValues3 = request.getParameter("ProcessName");
out.write("\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
out.print(WFUtility.encode(getUserValues3));
out.write("');\r\n");
String getUserValues4 = request.getParameter("ProcessDefId");
out.write("\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
out.print(escapeJs(getUserValues4));
out.write("';\r\n");
String getUserValues5 = request.getParameter("ActivityId");
out.write("\r\n\tdocument.forms['ProcessForm'].ActivityId.value = '");
out.print(escapeJs(getUserValues5));
out.write("';\r\n");
String getUserValues6 = request.getParameter("UserList");
out.write("\r\n\tdocument.forms['ProcessForm'].UserList.value = '");
out.print(escapeJs(getUserValues6));
out.write("';\r\n");
String getUserValues7 = request.getParameter("ReportType");
out.write("\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
out.print(escapeJs(getUserValues7));
out.write("';\r\n");
String getUserValues8 = request.getParameter("ReportDuration");
out.write("\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
out.print(escapeJs(getUserValues8));
out.write("';\r\n");
String getUserValues9 = request.getParameter("StartDate");
out.write("\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
out.print(escapeJs(getUserValues9));
out.write("';\r\n");
String getUserValues10 = request.getParameter("EndDate");
out.write("\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
out.print(escapeJs(getUserValues10));
out.write("';\r\n");
String getUserValues11 = request.getParameter("Option");
out.write("\r\n\tdocument.forms['ProcessForm'].Option.value = '");
out.print(escapeJs(getUserValues11));
out.write("';\r\n");
String getUserValues12 = request.getParameter("Count");
out.write("\r\n\tdocument.forms['ProcessForm'].Count.value = '");
out.print(escapeJs(getUserValues12));
out.write("';\r\n");
String getUserValues13 = request.getParameter("EndTime");
out.write("\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
out.print(escapeJs(getUserValues13));
out.write("';\r\n");
String getUserValues14 = request.getParameter("StartTime");
out.write("\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
out.print(escapeJs(getUserValues14));
// DateTime is the only form field filled from the browser, by getDateTime(), not from the request.
out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/user_performance_comparison_report.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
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
out.print(genRSB.getString("TITLE_USER_PERFORMANCE_COMPARISION_REPORT"));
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
out.write("</a>\r\n\t\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
out.print(genRSB.getString("USERS_COLON"));
out.write(" <script>document.write(getShortName(decode_utf8('");
// Lists the requested users by dropping the trailing separator, and shortens the text to 100
// characters in the browser through getShortName.
out.print(WFUtility.encode(userName.substring(0,(userName.length()-1))));
out.write("'),100));</script> </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
out.print(genRSB.getString("PROCESS_COLON"));
out.write(" <script>document.write(getShortName(decode_utf8('");
String getUserValues17 = strProcessName;
out.print(WFUtility.encode(getUserValues17));
out.write("'),25));</script></td>\r\n\t<td width=\"30%\" height=\"23\" class=\"EWLabel3red\">");
out.print(genRSB.getString("WORKSTEP_COLON"));
out.write(" <script>document.write(getShortName(decode_utf8('");
String getUserValues18 = strActivityName;
out.print(WFUtility.encode(getUserValues18));
out.write("'),25));</script></td>\r\n  </tr>\r\n  <tr>\r\n      <td class=\"EWLabel3red\" colspan=4>");
out.print(genRSB.getString("REPORT_DURATION_COLON"));
out.write("&nbsp;&nbsp;");
out.print(genRSB.getString("FROM"));
out.write("&nbsp;&nbsp;&nbsp;");
// Dates go through WFUtility.reverseDate with the bundle before display, whichever branch produced
// them.
out.print(WFUtility.reverseDate(startDate,genRSB));
out.write("&nbsp;&nbsp;\r\n\t");
// The time shown beside the start date is StartTime when it is present and neither empty nor the
// text "null"; otherwise it falls back to EndTime. It is HTML-escaped before output.
if (request.getParameter("StartTime") != null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals("") )
			{
				time = request.getParameter("StartTime");
			}
			else
			{
				time = request.getParameter("EndTime");
			}

out.write("\r\n\t");
out.print(escapeHtml(time));
out.write("\r\n\t&nbsp;&nbsp;");
out.print(genRSB.getString("TO"));
out.write("&nbsp;&nbsp;&nbsp;");
out.print(WFUtility.reverseDate(endDate,genRSB));
out.write("&nbsp;\r\n\t");
String getUserValues24 = request.getParameter("EndTime");
out.print(escapeHtml(getUserValues24));
out.write(" </td>\r\n  <tr/>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" colspan=\"5\"><hr></td>\r\n  </tr>\r\n</table>\r\n\r\n<table width=\"95%\" align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\">\r\n  <tr>\r\n    <td width=\"40%\" class=\"EWSubHeaderText\">");
out.print(genRSB.getString("USER_NAME"));
out.write("</td>\r\n    <td width=\"30%\" align=\"");
out.print(genRSB.getString("RIGHT"));
out.write("\" class=\"EWSubHeaderNum\">");
out.print(genRSB.getString("WORKITEMS_PROCESSED"));
out.write("</td>\r\n    <td width=\"30%\" align=\"");
out.print(genRSB.getString("RIGHT"));
out.write("\" class=\"EWSubHeaderNum\">");
out.print(genRSB.getString("AVG_TIME_TAKEN_MINS"));
out.write("</td>\r\n  </tr>\r\n");
// One response object is reused for every row; setXmlString swaps in each user's fragment before
// its values are read.
WFXmlResponse userinfo = new WFXmlResponse("");
					// Rows follow the order of the UserName parameter and start at column 2. Each
					// requested user gets exactly one row, whether or not the backend returned
					// data for them.
					for (int i=2;i<data[0].length;i++)
					{
						// A null entry means no UserInfo was matched to this user. The row shows
						// the name taken from the request and the localized NA text in both
						// numeric cells.
						if(data[1][i] == null)
						{

out.write("\r\n\t\t  <tr>\r\n\t\t\t<td width=\"40%\" class=\"EWTableContentsText\">\r\n\t\t\t<script>document.write(getShortName(decode_utf8('");
out.print(WFUtility.encode(data[0][i]));
out.write("'),25)); </script></td>\r\n\t\t\t<td width=\"30%\" align=\"");
out.print(genRSB.getString("RIGHT"));
out.write("\" class=\"EWTableContentsNum\">");
out.print(genRSB.getString("NA"));
out.write("</td>\r\n\t\t\t<td width=\"30%\" align=\"");
out.print(genRSB.getString("RIGHT"));
out.write("\" class=\"EWTableContentsNum\">");
out.print(genRSB.getString("NA"));
out.write("</td>\r\n\t\t  </tr>\r\n");
}
						else
						{
							userinfo.setXmlString(data[1][i]);

out.write("\t\t\t\r\n\t\t  <tr>\r\n\t\t\t<td width=\"40%\" class=\"EWTableContentsText\"><script>document.write(getShortName(decode_utf8('");
out.print(WFUtility.encode(userinfo.getVal("UserName")));
out.write("'),25));</script></td>\r\n\t\t\t<td width=\"30%\" align=\"");
out.print(genRSB.getString("RIGHT"));
out.write("\" class=\"EWTableContentsNum\">");
out.print(userinfo.getVal("WorkitemsProcessed"));
out.write("</td>\r\n\t\t\t<td width=\"30%\" align=\"");
out.print(genRSB.getString("RIGHT"));
// The average is computed in the browser as AverageTimeTaken divided by WorkitemsProcessed,
// rounded to two places; 90 and 4 give 22.50. A non-numeric AverageTimeTaken shows SYMBOL_1
// instead.
out.write("\" class=\"EWTableContentsNum\"> <script>document.write(isNaN(parseFloat('");
out.print(userinfo.getVal("AverageTimeTaken"));
out.write("'))?SYMBOL_1:(parseFloat('");
out.print(userinfo.getVal("AverageTimeTaken"));
out.write("')/parseFloat('");
out.print(userinfo.getVal("WorkitemsProcessed"));
out.write("')).toFixed(2));</script></td>\r\n\t\t  </tr>\r\n");
}
					}
out.write("\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" width=\"100%\" colspan=4><p align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\"><input type=\"button\" value=\"");
out.print(genRSB.getString("BUTTON_SAVE"));
out.write("\"\r\n    name=\"B1\" class=\"EWButton\" onclick=\"saveRep()\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n    <input type=\"button\" value=\"");
out.print(genRSB.getString("BUTTON_CLOSE"));
// The hidden fields start with fixed placeholder values and are overwritten by prepareForm before
// the form posts to saveusercompreport.jsp.
out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"saveusercompreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"*\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"Option\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"Count\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
		}
		catch( java.lang.Throwable t)
		{
			// Any Throwable ends up here, including the WFException raised for a failing main
			// code. Pending buffered output is discarded so the error page does not follow half a
			// report.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		}
		finally
		{
			// Runs on success and failure alike, returning the page context obtained at the start
			// of the request to the factory.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
