/*
 * Renders an HTML form with from/to date selectors and an operation selector, with its labels
 * taken from locale-specific message bundles. Each request fetches or creates a session-scoped
 * WFSession bean, which caches the general and error bundles for the session. The locale is worked
 * out once, from a request parameter or the Accept-Language header. After that the page sets the
 * response encoding and no-cache headers and writes the markup, placing bundle strings into the
 * static HTML. Any exception is passed to the page context, which forwards to the configured error
 * page.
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class audit_0005fqueue_0005fcenter extends HttpJspBase {

    public audit_0005fqueue_0005fcenter( ) {
    }

    /**
     * Set after _jspx_init has run once; later requests see true and skip the synchronized block.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;


	try {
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
	    // The arguments name "/general/errorpage.jsp" as the error page, ask for a session, and
	    // use an 8192-character buffer with autoflush.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    out.write("\r\n");
	    out.write("\r\n");
	    out.write("\r\n");
WFSession wfsession = null;
boolean bwfsessioninit = false;
// Locking on the session stops two requests in the same session from each creating and storing
// their own bean; scope 3 is session scope.
synchronized (session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession", 3);
    if (wfsession == null ) {
	bwfsessioninit = true;
	try {
	    wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
	} catch (ClassNotFoundException exc) {
	    // Both failures reach the outer catch and go to the error page.
	    throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
	}
	pageContext.setAttribute("wfsession", wfsession, 3);
    }
}
	    out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");    

String strApplicationPath = pageContext.getServletContext().getRealPath("/");   
// Adds a trailing separator, so a real path of /app becomes /app/.
if (! strApplicationPath.endsWith(File.separator)) {
	strApplicationPath += File.separator;
}  

ResourceBundle genRSB = (ResourceBundle) wfsession.getRSB();
ResourceBundle errRSB = (ResourceBundle) wfsession.getErrRSB();
String strLocale ="";
// The bundles live in the session bean, so the locale is worked out only while the session holds
// no general bundle; later requests reuse it even if the Locale parameter changes.
if (genRSB == null) {
	// Locale from the request parameter, else from the browser
	strLocale = request.getParameter("Locale");
	if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	{
		strLocale = request.getHeader("Accept-Language");
		// An empty string leads to Locale("",""), so bundle lookup falls back to the default
		// locale and then the base bundle.
		if (strLocale == null) strLocale = "";
	}
	Locale objLocale = null;
	// Only the first comma-separated entry is kept; for example, "en-US,fr" becomes "en-US".
	StringTokenizer stLocale = new StringTokenizer(strLocale,",");
	if (stLocale.hasMoreTokens()) {		
			strLocale = stLocale.nextToken();
	}
	String strCountry="";
	// "en-US" splits at the hyphen into Locale("en","US"), while "fr" has no hyphen and becomes
	// Locale("fr","").
	int nLocaleleng = strLocale.indexOf("-");	
	if(nLocaleleng == - 1)		{
		objLocale = new Locale(strLocale,strCountry);
	}
	else{
		objLocale = new Locale(strLocale.substring(0,nLocaleleng),strLocale.substring(nLocaleleng + 1));
	}
	// load message bundles for the locale
	PropertyResourceBundle prbGen = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",objLocale );
	wfsession.setRSB(prbGen);
	PropertyResourceBundle prbErr = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", objLocale);
	wfsession.setErrRSB(prbErr);
	// Reading the bundles back from the bean makes both branches use the same objects for the rest
	// of the page.
	genRSB = (ResourceBundle) wfsession.getRSB() ;
	errRSB = (ResourceBundle) wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}

// Every bundle must define Encoding; the value drives the request, response and meta charset
// below.
String strEncoding = genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);
// Replaces the ISO-8859-1 content type set at the start with the bundle's encoding.
response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
// An Expires value of 0 is the epoch, so the page is already expired; together with the two
// headers above, it stops the form from being served from a cache.
response.setDateHeader ("Expires", 0);


	    // Gives client scripts the same encoding as a JavaScript variable.
	    out.write("\r\n<script>\r\n\tvar ENCODING='");
	    out.print( strEncoding);
	    out.write("';\r\n</script>");
	    out.write("\r\n<html dir=");
	    // HTML_DIR and the LEFT alignment values come from the bundle, so a locale's bundle sets
	    // the page direction and cell alignment.
	    out.print( genRSB.getString("HTML_DIR") );
	    out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
	    out.print( genRSB.getString("Path") );
	    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	    out.print( strEncoding);
	    out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
	    out.print( genRSB.getString("Path") );
	    // The Path value is placed inside the stylesheet and constants-script URLs, so each locale
	    // can point to its own copies; the onload handlers run once the selectors below exist.
	    out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script src=\"/omniflow/scripts/history.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar myBrowser = navigator.appName;\r\n\tvar FromDate = new Date();\r\n\tvar ToDate = new Date();\r\n</script>\r\n\r\n<body topmargin=\"10\" leftmargin=\"0\" onload=\"setToDate();setFromDate();\" onunload=\"return false;\">\r\n<form name=\"textForm\">\r\n\t<table border=\"0\" cellspacing=0 width=\"100%\">\r\n        <tr align=");
	    out.print( genRSB.getString("LEFT") );
	    out.write(">\r\n\t\t <td width=\"5%\" height=\"1\"></td>\r\n\t\t <td class=\"EWLabel1\" align=");
	    out.print( genRSB.getString("LEFT") );
	    out.write(" width=\"13%\" height=\"1\">");
	    out.print( genRSB.getString("DATE_RANGE") );
	    out.write("</td>\r\n         <td class=\"EWLabel1\" align=");
	    out.print( genRSB.getString("LEFT") );
	    out.write(" width=\"27%\" height=\"1\">\r\n\t\t <select size=\"1\" name=\"FromDay\">\r\n\t \t<script>document.write(ComboGeneral(1,getNoOfDays(FromDate.getMonth()+1,FromDate.getYear())));</script>\r\n         </select> \r\n\t\t <select size=\"1\" name=\"FromMonth\" onchange=\"refreshDays('from');\">\r\n\t\t <script>document.write(ComboMonths());</script>\r\n         </select> \r\n\t\t <select size=\"1\" name=\"FromYear\" onchange=\"refreshDays('from')\">\r\n\t\t <script>document.write(ComboGeneral(2000,getNoOfYears()));</script>\r\n         </select> \r\n\t\t </td>\r\n         <td class=\"EWLabel1\" align=");
	    out.print( genRSB.getString("LEFT") );
	    out.write(" width=\"5%\" height=\"1\">");
	    out.print( genRSB.getString("TO") );
	    out.write("</td>\r\n         <td class=\"EWLabel1\" align=");
	    out.print( genRSB.getString("LEFT") );
	    out.write(" width=\"30%\" height=\"1\">\r\n\t\t <select size=\"1\" name=\"ToDay\">\r\n\t\t <script>\r\n\t\t document.write(ComboGeneral(1,getNoOfDays(ToDate.getMonth()+1,ToDate.getYear())));\r\n\t\t </script>\r\n         </select> \r\n\t\t <select size=\"1\" name=\"ToMonth\" onchange=\"refreshDays('to');\">\r\n\t\t <script>document.write(ComboMonths());</script>\r\n         </select> \r\n\t\t <select size=\"1\" name=\"ToYear\" onchange=\"refreshDays('to');\">\r\n\t\t <script>\r\n\t\t document.write(ComboGeneral(2000,getNoOfYears()));\r\n\t\t </script>\r\n        </select> \r\n\t\t</td>\r\n      </tr>\r\n</table>\r\n\r\n<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\t<tr align=");
	    out.print( genRSB.getString("LEFT") );
	    out.write(">\r\n\t\t<td width=\"1%\" height=\"20\"></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=\"5%\" height=\"1\"></td>\r\n\t\t<td class=\"EWLabel1\" align=");
	    out.print( genRSB.getString("LEFT") );
	    out.write(" width=\"12%\" height=\"10\">");
	    out.print( genRSB.getString("OPERATION") );
	    out.write("</td>\r\n\t\t<td class=\"EWLabel1\" align=");
	    out.print( genRSB.getString("LEFT") );
	    out.write(" width=\"60%\" height=\"1\">\r\n\t\t<script>document.write(operationCombo(window.top.LoadedFrame));\r\n\t\t</script>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
	} catch (Throwable t) {
	    // Discards buffered output so the error page is not mixed with partial markup; content
	    // already flushed by autoflush cannot be taken back.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	} finally {
	    // Runs on both success and failure so the page context is always returned to the factory.
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
}
