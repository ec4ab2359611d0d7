/*
 * Renders an HTML audit-history report for a queue, process or user, one batch of entries at a
 * time. _jspService loads the session bean and the locale bundles, then calls
 * WFGeneral.WFGetHistory with the filter and paging parameters from the request. It walks the
 * returned HistoryList and turns each entry into a sentence through ActionPrint, which picks a
 * phrasing by numeric action id and uses ReturnList to join nested name lists. ActionPrint passes
 * the field values it inserts through escapeHtml, apart from the formatted dates. The first and
 * last ActionDateTime and LogId of the shown batch go to page script and a hidden form, which
 * posts back to this page to fetch the next or previous batch.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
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

/**
 * HttpJspBase subclass: the container calls _jspService once per request. The class keeps no
 * instance fields, so everything about a request lives in locals and in the HTTP session; the only
 * shared state is the static _jspx_inited flag.
 */
public class history_0005fcenter extends HttpJspBase
{

	/**
	 * Joins the ValueTagName entries inside an XML fragment into a comma-separated, HTML-escaped
	 * string. For example, ListTagName "GroupList", ValueTagName "GroupName" and a TagValue
	 * holding two GroupName elements with texts "A" and "B" give "A, B". If there are no matching
	 * elements, the loop never runs and "" is returned. ActionPrint calls this for diversion,
	 * group, user, worksteps, queue, alias and activity lists.
	 */
	public String ReturnList(String ListTagName, String ValueTagName, String TagValue, ResourceBundle genRSB)
	{
		String strActionDesc = "";
		// TagValue is re-enclosed in a ListTagName element, so the temporary response has a list
		// root whose name matches the one passed to createList below.
		String strTemp = "<" + ListTagName + ">" + TagValue + "</" + ListTagName + ">";
		WFXmlResponse TempHistoryResponse = new WFXmlResponse("");
		TempHistoryResponse.setXmlString(strTemp);
		WFXmlList HistoryList1 = TempHistoryResponse.createList(ListTagName, ValueTagName);
		int pos = 0;

		// The cursor is reset and then advanced with the same true direction flag that
		// hasMoreElements and skip receive, so entries are joined in list order.
		HistoryList1.reInitialize(true);
		while (HistoryList1.hasMoreElements(true))
		{
			// Only the first entry goes in without a separator, so three entries X, Y, Z come out
			// as "X, Y, Z" with no leading or trailing comma.
			if (pos == 0)
			{
				strActionDesc = strActionDesc + escapeHtml(HistoryList1.getVal(ValueTagName));
			}
			else
			{
				strActionDesc = strActionDesc + ", " + escapeHtml(HistoryList1.getVal(ValueTagName));
			}
			pos++;
			HistoryList1.skip(true);
		}
		return strActionDesc;
	}
	

