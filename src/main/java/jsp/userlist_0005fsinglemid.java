/*
 * Renders one batch of users fetched from a workflow server as a list of radio buttons, so that
 * one user can be picked inside a frame. _jspService gets or creates a session-scoped WFSession
 * and loads the locale resource bundles into it on first use. It then turns request parameters
 * into the arguments of WFUser.WMGetUserList, parses the XML reply with WFXmlResponse and walks
 * its UserInfo list to write the table rows. The paging flags and the first and last sort-key
 * values go into scripts, and a hidden form posts back to this page to get the next or previous
 * batch. Any Throwable, including the WFException raised for a failing MainCode, is passed to the
 * container's page-exception handling.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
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

public class userlist_0005fsinglemid extends org.apache.jasper.runtime.HttpJspBase {

	public userlist_0005fsinglemid( ) {
	}

	/**
	 * Becomes true after _jspx_init has run once; _jspService checks it before and inside a lock
	 * so that init runs only once.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	// Escapes a value for use inside an HTML attribute; null stays null
	private static String htmlEscape(String value) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again; for example, "<a&b>" becomes "&lt;a&amp;b&gt;".
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&#39;");
	}

	// Escapes a value for use inside a JavaScript string literal; null stays null
	private static String jsEscape(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
			.replace("<", "\\u003C").replace(">", "\\u003E").replace("\r", "\\r").replace("\n", "\\n");
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;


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
     // Arguments: the error page for uncaught throwables, session participation, an 8192-byte
     // output buffer and auto-flush.
     pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
WFSession wfsession=null;
boolean special$wfsession = false;

// The lock on the HTTP session stops two requests in one session from each creating a WFSession;
// scope 3 is session scope, the same scope used when the bean is stored below.
synchronized (session)
{
 wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", 3);


 if (wfsession == null)
 {
  special$wfsession = true;
  try
  {
   wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
  }
  catch (java.lang.ClassNotFoundException exc)
  {
   throw new java.lang.InstantiationException(exc.getMessage());
  }
  catch (java.lang.Exception exc)
  {
   throw new javax.servlet.ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession" , exc);
  }
  pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);

 }
}
			out.write("\r\n");
/*****Variables*******/
String strEncoding, strLocale;
ResourceBundle genRSB, errRSB;
String strApplicationPath="";
/*********************/
 
		request.getSession().setAttribute("UserName", "UserName");

		strApplicationPath=pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator))
		{
			strApplicationPath+=File.separator;	
		}
		
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		strLocale="";

		// Bundles are loaded only while the WFSession has none, so the locale picked on the first
		// request stays in force for the rest of the session.
		if(genRSB == null){
		 
		 strLocale = request.getParameter("Locale");
	 	if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
			// With no usable Locale parameter, the Accept-Language header is used, and an empty
			// string when it is absent.
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
  	}
		Locale	currLocale = null;
    // Only the first comma-separated entry is kept, and a hyphen splits it into language and
    // country; for example, "en-US,fr" gives "en-US" and then Locale("en","US"), and "" gives
    // Locale("","").
    StringTokenizer st = new StringTokenizer( strLocale, "," );
		if(st.hasMoreTokens())
        {
            strLocale = st.nextToken();
        }
		int idx = strLocale.indexOf("-");
		   if(idx == -1)
		   {
		    currLocale = new Locale(strLocale,"");
		   }
		   else
		   {
		    currLocale = new Locale(strLocale.substring(0,idx),strLocale.substring(idx+1));
		   }
  	// The cast throws ClassCastException if getBundle finds a bundle that is not a
  	// PropertyResourceBundle.
  	PropertyResourceBundle genBundle	=	(PropertyResourceBundle) ResourceBundle.getBundle( "pmgen" ,currLocale);
  		wfsession.setRSB(genBundle);

  		PropertyResourceBundle errBundle	=	(PropertyResourceBundle) ResourceBundle.getBundle( "pmerrorCodes", currLocale);
  		wfsession.setErrRSB(errBundle);

  		genRSB = wfsession.getRSB();
  		errRSB = wfsession.getErrRSB();
		 
			// This encoding call runs only on this first-load path, not on every request.
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		} // if close

		// The bundle's Encoding value replaces the ISO-8859-1 charset set earlier, and it is also
		// written to the page as the ENCODING script variable.
		strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
		// These three headers stop browsers and proxies from caching the list, so each batch is
		// fetched fresh.
		response.setHeader("Cache-Control","no-store"); 
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n\r\n");
			out.write("\r\n");
