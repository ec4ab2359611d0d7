/*
 * Renders a status page with the result of an unlock request. Each entry in the ErrorList
 * parameter becomes a row marked FAIL, with a message looked up by its error code. Each entry in
 * SuccessList becomes a row marked SUCCESS. Before writing, the page takes a WFSession bean from
 * the HTTP session, creating one if absent, and on the session's first request loads its two
 * resource bundles for the request locale. The general bundle supplies every label, the encoding,
 * the text direction and the list separators, while the error bundle maps codes to messages. Any
 * exception clears the buffer and hands off to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;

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

import org.apache.jasper.runtime.JspException;

public class unlockerror extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Set once _jspx_init has run; static, so it is shared by every instance of this class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes request-supplied text before it is written into the page.
    private static String escapeHtml(String value) {
        // Replaces the five characters special in HTML text and attributes with entities and
        // copies all others, so a<b&"c becomes a&lt;b&amp;&quot;c. A null input returns null,
        // which JspWriter.print writes as the text null.
        if (value == null) {
            return null;
        }
        // The input length is only a starting capacity; an entity adds up to five extra characters
        // and the buffer grows as needed.
        StringBuffer escaped = new StringBuffer(value.length());
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            switch (c) {
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '&':
                escaped.append("&amp;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&#39;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;
        try {

            // The flag is checked again inside the lock, so a thread that waited while another ran
            // the init does not run it a second time.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type, replaced below once the bundle's encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Errors are forwarded to /general/errorpage.jsp, a session is required, and output
            // goes through an 8192-character buffer that flushes itself when full.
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
	String bookmarkBeanVar = "wfsession";
	boolean specialbookmarkBeanVar = false;
	// Locking on the HTTP session makes concurrent requests from one user find or create a single
	// WFSession under the key wfsession. The bean then carries the bundles across requests.
	synchronized(session) {
		wfsession = (WFSession)pageContext.getAttribute( bookmarkBeanVar, PageContext.SESSION_SCOPE );
		if (wfsession == null ){
			specialbookmarkBeanVar = true;
				// Check for errors during Bean instantiation
			try {
				// A missing class becomes InstantiationException and any other failure a
				// ServletException, and both reach the catch at the end of the method.
				wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute(bookmarkBeanVar, wfsession, PageContext.SESSION_SCOPE);
		}
	}

            out.write("\r\n");
             request.getSession().setAttribute("UserName","UserName");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator)){
	strApplicationPath = strApplicationPath + File.separator;
}

ResourceBundle genRSB = null;
ResourceBundle errRSB = null;
String strLocale = "";

	// The bundles are cached on the session bean, so only a session's first request picks the
	// locale. Later requests reuse those bundles whatever Locale they send.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	if(genRSB == null)
	{
		// The Locale parameter wins. If it is absent, empty or the text null, the Accept-Language
		// header is used, and if that header is missing, an empty string.
		strLocale       =                request.getParameter("Locale");
		if(strLocale == null || strLocale.equalsIgnoreCase("")  || strLocale.equalsIgnoreCase("null"))
			strLocale       =                request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale      userLocale      =                null;
		// Only the first comma-separated entry is used, split at its first hyphen. For example,
		// en-US,fr;q=0.5 gives en-US, so language en and country US. A plain fr gives Locale(fr,
		// empty), and an empty string gives an empty Locale.
		StringTokenizer     st      =                new StringTokenizer(strLocale,",");

		if(st.hasMoreTokens()){
			strLocale       =                st.nextToken();
		}

		int     i               =                strLocale.indexOf("-");

		if( i == -1){
			userLocale      =                new Locale(strLocale,"");
		}else{
			userLocale      =                new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

		PropertyResourceBundle genRSB1 =                    (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1          =               (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// On every request, cached or not, the request and response are switched to the bundle's
	// Encoding, and the headers forbid caching. Expires 0 is a past date, so the page counts as
	// already expired.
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


	// Both lists hold entries separated by the bundle's SEPERATOR2. RefreshFlag shapes the close
	// script.
	String strErrorList							=		request.getParameter("ErrorList");
	String strRefreshflag						=		request.getParameter("RefreshFlag");
	String strSuccessList						=		request.getParameter("SuccessList");

	StringTokenizer stList						=		null;

            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<title>");
            out.print(genRSB.getString("UNLOCK"));
            out.write("</title>\r\n</head>\r\n<script>\r\nfunction closeWin()\r\n{\r\n");
 // When RefreshFlag equals true in any letter case, closeWin calls refreshForm in the opener's
 // result_top frame before closing the window.
 if(strRefreshflag.equalsIgnoreCase("true")){ 
            out.write("\r\n//\twindow.opener.parent.refreshSelf();\r\n\twindow.opener.parent.frames[\"result_top\"].refreshForm();\r\n");
 } 
            out.write("\r\n\twindow.close();\r\n}\r\n</script>\r\n<body>\r\n\t\t<table border=0 width=\"100%\">\r\n\t\t<tr>\r\n\t\t\t<td><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" width=125 height=50></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=EWSubHeader colspan=2>");
            out.print(genRSB.getString("STATUS"));
            out.write("</td>\r\n\t\t</tr>\r\n\t\t</table>\r\n\t\t<br>\r\n\t\t<br>\r\n\t\t<table width=\"90%\" border=0 cellspacing=2 align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n\t\t<tr>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWSubHeaderText>");
            out.print(genRSB.getString("REGISTRATION_NUMBER"));
            out.write("</td>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWSubHeaderText>");
            out.print(genRSB.getString("STATUS"));
            out.write("</td>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWSubHeaderText>");
            out.print(genRSB.getString("COMMENTS"));
            out.write("</td>\r\n\t\t</tr>\r\n");

		// Each error entry holds the process instance id and the error code, split by SEPERATOR1
		stList			      =   new StringTokenizer(strErrorList,genRSB.getString("SEPERATOR2"));
		String strProcessInstanceId  =				"";
		String strVal			  =					"";
		while(stList.hasMoreTokens())
		{
			String tempVal		 =	stList.nextToken();
			// The id is the text before the first SEPERATOR1, and the code starts one character
			// after that point, so a one-character separator is expected. If SEPERATOR1 were a
			// colon, 1044:E12 would give id 1044 and code E12.
			strProcessInstanceId = tempVal.substring(0,tempVal.indexOf(genRSB.getString("SEPERATOR1")));
			strVal =  tempVal.substring(tempVal.indexOf(genRSB.getString("SEPERATOR1")) + 1,tempVal.length());

            out.write("\r\n\t\t<tr>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWTableContentsText>");
            out.print(escapeHtml(strProcessInstanceId));
            out.write("</td>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWTableContentsText>");
            out.print(genRSB.getString("FAIL"));
            out.write("</td>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWTableContentsText>");
            // Only the message is printed, not the code. A code with no entry makes getString
            // throw MissingResourceException, which sends the page to the error page.
            out.print(errRSB.getString(strVal));
            out.write("</td>\r\n\t\t</tr>\r\n\r\n");

		}

            out.write("\r\n");

		// Success entries are whole ids with no SEPERATOR1 split, and their comments cell stays
		// empty.
		stList			=   new StringTokenizer(strSuccessList,genRSB.getString("SEPERATOR2"));
		while(stList.hasMoreTokens())
		{

            out.write("\r\n\t\t<tr>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWTableContentsText>");
            out.print(escapeHtml(stList.nextToken()));
            out.write("</td>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWTableContentsText>");
            out.print(genRSB.getString("SUCCESS"));
            out.write("</td>\r\n\t\t\t<td width=30% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWTableContentsText>&nbsp;</td>\r\n\t\t</tr>\r\n");

		}

            out.write("\r\n\r\n</table>\r\n\t\t<p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=button value=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            out.write("\" name=B3 class=EWButton onclick=\"closeWin();\"></p>\r\n</body>\r\n</HTML>");
        } catch (Throwable t) {
            // Discards output still in the buffer so a half-written table is not sent, then
            // forwards the exception to the error page named above.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Returns the page context to the factory whether the page completed or failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
