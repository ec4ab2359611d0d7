/*
 * Builds a page that sends the browser straight on to ExtendSession.jsp. It first finds or creates
 * the session-scoped WFSession and makes sure its general and error resource bundles are loaded
 * for the caller's locale. It then applies the bundle's encoding to the request and response and
 * writes a hidden form that a load-time script posts to ExtendSession.jsp on the same host and
 * port. Any failure inside _jspService is routed to the configured error page.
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

public class odweb extends HttpJspBase {

    public odweb( ) {
    }

    /**
     * Shared by all instances of the class. It is set after _jspx_init has returned, so later
     * requests skip the init step.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

	JspFactory _jspxFactory = null;
	PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;
	String  _value = null;
	try {

	    // Checked before and again inside the lock, so concurrent first requests run _jspx_init
	    // only once.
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
	    // Errors on this page forward to /general/errorpage.jsp. The page requires a session, and
	    // its output uses an 8192-character buffer with auto-flush. The ISO-8859-1 content type
	    // set just before is replaced later by the bundle's encoding.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();


	    out.write("<!--\r\n\t\tProduct         :       OmniFlow Process Manager\r\n\t\tApplication     :       Process Manager\r\n\t\tModule          :       Lauch Od web\r\n\t\tFile            :       odweb.jsp\r\n\t\tAuthor\t\t\t:\t\t\r\n\t\tPurpose         :       \r\n-->\r\n");
  out.write("\r\n");
  out.write("\r\n");

WFSession wfsession = null;

	boolean specialWfSession = false;
	// Locking on the HTTP session keeps two requests from the same session from each creating a
	// WFSession. Scope 3 is PageContext.SESSION_SCOPE, so the bean lasts as long as the session.
	synchronized(session){
	    wfsession = (WFSession)pageContext.getAttribute("wfsession", 3);
										

									if (wfsession == null)
									{
										specialWfSession = true;
										try
										{
											// A missing class is rethrown as
											// InstantiationException and any other creation
											// failure as ServletException. Both reach the outer
											// catch and so the error page.
											wfsession = (WFSession)Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
										}
										catch(java.lang.ClassNotFoundException exc)
										{
											throw new InstantiationException(exc.getMessage());
										}
										catch(Exception exc)
										{
											throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
										}

										pageContext.setAttribute("wfsession", wfsession, 3);
										}}
	    out.write("\r\n");

	// Put a fixed user name into the session.
	request.getSession().setAttribute("UserName", "UserName");

	// set Resource Bundles in session, if not already set.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}

	//Get from session.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	
	// If null, add to session.
	String strLocale = "";
	// Bundles are resolved only while the WFSession has none, so later requests in the same
	// session reuse them and ignore any new Locale parameter.
	if(genRSB == null)
	{
		// Use the 'Locale' parameter, else the 'Accept-Language' header.
		if((strLocale = request.getParameter("Locale")) != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))
			;
		else
			strLocale = request.getHeader("Accept-Language");
		// Reached with the Locale parameter when it is non-empty and not the word null in any
		// case, otherwise with the Accept-Language header. A missing header becomes an empty
		// string.
		if (strLocale == null) strLocale = "";
		
			
		Locale userLocale = null;
		// Only the first comma-separated entry is used, split at its first hyphen. For example,
		// en-US,fr gives the token en-US and Locale(en, US), while en gives Locale(en, ""). An
		// empty string yields no token and Locale("", "").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if (i == -1)
			userLocale = new Locale(strLocale,"");
		else 
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));			

		// Both casts expect property-file bundles. A bundle of another type, or no matching
		// bundle, throws and ends at the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		// The bundles are stored on the WFSession and read back into the locals. WFUtility's
		// encoding is set only on this first load.
		wfsession.setRSB(genRSB1);
		
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		
		// Get from Session
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		
		// Set the encoding on WFUtility.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// Set Character Encoding.
	String strEncoding =genRSB.getString("Encoding");
	// The Encoding key is read on every request. A bundle without it throws
	// MissingResourceException, which leads to the error page.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);

	// Disable caching.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	// An Expires date of 0 is the start of the epoch, so the page is already stale. Together with
	// the two headers above, this keeps browsers and proxies from reusing a copy.
	response.setDateHeader ("Expires", 0);

	// Output encoding information
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	// Exposes the encoding to client script as the global ENCODING.
	out.print( strEncoding);
	out.write("';\r\n</script>");
	out.write("\r\n\r\n");


	// Targets the host and port this request arrived on, with the scheme taken from
	// WFUtility.getProtocol applied to the request's protocol string. A request to host example on
	// port 8080 gives <scheme>://example:8080/ExtendSession.jsp.
	String OdUrl = WFUtility.getProtocol(request.getProtocol()) + "://" + request.getServerName() + ":" +  request.getServerPort() + "/ExtendSession.jsp";


	// The body's onload calls LaunchOdWeb, which submits odForm by POST in the same window. The
	// user therefore lands on OdUrl carrying the hidden fields written below.
	out.write("\r\n\r\n<script>\r\n\r\nfunction LaunchOdWeb()\r\n{  \r\n\tvar odForm = window.document.forms[\"odForm\"];\r\n\r\n\todForm.submit();\r\n}\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"0\" onload='LaunchOdWeb();'>\r\n<form name=\"odForm\" method=\"POST\" target=\"_self\" action=\"");
	out.print( OdUrl );
	out.write("\">\r\n<input type=\"hidden\" name=\"CabinetName\" value=\"");
	// The fields carry the WFSession's engine name, session id and cabinet type, plus this
	// server's name and port.
	out.print( wfsession.getEngineName() );
	out.write("\">\r\n<input type=\"hidden\" name=\"UserDbId\" value=\"");
	out.print( wfsession.getSessionId());
	out.write("\">\r\n<input type=\"hidden\" name=\"JtsIpAdd\" value=\"");
	out.print( request.getServerName());
	out.write("\">\r\n<input type=\"hidden\" name=\"JtsPort\" value=\"");
	out.print( request.getServerPort() );
	out.write("\">\r\n<input type=\"hidden\" name=\"DataBaseType\" value=\"");
	out.print( wfsession.getCabType());
	out.write("\">\r\n</form>\r\n</body>\r\n");
	} catch( Throwable t ) {
		  // Discards buffered output not yet sent, then handlePageException forwards to the
		  // configured error page.
		  if( out != null && out.getBufferSize() != 0 )
		    out.clearBuffer();
		  if( pageContext != null ) pageContext.handlePageException( t );
		} finally {
		  // Runs on success and failure alike, so the page context always goes back to the
		  // factory.
		  if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
}
}
}
