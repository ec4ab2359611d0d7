/*
 * Serves the HTML header block of a participant processing report: a logo, a help link, a title
 * and a description line. Each request runs through _jspService, which gets a page context from
 * the default JspFactory and finds or creates a WFSession bean in session scope. When that bean
 * holds no bundles yet, it loads the pmgen and pmerrorCodes resource bundles into it. The text
 * direction, the charset and the visible labels then come from the pmgen bundle. Any throwable is
 * passed to the page context, which forwards to /general/errorpage.jsp, and the finally block
 * releases the page context.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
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

public class partproc_0005ftop extends HttpJspBase {


  public partproc_0005ftop( ) {
  }

  /**
   * Static, so one init flag is shared by every instance of this class.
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
      // The outer test skips locking once init has run. The inner test, made under the lock, stops
      // two first requests from both running _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This charset is provisional and is replaced further down, once the pmgen bundle's Encoding
      // value is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Errors forward to /general/errorpage.jsp, a session is required, and output goes through
      // an 8192-byte auto-flushing buffer, which is what lets the catch block discard partial
      // output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
      
WFSession wfsession =null;
boolean _jspx_specialWfsession = false;
// Locking on the session stops two concurrent requests from the same user from each creating and
// storing a separate WFSession.
synchronized (session)
{
	wfsession = (WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
	if (wfsession == null)
	{
		_jspx_specialWfsession = true;
		try {
			// A ClassNotFoundException becomes an InstantiationException and any other failure
			// becomes a ServletException, and both end in the outer catch.
			wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException (" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}


      out.write("\r\n");
  	request.getSession().setAttribute("UserName","UserName");
// Setting the Resource Bundles

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
// getRealPath returns null when the application is not on the file system, so this call then
// throws and the error page is shown. Otherwise a trailing separator is added, so /srv/app becomes
// /srv/app/.
if(! strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath + File.separator;

java.util.ResourceBundle genRSB = wfsession.getRSB();
java.util.ResourceBundle errRSB = wfsession.getErrRSB();

 	String strLocale="";
	// Bundles are cached on the session bean, so they load only on the first page of a session,
	// and the locale chosen then stays for the rest of it.
	if (genRSB ==null)
{
	// Get the resource Bundles
  strLocale = request.getParameter("Locale");
	
	// An empty parameter or the literal text null counts as absent, and the Accept-Language header
	// is used instead. If both are missing, the string becomes empty.
	if(strLocale==null  || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
		strLocale = request.getHeader("Accept-Language");
	if (strLocale == null) strLocale = "";

	Locale userLocale = null;
	StringTokenizer st = new StringTokenizer(strLocale, ",");
	if (st.hasMoreTokens())
			 strLocale = st.nextToken();
	// Only the first comma-separated entry is split at its first dash: en-US,fr gives Locale(en,
	// US), de gives Locale(de, ""), and an empty string gives an empty Locale.
	int i = strLocale.indexOf ("-");
	if (i == -1)
 	  userLocale = new Locale(strLocale, "");
	else
 	  userLocale = new Locale(strLocale.substring (0, i), strLocale.substring (i+1));
	
	// The cast requires a properties-based bundle, or it raises ClassCastException. A missing
	// bundle raises MissingResourceException, and both are handled by the outer catch.
	PropertyResourceBundle genRSB1= (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1= (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
	
}// End of if	
///Setting ENCODING for request.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" + strEncoding); 
// These three headers keep the page out of browser and proxy caches. An Expires date of 0 is the
// epoch, so the page counts as already expired.
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0
response.setDateHeader ("Expires", 0); //Proxies
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title></title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // The bundle's Path value prefixes the stylesheet, script and image URLs. The help link runs
      // HelpOnClick and returns false, so its href is not followed.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Participant_Average_Time_Report.htm\");\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td width=\"90%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\"\r\n    alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"2\" width=\"100%\" >");
      out.print(genRSB.getString("TITLE_PARTICIPANT_PROCESSING_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWLabel3\">");
      out.print(genRSB.getString("DESC_PARTICIPANT_PROCESSING_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" height=10 class=\"EWLabel1\"></td>\r\n  </tr>\r\n</table>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Partial output is discarded only while it is still in the buffer. After a flush, the error
      // page follows whatever was already sent.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
