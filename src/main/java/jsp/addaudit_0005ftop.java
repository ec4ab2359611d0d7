/*
 * Renders the top frame of an audit-setting page. It loads or creates a session bean and resolves
 * locale resource bundles once per session. It reads the process-list paging parameters from the
 * request, fills in defaults, and calls a remote process-list query. It then writes an HTML select
 * of processes, with optional previous and next batch entries. The bounds of the shown batch go
 * into JavaScript variables, and the normalized parameters go into hidden fields of a form that
 * posts back to this page, so each request continues from the last one's state. Query errors
 * become WFException and, like any other failure, go to the page context's error handling, which
 * forwards to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class addaudit_0005ftop extends org.apache.jasper.runtime.HttpJspBase {

  /**
   * Set by the first request through the double-checked block in _jspService.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /** Escapes a value for an HTML attribute; null stays printed as "null". */
  private static String escapeHtml(String s) {
    // String.valueOf turns null into the text "null", so an absent value is written as the literal
    // null. Checks below, such as those for ProcessLastValue and ProcessBatchOption, map that text
    // back to their defaults. Example: escapeHtml("a<b") gives "a&lt;b".
    String v = String.valueOf(s);
    StringBuffer sb = new StringBuffer(v.length());
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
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
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      // The outer check skips locking once initialized, and the inner check stops two concurrent
      // first requests from both running _jspx_init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This content type is provisional; the 8192-character buffer below lets the later
      // setContentType with the bundle encoding still take effect after the early newlines.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments are the error page path, session required, an 8192-character buffer and
      // auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      

	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n");

    // begin useBean: name=wfsession class=com.garlevel.wfmonitor.session.WFSession scope=session
    WFSession wfsession= null;
    boolean _jspx_specialwfsession = false;
    // Locking the session stops two concurrent requests of one session from each creating and
    // storing its own WFSession.
    synchronized (session) {
      wfsession= (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE);
      if (wfsession == null){
        _jspx_specialwfsession = true;
        try {
          wfsession= (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          
        } catch (ClassNotFoundException exc) {
          // Both failures leave the try block and reach the outer Throwable handler, which sends
          // them to the error page.
          throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession" + "", exc);
        }
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        
      }
    }
	out.write("\r\n");

	/** Declaration Section **/

	java.lang.String strApplicationPath;
	
	strApplicationPath = null;
	
	// Null bundles mean this session has no locale yet; the block below resolves them once and
	// stores them in the bean, so later requests skip it.
	java.util.ResourceBundle genRSB = wfsession.getRSB();
	java.util.ResourceBundle errRSB = wfsession.getErrRSB();
	java.lang.String strLocale = "";
	

	request.getSession().setAttribute("UserName","UserName");

	// A trailing separator is added so that file names can be appended directly.
	strApplicationPath = pageContext.getServletContext().getRealPath("/");
   	if(!strApplicationPath.endsWith(File.separator))
    	strApplicationPath = strApplicationPath+File.separator;	
   		 
	if(genRSB == null)
	{
		// The locale comes from the Locale parameter first, then the Accept-Language header, then
		// empty. Example: a header of "en-US,fr;q=0.8" gives the first token "en-US", which the
		// hyphen split turns into Locale("en","US").
		strLocale = request.getParameter("Locale");		
		if((strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null")))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		
		java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
		
		if ( st.hasMoreTokens() )
		{
		    strLocale = st.nextToken();
		}
		
		// A token without a hyphen becomes the language alone, so "fr" gives Locale("fr",""), and
		// an empty string gives Locale("","").
		int i = strLocale.indexOf("-");
			
		if (i == -1)
		{
			userLocale = new Locale(strLocale, "");
		}
		else
		{
			userLocale = new  Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

		// The casts require properties-file bundles; a class-based bundle would raise
		// ClassCastException into the error handler.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB= wfsession.getErrRSB();
		// WFUtility receives the encoding only on the request that loads the bundles.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// The Encoding key drives request decoding, the response charset, the meta tag and the
	// ENCODING script variable. On a session's first request, the Locale parameter has already
	// been read before setCharacterEncoding runs.
	String strEncoding = genRSB.getString("Encoding");
	
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These three headers stop the page from being cached, with Expires set to the epoch.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0); 

	out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n");

	/** Process Queue Declaration Section **/
	
	java.lang.String strQueueName;
	java.lang.String strProcessDataFlag;
	java.lang.String strProcessFromDate;
	java.lang.String strProcessToDate;

	java.lang.String strProcessSortOrder;
	java.lang.String strProcessPrevOrNext;
	java.lang.String strProcessOrderBy;
	java.lang.String strProcessState;

	java.lang.String strProcessBatchOption;
	java.lang.String strProcessBatchSize;
	java.lang.String strProcessLastValue;
	java.lang.String strProcessLastId;
	java.lang.String strProcessListCallFlag; 
	java.lang.String strProcessLatestVersion;
	int nProcessMainCode = 0;
	/** Process Queue Initialization **/

	strQueueName = request.getParameter("ProcessQueueName");
	strProcessSortOrder = request.getParameter("ProcessSortOrder");
	strProcessOrderBy = request.getParameter("ProcessOrderBy");
	strProcessDataFlag = request.getParameter("ProcessDataFlag");
	strProcessState = request.getParameter("ProcessState");
	strProcessBatchSize = request.getParameter("ProcessBatchSize");
	strProcessLastValue = request.getParameter("ProcessLastValue");
	strProcessLastId = request.getParameter("ProcessLastId");
	strProcessListCallFlag = request.getParameter("ProcessListCallFlag");
	strProcessBatchOption = request.getParameter("ProcessBatchOption");
	strProcessFromDate = request.getParameter("ProcessFromDate");
	strProcessToDate = request.getParameter("ProcessToDate");
	strProcessLatestVersion = request.getParameter("ProcessLatestVersion");
	// A placeholder direction; it is always overwritten below from the sort order and the batch
	// option.
	strProcessPrevOrNext = "A";
	
	// The server receives this copy, which becomes null for an empty name, while strQueueName
	// becomes "" for the hidden field.
	java.lang.String strTempProcessQueueName = strQueueName;
	
	// The literal "null" becomes "N", but an absent parameter stays null and is passed on as null.
	if(strProcessLatestVersion != null && strProcessLatestVersion.equalsIgnoreCase("null"))
		strProcessLatestVersion = "N";

	// A blank or "null" batch size falls back to the user's preference; "N" becomes null, and any
	// other value passes through unchanged.
	if(strProcessBatchSize == null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))
		strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
	else
	{
		if(strProcessBatchSize.equalsIgnoreCase("N"))
			strProcessBatchSize=null;	
	}

	if(strQueueName == null || (strQueueName != null && strQueueName.equalsIgnoreCase("")))
	{
		strQueueName = "";
		strTempProcessQueueName = null;
	}	
	if(strProcessSortOrder == null)
		strProcessSortOrder = "A";
	// Code "2" selects the Name field in the ordering table below.
	if(strProcessOrderBy == null)
		strProcessOrderBy = "2";
		
		
	if(strProcessDataFlag == null || (strProcessDataFlag!=null && strProcessDataFlag.equalsIgnoreCase("null")))
		strProcessDataFlag = "N";

	// Dates are filled only when the data flag is "Y": the from date is the current date string,
	// and the to date is that string passed through WFUtility.addDayToCalendar. Otherwise both are
	// sent as null.
	if(strProcessFromDate == null || (strProcessFromDate!=null && strProcessFromDate.equalsIgnoreCase("null")))
	{
		if (strProcessDataFlag.equals("Y"))
		{
			java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
			strProcessFromDate = WFUtility.convertDateToString(gc);
		}
		else
			strProcessFromDate = null;
	}
	
	if(strProcessToDate == null ||  (strProcessToDate!=null && strProcessToDate.equalsIgnoreCase("null")))
	{
		if (strProcessDataFlag.equals("Y"))
		{			
			java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
			strProcessToDate = WFUtility.convertDateToString(gc);
			strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);			 
		}
		else
			strProcessToDate = null;
	}
	
	if(strProcessState == null)
		strProcessState = "B";
	if(strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
		strProcessLastValue = null;
	if(strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
		strProcessLastId = null;
		
	// Any value other than empty or Y is kept, and in that case no list call is made, leaving
	// ProcessXmlResponse built from the empty string.
	if(strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
		strProcessListCallFlag = "Y";
	if(strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
		strProcessBatchOption = null;
		
	// With no batch option, "" or "N", the fetch direction follows the sort order; any other
	// option reverses it. Example: sort "A" with option "P" gives "D", and sort "D" with "P" gives
	// "A".
	if(strProcessBatchOption == null || strProcessBatchOption.equals("") || strProcessBatchOption.equals("N"))
		strProcessPrevOrNext = strProcessSortOrder;
	else
		strProcessPrevOrNext = strProcessSortOrder.equals("A") ? "D" : "A";

	
	WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");	

	if (strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		String strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(), 
					     				wfsession.getDebugValue(), wfsession.getEngineName(),
				   	  					wfsession.getSessionId(),strProcessDataFlag, strTempProcessQueueName, 
				  						strProcessState, strProcessFromDate, strProcessToDate, strProcessPrevOrNext,
				  						 strProcessOrderBy, strProcessLastValue, strProcessLastId, strProcessBatchSize,strProcessLatestVersion);
				  						
	  ProcessXmlResponse.setXmlString(strProcessOutputXml);
	  // parseInt throws NumberFormatException for any MainCode value it cannot parse, and that
	  // exception reaches the error page.
	  nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
	// Zero, negative values and 18 pass; every other positive MainCode becomes a WFException
	// carrying the response's error fields.
	if ( nProcessMainCode > 0  && nProcessMainCode != 18)
	{
	  throw new WFException(ProcessXmlResponse.getVal("MainCode"), ProcessXmlResponse.getVal("SubErrorCode"),
								ProcessXmlResponse.getVal("TypeOfError"), ProcessXmlResponse.getVal("Subject"), 
								ProcessXmlResponse.getVal("Description"), "Process List");	
	}

}	
	String strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
	String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");
	
	boolean boolNextProcessBatch = false;
	boolean boolPrevProcessBatch = false;
	
	// With no option, only "next" can show, when the retrieved count differs from the total. With
	// "N", "previous" always shows and "next" shows if the counts differ. With "P", "next" always
	// shows and "previous" shows if the counts differ. Any other option shows neither. Example:
	// total 50, retrieved 20, option "N" shows both. The counts are compared as strings.
	if(strProcessBatchOption == null || (strProcessBatchOption!= null && strProcessBatchOption.equals(""))) 
	{
		if(!strProcessRetrievedCount.equals(strProcessTotalCount)) boolNextProcessBatch = true;
	}
	else
	{
		if(strProcessBatchOption.equals("N"))
		{	boolPrevProcessBatch = true;
			if(!strProcessRetrievedCount.equals(strProcessTotalCount)) 
				boolNextProcessBatch = true;
		}
		else if(strProcessBatchOption.equals("P"))
		{
			boolNextProcessBatch = true;
			if(!strProcessRetrievedCount.equals(strProcessTotalCount))
			   boolPrevProcessBatch = true;	
		}
	}
	
	// A "P" batch was fetched in the reverse direction, and this flag then walks the list the
	// other way.
	boolean isProcessAscending = true;

	if(strProcessBatchOption != null && strProcessBatchOption.equals("P"))
			isProcessAscending = false;

	// The numeric order code picks the XML field whose values mark the batch boundaries; unknown
	// codes keep Name. Example: "5" gives NoOfInstancesCompleted.
	String strProcessOrderByFld = "Name";

	if(strProcessOrderBy.equals("2"))
		strProcessOrderByFld = "Name";
	else if(strProcessOrderBy.equals("4"))
		strProcessOrderByFld = "NoofInstances";
	else if(strProcessOrderBy.equals("5"))
		strProcessOrderByFld = "NoOfInstancesCompleted";
	else if(strProcessOrderBy.equals("6"))
		strProcessOrderByFld = "NoOfInstancesDiscarded";
	else if(strProcessOrderBy.equals("7"))
		strProcessOrderByFld = "NoOfInstancesDelayed";
	else if(strProcessOrderBy.equals("9"))
		strProcessOrderByFld = "State";
	


	// Builds the list of ProcessInfo elements under ProcessList that the loop below walks.
	WFXmlList processList = ProcessXmlResponse.createList("ProcessList","ProcessInfo");
		

	out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
	out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
	out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_ADD_QUEUE") );
	out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
	out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user_setaudit.js\"></script>\r\n\r\n</head>\r\n<script>\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\nvar dataFrm ;\r\n</script>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"3\" onload=\"SetVal();\">\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\" valign=\"");
      out.print( genRSB.getString("BOTTOM") );
	out.write("\" height=\"60\">&nbsp; <img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
	out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print( genRSB.getString("LOGO_GIF") );
	out.write("\"></td>\r\n    <td>&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\" align='");
      out.print( genRSB.getString("CENTER") );
	out.write("'>");
      out.print( genRSB.getString("SET_AUDIT") );
	out.write("</td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"90%\" align=\"");
      out.print( genRSB.getString("CENTER") );
	out.write("\">\r\n  <tr>\r\n\t<td width=\"20%\" align=\"");
      out.print( genRSB.getString("LEFT") );
	out.write("\" class=\"EWLabel1\">");
      out.print( genRSB.getString("PROCESS") );
	out.write("</td>\r\n\t<td><select name=\"ProcessList\" size=\"1\" onchange=\"ChangeVal1();return false;\">\r\n");

	// The previous-batch option, with value P, comes first in the select and is handled by the
	// page script on change.
	if(boolPrevProcessBatch) {
	out.write("\r\n\t<option value=P>");
      out.print( genRSB.getString("PREVIOUS_BATCH") );
	out.write("</option>\r\n");

	}
	
		int pos=0;		
		String strStartProcessValue ="";
		String strStartProcessId ="";
		String strLastProcessValue ="";
		String strLastProcessId ="";
		String strProcessName = "";
		
      // The same direction flag goes to reInitialize, hasMoreElements and skip, and getVal reads
      // the current element between them.
      processList.reInitialize(isProcessAscending);
      while(processList.hasMoreElements(isProcessAscending))
      {         
    	// The first element sets the start value and ID. Each pass overwrites the last value and
    	// ID, so after the loop they hold the final element's values. With an empty list all four
    	// stay "".
    	if(pos == 0)
    	{
    		strStartProcessValue  = WFUtility.encode(processList.getVal(strProcessOrderByFld));
    		strStartProcessId  = processList.getVal("ID");
    	}		
		pos++;

		strProcessName = WFUtility.encode(processList.getVal("Name"));		
		// Names and versions are encoded with WFUtility.encode here, decoded in the browser by
		// decode_utf8, and shortened there by getShortComboName with 15.
		String strProcessNameWithVersion = strProcessName + " " + WFUtility.encode(processList.getVal("Version"));
		
	out.write("\r\n\t\t<option value=");
      out.print( processList.getVal("ID") );
	out.write(">\r\n\t\t<script>document.write(getShortComboName(decode_utf8('");
      out.print( strProcessNameWithVersion );
	out.write("'),15));</script>\r\n\t\t</option>\r\n\t");

	strLastProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
    		strLastProcessId  = processList.getVal("ID");

	processList.skip(isProcessAscending);

    	}
		
	if(boolNextProcessBatch) {
	out.write("\r\n\t\t<option value=N>");
      out.print( genRSB.getString("NEXT_BATCH") );
	out.write("</option>\r\n");

	}
	
	//Global javascript variable assignment
	out.write("\r\n\t  </select></td>\r\n<script>\r\n\tStartProcessValue=decode_utf8(\"");
      out.print( strStartProcessValue );
	out.write("\");\r\n\tStartProcessId=\"");
      out.print( strStartProcessId );
	out.write("\";\r\n\tLastProcessValue=decode_utf8(\"");
      out.print( strLastProcessValue );
	out.write("\");\r\n\tLastProcessId=\"");
      out.print( strLastProcessId );
	// Posting dataForm sends the normalized state back to this page. escapeHtml stops quotes in
	// the values from closing the attribute.
	out.write("\";\r\n</script>\r\n\r\n</form>\r\n<form name=\"dataForm\" action=\"addaudit_top.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
      out.print( escapeHtml(strQueueName) );
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessOrderBy\" value=\"");
      out.print( escapeHtml(strProcessOrderBy) );
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessDataFlag\" value=\"");
      out.print( escapeHtml(strProcessDataFlag) );
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
      out.print( escapeHtml(strProcessLastValue));
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
      out.print( escapeHtml(strProcessLastId));
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessListCallFlag\" value=\"");
      out.print( escapeHtml(strProcessListCallFlag));
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
      out.print( escapeHtml(strProcessBatchOption));
	out.write("\">\r\n<input type=\"hidden\" name=\"Position\" value=\"");
      out.print( escapeHtml(request.getParameter("Position")));
	out.write("\">\r\n<input type=\"hidden\" name=\"UserIndexList\" value=\"\">\r\n<input type=\"hidden\" name=\"UserNameList\" value=\"\">\r\n<input type=\"hidden\" name=\"UsersLength\" value=\"\">");

	// Each render sends a fixed activity type of "C" and an empty process definition ID.
	String strActivityType = "C";
	String strActivityProcessDefId = "";

	out.write("\r\n<input type=\"hidden\" name=\"AuditList\" value=\"");
      out.print( escapeHtml(request.getParameter("AuditList")));
	out.write("\">\r\n<input type=\"hidden\" name=\"AuditUserName\" value=\"");
      out.print( escapeHtml(request.getParameter("AuditUserName")));
	out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value=\"");
      out.print( escapeHtml(request.getParameter("Option")));
	out.write("\">\r\n<input type=\"hidden\" name=\"ActivityUserId\" value=\"");
      out.print( escapeHtml(request.getParameter("ActivityUserId")));
	out.write("\">\r\n<input type=\"hidden\" name=\"ActivityType\" value=\"");
      out.print( strActivityType);
	out.write("\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
      out.print( strActivityProcessDefId);
	out.write("\">\r\n</form> \r\n</body>\r\n</html>");

    } catch (Throwable t) {
      // Buffered output is discarded so that the error page is not appended to a partial page;
      // with no buffer there is nothing to clear.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is returned to the factory whether rendering succeeded or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

}
