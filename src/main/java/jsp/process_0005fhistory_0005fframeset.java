/*
 * Serves the process history report as an HTML frameset of five frames, stacked in rows of fixed
 * percentages. The setup is the same as for other pages of this kind: a WFSession bean is found or
 * created in session scope, and locale bundles are loaded into it on the first request of the
 * session. The response charset, the stylesheet and script paths and the texts then come from the
 * pmgen bundle. The frames load the history top, center and date pages plus two blank
 * placeholders. Failures are sent to the error page after the buffer is cleared.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

public class process_0005fhistory_0005fframeset extends HttpJspBase {

 /**
  * Shared by all instances of this class; the double-checked block below sets it once _jspx_init
  * has returned.
  */
 private static boolean _jspx_inited = false;

 public final void _jspx_init() throws JspException {
 }

 public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

  JspFactory _jspxFactory = null;
  PageContext pageContext = null;
  HttpSession session = null;
  ServletContext application = null;
  ServletConfig config = null;
  JspWriter out = null;
  Object page = this;
  String _value = null;
  try {

    if (!_jspx_inited) {
      synchronized(this) {
        if (!_jspx_inited) {
          _jspx_init();
          _jspx_inited = true;
        }
      }
    }

    _jspxFactory = JspFactory.getDefaultFactory();
	response.setContentType("text/html;charset=ISO-8859-1");
	// The page context uses /general/errorpage.jsp as the error target, requires a session and
	// buffers 8192 characters, so headers can still change later.
	pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
	application = pageContext.getServletContext();
	config = pageContext.getServletConfig();
	session = pageContext.getSession();
	out = pageContext.getOut();


    out.write("\r\n\r\n");
    out.write("\r\n");

String strEncoding;

    out.write("\r\n");

WFSession wfsession = null;
boolean bean_copy = false;
// Creation happens under the session lock, so concurrent requests of one session end up sharing a
// single WFSession.
synchronized (session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null) {
        bean_copy = true;
        try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
        }
        catch(ClassNotFoundException exc) {
            // Either creation failure propagates to the catch at the end and so to the error page.
            throw new InstantiationException(exc.getMessage());
        }
        catch(Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
        }
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
}

    out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	
	String strApplicationPath	= pageContext.getServletContext ().getRealPath ("/") ;
	if (!strApplicationPath.endsWith (File.separator))  {	
		strApplicationPath += File.separator ;
	}
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale = "";
	// The bundles already stored in the session are reused, so the locale is settled by the
	// session's first request.
	if (genRSB == null) {
		strLocale = request.getParameter ("Locale");
		// An absent, empty or literal null Locale parameter gives way to Accept-Language; with
		// neither, the empty string yields a locale with empty language and country.
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase(""))||strLocale.equalsIgnoreCase("null")?request.getHeader("Accept-Language"):strLocale;
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens())
			strLocale = st.nextToken();

		// For a first entry such as pt-BR, the text before the first hyphen is the language and
		// the rest is the country.
		int i = strLocale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}

		// A missing bundle or one that is not properties-based throws here and ends at the error
		// page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);	
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);				
			
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	strEncoding = genRSB.getString("Encoding");
	// The output buffer holds only line breaks at this point, so the content type replacing the
	// ISO-8859-1 one still takes effect.
	request.setCharacterEncoding (strEncoding);
	response.setContentType ("text/html;charset="+strEncoding);

	// This is done to disable caching of jsp pages on client cache
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

    out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
    out.write("';\r\n</script>");
    out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
    out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
    out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_PROCESS_HISTORY_REPORT") );
    // pmconstants.js is taken from the locale's Path folder, while wfgeneral.js and
    // report_history.js come from fixed paths.
    out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
    // allWindows and frameLoaded start empty and zero in the frameset document; closing the
    // frameset runs closeWindows.
    out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_history.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\nvar frameLoaded = 0;\r\n</script>\r\n\r\n<frameset border=0 rows=\"21%,18%,33%,19%,*\" onload=\"window.self.focus();\" onunload='closeWindows();return false;'>\r\n\t  <frame name=\"process_history_topfrm\" scrolling='no' src=\"process_history_top.jsp?rno=");
      // The top and center frames each get a separate MakeUniqueNumber result as rno.
      out.print( WFUtility.MakeUniqueNumber() );
    // The center frame is requested with ProcessListCallFlag=Y and ActivityListCallFlag=N.
    out.write("\">\r\n\t  <frame name=\"process_history_centerfrm\" scrolling='no' src=\"process_history_center.jsp?ActivityListCallFlag=N&ProcessListCallFlag=Y&rno=");
      out.print( WFUtility.MakeUniqueNumber() );
    out.write("\">\r\n\t  <frame name=\"process_history_bottomfrm\" scrolling='no' src=\"../report_datedisplay.jsp\">\r\n\t  <frame name=\"process_history_selectfrm\" scrolling='no' src=\"/omniflow/html/blank.html\">\r\n\t  <frame name=\"toolbar\" scrolling='no' src=\"../../general/blank.jsp\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
      out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
    out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n\r\n<frameset>\r\n  <noframes>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
  } catch (Throwable t) {
    // Clearing the buffer discards the half-written frameset before the error page is shown.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // The page context is released on success and on failure alike.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
 }
}
