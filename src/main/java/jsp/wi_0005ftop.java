/*
 * Renders the filter frame of a work item list: a form with optional workstep and state
 * drop-downs, a priority drop-down and a fetch button. A hidden refreshForm posts to wi_center.jsp
 * in the result_top frame. Session bean lookup and locale bundle setup run as they do before any
 * list is fetched. The workstep and state lists are fetched from the server only for a process
 * definition id given in the request, and positive result codes other than 18 become WFException.
 * Script in the page fills the hidden fields from the parent window's variables on load, and
 * errors leave through the catch block to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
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

public class wi_0005ftop extends HttpJspBase {

    public wi_0005ftop( ) {
    }

    /**
     * Static flag shared by every instance, so _jspx_init runs once per class; the second check
     * under synchronized (this) stops concurrent first requests from both running it.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for output inside an HTML attribute; null stays null
    private static String escapeHtml(String s) {
        if (s == null) return null;
        // The ampersand must go first, otherwise the entities produced by the later replacements
        // would be escaped a second time.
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
            // The 8192-character buffer with autoflush keeps the response uncommitted until real
            // content is written, which the later header changes rely on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

    // Finds the session-scoped WFSession bean or creates it while holding the session's lock, so
    // concurrent requests of one session share one bean.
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
			// A class loading failure becomes InstantiationException, and anything else a
			// ServletException naming the bean class; both are handled by the outer catch.
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession" );
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		// Kept in session scope so the next request of this session finds the bean instead of
		// building a new one.
		pageContext.setAttribute("wfsession", wfsession,PageContext.SESSION_SCOPE);
	}	// end: bean creation

	/*End of create/lookup synchronized block*/

	} //end: synchronized (session)

    out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	String strApplicationPath  = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;

	 // Bundles cached on the bean skip the locale work below; only a session whose bean has no
	 // general bundle reads the Locale parameter or Accept-Language.
	 ResourceBundle genRSB = wfsession.getRSB();

	 ResourceBundle errRSB = wfsession.getErrRSB();

	 String strLocale ="";

	if (genRSB == null)
	{
		strLocale = request.getParameter("Locale");

		// Missing, empty or "null" Locale parameters fall back to Accept-Language, and a missing
		// header leaves an empty string.
		strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale userLocale = null;
        // if getHeader returns string like "en-US,en;q=0.8", then considering only first locale
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()){
			strLocale = (String)st.nextToken();
		}

		// The first hyphen separates language and country, e.g. "pt-BR" gives Locale("pt","BR"); a
		// value without a hyphen is used as the language alone.
		int i = strLocale.indexOf("-");
		if(i == -1){
			userLocale = new Locale(strLocale,"");
		}else{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

		// Both bundles are cast to PropertyResourceBundle, so they must be properties files for
		// the chosen locale or a fallback of it.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();

		errRSB =  wfsession.getErrRSB();

		WFUtility.setEncoding(genRSB.getString("Encoding"));

	}

	// The bundle encoding decides request decoding and the response charset, overriding the
	// ISO-8859-1 set earlier while the response is still uncommitted.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader("Expires", 0); //Prevents caching at the proxy server
      // The encoding is also handed to browser scripts as ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");

	// The two process definition ids and their call flags decide which lists appear, while the
	// selected workstep, state and GUIqtype are only echoed back into the page.
	String strActivityProcessDefId = request.getParameter("ActivityProcessDefId");
	String strActivityListCallFlag = request.getParameter("ActivityListCallFlag");
	String strStateProcessDefId = request.getParameter("StateProcessDefId");
	String strStateListCallFlag = request.getParameter("StateListCallFlag");
	String strWorkitemActivityId = request.getParameter("WorkitemActivityId");
	String strWorkitemStateId = request.getParameter("WorkitemStateId");
	String strGUIqtype = request.getParameter("GUIqtype");
	// A process definition id that is missing, "null" in any case, empty or "-1" counts as none;
	// this turns its list off and, for the activity id, leaves WorkitemProcessDefId empty.
	if(strActivityProcessDefId == null || strActivityProcessDefId.equalsIgnoreCase("null") || strActivityProcessDefId.equals("") || strActivityProcessDefId.equals("-1"))
		strActivityProcessDefId = null;
	if(strStateProcessDefId == null || strStateProcessDefId.equalsIgnoreCase("null") || strStateProcessDefId.equals("") || strStateProcessDefId.equals("-1"))
		strStateProcessDefId = null;
	// The echoed selections only map null and "null" to an empty string; any other value,
	// including "-1", is kept as given.
	if(strWorkitemActivityId == null || strWorkitemActivityId.equalsIgnoreCase("null"))
		strWorkitemActivityId = "";
	if(strWorkitemStateId == null || strWorkitemStateId.equalsIgnoreCase("null"))
		strWorkitemStateId = "";
	if(strGUIqtype == null || strGUIqtype.equalsIgnoreCase("null"))
		strGUIqtype = "";
	// the workstep and state lists are shown only for a chosen process
	boolean bActivityList = strActivityProcessDefId != null && !"N".equalsIgnoreCase(strActivityListCallFlag);
	boolean bStateList = strStateProcessDefId != null && !"N".equalsIgnoreCase(strStateListCallFlag);

	WFXmlList activityList = null;
	if(bActivityList)
	{
		// The request carries the session's server address, port, debug value, engine name and
		// session id. activityList stays null when the list is off, so every later use sits behind
		// bActivityList.
		WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse(WFProcess.WMGetActivityList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),
					wfsession.getSessionId(),strActivityProcessDefId,null,"A","2",null,null,null,null,null,null,null,null));
		// A non-numeric MainCode throws NumberFormatException; code 18 passes and the list is
		// still built from the response, while other positive codes raise WFException tagged
		// activitylist_process.process.
		int nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
		if(nActivityMainCode > 0 && nActivityMainCode != 18)
			throw new WFException (ActivityInfoXmlResponse.getVal("MainCode") ,ActivityInfoXmlResponse.getVal("SubErrorCode"), ActivityInfoXmlResponse.getVal("TypeOfError"),ActivityInfoXmlResponse.getVal("Subject"),ActivityInfoXmlResponse.getVal("Description"),"activitylist_process.process");
		activityList = ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");
	}
	WFXmlList StateList = null;
	if(bStateList)
	{
		// The state list follows the same pattern with its own process definition id, and
		// StateList likewise stays null unless bStateList holds.
		WFXmlResponse StateInfoXmlResponse = new WFXmlResponse(WFProcess.WMGetStateList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),
					wfsession.getSessionId(),strStateProcessDefId,null,null,null,null,null,null,null));
		int nStateMainCode = Integer.parseInt(StateInfoXmlResponse.getVal("MainCode"));
		// This WFException carries "Process State list" as its context text.
		if(nStateMainCode > 0 && nStateMainCode != 18)
			throw new WFException (StateInfoXmlResponse.getVal("MainCode") ,StateInfoXmlResponse.getVal("SubErrorCode"), StateInfoXmlResponse.getVal("TypeOfError"),StateInfoXmlResponse.getVal("Subject"),StateInfoXmlResponse.getVal("Description"),"Process State list");
		StateList = StateInfoXmlResponse.createList("StateList","StateInfo");
	}

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_WORKITEM_LIST"));
      out.write("</title>\r\n<base target=\"_self\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/workitem_view.js\"></script>\r\n<script>\r\nvar allWindows = new Array();\r\nvar strGUIqtype = \"");
      // strGUIqtype is HTML-escaped and placed in a double-quoted script string, and init compares
      // it with "U".
      out.print(escapeHtml(strGUIqtype));
      // In init, screenflag "U" on the parent window means a user view: the title shows the
      // parent's user name, and strFlag "S" or "P" picks the system-assigned or processed-by
      // field, any other value the fixed-assigned field. Otherwise the title shows the queue name,
      // which goes to WorkitemQueueName, or for GUIqtype "U" to WorkitemAssignedToUser cut before
      // its last apostrophe. Finally the drop-downs are preset from the hidden workstep and state
      // ids, so an earlier choice shows again.
      out.write("\";\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/WorkItem_List.htm\");\r\n}\r\n\r\nfunction executeQuery()\r\n{\r\n\tFetchWorkitems();\r\n}\r\n\r\nfunction init()\r\n{\r\n\tvar thisForm = document.forms[\"textForm\"];\r\n\tvar refreshForm = document.forms[\"refreshForm\"];\r\n\tif(window.parent.screenflag == \"U\")\r\n\t{\r\n\t\tdocument.getElementById(\"title\").innerHTML = getShortName(window.parent.strUserName,30);\r\n\t\tif(window.parent.strFlag == \"S\")\r\n\t\t\trefreshForm.WorkitemSystemAssignedToUser.value = window.parent.strUserName;\r\n\t\telse if(window.parent.strFlag == \"P\")\r\n\t\t\trefreshForm.WorkitemProcessedByUser.value = window.parent.strUserName;\r\n\t\telse\r\n\t\t\trefreshForm.WorkitemFixedAssignedToUser.value = window.parent.strUserName;\r\n\t}\r\n\telse\r\n\t{\r\n\t\tdocument.getElementById(\"title\").innerHTML = getShortName(window.parent.strQueueName,30);\r\n\t\tif(strGUIqtype == \"U\")\r\n\t\t\trefreshForm.WorkitemAssignedToUser.value = window.parent.strQueueName.substring(0, window.parent.strQueueName.lastIndexOf(\"'\"));\r\n\t\telse\r\n\t\t\trefreshForm.WorkitemQueueName.value = window.parent.strQueueName;\r\n\t}\r\n\tif(thisForm.ActivityList)\r\n\t\tthisForm.ActivityList.value = refreshForm.WorkitemActivityId.value;\r\n\tif(thisForm.StateList)\r\n\t\tthisForm.StateList.value = refreshForm.WorkitemStateId.value;\r\n}\r\n</script>\r\n</head>\r\n\r\n<body onload=\"init();\" onunload='closeWindows(); return false;'>\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"59%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">\r\n\t\t  <a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\">\r\n\t\t  <img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a>\r\n\t\t  </td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=2 width=\"59%\" class=\"EWSubHeader\"><b><span class=\"EWLabel\">");
      out.print(genRSB.getString("WORKITEMS_FOR"));
      out.write(" </span></b>");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("<span id=\"title\"></span>");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("</td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n");

	// These columns are written only when the list was fetched; the first option has an empty
	// value and stands for all worksteps.
	if(bActivityList)
	{

      out.write("\r\n    <td width=\"12%\" class=\"EWLabel\">");
      out.print(genRSB.getString("WORKSTEP"));
      out.write("&nbsp;&nbsp; </td>\r\n    <td width=\"26%\" class=\"EWLabel\">\r\n\t<select name=\"ActivityList\" size=\"1\">\r\n\t<option value=\"\">");
      out.print(genRSB.getString("ALL_WORKSTEPS"));
      out.write("</option>\r\n");

		activityList.reInitialize(true);
		while(activityList.hasMoreElements(true))
		{

      // Option values are the raw IDs. Names go through WFUtility.encode into a script call that
      // applies decode_utf8 and getShortComboName with 15, so the visible text is produced in the
      // browser.
      out.write("\t\t<option value=\"");
      out.print(activityList.getVal("ID"));
      out.write("\"><script>document.write(getShortComboName(decode_utf8('");
      out.print(WFUtility.encode(activityList.getVal("Name")));
      out.write("'),15));</script></option>\r\n");

			activityList.skip(true);
		}

      out.write("\t</select></td>\r\n");

	}
	if(bStateList)
	{

      out.write("\r\n    <td width=\"12%\" class=\"EWLabel\">");
      out.print(genRSB.getString("STATE"));
      out.write("&nbsp;&nbsp; </td>\r\n    <td width=\"21%\" class=\"EWLabel\">\r\n\t<select size=\"1\" name=\"StateList\">\r\n      <option value=\"\">");
      out.print(genRSB.getString("ALL_STATES"));
      out.write("</option>\r\n");

		StateList.reInitialize(true);
		while(StateList.hasMoreElements(true))
		{

      // State options print Id and StateName directly as value and text, after an empty-value
      // option for all states.
      out.write("\t\t  <option value=\"");
      out.print(StateList.getVal("Id"));
      out.write("\">");
      out.print(StateList.getVal("StateName"));
      out.write("</option>\r\n");

			StateList.skip(true);
		}

      out.write("    </select></td>\r\n");

	}

      // The priority choices are fixed: values 4 down to 1 run from VERY_HIGH to LOW, and the
      // empty value means all priorities.
      out.write("\r\n    <td width=\"12%\" class=\"EWLabel\">");
      out.print(genRSB.getString("PRIORITY"));
      out.write("&nbsp;&nbsp; </td>\r\n    <td width=\"26%\" class=\"EWLabel\"><select size=\"1\" name=\"PriorityList\">\r\n      <option value=\"\">");
      out.print(genRSB.getString("ALL"));
      out.write("</option>\r\n      <option value=\"4\">");
      out.print(genRSB.getString("VERY_HIGH"));
      out.write("</option>\r\n      <option value=\"3\">");
      out.print(genRSB.getString("HIGH"));
      out.write("</option>\r\n      <option value=\"2\">");
      out.print(genRSB.getString("MEDIUM"));
      out.write("</option>\r\n      <option value=\"1\">");
      out.print(genRSB.getString("LOW"));
      out.write("</option>\r\n    </select></td>\r\n  </tr>\r\n  <tr>\r\n  <td colspan=\"6\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" >\r\n    <br>\r\n  <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_FETCH"));
      // The fetch button calls FetchWorkitems, the same function executeQuery uses; refreshForm
      // then posts to wi_center.jsp in the result_top frame.
      out.write("\"  name=\"B1\" class=\"EWButton\" onClick='FetchWorkitems(); return false;'>\r\n\t</td>\r\n  </tr>\r\n  </table>\r\n</form>\r\n\r\n<form name=\"refreshForm\" action=\"wi_center.jsp\" target=\"result_top\" method=\"Post\" >\r\n<input type=\"hidden\" name=\"WorkitemProcessDefId\" value=\"");
      // Only the activity process definition id is posted back as WorkitemProcessDefId, empty when
      // none was chosen; the state process id is not included.
      out.print(escapeHtml(strActivityProcessDefId == null ? "" : strActivityProcessDefId));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemActivityId\" value=\"");
      out.print(escapeHtml(strWorkitemActivityId));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemStateId\" value=\"");
      out.print(escapeHtml(strWorkitemStateId));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessWorkitemDate\" value=\"");
      // Parameters passed through are escaped for the attribute value; a missing one prints as the
      // text null because escapeHtml returns null.
      out.print(escapeHtml(request.getParameter("ProcessWorkitemDate")));
      // The hidden fields written without a value are filled by the page's scripts; init sets the
      // queue and user ones among them.
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemPriorityId\" >\r\n<input type=\"hidden\" name=\"WorkitemQueueName\" >\r\n<input type=\"hidden\" name=\"WorkitemDelayFlag\" >\r\n<input type=\"hidden\" name=\"WorkitemAssignedToUser\" >\r\n<input type=\"hidden\" name=\"WorkitemFixedAssignedToUser\" >\r\n<input type=\"hidden\" name=\"WorkitemSystemAssignedToUser\" >\r\n<input type=\"hidden\" name=\"WorkitemProcessedByUser\" >\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"");
      out.print(escapeHtml(request.getParameter("DataFlag")));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
      out.print(escapeHtml(request.getParameter("QueueId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueVariable\" value=\"");
      out.print(escapeHtml(request.getParameter("QueueVariable")));
      out.write("\">\r\n</form>\r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Clears any still-buffered output so the error page is not mixed with a half-written
            // filter form.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Returns the page context to the factory whether the page finished or failed, as long
            // as the factory had been obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
