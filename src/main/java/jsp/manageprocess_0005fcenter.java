/*
 * Renders an HTML page listing the streams of a process's activities, with one checkbox row per
 * stream, and pages through that list in batches. Each request reuses or creates a WFSession bean
 * held in the HTTP session, and loads that session's resource bundles and encoding if they are not
 * yet set. It then normalises the Stream* request parameters and, when the list-call flag is Y,
 * fetches one batch through WFProcess.WMGetStreamList. The XML reply drives the table rows, the
 * prev/next flags and the first and last row keys written out as script variables, which the page
 * scripts can post back through the hidden dataForm. Any Throwable clears the buffer and is handed
 * to the page context, which is set up with /general/errorpage.jsp as its error page.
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

public class manageprocess_0005fcenter extends HttpJspBase {

  // ----- Class Variables ---------------------------------------------------

  private static boolean inited = false;

  public final void _jspx_init() throws JspException {}

  // Escapes a value for use inside an HTML attribute
  private static String escapeHtml(String value) {
    // Null stays null. When printed, JspWriter writes it as the text "null", which the parameter
    // handling below maps back to null on the next post. Example: Tom's "A&B" becomes Tom&#39;s
    // &quot;A&amp;B&quot;.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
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

  // Escapes a value for use inside a JavaScript string literal
  private static String escapeJs(String value) {
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.') {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  // ----- Main Method -------------------------------------------------------

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      if (!inited) {
        synchronized (this) {
          if (!inited) {
            _jspx_init();
            inited = true;
          }
        }
      }
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Requests a session and an 8192-byte auto-flushing buffer. The buffer is what lets the
      // catch block discard partial output before the error page runs.
      pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	WFSession wfsession=null;
	boolean wfsessionCreated=false;
	// Locking on the HTTP session keeps two concurrent requests from the same session from each
	// creating and storing their own WFSession.
	synchronized (session) {
	wfsession=(WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
	if(wfsession==null){
		wfsessionCreated=true;
		try{
			// ClassNotFoundException is rethrown as InstantiationException and any other failure
			// is wrapped in a ServletException. Both reach the outer catch and so the error page.
			wfsession=(WFSession)Beans.instantiate ((getClass ()).getClassLoader(), "com.garlevel.wfmonitor.session.WFSession" );
		}catch (ClassNotFoundException exc) {
			throw new InstantiationException (exc.getMessage());
		}catch(Exception exc){
			throw new ServletException (" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		}
	pageContext.setAttribute("wfsession",wfsession,PageContext.SESSION_SCOPE);
	}
	}

      out.write("\r\n");
      request.getSession().setAttribute("UserName", "UserName");
    

	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;
		
		java.util.ResourceBundle genRSB=wfsession.getRSB();
		java.util.ResourceBundle errRSB=wfsession.getErrRSB();
		
		String strLocale="";
		// Bundles are loaded only when the session has none, so the locale chosen on a session's
		// first request stays in effect for later requests of that session.
		if( genRSB == null )
		{
			strLocale = request.getParameter("Locale");
			
		    // The Locale parameter wins unless it is missing, empty or the text "null". Otherwise
		    // the Accept-Language header is used, and "" when that is absent too.
		    strLocale =  (strLocale==null || strLocale.equalsIgnoreCase("")|| strLocale.equalsIgnoreCase("null"))? request.getHeader("Accept-Language") : strLocale;
		    if (strLocale == null) strLocale = "";
		
			java.util.Locale userLocale = null;
			
			// Only the first comma-separated entry is kept. Example: "en-US,fr" gives "en-US",
			// which is split at the hyphen into Locale("en","US"); "de" alone gives
			// Locale("de","").
			StringTokenizer st = new StringTokenizer(strLocale,",");
			
			if ( st.hasMoreTokens() )
				strLocale = st.nextToken();
				
			int i = strLocale.indexOf("-");
			if(i == -1 )
			
				userLocale=new java.util.Locale(strLocale,"");
			else
				userLocale=new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			
			java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);

			java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
			
			// The bundle's Encoding value is also handed to WFUtility, so its encode calls further
			// down use the same charset.
			WFUtility.setEncoding(genRSB.getString("Encoding"));

		}
			
		// Read on every request. A bundle without an Encoding key makes getString throw, and the
		// request ends on the error page.
		String strEncoding = genRSB.getString("Encoding");
				
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
		// no-store, no-cache and an epoch Expires together stop browsers and proxies from reusing
		// an old batch.
		response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
		response.setHeader("Pragma", "no-cache"); //HTTP 1.0
		response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

	
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n ");
      out.write("\r\n\r\n");

	String strStreamProcessDefId		= request.getParameter("StreamProcessDefId");
	String strStreamActivityId			= request.getParameter("StreamActivityId");
	String strStreamActivityType		= request.getParameter("StreamActivityType");
	String strStreamBatchOption			= request.getParameter("StreamBatchOption");
	// Batch size comes from the session's preferences, never from the request.
	String strStreamBatchSize=wfsession.getPrefObject().getBatchSize();
	
	String strStreamLastValue			= request.getParameter("StreamLastValue");									//getting last value
	String strStreamLastId				= request.getParameter("StreamLastId");										//getting last Id
	String strStreamSortOrder			= request.getParameter("StreamSortOrder");
	String strStreamOrderBy				= request.getParameter("StreamOrderBy");

	String strStreamPrevOrNext			= "A";
	int nStreamMainCode				= 0;
	String strStreamListCallFlag		= request.getParameter("StreamListCallFlag");
	
	// A missing flag or "Y" becomes "Y". Any other value is kept as sent, and only "N" selects the
	// select-process message below.
	if (strStreamListCallFlag == null || strStreamListCallFlag.equalsIgnoreCase("Y"))
		strStreamListCallFlag = "Y";

	// Values echoed back from the hidden fields below arrive as the literal text "null" when they
	// were null, so each such field is turned back into a real null here.
	if( strStreamProcessDefId != null && strStreamProcessDefId.equalsIgnoreCase("null") )
		strStreamProcessDefId=null;

	if( strStreamActivityId != null && strStreamActivityId.equalsIgnoreCase("null") )
		strStreamActivityId=null;
	
	if (strStreamActivityType != null && (strStreamActivityType.equalsIgnoreCase("null") || strStreamActivityType.equalsIgnoreCase(""))) 
		strStreamActivityType = null;

	// With no sort order given the default is A; with no sort key it is 2, which maps to the Name
	// field below.
	if( strStreamSortOrder == null )
		strStreamSortOrder="A";
	
	if( strStreamOrderBy == null )
		strStreamOrderBy="2";

	if (strStreamBatchOption != null && strStreamBatchOption.equalsIgnoreCase("null"))						//To get  'N' or 'P' string
		strStreamBatchOption = null;

	if (strStreamLastValue != null && strStreamLastValue.equalsIgnoreCase("null"))
		strStreamLastValue = null;

	if (strStreamLastId != null && strStreamLastId.equalsIgnoreCase("null"))
		strStreamLastId = null;

	// Any batch option other than empty or N reverses the direction sent to the server. Example:
	// option P with sort order A sends D; option N, empty or absent sends the sort order
	// unchanged.
	if (strStreamBatchOption != null && !strStreamBatchOption.equals("") && !strStreamBatchOption.equals("N")) {
		strStreamPrevOrNext = strStreamSortOrder.equals("A") ? "D" : "A";
	} else{
		strStreamPrevOrNext = strStreamSortOrder;
	}
	
	String strStreamInfoOutputXml			= "";
	WFXmlResponse StreamInfoXmlResponse	= new WFXmlResponse("");
	
	
	//Getting the list from server only if strStreamListCallFlag is set to Y
	if (strStreamListCallFlag.equalsIgnoreCase("Y")) {
		// Passes the last row's value and id so the server can continue from that row, in the
		// direction chosen above.
		strStreamInfoOutputXml = WFProcess.WMGetStreamList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue() , wfsession.getEngineName(), wfsession.getSessionId(), strStreamProcessDefId, strStreamActivityId, strStreamActivityType, strStreamPrevOrNext, strStreamOrderBy, strStreamLastValue, strStreamLastId, strStreamBatchSize);

	
		StreamInfoXmlResponse.setXmlString(strStreamInfoOutputXml);
		// A non-numeric MainCode throws NumberFormatException, which the outer catch routes to the
		// error page.
		nStreamMainCode = Integer.parseInt(StreamInfoXmlResponse.getVal("MainCode"));
	
		// MainCode 18 is not treated as an error; it selects the no-workstep message in the table
		// below. Any other positive code becomes a WFException carrying the reply's error fields.
		if( nStreamMainCode > 0 && nStreamMainCode != 18 )
		{
			throw new WFException(StreamInfoXmlResponse.getVal("MainCode"),StreamInfoXmlResponse.getVal("SubErrorCode"),StreamInfoXmlResponse.getVal("TypeOfError"),StreamInfoXmlResponse.getVal("Subject"),StreamInfoXmlResponse.getVal("Description"),"Process Stream list");
		}
	}

	// Compared as strings, so the button logic below depends on both values being formatted the
	// same way.
	String strStreamTotalCount			= StreamInfoXmlResponse.getVal("TotalCount");			//total count
	String strStreamRetrievedCount		= StreamInfoXmlResponse.getVal("RetrievedCount");

	boolean	boolNextStreamBatch		= false;
	boolean	boolPrevStreamBatch		= false;

	// To get the how to sort and enable disable next and prev buttons
	if (strStreamBatchOption!=null && !strStreamBatchOption.equals("")) {
		if (strStreamBatchOption.equals("N")) {
			boolPrevStreamBatch = true;
			if (!strStreamRetrievedCount.equals(strStreamTotalCount)) {
				boolNextStreamBatch = true;
			}
		} else if (strStreamBatchOption.equals("P")){
			boolNextStreamBatch = true;
			if (!strStreamRetrievedCount.equals(strStreamTotalCount)) {
				boolPrevStreamBatch = true;
			}
		}
	} else if (!strStreamRetrievedCount.equals(strStreamTotalCount)) {
		boolNextStreamBatch = true;
	}

	boolean	isStreamAscending	= true;
	// For P the server was asked for the reversed order, so the lists are walked with the
	// ascending flag false to match that reversal.
	if (strStreamBatchOption != null && strStreamBatchOption.equals("P")) {
		isStreamAscending				= false;
	}

	//get the column name as per the sort key
	String strStreamOrderByFld = "Name";
	// Sort key 3 selects the Definition field; 2 or any other key falls back to Name.
	if( strStreamOrderBy.equals("2"))
		strStreamOrderByFld="Name";
	else if( strStreamOrderBy.equals("3"))
		strStreamOrderByFld="Definition";
	

	//*************************************************************************************************************************//
	//Printing the list and displaying
	//*************************************************************************************************************************//
