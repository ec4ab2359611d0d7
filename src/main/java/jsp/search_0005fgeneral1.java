/*
 * Renders a search panel as an HTML page with two drop-down lists, one of processes and one of
 * worksteps. Each list is filled from a batched list request sent through WFProcess, using
 * connection details kept in a session-scoped WFSession. A request first gets or creates that
 * WFSession, loads its locale resource bundles if none are set, and fixes the response encoding
 * and no-cache headers. It then normalizes the process paging parameters, fetches and checks the
 * process list, and works out the previous/next batch entries; the same steps follow for
 * worksteps. Finally it writes the markup, script variables holding each list's first and last
 * paging keys, and a hidden form that posts the current state back to search_general1.jsp, while
 * any failure goes to the page context and its error page.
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
 * Runs through the HttpJspBase lifecycle, which calls _jspService for each request; the only field
 * is the static init flag, so no request state lives on the instance.
 */
public class search_0005fgeneral1 extends HttpJspBase {

	/**
	 * Static, so it is shared by all instances; once set, later requests skip the synchronized
	 * block in _jspService.
	 */
	private static boolean jspInited = false;

    /**
     * Holds no set-up steps, but _jspService still calls it once, before the flag is set.
     */
    public final void _jspx_init() throws JspException {
    }

    private static String escapeJs(String s) {
        s = String.valueOf(s);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The c < 128 test is needed because Character.isLetterOrDigit also accepts non-ASCII
            // letters, such as accented ones, which would otherwise be copied unescaped.
            if (c < 128 && Character.isLetterOrDigit(c))
                sb.append(c);
            else
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
        }
        return sb.toString();
    }

    /**
     * Replaces the five characters that are special in HTML text and attribute values, so a quote
     * inside a value cannot end the value attribute of the hidden inputs below; for example a"b
     * becomes a&quot;b. As in escapeJs, null becomes the text "null", which is why this page
     * checks its request parameters for the string "null".
     */
    private static String escapeHtml(String s) {
        s = String.valueOf(s);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // The input is read one char at a time and the output is never rescanned, so
                // entities written here are not escaped a second time.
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

    /**
     * Handles one request: the servlet objects come from a PageContext, the body builds the page,
     * and any Throwable is routed to the error page before the context is released in finally.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;

        try
        {
            // Double-checked test: the outer check skips locking once the flag is set, and the
            // inner check inside synchronized(this) stops two first requests from both running
            // _jspx_init.
            if(!jspInited) {
				synchronized(this) {
					if(!jspInited) {
 	            		_jspx_init();
 	            		jspInited = true;
	            	}
				}
            }
            jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments are the error page URL, true to take part in an HTTP session, an
            // 8192-char output buffer and auto-flush; the buffer is what lets the catch block
            // clear partly written output before the error page is shown.
            pageContext = jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            // The context was asked for a session, so this is the request's HTTP session, which
            // the block below locks on.
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

	WFSession  wfsession = null;
	
	boolean specialWfsession = false;
        // Locking the HTTP session makes look-up and creation one step, so two concurrent requests
        // of the same user cannot each create and store their own WFSession.
        synchronized(session)
        {
            // Scope 3 is PageContext.SESSION_SCOPE, so the bean is shared by every page of the
            // same HTTP session.
            wfsession = (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession", 3);
            if(wfsession == null)
            {
                specialWfsession = true;
                String s = "com.garlevel.wfmonitor.session.WFSession";
                try
                {
                    // Beans.instantiate loads the class through this page's class loader and
                    // creates it with its no-argument constructor.
                    wfsession = (com.garlevel.wfmonitor.session.WFSession)Beans.instantiate(getClass().getClassLoader(), s);
                }
                catch(ClassNotFoundException classnotfoundexception)
                {
                    // A missing class becomes an InstantiationException and any other failure is
                    // wrapped in a ServletException; both reach the outer catch and so the error
                    // page.
                    throw new InstantiationException(classnotfoundexception.getMessage());
                }
                catch(Exception exception)
                {
                    throw new ServletException((new StringBuffer()).append(" Cannot create bean of class ").append(s).toString(), exception);
                }
                // Stored under session scope only after creation succeeded, so a failed attempt
                // leaves nothing for the next request to find.
                pageContext.setAttribute("wfsession", wfsession, 3);
            }
        }
        out.write("\r\n");

	// Puts the literal string "UserName" into the HTTP session under the same key on every
	// request.
	request.getSession().setAttribute("UserName","UserName");
    	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath = (new StringBuffer()).append(strApplicationPath).append(File.separator).toString(); 
          ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale = "";
	// Bundles are loaded only while the WFSession holds none, so the first request that loads them
	// fixes the locale and later Locale parameters or headers do not change it.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// An explicit Locale parameter wins unless it is missing, empty or the text "null";
		// otherwise the Accept-Language header is used, and if that is absent too the empty string
		// is parsed.
		strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))? strLocale : (request.getHeader("Accept-Language"));
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Only the first comma-separated entry counts, and a hyphen splits language from country:
		// "en-US,fr;q=0.8" gives the token "en-US", hyphen at index 2, and so Locale("en","US").
		// With no hyphen the whole token is the language and the country is empty; an empty string
		// yields no token and Locale("","").
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if(i==-1)
		{
			userLocale = new Locale(strLocale,"");
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		}
		// getBundle falls back from the requested locale to more general ones and then to the base
		// bundle, so an unmatched locale still loads pmgen and pmerrorCodes when base files exist.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		// Read back through the getters so the rest of the page uses what the session now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// The bundle's Encoding is handed to WFUtility only here, on the first load for this
		// session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// The Encoding entry drives both the request's character decoding and the response charset,
	// replacing the ISO-8859-1 content type set at the start of the method.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType((new StringBuffer()).append("text/html;charset=").append(strEncoding).toString());
	// These headers tell browsers and proxies not to keep or reuse a copy of this page; an Expires
	// of 0 is a date in the past.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);
        // Exposes the encoding to the page's scripts as the global ENCODING.
        out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print(strEncoding);
        out.write("';\r\n</script>");
        out.write("\r\n");
        out.write("\r\n");
        out.write("\r\n");

	// Each Process* parameter can come from the hidden dataForm posted back by this page; the
	// blocks below turn missing values, and the text "null" that escapeHtml writes for a null
	// field, into defaults.
	String			strQueueName = request.getParameter("ProcessQueueName");
	String			strProcessSortOrder = request.getParameter("ProcessSortOrder");
	String			strProcessOrderBy = request.getParameter("ProcessOrderBy");
	String			strProcessDataFlag = request.getParameter("ProcessDataFlag");
	String			strProcessState = request.getParameter("ProcessState");
	String			strProcessBatchSize = request.getParameter("ProcessBatchSize");
	String			strProcessLastValue = request.getParameter("ProcessLastValue");
	String			strProcessLastId = request.getParameter("ProcessLastId");
	String			strProcessListCallFlag = request.getParameter("ProcessListCallFlag");
	String			strProcessBatchOption = request.getParameter("ProcessBatchOption");
	String			strProcessFromDate = request.getParameter("ProcessFromDate");
	String			strProcessToDate = request.getParameter("ProcessToDate");
	String			strProcessLatestVersion = request.getParameter("ProcessLatestVersion");
	String			strProcessOutputXml = "";
	// Stays 0 when no list call is made.
	int				nProcessMainCode = 0;
	String			strProcessPrevOrNext = "A";
	// Queue name as sent to the list call; for an empty queue it becomes null below, while
	// strQueueName keeps "" for the hidden field.
	String			strTempProcessQueueName = strQueueName;

        
        // Only the text "null" becomes N; a missing parameter stays null, is written into the
        // hidden field as "null" and so becomes N after the next post back.
        if(strProcessLatestVersion!=null && strProcessLatestVersion.equalsIgnoreCase("null"))
		strProcessLatestVersion="N";

	// A missing, empty or "null" batch size takes the user's preference from the WFSession; the
	// value N means no batch size and is passed to the list call as null.
	if(strProcessBatchSize == null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))
			strProcessBatchSize = ((wfsession.getPrefObject()).getBatchSize());
        else if(strProcessBatchSize.equalsIgnoreCase("N"))
        	strProcessBatchSize = null; 
	if(strQueueName == null || ((strQueueName != null) && (strQueueName.equalsIgnoreCase(""))))
	{
		strQueueName = "";
		strTempProcessQueueName = null;

	}
	// Defaults are ascending order "A" and order-by code "2", which the mapping further down turns
	// into the Name field.
	if(strProcessSortOrder == null)
		strProcessSortOrder = "A";
	if(strProcessOrderBy == null)
		strProcessOrderBy = "2";
	
	// Data flag Y asks for date bounds: a missing From defaults to today and a missing To to today
	// plus one day, both via WFUtility. With any other flag, missing bounds are sent as null;
	// supplied bounds are kept unchanged in every case.
	if( strProcessDataFlag == null || (strProcessDataFlag != null && (strProcessDataFlag.equalsIgnoreCase("null"))))
			strProcessDataFlag = "N";
	if((strProcessFromDate == null) || (strProcessFromDate != null && (strProcessFromDate.equalsIgnoreCase("null"))))	
		if( strProcessDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessFromDate =  WFUtility.convertDateToString(gc);
		}
		else
			strProcessFromDate = null;

	if((strProcessToDate == null) || (strProcessToDate != null && (strProcessToDate.equalsIgnoreCase("null"))))	
		if( strProcessDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessToDate =  WFUtility.convertDateToString(gc);
			strProcessToDate =  WFUtility.addDayToCalendar(strProcessToDate);
		}
		else
			strProcessToDate = null;

	// A missing state defaults to "B".
	if( strProcessState == null)
            	strProcessState = "B";
	if(strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
            	strProcessLastValue = null;
	if(strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
            	strProcessLastId = null;
    
	// The list call runs for a missing, empty or Y flag; any other value, such as N, skips it, and
	// the response below keeps the empty XML it was built with.
	if(strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
			strProcessListCallFlag = "Y";
        if(strProcessBatchOption!=null && strProcessBatchOption.equalsIgnoreCase("null"))
			strProcessBatchOption=null;

	// For a batch option other than empty or N, such as P, the direction sent to the server is the
	// reverse of the sort order: "A" becomes "D" and any other value becomes "A". For N or no
	// option the sort order is sent as it is.
	if(strProcessBatchOption != null && !strProcessBatchOption.equals("") && !strProcessBatchOption.equals("N"))
        	strProcessPrevOrNext = strProcessSortOrder.equals("A")?"D":"A";
	else
		strProcessPrevOrNext = strProcessSortOrder;

	// Built before the call so the count reads, list creation and rendering below always have a
	// response object, even when the call is skipped.
	WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");
	if(strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDataFlag, strTempProcessQueueName, strProcessState,strProcessFromDate,strProcessToDate, strProcessPrevOrNext,strProcessOrderBy,strProcessLastValue,strProcessLastId,strProcessBatchSize,strProcessLatestVersion);
		ProcessXmlResponse.setXmlString(strProcessOutputXml);
		// MainCode must be numeric: if it is missing or not a number, parseInt throws and the page
		// goes to the error page. Codes above 0 other than 18 become a WFException carrying the
		// server's error fields; 0, 18 and negative codes carry on.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
		if(nProcessMainCode > 0 && nProcessMainCode!=18)
		{
			throw new WFException(ProcessXmlResponse.getVal("MainCode"),ProcessXmlResponse.getVal("SubErrorCode"), ProcessXmlResponse.getVal("TypeOfError"), ProcessXmlResponse.getVal("Subject"),ProcessXmlResponse.getVal("Description"), "Process List");
		}
	}

    // The counts are compared as strings below, so "20" and "020" would count as different.
    String strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
        String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");
	boolean boolNextProcessBatch = false, boolPrevProcessBatch = false;
	// After a Next move (N) a Previous entry is always offered and Next only while RetrievedCount
	// differs from TotalCount; after a Previous move (P) it is the other way round; with no option
	// only Next can appear. Example: a first call with TotalCount 100 and RetrievedCount 20 shows
	// just Next.
	if(strProcessBatchOption != null && !strProcessBatchOption.equals(""))
	{
		if(strProcessBatchOption.equals("N"))
		{
			boolPrevProcessBatch = true;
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
	else if(!strProcessRetrievedCount.equals(strProcessTotalCount) )
	{		
		boolNextProcessBatch = true;
	}
	// False only for a Previous move; this flag decides the direction in which the returned items
	// are walked when the options are written.
	boolean isProcessAscending = true;
	if(strProcessBatchOption != null && strProcessBatchOption.equals("P"))
		isProcessAscending = false;
	// Maps the numeric order-by code to the XML field whose value becomes the paging key; codes
	// not listed, such as 3 or 8, keep Name.
	String		strProcessOrderByFld = "Name";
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

	
		// Wraps the ProcessInfo entries under ProcessList so the loop below can walk them.
		WFXmlList processList = (WFXmlList)ProcessXmlResponse.createList("ProcessList","ProcessInfo");
        out.write("\r\n");
        out.write("\r\n\r\n");

    // Workstep parameters follow the same post-back scheme as the process ones, with missing,
    // empty or "null" values mostly turned into null.
    String strActivityProcessDefId = request.getParameter("ActivityProcessDefId");
    String strActivityProcessDefName = request.getParameter("ActivityProcessDefName");
    String strActivitySortOrder = request.getParameter("ActivitySortOrder");
    String strActivityOrderBy = request.getParameter("ActivityOrderBy");
    String strActivityBatchOption = request.getParameter("ActivityBatchOption");
    String strActivityBatchSize = request.getParameter("ActivityBatchSize");
    String strActivityLastValue = request.getParameter("ActivityLastValue");
    String strActivityLastId = request.getParameter("ActivityLastId");
    String strActivityListCallFlag = request.getParameter("ActivityListCallFlag");
    String strActivityType = request.getParameter("ActivityType");
    String strQueueId = request.getParameter("ActivityQueueId");
    String strUserId = request.getParameter("ActivityUserId");
    String strDataFlag = request.getParameter("ActivityDataFlag");
    String strActivityLastProcessId    = request.getParameter("ActivityLastProcessDefId");
    String strActivityPrevOrNext = "A";
    String strActivityInfoOutputXml = "";
    int nActivityMainCode = 0;
        
    if(strActivityLastProcessId == null || strActivityLastProcessId.equalsIgnoreCase("null") || (strActivityLastProcessId.equalsIgnoreCase("")))	
	{
		strActivityLastProcessId = null;
	}
    if(strQueueId == null || strQueueId.equalsIgnoreCase("null") || (strQueueId.equalsIgnoreCase("")))	
	{
		strQueueId = null;
	}
    if(strUserId == null || strUserId.equalsIgnoreCase("null") || (strUserId.equalsIgnoreCase("")))	
	{
		strUserId = null;
	}

    if(strActivityType == null || strActivityType.equalsIgnoreCase("null") || (strActivityType.equalsIgnoreCase("")))	
	{
		strActivityType = null;
	}	
    // Same batch-size rule as for processes: the preference when absent, null for N.
    if(strActivityBatchSize == null || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase(""))
            strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
    else if(strActivityBatchSize.equalsIgnoreCase("N"))
        strActivityBatchSize = null;


	if(strActivityProcessDefId != null && strActivityProcessDefId.equalsIgnoreCase("null"))
	{
		strActivityProcessDefId = null;
    }
	
	if(strActivityProcessDefName != null && strActivityProcessDefName.equalsIgnoreCase("null"))
		strActivityProcessDefName = null;

	if(strActivitySortOrder == null)
		strActivitySortOrder = "A";
	if(strActivityOrderBy == null)
		strActivityOrderBy = "2";

	if(strActivityBatchOption != null && strActivityBatchOption.equalsIgnoreCase("null"))
		strActivityBatchOption = null;

	if(strActivityLastValue != null && strActivityLastValue.equalsIgnoreCase("null"))
		strActivityLastValue = null;
	if(strActivityLastId != null && strActivityLastId.equalsIgnoreCase("null"))
		strActivityLastId = null;
	if(strActivityBatchSize != null && strActivityBatchSize.equalsIgnoreCase("N"))
	{
		strActivityLastId = null;
		strActivityLastValue = null;
	}	
	// Unlike the process flag, an empty string is not turned into Y here, so an empty
	// ActivityListCallFlag skips the workstep call.
	if(strActivityListCallFlag == null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y"))
	{
			strActivityListCallFlag = "Y";
	}

	// Same reversal as for processes: a non-empty option other than N flips the direction, "A" to
	// "D" and any other order to "A".
	if(strActivityBatchOption != null && !strActivityBatchOption.equals("") && !strActivityBatchOption.equals("N"))
        	strActivityPrevOrNext = strActivitySortOrder.equals("A")?"D":"A";
	else
		strActivityPrevOrNext = strActivitySortOrder;
	
	WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");
	if(strActivityListCallFlag.equalsIgnoreCase("Y"))
	{
		// strDataFlag is passed as read from the request, without the null handling the other
		// fields get.
		strActivityInfoOutputXml = WFProcess.WMGetActivityList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strActivityProcessDefId, strActivityType, strActivityPrevOrNext, strActivityOrderBy, strActivityLastValue, strActivityLastId, strActivityLastProcessId, strActivityBatchSize, strQueueId, strUserId, strDataFlag, strActivityProcessDefName);

		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
		// Same MainCode rule as the process call: a non-numeric code fails, and a code above 0
		// other than 18 throws a WFException with its own context text.
		nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
		if(nActivityMainCode > 0 && nActivityMainCode!=18)
		{
			throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"),ActivityInfoXmlResponse.getVal("SubErrorCode"), ActivityInfoXmlResponse.getVal("TypeOfError"), ActivityInfoXmlResponse.getVal("Subject"),ActivityInfoXmlResponse.getVal("Description"), "activitylist_process.process");
		}
	}
	String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
        String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");
	boolean boolNextActivityBatch = false, boolPrevActivityBatch = false;
	// Same Next/Previous rules as for the process list.
	if(strActivityBatchOption != null && !strActivityBatchOption.equals(""))
	{
		if(strActivityBatchOption.equals("N"))
		{
			boolPrevActivityBatch = true;
			if(!strActivityRetrievedCount.equals(strActivityTotalCount))
				boolNextActivityBatch = true;
		}
		else if(strActivityBatchOption.equals("P"))
		{
			boolNextActivityBatch = true;
			if(!strActivityRetrievedCount.equals(strActivityTotalCount))
				boolPrevActivityBatch = true;
		}
	}
	else if(!strActivityRetrievedCount.equals(strActivityTotalCount) )
	{
		boolNextActivityBatch = true;
	}

	// No retrieved count in the response: offer no batch navigation
	if(strActivityRetrievedCount == null || strActivityRetrievedCount.equals(""))
	{
		boolNextActivityBatch = false;
		boolPrevActivityBatch = false;
	}

	// False only for a Previous move, as for processes.
	boolean isActivityAscending = true;
	if(strActivityBatchOption != null && strActivityBatchOption.equals("P"))
		isActivityAscending = false;
	
	String strActivityOrderByFld;
	strActivityOrderBy = (strActivityOrderBy == null)?"2":strActivityOrderBy;
	// Codes map 2 to Name, 3 to the workitem count, 4 to the delayed count and 5 to the process
	// name; any other code keeps Name.
	strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("2"))
			strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("3"))
			strActivityOrderByFld = "NoOfWorkitems";
	if(strActivityOrderBy.equals("4"))
			strActivityOrderByFld = "NoOfDelayedWorkitems";
	if(strActivityOrderBy.equals("5"))
			strActivityOrderByFld = "ProcessName";
		
		// Wraps the ActivityInfo entries under ActivityList for the workstep loop.
		WFXmlList activityList  = (WFXmlList)ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");
        out.write("\r\n\r\n");
        // From here the HTML is written; direction, stylesheet path, title and labels all come
        // from the pmgen bundle.
        out.write("\r\n\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print(strEncoding);
        out.write("\">\r\n<title>");
        out.print(genRSB.getString("TITLE_USER_VIEW"));
        out.write("</title>\r\n<meta name=\"Microsoft Border\" content=\"none\">\r\n<script language=\"javascript\" src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/search.js\"></script>\r\n</head>\r\n<script>\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar StartActivityValue = \"\";\r\nvar StartActivityId = \"\";\r\nvar StartActivityProcessId = \"\";\r\nvar LastActivityValue = \"\";\r\nvar LastActivityId = \"\";\r\nvar LastActivityProcessId = \"\";\r\n\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\n\r\nvar dataFrm ;\r\nvar staticFrame = window.top.frames[\"search_top\"];\r\n\r\n");
	// Missing, empty or "null" version flags default to Y; the flags below are true only for N and
	// drive the checkboxes.
	String SearchPreviousVersion = request.getParameter("SearchPreviousVersion");
    	if(SearchPreviousVersion==null || SearchPreviousVersion.equalsIgnoreCase("null") || SearchPreviousVersion.equalsIgnoreCase(""))	
		SearchPreviousVersion="Y";

	String SortOnVersion = request.getParameter("SortOnVersion");
    	if(SortOnVersion==null || SortOnVersion.equalsIgnoreCase("null") || SortOnVersion.equalsIgnoreCase(""))	
		SortOnVersion="Y";	

	boolean SearchFlag = SearchPreviousVersion.equalsIgnoreCase("N");
	boolean SortFlag = SortOnVersion.equalsIgnoreCase("N");

	// Last values are encoded with WFUtility.encode before being printed inside
	// decode_utf8("..."), so the page script decodes them back; the same encoded text goes into
	// the hidden fields and returns on the next post.
	if(strProcessLastValue != null)	strProcessLastValue = WFUtility.encode(strProcessLastValue);
	if(strActivityLastValue != null)strActivityLastValue = WFUtility.encode(strActivityLastValue);

        out.write("\r\n\r\nvar CurrentProcessValue=decode_utf8(\"");
        out.print(strProcessLastValue);
        out.write("\");\r\nvar CurrentProcessId=\"");
        // Ids and batch options go through escapeJs instead, so a null value prints as null.
        out.print(escapeJs(strProcessLastId));
        out.write("\";\r\nvar CurrentProcessBatchOption=\"");
        out.print(escapeJs(strProcessBatchOption));
        out.write("\";\r\nvar CurrentActivityValue=decode_utf8(\"");
        out.print(strActivityLastValue);
        out.write("\");\r\nvar CurrentActivityId=\"");
        out.print(escapeJs(strActivityLastId));
        out.write("\";\r\nvar CurrentActivityBatchOption=\"");
        out.print(escapeJs(strActivityBatchOption));
        // init marks this frame as loaded in the grandparent window and focuses the registration
        // number field; resetValue clears that mark on unload.
        out.write("\";\r\n\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tself.parent.parent.general1Loaded=\"Y\";\r\n\tvar thisForm = window.document.forms[0];");
        out.write("\r\n\tthisForm.Version.checked = ");
        out.print(SearchFlag);
        out.write(";\r\n");
        // The Version checkbox is enabled only when the first top frame defines a non-empty
        // WorkitemProcessDefName other than -1; VersionSort is enabled only when SearchFlag is
        // true.
        out.write("\r\n\tif(typeof window.top.frames[0].WorkitemProcessDefName != 'undefined' && window.top.frames[0].WorkitemProcessDefName != '-1' && Trim(window.top.frames[0].WorkitemProcessDefName) != \"\")\r\n\t{\r\n\t\tif(window.top.frames[0].WorkitemProcessDefName == -1)\r\n\t\t\tthisForm.Version.disabled = true;\r\n\t\telse\r\n\t\t\tthisForm.Version.disabled = false;\r\n\t}\r\n\telse\r\n\t\tthisForm.Version.disabled = true;\r\n\r\n\tthisForm.VersionSort.disabled = !");
        out.print(SearchFlag);
        out.write(";\r\n\tthisForm.VersionSort.checked = ");
        out.print(SortFlag);
        out.write(";\r\n\r\n\twindow.document.forms['textForm'].RegistrationNumber.focus();\r\n}\t\r\n\r\nfunction resetValue()\r\n{\r\n\tself.parent.parent.general1Loaded=\"N\";\r\n}\r\n</script>\r\n\r\n<body onload=\"init();setGeneral1DefaultSelection();\" onunload=\"resetValue();\" topmargin=\"0\" leftmargin=\"0\" >\r\n<form name=\"textForm\">\r\n<br>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" class=\"EWLabel\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n\t\t<table border=\"0\" width=\"98%\">\r\n          <tr>\r\n            <td width=\"17%\" align=\"");
        out.print(genRSB.getString("LEFT"));
        out.write("\" class=\"EWLabel1\">");
        out.print(genRSB.getString("REGISTRATION_NUMBER"));
        out.write("</td>\r\n            <td colspan=3><input type=\"text\" name=\"RegistrationNumber\" size=\"17\" maxlength=\"255\"></td>\r\n\t\t  </tr>\r\n          <tr>\r\n            <td width=\"17%\" align=\"");
        out.print(genRSB.getString("LEFT"));
        out.write("\" class=\"EWLabel1\">");
        out.print(genRSB.getString("PROCESS_NAME"));
        out.write("</td>\r\n            <td width=\"35%\">\r\n\t\t\t<select style=\"width:93%\" name=\"ProcessList\" size=\"1\" onchange=\"changeProcess();return false;\">\r\n            <option value=\"-1\">");
        out.print(genRSB.getString("ALL_PROCESSES"));
        out.write("</option>\r\n\t\t");
        // The Previous entry comes before the items and Next after them, each only when the flags
        // computed above are set.
        if(boolPrevProcessBatch){
        out.write("\r\n\t\t\t<option value=P>");
        out.print(genRSB.getString("PREVIOUS_BATCH"));
        out.write("</option>\r\n\t\t");
        }
        out.write("\r\n\t\t\t  ");
        
			// pos only marks the first item; the first and last items written supply the Start and
			// Last paging keys. Example: processes Alpha, Beta, Gamma in Name order give
			// StartProcessValue from Alpha and LastProcessValue from Gamma, each encoded.
			int pos = 0;
			String strStartProcessValue = "";
			String strStartProcessId = "";
			String strLastProcessValue = "";
			String strLastProcessId = "";
			String strProcessName = "";
			// The same direction flag goes to reInitialize, hasMoreElements and skip.
			processList.reInitialize(isProcessAscending);
			while(processList.hasMoreElements(isProcessAscending))
			{
				if(pos == 0)
				{
					// The key is read from the order-by field chosen above, so the boundary item's
					// sort value and ID are what gets recorded.
					strStartProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
					strStartProcessId = processList.getVal("ID");
				}
				pos++;
				
				strProcessName = WFUtility.encode(processList.getVal("Name"));
				
				
        out.write("\r\n\t\t\t\t\t<option value=\"");
        // The option value is the ID, then the SEPERATOR1 text from the bundle, then the raw name;
        // the shown text is the encoded name, decoded and passed with 23 to getShortComboName in
        // page script.
        out.print(processList.getVal("ID"));
        out.print(genRSB.getString("SEPERATOR1"));
        out.print(processList.getVal("Name"));
        out.write("\">\r\n\t\t\t\t    <script>document.write(getShortComboName(decode_utf8('");
        out.print(strProcessName);
        out.write("'),23));</script>\r\n\t\t\t\t\t</option>\r\n\t\t\t  ");
															   
				strLastProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
				strLastProcessId = processList.getVal("ID");
				// Comes last in the loop body because the Last values above read the current item
				// before the cursor moves.
				processList.skip(isProcessAscending);
			}
        out.write("\r\n\t\t");
         if(boolNextProcessBatch){
        out.write("\r\n\t\t\t<option value=N>");
        out.print(genRSB.getString("NEXT_BATCH"));
        out.write("</option>\r\n\t\t");
        }
        out.write("\r\n              </select></td>\r\n            <td width=\"17%\" >\r\n              <p align=\"");
        out.print(genRSB.getString("LEFT"));
        out.write("\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        out.print(genRSB.getString("WORKSTEPS"));
        out.write("</td>\r\n            <td width=\"35%\">&nbsp;&nbsp;&nbsp;&nbsp;<select style=\"width:79%\" name=\"ActivityList\" size=\"1\" onchange=\"changeActivity();return false;\">\r\n                <option value=\"-1\">");
        out.print(genRSB.getString("ALL_WORKSTEPS"));
        out.write("</option>\r\n\t\t\t\t");
        if(boolPrevActivityBatch){
        out.write("\r\n\t\t\t\t\t<option value=P>");
        out.print(genRSB.getString("PREVIOUS_BATCH"));
        out.write("</option>\r\n\t\t\t\t");
        }
        out.write("\r\n\r\n\t\t\t  ");
        
		        // Reuses pos from the process loop, so it must be reset here for the first
		        // workstep to be detected.
		        pos = 0;
		        String strStartActivityValue = "";
		        String strStartActivityId = "";
		        String strStartActivityProcessId = "";
		        String strLastActivityValue = "";
		        String strLastActivityId = "";
		        String strLastActivityProcessId = "";

		        String strActivityName = "";		        
		        activityList.reInitialize(isActivityAscending);
		        while(activityList.hasMoreElements(isActivityAscending))
		        {
	        		if(pos == 0)
			        {
			        	strStartActivityValue = WFUtility.encode(activityList.getVal(strActivityOrderByFld));
			        	strStartActivityId = activityList.getVal("ID");
			        	// Worksteps also keep the boundary items' ProcessDefinitionID, written
			        	// later to StartActivityProcessId and LastActivityProcessId.
			        	strStartActivityProcessId = activityList.getVal("ProcessDefinitionID");
			        }
		        	pos++;
			        strActivityName = WFUtility.encode(activityList.getVal("Name"));
        			
		        	
        out.write("\r\n\t                <option value=");
        // Unlike process options, a workstep option's value is just its ID.
        out.print(activityList.getVal("ID"));
        out.write(">\r\n\t\t\t\t\t<script>document.write(getShortComboName(decode_utf8('");
        out.print(strActivityName);
        out.write("'),23));</script>\r\n\t\t\t\t\t</option>\r\n\t\t\t\t");
	        		
			    strLastActivityValue = WFUtility.encode(activityList.getVal(strActivityOrderByFld));
				strLastActivityId = activityList.getVal("ID");
				strLastActivityProcessId = activityList.getVal("ProcessDefinitionID");
		        activityList.skip(isActivityAscending);
	        }
        out.write("\r\n\t\t\t\t");
 if(boolNextActivityBatch){
        out.write("\r\n\t\t\t\t\t<option value=N>");
        out.print(genRSB.getString("NEXT_BATCH"));
        out.write("</option>\r\n\t\t\t\t");
        }
        out.write("\r\n              </select></td>\r\n          </tr>\r\n  \t\t  <tr>\r\n\t\t\t<td class=\"EWLabel1\" align=\"");
        out.print(genRSB.getString("LEFT"));
        out.write("\" colspan=4><input type=\"checkbox\" onclick=\"ChangeStatus('PV');return true;\" name=\"Version\"><span class=\"EWLabel1\">");
        out.print(genRSB.getString("LABEL_PREV_VERSION"));
        out.write("</span>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"checkbox\" disabled name=\"VersionSort\"><span class=\"EWLabel1\">");
        out.print(genRSB.getString("LABEL_SORT_CURRENT_VERSION"));
        out.write("</span></td>\r\n\t\t  </tr>\r\n");
        // The boundary keys fill the script globals declared in the head; values pass through
        // decode_utf8 to undo WFUtility.encode, while IDs are printed as they are.
        out.write("\r\n        </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<script>\r\n\tStartActivityValue=decode_utf8(\"");
        out.print(strStartActivityValue);
        out.write("\");\r\n\tStartActivityId=\"");
        out.print(strStartActivityId);
        out.write("\";\r\n\tStartActivityProcessId = \"");
        out.print(strStartActivityProcessId);
        out.write("\";\r\n\tLastActivityValue=decode_utf8(\"");
        out.print(strLastActivityValue);
        out.write("\");\r\n\tLastActivityId=\"");
        out.print(strLastActivityId);
        out.write("\";\r\n\tLastActivityProcessId = \"");
        out.print(strLastActivityProcessId);
        out.write("\";\r\n\tStartProcessValue=decode_utf8(\"");
        out.print(strStartProcessValue);
        out.write("\");\r\n\tStartProcessId=\"");
        out.print(strStartProcessId);
        out.write("\";\r\n\tLastProcessValue=decode_utf8(\"");
        out.print(strLastProcessValue);
        out.write("\");\r\n\tLastProcessId=\"");
        out.print(strLastProcessId);
        // dataForm posts back to search_general1.jsp in the same frame; each hidden value passes
        // through escapeHtml, so a null field is sent as "null" and the checks at the top turn it
        // back into its default or null.
        out.write("\";\r\n</script>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"search_general1.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
        out.print(escapeHtml(strQueueName));
        out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
        out.print(escapeHtml(strProcessLastValue));
        out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
        out.print(escapeHtml(strProcessLastId));
        out.write("\">\r\n<input type=\"hidden\" name=\"ProcessListCallFlag\" value=\"");
        out.print(escapeHtml(strProcessListCallFlag));
        out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
        out.print(escapeHtml(strProcessBatchOption));
        out.write("\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefName\" value=\"");
        out.print(escapeHtml(strActivityProcessDefName));
        out.write("\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
        out.print(escapeHtml(strActivityBatchOption));
        out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
        out.print(escapeHtml(strActivityLastValue));
        out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
        out.print(escapeHtml(strActivityLastId));
        out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastProcessDefId\" value=\"");
        out.print(escapeHtml(strActivityLastProcessId));
        out.write("\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
        out.print(escapeHtml(strActivityListCallFlag));
        out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLatestVersion\" value=\"");
        out.print(escapeHtml(strProcessLatestVersion));
        out.write("\">\r\n<input type=\"hidden\" name=\"SortOnVersion\" value=\"");
        out.print(escapeHtml(SortOnVersion));
        out.write("\">\r\n<input type=\"hidden\" name=\"SearchPreviousVersion\" value=\"");
        out.print(escapeHtml(SearchPreviousVersion));
        // refreshForm targets the search_general2 frame; its fields are written empty here.
        out.write("\">\r\n</form> \r\n\r\n<form name=\"refreshForm\" action=\"search_general2.jsp\" target=\"search_general2\" method=\"post\">\r\n\t<input type=\"hidden\" name=\"StateProcessDefName\">\r\n\t<input type=\"hidden\" name=\"StateActivityId\">\r\n\t<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"\">\r\n</form> \r\n\r\n</body>\r\n<script FOR=\"window\" EVENT=\"onLoad()\">\r\n\t\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n\tdocument.captureEvents(Event.ONLOAD);\r\n}\r\nwindow.document.onkeydown=handler;\r\nwindow.document.onload=init();setGeneral1DefaultSelection();\r\n</script>\r\n</html>");
        }
        catch(Throwable t)
        {
            // With a non-zero buffer the partly written page is dropped before the error page is
            // shown; handlePageException then forwards to the error page named when the context
            // was created.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if(pageContext != null) pageContext.handlePageException(t);
        }
        finally
        {
            // Runs whether the body succeeded or failed, and is skipped only when the factory was
            // never obtained.
            if(jspxFactory != null) jspxFactory.releasePageContext(pageContext);
        }
    }
}
