/*
 * Renders a filter frame where the user picks a queue, workstep, state and priority before
 * fetching work items for a process. Each request gets or creates a session-scoped WFSession and
 * loads locale resource bundles into it if they are not there yet. It then makes up to three
 * workflow-server calls, for queues, activities and states, each skipped when its call-flag
 * parameter says so, and turns any MainCode above zero other than 18 into a WFException. The
 * parsed responses are walked by WFXmlList cursors to emit option elements, with Previous/Next
 * batch options derived from TotalCount, RetrievedCount and the batch option. Hidden fields in
 * dataForm echo the paging state back to this same page, and any Throwable goes to the configured
 * error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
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

/**
 * Servlet form of a page; the container calls _jspService once per request, and all per-request
 * state lives in that method's locals.
 */
public class wi_0005fprocess_0005ftop extends org.apache.jasper.runtime.HttpJspBase {
   public wi_0005fprocess_0005ftop( ) {
   }
   /**
    * Static flag shared by every instance of the class; it is set after the first request has run
    * _jspx_init.
    */
   private static boolean _jspx_inited = false;
   /**
    * Has an empty body, so the one-time initialisation it guards does no work.
    */
   public final void _jspx_init()
      throws org.apache.jasper.runtime.JspException {
   }

   // Escapes a value for use inside an HTML attribute or element text; null prints as "null".
   private static String escapeHtml(String value) {
     // A null value becomes the literal text "null", so hidden fields for absent parameters post
     // back "null", which the normalisation below maps back to null on the next request.
     if (value == null) return "null";
     // Each character is looked at once, so an already escaped "&amp;" is escaped again rather
     // than kept; for example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     StringBuffer sb = new StringBuffer(value.length());
     for (int k = 0; k < value.length(); k++) {
       char c = value.charAt(k);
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

   // Escapes a value for use inside a quoted JavaScript string; null prints as "null".
   private static String escapeJs(String value) {
     // Like escapeHtml, a null value yields the four letters null, which lands inside the quotes
     // of the emitted JavaScript string literal.
     if (value == null) return "null";
     StringBuffer sb = new StringBuffer(value.length());
     for (int k = 0; k < value.length(); k++) {
       char c = value.charAt(k);
       switch (c) {
         case '\\': sb.append("\\\\"); break;
         case '\'': sb.append("\\'"); break;
         case '"': sb.append("\\\""); break;
         case '<': sb.append("\\u003C"); break;
         case '>': sb.append("\\u003E"); break;
         case '&': sb.append("\\u0026"); break;
         case '\n': sb.append("\\n"); break;
         case '\r': sb.append("\\r"); break;
         default: sb.append(c);
       }
     }
     return sb.toString();
   }

   /**
    * Runs the whole page top to bottom: session and locale setup, three server calls, then HTML
    * output. An exception at any point skips the rest and is handled by the catch at the end.
    */
   public void _jspService(HttpServletRequest request, HttpServletResponse  response)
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
      // Double-checked test so only the first request pays for the synchronized block.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type, replaced further down once the bundle's Encoding value is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments name the error page, ask for a session and give an 8192-byte buffer with
      // autoflush. The buffer is what lets the catch block discard partial output when a failure
      // happens early.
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
	boolean __wfsession_isNew = false;
	// Locking on the HTTP session stops two concurrent requests from the same browser from each
	// creating and storing their own WFSession.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			__wfsession_isNew = true;
			try {
				// Any failure to create the bean, including a missing class, surfaces as an
				// exception caught by the outer handler and is shown on the error page.
				wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
	out.write("\r\n");

// Stores the literal string "UserName" under that key in the session on every request.
request.getSession().setAttribute("UserName", "UserName");
// Guarantees a trailing separator, so for example /apps/web becomes /apps/web/ while /apps/web/ is
// left alone.
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!(strApplicationPath.endsWith(File.separator))) 
	strApplicationPath = strApplicationPath + File.separator;

			
String strLocale ="";
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
	  
//If the ResourceBundle is null, take the preferred locale supported
if(genRSB==null) 
{
	//get the Locale of the client
	strLocale = request.getParameter("Locale");
	// The Locale parameter wins, and the Accept-Language header is used only when the parameter is
	// missing, "null" or empty.
	if(strLocale==null || strLocale.equalsIgnoreCase("null") ||  strLocale.equalsIgnoreCase(""))           
		strLocale = request.getHeader("Accept-Language");
	if (strLocale == null) strLocale = "";
	
	//If multiple locale's supported...they are seperated by the ','
	Locale userLocale = null;
   	// Only the first comma-separated entry is used; for example "en-US,fr" gives "en-US". An empty
   	// string has no tokens and stays "".
   	StringTokenizer st = new StringTokenizer(strLocale,",");
	if (st.hasMoreTokens())        
		strLocale = st.nextToken();
	
	//if the language attribue is not in expected format create the local accordingly
	int i = strLocale.indexOf("-");            
	// The text before the hyphen becomes the language and the text after it the country, so
	// "en-US" gives Locale("en","US") and "de" gives Locale("de",""). An empty string gives an
	// empty locale, which makes getBundle fall back to the default locale and then the base
	// bundle.
	if(i == -1) 
		userLocale = new Locale(strLocale,""); 
	else
		userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1)); 
	
	// getBundle throws MissingResourceException when no bundle exists, and the cast fails if the
	// bundle found is not property-based. Either way the error goes to the outer catch.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "pmgen", userLocale );
	// Cached on the session so later requests skip this whole block.
	wfsession.setRSB( genRSB1 );

	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "pmerrorCodes", userLocale );
	wfsession.setErrRSB( errRSB1 );

	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	// Only runs when the bundles are first loaded; after that, WFUtility keeps whatever encoding
	// was set at that time.
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// The "Encoding" key must exist in the general bundle, or getString throws. For example, a value
// of UTF-8 makes the content type text/html;charset=UTF-8.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);

// Turns off browser and proxy caching, so each visit re-runs the server calls and shows current
// counts and fresh paging cursors.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);

