/*
 * Renders the search page's two-row frameset, with a top frame and a bottom frame taking 48% of
 * the height. It first finds or creates the per-session WFSession bean, then loads the "pmgen" and
 * "pmerrorCodes" bundles for the request locale on the first visit. Labels and encoding for the
 * page come from those bundles. If InvokeInfo1 is present, both frames load blank.jsp with the
 * InvokeInfo values. Otherwise they load search_general1.jsp and search_general2.jsp. Any failure
 * clears the buffer and goes to /general/errorpage.jsp.
 */
package jsp;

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

public class search_0005fgeneral_0005fframeset extends HttpJspBase {

	/**
	 * Has no body; the guard in _jspService calls it once, before the first request is served.
	 */
	public final void _jspx_init()
		throws JspException
	{
		}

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
		String value = null;
		try {

			// The check is repeated inside the lock so that two first requests racing here run
			// _jspx_init only once.
			if (jspInited == false) {
				synchronized (this) {
					if (jspInited == false) {
						_jspx_init();
						jspInited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Uses /general/errorpage.jsp as the error page, takes part in the session, and gives
			// an 8192-byte autoflushing buffer.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n");
	com.garlevel.wfmonitor.session.WFSession Session_WFSession = null;
	boolean Session_WFSession_isNew = false;
	// Locking on the session means concurrent requests from one user create at most one WFSession
	// and then share it.
	synchronized (session) {
		Session_WFSession =
			(com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (Session_WFSession == null){
			Session_WFSession_isNew = true;
			try {
				Session_WFSession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", Session_WFSession, PageContext.SESSION_SCOPE);
		}
	}
	out.write("\r\n");
	
	request.getSession().setAttribute("UserName","UserName");
	
	String	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath +=File.separator;
	
	ResourceBundle genRSB = (ResourceBundle)Session_WFSession.getRSB();
	ResourceBundle errRSB = (ResourceBundle)Session_WFSession.getErrRSB();
	String strLocale = "";
	// Bundles are cached in the session bean, so the locale is worked out only on the session's
	// first request; later Locale parameters have no effect.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Only the first comma-separated entry is used. For example, "en-US,fr;q=0.5" gives
		// "en-US", which splits at the hyphen into Locale("en","US"). An empty value gives
		// Locale("","").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if ( i == -1 )
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
		
		PropertyResourceBundle	genRSB1 =	(PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		Session_WFSession.setRSB(genRSB1);
		
		PropertyResourceBundle	errRSB1 =	(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		Session_WFSession.setErrRSB(errRSB1);
		
		genRSB = (ResourceBundle)Session_WFSession.getRSB();
		errRSB = (ResourceBundle)Session_WFSession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	String	strEncoding = genRSB.getString("Encoding");
	
	
	// setting the page encoding as Application encoding
	request.setCharacterEncoding(strEncoding);
	// Every label, the meta tag and the ENCODING script variable use this same bundle encoding.
	response.setContentType("text/html;charset="+ strEncoding);
	// These three headers together keep browsers and proxies from storing or reusing the frameset.
	response.setHeader ("Cache-Control", "no-store");
	response.setHeader ("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);

	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n</script>");
	out.write("\r\n");
	String strInvokeInfo1 = request.getParameter("InvokeInfo1");
	String strInvokeInfo2 = request.getParameter("InvokeInfo2");
	out.write("\r\n\r\n<html dir=");
	out.print(genRSB.getString("HTML_DIR"));
	out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
	out.print(genRSB.getString("Path"));
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print( strEncoding);
	out.write("\">\r\n<title>");
	out.print(genRSB.getString("TITLE_SEARCH"));
	out.write("</title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n</head>\r\n<frameset framespacing=\"0\" border=\"0\"frameborder=\"0\" rows=\"*,48%\">\r\n");
 // Only InvokeInfo1 picks the branch. If InvokeInfo2 is absent, its frame URL carries the text
 // "null".
 if(strInvokeInfo1 != null) { 
	out.write("\r\n  <frame name=\"search_general1\" src=\"../../general/blank.jsp?InvokeInfo=");
	out.print(escapeHtml(strInvokeInfo1));
	out.write("\" scrolling=\"no\">\r\n  <frame name=\"search_general2\" src=\"../../general/blank.jsp?InvokeInfo=");
	out.print(escapeHtml(strInvokeInfo2));
	out.write("\" scrolling=\"no\">\r\n\r\n");
 } else{ 
	out.write("\r\n  <frame name=\"search_general1\" src=\"search_general1.jsp?ProcessLatestVersion=Y&ActivityListCallFlag=N\" scrolling=\"no\">\r\n  <frame name=\"search_general2\" src=\"search_general2.jsp?StateListCallFlag=");
	// A missing StateListCallFlag is passed on as "null".
	out.print(escapeHtml(request.getParameter("StateListCallFlag")));
	out.write("\" scrolling=\"no\">\r\n");
 } 
	out.write("\r\n  <noframes>\r\n  <body>\r\n  <p>");
	out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
	out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>");

		} catch (Throwable e) {
			// Output already flushed cannot be cleared; handlePageException then forwards to the
			// error page.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if(pageContext != null) pageContext.handlePageException(e);
		} finally {
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}

	// Escapes request values written into HTML attributes; null prints as "null" like JspWriter.print
	private static String escapeHtml(String s) {
		String text = String.valueOf(s);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each of the five markup characters becomes an entity and every other character is
			// copied unchanged. For example, a"b<c becomes a&quot;b&lt;c.
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Static, so the init guard is shared by every instance of this page class.
	 */
	private static boolean jspInited = false;
}
