/*
 * Renders an HTML page that lists workflow queues, so the user can pick one and add worksteps to
 * it while paging through the list in batches. _jspService sets up the page context and fetches or
 * creates a session-scoped WFSession bean. It loads locale resource bundles once per session,
 * normalises the paging and filter parameters, and calls WFQueue.WMGetQueueList when the call flag
 * is Y. It then walks the returned QueueList to write one row per queue. Paging state goes back
 * and forth through hidden fields in dataForm, and the first and last row keys are written as
 * JavaScript variables for the client scripts. escapeHtml and escapeJs encode request values
 * echoed into attributes and script strings.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

/*
 * This servlet is used to display the list of queues.
 */
public class addworkstep extends HttpJspBase {

	public addworkstep() {
	}

	/**
	 * Static, so it is shared by every instance of the page, and it is read and set only inside
	 * _jspService.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Empty init hook, run at most once per flag reset, before the first request does any page
	 * work.
	 */
	public final void _jspx_init() throws JspException {
	}

	/**
	 * Handles each request by writing the whole page through the buffered JspWriter; any Throwable
	 * is passed to pageContext.handlePageException in the catch block.
	 */
	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String _value = null;
		try {

			// The outer test skips the lock on later requests; the inner test stops two threads
			// that both saw false from running init twice.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// Provisional charset only; it is set again further down once the bundle's Encoding
			// value is known.
			response.setContentType("text/html;charset=ISO-8859-1");
			// The arguments set the error page to /general/errorpage.jsp, ask for a session, and
			// use an 8192-byte auto-flushing buffer; the buffer is what lets the catch block
			// discard output.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

				out.write("\r\n");
				out.write("\r\n");
				out.write("\r\n");
				com.garlevel.wfmonitor.session.WFSession wfsession = null;
				boolean _jspx_specialwfsession = false;
				// Locking on the session stops two concurrent requests from the same session from
				// each creating and storing a separate bean.
				synchronized (session) {
					wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext
							.getAttribute("wfsession",
									PageContext.SESSION_SCOPE);
					// A null here means no page has stored the bean in this session yet, so it is
					// created with this class's loader and stored.
					if (wfsession == null) {
						_jspx_specialwfsession = true;
						try {
							wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(
											this .getClass (). getClassLoader (),
											"com.garlevel.wfmonitor.session.WFSession" );
						} catch (ClassNotFoundException exc) {
							// Both wrapped exceptions propagate to the catch (Throwable) at the
							// end of the method, which hands them to the error page.
							throw new InstantiationException(
									exc.getMessage());
						} catch (Exception exc) {
							throw new ServletException(
									" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession" ,
									exc);
						}

						pageContext.setAttribute("wfsession",
								wfsession,
								PageContext.SESSION_SCOPE);
					}
				}
				
			out.write("\r\n");
			// Sets the session attribute UserName to the literal string "UserName" on every
			// request, replacing any earlier value.
			request.getSession().setAttribute("UserName", "UserName");

				java.util.Locale userLocale = null;
				String strEncoding = null;
				String strLocale = "";
				// Adds a trailing separator when one is missing, e.g. /opt/app becomes /opt/app/
				// on Unix.
				String strApplicationPath = pageContext.getServletContext()
						.getRealPath("/");
				if (!strApplicationPath
						.endsWith(java.io.File.separator))
					strApplicationPath += java.io.File.separator;
				java.util.ResourceBundle genRSB = wfsession.getRSB();
				java.util.ResourceBundle errRSB = wfsession.getErrRSB();
				// The bundles are cached on the session bean, so locale detection runs only while
				// they are still unset for this session.
				if (genRSB == null) {							
					// Precedence is the Locale parameter, then the Accept-Language header, then an
					// empty string when neither is present.
					strLocale = request.getParameter("Locale");
					if (strLocale == null
							|| strLocale.equalsIgnoreCase("")
							|| strLocale.equalsIgnoreCase("null"))
						strLocale = request.getHeader("Accept-Language");
					if (strLocale == null) strLocale = "";

					// Keeps only the first comma-separated entry: "en-US,fr" gives "en-US", which
					// splits at the dash into Locale("en","US"); "fr" gives Locale("fr",""), and
					// an empty string gives Locale("","").
					java.util.StringTokenizer st = new java.util.StringTokenizer(
							strLocale, ",");
					if (st.hasMoreTokens())
						strLocale = st.nextToken();
					int i = strLocale.indexOf("-");
					if (i == -1)
						userLocale = new java.util.Locale(
								strLocale, "");
					else
						userLocale = new java.util.Locale(
								strLocale.substring(0, i),
								strLocale.substring(i + 1));

					// A missing pmgen or pmerrorCodes bundle throws MissingResourceException,
					// which ends up at the error page.
					java.util.PropertyResourceBundle pRSGeneral = (java.util.PropertyResourceBundle) java.util.ResourceBundle
							.getBundle("pmgen", userLocale);
					wfsession.setRSB(pRSGeneral); 

					java.util.PropertyResourceBundle pRSERR = (java.util.PropertyResourceBundle) java.util.ResourceBundle
							.getBundle("pmerrorCodes", userLocale);
					wfsession.setErrRSB(pRSERR); 
					// Reads the bundles back from the session so the locals refer to the stored
					// objects.
					genRSB = wfsession.getRSB();
					errRSB = wfsession.getErrRSB();
					// WFUtility gets the encoding through a static call, and only on this
					// first-load path.
					com.garlevel.wfmonitor.util.WFUtility
							.setEncoding(genRSB.getString("Encoding"));
				}
				// The bundle's Encoding value drives request decoding, the response charset and
				// the ENCODING script variable written below.
				strEncoding = genRSB.getString("Encoding");
				request.setCharacterEncoding(strEncoding);
				response.setContentType("text/html;charset=" + strEncoding);
				// Together with an Expires date of 0, these headers ask the browser not to reuse a
				// stored copy, so each batch request fetches the list again.
				response.setHeader("Cache-Control", "no-store");
				response.setHeader("Pragma", "no-cache");
				response.setDateHeader("Expires", 0);
				out.write("\r\n<script>\r\n\tvar ENCODING='");
				out.print(strEncoding);
				out.write("';\r\n</script>");
				out.write("\r\n");
				out.write("\r\n\r\n");

				boolean isAscending = false;
				String strQueueProcessDefId = null;
				String strQueueSortOrder = null;
				String strQueueOrderBy = null;
				String strQueueDataFlag = null;
				String strQueueType = null;
				String strQueueName = "";
				String strQueueBatchOption = null;
				String strQueueListCallFlag = null;
				String strQueueBatchSize = null;
				String strQueueLastValue = null;
				String strQueueLastId = null;
				String strQueueRetrievedCount = "";
				String strQueueTotalCount = "";
				int nQueueMainCode = 0;
				boolean boolNextQueueBatch = false,
						boolPrevQueueBatch = false;
				String strQueueAssociation = null;
				String strQueueUserId = null;
				String strQueueActivityId = null;
				String strQueuePrefix = null;
				String strStartQueueValue = "";
				String strStartQueueId = "";
				String strLastQueueValue = "";
				String strLastQueueId = "";
				boolean isQueueAscending = true;
				String  strQueuePrevOrNext =null;
				strQueueProcessDefId = request.getParameter("QueueProcessDefId");
				strQueueSortOrder = request.getParameter("QueueSortOrder");
				strQueueOrderBy = request.getParameter("QueueOrderBy");
				strQueueDataFlag = request.getParameter("QueueDataFlag");
				strQueueType = request.getParameter("QueueType");
				strQueueBatchOption = request.getParameter("QueueBatchOption");
				strQueueListCallFlag = request.getParameter("QueueListCallFlag");

				strQueueBatchSize = request.getParameter("BatchSize");
				strQueueLastValue = request.getParameter("QueueLastValue");
				strQueueLastId = request.getParameter("QueueLastId");
				strQueueAssociation = request.getParameter("QueueAssociation");
				strQueueUserId = request.getParameter("QueueUserIndex");
				strQueueActivityId = request.getParameter("QueueActivityId");
				strQueuePrefix = request.getParameter("QueuePrefix");
				// Default traversal direction; the batch-option test below replaces it.
				strQueuePrevOrNext = "A";

				// "null", an empty string and "-1" all mean no activity filter, so null is passed
				// to WMGetQueueList.
				if (strQueueActivityId == null
						|| strQueueActivityId.equalsIgnoreCase("null")
						|| strQueueActivityId.equalsIgnoreCase("")
						|| strQueueActivityId.equalsIgnoreCase("-1"))
					strQueueActivityId = null;

				// A missing BatchSize falls back to the user's preference; "N" in any case sends
				// null, so no batch size is passed.
				if (strQueueBatchSize == null
						|| strQueueBatchSize.equalsIgnoreCase("null")
						|| strQueueBatchSize.equalsIgnoreCase(""))
					strQueueBatchSize = wfsession.getPrefObject()
							.getBatchSize();
				else if( strQueueBatchSize.equalsIgnoreCase("N"))
						strQueueBatchSize = null;

				if (strQueueProcessDefId == null
						|| strQueueProcessDefId.equalsIgnoreCase("null")
						|| strQueueProcessDefId.equalsIgnoreCase("")
						|| strQueueProcessDefId.equalsIgnoreCase("-1"))
					strQueueProcessDefId = null;

				if (strQueueUserId == null
						|| strQueueUserId.equalsIgnoreCase("null")
						|| strQueueUserId.equalsIgnoreCase(""))
					strQueueUserId = null;

				// Defaults: sort order A, order-by code 2 (Name in the mapping below), data flag
				// N, association 0 and call flag Y.
				if (strQueueSortOrder == null
						|| strQueueSortOrder.equalsIgnoreCase("null")
						|| strQueueSortOrder.equalsIgnoreCase(""))
					strQueueSortOrder = "A";

				if (strQueueOrderBy == null
						|| strQueueOrderBy.equalsIgnoreCase("null")
						|| strQueueOrderBy.equalsIgnoreCase(""))
					strQueueOrderBy = "2";

				if (strQueueDataFlag == null
						|| strQueueDataFlag.equalsIgnoreCase("null")
						|| strQueueDataFlag.equalsIgnoreCase(""))
					strQueueDataFlag = "N";

				if (strQueueAssociation == null
						|| strQueueAssociation.equalsIgnoreCase("null")
						|| strQueueAssociation.equalsIgnoreCase(""))
					strQueueAssociation = "0";

				if (strQueueType == null
						|| strQueueType.equalsIgnoreCase("null")
						|| strQueueType.equalsIgnoreCase("")) {
					strQueueType = null;
				}
				if (strQueueListCallFlag == null
						|| strQueueListCallFlag.equalsIgnoreCase("null")
						|| strQueueListCallFlag.equalsIgnoreCase(""))
					strQueueListCallFlag = "Y";

				if (strQueueLastValue == null
						|| strQueueLastValue.equalsIgnoreCase("null")
						|| strQueueLastValue.equalsIgnoreCase(""))
					strQueueLastValue = null;

				if (strQueueLastId == null
						|| strQueueLastId.equalsIgnoreCase("null")
						|| strQueueLastId.equalsIgnoreCase(""))
					strQueueLastId = null;

				// Any batch option other than empty, "null" or an exact "N" (e.g. "P") reverses
				// the sort for the call, so sort A with option P fetches with D; otherwise the
				// call uses the sort order as given.
				if ((strQueueBatchOption != null)
						&& ((strQueueBatchOption).equals("") == false)
						&& (!strQueueBatchOption.equals("null"))
						&& (!strQueueBatchOption.equals("N"))) {
					strQueuePrevOrNext = (strQueueSortOrder.equals("A")) ? "D" : "A";
				} else
					strQueuePrevOrNext = strQueueSortOrder;

				// Created empty so the count reads below have a response object to query even when
				// the queue-list call is skipped.
				WFXmlResponse xmlresponse = new WFXmlResponse("");
				// Only a call flag of Y, in any case, triggers the server call; the flag defaults
				// to Y above.
				if (strQueueListCallFlag.equalsIgnoreCase("Y")) {
					String strOutputXml = WFQueue.WMGetQueueList(wfsession
							.getJtsIp(), wfsession.getJtsPort(), wfsession
							.getDebugValue(), wfsession.getEngineName(),
							wfsession.getSessionId(), strQueueProcessDefId,
							strQueueAssociation, strQueueActivityId,
							null, strQueuePrevOrNext, strQueueOrderBy,
							strQueueLastValue, strQueueLastId, strQueueBatchSize,
							strQueueDataFlag, strQueueType, strQueueUserId,
							strQueuePrefix);
					xmlresponse.setXmlString(strOutputXml);
					// A MainCode that is missing or not numeric throws NumberFormatException,
					// which goes to the error page.
					nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));

