/*
 * Renders the outer frameset for the set-work-audit screen. It first fetches or creates the
 * per-session WFSession bean, then loads locale-specific message bundles into that bean on first
 * use, then switches the response to the bundle's encoding. The HTML it writes has a script block
 * carrying the incoming user lists and a top frame whose URL forwards the audit user, index, count
 * and position. Bundles are resolved once and then reused from the session. Any exception clears
 * the buffered output and goes to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;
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

public class setaudit extends HttpJspBase {


  public setaudit( ) {
  }

  private static String escapeJs(String value) {
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length());
    for (int k = 0; k < text.length(); k++) {
      char c = text.charAt(k);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == ' ' || c == '.' || c == '-' || c == '_' || c == ',') {
        sb.append(c);
      } else {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++)
          sb.append('0');
        sb.append(hex);
      }
    }
    return sb.toString();
  }

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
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
    JspWriter _jspx_out = null;


    try {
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
      // Sets /general/errorpage.jsp as the error page and asks for a session, an 8192-char buffer
      // and autoflush. The buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
	WFSession wfsession= null;
      // Locking on the session stops two concurrent requests of one user from each creating a
      // WFSession. The bean is built once and kept in session scope, so the later steps and the
      // process page share it.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator)){
		strApplicationPath += File.separator;
	}

		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB =wfsession.getErrRSB();
		String strLocale = "";

		// Bundles are cached on the WFSession, so the locale is chosen only on a session's first
		// request. Later Locale parameters or headers change nothing.
		if (genRSB == null){

			strLocale= request.getParameter("Locale");
			// An explicit Locale parameter wins unless it is empty or the text null (any case).
			// Otherwise the Accept-Language header is used, and a missing header becomes an empty
			// string.
			strLocale= (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))? strLocale:request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";

			Locale userLocale= null;
			// Only the first comma-separated entry is kept, and a hyphen splits it into language
			// and country: en-US,en;q=0.9 becomes en-US and then Locale("en","US").
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens())
				strLocale= st.nextToken();

			int i= strLocale.indexOf("-");
			if (i == -1)
				userLocale= new Locale(strLocale,"");
			else
				userLocale= new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

			// Both bundles are cast to PropertyResourceBundle, so a bundle of another kind raises
			// ClassCastException and ends on the error page.
			java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);
			java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		}
		// The bundle's Encoding replaces the provisional ISO-8859-1 content type while output is
		// still only in the page buffer. The three cache headers make the browser fetch the page
		// again instead of reusing a copy.
		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_SET_WORK_AUDIT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\tvar strUserNames = decode_utf8('");
      // List parameters are written through WFUtility.encode inside a decode_utf8 call.
      // UsersLength is escaped with escapeJs before it is placed between quotes.
      out.print(WFUtility.encode(request.getParameter("UserNameList")));
      out.write("');\r\n\tvar strUserIndices = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("UserIndexList")));
      out.write("');\r\n\tvar UserNameList = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("UserNameList")));
      out.write("');\r\n\tvar UserIndexList = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("UserIndexList")));
      out.write("');\r\n\tvar UsersLength = '");
      out.print(escapeJs(request.getParameter("UsersLength")));
      // strUserIndices and strUserNames are split into arrays on SEPERATOR2 in the browser, while
      // UserNameList and UserIndexList keep the same values as unsplit strings.
      out.write("';\r\n\tstrUserIndices = strUserIndices.split(SEPERATOR2);\r\n\tstrUserNames = strUserNames.split(SEPERATOR2);\r\n</script>\r\n\r\n</head>\r\n<frameset border=\"false\" frameborder=\"0\" rows=\"99%,1%\">\r\n  <frame name=\"setaudit_top\"  scrolling=\"auto\" src='setaudit_top.jsp?AuditUserName=");
      out.print(WFUtility.encode(request.getParameter("AuditUserName")));
      out.write("&AuditUserIndex=");
      // String.valueOf turns an absent parameter into the text null before URL encoding, so the
      // frame receives AuditUserIndex=null rather than an empty value. Each value is encoded in
      // the page encoding.
      out.print(URLEncoder.encode(String.valueOf(request.getParameter("AuditUserIndex")), strEncoding));
      out.write("&UsersLength=");
      out.print(URLEncoder.encode(String.valueOf(request.getParameter("UsersLength")), strEncoding));
      out.write("&Position=");
      out.print(URLEncoder.encode(String.valueOf(request.getParameter("Position")), strEncoding));
      out.write("&rno='+MakeUniqueNumber();>\r\n  <frame name=\"setaudit_bottom\" scrolling=\"no\" src=\"../../general/blank.jsp\" >\r\n\r\n  <noframes>\r\n  <body topmargin=\"0\" leftmargin=\"0\">\r\n  <p>");
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>");
    } catch (Throwable t) {
      // On failure the uncommitted buffer is dropped so the error page starts clean, and
      // handlePageException forwards there. The finally block returns the page context on every
      // path.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
