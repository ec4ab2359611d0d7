/*
 * Renders an HTML login page that shows an error message and a login form. It makes sure a
 * session-scoped WFSession bean exists, loads the localized general and error resource bundles
 * into it on first use, and chooses the error text. It then builds a database dropdown from the
 * cabinet keys in WFConfiguration.getCabConf(). Control runs straight through _jspService: bean
 * lookup, locale and bundle setup, response headers, error text, cabinet collection, then HTML
 * output whose labels all come from the general bundle. The bundles stored in WFSession persist
 * across requests in the same session, so later requests skip the locale lookup.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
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

/**
 * Extends the JSP runtime base class, which hands every request to _jspService.
 */
public class Invalidlogin extends HttpJspBase {


  /**
   * Static, so one flag is shared by all instances; it marks that _jspx_init has already run.
   */
  private static boolean _jspx_inited = false;

  /**
   * Setup hook with an empty body, called once before the first request is served.
   */
  public final void _jspx_init()
      throws JspException {
  }

  // Escapes text for safe output inside HTML content and attribute values.
  private static String escapeHtml(String text) {
    // Null is returned unchanged, so callers can pass request parameters without checking them
    // first.
    if (text == null) {
      return null;
    }
    // The capacity starts at the input length because escaping can only make the output longer.
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Quotes of both kinds are escaped,
      // so the result can go inside attribute values that use either quote style.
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
        throws java.io.IOException, ServletException {

    JspFactory pageFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {

      // The flag is read outside the lock to avoid locking on later requests, and read again
      // inside the lock so only one thread runs the init.
      if (!_jspx_inited) {
        synchronized(this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      pageFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments are the error page path, session required, an 8192-byte buffer and
      // autoflush. The buffer lets the catch block discard partial output before the error page is
      // shown.
      pageContext = pageFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 WFSession wfsession = null;
      boolean _jspx_specialWfsession = false;
      // Locking the session stops two parallel requests in one session from each creating and
      // storing their own bean.
      synchronized(session) {

	    wfsession = (WFSession)pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
	    if (wfsession == null){
		_jspx_specialWfsession = true;
		try	{
		    // If the class is missing, the error is rethrown as InstantiationException, and the
		    // outer catch passes it to the error page.
		    wfsession = (WFSession)java.beans.Beans.instantiate(page.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
		    throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
	    	pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	     }
	  }

      out.write("\r\n");


	// Stores the literal string "UserName" under the session attribute of the same name.
	request.getSession().setAttribute("UserName", "UserName");

	String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );

	// Adds a trailing separator, so "/app" becomes "/app/" on a system that uses '/'.
	if(!strApplicationPath.endsWith(File.separator)){
		strApplicationPath += File.separator;
	}

	/**************************RESOURCE BUNDLE CODE STARTS HERE***************************/
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale = "";

	// Bundles are loaded only when the session has none, and are then reused for the rest of the
	// session.
	if(genRSB == null){
		strLocale = request.getParameter("Locale");
		// A Locale parameter takes priority; the Accept-Language header is the fallback, and an
		// empty string is used when neither is present. The literal text "null" counts as missing.
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}
				
		PropertyResourceBundle genRSB1 = null;
		PropertyResourceBundle errRSB1 = null;
		Locale userLocale = null;
		// Keeps only the first comma-separated entry, so "en-US,fr" becomes "en-US".
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens()){
			strLocale = st.nextToken();
		}
		// "en-US" becomes Locale("en","US") and "en" becomes Locale("en",""). An empty string
		// gives an empty language, and getBundle then falls back to the default locale and the
		// base bundle.
		int i = strLocale.indexOf("-");
		if(i==-1){
			userLocale = new Locale(strLocale,"");
		}else{
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		}

		genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
        wfsession.setRSB(genRSB1);

		errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
        wfsession.setErrRSB(errRSB1);
				
		// Reads the bundles back from the session so the local variables match what is stored
		// there.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
    }

   // Runs on every request, whether the bundles were just loaded or reused; its value replaces the
   // ISO-8859-1 charset set at the start.
   String strEncoding = genRSB.getString("Encoding");

	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

	/**************************RESOURCE BUNDLE CODE ENDS HERE***************************/

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	String errorMessage=request.getParameter("Error");
	// Text from an Error parameter is escaped and shown. Otherwise the ErrorCode parameter is used
	// as a key into the error bundle.
	if(errorMessage==null || errorMessage.equalsIgnoreCase("null") || errorMessage.equalsIgnoreCase("") ) {
		String strErrorCode = null;

		strErrorCode = request.getParameter("ErrorCode");
		errorMessage=errRSB.getString(strErrorCode);
		}
	else {
		errorMessage = escapeHtml(errorMessage);
	}

	String strIsPref = "";
    String strCabinet = request.getParameter("CabinetName");

	Properties props = new Properties();
    props = WFConfiguration.getCabConf();

    String strJtsList = "";
    String strCabList = "";
    String strTempName = "";

    // Cabinet keys contain "$JTS"; collect them and the JTS list of the selected cabinet
    for (Enumeration e=props.propertyNames(); e.hasMoreElements();)
	{
      // Example: the key "Cab1$JTS" names the cabinet "Cab1".
      strTempName = (String)e.nextElement();
	  if(strTempName != null && strTempName.indexOf("$JTS")!=-1)
	  {
		// Without a CabinetName parameter, the first matching key in enumeration order becomes the
		// selected cabinet. Properties does not define that order.
		if (strCabinet==null||strCabinet.equalsIgnoreCase("")||strCabinet.equalsIgnoreCase("null")){ strCabinet=strTempName.substring(0,strTempName.indexOf("$JTS"));}
		// Every matching key is appended with SEPERATOR2 after it, for example "A$JTS" sep "B$JTS"
		// sep.
		strCabList=strCabList+strTempName+genRSB.getString("SEPERATOR2");
		// Keeps the JTS list of the selected cabinet. Names are compared case-insensitively, and
		// if several keys match, the last one wins.
		if(strCabinet.equalsIgnoreCase(strTempName.substring(0,strTempName.indexOf("$JTS")))){strJtsList= props.getProperty(strTempName);}
	  }
	}

      out.write("\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/login.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar bites = document.cookie.split(\";\");\r\n</script>\r\n\r\n\r\n<body topmargin=\"5\" leftmargin=\"0\" marginheight=\"5\" marginwidth=\"0\" onload=\"AssignName();return false;\">\r\n<div align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><center>\r\n\r\n<form name=\"main\" method=POST action=\"main.jsp\">\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\">\r\n  <tr>\r\n    <td width=\"100%\"><img src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\"><div align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\"><table border=\"0\" cellspacing=\"0\" width=\"100%\"\r\n    cellpadding=\"0\">\r\n      <tr>\r\n        <td width=\"100%\"></td>\r\n      </tr>\r\n    </table>\r\n    </div></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" style=\"text-align: justify\" class=\"EWCombo\" height=\"70\"><strong>");
      out.print( genRSB.getString("OMNIFLOW_DESC_TEXT_1"));
      out.write("</strong>&nbsp;");
      out.print( genRSB.getString("OMNIFLOW_DESC_TEXT_2"));
      out.write("&nbsp;<strong>");
      out.print( genRSB.getString("OMNIFLOW_DESC_TEXT_3"));
      out.write("</strong>&nbsp;");
      out.print( genRSB.getString("OMNIFLOW_DESC_TEXT_4"));
      out.write("&nbsp; </td>\r\n  </tr>\r\n  <tr>\r\n  <td align =\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EwErrorMessage\" >   ");
      // This value is printed without further escaping. Text from the Error parameter was already
      // escaped above.
      out.print(errorMessage);
      out.write("</td>\r\n  </tr>\r\n</table>\r\n<br>\r\n\t\t\r\n");


    StringTokenizer ePropsNames = null;
    // StringTokenizer treats each character of SEPERATOR2 as a delimiter and skips empty tokens,
    // so the trailing separator adds no extra key.
    ePropsNames = new StringTokenizer(strCabList,genRSB.getString("SEPERATOR2"));
    int nCount = ePropsNames.countTokens();
	// The user, password and database rows are written only when at least one cabinet key was
	// found.
	if(nCount != 0){

      out.write("\r\n\r\n<table border=\"0\"\r\n        cellspacing=\"0\" width=\"50%\" cellpadding=\"0\" bordercolorlight=\"#C0C0C0\"\r\n        bordercolor=\"#C0C0C0\">\r\n          <tr>    \r\n               <td  width=\"10%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
      out.print(genRSB.getString("USER_NAME"));
      out.write("</strong></td>\r\n                <td width=\"60%\" ><input type=\"text\" name=\"UserName\" size=\"20\" value = \"");
      // The user name field starts out filled with the USER_SUPERVISOR text.
      out.print( genRSB.getString("USER_SUPERVISOR"));
      out.write("\"class=\"EWCombo\"></td>\r\n           </tr>\r\n           <tr>\r\n                <td  width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
      out.print( genRSB.getString("PASSWORD"));
      out.write("</strong></td>\r\n                <td width=\"60%\" ><input type=\"password\"  name=\"Password\" size=\"20\" class=\"EWCombo\"></td>\r\n           </tr>\r\n           <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
      out.print( genRSB.getString("DATABASE"));
      out.write("</strong></td>\r\n                <td width=\"60%\" ><select style=\"width:57%\" name=\"EngineName\" size=\"1\" >");

	while(ePropsNames.hasMoreElements())
	{

	  strTempName = (String)ePropsNames.nextElement();
	  if(strTempName != null && strTempName.indexOf("$JTS")!=-1)
	  {
		// On the first pass strCabinet still holds the cabinet chosen earlier. After the reset
		// further down clears it, each later key supplies its own cabinet name here.
		if (strCabinet==null||strCabinet.equalsIgnoreCase("")||strCabinet.equalsIgnoreCase("null")){ strCabinet=strTempName.substring(0,strTempName.indexOf("$JTS"));}
		if(strCabinet.equalsIgnoreCase(strTempName.substring(0,strTempName.indexOf("$JTS")))){strJtsList= props.getProperty(strTempName);}
	    // Example for cabinet "A": the value of "A$JTS", then SEPERATOR6, then the value of the
	    // key "A".
	    strJtsList=strJtsList+genRSB.getString("SEPERATOR6")+props.getProperty(strCabinet);

      // The option value is the combined list, SEPERATOR6 and the escaped cabinet name; the
      // visible label is the escaped cabinet name.
      out.write("<option value=\"");
      out.print(strJtsList);
      out.print(genRSB.getString("SEPERATOR6"));
      out.print(escapeHtml(strCabinet));
      out.write("\">");
      out.print(escapeHtml(strCabinet));
      out.write("</option>");

	    // Clearing both values makes the next key take its own cabinet name and list in the checks
	    // above.
	    strCabinet = "";
	    strJtsList = "";
	  }
	}
		}

      out.write("\t\t\t</select></td>\r\n           </tr>\r\n\t\t   <tr>\r\n\t\t\t  <td width=\"40%\" valign=\"");
      out.print( genRSB.getString("TOP"));
      out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"checkbox\" name=\"CookieCheckBox\" value=\"ON\" ></td>\r\n\t\t\t  <td width=\"60%\" valign=\"");
      out.print( genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\" class=\"EWLabel3\"><div align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\"><p>");
      out.print( genRSB.getString("REMEMBER_USERID_CABINET"));
      out.write(" </td>\r\n\t\t\t</tr>\r\n           <tr>\r\n                <td width=\"100%\" colspan=\"2\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print( genRSB.getString("BUTTON_LOGIN"));
      // The Login button and the key handler call functions from the included login and general
      // scripts.
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"LoginClick()\"></td>\r\n              </tr>\r\n    </table>\r\n           \r\n\r\n</center></div>\r\n</form>\r\n<script FOR=\"window\">\r\n\tvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\tvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\t\r\n    if(isNav)\r\n\t{\r\n\t\tdocument.captureEvents(Event.KEYDOWN);\r\n\t\tdocument.forms[0].UserName.focus();\r\n\t}\r\n    window.document.onkeydown=handler;\r\n</script>\r\n\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Throws away any partly buffered page so the error page does not appear after half of this
      // page.
      if (out != null && out.getBufferSize()!=0)
	out.clearBuffer();
	if( pageContext != null )
	  pageContext.handlePageException( t );
	} finally {
	  // Returns the page context to the factory on both success and error.
	  if( pageFactory != null ) {
	    pageFactory.releasePageContext( pageContext );
	  }
	}
      }
    }
