/*
 * Renders an HTML page listing disabled processes, each with a selection checkbox, plus
 * previous/next batch controls. The session-scoped WFSession bean supplies connection details and
 * resource bundles. Request parameters are normalised into the arguments for
 * WFProcess.WMGetProcessList, and the XML reply is parsed by WFXmlResponse and walked row by row
 * with WFXmlList. Paging state is echoed back into a hidden dataForm that posts to the same page.
 * Any throwable is forwarded to the configured error page.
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
import java.io.Writer;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * Disabled Process List page<br>
 * Uses WFUtility for utility functions
*/
public class disable extends org.apache.jasper.runtime.HttpJspBase
{
	
	/**
	 * Per-instance initialisation hook, run once by _jspService before the first request is
	 * handled; it does nothing here.
	 */
	public final void _jspx_init()
		throws org.apache.jasper.runtime.JspException
	{
	}
	
	/** Escapes a value for use inside an HTML attribute; null is written as "null" */
	private static String escapeHtml(String value)
	{
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped a second time; for example a"b&c becomes a&quot;b&amp;c.
		return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;")
				.replace("'", "&#39;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	
	/**
	 * Handles every request. It sets up the page context, loads or builds bundles for the locale,
	 * and resolves defaults for the paging parameters. It then calls the process list service and
	 * writes either the list or a no-data message, followed by the hidden form that carries state
	 * to the next request.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException
	{
	
	
	/** initial Variables */
		javax.servlet.jsp.JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		javax.servlet.jsp.JspWriter out = null;
		Object page = this;
		
		String _value = null;
		try {
			
			// Double-checked flag so _jspx_init runs only once even when the first requests arrive
			// together; the second test inside the lock stops a thread that waited on the lock
			// from running it again.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The page context uses /general/errorpage.jsp as its error page, which
			// handlePageException in the catch block relies on. It requests a session, an 8 KB
			// buffer and auto-flush.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();


			

		out.write("\r\n");
		out.write("\r\n");
		out.write("\r\n");

// Creation of bean com.garlevel.wfmonitor.session.WFSession
			WFSession wfsession = null;
			boolean _jspx_specialwfsession = false;
			// Locking on the session stops two concurrent requests from the same user from each
			// creating and storing a separate WFSession bean.
			synchronized(session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession"
						, PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					_jspx_specialwfsession = true;
					try {
						// A missing class is rethrown as InstantiationException; any other
						// creation failure becomes a ServletException. Both reach the catch block
						// and the error page.
						wfsession = (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
					}
					// Storing the new bean in session scope lets later requests reuse its login
					// details, preferences and cached bundles.
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
		out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");
			
			/** Get current application path */
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if( !strApplicationPath.endsWith(File.separator) )
				strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
						//Locale Conversion - start
			String strLocale = "";
			// Bundles are loaded only when the session has none yet; after that the cached ones
			// are reused and Locale and Accept-Language are no longer read.
			if (genRSB == null){
				strLocale= request.getParameter("Locale");
				// An explicit Locale parameter wins unless it is empty or the text null; otherwise
				// the browser's Accept-Language header is used.
				strLocale=(strLocale!=null && (!strLocale.equalsIgnoreCase("")) && (!strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language"));
				if (strLocale == null) strLocale = "";
				Locale userLocale = null;
				// Only the first comma-separated entry is kept, so a header such as en-US,fr;q=0.8
				// yields en-US.
				StringTokenizer st=new StringTokenizer(strLocale, ",");
				while (st.hasMoreTokens()) {
					strLocale=st.nextToken();
					break;
				}
				
				// A hyphen splits language from country, so en-US gives Locale("en","US"); without
				// one, as in fr, only the language is set.
				int i=strLocale.indexOf("-");
				if(i==-1){
					userLocale=new Locale(strLocale,"");
				}
				else {
					userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
				}
				
				// The casts assume the pmgen and pmerrorCodes bundles are properties-file bundles;
				// otherwise a ClassCastException ends in the error page.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
				wfsession.setErrRSB(errRSB1);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				// The bundle's Encoding value is also passed to WFUtility, so the utility code
				// uses the same character set as the page.
				WFUtility.setEncoding( genRSB.getString("Encoding") );
			}
			// The content type set earlier is replaced with one that uses the bundle's encoding.
			// The cache headers that follow make the browser fetch the list again each time
			// instead of reusing a stored copy.
			String strEncoding = genRSB.getString( "Encoding" );
			request.setCharacterEncoding( strEncoding );
			response.setContentType( new StringBuffer().append( "text/html;charset=" ).append( strEncoding ).toString() );
			response.setHeader( "Cache-Control", "no-store" );
 			response.setHeader( "Pragma", "no-cache" );
 			response.setDateHeader( "Expires", 0 );
		//Locale Conversion - end 
		
 		out.write("\r\n<script>\r\n\tvar ENCODING='");
 		out.print( strEncoding );
 		out.write("';\r\n</script>");
 		out.write("\r\n");
 		out.write("\r\n");
 		out.write("\r\n");

		
		/* Declaration of local variables */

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
	    int nProcessMainCode=0;
	    String strProcessPrevOrNext = "A";
		String strTempProcessQueueName = strQueueName;
	// Only the literal text null is mapped to N here; an absent parameter stays null when passed
	// to the list call.
	if (strProcessLatestVersion != null && strProcessLatestVersion.equalsIgnoreCase("null"))
		{
			strProcessLatestVersion = "N";
		}

		// A missing, empty or null batch size falls back to the user's preference. The value N is
		// turned into null before it is passed to the service.
		if(strProcessBatchSize==null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))
			strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
		else
			if (strProcessBatchSize.equalsIgnoreCase("N"))
				strProcessBatchSize=null;

		// An empty queue name is kept as empty text for the hidden form but sent to the service as
		// null.
		if(strQueueName==null || (strQueueName!=null && strQueueName.equalsIgnoreCase("")))
		{
				strQueueName="";
				strTempProcessQueueName = null;
		}
		if(strProcessSortOrder==null)
			strProcessSortOrder="A";
		if(strProcessOrderBy==null)
			strProcessOrderBy="2";

		// Unless the data flag is Y, the date range is left null. With Y and no dates given, the
		// range runs from today's date to the date WFUtility.addDayToCalendar produces from it.
		if(strProcessDataFlag==null || (strProcessDataFlag!=null && strProcessDataFlag.equalsIgnoreCase("null")))
			strProcessDataFlag="N";

		if(strProcessFromDate == null || (strProcessFromDate != null && strProcessFromDate.equalsIgnoreCase("null")))
        	{
                 	if (strProcessDataFlag.equals("Y"))
                 	{
		                 GregorianCalendar gc = new GregorianCalendar();
		                 strProcessFromDate = WFUtility.convertDateToString(gc);
                 	}
                 	else
		                 strProcessFromDate = null;
        	}
    	// Same defaulting as the from date. The to date is first derived from today and then
    	// passed through addDayToCalendar.
    	if(strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null")))
    	{
        	if (strProcessDataFlag.equals("Y"))
        	{
                 GregorianCalendar gc = new GregorianCalendar();
	                       strProcessToDate = WFUtility.convertDateToString(gc);
	                       strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
	                 }
	                 else
	                       strProcessToDate = null;
        }
		if(strProcessState==null)
			strProcessState="B";

		if(strProcessLastValue!=null && strProcessLastValue.equalsIgnoreCase("null"))
			strProcessLastValue=null;

		if(strProcessLastId!=null && strProcessLastId.equalsIgnoreCase("null"))
			strProcessLastId=null;

		// Missing, empty or Y all mean the list is fetched. Any other value skips the service call
		// and leaves the response empty.
		if(strProcessListCallFlag==null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
			strProcessListCallFlag="Y";

		if(strProcessBatchOption!=null && strProcessBatchOption.equalsIgnoreCase("null"))
			strProcessBatchOption=null;

		// A batch option other than empty or N reverses the fetch direction. For example P with
		// sort order A fetches in order D, so the rows before the current batch are returned.
		if(strProcessBatchOption!=null && !strProcessBatchOption.equals("") && !strProcessBatchOption.equals("N"))
		{
			strProcessPrevOrNext = strProcessSortOrder.equals("A")?"D":"A";
		}
		else
			strProcessPrevOrNext = strProcessSortOrder;


	// An empty response is created up front so that later getVal and createList calls still have
	// an object when the service call is skipped.
	WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");

	if(strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		String strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),
			wfsession.getSessionId(),strProcessDataFlag,strTempProcessQueueName,strProcessState,strProcessFromDate,strProcessToDate,strProcessPrevOrNext,strProcessOrderBy,strProcessLastValue,strProcessLastId,strProcessBatchSize, strProcessLatestVersion);

		ProcessXmlResponse.setXmlString(strProcessOutputXml);
		// Integer.parseInt throws if MainCode is missing or not numeric. The catch block then
		// sends the request to the error page.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
		// A positive MainCode is an error except 18, which this page treats as "no disabled
		// processes" and handles further down.
		if(nProcessMainCode>0 && nProcessMainCode!=18)
			throw new com.garlevel.wfmonitor.exception.WFException(ProcessXmlResponse.getVal("MainCode"),ProcessXmlResponse.getVal("SubErrorCode"),ProcessXmlResponse.getVal("TypeOfError"),ProcessXmlResponse.getVal("Subject"),ProcessXmlResponse.getVal("Description"),"Process List");
	}

	// The counts are compared as strings, so they enable paging only when they differ as text.
	String strProcessTotalCount  = ProcessXmlResponse.getVal("TotalCount") ;
	String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount") ;

	boolean boolNextProcessBatch = false ;
	boolean boolPrevProcessBatch = false ;

	// After a next fetch (N), previous is always enabled and next only while more rows remain.
	// After P it is the reverse. For example, N with 20 retrieved of 35 enables both arrows.
	// Without an option, only next can be enabled.
	if(strProcessBatchOption!=null && !strProcessBatchOption.equals(""))
	{
		if(strProcessBatchOption.equals("N"))
		{
			boolPrevProcessBatch = true ;
			if(!strProcessRetrievedCount.equals(strProcessTotalCount))
			boolNextProcessBatch = true ;
		}
		else
		{
			if(strProcessBatchOption.equals("P"))
			{
				boolNextProcessBatch = true ;
				if(!strProcessRetrievedCount.equals(strProcessTotalCount))
				boolPrevProcessBatch = true ;
			}
		}
	}
	else
	{
		if(!strProcessRetrievedCount.equals(strProcessTotalCount))
		boolNextProcessBatch = true ;
	}

	boolean isProcessAscending = true;

	// Rows fetched for a previous batch come in reverse order, so they are walked from the end to
	// show them in the usual order.
	if(strProcessBatchOption!=null && strProcessBatchOption.equals("P"))
		isProcessAscending = false;


		// Maps the numeric ProcessOrderBy code to the XML field whose value marks the first and
		// last row for paging. Any unlisted code falls back to Name.
		String strProcessOrderByFld = "Name";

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



		// The ProcessInfo entries under ProcessList become a cursor, which the row loop below
		// walks in the chosen direction.
		WFXmlList processList = ProcessXmlResponse.createList( "ProcessList", "ProcessInfo" );

		out.write("\r\n<html dir=");
		out.print( genRSB.getString("HTML_DIR") );
		out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<title>");
		out.print(genRSB.getString("TITLE_CHANGE_PROCESS_STATUS"));
		out.write("</title>\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script>\r\nvar dataFrm;\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\n</script>\r\n<body onload=\"init();\" topmargin=\"0\">\r\n<form name = 'textForm'>\r\n<br><table width=\"100%\">\r\n  <tr><td class=\"EWLabel\" align=\"");
		out.print(genRSB.getString("LEFT"));
		out.write("\" >");
		out.print(genRSB.getString("LABEL_DISABLED_PROCESS"));
		out.write("</td></tr>\r\n");
 // Code 18 switches the whole table, including the paging arrows, to a single no-data message.
 if (nProcessMainCode != 18 ) 	{
		out.write("\r\n  <tr>\r\n    <td align=\"");
		out.print(genRSB.getString("MIDDLE"));
		out.write("\" ><div align=\"");
		out.print(genRSB.getString("CENTER"));
		out.write("\"><center><table cellSpacing=\"1\" width=\"99%\" border=\"0\">\r\n<tbody>\r\n\t  <tr>\r\n\t\t<td width=\"100%\" align=\"");
		out.print(genRSB.getString("RIGHT"));
		out.write("\" colspan=\"8\">\r\n\t\t");
 // Each arrow is either a link that calls ProcessBatch with P or N, or a disabled image that
 // cannot be clicked.
 if(boolPrevProcessBatch){ 
		out.write("\r\n\t\t\t<a href=\"\" onclick=\"ProcessBatch('P');return false;\"><img  src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("images/prev.gif\" alt=\"");
		out.print(genRSB.getString("PREVIOUS_BATCH_2"));
		out.write("\" border=\"0\" align=\"");
		out.print(genRSB.getString("MIDDLE"));
		out.write("\"></a>\r\n\t\t");
 }else{ 
		out.write("\r\n\t\t\t<img  src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("images/prev_dis.gif\" alt=\"");
		out.print(genRSB.getString("PREVIOUS_BATCH_2"));
		out.write("\" border=\"0\" align=\"");
		out.print(genRSB.getString("MIDDLE"));
		out.write("\">\r\n\t\t");
 } 
		out.write("\r\n\t\t");
 if(boolNextProcessBatch){ 
		out.write("\r\n\t\t\t<a href=\"\" onclick=\"ProcessBatch('N');return false;\"><img  src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("images/next.gif\" alt=\"");
		out.print(genRSB.getString("NEXT_BATCH_2"));
		out.write("\" border=\"0\" align=\"");
		out.print(genRSB.getString("MIDDLE"));
		out.write("\"></a>\r\n\t\t");
 }else{ 
		out.write("\r\n\t\t\t<img  src=\"/omniflow/");
		out.print(genRSB.getString("Path"));
		out.write("images/next_dis.gif\" alt=\"");
		out.print(genRSB.getString("NEXT_BATCH_2"));
		out.write("\" border=\"0\" align=\"");
		out.print(genRSB.getString("MIDDLE"));
		out.write("\">\r\n\t\t");
 } 
		out.write("\r\n\t\t</td>\r\n\t  </tr> \r\n      <tr>\r\n        <td class=\"EWSubHeader\" align=\"");
		out.print(genRSB.getString("MIDDLE"));
		out.write("\" width=\"3%\"><input type=\"checkbox\" name=\"SelectAllCheckBox\" value=\"");
		out.print(genRSB.getString("BUTTON_ON"));
		out.write("\" onclick='AllSelected();'></td>\r\n        <td class=\"EWSubHeadertext\">&nbsp;");
		out.print(genRSB.getString("PROCESS_NAME"));
		out.write("</td>\r\n      </tr>\r\n\t  ");

			// pos counts the rows written; it names each checkbox (chk0, chk1 and so on) and ends
			// up as checkBoxCount for the client script.
			int pos=0;
			String strStartProcessValue = "";
			String strStartProcessId = "";
			String strLastProcessValue = "";
			String strLastProcessId = "";
			String strProcessName = "";
			// reInitialize and hasMoreElements must be given the same direction flag as skip, so
			// the cursor moves consistently through the list.
			processList.reInitialize( isProcessAscending );
			while(processList.hasMoreElements( isProcessAscending )  ){
				// The first row's sort value and ID are captured as the start marker for the
				// batch.
				if(pos==0)
				{
					strStartProcessValue =WFUtility.encode(processList.getVal(strProcessOrderByFld));
					strStartProcessId = processList.getVal("ID");
				}
				strProcessName = WFUtility.encode(processList.getVal("Name"));
				// Name and version are encoded separately and joined with a space. The browser
				// decodes them with decode_utf8 and shortens the result to 60 characters with
				// getShortName.
				String strProcessNameWithVersion = new StringBuffer().append(strProcessName).append(" ").append(WFUtility.encode(processList.getVal("Version"))).toString();

     		out.write("\r\n      <tr>\r\n        <td class=\"EWTableContents\" align=\"");
     		out.print(genRSB.getString("MIDDLE"));
     		out.write("\" width=\"3%\"><p align=\"");
     		out.print(genRSB.getString("CENTER"));
     		out.write("\"><input type=\"checkbox\" value=\"");
     		out.print(processList.getVal("ID"));
     		out.write("\" name=\"chk");
     		// Post-increment writes the current index and then advances it, so the names start at
     		// chk0.
     		out.print(pos++);
     		out.write("\" onclick='setSelection();'></td>\r\n        <td class=\"EWTableContentstext\" align=\"");
     		out.print(genRSB.getString("LEFT"));
     		out.write("\"><script>document.write(getShortName(decode_utf8('");
     		out.print(strProcessNameWithVersion);
     		out.write("',60)));</script></td>\r\n      </tr>\r\n\t  ");

			    // These values are overwritten on every row, so after the loop they hold the last
			    // row's sort value and ID.
			    strLastProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
				strLastProcessId = processList.getVal("ID");
				// Moves the cursor one entry in the chosen direction. Without this call the loop
				// would never end.
				processList.skip(isProcessAscending);
			}

     		// The row count and the start and last markers are passed to the client as script
     		// variables for its selection and paging code.
     		out.write("\r\n</tbody>\r\n    </table>\r\n<script>\r\n\t\tvar checkBoxCount = '");
     		out.print(pos);
     		out.write("';\r\n\t\tStartProcessValue=decode_utf8(\"");
     		out.print(strStartProcessValue);
     		out.write("\");\r\n\t\tStartProcessId=\"");
     		out.print(strStartProcessId);
     		out.write("\";\r\n\t\tLastProcessValue=decode_utf8(\"");
     		out.print(strLastProcessValue);
     		out.write("\");\r\n\t\tLastProcessId=\"");
     		out.print(strLastProcessId);
     		out.write("\";\r\n</script>\r\n    </center></div></td>\r\n  </tr>\r\n</table>\r\n");
  } else { 
		// Shown only when MainCode is 18: a centred message from the LABEL_NO_DISABLE_PROCESS
		// bundle entry.
		out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
		out.print(genRSB.getString("CENTER")); 
		out.write("\" valign=\"");
		out.print(genRSB.getString("MIDDLE")); 
		out.write("\" class=\"EWMessage\"><p align=\"");
		out.print(genRSB.getString("CENTER"));
		out.write("\"> &nbsp;");
		out.print(genRSB.getString("LABEL_NO_DISABLE_PROCESS"));
		out.write("</td></tr></table>\r\n");
 } 
		// The hidden fields post the normalised parameters back to this page, so the next request
		// starts from the current state. escapeHtml writes a null value as the text null, which
		// the parameter checks above map back to their defaults.
		out.write("\r\n</form>\r\n<form name=\"dataForm\" action=\"disable.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
		out.print(escapeHtml(strQueueName));
		out.write("\">\r\n<input type=\"hidden\" name=\"ProcessSortOrder\" value=\"");
		out.print(escapeHtml(strProcessSortOrder));
		out.write("\">\r\n<input type=\"hidden\" name=\"ProcessOrderBy\" value=\"");
		out.print(escapeHtml(strProcessOrderBy));
		out.write("\">\r\n<input type=\"hidden\" name=\"ProcessDataFlag\" value=\"");
		out.print(escapeHtml(strProcessDataFlag));
		out.write("\">\r\n<input type=\"hidden\" name=\"ProcessState\" value=\"");
		out.print(escapeHtml(strProcessState));
		out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
		out.print(escapeHtml(strProcessLastValue));
		out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
		out.print(escapeHtml(strProcessLastId));
		out.write("\">\r\n<input type=\"hidden\" name=\"ProcessListCallFlag\" value=\"");
		out.print(escapeHtml(strProcessListCallFlag));
		out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
		out.print(escapeHtml(strProcessBatchOption));
		out.write("\">\r\n</form>\r\n</body>\r\n</html>");
		} catch (Throwable t) {
			// Buffered output is dropped first so the error page is not written after a partly
			// written list.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// The page context is released on both success and failure, after any error handling
			// has run.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
	/**
	 * Shared by every instance of this class because it is static. It records whether _jspx_init
	 * has already run.
	 */
	private static boolean _jspx_inited = false;
}
