/*
 * Renders a page for reassigning a workitem to another user, as the body of a JSP servlet whose
 * request handling runs in _jspService. Each request gets or creates a session-scoped WFSession,
 * makes sure it holds localized general and error resource bundles, and sets the response encoding
 * from the general bundle. It then writes HTML whose labels come from that bundle and whose hidden
 * fields echo request parameters after HTML escaping. Any Throwable clears buffered output and
 * goes to the error page named when the page context is created.
 */
package jsp;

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

/**
 * Extends the Jasper runtime base class, which dispatches each HTTP request to _jspService.
 */
public class reassign extends HttpJspBase {

    /**
     * Static flag shared by all instances; it records whether _jspx_init has already run.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty hook, run once through the guarded block at the start of _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes request-supplied text before it is written into the page; null stays null.
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // Sized to the input length because output is at least as long; for example a<b & "c"
        // becomes a&lt;b &amp; &quot;c&quot;.
        StringBuilder sb = new StringBuilder(value.length());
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
	PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;

		

	try {
	    // The flag is tested before and after taking the lock, so only the first thread to get the
	    // lock runs _jspx_init and later requests skip the lock.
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
		// The arguments set the error page that gets thrown exceptions, require a session, and
		// give an 8192-character buffer that auto-flushes.
		pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
		application = pageContext.getServletContext();
		config = pageContext.getServletConfig();
		session = pageContext.getSession();
		out = pageContext.getOut();
		// Emits the line breaks left by the page's directives.
		out.write("\r\n");
		out.write("\r\n");
		out.write("\r\n");

        WFSession wfsession = null;
        boolean _jspx_specialSession = false;
        // Holding the session lock makes the lookup and the create-and-store one step, so
        // concurrent requests in one session share a single WFSession.
        synchronized (session) {
            wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
            if (wfsession == null) {
                _jspx_specialSession = true;
        		try {
        			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
        		} catch (ClassNotFoundException exc) {
            		// This exception, like any other, reaches the outer catch and is handed to the
            		// error page.
            		throw new InstantiationException(exc.getMessage());
        		} catch (Exception exc) {
            		throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
        		}
                pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
            }
        }
		out.write("\r\n");
 
// Stores the literal text "UserName" under the same key in the HTTP session.
request.getSession().setAttribute("UserName","UserName");
	// The web app's file-system root, given a trailing separator so file names can be appended
	// directly.
	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath=strApplicationPath+File.separator;
	}
		
	ResourceBundle genRSB=wfsession.getRSB();
	ResourceBundle errRSB=wfsession.getErrRSB();
	String strLocale="";
	// Bundles are loaded only on the first request of a session; later requests reuse the ones
	// stored in WFSession.
	if(genRSB==null)
	{	
		strLocale=request.getParameter("Locale");
		// Falls back to the browser's Accept-Language header when the Locale parameter is missing,
		// empty or the text "null"; a missing header becomes "".
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale=request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		} 
			
		Locale userLocale=null;
		// Keeps only the first comma-separated entry, so "en-US,fr;q=0.8" becomes "en-US".
		StringTokenizer st= new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		{	
			strLocale=st.nextToken();
		}
			
		// Splits at the first hyphen into language and country: "en-US" gives language "en" and
		// country "US", while "fr" gives language "fr" with no country.
		int i=strLocale.indexOf("-");
		if(i==-1)
		{	
			userLocale= new Locale(strLocale,"");
		}
		else
		{	
			userLocale= new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
			
		// The cast assumes the pmgen and pmerrorCodes bundles are properties-file bundles; a
		// missing bundle makes getBundle throw MissingResourceException, which goes to the error
		// page.
		PropertyResourceBundle localeRSB=(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);				
		wfsession.setRSB(localeRSB);
		PropertyResourceBundle localeErrRSB=(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(localeErrRSB);
		// Reads back from WFSession so the local variables hold what the session now stores.
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
		// Also hands the bundle's encoding to WFUtility for its own use.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	// Every request takes its character encoding from the session's bundle, and this content type
	// replaces the ISO-8859-1 one set above.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// These three headers stop browsers and proxies from caching the page, so each load shows
	// current data.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);
		// Exposes the encoding to the page's scripts as the ENCODING variable.
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print(strEncoding);
		out.write("';\r\n</script>");
		out.write("\r\n");
		
	String strWorkitemId=request.getParameter("WorkitemId");
	String strAssignedTo=request.getParameter("AssignedTo");
	String strUser=request.getParameter("SameUser");
	
	// SameUser given as "" or "null" in any case is treated as absent. JspWriter prints a null
	// value as "null", so the hidden SameUser field below sends that text when the parameter was
	// missing, and this check turns it back into null.
	if(strUser!=null)
	if((strUser.equalsIgnoreCase("null"))||(strUser.equals("")))
	{
		strUser=null;
	}
		out.write("\r\n\r\n<html dir=");
		out.print(genRSB.getString("HTML_DIR"));
		out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
		out.print(strEncoding);
		out.write("\">\r\n<title>");
		out.print(genRSB.getString("TITLE_REASSIGN"));
		out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/reassign.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/userlist.js\"></script>\r\n<script>\r\nvar dataFrm ;\r\nvar allWindows = new Array();\r\nvar sameUser=decode_utf8('");
		// The previous assignee is passed to script through WFUtility.encode and decoded in the
		// browser by decode_utf8.
		out.print(WFUtility.encode(strUser));
		out.write("');\r\n</script>\r\n\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"init();\" onunload=\"closeWindows();\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td ><img src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
		out.print(genRSB.getString("RIGHT"));
		out.write("\">\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("images/help.gif\"  alt=\"");
		out.print(genRSB.getString("HELP"));
		out.write("\" border=\"0\"></a>\r\n          </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
		out.print(genRSB.getString("ASSIGN/REASSIGN"));
		out.write("</td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=2 align=\"");
		out.print(genRSB.getString("CENTER"));
		out.write("\">\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=3>");
		out.print(genRSB.getString("WORKITEMS_REASSIGNMENT"));
		out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=3>&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=3>&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=3>&nbsp;</td>\r\n  </tr>\r\n  ");
 // The "currently assigned to" row appears only when a previous assignee was given.
 if(strUser!=null){
		out.write("\r\n  <tr>\r\n    <td width=\"20%\" class=\"EWLabel1\">&nbsp;</td>\r\n    <td width=\"25%\" class=\"EWLabel1\">");
		out.print(genRSB.getString("CURRENTLY_ASSIGNED_TO"));
		out.write("</td>\r\n    <td width=\"45%\" class= \"EWLabel3\">");
		// Request-supplied text is escaped before it is placed in markup; the same holds for every
		// hidden field value below.
		out.print(escapeHtml(strUser));
		out.write("</td>\r\n  </tr>\r\n  ");
 }
		out.write("\r\n  <tr>\r\n\t<td width=\"20%\" class=\"EWLabel1\">&nbsp;</td>\r\n    <td width=\"25%\" class=\"EWLabel1\" >");
		out.print(genRSB.getString("RE-ASSIGN_TO"));
		// The visible user name box is disabled; the user is picked through the button that calls
		// showUserList.
		out.write("</td>\r\n    <td width=\"45%\">\r\n\t<Input Type= \"text\" name=\"USERNAME\" disabled size=17 maxlength=255 value=\"\">\r\n\t&nbsp;<input type=button name=\"pickuser\" class=EWButton value='");
		out.print(genRSB.getString("THREE_DOTS"));
		out.write("' onclick=\"showUserList('User');\">\r\n\t<Input Type= \"hidden\" name=\"USERID\" size=20 value=\"\"></td>\r\n\t<Input Type= \"hidden\" name=\"USERIndex\" size=20 value=\"\"></td>\r\n</td>\r\n  </tr>\r\n</table>\r\n\r\n<br>\r\n<br>\r\n<br>\r\n<br>\r\n\r\n<table border=\"0\" width=\"38%\" align=\"");
		out.print(genRSB.getString("CENTER"));
		out.write("\">\r\n  <tr>\r\n    <td width=\"50%\"><p align=\"");
		out.print(genRSB.getString("CENTER"));
		out.write("\"><input type=\"button\" value=\" ");
		out.print(genRSB.getString("BUTTON_ASSIGN"));
		out.write(" \" name=\"B3\"  class=\"EWButton\" onclick=\"reassign();return false;\">&nbsp; </td>\r\n    <td width=\"50%\"><p align=\"");
		out.print(genRSB.getString("CENTER"));
		out.write("\">&nbsp; <input type=\"button\" value=\" ");
		out.print(genRSB.getString("BUTTON_CLOSE"));
		// dataForm posts the incoming parameters back to this page, while reassignForm further
		// down posts to reassign_process.jsp.
		out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<form name=\"dataForm\" action=\"reassign.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"RegNo\" value=\"");
		out.print(escapeHtml(request.getParameter("RegNo")));
		out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"");
		out.print(escapeHtml(strWorkitemId));
		out.write("\">\r\n<input type=\"hidden\" name=\"AssignedTo\" value=\"");
		out.print(escapeHtml(request.getParameter("AssignedTo")));
		out.write("\">\r\n<input type=\"hidden\" name=\"ObjectName\" value=\"");
		out.print(escapeHtml(request.getParameter("ObjectName")));
		out.write("\">\r\n<input type=\"hidden\" name=\"ObjectType\" value=\"");
		out.print(escapeHtml(request.getParameter("ObjectType")));
		out.write("\">\r\n<input type=\"hidden\" name=\"SameUser\" value=\"");
		out.print(escapeHtml(request.getParameter("SameUser")));
		out.write("\">\r\n</form> \r\n<form name=\"reassignForm\" action=\"reassign_process.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"RegNo\" value=\"");
		out.print(escapeHtml(request.getParameter("RegNo")));
		out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"");
		out.print(escapeHtml(strWorkitemId));
		out.write("\">\r\n<input type=\"hidden\" name=\"AssignedTo\" value=\"");
		out.print(escapeHtml(request.getParameter("AssignedTo")));
		out.write("\">\r\n<input type=\"hidden\" name=\"UserQueueName\" value=\"");
		out.print(escapeHtml(request.getParameter("UserQueueName")));
		// TargetUser is rendered with no value. The inline script sends the Enter key in the user
		// name box to showUserList, and it attaches that handler only when the browser reports
		// itself as Microsoft.
		out.write("\">\r\n<input type=\"hidden\" name=\"TargetUser\" value>\r\n</form> \r\n\r\n</body>\r\n<script FOR=\"window\">\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\r\nfunction handler(e)\r\n{\r\n\t\tif(isNav)\r\n        {\r\n               if(e.which == 13)\r\n               {\r\n\t\t\t     showUserList();\r\n     \t\t\t return false;\r\n               }\r\n        }\r\n        else if(isIE)\r\n        {\r\n                e=window.event;\r\n                if(e.keyCode == 13)\r\n                {\r\n                   showUserList();\r\n                  return false;\r\n                }\r\n       }\r\n\r\n return true;\r\n}\r\nif(isIE)\r\n\twindow.document.forms['textForm'].USERNAME.onkeydown=handler;\r\n</script>\r\n</html>");
	} catch (Throwable t) {
		// Drops any partly written page from the buffer before the error page is shown.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		// Forwards the Throwable to the error page set when the page context was created.
		if (pageContext != null) pageContext.handlePageException(t);
	} finally {
		// Releases the page context whether or not an exception occurred; the factory is null only
		// if the failure happened before it was obtained.
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
}
