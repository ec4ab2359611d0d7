/*
 * Builds one HTML page that shows a group drop-down and a checkbox list of users, both fetched in
 * batches through WFUser calls and parsed from their XML replies. The single request method first
 * finds or creates a session-scoped WFSession and makes sure its two resource bundles are loaded;
 * every later step reads the response encoding and all labels from the general bundle. It then
 * normalises the user request parameters, calls WMGetUserList, and sets previous/next flags from
 * the counts in the reply. The same sequence then runs for groups with WFGetGroupList. The HTML is
 * written last, and a hidden form echoes the paging parameters so the next post to this page can
 * carry on from the recorded values and ids. Any throwable goes to the page context, which was
 * created with an error page path.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

/**
 * JSP servlet class whose only state between requests is the static init flag; each request's data
 * lives in locals of _jspService.
 */
public class userperf_0005fcompare_0005fcenter3 extends HttpJspBase {
  public userperf_0005fcompare_0005fcenter3( ) {
  }

  /**
   * Static, so it is shared by every instance. It is read and set by the double-checked block at
   * the start of each request, so _jspx_init runs once.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook, invoked once before the first request is served.
   */
  public final void _jspx_init() throws JspException {
  }

  /** Escapes a value for an HTML attribute; null stays null. */
  private static String escapeHtml(String value) {
    if (value == null) return null;
    // The buffer starts at the input length and grows as entities are added. For example, "a<b" (3
    // chars) becomes "a&lt;b" (6 chars).
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      // Ampersand is replaced as well, so text that already looks like an entity is shown
      // literally. The five cases cover the characters that can end a quoted attribute or open a
      // tag.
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

  /** Escapes a value for a quoted JavaScript string; null stays null. */
  private static String escapeJs(String value) {
    if (value == null) return null;
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


  /**
   * Runs in a fixed order. It sets up the context and session, resolves the bundles and encoding,
   * fetches and normalises the user data and then the group data, and only then writes the page,
   * since the HTML needs both lists and their paging flags. Any throwable is caught at the end, so
   * no checked exception escapes except those thrown while handling it.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked test: the unsynchronised read skips the lock once init has run, and the
      // second read inside the lock stops two first requests from both running init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This first content type is temporary; it is replaced once the bundle's Encoding value is
      // known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a session-backed context with an 8192-character, auto-flushing buffer. Output
      // still in the buffer can then be discarded in the catch block before the error page is
      // written.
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
    boolean __specialWfsession = false;
    // Locking on the session keeps two concurrent requests in the same session from each creating
    // and storing a separate WFSession.
    synchronized (session) {
      wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
      if (wfsession == null) {
        __specialWfsession = true;
        try {
          wfsession = (com.garlevel.wfmonitor.session.WFSession)java.beans.Beans.instantiate(
			this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
        }
        catch (ClassNotFoundException exc) {
          // Rethrown as the checked InstantiationException, which the outer Throwable catch hands
          // to the error page like any other failure.
          throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
        }
        // Stored in session scope, so later requests reuse this object together with the bundles
        // and connection values set on it.
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
      }
    }
        out.write("\r\n");
		request.getSession().setAttribute("UserName","UserName");
		

			/*NGInitWFMonitor.... start*/
				String strApplicationPath = pageContext.getServletContext().getRealPath("/");
				if(!strApplicationPath.endsWith(File.separator))
				{
					strApplicationPath +=File.separator;
				}
				ResourceBundle genRSB = wfsession.getRSB();
				ResourceBundle errRSB = wfsession.getErrRSB();
				String strLocale="";
				// Bundles are loaded only when the session has none, so the locale is fixed by the
				// first request in a session. Lookup order: the Locale parameter (empty or the
				// text "null" counts as absent), then the Accept-Language header, then the
				// request's own locale.
				if(genRSB== null)
				{
					// For handling application for multiple languages
					int i;
					strLocale = request.getParameter("Locale");
					strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):(strLocale);
					if(strLocale == null)
					{
						// Built as language-country. A locale with no country gives a value like
						// "en-"; the dash is still found, and the result is Locale("en", "").
						strLocale = request.getLocale().getLanguage() + "-" + request.getLocale().getCountry();
					}
					java.util.Locale userLocale = null;
					// Only the first comma-separated entry is kept. For a header of "fr-CA,fr,en"
					// the token is "fr-CA"; the dash at index 2 then splits it into Locale("fr",
					// "CA").
					StringTokenizer st = new StringTokenizer(strLocale,",");
					if(st.hasMoreTokens())
					{
						strLocale=st.nextToken();			
					}
					i = strLocale.indexOf("-");
					if(i == -1) 
					{ 
						userLocale = new Locale(strLocale,""); 
					} 
					else
					{    
						userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));   
					}
					// getBundle searches from the exact locale back to the base name. A locale
					// with no matching file therefore still loads the default pmgen properties.
					PropertyResourceBundle genRSB1 =(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
					wfsession.setRSB(genRSB1);
					PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
					wfsession.setErrRSB(errRSB1);
					// Re-read from the session so the locals hold exactly what the setters stored.
					genRSB = wfsession.getRSB();		
					errRSB = wfsession.getErrRSB();	
					// Called only when the bundles are first loaded in a session, with the same
					// Encoding key used for the response below.
					WFUtility.setEncoding(genRSB.getString("Encoding"));
			}
			
