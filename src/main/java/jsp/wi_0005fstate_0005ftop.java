/*
 * Renders the header page that shows a process name and a completed or discarded state, with all
 * fixed text taken from resource bundles held in the session. The service method sets up the JSP
 * page context and finds or creates the session-scoped WFSession bean. On the first request of a
 * session it picks a locale and stores two property bundles in that bean, and later requests reuse
 * them. The process name and state flag are not read from the request: the emitted script reads
 * strProcessName and strFlag from the parent window.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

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

public class wi_0005fstate_0005ftop extends org.apache.jasper.runtime.HttpJspBase {


  /**
   * Guards the one-time call to _jspx_init; being static, it is shared by every instance of this
   * class.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // The outer test skips the lock on most requests; the inner test, made under the lock, stops
      // a thread that waited for the lock from running the init a second time.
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
      // The arguments select the error page, require a session, and buffer 8192 bytes with
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\r\n ");
      out.write("\r\n");
      out.write("\r\n");
      com.garlevel.wfmonitor.session.WFSession wfsession = null;
      
      boolean _jspx_specialwfsession = false;
      // Locking on the session keeps two concurrent requests of one session from each creating and
      // storing a different bean.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(
    		  this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // The rethrown exception reaches the outer catch of Throwable and goes to
            // handlePageException like any other failure.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(
                     " Cannot create bean of class " 
                      + "com.garlevel.wfmonitor.session.WFSession",
                     exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

	String strapplicationPath = null;

	ResourceBundle gsbGen = null;
	ResourceBundle gsbErr = null ;	
	String Locale = "";

	request.getSession().setAttribute("UserName","UserName");

	strapplicationPath = pageContext.getServletContext().getRealPath("/");

	if(!strapplicationPath.endsWith(File.separator))
		strapplicationPath = strapplicationPath + File.separator;

	// A null general bundle means the bundles have not yet been loaded for this session.
	gsbGen = wfsession.getRSB();
	gsbErr = wfsession.getErrRSB();
	
	// Bundles are loaded once per session, from the "Locale" parameter or the browser's language
	if (gsbGen == null) {
		Locale = request.getParameter("Locale");
		// An absent, empty or literal "null" parameter falls back to the Accept-Language header;
		// for example the header "fr-CA,fr;q=0.8" is used when no parameter is sent.
		Locale = (Locale != null) && !Locale.equalsIgnoreCase("") && !Locale.equalsIgnoreCase("null") ? Locale: request.getHeader("Accept-Language");
		// With neither source present the empty string gives Locale("",""), so getBundle resolves
		// through the default locale and the base bundle.
		if (Locale == null) Locale = "";

		// The String variable named Locale does not hide the type here or in the new expressions,
		// because those positions can only name a type.
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(Locale,",");
		if (st.hasMoreTokens()) {
			// Only the first comma-separated entry is kept, so "fr-CA,fr;q=0.8" becomes "fr-CA".
			Locale = st.nextToken();
		}
		// The split is at the first hyphen: "fr-CA" gives language "fr" and country "CA"; "de"
		// gives language "de" with an empty country.
		int i = Locale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(Locale,"");
		} else {
			userLocale = new Locale (Locale.substring(0,i), Locale.substring(i+1));
		}

		// The cast requires a properties-file bundle; any other bundle type throws
		// ClassCastException, which goes to the error page.
		PropertyResourceBundle rConstLoader = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(rConstLoader);
		
		PropertyResourceBundle rErrorLoader = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(rErrorLoader);
		  
		gsbGen = wfsession.getRSB();
		gsbErr = wfsession.getErrRSB();
		// WFUtility receives the encoding only when the bundles are first loaded, not on every
		// request.
		WFUtility.setEncoding(gsbGen.getString("Encoding")); }	
		
		// The Encoding key is read on every request; setCharacterEncoding affects only parameters
		// read after this call.
		String strEncoding = gsbGen.getString("Encoding");  
		request.setCharacterEncoding(strEncoding);
		// This replaces the ISO-8859-1 content type; it still takes effect because the output so
		// far sits in the 8192-byte buffer and the response is not yet committed.
		response.setContentType("text/html;charset=" + strEncoding);
		  response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		// An Expires date of 0 is the epoch, a time already past, so the page counts as expired.
		response.setDateHeader("Expires", 0);

  out.write( "\r\n<script>\r\n\tvar ENCODING='" );
  out.print( strEncoding );
  out.write( "';\r\n</script>" );
  out.write("\r\n<html dir=");
  out.print( gsbGen.getString("HTML_DIR") );
  out.write(">\r\n<head>\r\n<title>");
  out.print( gsbGen.getString("TITLE_QUEUE_DETAILS") );
  out.write("</title>\r\n<base target=\"_self\">\r\n<link href=\"/omniflow/");
  out.print( gsbGen.getString("Path") );
  out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
  out.print( gsbGen.getString("Path") );
  out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\">\r\n</script>\r\n\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/WorkItem_List.htm\");\r\n}\r\n\r\n</script>\r\n</head>\r\n\r\n<body onunload='closeWindows(); return false;'>\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"59%\"><img src=\"/omniflow/");
  out.print( gsbGen.getString("Path") );
  out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
  out.print( gsbGen.getString("RIGHT") );
  out.write("\">\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
  out.print( gsbGen.getString("Path") );
  out.write("images/help.gif\" alt=\"");
  out.print( gsbGen.getString("HELP") );
  out.write("\" border=\"0\"></a>\r\n          </td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=2 width=\"59%\" class=\"EWSubHeader\"><b><span class=\"EWLabel\">");
  out.print( gsbGen.getString("WORKITEMS_FOR") );
  out.write("&nbsp;</span></b>");
  out.print( gsbGen.getString("SINGLE_QUOTE") );
  out.write("<script>document.write(decode_utf8(window.parent.strProcessName));</script>");
  out.print( gsbGen.getString("SINGLE_QUOTE") );
  out.write("&nbsp;");
  out.print( gsbGen.getString("PROCESS") );
  out.write("</td>\r\n\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\">\r\n<br>\r\n\r\n  <tr>\r\n    <td width=\"50%\" class=\"EWLabel\" ><b>\r\n    &nbsp;&nbsp;&nbsp;");
  out.print( gsbGen.getString("PROCESS_COLON") );
  out.write(" &nbsp;&nbsp;<script> document.write(decode_utf8(window.parent.strProcessName)); </script> </b></td>\r\n    <td width=\"50%\" class=\"EWLabel\" >&nbsp; ");
  out.print( gsbGen.getString("STATE_COLON") );
  // Only a strFlag of exactly "C" prints the COMPLETED label; any other value prints DISCARDED.
  out.write(" &nbsp;&nbsp;\r\n\t<script> if(window.parent.strFlag == \"C\")\r\n\t{\r\n\t\tdocument.write(\"");
  out.print( gsbGen.getString("COMPLETED") );
  out.write("\");\r\n\t}\r\n\telse\r\n\t{\r\n\t\tdocument.write(\"");
  out.print( gsbGen.getString("DISCARDED") );
  out.write("\");\r\n\t}\r\n\t</script>\r\n\t</td>\r\n\r\n  </tr>\r\n  </table>\r\n</body>\r\n</html>\r\n");
      } catch( Throwable t ) {
      	// Partial buffered output is discarded so the error page is not appended to half a page.
      	if( out != null && out.getBufferSize() != 0 )
      	  out.clearBuffer();
      	if( pageContext != null ) pageContext.handlePageException( t );
      } finally {
        // The page context is released on success and on failure alike.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
