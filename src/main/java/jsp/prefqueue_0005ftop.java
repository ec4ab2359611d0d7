/*
 * Renders the header frame of the preferred-queue frameset: logo, help link, heading and
 * instruction text, every label taken from the pmgen bundle held by the session's WFSession.
 * Before any markup it runs the same session setup as the frameset page. It finds or creates the
 * session-scoped WFSession under the session lock and loads the bundles if they are still null. It
 * then switches the response to the bundle's Encoding and disables caching. When loaded as a frame
 * in a session where the frameset has already run, getRSB is non-null and the locale branch is
 * skipped. Failures clear the buffer and forward to the error page.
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

public class prefqueue_0005ftop extends HttpJspBase {
  

  
  public prefqueue_0005ftop( ) {
  }

  /**
   * Shared by all instances of this class; it becomes true after the first request has run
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

      // Double check: the unlocked test spares later requests the monitor, and the locked test
      // stops a second first request from initializing again.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional charset, overwritten below once the bundle's Encoding is known. That works
      // because the buffered response is not yet committed at that point.
      response.setContentType("text/html;charset=ISO-8859-1");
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
      boolean _jspx_specialwfsession = false;
      // The session lock makes the check-then-create of the bean atomic for concurrent requests in
      // one session, such as several frames loading together.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          }
          catch (ClassNotFoundException exc) {
            // Converted so it propagates as a checked exception; the outer Throwable catch then
            // hands it to the error page.
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
          // Storing the new bean makes it the instance that every later page in this session
          // reads.
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");
String strApplicationPath=pageContext.getServletContext().getRealPath("/");
// A separator is appended only when missing, so "/srv/app/" stays unchanged.
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath + File.separator;

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale = "";

// if Resource bundle is null, get the resource bundle and 
// store it in the session
if (genRSB == null) 
{
	// Priority: an explicit Locale parameter, unless it is empty or the text "null", then
	// Accept-Language, then "".
	strLocale = request.getParameter("Locale");
	if( strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")   ) //If the locale parameter is coming from HTML page
	{
		strLocale = strLocale;
	}
	else 
	{
		// otherwise use the browser's preferred language
		strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
	}
	Locale userLocale = null;
	// For "fr-CA,fr;q=0.8" the first token is "fr-CA". The hyphen split then yields
	// Locale("fr","CA"), and "fr" alone yields Locale("fr","").
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if (st.hasMoreTokens())
	{
		strLocale = st.nextToken();
	}
	int i = strLocale.indexOf("-");
	if(i==-1)
		userLocale = new Locale(strLocale , "");
	else
		userLocale = new Locale(strLocale.substring(0,i) , strLocale.substring(i+1));

	// Both bundles must resolve to PropertyResourceBundle for the casts to succeed. A missing base
	// bundle makes getBundle throw, which routes to the error page.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)
			ResourceBundle.getBundle("pmgen", userLocale); 
				
	// set resource bundle in the wfsession
	wfsession.setRSB(genRSB1);

	PropertyResourceBundle errRSB1 = (PropertyResourceBundle) 
			ResourceBundle.getBundle("pmerrorCodes", userLocale); 
	// set error resource bundle in the wfsession
	wfsession.setErrRSB(errRSB1);
	// From here on the page works with the bundles as read back from the session object.
	genRSB  =(ResourceBundle)wfsession.getRSB();
	errRSB = (ResourceBundle)wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));;
}

// Applied on every request, so the response charset always follows the session's bundle and not
// the provisional ISO-8859-1.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);

// Three headers for different cache generations. Expires 0 is the epoch, so the header frame is
// never served stale.
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      // dir comes from the bundle, so a locale's bundle can switch the page between left-to-right
      // and right-to-left.
      out.write("\r\n<html dir=");
      out.print( genRSB.getString( "HTML_DIR" ) );
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print( genRSB.getString( "TITLE_PREFERRED_QUEUE" ) );
      out.write(" </title>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString( "Path" ) );
      // Stylesheet, constants script, images and help path are prefixed with the bundle's Path
      // value. wfgeneral.js is loaded from a fixed location.
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString( "Path" ) );
      // HelpOnClick passes HelpClick a URL built from PATH. onunload calls closeWindows, and
      // allWindows is declared just above it in the same script.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Set_Preferred_Queue.htm\");\r\n}\r\n</script>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\" valign=\"");
      // The alignment values BOTTOM and RIGHT are bundle entries, so a locale can mirror the
      // header layout along with dir.
      out.print( genRSB.getString( "BOTTOM" ) );
      out.write("\" height=\"60\">&nbsp; <img src=\"/omniflow/");
      out.print( genRSB.getString( "Path" ) );
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print( genRSB.getString( "LOGO_GIF" ) );
      out.write("\"></td>\r\n\t<td height=\"57\" align=\"");
      out.print( genRSB.getString( "RIGHT" ) );
      out.write("\">\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
      out.print( genRSB.getString( "Path" ) );
      out.write("images/help.gif\"  alt=\"");
      out.print( genRSB.getString( "HELP" ) );
      out.write("\" border=\"0\"></a>\r\n          </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\" align='center'>");
      out.print( genRSB.getString( "SET_PREFERRED_QUEUE" ) );
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWLabel3\">");
      out.print( genRSB.getString( "QUEUE_SELECTED_TEXT" ) );
      out.write(" </td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards what was buffered so the error page is not appended to a partial header.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always releases the page context, whether the page finished or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
