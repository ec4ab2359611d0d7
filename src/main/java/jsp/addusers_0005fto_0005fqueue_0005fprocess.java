/*
 * Adds users to an existing queue, or applies another user operation mode, and then reports any
 * users the server refused. The setup matches the queue-creation page: a session-scoped WFSession
 * bean, locale bundles loaded on a session's first request, the bundle's encoding, and no-cache
 * headers. When a Queue parameter is present, the user list is converted to an XML list in one of
 * two shapes and sent through WFQueue.WMChangeQueueProperty. A MainCode above zero other than 18
 * becomes a WFException. Otherwise the FailedUsers list is read: if it has entries they are shown
 * in a table with a close button, and if not a script closes the window.
 */
package jsp;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

public class addusers_0005fto_0005fqueue_0005fprocess extends org.apache.jasper.runtime.HttpJspBase {
    /**
     * Static flag that, with the double check inside _jspService, limits _jspx_init to one call
     * per loaded class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Replaces the five HTML-special characters with entities and returns null for null input.
     * Example: "O'Neil & <b>" becomes "O&#39;Neil &amp; &lt;b&gt;". It is applied to
     * server-supplied user names before they are written into the table.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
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

            // Uncaught exceptions go to /general/errorpage.jsp, a session is always joined, and
            // output is held in an 8192-character buffer that autoflushes.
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
            // Synchronizing on the session keeps concurrent requests of one user from creating two
            // WFSession beans.
            synchronized (session) {
                wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
                if (wfsession == null ){
                    _jspx_special_wfsession = true;
                    try {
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

            // The locale is resolved only when the session has no bundles yet. The Locale
            // parameter is used first, then Accept-Language, and only the first comma-separated
            // token is kept. For example "fr-CA,en" gives Locale("fr","CA").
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

                // Both lookups must return property-file bundles or the casts throw
                // ClassCastException.
                PropertyResourceBundle genPropBundle = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
                wfsession.setRSB(genPropBundle);
                PropertyResourceBundle errPropBundle = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);;
                wfsession.setErrRSB(errPropBundle);

                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();

				com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
            }

            // The bundle's Encoding key decides the charset that replaces the initial ISO-8859-1
            // content type.
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset="+strEncoding);

            // These three headers stop HTTP/1.1 and HTTP/1.0 clients and proxies from reusing this
            // response.
            response.setHeader("Cache-Control","no-store");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader ("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
               out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");

            String strAssignedTillDate = request.getParameter("AssignTillDate");
            String strQueueIndex = request.getParameter("Queue");
            String strUserlist = request.getParameter("Userlist");
            String strAssignmentType = request.getParameter("AssignmentType");
            String strUserOperationMode = request.getParameter("UserOperationMode");
            // Stays null when no Queue parameter arrives, which sends the page to the branch that
            // only closes the window.
            com.garlevel.wfmonitor.xmlapi.WFXmlList strFailedUserList = null;
            // Only an absent UserOperationMode defaults to "A"; an empty value is sent as it is.
            if( strUserOperationMode==null ){
                strUserOperationMode = "A";
            }

            // Without a queue index nothing is sent to the server.
            if (strQueueIndex != null) {
                String strSeperator1 = genRSB.getString("SEPERATOR1");
                String strSeperator2 = genRSB.getString("SEPERATOR2");
                String strTagList = "";
                String strActaulValueList = "";

                // AssignmentType and Userlist are required here. For any type but "P", each user
                // token gets the assign-till date. Example with users u1 and u2 and date D: the
                // value list is u1, SEPERATOR2, D, SEPERATOR1, u2, SEPERATOR2, D, SEPERATOR1, with
                // a trailing SEPERATOR1, matching the tags Id and AssignedTillDate.
                if(!strAssignmentType.equalsIgnoreCase("P")) {
                    strTagList = "Id" + strSeperator1 + "AssignedTillDate";

                    StringTokenizer strUsers = new StringTokenizer(strUserlist,strSeperator1);
                    while (strUsers.hasMoreTokens()) {
                        String strUserIndex = strUsers.nextToken();
                        strActaulValueList = strActaulValueList + strUserIndex + strSeperator2 + strAssignedTillDate + strSeperator1;
                    }
                }
                else{
                    // For type "P", Userlist is passed unchanged, so the caller must already have
                    // paired each Id with a QueryFilter using the bundle separators.
                    strTagList = "Id" + strSeperator1 + "QueryFilter";
                    strActaulValueList = strUserlist;
                }
                String strUserXmlList = com.garlevel.wfmonitor.xmlapi.WFInputXml.generateXmlList("UserInfo",
                    strTagList,strActaulValueList,genRSB);

                int nAddUserMainCode = 0;
                // Only the queue index, the operation mode and the user XML list are supplied;
                // every other property argument is null.
                com.garlevel.wfmonitor.xmlapi.WFXmlResponse strAddUserOutputXml = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse(
                    com.garlevel.wfmonitor.xmlapi.WFQueue.WMChangeQueueProperty(
                        wfsession.getJtsIp(),
                        wfsession.getJtsPort(),
                        wfsession.getDebugValue(),
                        wfsession.getEngineName(),
                        wfsession.getSessionId(),
                        strQueueIndex,
                        null,
                        null,
                        null,
                        strUserOperationMode,
                        strUserXmlList,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
						null,
                        null));

                // A missing or non-numeric MainCode raises NumberFormatException and goes to the
                // error page through the catch block.
                nAddUserMainCode = Integer.parseInt(strAddUserOutputXml.getVal("MainCode"));

                // As on the queue-creation page, codes of zero or below and 18 continue, while any
                // other positive code throws with the label "Add user to Queue".
                if (nAddUserMainCode > 0 && nAddUserMainCode!=18)
                {
                    throw new com.garlevel.wfmonitor.exception.WFException (strAddUserOutputXml.getVal("MainCode"),strAddUserOutputXml.getVal("SubErrorCode"),   strAddUserOutputXml.getVal("TypeOfError"),   strAddUserOutputXml.getVal("Subject"),   strAddUserOutputXml.getVal("Description"), "Add user to Queue");
                }
                // Reached only after a non-failing code, so it reads the UserInfo entries under
                // FailedUsers from a reply the page has accepted.
                strFailedUserList = strAddUserOutputXml.createList("FailedUsers","UserInfo");
            }
            out.write("\r\n<html dir=");
               out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
               out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
               out.print(strEncoding);
            out.write("\">\r\n<title>");
               out.print(genRSB.getString("TITLE_ADD_USERS_TO_QUEUE"));
            out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
               out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"Javascript\" src=\"/omniflow/scripts/wfgeneral.js\">\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n");
            
			//list the users that could not be added
			if(strFailedUserList != null && (!strFailedUserList.toString().trim().equalsIgnoreCase("")) && strFailedUserList.hasMoreElements()){
            
				out.write("\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\"><img src=\"/omniflow/");
               out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
               out.print(genRSB.getString("ADD_USER_TO_QUEUE_OPERATION_FAILED"));
            out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"45%\" class=\"EWLabel\" align=\"");
               out.print(genRSB.getString("CENTER"));
            out.write("\">&nbsp; </td>\r\n    <td width=\"55%\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"90%\" cellspacing=\"0\" align=\"");
               out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n<tr>\r\n<td class=\"EWLabel3\" align=\"");
               out.print(genRSB.getString("LEFT"));
            out.write("\">\r\n");
               out.print(genRSB.getString("USERS_COULD_NOT_BE_ADDED"));
            out.write("\r\n</td>\r\n</tr>\r\n<tr><td>&nbsp;</td></tr>\r\n<tr><td>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n<tr>\r\n<td class=\"EWSubHeaderText\">&nbsp;");
               out.print(genRSB.getString("USER_NAME"));
            out.write("</td>\r\n</tr>\r\n");
            // The list is reset before looping because the condition above already called
            // hasMoreElements on it; skip advances to the next entry after each row.
            strFailedUserList.reInitialize();
            while (strFailedUserList.hasMoreElements(true)) {
                out.write("\r\n<tr>\r\n<td class=\"EWTableContents\" align=\"");
                   out.print(genRSB.getString("LEFT"));
                out.write("\">\r\n&nbsp; ");
                   // Names are escaped before being written into the markup.
                   out.print( escapeHtml(strFailedUserList.getVal("UserName")));
                out.write("\r\n</td></tr>\r\n");
                strFailedUserList.skip();
            }
            out.write("\r\n</table>\r\n</td></tr>\r\n<tr><td>&nbsp;</td></tr>\r\n<tr>\r\n    <td width=\"100%\" align=\"");
               out.print(genRSB.getString("CENTER"));
            out.write("\" height=\"40\" valign=\"");
               out.print(genRSB.getString("BOTTOM"));
            out.write("\"><p align=\"");
               out.print(genRSB.getString("CENTER"));
            out.write("\"><input\r\n    type=\"button\" value=\"");
               out.print(genRSB.getString("BUTTON_CLOSE"));
            // The close button lets the user read the failure list before dismissing the window.
            out.write("\" name=\"B1\" class=\"EWButton\" onclick='window.close();return false;'></td>\r\n  </tr>\r\n</table>\r\n");
            }
            else {
            // With no failed users, or when no queue was given, the window closes right away.
            out.write("\r\n<script>\r\n\twindow.close();\r\n</script> \r\n");
            }
            out.write("\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards output still in the buffer so the error page is not mixed with partial
            // HTML.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Always returns the page context to the factory, whether the request succeeded or
            // failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
