/*
 * Serves an HTML page that lists the documents of one folder as links, each meant to produce a
 * report. Each request gets a page context from the default JSP factory and takes a per-session
 * WFSession bean, creating and storing it if absent. On the first request of a session it picks a
 * locale from the request and loads the "pmgen" and "pmerrorCodes" bundles into the bean. Later
 * requests reuse those bundles. The page encoding, direction, alignment and labels all come from
 * the "pmgen" bundle. The escaped "index" parameter is written into script that reads the folder
 * list from the parent window.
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

public class report extends HttpJspBase
{
  /**
   * Static, so it is shared by every instance of this class, while the lock in _jspService is
   * taken on the instance.
   */
  static private boolean jspxInited = false;

  public final void _jspx_init()
    throws JspException
  {
  }

  // Escapes a value for use inside a double-quoted script string
  private static String escapeJs(String s)
  {
    // Null is returned as null rather than as an empty string. For example, a"b\c becomes a\"b\\c,
    // and a line break becomes the two characters \n, so the value stays on one line inside the
    // quotes.
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Every statement sits in one try block, so any exception, including a missing bundle key, goes
   * to the error page set on the page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  value = null;

    try {
      // The second check inside the lock stops two threads that both passed the first check from
      // running _jspx_init twice.
      if (!jspxInited) {
        synchronized (this) {
          if (!jspxInited) {
            _jspx_init();

            jspxInited = true;
          }
        }
      }

      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: the error page path, a session is required, an 8192-character output buffer,
      // and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\r\n");

	String SMSnm = "UserName";

      out.write("\r\n");
 
	WFSession wfsession = null;
    
    boolean beanInstantiated = false;
    // Locking the session makes the lookup and the creation one step, so concurrent requests in
    // one session share a single bean instead of each storing their own.
    synchronized (session) {
      wfsession = (WFSession) pageContext.getAttribute ( "wfsession", PageContext.SESSION_SCOPE);
      if ( wfsession == null ){
        beanInstantiated = true;
        try {
          wfsession = (WFSession) Beans.instantiate (this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
        } catch (ClassNotFoundException exc) {
          throw new InstantiationException (exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
        }
        pageContext.setAttribute ( "wfsession", wfsession, PageContext.SESSION_SCOPE);
      }
    }
      out.write("\r\n");


// Stores the literal string "UserName" under the attribute of the same name.
request.getSession().setAttribute("UserName", SMSnm);

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	// Ensures a trailing separator, for example "/app" becomes "/app/" on Unix.
	if (!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath += File.separator;
	}

	ResourceBundle genRSB;
	ResourceBundle errRSB;
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	
	String strLocale = "";
		
	// A null general bundle means the session has no bundles yet, so locale detection and loading
	// run once per session.
	if(genRSB == null)
	{
		// Reading Locale from request parameter or Accept-Language header
		strLocale = request.getParameter("Locale");
		// An empty value or the text "null" counts as absent, and the Accept-Language header is
		// used instead.
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))		
			strLocale = request.getHeader("Accept-Language");		
		if (strLocale == null) strLocale = "";
		Locale userLocale=null;

		// Only the text before the first comma is kept. For example, "en-US,en;q=0.9" gives
		// "en-US", which splits at the hyphen into Locale("en","US"). An empty string gives a
		// locale with empty language and country.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if(i == -1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1)); // If locale is say- en-us; locale.substring(0,i):en; locale.substring(i+1):us
						
		// The cast requires the bundle to be properties-based. Any other bundle type throws
		// ClassCastException, which goes to the error page.
		PropertyResourceBundle genRSB1 =  (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 =  (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding")) ;

	}

	// Replaces the ISO-8859-1 charset set earlier with the bundle's "Encoding" value, for both
	// request decoding and the response content type.
	String strEncoding = genRSB.getString("Encoding") ;
	request.setCharacterEncoding(strEncoding);

	response.setContentType("text/html;charset=" + strEncoding);

	//To prevent caching of current content from the browser to display
	response.setHeader("Cache-Control", "no-store");
	//For HTTP/1.0 compatibility
	response.setHeader("Pragma", "no-cache");
	// An expiry time of 0, the epoch, marks the response as already expired.
	response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

//set content of variables in the page script
String index = request.getParameter("index");

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER")  );
      out.write("</title>\r\n<base target=\"bottom\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n</head>\r\n<script>\r\nvar index = \"");
      // If index is null, escapeJs returns null and JspWriter prints it as the text null, so the
      // script sees the string "null".
      out.print(escapeJs(index));
      out.write("\";\r\nvar allWindows = new Array();\r\n\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/deleting_attachment.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"2\" marginheight=\"0\" marginwidth=\"2\" onunload=\'closeWindows();return false;\'>\r\n\r\n<div align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\">\r\n\r\n<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\r\n  \r\n  <tr>\r\n    <td width=\"100%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><div align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\">\r\n\t<table border=\"0\" cellspacing=\"1\" width=\"80%\">\r\n      <tr>\r\n        <td align=\"");
      out.print( genRSB.getString("CENTER"));
      // The emitted loop starts at 1, so DocList[0] is never listed. For example, a DocList of
      // length 3 yields rows for entries 1 and 2, and each link calls Generate with its own
      // position.
      out.write("\" width=\"10%\"></td>\r\n        <td width=\"90%\">&nbsp; </td>\r\n      </tr>\r\n\r\n\t  <Script>\r\n\t\t\tvar text = \"\",a;\r\n\t\t\tfor(a = 1; a < window.parent.FolderList[index].DocList.length; a++)\r\n\t\t\t{\r\n\t\t\t\ttext = text + \'<tr><td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"10%\" class=\"EWLabel3\"><img src=\"/omniflow/images/big_bullet.gif\" width=\"12\" height=\"12\" alt=\"");
      out.print(genRSB.getString("BIG_BULLET_GIF"));
      out.write("\"></td><td width=\"90%\" class=\"EWLabel3\"><a href=\"http://\" class=\"EWEnabledLink\" onclick=\"Generate(\' +a+ \');return false;\">\' + window.parent.FolderList[index].DocList[a].DocName+ \'</a></td></tr>\';\r\n\t\t\t}\r\n\t\t\tdocument.write(text);\r\n\t  </Script>\r\n            \r\n      </table>\r\n    </div></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"></td>\r\n  </tr>\r\n</table>\r\n</div>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on both success and failure, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
