/*
 * Renders a localized HTML form for choosing an operation and a from–to date range, with the
 * selectors filled in by browser script. Each request fetches or creates the session's WFSession
 * bean under the session lock. On the session's first visit it loads the general and error-code
 * bundles for a locale taken from the Locale parameter or the Accept-Language header. The general
 * bundle's Encoding then sets request decoding, the content type and the client ENCODING variable,
 * and its other keys give direction, alignment, labels and the style path. A throwable clears the
 * buffer and is handed to the error page.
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

public class audit_0005fcabinet_0005fcenter extends org.apache.jasper.runtime.HttpJspBase {



  /**
   * A class-wide flag that records whether _jspx_init has run, so the lock below is taken only
   * around the first requests.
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

      // The check is repeated inside the lock so two requests racing on the first call run
      // _jspx_init only once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This default charset is overwritten later by the bundle's encoding; the small writes
      // before that stay in the 8192-byte buffer, so the header is not yet committed.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The true session flag makes the page take part in the HTTP session, so session is non-null
      // below; failures go to /general/errorpage.jsp.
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
// Lookup and creation happen under one session lock, so concurrent requests of one session end up
// sharing a single bean instead of each storing their own.
synchronized (session) {
    wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
	_jspx_specialwfsession = true;
	try {
	    java.lang.Object beanx = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
	    wfsession = (com.garlevel.wfmonitor.session.WFSession) beanx;
	} catch (ClassNotFoundException exc) {
	    // Rethrown exceptions are caught by the outer Throwable handler and shown through the
	    // error page.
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

// Bundles already on the bean are reused as they are, so the locale is fixed by the first page of
// the session that loads them.
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();		     

	
// Load the resource bundles for the requested locale on first use in this session
if (genRSB == null) {
    strLocale = request.getParameter("Locale");
    // The parameter wins unless it is missing, empty or the text "null"; then the header is used.
    // Example: "en-US,de;q=0.5" gives first token "en-US" and Locale("en","US"), a plain "ja"
    // gives Locale("ja",""), and no value at all gives an empty language.
    strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale;
    if (strLocale == null) {
        strLocale = "";
    }
    Locale userLocale = null;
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
    PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
    wfsession.setRSB(genRSB1);
    PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
    wfsession.setErrRSB(errRSB1);
    genRSB = wfsession.getRSB();
    errRSB = wfsession.getErrRSB();
    // The encoding is also recorded in WFUtility, only when the bundles are loaded.
    WFUtility.setEncoding(genRSB.getString("Encoding"));
}


// Reading Encoding on every request, not only at first load, keeps request decoding and the
// response charset in line with the session's bundle.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" + strEncoding);
// These headers prevent caching, so a reload renders the page again with the current session's
// bundle.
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
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // FromDate and ToDate start as the current date in the browser. After loading, the body runs
      // setToDate() and setFromDate() against the selectors written below.
      out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script src=\"/omniflow/scripts/history.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar myBrowser = navigator.appName;\r\n\tvar FromDate = new Date();\r\n\tvar ToDate = new Date();\r\n</script>\r\n\r\n<body topmargin=\"10\" leftmargin=\"0\" onload=\"setToDate();setFromDate();\" onunload=\"return false;\">\r\n<form name=\"textForm\">\r\n\t\r\n\t<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\t\t<tr>\r\n\t\t\t<td width=\"5%\" height=\"1\"></td>\r\n\t\t\t<td class=\"EWLabel1\" align=");
      out.print(genRSB.getString("LEFT"));
      out.write(" width=\"12%\" height=\"10\">");
      out.print(genRSB.getString("OPERATION"));
      out.write("</td>\r\n\t\t\t<td class=\"EWLabel1\" align=");
      out.print(genRSB.getString("LEFT"));
      // The operation list is written in the browser by operationCombo, using the LoadedFrame
      // value read from the top window.
      out.write(" width=\"60%\" height=\"1\">\r\n\t\t\t<script>document.write(operationCombo(window.top.LoadedFrame));\r\n\t\t\t</script>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n\r\n\t<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\t\t<tr align=");
      out.print(genRSB.getString("LEFT"));
      out.write(">\r\n\t\t\t<td width=\"1%\" height=\"20\"></td>\r\n\t\t</tr>\r\n        <tr align=");
      out.print(genRSB.getString("LEFT"));
      out.write(">\r\n\t\t <td width=\"5%\" height=\"1\"></td>\r\n\t\t <td class=\"EWLabel1\" align=");
      out.print(genRSB.getString("LEFT"));
      out.write(" width=\"13%\" height=\"1\">");
      out.print(genRSB.getString("DATE_RANGE"));
      out.write("</td>\r\n         <td class=\"EWLabel1\" align=");
      out.print(genRSB.getString("LEFT"));
      // The From day list is sized by getNoOfDays for the current month. getMonth() counts from 0,
      // so a January date passes 1. Changing the month or year calls refreshDays('from').
      out.write(" width=\"27%\" height=\"1\">\r\n\t\t <select size=\"1\" name=\"FromDay\">\r\n\t \t<script>document.write(ComboGeneral(1,getNoOfDays(FromDate.getMonth()+1,FromDate.getYear())));</script>\r\n         </select> \r\n\t\t <select style=\"width:60px\" name=\"FromMonth\" onchange=\"refreshDays('from');\">\r\n\t\t <script>document.write(ComboMonths());</script>\r\n         </select> \r\n\t\t <select size=\"1\" name=\"FromYear\" onchange=\"refreshDays('from')\">\r\n\t\t <script>document.write(ComboGeneral(2000,getNoOfYears()));</script>\r\n         </select> \r\n\t\t </td>\r\n         <td class=\"EWLabel1\" align=");
      out.print(genRSB.getString("LEFT"));
      out.write(" width=\"5%\" height=\"1\">");
      out.print(genRSB.getString("TO"));
      out.write("</td>\r\n         <td class=\"EWLabel1\" align=");
      out.print(genRSB.getString("LEFT"));
      // The To selectors mirror the From ones, with their own day list and refreshDays('to') on
      // month or year changes.
      out.write(" width=\"30%\" height=\"1\">\r\n\t\t <select size=\"1\" name=\"ToDay\">\r\n\t\t <script>\r\n\t\t document.write(ComboGeneral(1,getNoOfDays(ToDate.getMonth()+1,ToDate.getYear())));\r\n\t\t </script>\r\n         </select> \r\n\t\t <select style=\"width:60px\" name=\"ToMonth\" onchange=\"refreshDays('to');\">\r\n\t\t <script>document.write(ComboMonths());</script>\r\n         </select> \r\n\t\t <select size=\"1\" name=\"ToYear\" onchange=\"refreshDays('to');\">\r\n\t\t <script>\r\n\t\t document.write(ComboGeneral(2000,getNoOfYears()));\r\n\t\t </script>\r\n        </select> \r\n\t\t</td>\r\n      </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Dropping the buffered markup keeps the error page from being appended to a partial form.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path once the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
