/*
 * Exports a workitem search as a tab-separated text attachment. The page reads search filters from
 * the request and maps blank, "null" or sentinel values to null or to defaults. It then calls
 * WFWorkitem's search, using the optimized variant when Option is set, and checks MainCode in the
 * XML reply. When asked, it also fetches the queue variable mapping to add extra columns. The
 * export text is built in a StringBuffer, the buffered HTML is discarded, and the text is written
 * straight to the response. The session-scoped WFSession bean supplies the connection details,
 * preferences and resource bundles that every step reads.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
import com.garlevel.wfmonitor.xmlapi.WFWorkitem;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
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

/* Exports the workitem search results as a tab separated attachment */
public class savesearchresult extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Static flag checked twice in _jspService, outside and inside the lock, so _jspx_init runs
     * only on the first request that finds it false.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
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

            // The unsynchronized read skips the lock on every later request. The second read stops
            // two threads that both saw false from both running the init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This first content type is provisional. It is replaced at 129 with the bundle's
            // encoding and again just before the attachment is written.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Names "/general/errorpage.jsp" as the error page that handlePageException forwards
            // to. It asks for a session and an 8192-character autoflush buffer. The buffer holds
            // the small HTML written before the export, so clearBuffer can still drop it.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                                                      "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

// declare variables
String strError = "";