/*****Variables*******/
String strUserGroupId=null;
String strUserQueueId=null;
String strUserActivityIndex=null;
String strUserProcessDefId=null;
String strUserSortOrder=null;
String strUserOrderBy=null;
String strUserBatchOption=null;
String strUserBatchSize=null;
String strUserLastValue=null;
String strUserLastId=null;
String strUserDataFlag=null;
String strUserDateFrom=null;
String strUserDateTo=null;
String strUserListCallFlag=null;
String strUserPref=null;
String strUserOption=null;
                             
// Status "U" is always sent; PrevOrNext is recomputed below from the sort order and batch option.
String strUserPrevOrNext="A";
String strUserStatus="U";
// Stays 0 when the server call is skipped, which counts as success in the checks below.
int nUserMainCode=0;

/*********************/

strUserGroupId=request.getParameter("UserGroupIndex");
strUserQueueId = request.getParameter("UserQueueIndex");
strUserActivityIndex = request.getParameter("UserActivityIndex");
strUserProcessDefId = request.getParameter("UserProcessDefId");
strUserSortOrder = request.getParameter("UserSortOrder");
strUserOrderBy = request.getParameter("UserOrderBy");
strUserBatchOption = request.getParameter("UserBatchOption");
strUserBatchSize = request.getParameter("UserBatchSize");
strUserLastValue = request.getParameter("UserLastValue");
strUserLastId = request.getParameter("UserLastId");
strUserDataFlag = request.getParameter("UserDataFlag");
strUserDateFrom = request.getParameter("UserDateFrom");
strUserDateTo = request.getParameter("UserDateTo");
strUserListCallFlag = request.getParameter("UserListCallFlag");
strUserPref = request.getParameter("UserPref");
strUserOption = request.getParameter("UserOption");

// UserOption decides which name field is used for sorting when UserOrderBy is "3".
if(strUserOption==null || strUserOption.equalsIgnoreCase("null") || strUserOption.equals(""))
	strUserOption="1";
	
//batch size: "N" means no limit, a missing value falls back to the preference batch size
if(strUserBatchSize!=null && !strUserBatchSize.equalsIgnoreCase("null") && !strUserBatchSize.equals(""))
{
	if (strUserBatchSize.equalsIgnoreCase("N")) {
		strUserBatchSize = null ;
	}
}
else
{
	strUserBatchSize = wfsession.getPrefObject().getBatchSize();
}

// The literal text "null" and the empty string are turned into real nulls so the server call gets
// null for each filter that is not set.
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


// The default is ascending order (A) by order code 3.
if(strUserSortOrder==null)
	strUserSortOrder="A";
if(strUserOrderBy==null)
	strUserOrderBy="3";
if(strUserBatchOption!=null && strUserBatchOption.equalsIgnoreCase("null"))
	strUserBatchOption=null;
if(strUserLastValue!=null && strUserLastValue.equals(""))
	strUserLastValue=null;
if(strUserLastValue!=null && strUserLastValue.equalsIgnoreCase("null"))
	strUserLastValue=null;
if(strUserLastId!=null && strUserLastId.equalsIgnoreCase("null"))
	strUserLastId=null;
// A missing value or "null" means the server call is made; any value other than Y leaves the
// response empty and skips the call.
if(strUserListCallFlag==null || strUserListCallFlag.equalsIgnoreCase("null"))
	strUserListCallFlag="Y";