      // Exposes the encoding to client script as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n ");
      out.write("\r\n\r\n");

	// Queue-list inputs. Most of them treat null, the text "null" and "" alike as absent, because
	// hidden fields post back "null" for missing values.
	String strQueueProcessDefId		= request.getParameter("QueueProcessDefId");
	String strQueueSortOrder		= request.getParameter("QueueSortOrder");
	String strQueueOrderBy			= request.getParameter("QueueOrderBy");
	String strQueueDataFlag			= request.getParameter("QueueDataFlag");
	String strQueueType				= request.getParameter("QueueType");
	String strQueueBatchOption		= request.getParameter("QueueBatchOption");
	String strQueueListCallFlag		= request.getParameter("QueueListCallFlag");
	String strQueueBatchSize		= request.getParameter("BatchSize");
	String strQueueLastValue		= request.getParameter("QueueLastValue");
	String strQueueLastId			= request.getParameter("QueueLastId");
	String strQueueAssociation		= request.getParameter("QueueAssociation");
	String strQueueUserId			= request.getParameter("QueueUserIndex");
	String strQueueActivityId		= request.getParameter("QueueActivityId");
	String strQueuePrefix			= request.getParameter("QueuePrefix");
    String strQueuePrevOrNext = "", strQueueOrderByFld="";
	boolean isAscending = false,boolNextQueueBatch=false,boolPrevQueueBatch=false,isQueueAscending;
	int nQueueMainCode=0;
	// "-1" also means no activity filter for the queue call.
	if(strQueueActivityId == null || strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase("") || strQueueActivityId.equalsIgnoreCase("-1"))
		strQueueActivityId = null;
	// BatchSize "N" means no batch limit and sends null. An absent, "null" or empty value takes
	// the batch size from the user's stored preferences.
	if(strQueueBatchSize != null && !strQueueBatchSize.equalsIgnoreCase("null") && !strQueueBatchSize.equalsIgnoreCase(""))
	{
		if(strQueueBatchSize.equalsIgnoreCase("N"))
			strQueueBatchSize = null;
	}
	else
		strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
	if(strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase("") || strQueueProcessDefId.equalsIgnoreCase("-1"))
		strQueueProcessDefId = null;
	if(strQueueUserId == null || strQueueUserId.equalsIgnoreCase("null") || strQueueUserId.equalsIgnoreCase(""))
		strQueueUserId = null;
	if(strQueueSortOrder == null || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase(""))
		strQueueSortOrder = "A";
	if(strQueueOrderBy == null || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase(""))
		strQueueOrderBy = "2";
	if(strQueueDataFlag == null || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase(""))
		strQueueDataFlag = "N";
	if(strQueueAssociation == null || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase(""))
		strQueueAssociation = "0";
	if(strQueueType == null || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase(""))
		strQueueType = null;
	if(strQueueListCallFlag == null || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase(""))
		strQueueListCallFlag = "Y";
	if(strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase(""))
		strQueueLastValue = null;
	if(strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId .equalsIgnoreCase(""))
		strQueueLastId = null;
	// Sets the fetch direction. With no batch option, or option "N", the sort order is kept. Any
	// other option flips it, so sort "A" with option "P" fetches in "D" order, reading backwards
	// from QueueLastValue/QueueLastId to reach the previous batch.
	if(strQueueBatchOption == null || strQueueBatchOption.equals("") || strQueueBatchOption.equals("null") || strQueueBatchOption.equals("N"))
		strQueuePrevOrNext = strQueueSortOrder;
	else
		strQueuePrevOrNext = strQueueSortOrder.equals("A")? "D" : "A" ;
	// Built from an empty string so getVal and createList below still have an object to read when
	// the queue call is skipped.
	WFXmlResponse xmlresponse = new WFXmlResponse("");
	
