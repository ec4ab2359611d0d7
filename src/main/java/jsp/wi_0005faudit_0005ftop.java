/*
 * Renders the top frame of the work-item history view: a toolbar of localized icon links for
 * showing linked process instances, saving, printing the bottom frame and opening help, plus a
 * hidden form that posts to saveworkitemreport.jsp. It does the same session setup as the
 * frameset. It finds or creates the session-scoped WFSession. When that session has no general
 * bundle yet, it picks a locale from the Locale parameter or the Accept-Language header and loads
 * the pmgen and pmerrorCodes bundles. The parameters RegistrationNumber, LastActionDateTime and
 * HistoryBatchOption are written into script variables, and RegistrationNumber also into the form.
 * Errors clear the buffer and go to the configured error page.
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

public class wi_0005faudit_0005ftop extends HttpJspBase {

    public wi_0005faudit_0005ftop( ) {
    }

    /**
     * One static flag shared by all instances of this page; it guards only the empty _jspx_init.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for output inside an HTML attribute; null stays null
    private static String escapeHtml(String s) {
        if (s == null) return null;
        // Ampersands are replaced first so the entities added by later replacements are not
        // escaped again; for example x & "y" becomes x &amp; &quot;y&quot;.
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
            if (!_jspx_inited) {
                // Re-testing the flag under the lock keeps a waiting thread from running
                // initialisation again.
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a session, an 8192-character auto-flushing buffer, and
            // /general/errorpage.jsp as the forward target of handlePageException.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

    // Holding the session's lock during lookup and creation means concurrent requests of one
    // session share a single WFSession.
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
			// Creates the bean through this page's class loader, from a serialized instance if one
			// is stored under the class name, otherwise by its no-argument constructor.
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession" );
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		// Later requests in this session find the stored bean at the lookup above, along with its
		// cached bundles.
		pageContext.setAttribute("wfsession", wfsession,PageContext.SESSION_SCOPE);
	}	// end: bean creation

	/*End of create/lookup synchronized block*/

	} //end: synchronized (session)

    out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	String strApplicationPath  = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;

	 ResourceBundle genRSB = wfsession.getRSB();

	 ResourceBundle errRSB = wfsession.getErrRSB();

	 String strLocale ="";

	// Only a session with no general bundle resolves a locale here, so the first request's choice
	// holds for the whole session.
	if (genRSB == null)
	{
		strLocale = request.getParameter("Locale");

		// Falls back to Accept-Language when the parameter is absent, empty or the text null in
		// any letter case; with neither present, the empty string is used.
		strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale userLocale = null;
        // if getHeader returns string like "en-US,en;q=0.8", then considering only first locale
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()){
			strLocale = (String)st.nextToken();
		}

		// Splits at the first dash: "de-AT" gives Locale("de","AT"), while "de" gives
		// Locale("de","").
		int i = strLocale.indexOf("-");
		if(i == -1){
			userLocale = new Locale(strLocale,"");
		}else{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

		// A missing pmgen or pmerrorCodes bundle raises MissingResourceException, which reaches
		// handlePageException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();

		errRSB =  wfsession.getErrRSB();

		WFUtility.setEncoding(genRSB.getString("Encoding"));

	}

	// The bundle's Encoding sets request decoding and the response charset on every request,
	// replacing the ISO-8859-1 type set at the start.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader("Expires", 0); //Prevents caching at the proxy server
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      // The dir attribute, the Path prefix for the stylesheet, scripts and images, and each label
      // come from the session's general bundle, so the loaded locale decides them.
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_WORKITEM_HISTORY") );
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/workitem_view.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar RegistrationNumber = '");
      // Each parameter passes through WFUtility.encode before landing inside a single-quoted
      // script string; the hidden form field below uses escapeHtml instead.
      out.print( WFUtility.encode(request.getParameter("RegistrationNumber") ));
      out.write("';\r\nvar LastActionDateTime = '");
      out.print( WFUtility.encode(request.getParameter("LastActionDateTime") ));
      out.write("';\r\nvar HistoryBatchOption = '");
      out.print( WFUtility.encode(request.getParameter("HistoryBatchOption") ));
      // HelpOnClick appends the help page to "/omniflow/" plus the PATH script value and passes
      // the URL to HelpClick; closing the frame runs closeWindows through onunload.
      out.write("';\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Workitem_History.htm\");\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload='closeWindows();return false;'>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"40%\" height=\"58\"><img src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\"\r\n    height=\"50\"></td>\r\n    <td width=\"60%\" height=\"58\"><div align=\"");
      // Alignment comes from the bundle keys RIGHT and CENTER, so it follows the loaded locale.
      out.print( genRSB.getString("RIGHT") );
      out.write("\"><table border=\"0\" width=\"50%\">\r\n      <tr>\r\n\t\t<td width=\"20%\"><p align=\"");
      out.print(genRSB.getString("CENTER") );
      // The anchor's href is empty and it targets the bottom frame, but the image's handler calls
      // showLinked and returns false, which cancels the navigation.
      out.write("\"><a href=\"\" target=\"wi_bottomfrm\"><img\r\n        src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/icon_link.gif\" width=\"65\" height=\"57\" alt=\"");
      out.print( genRSB.getString("SHOW_LINKED_PROCESS_INSTANCE"));
      out.write("\"\r\n        border=\"0\" onclick=\"showLinked(); return false;\"></a></td>\r\n        <td width=\"20%\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><a href=\"#\" target=\"_self\"><img\r\n        src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/icon_save.gif\" width=\"65\" height=\"57\" alt=\"");
      out.print( genRSB.getString("SAVE"));
      // saveWIRep's handler does not return false, so the anchor's "#" href is still followed
      // after it runs.
      out.write("\"  border=\"0\" onclick=\"saveWIRep()\"></a></td>\r\n        <td width=\"20%\"><p align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><a href=\"#\" target=\"_self\"><img\r\n        src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/icon_print.gif\" width=\"65\" height=\"57\" alt=\"");
      out.print( genRSB.getString("PRINT"));
      // The bottom frame is focused before print() so that the printed document is that frame's
      // content rather than this toolbar.
      out.write("\" border=\"0\" onclick=\"window.top.frames['wi_bottomfrm'].focus(); window.top.frames['wi_bottomfrm'].print();return false;\"></a></td>\r\n\t<td height=\"57\" align=\"");
      out.print( genRSB.getString("RIGHT"));
      // Returning false keeps the browser from following the literal "Help" href after HelpOnClick
      // runs.
      out.write("\">\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print( genRSB.getString("HELP") );
      out.write("\" border=\"0\"></a>\r\n          </td>\r\n      </tr>\r\n    </table>\r\n    </div></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\">&nbsp; </td>\r\n  </tr>\r\n\r\n<form name=\"ProcessForm\" action=\"saveworkitemreport.jsp\" target=\"\" method=\"post\" >\r\n\t<input type=\"hidden\" name=\"RegistrationNumber\" value=\"");
      // Only RegistrationNumber is filled on the server, escaped for an attribute; the other three
      // hidden fields are written empty.
      out.print( escapeHtml(request.getParameter("RegistrationNumber")) );
      out.write("\">\r\n\t<input type=\"hidden\" name=\"LastActionDateTime\" value=\"\">\r\n\t<input type=\"hidden\" name=\"HistoryBatchOption\" value=\"\">\r\n\t<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n</form>\r\n\r\n</html>\r\n");
        } catch (Throwable t) {
            // Discards markup still buffered so a partial toolbar is not sent ahead of the error
            // page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releasing in finally returns the page context to the factory even if error handling
            // fails.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
