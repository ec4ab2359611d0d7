/*
 * Renders the center frame of a process listing page. It first gets or creates the per-session
 * WFSession bean and loads locale bundles on the first request of a session. It then fills in
 * defaults for the filter and paging request parameters, calls WFProcess.WMGetProcessList, and
 * turns the XML reply into an HTML table with sort headers and links on each row. Request values
 * move from parameters, to defaults, to the list call, to the table rows, and finally into the
 * hidden dataForm so the next post repeats the same filter. A main code of 18 shows a no-records
 * message instead of the table; any other positive code raises WFException, which the catch block
 * passes to the error page.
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
 * All work is done in _jspService, which keeps per-request state in locals, so jspxInited is the
 * only field shared across requests.
 */
public class process_0005fcenter extends HttpJspBase
{


       /**
        * Guards the one-time call to _jspx_init; _jspService sets it inside a double-checked lock
        * on this instance.
        */
       private static boolean jspxInited = false;
       /**
        * Init hook with an empty body; through the jspxInited check it runs at most once per
        * servlet instance after a successful call.
        */
       public final void _jspx_init()
       throws JspException {
}

       // Escapes text for use inside an HTML attribute value; null stays null.
       private static String escapeHtml(String text) {
           if (text == null) return null;
           // The buffer starts at the input length and grows as entities are added, e.g. "a<b"
           // becomes "a&lt;b", six characters.
           StringBuffer buf = new StringBuffer(text.length());
           for (int k = 0; k < text.length(); k++) {
               char c = text.charAt(k);
               switch (c) {
                   case '&': buf.append("&amp;"); break;
                   case '<': buf.append("&lt;"); break;
                   case '>': buf.append("&gt;"); break;
                   case '"': buf.append("&quot;"); break;
                   // The single quote is escaped too, so the result fits in single-quoted
                   // attributes and inline handler strings.
                   case '\'': buf.append("&#39;"); break;
                   default: buf.append(c);
               }
           }
           return buf.toString();
       }

       // Escapes text for use inside a JavaScript string literal; null stays null.
       private static String escapeJs(String text) {
           if (text == null) return null;
           StringBuffer buf = new StringBuffer(text.length());
           for (int k = 0; k < text.length(); k++) {
               char c = text.charAt(k);
               switch (c) {
                   case '\\': buf.append("\\\\"); break;
                   case '\'': buf.append("\\'"); break;
                   case '"': buf.append("\\\""); break;
                   // Angle brackets and ampersand become hex escapes, so the literal cannot end a
                   // script element or form an HTML entity; e.g. "</script>" becomes
                   // "\x3c/script\x3e".
                   case '<': buf.append("\\x3c"); break;
                   case '>': buf.append("\\x3e"); break;
                   case '&': buf.append("\\x26"); break;
                   // Line breaks become \n and \r so the literal stays on one line; other control
                   // characters pass through unchanged.
                   case '\n': buf.append("\\n"); break;
                   case '\r': buf.append("\\r"); break;
                   default: buf.append(c);
               }
           }
           return buf.toString();
       }
       
       /**
        * Handles one request from end to end: page context setup, session bean, locale bundles,
        * parameter defaults, the list call, then HTML output. Any Throwable goes to the page
        * context's error handling, and the finally block releases the page context.
        */
       public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