else if(strUserListCallFlag.equalsIgnoreCase("Y"))
	strUserListCallFlag="Y";				

if(strUserDataFlag==null || (strUserDataFlag!=null && strUserDataFlag.equalsIgnoreCase("null")))
	strUserDataFlag="N";			

// With DataFlag Y and no start date, the range starts today at 00:00:00, with the bundle's COLON
// string between the time parts.
if(strUserDateFrom==null || (strUserDateFrom!=null && strUserDateFrom.equalsIgnoreCase("null")))
{
	if(strUserDataFlag.equals("Y"))
	{
		GregorianCalendar gc=new GregorianCalendar();
		strUserDateFrom=WFUtility.convertDateToString(gc);
	
		strUserDateFrom+= " 00"+genRSB.getString("COLON")+"00"+genRSB.getString("COLON")+"00";
	}
	else
		strUserDateFrom=null;	
}

// The end date is the string WFUtility.addDayToCalendar returns for today's date, followed by the
// same midnight time.
if(strUserDateTo==null || (strUserDateTo!=null && strUserDateTo.equalsIgnoreCase("null")))
{
	if(strUserDataFlag.equals("Y"))
	{
		GregorianCalendar gc=new GregorianCalendar();
		strUserDateTo=WFUtility.convertDateToString(gc);
		strUserDateTo = WFUtility.addDayToCalendar(strUserDateTo);
		strUserDateTo+= " 00"+genRSB.getString("COLON")+"00"+genRSB.getString("COLON")+"00";
	}
	else
		strUserDateTo=null;	
}

// The first page and "N" keep the sort direction, and any other option reverses it; for example,
// sort "A" with option "P" sends "D", so the server reads backwards from LastValue and LastId.
if(strUserBatchOption==null || strUserBatchOption.equals("") || strUserBatchOption.equals("N"))
	strUserPrevOrNext=strUserSortOrder;
else
	strUserPrevOrNext=(strUserSortOrder.equals("A"))?"D":"A";

String strUserList="";
WFXmlResponse UserXmlResponse=new WFXmlResponse("");
if(strUserListCallFlag.equalsIgnoreCase("Y"))
{
	strUserList=WFUser.WMGetUserList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strUserProcessDefId, strUserActivityIndex, strUserQueueId, strUserDataFlag, strUserDateFrom, strUserDateTo, strUserStatus, strUserPrevOrNext, strUserOrderBy, strUserLastValue, strUserLastId, strUserBatchSize, strUserGroupId, strUserPref, strUserOption);

	UserXmlResponse.setXmlString (strUserList);
	// MainCode 0 is success. Code 18 is accepted and handled below as "no users": paging is
	// cleared and NO_USER_EXISTS is shown. Any other positive code throws a WFException.
	nUserMainCode=Integer.parseInt(UserXmlResponse.getVal("MainCode"));

	if (nUserMainCode > 0 && nUserMainCode != 18) {
		throw new WFException(UserXmlResponse.getVal("MainCode"), UserXmlResponse.getVal("SubErrorCode"), UserXmlResponse.getVal("TypeOfError"), UserXmlResponse.getVal("Subject"), UserXmlResponse.getVal("Description"), "User list");
	}
}

// The counts stay strings and are compared as text to decide whether the batch holds everything
// that matched.
String strUserTotalCount=UserXmlResponse.getVal("TotalCount");
String strUserRetrievedCount=UserXmlResponse.getVal ("RetrievedCount");

boolean boolNextUserBatch=false, boolPrevUserBatch=false;

