/*
 * Renders a small frame page whose only content is a localized Close button that closes the
 * top-level window. Each request first finds or creates the per-session WFSession bean. It then
 * loads the general and error resource bundles for the requested locale, but only when the session
 * has none yet. The general bundle supplies the output encoding, text direction, stylesheet path
 * and button label. Any failure discards the buffered output and is passed to the page context,
 * which routes it to the configured error page, and the page context is released on every path.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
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

public class history_0005fbottom extends org.apache.jasper.runtime.HttpJspBase {

  /**
   * Static, so one flag is shared by every instance of this class and the empty _jspx_init runs at
   * most once.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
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

      // The unlocked test skips the lock after the first request, and the inner test stops two
      // threads that both saw false from each running _jspx_init.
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
      // Passes the error page, joins the session, and uses an 8192-character buffer with
      // autoflush. The buffer is what lets the catch block below wipe partial output before the
      // error page is shown.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");


com.garlevel.wfmonitor.session.WFSession wfsession = null;
boolean _jspx_specialwfsession = false;
// Holding the session lock makes the lookup and the creation one step, so two concurrent requests
// of one session cannot each store a different bean.
synchronized (session) {
    wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
	_jspx_specialwfsession = true;
	try {
	    java.lang.Object beanx = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
	    wfsession = (com.garlevel.wfmonitor.session.WFSession) beanx;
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


String strLocale = "";
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!strApplicationPath.endsWith(File.separator)) {
    strApplicationPath += File.separator;
}

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();		     

	
// Load the resource bundles for the requested locale on first use in this session
if (genRSB == null) {
    // Precedence: a non-empty Locale parameter other than the text "null", otherwise the
    // Accept-Language header, otherwise an empty string.
    strLocale = request.getParameter("Locale");
    strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale;
    if (strLocale == null) strLocale = "";
    Locale userLocale = null;
    // Only the first comma-separated entry is kept, and a hyphen splits it into language and
    // country. For example, "en-US,en;q=0.9" gives the token "en-US" and Locale("en","US"), while
    // "fr" gives Locale("fr","").
    StringTokenizer st = new StringTokenizer(strLocale, ",");
    if (st.hasMoreTokens()) {
        strLocale = st.nextToken();
    }
    int i = strLocale.indexOf("-");
    if (i == -1) {
        userLocale = new Locale(strLocale, "");
    } else {
        userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
    }
    // Both bundles are stored in the session, so later requests in that session skip this block
    // and keep this locale whatever they pass.
    PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
    wfsession.setRSB(genRSB1);
    PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
    wfsession.setErrRSB(errRSB1);
    genRSB = wfsession.getRSB();
    errRSB = wfsession.getErrRSB();
    // The process-wide encoding is set only when a session first loads its bundles.
    WFUtility.setEncoding(genRSB.getString("Encoding"));
}


// This replaces the ISO-8859-1 charset set earlier. That still works because the output written so
// far sits in the uncommitted buffer.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" + strEncoding);
// These three headers ask HTTP/1.1 clients, HTTP/1.0 clients and proxies not to keep the page. An
// Expires value of 0 is a date already in the past.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"3\">\r\n<form name='textForm'>\r\n<table border=\"0\" width=100%>\r\n  <tr>\r\n\t<td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("  name=\"B3\" class=\"EWButton\" onclick=\"window.top.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // When the buffer size is 0 there is no buffered output to discard.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Sits in finally so the page context is returned even when handlePageException itself
      // throws.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
