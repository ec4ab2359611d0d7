/*
 * Serves a frameset page that splits the window by height, 65% to the remainder. The upper frame
 * loads unregister_top.jsp and the lower frame a blank page. Before writing, it finds or creates
 * the WFSession bean in the HTTP session. On the session's first request it also loads the pmgen
 * and pmerrorCodes bundles for the request locale and stores them on the bean. The general bundle
 * supplies the title, text direction, style path, encoding and a message for browsers without
 * frames. Failures clear the buffer and go to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;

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

import org.apache.jasper.runtime.JspException;

public class unregister extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Shared by all instances; true after the empty init has run.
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
        String _value = null;
        try {

            // The flag is checked again under the lock so a waiting thread does not repeat the
            // init.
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
            // Sends page errors to /general/errorpage.jsp and requires a session; output is
            // buffered in 8192 characters with autoflush.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

	WFSession wfsession = null;
	String bookmarkBeanVar = "wfsession";
	boolean specialbookmarkBeanVar = false;
	// Locks on the session so parallel requests from one user share one bean under the key
	// wfsession.
	synchronized(session) {
		wfsession = (WFSession)pageContext.getAttribute( bookmarkBeanVar, PageContext.SESSION_SCOPE );
		if (wfsession == null ){
			specialbookmarkBeanVar = true;
				// Check for errors during Bean instantiation
			try {
				wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute(bookmarkBeanVar, wfsession, PageContext.SESSION_SCOPE);
		}
	}

            out.write("\r\n");
             request.getSession().setAttribute("UserName","UserName");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator)){
	strApplicationPath = strApplicationPath + File.separator;
}

ResourceBundle genRSB = null;
ResourceBundle errRSB = null;
String strLocale = "";

	// The bundles live on the session bean, so the locale chosen by a session's first request
	// stays for the rest of that session.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	if(genRSB == null)
	{
		strLocale       =                request.getParameter("Locale");
		if(strLocale == null || strLocale.equalsIgnoreCase("")  || strLocale.equalsIgnoreCase("null"))
			strLocale       =                request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale      userLocale      =                null;
		// The first Accept-Language entry is taken and split at a hyphen, so de-AT,en gives
		// language de and country AT.
		StringTokenizer     st      =                new StringTokenizer(strLocale,",");

		if(st.hasMoreTokens()){
			strLocale       =                st.nextToken();
		}

		int     i               =                strLocale.indexOf("-");

		if( i == -1){
			userLocale      =                new Locale(strLocale,"");
		}else{
			userLocale      =                new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

		PropertyResourceBundle genRSB1 =                    (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1          =               (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// Every response uses the bundle's Encoding and is marked not cacheable, already expired.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_CAB_REGISTRATION"));
            out.write("</title>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            // The noframes body shows the bundle's FRAMES_UNSUPPORTED_BY_BROWSER text.
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n\t<frameset border=\"false\" frameBorder=\"0\" frameSpacing=\"0\" rows=\"65%,*\">\r\n\t\t<frame frameBorder=\"0\" name=\"unreg_top\" scrolling=\"no\" src=\"unregister_top.jsp\" resize>\r\n\t\t<frame frameBorder=\"0\" name=\"unreg_bottom\" scrolling=\"no\" src=\"/processmanager/general/blank.jsp\" resize>\r\n\t\t<noframes>\r\n\t\t<body bgcolor=\"#0f0f0f\">");
            out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
            out.write("</body>\r\n\t\t</noframes>\r\n\t</frameset>\r\n</html>");
        } catch (Throwable t) {
            // Clears any buffered output before forwarding the exception.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Always releases the page context, whether the page completed or failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