// For example, with option N, 10 retrieved and 25 total, Previous is enabled because the user came
// forward and Next is enabled because the counts differ; option P does the mirror image.
if(strUserBatchOption!=null && !strUserBatchOption.equals(""))
{
	if(strUserBatchOption.equals("N"))
	{
		boolPrevUserBatch=true;
		if(!strUserRetrievedCount.equals(strUserTotalCount))
			boolNextUserBatch=true;
	}
	else if(strUserBatchOption.equals("P"))
	{
		boolNextUserBatch=true;
		if(! strUserRetrievedCount.equals(strUserTotalCount))
			boolPrevUserBatch=true;
	}
}
else
{
	if(!strUserRetrievedCount.equals(strUserTotalCount))
	boolNextUserBatch=true;
}

// A previous batch was asked for in reverse direction, so its reply is walked from the other end.
boolean isUserAscending=true;
if (strUserBatchOption != null && strUserBatchOption.equals("P")) {
	isUserAscending = false;
}

// The order code picks the field read from each UserInfo for the start and last values; for
// example, "3" with UserOption "2" gives PersonalName, and an unknown code keeps Name.
String strUserOrderByFld="Name";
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

// Code 18 disables both paging arrows, whatever the counts said.
if(nUserMainCode==18)
{
	boolPrevUserBatch=false;
	boolNextUserBatch=false;
}

WFXmlList userList = UserXmlResponse.createList("userList", "UserInfo");
			out.write("\r\n");
/*****Variables*******/
String strOption;
String strSelectedGroup;
/*********************/
strOption=request.getParameter("Option");
// Option defaults to "Any"; the values LockSearch, AssignSearch and IntroduceSearch add an extra
// "any user" row below.
if(strOption == null || strOption.equalsIgnoreCase("null") || strOption.equalsIgnoreCase(""))
			strOption = "Any";
strSelectedGroup = request.getParameter("SelectedGroup");
// With no selected group, the ALL_GROUPS label is used and the group index becomes "0"; this runs
// after the server call, so it only changes the GroupIndex script variable.
if(strSelectedGroup == null || strSelectedGroup.equalsIgnoreCase("null") || strSelectedGroup.equalsIgnoreCase(""))
{
	strSelectedGroup = genRSB.getString("ALL_GROUPS");
	strUserGroupId = "0";
}
wfsession.getUserName();
			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<link href=\"/omniflow/");
			out.print( genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<link href=\"/omniflow/");
			out.print( genRSB.getString("Path"));
			out.write("css/style.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=javascript src=\"/omniflow/scripts/table.js\"></script>\r\n<script language=javascript src=\"/omniflow/scripts/userlist.js\"></script>\r\n<script>\r\n\tvar selUserIndex=\"\";\r\n\tvar selUserId=\"\";\r\n\tvar selUserName=\"\";\r\n\tvar anyOption = decode_utf8('");
			// Display strings reach the browser through WFUtility.encode and are decoded by
			// decode_utf8 on the client, while plain ids go through jsEscape.
			out.print(WFUtility.encode(strOption));
			out.write("');\r\n\tvar GroupIndex = '");
			out.print(jsEscape(strUserGroupId));
			out.write("';\r\n\tvar selValue = \"\";\r\n\tvar selectedGroup=decode_utf8('");
			out.print(WFUtility.encode(strSelectedGroup));
			// init asks the top frame to show the paging arrows, but only once the parent reports
			// that it has loaded.
			out.write("');\r\n\r\n\tfunction init()\r\n\t{\r\n\t\tif(window.parent.isLoaded())\r\n\t\t\twindow.parent.frames[\"userlist_top\"].nextPrevImages(");
			out.print(boolPrevUserBatch);
			out.write(",");
			out.print(boolNextUserBatch);
			out.write(");\r\n\t}\r\n</script>\r\n</head>\r\n<body leftMargin=\"1\" onload=\"window.parent.usersLoaded(); init();\" topMargin=\"0\" marginwidth=2 marginheight=0 style=\"{background:white;}\">\r\n<form name='textForm'>\r\n");

