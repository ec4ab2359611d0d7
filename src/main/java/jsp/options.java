/*
 * Renders an options menu page. It performs the same WFSession lookup, per-session bundle loading
 * and encoding setup as the page that launches ExtendSession.jsp, then writes HTML whose wording,
 * text direction, alignments and asset path prefix all come from the general resource bundle.
 * Queue management, process management and process variable mapping rows are written only when the
 * WFSession reports an administrator. The preferences, password, cabinet and document rows are
 * written for every user. Each link cancels its own navigation and calls a named client-side
 * function.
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

public class options extends HttpJspBase {

    public options( ) {
    }

    /**
     * One flag for the whole class, not per request. It turns true once _jspx_init has returned.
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
	String  _value = null;
	try {

	    // Double-checked under the instance lock so that simultaneous first requests do not both
	    // run _jspx_init.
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
	    // Errors forward to /general/errorpage.jsp. The page needs a session and buffers 8192
	    // characters with auto-flush. The ISO-8859-1 type is provisional and is overwritten once
	    // the bundle's encoding is known.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();


	    out.write("\r\n");
  out.write("\r\n");
  out.write("\r\n");

WFSession wfsession = null;

	boolean specialWfSession = false;
	// The session lock makes lookup-then-create atomic per session, so parallel requests share one
	// WFSession. Scope 3 is PageContext.SESSION_SCOPE.
	synchronized(session){
	    wfsession = (WFSession)pageContext.getAttribute("wfsession", 3);
										

									if (wfsession == null)
									{
										specialWfSession = true;
										try
										{
											// Beans.instantiate uses this class's loader.
											// ClassNotFoundException becomes
											// InstantiationException and other failures become
											// ServletException, and both are handled by the outer
											// catch.
											wfsession = (WFSession)Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
										}
										catch(java.lang.ClassNotFoundException exc)
										{
											throw new InstantiationException(exc.getMessage());
										}
										catch(Exception exc)
										{
											throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
										}

										pageContext.setAttribute("wfsession", wfsession, 3);
										}}
	    out.write("\r\n");

	// Put a fixed user name into the session.
	request.getSession().setAttribute("UserName", "UserName");

	// set Resource Bundles in session, if not already set.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}

	//Get from session.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	
	// If null, add to session.
	String strLocale = "";
	// Loading happens only while the WFSession has no general bundle, so the first request in a
	// session to reach this step fixes the locale.
	if(genRSB == null)
	{
		// Use the 'Locale' parameter, else the 'Accept-Language' header.
		if((strLocale = request.getParameter("Locale")) != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))
			;
		else
			strLocale = request.getHeader("Accept-Language");
		// Reached with the Locale parameter when it is non-empty and not the word null in any
		// case, otherwise with Accept-Language. When both are absent, the locale text is empty.
		if (strLocale == null) strLocale = "";
		
			
		Locale userLocale = null;
		// Takes the first comma-separated entry and splits it at the first hyphen. For example,
		// fr-CA,en gives Locale(fr, CA), de gives Locale(de, ""), and an empty string gives
		// Locale("", "").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if (i == -1)
			userLocale = new Locale(strLocale,"");
		else 
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));			

		// getBundle searches pmgen for userLocale using its normal fallback. The cast requires a
		// properties-based bundle, and a ClassCastException or MissingResourceException goes to
		// the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		
		// Get from Session
		genRSB = wfsession.getRSB();
		// Read back from the WFSession so the locals reflect what it stored. WFUtility receives
		// the encoding only here, when bundles are first loaded.
		errRSB = wfsession.getErrRSB();
		
		// Set the encoding on WFUtility.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// Set Character Encoding.
	String strEncoding =genRSB.getString("Encoding");
	// Taken from the bundle's Encoding key on every request, replacing the ISO-8859-1 charset set
	// earlier in the content type.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);

	// Disable caching.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	// An Expires date of 0 is already in the past, which together with no-store and no-cache keeps
	// the menu from being served from a cache.
	response.setDateHeader ("Expires", 0);

	// Output encoding information
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	// Client scripts can read the encoding from the global ENCODING variable.
	out.print( strEncoding);
	out.write("';\r\n</script>");
	out.write("\r\n<html dir=");
	// HTML_DIR supplies the page's text direction. The LEFT, RIGHT, CENTER and BOTTOM keys used
	// below supply alignment values, so each locale's bundle controls layout as well as wording.
	out.print( genRSB.getString("HTML_DIR"));
	out.write(">\r\n\r\n<head>\r\n<title>");
	out.print( genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER") );
	out.write("</title>\r\n<link href=\"/omniflow/");
	// The bundle's Path value is placed directly between /omniflow/ and the stylesheet, constants
	// script, logo and help image paths. A Path of docs/, for example, gives
	// /omniflow/docs/css/docstyle.css, while docs without the slash would run into css.
	out.print( genRSB.getString("Path") );
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<base target=\"bottom\">\r\n<script language=\"javascript\" src=\"/omniflow/");
	out.print( genRSB.getString("Path"));
	// allWindows starts as an empty array for the page's scripts. onload focuses this window and
	// onunload calls closeWindows. wfgeneral.js and options.js load from fixed paths that ignore
	// Path.
	out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/options.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"2\" marginheight=\"0\" marginwidth=\"2\" onload=\"window.self.focus();\" onunload='closeWindows();return false;'>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td ><img src=\"/omniflow/");
	out.print( genRSB.getString("Path"));
	out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
	out.print(genRSB.getString("RIGHT"));
	// The help link returns false from onclick, so its href is not followed and HelpOnClick runs
	// instead.
	out.write("\">\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
	out.print( genRSB.getString("Path") );
	out.write("images/help.gif\"  alt=\"");
	out.print( genRSB.getString("HELP") );
	out.write("\" border=\"0\"></a>\r\n          </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
	out.print( genRSB.getString("ADMIN_OPTIONS") );
	out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"45%\" class=\"EWLabel\" align=\"");
	out.print(genRSB.getString("CENTER"));
	out.write("\">&nbsp; </td>\r\n    <td width=\"55%\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<div align=\"");
	out.print(genRSB.getString("LEFT") );
	out.write("\">\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n <tr>\r\n");
 // Only administrators get the next three rows. Everything written after this block appears for
 // every user.
 if (wfsession.getIsAdmin()) { 
	out.write("\r\n     <td width=\"100%\" align=\"");
	out.print(genRSB.getString("CENTER"));
	out.write("\"><div align=\"");
	out.print(genRSB.getString("RIGHT") );
	out.write("\">\r\n\t <table border=\"0\" cellspacing=\"1\" width=\"80%\">\r\n      <tr>\r\n        <td align=\"");
	out.print(genRSB.getString("CENTER"));
	out.write("\" width=\"10%\"><img src=\"/omniflow/images/big_bullet.gif\" width=\"12\" height=\"12\"\r\n        alt=\"");
	out.print( genRSB.getString("BIG_BULLET_GIF") );
	// Returning false stops the empty or placeholder href from being followed, leaving
	// queueManagement to decide what opens. The rows below follow the same pattern with their own
	// functions.
	out.write("\"></td>\r\n        <td width=\"90%\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"queueManagement();return false;\">");
	out.print( genRSB.getString("QUEUE_MANAGEMENT") );
	out.write("</a></td>\r\n      </tr>\r\n      <tr>\r\n        <td align=\"");
	out.print(genRSB.getString("CENTER"));
	out.write("\" width=\"10%\" class=\"EWLabel3\"><img src=\"/omniflow/images/big_bullet.gif\"\r\n        width=\"12\" height=\"12\"></td>\r\n        <td width=\"90%\" class=\"EWLabel3\"><a href=\"enable_disable%20process.htm\"\r\n        class=\"EWEnabledLink\" onclick=\"processManagement();return false;\"\r\n        target=\"_blank\">");
	out.print( genRSB.getString("PROCESS_MANAGEMENT") );
	out.write("</a></td>\r\n      </tr>\r\n\t  <tr>\r\n        <td align=\"");
	out.print(genRSB.getString("CENTER") );
	out.write("\" width=\"10%\" class=\"EWLabel3\"><img src=\"/omniflow/images/big_bullet.gif\"\r\n        width=\"12\" height=\"12\"></td>\r\n        <td width=\"90%\" class=\"EWLabel3\"><a href=\"\"\r\n        class=\"EWEnabledLink\"\r\n        onclick=\"showVariable();return false;\"\r\n        target=\"_blank\">");
	out.print( genRSB.getString("PROCESS_VAR_MAPPING") );
	out.write("</a></td>\r\n      </tr>\r\n");
  } 
	out.write("\r\n\t  <tr>\r\n        <td align=\"");
	out.print(genRSB.getString("CENTER") );
	// Preferences, change password, cabinet management and document management follow for all
	// users. The document management row calls ODweb.
	out.write("\" width=\"10%\" class=\"EWLabel3\"><img src=\"/omniflow/images/big_bullet.gif\"\r\n        width=\"12\" height=\"12\"></td>\r\n        <td width=\"90%\" class=\"EWLabel3\"><a href=\"\"\r\n        class=\"EWEnabledLink\"\r\n        onclick=\"showPreferences();return false;\"\r\n        target=\"_blank\">");
	out.print( genRSB.getString("USER_PREF") );
	out.write("</a></td>\r\n      </tr>\r\n\t  <tr>\r\n        <td align=\"");
	out.print(genRSB.getString("CENTER") );
	out.write("\" width=\"10%\" class=\"EWLabel3\"><img src=\"/omniflow/images/big_bullet.gif\"\r\n        width=\"12\" height=\"12\"></td>\r\n        <td width=\"90%\" class=\"EWLabel3\"><a href=\"\"\r\n        class=\"EWEnabledLink\"\r\n        onclick=\"changepassword();return false;\"\r\n        target=\"_blank\">");
	out.print( genRSB.getString("TITLE_CHANGE_PASSWD") );
	out.write("</a></td>\r\n\t  </tr>\r\n\t\t  \r\n\t   <tr>\r\n        <td align=\"");
	out.print(genRSB.getString("CENTER") );
	out.write("\" width=\"10%\" class=\"EWLabel3\"><img src=\"/omniflow/images/big_bullet.gif\"\r\n        width=\"12\" height=\"12\"></td>\r\n        <td width=\"90%\" class=\"EWLabel3\"><a href=\"\" class=\"EWEnabledLink\" onclick=\"ODadmin();return false;\"\r\n        target=\"_blank\">");
	out.print( genRSB.getString("CABINET_MANAGEMENT") );
	out.write("</a></td>\r\n\t  </tr>\r\n\t  <tr>\r\n        <td align=\"");
	out.print(genRSB.getString("CENTER") );
	out.write("\" width=\"10%\" class=\"EWLabel3\"><img src=\"/omniflow/images/big_bullet.gif\"\r\n        width=\"12\" height=\"12\"></td>\r\n        <td width=\"90%\" class=\"EWLabel3\"><a href=\"\" class=\"EWEnabledLink\" onclick=\"ODweb();return false;\"\r\n        target=\"_blank\">");
	out.print( genRSB.getString("DOCUMENT_MANAGEMENT") );
	out.write("</a></td>\r\n\t  </tr>\r\n    </table>\r\n    </div></td></tr>\r\n\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
	out.print(genRSB.getString("CENTER") );
	out.write("\" height=\"40\" valign=\"");
	out.print(genRSB.getString("BOTTOM") );
	out.write("\"><p align=\"");
	out.print(genRSB.getString("CENTER") );
	out.write("\"><input\r\n    type=\"button\" value=\"");
	// The close button shuts this window, and its label comes from the bundle's BUTTON_CLOSE key.
	out.print( genRSB.getString("BUTTON_CLOSE") );
	out.write("\" name=\"B1\" class=\"EWButton\" onclick='window.close();return false;'></td>\r\n  </tr>\r\n    <td width=\"100%\" align=\"");
	out.print(genRSB.getString("CENTER") );
	out.write("\" height=\"40\" valign=\"");
	out.print(genRSB.getString("BOTTOM") );
	out.write("\"></td>\r\n</table>\r\n</div>\r\n</body>\r\n</html>");
	} catch( Throwable t ) {
		  // Any unsent buffered output is cleared before handlePageException forwards to
		  // /general/errorpage.jsp, so the error page starts clean.
		  if( out != null && out.getBufferSize() != 0 )
		    out.clearBuffer();
		  if( pageContext != null ) pageContext.handlePageException( t );
		} finally {
		  // Returns the page context to the factory whether the page finished or failed.
		  if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
}
}
}
