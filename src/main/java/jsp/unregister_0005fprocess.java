/*
 * Unregisters a cabinet from the monitor's cabinet configuration, or redirects to prefjts.jsp when
 * Option is PrefJTS. Each request first gets or creates the session-scoped WFSession, loads its
 * message bundles on the session's first visit, and applies the bundle's Encoding to request and
 * response. On the unregister path the code logs in with WMConnect, checks admin status with
 * NGOIsAdmin and disconnects; that check is skipped when OPType is U and the login returns 8001.
 * Only after that does it remove the cabinet's entries and render a confirmation. Any exception,
 * including WFException for failed calls or missing rights, goes to the error page named in
 * getPageContext.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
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

public class unregister_0005fprocess
    extends HttpJspBase {


  /**
   * Static, so every instance of this page class shares it; it is set once _jspx_init has run.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Replaces the five HTML-special characters with entities, one character at a time, so a<b&c
   * becomes a&lt;b&amp;c. Null is returned unchanged, and out.print then writes it as the text
   * null.
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
    String  value = null;
    try {

      // The flag is tested again inside the lock, so two requests that both see it false still run
      // _jspx_init only once.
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
      // The page context names /general/errorpage.jsp as the error page, joins the HTTP session
      // and buffers 8192 of output, which lets the catch block discard a partly written page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

  WFSession wfsession= null;

  boolean __wfsession_isNew = false;
  // Locking on the session stops two concurrent requests from one user from each creating a
  // WFSession and overwriting the other's.
  synchronized (session) {
    wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
        __wfsession_isNew = true;
          try {
            // A missing class becomes InstantiationException and any other failure a
            // ServletException; the outer catch sends both to the error page.
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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
	String  strApplicationPath=pageContext.getServletContext().getRealPath("/");
	 if(!strApplicationPath.endsWith(java.io.File.separator))
	strApplicationPath = strApplicationPath + java.io.File.separator;
	ResourceBundle	genRSB			=	wfsession.getRSB();
	ResourceBundle	errRSB			=	wfsession.getErrRSB();
	String  strLocale="";

	// Bundles are loaded only on the session's first visit; later requests reuse the ones stored
	// on WFSession.
	if(genRSB==null)
	{

		strLocale	=	request.getParameter("Locale");


		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale =	request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale=null;
		// Only the first comma-separated entry is kept, and it is split at its hyphen:
		// Accept-Language fr-CA,en gives Locale(fr, CA), and a bare de gives Locale(de) with an
		// empty country.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale =st.nextToken();
		int i= strLocale.indexOf("-");
		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		ResourceBundle resCommon = ResourceBundle.getBundle("pmgen",userLocale);
		// The casts need both bundles to be properties-file bundles; any other bundle type raises
		// ClassCastException, which ends on the error page.
		genRSB = (PropertyResourceBundle)resCommon;
		wfsession.setRSB(genRSB);
		ResourceBundle resError = ResourceBundle.getBundle("pmerrorCodes",userLocale);
		errRSB = (PropertyResourceBundle)resError ;
		wfsession.setErrRSB(errRSB);
		genRSB			=	wfsession.getRSB();
		errRSB			=	wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// This runs on every request, so the general bundle must contain Encoding; a missing key
	// throws MissingResourceException.
	String strEncoding	=	genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// The three headers keep browsers and proxies from caching the result.
	response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma","no-cache");
	response.setDateHeader("Expires",0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");

	String	strCabName		= request.getParameter("CabinetName");
	// A PrefJTS request only redirects and touches neither the server nor the cabinet
	// configuration.
	if("PrefJTS".equalsIgnoreCase(request.getParameter("Option")))
	{
		// a cabinet has exactly one workflow server: nothing to choose
      out.write("\r\n<script>\r\n\twindow.location = \"prefjts.jsp?CabinetName=");
      out.print( WFUtility.encode(strCabName) );
      out.write("\";\r\n</script>\r\n");
	}
	else
	{
	String	strUserName		= request.getParameter("UserName");
	String strPassword		= request.getParameter("Password");
	String sOPType			= request.getParameter("OPType");
	wfsession.setJtsIp(request.getParameter("JTSIP"));
	// JTSPort must be a decimal integer; a missing or non-numeric value throws
	// NumberFormatException before any connection is tried. Debug falls back to 0 when the
	// configuration has no Debug entry.
	wfsession.setJtsPort(Integer.parseInt(request.getParameter("JTSPort")));
	wfsession.setEngineName(strCabName);
	wfsession.setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug", "0")));
        WFXmlResponse xmlresponse = new WFXmlResponse("");
        String strStatus = "";
        int nConnectMainCode=0;
        String strOutputXml = "";
	strOutputXml = WFGeneral.WMConnect(	wfsession.getJtsIp(),
								wfsession.getJtsPort(),
								wfsession.getDebugValue(),
								wfsession.getEngineName(),
								strUserName,
								strPassword,
								"",
								"U",
								"N",
								request.getRemoteAddr());
	xmlresponse=new WFXmlResponse(strOutputXml);
	strStatus = xmlresponse.getVal("MainCode");
	// A reply without a usable MainCode is reported through its Status and Error elements instead
	// of the usual error fields.
	if((strStatus==null || strStatus.equalsIgnoreCase("null") || strStatus.equalsIgnoreCase(""))){
	throw new WFException(xmlresponse.getVal("Status"),
											"",
											"",
											"",
											xmlresponse.getVal("Error"),
											"Login");
        }
         nConnectMainCode	=	Integer.parseInt(xmlresponse.getVal("MainCode"));
        // MainCode 0 and 18 are accepted, and 8001 is accepted only with OPType U. For example,
        // 8001 with OPType U continues, while 8001 with any other OPType throws.
        if ((nConnectMainCode != 0) && (nConnectMainCode != 18)&&(! (sOPType.equals("U") && (nConnectMainCode == 8001)))){
	throw new WFException(	xmlresponse.getVal("MainCode"),
											xmlresponse.getVal("SubErrorCode"),
											xmlresponse.getVal("TypeOfError"),
											xmlresponse.getVal("Subject"),
											xmlresponse.getVal("Description"),
											"");
        }
        // In the U/8001 case the code stores no session id and makes no NGOIsAdmin or WMDisConnect
        // call.
        if(!(sOPType.equals("U") && (nConnectMainCode == 8001))){
            wfsession.setSessionId(xmlresponse.getVal("SessionId"));

WFXmlResponse		IsAdminXmlResponse		=	new WFXmlResponse("");
String			strIsAdminOutputXml		=	"";
int				nNGOIsAdminMainCode;
	strIsAdminOutputXml			=	WFGeneral.NGOIsAdmin(	wfsession.getJtsIp(),
														wfsession.getJtsPort(),
														wfsession.getDebugValue(),
														wfsession.getEngineName(),
														wfsession.getSessionId()
														 );
	IsAdminXmlResponse.setXmlString(strIsAdminOutputXml);
	// Status must parse as an integer; any positive value aborts before the disconnect below.
	nNGOIsAdminMainCode			=	Integer.parseInt(IsAdminXmlResponse.getVal("Status"));
	if(nNGOIsAdminMainCode > 0)
	{
	throw new WFException(		IsAdminXmlResponse.getVal("Status"),
												"",
												"",
												IsAdminXmlResponse.getVal("Error"),
												"",
												"",
												"checkadmin_process.process"
												);
	}
	String strisAdmin								=	IsAdminXmlResponse.getVal("IsAdmin");
	// The disconnect comes before the rights test, so a non-admin user's session is closed before
	// the exception is thrown.
	strOutputXml = WFGeneral.WMDisConnect(wfsession.getJtsIp(),
											wfsession.getJtsPort(),
											wfsession.getDebugValue(),
											wfsession.getEngineName(),
											wfsession.getSessionId()	);
		// Only Y, in any case, counts as admin; the message puts the user name before the
		// localized INSUFFICIENT_RIGHTS text.
		if(!(strisAdmin.equalsIgnoreCase("Y")))
		{
	throw new WFException(		IsAdminXmlResponse.getVal("Status"),
												"",
												"",
												"",
												strUserName+" "+errRSB.getString("INSUFFICIENT_RIGHTS"),
												"");
        }
            }

	Properties props =  new Properties();
	props=WFConfiguration.getCabConf();
	// Both keys of the cabinet are dropped, so cabinet Cab1 removes Cab1 and Cab1$JTS. Removing an
	// absent key does nothing, so a repeated request still hands the configuration to setCabConf.
	props.remove(strCabName);
	props.remove(strCabName + "$JTS");
	WFConfiguration.setCabConf(props);
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      // The script points the sibling frame unreg_top at unregister_top.jsp so that frame is
      // reloaded after the change.
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script>\r\n\twindow.parent.frames['unreg_top'].location = \"unregister_top.jsp\";\r\n</script>\r\n</head>\r\n<body>\r\n<table cellspacing=0 cellpadding=0 border=0 width=\"100%\"><tr><td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" class=EWLabel>");
      out.print( genRSB.getString("DATABASE") );
      out.write(" ");
      out.print( escapeHtml(strCabName) );
      out.write(" ");
      out.print( genRSB.getString("UNREGISTERED") );
      out.write("</td></tr></table>\r\n</body>\r\n</html>");
	}
    } catch( Throwable t ) {
      // Clearing the buffer discards any partly written page, and handlePageException then
      // forwards the throwable to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
