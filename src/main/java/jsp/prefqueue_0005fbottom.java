/*
 * Renders the bottom frame of a preferred-queue page: a Set and Close button row and a hidden form
 * for posting the chosen queues. Each request fetches or creates a session-scoped WFSession bean.
 * On the first visit of a session it picks a locale from the Locale parameter or the
 * Accept-Language header, loads the "pmgen" and "pmerrorCodes" bundles and stores them on that
 * bean. The text direction, labels, asset path and character encoding are then read from the
 * "pmgen" bundle. Any failure clears the buffered output and goes to the page context, which
 * forwards to the error page named at setup.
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

public class prefqueue_0005fbottom extends HttpJspBase{
    public prefqueue_0005fbottom( ) {
    }
    /**
     * Static flag checked twice around a lock at 46-50, so _jspx_init runs once and not on every
     * request.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException  {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;

        String value=null;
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
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            WFSession wfsession = null;
            boolean _jspx_specialWfSession = false;
            // Locking the session stops two parallel requests of one session from each creating a
            // bean and one overwriting the other.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
                    _jspx_specialWfSession = true;
                    try {
                        // The bean is loaded by class name with this class's loader; both failure
                        // kinds end in the catch-all handler at the end of the method.
                        wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession"
                                , exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	
		String strApplicationPath  = pageContext.getServletContext().getRealPath("/");
		// Ensures the root path ends with a separator, so a file name can be appended directly.
		if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath = strApplicationPath+File.separator;
                                 
		ResourceBundle var_rb = wfsession.getRSB();
		ResourceBundle var_rbErrCode = wfsession.getErrRSB();

		// Obtain the Locale from the request parameter or the browser.
		        String sTmpLocale = "";
			
			// The bundles are cached on the session bean, so locale detection runs only once per
			// session and a later Locale parameter does not change them.
			if( var_rb == null ) // no bundles in the session yet
			{
				sTmpLocale = request.getParameter( "Locale" );
	
				// The literal text "null" is treated the same as a missing or empty parameter.
				if( ( sTmpLocale == null ) || ( sTmpLocale.equalsIgnoreCase( "" ) ) || ( sTmpLocale.equalsIgnoreCase( "null" ) ) )
				{
					sTmpLocale = request.getHeader( "Accept-Language" );			
				}
				
				Locale objLocale = null;
				
				// Only the first comma-separated entry is kept; for "en-US,en" this gives "en-US",
				// which is split at the hyphen into language "en" and country "US".
				StringTokenizer sToken = new StringTokenizer( sTmpLocale, "," );
				
				if( sToken.hasMoreTokens() )
					sTmpLocale = sToken.nextToken();
	
				int indexOfuscore = sTmpLocale.indexOf("-");
				
				if (indexOfuscore == -1)
				{
					objLocale = new Locale(sTmpLocale,"");
				}
				else
				{
					objLocale = new Locale( sTmpLocale.substring(0,indexOfuscore),sTmpLocale.substring(indexOfuscore+1));
				}
				
				// The casts hold only if the bundles found are properties-file bundles.
				var_rb = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",objLocale);
				wfsession.setRSB(var_rb);
				var_rbErrCode = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", objLocale);
				wfsession.setErrRSB(var_rbErrCode);
				// Re-reads the bundles from the bean so the locals match what the session now
				// holds.
				var_rb = wfsession.getRSB();
				var_rbErrCode = wfsession.getErrRSB();
				WFUtility.setEncoding(var_rb.getString("Encoding"));
			}

		// Read on every request, whether or not the bundles were just loaded.
		String  strEncoding = var_rb.getString("Encoding"); 

		request.setCharacterEncoding(strEncoding);
		// Replaces the ISO-8859-1 content type set before the page context was created.
		response.setContentType("text/html;charset="+strEncoding);
		response.setHeader( "Cache-Control", "no-store" );
		response.setHeader( "Pragma", "no-cache" );
		response.setDateHeader( "Expires", 0 );
		// Exposes the encoding to the page's scripts as the global ENCODING.
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print( strEncoding );
		out.write("';\r\n</script>");

	
	
		   out.write("\r\n<html dir=");
		   out.print( var_rb.getString("HTML_DIR" ) );
		   out.write(">\r\n\r\n<head>\r\n<title> ");
		   out.print( var_rb.getString("TITLE_PREFERRED_QUEUE" ) );
		   out.write("</title>\r\n<link href=\"/omniflow/");
		   out.print( var_rb.getString("Path" ) );
		   out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
		   out.print( var_rb.getString("Path" ) );
		   out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/preferred_queue.js\"></script>\r\n</head>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"3\">\r\n<form name='textForm'>\r\n<div align=\"");
		   out.print( var_rb.getString("CENTER") );
		   out.write("\"><center>\r\n\r\n<table border=\"0\" width=\"284\" height=\"28\">\r\n  <tr>\r\n    <td><p align=\"");
		   out.print( var_rb.getString("CENTER") );
		   out.write("\"><input type=\"button\" value=\"  ");
		   out.print( var_rb.getString("BUTTON_SET" ) );
		   out.write("  \" name=\"B3\" class=\"EWButton\" onclick='finishPage();return false;'></td>\r\n\t<td ><p align=\"");
		   out.print( var_rb.getString("CENTER") );
		   out.write("\"><input type=\"button\" value=\" ");
		   out.print( var_rb.getString("BUTTON_CLOSE" ) );
		   // The dataForm posts an empty PreferredQueueList to setprefqueue_process.jsp and loads
		   // the response into the whole window through target _top.
		   out.write("  \" name=\"B3\" class=\"EWButton\" onclick='window.top.close();return false;'></td>\r\n  </tr>\r\n</table>\r\n</center></div>\r\n</form>\r\n<form name=\"dataForm\" action=\"setprefqueue_process.jsp\" target=\"_top\" method=\"post\" >\r\n<input type=\"hidden\" name=\"PreferredQueueList\" value=\"\">\r\n</form>\r\n</body>\r\n</html>\r\n");
		} catch( Throwable t ) {
            // Drops partly written output so the error page starts on an empty buffer; a buffer
            // size of zero means nothing is held.
            if( out != null && out.getBufferSize() != 0 ) {
                out.clearBuffer();
            }
            if( pageContext != null ) {
                pageContext.handlePageException( t );
            }
        } finally {
            // Runs on success and on failure, giving the page context back to the factory that
            // supplied it.
            if( _jspxFactory != null ) {
                _jspxFactory.releasePageContext( pageContext );
            }
        }
	}
}
