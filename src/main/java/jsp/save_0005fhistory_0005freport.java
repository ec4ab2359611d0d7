/*
 * Serves a history report as a downloadable text attachment. The handler gets or creates a
 * session-scoped WFSession, loads locale-specific message bundles into it when the session has
 * none, and reads paging, filter and date parameters from the request. It fetches one batch of
 * history entries with WFGeneral.WFGetHistory and walks the returned list in the requested
 * direction. For each entry, ActionPrint turns the numeric action id and the entry's fields into a
 * localized sentence, using ReturnList for fields that hold nested lists. The lines are joined
 * into a tab-separated body; a failure while building it returns a small HTML page that shows the
 * error in an alert.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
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
 * The container calls _jspService once per request; the only other state is the static init flag,
 * so the helper methods depend only on their arguments.
 */
public class save_0005fhistory_0005freport extends HttpJspBase {


  /**
   * Turns an XML fragment holding repeated ValueTagName elements into one comma-separated string;
   * ActionPrint calls it for list-valued fields such as GroupList, UserList, StreamList,
   * AliasList, QueueList, ActivityList and the diversion FieldName.
   */
  public String ReturnList(String ListTagName, String ValueTagName, String TagValue, ResourceBundle genRSB) {
	      String strActionDesc  = "";
	 	
        // The raw fragment is wrapped in a ListTagName element so it has the single enclosing
        // element that createList is then asked to find.
        String 	strTemp        = "<" + ListTagName + ">" + TagValue + "</" + ListTagName + ">";
		WFXmlResponse	TempHistoryResponse	= new WFXmlResponse("");
        TempHistoryResponse.setXmlString(strTemp);
	    WFXmlList HistoryList1      = TempHistoryResponse.createList(ListTagName, ValueTagName);
        // pos counts the values already appended, so only the first value is written without a
        // leading separator.
        int pos=0;
		// The same direction flag, true, is passed to reInitialize, hasMoreElements and skip so
		// the walk starts and advances consistently.
		HistoryList1.reInitialize(true);
        while(HistoryList1.hasMoreElements(true)) {
          // If the list yields A and then B, pass 0 appends "A" and pass 1 appends ", B", giving
          // "A, B".
          if(pos ==0)
              strActionDesc    = strActionDesc + HistoryList1.getVal(ValueTagName);
          else
              strActionDesc    = strActionDesc + ", "+HistoryList1.getVal(ValueTagName);
          pos++;
          // Advancing the cursor is what ends the loop; without it hasMoreElements would keep
          // reporting the same element.
          HistoryList1.skip(true);
        }

		// An empty list yields the empty string, so callers still get a well-formed sentence with
		// an empty quoted part.
		return(strActionDesc);
   }



