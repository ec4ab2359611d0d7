/*
 * Builds the HTML for one batch of a workflow queue list. It reads filter and paging parameters
 * from the request and replaces missing values with defaults. It then asks WFQueue for the queue
 * list as XML, using connection details held by the per-session WFSession bean, and writes one
 * table row for each QueueInfo element. The session bean also holds the resource bundles used for
 * every label; they are loaded from the request locale only when the session has none yet.
 * Previous/next flags, the first and last sort values, and the current parameters go into page
 * scripts and a hidden form that posts back to this page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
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

public class queue_0005fcenter_0005ftext extends HttpJspBase {
    /**
     * Static, so it is shared by every instance; it is checked once outside and once inside the
     * lock so that _jspx_init runs a single time.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * Replaces the five characters that are special in HTML with entities so a value can sit
     * inside a double-quoted attribute, e.g. a"b<c becomes a&quot;b&lt;c. Null is returned as
     * null, which out.print writes as the text "null"; the parameter checks below treat that text
     * as missing, so the meaning survives a round trip through the hidden form.
     */
    private static String escapeAttr(String s) {
        if (s == null) return null;
        // The input length is only the starting capacity; the buffer grows when entities are
        // appended.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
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
     * Runs once per request. Any Throwable thrown in the try block, including bean and bundle
     * failures, goes to the catch at the end and then to the error page set below.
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

            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This charset is provisional and is replaced further down once the bundle's Encoding
            // value is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: error page /general/errorpage.jsp, session required, an 8192-byte buffer
            // and autoflush. Because output is buffered, the catch block can still discard output
            // that has not been flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

 out.write("\r\n" );
 out.write("\r\n" );
 out.write("\r\n" );
WFSession wfsession = null;
boolean _jspx_specialwfsession = false;
// Locking the session stops two concurrent requests from each creating and storing a separate
// WFSession.
synchronized (session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null){
		_jspx_specialwfsession = true;
		try {
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			// This exception is not declared by the method, but it is caught by the outer catch
			// Throwable like any other failure.
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}
 out.write("\r\n" );
 	// Sets this session attribute to a fixed literal on every request.
 	request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath  = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator)){
strApplicationPath = strApplicationPath+File.separator;
	}
	ResourceBundle genRSB 		= wfsession.getRSB();
	ResourceBundle errRSB 		= wfsession.getErrRSB();

	String strLocale = "";
	// The locale is worked out only when the session holds no bundle yet; later requests reuse the
	// stored bundles and skip this block.
	if(genRSB == null){
strLocale=request.getParameter("Locale");
// A parameter counts as absent when it is null, empty, or the word null in any case; the
// Accept-Language header is the fallback.
if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	strLocale = request.getHeader("Accept-Language");
if (strLocale == null) strLocale = "";
Locale userLocale = null;
int i;
// Only the first comma-separated entry is used, and it is split at the first hyphen. Example:
// "de-AT,de" gives "de-AT", which becomes Locale("de","AT"). An empty value gives a Locale with an
// empty language and country.
StringTokenizer st = new StringTokenizer(strLocale,",");
if(st.hasMoreTokens())
	strLocale = st.nextToken();
i = strLocale.indexOf("-");
if(i == -1)
	userLocale = new Locale(strLocale,"");
else
	userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
// The casts require both bundles to be property-file bundles; any other kind throws
// ClassCastException, which goes to the error page.
PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
   wfsession.setRSB(genRSB1);
PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale) ;
 wfsession.setErrRSB(errRSB1);
 // Reading the bundles back from the session makes the rest of the page use the objects the
 // session now holds.
 genRSB	= wfsession.getRSB();
	errRSB = wfsession.getErrRSB();

// Runs only when the bundles have just been loaded, not on later requests in the same session.
WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// The bundle must define Encoding. That value sets the request encoding and replaces the earlier
// response charset, and it is also written into the ENCODING script variable.
String strEncoding 	= genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" +strEncoding);
// These three headers ask the browser and proxies not to reuse a stored copy, so each batch
// request reaches the server.
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0 
response.setDateHeader("Expires",0);
 out.write("\r\n<script>\r\n\tvar ENCODING='" );
