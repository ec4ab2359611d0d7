/*
 * Writes a small waiting page whose body onload runs script text taken straight from the
 * InvokeInfo parameter, followed by a centered progress image. The session, bundle and encoding
 * setup matches the other pages: a WFSession is found or made under a session lock, locale bundles
 * are loaded once per session, and the bundle's Encoding sets the charset and a client ENCODING
 * variable. Failures are handed to the page context, whose error page is /general/errorpage.jsp.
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

public class wait extends HttpJspBase {


  /**
   * Static flag shared by all instances; it is set once _jspx_init has run.
   */
  static private boolean _jspx_inited=false;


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

      // Double-checked: the lock is taken only until the flag is set, and the inner test stops a
      // second run of _jspx_init.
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
			boolean _jspx_delegate = false;
			// The lock on the session prevents two parallel requests from each storing a new
			// WFSession.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
						_jspx_delegate = true;
					
					try {
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
	            			throw new InstantiationException(exc.getMessage());
	          			} catch (Exception exc) {
	            			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
	          			}

					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			
      out.write("\r\n");
 
request.getSession().setAttribute("UserName","UserName"); 

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath+=File.separator ;
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB(); 
String strLocale = "";

// Entered only when the session has no general bundle yet, so the locale is chosen once per
// session.
if ( genRSB == null ) 
{
	strLocale = request.getParameter("Locale");
	// Uses the Locale parameter unless it is missing, empty or null, then Accept-Language; e.g.
	// en-GB,en gives Locale("en","GB").
	strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale ;
	if (strLocale == null) strLocale = "";
	Locale userLocale=null;
	StringTokenizer st=new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale=st.nextToken();
	}
	int  pos=strLocale.indexOf("-");
	if(pos==-1)
		userLocale=new Locale(strLocale,"");
	else
		userLocale=new Locale(strLocale.substring(0,pos),strLocale.substring(pos+1));
	PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genBundle);
	PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errBundle);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
String strEncoding= genRSB.getString("Encoding");

// Effective only if parameters were not yet parsed; on the session's first request the Locale
// lookup has already read them.
request.setCharacterEncoding(strEncoding);

response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0

response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<body onload=\"");
      // The parameter is written as-is with a semicolon after it, e.g. InvokeInfo parent.load()
      // gives onload="parent.load();", and a missing parameter prints null;.
      out.print( request.getParameter("InvokeInfo"));
      out.write(";\">\r\n<form>\r\n</form>\r\n</body>\r\n");
 // True for a missing InvokeInfo as well as a non-empty one; only an explicitly empty value leaves
 // out the progress image.
 if(!"".equals(request.getParameter("InvokeInfo"))) 
{
      out.write("\r\n<DIV id=\"prepage\"> \r\n<TABLE width=\"100%\"><TR><TD align=\"CENTER\">\r\n<br>\r\n<br>\r\n<img src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/progress.gif\"></TD></TR></TABLE>\r\n</DIV>\r\n");
 } 
      out.write("\r\n</html>");
		 
	    }
	    catch ( Throwable _ex)
	    {
	      // Drops buffered output so it does not precede the error page.
	      if (out != null && out.getBufferSize () != 0)
	        out.clearBuffer();
	      if (pageContext != null) pageContext.handlePageException(_ex);
	    }
	    finally 
	    {
	      // Returns the page context to the factory on both paths.
	      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	  }


}
