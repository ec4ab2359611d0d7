/*
 * Renders an HTML form with one user-name field, whose value is set either from a USERNAME request
 * parameter or through showUserList. _jspService obtains the session's WFSession and loads
 * resource bundles into it if none are stored. It then applies the bundle's "Encoding" to the
 * request and the response. When USERNAME is given, escapeJs encodes it into the init() script,
 * which enables the field and shows that name; otherwise the field stays disabled with the
 * bundle's ANY_USER_2 text.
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
import javax.servlet.jsp.PageContext;

public class audit_0005fcabinet_0005ftop extends org.apache.jasper.runtime.HttpJspBase {
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes a value for use inside a single-quoted JavaScript string within HTML
  private static String escapeJs(String value) {
    StringBuffer sb = new StringBuffer();
    // Walks each character: backslash, both quote marks, <, >, & and every control character below
    // 0x20 become a backslash, a u and four lowercase hex digits (an apostrophe, 0x27, becomes
    // backslash, u, 0027). A JavaScript string literal decodes these back to the original
    // character. All other characters pass through unchanged; a null value throws
    // NullPointerException.
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20)
        sb.append("\\u").append(String.format("%04x", (int) c));
      else
        sb.append(c);
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    String _value = null;
    try {
      // Double-checked guard on the static flag, so _jspx_init runs once for the class rather than
      // once per request.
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
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	
	WFSession wfsession=null;
	// Locking on the session makes the lookup and the create-and-store a single step, so two
	// concurrent requests in one session end up sharing one WFSession.
	synchronized(session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			try {
				wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			}
			catch (ClassNotFoundException exc) {
				// Thrown inside the outer try, so it also reaches the catch-all and the error
				// page.
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
	
      out.write("\r\n");

   request.getSession().setAttribute("UserName","UserName");

   String strApplicationPath=pageContext.getServletContext().getRealPath("/");
   if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath=strApplicationPath+File.separator;

   ResourceBundle genRSB=wfsession.getRSB();
   ResourceBundle errRSB=wfsession.getErrRSB();
   String strLocale="";
   if(null==genRSB)
   {
      strLocale = request.getParameter("Locale");
	if((null != strLocale) && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))
			strLocale = strLocale;
	else 
			strLocale = request.getHeader("Accept-Language");
	// With neither a parameter nor a header, "" gives the tokenizer no tokens and indexOf finds no
	// hyphen, so the Locale gets an empty language and country.
	if (strLocale == null) strLocale = "";
		Locale userLocale=null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens()) {
			strLocale= st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if(i == -1)
			userLocale = new Locale(strLocale, "");
		else
		userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1)) ;
		
		PropertyResourceBundle genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1); 
		PropertyResourceBundle errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB(); 
		WFUtility.setEncoding(genRSB.getString("Encoding"));
   }
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	String strUsers = request.getParameter("USERNAME");
	// A missing or empty USERNAME, or the text "null" in any case, becomes "", which makes the
	// init() comparison false and leaves the field disabled.
	if((strUsers == null) || strUsers.equalsIgnoreCase("null") || strUsers.equalsIgnoreCase(""))
	{
		strUsers = "";
	}

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/userlist.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar dataFrm ;\r\nvar allWindows = new Array();\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = window.document.forms[\"dataForm\"];\r\n\tvar thisForm = window.document.forms[0];\r\n\tif('");
      // The name is placed twice inside single-quoted JavaScript strings, once compared with ""
      // and once assigned to the field, so both copies go through escapeJs.
      out.print(escapeJs(strUsers));
      out.write("' != \"\")\r\n\t{\r\n\t\tthisForm.USERNAME.disabled = false;\r\n\t\tthisForm.USERNAME.value = '");
      out.print(escapeJs(strUsers));
      out.write("';\r\n\t}\r\n}\r\n</script>\r\n\r\n<body topmargin=\"8\" leftmargin=\"0\" onload='init();' onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"5%\" class=\"EWLabel1\" align=");
      out.print(genRSB.getString("LEFT"));
      out.write(">&nbsp;</td>\r\n\t\t<td width=\"15%\" class=\"EWLabel1\" align=");
      out.print(genRSB.getString("LEFT"));
      out.write(">");
      out.print(genRSB.getString("USER_NAME"));
      out.write("</td>\r\n\t\t<td width=\"70%\" align=");
      out.print(genRSB.getString("LEFT"));
      // The field starts disabled and shows ANY_USER_2; only init() enables it, and only when a
      // name was passed.
      out.write(">\r\n\t\t<input type=text name=\"USERNAME\" disabled size=22 maxlength=255 value=\"");
      out.print(genRSB.getString("ANY_USER_2"));
      // The pick button calls showUserList with the argument 'User'.
      out.write("\">\r\n\t\t<input type=\"Button\" name=\"pickUser\" class=\"EWButton\" onclick=\"showUserList('User');\" value=\"");
      out.print(genRSB.getString("THREE_DOTS"));
      // Hidden USERID starts empty and USERIndex starts at 0. The key handler reacts to Enter
      // (code 13) by calling showUserList with no argument and returning false to cancel the key.
      // It is attached to the USERNAME field only when isIE is true.
      out.write("\">\r\n\t\t<Input Type= \"hidden\" name=\"USERID\" value=\"\"></td>\r\n\t\t<Input Type= \"hidden\" name=\"USERIndex\" value=\"0\"></td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n</body>\r\n<script FOR=\"window\">\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\r\nfunction handler(e)\r\n{\r\n\tif(isNav)\r\n\t{\r\n\t   if(e.which == 13)\r\n\t   {\r\n\t\t showUserList();\r\n\t\t return false;\r\n\t   }\r\n\t}\r\n\telse if(isIE)\r\n\t{\r\n\t\te=window.event;\r\n\t\tif(e.keyCode == 13)\r\n\t\t{\r\n\t\t   showUserList();\r\n\t\t  return false;\r\n\t\t}\r\n\t}\r\n\r\n\treturn true;\r\n}\r\n\r\nif(isIE)\r\n\twindow.document.forms[0].USERNAME.onkeydown=handler;\r\n</script>\r\n<html>");
    } catch (Throwable t) {
      // clearBuffer drops HTML not yet flushed so it is not mixed with the error page; it does not
      // throw if data was already flushed.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
