/*
 * Creates a workflow queue from a submitted form and then closes the popup window it runs in. The
 * session-scoped WFSession bean supplies the connection details and the locale resource bundles;
 * the bundles are loaded on the first request of a session. The request parameters are cleaned up
 * and the stream, user and group lists are converted into XML lists before going to
 * WFQueue.WMAddQueue. The MainCode in the reply decides the outcome: codes above zero other than
 * 18 become a WFException, and the catch block hands that to the page context. On success the page
 * writes a script that refreshes the opener frame chosen by the Parent parameter.
 */
package jsp;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

public class addqueue_0005fprocess extends org.apache.jasper.runtime.HttpJspBase {
    /**
     * Static guard that, together with the synchronized re-check in _jspService, makes _jspx_init
     * run once per loaded class rather than on every request.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty initialisation hook, reached only through the _jspx_inited guard.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {
        javax.servlet.jsp.JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        javax.servlet.jsp.JspWriter out = null;
        Object page = this;

        String value = null;

        try {
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");

            // The page context sends uncaught exceptions to /general/errorpage.jsp and joins an
            // HTTP session, which is why session below is non-null. It also buffers 8192
            // characters with autoflush on, so the catch block can only discard output not yet
            // flushed.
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

            boolean _jspx_special_wfsession = false;
            // Locking the session stops two concurrent requests of one user from each creating and
            // storing their own WFSession bean.
            synchronized (session) {
                wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
                if (wfsession == null ){
                    _jspx_special_wfsession = true;
                    try {
                        // A missing class becomes an InstantiationException and any other failure
                        // a ServletException; both fall through to the outer catch.
                        wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");

            request.getSession().setAttribute("UserName", "UserName");
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");

            if (!strApplicationPath.endsWith(File.separator))   {
                strApplicationPath=strApplicationPath+File.separator;
            }

            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();

            String strLocale = "";

            // Bundles are cached in the session, so only the first request picks the locale. That
            // locale comes from the Locale parameter, or from Accept-Language when the parameter
            // is absent, empty or the text "null". Example: "en-US,fr;q=0.8" keeps the first token
            // "en-US", which is split at '-' into Locale("en","US"). An empty value gives
            // Locale("","").
            if ( genRSB == null ) {
                strLocale = request.getParameter("Locale");
                strLocale = ((strLocale==null) || (strLocale.equalsIgnoreCase("")) ||  (strLocale.equalsIgnoreCase("null"))) ? request.getHeader("Accept-Language") : strLocale;
                if (strLocale == null) strLocale = "";
                Locale userLocale = null;
                StringTokenizer localeTokenizer = new java.util.StringTokenizer(strLocale,",");
                if (localeTokenizer.hasMoreTokens())
                    strLocale = localeTokenizer.nextToken();
                int index = strLocale.indexOf("-");
                if (index == -1)
                    userLocale = new java.util.Locale(strLocale,"");
                else
                    userLocale = new java.util.Locale(strLocale.substring(0,index),strLocale.substring(index+1));

                // The casts need both bundles to be property-file bundles; a class-based bundle
                // would throw ClassCastException.
                PropertyResourceBundle genPropBundle = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
                wfsession.setRSB(genPropBundle);
                PropertyResourceBundle errPropBundle = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);;
                wfsession.setErrRSB(errPropBundle);

                // Re-reads the bundles from the session so the rest of the page uses exactly what
                // the session now holds.
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();

				// Passes the bundle's Encoding to WFUtility, and only on the request that loaded
				// the bundles.
				com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
            }

            // Replaces the ISO-8859-1 content type set at the start with the charset named by the
            // bundle's Encoding key.
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset="+strEncoding);

            response.setHeader("Cache-Control","no-store");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader ("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
               out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
               out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
               out.print(strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
               // The bundle's Path value is a prefix inserted between "/omniflow/" and "scripts/",
               // so it must end with a slash or be empty.
               out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n</html>\r\n");

            String strStreamList = request.getParameter("QueueStreamList");
            String strUserList = request.getParameter("QueueUserList");
            String strGroupList = request.getParameter("QueueGroupList");
            String strQueueName = request.getParameter("QueueName");
            String strQueueType = request.getParameter("QueueType");
			String sQueueFilter = request.getParameter("QueueFilter");
            String strQueueDescription = request.getParameter("QueueDescription");
            String strQueueAllowReassign = request.getParameter("QueueAllowReassign");
            String strFilterOption = request.getParameter("FilterOption");
            String strFilterValue = request.getParameter("FilterValue");
            String strOrderBy = request.getParameter("OrderBy");
            // SEPERATOR1 joins the tag names handed to generateXmlList, e.g. "ID",
            // "ProcessDefinitionID" and "Activityid" for each stream entry.
            String strSeperator1 = genRSB.getString("SEPERATOR1");

            // An absent, empty or literal "null" OrderBy is sent as null rather than as text.
            if((strOrderBy == null) || strOrderBy.equalsIgnoreCase("null") || strOrderBy.equalsIgnoreCase("")) {
                strOrderBy = null;
            }

            //reassignment is not allowed unless requested
            if((strQueueAllowReassign==null) || strQueueAllowReassign.equalsIgnoreCase("null")){
                // Only null or the text "null" is replaced; an empty value is passed on unchanged.
                strQueueAllowReassign = "N";
            }

            //this part would be executed when the list actually contains some xmllist objects
            if(strStreamList != null && !strStreamList.equals("")) {
                // The stream list becomes StreamInfo entries with three tags; its values must be
                // laid out to match that tag order.
                strStreamList = com.garlevel.wfmonitor.xmlapi.WFInputXml.generateXmlList("StreamInfo",
                        "ID"+strSeperator1+"ProcessDefinitionID"+strSeperator1+"Activityid",strStreamList,genRSB);
            }
            //if the list is empty
            else if ("".equals(strStreamList)) {
                strStreamList = null;
            }

            //this part would be executed when the list actually contains some xmllist objects
            if(strUserList != null && !strUserList.equals("")) {
                strUserList = com.garlevel.wfmonitor.xmlapi.WFInputXml.generateXmlList("UserInfo",
                        "ID"+strSeperator1+"QueryFilter",strUserList,genRSB);
            }
            //if the list is empty
            else if ("".equals(strUserList)) {
                strUserList = null;
            }

            //this part would be executed when the list actually contains some xmllist objects
            if(strGroupList != null && !strGroupList.equals("")) {
                strGroupList = com.garlevel.wfmonitor.xmlapi.WFInputXml.generateXmlList("GroupInfo",
                        "ID"+strSeperator1+"QueryFilter",strGroupList,genRSB);
            }
            //if the list is empty
            else if ("".equals(strGroupList)) {
                strGroupList = null;
            }

            // An empty queue name is sent as null, the same way as the empty lists above.
            if(strQueueName != null && strQueueName.equals("")) {
                strQueueName = null;
            }

            // QueueType is required, since a missing value throws here. For type "U" (any case),
            // the streams, name, description and groups are dropped, so only the users, reassign
            // flag, filter, ordering and queue filter go to the server.
            if(strQueueType.equalsIgnoreCase("U")) {
                strStreamList = null;
                strQueueName = null;
                strQueueDescription = null;
                strGroupList = null;
            }

            int nAddQueueMainCode = 0;

            // The session provides the server address, port, debug flag, engine name and session
            // id. The call's result is wrapped in WFXmlResponse so that single fields can be read
            // with getVal.
            com.garlevel.wfmonitor.xmlapi.WFXmlResponse addQueueXmlResponse = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse(com.garlevel.wfmonitor.xmlapi.WFQueue.WMAddQueue(wfsession.getJtsIp(),
                        wfsession.getJtsPort(),
                        wfsession.getDebugValue(),
                        wfsession.getEngineName(),
                        wfsession.getSessionId(),
                        strQueueName,
                        strQueueDescription,
                        strQueueType,
                        strStreamList,
                        strUserList,
                        strGroupList,
                        strQueueAllowReassign,
                        strFilterOption,
                        strFilterValue,
                        strOrderBy,
						sQueueFilter));
            // A missing or non-numeric MainCode throws NumberFormatException, which ends up in the
            // catch block like any other failure.
            nAddQueueMainCode = Integer.parseInt(addQueueXmlResponse.getVal("MainCode"));

            // Codes of zero or below, and 18, count as success. For example 0 and 18 continue,
            // while 5 throws.
            if (nAddQueueMainCode > 0 && nAddQueueMainCode!=18)
            {
                // The exception carries the reply's error fields plus the label "Add Queue" for
                // the error page.
                throw new com.garlevel.wfmonitor.exception.WFException (addQueueXmlResponse.getVal("MainCode"),addQueueXmlResponse.getVal("SubErrorCode"),   addQueueXmlResponse.getVal("TypeOfError"),   addQueueXmlResponse.getVal("Subject"),   addQueueXmlResponse.getVal("Description"), "Add Queue");
            }
            out.write("\r\n<script>\r\n");

			// The Parent parameter is required. "Process" refreshes the process form in the
			// opener; any other value reloads the queue list frame.
			if(request.getParameter("Parent").equalsIgnoreCase("Process")) {
				out.write("\r\n\t\twindow.opener.top.frames['manageprocess_centerfrm'].refreshForm();\r\n");
            }
			else {
				out.write("\r\n\t\twindow.opener.top.frames['queuemanage_center'].location= \"../general/manage_center.jsp?QueueType=\"+encode_utf8('S,D,F,I,N')+\"&QueueDataFlag=Y&rno=");
               // A value from MakeUniqueNumber is appended as rno, so each reload URL is
               // different.
               out.print(com.garlevel.wfmonitor.util.WFUtility.MakeUniqueNumber());
            out.write("\";\r\n");
            }
            out.write("\r\n\twindow.top.close();\r\n</script>");
        } catch (Throwable t) {
            // Unflushed page output is discarded so the error page does not follow a partly
            // written response.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on every path, including errors, so each page context is handed back to the
            // factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
