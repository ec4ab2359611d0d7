/*
 * Renders the result page after a password change attempt, as a servlet generated from a JSP. Each
 * request first finds or creates the WFSession bean for the session, loads the locale-specific
 * message bundles into it when it has none yet, and takes the page encoding from the general
 * bundle. It then reads the Success, Login and Message parameters to choose a message and either a
 * follow-up link or a Close button, and writes the HTML. Any throwable goes to the configured
 * error page, and the page context is released on every path.
 */
package jsp;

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

/**
 * Only the static init flag is kept across requests; all other state lives in the session bean or
 * in locals of _jspService.
 */
public class trychangepass extends HttpJspBase {

    /**
     * Set by the guarded block at the start of _jspService so that _jspx_init is not run again on
     * later requests.
     */
    private static boolean _jspx_inited = false;

    /**
     * The one-time initialization hook has an empty body, so the guarded block only flips the
     * flag.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes text for safe output inside HTML content and attribute values.
    private static String escapeHtml(String text) {
        // Null is returned as is rather than raising an error.
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Replaces the five characters that can end a text run or a quoted attribute; for
            // example a<b"c becomes a&lt;b&quot;c, and every other character, non-ASCII ones
            // included, is copied unchanged.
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

    public void _jspService(HttpServletRequest request,
                             HttpServletResponse response)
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
            // The unlocked check skips the lock on later requests, and the check inside the lock
            // stops two first requests from both running _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // A provisional content type is set before the page context obtains the writer; it is
            // set again further down once the bundle encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments ask for a session, an 8192-character output buffer with autoflush, and
            // /general/errorpage.jsp as the target of handlePageException.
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
            boolean _jspx_specialWfsession = false;
            // Locking on the session stops two concurrent requests of one session from each
            // creating and storing a separate bean, so every later request sees the same bean and
            // the bundles cached in it.
            synchronized (session) {
                wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialWfsession = true;
                    try {
                        wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        // A missing bean class is rethrown as InstantiationException; like any
                        // other failure here it reaches the final catch and the error page.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }

            out.write("\r\n");


            request.getSession().setAttribute("UserName", "UserName");
            // Makes sure the real path ends in the platform separator, e.g. /srv/app becomes
            // /srv/app/ on Unix.
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
            if (strApplicationPath.endsWith(File.separator) == false) {
                strApplicationPath = strApplicationPath + File.separator;
            }


            // Bundles are cached on the session bean, so locale resolution runs only while the
            // session has none; after that a Locale parameter has no effect.
            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();

            String strLocale = "";

            if (genRSB == null) {
                // Locale sources in order: the Locale parameter, then the Accept-Language header,
                // then the JVM default language; empty text and the text "null" count as absent.
                strLocale = request.getParameter("Locale");

                if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) {
                    strLocale = request.getHeader("Accept-Language");
                    if (strLocale == null) {
                        strLocale = Locale.getDefault().getLanguage();
                    }
                }
                Locale userLocale = null;
                // Only the first comma-separated entry is kept, and a hyphen splits language from
                // country: "en-US,fr;q=0.8" yields "en-US" and Locale("en","US"), while "fr"
                // yields Locale("fr","").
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


                // getBundle falls back through less specific locales to the base pmgen bundle and
                // throws MissingResourceException if none exists; the cast expects a
                // properties-file bundle.
                PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
                wfsession.setRSB(genBundle);

                PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
                wfsession.setErrRSB(errBundle);
                // Reads back through the bean so the locals hold what the session now caches;
                // WFUtility gets the encoding only on this first-load path.
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }
            // Each request takes the encoding from the bundle and applies it to request decoding,
            // the response content type and the ENCODING script variable written below.
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);

            response.setContentType("text/html;charset=" + strEncoding);
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");

            response.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            String strLogin, sChnPassStatus, hRefMessage, hRefUrl, strMessage;
            // Login and Success default to "N" when absent, empty or the text "null"; only the
            // exact value "Y" counts as yes.
            strLogin = request.getParameter("Login");
            if (strLogin == null || strLogin.equals("") || strLogin.equalsIgnoreCase("null")) {
                strLogin = "N";
            }

            sChnPassStatus = request.getParameter("Success");
            if (sChnPassStatus == null || sChnPassStatus.equalsIgnoreCase("null") || sChnPassStatus.equals("")) {
                sChnPassStatus = "N";
            }
            hRefMessage = "";
            hRefUrl = "";
            strMessage = "";
            // Success path: the message comes from the bundle, and a login link is prepared only
            // when Login is Y, carrying the user name from the session bean URL-encoded by
            // WFUtility.encode.
            if (sChnPassStatus.equals("Y")) {
                strMessage = genRSB.getString("PASSWORD_CHANGE_SUCCESS");

                if (strLogin.equals("Y")) {
                    hRefMessage = genRSB.getString("CLICK_HERE");
                    if (strLogin.equals("Y")) {
                        hRefUrl = "/processmanager/login/login.jsp?UserName=" + WFUtility.encode(wfsession.getUserName());
                    }
                }
            } else {
                // Failure path: a try-again link back to changepass.jsp keeps the Login flag; a
                // caller-supplied Message is HTML-escaped, while the bundle fallback is used as
                // is.
                hRefMessage = genRSB.getString("STR_TRY_AGAIN");
                hRefUrl = "changepass.jsp?Login=" + escapeHtml(strLogin);
                strMessage = request.getParameter("Message");
                if (strMessage == null || strMessage.equalsIgnoreCase("null") || strMessage.equalsIgnoreCase("")) {
                    strMessage = genRSB.getString("STR_INVALID_PASSWD");
                } else {
                    strMessage = escapeHtml(strMessage);
                }
            }

            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_CHANGE_PASSWD"));
            out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n<body marginheight=\"0\" marginwidth=\"0\" topmargin=\"0\" leftmargin=\"0\">\r\n<form>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr><td width=\"100%\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" align=\"");
            out.print(genRSB.getString("BOTTOM"));
            out.write("\"></td></tr>\r\n  <tr><td width=\"100%\" colspan=\"2\"><hr class=\"EWHLine\"></td></tr>\r\n  <tr><td width=\"90%\" colspan=\"2\"></td></tr>\r\n</table>\r\n<p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">&nbsp; </p>\r\n<p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">&nbsp; </p>\r\n<p class=\"EWErrorMessage\">");
            // The message is printed raw here, so any request-derived text must already have been
            // escaped above.
            out.print(strMessage);
            out.write(" &nbsp;&nbsp;\r\n<p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">&nbsp; </p>\r\n");
            // The link paragraph appears on failure or when Login is Y; only a success with Login
            // not Y gets the Close button, e.g. Success=Y&Login=N shows the button and leaves
            // hRefUrl empty and unused.
            if (strLogin.equals("Y") || !sChnPassStatus.equals("Y")) {
                out.write("\r\n<p align=\"");
                out.print(genRSB.getString("CENTER"));
                out.write("\" class=\"EWMessage\"><b>");
                out.print(genRSB.getString("OPEN_SQ_BRACKET"));
                out.write("</b> <a href=\"");
                out.print(hRefUrl);
                out.write("\" name=\"logonLink\" class=\"EWEnabledLink\">");
                out.print(hRefMessage);
                out.write("</a><b>");
                out.print(genRSB.getString("CLOSE_SQ_BRACKET"));
                out.write("</b></p>\r\n");
            } else {
                out.write("\r\n\t\t<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n\t\t<tr><td width=\"100%\" align=\"");
                out.print(genRSB.getString("CENTER"));
                out.write("\">\r\n\t\t<input type=\"button\" value=\"   ");
                out.print(genRSB.getString("BUTTON_CLOSE"));
                out.write("   \" name=\"B1\"  class=\"EWButton\" onclick=\"window.close();\" title=\"");
                out.print(genRSB.getString("BUTTON_CLOSE"));
                out.write("\"></td></tr>\r\n\t\t</table>\r\n");
            }
            out.write("\r\n</form>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards buffered, unsent output so the error page does not follow a partial page; a
            // zero-size buffer has nothing to clear.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs after success and failure alike and returns the page context to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
