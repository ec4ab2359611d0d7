/*
 * Renders the button bar of the report window, using the same session-bean and bundle setup as the
 * report list page. It outputs a table with two buttons whose labels, alignment and direction come
 * from the "pmgen" bundle. Generate calls the parent window's generateReport only when the
 * parent's frameLoaded is truthy, and Cancel closes the parent window. Apart from Locale on a
 * session's first request, it reads no request parameters.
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

public class report_0005fbutton extends HttpJspBase
{
  /**
   * Shared across all instances, while the initialization lock is per instance.
   */
  static private boolean jspxInited = false;

  public final void _jspx_init()
    throws JspException
  {
  }

  /**
   * Any throwable from page building is caught below and passed to the error page.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  value = null;

    try {
      // The second check inside the lock ensures _jspx_init runs once even if two requests pass
      // the first check.
      if (!jspxInited) {
        synchronized (this) {
          if (!jspxInited) {
            _jspx_init();

            jspxInited = true;
          }
        }
      }

      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uses an error page, requires a session, and sets an 8192-character buffer with auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\r\n\r\n");
 
	String SMSnm ="UserName"; 

      out.write("\r\n");
      out.write("\r\n");
 
	WFSession wfsession = null;
    
    boolean beanInstantiated = false;
    // The check and the store happen under the session lock, so one session never ends up with two
    // beans.
    synchronized (session) {
      wfsession = (WFSession) pageContext.getAttribute ( "wfsession", PageContext.SESSION_SCOPE);
      if ( wfsession == null ){
        beanInstantiated = true;
        try {
          wfsession = (WFSession) Beans.instantiate (this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
        } catch (ClassNotFoundException exc) {
          throw new InstantiationException (exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
        }
        pageContext.setAttribute ( "wfsession", wfsession, PageContext.SESSION_SCOPE);
      }
    }
      out.write("\r\n");


// The attribute value is the literal "UserName".
request.getSession().setAttribute("UserName", SMSnm);

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	if (!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath += File.separator;
	}

	ResourceBundle genRSB;
	ResourceBundle errRSB;
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	
	String strLocale = "";
		
	// Bundles are loaded only when the session bean has none, which happens on the first request
	// of a session.
	if(genRSB == null)
	{
		// Reading Locale from request parameter or Accept-Language header
		strLocale = request.getParameter("Locale");
		// A missing or empty value, or the text "null", falls back to the Accept-Language header.
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))		
			strLocale = request.getHeader("Accept-Language");		
		if (strLocale == null) strLocale = "";
		Locale userLocale=null;

		// For example, "de-AT,de" keeps "de-AT", which becomes Locale("de","AT"). Without a
		// hyphen, the whole token is used as the language.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if(i == -1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1)); // If locale is say- en-us; locale.substring(0,i):en; locale.substring(i+1):us
						
		// A bundle that is not properties-based fails this cast, and the exception reaches the
		// error page.
		PropertyResourceBundle genRSB1 =  (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 =  (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding")) ;

	}

	// The charset now comes from the bundle, replacing the ISO-8859-1 default set at the start.
	String strEncoding = genRSB.getString("Encoding") ;
	request.setCharacterEncoding(strEncoding);

	response.setContentType("text/html;charset=" + strEncoding);

	//To prevent caching of current content from the browser to display
	response.setHeader("Cache-Control", "no-store");
	//For HTTP/1.0 compatibility
	response.setHeader("Pragma", "no-cache");
	// Expires set to 0 makes the page already stale for older caches.
	response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      // Direction is printed without quotes, so the bundle value must be a single token such as
      // ltr.
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title></title>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print( genRSB.getString("BUTTON_GENERATE"));
      // The parent frameLoaded check means clicks made before the parent has loaded do nothing.
      out.write("\"\r\n    name=\"B1\" class=\"EWButton\"\r\n    onclick=\"if(window.parent.frameLoaded) {\r\n\twindow.parent.generateReport(); } return false;\">\r\n    <input type=\"button\" value=\"");
      out.print( genRSB.getString("BUTTON_CANCEL"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context whether or not an exception occurred.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
