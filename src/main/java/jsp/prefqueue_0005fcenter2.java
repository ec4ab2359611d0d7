/*
 * Renders a frame that lists preferred queues. It loads the per-session resource bundles and
 * character encoding, fills in defaults for the queue-list request parameters and, when asked,
 * calls the queue list service and writes an HTML page with embedded script. With Option=Top the
 * page draws the service's queues as checkboxes and registers each with AssignToArray. Otherwise
 * the browser draws the list from the parent frame's selectedQueueData array. Removal happens in
 * the browser: it edits that shared array, tells the sibling frame prefqueue_center1frm to
 * recheck, then reloads this page without a service call. Exceptions go to the error page named
 * when the page context is created.
 */
package jsp;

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
 * One servlet instance serves every request to this page, so per-request values stay local to
 * _jspService. Only the init flag is shared.
 */
public class prefqueue_0005fcenter2 extends HttpJspBase {
    public prefqueue_0005fcenter2( ) {
    }
    /**
     * Static, so it is shared by all instances. It is set once after the first _jspx_init call.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * Replaces the five HTML-significant characters with entities so a value can sit inside
     * element text or a double- or single-quoted attribute. For example, a<b becomes a&lt;b. A
     * null argument becomes the text "null" through String.valueOf.
     */
    private static String htmlEscape(String s) {
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    private static String jsEscape(String s) {
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;
        try {

            // Double-checked so that _jspx_init runs once even when the first requests arrive
            // together. The lock is on this instance, and the flag is checked again inside the
            // lock.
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
            // The arguments name the error page that handlePageException forwards to, require a
            // session, and set an 8192-character output buffer with autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
com.garlevel.wfmonitor.session.WFSession wfsession = null;
boolean _jspx_specialwfsession = false;
// Locking the session stops two concurrent first requests from each creating and storing their own
// WFSession bean. The later request sees the bean the earlier one stored.
synchronized (session) {
    wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    // On the first request of a session, the bean is created through Beans.instantiate with this
    // class's loader. It is stored in session scope, so every later request reuses it along with
    // its bundles and connection data.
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
request.getSession().setAttribute("UserName","UserName");
// Makes sure the application's real path ends in a file separator so file names can be appended
// directly.
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!strApplicationPath.endsWith(File.separator))
strApplicationPath = strApplicationPath + File.separator;

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();

String strLocale = "";
		
 // Bundles are resolved only while the session holds none. After they are cached in wfsession,
 // later requests skip locale parsing, and WFUtility.setEncoding is not called again.
 if(genRSB==null){
	strLocale  = request.getParameter("Locale");	
 	
 	// A Locale parameter that is missing, blank or the literal "null" (any case) falls back to the
 	// browser's Accept-Language header. If both are absent, the value becomes empty.
 	strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale;
 	if (strLocale == null) strLocale = "";

	Locale userLocale = null;
	// Only the first comma-separated entry is kept, and a hyphen splits it into language and
	// country. For example, "en-US,fr" gives "en-US", which gives Locale("en","US"). An empty
	// string yields Locale("","").
	StringTokenizer st= new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens())
		strLocale = st.nextToken();

	int i = strLocale.indexOf("-");
	if(i==-1)
	userLocale = new Locale(strLocale,"");
	else
	userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		
	  // pmgen holds the page texts and pmerrorCodes the error messages. Both are stored in the
	  // session, then read back so the locals match what later requests will see.
	  PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);			
	  wfsession.setRSB(genRSB1);
	  PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
	  wfsession.setErrRSB(errRSB1);
		
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
 }		
    
// The bundle's Encoding entry decides how parameters are decoded and which charset the response
// declares. This replaces the ISO-8859-1 content type set earlier.
String strEncoding = genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" + strEncoding);
// These three headers stop browsers and proxies from caching the page, so each visit reflects the
// current queue data.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);    
            // Exposes the encoding to the page's scripts as the global ENCODING.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n\r\n");


// The BatchSize and QueueUserIndex parameters feed strQueueBatchSize and strQueueUserId. The other
// names match their variables.
String strQueueProcessDefId = request.getParameter("QueueProcessDefId");
String strQueueSortOrder = request.getParameter("QueueSortOrder");
String strQueueOrderBy = request.getParameter("QueueOrderBy");
String strQueueDataFlag = request.getParameter("QueueDataFlag");
String strQueueType = request.getParameter("QueueType");
String strQueueBatchOption = request.getParameter("QueueBatchOption");
String strQueueListCallFlag = request.getParameter("QueueListCallFlag");
String strQueueBatchSize = request.getParameter("BatchSize");

String strQueueLastValue = request.getParameter("QueueLastValue");
String strQueueLastId = request.getParameter("QueueLastId");
String strQueueAssociation =request.getParameter("QueueAssociation");
String strQueueUserId = request.getParameter("QueueUserIndex");
String strQueueActivityId = request.getParameter("QueueActivityId");
String strQueuePrefix = request.getParameter("QueuePrefix");

boolean isAscending = false;

// "A" or "D". This is the direction actually sent to the service, and it is derived below from the
// sort order and batch option.
String strQueuePrevOrNext = "A";
int nQueueMainCode = 0;
// Missing, blank, "null" or "-1" all mean no activity filter, and each is passed to the service as
// null.
if (strQueueActivityId == null ||strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase("") || strQueueActivityId.equalsIgnoreCase("-1"))
	strQueueActivityId = null;
// A non-blank BatchSize is used as given. A missing or blank one falls back to the batch size
// stored in the session's preference object.
if (strQueueBatchSize != null && !strQueueBatchSize.equalsIgnoreCase("null") && !strQueueBatchSize.equalsIgnoreCase(""))
{
	// "N" clears the batch size
	if(strQueueBatchSize.equalsIgnoreCase("N"))
		strQueueBatchSize = null;
}
else
	strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
// As with the activity, a missing, blank, "null" or "-1" process definition id means no filter and
// becomes null.
if (strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null")|| strQueueProcessDefId.equalsIgnoreCase(""))
{
	strQueueProcessDefId = null;
}
else
{
	if(strQueueProcessDefId.equalsIgnoreCase("-1"))
		strQueueProcessDefId = null;
}
// The defaults filled in here are: sort order "A", order-by code "2", data flag "N", association
// "0" and list-call flag "Y". User id, queue type, last value and last id become null instead.
if (strQueueUserId == null || strQueueUserId.equalsIgnoreCase("null") || strQueueUserId.equalsIgnoreCase("") )
	strQueueUserId = null;
if (strQueueSortOrder == null || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase(""))
	strQueueSortOrder = "A";
if (strQueueOrderBy == null || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase(""))
	strQueueOrderBy = "2";
if (strQueueDataFlag == null || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase(""))
	strQueueDataFlag = "N";
if (strQueueAssociation == null || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase(""))
	strQueueAssociation = "0";
if (strQueueType == null || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase(""))
	strQueueType = null;
if (strQueueListCallFlag == null || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase(""))
	strQueueListCallFlag = "Y";

if (strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase(""))
	strQueueLastValue = null;
if (strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equalsIgnoreCase(""))
	strQueueLastId = null;
// Moving backwards reverses the direction sent to the service. With sort order "A" and batch
// option "P", the request goes out as "D". No option, an empty value, "null" or "N" keeps the sort
// order. This comparison is case-sensitive, unlike the checks above.
if (strQueueBatchOption == null || strQueueBatchOption.equals("") || strQueueBatchOption.equals("null") || strQueueBatchOption.equals("N"))
    strQueuePrevOrNext = strQueueSortOrder;
else
    strQueuePrevOrNext = strQueueSortOrder.equals("A") ? "D" : "A";
// The response starts empty, so when the service is not called, the later getVal and createList
// calls work on empty XML and nQueueMainCode stays 0.
com.garlevel.wfmonitor.xmlapi.WFXmlResponse xmlresponse = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse("");

String strOutputXml = null;

// The service is skipped only when QueueListCallFlag is present and not "Y". The browser's reload
// after a removal does this with QueueListCallFlag=N.
if(strQueueListCallFlag.equalsIgnoreCase("Y"))
{
    // Connection and session details come from wfsession. Filters, direction, order-by code,
    // paging cursor (last value and id), batch size, data flag, type, user and prefix come from
    // the normalised parameters. The result is an XML string.
    strOutputXml =com.garlevel.wfmonitor.xmlapi.WFQueue.WMGetQueueList(
	wfsession.getJtsIp(),
	wfsession.getJtsPort(),
	wfsession.getDebugValue(),
	wfsession.getEngineName(),
	wfsession.getSessionId(),
	strQueueProcessDefId,
	strQueueAssociation,
	strQueueActivityId, null,
	strQueuePrevOrNext,
	strQueueOrderBy,
	strQueueLastValue,
	strQueueLastId,
	strQueueBatchSize,
	strQueueDataFlag,
	strQueueType,
	strQueueUserId,
	strQueuePrefix
	);

	xmlresponse.setXmlString(strOutputXml);
	
	// MainCode must parse as an integer. Any other positive code raises a WFException carrying the
	// response's error fields, which the catch block below routes to the error page.
	nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
// main code 18 is not an error here; the page then shows the empty list message
	if(nQueueMainCode >0 && nQueueMainCode != 18)
			throw (new com.garlevel.wfmonitor.exception.WFException(xmlresponse.getVal("MainCode"),xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"), xmlresponse.getVal("Subject"), xmlresponse.getVal("Description"),"Queue List"));

}	
//Setting the Navigation Variables that help in navigation..
String strQueueTotalCount = xmlresponse.getVal("TotalCount");	
String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");
boolean boolNextQueueBatch = false, boolPrevQueueBatch = false;
// The batch option is made non-null here, so the equals checks below cannot fail on a missing
// parameter.
strQueueBatchOption = (strQueueBatchOption == null)?"":strQueueBatchOption;


// RetrievedCount and TotalCount are compared as strings. After a Next ("N") call with TotalCount
// "50" and RetrievedCount "10", both the previous and next flags are true. With no option and both
// counts "10", both stay false.
if(strQueueBatchOption.equals("N"))
{
    boolPrevQueueBatch = true;
    if(!strQueueRetrievedCount.equals(strQueueTotalCount))
        boolNextQueueBatch = true;
} 
else if(strQueueBatchOption.equals("P"))
{
    boolNextQueueBatch = true;
    if(!strQueueRetrievedCount.equals(strQueueTotalCount))
        boolPrevQueueBatch = true;
}
else
{
    if(!strQueueRetrievedCount.equals(strQueueTotalCount))
        boolNextQueueBatch = true;
}

boolean 
		isQueueAscending = true;

// Only a Previous ("P") request walks the returned list in descending order.
if(strQueueBatchOption != null && strQueueBatchOption.equals("P"))
    isQueueAscending = false;

// Maps the numeric order-by code to a response field name. Codes other than 2, 3, 5, 6, 7 and 8
// keep "Name".
String strQueueOrderByFld = "Name";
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

// Builds a list over the response using the names QueueList and QueueInfo. It is read only in the
// Option=Top branch.
com.garlevel.wfmonitor.xmlapi.WFXmlList queueList = xmlresponse.createList("QueueList","QueueInfo");
isAscending = true;
if(strQueuePrevOrNext.equals("D"))
    isAscending = false;


            // Writes the opening html tag character by character. The dir value comes from the
            // HTML_DIR bundle entry and is not quoted.
            out.write('\r');
            out.write('\n');
            out.write('<');
            out.write('h');
            out.write('t');
            out.write('m');
            out.write('l');
            out.write(' ');
            out.write('d');
            out.write('i');
            out.write('r');
            out.write('=');

out.print(genRSB.getString("HTML_DIR"));

            out.write('>');
            out.write('\r');
            out.write('\n');
            out.write('<');
            out.write('h');
            out.write('e');
            out.write('a');
            out.write('d');
            out.write('>');
            out.write('\r');
            out.write('\n');
            out.write('<');
            out.write('l');
            out.write('i');
            out.write('n');
            out.write('k');
            out.write(' ');
            out.write('h');
            out.write('r');
            out.write('e');
            out.write('f');
            out.write('=');
            out.write('\"');
            out.write('/');
            out.write('o');
            out.write('m');
            out.write('n');
            out.write('i');
            out.write('f');
            out.write('l');
            out.write('o');
            out.write('w');
            out.write('/');

// The bundle's Path entry places the stylesheet and the constants script in a locale-specific
// folder under the application root.
out.print(genRSB.getString("Path"));

            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<title> ");
            out.print(genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
            out.write(" </title>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            // The page script reads the parent frame's selectedQueueData, where each entry holds
            // an id at [0] and a name at [1]. addData writes either the empty message or one
            // checkbox row per entry, with names shortened to 60 characters.
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/queue.js\"></script>\r\n<script>\r\n\r\nvar checkBoxCount = window.parent.selectedQueueData.length;\r\n\r\nfunction addData()\r\n{\r\n\tvar textData = \"\";\r\n\tif(window.parent.selectedQueueData.length == 0)\r\n\t{\r\n\t\ttextData = '<tr><td align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" class=\"EWSubHeader\"  width=\"5%\">&nbsp;</td>';\r\n\t\ttextData +=\t'<td class=\"EWSubHeaderText\">&nbsp;&nbsp;");
            out.print(genRSB.getString("PREFERRED_QUEUE_LIST"));
            out.write("</td></tr>';\r\n\t\ttextData += '<tr><td class=\"EWErrorMessage\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" colspan=2>");
            out.print(genRSB.getString("NO_QUEUE_ADDED_PREFERRED_QUEUE"));
            out.write("</td></tr>';\r\n\t}\r\n\telse if(window.parent.selectedQueueData.length > 0)\r\n\t{\r\n\t\ttextData = '<tr><td align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" class=\"EWSubHeader\"  width=\"5%\">&nbsp;&nbsp;&nbsp;<input name=\"SelectAllCheckBox\"  type=\"checkbox\" onclick=\"AllSelected();\"></td>';\r\n\t\ttextData +=\t'<td class=\"EWSubHeaderText\">&nbsp;&nbsp;");
            out.print(genRSB.getString("PREFERRED_QUEUE_LIST"));
            out.write("</td></tr>';\r\n\t\t\r\n\t\tfor(var cnt=0;cnt<window.parent.selectedQueueData.length;++cnt)\r\n\t\t{\r\n\t\t\ttextData += '<tr><td align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" class=\"EWTableContents\"  width=\"5%\"><input  name=\"chk'+cnt+'\" type=\"checkbox\" value=\"'+window.parent.selectedQueueData[cnt][0]+'\" onclick=\"setSelection();\"></td>';\r\n\t\t\ttextData += '<td class=\"EWTableContents\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\">&nbsp;&nbsp;'+getShortName(window.parent.selectedQueueData[cnt][1],60)+'</td></tr>';\r\n\t\t}\r\n\t\ttextData += '<tr><td colspan=4><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" value=\" ");
            out.print(genRSB.getString("BUTTON_REMOVE"));
            // Removal relies on checkboxes named chk followed by their array index. Checked
            // entries are set to null in the parent array, which removeElementFromArray then
            // compacts. The sibling frame rechecks, and the page reloads with QueueListCallFlag=N
            // so the server list call is skipped.
            out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"removeElementsFromList();return false;\"></td></tr>';\r\n\t}\r\n\tdocument.write(textData);\r\n}\r\n\r\nfunction removeElementsFromList()\r\n{\r\n\tvar thisForm =window.document.forms['textForm']; \r\n\tvar listLen = thisForm.elements.length;\r\n\tvar localCount = 0;\r\n\tfor(var i =0;i<listLen;i++)\r\n\t{\r\n\t\tif(thisForm.elements[i].name.substring(0,3)=='chk' && thisForm.elements[i].checked)\r\n\t\t{\r\n\t\t\t++localCount;\r\n\t\t\tvar pos = parseInt(thisForm.elements[i].name.substring(3,thisForm.elements[i].name.length));\r\n\t\t\twindow.parent.selectedQueueData[pos] = null;\r\n\t\t}\r\n\t}\r\n\tif(localCount == 0)\r\n\t{\r\n\t\talert(SPECIFY_QUEUE_TO_DELETE);\r\n\t\treturn;\r\n\t}\r\n\twindow.parent.selectedQueueData = removeElementFromArray(window.parent.selectedQueueData);\r\n\twindow.parent.frames['prefqueue_center1frm'].checkList();\r\n\twindow.location = 'prefqueue_center2.jsp?QueueListCallFlag=N&Option=Self';\r\n}\r\n\r\nfunction Refresh()\r\n{\r\n\t\r\n\tif(window.parent.winFlag== true)\r\n\t\twindow.parent.frames['prefqueue_center1frm'].checkList();\r\n}\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" alink=\"blue\" vlink=\"blue\" leftmargin=\"5\" leftmargin=\"0\" onload='Refresh();return false;'>\r\n<form name='textForm'>\r\n\r\n\r\n<div align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><center>\r\n\r\n");
// "Top" (any case) renders the list returned by the service on the server. Any other Option writes
// a call to addData, so the browser draws the list from the parent frame's array.
if (request.getParameter("Option").equalsIgnoreCase("Top")){
            out.write("\r\n");

	if(nQueueMainCode != 18){
	
	

            out.write("\r\n\t<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n\r\n  <tr>\r\n\t<td align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" class=\"EWSubHeaderText\"  width=\"4%\"><input name=\"SelectAllCheckBox\"  type=\"checkbox\" onclick='AllSelected();'></td>\r\n\t<td class=\"EWSubHeadertext\">\r\n\t <table width=100%>\r\n\t   <tr>\r\n\t     <td class=\"EWSubHeadertext\">");
            out.print(genRSB.getString("PREFERRED_QUEUE_LIST"));
            out.write("</td>\r\n\t   </tr>\r\n     </table\r\n  </tr>\r\n  ");

// pos numbers the checkboxes chk0, chk1 and so on. These are the indexes that
// removeElementsFromList parses back out of the names.
int pos = 0;
// reInitialize, hasMoreElements(true) and skip all move through the list in the direction chosen
// by isQueueAscending, so a "P" response is walked in reverse.
queueList.reInitialize(isQueueAscending);

 while(queueList.hasMoreElements(true))
 {

            out.write("\r\n  <tr>\r\n\t<td align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWTableContentsText\"  width=\"4%\"><input  name=\"chk");
            out.print(pos++);
            out.write("\"  type=\"checkbox\" value=\"");
            // The same queue id goes into an HTML attribute and into a script string. Each context
            // gets its own escaping: htmlEscape here and jsEscape below.
            out.print(htmlEscape(queueList.getVal("ID")));
            out.write("\" onclick='setSelection();'></td>\r\n    <td class=\"EWTableContentstext\">");
            out.print(htmlEscape(queueList.getVal("Name")));
            out.write("</td>\r\n  </tr>\r\n<script>\r\n\tAssignToArray('");
            out.print(jsEscape(queueList.getVal("ID")));
            out.write("',decode_utf8('");
            // The name is passed through WFUtility.encode and handed to decode_utf8 in the
            // browser, not inserted as raw text.
            out.print(com.garlevel.wfmonitor.util.WFUtility.encode(queueList.getVal("Name")));
            out.write("'));\r\n</script>\r\n  ");
     queueList.skip(isQueueAscending);
}

            out.write("\r\n\t<tr>\r\n    <td colspan=2><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" value=\" ");
            out.print(genRSB.getString("BUTTON_REMOVE"));
            // Overrides the checkBoxCount that was taken from the parent array, using the number
            // of rows just written, as a quoted string.
            out.write(" \" name=\"B3\" class=\"EWButton\" onclick='removeElementsFromList();return false;'></td>\r\n\t</tr>\r\n<script>\r\n\tcheckBoxCount = '");
            out.print(pos);
            out.write("';\r\n</script>\r\n  ");

	}       
    else{

            out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"1\" width=\"95%\">\r\n  <tr>\r\n\t<td align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWSubHeaderText\"  width=\"4%\">&nbsp;</td>\r\n    <td class=\"EWSubHeadertext\">");
            out.print(genRSB.getString("PREFERRED_QUEUE_LIST"));
            out.write("</td>\r\n  </tr>\r\n\t<tr><td nowrap align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" valign=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWMessage\" colspan=2><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"> &nbsp;");
            out.print(genRSB.getString("NO_QUEUE_ADDED_PREFERRED_QUEUE"));
            out.write("</td></tr></table>\r\n");
        
        }

  } else {       

            out.write("\r\n<table width=\"95%\" cellsdpacing =\"0\">\r\n<script>\r\naddData();\r\n</script>\r\n</table>\r\n");
  }
            out.write("\r\n</table>\r\n</center></div>\r\n</form>\r\n</body>\r\n</html>\r\n");
        } catch( Throwable t ) {
            // Any pending page output is discarded so that the error page starts with an empty
            // buffer. handlePageException then forwards to the error page named when the page
            // context was created.
            if( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
            if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // Runs on success and on failure, returning the page context to the factory whenever
            // one was obtained.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