   /**
    * Builds the localized sentence for one history entry by matching nActionID against a fixed set
    * of ids; each branch concatenates bundle texts with fields read through getVal from the list's
    * current element. The caller must have positioned HistoryList on the entry first. A missing
    * bundle key makes getString throw MissingResourceException, which the page's report try block
    * turns into an alert.
    */
   public String ActionPrint(int nActionID, WFXmlList HistoryXmlResponse, ResourceBundle genRSB) throws WFException
   {
	 // Stays empty for any id with no branch below, so unknown actions produce an empty
	 // description rather than an error.
	 String strActionDesc = "";

	 // For id 1, an entry with ProcessInstanceId P1 and Username u1 gives "P1
	 // <PROCESS_INSTANCE_WAS_CREATED_BY_USER text> 'u1'.".
	 if(nActionID == 1)
	 {
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("PROCESS_INSTANCE_WAS_CREATED_BY_USER") ;
	   strActionDesc  = strActionDesc + " " + "'" ;

	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("Username") +"'." ;
	 }
	 else if(nActionID == 2)
	 {
	   // Id 2 names the source activity and the acting user; id 4 below shares the opening but
	   // ends with FieldName as the destination and no user.
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_ROUTED_FROM") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ActivityName")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("BY_USER") ;
	   strActionDesc  = strActionDesc + " " + "'" ;

	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("Username") +"'." ;

	 }
	 else if(nActionID == 4)
	 {
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_ROUTED_FROM") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ActivityName")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("TOSMALL") ;
	   strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("FieldName");

	 }
	 else if(nActionID == 7)
	 {
	   // Ids 7 and 8 end with the unquoted user name; id 8 inserts the USER_1 text between the
	   // unlock phrase and the name.
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc +genRSB.getString("WORKITEM_LOCKED_BY_USER") ;
	   strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("Username");
	 }
	 else if(nActionID == 8)
	 {
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc +genRSB.getString("WORKITEM_UNLOCKED_BY") ;
	   strActionDesc  = strActionDesc + " ";
	   strActionDesc  = strActionDesc + genRSB.getString("USER_1") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("Username") ;
	 }
	 else if(nActionID == 9)
	 {
       // Unlike most branches, this one opens with the ON text and names the exception in quotes
       // before the user.
       strActionDesc  = genRSB.getString("ON");
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
       strActionDesc  = strActionDesc + genRSB.getString("WORKITEM")+" ";
       strActionDesc  = strActionDesc + genRSB.getString("USER_EXCEPTION") ;
       strActionDesc  = strActionDesc + " " + "'" ;
       strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("ExceptionName");
       strActionDesc  = strActionDesc + "'";
       strActionDesc  = strActionDesc + " ";
       strActionDesc  = strActionDesc + genRSB.getString("WAS_RAISED_BY_USER") ;
       strActionDesc  = strActionDesc + " ";
       strActionDesc  = strActionDesc +HistoryXmlResponse.getVal("Username");

       String strExceptionCommemnts = HistoryXmlResponse.getVal("ExceptionComments");
       // The comments clause is appended only when ExceptionComments is non-empty, so an exception
       // raised without comments ends right after the user name.
       if(!strExceptionCommemnts.equalsIgnoreCase("")){
       		strActionDesc  = strActionDesc + " ";
    	 	strActionDesc  = strActionDesc + genRSB.getString("WITH_COMMENTS") ;
    	 	strActionDesc  = strActionDesc + " ";
    	 	strActionDesc  = strActionDesc + "'";
    	 	strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("ExceptionComments");
    	 	strActionDesc  = strActionDesc + "'";
       }


	 }
	 else if(nActionID == 10)
	 {
       // Id 10 reports clearing of a user exception; it always ends with a space after the user
       // name, and the optional comments follow without quotes.
       strActionDesc  = genRSB.getString("USER_EXCEPTION") ;
       strActionDesc  = strActionDesc + " " + "'" ;
       strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("ExceptionName") ;
       strActionDesc  = strActionDesc + "' ";
       strActionDesc  = strActionDesc +genRSB.getString("CLEARED_BY_USER") ;
       strActionDesc  = strActionDesc + " ";
       strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("Username") ;
       strActionDesc  = strActionDesc + " ";

       String strExceptionCommemnts = HistoryXmlResponse.getVal("ExceptionComments");
       if(!strExceptionCommemnts.equalsIgnoreCase("")){
    	   strActionDesc  = strActionDesc + genRSB.getString("WITH_COMMENTS") ;
    	   strActionDesc  = strActionDesc + " ";
    	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("ExceptionComments");
       }

	 }
	 else if(nActionID == 15)
	 {
	   // Builds a template with two markers first so the item name and value can be dropped in
	   // between the two bundle phrases afterwards.
	   String strTemp = genRSB.getString("TO_DO_ITEM_STATUS_OF")+" <TODOITEMNAME> "+ genRSB.getString("MODIFIED_TO")+" <TODOITEMVALUE>";
       // Each marker is replaced with the quoted field value, so Name n1 and Value v1 give "...
       // 'n1' ... 'v1'".
       strTemp = WFUtility.Replace(strTemp, "<TODOITEMNAME>", "'"+HistoryXmlResponse.getVal("Name")+"'");
       strTemp = WFUtility.Replace(strTemp, "<TODOITEMVALUE>", "'"+HistoryXmlResponse.getVal("Value")+"'");

       strActionDesc  = genRSB.getString("ON_WORKITEM");
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
       strActionDesc  = strActionDesc + strTemp +" ";
       strActionDesc   = strActionDesc + genRSB.getString("BY_USER") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("Username") ;

	 }
	 else if(nActionID == 16)
	 {
	   // Id 16 quotes the variable name and value with spaces inside the quotes, as in "' n1 '".
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc  +genRSB.getString("WORKITEM") +" ";
	   strActionDesc  = strActionDesc  +genRSB.getString("VARIABLE");
	   strActionDesc  = strActionDesc  +" ' ";
	   strActionDesc  = strActionDesc  +HistoryXmlResponse.getVal("Name") ;
	   strActionDesc  = strActionDesc  +" ' ";
	   strActionDesc  = strActionDesc  + genRSB.getString("SET_TO");
	   strActionDesc  = strActionDesc  + " ' ";
	   strActionDesc  = strActionDesc  + HistoryXmlResponse.getVal("Value");
	   strActionDesc  = strActionDesc  + " ' ";
	   strActionDesc  = strActionDesc + genRSB.getString("BY_USER") ;
	   strActionDesc  = strActionDesc + " ";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("Username") ;

	 }
	 else if(nActionID == 17)
	 {
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_WAS_REASSIGNED_BY_USER") +" ";
	   // The FROM and TO markers are written into the sentence and then replaced with Username and
	   // FieldName, so the reassigning user fills the from-position and FieldName the to-position.
	   strActionDesc  = strActionDesc + "<FROM>"+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("TOSMALL") ;
	   strActionDesc  = strActionDesc + " " + "<TO>";

       strActionDesc  = WFUtility.Replace(strActionDesc, "<FROM>", HistoryXmlResponse.getVal("Username") ) ;
       strActionDesc  = WFUtility.Replace(strActionDesc, "<TO>", HistoryXmlResponse.getVal("FieldName") ) ;
	 }
	 else if(nActionID == 18)
	 {
       // Id 18 uses FieldName as the document type name and ends with the work item id and a
       // trailing space.
       strActionDesc  = genRSB.getString("DOCUMENT_TYPE") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("FieldName")+" ";
       strActionDesc  = strActionDesc +genRSB.getString("WAS_ADDED_BY_USER") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("Username")+" ";
       strActionDesc  = strActionDesc +genRSB.getString("ON_WORKITEM") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ProcessInstanceId")+" ";

	 }
	 else if (nActionID==20)
	 {
       // Id 20 has no user part; it only names the activity the work item went to.
       strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
       strActionDesc  = strActionDesc +genRSB.getString("WORKITEM_ROUTED_TO") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ActivityName");

	 }
	 else if(nActionID == 21)
	 {
       // Id 21 inserts the ChangedState text between the user and the process name.
       strActionDesc  = genRSB.getString("USER") ;
       strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ChangedState")+" ";
       strActionDesc  = strActionDesc +genRSB.getString("THE_PROCESS") ;
       strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("ProcessName")+"'";

	 }
	 else if(nActionID == 22){

      // strActionDesc is still empty here, so appending gives the same result as assigning.
      strActionDesc  = strActionDesc +  genRSB.getString("ON_WORKITEM") ;
      strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc +  genRSB.getString("ACTION") ;
      // The ACTIONNAME marker is filled in only when FieldName is non-null and not blank after
      // trimming.
      strActionDesc  = strActionDesc + " " + "<ACTIONNAME>";
      strActionDesc  = strActionDesc + " " + genRSB.getString("WAS_PERFORMED_BY_USER");
      if(HistoryXmlResponse.getVal("FieldName")!=null){
      if(!(HistoryXmlResponse.getVal("FieldName").trim().equalsIgnoreCase("")))
        strActionDesc  = WFUtility.Replace(strActionDesc, "<ACTIONNAME>","'"+HistoryXmlResponse.getVal("FieldName")+"' ") ;
      }
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";

	 }
	 else if(nActionID == 23)
	 {
       // Ids 23 and 24 report log-in and log-out with the user name unquoted.
       strActionDesc  = genRSB.getString("USER") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("Username")+" ";
       strActionDesc  = strActionDesc +  genRSB.getString("LOGGED_IN") ;

	 }
	 else if(nActionID == 24)
	 {
       strActionDesc  = genRSB.getString("USER") ;
       strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("Username")+" ";
       strActionDesc  = strActionDesc +  genRSB.getString("LOGGED_OUT") ;
	 }
	 else if(nActionID == 25)
	 {
	   // Ids 25, 32, 33, 34, 38 and 42 share one shape: work item id, a bundle phrase, then the
	   // quoted user name and a full stop.
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_WAS_TERMINATED_BY_USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";

	 }
     else if(nActionID == 27)
     {

      // Id 27 also names the activity the work item was completed from.
      strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId") + " ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_COMPLETED_BY_USER");
      strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("Username") + " ";
      strActionDesc  = strActionDesc + genRSB.getString("FROM");
      strActionDesc  = strActionDesc +" "+ HistoryXmlResponse.getVal("ActivityName");

     }
	 else if(nActionID == 32)
	 {

      strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_AUDIT_REJECTED_BY_USER");
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";
	 }
	 else if(nActionID == 33)
	 {
      strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_AUDIT_ACCEPTED_BY_USER") ;
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";

     }
	 else if(nActionID == 34)
	 {
      strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_AUDIT_SET_TO_USER") ;
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";

     }
	 else if(nActionID == 36)
	 {
      // In ids 36 and 37 FieldName comes first as the other work item, followed by the
      // ProcessInstanceId it was linked to or delinked from.
      strActionDesc  = HistoryXmlResponse.getVal("FieldName")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_LINKED_TO_WORKITEM") ;
      strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("BY_USER") ;
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";
     }
	 else if(nActionID == 37)
	 {

      strActionDesc  = HistoryXmlResponse.getVal("FieldName")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_DELINKED_FROM_WORKITEM") ;
      strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("BY_USER") ;
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";

     }
   	 else if(nActionID == 38)
	 {
      strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_REINITIATED_BY_USER") ;
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";

     }
	 else if(nActionID == 39)
	 {
      // Id 39 quotes the deleted process instance id at the end.
      strActionDesc  =  genRSB.getString("USER") ;
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
      strActionDesc  = strActionDesc + genRSB.getString("DELETE_PROCESS_INSTANCE");
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("ProcessInstanceId")+"'";

 	 }
	 else if(nActionID == 41)
	 {
      // Ids 41 and 45 use FieldName as the referral or ad hoc routing target.
      strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_REFERRED_TO");
      strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("FieldName")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("BY_USER") ;
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";
     }
	 else if(nActionID == 42)
	 {

      strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
      strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_REVOKED_BY_USER") ;
      strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";
     }
	 else if(nActionID == 47)
	 {

	   // Id 47 opens with the ON_WORKITEM text and the work item id before the reminder phrase.
	   strActionDesc  =  genRSB.getString("ON_WORKITEM");
	   strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("REMINDER_SET_BY_USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";
     }
	 else if(nActionID == 45)
	 {
	   strActionDesc  = HistoryXmlResponse.getVal("ProcessInstanceId")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("WORKITEM_ADHOC_ROUTED_TO");
	   strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("FieldName")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("BY_USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";

	 }
	 else if(nActionID == 48)
	 {
   	   // Ids 48 and 49 carry no work item id, only the bundle phrase and the quoted user name.
   	   strActionDesc  = genRSB.getString("REMINDER_DELETED_BY_USER");
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";
     }
	 else if(nActionID == 49)
	 {
   	   strActionDesc  = genRSB.getString("LOG_DELETED_BY_USER");
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"'.";
     }
	 else if(nActionID == 50)
	 {
	   // Ids 50, 51 and 52 differ only in the bundle phrase; FieldName supplies the queue name.
	   strActionDesc  = genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("ADDED_THE_QUEUE") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("FieldName")+"'";

	 }
	 else if(nActionID == 51)
	 {
	   strActionDesc  = genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("CHANGED_THE_QUEUE") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("FieldName")+"'";

	 }
	 else if(nActionID == 52)
	 {
	   strActionDesc  = genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("DELETED_THE_QUEUE") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("FieldName")+"'";

	 }
	 else if(nActionID == 53)
	 {
	   strActionDesc  = genRSB.getString("USER") +" '";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("SET_DIVERSION_FOR_USER") ;
	   // FieldName holds a nested list here; it is parsed twice, once for DivertedForName and once
	   // for DivertedToName, so each side can name several users joined with ", ".
	   strActionDesc  = strActionDesc + " '"+ReturnList("FieldName", "DivertedForName",HistoryXmlResponse.getVal("FieldName"), genRSB)+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("TO_USER") ;
	   strActionDesc  = strActionDesc + " '"+ReturnList("FieldName", "DivertedToName" ,HistoryXmlResponse.getVal("FieldName"), genRSB)+"'";

	 }
	 else if(nActionID == 54)
	 {
	   strActionDesc  = genRSB.getString("USER") +" '";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + "' " +genRSB.getString("DELETED_THE_DIVERSION_SET_TO") ;
	   // Id 54 lists only the DivertedForName users.
	   strActionDesc  = strActionDesc + " '"+ReturnList("FieldName", "DivertedForName",HistoryXmlResponse.getVal("FieldName"), genRSB)+"'";

	 }
	 else if(nActionID == 60)
	 {
	   // Id 60 describes groups and users added to a queue; a GroupList takes priority over a
	   // single GroupName, and the user part changes its connecting phrase depending on whether
	   // any group text was written.
	   strActionDesc  = genRSB.getString("USER");
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   if (!"".equals(HistoryXmlResponse.getVal("GroupList")))
	   {
		   strActionDesc  = strActionDesc + genRSB.getString("ADDED_THE_FOLLOWING_GROUPS") +" '";
		   strActionDesc  = strActionDesc + ReturnList("GroupList", "GroupName", HistoryXmlResponse.getVal("GroupList"), genRSB);
	   }
	   else if (!"".equals(HistoryXmlResponse.getVal("GroupName")))
	   {
		   strActionDesc  = strActionDesc + "' " + genRSB.getString("ADDED_THE_GROUP") +" '";
		   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("GroupName");
	   }
	   // When both group fields are empty the users are introduced with ADDED_THE_FOLLOWING_USERS;
	   // otherwise AND_ADDED_THE_FOLLOWING_USERS joins them onto the group part.
	   if (!"".equals(HistoryXmlResponse.getVal("UserList")))
	   {
           if ("".equals(HistoryXmlResponse.getVal("GroupList")) && "".equals(HistoryXmlResponse.getVal("GroupName")))
           {
    	       strActionDesc  = strActionDesc + "' "+genRSB.getString("ADDED_THE_FOLLOWING_USERS") +" '";
           }
           else
	       {
		      strActionDesc  = strActionDesc + " "+genRSB.getString("AND_ADDED_THE_FOLLOWING_USERS")+" '";
	       }
           strActionDesc  = strActionDesc + ReturnList("UserList", "UserName", HistoryXmlResponse.getVal("UserList"), genRSB);
	   }

	   // The queue name is always appended, even when no group or user fields are present.
	   strActionDesc  = strActionDesc + "' " + genRSB.getString("IN_THE_QUEUE") + " '";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("QueueName")+"'";


     }
	 else if(nActionID == 61)
	 {
	   // Id 61 mirrors id 60 for removals, using the DELETED_* phrases and FROM_THE_QUEUE.
	   strActionDesc  = genRSB.getString("USER");
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   if (!"".equals(HistoryXmlResponse.getVal("GroupList")))
	   {
		   strActionDesc  = strActionDesc + genRSB.getString("DELETED_THE_FOLLOWING_GROUPS") +" '";
		   strActionDesc  = strActionDesc + ReturnList("GroupList", "GroupName", HistoryXmlResponse.getVal("GroupList"), genRSB);
	   }
	   else if (!"".equals(HistoryXmlResponse.getVal("GroupName")))
	   {
		   strActionDesc  = strActionDesc + genRSB.getString("DELETED_THE_GROUP") +" '";
		   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("GroupName");
	   }
	   if (!"".equals(HistoryXmlResponse.getVal("UserList")))
	   {
           if ("".equals(HistoryXmlResponse.getVal("GroupList")) && "".equals(HistoryXmlResponse.getVal("GroupName")))
           {
    	       strActionDesc  = strActionDesc + " "+genRSB.getString("DELETED_THE_FOLLOWING_USERS") +" '";
           }
           else
	       {
		      strActionDesc  = strActionDesc + " "+genRSB.getString("AND_DELETED_THE_FOLLOWING_USERS")+" '";
	       }
           strActionDesc  = strActionDesc + ReturnList("UserList", "UserName", HistoryXmlResponse.getVal("UserList"), genRSB);
	   }

	   strActionDesc  = strActionDesc + "' " + genRSB.getString("FROM_THE_QUEUE") + " '";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("QueueName")+"'";

     }
	 else if(nActionID == 62)
	 {
	   strActionDesc  = genRSB.getString("USER");
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("ADDED_THE_FOLLOWING_WORKSTEPS") +" '";
	   // Ids 62 and 63 list the StreamName values from StreamList between quotes before naming the
	   // queue.
	   strActionDesc  = strActionDesc + ReturnList("StreamList", "StreamName", HistoryXmlResponse.getVal("StreamList"), genRSB);
	   strActionDesc  = strActionDesc + "' " + genRSB.getString("IN_THE_QUEUE") + " '";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("QueueName")+"'";

     }
	 else if(nActionID == 63)
	 {
	   strActionDesc  = strActionDesc + genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("DELETED_THE_FOLLOWING_WORKSTEPS") +" '";
	   strActionDesc  = strActionDesc + ReturnList("StreamList", "StreamName", HistoryXmlResponse.getVal("StreamList"), genRSB);
	   strActionDesc  = strActionDesc + "' " + genRSB.getString("FROM_THE_QUEUE") + " '";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("QueueName")+"'";

	 }
	 else if(nActionID == 64)
	 {
	   strActionDesc  = genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("HAS_SET_QUEUE") ;
	   // Id 64 appends the joined QueueName values directly after the HAS_SET_QUEUE text, with no
	   // separating space.
	   strActionDesc  = strActionDesc + ReturnList("QueueList", "QueueName", HistoryXmlResponse.getVal("QueueList"), genRSB);
	   strActionDesc  = strActionDesc + " '";
	   strActionDesc  = strActionDesc + genRSB.getString("AS_PREFERRED_QUEUES")+"'";

	}
	 else if(nActionID == 65)
	 {
	   // Id 65 leaves the user name unquoted and names no queue.
	   strActionDesc  = genRSB.getString("USER") +" ";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("Username") +" ";
	   strActionDesc  = strActionDesc + genRSB.getString("HAS_DELETED_PREFERRED_QUEUE");

	}
	 else if(nActionID == 66)
	 {
	   strActionDesc  = genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("CREATED_THE_FOLLOWING_ALIASES") +" '";
	   // Id 66 lists the created aliases; id 67 below only names the queue they were removed from.
	   strActionDesc  = strActionDesc + ReturnList("AliasList", "AliasName", HistoryXmlResponse.getVal("AliasList"), genRSB);
	   strActionDesc  = strActionDesc + "' " + genRSB.getString("IN_THE_QUEUE") + " '";
	   strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("QueueName")+"'";

	 }
	 else if(nActionID == 67)
	 {
	   strActionDesc  = strActionDesc + genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("DELETED_SOME_ALIASES_FROM_THE_QUEUE");
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("QueueName")+"'";

	 }
	 else if(nActionID == 68)
	 {
	   strActionDesc  = genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("SET_THE_TURN_AROUND_TIME_TO") ;
	   // ProcessTATime is inserted as given, between the phrase and the hours text.
	   strActionDesc  = strActionDesc + " "+HistoryXmlResponse.getVal("ProcessTATime")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("HOURS_FOR_THE_PROCESS");
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("ProcessName")+"'";

     }
	 else if(nActionID == 69)
	 {
 	   strActionDesc  = genRSB.getString("USER") ;
 	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("SET_THE_TURN_AROUND_TIME_OF_THE_FOLLOWING_ACTIVITIES") +" ";
	   // Both ReturnList passes walk the same ActivityList in the same direction, so names and
	   // times line up by position, giving for example "A1, A2 <to> 4, 8 <hours respectively>".
	   strActionDesc  = strActionDesc + ReturnList("ActivityList", "ActivityName", HistoryXmlResponse.getVal("ActivityList"), genRSB);
	   strActionDesc  = strActionDesc + " "+ genRSB.getString("TOSMALL") +" ";
	   strActionDesc  = strActionDesc + ReturnList("ActivityList", "ActivityTATime", HistoryXmlResponse.getVal("ActivityList"), genRSB);
	   strActionDesc  = strActionDesc + " " + genRSB.getString("HOURS_RESPECTIVELY");

     }
	 else if(nActionID == 70) {

	   strActionDesc  = genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("SET_VALUE_OF_CONSTANTS");
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Name")+"' ";
       strActionDesc  = strActionDesc + genRSB.getString("TOSMALL") +" '";
       strActionDesc  = strActionDesc + HistoryXmlResponse.getVal("Value")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("ON");
	   // ActionDateTime is converted by WFUtility.dateDBtoLocal using the DateFormat configuration
	   // value and "/" as separator before being quoted.
	   strActionDesc  = strActionDesc + " '"+WFUtility.dateDBtoLocal(HistoryXmlResponse.getVal("ActionDateTime"),WFConfiguration.getConfValue("DateFormat"),"/", genRSB)+"'.";
	 }
	 else if(nActionID == 76) {

	   strActionDesc  = genRSB.getString("USER") ;
	   strActionDesc  = strActionDesc + " '"+HistoryXmlResponse.getVal("Username")+"' ";
	   strActionDesc  = strActionDesc + genRSB.getString("CHANGE_AUDITLOG_PREF")+" ";
	   strActionDesc  = strActionDesc + genRSB.getString("ON");
	   strActionDesc  = strActionDesc + " '"+WFUtility.dateDBtoLocal(HistoryXmlResponse.getVal("ActionDateTime"),WFConfiguration.getConfValue("DateFormat"),"/", genRSB)+"'.";
	 }
     else if(nActionID == 200)
     {
         // Id 200 opens with the work-started phrase and then gives the work item id and the
         // unquoted user.
         strActionDesc = genRSB.getString("WORK_STARTED_FOR_WORKITEM");
         strActionDesc = strActionDesc + " " + HistoryXmlResponse.getVal("ProcessInstanceId") + " ";
         strActionDesc = strActionDesc + genRSB.getString("BY_USER");
         strActionDesc = strActionDesc + " " + HistoryXmlResponse.getVal("Username");
     }
     else if (nActionID == 501) {

         // Ids 501 to 505 share one shape and differ only in the verb key (REGISTERED,
         // UNREGISTERED, CHECK_OUT, CHECK_IN, UNDO_CHECK_OUT) placed before THE_PROCESS.
         strActionDesc = genRSB.getString("USER");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("Username") + "' ";
         strActionDesc = strActionDesc + " " + genRSB.getString("REGISTERED");
         strActionDesc = strActionDesc + " " + genRSB.getString("THE_PROCESS");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("ProcessName") + "'";
     }
     else if (nActionID == 502) {

         strActionDesc = genRSB.getString("USER");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("Username") + "' ";
         strActionDesc = strActionDesc + " " + genRSB.getString("UNREGISTERED");
         strActionDesc = strActionDesc + " " + genRSB.getString("THE_PROCESS");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("ProcessName") + "'";
     }
     else if (nActionID == 503) {

         strActionDesc = genRSB.getString("USER");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("Username") + "' ";
         strActionDesc = strActionDesc + " " + genRSB.getString("CHECK_OUT");
         strActionDesc = strActionDesc + " " + genRSB.getString("THE_PROCESS");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("ProcessName") + "'";
     }
     else if (nActionID == 504) {

         strActionDesc = genRSB.getString("USER");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("Username") + "' ";
         strActionDesc = strActionDesc + " " + genRSB.getString("CHECK_IN");
         strActionDesc = strActionDesc + " " + genRSB.getString("THE_PROCESS");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("ProcessName") + "'";
     }
     else if (nActionID == 505) {

         strActionDesc = genRSB.getString("USER");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("Username") + "' ";
         strActionDesc = strActionDesc + " " + genRSB.getString("UNDO_CHECK_OUT");
         strActionDesc = strActionDesc + " " + genRSB.getString("THE_PROCESS");
         strActionDesc = strActionDesc + " '" + HistoryXmlResponse.getVal("ProcessName") + "'";
     }

	 // The sentence carries no trailing line break; the caller adds the date prefix and CRLF.
	 return strActionDesc;
   }

    /**
     * Static, so the init hook runs at most once for the class rather than once per instance.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty init hook; _jspService still calls it once, guarded by the flag.
     */
    public final void _jspx_init() throws JspException {
    }

  /**
   * Runs the whole request: set up the page context, session bean and bundles, fetch the history
   * batch, then write either the report attachment or an HTML error alert.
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
    String _value = null;
    try {

        // The flag is checked again inside the lock so two first requests racing here run the hook
        // only once.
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
        // Uncaught errors are forwarded to /general/errorpage.jsp; the page buffer is 2097152
        // bytes (2 × 1024 × 1024) with autoflush on, so output up to that size can still be
        // discarded by clearBuffer.
        pageContext = _jspxFactory.getPageContext(this, request, response,
        			"/general/errorpage.jsp", true, 2097152, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();

        // These line breaks and the script block below go into the buffer; they are dropped by
        // clearBuffer before a successful report is written.
        out.write("\r\n");
        out.write("\r\n");
        out.write("\r\n");

WFSession wfsession = null;

/********************************************************************************************/

/* Initializing inputs */
boolean _jspx_specialwfsession = false;

/** Locating the proper javabean */
synchronized (session) {
    // The lookup and the creation happen under the session lock so concurrent requests in one
    // session end up sharing a single WFSession.
    if ((wfsession = (WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE)) == null) {
		_jspx_specialwfsession = true;
		/** Calling instantiate() method to create the bean */
		try {
			   // A fresh WFSession is created through the class loader only when none is stored
			   // yet; the session attribute written below makes later requests reuse it.
			   wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			// This and the ServletException below are handled by the outer catch of Throwable,
			// which passes them to the error page.
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	    
	    
	}
}
out.write("\r\n");

     // Stores the literal text UserName under the UserName session attribute on every request.
     request.getSession().setAttribute("UserName","UserName");
	 	 	 	 
	 
	 
	 String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	 if(!strApplicationPath.endsWith(File.separator)){ 
	 	strApplicationPath = strApplicationPath+File.separator;
	 }

     // A null general bundle means this session has not loaded its bundles yet; both bundles are
     // loaded together below.
     ResourceBundle   genRSB = wfsession.getRSB();
     ResourceBundle   errRSB = wfsession.getErrRSB();

     String strLocale = "";

      // load the resource bundles for the requested locale when the session has none yet
      if (genRSB == null) {
        
		// An explicit Locale parameter wins; an absent, empty or literal "null" value falls back
		// to the Accept-Language header, and then to an empty string.
		strLocale = request.getParameter("Locale");

        if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}

        Locale userLocale = null;

        // Only the first comma-separated entry is used, so a header "en-US,en" leaves "en-US".
        StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		{
		  strLocale = st.nextToken();
		}

		// Text before '-' becomes the language and text after it the country: "en-US" gives
		// Locale("en","US") and "fr" gives Locale("fr",""); an empty value gives an empty Locale
		// and leaves the choice to ResourceBundle.getBundle's fallback rules.
		int i = strLocale.indexOf("-");
		if(i==-1){
        	userLocale   =   new Locale(strLocale,"");
		}
		else{
			userLocale   =   new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
       
		// Both bundles are loaded for the same locale and stored on the session so later requests
		// skip this block.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
        wfsession.setRSB(genRSB1);

        PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
        wfsession.setErrRSB(errRSB1);

        // Reading back through the session keeps the local variables identical to what later
        // requests will see.
        genRSB  = wfsession.getRSB();
        errRSB  = wfsession.getErrRSB();

		// The bundle's Encoding value is also handed to WFUtility.setEncoding, once per session
		// load.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
      }

	  // The encoding comes from the bundle on every request, whether the bundles were just loaded
	  // or already in the session.
	  String strEncoding=genRSB.getString("Encoding");
      request.setCharacterEncoding(strEncoding); //sets the character-encoding for incoming request
	  response.setContentType("text/html;charset="+strEncoding);  // sets the content-type header and the page encoding for out
      // These three headers keep browsers and proxies from caching the response.
      response.setHeader("Cache-Control", "no-store");
	  response.setHeader("Pragma", "no-cache");
	  response.setDateHeader ("Expires", 0);

    // Exposes the encoding as a script variable; this output is also discarded by clearBuffer when
    // the report succeeds.
    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print( strEncoding );
    out.write("';\r\n</script>");

/************************************************** Developer Section ************************************************/



out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

// Request parameters are passed as given to WFGetHistory; only the batch size, last value and
// batch option are normalized below.
String strHistoryActionId					=	request.getParameter("OperationId");
String strHistoryOption					=	request.getParameter("Option");
String strHistoryOptionIndex			=	request.getParameter("OptionIndex");
String strHistoryLastValue			=	request.getParameter("HistoryLastValue");
String strHistoryLastId				=	request.getParameter("LastIndex");
String strHistoryFromDate				=	request.getParameter("FromDate");
String strHistoryToDate			=	request.getParameter("ToDate");
String strHistoryBatchOption			=	request.getParameter("HistoryBatchOption");
String strHistoryNoOfRecordsToFetch	=	request.getParameter("HistoryBatchSize");
// A missing or literal "null" batch size falls back to the batch size in the session's
// preferences.
if(strHistoryNoOfRecordsToFetch==null || strHistoryNoOfRecordsToFetch.equalsIgnoreCase("null"))
{
	strHistoryNoOfRecordsToFetch = wfsession.getPrefObject().getBatchSize(); 
	
}

int					nHistoryMainCode					=	0;
String				strHistoryPrevOrNext					=	"A";

// The literal text "null" is treated as no last value so it is not sent to the server as a value.
if(strHistoryLastValue!=null && strHistoryLastValue.equalsIgnoreCase("null")){
	strHistoryLastValue=null;
}

// Any batch option other than absent, empty, "null" or "N" (for example "P") requests "D" order;
// all other cases request "A".
if(strHistoryBatchOption!=null && !strHistoryBatchOption.equals("")&&!strHistoryBatchOption.equals("null")&& !strHistoryBatchOption.equals("N"))
	strHistoryPrevOrNext="D";
else
	strHistoryPrevOrNext="A";

//**************************************  History Information: Initialization  *******************************************************

String						strHistoryInfoOutputXml			=	"";
WFXmlResponse		HistoryInfoXmlResponse	= new WFXmlResponse("");

// One call fetches the batch, passing the connection details and session id held by WFSession
// together with the filters and the direction chosen above.
strHistoryInfoOutputXml = WFGeneral.WFGetHistory( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue( ), wfsession.getEngineName( ), wfsession.getSessionId( ), strHistoryNoOfRecordsToFetch, strHistoryActionId, strHistoryOption, strHistoryOptionIndex, strHistoryLastValue, strHistoryLastId, strHistoryFromDate, strHistoryToDate, strHistoryPrevOrNext);

HistoryInfoXmlResponse.setXmlString(strHistoryInfoOutputXml);
// A missing or non-numeric MainCode makes parseInt throw, and that reaches the error page through
// the outer catch.
nHistoryMainCode=Integer.parseInt(HistoryInfoXmlResponse.getVal("MainCode"));
// A MainCode of 0, 18 or any negative value continues; any other positive code is raised as a
// WFException built from the response's error fields, outside the report try, so it goes to the
// error page.
if (nHistoryMainCode > 0 && nHistoryMainCode !=18)
  throw	new WFException(HistoryInfoXmlResponse.getVal("MainCode"), HistoryInfoXmlResponse.getVal("SubErrorCode"), HistoryInfoXmlResponse.getVal("TypeOfError"), HistoryInfoXmlResponse.getVal("Subject"), HistoryInfoXmlResponse.getVal("Description"), "");

String			strHistoryTotalCount			=	HistoryInfoXmlResponse.getVal("TotalCount");
String			strHistoryRetrievedCount	=	HistoryInfoXmlResponse.getVal("RetrievedCount");

boolean boolNextHistoryBatch=false;
boolean boolPrevHistoryBatch=false;
if(strHistoryBatchOption !=null && !strHistoryBatchOption.equals("")){
	if(strHistoryBatchOption.equals( "N" )){
		boolPrevHistoryBatch=true;
		if(!strHistoryRetrievedCount.equals(strHistoryTotalCount))
			boolNextHistoryBatch=true;
	}else if(strHistoryBatchOption.equals( "P" )){
		boolNextHistoryBatch=true;
		if(!strHistoryRetrievedCount.equals(strHistoryTotalCount))
			boolPrevHistoryBatch=true;
	}
}
else{
   if(!strHistoryRetrievedCount.equals( strHistoryTotalCount))
	  boolNextHistoryBatch=true;
}

// With batch option "P" the list is walked from its end, so a batch fetched in "D" order is
// written in the opposite order.
boolean isHistoryAscending=true;
if(strHistoryBatchOption !=null && strHistoryBatchOption.equals("P") )
	isHistoryAscending=false;

// The list is created over the HistoryInfo elements inside HistoryList; its cursor is set by
// reInitialize before the loop.
WFXmlList HistoryList     = HistoryInfoXmlResponse.createList("HistoryList", "HistoryInfo");


out.write("\r\n\t\r\n");

out.write("\r\n");
String strError="";
// Failures from here on are reported as an HTML alert instead of the error page.
try{

    String strTitle = "";
    String StrOption = request.getParameter("Option");
    // Option Q selects the queue title, P the process title, and anything else the user title; an
    // absent Option makes equalsIgnoreCase throw, which the catch below reports.
    if(StrOption.equalsIgnoreCase("Q"))
         strTitle = genRSB.getString("QUEUE_HISTORY_REPORT") + " ";
    else if(StrOption.equalsIgnoreCase("P"))
         strTitle = genRSB.getString("TITLE_PROCESS_HISTORY_REPORT") + " ";
    else
         strTitle = genRSB.getString("USER_HISTORY_REPORT") +" ";

    String strOptionValue = request.getParameter("OptionValue");
    // The option value is added after the COLON text only when it is present and not "null" or
    // empty.
    if(strOptionValue!=null && !strOptionValue.equalsIgnoreCase("null") && !strOptionValue.equalsIgnoreCase("")){
        strTitle=strTitle+genRSB.getString("COLON")+" "+strOptionValue;
    }

    StringBuffer sb        		= null;
    String 		 space					= "\t";
    // The header is the title, the STATUS_AS_ON text with the caller-supplied DateTime parameter,
    // then the FROM and TO_COLON dates separated by a tab, each block followed by a blank line.
    sb      						= new StringBuffer(strTitle + " \r\n");
    sb.append( genRSB.getString("STATUS_AS_ON") + " "+request.getParameter("DateTime")+"\r\n\r\n");
	sb.append( genRSB.getString("FROM")+" "+strHistoryFromDate + space + genRSB.getString("TO_COLON")+" "+strHistoryToDate + "\r\n\r\n");

    String  strActionDateTime = "";

    // The same direction flag must be used for reInitialize, hasMoreElements and skip so the walk
    // is consistent.
    HistoryList.reInitialize(isHistoryAscending);
		while(HistoryList.hasMoreElements(isHistoryAscending))
		{

		  strActionDateTime = HistoryList.getVal("ActionDateTime");
		  // Everything from the first '.' onward is removed; a value without '.' gives -1 here and
		  // substring throws, which the catch below reports.
		  int tempindex =  strActionDateTime.indexOf('.');
		  strActionDateTime =  strActionDateTime.substring(0,tempindex);
		  // ActionPrint reads the fields of the entry the cursor is on, so it must be called
		  // before skip moves the cursor.
		  String 	strTextToPrint = ActionPrint(Integer.parseInt(HistoryList.getVal("ActionId")), HistoryList, genRSB);
		  // Each report line is the ON text joined directly to the trimmed date-time, a space and
		  // a tab, then the description and CRLF.
		  sb.append( genRSB.getString("ON")+strActionDateTime+" "+space+strTextToPrint+"\r\n");

		  // Moving the cursor in the same direction is what ends the loop.
		  HistoryList.skip(isHistoryAscending);
		}

	// Discards everything written so far, including the encoding script, so the attachment holds
	// only the report text.
	out.clearBuffer(); 
	// The file name sent to the browser comes from the HISTORY_REPORT_XLS bundle key.
	response.addHeader("Content-Disposition","attachment; filename="+genRSB.getString("HISTORY_REPORT_XLS"));
	// The charset choice depends on the server JVM's user.language property, not on the request:
	// "zh" adds BIG5, and the User-Agent header only picks between two content types.
	if ( System.getProperty("user.language").equals("zh") )
	{
		if ( request.getHeader("User-Agent").indexOf( "MSIE " ) != -1 )
		{
			response.setContentType("Application/unknown; charset=BIG5");
		}
		else
		{
			response.setContentType("Application/octet-stream; charset=BIG5");
		}
	}
	else
	{
		if ( request.getHeader("User-Agent").indexOf( "MSIE" ) != -1 )
		{
			response.setContentType("Application/unknown");
		}
		else
		{
			response.setContentType("Application/octet-stream");
		}
	}
	// Written after the headers are set, so the report is the body of the attachment response.
	out.println(sb.toString());

}catch(Exception e){
	// A WFException provides its strMessage field; any other exception provides getMessage.
	if(e instanceof WFException)
		strError=((WFException)e).strMessage;
	else
		strError=e.getMessage();
    // The error page sets the text direction from HTML_DIR and shows the message through the
    // script's decode_utf8, after WFUtility.encode has processed it.
    out.write("\r\n<html dir=");
    out.print( genRSB.getString("HTML_DIR" ));
    out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
    out.print( WFUtility.encode(strError ));
    out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
}

/*****************************************************************************************/

      } catch(Throwable t) {
        // The buffer is cleared only when one exists, so partial output does not reach the error
        // page.
        if (out != null && out.getBufferSize() != 0) out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        // Runs on success and on failure, returning the page context to the factory that created
        // it.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
