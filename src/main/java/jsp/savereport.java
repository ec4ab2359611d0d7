/*
 * Renders a small HTML dialog asking whether to save a report to the desktop, with OK and Cancel
 * buttons. Each request finds or creates a session-scoped WFSession bean stored under "wfsession".
 * On the session's first pass, it loads the "pmgen" and "pmerrorCodes" resource bundles for a
 * locale taken from the Locale parameter or the Accept-Language header, and caches them on that
 * bean. The general bundle's encoding then sets the request and response character sets, and its
 * strings supply every label, the text direction and the stylesheet path. Any throwable is handed
 * to the page context, which forwards to the configured error page.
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

/*
    Product			:	Omniflow
    Module			:	Reports
    File			:	savereport.jsp
    Purpose			:	To save report in Omniflow
*/

public class savereport extends HttpJspBase {


  public final void _jspx_init() throws JspException {
  }

  /**
   * Static, so it is shared by all instances of the class; it is set only after _jspx_init has
   * returned.
   */
  private static boolean inited = false;

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

    String value = null;


    try {
      // The first check skips the lock on every request after initialisation; the second check
      // inside the lock stops two first requests from both running init.
      if (!inited) {
        synchronized (this) {
          if (!inited) {
            _jspx_init();
            inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The 8 KB buffer with autoflush lets the catch block discard partial output before
      // "/general/errorpage.jsp" is shown; true also requires an HTTP session.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();






      out.write("<!--\r\n    Product\t\t\t:\tOmniflow\r\n    Application\t\t:\t\r\n    Module\t\t\t:\tReports\r\n    File\t\t\t:\tsavereport.jsp\r\n    Written By\t\t:\t\r\n    Purpose\t\t\t:\tTo save report in Omniflow\r\n    Change History  :\r\n\t\t\t\t\t\tProblem No\t\tCorrection Date\t\tChanged By\r\n\t\t\t\t\t\t----------\t\t---------------\t\t--------- \r\n-->\r\n");


      out.write("\r\n");
      out.write("\r\n");

WFSession wfsession=null;
boolean specialWfSession=false;
// Locking on the session stops two concurrent requests from one user each creating a bean; the
// second request finds the one the first stored.
synchronized(session){ wfsession = (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE); if(wfsession==null) {
		specialWfSession=true;
		try{
			 wfsession = (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		}catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}catch(Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE); } }

      out.write("\r\n");

	  request.getSession().setAttribute("UserName","UserName");
	
	  String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	  // Guarantees a trailing separator, e.g. "/app/root" becomes "/app/root/" on Unix.
	  if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath += File.separator;
	  }	
	
	  ResourceBundle genRSB = wfsession.getRSB();
	  ResourceBundle errRSB = wfsession.getErrRSB(); 
	  String strLocale="";

	// A null general bundle means this session has no locale yet; later requests reuse the bundles
	// cached on the bean and skip this block.
	if(genRSB==null)	{
		strLocale=request.getParameter("Locale");
		// Blank values and the literal "null" (any case) count as absent, so the header is used
		// instead.
		if((strLocale==null)||(strLocale.equalsIgnoreCase(""))||(strLocale.equalsIgnoreCase("null")))
			strLocale=request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale=null;
		// Only the first comma-separated entry is used: "en-US,en" gives "en-US", split at the
		// hyphen into Locale("en","US"); "fr" has no hyphen and gives Locale("fr","").
		StringTokenizer st=new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())				
					strLocale=st.nextToken();		
				int i=strLocale.indexOf("-");
				if(i==-1)
					userLocale = new Locale(strLocale,""); 
				else
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			// getBundle falls back to less specific and default bundles; if none exists,
			// MissingResourceException reaches the catch block below.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
			// The encoding is passed to WFUtility only when bundles are freshly loaded, not on
			// later requests.
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		}
	  String strEncoding=genRSB.getString("Encoding");
	  request.setCharacterEncoding(strEncoding);
	  // This replaces the ISO-8859-1 content type set earlier, so the page is sent in the bundle's
	  // encoding.
	  response.setContentType("text/html;charset="+strEncoding);
	  response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	  response.setHeader("Pragma","no-cache"); //HTTP 1.0
	  // Expires 0, together with no-store and no-cache, keeps browsers and proxies from caching
	  // the page.
	  response.setDateHeader ("Expires", 0);

      // Exposes the encoding to page scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<HEAD>\r\n<TITLE> ");
      out.print( genRSB.getString("SAVE_REPORT") );
      out.write(" </TITLE>\r\n<LINK REL=STYLESHEET TYPE=\"text/css\" HREF=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<SCRIPT LANGUAGE=\"JavaScript\">\r\n<!--\r\nvar flag;\r\n\r\n\r\n//-->\r\n</SCRIPT>\r\n</HEAD>\r\n<BODY BGCOLOR=\"#FFFFFF\">\r\n<form>\r\n<table>\r\n<tr>\r\n<td class=\"EWLablel1\">&nbsp;");
      out.print( genRSB.getString("SAVE_REPORT_TO_DESKTOP") );
      out.write("</td>\r\n</tr>\r\n</table>\r\n<br>\r\n<table width=\"100%\">\r\n<tr><td align=\"center\">\r\n<input type = \"button\" class=\"EWButton\" name = \"OK\" value =\"   ");
      out.print( genRSB.getString("BUTTON_OK") );
      // Cancel closes the window; return false stops any default form action.
      out.write("   \" onclick = \"callit(); return false;\">\r\n&nbsp;&nbsp;&nbsp;\r\n<input type = \"button\" name = \"Cancel\" class=\"EWButton\" value =\" ");
      out.print( genRSB.getString("BUTTON_CANCEL") );
      out.write(" \" onclick = \"window.close(); return false;\">\r\n</td></tr>\r\n</table>\r\n</form>\r\n</BODY>\r\n</HTML>\r\n");
    } catch (Throwable t) {
      // Clears buffered output so the error page starts clean; this is skipped when the buffer
      // size is zero.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs after success or failure, returning the page context to the factory that issued it.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
