/*
 * Ends the user's HTTP session and returns a tiny HTML page whose script either redirects the
 * browser or closes the window. It first gets or creates the WFSession bean kept in session scope,
 * makes sure that bean holds general and error resource bundles for the caller's locale, and
 * applies the bundle's Encoding entry to the request, the response and the page script. The
 * bundles are copied into local variables before the session is invalidated, so the later Path
 * lookup still works after invalidation. Any Throwable is handed to the page context, which routes
 * it to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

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

public class logout extends HttpJspBase {


  public final void _jspx_init()
    throws JspException
  {
  }
  public logout( ) {
  }

  private static boolean jspxInited = false;
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {

    JspFactory jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      // The second check inside the lock stops a thread that waited on the lock from running
      // _jspx_init again after another thread already set the flag.
      if (jspxInited == false) {
        synchronized (this) {
          if(jspxInited == false) {
            _jspx_init();
            jspxInited = true;
          }
        }
      }
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are the error page, session required, an 8192-byte buffer and auto-flush;
      // handlePageException in the catch below forwards failures to /general/errorpage.jsp.
      pageContext = jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n");
      out.write("\r\n");

      out.write("\r\n");
      WFSession wfsession = null;
      boolean specialWfSession = false;

      // Locking the HTTP session keeps two concurrent requests of one session from each creating a
      // bean and overwriting the other's attribute.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          specialWfSession = true;
          try {
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          }
          catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
	pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");

      String strApplicationPath=pageContext.getServletContext().getRealPath("/");
      if(!strApplicationPath.endsWith(File.separator))
      {
              strApplicationPath = strApplicationPath + File.separator;
      }

      ResourceBundle genRSB = wfsession.getRSB();
      ResourceBundle errRSB = wfsession.getErrRSB();
      String strLocale = "";

      if(genRSB == null)
      {
        // The Locale parameter wins, and an empty value or the literal text null falls back to
        // Accept-Language. Example: a header en-US,fr gives first token en-US, dash at index 2, so
        // Locale(en, US); a token fr with no dash gives Locale(fr) with an empty country.
        strLocale = request.getParameter("Locale");
        if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
            strLocale = request.getHeader("Accept-Language");
        if (strLocale == null) strLocale = "";
        java.util.Locale userLocale=null;
        java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
        if (st.hasMoreTokens())
          strLocale = st.nextToken();
        int dashIndex = strLocale.indexOf( "-" );
        if(dashIndex == -1)
          userLocale  =  new java.util.Locale(strLocale, "");
        else
          userLocale = new java.util.Locale(strLocale.substring( 0, dashIndex ), strLocale.substring( dashIndex + 1 ));
        PropertyResourceBundle newGenRSB = (PropertyResourceBundle)ResourceBundle.getBundle( "pmgen",userLocale);
        wfsession.setRSB(newGenRSB);
        PropertyResourceBundle newErrRSB = (PropertyResourceBundle)ResourceBundle.getBundle( "pmerrorCodes",userLocale);
        wfsession.setErrRSB(newErrRSB);
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
        // The encoding is pushed into WFUtility only on this branch, when the bundles have just
        // been loaded.
        WFUtility.setEncoding(genRSB.getString("Encoding"));
      }

      String strEncoding = genRSB.getString("Encoding");

      request.setCharacterEncoding(strEncoding);
      response.setContentType("text/html;charset="+strEncoding);
      // These three headers stop browsers and proxies from caching the page; Expires 0 is the
      // epoch, a time already past.
      response.setHeader("Cache-Control","no-store");
      response.setHeader("Pragma","no-cache");
      response.setDateHeader ("Expires", 0);
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");

      out.write("\r\n");


        
	// A brand-new session has nothing to end, so only an existing one is invalidated; the bean is
	// also flagged logged out and the local reference dropped.
	if (!session.isNew())
	{
		request.getSession().invalidate();
		wfsession.setLoggedIn(false);
		wfsession = null;
	}

      out.write("\r\n<html>\r\n<head>\r\n<script>\r\n");

	// DisconnectFlag true sends the browser to logout.html under the bundle's Path prefix; any
	// other value closes the window.
	if ((request.getParameter("DisconnectFlag")).equalsIgnoreCase("true"))
	{

      out.write("\r\n\twindow.location = '/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("html/logout.html';\r\n");

	}
	else
	{

      out.write("\r\n\twindow.close();\r\n");

	}

      out.write("\r\n</script>\r\n</head>\r\n</html>");
    } catch (Throwable t) {
      // Clearing the unflushed buffer drops partial output before the error page renders.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike so the page context always goes back to the factory.
      if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }
}
