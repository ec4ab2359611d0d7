/*
 * Renders the change-password form. Each request finds or creates a per-session WFSession bean,
 * loads the localized general and error bundles into it on first use, and then takes the page
 * encoding and every visible label from the general bundle. The form posts the old, new and
 * confirm password fields to changepassprocess.jsp, and passes the incoming Login parameter
 * through in a hidden field. Anything thrown while rendering goes to the page context, which
 * forwards to the error page named when that context was obtained.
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

public class changepass extends org.apache.jasper.runtime.HttpJspBase {
  /**
   * Static, so one flag covers every instance of this class; it is checked twice in _jspService
   * around a lock.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty, so the one-time init step has no effect beyond setting the flag.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes a value for output inside an HTML attribute; null prints as "null".
  private static String escapeHtml(String value) {
    String text = String.valueOf(value);
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Each of the five markup-sensitive characters becomes an entity and every other character
      // is copied unchanged; for example a"b<c becomes a&quot;b&lt;c.
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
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
      // The second check inside the lock keeps a thread that waited on the lock from running init
      // again after another thread has set the flag.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type only; it is replaced further down once the bundle supplies the
      // real encoding.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are the error page URL, needsSession true, an 8192-byte buffer and autoFlush
      // true; because output is buffered, the catch block below can still discard it before the
      // error page is shown.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession wfsession = null;
boolean createNewSession = false;

// Locking on the session means two concurrent requests from one browser cannot both create and
// store separate beans; scope 3 is PageContext.SESSION_SCOPE.
synchronized (session) {
wfsession = (WFSession) pageContext.getAttribute("wfsession", 3);

if (wfsession == null) {
createNewSession = true;
try {
wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
} catch (ClassNotFoundException exc) {
// A missing class is rethrown as java.lang.InstantiationException with only its message, and any
// other failure is wrapped with its cause; both reach the outer catch and the error page.
throw new InstantiationException(exc.getMessage());
} catch (Exception exc) {
throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
}
pageContext.setAttribute("wfsession", wfsession, 3);
}
}
out.write("\r\n");
request.getSession().setAttribute("UserName", "UserName");
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath + File.separator;
ResourceBundle genRSB = null;
ResourceBundle errRSB = null;

genRSB = wfsession.getRSB();
errRSB = wfsession.getErrRSB();


String strLocale = "";
// The bundles are cached in the session bean, so the locale is resolved only on the first request
// whose bean has no general bundle. A Locale parameter wins unless it is null, empty or the text
// "null", in which case the Accept-Language header is used.
if(genRSB == null)
{
	
		strLocale = request.getParameter("Locale");
		strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Only the first comma-separated entry is kept and split at its first hyphen: a header of
		// en-US,fr gives Locale("en","US"), while fr gives Locale("fr",""). With neither source
		// present the string is empty and the locale has empty language and country.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();

		int i = strLocale.indexOf("-");
		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	    
	    // The cast requires both bundles to be properties-file bundles; getBundle throws
	    // MissingResourceException when no bundle with that base name can be found.
	    PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	    wfsession.setRSB(genRSB1);

	    PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	    wfsession.setErrRSB(errRSB1);

	    // Reads the bundles back from the bean so the locals match what the session now holds.
	    genRSB = wfsession.getRSB();
	    errRSB = wfsession.getErrRSB();

	    WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// Runs on every request, cached or not, so the encoding always comes from the current general
// bundle and also sets the response charset.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
// Together these three headers ask browsers and proxies not to store the page; an Expires date of
// 0 is the epoch, already in the past.
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	// Absent, empty or "null" all default to "N", which controls the logged-in-user row below.
	String strLogin=request.getParameter("Login");
	if(strLogin==null || strLogin.equals("") || strLogin.equalsIgnoreCase("null"))
		strLogin = "N";

      // Direction, alignment words such as CENTER and RIGHT, image paths and all label text come
      // from the bundle, so a locale's properties file decides them.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_CHANGE_PASSWD"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // The form field names txtOldPassword, txtPassword, txtConfirmPassword and Login must match
      // the parameter names read by changepassprocess.jsp.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/changepassword.js\"></script>\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tvar w = HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Change_Password.htm\");\r\n\treturn;\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"4\" marginheight=\"0\" marginwidth=\"4\" onload=\"window.document.forms['pwdForm'].txtOldPassword.focus();\" onunload=\"closeWindows();\">\r\n<form name=\"pwdForm\" action=\"changepassprocess.jsp\" method=\"POST\">\r\n  <center><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n    <tr width=\"100%\">\r\n      <td width=\"100%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\t  <table border=\"0\" cellspacing=\"0\" width=\"100%\"cellpadding=\"0\">\r\n        <tr>\r\n          <td width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" alt=\"\" border=\"0\"></td>\r\n\t\t  <td width=\"50%\"><div align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick(); return false\">\r\n\t\t\t<img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\" alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n        </tr>\r\n\r\n        <tr><td width=\"100%\" colspan=\"2\"><hr noshade color=\"#C0C0C0\"></td></tr>\r\n        <tr><td width=\"100%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" bgcolor=\"#DBEEDE\" colspan=\"2\"><font face=\"Arial\" size=\"2\" color=\"blue\"><b>");
      out.print(genRSB.getString("TITLE_CHANGE_PASSWD"));
      out.write("</b></font></td></tr>\r\n\r\n        <tr>\r\n            <td width=\"100%\" class=\"EWLabel3\" colspan=\"2\">");
      out.print(genRSB.getString("PASSWD_SECURITY_MSG"));
      out.write("\r\n\t\t\t<br><b>");
      out.print(genRSB.getString("PASSWD_SECURITY_TIP"));
      out.write("</b> ");
      out.print(genRSB.getString("PASSWD_SECURITY_MSG_TIP"));
      out.write(" \t\t\t\t\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n          <td width=\"100%\" colspan=\"2\">\r\n\t\t  <table border=\"0\" width=\"85%\" cellspacing=\"1\" cellpadding=\"1\"align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">\r\n\t\t\t<tr><td colspan=2>&nbsp;</td></tr>\r\n\t\t\t");
      // The row naming the logged-in user appears only when Login is "N", which includes the
      // defaulted case; any other value hides it.
      if (strLogin.equals("N")) {
      out.write("\r\n\t\t    <tr>\r\n              <td class=\"EWLabel1\" width=\"33%\">");
      out.print(genRSB.getString("STR_LOGGED_IN_USER"));
      out.write("</td>\r\n\t\t\t  <td width=\"67%\" class=\"EWLabel3\">");
      out.print(wfsession.getPersonalName());
      out.write("</td>\r\n            </tr>\r\n\t\t\t");
      }
      out.write("\r\n            <tr>\r\n              <td class=\"EWLabel1\" width=\"33%\">");
      out.print(genRSB.getString("STR_OLD_PASSWD"));
      out.write("</td>\r\n              <td width=\"67%\"><input type=\"password\" name=\"txtOldPassword\" size=\"20\" maxlength=\"32\"></td>\r\n            </tr>\r\n            <tr>\r\n              <td class=\"EWLabel1\" width=\"33%\">");
      out.print(genRSB.getString("STR_NEW_PASSWD"));
      out.write("</td>\r\n              <td width=\"67%\"><input type=\"password\" name=\"txtPassword\" size=\"20\" maxlength=\"32\"></td>\r\n            </tr>\r\n            <tr>\r\n              <td class=\"EWLabel1\" width=\"33%\">");
      out.print(genRSB.getString("STR_CONFIRM_PASSWD"));
      out.write("</td>\r\n              <td width=\"67%\"><input type=\"password\" name=\"txtConfirmPassword\" size=\"20\" maxlength=\"32\"></td>\r\n            </tr>\r\n            <tr>\r\n              <td width=\"100%\" colspan=\"2\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("BOTTOM"));
      out.write("\">&nbsp; </td>\r\n            </tr>\r\n          </table>\r\n          </td>\r\n        </tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"100%\" class=\"EWLabel3\" colspan=\"2\">\r\n\t\t\t<b>");
      out.print(genRSB.getString("STR_REMEMBER"));
      out.write("</b>");
      out.print(genRSB.getString("MSG_CONFIDENTIAL_PASSWD"));
      out.write("\r\n\r\n\t\t\t</td>\r\n\t\t</tr>\r\n      </table>\r\n      </td>\r\n    </tr>\r\n  </table>\r\n  </center>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"   ");
      out.print(genRSB.getString("BUTTON_OK"));
      // The OK button does not submit directly; it calls go(), which is defined in an included
      // script.
      out.write("   \" name=\"B1\"  class=\"EWButton\" onclick=\"go();return false;\" title=\"");
      out.print(genRSB.getString("TITLE_CHANGE_PASSWD"));
      out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.close();\" title=\"");
      out.print(genRSB.getString("TITLE_CANCEL_CHANGE_PASSWD"));
      out.write("\">\t</td>\r\n  </tr>\r\n</table>\r\n<input type=\"hidden\" name=\"Login\" value=\"");
      // Echoes the raw parameter rather than strLogin; when it is absent the field holds the text
      // "null", which the processing page treats the same as a missing value.
      out.print(escapeHtml(request.getParameter("Login")));
      // The closing script attaches the same keydown handler, from an included script, to all
      // three password fields.
      out.write("\">\r\n</form>\r\n</body>\r\n<script FOR=\"window\">\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar thisForm = window.document.forms[\"pwdForm\"];\r\nwindow.document.forms[\"pwdForm\"].txtOldPassword.onkeydown=handler;\r\nwindow.document.forms[\"pwdForm\"].txtPassword.onkeydown=handler;\r\nwindow.document.forms[\"pwdForm\"].txtConfirmPassword.onkeydown=handler;\r\n</script>\r\n</html>");
    } catch (Throwable t) {
      // Discards any partial page output so the error page starts with an empty buffer; a buffer
      // size of 0 means output is unbuffered and there is nothing to clear.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike, so the page context is always returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
