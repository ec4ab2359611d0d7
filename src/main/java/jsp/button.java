/*
 * Renders a small HTML strip with two localized buttons: Save calls saveTATime in a sibling frame
 * named "middle", and Close closes the parent window. Each request first gets or creates the
 * session-scoped WFSession bean while holding a lock on the HTTP session. If that bean has no
 * general resource bundle yet, the code picks a locale from the "Locale" parameter or the
 * Accept-Language header and loads the "pmgen" and "pmerrorCodes" bundles into it. The general
 * bundle's "Encoding" entry then sets the request and response character sets before any markup is
 * written. Any Throwable goes to the page context, which forwards to the configured error page.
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
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class button extends HttpJspBase
{

    /**
     * Static, so one flag covers every instance of this class; it becomes true once the one-time
     * init has run.
     */
    private static boolean _jspx_inited = false;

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
        String _value = null;
        try {


            // Checked twice so _jspx_init runs at most once even when requests arrive together:
            // another thread may finish init while this one waits for the lock.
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
            // Binds "/general/errorpage.jsp" as the error page, asks for a session (true), and
            // uses an 8192-character buffer with autoflush; all later output goes through this
            // context's writer.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write('\r');
            out.write('\n');
            out.write('\r');
            out.write('\n');
            out.write('\r');
            out.write('\n');

            WFSession wfsession = null;
            boolean _jspx_specialwfsession = false;
            // The lock keeps two concurrent requests from one user from each creating and storing
            // their own WFSession.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialwfsession = true;
                    try {
                        wfsession = (WFSession) Beans.instantiate(
                                getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch(ClassNotFoundException exc) {
                        // A missing class becomes an InstantiationException and any other failure
                        // a ServletException; both reach the catch at the end and so the error
                        // page.
                        throw new InstantiationException(exc.getMessage());
                    } catch(Exception exc) {
                        throw new ServletException("" + " Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write('\r');
            out.write('\n');

		request.getSession().setAttribute( "UserName", "UserName" );
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if ( !(strApplicationPath.endsWith(File.separator)) )
			strApplicationPath += File.separator;
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strLocale = "";

		// Bundles are loaded once per session: a non-null general bundle means an earlier page
		// already chose the locale, so a Locale parameter sent later is ignored.
		if ( genRSB == null )
		{
			strLocale = request.getParameter("Locale");
			// The literal text "null" is treated like a missing or empty parameter.
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
			Locale userLocale = null;
			// Only the first comma-separated entry is kept: "fr-CA,fr" gives "fr-CA". An empty
			// string has no tokens and stays empty.
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens())
			{
					strLocale = st.nextToken();
			}
			// Text before the first hyphen becomes the language and the rest the country: "fr-CA"
			// gives Locale("fr","CA"), while "en" gives Locale("en","").
			int i = strLocale.indexOf("-");
			if (i==-1)
			{
				userLocale  = new Locale(strLocale,"");
			}
			else
			{
				String strLanguage = strLocale.substring(0,i);
				String strRegion = strLocale.substring(i+1);
				userLocale  = new Locale(strLanguage,strRegion);
			}

			// getBundle falls back to less specific locales and then the base bundle, and throws
			// MissingResourceException when none exists; the cast requires properties-file
			// bundles.
			PropertyResourceBundle genRSB1 = ( PropertyResourceBundle ) ResourceBundle.getBundle( "pmgen", userLocale );
			wfsession.setRSB( genRSB1 );
			PropertyResourceBundle errRSB1 = ( PropertyResourceBundle ) ResourceBundle.getBundle( "pmerrorCodes", userLocale );
			wfsession.setErrRSB( errRSB1 );
			// Read back from the session so the locals hold exactly what the session now stores.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			WFUtility.setEncoding( genRSB.getString( "Encoding" ) );
		}
		
		String strEncoding = "";
		// Runs for both a fresh and a cached bundle, so every response uses the session's
		// encoding.
		strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
        	// Replaces the ISO-8859-1 content type set before the page context was created.
        	response.setContentType("text/html;charset="+strEncoding);

		//HTTP 1.1
		response.setHeader("Cache-Control", "no-store");
		//HTTP 1.0
		response.setHeader("Pragma", "no-cache");
		//Prevents caching at the proxy server
		response.setDateHeader("Expires", 0);

            // Exposes the encoding to client scripts as the global ENCODING, ahead of the html
            // element.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<title>");
            out.print(genRSB.getString("DEFINE_TURNAROUND_TIME"));
            out.write("</title>\r\n</head>\r\n<body topmargin=\"0\">\r\n<p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_SAVE"));
            out.write("\" onclick=\"window.parent.frames['middle'].saveTATime(); return false;\" name=\"B1\" class=\"EWButton\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n<input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            out.write("\" onclick=\"window.parent.close(); return false;\" name=\"B2\" class=\"EWButton\"></p>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards buffered output so the error page is not appended to partial markup;
            // handlePageException then forwards to the error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Returns the page context to the factory on success and on failure.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
