/*
 * Renders the change-priority dialog for one or more work items. It first looks up the session's
 * WFSession bean, creating it if missing. On a session's first visit it loads the "pmgen" and
 * "pmerrorCodes" bundles into the bean, using the Locale parameter or else the first
 * Accept-Language entry. It then takes the charset from the bundle's "Encoding" key and turns off
 * caching. The page escapes the echoed Priority, SameUser, RegNo and WorkitemId parameters with
 * escapeMarkup. Its priorityForm posts RegNo, WorkitemId and Priority to
 * changepriority_process.jsp, and any Throwable goes to /general/errorpage.jsp.
 */
package jsp;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class changepriority extends org.apache.jasper.runtime.HttpJspBase {


  /**
   * Set once per class load through double-checked locking in _jspService; since _jspx_init is
   * empty, the flag only records that the first call happened.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes text for output inside HTML markup, attribute values or script strings
  private static String escapeMarkup(String text) {
    // A null input comes back as null, and out.print then writes the text "null".
    if (text == null) {
      return null;
    }
    // The ampersand is replaced first so that entities made by the later replacements are not
    // escaped again; for example "<" becomes "&lt;" rather than "&amp;lt;", and a"b becomes
    // a&quot;b.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // The unsynchronized check keeps later requests off the lock, and the second check inside
      // the lock stops two first requests from both running _jspx_init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // A placeholder charset, replaced further down once the bundle's "Encoding" value is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments give the error page, request a session (so session is non-null below), an
      // 8192-byte output buffer and autoflush. Because output stays in that buffer, the header
      // changes made after the first writes can still reach the client.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
com.garlevel.wfmonitor.session.WFSession wfsession = null;
boolean _jspx_specialwfsession = false;
// Locking on the session makes the lookup and the creation one step, so two parallel requests in
// one session cannot each store their own bean.
synchronized (session) {
  wfsession = (com.garlevel.wfmonitor.session.WFSession ) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
  if (wfsession == null){
    _jspx_specialwfsession = true;
    try {
      wfsession = (com.garlevel.wfmonitor.session.WFSession ) java.beans.Beans.instantiate(( getClass()).getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
    } catch (ClassNotFoundException exc) {
      // Both failures become exceptions that the outer catch passes to handlePageException, so the
      // error page is shown instead of this page.
      throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
    }
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
  }
}
      out.write("\r\n");
// Stores the literal string "UserName" under the key "UserName" on every request.
request.getSession().setAttribute("UserName","UserName");
// Adds a trailing separator when it is missing, so "/srv/app" becomes "/srv/app/".
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath+File.separator;

ResourceBundle genRSB = wfsession.getRSB();

ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale = "";
// Bundles are loaded only while the session holds none, so the first request of a session fixes
// the language; Locale parameters sent later are ignored.
if(genRSB==null)
{
	strLocale = request.getParameter("Locale");
	// Null, the empty string and the literal text "null" all count as no parameter.
	if((strLocale)==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	{
		strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
	}
	Locale userLocale = null;	
	// With "en-US,fr;q=0.5" the first token is "en-US", the hyphen sits at index 2, and the result
	// is Locale("en","US"). A value "fr" has no hyphen and gives Locale("fr",""). An empty value
	// yields no token, so strLocale stays "" and the locale has an empty language.
	java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
	
	if(st.hasMoreTokens())	//this is to get first locale as a result we get the first locale from http request header
	{
		strLocale = st.nextToken();
	}
	int i = strLocale.indexOf("-");
	if(i==-1)
	{
		userLocale = new Locale(strLocale,"");
	}
	else
	{
		userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));	
	}
	
	PropertyResourceBundle bundle_gen  =(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(bundle_gen);
	
	PropertyResourceBundle bundle_err  =(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(bundle_err);
	
	// Read back through the getters so the rest of the page uses exactly what the session now
	// holds.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();	
	com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// The same bundle value sets parameter decoding, the response charset, the meta tag and the script
// ENCODING variable.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);

response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	String strUser = request.getParameter("SameUser");
	// Null, empty and "null" are all treated as absent, and an absent value drops the "assigned
	// to" row further down.
	if(strUser != null && (strUser.equalsIgnoreCase("null") || strUser.equals("")))
		strUser = null;

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_CHANGE_PRIORITY"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script src=\"/omniflow/scripts/changepriority.js\"></script>\r\n<script>\r\n\tvar Priority = '");
      // escapeMarkup replaces both quote kinds and the angle brackets, so the parameter's own
      // characters cannot end the single-quoted literal or the script element.
      out.print(escapeMarkup(request.getParameter("Priority")));
      out.write("';\r\n</script>\r\n</head>\r\n\r\n<body onload=\"init();\"topmargin=\"0\" leftmargin=\"0\" onunload='closeWindows(); return false;'>\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"100%\" cellpadding=\"4\">\r\n  <tr>\r\n    <td colspan=\"2\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a>\r\n          </td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellpadding=\"4\">\r\n <tr>\r\n    <td width=\"100%\" colspan=\"3\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("TITLE_CHANGE_PRIORITY"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=\"3\">");
      out.print(genRSB.getString("CHANGING_PRIORITY_OF_WORKITEMS"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=\"3\">&nbsp; </td>\r\n  </tr>\r\n \r\n ");
 // The assigned-user row is written only when a real SameUser value came in.
 if(strUser != null){ 
      out.write("\r\n <tr>\r\n    <td width=\"25%\">&nbsp;</td>\r\n    <td width=\"30%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("ASSIGNED_TO"));
      out.write("</td>\r\n    <td width=\"45%\" class=\"EWLabel3\">");
      out.print(escapeMarkup(strUser));
      out.write("</td>\r\n </tr>\r\n");
 } 
      out.write("\r\n  <tr>\r\n    <td width=\"25%\">&nbsp;</td>\r\n    <td width=\"30%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("PRIORITY"));
      // Option values run from 4 for very high down to 1 for low. In a size-1 select the browser
      // picks the first option (very high) unless script changes it.
      out.write("</td>\r\n    <td width=\"45%\">\r\n\t\t<select name=\"priorityList\" size=\"1\">\r\n \t\t <option value=\"4\">");
      out.print(genRSB.getString("VERY_HIGH"));
      out.write("</option>\r\n\t\t <option value=\"3\">");
      out.print(genRSB.getString("HIGH"));
      out.write("</option>\r\n\t\t <option value=\"2\">");
      out.print(genRSB.getString("MEDIUM"));
      out.write("</option>\r\n\t\t <option value=\"1\">");
      out.print(genRSB.getString("LOW"));
      out.write("</option>\r\n\t\t</select>\r\n\t</td>\r\n  </tr>\r\n</table>\r\n\r\n\r\n<br>\r\n<br>\r\n<br>\r\n<br>\r\n\r\n<table border=\"0\" width=\"38%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"50%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CHANGE"));
      out.write("\" name=\"B3\" onclick=\"changePriority();return false;\" class=\"EWButton\">&nbsp; </td>\r\n    <td width=\"50%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">&nbsp; <input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // dataForm posts back to this same page; its batch fields are empty at render time and only
      // RegNo is carried over.
      out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\" ></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"changepriority.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserBatchOption\">\r\n<input type=\"hidden\" name=\"UserLastValue\">\r\n<input type=\"hidden\" name=\"UserLastId\">\r\n<input type=\"hidden\" name=\"RegNo\" value=\"");
      out.print(escapeMarkup(request.getParameter("RegNo")));
      // priorityForm is the hand-off to the processing page. Its Priority field is rendered empty,
      // so a value has to be set on the client before it is submitted.
      out.write("\">\r\n</form> \r\n<form name=\"priorityForm\" action=\"changepriority_process.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"RegNo\" value=\"");
      out.print(escapeMarkup(request.getParameter("RegNo")));
      out.write("\">\r\n<!-- Added for PRM_I_5.0.1_502 -->\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"");
      out.print(escapeMarkup(request.getParameter("WorkitemId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Priority\" value>\r\n\r\n</form> \r\n\r\n</body>\r\n\r\n</html>\r\n");
    } catch (Throwable t) {
      // Buffered, partly written HTML is discarded first so the error page does not come after
      // half a form.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure alike, giving the page context back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
