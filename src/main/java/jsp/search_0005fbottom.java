/*
 * Renders the bottom button strip of a search window, with a Search button that calls
 * executeQuery() and a Close button that closes the top window. Before rendering, it looks up or
 * creates the shared WFSession bean in the session and fills its general and error bundles from
 * the request's locale if they are missing. It then switches the request and response to the
 * bundle's Encoding and turns off caching. Labels, text direction, alignment and the stylesheet
 * path all come from that general bundle, and any throwable is passed to /general/errorpage.jsp.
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

public class search_0005fbottom extends HttpJspBase {

    public search_0005fbottom( ) {
    }

    /**
     * Static, so the one-time initialisation below runs once per class, not per instance.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for output inside an HTML attribute; null stays null
    private static String escapeHtml(String s) {
        if (s == null) return null;
        // The ampersand is replaced first so the & of entities added by later replacements is not
        // escaped again; "<" becomes "&lt;", not "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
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
            // Double-checked: the unlocked test avoids synchronising on every request, and the
            // locked test keeps _jspx_init from running twice.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional charset; it is overwritten below once the bundle's Encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Error page, session required, 8192-byte buffer and autoflush. The buffer is what
            // allows the catch block to clear half-written output.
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

	boolean special$wfsession = false;

	/*  Begin create/lookup synchronized block
	-Make sure that a synchronized section guards the creation/lookup of the bean
	-Possibly create the bean; Do NOT invoke any methods on the bean from this block
	 */

	synchronized(session){

	// If the bean has scope "session", then lookup as an attribute
	// of session
	wfsession= (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);

	// If there is no bean, create one; store as an attribute of
	// session
	if (wfsession == null){
		special$wfsession = true;

		try {
			// Uses this page's class loader. ClassNotFoundException becomes
			// InstantiationException, and anything else is wrapped in ServletException.
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession" );
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession,PageContext.SESSION_SCOPE);
	}	// end: bean creation

	/*End of create/lookup synchronized block*/

	} //end: synchronized (session)

    out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	// Appends a separator when absent, e.g. "/srv/app" becomes "/srv/app/".
	String strApplicationPath  = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;

	 ResourceBundle genRSB = wfsession.getRSB();

	 ResourceBundle errRSB = wfsession.getErrRSB();

	 String strLocale ="";

	// Locale resolution runs only while the session bean has no general bundle; afterwards every
	// page reuses the stored bundles.
	if (genRSB == null)
	{
		strLocale = request.getParameter("Locale");

		// Keeps the Locale parameter unless it is null, empty or "null" in any case; otherwise it
		// falls back to the Accept-Language header, then to "".
		strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale userLocale = null;
        // if getHeader returns string like "en-US,en;q=0.8", then considering only first locale
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()){
			strLocale = (String)st.nextToken();
		}

		// The split happens at the first hyphen only. "de-AT" gives Locale("de","AT"),
		// "zh-Hant-TW" gives Locale("zh","Hant-TW"), and "fr" gives Locale("fr","").
		int i = strLocale.indexOf("-");
		if(i == -1){
			userLocale = new Locale(strLocale,"");
		}else{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

		// Both casts require properties-file bundles; a class-based bundle would fail here.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		// Read back from the bean so later code uses exactly what the session stores.
		genRSB = wfsession.getRSB();

		errRSB =  wfsession.getErrRSB();

		WFUtility.setEncoding(genRSB.getString("Encoding"));

	}

	// The pmgen bundle must contain Encoding; a missing key throws MissingResourceException and is
	// routed to the error page.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader("Expires", 0); //Prevents caching at the proxy server
      // The ENCODING script is emitted before the html element, so it reaches the browser ahead of
      // the markup.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      // HTML_DIR from the bundle is the page's text direction, printed without quotes.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      // The bundle's Path value is a prefix for the stylesheet and pmconstants.js; the other two
      // scripts use fixed paths.
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_SEARCH"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/search.js\"></script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" class=\"EWTableBack\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td align=\"");
      // Alignment comes from the bundle's CENTER key, so it can differ by locale.
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("TITLE_SEARCH"));
      // executeQuery is not defined on this page, so it must come from one of the scripts loaded
      // in the head.
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"executeQuery();return false;\">&nbsp;&nbsp;<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // window.top.close() closes the outermost window, not only this frame.
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n  </tr>\r\n</table>\r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Clears buffered output only if the writer is buffered, then hands the throwable to
            // the error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Always releases the page context, whether the page succeeded or failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
