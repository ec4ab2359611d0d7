/*
 * Renders the list of users and groups held on the client in window.top.selectedUserData. On the
 * server it finds or creates the session's WFSession bean and loads the locale's general and
 * error-code bundles into it on a session's first request. It also sets the encoding and no-cache
 * headers. The emitted addData script writes one checkbox row per live entry, or a no-association
 * message when the array is empty. Both branches point the addqueue_user4frm sibling frame at
 * add_queue_user4.jsp, passing the process id, name and parent. Errors clear the buffer and go to
 * the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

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
 * <p> Title:      			Add Queue User3  		 </p>
 * <p> Description: 		UI File for Selected Queue Users Details								 </p>

 */
public class add_0005fqueue_0005fuser3 extends HttpJspBase {

  /**
   * Shared by all instances; once it is true, the double-checked block in _jspService skips the
   * init hook.
   */
  private static boolean jspxInited = false;

  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for use inside a single-quoted JavaScript string in an HTML page
  private static String escapeJs(String value) {
    if (value == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\r' || c == '\n')
        sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
      else
        sb.append(c);
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    JspFactory jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;

  try {
    if (!jspxInited){
      synchronized(this){
        if (!jspxInited){
          _jspx_init();
          jspxInited = true;
        }
      }
    }
    jspFactory = JspFactory.getDefaultFactory();

    // This type is overwritten once the bundle encoding is read; until then nothing has left the
    // 8192-byte buffer.
    response.setContentType ("text/html;charset=ISO-8859-1");
    pageContext = jspFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();
    out.write("\r\n");
    out.write("\r\n");
    out.write("\r\n");

/** jsp:useBean - id=wfsession **/
      com.garlevel.wfmonitor.session.WFSession wfsession = null;
      boolean jspx_th_jsp_useBean_0_reused = false;
      // The session lock keeps concurrent requests of one session from creating two beans.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
   jspx_th_jsp_useBean_0_reused = true;
          try {
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
	throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
/** jsp:useBean **/
    out.write("\r\n");

    request.getSession().setAttribute("UserName","UserName");
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
    if(!strApplicationPath.endsWith(File.separator)) 
        strApplicationPath    = strApplicationPath + File.separator;
    // Bundles are cached per session, so only a session's first request resolves a locale; later
    // Locale parameters have no effect.
    ResourceBundle genRSB = wfsession.getRSB();     
    ResourceBundle errRSB = wfsession.getErrRSB();

    String strLocale = "";  // Locale to be avoided from being set
                            // every time
    
    if(genRSB == null) // New Session
    {
	// A missing or empty parameter, or the text null, falls back to the Accept-Language header's
	// first entry.
	strLocale = request.getParameter("Locale");

	// Get the browser's locale vector

	if(strLocale == null || strLocale.equalsIgnoreCase("") 
	    || strLocale.equalsIgnoreCase("null") )
	{
	    strLocale = request.getHeader("Accept-Language");
	    if (strLocale == null) strLocale = "";
	}
	Locale userLocale = null;

	// Get the locale (en, fr, etc) from the browser prefs

	java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");

	if (st.hasMoreTokens())
	{
	    strLocale = st.nextToken();
	}

	// Convert to a user locale object

	int i = strLocale.indexOf("-"); 

	if (i == -1)
	{
	    userLocale = new Locale(strLocale, "");
	}
	else
	{
	    // For example, en-US splits at index 2 into language en and country US.
	    userLocale = new Locale(strLocale.substring(0, i), 
						strLocale.substring(i+1));
	}

	PropertyResourceBundle genRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
	wfsession.setRSB(genRSB1);

	PropertyResourceBundle errRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);  

	genRSB     = wfsession.getRSB();
	errRSB     = wfsession.getErrRSB();

        WFUtility.setEncoding(genRSB.getString("Encoding"));

    }

    // Get Encoding Type
    String strEncoding = genRSB.getString("Encoding");
    // The bundle's encoding is now used to decode the request and replaces ISO-8859-1 in the
    // response content type.
    request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset=" + strEncoding);    
    // Together with an Expires date of 0, these headers keep browsers and proxies from storing or
    // reusing the page.
    response.setHeader("Cache-Control","no-store");
    response.setHeader("Pragma","no-cache");
    response.setDateHeader ("Expires", 0); 
        
    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print( strEncoding );
    out.write("';\r\n</script>");
   out.write("\r\n");

   // These two values go through WFUtility.encode before being placed inside JavaScript string
   // literals.
   String StreamProcessDefName = WFUtility.encode(request.getParameter("StreamProcessDefName"));
   String Parent = WFUtility.encode(request.getParameter("Parent"));

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_STREAM"));
      out.write(" </title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // checkBoxCount counts the rows addData actually renders, which can be fewer than the
      // array's length.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/add_queue_user.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar checkBoxCount = 0;\r\nvar StreamProcessDefId = '");
      out.print(escapeJs(request.getParameter("StreamProcessDefId")));
      out.write("';\r\nvar StreamProcessDefName = '");
      out.print(StreamProcessDefName);
      out.write("' ;\r\nvar Parent = '");
      out.print(Parent);
      // When the array is empty, addData writes a header row and the localized no-association
      // message. It points the sibling frame at add_queue_user4.jsp without the Remove flag.
      out.write("';\r\n\r\nfunction addData()\r\n{\r\n\tvar textData = \"\";\r\n\tif(window.top.selectedUserData.length == 0)\r\n\t{\r\n\t\ttextData = '<tr> <td align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWSubHeaderText\"  width=\"4%\">&nbsp;</td>';\r\n\t\ttextData +=\t'<td class=\"EWSubHeaderText\" width=\"47%\">&nbsp;&nbsp;");
      out.print(genRSB.getString("USER_GROUP_NAME"));
      out.write("</td></tr>';\r\n\t\ttextData += '<tr><td colspan=3>&nbsp;</td>';\r\n\t\ttextData += '<tr><td colspan=3 class=\"EWErrorMessage\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
      out.print(genRSB.getString("NO_USER_GROUP_ASSOCIATED"));
      // A non-empty array gets a title row and a header row whose checkbox calls AllSelected.
      out.write("</td></tr>';\r\n\t\twindow.parent.frames['addqueue_user4frm'].location = 'add_queue_user4.jsp?StreamProcessDefId='+StreamProcessDefId + '&StreamProcessDefName=' + StreamProcessDefName + '&Parent='+ Parent;\r\n\t}\r\n\telse if(window.top.selectedUserData.length > 0)\r\n\t{\r\n\t\ttextData = '<tr><td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=\"100%\" class=\"EWLabel\" colspan=4>");
      out.print(genRSB.getString("LIST_OF_ASSOCIATED_USERS_GROUPS"));
      out.write("</td></tr>';\r\n\t\ttextData += '<tr><td align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWSubHeaderText\"  width=\"4%\"><input name=\"SelectAllCheckBox\"  type=\"checkbox\" onclick=\"AllSelected();\"></td>';\r\n\r\n\t\ttextData +=\t'<td class=\"EWSubHeaderText\" width=\"20%\">&nbsp;&nbsp;");
      out.print(genRSB.getString("USER_GROUP_NAME"));
      out.write("</td>';\r\n\t\ttextData +=\t'<td class=\"EWSubHeaderText\" width=\"27%\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'; textData += '&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'; textData += '");
      out.print(genRSB.getString("ASSOCIATED_FILTER"));
      // Entries whose field [4] is 'D' or '-1' are skipped. With three entries marked 'D', '-1'
      // and 'N', only the third becomes a row and checkBoxCount ends at 1.
      out.write("</td></tr>';\r\n\t\t\r\n\t\tfor(var cnt=0;cnt<window.top.selectedUserData.length;++cnt)\r\n\t\t{\r\n\t\t\tif(window.top.selectedUserData[cnt][4]!='D' && window.top.selectedUserData[cnt][4]!='-1')\r\n\t\t\t{\r\n\t\t\t\ttextData += '<tr><td align=\"");
      out.print(genRSB.getString("MIDDLE"));
      // Checkbox names use the array index and not the row number. Skipping index 1 therefore
      // yields chk0 and chk2, and each box's value is field [0].
      out.write("\" class=\"EWTableContentsText\"  width=\"4%\"><input  name=\"chk'+cnt+'\" type=\"checkbox\" value=\"'+window.top.selectedUserData[cnt][0]+'\" onclick=\"setSelection();\"></td>';\r\n\r\n\t\t\t\tif(window.top.selectedUserData[cnt][2]==\"");
      // Field [2] is compared with the bundle's USER text; a match shows the user icon, and
      // anything else shows the group icon next to name field [1].
      out.print(genRSB.getString("USER"));
      out.write("\")\r\n\t\t\t\t\ttextData += '<td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><img src=\"/omniflow/images/user.gif\">&nbsp;&nbsp;&nbsp;'+window.top.selectedUserData[cnt][1]+'</td>';\r\n\t\t\t\telse\r\n\t\t\t\t\ttextData += '<td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><img src=\"/omniflow/images/group.gif\">&nbsp;&nbsp;&nbsp;'+window.top.selectedUserData[cnt][1]+'</td>';\r\n\r\n\t\t\t\ttextData += '<td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // Field [3] fills the filter column. The sibling frame then loads with Remove=Y even if
      // every entry was skipped and no checkbox rows were written.
      out.write("\">&nbsp;&nbsp;&nbsp;'+window.top.selectedUserData[cnt][3]+'</td></tr>';\r\n\r\n\t\t\t\tcheckBoxCount++;\r\n\t\t\t}\r\n\t\t}\r\n\t\twindow.parent.frames['addqueue_user4frm'].location = 'add_queue_user4.jsp?StreamProcessDefId='+StreamProcessDefId + '&StreamProcessDefName=' + StreamProcessDefName + '&Parent='+ Parent + '&Remove=Y';\r\n\t}\r\n\tdocument.write(textData);\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"3\" >\r\n<form name='textForm'>\r\n<table width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      // addData is called while the table is being parsed, so document.write places the rows
      // inside it.
      out.write("\">\r\n<script>\r\n\taddData();\r\n</script>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");

 } catch( Throwable t) {
		// Clears buffered output before forwarding, so no partial page precedes the error page.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if (pageContext != null)
			pageContext.handlePageException(t);
		return;
  } finally {
      // Releases the page context on success and on error alike.
      if (jspFactory != null)
        jspFactory.releasePageContext(pageContext);
  }

}
}
