/*
 * Renders an HTML page that lists the workstep streams of one process, each with its queue name
 * and a checkbox, and lets the user page through the list in batches. Each request gets or creates
 * the session-scoped WFSession bean and loads the locale resource bundles into it if they are not
 * yet set. It then reads and normalises the paging parameters and, when the list flag is Y, calls
 * WFProcess.WMGetStreamList. The previous/next button state comes from the batch option and the
 * returned counts. It then walks the nested response lists to emit rows and script calls, and
 * writes the paging state into a hidden form that posts back to the same page.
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

/**
 * Page servlet whose whole work happens in _jspService; the only shared state is the static init
 * flag, while everything else lives in request-local variables or the session bean.
 */
public class add_0005fqueue_0005fstream2
  extends HttpJspBase
{
/**
 * Set once _jspx_init has run, so later requests skip the synchronized block in _jspService.
 */
private static boolean _jspx_inited = false;

/**
 * Empty one-time hook, called from _jspService under a lock the first time the flag is false.
 */
public final void _jspx_init()
  throws JspException
{
}

  // Escapes text for HTML output; null is written as "null" like JspWriter.print
  private static String escapeHtml(String value)
  {
    if (value == null)
      return "null";
    // Sized to the input length; the buffer grows when an entity replaces a character, e.g. "a<b"
    // becomes "a&lt;b" (6 chars from 3).
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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

  /**
   * Produces the whole response in one pass: setup, parameter normalisation, an optional back-end
   * call, then HTML output. Any Throwable is passed to the error page configured on the page
   * context.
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

      if (_jspx_inited == false) {
          synchronized (this) {
              // The second check inside the lock keeps two first requests that both saw false from
              // running the init hook twice.
              if (_jspx_inited == false) {
                  _jspx_init();
                  _jspx_inited = true;
              }
          }
      }
	 
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are the error page URL, session required, an 8192-byte buffer and autoflush; the
      // buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      WFSession __wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking the session keeps two concurrent requests of the same session from each creating
      // and storing their own WFSession.
      synchronized (session) {
        __wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (__wfsession == null){
          _jspx_specialwfsession = true;
          try {
        	__wfsession= (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } 
        catch (ClassNotFoundException exc) {
            // A missing bean class is rethrown as InstantiationException; like the
            // ServletException below, it reaches the outer catch and the error page.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          } 
          pageContext.setAttribute("wfsession", __wfsession, PageContext.SESSION_SCOPE);
          
        }
      }
      out.write("\r\n");
	 // Stores the literal string "UserName" under the session attribute UserName on every request.
	 request.getSession().setAttribute("UserName","UserName");
      
    String strApplicationPath;
	String strEncoding;
    strApplicationPath = pageContext.getServletContext().getRealPath("/");
    // Makes sure the real path ends with the platform separator before anything is appended to it.
    if(!strApplicationPath.endsWith(File.separator)) {
        strApplicationPath += File.separator;
    }
	
    
     // The bundles are cached in the session bean, so locale detection below runs only while the
     // general bundle is still unset.
     ResourceBundle genRSB = __wfsession.getRSB();
     ResourceBundle errRSB=__wfsession.getErrRSB();
	 String strLocale="";
	


    if(genRSB==null){
		

		strLocale= request.getParameter("Locale");

	// An absent, empty or literal "null" Locale parameter falls back to the Accept-Language
	// header, and then to "" if that header is missing.
	if(strLocale== null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
	{

		strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

	}

		Locale userLocale = null;

	// Only the first comma-separated entry is used; e.g. "fr-CA,fr" gives "fr-CA", which splits at
	// the hyphen into Locale("fr","CA"). An empty string has no tokens and yields Locale("","").
	StringTokenizer st = new StringTokenizer(strLocale,",");

		if ( st.hasMoreTokens() ){

					strLocale = st.nextToken();

				}

				int i = strLocale.indexOf("-");

				if(i==-1){

					userLocale = new Locale(strLocale,"");

				}

				else{

					userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i+1));

				}
			 // Both bundles are loaded for the same locale and stored in the session, then read
			 // back so later code uses the cached instances.
			 PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
            __wfsession.setRSB(genRSB1);


			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
			__wfsession.setErrRSB(errRSB1);
			genRSB=__wfsession.getRSB();
			errRSB=__wfsession.getErrRSB();
			// The utility encoding is set only here, when the bundles are first loaded for this
			// session.
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		 
	}

		 // The bundle's Encoding value replaces the ISO-8859-1 content type set during setup and
		 // is also used for the request and the meta tag.
		 strEncoding = genRSB.getString("Encoding");
      request.setCharacterEncoding(strEncoding) ;
    response.setContentType("text/html;charset="+strEncoding);
    // These three headers keep browsers and proxies from caching the page, so each batch is
    // fetched fresh.
    response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
    response.setHeader("Pragma", "no-cache"); //HTTP 1.0
    response.setDateHeader ("Expires", 0);
      // Exposes the encoding to the page scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");
 
    
    String	strStreamProcessDefId;
    String	strStreamActivityId;
    String	strStreamActivityType;
    String	strStreamSortOrder;
    String	strStreamOrderBy;
    String	strStreamBatchOption;
    String	strStreamBatchSize;
    String	strStreamLastValue;
    String	strStreamLastId;
    String	strStreamInfoOutputXml;
	String	strStreamPrevOrNext;
	String	strStreamListCallFlag;
	int		nStreamMainCode;

    
	strStreamProcessDefId	=	request.getParameter("StreamProcessDefId");
	strStreamActivityId	=	request.getParameter("StreamActivityId");
	strStreamActivityType	=	request.getParameter("StreamActivityType");
	strStreamBatchOption	=	request.getParameter("StreamBatchOption");
	// Batch size comes from the user's stored preferences, not from the request.
	strStreamBatchSize	= __wfsession.getPrefObject().getBatchSize();
	strStreamLastValue	=	request.getParameter("StreamLastValue");
	strStreamLastId	=	request.getParameter("StreamLastId");
	strStreamSortOrder	=	request.getParameter("StreamSortOrder");
	strStreamOrderBy	=	request.getParameter("StreamOrderBy");

     // Default fetch direction; it is recomputed below from the batch option and sort order.
     strStreamPrevOrNext="A";
	nStreamMainCode = 0;


	//---------------------------------------------------------------------------------//
	//This parameter decides whether the list of Streams is fetched
	strStreamListCallFlag = request.getParameter("StreamListCallFlag");
	// Null or any-case "Y" becomes "Y"; any other value, such as "N", is kept exactly as sent.
	if ((strStreamListCallFlag  == null) || (strStreamListCallFlag.equalsIgnoreCase("Y")) )
	{
		strStreamListCallFlag = "Y";
	}
	//---------------------------------------------------------------------------------//

	if(strStreamProcessDefId != null && strStreamProcessDefId.equalsIgnoreCase("null"))
    {
		strStreamProcessDefId = null;
	}
 
	if(strStreamActivityId != null && strStreamActivityId.equalsIgnoreCase("null"))
    {
        strStreamActivityId = null;
            
    }

	// The activity type is also cleared when empty, unlike the other parameters.
	if(strStreamActivityType != null && 
	(strStreamActivityType.equalsIgnoreCase("null") 
	|| strStreamActivityType.equalsIgnoreCase("")))
    {
        strStreamActivityType = null;
            
    }

	// Defaults: ascending order, ordered by "2", which selects the Name field below.
	if(strStreamSortOrder == null)
	{
		strStreamSortOrder = "A" ; // by default
	}

	if(strStreamOrderBy== null)
	{
		strStreamOrderBy = "2" ; // by default
	}
    
	if(strStreamBatchOption != null && strStreamBatchOption.equalsIgnoreCase("null"))
    {
        strStreamBatchOption = null;
    }
    if(strStreamLastValue != null && strStreamLastValue.equalsIgnoreCase("null"))
    {
        strStreamLastValue = null;
    }

    if(strStreamLastId != null && strStreamLastId.equalsIgnoreCase("null"))
    {
        strStreamLastId = null;
    }

	// A non-empty option other than "N" (e.g. "P") flips the sort order: "A" gives "D", and any
	// other value gives "A". With "N" or no option, the sort order is used as is.
	if(strStreamBatchOption !=  null && (
		!(strStreamBatchOption.equals("")) &&
		!strStreamBatchOption.equals("N")))
	{
		strStreamPrevOrNext = 
			strStreamSortOrder.equals("A")?"D":"A" ;
	}
	else
	{
		strStreamPrevOrNext = strStreamSortOrder;
	}

	strStreamInfoOutputXml ="";
	// An empty response stands in when the list is not fetched, so the count and list lookups
	// below still have an object to read.
	WFXmlResponse StreamInfoXmlResponse = new WFXmlResponse("");


   	//------------------------------------------------------------------------------//
	//Calling the API only when the stream list is requested

	if(strStreamListCallFlag.equalsIgnoreCase("Y"))
	{
		// The back end is reached with the connection, engine and session values held in the
		// WFSession, plus the paging cursor (last value and last id) from the previous batch.
		strStreamInfoOutputXml =
		WFProcess.WMGetStreamList(__wfsession.getJtsIp(),
									__wfsession.getJtsPort(),
									__wfsession.getDebugValue(),
									__wfsession.getEngineName(),
									__wfsession.getSessionId(),
									strStreamProcessDefId,
									strStreamActivityId,
									strStreamActivityType,
									strStreamPrevOrNext,
									strStreamOrderBy,
									strStreamLastValue,
									strStreamLastId,
									strStreamBatchSize);

		StreamInfoXmlResponse.setXmlString(strStreamInfoOutputXml);
		//To get the MainCode
	 	nStreamMainCode = Integer.parseInt(StreamInfoXmlResponse.getVal("MainCode")) ;

		// Positive codes other than 18 become a WFException. Code 18 continues and later selects
		// the NO_WORKSTEP_EXISTS message; zero and negative codes continue normally.
		if(nStreamMainCode > 0 && nStreamMainCode != 18) 
		{
			throw new WFException(StreamInfoXmlResponse.getVal("MainCode"),
								  StreamInfoXmlResponse.getVal("SubErrorCode"),
								  StreamInfoXmlResponse.getVal("TypeOfError"),
								  StreamInfoXmlResponse.getVal("Subject"),
								  StreamInfoXmlResponse.getVal("Description"),
								  "Process Stream list");
		}
	}

	
	//To get the TotalCount
    String	strStreamTotalCount = StreamInfoXmlResponse.getVal("TotalCount");
	//To get the RetrievedCount
    String	strStreamRetrievedCount = StreamInfoXmlResponse.getVal("RetrievedCount");
    


	/* Depending upon batch option & input,other data, 
       decide whether to show prev and/(or) next buttons
	   "N" -	Moving forward to get next  set of records
	   "P" -    Moving backward to get previous set of records
	   ""  - which will be default (Buttons are shown according to data)*/
	boolean boolNextStreamBatch = false;
	// Counts are compared as strings. Option "N" always enables Previous and enables Next if e.g.
	// "10" of "25" were retrieved. Option "P" always enables Next and enables Previous under the
	// same test. With no option, only Next can be enabled.
	boolean boolPrevStreamBatch = false;
	
	if(strStreamBatchOption !=  null && !(strStreamBatchOption.equals("")))
	{
		if(strStreamBatchOption.equals("N") )
		{
			boolPrevStreamBatch = true;
			if(!strStreamRetrievedCount.equals(strStreamTotalCount) )
			{
				boolNextStreamBatch = true;
			}
		}
		else if(strStreamBatchOption.equals("P"))
		{
			boolNextStreamBatch = true;
			if(!strStreamRetrievedCount.equals(strStreamTotalCount) )
			{
				boolPrevStreamBatch = true;
			}
		}
	}
	else 
	{//Default (Buttons are shown according to data)
		if(!strStreamRetrievedCount.equals(strStreamTotalCount) )
		{
			boolNextStreamBatch = true;
		}
	}
	boolean	isStreamAscending;
    isStreamAscending = true ;
	// For "P" the batch was fetched in the flipped direction, so the lists are walked from their
	// other end.
	if(strStreamBatchOption != null && 
		strStreamBatchOption.equals("P"))
	{
		isStreamAscending = false;
	}
  
	// "2" and any unrecognised value order by Name; "3" orders by Definition. The chosen field
	// name is later read from each row to build the paging keys.
	String strStreamOrderByFld = "Name" ;
	if(strStreamOrderBy.equals("2"))//Name,Id
	{
		strStreamOrderByFld = "Name" ;
	}
	else if(strStreamOrderBy.equals("3"))// Definition,Id
	{
		strStreamOrderByFld = "Definition" ;
	}

    
	
	// Each element of OutPutList is one activity, holding its id, its name and a nested
	// ActivityStreamList document.
	WFXmlList streamList = StreamInfoXmlResponse.createList("OutPutList","ActivityStreamList");
      out.write("\r\n");

	
	// Both values are encoded because they are placed inside script strings.
	String		StreamProcessDefName = WFUtility.encode(request.getParameter("StreamProcessDefName"));
	String		Parent = WFUtility.encode(request.getParameter("Parent"));
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_STREAM"));
      out.write(" </title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/queue.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/queue_add.js\"></script>\r\n</head>\r\n<script>\r\nvar dataFrm ;\r\nvar StartStreamValue = \"\";\r\nvar StartStreamId = \"\";\r\nvar LastStreamValue = \"\";\r\nvar LastStreamId = \"\";\r\nvar allStreamData = new Array();\r\nvar checkBoxCount = 0;\r\nvar Parent='");
      out.print(Parent);
      out.write("';\r\nvar nStreamMainCode='");
      out.print(nStreamMainCode);
      out.write("';\r\nvar strStreamListCallFlag='");
      out.print(escapeHtml(strStreamListCallFlag));
      out.write("';\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"3\" onload=\"checkList();init();\" onunload='window.parent.flag1=false;'>\r\n<form name='textForm'>\r\n");
      // Three outcomes: code 18 shows the no-workstep message; a flag other than exactly "N" shows
      // the list; "N" shows a prompt to select a process. The check is case-sensitive, so "n"
      // still goes to the list branch.
      if (nStreamMainCode == 18){
        out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"95%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n\t<tr>\r\n\t\t<td align=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" class=\"EWSubHeaderText\"  width=\"4%\">&nbsp;</td>\r\n\t\t<td class=\"EWSubHeaderText\" width=\"60%\">&nbsp;&nbsp;");
        out.print(genRSB.getString("WORKSTEP_NAME"));
        out.write("</td>\r\n\t\t<td class=\"EWSubHeaderText\" width=\"36%\">&nbsp;&nbsp;");
        out.print(genRSB.getString("QUEUE_NAME"));
        out.write("</td>\r\n\t</tr>\r\n\t<tr><td colspan=4>&nbsp;</td></tr>\r\n\t<tr><td nowrap align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" class=\"EWMessage\" colspan=4><p align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"> &nbsp;");
        out.print(genRSB.getString("NO_WORKSTEP_EXISTS"));
        out.write("</td></tr></table>\r\n");
      }else if (!(strStreamListCallFlag.equals("N")))							{
        out.write("\r\n<table border=\"0\" width=\"95%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n  <tr>\r\n    <td align=\"");
        out.print(genRSB.getString("LEFT"));
        out.write("\" width=\"80%\" class=\"EWLabel\"colspan=2>");
        out.print(genRSB.getString("LIST_OF_AVAILABLE_WORKSTEPS"));
        out.write("&nbsp;");
        out.print(genRSB.getString("SINGLE_QUOTE"));
        out.print(escapeHtml(request.getParameter("StreamProcessDefName")));
        out.print(genRSB.getString("SINGLE_QUOTE"));
        out.write("</td>\r\n    <td width=\"20%\" class=\"EWLabel\">\r\n\t");
 	// An active Previous link calls StreamBatch('P'); otherwise a disabled image is shown.
 	if(boolPrevStreamBatch  ) {
        out.write("\r\n\t\t\t<a href=\"Previous Batch\" onclick=\"StreamBatch('P'); return false;\" >\r\n\t\t\t<img src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/prev.gif\" alt=\"");
        out.print(genRSB.getString("PREVIOUS_BATCH_2"));
        out.write("\" border=\"0\" align=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" ></a>\r\n\t");
 }else {
        out.write("\r\n    \t\t<img src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/prev_dis.gif\" alt=\"");
        out.print(genRSB.getString("PREVIOUS_BATCH_2"));
        out.write("\" border=\"0\" align=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" >\r\n\t");
 } 
        out.write("\r\n\t");
 	// Same pattern for Next, calling StreamBatch('N').
 	if(boolNextStreamBatch  ) {
        out.write("\r\n\t\t\t<a href=\"Next Batch\" onclick=\"StreamBatch('N'); return false;\" >\r\n\t\t\t<img  src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/next.gif\" alt=\"");
        out.print(genRSB.getString("NEXT_BATCH_2"));
        out.write("\" border=\"0\" align=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" ></a>\r\n\t");
  }else {
        out.write("\r\n\t\t\t<img  src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/next_dis.gif\" alt=\"");
        out.print(genRSB.getString("NEXT_BATCH_2"));
        out.write("\" border=\"0\" align=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" >\r\n\t ");
} 
        out.write("\r\n\t</td>\r\n  </tr>\r\n  </table>\r\n<table border=\"0\" width=\"95%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n\t<tr>\r\n\t\t<td align=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" class=\"EWSubHeaderText\"  width=\"4%\"><input name=\"SelectAllCheckBox\"  type=\"checkbox\" onclick='AllSelected();'></td>\r\n\t\t<td class=\"EWSubHeaderText\" width=\"60%\">&nbsp;&nbsp;");
        out.print(genRSB.getString("WORKSTEP_NAME"));
        out.write("</td>\r\n\t\t<td class=\"EWSubHeaderText\" width=\"36%\">&nbsp;&nbsp;");
        out.print(genRSB.getString("QUEUE_NAME"));
        out.write("</td>\r\n\t</tr>\r\n");
	
	
	// pos counts rows across all activities; it names the checkboxes chk0, chk1, … and marks the
	// first row, whose key starts the batch.
	int pos = 0;
	String strStartStreamValue = "";
	String strStartStreamId = "";
	String strLastStreamValue = "";
	String strLastStreamId =  "";
 	
	String streamData = "";
	String strTemp;
	String strQueueList;
	String strTempActivityId;
	String strTempActivityName;
	WFXmlList newList;
	// Each list is reinitialised in the walk direction before iteration, and each loop ends with
	// skip in the same direction to advance.
	streamList.reInitialize(isStreamAscending);
	while(streamList.hasMoreElements(isStreamAscending)) 
	{
	     streamData = streamList.getVal("ActivityStreamList"); 

		 strTempActivityId = streamList.getVal("ActivityId");
		 strTempActivityName = streamList.getVal("ActivityName");
		 // The response variable is reused for each activity's nested document; the outer list was
		 // already built from the first response.
		 StreamInfoXmlResponse = new WFXmlResponse(streamData);
		 strQueueList  = "" ;
		 newList = StreamInfoXmlResponse.createList("StreamList","StreamInfo");
	 	 newList.reInitialize(isStreamAscending);

	 	while(newList.hasMoreElements(isStreamAscending)) 
		{
		
			// The queue name gets SEPERATOR1 appended and then its last character removed; with a
			// one-character separator such as "," the text "Q1," becomes "Q1".
			strQueueList  = newList.getVal("QueueName")+genRSB.getString("SEPERATOR1");

			if ( !strQueueList.equals("") )
				strQueueList = strQueueList.substring(0,strQueueList.length()-1);

			// When a single activity was requested, the start key is just the ordering field.
			// Otherwise the activity name is appended after SEPERATOR10, so keys from different
			// activities stay distinct.
			if(pos == 0)
			{
				if(strStreamActivityId!=null && !(strStreamActivityId.equalsIgnoreCase("null")))
				{
					strStartStreamValue =  newList.getVal(strStreamOrderByFld); 

				}
				else
				{
					strStartStreamValue =  newList.getVal(strStreamOrderByFld) +
											genRSB.getString("SEPERATOR10")+
											strTempActivityName;

				}
				strStartStreamId = newList.getVal("ID");
			}

			strTemp ="";

			// A stream named "Default" (any case) is shown as the activity name alone; others show
			// activity name, DOT, then stream name.
			if(!newList.getVal("Name").equalsIgnoreCase("Default"))
				strTemp =strTempActivityName + genRSB.getString("DOT") + newList.getVal("Name") ;
			else
				strTemp = strTempActivityName ;



      out.write("\r\n\t<tr>\r\n\t\t<td align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWTableContentsText\"  width=\"4%\"><input  name=\"chk");
      // Post-increment: the first row is chk0, and checkBoxCount printed just after is "1", the
      // number of rows written so far.
      out.print(pos++);
      out.write("\"  type=\"checkbox\" value=\"");
      out.print(newList.getVal("ID"));
      out.write("\" onclick='setSelection();'></td>\r\n\t\t<td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><script>document.write(getShortComboName(decode_utf8('");
      out.print(WFUtility.encode(strTemp));
      out.write("'),35));</script></td>\r\n\t\t<td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strQueueList));
      out.write("'),20));</script></td>\r\n\t</tr>\r\n\t<script>\r\n\t\tcheckBoxCount = '");
      out.print(pos);
      // Registers the row with the page script: stream id and name, process name and id, activity
      // name and id, and queue names.
      out.write("';\r\n\t\tassignToArray('");
      out.print(newList.getVal("ID"));
      out.write("',decode_utf8('");
      out.print(newList.getVal("Name"));
      out.write("'),decode_utf8('");
      out.print(StreamProcessDefName);
      out.write("'),'");
      out.print(escapeHtml(strStreamProcessDefId));
      out.write("',decode_utf8('");
      out.print(WFUtility.encode(strTempActivityName));
      out.write("'),'");
      out.print(strTempActivityId);
      out.write("',decode_utf8('");
      out.print(WFUtility.encode(strQueueList));
      out.write("'));\r\n\t</script>\r\n");

			// Overwritten on every row, so after the loops it holds the key of the last row
			// written; it is built the same way as the start key.
			if(strStreamActivityId!= null && !(strStreamActivityId.equalsIgnoreCase("null")))
			{
				strLastStreamValue  = newList.getVal(strStreamOrderByFld); 
			}
			else
			{
				strLastStreamValue  = newList.getVal(strStreamOrderByFld) + 
									genRSB.getString("SEPERATOR10")+
									strTempActivityName;
			}
			strLastStreamId  =  newList.getVal("ID");  
			// Advances the inner cursor; the outer skip below moves on to the next activity.
			newList.skip(isStreamAscending);
        }
		streamList.skip(isStreamAscending);
		
	} 
      out.write("\r\n");

	// Encoded so the keys can sit inside the quoted decode_utf8 calls below.
	strLastStreamValue = WFUtility.encode(strLastStreamValue);
	strStartStreamValue  = WFUtility.encode(strStartStreamValue);
		
      out.write("\r\n<script>\r\n\tStartStreamValue=decode_utf8(\"");
      out.print(strStartStreamValue);
      out.write("\");\r\n\tStartStreamId=\"");
      out.print(strStartStreamId);
      out.write("\";\r\n\tLastStreamValue=decode_utf8(\"");
      out.print(strLastStreamValue);
      out.write("\");\r\n\tLastStreamId=\"");
      out.print(strLastStreamId);
      out.write("\";\r\n</script>\r\n  </table>\r\n");
		
	 }else {
        out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"95%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n\t<tr>\r\n\t\t<td align=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" class=\"EWSubHeaderText\"  width=\"4%\">&nbsp;</td>\r\n\t\t<td class=\"EWSubHeaderText\" width=\"60%\">&nbsp;&nbsp;");
        out.print(genRSB.getString("WORKSTEP_NAME"));
        out.write("</td>\r\n\t\t<td class=\"EWSubHeaderText\" width=\"36%\">&nbsp;&nbsp;");
        out.print(genRSB.getString("QUEUE_NAME"));
        out.write("</td>\r\n\t</tr>\r\n\t<tr><td colspan=4>&nbsp;</td></tr>\r\n\t<tr><td nowrap align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" class=\"EWErrorMessage\" colspan=4><p align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"> &nbsp;");
 // Shown when the list flag is "N", i.e. no stream list was fetched.
 out.print(genRSB.getString("SELECT_PROCESS_FOR_WORKSTEP_LIST"));
        out.write("</td></tr></table>\r\n");
} 
      // Posts back to this page with the current paging state, so the next request rebuilds the
      // same query with a new batch option.
      out.write("\r\n  </form>\r\n<form name=\"dataForm\" action=\"add_queue_stream2.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"StreamProcessDefId\" value=\"");
      out.print(escapeHtml(strStreamProcessDefId));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamActivityId\" value=\"");
      out.print(escapeHtml(strStreamActivityId));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamSortOrder\" value=\"");
      out.print(escapeHtml(strStreamSortOrder));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamOrderBy\" value=\"");
      out.print(escapeHtml(strStreamOrderBy));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamBatchOption\" value=\"");
      out.print(escapeHtml(strStreamBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamListCallFlag\" value=\"");
      out.print(escapeHtml(strStreamListCallFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamLastValue\" value=\"");
      out.print(escapeHtml(strStreamLastValue));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamLastId\" value=\"");
      out.print(escapeHtml(strStreamLastId));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamProcessDefName\" value=\"");
      // The process name and Parent are echoed raw from the request here, not in the encoded form
      // used in the script.
      out.print(escapeHtml(request.getParameter("StreamProcessDefName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Parent\" value=\"");
      out.print(escapeHtml(request.getParameter("Parent")));
      out.write("\">\r\n</form> \r\n</body>\r\n</html>");
    } catch( Throwable t ) {
      // Discards any buffered partial HTML before the exception is handed to the error page.
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      // handlePageException forwards to the error page given when the page context was created.
      if( pageContext != null ) pageContext.handlePageException( t );
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