out.print( strEncoding );
 out.write("';\r\n</script>" );
 out.write("\r\n" );
 out.write("\r\n\r\n" );
	String strQueueProcessDefId = request.getParameter("QueueProcessDefId");
	String strQueueSortOrder = request.getParameter("QueueSortOrder");
	String strQueueOrderBy = request.getParameter("QueueOrderBy");
	String strQueueDataFlag = request.getParameter("QueueDataFlag");
	String strQueueType = request.getParameter("QueueType");
	String strQueueBatchOption = request.getParameter("QueueBatchOption");
	String strQueueListCallFlag = request.getParameter("QueueListCallFlag");
	// The batch size comes from the parameter BatchSize, and the user id from QueueUserIndex.
	String strQueueBatchSize = request.getParameter("BatchSize");
	String strQueueLastValue = request.getParameter("QueueLastValue");
	String strQueueLastId = request.getParameter("QueueLastId");
	String strQueueAssociation = request.getParameter("QueueAssociation");
	String strQueueUserId = request.getParameter("QueueUserIndex");
	String strQueueActivityId = request.getParameter("QueueActivityId");
	String strQueuePrefix = request.getParameter("QueuePrefix");
	
	boolean isAscending = false;
	String strQueuePrevOrNext = "A";
	
	
	String strOutputXml;

	// Stays 0 when no list call is made, which selects the table branch below.
	int nQueueMainCode=0;
	
	
	// An activity id of -1 is treated as absent, the same as null, empty or "null".
	if((strQueueActivityId==null)||strQueueActivityId.equalsIgnoreCase("null")||(strQueueActivityId.equalsIgnoreCase(""))||(strQueueActivityId.equalsIgnoreCase("-1")))
		strQueueActivityId = null;

	// A missing batch size falls back to the user's stored preference, while "N" in any case sends
	// null to the list call.
	if(strQueueBatchSize==null||strQueueBatchSize.equalsIgnoreCase("null")||(strQueueBatchSize.equalsIgnoreCase("")))
	{
		strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
	}
	else if(strQueueBatchSize.equalsIgnoreCase("N"))
		strQueueBatchSize=null;

	// A process definition id of -1 counts as no filter, like the other absent values.
	if((strQueueProcessDefId==null)||strQueueProcessDefId.equalsIgnoreCase("null")||strQueueProcessDefId.equalsIgnoreCase("")||strQueueProcessDefId.equalsIgnoreCase("-1"))
		strQueueProcessDefId = null;
	if((strQueueUserId==null)||strQueueUserId.equalsIgnoreCase("null")||strQueueUserId.equalsIgnoreCase(""))
		strQueueUserId = null;
	// Defaults: sort order A, order-by 2 (mapped to Name below), data flag N, association 0, and
	// list-call flag Y.
	if((strQueueSortOrder==null)||strQueueSortOrder.equalsIgnoreCase("null")||strQueueSortOrder.equalsIgnoreCase(""))
		strQueueSortOrder = "A";
	if((strQueueOrderBy==null)||strQueueOrderBy.equalsIgnoreCase("null")||(strQueueOrderBy.equalsIgnoreCase("")))
		strQueueOrderBy = "2"; 	// with this value engine will consider sorting by Name
	if((strQueueDataFlag==null)||strQueueDataFlag.equalsIgnoreCase("null")||(strQueueDataFlag.equalsIgnoreCase("")))
		strQueueDataFlag = "N";
	if((strQueueAssociation==null)||strQueueAssociation.equalsIgnoreCase("null")||(strQueueAssociation.equalsIgnoreCase("")))
		strQueueAssociation = "0";
	if((strQueueType==null)||strQueueType.equalsIgnoreCase("null")||(strQueueType.equalsIgnoreCase("")))
		strQueueType = null;
	if((strQueueListCallFlag==null)||strQueueListCallFlag.equalsIgnoreCase("null")||(strQueueListCallFlag.equalsIgnoreCase("")))
		strQueueListCallFlag = "Y";
	if((strQueueLastValue==null)||strQueueLastValue.equalsIgnoreCase("null")||(strQueueLastValue.equalsIgnoreCase("")))
		strQueueLastValue = null;
	if((strQueueLastId==null)||strQueueLastId.equalsIgnoreCase("null")||(strQueueLastId.equalsIgnoreCase("")))
		strQueueLastId = null;

	// With no batch option, or option N, the fetch direction equals the sort order; any other
	// option reverses it. Example: sort order A with option P gives D, and sort order D with
	// option P gives A. These checks are case-sensitive, unlike the ones above.
	if(strQueueBatchOption==null||((strQueueBatchOption.equals(""))||strQueueBatchOption.equals("null")||strQueueBatchOption.equals("N")))
	{
		strQueuePrevOrNext=strQueueSortOrder;
	}
	else if(strQueueSortOrder.equals("A"))
		strQueuePrevOrNext= "D";
	else
		strQueuePrevOrNext= "A";


	
	// Created before the branch, so the reads below use the same object whether or not the list
	// call ran.
	WFXmlResponse xmlresponse	= new WFXmlResponse("");

	// Only a flag of Y, in any case, fetches the list; any other value skips the call.
	if((strQueueListCallFlag ).equalsIgnoreCase("Y")){
			strOutputXml = (WFQueue.WMGetQueueList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),
							wfsession.getSessionId(),strQueueProcessDefId,strQueueAssociation,strQueueActivityId,null,strQueuePrevOrNext,strQueueOrderBy,strQueueLastValue,strQueueLastId,strQueueBatchSize,strQueueDataFlag,strQueueType,strQueueUserId,strQueuePrefix));

			xmlresponse.setXmlString(strOutputXml);
			// A non-numeric MainCode throws NumberFormatException. A positive code other than 18
			// is thrown as a WFException built from the response's error fields. Code 0, code 18
			// and negative codes carry on; 18 shows the no-queue message further down.
			nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
			if(nQueueMainCode>0 && nQueueMainCode!=18)
				throw new WFException(xmlresponse.getVal("MainCode"),xmlresponse.getVal("SubErrorCode"),xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"Queue List");
	}
	
	// The counts are compared as strings, so "20" and "20" match but "20" and "020" do not.
	String strQueueTotalCount  = xmlresponse.getVal("TotalCount");
	String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");
	boolean boolNextQueueBatch = false;
	boolean boolPrevQueueBatch = false; 

	// Turning null into an empty string keeps the equals checks below from failing.
	strQueueBatchOption = strQueueBatchOption==null?"":strQueueBatchOption;

	// Option N: previous is always on, and next is on unless retrieved equals total. Option P:
	// next is always on, and previous is on unless they are equal. Any other option: previous is
	// off, and next follows the counts. Example: total 45, retrieved 20, no option gives previous
	// false and next true.
	if(strQueueBatchOption.equals("N"))
	{
		boolPrevQueueBatch = true;

		if(strQueueRetrievedCount.equals(strQueueTotalCount))
			boolNextQueueBatch = false;
		else
			boolNextQueueBatch = true; 

	}
	else if(strQueueBatchOption.equals("P"))
	{
		boolNextQueueBatch = true;

		if(strQueueRetrievedCount.equals(strQueueTotalCount))
			boolPrevQueueBatch = false;
		else
			boolPrevQueueBatch = true; 

	}
	else 
	{
		boolPrevQueueBatch = false;

		if(strQueueRetrievedCount.equals(strQueueTotalCount))
			boolNextQueueBatch = false;
		else
			boolNextQueueBatch = true; 
	}

	boolean isQueueAscending = true;

	// A P batch is walked in reverse (isQueueAscending false); every other option walks it
	// forward.
	if(strQueueBatchOption!=null && strQueueBatchOption.equals("P"))
		isQueueAscending = false;

	// Picks the QueueInfo field whose value is kept as the start and last sort value, e.g.
	// order-by 5 gives NoofWorkitems. An unknown code keeps Name.
	String strQueueOrderByFld ="Name";

	if(strQueueOrderBy.equals("2"))
		strQueueOrderByFld ="Name";
	else if(strQueueOrderBy.equals("3"))
		strQueueOrderByFld ="Type";
	else if(strQueueOrderBy.equals("5"))
		strQueueOrderByFld ="NoofWorkitems";
	else if(strQueueOrderBy.equals("8"))
		strQueueOrderByFld ="NoOfDelayedWorkitems";
	else if(strQueueOrderBy.equals("6"))
		strQueueOrderByFld ="NoOfActiveUsers";
	else if(strQueueOrderBy.equals("7"))
		strQueueOrderByFld ="NoOfLoggedInActiveUsers";

	WFXmlList queueList = xmlresponse.createList("QueueList", "QueueInfo");

	isAscending = true;
	if(strQueuePrevOrNext.equals("D"))
		isAscending = false;

 // Text direction and the stylesheet and script path prefix come from the bundle.
 out.write("\r\n<html dir=" );
