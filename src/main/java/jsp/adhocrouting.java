/*
 * Renders an HTML page where the user picks a target workstep for ad hoc routing of a workitem.
 * Each request finds or creates a session-scoped WFSession and loads its locale bundles on first
 * use. It then normalizes the paging parameters and fetches one batch of activities from the
 * workflow server through WFProcess.WMGetActivityList. The batch is written as options of a select
 * list, with optional previous and next batch entries. The first and last row of the batch are
 * written into script variables, and the paging state goes back into hidden fields of two forms
 * that post to this same page, so the next request carries on from this batch. Any throwable,
 * including a WFException built from a failing server response, is passed to the page context's
 * error handling.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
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

/**
 * Keeps no per-request state in instance fields; everything a request needs is local to
 * _jspService, so one instance can serve concurrent requests.
 */
public class adhocrouting extends HttpJspBase {


    /**
     * Static, so it is shared by all instances; it is set only after _jspx_init has run inside the
     * double-checked block in _jspService.
     */
    static private boolean jspInited = false;

    // _jspx_init --------------------------------------------

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside an HTML attribute; null prints as "null" like JspWriter.print
    private static String escapeHtml(String value) {
        if (value == null)
            return "null";
        // The buffer starts at the input length and grows as entities are added; for example a<b
        // becomes a&lt;b.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Both quote characters are encoded so the result is safe inside either single- or
            // double-quoted attributes; the page uses both forms.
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

    // Escapes a value for use inside a JavaScript string literal; null prints as "null" like JspWriter.print
    private static String escapeJs(String value) {
        if (value == null)
            return "null";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029')
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }


    // jspService --------------------------------------------

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // Set to null before the try so the catch and finally blocks can tell which objects were
        // obtained before a failure.
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;

        try {

            //  First check if the JSP has been inited; only need to do this once
            if (!jspInited) {
                // The flag is read again inside the lock so only the first thread to get in runs
                // _jspx_init; later requests skip the lock entirely.
                synchronized (this) {
                    if (!jspInited) {
                        _jspx_init();
                        jspInited = true;
                    }
                }
            }

            //  Get initial JspFactory and JspWriter
            jspxFactory = JspFactory.getDefaultFactory();
            // This content type is provisional; it is replaced further down once the bundle's
            // Encoding value is known.
            response.setContentType("text/html" + ";charset=ISO-8859-1");
            // Requests a session, an 8192-byte buffer and autoflush; throwables passed to
            // handlePageException are sent on to the named error page.
            pageContext = jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            WFSession wfsession = null;
            boolean specialWfsession = false;
            // Locking the HTTP session stops two concurrent requests of one user from each
            // creating and storing a separate WFSession.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    specialWfsession = true;
                    try {
                        // The bean is built through this class's loader. A ClassNotFoundException
                        // is rethrown as InstantiationException and any other failure as
                        // ServletException; the outer catch receives both.
                        wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new javax.servlet.ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
            request.getSession().setAttribute("UserName", "UserName");
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
            // Makes sure the path ends with the platform separator, so /srv/app becomes /srv/app/
            // on Unix, and a file name can be appended directly.
            if (!strApplicationPath.endsWith(File.separator)) {
                strApplicationPath = strApplicationPath + File.separator;
            }

            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();
            String strLocale = "";
            // Bundles are stored in the WFSession, so this block runs only on the first request of
            // a session; later requests reuse the stored bundles.
            if (genRSB == null) {
                strLocale = request.getParameter("Locale");
                // An explicit Locale parameter wins; when it is missing, empty or the text "null",
                // the Accept-Language header is used instead, and a missing header becomes "".
                strLocale = strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") ? request.getHeader("Accept-Language") : strLocale;
                if (strLocale == null) strLocale = "";
                Locale userLocale = null;
                // Only the first comma-separated entry is kept. For example "fr-CA,fr" gives
                // "fr-CA", which splits at the hyphen into language "fr" and country "CA". An
                // entry without a hyphen becomes a language-only locale.
                StringTokenizer st = new StringTokenizer(strLocale, ",");
                if (st.hasMoreTokens())
                    strLocale = st.nextToken();
                int i = strLocale.indexOf("-");
                if (i == -1) {
                    userLocale = new Locale(strLocale, "");
                } else
                    userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

                // getBundle falls back along the locale chain to the base bundle; the cast
                // requires the bundles to be properties-file bundles.
                PropertyResourceBundle genRSB1 =
                        (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
                wfsession.setRSB(genRSB1);
                PropertyResourceBundle errRSB1 =
                        (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
                wfsession.setErrRSB(errRSB1);
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
                // The encoding is handed to WFUtility only here, when the bundles are first
                // loaded.
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }

            // The bundle's Encoding sets three things: how parameters read after this point are
            // decoded, the response charset, and the ENCODING script variable written below.
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset=" + strEncoding);
            // These three headers stop browsers and proxies from caching the page, so each batch
            // is fetched fresh.
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader("Expires", 0);
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n\r\n\r\n");
            String strActivityProcessDefId = request.getParameter("ActivityProcessDefId");
            String strActivityProcessDefName = request.getParameter("ActivityProcessDefName");
            String strActivitySortOrder = request.getParameter("ActivitySortOrder");
            String strActivityOrderBy = request.getParameter("ActivityOrderBy");
            String strActivityBatchOption = request.getParameter("ActivityBatchOption");
            String strActivityBatchSize = request.getParameter("ActivityBatchSize");
            String strActivityLastValue = request.getParameter("ActivityLastValue");
            String strActivityLastId = request.getParameter("ActivityLastId");
            String strActivityListCallFlag = request.getParameter("ActivityListCallFlag");
            String strActivityType = request.getParameter("ActivityType");
            String strQueueId = request.getParameter("ActivityQueueId");
            String strUserId = request.getParameter("ActivityUserId");
            String strDataFlag = request.getParameter("ActivityDataFlag");

            String strActivityLastProcessId = request.getParameter("ActivityLastProcessDefId");

            String strActivityPrevOrNext = "A";
            int nActivityMainCode = 0;

            // For these optional filters, a missing value, an empty value and the text "null" all
            // become Java null before being sent to the server.
            if (strActivityLastProcessId == null || strActivityLastProcessId.equalsIgnoreCase("null") || strActivityLastProcessId.equalsIgnoreCase(""))
                strActivityLastProcessId = null;
            if (strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase(""))
                strQueueId = null;
            if (strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase(""))
                strUserId = null;
            if (strActivityType == null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase(""))
                strActivityType = null;
            // A missing batch size falls back to the user's preference; the value "N" means no
            // batch size and is sent as null.
            if (strActivityBatchSize == null || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase(""))
                strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
            else if (strActivityBatchSize.equalsIgnoreCase("N"))
                strActivityBatchSize = null;
            if (strActivityProcessDefId != null && strActivityProcessDefId.equalsIgnoreCase("null"))
                strActivityProcessDefId = null;
            if (strActivityProcessDefName != null && strActivityProcessDefName.equalsIgnoreCase("null"))
                strActivityProcessDefName = null;
            // Defaults are ascending order ("A") and order-by code "2", which maps to the Name
            // field further down.
            if (strActivitySortOrder == null)
                strActivitySortOrder = "A";
            if (strActivityOrderBy == null)
                strActivityOrderBy = "2";
            if (strActivityBatchOption != null && strActivityBatchOption.equalsIgnoreCase("null"))
                strActivityBatchOption = null;
            if (strActivityLastValue != null && strActivityLastValue.equalsIgnoreCase("null"))
                strActivityLastValue = null;
            if (strActivityLastId != null && strActivityLastId.equalsIgnoreCase("null"))
                strActivityLastId = null;
            // Only a preference batch size of "N" can reach this test, because an "N" parameter
            // was already turned into null above. In that case the server gets no last value or
            // last id.
            if (strActivityBatchSize != null && strActivityBatchSize.equalsIgnoreCase("N")) {
                strActivityLastId = null;
                strActivityLastValue = null;
            }

            // The flag defaults to "Y". Any other value skips the server call, and the page then
            // renders from the empty response.
            if (strActivityListCallFlag == null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y"))
                strActivityListCallFlag = "Y";

            // With a batch option other than empty or "N", the direction sent to the server is the
            // reverse of the sort order: "A" becomes "D" and anything else becomes "A". Otherwise
            // the sort order is sent as it is. For example, option "P" with order "A" sends "D".
            strActivityPrevOrNext = (strActivityBatchOption != null && !strActivityBatchOption.equals("") && !strActivityBatchOption.equals("N")) ? ((strActivitySortOrder.equals("A")) ? "D" : "A") : strActivitySortOrder;


            String strActivityInfoOutputXml = "";
            // This starts as an empty response so the getVal and createList calls below still work
            // when the server is not called.
            WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");
            if (strActivityListCallFlag.equalsIgnoreCase("Y")) {
                strActivityInfoOutputXml = WFProcess.WMGetActivityList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
                        wfsession.getSessionId(), strActivityProcessDefId, strActivityType, strActivityPrevOrNext, strActivityOrderBy,
                        strActivityLastValue, strActivityLastId, strActivityLastProcessId, strActivityBatchSize, strQueueId, strUserId, strDataFlag, strActivityProcessDefName);

                ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
                // A MainCode that is not numeric makes parseInt throw, and the outer catch sends
                // that to the error page.
                nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
                // Positive codes other than 18 become a WFException carrying the server's error
                // fields. Zero and 18 both go on to render the list.
                if (nActivityMainCode > 0 && nActivityMainCode != 18) {
                    throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"),
                            ActivityInfoXmlResponse.getVal("SubErrorCode"),
                            ActivityInfoXmlResponse.getVal("TypeOfError"),
                            ActivityInfoXmlResponse.getVal("Subject"),
                            ActivityInfoXmlResponse.getVal("Description"),
                            "activitylist_process.process");
                }
            }

            String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
            String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");
            boolean boolNextActivityBatch = false;
            boolean boolPrevActivityBatch = false;

            // After "N", a previous entry is always offered, and a next entry only if the
            // retrieved count differs from the total; after "P" it is the other way round. With no
            // option, only next can appear. For example, total "120" and retrieved "50" after "N"
            // gives both entries. The counts are compared as strings.
            if (strActivityBatchOption != null && !strActivityBatchOption.equals("")) {
                if (strActivityBatchOption.equals("N")) {
                    boolPrevActivityBatch = true;
                    if (!strActivityRetrievedCount.equals(strActivityTotalCount))
                        boolNextActivityBatch = true;
                } else if (strActivityBatchOption.equals("P")) {
                    boolNextActivityBatch = true;
                    if (!strActivityRetrievedCount.equals(strActivityTotalCount))
                        boolPrevActivityBatch = true;
                }
            } else {
                if (!strActivityRetrievedCount.equals(strActivityTotalCount))
                    boolNextActivityBatch = true;
            }

            // When the retrieved count is missing or empty, both paging entries are suppressed,
            // whatever the checks above decided.
            if (strActivityRetrievedCount == null || strActivityRetrievedCount.equals("")) {
                boolNextActivityBatch = false;
                boolPrevActivityBatch = false;
            }

            // A "P" request asks the server for the reverse direction, so walking the list from
            // its end shows the rows in the requested order again.
            boolean isActivityAscending = true;
            if (strActivityBatchOption != null && strActivityBatchOption.equals("P"))
                isActivityAscending = false;

            strActivityOrderBy = strActivityOrderBy == null ? "2" : strActivityOrderBy;

            // Maps the order-by code to the field whose value becomes the paging cursor: "3" gives
            // NoOfWorkitems, "4" gives NoOfDelayedWorkitems and "5" gives ProcessName. Any other
            // code keeps Name.
            String strActivityOrderByFld = "Name";
            if (strActivityOrderBy.equals("2"))
                strActivityOrderByFld = "Name";
            if (strActivityOrderBy.equals("3"))
                strActivityOrderByFld = "NoOfWorkitems";
            if (strActivityOrderBy.equals("4"))
                strActivityOrderByFld = "NoOfDelayedWorkitems";
            if (strActivityOrderBy.equals("5"))
                strActivityOrderByFld = "ProcessName";
            // Builds a walkable list over the ActivityInfo entries under ActivityList in the
            // response.
            WFXmlList ActivityList = ActivityInfoXmlResponse.createList("ActivityList", "ActivityInfo");

            out.write("\r\n\r\n");
            out.write("\r\n\r\n");
            String strAdhocData = request.getParameter("AdhocData");
            String strActivityName = request.getParameter("ActivityName");
            out.write("\r\n\r\n<html dir=");


            // Direction, alignment and path strings come from the locale bundle, so the layout
            // follows the user's locale.
            out.print(genRSB.getString("HTML_DIR"));

            out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");

            out.print(genRSB.getString("Path"));

            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");

            out.print(strEncoding);

            out.write("\">\r\n<title>");
            out.print(genRSB.getString("TITLE_ADHOC_ROUTING_OF_WORKITEMS"));
            out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script src=\"/omniflow/scripts/adhoc_routing.js\"></script>\r\n<script ></script>\r\n</head>\r\n<script>\r\n\r\nvar allWindows = new Array();\r\nvar AdhocData = decode_utf8('");
            // Request values reach the script only through WFUtility.encode and are turned back
            // into text in the browser by decode_utf8.
            out.print(WFUtility.encode(request.getParameter("AdhocData")));
            out.write("');\r\nvar ActivityName = decode_utf8('");
            out.print(WFUtility.encode(request.getParameter("ActivityName")));
            out.write("');\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"init();return false;\" onunload='closeWindows(); return false;'>\r\n<form name =\"textForm\" action=\"adhocrouting.jsp\" target=\"_self\" method=\"post\">\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\" valign=\"");
            out.print(genRSB.getString("TOP"));
            out.write("\" height=\"60\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" width=\"125\"\r\n    height=\"50\" alt=\"");
            out.print(genRSB.getString("LOGO_GIF"));
            out.write("\"></td>\r\n\t<td height=\"57\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" colspan=2>\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\"  alt=\"");
            out.print(genRSB.getString("HELP"));
            out.write("\" border=\"0\"></a>\r\n          </td>\r\n  </tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr><td width=\"100%\" colspan=\"3\" class=\"EWSubHeader\">");
            out.print(genRSB.getString("ADHOC_ROUTING"));
            out.write("</td></tr>\r\n</table>\r\n<br>\r\n\r\n<table width=\"100%\">\r\n  <tr>\r\n\t");
            // A named current workstep gets its own labelled row. With no name, a blank row of the
            // same widths keeps the table layout.
            if (!(strActivityName == null || strActivityName.equalsIgnoreCase("null") || strActivityName.equalsIgnoreCase(""))) {
                out.write("\r\n\t    <td width=\"28%\" class=\"EWLabel\"><span class=\"EWLabel1\">&nbsp;</span></td>\r\n\t\t<td width=\"20%\" class=\"EWLabel\" align=\"");
                out.print(genRSB.getString("LEFT"));
                out.write("\" ><span class=\"EWLabel1\">");
                out.print(genRSB.getString("CURRENT_WORKSTEP_COLON"));
                out.write("</span></td>\r\n\t\t<td width=\"52%\" class=\"EWLabel3\" align=\"");
                out.print(genRSB.getString("LEFT"));
                out.write("\">\r\n\t\t<script>document.write(getShortName(ActivityName,15))</script></td>\r\n\t");
            }
            else {
                out.write("\r\n\t    <td width=\"28%\" class=\"EWLabel\" align=\"");
                out.print(genRSB.getString("CENTER"));
                out.write("\" ><span class=\"EWLabel1\"></span></td>\r\n\t\t<td width=\"20%\" class=\"EWLabel\" align=\"");
                out.print(genRSB.getString("CENTER"));
                out.write("\" >&nbsp;&nbsp;</td>\r\n\t\t<td width=\"52%\" class=\"EWLabel\" align=\"");
                out.print(genRSB.getString("CENTER"));
                out.write("\" >&nbsp;&nbsp;</td>\r\n\t");
            }
            out.write("\r\n  </tr>\r\n  <tr>\r\n    <td width=\"28%\" class=\"EWLabel\"><span class=\"EWLabel1\"></span>&nbsp;</td>\r\n    <td width=\"20%\" class=\"EWLabel\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\"><span class=\"EWLabel1\">");
            out.print(genRSB.getString("TARGET_WORKSTEP_COLON"));
            out.write("</span></td>\r\n\t<td width=\"52%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\"><select name=\"TargetActivity1\" size=\"1\" onchange=\"changeActivity();return false;\">\r\n\t\t\t\t");
            // The paging entries use the values 'P' and N. Activity options instead use the id,
            // then the separator, then the name, so the two kinds cannot be confused.
            if (boolPrevActivityBatch) {
                out.write("\r\n\t\t\t\t\t<option value='P'>");
                out.print(genRSB.getString("PREVIOUS_BATCH"));
                out.write("</option>\r\n\t\t\t\t");
            }
            out.write("\r\n ");

            // Counts the rows written so far; it is used only to recognise the first row.
            int pos1 = 0;
            String strStartActivityValue = "";
            String strStartActivityId = "";
            String strLastActivityValue = "";
            String strLastActivityId = "";
            String strTempActivityName = "";

            // The same direction flag is passed to reInitialize, hasMoreElements and skip, so the
            // walk starts and moves in one consistent direction.
            ActivityList.reInitialize(isActivityAscending);
            while (ActivityList.hasMoreElements(isActivityAscending)) {
                // The first row sets the start cursor. Every row then overwrites the last cursor,
                // so after the loop the pair marks both ends of the batch. An empty list leaves
                // all four values as "".
                if (pos1 == 0) {
                    strStartActivityValue = WFUtility.encode(ActivityList.getVal(strActivityOrderByFld));
                    strStartActivityId = ActivityList.getVal("ID");
                }
                pos1++;
                strTempActivityName = ActivityList.getVal("Name");
                out.write("\t\r\n\t    <option value='");
                // The id and the name are each escaped separately, because the option value is a
                // single-quoted attribute.
                out.print(escapeHtml(ActivityList.getVal("ID")));
                out.print(genRSB.getString("SEPERATOR1"));
                out.print(escapeHtml(strTempActivityName));
                out.write("'>\r\n\t\t<script>document.write(getShortComboName(decode_utf8('");
                // The full name is encoded here; the browser decodes it and shortens it to 15
                // characters for display.
                out.print(WFUtility.encode(strTempActivityName));
                out.write("'),15));</script>\r\n\t\t</option>\r\n\t");

                strLastActivityValue = WFUtility.encode(ActivityList.getVal(strActivityOrderByFld));
                strLastActivityId = ActivityList.getVal("ID");
                // Moves the cursor in the same direction as reInitialize before hasMoreElements is
                // checked again.
                ActivityList.skip(isActivityAscending);
            }
            out.write(" \r\n\t");
            if (boolNextActivityBatch) {
                out.write("\r\n\t\t<option value=N>");
                out.print(genRSB.getString("NEXT_BATCH"));
                out.write("</option>\r\n\t");
            }
            out.write("\r\n    </select><b> </b></td>\r\n  </tr>\r\n</table>\r\n\r\n<p><br><br><br>\r\n</p>\r\n<div align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><center>\r\n\r\n");
            // The start and last values are already encoded by WFUtility and are decoded in the
            // browser. The ids are escaped with escapeJs because they are written raw inside
            // double quotes.
            out.write("<script>\r\n\tStartActivityValue=decode_utf8(\"");
            out.print(strStartActivityValue);
            out.write("\");\r\n\tStartActivityId=\"");
            out.print(escapeJs(strStartActivityId));
            out.write("\";\r\n\tLastActivityValue=decode_utf8(\"");
            out.print(strLastActivityValue);
            out.write("\");\r\n\tLastActivityId=\"");
            out.print(escapeJs(strLastActivityId));
            out.write("\";\r\n</script>\r\n<table border=\"0\" width=\"38%\">\r\n  <tr>\r\n    <td width=\"50%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_ROUTE"));
            out.write("\" onclick=\"setRouting();return false;\" name=\"B3\"\r\n    class=\"EWButton\">&nbsp; </td>\r\n    <td width=\"50%\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">&nbsp; <input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CANCEL"));
            // This AdhocData field is single-quoted, which escapeHtml handles by encoding the
            // apostrophe.
            out.write("\" onclick = \"window.top.close();\" name=\"B3\"\r\n    class=\"EWButton\"></td>\r\n  </tr>\r\n</table>\r\n</center></div>\r\n\r\n<p>&nbsp;&nbsp;&nbsp; </p>\r\n\r\n\t<input type=\"hidden\" name=\"AdhocData\" value='");
            out.print(escapeHtml(request.getParameter("AdhocData")));
            // The target fields are written empty. The paging fields repeat this request's values,
            // so the next post from this form asks for the batch that follows.
            out.write("'>\r\n\t<input type=\"hidden\" name=\"TargetActivity\" value=\"\">\r\n\t<input type=\"hidden\" name=\"TargetActivityName\" value=\"\">\r\n\t<input type=\"hidden\" name=\"PrevActivityName\" value=\"\">\r\n\t<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
            out.print(escapeHtml(strActivityProcessDefId));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
            out.print(escapeHtml(strActivityBatchOption));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
            out.print(escapeHtml(strActivityLastValue));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
            out.print(escapeHtml(strActivityLastId));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
            out.print(escapeHtml(strActivityListCallFlag));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"AdhocData\" value=\"");
            out.print(escapeHtml(request.getParameter("AdhocData")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"ActivityName\" value=\"");
            out.print(escapeHtml(request.getParameter("ActivityName")));
            // The second form carries the same paging state and request values, but has no target
            // fields.
            out.write("\">\r\n</form> \r\n\r\n<form name=\"dataForm\" action=\"adhocrouting.jsp\" target=\"_self\" method=\"post\" >\r\n\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
            out.print(escapeHtml(strActivityProcessDefId));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
            out.print(escapeHtml(strActivityBatchOption));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
            out.print(escapeHtml(strActivityLastValue));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
            out.print(escapeHtml(strActivityLastId));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
            out.print(escapeHtml(strActivityListCallFlag));
            out.write("\">\r\n<input type=\"hidden\" name=\"AdhocData\" value=\"");
            out.print(escapeHtml(request.getParameter("AdhocData")));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"");
            out.print(escapeHtml(request.getParameter("ActivityName")));
            out.write("\">\r\n</form> \r\n</body>\r\n</html>\r\n");
        } catch (Throwable e) {
            // Buffered output is cleared first so the error page is not appended after a
            // half-written page; an unbuffered writer is left as it is.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(e);
        } finally {
            // Runs on success and on failure, so the page context obtained above is always
            // released.
            if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
        }
    }

}