	/**
	 * Builds the localized sentence for the history entry the caller's list cursor currently
	 * points at. It uses one branch per known action id, and each branch concatenates bundle
	 * phrases with escaped field values read from HistoryXmlResponse. Ids with no branch leave the
	 * result as "". _jspService relies on that empty result to skip drawing the row. The order of
	 * the branches does not matter because every id is tested for equality.
	 */
	public String ActionPrint(int nActionID, WFXmlList HistoryXmlResponse, ResourceBundle genRSB) throws WFException
	{
		String strActionDesc = "";
		String strExceptionCommemnts = "";
		String strTemp = "";
		// Action 1, instance created. With ProcessInstanceId "WI-1" and Username "u1", the result
		// is "WI-1 " + PROCESS_INSTANCE_WAS_CREATED_BY_USER + " 'u1'.".
		if (nActionID == 1)
		{
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
		

			strActionDesc = strActionDesc + genRSB.getString("PROCESS_INSTANCE_WAS_CREATED_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		}
		else if (nActionID == 2) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";

			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_ROUTED_FROM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ActivityName")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 4) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_ROUTED_FROM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ActivityName")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("TOSMALL");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("FieldName"));
		} else if (nActionID == 7) {
			// Actions 7 and 8 name the user after the lock or unlock phrase without quotes. Action
			// 8 inserts a separate USER_1 word between the phrase and the name.
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_LOCKED_BY_USER");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username"));
		} else if (nActionID == 8) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_UNLOCKED_BY");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("USER_1");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username"));
		} else if (nActionID == 9) {
			// Action 9, exception raised. The sentence opens with ON rather than the instance id.
			// ExceptionComments is read once to decide whether a quoted WITH_COMMENTS clause is
			// appended, so an empty comment adds nothing after the user name.
			strActionDesc = genRSB.getString("ON");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM") + " ";
			strActionDesc = strActionDesc + genRSB.getString("USER_EXCEPTION");
			strActionDesc = strActionDesc + " '";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("ExceptionName"));
			strActionDesc = strActionDesc + "'";
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("WAS_RAISED_BY_USER");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("Username"));
			strExceptionCommemnts = HistoryXmlResponse.getVal("ExceptionComments");
			
			// Comparing case-insensitively with "" is simply an emptiness test; any non-empty
			// comment text, even whitespace, adds the clause.
			if (!(strExceptionCommemnts.equalsIgnoreCase("")))
			{
				strActionDesc = strActionDesc + " ";
				strActionDesc = strActionDesc + genRSB.getString("WITH_COMMENTS");
				strActionDesc = strActionDesc + " ";
				strActionDesc = strActionDesc + "'";
				strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("ExceptionComments"));
				strActionDesc = strActionDesc + "'";
			}
		} else if (nActionID == 10) {
			// Action 10, exception cleared. It mirrors action 9, but the trailing space is always
			// added and the comments follow WITH_COMMENTS without surrounding quotes.
			strActionDesc = genRSB.getString("USER_EXCEPTION");
			strActionDesc = strActionDesc + " '";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("ExceptionName"));
			strActionDesc = strActionDesc + "' ";
			strActionDesc = strActionDesc + genRSB.getString("CLEARED_BY_USER");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("Username"));
			strActionDesc = strActionDesc + " ";
			strExceptionCommemnts = HistoryXmlResponse.getVal("ExceptionComments");
			if (!(strExceptionCommemnts.equalsIgnoreCase("")))
			{
				strActionDesc = strActionDesc + genRSB.getString("WITH_COMMENTS");
				strActionDesc = strActionDesc + " ";
				strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("ExceptionComments"));
			}
		} else if (nActionID == 15) {
			strTemp = genRSB.getString("TO_DO_ITEM_STATUS_OF") + " " + "<TODOITEMNAME>" + " " + genRSB.getString("MODIFIED_TO") + " " + "<TODOITEMVALUE>";
			strTemp = WFUtility.Replace(strTemp, "<TODOITEMNAME>", "'" + escapeHtml(HistoryXmlResponse.getVal("Name")) + "'");
			strTemp = WFUtility.Replace(strTemp, "<TODOITEMVALUE>", "'" + escapeHtml(HistoryXmlResponse.getVal("Value")) + "'");
			strActionDesc = genRSB.getString("ON_WORKITEM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + strTemp + " ";
			strActionDesc = strActionDesc + genRSB.getString("BY_USER");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username"));
		} else if (nActionID == 16) {
			// Action 16, variable set. Name and Value are wrapped in quote marks padded with
			// spaces on both sides, so a Name "X" reads as "' X '".
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM") + " ";
			strActionDesc = strActionDesc + genRSB.getString("VARIABLE");
			strActionDesc = strActionDesc + " ' ";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("Name"));
			strActionDesc = strActionDesc + " ' ";
			strActionDesc = strActionDesc + genRSB.getString("SET_TO");
			strActionDesc = strActionDesc + " ' ";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("Value"));
			strActionDesc = strActionDesc + " ' ";
			strActionDesc = strActionDesc + genRSB.getString("BY_USER");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("Username"));
		} else if (nActionID == 17) {
			// Action 17, reassignment. Username fills <FROM> and FieldName fills <TO>, so
			// FieldName carries the receiving user here. The escaped Username cannot contain a
			// literal "<TO>", so the second replacement only hits the token that was placed in the
			// sentence.
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";


			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_WAS_REASSIGNED_BY_USER");
			strActionDesc = strActionDesc + " " + "<FROM>";
			strActionDesc = strActionDesc + " " + genRSB.getString("TOSMALL");
			strActionDesc = strActionDesc + " " + "<TO>";

			strActionDesc = WFUtility.Replace(strActionDesc, "<FROM>", escapeHtml(HistoryXmlResponse.getVal("Username")));
			strActionDesc = WFUtility.Replace(strActionDesc, "<TO>", escapeHtml(HistoryXmlResponse.getVal("FieldName")));
		} else if (nActionID == 18) {
			// Action 18, document added. FieldName holds the document type name, and the sentence
			// ends with the instance id followed by a space.
			strActionDesc = genRSB.getString("DOCUMENT_TYPE");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("FieldName")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WAS_ADDED_BY_USER");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("ON_WORKITEM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
		} else if (nActionID == 20) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_ROUTED_TO");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ActivityName"));
		} else if (nActionID == 21) {
			// Action 21 inserts the escaped ChangedState text between the user and THE_PROCESS, so
			// the verb comes from the history data rather than the bundle.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ChangedState")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("THE_PROCESS");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("ProcessName")) + "'";
		} else if (nActionID == 22) {
			// Action 22 appends to the initial "" and leaves an <ACTIONNAME> token that is
			// replaced only when FieldName, which carries the action name, is present.
			strActionDesc = strActionDesc + genRSB.getString("ON_WORKITEM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("ACTION");
			strActionDesc = strActionDesc + " " + "<ACTIONNAME>";
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("WAS_PERFORMED_BY_USER");
			// A null FieldName, or one that is blank after trimming, skips the replacement.
			// Otherwise the quoted name plus a trailing space takes the token's place.
			if(!(HistoryXmlResponse.getVal("FieldName")==null || (HistoryXmlResponse.getVal("FieldName")).trim().equalsIgnoreCase(""))) //ActionName in FieldName
			{
				strActionDesc = WFUtility.Replace(strActionDesc, "<ACTIONNAME>", "'" + escapeHtml(HistoryXmlResponse.getVal("FieldName"))+"' ");
			}			
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 23) {
			// Actions 23 and 24, login and logout, show the user name without quotes and no
			// instance id.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("LOGGED_IN");

		} else if (nActionID == 24) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("LOGGED_OUT");
		} else if (nActionID == 25) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";


			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_WAS_TERMINATED_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 27) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_COMPLETED_BY_USER");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("FROM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ActivityName"));
		} else if (nActionID == 32) {


			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_AUDIT_REJECTED_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 33) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_AUDIT_ACCEPTED_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 34) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_AUDIT_SET_TO_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 36) {
			// Actions 36 and 37 start from FieldName, the other work item, and put
			// ProcessInstanceId after the link or delink phrase.
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("FieldName")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_LINKED_TO_WORKITEM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 37) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("FieldName")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_DELINKED_FROM_WORKITEM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 38) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_REINITIATED_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 39) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("DELETE_PROCESS_INSTANCE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + "'";
		} else if (nActionID == 41) {
			// Actions 41 and 45 insert the FieldName target between the routing phrase and
			// BY_USER.
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_REFERRED_TO");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("FieldName")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 42) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_REVOKED_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 47) {
			strActionDesc = genRSB.getString("ON_WORKITEM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("REMINDER_SET_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 45) {
			strActionDesc = escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("WORKITEM_ADHOC_ROUTED_TO");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("FieldName")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 48) {
			// Actions 48 and 49 carry only the acting user, with no instance or object name.
			strActionDesc = genRSB.getString("REMINDER_DELETED_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 49) {
			strActionDesc = genRSB.getString("LOG_DELETED_BY_USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "'.";
		} else if (nActionID == 50) {
			// Actions 50 to 52 share one layout. Only the bundle verb differs, and FieldName
			// supplies the queue name.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("ADDED_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("FieldName")) + "'";
		} else if (nActionID == 51) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("CHANGED_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("FieldName")) + "'";
		} else if (nActionID == 52) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("DELETED_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("FieldName")) + "'";
		} else if (nActionID == 53) {
			// Action 53, diversion set. FieldName holds a nested fragment that has both
			// DivertedForName and DivertedToName elements. ReturnList reads it twice with
			// different value tags, once for each side of TO_USER. For example, entries for-user
			// "a" and to-user "b" produce "'a' TO_USER 'b'".
			strActionDesc = genRSB.getString("USER") + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("SET_DIVERSION_FOR_USER");

			strActionDesc = strActionDesc + " '" + ReturnList("FieldName", "DivertedForName", HistoryXmlResponse.getVal("FieldName"), genRSB);

			strActionDesc = strActionDesc + "' " + genRSB.getString("TO_USER");
			strActionDesc = strActionDesc + " '" + ReturnList("FieldName", "DivertedToName", HistoryXmlResponse.getVal("FieldName"), genRSB) + "'";
		} else if (nActionID == 54) {
			// Action 54 lists only the DivertedForName entries from the same FieldName fragment.
			strActionDesc = genRSB.getString("USER") + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + "' " + genRSB.getString("DELETED_THE_DIVERSION_SET_TO");

			strActionDesc = strActionDesc + " '" + ReturnList("FieldName", "DivertedForName", HistoryXmlResponse.getVal("FieldName"), genRSB) + "'";
		} else if (nActionID == 60) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			// Action 60 picks one of three group phrasings. It uses a joined GroupList if present,
			// otherwise the single GroupName, otherwise no group clause. Because the tests use
			// "".equals(value), a null value counts as present and takes the branch.
			if (!"".equals(HistoryXmlResponse.getVal("GroupList"))) {
				strActionDesc = strActionDesc + genRSB.getString("ADDED_THE_FOLLOWING_GROUPS");
				strActionDesc = strActionDesc + " '";
				strActionDesc = strActionDesc + ReturnList("GroupList", "GroupName", HistoryXmlResponse.getVal("GroupList"), genRSB);
			} else if (!"".equals(HistoryXmlResponse.getVal("GroupName"))) {
				strActionDesc = strActionDesc + "' " + genRSB.getString("ADDED_THE_GROUP");
				strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("GroupName"));
			}
			// The user clause is added only when UserList is non-empty. Its lead phrase depends on
			// whether a group clause came before it: ADDED_THE_FOLLOWING_USERS when no group was
			// shown, AND_ADDED_THE_FOLLOWING_USERS when one was.
			if (!"".equals(HistoryXmlResponse.getVal("UserList")))
			{
				if ("".equals(HistoryXmlResponse.getVal("GroupList")) && "".equals(HistoryXmlResponse.getVal("GroupName"))) {
					strActionDesc = strActionDesc + "' " + genRSB.getString("ADDED_THE_FOLLOWING_USERS");
					strActionDesc = strActionDesc + " '";
				} else {
					strActionDesc = strActionDesc + " " + genRSB.getString("AND_ADDED_THE_FOLLOWING_USERS");
					strActionDesc = strActionDesc + " '";
				}
				strActionDesc = strActionDesc + ReturnList("UserList", "UserName", HistoryXmlResponse.getVal("UserList"), genRSB);
			}
			// This closing quote ends whichever list or name was opened last, before the queue
			// name is appended.
			strActionDesc = strActionDesc + "' " + genRSB.getString("IN_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("QueueName")) + "'";
		} else if (nActionID == 61) {
			// Action 61 mirrors action 60 with the DELETED phrasings and ends with FROM_THE_QUEUE
			// instead of IN_THE_QUEUE.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";

			if (!"".equals(HistoryXmlResponse.getVal("GroupList"))) {
				strActionDesc = strActionDesc + genRSB.getString("DELETED_THE_FOLLOWING_GROUPS");
				strActionDesc = strActionDesc + " '";
				strActionDesc = strActionDesc + ReturnList("GroupList", "GroupName", HistoryXmlResponse.getVal("GroupList"), genRSB);
			} else if (!"".equals(HistoryXmlResponse.getVal("GroupName"))) {
				strActionDesc = strActionDesc + genRSB.getString("DELETED_THE_GROUP");
				strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("GroupName"));
			}
			if (!"".equals(HistoryXmlResponse.getVal("UserList")))
			{
				if ("".equals(HistoryXmlResponse.getVal("GroupList")) && "".equals(HistoryXmlResponse.getVal("GroupName"))) {
					strActionDesc = strActionDesc + " " + genRSB.getString("DELETED_THE_FOLLOWING_USERS");
					strActionDesc = strActionDesc + " '";
				} else {
					strActionDesc = strActionDesc + " " + genRSB.getString("AND_DELETED_THE_FOLLOWING_USERS");
					strActionDesc = strActionDesc + " '";
				}
    strActionDesc = strActionDesc + ReturnList("UserList", "UserName", HistoryXmlResponse.getVal("UserList"), genRSB);
			}
			strActionDesc = strActionDesc + "' " + genRSB.getString("FROM_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("QueueName")) + "'";
		} else if (nActionID == 62) {
			// Actions 62 and 63 join the StreamName entries of StreamList as the workstep list for
			// QueueName.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("ADDED_THE_FOLLOWING_WORKSTEPS");
			strActionDesc = strActionDesc + " '";
			strActionDesc = strActionDesc + ReturnList("StreamList", "StreamName", HistoryXmlResponse.getVal("StreamList"), genRSB);
			strActionDesc = strActionDesc + "' " + genRSB.getString("IN_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("QueueName")) + "'";
		} else if (nActionID == 63) {
			strActionDesc = strActionDesc + genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("DELETED_THE_FOLLOWING_WORKSTEPS");
			strActionDesc = strActionDesc + " '";
			strActionDesc = strActionDesc + ReturnList("StreamList", "StreamName", HistoryXmlResponse.getVal("StreamList"), genRSB);
			strActionDesc = strActionDesc + "' " + genRSB.getString("FROM_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("QueueName")) + "'";
		} else if (nActionID == 64) {
			// Action 64 joins the QueueName entries of QueueList directly after HAS_SET_QUEUE,
			// then adds AS_PREFERRED_QUEUES in quotes.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("HAS_SET_QUEUE");
			strActionDesc = strActionDesc + ReturnList("QueueList", "QueueName", HistoryXmlResponse.getVal("QueueList"), genRSB);
			strActionDesc = strActionDesc + " '" + genRSB.getString("AS_PREFERRED_QUEUES") + "'";
		} else if (nActionID == 65) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("HAS_DELETED_PREFERRED_QUEUE");
		} else if (nActionID == 66) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			// Action 66 joins AliasName entries, while action 67 below only names the queue and
			// lists no aliases.
			strActionDesc = strActionDesc + genRSB.getString("CREATED_THE_FOLLOWING_ALIASES");
			strActionDesc = strActionDesc + " '";
			strActionDesc = strActionDesc + ReturnList("AliasList", "AliasName", HistoryXmlResponse.getVal("AliasList"), genRSB);
			strActionDesc = strActionDesc + "' " + genRSB.getString("IN_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("QueueName")) + "'";
		} else if (nActionID == 67) {
			strActionDesc = strActionDesc + genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("DELETED_SOME_ALIASES_FROM_THE_QUEUE");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("QueueName")) + "'";
		} else if (nActionID == 68) {
			// Action 68 inserts the ProcessTATime value between the two bundle phrases that frame
			// it as a number of hours.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("SET_THE_TURN_AROUND_TIME_TO");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessTATime")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("HOURS_FOR_THE_PROCESS");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("ProcessName")) + "'";
		} else if (nActionID == 69) {
			// Action 69 reads ActivityList twice, once for names and once for turnaround times.
			// The "respectively" wording pairs them by position. For example, activities "A, B"
			// with times "4, 8" read "A, B TOSMALL 4, 8 HOURS_RESPECTIVELY".
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("SET_THE_TURN_AROUND_TIME_OF_THE_FOLLOWING_ACTIVITIES");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + ReturnList("ActivityList", "ActivityName", HistoryXmlResponse.getVal("ActivityList"), genRSB);
			strActionDesc = strActionDesc + " " + genRSB.getString("TOSMALL") + " ";
			strActionDesc = strActionDesc + ReturnList("ActivityList", "ActivityTATime", HistoryXmlResponse.getVal("ActivityList"), genRSB);
			strActionDesc = strActionDesc + " " + genRSB.getString("HOURS_RESPECTIVELY");
		} else if (nActionID == 70) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("SET_VALUE_OF_CONSTANTS");
			strActionDesc = strActionDesc + " '";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("Name"));
			strActionDesc = strActionDesc + "' " + genRSB.getString("TOSMALL");
			strActionDesc = strActionDesc + " '";
			strActionDesc = strActionDesc + escapeHtml(HistoryXmlResponse.getVal("Value"));
			strActionDesc = strActionDesc + "' " + genRSB.getString("ON");
			// The action time is converted by WFUtility.dateDBtoLocal with the configured
			// DateFormat, "/" as the separator and the bundle. This date text is not passed
			// through escapeHtml.
			strActionDesc = strActionDesc + " '" + WFUtility.dateDBtoLocal(HistoryXmlResponse.getVal("ActionDateTime"), WFConfiguration.getConfValue("DateFormat"), "/", genRSB) + "'.";
		} else if (nActionID == 76) {
			// Action 76 has no object name, only the user and the converted action time.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + genRSB.getString("CHANGE_AUDITLOG_PREF");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("ON");
			strActionDesc = strActionDesc + " '" + WFUtility.dateDBtoLocal(HistoryXmlResponse.getVal("ActionDateTime"), WFConfiguration.getConfValue("DateFormat"), "/", genRSB) + "'.";
		} else if (nActionID == 200) {
			strActionDesc = genRSB.getString("WORK_STARTED_FOR_WORKITEM");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("ProcessInstanceId")) + " ";
			strActionDesc = strActionDesc + genRSB.getString("BY_USER");
			strActionDesc = strActionDesc + " " + escapeHtml(HistoryXmlResponse.getVal("Username"));
		} else if (nActionID == 501) {
			// Actions 501 to 505 share one layout, the user followed by an extra space, a verb key
			// and THE_PROCESS. Only the verb key differs.
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("REGISTERED");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("THE_PROCESS");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("ProcessName")) + "'";
		} else if (nActionID == 502) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("UNREGISTERED");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("THE_PROCESS");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("ProcessName")) + "'";
		} else if (nActionID == 503) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("CHECK_OUT");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("THE_PROCESS");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("ProcessName")) + "'";
		} else if (nActionID == 504) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("CHECK_IN");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("THE_PROCESS");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("ProcessName")) + "'";
		} else if (nActionID == 505) {
			strActionDesc = genRSB.getString("USER");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("Username")) + "' ";
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("UNDO_CHECK_OUT");
			strActionDesc = strActionDesc + " ";
			strActionDesc = strActionDesc + genRSB.getString("THE_PROCESS");
			strActionDesc = strActionDesc + " '" + escapeHtml(HistoryXmlResponse.getVal("ProcessName")) + "'";
		}
		// Any id without a branch, such as 3 or 5, returns "", and the caller then writes an empty
		// table for that entry.
		return strActionDesc;
	}

	// Escapes request-supplied and history text before it is written into the page; null stays null.
	private static String escapeHtml(String text)
	{
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '"') sb.append("&quot;");
			else if (c == '\'') sb.append("&#39;");
			else sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Static, so it is shared by every instance of this class in the class loader. It is set once
	 * after _jspx_init has run.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Does no work; _jspService calls it once under the flag check before the first request is
	 * served.
	 */
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	/**
	 * Handles one request from start to finish in these steps. It sets up the page context, gets
	 * or creates the session WFSession and loads bundles if needed, then sets the encoding and
	 * cache headers and fetches one history batch. After that it writes the title, the paging
	 * buttons and one row per entry, and finally writes the hidden form used to page. Any
	 * Throwable ends in the error page.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws java.io.IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  value = null;
    try {
      // The flag is checked both outside and inside the lock, so only one thread runs _jspx_init,
      // and later requests skip the lock.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This ISO-8859-1 type is only provisional; once the bundle's Encoding is known, the content
      // type is set again with that charset.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments are the error page URL, true to join the HTTP session, a buffer of 2097152
      // bytes (2 x 1024 x 1024), and true for auto-flush. The large buffer lets the catch block
      // clear output written before a failure.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 2097152, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

        out.write("\r\n\r\n\r\n");
        WFSession wfsession = null;
        boolean __wfsession_isNew = false;
        // Locking the HTTP session means two concurrent requests from one session cannot both find
        // no bean and each create a separate WFSession.
        synchronized (session)
        {
          wfsession=(com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
          if ( wfsession == null ){
            __wfsession_isNew = true;
            try {
              wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
            }
            catch (ClassNotFoundException exc) {
              // This InstantiationException, like the ServletException below, is caught by the
              // outer Throwable handler and routed to the error page.
              throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
            }

            // The new bean is stored at session scope, so later requests, and the bundle caching
            // below, reuse it.
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
          }
        }     
      // Setting jsp level encoding 
        out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");

	// A separator is appended when missing so file names can be concatenated directly onto the
	// application root path.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	
	if (!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}

	// Bundles are cached on the WFSession, so the locale lookup below runs only on a session's
	// first request or whenever getRSB returns null.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strLocale= "";
	PropertyResourceBundle genRSB1 = null;  
	PropertyResourceBundle errRSB1 = null;
	if(genRSB==null)
	{
		// A Locale parameter wins unless it is null, empty or the literal text "null"; otherwise
		// the Accept-Language header is used. Only the first comma-separated token counts, split
		// at the first "-". For example, "en-US,fr;q=0.8" gives Locale("en", "US"). A missing
		// header leaves "", giving Locale("", "").
		strLocale = request.getParameter("Locale");
		strLocale = ( strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if(st.hasMoreTokens())
			strLocale= st.nextToken();
		int i=strLocale.indexOf("-");
		if(i == -1)
			userLocale = new Locale(strLocale, "");	 
		else
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));	 

		// The cast expects property-file bundles; any other bundle type raises ClassCastException,
		// which goes to the error page.
		genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);

		errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		// The bundles are read back from the session so the rest of the page uses whatever the
		// session now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		WFUtility.setEncoding(genRSB.getString("Encoding"));
		
	
	}
	// The bundle must define an Encoding key; without it getString throws and the request ends on
	// the error page.
	String strEncoding=genRSB.getString("Encoding");
		
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// no-store, no-cache and an Expires of 0 (the epoch) keep browsers and proxies from showing a
	// stale batch when the user pages back.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);
        // Exposes the chosen encoding to client script as the ENCODING variable.
        out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print(strEncoding);
        out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	// These parameters are the report filter and paging cursor that the hidden form at the end
	// posts back unchanged, except for LastIndex, HistoryLastValue and HistoryBatchOption, which
	// the paging script fills in.
	String strHistoryActionId = request.getParameter("OperationId");
	String strHistoryOption = request.getParameter("Option");
	String strHistoryOptionIndex = request.getParameter("OptionIndex");
	String strHistoryLastValue = request.getParameter("HistoryLastValue");	
	String strHistoryLastId = request.getParameter("LastIndex");	
	String strHistoryFromDate = request.getParameter("FromDate");	
	String strHistoryToDate = request.getParameter("ToDate");	
	String strHistoryBatchOption = request.getParameter("HistoryBatchOption");
	String strHistoryNoOfRecordsToFetch = request.getParameter("HistoryBatchSize");
	
	// A missing batch size, or the literal "null", falls back to the user's preference batch size
	// stored on the session.
	if (strHistoryNoOfRecordsToFetch == null || strHistoryNoOfRecordsToFetch.equalsIgnoreCase("null"))
	{
		strHistoryNoOfRecordsToFetch = wfsession.getPrefObject().getBatchSize();
	}

	int nHistoryMainCode = 0;
	String strHistoryPrevOrNext = "A";

	// A posted literal "null" cursor is turned into a real null, so the history call treats it as
	// no starting point.
	if (strHistoryLastValue != null && strHistoryLastValue.equalsIgnoreCase("null"))
	{

		strHistoryLastValue = null;
	}
	
	// Any batch option other than empty, "null" or "N", in practice "P", asks the server for order
	// "D". "N" or no option asks for "A". A "D" fetch is also the case where the list is walked
	// backwards below.
	if (strHistoryBatchOption != null && !(strHistoryBatchOption.equals("")) && !(strHistoryBatchOption.equals("null")) && !(strHistoryBatchOption.equals("N")))
	{
		strHistoryPrevOrNext = "D";
		

	}
	else
	{
		strHistoryPrevOrNext = "A";
	}


	String strHistoryInfoOutputXml = "";
	WFXmlResponse HistoryInfoXmlResponse = new WFXmlResponse("");
	
	// Sends the server address, port, debug flag, engine, session id, batch size, filters, cursor
	// and order, and receives the response as an XML string.
	strHistoryInfoOutputXml = WFGeneral.WFGetHistory(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strHistoryNoOfRecordsToFetch, strHistoryActionId, strHistoryOption, strHistoryOptionIndex, strHistoryLastValue, strHistoryLastId, strHistoryFromDate,strHistoryToDate, strHistoryPrevOrNext);
	
	
	HistoryInfoXmlResponse.setXmlString(strHistoryInfoOutputXml);

	

	// MainCode must be numeric; a missing or non-numeric value throws NumberFormatException and
	// goes to the error page. Positive codes other than 18 are rethrown as WFException built from
	// the response's error fields, while zero or negative codes carry on.
	nHistoryMainCode = Integer.parseInt(HistoryInfoXmlResponse.getVal("MainCode"));
	// main code 18 is handled below as "no record found"
	if ((nHistoryMainCode > 0) && (nHistoryMainCode != 18))
	{
	
		throw new WFException(HistoryInfoXmlResponse.getVal("MainCode"),HistoryInfoXmlResponse.getVal("SubErrorCode"),HistoryInfoXmlResponse.getVal("TypeOfError"), HistoryInfoXmlResponse.getVal("Subject"), HistoryInfoXmlResponse.getVal("Description"), "");

	}

	// The two counts are compared as strings: a batch is treated as partial whenever
	// RetrievedCount differs from TotalCount.
	String strHistoryTotalCount = HistoryInfoXmlResponse.getVal("TotalCount");
	String strHistoryRetrievedCount = HistoryInfoXmlResponse.getVal("RetrievedCount");
	
	boolean boolNextHistoryBatch = false ;
	boolean boolPrevHistoryBatch = false ;
	
	// The paging arrows are enabled as follows. "N": previous is always on, and next is on if the
	// batch was partial. "P": next is always on, and previous is on if the batch was partial. No
	// option (first load): only next, if partial. For example, total "50" and retrieved "20" with
	// "N" enable both arrows.
	if((strHistoryBatchOption != null) && !(strHistoryBatchOption.equals("")) )
	{
					
		if(strHistoryBatchOption.equals("N"))
		{

			boolPrevHistoryBatch = true ;
			if (!(strHistoryRetrievedCount.equals(strHistoryTotalCount)))
			{
				
				boolNextHistoryBatch = true;
			}		
		}

		else if(strHistoryBatchOption.equals("P"))
		{

			boolNextHistoryBatch = true ;
			if (!(strHistoryRetrievedCount.equals(strHistoryTotalCount)))
			{
				
				boolPrevHistoryBatch = true;
			}		
		}
	}
	else
	{
		if (!(strHistoryRetrievedCount.equals(strHistoryTotalCount)))
		{
			
			boolNextHistoryBatch = true;
		}


	}
	// For a previous batch, the list is read from its far end, so the start and last cursor values
	// below follow the reversed direction.
	boolean isHistoryAscending =true;

	if((strHistoryBatchOption != null) && strHistoryBatchOption.equals("P"))
	{
		isHistoryAscending=false;
		
	}

	// Each HistoryInfo element under HistoryList is one report row.
	WFXmlList HistoryList = HistoryInfoXmlResponse.createList("HistoryList", "HistoryInfo");
        out.write("\r\n");
	

	String strTitle = "";	
	// "Q" and "P" pick the queue and process report titles, and every other option falls back to
	// the user report title.
	String StrOption = request.getParameter("Option");
	if (StrOption.equalsIgnoreCase("Q"))
	{
		strTitle = genRSB.getString("QUEUE_HISTORY_REPORT") + " ";
	}
	else if (StrOption.equalsIgnoreCase("P"))
	{
		strTitle = genRSB.getString("TITLE_PROCESS_HISTORY_REPORT") + " ";
	}
	else
	{
		strTitle = genRSB.getString("USER_HISTORY_REPORT") + " ";

	}
	// The optional OptionValue is escaped before it is added to the title, because the title is
	// printed into the page as-is.
	String strOptionValue = request.getParameter("OptionValue");
	if(strOptionValue != null && !strOptionValue.equalsIgnoreCase("null") && !strOptionValue.equalsIgnoreCase(""))
	{
		strTitle = strTitle + genRSB.getString("COLON") + " " + escapeHtml(strOptionValue);
	}
	
	// A missing, empty or "null" LogId is normalized to "0".
	String strLogId = request.getParameter("LogId");
	if (strLogId == null || strLogId.equalsIgnoreCase("null") || strLogId.equalsIgnoreCase(""))
	{
		strLogId = "0";
	}
        out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print(strEncoding);
        out.write("\">\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/date.js\"></script>\r\n\r\n");
        // The cursor is WFUtility-encoded only after it has been used for the fetch. The encoded
        // form is what the hidden HistoryLastValue field carries back.
        if (strHistoryLastValue != null){
				strHistoryLastValue = WFUtility.encode(strHistoryLastValue);
			}		
        out.write("\r\n\r\n<script>\r\n\tvar StartHistoryValue = \"\";\r\n\tvar LastHistoryValue = \"\";\r\n\tvar dataFrm ;\r\n\tvar DateFormat= '");
        out.print(WFConfiguration.getConfValue("DateFormat"));
        // HistoryBatch('P') posts the first entry's time and LogId of the current batch, and 'N'
        // posts the last entry's. Both then set HistoryBatchOption and resubmit dataForm to this
        // page.
        out.write("';\r\n\r\n\tfunction init()\r\n\t{\r\n\t\tdataFrm = document.forms[\"dataForm\"];\r\n\t}\r\n\r\n\tfunction HistoryBatch(batchOption)\r\n\t{\r\n\t\tif (batchOption =='P')\r\n\t\t{\r\n\t\t\tdataFrm.HistoryLastValue.value = StartHistoryValue ;\r\n\t\t\tdataFrm.LastIndex.value = StartHistoryId ;\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tdataFrm.HistoryLastValue.value = LastHistoryValue;\r\n\t\t\tdataFrm.LastIndex.value = LastHistoryId ;\r\n\t\t}\r\n\t\tdataFrm.HistoryBatchOption.value = batchOption;\r\n\t\tdataFrm.submit();\r\n\t}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onload=\"init();\">\r\n");
    // Any code other than 18 that reached this point draws the report; code 18 draws only the "no
    // record found" message.
    if (nHistoryMainCode != 18) {
		
        out.write("\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n<tr>\r\n\t<td class=\"EWSubHeader\" colspan=\"22\" width=\"100%\">");
        out.print(strTitle);
        out.write("</td>\r\n</tr>\r\n\r\n <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=2><nobr>");
        out.print(genRSB.getString("FROM"));
        out.write("&nbsp;&nbsp;");
        out.print(escapeHtml(WFUtility.reverseDate(strHistoryFromDate, genRSB)));
        out.write("&nbsp;&nbsp;\r\n\t");
        // Each time part is the text from the last space onward, with that space kept, so " 10:30"
        // is printed right after the reversed date.
        String strHistoryFromTime = strHistoryFromDate.substring(strHistoryFromDate.lastIndexOf(" "));
					String strHistoryToTime = strHistoryToDate.substring(strHistoryToDate.lastIndexOf(" "));	

        out.write("\r\n\t");
        out.print(escapeHtml(strHistoryFromTime));
        out.write("&nbsp;&nbsp;&nbsp;\r\n\t");
        out.print(genRSB.getString("TO"));
        out.write("&nbsp;&nbsp;&nbsp;");
        out.print(escapeHtml(WFUtility.reverseDate(strHistoryToDate, genRSB)));
        out.print(escapeHtml(strHistoryToTime));
        out.write("</nobr></td>\r\n\r\n\t <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\"><script>document.write(showDateTime())</script></td>\r\n</tr>\r\n</table>\r\n<table>\r\n<tr>\r\n    <td align=");
        out.print(genRSB.getString("RIGHT"));
        out.write(" colspan=\"3\">\r\n\t");
        // An enabled arrow is a link that calls HistoryBatch; a disabled arrow is a plain greyed
        // image with the same alt text.
        if (boolPrevHistoryBatch){
	
        out.write("\r\n\t\t<a href=\"\" onclick=\"HistoryBatch('P');return false;\"><img  src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/prev.gif\" alt=\"");
        out.print(genRSB.getString("PREVIOUS_BATCH_2"));
        out.write("\" border=\"0\" align=");
        out.print(genRSB.getString("RIGHT"));
        out.write("></a>\r\n\t\t");
        }
			else
			{
        out.write("\r\n\t\t<img  src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/prev_dis.gif\" alt=\"");
        out.print(genRSB.getString("PREVIOUS_BATCH_2"));
        out.write("\" border=\"0\" align=");
        out.print(genRSB.getString("MIDDLE"));
        out.write(">\r\n\t");
        }
        out.write("\r\n\t</td>\r\n    <td align=");
        out.print(genRSB.getString("RIGHT"));
        out.write(">\r\n\t");
        if (boolNextHistoryBatch){
	
        out.write("\r\n\t\t<a href=\"\" onclick=\"HistoryBatch('N');return false;\"><img  src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/next.gif\" alt=\"");
        out.print(genRSB.getString("NEXT_BATCH_2"));
        out.write("\" border=\"0\" align=");
        out.print(genRSB.getString("MIDDLE"));
        out.write("></a>\r\n\t");
        }
			else
			{
        out.write("\r\n\t\t<img  src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/next_dis.gif\" alt=\"");
        out.print(genRSB.getString("NEXT_BATCH_2"));
        out.write("\" border=\"0\" align=");
        out.print(genRSB.getString("MIDDLE"));
        out.write(">\r\n\t");
        }
        out.write("\r\n\r\n\t</td>\r\n</tr>\r\n  ");
        int pos = 0;

					String strStartHistoryValue = "";
					String strLastHistoryValue = "";
					String strStartHistoryId = "";
					String strLastHistoryId = "";	
					String StrTest="";	
					String strTextToPrint = "";	
				

					// pos marks the first entry visited, whose time and LogId become the start
					// cursor. Every entry overwrites the last cursor, so after the loop it holds
					// the final entry's values in walking order.
					HistoryList.reInitialize(isHistoryAscending);

					while(HistoryList.hasMoreElements(isHistoryAscending))
					{			
											
						if (pos == 0)
						{
							strStartHistoryValue = HistoryList.getVal("ActionDateTime");
							strStartHistoryId = HistoryList.getVal("LogId");
				
						}
				
						pos++;
	
						// ActionId must parse as an int; otherwise the exception aborts the page
						// to the error page.
						strTextToPrint = ActionPrint(Integer.parseInt(HistoryList.getVal("ActionId")),HistoryList,genRSB);

        out.write("\r\n\t\t\t\r\n\t\t\t<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n\t\t");
        // When ActionPrint returned "" for an unknown id, the entry still produces an empty table
        // but no row, and it still moves the last cursor.
        if (!"".equals(strTextToPrint)){
						
        out.write("\r\n\t\t\t <td  width=\"25%\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >\r\n\t\t\t  <script>document.write('");
        out.print(genRSB.getString("ON"));
        out.write("'); document.write(DBToLocal('");
        // The raw ActionDateTime and the configured DateFormat are handed to the page's DBToLocal
        // script, so the row time is formatted in the browser.
        out.print(HistoryList.getVal("ActionDateTime"));
        out.write("','");
        out.print(WFConfiguration.getConfValue("DateFormat"));
        out.write("')); </script></td>\r\n\t\t\t\t<td width=\"5%\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" ></td>\r\n\t\t\t\t\t\r\n\t\t\t\t\t<td width=\"70%\" bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >");
        out.print(strTextToPrint);
        out.write("</td>\r\n\t\t");
        }
        out.write("\r\n\t\t\t</table>\r\n\t");
        strLastHistoryValue = HistoryList.getVal("ActionDateTime");
					strLastHistoryId = HistoryList.getVal("LogId");
					HistoryList.skip(isHistoryAscending);
			      }
				
        // The cursors are passed through WFUtility.encode, and the page decodes them with
        // decode_utf8, so HistoryBatch posts the original time text.
        out.write("\r\n</table>\r\n\t<script>\r\n\t\tStartHistoryValue=decode_utf8('");
        out.print(WFUtility.encode(strStartHistoryValue));
        out.write("');\r\n\t\tStartHistoryId=\"");
        out.print(strStartHistoryId);
        out.write("\";\r\n\t\tLastHistoryValue=decode_utf8('");
        out.print(WFUtility.encode(strLastHistoryValue));
        out.write("');\r\n\t\tLastHistoryId=\"");
        out.print(strLastHistoryId);
        out.write("\";\r\n\t</script>\r\n");
    } 
			else
			{
			

        out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td nowrap align=");
        out.print(genRSB.getString("CENTER"));
        out.write(" valign=");
        out.print(genRSB.getString("MIDDLE"));
        out.write(" class=\"EWMessage\"><p align=");
        out.print(genRSB.getString("CENTER"));
        out.write("> &nbsp;");
        out.print(genRSB.getString("NO_RECORD_FOUND"));
        out.write("</td>\r\n\t</tr>\r\n\t</table>\r\n");
    }  
        // The form posts every filter back with escaped values so the next request repeats the
        // same query. LastIndex starts empty until HistoryBatch fills it from the script cursors.
        out.write("\r\n\r\n<form name=\"dataForm\" action=\"history_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"Option\" value=\"");
        out.print(escapeHtml(strHistoryOption));
        out.write("\">\r\n<input type=\"hidden\" name=\"OptionValue\" value=\"");
        out.print(escapeHtml(request.getParameter("OptionValue")));
        out.write("\">\r\n<input type=\"hidden\" name=\"OptionIndex\" value=\"");
        out.print(escapeHtml(strHistoryOptionIndex));
        out.write("\">\r\n<input type=\"hidden\" name=\"OperationId\" value=\"");
        out.print(escapeHtml(strHistoryActionId));
        out.write("\">\r\n<input type=\"hidden\" name=\"FromDate\" value=\"");
        out.print(escapeHtml(strHistoryFromDate));
        out.write("\">\r\n<input type=\"hidden\" name=\"ToDate\" value=\"");
        out.print(escapeHtml(strHistoryToDate));
        out.write("\">\r\n<input type=\"hidden\" name=\"LastIndex\" value>\r\n<input type=\"hidden\" name=\"HistoryBatchOption\" value=\"");
        out.print(escapeHtml(strHistoryBatchOption));
        out.write("\">\r\n<input type=\"hidden\" name=\"HistoryLastValue\" value=\"");
        out.print(escapeHtml(strHistoryLastValue));
        out.write("\">\r\n</form>\r\n\r\n");
      out.write("\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