	if(strQueueListCallFlag.equalsIgnoreCase("Y")) 
	{	
		// Passes the session's server address, port, debug setting, engine name and session id
		// along with the normalised filters; unused slots are sent as null.
		String strOutputXml = WFQueue.WMGetQueueList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),
						strQueueProcessDefId,strQueueAssociation,strQueueActivityId,null,strQueuePrevOrNext, strQueueOrderBy, strQueueLastValue, strQueueLastId, strQueueBatchSize, strQueueDataFlag,strQueueType,strQueueUserId,strQueuePrefix);
		xmlresponse.setXmlString(strOutputXml);
		// A MainCode that is not an integer makes parseInt throw, which ends in the error page.
		nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
		// Zero, negative codes and 18 all let the page continue; any other positive code aborts
		// rendering.
		if(nQueueMainCode > 0 && nQueueMainCode != 18) 
		{
		  throw new WFException (xmlresponse.getVal("MainCode") ,xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"Queue List");
		}
	}	
	
	// Decides whether to show batch navigation by comparing the counts as strings. For example,
	// option "N" with RetrievedCount "10" and TotalCount "25" sets both Previous and Next. Option
	// "P" always sets Next and adds Previous only when the counts differ. With no option, only
	// Next is possible.
	String strQueueTotalCount = xmlresponse.getVal("TotalCount");
	String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");
	if(strQueueBatchOption == null ) strQueueBatchOption = "";
	if(strQueueBatchOption.equals("N"))
	{
		boolPrevQueueBatch = true;
		if(! strQueueRetrievedCount.equals(strQueueTotalCount)) boolNextQueueBatch = true;
	}
	else if(strQueueBatchOption.equals("P"))
	{
		boolNextQueueBatch = true;
		if(! strQueueRetrievedCount.equals(strQueueTotalCount)) boolPrevQueueBatch = true;
	}
	else if(! strQueueRetrievedCount.equals(strQueueTotalCount)) 
		boolNextQueueBatch = true;
	// The same flag is later passed to reInitialize, hasMoreElements and skip, so the walk over
	// the queue list uses one direction from start to end.
	isQueueAscending = true;
	if(strQueueBatchOption !=null && strQueueBatchOption.equals("P"))
			isQueueAscending = false;
	// Maps the numeric order-by code to the XML field whose value serves as the paging cursor, so
	// code "5" reads NoofWorkitems. Unknown codes keep "Name".
	strQueueOrderByFld = "Name";
	if(strQueueOrderBy.equals("2")) strQueueOrderByFld = "Name";
	else if(strQueueOrderBy.equals("3")) strQueueOrderByFld = "Type";
	else if(strQueueOrderBy.equals("5")) strQueueOrderByFld = "NoofWorkitems";
	else if(strQueueOrderBy.equals("8")) strQueueOrderByFld = "NoOfDelayedWorkitems";
	else if(strQueueOrderBy.equals("6")) strQueueOrderByFld = "NoOfActiveUsers";
	else if(strQueueOrderBy.equals("7")) strQueueOrderByFld = "NoOfLoggedInActiveUsers";

	WFXmlList queueList=xmlresponse.createList("QueueList","QueueInfo");
   	isAscending = true;
	if(strQueuePrevOrNext.equals("D"))
	    isAscending = false;
      out.write("\r\n ");
      out.write("\r\n\r\n");

	// Activity-list inputs. Their normalisation is looser than the queue section's: several of
	// them only map the text "null" to null and leave "" as it is.
	String strActivityProcessDefId			= request.getParameter("ActivityProcessDefId");
	String strActivityProcessDefName		= request.getParameter("ActivityProcessDefName");
	String strActivitySortOrder				= request.getParameter("ActivitySortOrder");
	String strActivityOrderBy				= request.getParameter("ActivityOrderBy");
	String strActivityBatchOption			= request.getParameter("ActivityBatchOption");
	String strActivityBatchSize				= request.getParameter("ActivityBatchSize");
	String strActivityLastValue				= request.getParameter("ActivityLastValue");
	String strActivityLastId				= request.getParameter("ActivityLastId");
	String strActivityListCallFlag			= request.getParameter("ActivityListCallFlag");
	String strActivityType					= request.getParameter("ActivityType");
	String strQueueId						= request.getParameter("ActivityQueueId");
	String strUserId						= request.getParameter("ActivityUserId");
	String strDataFlag						= request.getParameter("ActivityDataFlag");
	String strActivityLastProcessId			= request.getParameter("ActivityLastProcessDefId");

	//For Paging 
	String strActivityPrevOrNext ="";
	String strActivityOrderByFld="";
	boolean boolNextActivityBatch=false,boolPrevActivityBatch=false,isActivityAscending;

	int nActivityMainCode=0;

	if(strActivityLastProcessId == null || strActivityLastProcessId.equalsIgnoreCase("null") || strActivityLastProcessId.equalsIgnoreCase("")) strActivityLastProcessId = null;
	if(strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("")) strQueueId = null;
	if(strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase("")) strUserId = null;
	if (strActivityType== null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase("")) strActivityType = null;
	// Same batch-size rule as for queues: "N" means no limit, and a missing value means the
	// preference value.
	if(strActivityBatchSize != null && !strActivityBatchSize.equalsIgnoreCase("null") && !strActivityBatchSize.equalsIgnoreCase(""))
	{	
		if(strActivityBatchSize.equalsIgnoreCase("N")) strActivityBatchSize = null;
	}
	else
		strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
	if(strActivityProcessDefId != null && strActivityProcessDefId.equalsIgnoreCase("null")) strActivityProcessDefId = null;	
	if(strActivityProcessDefName != null && strActivityProcessDefName.equalsIgnoreCase("null")) strActivityProcessDefName = null;	
	// Only a truly absent parameter gets the default here; an empty string passes through
	// unchanged.
	if(strActivitySortOrder == null) strActivitySortOrder = "A";
	if(strActivityOrderBy == null) strActivityOrderBy = "2";
	if(strActivityBatchOption != null && strActivityBatchOption.equalsIgnoreCase("null")) strActivityBatchOption = null;
	if(strActivityLastValue != null && strActivityLastValue.equalsIgnoreCase("null")) strActivityLastValue = null;	
	if(strActivityLastId != null && strActivityLastId.equalsIgnoreCase("null")) strActivityLastId = null;	
	if(strActivityBatchSize != null && strActivityBatchSize.equalsIgnoreCase("N")) 
	{
		strActivityLastId = null;
		strActivityLastValue = null;
	}

	// A null, "null" or "Y" flag means call the server. Anything else, including "", skips the
	// call, unlike the queue flag, where "" defaults to calling.
	if(strActivityListCallFlag == null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y"))
		strActivityListCallFlag ="Y";
	// Same direction rule as for queues: option "P" with sort order "A" fetches in "D" order.
	if(strActivityBatchOption == null || strActivityBatchOption.equals("") || strActivityBatchOption.equals("N"))
		strActivityPrevOrNext = strActivitySortOrder;
	else
		strActivityPrevOrNext = strActivitySortOrder.equals("A")? "D" : "A" ;
	String strActivityInfoOutputXml = "";
	WFXmlResponse  ActivityInfoXmlResponse = new WFXmlResponse("");
	if(strActivityListCallFlag.equalsIgnoreCase("Y"))
	{	
		// Besides the queue-style cursors, the activity call also takes the last process
		// definition id, the queue and user filters, the data flag and the process name.
		strActivityInfoOutputXml =  WFProcess.WMGetActivityList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),
					wfsession.getSessionId(),strActivityProcessDefId, strActivityType,strActivityPrevOrNext, strActivityOrderBy,strActivityLastValue, strActivityLastId
					, strActivityLastProcessId,strActivityBatchSize,strQueueId,strUserId,strDataFlag,strActivityProcessDefName);
		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
		nActivityMainCode=Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
		if(nActivityMainCode > 0 && nActivityMainCode != 18)
		{
			  throw new WFException (ActivityInfoXmlResponse.getVal("MainCode") ,ActivityInfoXmlResponse.getVal("SubErrorCode"), ActivityInfoXmlResponse.getVal("TypeOfError"),ActivityInfoXmlResponse.getVal("Subject"),ActivityInfoXmlResponse.getVal("Description"),"activitylist_process.process");
		}
	}
