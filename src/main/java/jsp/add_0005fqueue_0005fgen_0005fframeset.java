/*
 * Serves an HTML frameset for adding a queue, with a top frame and a blank bottom frame. The
 * session's WFSession bean supplies the resource bundles that give the encoding, text direction,
 * style path and messages. On the first request of a session the bundles are loaded for a locale
 * taken from the request, then stored in the bean for later requests. The Option parameter picks
 * which page the top frame loads. Any failure is passed to the error page set up with the page
 * context.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * Page servlet whose only request entry point is _jspService.
 */
public class add_0005fqueue_0005fgen_0005fframeset extends HttpJspBase {

    /**
     * Static, so it is shared by every instance; it is checked before each request so that
     * _jspx_init runs only until the flag is set.
     */
    private static boolean _jspx_inited = false;

    
/**
  * Initialize page context, and service the request
  *
  *
  */

    public final void _jspx_init() throws JspException {
   }
    
    public void _jspService(HttpServletRequest request, 
	HttpServletResponse response) throws IOException, ServletException {
	
	// Get the jsp factory
	
	JspFactory       jspxFactory            = null;
	
	/* Variable Declaration */
	PageContext      pageContext            = null;
	HttpSession      session                = null;
	ServletContext   application            = null;
	ServletConfig    config                 = null;
	JspWriter        out                    = null;
	Object           page                   = this;
	String           value                  = null;

	try {

	    if (!_jspx_inited) {
	      synchronized (this) {
	        if (!_jspx_inited) {
	          _jspx_init();
	          _jspx_inited = true;
	        }
	      }
	    }
	    jspxFactory = JspFactory.getDefaultFactory();
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // Registers the error page used by handlePageException, needs a session, and uses an
	    // 8192-byte autoflushing buffer.
	    pageContext = jspxFactory.getPageContext(this, 
		request, response,
		"/general/errorpage.jsp", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();
	    
	    out.write("\r\n");
	    out.write("\r\n");
	    out.write("\r\n");
  WFSession wfsession  = null;
  boolean _jspx_specialwfsession = false;
  // Locks the session so concurrent requests from one session cannot each create and store their
  // own WFSession bean.
  synchronized( session ) {                                                                  
    wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );   
    if( wfsession == null ){                                                                           
      _jspx_specialwfsession = true;
      try {                                                                                          
        // Creates a new bean only when the session has none, and stores it under "wfsession" so
        // later requests reuse it.
        wfsession = (WFSession) Beans.instantiate( (this.getClass() ).getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
      }
      catch( ClassNotFoundException exc ) {                                                          
        throw new InstantiationException( exc.getMessage() );                                          
      }                                                                                              
      catch( Exception exc ) {                                                                       
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
      }                                                                                              
      pageContext.setAttribute( "wfsession",wfsession, PageContext.SESSION_SCOPE ) ;
    }                                                                                              
  }                                                                                                  
	    out.write("\r\n");
	    request.getSession( ).setAttribute("UserName","UserName");  
	   String strApplicationPath=pageContext.getServletContext().getRealPath("/");
		  if(!strApplicationPath.endsWith(File.separator)) strApplicationPath+=File.separator;
		      // Both bundles are null on a fresh bean, which triggers the locale lookup below.
		      ResourceBundle genRSB = wfsession.getRSB();
			  ResourceBundle errRSB = wfsession.getErrRSB();
			
		  String strLocale="";
		// The locale comes from the Locale parameter, or from Accept-Language when that parameter
		// is missing, empty or "null".
		if(genRSB==null)
		{
			strLocale = request.getParameter("Locale");
			if(strLocale==null||strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
			Locale userLocale =null;		
			// Only the first comma-separated entry is kept, so an Accept-Language of
			// "en-US,fr;q=0.8" becomes "en-US".
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
				strLocale=st.nextToken();

			// Splits language and country at the first hyphen, so "en-US" gives Locale("en","US"),
			// while "fr" or an empty string gives a locale with no country.
			int i = strLocale.indexOf("-");
			if(i==-1)
				userLocale =new Locale(strLocale,"");		
			else
				userLocale =new Locale(strLocale.substring(0,i),strLocale.substring(i+1));		
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);	
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);

			wfsession.setErrRSB(errRSB1);

			// Reads the bundles back from the session so the code below uses what the bean now
			// holds.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();

			// Sets the utility's encoding only when the bundles are first loaded, not on every
			// request.
			WFUtility.setEncoding( genRSB.getString("Encoding"));
		}


		// The encoding from the bundle replaces the ISO-8859-1 charset set earlier, in both the
		// header and the meta tag below.
		String strEncoding=genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);

		// These three headers tell browsers and proxies not to cache the frameset.
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
	    out.write("\r\n<script>\r\n\tvar ENCODING='");
	    out.print(strEncoding);
	    out.write("';\r\n</script>");
	    out.write("\r\n");


// This value is added as the rno parameter to whichever top-frame URL is written.
String rid			    =  WFUtility.MakeUniqueNumber( );
String StreamProcessDefName =  WFUtility.encode(request.getParameter("StreamProcessDefName"));
String Parent 		    =  WFUtility.encode(request.getParameter("Parent"));

	    out.write("\r\n<html dir=");
	    out.print(genRSB.getString("HTML_DIR"));
	    out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
	    out.print(genRSB.getString("Path"));
	    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	    out.print(strEncoding);
	    // The top frame gets all remaining height and the bottom frame 8%.
	    out.write("\">\r\n</head>\r\n\r\n<frameset border=0 rows=\"*,8%\">\r\n");

 	String	strTempOption = request.getParameter("Option");
	// Treats a missing, empty or "null" Option as the default case.
	if (strTempOption == null || strTempOption.equalsIgnoreCase("null") || strTempOption.equalsIgnoreCase("")) 
		strTempOption = "";
	// Any Option other than "U" (case-insensitive) loads the top page with the process definition
	// values; "U" loads the queue user list.
	if(!strTempOption.equalsIgnoreCase("U"))
	{

	    out.write("\r\n\t  <frame name=\"addqueue_gen_topfrm\" scrolling='auto' src=\"add_queue_gen_top.jsp?StreamProcessDefId=");
	    // URL-encoded so the request value cannot break out of the src attribute
	    String StreamProcessDefId = request.getParameter("StreamProcessDefId");
	    // A missing StreamProcessDefId is printed as the text "null".
	    out.print(StreamProcessDefId == null ? null : URLEncoder.encode(StreamProcessDefId, strEncoding));
	    out.write("&StreamProcessDefName=");
	    out.print(StreamProcessDefName);
	    out.write("&Parent=");
	    out.print(Parent);
	    out.write("&rno=");
	    out.print(rid);
	    out.write("\">\r\n");

	}else
	{
	    out.write("         \r\n\t  <frame name=\"addqueue_gen_topfrm\" scrolling='yes' src=\"/processmanager/queue/add/queueuserlist.jsp?rno=");
	    out.print(rid);
	    out.write("\">\r\n");

	}
	    out.write("\r\n\t  <frame name=\"addqueue_gen_bottomfrm\" scrolling='no' src=\"/omniflow/html/blank.html\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
	    out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
	    out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>");
	}
	catch (Throwable t)
	  {
	    // Discards any buffered partial page so the error page output is not mixed with it.
	    if (out != null && out.getBufferSize() != 0)
	      out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	    return;
	  }
	finally
	  {
	    // Releases the page context whatever the outcome; it stays null if the factory was never
	    // obtained.
	    if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
	  }
    }
}
