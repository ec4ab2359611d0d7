/*
 * Renders the header frame of a queue-load page. It first finds or creates a session-scoped
 * WFSession bean. On a session's first visit it picks a locale from a request parameter or the
 * Accept-Language header and loads the "pmgen" and "pmerrorCodes" bundles into that bean. It then
 * writes HTML whose labels, paths and text direction come from the general bundle, with the
 * bundle's Encoding entry setting the character set. The QueueName parameter is shown after
 * passing through escapeHtml, and any throwable goes to the page context, which was given
 * /general/errorpage.jsp as its error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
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

public class queue_0005fload_0005ftop extends HttpJspBase {


    /**
     * Static flag for the one-time _jspx_init call in _jspService, so it is shared by every
     * instance of this page class.
     */
    private static boolean jspInited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes HTML special characters so request values cannot inject markup
    private static String escapeHtml(String s) {
        // A null input comes back as null. For example, "a<b" becomes "a&lt;b" and "it's" becomes
        // "it&#39;s"; all other characters are copied unchanged.
        if (s == null) return s;
        // The starting capacity is the input length, and the buffer grows when entities make the
        // output longer.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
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

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try {
            // The second check inside the lock keeps a thread that waited on the lock from running
            // _jspx_init again.
            if (jspInited == false) {
                synchronized (this) {
                    if (jspInited == false) {
                        _jspx_init();
                        jspInited = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            // This is a provisional content type, replaced further down once the bundle's Encoding
            // value is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments are the error page URL, that a session is needed, an 8192-character
            // output buffer and auto-flush on.
            pageContext = factory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

                        
			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");
			WFSession wfsession=null;
			boolean specialWfsession =  false;
			// Locking the session means two concurrent requests cannot each create a bean and
			// overwrite each other's session attribute.
			synchronized(session){
			
			wfsession = (WFSession)pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE);
			if (wfsession == null){
				specialWfsession = true;
				try {
					wfsession =
						 (WFSession) java.beans.Beans.instantiate(
						this.getClass().getClassLoader(),
						"com.garlevel.wfmonitor.session.WFSession");
				} catch (ClassNotFoundException exc) {
					 // Neither this exception nor the ServletException below escapes directly; the
					 // outer catch hands both to the page context.
					 throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					 throw new ServletException(
					" Cannot create bean of class "
					 + "com.garlevel.wfmonitor.session.WFSession", exc);
				} 
				pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE);
			}
			}
			out.write("\r\n");
						
			request.getSession().setAttribute("UserName", "UserName") ;
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			// Adds a trailing separator if missing, so "/app" becomes "/app/" on a system whose
			// separator is "/".
			if(!(strApplicationPath.endsWith(File.separator)))
				strApplicationPath = strApplicationPath + File.separator;
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
			String strLocale = "";

			// Bundles are loaded only when the session bean has none, so the locale is fixed on
			// the first request of each session.
			if(genRSB == null){	
				strLocale = request.getParameter("Locale");
				// A missing, empty or literal "null" Locale parameter falls back to the
				// Accept-Language header.
				strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale;
				// This is null when the request sent no Accept-Language header, leaving the JVM
				// default language.
				if(strLocale == null)
					strLocale = Locale.getDefault().getLanguage();

				Locale userLocale = null;
				// only the first language of a comma-separated list is used
				java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
				if(st.hasMoreTokens()){
				  strLocale = st.nextToken();
				 }
				int i = strLocale.indexOf("-");
				if(i ==-1)
					userLocale = new Locale(strLocale,"");
				else
					userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
				// The casts need properties-file bundles. A missing bundle throws
				// MissingResourceException, which ends in the outer catch.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				// Passes the bundle's encoding on to the shared utility class as well as storing
				// the bundles in the session bean.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			// Replaces the provisional ISO-8859-1 content type with the encoding named in the
			// bundle.
			response.setContentType("text/html;charset="+ strEncoding );

			// These three headers stop caching for HTTP/1.1 clients, for HTTP/1.0 ones, and by
			// setting the expiry to epoch time 0.
			response.setHeader("Cache-Control","no-store");
			response.setHeader("Pragma","no-cache");
			response.setDateHeader ("Expires", 0);
			// Exposes the encoding to client-side scripts as the global ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n\r\n<head>\r\n<title>");
			out.print(genRSB.getString("QUEUE_LOAD"));
			out.write("</title>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Queue_Load.htm\");\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td colspan=\"3\" width=\"90%\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/logo.gif\" width=\"125\"\r\n    alt=\"");
			out.print(genRSB.getString("LOGO_GIF"));
			out.write("\"></td>\r\n\t<td width=\"10%\" align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/help.gif\"  alt=\"");
			out.print(genRSB.getString("HELP"));
			out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"4\" width=\"100%\" >");
			out.print(genRSB.getString("QUEUE_LOAD"));
			out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"3\"><span class=\"EWLabel\">");
			out.print(genRSB.getString("QUEUE_NAME_COLON"));
			out.write("&nbsp;&nbsp;</span>\r\n\t<span class=\"EWLabelBlue\">");
			// The escaping keeps the request value from adding markup to the page. An absent
			// parameter prints the text "null".
			out.print(escapeHtml(request.getParameter("QueueName")));
			out.write("</span>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"4\" height=10 class=\"EWLabel1\"></td>\r\n  </tr>\r\n</table>\r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Drops any partly written page so the error output does not follow half a page, but
            // only when output is buffered.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // This runs on success and on failure, so the page context obtained from the factory
            // is always given back.
            if (factory != null) factory.releasePageContext(pageContext);
        }
    }
}