			// Read on every request from whichever general bundle the session holds, so the
			// encoding follows the session's locale.
			String strEncoding = genRSB.getString("Encoding");
			
			request.setCharacterEncoding(strEncoding);
			
			response.setContentType  ("text/html;charset="+strEncoding);
			response.setHeader("Cache-Control","no-store"); //HTTP 1.1
			response.setHeader("Pragma", "no-cache"); //HTTP 1.0
			response.setDateHeader ("Expires", 0); //prevents caching at the proxy server
										
			/*NGInitWFMonitor end*/
		
         out.write("\r\n<script>\r\n\tvar ENCODING='");
           // Exposes the encoding to the page's scripts as the global ENCODING.
           out.print(strEncoding);
         out.write("';\r\n</script>");
        out.write("\r\n");
        out.write("\r\n\r\n");
        out.write("\r\n");

//Action                  : User list
//webApplication	      : Performance monitor
//Description	          : This page displays user list
//End of Declaration.

	//Variable declaration
	int nUserMainCode=0;

	//Variable declaration end

	//Initialisation
	String strUserGroupId		= request.getParameter("UserGroupIndex");
	// Raw request values. The normalisation below maps absent values, the text "null" and often
	// the empty string to null or to defaults before they reach the server call.
	String strUserQueueId		= request.getParameter("UserQueueIndex");
	String strUserActivityIndex	= request.getParameter("UserActivityIndex");
	String strUserProcessDefId	= request.getParameter("UserProcessDefId");
	String strUserSortOrder		= request.getParameter("UserSortOrder");
	String strUserOrderBy		= request.getParameter("UserOrderBy");
	String strUserBatchOption	= request.getParameter("UserBatchOption");
	String strUserBatchSize		= request.getParameter("UserBatchSize");
	String strUserLastValue		= request.getParameter("UserLastValue");
	String strUserLastId		= request.getParameter("UserLastId");
	String strUserDataFlag		= request.getParameter("UserDataFlag");
	String strUserDateFrom		= request.getParameter("UserDateFrom");
	String strUserDateTo		= request.getParameter("UserDateTo");
	String strUserListCallFlag	= request.getParameter("UserListCallFlag");
	String strUserPref		    = request.getParameter("UserPref");	
	String strUserOption              = request.getParameter("UserOption");	
	String strUserPrevOrNext	= "A";
	String strUserStatus		= "U";

	// The option defaults to "1". It matters only when ordering by "3", where "1" selects Name and
	// "2" selects PersonalName as the paging field.
	if(strUserOption == null || strUserOption.equalsIgnoreCase("null") || strUserOption.equals("")){strUserOption = "1";}

	// With no usable size, the preference object's batch size is used. The value "N" in any case
	// sends null instead, so no size is passed to WMGetUserList.
	if(strUserBatchSize == null || strUserBatchSize.equalsIgnoreCase("null") || (strUserBatchSize.equals("")))
		strUserBatchSize	= (wfsession.getPrefObject()).getBatchSize();
	else if((strUserBatchSize.equalsIgnoreCase("N")))
		strUserBatchSize = null;
	
	// These filter checks treat "null" in any case, and the empty string, as absent. A null filter
	// is passed through to the server call unchanged.
	if((strUserQueueId != null) && (strUserQueueId.equalsIgnoreCase("null") || strUserQueueId.equals("")))
		strUserQueueId = null;

	if((strUserActivityIndex != null) && (strUserActivityIndex.equalsIgnoreCase("null") || strUserActivityIndex.equals("")))
		strUserActivityIndex = null;

	if((strUserGroupId != null) && (strUserGroupId.equalsIgnoreCase("null") || strUserGroupId.equals("")))
		strUserGroupId = null;

	if((strUserPref != null) && (strUserPref.equalsIgnoreCase("null")	|| strUserPref.equals("")))
		strUserPref = null;

	if((strUserProcessDefId != null) && (strUserProcessDefId.equalsIgnoreCase("null") || strUserProcessDefId.equals("")))
		 strUserProcessDefId = null;

	// Only a missing sort order defaults to "A"; an empty string is kept as it is.
	if(strUserSortOrder == null)
		strUserSortOrder = "A";;


	// Order code "3" is the default, which with the default option "1" makes Name the paging
	// field.
	if(strUserOrderBy == null)
		strUserOrderBy = "3";

	// Only the text "null" is cleared here. An empty batch option stays empty and is later treated
	// the same as no option.
	if((strUserBatchOption != null) && strUserBatchOption.equalsIgnoreCase("null"))
		strUserBatchOption = null;