       JspFactory _jspxFactory = null;
       PageContext pageContext = null;
       HttpSession session = null;
       ServletContext application = null;
       ServletConfig config = null;
       JspWriter out = null;
       Object page = this;
       String value = null;
       try {

       // Double-checked: the unlocked read skips the lock once init has run. If _jspx_init throws,
       // the flag stays false and the next request tries again.
       if (!jspxInited) {
         synchronized(this) {
           if (!jspxInited) {_jspx_init(); } jspxInited = true;
              }
       }
       _jspxFactory = JspFactory.getDefaultFactory();
       // Provisional content type; it is replaced once the encoding has been read from the
       // resource bundle below.
       response.setContentType("text/html;charset=ISO-8859-1");
       // The page context uses /general/errorpage.jsp as the error page, joins a session, and has
       // an 8192-byte buffer with autoflush.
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
boolean specialWfsession = false;
// Locking on the HttpSession makes lookup-and-create of the wfsession bean atomic, so concurrent
// requests in one session share a single bean.
synchronized (session) {

		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
                        specialWfsession = true;
                        try {
                            // Beans.instantiate creates the bean by class name with this servlet's
                            // class loader. A missing class becomes InstantiationException and any
                            // other failure a ServletException; both reach the outer catch.
                            wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                        } catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                        }
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}

}
out.write("\r\n");
		request.getSession().setAttribute("UserName", "UserName");

    // Real path of the web root, made to end with the platform separator, e.g. "/srv/app" becomes
    // "/srv/app/".
    String strApplicationPath = (pageContext.getServletContext()).getRealPath("/");
    if(!strApplicationPath.endsWith(File.separator))
    {
        strApplicationPath = strApplicationPath + File.separator;
    }

    ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();
    String strLocale = "";

    // Bundles load only when the session has none yet. Later requests reuse those stored in
    // wfsession, so a different Locale parameter has no effect once they are set.
    if(genRSB == null)
    {
        // The locale comes from the Locale parameter. The Accept-Language header is used when that
        // parameter is missing, empty or the text "null".
        strLocale = request.getParameter("Locale");
        if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
            strLocale = request.getHeader("Accept-Language");
        if(strLocale == null)
            strLocale = "";

	Locale userLocale = null;
	int i;
	// Only the first comma-separated entry is used, split at its first hyphen; e.g. "fr-CA,en"
	// gives the token "fr-CA" and Locale("fr", "CA"), while "de" gives Locale("de", "").
	StringTokenizer st = new StringTokenizer(strLocale, ",");
	if (st.hasMoreTokens()) {
		strLocale = st.nextToken();
	}
	i = strLocale.indexOf("-");
	if (i == -1){
		userLocale = new Locale(strLocale, "");
	}
	else{
		userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
	}
        // getBundle falls back along the locale chain to the base pmgen bundle; the cast requires
        // a properties-based bundle.
        PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "pmgen", userLocale );
        wfsession.setRSB( genRSB1 );

        PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "pmerrorCodes", userLocale );
        wfsession.setErrRSB( errRSB1 );

        // Read back from the session so the locals hold exactly what was stored.
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
	
	// WFUtility gets the bundle's Encoding value only on the request that loads the bundles.
	WFUtility.setEncoding(genRSB.getString("Encoding"));
    }

	// The bundle's encoding sets the request charset before the filter parameters below are read,
	// and also sets the response charset.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
    // Together these three headers turn off caching, so each load fetches a fresh list.
    response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

