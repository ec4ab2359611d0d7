/*
 * Renders the bottom strip of the queue-management screen, a one-row table of three actions. Each
 * action shows as a clickable link or as greyed text, set by one digit of the Option request
 * parameter. Before drawing, it fetches or creates the per-session WFSession bean, and on the
 * session's first page view loads the pmgen and pmerrorCodes resource bundles for the caller's
 * locale into it. Every label, alignment, text direction, script path and the character encoding
 * then comes from the pmgen bundle. Any failure clears the buffered output and is handed to the
 * configured error page.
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

public class manage_0005fbottom extends HttpJspBase {
	
      /**
       * Static, so one flag is shared by every instance of this class; it is set once _jspx_init
       * has run so later requests skip the locked check.
       */
      private static boolean jspxInited = false;
      
  public final void _jspx_init() throws JspException {
          
      } 
  /**
   * Handles each request: sets up the page context, resolves the session bean and bundles, sends
   * headers and HTML, and releases the page context in the finally block once a factory was
   * obtained, even after an exception was forwarded.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
      
    JspFactory jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      
      // Checked first without the lock, then again inside it, so a request that waited on the lock
      // does not run the init a second time.
      if (!jspxInited) {
        synchronized (this) { 
          if (!jspxInited) {
            _jspx_init(); 
            jspxInited=true;
          } 
        }
      }
      
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: forward uncaught errors to /general/errorpage.jsp, join or create an HTTP
      // session, buffer 8192 characters, and flush automatically when the buffer fills.
      pageContext = jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      WFSession wfsession = null;
      boolean specialWfSession = false;
      // Locking the session makes the look-up and the store one step, so two concurrent requests
      // in the same session end up sharing one WFSession instead of each storing its own.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          specialWfSession = true;
          try {
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }         
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");	
	String strEncoding = "";
	
	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath=strApplicationPath+File.separator;
	
	// A null general bundle marks a session whose locale has not been chosen yet; once it is set,
	// later pages reuse it and ignore any new Locale parameter or header.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="";	
	
	// Load the bundles for the requested locale on first use in this session
	if (genRSB==null)
	 {
	 strLocale= ((HttpServletRequest)request).getParameter("Locale");
	 
	 // The literal text null counts as a missing parameter, so the browser's Accept-Language
	 // header is used instead; if that is absent too, the empty string yields an empty locale and
	 // getBundle uses its fallback chain.
	 if (strLocale== null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	   strLocale= request.getHeader("Accept-Language");
	 if (strLocale == null) strLocale = "";
  	 	 
	 Locale userLocale = null;
	 // Only the first comma-separated entry is kept: a header of en-US,fr;q=0.8 leaves en-US.
	 StringTokenizer st = new StringTokenizer(strLocale, ","); 
     if(st.hasMoreTokens())
   	 {
   		strLocale = st.nextToken(); 
   	 }
   	 // Text before the first hyphen becomes the language and the rest the country, so en-US gives
   	 // language en and country US, while fr gives language fr with no country.
   	 int i = strLocale.indexOf("-");
     if(i == -1)
   	   userLocale = new Locale(strLocale, "");
   	 else
   	   userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1)); 	
    	 
    	 // Both bundles are stored in the session and then read back, so this page and later ones
    	 // use the same objects; the cast expects bundles backed by properties files.
    	 PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);	
		   wfsession.setRSB(genRSB1);
	       PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
	       wfsession.setErrRSB(errRSB1);
	       genRSB = wfsession.getRSB();
	       errRSB = wfsession.getErrRSB();
		   WFUtility.setEncoding(genRSB.getString("Encoding"));     
	 } 
	 
	// Read on every request, whether or not the bundles were just loaded, since the headers and
	// the rest of the page depend on it.
	strEncoding=genRSB.getString("Encoding"); 
	
	// Request and response both take the bundle's encoding, replacing the ISO-8859-1 content type
	// set before the page context was created.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store");   //Forces caches to obtain a new copy of the page from the origin server
	response.setHeader("Pragma", "no-cache"); 		   // HTTP 1.0 backward compatibility
	// Together with the two headers above, an expiry at epoch time zero marks the page as already
	// stale, so browsers fetch it again.
	response.setDateHeader("Expires", 0); 
	out.write("\r\n");
	out.write("<script>\r\n");
	// Exposes the encoding to client scripts as a global ENCODING variable.
	out.write("\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n");
	out.write("</script>");
	out.write("\r\n");

       
	// Option is a string of flag digits, and each of its first three characters is compared with 1
	// to enable one action; a missing or shorter value makes substring throw and sends the request
	// to the error page.
	String strStatus=request.getParameter("Option");	
	
	
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/add_delete_toqueue.js\"></script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("BOTTOM"));
      out.write("\">\r\n  <tr class='EWTableBack'>\r\n  ");
 // With Option 101, the user/group and property actions become links calling Add with AddUser or
 // Property, while the workstep action is plain text in the disabled style; each link's onclick
 // returns false so the # href does not navigate.
 if (strStatus.substring(0,1).equals("1")){
      out.write("\r\n\t<td width=\"34%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"Add('AddUser');return false;\">");
      out.print(genRSB.getString("ADD_REMOVEUSER_GROUP"));
      out.write(" </a></td>\r\n  ");
 }
else{
      out.write("\r\n    <td width=\"34%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" height=\"16\" class=\"EWDisabledOption\">");
      out.print(genRSB.getString("ADD_REMOVEUSER_GROUP"));
      out.write("</td>\r\n  ");
}if (strStatus.substring(1,2).equals("1")){
      out.write("\r\n    <td width=\"33%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"Add('AddWorkstep'); return false;\">");
      out.print(genRSB.getString("ADD_REMOVE_WORKSTEP"));
      out.write("</a></td>\r\n  ");
 }
else{
      out.write("\r\n    <td width=\"33%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" height=\"16\" class=\"EWDisabledOption\">");
      out.print(genRSB.getString("ADD_REMOVE_WORKSTEP"));
      out.write("</td>\r\n  ");
}if (strStatus.substring(2,3).equals("1")){
      out.write("\r\n    <td width=\"33%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"Add('Property');return false;\">");
      out.print(genRSB.getString("CHANGE_PROPERTY"));
      out.write("</a></td>\r\n  ");
 }
else{
      out.write("\r\n\t<td width=\"33%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" height=\"16\" class=\"EWDisabledOption\">");
      out.print(genRSB.getString("CHANGE_PROPERTY"));
      out.write("</td>\r\n  ");
}
      out.write("\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
    } catch( Throwable t ) {
      // Drops unflushed HTML so the error page is not appended to a half-written page; output
      // already flushed cannot be taken back.
      if( out != null && out.getBufferSize() != 0 ){
        out.clearBuffer();
      }
      // Forwards the throwable to the error page named when the page context was built; if the
      // context was never created, nothing is sent.
      if( pageContext != null ) pageContext.handlePageException( t );
      return;
    } finally {
      // Returns the page context to the factory on both normal and error exits.
      if( jspxFactory != null ) jspxFactory.releasePageContext( pageContext );
    }
  }
	
}
