/*
 * Serves the outer two-row frameset of the expiry work-items report, whose top frame loads
 * expiry_display.jsp with this request's report filters copied into its query string and whose
 * bottom frame is a blank page. _jspService first fetches or creates the session's WFSession bean.
 * It then makes sure that bean holds the pmgen and pmerrorCodes bundles, choosing a locale from
 * the Locale parameter or the Accept-Language header the first time a session arrives. The pmgen
 * bundle's Encoding entry sets the request and response character sets, and that bundle also
 * supplies the text direction, the title and the script path. Any failure is passed to the page
 * context, which forwards it to the configured error page.
 */
package jsp;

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

/**
 * The base class calls _jspService for each request, and the static _jspx_inited flag, shared by
 * all instances of this class, keeps _jspx_init to a single run.
 */
public class expiry_0005fdisplay_0005fframeset extends HttpJspBase {



  /* Check if the page is already initialized or not */    
  private static boolean _jspx_inited = false;

  /* Do initialization */
  public final void _jspx_init() throws JspException {
  }

  /* Service method */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
    // Each of these starts as null so the catch and finally blocks can tell how far setup got
    // before a failure.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // The flag is tested once before the lock and again inside it, so a request that loses the
      // race for the lock finds it already true and skips _jspx_init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This content type is provisional and is replaced further down once the bundle's Encoding
      // entry is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Errors go to /general/errorpage.jsp, the page joins the session (so getSession below
      // returns one), output is buffered in 8192 characters, and the buffer flushes automatically
      // when full.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

    // Only line breaks are written before the headers are set, and they sit in the buffer, so the
    // later content type and cache headers still take effect.
    out.write("\r\n\r\n");
    out.write("\r\n");
    out.write("\r\n");
    com.garlevel.wfmonitor.session.WFSession wfsession = null;
    
  // Locking the session keeps two concurrent requests from one session from each creating and
  // storing its own WFSession, so later requests in that session share the first one stored.
  synchronized (session) {
    wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      boolean _jspx_specialwfsession = true;
      try {
        // A missing class and any other instantiation failure are both rethrown here, and the
        // outer Throwable handler catches them.
        wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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
    
	// The web root's real path is made to end with the platform separator, so a root of /srv/app
	// becomes /srv/app/.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
			strApplicationPath = strApplicationPath + File.separator;
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="";
	// A null general bundle means this session has no locale yet, and both bundles are then loaded
	// together and kept in the session for later requests.
	if (null == genRSB)
	{
		// The Locale parameter is used first; if it is absent, empty or the word null in any case,
		// the Accept-Language header is used, and a missing header leaves an empty string.
		strLocale=request.getParameter("Locale");
		if (strLocale == null || strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null")) 
			strLocale=request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		// Only the first comma-separated tag is kept, so "fr-CA,fr;q=0.9,en" yields "fr-CA".
		StringTokenizer st=new StringTokenizer(strLocale,",");
		
		if(st.hasMoreTokens()){
			strLocale=st.nextToken();
		}
		// The tag is split at the first hyphen, so "fr-CA" gives Locale("fr","CA") and "de" gives
		// Locale("de",""); an empty string gives the root locale.
		int i=strLocale.indexOf("-");
		Locale userLocale=null;
		
		if(i==-1){
			userLocale=new Locale(strLocale,"");
		}	
		else{
			userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
		// getBundle throws MissingResourceException when no pmgen bundle can be found, and that
		// exception lands in the outer handler.
		PropertyResourceBundle genRSB1 =
			(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 =
			(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// The encoding is handed to WFUtility only here, that is, once per session when the
		// bundles are first loaded.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	// This replaces the provisional ISO-8859-1 content type, so the response bytes and the meta
	// tag below name the same charset.
	response.setContentType("text/html;charset=" + strEncoding);
	// Together these three headers stop both HTTP/1.1 and HTTP/1.0 caches from keeping the
	// frameset, and an Expires date of 0 lies in the past.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);
    // A global ENCODING script variable is written ahead of the html element.
    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n<html dir=");
    out.print(genRSB.getString ("HTML_DIR"));
    out.write(">\r\n<head>\r\n<title>");
    out.print(genRSB.getString ("TITLE_EXPIRY_WORKITEMS_REPORT"));
    out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
    out.print(genRSB.getString ("Path"));
    // Every report filter is passed on under its own name, and each value goes through
    // WFUtility.encode before it is placed in the query string.
    out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n\r\n<frameset border=0 rows=\"99%,*\" onload=\"window.self.focus();\" >\r\n\t  <frame name=\"expiry_display_top\" scrolling='auto' src=\"expiry_display.jsp?ProcessName=");
    out.print( WFUtility.encode(request.getParameter("ProcessName")));
    out.write("&ProcessDefId=");
    out.print( WFUtility.encode(request.getParameter("ProcessDefId")));
    out.write("&ReportType=");
    out.print( WFUtility.encode(request.getParameter("ReportType")));
    out.write("&ReportDuration=");
    out.print( WFUtility.encode(request.getParameter("ReportDuration")));
    out.write("&StartDate=");
    out.print( WFUtility.encode(request.getParameter("StartDate")));
    out.write("&EndDate=");
    out.print( WFUtility.encode(request.getParameter("EndDate")));
    out.write("&StartTime=");
    out.print( WFUtility.encode(request.getParameter("StartTime")));
    out.write("&EndTime=");
    out.print( WFUtility.encode(request.getParameter("EndTime")));
    out.write("&rno=");
    // The rno parameter takes the value returned by WFUtility.MakeUniqueNumber and is appended
    // after all the filters.
    out.print(WFUtility.MakeUniqueNumber());
    out.write("\">\r\n\t   <frame name=\"expiry_display_blank\" scrolling='no' src=\"/omniflow/html/blank.html\">\r\n\t<noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
    out.print(genRSB.getString ("FRAMES_UNSUPPORTED_BY_BROWSER"));
    out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n\r\n</html>\r\n");
  } catch (Throwable t) {
      // Any page output still in the buffer is discarded so the error page is not appended to a
      // half-written frameset; output that has already been flushed stays sent.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context goes back to the factory on success and on failure alike, unless the
      // factory was never obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
