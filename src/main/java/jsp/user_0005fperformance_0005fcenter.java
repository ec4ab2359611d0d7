/*
 * Renders the user performance report criteria page, which offers a process drop-down and a
 * workstep drop-down, each paged in batches. Each request first finds or creates a WFSession bean
 * in the HTTP session. It loads the locale's resource bundles once per session and sets the
 * response encoding from them. It then normalises the process-list and activity-list request
 * parameters and calls WMGetProcessList and WMGetActivityList with the session's connection
 * details. It turns the XML replies into option lists with previous and next batch entries. The
 * first and last row keys of each list are written into script variables and hidden form fields,
 * so the next post back to this page can fetch the adjacent batch.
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

public class user_0005fperformance_0005fcenter extends HttpJspBase {

	/**
	 * Static, so one flag is shared by every instance of this page class, while the lock below is
	 * taken on the instance; it records that _jspx_init has run.
	 */
	private static boolean inited = false;

  /**
   * Empty one-time hook, called at most once per class through the inited check in _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

    /**<br><br><b>public void _jspService()</b>
     * <br> The JSP handler method.
     */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {

    // Declared outside the try so the catch and finally blocks can still reach the factory, the
    // page context and the writer after a failure.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {

      // Double check: the unsynchronised test skips locking on every later request, and the test
      // inside the lock stops two first requests from both running the init hook.
      if (!inited) {
        synchronized (this) {
          if (!inited) {
            _jspx_init();
            inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      
      ((ServletResponse) response).setContentType("text/html;charset=ISO-8859-1");
       // Arguments after the response: failures are forwarded to /general/errorpage.jsp, a session
       // is required, output is buffered in 8192 bytes, and the buffer flushes automatically when
       // full.
       pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);

      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      
     
      
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
       /* Getting the WFSession Object/Creating if doesn't exists */
			WFSession wfsession = null;
			boolean newWfSession = false;
			// Locking on the HTTP session makes lookup and creation one step, so two concurrent
			// requests in the same session cannot each create and store their own WFSession.
			synchronized(session) 
			{
 				wfsession = (WFSession)pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE);
				if (wfsession == null) 
				{
					newWfSession = true;
					try 
					{
						wfsession = (WFSession)Beans.instantiate(
							this.getClass().getClassLoader(),
							"com.garlevel.wfmonitor.session.WFSession");
					} 
					catch (ClassNotFoundException exc) 
					{
						// Throws the reflective InstantiationException with the same message; like
						// every failure in this method it reaches the outer catch and the error
						// page.
						throw new InstantiationException(exc.getMessage());
					} 
					catch (Exception exc) 
					{
						throw new ServletException(
							" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",
							exc);
					}
 					
					// Stored in session scope, so later requests in the same session reuse this
					// bean together with its bundles and connection details.
					pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE);
				}
			}
      
	out.write("\r\n");

  request.getSession().setAttribute("UserName", "UserName");

	String strApplicationPath;
	// Adds a trailing separator, so a real path of /app becomes /app/ plus the platform separator,
	// while one that already ends with the separator stays unchanged.
	strApplicationPath = ((ServletContext) pageContext.getServletContext()).getRealPath("/");

	if (!(strApplicationPath.endsWith(File.separator))) 
	{
		strApplicationPath = strApplicationPath + File.separator;
	}
        
	// **************** Locale and resource bundle loading *******************************

		ResourceBundle genRSB = wfsession.getRSB();
		// Both bundles are cached on the WFSession, so they are loaded only on the first request
		// of a session; after that the Locale parameter and header are not read again.
		ResourceBundle errRSB = wfsession.getErrRSB();
		
		String strLocale = "";
		if(genRSB ==null){
			// An explicit Locale parameter wins; a missing, empty or literal "null" value falls
			// back to the browser's Accept-Language header, and a missing header becomes "".
			strLocale = request.getParameter("Locale");
			if(strLocale ==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale=request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";


				Locale userLocale =null;
				// Only the first comma-separated entry is kept, and a hyphen splits it into
				// language and country: "en-US,fr" becomes "en-US", then Locale("en","US"), while
				// "de" becomes Locale("de","").
				StringTokenizer st=new StringTokenizer(strLocale,",");    
				if(st.hasMoreTokens())
					strLocale=st.nextToken();
				
				int i = strLocale.indexOf("-");
				if(i == -1)
				{
					userLocale=new Locale(strLocale, "");
				}
				else
				{
					userLocale=new Locale(strLocale.substring(0, i),strLocale.substring(i + 1));
				}
																			   
				// Loads the pmgen and pmerrorCodes bundles for that locale using ResourceBundle's
				// normal fallback, stores them on the session, and reads them back so both local
				// variables refer to the cached copies.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
				wfsession.setErrRSB(errRSB1);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				WFUtility.setEncoding(genRSB.getString("Encoding"));
		}
    
	// The Encoding key of the general bundle drives the request character encoding, the response
	// content type and the client-side ENCODING variable; the content type set here replaces the
	// ISO-8859-1 one set earlier.
	String strEncoding = genRSB.getString("Encoding");
	((ServletRequest) request).setCharacterEncoding(strEncoding);
	((ServletResponse) response).setContentType("text/html;charset="+strEncoding);
	// Together with the Expires date of 0 on the next lines, these headers tell HTTP/1.1 and
	// HTTP/1.0 clients and proxies not to cache the page.
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1.
	response.setHeader("Pragma","no-cache"); //HTTP 1.0.
	response.setDateHeader ("Expires", 0);
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding );
	out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 
	String strQueueName = request.getParameter("ProcessQueueName");
	String strProcessSortOrder = request.getParameter("ProcessSortOrder");
	String strProcessOrderBy = request.getParameter("ProcessOrderBy");
	String strProcessDataFlag = request.getParameter("ProcessDataFlag");
	String strProcessState = request.getParameter("ProcessState");
	String strProcessBatchSize=null;
	String strProcessLastValue=request.getParameter("ProcessLastValue");
      	String strProcessLastId=request.getParameter("ProcessLastId");
      	String strProcessListCallFlag=request.getParameter("ProcessListCallFlag");
      	String strProcessBatchOption=request.getParameter("ProcessBatchOption");
      	String strProcessFromDate=request.getParameter("ProcessFromDate");
	String strProcessToDate=request.getParameter("ProcessToDate");
	String strProcessLatestVersion=request.getParameter("ProcessLatestVersion");
	

	String strProcessOutputXml;
	String strProcessPrevOrNext;
	int nProcessMainCode;

	
      	boolean isProcessAscending;
      	strProcessBatchSize = request.getParameter("ProcessBatchSize");
      	nProcessMainCode=0;
	// "A" is only a start value; the batch option check further down always reassigns the paging
	// direction before it is used.
	strProcessPrevOrNext= "A";
	// Keeps the raw queue name for the server call; it becomes null when the name is blank, while
	// strQueueName becomes "" for the hidden form field.
	String strTempProcessQueueName = strQueueName;
	if(strProcessLatestVersion!=null && strProcessLatestVersion.equalsIgnoreCase("null"))
		strProcessLatestVersion="N";
	// A missing, "null" or empty batch size means the user's preferred batch size; "N" becomes
	// null before it is sent; any other value is passed through as it is.
	if(strProcessBatchSize==null||strProcessBatchSize.equalsIgnoreCase("null")||strProcessBatchSize.equalsIgnoreCase(""))
	{
		strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
	}
	else
	{
		if(strProcessBatchSize.equalsIgnoreCase("N"))
		{
			strProcessBatchSize=null;
		}
	}


	if(strQueueName==null || (strQueueName!= null && strQueueName.equalsIgnoreCase("")))
	{
		strQueueName = "";
		strTempProcessQueueName = null;
	}

	if(strProcessSortOrder==null)
		strProcessSortOrder = "A";

	if(strProcessOrderBy == null)
        	strProcessOrderBy = "2";

	if(strProcessDataFlag==null || (strProcessDataFlag!=null && strProcessDataFlag.equalsIgnoreCase("null")))
		strProcessDataFlag = "N";

	// A missing from date is filled with today's date only when the data flag is "Y"; otherwise it
	// is sent as null.
	if(strProcessFromDate==null || (strProcessFromDate!=null && strProcessFromDate.equalsIgnoreCase("null")))
	{
		if(strProcessDataFlag.equals("Y"))
		{
       			GregorianCalendar gc = new GregorianCalendar();
                        strProcessFromDate =  WFUtility.convertDateToString(gc);
  		}
		else
			strProcessFromDate = null;
	}

	// With data flag "Y" the missing to date is today's date string passed through
	// addDayToCalendar; otherwise it is null.
	if(strProcessToDate==null || (strProcessToDate!=null && strProcessToDate.equalsIgnoreCase("null")))
	{
		if(strProcessDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strProcessToDate =  WFUtility.convertDateToString(gc);
  			strProcessToDate =  WFUtility.addDayToCalendar(strProcessToDate);
			   				
		}	
		else
			strProcessToDate = null;
	}

	if(strProcessState == null)
        	strProcessState = "B";

	if(strProcessLastValue!=null && strProcessLastValue.equalsIgnoreCase("null"))
   		strProcessLastValue=null;

	if(strProcessLastId!=null && strProcessLastId.equalsIgnoreCase("null"))
      		strProcessLastId=null;




	// A missing or empty flag, or any case of "y", becomes "Y" and the process list is fetched;
	// any other value skips the call and keeps the empty response.
	if( (strProcessListCallFlag== null) || (strProcessListCallFlag.equals("")) || (strProcessListCallFlag!=null && strProcessListCallFlag.equalsIgnoreCase("Y"))) 
               		strProcessListCallFlag = "Y";


	if(strProcessBatchOption!=null && strProcessBatchOption.equalsIgnoreCase("null"))
		strProcessBatchOption=null;
	
	// Paging direction: with no batch option or "N" the list follows the sort order; for another
	// option such as "P" it is reversed, so sort "A" fetches "D" and sort "D" fetches "A".
	if((strProcessBatchOption==null)||(strProcessBatchOption.equals("")) || (strProcessBatchOption.equals("N")) )
		strProcessPrevOrNext= strProcessSortOrder;
 	else
 		strProcessPrevOrNext =  (strProcessSortOrder.equals("A"))? "D" : "A";

	// Created empty up front, so the count reads and the list creation below always have a
	// response object, even when the list call is skipped.
	WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");

	if(strProcessListCallFlag.equalsIgnoreCase("Y"))
	{

		strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strProcessDataFlag,strTempProcessQueueName, strProcessState,strProcessFromDate, strProcessToDate,strProcessPrevOrNext,strProcessOrderBy,strProcessLastValue,strProcessLastId,strProcessBatchSize,strProcessLatestVersion);


		ProcessXmlResponse.setXmlString(strProcessOutputXml);
		// Integer.parseInt throws if MainCode is missing or not a number; that exception, like the
		// WFException below, goes to the catch and then to the error page.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));

		// Zero and 18 are both let through; any other positive code is raised with the reply's
		// error details and the label "Process List".
		if(nProcessMainCode>0 && nProcessMainCode!=18)
		    throw new WFException(ProcessXmlResponse.getVal("MainCode"), ProcessXmlResponse.getVal("SubErrorCode"), ProcessXmlResponse.getVal("TypeOfError"), ProcessXmlResponse.getVal("Subject"), ProcessXmlResponse.getVal("Description"),"Process List"); 

	}

	

	String strProcessTotalCount; 
	String strProcessRetrievedCount;
	String strProcessOrderByFld; 
	
	boolean boolNextProcessBatch;
	boolean boolPrevProcessBatch;

	// The counts are kept as strings and only compared for equality, so "20" against "50" means
	// rows remain, while equal strings mean the whole list was returned.
	strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
	strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");

	boolNextProcessBatch = boolPrevProcessBatch = false;

	// Option "N" (a next batch was requested) always shows Previous and shows Next only while rows
	// remain; option "P" is the mirror case; with no option only Next can appear, when the counts
	// differ.
	if( (strProcessBatchOption != null) && (!strProcessBatchOption.equals("")))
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
			  	boolPrevProcessBatch=true;
		}
	}
	else
	{
		if(!strProcessRetrievedCount.equals(strProcessTotalCount))
		    	boolNextProcessBatch = true;
	}

	isProcessAscending= true;
	// After a "P" request the rows are walked in the opposite direction, since that batch was
	// fetched in reverse order.
	if( (strProcessBatchOption != null) && (strProcessBatchOption.equals("P")))
		isProcessAscending = false;

	

	// Maps the numeric order-by code to the XML field holding each row's sort value: 2 Name, 4
	// NoofInstances, 5 NoOfInstancesCompleted, 6 NoOfInstancesDiscarded, 7 NoOfInstancesDelayed, 9
	// State; any other code falls back to Name.
	strProcessOrderByFld = "Name";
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

	// Builds a list over the ProcessInfo elements under ProcessList; an empty response from a
	// skipped call gives no rows.
	WFXmlList processList = ProcessXmlResponse.createList("ProcessList","ProcessInfo");

	

      out.write("\r\n");
      out.write("\r\n\r\n");
  


	String strActivityProcessDefId;
	String strActivityProcessDefName;
	String strActivitySortOrder; 
	String strActivityOrderBy;
	String strActivityBatchOption;
	String strActivityBatchSize;
	String strActivityLastValue;
	String strActivityLastId;
	String strActivityListCallFlag;
	String strActivityType;
	String strQueueId;
	String strUserId;
	String strDataFlag;
	
	String strActivityLastProcessId;
	boolean  isActivityAscending;
	String strActivityPrevOrNext;
	int nActivityMainCode;

	strActivityLastProcessId=request.getParameter("ActivityLastProcessDefId");
	strActivityPrevOrNext="A";
	nActivityMainCode=0;

	// For each activity parameter below, the literal string "null" (any case) counts as absent;
	// for the ID, queue, user and type values an empty string counts as absent too.
	if (strActivityLastProcessId==null || strActivityLastProcessId.equalsIgnoreCase("null")|| strActivityLastProcessId.equalsIgnoreCase(""))
		strActivityLastProcessId=null;
	
	strQueueId = request.getParameter("ActivityQueueId");
	if(strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase(""))
       		strQueueId=null;


	strUserId = request.getParameter("ActivityUserId");
	if(strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase(""))
       		strUserId=null;

	 strActivityType = request.getParameter("ActivityType");
	
	if(strActivityType==null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase("") )
       		strActivityType=null;

	strActivityBatchSize = request.getParameter("ActivityBatchSize");

	// Same batch-size rule as the process list: missing, "null" or empty uses the preferred batch
	// size, and "N" becomes null.
	if(strActivityBatchSize==null||strActivityBatchSize.equalsIgnoreCase("null")||strActivityBatchSize.equalsIgnoreCase(""))
	{
		strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
	}
	else
	{
		if(strActivityBatchSize.equalsIgnoreCase("N"))
			strActivityBatchSize=null;
	}

	strActivityProcessDefId = request.getParameter("ActivityProcessDefId");
	if(strActivityProcessDefId!=null && strActivityProcessDefId.equalsIgnoreCase("null"))
       		strActivityProcessDefId=null;

	strActivityProcessDefName = request.getParameter("ActivityProcessDefName");
	if(strActivityProcessDefName!=null && strActivityProcessDefName.equalsIgnoreCase("null"))
       		strActivityProcessDefName=null;

	strActivitySortOrder = request.getParameter("ActivitySortOrder");
	if(strActivitySortOrder==null)
		strActivitySortOrder = "A";

	strActivityOrderBy = request.getParameter("ActivityOrderBy");
	if(strActivityOrderBy == null)
        	strActivityOrderBy = "2";

	strActivityBatchOption=request.getParameter("ActivityBatchOption");
	
	if(strActivityBatchOption!=null && strActivityBatchOption.equalsIgnoreCase("null"))
       		strActivityBatchOption=null;

 	strActivityLastValue=request.getParameter("ActivityLastValue");
	if(strActivityLastValue!=null && strActivityLastValue.equalsIgnoreCase("null"))
       		strActivityLastValue=null;

 	strActivityLastId=request.getParameter("ActivityLastId");
	if(strActivityLastId!=null && strActivityLastId.equalsIgnoreCase("null"))
       		strActivityLastId=null;

	if( (strActivityBatchSize != null) && (strActivityBatchSize.equalsIgnoreCase("N")))
	{
		strActivityLastId=null;
		strActivityLastValue=null;

	}

 	strActivityListCallFlag=request.getParameter("ActivityListCallFlag");
	// A missing or "null" flag defaults to "Y"; only a "Y" flag in any case leads to the activity
	// list call below.
	if((strActivityListCallFlag == null) || strActivityListCallFlag.equalsIgnoreCase("null")) 
		strActivityListCallFlag = "Y";

	if( (strActivityListCallFlag!= null && strActivityListCallFlag.equalsIgnoreCase("Y")))
               		strActivityListCallFlag = "Y";

	// Passed to WMGetActivityList as received, without the "null" normalisation used for the other
	// parameters.
	strDataFlag = request.getParameter("ActivityDataFlag");

	// Same direction rule as the process list: no option, "" or "N" keeps the activity sort order,
	// while any other option flips "A" and "D".
	if((strActivityBatchOption==null)||((strActivityBatchOption!=null) && (strActivityBatchOption.equals(""))) || ((strActivityBatchOption!=null) && (strActivityBatchOption.equals("N")) ))
		strActivityPrevOrNext= strActivitySortOrder;
 	else
 		strActivityPrevOrNext =  (strActivitySortOrder.equals("A"))? "D" : "A";

	String strActivityInfoOutputXml= "";
	WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");


	if(strActivityListCallFlag.equalsIgnoreCase("Y"))
	{
		strActivityInfoOutputXml = WFProcess.WMGetActivityList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strActivityProcessDefId,strActivityType,strActivityPrevOrNext,strActivityOrderBy,strActivityLastValue,strActivityLastId, strActivityLastProcessId,strActivityBatchSize,strQueueId,strUserId,strDataFlag, strActivityProcessDefName );

   		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
  		nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));

		// Zero and 18 are both accepted, as for the process list; other positive codes raise a
		// WFException labelled with the activity list source.
		if(nActivityMainCode>0 && nActivityMainCode!=18)
			throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"), ActivityInfoXmlResponse.getVal("SubErrorCode"), ActivityInfoXmlResponse.getVal("TypeOfError"), ActivityInfoXmlResponse.getVal("Subject"), ActivityInfoXmlResponse.getVal("Description"),"activitylist_process.process"); 
	}
	String strActivityTotalCount; 
	String strActivityRetrievedCount;  
	String strActivityOrderByFld ; 
	boolean boolNextActivityBatch;
	boolean boolPrevActivityBatch;

	strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
	strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");

	boolNextActivityBatch = boolPrevActivityBatch = false;

	// Same Previous and Next rules as the process list, based on the activity batch option and on
	// comparing the retrieved and total counts.
	if( (strActivityBatchOption != null) && (!strActivityBatchOption.equals("")))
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
	else
	{
		if(!strActivityRetrievedCount.equals(strActivityTotalCount))
		    	boolNextActivityBatch = true;
	}

	// With no retrieved count, for example when the call was skipped, neither batch entry is
	// shown.
	if ( strActivityRetrievedCount == null || strActivityRetrievedCount.equals(""))
	{
		boolNextActivityBatch = false;
		boolPrevActivityBatch = false;
	}

	isActivityAscending= true;
	if( (strActivityBatchOption != null) && (strActivityBatchOption.equals("P")))
		isActivityAscending = false;

	strActivityOrderBy = (strActivityOrderBy==null)?"2":strActivityOrderBy;

	// Separate ifs, not else-ifs, but the codes cannot overlap: 3 NoOfWorkitems, 4
	// NoOfDelayedWorkitems, 5 ProcessName; 2 and any other code give Name.
	strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("2"))
		strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("3"))
		strActivityOrderByFld = "NoOfWorkitems";
	if(strActivityOrderBy.equals("4"))
		strActivityOrderByFld = "NoOfDelayedWorkitems";
	if(strActivityOrderBy.equals("5"))
		strActivityOrderByFld = "ProcessName";

	// Creating list object for Activity List
	WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");

      out.write("\r\n\r\n");

      // Text direction, stylesheet path, title and labels all come from the locale bundle, so one
      // template serves left-to-right and right-to-left locales.
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_USER_PERFORMANCE_REPORT") );
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      // The SetVal script reselects the posted process and activity; SelectedProcess is passed
      // through escapeJs because it is placed inside a quoted script literal.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_userperformance.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar name = MakeUniqueNumber()+'userreport';\r\nvar StartActivityValue = \"\";  \r\nvar StartActivityId = \"\";\r\nvar LastActivityValue = \"\";\r\nvar LastActivityId = \"\";\r\n\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\n\r\nvar dataFrm ;\r\nvar FromDate = new Date();\r\n\r\nfunction SetVal()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar thisFrm = window.document.forms[\"textForm\"];\r\n\tvar len = thisFrm.ProcessList.length;\r\n\r\n\tfor(var i = 0;i<len;++i)\r\n\t{\r\n\t\tif(thisFrm.ProcessList.options[i].value == '");
      out.print( WFUtility.escapeJs(request.getParameter("SelectedProcess")) );
      out.write("')\r\n\t\t{\r\n\t\t\tthisFrm.ProcessList.options[i].selected = true;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\r\n\t\r\n\tif(dataFrm.SelectedProcess.value=='-1'){\r\n\t\tlen = thisFrm.ActivityList.length;\r\n\t\t\tfor(var i=1; i< len; i++)\r\n\t\t\t{\r\n\t\t\t\tthisFrm.ActivityList.options[1]=null;\r\n\t\t\t}\r\n\t}\r\n\telse{\r\n\t\tlen = thisFrm.ActivityList.length;\r\n\t\tfor(i = 0;i<len;++i)\r\n\t\t{\r\n\t\t\tif(thisFrm.ActivityList.options[i].value == '");
      out.print( WFUtility.escapeJs(request.getParameter("SelectedActivity")) );
      // When the "all processes" entry (-1) is selected, the client script keeps removing option 1
      // until only "all worksteps" is left; it also loads the button frame and marks the parent
      // frame as loaded.
      out.write("')\r\n\t\t\t{\r\n\t\t\t\tthisFrm.ActivityList.options[i].selected = true;\r\n\t\t\t\tbreak;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\r\n\twindow.parent.frames['user_performance_buttonfrm'].location = \"../report_button.jsp\";\r\n\twindow.parent.frameLoaded = 1;\t\r\n}\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"5\" onload=\"SetVal();\" onunload='window.parent.frameLoaded = 0;return false;'>\r\n<form name='textForm'>\r\n<table width=\"90%\" align =\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">\r\n<tr width=\"100%\">\r\n<td width=\"100%\">\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"0\">\r\n\t<tr><td valign=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"100%\" colspan=4 height=15></td></tr>\r\n\t<tr>\r\n    <td valign=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4 class=\"EWLabel\">");
      out.print( genRSB.getString("REPORT_CRITERIA") );
      out.write("</td>\r\n\t</tr>\r\n\r\n\t<tr>\r\n    <td valign=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"12%\" class=\"EWLabel1\">");
      out.print( genRSB.getString("PROCESS") );
      out.write("</td>\r\n    <td valign=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"36%\" class=\"EWLabel1\">\r\n\t\t<select name=\"ProcessList\" size=\"1\" onchange=\"ChangeVal('Process');return false;\" class=\"EWCombo\" style=\"width:95%\">\r\n        <option value=\"-1\">");
      out.print( genRSB.getString("ALL_PROCESSES") );
      out.write("</option>\r\n\t\t");

			// Value P marks the Previous Batch entry; the client-side change handler tells it
			// apart from real process options.
			if(boolPrevProcessBatch){
		
	out.write("\r\n\t\t\t<option value=P>");
      out.print( genRSB.getString("PREVIOUS_BATCH") );
      out.write("</option>\r\n\t\t");

			}
			int pos = 0;
			String strStartProcessValue = ""; 
			String strStartProcessId = ""; 
			String strLastProcessValue = "";
			String strLastProcessId = ""; 
			String strProcessName = "";

			// Rewinds the list, then walks it with the same direction flag passed to each call, so
			// the rows after a "P" request are traversed in reverse.
			processList.reInitialize(isProcessAscending);
			
			while(processList.hasMoreElements(isProcessAscending)){
				// The first row's sort value and ID are kept as the start key and the last row's
				// as the last key; with no rows all four stay "".
				if(pos==0){
					strStartProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
					strStartProcessId = processList.getVal("ID");
				}
				strProcessName = WFUtility.encode(processList.getVal("Name"));
				// Name and version are encoded separately and joined with a space, e.g. name A and
				// version 2 give the encoded A, a space, then the encoded 2.
				strProcessName = strProcessName + " " +WFUtility.encode(processList.getVal("Version"));
				
			pos++;
      out.write("\r\n\t\t\t\t<option value=\"");
      // The option value is the process ID, the bundle's SEPERATOR1 and the encoded name, so one
      // value carries both ID and name; the visible text is a 15-character short name written by
      // script.
      out.print( processList.getVal("ID") );
      out.print( genRSB.getString("SEPERATOR1") );
      out.print( strProcessName );
      out.write("\"><script>document.write(getShortComboName(decode_utf8('");
      out.print( strProcessName );
      out.write("'),15));</script></option>\r\n\t\t");

				strLastProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
				strLastProcessId = processList.getVal("ID");
				processList.skip(isProcessAscending);
			}

			if(boolNextProcessBatch){
		
	out.write("\r\n\t\t\t<option value=N>");
      out.print( genRSB.getString("NEXT_BATCH") );
      out.write("</option>\r\n\t\t");

			}
      



      out.write("\r\n              </select></td>\r\n\r\n\t\t\t<td valign=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"12%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n\t\t\t<td valign=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"10%\" class=\"EWLabel1\">");
      out.print( genRSB.getString("WORKSTEP") );
      out.write("</td>\r\n\t\t    <td valign=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"34%\" class=\"EWLabel1\">\r\n\t\t\t<select name=\"ActivityList\" size=\"1\" onchange=\"ChangeVal('Activity');return false;\" class=\"EWCombo\" style=\"width:95%\">\r\n                <option value=\"-1\">");
      out.print( genRSB.getString("ALL_WORKSTEPS1") );
      out.write("</option>\r\n\t\t");

			if(boolPrevActivityBatch){
		
			
	out.write("\r\n\t\t\t<option value=P>");
      out.print( genRSB.getString("PREVIOUS_BATCH") );
      out.write("</option>\r\n\t\t");

		}	
			// Reuses the position counter from the process loop; resetting it is needed for the
			// first-row capture in the activity loop.
			pos = 0;
			String strStartActivityValue = ""; 
			String strStartActivityId = ""; 
			String strLastActivityValue = "";
			String strLastActivityId = ""; 
			
			activityList.reInitialize(isActivityAscending);

			while(activityList.hasMoreElements(isActivityAscending)){
				if(pos==0){
					strStartActivityValue = WFUtility.encode(activityList.getVal(strActivityOrderByFld));
					strStartActivityId = activityList.getVal("ID");
				}

			pos++;
      out.write("\r\n\t\t\t\t<option value=\"");
      out.print( activityList.getVal("ID") );
      out.print( genRSB.getString("SEPERATOR1"));
      // The name is HTML-escaped inside the value attribute but URL-style encoded inside the
      // script literal, where decode_utf8 reverses it before shortening.
      out.print( WFUtility.escapeHtml(activityList.getVal("Name")) );
      out.write("\"><script>document.write(getShortComboName(decode_utf8('");
      out.print( WFUtility.encode(activityList.getVal("Name")) );
      out.write("'),15));</script></option>\r\n\t\t\t");

				
				strLastActivityValue = WFUtility.encode(activityList.getVal(strActivityOrderByFld));
				strLastActivityId = activityList.getVal("ID");
				activityList.skip(isActivityAscending);
			}

			if(boolNextActivityBatch){
		
	out.write("\r\n\t\t\t\t<option value=N>");
      out.print( genRSB.getString("NEXT_BATCH") );
      out.write("</option>\r\n\t\t\t");

			}
		

      out.write("\r\n\t</select></td>\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
      out.print( genRSB.getString("CENTER") );
      // Hands the four boundary keys of each list to the page's script variables; sort values go
      // through decode_utf8 because they were encoded on the server.
      out.write("\" width=\"100%\" colspan=4 height=20>&nbsp;</td>\r\n  </tr>\r\n\r\n</table>\r\n</td>\r\n</tr>\r\n<tr> <td>&nbsp;</td></tr>\r\n</table>\r\n<script>\r\n\tStartActivityValue=decode_utf8(\"");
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
      // Posts the paging state back to this same page; the last value and ID fields echo the raw
      // request parameters, HTML-escaped, not the normalised values used above.
      out.write("\";\r\n</script>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"user_performance_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
      out.print( WFUtility.escapeHtml(strQueueName) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("ProcessLastValue")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("ProcessLastId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
      out.print( WFUtility.escapeHtml(strProcessBatchOption) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
      out.print( WFUtility.escapeHtml(strActivityProcessDefId) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
      out.print( WFUtility.escapeHtml(strActivityBatchOption) );
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("ActivityLastValue")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("ActivityLastId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
      out.print( WFUtility.escapeHtml(strActivityListCallFlag) );
      // The activity type is always posted as "C", whatever type this request used; processForm's
      // empty fields are what the report frameset page receives.
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityType\" value=\"C\">\r\n<input type=\"hidden\" name=\"SelectedProcess\" value=\"");
      out.print( WFUtility.escapeHtml(request.getParameter("SelectedProcess")) );
      out.write("\">\r\n<input type=\"hidden\" name=\"SelectedActivity\" value=\"\">\r\n</form> \r\n\r\n<form name=\"processForm\" action=\"userperformance_display_frameset.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"GraphSize\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n</form> \r\n</body>\r\n</html>");

    } catch (Throwable t) {
      // Drops buffered output that has not been flushed, so a half-written page does not appear in
      // front of the error page's output.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, handing the page context back to the factory; it is
      // skipped only if the factory was never obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
