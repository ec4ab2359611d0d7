/*
 * Renders one batch of users or of groups as a checkbox list for a queue's add window, with
 * previous and next batch links. Each request finds or creates the session-scoped WFSession and
 * loads locale bundles into it when none are set. It then asks WFUser for one batch, sized by the
 * session preferences, and turns the XML reply into a WFXmlList. Rows are written in the list's
 * traversal order. The first and last rows' name and ID are emitted to page script, and the hidden
 * dataForm posts back to this same page carrying the user-or-group choice forward.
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

public class add_0005fqueue_0005fuser2 extends HttpJspBase {


  /**
   * Static flag tested before and again inside the lock on this page, so later requests skip the
   * lock once _jspx_init has completed.
   */
  static private boolean _jspx_inited=false;


  public final void _jspx_init() throws JspException {
  }


  /**
   * Builds the page context, prepares session and locale state, fetches the batch and writes the
   * HTML; any Throwable along the way is routed to the error page.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {


    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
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
      // Error page /general/errorpage.jsp, session required, 8192-byte buffer with auto-flush; the
      // buffer is what lets the content type and no-cache headers set later still take effect
      // after the first writes.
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
			boolean _jspx_delegate = false;
			// Locking on the HTTP session makes the look-up and the store of 'wfsession' one step,
			// so two concurrent requests in a session cannot each create and store their own
			// WFSession.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
						_jspx_delegate = true;
					
					try {
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
	            			// Both bean creation failures escape to the outer catch, which passes
	            			// them to handlePageException.
	            			throw new InstantiationException(exc.getMessage());
	          			} catch (Exception exc) {
	            			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
	          			}

					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			
      out.write("\r\n");
 
request.getSession().setAttribute("UserName","UserName"); 

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath+=File.separator ;
// Bundles are cached in WFSession, so the locale is resolved only while the session's general
// bundle is still unset.
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB(); 
String strLocale = "";

if ( genRSB == null ) 
{
	strLocale = request.getParameter("Locale");
	// An explicit Locale parameter wins; an empty or literal 'null' value falls back to the
	// Accept-Language header.
	strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale ;
	if (strLocale == null) strLocale = "";
	Locale userLocale=null;
	// Only the first comma-separated entry is kept and it is split on the first hyphen: 'en-US,en'
	// gives Locale("en","US"), while 'de' gives Locale("de","").
	StringTokenizer st=new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale=st.nextToken();
	}
	int  pos=strLocale.indexOf("-");
	if(pos==-1)
		userLocale=new Locale(strLocale,"");
	else
		userLocale=new Locale(strLocale.substring(0,pos),strLocale.substring(pos+1));
	// The casts require both bundles to be properties-file backed; a class-based bundle would
	// raise ClassCastException.
	PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genBundle);
	PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errBundle);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
String strEncoding= genRSB.getString("Encoding");

// Set before UserGroupIndex, BatchOption, LastValue and LastId are read below, so those parameters
// are decoded with the bundle's encoding.
request.setCharacterEncoding(strEncoding);

// Replaces the ISO-8859-1 type set at the start, which still works because output so far is only
// buffered.
response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0

// An Expires date of 0 is the epoch, so caches treat the page as already expired.
response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");

	/* Users or groups (UserGroupIndex -2 users, otherwise groups) to add to the queue of the add-queue window. */
	String strUserGroupIndex = request.getParameter("UserGroupIndex");
	String strBatchOption = request.getParameter("BatchOption");
	String strLastValue = request.getParameter("LastValue");
	String strLastId = request.getParameter("LastId");
	// Decided before the defaults below: only the exact value -2 selects users; missing, 'null' or
	// any other index selects groups.
	boolean bUsers = strUserGroupIndex != null && strUserGroupIndex.equals("-2");
	if (strUserGroupIndex == null || strUserGroupIndex.equalsIgnoreCase("null"))
		strUserGroupIndex = "-1";
	if (strBatchOption == null || strBatchOption.equalsIgnoreCase("null"))
		strBatchOption = "";
	// Blank or 'null' cursor values are passed to the list call as null, the same as on a first
	// request.
	if (strLastValue == null || strLastValue.equalsIgnoreCase("null") || strLastValue.equals(""))
		strLastValue = null;
	if (strLastId == null || strLastId.equalsIgnoreCase("null") || strLastId.equals(""))
		strLastId = null;
	// 'P' requests the D ordering and, below, sets isAscending false; 'N' and the empty
	// first-request option both request A.
	String strPrevOrNext = strBatchOption.equals("P") ? "D" : "A";
	String strBatchSize = wfsession.getPrefObject().getBatchSize();
	String strOutputXml = "";
	if (bUsers)
		strOutputXml = WFUser.WMGetUserList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
				wfsession.getSessionId(), null, null, null, "N", null, null, "U", strPrevOrNext, "2", strLastValue, strLastId, strBatchSize, null, null, "1");
	else
		strOutputXml = WFUser.WFGetGroupList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
				wfsession.getSessionId(), strPrevOrNext, "2", strLastValue, strLastId, strBatchSize, null);
	WFXmlResponse xmlResponse = new WFXmlResponse(strOutputXml);
	// parseInt throws if MainCode is absent or not numeric, which ends on the error page. Codes of
	// 0 or below and code 18 fall through to render; any other positive code becomes a WFException
	// labelled User List or Group List.
	int nMainCode = Integer.parseInt(xmlResponse.getVal("MainCode"));
	if (nMainCode > 0 && nMainCode != 18)
		throw new WFException(xmlResponse.getVal("MainCode"), xmlResponse.getVal("SubErrorCode"), xmlResponse.getVal("TypeOfError"),
				xmlResponse.getVal("Subject"), xmlResponse.getVal("Description"), bUsers ? "User List" : "Group List");
	String strTotalCount = xmlResponse.getVal("TotalCount");
	String strRetrievedCount = xmlResponse.getVal("RetrievedCount");
	boolean boolPrevBatch = false;
	boolean boolNextBatch = false;
	// Counts are compared as strings. With BatchOption N, RetrievedCount 20 and TotalCount 50
	// enable both links, while 20 and 20 leave only Previous on. For P, Next is on and Previous
	// follows the same count test; on a first request Previous is off.
	if (strBatchOption.equals("N"))
	{
		boolPrevBatch = true;
		boolNextBatch = !strRetrievedCount.equals(strTotalCount);
	}
	else if (strBatchOption.equals("P"))
	{
		boolNextBatch = true;
		boolPrevBatch = !strRetrievedCount.equals(strTotalCount);
	}
	else
		boolNextBatch = !strRetrievedCount.equals(strTotalCount);
	boolean isAscending = !strBatchOption.equals("P");
	// Users and groups use different element names for the name field and for the list, so both
	// are chosen from this one flag.
	String strNameTag = bUsers ? "Name" : "GroupName";
	WFXmlList list = bUsers ? xmlResponse.createList("userList", "UserInfo") : xmlResponse.createList("GroupList", "GroupInfo");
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
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/add_queue_user.js\"></script>\r\n</head>\r\n<script>\r\nvar dataFrm;\r\nvar checkBoxCount = 0;\r\nvar StartValue = \"\";\r\nvar StartId = \"\";\r\nvar LastValue = \"\";\r\nvar LastId = \"\";\r\nvar allUserData = new Array();\r\nvar strMarker = decode_utf8('");
      out.print(WFUtility.encode(genRSB.getString(bUsers ? "USER" : "GROUP_1")));
      out.write("');\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"3\" onload=\"dataFrm = document.forms['dataForm'];\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td colspan=\"2\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">\r\n");
 if (boolPrevBatch) {
      out.write("\r\n\t<a href=\"#\" onclick=\"userGroupBatch('P');return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\"></a>\r\n");
 } else {
      out.write("\r\n\t<img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\">\r\n");
 } if (boolNextBatch) {
      out.write("\r\n\t<a href=\"#\" onclick=\"userGroupBatch('N');return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\"></a>\r\n");
 } else {
      out.write("\r\n\t<img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\">\r\n");
 }
      out.write("\r\n    </td>\r\n  </tr>\r\n  <tr>\r\n\t<td class=\"EWSubHeaderText\" width=\"4%\"><input name=\"SelectAllCheckBox\" type=\"checkbox\" onclick=\"AllSelected();\"></td>\r\n\t<td class=\"EWSubHeaderText\">");
      out.print(genRSB.getString(bUsers ? "USER_NAME" : "GROUP_NAME"));
      out.write("</td>\r\n  </tr>\r\n");

	int pos = 0;
	String strStartValue = "";
	String strStartId = "";
	String strLastValue2 = "";
	String strLastId2 = "";
	// The same direction flag is passed to reInitialize, hasMoreElements and skip so the traversal
	// stays consistent from start to end.
	list.reInitialize(isAscending);
	while (list.hasMoreElements(isAscending))
	{
		// Only the first row sets the start values, while each row overwrites the last values, so
		// after the loop these hold the final row.
		if (pos == 0)
		{
			strStartValue = WFUtility.encode(list.getVal(strNameTag));
			strStartId = list.getVal("ID");
		}
      out.write("\r\n  <tr>\r\n\t<td class=\"EWTableContentsText\" width=\"4%\"><input name=\"chk");
      // pos names the checkboxes chk0, chk1 and so on and indexes allUserData, so its final value
      // is the row count written to checkBoxCount.
      out.print(pos);
      out.write("\" type=\"checkbox\" value=\"");
      out.print(WFUtility.encode(list.getVal("ID")));
      out.write("\" onclick=\"setSelection();\"></td>\r\n\t<td class=\"EWTableContentsText\"><img src=\"/omniflow/images/");
      out.print(bUsers ? "user.gif" : "group.gif");
      // Names and IDs are written through WFUtility.encode and wrapped in decode_utf8 calls that
      // run in the browser.
      out.write("\">&nbsp;&nbsp;<script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(list.getVal(strNameTag)));
      out.write("'),40));</script></td>\r\n  </tr>\r\n<script>\r\n\tallUserData[");
      out.print(pos);
      out.write("] = new Array(decode_utf8('");
      out.print(WFUtility.encode(list.getVal("ID")));
      out.write("'), decode_utf8('");
      out.print(WFUtility.encode(list.getVal(strNameTag)));
      out.write("'));\r\n</script>\r\n");

		pos++;
		// The name is encoded here, so strLastValue2 is printed below without another encode,
		// while the IDs are stored raw and encoded when printed.
		strLastValue2 = WFUtility.encode(list.getVal(strNameTag));
		strLastId2 = list.getVal("ID");
		list.skip(isAscending);
	}
	// With no rows the Add button is left out, and the start and last values stay empty strings.
	if (pos == 0) {
      out.write("\r\n  <tr><td colspan=\"2\" class=\"EWMessage\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
      out.print(genRSB.getString("NO_RECORDS_FETCHED"));
      out.write("</td></tr>\r\n");
 } else {
      out.write("\r\n  <tr><td colspan=\"2\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\" ");
      out.print(genRSB.getString("BUTTON_ADD"));
      out.write(" \" onclick=\"addUsersGroups();return false;\"></td></tr>\r\n");
 }
      out.write("\r\n</table>\r\n<script>\r\n\tcheckBoxCount = ");
      out.print(pos);
      out.write(";\r\n\tStartValue = decode_utf8(\"");
      out.print(strStartValue);
      out.write("\");\r\n\tStartId = decode_utf8(\"");
      out.print(WFUtility.encode(strStartId));
      out.write("\");\r\n\tLastValue = decode_utf8(\"");
      out.print(strLastValue2);
      out.write("\");\r\n\tLastId = decode_utf8(\"");
      out.print(WFUtility.encode(strLastId2));
      // BatchOption, LastValue and LastId are written empty; in this form only Option and the
      // encoded UserGroupIndex carry values.
      out.write("\");\r\n</script>\r\n</form>\r\n<form name=\"dataForm\" action=\"add_queue_user2.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"Option\" value=\"G\">\r\n<input type=\"hidden\" name=\"UserGroupIndex\" value=\"");
      out.print(WFUtility.encode(strUserGroupIndex));
      out.write("\">\r\n<input type=\"hidden\" name=\"BatchOption\" value=\"\">\r\n<input type=\"hidden\" name=\"LastValue\" value=\"\">\r\n<input type=\"hidden\" name=\"LastId\" value=\"\">\r\n</form>\r\n</body>\r\n</html>\r\n");
		 
	    }
	    catch ( Throwable _ex)
	    {
	      // Drops any buffered partial page before handlePageException forwards to the error page;
	      // nothing is cleared when the buffer size is 0.
	      if (out != null && out.getBufferSize () != 0)
	        out.clearBuffer();
	      if (pageContext != null) pageContext.handlePageException(_ex);
	    }
	    finally 
	    {
	      // Runs after both success and failure, so the context is returned to the factory
	      // whenever the factory was obtained.
	      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	  }


}
