/*
 * Renders the lower frame of an add-audit dialog. It makes sure a WFSession bean exists in the
 * HTTP session and loads that session's locale bundles on first use. It then cleans up the paging
 * parameters and fetches one batch of activities through WFProcess.WMGetActivityList. From the
 * result it writes a select list of activities that skips entries already present in AuditList,
 * adds previous/next batch options, an auditor picker and an audit-percentage list. A hidden
 * dataForm posts the paging and audit state back to addaudit_bottom.jsp. compare filters the rows,
 * escapeJs guards request values placed in script string literals, and escapeHtml guards values
 * placed in hidden-field attributes.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * _jspService runs once per request and builds the whole response; the other members exist only to
 * serve it.
 */
public class addaudit_0005fbottom extends HttpJspBase {

	/*** check if Activity is already selected ***/
	public boolean compare(String strList, String strActivityId,ResourceBundle rsb)
	{
		// StringTokenizer treats every character of SEPERATOR1 as a delimiter, and a null strList
		// throws NullPointerException, which reaches the page's catch-all. For example, if
		// SEPERATOR1 were ",", the list "a,B" and the id "b" would return true, because tokens are
		// compared ignoring case.
		StringTokenizer st = new StringTokenizer(strList, rsb.getString("SEPERATOR1"));
		String tempId;
		
		while( st.hasMoreTokens() )
		{
			tempId = st.nextToken();
			if( tempId.equalsIgnoreCase(strActivityId) )
				return true;
		}
		
		return false;
	}

