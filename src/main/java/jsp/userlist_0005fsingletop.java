/*
 * Renders the top frame of a user-list screen: a group drop-down paged in batches, plus user ID
 * and user name search boxes that reload a sibling frame. On each request it makes sure a
 * session-scoped session bean exists and fills its locale resource bundles on first use. It then
 * normalizes the paging parameters, asks the server at the session's host and port for one batch
 * of groups, and turns the XML reply into option elements with Previous and Next entries. The
 * first and last group values of the batch are written into page script, and a hidden form posts
 * the paging state back to this same page. Any throwable is caught and handed to the configured
 * error page.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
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

public class userlist_0005fsingletop extends org.apache.jasper.runtime.HttpJspBase {

  /**
   * Static flag, so the one-time init in _jspService runs once per loaded class, not once per
   * instance.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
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
    String _value = null;


    try {
      // Double-checked test: the unsynchronized read skips the lock once init is done, and the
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
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments name the error page that handlePageException forwards to, require an HTTP
      // session (so session below is non-null), and set an 8192-byte auto-flushing output buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n\r\n");
      com.garlevel.wfmonitor.session.WFSession wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking on the session makes concurrent requests from one session share a single bean
      // instead of each creating and storing its own.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

		// Stores the literal string "UserName" under the session key UserName on every request.
		request.getSession().setAttribute("UserName","UserName");

      String strApplicationPath = pageContext.getServletContext().getRealPath("/");
      if (!strApplicationPath.endsWith(File.separator))
	      strApplicationPath = strApplicationPath + File.separator;

      ResourceBundle genRSB = wfsession.getRSB();
	  ResourceBundle errRSB = wfsession.getErrRSB();
      String strLocale = "";

	  // Bundles are cached in the session bean, so the locale is resolved only on the first
	  // request of a session; later Locale parameters or headers are ignored while a bundle is
	  // set.
	  if(genRSB == null)
      {
		strLocale = request.getParameter("Locale");

		// A missing, empty or literal "null" Locale parameter falls back to the browser's
		// Accept-Language header.
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale userLocale = null;

		// Only the first comma-separated language is kept, e.g. "fr-CA,fr;q=0.9" becomes "fr-CA".
		StringTokenizer st = new StringTokenizer(strLocale,",");

		if(st.hasMoreTokens())
			strLocale = st.nextToken();

		// A hyphen splits language from country: "fr-CA" gives Locale("fr","CA"), while "de" gives
		// Locale("de",""). An empty string gives a root locale, so the base bundles are used.
		int i = strLocale.indexOf("-");

		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i + 1));

		// The cast assumes the bundles are properties files; a class-based bundle would throw
		// ClassCastException, and a missing bundle throws MissingResourceException. Both end at
		// the outer catch.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		// Reads the bundles back through the bean so the rest of the page uses whatever the bean
		// now holds.
		genRSB = wfsession.getRSB();
	    errRSB = wfsession.getErrRSB();
		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));

      }

      // The bundle's Encoding entry sets the request decoding, the response charset and the
      // ENCODING script variable, replacing the ISO-8859-1 content type set earlier.
      String strEncoding = genRSB.getString("Encoding");
	  request.setCharacterEncoding(strEncoding);
	  response.setContentType("text/html;charset="+strEncoding);

        // These three headers together stop browsers and proxies from caching the page, so each
        // visit fetches a fresh group batch.
        response.setHeader("Cache-Control","no-store");//**To prevent the Cache of this page**//
        response.setHeader("Pragma","no-cache");
        response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");

	String strGroupQueueId = request.getParameter("GroupQueueIndex");
	String strGroupSortOrder = request.getParameter("GroupSortOrder");
	String strGroupOrderBy = request.getParameter("GroupOrderBy");
	String strGroupBatchOption = request.getParameter("GroupBatchOption");
    String strGroupBatchSize = request.getParameter("GroupBatchSize");
	String strGroupLastValue = request.getParameter("GroupLastValue");
	String strGroupLastId = request.getParameter("GroupLastId");
	String strGroupListCallFlag = request.getParameter("GroupListCallFlag");
	// Default only; it is always overwritten below from the batch option and sort order.
	String strGroupPrevOrNext = "A";		//~-- 'A' for ascending order in case of next batch
	int nGroupMainCode = 0;

    // An absent, empty or "null" batch size takes the user's preference value, while "N" becomes
    // null and is passed as null to the group list call.
    if(strGroupBatchSize==null || strGroupBatchSize.equalsIgnoreCase("null") || strGroupBatchSize.equalsIgnoreCase(""))
    {
		strGroupBatchSize=wfsession.getPrefObject().getBatchSize();
    }
    else
    {
		if (strGroupBatchSize.equalsIgnoreCase("N"))
	    {
			strGroupBatchSize=null;
    	}
    }
	// Defaults are ascending order and order-by code "2"; the code below maps "2" to the GroupName
	// field.
	if (strGroupSortOrder == null)
		strGroupSortOrder = "A";

	if (strGroupOrderBy == null)
		strGroupOrderBy = "2";

	// The literal string "null" comes back from hidden fields written on an earlier pass and is
	// treated the same as an absent parameter.
	if (strGroupBatchOption != null && strGroupBatchOption.equalsIgnoreCase("null"))
		strGroupBatchOption = null;

	if (strGroupLastValue != null && strGroupLastValue.equalsIgnoreCase("null"))
		strGroupLastValue = null;

	if (strGroupLastId != null && strGroupLastId.equalsIgnoreCase("null"))
		strGroupLastId = null;

	// The flag defaults to "Y". Any other value, such as "N", skips the server call, and the page
	// renders from the empty response built below.
	if (strGroupListCallFlag == null || strGroupListCallFlag.equalsIgnoreCase("null") || strGroupListCallFlag.equalsIgnoreCase("Y"))
		strGroupListCallFlag = "Y";

	// An empty or "null" queue id becomes null, so the group list call gets no queue filter.
	if (strGroupQueueId != null && (strGroupQueueId.equalsIgnoreCase("null") || (strGroupQueueId.equalsIgnoreCase(""))))
		strGroupQueueId = null;

	// previous batch is fetched in the reverse of the sort order
	if (strGroupBatchOption == null || strGroupBatchOption.equals("") || strGroupBatchOption.equals("N"))
		strGroupPrevOrNext = strGroupSortOrder;
	else
	    strGroupPrevOrNext = strGroupSortOrder.equals("A")? "D":"A";

	// The empty response exists even when the call is skipped, so the count and list reads below
	// always have an object to query.
	String strGroupList = "";
	com.garlevel.wfmonitor.xmlapi.WFXmlResponse GroupXmlResponse = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse("");

	if(strGroupListCallFlag.equalsIgnoreCase("Y"))
	{
     // Sends the session's server address, port, debug value, engine and session id, together with
     // the direction, order field, last value and id of the previous batch, and the batch size.
     // The XML reply comes back as a string.
     strGroupList = com.garlevel.wfmonitor.xmlapi.WFUser.WFGetGroupList(wfsession.getJtsIp(),
     																wfsession.getJtsPort(),
																	wfsession.getDebugValue(),
																	wfsession.getEngineName(),
                                                                    wfsession.getSessionId(),
                                                                    strGroupPrevOrNext,
                                                                    strGroupOrderBy,
                                                                    strGroupLastValue,
                                                                    strGroupLastId,
                                                                    strGroupBatchSize,
					                                                    strGroupQueueId);

	// create the xml output from the result
	GroupXmlResponse.setXmlString(strGroupList);
    // A missing or non-numeric MainCode makes parseInt throw NumberFormatException, which the
    // outer catch sends to the error page.
    nGroupMainCode = Integer.parseInt(GroupXmlResponse.getVal("MainCode"));

	// main code 18 is not treated as an error
	if(nGroupMainCode>0 && nGroupMainCode!=18)
	{
       // The exception carries the reply's error fields plus a context label, and the outer catch
       // routes it to the error page.
       throw new com.garlevel.wfmonitor.exception.WFException
						(
							GroupXmlResponse.getVal("MainCode"),
							GroupXmlResponse.getVal("SubErrorCode"),
							GroupXmlResponse.getVal("TypeOfError"),
							GroupXmlResponse.getVal("Subject"),
							GroupXmlResponse.getVal("Description"),
							"Process Group list"
						);

	}
	}

	String strGroupTotalCount = GroupXmlResponse.getVal("TotalCount");
	String strGroupRetrievedCount = GroupXmlResponse.getVal("RetrievedCount");

	// Both counts are compared as strings. With no batch option, total "120" and retrieved "50"
	// show only Next. After "N" both Previous and Next can show; after "P" Next always shows and
	// Previous shows only when counts differ.
	boolean boolNextGroupBatch = false, boolPrevGroupBatch = false;

	if (strGroupBatchOption != null && !strGroupBatchOption.equals(""))
	{
		if (strGroupBatchOption.equals("N"))
		{
			boolPrevGroupBatch = true;

			if (!strGroupRetrievedCount.equals(strGroupTotalCount))
				boolNextGroupBatch = true;
		}
		else if (strGroupBatchOption.equals("P"))
		{
			boolNextGroupBatch = true;

			if (!strGroupRetrievedCount.equals(strGroupTotalCount))
				boolPrevGroupBatch = true;
		}
	}
	else
	{
		if (!strGroupRetrievedCount.equals(strGroupTotalCount))
			boolNextGroupBatch = true;
	}

	// A previous batch is requested in reversed order, so the same false flag goes to
	// reInitialize, hasMoreElements and skip, and the loop walks the whole list in one consistent
	// direction.
	boolean isGroupAscending = true;

	if (strGroupBatchOption != null && strGroupBatchOption.equals("P"))
		isGroupAscending = false;

	// Both branches yield GroupName; this field supplies the start and last values sent back for
	// batch paging.
	String strGroupOrderByFld = "GroupName";
	if (strGroupOrderBy.equals("2"))
	{
		strGroupOrderByFld = "GroupName";
	}



	com.garlevel.wfmonitor.xmlapi.WFXmlList GroupList = null;

	// Builds an iterable list from the GroupInfo elements under GroupList in the reply.
	GroupList = GroupXmlResponse.createList("GroupList", "GroupInfo");

      // HTML text direction, stylesheet path and script paths all come from the locale bundle, so
      // a right-to-left bundle flips the page layout.
      out.write("\r\n<html dir='");
      out.print( genRSB.getString("HTML_DIR") );
      out.write("'>\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      // The first option written is always the "all groups" entry with value 0, so on load the
      // second frame is sent the user list for group index 0 along with the incoming rights,
      // queue, option and preference parameters.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=javascript src=\"/omniflow/scripts/userlist.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar thisForm = \"\";\r\nvar yes =false;\r\nvar dataFrm ;\r\n\r\nfunction init()\r\n{\r\n\tthisForm = window.document.forms['textForm'];\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tdisableText(\"Id\");\r\n\r\n\tif(thisForm.groupList.options.length>0)\r\n    {\r\n\t\tvar GroupIndex\t= thisForm.groupList.options[0].value;\r\n\t\twindow.parent.frames[1].location = 'userlist_singlemid.jsp?userRightsFlag=");
      out.print( WFUtility.escapeJs(request.getParameter("userRightsFlag")));
      out.write("&UserQueueId=");
      out.print( WFUtility.escapeJs(request.getParameter("UserQueueId")) );
      out.write("&Option=");
      out.print( WFUtility.escapeJs(request.getParameter("Option")) );
      out.write("&UserPref=");
      out.print( WFUtility.encode(request.getParameter("UserPref")) );
      // Choosing the Previous or Next entry stores the typed text in the data form and calls
      // GroupBatch from the included scripts. Any other choice reloads the user frame, with
      // SelectedGroup "All" for value 0 and "Selected" otherwise; UserOption 1 searches by user
      // ID.
      out.write("&UserGroupIndex='+GroupIndex+'&SelectedGroup=Selected&UserOption=1';\r\n\t}\r\n}\r\n\r\nfunction disableText(value)\r\n{\r\n\tif(value==\"Name\")\r\n\t{\r\n\t\tthisForm.userId.disabled = true;\r\n\t\tthisForm.userId.value = \"\";\r\n\t\tthisForm.userName.disabled = false;\r\n\t}\r\n\telse\r\n\t{\r\n\t\tthisForm.userId.disabled = false;\r\n\t\tthisForm.userName.disabled = true;\r\n\t\tthisForm.userName.value = \"\";\r\n\t}\r\n}\r\n\r\nfunction GetUserList()\r\n{\r\n\tthisForm = window.document.forms['textForm'];\r\n    Index = thisForm.groupList.options[thisForm.groupList.selectedIndex].value;\r\n    Name = thisForm.userId.value;\r\n\r\n\tif(Index == \"P\")\r\n\t{\r\n\t\tdataFrm.UserPref.value = Name;\r\n\t\tGroupBatch('P');\r\n\t}\r\n\telse if (Index == \"N\")\r\n\t{\r\n\t\tdataFrm.UserPref.value = Name;\r\n\t\tGroupBatch('N');\r\n\t}\r\n\telse\r\n\t{\r\n\t\tif(Index != 0)\r\n\t\t\tSelectedGroup = \"Selected\";\r\n\t\telse\r\n\t\t\tSelectedGroup = \"All\";\r\n\r\n\t\twindow.parent.frames[1].location = 'userlist_singlemid.jsp?UserQueueId=");
      out.print( WFUtility.escapeJs(request.getParameter("UserQueueId")) );
      out.write("&Option=");
      out.print( WFUtility.escapeJs(request.getParameter("Option")) );
      out.write("&UserPref='+encode_utf8(Name)+'&UserGroupIndex='+Index+'&SelectedGroup='+encode_utf8(SelectedGroup)+'&UserOption=1';\r\n\t}\r\n}\r\n\r\n\r\nfunction GetUserListByName()\r\n{\r\n\tthisForm = window.document.forms['textForm'];\r\n    Index = thisForm.groupList.options[thisForm.groupList.selectedIndex].value;\r\n    Name = thisForm.userName.value;\r\n\tif(Index == \"P\")\r\n\t{\r\n\t\tdataFrm.UserPref.value = Name;\r\n\t\tGroupBatch('P');\r\n\t}\r\n\telse if (Index == \"N\")\r\n\t{\r\n\t\tdataFrm.UserPref.value = Name;\r\n\t\tGroupBatch('N');\r\n\t}\r\n\telse\r\n\t{\r\n\t\tif(Index != 0)\r\n\t\t\tSelectedGroup = \"Selected\";\r\n\t\telse\r\n\t\t\tSelectedGroup = \"All\";\r\n\t\twindow.parent.frames[1].location = 'userlist_singlemid.jsp?UserQueueId=");
      out.print( WFUtility.escapeJs(request.getParameter("UserQueueId")) );
      out.write("&Option=");
      out.print( WFUtility.escapeJs(request.getParameter("Option")) );
      // Same flow as GetUserList but reads the name box and sends UserOption 2.
      out.write("&UserPref='+encode_utf8(Name)+'&UserGroupIndex='+Index+'&SelectedGroup='+encode_utf8(SelectedGroup)+'&UserOption=2';\r\n\t}\r\n}\r\n</script>\r\n\r\n<body bgcolor=\"#FFFFFF\" leftMargin=\"2\" onload=\"init();\" topMargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n\r\n<form method=\"post\" target=\"Top\" name='textForm'>\r\n<input type=\"hidden\" name=\"Option\">\r\n<table>\r\n<tr>\r\n\t<td width=\"30%\" align='");
      out.print( genRSB.getString("LEFT") );
      out.write("' class=\"EWLabel\">&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print( genRSB.getString("GROUP_1") );
      out.write("</td>\r\n\t<td width=\"50%\" align='");
      out.print( genRSB.getString("LEFT") );
      out.write("'>\r\n        <select name=\"groupList\" class=\"EWCombo\" align='");
      out.print( genRSB.getString("LEFT") );
      out.write("' onchange=\"GetUserList();return false;\" style=\"width:120 px\" >\r\n\t        <option value=\"0\">");
      out.print( genRSB.getString("ALL_GROUPS_1") );
      out.write("&nbsp;&nbsp;&nbsp;</option>\r\n\t\t");

			// The Previous entry is placed before the groups and the Next entry after them, so
			// both sit at the ends of the drop-down.
			if (boolPrevGroupBatch)
			{

      out.write("\r\n\t\t\t<option value=P>");
      out.print( genRSB.getString("PREVIOUS_BATCH") );
      out.write("</option>\r\n\t\t");

			}

      out.write("\r\n");

	int GroupPos = 0;
	String StrStartGroupValue = "";
	String StrStartGroupId = "";
	String StrLastGroupValue = "";
	String StrLastGroupId = "";
	// Resets the list cursor to the start for the chosen direction before the walk.
	GroupList.reInitialize(isGroupAscending);

	while (GroupList.hasMoreElements(isGroupAscending))
	{
		// Only the first element sets the start value and id; the last value and id are
		// overwritten on each pass, so they end up holding the final element.
		if (GroupPos == 0)
		{
			StrStartGroupValue = GroupList.getVal(strGroupOrderByFld);
			StrStartGroupId = GroupList.getVal("ID");
		}
		GroupPos += 1;

		String groupName = GroupList.getVal("GroupName");

      out.write("<option value=\"");
      out.print( GroupList.getVal("ID") );
      out.write("\">");
 
  			 // Names longer than 15 characters are cut to 10 plus the bundle's THREE_DOTS text,
  			 // e.g. an 18-character name shows its first 10 characters and then the dots.
  			 if(groupName.length() > 15)
				groupName = groupName.substring(0,10) + genRSB.getString("THREE_DOTS");
		

      out.print( groupName );
      out.write("</option>\r\n\t\t");

		StrLastGroupValue = GroupList.getVal(strGroupOrderByFld);
		StrLastGroupId = GroupList.getVal("ID");
		// Advances the cursor in the same direction as hasMoreElements; without it the loop would
		// not move past the first element.
		GroupList.skip(isGroupAscending);
	}

		if (boolNextGroupBatch)
		{

      out.write("\r\n\t\t<option value=N>");
      out.print( genRSB.getString("NEXT_BATCH") );
      out.write("</option>\r\n");

		}

      // Values are encoded on the server and decoded in the browser with decode_utf8; the ids are
      // printed as they are. These variables give the batch scripts the boundary values of the
      // current batch.
      out.write("\r\n\t</select>\r\n<script>\r\n\tStartGroupValue=decode_utf8('");
      out.print(WFUtility.encode(StrStartGroupValue));
      out.write("');\r\n\tStartGroupId=\"");
      out.print( StrStartGroupId );
      out.write("\";\r\n\tLastGroupValue=decode_utf8('");
      out.print(WFUtility.encode(StrLastGroupValue));
      out.write("');\r\n\tLastGroupId='");
      out.print( StrLastGroupId );
      out.write("';\r\n</script>\r\n\t</td>\r\n  </tr> \r\n</table>\r\n\r\n<table>\r\n<tr>\r\n\t<td class=\"EWLabel\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><input type=\"radio\" name=\"radioSel\" value=\"Name\" onclick=\"disableText(this.value)\">");
      out.print( genRSB.getString("USER_NAME") );
      out.write("</td>\r\n\t<td>&nbsp;<input type=\"text\" name=userName size=\"15\">&nbsp;<a href=\"#\" onclick=\"if(thisForm.userName.disabled==true) return false;;GetUserListByName();return false;\"><img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("images/go.gif\" border=\"0\"></a></td>\r\n</tr>\r\n<tr>\r\n\t<td class=\"EWLabel\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><input type=\"radio\" name=\"radioSel\" value=\"Id\" checked onclick=\"disableText(this.value)\">");
      out.print( genRSB.getString("USER_ID") );
      out.write("</td>\r\n\t<td>&nbsp;<input type=\"text\" name=userId size=\"15\" value='");
      out.print( WFUtility.escapeHtml(request.getParameter("UserPref")));
      out.write("'>&nbsp;<a href=\"#\" onclick=\"if(thisForm.userId.disabled==true) return false; GetUserList();return false;\"><img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      // The data form posts back to this page in the same frame. GroupBatchOption is written after
      // normalization, while the other hidden fields repeat the raw incoming parameters.
      out.write("images/go.gif\" border=\"0\"></a></td>\r\n</tr>\r\n</table>\r\n\r\n\t<layer id=\"nextPrevLayer\" bgcolor=\"#FFFFF2\" left=\"215\" position=\"absolute\" top=\"65\" width=\"20\" height=\"25\" visibility=\"show\">\r\n\t\t   <div id=\"nextPrevDiv\" bgcolor='blue' style=\"position:absolute;top:80;left:230; width=20; height=20\">\r\n\t\t</div></layer>\r\n</form>\r\n<form name=\"dataForm\" action=\"userlist_singletop.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"GroupBatchOption\" value=\"");
      out.print( WFUtility.escapeHtml(strGroupBatchOption) );
      out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastValue\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("GroupLastValue")) );
      out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastId\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("GroupLastId")) );
      out.write("\">\r\n<input type=\"hidden\" name=\"GroupListCallFlag\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("GroupListCallFlag")) );
      out.write("\">\r\n<input type=\"hidden\" name=\"UserPref\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("UserPref")) );
      out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value='");
      out.print( WFUtility.escapeHtml(request.getParameter("Option")) );
      out.write("'>\r\n<input type=\"hidden\" name=\"UserQueueId\" value='");
      out.print( WFUtility.escapeHtml(request.getParameter("UserQueueId")) );
      // The Enter-key handler is installed only when the browser reports itself as Microsoft.
      // Enter runs the ID search while the name box is disabled, otherwise the name search.
      out.write("'>\r\n</form>\r\n</body>\r\n\r\n<script FOR=\"window\">\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\r\nfunction handler(e)\r\n{\r\n\tvar keyEvent;\r\n\r\n\tif(isNav)\r\n\t\tkeyEvent = e.which;\r\n\telse if(isIE)\r\n\t{\r\n\t\te=window.event;\r\n\t\tkeyEvent = e.keyCode;\r\n\t}\r\n\r\n\tif(keyEvent == 13)\r\n\t{\r\n\t\tif(thisForm.userName.disabled)\r\n\t\t\tGetUserList();\r\n\t\telse\r\n\t\t\tGetUserListByName();\r\n\t\treturn false;\r\n\t}\r\n\r\n\treturn true;\r\n}\r\n\r\nif(isIE)\r\n\twindow.document.onkeydown=handler;\r\n</script>\r\n</html>");
    } catch( Throwable t ) {
      // Clearing the buffer drops any partly written HTML, so the error page is not appended to
      // half a page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, so every page context obtained from the factory is
      // released.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
