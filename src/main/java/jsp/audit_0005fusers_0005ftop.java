/*
 * Serves the top audit frame, which holds a user-name field and a picker button, using the same
 * session-bean and resource-bundle setup as the frameset page. Once the bean and bundles are
 * ready, the USERNAME request parameter is normalised, escaped with escapeJs and placed into an
 * onload script that fills and enables the otherwise disabled input. Labels, alignment and button
 * text come from the general bundle, and any throwable goes to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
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
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class audit_0005fusers_0005ftop extends HttpJspBase {

    public audit_0005fusers_0005ftop( ) {
    }

	private static boolean jspInited = false;

	public final void _jspx_init()
		throws JspException
	{
	}

	// Escapes a value for use inside a quoted JavaScript string in an HTML page
	private static String escapeJs(String value)
	{
		// Each character is checked on its own, so the output is at least as long as the input;
		// value must not be null.
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
				sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse  response)
		throws java.io.IOException, ServletException
	{
		JspFactory jspFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String engineInfo = null;

ResourceBundle genRSB;
ResourceBundle errRSB;

		try {
			if (!jspInited) {
				synchronized (this) {
					if (!jspInited) {
						_jspx_init();
						jspInited = true;
					}
				}
			}
			jspFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Same page setup as the frameset page: error page "/general/errorpage.jsp", session
			// required, and an 8192-character buffer with auto-flush.
			pageContext = jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config  = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n");

WFSession wfsession ;

 // Synchronising on the session keeps concurrent requests from creating two beans; an absent
 // "wfsession" is instantiated and stored in session scope.
 boolean _jspx_special_wfsession = false; synchronized (session) { wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE); if (wfsession == null){ _jspx_special_wfsession = true; try { wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession"); } catch (ClassNotFoundException exc) { throw new InstantiationException(exc.getMessage()); } catch (Exception exc) { throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc); } pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);}}
	out.write("\r\n");

//	Resource File
	request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator; 
	}
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	String strLocale = "";
	// Runs only on a session's first pass, since the bundles are then cached in the bean, so the
	// chosen locale holds for the whole session.
	if ( genRSB == null )
	{
			strLocale  = request.getParameter("Locale");
			if(  (strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") ){
				strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
			}
			Locale userLocale = null;	
			// Accept-Language header can hold a comma separated list of locales; the first one is used.
			StringTokenizer st = new StringTokenizer(strLocale,",");			
			if(st.hasMoreTokens()){
				strLocale = st.nextToken();
			}
			// A hyphen splits language from country, e.g. "fr-CA" gives Locale("fr","CA"); without
			// one only the language is set.
			int i = strLocale.indexOf("-");
			if ( i == -1){
				userLocale = new Locale(strLocale,"");				
			}else{
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));				
			}
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);
				
			PropertyResourceBundle errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();			
			WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	
	// "Encoding" must be in the bundle, or getString throws MissingResourceException.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server
	
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n");

	// Missing, empty and literal "null" values all become the empty string, which the script below
	// treats as no preselected user.
	String strUsers = request.getParameter("USERNAME");
	if( strUsers==null || strUsers.equalsIgnoreCase("null") || strUsers.equalsIgnoreCase("") )
		strUsers = "";
	
	out.write("\r\n<html dir=");
	out.print(genRSB.getString("HTML_DIR") );
	out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
	out.print(genRSB.getString("Path") );
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print(strEncoding );
	out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
	out.print(genRSB.getString("Path") );
	out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/userlist.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar dataFrm ;\r\nvar allWindows = new Array();\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = window.document.forms[\"dataForm\"];\r\n\tvar thisForm = window.document.forms[0];\r\n\tif('");
	// The escaped value sits inside single quotes in the emitted script; an empty value makes the
	// comparison false, so the field stays disabled and blank.
	out.print(escapeJs(strUsers) );
	out.write("' != \"\")\r\n\t{\r\n\t\tthisForm.USERNAME.disabled = false;\r\n\t\tthisForm.USERNAME.value = '");
	out.print(escapeJs(strUsers) );
	// The body onload runs init to apply the preselected user, and onunload calls closeWindows.
	out.write("';\r\n\t}\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"8\" leftmargin=\"0\" onload='init();' onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"5%\" class=\"EWLabel1\" align=");
	out.print(genRSB.getString("LEFT") );
	out.write(">&nbsp;</td>\r\n\t\t<td width=\"15%\" class=\"EWLabel1\" align=");
	out.print(genRSB.getString("LEFT") );
	out.write(">");
	out.print(genRSB.getString("USER_NAME") );
	out.write("</td>\r\n\t\t<td width=\"70%\" align=");
	out.print(genRSB.getString("LEFT") );
	// The input starts disabled and is filled either by init or by the picker; the button calls
	// showUserList with the argument 'User'.
	out.write(">\r\n\t\t<input type=text name=\"USERNAME\" disabled size=22 maxlength=255>\r\n\t\t<input type=\"Button\" name=\"pickUser\" class=\"EWButton\" onclick=\"showUserList('User');\" value=\"");
	out.print(genRSB.getString("THREE_DOTS") );
	// The trailing script binds an Enter-key handler (key code 13) to USERNAME only when
	// navigator.appName contains "Microsoft". The handler calls showUserList without an argument
	// and returns false to stop the key's default action. The hidden USERID and USERIndex fields
	// start empty.
	out.write("\">\r\n\t\t<Input Type= \"hidden\" name=\"USERID\" value=\"\"></td>\r\n\t\t<Input Type= \"hidden\" name=\"USERIndex\" value=\"\"></td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n</body>\r\n<script FOR=\"window\">\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\r\nfunction handler(e)\r\n{\r\n\tif(isNav)\r\n\t{\r\n\t   if(e.which == 13)\r\n\t   {\r\n\t\t showUserList();\r\n\t\t return false;\r\n\t   }\r\n\t}\r\n\telse if(isIE)\r\n\t{\r\n\t\te=window.event;\r\n\t\tif(e.keyCode == 13)\r\n\t\t{\r\n\t\t   showUserList();\r\n\t\t  return false;\r\n\t\t}\r\n\t}\r\n\treturn true;\r\n}\r\n\r\nif(isIE)\r\n\twindow.document.forms[0].USERNAME.onkeydown=handler;\r\n</script>\r\n<html>");

		} catch (java.lang.Throwable ex) {
			// Buffered markup is cleared before forwarding so the error page output stands alone.
			if (out != null && out.getBufferSize() != 0) 
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(ex);
		} finally {
			// releasePageContext runs in finally, so the context goes back to the factory on
			// success and on failure.
			if (jspFactory != null) jspFactory.releasePageContext(pageContext);
		}
	}
}
