/*
 * Renders the criteria frame of a turnaround-time report, in which the user picks one process from
 * a paged dropdown. The single method _jspService runs top to bottom: it gets or creates the
 * per-session WFSession bean, loads locale bundles into it on the first request of a session,
 * fills in defaults for the paging parameters, asks the workflow server for one batch of
 * processes, and writes the HTML. The WFSession bean is kept in session scope under "wfsession"
 * and holds the bundles, preferences and connection details shared by later requests. Paging state
 * goes out in hidden fields and script variables, and the dataForm posts it back to this same page
 * to fetch the neighbouring batch.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class tat_0005fcenter extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Set after the first request has run _jspx_init; it is tested once outside and once inside
     * the lock in _jspService, so the lock is only taken until the flag is set.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty one-time init hook, called under the lock in _jspService before the flag is set.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    // Escapes a value for use inside an HTML attribute; null stays null.
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer();
        // Each character is replaced at most once, so output is never escaped twice; for example
        // Tom & 'x' becomes Tom &amp; &#39;x&#39;.
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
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

    // Escapes a value for use inside a JavaScript string literal; null stays null.
    private static String escapeJs(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                // Raw CR or LF would end a single-line JavaScript string literal, so they are
                // written as escape sequences.
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the whole page in one pass; any Throwable thrown along the way, including WFException
     * for server errors, is passed to the error page given to getPageContext.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try {
            // Double-checked flag: the second test inside the lock keeps two first requests from
            // both running _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type; it is replaced further down once the encoding is read from
            // the locale bundle.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Error page "/general/errorpage.jsp", session required, 8192-byte buffer with
            // autoflush; buffering lets the catch block discard a half-written page.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n");
            WFSession wfsession = null;
            boolean _jspx_specialWfSession = false;
            // Locking on the session means two parallel requests from one user cannot each create
            // and store a separate bean.
            synchronized (session) {
                wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
                    _jspx_specialWfSession = true;
                    try {
                        // A ClassNotFoundException is rethrown as InstantiationException and any
                        // other failure is wrapped in a ServletException; both end up at the error
                        // page.
                        wfsession = (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    // Stored in session scope so every later request of this session reuses the
                    // same bean and its loaded bundles.
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");

			request.getSession().setAttribute("UserName","UserName");
			
                        String	strApplicationPath	= pageContext.getServletContext().getRealPath("/");

			// Makes sure the real path ends with a separator, for example /app becomes /app/ on
			// Unix.
			if(!strApplicationPath.endsWith(File.separator)) 
				strApplicationPath = strApplicationPath + File.separator;

			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();

			String strLocale = "";

			// Bundles are loaded only when the session has none yet, so the locale is fixed by the
			// first request of each session.
			if(genRSB ==null)
			{
			// A Locale parameter wins; if it is absent, empty or the text "null", the
			// Accept-Language header is used, and if that is missing the empty string.
			strLocale = request.getParameter("Locale");
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
				strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
			}

			Locale userLocale = null;
			// Only the first comma-separated entry is kept, so "en-US,en;q=0.9" becomes "en-US".
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens()){			
				strLocale = st.nextToken();
			}

			// A hyphen splits language from country: "en-US" gives Locale("en","US"), while "fr"
			// gives Locale("fr","") with no country.
			int i = strLocale.indexOf("-");
			if (i == -1)
				userLocale = new Locale(strLocale, "");
			else
				userLocale = new Locale(strLocale.substring(0, i),
									strLocale.substring(i + 1));

                       // Both bundles are resolved for the chosen locale and stored on the
                       // session, then read back so genRSB and errRSB point at what the session
                       // now holds.
                       PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
			wfsession.setRSB(genRSB1);
                       PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1);

			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			// The bundle's Encoding value is also handed to WFUtility via setEncoding.
			com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
			}	
			
			// Read from the bundle on every request; it becomes the request encoding and the
			// response charset, replacing the provisional ISO-8859-1.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" +strEncoding);
			// These three headers stop the browser from caching the page, so going back does not
			// show a stale batch.
			response.setHeader("Cache-Control", "no-store");
                       response.setHeader("Pragma", "no-cache");
                       response.setDateHeader("Expires", 0);
			
	
                        // Exposes the page encoding to client scripts as the global ENCODING.
                        out.write("\r\n<script>\r\n\tvar ENCODING='");
                        out.print( strEncoding );
                        out.write("';\r\n</script>");
                        out.write("\r\n");
                        out.write("\r\n");
                        out.write("\r\n");
            
	String strQueueName = request.getParameter("ProcessQueueName");
	String strProcessSortOrder = request.getParameter("ProcessSortOrder");
	String strProcessOrderBy = request.getParameter("ProcessOrderBy");
	String strProcessDataFlag = request.getParameter("ProcessDataFlag");
	String strProcessState = request.getParameter("ProcessState");
	String strProcessBatchSize = request.getParameter("ProcessBatchSize");
	String strProcessLastValue = request.getParameter("ProcessLastValue");
	String strProcessLastId = request.getParameter("ProcessLastId");
	String strProcessListCallFlag = request.getParameter("ProcessListCallFlag");
	String strProcessBatchOption = request.getParameter("ProcessBatchOption");
	String strProcessFromDate = request.getParameter("ProcessFromDate");
	String strProcessToDate = request.getParameter("ProcessToDate");
	String strProcessLatestVersion = request.getParameter("ProcessLatestVersion");
	int nProcessMainCode=0;
	String strProcessPrevOrNext = "A";
	String strTempProcessQueueName = strQueueName;
	
	// The literal text "null" becomes "N"; an absent parameter stays null and is passed to the
	// server as null.
	if(strProcessLatestVersion!=null && strProcessLatestVersion.equalsIgnoreCase("null"))
		strProcessLatestVersion = "N";
		
	// Missing, empty or "null" falls back to the user's preferred batch size; an explicit "N"
	// becomes null before the server call.
	if(strProcessBatchSize==null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))
	{
           strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
	}
	else if(strProcessBatchSize.equalsIgnoreCase("N"))
			strProcessBatchSize = null;

	
	
	// An empty queue name is kept as "" for the hidden field but sent to the server as null.
	if(strQueueName==null || (strQueueName!=null && strQueueName.equalsIgnoreCase("")))
	{
		strQueueName = "";
		strTempProcessQueueName = null;
	}
	// Defaults are ascending order ("A") and ordering code "2", which the mapping below turns into
	// the Name field.
	if(strProcessSortOrder==null)
		strProcessSortOrder = "A";
	if(strProcessOrderBy==null) //2 - Name
		strProcessOrderBy = "2";


	if(strProcessDataFlag==null || (strProcessDataFlag!=null && strProcessDataFlag.equalsIgnoreCase("null")))
		strProcessDataFlag = "N";
	
				
	// With data flag "Y", a missing from-date becomes today and a missing to-date becomes today
	// moved on by addDayToCalendar; otherwise both stay null.
	if(strProcessFromDate==null || (strProcessFromDate!=null && strProcessFromDate.equalsIgnoreCase("null")))
	{
		if(strProcessDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessFromDate = WFUtility.convertDateToString(gc);
		}
		else
			strProcessFromDate = null;
	}
	if(strProcessToDate==null || (strProcessToDate!=null && strProcessToDate.equalsIgnoreCase("null")))
	{
		if(strProcessDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessToDate = WFUtility.convertDateToString(gc);
			strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
		}
		else
			strProcessToDate = null;
	}
	// The state defaults to "B" when the parameter is absent.
	if(strProcessState==null)
		strProcessState = "B";
		
	// The hidden fields below print a null value as the text "null", so on postback that text is
	// turned back into a real null here.
	if(strProcessLastValue!=null && strProcessLastValue.equalsIgnoreCase("null"))
		strProcessLastValue = null;
	if(strProcessLastId!=null && strProcessLastId.equalsIgnoreCase("null"))
		strProcessLastId = null;
		
	// Absent, empty or any case of "y" becomes "Y"; any other value skips the server call and
	// leaves processXmlResponse built from an empty string.
	if(strProcessListCallFlag==null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
		strProcessListCallFlag = "Y";
		
	if(strProcessBatchOption!=null && strProcessBatchOption.equalsIgnoreCase("null"))
		strProcessBatchOption = null;
	
	// With no batch option or "N" the server reads in the sort order; for any other option such as
	// "P" it reads the opposite way, so sort "A" with option "P" gives "D".
	if(strProcessBatchOption==null || strProcessBatchOption.equals("") || strProcessBatchOption.equals("N"))
		strProcessPrevOrNext = strProcessSortOrder;
	else
		strProcessPrevOrNext = strProcessSortOrder.equals("A") ? "D" : "A";
		
	WFXmlResponse processXmlResponse = new WFXmlResponse("");
	if(strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		// The session supplies the server address, port, debug value, engine name and session id;
		// the remaining arguments are the normalized request values.
		String strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
									wfsession.getEngineName(), wfsession.getSessionId(),strProcessDataFlag,strTempProcessQueueName,strProcessState,strProcessFromDate,strProcessToDate,strProcessPrevOrNext,strProcessOrderBy,strProcessLastValue,strProcessLastId,strProcessBatchSize,strProcessLatestVersion);
		processXmlResponse.setXmlString(strProcessOutputXml);
		
	
		// A MainCode that is not numeric throws NumberFormatException, which the catch block sends
		// to the error page.
		nProcessMainCode = Integer.parseInt(processXmlResponse.getVal("MainCode"));
		// Zero and 18 both let the page render; any other positive code becomes a WFException
		// carrying the server's sub-code, type, subject and description.
		if(nProcessMainCode > 0 && nProcessMainCode != 18)
		{
			throw new WFException(processXmlResponse.getVal("MainCode"), processXmlResponse.getVal("SubErrorCode"), processXmlResponse.getVal("TypeOfError"), processXmlResponse.getVal("Subject"), processXmlResponse.getVal("Description"),"Process List");
		}
	}
		// The counts are compared as strings, so "50" and "050" would count as different.
		String strProcessTotalCount = processXmlResponse.getVal("TotalCount");
		String strProcessRetrievedCount = processXmlResponse.getVal("RetrievedCount");
	
		boolean boolNextProcessBatch = false;
		boolean boolPrevProcessBatch = false;
		
		// First page: only a next link, shown when fewer were retrieved than exist. After "N":
		// always a previous link, plus next if more remain. After "P": always a next link, plus
		// previous if more remain. For example total 120, retrieved 50 after "N" shows both links.
		if(strProcessBatchOption==null || strProcessBatchOption.equals(""))
		{
			if(!strProcessRetrievedCount.equals(strProcessTotalCount))
				boolNextProcessBatch = true;
		}
		else	
		{
			if(strProcessBatchOption.equals("N"))
			{
				boolPrevProcessBatch = true;
				if(!strProcessRetrievedCount.equals(strProcessTotalCount))
					boolNextProcessBatch = true;
			}
			else if(strProcessBatchOption.equals("P"))
			{
				boolNextProcessBatch = true;
				if(!strProcessRetrievedCount.equals(strProcessTotalCount))
					boolPrevProcessBatch = true;
			}
		}
		
		// After a "P" move the batch came back in reversed order, so the list is walked backwards
		// to show it in the user's sort order again.
		boolean isProcessAscending = true;
		
		if(strProcessBatchOption!=null && strProcessBatchOption.equals("P"))
		{
			isProcessAscending = false;
		}	
		
		// Maps the numeric ordering code to the XML field holding the sort key; an unknown code
		// keeps the Name field.
		String strProcessOrderByFld = "Name";  
		
		if(strProcessOrderBy.equals("2"))
			strProcessOrderByFld = "Name";
		else if(strProcessOrderBy.equals("4"))
			strProcessOrderByFld = "NoofInstances";
		else if(strProcessOrderBy.equals("5"))
			strProcessOrderByFld = "NoOfInstancesCompleted";
		else if(strProcessOrderBy.equals("6"))
			strProcessOrderByFld = "NoOfInstancesDiscarded";
		else if(strProcessOrderBy.equals("7"))
			strProcessOrderByFld = "NoOfInstancesDelayed";
		else if(strProcessOrderBy.equals("9"))	
			strProcessOrderByFld = "State";
						
		// Builds an iterable list of ProcessInfo entries under ProcessList from the response.
		WFXmlList processList =processXmlResponse.createList("ProcessList","ProcessInfo");
		
		
	
                        out.write("\r\n\r\n<html dir=");
                        out.print( genRSB.getString("HTML_DIR") );
                        out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
                        out.print( genRSB.getString("Path") );
                        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
                        out.print( strEncoding );
                        out.write("\">\r\n<title>");
                        out.print( genRSB.getString("TITLE_TURN_AROUND_TIME_REPORT") );
                        out.write("</title>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_tat.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/");
                        out.print( genRSB.getString("Path") );
                        // SetVal reselects the option whose value matches the posted
                        // SelectedProcess, points the bottom frame at the button page, and sets
                        // the parent's frameLoaded flag to 1; unload sets it back to 0.
                        out.write("scripts/pmconstants.js\"></script>\r\n</head>\r\n<script>\r\nvar name = MakeUniqueNumber()+'tatreport';\r\n\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\nvar dataFrm ;\r\nvar FromDate = new Date();\r\n\r\nfunction SetVal()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar thisFrm = window.document.forms[\"textForm\"];\r\n\tlen = thisFrm.ProcessList.length;\r\n\tfor(i = 0;i<len;++i)\r\n\t{\r\n\t\tif(thisFrm.ProcessList.options[i].value == '");
                        // The posted value sits inside a single-quoted JavaScript string, so it
                        // goes through escapeJs rather than escapeHtml.
                        out.print( escapeJs((request).getParameter("SelectedProcess")) );
                        out.write("')\r\n\t\t{\r\n\t\t\tthisFrm.ProcessList.options[i].selected = true;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\twindow.parent.frames['tat_bottomfrm'].location = \"../report_button.jsp\";\r\n\twindow.parent.frameLoaded = 1;\r\n}\r\n\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"5\" onload=\"SetVal();\" onunload='window.parent.frameLoaded = 0;return false;'>\r\n<form name='textForm'>\r\n<table width=\"90%\" align =\"");
                        out.print( genRSB.getString("CENTER") );
                        out.write("\">\r\n<tr width=\"100%\">\r\n<td width=\"100%\">\r\n\r\n<!--fieldset>\r\n<legend class=\"EWLabel\">\r\nCriteria\r\n</legend-->\r\n<table border=\"0\" width=\"95%\" cellspacing=\"1\" align=\"");
                        out.print( genRSB.getString("CENTER") );
                        out.write("\">\r\n  <tr>\r\n    <td valign=\"");
                        out.print( genRSB.getString("CENTER") );
                        out.write("\" width=\"100%\" colspan=4 height=15></td>\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
                        out.print( genRSB.getString("CENTER") );
                        out.write("\" width=\"100%\" colspan=4 class=\"EWLabel\">");
                        out.print( genRSB.getString("REPORT_CRITERIA") );
                        out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
                        out.print( genRSB.getString("CENTER") );
                        out.write("\" width=\"22%\" class=\"EWLabel1\">");
                        out.print( genRSB.getString("PROCESS") );
                        out.write("</td>\r\n    <td valign=\"");
                        out.print( genRSB.getString("LEFT") );
                        out.write("\" colspan=\"3\" class=\"EWLabel1\">\r\n\t\t\t\t<select name=\"ProcessList\" size=\"1\" onchange=\"ChangeVal('Process');return false;\">\r\n                <option value=\"-1\">");
                        out.print( genRSB.getString("SELECT_PROCESS") );
                        out.write("</option>\r\n\t\t");
            // The previous-batch entry has value P and sits above the processes.
            if(boolPrevProcessBatch) { 
                        out.write("\r\n\t\t\t<option value=P>");
                        out.print( genRSB.getString("PREVIOUS_BATCH") );
                        out.write("</option>\r\n\t\t");
            } // end of if(boolPrevProcessBatch) 
	
		// pos counts rows written so far; only the first row, where pos is 0, sets the start
		// markers.
		int pos=0;
		String strStartProcessValue = "";
		String strStartProcessId = "";
		String strLastProcessValue = "";
		String strLastProcessId = "";	
		
                String strProcessName="";
                
		// The same direction flag must be passed to reInitialize, hasMoreElements and skip, or the
		// walk would mix directions.
		processList.reInitialize(isProcessAscending);
		while(processList.hasMoreElements(isProcessAscending))
		{
		    if(pos==0)
		    {
			// The sort key and ID of the first row shown become the start marker for paging back.
			strStartProcessValue = com.garlevel.wfmonitor.util.WFUtility.encode(processList.getVal(strProcessOrderByFld));
			strStartProcessId = processList.getVal("ID");
		    }
		    // Name and version are encoded here and decoded by decode_utf8 in the browser before
		    // being written into the option.
		    strProcessName =com.garlevel.wfmonitor.util.WFUtility.encode(processList.getVal("Name"));
		    String strProcessNameWithVersion= strProcessName+" "+ com.garlevel.wfmonitor.util.WFUtility.encode(processList.getVal("Version"));
		    pos++;
                        out.write("\r\n\t                <option value=\"");
			out.print(processList.getVal("ID"));
                        out.write("\"><script>document.write(getShortComboName(decode_utf8('");
                        out.print( strProcessNameWithVersion );
                        out.write("'),25));</script></option>\r\n\t\t\t  ");
			// Overwritten on every row, so after the loop it holds the last row shown; with an
			// empty list all four markers stay "".
			strLastProcessValue = com.garlevel.wfmonitor.util.WFUtility.encode(processList.getVal(strProcessOrderByFld));
			strLastProcessId = processList.getVal("ID");
			
			processList.skip(isProcessAscending);
		}
                        out.write("\r\n\t\t");
            // The next-batch entry has value N and sits below the processes.
            if(boolNextProcessBatch) { 
                        out.write("\r\n\t\t\t<option value=N>");
                        out.print( genRSB.getString("NEXT_BATCH") );
                        out.write("</option>\r\n\t\t");
            } // end of if(boolNextProcessBatch) 
                        out.write("\r\n              </select></td>\r\n    <!--td valign=\"");
                        out.print( genRSB.getString("CENTER") );
                        out.write("\" width=\"12%\" class=\"EWLabel1\">Workstep</td-->\r\n    <!--td valign=\"");
                        out.print( genRSB.getString("CENTER") );
                        out.write("\" class=\"EWLabel1\">\r\n<select name=\"ActivityList\" size=\"1\" onchange=\"ChangeVal('Activity');return false;\">\r\n                <option value=\"All Worksteps\">--All Worksteps--</option>\r\n              </select></td-->\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
                        out.print( genRSB.getString("CENTER") );
                        // The boundary keys and IDs are handed to client script as the global
                        // StartProcessValue, StartProcessId, LastProcessValue and LastProcessId.
                        out.write("\" width=\"100%\" colspan=4 height=20>&nbsp;</td>\r\n  </tr>\r\n\r\n</table>\r\n<!--/fieldset-->\r\n</td>\r\n</tr>\r\n<tr> <td>&nbsp;</td></tr>\r\n</table>\r\n<script>\r\n\tStartProcessValue=decode_utf8(\"");
                        out.print( strStartProcessValue );
                        out.write("\");\r\n\tStartProcessId=\"");
                        out.print( strStartProcessId );
                        out.write("\";\r\n\tLastProcessValue=decode_utf8(\"");
                        out.print( strLastProcessValue );
                        out.write("\");\r\n\tLastProcessId=\"");
                        out.print( strLastProcessId );
                        // dataForm posts back to this page; its ProcessLastValue and ProcessLastId
                        // repeat the raw request parameters rather than the normalized values,
                        // HTML-escaped.
                        out.write("\";\r\n</script>\r\n</form>\r\n<form name=\"dataForm\" action=\"tat_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
                        out.print( escapeHtml(strQueueName) );
                        out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
                        out.print( escapeHtml(request.getParameter("ProcessLastValue")) );
                        out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
                        out.print( escapeHtml(request.getParameter("ProcessLastId")) );
                        out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
                        out.print( escapeHtml(strProcessBatchOption) );
                        out.write("\">\r\n<input type=\"hidden\" name=\"SelectedProcess\" value=\"\">\r\n<input type=\"hidden\" name=\"SelectedActivity\" value=\"\">\r\n</form> \r\n\r\n<form name=\"tatForm\" action=\"tat_display_frameset.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityBatchSize\" value=\"N\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n</form> \r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Discards whatever is still buffered so a partly written page is not sent before the
            // error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Passes the Throwable to the error page set up in getPageContext.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs whether or not rendering failed, so the page context obtained above is always
            // released.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
