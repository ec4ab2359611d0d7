/*
 * Builds the participant processing-time report as an HTML page, working as a servlet page class
 * that extends HttpJspBase. Each request goes through one path: it finds or creates the session's
 * WFSession bean and loads the locale resource bundles into it if they are absent. It then sets
 * the response encoding and no-cache headers, works out the report's start and end dates from the
 * request, and asks WFReport for participant data using the session's server details. The XML
 * reply is checked for its MainCode, read as a WFXmlList, and written out as a criteria header,
 * one table row per participant, and a hidden form that the page's scripts fill before saving. Any
 * Throwable clears the buffer and goes to the configured error page, and the page context is
 * released in every case.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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
 * Holds no per-request state in fields; apart from the static init flag, all data lives in locals
 * of _jspService.
 */
public class partproc_0005fdisplay extends HttpJspBase {


	public partproc_0005fdisplay( ) {
	}

	/**
	 * Static, so it is shared by every instance; _jspService sets it once under a lock after
	 * calling _jspx_init.
	 */
	private static boolean _jspx_inited=false;

	/**
	 * Empty init hook that runs once, before the first request is served.
	 */
	public final void _jspx_init() throws JspException {
	}

	// Escapes a value for use inside a single-quoted JavaScript string; null prints as "null"
	private static String escapeJs(String value) {
		// Each character is mapped on its own, so the order of the cases does not matter; for
		// example O'Ne<b> becomes O\'Ne\x3cb\x3e. Angle brackets become hex escapes so that a
		// value containing a closing script tag cannot end the surrounding script block.
		if (value == null) {
			return "null";
		}
		// The initial capacity equals the input length, and the buffer grows as escapes add
		// characters.
		StringBuffer sb = new StringBuffer(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes a value for use as HTML text; null prints as "null"
	private static String escapeHtml(String value) {
		// Works one character at a time, so text that is already escaped is escaped again; for
		// example &lt; becomes &amp;lt; and a "b" becomes a &quot;b&quot;.
		if (value == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			switch (c) {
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

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;

		try {
			// Double-checked test, so that only the first request pays for the lock and _jspx_init
			// runs a single time.
			if( !_jspx_inited ) {
				synchronized( this ) {
					if( !_jspx_inited ) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The error page is set here, so the handlePageException call in the catch block sends
			// failures to /general/errorpage.jsp; the arguments also ask for a session, an
			// 8192-byte buffer and autoflush.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
      //  wfsession
      WFSession wfsession = null; // Local variable for new bean
      // Lookup and creation happen inside one lock on the session, so two concurrent requests from
      // the same session cannot each store their own bean.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
        if (wfsession  == null){
          try {
              // A failure to create the bean is rethrown as an exception, which the outer
              // Throwable handler then sends to the error page.
              wfsession = (WFSession) Beans.instantiate
                ( getClass ().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	// Make sure the application path ends with a separator
	if(!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath = strApplicationPath + File.separator;
	}

	// The bundles are cached on the session bean, so locale detection runs only while the bean has
	// no general bundle.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="";
	if(genRSB==null){
		// The locale comes from the Locale parameter; if that is missing, empty or "null", the
		// Accept-Language header is used, and if both are absent the empty string is used.
		strLocale = request.getParameter("Locale");
		if (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}
		Locale userLocale = null;



		// Only the first comma-separated entry is kept; for example fr-CA,fr,en becomes fr-CA.
		StringTokenizer st = new StringTokenizer(strLocale, ",");

		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}

		int i=0;
		i = strLocale.indexOf("-");
		// A hyphen splits language from country, so fr-CA gives Locale("fr","CA") and de gives
		// Locale("de",""); an empty string gives an empty locale, which leaves the choice to
		// ResourceBundle's fallback lookup.
		if( i == -1 )//not found case
		{
			userLocale = new Locale(strLocale, "");
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		}
		// The casts require both bundles to be properties-file bundles; a bundle of any other kind
		// raises ClassCastException, which goes to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 =(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// Every bundle must define Encoding, since a missing key throws MissingResourceException; the
	// value sets the request encoding, the response charset and the meta tag.
	String strEncoding = genRSB.getString("Encoding");

	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

      // Makes the encoding available to the page's scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
			String startDate=""; String endDate="";

            request.getParameter("ReportType");
            int nMonth=0;
            String strMonth="";

			// ReportDuration must be present, because a missing parameter throws
			// NullPointerException here; an empty value means StartDate and EndDate are used
			// exactly as sent.
			if (request.getParameter("ReportDuration").equalsIgnoreCase("")) {
                startDate = request.getParameter("StartDate");
                endDate = request.getParameter("EndDate");
			} else {
              	// EndDate is split at its first and last hyphen into year, month and day, so it
              	// must look like year-month-day; a non-numeric part throws NumberFormatException.
              	String tempDate = request.getParameter("EndDate");
            	int tempYear = Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
            	int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1, tempDate.lastIndexOf("-")));
			  	int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1, tempDate.length()));
              	GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);

              	// In each branch the end date is printed first, then the calendar is moved back
              	// and the start date is printed; the month is padded to two digits but the day is
              	// not, so the fifth day prints as 5.
              	if (request.getParameter("ReportDuration").equalsIgnoreCase("Week")) {
               	  	nMonth = gc.get(Calendar.MONTH)+1;
               	  	if( nMonth < 10 )
				  		strMonth = "0" + nMonth ;
				  	else
				    	strMonth = Integer.toString( nMonth );
               	  	endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

                   	// Calendar.add rolls over month and year limits, so going back seven days from
                   	// the third day of a month lands in the previous month.
                   	gc.add(Calendar.DAY_OF_MONTH, -7);

               	  	nMonth = gc.get(Calendar.MONTH)+1;
               	  	if( nMonth < 10 )
				  		strMonth = "0" + nMonth ;
				  	else
				    	strMonth = Integer.toString( nMonth );
               	  	startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

              	} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month")) {
               	  	nMonth = gc.get(Calendar.MONTH)+1;
               	  	if( nMonth < 10 )
				  		strMonth = "0" + nMonth ;
				  	else
				    	strMonth = Integer.toString( nMonth );
				  	endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

               	  	// Calendar.add limits the day to the target month's length, so moving back one
               	  	// month from the 31st of a month that follows a 30-day month gives the 30th.
               	  	gc.add(Calendar.MONTH, -1);

               	  	nMonth = gc.get(Calendar.MONTH)+1;
               	  	if( nMonth < 10 )
				  		strMonth = "0" + nMonth ;
				  	else
				    	strMonth = Integer.toString( nMonth );
               	  	startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

              	} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter")) {
               	  	nMonth = gc.get(Calendar.MONTH)+1;
               	  	if( nMonth < 10 )
				  		strMonth = "0" + nMonth ;
				  	else
				    	strMonth = Integer.toString( nMonth );
				  	endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

               	  	// Three months back, with the same day limit as the Month branch.
               	  	gc.add(Calendar.MONTH, -3);

               	  	nMonth = gc.get(Calendar.MONTH)+1;
               	  	if( nMonth < 10 )
				  		strMonth = "0" + nMonth ;
				  	else
				    	strMonth = Integer.toString( nMonth );
               	  	startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

              	} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year")) {
                   	nMonth = gc.get(Calendar.MONTH)+1;
                   	if( nMonth < 10 )
				  		strMonth = "0" + nMonth ;
				  	else
				    	strMonth = Integer.toString( nMonth );
				  	endDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);

               	  	// One year back; the 29th of February becomes the 28th in a non-leap year.
               	  	gc.add(Calendar.YEAR, -1);

               	  	nMonth = gc.get(Calendar.MONTH)+1;
               	  	if( nMonth < 10 )
				  		strMonth = "0" + nMonth ;
				  	else
				    	strMonth = Integer.toString( nMonth );
               	  	startDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + gc.get(Calendar.DAY_OF_MONTH);
				}
            }

      out.write("\r\n");

	String userXml="";
	String userName="";
	String time = "";

      out.write("\r\n");
      out.write("\r\n");

	String strProcessDefID		= request.getParameter("ProcessDefId");
	String strActivityId		= request.getParameter("ActivityId");
	String strUserList			= request.getParameter("UserList");
	String endTime				= request.getParameter("EndTime");
	String startTime			= request.getParameter("StartTime");

	String strProcessName = request.getParameter("ProcessName");
	String strActivityName = request.getParameter("ActivityName");

	// trim drops the separator when one part is empty; for example an empty startDate and an empty
	// startTime give "".
	String SDate = startDate + " " + startTime;
	SDate = SDate.trim();
	String EDate = endDate +  " " + endTime;
	EDate = EDate.trim();

	// A missing, empty or "null" id is passed to the report call as null, and the name variable
	// takes the localized label for all processes; the activity and user list follow the same rule
	// below.
	if( strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") ||
		strProcessDefID.equalsIgnoreCase("") ) {
		strProcessDefID = null;
		strProcessName = genRSB.getString("ALL_PROCESSES_1");
	}
	if( strActivityId == null || strActivityId.equalsIgnoreCase("null") ||
		strActivityId.equalsIgnoreCase("") ) {
		strActivityId = null;
		strActivityName = genRSB.getString("ALL_WORKSTEPS");
	}
	if( strUserList == null || strUserList.equalsIgnoreCase("null") ||
		strUserList.equalsIgnoreCase("") )
		strUserList = null;

	int nParticipantMainCode = 0;
	// The session bean supplies the server address, port, debug value, session id and engine name;
	// the XML reply is wrapped so its tags can be read by name.
	WFXmlResponse  ParticipantXmlResponse = new WFXmlResponse(WFReport.WFGetParticipantReport (wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(),
															  strProcessDefID, wfsession.getSessionId(),wfsession.getEngineName(), strActivityId, strUserList, SDate, EDate));
	// MainCode must be numeric, because a missing or non-numeric value throws
	// NumberFormatException.
	nParticipantMainCode = Integer.parseInt(ParticipantXmlResponse.getVal("MainCode"));
	// MainCode 18 means no data; any other positive code is an error
	if (nParticipantMainCode > 0 && nParticipantMainCode != 18)
		throw new WFException(ParticipantXmlResponse.getVal("MainCode") , ParticipantXmlResponse.getVal("SubErrorCode") , ParticipantXmlResponse.getVal("TypeOfError") ,
			ParticipantXmlResponse.getVal("Subject") , ParticipantXmlResponse.getVal("Description") , "Participant Report" );

	WFXmlList ParticipantList = null;
	// The activity-level element names are used only when an activity is chosen without a user
	// list; for example ActivityId 12 with an empty UserList reads
	// ActivityProcessingTimes/ActivityProcessingTime, and every other combination reads
	// ProcessingTimes/ProcessingTime.
	if (strActivityId == null)
		ParticipantList = ParticipantXmlResponse.createList("ProcessingTimes", "ProcessingTime");
	else if (strUserList == null)
		ParticipantList = ParticipantXmlResponse.createList("ActivityProcessingTimes", "ActivityProcessingTime");
	else
		ParticipantList = ParticipantXmlResponse.createList("ProcessingTimes", "ProcessingTime");

      out.write("\r\n");
      // Text direction, stylesheet and script paths, and labels all come from the general bundle,
      // so each locale's bundle must define these keys.
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_PARTICIPANT_PROCESSING_REPORT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_part_processtime.js\"></script>\r\n\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      // prepareForm copies the request's criteria into the hidden ProcessForm; names are sent
      // through WFUtility.encode and decoded in the browser with decode_utf8, while ids and dates
      // are escaped with escapeJs, so a missing parameter becomes the text null.
      out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].UserName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("UserName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ActivityName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ActivityName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityId.value = '");
      out.print(escapeJs(request.getParameter("ActivityId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].UserList.value = '");
      out.print(escapeJs(request.getParameter("UserList")));
      out.write("';\r\n\t\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].Option.value = '");
      out.print(escapeJs(request.getParameter("Option")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].Count.value = '");
      out.print(escapeJs(request.getParameter("Count")));
      // DateTime is taken from the browser's getDateTime when the form is prepared, not from the
      // server.
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print(escapeJs(request.getParameter("EndTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print(escapeJs(request.getParameter("StartTime")));
      // The help link opens a page under the PATH value known to the scripts; closing this window
      // calls closeWindows.
      out.write("';\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Participant_Average_Time_Report.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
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
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick(); return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_PARTICIPANT_PROCESSING_REPORT"));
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
      // The graphical view link calls showGraph and cancels the link's own navigation.
      out.write(" <a\r\n        href=\"1\" class=\"EWEnabledLink\" onClick=\"showGraph();return false;\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</a>\r\n\t\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      // Names are cut to 25 characters in the browser by getShortName after they are decoded.
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("'),25));\r\n\t</script>\r\n\t</td>\r\n\t<td width=\"40%\" height=\"23\" class=\"EWLabel3red\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("WORKSTEP_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ActivityName")));
      out.write("'),25));</script>\r\n");
 // The workstep name is read from the list only when code 18 was not returned, since a no-data
 // reply may have no list entries.
 if (nParticipantMainCode != 18) { 
      out.write("\r\n\t\t<script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(ParticipantList.getVal("WorkstepName")));
      out.write("'),25));\t</script>\r\n");
 } 
      out.write("\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n      <td class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;");
      // reverseDate formats each date using the general bundle, and the result is HTML-escaped
      // before it is written.
      out.print(escapeHtml(WFUtility.reverseDate(startDate,genRSB)));
      out.write("&nbsp;\r\n\t");
 // The time shown after the start date is StartTime when it is present and not "null", otherwise
 // EndTime; for example StartTime "" with EndTime 18:00 shows 18:00 after both dates.
 if(request.getParameter("StartTime")!=null&&!request.getParameter("StartTime").equalsIgnoreCase("null")&&!request.getParameter("StartTime").equals("")){
					time=request.getParameter("StartTime");
				}else{
					time=request.getParameter("EndTime");
						}
	
      out.write("\r\n\r\n\t");
      out.print(escapeHtml(time));
      out.write("&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;&nbsp;");
      out.print(escapeHtml(WFUtility.reverseDate(endDate,genRSB)));
      out.write("&nbsp;\r\n\t");
      // A missing EndTime is printed as null, by escapeHtml's null rule.
      out.print(escapeHtml(request.getParameter("EndTime")));
      out.write(" </td>\r\n  <tr/>\r\n");
      out.write("\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<table width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"15%\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("USER_NAME"));
      out.write("</td>\r\n    <td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("WORKITEMS_PROCESSED"));
      out.write("</td>\r\n    <td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("AVG_DURATION_MINS"));
      out.write("</td>\r\n\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("AVG_PROCESS_TIME"));
      out.write("</td>\r\n </tr>\r\n ");
 if (nParticipantMainCode != 18) { 
     	// Resets the list cursor before the loop; hasMoreElements and skip then walk it one
     	// participant per row.
     	ParticipantList.reInitialize(true);
    	while (ParticipantList.hasMoreElements(true))  {

      out.write("\r\n\t<tr>\r\n\t\t<td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(ParticipantList.getVal("Username")));
      out.write("'),30));</script></td>\r\n\t\t<td width=\"25%\"class=\"EWTableContents\"align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(getShortName('");
      // The average columns are worked out in the browser: the total divided by NoOfWorkitems to
      // two decimals, for example AverageDuration 90 over 4 items shows 22.50, and SYMBOL_1 is
      // shown when the total is not a number.
      out.print(ParticipantList.getVal("NoOfWorkitems"));
      out.write("',30));</script></td>\r\n\t\t<td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(isNaN(parseFloat('");
      out.print(ParticipantList.getVal("AverageDuration"));
      out.write("'))?SYMBOL_1:(parseFloat('");
      out.print(ParticipantList.getVal("AverageDuration"));
      out.write("')/parseFloat('");
      out.print(ParticipantList.getVal("NoOfWorkitems"));
      out.write("')).toFixed(2));</script></td>\r\n\t\t<td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(isNaN(parseFloat('");
      out.print(ParticipantList.getVal("AverageTime"));
      out.write("'))?SYMBOL_1:(parseFloat('");
      out.print(ParticipantList.getVal("AverageTime"));
      out.write("')/parseFloat('");
      out.print(ParticipantList.getVal("NoOfWorkitems"));
      out.write("')).toFixed(2));</script></td>\r\n\t</tr>\r\n");
// Moves the list cursor to the next participant before the next test of hasMoreElements.
ParticipantList.skip(true);
}
} else {
      // Code 18 replaces the rows with the localized no-data message.
      out.write("\r\n\t\t<br>\r\n\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWMessage\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><BR><BR> &nbsp;");
      out.print(genRSB.getString("NO_DATA_EXITS"));
      out.write("</td></tr></table><BR><BR><BR>\r\n");
}
      out.write("\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n");
 // Saving is offered only when there is data; saveRep1 comes from the included scripts, and Close
 // shuts the parent window.
 if (nParticipantMainCode != 18) { 
      out.write("\r\n\t<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_SAVE"));
      out.write("\"\r\n    name=\"B1\" class=\"EWButton\" onclick=\"saveRep1()\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n");
 } 
      out.write("\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // The hidden form posts to savepartprocreport.jsp; its starting values, such as Exact, are
      // overwritten when prepareForm runs.
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"savepartprocreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"Option\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"Count\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
		} catch( Throwable t ) {
			// Clears whatever part of the report is in the buffer, so the error page is not
			// appended to a half-written page.
			if( out != null && out.getBufferSize() != 0 )
				out.clearBuffer();
		   if( pageContext != null )
				pageContext.handlePageException(t);
		} finally {
			// Runs after both success and failure, so the page context taken from the factory is
			// always handed back.
			if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
		}
	}

}