	if((strUserLastValue != null) && strUserLastValue.equals(""))
		strUserLastValue = null;

	if((strUserLastValue != null) && strUserLastValue.equalsIgnoreCase("null"))
		strUserLastValue = null;

	// An empty last id is kept, unlike the last value, which is cleared for both "" and "null".
	if((strUserLastId != null) && strUserLastId.equalsIgnoreCase("null"))
		strUserLastId = null;

	// The call flag becomes "Y" when absent, "null" or "Y". Any other value, such as "N", is kept,
	// and the list call is then skipped.
	if(((strUserListCallFlag == null) || strUserListCallFlag.equalsIgnoreCase("null")) || strUserListCallFlag.equalsIgnoreCase("Y"))
		strUserListCallFlag = "Y";

	// The data flag defaults to "N". Only "Y" makes the missing dates below get generated.
	if((strUserDataFlag == null) || ((strUserDataFlag != null) && strUserDataFlag.equalsIgnoreCase("null")))
		strUserDataFlag = "N";

	if((strUserDateFrom == null) || ((strUserDateFrom != null) && strUserDateFrom.equalsIgnoreCase("null")))
	{
		if(strUserDataFlag.equals("Y"))
		{
			// Today's date string plus " 00:00:00", built with the colon character taken from the
			// bundle's COLON key.
			GregorianCalendar gc = new GregorianCalendar();
			strUserDateFrom = WFUtility.convertDateToString(gc);
			strUserDateFrom = strUserDateFrom + " 00" + genRSB.getString("COLON")+"00"+genRSB.getString("COLON")+"00";
		}
		else
			strUserDateFrom = null;
	}

	if((strUserDateTo == null) || ((strUserDateTo != null) && strUserDateTo.equalsIgnoreCase("null")))
	{
		if(strUserDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strUserDateTo = WFUtility.convertDateToString(gc);
			// The end date is today's date string passed through addDayToCalendar, then given the
			// same zero time suffix as the start date.
			strUserDateTo = WFUtility.addDayToCalendar(strUserDateTo);
			strUserDateTo = strUserDateTo + " 00" + genRSB.getString("COLON")+"00"+genRSB.getString("COLON")+"00";
		}
		else
			strUserDateTo = null;
	}

	//Initialisation end

	if((strUserBatchOption != null)	&& ((!strUserBatchOption.equals("")) && (!strUserBatchOption.equals("N"))))
	{
		// Any batch option other than empty or "N" (for example "P") sends the opposite direction:
		// sort "A" sends "D", and any other sort sends "A". A next batch or a first load sends the
		// sort order unchanged.
		strUserPrevOrNext = (strUserSortOrder.equals("A")) ? "D":"A";
	}
	else
	{
		strUserPrevOrNext = strUserSortOrder;
	}

	String strUserList = "";
	// Starts from an empty reply, so the counts and the list below are read from this object
	// whether or not the call is made.
	WFXmlResponse UserXmlResponse = new WFXmlResponse("");

	if(strUserListCallFlag.equalsIgnoreCase("Y"))
	{
		// Passes the session's connection values and every normalised filter; paging continues
		// from the last value and id supplied by the client.
		strUserList = WFUser.WMGetUserList( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strUserProcessDefId, strUserActivityIndex, strUserQueueId, strUserDataFlag, strUserDateFrom, strUserDateTo, strUserStatus, strUserPrevOrNext, strUserOrderBy, strUserLastValue, strUserLastId, strUserBatchSize, strUserGroupId,strUserPref,strUserOption);

		UserXmlResponse.setXmlString(strUserList);

		// A missing or non-numeric MainCode makes parseInt throw. That exception ends in the outer
		// catch and the error page.
		nUserMainCode = Integer.parseInt(UserXmlResponse.getVal("MainCode"));

		// Only positive codes other than 18 abort, raising a WFException built from the reply
		// fields and labelled "User list". Zero and negative codes continue to rendering.
		if ((nUserMainCode > 0 ) && (nUserMainCode != 18))
		 throw new WFException(UserXmlResponse.getVal("MainCode"), UserXmlResponse.getVal("SubErrorCode"),
						  UserXmlResponse.getVal("TypeOfError"), UserXmlResponse.getVal("Subject"),
						  UserXmlResponse.getVal("Description"), "User list");
	}

	// Both counts are compared below as strings, not as numbers.
	String strUserTotalCount 		= UserXmlResponse.getVal("TotalCount");
	String strUserRetrievedCount 	= UserXmlResponse.getVal("RetrievedCount");
	boolean boolNextUserBatch = false, boolPrevUserBatch = false;

