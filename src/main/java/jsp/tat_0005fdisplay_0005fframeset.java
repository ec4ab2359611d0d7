/*
 * Builds the popup that shows a turnaround-time report as two frames. After the usual session-bean
 * and locale setup, it writes a frameset whose upper frame loads tat_display.jsp. The report's
 * request parameters are copied into that frame's query string, and the lower frame is a blank
 * page. The title, text direction, script path and the no-frames message come from the session's
 * pmgen bundle, so the bundle must be loaded before any markup is written. Any throwable clears
 * the buffer and forwards to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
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

public class tat_0005fdisplay_0005fframeset extends org.apache.jasper.runtime.HttpJspBase {
	/**
	 * Static, so _jspx_init runs once for the class, under the double-checked lock below.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;
		try {
			// The repeated test inside synchronized keeps concurrent first requests from each
			// running _jspx_init.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}

			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The error page receives uncaught throwables; a session is required, the buffer is
			// 8192 chars and autoflush is on.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");

	// Reuse the session's WFSession bean, creating it on first use.
	WFSession wfsession = null;
	boolean	_jspx_wfsession_pg = false; 
	// The lock stops two concurrent requests of one session from each creating and storing their
	// own bean.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
		if ( wfsession == null ){ 
			_jspx_wfsession_pg = true;
			try {
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// Either failure reaches the outer catch and the error page.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

			out.write("\r\n");

	request.getSession().setAttribute( "UserName", "UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		 strApplicationPath = strApplicationPath + File.separator;	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strLocale = "";
	// Skipped once the session holds bundles, so a later Locale parameter does not change the
	// language.
	if( genRSB == null ) {
		/* Assigning the Locale Object to ResourceBundle Object.
		   Also creating the object of PropertyResourceBundle for getting the resource file */
		strLocale = request.getParameter("Locale");
		// A blank or "null" parameter falls back to Accept-Language, then to "", which gives
		// Locale("","").
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale userLocale = null;
		// For a header such as "es-MX,es;q=0.8" only "es-MX" is kept, and it becomes
		// Locale("es","MX").
		StringTokenizer locales = new StringTokenizer(strLocale, ",");
		if(locales.hasMoreTokens())
			strLocale = locales.nextToken();
	
		int index = strLocale.indexOf("-");
		if(index ==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,index),strLocale.substring(index+1));
	
		// Both bundles are stored in the WFSession bean and read back, so later pages reuse them.
		PropertyResourceBundle pgenRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(pgenRSB);
		PropertyResourceBundle perrRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(perrRSB);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	 String Const_ENCODING = "";
	 // Charset for the request and response comes from the bundle's Encoding key; the content type
	 // overrides the ISO-8859-1 default set earlier.
	 Const_ENCODING=genRSB.getString("Encoding");
	 request.setCharacterEncoding(Const_ENCODING);
	 response.setContentType("text/html;charset="+Const_ENCODING);
	 response.setHeader("Cache-Control", "no-store");
	 response.setHeader("Pragma", "no-cache");
	 response.setDateHeader("Expires", 0);

			out.write("\r\n<script>\r\n\tvar ENCODING=\'");
			out.print(Const_ENCODING);
			out.write("\';\r\n</script>");
			// HTML_DIR is written without quotes, so a value such as rtl yields <html dir=rtl>.
			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<title>");
			out.print(genRSB.getString("TITLE_TURN_AROUND_TIME_REPORT"));
			out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(Const_ENCODING);
			// The Path value is placed between the fixed prefix and "scripts/pmconstants.js", so
			// it must end in "/" or be empty; for example "en/" gives
			// .../en/scripts/pmconstants.js.
			out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			// rows="99%,*" gives the report frame almost all of the height and leaves the rest to
			// the blank frame.
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n\r\n<frameset border=0 rows=\"99%,*\" onload=\"window.self.focus();\">\r\n\t  <frame name=\"tat_display_top\" scrolling=\'auto\' src=\"tat_display.jsp?ProcessName=");
			// Each request value is passed through WFUtility.encode before being joined into the
			// tat_display.jsp query string.
			out.print( WFUtility.encode(request.getParameter("ProcessName") ));
			out.write("&ProcessDefId=");
			out.print( WFUtility.encode(request.getParameter("ProcessDefId") ));
			out.write("&ReportType=");
			out.print( WFUtility.encode(request.getParameter("ReportType") ));
			out.write("&ReportDuration=");
			out.print( WFUtility.encode(request.getParameter("ReportDuration") ));
			out.write("&StartDate=");
			out.print( WFUtility.encode(request.getParameter("StartDate") ));
			out.write("&EndDate=");
			out.print( WFUtility.encode(request.getParameter("EndDate") ));
			out.write("&StartTime=");
			out.print( WFUtility.encode(request.getParameter("StartTime") ));
			out.write("&EndTime=");
			out.print(WFUtility.encode(request.getParameter("EndTime") ));
			out.write("&ActivityProcessDefId=");
			out.print( WFUtility.encode(request.getParameter("ActivityProcessDefId") ));
			out.write("&ActivityListCallFlag=");
			out.print( WFUtility.encode(request.getParameter("ActivityListCallFlag") ));
			// ActivityBatchSize is always N here. rno gets a fresh WFUtility.MakeUniqueNumber
			// value, so the frame URL differs on each request.
			out.write("&ActivityBatchSize=N&rno=");
			out.print(WFUtility.MakeUniqueNumber());
			out.write("\">\r\n\t  <frame name=\"tat_display_blank\" scrolling=\'no\' src=\"/omniflow/html/blank.html\">\r\n  <noframes>\r\n\t<body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n\t<p>");
			out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
			out.write("</p>\r\n\t</body>\r\n  </noframes>\r\n</frameset>\r\n\r\n</html>\r\n");
		} catch (Throwable t) {
			// Clearing the buffer keeps partial frameset markup out of the error page.
			if ((out != null) && (out.getBufferSize() != 0))
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// The page context is released on success and on failure.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
