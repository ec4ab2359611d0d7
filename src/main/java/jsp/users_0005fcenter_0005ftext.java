/*
 * Renders one batch of the user list as a sortable table inside the user view, and posts back to
 * itself to change the sort order or the batch. Request parameters are normalised by nullify,
 * given defaults, and turned into a WMGetUserList call with the session's server, engine and
 * session id. The reply's MainCode chooses between throwing, a no-users message for 18, and the
 * table. The reply's counts set the previous/next flags handed to the parent frames, and the sort
 * values and ids of the first and last rows go into script variables. A hidden dataForm carries
 * every filter back so a repost repeats the same query.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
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

public class users_0005fcenter_0005ftext extends HttpJspBase {
    /**
     * This static flag is shared by all instances so that _jspx_init runs once.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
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
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

 out.write("\r\n" );
WFSession wfsession = null;
// Locking on the session stops two concurrent requests of one user from each creating a WFSession.
synchronized (session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null){
		try {
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}
 out.write("\r\n" );
 	request.getSession().setAttribute("UserName","UserName");
	ResourceBundle genRSB 		= wfsession.getRSB();
	ResourceBundle errRSB 		= wfsession.getErrRSB();

	String strLocale = "";
	// Bundles are resolved from the Locale parameter or the Accept-Language header only when the
	// session has none yet; later requests reuse them.
	if(genRSB == null){
strLocale=request.getParameter("Locale");
if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	strLocale = request.getHeader("Accept-Language");
if(strLocale == null)
	strLocale = "";
Locale userLocale = null;
int i;
StringTokenizer st = new StringTokenizer(strLocale,",");
if(st.hasMoreTokens())
	strLocale = st.nextToken();
i = strLocale.indexOf("-");
if(i == -1)
	userLocale = new Locale(strLocale,"");
else
	userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
   wfsession.setRSB(genRSB1);
PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale) ;
 wfsession.setErrRSB(errRSB1);
 genRSB	= wfsession.getRSB();
	errRSB = wfsession.getErrRSB();

WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// This runs on every request, so the general bundle must contain Encoding.
String strEncoding 	= genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" +strEncoding);
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0 
response.setDateHeader("Expires",0);
 out.write("\r\n<script>\r\n\tvar ENCODING='" );
out.print( strEncoding );
 out.write("';\r\n</script>" );
 out.write("\r\n\r\n" );
	// Because nullify turns absent, empty and null-text parameters into null, the defaults below
	// apply to all three cases.
	String strUserGroupId = nullify(request.getParameter("UserGroupIndex"));
	String strUserQueueId = nullify(request.getParameter("UserQueueIndex"));
	String strUserActivityIndex = nullify(request.getParameter("UserActivityIndex"));
	String strUserProcessDefId = nullify(request.getParameter("UserProcessDefId"));
	String strUserSortOrder = nullify(request.getParameter("UserSortOrder"));
	String strUserOrderBy = nullify(request.getParameter("UserOrderBy"));
	String strUserBatchOption = nullify(request.getParameter("UserBatchOption"));
	String strUserBatchSize = nullify(request.getParameter("UserBatchSize"));
	String strUserLastValue = nullify(request.getParameter("UserLastValue"));
	String strUserLastId = nullify(request.getParameter("UserLastId"));
	String strUserDataFlag = nullify(request.getParameter("UserDataFlag"));
	String strUserDateFrom = nullify(request.getParameter("UserDateFrom"));
	String strUserDateTo = nullify(request.getParameter("UserDateTo"));
	String strUserPref = nullify(request.getParameter("UserPref"));
	String strUserOption = nullify(request.getParameter("UserOption"));
	String strUserPrevOrNext = "A";
	int nUserMainCode = 0;

	if(strUserOption == null)
		strUserOption = "1";
	// A missing batch size takes the user's preference, while N sends null, so no size is passed
	// to the server.
	if(strUserBatchSize == null)
		strUserBatchSize = wfsession.getPrefObject().getBatchSize();
	else if(strUserBatchSize.equalsIgnoreCase("N"))
		strUserBatchSize = null;
	if(strUserSortOrder == null)
		strUserSortOrder = "A";
	if(strUserOrderBy == null)
		strUserOrderBy = "2";
	if(strUserDataFlag == null)
		strUserDataFlag = "N";
	//Today's work: from today 00:00:00 to the next day 00:00:00
	if(strUserDateFrom == null && strUserDataFlag.equals("Y"))
		strUserDateFrom = WFUtility.convertDateToString(new GregorianCalendar()) + " 00" + genRSB.getString("COLON") + "00" + genRSB.getString("COLON") + "00";
	// A date sent in the request is kept as sent; a missing date is filled only when UserDataFlag
	// is Y, with the time built from the bundle's COLON.
	if(strUserDateTo == null && strUserDataFlag.equals("Y"))
		strUserDateTo = WFUtility.addDayToCalendar(WFUtility.convertDateToString(new GregorianCalendar())) + " 00" + genRSB.getString("COLON") + "00" + genRSB.getString("COLON") + "00";

	// The direction sent to the server follows the sort order, except that any batch option other
	// than N reverses it. For example, sort A with option P sends D, and sort D with option P
	// sends A.
	if(strUserBatchOption == null || strUserBatchOption.equals("N"))
		strUserPrevOrNext = strUserSortOrder;
	else
		strUserPrevOrNext = strUserSortOrder.equals("A") ? "D" : "A";

	WFXmlResponse UserXmlResponse = new WFXmlResponse(WFUser.WMGetUserList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
		wfsession.getEngineName(), wfsession.getSessionId(), strUserProcessDefId, strUserActivityIndex, strUserQueueId, strUserDataFlag,
		strUserDateFrom, strUserDateTo, "U", strUserPrevOrNext, strUserOrderBy, strUserLastValue, strUserLastId, strUserBatchSize,
		strUserGroupId, strUserPref, strUserOption));
	// MainCode must be numeric. 0 and 18 continue, and any other positive code throws with the
	// reply's error details.
	nUserMainCode = Integer.parseInt(UserXmlResponse.getVal("MainCode"));
	if(nUserMainCode > 0 && nUserMainCode != 18)
		throw new WFException(UserXmlResponse.getVal("MainCode"), UserXmlResponse.getVal("SubErrorCode"), UserXmlResponse.getVal("TypeOfError"), UserXmlResponse.getVal("Subject"), UserXmlResponse.getVal("Description"), "User list");

	String strUserTotalCount = UserXmlResponse.getVal("TotalCount");
	String strUserRetrievedCount = UserXmlResponse.getVal("RetrievedCount");
	boolean boolNextUserBatch = false;
	boolean boolPrevUserBatch = false;
	// The counts are compared as strings. Option N always allows going back and allows going on
	// when RetrievedCount differs from TotalCount; option P mirrors this, and with no option only
	// next can be set. For example, option N with RetrievedCount 10 and TotalCount 25 gives prev
	// true and next true.
	if(strUserBatchOption != null && strUserBatchOption.equals("N"))
	{
		boolPrevUserBatch = true;
		boolNextUserBatch = !strUserRetrievedCount.equals(strUserTotalCount);
	}
	else if(strUserBatchOption != null && strUserBatchOption.equals("P"))
	{
		boolNextUserBatch = true;
		boolPrevUserBatch = !strUserRetrievedCount.equals(strUserTotalCount);
	}
	else
		boolNextUserBatch = !strUserRetrievedCount.equals(strUserTotalCount);
	// Code 18 clears both flags, since no rows are shown.
	if(nUserMainCode == 18)
	{
		boolPrevUserBatch = false;
		boolNextUserBatch = false;
	}
	// A P batch is walked from its end (isUserAscending false); every other batch is walked from
	// its start.
	boolean isUserAscending = strUserBatchOption == null || !strUserBatchOption.equals("P");

	String strUserOrderByFld = "Name";
	// Maps the order-by code to the reply field whose values mark the batch boundaries: 4 gives
	// FamilyName, 6 PersonalQueueStatus and 8 WorkitemsProcessed. 3 gives PersonalName only with
	// UserOption 2, and anything else, including the default 2, gives Name.
	if(strUserOrderBy.equals("3") && strUserOption.equals("2"))
		strUserOrderByFld = "PersonalName";
	else if(strUserOrderBy.equals("4"))
		strUserOrderByFld = "FamilyName";
	else if(strUserOrderBy.equals("6"))
		strUserOrderByFld = "PersonalQueueStatus";
	else if(strUserOrderBy.equals("8"))
		strUserOrderByFld = "WorkitemsProcessed";

	WFXmlList userList = UserXmlResponse.createList("UserList", "UserInfo");

 out.write("\r\n<html dir=" );
out.print( genRSB.getString("HTML_DIR"));
 out.write(">\r\n<head>\r\n<link href=\"/omniflow/" );
out.print( genRSB.getString("Path"));
 out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=" );
out.print( strEncoding );
 out.write("\">\r\n<title>" );
out.print( genRSB.getString("USER_VIEW"));
 out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/" );
out.print( genRSB.getString("Path"));
 out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user.js\"></script>\r\n<script>\r\n\r\nvar allWindows = new Array();\r\nvar dataFrm ;\r\nvar StartUserValue = \"\";\r\nvar StartUserId = \"\";\r\nvar LastUserValue = \"\";\r\nvar LastUserId = \"\";\r\nvar checkBoxCount = 0;\r\nvar userNames = new Array();\r\nvar ProcessId = '" );
// String.valueOf turns a missing id into the text null, which WorkitemList in the page script
// replaces with -1.
out.print( jsEscape(String.valueOf(strUserProcessDefId)) );
 out.write("';\r\nvar ActivityId = '" );
out.print( jsEscape(String.valueOf(strUserActivityIndex)) );
 out.write("';\r\n\r\nfunction init(){\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar view = window.parent.parent;\r\n\tview.prevVal = " );
out.print( boolPrevUserBatch );
 out.write(";\r\n\tview.nextVal = " );
out.print( boolNextUserBatch );
 out.write(";\r\n\tview.isCenterLoaded = true;\r\n\tif(window.top.topLoaded && view.frames[\"user_top\"] && view.frames[\"user_top\"].showPrevNext)\r\n\t\tview.frames[\"user_top\"].showPrevNext(" );
out.print( boolPrevUserBatch );
 out.write("," );
out.print( boolNextUserBatch );
 // UserSortUrl switches to descending only when the clicked column is already the ascending sort
 // column, and otherwise sorts ascending. It clears the batch fields so the repost does not
 // continue the current batch.
 out.write(");\r\n\tif(window.parent.frames[\"user_tabular_bottom\"] && window.parent.frames[\"user_tabular_bottom\"].setAudit == null)\r\n\t\twindow.parent.frames[\"user_tabular_bottom\"].location = \"users_bottom.jsp\";\r\n}\r\n\r\nfunction UserSortUrl(orderBy)\r\n{\r\n\tdataFrm.UserSortOrder.value = (dataFrm.UserOrderBy.value == orderBy && dataFrm.UserSortOrder.value == \"A\") ? \"D\" : \"A\";\r\n\tdataFrm.UserOrderBy.value = orderBy;\r\n\tdataFrm.UserBatchOption.value = \"\";\r\n\tdataFrm.UserLastValue.value = \"\";\r\n\tdataFrm.UserLastId.value = \"\";\r\n\tdataFrm.submit();\r\n}\r\n\r\nfunction UserDetails(id)\r\n{\r\n\taddWindows(window.open(\"user_details.jsp?UserIndex=\" + id + \"&QueueUserIndex=\" + id, \"userdetails\" + MakeUniqueNumber(), \"resizable=yes,scrollbars=yes,width=550,height=450,left=150,top=100\"));\r\n}\r\n\r\nfunction QueueDetails(id, name)\r\n{\r\n\taddWindows(window.open(\"queue_details.jsp?UserName=\" + encode_utf8(name) + \"&QueueUserIndex=\" + id + \"&QueueProcessDefId=\" + ProcessId + \"&QueueActivityId=\" + ActivityId, \"queuedetails\" + MakeUniqueNumber(), \"resizable=yes,scrollbars=yes,width=500,height=400,left=150,top=100\"));\r\n}\r\n\r\nfunction WorkitemList(name, flag)\r\n{\r\n\tvar process = (ProcessId == \"null\") ? \"-1\" : ProcessId;\r\n\tvar activity = (ActivityId == \"null\") ? \"-1\" : ActivityId;\r\n\taddWindows(window.open(\"../../workitems/view/wi_user_frameset.jsp?UserName=\" + encode_utf8(name) + \"&flag=\" + flag + \"&UserProcessId=\" + process + \"&UserActivityId=\" + activity + \"&UserProcessName=&UserActivityName=&rno=\" + MakeUniqueNumber(), \"wi\" + MakeUniqueNumber(), \"resizable=yes,scrollbars=yes,width=780,height=560,left=20,top=20\"));\r\n}\r\n</script>\r\n\r\n</head>\r\n<body onload=\"init();\" topmargin=\"0\" marginheight=\"0\" marginwidth=\"2\" alink=\"blue\" vlink=\"blue\" leftmargin=\"0\" onunload=\"closeWindows();window.parent.parent.isCenterLoaded = false;\">\r\n<form name=\"textForm\">\r\n<div align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\"><center>\r\n" );
if(nUserMainCode != 18){
	// The array holds pairs of order-by code and bundle key. An empty code gives a plain header
	// and any other code a sort link. Indexes 0 to 4 are the name columns and get the text style;
	// later indexes get the numeric style.
	String[] columns = { "2", "USER_NAME", "", "USER_FIRST_NAME", "4", "USER_LAST_NAME", "6", "WORKITEMS_ASSIGNED", "", "DYNAMIC", "8", "WORKITEMS_PROCESSED" };
 out.write("\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\">\r\n  <tr>\r\n    <td width=\"3%\" class=\"EWSubHeadertext\"><input name=\"SelectAllCheckBox\" type=\"checkbox\" onclick=\"AllSelected();\"></td>\r\n" );
	for(int c = 0; c < columns.length; c += 2)
	{
 out.write("    <td class=\"" );
out.print( c < 6 ? "EWSubHeadertext" : "EWSubHeadernum" );
 out.write("\">" );
		if(columns[c].equals(""))
			out.print( genRSB.getString(columns[c + 1]) );
		else
		{
 out.write("<a href=\"#\" class=\"" );
// The column currently sorted on gets the EWSortedBy class.
out.print( strUserOrderBy.equals(columns[c]) ? "EWSortedBy" : "" );
 out.write("\" onclick=\"UserSortUrl('" );
out.print( columns[c] );
 out.write("');return false;\">" );
out.print( genRSB.getString(columns[c + 1]) );
 out.write("</a>" );
		}
 out.write("</td>\r\n" );
	}
 out.write("  </tr>\r\n" );
	int pos = 0;
	String strStartUserValue = "";
	String strStartUserId = "";
	String strLastUserValue = "";
	String strLastUserId = "";
	userList.reInitialize(isUserAscending);
	while(userList.hasMoreElements(isUserAscending))
	{
		// The first row shown supplies the start value and id. The last value and id are
		// overwritten on each pass, so after the loop they belong to the final row.
		if(pos == 0)
		{
			strStartUserValue = WFUtility.encode(userList.getVal(strUserOrderByFld));
			strStartUserId = userList.getVal("ID");
		}
		// Ids go into script strings and so pass through jsEscape. Names are sent
		// WFUtility.encode'd and decoded in the browser by decode_utf8.
		String strId = jsEscape(userList.getVal("ID"));
		String strName = WFUtility.encode(userList.getVal("Name"));
 out.write("  <tr>\r\n    <td class=\"EWTableContentstext\"><input name=\"chk" );
out.print( pos );
 out.write("\" type=\"checkbox\" value=\"" );
out.print( htmlEscape(userList.getVal("ID")) );
 // userNames[pos] keeps each row's decoded name for its count links, and pos also numbers the
 // checkboxes chk0, chk1 and so on.
 out.write("\" onclick=\"setSelection();\"><script>userNames[" );
out.print( pos );
 out.write("] = decode_utf8('" );
out.print( strName );
 out.write("');</script></td>\r\n    <td class=\"EWTableContentstext\"><a href=\"#\" class=\"EWTableContents\" onclick=\"UserDetails('" );
out.print( strId );
 out.write("');return false;\"><script>document.write(getShortName(decode_utf8('" );
out.print( strName );
 out.write("'),20));</script></a></td>\r\n    <td class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('" );
out.print( WFUtility.encode(userList.getVal("PersonalName")) );
 out.write("'),20));</script></td>\r\n    <td class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('" );
out.print( WFUtility.encode(userList.getVal("FamilyName")) );
 out.write("'),20));</script></td>\r\n" );
		// Pairs of a displayed count and the script call its link runs: WorkitemList with F for
		// the first count, QueueDetails for the second, and WorkitemList with P for the third.
		String[] counts = { userList.getVal("PersonalQueueStatus"), "WorkitemList(userNames[" + pos + "],'F')",
			userList.getVal("SystemAssignedWorkItems"), "QueueDetails('" + strId + "',userNames[" + pos + "])",
			userList.getVal("WorkitemsProcessed"), "WorkitemList(userNames[" + pos + "],'P')" };
		for(int c = 0; c < counts.length; c += 2)
		{
 out.write("    <td class=\"EWTableContents\" align=\"" );
out.print( genRSB.getString("RIGHT"));
 out.write("\">" );
			// a count links to its work items; the queue load of the user (Dynamic) is offered even at 0
			if(counts[c].trim().equals("0") && c != 2)
				out.print( counts[c] );
			else
			{
 out.write("<a href=\"#\" class=\"EWTableContents\" onclick=\"" );
out.print( counts[c + 1] );
 out.write(";return false;\">" );
out.print( htmlEscape(counts[c]) );
 out.write("</a>" );
			}
 out.write("</td>\r\n" );
		}
 out.write("  </tr>\r\n" );
		pos++;
		strLastUserValue = WFUtility.encode(userList.getVal(strUserOrderByFld));
		strLastUserId = userList.getVal("ID");
		// skip advances in the same direction that hasMoreElements tests.
		userList.skip(isUserAscending);
	}
 // checkBoxCount tells the page script how many chk fields exist. The boundary values are written
 // as encoded strings and decoded in the browser.
 out.write("</table>\r\n<script>\r\n\tcheckBoxCount = " );
out.print( pos );
 out.write(";\r\n\tStartUserValue=decode_utf8(\"" );
out.print( strStartUserValue );
 out.write("\");\r\n\tStartUserId=\"" );
out.print( jsEscape(strStartUserId) );
 out.write("\";\r\n\tLastUserValue=decode_utf8(\"" );
out.print( strLastUserValue );
 out.write("\");\r\n\tLastUserId=\"" );
out.print( jsEscape(strLastUserId) );
 out.write("\";\r\n</script>\r\n" );
}
else{
 out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\" valign=\"" );
out.print( genRSB.getString("MIDDLE"));
 out.write("\" class=\"EWMessage\"><p align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\">" );
out.print( genRSB.getString("NO_USER_EXISTS"));
 out.write("</td></tr></table>\r\n" );
}
 out.write("\r\n</center></div>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"users_center_text.jsp\" target=\"_self\" method=\"post\" >\r\n" );
	// Each filter goes back as a hidden field so a repost repeats the query. UserBatchSize uses
	// the raw parameter rather than the resolved value, so a size taken from preferences is not
	// fixed into the form and N stays N. userRightsFlag is only passed through.
	String[][] fields = { { "UserProcessDefId", strUserProcessDefId }, { "UserActivityIndex", strUserActivityIndex },
		{ "UserGroupIndex", strUserGroupId }, { "UserQueueIndex", strUserQueueId }, { "UserSortOrder", strUserSortOrder },
		{ "UserOrderBy", strUserOrderBy }, { "UserBatchOption", strUserBatchOption }, { "UserBatchSize", request.getParameter("UserBatchSize") },
		{ "UserLastValue", strUserLastValue }, { "UserLastId", strUserLastId }, { "UserDataFlag", strUserDataFlag },
		{ "UserPref", strUserPref }, { "UserOption", strUserOption }, { "userRightsFlag", request.getParameter("userRightsFlag") } };
	for(int f = 0; f < fields.length; f++)
	{
 out.write("<input type=\"hidden\" name=\"" );
out.print( fields[f][0] );
 out.write("\" value=\"" );
// Null values become empty fields, which nullify turns back into null on the next post.
out.print( fields[f][1] == null ? "" : htmlEscape(fields[f][1]) );
 out.write("\">\r\n" );
	}
 out.write("</form>\r\n</body>\r\n</html>\r\n" );
        } catch (Throwable t) {
            // Buffered output is discarded before forwarding to the error page, and the finally
            // block releases the page context in every case.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

	// a parameter that is absent, empty or the text "null" is null
	private static String nullify(String value) {
		return (value == null || value.equals("") || value.equalsIgnoreCase("null")) ? null : value;
	}
	/**
	 * The ampersand is replaced first so the entities added later are not escaped again: <b>
	 * becomes &lt;b&gt;, not &amp;lt;b&amp;gt;.
	 */
	private static String htmlEscape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&#39;");
	}
	private static String jsEscape(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
			.replace("<", "\\u003C").replace(">", "\\u003E").replace("\r", "\\r").replace("\n", "\\n");
	}
}
