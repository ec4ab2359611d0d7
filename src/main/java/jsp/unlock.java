/*
 * Unlocks a batch of work items named in the RegNoList request parameter, as a servlet generated
 * from a JSP, and reports the outcome to the browser. It follows the same session bean, bundle
 * loading and encoding steps as trychangepass, then splits the list into process instance and work
 * item ids using separators read from the general bundle. Each pair goes to
 * WFWorkitem.WMUnlockWorkItem with the connection values held by the session bean, and the
 * MainCode of each reply files the instance into a success or an error list. With no errors and at
 * least one success the page refreshes a sibling frame; otherwise it opens a popup carrying both
 * lists.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFWorkitem;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

public class unlock extends HttpJspBase {


    /**
     * Set once by the guarded block in _jspService so that the empty _jspx_init is not called
     * again.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes text for safe output inside a double-quoted JavaScript string literal.
    private static String escapeJs(String text) {
        if (text == null) {
            // Null is returned unchanged instead of raising an error.
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request,
                             HttpServletResponse response)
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
            // Requests a session, an 8192-character buffer with autoflush, and
            // /general/errorpage.jsp as the page that handlePageException forwards to.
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
            boolean _jspx_specialWfsession = false;
            // Locking on the session keeps concurrent requests of one session from creating two
            // beans; the stored bean carries the bundles and connection values used below.
            synchronized (session) {
                wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialWfsession = true;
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

            out.write("\r\n");


            request.getSession().setAttribute("UserName", "UserName");
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
            if (strApplicationPath.endsWith(File.separator) == false) {
                strApplicationPath = strApplicationPath + File.separator;
            }


            // Bundles cached on the bean skip locale resolution, so the Locale parameter only
            // matters while the session has none.
            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();

            String strLocale = "";

            if (genRSB == null) {
                strLocale = request.getParameter("Locale");

                if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) {
                    strLocale = request.getHeader("Accept-Language");
                    // Unlike trychangepass, a missing header leaves an empty string here, which
                    // gives getBundle a locale with no language.
                    if (strLocale == null) strLocale = "";
                }
                Locale userLocale = null;
                // The first comma-separated entry is kept and split at a hyphen, so "de-AT,en"
                // gives Locale("de","AT").
                StringTokenizer st = new StringTokenizer(strLocale, ",");
                if (st.hasMoreTokens()) {
                    strLocale = st.nextToken();
                }
                int i = strLocale.indexOf("-");
                if (i == -1) {
                    userLocale = new Locale(strLocale, "");
                } else {
                    userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
                }


                PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
                wfsession.setRSB(genBundle);

                PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
                wfsession.setErrRSB(errBundle);
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);

            response.setContentType("text/html;charset=" + strEncoding);
            // These three headers keep the browser from reusing a cached copy of the unlock
            // result.
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");

            response.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\n</script>\r\n");

            String strProcessInstanceIdList;
            String strProcessInstanceId;
            String strWorkItemId;
            // RegNoList must be present: entries separated by SEPERATOR2 each join a process
            // instance id and a work item id with SEPERATOR1, so P1 s1 W1 s2 P2 s1 W2 leads to two
            // unlock calls.
            strProcessInstanceIdList = request.getParameter("RegNoList");
            // One response parser is reused; setXmlString loads each reply before MainCode is read
            // from it.
            WFXmlResponse unlockWorkItemOutputXml = new WFXmlResponse("");
            StringTokenizer stProcessId = new StringTokenizer(strProcessInstanceIdList, genRSB.getString("SEPERATOR2"));
            String strUnlockWorkItemOutputXml;
            String strError = "";
            String strSuccess = "";
            boolean bFlag = false;

            while (stProcessId.hasMoreTokens()) {
                strProcessInstanceId = "";
                strWorkItemId = "";
                String tempVal = stProcessId.nextToken();
                // The instance id is the text before the first SEPERATOR1 and the work item id the
                // text after it; the +1 skips one character, so the separator is taken to be one
                // character long.
                strProcessInstanceId = tempVal.substring(0, tempVal.indexOf(genRSB.getString("SEPERATOR1")));
                strWorkItemId = tempVal.substring(tempVal.indexOf(genRSB.getString("SEPERATOR1")) + 1, tempVal.length());
                strUnlockWorkItemOutputXml = WFWorkitem.WMUnlockWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceId, strWorkItemId);
                unlockWorkItemOutputXml.setXmlString(strUnlockWorkItemOutputXml);
                // MainCode must parse as an int; a non-numeric value throws NumberFormatException,
                // which the final catch sends to the error page.
                int nUnlockWorkItemMainCode = Integer.parseInt(unlockWorkItemOutputXml.getVal("MainCode"));
                // A MainCode of zero or below, and the specific code 18, count as success and set
                // bFlag; any other positive code adds id, SEPERATOR1, code and SEPERATOR2 to the
                // error list, e.g. instance P2 failing with code 5 adds P2 s1 5 s2.
                if (nUnlockWorkItemMainCode > 0) {
                    if (nUnlockWorkItemMainCode != 18) {
                        strError = strError + strProcessInstanceId + genRSB.getString("SEPERATOR1") + unlockWorkItemOutputXml.getVal("MainCode") + genRSB.getString("SEPERATOR2");
                    } else {
                        strSuccess = strSuccess + strProcessInstanceId + genRSB.getString("SEPERATOR1");
                        bFlag = true;
                    }
                } else {
                    strSuccess = strSuccess + strProcessInstanceId + genRSB.getString("SEPERATOR1");
                    bFlag = true;
                }
            }
            // Each list ends with the separator appended last; dropping the final character
            // removes it when that separator is one character.
            if (!strError.equals("")) {
                strError = strError.substring(0, strError.length() - 1);
            }
            if (!strSuccess.equals("")) {
                strSuccess = strSuccess.substring(0, strSuccess.length() - 1);
            }
            // With no errors and at least one success only the parent's result_top frame is
            // refreshed; an empty RegNoList leaves bFlag false and so takes the popup branch with
            // both lists empty.
            if (strError.equals("") && bFlag) {
                out.write("\r\n<script>\r\n//\twindow.parent.refreshSelf();\r\n\twindow.parent.frames[\"result_top\"].refreshForm();\r\n</script>\r\n");
            } else {
                // Both lists are escaped for the double-quoted JavaScript strings they sit in, and
                // RefreshFlag carries bFlag as the text true or false.
                out.write("\r\n<script>\r\n\tvar win = window.open('unlockerror.jsp?SuccessList='+encode_utf8(\"");
                out.print(escapeJs(strSuccess));
                out.write("\")+'&ErrorList='+encode_utf8(\"");
                out.print(escapeJs(strError));
                out.write("\")+'&RefreshFlag=");
                out.print(bFlag);
                out.write("','unlockerror','scrollbars=yes,resizable=yes,width='+windowW+',height='+windowH+',left='+windowY+',top='+windowX);\r\n\taddWindows(win);\r\n</script>\r\n\r\n");
            }
            out.write("\r\n<body onunload='closeWindows();return false;'>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Clears buffered output so the error page is not appended to a partial page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases the page context whether the unlock loop finished or threw.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
