/*
 * Serves a queue-management list page. It reads filter and paging parameters, fills in defaults
 * for missing ones, fetches one batch of queues through WFQueue.WMGetQueueList, and renders them
 * as an HTML table with client script that drives the sibling frames. A session-scoped WFSession
 * bean, created on the first visit, supplies the connection details and the locale resource
 * bundles. Every label, path and the character encoding comes from those bundles, so they must be
 * loaded before the headers are set and before any text is printed. The page posts back to itself
 * through two hidden forms, one carrying the normalized values and one echoing the raw request
 * values.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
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

public class manage_0005fcenter extends org.apache.jasper.runtime.HttpJspBase {


  /**
   * Static, so it is shared by every instance; the double-checked block in _jspService flips it
   * once so that _jspx_init runs only once per class load.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty init hook, reached only through the _jspx_inited guard.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes a value for use inside a quoted HTML attribute
  private static String escapeAttr(String value) {
    // A null input returns null, and JspWriter.print then writes the text "null"; the parameter
    // normalization below treats "null" as absent, so the value survives a postback.
    if (value == null)
      return null;
    // The capacity is only the starting size; the buffer grows when characters expand into
    // entities.
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      // Each of the five characters becomes an entity, so the value cannot close a quoted
      // attribute of either quote style; for example, a"b&c becomes a&quot;b&amp;c.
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

  // Escapes a value for use inside a quoted JavaScript string literal
  private static String escapeJs(String value) {
    // A null input returns null here too, so callers print "null" rather than an empty string.
    if (value == null)
      return null;
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      // Every character is visited once, so an escape that was just added is never escaped again;
      // for example, O'Hara becomes O\'Hara.
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '<': sb.append("\\u003C"); break;
        case '>': sb.append("\\u003E"); break;
        case '&': sb.append("\\u0026"); break;
        // Raw CR and LF would end a JavaScript string literal, so they are written as the
        // two-character escapes \r and \n.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  _value = null;
    try {

      // The flag is checked twice, once outside and once inside the lock, so concurrent first
      // requests call _jspx_init only once.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Sets up the error page /general/errorpage.jsp, session use, an 8192-byte buffer and
      // autoflush; the buffer lets the catch block discard partial output before the error page is
      // shown.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");

		WFSession wfsession = null;
		boolean _jspx_wfsession_c = false;
		// Locking the session keeps two concurrent requests in the same session from each creating
		// and storing their own WFSession.
		synchronized ( session ) {
		    wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
		    if ( wfsession == null ) {
			_jspx_wfsession_c = true;
			try {
			    wfsession =(WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
					// The failure is rethrown as an exception, so the outer Throwable handler
					// routes it to the error page.
					throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		    }
		}
      out.write("\r\n");
      request.getSession().setAttribute("UserName","UserName");

	String  strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Adds the trailing separator when it is missing; for example, /srv/app becomes /srv/app/ on a
	// Unix-style file system.
	if( !strApplicationPath.endsWith(File.separator) ) {
		strApplicationPath = strApplicationPath + File.separator;
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale	= "";

	// The bundles are loaded only on the first request of a session; later requests reuse the ones
	// stored in wfsession and skip locale detection.
	if (genRSB == null)
	{
		strLocale	= request.getParameter( "Locale" );
		// The Locale parameter wins; a missing, empty or "null" value falls back to the browser's
		// Accept-Language header.
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))?request.getHeader( "Accept-Language" ):strLocale;
		Locale userLocale=null;
		// Only the first comma-separated token is used, then it is split at the first hyphen; for
		// example, en-US,en;q=0.9 gives en-US, which becomes Locale("en","US"), while fr gives
		// Locale("fr","").
		StringTokenizer st=new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale=st.nextToken();
		int i=strLocale.indexOf("-");
		if(i==-1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

		// getBundle falls back to a less specific locale when no exact match exists; the cast
		// requires the bundle to be property-file based.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)  ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// The bundle's Encoding value is handed to WFUtility only when the bundles are first
		// loaded.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	String strEncoding = genRSB.getString("Encoding");

	// This replaces the ISO-8859-1 content type set earlier, so the response and the request
	// parameters read below use the bundle's encoding.
	request.setCharacterEncoding( strEncoding );
	response.setContentType("text/html;charset=" + strEncoding );
	// All three headers stop the browser from caching, so each batch reflects the server's current
	// state.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader("Expires",0);

      out.write("\r\n<script>\r\n");
      // Exposes the chosen charset to client scripts as the global ENCODING.
      out.write("\tvar ENCODING='");
      out.print( strEncoding);
      out.write("';\r\n");
      out.write("</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");

	// Each value arrives as a string; in the checks below a missing value, an empty value and the
	// literal "null" are all treated as absent.
	String strQueueProcessDefId 	= request.getParameter( "QueueProcessDefId" );
	String strQueueSortOrder		= request.getParameter( "QueueSortOrder" );
	String strQueueOrderBy			= request.getParameter( "QueueOrderBy" );
	String strQueueDataFlag			= request.getParameter( "QueueDataFlag" );
	String strQueueType				= request.getParameter( "QueueType" );
	String strQueueBatchOption		= request.getParameter( "QueueBatchOption" );
	String strQueueListCallFlag		= request.getParameter( "QueueListCallFlag" );
	String strQueueBatchSize		= request.getParameter( "BatchSize" );
	String strQueueLastValue		= request.getParameter( "QueueLastValue" );
	String strQueueLastId			= request.getParameter( "QueueLastId" );
	String strQueueAssociation		= request.getParameter( "QueueAssociation" );
	String strQueueUserId			= request.getParameter( "QueueUserIndex");
	String strQueueActivityId		= request.getParameter( "QueueActivityId" );
	String strQueuePrefix			= request.getParameter( "QueuePrefix" );

	boolean boolNextQueueBatch, boolPrevQueueBatch;
	int nQueueMainCode = 0;
	String strQueuePrevOrNext = "A";

	// For the activity and the process definition, "-1" also means no filter and becomes null.
	if( strQueueActivityId == null || strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase("") || strQueueActivityId.equalsIgnoreCase("-1") )
		strQueueActivityId = null;

	// A missing batch size falls back to the user's preference; "N" becomes null, so no batch size
	// is passed to the server.
	if( strQueueBatchSize == null || strQueueBatchSize.equalsIgnoreCase("null") || strQueueBatchSize.equalsIgnoreCase("") )
		strQueueBatchSize = wfsession.getPrefObject().getBatchSize( );
	else if( strQueueBatchSize.equalsIgnoreCase("N") )
		strQueueBatchSize = null;

	if( strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase("") || strQueueProcessDefId.equalsIgnoreCase("-1") )
		strQueueProcessDefId = null;

	if( strQueueUserId == null || strQueueUserId.equalsIgnoreCase("null") || strQueueUserId.equalsIgnoreCase("") )
		strQueueUserId = null;

	// Defaults: sort order "A", order-by "2" (Name in the mapping below), data flag "N",
	// association "0" and list call flag "Y".
	if( strQueueSortOrder == null || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase("") )
		strQueueSortOrder = "A";

	if( strQueueOrderBy == null || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase("") )
		strQueueOrderBy = "2";

	if( strQueueDataFlag == null || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase("") )
		strQueueDataFlag = "N";

	if( strQueueAssociation == null || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase("") )
		strQueueAssociation = "0";

	if( strQueueType == null || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase("") )
		strQueueType = null;

	if( strQueueListCallFlag == null || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase("") )
		strQueueListCallFlag = "Y";

	if( strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase("") )
		strQueueLastValue = null;

	if( strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equalsIgnoreCase("") )
		strQueueLastId = null;

	// For any batch option other than "N", the request direction is the opposite of the sort
	// order, so with sort "A" and option "P" the server reads "D" from the cursor; otherwise the
	// direction equals the sort order.
	if( null!= strQueueBatchOption && !strQueueBatchOption.equals("") && !strQueueBatchOption.equals("null") && (!strQueueBatchOption.equals("N")) )
	{
		strQueuePrevOrNext = (strQueueSortOrder.equals("A") ? "D" : "A" );
	}
	else
		strQueuePrevOrNext = strQueueSortOrder;


	// Starts from an empty response, so the getVal and createList calls below still have an object
	// when QueueListCallFlag is not "Y".
	WFXmlResponse xmlresponse = new WFXmlResponse("");
	if( strQueueListCallFlag.equalsIgnoreCase( "Y") )
	{
		// The session supplies the connection and login values, and the last value and last id act
		// as the cursor that the requested batch starts from.
		String strOutputXml = WFQueue.WMGetQueueList( wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(),
							wfsession.getEngineName(), wfsession.getSessionId(), strQueueProcessDefId,
							strQueueAssociation, strQueueActivityId, null, strQueuePrevOrNext, strQueueOrderBy, strQueueLastValue, strQueueLastId, 
							strQueueBatchSize, strQueueDataFlag, strQueueType, strQueueUserId, strQueuePrefix );

		xmlresponse.setXmlString(strOutputXml);
		// A MainCode that is not numeric throws NumberFormatException, which goes to the error
		// page.
		nQueueMainCode = Integer.parseInt( (String)xmlresponse.getVal("MainCode") );

		// Any positive code except 18 becomes a WFException carrying the server's error fields;
		// code 18 continues and later selects the "no queue exists" message.
		if( nQueueMainCode > 0 && nQueueMainCode != 18 )
		{
			throw new WFException( (String)xmlresponse.getVal("MainCode"), (String)xmlresponse.getVal("SubErrorCode"), (String)xmlresponse.getVal("TypeOfError"), (String)xmlresponse.getVal("Subject"), (String)xmlresponse.getVal("Description"), "Queue List" );
		}
	}	

	// The counts are compared below as strings, not numbers; "20" against "60" counts as more
	// rows, and "60" against "60" as none.
	String strQueueTotalCount = (String)xmlresponse.getVal("TotalCount");
	String strQueueRetrievedCount = (String)xmlresponse.getVal("RetrievedCount");
	boolNextQueueBatch = false;
	boolPrevQueueBatch = false;

	// A null option becomes "", so the equals checks below cannot fail on null, and dataForm later
	// posts an empty value instead of "null".
	strQueueBatchOption = (strQueueBatchOption == null) ? "" : strQueueBatchOption;


	// After "N", previous is always offered and next only if the counts differ. After "P", next is
	// always offered and previous only if they differ. On a first load, only next can be offered;
	// for example, retrieved 20 of 60 shows next only.
	if( strQueueBatchOption.equals("N")) // Setting up for Next Batch
	{
		boolPrevQueueBatch = true;
		if( !strQueueRetrievedCount.equals( strQueueTotalCount ) )
			boolNextQueueBatch = true;
	}
	else if( strQueueBatchOption.equals("P")) // Setting up for Prev Batch
	{
		boolNextQueueBatch = true;
		if( !strQueueRetrievedCount.equals( strQueueTotalCount ) )
			boolPrevQueueBatch = true;
	}
	else
	{
		if( !strQueueRetrievedCount.equals( strQueueTotalCount ) )
			boolNextQueueBatch = true;
	}

	// Only option "P" gives false, and this flag is passed to reInitialize and skip so the list is
	// walked in the other direction for a batch fetched backwards.
	boolean boolQueueIsAscending = true;
	if( strQueueBatchOption != null && strQueueBatchOption.equals("P") )
		boolQueueIsAscending = false;

	// Turns the order-by code into the XML field read for the cursor values; for example, "5"
	// reads NoofWorkitems, and an unknown code falls back to Name.
	String strQueueOrderByFld = "Name";
	if( strQueueOrderBy.equals("2") ) // Name
		strQueueOrderByFld = "Name";
	else if( strQueueOrderBy.equals("3") ) // Type
		strQueueOrderByFld = "Type";
	else if( strQueueOrderBy.equals("5") ) // No Of Workitems
		strQueueOrderByFld = "NoofWorkitems";
	else if( strQueueOrderBy.equals("8") ) // No Of Delayed Workitems
		strQueueOrderByFld = "NoOfDelayedWorkitems";
	else if( strQueueOrderBy.equals("6") ) // No Of Active Users
		strQueueOrderByFld = "NoOfActiveUsers";
	else if( strQueueOrderBy.equals("7") ) // No Of Logged In Active Users
		strQueueOrderByFld = "NoOfLoggedInActiveUsers";

	// Builds an iterable list of QueueInfo entries under QueueList from the response.
	WFXmlList queueList = xmlresponse.createList("QueueList", "QueueInfo" );

	boolean boolIsAscending = true;
	if( strQueuePrevOrNext.equals("D") ) 
		boolIsAscending = false;

      out.write("\r\n\r\n");

	// An empty RetrievedCount leaves nCount at 0, which later suppresses the preselection script.
	int nCount = 0;
	if( !((String)xmlresponse.getVal("RetrievedCount")).equals("") )
		nCount = Integer.parseInt(((String)xmlresponse.getVal("RetrievedCount")));

      out.write("\r\n<html dir=");
      // The bundle's HTML_DIR value sets the page's text direction.
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title> ");
      out.print( genRSB.getString("QUEUE_MANAGEMENT"));
      out.write(" </title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar allWindows = new Array();\r\n\tvar dataFrm ;\r\n\tvar StartQueueValue = \"\";\r\n\tvar StartQueueId = \"\";\r\n\tvar LastQueueValue = \"\";\r\n\tvar LastQueueId = \"\";\r\n\tvar count = '");
      out.print( nCount );
      out.write("';\r\n\tvar queueId = \"\";\r\n\tvar queueName = \"\";\r\n\tvar queueType = \"\";\r\n\r\n\tfunction setValue()\r\n\t{\r\n\t\tdataFrm = document.forms[\"dataForm\"];\r\n\t\tvar frm = window.parent.frames['queuemanage_top'];\r\n\t\t");
 // The previous button is either a link that calls batch('P') or a disabled image, chosen on the
 // server.
 if( boolPrevQueueBatch ) 
		{ 
      out.write("\r\n\t\t\tfrm.BView.innerHTML = '<a href=\"\" onclick=\"batch(\\'P\\'); return false;\"><img name=\"prev\"  src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/prev.gif\" alt=\"");
      out.print( genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\"></a>';\r\n\t\t");
 } 
		else
		{ 
      out.write("\r\n\t\t\tfrm.BView.innerHTML = '<img name=\"prev\"  src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" alt=\"");
      out.print( genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\">';\r\n\t\t");
 } 
		// The next button is appended with += after the previous one, so both end up in the top
		// frame's BView element.
		if( boolNextQueueBatch )
		{
      out.write("\r\n\t\t\tfrm.BView.innerHTML +='<a href=\"\" onclick=\"batch(\\'N\\'); return false;\"><img  name=\"next\" src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/next.gif\" alt=\"");
      out.print( genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\"></a>';\r\n\t\t");
 } 
		else
		{
      out.write("\r\n\t\t\tfrm.BView.innerHTML +='<img  name=\"next\" src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("images/next_dis.gif\" alt=\"");
      out.print( genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\">';\r\n\t\t");
 } 
      out.write("\r\n\t");
 // With several queues, the first radio is preselected. The text after SEPERATOR5 in its value is
 // the type code: "I" loads the bottom frame with Option=110, anything else with 111.
 if( nQueueMainCode != 18 && nCount != 0 && nCount != 1 ) 
		{
      out.write("\r\n\t\twindow.document.forms['textForm'].QueueList[0].checked= true;\r\n\t\ttempOption = window.document.forms['textForm'].QueueList[0].value;\r\n\t\ttempOption = tempOption.substring(tempOption.indexOf(SEPERATOR5)+1,tempOption.length);\r\n\t\tif(tempOption == 'I')\r\n\t\t\ttempOption = 110;\r\n\t\telse\r\n\t\t\ttempOption = 111;\r\n\t\twindow.parent.frames['queuemanage_bottom'].location=\"manage_bottom.jsp?Option=\"+tempOption;\r\n\t");
 } 
		else if( nQueueMainCode != 18 && nCount == 1 )
		{
      out.write("\r\n\t\ttempOption = queueType;\r\n\t\tif(tempOption == 'I')\r\n\t\t\ttempOption = 110;\r\n\t\telse\r\n\t\t\ttempOption = 111;\r\n\t\twindow.parent.frames['queuemanage_bottom'].location=\"manage_bottom.jsp?Option=\"+tempOption;\r\n\t");
 } 
      out.write("\r\n\t\twindow.parent.flag = true;\r\n\t}\r\n\r\n\tfunction batch(val)\r\n\t{\r\n\t\tif(val=='P')\r\n\t\t{\r\n\t\t\t");
 // The body of batch is fixed at render time: a disabled direction returns at once, and an enabled
 // one calls QueueBatch with the same letter.
 if( boolPrevQueueBatch ) 
				{ 
      out.write("\r\n\t\t\t\t\tQueueBatch('P');\r\n\t\t\t");
 } 
				else 
				{ 
      out.write("\r\n\t\t\t\treturn;\r\n\t\t\t");
 } 
      out.write("\r\n\t\t}\r\n\t\telse\r\n\t\t{\t\r\n\t\t\t");
 if( boolNextQueueBatch ) 
				{ 
      out.write("\r\n\t\t\t\t\tQueueBatch('N');\r\n\t\t\t");
 } 
				else 
				{ 
      out.write("\r\n\t\t\t\treturn;\r\n\t\t\t");
 } 
      // changeBottom receives the localized type label from the radio's onclick, so Option=110 is
      // chosen only when that label is exactly 'Introduction'.
      out.write("\r\n\t\t}\r\n\t}\r\n\r\n\tfunction changeBottom(val)\r\n\t{\r\n\t\tif(val == 'Introduction')\r\n\t\t\twindow.parent.frames['queuemanage_bottom'].location=\"manage_bottom.jsp?Option=110\";\r\n\t\telse\r\n\t\t\twindow.parent.frames['queuemanage_bottom'].location=\"manage_bottom.jsp?Option=111\";\r\n\t}\r\n\r\n\tfunction refreshForm()\r\n\t{\r\n\t\twindow.document.forms['refreshForm'].submit();\r\n\t}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload='setValue();return false;'>\r\n<form name='textForm'>\r\n");
 // Code 18 skips the table and prints the NO_QUEUE_EXISTS message instead.
 if( nQueueMainCode != 18 ) 
{ 
      out.write("\r\n<table border=\"0\" width=\"95%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td class=\"EWSubHeaderText\" width=70%>");
      out.print( genRSB.getString("QUEUE_NAME"));
      out.write("</td>\r\n    <td class=\"EWSubHeaderText\">");
      out.print( genRSB.getString("QUEUE_TYPE"));
      out.write("</td>\r\n  </tr>\r\n  ");

	int pos = 0;
	String strStartQueueValue = "";
	String strStartQueueId = "";
	String strLastQueueValue = "";
	String strLastQueueId = "";

	String strQueueName = "";
	String strQueueType1 = "";

	// Resets the list cursor with the direction chosen above before rows are read.
	queueList.reInitialize( boolQueueIsAscending );

	while( queueList.hasMoreElements( true ) ) 
	{
		// Only the first row records the start cursor, while every row overwrites the last cursor,
		// so after the loop they hold the first and the final row.
		if( pos == 0 ) 
		{
			// The value is encoded with WFUtility.encode here and decoded in the browser with
			// decode_utf8.
			strStartQueueValue = WFUtility.encode(queueList.getVal( strQueueOrderByFld ));
			strStartQueueId = queueList.getVal("ID");
		}
		pos++;

		strQueueName = WFUtility.encode(queueList.getVal("Name"));
		strQueueType1 = queueList.getVal("Type");
									
		// Each type code becomes a localized label; a code outside S, D, I, U, F and N is shown as
		// received.
		if( strQueueType1.equalsIgnoreCase("S"))
		{
			strQueueType1 = genRSB.getString("QUEUE_TYPE_PERMANENT");
		}
		else if( strQueueType1.equalsIgnoreCase("D"))
		{
			strQueueType1 = genRSB.getString("QUEUE_TYPE_DYNAMIC");
		}
		else if( strQueueType1.equalsIgnoreCase("I"))
		{
			strQueueType1 = genRSB.getString("QUEUE_TYPE_INTRODUCTION");
		}
		else if( strQueueType1.equalsIgnoreCase("U"))
		{
			strQueueType1 = genRSB.getString("QUEUE_TYPE_USER_QUEUE");
		}
		else if( strQueueType1.equalsIgnoreCase("F"))
		{
			strQueueType1 = genRSB.getString("QUEUE_TYPE_FIFO");
		}
		else if( strQueueType1.equalsIgnoreCase("N"))
		{
			strQueueType1 = genRSB.getString("QUEUE_TYPE_NOASSIGNMENT");
		}

		// A single queue gets a plain row without a radio and fills in the queueId, queueName and
		// queueType script variables read by setValue.
		if( nCount == 1 ) 
		{
      out.write("\r\n  <tr>\r\n    <td class=\"EWTableContentsText\" width=\"70%\"><script>document.write(getShortName(decode_utf8('");
      out.print( strQueueName);
      out.write("'),40));</script></td>\r\n    <td class=\"EWTableContentsText\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\">");
      out.print( strQueueType1);
      out.write("</td>\r\n  </tr>\r\n\t\t<script>\r\n\t\t\tqueueId = '");
      out.print( escapeJs( queueList.getVal("ID") ) );
      out.write("';\r\n\t\t\tqueueName = decode_utf8('");
      out.print( strQueueName );
      out.write("');\r\n\t\t\tqueueType = decode_utf8('");
      out.print(WFUtility.encode( queueList.getVal("Type")) );
      out.write("');\r\n\t\t</script>\r\n\t");
 }
		else
		{ 
      out.write("\r\n  <tr>\r\n    <td class=\"EWTableContentsText\" width=\"70%\"><input type=\"radio\" onclick=\"changeBottom('");
      // The label is escaped for JavaScript first and then for the attribute, because the browser
      // decodes the attribute before running the script. For example, a'b becomes a\'b and then
      // a\&#39;b, which decodes back to a\'b.
      out.print( escapeAttr( escapeJs( strQueueType1 ) ) );
      out.write("');\" value='");
      // The radio value is ID, SEPERATOR1, Name, SEPERATOR5 and the encoded type; setValue reads
      // the type from the text after SEPERATOR5.
      out.print( escapeAttr( queueList.getVal("ID") ) );
      out.print(genRSB.getString("SEPERATOR1"));
      out.print( escapeAttr( queueList.getVal("Name") ) );
      out.print(genRSB.getString("SEPERATOR5"));
      out.print(WFUtility.encode( queueList.getVal("Type")) );
      out.write("' name=\"QueueList\">&nbsp;&nbsp;&nbsp;<script>document.write(getShortName(decode_utf8('");
      out.print( strQueueName);
      out.write("'),40));</script></td>\r\n    <td class=\"EWTableContentsText\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\">");
      out.print( strQueueType1);
      out.write("</td>\r\n  </tr>\r\n");
 } 

		strLastQueueValue = WFUtility.encode(queueList.getVal( strQueueOrderByFld ));
		strLastQueueId = queueList.getVal("ID");

		// Advances in the same direction that was given to reInitialize, so the loop ends when
		// hasMoreElements reports no more entries.
		queueList.skip( boolQueueIsAscending );
	} // while( queueList.hasMoreElements( true ) ) 

      // Hands the first and last cursor values to the client, so the next batch request can
      // continue from either end.
      out.write("\r\n\r\n<script>\r\n\tStartQueueValue=decode_utf8(\"");
      out.print( strStartQueueValue);
      out.write("\");\r\n\tStartQueueId=\"");
      out.print( escapeJs( strStartQueueId ) );
      out.write("\";\r\n\tLastQueueValue=decode_utf8(\"");
      out.print( strLastQueueValue);
      out.write("\");\r\n\tLastQueueId=\"");
      out.print( escapeJs( strLastQueueId ) );
      out.write("\";\r\n</script>\r\n</table>\r\n");
 } 
else
{
      // Message shown instead of the table when the server returned code 18.
      out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"95%\"><tr><td nowrap align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" valign=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWMessage\"><p align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"> &nbsp;");
      out.print( genRSB.getString("NO_QUEUE_EXISTS"));
      out.write("</td></tr></table>\r\n");
}
      // dataForm posts the normalized values, and any that are still null print as "null", which
      // the normalization treats as absent. QueueType is always the fixed list S,D,F,I,N, whatever
      // the request sent.
      out.write("\r\n</form>\r\n<form name=\"dataForm\" action=\"manage_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
      out.print( escapeAttr( strQueueProcessDefId ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueSortOrder\" value=\"");
      out.print( escapeAttr( strQueueSortOrder ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueOrderBy\" value=\"");
      out.print( escapeAttr( strQueueOrderBy ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"");
      out.print( escapeAttr( strQueueDataFlag ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"");
      out.print( escapeAttr( strQueueAssociation ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
      out.print( escapeAttr( strQueueBatchOption ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
      out.print( escapeAttr( strQueueListCallFlag ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
      out.print( escapeAttr( strQueueLastValue ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
      out.print( escapeAttr( strQueueLastId ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"S,D,F,I,N\">\r\n<input type=\"hidden\" name=\"QueuePrefix\" value=\"");
      out.print( escapeAttr( strQueuePrefix ) );
      // refreshForm echoes the raw request parameters, so refreshForm() repeats the request as it
      // was received rather than with the defaults filled in.
      out.write("\">\r\n</form>\r\n\r\n<form name=\"refreshForm\" action=\"manage_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueProcessDefId" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueSortOrder\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueSortOrder" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueOrderBy\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueOrderBy" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueDataFlag" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueAssociation" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueBatchOption" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueListCallFlag" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueLastValue" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
      out.print( escapeAttr( request.getParameter( "QueueLastId" ) ) );
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"S,D,F,I,N\">\r\n<input type=\"hidden\" name=\"QueuePrefix\" value=\"");
      out.print( escapeAttr( strQueuePrefix ) );
      out.write("\">\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Discards any buffered page output so the error page is not mixed with a half-rendered
      // page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
