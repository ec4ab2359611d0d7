/*
 * Renders the frameset of the user performance report: four stacked frames for the top, center,
 * bottom and button areas, with rows of 22%, 13%, the remainder and 8%. Before writing anything,
 * it gets or creates the session-scoped WFSession and loads the pmgen and pmerrorCodes bundles for
 * the user's locale if the session has none yet. It then uses the bundle's Encoding for the
 * request, the response and a page-level ENCODING script variable. Errors go through the catch
 * block to the configured error page.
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

public class user_0005fperformance_0005fframeset extends HttpJspBase {


/**
 * This static flag is shared by all instances and guards the single call of _jspx_init.
 */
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


    if (!jspInited) {
      synchronized (this) {
        if (!jspInited) {
          _jspx_init();
          jspInited = true;
        }
      }
    }
    jspFactory = JspFactory.getDefaultFactory();
    response.setContentType("text/html;charset=ISO-8859-1");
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

// Synchronizing on the session makes getting or creating the WFSession bean one step for
// concurrent requests of the same user.
synchronized (session) {
	wfsession			=	(WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null) {
		cbean			=	true ;
		try {
			wfsession	=	(WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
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
	if (!strApplicationPath.endsWith(java.io.File.separator)) {
		strApplicationPath			=	(strApplicationPath + java.io.File.separator);
	}
	java.util.ResourceBundle genRSB 	= wfsession.getRSB();
	java.util.ResourceBundle errRSB 	= wfsession.getErrRSB();

	String strLocale = "";
	// Resolve the user's locale from the request parameter or the Accept-Language header
	if(genRSB == null)
	{
		// A Locale parameter wins unless it is empty or the text null in any case. In that case
		// the Accept-Language header is used, and an empty string if that header is absent too.
		strLocale = request.getParameter("Locale");

		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}

	
	Locale userLocale = null;
    // The first comma-separated token is split at its first hyphen, so en-US,fr gives Locale(en,
    // US). An empty string has no token and gives a locale with empty language and country, which
    // leaves the choice to ResourceBundle's fallback rules.
    StringTokenizer stl = new StringTokenizer(strLocale, ",");
    if (stl.hasMoreTokens()) {
      strLocale = stl.nextToken();
    }
	int index = strLocale.indexOf("-");
	if (index == -1) {
		userLocale = new Locale(strLocale, "");
	} else {
		userLocale = new Locale(strLocale.substring(0, index), strLocale.substring(index + 1));
	}

		// Storing the bundles on the session makes this block run once per session. The cast
		// throws ClassCastException for a bundle that is not properties-based.
		PropertyResourceBundle prb = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(prb);
		
		PropertyResourceBundle prb1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(prb1);
		
		genRSB 			= wfsession.getRSB();
		errRSB 			= wfsession.getErrRSB();
		
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	
	// This runs on every request; a general bundle without an Encoding key throws
	// MissingResourceException.
	String strEncoding		=	genRSB.getString("Encoding") ;
	request.setCharacterEncoding(strEncoding);

	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store"); 
	response.setHeader("Pragma","no-cache"); 
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding );
      out.write("';\r\n");
      out.write("</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_USER_PERFORMANCE_REPORT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // The center frame's URL asks for the process list but not the activity list, and rno
      // carries the value of WFUtility.MakeUniqueNumber.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_userperformance.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\nvar frameLoaded = 0;\r\n</script>\r\n<frameset border=0 rows=\"22%,13%,*,8%\" onload=\"window.self.focus();\" onunload='closeWindows();return false;'>\r\n    <frame name=\"user_performance_topfrm\" scrolling='no' src=\"user_performance_top.jsp\">\r\n    <frame name=\"user_performance_centerfrm\" scrolling='no' src=\"user_performance_center.jsp?ActivityListCallFlag=N&ProcessListCallFlag=Y&rno=");
      out.print(WFUtility.MakeUniqueNumber());
      out.write("\">\r\n    <frame name=\"user_performance_bottomfrm\" scrolling='no' src=\"user_performance_bottom.jsp\">\r\n    <frame name=\"user_performance_buttonfrm\" scrolling='no' src=\"../../general/blank.jsp\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Buffered output is discarded before the error page is shown, and the finally block
      // releases the page context in every case.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (jspFactory != null) jspFactory.releasePageContext(pageContext);
    }
  }
}
