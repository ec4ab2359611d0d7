/*
 * Renders the process drop-down of the add-queue-stream screen and reloads a sibling frame when a
 * process is picked. Each request gets or creates a WFSession bean in session scope, loads the
 * locale bundles into it on first use, then reads and normalises the paging parameters. It calls
 * WFProcess.WMGetProcessList and works out whether previous and next batch entries are shown. It
 * then writes the HTML page. The hidden dataForm posts the current list state back to
 * add_queue_stream1.jsp, so each page builds the next request to itself.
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

public class add_0005fqueue_0005fstream1 extends HttpJspBase {

  
/**
 * Static, so one flag covers every instance of this servlet; it is set only after _jspx_init has
 * run.
 */
private static boolean jspxInited = false;

/**
 * Empty, so the one-time initialisation in _jspService only sets the flag.
 */
public final void _jspx_init() throws JspException { 
}

// Escapes a value for an HTML attribute; null prints as "null" like JspWriter.print does
private static String escapeHtml(String s) {
	if (s == null) return "null";
	StringBuffer sb = new StringBuffer(s.length());
	for (int k = 0; k < s.length(); k++) {
		char c = s.charAt(k);
		// Each of the five characters that can close an attribute or open a tag becomes an entity,
		// e.g. a"b<c becomes a&quot;b&lt;c.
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

        throws IOException, ServletException{

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;

    try {
		// Double-checked so the lock is taken only while the flag is still false.
		if(!jspxInited) {
			synchronized(this) {
				if(!jspxInited) {
					_jspx_init();
					jspxInited = true;
				}
			}
		}

        _jspxFactory = JspFactory.getDefaultFactory();
        response.setContentType("text/html;charset=ISO-8859-1");

        // The arguments name the error page, ask for a session, and set an 8192-character output
        // buffer with autoflush.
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
	boolean createdWfsession = false;
   	// Locking the session stops two concurrent requests from one browser from each creating and
   	// storing a separate WFSession.
   	synchronized(session) {
		wfsession = (WFSession) 
			pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if ( wfsession == null){
			createdWfsession = true;
			try {
			wfsession = 
				(WFSession) Beans.instantiate(
				this.getClass().getClassLoader(),
				"com.garlevel.wfmonitor.session.WFSession");
			} catch(java.lang.ClassNotFoundException exc) {
				// Both catch branches end the request; the outer catch Throwable forwards them to
				// the error page.
				throw new InstantiationException(exc.getMessage());
                       	} catch(Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
               		}
			pageContext.setAttribute("wfsession", 
				wfsession, PageContext.SESSION_SCOPE);
		}
	}
out.write("\r\n");
request.getSession().setAttribute("UserName","UserName");

	// A trailing separator is added when missing, e.g. /app becomes /app/ on a Unix host.
	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath=strApplicationPath+File.separator;

	ResourceBundle genRSB=wfsession.getRSB();
	ResourceBundle errRSB=wfsession.getErrRSB();

	String strLocale="";

	// The bundles are built once per WFSession, so a Locale parameter only matters on the first
	// request that reaches this branch.
	if(genRSB==null){
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal "null" Locale parameter falls back to the Accept-Language
		// header, and then to an empty string.
		strLocale = (strLocale==null || strLocale.equalsIgnoreCase("") || 
				strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale;
		if (strLocale == null) strLocale = "";

		Locale userLocale=null;
		// Only the first comma-separated entry is used. For example, "en-US,en" gives "en-US", the
		// dash at index 2 splits it, and the result is Locale("en","US"). A plain "en" gives
		// Locale("en","").
		StringTokenizer st = new StringTokenizer(strLocale,",");

		if ( st.hasMoreTokens() )
			strLocale = st.nextToken();

		int i = strLocale.indexOf("-");

		if(i==-1)
			userLocale=new Locale(strLocale,""); // It is like en
		else
			userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

		// The casts need both bundles to be properties-file bundles.
		PropertyResourceBundle newGenRSB = (PropertyResourceBundle)
			ResourceBundle.getBundle( "pmgen",userLocale);
		wfsession.setRSB(newGenRSB);

		PropertyResourceBundle newErrRSB = (PropertyResourceBundle)
			ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(newErrRSB);

		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
		// The shared encoding in WFUtility is set only here, when the bundles are first loaded.
		WFUtility.setEncoding(genRSB.getString("Encoding"));

		}

	// This one value drives request decoding, the response content type, the meta tag and the
	// ENCODING script variable.
	String strEncoding=genRSB.getString("Encoding");

	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// These three headers stop browsers and proxies from caching the page, so every visit shows
	// the current list.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);

out.write("\r\n<script>\r\n\tvar ENCODING='");

	out.print(strEncoding);

out.write("';\r\n</script>");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
 	// Most of these parameters come back from the hidden fields of dataForm below.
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
	String strProcessFromDate =  request.getParameter("ProcessFromDate");
	String strProcessToDate =  request.getParameter("ProcessToDate");
	String strProcessLatestVersion = request.getParameter("ProcessLatestVersion");
 	WFXmlResponse ProcessXmlResponse = null;
	int nProcessMainCode = 0;
	String strProcessPrevOrNext = "A";
	String  strTempProcessQueueName = strQueueName;
	// escapeHtml prints null as "null", so the posted hidden fields can carry that literal. The
	// checks below turn it back into null or a default.
	if(strProcessLatestVersion != null && strProcessLatestVersion.equalsIgnoreCase("null"))
		strProcessLatestVersion = "N";
	// A missing, empty or "null" size uses the user's preference; "N" passes a null size to the
	// list call.
	if (strProcessBatchSize == null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))
		strProcessBatchSize =wfsession.getPrefObject().getBatchSize();
	else if(strProcessBatchSize.equalsIgnoreCase("N"))
		strProcessBatchSize = null;
	// An empty queue name is written back as "" but passed to the list call as null.
	if(strQueueName == null || (strQueueName !=null && strQueueName.equalsIgnoreCase("")))
	{
		strQueueName = "";
		strTempProcessQueueName = null;
	}
	if(strProcessSortOrder == null) strProcessSortOrder = "A";
	// Order code 2 maps to the Name field in the lookup further down.
	if(strProcessOrderBy == null) strProcessOrderBy = "2";
	if(strProcessDataFlag == null || (strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null"))) strProcessDataFlag = "N";
	// When the data flag is Y, missing dates become today and today plus one day through
	// addDayToCalendar; otherwise they stay null.
	if(strProcessFromDate == null || (strProcessFromDate != null && strProcessFromDate.equalsIgnoreCase("null"))) 
	{
			if(strProcessDataFlag.equals("Y"))
			{
				GregorianCalendar gc = new GregorianCalendar();
				strProcessFromDate = WFUtility.convertDateToString(gc);
			}
			else
				strProcessFromDate = null;
	}
	if(strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null"))) 
	{
			if(strProcessDataFlag.equals("Y"))
			{
				GregorianCalendar gc = new GregorianCalendar();
				strProcessToDate = WFUtility.convertDateToString(gc);
				strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
			}
			else
				strProcessToDate = null;
	}

	if(strProcessState == null) strProcessState = "B";
	if(strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
		strProcessLastValue = null;
	if(strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
		strProcessLastId = null;
	// Only a missing, empty or Y flag triggers the server call; any other value leaves the
	// response empty and the list unfilled.
	if(strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
		strProcessListCallFlag = "Y";
	if(strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
		strProcessBatchOption = null;
	// With no batch option or "N", the query runs in the sort order. Any other option reverses it,
	// e.g. sort "A" with option "P" queries "D".
	if( (strProcessBatchOption == null) || (strProcessBatchOption != null && strProcessBatchOption.equals("")) || (strProcessBatchOption != null && strProcessBatchOption.equals("N")))
		strProcessPrevOrNext = strProcessSortOrder;
	else
		strProcessPrevOrNext = strProcessSortOrder.equals("A")?"D":"A";
	// Starts empty; when the call is skipped, the counts and list below are read from this empty
	// response.
	ProcessXmlResponse = new WFXmlResponse("");
	if(strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		String strProcessOutputXml;
		strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strProcessDataFlag,strTempProcessQueueName,strProcessState, strProcessFromDate,strProcessToDate, strProcessPrevOrNext,strProcessOrderBy, strProcessLastValue, strProcessLastId, strProcessBatchSize,strProcessLatestVersion);
		ProcessXmlResponse.setXmlString(strProcessOutputXml);
		// A MainCode of 0 or 18, or a negative one, lets the page go on. Any other positive code
		// throws a WFException, which reaches the error page through the outer catch. A
		// non-numeric MainCode fails in parseInt.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
		if (nProcessMainCode > 0 && nProcessMainCode!=18)
		{
			throw new WFException(ProcessXmlResponse.getVal("MainCode"),
				ProcessXmlResponse.getVal("SubErrorCode"),
				ProcessXmlResponse.getVal("TypeOfError"),
				ProcessXmlResponse.getVal("Subject"),
				ProcessXmlResponse.getVal("Description"),
				"Process List");
		}
	}
	// The counts are compared as strings, so only an exact textual match means the whole result
	// fit in this batch.
	String strProcessTotalCount= ProcessXmlResponse.getVal("TotalCount");
	String strProcessRetrievedCount= ProcessXmlResponse.getVal("RetrievedCount");
	boolean boolNextProcessBatch = false, boolPrevProcessBatch = false;
	// Option N always shows Previous, and shows Next when more rows remain. Option P does the
	// reverse. With no option only Next can appear. For example, N with TotalCount 120 and
	// RetrievedCount 50 shows both.
	if(strProcessBatchOption != null && !strProcessBatchOption.equals(""))
	{
		if(strProcessBatchOption.equals("N"))
		{
			boolPrevProcessBatch = true;
			if(strProcessRetrievedCount.equals(strProcessTotalCount))
				boolNextProcessBatch = false;
			else
				boolNextProcessBatch = true;
		}
		else if(strProcessBatchOption.equals("P"))
		{
			boolNextProcessBatch = true;
			if(strProcessRetrievedCount.equals(strProcessTotalCount))
				boolPrevProcessBatch = false;
			else
				boolPrevProcessBatch = true;
		}
	}
	else
	{
		if(strProcessRetrievedCount.equals(strProcessTotalCount))
			boolNextProcessBatch = false;
		else
			boolNextProcessBatch = true;
	}
	// A previous batch is fetched in reversed order, so the list is walked with the direction flag
	// false.
	boolean isProcessAscending=true;
	if(strProcessBatchOption != null && strProcessBatchOption.equals("P"))
		isProcessAscending=false;
	// Each order-by code names the XML field whose value marks the first and last rows. Codes
	// other than 4, 5, 6, 7 and 9 fall back to Name.
	String strProcessOrderByFld="Name";
	if(strProcessOrderBy.equals("2"))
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
	WFXmlList processList = ProcessXmlResponse.createList("ProcessList","ProcessInfo");
out.write("\r\n");
 // The encoded Parent goes into script URLs; the raw value is written escaped into the hidden
 // field at the end.
 String Parent = WFUtility.encode(request.getParameter("Parent")); 

out.write("\r\n\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR"));
out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path"));
// Option values are "ID, separator, name". ChangeVal splits at the first separator. P and N call
// ProcessBatch. A value of -1 reloads the stream frame with StreamListCallFlag=N. Any other ID
// reloads it with that ID, the UTF-8-encoded name and an activity type of 1 for queue type I.
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\">\r\n</script>\r\n</head>\r\n<script>\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\nvar dataFrm ;\r\n\r\nfunction ChangeVal()\r\n{\r\n\tvar frm = window.document.forms['textForm']; \r\n\tvar processVal = frm.ProcessList.options[frm.ProcessList.selectedIndex].value;\r\n\tvar seperator = SEPERATOR1;\r\n\tvar processName = processVal.substring(processVal.indexOf(seperator)+1,processVal.length);\r\n\tprocessVal = processVal.substring(0,processVal.indexOf(seperator));\r\n\tvar tempQueueType = '';\r\n\tif(window.top.QueueType.toLowerCase() == \"I\".toLowerCase())\r\n\t\ttempQueueType = '1';\r\n\tif (processVal  == \"P\")\r\n\t\tProcessBatch('P');\r\n\telse if (processVal  == \"N\")\r\n\t\tProcessBatch('N');\r\n\telse if(processVal == '-1')\r\n\t\twindow.parent.frames['addqueue_stream12frm'].location = \"add_queue_stream2.jsp?Parent=");
out.print(Parent);
out.write("&StreamListCallFlag=N\";\r\n\telse\r\n\t\twindow.parent.frames['addqueue_stream12frm'].location = \"add_queue_stream2.jsp?Parent=");
out.print(Parent);
out.write("&StreamListCallFlag=Y&StreamProcessDefId=\"+processVal+\"&StreamProcessDefName=\"+encode_utf8(processName)+\"&StreamActivityType=\"+tempQueueType;\r\n}\r\n\r\nfunction setVal()\r\n{\r\n\tdataFrm = window.document.forms['dataForm'];\r\n\twindow.parent.frames['addqueue_stream12frm'].location = \"add_queue_stream2.jsp?Parent=");
out.print(Parent);
out.write("&StreamListCallFlag=N\";\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload='setVal();return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"95%\" align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\">\r\n\t  <tr>\r\n\t\t<td width=\"19%\" align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel\">");
out.print(genRSB.getString("PROCESS"));
// The placeholder value -1 sends ChangeVal to the branch that clears the stream frame.
out.write("</td>\r\n\t\t<td><select name=\"ProcessList\" size=\"1\" onchange=\"ChangeVal();return false;\">\r\n\t\t\t<option value=\"-1");
out.print(genRSB.getString("SEPERATOR1"));
out.write("-1\">");
out.print(genRSB.getString("SELECT_PROCESS"));
out.write("</option>\r\n\t");
 if(boolPrevProcessBatch){ 
				
out.write("\r\n\t\t<option value=\"P");
out.print(genRSB.getString("SEPERATOR1"));
out.write("P\">");
out.print(genRSB.getString("PREVIOUS_BATCH"));
out.write("</option>\r\n\t");
 
			}
		   
out.write("\r\n\t\t  ");

				// The loop keeps the order-field value and ID of the first and the last row
				// written. Both are emitted as script variables, presumably so the batch scripts
				// can page from them.
				int pos = 0;
				String strStartProcessValue="";
				String	strStartProcessId="";
				String	strLastProcessValue="";
				String	strLastProcessId="";
				String strProcessName="";
				// reInitialize resets the list before hasMoreElements is checked. skip at the loop
				// end advances it in the same direction.
				processList.reInitialize(isProcessAscending);
			 	while(processList.hasMoreElements(isProcessAscending))
			 	{
					if(pos==0)
					{
						strStartProcessValue=processList.getVal(strProcessOrderByFld);
						strStartProcessId=processList.getVal("ID");
					}
					pos++;
					strProcessName = processList.getVal("Name");
					String strProcessNameWithVersion = strProcessName + " " + processList.getVal("Version");
				
out.write("\r\n\t\t\t\t<option value='");
// The value is HTML-escaped because process names can contain quotes. The visible text is sent
// encoded, then decoded in the browser and shortened to 40 characters by getShortComboName.
out.print(escapeHtml(processList.getVal("ID")+genRSB.getString("SEPERATOR1")+strProcessNameWithVersion));
out.write("'>\r\n\t\t\t\t<script>document.write(getShortComboName(decode_utf8('");
out.print(WFUtility.encode(strProcessNameWithVersion));
out.write("'),40));</script>\r\n\t\t\t\t</option>\r\n\t\t  ");

					strLastProcessValue=processList.getVal(strProcessOrderByFld);
					strLastProcessId=processList.getVal("ID");			
					processList.skip(isProcessAscending);
				} 
			
out.write("\r\n\t");
 if(boolNextProcessBatch){ 
				
out.write("\r\n\t\t<option value=\"N");
out.print(genRSB.getString("SEPERATOR1"));
out.write("N\">");
out.print(genRSB.getString("NEXT_BATCH"));
out.write("</option>\r\n\t");
 
			}
		   
// The boundary values are encoded on the server and decoded in the browser, so any character
// survives inside the script string.
out.write("\r\n\t\t  </select></td>\r\n\t  </tr>\r\n</table>\r\n<script>\r\n\tStartProcessValue=decode_utf8(\"");
out.print(WFUtility.encode(strStartProcessValue));
out.write("\"); // PRM_I_5.0.1_341\r\n\tStartProcessId=\"");
out.print(strStartProcessId);
out.write("\";\r\n\tLastProcessValue=decode_utf8(\"");
out.print(WFUtility.encode(strLastProcessValue));
out.write("\"); //PRM_I_5.0.1_341\r\n\tLastProcessId=\"");
out.print(strLastProcessId);
// ProcessBatchSize, the dates and ProcessLatestVersion are not posted back, so a resubmit
// recomputes them from the defaults above.
out.write("\";\r\n</script>\r\n</form>\r\n<form name=\"dataForm\" action=\"add_queue_stream1.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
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
out.print( escapeHtml(strProcessBatchOption));
out.write("\">\r\n<input type=\"hidden\" name=\"Parent\" value=\"");
out.print( escapeHtml(request.getParameter("Parent")));
out.write("\">\r\n</form> \r\n</body>\r\n</html>\t");
    }
        catch(Throwable t){
        // Buffered output is discarded before the error page is shown. A buffer size of 0 means
        // the page is unbuffered, so there is nothing to clear.
        if(out != null && out.getBufferSize() != 0) 
            out.clearBuffer(); 
        if(pageContext != null)
            pageContext.handlePageException(t);
    }

    finally {
        // Runs after both normal output and errors, so the page context is always returned to the
        // factory that supplied it.
        if(_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}

}
