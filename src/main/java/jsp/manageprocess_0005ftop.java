/*
 * Renders the top frame of a process-management page. It first loads or creates a session-scoped
 * WFSession and resolves the locale resource bundles, which happens once per session. It then
 * normalises the filter and paging request parameters and calls WFProcess.WMGetProcessList for one
 * batch of processes. The batch is written as an HTML select with optional previous and next batch
 * entries. The sort-key values and IDs of the first and last rendered rows go into script
 * variables, and the normalised parameters are echoed into hidden fields of dataForm, which posts
 * back to this page so the next request can page from those bounds. Errors the list call reports,
 * and any other throwable, go to the page context's error page.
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

public class manageprocess_0005ftop extends org.apache.jasper.runtime.HttpJspBase {

	/**
	 * Static flag shared by every instance of this page class; it is checked both outside and
	 * inside the synchronized block so that _jspx_init runs only once.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Empty init hook, so the one-time initialisation has no effect beyond setting the flag.
	 */
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException { }

	/**
	 * String.valueOf turns a null argument into the text "null", so a missing parameter is echoed
	 * as "null". For several parameters the next request reads "null", in any case, as absent: for
	 * example, a null ProcessLastValue is written as "null" and then reset to null when the form
	 * posts back.
	 */
	private static String escapeAttr(String s) {
		String v = String.valueOf((Object) s);
		StringBuffer sb = new StringBuffer(v.length());
		// Each of the five characters & < > " ' is replaced by its entity and all other characters
		// are copied unchanged, so a"b<c becomes a&quot;b&lt;c.
		for (int k = 0; k < v.length(); k++) {
			char c = v.charAt(k);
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
    // The page context names /general/errorpage.jsp as the error page, joins the session and uses
    // an 8192-character auto-flushing buffer. Because of the buffer, the content type and headers
    // can still be set after the first writes, and the catch block can discard partial output.
    pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	//Session-scoped WFSession bean, created on first use
	WFSession wfsession = null;
	boolean _jspx_specialwfsession = false;
	// Locking on the session makes the lookup and the creation one step, so two concurrent
	// requests in the same session cannot each create and store their own WFSession.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			_jspx_specialwfsession = true;
			try {
				// The bean is created through the page's class loader. A missing class is rethrown
				// as InstantiationException and any other failure as ServletException, and both
				// reach the outer catch and the error page.
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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
	String strLocale = "";
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

	//Get resource bundles from session
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	//If not found, get it from the selected locale
	if(genRSB==null)
	{
		strLocale = request.getParameter("Locale");
		// The Locale parameter wins unless it is missing, empty or the literal "null" in any case;
		// then the Accept-Language header is used, and if that is absent too the empty string is
		// used.
		strLocale = (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale;
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
            // Only the first comma-separated token is kept and split at the first dash. For
            // example, "en-US,fr;q=0.8" gives "en-US" and Locale("en","US"), while "fr" gives
            // Locale("fr","").
            StringTokenizer st = new StringTokenizer(strLocale,",");
            if (st.hasMoreTokens()) {
              strLocale = st.nextToken();
            }
	    	int i=strLocale.indexOf("-");
	      if (i == -1) {
			userLocale= new Locale(strLocale,"");
	      } else {
			userLocale= new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	      }
		// The casts require both bundles to be PropertyResourceBundle instances; any other bundle
		// type raises ClassCastException, which goes to the outer catch.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// The bundles are read back from the session, so the rest of the page uses exactly what
		// the WFSession holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		// WFUtility.setEncoding is called only when the bundles are first loaded for this session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// The Encoding key of the general bundle drives the request character encoding, the response
	// content type, the script variable ENCODING and the meta tag written below.
	String strEncoding = genRSB.getString("Encoding");

      request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
      // These three headers ask clients not to store or reuse the page, so each load fetches the
      // list again.
      response.setHeader("Cache-Control", "no-store");
      response.setHeader("Pragma", "no-cache");
      response.setDateHeader("Expires", 0);
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
	// These parameters arrive from the hidden fields of dataForm on a repost, or from whoever
	// first loads the frame.
	String strQueueName 			= request.getParameter("ProcessQueueName");
	String strProcessSortOrder 	= request.getParameter("ProcessSortOrder");
	String strProcessOrderBy 		= request.getParameter("ProcessOrderBy");
	String strProcessDataFlag 		= request.getParameter("ProcessDataFlag");
	String strProcessState 		= request.getParameter("ProcessState");
	String strProcessBatchSize 	= request.getParameter("ProcessBatchSize");
	String strProcessLastValue		= request.getParameter("ProcessLastValue");
	String strProcessLastId		= request.getParameter("ProcessLastId");
	String strProcessListCallFlag	= request.getParameter("ProcessListCallFlag");
	String strProcessBatchOption	= request.getParameter("ProcessBatchOption");
	String strProcessFromDate		= request.getParameter("ProcessFromDate");
	String strProcessToDate		= request.getParameter("ProcessToDate");
	String strProcessLatestVersion	= request.getParameter("ProcessLatestVersion");
	int nProcessMainCode			= 0;
	String strProcessPrevOrNext 	= "A";
	// The raw queue name is kept for the list call. A missing or empty name becomes null for the
	// call but "" for the echoed hidden field.
	String strTempProcessQueueName	= strQueueName;
	// Only the literal "null" is mapped to "N"; a parameter that is truly absent stays null and is
	// passed to the list call as null.
	if(strProcessLatestVersion!=null && (strProcessLatestVersion.equalsIgnoreCase("null")))
       strProcessLatestVersion = "N";
      // Batch size: if absent, empty or "null", the user's preference batch size is used; "N" in
      // any case becomes null; any other value is passed through as given.
      if(strProcessBatchSize!=null && !strProcessBatchSize.equalsIgnoreCase("null") && !strProcessBatchSize.equalsIgnoreCase(""))
	{
		if(strProcessBatchSize.equalsIgnoreCase("N"))
       	    strProcessBatchSize = null;
	}
	else
        	strProcessBatchSize = wfsession.getPrefObject().getBatchSize();

	if((strQueueName == null)  || (strQueueName!= null && strQueueName.equalsIgnoreCase("")))
	{
		strQueueName 			= "";
		strTempProcessQueueName	= null;
	}
	if(strProcessSortOrder == null)
		strProcessSortOrder = "A";
	if(strProcessOrderBy == null)
		strProcessOrderBy = "2"; //Process Name
	if((strProcessDataFlag == null)    ||(strProcessDataFlag!=null && strProcessDataFlag.equalsIgnoreCase("null")))
		strProcessDataFlag = "N"; //N--> Don't fetch data
	if((strProcessFromDate == null)    ||(strProcessFromDate!=null && strProcessFromDate.equalsIgnoreCase("null")))
	{
		// The date defaults apply only when the data flag is exactly "Y". The from-date defaults
		// to the current date, and the to-date defaults to the current date moved one day forward
		// by addDayToCalendar. With any other flag, missing dates stay null.
		if(strProcessDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessFromDate = WFUtility.convertDateToString(gc);
		}
		else
			strProcessFromDate = null;
	}
	if((strProcessToDate == null)	   ||(strProcessToDate!=null && strProcessToDate.equalsIgnoreCase("null")))
	{
		if(strProcessDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessToDate = WFUtility.convertDateToString(gc);
			strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
		}
		else
			strProcessToDate= null;
	}
	if(strProcessState == null)
		strProcessState = "B";// Both
	if(strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
		strProcessLastValue = null;
	if(strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
		strProcessLastId = null;
	// A missing or empty flag, or y in either case, becomes "Y" and triggers the list call. Any
	// other value is kept and the call is skipped, leaving the response built from an empty
	// string.
	if( strProcessListCallFlag == null || (strProcessListCallFlag.equals("")) || (strProcessListCallFlag.equalsIgnoreCase("Y")))
       	strProcessListCallFlag  = "Y";
	if(strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
		strProcessBatchOption = null;
	// For a batch option other than "" or "N", such as "P", the direction sent to the server is
	// the reverse of the sort order: "A" becomes "D" and anything else becomes "A". For "N" or no
	// option, the sort order is sent unchanged.
	if(strProcessBatchOption!= null && (strProcessBatchOption.equals("")==false) && (strProcessBatchOption.equals("N")==false))
		strProcessPrevOrNext = (strProcessSortOrder.equals("A")?"D":"A");
	else
        	strProcessPrevOrNext = strProcessSortOrder;

	WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");
	if (strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		String strProcessOutputXml = WFProcess.WMGetProcessList(
			   								wfsession.getJtsIp(),
		   									wfsession.getJtsPort(),
											wfsession.getDebugValue(),
											wfsession.getEngineName(),
											wfsession.getSessionId(),
											strProcessDataFlag,
											strTempProcessQueueName,
											strProcessState,
		   									strProcessFromDate,
											strProcessToDate,
		   									strProcessPrevOrNext,
											strProcessOrderBy,
											strProcessLastValue,
											strProcessLastId,
											strProcessBatchSize,
		   									strProcessLatestVersion);

		ProcessXmlResponse.setXmlString(strProcessOutputXml);
		// MainCode must parse as an integer; a value that does not parse raises
		// NumberFormatException into the outer catch. Zero, negative values and 18 let the page
		// continue.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
		// main code 18 is not treated as an error
		if( nProcessMainCode > 0 && nProcessMainCode != 18 )
		{
			// The error fields from the response are wrapped with the context "Process List"; the
			// exception reaches handlePageException and the configured error page.
			throw new WFException(	ProcessXmlResponse.getVal("MainCode"),
									ProcessXmlResponse.getVal("SubErrorCode"),
									ProcessXmlResponse.getVal("TypeOfError"),
									ProcessXmlResponse.getVal("Subject"),
									ProcessXmlResponse.getVal("Description"),
									"Process List");
		}
	}
	// The counts are compared as strings: when they are equal, the batch holds every matching
	// process.
	String strProcessTotalCount     	= ProcessXmlResponse.getVal("TotalCount");
	String strProcessRetrievedCount 	= ProcessXmlResponse.getVal("RetrievedCount");
	boolean boolNextProcessBatch			= false;
	boolean boolPrevProcessBatch			= false;

	// For "N", previous is always offered and next only if some rows remain. For "P", next is
	// always offered and previous only if some rows remain. With no option, previous is never
	// offered. For example, total 120 and retrieved 50 with option "N" shows both entries. An
	// unrecognised non-empty option shows neither.
	if((strProcessBatchOption != null) && (strProcessBatchOption.equals("")== false))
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
		//First Time
		if(strProcessRetrievedCount.equals(strProcessTotalCount))
			boolNextProcessBatch = false;
		else
			boolNextProcessBatch = true;
	}
	// A previous-batch request passes false to reInitialize, hasMoreElements and skip below, so
	// the list is walked in the opposite direction from other requests.
	boolean isProcessAscending= true;
	if((strProcessBatchOption != null) && (strProcessBatchOption.equals("P")))
		isProcessAscending	= false;
	// Maps the order-by code to the XML field whose value is recorded as the first and last sort
	// key; any unlisted code falls back to "Name".
	String strProcessOrderByFld = "Name";
	if( strProcessOrderBy.equals("2")) // BY Name
        	strProcessOrderByFld = "Name";
	else if( strProcessOrderBy.equals("4")) // no of instances
		strProcessOrderByFld = "NoofInstances";
	else if( strProcessOrderBy.equals("5")) // no of completed instances
		strProcessOrderByFld = "NoOfInstancesCompleted";
	else if( strProcessOrderBy.equals("6")) // no of discarded instances
		strProcessOrderByFld = "NoOfInstancesDiscarded";
	else if( strProcessOrderBy.equals("7")) // no of delayed instances
		strProcessOrderByFld = "NoOfInstancesDelayed";
	else if( strProcessOrderBy.equals("9")) // State
		strProcessOrderByFld = "State";

	WFXmlList processList  = ProcessXmlResponse.createList("ProcessList","ProcessInfo");

      out.write("\r\n");

	// The unique number is handed to the page script as rid.
	String rid = WFUtility.MakeUniqueNumber();

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/manageprocess.js\"></script>\r\n\r\n<script>\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\nvar dataFrm ;\r\nvar rid = '");
      out.print( rid );
      out.write("';\r\nvar allWindows = new Array();\r\n\r\nfunction batch(val)\r\n{\r\n\tif(window.parent.flag)\r\n\t{\r\n\t\tif(val=='P')\r\n\t\t\twindow.parent.frames['manageprocess_centerfrm'].batch('P');\r\n\t\telse\r\n\t\t\twindow.parent.frames['manageprocess_centerfrm'].batch('N');\r\n\t}\r\n\telse\r\n\t\treturn;\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload='setVal();return false;' onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" height=\"60\">&nbsp; <img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n\t<td height=\"57\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\" align='center'>");
      out.print(genRSB.getString("TITLE_MANAGE_PROCESS"));
      out.write("</td></tr>\r\n</table>\r\n<br>\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\t<tr><td width=\"100%\" class=\"EWLabel3\">");
      out.print(genRSB.getString("TEXT_MANAGE_PROCESS"));
      out.write("</td></tr>\r\n</table>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"80%\">\r\n  <tr>\r\n\t<td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"10%\"><img src=\"/omniflow/images/big_bullet.gif\" width=\"12\" height=\"12\" alt=\"");
      out.print(genRSB.getString("BIG_BULLET_GIF"));
      out.write("\"></td>\r\n    <td width=\"90%\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"modifyStatus();return false;\">");
      out.print(genRSB.getString("MODIFY_PROCESSES_STATUS"));
      out.write("</a></td>\r\n  </tr>\r\n  <tr>\r\n   <td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"10%\" class=\"EWLabel3\"><img src=\"/omniflow/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n   <td width=\"90%\" class=\"EWLabel3\"><a href=\"enable_disable%20process.htm\" class=\"EWEnabledLink\" onclick=\"setTATime();return false; \"target=\"_blank\">");
      out.print(genRSB.getString("DEFINE_TURNAROUND_TIME"));
      out.write("</a></td>\r\n </tr>\r\n </table>\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n\t<td width=\"19%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWLabel\">");
      out.print(genRSB.getString("PROCESS"));
      out.write("</td>\r\n\t<td><select name=\"ProcessList\" size=\"1\" onchange=\"ChangeVal();return false;\">\r\n\t\t<option value=\"-1\">");
      out.print(genRSB.getString("SELECT_PROCESS"));
      out.write("</option>\r\n\t");


		// Batch entries use the option values P and N, beside the placeholder -1 and the ID-based
		// values of real processes.
		if(boolPrevProcessBatch)
		{
		
      out.write("\r\n\t\t<option value=P>");
      out.print(genRSB.getString("PREVIOUS_BATCH"));
      out.write("</option>\r\n\t");

		}
		// The loop records the sort key and ID of the first row it visits and of the last row it
		// visits, in traversal order. An empty list leaves all four as empty strings.
		String 	strProcessName = null, strProcessNameWithVersion = null;
		int 		i = 0;
		String 	strStartProcessValue = "", strStartProcessId = "", strLastProcessValue = "", strLastProcessId = "";
		processList.reInitialize(isProcessAscending);
		while(processList.hasMoreElements(isProcessAscending))
		{
			if(i==0)
			{
				strStartProcessValue = processList.getVal(strProcessOrderByFld);
				strStartProcessId	 = processList.getVal("ID");
			}
			i++;
			// Name and version pass through WFUtility.encode here, and the browser script decodes
			// them with decode_utf8 before shortening the label to 40 characters.
			strProcessName = WFUtility.encode(processList.getVal("Name"));
			strProcessNameWithVersion = strProcessName + " " + WFUtility.encode(processList.getVal("Version"));
			
      out.write("\r\n\t\t\t\t<option value='");
      // The option value joins the process ID, the SEPERATOR1 string from the bundle and the
      // encoded name and version.
      out.print(processList.getVal("ID")+genRSB.getString("SEPERATOR1")+strProcessNameWithVersion );
      out.write("'>\r\n\t\t\t\t<script>document.write(getShortComboName(decode_utf8('");
      out.print(strProcessNameWithVersion );
      out.write("'),40));</script>\r\n\t\t\t\t</option>\r\n\t\t\t");

			strLastProcessValue = processList.getVal(strProcessOrderByFld);
			strLastProcessId	= processList.getVal("ID");
			// skip uses the same direction as reInitialize and hasMoreElements, keeping the
			// traversal consistent for the whole loop.
			processList.skip(isProcessAscending);
		}
		if(boolNextProcessBatch)
		{
		
      out.write("\r\n\t\t<option value=N>");
      out.print(genRSB.getString("NEXT_BATCH"));
      out.write("</option>\r\n\t");

		}
	
      out.write("\r\n\t\t  </select></td>\r\n\t  </tr>\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" colspan=\"2\">\r\n\t\t<div name=\"BView\" id=\"BView\">\r\n\t\t<img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" id='prev' >\r\n\t\t<img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      // The boundary sort values are encoded on the server and decoded in the script, matching how
      // the option labels are handled.
      out.write("\" id='next' >\r\n\t\t</div>\r\n\t</td>\r\n  </tr>\r\n</table>\r\n<script>\r\n\tStartProcessValue=decode_utf8('");
      out.print(WFUtility.encode(strStartProcessValue));
      out.write("');\r\n\tStartProcessId=\"");
      out.print( strStartProcessId);
      out.write("\";\r\n\tLastProcessValue=decode_utf8('");
      out.print(WFUtility.encode(strLastProcessValue));
      out.write("');\r\n\tLastProcessId=\"");
      out.print( strLastProcessId);
      // dataForm posts the normalised values back to manageprocess_top.jsp, so defaults chosen on
      // this request, such as sort order "A" and order-by "2", are carried to the next request
      // explicitly.
      out.write("\";\r\n</script>\r\n</form>\r\n<form name=\"dataForm\" action=\"manageprocess_top.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
      out.print( escapeAttr(strQueueName) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessSortOrder\" value=\"");
      out.print( escapeAttr(strProcessSortOrder) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessOrderBy\" value=\"");
      out.print( escapeAttr(strProcessOrderBy) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessDataFlag\" value=\"");
      out.print( escapeAttr(strProcessDataFlag) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessState\" value=\"");
      out.print( escapeAttr(strProcessState));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
      out.print( escapeAttr(strProcessLastValue));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
      out.print( escapeAttr(strProcessLastId));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessListCallFlag\" value=\"");
      out.print( escapeAttr(strProcessListCallFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
      out.print( escapeAttr(strProcessBatchOption) );
      out.write("\">\r\n<input type=\"hidden\" name=\"Parent\" value=\"");
      // Parent is copied from the request with only escaping applied; when it is absent, the field
      // holds "null".
      out.print(escapeAttr(request.getParameter("Parent")));
      out.write("\">\r\n</form>\r\n</body>\r\n</html>");
   } catch (Throwable t) {
    // Buffered output is cleared first, so the error page is not appended to half-written HTML.
    if (out != null && out.getBufferSize() != 0) out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
   } finally {
     // The page context is released on every path, including after an error has been handled.
     if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
   }
}}
