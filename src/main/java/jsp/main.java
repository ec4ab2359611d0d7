/*
 * Logs a user in to a remote engine from a login form post, then sends the browser to the main
 * frameset, the password change page or a forced-login prompt. After the same session bean, locale
 * bundle and encoding setup as the logout page, it unpacks the EngineName parameter into server,
 * site, volume and cabinet fields stored on the WFSession. It then chains three remote calls whose
 * XML replies are read through WFXmlResponse: connect, admin check and preference fetch, the last
 * two using the session id the connect reply returned. A -50167 engine error yields a page that
 * resubmits the same form with UserExist set to N; every other exception goes to the error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFPreferences;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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

public class main extends HttpJspBase {


  public final void _jspx_init()
    throws JspException
  {
  }
  public main( ) {
  }

  // Escapes text for use inside an HTML attribute value; null stays null
  private static String escapeHtml(String text) {
    // Each of the five HTML-special characters becomes an entity and every other char passes
    // through unchanged, so a"b<c gives a&quot;b&lt;c; the builder starts at the input length and
    // grows as entities lengthen the text.
    if (text == null) return null;
    StringBuilder sb = new StringBuilder(text.length());
    for (int idx = 0; idx < text.length(); idx++) {
      char c = text.charAt(idx);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static boolean jspxInited = false;
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {

    JspFactory jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      // Same once-only init guard as the logout page: the inner check keeps a thread that waited
      // on the lock from repeating _jspx_init.
      if (jspxInited == false) {
        synchronized (this) {
          if(jspxInited == false) {
            _jspx_init();
            jspxInited = true;
          }
        }
      }
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Unhandled exceptions reach /general/errorpage.jsp through handlePageException in the outer
      // catch.
      pageContext = jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n");
      out.write("\r\n");

      out.write("\r\n");
      WFSession wfsession = null;
      boolean specialWfSession = false;

      // The session lock keeps concurrent requests of one session from creating two beans.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          specialWfSession = true;
          try {
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          }
          catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
	pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");

      String strApplicationPath=pageContext.getServletContext().getRealPath("/");
      if(!strApplicationPath.endsWith(File.separator))
      {
              strApplicationPath = strApplicationPath + File.separator;
      }

      ResourceBundle genRSB = wfsession.getRSB();
      ResourceBundle errRSB = wfsession.getErrRSB();
      String strLocale = "";

      if(genRSB == null)
      {
        // Locale parameter first, then the first comma token of Accept-Language; en-US becomes
        // Locale(en, US) and fr becomes Locale(fr) with no country.
        strLocale = request.getParameter("Locale");
        if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
            strLocale = request.getHeader("Accept-Language");
        if (strLocale == null) strLocale = "";
        java.util.Locale userLocale=null;
        java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
        if (st.hasMoreTokens())
          strLocale = st.nextToken();
        int dashIndex = strLocale.indexOf( "-" );
        if(dashIndex == -1)
          userLocale  =  new java.util.Locale(strLocale, "");
        else
          userLocale = new java.util.Locale(strLocale.substring( 0, dashIndex ), strLocale.substring( dashIndex + 1 ));
        PropertyResourceBundle newGenRSB = (PropertyResourceBundle)ResourceBundle.getBundle( "pmgen",userLocale);
        wfsession.setRSB(newGenRSB);
        PropertyResourceBundle newErrRSB = (PropertyResourceBundle)ResourceBundle.getBundle( "pmerrorCodes",userLocale);
        wfsession.setErrRSB(newErrRSB);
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

      out.write("\r\n");


	// The client's remote address is sent as the client id of the connect call.
	String strClientId=request.getRemoteAddr(); 

	String strCabinet = request.getParameter("EngineName");
	Properties props = new Properties();
	props = WFConfiguration.getCabConf();
	// An absent UserExist defaults to Y; the forced-login form posts N on its retry.
	String strUserExist = request.getParameter("UserExist");
	if(strUserExist==null)
			strUserExist="Y";

	String strJtsList = "";
	String strCabList = "";       
	String strTempName = "";
	String strCabType="";
	String strJtsSite="";
	String strSiteId="";
	String strVolId="";
	String strVolName="";
	// EngineName holds two parts split by the bundle's SEPERATOR10: server details first, cabinet
	// details second. Too few tokens here or below throws NoSuchElementException, which the outer
	// catch sends to the error page.
	StringTokenizer strToken = new StringTokenizer (strCabinet, genRSB.getString("SEPERATOR10"));

	String strJts = (String) strToken.nextElement();
	String strCabInfo = (String) strToken.nextElement();

	String strJtsIp = "";
	String strJtsPort = "";
	StringTokenizer inTok=null;
	int counter=0;

	// The server part must hold six SEPERATOR7-separated fields in this order: IP, port, site id,
	// site name, volume id, volume name.
	inTok = new StringTokenizer(strJts,genRSB.getString("SEPERATOR7"));
	strJtsIp = inTok.nextToken();
	strJtsPort = inTok.nextToken();
	strSiteId = inTok.nextToken();
	strJtsSite = inTok.nextToken();
	strVolId = inTok.nextToken();
	strVolName = inTok.nextToken();

	// The cabinet part yields cabinet type, then engine name, split by SEPERATOR6.
	inTok = new StringTokenizer (strCabInfo,genRSB.getString("SEPERATOR6"));
	strCabType = inTok.nextToken();	
	String strEngineName = inTok.nextToken();
	String strUserName = request.getParameter("UserName");
	String strPassword = request.getParameter("Password");	


        try {
                wfsession.setJtsIp(strJtsIp);
                // Port and site id must parse as integers; a NumberFormatException is not a
                // WFException, so it bypasses the forced-login catch and reaches the error page.
                wfsession.setJtsPort(Integer.parseInt(strJtsPort));

		wfsession.setEngineName(strEngineName);
		wfsession.setSiteName(strJtsSite);
		wfsession.setSiteId(Integer.parseInt(strSiteId));
		wfsession.setVolumeName(strVolName);
		wfsession.setVolumeId(strVolId);
		wfsession.setCabType(strCabType);
		// The whole unsplit EngineName value is kept on the bean as well.
		wfsession.setIniValue(strCabinet);
		wfsession.setUserName(strUserName);
		wfsession.setPassword(strPassword);
			
		String hasPwdChanged = "Y";

		try { 
		// Any failure reading or parsing the Debug setting leaves the debug value at 0.
		wfsession.setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug","0")));
		}catch (Exception e){
		wfsession.setDebugValue(0);
		}

		String strMainOutputXml = "";

		// The credentials, UserExist and client address go to the engine; the reply is read below
		// for MainCode, SubErrorCode and, on success, SessionId and ID.
		strMainOutputXml = WFGeneral.WMConnect(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),strUserName,strPassword,"ADMIN","U",strUserExist,strClientId);

		WFXmlResponse xmlResponse = new WFXmlResponse(strMainOutputXml);

		String strStatus = xmlResponse.getVal("MainCode");

		int nMainCode = 0;
		long nSubErrorCode = 0; 

		// When MainCode is absent, the exception is built from the reply's Status and Error values
		// instead.
		if (strStatus == null || strStatus.equalsIgnoreCase("null") || strStatus.equalsIgnoreCase("" )){
		throw new WFException(xmlResponse.getVal("Status"), "", "", "",xmlResponse.getVal("Error"),"Login");

		}
		nMainCode = Integer.parseInt(xmlResponse.getVal("MainCode"));
		if (nMainCode == 1)
		nSubErrorCode = Integer.parseInt(xmlResponse.getVal("SubErrorCode"));

		// Accepted results are MainCode 0, MainCode 18, or MainCode 1 with sub error -50222.
		// Trace: 1 with -50222 makes both parts of the last clause false, so nothing is thrown; 1
		// with another sub error throws; any other code keeps the sub error at 0 and throws.
		if (nMainCode != 0 && nMainCode !=18 && (nMainCode != 1 || nSubErrorCode != -50222))
		{
			throw new WFException(xmlResponse.getVal("MainCode"), xmlResponse.getVal("SubErrorCode"), xmlResponse.getVal("TypeOfError"), xmlResponse.getVal("Subject"), xmlResponse.getVal("Description"),"Login");
		}

		// sub error -50222 sends the user to the change password page
		if (nMainCode ==1 && nSubErrorCode == -50222){

		hasPwdChanged = "N";
		}

		if (hasPwdChanged.equals("N"))
		{

      // Redirects the top window so the change password page replaces any enclosing frames.
      out.write("\r\n\t\t\t<script>\r\n\t\t\t\twindow.top.location = \"/processmanager/general/password/changepass.jsp?Login=Y\";\r\n\t\t\t</script>\r\n\t\t\t");

		}
		else{

		wfsession.setSessionId(xmlResponse.getVal("SessionId"));

		try{
		// A non-numeric ID is reported with the connect reply's codes as a WFException, which the
		// catch below rethrows unless its sub error is -50167.
		wfsession.setUserIndex(Integer.parseInt(xmlResponse.getVal("ID")));
		}catch(NumberFormatException numex){

              throw new WFException(xmlResponse.getVal("MainCode"), xmlResponse.getVal("SubErrorCode"), xmlResponse.getVal("TypeOfError"), xmlResponse.getVal("Subject"), xmlResponse.getVal("Description"),"Login");
		}

      out.write("\r\n\t\t\t");
	
      out.write("\r\n");


		WFXmlResponse IsAdminXmlResponse = new WFXmlResponse("");
		String strIsAdminOutputXml =  "";

		strIsAdminOutputXml = WFGeneral.NGOIsAdmin(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId());

		IsAdminXmlResponse.setXmlString(strIsAdminOutputXml);
		// The admin check uses the session id just stored; a Status above zero is treated as
		// failure.
		int nNGOIsAdminMainCode = Integer.parseInt(IsAdminXmlResponse.getVal("Status"));


		if (nNGOIsAdminMainCode > 0 )
		{
			throw new WFException(IsAdminXmlResponse.getVal("Status"), "", "", IsAdminXmlResponse.getVal("Error"), "", "", "checkadmin_process.process");

		}
                

      out.write("\r\n\t\t");

                String strisAdmin = IsAdminXmlResponse.getVal("IsAdmin");
		String strPrefOutputXml = "";
        	strPrefOutputXml = WFGeneral.WFGetPreferences(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),null,"MonitoringBatchSize","M");

		WFXmlResponse xmlPrefResponse = new WFXmlResponse(strPrefOutputXml);
		WFXmlList prefList = xmlPrefResponse.createList("Preferences","Preference");
		String strObjectId;
		strObjectId=xmlPrefResponse.getVal("ObjectId");
		WFPreferences wfpref = new WFPreferences();

		if(strObjectId != null && !strObjectId.trim().equalsIgnoreCase("")){
			wfpref.setObjectId(strObjectId);
			wfpref.setPrefAlready(true);
			
			String strConfBatchSize = WFConfiguration.getConfValue("BatchSize","0");
			// With stored preferences, a nonzero configured BatchSize caps the user's value:
			// stored 50 with config 30 gives 30, stored 10 gives 10, and config 0 keeps the stored
			// value.
			if(!strConfBatchSize.equalsIgnoreCase("0") && ((Integer.parseInt(prefList.getVal("BatchSize")) > Integer.parseInt(strConfBatchSize))))
				wfpref.setBatchSize(strConfBatchSize);
			else
				wfpref.setBatchSize(prefList.getVal("BatchSize"));
		}
                else{
			// Without a stored preference object, the configured BatchSize is used, with 20 passed
			// as the fallback.
			wfpref.setBatchSize(WFConfiguration.getConfValue("BatchSize","20"));
		}
                wfsession.setPrefObject(wfpref);
	
		// Anything other than Y, ignoring case, means non-admin; both branches mark the bean
		// logged in, and only admins get the session creation time recorded.
		if(!strisAdmin.equalsIgnoreCase("Y"))
		{
				wfsession.setIsAdmin(false);
				wfsession.setLoggedIn(true);
		}
		else{
				wfsession.setIsAdmin(true);
				wfsession.setLoggedIn(true);
				wfsession.setSessionCreationTime(String.valueOf(request.getSession().getCreationTime()));
		}


      out.write("\r\n\t\t\t<script>\r\n\t\t\t\twindow.location = \"main_frameset.jsp?rno=");
      // The redirect URL carries an rno value taken from WFUtility.MakeUniqueNumber.
      out.print(WFUtility.MakeUniqueNumber());
      out.write("\";\r\n\t\t\t</script>\r\n\t\t\t");

		}
	}
	catch (WFException wfe) {
		// sub error -50167: ask the user whether to log in forcefully
		if (wfe.getSubErrorCode().equals ("-50167")==false ){
			// Any other engine error is rethrown to the outer catch and the error page; only
			// -50167 falls through to the prompt page below.
			throw wfe;

	}

      // On load, confirmLogin asks with FORCEFULLY_LOGIN_MSG from pmconstants.js; OK sets
      // UserExist to N and posts the form, which has no action and so returns to this page for a
      // second connect; cancel sends the top window to login.jsp.
      out.write("\t\t\r\n\t\t\t<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\t\t\t<head>\r\n\t\t\t<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n\t\t\t<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n\t\t\t<script>\r\n\t\t\tfunction confirmLogin()\r\n\t\t\t{\t\r\n\t\t\t\tvar confirmFlag=confirm(FORCEFULLY_LOGIN_MSG);\r\n\t\t\t\tif (confirmFlag)\r\n\t\t\t\t{\r\n\t\t\t\t\tdocument.forms[0].UserExist.value=\"N\";\r\n\t\t\t\t\tdocument.forms[0].submit();\r\n\t\t\t\t}\r\n\t\t\t\telse\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.location=\"login.jsp\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\t</script>\r\n\t\t\t</head>\r\n\r\n\t\t\t<body onload=\"confirmLogin();\">\t\t\r\n\t\t\t<form name=\"ForceConnect\" method=\"post\" target=\"_top\" >\r\n\t\t\t<input type=\"hidden\" name=\"EngineName\" value=\"");
      // Values are escaped because they sit inside double-quoted attributes; the raw EngineName
      // parameter is resent so the retry splits it the same way.
      out.print(escapeHtml(request.getParameter("EngineName")));
      out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"UserName\" value=\"");
      out.print(escapeHtml(strUserName));
      out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"Password\" value=\"");
      out.print(escapeHtml(strPassword));
      out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"UserExist\" value=\"N\">\r\n\t\t\t</form>\t\t\t\t\t\t\r\n\t\t\t</body>\r\n\t\t\t</html>\r\n");
	}
    } catch (Throwable t) {
      // Clearing the unflushed buffer drops partial output before the error page renders.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }
}