WFXmlList streamList=StreamInfoXmlResponse.createList("OutPutList", "ActivityStreamList");

      out.write("\r\n");

	int nCount =0;

	if(!StreamInfoXmlResponse.getVal("RetrievedCount").equals("") )
		nCount=Integer.parseInt(StreamInfoXmlResponse.getVal("RetrievedCount"));


      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // The prev/next flags computed above are written into page script variables for setPrevNext
      // to read on load.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/manageprocess.js\"></script>\r\n</head>\r\n<script>\r\n\tvar dataFrm ;\r\n\tvar StartStreamValue = \"\";\r\n\tvar StartStreamId = \"\";\r\n\tvar LastStreamValue = \"\";\r\n\tvar LastStreamId = \"\";\r\n\tvar AllWorkstepData = new Array();\r\n\tvar disabledCount = 0;\r\n\tvar boolPrevStreamBatch = ");
      out.print(boolPrevStreamBatch);
      out.write(";\r\n\tvar boolNextStreamBatch = ");
      out.print(boolNextStreamBatch);
      out.write(";\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload='checkList(\"");
      out.print(strStreamRetrievedCount);
      out.write("\"); setPrevNext(); return false;' onunload='window.parent.winFlag = \"false\";addList();'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"95%\" align=");
      out.print(genRSB.getString("CENTER"));
      out.write(">\r\n");
 // Exactly one branch renders: the no-workstep message for code 18, the stream rows when the flag
 // is not N, or the select-process prompt when it is N.
 if (nStreamMainCode == 18) { 
      out.write("\r\n  <tr>\r\n\t<td width=\"2%\" class=\"EWSubHeadertext\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">&nbsp;</td>\r\n    <td class=\"EWSubHeaderText\" width=50%>");
      out.print(genRSB.getString("WORKSTEP_NAME"));
      out.write("</td>\r\n    <td class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("QUEUE_NAME"));
      out.write("</td>\r\n  </tr>\r\n  <tr><td nowrap align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWMessage\" colspan=3><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"> &nbsp;");
      out.print(genRSB.getString("NO_WORKSTEP_EXISTS"));
      out.write("</td></tr>\r\n");
} else if (!strStreamListCallFlag.equals("N")) { 
      out.write("\r\n  <tr>\r\n\t<td width=\"2%\" class=\"EWSubHeadertext\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"checkbox\" name=\"SelectAllCheckBox\" onclick='AllSelected();'>&nbsp;</td>\r\n    <td class=\"EWSubHeaderText\" width=50%>");
      out.print(genRSB.getString("WORKSTEP_NAME"));
      out.write("</td>\r\n    <td class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("QUEUE_NAME"));
      out.write("</td>\r\n  </tr>\r\n  ");

	// One running row index across all activities. It names each checkbox and marks the first row
	// for the start key.
	int pos						= 0;

	String strStartStreamValue		= "";
	String strStartStreamId			= "";
	String strLastStreamValue		= "";
	String strLastStreamId			= "";

	String streamData				= "";

	int nDisabledCount				= 0;

	int b							= 0;

	//This loop is for outer loop for all the activities and differen process in each activity
	
	streamList.reInitialize(isStreamAscending);
	
	// Each activity element carries its own stream list as nested XML, parsed into a fresh
	// response. The outer response's counts were read before this reassignment.
	while ( streamList.hasMoreElements(isStreamAscending) ){
		streamData = streamList.getVal("ActivityStreamList");
		String strTempActivityId   = streamList.getVal("ActivityId");
		String strTempActivityName = streamList.getVal("ActivityName");

		StreamInfoXmlResponse = new WFXmlResponse(streamData);
		//This loop is for all queue that a particular activity having different queues
		
		String strQueueList="";
		WFXmlList newList=StreamInfoXmlResponse.createList("StreamList", "StreamInfo");
		
		newList.reInitialize(isStreamAscending);
		
		while( newList.hasMoreElements(isStreamAscending) ){

			// The separator is appended and then the last character removed. With a one-character
			// separator the cell shows the queue name alone.
			strQueueList = newList.getVal("QueueName")+genRSB.getString("SEPERATOR1");

			if(!strQueueList.equals(""))
				strQueueList = strQueueList.substring(0,strQueueList.length()-1);

			// Only the first rendered row sets the start key. Without an activity filter the key
			// is the sort field plus "," plus the activity name, so rows of different activities
			// stay distinguishable.
			if (pos == 0) {
				if( strStreamActivityId == null || (strStreamActivityId != null && strStreamActivityId.equalsIgnoreCase("null")) ){
					strStartStreamValue = newList.getVal(strStreamOrderByFld)+","+strTempActivityName;
				}else{
					strStartStreamValue = newList.getVal(strStreamOrderByFld);
				}
				strStartStreamId = newList.getVal("ID");
			}

			String strTemp="";
			// Example: activity "Review" with stream "Fast" shows "Review.Fast"; a stream named
			// Default, in any case, shows just "Review".
			if( !newList.getVal("Name").equalsIgnoreCase("Default") ){
				strTemp=strTempActivityName+"."+newList.getVal("Name");
			}else{	
				strTemp=strTempActivityName;
			}

      out.write("\r\n  <tr>\r\n\t<td width=\"2%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWTableContentsText\" height=\"21\"><input type=\"checkbox\" name=\"CheckBox");
      out.print(pos);
      out.write("\" onclick='setSelection(\"");
      out.print(strStreamRetrievedCount);
      out.write("\");' value=\"");
      // The value attribute uses the current index before it is incremented, so pos-1 in the
      // disabling script below refers to this same checkbox.
      out.print(pos++);
      out.write("\"></td>\r\n    <td class=\"EWTableContentsText\" width=\"50%\">");
      out.print(WFUtility.getShortName(strTemp,40));
      out.write("</td>\r\n    <td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(WFUtility.getShortName(strQueueList,30));
      out.write("\r\n\t");

			// A row whose queue name is not blank gets its checkbox disabled and is counted, and
			// the running total is copied into the page's disabledCount after each row.
			if (!strQueueList.trim().equals("")) {
				nDisabledCount++;
			
      out.write("\r\n\t\t<script>window.document.forms['textForm'].CheckBox");
      out.print(pos-1);
      out.write(".disabled = true;</script>\r\n\t");

			}
		
      // Names go through WFUtility.encode and are decoded in the browser with decode_utf8, while
      // the process definition id is embedded inside a double-quoted literal via escapeJs.
      out.write("\r\n\t</td>\r\n\t<script>\r\n\t\tassignToArray('");
      out.print(newList.getVal("ID"));
      out.write("', decode_utf8('");
      out.print(WFUtility.encode(newList.getVal("Name")));
      out.write("'), decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("StreamProcessDefName")));
      out.write("'),\"");
      out.print(escapeJs(strStreamProcessDefId));
      out.write("\", decode_utf8('");
      out.print(WFUtility.encode(strTempActivityName));
      out.write("'),'");
      out.print(strTempActivityId);
      out.write("');\r\n\t\tdisabledCount = ");
      out.print(nDisabledCount);
      out.write(";\r\n\t</script>\r\n");

			// Overwritten on every row, so after the loops it holds the key of the last rendered
			// row, built the same way as the start key.
			if( strStreamActivityId == null || (strStreamActivityId != null && strStreamActivityId.equalsIgnoreCase("null")) ){
				strLastStreamValue = newList.getVal(strStreamOrderByFld)+","+strTempActivityName;
			}else{
				strLastStreamValue = newList.getVal(strStreamOrderByFld);
			}
			strLastStreamId = newList.getVal("ID");

			newList.skip(isStreamAscending);
		}

		streamList.skip(isStreamAscending);
	}

	// Keys are encoded here and decoded client-side with decode_utf8. They become the paging
	// anchors the scripts can copy into dataForm.
	strLastStreamValue		= WFUtility.encode(strLastStreamValue);
	strStartStreamValue		= WFUtility.encode(strStartStreamValue);

      out.write("\r\n    </select></td>\r\n   </tr>\r\n   </table>\r\n<script>\r\n\tStartStreamValue=decode_utf8(\"");
      out.print(strStartStreamValue);
      out.write("\");\r\n\tStartStreamId=\"");
      out.print(strStartStreamId);
      out.write("\";\r\n\tLastStreamValue=decode_utf8(\"");
      out.print(strLastStreamValue);
      out.write("\");\r\n\tLastStreamId=\"");
      out.print(strLastStreamId);
      out.write("\";\r\n</script>\r\n");
	//This is for displaying "Please Select Process for Worksteplist" in case of new Process is selected.
} else{
      // Shown when the list-call flag is N, prompting the user to pick a process before any list
      // is fetched.
      out.write("\r\n  <tr>\r\n\t<td width=\"2%\" class=\"EWSubHeadertext\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">&nbsp;</td>\r\n    <td class=\"EWSubHeaderText\" width=50%>");
      out.print(genRSB.getString("WORKSTEP_NAME"));
      out.write("</td>\r\n    <td class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("QUEUE_NAME"));
      out.write("</td>\r\n  </tr>\r\n  <tr><td nowrap align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWMessage\" colspan=3><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"> &nbsp;");
      out.print(genRSB.getString("SELECT_PROCESS_FOR_WORKSTEP_LIST"));
      out.write("</td></tr>\r\n");
} 
      // dataForm carries the normalised values (nulls restored, defaults applied) for the page
      // scripts to adjust and post back to this page for the next batch.
      out.write("\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"manageprocess_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"StreamProcessDefId\" value=\"");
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
      out.print(escapeHtml(request.getParameter("StreamProcessDefName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Parent\" value=\"");
      out.print(escapeHtml(request.getParameter("Parent")));
      // refreshForm echoes the raw request parameters unchanged, so posting it repeats the current
      // request as it was received.
      out.write("\">\r\n</form>\r\n\r\n<form name=\"refreshForm\" action=\"manageprocess_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"StreamProcessDefId\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamProcessDefId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamActivityId\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamActivityId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamSortOrder\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamSortOrder")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamOrderBy\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamOrderBy")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamBatchOption\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamBatchOption")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamListCallFlag\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamListCallFlag")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamLastValue\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamLastValue")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamLastId\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamLastId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"StreamProcessDefName\" value=\"");
      out.print(escapeHtml(request.getParameter("StreamProcessDefName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Parent\" value=\"");
      out.print(escapeHtml(request.getParameter("Parent")));
      out.write("\">\r\n</form> \r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Partial output is discarded before handlePageException forwards to the configured error
      // page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path, including after an error.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }
}
