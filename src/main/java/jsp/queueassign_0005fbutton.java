/*
 * Renders the bottom button strip of the queue assignment report: a Close button always, and a
 * Save button only when the request's Save parameter equals Y, ignoring case. Each request fetches
 * or creates a WFSession bean in the HTTP session. On first use it loads the general and error
 * resource bundles for the caller's locale. It then applies the general bundle's Encoding to the
 * request, the response and an inline ENCODING script variable. All visible text comes from that
 * general bundle, and any throwable from the body is handed to the page context's error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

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

public class queueassign_0005fbutton extends HttpJspBase {


	/**
	 * Class-wide flag that makes _jspx_init run once; it is checked both outside and inside the
	 * lock at the top of _jspService.
	 */
	static private boolean _jspx_inited = false;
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

	String value = null;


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
			// This page context sends uncaught exceptions to /general/errorpage.jsp, joins the
			// HTTP session (creating one if needed) and buffers 8192 bytes of output with
			// autoflush.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

WFSession wfsession	=	null;
boolean _jspx_specialWFSession = false;

// Locking the session stops two concurrent requests from the same user from each creating and
// storing their own WFSession bean.
synchronized (session) {

 wfsession	=	(WFSession)pageContext.getAttribute( "wfsession",PageContext.SESSION_SCOPE);
		if(wfsession	==	null){ 
			_jspx_specialWFSession = true;
			try{
			wfsession	=	(WFSession)Beans.instantiate(getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
				}catch(ClassNotFoundException exc){
					throw new InstantiationException(exc.getMessage());
				}catch(Exception exc){
					throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
				}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
}
out.write("\r\n");

 request.getSession().setAttribute("UserName","UserName");
 String strApplicationPath = pageContext.getServletContext().getRealPath("/");
 if (!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath+File.separator;

 ResourceBundle genRSB = wfsession.getRSB();
 ResourceBundle errRSB = wfsession.getErrRSB();
 String strLocale	=	"";
 // The bundles are cached in WFSession, so locale detection runs only while the session holds no
 // general bundle. Later requests keep the first locale even if they send a different Locale
 // parameter.
 if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// A Locale parameter that is absent, empty or the text "null" falls back to the
		// Accept-Language header. A missing header leaves an empty string.
		strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("")	&& !strLocale.equalsIgnoreCase("null")) ?  strLocale : request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		java.util.Locale userLocale = null;
		// Only the first comma-separated entry counts, and a hyphen splits it into language and
		// country. For example, "en-US,fr" gives the token "en-US", with the hyphen at index 2, so
		// the result is Locale("en","US"); "fr" alone gives Locale("fr","").
		java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if(i == -1)
			userLocale = new java.util.Locale(strLocale,"");
		else
			userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		// getBundle falls back through less specific locales to the base pmgen bundle, and the
		// cast requires the bundle found to be properties-based.
		java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);
		java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB	=	wfsession.getRSB();
		errRSB	=	wfsession.getErrRSB();
		// Stores the encoding in WFUtility's shared setting, which is done only on the request
		// that first loads the bundles.
		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
 // Replaces the ISO-8859-1 content type set earlier with the bundle's Encoding, which works
 // because the response is still buffered. The headers that follow stop browsers from caching the
 // page.
 String	strEncoding	=	genRSB.getString("Encoding");
 request.setCharacterEncoding(strEncoding);
 response.setContentType("text/html;charset="+strEncoding);
 response.setHeader ("Cache-Control", "no-store");
 response.setHeader ( "Pragma", "no-cache");
 response.setDateHeader("Expires", 0);

out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n\r\n");

	// The Save parameter must be present, because a missing one makes this call throw and the
	// catch below sends the request to the error page.
	boolean isSave = request.getParameter("Save").equalsIgnoreCase("Y");

out.write("\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print( strEncoding );
out.write("\">\r\n<title>");
out.print( genRSB.getString("TITLE_TEMP_USER_ASSIGN_REPORT") );
out.write("</title>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_queueassign.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\n\r\n");
 if(isSave){ 
out.write("\r\n\r\n\r\n");
 } 
out.write("\r\n\r\n</script>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" \">\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
out.print( genRSB.getString("CENTER") );
out.write("\" width=\"100%\" colspan=4><p align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\">\r\n");
 // The Save button calls the page script's saveRep(), while Close shuts the parent window and
 // cancels the click's default action.
 if(isSave){ 
out.write("\r\n\t<input type=\"button\" value=\"");
out.print( genRSB.getString("BUTTON_SAVE") );
out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"saveRep();\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n");
 } 
out.write("\r\n    <input type=\"button\" value=\"");
out.print( genRSB.getString("BUTTON_CLOSE") );
out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>");
		} catch (Throwable t) {
			// Discards the partly written HTML so it does not precede the error page's output.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Returns the page context to the factory on every path, including after an exception.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
