/*
 * Serves a frameset page whose four frames let the user add queue users: three frames load
 * add_queue_user1/2/3.jsp with the same stream-process parameters, and the fourth shows a blank
 * page. Each request first finds or creates a session-scoped WFSession bean. On a session's first
 * visit it loads the pmgen and pmerrorCodes resource bundles into that bean. The bundle's Encoding
 * value then sets the request and response character sets. The page also sends no-cache headers
 * before writing the markup, which takes its direction, style path and fallback text from the
 * bundle.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.util.Locale;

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

public class add_0005fqueue_0005fuser_0005fframeset extends HttpJspBase {

    /**
     * Static, so all instances share it; it is set only after _jspx_init returns.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    // Escapes a request value before it is written into the page markup; null stays null.
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again: "<" becomes "&lt;", not "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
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


        try {
            // The outer test skips the lock after the first request. The inner test stops a second
            // thread that passed the outer test at the same time from running _jspx_init again.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This is a provisional content type that is replaced once the bundle's Encoding is
            // known. The swap works because only a few line breaks sit in the buffer by then, so
            // the response is not yet committed.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: uncaught errors go to /general/errorpage.jsp, a session is required (so
            // session below is non-null), the output buffer is 8192 bytes, and it flushes
            // automatically when full.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

            WFSession wfsession = null;
            // Locking on the session makes concurrent requests of the same session agree on one
            // bean: the second request finds the bean the first one stored instead of creating
            // another.
            synchronized (session) {
              wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
              if (wfsession == null){
                boolean tmpBoolean_0 = false;
                tmpBoolean_0 = true;
                  try {
                  // Any creation failure is rethrown and reaches the outer catch, which sends it
                  // to the error page.
                  wfsession = (WFSession) Beans.instantiate(page.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                  } catch (ClassNotFoundException exc) {
                  throw new InstantiationException(exc.getMessage());
                  } catch (Exception exc) {
                  throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                  }
                // Storing the bean in session scope lets later requests and other pages of the
                // session reuse it and the bundles cached in it.
                pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");

request.getSession().setAttribute("UserName", "UserName");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if ( !strApplicationPath.endsWith(java.io.File.separator)) {
	strApplicationPath = strApplicationPath + java.io.File.separator ;
}


java.util.ResourceBundle genRSB = wfsession.getRSB();
java.util.ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale = "";
	
// Bundles load only while the bean has none, so after the first request of a session the Locale
// parameter and Accept-Language header are ignored.
if ( genRSB == null ) 
   {
	
	strLocale =request.getParameter("Locale");
	// An empty value or the literal text "null" counts as absent, and the header is used instead;
	// a missing header leaves an empty string.
	if ( strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
	{
	    strLocale = request.getHeader("Accept-Language");
	    if (strLocale == null) strLocale = "";
	}
	
			Locale userLocale = null ;
            // Only the first comma-separated entry is used. For example, "en-US,fr;q=0.8" gives
            // "en-US", the dash sits at index 2, and the locale is Locale("en","US"). An empty
            // string yields no token and Locale("","").
            java.util.StringTokenizer st = new java.util.StringTokenizer ( strLocale, ",");
            if (st.hasMoreTokens())
            {
                  strLocale = st.nextToken(); 
            }
				int i = strLocale.indexOf("-");
            if ( i== -1)
            {
				userLocale = new Locale (strLocale,""); 
            }
			else
			{
				userLocale = new Locale (strLocale.substring(0,i),strLocale.substring(i+1)); 
			}
				// ResourceBundle.getBundle falls back through candidate locales to the base pmgen
				// bundle. If none exists it throws MissingResourceException, which ends on the
				// error page.
				genRSB = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmgen", userLocale);
				wfsession.setRSB (genRSB);
				errRSB = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				// WFUtility receives the encoding only on this first load per session.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// The pmgen bundle must define Encoding; otherwise getString throws and the error page is shown.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding (strEncoding);
response.setContentType("text/html;charset="+strEncoding);
// Together these headers keep HTTP/1.1 and HTTP/1.0 clients from caching the page. Expires 0 is
// the epoch, so the page counts as already stale.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
            out.write("\r\n");

// Both values are passed through WFUtility.encode once and reused in all three frame URLs.
String StreamProcessDefName = WFUtility.encode(request.getParameter("StreamProcessDefName"));
String Parent = WFUtility.encode(request.getParameter("Parent"));

            out.write("\r\n<html dir=");
            out.print( genRSB.getString("HTML_DIR") );
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print( genRSB.getString("Path") );
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print( strEncoding );
            // Rows are 8%, 39%, the remainder and 8%. The StreamProcessDefId parameter is escaped
            // separately for each frame.
            out.write("\">\r\n</head>\r\n<frameset border=0 rows=\"8%,39%,*,8%\" onload=\"window.self.focus();\">\r\n\t<frame scrolling='no' name=\"addqueue_user1frm\" src=\"add_queue_user1.jsp?StreamProcessDefId=");
            out.print( escapeHtml(request.getParameter("StreamProcessDefId")) );
            out.write("&StreamProcessDefName=");
            out.print( StreamProcessDefName );
            out.write("&Parent=");
            out.print( Parent );
            out.write("\">\r\n\t<frame scrolling='no' name=\"addqueue_user2frm\" src=\"add_queue_user2.jsp?StreamProcessDefId=");
            out.print( escapeHtml(request.getParameter("StreamProcessDefId")) );
            out.write("&StreamProcessDefName=");
            out.print( StreamProcessDefName );
            out.write("&Parent=");
            out.print( Parent );
            // Only the second frame adds the fixed flags Option=G, GroupListCallFlag=Y and
            // UserListCallFlag=N.
            out.write("&Option=G&GroupListCallFlag=Y&UserListCallFlag=N\" >\r\n\t<frame scrolling='auto' name=\"addqueue_user3frm\" src='add_queue_user3.jsp?StreamProcessDefId=");
            out.print( escapeHtml(request.getParameter("StreamProcessDefId")) );
            out.write("&StreamProcessDefName=");
            out.print( StreamProcessDefName );
            out.write("&Parent=");
            out.print( Parent );
            out.write("'>\r\n\t<frame scrolling='no' name=\"addqueue_user4frm\" src=\"/omniflow/html/blank.html\" >\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
            out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
            out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n\r\n<frameset>\r\n  <noframes>\r\n  </noframes>\r\n</frameset>\r\n</html>");
        } catch (Throwable t) {
            // Discarding the buffered partial frameset keeps it out of the error output; this is
            // skipped when the writer is unbuffered.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // The exception is forwarded to the error page named in getPageContext.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // The page context is released whether the page succeeded or failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
