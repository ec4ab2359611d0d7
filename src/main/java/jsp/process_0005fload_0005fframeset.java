/*
 * Serves the outer frameset for loading a process. It finds or creates the per-session WFSession
 * and makes sure its general and error-code resource bundles are loaded for the user's locale. It
 * then writes an HTML page whose four frames point at the top and center pages, passing the
 * process name, process definition id and a shared rno value. All visible text, the text
 * direction, the style path and the response charset come from the general bundle, so the bundle
 * setup must finish before any markup is written.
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

public class process_0005fload_0005fframeset extends HttpJspBase {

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
    // Ampersand is replaced first so the entities added by later replacements are not escaped
    // again: "a<b&c" becomes "a<b&amp;c" and then "a&lt;b&amp;c".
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
      // The flag is checked outside and again inside the lock, so only the first requests pay for
      // synchronization.
      if (!jspxInited) { synchronized(this) { if (!jspxInited) { _jspx_init(); jspxInited = true;} } }
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are the error page for uncaught throwables, session required, and an
      // 8192-character buffer with autoflush; the buffer keeps early output uncommitted, so the
      // later content type and cache headers still take effect while output stays under that size.
      pageContext = jspxFactory.getPageContext(this, request, response,
                  "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
WFSession wfsession=null;
boolean specialWfsession=false;
// Locking on the session keeps two concurrent requests from the same session from each creating
// and storing their own WFSession.
synchronized (session) {
	 wfsession =(com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
	if ( wfsession == null ){
		specialWfsession=true;
		try {
			wfsession= (com.garlevel.wfmonitor.session.WFSession)java.beans.Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch( ClassNotFoundException exc ) {
			// Both failures end the request: the thrown exception reaches the outer catch, which
			// hands it to the error page.
			throw new InstantiationException( exc.getMessage() );       }catch( Exception exc ) {throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",exc );
		}
	// Stored in session scope so the top and center frames requested next find the same object and
	// its loaded bundles.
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
	
	// Bundles are loaded only when the WFSession has none, so later requests reuse them whatever
	// Locale they pass.
	if(genRSB == null)
	{
		strLocale=request.getParameter("Locale");
        // A Locale parameter that is missing, empty or the text "null" (any case) falls back to
        // the Accept-Language header, and if that is absent, to the language of the request's
        // locale.
        strLocale=(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language");
		if(strLocale == null)
			strLocale = request.getLocale().getLanguage();
		Locale userLocale = null;
		// Only the first comma-separated entry is kept, and a dash splits language from country:
		// "en-US,fr;q=0.8" gives "en-US", the dash is at index 2, so the result is
		// Locale("en","US").
		StringTokenizer st= new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if(i==-1)
			userLocale=new Locale(strLocale,"");
		else
			userLocale=new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		
		// Both bundles use the same locale; a missing bundle, a failed cast or a missing key
		// throws and goes to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
		 wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// Reads the bundles back through the session so the local variables match what was stored.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// The Encoding key sets both the request parameter decoding and the response charset,
	// replacing the ISO-8859-1 type set earlier.
	String strEncoding=genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
    // Together these three headers tell browsers and proxies not to store or reuse the page.
    response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma", "no-cache");
    response.setDateHeader ("Expires", 0);
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"");
      out.print( "/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding );
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_PROCESS_LOAD") );
      out.write("</title>\r\n<script language=\"JavaScript\" src=\"");
      out.print( "/omniflow/");
      out.write("scripts/processload.js\"></script>\r\n</head>\r\n<script>\r\n</script>\r\n");

String StrProcessName = WFUtility.encode(request.getParameter("ProcessName"));
// The same value goes to the top and center frames, so both requests from one load carry it.
String rid=WFUtility.MakeUniqueNumber();
      // Row sizes give the header frame 22%, the center frame 13%, the bottom frame the remaining
      // space, and a blank frame the last 1%.
      out.write("<frameset border=0 rows=\"22%,13%,*,1%\">\r\n\t  <frame name=\"process_load_topfrm\" scrolling='no' src=\"process_load_top.jsp?ProcessName=");
      out.print(StrProcessName);
      out.write("&rno=");
      out.print(rid);
      out.write("\">\r\n\t  <frame name=\"process_load_centerfrm\" scrolling='no' src=\"process_load_center.jsp?ProcessName=");
      out.print(StrProcessName);
      out.write("&ProcessDefId=");
      // ProcessDefId is HTML-escaped here, while the process name went through WFUtility.encode
      // above.
      out.print(escapeHtml(request.getParameter("ProcessDefId")));
      out.write("&rno=");
      out.print(rid);
      out.write("\">\r\n\t  <frame name=\"process_load_bottomfrm\" scrolling='auto' src=\"");
      out.print( "/omniflow/");
      out.write("html/blank.html\">\r\n\t  <frame name=\"process_load_blank\" scrolling='no' src=\"");
      out.print( "/omniflow/");
      out.write("html/blank.html\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n\r\n<frameset>\r\n  <noframes>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards any partly written page so the error page is not appended to half a frameset.
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory on every path, including after an error.
      if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }
}