// Exposes the encoding to the page scripts as the global ENCODING.
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

	// Filter and paging parameters; several are posted back through dataForm at the end of the
	// page, and each gets a default below.
	String strQueueName				= request.getParameter("ProcessQueueName");
	String strProcessSortOrder		= request.getParameter("ProcessSortOrder");
	String strProcessOrderBy			= request.getParameter("ProcessOrderBy");
	String strProcessDataFlag			= request.getParameter("ProcessDataFlag");
	String strProcessState			= request.getParameter("ProcessState");
	String strProcessBatchSize		= request.getParameter("ProcessBatchSize");
	String strProcessLastValue		= request.getParameter("ProcessLastValue");
	String strProcessLastId			= request.getParameter("ProcessLastId");
	String strProcessListCallFlag	= request.getParameter("ProcessListCallFlag");
	String strProcessBatchOption		= request.getParameter("ProcessBatchOption");
	String strProcessFromDate		= request.getParameter("ProcessFromDate");
	String strProcessToDate			= request.getParameter("ProcessToDate");
	String strProcessLatestVersion	= request.getParameter("ProcessLatestVersion");

	WFXmlList processList=null;
	String strTotalCount = null;
	String strRetrievedCount = null;
	boolean boolNextProcessBatch = false;
	boolean boolPrevProcessBatch = false;
	String strProcessName						= null;
	String strProcessNameWithVersion= 	null;
	String strSortClassName			= null;
	// Sort value and ID of the first and last rendered rows; they are written to script at the end
	// as paging markers.
	String strStartProcessValue		= "";
	String strStartProcessId			= "";
	String strLastProcessValue		= "";
	String strLastProcessId			= "";
	int nProcessMainCode							= 0;
	// Direction sent to the list call, either "A" or "D".
	String strProcessPrevOrNext		= "A";
	boolean isProcessAscending			= true;
	String strProcessOrderByFld			= null;
	String strProcessOutputXml			= null;

	// Queue name for the list call. With no queue it becomes null, while strQueueName becomes
	// empty for the form.
	String strTempProcessQueueName=strQueueName;

	// Only the text "null" maps to "N"; a missing parameter stays null and is passed to the call
	// that way.
	if(strProcessLatestVersion != null && strProcessLatestVersion.equalsIgnoreCase("null"))
		strProcessLatestVersion = "N";

	// Batch size: missing, empty or "null" takes the user's preference; "N" becomes null so no
	// size is sent; any other value such as "20" is passed through.
	if(strProcessBatchSize == null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))  
    {
		strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
	}
    else
	{
	    if(strProcessBatchSize.equalsIgnoreCase("N")) 
			strProcessBatchSize = null; 
	}

	if (strQueueName == null || strQueueName != null && strQueueName.equalsIgnoreCase(""))
	{
		strQueueName = "";
		strTempProcessQueueName=null;
	}
	// Defaults: sort order "A", order-by code "2" (the name column), and data flag "N".
	if (strProcessSortOrder == null)
		strProcessSortOrder = "A";
	if (strProcessOrderBy == null)
		strProcessOrderBy = "2";
	if (strProcessDataFlag == null || strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null"))
		strProcessDataFlag = "N";


	// Date defaults apply only when the data flag is "Y": the from date is today's date string,
	// and the to date is that string passed through WFUtility.addDayToCalendar. Otherwise both
	// stay null.
	if (strProcessFromDate == null || strProcessFromDate != null && strProcessFromDate.equalsIgnoreCase("null"))
	{
		if (strProcessDataFlag.equals("Y"))
		{
   			GregorianCalendar gc=new GregorianCalendar();
			strProcessFromDate=WFUtility.convertDateToString(gc);
		}
		else
		{
			strProcessFromDate=null;
		}
	}
    if (strProcessToDate == null || strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null"))
	{
		if (strProcessDataFlag.equals("Y"))
		{
   			GregorianCalendar gc=new GregorianCalendar();
			strProcessToDate=WFUtility.convertDateToString(gc);
			strProcessToDate=WFUtility.addDayToCalendar(strProcessToDate);
		}
		else
		{
			strProcessToDate=null;
		}
	}
	// State defaults to "B" when absent.
	if (strProcessState == null)
		strProcessState = "B";
	// The text "null", which a form field holding a null value posts back, counts as no value.
	if (strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
		strProcessLastValue = null;
	if (strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
		strProcessLastId = null;

	// The list call flag defaults to "Y"; any other value skips the list call, leaving
	// ProcessXmlResponse built from an empty string.
	if(strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
		strProcessListCallFlag = "Y";

	if(strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
		strProcessBatchOption = null;

	// E.g. with sort order "A" and batch option "P" the call goes out as "D"; with option "N", an
	// empty option or no option it stays "A".
	if(strProcessBatchOption != null)
	{
		if (!strProcessBatchOption.equals("") && !strProcessBatchOption.equals("N"))
		{
			// any batch option other than "N" queries in the opposite sort direction
			strProcessPrevOrNext = (strProcessSortOrder.equals("A") ? "D" : "A");		
		}
		else
			strProcessPrevOrNext =strProcessSortOrder;
	}
	else
	{
		strProcessPrevOrNext =strProcessSortOrder;
	}

	 // Built empty so the getVal and createList calls below always have an object, even when the
	 // list call is skipped.
	 WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");

	 if(strProcessListCallFlag.equalsIgnoreCase("Y"))
	 {
		 // Sends the session's connection details, the filters, the direction, and the last value
		 // and ID as the paging cursor, plus batch size and the latest-version flag; the reply is
		 // XML.
		 strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),wfsession.getSessionId(),strProcessDataFlag,strTempProcessQueueName,strProcessState,strProcessFromDate,strProcessToDate,strProcessPrevOrNext,strProcessOrderBy,strProcessLastValue,strProcessLastId,strProcessBatchSize,strProcessLatestVersion);

		ProcessXmlResponse.setXmlString(strProcessOutputXml);
	    // A missing or non-numeric MainCode makes parseInt throw NumberFormatException, which goes
	    // to the error page.
	    nProcessMainCode = (Integer.parseInt(ProcessXmlResponse.getVal("MainCode")));

		// main code 18 is not an error: it means no records were fetched
		if (nProcessMainCode > 0 && nProcessMainCode != 18)
		{

			// WFException carries the reply's error fields and the label "Process List"; the outer
			// catch passes it to handlePageException.
			throw new WFException(ProcessXmlResponse.getVal("MainCode"),
		 					ProcessXmlResponse.getVal("SubErrorCode"),
					 		ProcessXmlResponse.getVal("TypeOfError"),
							ProcessXmlResponse.getVal("Subject"),
			 				ProcessXmlResponse.getVal("Description"),
						 	"Process List");
		}
	}

	// These counts are compared as strings to decide whether more rows exist beyond this batch.
	strTotalCount = ProcessXmlResponse.getVal("TotalCount");
	strRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");

	// Option "N" always enables the previous link and enables the next link when retrieved differs
	// from total; "P" is the mirror case. E.g. total "45" and retrieved "20" with "N" enable both
	// links. With no option, only the next link depends on the counts.
	if (strProcessBatchOption != null && !strProcessBatchOption.equals(""))
	{
		if (strProcessBatchOption.equals("N"))
		{
			boolPrevProcessBatch = true;
			if (!strRetrievedCount.equals(strTotalCount))
			{
				boolNextProcessBatch = true;
			}
		}
		else if (strProcessBatchOption.equals("P"))
		{
			boolNextProcessBatch = true;
			if (!strRetrievedCount.equals(strTotalCount))
			{
				boolPrevProcessBatch = true;
			}
		}
	}
	else
	{
		if (!strRetrievedCount.equals(strTotalCount))
		{
			boolNextProcessBatch = true;
		}
	}

	// Only option "P" walks the list backwards, matching the reversed direction used for that
	// fetch.
	isProcessAscending = true;
	if(strProcessBatchOption != null && strProcessBatchOption.equals("P")) 
		isProcessAscending = false; 

	// Maps the order-by code to the XML field whose value becomes the paging cursor; e.g. "4"
	// gives NoofInstances, and any unknown code keeps Name.
	strProcessOrderByFld="Name";
	if (strProcessOrderBy.equals("2"))
		strProcessOrderByFld="Name";
	else if(strProcessOrderBy.equals("4"))
		strProcessOrderByFld="NoofInstances";
	else if(strProcessOrderBy.equals("5"))
		strProcessOrderByFld="NoOfInstancesCompleted";
	else if(strProcessOrderBy.equals("6"))
		strProcessOrderByFld="NoOfInstancesDiscarded";
	else if(strProcessOrderBy.equals("7"))
		strProcessOrderByFld="NoOfInstancesDelayed";
	else if(strProcessOrderBy.equals("9"))
		strProcessOrderByFld="State";

    // Builds an iterable list over the ProcessInfo elements under ProcessList.
    processList=ProcessXmlResponse.createList("ProcessList","ProcessInfo");

out.write("\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print( strEncoding );
out.write("\">\r\n<title>");
out.print( genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER") );
out.write("</title>\r\n<base target=\"bottom\">\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path") );
// The batch flags reach the scripts as the strings 'true' or 'false'.
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/processview.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/process_view.js\"></script>\r\n<script>\r\nvar dataFrm;\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\nvar boolPrevProcessBatch='");
out.print( boolPrevProcessBatch );
out.write("';\r\nvar boolNextProcessBatch='");
out.print( boolNextProcessBatch );
out.write("';\r\n</script>\r\n<body onload=\"processInit(); init_center();\" topmargin=\"0\" leftmargin=\"2\" marginheight=\"0\" marginwidth=\"2\" alink=\"blue\" vlink=\"blue\" onunload=\"window.parent.isCenterLoaded = false;\">\r\n<form>\r\n");
// Code 18 from the list call shows the no-records message in place of the table.
if( nProcessMainCode != 18 ){
out.write("\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><div align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><center><table border=\"0\" cellspacing=\"1\" width=\"90%\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\">\r\n  <tr>\r\n\t\t ");

        // A header gets the class EWSortedBy only when it matches the current order-by code. Only
        // the name and status headers have live sort links; the other anchors sit inside HTML
        // comments.
        strSortClassName = "";
        if (strProcessOrderBy.equals("2"))
            strSortClassName = "EWSortedBy";
	
out.write("\r\n        <td width=\"40%\" class=\"EWSubHeaderText\" colspan=\"3\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"#\" class=\"");
out.print( strSortClassName );
out.write("\" onclick=\"ProcessSortUrl('2');return false;\">");
out.print( genRSB.getString("PROCESS_NAME") );
out.write("</a></td>\r\n\t\t");
	

        if (strProcessOrderBy.equals("9"))
            strSortClassName = "EWSortedBy";
        else
            strSortClassName = "";
	
out.write("\r\n        <td width=\"10%\" class=\"EWSubHeaderText\"><a href=\"#\" class=\"");
out.print( strSortClassName );
out.write("\" onclick=\"ProcessSortUrl('9');return false;\">");
out.print( genRSB.getString("STATUS") );
out.write("</a></td>\r\n\t\t");
	
        if (strProcessOrderBy.equals("4"))
            strSortClassName = "EWSortedBy";
        else
            strSortClassName = "";
	
out.write("\r\n        <td width=\"10%\" class=\"EWSubHeaderNum\"><!--a href=\"#\" class=\"");
out.print( strSortClassName );
out.write("\" onclick=\"ProcessSortUrl('4');return false;\"-->");
out.print( genRSB.getString("ACTIVE_INSTANCES") );
out.write("<!--/a--></td>\r\n\t\t");
	

        if (strProcessOrderBy.equals("5"))
            strSortClassName = "EWSortedBy";
        else
            strSortClassName = "";
	
out.write("\r\n        <td width=\"15%\" class=\"EWSubHeaderNum\"><!--a href=\"#\" class=\"");
out.print( strSortClassName );
out.write("\" onclick=\"ProcessSortUrl('5');return false;\"-->");
out.print( genRSB.getString("INSTANCES_COMPLETED_TODAY") );
out.write("<!--/a--></td>\r\n        ");

        if (strProcessOrderBy.equals("6"))
            strSortClassName = "EWSortedBy";
        else
            strSortClassName = "";
	
out.write("\r\n\t\t<td width=\"15%\" class=\"EWSubHeaderNum\"><!--a href=\"#\" class=\"");
out.print( strSortClassName );
out.write("\" onclick=\"ProcessSortUrl('6');return false;\"-->");
out.print( genRSB.getString("INSTANCES_DISCARDED_TODAY") );
out.write("<!--/a--> </td>\r\n        ");

        if (strProcessOrderBy.equals("7"))
            strSortClassName = "EWSortedBy";
        else
            strSortClassName = "";
	
out.write("\r\n\t\t<td width=\"15%\" class=\"EWSubHeaderNum\"><!--a href=\"#\" class=\"");
out.print( strSortClassName );
out.write("\" onclick=\"ProcessSortUrl('7');return false;\"-->");
out.print( genRSB.getString("INSTANCES_IN_DELAY") );
out.write("<!--/a--></td>\r\n      </tr>\r\n\t  ");

    // pos counts rows, so the sort value and ID of the first row are captured as the start marker.
    int pos=0;
	strProcessName= "";
	// Resets the list cursor in the chosen direction before the loop; skip at the end of each pass
	// moves it on.
	processList.reInitialize(isProcessAscending);

   while(processList.hasMoreElements(isProcessAscending))
   {


	if(pos==0)
	{
		strStartProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
		strStartProcessId = processList.getVal("ID");
	}
	pos++;


	// The name goes through WFUtility.encode rather than the escape helpers, and this encoded form
	// is what the handlers and the decode_utf8 calls receive.
	strProcessName = WFUtility.encode(processList.getVal("Name"));
	
out.write("\r\n      <tr>\r\n        <td width=\"4%\" class=\"EWTableContents\" height=\"16\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><a href=\"http://\" onclick= \"getProcessProperty('");
// Values in inline handlers are escaped for JavaScript first, then for HTML, because the browser
// decodes the attribute before running the script; e.g. O'Neil becomes O\'Neil, then O\&#39;Neil.
out.print( escapeHtml(escapeJs(processList.getVal("ID"))) );
out.write("','");
out.print( escapeHtml(escapeJs(processList.getVal("NoofInstances"))) );
out.write("','");
out.print( escapeHtml(escapeJs(processList.getVal("NoOfInstancesCompleted"))) );
out.write("','");
out.print( escapeHtml(escapeJs(processList.getVal("NoOfInstancesDiscarded"))) );
out.write("');return false;\"><img src=\"/omniflow/images/property.gif\" width=\"14\" height=\"16\" alt=\"");
out.print( genRSB.getString("TITLE_PROCESS_PROPERTIES") );
out.write("\" border=\"0\"><!--/a--></td>\r\n        <td width=\"3%\" class=\"EWTableContents\" height=\"16\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><a href=\"http://\"\r\n        onclick=\"ProcessLoad('");
out.print( WFUtility.encode(processList.getVal("Name")) );
out.write("', '");
out.print( escapeHtml(escapeJs(processList.getVal("ID"))) );
out.write("'); return false;\"><img\r\n        src=\"/omniflow/images/queue_load.gif\" width=\"14\" height=\"16\" alt=\"");
out.print( genRSB.getString("TITLE_PROCESS_LOAD") );
out.write("\" border=\"0\"><!--/a--></td>\r\n        ");

		// The plain variant is HTML-escaped at output for the onmouseover attribute. The Text
		// variant is HTML-escaped and then JS-escaped because document.write writes it from inside
		// a script block.
		strProcessNameWithVersion = strProcessName+" "+escapeJs(processList.getVal("Version"));
		String strProcessNameWithVersionText = strProcessName+" "+escapeJs(escapeHtml(processList.getVal("Version")));
	
out.write("\r\n\t\t<td width=\"33%\" class=\"EWTableContentstext\" height=\"16\"><a href=\"#\" class=\"EWTableContents\" target=\"_self\" onmouseover=\"this.title = decode_utf8('");
out.print( escapeHtml(strProcessNameWithVersion) );
out.write("');\" onclick=\"setAction('");
out.print( escapeHtml(escapeJs(processList.getVal("Version"))) );
out.write("');ProcessContents('Name','");
out.print( escapeHtml(escapeJs(processList.getVal("ID"))) );
out.write("','");
out.print( strProcessName );
out.write("','','R');resetForm();return false;\"><script>document.write(getShortName(decode_utf8('");
out.print( strProcessNameWithVersionText );
out.write("',20)));</script></a></td>\r\n\t\t<td width=\"10%\" class=\"EWTableContentstext\" height=\"16\">");
out.print( escapeHtml(processList.getVal("State")) );
out.write("</td>\r\n        <td width=\"10%\" class=\"EWTableContents\" align=\"");
out.print( genRSB.getString("RIGHT") );
out.write("\" height=\"16\">\r\n\t\t");
// A zero count shows as plain text and any other count becomes a link; after trim and
// equalsIgnoreCase, " 0" also counts as zero.
if(processList.getVal("NoofInstances").trim().equalsIgnoreCase("0")){ 
out.write("\r\n\t\t");
out.print( escapeHtml(processList.getVal("NoofInstances")) );
out.write("\r\n\t\t");
}else{ 
out.write("\r\n\t\t<a href=\"#\" class=\"EWTableContents\" target=\"_self\" onclick=\"ProcessContents('Name','");
out.print( escapeHtml(escapeJs(processList.getVal("ID"))) );
out.write("','");
out.print( strProcessName );
out.write("','','R');return false;\">");
out.print( escapeHtml(processList.getVal("NoofInstances")) );
out.write("</a> \r\n\t\t");
}
out.write("\r\n\t\t</td>\r\n        <td width=\"15%\" class=\"EWTableContents\" align=\"");
out.print( genRSB.getString("RIGHT") );
out.write("\" height=\"16\">\r\n\t\t");
// Same rule as the active count; the link opens the completed work item list with flag 'C'.
if(processList.getVal("NoOfInstancesCompleted").trim().equalsIgnoreCase("0")){ 
out.write("\r\n\t\t");
out.print( escapeHtml(processList.getVal("NoOfInstancesCompleted")) );
out.write("\r\n\t\t");
}else{ 
out.write("\t\r\n\t\t<a href=\"#\" class=\"EWTableContents\" target=\"_self\" onclick=\"WorkitemList('Completed','");
out.print( escapeHtml(escapeJs(processList.getVal("ID"))) );
out.write("','");
out.print( WFUtility.encode(processList.getVal("Name")) );
out.write("','C');resetForm();return false;\">");
out.print( escapeHtml(processList.getVal("NoOfInstancesCompleted")) );
out.write("</a>\r\n\t\t");
}
out.write("\r\n\t\t</td>\r\n        <td width=\"15%\" class=\"EWTableContents\" align=\"");
out.print( genRSB.getString("RIGHT") );
out.write("\" height=\"16\"><!--a href=\"#\" class=\"EWTableContents\" target=\"_self\" onclick=\"window.open('wi-process.htm','','width=640,height=480,left=80,top=50,resizable=yes');return false;\"-->");
out.print( escapeHtml(processList.getVal("NoOfInstancesDiscarded")) );
out.write("<!--/a--> </td>\r\n        <td width=\"15%\" class=\"EWTableContents\" align=\"");
out.print( genRSB.getString("RIGHT") );
out.write("\" height=\"16\"><!--a href=\"#\" class=\"EWTableContents\" target=\"_self\" onclick=\"window.open('wi-process.htm','','width=640,height=480,left=80,top=50,resizable=yes');return false;\"-->");
out.print( escapeHtml(processList.getVal("NoOfInstancesDelayed")) );
out.write("<!--/a--></td>\r\n      </tr>      \r\n");

		// Overwritten on each row, so after the loop it holds the sort value and ID of the last
		// displayed row, the end marker for paging.
		strLastProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
		strLastProcessId = processList.getVal("ID");
		// Advances in the same direction that hasMoreElements checks.
		processList.skip(isProcessAscending);
    }

	
// The start and last markers go to the page scripts; the values are in encoded form for
// decode_utf8, and the IDs are JS-escaped.
out.write("\r\n\t<script>\r\n\t\tStartProcessValue=decode_utf8(\"");
out.print( strStartProcessValue );
out.write("\");\r\n\t\tStartProcessId=\"");
out.print( escapeJs(strStartProcessId) );
out.write("\";\r\n\t\tLastProcessValue=decode_utf8(\"");
out.print( strLastProcessValue );
out.write("\");\r\n\t\tLastProcessId=\"");
out.print( escapeJs(strLastProcessId) );
out.write("\";\r\n\t</script>\r\n   </table>\r\n   </center></div></td>\r\n  </tr>\r\n</table>\r\n");
}else{
out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\" valign=\"");
out.print( genRSB.getString("MIDDLE") );
out.write("\" class=\"EWMessage\"><p align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"> &nbsp;");
out.print( genRSB.getString("NO_RECORDS_FETCHED") );
out.write("</td></tr></table>\r\n");
}
// dataForm posts back to this page with the current filter and paging state, so scripts can set
// new values and resubmit.
out.write("\r\n</form>\r\n<form name=\"dataForm\" action=\"process_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
out.print( escapeHtml(strQueueName) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessSortOrder\" value=\"");
out.print( escapeHtml(strProcessSortOrder) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessOrderBy\" value=\"");
out.print( escapeHtml(strProcessOrderBy) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessDataFlag\" value=\"");
out.print( escapeHtml(strProcessDataFlag) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessState\" value=\"");
out.print( escapeHtml(strProcessState) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
out.print( escapeHtml(strProcessLastValue) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
out.print( escapeHtml(strProcessLastId) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessListCallFlag\" value=\"");
out.print( escapeHtml(strProcessListCallFlag) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
out.print( escapeHtml(strProcessBatchOption) );
out.write("\">\r\n</form>\r\n");

String strProcessQueueId = request.getParameter("ProcessQueueId");
// The queue ID defaults to "-1" when absent.
strProcessQueueId = (strProcessQueueId == null) ? "-1" : strProcessQueueId; 

// Scripts fill refreshForm's empty fields before posting it to the work item frameset.
out.write("\r\n<form name=\"refreshForm\"  action =\"../../workitems/view/wi_process_frameset.jsp\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessId\" >\r\n<input type=\"hidden\" name=\"QueueName\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
out.print( escapeHtml(strProcessQueueId) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessName\">\r\n<input type=\"hidden\" name=\"delayflag\">\r\n<input type=\"hidden\" name=\"flag\">\r\n<input type=\"hidden\" name=\"StateProcessDefId\">\r\n<input type=\"hidden\" name=\"ProcessVersion\">\r\n<input type=\"hidden\" name=\"GUIqtype\" value=\"");
out.print( escapeHtml(request.getParameter("GUIqtype")) );
out.write("\">\r\n</form>\r\n</body>\r\n</html>");
          } catch (Throwable t) {
            // Buffered output is dropped so the error page does not follow partial HTML.
            if (out != null && out.getBufferSize() != 0) {
               out.clearBuffer();
            }
            // handlePageException forwards to the error page set on the page context.
            if (pageContext != null) pageContext.handlePageException(t);
       } finally {
         // Returns the page context to the factory on both normal and error exits.
         if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
       }
       }
}
