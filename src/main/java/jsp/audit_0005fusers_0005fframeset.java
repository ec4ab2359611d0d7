/*
 * Serves an audit-log frameset page after making sure the session holds a WFSession bean with
 * localized resource bundles. Each request finds or creates the session-scoped "wfsession" bean
 * and loads the "pmgen" and "pmerrorCodes" bundles into it only if it has none yet. It then takes
 * the encoding, text direction, style path and texts from the general bundle. Any throwable is
 * handed to the page context, which forwards to the configured error page.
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class audit_0005fusers_0005fframeset extends HttpJspBase {

    public audit_0005fusers_0005fframeset( ) {
    }

	private static boolean jspInited = false;

	public final void _jspx_init()
		throws JspException
	{
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse  response)
		throws java.io.IOException, ServletException
	{
		JspFactory jspFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String engineInfo = null;

ResourceBundle genRSB;
ResourceBundle errRSB;

		try {
			if (!jspInited) {
				synchronized (this) {
					if (!jspInited) {
						_jspx_init();
						jspInited = true;
					}
				}
			}
			jspFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Names "/general/errorpage.jsp" as the error page and asks for a session, an
			// 8192-character buffer and auto-flush; the buffer is what lets the catch block
			// discard partial output.
			pageContext = jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config  = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

	out.write("\r\n ");
	out.write("\r\n");
    out.write("\r\n");

WFSession wfsession ;

 // Locking on the session keeps concurrent requests of one session from each creating their own
 // bean. If "wfsession" is absent from session scope, one is made with Beans.instantiate and
 // stored, and creation failures are rethrown to the error page.
 boolean _jspx_special_wfsession = false; synchronized (session) { wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE); if (wfsession == null){ _jspx_special_wfsession = true; try { wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession"); } catch (ClassNotFoundException exc) { throw new InstantiationException(exc.getMessage()); } catch (Exception exc) { throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc); } pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);}}
	out.write("\r\n");

//	Resource File
	request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator; 
	}
	// The bundles are cached in the session bean, so the locale chosen on a session's first
	// request stays in force; later requests skip the block below even with a different Locale
	// parameter.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	String strLocale = "";
	if ( genRSB == null )
	{
			strLocale  = request.getParameter("Locale");
			if(  (strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") ){
				strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
			}
			Locale userLocale = null;	
			// Accept-Language header can hold a comma separated list of locales; the first one is used.
			StringTokenizer st = new StringTokenizer(strLocale,",");			
			if(st.hasMoreTokens()){
				strLocale = st.nextToken();
			}
			// Text before the first hyphen is the language and the rest the country: "en-US,fr"
			// yields the token "en-US" and Locale("en","US"); "de" sets only the language, and an
			// empty value gives Locale("","").
			int i = strLocale.indexOf("-");
			if ( i == -1){
				userLocale = new Locale(strLocale,"");				
			}else{
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));				
			}
			// getBundle falls back through less specific locales to the base bundle and throws
			// MissingResourceException when none exists.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);
				
			PropertyResourceBundle errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();			
			WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	
	// The "Encoding" key is required, because getString throws MissingResourceException if it is
	// absent.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	// An Expires date of 0 is the epoch, so together with the two headers above the page counts as
	// already stale.
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server
	
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n<html dir=");
	out.print(genRSB.getString("HTML_DIR") );
	out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
	out.print(genRSB.getString("Path") );
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print(strEncoding );
	out.write("\">\r\n<title>");
	out.print(genRSB.getString("OMNIFLOW_AUDIT_LOG") );
	// The top frame, "users_top", takes a quarter of the height and loads audit_users_top.jsp; the
	// rest, "queue_center", loads the queue page. The noframes text comes from the bundle.
	out.write("</title>\r\n</head>\r\n<frameset border=0 rows=\"25%,*\">\r\n\t<frame name=\"users_top\" scrolling='no' src=\"audit_users_top.jsp\">\r\n\t<frame name=\"queue_center\" scrolling='no' src=\"../queue/audit_queue_center.jsp\">\r\n\t\t<noframes>\r\n\t\t<body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n\t  <p>");
	out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
	out.write("</p>\r\n\t\t</body>\r\n\t\t</noframes>\r\n</frameset>\r\n</html>");

		} catch (java.lang.Throwable ex) {
			// Clearing drops markup already buffered so it is not mixed with the error page
			// output.
			if (out != null && out.getBufferSize() != 0) 
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(ex);
		} finally {
			if (jspFactory != null) jspFactory.releasePageContext(pageContext);
		}
	}
}