/* For Paging */
	String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
	String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");
	if(strActivityBatchOption != null && !strActivityBatchOption.equals(""))
	{
		if(strActivityBatchOption.equals("N"))
		{
			boolPrevActivityBatch = true;
			if(! strActivityRetrievedCount.equals(strActivityTotalCount)) boolNextActivityBatch = true;
		}
		else if(strActivityBatchOption.equals("P"))
		{
			boolNextActivityBatch = true;
			if(! strActivityRetrievedCount.equals(strActivityTotalCount)) boolPrevActivityBatch = true;
		}
	}
	else if(! strActivityRetrievedCount.equals(strActivityTotalCount)) 
			boolNextActivityBatch = true;
	// When no RetrievedCount is available, for example because the call was skipped, both batch
	// options are suppressed.
	if (strActivityRetrievedCount== null || strActivityRetrievedCount.equals("")) {
		boolNextActivityBatch = false;
		boolPrevActivityBatch = false;
	}

	isActivityAscending = true;
	if(strActivityBatchOption !=null && strActivityBatchOption.equals("P"))
		isActivityAscending = false;
	if(strActivityOrderBy == null ) strActivityOrderBy = "2";
	
	// The codes differ from the queue mapping: here "3" means NoOfWorkitems and "5" means
	// ProcessName. The ifs are not chained, but the codes are distinct, so at most one matches.
	// Unknown codes keep "Name".
	strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("2")) 
		strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("3")) 
		strActivityOrderByFld = "NoOfWorkitems";
	if(strActivityOrderBy.equals("4")) 
		strActivityOrderByFld = "NoOfDelayedWorkitems";
	if(strActivityOrderBy.equals("5")) 
		strActivityOrderByFld = "ProcessName";

  //Creating the list for Activitylist
	WFXmlList activityList = null;
	// Builds a cursor over the ActivityInfo elements inside ActivityList; for a skipped call it
	// covers the empty response.
	activityList = ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");
   
      out.write("\r\n\r\n");
      out.write("\r\n ");
      out.write("\r\n");

	// State-list inputs; the call flag defaults to "Y" only when the parameter is absent, so "" or
	// "N" skip the call.
	String strStateProcessDefId =request.getParameter("StateProcessDefId");
	String strStateProcessDefName	= request.getParameter("StateProcessDefName");
	String strStateActivityId=request.getParameter("StateActivityId");
	String strStateListCallFlag = request.getParameter("StateListCallFlag");
	String strStateInfoOutputXml = "";
	
	wfsession.getPrefObject().getBatchSize();

	if(strStateListCallFlag == null)
		strStateListCallFlag ="Y";
	if(strStateProcessDefId == null || strStateProcessDefId.equalsIgnoreCase("null") || strStateProcessDefId.equalsIgnoreCase(""))
		strStateProcessDefId = null;	
	if(strStateProcessDefName== null || strStateProcessDefName.equalsIgnoreCase("null") || strStateProcessDefName.equalsIgnoreCase(""))
		strStateProcessDefName= null;	
	if(strStateActivityId == null || strStateActivityId.equalsIgnoreCase("null") || strStateActivityId.equalsIgnoreCase(""))
		strStateActivityId = null;	
	WFXmlResponse  StateInfoXmlResponse = new WFXmlResponse("");
	if(strStateListCallFlag.equalsIgnoreCase("Y")) 
	{	
		// The state call filters only by process definition id, activity id and process name, with
		// the five slots between them sent as null.
		strStateInfoOutputXml =  WFProcess.WMGetStateList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),
					wfsession.getSessionId(),strStateProcessDefId, strStateActivityId,null,null,null,null,null,strStateProcessDefName);
		StateInfoXmlResponse.setXmlString(strStateInfoOutputXml);
		int nStateMainCode = Integer.parseInt(StateInfoXmlResponse.getVal("MainCode"));
		if(nStateMainCode > 0 && nStateMainCode != 18) 
		{
		  throw new WFException (StateInfoXmlResponse.getVal("MainCode") ,StateInfoXmlResponse.getVal("SubErrorCode"), StateInfoXmlResponse.getVal("TypeOfError"),StateInfoXmlResponse.getVal("Subject"),StateInfoXmlResponse.getVal("Description"),"Process State list");
		}
	}
	// When the call was skipped, this list is built over the empty response created above.
	WFXmlList StateList = StateInfoXmlResponse.createList("StateList","StateInfo");
	StateInfoXmlResponse.getVal("TotalCount");
	StateInfoXmlResponse.getVal("RetrievedCount");
      // Bundle strings supply the text direction, the resource path prefix and all visible labels,
      // so the page's look follows the session locale.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_QUEUE_DETAILS"));
      out.write("</title>\r\n<base target=\"_self\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/workitem_view.js\"></script>\r\n<script>\r\nvar allWindows = new Array();\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/WorkItem_List.htm\");\r\n}\r\n");

	String showall1 = request.getParameter("ShowAll");
      // Request values embedded in JavaScript string literals go through escapeJs so quotes or
      // markup in them cannot end the literal.
      out.write("\r\nvar dataFrm;\r\nvar showall = '");
      out.print(escapeJs(showall1));
      out.write("';\r\nvar StartQueueValue = \"\";\r\nvar StartQueueId = \"\";\r\nvar LastQueueValue = \"\";\r\nvar LastQueueId = \"\";\r\nvar strGUIqtype = \"");
      out.print(escapeJs(request.getParameter("GUIqtype")));
      out.write("\";\r\nvar StartActivityValue = \"\";\r\nvar StartActivityId = \"\";\r\nvar LastActivityValue = \"\";\r\nvar LastActivityId = \"\";\r\nvar QType = new Array();\r\nvar ProcessId = \"");
      out.print(escapeJs(request.getParameter("ProcessId")));
      out.write("\";\r\nvar delayflag = \"");
      out.print(escapeJs(request.getParameter("delayflag")));
      // On load, init() does the following. When showall is "Y", it appends the parent frame's
      // queue name, shortened to 15 characters and with everything from the last dot removed, plus
      // a Show All entry, and selects the first of these. It then preselects the workstep matching
      // WorkitemActivityId and the queue matching SelectedQueueId.
      out.write("\"; \r\nQType[0]=\"\";\r\n\r\nfunction init()\r\n{\r\n\tvar topFrame = window.parent;\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar thisForm = window.document.forms[\"textForm\"];\r\n\tvar tot = thisForm.queueList.length;\r\n\tvar activitytot=thisForm.ActivityList.options.length;\r\n\tif(showall == \"Y\")\r\n\t{\r\n\t\tvar tempName = getShortComboName(window.parent.strQueueName,15);\r\n\t\tif(tempName.lastIndexOf('.') != -1)\r\n\t\t\ttempName = tempName.substring(0,tempName.lastIndexOf('.'));\r\n\t\tthisForm.queueList.options[tot] = new Option(tempName,window.parent.strQueueName);\r\n\t\tthisForm.queueList.options[tot + 1] = new Option(\"");
      out.print(genRSB.getString("SHOW_ALL_HYPHEN"));
      out.write("\",\"Show All\");\r\n\t\tthisForm.queueList.selectedIndex=tot;\r\n\t}\r\n\r\n\tfor(var j=0; j<activitytot; ++j)\r\n\t{\t\t\r\n\t\tif(thisForm.ActivityList.options[j].value == \"");
      out.print(escapeJs(request.getParameter("WorkitemActivityId")));
      out.write("\")\r\n\t\t\t{\r\n\t\t\t\tthisForm.ActivityList.selectedIndex=j;\r\n\t\t\t\tbreak;\r\n\t\t\t}\r\n\t}\r\n\r\n\tfor(var i=0;i< tot;++i)\r\n\t{\t\t\r\n\t    if(thisForm.queueList.options[i].value == '");
      out.print(escapeJs(request.getParameter("SelectedQueueId")));
      out.write("')\r\n\t\t{\r\n\t\t\tthisForm.queueList.selectedIndex=i;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t} \r\n}\r\n</script>\r\n</head>\r\n\r\n<body onload=\"init();return false;\" onunload='closeWindows(); return false;'>\r\n<form name =\"textForm\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"59%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">\r\n\t\t  <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n\t\t  <img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a>\r\n\t\t  </td>\r\n  </tr>\r\n  <tr>\r\n  ");

		  String selPName = request.getParameter("ProcessName");
		  selPName = ((selPName==null)?"window.parent.strProcessName":"\""+escapeJs(escapeHtml(selPName))+"\"");
	  
      out.write("\r\n    <td colspan=2 width=\"59%\" class=\"EWSubHeader\"><b><span class=\"EWLabel\">");
      out.print(genRSB.getString("WORKITEMS_FOR"));
      out.write(" </span></b>");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("<Script>document.write(");
      out.print(selPName);
      out.write(");</script>");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("&nbsp;");
      out.print(genRSB.getString("PROCESS"));
      out.write("</td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"1%\" class=\"EWLabel\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\"><b><br>\r\n    ");
      out.print(genRSB.getString("QUEUE"));
      out.write("</b></td>\r\n    <td width=\"21%\" class=\"EWLabel\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">\r\n\t<select name=\"queueList\" size=\"1\" onchange='ChangeVal1(); return false;'>          \r\n\t");

		// Option index for the queue select, kept in step with the client-side QType array; the
		// QType entry at index 0 is set to "" in script.
		int i = 1;
		if(showall1.equalsIgnoreCase("N")) { 
	
      out.write("\r\n\t\t<option value=\"\">");
      out.print(genRSB.getString("ALL_QUEUES"));
      out.write("</option>\r\n\t");

		}
	    // A Previous option takes one slot with an empty QType entry, so the first queue then gets
	    // index 2.
	    if(boolPrevQueueBatch){ 
	
      out.write("\r\n\t\t<option value=P>");
      out.print(genRSB.getString("PREVIOUS_BATCH"));
      out.write("</option>\r\n\t\t<script>QType[1]=\"\";</script>\r\n");

			i++;
		}

		  // pos only tells the first element apart, so that its values become the start cursor.
		  int pos =0; 
		  String strStartQueueValue="",strStartQueueId="",strLastQueueValue="",strLastQueueId="";

		String strQueueName = "";
		// Each row overwrites the Last cursor, so after the loop Start holds the first row's sort
		// value and ID and Last holds the final row's. For queues A, B, C ordered by name, Start
		// is A and Last is C. An empty list leaves all four as "".
		queueList.reInitialize(isQueueAscending);
		while(queueList.hasMoreElements(isQueueAscending))
		   {
          	if(pos == 0) 
			{

				// Cursor and name values are passed through WFUtility.encode and decoded in the
				// browser by decode_utf8.
				strStartQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));
				strStartQueueId = queueList.getVal("ID");
			}
			pos++;
		 	 strQueueName = WFUtility.encode(queueList.getVal("Name"));

          
      // The option's value is filled in by script with the decoded full name, while the visible
      // text is shortened to 15 characters. QType[i] records the queue's Type at the same index
      // before i advances.
      out.write("\r\n\r\n\t\t<option value=\"\">\r\n\t\t<script>document.write(getShortComboName(decode_utf8('");
      out.print(strQueueName);
      out.write("'),15));\r\n\t\twindow.document.forms['textForm'].queueList.options[");
      out.print(i);
      out.write("].value = decode_utf8('");
      out.print(strQueueName);
      out.write("');\r\n\t\tQType[");
      out.print(i++);
      out.write("]= '");
      out.print(queueList.getVal("Type"));
      out.write("';\r\n\t\t</script>\r\n\t\t</option>\r\n\t\t");

			strLastQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));
			strLastQueueId = queueList.getVal("ID");
			// Moves the cursor on in the chosen direction; the loop relies on this to progress.
			queueList.skip(isQueueAscending);

      	}   
		// The Next option takes the index after the last queue, with an empty QType entry.
		if(boolNextQueueBatch){ 
	
      out.write("\r\n\t\t\t<option value=N>");
      out.print(genRSB.getString("NEXT_BATCH"));
      out.write("</option>\r\n\t\t\t<script> QType[");
      out.print(i);
      out.write("] = \"\"; </script>\r\n\t\t");
}  
	
      // Hands the queue paging cursors to client script for the next batch request.
      out.write("\r\n\r\n    </select>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; \r\n\r\n\t<script>\r\n\tStartQueueValue=decode_utf8(\"");
      out.print(strStartQueueValue);
      out.write("\");\r\n\tStartQueueId=\"");
      out.print(strStartQueueId);
      out.write("\";\r\n\tLastQueueValue=decode_utf8(\"");
      out.print(strLastQueueValue);
      out.write("\");\r\n\tLastQueueId=\"");
      out.print(strLastQueueId);
      out.write("\";\r\n\t</script>\r\n\r\n\t</td>\r\n    <td width=\"12%\" class=\"EWLabel\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">&nbsp; ");
      out.print(genRSB.getString("WORKSTEP"));
      out.write("&nbsp;&nbsp; </td>\r\n    <td width=\"26%\" class=\"EWLabel\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">\r\n\t<select name=\"ActivityList\" size=\"1\" onchange='changeActivity1();return false;'>\r\n\t<option value=\"\">");
      out.print(genRSB.getString("ALL_WORKSTEPS"));
      out.write("</option>\r\n\r\n\t");

		// The workstep select always starts with an "all worksteps" entry, followed by Previous
		// when it applies.
		if(boolPrevActivityBatch){ 
	
      out.write("\r\n\t\t\t<option value=P>");
      out.print(genRSB.getString("PREVIOUS_BATCH"));
      out.write("</option>\r\n\t");

		}
	
		// Same start/last cursor walk as for queues, but each option's value is the activity ID
		// written directly instead of being set by script.
		pos = 0; 
		String strActivityName = "";
		String strStartActivityValue="",strStartActivityId="",strLastActivityValue="",strLastActivityId;

		strLastActivityId = strLastActivityValue = strStartActivityId = strStartActivityValue = "";
		activityList.reInitialize(isActivityAscending);
		while(activityList.hasMoreElements(isActivityAscending)){

			if(pos == 0) 
			{
				strStartActivityValue = WFUtility.encode(activityList.getVal(strActivityOrderByFld));
				strStartActivityId = activityList.getVal("ID");
			}
			pos++;

		strActivityName = WFUtility.encode(activityList.getVal("Name"));
          
      out.write("\r\n\t\t\t<option value=\"");
      out.print(activityList.getVal("ID"));
      out.write("\">\r\n\t\t\t<script>document.write(getShortComboName(decode_utf8('");
      out.print(strActivityName);
      out.write("'),15));</script>\r\n\t\t\t</option>\r\n\t\t  ");

			strLastActivityValue = WFUtility.encode(activityList.getVal(strActivityOrderByFld));
			strLastActivityId = activityList.getVal("ID");
			activityList.skip(isActivityAscending);
		}

      out.write("\r\n\t");
if(boolNextActivityBatch){ 
	
      out.write("\r\n\t\t<option value=N>");
      out.print(genRSB.getString("NEXT_BATCH"));
      out.write("</option>\r\n\t");
}  
	
      out.write("\r\n\t</select></td>\r\n  </tr>\r\n\r\n  <tr>\r\n    <td width=\"1%\" class=\"EWLabel\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">");
      out.print(genRSB.getString("STATE"));
      out.write("&nbsp;&nbsp; </td>\r\n    <td width=\"21%\" class=\"EWLabel\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">\r\n\t<select size=\"1\" name=\"StateList\">\r\n      <option value=\"\">");
      out.print(genRSB.getString("ALL_STATES"));
      out.write("</option>\r\n      ");

			// States are listed in one fixed direction, with no batch navigation or cursors.
			StateList.reInitialize(true);
			while(StateList.hasMoreElements(true))
			{
			
      out.write("\r\n\t\t  <option value=\"");
      out.print(StateList.getVal("Id"));
      out.write("\">");
      out.print(StateList.getVal("StateName"));
      out.write("</option>\r\n\t ");

			    StateList.skip(true);
			}
		
      out.write("\r\n\t\t\t\r\n    </select>&nbsp;&nbsp;&nbsp;\r\n   \t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n    </td>\r\n    <td width=\"12%\" class=\"EWLabel\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">&nbsp; ");
      out.print(genRSB.getString("PRIORITY"));
      out.write("&nbsp;&nbsp; </td>\r\n    <td width=\"26%\" class=\"EWLabel\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      // Priority values are fixed, from 4 for the highest level down to 1 for the lowest.
      out.write("\"><select size=\"1\" name=\"PriorityList\">\r\n      <option value=\"\">");
      out.print(genRSB.getString("ALL"));
      out.write("</option>\r\n      <option value=\"4\">");
      out.print(genRSB.getString("VERY_HIGH"));
      out.write("</option>\r\n      <option value=\"3\">");
      out.print(genRSB.getString("HIGH"));
      out.write("</option>\r\n      <option value=\"2\">");
      out.print(genRSB.getString("MEDIUM"));
      out.write("</option>\r\n      <option value=\"1\">");
      out.print(genRSB.getString("LOW"));
      out.write("</option>\r\n    </select></td>\r\n  </tr>\r\n  <tr>\r\n  <td colspan =\"4\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" >\r\n    <br>\r\n  <input type=\"button\"  align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" value=\"");
      out.print(genRSB.getString("BUTTON_FETCH"));
      // dataForm posts back to this same page. Its hidden fields carry the batch options, cursors
      // and call flags, which the normalisation above reads on the next request.
      out.write("\"  name=\"B1\" class=\"EWButton\" onClick= 'FetchWorkitems1(); return false;'>\r\n\t</td>\t\r\n  </tr>\r\n  </table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"wi_process_top.jsp\" target=\"_self\" method=\"Post\" >\r\n<input type=\"hidden\" name=\"ShowAll\" value=\"");
      out.print(escapeHtml(request.getParameter("ShowAll")));
      out.write("\">\r\n\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
      out.print(escapeHtml(strActivityProcessDefId));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
      out.print(escapeHtml(strActivityBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
      out.print(escapeHtml(strActivityLastValue));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
      out.print(escapeHtml(strActivityLastId));
      out.write("\">\r\n\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
      out.print(escapeHtml(strQueueBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
      out.print(escapeHtml(strQueueListCallFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
      out.print(escapeHtml(strQueueLastValue));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
      out.print(escapeHtml(strQueueLastId));
      out.write("\">\r\n\r\n<input type=\"hidden\" name=\"StateListCallFlag\" value=\"");
      out.print(escapeHtml(strStateListCallFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"StateProcessDefId\" value=\"");
      out.print(escapeHtml(strStateProcessDefId));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessStateId\" value=\"");
      out.print(escapeHtml(request.getParameter("ProcessStateId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessStateDate\" value=\"");
      out.print(escapeHtml(request.getParameter("ProcessStateDate")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StateListCallFlag\" value=\"");
      out.print(escapeHtml(strStateListCallFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"StateProcessDefId\" value=\"");
      out.print(escapeHtml(strStateProcessDefId));
      out.write("\">\r\n<input type=\"hidden\" name=\"StateActivityId\" value=\"");
      out.print(escapeHtml(strStateActivityId));
      // refreshForm posts to wi_center.jsp in the result_top frame; most of its fields are written
      // here without a value.
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"SelectedQueueId\" value=\"\">\r\n\r\n</form> \r\n<form name=\"refreshForm\" action=\"wi_center.jsp\" target=\"result_top\" method=\"Post\" >\r\n<input type=\"hidden\" name=\"WorkitemProcessDefId\">\r\n<input type=\"hidden\" name=\"WorkitemActivityId\">\r\n<input type=\"hidden\" name=\"WorkitemStateId\" >\r\n<input type=\"hidden\" name=\"WorkitemPriorityId\" >\r\n<input type=\"hidden\" name=\"WorkitemQueueName\" >\r\n<input type=\"hidden\" name=\"WorkitemDelayFlag\" >\r\n<input type=\"hidden\" name=\"ProcessStateId\" value=\"");
      out.print(escapeHtml(request.getParameter("ProcessStateId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessStateDate\" value=\"");
      out.print(escapeHtml(request.getParameter("ProcessStateDate")));
      // Activity cursors are emitted after the forms, for the same paging use as the queue
      // cursors.
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemAssignedToUser\" >\r\n</form> \r\n\r\n<script>\r\n\tStartActivityValue=decode_utf8(\"");
      out.print(strStartActivityValue);
      out.write("\");\r\n\tStartActivityId=\"");
      out.print(strStartActivityId);
      out.write("\";\r\n\tLastActivityValue=decode_utf8(\"");
      out.print(strLastActivityValue);
      out.write("\");\r\n\tLastActivityId=\"");
      out.print(strLastActivityId);
      out.write("\";\r\n</script>\r\n\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards buffered output so the error page is not mixed with half a page. clearBuffer
      // throws IOException if the buffer has already been flushed.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure alike, so the page context is always returned to the
      // factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
