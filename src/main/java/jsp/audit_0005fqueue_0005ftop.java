/*
 * Renders an HTML page with a drop-down of workflow queues, fetched in batches from the workflow
 * server, plus a hidden form that posts back to this page to page through the batches. Each
 * request first gets or creates a session-scoped WFSession, and loads its resource bundles once
 * per session from the request locale. It then normalizes the queue request parameters, calls
 * WFQueue.WMGetQueueList, and decides whether "previous" and "next" batch options are shown.
 * Finally it writes the options and records the sort key and ID of the first and last queue, which
 * the client script sends back as the paging position.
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
import java.io.IOException;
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
 * Servlet behind the JSP page; all the request work happens in _jspService, which builds the whole
 * response in one pass.
 */
public class audit_0005fqueue_0005ftop extends HttpJspBase 
{
	/**
	 * Static flag for one-time initialization; _jspService checks it twice, once outside and once
	 * inside a lock, before calling _jspx_init.
	 */
	private static boolean inited = false;
	/**
	 * Initialization hook run once through the inited check; it has no body, so the check has no
	 * effect beyond setting the flag.
	 */
	public final void _jspx_init() throws JspException 
	{
	}

	// Escapes a value for output inside an HTML attribute; null is passed through unchanged
	private static String escapeHtml( String s )
	{
		if( s == null )
			return s;
		// The buffer starts at the input length and grows as entities are appended; for example
		// "a<b" becomes "a&lt;b".
		StringBuffer sb = new StringBuffer( s.length() );
		for( int k = 0; k < s.length(); k++ )
		{
			char c = s.charAt( k );
			switch( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

	/**
	 * Handles one request: session setup, bundle loading, parameter defaults, the queue list call
	 * and HTML output. Any Throwable is sent to the error page through the page context.
	 */
	public void _jspService( HttpServletRequest request, HttpServletResponse response )
		throws IOException, ServletException
	{
		JspFactory factory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;
		try 
		{
			if( inited == false ) 
			{
				synchronized( this ) 
				{
					if( inited == false ) 
					{
						_jspx_init();
						inited = true;
					}
				}
			}
			factory = JspFactory.getDefaultFactory();
			response.setContentType( "text/html;charset=ISO-8859-1" );
			// The page context names /general/errorpage.jsp as error page, asks for a session, and
			// uses an 8192-byte auto-flushing buffer; that buffer is what the catch block clears
			// before handing the exception over.
			pageContext = factory.getPageContext( this, request, response, "/general/errorpage.jsp", true, 8192, true );
			application = pageContext.getServletContext();
			config  = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
 
			// HTML // Begin

			out.write( "\r\n" );
			out.write( "\r\n" );
			out.write( "\r\n" );

	WFSession wfsession = null;
	boolean specialWfSession = false;
	// Locking on the session keeps two concurrent requests of one user from each creating and
	// storing their own WFSession. The session is non-null because the page context was created
	// with a session.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
		if (wfsession == null){
			specialWfSession = true;
			try {
				// A new WFSession is stored in session scope below, so later requests in this
				// session reuse it along with its cached resource bundles.
				wfsession = (WFSession)Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			}
			catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute( "wfsession",wfsession, PageContext.SESSION_SCOPE );
		}
	}

	out.write( "\r\n" );
	request.getSession().setAttribute( "UserName","UserName" );

				String strApplicationPath = pageContext.getServletContext().getRealPath("/");
				if(!strApplicationPath.endsWith(File.separator))
					strApplicationPath = strApplicationPath + File.separator;

				ResourceBundle genRSB = wfsession.getRSB( );
				ResourceBundle errRSB = wfsession.getErrRSB();
				String strLocale = "";
				// Bundles are loaded only when the WFSession has none yet. The locale comes from
				// the Locale parameter, else from the Accept-Language header. Only the first
				// comma-separated entry is kept and split at "-", so "en-US,fr" gives
				// Locale("en","US").
				if(genRSB == null){
					
					strLocale = request.getParameter("Locale");
					if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){					
						strLocale = request.getHeader("Accept-Language");
						if (strLocale == null) strLocale = "";
					}
					// Normalize the locale
					java.util.Locale userLocale = null;
					StringTokenizer st = new StringTokenizer(strLocale,",");
					if(st.hasMoreTokens())
						strLocale = st.nextToken();	
					int i = strLocale.indexOf("-");
					if(i == -1)
					{
						userLocale = new java.util.Locale(strLocale,"");
					}
					else
					{
						userLocale = new java.util.Locale(strLocale.substring(0, i),strLocale.substring(i + 1));
					}
					
					// The casts require both bundles to be properties-file bundles; any other kind
					// throws and ends on the error page.
					PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",	userLocale);
					wfsession.setRSB(genRSB1);
					
					PropertyResourceBundle	errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
					wfsession.setErrRSB(errRSB1);

					genRSB = wfsession.getRSB( );
					errRSB = wfsession.getErrRSB();
					// Hands the bundle's encoding to WFUtility, but only when the bundles are
					// first loaded in this session.
					WFUtility.setEncoding(genRSB.getString("Encoding"));
				}
				// The bundle's Encoding value is used to decode the request, to replace the
				// ISO-8859-1 content type set earlier, and in the meta tag and the ENCODING script
				// variable.
				String strEncoding = genRSB.getString("Encoding");
				request.setCharacterEncoding (strEncoding);
				response.setContentType ("text/html;charset="  + strEncoding);
				
				//Disable the caching
				response.setHeader("Cache-Control", "no-store");
				response.setHeader("Pragma", "no-cache");
				response.setDateHeader("Expires", 0);

			// Exposes the encoding to client scripts as the global ENCODING.
			out.write( "\r\n<script>\r\n\tvar ENCODING='" );
			out.print(strEncoding);
			out.write( "';\r\n</script>" );
			out.write( "\r\n" );
			out.write( "\r\n\r\n" );

		// Each parameter below is normalized: a missing value, "" or "null" (any case) is either
		// replaced by a default or turned into null before the server call.
		String strQueueProcessDefId = request.getParameter("QueueProcessDefId");
		String strQueueSortOrder = request.getParameter("QueueSortOrder");
		String strQueueOrderBy = request.getParameter("QueueOrderBy");
		String strQueueDataFlag = request.getParameter("QueueDataFlag");
		String strQueueType = request.getParameter("QueueType");
		String strQueueBatchOption = request.getParameter("QueueBatchOption");
		String strQueueListCallFlag = request.getParameter("QueueListCallFlag");
		String strQueueBatchSize = request.getParameter("BatchSize");
		String strQueueLastValue = request.getParameter("QueueLastValue");
		String strQueueLastId = request.getParameter("QueueLastId");
		String strQueueAssociation = request.getParameter("QueueAssociation");
		String strQueueUserId = request.getParameter("QueueUserIndex");
		String strQueueActivityId = request.getParameter("QueueActivityId");
		String strQueuePrefix = request.getParameter("QueuePrefix");

		boolean isAscending = false;
		String strQueuePrevOrNext = "A";
		int nQueueMainCode = 0;

		//If invalid queue activity id, then get all queues
		if (strQueueActivityId == null || strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase("") || strQueueActivityId.equalsIgnoreCase("-1"))
			strQueueActivityId = null;


		//If batch size is not supplied, take the preferences value
		if (strQueueBatchSize == null || strQueueBatchSize.equalsIgnoreCase("null") || strQueueBatchSize.equalsIgnoreCase("")) 
			strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
		else if (strQueueBatchSize.equalsIgnoreCase("N"))
			strQueueBatchSize = null;

		// For the process definition, "-1" also means "none", so the server call receives null.
		if (strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase("") || strQueueProcessDefId.equalsIgnoreCase("-1") )
			strQueueProcessDefId = null;

		if (strQueueUserId == null || strQueueUserId.equalsIgnoreCase("null") || strQueueUserId.equalsIgnoreCase("")) 
			strQueueUserId = null;


		// Defaults: ascending sort "A", order-by code "2", data flag "N", association "0", and
		// list call flag "Y".
		if (strQueueSortOrder == null || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase("")) 
			strQueueSortOrder = "A";
		

		if (strQueueOrderBy == null || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase(""))
			strQueueOrderBy = "2";		
		
		if (strQueueDataFlag == null || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase("")) 
			strQueueDataFlag = "N";

		if (strQueueAssociation == null || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase("")) 
			strQueueAssociation = "0";
		
		if (strQueueType == null || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase("")) 
			strQueueType = null;
		
		if (strQueueListCallFlag == null || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase(""))
			strQueueListCallFlag = "Y";		

		if (strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase("")) 
			strQueueLastValue = null;
		
		if (strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equalsIgnoreCase("")) 
			strQueueLastId = null;		

		/*Decide whether this is a first query for the page or can the batch buttons 
		be a part of the page*/
		if (strQueueBatchOption == null || strQueueBatchOption.equals("") || strQueueBatchOption.equals("null") || strQueueBatchOption.equals("N")) {
			/*This is a first query for the work list, or is from the normal queue
			so set the previous of next flag , according to Sort Order*/
			strQueuePrevOrNext	= strQueueSortOrder;
		} else {
			//This is from the batch buttons
			strQueuePrevOrNext	= strQueueSortOrder.equals("A")?"D":"A";
		}

		// Starts as an empty response, so the count and list reads below still have an object when
		// the list call flag is not "Y".
		WFXmlResponse xmlresponse = new WFXmlResponse("");
		
		if (strQueueListCallFlag.equalsIgnoreCase("Y")) {
				// The direction argument is set just above. On a first query it equals the sort
				// order; from the batch options it is reversed, so sort "A" with option "P" sends
				// "D" and the server reads backwards from QueueLastValue and QueueLastId.
				String strOutputXml =  WFQueue.WMGetQueueList(wfsession.getJtsIp(),
													  wfsession.getJtsPort(),
													  wfsession.getDebugValue(),
													  wfsession.getEngineName(),
													  wfsession.getSessionId(),
													  strQueueProcessDefId,
													  strQueueAssociation,
													  strQueueActivityId,
													  null,
													  strQueuePrevOrNext,
													  strQueueOrderBy,
													  strQueueLastValue,
													  strQueueLastId,
													  strQueueBatchSize,
													  strQueueDataFlag,
													  strQueueType,
													  strQueueUserId,strQueuePrefix);
			
			xmlresponse.setXmlString(strOutputXml);

			// A missing or non-numeric MainCode makes parseInt throw, which ends on the error
			// page.
			nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));

			// Zero and 18 are both let through; any other positive code becomes a WFException
			// carrying the server's error fields.
			if (nQueueMainCode > 0 && nQueueMainCode != 18)
			throw new WFException(xmlresponse.getVal("MainCode"),
								  xmlresponse.getVal("SubErrorCode"),
								  xmlresponse.getVal("TypeOfError"),
								  xmlresponse.getVal("Subject"),
								  xmlresponse.getVal("Description"),
								  "Queue List");
			
		}

			
			
		// The counts are compared below as strings, not numbers.
		String strQueueTotalCount = xmlresponse.getVal("TotalCount");
		String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");

		boolean boolNextQueueBatch = false;
		boolean boolPrevQueueBatch = false;

		// A null batch option becomes "", for the comparisons below and for the hidden form field.
		strQueueBatchOption = (strQueueBatchOption==null? "" : strQueueBatchOption);

		//For the first Queue Query only next batch option can be selected
		if (strQueueBatchOption.equals("N")) 
		{
			// After a "next" request a previous batch exists. A next option appears only while the
			// retrieved count differs from the total, e.g. 10 of 25.
			boolPrevQueueBatch = true;

			if ( !strQueueRetrievedCount.equals(strQueueTotalCount))
				boolNextQueueBatch = true;
		} 
		else if (strQueueBatchOption.equals("P")) 
		{	
			// After a "previous" request a following batch exists. A previous option appears only
			// if this batch did not return everything.
			boolNextQueueBatch = true;

			if  ( !strQueueRetrievedCount.equals(strQueueTotalCount))
				boolPrevQueueBatch = true;
		} 
		else if ( !strQueueRetrievedCount.equals(strQueueTotalCount))
		{
			// On a first query only a next option can appear, and only when not all queues were
			// returned.
			boolNextQueueBatch = true;
		} 

		/************* Display Queue List **************/
		boolean isQueueAscending = true;  //used while populating the combo box with queues 
		
		
		/*
		* if Batch Option is Previous than get the elements in
		descending order
		*/
		if (strQueueBatchOption != null && strQueueBatchOption.equals("P"))
			isQueueAscending = false;
		else
			isQueueAscending = true;

		// Maps the order-by code to the XML field holding the sort key; an unknown code falls back
		// to "Name". That field provides the start and last paging values.
		String strQueueOrderByFld = "Name";
		if (strQueueOrderBy.equals("2"))
			strQueueOrderByFld = "Name";
		else if (strQueueOrderBy.equals("3"))
			strQueueOrderByFld = "Type";
		else if (strQueueOrderBy.equals("5"))
			strQueueOrderByFld = "NoofWorkitems";
		else if (strQueueOrderBy.equals("8"))
			strQueueOrderByFld = "NoOfDelayedWorkitems";
		else if (strQueueOrderBy.equals("6"))
			strQueueOrderByFld = "NoOfActiveUsers";
		else if (strQueueOrderBy.equals("7"))
			strQueueOrderByFld = "NoOfLoggedInActiveUsers";

		// Wraps the QueueInfo entries under QueueList so they can be walked in either direction.
		WFXmlList queueList =xmlresponse.createList("QueueList","QueueInfo");

			// Start and last queue values of the batch
				int pos = 0;
				// Sort key and ID of the first and last queue written out; the client script
				// copies one pair into the data form when a batch option is chosen.
				String strStartQueueValue="", strStartQueueId="";
				String strLastQueueValue="", strLastQueueId="";
				String strQueueName = "";
				isAscending = true;

				if( strQueuePrevOrNext.equals("D") )
					isAscending = false;

			out.write( "\r\n<html dir=" );
			// Text direction, resource path and alignment values come from the general bundle, so
			// the layout follows the chosen locale.
			out.print(genRSB.getString("HTML_DIR"));
			out.write( ">\r\n<head>\r\n<link href=\"/omniflow/" );
			out.print(genRSB.getString("Path"));
			out.write( "css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=" );
			out.print(strEncoding);
			out.write( "\">\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/" );
			out.print(genRSB.getString("Path"));
			out.write( "scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n" );
			// The last value is encoded before it is echoed into the hidden QueueLastValue field.
			if(strQueueLastValue != null)
		strQueueLastValue = WFUtility.encode(strQueueLastValue);

			// changeQueue posts the data form back to this page: "P" sends the start key and ID,
			// "N" sends the last key and ID. For a queue ID it only sets the hidden batch option
			// and does not submit.
			out.write( "\r\n<script>\r\nvar dataFrm ;\r\nvar StartQueueValue = \"\";\r\nvar StartQueueId = \"\";\r\nvar LastQueueValue = \"\";\r\nvar LastQueueId = \"\";\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = window.document.forms[\"dataForm\"];\r\n}\r\n\r\nfunction changeQueue()\r\n{\r\n\tvar thisForm = window.document.forms[0];\r\n\tvar queueVal  = thisForm.queueList.options[thisForm.queueList.selectedIndex].value;\r\n\tdataFrm.QueueBatchOption.value = queueVal;\r\n\r\n\tif (queueVal =='P')\r\n\t{\r\n\t\tdataFrm.QueueLastValue.value = StartQueueValue;\r\n\t\tdataFrm.QueueLastId.value = StartQueueId;\r\n\t\tdataFrm.submit();\r\n\t}\r\n\telse if(queueVal =='N')\r\n\t{\r\n\t\tdataFrm.QueueLastValue.value = LastQueueValue;\r\n\t\tdataFrm.QueueLastId.value = LastQueueId;\r\n\t\tdataFrm.submit();\r\n\t}\r\n}\r\n</script>\r\n\r\n<body topmargin=\"8\" leftmargin=\"0\" onload='init();'>\r\n<form name='textForm'>\r\n<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"5%\" class=\"EWLabel1\" align=" );
			out.print(genRSB.getString("LEFT"));
			out.write( ">&nbsp;</td>\r\n\t\t<td width=\"15%\" class=\"EWLabel1\" align=" );
			out.print(genRSB.getString("LEFT"));
			out.write( ">" );
			out.print(genRSB.getString("QUEUE_NAME"));
			out.write( "</td>\r\n\t\t<td width=\"70%\">\r\n\t\t\t<select name=\"queueList\" size=\"1\" onchange='changeQueue();return false;' class=\"EWCombo\" style=\"width:93%\">\r\n\t\t\t\t" );
			boolean hasMoreElements = false;
			// The previous-batch option is written before the queues, so it appears at the top of
			// the list.
			if (boolPrevQueueBatch) 
			{
				out.write( "\r\n\t\t\t<option value=P>" );
				out.print(genRSB.getString("PREVIOUS_BATCH"));
				out.write( "</option>\r\n\t\t" );
			}
					
				// For a "P" request the list is walked from its end, reversing the order in which
				// the server returned it.
				queueList.reInitialize(isQueueAscending);
				hasMoreElements = queueList.hasMoreElements(isQueueAscending);

				while (hasMoreElements)
				{
					
					strQueueName = WFUtility.encode(queueList.getVal("Name"));
					// The first queue walked supplies the start paging key and is also the option
					// marked selected.
					if (pos == 0) {
						strStartQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));

						strStartQueueId = queueList.getVal("ID");
					
					}

