/*
 * Renders the top strip of the registration frameset: the product logo, whose image path and
 * alignment come from the pmgen bundle, above a horizontal rule. It first does the same session
 * work as the other registration pages. It reuses or creates the session's WFSession bean and,
 * when the bean has no bundles yet, chooses a locale from the request and loads pmgen and
 * pmerrorCodes into it. The response encoding and cache headers are then set from that bundle
 * before any markup is written.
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

public class registration_0005ftop extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of this class; it is set once _jspx_init has run.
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

	    // The double test around the lock keeps _jspx_init from running twice when first requests
	    // on this instance overlap.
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
	    // Failures are forwarded to /general/errorpage.jsp, a session is required, and an
	    // 8192-byte autoflushing buffer holds the output.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();


      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	WFSession mwfsession = null;
	boolean _jspx_specialwfsession = false;
	  // Sibling frames of the same session can run this block together; the session lock makes
	  // them share one bean.
	  synchronized(session){
		 mwfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		 if (mwfsession == null) {
		      _jspx_specialwfsession = true;
		      try {
			 mwfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
	      } catch (ClassNotFoundException exc) {
	      	throw new InstantiationException(exc.getMessage());
	      } catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
	      }
		      pageContext.setAttribute("wfsession", mwfsession, PageContext.SESSION_SCOPE);
	  }
	  }

      out.write("\r\n");

 request.getSession().setAttribute("UserName","UserName");	

	String strApplicationPath ="";

 	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator)) 
		strApplicationPath=strApplicationPath+File.separator;

	// A non-null bundle means another page of this session already chose the locale, so the
	// request's Locale parameter and header are then ignored.
	ResourceBundle genRSB = mwfsession.getRSB();
	ResourceBundle errRSB   = mwfsession.getErrRSB();

	String l_locale = "";
	if ( genRSB == null ) {
          // An empty or literal null Locale parameter falls back to Accept-Language, and a missing
          // header becomes an empty string.
          l_locale = (String)request.getParameter("Locale") ;
          if ( l_locale == null || l_locale.equalsIgnoreCase("") || l_locale.equalsIgnoreCase("null") )
	  	l_locale = request.getHeader("Accept-Language");
          if (l_locale == null) l_locale = "";
	  Locale userlocale = null;
	  
	  // Example: ja-JP,en-US keeps ja-JP, which becomes Locale(ja, JP); an empty string gives an
	  // empty locale that getBundle resolves through the JVM default and then the base bundle.
	  StringTokenizer st=new StringTokenizer(l_locale, ",");
	  if (st.hasMoreTokens()) 
		l_locale = st.nextToken();
	  int i=l_locale.indexOf("-");
	  if ( i==-1 )
	  	userlocale = new Locale(l_locale, "");
	  else
		userlocale = new Locale(l_locale.substring(0, i), l_locale.substring(i+1));
		
	  // These casts assume properties-file bundles; a different bundle type throws and the request
	  // goes to the error page.
	  PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userlocale);
	  mwfsession.setRSB(genRSB1);

	  PropertyResourceBundle errRSB1	= (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userlocale);
	  mwfsession.setErrRSB(errRSB1);

 	  genRSB = mwfsession.getRSB();
	  errRSB   = mwfsession.getErrRSB();
	  // This runs only when this request loaded the bundles, not on later requests that reuse
	  // them.
	  WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// Every path reaches here with genRSB set; a missing Encoding key throws and is caught below.
	String encoding = (String) genRSB.getString("Encoding");
			request.setCharacterEncoding(encoding);
			response.setContentType("text/html;charset=" + encoding);
			// These three headers stop the logo frame from being served from a browser or proxy
			// cache.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);  


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(encoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_REGISTRATION") );
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n<body marginheight=0 marginwidth=0 topmargin=0 leftmargin=0>\r\n<table border=0 cellpadding=0 cellspacing=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"50%\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><img src=\"/omniflow/");
      // The Path value is inserted between /omniflow/ and images/logo.gif, so a value of en/ gives
      // /omniflow/en/images/logo.gif.
      out.print( genRSB.getString("Path") );
      out.write("images/logo.gif\" alt=\"\" align=\"");
      out.print( genRSB.getString("BOTTOM") );
      out.write("\"></td>\r\n\t</tr>\r\n\t<tr><td width=\"100%\" colspan=\"2\"><hr class=\"EWHLine\"></td></tr>\r\n</table>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
	// Buffered markup is cleared before the error page is shown, so the two are not mixed.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
    } finally {
	// The page context returns to the factory whether the page completed or failed.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