	// After "N", previous is always on and next is on when fewer than the total were retrieved;
	// "P" is the mirror case. For example, total 25 and retrieved 10 after "N" enables both
	// buttons. An unknown option such as "X" leaves both off.
	if(strUserBatchOption != null && !strUserBatchOption.equals(""))
	{
		if(strUserBatchOption.equals("N"))
		{
			boolPrevUserBatch = true;
			if(!strUserRetrievedCount.equals(strUserTotalCount))
				boolNextUserBatch = true;
		}
		else if(strUserBatchOption.equals("P"))
		{
			boolNextUserBatch = true;
			if(!strUserRetrievedCount.equals(strUserTotalCount))
				boolPrevUserBatch = true;
		}
	}
	else
	{
		// first time loading the page
		if(!strUserRetrievedCount.equals(strUserTotalCount))
			boolNextUserBatch = true;
	}

	// A previous batch is walked backwards. This matches the reversed direction sent to the server
	// for that case, so the rows still display in the chosen sort order.
	boolean isUserAscending = true;
	if(strUserBatchOption != null && strUserBatchOption.equals("P"))
		isUserAscending = false;
	// The field whose value is recorded as the start and last value for paging. Order codes not
	// matched below keep Name, and "3" with an option other than "1" or "2" also stays Name.
	String strUserOrderByFld = "Name";
	if(strUserOrderBy.equals("2"))			strUserOrderByFld = "Name";
	else if(strUserOrderBy.equals("3") && strUserOption.equals("1"))			strUserOrderByFld = "Name";
	else if(strUserOrderBy.equals("3") && strUserOption.equals("2"))			strUserOrderByFld = "PersonalName";
	else if(strUserOrderBy.equals("4"))		strUserOrderByFld = "FamilyName";
	else if(strUserOrderBy.equals("5"))		strUserOrderByFld = "email";
	else if(strUserOrderBy.equals("6"))		strUserOrderByFld = "PersonalQueueStatus";
	else if(strUserOrderBy.equals("7"))		strUserOrderByFld = "SharedQueueStatus";
	else if(strUserOrderBy.equals("8"))		strUserOrderByFld = "WorkitemsProcessed";

	// main code 18: no records, so no batch navigation
	if(nUserMainCode==18)
	{
		// This override runs after the count checks, so it wins even when the counts differed.
		boolPrevUserBatch = false;
		boolNextUserBatch = false;
	}

	WFXmlList userList = UserXmlResponse.createList("userList", "UserInfo");
	
        out.write("\r\n");
        out.write("\r\n\r\n");

//Action                  : Process Group List
//webApplication	      : Performance monitor
//Description	          : This page displays Group list
//End of Declaration.

	//Initialisation

	String strGroupQueueId		= request.getParameter("GroupQueueIndex");
	// The group parameters are normalised separately from the user ones. The group call takes only
	// a queue filter besides paging, with no dates, option or group filter.
	String strGroupSortOrder	= request.getParameter("GroupSortOrder");
	String strGroupOrderBy		= request.getParameter("GroupOrderBy");
	String strGroupBatchOption	= request.getParameter("GroupBatchOption");
	String strGroupBatchSize	= request.getParameter("GroupBatchSize");
	String strGroupLastValue	= request.getParameter("GroupLastValue");
	String strGroupLastId		= request.getParameter("GroupLastId");
	String strGroupListCallFlag	= request.getParameter("GroupListCallFlag");

	//Initialisation end
	String strGroupPrevOrNext = "A";
	int nGroupMainCode = 0;

	// Same batch size rule as for users: preference size when empty, none when "N".
	if(strGroupBatchSize == null || strGroupBatchSize.equalsIgnoreCase("null")||strGroupBatchSize.equalsIgnoreCase(""))
		strGroupBatchSize	= (wfsession.getPrefObject()).getBatchSize();
	else if ((strGroupBatchSize.equalsIgnoreCase("N")))
		strGroupBatchSize = null;
	
	if(strGroupSortOrder == null)
		strGroupSortOrder = "A";

	// The group order code defaults to "2", the only code mapped to a field (GroupName) below.
	if(strGroupOrderBy == null)
		strGroupOrderBy = "2";

	if((strGroupBatchOption != null) && strGroupBatchOption.equalsIgnoreCase("null") )
		strGroupBatchOption = null;
	if((strGroupLastValue != null) && strGroupLastValue.equalsIgnoreCase("null") )
		strGroupLastValue = null;

	if((strGroupLastId != null) && strGroupLastId.equalsIgnoreCase("null")) 
		strGroupLastId = null;		

	// Same rule as the user call flag: absent, "null" or "Y" becomes "Y", and other values skip
	// the group call.
	if(((strGroupListCallFlag == null) || strGroupListCallFlag.equalsIgnoreCase("null")) || strGroupListCallFlag.equalsIgnoreCase("Y"))
		strGroupListCallFlag = "Y";

	if((strGroupQueueId != null) && (strGroupQueueId.equalsIgnoreCase("null") || strGroupQueueId.equalsIgnoreCase("")))
		strGroupQueueId = null;

