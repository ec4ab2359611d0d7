/*
 * Builds the report window's frameset in one of two layouts, chosen by the AdminFlag request
 * parameter. As on the date page, a session-scoped WFSession bean is found or created, and on the
 * session's first request the general and error bundles are loaded into it for a locale taken from
 * the Locale parameter or the Accept-Language header. The bundle's encoding then sets the request
 * and response charset, and its entries supply the title and direction. AdminFlag is echoed into a
 * script variable through escapeJs and, on the server, decides which frames are written.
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

public class report_0005fframeset extends HttpJspBase {



  /**
   * Shared by all instances and set after the empty init hook first runs.
   */
  private static boolean _jspx_inited = false;
  public final void _jspx_init()
    throws JspException
  {
  }

  // Escapes a value for use inside a quoted JavaScript string within an HTML script block
  private static String escapeJs(String value)
  {
    // Null is returned unchanged; out.print then writes the text null, so a missing AdminFlag
    // becomes the script string "null".
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++) sb.append('0');
        sb.append(hex);
      } else {
        sb.append(c);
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
    String  _value = null;
    try {

      // The second check inside the lock keeps concurrent first requests from running the init
      // twice.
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
      // Names the error page for failures and requires a session, with an 8192-character
      // auto-flushing buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	WFSession _bean_wfsession = null;
	boolean _bean_isNew_wfsession = false;
	// The session lock stops two concurrent requests from creating separate beans.
	synchronized (session) {
	_bean_wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (_bean_wfsession == null){
		_bean_isNew_wfsession= true;
		try {
			_bean_wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
   			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", _bean_wfsession, PageContext.SESSION_SCOPE);
	}}
      out.write("\r\n");
  request.getSession().setAttribute("UserName", "UserName");
  String strLocale="",strEncoding="";
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator)) strApplicationPath=strApplicationPath + File.separator;

	ResourceBundle genRSB;
    ResourceBundle errRSB;

    // Bundles already in the bean mean the locale was chosen earlier, so it is never re-read for
    // this session.
    genRSB = _bean_wfsession.getRSB();
    errRSB = _bean_wfsession.getErrRSB();
    if(genRSB==null)
    {

    // An empty or "null" Locale parameter falls back to Accept-Language, and a missing header
    // gives an empty string.
    strLocale=request.getParameter("Locale");
    if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
    	strLocale=request.getHeader("Accept-Language");
    if (strLocale == null) strLocale = "";
    Locale userLocale = null;
    // Keeps only the first entry, so "fr-CA,en" gives Locale("fr","CA").
    StringTokenizer st = new StringTokenizer(strLocale,",");

    if(st.hasMoreTokens()){
      strLocale=st.nextToken();
    }
     int i=strLocale.indexOf("-");
     if(i==-1)
     {
        userLocale = new Locale(strLocale, "");
     }
    else
      userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
    String bundleName="pmgen";
    String errorbundleName="pmerrorCodes";
    PropertyResourceBundle genRSBStream,errRSBStream;
    // Each bundle falls back to the default locale and then the base name when no closer match
    // exists.
    genRSBStream=(PropertyResourceBundle) ResourceBundle.getBundle(bundleName,userLocale);
    _bean_wfsession.setRSB(genRSBStream);
    errRSBStream=(PropertyResourceBundle) ResourceBundle.getBundle(errorbundleName,userLocale);
    _bean_wfsession.setErrRSB(errRSBStream);
    genRSB = _bean_wfsession.getRSB();
    errRSB = _bean_wfsession.getErrRSB();

    WFUtility.setEncoding(genRSB.getString("Encoding"));
    }
    // Each request applies the bundle's encoding to parameters read afterwards and to the
    // response, replacing ISO-8859-1.
    strEncoding=genRSB.getString("Encoding");
    request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset=" + strEncoding);
      // Stops browsers and proxies from keeping the frameset.
      response.setHeader("Cache-Control","no-store");
      response.setHeader("Pragma","no-cache");
      response.setDateHeader ("Expires", 0);
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	// Null when the parameter is absent; it is only escaped into the script and compared with Y.
	String AdminFlag=request.getParameter("AdminFlag");

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER_REPORTS"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar AdminFlag = \"");
      // Escaped because the value comes straight from the request and sits inside a double-quoted
      // script string.
      out.print(escapeJs(AdminFlag));
      // In the browser, only the exact value N reads FolderList from the top window; any other
      // value, including "null", reads it from the opener's parent.
      out.write("\";\r\n\tvar allWindows = new Array();\r\n\tif(AdminFlag == \"N\")\r\n\t\tvar FolderList = window.top.FolderList;\r\n\telse\r\n\t{\r\n\t\tvar FolderList = window.opener.parent.FolderList;\r\n\t}\r\n</script>\r\n\r\n");

	// The comparison is case-insensitive and null-safe, so only Y or y gives the four-frame
	// layout, and a missing or other value gives the two-frame one.
	if("Y".equalsIgnoreCase(AdminFlag))
	{

      // Each layout loads report_main.jsp in report_top with AdminFlag fixed to Y or N rather than
      // the raw parameter, and blank pages in the other frames.
      out.write("\r\n\t<frameset border=0 rows=\"25%,55%,19%,1%\" onload='window.self.focus();'onunload='closeWindows();return false;'>\r\n\t\t  <frame name=\"report_top\" scrolling='no' src=\"report_main.jsp?AdminFlag=Y\">\r\n\t\t  <frame name=\"report_center\" scrolling='auto' src=\"../general/blank.jsp\">\r\n\t\t  <frame name=\"report_button\" scrolling='no' src=\"../general/blank.jsp\">\r\n\t\t  <frame name=\"report_bottom\" scrolling='no' src=\"/omniflow/html/blank.html\">\r\n\t  <noframes>\r\n\t  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n\t  <p>");
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n\t  </body>\r\n\t  </noframes>\r\n\t</frameset>\r\n\r\n");

	}
	else
	{

      out.write("\r\n\t<frameset border=0 rows=\"10%,*\" onunload='closeWindows();return false;'>\r\n\t\t  <frame name=\"report_top\" scrolling='no' src=\"report_main.jsp?AdminFlag=N\">\r\n\t\t  <frame name=\"report_center\" scrolling='no' src=\"../general/blank.jsp\">\r\n\t\t  \r\n\t  <noframes>\r\n\t  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n\t  <p>");
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n\t  </body>\r\n\t  </noframes>\r\n\t</frameset>\r\n\r\n");

	}

      out.write("\r\n\r\n</html>\r\n");
    } catch (Throwable t) {
      // Drops buffered output so the error page is not mixed with the partial frameset.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      return;
    } finally {
      // Always releases the page context, whether the page completed or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
