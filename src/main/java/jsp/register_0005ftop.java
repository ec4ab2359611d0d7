/*
 * Serves the first page of a registration flow: an HTML form asking for a server address (field
 * jtsip) and port (field jtsport), with a connect button. Each request first makes sure the
 * session holds a WFSession bean, creating one under the session lock if needed. On a session's
 * first request it loads the "pmgen" and "pmerrorCodes" resource bundles for the client's locale
 * and caches them on that bean. The bundle's "Encoding" value then sets the request and response
 * character sets, and every visible label, alignment and path is read from the same bundle.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

public class register_0005ftop
    extends HttpJspBase {


  /**
   * Static, so it is shared by every instance of this page class and tells whether _jspx_init has
   * already run.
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
    String  value = null;
    try {

      // Double-checked guard: the outer test skips the lock on later requests, and the inner test
      // under the lock lets only one thread call _jspx_init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type, replaced further down once the bundle's encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uncaught exceptions are forwarded to /general/errorpage.jsp; the page needs a session,
      // uses an 8192-byte output buffer and flushes it automatically when full.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

  WFSession wfsession= null;

  boolean __wfsession_isNew = false;
  // Locking the session means two concurrent requests of one session cannot each create their own
  // WFSession and overwrite each other's attribute.
  synchronized (session) {
    wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
        __wfsession_isNew = true;
          try {
            // The class is loaded by name with this page's class loader; a missing class becomes
            // InstantiationException, any other failure a ServletException, and both reach the
            // catch block below.
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
  }
      out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	// Web application root on disk, given a trailing separator when it lacks one, so "/srv/app"
	// becomes "/srv/app/".
	String  strApplicationPath=pageContext.getServletContext().getRealPath("/");
	 if(!strApplicationPath.endsWith(java.io.File.separator))
	strApplicationPath = strApplicationPath + java.io.File.separator;
	ResourceBundle	genRSB			=	wfsession.getRSB();
	ResourceBundle	errRSB			=	wfsession.getErrRSB();
	String  strLocale="";

	// The bundles are cached on the session bean, so the locale is resolved only while the bean
	// holds no general bundle, normally on a session's first request.
	if(genRSB==null)
	{

		strLocale	=	request.getParameter("Locale");


		// An explicit Locale parameter wins; an empty value or the literal text "null" falls back
		// to the browser's Accept-Language header.
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale =	request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale=null;
		// Only the first comma-separated entry is used, split at its first hyphen:
		// "en-US,en;q=0.9" gives Locale("en","US"), "fr" gives Locale("fr",""), and an empty
		// string gives Locale("","").
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale =st.nextToken();
		int i= strLocale.indexOf("-");
		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		// getBundle falls back along the locale chain to the base bundle and throws
		// MissingResourceException if none exists; the cast fails if the resolved bundle is not
		// properties-based.
		ResourceBundle resCommon = ResourceBundle.getBundle("pmgen",userLocale);
		genRSB = (PropertyResourceBundle)resCommon;
		wfsession.setRSB(genRSB);
		ResourceBundle resError = ResourceBundle.getBundle("pmerrorCodes",userLocale);
		errRSB = (PropertyResourceBundle)resError ;
		wfsession.setErrRSB(errRSB);
		// Both bundles are read back from the bean, so the code below uses whatever the bean now
		// returns.
		genRSB			=	wfsession.getRSB();
		errRSB			=	wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// Runs on every request, including those that reuse the bundle cached on the session.
	String strEncoding	=	genRSB.getString("Encoding");
	// Affects only request parameters decoded after this call.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// Three headers together stop caching by HTTP/1.1 clients, HTTP/1.0 clients and proxies; an
	// Expires date of 0 is already in the past.
	response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma","no-cache");
	response.setDateHeader("Expires",0);


      // Exposes the encoding to the page's scripts as the global ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR" ));
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_CAB_REGISTRATION" ));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path" ));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path" ));
      // The form has no action of its own; the connect button calls connectFunc, the IP field
      // allows 15 characters, the port field 5, and the IP field gets focus on load.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/register.js\"></script>\r\n</head>\r\n\r\n<body marginheight=0 marginwidth=0 topmargin=0 leftmargin=0 onload=\"document.forms['ConnectForm'].jtsip.focus(); return false;\">\r\n<form name=\"ConnectForm\">\r\n<table border=0 cellpadding=0 cellspacing=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"100%\" class=\"EWSubHeader\">");
      out.print( genRSB.getString("TITLE_CAB_REGISTRATION" ));
      out.write("</td>\r\n\t</tr>\r\n</table>\r\n<br>\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"15%\">&nbsp;</td>\r\n\t\t<td width=\"10%\" align=\"");
      out.print( genRSB.getString("CENTER" ));
      out.write("\" class=EWLabel>");
      out.print( genRSB.getString("WFS_IP" ));
      out.write("</td>\r\n\t\t<td width=\"25%\" align=\"");
      out.print( genRSB.getString("LEFT" ));
      out.write("\"><input type=text name=\"jtsip\" size=20 maxlength=15 value=\"\"></td>\r\n\t\t<td width=\"7%\">&nbsp;</td>\r\n\t\t<td width=\"12%\" align=\"");
      out.print( genRSB.getString("CENTER" ));
      out.write("\" class=EWLabel>");
      out.print( genRSB.getString("WFS_PORT" ));
      out.write("</td>\r\n\t\t<td width=\"25%\" align=\"");
      out.print( genRSB.getString("LEFT" ));
      out.write("\"><input type=text name=\"jtsport\" size=5 maxlength=5 value=\"\"></td>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=\"100%\" colspan=\"6\"><br></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=\"100%\" colspan=\"6\" align=\"");
      out.print( genRSB.getString("CENTER" ));
      out.write("\"><input type=button name=connect value=\"");
      out.print( genRSB.getString("BUTTON_CONNECT" ));
      out.write("\" class=EWButton onclick=\"connectFunc(); return false;\"></td>\r\n\t</tr>\r\n</table>\r\n</body>\r\n</html>");
    } catch( Throwable t ) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every path, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
