/*
 * Renders the page for viewing and changing one user's work-item diversion, which is the
 * reassignment of that user's work to another user for a date range. Each request finds or creates
 * the session bean and loads the locale's resource bundles once per session. It then asks the
 * server for the user's current diversion and renders the current assignee, the batch navigation
 * arrows and a form. The page's script checks the form and then opens setdiversion_process.jsp
 * with Option set to Set, Update or Delete. Any exception is passed to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

public class setdiversion_0005ftop extends HttpJspBase {


    /**
     * Set once _jspx_init has run, so later requests skip the synchronized block in _jspService.
     * Being static, it is shared by every instance of the class.
     */
    private static boolean _jspx_inited = false;
    

    /**
     * Init hook called once before the first request is served; it has no work to do here.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes text for use inside an HTML attribute value
    private static String escapeHtml(String text) {
        // A null input returns null, and JspWriter.print then writes the text "null". For example,
        // a"b<c becomes a&quot;b&lt;c, which cannot end a double- or single-quoted attribute
        // early.
        if (text == null) {
            return null;
        }
        // The initial capacity equals the input length; the buffer grows as entities add
        // characters.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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

    // Escapes text for use inside a quoted JavaScript string literal
    private static String escapeJs(String text) {
        // Backslash is escaped first within each character's case, so added escapes are never
        // escaped twice. For example, O'Neil becomes O\'Neil, and </script> becomes
        // \x3c/script\x3e, so the value cannot close the surrounding script element.
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Handles one request: sets up the page context, prepares the session and bundles, fetches the
     * diversion and writes the whole HTML page to out.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
            JspWriter out = null;
            Object page = this;
            String value=null;
        try {
            // Double-checked test: the outer test avoids locking on every request, and the inner
            // test stops two first requests from both running the init.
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
            // The arguments are the error page, session required, an 8192-byte buffer and
            // auto-flush on; exceptions given to handlePageException go to /general/errorpage.jsp.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                "/general/errorpage.jsp", true, 8192, true);
            ServletContext application = pageContext.getServletContext();
            ServletConfig config = pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            out = pageContext.getOut();

            WFSession wfsession =null;
            boolean specialWfsession=false;
           
            // Locking on the session makes two parallel requests of one session share a single
            // bean instead of each creating and storing its own.
            synchronized (session) {
                wfsession =( WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if ( wfsession== null){
                    specialWfsession=true;
                    try{
                        wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    }
                    catch (ClassNotFoundException exc) {
                        // This and the ServletException below are caught by the outer catch and
                        // shown through the error page.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }

         out.write("\r\n");
         out.write("\r\n");
         out.write("\r\n");
         out.write("\r\n");

  // Stores the literal string "UserName" under the session attribute UserName on every request.
  request.getSession().setAttribute("UserName", "UserName");
	// A trailing separator is added when missing, so file names can be appended directly.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;
	ResourceBundle genRSB = null;
	ResourceBundle errRSB = null;	

	// The bundles are cached on the session bean, so the locale is resolved only on the first
	// request of a session, when they are still null.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	String strLocale = "";
	if (genRSB == null) 
	{
		// Precedence is the Locale parameter, then the Accept-Language header, then "". A
		// parameter that is empty or the text "null" counts as absent.
		strLocale = request.getParameter("Locale");
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase("")|| strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale;
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		String str;
		// Only the first comma-separated entry is kept, and a hyphen splits it into language and
		// country. For example, "en-US,en" gives "en-US" and then Locale("en","US"). An empty
		// string gives Locale("",""), which ResourceBundle.getBundle resolves through its usual
		// fallback to the default locale and base bundle.
		StringTokenizer st = new StringTokenizer(strLocale, ",");
                if (st.hasMoreTokens ()) {
                        str = st.nextToken ();
			strLocale = str;
                }
		int i = strLocale.indexOf("-");
		if (i == -1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i+1)); 	

		// The general-text bundle pmgen and the error-text bundle pmerrorCodes are both loaded for
		// the same locale and stored on the session bean.
		PropertyResourceBundle RSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(RSB);

		RSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale );
		wfsession.setErrRSB(RSB);
		
		// The values are read back from the bean so the rest of the page uses what the session
		// holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}	

	// Read on every request, not just the first one. It sets the decoding of request parameters
	// read after this point and the charset of the response.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These three headers stop browsers and proxies from reusing a stored copy, so each visit
	// shows the current diversion.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

         // Exposes the encoding to the client scripts as the global ENCODING.
         out.write("\r\n<script>\r\n\tvar ENCODING='");
         out.print(strEncoding);
         out.write("';\r\n</script>");
         out.write("\r\n");
         out.write("\r\n\r\n");

	String strDivertUserIndex = request.getParameter("DivertUserIndex");
	WFXmlResponse DivertOutputXml = new WFXmlResponse("");
	// Sends the server address, port, debug setting, engine name and session id held by the
	// session bean, plus the chosen user's index. The reply is an XML string whose fields are read
	// through getVal.
	String strDivertOutputXml = WFUser.WFGetDiversionforUser(wfsession.getJtsIp(),wfsession.getJtsPort(),
	wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strDivertUserIndex);
	DivertOutputXml.setXmlString(strDivertOutputXml);
	// A missing or non-numeric MainCode throws NumberFormatException, which goes to the error
	// page. A code of 0 or less, or exactly 18, lets the page go on.
	int nDivertMainCode = Integer.parseInt(DivertOutputXml.getVal( "MainCode" ));
	if (nDivertMainCode > 0 && nDivertMainCode != 18)
	{
		// The reply's error fields, labelled "Get User Diversion", reach the error page through
		// the outer catch.
		throw new WFException(DivertOutputXml.getVal( "MainCode" ), DivertOutputXml.getVal( "SubErrorCode" ) , DivertOutputXml.getVal( "TypeOfError" ),DivertOutputXml.getVal( "Subject" ), DivertOutputXml.getVal( "Description" ), "Get User Diversion");
	}

         out.write("\r\n");

	// Appended as the rno parameter to every URL that setDiversion builds.
	String rid = WFUtility.MakeUniqueNumber();
	WFUtility.encode(request.getParameter("StreamProcessDefName"));
	WFUtility.encode(request.getParameter("Parent"));

         out.write("\r\n\r\n");

//get User's values
	String strDivertUserName = ((request.getParameter("DivertUserName")));
	// AssignedToUserName, From and To come from the diversion reply; an empty assignee means no
	// diversion is set.
	String strDivertToUserName = DivertOutputXml.getVal("AssignedToUserName");
	String strFromDate = DivertOutputXml.getVal("From");
	String strToDate = DivertOutputXml.getVal("To");
	String strDate = "";

	// Without an assignee, the name shows the bundle's NONE text and strDate stays "". Otherwise
	// strDate holds localized FROM and TO labels with the first ten characters of each date passed
	// through reverseDate. A date shorter than ten characters throws and goes to the error page.
	if(strDivertToUserName.equals(""))
		strDivertToUserName = genRSB.getString("NONE");
	else
		strDate = "  " + genRSB.getString("FROM") + "  " + WFUtility.reverseDate(strFromDate.substring(0,10),genRSB) + "  " + genRSB.getString("TO") + "  " + WFUtility.reverseDate(strToDate.substring(0,10),genRSB);
	// pos is the user's index in a list of length users, used for batch navigation. Missing or
	// non-numeric values throw NumberFormatException.
	int pos = Integer.parseInt(request.getParameter("Position"));
	int length = Integer.parseInt(request.getParameter("UsersLength"));

         out.write("\r\n\r\n<html dir=");
         out.print(genRSB.getString("HTML_DIR"));
         out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
         out.print(genRSB.getString("Path"));
         out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
         out.print(strEncoding);
         out.write("\">\r\n<title>");
         out.print(genRSB.getString("TITLE_SET_DIVERSION_FOR_USER"));
         out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
         out.print(genRSB.getString("Path"));
         out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/user_setdiversion.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/userlist.js\"></script>\r\n\r\n<script>\r\n\t\r\nvar FromDate = new Date();\r\nvar ToDate = new Date();\r\nvar\tpos = '");
         out.print(pos);
         // init keeps a reference to dataForm and stores the decoded user name on the parent
         // window.
         out.write("';\r\nvar allWindows = new Array();\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tvar w = HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/set_diversion.htm\");\r\n}\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\twindow.parent.DivertUserName = decode_utf8('");
         out.print(WFUtility.encode(request.getParameter("DivertUserName")));
         out.write("');\r\n}\r\n\r\nfunction setDiversion(val)\r\n{\r\n\tvar divertUserIndex=\"");
         // Escaped for JavaScript because it sits inside a double-quoted script string.
         out.print(escapeJs(strDivertUserIndex));
         // For Set, the script rejects an end date before the start date, a start date before
         // today, a missing target user and a target equal to the user itself. It then builds
         // FromDate at 00:00:00 and ToDate at 23:59:00 of the chosen days.
         out.write("\";\r\n\tvar thisForm = window.document.forms[\"textForm\"];\r\n\tif(val == 'Set')\r\n\t{\r\n\t\tfromDay = thisForm.FromDay.options[thisForm.FromDay.selectedIndex].value;\r\n\t\tfromMonth = thisForm.FromMonth.options[thisForm.FromMonth.selectedIndex].value;\r\n\t\tfromYear = thisForm.FromYear.options[thisForm.FromYear.selectedIndex].value;\r\n\r\n\t\ttoDay = thisForm.ToDay.options[thisForm.ToDay.selectedIndex].value;\r\n\t\ttoMonth = thisForm.ToMonth.options[thisForm.ToMonth.selectedIndex].value;\r\n\t\ttoYear = thisForm.ToYear.options[thisForm.ToYear.selectedIndex].value;\r\n\r\n\t\tvar startDate = new Date(fromYear,fromMonth-1,fromDay);\r\n\t\tvar endDate = new Date(toYear,toMonth-1,toDay);\r\n\t\tif(endDate<startDate)\r\n\t\t{\r\n\t\t\talert(INVALID_DATE_RANGE);\r\n\t\t\treturn;\r\n\t\t}\r\n\t\tvar currentDate = new Date();\r\n\t\tif(startDate< new Date(currentDate.getFullYear(),currentDate.getMonth(),currentDate.getDate()))\r\n\t\t{\r\n\t\t\talert(START_DATE_GREATER_CURR_DATE);\r\n\t\t\treturn;\r\n\t\t}\r\n\r\n\t\tFromDate = fromYear + \"-\" + (startDate.getMonth()+1) +\"-\" + fromDay + \" 00:00:00\";\r\n\t\tToDate = toYear + \"-\" + (endDate.getMonth()+1) +\"-\" + toDay + \" 23:59:00\";\r\n\r\n\t\tif (thisForm.flag.checked)\r\n\t\t\tcurrentWorkitemFlag = \t\"Y\";\r\n\t\telse\r\n\t\t\tcurrentWorkitemFlag = \t\"N\";\r\n\r\n\t\tvar divertToUserIndex= thisForm.USERIndex.value;\r\n\r\n\t\tif(divertToUserIndex == \"-1\" || Trim(thisForm.USERNAME.value) == '')\r\n\t\t{\r\n\t\t\talert(SELECT_USER);\r\n\t\t\tthisForm.pickUser.focus();\r\n\t\t\treturn;\r\n\t\t}\r\n\r\n\t\tif(divertUserIndex == divertToUserIndex)\r\n\t\t{\r\n\t\t\talert(SAME_USER_DIVERSION);\r\n\t\t\tthisForm.pickUser.focus();\r\n\t\t\treturn;\r\n\t\t}\r\n\r\n\t\tif(decode_utf8('");
         // If the shown assignee decodes to the NONE text, no diversion exists, so Option=Set is
         // sent. Otherwise the user must confirm, and Option=Update is sent instead.
         out.print(WFUtility.encode(strDivertToUserName));
         out.write("') == '");
         out.print(genRSB.getString("NONE"));
         out.write("')\r\n\t\t{\r\n\t\t\turl = \"setdiversion_process.jsp?Position=");
         out.print( request.getParameter("Position"));
         out.write("&Option=Set&DivertUserIndex=\"+divertUserIndex+\"&DivertToUserIndex=\"+divertToUserIndex+\"&DivertFromDate=\"+encode_utf8(FromDate)+\"&DivertToDate=\"+encode_utf8(ToDate)+\"&DivertCurrentWorkitemFlag=\"+currentWorkitemFlag+\"&rno=");
         out.print(rid);
         out.write("\";\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tvar flag = confirm(CONFIRM_DIVERSION_DELETE);\r\n\t\t\tif(flag == false)\r\n\t\t\t\treturn;\r\n\t\t\turl = \"setdiversion_process.jsp?Position=");
         out.print( request.getParameter("Position"));
         out.write("&Option=Update&DivertUserIndex=\"+divertUserIndex+\"&DivertToUserIndex=\"+divertToUserIndex+\"&DivertFromDate=\"+encode_utf8(FromDate)+\"&DivertToDate=\"+encode_utf8(ToDate)+\"&DivertCurrentWorkitemFlag=\"+currentWorkitemFlag+\"&rno=");
         out.print(rid);
         // Delete asks for confirmation and sends only the user index and rno, with no dates or
         // target.
         out.write("\";\r\n\t\t}\r\n\t}\r\n\telse if(val == 'Delete')\r\n\t{\r\n\t\tvar flag = confirm(CONFIRM_DIVERSION_DELETE);\r\n\t\tif(flag == false)\r\n\t\t\treturn;\r\n\t\turl = \"setdiversion_process.jsp?Position=");
         out.print( request.getParameter("Position"));
         out.write("&Option=Delete&DivertUserIndex=\"+divertUserIndex+\"&rno=");
         out.print(rid);
         // onload runs init and then setDefault; onunload calls closeWindows.
         out.write("\";\r\n\t}\r\n\t\r\n\twindow.location = url;\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"init();setDefault();\" onunload='closeWindows();return false'>\r\n\r\n<form name=\"textForm\">\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\"><img src=\"/omniflow/");
         out.print(genRSB.getString("Path"));
         out.write("images/logo.gif\" width=\"125\" height=\"50\"\r\n    alt=\"");
         out.print(genRSB.getString("LOGO_GIF"));
         out.write("\"></td>\r\n    <td width=\"60%\" align=\"");
         out.print(genRSB.getString("CENTER"));
         out.write("\"></td>\r\n    <td width=\"10%\" align=\"");
         out.print(genRSB.getString("CENTER"));
         out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
         out.print(genRSB.getString("Path"));
         out.write("images/help.gif\"  alt=\"");
         out.print(genRSB.getString("HELP"));
         out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"90%\" colspan=\"3\" class=\"EWSubHeader\"><span class=\"EWLabel1\"><b>");
         out.print(genRSB.getString("SET_DIVERSION_FOR"));
         out.write("&nbsp;");
         out.print(genRSB.getString("SINGLE_QUOTE"));
         // The user name is sent encoded and decoded in the browser, then passed to getShortName
         // with 15.
         out.write("<script>document.write(getShortName(decode_utf8('");
         out.print(WFUtility.encode(strDivertUserName));
         out.write("'),15));</script>");
         out.print(genRSB.getString("SINGLE_QUOTE"));
         out.write("</b></span></td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"90%\" cellspacing=\"3\">\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWLabel1\"></td>\r\n    <td width=\"21%\" class=\"EWLabel3\"></td>\r\n    <td width=\"86%\" class=\"EWLabel3\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWLabel1\">");
         out.print(genRSB.getString("USER"));
         out.write("</td>\r\n    <td width=\"21%\" class=\"EWLabel3\"><script>document.write(getShortName(decode_utf8(\"");
         out.print(WFUtility.encode(strDivertUserName));
         out.write("\"),15));</script></td>\r\n    <td align='right' colspan=2>\r\n\t");
 // The previous-batch arrow is active only when pos > 0. For example, with length 5, pos 0 shows
 // prev_dis.gif and pos 4 shows next_dis.gif.
 if(pos >0) { 
         out.write("\r\n\t\t<a href=\"\" onclick=\"Batch('P');return false;\"><img  src=\"/omniflow/");
         out.print(genRSB.getString("Path"));
         out.write("images/prev.gif\" alt=\"");
         out.print(genRSB.getString("PREVIOUS_BATCH_2"));
         out.write("\" border=\"0\" align=\"");
         out.print(genRSB.getString("MIDDLE"));
         out.write("\"></a>\r\n\t");
 } else { 
         out.write("\r\n\t\t<img  src=\"/omniflow/");
         out.print(genRSB.getString("Path"));
         out.write("images/prev_dis.gif\" alt=\"");
         out.print(genRSB.getString("PREVIOUS_BATCH_2"));
         out.write("\" border=\"0\" align=\"");
         out.print(genRSB.getString("MIDDLE"));
         out.write("\">\r\n\t");
 } 
         out.write("\r\n\r\n\t");
 // The next-batch arrow is active only while pos < length-1, so at the last index the disabled
 // image is shown.
 if(pos < length-1) { 
         out.write("\r\n\t\t<a href=\"\" onclick=\"Batch('N');return false;\"><img  src=\"/omniflow/");
         out.print(genRSB.getString("Path"));
         out.write("images/next.gif\" alt=\"");
         out.print(genRSB.getString("NEXT_BATCH_2"));
         out.write("\" border=\"0\" align=\"");
         out.print(genRSB.getString("MIDDLE"));
         out.write("\"></a>\r\n\t");
 } else { 
         out.write("\r\n\t\t<img  src=\"/omniflow/");
         out.print(genRSB.getString("Path"));
         out.write("images/next_dis.gif\" alt=\"");
         out.print(genRSB.getString("NEXT_BATCH_2"));
         out.write("\" border=\"0\" align=\"");
         out.print(genRSB.getString("MIDDLE"));
         out.write("\">\r\n\t");
 } 
         out.write("\r\n\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel\"></td>\r\n    <td width=\"21%\" class=\"EWLabel1\"></td>\r\n    <td width=\"86%\"></td>\r\n  </tr>\r\n  <tr>\r\n  \r\n    <td width=\"30%\" class=\"EWLabel1\">");
         out.print(genRSB.getString("ASSIGNED_TO"));
         out.write("</td>\r\n    <td class=\"EWLabel3\" colspan=2><script>document.write(getShortName(decode_utf8('");
         out.print(WFUtility.encode(strDivertToUserName));
         out.write("'),15));</script>");
         // strDate is "" when no diversion exists, so only the assignee text appears.
         out.print(strDate);
         out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel\">");
         out.print(genRSB.getString("NEW_ASSIGNMENT"));
         out.write("</td>\r\n    <td width=\"21%\" class=\"EWLabel1\"></td>\r\n    <td width=\"86%\"></td>\r\n  </tr>\r\n </table>\r\n \r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"3\"  width=\"100%\">\r\n      <tr>\r\n        <td width=\"10%\" height=\"21\"></td>\r\n        <td width=\"24%\" height=\"21\" class=\"EWLabel1\">");
         out.print(genRSB.getString("ASSIGNED_TO"));
         out.write("</td>\r\n\t\t<td valign=\"");
         out.print(genRSB.getString("CENTER"));
         // setDiversion reads these fields: USERIndex must not be "-1" and USERNAME must not be
         // blank. The text box is disabled, so it can only be filled by script, such as through
         // the pickUser button.
         out.write("\" class=\"EWLabel1\">\r\n        <input type=text name=USERNAME size=20 maxlength=255 value=\"\" disabled>\r\n\t\t&nbsp;<input type=\"Button\" name=\"pickUser\" class=\"EWButton\" onclick=\"showUserList('User');\" value=\"");
         out.print(genRSB.getString("THREE_DOTS"));
         out.write("\">\r\n\t\t<Input Type= \"hidden\" name=\"USERID\" value=\"\"></td>\r\n\t\t<Input Type= \"hidden\" name=\"USERIndex\" value=\"\"></td>\r\n\t </tr>\r\n      <tr>\r\n        <td width=\"10%\" height=\"18\"></td>\r\n        <td width=\"24%\" height=\"18\" class=\"EWLabel1\">");
         out.print(genRSB.getString("FROM_DATE"));
         // Day, month and year options are written in the browser; the year lists start at 2000,
         // and refreshDays runs whenever the month or year changes.
         out.write("</td>\r\n        <td width=\"56%\" height=\"18\" class=\"EWLabel3\">&nbsp;<select size=\"1\" name=\"FromDay\">\r\n\t\t<script>\r\n\t\tdocument.write(ComboGeneral(1,getNoOfDays(FromDate.getMonth()+1,FromDate.getYear())));\r\n\t\t</script></select> \r\n\t\t<select size=\"1\" name=\"FromMonth\" onchange=\"refreshDays('from');\"><script>document.write(ComboMonths());</script></select> \r\n\t\t<select size=\"1\" name=\"FromYear\" onchange=\"refreshDays('from');\"><script>document.write(ComboGeneral(2000,getNoOfYears()));</script></select> \r\n\t\t</td>\r\n      </tr>\r\n      <tr>\r\n        <td width=\"10%\" height=\"21\"></td>\r\n        <td width=\"24%\" height=\"21\" class=\"EWLabel1\">");
         out.print(genRSB.getString("TO_DATE"));
         out.write("</td>\r\n        <td width=\"56%\" height=\"21\" class=\"EWLabel3\">&nbsp;<select size=\"1\" name=\"ToDay\"><script>document.write(ComboGeneral(1,getNoOfDays(ToDate.getMonth()+1,ToDate.getYear())));</script> </select> \r\n\t\t<select size=\"1\" name=\"ToMonth\" onchange=\"refreshDays('to');\"><script>document.write(ComboMonths());</script></select> \r\n\t\t<select size=\"1\" name=\"ToYear\" onchange=\"refreshDays('to');\"><script>document.write(ComboGeneral(2000,getNoOfYears()));</script></select>\r\n\t\t</td>\r\n      </tr>\r\n      <tr>\r\n        <td width=\"10%\" ></td>\r\n        <td width=\"40%\" class=\"EWLabel1\" align=\"");
         out.print(genRSB.getString("LEFT"));
         out.write("\"><input type=\"checkbox\" name=\"flag\" value=\"ON\">&nbsp; <span class=\"EWLabel1\">");
         out.print(genRSB.getString("INCLUDE_CURRENT_WORKITEMS"));
         out.write("</span><b></b></td>\r\n        <td width=\"56%\" class=\"EWLabel3\"></td>\r\n      </tr>\r\n    </table>\r\n\r\n<br>\r\n<br>\r\n<table border=\"0\" width=\"25%\" align=\"");
         out.print(genRSB.getString("CENTER"));
         out.write("\">\r\n  <tr>\r\n");
 	// With no diversion, only Assign and Close appear. With an existing diversion, Delete is added
 	// before them. All the buttons share the name B3.
 	if(strDivertToUserName.equalsIgnoreCase(genRSB.getString("NONE"))){ 
         out.write("\r\n\t\t<td width=\"50%\"><input type=\"button\" value=\"");
         out.print(genRSB.getString("BUTTON_ASSIGN"));
         out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"setDiversion('Set');return false;\">&nbsp; </td>\r\n\t\t<td width=\"50%\"><p align=\"");
         out.print(genRSB.getString("CENTER"));
         out.write("\">&nbsp; <input type=\"button\" value=\"");
         out.print(genRSB.getString("BUTTON_CLOSE"));
         out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n");
 }else{			 
         out.write("\r\n\t\t<td width=\"34%\"><input type=\"button\" value=\"");
         out.print(genRSB.getString("BUTTON_DELETE"));
         out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"setDiversion('Delete');return false;\">&nbsp; </td>\r\n\t\t<td width=\"33%\"><input type=\"button\" value=\"");
         out.print(genRSB.getString("BUTTON_ASSIGN"));
         out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"setDiversion('Set');return false;\">&nbsp; </td>\r\n\t\t<td width=\"33%\"><p align=\"");
         out.print(genRSB.getString("CENTER"));
         out.write("\">&nbsp; <input type=\"button\" value=\"");
         out.print(genRSB.getString("BUTTON_CLOSE"));
         out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n");
 	}
         // dataForm posts back to this same page with the user, list length and position, so the
         // page can be shown again for another user. UserIndexList and UserNameList are empty in
         // the markup.
         out.write("\r\n\t</tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"setdiversion_top.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"DivertUserName\" value=\"");
         // HTML-escaped because the value sits inside a double-quoted attribute.
         out.print(escapeHtml(strDivertUserName));
         out.write("\">\r\n<input type=\"hidden\" name=\"DivertUserIndex\" value=\"");
         out.print(escapeHtml(request.getParameter("DivertUserIndex")));
         out.write("\">\r\n<input type=\"hidden\" name=\"UsersLength\" value='");
         out.print(request.getParameter("UsersLength"));
         out.write("'>\r\n<input type=\"hidden\" name=\"UserIndexList\" value=''>\r\n<input type=\"hidden\" name=\"UserNameList\" value=''>\r\n<input type=\"hidden\" name=\"Position\" value='");
         out.print(request.getParameter("Position"));
         out.write("'>\r\n</form> \r\n</body>\r\n</html>");
       
        } catch (Throwable t) {
            // Drops any unflushed output so the error page is not mixed with part of this page;
            // output already flushed by auto-flush cannot be taken back.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Forwards to the error page set in getPageContext.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and failure alike, giving the page context back to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
