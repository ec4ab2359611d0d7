/*
 * Renders the header frame of the delay report page: logo, help link, report title and
 * description, all taken from a resource bundle kept per session. _jspService first finds or
 * creates the session's WFSession. Only when that session has no general bundle yet does it pick a
 * locale from the Locale request parameter or the Accept-Language header and load both message
 * bundles into it. The bundle's Encoding entry then sets the request and response charsets and
 * caching is turned off before the HTML is written.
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class delay_0005ftop extends HttpJspBase {
    /**
     * Static, so the empty init hook runs at most once per class load; the check, lock and second
     * check below keep later requests from taking the lock.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init()
        throws JspException {
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;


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
            // Provisional charset, replaced further down once the bundle's Encoding entry is
            // known; that replacement can still take effect because everything written before it
            // is held in the page buffer.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page context names /general/errorpage.jsp as its error page, joins the HTTP
            // session (true), and buffers 8192 bytes with auto-flush; its writer is the one the
            // catch block clears.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


            out.write("\r\n\r\n");
            out.write("\r\n");
	
      out.write("\r\n");

	WFSession wfsession = null;
        boolean createdWfsession = false;
        // Locking on the session stops two concurrent requests from one user from each creating a
        // WFSession; scope 3 is session scope, so the bean found or stored here is shared by every
        // page of that session.
        synchronized (session) {
            wfsession = (WFSession) pageContext.getAttribute("wfsession", 3);
            if (wfsession == null) {
                createdWfsession = true;
                try {
                    wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc); 
                }
                pageContext.setAttribute("wfsession", wfsession, 3);
            }
        }

      out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");

	// application related information
	String strApplicationPath;
	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Makes the real path end with the platform separator, for example /srv/app becomes /srv/app/
	// on Unix.
	if( !strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();
	}


	// Resource File Variables
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	Locale userLocale = null;
	
	String strLocale="";
	// Locale and bundles are resolved once per session: later requests reuse the bundles stored in
	// WFSession even if they send a different Locale parameter.
	if(genRSB == null) {
	
		// Reading the locale from the Form(html)
		strLocale =(String) request.getParameter("Locale");

		// If the Locale is not found from the Form
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}
	
		// Only the first comma-separated entry is kept: Accept-Language fr-CA,en;q=0.8 gives
		// fr-CA, which the dash splits into Locale(fr, CA). A token with no dash, such as de,
		// becomes the language with an empty country. An empty header yields no token and an empty
		// locale, and getBundle then falls back through its usual candidate list.
		final StringTokenizer st = new StringTokenizer(strLocale, ",");	
		if(st.hasMoreTokens()){
			strLocale = st.nextToken();	
		}		
		
		// Split the locale into language and country.
		int i = strLocale.indexOf("-");
		if(i == -1) {
			userLocale = new Locale(strLocale,"");
		} 
		else {
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
	
		// Setting the ResourceBundle base name as per the Locale.
		PropertyResourceBundle genRSB1 
			    = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		// Both lookups are cast to PropertyResourceBundle, so a bundle of another kind throws
		// ClassCastException, which the catch-all sends to the error page; WFUtility.setEncoding
		// gets the same Encoding value as this page.
		wfsession.setRSB(genRSB1); 
		PropertyResourceBundle errRSB1 
			    = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1); 
		
		// Getting again from the wfsession
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));		
				
	}

// The bundle's Encoding decodes request parameters and sets the response charset; the browser also
// receives it as the ENCODING script variable and in the meta tag.
String strEncoding=genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());

// These headers turn off caching for HTTP/1.1 and HTTP/1.0 clients; an Expires date of 0, the
// epoch, marks the page as already stale.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      // All visible text, the dir attribute and the asset path prefix come from the pmgen bundle,
      // so a missing key throws MissingResourceException and the request ends on the error page.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_DELAY_REPORT"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // HelpOnClick builds the help URL from a PATH script variable rather than from the Path
      // bundle value printed into these links.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Delay_Report.htm\");\r\n}\r\n\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td width=\"90%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\"\r\n    alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"2\" width=\"100%\" >");
      out.print(genRSB.getString("TITLE_DELAY_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWLabel3\">");
      out.print(genRSB.getString("DESC_DELAY_REPORT"));
      out.write("\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" height=10 class=\"EWLabel1\"></td>\r\n  </tr>\r\n</table>\r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Buffered output is discarded so the error page is not appended to a half-written
            // report; handlePageException then forwards to the error page set in the page context.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
     } finally {
            // Runs on success and on failure alike, so the page context is released after every
            // request.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
