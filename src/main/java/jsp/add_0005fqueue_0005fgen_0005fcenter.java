/*
 * Renders an HTML form for adding a queue, with either a drop-down of users or a queue-name box,
 * plus a description box. Each request first makes sure the session holds a WFSession bean,
 * loading locale resource bundles into it on first use. It then normalises the user-list paging
 * parameters and asks WFUser.WMGetUserList for one batch of users. The paging state is written
 * back twice: into window.top script variables, and into hidden fields of a form that posts to
 * this same page, so the next request can fetch the neighbouring batch. Any throwable is passed to
 * the page context, which forwards to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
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

public class add_0005fqueue_0005fgen_0005fcenter extends HttpJspBase {


  /**
   * Static, so the empty init step runs once per loaded class rather than once per instance;
   * _jspService checks it twice, around a lock on this, so concurrent first requests do not both
   * run it.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for an HTML attribute; null is passed through so it still prints as "null"
  private static String escapeHtml(String value) {
    if (value == null) return null;
    // Capacity starts at the input length; the buffer grows when entities make the output longer,
    // e.g. a"b becomes a&quot;b.
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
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

  // Escapes a value for a JavaScript string literal; null is passed through so it still prints as "null"
  private static String escapeJs(String value) {
    if (value == null) return null;
    // Angle brackets and ampersand become hex escapes, so a value such as </script> is written as
    // \x3c/script\x3e and cannot end the enclosing script block; quotes, backslash and line breaks
    // are escaped so the value stays one string literal.
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '&': sb.append("\\x26"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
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
      // Error page is /general/errorpage.jsp; the page joins the session and uses an 8192-byte
      // auto-flushing buffer, which is what lets the catch block clear partial output.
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

      // Locking on the HTTP session means two concurrent requests from one session cannot each
      // create and store a separate WFSession.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // A missing class is rethrown as java.lang.InstantiationException, which the outer
            // catch-all sends to the error page like any other failure.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\r\n");
        // Stores the literal text "UserName" under the session key of the same name.
        request.getSession().setAttribute("UserName", "UserName");

        String strApplicationPath=null;

		strApplicationPath = pageContext.getServletContext().getRealPath("/");
			
		// Guarantees a trailing separator, e.g. /app becomes /app/ on a Unix host.
		if(!strApplicationPath.endsWith(File.separator))
		{

			strApplicationPath = strApplicationPath  + File.separator ;
		}
        ResourceBundle genRSB = wfsession.getRSB();
        ResourceBundle errRSB = wfsession.getErrRSB();
          String strLocale = "";
          // Bundles are loaded only when the session has none yet. The locale comes from the
          // Locale parameter, or from the Accept-Language header when that parameter is absent,
          // empty or the text "null".
          if(genRSB == null)
          {
            strLocale = request.getParameter("Locale");
            strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale; 
            if (strLocale == null) strLocale = "";
            Locale userLocale = null;
            // Only the first comma-separated entry is used; e.g. a header of fr-CA,fr gives fr-CA,
            // which the split below turns into language fr and country CA. With no hyphen the
            // country is empty.
            StringTokenizer st = new StringTokenizer(strLocale,",");
            if (st.hasMoreTokens())
              strLocale = st.nextToken(); 
            int i = strLocale.indexOf("-");
            if (i == -1)
              userLocale = new Locale(strLocale, "");
            else 
              userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));

            PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
            wfsession.setRSB(genRSB1);
            PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
            wfsession.setErrRSB(errRSB1);
            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
            // Pushes the bundle's Encoding value into WFUtility, so its encode calls further down
            // use the same charset as the page.
            WFUtility.setEncoding(genRSB.getString("Encoding"));
          }
          // Replaces the ISO-8859-1 content type set earlier with the bundle's encoding; the same
          // value is also written into the page as the script variable ENCODING.
          String strEncoding = genRSB.getString("Encoding");   
          request.setCharacterEncoding(strEncoding);
          response.setContentType("text/html;charset="+ strEncoding);	

          // Set the Cache control.

          response.setHeader("Cache-Control", "no-store");
          response.setHeader("Pragma", "no-cache");
          // An Expires date of 0 is long past, so together with the two headers above each batch
          // is fetched fresh rather than shown from cache.
          response.setDateHeader ("Expires", 0L);
        
      out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
        
		                // Read the user preferences from the request parameters
						String strUserGroupId = request.getParameter("UserGroupIndex");
						String strUserQueueId = request.getParameter("UserQueueIndex");
						String strUserActivityIndex = request.getParameter("UserActivityIndex");
						String strUserProcessDefId = request.getParameter("UserProcessDefId");
						String strUserSortOrder = request.getParameter("UserSortOrder");
						String strUserOrderBy = request.getParameter("UserOrderBy");
						String strUserBatchOption = request.getParameter("UserBatchOption");
						String strUserBatchSize = request.getParameter("UserBatchSize");	
						String strUserLastValue = request.getParameter("UserLastValue");
						String strUserLastId = request.getParameter("UserLastId");	
						String strUserDataFlag = request.getParameter("UserDataFlag");
						String strUserDateFrom = request.getParameter("UserDateFrom");
						String strUserDateTo = request.getParameter("UserDateTo");	
						String strUserListCallFlag = request.getParameter("UserListCallFlag");
						String strUserPref=request.getParameter("UserPref");
						String strUserOption = request.getParameter("UserOption");
						// Status U is fixed for every call; the direction A is overwritten below
						// once the batch option is known.
						String strUserPrevOrNext="A";
						String strUserStatus="U";
						int nUserMainCode=0;
						// Option defaults to 1; it matters only when UserOrderBy is 3, where it
						// picks Name or PersonalName as the paging field.
						if(strUserOption == null || strUserOption.equalsIgnoreCase("null") || strUserOption.equals(""))
							strUserOption="1";
						// A batch size of N (any case) passes null to the server; a missing, empty
						// or "null" size falls back to the session's stored preference.
						if(strUserBatchSize != null && !strUserBatchSize.equalsIgnoreCase("null") && !strUserBatchSize.equals(""))
						{
							if(strUserBatchSize.equalsIgnoreCase("N"))
							strUserBatchSize=null;
						}
						else
						{
							strUserBatchSize=wfsession.getPrefObject().getBatchSize();
						}
						// The text "null" and the empty string both count as absent, because the
						// hidden fields below print null values as the word null and post them
						// back to this page.
						if(strUserQueueId!=null && (strUserQueueId.equalsIgnoreCase("null") || strUserQueueId.equals("")))
							strUserQueueId=null;
						if(strUserActivityIndex!=null && (strUserActivityIndex.equalsIgnoreCase("null") || strUserActivityIndex.equals("")))
							strUserActivityIndex=null;
						if(strUserGroupId!=null && (strUserGroupId.equalsIgnoreCase("null") || strUserGroupId.equals("")))
							strUserGroupId=null;
						if(strUserPref!=null && (strUserPref.equalsIgnoreCase("null") || strUserPref.equals("")))
							strUserPref=null;
						if(strUserProcessDefId!=null && (strUserProcessDefId.equalsIgnoreCase("null") || strUserProcessDefId.equals("")))
							strUserProcessDefId=null;
						// These defaults apply only when the parameter is missing entirely, so an
						// empty string is kept as sent.
						if(strUserSortOrder == null)
							strUserSortOrder = "A";
						if(strUserOrderBy == null)
							strUserOrderBy = "3";							 
						if(strUserBatchOption != null && (strUserBatchOption.equalsIgnoreCase("null")))
							strUserBatchOption = null;
						if(strUserLastValue != null && (strUserLastValue.equals("")))
							strUserLastValue = null;
						if(strUserLastValue != null && (strUserLastValue.equalsIgnoreCase("null")))
							strUserLastValue = null;
						if(strUserLastId != null && (strUserLastId.equalsIgnoreCase("null")))
							strUserLastId = null;
						// Missing, "null" or Y all become Y; any other value is kept, and then the
						// server call below is skipped.
						if((strUserListCallFlag == null) || (strUserListCallFlag.equalsIgnoreCase("null")) || (strUserListCallFlag.equalsIgnoreCase("Y")))
							strUserListCallFlag = "Y";
						if((strUserDataFlag == null) || (strUserDataFlag != null && strUserDataFlag.equalsIgnoreCase("null")))
							strUserDataFlag = "N";
						// With the data flag Y and no start date, the start is today's date from
						// convertDateToString plus midnight, e.g. date followed by 00:00:00 using
						// the bundle's COLON text; the end date below is the next day at midnight,
						// giving a one-day window.
						if((strUserDateFrom == null) || (strUserDateFrom != null && (strUserDateFrom.equalsIgnoreCase("null")))){
							if(strUserDataFlag.equals("Y"))
							{
								GregorianCalendar gc   = new GregorianCalendar();
								strUserDateFrom = WFUtility.convertDateToString(gc);	
								strUserDateFrom += " 00" +genRSB.getString("COLON") + "00" +genRSB.getString("COLON") + "00";
							}
							else
								strUserDateFrom = null;
						}
							
						if((strUserDateTo == null) || (strUserDateTo != null && (strUserDateTo.equalsIgnoreCase("null")))){
							if(strUserDataFlag.equals("Y"))
							{
								GregorianCalendar gc   = new GregorianCalendar();
								strUserDateTo = WFUtility.convertDateToString(gc);
								strUserDateTo=WFUtility.addDayToCalendar(strUserDateTo);
								strUserDateTo += " 00" +genRSB.getString("COLON") + "00"+genRSB.getString("COLON") + "00";
							}	
							else
								strUserDateTo = null;
						}
						// No batch option, or N, fetches in the chosen sort order; any other
						// option, such as P, reverses it, e.g. sort A with option P sends D so the
						// server walks backwards from the last value.
						if(strUserBatchOption == null || strUserBatchOption.equals("") || strUserBatchOption.equals("N")) 
							strUserPrevOrNext = strUserSortOrder;
						else 
							strUserPrevOrNext = strUserSortOrder.equals("A")? "D" : "A";
						String strUserList = "";
						
						// Starts with an empty document; it is filled only when the list call
						// below runs.
						WFXmlResponse UserXmlResponse = new WFXmlResponse("");

		
						if (strUserListCallFlag.equalsIgnoreCase("Y")) {
							
							strUserList = WFUser.WMGetUserList(wfsession.getJtsIp(), wfsession.getJtsPort(),
							wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
							strUserProcessDefId, strUserActivityIndex, strUserQueueId, strUserDataFlag,
								strUserDateFrom, strUserDateTo, strUserStatus, strUserPrevOrNext, strUserOrderBy,
								strUserLastValue, strUserLastId, strUserBatchSize,strUserGroupId,strUserPref,strUserOption);

							UserXmlResponse.setXmlString(strUserList);
							// A MainCode of 0 or 18 lets the page continue; any other positive
							// code is raised as a WFException built from the response's error
							// fields. Code 18 also clears both batch links further down.
							nUserMainCode = Integer.parseInt(UserXmlResponse.getVal("MainCode"));		
							if (nUserMainCode > 0 && nUserMainCode != 18) 
							{
								throw new WFException(UserXmlResponse.getVal("MainCode"), UserXmlResponse.getVal("SubErrorCode"),
								UserXmlResponse.getVal("TypeOfError"), UserXmlResponse.getVal("Subject"),
								UserXmlResponse.getVal("Description"), "User list");
							}
						}
				
						String strUserTotalCount = UserXmlResponse.getVal("TotalCount");
						String strUserRetrievedCount = UserXmlResponse.getVal("RetrievedCount");
						boolean boolNextUserBatch = false;
						boolean boolPrevUserBatch = false;
						// Counts are compared as strings. After moving forward (N), previous is
						// always offered and next only if retrieved differs from total, e.g. 50
						// against 120. After moving back (P) it is the mirror image. On a first
						// load only next can appear.
						if(strUserBatchOption != null && !strUserBatchOption.equals("")){
							if(strUserBatchOption.equals("N")){
								boolPrevUserBatch = true;
								if (!strUserRetrievedCount.equals(strUserTotalCount))
									boolNextUserBatch = true;
							}	
							else if(strUserBatchOption.equals("P")){
								boolNextUserBatch = true;
								if (!strUserRetrievedCount.equals(strUserTotalCount))
									boolPrevUserBatch = true;
							}
						}
						else{
							if(!strUserRetrievedCount.equals(strUserTotalCount))
							boolNextUserBatch = true;
						}
						// A P batch was fetched in reverse order, so the list is walked descending
						// to show it in the user's sort order.
						boolean isUserAscending = true;
						if(strUserBatchOption != null && strUserBatchOption.equals("P")) 
							isUserAscending = false;
						// Maps the order-by code to the XML field whose value bounds each batch.
						// Unknown codes, and code 3 with an option other than 1 or 2, keep Name.
						String strUserOrderByFld = "Name";
						if(strUserOrderBy.equals("2"))
							strUserOrderByFld="Name";
						else if(strUserOrderBy.equals("3") && strUserOption.equals("1"))
							strUserOrderByFld="Name";
						else if(strUserOrderBy.equals("3") && strUserOption.equals("2"))
							strUserOrderByFld="PersonalName";
						else if(strUserOrderBy.equals("4"))
							strUserOrderByFld="FamilyName";
						else if(strUserOrderBy.equals("5"))
							strUserOrderByFld="email";						
						else if(strUserOrderBy.equals("6"))
							strUserOrderByFld="PersonalQueueStatus";						
						else if(strUserOrderBy.equals("7"))
							strUserOrderByFld="SharedQueueStatus";						
						else if(strUserOrderBy.equals("8"))
							strUserOrderByFld="WorkitemsProcessed";
						
						if(nUserMainCode == 18){
							boolPrevUserBatch = false;
							boolNextUserBatch = false;
						}
						
						// Build the user list from the response

						WFXmlList userList = UserXmlResponse.createList("userList", "UserInfo");	
						
      out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
        out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print(strEncoding);
      out.write("\">\r\n<title>");
        out.print(genRSB.getString("TITLE_ADD_QUEUE"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
      // setVal receives the boolean as the text "true" or "false".
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/operations.js\"></script>\r\n</head>\r\n<script>\r\nvar StartUserValue = \"\";\r\nvar StartUserId = \"\";\r\nvar LastUserValue = \"\";\r\nvar LastUserId = \"\";\r\nvar dataFrm ;\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"0\" onload='setVal(\"");
        out.print(boolPrevUserBatch);
      out.write("\");return false;' onunload='window.top.winflag=\"false\";'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\">\r\n");
      
			String strStartUserValue = "";
			String strStartUserId = "";
			String strLastUserValue = "";
			String strLastUserId = "";
			// An Option of Shared (any case) shows a free-text queue name instead of the user
			// drop-down.
			if(!request.getParameter("Option").equalsIgnoreCase("Shared")){
			
      out.write("\r\n  <tr>\r\n    <td width=\"15%\" class=\"EWLabel1\" align=\"");
        out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;</td>\r\n    <td width=\"12%\" class=\"EWLabel1\" align=\"");
        out.print(genRSB.getString("LEFT"));
      out.write("\">");
        out.print(genRSB.getString("USER_NAME"));
      out.write(" </td>\r\n    <td ><select name=\"UserList\" size=\"1\" onchange=\"ChangeVal();return false;\">\r\n\t");
      
					if(boolPrevUserBatch)
					{
			
      // The option values P here and N below are the same codes the batch-option logic above
      // reads.
      out.write("\r\n\t\t<option value=P>");
        out.print(genRSB.getString("PREVIOUS_BATCH"));
      out.write("</option>\r\n\t");
      
					}
					
					// pos only marks the first entry, whose values become the start of the batch.
					int pos = 0;
					
					// reInitialize and skip take the same direction flag, so the cursor starts at
					// the correct end and moves the matching way.
					userList.reInitialize(isUserAscending);
					
					while(userList.hasMoreElements(isUserAscending))
					{
						if(pos == 0) {
							// Start and last values are the encoded order-by field of the first
							// and final entries shown; the page script decodes them with
							// decode_utf8 so the client can request the adjacent batch.
							strStartUserValue = WFUtility.encode(userList.getVal(strUserOrderByFld));
							strStartUserId = userList.getVal("ID");
						}
						pos++;
			
      out.write("\r\n\t\t<option value=\"");
        out.print(escapeHtml(userList.getVal("ID")));
      out.write("\">");
        out.print(escapeHtml(userList.getVal("Name")));
      out.write("</option>\r\n");
      
						strLastUserValue = WFUtility.encode(userList.getVal(strUserOrderByFld));
						strLastUserId = userList.getVal("ID");
						userList.skip(isUserAscending);
					}
					
			
      out.write("\r\n\t\t");
      
					if(boolNextUserBatch)
					{
			
      out.write("\r\n\t\t\t<option value=N>");
        out.print(genRSB.getString("NEXT_BATCH"));
      out.write("</option>\r\n\t\t");
      
					}
			
      out.write("\r\n\t</select></td>\r\n  </tr>\r\n");
      
			}
			else{
			
      out.write("\r\n  <tr>\r\n    <td width=\"15%\" class=\"EWLabel1\" align=\"");
        out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;</td>\r\n    <td width=\"12%\" class=\"EWLabel1\" align=\"");
        out.print(genRSB.getString("LEFT"));
      out.write("\" >");
        out.print(genRSB.getString("QUEUE_NAME"));
      out.write(" </td>\r\n    <td ><input type=\"text\" name=\"QueueName\" size=\"30\" maxlength=\"63\"></td>\r\n  </tr>\r\n");
      
			}
			
      out.write("\r\n  <tr>\r\n    <td width=\"15%\" class=\"EWLabel1\" align=\"");
        out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;</td>\r\n    <td width=\"12%\" class=\"EWLabel1\" align=\"");
        out.print(genRSB.getString("LEFT"));
      out.write("\">");
        out.print(genRSB.getString("DESCRIPTION"));
      out.write("</td>\r\n    <td ><textarea rows=\"6\" name=\"Descrip\" cols=\"44\" maxlength=\"255\"></textarea></td>\r\n  </tr>\r\n</table>\r\n<script>\r\n\tStartUserValue=decode_utf8(\"");
        // Printed exactly as WFUtility.encode produced it and decoded in the browser; the ids
        // beside it go through escapeJs instead.
        out.print(strStartUserValue);
      out.write("\");\r\n\tStartUserId=\"");
        out.print(escapeJs(strStartUserId));
      out.write("\";\r\n\tLastUserValue=decode_utf8(\"");
        out.print(strLastUserValue);
      out.write("\");\r\n\tLastUserId=\"");
        out.print(escapeJs(strLastUserId));
      // These echo the raw request parameters rather than the normalised values, so an absent
      // parameter appears as the string null, because escapeJs passes null through and print
      // writes it as null.
      out.write("\";\r\n\twindow.top.UserQueueIndex = \"");
        out.print(escapeJs(request.getParameter("UserQueueIndex")));
      out.write("\";\r\n\twindow.top.UserActivityIndex = \"");
        out.print(escapeJs(request.getParameter("UserActivityIndex")));
      out.write("\";\r\n\twindow.top.UserProcessDefId = \"");
        out.print(escapeJs(request.getParameter("UserProcessDefId")));
      out.write("\";\r\n\twindow.top.UserSortOrder = \"");
        out.print(escapeJs(request.getParameter("UserSortOrder")));
      out.write("\";\r\n\twindow.top.UserOrderBy = \"");
        out.print(escapeJs(request.getParameter("UserOrderBy")));
      out.write("\";\r\n\twindow.top.UserBatchOption = \"");
        out.print(escapeJs(request.getParameter("UserBatchOption")));
      out.write("\";\r\n\twindow.top.UserLastValue = decode_utf8('");
        // Free-text values are sent as WFUtility.encode output inside single quotes and decoded
        // client-side.
        out.print(WFUtility.encode(request.getParameter("UserLastValue")));
      out.write("');\r\n\twindow.top.UserLastId =\"");
        out.print(escapeJs(request.getParameter("UserLastId")));
      out.write("\";\r\n\twindow.top.UserDateFrom = decode_utf8('");
        out.print(WFUtility.encode(request.getParameter("UserDateFrom")));
      out.write("');\r\n\twindow.top.UserDateTo = decode_utf8('");
        out.print(WFUtility.encode(request.getParameter("UserDateTo")));
      // The hidden fields carry the normalised values back to this page on the next post; nulls
      // print as null and are turned back into null by the checks near the top.
      out.write("');\r\n</script>\r\n</form>\r\n<form name=\"dataForm\" action=\"add_queue_gen_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"UserQueueIndex\" value=\"");
        out.print(escapeHtml(strUserQueueId));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserActivityIndex\" value=\"");
        out.print(escapeHtml(strUserActivityIndex));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserProcessDefId\" value=\"");
        out.print(escapeHtml(strUserProcessDefId));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserSortOrder\" value=\"");
        out.print(escapeHtml(strUserSortOrder));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserOrderBy\" value=\"");
        out.print(escapeHtml(strUserOrderBy));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserBatchOption\" value=\"");
        out.print(escapeHtml(strUserBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserLastValue\" value=\"");
        out.print(escapeHtml(strUserLastValue));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserLastId\" value=\"");
        out.print(escapeHtml(strUserLastId));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserDataFlag\" value=\"");
        out.print(escapeHtml(strUserDataFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserDateFrom\" value=\"");
        out.print(escapeHtml(strUserDateFrom));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserDateTo\" value=\"");
        out.print(escapeHtml(strUserDateTo));
      out.write("\">\r\n<input type=\"hidden\" name=\"UserListCallFlag\" value=\"");
        out.print(escapeHtml(strUserListCallFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value=\"");
        out.print(escapeHtml(request.getParameter("Option")));
      // setVal runs again in the window onLoad handler, which also installs the key handler, with
      // key-down capture for Netscape.
      out.write("\">\r\n</form> \r\n</body>\r\n<script FOR=\"window\" EVENT=\"onLoad()\">\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n\tdocument.captureEvents(Event.ONLOAD);\r\n}\r\nwindow.document.onkeydown=handler;\r\nwindow.document.onload=setVal(\"");
        out.print(boolPrevUserBatch);
      out.write("\");\r\n</script>\r\n</html>");
    } catch (Throwable t) {
      // Clearing the buffer drops any partial page before the error page is forwarded to; this
      // only works because auto-flush has not yet sent the content.
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      return;
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
