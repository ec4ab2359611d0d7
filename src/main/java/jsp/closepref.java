/*
 * Saves a batch-size preference on the workflow server, updates the session's cached preferences,
 * and returns a page whose script closes the top window. The session bean, the once-per-session
 * locale bundles and the encoding are set up as on the other pages, under a lock on the HTTP
 * session. The Operation, ObjectId, ObjectName and ObjectType parameters and an XML fragment
 * holding the escaped BatchSize go to WFGeneral.WFSetPreferences, and WFXmlResponse parses its XML
 * reply. A MainCode above zero other than 18 becomes a WFException routed to the error page, so
 * the WFPreferences object changes only when the call succeeds.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFPreferences;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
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

public class closepref extends org.apache.jasper.runtime.HttpJspBase {
  /**
   * Static flag shared by all instances; it becomes true once _jspx_init has run.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Replaces the five XML-special characters with entity references, one character at a time, so
   * the value can sit inside an element: "5<6" becomes "5&lt;6". Null is returned as is, and the
   * string concatenation at the call site then writes "<BatchSize>null</BatchSize>".
   */
  private static String xmlEscape(String s) {
    if (s == null) return s;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session     = null;
    ServletContext application = null;
    ServletConfig config    = null;
    JspWriter out           = null;
    Object page             = this;
    String _value = null;

    try {
      // The check is repeated inside the lock because another request may have finished init while
      // this one waited.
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
      // Error page "/general/errorpage.jsp", session required, 8192-character buffer, autoflush
      // on.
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
boolean wfsessionCreated = false;
// The lock on the user's session makes sure only one WFSession is created and stored per session.
synchronized (session) {
wfsession = (WFSession) pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE);
if (wfsession == null){
    wfsessionCreated = true;
		try {
		    Object bean = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		    wfsession = (WFSession) bean;
		}
		catch (ClassNotFoundException exc) {
		    // Class-loading and other creation failures both leave the method as exceptions
		    // handled by the final catch.
		    throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
		    throw new ServletException(
			    " Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
    pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE);
}
}
 
      out.write("\r\n");
      request.getSession().setAttribute("UserName", "UserName");
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if (!strApplicationPath.endsWith(File.separator))
		{
			strApplicationPath = strApplicationPath + File.separator;	
		}
		ResourceBundle genRSB;	
		ResourceBundle errRSB;
		String strLocale = "";

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		// Bundles are loaded only while the session has none, so the first page of a session fixes
		// the locale.
		if(genRSB == null)
		{ 
			strLocale = request.getParameter("Locale");
			
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			{ 
				strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
			}
			
			// Only the first language of a comma-separated list is used
			Locale userLocale = null;
			// Keeps only the first entry of a list such as "de-DE,de", giving "de-DE".
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
				strLocale = st.nextToken();
			// "de-DE" splits into language "de" and country "DE"; with no hyphen the whole text is
			// the language.
			int i = strLocale.indexOf("-");
			if(i == -1) 
				userLocale = new Locale(strLocale, "");
			else 
				userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i + 1));
	
			// getBundle throws MissingResourceException if neither a matching nor a base "pmgen"
			// bundle exists.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
				
			wfsession.setRSB(genRSB1);
			
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
				
			wfsession.setErrRSB(errRSB1);
		
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();

      WFUtility.setEncoding(genRSB.getString("Encoding"));
		}

		// Taken from the bundle on every request, whether it was just loaded or cached in the
		// session.
		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding );
    response.setHeader("Cache-Control","no-store");
    response.setHeader("Pragma","no-cache");
    response.setDateHeader ("Expires", 0);
   
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	String strBatchSize = request.getParameter("BatchSize");
	// The last argument is an XML fragment built around the escaped BatchSize; the other request
	// parameters are passed as separate strings.
	String strSetPrefOutputXml = WFGeneral.WFSetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), request.getParameter("Operation"), request.getParameter("ObjectId"), request.getParameter("ObjectName"), request.getParameter("ObjectType"), "<BatchSize>" + xmlEscape(strBatchSize) + "</BatchSize>");
	WFXmlResponse SetPrefXmlResponse = new WFXmlResponse(strSetPrefOutputXml);
	// parseInt throws NumberFormatException when MainCode is missing or not numeric, which also
	// ends on the error page.
	int nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
	// Zero counts as success and 18 is also let through; only other positive codes fail the
	// request.
	if ( nSetPrefMainCode > 0 && nSetPrefMainCode != 18)
	{
		throw new WFException(SetPrefXmlResponse.getVal("MainCode"),SetPrefXmlResponse.getVal("SubErrorCode"),SetPrefXmlResponse.getVal("TypeOfError"),SetPrefXmlResponse.getVal("Subject"),SetPrefXmlResponse.getVal("Description") , "Set Preferences");
	}
	// Changes the session's preferences object in place; the stored batch size is the raw
	// parameter, and the ObjectId comes from the server reply, not the request.
	WFPreferences wfpref = wfsession.getPrefObject();
	wfpref.setBatchSize(strBatchSize);
	wfpref.setObjectId(SetPrefXmlResponse.getVal("ObjectId"));
	wfpref.setPrefAlready(true);

      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_SET_PREF") );
      // The script closes the top-level window while the head is parsed, so the empty body is not
      // shown.
      out.write("</title>\r\n<script>\r\n\twindow.top.close();\r\n</script>\r\n</head>\r\n<body>\r\n</body>\r\n</html>\r\n");
    } catch( Throwable t ) {
      // Drops any buffered output before the error page is rendered.
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      if( pageContext != null )
		pageContext.handlePageException( t );
      } finally {
      // The page context is released whether or not the request failed.
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
     }
  }
}
