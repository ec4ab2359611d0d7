/*
 * Renders the header frame of the process-load frameset. After the same session and
 * resource-bundle setup as the frameset page, it writes a table with the logo, a help link for the
 * process-load help page, the page title and the escaped process name from the request. Text,
 * alignment, image paths and charset all come from the general bundle stored in the WFSession. The
 * frame therefore relies on that session object, which is created here if this frame is requested
 * on its own. The page also declares an allWindows script array and an onunload handler that calls
 * closeWindows.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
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

public class process_0005fload_0005ftop extends HttpJspBase {

    /**
     * Static flag shared by every instance; with the check in _jspService it lets later requests
     * skip _jspx_init.
     */
    private static boolean jspxInited = false;
  public final void _jspx_init() throws JspException { 
  }

  // Escapes HTML special characters; null stays null.
  private static String escapeHtml(String text) {
    if (text == null) return null;
    // Replacement order matters: if the ampersand came last, the "&lt;" produced for "<" would
    // become "&amp;lt;" and show literally in the page.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value=null;
    try {
      // Checked before and inside the lock so only the first requests synchronize.
      if (!jspxInited) { synchronized(this) { if (!jspxInited) { _jspx_init(); jspxInited = true;} } }
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The 8192-character buffer with autoflush keeps early output uncommitted, so the content
      // type and cache headers set below still apply; uncaught throwables go to the named error
      // page.
      pageContext = jspxFactory.getPageContext(this, request, response,
                  "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
WFSession wfsession=null;
boolean specialWfsession=false;
// Locking on the session stops concurrent frame requests from one session from each creating a
// WFSession.
synchronized (session) {
	 wfsession =(com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
	if ( wfsession == null ){
		specialWfsession=true;
		try {
			wfsession= (com.garlevel.wfmonitor.session.WFSession)java.beans.Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch( ClassNotFoundException exc ) {
			// Either failure propagates to the outer catch and ends at the error page.
			throw new InstantiationException( exc.getMessage() );       }catch( Exception exc ) {throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",exc );
		}
	// Session scope shares this object, and the bundles it holds, with the frameset and center
	// pages.
	pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}
      out.write("\r\n");
 	request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath=strApplicationPath+File.separator;
	}
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
    String strLocale="";
	
	// Bundles are loaded only when the WFSession has none yet, so the first page of the session
	// fixes the locale.
	if(genRSB == null)
	{
		strLocale=request.getParameter("Locale");
        // A Locale parameter that is missing, empty or "null" in any case is replaced by the
        // Accept-Language header.
        strLocale=(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language");
        // Unlike the frameset page, with neither parameter nor header the string becomes empty:
        // the tokenizer yields nothing, no dash is found, and Locale("","") is used, the root
        // locale.
        if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		StringTokenizer st= new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		// A dash splits language from country: "pt-BR" has the dash at index 2 and gives
		// Locale("pt","BR"), while "de" gives Locale("de","").
		int i = strLocale.indexOf("-");
		if(i==-1)
			userLocale=new Locale(strLocale,"");
		else
			userLocale=new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		
		// Both bundles share the locale; a missing bundle, a failed cast or a missing key throws
		// and reaches the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
		 wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// The bundle's Encoding value decodes request parameters and replaces the ISO-8859-1 charset
	// set earlier.
	String strEncoding=genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
    // Together these headers ask browsers and proxies not to store or reuse the frame.
    response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma", "no-cache");
    response.setDateHeader ("Expires", 0);
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_PROCESS_LOAD") );
      out.write("</title>\r\n<link href=\"");
      out.print( "/omniflow/");
      out.print(genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"");
      out.print( "/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"");
      out.print( "/omniflow/");
      // The help URL is built in the browser from the fixed prefix, a PATH script variable
      // expected from the included scripts, and the help page name; HelpClick's result is kept in
      // w.
      out.write("scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"");
      out.print( "/omniflow/");
      // The onunload handler calls closeWindows before the frame is left.
      out.write("\" + PATH+ \"help/webhelp/Process_Load.htm\");\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td colspan=\"2\" ><img src=\"");
      out.print( "/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n\t<td height=\"57\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" colspan=\"2\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\"><img src=\"");
      out.print( "/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr><td class=\"EWSubHeader\" colspan=\"4\" width=\"100%\">");
      out.print(genRSB.getString("TITLE_PROCESS_LOAD"));
      out.write("</td></tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"3\"><span class=\"EWLabel\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("PROCESS_NAME_COLON"));
      out.write("&nbsp;&nbsp;</span><span class=\"EWLabelBlue\">");
      // The raw ProcessName parameter is escaped here, so a name containing markup is shown as
      // text rather than parsed.
      out.print(escapeHtml(request.getParameter("ProcessName")));
      out.write("</span></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" colspan=\"4\" height=10 class=\"EWLabel1\"></td></tr>\r\n</table>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Drops any partly written header so the error page output is not mixed with it.
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context goes back to the factory on every path, even after an error.
      if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }
}
