/*
 * Serves the localized bottom toolbar of a user view: four links each run a script function, and
 * two hidden forms with empty fields are declared for the set-audit and view-audit pages. Before
 * writing, the code finds or creates the WFSession bean in the HTTP session under a lock on that
 * session. On first use it loads the general and error bundles into the bean, using the Locale
 * parameter or the Accept-Language header. It then takes the encoding, text direction, paths,
 * alignment and labels from the general bundle, and failures clear the buffer and go to the
 * configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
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

public class users_0005fbottom extends org.apache.jasper.runtime.HttpJspBase {
    /**
     * One flag for the whole class, checked so that _jspx_init runs a single time.
     */
    private static boolean _jspx_inited = false;

  /**
   * Empty; called once from the guarded block in _jspService.
   */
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

      // The outer test avoids taking the lock on every request, and the inner test keeps two
      // simultaneous first requests from both initializing.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Temporary charset, overridden below by the bundle's Encoding value before any buffered
      // output is sent.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Registers /general/errorpage.jsp as the error page, requires a session, uses an
      // 8192-character buffer and flushes automatically when it fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");

	WFSession wfsession = null;
	boolean _jspx_specialWfsession = false;
	// Holding the session lock keeps two requests of one session from each creating and storing
	// their own WFSession.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute(
				"wfsession", javax.servlet.jsp.PageContext.SESSION_SCOPE);
		if (wfsession == null){
			_jspx_specialWfsession = true;
			try {
				wfsession = (WFSession) Beans
						.instantiate(this.getClass()
								.getClassLoader(),
								"com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// Although not declared by _jspService, this exception is caught by the Throwable
				// handler at the end and forwarded to the error page.
				throw new InstantiationException(exc
						.getMessage());
			} catch (Exception exc) {
				throw new ServletException(
						" Cannot create bean of class "
								+ "com.garlevel.wfmonitor.session.WFSession",
						exc);
			}
			// Later requests in the same session find this bean and skip creation, keeping
			// whatever bundles it holds.
			pageContext.setAttribute("wfsession", wfsession,
					PageContext.SESSION_SCOPE);
		}
	}

      out.write("\r\n");

	//Necessary Declarations.
	request.getSession().setAttribute("UserName","UserName");
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(java.io.File.separator)) 
		strApplicationPath = strApplicationPath + java.io.File.separator;


	// Localization Features.
    ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strLocale = ""; // variable used to get the locale info. captured by the Browser

	// Runs only for a session without bundles, so the first request's locale holds for the rest of
	// the session.
	if(genRSB==null) 
	{ 
		strLocale=request.getParameter("Locale"); 
		// A blank Locale parameter or the text "null" is treated as missing; the header is tried
		// next, and an absent header becomes "".
		if(strLocale==null||strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))
		{
			strLocale = request.getHeader("Accept-Language");
			if(strLocale==null) strLocale = "";
		}

		Locale userLocale=null;
		//"Accept-Language"  property in the HTTP Request header is a list 
		//of all the languages User prefers . For Ex : Accept-Language : en-us,fr;q=0.5
		//gives Language as English - US or French . we will consider only 1st one if it has
		
		StringTokenizer st = new StringTokenizer(strLocale,",");
		// With a header such as "en-us,fr;q=0.5", only "en-us" is kept; an empty string has no
		// tokens and is left as is.
		if(st.hasMoreTokens())
		{
			strLocale=st.nextToken();
		}
		
		// A hyphen splits language from country, so "en-us" gives ("en", "us"), while a value
		// without one gives a locale with no country.
		int i =strLocale.indexOf("-");
			
		if(i==-1)
		{
			userLocale = new Locale(strLocale,"");
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
			  
	    // Both bundles are looked up for the same locale, and each cast needs a properties-backed
	    // result or the page fails to the error page.
	    PropertyResourceBundle genRSB1 =(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);	

		PropertyResourceBundle errRSB1 =(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// WFUtility receives the same Encoding value that the page uses below, set once when the
		// bundles are loaded.
		WFUtility.setEncoding(genRSB.getString("Encoding"));

	}
	
	// A missing Encoding key throws here; the value sets both the request decoding and the
	// response charset.
	String strEncoding=genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// Prevent caching
    response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma", "no-cache");
    // A date header of 0 is the epoch, so the page counts as expired at once, matching the
    // no-store and no-cache headers.
    response.setDateHeader ("Expires", 0);

      // Page scripts can read the chosen encoding from the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/");
      // The pmconstants.js URL puts the bundle's Path value after the fixed site prefix, so Path
      // must be empty or end in a slash.
      out.print(genRSB.getString("Path")
);
      // Declares an empty global allWindows array before the title, available to the scripts
      // included above.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user_view.js\"></script>\r\n\r\n<script>\r\nvar allWindows = new Array();\r\n</script>\r\n\r\n<title>");
      out.print(genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path")
);
      // The base element sends links and forms without their own target to the frame named bottom;
      // on unload the body calls closeWindows.
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<base target=\"bottom\">\r\n</head>\r\n<body topmargin=\"5\" leftmargin=\"0\" marginheight=\"5\" marginwidth=\"0\" onunload='closeWindows();return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"93%\" align=\"");
      // Table and cell alignment both come from the bundle key CENTER rather than a fixed value.
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      // The href of "#" plus return false in onclick runs setAudit without the browser following
      // the link.
      out.write("\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"setAudit();return false;\">");
      out.print(genRSB.getString("TITLE_SET_WORK_AUDIT"));
      out.write("</a></td>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"> <a href=\"#\" class=\"EWEnabledLink\" onclick=\"ViewAudit();return false;\">");
      out.print(genRSB.getString("VIEW_WORK_AUDIT_DETAILS"));
      out.write("</a></td>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"> <a  href=\"#\" class=\"EWEnabledLink\" onclick='AddUsersToQueue(); return false;'>");
      out.print(genRSB.getString("ADD_TO_QUEUE"));
      out.write("</a></td>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"> <a href=\"#\" class=\"EWEnabledLink\" onclick=\"setDiversion();return false;\">");
      out.print(genRSB.getString("SET_DIVERSION"));
      // dataForm posts to ../setaudit/setaudit.jsp with its hidden fields empty and Position at 0;
      // ViewAuditForm posts to ../viewaudit/viewaudit_frameset.jsp with empty fields.
      out.write("</a></td>\r\n  </tr>\r\n</table>\r\n  </tr>\r\n</table>\r\n<FORM Name=dataForm METHOD=POST ACTION=\"../setaudit/setaudit.jsp\">\r\n<input type=\"hidden\" name=\"UsersLength\" value>\r\n<input type=\"hidden\" name=\"AuditUserName\" value>\r\n<input type=\"hidden\" name=\"AuditUserIndex\" value>\r\n<input type=\"hidden\" name=\"DivertUserName\" value>\r\n<input type=\"hidden\" name=\"DivertUserIndex\" value>\r\n<input type=\"hidden\" name=\"UserIndexList\" value>\r\n<input type=\"hidden\" name=\"UserNameList\" value>\r\n<input type=\"hidden\" name=\"Position\" value=\"0\">\r\n</FORM>\r\n\r\n<FORM Name=ViewAuditForm METHOD=POST ACTION=\"../viewaudit/viewaudit_frameset.jsp\">\r\n<input type=\"hidden\" name=\"UsersLength\" value>\r\n<input type=\"hidden\" name=\"FirstUserIndex\" value>\r\n<input type=\"hidden\" name=\"AuditUserIndex\" value>\r\n<input type=\"hidden\" name=\"AuditUserName\" value>\r\n</FORM>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards the partial toolbar so that only the error page's output reaches the browser.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path, including after the error page has been handled.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