String userRecords = strUserRetrievedCount;
// A retrieved count of "0" shows the NO_MEMBERS message instead of a table.
if(userRecords.equals("0"))
	{
	
	
			out.write("\r\n\t\t<br>\r\n\t\t<br>\r\n\t\t<p align='");
			out.print(genRSB.getString("CENTER"));
			out.write("' class=\"EWMessage\">");
			out.print(genRSB.getString("NO_MEMBERS"));
			out.write("</p>\r\n");

	}
	else if(!userRecords.equals("0"))
{
	int userPos=0;
	String strStartUserValue="", strStartUserId="";
	String strLastUserValue="", strLastUserId="";
	if(nUserMainCode!=18)
	{
		// The start values come from the first element in the walk direction; the last values
		// start the same way and the loop overwrites them on each row, so after three users they
		// hold the third.
		userList.reInitialize(isUserAscending);
		strStartUserValue=userList.getVal(strUserOrderByFld);
		strStartUserId=userList.getVal("ID");
	
		strLastUserValue=userList.getVal(strUserOrderByFld);
		strLastUserId=userList.getVal("ID");
				out.write("\r\n\t\t<div class=\"scrollTable\" id=\"testScrollTable\" style=\"{height:188;}\" >\r\n\t\t<span class=\"scrollTableHead\">\r\n    \t\t<table border=\"0\" cellspacing=\"1\">\r\n\t\t\t   </tr>\r\n\t\t\t     <td align=\"left\" nowrap class=\"EWSubHeader\" width=\"65%\">");
				out.print(genRSB.getString("USER_NAME"));
				out.write("</td>\r\n\t\t\t\t <td align=\"left\" nowrap class=\"EWSubHeader\" width=\"35%\">");
				out.print(genRSB.getString("USER_ID"));
				out.write("</td>\t\t         \r\n\t\t\t\t <td class=\"EWSubHeader\"></td>\r\n\t\t\t   </tr>\r\n\t\t     </table>\r\n\t\t</span>\r\n\t\t<span class=\"scrollTableBody\" style=\"{background:#F4F4F4;}\">\r\n\t\t\t<table cellspacing=\"1\" style=\"{background:white;}\">\r\n\t\t ");

		// The three search modes add a row whose value is 0 and whose putValue call passes "*".
		if(strOption.equalsIgnoreCase("LockSearch") || strOption.equalsIgnoreCase("AssignSearch") || strOption.equalsIgnoreCase("IntroduceSearch"))
		{
				out.write("\t\t\t\r\n\t\t\t\t<td width=\"130px\" class=\"EWTableContents\" style=\"{text-align:'");
				out.print(genRSB.getString("LEFT"));
				out.write("';}\"><nobr><input type = \"radio\" name=\"optUserList\" id=\"optUserList\" value=\"0\" onclick=\"putValue('");
				out.print(genRSB.getString("ANY_USER_2"));
				out.write("','0','*')\">");
				out.print(genRSB.getString("ANY_USER_2"));
				out.write("</nobr></td>\r\n\t\t\t\t<td nowrap width=\"90px\" class=\"EWTableContents\"></td>\r\n\t\t</div>\t\r\n\t\t");
		}
	
		// The list is reset again so the loop starts from the same first element the start values
		// were read from.
		userList.reInitialize(isUserAscending);
		while (userList.hasMoreElements(isUserAscending)) 
		{
			userPos++;
			
			
			strLastUserValue=userList.getVal(strUserOrderByFld);
			strLastUserId=userList.getVal("ID");
				out.write("              \r\n\t\t\t\t<tr>\t\r\n\t\t\t\t\t<td width=\"130px\" nowrap class=\"EWTableContents\"><input type=\"radio\" name=\"optUserList\" id=\"optUserList\" value=\"");
				// The id sits in a double-quoted HTML attribute, so only HTML escaping is needed
				// here.
				out.print(htmlEscape(userList.getVal("ID")));
				                    
				out.write("\" onclick=\"putValue(decode_utf8('");
				out.print(WFUtility.encode(userList.getVal("PersonalName") + " " + userList.getVal("FamilyName")));
				out.write("'),'");
				// The id sits in a JavaScript string inside an onclick attribute; the browser
				// decodes the attribute before running the script, so jsEscape is applied first
				// and htmlEscape last.
				out.print(htmlEscape(jsEscape(userList.getVal("ID"))));
				out.write("',decode_utf8('");
				out.print(WFUtility.encode(userList.getVal("Name")));
				out.write("'))\"><nobr>");
				out.print(htmlEscape(userList.getVal("PersonalName") + " " + userList.getVal("FamilyName")));
				out.write("</nobr></td>\r\n\t\t\t\t\t<td nowrap width=\"90px\" class=\"EWTableContents\"><nobr>\r\n\t\t\t\t\t<script>document.write(decode_utf8('");
				out.print(WFUtility.encode(userList.getVal("Name")));
				out.write("'));</script></nobr></td>\r\n\t\t\t\t</tr>\r\n\t\t");

			// skip moves the cursor on in the walk direction; the loop depends on it to reach the
			// end.
			userList.skip(isUserAscending);
		}//userList enumeration loop close
	}
	else
	{
			out.write("\r\n\t\t\t<div align='");
			out.print(genRSB.getString("CENTER"));
			out.write("' class=\"EWLabelBlue\"><br><br>");
			out.print(genRSB.getString("NO_USER_EXISTS"));
			out.write("</div>\r\n");

	}
	
		// These page variables hold the edges of the batch, next to the hidden form's
		// UserLastValue and UserLastId fields that carry the resume point when the form posts
		// back.
		out.write("\r\n</select>\r\n</td>\r\n</tr>\r\n</table>\r\n</form>\r\n<script>\r\n\tvar StartUserValue=decode_utf8('");
		out.print( WFUtility.encode(strStartUserValue) );
		out.write("');\r\n\tvar StartUserId=\"");
		out.print( jsEscape(strStartUserId) );
		out.write("\";\r\n\tvar LastUserValue=decode_utf8('");
		out.print( WFUtility.encode(strLastUserValue) );
		out.write("');\r\n\tvar LastUserId=\"");
		out.print( jsEscape(strLastUserId) );
		out.write("\";\r\n</script>\r\n");

}
			// The hidden form repeats the raw request parameters, HTML-escaped, rather than the
			// normalized values, and posts to userlist_singlemid.jsp.
			out.write("\r\n<form name='userlist' method='post' action='userlist_singlemid.jsp'>\r\n<input type=\"hidden\" name=\"SelectedGroup\" value=''>\r\n<input type=\"hidden\" name=\"UserBatchOption\">\r\n<input type=\"hidden\" name=\"UserLastValue\">\r\n<input type=\"hidden\" name=\"UserLastId\">\r\n<input type=\"hidden\" name=\"UserGroupIndex\" value=''>\r\n<input type=\"hidden\" name=\"Option\" value='");
			out.print(htmlEscape(request.getParameter("Option")));
			out.write("'>\r\n<input type=\"hidden\" name=\"UserPref\" value='");
			out.print(htmlEscape(request.getParameter("UserPref")));
			out.write("'>\r\n<input type=\"hidden\" name=\"userRightsFlag\" value='");
			out.print(htmlEscape(request.getParameter("userRightsFlag")));
			out.write("'>\r\n<input type=\"hidden\" name=\"UserQueueId\" value='");
			out.print(htmlEscape(request.getParameter("UserQueueId")));
			out.write("'>\r\n<input type=\"hidden\" name=\"UserOption\" value=\"");
			out.print(htmlEscape(request.getParameter("UserOption")));
			out.write("\">\r\n</form>\r\n</body>\r\n</html>");
		} catch (Throwable t) {
			// Buffered output is discarded so the error page is not mixed with half-written HTML;
			// this can only happen if the buffer has not been flushed yet.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Runs on success and on failure, so the page context is always given back to the
			// factory.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
