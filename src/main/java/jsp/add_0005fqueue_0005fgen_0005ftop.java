/*
 * Renders an HTML form for entering a work queue's settings: name, description, FIFO or WIP type
 * with fetch order and assignment kind, a reassignment flag and the work-item display criteria.
 * Each request first obtains a WFSession bean stored in session scope. On a session's first visit
 * it also loads the pmgen and pmerrorCodes resource bundles into that bean, choosing the locale
 * from the Locale parameter or the Accept-Language header. Every label, alignment word and the
 * character encoding come from the pmgen bundle. Request parameters reach inline script through
 * jsString and hidden form fields through htmlAttr, and any failure clears buffered output and
 * goes to the page context's error handling.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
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

/**
 * HttpJspBase dispatches each request to _jspService; the only field is the static init flag, so
 * all per-request data lives in local variables.
 */
public class add_0005fqueue_0005fgen_0005ftop extends org.apache.jasper.runtime.HttpJspBase {


    /**
     * Static, so it is shared by every instance; it is set to true only after _jspx_init has
     * returned, letting later requests skip the locked block.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty, but the guarded block in _jspService calls it before the first page is written, so
     * setup added here would run before any output.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Escapes a value for use inside a single- or double-quoted JavaScript string literal in an
     * inline script block. Control characters, both quote kinds, backslash, angle brackets,
     * ampersand, slash and the two Unicode line and paragraph separators are written as a
     * backslash-u escape, so the value cannot end the literal or the surrounding script element. A
     * null input returns the four letters null, which then appear as that text between the quotes.
     */
    private static String jsString(String s) {
        if (s == null) return "null";
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '&' || c == '/' || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Pads the hex to four digits: an apostrophe is char 0x27, toHexString gives 27,
                // two zeros are added, giving backslash-u0027; a newline, 0xa, gets three zeros
                // and becomes backslash-u000a.
                for (int j = hex.length(); j < 4; j++) sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes a value for a quoted HTML attribute by replacing the five markup characters with
     * entities, for example a&b"c becomes a&amp;b&quot;c. Other characters, including line breaks,
     * pass through unchanged.
     */
    private static String htmlAttr(String s) {
        // A missing parameter yields the text null, so the hidden field is written with
        // value="null" rather than an empty value.
        if (s == null) return "null";
        StringBuffer sb = new StringBuffer(s.length());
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
     * Obtains a page context, makes sure the session holds a WFSession and its bundles, writes the
     * whole page through out, and in finally hands the page context back to the factory whether or
     * not an exception was handled.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {


        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        String _value = null;
        try {

            // Tests the flag both before and after taking the lock, so once it is true later
            // requests never synchronize here.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
						_jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type; it is replaced further down once the bundle's encoding is
            // known, which still takes effect because nothing has been flushed from the 8192-byte
            // buffer by then.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are the error page /general/errorpage.jsp, session required, an 8192-byte
            // buffer and autoflush. Requiring a session is what lets the code below lock on
            // session.
            pageContext = _jspxFactory.getPageContext(this, request, response,
						"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
   			        com.garlevel.wfmonitor.session.WFSession wfsession = null;

            // The lookup and the store happen under one lock on the session, so two concurrent
            // requests in the same session cannot each create and store their own WFSession.
            synchronized (session) {
                wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
		        	try {
						// Beans.instantiate loads the class through this page's class loader and
						// creates the instance from a serialized form if one exists, otherwise
						// through the no-argument constructor.
						wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						// A missing class becomes an InstantiationException and any other failure
						// is wrapped in a ServletException; both reach the outer catch and the
						// error page.
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
					}
					// Kept in session scope so every later request in the session reuses this bean
					// and the bundles cached in it.
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
            }
            }
            out.write("\r\n");
         	
    String strApplicationPath = null;
	String strLocale= "";
	Locale userLocale = null;
            // Sets the session attribute UserName to the fixed text UserName on every request,
            // replacing any earlier value.
            request.getSession().setAttribute("UserName", "UserName");
			// Resolves the web application root to a file-system path; the next step appends the
			// platform separator when it is missing, so /srv/app becomes /srv/app/ on Unix.
			strApplicationPath = pageContext.getServletContext().getRealPath("/");

			if (!strApplicationPath.endsWith(File.separator))
				strApplicationPath = strApplicationPath + File.separator;

            // The bundles are cached in the WFSession. On a session's first visit they are null
            // and the block below builds them once; after that every request reuses them, whatever
            // Locale it sends.
            java.util.ResourceBundle genRSB = wfsession.getRSB();
			java.util.ResourceBundle errRSB = wfsession.getErrRSB();			
			if (genRSB == null){
				// An explicit Locale parameter wins. When it is absent, empty or the text null,
				// the Accept-Language header is used, and when that is missing too the value
				// becomes an empty string.
				strLocale = request.getParameter("Locale");
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale = request.getHeader("Accept-Language");	
			if (strLocale == null) strLocale = "";

				// Keeps only the first comma-separated entry: for the header en-US,fr;q=0.8 the
				// loop runs once and leaves en-US. An empty string yields no tokens, so strLocale
				// stays empty.
				StringTokenizer tokenizer = new StringTokenizer(strLocale, ",");

				while(tokenizer.hasMoreTokens()){
				strLocale = tokenizer.nextToken();
				break;
				}

				java.util.PropertyResourceBundle genRSBTemp = null;
				// Splits at the first hyphen into language and country: en-US gives language en
				// and country US, de gives language de with no country, and an empty value gives a
				// locale with empty language and country.
				int index = strLocale.indexOf("-");
				if(index == -1)
					userLocale = new java.util.Locale( strLocale, "");
				else
					userLocale = new java.util.Locale( strLocale.substring(0,index), strLocale.substring(index+1));
				// ResourceBundle.getBundle falls back from the requested locale to less specific
				// ones and then to the base bundle, and throws MissingResourceException when none
				// exists. The cast requires the bundle found to be properties-based.
				genRSBTemp = (PropertyResourceBundle) java.util.ResourceBundle.getBundle( "pmgen",userLocale);
				wfsession.setRSB(genRSBTemp);
				java.util.PropertyResourceBundle errRSBTemp = null;
				errRSBTemp = (PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
                wfsession.setErrRSB(errRSBTemp);
				// Rereads both bundles from the session, so the rest of the page uses exactly what
				// was just stored.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				// Runs only inside this block, so WFUtility.setEncoding is called when a session's
				// bundles are first built, not on later requests.
				WFUtility.setEncoding(genRSB.getString("Encoding"));	
			}
            // Every request takes the encoding from the bundle's Encoding key; a missing key makes
            // getString throw MissingResourceException, which leads to the error page.
            String strEncoding = genRSB.getString("Encoding");
			// Applies the bundle's encoding to request parameter decoding and to the response
			// content type, replacing the ISO-8859-1 type set at the start.
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
            response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
			response.setHeader("Pragma", "no-cache");//HTTP 1.0
			// An Expires date of 0 is the start of the epoch, so the page is already expired for
			// caches that ignore the two headers above.
			response.setDateHeader ("Expires", 0);

            // Exposes the encoding to client script as the global ENCODING; it comes from the
            // bundle, not from the request.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
            out.write("\r\n");
// The name and Parent values are passed through WFUtility.encode before they are placed in script;
// the raw Parent parameter is still used for the flag below and the hidden field at the end.
String StreamProcessDefName=  WFUtility.encode(request.getParameter("StreamProcessDefName"));

String Parent=  WFUtility.encode(request.getParameter("Parent"));
// The request must carry Parent, because equalsIgnoreCase is called on it directly; without it a
// NullPointerException sends the request to the error page. The flag is true only for Property, in
// any letter case.
boolean isParent = request.getParameter("Parent").equalsIgnoreCase("Property");
            out.write("\r\n<html dir=");
            // HTML_DIR and the other bundle values are printed without escaping, so bundle entries
            // must already be valid markup for where they land.
            out.print( genRSB.getString("HTML_DIR"));
            out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
            // Path is a bundle-supplied prefix under /omniflow/ for the stylesheet and the
            // constants script, so each locale's bundle decides which resource folder those files
            // are loaded from.
            out.print( genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print( strEncoding);
            out.write("\">\r\n<title>");
            out.print(  genRSB.getString("TITLE_ADD_QUEUE")  );
            out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print( genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/operations.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/change_queue.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar StartUserValue = \"\";\r\n\tvar StartUserId = \"\";\r\n\tvar LastUserValue = \"\";\r\n\tvar LastUserId = \"\";\r\n\tvar dataFrm ;\r\n\tvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\tvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\tvar isParent = ");
            // The script variable isParent gets the negation of the Java flag: for Parent=Property
            // the browser sees false, for any other value true.
            out.print(! isParent);
            out.write(";\r\n\tvar StreamProcessDefId = '");
            // The id is escaped from the raw parameter, whereas the name and sParent were
            // WFUtility-encoded first and then escaped.
            out.print( jsString(request.getParameter("StreamProcessDefId")));
            out.write("';\r\n\tvar StreamProcessDefName = '");
            out.print( jsString(StreamProcessDefName));
            out.write("';\r\n\tvar sParent = '");
            out.print( jsString(Parent));
            out.write("' ;\r\n</script>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload='window.top.winflag=\"false\";'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"95%\" align=");
            out.print( genRSB.getString("CENTER"));
            out.write(">\r\n  <tr>\r\n    <td class=\"EWLabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">");
            out.print( genRSB.getString("QUEUE_NAME") );
            out.write(" </td>\r\n");
	// For Property the queue name is shown read-only from window.top.QueueName, shortened by the
	// client-side getShortName with a limit of 30. Otherwise an editable QueueName field accepts
	// up to 63 characters.
	if(isParent) {
            out.write("\r\n\t\t<td class=ewlabel3><script>document.write(getShortName(window.top.QueueName,30));</script></td>\r\n");
	} else {
            out.write("\r\n\t\t<td><input type=\"text\" name=\"QueueName\" size=\"44\" maxlength=\"63\"></td>\r\n");
	}
            out.write("\r\n  </tr>\r\n  <tr>\r\n    <td width=\"15%\" class=\"EWLabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">");
            out.print( genRSB.getString("DESCRIPTION"));
            out.write("</td>\r\n    <td><textarea rows=\"3\" name=\"Descrip\" cols=\"46\" maxlength=\"255\"></textarea></td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"95%\" align=\"");
            out.print( genRSB.getString("CENTER"));
            out.write("\">\r\n  <tr>\r\n    <td class=\"EWLabel\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\" colspan=\"2\">");
            out.print( genRSB.getString("QUEUE_TYPE"));
            // The codes passed to changeOption from the radio buttons on this form are '1' for
            // FIFO, '6' and '7' for the two fetch orders, '2' for WIP and '3' to '5' for the
            // assignment kinds. Renumbering them means changing the client handler as well.
            out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"FIFO\" name=\"queueType\" checked onclick=\"changeOption('1');\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">");
            out.print( genRSB.getString("BUTTON_FIFO"));
            out.write(" <span class=\"EWLabel3\">&nbsp;");
            out.print( genRSB.getString("FIFO_TEXT"));
            out.write("</span></td>\r\n  </tr>\r\n  <tr><td align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWlabel1\"  width=\"4%\"><input name=\"SelectCheckBox\" type=\"checkbox\"></td>\r\n  \r\n  <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\"><span class=\"EWLabel3\">");
            out.print( genRSB.getString("FETCH_ORDER_HIGH_PRIORITY"));
            out.write("</span></td>\r\n  </tr>\r\n\r\n</table>\r\n<table border=\"0\" width=\"95%\" align=\"");
            out.print( genRSB.getString("CENTER"));
            // OrderBy values 2 and 10 are what the form carries for the two fetch orders; 2 starts
            // checked.
            out.write("\">\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"5%\"></td>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"2\" checked name=\"OrderBy\" onclick=\"changeOption('6');\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\"><span class=\"EWLabel3\">");
            out.print( genRSB.getString("FETCH_ORDER_PROCESSINSTANCE_ID"));
            out.write("</span></td>\r\n\t</tr>\r\n\t</tr>\r\n\t<td class=\"EWlabel1\" width=\"5%\"></td>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"10\" name=\"OrderBy\" onclick=\"changeOption('7');\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\"><span class=\"EWLabel3\">");
            out.print( genRSB.getString("FETCH_ORDER_ENTRY_DATE_TIME"));
            out.write("</span></td>\r\n  </tr>\r\n</table>\r\n<table border=\"0\" width=\"95%\" align=\"");
            out.print( genRSB.getString("CENTER"));
            out.write("\">\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"WIP\" name=\"queueType\" onclick=\"changeOption('2');\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">");
            out.print( genRSB.getString("WIP"));
            out.write("<span class=\"EWLabel3\">&nbsp;&nbsp;&nbsp;");
            out.print(genRSB.getString("WORK_IN_PROGRESS"));
            out.write("</span></td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"95%\" align=\"");
            out.print( genRSB.getString("CENTER"));
            out.write("\">\r\n<!-- PMJ_5.0.1.012 -->\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"5%\"></td>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"No-Assignment\" checked name=\"WIPType\" onclick=\"changeOption('3');\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">");
            out.print( genRSB.getString("NOASSIGNMENT"));
            out.write("<span class=\"EWLabel3\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            out.print( genRSB.getString("NOASSIGNMENT_QUEUE_TEXT"));
            out.write("</span></td>\r\n  </tr>\r\n  \r\n  <tr>\r\n\t<td class=\"EWlabel1\" width=\"5%\"></td>\r\n    <td width=\"10%\" class=\"EWLabel1\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\">");
            out.print( genRSB.getString("FILTER"));
            // QFilter starts disabled. Both No-Assignment and Dynamic carry checked in the WIPType
            // group, and in a radio group only one button can stay checked, so when the page loads
            // the later one, Dynamic, is the one selected.
            out.write("</td>\r\n    <td><input type=\"text\" disabled width=\"80%\" name=\"QFilter\" style=\"width:90%\" maxlength=\"255\"></td>\r\n  </tr>\r\n  \r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"5%\"></td>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"Dynamic\" checked name=\"WIPType\" onclick=\"changeOption('4');\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">");
            out.print( genRSB.getString("DYNAMIC"));
            out.write("<span class=\"EWLabel3\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            out.print( genRSB.getString("DYNAMIC_QUEUE_TEXT"));
            out.write("</span></td>\r\n  </tr>\r\n\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"5%\"></td>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"Permanent\" name=\"WIPType\" onclick=\"changeOption('5');\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">");
            out.print( genRSB.getString("PERMANENT"));
            out.write("<span class=\"EWLabel3\">&nbsp;&nbsp;&nbsp;");
            out.print( genRSB.getString("PERMANENT_QUEUE_TEXT"));
            out.write("</span></td>\r\n  </tr>\r\n</table>\r\n<table border=\"0\" width=\"95%\" align=\"");
            out.print( genRSB.getString("CENTER"));
            out.write("\">\r\n");

	String strStartUserValue = "";
	String strStartUserId = "";
	String strLastUserValue = "";
	String strLastUserId = "";

            out.write("\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"5%\" colspan=3><input name=\"Reassignment\" type=\"checkbox\"\r\n    value=\"ON\">&nbsp;");
            out.print( genRSB.getString("ALLOW_REASSIGNMENT"));
            // Copies the list-state parameters onto window.top, where they outlive reloads of this
            // frame. Each is JavaScript-escaped, and a missing parameter appears as the text null.
            out.write("</td>\r\n  </tr>\r\n</table>\r\n\r\n<script>\r\n\twindow.top.UserQueueIndex = \"");
            out.print( jsString(request.getParameter("strUserQueueIndex")));
            out.write("\";\r\n\twindow.top.UserActivityIndex = \"");
            out.print( jsString(request.getParameter("UserActivityIndex")));
            out.write("\";\r\n\twindow.top.UserProcessDefId = \"");
            out.print( jsString(request.getParameter("UserProcessDefId")));
            out.write("\";\r\n\twindow.top.UserSortOrder = \"");
            out.print( jsString(request.getParameter("UserSortOrder")));
            out.write("\";\r\n\twindow.top.UserOrderBy = \"");
            out.print( jsString(request.getParameter("UserOrderBy")));
            out.write("\";\r\n\twindow.top.UserBatchOption = \"");
            out.print( jsString(request.getParameter("UserBatchOption")));
            out.write("\";\r\n\twindow.top.UserLastValue = decode_utf8('");
            // The last value and both date bounds are WFUtility-encoded, then escaped, and passed
            // through the client-side decode_utf8 before being stored on window.top.
            out.print( jsString(WFUtility.encode(request.getParameter("UserLastValue"))));
            out.write("');\r\n\twindow.top.UserLastId =\"");
            out.print( jsString(request.getParameter("UserLastId")));
            out.write("\";\r\n\twindow.top.UserDateFrom = decode_utf8('");
            out.print( jsString(WFUtility.encode(request.getParameter("UserDateFrom"))));
            out.write("');\r\n\twindow.top.UserDateTo = decode_utf8('");
            out.print( jsString(WFUtility.encode(request.getParameter("UserDateTo"))));
            out.write("');\r\n</script>\r\n\r\n<table border=\"0\" width=\"95%\" align=\"");
            out.print( genRSB.getString("CENTER"));
            out.write("\">\r\n  <tr>\r\n    <td class=\"EWLabel\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\" colspan=\"2\">");
            out.print( genRSB.getString("WORKITEM_CRITERIA"));
            out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"1\" name=\"showoption\" checked ></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">");
            out.print( genRSB.getString("SHOW"));
            out.write("&nbsp;<b>");
            out.print( genRSB.getString("ALL"));
            out.write("</b>&nbsp;");
            out.print( genRSB.getString("WORKITEMS"));
            out.write("<span class=\"EWLabel3\">&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"2\" name=\"showoption\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\" valign=\"");
            out.print( genRSB.getString("TOP"));
            out.write("\" width=50%>");
            out.print( genRSB.getString("SHOW_WORKITEMS_LOGGED_IN_INDEX"));
            // varlist1 and varlist2 offer the same twelve variables, VAR_INT1 to VAR_INT8 and
            // VAR_LONG1 to VAR_LONG4, labelled from the bundle, so a change to one list should be
            // made to the other.
            out.write("<span class=\"EWLabel3\">&nbsp;&nbsp;\r\n\t</td>\r\n\t<td>\r\n\t\t<select name=\"varlist1\" size=\"1\">\r\n\t\t<option value=\"VAR_INT1\">");
            out.print( genRSB.getString("VAR_INT1"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT2\">");
            out.print( genRSB.getString("VAR_INT2"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT3\">");
            out.print( genRSB.getString("VAR_INT3"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT4\">");
            out.print( genRSB.getString("VAR_INT4"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT5\">");
            out.print( genRSB.getString("VAR_INT5"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT6\">");
            out.print( genRSB.getString("VAR_INT6"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT7\">");
            out.print( genRSB.getString("VAR_INT7"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT8\">");
            out.print( genRSB.getString("VAR_INT8"));
            out.write("</option>\r\n\t\t<option value=\"VAR_LONG1\">");
            out.print( genRSB.getString("VAR_LONG1"));
            out.write("</option>\r\n\t\t<option value=\"VAR_LONG2\">");
            out.print( genRSB.getString("VAR_LONG2"));
            out.write("</option>\r\n\t\t<option value=\"VAR_LONG3\">");
            out.print( genRSB.getString("VAR_LONG3"));
            out.write("</option>\r\n\t\t<option value=\"VAR_LONG4\">");
            out.print( genRSB.getString("VAR_LONG4"));
            out.write("</option>\r\n</select>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWlabel1\" width=\"3%\"><input type=\"radio\" value=\"3\" name=\"showoption\"></td>\r\n    <td class=\"EWlabel1\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\" valign=\"");
            out.print( genRSB.getString("TOP"));
            out.write("\" width=50%>");
            out.print( genRSB.getString("SHOW_WORKITEMS_LOGGED_IN_INDEX_NOT_EQUL_TO"));
            out.write("<span class=\"EWLabel3\">&nbsp;\r\n\t</td>\r\n\t<td>\r\n\t\t<select name=\"varlist2\" size=\"1\">\r\n\t\t<option value=\"VAR_INT1\">");
            out.print( genRSB.getString("VAR_INT1"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT2\">");
            out.print( genRSB.getString("VAR_INT2"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT3\">");
            out.print( genRSB.getString("VAR_INT3"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT4\">");
            out.print( genRSB.getString("VAR_INT4"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT5\">");
            out.print( genRSB.getString("VAR_INT5"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT6\">");
            out.print( genRSB.getString("VAR_INT6"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT7\">");
            out.print( genRSB.getString("VAR_INT7"));
            out.write("</option>\r\n\t\t<option value=\"VAR_INT8\">");
            out.print( genRSB.getString("VAR_INT8"));
            out.write("</option>\r\n\t\t<option value=\"VAR_LONG1\">");
            out.print( genRSB.getString("VAR_LONG1"));
            out.write("</option>\r\n\t\t<option value=\"VAR_LONG2\">");
            out.print( genRSB.getString("VAR_LONG2"));
            out.write("</option>\r\n\t\t<option value=\"VAR_LONG3\">");
            out.print( genRSB.getString("VAR_LONG3"));
            out.write("</option>\r\n\t\t<option value=\"VAR_LONG4\">");
            out.print( genRSB.getString("VAR_LONG4"));
            // dataForm posts back to this same page. Its hidden User fields are written empty, and
            // only Option and Parent are filled from the current request.
            out.write("</option>\r\n\t\t</select>\r\n\t</td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<form name=\"dataForm\" action=\"add_queue_gen_top.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"UserQueueIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"UserActivityIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"UserProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserSortOrder\" value=\"\">\r\n<input type=\"hidden\" name=\"UserOrderBy\" value=\"\">\r\n<input type=\"hidden\" name=\"UserBatchOption\" value=\"\">\r\n<input type=\"hidden\" name=\"UserLastValue\" value=\"\">\r\n<input type=\"hidden\" name=\"UserLastId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserDataFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"UserDateFrom\" value=\"\">\r\n<input type=\"hidden\" name=\"UserDateTo\" value=\"\">\r\n<input type=\"hidden\" name=\"UserListCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"Option\" value=\"");
            // htmlAttr is used here rather than jsString because these values sit inside
            // double-quoted HTML attributes, not in a script literal.
            out.print( htmlAttr(request.getParameter("Option")));
            out.write("\">\r\n<input type=\"hidden\" name=\"Parent\" value=\"");
            out.print( htmlAttr(request.getParameter("Parent")));
            // On load, key presses are routed to the client-side handler and setVal is called;
            // captureEvents runs only when isNav is true.
            out.write("\">\r\n\r\n</form> \r\n</body>\r\n<script FOR=\"window\" EVENT=\"onLoad()\">\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n\tdocument.captureEvents(Event.ONLOAD);\r\n}\r\nwindow.document.onkeydown=handler;\r\nwindow.document.onload=setVal();\r\n</script>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Discards whatever page output is still buffered, so the error page is not appended
            // to a half-written form; a buffer size of 0 means there is nothing to clear.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            // handlePageException sends the exception to /general/errorpage.jsp, the error page
            // named in getPageContext.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure. The null check covers a failure in _jspx_init,
            // before the factory was obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
