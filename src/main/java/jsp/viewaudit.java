/*
 * Renders the work-audit history for one user, paging through a list of users held in the parent
 * browser window. Each request reuses or creates the session's WFSession and loads locale resource
 * bundles into it on first use. It then reads Position, UsersLength and UserIndex from the request
 * and asks WFUser.WFGetWorkAuditHistory for the audit XML, using the session's connection values.
 * The reply's MainCode decides whether audit rows are drawn, a no-audit message is shown, or a
 * WFException is thrown. The previous and next links post a hidden form back to this same page
 * with the new position.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.util.Locale;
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

/**
 * Compiled JSP servlet. Its whole response is built in _jspService, and its only shared state is
 * the static init flag.
 */
public class viewaudit extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Shared by every instance. It is read outside the lock and set inside it, so _jspx_init runs
     * once, not on every request.
     */
    private static boolean _jspxFactoryInited = false;

    /**
     * Has an empty body, so the guarded first pass only sets the flag.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(final HttpServletRequest request, final HttpServletResponse response) throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try {

            // Double-checked test: the outer read avoids locking on later requests, and the inner
            // read stops a second thread that was waiting on the lock from running init again.
            if (!_jspxFactoryInited) {
                synchronized (this) {
                    if (!_jspxFactoryInited) {
                        _jspx_init();

                _jspxFactoryInited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Registers /general/errorpage.jsp as the error page, asks for a session, and uses an
            // 8192-character buffer with autoflush. Everything thrown below reaches the catch
            // block, and handlePageException then sends it to that page.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            //  HTML
            out.write("\r\n\r\n\r\n");

    WFSession	wfsession=null;			 
	 
	boolean specialwfsession = false;
	// Locking the session keeps two concurrent requests from the same browser from each creating
	// and storing their own WFSession.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			specialwfsession = true;
			try {
				// Runs only when no WFSession is stored under "wfsession" in session scope. The
				// new bean is stored at once, so later requests and pages share it.
				wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			}
			catch (java.lang.ClassNotFoundException exc) {
				// A missing class becomes an InstantiationException. Any other failure is wrapped
				// in a ServletException. Both end up in the outer catch block.
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

	//  HTML
            out.write("\r\n");


   request.getSession().setAttribute("UserName","UserName");
   // Makes sure the real application path ends with the platform file separator before it is used
   // as a prefix.
   String strApplicationPath = pageContext.getServletContext().getRealPath("/");
   if (!strApplicationPath.endsWith(System.getProperty("file.separator"))){
       strApplicationPath = strApplicationPath + System.getProperty("file.separator");
           }
    java.util.ResourceBundle	genRSB=wfsession.getRSB();
    java.util.ResourceBundle	errRSB=wfsession.getErrRSB();
    String	strLocale="";
    // The bundles are cached in the WFSession, so locale detection only happens on the first page
    // of a session. Later requests keep that locale even if the Locale parameter changes.
    if(genRSB == null)
    {
        // An explicit Locale parameter wins. An empty value or the literal text "null" falls back
        // to the browser's Accept-Language header, and a missing header becomes an empty string.
        strLocale = request.getParameter("Locale");
        if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
            strLocale = request.getHeader("Accept-Language");
            if (strLocale == null) strLocale = "";
        }
        Locale userLocale =null;
        // Only the first comma-separated entry is kept. For example, "en-US,fr" becomes "en-US",
        // is split at the hyphen, and gives language "en" with country "US". An empty string gives
        // Locale("", ""), so the base bundles are loaded.
        StringTokenizer st = new StringTokenizer(strLocale, ",");
        if (st.hasMoreTokens()) 
        { strLocale = st.nextToken(); }
        int i = strLocale.indexOf("-");
        if (i == -1) 
        { userLocale= new Locale(strLocale, "");}
        else 
        {userLocale= new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));}
        // The cast assumes property-file bundles. Any other bundle type throws ClassCastException
        // and goes to the error page.
        java.util.PropertyResourceBundle genRSB1 = 
            (java.util.PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
        wfsession.setRSB(genRSB1);
        java.util.PropertyResourceBundle errRSB1=
            (java.util.PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
        wfsession.setErrRSB(errRSB1);
        // Reads the bundles back from the session, so the rest of the page uses what the WFSession
        // holds.
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
        WFUtility.setEncoding(genRSB.getString("Encoding"));
        }
   // The Encoding key drives the request decoding, the response charset, the meta tag and the
   // script variable ENCODING. The response content type set earlier is replaced with this
   // charset.
   String strEncoding = genRSB.getString("Encoding");
   request.setCharacterEncoding(strEncoding);
   
   response.setContentType("text/html;charset="+strEncoding);
   
	// These three headers stop browsers and proxies from caching the page, so each position change
	// fetches fresh audit data.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

	//  HTML
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");


	// Both parameters are required. A missing or non-numeric value makes parseInt throw
	// NumberFormatException, which is routed to the error page.
	int pos=Integer.parseInt(request.getParameter("Position"));
	int length=Integer.parseInt(request.getParameter("UsersLength"));
    
    //  HTML
            out.write("\r\n\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<title>");
            out.print(genRSB.getString("TITLE_WORK_AUDIT_HISTORY"));
            out.write("</title>\r\n</head>\r\n\r\n<script>\r\nvar\tpos = '");
            out.print(pos);
            // The script's pos starts at the server-side position. Batch moves it by one, copies
            // the matching window.parent.strUserIndices entry and the new pos into dataForm, and
            // submits, so this page reloads for the neighbouring user.
            out.write("';\r\nvar allWindows = new Array();\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/View_Work_Audit.htm\");\r\n}\r\n\r\n\r\nfunction Batch(TypeOfValue)\r\n{\r\n\tvar dataFrm = window.document.forms[\"dataForm\"];\r\n\r\n\tif(TypeOfValue == 'N')\r\n\t{\r\n\t\tpos++;\r\n\t\tdataFrm.UserIndex.value = window.parent.strUserIndices[pos];\r\n\t\tdataFrm.Position.value = pos;\r\n\t}\r\n\telse \r\n\t{\r\n\t\tpos--;\r\n\t\tdataFrm.UserIndex.value = window.parent.strUserIndices[pos];\r\n\t\tdataFrm.Position.value = pos;\r\n\t}\r\n\tdataFrm.submit();\r\n}\r\n</script>\r\n");
            out.write("\r\n");
	

	com.garlevel.wfmonitor.xmlapi.WFXmlResponse	AuditOutputXml	=null;
	String	strAuditUserIndex;
	String	strAuditOutputXml;
	
	int nAuditMainCode				= 0;

	strAuditUserIndex			= request.getParameter("UserIndex");
	// Starts with an empty XML string and is filled by setXmlString after the history call
	// returns.
	AuditOutputXml				= new com.garlevel.wfmonitor.xmlapi.WFXmlResponse("");

	// The session's server address, port, debug value, engine name and session id identify the
	// backend call, and UserIndex chooses whose audit history comes back.
	strAuditOutputXml			= com.garlevel.wfmonitor.xmlapi.WFUser.WFGetWorkAuditHistory(	wfsession.getJtsIp(), 
																							wfsession.getJtsPort(), 
																							wfsession.getDebugValue(), 
																							wfsession.getEngineName(), 
																							wfsession.getSessionId(), 
																							strAuditUserIndex);
	AuditOutputXml.setXmlString(strAuditOutputXml);

	// MainCode must be present and numeric, or parseInt throws. Zero and negative codes are
	// treated like success and fall through to drawing rows.
	nAuditMainCode				= Integer.parseInt(AuditOutputXml.getVal("MainCode")); 

	// Code 18 is the no-history case that the page handles itself. Any other positive code is
	// turned into a WFException built from the reply's error fields and tagged "View Audit
	// Report".
	if(nAuditMainCode > 0 && nAuditMainCode != 18)
	{
		throw new WFException(AuditOutputXml.getVal("MainCode"),
										AuditOutputXml.getVal("SubErrorCode"),
										AuditOutputXml.getVal("TypeOfError"),
										AuditOutputXml.getVal("Subject"),
										AuditOutputXml.getVal("Description"),
										"View Audit Report");
	}

	// Wraps the reply's Result entries under ResultList. It is only walked when MainCode is not
	// 18.
	com.garlevel.wfmonitor.xmlapi.WFXmlList	ResultList	= AuditOutputXml.createList("ResultList", "Result");

            out.write("\r\n");


 //  HTML
            out.write("\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload='closeWindows(); return false;'>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\" valign=\"");
            out.print(genRSB.getString("TOP"));
            out.write("\" height=\"60\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" width=\"125\"\r\n    height=\"50\" alt=\"");
            out.print(genRSB.getString("LOGO_GIF"));
            out.write("\"></td>\r\n    <td width=\"70%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"></td>\r\n    <td width=\"10%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\"  alt=\"");
            out.print(genRSB.getString("HELP"));
            out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n<table>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr><td width=\"100%\" colspan=\"3\" class=\"EWSubHeader\">");
            out.print(genRSB.getString("WORK_AUDIT_HISTORY_FOR"));
            out.write("&nbsp;&nbsp;<script>document.write(getShortName(window.parent.strUserNames[pos],15));</script></td></tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"1\" width=\"90%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n<tr width='90%'>\r\n    <td align='right' width='90%'>\r\n\t");
// The previous arrow is only clickable above the first position. For example, with UsersLength 3,
// position 0 shows a disabled previous arrow and an active next arrow, and position 2 shows the
// reverse.
if (pos > 0) {
            out.write("\r\n\t\t<a href=\"\" onclick=\"Batch('P');return false;\"><img  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/prev.gif\" alt=\"");
            out.print(genRSB.getString("PREVIOUS_BATCH_2"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a>\r\n\t");
} else {
            out.write("\r\n\t\t<img  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/prev_dis.gif\" alt=\"");
            out.print(genRSB.getString("PREVIOUS_BATCH_2"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\">\r\n\t");
}
            out.write("\r\n\r\n\t");
// length-1 is the last valid index, so next is disabled on the last user and Batch cannot step
// past the end of strUserIndices.
if (pos < length-1){
            out.write("\r\n\t\t<a href=\"\" onclick=\"Batch('N');return false;\"><img  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print(genRSB.getString("NEXT_BATCH_2"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a>\r\n\t");
} else {
            out.write("\r\n\t\t<img  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/next_dis.gif\" alt=\"");
            out.print(genRSB.getString("NEXT_BATCH_2"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\">\r\n\t");
}
            out.write("\r\n\r\n\t</td>\r\n  </tr>\r\n");


			//IF TO CHECK THAT AUDIT HISTORY FOR THIS USER EXISTS OR NOT
			if(nAuditMainCode != 18)
			{
				//RECIEVING THE VALUES FROM ResultList
				String strLastRegistrationNumber			=	"";
				int nLoopIndex							=	0;
				// Resets the list to its first entry before the loop. The loop then moves forward
				// with skip(true) after each row.
				ResultList.reInitialize(true);

				while(ResultList.hasMoreElements(true))
				{
					//IF TO DRAW THE HEADER ROW
					if(!strLastRegistrationNumber.equalsIgnoreCase(ResultList.getVal("RegistrationNumber")))
					{
					  //  HTML
if(nLoopIndex != 0){
            out.write(" </table> ");
}
            out.write("\t\r\n\r\n\t\t\t <table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n\t\t\t  <tr>&nbsp;</tr>\r\n\t\t\t  <tr>\r\n\t\t\t\t<td width=\"40%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWLabel3red\" nowrap height=\"20\">");
            out.print(genRSB.getString("REGISTRATION_NUMBER_COLON"));
            out.write(" <script>document.write(getShortName(decode_utf8('");
            // Names are passed through WFUtility.encode and written inside a script literal. The
            // page's decode_utf8 then decodes them and getShortName shortens them to 15 characters
            // in the browser.
            out.print(WFUtility.encode(ResultList.getVal("RegistrationNumber")));
            out.write("'),15));</script></td>\r\n\t\t\t\t<td width=\"40%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWLabel3red\" nowrap height=\"20\">");
            out.print(genRSB.getString("PROCESS_NAME_COLON"));
            out.write(" <script>document.write(getShortName(decode_utf8('");
            out.print(WFUtility.encode(ResultList.getVal("ProcessName")));
            out.write("'),15));</script></td>\r\n\t\t\t  </tr>\r\n\t\t\t  <tr>\r\n\t\t\t\t<td width=\"40%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWLabel3red\" nowrap height=\"20\">");
            out.print(genRSB.getString("WORKSTEP_NAME_COLON"));
            out.write(" <script>document.write(getShortName(decode_utf8('");
            out.print(WFUtility.encode(ResultList.getVal("ActivityName")));
            out.write("'),15));</script></td>\r\n\t\t\t  </tr>\r\n\t\t\t</table>\r\n\t\t\t<table width=\"100%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width=\"33%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWSubHeaderText\">");
            out.print(genRSB.getString("AUDITOR_NAME"));
            out.write("</td>\r\n\t\t\t\t\t<td width=\"33%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWSubHeaderText\">");
            out.print(genRSB.getString("AUDIT_STATUS"));
            out.write("</td>\r\n\t\t\t\t\t<td width=\"34%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWSubHeaderNum\">");
            out.print(genRSB.getString("AUDIT_DATE"));
            out.write("</td>\r\n\t\t\t\t</tr>\r\n\t\t");

					}

					  //  HTML
            out.write("\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width=\"33%\" class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
            out.print(WFUtility.encode(ResultList.getVal("AuditorName")));
            out.write("'),15));</script></td>\r\n\t\t\t\t\t<td width=\"33%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWTableContentstext\">");
            // AuditStatus is printed as returned, with no encoding or shortening, unlike the name
            // columns.
            out.print(ResultList.getVal("AuditStatus"));
            out.write("</td>\r\n\t\t\t\t\t<td width=\"34%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWTableContentsNum\">");
            // The action time is passed to WFUtility.reverseDate together with the general bundle
            // before it is printed.
            out.print(WFUtility.reverseDate(ResultList.getVal("ActionDateTime"),genRSB));
            out.write("</td>\r\n\t\t\t\t</tr>\r\n\t ");


					// Remembers this row's number so that the next row decides whether it needs a
					// new header block.
					strLastRegistrationNumber	= ResultList.getVal("RegistrationNumber");
					nLoopIndex++;
					ResultList.skip(true);
				}

			  //  HTML
            out.write("\r\n</table>\r\n<BR><BR>\r\n\t ");


			}
			else
			{
			  //  HTML
            out.write("\r\n<tr width=100%><td nowrap align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" valign=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWMessage\" colspan=3>&nbsp;");
            out.print(genRSB.getString("NO_AUDIT_DONE_YET"));
            out.write("</td></tr>\r\n<tr height=30 width=100%>\r\n      <td width=\"15%\" class=\"EWLabel1\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n      <td width=\"21%\" class=\"EWLabel3\">&nbsp;</td>\r\n      <td>&nbsp;</td>\r\n    </tr>\r\n\r\n");
}

              //  HTML
            out.write("\r\n<table align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n    <tr>\r\n      <td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"100%\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input class=\"EWButton\" title=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            out.write("\" type=\"button\" onclick = window.parent.close() value=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            // Posts back to this page in the same frame. UsersLength is echoed from the request,
            // while UserIndex and Position start empty and are filled by Batch before submit.
            out.write("\">&nbsp;</td>\r\n    </tr>\r\n</table>\r\n\r\n<form name =\"dataForm\" action=\"viewaudit.jsp\" target=\"_self\" method=\"post\">\r\n\t<input type=\"hidden\" name=\"UsersLength\" value='");
            out.print(request.getParameter("UsersLength"));
            out.write("'>\r\n\t<input type=\"hidden\" name=\"UserIndex\" value=\"\">\r\n\t<input type=\"hidden\" name=\"Position\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Clears any buffered, unflushed page output so the error page does not follow a
            // half-rendered page.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // Releases the page context on every path, including errors, once the factory has been
            // obtained.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext((PageContext) pageContext);
            }
        }
    }
}
