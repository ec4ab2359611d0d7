/*
 * Renders the button bar of the expiry work items report, with a Generate button and a Cancel
 * button. Before any HTML is written, it finds or creates the session's WFSession bean under the
 * session lock. On the session's first visit without bundles, it stores the general and error-code
 * bundles for the requested locale. The Encoding key then sets the charset everywhere, and other
 * keys supply the button labels and layout values. The buttons act only through window.parent, so
 * this page must run inside a frame whose parent defines generateReport.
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

public class expiry_0005fbutton extends HttpJspBase {

 public final void _jspx_init() throws JspException {
 }
/**
 * One flag for the whole class; the double check below keeps _jspx_init to a single call per flag
 * reset.
 */
private static boolean initialized = false;

public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

 if (!initialized) {
   synchronized (this) {
     if (!initialized) {
       _jspx_init();
       initialized = true;
     }
   }
 }


		_jspxFactory = JspFactory.getDefaultFactory();
		// A first content type is set before the page context exists; it is overwritten once the
		// session's encoding is known.
		response.setContentType("text/html;charset=ISO-8859-1");
		// The last three arguments join the session, set an 8192-character buffer and turn on
		// autoflush; errors forward to /general/errorpage.jsp.
		pageContext = _jspxFactory.getPageContext(this, request, response,
"/general/errorpage.jsp", true, 8192, true);
		application = pageContext.getServletContext();
		config = pageContext.getServletConfig();
		session = pageContext.getSession();
		out = pageContext.getOut();
		out.write("\r\n\r\n");

/*This Page will display the buttons for the Expiry Workitems report
*/

		out.write("\r\n");
		out.write("\r\n");

		//declare beans
		WFSession var2 = null;
 boolean  SpecialVar2 = false;
            
		// The bean check and its creation happen under one lock, so concurrent requests of one
		// session share a single WFSession.
		synchronized (session) {
			var2= (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if( var2 == null){
					SpecialVar2 = true;

 	try {
						var2 = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						// InstantiationException is a checked exception thrown out of the try, so
						// it is caught by the outer Throwable handler.
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
					}

	pageContext.setAttribute("wfsession", var2, PageContext.SESSION_SCOPE);
			}
		}
		   
		out.write("\r\n");

				request.getSession().setAttribute("UserName", "UserName");
				String strApplicationPath = "";
				strApplicationPath = pageContext.getServletContext().getRealPath( "/" );
				if(!strApplicationPath.endsWith(File.separator)){
					strApplicationPath += File.separator; // append slash
				}
				
				ResourceBundle genRSB = var2.getRSB();
				ResourceBundle errRSB = var2.getErrRSB();
				String strLocale = "";

				
				// Once any page of the session has set the bundles, this block is skipped and the
				// request's Locale parameter and header are not read.
				if(genRSB==null)
				{
					strLocale = request.getParameter("Locale");
					if(strLocale == null || 
						strLocale.equalsIgnoreCase("") || 
						strLocale.equalsIgnoreCase("null"))
					{
						// When the header is also absent, the empty string produces Locale("","").
						strLocale = request.getHeader("Accept-Language");
						if (strLocale == null) strLocale = "";
					}

					Locale userLocale = null;

					// A header such as "ja-JP,ja;q=0.9" keeps only "ja-JP"; with no tokens at all,
					// strLocale stays as it was.
					StringTokenizer st = new StringTokenizer(strLocale,",");
					if(st.hasMoreTokens())
						strLocale = st.nextToken();
					// With no hyphen the whole token becomes the language, e.g. "it" gives
					// Locale("it",""). With one, the text after the first hyphen becomes the
					// country.
					int i = strLocale.indexOf("-");
					if (i==-1) {
					    userLocale=new Locale(strLocale,"");
					} else {
					    userLocale=new Locale(strLocale.substring(0,i), strLocale.substring(i+1));         
					}
					
						// Both bundles are looked up for the same userLocale, so general text and
						// error codes share one language.
						PropertyResourceBundle rb=(PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
						var2.setRSB(rb);
						rb =  (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
						var2.setErrRSB(rb);
						
						genRSB = var2.getRSB();
						errRSB = var2.getErrRSB();
						
						//set session specific encoding type to various utility classes
						WFUtility.setEncoding(genRSB.getString("Encoding"));
						
				}
				
				
				
				// This value governs request parameter decoding, the Content-Type header, the meta
				// tag and the ENCODING script variable.
				String strEncoding = (String)genRSB.getString("Encoding");
					
					request.setCharacterEncoding(strEncoding);
					response.setContentType("text/html;charset="+strEncoding);
					// Caching is turned off three ways, with an Expires value of 0 meaning the
					// epoch, so each visit fetches fresh button labels.
					response.setHeader("Cache-Control", "no-store");
					response.setHeader("Pragma", "no-cache");
					response.setDateHeader ("Expires", 0);

		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print(strEncoding);
		out.write("';\r\n</script>");
		out.write("\r\n<html dir=");
		out.print(genRSB.getString("HTML_DIR"));
		out.write(">\r\n\r\n<head>\r\n<title>");
		out.print(genRSB.getString("TITLE_EXPIRY_WORKITEMS_REPORT"));
		out.write("</title>\r\n<link href=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
		out.print(strEncoding);
		out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"5\">\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
		// CENTER is used both as a vertical alignment and as a paragraph alignment, so its bundle
		// value has to suit both attributes.
		out.print(genRSB.getString("CENTER"));
		out.write("\" width=\"100%\" colspan=4><p align=\"");
		out.print(genRSB.getString("CENTER"));
		out.write("\"><input type=\"button\" value=\"");
		out.print(genRSB.getString("BUTTON_GENERATE"));
		// Generate calls generateReport on the parent window and returns false, so the button does
		// nothing if the parent lacks that function.
		out.write("\"\r\n    name=\"B1\" class=\"EWButton\"\r\n    onclick=\"window.parent.generateReport();return false;\">\r\n    <input type=\"button\" value=\"");
		out.print(genRSB.getString("BUTTON_CANCEL"));
		// Cancel closes the parent window instead of this frame, which takes the whole report
		// window away.
		out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>\r\n");
	}
	catch (Throwable t) {
		// Only output that has not been flushed can be cleared; with autoflush on, text already
		// sent stays in the response.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
	}
	finally {
		// Releasing in finally returns the page context to the factory whether or not the page
		// threw.
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
}
}
