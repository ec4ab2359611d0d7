/*
 * Serves the outer page of the user performance comparison report. It makes sure the session holds
 * a WFSession bean, and on a request that finds no general bundle in that bean it loads the
 * general and error bundles for the user's locale into it. It then writes an HTML frameset of five
 * frames whose labels, text direction, paths and charset come from the general bundle. Any failure
 * discards buffered output and goes to the error page.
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

public class userperf_0005fcompare_0005fframeset extends HttpJspBase {

  /**
   * Static, so one flag serves every instance; once _jspx_init has run, later requests skip the
   * lock.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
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

      // The flag is tested outside the lock and again inside it, so two first requests arriving
      // together run _jspx_init only once.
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
      // Names /general/errorpage.jsp as the error page, asks for a session, and gives the writer
      // an 8192-character buffer with autoflush; that buffer is what lets the catch block discard
      // output before showing the error page.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 
  WFSession wfsession = null;
  boolean wfsession_jspInit = false;
  // Locking on the session stops two requests of the same user from each finding no bean and each
  // storing a new one.
  synchronized (session)
  {
    wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
    if (wfsession == null)
    {
      wfsession_jspInit = true;
      try 
      {
        wfsession = (WFSession) java.beans.Beans.instantiate(( this.getClass()).getClassLoader(), "com.garlevel.wfmonitor.session.WFSession" );
      } 
      catch ( ClassNotFoundException exc )
      {
        // A missing class becomes an InstantiationException, while any other creation failure is
        // wrapped in a ServletException; both reach the catch at the end of the method.
        throw new InstantiationException(exc.getMessage());
      }
      catch ( Exception exc )
      {
        throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
      }
      pageContext.setAttribute( "wfsession", wfsession, PageContext.SESSION_SCOPE );
    }
  }
  out.write("\r\n");
String strEncoding ;
 
	request.getSession().setAttribute("UserName","UserName");
    String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );
	if(!strApplicationPath.endsWith(File.separator)) strApplicationPath += File.separator;
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale = "";
	// Bundles load only while the bean has none, so the locale picked on the first such request
	// stays for the rest of the session.
	if((genRSB == null))
	{
		/* Set locale bundles into session*/	
		Locale userLocale = null;
		strLocale = request.getParameter("Locale");
		// A Locale request parameter wins; an absent, empty or literal null value falls back to
		// the browser's Accept-Language header.
		if( strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		// Only the first comma-separated entry is used; for example, en-US,fr;q=0.8 leaves en-US.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");

		// Splits at the first hyphen, so en-US gives language en and country US; a value with no
		// hyphen, such as fr, gives a language-only locale.
		if(i == -1) userLocale = new Locale(strLocale,""); 
		else userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
		// getBundle throws MissingResourceException if no pmgen or pmerrorCodes bundle is found
		// for this locale or its fallbacks.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);	
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// Reads the bundles back from the bean, so the rest of the page uses what the bean holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}	
    // Runs on every request: the bundle's Encoding value is applied to the request and to the
    // response content type, replacing the ISO-8859-1 charset set earlier.
    String strEncoding1 = genRSB.getString("Encoding");
    request.setCharacterEncoding(strEncoding1);
	response.setContentType("text/html;charset="+strEncoding1);
	// Together these headers keep browsers and proxies from caching the page, so each visit runs
	// this code again.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);
	strEncoding = strEncoding1;

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      // Gives client scripts the encoding as the global ENCODING.
      out.print(strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_USER_PERFORMANCE_COMPARISION_REPORT") );
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path") );
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_usercomp.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\nvar selectedUserData = new Array();\r\nvar tempSelectedUserData = new Array();\r\n\r\nvar frameLoaded;\r\n\r\n</script>\r\n");
      // Frame heights are 20, 13 and 18 percent for the first three frames and 8 percent for the
      // last; the fourth frame takes whatever height remains.
      out.write("\r\n<frameset border=0 rows=\"20%,13%,18%,*,8%\" onload=\"window.self.focus();\" onunload='closeWindows();return false;'>\r\n\t  <frame name=\"userperf_compare_topfrm\" scrolling='no' src=\"userperf_compare_top.jsp\">\r\n");
      // The same value goes out as rno in both the second and the fourth frame URLs.
      String ridno = WFUtility.MakeUniqueNumber();
      out.write("\t  <frame name=\"userperf_compare_center1frm\" scrolling='no' src=\"userperf_compare_center1.jsp?ActivityListCallFlag=N&ProcessListCallFlag=Y&rno=");
      out.print(ridno );
      out.write("\">\r\n\t  <frame name=\"userperf_compare_center2frm\" scrolling='no' src=\"../report_datedisplay1.jsp\">\r\n\t  <frame name=\"userperf_compare_center3frm\" scrolling='auto' src=\"userperf_compare_center3.jsp?rno=");
      out.print(ridno );
      out.write("&UserOption=1\">\r\n\t  <frame name=\"user_performance_bottomfrm\" scrolling='no' src=\"../../general/blank.jsp\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
      out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n\r\n<frameset>\r\n  <noframes>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
    } catch( Throwable t ) {
        // Discards the partial HTML still in the buffer so that it does not precede the error
        // page, then passes the throwable to the error page named above.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Returns the page context to the factory whether or not the request failed.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
