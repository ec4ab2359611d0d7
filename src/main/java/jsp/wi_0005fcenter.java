/*
 * Renders one batch of a work-item search as an HTML page. It reads filter, sort and paging
 * parameters, turns blank or literal "null" values into null or defaults, calls WFWorkitem's
 * search with the server details held in a session-scoped WFSession, and walks the returned
 * WorkItemInfo list to build table rows with previous/next batch controls. When QueueVariable is
 * Y, it first fetches queue variable mappings through WFGeneral and adds one column per mapped
 * variable. Labels, paths and the page encoding come from the session's resource bundle, which the
 * first request of a session loads for the caller's locale. The page ends with two hidden forms
 * that post back to wi_center.jsp: one with the normalized values and paging state, one echoing
 * the raw request.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
import com.garlevel.wfmonitor.xmlapi.WFWorkitem;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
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
 * A JSP page servlet whose whole response is built inside _jspService; it keeps no per-request
 * data in fields, so concurrent requests share only the static init flag and the session bean.
 */
public class wi_0005fcenter
  extends HttpJspBase
{

  /**
   * Set once _jspx_init has run. The lock used below is the instance, while the flag is static, so
   * it guards one-time init for the instance that serves requests.
   */
  private static boolean inited = false;
  /**
   * Has an empty body; it is the hook that the double-checked block in _jspService calls once
   * before the first request is served.
   */
  public final void _jspx_init()
    throws JspException
  {
  }
  /**
   * Each request runs through one pass: page context setup, session bean lookup, locale and
   * encoding setup, parameter normalization, the search call, then HTML output. Any Throwable
   * thrown along the way reaches the catch at the end, which hands it to the page's error page.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked test: the outer read skips the lock on every request after the first, and
      // the inner read stops two threads that both passed the outer test from each running init.
      if (!inited) {
        synchronized (this) {
          if (!inited) {
            _jspx_init();
            inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // A provisional content type; it is replaced further down by one using the Encoding value
      // from the resource bundle, once that bundle is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments give the error page "/general/errorpage.jsp", ask for a session, an 8192-byte
      // output buffer and autoflush. The buffer lets the catch block discard partial HTML before
      // the error page is shown, but only for output that has not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");


  WFSession wfsession= null;
  boolean createdWfSession = false;
  // Lookup and store happen in one block locked on the HTTP session, so two concurrent requests
  // from one session cannot each create a WFSession and overwrite the other's stored bean.
  synchronized (session) {
		wfsession= (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession== null){
      createdWfSession = true;
      try {
          // Beans.instantiate creates the bean through this class's own class loader. A missing
          // class becomes an InstantiationException and any other failure a ServletException; both
          // end in the error page.
          wfsession= (WFSession)Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
      } catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
      }
      // Storing the bean in session scope makes every later request of this session reuse it,
      // including the resource bundles and server details it holds.
      pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
 		}
	}

      out.write("\r\n");

			request.getSession().setAttribute("UserName", "UserName");

		  String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			// Appends File.separator when missing, so a root path such as /app becomes /app/.
			if (!strApplicationPath.endsWith(File.separator))
				strApplicationPath = strApplicationPath + File.separator;
    
			String strLocale = "";
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
    	
    		// Bundles are chosen only when the session has none yet. Later requests in the same
    		// session reuse them, even if they send a different Locale parameter or
    		// Accept-Language header.
    		if (genRSB==null) {
			    strLocale = request.getParameter("Locale");
				
					// An explicit Locale parameter wins when present, non-empty and not the text
					// "null"; otherwise the Accept-Language header is used, and an absent header
					// becomes "" so the tokenizer below gets a non-null string.
					if ( strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))
					{
					}
					else
					{
						strLocale = request.getHeader("Accept-Language");
						if (strLocale == null) strLocale = "";
					}

			    Locale userLocale = null;
					// Only the first comma-separated entry is kept. With a header of
					// "en-US,en;q=0.9" the token is "en-US"; an empty string has no tokens and
					// stays "".
					StringTokenizer st = new StringTokenizer(strLocale, ",");
					if(st.hasMoreTokens())
					{
					strLocale = st.nextToken();
					}
											
					// Splits at the first hyphen: "en-US" gives new Locale("en","US"), while "de"
					// gives new Locale("de",""). An empty string gives an empty locale, for which
					// getBundle falls back by its normal candidate rules.
					int i = strLocale.indexOf("-");
					if ( i == -1)
					{
						userLocale = new Locale(strLocale,"");
					}
					else
					{
						userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
					}

			    // Loads the general label bundle "pmgen" and the error-code bundle "pmerrorCodes"
			    // for the chosen locale and stores both in the session bean, where every later
			    // request finds them.
			    PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
    			wfsession.setRSB(genRSB1);

    			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
    			wfsession.setErrRSB(errRSB1);

		    	// Reads the bundles back from the session bean so the locals used for the rest of
		    	// the page are the same objects the session now holds.
		    	genRSB = wfsession.getRSB();
		    	errRSB = wfsession.getErrRSB();
		    	// Passes the bundle's Encoding value to WFUtility; this happens only on the
		    	// request that loads the bundles.
		    	WFUtility.setEncoding(genRSB.getString("Encoding"));
    		}

			// The Encoding entry drives both the request charset and the response content type
			// from here on.
			String strEncoding = genRSB.getString("Encoding");
			// Sets the charset used to decode request parameters that the container has not yet
			// parsed.
			request.setCharacterEncoding(strEncoding);

			response.setContentType("text/html;charset=" + strEncoding);
			// no-store, no-cache and an Expires date of 0 (the epoch, already past) keep browsers
			// and proxies from serving a stale result list on back or refresh.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader ("Expires", 0);


      // Exposes the bundle encoding to client-side script as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");


      out.write("\r\n\r\n\r\n");


// The RegistrationNumber parameter is carried as the process instance name filter.
String strProcessInstanceName = request.getParameter("RegistrationNumber");	
String strWorkitemProcessDefId = request.getParameter("WorkitemProcessDefId");
String strWorkitemProcessDefName = request.getParameter("WorkitemProcessDefName");
String strWorkitemActivityId = request.getParameter("WorkitemActivityId");
String strWorkitemStateId = request.getParameter("WorkitemStateId");
String strWorkitemStateDate = request.getParameter("ProcessWorkitemDate");
String strProcessStateId = request.getParameter("ProcessStateId");
String strProcessStateDate = request.getParameter("ProcessStateDate");
String strWorkitemPriorityId = request.getParameter("WorkitemPriorityId");
String strWorkitemQueueName = request.getParameter("WorkitemQueueName");
String strWorkitemDelayFlag = request.getParameter("WorkitemDelayFlag");
String strWorkitemFixedAssignedToUser = request.getParameter("WorkitemFixedAssignedToUser");
String strWorkitemSystemAssignedToUser = request.getParameter("WorkitemSystemAssignedToUser");
String strWorkitemProcessedByUser = request.getParameter("WorkitemProcessedByUser");
String strWorkitemLockedByUser = request.getParameter("WorkitemLockedByUser");
String strWorkitemAssignedToUser = request.getParameter("WorkitemAssignedToUser");
String strWorkitemIntroducedByUser = request.getParameter("WorkitemIntroducedByUser");
String strWorkitemCreatedDateRange = request.getParameter("WorkitemCreatedDateRange");
String strWorkitemIntroducedDateRange = request.getParameter("WorkitemIntroducedDateRange");
String strWorkitemValidTillDateRange = request.getParameter("WorkitemValidTillDateRange");
String strWorkitemExpiryDateRange = request.getParameter("WorkitemExpiryDateRange");
String strWorkitemProcessFlag = request.getParameter("WorkitemProcessFlag");
String strWorkitemBatchOption = request.getParameter("WorkitemBatchOption");
String strWorkitemLastValue = request.getParameter("WorkitemLastValue");
String strWorkitemProcessInstId = request.getParameter("WorkitemProcessInstId");
String strWorkitemWorkitemId = request.getParameter("WorkitemWorkitemId");
String strWorkitemSortOrder = request.getParameter("WorkitemSortOrder");
String strWorkitemOrderBy = request.getParameter("WorkitemOrderBy");
String strDataFlag = request.getParameter("DataFlag");
String strWorkitemQueryList = request.getParameter("WorkitemQueryList");
String strWorkitemPrevOrNext;
String strPrevVersion = request.getParameter("SearchPreviousVersion");
String strSortOnVersion = request.getParameter("SortOnVersion");

// Both version flags default to "Y" when absent, empty or the text "null".
if (strPrevVersion == null || strPrevVersion.equalsIgnoreCase("null") || strPrevVersion.equalsIgnoreCase(""))
	strPrevVersion = "Y";
	
if (strSortOnVersion == null || strSortOnVersion.equalsIgnoreCase("null") || strSortOnVersion.equalsIgnoreCase(""))
	strSortOnVersion = "Y";
	
// Without a process definition name both version flags are cleared to null. This runs before the
// name's own normalization below, so a name of "-1" keeps both flags at Y while the name itself
// becomes null.
if (strWorkitemProcessDefName == null || strWorkitemProcessDefName.equalsIgnoreCase("null") || strWorkitemProcessDefName.equalsIgnoreCase(""))
	strPrevVersion = strSortOnVersion = null;

// A DataFlag of "N", blank, or "null" is passed to the search as null.
if (strDataFlag==null || strDataFlag.equalsIgnoreCase("null") || strDataFlag.trim().equalsIgnoreCase("")|| strDataFlag.trim().equalsIgnoreCase("N"))
	strDataFlag = null;

if (strWorkitemQueryList==null || strWorkitemQueryList.equalsIgnoreCase("null") || strWorkitemQueryList.trim().equalsIgnoreCase(""))
	strWorkitemQueryList = null;


// The pattern used for most filters from here: null, empty or the text "null" (any case) becomes
// Java null, so the search call receives null instead of placeholder text.
if(strProcessInstanceName==null || strProcessInstanceName.equalsIgnoreCase("null") ||strProcessInstanceName.equalsIgnoreCase("") )
  	strProcessInstanceName = null;



// Besides blanks, a trimmed value of "-1" also counts as no process definition id; the name gets
// the same treatment below.
if(strWorkitemProcessDefId==null || strWorkitemProcessDefId.equalsIgnoreCase("null") ||strWorkitemProcessDefId.trim().equalsIgnoreCase("-1")||strWorkitemProcessDefId.equalsIgnoreCase("") )
  	strWorkitemProcessDefId = null;

if(strWorkitemProcessDefName==null || strWorkitemProcessDefName.equalsIgnoreCase("null") ||strWorkitemProcessDefName.trim().equalsIgnoreCase("-1")||strWorkitemProcessDefName.equalsIgnoreCase("") )
  	strWorkitemProcessDefName = null;

if(strWorkitemActivityId==null || strWorkitemActivityId.equalsIgnoreCase("null") ||strWorkitemActivityId.equalsIgnoreCase("") )
  	strWorkitemActivityId = null;

if(strWorkitemStateId==null || strWorkitemStateId.equalsIgnoreCase("null") || strWorkitemStateId.equalsIgnoreCase("") )
	strWorkitemStateId = null;        		

// Unlike the other filters this one defaults to "N" rather than null; only the value "Y" later
// turns on today's processed-date range.
if(strWorkitemStateDate==null || strWorkitemStateDate.equalsIgnoreCase("null") || strWorkitemStateDate.equalsIgnoreCase("") || strWorkitemStateDate.equalsIgnoreCase("N"))
  	strWorkitemStateDate = "N";

// An absent value and the value "Y" both become null, and null is what later triggers today's
// process state date range; any other value suppresses that range.
if(strProcessStateDate==null || strProcessStateDate.equalsIgnoreCase("null") || strProcessStateDate.equalsIgnoreCase("") || strProcessStateDate.equalsIgnoreCase("Y"))
  	strProcessStateDate = null;
  	
if(strProcessStateId==null || strProcessStateId.equalsIgnoreCase("null") || strProcessStateId.equalsIgnoreCase("") )
	strProcessStateId = null;        		

if(strWorkitemPriorityId==null || strWorkitemPriorityId.equalsIgnoreCase("null") ||strWorkitemPriorityId.equalsIgnoreCase("") )
  	strWorkitemPriorityId = null;
  	
if(strWorkitemQueueName==null || strWorkitemQueueName.equalsIgnoreCase("null") ||strWorkitemQueueName.equalsIgnoreCase("") )
  	strWorkitemQueueName = null;

if(strWorkitemDelayFlag==null || strWorkitemDelayFlag.equalsIgnoreCase("null")||strWorkitemDelayFlag.equalsIgnoreCase("") )
  	strWorkitemDelayFlag = null; 
  	
if(strWorkitemFixedAssignedToUser==null || strWorkitemFixedAssignedToUser.equalsIgnoreCase("null") ||strWorkitemFixedAssignedToUser.equalsIgnoreCase("") )
  	strWorkitemFixedAssignedToUser = null;                		  	        
  	  	
if(strWorkitemSystemAssignedToUser==null || strWorkitemSystemAssignedToUser.equalsIgnoreCase("null") ||strWorkitemSystemAssignedToUser.equalsIgnoreCase("") )
  	strWorkitemSystemAssignedToUser = null;        
  	  	
if(strWorkitemProcessedByUser==null || strWorkitemProcessedByUser.equalsIgnoreCase("null") ||strWorkitemProcessedByUser.equalsIgnoreCase("") )
	strWorkitemProcessedByUser = null;                		  	        
  	  	
if(strWorkitemLockedByUser==null || strWorkitemLockedByUser.equalsIgnoreCase("null") ||strWorkitemLockedByUser.equalsIgnoreCase("") )
  	strWorkitemLockedByUser = null;              		  	        
  	  	
if(strWorkitemAssignedToUser==null || strWorkitemAssignedToUser.equalsIgnoreCase("null") ||strWorkitemAssignedToUser.equalsIgnoreCase("") )
  	strWorkitemAssignedToUser = null;        		  	 
  	
if(strWorkitemIntroducedByUser==null || strWorkitemIntroducedByUser.equalsIgnoreCase("null") ||strWorkitemIntroducedByUser.equalsIgnoreCase("") )
  	strWorkitemIntroducedByUser = null;                		  	        
  	  	
if(strWorkitemCreatedDateRange==null || strWorkitemCreatedDateRange.equalsIgnoreCase("null") ||strWorkitemCreatedDateRange.equalsIgnoreCase("") )
  	strWorkitemCreatedDateRange = null;             		  	        
  	  	
if(strWorkitemIntroducedDateRange==null || strWorkitemIntroducedDateRange.equalsIgnoreCase("null") ||strWorkitemIntroducedDateRange.equalsIgnoreCase("") )
  	strWorkitemIntroducedDateRange = null;                		  	        
  	  	
if(strWorkitemValidTillDateRange==null || strWorkitemValidTillDateRange.equalsIgnoreCase("null") ||strWorkitemValidTillDateRange.equalsIgnoreCase("") )
  	strWorkitemValidTillDateRange = null;

if(strWorkitemExpiryDateRange==null || strWorkitemExpiryDateRange.equalsIgnoreCase("null") ||strWorkitemExpiryDateRange.equalsIgnoreCase("") )
  	strWorkitemExpiryDateRange = null;                		  	        
  	  	
// Defaults: ascending sort order "A" and order-by code "2", which the mapping below treats as the
// registration number.
if(strWorkitemSortOrder==null || strWorkitemSortOrder.equalsIgnoreCase("null") ||strWorkitemSortOrder.equalsIgnoreCase("") )
  	strWorkitemSortOrder = "A";

if(strWorkitemOrderBy==null || strWorkitemOrderBy.equalsIgnoreCase("null") ||strWorkitemOrderBy.equalsIgnoreCase("") )
  	strWorkitemOrderBy = "2";
  	
if(strWorkitemBatchOption==null || strWorkitemBatchOption.equalsIgnoreCase("null") ||strWorkitemBatchOption.equalsIgnoreCase("") )
  	strWorkitemBatchOption = null;

if(strWorkitemLastValue==null || strWorkitemLastValue.equalsIgnoreCase("null") ||strWorkitemLastValue.equalsIgnoreCase("") )
  	strWorkitemLastValue = null;        		  	  

if(strWorkitemProcessInstId==null || strWorkitemProcessInstId.equalsIgnoreCase("null") ||strWorkitemProcessInstId.equalsIgnoreCase("") )        	
  	strWorkitemProcessInstId = null;

if(strWorkitemWorkitemId==null || strWorkitemWorkitemId.equalsIgnoreCase("null") ||strWorkitemWorkitemId.equalsIgnoreCase("") )
  	strWorkitemWorkitemId = null;
  	
// For a batch option other than "N" (in practice "P"), the direction sent to the server is the
// opposite of the sort order, so ascending "A" becomes "D" and descending becomes "A". With no
// option or "N" the sort order is sent as is.
if(strWorkitemBatchOption!=null && !strWorkitemBatchOption.equals("") && !strWorkitemBatchOption.equals("N"))
{
	strWorkitemPrevOrNext = (strWorkitemSortOrder.equals("A"))?"D":"A";
}
else
	strWorkitemPrevOrNext = strWorkitemSortOrder;

// Any process flag other than "N" triggers the block below, which may derive a date range from a
// unit count before the search runs.
if(strWorkitemProcessFlag==null || strWorkitemProcessFlag.equalsIgnoreCase("null") ||strWorkitemProcessFlag.equalsIgnoreCase("") )
  	strWorkitemProcessFlag = "N";
  	
String strInterfaceXmlList=null;
if(!strWorkitemProcessFlag.equalsIgnoreCase("N"))
	{
		String strWorkitemExceptionId			= request.getParameter("WorkitemExceptionId");	
		String strWorkitemExceptionName			= request.getParameter("WorkitemExceptionName");
		String strWorkitemExceptionStatus		= request.getParameter("WorkitemExceptionStatus");
		String strWorkitemTodolistId			= request.getParameter("WorkitemTodolistId");
		String strWorkitemTodolistName			= request.getParameter("WorkitemTodolistName");
		String strWorkitemTodolistStatus		= request.getParameter("WorkitemTodolistStatus");
		String strWorkitemDefinedocId			= request.getParameter("WorkitemDefinedocId");
		String strWorkitemDefinedocName			= request.getParameter("WorkitemDefinedocName");
		String strWorkitemDefinedocStatus		= request.getParameter("WorkitemDefinedocStatus");
		String strWorkitemNoOfUnits				= request.getParameter("WorkitemNoOfUnits");
		String strWorkitemUnitName				= request.getParameter("WorkitemUnitName");
		String strWorkitemCriteria				= request.getParameter("WorkitemCriteria");
		
		String strSeperator1					= genRSB.getString("SEPERATOR1");
    String strSeperator2					= genRSB.getString("SEPERATOR2");
    
    // Blank or "null" unit counts become null and skip the date-range derivation below.
    if(strWorkitemNoOfUnits==null || strWorkitemNoOfUnits.equalsIgnoreCase("null") ||strWorkitemNoOfUnits.equalsIgnoreCase("") )
		  	strWorkitemNoOfUnits = null;
    
    String strHeaderValue					= "Id"+strSeperator1+"Name"+strSeperator1+"Status";
    String strValueList						= "";
    
    if(strWorkitemExceptionId!=null && !strWorkitemExceptionId.equals(""))
		{
				strValueList	+= strWorkitemExceptionId+strSeperator2+strWorkitemExceptionName+strSeperator2+strWorkitemExceptionStatus;
		}
		if(!strValueList.equals(""))
				strValueList	+= strSeperator1;
		if(strWorkitemTodolistId!=null && !strWorkitemTodolistId.equals(""))
		{
				strValueList	+= strWorkitemTodolistId+strSeperator2+strWorkitemTodolistName+strSeperator2+strWorkitemTodolistStatus;
		}
		if(!strValueList.equals(""))
				strValueList	+= strSeperator1;
		if(strWorkitemDefinedocId!=null && !strWorkitemDefinedocId.equals(""))
		{
				strValueList	+= strWorkitemDefinedocId+strSeperator2+strWorkitemDefinedocName+strSeperator2+strWorkitemDefinedocStatus;
		}
		
		if(strWorkitemNoOfUnits!=null)
			{
				// The calendar starts at the current date and time; the to-date is taken before
				// any subtraction, then the calendar is moved back.
				GregorianCalendar gr = new GregorianCalendar();
				
				// A non-numeric count throws NumberFormatException here, which ends in the error
				// page.
				int nWorkitemNoOfUnits=Integer.parseInt(strWorkitemNoOfUnits);
				
				// Builds year-month-day without zero padding; Calendar.MONTH is zero-based, hence
				// the +1.
				String strToDate = gr.get(Calendar.YEAR) + "-" + (gr.get(Calendar.MONTH) +1) + "-" + gr.get(Calendar.DAY_OF_MONTH);
				
				// The first character of the unit name chooses the step: D subtracts days, M
				// months and W seven days per unit, so 2 with W goes back 14 days. Any other
				// letter leaves the from-date equal to today. An empty unit name throws
				// StringIndexOutOfBoundsException.
				switch(strWorkitemUnitName.charAt(0))
				{
					case 'D':
						gr.add(Calendar.DATE, -nWorkitemNoOfUnits);
						break;
					case 'M':
						gr.add(Calendar.MONTH, -nWorkitemNoOfUnits);
						break;
					case 'W':
						gr.add(Calendar.DATE, -nWorkitemNoOfUnits*7);
						break;
					default:
				}
				 
				String strFromDate = gr.get(Calendar.YEAR) + "-" + (gr.get(Calendar.MONTH) +1) + "-" + gr.get(Calendar.DAY_OF_MONTH) ;
				
				// The to-date gets 23:59:59 so the range covers the whole of today, while the
				// from-date has no time part.
				strToDate = strToDate +" 23:59:59";
				
				// The criteria text picks which one range filter is overwritten, as the quoted
				// pair "'from' , 'to'"; any other criteria value leaves all ranges as they were.
				if(strWorkitemCriteria.equalsIgnoreCase("Expired"))
				{
					strWorkitemExpiryDateRange = "'" +strFromDate+ "' , '" +strToDate+"'";
				}
				else if(strWorkitemCriteria.equalsIgnoreCase("Created"))
				{
					strWorkitemCreatedDateRange = "'" +strFromDate+ "' , '" +strToDate+"'";
				}
				else if(strWorkitemCriteria.equalsIgnoreCase("Introduced"))
				{
					strWorkitemIntroducedDateRange = "'" +strFromDate+ "' , '" +strToDate+"'";
				}
				else if(strWorkitemCriteria.equalsIgnoreCase("Valid Till"))
				{
					strWorkitemValidTillDateRange = "'" +strFromDate+ "' , '" +strToDate+"'";
				}
				
			}
		// Reset to "N" after use so the value written into dataForm is N, and a later batch
		// request from that form does not derive the range again.
		strWorkitemProcessFlag	= "N";
	}

// Batch size comes from the session's preferences; it is parsed as an int later to number the rows
// shown.
String strWorkItemBatchSize=wfsession.getPrefObject().getBatchSize();
//workItemDetail
String strWorkitemInfoOutputXml = "";

String strProcessedDateRange=null;
// With the state-date flag Y and a state id, the processed range is a quoted pair of today's date
// string and the string WFUtility.addDayToCalendar returns for it.
if(strWorkitemStateDate.equalsIgnoreCase("Y") && strWorkitemStateId!=null )
{
	GregorianCalendar gc = new GregorianCalendar();
	strProcessedDateRange = WFUtility.convertDateToString(gc);
	strProcessedDateRange="'"+strProcessedDateRange+"','"+WFUtility.addDayToCalendar(strProcessedDateRange)+"'";
} 

String strStateDate=null;
// Built the same way as the processed range, but only when ProcessStateDate was absent or "Y"
// (both normalized to null) and a process state id is present.
if(strProcessStateDate==null && strProcessStateId!=null) 
{
	GregorianCalendar gc = new GregorianCalendar();
	strStateDate = WFUtility.convertDateToString(gc);
	strStateDate="'"+strStateDate+"','"+WFUtility.addDayToCalendar(strStateDate)+"'";
}

// Holds the search reply so getVal can read its MainCode, counts and the work-item list.
WFXmlResponse WorkItemInfoXmlResponse=new WFXmlResponse("");
// A non-blank Option selects the optimized search, which takes the same positional arguments but
// without the SortOnVersion and SearchPreviousVersion flags. Both calls depend on argument order,
// so any new filter must be inserted at the matching position in both.
String option = request.getParameter("Option");
if(option!=null && !option.equalsIgnoreCase("null") && !option.trim().equalsIgnoreCase("")){
  strWorkitemInfoOutputXml = WFWorkitem.WMSearchWorkItemOptimized(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strWorkitemProcessDefId,strWorkitemQueueName,strWorkitemActivityId,strWorkitemStateId,strProcessStateId,strWorkitemPriorityId,strWorkitemDelayFlag,strWorkitemFixedAssignedToUser,strWorkitemSystemAssignedToUser,strWorkitemProcessedByUser,strWorkitemLockedByUser,strWorkitemAssignedToUser,strWorkitemIntroducedByUser,strWorkitemCreatedDateRange,strWorkitemIntroducedDateRange,strWorkitemValidTillDateRange,strWorkitemExpiryDateRange,null,strWorkitemOrderBy,strWorkitemPrevOrNext,strWorkitemLastValue,strWorkitemProcessInstId,strWorkitemWorkitemId,strWorkItemBatchSize,strStateDate,strProcessInstanceName,strProcessedDateRange,strWorkitemQueryList,strWorkitemProcessDefName,strDataFlag,wfsession.getUserIndex()+"", wfsession.getUserName());  
    }else{
      strWorkitemInfoOutputXml = WFWorkitem.WMSearchWorkItem(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strWorkitemProcessDefId,strWorkitemQueueName,strWorkitemActivityId,strWorkitemStateId,strProcessStateId,strWorkitemPriorityId,strWorkitemDelayFlag,strWorkitemFixedAssignedToUser,strWorkitemSystemAssignedToUser,strWorkitemProcessedByUser,strWorkitemLockedByUser,strWorkitemAssignedToUser,strWorkitemIntroducedByUser,strWorkitemCreatedDateRange,strWorkitemIntroducedDateRange,strWorkitemValidTillDateRange,strWorkitemExpiryDateRange,null,strWorkitemOrderBy,strWorkitemPrevOrNext,strWorkitemLastValue,strWorkitemProcessInstId,strWorkitemWorkitemId,strWorkItemBatchSize,strStateDate,strProcessInstanceName,strProcessedDateRange,strWorkitemQueryList,strWorkitemProcessDefName,strDataFlag,wfsession.getUserIndex()+"", wfsession.getUserName(), strSortOnVersion, strPrevVersion);  
    }
	WorkItemInfoXmlResponse.setXmlString(strWorkitemInfoOutputXml);

	// A non-numeric or empty MainCode throws NumberFormatException. Code 18 is not thrown; it
	// leads to the no-match message further down. Other positive codes throw a WFException built
	// from the reply's error fields, and zero or negative values count as success.
	int nWorkitemMainCode = Integer.parseInt(WorkItemInfoXmlResponse.getVal("MainCode"));
	if(nWorkitemMainCode != 18){
    	if(nWorkitemMainCode>0)
	    	throw new WFException( WorkItemInfoXmlResponse.getVal("MainCode"),WorkItemInfoXmlResponse.getVal("SubErrorCode"),WorkItemInfoXmlResponse.getVal("TypeOfError"),WorkItemInfoXmlResponse.getVal("Subject"),WorkItemInfoXmlResponse.getVal("Description"),"workitemlist_process.process");
	}
	// Both counts stay strings and are compared as text when enabling the batch buttons.
	String strWorkitemTotalCount = WorkItemInfoXmlResponse.getVal("TotalCount");
	String strWorkitemRetrievedCount = WorkItemInfoXmlResponse.getVal("RetrievedCount");
	
	//strWorkitemBatchOption --- "P"/"N"/""
	boolean boolNextWorkitemBatch=false,boolPrevWorkitemBatch=false;
	// After a Next request the previous button is always on and next is on while RetrievedCount
	// differs from TotalCount; after Previous the roles swap. On a first query previous stays off,
	// and next is on when, say, 20 of 45 items came back.
	if(strWorkitemBatchOption!=null && !strWorkitemBatchOption.equals(""))
	{
		if(strWorkitemBatchOption.equals("N"))
		{
			boolPrevWorkitemBatch = true;
			if(!strWorkitemRetrievedCount.equals(strWorkitemTotalCount))	//More records
				boolNextWorkitemBatch = true;
		}
		else if(strWorkitemBatchOption.equals("P"))
		{
			boolNextWorkitemBatch = true;
			if(!strWorkitemRetrievedCount.equals(strWorkitemTotalCount))	//More Records
				boolPrevWorkitemBatch = true;
		}
	}
	else
	{
		if(!strWorkitemRetrievedCount.equals(strWorkitemTotalCount))	//More Records
			boolNextWorkitemBatch = true;
	}

	
	// Pairs with the reversed direction sent for "P": the list is walked from its end so rows
	// appear in the chosen sort order.
	boolean isWorkitemAscending = true;
	if(strWorkitemBatchOption != null && strWorkitemBatchOption.equals("P"))
		isWorkitemAscending = false;

	//Order By Fld Name
	String strWorkitemOrderByFld = "RegistrationNo";
	if(strWorkitemOrderBy.equals("2"))	//Registration No
		strWorkitemOrderByFld = "RegistrationNo";
	if(strWorkitemOrderBy.equals("5"))	//INtroduced By
		strWorkitemOrderByFld = "IntroducedBy";

	else if(strWorkitemOrderBy.equals("14")) //Queue Name
		strWorkitemOrderByFld = "QueueName";
    else if(strWorkitemOrderBy.equals("15")) //Process Name
		strWorkitemOrderByFld = "ProcessName";
	else if(strWorkitemOrderBy.equals("3"))	//Activity Name
		strWorkitemOrderByFld = "ActivityName";
	else if(strWorkitemOrderBy.equals("7"))	//Chekclist Status
		strWorkitemOrderByFld = "CheckListStatus";
	else if(strWorkitemOrderBy.equals("16"))	//Assigned To
			strWorkitemOrderByFld = "AssignedTo";
	else if(strWorkitemOrderBy.equals("9"))	//Workitem State
		strWorkitemOrderByFld = "WorkitemState";
	else if(strWorkitemOrderBy.equals("11"))	//Valid Till
		strWorkitemOrderByFld = "ValidTill";
	else if(strWorkitemOrderBy.equals("1"))	//Priority
		strWorkitemOrderByFld = "PriorityLevel";
	else if(strWorkitemOrderBy.equals("13"))	//Introduced On
		strWorkitemOrderByFld = "IntroductionDateTime";

  // Collects the WorkItemInfo entries under WorkItemList; the rows loop walks this list.
  WFXmlList workitemList = WorkItemInfoXmlResponse.createList("WorkItemList","WorkItemInfo");
				
	// These three user filters become "" rather than null before they are written into dataForm,
	// while the other nulled filters stay null.
	if(strWorkitemLockedByUser==null)
		strWorkitemLockedByUser = "";

	if(strWorkitemAssignedToUser==null)		
		strWorkitemAssignedToUser = "";

	if(strWorkitemIntroducedByUser==null)		
		strWorkitemIntroducedByUser = "";

      out.write("\r\n\r\n\r\n");
      out.write("\r\n");

	String strBatchNo = request.getParameter("BatchNo");
	String strTotalCount="";
	String strQueueVariable = request.getParameter("QueueVariable");
	// Any value other than "Y", including blank or "null", normalizes to "N", which turns off
	// mapped-variable columns.
	if(strQueueVariable==null || strQueueVariable.equalsIgnoreCase("null") || strQueueVariable.equalsIgnoreCase("") 
	|| strQueueVariable.equalsIgnoreCase("N"))
		strQueueVariable="N";

	WFXmlList varMappingList = null;
	int varCount = 0;
	if(strQueueVariable.equalsIgnoreCase("Y"))
	{


      out.write("\r\n\t\t");
      out.write("\r\n\r\n");

		int nGetVarMappingMainCode = 0;
		WFXmlResponse GetVarMappingXmlResponse=new WFXmlResponse("");

		String strQueueId = request.getParameter("QueueId");
		// A blank queue id is sent to the mapping call as null.
		if(strQueueId==null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase(""))
			strQueueId = null;

	
		String strGetVarMappingOutputXml = WFGeneral.WFGetVariableMapping(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strQueueId);

		GetVarMappingXmlResponse.setXmlString(strGetVarMappingOutputXml);

		nGetVarMappingMainCode= Integer.parseInt(GetVarMappingXmlResponse.getVal("MainCode"));
		// Like the search reply, code 18 is not thrown; the variable list is built from the reply
		// either way.
		if(nGetVarMappingMainCode>0 && nGetVarMappingMainCode!=18)
		{
			throw new WFException( GetVarMappingXmlResponse.getVal("MainCode"),GetVarMappingXmlResponse.getVal("SubErrorCode"),
									GetVarMappingXmlResponse.getVal("TypeOfError"),GetVarMappingXmlResponse.getVal("Subject"),
									GetVarMappingXmlResponse.getVal("Description"),"Process Variable Mapping");
		}
		varMappingList = GetVarMappingXmlResponse.createList("VarList","Var");

      out.write("\r\n");

		// A counting pass over the mapped variables: the cursor is reset, then skipped until
		// exhausted. The header loop later resets it again, so every pass must start with
		// reInitialize.
		varMappingList.reInitialize(true);

		while (varMappingList.hasMoreElements(true))
		{
			varCount++;
			varMappingList.skip(true);				
		}
	}

      // The head's direction, stylesheet and script paths, title and charset all come from the
      // general bundle.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_WORKITEM_LIST"));
      out.write("</title>\r\n<base target=\"_self\">\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/workitem.js\"></script>\r\n");

	// The raw flag parameter is passed through escapeJs before it reaches client script.
	String strflag = request.getParameter("flag");

      // Client-side globals: the Start and Last cursor values are filled by the script at the page
      // end, checkBoxCount holds the retrieved count and nWorkitemMainCode the reply code.
      out.write("\r\n<script>\r\nvar allWindows = new Array();\r\nvar dataFrm ;\r\nvar StartWorkitemValue = \"\";\r\nvar StartProcessInstId = \"\";\r\nvar StartWorkitemId = \"\";\r\nvar StartMappedVar = \"\";\r\nvar LastWorkitemValue = \"\";\r\nvar LastProcessInstId = \"\";\r\nvar LastWorkitemId = \"\";\r\nvar LastMappedVar = \"\";\r\nvar checkBoxCount = '");
      out.print(strWorkitemRetrievedCount);
      out.write("';\r\nvar strFlag ='");
      out.print(WFUtility.escapeJs(strflag));
      out.write("';\r\nvar dataArray = new Array();\r\nvar priorityArray = new Array();\r\nvar reassignStatus=0;\r\nvar priorityStatus=0;\r\nvar adhocStatus=0;\r\nvar lockStatus=0;\r\nvar queueflag=true;\r\nvar lastQueueVal=' ';\r\nvar PIDflag=true;\r\nvar lastPIDVal='';\r\nvar nWorkitemMainCode = '");
      out.print(nWorkitemMainCode);
      out.write("';\r\nvar WorkitemSortOrder = '");
      // These echo the raw request parameters, not the defaults applied above, so client script
      // sees exactly what the caller sent.
      out.print(WFUtility.escapeJs(request.getParameter("WorkitemSortOrder")));
      out.write("';\r\nvar WorkitemOrderBy = '");
      out.print(WFUtility.escapeJs(request.getParameter("WorkitemOrderBy")));
      out.write("';\r\nvar WorkitemBatchOption = '");
      out.print(WFUtility.escapeJs(request.getParameter("WorkitemBatchOption")));
      out.write("';\r\nvar BatchNo = '");
      out.print(WFUtility.escapeJs(request.getParameter("BatchNo")));
      out.write("';\r\nvar TotalCount = '");
      out.print(WFUtility.escapeJs(request.getParameter("TotalCount")));
      out.write("';\r\n\r\nfunction refreshSelf()\r\n{\r\n\twindow.top.frames[0].executeQuery();\r\n}\r\n\r\n\r\nfunction Save()\r\n{\r\n\tsaveRep();\r\n\r\n}\r\n\r\nfunction refreshForm()\r\n{\r\n\twindow.document.forms['refreshForm'].submit();\r\n}\r\n\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" onload=\"init();\" onunload='closeWindows();final2();return false;'>\r\n<form name='textForm'>\r\n");

// Any code other than 18 renders the results table; 18 falls to the else branch with the no-match
// message.
if(nWorkitemMainCode != 18){

   	
    // Missing or blank BatchNo means the first batch.
    if(strBatchNo==null || strBatchNo.equals("null") || strBatchNo.equals(""))
		strBatchNo = "1";
        
	// Previous decrements and Next increments the batch number, so batch 3 with option N becomes
	// 4; the new number goes into dataForm for the following request.
	int nBatchNo = Integer.parseInt(strBatchNo);
	if(strWorkitemBatchOption!=null)
	{
		if(strWorkitemBatchOption.equalsIgnoreCase("P"))
			nBatchNo--;
		else if(strWorkitemBatchOption.equalsIgnoreCase("N"))
				nBatchNo++;	
	}
	strBatchNo = (nBatchNo)+"";
	
	// A first query takes TotalCount from the reply, while paging requests reuse the TotalCount
	// parameter carried over from the page that issued them.
	if(strWorkitemBatchOption==null){
		strTotalCount = WorkItemInfoXmlResponse.getVal("TotalCount");
	} else 
		strTotalCount = request.getParameter("TotalCount");
    int nRetrievedCount=Integer.parseInt(WorkItemInfoXmlResponse.getVal("RetrievedCount"));
      
    // Row numbers shown: start = size * (batch - 1) + 1 and end = size * (batch - 1) + retrieved.
    // With size 20, batch 3 and 7 rows retrieved this reads 41 - 47.
    String strStartNo=String.valueOf(((Integer.parseInt(strWorkItemBatchSize))*(nBatchNo-1))+1);

    String strEndNo=String.valueOf(((Integer.parseInt(strWorkItemBatchSize))*(nBatchNo-1))+nRetrievedCount);

      out.write("\r\n<script>\r\n\tloadOptFrame2();\r\n</script>\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n\t<td width=\"80%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=EWLabel>\r\n\t");

// The optimized search path shows only the start-end range; the standard path adds "of" and the
// total count.
if (option!=null && !option.equalsIgnoreCase("null") && !option.trim().equalsIgnoreCase("")){

      out.write("\r\n\t\t\t");
      out.print(genRSB.getString("SHOWING"));
      out.write(" &nbsp; &nbsp; ");
      out.print(strStartNo);
      out.write(" - ");
      out.print(strEndNo);
      out.write(" &nbsp;\r\n\t");

} else {

      out.write("\r\n\t\t\t");
      out.print(genRSB.getString("SHOWING"));
      out.write(" &nbsp; &nbsp; ");
      out.print(strStartNo);
      out.write(" - ");
      out.print(strEndNo);
      out.write(" &nbsp;  ");
      out.print(genRSB.getString("OF"));
      out.write(" &nbsp; ");
      out.print(WFUtility.escapeHtml(strTotalCount));
      out.write("\r\n\t");

}

      out.write("\r\n\t</td>\r\n    <td width=\"20%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">\r\n\t");

	// An active link calls WorkitemBatch('P') on the client; otherwise a disabled image with the
	// same tooltip is shown. The next button below follows the same pattern.
	if(boolPrevWorkitemBatch)
	{

      out.write("\r\n\t\t<a href=\"\" onclick=\"WorkitemBatch('P');return false;\"><img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\"></a>\r\n\t");

	}
	else
	{

      out.write("\r\n\t\t<img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">\r\n\t");

	}


      out.write("\r\n\r\n\t");

	if(boolNextWorkitemBatch)
	{

      out.write("\r\n\t\t<a href=\"\" onclick=\"WorkitemBatch('N');return false;\"><img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\"></a>\r\n\t");

	}
	else
	{

      out.write("\r\n\t\t<img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">\r\n\t");

	}

      out.write("\r\n\r\n\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n");

	// Each mapped variable column adds 150 to the base width of 1800, so three variables give
	// 2250.
	if(strQueueVariable.equalsIgnoreCase("Y"))
	{


      out.write("\r\n\t\t<table border=\"0\" width=");
      out.print(1800+(varCount*150));
      out.write(">\r\n");


	}
	else
	{


      out.write("\r\n\t\t<table border=\"0\" width=1800>\r\n");


	}


      out.write("\r\n  <tr>\r\n    <td width=\"18\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeader\"><input type=\"checkbox\" name=\"SelectAllCheckBox\" value=\"ON\"  onclick='AllSelected2();'></td>\r\n\t");

	// Each sortable header gets the class EWSortedBy when its code matches the current order-by
	// code, and its link passes that code to WorkitemSortUrl.
	String strSortClassName="";
	
	if(strWorkitemOrderBy.equals("1"))
		strSortClassName = "EWSortedBy";

      out.write("\r\n    <td width=\"19\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"  class=\"EWSubHeader\"><a href=\"1\" class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('1');return false;\"><img  src=\"/omniflow/images/priority.gif\" alt=\"");
      out.print(genRSB.getString("PRIORITY"));
      out.write("\" width=\"13\"  border=\"0\"></a></td>\r\n\t");

	
	strSortClassName="";
	if(strWorkitemOrderBy.equals("2"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";

      out.write("\r\n    <td width=\"200\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeaderText\"><a href=\"2\" class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('2');return false;\">");
      out.print(genRSB.getString("REGISTRATION_NUMBER"));
      out.write("</a></td>\r\n\t");


	strSortClassName="";
	if(strWorkitemOrderBy.equals("14"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";


      out.write("\r\n\t\r\n\t<td width=\"150\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"  class=\"EWSubHeaderText\" nowrap><a href=\"1\" class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('14');return false;\">");
      out.print(genRSB.getString("QUEUE_NAME"));
      out.write("</a></td>\r\n\r\n\t");

	// One header per mapped variable, in mapping list order; the cursor is reset first because the
	// counting pass left it at the end.
	if(strQueueVariable.equalsIgnoreCase("Y"))
	{
		int nCount = 1;
		varMappingList.reInitialize(true);

		while (varMappingList.hasMoreElements(true))
		{
			// mapped queue variables sort on codes starting at 101
			strSortClassName="";
			// When sorting on this variable, its alias replaces the cursor field name, so the rows
			// loop reads start and last values from the matching queue data entry.
			if(strWorkitemOrderBy.equals(Integer.toString(100+nCount))){
				strSortClassName = "EWSortedBy";
				strWorkitemOrderByFld = varMappingList.getVal("Alias");
			} else 
				strSortClassName="";

      out.write("\r\n\t\t\t\t<td width=\"149\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeaderText\"><a href=\"1\" class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('");
      // The post-increment prints this header's code and advances nCount for the next variable,
      // keeping the codes in step with the comparison above.
      out.print(Integer.toString(100+nCount++));
      out.write("');return false;\">");
      out.print(varMappingList.getVal("Alias"));
      out.write("</a></td>\r\n\t");


		varMappingList.skip(true);
		}
	}
	strSortClassName="";
	if(strWorkitemOrderBy.equals("15"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";


      out.write("\r\n\t<td width=\"120\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeaderText\"><a href=\"1\" class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('15');return false;\">");
      out.print(genRSB.getString("PROCESS_NAME"));
      out.write("</a></td>\r\n\r\n\t");


	strSortClassName="";
	if(strWorkitemOrderBy.equals("3"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";

      out.write("\r\n\t<td width=\"130\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeaderText\"><a href=\"1\" class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('3');return false;\">");
      out.print(genRSB.getString("WORKSTEP"));
      out.write("</a></td>\r\n\t");


	strSortClassName="";
	if(strWorkitemOrderBy.equals("9"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";

      out.write("\r\n\t<td width=\"79\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"  class=\"EWSubHeaderText\"><a href=\"1\"  class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('9');return false;\">");
      out.print(genRSB.getString("STATE"));
      out.write("</a></td>\r\n\t\r\n\t");


	strSortClassName="";

	if(strWorkitemOrderBy.equals("7"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";

      out.write("\r\n\t<td width=\"150\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeaderText\"><a href=\"1\"  class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('7');return false;\">");
      out.print(genRSB.getString("CHECKLIST_COMPLETE"));
      out.write("</a></td>\r\n\r\n\t");


	strSortClassName="";
	if(strWorkitemOrderBy.equals("16"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";


      out.write("\r\n\r\n\t<td width=\"88\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"  class=\"EWSubHeaderText\"><a href=\"1\"  class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('16');return false;\">");
      out.print(genRSB.getString("ASSIGNED_TO"));
      out.write("</a></td>\r\n\r\n\t");

	
	// Pending since, created on and lock status headers have no sort link.
	strSortClassName="";

      out.write("\r\n\r\n\t<td width=\"120\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"  class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("PENDING_SINCE"));
      out.write("</td>\r\n\t\r\n\t");

	
	strSortClassName="";

      out.write("\r\n\r\n\t<td width=\"120\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"  class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("CREATED_ON"));
      out.write("</td>\r\n\t");


	strSortClassName="";
    
	if(strWorkitemOrderBy.equals("13"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";


      out.write("\r\n\r\n\t<td width=\"120\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"  class=\"EWSubHeaderText\"><a href=\"1\"  class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('13');return false;\">");
      out.print(genRSB.getString("INTRODUCED_ON"));
      out.write("</a></td>\r\n\t");


	strSortClassName="";
    
	if(strWorkitemOrderBy.equals("5"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";


      out.write("\r\n\r\n\t<td width=\"120\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"  class=\"EWSubHeaderText\"><a href=\"1\"  class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('5');return false;\">");
      out.print(genRSB.getString("INTRODUCED_BY"));
      out.write("</a></td>\r\n\r\n\t");

	
	strSortClassName="";
    
	if(strWorkitemOrderBy.equals("11"))
		strSortClassName = "EWSortedBy";
	else
		strSortClassName="";


      out.write("\r\n\r\n\t<td width=\"120\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeaderText\"><a href=\"1\"  class=\"");
      out.print(strSortClassName);
      out.write("\" onclick=\"WorkitemSortUrl('11');return false;\">");
      out.print(genRSB.getString("VALID_TILL"));
      out.write("</a></td>\r\n\t");


	strSortClassName="";

      out.write("\r\n\t<td width=\"120\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("LOCK_STATUS"));
      out.write("</td>\r\n  </tr>\r\n  ");


    // Row index shared by priorityArray and the checkbox names chk0, chk1 and so on.
    int pos=0;

	String strStartWorkitemValue = "";
	String strStartProcessInstId = "";
	String strStartWorkitemId = "";
	String strStartMappedVar = "";
    
	String strLastWorkitemValue = "";
	String strLastProcessInstId = "";
	String strLastWorkitemId = "";
	String strLastMappedVar = "";

	String strPriority = "";
	String strImageName = "";
	WFXmlList varDataList=null;
	// Counts matching mapped values across all rows, so StartMappedVar comes from the first match
	// only while LastMappedVar keeps the latest.
	int nc = 0;
	// Reset and skip use the same direction flag, so the walk runs from the end of the list for
	// "P".
	workitemList.reInitialize(isWorkitemAscending);
	while (workitemList.hasMoreElements(isWorkitemAscending))
	{
		int nForDistribution = 0;
		String strTempParentWorkItemId;
		// A non-empty ParentWorkItemId is parsed as an int and, when non-zero, adds an asterisk
		// after the registration number; a non-numeric value throws NumberFormatException.
		strTempParentWorkItemId = workitemList.getVal("ParentWorkItemId");
		if(!strTempParentWorkItemId.equalsIgnoreCase(""))
			nForDistribution = Integer.parseInt(workitemList.getVal("ParentWorkItemId"));

		// The first row displayed supplies the start cursor: the sort field value, registration
		// number and work-item id.
		if(pos == 0)
		{
			strStartWorkitemValue = workitemList.getVal(strWorkitemOrderByFld);
			strStartProcessInstId = workitemList.getVal("RegistrationNo");
			strStartWorkitemId = workitemList.getVal("WorkItemId");
		}		
		

		// An empty priority counts as "1". Its first character picks the icon: 1 low, 2 none, 3
		// high, 4 very high.
		strPriority = workitemList.getVal("PriorityLevel");
		if(strPriority.trim().equals(""))
			strPriority = "1";

		switch(strPriority.charAt(0))
		{
			case '1':
				strImageName = "priority_low.gif";
				break;
			case '2':
				strImageName = "";
				break;
			case '3':
				strImageName = "priority_high.gif";
				break;
			case '4':
				strImageName = "priority_veryhigh.gif";
				break;
			default:
				break;
		}

      // Per row, a script records the priority digit under the row index and hands the row's
      // fields to assignToArray2; free-text fields go through WFUtility.encode on the server and
      // decode_utf8 on the client.
      out.write("\r\n\r\n\t<script>\r\n\tpriorityArray[");
      out.print(pos);
      out.write("]= '");
      out.print(strPriority.charAt(0));
      out.write("';\r\n\tassignToArray2(decode_utf8('");
      out.print(WFUtility.encode(workitemList.getVal("RegistrationNo")));
      out.write("'),\"");
      out.print(workitemList.getVal("WorkItemId"));
      out.write("\", decode_utf8('");
      out.print(WFUtility.encode(workitemList.getVal("AssignedTo")));
      out.write("'), \"");
      out.print(workitemList.getVal("PriorityLevel"));
      out.write("\",decode_utf8('");
      out.print(WFUtility.encode(workitemList.getVal("ActivityName")));
      out.write("'),\"");
      out.print(workitemList.getVal("ProcessDefinitionId"));
      out.write("\",\"");
      out.print(workitemList.getVal("WorkitemState"));
      out.write("\",\"");
      out.print(workitemList.getVal("ProcessInstanceState"));
      out.write("\",\"");
      out.print(workitemList.getVal("LockStatus"));
      out.write("\",decode_utf8(\"");
      out.print(WFUtility.encode(workitemList.getVal("QueueName")));
      out.write("\"),\"");
      out.print(workitemList.getVal("QueueType"));
      out.write("\",\"");
      out.print(workitemList.getVal("AssignmentType"));
      out.write("\");\r\n\t</script>\r\n  <tr>\r\n    <td  bgcolor=\"#D8D8D8\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWTableContents\" ><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"checkbox\" name=\"chk");
      // The increment happens after the index is printed, so this checkbox and priorityArray above
      // share the same index.
      out.print(pos++);
      out.write("\" value=\"");
      out.print(workitemList.getVal("RegistrationNo"));
      out.write("\" onclick='setSelection2();'></td>\r\n    <td  bgcolor=\"#D8D8D8\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\t\r\n\t");

	if(strImageName.trim().equals(""))
	{

      out.write("\r\n\t\t&nbsp;\r\n\t");

	}
	else
	{

      out.write("\r\n\t\t<img  src=\"/omniflow/images/");
      out.print(strImageName);
      out.write("\" alt=\"");
      out.print(strImageName);
      out.write("\"  ></td>\r\n\t");

	}

      out.write("\r\n\t<td  class=\"EWTableContentstext\" ><a href=\"#\" class=\"EWTableContents\" onclick=\"ProcessAudit1('");
      out.print(workitemList.getVal("RegistrationNo"));
      out.write("'); return false;\"> ");
      // Long values are cut by WFUtility.getShortName to the given length: 18 here, 15 or 12 in
      // other columns.
      out.print(WFUtility.getShortName(workitemList.getVal("RegistrationNo"),18));
      out.write("</a>\r\n    ");

	if(nForDistribution != 0)
	{

      out.write("\r\n\t\t\t\t&nbsp;&nbsp;*\r\n\t");

	}

      out.write("\r\n\t</td>\r\n    <td  class=\"EWTableContentstext\">");
      out.print(WFUtility.getShortName(workitemList.getVal("QueueName"),18));
      out.write("</td>\r\n");

	// Writes one cell per QueueData entry of this row, in reply order; entries named like the
	// current sort field also feed the mapped cursor values.
	varDataList = workitemList.createList("Data","QueueData");

	int nCount = 1;
	varDataList.reInitialize(true);
	while (varDataList.hasMoreElements(true))
	{
		if(varDataList.getVal("Name").equalsIgnoreCase(strWorkitemOrderByFld))
		{
			if(nc++ == 0)
				strStartMappedVar = varDataList.getVal("Value");
			strLastMappedVar = varDataList.getVal("Value");
		}

      out.write("\r\n\t\t<td  class=\"EWTableContentstext\">");
      out.print(WFUtility.getShortName(varDataList.getVal("Value"),15));
      out.write("</td>\r\n");

	varDataList.skip(true);	
	}

	String strProcessName = workitemList.getVal("ProcessName");
	// The process column shows the name and version number joined by a space.
	String strProcessNameWithVersion = strProcessName + " " + workitemList.getVal("ProcessVersionNo");

      out.write("\r\n\t<td  class=\"EWTableContentstext\">");
      out.print(WFUtility.getShortName(strProcessNameWithVersion,15));
      out.write("</td>\r\n    <td  class=\"EWTableContentsText\">");
      out.print(WFUtility.getShortName(workitemList.getVal("ActivityName"),18));
      out.write("</td>\r\n    <td  class=\"EWTableContentstext\">");
      out.print(workitemList.getVal("WorkitemState"));
      out.write("</td>\r\n    <td  class=\"EWTableContentstext\">");
      out.print(workitemList.getVal("CheckListStatus"));
      out.write("</td>\r\n    \r\n    <td  bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\">");
      out.print(WFUtility.getShortName(workitemList.getVal("AssignedTo"),12));
      out.write("</td>\r\n");

	// Non-blank dates are reformatted by WFUtility.reverseDate with the bundle, then characters 10
	// to 15 are appended; for a value shaped YYYY-MM-DD hh:mm:ss these are " hh:mm". Shorter
	// values throw StringIndexOutOfBoundsException.
	String strTempdate = workitemList.getVal("PendingSince");
	if(!strTempdate.trim().equals(""))
		strTempdate=WFUtility.reverseDate(strTempdate,genRSB)+" "+strTempdate.substring(10,16);

      out.write("\r\n\t<td  bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\">");
      out.print(strTempdate);
      out.write("</td>\r\n");

	strTempdate = workitemList.getVal("CreationDateTime");
	if(!strTempdate.trim().equals(""))
			strTempdate=WFUtility.reverseDate(strTempdate,genRSB)+" "+strTempdate.substring(10,16);

      out.write("\r\n\t<td  bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\">");
      out.print(strTempdate);
      out.write("</td>\r\n");

	strTempdate = workitemList.getVal("IntroductionDateTime");
	if(!strTempdate.trim().equals(""))
		strTempdate=WFUtility.reverseDate(strTempdate,genRSB)+" "+strTempdate.substring(10,16);

      out.write("\r\n\t<td bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\">");
      out.print(strTempdate);
      out.write("</td>\r\n    <td  bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\">");
      out.print(WFUtility.getShortName(workitemList.getVal("IntroducedBy"),12));
      out.write("</td>\r\n");

	strTempdate = workitemList.getVal("ValidTill");
	if(!strTempdate.trim().equals(""))
		strTempdate=WFUtility.reverseDate(strTempdate,genRSB)+" "+strTempdate.substring(10,16);

      out.write("\r\n\t<td bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >");
      out.print(strTempdate);
      out.write("</td>\r\n");

	strTempdate = workitemList.getVal("LockStatus");
	// "Y" shows the bundle's LOCKED label; any other value shows UNLOCKED.
	if(strTempdate != null && strTempdate.equalsIgnoreCase("Y"))
		strTempdate = genRSB.getString("LOCKED");
	else
		strTempdate = genRSB.getString("UNLOCKED");

      out.write("\r\n\t<td class=\"EWTableContentstext\" >");
      out.print(strTempdate);
      out.write("</td>\r\n\t</tr>\r\n  ");

		// Overwritten on every row, so after the loop these hold the last displayed row's values
		// as the end cursor.
		strLastWorkitemValue = workitemList.getVal(strWorkitemOrderByFld);
		strLastProcessInstId = workitemList.getVal("RegistrationNo");
		strLastWorkitemId = workitemList.getVal("WorkitemId");
		workitemList.skip(isWorkitemAscending);
	}

      // Pushes the start and end cursors to client script; a non-blank mapped variable value
      // replaces the ordinary value when a mapped column is the sort field.
      out.write("\r\n</table>\r\n<script>\r\n\tStartWorkitemValue=decode_utf8('");
      out.print(WFUtility.encode(strStartWorkitemValue));
      out.write("');\r\n\tStartProcessInstId=decode_utf8('");
      out.print(WFUtility.encode(strStartProcessInstId));
      out.write("');\r\n\tStartWorkitemId=\"");
      out.print(WFUtility.escapeJs(strStartWorkitemId));
      out.write("\";\r\n\tLastWorkitemValue=\"");
      out.print(WFUtility.escapeJs(strLastWorkitemValue));
      out.write("\";\r\n\tLastWorkitemId=\"");
      out.print(WFUtility.escapeJs(strLastWorkitemId));
      out.write("\";\r\n\tLastProcessInstId=decode_utf8('");
      out.print(WFUtility.encode(strLastProcessInstId));
      out.write("');\r\n\tStartMappedVar = \"");
      out.print(WFUtility.escapeJs(strStartMappedVar));
      out.write("\";\r\n\tLastMappedVar = \"");
      out.print(WFUtility.escapeJs(strLastMappedVar));
      out.write("\";\r\n\tif(Trim(StartMappedVar) != '')\r\n\t\tStartWorkitemValue = StartMappedVar;\r\n\tif(Trim(LastMappedVar) != '')\r\n\t\tLastWorkitemValue = LastMappedVar;\r\n</script>\r\n\r\n");

}
else
{

      // The no-match case shows the bundle's NO_WORKITEMS_MATCHED text and points the
      // result_bottom frame at a blank page.
      out.write("\r\n<table border=\"0\" width=\"600\" >\r\n<br>\r\n<br>\r\n\t<tr>\r\n    <td  class=\"EWErrorMessage\" ><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
      out.print(genRSB.getString("NO_WORKITEMS_MATCHED"));
      out.write("</td>\r\n  </tr>\r\n</table>\r\n<script>\r\n\twindow.parent.frames[\"result_bottom\"].location = \"../../general/blank.jsp\";\r\n</script>\r\n");

}

      out.write("\r\n</body>\r\n</form>\r\n");
      // dataForm posts the normalized filters and the updated batch number and total back to
      // wi_center.jsp in the result_top frame; both WorkitemStateDate and ProcessWorkitemDate
      // carry the normalized state-date flag.
      out.write("\r\n<form name=\"dataForm\" target=\"result_top\" action=\"wi_center.jsp\" method=post>\r\n<input type=\"hidden\" name=\"WorkitemProcessDefId\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemProcessDefId));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemProcessDefName\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemProcessDefName));
      out.write("\">\r\n<input type=\"hidden\" name=\"SearchPreviousVersion\" value=\"");
      out.print(WFUtility.escapeHtml(strPrevVersion));
      out.write("\">\r\n<input type=\"hidden\" name=\"SortOnVersion\" value=\"");
      out.print(WFUtility.escapeHtml(strSortOnVersion));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemActivityId\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemActivityId));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemStateId\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemStateId));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemPriorityId\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemPriorityId));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemQueueName\" value=\"");
      // After escapeHtml, any remaining ">" in the queue name is also replaced with "&gt;".
      out.print(WFUtility.Replace(WFUtility.escapeHtml(strWorkitemQueueName), ">", "&gt;"));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemLockedByUser\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemLockedByUser));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemAssignedToUser\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemAssignedToUser));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemIntroducedByUser\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemIntroducedByUser));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemCreatedDateRange\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemCreatedDateRange));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemIntroducedDateRange\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemIntroducedDateRange));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemValidTillDateRange\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemValidTillDateRange));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemSortOrder\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemSortOrder));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemOrderBy\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemOrderBy));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemBatchOption\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemLastValue\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemLastValue));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemProcessInstId\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemProcessInstId));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemWorkitemId\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemWorkitemId));
      out.write("\">\r\n<input type=\"hidden\" name=\"BatchNo\" value=\"");
      out.print(WFUtility.escapeHtml(strBatchNo));
      out.write("\">\r\n<input type=\"hidden\" name=\"TotalCount\" value=\"");
      out.print(WFUtility.escapeHtml(strTotalCount));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemDelayFlag\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemDelayFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessStateId\" value=\"");
      out.print(WFUtility.escapeHtml(strProcessStateId));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessStateDate\" value=\"");
      out.print(WFUtility.escapeHtml(strProcessStateDate));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemFixedAssignedToUser\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemFixedAssignedToUser));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemStateDate\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemStateDate));
      out.write("\">\r\n<input type=\"hidden\" name=\"RegistrationNumber\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("RegistrationNumber")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessWorkitemDate\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemStateDate));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemSystemAssignedToUser\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemSystemAssignedToUser));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemProcessedByUser\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemProcessedByUser));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemExpiryDateRange\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemExpiryDateRange));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemProcessFlag\" value=\"");
      out.print(WFUtility.escapeHtml(strWorkitemProcessFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("QueueId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueVariable\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("QueueVariable")));
      out.write("\">\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("DataFlag")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemQueryList\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemQueryList")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("Option")));
      // refreshForm echoes the raw request parameters, including WorkitemInterfaceXmlList, which
      // dataForm lacks, so submitting it through refreshForm() re-runs the request exactly as it
      // arrived.
      out.write("\">\r\n</form>\r\n<form name=\"refreshForm\" target=\"result_top\" action=\"wi_center.jsp\" method=post>\r\n<input type=\"hidden\" name=\"WorkitemProcessDefId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemProcessDefId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemProcessDefName\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemProcessDefName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"SearchPreviousVersion\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("SearchPreviousVersion")));
      out.write("\">\r\n<input type=\"hidden\" name=\"SortOnVersion\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("SortOnVersion")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemActivityId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemActivityId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemStateId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemStateId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemPriorityId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemPriorityId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemQueueName\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemQueueName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemLockedByUser\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemLockedByUser")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemAssignedToUser\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemAssignedToUser")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemIntroducedByUser\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemIntroducedByUser")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemCreatedDateRange\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemCreatedDateRange")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemIntroducedDateRange\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemIntroducedDateRange")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemValidTillDateRange\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemValidTillDateRange")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemInterfaceXmlList\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemInterfaceXmlList")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemSortOrder\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemSortOrder")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemOrderBy\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemOrderBy")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemBatchOption\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemBatchOption")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemLastValue\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemLastValue")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemProcessInstId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemProcessInstId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemWorkitemId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemWorkitemId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"BatchNo\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("BatchNo")));
      out.write("\">\r\n<input type=\"hidden\" name=\"TotalCount\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("TotalCount")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemDelayFlag\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemDelayFlag")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessStateId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("ProcessStateId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessStateDate\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("ProcessStateDate")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemFixedAssignedToUser\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemFixedAssignedToUser")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemStateDate\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemStateDate")));
      out.write("\">\r\n<input type=\"hidden\" name=\"RegistrationNumber\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("RegistrationNumber")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessWorkitemDate\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("ProcessWorkitemDate")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemSystemAssignedToUser\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemSystemAssignedToUser")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemProcessedByUser\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemProcessedByUser")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemExpiryDateRange\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemExpiryDateRange")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemProcessFlag\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemProcessFlag")));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("QueueId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueVariable\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("QueueVariable")));
      out.write("\">\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("DataFlag")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemQueryList\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("WorkitemQueryList")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value=\"");
      out.print(WFUtility.escapeHtml(request.getParameter("Option")));
      out.write("\">\r\n</form>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards buffered output that has not been flushed, then handlePageException passes the
      // Throwable to the configured error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

      
    
}
