/*
 * Renders the lower filter panel of the search window: a state dropdown, a fixed priority
 * dropdown, a paged queue dropdown and three free-text user fields. After the shared session-bean,
 * locale and encoding setup, it normalises the request parameters, fetches the state list through
 * WMGetStateList when the flag allows, and always fetches one batch of queues through
 * WMGetQueueList. From the batch option and the returned counts, it decides whether to offer
 * previous-batch and next-batch entries in the queue dropdown. The first and last queue names and
 * ids of the batch are written as script variables. A hidden dataForm posts back to this page,
 * carrying the current filters plus batch fields that are emitted empty and must be filled by
 * client script.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

public class search_0005fgeneral2 extends HttpJspBase {

    public search_0005fgeneral2( ) {
    }

    /**
     * Static flag guarding one-time initialisation across all instances.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for output inside an HTML attribute; null stays null
    private static String escapeHtml(String s) {
        if (s == null) return null;
        // The ampersand is replaced first so entities added by later replacements are not
        // double-escaped; "\"x\"" becomes "&quot;x&quot;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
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
		String value = null;

		try {
            // Double-checked initialisation; the inner test under the lock stops _jspx_init
            // running twice.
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
            // Error page, session required, 8192-byte buffer and autoflush; the buffer lets the
            // catch block discard partial output.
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

	boolean special$wfsession = false;

	/*  Begin create/lookup synchronized block
	-Make sure that a synchronized section guards the creation/lookup of the bean
	-Possibly create the bean; Do NOT invoke any methods on the bean from this block
	 */

	synchronized(session){

	// If the bean has scope "session", then lookup as an attribute
	// of session
	wfsession= (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);

	// If there is no bean, create one; store as an attribute of
	// session
	if (wfsession == null){
		special$wfsession = true;

		try {
			// Created through this page's class loader. ClassNotFoundException becomes
			// InstantiationException, and other failures become ServletException.
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession" );
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession,PageContext.SESSION_SCOPE);
	}	// end: bean creation

	/*End of create/lookup synchronized block*/

	} //end: synchronized (session)

    out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	// Adds a trailing separator when missing, e.g. "/srv/app" becomes "/srv/app/".
	String strApplicationPath  = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;

	 ResourceBundle genRSB = wfsession.getRSB();

	 ResourceBundle errRSB = wfsession.getErrRSB();

	 String strLocale ="";

	if (genRSB == null)
	{
		strLocale = request.getParameter("Locale");

		// Keeps a Locale parameter unless it is null, empty or "null"; otherwise it uses the
		// Accept-Language header.
		strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language");
		// With no header, the language of request.getLocale() is used (the container's default
		// when the client sends none), so the tokenizer gets e.g. "en" rather than an empty
		// string.
		if (strLocale == null)
			strLocale = request.getLocale().getLanguage();

		Locale userLocale = null;
        // if getHeader returns string like "en-US,en;q=0.8", then considering only first locale
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()){
			strLocale = (String)st.nextToken();
		}

		// Splits at the first hyphen: "en-US" gives Locale("en","US"), and "en" gives
		// Locale("en","").
		int i = strLocale.indexOf("-");
		if(i == -1){
			userLocale = new Locale(strLocale,"");
		}else{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

		// Both casts require the bundles to be properties files.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();

		errRSB =  wfsession.getErrRSB();

		WFUtility.setEncoding(genRSB.getString("Encoding"));

	}

	// The pmgen bundle must define Encoding; otherwise getString throws and the error page is
	// shown.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader("Expires", 0); //Prevents caching at the proxy server
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");

	String strStateProcessDefName = request.getParameter("StateProcessDefName");
	String strStateActivityId = request.getParameter("StateActivityId");
	String strStateListCallFlag = request.getParameter("StateListCallFlag");
	String strQueueProcessDefId = request.getParameter("QueueProcessDefId");
	String strQueueBatchOption = request.getParameter("QueueBatchOption");
	String strQueueLastValue = request.getParameter("QueueLastValue");
	String strQueueLastId = request.getParameter("QueueLastId");
	// "-1", empty, missing or "null" all mean no filter, so StateProcessDefName=-1 reaches the
	// server call as null.
	if(strStateProcessDefName == null || strStateProcessDefName.equalsIgnoreCase("null") || strStateProcessDefName.equals("") || strStateProcessDefName.equals("-1"))
		strStateProcessDefName = null;
	if(strStateActivityId == null || strStateActivityId.equalsIgnoreCase("null") || strStateActivityId.equals("") || strStateActivityId.equals("-1"))
		strStateActivityId = null;
	// The state list is fetched unless the flag has some value other than Y; missing, empty or
	// "null" default to "Y".
	if(strStateListCallFlag == null || strStateListCallFlag.equalsIgnoreCase("null") || strStateListCallFlag.equals(""))
		strStateListCallFlag = "Y";
	// Like the state filters, "-1" here means the queue list is not limited to one process
	// definition.
	if(strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equals("") || strQueueProcessDefId.equals("-1"))
		strQueueProcessDefId = null;
	if(strQueueBatchOption == null || strQueueBatchOption.equalsIgnoreCase("null") || strQueueBatchOption.equals(""))
		strQueueBatchOption = null;
	if(strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equals(""))
		strQueueLastValue = null;
	if(strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equals(""))
		strQueueLastId = null;
	// A previous-batch request ("P") asks for direction "D"; anything else, including no option or
	// "N", asks for "A".
	String strQueuePrevOrNext = "P".equals(strQueueBatchOption) ? "D" : "A";

	// Placeholder built from an empty response; it is replaced only when the state call runs, so
	// the option loop below still has a list to walk.
	WFXmlList StateList = new WFXmlResponse("").createList("StateList","StateInfo");
	if(strStateListCallFlag.equalsIgnoreCase("Y"))
	{
		// Connection and session details come from the bean; only the activity id and process
		// definition name vary per request.
		WFXmlResponse StateInfoXmlResponse = new WFXmlResponse(WFProcess.WMGetStateList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),
					wfsession.getSessionId(),null,strStateActivityId,null,null,null,null,null,strStateProcessDefName));
		// MainCode must parse as an integer. Zero, negative values and 18 are accepted; any other
		// positive code throws WFException, which the outer handler routes to the error page.
		int nStateMainCode = Integer.parseInt(StateInfoXmlResponse.getVal("MainCode"));
		if(nStateMainCode > 0 && nStateMainCode != 18)
			throw new WFException (StateInfoXmlResponse.getVal("MainCode") ,StateInfoXmlResponse.getVal("SubErrorCode"), StateInfoXmlResponse.getVal("TypeOfError"),StateInfoXmlResponse.getVal("Subject"),StateInfoXmlResponse.getVal("Description"),"Process State list");
		StateList = StateInfoXmlResponse.createList("StateList","StateInfo");
	}

	// Passes the process-definition filter, the direction from above, the last value and id from
	// the previous batch as the continuation point, and the batch size from the session's
	// preference object.
	WFXmlResponse QueueXmlResponse = new WFXmlResponse(WFQueue.WMGetQueueList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),
					strQueueProcessDefId,"0",null,null,strQueuePrevOrNext,"2",strQueueLastValue,strQueueLastId,wfsession.getPrefObject().getBatchSize(),"N",null,null,null));
	int nQueueMainCode = Integer.parseInt(QueueXmlResponse.getVal("MainCode"));
	// Same acceptance rule as the state call: only positive codes other than 18 are errors.
	if(nQueueMainCode > 0 && nQueueMainCode != 18)
		throw new WFException (QueueXmlResponse.getVal("MainCode") ,QueueXmlResponse.getVal("SubErrorCode"), QueueXmlResponse.getVal("TypeOfError"),QueueXmlResponse.getVal("Subject"),QueueXmlResponse.getVal("Description"),"Queue List");
	// The counts are compared as strings, and more rows exist whenever RetrievedCount differs from
	// TotalCount.
	String strQueueTotalCount = QueueXmlResponse.getVal("TotalCount");
	String strQueueRetrievedCount = QueueXmlResponse.getVal("RetrievedCount");
	boolean boolNextQueueBatch = false, boolPrevQueueBatch = false;
	// Worked cases: on a first load with TotalCount 45 and RetrievedCount 20, only Next is
	// offered. After "N", Previous is always offered and Next only if the counts differ. After
	// "P", Next is always offered and Previous only if the counts differ.
	if("N".equals(strQueueBatchOption))
	{
		boolPrevQueueBatch = true;
		boolNextQueueBatch = !strQueueRetrievedCount.equals(strQueueTotalCount);
	}
	else if("P".equals(strQueueBatchOption))
	{
		boolNextQueueBatch = true;
		boolPrevQueueBatch = !strQueueRetrievedCount.equals(strQueueTotalCount);
	}
	else
		boolNextQueueBatch = !strQueueRetrievedCount.equals(strQueueTotalCount);
	// False only for a previous-batch request, which was fetched with direction D. The flag is
	// passed as the direction argument of every iteration call on queueList.
	boolean isQueueAscending = !"P".equals(strQueueBatchOption);
	WFXmlList queueList = QueueXmlResponse.createList("QueueList","QueueInfo");

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_SEARCH"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/search.js\"></script>\r\n<script>\r\nvar dataFrm;\r\nvar StartQueueValue = \"\";\r\nvar StartQueueId = \"\";\r\nvar LastQueueValue = \"\";\r\nvar LastQueueId = \"\";\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n}\r\n\r\nfunction changeQueue()\r\n{\r\n\tvar opt = document.forms[\"textForm\"].QueueList.value;\r\n\tif(opt == \"P\" || opt == \"N\")\r\n\t\tQueueBatch(opt);\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"init();setGeneral2DefaultSelection();\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"98%\">\r\n  <tr>\r\n    <td width=\"17%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("STATE"));
      out.write("</td>\r\n    <td width=\"35%\"><select style=\"width:93%\" size=\"1\" name=\"StateList\">\r\n      <option value=\"\">");
      out.print(genRSB.getString("ALL_STATES"));
      out.write("</option>\r\n");

	// The state list is always walked with the flag true, starting from a fresh position.
	StateList.reInitialize(true);
	while(StateList.hasMoreElements(true))
	{

      out.write("      <option value=\"");
      // Both the id and the name are escaped because they come from the server response and land
      // in HTML.
      out.print(escapeHtml(StateList.getVal("Id")));
      out.write("\">");
      out.print(escapeHtml(StateList.getVal("StateName")));
      out.write("</option>\r\n");

		StateList.skip(true);
	}

      out.write("    </select></td>\r\n    <td width=\"17%\" class=\"EWLabel1\">&nbsp;&nbsp;");
      out.print(genRSB.getString("PRIORITY"));
      // Fixed priority values run from 4 (very high) down to 1 (low); the empty value means all
      // priorities.
      out.write("</td>\r\n    <td width=\"35%\"><select style=\"width:79%\" size=\"1\" name=\"PriorityList\">\r\n      <option value=\"\">");
      out.print(genRSB.getString("ALL"));
      out.write("</option>\r\n      <option value=\"4\">");
      out.print(genRSB.getString("VERY_HIGH"));
      out.write("</option>\r\n      <option value=\"3\">");
      out.print(genRSB.getString("HIGH"));
      out.write("</option>\r\n      <option value=\"2\">");
      out.print(genRSB.getString("MEDIUM"));
      out.write("</option>\r\n      <option value=\"1\">");
      out.print(genRSB.getString("LOW"));
      out.write("</option>\r\n    </select></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel1\">");
      out.print(genRSB.getString("QUEUE"));
      // changeQueue, defined in this page's script, triggers QueueBatch only for the values "P"
      // and "N". Every other option value is a queue name.
      out.write("</td>\r\n    <td><select style=\"width:93%\" size=\"1\" name=\"QueueList\" onchange=\"changeQueue();return false;\">\r\n      <option value=\"\">");
      out.print(genRSB.getString("ALL_QUEUES"));
      out.write("</option>\r\n");

	// The Previous entry is placed before the queue names and the Next entry after them.
	if(boolPrevQueueBatch)
	{

      out.write("      <option value=\"P\">");
      out.print(genRSB.getString("PREVIOUS_BATCH"));
      out.write("</option>\r\n");

	}
	String strStartQueueValue = "", strStartQueueId = "", strLastQueueValue = "", strLastQueueId = "";
	int pos = 0;
	queueList.reInitialize(isQueueAscending);
	while(queueList.hasMoreElements(isQueueAscending))
	{
		// pos++ == 0 is true only on the first pass, so the start value and id come from the first
		// queue visited. The last value and id are overwritten on every pass. For a batch A, B, C,
		// Start is A and Last is C; an empty batch leaves all four as "".
		if(pos++ == 0)
		{
			strStartQueueValue = WFUtility.encode(queueList.getVal("Name"));
			strStartQueueId = queueList.getVal("ID");
		}

      out.write("      <option value=\"");
      // The option value is the HTML-escaped raw name. The visible text is written by script from
      // the WFUtility.encode form, decoded by decode_utf8 and passed with 23 to getShortComboName.
      out.print(escapeHtml(queueList.getVal("Name")));
      out.write("\"><script>document.write(getShortComboName(decode_utf8('");
      out.print(WFUtility.encode(queueList.getVal("Name")));
      out.write("'),23));</script></option>\r\n");

		// Stored in encoded form because it is emitted inside a script string and decoded with
		// decode_utf8 there.
		strLastQueueValue = WFUtility.encode(queueList.getVal("Name"));
		strLastQueueId = queueList.getVal("ID");
		queueList.skip(isQueueAscending);
	}
	if(boolNextQueueBatch)
	{

      out.write("      <option value=\"N\">");
      out.print(genRSB.getString("NEXT_BATCH"));
      out.write("</option>\r\n");

	}

      out.write("    </select></td>\r\n    <td class=\"EWLabel1\">&nbsp;&nbsp;");
      out.print(genRSB.getString("LOCKED_BY"));
      // The three user fields are plain text inputs limited to 255 characters.
      out.write("</td>\r\n    <td><input type=\"text\" name=\"LockedByUser\" size=\"17\" maxlength=\"255\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel1\">");
      out.print(genRSB.getString("ASSIGNED_TO"));
      out.write("</td>\r\n    <td><input type=\"text\" name=\"AssignedToUser\" size=\"17\" maxlength=\"255\"></td>\r\n    <td class=\"EWLabel1\">&nbsp;&nbsp;");
      out.print(genRSB.getString("INTRODUCED_BY"));
      // Exposes the batch boundaries to client script as the globals declared in the head.
      out.write("</td>\r\n    <td><input type=\"text\" name=\"IntroducedByUser\" size=\"17\" maxlength=\"255\"></td>\r\n  </tr>\r\n</table>\r\n<script>\r\n\tStartQueueValue=decode_utf8(\"");
      out.print(strStartQueueValue);
      out.write("\");\r\n\tStartQueueId=\"");
      out.print(strStartQueueId);
      out.write("\";\r\n\tLastQueueValue=decode_utf8(\"");
      out.print(strLastQueueValue);
      out.write("\");\r\n\tLastQueueId=\"");
      out.print(strLastQueueId);
      // The dataForm posts back to this same page in the same frame. Null filters are written as
      // "", which the normalisation above turns back into null on the next request, so a round
      // trip keeps the same filters.
      out.write("\";\r\n</script>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"search_general2.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"StateProcessDefName\" value=\"");
      out.print(escapeHtml(strStateProcessDefName == null ? "" : strStateProcessDefName));
      out.write("\">\r\n<input type=\"hidden\" name=\"StateActivityId\" value=\"");
      out.print(escapeHtml(strStateActivityId == null ? "" : strStateActivityId));
      out.write("\">\r\n<input type=\"hidden\" name=\"StateListCallFlag\" value=\"");
      // Echoes the normalised flag, which is "Y" when the request did not supply one.
      out.print(escapeHtml(strStateListCallFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
      out.print(escapeHtml(strQueueProcessDefId == null ? "" : strQueueProcessDefId));
      // The batch option, last value and last id are emitted empty, so a plain resubmit fetches
      // the first batch again unless client script fills them first.
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"Y\">\r\n</form>\r\n</body>\r\n<script>\r\nwindow.document.onkeydown=handler;\r\n</script>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Drops buffered partial output before the error page is invoked.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases the page context on both the normal and the error path.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
