/*
 * Serves a download of one work item's audit history as plain tab-separated text. _jspService
 * first gets the per-session WFSession and its resource bundles, picking a locale from the request
 * on first use. It then calls WFWorkitem.WFGetWorkItemHistory with the paging values from the
 * request, walks the returned HistoryList and turns each entry into a localized line through
 * ActionPrint. The report is gathered in a StringBuffer and written straight to the response
 * writer as an attachment. If building the report fails, a small HTML page shows the error in a
 * script alert; errors before that point, including a failed history call, go to the configured
 * error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFWorkitem;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public  class saveworkitemreport extends HttpJspBase {

	/**
	 * Builds the localized sentence for one history entry by choosing bundle keys from the action
	 * id and appending fields read from the current entry of the passed list, so the list must
	 * already point at the entry being printed. Ids 23 and 24, and any id with no branch (for
	 * example 11, 12 or 29), return an empty string. A key missing from genRSB makes getString
	 * throw MissingResourceException, which the caller's inner catch turns into the alert page.
	 */
	public String ActionPrint(int nActionID, WFXmlList workItemHistoryXmlResponse, ResourceBundle genRSB) throws WFException
	{
		// Stays empty unless a branch below assigns it, which is why unhandled ids yield "".
		String strActionDesc = "";

		if(nActionID == 1)
			{
			strActionDesc = genRSB.getString("PROCESS_INSTANCE_CREATED_BY") + " ";							
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");

		}
		else if(nActionID == 2)
		{
			strActionDesc = genRSB.getString("PROCESS_INSTANCE_STARTED_BY") + " ";
								strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 3)
		{
			strActionDesc = genRSB.getString("PROCESS_INSTANCE_DISCARDED_BY") + " ";			
                                                           strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 4)
		{
			// The assignee part is added only when Username is non-empty: FieldName "Q1" with
			// Username "" gives the routed text plus " Q1"; with Username "u1" it also gets the
			// and-assigned-to text plus " u1".
			String strUserName = workItemHistoryXmlResponse.getVal("Username") ;
			strActionDesc = genRSB.getString("WORTKITEM_ROUTED_TO") + " ";		
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName"); 
			if (!strUserName.equalsIgnoreCase(""))
				{	strActionDesc += " " + genRSB.getString("AND_ASSIGNED_TO") + " ";	
				strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
			}
		}
		else if(nActionID == 5)
		{
			strActionDesc = genRSB.getString("WORKITEM_ABORTED_BY") + " ";	
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 6)
		{
			String strUserName = workItemHistoryXmlResponse.getVal("Username") ;
			strActionDesc = genRSB.getString("PROCESS_INSTANCE_DISTRIBUTED_TO") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			if (!strUserName.equalsIgnoreCase(""))
			{
				strActionDesc += " " + genRSB.getString("AND_ASSIGNED_TO") + " ";
				strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
			}
		}
		else if(nActionID == 7)
		{
			strActionDesc = genRSB.getString("WORKITEM_LOCKED_BY") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 8)
		{
			strActionDesc = genRSB.getString("WORKITEM_UNLOCKED_BY") + " ";			
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 9)
		{
			// Cases 9 and 10 differ only in the raised/cleared key; the exception name is wrapped
			// in single quotes and the comments clause is added only when ExceptionComments is
			// non-empty.
			strActionDesc = genRSB.getString("USER_EXCEPTION") + " ";		
			strActionDesc += "'";
			strActionDesc += workItemHistoryXmlResponse.getVal("ExceptionName");
			strActionDesc += "'";
			strActionDesc += " " + genRSB.getString("WAS_RAISED_BY") + " ";
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
			String strExceptionCommemnts = workItemHistoryXmlResponse.getVal( "ExceptionComments" );
			if( !strExceptionCommemnts.equalsIgnoreCase("")  )
			{
				strActionDesc+= " " + genRSB.getString("WITH_COMMENTS") + " ";
				strActionDesc += workItemHistoryXmlResponse.getVal("ExceptionComments");
			}
		}
		else if(nActionID == 10)
		{
			strActionDesc = genRSB.getString("USER_EXCEPTION") + " ";		
			strActionDesc += "'";
			strActionDesc += workItemHistoryXmlResponse.getVal("ExceptionName");
			strActionDesc += "'";
			strActionDesc += " " +  genRSB.getString("WAS_CLEARED_BY") + " ";
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
			String strExceptionCommemnts = workItemHistoryXmlResponse.getVal( "ExceptionComments" );
			if( !strExceptionCommemnts.equalsIgnoreCase("")  )
			{
				strActionDesc+= " " + genRSB.getString("WITH_COMMENTS") + " ";
				strActionDesc += workItemHistoryXmlResponse.getVal("ExceptionComments");
			}

		}
		else if(nActionID == 13)
		{
			strActionDesc = genRSB.getString("PRIORITY_INCREMENTED_BY") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 14)
		{
			strActionDesc = genRSB.getString("PRIORITY_DECREMENTED_BY") + " ";
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 15)
		{
			strActionDesc = genRSB.getString("TO_DO_ITEM_STATUS_OF") + " ";		
			strActionDesc += workItemHistoryXmlResponse.getVal("Name");
			strActionDesc += " " + genRSB.getString("WAS_MODIFIED_TO");
			strActionDesc += workItemHistoryXmlResponse.getVal("Value");
			// Unlike most branches, the BY key is followed by the COLON key before the user name.
			strActionDesc += " " + genRSB.getString("BY") + genRSB.getString("COLON") + " ";
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 16)
		{
			// Both the variable name and its new value are wrapped in single quotes, so the line
			// reads like: variable-text 'Name' set-to-text 'Value' by-text user.
			strActionDesc = genRSB.getString("VARIABLE") + " ";			
			strActionDesc += "'";
			strActionDesc += workItemHistoryXmlResponse.getVal("Name");
			strActionDesc += "'";
			strActionDesc += " " + genRSB.getString("WAS_SET_TO") + " ";
			strActionDesc += "'";
			strActionDesc += workItemHistoryXmlResponse.getVal("Value");
			strActionDesc += "'";
			strActionDesc += " " + genRSB.getString("BY") + " ";
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 17)
		{
			strActionDesc = genRSB.getString("WORKITEM_REASSIGNED_BY") + " ";
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username") + " ";
			strActionDesc += genRSB.getString("TO") + " ";
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");

		}
		else if(nActionID == 18)
		{
			strActionDesc = genRSB.getString("DOCUMENT_TYPE_ADDED_BY") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 19)
		{
			strActionDesc = genRSB.getString("DOCUMENT_TYPE_ANNOTATED_BY") + " ";			
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 20)
		{
			strActionDesc = genRSB.getString("PROCESS_INSTANCE_COMPLETED_BY") + " ";
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 21)
		{
			strActionDesc = genRSB.getString("PROCESS_STATE_CHANGED_BY") + " ";
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 22)
		{
			strActionDesc = genRSB.getString("ACTION_PERFROMED_BY") + " ";
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		 else if(nActionID == 23 || nActionID==24)
		{
		}
		else if(nActionID == 25)
		{
			strActionDesc = genRSB.getString("WORKITEM_TERMINATED_BY") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 26)
		{
			strActionDesc = genRSB.getString("PROCESS_INSTANCE_STATE_CHANGED_BY") + " ";
			strActionDesc +=  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 27)
		{
			strActionDesc = genRSB.getString("WORKITEM_COMPLETED_BY") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if (nActionID == 28)
		{
			// The expiry text takes no field from the entry.
			strActionDesc = genRSB.getString("WORKITEM_EXPIRED");
		}
		else if (nActionID == 32)
		{
			strActionDesc = genRSB.getString("AUDIT_WORKITEM_REJECTED_BY") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if (nActionID == 33)
		{
			strActionDesc = genRSB.getString("AUDIT_WORKITEM_ACCEPTED_BY") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if (nActionID == 34)
		{
			strActionDesc = genRSB.getString("WORKITEM_AUDIT_SET_TO") + " ";
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 36)
		{
			strActionDesc = genRSB.getString("PROCESS_INSTANCE_LINKED_TO") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " " + genRSB.getString("BY") + " ";	
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 37)
		{
			strActionDesc = genRSB.getString("PROCESS_INSTANCE_DELINKED_FROM") + " ";
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " " + genRSB.getString("BY") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 38)
		{
			strActionDesc = genRSB.getString("WORKITEM_REINITIATED") ;
			strActionDesc += " " + workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " " + genRSB.getString("BY") + " ";		
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 41)
		{
			strActionDesc = genRSB.getString("WORKITEM_REFERRED_TO") + " ";			
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " " + genRSB.getString("BY") + " ";	
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 42)
		{
			strActionDesc = genRSB.getString("WORKITEM_WITHDRAWN") ;
			strActionDesc += " " + genRSB.getString("BY") + " ";	
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
		}
		else if(nActionID == 43)
		{
			strActionDesc = genRSB.getString("REFERRED_WORKITEM_SUBMITTED_BY") ;
			strActionDesc += " " + workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 47)
		{
			strActionDesc = genRSB.getString("WORKITEM_SET_AS_REMINDER_1") ;
			// ActionDateTime is passed through WFUtility.dateDBtoLocal with the configured
			// DateFormat and "/" as the separator, and the result sits in single quotes between
			// the two reminder keys.
			strActionDesc += " '" + WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("ActionDateTime"), WFConfiguration.getConfValue("DateFormat"),"/",genRSB);
			strActionDesc += "' " + genRSB.getString("WORKITEM_SET_AS_REMINDER_2") ;
			strActionDesc += " " + genRSB.getString("BY");
			strActionDesc += " " +  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 45)
		{
			strActionDesc = genRSB.getString("WORKKITEM_WAS_ADHOC_ROUTED") ;
			strActionDesc += " " + workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " " + genRSB.getString("BY");
			strActionDesc += " " +  workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 70)
		{
			strActionDesc = genRSB.getString("MAIL_SENT_SUCCESS");
			// FieldName holds an XML fragment that is parsed again to read its To and CC values.
			WFXmlResponse xmlresponse = new WFXmlResponse(workItemHistoryXmlResponse.getVal("FieldName"));
			String tempValue = xmlresponse.getVal("To");
			// Collects the To and CC values, each followed by a comma, so the last comma can be
			// cut afterwards.
			String tempVal1="";
			if (tempValue != null && !tempValue.trim().equalsIgnoreCase("")) {
				tempVal1+= " " + tempValue + " ,";
			}
			tempValue = xmlresponse.getVal("CC");
			if (tempValue != null && !tempValue.trim().equalsIgnoreCase("")) {
				tempVal1+=tempValue+",";
			}
			if(!tempVal1.equals("")) {
			// Cuts only the final comma. With To "u1" and CC "u2" the text grows to " u1 ,u2," and
			// ends as " u1 ,u2"; with only To "u1" it ends as " u1 ".
			tempVal1 = tempVal1.substring(0,(tempVal1.length()-1));
				}
			strActionDesc += tempVal1;
		}
		else if(nActionID == 71)
		{
			strActionDesc = genRSB.getString("MAIL_SENT_FAILURE");
		}
		else if(nActionID == 200)
		{
			strActionDesc = genRSB.getString("WORKITEM_STARTED") + " " +   genRSB.getString("BY") + " ";				
			strActionDesc += workItemHistoryXmlResponse.getVal("Username");
		}

		return strActionDesc;
	}


	/**
	 * Guards the one-time call to _jspx_init; static, so it is shared by every instance of this
	 * class in the class loader.
	 */
	private static boolean inited = false;

  public final void _jspx_init() throws JspException { }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      // Checked twice, outside and inside the lock, so the common path takes no lock and only one
      // thread runs the init.
      if (inited == false) {
        synchronized (this) {
          if (inited == false) {
            _jspx_init();
            inited = true;
          }
        }
      }
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments name "/general/errorpage.jsp" as the error page that handlePageException
      // forwards to, ask for a session, and set an 8192-character auto-flushing buffer for out.
      pageContext = factory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

      WFSession wfsession = null;
      boolean specialWfSession = false;
      // Locks on the HTTP session so two concurrent requests of one user cannot each create and
      // store their own WFSession.
      synchronized (session) {
        if ((wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE)) == null) {
          specialWfSession = true;
          try {
            // A newly created WFSession is stored in session scope; its bundles are not set yet,
            // which sends the first request into the locale branch below.
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          }
          catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
        out.write("\r\n");
        request.getSession().setAttribute("UserName", "UserName");

	// Ends the real path with the platform separator so file names can be appended directly.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");	
	if (!strApplicationPath.endsWith(File.separator)) {
	strApplicationPath += File.separator;
	}
	ResourceBundle genRSB = wfsession.getRSB(); 
	ResourceBundle errRSB = wfsession.getErrRSB(); 
	String strLocale = "";
	// Runs once per WFSession: after the bundles are stored on the session, later requests reuse
	// them and ignore the Locale parameter and the headers.
	if ( genRSB == null ) 
	{
		// The Locale request parameter wins; the Accept-Language header is used only when the
		// parameter is absent, empty or the text "null".
		strLocale = request.getParameter("Locale");
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) 
		{
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}
		Locale userLocale = null;
		// Keeps only the first comma-separated entry and splits it at the first hyphen: "fr-CA,en"
		// gives Locale("fr","CA"), "de" gives Locale("de",""). An empty value gives an empty
		// language, and getBundle then falls back through the default locale to the base bundle.
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) 
		{
			strLocale = st.nextToken();
		}  
		int i = strLocale.indexOf("-");
		if (i == -1) 
		{
			userLocale = new Locale(strLocale, "");
		}
		else 
		{
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
		// The casts assume both bundles are loaded from properties files; a class-based bundle
		// would throw ClassCastException here.
		PropertyResourceBundle genRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB(); 
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// The Encoding value from the bundle sets both the request decoding and the charset of the
	// page, and is also exposed to scripts as ENCODING.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// The three headers together stop the browser and proxies from storing or reusing the
	// response.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);
        out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print(strEncoding);
        out.write("';\r\n</script>");
        out.write("\r\n");
        out.write("\r\n");

	String strHistoryPrevOrNext = "";
	String strHistoryTotalCount = "";
	String strHistoryRetrievedCount = "";
	boolean boolNextHistoryBatch = false;
	boolean boolPrevHistoryBatch = false;
	// Switched to false only for the "P" option below; the same flag later sets the walk direction
	// of the history list.
	boolean isHistoryAscending = true; /*By default it is Ascending order*/
		
	String strRegistrationNumber = request.getParameter("RegistrationNumber");
	String strLastValueActionDateTime = request.getParameter("LastActionDateTime");
	String strHistoryBatchOption = request.getParameter("HistoryBatchOption");
	String strLastValueLogId = request.getParameter("LastLogId");
	// The configured HistoryBatchSize is used, with "3000" passed as the fallback.
	String strBatchSize = WFConfiguration.getConfValue("HistoryBatchSize","3000");
	// The values null, "" and the text "null" are all mapped to a real null for this parameter and
	// for RegistrationNumber and LastLogId, so the history call never gets the literal word.
	if(strLastValueActionDateTime == null || strLastValueActionDateTime.equalsIgnoreCase("null") || strLastValueActionDateTime.equalsIgnoreCase(""))
	{
		strLastValueActionDateTime = null;
	}
	if(strRegistrationNumber == null || strRegistrationNumber.equalsIgnoreCase("null") || strRegistrationNumber.equalsIgnoreCase(""))
	{
		strRegistrationNumber = null;
	}
        
	int nProcessInstanceMainCode = 0;
	// Any non-empty option other than "null" and "N" (for example "P") requests "D"; no option or
	// "N" requests "A".
	if(strHistoryBatchOption!=null && !strHistoryBatchOption.equals("") && !strHistoryBatchOption.equals("null") && !strHistoryBatchOption.equals("N"))
		strHistoryPrevOrNext="D";
	else
		strHistoryPrevOrNext="A";

	if(strLastValueLogId == null || strLastValueLogId.equalsIgnoreCase("null") || strLastValueLogId.equalsIgnoreCase(""))
	strLastValueLogId = null;

	WFXmlResponse workItemHistoryXmlResponse = new WFXmlResponse(WFWorkitem.WFGetWorkItemHistory( wfsession.getJtsIp(), wfsession.getJtsPort() , wfsession.getDebugValue() , wfsession.getEngineName() , wfsession.getSessionId() , strRegistrationNumber ,strLastValueActionDateTime,strLastValueLogId,strBatchSize,strHistoryPrevOrNext));
	// A non-numeric MainCode throws NumberFormatException. Since this is outside the inner try, it
	// and the WFException below reach the outer catch and the error page.
	nProcessInstanceMainCode = Integer.parseInt(workItemHistoryXmlResponse.getVal( "MainCode" ));
	// Codes above zero abort the page, except 18, which goes on to print whatever list came back;
	// zero and negative codes also go on.
	if( nProcessInstanceMainCode > 0 && (nProcessInstanceMainCode!=18))
		throw new WFException( workItemHistoryXmlResponse.getVal( "MainCode" ),  workItemHistoryXmlResponse.getVal( "SubErrorCode" ),workItemHistoryXmlResponse.getVal( "TypeOfError" ) , workItemHistoryXmlResponse.getVal(  "Subject" ) ,  workItemHistoryXmlResponse.getVal( "Description" ),"wiaudit_process.process");

	// The counts are compared as strings, so "10" and "010" would count as different.
	strHistoryTotalCount = workItemHistoryXmlResponse.getVal("TotalCount");					
	strHistoryRetrievedCount = workItemHistoryXmlResponse.getVal("RetrievedCount");	
			
	// "N" always allows going back and allows going forward while not everything was retrieved;
	// "P" mirrors that. With no option, only a forward batch is possible. Any other non-empty
	// value leaves both flags false.
	if (strHistoryBatchOption != null && !strHistoryBatchOption.equals("")) 
	{
		if(strHistoryBatchOption.equals("N")) 
		{
			boolPrevHistoryBatch = true;
			if (!strHistoryRetrievedCount.equals(strHistoryTotalCount)) 	
			{	
				boolNextHistoryBatch = true;					   
			}
		}
		else if(strHistoryBatchOption.equals("P")) 
		{
			boolNextHistoryBatch = true;
			if (!strHistoryRetrievedCount.equals(strHistoryTotalCount)) 
			{	
				boolPrevHistoryBatch = true;					   
			}
		}	
	}
	else if (!strHistoryRetrievedCount.equals(strHistoryTotalCount)) 
	{
		boolNextHistoryBatch = true;					   
	}

	if(strHistoryBatchOption!=null && strHistoryBatchOption.equals("P"))
		isHistoryAscending=false;		
	
	WFXmlList workItemList = workItemHistoryXmlResponse.createList("HistoryList", "HistoryInfo");

        out.write("\r\n\r\n");
        out.write("\r\n");

	String strError = "";
	try{
        out.write("\r\n\r\n\t\t");
        out.write("\r\n\r\n\t");

			// Builds the report as text: a header with the registration number, creation time and
			// creator, then one line per entry holding date, time and the action text, separated
			// by tabs.
			StringBuffer sb = null;			
			String space = "\t";
			// The heading uses the raw RegistrationNumber parameter, not the normalized value, so
			// an absent parameter appears as the text null.
			sb = new StringBuffer((genRSB.getString("WORKITEM_HISTORY_COLON") + " " + request.getParameter("RegistrationNumber")) + "\r\n");
		sb.append(genRSB.getString("CREATED_ON")+"\r\n");
		sb.append(WFUtility.reverseDate(workItemHistoryXmlResponse.getVal("CreatedDateTime"),genRSB)+space+genRSB.getString("BY")+genRSB.getString("COLON")+" "+workItemHistoryXmlResponse.getVal("CreatedBy")+"\r\n\r\n");

			int nLastActivityId =0;
			int nLoopIndex = 0;
			String strLastActionDateTime = "";
			String strStartActionDateTime = "";
			String strActionDateTime = "";
			// The same direction flag goes to reInitialize, hasMoreElements and skip, so the walk
			// stays in one direction for the whole loop.
			workItemList.reInitialize( isHistoryAscending );

			while( workItemList.hasMoreElements( isHistoryAscending ) )
			{
				strActionDateTime = workItemList.getVal( "ActionDateTime" );

				// Only the first entry sets the start time; later entries do not change it.
				if(nLoopIndex == 0) 
				{
					strStartActionDateTime = strActionDateTime;
				}
				
				// activity heading whenever the activity changes, and once for the first record
				if ( ( nLoopIndex != 0  && nLastActivityId != Integer.parseInt( workItemList.getVal( "ActivityId" ) ) )  )
				{                   
					sb.append("\r\n"+ genRSB.getString("AT") +" "+ workItemList.getVal("ActivityName")+"\r\n");
				}
            else if( nLoopIndex == 0  && !workItemList.getVal("ActivityName").trim().equals(""))
                                                {	
					// The first record gets an activity heading only when its ActivityName is not
					// blank; later records get one whenever ActivityId differs from the previous
					// record's.
					sb.append("\r\n"+ genRSB.getString("AT") +" "+ workItemList.getVal("ActivityName")+"\r\n");
                }
                // workItemList is passed as it stands, so ActionPrint reads the fields of the
                // current entry.
                String strTextToPrint = ActionPrint(Integer.parseInt( workItemList.getVal( "ActionId" ) ), workItemList, genRSB);
			
			
			// substring(10,19) takes characters 10 to 18 of ActionDateTime; a value shorter than
			// 19 characters throws StringIndexOutOfBoundsException, which the inner catch turns
			// into the alert page.
			sb.append(WFUtility.reverseDate(strActionDateTime,genRSB)+" "+strActionDateTime.substring(10,19)+space+strTextToPrint+"\r\n");
					
			// Saved after printing, so the next record's heading check compares against this
			// entry's activity.
			nLastActivityId = Integer.parseInt( workItemList.getVal( "ActivityId" ) );			
			nLoopIndex++;
			strLastActionDateTime = strActionDateTime;
			// Moves the list on. Without this step hasMoreElements would keep seeing the same
			// entry and the loop would not end.
			workItemList.skip( isHistoryAscending );
		}

			// Discards the buffered newlines and the ENCODING script so none of them come before
			// the report in the download.
			out.clearBuffer();
			// The attachment file name comes from the bundle, so it changes with the locale.
			response.addHeader("Content-Disposition", "attachment; filename=" + genRSB.getString("WORKITEM_HISTORY_REPORT_XLS")); 
			// Tests the server JVM's user.language, not the client's locale; when it is "zh" the
			// content type carries a BIG5 charset. The User-Agent header then picks a generic or
			// octet-stream type, and a request with no User-Agent header throws
			// NullPointerException here.
			if(System.getProperty("user.language").equals("zh"))	
				if(request.getHeader("User-Agent").indexOf("MSIE ")!=-1)
					response.setContentType("Application/unknown; charset=BIG5");
				else
					response.setContentType("Application/octet-stream; charset=BIG5");
			else
				if(request.getHeader("User-Agent").indexOf("MSIE")!=-1)
					((ServletResponse)response).setContentType("Application/unknown");
				else
					response.setContentType("Application/octet-stream");
				// The content type is set before getWriter, because a servlet writer takes its
				// charset when it is obtained.
				PrintWriter oStream = response.getWriter();
				oStream.print(sb.toString());
				oStream.flush();
				oStream.close();
				// Leaves at once so the HTML error markup below is not written after the report;
				// the finally block still releases the page context.
				return;
	}catch(Exception e)
	{
			// WFException carries its text in strMessage, other exceptions in getMessage, which
			// may be null.
			if(e instanceof WFException)
				strError = ((WFException)e).strMessage;
			else
				strError = e.getMessage();

        out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
        // The message is encoded here and decoded by decode_utf8 from wfgeneral.js, so the page
        // must load that script before the alert runs.
        out.print(WFUtility.encode(strError));
        out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
	}
    }
    catch (Throwable t) {
      // Clears any partial page output before the error page is shown.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
      // Releases the page context on every path, including the early return after the download.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }
}
