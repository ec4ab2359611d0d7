/*
 * Renders the HTML toolbar frame shown at the top of the monitoring application. Each request
 * first finds or creates the per-session `WFSession` bean. On the first request of a session it
 * also picks a locale from the request, loads the two resource bundles for it and stores them on
 * that bean. It then prints the logo, one icon per configured launch entry, and a set of action
 * buttons. Admin users get extra buttons and a row of view tabs. The page ends with a hidden form
 * carrying the session's login details.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class toolbar extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of this page class. It is set once `_jspx_init`
     * has run.
     */
    private static boolean inited = false;
    /**
     * Empty initialisation hook, called at most once through the double-checked `inited` test in
     * `_jspService`.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
	String value=null;
        try {
            // Double-checked test: the unsynchronised read skips locking on every later request,
            // and the second read inside the lock stops two first requests from both running init.
            if (!inited) {
                synchronized (this) {
                    if (!inited) {
                        _jspx_init();
                        inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Page context with `/general/errorpage.jsp` as error page, session support on, an
            // 8192-byte buffer and autoflush. That error page is what `handlePageException` in the
            // catch block forwards to.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

	WFSession wfsession = null;
	boolean wfsessionCreated = false;

	// Locking the HTTP session stops two concurrent requests of the same session from each
	// creating and storing their own `WFSession`, which would leave one request working on a bean
	// that was then overwritten.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			wfsessionCreated = true;
			try {
				// `Beans.instantiate` loads the class through this page's class loader and calls
				// its no-argument constructor.
				wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// Both rethrows leave the method through the outer catch, so a failure here ends
				// up on the error page.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

            out.write("\r\n");
 

request.getSession().setAttribute("UserName","UserName") ;
String strApplicationPath = pageContext.getServletContext().getRealPath("/");

if(!strApplicationPath.endsWith(File.separator)) {
	strApplicationPath=strApplicationPath+File.separator;
}

// The bundles live on the session bean, so only the first request of a session (when `getRSB` is
// still null) runs the locale setup below. Later requests reuse the stored bundles even if they
// send a different `Locale`.
java.util.ResourceBundle genRSB = wfsession.getRSB();
java.util.ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale						="";

if(genRSB==null) {
	// An explicit `Locale` request parameter wins. A missing, empty or literal "null" value falls
	// back to the browser's `Accept-Language` header, and then to an empty string.
	strLocale = request.getParameter("Locale");
	if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) {
		strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
	}
	Locale userLocale = null;
	// Only the first comma-separated entry is kept. For example "fr-CA,en;q=0.8" becomes "fr-CA".
	StringTokenizer st = new StringTokenizer(strLocale, ",");
	
	if(st.hasMoreTokens()) {
		strLocale = st.nextToken();
	}

	// A hyphen splits language from country, so "fr-CA" gives `Locale("fr","CA")` and "de" gives
	// `Locale("de","")`. Anything after the hyphen, including a quality suffix, is passed on as
	// the country.
	int i = strLocale.indexOf("-");
	if(i==-1) {
		userLocale	= new Locale(strLocale,"");
	}
	else {
		userLocale	= new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	}
	// Both bundles are looked up with the usual `ResourceBundle` fallback from the exact locale
	// towards the base bundle. The cast assumes properties-file bundles, and a missing base bundle
	// throws to the error page.
	PropertyResourceBundle genRSB1 	= (PropertyResourceBundle)PropertyResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1	= (PropertyResourceBundle)PropertyResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	// Passes the bundle's "Encoding" value to `WFUtility` once per new session, alongside storing
	// the bundles.
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}

// Read on every request from the session's bundle, so decoding and the response charset follow the
// session's language.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);

// Replaces the ISO-8859-1 content type set earlier with the bundle's encoding. This works because
// nothing has been flushed yet into the 8192-byte buffer.
response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0
// An Expires date of 0 is the epoch, so the response is already stale.
response.setDateHeader ("Expires", 0); //prevents caching at the proxy server


            // Exposes the chosen encoding to client scripts as the global `ENCODING`.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");

// `LaunchUrl` comes from the application configuration with an empty default. A literal "null" is
// treated the same as empty, which gives no launch icons.
String strLaunchUrl		= WFConfiguration.getConfValue("LaunchUrl","");
if(strLaunchUrl==null||strLaunchUrl.equalsIgnoreCase("null")||strLaunchUrl.equalsIgnoreCase(""))
	strLaunchUrl		= "";

// Backslashes are doubled because each launch URL is printed inside single-quoted JavaScript
// arguments of `OpenUrl`, where a lone backslash would be read as an escape.
strLaunchUrl = WFUtility.Replace(strLaunchUrl,"\\","\\\\");

            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
            out.write("</title>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            // Besides the head, this block sets page-wide script flags for the tab state and opens
            // the logout form that wraps the toolbar table.
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/toolbar.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar allWindows = new Array();\r\n\tvar ProcessFlag=\"N\";\r\n\tvar QueueFlag=\"Y\";\r\n\tvar UserFlag=\"N\";\r\n\tvar PerformanceFlag=\"Y\";\r\n\tvar StatisticsFlag=\"N\";\r\n\tvar MiscellaneousFlag=\"N\";\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" marginheight=\"0\" marginwidth=\"5\" onunload='closeWindows();return false;'>\r\n<form name='logoutForm' action=\"../logout/logout.jsp\">\r\n<input type=hidden name=DisconnectFlag value=\"\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n\t<td align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" width=\"30%\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" title=\"");
            out.print(genRSB.getString("TITLE_OMNIFLOW"));
            out.write("\" width=\"120\" height=\"48\"></td>\r\n\r\n\t<td width=\"15%\"><p align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\"></td>\r\n");

// Each launch entry holds icon, url, width and height
StringTokenizer tok		= new StringTokenizer(strLaunchUrl,genRSB.getString("SEPERATOR2"));
// These hold the fields of the current launch entry. They are declared outside the loop, so an
// entry that yields no fields reprints the previous entry's values.
String iconPath			= "";
String LaunchUrl		= "";
String strWidth			= "";
String strHeight		= "";
String nextToken		= "";

// Entries are split by the bundle's `SEPERATOR2` value and their fields by `SEPERATOR7`. Each
// entry produces exactly one table cell.
while(tok.hasMoreElements()) {
	
	nextToken	= (String) tok.nextElement();
	
	if(nextToken!=null) {
	
	StringTokenizer nextTok		= new StringTokenizer(nextToken, genRSB.getString("SEPERATOR7"));

	// Fields are consumed four at a time: icon, URL, width, height. An entry with eight fields
	// keeps only the second group. An entry whose field count is not a multiple of four makes
	// `nextElement` throw, which sends the request to the error page.
	while(nextTok.hasMoreElements()) {
		iconPath		= (String) nextTok.nextElement();
		LaunchUrl		= (String) nextTok.nextElement();
		strWidth		= (String) nextTok.nextElement();
		strHeight		= (String) nextTok.nextElement();
	}
	
 
            out.write("\t\r\n\t\t\t<td width=\"8%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"1\" onclick=\"OpenUrl('");
            out.print( LaunchUrl);
            out.write("','");
            out.print( strWidth);
            out.write("','");
            out.print( strHeight);
            out.write("'); return false;\"><img  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/");
            out.print( iconPath);
            out.write("\" border=\"0\" title=\"");
            out.print( LaunchUrl);
            out.write("\"></a></td>\r\n");
 
	}  }

            out.write("\r\n\r\n\t<td width=\"8%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"1\" onclick=\"LaunchWeb();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/launch_client.gif\" border=\"0\" title=\"");
            out.print(genRSB.getString("LAUNCH_CLIENT"));
            out.write("\"></a></td>\r\n\r\n");
 // Admins get refresh, audit log, options, search and reports buttons. Other users get only the
 // options button.
 if(wfsession.getIsAdmin()) { 
            out.write("\r\n\t\t<td width=\"8%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"1\" onclick=\"refresh();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/icon_refresh.gif\" border=\"0\" title=\"");
            out.print(genRSB.getString("BUTTON_REFRESH"));
            out.write("\"></a></td>\r\n\t\t\r\n\t\t<td width=\"8%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"1\" onclick=\"audittrail();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/audit_log.gif\" border=\"0\" title=\"");
            out.print(genRSB.getString("AUDIT_LOG"));
            out.write("\"></a></td>\r\n\t\t\r\n\t\t<td width=\"8%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"1\" onclick=\"option();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/icon_options.gif\" border=\"0\" title=\"");
            out.print(genRSB.getString("ADMIN_OPTIONS"));
            out.write("\"></a></td>\r\n\r\n\t\t<td width=\"8%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"#\" onclick=\"searchResult();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/icon_search.gif\" title=\"");
            out.print(genRSB.getString("TITLE_SEARCH"));
            out.write("\"border=\"0\"></a></td>\r\n\r\n\t\t<td width=\"8%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"#\" onclick=\"report();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/icon_reports.gif\" title=\"");
            out.print(genRSB.getString("TITLE_REPORTS"));
            out.write("\" border=\"0\" ></a></td>\r\n");
 } else { 
            out.write("\r\n\t\t<td width=\"8%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"1\" onclick=\"option();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/icon_options.gif\" border=\"0\" title=\"");
            out.print(genRSB.getString("ADMIN_OPTIONS"));
            out.write("\"></a></td>\r\n\t");
 } 
            out.write("\r\n\t<td width=\"4%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\"  title=\"");
            out.print(genRSB.getString("HELP"));
            out.write("\" border=\"0\"></a></td>\r\n\r\n    <td width=\"4%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"#\" onclick=\"logout();return false;\" target=\"_top\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            // The logout icon calls the script `logout()`, which can use the enclosing
            // `logoutForm` and its `DisconnectFlag` field.
            out.write("images/icon_logout.gif\" border=\"0\"></a></td>\r\n  </tr>\r\n\r\n  <tr>\r\n\t<td nowrap width=\"100%\" class=\"EWLabelBlue\">\r\n\t");
            // Welcome row built from the session's personal name and engine name.
            out.print(wfsession.getPersonalName());
            out.write(",&nbsp;<font color=\"BLACK\">");
            out.print( genRSB.getString("WELCOME_TO"));
            out.write(" </font>");
            out.print( wfsession.getEngineName() );
            out.write("\r\n\t</td>\r\n</tr>\r\n</table>\r\n\r\n");
 // The queue, process and user view tabs are printed only for admins. The queue tab image is the
 // one drawn in a different colour from the other two, matching `QueueFlag` being "Y".
 if(wfsession.getIsAdmin()) { 
            out.write("\r\n<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n      <tr>\r\n        <td width=\"5%\"><a href=\"1\" onclick = \"QueueClick();return false;\" target=\"_parent\"><img id=\"queue\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/tab_queues_gr.gif\" title=\"");
            out.print(genRSB.getString("TITLE_QUEUE_VIEW"));
            out.write("\" width=\"118\" height=\"19\" border=\"0\"></td>\r\n        <td width=\"5%\"><a href=\"1\" onclick = \"ProcessClick();return false;\" target=\"_parent\"><img id=\"process\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/tab_processes_bl.gif\" title=\"");
            out.print(genRSB.getString("TITLE_PROCESS_VIEW"));
            out.write("\" width=\"118\" height=\"19\" border=\"0\"></a></td>\r\n        <td width=\"5%\"><a href=\"1\" onclick = \"UserClick();return false;\" target= \"_parent\"><img id=\"user\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/tab_user_bl.gif\" width=\"118\" height=\"19\" title=\"");
            out.print(genRSB.getString("USER_VIEW"));
            out.write("\" border=\"0\"></a></td>\r\n        <td width=\"90%\" valign=\"");
            out.print(genRSB.getString("BOTTOM"));
            out.write("\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t</tr>\r\n\t  <tr>\r\n            <td width=\"100%\"></td>\r\n\t  </tr>\r\n\t  <tr>\r\n\t\t<td width=\"100%\"></td>\r\n\t  </tr>\r\n\t</table>\r\n");
 } 
            // A separate hidden form that posts the session's user name, password, engine name,
            // user index and session id to another login page, with `CalledFrom` set to "EXT".
            out.write("\r\n</form>   \r\n\r\n<form name=\"LaunchWDForm\" method=\"post\" action=\"/webdesktop/login/login.jsp\">\r\n<input type=\"hidden\" name=\"CalledFrom\" value=\"EXT\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"");
            out.print(wfsession.getUserName());
            out.write("\">\r\n<input type=\"hidden\" name=\"Password\" value=\"");
            out.print( wfsession.getPassword());
            out.write("\">\r\n<input type=\"hidden\" name=\"EngineName\" value=\"");
            out.print( wfsession.getEngineName());
            out.write("\">\r\n<input type=\"hidden\" name=\"UserIndex\" value=\"");
            out.print( wfsession.getUserIndex());
            out.write("\">\r\n<input type=\"hidden\" name=\"SessionId\" value=\"");
            out.print( wfsession.getSessionId());
            out.write("\">\r\n</form>\r\n\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Clearing the buffer discards the half-written toolbar so the error page output is
            // not mixed into it.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure, returning the page context to the factory. It is
            // guarded because the factory lookup itself may have failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
