/*
 * Renders the top filter bar of a queue view. It first resolves a per-session state bean and its
 * locale resource bundles, then normalizes paging and filter request parameters and asks a remote
 * engine for one batch of processes. It writes an HTML page whose Process dropdown lists that
 * batch, with optional previous-batch and next-batch entries. The sort value and ID of the first
 * and last listed rows go into script variables, and the filter state goes into hidden fields of a
 * form that posts back to this page, so a later request can resume paging from them. The session
 * bean and bundles must exist before the encoding headers are set and any localized text is
 * written.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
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

public class queue_0005ftop_0005ftext extends HttpJspBase {

  /**
   * Shared by all instances; set once by the double-checked block at the start of _jspService.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty one-time hook; it runs at most once, guarded by _jspx_inited.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes text for use inside an HTML attribute value
  private static String escapeHtml(String value) {
    // A null value yields the literal text "null". The parameter defaults in _jspService treat
    // "null" as absent for last value, last ID and batch option, so unset hidden fields round-trip
    // back to null on the next post.
    if (value == null) return "null";
    // Example: a"b<c becomes a&quot;b&lt;c; all other characters are copied unchanged.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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
      // The unsynchronized check skips locking once initialized, and the second check inside the
      // lock stops two first requests from both running the init hook.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // A provisional content type; it is replaced with the bundle's encoding further down, once
      // the bundles are loaded.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context routes uncaught exceptions to /general/errorpage.jsp, joins the HTTP
      // session, and buffers 8192 characters with autoflush. The buffer lets headers still be set
      // after the few line breaks written before them.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config      = pageContext.getServletConfig();
      session     = pageContext.getSession();
      out         = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession wfsession = null;
boolean _jspx_specialwfsession = false;
// Locking on the session keeps two concurrent requests in one session from each creating and
// storing their own WFSession.
synchronized (session) {
	wfsession = (WFSession)
	pageContext.getAttribute("wfsession",
			PageContext.SESSION_SCOPE);
	if (wfsession == null) {
		_jspx_specialwfsession = true;
		try {
			wfsession = (WFSession) Beans.
			instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			// The rethrown exception leaves through the outer catch, which hands it to the error
			// page.
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",
										exc);
		}
		pageContext.setAttribute("wfsession", wfsession,
			PageContext.SESSION_SCOPE);
	}
}


      out.write("\r\n");
		request.getSession().setAttribute("UserName", "UserName");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!(strApplicationPath.endsWith(File.separator)))
	{	
		strApplicationPath=strApplicationPath+File.separator;
	}	
	// The bundles are cached on the session bean, so the locale lookup below runs only on the
	// first request of a session.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale  = "";
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// An explicit Locale parameter wins; when it is missing, empty or "null", the
		// Accept-Language header is used, and an absent header becomes "".
		strLocale = ((strLocale==null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null")))?request.getHeader("Accept-Language"):strLocale;
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Only the first comma-separated token is kept. For example "fr-CA,fr" gives "fr-CA",
		// which the hyphen split below turns into language "fr" and country "CA".
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if (i == -1)
		{
			userLocale = new Locale (strLocale , "");
		}
		else
		{
			userLocale = new Locale (strLocale.substring(0,i) , strLocale.substring(i+1));
		}
		// getBundle searches from the requested locale toward the base bundle; a missing bundle
		// throws and reaches the error page. The cast requires a properties-file bundle.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle )ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB( genRSB1 );
		PropertyResourceBundle errRSB1=(PropertyResourceBundle) ResourceBundle .getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();	
		// The utility encoding is set only on this first load; later requests leave it unchanged.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	// The Encoding key drives request decoding, the response charset, and the ENCODING script
	// variable written below.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	// An Expires date of 0, together with no-store and no-cache, marks the page as already
	// expired, so the browser refetches it on each visit.
	response.setDateHeader("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 
	String strQueueName = request.getParameter("ProcessQueueName");
	String strProcessSortOrder = request.getParameter("ProcessSortOrder");
	String strProcessOrderBy = request.getParameter("ProcessOrderBy");
	String strProcessDataFlag = request.getParameter("ProcessDataFlag");
	String strProcessState = request.getParameter("ProcessState");
	String strProcessBatchSize = request.getParameter("ProcessBatchSize");
	String strProcessLastValue = request.getParameter("ProcessLastValue");
	String strProcessLastId = request.getParameter("ProcessLastId");
	String strProcessListCallFlag = request.getParameter("ProcessListCallFlag");
	String strProcessBatchOption = request.getParameter("ProcessBatchOption");
	String strProcessFromDate = request.getParameter("ProcessFromDate");
	String strProcessToDate = request.getParameter("ProcessToDate");
	String strProcessLatestVersion = request.getParameter("ProcessLatestVersion");

	// Variables used
	int nProcessMainCode = 0;
	String strProcessPrevOrNext = "A";
	// This copy is what the engine receives; it is set to null below when no queue is named, while
	// strQueueName becomes "" for the hidden field.
	String strTempProcessQueueName = strQueueName;


	// Parameter Defaults
	if ( strProcessLatestVersion != null && strProcessLatestVersion.equalsIgnoreCase( "null" ) )
		strProcessLatestVersion = "N";

	// Default batch size comes from the user preferences; "N" means no batch size
	if (strProcessBatchSize == null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))
		strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
	else if (strProcessBatchSize.equalsIgnoreCase("N"))
		strProcessBatchSize = null;

	// An empty or missing queue name means no queue filter on the engine call.
	if( strQueueName == null || (strQueueName != null && strQueueName.equalsIgnoreCase( "" ) ) )
	{
		strQueueName = "";
		strTempProcessQueueName = null;
	}
	// Defaults: ascending sort, order-by code "2" (mapped to the Name field below), and data flag
	// "N".
	if ( strProcessSortOrder == null)
		strProcessSortOrder = "A";
	if (strProcessOrderBy == null)
		strProcessOrderBy = "2";
	if (strProcessDataFlag == null || (strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null")))
		strProcessDataFlag = "N";
	if ( strProcessFromDate == null || (strProcessFromDate != null && strProcessFromDate.equalsIgnoreCase( "null" )) )
	{
		// With data flag "Y", a missing from date becomes the current date string. With any other
		// flag, the date stays null and no range is sent.
		if ( strProcessDataFlag.equals( "Y" ) )
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessFromDate = WFUtility.convertDateToString(gc);
		}
		else
			strProcessFromDate = null;
	}
	if ( strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase( "null" )) )
	{
		if ( strProcessDataFlag.equals( "Y" ) )
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessToDate = WFUtility.convertDateToString(gc);
			// The to date is the current date string passed through addDayToCalendar; it applies
			// only when the data flag is "Y".
			strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);			
		}
		else
			strProcessToDate = null;
	}
	// Default state filter is "B".
	if (strProcessState == null)
		strProcessState = "B";
	if (strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
		strProcessLastValue = null;
	if (strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
		strProcessLastId = null;
	// A missing, empty or "Y" flag means call the engine. Any other value skips the call, and the
	// counts and list then come from the empty response parser.
	if (strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
		strProcessListCallFlag = "Y";
	if (strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
		strProcessBatchOption = null;

	// A previous batch is fetched in the reverse of the sort order
	if (strProcessBatchOption != null && !strProcessBatchOption.equals("") && !strProcessBatchOption.equals("N"))
	{
		// Any batch option other than empty or "N" reverses the fetch order. For example, sort "A"
		// with option "P" asks the engine for "D", while option "N" keeps "A".
		strProcessPrevOrNext = strProcessSortOrder.equals("A")?"D":"A";
	}
	else
		strProcessPrevOrNext = strProcessSortOrder;

	// XML response parser
	WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");

	if (strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		String strProcessOutputXml =
			WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(),
			wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDataFlag,
			strTempProcessQueueName, strProcessState, strProcessFromDate, strProcessToDate, strProcessPrevOrNext,
			strProcessOrderBy, strProcessLastValue, strProcessLastId, strProcessBatchSize, strProcessLatestVersion);

		// Parsing the output Xml string
		ProcessXmlResponse.setXmlString(strProcessOutputXml);
		// A missing or non-numeric MainCode makes parseInt throw, which reaches the error page.
		// Codes above 0 throw WFException unless the code is 18; 0, 18 and negative codes
		// continue.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
		if (nProcessMainCode > 0 && nProcessMainCode != 18)
			throw new WFException(ProcessXmlResponse.getVal("MainCode"), ProcessXmlResponse.getVal("SubErrorCode"),
						ProcessXmlResponse.getVal("TypeOfError"), ProcessXmlResponse.getVal("Subject"),
						ProcessXmlResponse.getVal("Description"), "Process List");
	}

	// The counts are compared as strings. For example, RetrievedCount "10" against TotalCount "25"
	// differ, so more rows exist beyond this batch.
	String strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
	String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");

//	isNextPrev Process Batches
	boolean boolNextProcessBatch = false;
	boolean boolPrevProcessBatch = false;
	// After "N", a previous batch always exists, and a next batch exists only if not all rows came
	// back. "P" is the mirror case. With no option (the first page), only a next batch is
	// possible. Any other option value shows neither entry.
	if (strProcessBatchOption != null && !strProcessBatchOption.equals(""))
	{
		if (strProcessBatchOption.equals("N"))
		{
			boolPrevProcessBatch = true;
			if (!strProcessRetrievedCount.equals(strProcessTotalCount))
				boolNextProcessBatch = true;
		}
		else if (strProcessBatchOption.equals("P"))
		{
			boolNextProcessBatch = true;
			if (!strProcessRetrievedCount.equals(strProcessTotalCount))
				boolPrevProcessBatch = true;
		}
	}
	else
	{
		if (!strProcessRetrievedCount.equals(strProcessTotalCount))
			boolNextProcessBatch = true;
	}

	// Create the process XMLList object
	boolean isProcessAscending = true;
	// A "P" batch was fetched in reversed order above, and the list is then walked with the
	// ascending flag false.
	if (strProcessBatchOption != null && strProcessBatchOption.equals("P"))
		isProcessAscending = false;

	// Maps the order-by code to the XML field whose value marks the first and last rows. For
	// example, "5" gives NoOfInstancesCompleted, and unmapped codes such as "3" or "8" fall back
	// to Name.
	String strProcessOrderByFld ="Name";
	if (strProcessOrderBy.equals("2"))
		strProcessOrderByFld ="Name";
	else if ( strProcessOrderBy.equals("4") )
		strProcessOrderByFld ="NoofInstances";
	else if ( strProcessOrderBy.equals("5") )
		strProcessOrderByFld ="NoOfInstancesCompleted";
	else if ( strProcessOrderBy.equals("6") )
		strProcessOrderByFld ="NoOfInstancesDiscarded";
	else if ( strProcessOrderBy.equals("7") )
		strProcessOrderByFld ="NoOfInstancesDelayed";
	else if ( strProcessOrderBy.equals("9") )
		strProcessOrderByFld ="State";

	// Wraps the ProcessInfo elements under ProcessList in a cursor that the dropdown loop below
	// walks.
	WFXmlList processList = ProcessXmlResponse.createList( "ProcessList", "ProcessInfo" );

      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_QUEUE_VIEW") );
      out.write("</title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n<meta name=\"Microsoft Border\" content=\"none\">\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n</head>\r\n<script>\r\nvar dataFrm ;\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\nvar DateFormat = '");
      out.print( WFConfiguration.getConfValue("DateFormat") );
      out.write("';\r\n\r\nfunction updateTime()\r\n{\r\n\twindow.self.divDateTime.innerHTML = showDateTime();\r\n}\r\n\r\nfunction init()\r\n{\r\n\tparent.refreshFlag=\"Y\";\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar thisFrm = window.document.forms[0];\r\n\t");
 // The same QueueAssociation test at the queue dropdown below decides whether that dropdown
 // exists, so this script touches thisFrm.queue only when it is rendered.
 if ( request.getParameter("QueueAssociation") != null && request.getParameter("QueueAssociation").equals( "1" ) )
	{
  
      out.write(" \r\n//\tthisFrm.queue.selectedIndex = 1;\r\n\tthisFrm.queue.selectedIndex = 0;\r\n\tflagQType = \"1\";\r\n  ");
 
	}
 
      out.write("\r\n//\tqueueCriteria(window.top.frames[\"main_top\"].mode);\r\n\t//window.setInterval(\"updateTime()\",1000);\r\n\twindow.top.topLoaded = true;\r\n}\r\n\r\nfunction resetValues()\r\n{\r\n\tparent.refreshFlag=\"N\";\r\n\twindow.top.topLoaded = false;\r\n}\r\n</script>\r\n\r\n<body onload=\"init();\"  onunload=\"resetValues();\" topmargin=\"0\" leftmargin=\"0\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"90%\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">\r\n<tr></td colspan=5>&nbsp;</td></tr>\r\n  <tr>");
 if ( request.getParameter("QueueAssociation") != null && request.getParameter("QueueAssociation").equals( "1" ) )
{
  
      out.write("\r\n        <td width=\"14%\"><span class=\"ewlabel\">");
      out.print( genRSB.getString( "FILTER_ON_QUEUE" ) );
      out.write("</span></td>\r\n        <td width=\"20%\"><select name=\"queue\" size=\"1\" onchange='queueCriteria(window.top.frames[\"main_top\"].mode);'> \r\n          <option value=\"2\" selected>");
      out.print( genRSB.getString( "SELECT_QUEUE" ) );
      out.write("</option>\r\n          <option value=\"0\">");
      out.print( genRSB.getString( "ALL_QUEUES" ) );
      out.write("</option>\r\n          <option value=\"1\">");
      out.print( genRSB.getString( "PREFERRED_QUEUE" ) );
      out.write("</option>\r\n        </select>\r\n\t\t</td>\r\n\t");
 
}
  
      out.write("\r\n        <td width=\"10%\"><span class=\"EWLabel\">");
      out.print( genRSB.getString( "PROCESSES" ) );
      out.write("</span></td>\r\n        <td width=\"22%\">\r\n\t\t<select name=\"Process\" size=\"1\" onchange='queueCriteria(window.top.frames[\"main_top\"].mode);'>\r\n\t\t\t<option value=\"-1\">");
      out.print( genRSB.getString( "ALL_PROCESSES_1" ) );
      out.write("</option>\r\n\t\t\t");
 
				// The "P" option value is the batch option that pages backward.
				if( boolPrevProcessBatch )
				{
				
      out.write("\r\n\t\t\t\t<option value=P>");
      out.print( genRSB.getString("PREVIOUS_BATCH") );
      out.write("</option>\r\n\t\t\t");
 
				}
			
      out.write("\r\n\r\n\t\t\t");
 		
			int pos = 0;
			String strStartProcessValue = "";
			String strStartProcessId = "";
			String strLastProcessValue = "";
			String strLastProcessId = "";
			String strProcessName = "";
		
			// reInitialize, hasMoreElements and skip all get the same direction flag, so the
			// cursor is reset and advanced consistently.
			processList.reInitialize(isProcessAscending);
			while(processList.hasMoreElements(isProcessAscending))
			{
			  // Only the first row visited supplies the start sort value and ID; an empty list
			  // leaves both as "".
			  if (pos == 0)
			  {
				strStartProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
				strStartProcessId =  processList.getVal( "ID" );
			  }
											
			  pos++;
			  // Name and version are encoded here and decoded by decode_utf8 in the browser, then
			  // passed to getShortComboName with 15 for the visible option text.
			  strProcessName =  WFUtility.encode(processList.getVal( "Name" ));
			  String strProcessNameWithVersion = strProcessName + " " + WFUtility.encode(processList.getVal( "Version" ));
			
      out.write("\r\n\t\t\t  <option value=");
      out.print( processList.getVal("ID") );
      out.write(">\r\n\t\t\t  <script>document.write(getShortComboName(decode_utf8('");
      out.print( strProcessNameWithVersion );
      out.write("'),15));\r\n\t\t\t </script>\r\n\t\t\t  </option>\r\n\t\t\t");

				/* keeps the last value of PID */
				strLastProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
				strLastProcessId = processList.getVal( "ID" );
				// Advances the cursor in the chosen direction; the hasMoreElements test at the top
				// of the loop depends on this call to move forward.
				processList.skip(isProcessAscending);
			}

      out.write("\r\n\t\t\t");
 // The "N" option value is the batch option that pages forward.
 if ( boolNextProcessBatch ) { 
      out.write("\r\n\t\t\t\t<option value=N>");
      out.print( genRSB.getString("NEXT_BATCH") );
      out.write("</option>\r\n\t\t\t");
 } 
      out.write("\r\n        </select></td>\r\n        <td width=\"30%\"><div name=\"divDateTime\" id=\"divDateTime\" align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\"><script>document.write(showDateTime())\t;</script></div></td>\r\n      </tr>\r\n    \r\n\t<script>\r\n\t\tStartProcessValue=decode_utf8(\"");
      // Start and last markers reach client script for the next paging request; the sort values
      // stay encoded until decode_utf8 runs in the browser.
      out.print( strStartProcessValue );
      out.write("\");\r\n\t\tStartProcessId=\"");
      out.print( strStartProcessId );
      out.write("\";\r\n\t\tLastProcessValue=decode_utf8(\"");
      out.print( strLastProcessValue );
      out.write("\");\r\n\t\tLastProcessId=\"");
      out.print( strLastProcessId );
      // dataForm reposts the current filter and paging state to this page. Batch size, dates and
      // latest-version are not among its fields, so they fall back to their defaults on each
      // repost.
      out.write("\";\r\n\r\n\t</script>\r\n\r\n</table>\r\n\r\n</form>\r\n<form name=\"dataForm\" action=\"queue_top_text.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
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
      // refreshForm targets the q_center frame; its process ID, batch size and chart type start
      // empty.
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"1\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"0\">\r\n</form> \r\n\r\n<form name=\"refreshForm\" action=\"queue_center_text.jsp\" target=\"q_center\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"Y\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"1\">\r\n<input type=\"hidden\" name=\"Mode\" value=\"T\">\r\n<input type=\"hidden\" name=\"BatchSize\">\r\n<input type=\"hidden\" name=\"ChartType\">\r\n\r\n</form> \r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // On any failure, buffered output not yet flushed is discarded, so the error page is not
      // appended to a half-written page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path, whether the page succeeded or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
