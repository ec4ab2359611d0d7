/*
 * Renders an HTML page that lists workflow activities with their work-item and delayed-work-item
 * counts, one batch at a time, with sortable column headers and previous/next batch arrows. For
 * each request it takes the session-scoped WFSession bean, creating it if absent, and loads the
 * general and error resource bundles into it when the session has none yet. It then normalises the
 * Activity* request parameters, calls WFProcess.WMGetActivityList, and parses the XML reply into a
 * WFXmlList that it iterates to write the table rows. The first and last row's sort value and ids
 * go into script variables, and hidden forms carry the current query state back for paging,
 * sorting and refreshing.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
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

public class view_0005fdisplay extends HttpJspBase {

    public view_0005fdisplay( ) {
    }

    /**
     * Static, so it is shared by every instance of the page class; the double-checked block in
     * _jspService flips it once.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Replaces the five characters that can end or break an HTML attribute or element with
     * entities, copying the rest unchanged; for example a<"b becomes a&lt;&quot;b. A null input
     * returns null, which JspWriter.print writes as the text null.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    private static String escapeJs(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) sb.append('0');
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Runs the whole request in one pass: set-up, parameter handling, the backend call, then
     * output; any Throwable raised on the way ends in the catch block below.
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
            // The page context names the error page that handlePageException forwards to, requests
            // a session, and uses an 8 KB auto-flushing output buffer.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

out.write("	\r\n\r\n");
out.write("\r\n");
out.write("\r\n");
WFSession wfsession = null;
// Locking on the session stops two concurrent requests of the same session from each creating and
// storing their own WFSession.
synchronized (session) {
  wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
  if (wfsession == null){
    try {
      // The bean is created through java.beans.Beans using this page's class loader and is then
      // kept in session scope for later requests.
      wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),
                  "com.garlevel.wfmonitor.session.WFSession");
    } catch (ClassNotFoundException exc) {
      // java.lang.InstantiationException is checked, but it is caught by the outer Throwable
      // handler and passed to the error page like any other failure.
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
if(!strApplicationPath.endsWith(File.separator)){									
	strApplicationPath +=File.separator;											
}	
		
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale = "";


// The bundles are loaded only once per session; once set, later requests reuse them even if they
// send a different Locale parameter.
if(genRSB == null){

	strLocale = request.getParameter("Locale");												
	// A Locale parameter that is missing, empty or the text null in any case falls back to the
	// Accept-Language header, and a missing header gives an empty string.
	strLocale=(strLocale==null||strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") ) ? request.getHeader("Accept-Language"):strLocale;
	if (strLocale == null) strLocale = "";
	
	Locale userLocale=null;
	// Only the first comma-separated token is kept; for example a header of en-US,en gives en-US,
	// which is split at the first hyphen into Locale("en","US"), while en alone gives
	// Locale("en",""). An empty string yields no token and an empty Locale.
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale =st.nextToken();
	}

	int i= strLocale.indexOf("-");
		if(i==-1){
			userLocale=new Locale(strLocale,"");
		}else{
		userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));				
	}
	// The casts require both bundles to be of type PropertyResourceBundle; any other bundle class
	// throws ClassCastException, which reaches the error page.
	genRSB = (PropertyResourceBundle)PropertyResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genRSB);
	errRSB = (PropertyResourceBundle)PropertyResourceBundle.getBundle("pmerrorCodes",userLocale);	
	wfsession.setErrRSB(errRSB);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	// WFUtility is handed the bundle's Encoding here, that is, only on the request that loads the
	// bundles into the session.
	WFUtility.setEncoding(genRSB.getString("Encoding"));									
	
}

// The bundle's Encoding becomes both the request character encoding and the response charset,
// replacing the ISO-8859-1 set earlier, and is exposed to page scripts as ENCODING.
String strEncoding=genRSB.getString("Encoding");		
request.setCharacterEncoding(strEncoding);				
response.setContentType("text/html;charset="+strEncoding);	



// These three headers stop the browser and proxies from reusing a stored copy; an Expires date of
// 0 is the epoch, so the page is already expired.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);	
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n");
out.write("\r\n\r\n");

	String strActivityProcessDefId = null;
	String strActivityProcessDefName = null;
	String strActivitySortOrder =null;
	String strActivityOrderBy=null;
	String strActivityBatchOption=null;
	String strActivityBatchSize=null;
	String strActivityLastValue=null;
	String strActivityLastId=null;
	String strActivityListCallFlag = null;
	String strActivityType = null;
	String strQueueId = null;
	String strUserId = null;
	String strDataFlag = null;
	String strActivityLastProcessId = null;
	String strActivityPrevOrNext ="A";
	int nActivityMainCode=0;
		
	// Each value here may be the literal text null, because the hidden fields below print
	// escapeHtml(null) as null and this page posts them back to itself; the checks that follow map
	// that text back to a real null.
	strActivityProcessDefId = request.getParameter("ActivityProcessDefId");
	strActivityProcessDefName = request.getParameter("ActivityProcessDefName");
	strActivitySortOrder = request.getParameter("ActivitySortOrder");
	strActivityOrderBy = request.getParameter("ActivityOrderBy");
	strActivityBatchOption= request.getParameter("ActivityBatchOption");
	strActivityBatchSize= request.getParameter("ActivityBatchSize");
	strActivityLastValue= request.getParameter("ActivityLastValue");
	strActivityLastId= request.getParameter("ActivityLastId");
	strActivityListCallFlag = request.getParameter("ActivityListCallFlag");
	strActivityType = request.getParameter("ActivityType");
	strQueueId = request.getParameter("ActivityQueueId");
	strUserId =  request.getParameter("ActivityUserId");
	strDataFlag =  request.getParameter("ActivityDataFlag");
	strActivityLastProcessId = request.getParameter("ActivityLastProcessDefId");
		

	if(strActivityLastProcessId==null|| strActivityLastProcessId.equalsIgnoreCase("null") ||strActivityLastProcessId.equalsIgnoreCase("")){
		strActivityLastProcessId	=	null;
	}
		
	if(strQueueId==null|| strQueueId.equalsIgnoreCase("null")||strQueueId.equalsIgnoreCase("")){ 
		strQueueId = null;
	}
	if(strUserId==null|| strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase("")){ 
		strUserId = null;
	}

	if(strActivityType==null || strActivityType.equalsIgnoreCase("null") ||  strActivityType.equalsIgnoreCase("") ){ 
		strActivityType =null;
	}
	// A missing batch size takes the user's preference value, while N from the request becomes
	// null.
	if(strActivityBatchSize==null|| strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase("")){
		strActivityBatchSize =wfsession.getPrefObject().getBatchSize(); 
	}else{
		if(strActivityBatchSize.equalsIgnoreCase("N")){
			strActivityBatchSize= null;
		}
	}
	if( strActivityProcessDefId!=null && strActivityProcessDefId.equalsIgnoreCase("null")){
		strActivityProcessDefId =null; 
	}
	if( strActivityProcessDefName !=null && strActivityProcessDefName.equalsIgnoreCase("null")){
		strActivityProcessDefName =null; 
	}
	// Only a missing value is defaulted; an empty sort order or order code stays empty.
	if( strActivitySortOrder== null ){
		strActivitySortOrder ="A";
	}
	if( strActivityOrderBy == null){
		strActivityOrderBy = "2"; 
	}
	if(strActivityBatchOption !=null && strActivityBatchOption.equalsIgnoreCase("null")){
		strActivityBatchOption =null;
	}
	if(strActivityLastValue!=null && strActivityLastValue.equalsIgnoreCase("null")){
		strActivityLastValue =null;
	}
	if(strActivityLastId!=null && strActivityLastId.equalsIgnoreCase("null")){
		strActivityLastId =null;
	}
	// A request value of N was already turned to null above, so this branch runs only when the
	// preference batch size itself is N; it then drops both paging cursors.
	if(strActivityBatchSize!=null && strActivityBatchSize.equalsIgnoreCase("N")){
		strActivityLastId=null;
		strActivityLastValue=null;
	}

	// Null, the text null, or Y in any case all become Y; any other value, such as N, skips the
	// backend call and leaves the response empty.
	if(strActivityListCallFlag== null|| strActivityListCallFlag.equalsIgnoreCase("null")|| strActivityListCallFlag.equalsIgnoreCase("Y")){
		strActivityListCallFlag="Y"; 
	}		
	// Moving back a batch reverses the fetch direction: with sort order A and batch option P the
	// call fetches in order D, and any sort order other than A fetches in order A. With no batch
	// option, an empty option or N, the fetch direction equals the sort order.
	if(strActivityBatchOption!=null && !strActivityBatchOption.equals("") && !strActivityBatchOption.equals("N")){
		strActivityPrevOrNext = strActivitySortOrder.equals("A")?"D":"A";
	}else{
		strActivityPrevOrNext=strActivitySortOrder;
	}
	
	String strActivityInfoOutputXml="";
	// Built from an empty string so that later getVal calls still have an object to read when the
	// backend call is skipped.
	WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");	
	if(strActivityListCallFlag.equalsIgnoreCase("Y")){
		strActivityInfoOutputXml =WFProcess.WMGetActivityList(wfsession.getJtsIp(),wfsession.getJtsPort(),
							wfsession.getDebugValue(), wfsession.getEngineName(),wfsession.getSessionId(),
							strActivityProcessDefId, strActivityType, strActivityPrevOrNext, 
							strActivityOrderBy, strActivityLastValue, strActivityLastId, 
							strActivityLastProcessId, strActivityBatchSize, strQueueId, strUserId,
							strDataFlag,strActivityProcessDefName);
	
		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
		// Integer.parseInt throws on a non-numeric MainCode, and that exception goes to the error
		// page; when the call is skipped the code stays 0.
		nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));

		// Any positive code other than 18 becomes a WFException built from the reply's error
		// fields; 18 is let through and selects the no-records message further down.
		if(nActivityMainCode >0 &&  nActivityMainCode!=18){
			throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"),
			ActivityInfoXmlResponse.getVal("SubErrorCode"),
			ActivityInfoXmlResponse.getVal("TypeOfError"),
			ActivityInfoXmlResponse.getVal("Subject"),
			ActivityInfoXmlResponse.getVal("Description"),
			"activitylist_process.process");

		}
	}

	String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
	String strActivityRetrievedCount =ActivityInfoXmlResponse.getVal("RetrievedCount");

	// Decides which batch arrows are live. With no batch option, only Next is live, and only if
	// RetrievedCount differs from TotalCount. With N, Previous is live and Next is live only if
	// they differ. With P, Next is live and Previous is live only if they differ. For example
	// TotalCount 25, RetrievedCount 10 and option N make both arrows live.
	boolean boolNextActivityBatch = false;
	boolean boolPrevActivityBatch = false;
	if(strActivityBatchOption == null ||strActivityBatchOption.equals("")){
		if(!strActivityRetrievedCount.equals(strActivityTotalCount)){
			boolNextActivityBatch = true;
		}
	}else{
		if(strActivityBatchOption.equals("N")){
			boolPrevActivityBatch = true;
			if(!strActivityRetrievedCount.equals(strActivityTotalCount)){
				boolNextActivityBatch = true;
			}
		}else if(strActivityBatchOption.equals("P")){
			boolNextActivityBatch = true;
			if(!strActivityRetrievedCount.equals(strActivityTotalCount)) { 
				boolPrevActivityBatch = true; 
			}
		}
	}
	// An empty RetrievedCount turns both arrows off, whatever was set above.
	if(strActivityRetrievedCount ==null || strActivityRetrievedCount.equals("")){
		boolNextActivityBatch = false;
		boolPrevActivityBatch = false;
	}

	// A P batch was fetched in reversed order, so the list is walked in reverse to show the rows
	// in the user's sort order.
	boolean isActivityAscending = true;
	if(strActivityBatchOption!=null && strActivityBatchOption.equals("P")){
		isActivityAscending = false;
	}
	
	strActivityOrderBy = (strActivityOrderBy==null?"2":strActivityOrderBy);
	// Maps the order code to the XML field used as the paging cursor: 2 Name, 3 NoOfWorkitems, 4
	// NoOfDelayedWorkitems, 5 ProcessName; any other code keeps Name.
	String strActivityOrderByFld="Name";
	
	if(strActivityOrderBy.equals("2")){
		strActivityOrderByFld="Name";
	}
	if(strActivityOrderBy.equals("3")){
		strActivityOrderByFld="NoOfWorkitems";
	}
	if(strActivityOrderBy.equals("4")){
		strActivityOrderByFld="NoOfDelayedWorkitems";
	}
	if(strActivityOrderBy.equals("5")){
		strActivityOrderByFld="ProcessName";
	}

	// Wraps the ActivityInfo elements under ActivityList so the loop below can step through them
	// in either direction.
	WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");
	
	
out.write("\r\n\r\n");
out.write("\r\n");
String strIsQueue=request.getParameter("IsQueue");
// A missing IsQueue defaults to Y. Y in any case adds a process-name column and posts refreshForm
// to the queue frameset; any other value widens the name column to 70% and posts to the process
// frameset.
strIsQueue=(strIsQueue ==null?"Y":strIsQueue);
out.write("\r\n<html dir=");
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<title>");
out.print( genRSB.getString("WORKSTEP_DISTRIBUTION"));
out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print(genRSB.getString("Path"));
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/search.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/worksteps_view.js\"></script>\r\n<script>\r\n\r\nvar dataFrm ;\r\nvar StartActivityValue = \"\";\r\nvar StartActivityId = \"\";\r\nvar StartActivityProcessDefId=\"\";\r\nvar LastActivityProcessDefId=\"\";\r\nvar LastActivityValue = \"\";\r\nvar LastActivityId = \"\";\r\nvar strIsQueue = '");
// escapeJs is used because the value sits inside a single-quoted JavaScript string literal.
out.print(escapeJs(strIsQueue));
out.write("';\r\n\r\n</script>\r\n\r\n</head>\r\n<body onload=\"workstepInit();\" topmargin=\"0\" marginheight=\"0\" marginwidth=\"2\" alink=\"blue\" vlink=\"blue\" leftmargin=\"0\">\r\n<form>\r\n<div align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\"><center>\r\n");
// MainCode 18 skips the whole table and shows only the no-records message.
if(nActivityMainCode != 18){
out.write("\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
out.print( genRSB.getString("CENTER"));
out.write("\">\r\n<tr><td class=\"EWlabel3\">");
out.print( genRSB.getString("LIST_DISPLAYING_WORKITEM_DISTRIBUTION"));
out.write("\r\n</td></tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
out.print( genRSB.getString("CENTER"));
out.write("\">\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
out.print( genRSB.getString("RIGHT"));
out.write("\" colspan=\"3\">\r\n\t");
if (boolPrevActivityBatch){
out.write("\r\n\t\t<a href=\"\" onclick=\"NewActivityBatch('P');return false;\"><img  src=\"/omniflow/");
out.print(genRSB.getString("Path"));
out.write("images/prev.gif\" alt=\"");
out.print(genRSB.getString("PREVIOUS_BATCH_2"));
out.write("\" border=\"0\" align=\"");
out.print( genRSB.getString("MIDDLE"));
out.write("\"></a>\r\n\t");
}else{
out.write("\r\n\t\t<img  src=\"/omniflow/");
out.print(genRSB.getString("Path"));
out.write("images/prev_dis.gif\" alt=\"");
out.print(genRSB.getString("PREVIOUS_BATCH_2"));
out.write("\" border=\"0\" align=\"");
out.print(genRSB.getString("MIDDLE"));
out.write("\">\r\n\t");
}
out.write("\r\n\r\n\t");
if (boolNextActivityBatch){
out.write("\r\n\t\t<a href=\"\" onclick=\"NewActivityBatch('N');return false;\"><img  src=\"/omniflow/");
out.print(genRSB.getString("Path"));
out.write("images/next.gif\" alt=\"");
out.print(genRSB.getString("NEXT_BATCH_2"));
out.write("\" border=\"0\" align=\"");
out.print( genRSB.getString("MIDDLE"));
out.write("\"></a>\r\n\t");
}else{
out.write("\r\n\t\t<img  src=\"/omniflow/");
out.print( genRSB.getString("Path"));
out.write("images/next_dis.gif\" alt=\"");
out.print(genRSB.getString("NEXT_BATCH_2"));
out.write("\" border=\"0\" align=\"");
out.print( genRSB.getString("MIDDLE"));
out.write("\">\r\n\t");
}
out.write("\r\n\r\n\t</td>\r\n  </tr>\r\n\r\n  <tr>\r\n\t");
	// The header of the column that matches the current order code gets the EWSortedBy class, and
	// each header calls ActivitySortUrl with its own code.
	String  strSortClassName = "";
	if(strActivityOrderBy.equals("2")){
		strSortClassName = "EWSortedBy";
	} 
out.write("\r\n\r\n\t");
if(strIsQueue.equalsIgnoreCase("Y")){
out.write("\r\n\t<td width=\"35%\" class=\"EWSubHeadertext\" align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" > \r\n\t");
}else{
out.write("\r\n\t<td width=\"70%\" class=\"EWSubHeadertext\" align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" > \r\n\t");
}
out.write("\r\n\t<a href=\"#\" class=\"");
out.print(strSortClassName);
out.write("\" onclick=\"ActivitySortUrl('2');return false;\">");
out.print(genRSB.getString("WORKSTEP_NAME"));
out.write("</a></td>\r\n\t");
 	
	if(strIsQueue.equalsIgnoreCase("Y")){
		strSortClassName = "";
	if(strActivityOrderBy.equals("5")){
		strSortClassName = "EWSortedBy";
	} 
	
out.write("\r\n\t<td width=\"35%\" align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWSubHeaderText\"><a href=\"#\" class=\"");
out.print(strSortClassName);
out.write("\" onclick=\"ActivitySortUrl('5');return false;\">&nbsp;");
out.print(genRSB.getString("PROCESS_NAME"));
out.write("</a></td>\r\n\t");
}
out.write("\r\n\t");

	
	if(strActivityOrderBy.equals("3")){
		strSortClassName = "EWSortedBy";
	}else{ 
		strSortClassName = "";
	} 

out.write("\r\n\t<td width=\"15%\" align=\"");
out.print(genRSB.getString("RIGHT"));
out.write("\" class=\"EWSubHeadernum\"><a href=\"#\" class=\"");
out.print(strSortClassName);
out.write("\" onclick=\"ActivitySortUrl('3');return false;\">");
out.print(genRSB.getString("WORKITEMS"));
out.write("</a></td>\r\n\t");
	
	if(strActivityOrderBy.equals("4")){
		strSortClassName = "EWSortedBy";
	}else{ 
		strSortClassName = "";
	} 

out.write("\r\n    <td  class=\"EWSubHeadernum\"><a href=\"#\" class=\"");
out.print(strSortClassName);
out.write("\" onclick=\"ActivitySortUrl('4');return false;\">");
out.print(genRSB.getString("WORKITEMS_IN_DELAY"));
out.write("</a></td>\r\n  </tr>\r\n  ");

	int pos=0;
	String strStartActivityValue="";
	String strStartActivityId="";
	String strLastActivityValue="";
	String strLastActivityId="";
	String strActivityName="";
	String strActivityStartProcessId="";
	// Read once before reInitialize, so every row's showResult call receives this same value
	// rather than its own row's ProcessName.
	String strProName =activityList.getVal("ProcessName");

	// reInitialize, hasMoreElements and skip all take the same direction flag, so the rows are
	// read forward for A and N batches and backward for P batches.
	activityList.reInitialize(isActivityAscending);
	while(activityList.hasMoreElements(isActivityAscending)){
		
		// Only the first row read sets the start cursor, which is the value of the order field,
		// its Id and its ProcessDefinitionId.
		if(pos == 0){
			strStartActivityValue =activityList.getVal(strActivityOrderByFld);
			strStartActivityId = activityList.getVal("Id");
			strActivityStartProcessId = activityList.getVal("ProcessDefinitionId");
		}

		pos++;

		strActivityName = activityList.getVal("Name");
	
out.write("\r\n  <tr>\r\n\t<td class=\"EWTableContentstext\">\r\n\t");
// A row with zero work items, compared after trimming, shows its name as plain text with no
// showResult link.
if(activityList.getVal("NoOfWorkitems").trim().equalsIgnoreCase("0")){	
out.write("\r\n\t\t\t");
out.print(WFUtility.getShortName(strActivityName, 20));
out.write("\r\n\t");
}else{							
out.write("\r\n    <a href=\"#\" class=\"EWTableContents\" onmouseover=\"this.title = decode_utf8('");
// The tooltip is WFUtility.encode output that the browser turns back into text with decode_utf8.
out.print(WFUtility.encode(strActivityName));
out.write("');\" onclick=\"showResult('");
out.print(activityList.getVal("Id"));
out.write("','");
out.print(activityList.getVal("ProcessDefinitionId"));
out.write("',decode_utf8('");
out.print(strProName);
out.write("'),''); return false;\"> ");
out.print(WFUtility.getShortName(strActivityName, 20));
out.write("</a>\r\n\t");
}
out.write("\t\r\n\t</td>\r\n\t");
	String strProcessNameWithVersion = null;
	if(strIsQueue.equalsIgnoreCase("Y")){
		strProcessNameWithVersion = activityList.getVal("ProcessName")+" "+activityList.getVal("VersionNo");

out.write("\r\n\t\r\n\t<td class=\"EWTableContentsText\">");
out.print(WFUtility.getShortName(strProcessNameWithVersion, 20));
out.write("\r\n\t</a>\r\n\t</td>\r\n\t");
}
out.write("\r\n\r\n\t<td class=\"EWTableContentsNum\" >\r\n\t");
// The same zero test applies to the count cell; a non-zero count links to showResult with an empty
// fourth argument.
if(activityList.getVal("NoOfWorkitems").trim().equalsIgnoreCase("0")){	
out.write("\r\n\t\t\t\t");
out.print(activityList.getVal("NoOfWorkitems"));
out.write("\r\n\t");
}else{		
out.write("\r\n\t<a href=\"#\" class=\"EWTableContents\" onclick=\"showResult('");
out.print(activityList.getVal("Id"));
out.write("','");
out.print(activityList.getVal("ProcessDefinitionId"));
out.write("','");
out.print(strProName);
out.write("',''); return false;\"> ");
out.print(activityList.getVal("NoOfWorkitems"));
out.write("</a>\r\n\t");
}
out.write("\r\n\t</td>\r\n    <td class=\"EWTableContentsNum\" >\r\n\t");
// The delayed-count link passes Y as showResult's fourth argument, unlike the two links above,
// which pass an empty string.
if(activityList.getVal("NoOfDelayedWorkitems").trim().equalsIgnoreCase("0")){	
out.write("\r\n\t\t\t\t");
out.print(activityList.getVal("NoOfDelayedWorkitems"));
out.write("\r\n\t");
}else{		
out.write("\r\n\t<a href=\"http://\" class=\"EWTableContents\" onclick=\"showResult('");
out.print(activityList.getVal("Id"));
out.write("','");
out.print(activityList.getVal("ProcessDefinitionId"));
out.write("','");
out.print(strProName);
out.write("','Y'); return false;\">");
out.print(activityList.getVal("NoOfDelayedWorkitems"));
out.write("</a>\r\n\t");
}
out.write("\r\n\t</td>\r\n  </tr>\r\n");

	// Overwritten on every row, so after the loop these hold the last row read. With an empty
	// list, strActivityLastProcessId keeps the value taken from the request.
	strLastActivityValue = activityList.getVal(strActivityOrderByFld);
	strLastActivityId = activityList.getVal("Id");
	strActivityLastProcessId = activityList.getVal("ProcessDefinitionId");
			activityList.skip(isActivityAscending);
		}

out.write("\r\n");

	// Only name cursors pass through WFUtility.encode, matching the decode_utf8 calls below;
	// numeric cursors are printed unchanged.
	if(strActivityOrderByFld.equals("Name")){
		strLastActivityValue =  WFUtility.encode(strLastActivityValue);
		strStartActivityValue = WFUtility.encode(strStartActivityValue);
	}

// These script variables hold the first and last rows' cursor values and ids, for the page's
// scripts to read when a new batch is requested.
out.write("\r\n<script>\r\n\tStartActivityValue=decode_utf8(\"");
out.print(strStartActivityValue);
out.write("\");\r\n\tStartActivityId=\"");
out.print(strStartActivityId);
out.write("\";\r\n\tLastActivityValue=decode_utf8(\"");
out.print(strLastActivityValue);
out.write("\");\r\n\tLastActivityId=\"");
out.print(strLastActivityId);
out.write("\";\r\n\tStartActivityProcessDefId=\"");
out.print(strActivityStartProcessId);
out.write("\";\r\n\tLastActivityProcessDefId=\"");
out.print(strActivityLastProcessId);
out.write("\";\r\n</script>\r\n</table>\r\n");
}else{
out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" valign=\"");
out.print(genRSB.getString("MIDDLE"));
out.write("\" class=\"EWMessage\"><p align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\"> &nbsp;");
out.print(genRSB.getString("NO_RECORDS_FETCHED"));
out.write("</td></tr></table>\r\n");
}
// dataForm posts back to this same page with the current query state; every value goes through
// escapeHtml because it sits inside a double-quoted attribute, and a null prints as null, which
// the parameter checks above read as null.
out.write("\r\n</center></div>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"view_display.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
out.print(escapeHtml(strActivityProcessDefId));
out.write("\">\r\n<input type=\"hidden\" name=\"ActivityQueueId\" value=\"");
out.print(escapeHtml(strQueueId));
out.write("\">\r\n<input type=\"hidden\" name=\"ActivitySortOrder\" value=\"");
out.print(escapeHtml(strActivitySortOrder));
out.write("\">\r\n<input type=\"hidden\" name=\"ActivityOrderBy\" value=\"");
out.print(escapeHtml(strActivityOrderBy));
out.write("\">\r\n<input type=\"hidden\" name=\"ActivityDataFlag\" value=\"Y\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
out.print(escapeHtml(strActivityBatchOption));
out.write("\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
out.print(escapeHtml(strActivityListCallFlag));
out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
out.print(escapeHtml(strActivityLastValue));
out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
out.print(escapeHtml(strActivityLastId));
out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastProcessDefId\" value=\"");
out.print(escapeHtml(strActivityLastProcessId));
out.write("\">\r\n<input type=\"hidden\" name=\"IsQueue\" value=\"");
out.print(escapeHtml(strIsQueue));
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessId\" value=\"");
out.print(escapeHtml(strActivityProcessDefId));
out.write("\">\r\n<input type=\"hidden\" name=\"QueueName\" value=\"");
out.print(WFUtility.Replace( escapeHtml(request.getParameter("QueueName")),">","&gt;"));
out.write("\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
out.print(escapeHtml(strQueueId));
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessName\"  value=\"");
out.print( WFUtility.Replace(escapeHtml(request.getParameter("ProcessName")),">","&gt;") );
out.write("\">\r\n<input type=\"hidden\" name=\"delayflag\" value=\"B\">\r\n</form>\r\n\r\n");
// refreshForm's target and fields depend on IsQueue: the queue frameset receives queue fields, and
// the process frameset receives process and state fields.
if(strIsQueue.equalsIgnoreCase("Y")){

out.write("\r\n<form name=\"refreshForm\" action=\"../workitems/view/wiframeset.jsp\"  method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
out.print(escapeHtml(strActivityProcessDefId));
out.write("\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
out.print(escapeHtml(strQueueId));
out.write("\">\r\n<input type=\"hidden\" name=\"QueueName\" value=\"");
out.print( WFUtility.Replace(escapeHtml(request.getParameter("QueueName")),">","&gt;"));
out.write("\">\r\n<input type=\"hidden\" name=\"delayflag\" value=\"\">\r\n<input type=\"hidden\" name=\"SelectedProcessName\" value=\"");
out.print(WFUtility.Replace(escapeHtml(request.getParameter("ProcessName")) ,">","&gt;"));
out.write("\">\r\n<input type=\"hidden\" name=\"SelectedActivityId\">\r\n<input type=\"hidden\" name=\"QueueVariable\" value=\"Y\">\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"Y\">\r\n");
}else{
out.write("\r\n<form name=\"refreshForm\"  action =\"../workitems/view/wi_process_frameset.jsp\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessId\" value=\"");
out.print(escapeHtml(strActivityProcessDefId));
out.write("\">\r\n<input type=\"hidden\" name=\"QueueName\" value=\"");
out.print(WFUtility.Replace(escapeHtml(request.getParameter("QueueName")),">","&gt;"));
out.write("\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
out.print(escapeHtml(strQueueId));
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessName\"  value=\"");
out.print( WFUtility.Replace(escapeHtml(request.getParameter("ProcessName")),">","&gt;" ));
out.write("\">\r\n<input type=\"hidden\" name=\"delayflag\" value=\"\">\r\n<input type=\"hidden\" name=\"flag\" value=\"R\">\r\n<input type=\"hidden\" name=\"StateProcessDefId\">\r\n<input type=\"hidden\" name=\"SelectedActivityId\">\r\n<input type=\"hidden\" name=\"ProcessInstanceState\" value=\"all\">\r\n");
}
out.write("\r\n<input type=\"hidden\" name=\"GUIqtype\" value=\"");
out.print( escapeHtml(request.getParameter("GUIqtype")));
out.write("\" >\r\n</form>\r\n\r\n</body>\r\n</html>");
        } catch( Throwable t ) {
            // Buffered output that was not yet sent is discarded, so the error page does not
            // follow a half-written table.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // handlePageException forwards to the error page named when the page context was
            // created.
            if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // The page context is released on both normal and failing paths.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
