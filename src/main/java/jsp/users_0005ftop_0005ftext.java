/*
 * Renders the top filter bar of a users view as HTML: drop-down lists of processes, worksteps and
 * groups, a user name box, and hidden forms that post back to this page or to a center frame. Each
 * request first finds or creates a WFSession in the HTTP session and, when none are cached, picks
 * resource bundles by locale. Three near-identical blocks then normalize paging parameters, call
 * the server for one batch and set Previous/Next flags. Rendering walks each returned list in the
 * chosen direction, records the first and last sort values and IDs, and writes them into page
 * scripts. Any exception goes to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFUser;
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
 * Servlet whose one service method builds the whole page; it keeps one static flag for lazy
 * initialization and a private HTML-escaping helper for hidden field values.
 */
public class users_0005ftop_0005ftext extends HttpJspBase
{
    /**
     * Static, so it is shared by every instance of the class; it is set once, after _jspx_init
     * runs, under the double check in _jspService.
     */
    private static boolean inited = false;

    /**
     * Empty hook, so the one-time initialization in _jspService only sets the flag.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    /**
     * Handles one request end to end: session and bundle setup, three server list calls, then HTML
     * output. Output goes through an 8192-character buffer, so on failure the catch block can
     * discard a partial page before forwarding to the error page.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory jspFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try
        {
            // Double-checked: the unsynchronized read skips locking on later requests, and the
            // second check inside the lock stops two concurrent first requests from both running
            // the init hook.
            if (!inited)
                synchronized(this)
                {
                    if (!inited)
                    {
                        _jspx_init();
                        inited = true;
                    }
                }
            jspFactory = JspFactory.getDefaultFactory();
            // Provisional content type; it is set again below once the Encoding entry of the
            // resource bundle is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are the error page path, session required, an 8192-character buffer and
            // auto-flush on; requiring the session is what gives pageContext.getSession a session
            // object to lock on below.
            pageContext = jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");

			WFSession wfsession = null;
			boolean specialWfsession = false;
			// Locking the HTTP session makes the lookup and the store one step, so two concurrent
			// requests of one user cannot each create and store their own WFSession.
			synchronized(session)
			{
				wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null)
				{
					specialWfsession = true;
					try
					{
						// Creates the bean by class name through this class's own loader; a
						// missing class becomes an InstantiationException and any other failure a
						// ServletException, and both reach the outer catch and the error page.
						wfsession = (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					}
					catch (ClassNotFoundException exc)
					{
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc)
					{
						throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
					}
					// Stored in session scope, so later requests of the same session reuse this
					// object together with the bundles and connection details it holds.
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}

			out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName" );
	
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// getRealPath may return the web root with or without a trailing separator, so one is appended
	// when missing.
	if(!strApplicationPath.endsWith(File.separator)){
		strApplicationPath = strApplicationPath+File.separator;
	}
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="";		
	
	// Bundles are resolved once per WFSession; later requests find them cached and skip locale
	// parsing entirely.
	if(genRSB==null)
	{	
		// The Locale parameter wins; an absent, empty or literal "null" value falls back to the
		// browser's Accept-Language header, and a missing header to an empty string.
		strLocale = request.getParameter("Locale");
		if ( ( strLocale == null )||( strLocale.equalsIgnoreCase("") )||( strLocale.equalsIgnoreCase("null") ))
		{
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}

		Locale userLocale = null;
		// Only the first comma-separated entry is used, with any quality suffix left attached.
		// Example: "fr-CA,en;q=0.8" yields "fr-CA", split at the hyphen into language "fr" and
		// country "CA"; "de" has no hyphen and gives language "de" with an empty country.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
			
		int i = strLocale.indexOf("-");
		if(i == -1)
		{
			userLocale = new Locale(strLocale,"");
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		}
		PropertyResourceBundle genRSB1,errRSB1;

		// The casts hold only when the bundles found are property-file bundles; getBundle throws
		// MissingResourceException when no bundle exists for the base name, and that ends at the
		// error page.
		genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);					
		wfsession.setRSB(genRSB1);						
		errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);					
		wfsession.setErrRSB(errRSB1);
		
		// Reads the bundles back through the WFSession so the rest of the page uses the same
		// objects that were stored.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	// The one Encoding entry drives the request character encoding, the response charset and the
	// ENCODING script variable, so all three agree.
	String strEncoding = genRSB.getString("Encoding");
	
	request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset="+strEncoding);
	// These three headers keep browsers and proxies from caching the page, so each navigation
	// fetches a fresh batch; an Expires date of 0 is the epoch, already in the past.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);
	
	// Exposes the encoding to client scripts as a global variable.
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n</script>");

			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");

	// Process list parameters. The hidden fields of dataForm below print a null value as the text
	// "null", so a value posted back may arrive as that literal, which is why many checks below
	// treat "null" like a missing value.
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
	int nProcessMainCode = 0;
	String strProcessPrevOrNext = "A";
	// Copy of the queue name that is sent to the server; it can differ from strQueueName, which
	// feeds the hidden QueueName field.
	String strTempProcessQueueName = strQueueName;

	// Literal "null" becomes "N"; an absent parameter stays null and is passed to the server as
	// null.
	if ((strProcessLatestVersion != null) && 
			strProcessLatestVersion.equalsIgnoreCase("null")	)
	{
		strProcessLatestVersion = "N";
	}
	//default batch size when none is passed; "N" means no batch size
	if( ( strProcessBatchSize == null )|| (strProcessBatchSize.equalsIgnoreCase("null")) || (strProcessBatchSize.equalsIgnoreCase("")) )
		strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
	else if( strProcessBatchSize.equalsIgnoreCase("N") )
		strProcessBatchSize = null;

	// Absent or empty queue name: the hidden field receives "" while the server call receives
	// null.
	if ( (strQueueName==null) || (strQueueName!=null)&&(strQueueName.equalsIgnoreCase(""))) 
	{
		strQueueName = "";
		strTempProcessQueueName = null;
	}

	// Defaults: ascending sort "A" and order-by code "2", which is mapped below to the Name field.
	if( strProcessSortOrder == null )
	{
		strProcessSortOrder = "A";
	}
	if( strProcessOrderBy == null )
	{
		strProcessOrderBy = "2";
	}
	// An absent or literal "null" data flag becomes "N", which also decides the date defaults that
	// follow.
	if( strProcessDataFlag == null || ((strProcessDataFlag!=null)&&(strProcessDataFlag.equalsIgnoreCase("null")) ))
	{
		strProcessDataFlag = "N";
	}
	// With data flag "Y" a missing from-date defaults to today's date as text; with any other flag
	// it stays null.
	if( (strProcessFromDate == null) || ((strProcessFromDate!=null)&&(strProcessFromDate.equalsIgnoreCase("null")) ) )
	{
		if( strProcessDataFlag.equals("Y") )
		{
			GregorianCalendar gc=new GregorianCalendar();
			strProcessFromDate = WFUtility.convertDateToString(gc);
		}
		else
		{
			strProcessFromDate = null;
		}
	}
	// With data flag "Y" a missing to-date is today's date passed through addDayToCalendar;
	// otherwise it stays null.
	if( (strProcessToDate == null) || ((strProcessToDate!=null)&&(strProcessToDate.equalsIgnoreCase("null"))) )
	{
		if( strProcessDataFlag.equals("Y") )
		{
			GregorianCalendar gc=new GregorianCalendar();
			strProcessToDate = WFUtility.convertDateToString(gc);
			strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
		}
		else
		{
			strProcessToDate = null;
		}
	}
	// State defaults to "B" when the parameter is absent.
	if( strProcessState == null )
	{
		strProcessState = "B";
	}
	if( strProcessLastValue!=null && strProcessLastValue.equalsIgnoreCase("null") )
	{
		strProcessLastValue = null;
	}
	if( strProcessLastId!=null && strProcessLastId.equalsIgnoreCase("null") )
	{
		strProcessLastId = null;
	}
	// Absent, empty or "Y" in any case becomes "Y", so the list is fetched; any other value skips
	// the server call and leaves the response empty.
	if( strProcessListCallFlag==null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y") )
	{
		strProcessListCallFlag = "Y";
	}
	if( strProcessBatchOption!=null && strProcessBatchOption.equalsIgnoreCase("null") )
	{
		strProcessBatchOption = null;
	}

	// Paging direction: any batch option other than empty or "N" reverses the sort order. Example:
	// sort "A" with option "P" asks the server in "D" order; sort "A" with option "N" or none
	// keeps "A".
	if( (strProcessBatchOption!=null) && (!strProcessBatchOption.equals("")) && (!strProcessBatchOption.equals("N")) )
	{
		strProcessPrevOrNext = strProcessSortOrder.equals("A") ? "D" : "A";
	}
	else
	{
		strProcessPrevOrNext = strProcessSortOrder;
	}
	// Created with an empty XML string so a response object exists for the count lookups and
	// createList even when the call is skipped.
	WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");
	if (strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		// Connection details come from the WFSession; the rest are the normalized filters, the
		// paging cursor made of last value and last ID of the prior batch, and the batch size,
		// which is null when "N" was passed.
		String strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), 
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
		
		// MainCode must parse as an integer; a missing or non-numeric value throws
		// NumberFormatException, which reaches the error page like any other exception.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
		
		//main code 18 is not treated as an error
		if ( (nProcessMainCode > 0) && (nProcessMainCode!=18) )
		{
			// Carries the server's error fields plus a label naming the failing list; the outer
			// handler forwards it to the error page.
			throw new WFException(ProcessXmlResponse.getVal("MainCode"), ProcessXmlResponse.getVal("SubErrorCode"), ProcessXmlResponse.getVal("TypeOfError"), ProcessXmlResponse.getVal("Subject"), ProcessXmlResponse.getVal("Description"), "Process List");
		}
	}
	// Counts stay strings and are compared with equals, so they must match as text.
	String strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
	String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");
	boolean boolNextProcessBatch = false;
	boolean boolPrevProcessBatch = false;

	// After a Next request ("N") a previous batch always exists and a next one only while
	// RetrievedCount differs from TotalCount; after a Previous request ("P") the roles swap; with
	// no option only Next can be set. Example: option "N" with "20" of "50" sets both flags, "50"
	// of "50" sets only Previous.
	if ( (strProcessBatchOption!=null) && (!strProcessBatchOption.equals("")) )
	{
		if (strProcessBatchOption.equals("N")) 
		{
			boolPrevProcessBatch = true;
			if (!strProcessRetrievedCount.equals(strProcessTotalCount))
			{
				boolNextProcessBatch = true;
			}
		}
		else if (strProcessBatchOption.equals("P")) 
		{
			boolNextProcessBatch = true;
			if (!strProcessRetrievedCount.equals(strProcessTotalCount))
			{
				boolPrevProcessBatch = true;
			}        
		}
	}
	else
	{
		if (!strProcessRetrievedCount.equals(strProcessTotalCount))
		{
			boolNextProcessBatch = true;
		}
	}

	// Batches fetched with option "P" are walked with the direction flag false, paired with the
	// reversed request order set above.
	boolean isProcessAscending = true;
    	if( (strProcessBatchOption!=null) && (strProcessBatchOption.equals("P")) )
    		isProcessAscending = false;
    	// Maps the order-by code to the XML field holding each item's sort value; an unknown code
    	// keeps Name. That field's value on the first and last rendered items becomes the paging
    	// cursor.
    	String strProcessOrderByFld = "Name";
	if( strProcessOrderBy.equals("2" ))
		strProcessOrderByFld = "Name";
	else if( strProcessOrderBy.equals("4" ))
		strProcessOrderByFld = "NoofInstances";
	else if( strProcessOrderBy.equals("5" ))
		strProcessOrderByFld = "NoOfInstancesCompleted";
	else if( strProcessOrderBy.equals("6" ))
		strProcessOrderByFld = "NoOfInstancesDiscarded";
	else if( strProcessOrderBy.equals("7" ))
		strProcessOrderByFld = "NoOfInstancesDelayed";
	else if( strProcessOrderBy.equals("9" ))
		strProcessOrderByFld = "State";
	// Wraps the ProcessInfo entries under ProcessList for iteration in the rendering phase.
	WFXmlList processList = ProcessXmlResponse.createList("ProcessList", "ProcessInfo");

			out.write("\r\n");
			out.write("\r\n\r\n");

	// Activity list parameters follow the process pattern, with extra filters for process
	// definition, queue, user, type and data flag.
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

	String strActivityInfoOutputXml = "";
	// The last process-definition ID is a third part of the activity cursor, next to last value
	// and last ID; absent, empty or "null" becomes null.
	String strActivityLastProcessId = request.getParameter("ActivityLastProcessDefId");
	String strActivityPrevOrNext = "A";
	int nActivityMainCode = 0;

	if ( strActivityLastProcessId==null || strActivityLastProcessId.equalsIgnoreCase("null") || strActivityLastProcessId.equalsIgnoreCase("")  ) 
	{
		strActivityLastProcessId = null;
	}
	// Queue, user and type filters: absent, empty or "null" all become null before the server
	// call.
	if ( strQueueId==null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("") ) 
	{
		strQueueId = null;
	}
	if ( strUserId==null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase("") ) 
	{
		strUserId = null;  
	}
	if ( strActivityType==null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase("") ) 
	{
		strActivityType = null;  
	}

	//default batch size when none is passed; "N" means no batch size
	if( (strActivityBatchSize == null) || (strActivityBatchSize.equalsIgnoreCase("null")) || (strActivityBatchSize.equalsIgnoreCase("")) )
		strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
	else if( strActivityBatchSize.equalsIgnoreCase("N") )
		strActivityBatchSize = null;

	// Process definition ID and name: only the literal "null" is cleared; an empty string is
	// passed through as is.
	if( strActivityProcessDefId!=null && strActivityProcessDefId.equalsIgnoreCase("null") )
	{
		strActivityProcessDefId = null;
	}
	if( strActivityProcessDefName!=null && strActivityProcessDefName.equalsIgnoreCase("null") )
	{
		strActivityProcessDefName = null;
	}
	// Same defaults as the process list: ascending sort and order-by code "2".
	if( strActivitySortOrder  == null ) strActivitySortOrder = "A";
	if( strActivityOrderBy == null ) strActivityOrderBy = "2";
	if( strActivityBatchOption!=null && strActivityBatchOption.equalsIgnoreCase("null") )
	{
		strActivityBatchOption = null;
	}
	if( strActivityLastValue!=null && strActivityLastValue.equalsIgnoreCase("null") )
	{
		strActivityLastValue = null;
	}
	if( strActivityLastId!=null && strActivityLastId.equalsIgnoreCase("null") )
	{
		strActivityLastId = null;
	}
	if ( (strActivityBatchSize != null) && (strActivityBatchSize.equalsIgnoreCase("N")) )
	{		
		strActivityLastId = null;
		strActivityLastValue = null;
	}
	// Unlike the process block, an empty flag is not turned into "Y" here, so an empty value skips
	// the server call.
	if( strActivityListCallFlag==null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y") )
	{
		strActivityListCallFlag = "Y";
	}
	// Same direction rule as the process list: a batch option other than empty or "N" reverses the
	// sort order.
	if( (strActivityBatchOption!=null) && (!strActivityBatchOption.equals("")) && (!strActivityBatchOption.equals("N")) )
	{
		strActivityPrevOrNext = strActivitySortOrder.equals("A") ? "D" : "A";
	}
	else
	{
		strActivityPrevOrNext = strActivitySortOrder;
	}

	WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");
	if (strActivityListCallFlag.equalsIgnoreCase("Y"))
	{
		// Besides the connection details, the call gets the definition filter, type, direction,
		// order-by code, the three-part cursor, batch size, queue, user, data flag and definition
		// name.
		strActivityInfoOutputXml = WFProcess.WMGetActivityList(wfsession.getJtsIp(), 
													    wfsession.getJtsPort(), 
													    wfsession.getDebugValue(), 
													    wfsession.getEngineName(), 
													    wfsession.getSessionId(),
													    strActivityProcessDefId,
													    strActivityType,
													    strActivityPrevOrNext,
													    strActivityOrderBy,
													    strActivityLastValue,
													    strActivityLastId,
													    strActivityLastProcessId,
													    strActivityBatchSize,
													    strQueueId,
													    strUserId,
													    strDataFlag,
													    strActivityProcessDefName);
		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
		
		// Same MainCode handling as the process list: zero and 18 pass, any other positive value
		// raises a WFException.
		nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
		//main code 18 is not treated as an error
		if ( (nActivityMainCode > 0) && (nActivityMainCode!=18) )
		{
			throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"), ActivityInfoXmlResponse.getVal("SubErrorCode"), ActivityInfoXmlResponse.getVal("TypeOfError"), ActivityInfoXmlResponse.getVal("Subject"), ActivityInfoXmlResponse.getVal("Description"), "activitylist_process.process");
		}
	}
	String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
	String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");
	boolean boolNextActivityBatch = false;
	boolean boolPrevActivityBatch = false;

	// Same Next/Previous rule as the process list, using the activity counts.
	if ( (strActivityBatchOption!=null) && (!strActivityBatchOption.equals("")) )
	{
		if (strActivityBatchOption.equals("N")) 
		{
			boolPrevActivityBatch = true;
			if (!strActivityRetrievedCount.equals(strActivityTotalCount))
			{
				boolNextActivityBatch = true;
			}
		}
		else if (strActivityBatchOption.equals("P")) 
		{
			boolNextActivityBatch = true;     
			if (!strActivityRetrievedCount.equals(strActivityTotalCount))
			{
				boolPrevActivityBatch = true;
			}          
		}
	}
	else
	{
		if (!strActivityRetrievedCount.equals(strActivityTotalCount))
		{
			boolNextActivityBatch = true;
		}
	}
	//without a retrieved count, hide the Previous and Next options
	if((strActivityRetrievedCount == null)||(strActivityRetrievedCount.equals(""))){
		boolNextActivityBatch = false;
		boolPrevActivityBatch = false;
	}

	// Option "P" batches are walked in the reverse direction, matching the reversed request order.
	boolean isActivityAscending = true;
    if( (strActivityBatchOption!=null) && (strActivityBatchOption.equals("P")) )
    	isActivityAscending = false;

	strActivityOrderBy = strActivityOrderBy == null ? "2" : strActivityOrderBy ;
	// Codes 2 to 5 map to Name, NoOfWorkitems, NoOfDelayedWorkitems and ProcessName; the checks
	// are separate ifs, but each compares against a different code, so at most one matches.
	String strActivityOrderByFld = "Name";
	if( strActivityOrderBy.equals( "2"))
		strActivityOrderByFld = "Name";
	if( strActivityOrderBy.equals( "3"))
		strActivityOrderByFld = "NoOfWorkitems";
	if( strActivityOrderBy.equals( "4"))
		strActivityOrderByFld = "NoOfDelayedWorkitems";
	if( strActivityOrderBy.equals( "5"))
		strActivityOrderByFld = "ProcessName";
	// Wraps the ActivityInfo entries under ActivityList for the rendering phase.
	WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList", "ActivityInfo");

			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");
	// Group list parameters: a queue index filter plus the same paging parameters, with no data
	// flag or dates.
	String strGroupQueueId = request.getParameter("GroupQueueIndex");
	
	String strGroupSortOrder = request.getParameter("GroupSortOrder");
	String strGroupOrderBy = request.getParameter("GroupOrderBy");
	String strGroupBatchOption = request.getParameter("GroupBatchOption");
	String strGroupBatchSize = request.getParameter("GroupBatchSize");
	String strGroupLastValue = request.getParameter("GroupLastValue");
	String strGroupLastId = request.getParameter("GroupLastId");
	String strGroupListCallFlag = request.getParameter("GroupListCallFlag");

	String strGroupList = "";
	String strGroupPrevOrNext = "A";
	int nGroupMainCode = 0;

	//default batch size when none is passed; "N" means no batch size
	if( (strGroupBatchSize == null) || (strGroupBatchSize.equalsIgnoreCase("null")) || (strGroupBatchSize.equalsIgnoreCase("")) )
		strGroupBatchSize = wfsession.getPrefObject().getBatchSize();
	else if( strGroupBatchSize.equalsIgnoreCase("N") )
		strGroupBatchSize = null;

	// Same defaults as the other lists: ascending sort and order-by code "2".
	if( strGroupSortOrder == null )
	{
		strGroupSortOrder = "A";
	}
	if( strGroupOrderBy == null )
	{
		strGroupOrderBy = "2";
	}
	if( strGroupBatchOption!=null && strGroupBatchOption.equalsIgnoreCase("null") )
	{
		strGroupBatchOption = null;
	}
	if( strGroupLastValue!=null && strGroupLastValue.equalsIgnoreCase("null") )
	{
		strGroupLastValue = null;
	}
	if( strGroupLastId!=null && strGroupLastId.equalsIgnoreCase("null") )
	{
		strGroupLastId = null;
	}
	// Absent, "null" or "Y" becomes "Y"; an empty value, as in the activity block, skips the
	// server call.
	if( strGroupListCallFlag==null || strGroupListCallFlag.equalsIgnoreCase("null") || strGroupListCallFlag.equalsIgnoreCase("Y")  )
	{
		strGroupListCallFlag = "Y";
	}

	// An absent queue index is already null; only the literal "null" and the empty string are
	// cleared here.
	if( (strGroupQueueId!=null) && ((strGroupQueueId.equalsIgnoreCase("null")) || (strGroupQueueId.equalsIgnoreCase(""))) )
	{
		strGroupQueueId = null;
	}

	// Same direction rule: any batch option other than empty or "N" reverses the sort order.
	if( (strGroupBatchOption!=null) && (!strGroupBatchOption.equals("")) && (!strGroupBatchOption.equals("N")) )
	{
		strGroupPrevOrNext = strGroupSortOrder.equals("A") ? "D" : "A";
	}
	else
	{
		strGroupPrevOrNext = strGroupSortOrder;
	}

	WFXmlResponse GroupXmlResponse = new WFXmlResponse("");
	if (strGroupListCallFlag.equalsIgnoreCase("Y"))
	{
		// Connection details plus direction, order-by code, cursor, batch size and queue index.
		strGroupList = WFUser.WFGetGroupList(wfsession.getJtsIp(), 
										   wfsession.getJtsPort(), 
										   wfsession.getDebugValue(), 
										   wfsession.getEngineName(), 
										   wfsession.getSessionId(),
										   strGroupPrevOrNext,
									       strGroupOrderBy,
									       strGroupLastValue,
									       strGroupLastId,
									       strGroupBatchSize,
									       strGroupQueueId);
		GroupXmlResponse.setXmlString(strGroupList);
		// Same MainCode handling: zero and 18 pass, any other positive value raises a WFException.
		nGroupMainCode = Integer.parseInt(GroupXmlResponse.getVal("MainCode"));
		//main code 18 is not treated as an error
		if ( (nGroupMainCode > 0) && (nGroupMainCode!=18) )
		{
			throw new WFException(GroupXmlResponse.getVal("MainCode"), GroupXmlResponse.getVal("SubErrorCode"), GroupXmlResponse.getVal("TypeOfError"), GroupXmlResponse.getVal("Subject"), GroupXmlResponse.getVal("Description"), "Process Group list");
		}

	}
	String strGroupTotalCount = GroupXmlResponse.getVal("TotalCount");
	String strGroupRetrievedCount = GroupXmlResponse.getVal("RetrievedCount");
	boolean boolNextGroupBatch = false;
	boolean boolPrevGroupBatch = false;

	// Same Next/Previous rule as the other lists, using the group counts.
	if ( (strGroupBatchOption!=null) && (!strGroupBatchOption.equals("")) )
	{
		if (strGroupBatchOption.equals("N")) 
		{
			boolPrevGroupBatch = true;
			if (!strGroupRetrievedCount.equals(strGroupTotalCount))
			{
				boolNextGroupBatch = true;
			}
		}
		else if (strGroupBatchOption.equals("P")) 
		{
			boolNextGroupBatch = true;     
			if (!strGroupRetrievedCount.equals(strGroupTotalCount))
			{
				boolPrevGroupBatch = true;
			}          
		}
	}
	else
	{
		if (!strGroupRetrievedCount.equals(strGroupTotalCount))
		{
			boolNextGroupBatch = true;
		}
	}

	boolean isGroupAscending = true;
    if( (strGroupBatchOption!=null) && (strGroupBatchOption.equals("P")) )
    	isGroupAscending = false;

	// Only code "2" is mapped, so GroupName is the cursor field for every group order-by code.
	String strGroupOrderByFld = "GroupName";
	if( strGroupOrderBy.equals( "2"))
		strGroupOrderByFld = "GroupName";
	// Wraps the GroupInfo entries under GroupList for the rendering phase.
	WFXmlList GroupList = GroupXmlResponse.createList("GroupList", "GroupInfo");

			// Text direction, labels and alignment come from the general bundle so the page
			// follows the user's locale; asset URLs include the bundle's Path entry.
			out.write("\r\n\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<title>");
			out.print(genRSB.getString("TITLE_USER_VIEW"));
			out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			// Declares the cursor variables empty; scripts near the end of the page assign them
			// once the lists have been walked.
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user_view.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar imgPrevFlag ;\r\nvar imgNextFlag ;\r\nvar StartActivityValue = \"\";\r\nvar StartActivityId = \"\";\r\nvar LastActivityValue = \"\";\r\nvar LastActivityId = \"\";\r\n\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\n\r\nvar dataFrm ;\r\nvar DateFormat = '");
			// The date format for client scripts comes from global configuration, not from the
			// locale bundle.
			out.print(WFConfiguration.getConfValue("DateFormat"));
			out.write("';\r\n</script>\r\n\r\n<body onload=\"init1();SetVal();\" onunload=\"resetValues();\"  topmargin=\"0\" leftmargin=\"0\" >\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"90%\" align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\">\r\n<tr>\r\n\t<td width=\"6%\" class=\"EWLabel\">");
			out.print(genRSB.getString("FILTER_ON"));
			out.write(" </td>\r\n\t<td width=\"7%\" class=\"EWLabel\">");
			out.print(genRSB.getString("PROCESSES"));
			out.write("</td>\r\n\t<td width=\"19%\"><select name=\"ProcessList\" size=\"1\" onchange=\"ChangeVal();return false;\">\r\n\r\n    <option value=\"-1\">");
			out.print(genRSB.getString("ALL_PROCESSES"));
			out.write("</option>\r\n\r\n\t");
			
				// A Previous option with value P goes before the items and a Next option with
				// value N after them, both inside the same select.
				if (boolPrevProcessBatch)
				{
			
			out.write("\r\n\t\t<option value=P>");
			out.print(genRSB.getString("PREVIOUS_BATCH"));
			out.write("</option>\r\n\t");
	
				}
				// pos counts rendered items: only the first sets the start cursor, while the last
				// cursor is overwritten on each item so it ends on the final one. Example: three
				// processes give a start cursor from the first and a last cursor from the third.
				int pos=0;
	  String strStartProcessValue = "";
	  String strStartProcessId = "";
	  String strLastProcessValue = "";
	  String strLastProcessId = "";
	  String strProcessName = "";
  	
	  processList.reInitialize(isProcessAscending);
	  while( processList.hasMoreElements(isProcessAscending) )
	  {
	  	if (pos == 0)
		{
			// Cursor values are encoded with WFUtility.encode on the server and decoded in the
			// browser with decode_utf8.
			strStartProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
			strStartProcessId = processList.getVal("ID");
		}
		pos = pos + 1;
		strProcessName = WFUtility.encode(processList.getVal("Name"));
		
		// Option text is name plus version, shortened in the browser by getShortComboName with a
		// limit of 11.
		String strProcessNameWithVersion = strProcessName + " " +  WFUtility.encode(processList.getVal("Version"));
		
				out.write("\r\n\t    <option value=");
				out.print( processList.getVal("ID") );
				out.write(">\r\n\t\t<script>document.write(getShortComboName(decode_utf8('");
				out.print(strProcessNameWithVersion);
				out.write("'),11)");
				out.write(");\r\n\t\t</script>\r\n\t\t</option>\r\n  ");
	
		strLastProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
		strLastProcessId = processList.getVal("ID");
		// skip moves in the same direction as reInitialize and hasMoreElements; without it the
		// loop would not advance.
		processList.skip(isProcessAscending);
	}
	
				if (boolNextProcessBatch)
				{
			
			out.write("\r\n<option value=N>");
			out.print(genRSB.getString("NEXT_BATCH"));
			out.write("</option>\r\n");
				}
			
			out.write("\r\n  </select></td>\r\n\t<td width=\"7%\" class=\"EWLabel\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\">");
			out.print(genRSB.getString("WORKSTEPS"));
			out.write("</td>\r\n\t<td width=\"19%\">&nbsp;<select name=\"ActivityList\" size=\"1\" onchange=\"changeActivity();return false;\">\r\n    <option value=\"-1\">");
			out.print(genRSB.getString("ALL_WORKSTEPS"));
			out.write("</option>\r\n\t");
			
				if (boolPrevActivityBatch)
				{
			
			out.write("\r\n\t\t<option value=P>");
			out.print(genRSB.getString("PREVIOUS_BATCH"));
			out.write("</option>\r\n\t");
		
				}
				 // Reuses the process counter, so it must be reset before the activity loop.
				 pos=0;
		  String strStartActivityValue = "";
		  String strStartActivityId = "";
		  String strLastActivityValue = "";
		  String strLastActivityId = "";
		  String strActivityName = "";
	  	
		  // Walks the activity batch in the direction chosen from its batch option, with the same
		  // first and last cursor capture.
		  activityList.reInitialize(isActivityAscending);
		  while( activityList.hasMoreElements(isActivityAscending) )
		  {
		  	if (pos == 0)
			{
				strStartActivityValue = WFUtility.encode(activityList.getVal(strActivityOrderByFld));
				strStartActivityId = activityList.getVal("ID");
			}
			pos = pos + 1;
			strActivityName = WFUtility.encode(activityList.getVal("Name"));
			
			
				out.write("\r\n\t    <option value=");
				out.print( activityList.getVal("ID") );
				out.write(">\r\n\t\t<script>document.write(getShortComboName(decode_utf8('");
				out.print(strActivityName);
				out.write("'),11)");
				// Activity option text is the encoded name only, with the same limit of 11.
				out.write(");</script>\r\n\t\t</option>\r\n\t");
						
			strLastActivityValue = WFUtility.encode(activityList.getVal(strActivityOrderByFld));
			strLastActivityId = activityList.getVal("ID");
			activityList.skip(isActivityAscending);
		}
	
			out.write("\r\n\t");
			
				if (boolNextActivityBatch)
				{
			
			out.write("\r\n\t\t<option value=N>");
			out.print(genRSB.getString("NEXT_BATCH"));
			out.write("</option>\r\n\t");
			
				}
			
			out.write("\r\n  </select></td>\r\n\t<td width=\"4%\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" class=\"EWLabel\">");
			out.print(genRSB.getString("GROUP_1"));
			out.write("</td>\r\n\t<td width=\"20%\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" ><select size=\"1\" name=\"GroupList\" onchange=\"changeGroup();return false;\">\r\n\t\t<option value=\"-1\">");
			out.print(genRSB.getString("ALL_GROUPS"));
			out.write("</option>\r\n\t\t");
		
			if (boolPrevGroupBatch)
			{
		
			out.write("\r\n\t\t\t<option value=P>");
			out.print(genRSB.getString("PREVIOUS_BATCH"));
			out.write("</option>\r\n\t\t");
	
			}
			
			out.write("\r\n\t\t");

			// Groups get their own counter and cursor variables, captured the same way as the
			// other lists.
			int groupPos=0;
			String strStartGroupValue = "";
			String strStartGroupId = "";
			String strLastGroupValue = "";
			String strLastGroupId = "";

			GroupList.reInitialize(isGroupAscending);
			while( GroupList.hasMoreElements(isGroupAscending) )
			{
				if (groupPos == 0)
				{
					strStartGroupValue = WFUtility.encode(GroupList.getVal(strGroupOrderByFld));
					strStartGroupId = GroupList.getVal("ID");
				}
				groupPos = groupPos + 1;
				
			
			out.write("\r\n\r\n          <option value=\"");
			out.print( GroupList.getVal("ID") );
			out.write("\"><script>document.write(getShortComboName(decode_utf8('");
			// Group names are shortened with a limit of 12, one more than the other lists.
			out.print( WFUtility.encode(GroupList.getVal("GroupName")) );
			out.write("'),12)");
			out.write(");</script></option>\r\n\t\t");
				
				strLastGroupValue = WFUtility.encode(GroupList.getVal(strGroupOrderByFld));
				strLastGroupId = GroupList.getVal("ID");
				GroupList.skip(isGroupAscending);
			}
	
			out.write("\r\n\t\t");
		
			if (boolNextGroupBatch)
			{
		
			out.write("\r\n\t\t<option value=N>");
			out.print(genRSB.getString("NEXT_BATCH"));
			out.write("</option>\r\n\t\t");
	
			}
			
			// The group cursor is written right after its select, while the activity and process
			// cursors are written after the table.
			out.write("\r\n\r\n        </select>\r\n\r\n<script>\r\n\tStartGroupValue=decode_utf8(\"");
			out.print( strStartGroupValue );
			out.write("\");\r\n\tStartGroupId=\"");
			out.print( strStartGroupId );
			out.write("\";\r\n\tLastGroupValue=decode_utf8(\"");
			out.print( strLastGroupValue );
			out.write("\");\r\n\tLastGroupId=\"");
			out.print( strLastGroupId );
			out.write("\";\r\n</script>\r\n</td>\r\n<td width=\"3%\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" class=\"EWLabel\">");
			out.print(genRSB.getString("USER"));
			out.write("</td>\r\n<td width=\"10%\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" ><input type=text name=\"Username\" size=10 maxlength=255 value=\"\"></td>\r\n<td width=\"5%\" align=\"");
			out.print(genRSB.getString("LEFT"));
			// The go link reads mode from the main_top frame of window.top, so this page expects
			// to load inside a frameset that has that frame.
			out.write("\">&nbsp;&nbsp;<a href=\"#\" onclick=\"GetUserList(window.top.frames['main_top'].mode);return false;\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/go.gif\" border=\"0\" ></a></td>\r\n\r\n</tr>      \r\n<tr width=100%>\r\n  <td colspan=5 width=\"75%\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\"><div name=\"divDateTime\" id=\"divDateTime\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\"><script>document.write(showDateTime());</script></div></td>\r\n  <td align=\"");
			out.print(genRSB.getString("RIGHT"));
			out.write("\" colspan=4><p align=\"");
			out.print(genRSB.getString("RIGHT"));
			out.write("\"><div name=\"TView\" id=\"TView\" align=\"");
			out.print(genRSB.getString("RIGHT"));
			out.write("\" top=\"0\"></div><span class=\"ewlabel\"></span></td>\r\n</tr>\r\n\r\n<tr>\r\n<td width=\"100%\" align=\"");
			out.print(genRSB.getString("RIGHT"));
			// Assigns the activity and process cursors captured during the walks to the variables
			// declared empty in the head.
			out.write("\" colspan=\"9\">\r\n\t<div name=\"BView\" id=\"BView\"></div>\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n<script>\r\n\tStartActivityValue=decode_utf8(\"");
			out.print( strStartActivityValue );
			out.write("\");\r\n\tStartActivityId=\"");
			out.print( strStartActivityId );
			out.write("\";\r\n\tLastActivityValue=decode_utf8(\"");
			out.print( strLastActivityValue );
			out.write("\");\r\n\tLastActivityId=\"");
			out.print( strLastActivityId );
			out.write("\";\r\n\tStartProcessValue=decode_utf8(\"");
			out.print( strStartProcessValue );
			out.write("\");\r\n\tStartProcessId=\"");
			out.print( strStartProcessId );
			out.write("\";\r\n\tLastProcessValue=decode_utf8(\"");
			out.print( strLastProcessValue );
			out.write("\");\r\n\tLastProcessId=\"");
			out.print( strLastProcessId );
			// dataForm posts back to this same page with the current filters and cursors; every
			// value goes through escapeHtml so quotes in it cannot end the attribute.
			out.write("\";\r\n</script>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"users_top_text.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueName\" value=\"");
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
			out.write("\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
			out.print( escapeHtml(strActivityProcessDefId) );
			out.write("\">\r\n<input type=\"hidden\" name=\"ActivitySortOrder\" value=\"");
			out.print( escapeHtml(strActivitySortOrder) );
			out.write("\">\r\n<input type=\"hidden\" name=\"ActivityOrderBy\" value=\"");
			out.print( escapeHtml(strActivityOrderBy) );
			out.write("\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
			out.print( escapeHtml(strActivityBatchOption) );
			out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
			out.print( escapeHtml(strActivityLastValue) );
			out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
			out.print( escapeHtml(strActivityLastId) );
			out.write("\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
			out.print( escapeHtml(strActivityListCallFlag) );
			// ActivityType is always posted back as C, whatever value came in.
			out.write("\">\r\n<input type=\"hidden\" name=\"ActivityType\" value=\"C\">\r\n<input type=\"hidden\" name=\"GroupBatchOption\" value=\"");
			out.print( escapeHtml(strGroupBatchOption) );
			out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastValue\" value=\"");
			out.print( escapeHtml(request.getParameter("GroupLastValue")) );
			out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastId\" value=\"");
			out.print( escapeHtml(request.getParameter("GroupLastId")) );
			// refreshForm posts to the center page in the user_center frame; its two index fields
			// are written without a value here.
			out.write("\">\r\n</form> \r\n\r\n<form name=\"refreshForm\" action=\"users_center_text.jsp\" target=\"user_center\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserActivityIndex\" >\r\n<input type=\"hidden\" name=\"UserProcessDefId\" >\r\n<input type=\"hidden\" name=\"UserDataFlag\" value=\"Y\">\r\n<input type=\"hidden\" name=\"ChartType\" value=\"\">\r\n<input type=\"hidden\" name=\"UserGroupIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"UserPref\" value=\"\">\r\n<input type=\"hidden\" name=\"UserOption\" value=\"1\">\r\n</form> \r\n\r\n</body>\r\n</html>");
		
		}
		catch( Throwable ex )
		{
			// Clears only what is still buffered, since content already flushed cannot be
			// withdrawn; handlePageException then forwards to the error page given when the page
			// context was created.
			if( out != null )
				if( out.getBufferSize() != 0 )
					out.clearBuffer();
			if( pageContext != null )
				pageContext.handlePageException(ex);
			// Returns after the error page is handled; the finally block still runs and releases
			// the page context.
			return;
		}
		finally
		{
			// Runs on every path, including the early return in the catch block, so the page
			// context is always given back to the factory once one was obtained.
			if( jspFactory != null )
				jspFactory.releasePageContext(pageContext);
		}
	}

	// escapes text for an HTML attribute value; null prints as "null" like JspWriter.print
	private static String escapeHtml(String text)
	{
		if (text == null)
			return "null";
		// Capacity starts at the input length; each escape grows the buffer as needed.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Replaces the five characters that can end an attribute value or start markup.
			// Example: a"b<c becomes a&quot;b&lt;c.
			switch (c)
			{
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
	
}
