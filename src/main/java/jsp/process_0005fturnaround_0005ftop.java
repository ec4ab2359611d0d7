/*
 * Builds the "define turnaround time" frame: a drop-down of processes fetched one batch at a time,
 * with Previous and Next entries for paging. The session bean and its locale bundles are set up
 * the same way as in the other page, then the request's paging parameters (batch option, last
 * value, last id) pick the sort order and the cursor for WFProcess.WMGetProcessList. The
 * response's counts decide which paging entries appear, and the list is walked in the direction
 * matching the sort order. Choosing a process loads process_turnaround_bottom.jsp into the
 * "middle" frame with the process id and turnaround time split out of the option value. The first
 * and last names and ids shown are written into script variables, and a hidden form can post the
 * paging parameters back to this page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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

public class process_0005fturnaround_0005ftop extends HttpJspBase
{

    /**
     * Static, so one flag is shared by all instances and guards the single call to the empty
     * _jspx_init.
     */
    private static boolean _jspx_inited = false;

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


            // The outer check avoids locking on every request, and the inner check stops two
            // threads that both passed it from running init twice.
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
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write('\r');
            out.write('\n');
            out.write('\r');
            out.write('\n');
            out.write('\r');
            out.write('\n');

            WFSession wfsession = null;
            boolean _jspx_specialwfsession = false;
            // Locking on the session stops two concurrent requests from one user from each
            // creating and storing its own bean.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialwfsession = true;
                    try {
                        wfsession = (WFSession) Beans.instantiate(
                                getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch(ClassNotFoundException exc) {
                        // Both failures reach the Throwable handler at the end and go to the error
                        // page.
                        throw new InstantiationException(exc.getMessage());
                    } catch(Exception exc) {
                        throw new ServletException("" + " Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    // Session scope lets later requests reuse the bean and the bundles cached in
                    // it.
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write('\r');
            out.write('\n');

		request.getSession().setAttribute( "UserName", "UserName" );
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		// For example, "/srv/app" becomes "/srv/app/" when the separator is "/".
		if ( !(strApplicationPath.endsWith(File.separator)) )
			strApplicationPath += File.separator;
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strLocale = "";

		// Bundles load only once per session, so the first request's locale sticks.
		if ( genRSB == null )
		{
			strLocale = request.getParameter("Locale");
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale = request.getHeader("Accept-Language");
			// This null check applies after the Accept-Language lookup too. The fallback includes
			// the country, so "en-US" splits below into Locale("en","US"), and a container locale
			// with no country gives "en-", which splits into language "en" and an empty country.
			if (strLocale == null)
				strLocale = request.getLocale().getLanguage() + "-" + request.getLocale().getCountry();
			Locale userLocale = null;
			// Only the first comma-separated entry of a header list is used, for example
			// "de-AT,de,en" gives "de-AT".
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens())
			{
					strLocale = st.nextToken();
			}
			int i = strLocale.indexOf("-");
			if (i==-1)
			{
				userLocale  = new Locale(strLocale,"");
			}
			else
			{
				String strLanguage = strLocale.substring(0,i);
				String strRegion = strLocale.substring(i+1);
				userLocale  = new Locale(strLanguage,strRegion);
			}

			// getBundle throws MissingResourceException when a bundle is absent, and the cast
			// needs a properties-based bundle; both errors go to the error page.
			PropertyResourceBundle genRSB1 = ( PropertyResourceBundle ) ResourceBundle.getBundle( "pmgen", userLocale );
			wfsession.setRSB( genRSB1 );
			PropertyResourceBundle errRSB1 = ( PropertyResourceBundle ) ResourceBundle.getBundle( "pmerrorCodes", userLocale );
			wfsession.setErrRSB( errRSB1 );
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			// The encoding is handed to WFUtility only when bundles are first loaded.
			WFUtility.setEncoding( genRSB.getString( "Encoding" ) );
		}
		
		String strEncoding = "";
		// Applied on every request, replacing the ISO-8859-1 content type set at the start.
		strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
        	response.setContentType("text/html;charset="+strEncoding);

		//HTTP 1.1
		response.setHeader("Cache-Control", "no-store");
		//HTTP 1.0
		response.setHeader("Pragma", "no-cache");
		//Prevents caching at the proxy server
		response.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");

	// Empty values and the text "null" are treated as absent, so a first request without
	// parameters asks for the first batch with no cursor.
	String strProcessBatchOption	= request.getParameter("ProcessBatchOption");
	String strProcessLastValue		= request.getParameter("ProcessLastValue");
	String strProcessLastId			= request.getParameter("ProcessLastId");
	String strProcessSortOrder		= "A";

	if (strProcessBatchOption != null && (strProcessBatchOption.equalsIgnoreCase("null") || strProcessBatchOption.equals("")))
		strProcessBatchOption = null;
	if (strProcessLastValue != null && (strProcessLastValue.equalsIgnoreCase("null") || strProcessLastValue.equals("")))
		strProcessLastValue = null;
	if (strProcessLastId != null && (strProcessLastId.equalsIgnoreCase("null") || strProcessLastId.equals("")))
		strProcessLastId = null;
	// A "P" (previous) request switches to descending order, and isProcessAscending, which
	// controls the list walk below, becomes false.
	if (strProcessBatchOption != null && strProcessBatchOption.equals("P"))
		strProcessSortOrder = "D";

	// The session supplies connection and session fields, the last value and id serve as the
	// paging cursor, and the batch size comes from the user's preferences.
	WFXmlResponse ProcessXmlResponse = new WFXmlResponse(WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
		wfsession.getEngineName(), wfsession.getSessionId(), "N", null, "B", null, null, strProcessSortOrder, "2", strProcessLastValue, strProcessLastId,
		wfsession.getPrefObject().getBatchSize(), "N"));
	// MainCode 0 and 18 are accepted, and any other positive code throws a WFException carrying
	// the response's error fields; a non-numeric MainCode makes parseInt throw, which also reaches
	// the error page.
	int nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
	if (nProcessMainCode > 0 && nProcessMainCode != 18)
		throw new WFException(ProcessXmlResponse.getVal("MainCode"), ProcessXmlResponse.getVal("SubErrorCode"), ProcessXmlResponse.getVal("TypeOfError"),
			ProcessXmlResponse.getVal("Subject"), ProcessXmlResponse.getVal("Description"), "Process List");

	// The counts are compared as strings, for example RetrievedCount "10" against TotalCount "37"
	// means more processes exist.
	boolean boolMoreProcesses = !ProcessXmlResponse.getVal("RetrievedCount").equals(ProcessXmlResponse.getVal("TotalCount"));
	// Previous appears only after a batch option was sent, when it was "N" or more remain; Next
	// appears after a "P" request or when more remain. On a first request that returns 10 of 37,
	// Previous is hidden and Next is shown.
	boolean boolPrevProcessBatch = (strProcessBatchOption != null && (strProcessBatchOption.equals("N") || boolMoreProcesses));
	boolean boolNextProcessBatch = (strProcessBatchOption != null && strProcessBatchOption.equals("P")) || boolMoreProcesses;
	boolean isProcessAscending = !strProcessSortOrder.equals("D");
	// The list is built from the response using these two element names.
	WFXmlList processList = ProcessXmlResponse.createList("ProcessList", "ProcessInfo");

            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<title>");
            out.print(genRSB.getString("DEFINE_TURNAROUND_TIME"));
            out.write("</title>\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            // ChangeVal sends "P" and "N" to ProcessBatch and otherwise blanks the bottom frame
            // first. "-1" also blanks the middle frame. Any other value is split at the first
            // SEPERATOR1 into process id and turnaround time, which load the bottom page in the
            // middle frame with a fresh rno from MakeUniqueNumber.
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\nvar allWindows = new Array();\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Process_Management.htm\");\r\n}\r\n\r\nfunction init()\r\n{\r\n\twindow.document.forms['textForm'].ProcessList.focus();\r\n}\r\n\r\nfunction ChangeVal()\r\n{\r\n\tvar list = window.document.forms['textForm'].ProcessList;\r\n\tvar processVal = list.options[list.selectedIndex].value;\r\n\tif(processVal == \"P\" || processVal == \"N\")\r\n\t{\r\n\t\tProcessBatch(processVal);\r\n\t\treturn;\r\n\t}\r\n\twindow.parent.frames['bottom'].location = \"../../general/blank.jsp\";\r\n\tif(processVal == \"-1\")\r\n\t{\r\n\t\twindow.parent.frames['middle'].location = \"../../general/blank.jsp\";\r\n\t\treturn;\r\n\t}\r\n\tvar processId = processVal.substring(0, processVal.indexOf(SEPERATOR1));\r\n\tvar processTaTime = processVal.substring(processVal.indexOf(SEPERATOR1) + 1);\r\n\twindow.parent.frames['middle'].location = \"process_turnaround_bottom.jsp?ActivityProcessDefId=\" + processId + \"&ActivityBatchSize=N&ProcessTaTime=\" + encode_utf8(processTaTime) + \"&rno=\" + MakeUniqueNumber();\r\n}\r\n</script>\r\n<body topmargin=\"0\" onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n  <tr>\r\n    <td><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
            out.print(genRSB.getString("LOGO_GIF"));
            out.write("\"></td>\r\n\t<td height=\"57\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\"  alt=\"");
            out.print(genRSB.getString("HELP"));
            out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr><td colspan=2 class=\"EWSubHeader\">");
            out.print(genRSB.getString("DEFINE_TURNAROUND_TIME"));
            out.write("</td></tr>\r\n</table>\r\n<br>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"95%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n  <tr>\r\n\t<td width=\"19%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWLabel\">");
            out.print(genRSB.getString("PROCESS"));
            out.write("</td>\r\n\t<td><select name=\"ProcessList\" size=\"1\" onchange=\"ChangeVal();return false;\">\r\n\t\t<option value=\"-1\">");
            out.print(genRSB.getString("SELECT_PROCESS"));
            out.write("</option>\r\n");
		if (boolPrevProcessBatch)
		{
            out.write("\t\t<option value=P>");
            out.print(genRSB.getString("PREVIOUS_BATCH"));
            out.write("</option>\r\n");
		}
		String strStartProcessValue = "", strStartProcessId = "", strLastProcessValue = "", strLastProcessId = "";
		int i = 0;
		// The walk direction follows the sort order, and the first element seen becomes the start
		// of the paging cursor.
		processList.reInitialize(isProcessAscending);
		while (processList.hasMoreElements(isProcessAscending))
		{
			if (i++ == 0)
			{
				strStartProcessValue = processList.getVal("Name");
				strStartProcessId = processList.getVal("ID");
			}
			// Name and version are encoded on the server, then decoded by decode_utf8 in the
			// browser and shortened to 40 characters by getShortComboName.
			String strProcessNameWithVersion = WFUtility.encode(processList.getVal("Name")) + " " + WFUtility.encode(processList.getVal("Version"));
            out.write("\t\t<option value='");
            // The option value is the ID, the bundle's SEPERATOR1 and the turnaround time;
            // ChangeVal splits it with the script's SEPERATOR1, so the two separators must match.
            out.print(processList.getVal("ID") + genRSB.getString("SEPERATOR1") + processList.getVal("TurnAroundTime"));
            out.write("'><script>document.write(getShortComboName(decode_utf8('");
            out.print(strProcessNameWithVersion);
            out.write("'),40));</script></option>\r\n");
			// Overwritten on each pass, so these end up holding the last process shown.
			strLastProcessValue = processList.getVal("Name");
			strLastProcessId = processList.getVal("ID");
			processList.skip(isProcessAscending);
		}
		if (boolNextProcessBatch)
		{
            out.write("\t\t<option value=N>");
            out.print(genRSB.getString("NEXT_BATCH"));
            out.write("</option>\r\n");
		}
            // These script variables hold both ends of the shown batch; dataForm posts
            // ProcessBatchOption, ProcessLastValue and ProcessLastId back to this page, the three
            // parameters read above.
            out.write("\t</select></td>\r\n  </tr>\r\n</table>\r\n<script>\r\n\tStartProcessValue=decode_utf8('");
            out.print(WFUtility.encode(strStartProcessValue));
            out.write("');\r\n\tStartProcessId=\"");
            out.print(strStartProcessId);
            out.write("\";\r\n\tLastProcessValue=decode_utf8('");
            out.print(WFUtility.encode(strLastProcessValue));
            out.write("');\r\n\tLastProcessId=\"");
            out.print(strLastProcessId);
            out.write("\";\r\n</script>\r\n</form>\r\n<form name=\"dataForm\" action=\"process_turnaround_top.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\">\r\n<input type=\"hidden\" name=\"ProcessLastId\">\r\n</form>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Unsent buffered output is discarded before the error page given to getPageContext
            // takes over.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // The page context is released on every path, including after an error.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