out.print( genRSB.getString("HTML_DIR"));
 out.write(">\r\n<head>\r\n<link href=\"/omniflow/" );
out.print( genRSB.getString("Path"));
 out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=" );
out.print( strEncoding );
 out.write("\">\r\n<title>" );
out.print( genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
 out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/" );
out.print( genRSB.getString("Path"));
 // init() passes the previous/next flags to the q_top2 sibling frame when it is loaded and stores
 // them on the parent. setQueueId points refreshForm at the status view, and resetForm points it
 // back at the work-item view.
 out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script>\r\n\r\nvar allWindows = new Array();\r\nvar dataFrm ;\r\nvar StartQueueValue = \"\";\r\nvar StartQueueId = \"\";\r\nvar LastQueueValue = \"\";\r\nvar LastQueueId = \"\";\r\nfunction init(){\r\n\tif(window.parent.isTop2Loaded == true)\r\n\twindow.parent.frames[\"q_top2\"].showPrevNext(" );
out.print( boolPrevQueueBatch );
 out.write("," );
out.print( boolNextQueueBatch );
 out.write(");\r\n\t\r\n\t\twindow.parent.prevVal = " );
out.print(boolPrevQueueBatch);
 out.write(";\r\n\t\twindow.parent.nextVal = " );
out.print(boolNextQueueBatch);
 out.write(";\r\n\twindow.parent.isCenterLoaded = true;\r\n\tif(window.top.topLoaded )\r\n\t\twindow.parent.frames['q_top'].updateTime();\r\n\t\r\n}\r\n\r\nfunction setQueueId(ID)\r\n{\r\n\twindow.document.forms[\"refreshForm\"].QueueId.value = ID;\r\n\twindow.document.forms[\"refreshForm\"].action = \"../../worksteps/viewstatus_frameset.jsp\";\r\n}\r\n\r\nfunction resetForm()\r\n{\r\n\twindow.document.forms[\"refreshForm\"].action = \"../../workitems/view/wiframeset.jsp\";\r\n}\r\n</script>\r\n\r\n</head>\r\n<body onload=\"queueInit(); init();\" topmargin=\"0\" marginheight=\"0\" marginwidth=\"2\" alink=\"blue\" vlink=\"blue\" leftmargin=\"0\" onunload=\"window.parent.isCenterLoaded = false;\">\r\n<form>\r\n<div align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\"><center>\r\n\r\n" );
