/*
 * Serves the delete-queue frameset page: it finds or creates the session's WFSession bean, loads
 * locale resource bundles into it on a session's first visit, and writes an HTML frameset whose
 * three frames load deletequeue_top.jsp, deletequeue_center.jsp and deletequeue_bottom.jsp. The
 * character encoding named in the general bundle is applied to both request and response before
 * any markup is written. Any throwable raised along the way is passed to the page context, which
 * forwards to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class deletequeue_0005fframeset extends HttpJspBase {


  

  
  /**
   * Static, so it is shared by every instance of this page; it is set once, after _jspx_init has
   * run, under the double-checked lock in _jspService.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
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
      // The arguments name the error page, ask for a session, and request an 8192-byte buffer with
      // autoflush; the buffer is what lets the catch block below discard partial output.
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
		boolean specialWfsession = false;
		// Locking on the session stops two concurrent requests from the same session from each
		// creating and storing a separate WFSession bean.
		synchronized (session)
		{
		wfsession = (WFSession)pageContext.getAttribute("wfsession" , PageContext.SESSION_SCOPE);
		if (wfsession == null){
		     specialWfsession = true;
		  try {
		    wfsession = (WFSession) java.beans.Beans.instantiate(
			    getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		      } catch (ClassNotFoundException exc) {
		      // This exception leaves the try block and reaches the outer catch of Throwable, so
		      // it ends on the error page like any other failure.
		      throw new InstantiationException(exc.getMessage());
		      } catch (Exception exc) {
		      throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		 }
		  pageContext.setAttribute("wfsession", wfsession , PageContext.SESSION_SCOPE);

		  }}

      out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;
	
	ResourceBundle	genRSB = wfsession.getRSB();
	ResourceBundle	errRSB = wfsession.getErrRSB();
	
	String strLocale="";
	// The bundles are loaded only once per session, so a Locale parameter sent on a later request
	// changes nothing.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// The literal text "null" counts as missing too, so the Accept-Language header is used
		// instead.
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Only the first comma-separated entry is used: "fr-CA,en" gives "fr-CA", which splits at
		// the dash into Locale("fr", "CA"); an empty value gives Locale("", ""), and getBundle
		// then falls back to the default locale or the base bundle.
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if(i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i),
					strLocale.substring(i + 1));
		}
		// The cast throws ClassCastException if the bundle found is not properties-based, which
		// sends the request to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);

		
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes" , userLocale);
		wfsession.setErrRSB(errRSB1);
		
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	
	// This replaces the ISO-8859-1 content type set earlier; it can still take effect because the
	// response is buffered and not yet committed.
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store" );
	response.setHeader("Pragma", "no-cache" );
	// Together with no-store and no-cache, an Expires date of 0 keeps browsers from reusing a
	// cached copy of the frameset.
	response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_DELETE_QUEUE"));
      // selectedQueueData and winFlag are declared in the frameset document, where scripts in the
      // three child frames can reach them through their parent window.
      out.write("</title>\r\n</head>\r\n<script>\r\nvar selectedQueueData = new Array();\r\nvar winFlag = 'false';\r\n</script>\r\n\r\n<frameset border=0 rows=\"30%,*,14%\">\r\n\t  <frame name=\"deletequeue_topfrm\" scrolling='auto' src=\"deletequeue_top.jsp?QueueListCallFlag=Y&QueueDataFlag=N&rno=");
      out.print(WFUtility.MakeUniqueNumber());
      out.write("\">\r\n\t  <frame name=\"deletequeue_centerfrm\" scrolling='auto' src=\"deletequeue_center.jsp?QueueType=");
      // The queue-type list is run through WFUtility.encode before it is placed in the center
      // frame's URL.
      out.print(WFUtility.encode("S,D,F") );
      out.write("\">\r\n\t  <frame name=\"deletequeue_bottomfrm\" scrolling='auto' src=\"deletequeue_bottom.jsp\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Clearing the buffer drops the half-written page so that the error page's output is not
      // mixed with it.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure alike, so the page context is always handed back to the
      // factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
