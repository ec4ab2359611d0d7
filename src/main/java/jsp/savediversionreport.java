/*
 * Serves a user-diversion report as a downloadable tab-separated text file. A session-scoped
 * WFSession bean is fetched or created under a lock on the HTTP session. The request's locale is
 * used to load the general and error resource bundles, which are then cached in that bean. The
 * bean's connection data and the CurrDate parameter go to WFReport.WFGetUserDiversionReport, whose
 * XML result is checked and turned into report rows. Any failure while building the report yields
 * a small HTML page that shows the error text in a JavaScript alert.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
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

public class savediversionreport extends HttpJspBase {
    /**
     * One-time initialisation flag shared by every instance, set inside the double-checked block
     * in _jspService.
     */
    private static boolean _jspx_inited = false;

    /**
     * Initialisation hook run once before the first request; it currently has no work to do.
     */
    public final void _jspx_init() throws JspException {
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
            // Exceptions that escape the outer try reach handlePageException, which sends them to
            // /general/errorpage.jsp. The page joins the session and uses an 8192-byte
            // auto-flushing buffer.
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
            boolean _jspx_specialwfsession = false;
            // Locking on the session stops two concurrent requests in one session from each
            // creating and storing their own WFSession.
            synchronized (session) {
                wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession",
                        PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialwfsession = true;
                    try {
                        wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(
                                this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        // A missing bean class is rethrown as InstantiationException, so the outer
                        // Throwable handler sends it to the error page.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",
                                exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }

            out.write("\r\n");
            request.getSession().setAttribute("UserName", "UserName");
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
            if (!strApplicationPath.endsWith(File.separator)) {
                strApplicationPath += File.separator;
            }

            ResourceBundle genRSB = null;
            ResourceBundle errRSB = null;
            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
            String strLocale = "";
            // Bundles are cached in wfsession, so locale resolution runs only on the first request
            // of a session that has none.
            if (genRSB == null) {
                strLocale = request.getParameter("Locale");

                // A non-empty Locale parameter wins. Its literal value "null", or an absent or
                // empty parameter, falls back to the Accept-Language header, and a missing header
                // becomes "".
                if (strLocale != null && !strLocale.equalsIgnoreCase("")) {
                    if (strLocale.equalsIgnoreCase("null"))
                        strLocale = request.getHeader("Accept-Language");
                    if (strLocale == null) strLocale = "";
                } else {
                    strLocale = request.getHeader("Accept-Language");
                    if (strLocale == null) strLocale = "";
                }

                Locale userLocale = null;
                // Only the first comma-separated entry is kept. For example, "en-US,en" becomes
                // "en-US", which splits at the dash into Locale("en","US"), while "fr" gives
                // Locale("fr",""). An empty string has no tokens and yields the base bundle.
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
                genRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
                wfsession.setRSB(genRSB);
                errRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
                wfsession.setErrRSB(errRSB);
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }
            // The bundle's Encoding entry sets both the request decoding and the response charset.
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset=" + strEncoding);

            // These headers stop browsers and proxies from caching the report or the error page.
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader("Expires", 0);
            // This script, like the newlines before it, stays in the page buffer. A successful run
            // clears it, so only the error page actually sends it.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");

            out.write("\r\n");
            String strError = "";
            try {


                out.write("\r\n\t\t");
                out.write("\r\n");


                String startDate = request.getParameter("CurrDate");
                String ToDate = request.getParameter("EndTime");
                String FromDate = request.getParameter("StartTime");
                WFXmlList diversionList;
                int nDiversionMainCode = 0;
                // The report is requested for the CurrDate parameter, using the server address,
                // port, engine and session id held by wfsession.
                WFXmlResponse diversionXmlResponse = new WFXmlResponse(WFReport.WFGetUserDiversionReport(
                        wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
                        wfsession.getEngineName(), wfsession.getSessionId(), startDate, ""));
                // A missing or non-numeric MainCode throws NumberFormatException, which the inner
                // catch turns into an alert. Zero and code 18 go on to build the list; any other
                // positive code raises WFException with the response's error fields.
                nDiversionMainCode = Integer.parseInt(diversionXmlResponse.getVal("MainCode"));
                if (nDiversionMainCode > 0) {
                    if (nDiversionMainCode != 18)
                        throw new WFException(
                                diversionXmlResponse.getVal("MainCode"),
                                diversionXmlResponse.getVal("SubErrorCode"),
                                diversionXmlResponse.getVal("TypeOfError"),
                                diversionXmlResponse.getVal("Subject"),
                                diversionXmlResponse.getVal("Description"),
                                "User Diversion Report");
                }

                diversionList = diversionXmlResponse.createList("ResultList", "Result");


                out.write("\r\n");


                out.write("\r\n\t\t");

                StringBuffer sb = null;
                String HEADER;
                String space = "\t";
                // The report starts with two tabs, then the localised title, then CRLF.
                HEADER = space + "" + space + genRSB.getString("TITLE_CURRENT_DIVERSION_REPORT") + "\r\n";
                sb = new StringBuffer(HEADER);

                // The status line shows CurrDate passed through WFUtility.reverseDate, followed by
                // a tab-separated column header line.
                sb.append(genRSB.getString("STATUS_AS_ON") + space + WFUtility.reverseDate(request.getParameter("CurrDate"), genRSB) + "\r\n\r\n");
                sb.append(genRSB.getString("ASSIGNED_USER") + space + genRSB.getString("DIVERTED_TO") + space + genRSB.getString("FROM_DATE") +
                        space + genRSB.getString("UP_TO") + "\r\n");


                String from = "";
                String to = "";
                // The list is rewound before iteration. skip() advances it at the end of each
                // pass, and without that call the loop would never end.
                diversionList.reInitialize();
                while (diversionList.hasMoreElements()) {
                    from = diversionList.getVal("FromDate");
                    // Keeps only the text before the first space, so "D T" becomes "D". A value
                    // with no space makes indexOf return -1, substring throws, and the user sees
                    // an alert.
                    from = from.substring(0, from.indexOf(' '));
                    from = WFUtility.reverseDate(from, genRSB);
                    to = diversionList.getVal("ToDate");
                    to = to.substring(0, to.indexOf(' '));
                    to = WFUtility.reverseDate(to, genRSB);
                    // Each row is CRLF-terminated with tab-separated fields, in the order
                    // DivertedUserName, AssignedUserName, from, to.
                    sb.append(diversionList.getVal("DivertedUserName") + space + diversionList.getVal("AssignedUserName") + space + from + space + to + "\r\n");
                    diversionList.skip();
                }

                // Discards the buffered newlines and ENCODING script, so the download holds only
                // report text. This works only while that output is still within the unflushed
                // buffer.
                out.clearBuffer(); // empty buffer

                // The download file name comes from the bundle's DIVERSION_REPORT_XLS entry.
                response.addHeader("Content-Disposition", "attachment; filename=" + genRSB.getString("DIVERSION_REPORT_XLS"));
                // The choice rests on the JVM-wide user.language property, not the request locale.
                // A "zh" JVM adds charset BIG5. A missing User-Agent header throws here and ends
                // in the alert page.
                if (System.getProperty("user.language").equals("zh")) {
                    //zh signifies chinese language    
                    if (request.getHeader("User-Agent").indexOf("MSIE ") != -1) {
                        response.setContentType("Application/unknown; charset=BIG5");
                    } else {
                        response.setContentType("Application/octet-stream; charset=BIG5");
                    }
                } else {
                    // Unlike the "zh" branch, this check looks for "MSIE" without the trailing
                    // space.
                    if (request.getHeader("User-Agent").indexOf("MSIE") != -1)
                        response.setContentType("Application/unknown");
                    else
                        response.setContentType("Application/octet-stream");
                }
                // The report goes straight to the response writer, which is flushed and closed
                // after the text is written.
                PrintWriter oStream = response.getWriter();
                oStream.print(sb.toString());
                oStream.flush();
                oStream.close();


            } catch (Exception e) {


                // A WFException supplies its strMessage field; other exceptions supply
                // getMessage(), which may be null.
                if (e instanceof WFException) {
                    strError = ((WFException) e).strMessage;
                } else {
                    strError = e.getMessage();
                }

                // HTML_DIR from the bundle sets the text direction. The message is encoded with
                // WFUtility.encode and decoded in the browser by decode_utf8 from wfgeneral.js.
                out.write("\r\n<html dir=");
                out.print(genRSB.getString("HTML_DIR"));
                out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
                out.print(WFUtility.encode(strError));
                out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
            }
        } catch (Throwable t) {
            // Any partial output is dropped before the error page is shown, so the two do not mix.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // The page context is released on every path, including failures.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
