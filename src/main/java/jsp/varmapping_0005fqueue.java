/*
 * Renders one batch of workflow queues as a drop-down list in an HTML frame. Each request first
 * makes sure a session-scoped WFSession bean exists, and the first request of a session resolves
 * the user's locale and stores the resource bundles on that bean. Paging and filter parameters are
 * normalized to defaults and passed to WFQueue.WMGetQueueList. The XML reply is walked to emit the
 * options, together with previous/next batch entries and hidden fields. Those fields carry the
 * paging state back when the page posts to itself.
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

public class varmapping_0005fqueue extends HttpJspBase {

	/**
	 * Static, so the empty _jspx_init runs once per class, not once per instance; the
	 * double-checked block in _jspService sets it under a lock.
	 */
	private static boolean _jspx_inited = false;
  
	public final void _jspx_init() throws JspException {}

	// HTML-escapes a request value before it is written into the page; null stays null
	private static String escapeHtml(String value) {
		if (value == null)
			return null;
		// Sized to the input length as a starting capacity; each escaped character adds 3 to 5
		// more, e.g. "a<b" becomes "a&lt;b".
		StringBuffer escaped = new StringBuffer(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
  
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
				throws IOException, ServletException {
  
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		
		String _value = null;
		try {
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The arguments set the error page that handlePageException forwards to, join the HTTP
			// session, and use an 8192-character auto-flushing buffer; the catch block clears that
			// buffer before the error page is shown.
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
			boolean _jspx_specialwfsession = false;
			// Locking on the session means two concurrent requests from the same browser session
			// cannot each create and store their own WFSession bean.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null){
					_jspx_specialwfsession = true;
					try {
						// Created through Beans.instantiate with this page's class loader; a
						// missing class becomes InstantiationException, and any other failure is
						// wrapped in a ServletException.
						wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession" , exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale = "";

	// The bundles are cached on the session bean, so locale detection below runs only until the
	// first successful load in a session.
	if (genRSB == null){
		strLocale = (String) request.getParameter("Locale");
		
		// A Locale parameter wins unless it is empty or the literal "null" in any case; otherwise
		// the Accept-Language header is used, and if both are absent the empty string is used.
		if (!(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
			
		java.util.Locale userLocale = null;
		// Only the first comma-separated entry is kept, and it is split at the first hyphen:
		// "en-US,fr" gives Locale("en","US"), while "de" gives Locale("de","").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens())
			strLocale = st.nextToken();

		int i = strLocale.indexOf("-");
		if (i == -1) 
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();		
		// Tells WFUtility which encoding the bundle names, right after the bundles are first
		// loaded for this session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// Every request resets the content type, replacing the ISO-8859-1 value set earlier with the
	// bundle's encoding, and sets it on the request.
	String strEncoding = genRSB.getString("Encoding");        
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// The no-store, no-cache and expired-date headers together ask both HTTP/1.1 and HTTP/1.0
	// clients not to reuse a cached copy of the list.
	response.setHeader("Cache-Control", "no-store");                    // HTTP 1.1.
	response.setHeader("Pragma", "no-cache");                           // HTTP 1.0.
	response.setDateHeader("Expires", 0);      
    

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n\r\n");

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
	String strQueueActivityId=request.getParameter("QueueActivityId");
	String strQueuePrefix = request.getParameter("QueuePrefix");
	
	
	boolean isAscending = false;
	String strQueuePrevOrNext = "A";
	int nQueueMainCode = 0;
	
	// Each parameter below treats null, "", and the literal "null" in any case as absent, because
	// the page echoes its own values back through hidden fields; absent values become null or a
	// default.
	if ((strQueueActivityId == null) || strQueueActivityId.equalsIgnoreCase("null")|| strQueueActivityId.equalsIgnoreCase("")||strQueueActivityId.equalsIgnoreCase("-1"))
		strQueueActivityId = null;	

	// An empty batch size falls back to the user's preference; the explicit value "N" becomes null
	// and is passed through as null.
	if((strQueueBatchSize == null) || strQueueBatchSize.equalsIgnoreCase("null") || strQueueBatchSize.equalsIgnoreCase("")){
		strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
	}else if(strQueueBatchSize.equalsIgnoreCase("N")){
		strQueueBatchSize = null;
	}
	
	if((strQueueProcessDefId == null) || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase("")||strQueueProcessDefId.equalsIgnoreCase("-1"))
		strQueueProcessDefId = null;	
		
	if((strQueueUserId == null) || strQueueUserId.equalsIgnoreCase("null") || strQueueUserId.equalsIgnoreCase(""))
		strQueueUserId = null;	
		
	if((strQueueSortOrder == null) || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase("")){
		strQueueSortOrder = "A";
	}	
	
	if((strQueueOrderBy == null) || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase("")){
		strQueueOrderBy = "2";
	}
		
	if((strQueueDataFlag == null) || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase("")){
		strQueueDataFlag = "N";
	}

	if((strQueueAssociation == null) || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase("")){
		strQueueAssociation = "0";
	}
	
	if((strQueueType == null) || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase("") ){
		strQueueType = null;
	}
	
	if((strQueueListCallFlag == null) || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase("")){
		strQueueListCallFlag = "Y";
	}	
		
	if((strQueueLastValue == null) || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase("")){
		strQueueLastValue = null;
	}	
	
	if((strQueueLastId==null) || (strQueueLastId.equalsIgnoreCase("null")) || (strQueueLastId.equalsIgnoreCase(""))){
		strQueueLastId = null;
	}


	// Any batch option other than empty, "null" or "N" (in practice "P") reverses the fetch
	// direction: sort order "A" is sent as "D" and vice versa. "N" and the first load keep the
	// sort order.
	if(!(strQueueBatchOption == null || strQueueBatchOption.equals("") ||  strQueueBatchOption.equals("null") || strQueueBatchOption.equals("N"))){
		strQueuePrevOrNext = (strQueueSortOrder.equals("A") ? "D":"A");
	}
	else{
		strQueuePrevOrNext = strQueueSortOrder;
	}

	// Built from an empty string so the count and list lookups below still have a response object
	// when QueueListCallFlag is not "Y".
	WFXmlResponse xmlresponse = new WFXmlResponse("");

	if(strQueueListCallFlag.equalsIgnoreCase("Y")){
		String strOutputXml = WFQueue.WMGetQueueList(	
							wfsession.getJtsIp(),
							wfsession.getJtsPort(),
							wfsession.getDebugValue(),
							wfsession.getEngineName(),
							wfsession.getSessionId(),
							strQueueProcessDefId,
							strQueueAssociation,
							strQueueActivityId,
							null,//userIndex
							strQueuePrevOrNext,
							strQueueOrderBy,
							strQueueLastValue,
							strQueueLastId,
							strQueueBatchSize,
							strQueueDataFlag,
							strQueueType,
							strQueueUserId,strQueuePrefix);

		xmlresponse.setXmlString(strOutputXml);
			
		// MainCode 0 and 18 both let the page continue; any other positive code is rethrown as
		// WFException tagged "Queue List". A non-numeric MainCode makes parseInt throw, which goes
		// to the error page.
		nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
	
		if(nQueueMainCode > 0  && nQueueMainCode != 18){
			throw new WFException(xmlresponse.getVal("MainCode"),xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"Queue List"); 
		}
	}	

	String strQueueTotalCount = xmlresponse.getVal("TotalCount");
	String strQueueRetrievedCount =xmlresponse.getVal("RetrievedCount");

	// The counts are compared as strings. With option "N" and RetrievedCount "10" of TotalCount
	// "25", both previous and next entries appear; with "25" of "25", only previous appears.
	boolean boolNextQueueBatch = false, boolPrevQueueBatch = false;

	// Mapped to "" so the equals checks below and the escaped hidden field never see null.
	strQueueBatchOption= (strQueueBatchOption == null ? "" : strQueueBatchOption);

	//storing next previous condition
	if(strQueueBatchOption.equals("N")){
		boolPrevQueueBatch = true;
		if(!strQueueRetrievedCount.equals(strQueueTotalCount))
			boolNextQueueBatch = true;
	}else if(strQueueBatchOption.equals("P")){
 		boolNextQueueBatch = true;
		if(!strQueueRetrievedCount.equals(strQueueTotalCount))
 			boolPrevQueueBatch = true;
	}else{
 		if(!strQueueRetrievedCount.equals(strQueueTotalCount))
 			boolNextQueueBatch = true;
	}
        
  	//queue list variables 
	boolean isQueueAscending = true;
	// A previous-batch request is fetched in the reversed direction, and here it is iterated with
	// the ascending flag set to false.
	if((strQueueBatchOption != null)  && strQueueBatchOption.equals("P")){
		isQueueAscending = false;
	}

	// Maps the numeric order-by code to the XML field whose value becomes the paging key: 2 Name,
	// 3 Type, 5 NoofWorkitems, 6 NoOfActiveUsers, 7 NoOfLoggedInActiveUsers, 8
	// NoOfDelayedWorkitems. Any other code keeps "Name".
	String strQueueOrderByFld = "Name";
	if(strQueueOrderBy.equals("2")){
		strQueueOrderByFld = "Name";
	}else if(strQueueOrderBy.equals("3")){
		strQueueOrderByFld = "Type";
	}else if(strQueueOrderBy.equals("5")){
		strQueueOrderByFld = "NoofWorkitems";
	}else if(strQueueOrderBy.equals("8")){
		strQueueOrderByFld = "NoOfDelayedWorkitems";
	}else if(strQueueOrderBy.equals("6")){
		strQueueOrderByFld = "NoOfActiveUsers";
	}else if(strQueueOrderBy.equals("7")){
		strQueueOrderByFld = "NoOfLoggedInActiveUsers";
	}
 
	WFXmlList queueList = (WFXmlList)xmlresponse.createList("QueueList","QueueInfo");	
	isAscending = true;
	if(strQueuePrevOrNext.equals("D"))
		isAscending = false;

            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
            out.write("</title>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            // The generated init() loads the selected queue into the var_dataframe frame on page
            // load, passing the queue ID and a value from MakeUniqueNumber as rno.
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/varmapping.js\"></script>\r\n\r\n<script>\r\nvar dataFrm ;\r\nvar StartQueueValue = \"\";\r\nvar StartQueueId = \"\";\r\nvar LastQueueValue = \"\";\r\nvar LastQueueId = \"\";\r\n\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar thisForm = window.document.forms['textForm'];\r\n\tif(thisForm.queueList.length > 0)\r\n\t{\r\n\t\tvar queueVal  = thisForm.queueList.options[thisForm.queueList.selectedIndex].value;\r\n\t\twindow.parent.frames['var_dataframe'].location = \"varmapping.jsp?QueueId=\"+queueVal+\"&rno=");
            out.print(WFUtility.MakeUniqueNumber());
            out.write("\";\r\n\t}\r\n}\r\n\r\n</script>\r\n<body onload=\"init();\" topmargin=\"0\" leftmargin=\"2\" marginheight=\"0\" marginwidth=\"2\" alink=\"blue\" vlink=\"blue\">\r\n<form name=\"textForm\">\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"98%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n      <tr>\r\n        <td width=\"14%\" class=\"ewlabel\" align='");
            out.print(genRSB.getString("LEFT"));
            out.write("'>");
            out.print(genRSB.getString("QUEUE_NAME"));
            out.write("</td>\r\n        <td width=\"54%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\">\r\n\t\t<select style=\"width:90%\" name=\"queueList\" size=\"1\" onchange='processCriteria();'>\r\n    ");
            if (wfsession.getIsAdmin()) {
            out.write("\r\n\t\t\t <option value=\"0\">");
            }
            out.print(genRSB.getString("STR_MY_QUEUE"));
            out.write("</option>\r\n\t");
            // Previous/next entries use the option values P and N, which sit among the queue IDs
            // in the same select list.
            if (boolPrevQueueBatch) {
            out.write("\r\n\t\t\t<option value=P>");
            out.print(genRSB.getString("PREVIOUS_BATCH"));
            out.write("</option>\r\n\t\t");
            }
	
	int pos = 0;
	String strStartQueueValue = "";	
	String strStartQueueId = "";
	String strLastQueueValue = "";
	String strLastQueueId = "";
	String strQueueName = "";

	// reInitialize, hasMoreElements and skip all get the same direction flag; skip advances the
	// cursor, so the loop would not end without it.
	queueList.reInitialize(isQueueAscending);
	while(queueList.hasMoreElements(isQueueAscending))
	{
		// Only the first element sets the start key and ID, while every element overwrites the
		// last key and ID. After the loop they hold the first and last queue shown, and they stay
		// "" when the list is empty.
		if(pos == 0)
		{
			strStartQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));		
			strStartQueueId = queueList.getVal("ID");
		}

		pos++;


		strQueueName = queueList.getVal("Name");
            out.write("\r\n\r\n          <option value=\"");
            out.print(queueList.getVal("ID"));
            out.write("\">");
            // The option text is the queue name passed through getShortName with a limit of 40;
            // the option value is the queue ID.
            out.print(WFUtility.getShortName(strQueueName,40));
            out.write("</option>\r\n\t\t");
		strLastQueueValue = WFUtility.encode(queueList.getVal(strQueueOrderByFld));
		strLastQueueId = queueList.getVal("ID");		

		queueList.skip(isQueueAscending);		
	}

            out.write("\r\n\t\t");
            if(boolNextQueueBatch) {
            out.write("\r\n\t\t\t<option value=N>");
            out.print(genRSB.getString("NEXT_BATCH"));
            out.write("</option>\r\n\t\t");
            }
            // The boundary keys are emitted as JavaScript strings wrapped in decode_utf8, matching
            // the WFUtility.encode applied to them in the loop.
            out.write("\r\n\r\n        </select>\r\n\t\t<script>\r\n\t\t\tStartQueueValue=decode_utf8(\"");
            out.print(strStartQueueValue);
            out.write("\");\r\n\t\t\tStartQueueId=\"");
            out.print(strStartQueueId);
            out.write("\";\r\n\t\t\tLastQueueValue=decode_utf8(\"");
            out.print(strLastQueueValue);
            out.write("\");\r\n\t\t\tLastQueueId=\"");
            out.print(strLastQueueId);
            out.write("\";\r\n\t\t\t</script>\r\n\t\t</td>\r\n\r\n\t\t<td width=\"3%\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWLabel1\"><b>");
            out.print(genRSB.getString("PREFIX"));
            out.write("</b></td>\r\n\t\t<td width=\"24%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            // The prefix box is refilled from the raw request parameter, escaped, unless it is
            // missing or the literal "null". Pressing Enter is suppressed, so the search runs
            // through setVal().
            out.write("\">&nbsp;<input type=\"text\" name=prefix value=\"");
            out.print((((request.getParameter("QueuePrefix") != null) && !"null".equals(request.getParameter("QueuePrefix")))
									
				?escapeHtml(request.getParameter("QueuePrefix")) : ""));
            out.write("\" size=\"14\" onkeydown=\"return event.keyCode!=13;\">\r\n\t\t<a href=\"#\" onclick=\"setVal();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            // The dataForm posts back to this page and carries the paging state forward: batch
            // option, call flag, last key/ID, type and prefix.
            out.write("images/go.gif\" border=\"0\"></a></td>\r\n      </tr>\r\n    </table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"varmapping_queue.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
            out.print(escapeHtml(strQueueBatchOption));
            out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
            out.print(escapeHtml(strQueueListCallFlag));
            out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
            // escapeHtml returns null for a null value, and JspWriter prints a null String as
            // "null". That value is treated as absent when the form is posted back.
            out.print(escapeHtml(strQueueLastValue));
            out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
            out.print(escapeHtml(strQueueLastId));
            out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"");
            // QueueType and QueuePrefix echo the raw request values, not the normalized ones
            // above.
            out.print(escapeHtml(request.getParameter("QueueType")));
            out.write("\">\r\n<input type=\"hidden\" name=\"QueuePrefix\" value=\"");
            out.print(escapeHtml(request.getParameter("QueuePrefix")));
            out.write("\">\r\n</form> \r\n\r\n</body>\r\n</html>\r\n");
		} catch (Throwable t) {
			// Buffered output is discarded before handlePageException, so partial HTML does not
			// come before the error page.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Runs on both success and failure, giving the page context back to the factory; it is
			// skipped only if the factory was never obtained.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
