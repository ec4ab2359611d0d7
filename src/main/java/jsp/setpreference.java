/*
 * Renders a user-preference page where the monitoring batch size can be changed, then submits the
 * new value to closepref.jsp. Each request finds or creates the session's WFSession and loads its
 * two resource bundles once per session, chosen from the request's locale. The page encoding comes
 * from the general bundle. The HTML carries the current batch size, the configured maximum and the
 * preference's object id into client-side script, which checks the entry before posting.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

public class setpreference extends org.apache.jasper.runtime.HttpJspBase {
  /**
   * Starts false and is set once under the instance lock, so the double check in _jspService runs
   * _jspx_init a single time.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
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
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This ISO-8859-1 type is provisional: it is replaced by the bundle's encoding further down.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context forwards uncaught errors to /general/errorpage.jsp, joins the session,
      // and buffers output in 8192 characters with autoflush on.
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
// Locking the session stops two concurrent requests of the same session from each creating and
// storing their own WFSession.
synchronized (session) {
wfsession = (WFSession) pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE);
if (wfsession == null){
    wfsessionCreated = true;
		try {
		    Object bean = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		    wfsession = (WFSession) bean;
		}
		catch (ClassNotFoundException exc) {
		    // A missing bean class becomes an InstantiationException. Like every other failure
		    // here, the outer catch passes it to the error page.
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

		// Bundles are resolved only when the session has none yet, so the locale is fixed by the
		// first request of a session.
		if(genRSB == null)
		{ 
			strLocale = request.getParameter("Locale");
			
			// The literal text "null" counts as absent, as do a missing or empty parameter, and
			// the browser's Accept-Language header is used instead.
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			{ 
				strLocale = request.getHeader("Accept-Language");
				// With no header the tokenizer yields no token, so strLocale stays "" and an empty
				// Locale is built. ResourceBundle.getBundle then uses its usual fallback.
				if (strLocale == null) strLocale = "";
			}
			
			// Only the first language of a comma-separated list is used
			Locale userLocale = null;
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
				strLocale = st.nextToken();
			// The part before the first hyphen is the language and the rest is the country. For
			// example, "en-US,fr" gives first token "en-US", which becomes Locale("en","US").
			int i = strLocale.indexOf("-");
			if(i == -1) 
				userLocale = new Locale(strLocale, "");
			else 
				userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i + 1));
	
			// A bundle that cannot be found, or that is not a PropertyResourceBundle, throws here
			// and the request goes to the error page.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
				
			wfsession.setRSB(genRSB1);
			
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
				
			wfsession.setErrRSB(errRSB1);
		
			// The bundles are re-read from the session so that later code uses whatever WFSession
			// stores.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();

      // The bundle's Encoding value is handed to WFUtility only when the bundles are first loaded,
      // not on every request.
      WFUtility.setEncoding(genRSB.getString("Encoding"));
		}

		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		// The charset can still change at this point because only three line breaks sit in the
		// 8192-character page buffer, and nothing has been flushed to the response yet.
		response.setContentType("text/html;charset=" + strEncoding );
    response.setHeader("Cache-Control","no-store");
    response.setHeader("Pragma","no-cache");
    response.setDateHeader ("Expires", 0);
   
      // ENCODING exposes the response charset to the page's scripts.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path") );
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/validation.js\"></script>\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_SET_PREF") );
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" >\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script>\r\n\tvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\tvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\tvar strBatchsize = '");
      // strBatchsize holds the current value so that SetBatchSize can refuse an unchanged entry.
      out.print( wfsession.getPrefObject().getBatchSize() );
      out.write("';\r\n\tvar strConfBatchSize = '");
      // An empty configured maximum switches off the upper-limit check in ValidateBatchSize.
      out.print( com.garlevel.wfmonitor.util.WFConfiguration.getConfValue("BatchSize", "") );
      out.write("';\r\n\tvar bPrefAlready = ");
      out.print( wfsession.getPrefObject().getPrefAlready() );
      // ValidateBatchSize returns 1 when the entry passes and a message otherwise. It allows one
      // leading minus, then digits only, then the configured maximum, then the range 1 to 250. For
      // example, with a maximum of 200, "300" fails on the maximum and "0" fails on the range.
      // SetBatchSize picks Operation "U" when a preference already exists and "I" when it does
      // not.
      out.write(";\r\n\tvar thisForm = window.document.forms[\"textForm\"];\r\n\r\nfunction handler(e)\r\n{\r\n\tif(isNav)\r\n\t{   \r\n\t\tif((e.which == 13) && (e.target.type != 'textarea'))\r\n\t\t{\r\n\t\t\tSetBatchSize();\r\n\t\t\treturn false; \r\n\t\t}\r\n\t}\r\n\tif(isIE)\r\n\t{\r\n\t\te=window.event;\r\n\t\tif(e.keyCode == 13 && e.srcElement.type != 'reset' && e.srcElement.type != 'button' && e.srcElement.type != 'textarea' && e.srcElement.type != 'submit' && e.srcElement.tagName.toUpperCase() != 'A')\r\n\t\t{\r\n\t\t\tSetBatchSize();\r\n\t\t\treturn false; \r\n\t\t}\r\n\t}\r\n\t return true; \r\n}\r\n\r\n// Start  for PRM_I_5.0.1_510\r\nfunction ValidateBatchSize(s)\r\n{\r\n\tvar i=0;\r\n\r\n    if(s.charAt(0)=='-')\r\n\t\ti=1;\r\n\r\n\tfor (; i < s.length; i++)\r\n    {   \r\n        var c = s.charAt(i);\r\n        if (!isDigit(c)) \r\n\t\t\treturn INVALID_CHAR_IN_BATCH_SIZE_FIELD;\r\n    }\r\n\t\r\n\tif(strConfBatchSize!= \"\" && parseInt(s) > parseInt(strConfBatchSize))\r\n\t\treturn BATCH_SIZE_MAX_VALUE + \" \" + strConfBatchSize + \".\";\r\n\r\n\tif (s< 1 || s>250)\r\n\t\treturn SELECT_BATCH_SIZE_VALUE;\r\n\r\n    return 1;\r\n}\r\n\r\n\r\nfunction SetBatchSize()\r\n{\r\n\tvar thisForm = document.forms[\"textForm\"];\r\n\tvar status = ValidateBatchSize(Trim(thisForm.BatchSize.value));\r\n\t\r\n\tif(status != 1)\r\n\t{\r\n\t\tthisForm.BatchSize.focus();\r\n\t\talert(status);\r\n\t\treturn false;\r\n\t}\r\n\tif(strBatchsize == parseInt(Trim(thisForm.BatchSize.value) *1))\r\n\t{\r\n\t\tthisForm.BatchSize.focus();\r\n\t\talert(SPECIFY_OTHER_VALUE_FOR_BATCH_SIZE);\r\n\t\treturn false;\r\n\t}\r\n\tif(bPrefAlready)\r\n\t{\r\n\t\tthisForm.Operation.value =\"U\";\r\n\t}\r\n\telse\r\n\t{\r\n\t\tthisForm.Operation.value = \"I\";\r\n\t}\r\n\tthisForm.BatchSize.value = parseInt(thisForm.BatchSize.value * 1)\r\n\tthisForm.ObjectId.value = '");
      // The preference's object id goes into the hidden ObjectId field, which tells closepref.jsp
      // which record to update.
      out.print( wfsession.getPrefObject().getObjectId() );
      // The hidden fields are filled by SetBatchSize just before submit. ObjectType is fixed at
      // "M".
      out.write("';\r\n\tthisForm.ObjectName.value = 'MonitoringBatchSize';\r\n\tthisForm.submit();\r\n}\r\n// End for PRM_I_5.0.1_510\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/User_Preferences.htm\");\r\n}\r\n</script>\r\n\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"window.self.focus();\" onunload='closeWindows(); return false;'>\r\n\r\n<form name=\"textForm\" action = \"closepref.jsp\">\r\n<input type=\"hidden\" name =\"ObjectName\">\r\n<input type=\"hidden\" name =\"ObjectType\" value=\"M\">\r\n<input type=\"hidden\" name =\"ObjectId\">\r\n<input type=\"hidden\" name =\"Operation\">\r\n\r\n\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td><img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\">\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("images/help.gif\"  alt=\"");
      out.print( genRSB.getString("HELP") );
      out.write("\" border=\"0\"></a>\r\n          </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
      out.print( genRSB.getString("USER_PREF") );
      out.write("</td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=2 align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=3>&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=3>&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n\t<td width=\"15%\" class=\"EWLabel1\" >&nbsp;</td>\r\n    <td align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\" width=\"20%\" class=\"EWLabel1\">");
      out.print( genRSB.getString("BATCH_SIZE") );
      out.write("</td>\r\n    <td width=\"50%\">\r\n\t<input type=\"textbox\" name =\"BatchSize\" value = ");
      // The text box starts with the stored batch size, the same value the script compares
      // against.
      out.print( wfsession.getPrefObject().getBatchSize() );
      out.write(">\r\n</td>\r\n  </tr>\r\n</table>\r\n\r\n<br>\r\n<br>\r\n\r\n\r\n<table border=\"0\" width=\"38%\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">\r\n  <tr>\r\n    <td width=\"50%\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><input type=\"button\" value=\"&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print( genRSB.getString("BUTTON_SET") );
      out.write(" &nbsp;&nbsp;&nbsp\" onclick = \"SetBatchSize();return false;\" name=\"B3\"  class=\"EWButton\" >&nbsp; </td>\r\n    <td width=\"50%\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">&nbsp; <input type=\"button\" value=\"");
      out.print( genRSB.getString("BUTTON_CLOSE") );
      // The key handler treats Enter outside text areas, buttons and links as a click on Set.
      // Close just shuts the top window without submitting.
      out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<script>\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n\tdocument.forms[0].BatchSize.focus();\r\n}\r\nwindow.document.onkeydown=handler;\r\n</script>\r\n</body>\r\n</html>\r\n\r\n\r\n");
    } catch( Throwable t ) {
      // Buffered partial output is discarded so the error page is not appended to a half-written
      // page.
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      if( pageContext != null )
		pageContext.handlePageException( t );
      } finally {
      // The page context is released on every path, including after an error.
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
     }
  }
}
