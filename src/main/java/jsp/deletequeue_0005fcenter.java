/*
 * Renders one batch of workflow queues as an HTML table with one checkbox per queue, plus previous
 * and next batch arrows and a hidden form that posts the current paging state back to
 * deletequeue_center.jsp. Each request first gets or creates the WFSession bean in session scope,
 * and loads the locale's resource bundles into it once per session. It then normalizes the request
 * parameters and calls WFQueue.WMGetQueueList with the connection details held by that bean. The
 * XML reply is parsed by WFXmlResponse and walked through WFXmlList to write the rows. Any
 * throwable is routed to the page's error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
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
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class deletequeue_0005fcenter extends org.apache.jasper.runtime.HttpJspBase
    {


      /**
       * Set to true after the first call to _jspx_init, under the double-checked lock in
       * _jspService, so that empty hook runs once per loaded class.
       */
      static private boolean _jspx_inited = false;

      /**
       * Empty initialization hook, called once from _jspService before the first page is built.
       */
      public final void _jspx_init() throws org.apache.jasper.runtime.JspException
      {
      }

      /** Escapes HTML special characters; null is passed through unchanged. */
      private static String escapeHtml(String value)
      {
        if (value == null)
          return null;
        // The buffer starts at the input length and grows as entities are appended, for example
        // "a<b" (3 chars) becomes "a&lt;b" (6 chars).
        StringBuffer sb = new StringBuffer(value.length());
        for (int k = 0; k < value.length(); k++) {
          char c = value.charAt(k);
          switch (c) {
            // Each input char is looked at exactly once, so an '&' produced by an earlier
            // replacement is never escaped again, and the order of the cases doesn't matter.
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

      public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws java.io.IOException, ServletException
      {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;
        try {

          // The outer test skips the lock on every request after the first, and the inner test
          // stops a second thread that waited on the lock from running init again.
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
          // The page uses "/general/errorpage.jsp" as its error page, joins the HTTP session and
          // gets an 8192-char auto-flushing buffer; the buffer lets the catch block discard
          // partial HTML before the error page is shown.
          pageContext = _jspxFactory.getPageContext(this, request, response,
        			"/general/errorpage.jsp", true, 8192, true);
          application = pageContext.getServletContext();
          config = pageContext.getServletConfig();
          session = pageContext.getSession();
          out = pageContext.getOut();

  out.write('\r');
  out.write('\n');
  out.write('\r');
  out.write('\n');
  out.write('\r');
  out.write('\n');
	
      //			----- common utility variable to be used in all the jsps
	WFSession wfsession= null;
	boolean _jspx_specialwfsession = false;
	// Locking on the HTTP session stops two concurrent requests of one user from each creating and
	// storing their own WFSession bean; _jspx_specialwfsession records that a new bean was made
	// here.
	synchronized (session) {
	    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	    if (wfsession == null){
		_jspx_specialwfsession = true;
		try {
		    // The bean is created through the page's own class loader; a ClassNotFoundException is
		    // rethrown as java.lang.InstantiationException and any other failure as a
		    // ServletException, and both reach the outer catch.
		    wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		}
		catch (ClassNotFoundException exc) {
		    throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	    }
	}
  out.write('\r');
  out.write('\n');

 // Stores the literal string "UserName" under the key "UserName" on every request.
 request.getSession().setAttribute("UserName","UserName");

	/**
	 *		The application path is computed from the servlet context.
	 */
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Appends the platform separator when the real path lacks a trailing one, so "/app" becomes
	// "/app/" on Unix.
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath=strApplicationPath+File.separator;

	/**
	 *		If the locale is already set then the session will contain the RSB objects
	 *		and the last 'if' part will be skipped.
	 */
	ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();

	String strLocale = "";
	// The bundles are stored in the WFSession bean, so this block runs only on the first request
	// of a session that has none yet; later requests reuse them regardless of their Locale
	// parameter.
	if(genRSB==null)
	{

		strLocale=request.getParameter("Locale");

		// An explicit Locale parameter wins; blank or "null" falls back to the browser's
		// Accept-Language header, and a missing header becomes the empty string.
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale=request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";


		java.util.Locale userLocale=null;

		// Only the first comma-separated entry is kept, so "en-US,en" gives "en-US", which splits
		// at the dash into Locale("en","US"); "fr" without a dash gives Locale("fr","").
		StringTokenizer st=new StringTokenizer(strLocale,",");

		if(st.hasMoreTokens())
			strLocale = st.nextToken();

		int i = strLocale.indexOf("-");

		if(i == -1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

		/**
		 * setRSB sets the resource bundle object into session.
		 */

			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
			// Both bundles are cast to PropertyResourceBundle, so "pmgen" and "pmerrorCodes" must
			// be backed by properties files, or the cast throws and the error page is shown.
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			// The locals are re-read from the session bean so the rest of the page uses exactly
			// what was stored.
			genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
			
			// The Encoding entry of the general bundle is handed to WFUtility once per new
			// session.
			com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	String strEncoding = genRSB.getString("Encoding");

	/**
	 * The request and the response use the encoding from the resource bundle.
	 */

	request.setCharacterEncoding(strEncoding);
	// This replaces the ISO-8859-1 content type set at the start; it takes effect because the
	// output so far is still in the unflushed buffer.
	response.setContentType("text/html;charset="+strEncoding);

	/**
	 * Cache headers are set to prohibit the browsers from caching a page.
	 */

	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	// An Expires date of 0 is the epoch, so the response is already expired when it arrives.
	response.setDateHeader("Expires",0);

  out.write("\r\n<script>\r\n\tvar ENCODING='");
  // Exposes the bundle's encoding to the page scripts as the global ENCODING.
  out.print(strEncoding);
  out.write("';\r\n</script>");
  out.write("\r\n");
  out.write("\r\n\r\n");

	/**
 	*	Retrieves all request parameters.
 	*/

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
	
	boolean isAscending=false;
	String strQueuePrevOrNext = "A";
	int nQueueMainCode=0;

	/** Sets ActivityId as null if empty or -1.	*/
	if(strQueueActivityId == null || strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase("") || strQueueActivityId.equalsIgnoreCase("-1"))
		strQueueActivityId = null;


	/** Uses the preferred BatchSize if empty, no batch size if N.	*/
	if(strQueueBatchSize == null || strQueueBatchSize.equalsIgnoreCase("null") || strQueueBatchSize.equalsIgnoreCase(""))
		strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
	else if(strQueueBatchSize.equalsIgnoreCase("N"))
		strQueueBatchSize = null;


	// Same rule as the activity id: missing, empty, "null" or "-1" becomes null.
	if(strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase("") || strQueueProcessDefId.equalsIgnoreCase("-1"))
	strQueueProcessDefId = null;


	/** Sets QueueUserId as null if empty.	*/
	if(strQueueUserId == null || strQueueUserId.equalsIgnoreCase("null") || strQueueUserId.equalsIgnoreCase(""))
		strQueueUserId = null;


	// Sort order defaults to "A", which the direction logic below treats as ascending.
	if(strQueueSortOrder == null || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase(""))
		strQueueSortOrder="A";

	/** Sets OrderBy as 2 if empty.	*/
	if(strQueueOrderBy == null || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase(""))
		strQueueOrderBy="2";

	/** Sets DataFlag as N if empty.	*/
	if(strQueueDataFlag == null || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase(""))
		strQueueDataFlag="N";

	// Association defaults to "0" when missing, empty or "null".
	if(strQueueAssociation == null || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase(""))
		strQueueAssociation="0";

	/** Sets Type as null if empty.	*/
	if(strQueueType == null || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase(""))
		strQueueType=null;

	/** Sets ListCallFlag as Y if empty.	*/
	if(strQueueListCallFlag == null || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase(""))
		strQueueListCallFlag="Y";

	/** Sets LastValue as null if empty.	*/
	if(strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase(""))
		strQueueLastValue=null;

	/** Sets LastId as null if empty.	*/
	if(strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equalsIgnoreCase(""))
		strQueueLastId=null;


	// A plain or next-batch request fetches in the sort order, while a previous-batch request
	// flips it; for example, sort "A" with BatchOption "P" fetches with "D". These comparisons are
	// case-sensitive, unlike the normalizers above.
	if(strQueueBatchOption == null || strQueueBatchOption.equals("") || strQueueBatchOption.equals("null") || strQueueBatchOption.equals("N"))
		strQueuePrevOrNext = strQueueSortOrder;
	else
	{
		if (strQueueSortOrder.equals("A"))
			strQueuePrevOrNext = "D";
		else
			strQueuePrevOrNext = "A";
	}

	// Starting with an empty response lets the count and list reads below run even when the list
	// call is skipped.
	WFXmlResponse xmlresponse = new WFXmlResponse("");

	if (strQueueListCallFlag.equalsIgnoreCase("Y"))
		{
		// Server address, port, debug flag, engine name and session id all come from the WFSession
		// bean; the ninth argument is always null here.
		String strOutputXml = WFQueue.WMGetQueueList(wfsession.getJtsIp() , wfsession.getJtsPort() ,wfsession.getDebugValue() , wfsession.getEngineName() , wfsession.getSessionId() , strQueueProcessDefId , strQueueAssociation , strQueueActivityId , null, strQueuePrevOrNext , strQueueOrderBy , strQueueLastValue, strQueueLastId , strQueueBatchSize , strQueueDataFlag , strQueueType,strQueueUserId,strQueuePrefix);

		xmlresponse.setXmlString(strOutputXml);

		// A MainCode that isn't a parseable integer makes parseInt throw, which the outer catch
		// hands to the error page.
		nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));

		// MainCode 18 means no records; it is shown as a message, not as an error
		if(nQueueMainCode>0)
		{
			// Positive codes other than 18 become a WFException built from the reply's error
			// fields and tagged "Queue List"; zero and negative codes go on to render.
			if(nQueueMainCode!=18)
			throw new WFException(xmlresponse.getVal("MainCode"),xmlresponse.getVal("SubErrorCode"),xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"Queue List");
		}
		}


	/** Total and retrieved counts from the queue list call. */

	String strQueueTotalCount = xmlresponse.getVal("TotalCount");
	String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");

	boolean boolNextQueueBatch = false,boolPrevQueueBatch=false;
	// A null option becomes "" so the equals calls below are safe and the hidden field posts an
	// empty value.
	strQueueBatchOption = strQueueBatchOption==null ? "":strQueueBatchOption;
	// Example: option "N" with RetrievedCount "10" and TotalCount "25" enables both arrows; with
	// no option only the next arrow can be enabled, and only when the two counts differ.
	if (strQueueBatchOption.equals("N"))
	{
		boolPrevQueueBatch = true;
		if (!strQueueRetrievedCount.equals(strQueueTotalCount))
			boolNextQueueBatch = true;
	}
	else if (strQueueBatchOption.equals("P"))
	{
		boolNextQueueBatch = true;
		if (!strQueueRetrievedCount.equals(strQueueTotalCount))
			boolPrevQueueBatch = true;
	}
	else
	{
		if (!strQueueRetrievedCount.equals(strQueueTotalCount))
			boolNextQueueBatch = true;
	}

	// A "P" batch was fetched in the flipped direction at 272, so the list is walked with false;
	// reInitialize and skip get the same flag.
	boolean isQueueAscending = true;

	if(strQueueBatchOption!= null && strQueueBatchOption.equals("P"))
		isQueueAscending = false;

	// Maps the order-by code to the XML field whose value marks each batch's bounds; for example
	// "5" gives NoofWorkitems, and any unlisted code falls back to Name.
	String strQueueOrderByFld="Name";

	if(strQueueOrderBy.equals("2"))
		strQueueOrderByFld="Name";
	else if(strQueueOrderBy.equals("3"))
		strQueueOrderByFld="Type";
	else if(strQueueOrderBy.equals("5"))
		strQueueOrderByFld="NoofWorkitems";
	else if(strQueueOrderBy.equals("8"))
		strQueueOrderByFld="NoOfDelayedWorkitems";
	else if(strQueueOrderBy.equals("6"))
		strQueueOrderByFld="NoOfActiveUsers";
	else if(strQueueOrderBy.equals("7"))
		strQueueOrderByFld="NoOfLoggedInActiveUsers";

	WFXmlList queueList = xmlresponse.createList("QueueList", "QueueInfo");
	isAscending=true;
	if (strQueuePrevOrNext.equals("D"))
		isAscending=false;

  out.write("\r\n<html dir=");
  out.print(genRSB.getString("HTML_DIR"));
  out.write(">\r\n<head>\r\n\r\n<title>");
  out.print(genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
  out.write("</title>\r\n<link href=\"/omniflow/");
  out.print(genRSB.getString("Path"));
  out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
  out.print(genRSB.getString("Path"));
  out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/add_delete_toqueue.js\"></script>\r\n\r\n<script>\r\nvar checkBoxCount = 0;\r\nvar StartQueueValue = \"\";\r\nvar StartQueueId = \"\";\r\nvar LastQueueValue = \"\";\r\nvar LastQueueId = \"\";\r\n\r\n</script>\r\n</head>\r\n<body onload=\"checkList();init();\" topmargin=\"0\" marginheight=\"0\" marginwidth=\"2\" alink=\"blue\" vlink=\"blue\" leftmargin=\"5\" onunload='window.parent.winFlag = \"false\";addList();'>\r\n<form name='textForm'>\r\n<div align=\"");
  out.print(genRSB.getString("CENTER"));
  out.write("\"><center>\r\n\r\n");

	// MainCode 18 shows the no-records message instead of the table; a skipped list call leaves
	// the code at 0 and takes the table branch.
	if(nQueueMainCode!=18)
	{

  out.write("\r\n <table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
  out.print(genRSB.getString("CENTER"));
  out.write("\">\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
  out.print(genRSB.getString("RIGHT"));
  out.write("\" colspan=\"7\">\r\n\t");
// The enabled arrow calls the client-side QueueBatch with 'P'; the disabled state is a plain image
// with the same alt text.
if(boolPrevQueueBatch){
  out.write("\r\n\t\t<a href=\"\" onclick=\"QueueBatch('P');return false;\"><img  src=\"/omniflow/");
  out.print(genRSB.getString("Path"));
  out.write("images/prev.gif\" alt=\"");
  out.print(genRSB.getString("PREVIOUS_BATCH_2"));
  out.write("\" border=\"0\"></a>\r\n\t");
}else{
  out.write("\r\n\t\t<img  src=\"/omniflow/");
  out.print(genRSB.getString("Path"));
  out.write("images/prev_dis.gif\" alt=\"");
  out.print(genRSB.getString("PREVIOUS_BATCH_2"));
  out.write("\" border=\"0\">\r\n\t");
}
  out.write("\r\n\r\n\t");
if(boolNextQueueBatch){
  out.write("\r\n\t\t<a href=\"\" onclick=\"QueueBatch('N');return false;\"><img  src=\"/omniflow/");
  out.print(genRSB.getString("Path"));
  out.write("images/next.gif\" alt=\"");
  out.print(genRSB.getString("NEXT_BATCH_2"));
  out.write("\" border=\"0\"></a>\r\n\t");
}else{
  out.write("\r\n\t\t<img  src=\"/omniflow/");
  out.print(genRSB.getString("Path"));
  out.write("images/next_dis.gif\" alt=\"");
  out.print(genRSB.getString("NEXT_BATCH_2"));
  out.write("\" border=\"0\">\r\n\t");
}
  out.write("\r\n\t</td>\r\n  </tr>\t\r\n  <tr>\r\n\t<td align=\"");
  out.print(genRSB.getString("MIDDLE"));
  out.write("\" class=\"EWSubHeaderText\"  width=\"4%\"><input name=\"SelectAllCheckBox\"  type=\"checkbox\" onclick='AllSelected();'></td>\r\n\t<td class=\"EWSubHeadertext\" width=\"60%\">");
  out.print(genRSB.getString("QUEUE_LIST"));
  out.write("</td>\r\n\t<td class=\"EWSubHeadertext\" >");
  out.print(genRSB.getString("QUEUE_TYPE"));
  out.write("</td>\r\n\t    \r\n  </tr>\r\n  ");

	// pos numbers the checkboxes chk0, chk1 and so on, and its final value is the row count handed
	// to the page script.
	int pos = 0;
	String strStartQueueValue="";
	String strStartQueueId="";
	String strLastQueueValue="";
	String strLastQueueId="";
	// strQueueType is reused here for the display label, which is why the hidden field below
	// re-reads the raw QueueType parameter.
	strQueueType="";
	queueList.reInitialize(isQueueAscending);
	while (queueList.hasMoreElements(true))
	{
		// The first row's sort value and ID are captured once, while the last row's are
		// overwritten on every pass, so after the loop they hold the two ends of the batch.
		if (pos == 0)
		{
			// The sort value is encoded with WFUtility.encode here and decoded in the browser with
			// decode_utf8 when it is assigned to StartQueueValue.
			strStartQueueValue=com.garlevel.wfmonitor.util.WFUtility.encode(queueList.getVal(strQueueOrderByFld));
			strStartQueueId=queueList.getVal("ID");
		}
		strQueueType = queueList.getVal("Type");
		if (strQueueType.equalsIgnoreCase("S"))
			strQueueType = genRSB.getString("QUEUE_TYPE_PERMANENT");
		else if (strQueueType.equalsIgnoreCase("D"))
			strQueueType = genRSB.getString("QUEUE_TYPE_DYNAMIC");
		else if (strQueueType.equalsIgnoreCase("I"))
			strQueueType = genRSB.getString("QUEUE_TYPE_INTRODUCTION");
		else if (strQueueType.equalsIgnoreCase("F"))
			strQueueType = genRSB.getString("QUEUE_TYPE_FIFO");
  out.write("\r\n  <tr>\r\n\t<td align=\"");
  out.print(genRSB.getString("MIDDLE"));
  out.write("\" class=\"EWTableContentsText\"  width=\"4%\"><input  name=\"chk");
  out.print(pos ++ );
  out.write("\"  type=\"checkbox\" value=\"");
  out.print(queueList.getVal("ID"));
  out.write("\" onclick='setSelection();'></td>\r\n    <td class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
  // The queue name is encoded on the server, then decoded and cut to 25 characters by getShortName
  // in the browser.
  out.print(com.garlevel.wfmonitor.util.WFUtility.encode(queueList.getVal("Name")));
  out.write("'),25));</script></td>\r\n\t<td class=\"EWTableContentsText\" >&nbsp;&nbsp;&nbsp;");
  out.print(strQueueType);
  out.write("</td>\r\n  </tr>\r\n");

		strLastQueueValue = com.garlevel.wfmonitor.util.WFUtility.encode(queueList.getVal(strQueueOrderByFld));
		strLastQueueId = queueList.getVal("ID");
		queueList.skip(isQueueAscending);
	}

  // The count is written inside quotes, so checkBoxCount becomes a string in the page script.
  out.write("\r\n\r\n<script>\r\n\tcheckBoxCount = '");
  out.print(pos);
  out.write("';\r\n\tStartQueueValue=decode_utf8(\"");
  out.print(strStartQueueValue);
  out.write("\");\r\n\tStartQueueId=\"");
  out.print(strStartQueueId);
  out.write("\";\r\n\tLastQueueValue=decode_utf8(\"");
  out.print(strLastQueueValue);
  out.write("\");\r\n\tLastQueueId=\"");
  out.print(strLastQueueId);
  out.write("\";\r\n</script>\r\n</table>\r\n");

	}
	else
	{

  out.write("\r\n\t<br><input type=\"hidden\" name=\"SelectAllCheckBox\">\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
  out.print(genRSB.getString("CENTER"));
  out.write("\" valign=\"");
  out.print(genRSB.getString("MIDDLE"));
  out.write("\" class=\"EWMessage\"><p align=\"");
  out.print(genRSB.getString("CENTER"));
  out.write("\"> &nbsp;");
  out.print(genRSB.getString("NO_RECORDS_FETCHED"));
  out.write("</td></tr></table>\r\n");

	}

  // Each hidden field echoes the normalized state through escapeHtml. A null value prints as the
  // text "null", which the normalizers above turn back into their defaults when the form is posted
  // again.
  out.write("\r\n</center></div>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"deletequeue_center.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
  out.print(escapeHtml(strQueueProcessDefId));
  out.write("\">\r\n<input type=\"hidden\" name=\"QueueSortOrder\" value=\"");
  out.print(escapeHtml(strQueueSortOrder));
  out.write("\">\r\n<input type=\"hidden\" name=\"QueueOrderBy\" value=\"");
  out.print(escapeHtml(strQueueOrderBy));
  out.write("\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"");
  out.print(escapeHtml(strQueueDataFlag));
  out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
  out.print(escapeHtml(strQueueBatchOption));
  out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
  out.print(escapeHtml(strQueueListCallFlag));
  out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
  out.print(escapeHtml(strQueueLastValue));
  out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
  out.print(escapeHtml(strQueueLastId));
  out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"");
  // The raw parameter is used because strQueueType now holds the last row's type label.
  out.print(escapeHtml(request.getParameter("QueueType")));
  out.write("\">\r\n</form>\r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
          // Buffered output is discarded only when a buffer exists, so the error page doesn't
          // follow half a table.
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          if (pageContext != null) pageContext.handlePageException(t);
        } finally {
          // The page context is released whether the page finished or failed, once the factory was
          // obtained.
          if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
      }
    }
