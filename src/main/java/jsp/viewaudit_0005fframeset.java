/*
 * Builds the frameset page for viewing users' audit history. Each request finds or creates the
 * session-scoped WFSession, loads the locale's pmgen and pmerrorCodes bundles into it when it
 * holds none, and uses the bundle's Encoding value for the charset, the no-cache headers and a
 * client ENCODING variable. The head then holds script arrays of user names and indices split on
 * the bundle's SEPERATOR2 text, and the top frame opens viewaudit.jsp at position 0. Any Throwable
 * goes to the page context, whose error page is /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class viewaudit_0005fframeset extends HttpJspBase {


  /**
   * Static, so one flag serves every instance; it only guards the single call to _jspx_init below.
   */
  static private boolean _jspx_inited=false;


  public final void _jspx_init() throws JspException {
  }

  /**
   * Encodes one query value with the page encoding; a missing parameter becomes the literal text
   * null, e.g. no UsersLength gives UsersLength=null in the frame URL.
   */
  private static String encodeParam(String value, String enc) throws UnsupportedEncodingException {
    return value == null ? "null" : URLEncoder.encode(value, enc);
  }


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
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

      // Double-checked: the outer test skips the lock once the flag is set, and the inner one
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
      response.setContentType("text/html;charset=ISO-8859-1");
      // Session required, 8192-byte buffer with autoflush; the buffer is what lets the catch block
      // discard partial output.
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
			boolean _jspx_delegate = false;
			// Locking the session keeps two parallel requests of one user from each creating a
			// WFSession, with the later one replacing the earlier.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
						_jspx_delegate = true;
					
					try {
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
	            			throw new InstantiationException(exc.getMessage());
	          			} catch (Exception exc) {
	            			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
	          			}

					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			
      out.write("\r\n");
 
request.getSession().setAttribute("UserName","UserName"); 

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath+=File.separator ;
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB(); 
String strLocale = "";

// Bundles load only when the session has none, so the first request of a session fixes its locale
// and a later Locale parameter is ignored.
if ( genRSB == null ) 
{
	strLocale = request.getParameter("Locale");
	// A Locale parameter wins unless it is missing, empty or the text null in any case; next comes
	// the Accept-Language header, then an empty string.
	strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale ;
	if (strLocale == null) strLocale = "";
	Locale userLocale=null;
	// Only the first comma-separated entry counts, and a hyphen splits language from country, e.g.
	// en-US,en gives en-US and then Locale("en","US").
	StringTokenizer st=new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale=st.nextToken();
	}
	int  pos=strLocale.indexOf("-");
	if(pos==-1)
		userLocale=new Locale(strLocale,"");
	else
		userLocale=new Locale(strLocale.substring(0,pos),strLocale.substring(pos+1));
	PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genBundle);
	PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errBundle);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
String strEncoding= genRSB.getString("Encoding");

// Has effect only while request parameters are still unparsed; on a session's first request the
// Locale lookup above has already read them.
request.setCharacterEncoding(strEncoding);

response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0

response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n\r\n");
 

// Both user lists are split on this same text on the client, so AuditUserName and AuditUserIndex
// must list entries in the same order, e.g. with a separator of |, names A|B and indices 7|9 pair
// A with 7.
String strSeperator = (String)genRSB.getString("SEPERATOR2");


	      out.write("\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_WORK_AUDIT_HISTORY"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\tvar strUserNames = decode_utf8('");
      // Values pass through WFUtility.encode here and are then given to decode_utf8 in the page
      // script before splitting.
      out.print( WFUtility.encode(request.getParameter("AuditUserName")));
      out.write("');\r\n\tvar strUserIndices = decode_utf8('");
      out.print( WFUtility.encode(request.getParameter("AuditUserIndex")));
      out.write("');\r\n\tstrUserIndices = strUserIndices.split('");
      out.print( strSeperator );
      out.write("');\r\n\tstrUserNames = strUserNames.split('");
      out.print( strSeperator );
      out.write("');\r\n</script>\r\n\r\n</head>\r\n<frameset border=\"false\" frameborder=\"0\" rows=\"99%,1%\">\r\n  <frame name=\"viewaudit_top\"  scrolling=\"auto\" src='viewaudit.jsp?UsersLength=");
      out.print( encodeParam(request.getParameter("UsersLength"), strEncoding));
      out.write("&UserIndex=");
      out.print( encodeParam(request.getParameter("FirstUserIndex"), strEncoding));
      out.write("&Position=0&rno='+MakeUniqueNumber();>\r\n  <frame name=\"viewaudit_bottom\" src=\"../../general/blank.jsp\" >\r\n\r\n  <noframes>\r\n  <body topmargin=\"0\" leftmargin=\"0\">\r\n  <p>");
      out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
		 
	    }
	    catch ( Throwable _ex)
	    {
	      // Discards buffered page output so it does not precede the error page; skipped when
	      // there is no writer or no buffer.
	      if (out != null && out.getBufferSize () != 0)
	        out.clearBuffer();
	      if (pageContext != null) pageContext.handlePageException(_ex);
	    }
	    finally 
	    {
	      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	  }


}
