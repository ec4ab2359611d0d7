/*
 * Renders the top frame of the participant report: a header with logo, help link, title and
 * description, followed by a form for picking a user. It fetches or creates the WFSession bean
 * under the session lock. When the bean has no general bundle yet, it loads the pmgen and
 * pmerrorCodes bundles into it for the user's locale. Encoding, text direction, path prefix and
 * all labels then come from the general bundle. The picker button calls showUserList('User'). The
 * form holds a disabled USERNAME field and hidden USERID and USERIndex fields, all written out
 * with empty values.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

public class pat_0005ftop extends HttpJspBase {


private static boolean jspInited = false;

public final void _jspx_init() throws JspException {
}

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;

  try {


    // Double-checked test: the lock is only taken while the flag is still false, and the second
    // test inside the lock keeps the init from running twice for threads that queued on it.
    if (!jspInited) {
      synchronized (this) {
        if (!jspInited) {
          _jspx_init();
          jspInited = true;
        }
      }
    }
    jspFactory = JspFactory.getDefaultFactory();
    // The charset set here is provisional and is replaced once the bundle encoding is read; output
    // is still buffered, so the later change takes effect.
    response.setContentType("text/html;charset=ISO-8859-1");
    // Registers the error page for uncaught exceptions, requires a session, and uses an 8192-byte
    // autoflushing buffer.
    pageContext = jspFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession	wfsession			=	null;
boolean 			cbean			=	false ;

// Locking the session makes the check for an existing bean and its creation one step, so
// concurrent requests of a session end up sharing a single WFSession.
synchronized (session) {
	wfsession			=	(WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null) {
		cbean			=	true ;
		try {
			wfsession	=	(WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			// Both this and the ServletException below are caught by the outer Throwable handler
			// and forwarded to the error page.
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}

      out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// A trailing separator is appended when missing, so the path always ends in one.
	if (!strApplicationPath.endsWith(java.io.File.separator)) {
		strApplicationPath			=	(strApplicationPath + java.io.File.separator);
	}
	java.util.ResourceBundle genRSB 	= wfsession.getRSB();
	java.util.ResourceBundle errRSB 	= wfsession.getErrRSB();

	String strLocale = "";
	// Resolve the user's locale from the request parameter or the Accept-Language header
	if(genRSB == null)
	{
		// Locale resolution runs only when the session has no general bundle, so the parameter and
		// header matter just once per session.
		strLocale = request.getParameter("Locale");

		// An empty value or the literal text null is treated as if the parameter were absent.
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = request.getHeader("Accept-Language");
			// With no header either, the empty string gives a Locale with no language, and the
			// lookup then depends on ResourceBundle's own fallback rules.
			if (strLocale == null) strLocale = "";
		}

	
	Locale userLocale = null;
    // Keeps the first comma-separated entry; for fr-CA,fr;q=0.8 the token is fr-CA.
    StringTokenizer stl = new StringTokenizer(strLocale, ",");
    if (stl.hasMoreTokens()) {
      strLocale = stl.nextToken();
    }
	// The text before the first dash is the language and the rest is the country, so fr-CA becomes
	// Locale("fr","CA").
	int index = strLocale.indexOf("-");
	if (index == -1) {
		userLocale = new Locale(strLocale, "");
	} else {
		userLocale = new Locale(strLocale.substring(0, index), strLocale.substring(index + 1));
	}

		// Stored in the session bean so every later page of the session reuses these bundles
		// without another lookup.
		PropertyResourceBundle prb = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(prb);
		
		PropertyResourceBundle prb1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(prb1);
		
		genRSB 			= wfsession.getRSB();
		errRSB 			= wfsession.getErrRSB();
		
		// Passes the encoding to WFUtility each time new bundles are loaded for a session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	
	// Every request needs an Encoding key in the general bundle; if it is missing, getString
	// throws and the request ends on the error page.
	String strEncoding		=	genRSB.getString("Encoding") ;
	request.setCharacterEncoding(strEncoding);

	response.setContentType("text/html;charset="+strEncoding);
	// No-store, no-cache and an Expires value of 0 (the epoch) together keep the frame from being
	// served from a cache.
	response.setHeader("Cache-Control","no-store"); 
	response.setHeader("Pragma","no-cache"); 
	response.setDateHeader ("Expires", 0); 

      // The encoding is written into the ENCODING script variable so the page's scripts can use
      // it.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding );
      out.write("';\r\n");
      out.write("</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR") );
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_PARTICIPANT_REPORT") );
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // The help link's onclick returns false, so the browser stays on this page instead of
      // following the Help href.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/userlist.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Participant_Report.htm\");\r\n}\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"5\" onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td width=\"90%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\"\r\n    alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER") );
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print( genRSB.getString("HELP") );
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"2\" width=\"100%\" >");
      out.print( genRSB.getString("TITLE_PARTICIPANT_REPORT") );
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWLabel3\">");
      out.print( genRSB.getString("DESC_PARTICIPANT_REPORT") );
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" height=10 class=\"EWLabel1\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"95%\" cellspacing=\"0\">\r\n\t<tr>\r\n\t<td width=\"5%\" class=\"EWLabel1\">&nbsp;</td>\r\n    <td width=\"11%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString("USER"));
      // The name field is disabled, so browsers neither let the user type in it nor submit it with
      // the form.
      out.write("</td>\r\n    <td width=\"84%\">\r\n\t<Input Type= \"text\" name=\"USERNAME\" disabled size=35 maxlength=255 value=\"\">\r\n\t&nbsp;<input type=button name=\"pickuser\" class=EWButton value='");
      out.print(genRSB.getString("THREE_DOTS"));
      out.write("' onclick=\"showUserList('User');\">\r\n\t<Input Type= \"hidden\" name=\"USERID\" size=20 value=\"\"></td>\r\n\t<Input Type= \"hidden\" name=\"USERIndex\" size=2 value=\"\"></td>\r\n\t</td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (jspFactory != null) jspFactory.releasePageContext(pageContext);
    }
  }
}
