/*
 * Builds an HTML form for setting turnaround times. The form has one box for the whole process and
 * one box for each activity (workstep) of a process. Each request fetches the session's WFSession
 * bean, or creates it, and loads the localized "pmgen" and "pmerrorCodes" bundles into it if the
 * session has none yet. It then normalizes the paging, filter and sort request parameters and asks
 * WFProcess.WMGetActivityList for the activity list as XML. A main code above zero other than 18
 * becomes a WFException, which the catch block hands to the page context's error handling. The
 * activity rows are read from a WFXmlList forwards or backwards according to the batch option, and
 * the form posts to setturnaroundtime.jsp.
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

public class process_0005fturnaround_0005fbottom extends HttpJspBase {


	/**
	 * Becomes true the first time _jspService passes its synchronized check, so _jspx_init runs
	 * once for this class.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	// Escapes text for safe output inside HTML; null stays null
	private static String escapeHtml(String value) {
		if (value == null)
			return null;
		// Each of the five markup characters becomes an entity and everything else is copied as
		// is, so a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		StringBuffer sb = new StringBuffer();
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

	public void _jspService(HttpServletRequest request, HttpServletResponse  response)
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
			// The unsynchronized test skips the lock once initialized, and the second test inside
			// the lock stops two first requests from both running _jspx_init.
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
			// The arguments name the error page that handlePageException forwards to, ask for a
			// session, and set an 8192-character buffer with autoflush on.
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
boolean _jspx_special_wfsession = false;
// Locking the session stops two concurrent requests of one session from each creating and storing
// its own WFSession.
synchronized (session) {
  wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
  if (wfsession == null){
    _jspx_special_wfsession = true;
    try{
     // A bean created here is stored in session scope just below, so later requests in the session
     // get the same instance back.
     wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
    }catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
    }catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
    }
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
  }
}

			out.write("\r\n");
	
	request.getSession().setAttribute("UserName", "UserName");
	String strApplicationPath = null;
	ResourceBundle genRSB = null;
	ResourceBundle errRSB = null;		

	// The real path is given a trailing separator, so "/app" becomes "/app/" where the separator
	// is a slash.
	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;	

	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	String strLocale = "";
	// Bundles are resolved only when the session holds none, so the locale chosen by the first
	// request stays in force for the whole session.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// The Locale parameter wins unless it is empty or the text "null", in which case the
		// browser's Accept-Language header is used.
		strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Only the first comma-separated entry is kept, and a hyphen splits it into language and
		// country: "en-US,fr;q=0.8" gives "en-US" and then Locale("en","US").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()){
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if(i == -1){
			userLocale = new Locale(strLocale, "");
		}else{
			userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i + 1));
		}
		// The casts require both bundles to be property-file bundles; any other bundle type makes
		// them throw ClassCastException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
                wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// The bundle's Encoding value replaces the ISO-8859-1 content type set earlier and is used to
	// decode the request parameters read below.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
  	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0L);

			// The encoding is exposed to the page's scripts as the ENCODING variable.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");

			out.write("\r\n\r\n");

	String strActivityProcessDefId      = request.getParameter("ActivityProcessDefId");
	String strActivityProcessDefName    = request.getParameter("ActivityProcessDefName");
	String strActivitySortOrder         = request.getParameter("ActivitySortOrder");
	String strActivityOrderBy           = request.getParameter("ActivityOrderBy");
	String strActivityBatchOption       = request.getParameter("ActivityBatchOption");
	String strActivityBatchSize         = request.getParameter("ActivityBatchSize");
	String strActivityLastValue         = request.getParameter("ActivityLastValue");
	String strActivityLastId            = request.getParameter("ActivityLastId");
	String strActivityListCallFlag      = request.getParameter("ActivityListCallFlag");
	String strActivityType              = request.getParameter("ActivityType");
	String strQueueId  					= request.getParameter("ActivityQueueId");
	String strUserId                	= request.getParameter("ActivityUserId");
	String strDataFlag              	= request.getParameter("ActivityDataFlag");
	String strActivityLastProcessId     = request.getParameter("ActivityLastProcessDefId");

    String strActivityPrevOrNext        = "A" ;
	int nActivityMainCode				= 0 ;

	// Queue, user, activity type and last process id all become null when they are missing, empty
	// or the literal "null".
	if((strActivityLastProcessId == null) || (strActivityLastProcessId.equalsIgnoreCase("null")) || (strActivityLastProcessId.equalsIgnoreCase("")))
		strActivityLastProcessId = null ;
  
	if((strQueueId == null) || (strQueueId.equalsIgnoreCase("null")) || (strQueueId.equalsIgnoreCase("")))
		strQueueId = null ;

	if((strUserId == null) || (strUserId.equalsIgnoreCase("null")) || (strUserId.equalsIgnoreCase("")))
		strUserId = null ;

	if((strActivityType == null) || (strActivityType.equalsIgnoreCase("null")) || (strActivityType.equalsIgnoreCase("")))
		strActivityType = null ;

	// A batch size of "N" becomes null and a missing one falls back to the user's preference
	// value.
	if((strActivityBatchSize != null) && (!strActivityBatchSize.equalsIgnoreCase("null")) && (!strActivityBatchSize.equalsIgnoreCase("")))
	{
		if(strActivityBatchSize.equalsIgnoreCase("N"))
		strActivityBatchSize = null ;
	}
	else
		strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
	
	// Here only the literal "null" is turned into null, so an empty string is passed on unchanged.
	if((strActivityProcessDefId != null) && (strActivityProcessDefId.equalsIgnoreCase("null")))
		strActivityProcessDefId = null ;
    
	if((strActivityProcessDefName != null) && (strActivityProcessDefName.equalsIgnoreCase("null")))
		strActivityProcessDefName = null ;

	// The defaults are ascending order ("A") sorted by code "2".
	if(strActivitySortOrder == null)
		strActivitySortOrder = "A";

	if(strActivityOrderBy == null)
		strActivityOrderBy   = "2";

	if((strActivityBatchOption != null) && (strActivityBatchOption.equalsIgnoreCase("null")))
		strActivityBatchOption =  null;

	if((strActivityLastValue != null) && (strActivityLastValue.equalsIgnoreCase("null")))
		strActivityLastValue = null ;

	if((strActivityLastId != null) && (strActivityLastId.equalsIgnoreCase("null")))
		strActivityLastId = null ;

	// The paging cursor is cleared here. A request value of "N" was already nulled above, so this
	// branch applies only when the preference batch size is "N".
	if((strActivityBatchSize != null) && (strActivityBatchSize.equalsIgnoreCase("N")))
	{
		strActivityLastId    = null ;  
	    strActivityLastValue = null;
	}

	// Null, "null" or "Y" all mean "call the server". Any other value skips the call and leaves
	// the response empty.
	if((strActivityListCallFlag == null) || (strActivityListCallFlag.equalsIgnoreCase("null")) || (strActivityListCallFlag.equalsIgnoreCase("Y")))
		strActivityListCallFlag = "Y";

	// Any batch option other than empty or "N" inverts the sort sent to the server, so sort "A"
	// with option "P" sends "D". Otherwise the sort order is sent unchanged.
	if((strActivityBatchOption!=null) && (!strActivityBatchOption.equals("")) && (!strActivityBatchOption.equals("N")))
		strActivityPrevOrNext = (strActivitySortOrder.equals("A"))?"D":"A" ;
    else
		strActivityPrevOrNext = strActivitySortOrder ;
    
	String strActivityInfoOutputXml        = "";
	// An empty response stands in when the server call is skipped, so the count lookups and the
	// list building below still have an object to read.
	WFXmlResponse ActivityInfoXmlResponse  = new WFXmlResponse("");

	if(strActivityListCallFlag.equalsIgnoreCase("Y"))
	{  
		strActivityInfoOutputXml = WFProcess.WMGetActivityList (wfsession.getJtsIp(), 
			  wfsession.getJtsPort(), 
			  wfsession.getDebugValue(),
			  wfsession.getEngineName(),
			  wfsession.getSessionId(),
			  strActivityProcessDefId,
			  strActivityType,
			  strActivityPrevOrNext, //SortOrder
			  strActivityOrderBy,
			  strActivityLastValue,
			  strActivityLastId,
			  strActivityLastProcessId,
			  strActivityBatchSize,
			  strQueueId,
			  strUserId,
			  strDataFlag,
			  strActivityProcessDefName);

		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
		// Integer.parseInt throws NumberFormatException when MainCode is missing or not numeric,
		// and that exception goes to the catch block.
		nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
		if((nActivityMainCode > 0) && (nActivityMainCode!=18)) // main code 18 is not treated as an error
		{
			// The server's error fields and the "activitylist_process.process" label become a
			// WFException, which ends normal rendering.
			throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"),
								  ActivityInfoXmlResponse.getVal("SubErrorCode"),
			   					  ActivityInfoXmlResponse.getVal("TypeOfError"),
								  ActivityInfoXmlResponse.getVal("Subject"),
								  ActivityInfoXmlResponse.getVal("Description"),
								  "activitylist_process.process");
		}
    }
	
	// The two counts are compared as strings, so "10" retrieved against "25" total means more rows
	// remain.
	String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");	
	String strActivityRetrievedCount =  ActivityInfoXmlResponse.getVal("RetrievedCount");
	boolean boolNextActivityBatch = false;
	boolean boolPrevActivityBatch = false;
	
	// With "N", the previous link is always on and the next link is on while rows remain. "P"
	// mirrors this. With no option, only the next link depends on the counts.
	if((strActivityBatchOption!=null) && (!strActivityBatchOption.equals("")))
	{
		if(strActivityBatchOption.equals("N"))
		{
			boolPrevActivityBatch = true ;
			if(!strActivityRetrievedCount.equals(strActivityTotalCount))
			boolNextActivityBatch = true ;
		}
		else if(strActivityBatchOption.equals("P"))
		{
			boolNextActivityBatch = true ;
			if(!strActivityRetrievedCount.equals(strActivityTotalCount))
				boolPrevActivityBatch = true ;
		}
    }
	else
	{
		if(!strActivityRetrievedCount.equals(strActivityTotalCount))
			boolNextActivityBatch = true ;
	}	
	
	 // A missing or empty retrieved count turns off both paging links.
	 if ((strActivityRetrievedCount == null) || (strActivityRetrievedCount.equals(""))){
		 boolNextActivityBatch = false;
		 boolPrevActivityBatch = false;
	 }

	boolean isActivityAscending = true ;
	 
	// This matches the inverted sort sent for a "P" request: those rows are walked with the
	// descending flag.
	if((strActivityBatchOption!=null) && ((strActivityBatchOption.equals("P")))) 
		isActivityAscending = false;     
  
	// Order-by codes 2 to 5 map to Name, NoOfWorkitems, NoOfDelayedWorkitems and ProcessName, and
	// any other code keeps Name.
	strActivityOrderBy = (strActivityOrderBy == null)?"2":strActivityOrderBy  ; //default activity name
	String strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("2"))
		strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("3"))
		strActivityOrderByFld = "NoOfWorkitems";
	if(strActivityOrderBy.equals("4"))
		strActivityOrderByFld = "NoOfDelayedWorkitems";
	if(strActivityOrderBy.equals("5"))
		strActivityOrderByFld = "ProcessName";

	// Each ActivityInfo element under ActivityList becomes one entry of the list iterated below.
	WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList", "ActivityInfo");

			out.write("\r\n\r\n");
			out.write("\r\n");

	int counter = 0 ;
	// The process turnaround time is echoed back into its input box after escaping, and it is
	// blanked when it is missing or "null".
	String sProcessTaTime = request.getParameter("ProcessTaTime");
	if ((sProcessTaTime == null) || (sProcessTaTime.equalsIgnoreCase("null")) || (sProcessTaTime.equals("")))
		sProcessTaTime = "" ;

			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/validation.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/tatime.js\"></script>\r\n<title>");
			out.print(genRSB.getString("DEFINE_TURNAROUND_TIME"));
			out.write("</title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n<script>\r\n\r\nfunction init()\r\n{\r\n");
	// Unless the main code is 18, the page points the bottom frame at button.jsp. In every case it
	// then calls init on the first frame of the parent.
	if(nActivityMainCode != 18)
	{
			out.write("\r\n\twindow.parent.frames['bottom'].location = \"button.jsp\";\r\n");
	}
			out.write("\r\nwindow.parent.frames[0].init();\r\n}\r\n</Script>\r\n<body onload=\"init();return false;\">\r\n<form method=\"POST\"  action = \"setturnaroundtime.jsp\">\r\n<input type=\"hidden\"  name=\"activitydatalist\">\r\n\r\n<input type=\"hidden\"  name=\"ProcessDefId\" value='");
			// The raw parameter is used here, not the normalized id. A missing value reaches print
			// as null, and JspWriter prints that as the text "null".
			out.print(escapeHtml(request.getParameter("ActivityProcessDefId")));
			out.write("'>\r\n<input type=\"hidden\"  name=\"ProcessTaTime\">\r\n\r\n<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" ><p align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\"><span class=\"EWLabel\">");
			out.print(genRSB.getString("TURN_AROUND_TIME"));
			out.write("&nbsp;&nbsp;&nbsp;</span>\r\n\t<input type=\"text\" name=\"ProcessTATime\" size=\"6\" value=\"");
			out.print(escapeHtml(sProcessTaTime));
			out.write("\">&nbsp; \r\n\t<span class=\"EWLabel\">");
			out.print(genRSB.getString("HRS"));
			out.write("&nbsp;&nbsp; </span>\r\n\t</td>\r\n  </tr>\r\n  </table>\r\n<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"38%\" height=\"17\" class=\"EWSubHeaderText\">");
			out.print(genRSB.getString("WORKSTEP_NAME"));
			out.write("</td>\r\n    <td width=\"62%\" height=\"17\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" class=\"EWSubHeaderText\"><p align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\">");
			out.print(genRSB.getString("TURN_AROUND_TIME_HRS"));
			out.write("<span class=\"EWTableContentsText\">");
			out.print(genRSB.getString("CLOSE_PARENTHESIS"));
			out.write("</span></td>\r\n  </tr>\r\n");
	// Rows are listed when the main code is zero or below, or 18. Other codes show the "no
	// workstep" message instead.
	if((nActivityMainCode <= 0) || (nActivityMainCode==18))
	{
				// reInitialize, hasMoreElements and skip all get the same direction flag, so the
				// cursor is reset and moved consistently.
				activityList.reInitialize(isActivityAscending);

		while(activityList.hasMoreElements(isActivityAscending))
		{
			counter++;

			
			out.write("\r\n  <tr>\r\n    <td width=\"38%\"  class=\"EWTableContentsText\"><script>document.write(getShortName(decode_utf8('");
			// The name is encoded on the server and decoded by decode_utf8 in the browser, then
			// shortened by getShortName with a limit of 25.
			out.print(WFUtility.encode(activityList.getVal("Name")));
			out.write("'),25));</script></td>\r\n    <td width=\"62%\"  align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\" class=\"EWTableContentsText\"><input type=\"text\" name=\"");
			// Each input is named by the activity ID, so the posted form carries one field per
			// activity, holding that activity's turnaround time.
			out.print(escapeHtml(activityList.getVal("ID")));
			out.write("\" size=\"15\" value=\"");
			out.print(escapeHtml(activityList.getVal("ActivityTurnAroundTime")));
			out.write("\"></td>\r\n  </tr>\r\n  ");

			// skip moves the cursor to the next element, and the loop depends on it to reach the
			// end.
			activityList.skip(isActivityAscending);
		} // <-- END WHILE
	}
	else
	{
			out.write("\r\n\t\t<tr><td colspan=2 class=EWMessage>");
			out.print(genRSB.getString("NO_WORKSTEP_EXISTS_IN_PROCESS"));
			out.write("</td></tr>  \r\n");
	}
			out.write("\r\n</table>\r\n</center></div>\r\n<br>\r\n</form>\r\n</body>\r\n</html>");
		} catch (Throwable t) {
			// Buffered output is discarded before the exception is handled, so the error page is
			// not mixed with a half-rendered form.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// The page context is released on every path, including after an exception.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