					// Populate Queue list


					out.write( "\t\r\n\t\t\t\t<option value=\"" );
					out.print(queueList.getVal("ID"));
					out.write( "\" " );
					out.print(pos == 0 ? "selected" : "");
					out.write( ">" );
					// The visible option text is the queue name shortened by getShortComboName to
					// 40 characters.
					out.print(WFUtility.getShortComboName(queueList.getVal("Name"),40));
					out.write( "</option>\r\n\t\t\t" );
					pos++;

					// Overwritten on each pass, so after the loop these hold the last queue
					// written.
					strLastQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));
					strLastQueueId = queueList.getVal("ID");
	
					// Advances in the same direction as reInitialize; the loop ends when
					// hasMoreElements reports none left that way.
					queueList.skip(isQueueAscending);
					
					hasMoreElements = queueList.hasMoreElements(isQueueAscending);
				}

				if (boolNextQueueBatch) 
				{
					out.write( "\r\n\t\t\t\t<option value=N>" );
					out.print(genRSB.getString("NEXT_BATCH"));
					out.write( "</option>\r\n\t\t" );
				}

				// The encoded start and last values are decoded on the client by decode_utf8,
				// while the IDs are written as they are.
				out.write( "\r\n\t\t</select>\r\n\t\t<script>\r\n\t\t\tStartQueueValue=decode_utf8(\"" );
				out.print(strStartQueueValue);
				out.write( "\");\r\n\t\t\tStartQueueId=\"" );
				out.print(strStartQueueId);
				out.write( "\";\r\n\t\t\tLastQueueValue=decode_utf8(\"" );
				out.print(strLastQueueValue);
				out.write( "\");\r\n\t\t\tLastQueueId=\"" );
				out.print(strLastQueueId);
				// The data form posts to this same page and carries only the batch option and last
				// position. Sort order, order-by and the other queue parameters fall back to their
				// defaults on each batch request.
				out.write( "\";\r\n\t\t</script>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"audit_queue_top.jsp\" target=\"_self\" method=\"post\">\r\n\t<input type=\"hidden\" name=\"QueueBatchOption\" value=\"" );
				out.print(escapeHtml(strQueueBatchOption));
				out.write( "\">\r\n\t<input type=\"hidden\" name=\"QueueLastValue\" value=\"" );
				out.print(strQueueLastValue);
				out.write( "\">\r\n\t<input type=\"hidden\" name=\"QueueLastId\" value=\"" );
				out.print(escapeHtml(strQueueLastId));
				out.write( "\">\r\n</form>\r\n</body>\r\n<html>" );
 //HTML // end
		}
		catch( Throwable e ) 
		{
			// Drops any partly written HTML so the error page's output is not mixed with it.
			if( out != null && out.getBufferSize() != 0 )
				out.clearBuffer();
			if( pageContext != null ) 
				pageContext.handlePageException( e );
		} 
		finally 
		{
			// Runs on success and on error, returning the page context to the factory.
			if( factory != null ) 
				factory.releasePageContext( pageContext );
		}
	}
}
