/*
 * Renders the audit-settings page. It first makes sure the HTTP session holds a workflow session
 * bean. On the first request of a session it loads the message and error bundles for the caller's
 * locale. It then writes HTML whose labels all come from the message bundle. Request parameters
 * are echoed into two JavaScript variables through escapeJs, and into hidden fields of a form that
 * posts back to modifyaudit.jsp through escapeHtml. Because the bean and its bundles live in the
 * session, later requests reuse the locale chosen on the first one. Any failure clears the
 * buffered output and goes to the error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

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
 * The Jasper base class calls _jspService for each request; the class keeps no per-request fields,
 * only the static init flag.
 */
public class modifyaudit extends HttpJspBase {
	
	/**
	 * Empty one-time hook; _jspService calls it at most once, guarded by _jspx_inited.
	 */
	public final void _jspx_init() throws JspException {
	}
	
	private static String escapeJs(String s) {
		if (s == null) return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// U+2028 and U+2029 are line terminators in JavaScript source, so they are escaped
			// along with the control characters below 0x20.
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
				String h = Integer.toHexString(c);
				sb.append("\\u");
				// Integer.toHexString drops leading zeros, so zeros are prepended up to four
				// digits; a char is 16 bits, so the hex never exceeds four digits.
				for (int j = h.length(); j < 4; j++) sb.append('0');
				sb.append(h);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Replaces the five HTML-special characters with entities so a value stays inside an attribute
	 * quoted with either " or '; the hidden fields below use both kinds of quote. For example,
	 * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Null gives the text null, so a missing parameter
	 * appears as the value "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null) return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
	
	/**
	 * Sets up the page context, ensures the bean, resolves the bundles and encoding, and writes
	 * the page. Any Throwable is handed to the error page, and the finally block releases the page
	 * context in every case.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		JspFactory jspFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String _value = null;
		try {
			// Checked once without the lock and again inside it, so concurrent first requests run
			// _jspx_init only once.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init(); _jspx_inited = true;
					}
				}
			}
			jspFactory = JspFactory.getDefaultFactory();
			// Provisional content type; it is set again below once the bundle's Encoding is known.
			response.setContentType("text/html;charset=ISO-8859-1");
			// The arguments name /general/errorpage.jsp as the error page, require a session, and
			// ask for an 8192-character buffer with auto-flush. Because output is buffered, the
			// catch block can still discard a partly written page.
			pageContext = jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			 out.write("\r\n");
			 out.write("\r\n");
			 out.write("\r\n"); WFSession wfsession = null;
			{
				boolean special = false;
				// Locking on the session makes the lookup and creation atomic, so two parallel
				// requests in one session cannot each create and store a different bean.
				synchronized (session) {
					if ((wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE)) == null) {
						special = true;
						try {
							wfsession = (WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
						} catch (ClassNotFoundException exc) {
							// A missing class becomes an InstantiationException and any other
							// failure a ServletException; both end in the catch block at the
							// bottom.
							throw new InstantiationException(exc.getMessage());
						} catch (Exception exc) {
							throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
						}
						// The bean is stored in session scope under "wfsession", where every later
						// request in the session finds it.
						pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
					}
				}
			}
			 out.write("\r\n");
			String aPageName="UserName";
			// Stores the literal text "UserName" under the session key "UserName" on every
			// request.
			request.getSession().setAttribute("UserName",aPageName);
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			// A separator is appended when missing, so a real path such as /srv/app becomes
			// /srv/app/ on a Unix-like host.
			if(!strApplicationPath.endsWith(File.separator)){
				strApplicationPath = strApplicationPath + File.separator;
			}
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
			String strLocale = "";
			// Bundles are loaded only while the bean has none, in practice on the first request of
			// a session; the locale chosen then is kept for the rest of the session.
			if(genRSB==null)	{
				strLocale = request.getParameter("Locale");
				// A Locale parameter that is missing, empty or the text "null" (in any case) falls
				// back to the Accept-Language header, and to an empty string when that header is
				// absent too.
				if(strLocale==null || strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))	{	 
					strLocale = request.getHeader("Accept-Language");
					if (strLocale == null) strLocale = "";
				}
				Locale userLocale = null;
				// Only the first comma-separated entry is used: "fr-CA,fr;q=0.8" yields "fr-CA".
				// An empty string yields no token and stays empty.
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens())
				 {
					strLocale = st.nextToken();
				 }				
				int i;
				// Splits at the first hyphen into language and country. "fr-CA" gives new
				// Locale("fr", "CA"), "de" gives new Locale("de", ""), and an empty string gives a
				// locale with an empty language.
				i = strLocale.indexOf("-");
				if ( i == -1)
				{
							userLocale = new java.util.Locale(strLocale, "");
				}
				else
				{
					userLocale = new java.util.Locale(strLocale.substring(0,i), strLocale.substring(i+1));
				}

				// Both bundles use the same locale, and ResourceBundle.getBundle falls back to
				// less specific or default bundles when there is no exact match. The casts require
				// the bundles to be property-file bundles.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);
						
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);	
				// The bundles are read back from the bean so the code below uses exactly what the
				// session now holds.
				genRSB=wfsession.getRSB();
				errRSB=wfsession.getErrRSB();
				// Passes the bundle's Encoding value to WFUtility.setEncoding; this happens only
				// on the request that loaded the bundles.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}
			// The bundle's Encoding value drives request decoding, the response charset, and the
			// ENCODING variable and meta tag written below.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader ("Expires", 0);
			 out.write("\r\n<script>\r\n\tvar ENCODING='");
			 out.print(strEncoding);
			 out.write("';\r\n</script>");
			 out.write("\r\n<html dir=");
			 // Direction and alignment values (HTML_DIR, TOP, LEFT, CENTER, MIDDLE) come from the
			 // bundle, so the layout follows whichever bundle the session loaded.
			 out.print(genRSB.getString("HTML_DIR"));
			 out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
			 // The bundle's Path value is inserted before the stylesheet, constants script and
			 // logo image paths.
			 out.print(genRSB.getString("Path"));
			 out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			 out.print(strEncoding);
			 out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
			 out.print(genRSB.getString("Path"));
			 out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user_setaudit.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/userlist.js\"></script>\r\n\r\n<title>");
			 out.print(genRSB.getString("TITLE_AUDIT_WORKITEMS"));
			 out.write("</title>\r\n<script>\r\nvar dataFrm ;\r\nvar allWindows = new Array();\r\nvar UserQueueId = '");
			 // These two values land inside single-quoted JavaScript strings, hence escapeJs
			 // rather than escapeHtml.
			 out.print(escapeJs(request.getParameter("UserQueueId")));
			 out.write("';\r\nvar AuditUserIndex = '");
			 out.print(escapeJs(request.getParameter("AuditUserIndex")));
			 // init runs on load and selects the percentage option whose index matches the hidden
			 // AuditSelectedIndex field; for example, "2" selects the third option, value 30.
			 out.write("';\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar thisFrm = document.forms[\"textForm\"];\r\n\tthisFrm.percentageList.selectedIndex = dataFrm.AuditSelectedIndex.value ;\t\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"init();\" onunload=\"closeWindows();return false;\">\r\n\r\n<form name=\"textForm\">\r\n  <table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n    <tr>\r\n      <td width=\"20%\" valign=\"");
			 out.print(genRSB.getString("TOP"));
			 out.write("\" height=\"60\"><img\r\n      src=\"/omniflow/");
			 out.print(genRSB.getString("Path"));
			 out.write("images/logo.gif\" width=\"125\" height=\"50\"\r\n      alt=\"");
			 out.print(genRSB.getString("LOGO_GIF"));
			 out.write("\"></td>\r\n      <td width=\"50%\" align=\"");
			 out.print(genRSB.getString("CENTER"));
			 out.write("\"></td>\r\n      <td width=\"20%\"></td>\r\n    </tr>\r\n\t</table>\r\n\t<table width=100%>\r\n    <tr>\r\n\t<tr width=100%>\r\n\t  <td class=\"EWSubHeader\" colspan=4>");
			 out.print(genRSB.getString("AUDIT_WORKITEMS"));
			 out.write("</td>\r\n\t</tr>\r\n\t<tr>\r\n\t  <td colspan=3>&nbsp;&nbsp;&nbsp; </td>\r\n\t</tr>\r\n\t\t<tr>\r\n\t\t  <td width=\"12%\" height=\"37\" align=\"");
			 out.print(genRSB.getString("LEFT"));
			 out.write("\"></td>\r\n\t\t  <td width=\"20%\" class=\"EWLabel1\">");
			 out.print(genRSB.getString("AUDIT_PERCENTAGE"));
			 out.write("</td>\r\n\t\t  <td width=\"412%\" class=\"EWLabel3\" valign=\"");
			 out.print(genRSB.getString("MIDDLE"));
			 out.write("\" align=\"");
			 out.print(genRSB.getString("LEFT"));
			 // Option values run from 10 to 100 in steps of 10, so selectedIndex n corresponds to
			 // (n+1)*10 percent.
			 out.write("\"><select size=\"1\" name=\"percentageList\" onChange=\"changeAudit();\">\r\n\t\t\t <option value=\"10\">");
			 out.print(genRSB.getString("TEN_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"20\">");
			 out.print(genRSB.getString("TWENTY_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"30\">");
			 out.print(genRSB.getString("THIRTY_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"40\">");
			 out.print(genRSB.getString("FORTY_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"50\">");
			 out.print(genRSB.getString("FIFTY_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"60\">");
			 out.print(genRSB.getString("SIXTY_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"70\">");
			 out.print(genRSB.getString("SEVENTY_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"80\">");
			 out.print(genRSB.getString("EIGHTY_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"90\">");
			 out.print(genRSB.getString("NINETY_PERCENT"));
			 out.write("</option>\r\n\t\t\t  <option value=\"100\">");
			 out.print(genRSB.getString("HUNDRED_PERCENT"));
			 out.write("</option>\r\n\t\t  </select></td>\r\n\t\t</tr>\r\n\t\r\n\t\t<tr>\r\n\t\t  <td width=\"12%\" align=\"");
			 out.print(genRSB.getString("LEFT"));
			 out.write("\"></td>\r\n\t\t  <td width=\"20%\" class=\"EWLabel1\" >");
			 out.print(genRSB.getString("AUDITOR"));
			 out.write("</td>\r\n\t\t  <td width=\"70%\" class=\"EWLabel3\" align=\"");
			 out.print(genRSB.getString("LEFT"));
			 // USERNAME is disabled, so it cannot be typed into directly. It starts empty, as do
			 // the hidden USERID and USERIndex fields beside it.
			 out.write("\">\r\n\t\t\t<input type=\"text\" name=\"USERNAME\" value=\"\" disabled size=\"18\" maxlength=\"255\">\r\n\t\t\t<input type=hidden name=\"USERID\" size=5 value=\"\">&nbsp;&nbsp;\r\n\t\t\t<input type=\"Button\" name=\"pickUser\"  class=\"EWButton\" onclick=\"showUserList('User');\" value=\"");
			 out.print(genRSB.getString("THREE_DOTS"));
			 out.write("\">\r\n\t\t\t<input type=hidden name=\"USERIndex\" size=5 value=\"\">\r\n\t\t</td>\r\n\t\t</tr>\r\n          </table>\r\n          <p><br>\r\n          <br>\r\n          </p>\r\n          <div align=\"");
			 out.print(genRSB.getString("CENTER"));
			 out.write("\"><center><p><input type=\"button\" value=\"  ");
			 out.print(genRSB.getString("BUTTON_OK"));
			 out.write("  \"\r\n          onclick=\"modifyUserAudit();\" name=\"B3\" class=\"EWButton\"> &nbsp;&nbsp;&nbsp;&nbsp; <input\r\n          type=\"button\" value=\"");
			 out.print(genRSB.getString("BUTTON_CLOSE"));
			 // dataForm posts back to modifyaudit.jsp in the same window. Its hidden fields repeat
			 // the incoming parameters through escapeHtml, so the values survive the round trip.
			 out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n        </tr>\r\n      </table>\r\n      </td>\r\n    </tr>\r\n  </table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"modifyaudit.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"AuditUserName\" value=\"");
			 out.print(escapeHtml(request.getParameter("AuditUserName")));
			 out.write("\">\r\n<input type=\"hidden\" name=\"AuditUserIndex\" value=\"");
			 out.print(escapeHtml(request.getParameter("AuditUserIndex")));
			 out.write("\">\r\n<input type=\"hidden\" name=\"List\" value=\"");
			 out.print(escapeHtml(request.getParameter("List")));
			 out.write("\">\r\n<input type=\"hidden\" name=\"Position\" value=\"");
			 out.print(escapeHtml(request.getParameter("Position")));
			 out.write("\">\r\n<input type=\"hidden\" name=\"UserIndexList\" value='");
			 out.print(escapeHtml(request.getParameter("UserIndexList")));
			 out.write("'>\r\n<input type=\"hidden\" name=\"UserNameList\" value='");
			 out.print(escapeHtml(request.getParameter("UserNameList")));
			 out.write("'>\r\n<input type=\"hidden\" name=\"UsersLength\" value='");
			 out.print(escapeHtml(request.getParameter("UsersLength")));
			 // AuditPercentage, AuditorUserIndex and AuditorUserName are written empty, and
			 // Operation is fixed at "U".
			 out.write("'>\r\n<input type=\"hidden\" name=\"AuditPercentage\">\r\n<input type=\"hidden\" name=\"AuditorUserIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"AuditorUserName\" value=\"\">\r\n<input type=\"hidden\" name=\"Operation\" value=\"U\">\r\n<input type=\"hidden\" name=\"AuditSelectedIndex\" value=\"");
			 out.print(escapeHtml(request.getParameter("AuditSelectedIndex")));
			 // When isIE is true, handler becomes the keydown listener of the USERNAME field.
			 out.write("\">\r\n</form>\r\n</body>\r\n\r\n<script FOR=\"window\">\r\n\tif(isIE)\r\n\t\twindow.document.forms[\"textForm\"].USERNAME.onkeydown=handler;\r\n</script>\r\n</html>");
		} catch (Throwable t) {
			// Buffered output is discarded so the error page is not mixed with half a page;
			// handlePageException then passes the Throwable to /general/errorpage.jsp.
			if (out != null && out.getBufferSize() != 0) out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Runs on success and failure alike, returning the page context to the factory.
			if (jspFactory != null) jspFactory.releasePageContext(pageContext);
		}
	}	
	
	/**
	 * Shared by all requests to this class; it becomes true once _jspx_init has run.
	 */
	private static boolean _jspx_inited = false;	
}
