/*
 * Renders the bottom strip of the manage-process frames. The strip is a one-row table with two
 * queue options. They appear either as plain disabled labels or as links that call addToQueue in
 * the sibling frame named manageprocess_centerfrm. Each request first finds or creates the
 * per-session WFSession bean, which caches the general and error-code resource bundles; these are
 * loaded once per session from the Locale parameter or the browser's Accept-Language header. The
 * bundle's Encoding entry then sets the request and response encodings, and each label, direction
 * and alignment value is read from the general bundle.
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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class manageprocess_0005fbottom extends HttpJspBase {


    /**
     * Static, so it is shared by every instance; once set, later requests skip the synchronized
     * block.
     */
    private static boolean _jspx_inited = false;

    /**
     * Does nothing; it is the hook run once by the guarded block in _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        javax.servlet.jsp.JspWriter out = null;
        Object page = this;
        java.lang.String _value=null;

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
            // Provisional content type; it is replaced below once the session's bundle supplies
            // the real encoding, which works because output is still buffered.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests an error page of /general/errorpage.jsp, a session, an 8192-byte buffer and
            // auto-flush, so the session used below already exists.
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
            boolean _jspx_freshbean = false;
            // Locking the session makes lookup and creation one step, so two concurrent requests
            // in one session cannot each store a different WFSession.
            synchronized (session) {
                wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute(
                        "wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_freshbean = true;
                    try {
                        wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(
                                (getClass()).getClassLoader(),
                                "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        // This and the ServletException below escape to the outer catch, which
                        // forwards them to the error page.
                        throw new InstantiationException(
                                exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(
                                " Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",
                                exc);
                    }
                    pageContext.setAttribute("wfsession",
                            wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");

            String strLocale = "";

            request.getSession().setAttribute("UserName", "UserName");

            // absolute path to the root of the application directory
            String strApplicationPath = pageContext.getServletContext().getRealPath("/") ;
            if( !strApplicationPath.endsWith(File.separator) )
                strApplicationPath += File.separator;

            // resource bundles kept in the session
            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();

            // the following section is for internationalisation:
            // on first use the bundles are built from the requested or the browser's locale
            if(genRSB == null)
            {
                Locale userLocale = null;
                strLocale = request.getParameter("Locale");
                // A missing parameter, an empty one or the literal text "null" falls back to the
                // header.
                if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
                    // The default value is of the browser.
                    strLocale = request.getHeader("Accept-Language");
                if (strLocale == null) strLocale = "";

                // Only the first comma-separated tag is used, split at its first hyphen:
                // "en-US,fr;q=0.8" gives "en-US", hence Locale("en","US"), while "de" gives
                // Locale("de","").
                StringTokenizer st = new StringTokenizer(strLocale, ",");
                if(st.hasMoreTokens())
                    strLocale = st.nextToken();
                int i = strLocale.indexOf("-") ;
                if(i == -1)
                    //language without country
                    userLocale = new Locale(strLocale, "");
                else
                    userLocale = new Locale(strLocale.substring(0, i),
                                            strLocale.substring(i + 1));

                // The casts assume both bundles are property bundles; getBundle throws
                // MissingResourceException when no pmgen or pmerrorCodes bundle exists, which
                // reaches the error page.
                PropertyResourceBundle genRSB1 =
                        (PropertyResourceBundle) ResourceBundle.getBundle
                        ("pmgen", userLocale);
                wfsession.setRSB(genRSB1);
                PropertyResourceBundle errRSB1 =
                        (PropertyResourceBundle) ResourceBundle.getBundle
                        ("pmerrorCodes", userLocale);
                wfsession.setErrRSB(errRSB1);
                // Re-read from the session so the local variables hold what was stored.
                genRSB = wfsession.getRSB();
                errRSB =wfsession.getErrRSB();
                // Runs once per session, when the bundles are first built.
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }

            // The general bundle must define Encoding; it is read on every request because the
            // content type set earlier assumed ISO-8859-1.
            String strEncoding = genRSB.getString("Encoding");

            // sets the encoding of this request object before any further processing
            request.setCharacterEncoding(strEncoding);

            // sets the Content type of the response to be sent to the browser
            response.setContentType("text/html;charset=" + strEncoding);

            // The following 3 lines ensure that the browser does not cache this page
            response.setHeader( "Cache-Control", "no-store" );
            response.setHeader( "Pragma", "no-cache" );
            response.setDateHeader("Expires", 0);
            // Exposes the encoding to page scripts as the global ENCODING.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
            out.write("\r\n");


            String strDisabled = null;
            strDisabled = request.getParameter("Disable");
            // Only a case-insensitive "Y" disables the options; null or any other value becomes
            // "N", so the later comparison never sees null.
            if(strDisabled != null && strDisabled.equalsIgnoreCase("Y")){
                strDisabled = "Y";
            }else{
                strDisabled = "N";
            }

            out.write("\r\n<html dir=");
            out.print( genRSB.getString("HTML_DIR") );
            // The Path entry is a directory prefix for the stylesheet and the constants script.
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print( genRSB.getString("Path") );
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print( genRSB.getString("Path") );
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=");
            out.print( genRSB.getString("CENTER") );
            out.write(" valign=");
            out.print( genRSB.getString("BOTTOM") );
            out.write(">\r\n  <tr>\r\n  ");
            // Disabled: both options are plain cells with the disabled style and no handler.
            if(strDisabled.equalsIgnoreCase("Y")){
            out.write("\r\n    <td width=\"50%\" class=\"EWDisabledOption\" align=\"");
            out.print( genRSB.getString("CENTER") );
            out.write("\">");
            out.print( genRSB.getString("ADD_TO_EXISTING_QUEUE") );
            out.write("</td>\r\n    <td width=\"50%\" class=\"EWDisabledOption\" align=\"");
            out.print( genRSB.getString("CENTER") );
            out.write("\">");
            out.print( genRSB.getString("ADD_TO_NEW_QUEUE") );
            out.write("</td>\r\n\t");
            }else{
            // Enabled: each link calls addToQueue in the manageprocess_centerfrm frame with
            // 'Existing' or 'New', then returns false so the "#" link does not navigate.
            out.write("\r\n\t<td width=\"50%\" class=\"EWTableContents\" align=\"");
            out.print( genRSB.getString("CENTER") );
            out.write("\"><a href=\"#\" class=\"EWEnabledLink\"\r\n    onclick=\"window.parent.frames['manageprocess_centerfrm'].addToQueue('Existing');return false;\">");
            out.print( genRSB.getString("ADD_TO_EXISTING_QUEUE") );
            out.write("</a></td>\r\n    <td width=\"50%\" class=\"EWTableContents\" align=\"");
            out.print( genRSB.getString("CENTER") );
            out.write("\"><a href=\"#\" class=\"EWEnabledLink\"\r\n    onclick=\"window.parent.frames['manageprocess_centerfrm'].addToQueue('New');return false;\">");
            out.print( genRSB.getString("ADD_TO_NEW_QUEUE") );
            out.write("</a></td>\r\n");
            }
            out.write("\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Clears only unflushed output, so a failure after a flush can leave partial markup
            // ahead of the error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(t);
        } finally {
            // Runs on success and failure alike, so the page context and its writer go back to the
            // factory.
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }
}