	if((strGroupBatchOption != null) && ((!strGroupBatchOption.equals("")) && (!strGroupBatchOption.equals("N"))))
	{
		// As for users, a previous batch reverses the direction sent to the server.
		strGroupPrevOrNext = (strGroupSortOrder.equals("A")) ? "D":"A";
	}
	else
	{
		strGroupPrevOrNext = strGroupSortOrder;
	}

	String strGroupList = "";
	WFXmlResponse GroupXmlResponse = new WFXmlResponse("");

	if(strGroupListCallFlag.equalsIgnoreCase("Y"))
	{
		strGroupList = WFUser.WFGetGroupList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strGroupPrevOrNext, strGroupOrderBy, strGroupLastValue, strGroupLastId, strGroupBatchSize, strGroupQueueId );

		GroupXmlResponse.setXmlString(strGroupList);

		// A missing or non-numeric group MainCode throws here, after the user call has already
		// run.
		nGroupMainCode = Integer.parseInt(GroupXmlResponse.getVal("MainCode"));

		// Positive codes other than 18 abort with the label "Process Group list". A code of 18
		// only leaves the group list empty.
		if ((nGroupMainCode > 0) && (nGroupMainCode != 18))
			throw new WFException(GroupXmlResponse.getVal("MainCode"), GroupXmlResponse.getVal("SubErrorCode"),
								  GroupXmlResponse.getVal("TypeOfError"), GroupXmlResponse.getVal("Subject"),
								  GroupXmlResponse.getVal("Description"), "Process Group list");
	}

	String strGroupTotalCount 		= GroupXmlResponse.getVal("TotalCount");
	String strGroupRetrievedCount 	= GroupXmlResponse.getVal("RetrievedCount");
	boolean boolNextGroupBatch = false, boolPrevGroupBatch = false;

	// Same previous/next table as for users, using the group counts.
	if(strGroupBatchOption != null && !strGroupBatchOption.equals(""))
	{
		if(strGroupBatchOption.equals("N"))
		{
			boolPrevGroupBatch = true;
			if(!strGroupRetrievedCount.equals(strGroupTotalCount))
				boolNextGroupBatch = true;
		}
		else if(strGroupBatchOption.equals("P"))
		{
			boolNextGroupBatch = true;
			if(!strGroupRetrievedCount.equals(strGroupTotalCount))
				boolPrevGroupBatch = true;
		}
	}
	else
	{
		// first time loading the page
		if(!strGroupRetrievedCount.equals(strGroupTotalCount))
			boolNextGroupBatch = true;
	}

	// A previous group batch is iterated in reverse to match the reversed request.
	boolean isGroupAscending = true;
	if(strGroupBatchOption != null && strGroupBatchOption.equals("P"))
		isGroupAscending = false;
	// GroupName is the start and last paging field for every order code.
	String strGroupOrderByFld = "GroupName";
	if(strGroupOrderBy.equals("2"))			strGroupOrderByFld = "GroupName";
	

	WFXmlList GroupList = GroupXmlResponse.createList("GroupList", "GroupInfo");
	
        // The text direction and the style and script paths all come from the general bundle, so
        // they follow the session locale.
        out.write("\r\n<html dir=");
           out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n\r\n<head>\r\n<title></title>\r\n<link href=\"/omniflow/");
           out.print(genRSB.getString("Path"));
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
           out.print(strEncoding);
        out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
           out.print(genRSB.getString("Path"));
        // init() selects the Grouplist option whose value equals the raw UserGroupIndex parameter.
        // The value is JS-escaped because it sits inside a single-quoted script string.
        out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_usercomp.js\"></script>\r\n\r\n</head>\r\n<script>\r\nvar dataFrm ;\r\nvar StartUserValue = \"\";\r\nvar StartUserId = \"\";\r\nvar LastUserValue = \"\";\r\nvar LastUserId = \"\";\r\n\r\nvar StartGroupValue = \"\";\r\nvar StartGroupId = \"\";\r\nvar LastGroupValue = \"\";\r\nvar LastGroupId = \"\";\r\n\r\nvar allUserData = new Array();\r\nvar checkBoxCount = 0;\r\nvar addDataFlag = true; // checks whether data should de added on the unload of this page\r\n\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar thisFrm = document.forms[\"textForm\"];\r\n\tvar len = thisFrm.Grouplist.length;\r\n\tfor(i = 0;i<len;++i)\r\n\t{\r\n\t\tif(thisFrm.Grouplist.options[i].value == '");
         out.print(escapeJs(request.getParameter("UserGroupIndex")));
        // The body's load handler runs checkList before init. The unload handler sets the parent
        // window's winFlag to "false" and calls addList.
        out.write("')\r\n\t\t{\r\n\t\t\tthisFrm.Grouplist.options[i].selected = true;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n}\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"3\" onload=\"checkList();init();\" onunload='window.parent.winFlag = \"false\";addList();'>\r\n<form name='textForm'>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"1\" width=\"90%\" align=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\">\t \r\n\r\n");