// get session object
WFSession wfsession=null;
boolean __bean_was_created_in_$jsp=false;
// Locking on the HTTP session means two concurrent requests from one user cannot both see null and
// each create their own WFSession.
synchronized (session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
    if (wfsession == null){
    __bean_was_created_in_$jsp=true;
    // Creates the bean by class name through this page's class loader. A missing class becomes an
    // InstantiationException and any other failure becomes a ServletException, and both go to the
    // outer handler.
    try { wfsession =(WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");}
    catch(ClassNotFoundException exc) {throw new InstantiationException(exc.getMessage());}
    catch(Exception exc) {throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession",exc);}
        // Stored in session scope, so later requests in the same session reuse this bean and the
        // bundles and connection data cached on it.
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
}

            out.write("\r\n");
// Stores the literal string "UserName" under the session key of the same name.
request.getSession().setAttribute("UserName", "UserName");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
// Guarantees a trailing platform separator, so a path can be appended directly.
if (!strApplicationPath.endsWith(java.io.File.separator))
    strApplicationPath = strApplicationPath + java.io.File.separator;

// get resource bundle object
ResourceBundle genRSB=wfsession.getRSB();
// Both bundles are cached on WFSession. They are null only until the first request of a session
// has loaded them below.
ResourceBundle errRSB=wfsession.getErrRSB();

// On the first request the locale comes from the Locale parameter, falling back to the
// Accept-Language header. Only the text before the first comma is kept, split at the first hyphen
// into language and country. For example "en-US,fr" gives the token "en-US", which becomes
// Locale("en","US").
if(genRSB == null)
{
    String strLocale = "";
    strLocale = request.getParameter("Locale");
    if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
        strLocale=request.getHeader("Accept-Language");
    // Guards the StringTokenizer below when neither the parameter nor the header is present. The
    // locale then becomes Locale("","") and the bundles resolve to their base files.
    if (strLocale == null) strLocale = "";

    Locale userLocale = null;
    StringTokenizer st = new StringTokenizer(strLocale, ",");
    if(st.hasMoreTokens())
            strLocale = st.nextToken();
    int i = strLocale.indexOf("-");
    if (i == -1)
        userLocale = new Locale(strLocale, "");
    else
        userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
    // ResourceBundle.getBundle applies its standard fallback from the locale to the base bundle.
    // It throws MissingResourceException when no "pmgen" or "pmerrorCodes" bundle exists at all.
    PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
    wfsession.setRSB(genRSB1);
    PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
    wfsession.setErrRSB(errRSB1);
    // Reads the bundles back from the session, so the locals refer to exactly what later requests
    // will get from getRSB and getErrRSB.
    genRSB=wfsession.getRSB();
    errRSB=wfsession.getErrRSB();

    // Done only when the bundles are first loaded. It hands WFUtility the bundle's Encoding value
    // for its own later use.
    com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));

}

// get encoding from resource bundle
String strEncoding=genRSB.getString("Encoding");
// The servlet API applies this encoding only to parameters the container has not parsed yet. So
// the search parameters read below are decoded with it.
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" + strEncoding);

// no caching...
response.setHeader("Cache-Control", "no-store");		
response.setHeader("Pragma", "no-cache");		
// An Expires date of 0 is the epoch, so together with the two headers above the response is
// treated as already stale.
response.setDateHeader ("Expires", 0);

            // Puts the encoding into a page script variable. On success clearBuffer discards it.
            // If an error alert is written, it still precedes that HTML.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
            out.write("\r\n");



            out.write("\r\n\r\n");
            out.write("\r\n");

//Variables to store parameters passed in the request
String strProcessInstanceName				=request.getParameter("RegistrationNumber");
String strWorkitemProcessDefId			=request.getParameter("WorkitemProcessDefId");
String strWorkitemProcessDefName		=request.getParameter("WorkitemProcessDefName");
String strWorkitemActivityId			=request.getParameter("WorkitemActivityId");
String strWorkitemStateId				=request.getParameter("WorkitemStateId");
String strWorkitemStateDate				=request.getParameter("ProcessWorkitemDate");
String strProcessStateId				=request.getParameter("ProcessStateId");
String strProcessStateDate				=request.getParameter("ProcessStateDate");
String strWorkitemPriorityId			=request.getParameter("WorkitemPriorityId");
String strWorkitemQueueName				=request.getParameter("WorkitemQueueName");
String strWorkitemDelayFlag				=request.getParameter("WorkitemDelayFlag");
String strWorkitemFixedAssignedToUser	=request.getParameter("WorkitemFixedAssignedToUser");
String strWorkitemSystemAssignedToUser	=request.getParameter("WorkitemSystemAssignedToUser");
String strWorkitemProcessedByUser		=request.getParameter("WorkitemProcessedByUser");
String strWorkitemLockedByUser			=request.getParameter("WorkitemLockedByUser");
String strWorkitemAssignedToUser		=request.getParameter("WorkitemAssignedToUser");
String strWorkitemIntroducedByUser		=request.getParameter("WorkitemIntroducedByUser");
String strWorkitemCreatedDateRange		=request.getParameter("WorkitemCreatedDateRange");
String strWorkitemIntroducedDateRange	=request.getParameter("WorkitemIntroducedDateRange");
String strWorkitemValidTillDateRange	=request.getParameter("WorkitemValidTillDateRange");
String strWorkitemExpiryDateRange		=request.getParameter("WorkitemExpiryDateRange");
String strWorkitemProcessFlag			=request.getParameter("WorkitemProcessFlag");
String strWorkitemBatchOption			=request.getParameter("WorkitemBatchOption");
String strWorkitemLastValue				=request.getParameter("WorkitemLastValue");
String strWorkitemProcessInstId			=request.getParameter("WorkitemProcessInstId");
String strWorkitemWorkitemId			=request.getParameter("WorkitemWorkitemId");
String strWorkitemSortOrder				=request.getParameter("WorkitemSortOrder");
String strWorkitemOrderBy				=request.getParameter("WorkitemOrderBy");
String strDataFlag						=request.getParameter("DataFlag");
String strWorkitemQueryList				=request.getParameter("WorkitemQueryList");
String strWorkitemPrevOrNext			="A";
String strPrevVersion                   = request.getParameter("SearchPreviousVersion");
String strSortOnVersion                 = request.getParameter("SortOnVersion");


// In every check below, a missing parameter, an empty string and the literal text "null" are
// treated alike. These two version flags default to "Y".
if(strPrevVersion == null || strPrevVersion.equalsIgnoreCase("null") || strPrevVersion.equalsIgnoreCase(""))
    strPrevVersion = "Y";

if(strSortOnVersion == null || strSortOnVersion.equalsIgnoreCase("null") || strSortOnVersion.equalsIgnoreCase(""))
    strSortOnVersion = "Y";

if(strWorkitemProcessDefName == null || strWorkitemProcessDefName.equalsIgnoreCase("null") || strWorkitemProcessDefName.equalsIgnoreCase("")){
        strPrevVersion=null;
        strSortOnVersion = null ;
}

// Trimmed blank and "N" both become null, so only other DataFlag values reach the search.
if(strDataFlag == null || strDataFlag.equalsIgnoreCase("null") || strDataFlag.trim().equalsIgnoreCase("") || strDataFlag.trim().equalsIgnoreCase("N"))
    strDataFlag = null;

if(strWorkitemQueryList == null || strWorkitemQueryList.equalsIgnoreCase("null") || strWorkitemQueryList.trim().equalsIgnoreCase(""))
    strWorkitemQueryList = null;

if(strProcessInstanceName == null || strProcessInstanceName.equalsIgnoreCase("null") || strProcessInstanceName.equalsIgnoreCase(""))
    strProcessInstanceName = null;

// "-1" is an extra "nothing selected" value for the process definition id and name, checked after
// trimming.
if(strWorkitemProcessDefId == null || strWorkitemProcessDefId.equalsIgnoreCase("null") || strWorkitemProcessDefId.trim().equalsIgnoreCase("-1") || strWorkitemProcessDefId.equalsIgnoreCase(""))
    strWorkitemProcessDefId = null;

if(strWorkitemProcessDefName == null || strWorkitemProcessDefName.equalsIgnoreCase("null") || strWorkitemProcessDefName.trim().equalsIgnoreCase("-1") || strWorkitemProcessDefName.equalsIgnoreCase(""))
    strWorkitemProcessDefName = null;

if(strWorkitemActivityId == null || strWorkitemActivityId.equalsIgnoreCase("null") || strWorkitemActivityId.equalsIgnoreCase(""))
        strWorkitemActivityId = null;

if(strWorkitemStateId == null || strWorkitemStateId.equalsIgnoreCase("null") || strWorkitemStateId.equalsIgnoreCase(""))
    strWorkitemStateId = null;

if(strWorkitemStateDate == null || strWorkitemStateDate.equalsIgnoreCase("null") || strWorkitemStateDate.equalsIgnoreCase("") || strWorkitemStateDate.equalsIgnoreCase("N"))
    strWorkitemStateDate = "N";

if(strProcessStateDate == null || strProcessStateDate.equalsIgnoreCase("null") || strProcessStateDate.equalsIgnoreCase("") || strProcessStateDate.equalsIgnoreCase("Y"))
    strProcessStateDate = null;

if(strProcessStateId == null || strProcessStateId.equalsIgnoreCase("null") || strProcessStateId.equalsIgnoreCase(""))
    strProcessStateId = null;

if(strWorkitemPriorityId == null || strWorkitemPriorityId.equalsIgnoreCase("null") || strWorkitemPriorityId.equalsIgnoreCase(""))
    strWorkitemPriorityId = null;

if(strWorkitemQueueName == null || strWorkitemQueueName.equalsIgnoreCase("null") || strWorkitemQueueName.equalsIgnoreCase(""))
    strWorkitemQueueName = null;

if(strWorkitemDelayFlag == null || strWorkitemDelayFlag.equalsIgnoreCase("null") || strWorkitemDelayFlag.equalsIgnoreCase(""))
    strWorkitemDelayFlag = null;

if(strWorkitemFixedAssignedToUser == null || strWorkitemFixedAssignedToUser.equalsIgnoreCase("null") || strWorkitemFixedAssignedToUser.equalsIgnoreCase("")) 
    strWorkitemFixedAssignedToUser = null;

if(strWorkitemSystemAssignedToUser == null || strWorkitemSystemAssignedToUser.equalsIgnoreCase("null") || strWorkitemSystemAssignedToUser.equalsIgnoreCase("")) 
    strWorkitemSystemAssignedToUser = null;

if(strWorkitemProcessedByUser == null || strWorkitemProcessedByUser.equalsIgnoreCase("null") || strWorkitemProcessedByUser.equalsIgnoreCase("")) 
    strWorkitemProcessedByUser = null;

if(strWorkitemLockedByUser == null || strWorkitemLockedByUser.equalsIgnoreCase("null") || strWorkitemLockedByUser.equalsIgnoreCase("")) 
    strWorkitemLockedByUser = null;

if(strWorkitemAssignedToUser == null || strWorkitemAssignedToUser.equalsIgnoreCase("null") || strWorkitemAssignedToUser.equalsIgnoreCase("")) 
    strWorkitemAssignedToUser = null;

if(strWorkitemIntroducedByUser == null || strWorkitemIntroducedByUser.equalsIgnoreCase("null") || strWorkitemIntroducedByUser.equalsIgnoreCase("")) 
    strWorkitemIntroducedByUser = null;

if(strWorkitemCreatedDateRange == null || strWorkitemCreatedDateRange.equalsIgnoreCase("null") || strWorkitemCreatedDateRange.equalsIgnoreCase("")) 
    strWorkitemCreatedDateRange = null;

if(strWorkitemIntroducedDateRange == null || strWorkitemIntroducedDateRange.equalsIgnoreCase("null") || strWorkitemIntroducedDateRange.equalsIgnoreCase("")) 
    strWorkitemIntroducedDateRange = null;

if(strWorkitemValidTillDateRange == null || strWorkitemValidTillDateRange.equalsIgnoreCase("null") || strWorkitemValidTillDateRange.equalsIgnoreCase("")) 
    strWorkitemValidTillDateRange = null;

if(strWorkitemExpiryDateRange == null || strWorkitemExpiryDateRange.equalsIgnoreCase("null") || strWorkitemExpiryDateRange.equalsIgnoreCase("")) 
    strWorkitemExpiryDateRange = null;

if(strWorkitemSortOrder == null || strWorkitemSortOrder.equalsIgnoreCase("null") || strWorkitemSortOrder.equalsIgnoreCase(""))
    strWorkitemSortOrder = "A";

if(strWorkitemOrderBy == null || strWorkitemOrderBy.equalsIgnoreCase("null") || strWorkitemOrderBy.equalsIgnoreCase("")) 
    strWorkitemOrderBy = "2";

if(strWorkitemBatchOption == null || strWorkitemBatchOption.equalsIgnoreCase("null") || strWorkitemBatchOption.equalsIgnoreCase(""))
    strWorkitemBatchOption = null;

if(strWorkitemLastValue == null || strWorkitemLastValue.equalsIgnoreCase("null") || strWorkitemLastValue.equalsIgnoreCase(""))
    strWorkitemLastValue = null;

if(strWorkitemProcessInstId == null || strWorkitemProcessInstId.equalsIgnoreCase("null") || strWorkitemProcessInstId.equalsIgnoreCase(""))
    strWorkitemProcessInstId = null;

if(strWorkitemWorkitemId == null || strWorkitemWorkitemId.equalsIgnoreCase("null") || strWorkitemWorkitemId.equalsIgnoreCase(""))
    strWorkitemWorkitemId = null;



if(strWorkitemBatchOption == null || strWorkitemBatchOption.equals("") || strWorkitemBatchOption.equals("N"))
{
    strWorkitemPrevOrNext = strWorkitemSortOrder;
}
else
{
    strWorkitemPrevOrNext = (strWorkitemSortOrder.equals("A")?"D":"A");
}

// Any ProcessFlag other than "N" enables the block below. That block builds relative date ranges
// and the Id/Name/Status list.
if(strWorkitemProcessFlag == null || strWorkitemProcessFlag.equalsIgnoreCase("null") || strWorkitemProcessFlag.equalsIgnoreCase(""))
    strWorkitemProcessFlag = "N";

String strInterfaceXmlList = null;
if(!strWorkitemProcessFlag.equalsIgnoreCase("N"))
{
    String strWorkitemExceptionId		= request.getParameter("WorkitemExceptionId");
    String strWorkitemExceptionName		= request.getParameter("WorkitemExceptionName");
    String strWorkitemExceptionStatus	= request.getParameter("WorkitemExceptionStatus");
    String strWorkitemTodolistId		= request.getParameter("WorkitemTodolistId");
    String strWorkitemTodolistName		= request.getParameter("WorkitemTodolistName");
    String strWorkitemTodolistStatus	= request.getParameter("WorkitemTodolistStatus");
    String strWorkitemDefinedocId		= request.getParameter("WorkitemDefinedocId");
    String strWorkitemDefinedocName		= request.getParameter("WorkitemDefinedocName");
    String strWorkitemDefinedocStatus	= request.getParameter("WorkitemDefinedocStatus");
    String strWorkitemNoOfUnits			= request.getParameter("WorkitemNoOfUnits");
    String strWorkitemUnitName			= request.getParameter("WorkitemUnitName");
    String strWorkitemCriteria			= request.getParameter("WorkitemCriteria");
    
    // SEPERATOR1 separates fields or triples and SEPERATOR2 separates the parts of one triple.
    // Both come from the pmgen bundle, so a missing key throws MissingResourceException.
    String	strSeperator1                   = genRSB.getString("SEPERATOR1");
    String	strSeperator2			= genRSB.getString("SEPERATOR2");

    if(strWorkitemNoOfUnits == null || strWorkitemNoOfUnits.equalsIgnoreCase("null") || strWorkitemNoOfUnits.equalsIgnoreCase(""))
        strWorkitemNoOfUnits = null;
    
    // The field list always has the form Id, SEPERATOR1, Name, SEPERATOR1, Status.
    strInterfaceXmlList = new StringBuffer().append("Id").append(strSeperator1).append("Name").append(strSeperator1).append("Status").toString();
    String strValueList = "";
    // Each triple is added only when its id is non-empty, and a SEPERATOR1 follows whenever the
    // list is already non-empty. With all three ids given the result is E/En/Es, SEPERATOR1,
    // T/Tn/Ts, SEPERATOR1, D/Dn/Ds, with SEPERATOR2 inside each triple.
    if(strWorkitemExceptionId != null && !strWorkitemExceptionId.equals(""))
    {
        strValueList = new StringBuffer().append(strValueList).append(strWorkitemExceptionId).append(strSeperator2).append(strWorkitemExceptionName).append(strSeperator2).append(strWorkitemExceptionStatus).toString();
    }
    if(!strValueList.equals(""))
    {
        strValueList = new StringBuffer().append(strValueList).append(strSeperator1).toString();
    }
    if(strWorkitemTodolistId != null && !strWorkitemTodolistId.equals(""))
    {
        strValueList = new StringBuffer().append(strValueList).append(strWorkitemTodolistId).append(strSeperator2).append(strWorkitemTodolistName).append(strSeperator2).append(strWorkitemTodolistStatus).toString();
    }
    if(!strValueList.equals(""))
    {
        strValueList =  new StringBuffer().append(strValueList).append(strSeperator1).toString();
    }
    if(strWorkitemDefinedocId != null && !strWorkitemDefinedocId.equals(""))
    {
        strValueList = new StringBuffer().append(strValueList).append(strWorkitemDefinedocId).append(strSeperator2).append(strWorkitemDefinedocName).append(strSeperator2).append(strWorkitemDefinedocStatus).toString();
    }
    // A relative period sets one date range. The to-date is today at 23:59:59 and the from-date is
    // today minus the period. When WorkitemNoOfUnits is present, WorkitemUnitName and
    // WorkitemCriteria must be non-empty and the count must be an integer. Otherwise the thrown
    // exception goes to the outer handler.
    if(strWorkitemNoOfUnits != null)
    {
        java.util.GregorianCalendar gr = new java.util.GregorianCalendar();
        int nWorkitemNoOfUnits = Integer.parseInt(strWorkitemNoOfUnits);
        String strFromDate = "";
        // Calendar.MONTH counts from zero, hence the +1. Parts are not zero-padded, so the third
        // month of a year is written as 3, not 03.
        String strToDate   = new StringBuffer().append(gr.get(java.util.Calendar.YEAR)).append("-").append((gr.get(java.util.Calendar.MONTH)+1)).append("-").append(gr.get(java.util.Calendar.DATE)).toString();
        // Only the first letter of the unit name matters. For example 2 with "W" moves back 14
        // days, 2 with "M" moves back two calendar months, and any other letter leaves the
        // from-date equal to today.
        switch(strWorkitemUnitName.charAt(0))
        {
        case 'W':
            gr.add(java.util.Calendar.DATE, - (nWorkitemNoOfUnits * 7));
            break;
        case 'M':
            gr.add(java.util.Calendar.MONTH, - (nWorkitemNoOfUnits));
            break;
        case 'D':
            gr.add(java.util.Calendar.DATE, - (nWorkitemNoOfUnits));
            break;
        }
        strFromDate = new StringBuffer().append(gr.get(java.util.Calendar.YEAR)).append("-").append((gr.get(java.util.Calendar.MONTH)+1)).append("-").append(gr.get(java.util.Calendar.DATE)).toString();
        strToDate	= strToDate + " 23:59:59";	
        // The criteria text picks which single range is overwritten, in the quoted form 'from' ,
        // 'to'. An unrecognized criteria leaves all four ranges as sent in the request.
        if(strWorkitemCriteria.equalsIgnoreCase("Expired"))
			strWorkitemExpiryDateRange = new StringBuffer().append("'").append(strFromDate).append("' , '").append(strToDate).append("'").toString();
        else if(strWorkitemCriteria.equalsIgnoreCase("Created"))
			strWorkitemCreatedDateRange = new StringBuffer().append("'").append(strFromDate).append("' , '").append(strToDate).append("'").toString();
        else if(strWorkitemCriteria.equalsIgnoreCase("Introduced"))
			strWorkitemIntroducedDateRange = new StringBuffer().append("'").append(strFromDate).append("' , '").append(strToDate).append("'").toString();
        else if(strWorkitemCriteria.equalsIgnoreCase("Valid Till"))
			strWorkitemValidTillDateRange = new StringBuffer().append("'").append(strFromDate).append("' , '").append(strToDate).append("'").toString();
    }
    
    strWorkitemProcessFlag = "N";
}

//Get no. of rows per batch
String strWorkItemBatchSize = wfsession.getPrefObject().getBatchSize();

//Search the workitems matching the criteria passed in the request
String strWorkitemInfoOutputXml="";

String strProcessedDateRange = null;
// Only when the workitem state date is "Y" and a state id is given is a processed range from today
// to the day WFUtility.addDayToCalendar returns built. It has the form 'a','b' and no spaces.
if(strWorkitemStateDate.equalsIgnoreCase("Y") && strWorkitemStateId != null)
{
    java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
    strProcessedDateRange  = com.garlevel.wfmonitor.util.WFUtility.convertDateToString(gc);
    strProcessedDateRange = new StringBuffer().append("'").append(strProcessedDateRange).append("','").append(com.garlevel.wfmonitor.util.WFUtility.addDayToCalendar(strProcessedDateRange)).append("'").toString(); 
}
String strStateDate = null;
if(strProcessStateDate == null && strProcessStateId != null) 
{
    java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
    strStateDate  = com.garlevel.wfmonitor.util.WFUtility.convertDateToString(gc);	
    strStateDate = new StringBuffer().append("'").append(strStateDate).append("','").append(com.garlevel.wfmonitor.util.WFUtility.addDayToCalendar(strStateDate)).append("'").toString(); 
}	

WFXmlResponse WorkItemInfoXmlResponse=new WFXmlResponse("");

// A missing, "null" or blank Option selects the standard search. Any other value selects the
// optimized call, which takes the same arguments minus the two version flags.
String option = request.getParameter("Option");
if(option == null || option.equalsIgnoreCase("null") || option.trim().equalsIgnoreCase(""))
{
    // The arguments are positional, and their order must match the WFWorkitem signature exactly.
    // The batch size from preferences limits how many rows the reply holds.
    strWorkitemInfoOutputXml=WFWorkitem.WMSearchWorkItem(
        wfsession.getJtsIp(),
        wfsession.getJtsPort(),
        wfsession.getDebugValue(),
        wfsession.getEngineName(),
        wfsession.getSessionId(),
        strWorkitemProcessDefId,
        strWorkitemQueueName,
        strWorkitemActivityId,
        strWorkitemStateId,
        strProcessStateId,
        strWorkitemPriorityId,
        strWorkitemDelayFlag,
        strWorkitemFixedAssignedToUser,
        strWorkitemSystemAssignedToUser,
        strWorkitemProcessedByUser,
        strWorkitemLockedByUser,
        strWorkitemAssignedToUser,
        strWorkitemIntroducedByUser,
        strWorkitemCreatedDateRange,
        strWorkitemIntroducedDateRange,
        strWorkitemValidTillDateRange,
        strWorkitemExpiryDateRange,
        null,
        strWorkitemOrderBy,
        strWorkitemPrevOrNext,
        strWorkitemLastValue,
        strWorkitemProcessInstId,
        strWorkitemWorkitemId,
        strWorkItemBatchSize,
        strStateDate,
        strProcessInstanceName,
        strProcessedDateRange,
        strWorkitemQueryList,
        strWorkitemProcessDefName,
        strDataFlag,
        new StringBuffer().append(wfsession.getUserIndex()).append("").toString(),
        wfsession.getUserName(),
        strSortOnVersion,
        strPrevVersion);
}
else
{
    strWorkitemInfoOutputXml=WFWorkitem.WMSearchWorkItemOptimized(
        wfsession.getJtsIp(),
        wfsession.getJtsPort(),
        wfsession.getDebugValue(),
        wfsession.getEngineName(),
        wfsession.getSessionId(),
        strWorkitemProcessDefId, 
        strWorkitemQueueName, 
        strWorkitemActivityId, 
        strWorkitemStateId,
        strProcessStateId,	
        strWorkitemPriorityId, 
        strWorkitemDelayFlag, 
        strWorkitemFixedAssignedToUser,
        strWorkitemSystemAssignedToUser, 
        strWorkitemProcessedByUser, 
        strWorkitemLockedByUser,
        strWorkitemAssignedToUser, 
        strWorkitemIntroducedByUser, 
        strWorkitemCreatedDateRange,
        strWorkitemIntroducedDateRange, 
        strWorkitemValidTillDateRange, 
        strWorkitemExpiryDateRange,
        null, 
        strWorkitemOrderBy, 
        strWorkitemPrevOrNext, 
        strWorkitemLastValue,
        strWorkitemProcessInstId, 
        strWorkitemWorkitemId, 
        strWorkItemBatchSize,
        strStateDate,
        strProcessInstanceName,
        strProcessedDateRange,
        strWorkitemQueryList,
        strWorkitemProcessDefName,
        strDataFlag, 
        new StringBuffer().append(wfsession.getUserIndex()).append("").toString(), 
        wfsession.getUserName()	);
}

WorkItemInfoXmlResponse.setXmlString(strWorkitemInfoOutputXml);
// MainCode must be numeric. A missing or non-numeric value throws NumberFormatException before any
// export is built.
int nWorkitemMainCode = Integer.parseInt(WorkItemInfoXmlResponse.getVal("MainCode"));

//generate user friendly errors
if (nWorkitemMainCode > 0 && nWorkitemMainCode != 18)  //18 is no workitems matching
{
throw new WFException(
    WorkItemInfoXmlResponse.getVal("MainCode"),
    WorkItemInfoXmlResponse.getVal("SubErrorCode"),
    WorkItemInfoXmlResponse.getVal("TypeOfError"),
    WorkItemInfoXmlResponse.getVal("Subject"),
    WorkItemInfoXmlResponse.getVal("Description"),
    "workitemlist_process.process");
}
//Get Total count of workitems matching for the criteria
String strWorkitemTotalCount=WorkItemInfoXmlResponse.getVal("TotalCount");
String strWorkitemRetrievedCount=WorkItemInfoXmlResponse.getVal("RetrievedCount");
//Variable boolNextWorkitemBatch to determine whether NEXT button needs to displayed
//Variable boolPrevWorkitemBatch to determine whether PREVIOUS button needs to displayed
//These are determined based upon TotalCount, RetrievedCount and the BatchOption
boolean boolNextWorkitemBatch=false;
boolean boolPrevWorkitemBatch=false;
// Counts are compared as strings. For example option "N" with RetrievedCount 20 and TotalCount 50
// sets both flags, while option "P" always sets the next flag.
if(strWorkitemBatchOption == null || strWorkitemBatchOption.equals(""))
{
    if(!strWorkitemRetrievedCount.equals(strWorkitemTotalCount))
        boolNextWorkitemBatch = true;
}
else if(strWorkitemBatchOption.equals("N"))
{
    boolPrevWorkitemBatch = true;
    if(!strWorkitemRetrievedCount.equals(strWorkitemTotalCount))
        boolNextWorkitemBatch = true;
}
else if(strWorkitemBatchOption.equals("P"))
{
    boolNextWorkitemBatch = true;
    if(!strWorkitemRetrievedCount.equals(strWorkitemTotalCount))
        boolPrevWorkitemBatch = true;  
}

//Variable isWorkitemAscending to decided whether list should be read in ascending order or descending order
boolean isWorkitemAscending = true;
if(strWorkitemBatchOption != null && strWorkitemBatchOption.equals("P"))
    isWorkitemAscending = false;
    
//Variables to hold names of data base columns to be used in order BY Clause in database
String strWorkitemOrderByFld="RegistrationNo";
// Maps the numeric order-by code to a column name. For example "13" gives IntroductionDateTime,
// and an unknown code keeps RegistrationNo.
if(strWorkitemOrderBy.equals("2"))
    strWorkitemOrderByFld ="RegistrationNo";
if(strWorkitemOrderBy.equals("5"))
    strWorkitemOrderByFld ="IntroducedBy";
else if(strWorkitemOrderBy.equals("14"))
    strWorkitemOrderByFld ="QueueName";
else if(strWorkitemOrderBy.equals("15"))
    strWorkitemOrderByFld ="ProcessName";
else if(strWorkitemOrderBy.equals("3"))
    strWorkitemOrderByFld ="ActivityName";
else if(strWorkitemOrderBy.equals("7"))
    strWorkitemOrderByFld ="CheckListStatus";
else if(strWorkitemOrderBy.equals("16"))
    strWorkitemOrderByFld ="AssignedTo";
else if(strWorkitemOrderBy.equals("9"))
    strWorkitemOrderByFld ="WorkitemState";
else if(strWorkitemOrderBy.equals("11"))
    strWorkitemOrderByFld ="ValidTill";
else if(strWorkitemOrderBy.equals("1"))
    strWorkitemOrderByFld ="PriorityLevel";
else if(strWorkitemOrderBy.equals("13"))
    strWorkitemOrderByFld ="IntroductionDateTime";

// Builds an iterable view over the WorkItemInfo elements inside WorkItemList of the search reply.
WFXmlList workitemList=WorkItemInfoXmlResponse.createList("WorkItemList", "WorkItemInfo");

// These three user filters become empty strings instead of null from here on.
if(strWorkitemLockedByUser == null)
    strWorkitemLockedByUser = "";
if(strWorkitemAssignedToUser == null)
    strWorkitemAssignedToUser = "";
if(strWorkitemIntroducedByUser == null)
    strWorkitemIntroducedByUser = "";

            out.write("\r\n\r\n\r\n");
            out.write("\r\n");

// Failures from here on, including the variable mapping error and any parse error, are caught
// below and shown as an HTML alert instead of the error page.
try{
StringBuffer sb = null;
// The literal holds a single tab character, which separates every column of the export.
String space = "	";
// The first line of the export is the localized SEARCH_RESULTS title.
sb=new StringBuffer(new StringBuffer().append(genRSB.getString("SEARCH_RESULTS")).append(" \r\n").toString());
//Variable strBatchNo to store the batch no to be shown
String strBatchNo = request.getParameter("BatchNo");
String strTotalCount = "";
String	strQueueVariable = request.getParameter("QueueVariable");
// Only "Y", in any case, enables the queue variable columns. Every other value is normalized to
// "N".
if(strQueueVariable == null || strQueueVariable.equalsIgnoreCase("null") || strQueueVariable.equalsIgnoreCase("") || strQueueVariable.equalsIgnoreCase("N"))
    strQueueVariable = "N";

WFXmlList varMappingList = null;

// Fetches the alias list for the queue in QueueId, passing null when the parameter is unset. Its
// aliases become extra header columns.
if(strQueueVariable.equalsIgnoreCase("Y"))
{
            out.write("\r\n\t\t\t");
            out.write("\r\n\r\n");

//declare variables
int nGetVarMappingMainCode = 0;
WFXmlResponse GetVarMappingXmlResponse = new WFXmlResponse("");

//Variable strQueueId to hold the queue ID for which variable mapping has to be fetched
String strQueueId=request.getParameter("QueueId");

if(strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("")) 
    strQueueId = null;

//Fetch the variable mapping of the queue
String strGetVarMappingOutputXml = WFGeneral.WFGetVariableMapping(
    wfsession.getJtsIp(),
    wfsession.getJtsPort(),
    wfsession.getDebugValue(),
    wfsession.getEngineName(),  
    wfsession.getSessionId(),
    strQueueId);
    
//Main code specifies whether any error occured while executing the WFGetVariableMapping() method
GetVarMappingXmlResponse.setXmlString(strGetVarMappingOutputXml);
nGetVarMappingMainCode=Integer.parseInt(GetVarMappingXmlResponse.getVal("MainCode"));

//generate user friendly errors
if (nGetVarMappingMainCode > 0 && nGetVarMappingMainCode != 18)
{
// Unlike the search error above, this one is inside the inner try, so it ends as an alert showing
// WFException.strMessage.
throw new WFException(
    GetVarMappingXmlResponse.getVal("MainCode"),
    GetVarMappingXmlResponse.getVal("SubErrorCode"),
    GetVarMappingXmlResponse.getVal("TypeOfError"),
    GetVarMappingXmlResponse.getVal("Subject"),
    GetVarMappingXmlResponse.getVal("Description"),
    "Process Variable Mapping");
}
varMappingList = GetVarMappingXmlResponse.createList("VarList","Var");
            out.write("\r\n\t");
}

String strConditionalSearchFlag=request.getParameter("flag");

// MainCode 18 still produces a file, holding just the title and the NO_WORKITEMS_MATCHED line.
if(nWorkitemMainCode != 18) 
{
    //Re-initializing Batch no of every new Batch
    if(strBatchNo == null || strBatchNo.equals("") || strBatchNo.equals("null"))
        strBatchNo = "1";

    // The batch number tracks paging. "P" decrements and "N" increments the incoming BatchNo,
    // which defaults to 1. For example BatchNo 3 with option "N" gives 4.
    int nBatchNo = Integer.parseInt(strBatchNo);
    if(strWorkitemBatchOption != null)
    {
        if(strWorkitemBatchOption.equalsIgnoreCase("P"))
            --nBatchNo;
        else if(strWorkitemBatchOption.equalsIgnoreCase("N"))
            ++nBatchNo;
    }
    strBatchNo = new StringBuffer().append(nBatchNo).append("").toString();
    // The first batch takes TotalCount from the reply. Paged requests reuse the TotalCount
    // parameter sent with the request.
    if(strWorkitemBatchOption == null)
        strTotalCount = WorkItemInfoXmlResponse.getVal("TotalCount");
    else
        strTotalCount = request.getParameter("TotalCount");
        
    int nRetrievedCount = Integer.parseInt(WorkItemInfoXmlResponse.getVal("RetrievedCount"));	
    // Row numbers come from the preference batch size, which must parse as an integer. With size
    // 20, batch 4 and 15 rows retrieved, the range is 61 to 75.
    String strStartNo = String.valueOf((Integer.parseInt(strWorkItemBatchSize)*(nBatchNo-1))+1);
    String strEndNo = String.valueOf((Integer.parseInt(strWorkItemBatchSize)*(nBatchNo-1))+nRetrievedCount);
    
    // Writes the "showing start-end of total" line, followed by two blank lines, before the column
    // header.
    sb.append(new StringBuffer().append(genRSB.getString("SHOWING")).append("  ").append(strStartNo).append(genRSB.getString("HYPHEN")).append(strEndNo).append(" ").append(genRSB.getString("OF")).append(" ").append(strTotalCount).append("\r\n\r\n\r\n").toString());

    
    sb.append(new StringBuffer().append(genRSB.getString("PRIORITY")).append(space).append(genRSB.getString("REGISTRATION_NUMBER")).append(space).append(genRSB.getString("QUEUE_NAME")).append(space).toString());
    if(strQueueVariable.equalsIgnoreCase("Y"))
    {
        // Rewinds the alias list before walking it. The direction flag passed to hasMoreElements
        // and skip must match the one given to reInitialize.
        varMappingList.reInitialize(true);
        while(varMappingList.hasMoreElements(true))
        {
            sb.append(new StringBuffer().append(varMappingList.getVal("Alias")).append(space).toString());
            varMappingList.skip(true);
        }
    }
    sb.append(new StringBuffer().append(genRSB.getString("PROCESS_NAME")).append(space).append(genRSB.getString("WORKSTEP")).append(space).append(genRSB.getString("STATE")).append(space).append(genRSB.getString("CHECKLIST_COMPLETE")).append(space).append(genRSB.getString("ASSIGNED_TO")).append(space).append(genRSB.getString("PENDING_SINCE")).append(space).append(genRSB.getString("CREATED_ON")).append(space).append(genRSB.getString("INTRODUCED_ON")).append(space).append(genRSB.getString("INTRODUCED_BY")).append(space).append(genRSB.getString("VALID_TILL")).append(space).append(genRSB.getString("LOCK_STATUS")).append("\r\n").toString());
    String strPriority = "";
    String strImageName = "";
    String strProcessName;
    String strRegNo;
    String strTempdate;
    String strTempdate1;
    String strTempdate2;
    String strTempdate3;
    String strTempLock;
    WFXmlList varDataList = null;
    
    workitemList.reInitialize(isWorkitemAscending);
    
    while(workitemList.hasMoreElements(isWorkitemAscending))
    {

        //differentiate bulk distribution from other workitems
        int		nForDistribution=0;
        // A non-empty, non-zero ParentWorkItemId marks a distributed workitem, which gets a "[D]
        // " prefix on its registration number. The value must be an integer.
        String  strTempParentWorkItemId=workitemList.getVal("ParentWorkItemId");

        if(!strTempParentWorkItemId.equalsIgnoreCase(""))
            nForDistribution=Integer.parseInt(workitemList.getVal("ParentWorkItemId"));		

        strPriority = workitemList.getVal("PriorityLevel");
    
        // Only the first character of PriorityLevel is used. 1 maps to LOW, 2 to blank, 3 to HIGH
        // and 4 to VERY_HIGH. Any other character keeps the label from the previous row, since
        // strImageName lives outside the loop.
        switch(strPriority.charAt(0))
        {
        case '1':
            strImageName = genRSB.getString("LOW"); 
            break;
        case '2':
            strImageName= "";
            break;
        case '3':
            strImageName = genRSB.getString("HIGH");
            break;
        case '4':
            strImageName = genRSB.getString("VERY_HIGH");
            break;
        }     

        strProcessName = workitemList.getVal("ProcessName");
        // Adds the version number after the process name, separated by one space.
        String strProcessNameWithVersion =new StringBuffer().append(strProcessName).append(" ").append(workitemList.getVal("ProcessVersionNo")).toString(); 

        strRegNo = workitemList.getVal("RegistrationNo");
                
        if(nForDistribution!=0)
        {
            strRegNo  = new StringBuffer().append("[D]  ").append(strRegNo).toString();
        }            
        strTempdate = workitemList.getVal("PendingSince");

        // WFUtility.reverseDate formats the date part using the bundle. Characters 10 to 15 add
        // the time, so the value must be at least 16 characters long. For a value shaped like
        // yyyy-MM-dd HH:mm:ss those characters are the space plus HH:mm, which gives two spaces
        // before the time.
        if(!strTempdate.equals(""))
            strTempdate = new StringBuffer().append(com.garlevel.wfmonitor.util.WFUtility.reverseDate(strTempdate,genRSB)).append(" ").append(strTempdate.substring(10,16)).toString();
        
        strTempdate1 = workitemList.getVal("IntroductionDateTime");
        
        if(!strTempdate1.equals(""))
            strTempdate1 = new StringBuffer().append(com.garlevel.wfmonitor.util.WFUtility.reverseDate(strTempdate1,genRSB)).append(" ").append(strTempdate1.substring(10,16)).toString();

        // The date variables are not numbered in column order. strTempdate2 is the creation date,
        // which is written before strTempdate1, the introduction date.
        strTempdate2 = workitemList.getVal("CreationDateTime");

        if(!strTempdate2.equals(""))
            strTempdate2 = new StringBuffer().append(com.garlevel.wfmonitor.util.WFUtility.reverseDate(strTempdate2,genRSB)).append(" ").append(strTempdate2.substring(10,16)).toString();

        strTempdate3 = workitemList.getVal("ValidTill");

        if(!strTempdate3.equals(""))
            strTempdate3 = new StringBuffer().append(com.garlevel.wfmonitor.util.WFUtility.reverseDate(strTempdate3,genRSB)).append(" ").append(strTempdate3.substring(10,16)).toString();
                
        strTempLock = workitemList.getVal("LockStatus");
        // Only a LockStatus of "Y", in any case, shows LOCKED. A missing or any other value shows
        // UNLOCKED.
        if(strTempLock != null && strTempLock.equalsIgnoreCase("Y"))
            strTempLock = genRSB.getString("LOCKED");
        else
            strTempLock = genRSB.getString("UNLOCKED");
        
        sb.append(new StringBuffer().append(strImageName).append(space).append(strRegNo).append(space).append(workitemList.getVal("QueueName")).append(space).toString());
        // Each QueueData Value of the current row is written as one column in list order, lining
        // up with the alias columns of the header.
        varDataList = workitemList.createList("Data", "QueueData");
        varDataList.reInitialize(true);
        while(varDataList.hasMoreElements(true))
        {
            sb.append(new StringBuffer().append(varDataList.getVal("Value")).append(space).toString());
            varDataList.skip(true);
        }

        // Ends the row with the fixed columns in header order and a CRLF line end.
        sb.append(new StringBuffer().append(strProcessNameWithVersion).append(space).append(workitemList.getVal("ActivityName")).append(space).append(workitemList.getVal("WorkItemState")).append(space).append(workitemList.getVal("CheckListStatus")).append(space).append(workitemList.getVal("AssignedTo")).append(space).append(strTempdate).append(space).append(strTempdate2).append(space).append(strTempdate1).append(space).append(workitemList.getVal("IntroducedBy")).append(space).append(strTempdate3).append(space).append(strTempLock).append("\r\n").toString());
        // Advances in the same direction the list was rewound with. Without this call the loop
        // would never end.
        workitemList.skip(isWorkitemAscending);
    }
    
} //end of if-for displaying workitems
else
{
    sb.append(genRSB.getString("NO_WORKITEMS_MATCHED"));  
}
// discard the page output written so far; only the attachment is sent
out.clearBuffer(); 

// The download file name comes from the bundle key SEARCH_WORKITEM_XLS.
response.addHeader ( "Content-Disposition", new StringBuffer().append("attachment; filename=" ).append(genRSB.getString("SEARCH_WORKITEM_XLS")).toString() );
// The charset switch depends on the server JVM's user.language property, not on the request
// locale. "zh" adds BIG5. If User-Agent is absent, getHeader returns null and the inner catch
// reports the resulting exception.
if( System.getProperty("user.language").equals("zh") ){
    if (request.getHeader("User-Agent").indexOf("MSIE ") != -1)
        response.setContentType("Application/unknown; charset=BIG5");
    else
        response.setContentType("Application/octet-stream; charset=BIG5");
} else {
    if (request.getHeader("User-Agent").indexOf("MSIE") != -1)
        response.setContentType("Application/unknown");
    else
        response.setContentType("Application/octet-stream");
}

// The content type is set before the writer is obtained, so the writer uses that charset. Closing
// the writer ends the response, and the emptied JspWriter adds nothing when the page context is
// released.
java.io.PrintWriter oStream = response.getWriter();
oStream.print(sb.toString());
oStream.flush();
oStream.close();

}catch(Exception e)
{
    /*****************************************************************/
    /*
    /*   Exception type 	 						    Msg Type 
    /*											
    /*                  	 WFException                   WFException.strMessage string
    /*			 System/Runtime/JSP exception  e.getMessage() string
    /*
    /****************************************************************/
    if(e instanceof WFException) 
        strError = ((WFException)e).strMessage;
    else
        strError=e.getMessage();
    
            // Written after whatever the JspWriter still holds, such as the ENCODING script when
            // the failure happened before clearBuffer. The message passes through
            // WFUtility.encode, and the included script's decode_utf8 turns it back for the alert.
            out.write("\r\n<html dir=");
            out.print( genRSB.getString("HTML_DIR") );
            out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
            out.print( com.garlevel.wfmonitor.util.WFUtility.encode(strError) );
            out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
}
} catch( Throwable t ) {
if (out != null && out.getBufferSize() != 0)
    out.clearBuffer();
if (pageContext != null) pageContext.handlePageException( t );
} finally {
// Runs on every path, returning the page context to the factory that created it.
if(_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}
}
