/*
 * Serves an HTML frameset for a tabular users view. Each request finds or creates a session-scoped
 * WFSession. On the first request that finds no bundles in it, the request also loads the "pmgen"
 * and "pmerrorCodes" bundles for the user's locale and stores them there. The page encoding comes
 * from the "Encoding" key of the general bundle. The top frame's URL carries the incoming user
 * parameters, and any failure is handed to the page context, which routes it to the configured
 * error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.HttpJspBase;

public class users_0005ftabular_0005fframeset extends HttpJspBase {

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	/**
	 * Static, so it is shared by every instance; it becomes true once _jspx_init has run.
	 */
	private static boolean initialized = false;

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		javax.servlet.jsp.JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext _pageContext = null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;

		try {

			if (initialized == false)
				synchronized (this) {
					// Checked again under the lock so that two threads passing the outer test do
					// not both run _jspx_init.
					if (initialized == false) {
						_jspx_init();
						initialized = true;
					}
				}

			_jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

			response.setContentType("text/html;charset=ISO-8859-1");
			// Passes the error page, session use enabled, an 8192-byte output buffer and
			// autoflush; the buffer lets the catch block discard partial output.
			_pageContext = _jspxFactory.getPageContext(this, request, response,
					"/general/errorpage.jsp", true, 8192, true);

			application = _pageContext.getServletContext();
			config = _pageContext.getServletConfig();
			session = _pageContext.getSession();
			out = _pageContext.getOut();

			out.write("\r\n\r\n\r\n\r\n");

			WFSession wfsession = null;
			boolean createdWfsession = false;
			// Locking on the session stops two concurrent requests of one session from each
			// creating and storing a separate WFSession; scope 3 is PageContext.SESSION_SCOPE.
			synchronized (session) {
				wfsession = (WFSession) _pageContext.getAttribute("wfsession",
						3);

				if (wfsession == null) {
					createdWfsession = true;

					try {
						wfsession = (WFSession) java.beans.Beans.instantiate(
								getClass().getClassLoader(),
								"com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {

						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",
								exc);
					}

					_pageContext.setAttribute("wfsession", wfsession, 3);
				}
			}

			out.write("\r\n");

			request.getSession().setAttribute("UserName", "UserName");

			String strApplicationPath = _pageContext.getServletContext()
					.getRealPath("/");
			if (!strApplicationPath.endsWith(File.separator))
				strApplicationPath += File.separator;
			ResourceBundle genRSB, errRSB;
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			String strLocale = "";
			// Bundles are cached in the WFSession, so the locale is resolved only while they are
			// still missing; later requests of the session reuse them.
			if (genRSB == null) {
				strLocale = request.getParameter("Locale");
				// The Locale parameter wins unless it is null, empty or the text "null" in any
				// case; otherwise the Accept-Language header is used.
				strLocale = (strLocale != null && !strLocale
						.equalsIgnoreCase("") && !strLocale
						.equalsIgnoreCase("null")) ? strLocale : request
						.getHeader("Accept-Language");

				if (strLocale == null)
					strLocale = "";
				Locale userLocale = null;
				// Only the first comma-separated entry is kept, e.g. "fr-CA,fr" gives "fr-CA",
				// which the dash split turns into Locale("fr","CA"); an empty value gives
				// Locale("","").
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens())
					strLocale = st.nextToken();
				int i = strLocale.indexOf("-");
				if (i == -1)
					userLocale = new Locale(strLocale, "");
				else
					userLocale = new Locale(strLocale.substring(0, i),
							strLocale.substring(i + 1));

				// The cast requires properties-file bundles; any other bundle type throws
				// ClassCastException, which reaches the catch below.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle
						.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle
						.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);

				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();

				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}

			// Overrides the ISO-8859-1 content type set earlier with the bundle's encoding, which
			// is also used for the script variable, meta tag and URL encoding.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);

			// prevent the page from being cached
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			// An Expires date of 0 is the epoch, so the response already counts as expired.
			response.setDateHeader("Expires", 0);

			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");

			String strActivityIndex = request
					.getParameter("UserActivityIndex");
			String strProcessDefId = request.getParameter("UserProcessDefId");
			String strUserGroupId = request.getParameter("UserGroupIndex");
			String strUserPref = request.getParameter("UserPref");

			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<title>");
			out.print(genRSB.getString("TITLE_USER_VIEW"));
			out.write("</title>\r\n<script>\r\n\tvar refreshFlag=\"N\";\r\n</script>\r\n\r\n</head>\r\n\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"85%,*\">\r\n<frame name=\"user_center\"\t\t\t src=\"users_center_text.jsp?UserActivityIndex=");
			// request parameters are URL-encoded before going into the frame URL
			out.print(URLEncoder.encode(String.valueOf(strActivityIndex), strEncoding));
			out.write("&UserProcessDefId=");
			// String.valueOf turns an absent parameter into the text "null", so a missing value
			// reaches the frame as "null" rather than being left out.
			out.print(URLEncoder.encode(String.valueOf(strProcessDefId), strEncoding));
			out.write("&UserGroupIndex=");
			out.print(URLEncoder.encode(String.valueOf(strUserGroupId), strEncoding));
			out.write("&UserDataFlag=Y&userRightsFlag=Y&rno=");
			out.print(WFUtility.MakeUniqueNumber());
			out.write("&UserPref=");
			out.print(URLEncoder.encode(String.valueOf(strUserPref), strEncoding));
			out.write("&UserOption=1\"> <!--PMJ_5.0.1.015  -->\r\n <frame name=\"user_tabular_bottom\" src=\"../../general/blank.jsp\" scrolling=\"no\">\r\n \r\n <noframes>\r\n  <body topmargin=\"0\" leftmargin=\"0\">\r\n  <p>");
			out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
			out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>");

		} catch (Throwable t) {
			// Clearing the buffer drops any partly written frameset before the error page is
			// produced.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (_pageContext != null)
				_pageContext.handlePageException(t);
		} finally {
			// Runs on success and failure alike, so the page context is always returned to the
			// factory once it was obtained.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(_pageContext);
		}
	}
}
