/*
 * Renders a user profile page for one user and the queues linked to it. Each request first reuses
 * or creates a session-scoped WFSession, which holds server connection values and, after the first
 * visit, the locale resource bundles. Request parameters then drive two server calls: one for the
 * user's details and, unless the list call flag says otherwise, one for a batch of queues. Both
 * replies are read through WFXmlResponse, and a bad MainCode raises WFException. The catch block
 * hands any Throwable to the error page set in the page context, and bundle strings supply every
 * label, path, direction and encoding written into the HTML.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFUser;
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
 * This class contains the java code for user_details JSP page.
 */
public class user_0005fdetails extends HttpJspBase {


  public user_0005fdetails( ) {
  }

  /**
   * Static, so it is shared by every instance of the class; it is set to true only after
   * _jspx_init returns.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty init hook, run from _jspService while _jspx_inited is still false.
   */
  public final void _jspx_init()
    throws JspException {
  }

  /**
   * Handles one request from start to finish: page context, session bean, bundles, user and queue
   * calls, then the markup. Any Throwable is passed to the error page instead of escaping.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


	String _value = null;
    try {
      // The flag is tested outside the lock so that later requests skip synchronization. It is
      // tested again inside the lock because another thread may have run the init while this one
      // waited.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This is only a provisional content type; once the bundle's encoding is known, it is
      // replaced further down.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments name the error page, ask for a session, and set an 8192-byte output buffer
      // with autoflush on. The session requirement is why session is not null at the synchronized
      // block below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	WFSession	wfsession = null;
	boolean createdNew = false;
	// Locking the HTTP session keeps two concurrent requests from the same browser from each
	// creating a WFSession. Without it, one bean would overwrite the other's bundles and
	// connection state.
	synchronized(session) {
	wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			createdNew = true;
			try {
				// A ClassNotFoundException is rethrown as InstantiationException, and any other
				// failure is wrapped in a ServletException. Both reach the outer catch and so the
				// error page.
				wfsession = (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
	
      out.write("\r\n");


			String username = "UserName";
			request.getSession().setAttribute("UserName",username);
			
			// Ensures the real path ends with a separator, so "/srv/app" becomes "/srv/app/" on a
			// system whose separator is "/".
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");

			if (!strApplicationPath.endsWith(File.separator)) {
				strApplicationPath = strApplicationPath + File.separator;
			}

			ResourceBundle genRSB =  wfsession.getRSB();
			ResourceBundle errRSB =  wfsession.getErrRSB();
			String strLocale = "";
					
			// Bundles are loaded only when the WFSession has none. Later requests in the same
			// session reuse the stored ones and skip locale detection entirely.
			if (genRSB == null)
			{
				// The Locale parameter wins unless it is missing, empty or the text "null". In
				// that case the Accept-Language header is used, and if that is also absent, an
				// empty string is used.
				strLocale = request.getParameter("Locale");
				if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
					strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";

				Locale userLocale = null;

				// Only the first comma-separated entry is kept, and it is split at the first
				// hyphen. For example, "en-US,en;q=0.8" gives "en-US", which becomes
				// Locale("en","US"), while "fr" becomes Locale("fr","").
				StringTokenizer st = new StringTokenizer(strLocale,",");
				if(st.hasMoreTokens())
					strLocale = st.nextToken();

				int i = strLocale.indexOf("-");

				if(i == -1)
				{
					userLocale = new Locale(strLocale,"");
				}
				else
					userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
				

				// Both bundles are stored in the WFSession and then read back, so the locals refer
				// to exactly what the session now holds.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
				wfsession.setRSB(genRSB1);

				PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
				wfsession.setErrRSB(errRSB1);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();

				// Hands the bundle's Encoding value to WFUtility, only on the request that loads
				// the bundles.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}

			// The same Encoding key sets the request charset and replaces the ISO-8859-1 content
			// type. The three headers ask browsers and proxies not to cache the page; Expires 0 is
			// a date already past.
			String strEncoding = genRSB.getString("Encoding");

			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" +strEncoding);
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache"); 
			response.setDateHeader("Expires", 0);

		
      // Exposes the encoding to page scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");

		// UserIndex is passed through unchecked and may be null.
		String strUserIndex = request.getParameter("UserIndex");
		int nUserDetailMainCode=0;

		WFXmlResponse UserDetailXmlResponse = new WFXmlResponse("");

        // The server address, port, debug value, engine name and session id all come from the
        // WFSession, so the bean must already have been set up with these values.
        String strUserDetailOutputXml
			= WFUser.WMGetUserDetail(wfsession.getJtsIp(),
					(wfsession.getJtsPort()),
					wfsession.getDebugValue(), 
					wfsession.getEngineName(),
					wfsession.getSessionId(),
					strUserIndex );

		UserDetailXmlResponse.setXmlString(strUserDetailOutputXml);

		// A MainCode that is not an integer raises NumberFormatException, which the outer catch
		// sends to the error page.
		nUserDetailMainCode = Integer.parseInt(UserDetailXmlResponse.getVal("MainCode"));

		// Only zero, negative values and 18 are accepted. For example, a MainCode of 5 throws a
		// WFException carrying the reply's error fields and the label "Get User Details", while 0
		// or 18 lets the page continue.
		if(!(nUserDetailMainCode <= 0) && !(nUserDetailMainCode == 18))
		{
			throw new WFException( 
				UserDetailXmlResponse.getVal("MainCode"),
				UserDetailXmlResponse.getVal("SubErrorCode"), 
				UserDetailXmlResponse.getVal("TypeOfError"), 
				UserDetailXmlResponse.getVal("Subject"),
				UserDetailXmlResponse.getVal("Description"), 
				"Get User Details");
		}

      out.write("\r\n");
      out.write("\r\n\r\n");


		// Paging and filter parameters for the queue list, normalised below before the call.
		String strQueueProcessDefId		= request.getParameter("QueueProcessDefId");
		String strQueueSortOrder		= request.getParameter("QueueSortOrder");
		String strQueueOrderBy			= request.getParameter("QueueOrderBy");
		String strQueueDataFlag			= request.getParameter("QueueDataFlag");
		String strQueueType				= request.getParameter("QueueType");
		String strQueueBatchOption		= request.getParameter("QueueBatchOption");
		String strQueueListCallFlag		= request.getParameter("QueueListCallFlag");
		String strQueueBatchSize		= request.getParameter("BatchSize");
		String strQueueLastValue		= request.getParameter("QueueLastValue");
		String strQueueLastId			= request.getParameter("QueueLastId");
    	String strQueueAssociation		= request.getParameter("QueueAssociation");
		String strQueueUserId			= request.getParameter("QueueUserIndex");
		String strQueueActivityId		= request.getParameter("QueueActivityId");
		String strQueuePrefix			= request.getParameter("QueuePrefix");

		boolean isAscending=false;
		String strQueuePrevOrNext = "A";

		int nQueueMainCode=0;

		// For the activity and process definition ids, null, empty, "null" (in any case) and "-1"
		// all mean "no filter" and become null.
		if(strQueueActivityId == null || strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase("") || strQueueActivityId.equalsIgnoreCase("-1"))
			strQueueActivityId= null;

		// An empty batch size falls back to the user's preference value. An explicit "N" sends
		// null instead of a size.
		if(strQueueBatchSize == null || strQueueBatchSize.equalsIgnoreCase("null") || strQueueBatchSize.equalsIgnoreCase(""))
			strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
		else if(strQueueBatchSize.equalsIgnoreCase("N"))
			strQueueBatchSize = null;

		if(strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase("") || strQueueProcessDefId.equalsIgnoreCase("-1"))
			strQueueProcessDefId = null;

		if(strQueueUserId == null || strQueueUserId.equalsIgnoreCase("null") || strQueueUserId.equalsIgnoreCase("") )
			strQueueUserId = null;

		// Defaults when absent: sort order "A", order-by code "2", data flag "N", association "0",
		// list call flag "Y".
		if(strQueueSortOrder == null || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase("") )
			strQueueSortOrder = "A";

		if(strQueueOrderBy == null || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase("") )
			strQueueOrderBy = "2";

		if(strQueueDataFlag == null || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase("") )
			strQueueDataFlag = "N";

		if(strQueueAssociation == null || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase("") )
			strQueueAssociation="0";

		if(strQueueType == null || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase("") )
			strQueueType = null;

		if(strQueueListCallFlag == null || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase("") )
			strQueueListCallFlag = "Y";

		if(strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase("") )
			strQueueLastValue = null;

		if(strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equalsIgnoreCase("") )
			strQueueLastId = null; 

		// The inner if takes the first else and the outer if takes the last. For a batch option
		// such as "P", the direction is the reverse of the sort order, so "A" gives "D". For a
		// missing, empty, "null" or "N" option, the direction equals the sort order.
		if(strQueueBatchOption != null && !strQueueBatchOption.equals("") && !strQueueBatchOption.equals("null") && !strQueueBatchOption.equals("N"))
			if(strQueueSortOrder.equals("A"))
				strQueuePrevOrNext = "D";
			else
				strQueuePrevOrNext = "A";
		else
			strQueuePrevOrNext = strQueueSortOrder;

		// When the list call is skipped, this reply stays built on an empty XML string, and the
		// counts and the list below are read from it.
		WFXmlResponse xmlresponse = new WFXmlResponse("");

		// The flag is compared case-insensitively, so "y" also triggers the call. The fourth
		// filter argument is always passed as null here.
		if(strQueueListCallFlag.equalsIgnoreCase("Y")) {

			String strOutputXml
				= WFQueue.WMGetQueueList(wfsession.getJtsIp(),
					(wfsession.getJtsPort()),
					wfsession.getDebugValue(), 
					wfsession.getEngineName(),
					wfsession.getSessionId(),
					strQueueProcessDefId,
					strQueueAssociation,
					strQueueActivityId,
					null,
					strQueuePrevOrNext,
					strQueueOrderBy,
					strQueueLastValue,
					strQueueLastId,
					strQueueBatchSize,
					strQueueDataFlag,
					strQueueType,
					strQueueUserId,
					strQueuePrefix);

			xmlresponse.setXmlString(strOutputXml);

			// Uses the same MainCode rule as the user detail call, labelled "Queue List".
			nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));

			if(!(nQueueMainCode <= 0) && !(nQueueMainCode == 18))
			{
				throw new WFException( 
					xmlresponse.getVal("MainCode"),
					xmlresponse.getVal("SubErrorCode"), 
					xmlresponse.getVal("TypeOfError"), 
					xmlresponse.getVal("Subject"),
					xmlresponse.getVal("Description"), 
					"Queue List");
			}
		}

		// The counts are compared as strings, not numbers. For example, "10" against "25" differ,
		// which signals that more queues remain.
		String strQueueTotalCount = xmlresponse.getVal("TotalCount");
		String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount"); 

		boolean boolNextQueueBatch=false,boolPrevQueueBatch=false;

		// Replacing null with "" lets the equals tests below run without a null check.
		if(strQueueBatchOption == null)			// for first call, it is null
			strQueueBatchOption = "";

		// Option "N" always enables the previous-batch flag, and "P" always enables the next-batch
		// flag. The opposite flag is set only when the retrieved count differs from the total. On
		// the first call, with a total of "25" and "10" retrieved, only the next flag becomes
		// true.
		if (strQueueBatchOption.equals("N"))
		{
			boolPrevQueueBatch = true;
			if (!(strQueueRetrievedCount.equals(strQueueTotalCount)))
				boolNextQueueBatch = true;
		}
		else if (strQueueBatchOption.equals("P"))
		{
			boolNextQueueBatch = true;
			if (!(strQueueRetrievedCount.equals(strQueueTotalCount)))
				boolPrevQueueBatch = true;
		}
		else
		{
			if (!(strQueueRetrievedCount.equals(strQueueTotalCount)))
				boolNextQueueBatch = true;
		}

		// Only batch option "P" turns this false. It decides the direction in which the queue list
		// is walked when rows are written.
		boolean isQueueAscending=true;

		if(strQueueBatchOption != null)
			if(strQueueBatchOption.equals("P"))
				isQueueAscending = false;

		// Maps the numeric order-by code to a field name, for example "5" to "NoofWorkitems". Any
		// code not listed keeps "Name".
		String strQueueOrderByFld="Name";

		if(strQueueOrderBy.equals("2"))
			strQueueOrderByFld = "Name";
		else if(strQueueOrderBy.equals("3"))
			strQueueOrderByFld = "Type";
		else if(strQueueOrderBy.equals("5"))
			strQueueOrderByFld = "NoofWorkitems";
		else if(strQueueOrderBy.equals("8"))
			strQueueOrderByFld = "NoOfDelayedWorkitems";
		else if(strQueueOrderBy.equals("6"))
			strQueueOrderByFld = "NoOfActiveUsers";
		else if(strQueueOrderBy.equals("7"))
			strQueueOrderByFld = "NoOfLoggedInActiveUsers";

		// Builds a list over the QueueInfo entries inside QueueList; it is empty when the reply
		// has none.
		WFXmlList queueList = xmlresponse.createList("QueueList","QueueInfo");

		// Ascending unless the direction computed above is "D".
		isAscending = true;

		if(strQueuePrevOrNext.equals("D"))
			isAscending = false;

		int pos = 0;

      // The dir attribute and every "/…/" asset path are taken from the bundle, so right-to-left
      // locales and locale-specific folders need no code change.
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_USER_DETAILS"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n\r\n<script>\r\nvar allWindows = new Array();\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/User_Profile.htm\");\r\n}\r\n</script>\r\n\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload='closeWindows();return false;'>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td height=\"52\" width=\"90%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"\r\n    alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"2\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("USER_PROFILE"));
      out.write("</td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"5%\"></td>\r\n    <td width=\"25%\" class=\"ewlabel1\">");
      out.print(genRSB.getString("USER_ID"));
      // Each user field is encoded on the server, then decoded in the browser by decode_utf8 and
      // shortened by getShortName to 30 characters before being written.
      out.write("</td>\r\n    <td width=\"70%\" class=\"ewlabel3\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(UserDetailXmlResponse.getVal("Name")));
      out.write("'),30));</script></td>\r\n  </tr>\r\n \r\n  <tr>\r\n    <td width=\"5%\"></td>\r\n    <td class=\"EWLabel1\" width=\"25%\">");
      out.print(genRSB.getString("USER_FIRST_NAME"));
      out.write("</td>\r\n    <td width=\"70%\" class=\"ewlabel3\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(UserDetailXmlResponse.getVal("PersonalName")));
      out.write("'),30));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"5%\"></td>\r\n    <td class=\"EWLabel1\" width=\"25%\">");
      out.print(genRSB.getString("USER_LAST_NAME"));
      out.write("</td>\r\n    <td width=\"70%\" class=\"ewlabel3\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(UserDetailXmlResponse.getVal("FamilyName")));
      out.write("'),30));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"5%\"></td>\r\n    <td class=\"EWLabel1\" borderColor=\"#fef9e2\" width=\"25%\"><p align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("USER_EMAIL_ADDRESS"));
      out.write("</td>\r\n    <td width=\"70%\" class=\"ewlabel3\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(UserDetailXmlResponse.getVal("email")));
      out.write("'),30));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"5%\"></td>\r\n    <td class=\"EWLabel3\" borderColor=\"#fef9e2\" width=\"25%\"><p align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("ASSIGNED_QUEUE_LIST"));
      out.write("</td>\r\n\t<td></td>\r\n   </tr>\r\n  <tr><td colspan=\"3\"><div align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n        <center>\r\n        <table border=\"0\" cellspacing=\"1\" width=\"90%\">\r\n\t\t<tr>\r\n            <td width=\"50%\" class=\"EWSubHeadertext\">");
      out.print(genRSB.getString("QUEUE_NAME"));
      out.write("</td>\r\n\t\t\t<td width=\"50%\" class=\"EWSubHeadertext\">");
      out.print(genRSB.getString("QUEUE_ASSIGNMENT"));
      out.write("</td>\r\n\t\t</tr>\r\n");
// The list is reset for the chosen direction and, after each row, advanced with skip in that same
// direction. Both calls must use the same flag, or rows would be missed or repeated.
queueList.reInitialize(isQueueAscending);
while(queueList.hasMoreElements(true)) { 
							String strQueueName = WFUtility.encode(queueList.getVal("Name"));
							// An empty assignment shows the PERMANENT label. Otherwise, the text
							// before the first space is treated as a date, formatted by
							// reverseDate, and prefixed with the TILL label, so the value needs a
							// space after its date part.
							String strQueueAssignment = queueList.getVal("AssignmentInfo");
							if(strQueueAssignment == null || strQueueAssignment.equalsIgnoreCase(""))
								strQueueAssignment = genRSB.getString("PERMANENT");
							else{
								strQueueAssignment = WFUtility.reverseDate(strQueueAssignment.substring(0,strQueueAssignment.indexOf(' ')),genRSB);
								strQueueAssignment = genRSB.getString("TILL") + "  " + strQueueAssignment;
							}

      // Queue names are shortened to 20 characters, against 30 for the user fields above.
      out.write("\r\n  <tr>\r\n    <td class=\"EWTableContentsText\"> <script>document.write(getShortName(decode_utf8('");
      out.print(strQueueName);
      out.write("'),20));</script></td>\r\n\t<td class=\"EWTableContentsText\">");
      out.print(strQueueAssignment);
      out.write("</td>\r\n  </tr>\r\n");
 // Counts the rows written.
 pos++;
		queueList.skip(isQueueAscending);} 
      out.write("\r\n</table>\r\n</center></div>\r\n</td></tr>\r\n</table>\r\n<div align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><center>\r\n\r\n<table border=\"0\" width=\"10%\">\r\n  <tr>\r\n    <td width=\"100%\">&nbsp; </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // The Close button simply closes the browser window holding this page.
      out.write("\" onclick = window.close() name=\"B1\"\r\n    class=\"EWButton\"></td>\r\n  </tr>\r\n</table>\r\n</center></div>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Buffered output not yet sent is discarded, so the error page is not appended to a
      // half-written profile. handlePageException then forwards to the error page given when the
      // page context was created.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released whether the page finished normally or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
