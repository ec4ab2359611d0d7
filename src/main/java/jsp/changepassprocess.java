/*
 * Processes the change-password form post. It prepares the session bean, bundles and encoding the
 * same way as the form page, then picks one of two back-end paths by the user index held in the
 * bean. With a nonzero index it fetches the user's stored properties, compares the old password
 * and submits a property change. With index 0 it sends a password-change request with the user
 * name and both passwords. It shows no result itself; it writes a script that sends the browser to
 * trychangepass.jsp with Login, a Y/N Success flag and any error message.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFDms;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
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

public class changepassprocess extends org.apache.jasper.runtime.HttpJspBase {
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
  throws java.io.IOException, ServletException {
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
      response.setContentType("text/html;charset=ISO-8859-1");
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession wfsession = null;
boolean createNewSession = false;

synchronized (session) {
wfsession = (WFSession) pageContext.getAttribute("wfsession", 3);

if (wfsession == null) {
createNewSession = true;
try {
wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
} catch (ClassNotFoundException exc) {
throw new InstantiationException(exc.getMessage());
} catch (Exception exc) {
throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
}
pageContext.setAttribute("wfsession", wfsession, 3);
}
}
out.write("\r\n");

request.getSession().setAttribute("UserName", "UserName");
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath + File.separator;
ResourceBundle genRSB = null;
ResourceBundle errRSB = null;

genRSB = wfsession.getRSB();
errRSB = wfsession.getErrRSB();


String strLocale = "";
if(genRSB == null)
{
	
		strLocale = request.getParameter("Locale");
		strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();

		int i = strLocale.indexOf("-");
		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	    
	    PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	    wfsession.setRSB(genRSB1);

	    PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	    wfsession.setErrRSB(errRSB1);

	    genRSB = wfsession.getRSB();
	    errRSB = wfsession.getErrRSB();

	    WFUtility.setEncoding(genRSB.getString("Encoding"));
}
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n");

	// txtPassword is the new password; the confirm field is not read on this page.
	String passForMainDb = request.getParameter("txtPassword");
	String oldPass = request.getParameter("txtOldPassword");
	String inXml = "";
	// The index is turned into text, so exactly "0" selects the second branch.
	String userIndex = wfsession.getUserIndex() + "";
	WFXmlResponse xmlResponse = null;
	String strLogin=request.getParameter("Login");
	if(strLogin==null || strLogin.equals("") || strLogin.equalsIgnoreCase("null"))
		strLogin = "N";

	// These defaults are the result when the old password does not match: no change call is made,
	// Success stays "N" and the message stays empty.
	int nStatus = -1;
	String sMessage = "";
	String Success="N";
	if(!userIndex.equals("0"))
	{
		inXml = WFDms.NGOGetUserProperty(session,wfsession.getEngineName(),wfsession.getSessionId(),userIndex);
		xmlResponse = new WFXmlResponse (inXml);

		// A failed fetch is thrown as WFException and so goes to the error page instead of the
		// redirect; a missing or non-numeric Status makes parseInt throw to the same place.
		nStatus = Integer.parseInt(xmlResponse.getVal("Status"));
		if(nStatus!=0)
			throw new WFException(xmlResponse.getVal("Status"),"","","",xmlResponse.getVal("Error"),"NGOGetUserProperty");

		// Reset so that a password mismatch leaves the status at -1 and not the 0 from the fetch.
		nStatus = -1;
		// The typed old password is compared to the stored Password value ignoring letter case; a
		// missing txtOldPassword parameter makes this throw.
		if(oldPass.equalsIgnoreCase(xmlResponse.getVal("Password")))
		{
			inXml 	   = WFDms.NGOChangeUserProperty(session,wfsession.getEngineName(),wfsession.getSessionId(),null,userIndex,wfsession.getUserName(),passForMainDb,null,null,null,null,null,null,null,null,null,null,oldPass,null,null,null,null);
				
			// Reuses the same response object by loading it with the new XML.
			xmlResponse.setXmlString(inXml);
			nStatus = Integer.parseInt(xmlResponse.getVal("Status"));
			// Unlike the fetch, a failed change is not thrown: the error text is carried to the
			// next page in the message.
			if(nStatus!=0)
			{
				sMessage = xmlResponse.getVal("Error");
			}
			else
				Success="Y";
		}
	}
	else
	{
		// This path skips the fetch and comparison and passes the old password straight into the
		// request.
		inXml = WFDms.NGOChangeUserPassword(session,wfsession.getEngineName(),wfsession.getUserName(),oldPass,passForMainDb);
		xmlResponse = new WFXmlResponse(inXml);
		nStatus = Integer.parseInt(xmlResponse.getVal("Status"));
		if(nStatus!=0)
		{
			sMessage = xmlResponse.getVal("Error");
		}
		else
			Success="Y";
	}

      out.write("\t\r\n\t<script>\r\n\t\t\twindow.location = 'trychangepass.jsp?Login=");
      // Login is URL-encoded as UTF-8, Success is always the plain Y or N, and the message goes
      // through WFUtility.encode.
      out.print(URLEncoder.encode(strLogin, "UTF-8"));
      out.write("&Success=");
      out.print(Success);
      out.write("&Message=");
      out.print(WFUtility.encode(sMessage));
      out.write("';\r\n\t</script>\r\n</html>");
    } catch (Throwable t) {
      // Same cleanup as the form page: partial output is dropped and the page context forwards to
      // the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
