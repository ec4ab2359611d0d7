/*
 * Renders the top frame of a process-definition summary page: a drop-down of process definitions
 * fetched in batches from a workflow server, plus hidden forms that post back here for paging and
 * to a center frame for detail. `_jspService` sets up the page context and gets or creates the
 * session-scoped `WFSession`. It loads locale resource bundles on first use and turns request
 * parameters into arguments for `WFProcess.WMGetProcessList`. It then walks the returned list to
 * write options between optional previous and next batch entries. The first and last rows' sort
 * values and IDs go into script variables, and the request's paging parameters go into hidden
 * fields, so the next request can continue from there.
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

public class process_0005fdef_0005fsummary_0005ftop extends HttpJspBase
{
/**
 * Static flag checked twice around a lock in `_jspService`, so `_jspx_init` runs once even when
 * the first requests arrive together.
 */
private static boolean inited = false;
public final void _jspx_init() throws JspException{}

  // Escapes text for use inside an HTML attribute value; null stays null.
  private static String escapeHtml(String text) {
    if (text == null) return null;
    // `&` is replaced first so the ampersands of the entities added afterwards are not escaped
    // again; for example `a"<b` becomes `a&quot;&lt;b`.
    return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException{

  JspFactory factory = null;
  PageContext pageContext = null;
  HttpSession session = null;
  ServletContext application = null;
  ServletConfig config = null;
  JspWriter out = null;
  Object page = this;
  String value = null;
  try {
    if(!inited){
      synchronized(this) {
        if(!inited) {
          _jspx_init();
          inited = true;
        }
      }
    }
    factory = JspFactory.getDefaultFactory();
    response.setContentType("text/html;charset=ISO-8859-1");
    // Uncaught errors go to `/general/errorpage.jsp`; a session is required, and output is
    // buffered in 8192 characters with autoflush on.
    pageContext = factory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();

out.write("\r\n\r\n");
out.write("\r\n");
out.write("\r\n");
  WFSession wfsession = null;
       boolean specialWfsession=false;
       // Locking on the session keeps two concurrent requests of one user from each creating and
       // storing a separate `WFSession`.
       synchronized (session){
         wfsession = (WFSession) pageContext.getAttribute( "wfsession", javax.servlet.jsp.PageContext.SESSION_SCOPE );
         if (wfsession == null){
           specialWfsession=true;
           try {
             wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
           }
           catch (ClassNotFoundException exc) {
             // Rethrown as a checked exception that the `Throwable` handler at the end of the
             // method passes to the error page.
             throw new InstantiationException(exc.getMessage());
           }
           catch (Exception exc) {
             throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
           }
           pageContext.setAttribute( "wfsession", wfsession, javax.servlet.jsp.PageContext.SESSION_SCOPE );
         }
     }
out.write("\r\n");

    request.getSession().setAttribute("UserName","UserName");
   	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if ( !strApplicationPath.endsWith( File.separator ) )
	strApplicationPath = strApplicationPath + File.separator;

	ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();

	String strLocale = "";
	// Bundles are built only when the session has none yet, so this runs once per session. The
	// locale comes from the `Locale` parameter, or else the `Accept-Language` header. Only the
	// text before the first comma is used, split at its first hyphen: `en-US,fr` gives
	// `Locale("en","US")`, and an empty value gives the root locale.
	if (genRSB == null){
	   strLocale = (String) request.getParameter("Locale");
   	   if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	    strLocale = (String) request.getHeader("Accept-Language");
	   if (strLocale == null)
	    strLocale = "";
	 
	   Locale userLocale = null;
	   StringTokenizer st = new StringTokenizer(strLocale,",");
	     
	   if (st.hasMoreTokens())
	     strLocale = st.nextToken();       
				 
	   int i = strLocale.indexOf("-");
	   if (i == -1)
	     userLocale = new Locale(strLocale, "");
	   else
	     userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));

	   // Standard bundle lookup falls back from language-and-country to language to the base file;
	   // the cast requires the bundle to be properties-based.
	   PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
	   wfsession.setRSB( genRSB1 );
	 
	   PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
	   wfsession.setErrRSB( errRSB1 );
	 
	   genRSB = wfsession.getRSB();
	   errRSB = wfsession.getErrRSB();
		// Pushes the bundle's encoding into the shared utility class as well, outside this
		// request.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	String strEncoding = genRSB.getString("Encoding");
	// The servlet API applies this only if no parameter has been read yet in this request; when
	// the locale branch above ran, `Locale` has already been read.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// Disables caching so moving between batches always fetches a fresh list.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma",        "no-cache");
	response.setDateHeader("Expires",   0);



out.write("\r\n<script>\r\n\tvar ENCODING='");
// Exposes the encoding to the client scripts as `ENCODING`.
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

/****************Prepare XML strings************************/
	String strQueueName = request.getParameter("ProcessQueueName");
	String strProcessSortOrder = request.getParameter("ProcessSortOrder");
	String strProcessOrderBy = request.getParameter("ProcessOrderBy");
	String strProcessDataFlag = request.getParameter("ProcessDataFlag");
	String strProcessState = request.getParameter("ProcessState");
	String strProcessBatchSize = request.getParameter("ProcessBatchSize");
	String strProcessLastValue = request.getParameter("ProcessLastValue");
	String strProcessLastId = request.getParameter("ProcessLastId");
	String strProcessListCallFlag = (String) request.getParameter("ProcessListCallFlag");
	String strProcessBatchOption = (String) request.getParameter("ProcessBatchOption");
	String strProcessFromDate=request.getParameter("ProcessFromDate");
	String strProcessToDate=request.getParameter("ProcessToDate");
	String strProcessLatestVersion = request.getParameter("ProcessLatestVersion");


	int nProcessMainCode = 0;
	String strProcessPrevOrNext="A";
	// Keeps the raw queue name for the server call; below it becomes null for an empty name, while
	// `strQueueName` becomes "" for the hidden field.
	String  strTempProcessQueueName=strQueueName;


		// The hidden fields at the end print a null value as the text `null`, so posted-back
		// parameters are normalized from that literal here and in the checks below.
		if(strProcessLatestVersion != null && strProcessLatestVersion.equalsIgnoreCase("null"))
			strProcessLatestVersion = "N";


		// A missing, "null" or empty batch size takes the user's preference; the value "N" sends
		// no batch size at all.
		if(strProcessBatchSize == null || (strProcessBatchSize != null && strProcessBatchSize.equalsIgnoreCase("null")) || strProcessBatchSize.equalsIgnoreCase("")) {
			strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
		} else {
		  	if (strProcessBatchSize.equalsIgnoreCase("N"))
   			  	strProcessBatchSize = null;
		}

		if (strQueueName == null || (strQueueName != null && strQueueName.equalsIgnoreCase(""))) {
			strQueueName = "";
			strTempProcessQueueName = null;
		}
		// Order-by code "2" maps to the Name field below; the data flag defaults to "N".
		if (strProcessSortOrder == null) strProcessSortOrder = "A";
		if (strProcessOrderBy == null)
			strProcessOrderBy = "2";
		if (strProcessDataFlag == null || (strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null")))
			strProcessDataFlag = "N";
		// With data flag "Y", a missing date range becomes today through the date that
		// `addDayToCalendar` returns for today; otherwise both bounds stay null.
		if (strProcessFromDate == null || (strProcessFromDate != null && strProcessFromDate.equalsIgnoreCase("null"))) {
			if (strProcessDataFlag.equals("Y")){
			   GregorianCalendar gc=new GregorianCalendar();
			   strProcessFromDate = WFUtility.convertDateToString(gc);
			} else {
			   strProcessFromDate = null;
			}
		}
		if (strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null"))) {
			if (strProcessDataFlag.equals("Y")) {
			   GregorianCalendar gc=new GregorianCalendar();
			   strProcessToDate=WFUtility.convertDateToString(gc);
			   strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
			} else {
			   strProcessToDate = null;
			}
		}
		if (strProcessState == null)
			strProcessState = "B";
		if (strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
			strProcessLastValue = null;
		if (strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
			strProcessLastId = null;
		// Missing, empty or "Y" means fetch the list; any other value skips the server call and
		// leaves the response empty.
		if (strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
			strProcessListCallFlag = "Y";
		if (strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
		    strProcessBatchOption = null;

		// Any batch option other than empty or "N" reverses the sort direction sent to the server;
		// with sort "A", option "P" sends "D" and option "N" sends "A".
		if (strProcessBatchOption != null && !strProcessBatchOption.equals("") && !strProcessBatchOption.equals("N"))
			strProcessPrevOrNext=strProcessSortOrder.equals("A") ? "D" : "A";
		else
			strProcessPrevOrNext=strProcessSortOrder;

	/************************ Get Processes *****************************/
		WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");		

		if (strProcessListCallFlag.equalsIgnoreCase("Y")) {
			String strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDataFlag,  strTempProcessQueueName , strProcessState, strProcessFromDate, strProcessToDate,  strProcessPrevOrNext, strProcessOrderBy, strProcessLastValue, strProcessLastId, strProcessBatchSize,strProcessLatestVersion);


		ProcessXmlResponse.setXmlString(strProcessOutputXml);

		// `parseInt` throws if `MainCode` is absent, which sends the request to the error page.
		// Zero, negative values and code 18 all continue, while any other positive code becomes a
		// `WFException`.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
		if (nProcessMainCode > 0 && nProcessMainCode != 18) {
			throw new WFException (ProcessXmlResponse.getVal("MainCode"), ProcessXmlResponse.getVal("SubErrorCode"), ProcessXmlResponse.getVal("TypeOfError"), ProcessXmlResponse.getVal("Subject"), ProcessXmlResponse.getVal("Description"), "Process List");
		}
		}

	/****************Work out batch navigation************************/
		String strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
		String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");
		boolean boolNextProcessBatch = false;
		boolean boolPrevProcessBatch = false;

		if ((strProcessBatchOption != null) && !(strProcessBatchOption.equals(""))) {
			if (strProcessBatchOption.equals("N")){
				boolPrevProcessBatch = true;			//Previous Button to be Enabled
				if (!strProcessRetrievedCount.equals(strProcessTotalCount))
					boolNextProcessBatch = true;
			}
			else if (strProcessBatchOption.equals("P")){
				boolNextProcessBatch = true;			//Next Button to be Enabled
				if (!strProcessRetrievedCount.equals(strProcessTotalCount))
					boolPrevProcessBatch = true;
			}
		} else {
			if (!strProcessRetrievedCount.equals(strProcessTotalCount))
				boolNextProcessBatch = true;
		}

		// A "P" batch is walked from the end of the list, matching the reversed sort direction
		// sent for it.
		boolean isProcessAscending=true;
		if (strProcessBatchOption!=null && strProcessBatchOption.equals("P"))
		 	isProcessAscending=false;

		// Maps the numeric order-by code to the field whose value becomes the paging key; unknown
		// codes fall back to Name.
		String strProcessOrderByFld="Name";
		if (strProcessOrderBy.equals("2"))
			strProcessOrderByFld="Name";
		else if (strProcessOrderBy.equals("4"))
			strProcessOrderByFld="NoofInstances";
		else if (strProcessOrderBy.equals("5"))
			strProcessOrderByFld="NoOfInstancesCompleted";
		else if (strProcessOrderBy.equals("6"))
			strProcessOrderByFld="NoOfInstancesDiscarded";
		else if (strProcessOrderBy.equals("7"))
			strProcessOrderByFld="NoOfInstancesDelayed";
		else if (strProcessOrderBy.equals("9"))
			strProcessOrderByFld="State";

		WFXmlList processList = ProcessXmlResponse.createList("ProcessList", "ProcessInfo" );


out.write("\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");

out.print(strEncoding);

out.write("\">\r\n<title>");
out.print( genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER") );
out.write("</title>\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/report_processdef.js\">\r\n</script>\r\n<script>\r\nvar dataFrm ;\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\nvar processVal;\r\n\r\n</script>\r\n<body onload=\"init();\" topmargin=\"0\" leftmargin=\"2\" marginheight=\"0\" marginwidth=\"2\" alink=\"blue\" vlink=\"blue\"  onload='SetVal();return false;'>\r\n<form name=\"textForm\">\r\n<br>\r\n<table border=\"0\" width=\"90%\">\r\n      <tr>\r\n        <td width=\"25%\"><p align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><span class=\"ewlabel\">");
out.print( genRSB.getString("FILTER_ON_PROCESS") );
out.write("</span></td>\r\n        <td width=\"35%\">\r\n\t\t<select name=\"Process\" size=\"1\" onchange='ChangeVal();return false;'>\r\n\t\t<option value=\"-1\">");
out.print( genRSB.getString("SELECT_PROCESS") );
out.write("</option>\r\n         \t");

		// The previous-batch entry sits above the processes with option value `P`.
		if (boolPrevProcessBatch)
		{

out.write("\r\n\t\t\t\t<option value=P>");
out.print( genRSB.getString("PREVIOUS_BATCH") );
out.write("</option>\r\n\t\t\t");

		}

out.write("\r\n\r\n\t\t\t");

		int pos = 0;
		String strStartProcessValue="";
		String strStartProcessId="";
		String strLastProcessValue="";
		String strLastProcessId="";
		String strProcessName = "";

		// Resets the list cursor to the start for the chosen walking direction.
		processList.reInitialize(isProcessAscending);

		while (processList.hasMoreElements(isProcessAscending)) {
			// The first row's key is recorded once, and the last key is overwritten on each pass.
			// With rows A, B, C ordered by name, the start is A and the last is C.
			if (pos == 0) {
				strStartProcessValue=WFUtility.encode(processList.getVal(strProcessOrderByFld));
				strStartProcessId=processList.getVal("ID");
			}
			pos++;
 			strProcessName = processList.getVal("Name");
 			// The label is the name and version joined by a space, encoded here and decoded in the
 			// browser before `getShortComboName` is given a limit of 25.
 			String strProcessNameWithVersion = strProcessName + " " + processList.getVal("Version");

out.write("\r\n\t\t\t  <option value=");
out.print(  processList.getVal("ID") );
out.write(">\r\n\t\t\t  <script>document.write(getShortComboName(decode_utf8('");
out.print(  WFUtility.encode(strProcessNameWithVersion) );
out.write("'),");
out.print(  "25" );
out.write("));</script>\r\n\t\t\t  </option>\r\n\t\t\t");

  strLastProcessValue=WFUtility.encode(processList.getVal(strProcessOrderByFld));
				strLastProcessId=processList.getVal("ID");
						// Advances the cursor in the same direction that `hasMoreElements` checks.
						processList.skip(isProcessAscending);
		}

out.write("\r\n\t\t\t");

		// The next-batch entry is the last option, with value `N`.
		if (boolNextProcessBatch)
			 {

out.write("\r\n\t\t\t\t<option value=N>");
out.print( genRSB.getString("NEXT_BATCH") );
out.write("</option>\r\n\t\t\t");

	 		}

// Sort values are encoded server-side and decoded by `decode_utf8` in the browser; IDs are written
// as they are.
out.write("\r\n        </select></td>\r\n      </tr>\r\n\r\n\t<script>\r\n\t\tStartProcessValue=decode_utf8(\"");
out.print( strStartProcessValue );
out.write("\");\r\n\t\tStartProcessId=\"");
out.print( strStartProcessId );
out.write("\";\r\n\t\tLastProcessValue=decode_utf8(\"");
out.print( strLastProcessValue );
out.write("\");\r\n\t\tLastProcessId=\"");
out.print( strLastProcessId );
// The `dataForm` fields post back to this page with the request's own queue name, last key and
// batch option; null values arrive next time as the literal `null` handled at the top.
out.write("\";\r\n\t</script>\r\n\r\n</table>\r\n\r\n    </center></div></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"process_def_summary_top.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
out.print( escapeHtml(strQueueName) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
out.print( escapeHtml(strProcessLastValue) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
out.print( escapeHtml(strProcessLastId) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
out.print( escapeHtml(strProcessBatchOption) );
// `refreshForm` targets the `centerfrm` frame with an empty `ProcessDefId` for the client scripts
// to fill in.
out.write("\">\r\n</form> \r\n\r\n<form name=\"refreshForm\" action=\"process_def_summary_center.jsp\" target=\"centerfrm\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>\r\n");
  }
    catch (Throwable t) {
      // Discards partial page output so the error page is not appended to half-written HTML.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
      // Runs on every path, so the page context is returned to the factory even after an error.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }
}