					// Positive codes other than 18 become a WFException tagged "Queue List"; 18
					// passes through and later selects the NO_QUEUE_EXISTS message instead of the
					// table.
					if ((nQueueMainCode > 0) && (nQueueMainCode != 18)) {
						throw new com.garlevel.wfmonitor.exception.WFException(
								xmlresponse.getVal("MainCode"), xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"),
								xmlresponse.getVal("Subject"), xmlresponse.getVal("Description"),
								"Queue List");
					}
				}

				strQueueTotalCount = xmlresponse.getVal("TotalCount");
				strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");

				// Turning null into an empty string lets the equals tests below run without a null
				// check.
				if (strQueueBatchOption == null)
					strQueueBatchOption = "";

				// Counts are compared as strings. Option N enables Prev and also Next if rows
				// remain; option P enables Next and also Prev if rows remain. Otherwise only Next
				// can be on, e.g. RetrievedCount 10 of TotalCount 25 on first load.
				if (strQueueBatchOption
						.equals("N")) {
					boolPrevQueueBatch = true;
					if (!(strQueueRetrievedCount
							.equals(strQueueTotalCount)))
						boolNextQueueBatch = true;
				} else if (strQueueBatchOption.equals("P")) {
					boolNextQueueBatch = true;
					if (!(strQueueRetrievedCount
							.equals(strQueueTotalCount)))
						boolPrevQueueBatch = true;
				} else {
					if (!(strQueueRetrievedCount
							.equals(strQueueTotalCount)))
						boolNextQueueBatch = true;
				}

				// False only for option P, matching the reversed fetch above; it sets the
				// direction passed to reInitialize and skip below.
				isQueueAscending  = true;
				if (( strQueueBatchOption != null	) && ( strQueueBatchOption.equals ("P")))
					isQueueAscending = false;

				// Maps the order-by code to the QueueInfo field used as the paging key, e.g. "5"
				// gives NoofWorkitems; unknown codes keep Name.
				String strQueueOrderByFld = "Name" ;
				if( strQueueOrderBy.equals ("2"))
					strQueueOrderByFld = "Name";
				else if( strQueueOrderBy.equals ("3"))
					strQueueOrderByFld = "Type";
				else if( strQueueOrderBy.equals ("5"))
					strQueueOrderByFld = "NoofWorkitems";
				else if( strQueueOrderBy.equals ("8"))
					strQueueOrderByFld = "NoOfDelayedWorkitems";
				else if( strQueueOrderBy.equals ("6"))
					strQueueOrderByFld = "NoOfActiveUsers";
				else if( strQueueOrderBy.equals ("7"))
					strQueueOrderByFld = "NoOfLoggedInActiveUsers";

				WFXmlList queueList = xmlresponse.createList("QueueList",
						"QueueInfo");

				isAscending = true;
				if (strQueuePrevOrNext.equals("D"))
					isAscending = false;

				out.write("\r\n\r\n");

				// An empty RetrievedCount leaves nCount at 0; nCount decides both the radio
				// pre-selection in setVal and the single-row layout.
				int nCount = 0;
				nCount = 0;
				if (!xmlresponse.getVal("RetrievedCount").equals(""))
					nCount = Integer.parseInt(xmlresponse.getVal("RetrievedCount"));
				out.write("\r\n<html dir=");
				out.print( genRSB.getString("HTML_DIR") );
				out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
				out.print( genRSB.getString("Path") );
				out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
				out.print( strEncoding );
				out.write("\">\r\n<title>");
				out.print( genRSB.getString("TITLE_ADD_WORKSTEPS_TO_QUEUE") );
				out.write("</title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n<script language=\"javascript\" src=\"/omniflow/");
				out.print( genRSB.getString("Path") );
				out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/add_delete_toqueue.js\"></script>\r\n</head>\r\n<script>\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Process_Management.htm\");\r\n}\r\n\r\nvar allWindows = new Array();\r\nvar dataFrm ;\r\nvar StartQueueValue = \"\";\r\nvar StartQueueId = \"\";\r\nvar LastQueueValue = \"\";\r\nvar LastQueueId = \"\";\r\nvar count = '");
				out.print( nCount );
				out.write("';\r\nvar StreamProcessDefName = '");
				// Each value lands in a single-quoted script string: the name and list go through
				// WFUtility.encode and the id through escapeJs.
				out.print( WFUtility.encode( request.getParameter("StreamProcessDefName")) );
				out.write("';\r\nvar StreamProcessDefId = '");
				out.print( escapeJs( request.getParameter("StreamProcessDefId")));
				out.write("';\r\nvar WorkstepList = '");
				out.print( WFUtility.encode( request.getParameter("WorkstepList")) );
				out.write("';\r\n\r\nfunction setVal()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n");
				
					// The first radio is pre-checked only when the table is shown and more than
					// one row exists; a single row is written without a radio, and zero rows leave
					// nothing to check.
					if ( nQueueMainCode != 18 ) {
						if((nCount != 0) && (nCount != 1 )){			
				out.write("\r\n\t\twindow.document.forms['textForm'].QueueList[0].checked= true;\r\n");
						}
					}
				 														
				out.write("\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload='setVal();return false;' onunload='closeWindows(); return false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td><img src=\"/omniflow/");
				out.print( genRSB.getString("Path") );
				out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
				out.print( genRSB.getString("RIGHT") );
				out.write("\">\r\n          <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n          <img src=\"/omniflow/");
				out.print( genRSB.getString("Path") );
				out.write("images/help.gif\"  alt=\"");
				out.print( genRSB.getString("HELP") );
				out.write("\" border=\"0\"></a>\r\n          </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
				out.print( genRSB.getString("TITLE_ADD_WORKSTEPS_TO_QUEUE") );
				out.write("</td>\r\n  </tr>\r\n</table>\r\n");
				// Code 18 shows the no-queue message; any other accepted code shows the table with
				// the paging arrows.
				if ((nQueueMainCode != 18) ) {
					
				out.write("\r\n<table border=\"0\" width=\"95%\" align=\"");
				out.print( genRSB.getString("CENTER") );
				out.write("\">\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
				out.print( genRSB.getString("RIGHT") );
				out.write("\" colspan=\"7\">\r\n\t");

					// An active arrow calls the client QueueBatch function with P or N; an
					// inactive one is a plain greyed image with no link.
					if (boolPrevQueueBatch) { 
					
				out.write("\r\n\t\t<a href=\"\" onclick=\"QueueBatch('P');return false;\"><img  src=\"/omniflow/");
				out.print( genRSB.getString("Path") );
				out.write("images/prev.gif\" alt=\"");
				out.print( genRSB.getString("PREVIOUS_BATCH_2") );
				out.write("\" border=\"0\" align=\"");
				out.print( genRSB.getString("MIDDLE") );
				out.write("\"></a>\r\n\t");
					} else { 
					
				out.write("\r\n\t\t<img  src=\"/omniflow/");
				out.print( genRSB.getString("Path") );
				out.write("images/prev_dis.gif\" alt=\"");
				out.print( genRSB.getString("PREVIOUS_BATCH_2") );
				out.write("\" border=\"0\" align=\"");
				out.print( genRSB.getString("MIDDLE") );
				out.write("\">\r\n\t");
					}
				out.write("\r\n\r\n\t");

					if (boolNextQueueBatch) { 
					
				out.write("\r\n\t\t<a href=\"\" onclick=\"QueueBatch('N');return false;\"><img  src=\"/omniflow/");
				out.print( genRSB.getString("Path") );
				out.write("images/next.gif\" alt=\"");
				out.print( genRSB.getString("NEXT_BATCH_2") );
				out.write("\" border=\"0\" align=\"");
				out.print( genRSB.getString("MIDDLE") );
				out.write("\"></a>\r\n\t");
					} else {
					
				out.write("\r\n\t\t<img  src=\"/omniflow/");
				out.print( genRSB.getString("Path") );
				out.write("images/next_dis.gif\" alt=\"");
				out.print( genRSB.getString("NEXT_BATCH_2") );
				out.write("\" border=\"0\" align=\"");
				out.print( genRSB.getString("MIDDLE") );
				out.write("\">\r\n\t");
					}

				out.write("\r\n\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeaderText\" width=70%>");
				out.print( genRSB.getString("QUEUE_NAME") );
				out.write("</td>\r\n    <td class=\"EWSubHeaderText\">");
				out.print( genRSB.getString("QUEUE_TYPE") );
				out.write("</td>\r\n  </tr>\r\n  ");
				// Counts rows written, so the first row's keys can be captured.
				int pos = 0;

				strStartQueueValue = "";
				strStartQueueId = "";
				strLastQueueValue = "";
				strLastQueueId = "";
				strQueueName = "";
				String  strQueueType1 = "";
				// Resets the cursor in the chosen direction before the walk.
				queueList.reInitialize(isQueueAscending);

				while (queueList.hasMoreElements(true)) {

					// The first row's order-by value and ID become the start keys; each later row
					// overwrites the last keys, so after the loop they hold the final row's
					// values.
					if (pos == 0) {
						strStartQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));
						strStartQueueId = queueList.getVal("ID");
					}

					pos++;
                    // The name is encoded here and decoded in the browser by decode_utf8, then cut
                    // to 40 characters by getShortName.
                    strQueueName = WFUtility.encode(queueList.getVal("Name"));
                    strQueueType1 = queueList.getVal("Type");
					
	                // The type letters S, D, I, U and F map to localised labels; any other value
	                // is shown as received.
	                if( strQueueType1.equalsIgnoreCase ("S"))
						strQueueType1 = genRSB.getString("QUEUE_TYPE_PERMANENT");
					else if( strQueueType1.equalsIgnoreCase ("D"))
						strQueueType1 = genRSB.getString("QUEUE_TYPE_DYNAMIC");
					else if( strQueueType1.equalsIgnoreCase ("I"))
						strQueueType1 = genRSB.getString("QUEUE_TYPE_INTRODUCTION");
					else if( strQueueType1.equalsIgnoreCase ("U"))
						strQueueType1 = genRSB.getString("QUEUE_TYPE_USER_QUEUE");
					else if( strQueueType1.equalsIgnoreCase ("F"))
						strQueueType1 = genRSB.getString("QUEUE_TYPE_FIFO");

					// With exactly one queue there is no radio to choose, so its ID is assigned to
					// the script variable queueId instead.
					if( nCount == 1 ) {
				out.write("\r\n  <tr>\r\n    <td class=\"EWTableContentsText\" width=\"70%\"><script>document.write(getShortName(decode_utf8('");
				out.print( strQueueName );
				out.write("'),40));</script></td>\r\n    <td class=\"EWTableContentsText\" align=\"");
				out.print(genRSB.getString("LEFT"));
				out.write("\">");
				out.print(strQueueType1);
				out.write("</td>\r\n  </tr>\r\n\t<script>\r\n\t\tqueueId = '");
				out.print(queueList.getVal("ID"));
				out.write("';\r\n\t\t</script>\r\n\t");
						}  else {
					
				out.write("\r\n  <tr>\r\n    <td class=\"EWTableContentsText\" width=\"70%\"><input type=\"radio\" value='");
				out.print(queueList.getVal("ID"));
				out.write("' name=\"QueueList\">&nbsp;&nbsp;&nbsp;<script>document.write(getShortName(decode_utf8('");
				out.print( strQueueName );
				out.write("'),40));</script></td>\r\n    <td class=\"EWTableContentsText\" align=\"");
				out.print(genRSB.getString("LEFT"));
				out.write("\">");
				out.print(strQueueType1);
				out.write("</td>\r\n  </tr>\r\n");
					}
										
					strLastQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));
					strLastQueueId = queueList.getVal("ID");

					// Moves the cursor in the same direction given to reInitialize.
					queueList.skip(isQueueAscending);
				}

				// Hands the first and last row keys to the client, which uses them for the next or
				// previous batch request.
				out.write("\r\n\r\n<script>\r\n\tStartQueueValue=decode_utf8(\"");
				out.print( strStartQueueValue );
				out.write("\");\r\n\tStartQueueId=\"");
				out.print( strStartQueueId );
				out.write("\";\r\n\tLastQueueValue=decode_utf8(\"");
				out.print( strLastQueueValue );
				out.write("\");\r\n\tLastQueueId=\"");
				out.print( strLastQueueId );
				out.write("\";\r\n</script>\r\n</table>\r\n");

				
				} else {
				
				out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"95%\"><tr><td nowrap align=\"");
				out.print( genRSB.getString("CENTER") );
				out.write("\" valign=\"");
				out.print( genRSB.getString("MIDDLE") );
				out.write("\" class=\"EWMessage\"><p align=\"");
				out.print( genRSB.getString("CENTER") );
				out.write("\"> &nbsp;");
				out.print( genRSB.getString("NO_QUEUE_EXISTS") );
				out.write("</td></tr></table>\r\n");
				 }  
					
				// Add calls the client AddWorkstep function; Cancel closes the window.
				out.write("\r\n<table border=\"0\" width=\"70%\">\r\n  <tr>\r\n    <td colspan=\"2\">&nbsp; </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"60%\"><p align=\"");
				out.print( genRSB.getString("RIGHT") );
				out.write("\"><input type=\"button\" value=");
				out.print( genRSB.getString("BUTTON_ADD") );
				out.write(" onclick = 'AddWorkstep(); return false;' name=\"B3\"\r\n    class=\"EWButton\">&nbsp; </td>\r\n    <td width=\"40%\"><p align=\"");
				out.print( genRSB.getString("CENTER") );
				out.write("\">&nbsp; <input type=\"button\" value=");
				out.print( genRSB.getString("BUTTON_CANCEL") );
				// dataForm posts back to this page with the normalised values, so the next request
				// rebuilds the same list state; each value sits inside a double-quoted attribute
				// and goes through escapeHtml.
				out.write(" name=\"B3\" onclick='window.close();return false;' class=\"EWButton\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<form name=\"dataForm\" action=\"addworkstep.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
				out.print( escapeHtml( strQueueProcessDefId ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueSortOrder\" value=\"");
				out.print( escapeHtml( strQueueSortOrder ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueOrderBy\" value=\"");
				out.print( escapeHtml( strQueueOrderBy ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"");
				out.print( escapeHtml( strQueueDataFlag ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"");
				out.print( escapeHtml( strQueueAssociation ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
				out.print( escapeHtml( strQueueBatchOption ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
				out.print( escapeHtml( strQueueListCallFlag ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
				out.print( escapeHtml( strQueueLastValue ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
				out.print( escapeHtml( strQueueLastId ) );
				out.write("\">\r\n<input type=\"hidden\" name=\"WorkstepList\" value=\"");
				// These four fields echo the raw request parameters rather than normalised values.
				out.print( escapeHtml( request.getParameter("WorkstepList")));
				out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"");
				out.print( escapeHtml( request.getParameter("QueueType")));
				out.write("\">\r\n<input type=\"hidden\" name=\"StreamProcessDefId\" value=\"");
				out.print( escapeHtml( request.getParameter("StreamProcessDefId")));
				out.write("\">\r\n<input type=\"hidden\" name=\"StreamProcessDefName\" value=\"");
				out.print( escapeHtml( request.getParameter("StreamProcessDefName")));
				out.write("\">\r\n\r\n</form>\r\n</body>\r\n</html>\r\n");
		} catch (Throwable t) {
			// Throws away the unflushed part of the page, so the error page is not appended to
			// half a list.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Runs on both success and failure, so the page context obtained at the start is
			// always released.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}

	// Escapes a value echoed into an HTML attribute; null stays null so it still prints as "null"
	private static String escapeHtml(String value) {
		if (value == null)
			return null;
		// The buffer starts at the input length and grows when entities expand it, e.g. "a<b"
		// becomes "a&lt;b".
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each character is looked at once, so an ampersand produced by an earlier replacement
			// is never escaped again.
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes a value echoed into a quoted JavaScript string; null stays null so it still prints as "null"
	private static String escapeJs(String value) {
		if (value == null)
			return null;
		// For example O'Neil becomes O\'Neil, and </script> becomes \x3C/script\x3E, so the value
		// cannot end the enclosing script element.
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			// The backslash is doubled first in meaning, so an input backslash cannot join with
			// the next character to form a new escape.
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '<':
				sb.append("\\x3C");
				break;
			case '>':
				sb.append("\\x3E");
				break;
			// Raw line breaks are written as \r and \n because a quoted script string cannot span
			// lines.
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
