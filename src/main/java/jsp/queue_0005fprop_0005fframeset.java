/*
 * Renders an HTML page showing one queue's properties. It makes sure a per-session WFSession bean
 * exists and, on first use, loads locale-specific resource bundles into it. It then asks the
 * workflow server for the queue's properties as XML and writes labels, queue fields and the
 * workstep, group and user lists from that XML into the response. All labels and layout values
 * come from the "pmgen" bundle held on the session, so later requests in the same session reuse
 * the locale chosen first. Server errors become a WFException, and any Throwable is handed to the
 * page context's error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class queue_0005fprop_0005fframeset extends HttpJspBase
{
	/**
	 * Shared by every instance and every request; it flips to true once _jspx_init has run, using
	 * the double-checked lock in _jspService.
	 */
	private static boolean jspxInited = false;

	/**
	 * Empty init hook, run once before the first request is served.
	 */
	public final void _jspx_init() throws JspException {
	}

	// Escapes HTML special characters in request text written into the page
	private static String escapeHtml(String text) {
		// Null passes straight through, and JspWriter.print then writes the text "null" for it.
		if (text == null)
			return null;
		// Capacity is sized to the input; each escape lengthens the output, and the buffer grows
		// as needed.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Example: "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". Every other character,
			// including non-ASCII, is copied unchanged.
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
	 * Builds the page context, ensures the session bean and bundles exist, fetches queue
	 * properties if requested, then writes the page top to bottom: header, queue fields, workstep
	 * list, group list, user list and close button. The order matters because later sections read
	 * genRSB and the parsed XML set up earlier.
	 */
	public void _jspService(HttpServletRequest request,
			HttpServletResponse response)
			throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;
		try {
			// The outer check skips locking on every request after the first; the inner check
			// stops two threads that both saw false from running init twice.
			if (!jspxInited) {
				synchronized (this) {
					if (!jspxInited) {
						_jspx_init();
						jspxInited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Arguments: error page URL, session required, an 8192-byte buffer, autoflush on. The
			// buffer is what lets the catch block discard a half-written page.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");
			WFSession wfsession = null;
			boolean specialWfsession = false;
			// Locking on the session stops two concurrent requests in one session from each
			// creating and storing their own WFSession.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession",
						PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					specialWfsession = true;
					try {
						wfsession = (WFSession) java.beans.Beans.instantiate(
								this.getClass().getClassLoader(),
								"com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						// A missing bean class surfaces as InstantiationException; it and the
						// ServletException below both reach the catch block and the error page.
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",
								exc);
					}
					pageContext.setAttribute("wfsession", wfsession,
							PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");

			String strApplicationPath = "";
			String strLocale = "";
			request.getSession().setAttribute("UserName", "UserName");

			strApplicationPath = pageContext.getServletContext().getRealPath(
					"/");
			// Guarantees a trailing separator, e.g. "/app" becomes "/app/" on a '/' platform.
			if (!strApplicationPath.endsWith(File.separator)) {
				strApplicationPath = strApplicationPath + File.separator;
			}

			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();

			// Bundles are loaded only when the session has none yet, so locale detection runs once
			// per session.
			if (genRSB == null) {
				// The Locale parameter wins; when it is absent, blank or the literal "null", the
				// Accept-Language header is used instead.
				strLocale = request.getParameter("Locale");
				if ((strLocale == null) || strLocale.equalsIgnoreCase("")
						|| strLocale.equalsIgnoreCase("null"))
					strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";

				Locale userLocale = null;
				// Example: header "fr-CA,fr;q=0.8" yields first token "fr-CA" and
				// Locale("fr","CA"); "en" yields Locale("en",""); an empty string yields
				// Locale("",""), leaving ResourceBundle to its default-locale and base-bundle
				// fallback.
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens()) {
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf("-");
				if (i == -1) {
					userLocale = new Locale(strLocale, "");
				} else {
					userLocale = new Locale(strLocale.substring(0, i),
							strLocale.substring(i + 1));
				}

				// The cast requires a properties-backed bundle; any other bundle type throws
				// ClassCastException into the catch block.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle
						.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);

				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle
						.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);
				// Re-read from the session so the rest of the method uses exactly what the session
				// now holds.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				// WFUtility receives the bundle's Encoding value only on this first-load path.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}

			// The bundle's Encoding key drives both request decoding and the response content
			// type, replacing the ISO-8859-1 type set earlier.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);

			// These three headers stop browsers and proxies from caching the page; an Expires
			// value of 0 is a date in the past.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			// Publishes the encoding as the ENCODING variable for scripts on the page.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");
			out.write("\r\n");

			String strQueuePropQueueID = request
					.getParameter("QueuePropQueueID");
			String strQueuePropDataFlag = request
					.getParameter("QueuePropDataFlag");
			String strQueuePropCallFlag = request
					.getParameter("QueuePropCallFlag");
			// The data flag defaults to "Y" when it is absent, blank or the literal "null".
			if (strQueuePropDataFlag == null
					|| strQueuePropDataFlag.equals("null")
					|| strQueuePropDataFlag.equals(""))
				strQueuePropDataFlag = "Y";
			int nQueuePropMainCode = 0;

			// Null becomes "Y"; any other value is kept as given. Only a case-insensitive "Y"
			// triggers the server call below; otherwise the page renders from the empty
			// WFXmlResponse created next.
			if (strQueuePropCallFlag == null) {
				strQueuePropCallFlag = "Y";
			} else if (strQueuePropCallFlag.equalsIgnoreCase("Y")) {
				strQueuePropCallFlag = "Y";
			}
			String strOutputXml = "";
			WFXmlResponse queuePropInfoOutputXml = new WFXmlResponse("");

			if (strQueuePropCallFlag.equalsIgnoreCase("Y")) {
				// Connection details and the session id come from wfsession; the queue ID is
				// passed as received, null included.
				strOutputXml = WFQueue.WFGetQueueProperty(wfsession.getJtsIp(),
						wfsession.getJtsPort(), wfsession.getDebugValue(),
						wfsession.getEngineName(), wfsession.getSessionId(),
						strQueuePropQueueID, strQueuePropDataFlag);

				queuePropInfoOutputXml.setXmlString(strOutputXml);
				// A MainCode that is not an integer makes parseInt throw, which sends the request
				// to the error page.
				nQueuePropMainCode = Integer.parseInt(queuePropInfoOutputXml
						.getVal("MainCode"));

				// error handling; main code 18 is not treated as an error
				if ((nQueuePropMainCode > 0) && (nQueuePropMainCode != 18)) {
					// Example: MainCode 0 or 18 continues rendering, while 5 throws. The exception
					// carries the response's error fields plus a fixed context label.
					throw new WFException(queuePropInfoOutputXml
							.getVal("MainCode"), queuePropInfoOutputXml
							.getVal("SubErrorCode"), queuePropInfoOutputXml
							.getVal("TypeOfError"), queuePropInfoOutputXml
							.getVal("Subject"), queuePropInfoOutputXml
							.getVal("Description"), "Queue Property");

				}
			}
			// Text direction for the whole document comes from the bundle, so right-to-left
			// locales flip the layout.
			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<title>");
			out.print(genRSB.getString("TITLE_QUEUE_PROPERTY"));
			out.write("</title>\r\n</head>\r\n\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/view_queue_property.htm\");\r\n}\r\n\r\n</script>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"3\" onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=\"0\" width=\"95%\" align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"22%\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" valign=\"");
			out.print(genRSB.getString("TOP"));
			out.write("\" height=\"60\">&nbsp; <img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out
					.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
			out.print(genRSB.getString("LOGO_GIF"));
			out
					.write("\"></td>\r\n    <td align=\"");
			out.print(genRSB.getString("RIGHT"));
			out
					.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/help.gif\"  alt=\"");
			out.print(genRSB.getString("HELP"));
			out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"2\" class=\"EWSubHeader\" align='center'>");
			out.print(genRSB.getString("PROPERTIES_FOR_QUEUE"));
			out.write("\r\n\t'");
			// This is the only request-supplied text written into the page, and it goes through
			// escapeHtml first.
			out.print(escapeHtml(request.getParameter("QueueName")));
			out.write("'</td>\r\n  </tr>\r\n  <tr height=25>\r\n    <td class=\"EWLabel1\" colspan=2>&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"22%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(genRSB.getString("QUEUE_NAME_COLON"));
			out
					.write("</td>\r\n    <td class=\"EWLabel3\"><script>document.write(getShortName(decode_utf8('");
			// Server values are encoded here, decoded in the browser by decode_utf8, then passed
			// to getShortName with 45; the same pattern recurs below with 15 for table cells.
			out.print(WFUtility
					.encode(queuePropInfoOutputXml.getVal("Name")));
			out.write("'),45));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"22%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(genRSB.getString("QUEUE_TYPE_COLON"));
			out.write("</td>\r\n");

			// "F" maps to the FIFO label plus an ordering note, "D" maps to the dynamic label, and
			// anything else, including an empty type, maps to the permanent label.
			String strTempQueuetype = queuePropInfoOutputXml.getVal("Type");
			String strTempQueueOrder = "";
			if (strTempQueuetype.equalsIgnoreCase("F")) {
				strTempQueuetype = genRSB.getString("QUEUE_TYPE_FIFO");
				strTempQueueOrder = queuePropInfoOutputXml.getVal("OrderBy");
				// Example: an OrderBy of "10", or blank after trimming, appends the entry
				// date-time text, while "12" appends the intro date-time text. The &nbsp; entities
				// are printed as raw HTML.
				if (!strTempQueueOrder.trim().equalsIgnoreCase("10")
						&& !strTempQueueOrder.trim().equalsIgnoreCase(""))
					strTempQueuetype = strTempQueuetype + "&nbsp;&nbsp;&nbsp; "
							+ genRSB.getString("QUEUE_TEXT_INTRO_DATE_TIME");
				else
					strTempQueuetype = strTempQueuetype + "&nbsp;&nbsp;&nbsp; "
							+ genRSB.getString("QUEUE_TEXT_ENTRY_DATE_TIME");
			} else if (strTempQueuetype.equalsIgnoreCase("D")) {
				strTempQueuetype = genRSB.getString("QUEUE_TYPE_DYNAMIC");
			} else {
				strTempQueuetype = genRSB.getString("QUEUE_TYPE_PERMANENT");
			}
			out.write("\r\n\t<td class=\"EWLabel3\">");
			out.print(strTempQueuetype);
			out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"22%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(genRSB.getString("WORK_ITEM_COLON"));
			out.write("</td>\r\n    <td class=\"EWLabel3\">");
			out.print(queuePropInfoOutputXml.getVal("NoOfWorkitems"));
			out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"22%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(genRSB.getString("ACTIVE_USERS_COLON"));
			out.write("</td>\r\n    <td class=\"EWLabel3\">");
			out.print(queuePropInfoOutputXml.getVal("NoOfActiveUsers"));
			out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"22%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(genRSB.getString("INACTIVES_USERS_COLON"));
			out.write("</td>\r\n    <td class=\"EWLabel3\">");
			out.print(queuePropInfoOutputXml.getVal("NoOfInActiveUsers"));
			out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"22%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(genRSB.getString("DESCRIPTION_COLON"));
			out
					.write("</td>\r\n    <td class=\"EWLabel3\"><script>document.write(getShortName(decode_utf8('");
			out.print(WFUtility.encode(queuePropInfoOutputXml
					.getVal("Comments")));
			out.write("'),45));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"22%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(genRSB.getString("REASSIGN_ALLOWED_COLON"));
			out.write("</td>\r\n    <td class=\"EWLabel3\">\r\n\t<script>\r\n\t\tvar ReassignmentFlag = '");
			// The raw flag is placed inside a script string; the browser script, not this method,
			// picks the localized text, and only an exact 'Y' shows YES.
			out.print(queuePropInfoOutputXml.getVal("AllowReassignment"));
			out.write("';\r\n\t\tif(ReassignmentFlag == 'Y')\r\n\t\t\tReassignmentFlag = '");
			out.print(genRSB.getString("YES"));
			out.write("';\r\n\t\telse\r\n\t\t\tReassignmentFlag = '");
			out.print(genRSB.getString("NO"));
			out.write("';\r\n\t\tdocument.write(ReassignmentFlag);</script>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"20%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(genRSB.getString("WORKITEM_CRITERIA_COLON"));
			out.write("</td>\r\n    <td class=\"EWLabel3\">\r\n");

			String strTempVal = "";
			// FilterOption "1" shows the show-all text, "2" shows an equal-to condition, and any
			// other value shows not-equal-to. Example: option "2" with FilterValue " 7 " renders
			// the equal-to label followed by "7".
			if (queuePropInfoOutputXml.getVal("FilterOption").equalsIgnoreCase(
					"1"))
				strTempVal = genRSB.getString("SHOW_ALL");
			else if (queuePropInfoOutputXml.getVal("FilterOption")
					.equalsIgnoreCase("2")) {
				strTempVal = genRSB.getString("LOGGED_IN_INDEX_EQUAL_TO") + " "
						+ queuePropInfoOutputXml.getVal("FilterValue").trim();
			} else {
				strTempVal = genRSB.getString("LOGGED_IN_INDEX_NOT_EQUAL_TO")
						+ " "
						+ queuePropInfoOutputXml.getVal("FilterValue").trim();
			}

			out.write("\t\r\n\t<script>document.write(getShortName(decode_utf8('");
			out.print(WFUtility.encode(strTempVal));
			out.write("'),45));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=2>&nbsp;&nbsp;</td>\r\n  </tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
			out.print(genRSB.getString("CENTER"));
			out
					.write("\">\r\n\r\n  <tr>\r\n    <td class=\"EWLabel\" colspan=2>");
			out.print(genRSB.getString("WORKSTEP(S)"));
			out.write("</td>\r\n  </tr>\r\n<tr>\r\n\t<td class=\"EWSubHeadertext\" width=\"40%\">");
			out.print(genRSB.getString("WORKSTEP_NAME"));
			out.write("</td>\r\n\t<td class=\"EWSubHeadertext\" width=\"25%\">");
			out.print(genRSB.getString("PROCESS_NAME"));
			out.write("</td>\r\n\t<td class=\"EWSubHeadertext\" width=\"35%\">");
			out.print(genRSB.getString("DETAILS"));
			out.write("</td>\r\n</tr>\r\n");

			// The Data element holds nested XML; a second WFXmlResponse parses it so that the
			// workstep, group and user lists can all be read from it.
			String tempdata = queuePropInfoOutputXml.getVal("Data");
			WFXmlResponse tempXmlResponse = new WFXmlResponse(tempdata);
			WFXmlList tempInfoList = tempXmlResponse.createList("StreamList",
					"StreamInfo");
			// The list is reset before the emptiness probe and again before the loop, so the loop
			// starts at the first entry. skip(true) at the end of each pass moves to the next one.
			tempInfoList.reInitialize(true);
			if (tempInfoList.hasMoreElements(true)) {
				out.write("\r\n\r\n");
				tempInfoList.reInitialize(true);
				while (tempInfoList.hasMoreElements(true)) {
					String strTempName = "";
					// A stream named "Default" shows only the activity name; any other stream
					// shows "Activity.Stream", e.g. "Review.Urgent".
					if (tempInfoList.getVal("Name")
							.equalsIgnoreCase("Default"))
						strTempName = tempInfoList.getVal("ActivityName");
					else
						strTempName = tempInfoList.getVal("ActivityName") + "."
								+ tempInfoList.getVal("Name");

					out.write("\r\n\t\t<tr>\r\n\t\t\t<td class=\"EWTableContentstext\" align=\"");
					out.print(genRSB.getString("LEFT"));
					out
							.write("\"><script>document.write(getShortName(decode_utf8('");
					out.print(WFUtility.encode(strTempName));
					out.write("'),15));</script></td>\r\n\t\t\t<td class=\"EWTableContentstext\" align=\"");
					out.print(genRSB.getString("LEFT"));
					out
							.write("\"><script>document.write(getShortName(decode_utf8('");
					out.print(WFUtility.encode(tempInfoList
							.getVal("ProcessName")));
					// The version number is appended after the shortened process name inside the
					// same script string and is not itself shortened.
					out.write("'),15) +  '   ");
					out.print(WFUtility
							.encode(tempInfoList.getVal("VersionNo")));
					out.write("');</script></td>\r\n\t\t\t\r\n\t\t\t<td class=\"EWTableContentstext\" align=\"");
					out.print(genRSB.getString("LEFT"));
					out
							.write("\"><script>document.write(getShortName(decode_utf8('");
					out.print(WFUtility.encode(tempInfoList
							.getVal("Definition")));
					out.write("'),15));</script></td>\r\n\t\t</tr>\r\n");

					tempInfoList.skip(true);
				}
			} else {
				// The fallback row spans all three workstep columns.
				out.write("\r\n  <tr>\r\n    <td class=\"EWErrorMessage\" colspan=3>&nbsp;&nbsp;");
				out.print(genRSB.getString("NO_WORKSTEP_ASSOCIATED"));
				out.write("</td>\r\n  </tr>\r\n\r\n");
			}

			out.write("\r\n  <tr>\r\n    <td class=\"EWErrorMessage\">&nbsp;&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel\" colspan=2>");
			out.print(genRSB.getString("GROUPS_COLON"));
			out
					.write("</td>\r\n  </tr>\r\n<tr>\r\n\t<td class=\"EWSubHeadertext\" colspan=4>");
			out.print(genRSB.getString("GROUP_NAME"));
			out.write("</td>\r\n</tr>\r\n");

			// Reuses the parsed Data XML and the same reset, probe and reset sequence for the
			// group list.
			tempInfoList = tempXmlResponse.createList("GroupList", "GroupInfo");
			tempInfoList.reInitialize(true);
			if (tempInfoList.hasMoreElements(true)) {
				tempInfoList.reInitialize(true);
				while (tempInfoList.hasMoreElements(true)) {
					out.write("\r\n\t\t<tr>\r\n\t\t\t<td class=\"EWTableContentstext\" align=\"");
					out.print(genRSB.getString("LEFT"));
					out
							.write("\" colspan=4><script>document.write(getShortName(decode_utf8('");
					out.print(WFUtility.encode(tempInfoList.getVal("Name")));
					out
							.write("'),15));</script></td>\r\n\t\t</tr>\r\n");

					tempInfoList.skip(true);
				}
			} else {
				out.write("\r\n  <tr>\r\n    <td class=\"EWErrorMessage\" colspan=4>&nbsp;&nbsp;");
				out.print(genRSB.getString("NO_GROUP_ASSOCIATED"));
				out.write("</td>\r\n  </tr>\r\n\r\n");
			}

			out.write("\r\n  <tr>\r\n    <td class=\"EWErrorMessage\">&nbsp;&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel\" colspan=2>");
			out.print(genRSB.getString("USERS_COLON"));
			out
					.write("</td>\r\n  </tr>\r\n<tr>\r\n\t<td class=\"EWSubHeadertext\" colspan=4>");
			out.print(genRSB.getString("USER_NAME"));
			out.write("</td>\r\n</tr>\r\n");

			// Same pattern again for the user list, read from the same parsed Data XML.
			tempInfoList = tempXmlResponse.createList("UserList", "UserInfo");
			tempInfoList.reInitialize(true);
			if (tempInfoList.hasMoreElements(true)) {
				out.write("\r\n\r\n");
				tempInfoList.reInitialize(true);
				while (tempInfoList.hasMoreElements(true)) {
					out.write("\r\n\t\t<tr>\r\n\t\t\t<td class=\"EWTableContentstext\" align=\"");
					out.print(genRSB.getString("LEFT"));
					out
							.write("\" colspan=4><script>document.write(getShortName(decode_utf8('");
					out.print(WFUtility.encode(tempInfoList.getVal("Name")));
					out
							.write("'),15));</script></td>\r\n\t\t</tr>\r\n");

					tempInfoList.skip(true);
				}
			} else {
				out.write("\r\n  <tr>\r\n    <td class=\"EWErrorMessage\" colspan=4>&nbsp;&nbsp;");
				out.print(genRSB.getString("NO_USER_ASSOCIATED"));
				out.write("</td>\r\n  </tr>\r\n\r\n");
			}

			out.write("\r\n  <tr>\r\n    <td class=\"EWErrorMessage\">&nbsp;&nbsp;</td>\r\n  </tr>\r\n\r\n</table>\r\n");
			out.write("<table border=\"0\" width=100%>\r\n  <tr>\r\n\t<td align=\"");
			out.print(genRSB.getString("CENTER"));
			out
					.write("\"><input type=\"button\" value=\"  ");
			out.print(genRSB.getString("BUTTON_CLOSE"));
			// The close button only runs window.close() in the browser and never posts the form.
			out
					.write("  \"  name=\"B3\" class=\"EWButton\" onclick=\"window.close();return false;\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>\r\n");

		} catch (Throwable t) {
			// Clears only output still in the buffer; with autoflush on, anything already flushed
			// stays in the response.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			// handlePageException forwards the Throwable to the error page given to
			// getPageContext.
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Runs on success and on failure, so the page context is always returned to the
			// factory once one was obtained.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
