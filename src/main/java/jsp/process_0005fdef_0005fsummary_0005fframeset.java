/*
 * Renders the frameset that holds the process definition summary report. It repeats the summary
 * page's session bean setup, its once-per-session bundle loading, and its per-request encoding and
 * no-cache headers. Then it writes a five-row frameset: a title frame, a top frame loaded from
 * process_def_summary_top.jsp, and center, option and blank frames that start on static pages. The
 * frames named "centerfrm" and "processoption" are the targets the summary center page uses when
 * it refreshes itself and replaces the option bar.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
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

public class process_0005fdef_0005fsummary_0005fframeset extends HttpJspBase {


/**
 * Checked before and inside a lock on this instance so the empty _jspx_init runs as part of the
 * first request.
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
    String  value = null;
    try {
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
      // Requests the page context with the error page, session support, an 8192-byte buffer and
      // autoflush; the outer catch forwards errors to that page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession wfsession = null;

    // checking existance of "wfsession" bean in "session" scope

    boolean __wfsessionSpecial = false;

    // Locking the session makes the bean lookup and its creation one step, so concurrent requests
    // in one session store a single WFSession.
    synchronized (session) {

        wfsession = (WFSession) pageContext.getAttribute ("wfsession", PageContext.SESSION_SCOPE);

        if (wfsession == null){

            __wfsessionSpecial = true;

            /*

            * Create an object for the bean

            */

            try {

                wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");

            } catch (ClassNotFoundException exc) {

                throw new InstantiationException(exc.getMessage());

            } catch (Exception exc) {

                throw new ServletException (" Cannot create bean of class "+ "com.garlevel.wfmonitor.session.WFSession", exc);

            }

            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);

        }

    }

      out.write("\r\n");
      
    	request.getSession().setAttribute("UserName","UserName");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

    if(!strApplicationPath.endsWith(File.separator)){
	    strApplicationPath= strApplicationPath + File.separator;
	  }

    ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();
    String strLocale = "";

    // Bundles load only while the session bean holds none. The locale comes from the Locale
    // parameter, then the Accept-Language header, and otherwise falls back to an empty string;
    // that empty string yields Locale("",""), so the lookup depends on the default locale and base
    // bundles.
    if( genRSB == null ) { 
     strLocale  = (String)request.getParameter("Locale");
        if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
          strLocale = request.getHeader("Accept-Language");
        if(strLocale == null)
          strLocale = "";

      java.util.Locale userLocale = null;
      StringTokenizer st = new StringTokenizer(strLocale, ",");
         // The "Accept-language" header field is multivalued so in case more than one value is present consider only the first one	
            if (st.hasMoreTokens())
            {
              strLocale = st.nextToken();
            }
      // For example "fr-CA,en;q=0.5" keeps "fr-CA" and becomes Locale("fr","CA"), while "es"
      // becomes Locale("es","").
      int i = strLocale.indexOf("-");
      // Need to separate language code and country part from "Locale"
      if(i == -1)
        userLocale = new java.util.Locale(strLocale,"");
      else
       userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
      
      PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale); 
      wfsession.setRSB(genRSB1);
      PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale); 
      wfsession.setErrRSB(errRSB1);
      genRSB = wfsession.getRSB();
      errRSB = wfsession.getErrRSB();

    // Called only on the request that loaded the bundles for this session.
    WFUtility.setEncoding(genRSB.getString("Encoding")); 
    }
    // Runs on every request and replaces the ISO-8859-1 content type set before the page context
    // was created.
    String strEncoding = (String)genRSB.getString("Encoding"); 
    request.setCharacterEncoding(strEncoding);

    response.setContentType("text/html;charset=" + strEncoding);
	// Prevents caching of the frameset; an Expires date of 0 is the epoch, already in the past.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_PROCESS_DEFINITION_REPORT"));
      // The rows give 17%, 15% and 59% to the first three frames, the remainder to the option
      // frame and 1% to the last. The top frame URL carries ProcessState=E and an rno value from
      // WFUtility.MakeUniqueNumber.
      out.write("</title>\r\n<head>\r\n<script>\r\n</script>\r\n<frameset border=\"0\" rows=\"17%,15%,59%,*,1%\" onload=\"window.self.focus();\">\r\n\t<frame name=\"header\" scrolling=\"auto\"\t src=\"processdef_title.jsp\"  >\r\n\t<frame name=\"topfrm\" scrolling=\"auto\"\t src=\"process_def_summary_top.jsp?ProcessState=E&rno=");
      out.print( WFUtility.MakeUniqueNumber());
      out.write("\" >\r\n\t<frame name=\"centerfrm\" scrolling=\"auto\" src=\"/omniflow/html/blank.html\">\r\n    <frame name=\"processoption\" scrolling=\"no\"  src=\"/omniflow/html/cancelbutton.html\">\r\n\t<frame name=\"report_blank\" scrolling=\"no\"  src=\"/omniflow/html/blank.html\">\r\n  <noframes>\r\n  <body>\r\n  <p>");
      out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Drops buffered partial output before handlePageException forwards to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path, including after an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
