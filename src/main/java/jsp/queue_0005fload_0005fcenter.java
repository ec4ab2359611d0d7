/*
 * Renders the control frame of a queue load report. It writes a duration selector, a report type
 * selector and a go link that calls generateLog, plus a hidden processForm that posts into
 * queue_load_bottomfrm. Each request first finds or creates the per-session WFSession bean under
 * the session lock. It then loads the localized bundles into that bean if none are cached, and
 * switches the response to the bundle's encoding. Only after that does it write markup, since
 * every label depends on the bundle. Request parameters reach the output only through escapeJs or
 * escapeHtml.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;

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

public class queue_0005fload_0005fcenter extends HttpJspBase {

	/**
	 * Set once the init hook has run; it is tested again inside the lock so that a thread that
	 * waited on the lock does not run the hook a second time.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	// Escapes a value for output inside an HTML attribute.
	private static String escapeHtml(String value) {
		// Because value is typed String, String.valueOf(Object) applies, so a missing request
		// parameter becomes the four characters "null" rather than failing.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only these five characters are replaced, so a&"b becomes a&amp;&quot;b; every other
			// character, non-ASCII included, is copied unchanged.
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

	// Escapes a value for output inside a quoted JavaScript string literal.
	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20)
				sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {
			
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String _value = null;
		try {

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
			// The arguments name the error page, require a session (which the lock below relies
			// on), and set an 8192-character buffer with auto flush.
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
	boolean _jspx_specialwfsession = false;

    // Locking on the session makes concurrent requests of one session share a single bean instead
    // of each storing its own.
    synchronized( session )
    {
        wfsession = (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if( wfsession == null ){
            _jspx_specialwfsession = true;
            try {
                wfsession = (com.garlevel.wfmonitor.session.WFSession)
                        java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
            } catch (ClassNotFoundException exc) {
                // Both failures are thrown inside the outer try, so they end in the error page
                // like any other throwable.
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                
				throw new ServletException("" +
                "" + " Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
            }
            
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
    }

			out.write("\r\n");
			request.getSession().setAttribute("UserName", "UserName");
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if ( !strApplicationPath.endsWith(java.io.File.separator))
				strApplicationPath += java.io.File.separator;
			
			java.util.ResourceBundle genRSB = wfsession.getRSB();
			java.util.ResourceBundle errRSB = wfsession.getErrRSB();
			String strLocale = "";
			// The bundles are cached on the session bean, so the locale lookup runs only while the
			// bean holds no bundle; later requests in the session reuse that locale.
			if (genRSB == null) {
				strLocale = request.getParameter("Locale");
				// A Locale parameter that is null, empty or the text "null" falls back to the
				// Accept-Language header, and a missing header leaves an empty string.
				strLocale = ((strLocale == null)	|| (strLocale.equalsIgnoreCase(""))|| (strLocale.equalsIgnoreCase("null")))? request	.getHeader("Accept-Language")	: strLocale;
				if (strLocale == null) strLocale = "";
				java.util.Locale userLocale = null;
				// Only the first comma-separated entry is kept and split at its first hyphen:
				// "en-US,fr" gives Locale("en", "US"), "de" gives Locale("de", ""), and "" yields
				// no token, giving Locale("", "").
				java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,	",");
				if (st.hasMoreTokens())
					strLocale = st.nextToken();

				int i = strLocale.indexOf("-");
				if (i == -1) {
					userLocale = new java.util.Locale(strLocale, "");
				} else {
					userLocale = new java.util.Locale(strLocale.substring(0, i),
							strLocale.substring(i + 1));
				}
				// getBundle throws MissingResourceException when no bundle or fallback exists, and
				// the cast needs a properties-based bundle; either failure goes to the error page.
				java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle	.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);
				java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB
						.getString("Encoding"));
			}
			
			// From here genRSB is non-null on both paths. Its Encoding decodes the request and
			// replaces the ISO-8859-1 content type set earlier, and the three headers ask caches
			// not to keep the page.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);

			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n\r\n<head>\r\n<title>");
			out.print(genRSB.getString("QUEUE_LOAD"));
			out.write("</title>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/queueload.js\"></script>\r\n</head>\r\n<script>\r\nvar FromDate = new Date();\r\nvar type = '';\r\nvar name = MakeUniqueNumber()+'queueloadreport';\r\nvar loadType=\"\";\r\nvar strQueueId = \"");
			// QueueId lands inside a double-quoted JavaScript string, so it takes the JavaScript
			// escape rather than the HTML one.
			out.print(escapeJs(request.getParameter("QueueId")));
			out.write("\"; \r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"5\" onload=\"SetVal();\">\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"95%\" cellspacing=\"1\" align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\">\r\n<tr>\r\n <td class=\"EWLabel1\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" width='16%'>");
			out.print(genRSB.getString("REPORT_DURATION"));
			out.write("</td>\r\n <td class=\"EWLabel1\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" width=\"48%\" colspan=3><select size=\"1\" name=\"reportOption\" onchange=\"changeCriteria();\">\r\n\t  <option selected value=\"Week\">");
			out.print(genRSB.getString("LAST_WEEK"));
			out.write("</option>\r\n\t  <option value=\"Month\">");
			out.print(genRSB.getString("LAST_MONTH"));
			out.write("</option>\r\n\t  <option value=\"Quarter\">");
			out.print(genRSB.getString("LAST_QUARTER"));
			out.write("</option>\r\n\t  <option value=\"Year\">");
			out.print(genRSB.getString("LAST_YEAR"));
			out.write("</option>\r\n</select> </td>\r\n <td class=\"EWLabel1\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" width=\"13%\">");
			out.print(genRSB.getString("REPORT_TYPE"));
			out.write("&nbsp;</td>\r\n <td  class=\"EWLabel1\">\r\n\t<select size=\"1\" name=\"reportType\">\r\n\t<option value=\"D\">");
			out.print(genRSB.getString("DAY"));
			out.write("</option>\r\n    </select>\r\n </td>\r\n <td width=\"10%\"><a href=\"#\" onclick=\"generateLog(); return false;\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/go.gif\" border=\"0\" ></a></td>\r\n</tr>\r\n</table>\r\n<table width=95% align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\">\r\n<tr>\r\n\t<td width=\"102%\"><p align=\"");
			out.print(genRSB.getString("RIGHT"));
			out.write("\"><div name=\"TView\" id=\"TView\" align=\"");
			out.print(genRSB.getString("RIGHT"));
			// processForm targets queue_load_bottomfrm, the third frame of the frameset page, so
			// its result shows there instead of replacing this frame; only QueueName gets a value
			// here.
			out.write("\" top=\"0\"></div><span\r\n\tclass=\"ewlabel\"></span></td>\r\n</tr>\r\n\r\n</table>\r\n</form>\r\n\r\n<form name=\"processForm\" target=\"queue_load_bottomfrm\" method=\"post\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueName\" value='");
			// The attribute is single-quoted, which escapeHtml covers by turning ' into &#39;.
			out.print(escapeHtml(request.getParameter("QueueName")));
			out.write("'>\r\n</form> \r\n\r\n</body>\r\n</html>\r\n\r\n\r\n");

		} catch (Throwable t) {
			// Discards buffered partial markup before handing the throwable to the error page
			// named above.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