// With code 18 (no users), only the group selector and a message are written. A hidden
// SelectAllCheckBox field keeps a field of that name on the form in both branches.
if(nUserMainCode==18)
{
	
        out.write("<input type=\"hidden\" name=\"SelectAllCheckBox\">\r\n\t<tr>\r\n\t<td valign=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\" width=\"12%\" class=\"EWLabel\">");
           out.print(genRSB.getString("GROUP_1"));
        out.write("</td>\r\n\t<td valign=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\" width=\"32%\" class=\"EWLabel1\">\r\n\t\t<select size=\"1\" name=\"Grouplist\" onchange=\"changeGroup2();return false;\">\r\n\t\t<option value=\"-1\">");
           out.print(genRSB.getString("ALL_GROUPS"));
        out.write("</option>\r\n\t\t");
 	
		// The previous and next batch entries are ordinary options with values P and N in the same
		// select as the real groups, so the change handler sees them like a group choice.
		if(boolPrevGroupBatch) { 
		
        out.write("\r\n\t\t\t<option value=P>");
           out.print(genRSB.getString("PREVIOUS_BATCH"));
        out.write("</option>\r\n\t\t");
 } 
		// Paging values start empty, and an empty group list leaves all four as "" in the script
		// below.
		int groupPos = 0; 
		
		String strStartGroupValue = "";
		String strStartGroupId = "";
		String strLastGroupValue = "";
		String strLastGroupId = "";
		
		// The walking direction comes from isGroupAscending, so for a previous batch the first row
		// visited is the far end of the reply.
		for(GroupList.reInitialize(isGroupAscending); GroupList.hasMoreElements(isGroupAscending); GroupList.skip(isGroupAscending)) { 
			
			// Only the first visited row sets the start value and id; the value is encoded for
			// decode_utf8 in the browser.
			if(groupPos == 0) 
			{
				strStartGroupValue = WFUtility.encode(GroupList.getVal(strGroupOrderByFld));
				strStartGroupId = GroupList.getVal("ID");
			}
			groupPos++;
			
          out.write("\r\n\r\n          <option value=\"");
           out.print(GroupList.getVal("ID"));
          out.write("\"><script>document.write(getShortComboName(decode_utf8('");
           // The group name is encoded here and decoded client-side before getShortComboName is
           // given a limit of 30.
           out.print(WFUtility.encode(GroupList.getVal("GroupName")));
          out.write("'),30));</script></option>\r\n\t\t");
 
				// Overwritten on every row, so after the loop these hold the last row visited.
				strLastGroupValue = WFUtility.encode(GroupList.getVal(strGroupOrderByFld));
				strLastGroupId = GroupList.getVal("ID");
			} 
			
			if(boolNextGroupBatch)
			{

               out.write("\r\n\t\t<option value=N>");
                  out.print(genRSB.getString("NEXT_BATCH"));
               out.write("</option>\r\n\t\t");
}  
			
        out.write("\r\n\r\n        </select>\r\n\r\n\t</td>\r\n\t<td>&nbsp;</td>\r\n\t</tr>\r\n\t  <tr>\r\n\t\t<td class=\"EWSubHeadertext\" align=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\" colspan=\"3\">&nbsp;</td>\r\n\t  </tr>\r\n\t<tr>\r\n\t<td colspan=3>&nbsp;</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td nowrap align=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\" valign=\"");
           out.print(genRSB.getString("MIDDLE"));
        out.write("\" class=\"EWMessage\" colspan=\"3\"><p align=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\"> &nbsp;");
           out.print(genRSB.getString("NO_USER_EXISTS1"));
        // Hands the group paging bounds to the page's scripts for the next batch request.
        out.write("</td>\r\n\t</tr>\r\n\t<script>\r\n\tStartGroupValue=decode_utf8(\"");
           out.print(strStartGroupValue);
        out.write("\");\r\n\tStartGroupId=\"");
           out.print(strStartGroupId);
        out.write("\";\r\n\tLastGroupValue=decode_utf8(\"");
           out.print(strLastGroupValue);
        out.write("\");\r\n\tLastGroupId=\"");
           out.print(strLastGroupId);
        out.write("\";\r\n\t</script>\r\n");
  
}
else
{
	
        // The normal branch adds the user batch arrows and the checkbox table to the same group
        // selector.
        out.write("\r\n\r\n<tr width='100%'>\r\n \t<td valign=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\" width=\"12%\" class=\"EWLabel\">");
           out.print(genRSB.getString("GROUP_1"));
        out.write("</td>\r\n\t<td valign=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\" width=\"32%\" class=\"EWLabel1\">\r\n\t\t<select size=\"1\" name=\"Grouplist\" onchange=\"changeGroup2();return false;\">\r\n\t\t<option value=\"-1\">");
           out.print(genRSB.getString("ALL_GROUPS"));
        out.write("</option>\r\n\t\t");
 	
		if(boolPrevGroupBatch) { 
		
        out.write("\r\n\t\t\t<option value=P>");
           out.print(genRSB.getString("PREVIOUS_BATCH"));
        out.write("</option>\r\n\t\t");
 } 
		int groupPos = 0; 
		
		String strStartGroupValue = "";
		String strStartGroupId = "";
		String strLastGroupValue = "";
		String strLastGroupId = "";
		
		for(GroupList.reInitialize(isGroupAscending); GroupList.hasMoreElements(isGroupAscending); GroupList.skip(isGroupAscending)) { 
			
			if(groupPos == 0) 
			{
				strStartGroupValue = WFUtility.encode(GroupList.getVal(strGroupOrderByFld));
				strStartGroupId = GroupList.getVal("ID");
			}
			groupPos++;
			
          out.write("\r\n\r\n          <option value=\"");
           out.print(GroupList.getVal("ID"));
          out.write("\"><script>document.write(getShortComboName(decode_utf8('");
           out.print(WFUtility.encode(GroupList.getVal("GroupName")));
          out.write("'),30));</script></option>\r\n\t\t");
 
				strLastGroupValue = WFUtility.encode(GroupList.getVal(strGroupOrderByFld));
				strLastGroupId = GroupList.getVal("ID");
			} 
			
			if(boolNextGroupBatch)
			{

               out.write("\r\n\t\t<option value=N>");
                  out.print(genRSB.getString("NEXT_BATCH"));
               out.write("</option>\r\n\t\t");
}  
			
        out.write("\r\n\r\n        </select>\r\n\r\n\t</td>\r\n    <td align='right'>\r\n\t");
 // An enabled arrow is a link that calls UserBatch with 'P' or 'N'. A disabled one is a plain
 // image with the same alt text from the bundle.
 if(boolPrevUserBatch) { 
	
        out.write("\r\n\t\t<a href=\"\" onclick=\"UserBatch('P');return false;\"><img  src=\"/omniflow/");
           out.print(genRSB.getString("Path"));
        out.write("images/prev.gif\" alt=\"");
           out.print(genRSB.getString("PREVIOUS_BATCH_2"));
        out.write("\" border=\"0\" align=\"");
           out.print(genRSB.getString("MIDDLE"));
        out.write("\"></a>\r\n\t");
 }
	else { 
	
        out.write("\r\n\t\t<img  src=\"/omniflow/");
           out.print(genRSB.getString("Path"));
        out.write("images/prev_dis.gif\" alt=\"");
           out.print(genRSB.getString("PREVIOUS_BATCH_2"));
        out.write("\" border=\"0\" align=\"");
           out.print(genRSB.getString("MIDDLE"));
        out.write("\">\r\n\t");
 }
	if(boolNextUserBatch) { 
	
        out.write("\r\n\t\t<a href=\"\" onclick=\"UserBatch('N');return false;\"><img  src=\"/omniflow/");
           out.print(genRSB.getString("Path"));
        out.write("images/next.gif\" alt=\"");
           out.print(genRSB.getString("NEXT_BATCH_2"));
        out.write("\" border=\"0\" align=\"");
           out.print(genRSB.getString("MIDDLE"));
        out.write("\"></a>\r\n\t");
 }
	else { 
	
        out.write("\r\n\t\t<img  src=\"/omniflow/");
           out.print(genRSB.getString("Path"));
        out.write("images/next_dis.gif\" alt=\"");
           out.print(genRSB.getString("NEXT_BATCH_2"));
        out.write("\" border=\"0\" align=\"");
           out.print(genRSB.getString("MIDDLE"));
        out.write("\">\r\n\t");
 } 
        out.write("\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"3\">\r\n      <div align=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n        <center>\r\n        <table border=\"0\" cellspacing=\"1\">\r\n          <tr>\r\n            <td width=\"3%\" class=\"EWSubHeadertext\" align=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\"><input type=\"checkbox\" name=\"SelectAllCheckBox\" onclick='AllSelected();'>&nbsp;</td>\r\n            <td class=\"EWSubHeadertext\" align=\"");
           out.print(genRSB.getString("CENTER"));
        out.write("\">");
           out.print(genRSB.getString("USER_NAME"));
        out.write("</td>\r\n          </tr>\r\n\t\t  ");
 
			// userPos numbers the checkboxes chk0, chk1 and so on, and ends equal to the number of
			// rows written.
			int userPos = 0;

			String strStartUserValue = "";
			String strStartUserId = "";
			String strLastUserValue = "";
			String strLastUserId = "";
			String strUserName = "";

		
			// Walked in the same direction logic as groups: in reverse only after a "P" request.
			for(userList.reInitialize(isUserAscending); userList.hasMoreElements(isUserAscending); userList.skip(isUserAscending)){ 
				
          		if(userPos==0) 
				{ 
					strStartUserValue = WFUtility.encode(userList.getVal(strUserOrderByFld));
					strStartUserId = userList.getVal("ID");
				}
				// The encoded name is used for display through decode_utf8 and getShortName with a
				// limit of 60.
				strUserName = WFUtility.encode(userList.getVal("Name"));
				
            out.write("\r\n          <tr>\r\n            <td width=\"3%\" align=\"");
               out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWTableContentsText\"><input type=\"checkbox\" name=\"chk");
             // Post-increment, so the first box is chk0 and userPos has moved past it when the
             // loop ends.
             out.print(userPos++);
            out.write("\" value=\"");
             out.print(userList.getVal("ID"));
            out.write("\" onclick='setSelection2();'></td>\r\n            <td class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
             out.print(strUserName);
            out.write("'),60));</script></td>\r\n          </tr>\r\n\t<script>\r\n\t\t  assignToArray('");
             out.print(userList.getVal("ID"));
            out.write("','");
             // The raw name is JS-escaped here, because it goes into a single-quoted assignToArray
             // argument rather than through decode_utf8.
             out.print(escapeJs(userList.getVal("Name")));
            out.write("');\r\n\t</script>\r\n ");
				// Overwritten on every row, so it ends as the last visited row's value and id for
				// the next-batch request.
				strLastUserValue = WFUtility.encode(userList.getVal(strUserOrderByFld));
				strLastUserId = userList.getVal("ID");
			}
          // checkBoxCount is written as a quoted string holding the row count.
          out.write("\r\n        </table>\r\n        </center>\r\n      </div>\r\n    </td>\r\n  </tr>\r\n<script>\r\n\tcheckBoxCount = '");
           out.print(userPos);
          out.write("';\r\n\tStartUserValue=decode_utf8(\"");
           out.print(strStartUserValue);
          out.write("\");\r\n\tStartUserId=\"");
           out.print(strStartUserId);
          out.write("\";\r\n\tLastUserValue=decode_utf8(\"");
           out.print(strLastUserValue);
          out.write("\");\r\n\tLastUserId=\"");
           out.print(strLastUserId);
          out.write("\";\r\n\r\n\tStartGroupValue=decode_utf8(\"");
           out.print(strStartGroupValue);
          out.write("\");\r\n\tStartGroupId=\"");
           out.print(strStartGroupId);
          out.write("\";\r\n\tLastGroupValue=decode_utf8(\"");
           out.print(strLastGroupValue);
          out.write("\");\r\n\tLastGroupId=\"");
           out.print(strLastGroupId);
          out.write("\";\r\n</script>\r\n</table>\r\n");
}

        // The form posts back to this page. JspWriter.print writes the text "null" for a null
        // string, so an absent value round-trips as "null", which the normalisation above maps
        // back to null.
        out.write("\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"userperf_compare_center3.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"UserQueueIndex\" value=\"");
           out.print(escapeHtml(strUserQueueId));
        out.write("\">\r\n<input type=\"hidden\" name=\"UserActivityIndex\" value=\"");
           out.print(escapeHtml(strUserActivityIndex));
        out.write("\">\r\n<input type=\"hidden\" name=\"UserProcessDefId\" value=\"");
           out.print(escapeHtml(strUserProcessDefId));
        out.write("\">\r\n<input type=\"hidden\" name=\"UserBatchOption\" value=\"");
           out.print(escapeHtml(strUserBatchOption));
        out.write("\">\r\n<input type=\"hidden\" name=\"UserLastValue\" value=\"");
           out.print(escapeHtml(strUserLastValue));
        out.write("\">\r\n<input type=\"hidden\" name=\"UserLastId\" value=\"");
           out.print(escapeHtml(strUserLastId));
        // UserOption is always posted as "1", whatever option this request used.
        out.write("\">\r\n<input type=\"hidden\" name=\"UserOption\" value=\"1\">\r\n<input type=\"hidden\" name=\"GroupBatchOption\" value=\"");
             out.print(escapeHtml(strGroupBatchOption));
        out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastValue\" value=\"");
             // The group last value and id echo the incoming request parameters, not the
             // normalised values.
             out.print(escapeHtml(request.getParameter("GroupLastValue")));
        out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastId\" value=\"");
             out.print(escapeHtml(request.getParameter("GroupLastId")));
        out.write("\">\r\n<input type=\"hidden\" name=\"UserGroupIndex\" value=\"");
             out.print(escapeHtml(request.getParameter("UserGroupIndex")));
        // The data flag is posted as normalised, but the dates are not posted. With flag "Y" the
        // next request therefore generates the default dates again.
        out.write("\">\r\n\r\n<input type=\"hidden\" name=\"UserDataFlag\" value=\"");
           out.print(escapeHtml(strUserDataFlag));
        out.write("\">\r\n</form> \r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards buffered output only when a buffer exists, then passes the throwable to the page
      // context for the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) 
        pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, returning the page context to the factory once per
      // request.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