	private static String escapeJs(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
			{
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					sb.append('0');
				sb.append(hex);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-significant characters with entities so a value cannot break out of a
	 * quoted attribute. For example, a"b<c becomes a&quot;b&lt;c. A null input returns null and
	 * prints as "null".
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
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
     * Static flag checked twice around the lock at 104-108, so _jspx_init runs before the flag is
     * set and is normally skipped afterwards.
     */
    static private boolean jspInited = false;
    public final void _jspx_init()
        throws JspException
    {
    }

    public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response )
        throws java.io.IOException, javax.servlet.ServletException
    {

        javax.servlet.jsp.JspFactory jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
        javax.servlet.jsp.JspWriter out = null;
        Object page = this;
        String value = null;

	    try {
            if( !jspInited ) {
                synchronized( this ) {
                    if( !jspInited ) {
                        _jspx_init();
                        jspInited = true;
                    }
                }
            }

			jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

			// initial setting
			response.setContentType("text/html;charset=ISO-8859-1");
			// Sets the error page to /general/errorpage.jsp, requests a session, uses an
			// 8192-character buffer and enables auto-flush. handlePageException in the catch block
			// relies on this error page.
			pageContext = jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
		
			// get session
			WFSession wfsession = null;
			boolean wfsession_flag = false;
			// Locking the session means two concurrent requests from one browser cannot both find
			// the bean missing and each store a different WFSession.
			synchronized( session )
			{
				// The bean is shared across all requests of the session; it keeps the bundles, the
				// server connection details and the preferences used below.
				wfsession = (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) 
				{
					wfsession_flag = true;
					try {
						wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate( (java.lang.ClassLoader)this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
					}
					catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);       
				}
			}
            out.write("\r\n");

			// store user name attribute in session
			request.getSession().setAttribute("UserName","UserName");
			
			// take real Path
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if ( !strApplicationPath.endsWith(File.separator) )
			{
				strApplicationPath = strApplicationPath + File.separator;
			}
			
			// take RSB
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
			if (genRSB == null ) 
			{				

				// get user locale
				String strLocale = "";
				strLocale = request.getParameter("Locale");
				// The Locale parameter takes priority; if it is missing, empty or the literal
				// "null", the browser's Accept-Language header is used instead.
				if ( (strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null")) )
					strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";

				// convert to Standard(ISO) Locale
				Locale userLocale = null;
				{
					// Only the first comma-separated entry is used, and a hyphen splits it into
					// language and country: "en-US,en;q=0.9" gives Locale("en","US"). An empty
					// string gives Locale("",""), and lookup falls back to the base bundle.
					StringTokenizer st = new StringTokenizer(strLocale, ",");
					if (st.hasMoreTokens())
						strLocale = st.nextToken();
					int i = strLocale.indexOf("-");
					if (i == -1) {
						userLocale = new Locale(strLocale, "");
					}
					else {
						userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
					}
				}

				// load resource bundles for the locale
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
				wfsession.setRSB( genRSB1 );
				
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB( errRSB1 );

				// resource bundles and encoding
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}

			// set encoding //
			String strEncoding = genRSB.getString("Encoding");	
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
			// The three no-cache headers make the browser fetch the activity list again rather
			// than show a stored copy.
			response.setHeader("Cache-Control", "no-store");   
			response.setHeader("Pragma", "no-cache");   
			response.setDateHeader("Expires", 0);

			out.write("\r\n<script>\r\n	var ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n\r\n");

			//get ActivityList Parameters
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
			String strUserId =request.getParameter("ActivityUserId");
			String strDataFlag = request.getParameter("ActivityDataFlag");														
			String strActivityLastProcessId = request.getParameter( "ActivityLastProcessDefId" );
			
			String strActivityPrevOrNext = "A";
			int nActivityMainCode = 0;
			
			// Hidden fields echo missing values as the text "null", so null, "null" and "" are all
			// folded to a real null before the API call.
			if(strActivityLastProcessId == null || strActivityLastProcessId.equalsIgnoreCase("null") || strActivityLastProcessId.equalsIgnoreCase("")) strActivityLastProcessId = null;

			if(strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("")) strQueueId = null;
			if(strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase("")) strUserId = null;
			if(strActivityType == null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase("")) strActivityType = null;

			// A missing batch size falls back to the user's preference value; the explicit value
			// "N" becomes null.
			if(strActivityBatchSize == null || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase(""))
				strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
			else if(strActivityBatchSize.equalsIgnoreCase("N")) strActivityBatchSize = null;
			if(strActivityProcessDefId != null && strActivityProcessDefId.equalsIgnoreCase("null")) strActivityProcessDefId = null;
			if(strActivityProcessDefName != null && strActivityProcessDefName.equalsIgnoreCase("null")) strActivityProcessDefName = null;
			
			// Default order is ascending ("A") by order-by code "2", which maps to Name at 318.
			if(strActivitySortOrder == null) strActivitySortOrder = "A";
			if(strActivityOrderBy == null) strActivityOrderBy = "2";
			
			if(strActivityBatchOption != null && strActivityBatchOption.equalsIgnoreCase("null")) strActivityBatchOption = null;
			if(strActivityLastValue != null && strActivityLastValue.equalsIgnoreCase("null")) strActivityLastValue = null;
			if(strActivityLastId != null && strActivityLastId.equalsIgnoreCase("null")) strActivityLastId = null;
			if(strActivityBatchSize != null && strActivityBatchSize.equalsIgnoreCase("N"))
			{
				strActivityLastValue = null;
				strActivityLastId = null;
			}
						
			// Only an explicit value other than null, "null" or "Y" skips the API call; the list
			// is then built from an empty response string.
			if(strActivityListCallFlag == null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y")) strActivityListCallFlag = "Y";
			
			// With no batch option, or option "N", the fetch direction is the sort order. With any
			// other option, such as "P", the direction is reversed: sort "A" fetches "D". This
			// lets a previous batch be read backwards from the cursor.
			if(strActivityBatchOption == null || strActivityBatchOption.equals("") || strActivityBatchOption.equals("N")) strActivityPrevOrNext = strActivitySortOrder;
			else strActivityPrevOrNext = (strActivitySortOrder.equals("A"))?"D":"A";
			
			String strActivityInfoOutputXml = "";
			WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");

			if(strActivityListCallFlag.equalsIgnoreCase("Y"))
			{
				//***Calling API to get Activity List			
				strActivityInfoOutputXml = WFProcess.WMGetActivityList( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(), strActivityProcessDefId, strActivityType, strActivityPrevOrNext, strActivityOrderBy, strActivityLastValue, strActivityLastId, strActivityLastProcessId, strActivityBatchSize, strQueueId,strUserId, strDataFlag, strActivityProcessDefName );
				ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
				
				// A MainCode that parseInt cannot read throws NumberFormatException, which lands
				// in the catch-all. Positive codes other than 18 raise a WFException carrying the
				// response's error fields. Zero, negative codes and 18 let the page continue.
				nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
				if( (nActivityMainCode > 0) && (nActivityMainCode != 18) )
					throw new WFException( ActivityInfoXmlResponse.getVal("MainCode"), ActivityInfoXmlResponse.getVal("SubErrorCode"), ActivityInfoXmlResponse.getVal("TypeOfError"), ActivityInfoXmlResponse.getVal("Subject"), ActivityInfoXmlResponse.getVal("Description"), "activitylist_process.process");
			}

			String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");			
			String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");			

			//***Determine Buttons required
			boolean boolNextActivityBatch = false;
			boolean boolPrevActivityBatch = false;
						
			if( (strActivityBatchOption!=null) && (!strActivityBatchOption.equals("")) )
			{
				if( strActivityBatchOption.equals("N") )
				{
					boolPrevActivityBatch = true;
					if( !strActivityRetrievedCount.equals(strActivityTotalCount) )
						boolNextActivityBatch = true;
				}
				else if( strActivityBatchOption.equals("P") )
				{
					boolNextActivityBatch = true;
					if( !strActivityRetrievedCount.equals(strActivityTotalCount) )
						boolPrevActivityBatch = true;
				}
			}
			else
			{
				if( (!strActivityRetrievedCount.equals(strActivityTotalCount)))
					boolNextActivityBatch = true;
			}
			
			// An empty retrieved count clears both buttons, whatever the batch option set above.
			if( (strActivityRetrievedCount==null) || (strActivityRetrievedCount.equals("")) )
			{
				boolNextActivityBatch = false;
				boolPrevActivityBatch = false;
			}
			  
			//Setting list order		
			boolean isActivityAscending = true;
			// For option "P" the list is walked from its other end, matching the reversed fetch
			// direction chosen at 260 so rows come out in the requested order.
			if( (strActivityBatchOption!=null) && (strActivityBatchOption.equals("P"))) isActivityAscending = false;
			
			// The order-by code picks which field supplies the start and last cursor values: "3"
			// gives NoOfWorkitems, "4" NoOfDelayedWorkitems and "5" ProcessName. Any unknown code
			// keeps Name.
			strActivityOrderBy = (strActivityOrderBy!=null)?strActivityOrderBy:"2";
			String strActivityOrderByFld = "Name";
			
			if( strActivityOrderBy.equals("2") )
				strActivityOrderByFld = "Name";
			if( strActivityOrderBy.equals("3") )
				strActivityOrderByFld = "NoOfWorkitems";
			if( strActivityOrderBy.equals("4") )
				strActivityOrderByFld = "NoOfDelayedWorkitems";
			if( strActivityOrderBy.equals("5") )
				strActivityOrderByFld = "ProcessName";
			
			// Builds an iterable view over the ActivityInfo entries nested under ActivityList in
			// the response.
			WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");

            out.write("\r\n\r\n");
            out.write("\r\n\r\n");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<title>");
            out.print(genRSB.getString("TITLE_USER_VIEW"));
            out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user_setaudit.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/userlist.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\nvar StartActivityValue = \"\";\r\nvar StartActivityId = \"\";\r\nvar LastActivityValue = \"\";\r\nvar LastActivityId = \"\";\r\nvar dataFrm ;\r\nvar flag=true;\r\n\r\n");
			
				// The last value is passed through WFUtility.encode before output, and the
				// reassigned encoded form is also what the hidden ActivityLastValue field posts
				// back at 476. The client decodes it with decode_utf8.
				if(strActivityLastValue!=null)
					strActivityLastValue = WFUtility.encode(strActivityLastValue);
			
            out.write("\r\n\r\nvar CurrentActivityValue=decode_utf8(\"");
            out.print(escapeJs(strActivityLastValue));
            out.write("\");\r\nvar CurrentActivityId=\"");
            out.print(escapeJs(strActivityLastId));
            out.write("\";\r\nvar CurrentActivityBatchOption=\"");
            out.print(escapeJs(strActivityBatchOption));
            out.write("\";\r\nvar UserQueueId = '");
            // A missing parameter prints as "null" inside the quotes, which is why init() compares
            // the trimmed value with 'null'.
            out.print(escapeJs(request.getParameter("UserQueueId")));
            out.write("';\r\nvar ActivityUserId = '");
            out.print(escapeJs(request.getParameter("ActivityUserId")));
            out.write("';\r\nvar ActivityProcessDefId = '");
            out.print(escapeJs(request.getParameter("ActivityProcessDefId")));
            out.write("';\r\nvar Option = '");
            out.print(escapeJs(request.getParameter("Option")));
            out.write("' ;\r\n\r\nfunction init()\r\n{\r\n	dataFrm = document.forms[\"dataForm\"];\r\n	var thisFrm = window.document.forms[\"textForm\"];\r\n\r\n\ttempUserName = decode_utf8('");
            // The name is encoded first and then escaped for JavaScript, so decode_utf8 on the
            // client gets back the encoded text.
            out.print(escapeJs(WFUtility.encode(request.getParameter("AuditorUserName"))));
            out.write("');\r\n	if(tempUserName == null || Trim(tempUserName) == 'null')\r\n		thisFrm.USERNAME.value = '';\r\n	else\r\n		thisFrm.USERNAME.value = tempUserName;\r\n\r\n	tempUserId = '");
            out.print(escapeJs(request.getParameter("AuditorUserIndex")));
            out.write("'\r\n	if(tempUserId == null || Trim(tempUserId) == 'null')\r\n		thisFrm.USERID.value = '';\r\n	else\r\n		thisFrm.USERID.value = tempUserId;\r\n\r\n	thisFrm.ActivityList.selectedIndex = 0;\r\n	thisFrm.ActivityList.focus();\r\n\r\n}	\r\n</script>\r\n\r\n<body onload=\"init();\" topmargin=\"0\" leftmargin=\"0\" onunload=\"Refresh();closeWindows();return false;\">\r\n<form name=\"textForm\">\r\n	<table border=\"0\" width=\"90%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n	  <tr>\r\n		<td width=\"20%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWLabel1\">");
            out.print(genRSB.getString("WORKSTEP"));
            out.write("</td>\r\n		<td><select name=\"ActivityList\" size=\"1\" onchange=\"changeActivity();return false;\">\r\n			<option value=\"-1\">");
            out.print(genRSB.getString("SELECT_SOME_WORKSTEP"));
            out.write("</option>\r\n			");
			// The option values P and N match the batch-option codes tested above, so choosing one
			// starts the matching paging step.
			if(boolPrevActivityBatch)
			{
				
            out.write("\r\n				<option value=P>");
            out.print(genRSB.getString("PREVIOUS_BATCH"));
            out.write("</option>\r\n			");
			}
            out.write("\r\n\r\n		  ");

			String strActivityName = "";
			int pos = 0;
			String strStartActivityValue = "";
			String strStartActivityId = "";
			String strLastActivityValue = "";
			String strLastActivityId = "";
			boolean flag = false;
			
			// The first row's order-by value and ID become the start cursor. Every row overwrites
			// the last cursor, so after the loop it holds the final row. Rows hidden by compare
			// still move both cursors.
			activityList.reInitialize(isActivityAscending);
			while (activityList.hasMoreElements(isActivityAscending))
			{
				if(pos==0)
				{
					strStartActivityValue=WFUtility.encode(activityList.getVal(strActivityOrderByFld));
					strStartActivityId=activityList.getVal("ID");
				}
				pos++;
								
				strActivityName=WFUtility.encode(activityList.getVal("Name"));
				
				// The key is the row ID, then SEPERATOR2, then the request's ActivityProcessDefId.
				// A row is hidden when that key already appears in AuditList, so each activity can
				// be added for audit only once per process definition.
				flag = compare(request.getParameter("AuditList"), activityList.getVal("ID")+genRSB.getString("SEPERATOR2")+request.getParameter("ActivityProcessDefId"), genRSB);
				
				if(!flag)
				{
	
            out.write("\r\n					<option value=");
            out.print(activityList.getVal("ID"));
            out.write(">\r\n					<script>document.write(getShortComboName(decode_utf8('");
            // The name is written encoded, then decoded and cut to 15 characters by client script
            // as the option text is built.
            out.print(strActivityName);
            out.write("'),15));</script>\r\n					</option>\r\n	  ");

				}
				strLastActivityValue=WFUtility.encode(activityList.getVal(strActivityOrderByFld));
				strLastActivityId=activityList.getVal("ID");
				// Advances in the same direction used by reInitialize and hasMoreElements; without
				// this call the loop would never end.
				activityList.skip(isActivityAscending);
			}
			if(boolNextActivityBatch)
			{
				
            out.write("\r\n				<option value=N>");
            out.print(genRSB.getString("NEXT_BATCH"));
            out.write("</option>\r\n			");

			}
			
            out.write("\r\n		  </select></td>\r\n	  </tr>\r\n	  <tr>\r\n		<td width=\"20%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWLabel1\">");
            out.print(genRSB.getString("AUDITOR"));
            out.write("</td>\r\n		<td>\r\n			<input type=\"text\" name=\"USERNAME\" disabled value=\"\" size=\"18\" maxlength=\"255\">\r\n			<input type=hidden name=\"USERID\" size=5 value=\"\">&nbsp;&nbsp;\r\n			<input type=\"Button\" name=\"pickUser\"  class=\"EWButton\" onclick=\"showUserList('User');\" value=\"");
            out.print(genRSB.getString("THREE_DOTS"));
            out.write("\">\r\n			<Input Type= \"hidden\" name=\"USERIndex\" value=\"\"></td>\r\n		</td>\r\n	  <tr>\r\n		<td width=\"20%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWLabel1\">");
            out.print(genRSB.getString("AUDIT_PERCENTAGE"));
            // Audit percentages are offered from 10 to 100 in steps of 10, with the option value
            // holding the plain number.
            out.write("</td>\r\n		<td>\r\n			<select name=\"PerofAudit\" size=\"1\">\r\n			  <option value=\"10\">");
            out.print(genRSB.getString("TEN_PERCENT"));
            out.write("</option>\r\n			  <option value=\"20\">");
            out.print(genRSB.getString("TWENTY_PERCENT"));
            out.write("</option>\r\n			  <option value=\"30\">");
            out.print(genRSB.getString("THIRTY_PERCENT"));
            out.write("</option>\r\n			  <option value=\"40\">");
            out.print(genRSB.getString("FORTY_PERCENT"));
            out.write("</option>\r\n			  <option value=\"50\">");
            out.print(genRSB.getString("FIFTY_PERCENT"));
            out.write("</option>\r\n			  <option value=\"60\">");
            out.print(genRSB.getString("SIXTY_PERCENT"));
            out.write("</option>\r\n			  <option value=\"70\">");
            out.print(genRSB.getString("SEVENTY_PERCENT"));
            out.write("</option>\r\n			  <option value=\"80\">");
            out.print(genRSB.getString("EIGHTY_PERCENT"));
            out.write("</option>\r\n			  <option value=\"90\">");
            out.print(genRSB.getString("NINETY_PERCENT"));
            out.write("</option>\r\n			  <option value=\"100\">");
            out.print(genRSB.getString("HUNDRED_PERCENT"));
            out.write("</option>\r\n			  </select>\r\n		</td>\r\n	</table>\r\n<br>\r\n<br>\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n	<td width=\"50%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\">&nbsp;&nbsp;<input type=\"button\" value=\" ");
            out.print(genRSB.getString("BUTTON_ADD"));
            out.write(" \" name=\"B1\" class=\"EWButton\" onclick=\"setAudit();return false;\"></td>\r\n	<td width=\"50%\">&nbsp;&nbsp; <input type=\"button\" value=\" ");
            out.print(genRSB.getString("BUTTON_DONE"));
            // These cursor globals mark the first and last rows of the current batch, so the next
            // paging request can continue from either end.
            out.write(" \" name=\"B1\" class=\"EWButton\" onclick=\"window.parent.close();return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<script>\r\n	StartActivityValue=decode_utf8(\"");
            out.print(strStartActivityValue);
            out.write("\");\r\n	StartActivityId=\"");
            out.print(strStartActivityId);
            out.write("\";\r\n	LastActivityValue=decode_utf8(\"");
            out.print(strLastActivityValue);
            out.write("\");\r\n	LastActivityId=\"");
            out.print(strLastActivityId);
            // The form posts back to this page in the same frame, carrying the paging state and
            // the audit lists so the next request can rebuild the view.
            out.write("\";\r\n</script>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"addaudit_bottom.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
            out.print(escapeHtml(strActivityProcessDefId));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
            out.print(escapeHtml(strActivityBatchOption));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
            out.print(escapeHtml(strActivityLastValue));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
            out.print(escapeHtml(strActivityLastId));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
            out.print(escapeHtml(strActivityListCallFlag));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityUserId\" value=\"");
            out.print(escapeHtml(strUserId));
            out.write("\">\r\n<input type=\"hidden\" name=\"Position\" value=\"");
            out.print(escapeHtml(request.getParameter("Position")));
            out.write("\">\r\n<input type=\"hidden\" name=\"UserIndexList\" value=\"");
            out.print(escapeHtml(request.getParameter("UserIndexList")));
            out.write("\">\r\n<input type=\"hidden\" name=\"UserNameList\" value=\"");
            out.print(escapeHtml(request.getParameter("UserNameList")));
            out.write("\">\r\n<input type=\"hidden\" name=\"UsersLength\" value=\"");
            out.print(escapeHtml(request.getParameter("UsersLength")));
            out.write("\">\r\n<input type=\"hidden\" name=\"AuditList\" value=\"");
            out.print(escapeHtml(request.getParameter("AuditList")));
            out.write("\">\r\n<input type=\"hidden\" name=\"AuditUserIndex\" value=\"");
            out.print(escapeHtml(request.getParameter("ActivityUserId")));
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityUserId\" value=\"");
            out.print(escapeHtml(request.getParameter("ActivityUserId")));
            out.write("\">\r\n<input type=\"hidden\" name=\"AuditUserName\" value=\"");
            out.print(escapeHtml(request.getParameter("AuditUserName")));
            // These fields start empty and are filled by client script before the form is
            // submitted.
            out.write("\">\r\n<input type=\"hidden\" name=\"AuditorUserIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"AuditorUserName\" value=\"\">\r\n<input type=\"hidden\" name=\"AuditPercentage\" value=\"\">\r\n<input type=\"hidden\" name=\"Operation\" value=\"\">\r\n<input type=\"hidden\" name=\"List\" value=\"\">\r\n</form> \r\n</body>\r\n\r\n<script FOR=\"window\">\r\n	if(isIE)\r\n		window.document.forms[\"textForm\"].USERNAME.onkeydown=handler;\r\n</script>\r\n</html>");

			}catch (Throwable t) {
            // Clearing the buffer discards any partly written page, so the error page forwarded to
            // by handlePageException is not mixed with half a form.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and failure alike, returning the page context and its writer to the
            // factory.
            if( jspxFactory != null )
				jspxFactory.releasePageContext(pageContext);
        }
    }
}
