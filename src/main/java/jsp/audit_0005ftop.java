/*
 * Renders the top banner of the audit-trail view, with a logo, a help link and a row of tab images
 * for the queue, process, user and cabinet views. The general resource bundle in the session
 * supplies the labels and alignment. It follows the same sequence as the queue frameset page: it
 * finds or creates the session-scoped WFSession bean and loads the pmgen and pmerrorCodes bundles
 * on the session's first visit. It then switches the response to the bundle's encoding and streams
 * markup whose tab links and page events call functions from the scripts it includes.
 */
package jsp;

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

public class audit_0005ftop extends HttpJspBase {
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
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
		String _value = null;

		try {
			// The static flag is rechecked under the lock, so the empty init hook runs once before
			// the first request is served.
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// This charset is only provisional; the bundle encoding replaces it below, which works
			// because output is still held in the page buffer.
			response.setContentType("text/html;charset=ISO-8859-1");
			// The true arguments request a session and autoflush; the session is required because
			// the bean below lives in session scope, and thrown errors forward to the named error
			// page.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192,
					true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write(" ");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			// Declare and create a bean instance
			com.garlevel.wfmonitor.session.WFSession wfsession = null;
			boolean _jspx_th_jsp_useBean_0_Created = false;
			// Synchronizing on the session makes the lookup and the creation one step, so
			// concurrent requests in one session end up sharing a single bean.
			synchronized (session) {
				wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession",
						PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					_jspx_th_jsp_useBean_0_Created = true;
					try {
						wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(
								getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
					}
					// Storing the new bean under wfsession in session scope lets the queue
					// frameset page, which reads the same attribute, share its cached bundles.
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");
			request.getSession().setAttribute("UserName", "UserName");

			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if (!strApplicationPath.endsWith(File.separator)) // If not present
																// append
																// separator
			{
				strApplicationPath += File.separator;
			}

			ResourceBundle genRSB;
			ResourceBundle errRSB;
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();

			String strLocale = "";
			// A null general bundle marks the session's first visit; only then is the locale
			// worked out and both bundles loaded.
			if (genRSB == null) {
				strLocale = request.getParameter("Locale");
				if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) {
					strLocale = request.getHeader("Accept-Language");
				}
				// Unlike the frameset page, this null check stands alone, but the outcome matches:
				// it fires only when the parameter was unusable and the header is absent, and it
				// falls back to the language of the request's preferred locale.
				if (strLocale == null) {
					strLocale = request.getLocale().getLanguage();
				}
				Locale userLocale = null;
				// For a header such as de-DE,de;q=0.8 the first token is de-DE, the hyphen sits at
				// index 2, and the result is Locale(de, DE).
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens()) {
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf('-');
				if (i == -1) {
					userLocale = new Locale(strLocale, "");
				} else {
					userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
				}

				// ResourceBundle.getBundle falls back to less specific locales and then to the
				// base bundle; if none exists it throws MissingResourceException, which reaches
				// the error page.
				PropertyResourceBundle pseRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);

				wfsession.setRSB(pseRSB);

				PropertyResourceBundle errMsgRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",
						userLocale);
				wfsession.setErrRSB(errMsgRSB);

				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				// This runs only when the bundles were just loaded, and it passes the session's
				// encoding to WFUtility once per session.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}
			String strEncoding = genRSB.getString("Encoding");

			// Set up charset encoding
			request.setCharacterEncoding(strEncoding);
			// Resetting the content type before the buffer flushes makes the declared charset
			// match the one used for the rest of the page and for the ENCODING script variable.
			response.setContentType("text/html;charset=" + strEncoding);
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			// The same charset is exposed to page scripts as the global ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			// HTML_DIR, LEFT, CENTER and BOTTOM come from the bundle, so text direction and
			// alignment can differ per locale.
			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<title></title>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write(
					"css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			// Only the constants script path takes the bundle Path prefix; the general and audit
			// scripts load from fixed locations.
			out.write(
					"scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/audit.js\"></script>\r\n\r\n<script>\r\nvar Users =\"\";\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write(
					"help/webhelp/Audit_Trail.htm\");\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" marginheight=\"0\" marginwidth=\"5\" onload='QueueClick();' onunload='closeWindows(); return false;'>\r\n<table border=\"0\" cellpadding=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td align=");
			out.print(genRSB.getString("LEFT"));
			out.write(
					" width=\"60%\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/logo.gif\" alt=");
			out.print(genRSB.getString("TITLE_OMNIFLOW"));
			out.write(
					" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"8%\" align=");
			out.print(genRSB.getString("CENTER"));
			out.write(
					"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/help.gif\"  alt=\"");
			out.print(genRSB.getString("HELP"));
			out.write(
					"\" border=\"0\"></a></td>\r\n </tr>\r\n</table>\r\n\r\n<br>\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n   <tr>\r\n     <td width=\"5%\"><a href=\"1\" onclick = \"QueueClick();return false;\" target=\"_parent\"><img id=\"queue\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/tab_queues_gr.gif\" width=\"118\" height=\"19\" alt=\"");
			out.print(genRSB.getString("TITLE_QUEUE_VIEW"));
			out.write(
					"\" border=\"0\"></td>\r\n     <td width=\"5%\"><a href=\"1\" onclick = \"ProcessClick();return false;\" target=\"_parent\"><img id=\"process\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write(
					"images/tab_processes_bl.gif\" width=\"118\" height=\"19\" alt=\"");
			out.print(genRSB.getString("TITLE_PROCESS_VIEW"));
			out.write(
					"\" border=\"0\"></a></td>\r\n     <td width=\"5%\"><a href=\"1\" onclick = \"UserClick();return false;\" target= \"_parent\"><img id=\"user\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/tab_user_bl.gif\" width=\"118\" height=\"19\" alt=\"");
			out.print(genRSB.getString("USER_VIEW"));
			out.write(
					"\" border=\"0\"></a></td>\r\n\t <td width=\"5%\"><a href=\"1\" onclick = \"CabinetClick();return false;\" target= \"_parent\"><img id=\"cabinet\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write(
					"images/tab_cabinet_bl.gif\" width=\"118\" height=\"19\" alt=\"");
			out.print(genRSB.getString("CABINET_VIEW"));
			out.write(
					"\" border=\"0\"></a></td>\r\n     <td width=\"90%\" valign=");
			out.print(genRSB.getString("BOTTOM"));
			// The hidden Users field posts to audit_users_top.jsp and starts with an empty value.
			out.write(
					">\r\n\t <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"></td>\r\n   </tr>\r\n   <tr>\r\n     <td width=\"100%\"></td>\r\n   </tr>\r\n   <tr>\r\n\t<td width=\"100%\"></td>\r\n   </tr>\r\n</table>\r\n</form>    \r\n<form method=\"POST\" action=\"audit_users_top.jsp\">\r\n\t<input type=\"hidden\" name=\"Users\" value>\r\n</form>\r\n</body>\r\n</html>");
		} catch (Throwable t) {
			// Clearing the buffer drops partial banner HTML before the error page is produced; a
			// zero-size buffer has nothing to clear.
			if (out != null && out.getBufferSize() != 0) {
				out.clearBuffer();
			}
			if (pageContext != null) {
				pageContext.handlePageException(t);
			}
		} finally {
			// The page context goes back to the factory whether rendering succeeded or failed.
			if (_jspxFactory != null) {
				_jspxFactory.releasePageContext(pageContext);
			}
		}
	}
}