// MainCode 18 replaces the whole table with the no-queue message.
if(nQueueMainCode!=18){
 out.write("\r\n\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"90%\" align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\">\r\n  <tr>\r\n\t" );
	// Each header gets class EWSortedBy when its code matches the current order-by; the class is
	// reset before every header. Only the Name and Type headers have live sort links; the other
	// anchors sit inside HTML comments.
	String strSortClassName = "";
	if(strQueueOrderBy.equals("2"))
		strSortClassName = "EWSortedBy";
 out.write("    \r\n    <td width=\"54%\" class=\"EWSubHeadertext\" align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\" colspan=\"3\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n    <a href=\"#\" class=\"" );
out.print( strSortClassName);
 out.write("\" onclick=\"QueueSortUrl('2');return false;\">" );
out.print( genRSB.getString("QUEUE_NAME"));
 out.write("</a></td>\r\n\t" );
	if(strQueueOrderBy.equals("3"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName = "";
 out.write("\r\n\t<td width=\"10%\" class=\"EWSubHeaderText\"><a href=\"#\" class=\"" );
out.print( strSortClassName);
 out.write("\" onclick=\"QueueSortUrl('3');return false;\">" );
out.print( genRSB.getString("QUEUE_TYPE"));
 out.write("</a></td>\r\n\t" );
	if(strQueueOrderBy.equals("5"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName = "";
 out.write("\r\n\t\r\n\t<td width=\"12%\" align=\"" );
out.print( genRSB.getString("RIGHT"));
 out.write("\" class=\"EWSubHeadernum\"><!--a href=\"#\" class=\"" );
out.print( strSortClassName);
 out.write("\" onclick=\"QueueSortUrl('5');return false;\"-->" );
out.print( genRSB.getString("WORKITEMS"));
 out.write("<!--/a--> </td>\r\n\t" );
	if(strQueueOrderBy.equals("8"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName = "";
 out.write("\r\n    <td width=\"12%\" class=\"EWSubHeadernum\"><!--a href=\"#\" class=\"" );
out.print( strSortClassName);
 out.write("\" onclick=\"QueueSortUrl('8');return false;\"-->" );
out.print( genRSB.getString("WORKITEM_DELAY"));
 out.write("<!--/a--></td>\r\n\t" );
	if(strQueueOrderBy.equals("6"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName = "";
 out.write("\r\n    <td width=\"12%\" class=\"EWSubHeadernum\"><!--a href=\"#\" class=\"" );
out.print( strSortClassName);
 out.write("\" onclick=\"QueueSortUrl('6');return false;\"-->" );
out.print( genRSB.getString("ACTIVE_USERS"));
 out.write("<!--/a--></td>\r\n\t" );
	if(strQueueOrderBy.equals("7"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName = "";
 out.write("\r\n\t<!--td width=\"14%\" class=\"EWSubHeadernum\"><a href=\"#\" class=\"" );
out.print( strSortClassName);
 out.write("\" onclick=\"QueueSortUrl('7');return false;\">Logged in Inactive Users<!--/a></td-->\r\n  </tr>\r\n  ");

	// pos counts the rows written; the start value and id are captured only when it is still 0.
	int pos = 0;
	String strStartQueueValue = "";
	String strStartQueueId = "";
	String strLastQueueValue = "";
	String strLastQueueId = "";
	String strQueueName = "";

		// Resets the list cursor for the chosen direction before the loop walks it.
		queueList.reInitialize(isQueueAscending);
		
			while(queueList.hasMoreElements(isQueueAscending))
			{
				if(pos == 0)
				{	
					// Names and sort values go through WFUtility.encode because the page passes
					// them to decode_utf8 in scripts.
					strStartQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));
					strStartQueueId = queueList.getVal("ID");
				}

				pos++;
				
				strQueueName = WFUtility.encode(queueList.getVal("Name"));
				strQueueType = queueList.getVal("Type");
				if (strQueueType.equalsIgnoreCase("S"))
				{
				   strQueueType=genRSB.getString("QUEUE_TYPE_PERMANENT") ;
				}
				else if (strQueueType.equalsIgnoreCase("D"))
				{
				strQueueType=genRSB.getString("QUEUE_TYPE_DYNAMIC") ;
				}
				else if (strQueueType.equalsIgnoreCase("I"))
				{
				strQueueType=genRSB.getString("QUEUE_TYPE_INTRODUCTION") ;
				}
				else if (strQueueType.equalsIgnoreCase("F"))
				{
				strQueueType=genRSB.getString("QUEUE_TYPE_FIFO") ;
				}

 // Each row's property, load and name links call page scripts with the queue ID and the encoded
 // name.
 out.write("\r\n  <tr>\r\n    <td width=\"4%\" class=\"EWTableContents\" align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\"><a href=\"http://\" onclick=\"QueueProperty('" );
out.print( queueList.getVal("ID"));
 out.write("',decode_utf8('" );
out.print( strQueueName);
 out.write("'));return false;\"><img src=\"/omniflow/images/property.gif\" width=\"14\" height=\"16\" alt=\"" );
out.print(genRSB.getString("QUEUE_PROPERTIES"));
 out.write("\" border=\"0\"></a></td>\r\n    <td width=\"3%\" class=\"EWTableContents\" align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\"><a href=\"#\" onclick=\"QueueLoad(decode_utf8('" );
out.print( strQueueName);
 out.write("'), '" );
out.print( queueList.getVal("ID"));
 out.write("'); return false;\"><img src=\"/omniflow/images/queue_load.gif\" width=\"14\" height=\"16\" alt=\"" );
out.print(genRSB.getString("QUEUE_LOAD"));
 out.write("\" border=\"0\"></a></td>\r\n\t" );
 out.write("\r\n    <td width=\"47%\" class=\"EWTableContentstext\"><a href=\"#\" class=\"EWTableContents\" onmouseover=\"this.title = decode_utf8('" );
out.print( strQueueName);
 out.write("');\" onclick=\"setQueueId('" );
out.print( queueList.getVal("ID"));
 out.write("');QueueContents('Name',decode_utf8('" );
out.print( strQueueName);
 out.write("'),'','" );
out.print( queueList.getVal("Type"));
 out.write("','" );
out.print( queueList.getVal("ID"));
 out.write("');resetForm(); return false;\"> <script>document.write(getShortName(decode_utf8('" );
out.print( strQueueName);
 out.write("'),40));</script></a></td>\r\n\t<td width=\"10%\" class=\"EWTableContentsText\" >" );
out.print( strQueueType );
 out.write("</td>\r\n\t<td width=\"12%\" class=\"EWTableContents\" align=\"" );
out.print( genRSB.getString("RIGHT"));
 out.write("\">\r\n\t" );
 
	// A count that trims to 0 is shown as plain text; any other value becomes a link that opens
	// the queue's work items. " 0 " counts as zero, but "00" does not.
	if (queueList.getVal("NoofWorkitems").trim().equalsIgnoreCase("0")){
	
 out.write("\r\n\t\t" );
out.print( queueList.getVal("NoofWorkitems"));
 out.write("\r\n\t" );
 }
	else{
 out.write("\t\r\n\t<a href=\"#\" class=\"EWTableContents\" onclick=\"QueueContents('Workitems',decode_utf8('" );
out.print( strQueueName);
 out.write("'),'','" );
out.print( queueList.getVal("Type"));
 out.write("','" );
out.print( queueList.getVal("ID"));
 out.write("');return false;\">" );
out.print( queueList.getVal("NoofWorkitems"));
 out.write("</a>\r\n\t" );
 }
 out.write("\r\n\t</td>\r\n    <td width=\"12%\" class=\"EWTableContents\" align=\"" );
out.print( genRSB.getString("RIGHT"));
 out.write("\">\r\n\t" );
 
	// Works the same way for delayed items, passing Y as the third argument to QueueContents.
	if(queueList.getVal("NoOfDelayedWorkitems").trim().equalsIgnoreCase("0")){
	
 out.write("\r\n\t\t" );
out.print( queueList.getVal("NoOfDelayedWorkitems"));
 out.write("\r\n\t" );
 }
	else{
 out.write("\r\n\t\r\n\t<a href=\"http://\" class=\"EWTableContents\" onclick=\"QueueContents('DelayedItems',decode_utf8('" );
out.print( strQueueName);
 out.write("'),'Y','" );
out.print( queueList.getVal("Type"));
 out.write("','" );
out.print( queueList.getVal("ID"));
 out.write("');return false;\">" );
out.print( queueList.getVal("NoOfDelayedWorkitems"));
 out.write("</a>\r\n\t" );
 }
 out.write("\r\n\t</td>\r\n    <td width=\"12%\" class=\"EWTableContents\" align=\"" );
out.print( genRSB.getString("RIGHT"));
 out.write("\"><!--a href=\"http://\" class=\"EWTableContents\" onclick=\"window.open('activeuserlist.htm','','width=450,height=350,left=150,top=120');return false;\"-->" );
out.print( queueList.getVal("NoOfActiveUsers"));
 out.write("<!--/a--></td>\r\n\t<!--td width=\"14%\" class=\"EWTableContents\" align=\"" );
out.print( genRSB.getString("RIGHT"));
 out.write("\"><a href=\"http://\"  class=\"EWTableContents\" onclick=\"window.open('inactiveuserlist.htm','','width=450,height=350,left=150,top=120');return false;\"><!/a></td-->\r\n  </tr>\r\n" );
 	// Overwritten on each row, so after the loop it holds the last row displayed.
 	strLastQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));
		strLastQueueId = queueList.getVal("ID");

 	// Moves the cursor in the same direction that hasMoreElements checks.
 	queueList.skip(isQueueAscending);
		} //while loop
 // Sends the captured boundary values to the page script variables; all four stay empty when there
 // are no rows.
 out.write("\r\n\r\n<script>\r\n\tStartQueueValue=decode_utf8(\"" );
out.print( strStartQueueValue);
 out.write("\");\r\n\tStartQueueId=\"" );
out.print( strStartQueueId);
 out.write("\";\r\n\tLastQueueValue=decode_utf8(\"" );
out.print( strLastQueueValue);
 out.write("\");\r\n\tLastQueueId=\"" );
out.print( strLastQueueId);
 out.write("\";\r\n</script>\r\n</table>\r\n" );
}
else{
 out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"" );
out.print( genRSB.getString("CENTER"));
 out.write("\" valign=\"" );
out.print( genRSB.getString("MIDDLE"));
 out.write("\" class=\"EWMessage\"><p align=\"" );
out.print( genRSB.getString("LEFT"));
 out.write("\"> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" );
out.print( genRSB.getString("NO_QUEUE_EXISTS_FOR_CURRENT_CRITERIA"));
 out.write(" </td></tr></table>\r\n" );
}

 // Posts the normalized parameters back to this page. Null values are written as the text "null",
 // which the checks above treat as missing. Batch size, type, user, activity and prefix are not
 // carried in this form.
 out.write("\r\n</center></div>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"queue_center_text.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"" );
out.print( escapeAttr(strQueueProcessDefId) );
 out.write("\">\r\n<input type=\"hidden\" name=\"QueueSortOrder\" value=\"" );
out.print( escapeAttr(strQueueSortOrder));
 out.write("\">\r\n<input type=\"hidden\" name=\"QueueOrderBy\" value=\"" );
out.print( escapeAttr(strQueueOrderBy) );
 out.write("\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"" );
out.print( escapeAttr(strQueueDataFlag) );
 out.write("\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"" );
out.print( escapeAttr(strQueueAssociation) );
 out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"" );
out.print( escapeAttr(strQueueBatchOption));
 out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"" );
out.print( escapeAttr(strQueueListCallFlag));
 out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"" );
out.print( escapeAttr(strQueueLastValue));
 out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"" );
out.print( escapeAttr(strQueueLastId));
 // Most of these fields are left empty here; setQueueId fills in QueueId and changes the action
 // before the form is used.
 out.write("\">\r\n</form>\r\n\r\n<form name=\"refreshForm\" action=\"../../workitems/view/wiframeset.jsp\"  method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" >\r\n<input type=\"hidden\" name=\"QueueId\">\r\n<input type=\"hidden\" name=\"QueueName\">\r\n<input type=\"hidden\" name=\"delayflag\">\r\n<input type=\"hidden\" name=\"SelectedProcessName\">\r\n<input type=\"hidden\" name=\"GUIqtype\">\r\n<input type=\"hidden\" name=\"QueueVariable\" value=\"Y\">\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"Y\">\r\n</form>\r\n</body>\r\n</html>\r\n" );
        } catch (Throwable t) {
            // Drops output that has not been flushed so the error page does not follow a
            // half-written page; anything already flushed by autoflush stays sent.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure, returning the page context to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
