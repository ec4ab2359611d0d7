/*
 * Renders the header frame of the work-item search screen. It takes the per-session WFSession
 * bean, or creates and stores one, and loads its two resource bundles once per session from the
 * request locale. It then sets the encoding and no-cache headers and writes HTML. The HTML carries
 * the title bar and the General, Date and Data tab images, the script globals the search scripts
 * share, and three hidden forms that post search criteria to other frames. Any failure clears the
 * buffered output and goes to the error page; the page context is always released at the end.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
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

public class search_0005ftop extends org.apache.jasper.runtime.HttpJspBase {

  /**
   * Static, so one flag covers every instance of this class; it only gates the call to the empty
   * _jspx_init.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
  	throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked: the unsynchronized test skips the lock on later requests, and the second
      // test inside the lock keeps two first requests from both running init.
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
      // Registers /general/errorpage.jsp as the error page, requires a session, and uses an
      // 8192-byte buffer with auto-flush; the buffer is what lets the catch block discard partial
      // output.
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
boolean _jspx_specialProviderAT = false;

	// Locking on the session keeps two concurrent requests from one session from each creating a
	// separate WFSession and overwriting the other's stored bean.
	synchronized(session) {
		// wfsession is always null here, so the session attribute is always read.
		wfsession = ( wfsession == null ) ?
				(com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE)
				:wfsession;
		if ( wfsession == null ){
			_jspx_specialProviderAT = true;
			try {
				// Creates the bean through java.beans.Beans with this class's loader. A missing
				// class is rethrown as InstantiationException and any other failure as
				// ServletException; both reach the outer catch and the error page.
				wfsession = (com.garlevel.wfmonitor.session.WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");}
			catch (ClassNotFoundException exc) {throw new InstantiationException(exc.getMessage());}
			catch (Exception exc) {throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);};
			// Storing the new bean in session scope is what lets later requests, and the bundles
			// set on it below, reuse it.
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	    
		}
	}

      out.write("\r\n");
      request.getSession().setAttribute("UserName","UserName");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!strApplicationPath.endsWith(File.separator)) {
	strApplicationPath = strApplicationPath + File.separator;
}

// The bundles live on the session bean, so the locale is resolved only on the first request of a
// session; later Locale parameters or headers are ignored while these are set.
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();

String strLocale = "";
if(genRSB == null)
{
	// An explicit Locale request parameter takes priority over the browser's Accept-Language
	// header.
	strLocale = request.getParameter("Locale");
	// The literal text "null" is treated the same as a missing or empty parameter.
	if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		strLocale = request.getHeader("Accept-Language");
	// With neither source present, the empty string gives Locale("", ""), so getBundle falls back
	// through its usual default-locale and base-bundle lookup.
	if (strLocale == null) strLocale = "";
	Locale userLocale = null;
	// Only the first comma-separated entry is used; for a header of "en-US,fr" the token is
	// "en-US".
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens())
	{
		strLocale= st.nextToken();
	}
	// Splits language from country at the first hyphen. "en-US" gives i = 2 and Locale("en",
	// "US"), and "de" gives i = -1 and Locale("de", "").
	int i = strLocale.indexOf("-");
	if(i==-1)
	{
		userLocale= new Locale(strLocale,"");
	}
	else
	{
		userLocale= new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	}

	// Loads the general text bundle and the error-code bundle for the same locale. A missing
	// bundle throws MissingResourceException, which goes to the error page before anything is
	// stored on the session.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	// Re-reads through the bean so the locals used below refer to whatever the session now holds.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	// Only called on this first load, so WFUtility receives the encoding once per new session, not
	// on every request.
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}

// The bundle's Encoding value replaces the ISO-8859-1 content type set at the start and also
// becomes the request character encoding.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);

response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0
response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

      // Exposes the same encoding to the page scripts as the ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      // HTML_DIR from the bundle sets the page text direction, and the LEFT, CENTER, RIGHT, TOP
      // and BOTTOM keys below supply the alignment values. A locale can therefore flip the layout
      // without code changes.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      // The bundle's Path value is placed before css, scripts and images URLs, so each locale can
      // point at its own resource folder.
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_SEARCH"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/date.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/search.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/validation.js\"></script>\r\n\r\n<script>\r\nvar\tgeneralFlag =\"Y\";\r\nvar\tdateFlag=\"N\";\r\nvar\tdataFlag=\"N\";\r\nvar processDataFlag=\"N\";\r\nvar DateFormat=decode_utf8('");
      // The configured date format is passed through WFUtility.encode here and wrapped in
      // decode_utf8 in the emitted script, so the value reaches the browser through that pair
      // rather than as raw text.
      out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      // Declares the script globals for the three tabs: the general, date and process-data
      // criteria, the current process, activity and queue selections, and the open window list.
      // The unload handler calls closeWindows on that list.
      out.write("');\r\n//general tab\r\nvar RegistrationNumber=\"\";\r\nvar WorkitemProcessDefName=\"\";\r\nvar WorkitemProcessDefId=\"\";\r\nvar WorkitemActivityId;\r\nvar WorkitemStateId;\r\nvar WorkitemPriorityId;\r\nvar WorkitemQueueName;\r\nvar WorkitemLockedByUser =\"\";\r\nvar WorkitemAssignedToUser = \"\";\r\nvar WorkitemIntroducedByUser = \"\";\r\n\r\nvar CurrentProcessValue;\r\nvar CurrentProcessId;\r\nvar CurrentProcessBatchOption;\r\n\r\nvar CurrentActivityValue;\r\nvar CurrentActivityId;\r\nvar CurrentActivityBatchOption;\r\n\r\nvar CurrentQueueValue;\r\nvar CurrentQueueId;\r\nvar CurrentQueueBatchOption;\r\n\r\n//date tab\r\nvar WorkitemFlag= \"\";  // A - All, C - Criteria\r\nvar CriteriaFlag = \"\";  // P - Previous, B - Between\r\nvar Criteria = \"\";\t   //Created, Expired , Valid Till, Introduced\r\nvar NoOfUnits = \"\";     // 1 ,2 3\r\nvar UnitName  = \"\" ;   // Month , Week , Year\r\nvar FromDate = \"\";\r\nvar ToDate = \"\";\r\n\r\nvar WorkitemCreatedDateRange;\r\nvar WorkitemIntroducedByUser;\r\nvar WorkitemIntroducedDateRange;\r\nvar WorkitemValidTillDateRange;\r\nvar WorkitemExpiryDateRange;\r\n\r\nvar WorkitemDelayFlag;\r\nvar WorkitemFixedAssignedToUser;\r\nvar WorkitemSystemAssignedToUser;\r\nvar WorkitemProcessedByUser;\r\n\r\n//process data tab\r\nvar processDataXml=\"\";\r\nvar processDataValues = new Array();\r\nvar searchOnPrevVersion = \"Y\";\r\nvar sortOnVersion = \"Y\";\r\nvar allWindows = new Array();\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/search_workitem.htm\");\r\n}\r\n\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload='closeWindows(); return false;'>\r\n<form>\r\n<div align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n\r\n<table border=\"0\" cellpadding=\"2\" cellspacing=\"0\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"59%\">\r\n\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td width=\"20%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t\t\t\t<td width=\"60%\" class=\"EWLabel\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
      out.print(genRSB.getString("TITLE_SEARCH"));
      out.write("</td>\r\n\t\t\t\t<td width=\"20%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\" width=\"47\" height=\"50\" alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=\"100%\">\r\n\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t<tr>\r\n\t\t\t<td width=\"5%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      // Each tab is a link whose onclick runs generalClick, dateClick or processDataClick and
      // returns false, so the href is never followed. General starts with the gr image and the
      // other two with bl images, matching generalFlag "Y" and the other flags "N".
      out.write("\"><a href=\"1\" onclick=\"generalClick();return false\"><img id=\"general\" border=0 src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/tab_general_gr.gif\" width=\"118\" height=\"19\"></a>\r\n\t\t\t</td>\r\n\t\t\t<td width=\"5%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\"><a href=\"1\" onclick=\"dateClick();return false\"><img id=\"date\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/tab_date_bl.gif\" width=\"118\" height=\"19\" border=\"0\"></a>\r\n\t\t\t</td>\r\n\t\t\t<td width=\"80%\" valign=\"");
      out.print(genRSB.getString("BOTTOM"));
      // dataForm posts to ../view/wi_center.jsp into the result_top frame. general1Form and
      // general2Form send GET requests to search_general1.jsp and search_general2.jsp into frames
      // of the same names. Most hidden fields are written empty; the few with values are
      // WorkitemProcessFlag and ProcessLatestVersion, both "Y".
      out.write("\">\r\n\t\t\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td width=\"100%\"><a href=\"1\" onclick=\"processDataClick();return false\">\r\n\t\t\t\t\t\t<img id=\"data\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/tab_data_bl.gif\" border=\"0\" width=\"118\" height=\"19\"></a>\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t<td width=\"100%\" width=\"1\" height=\"1\" alt=\"\">\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"dataForm\" target=\"result_top\" action=\"../view/wi_center.jsp\" method=post>\r\n<input type=\"hidden\" name=\"WorkitemProcessDefName\" value>\r\n<input type=\"hidden\" name=\"WorkitemActivityId\" value>\r\n<input type=\"hidden\" name=\"WorkitemProcessDefId\" value>\r\n<input type=\"hidden\" name=\"WorkitemStateId\" value>\r\n<input type=\"hidden\" name=\"WorkitemPriorityId\" value>\r\n<input type=\"hidden\" name=\"WorkitemQueueName\" value>\r\n<input type=\"hidden\" name=\"WorkitemLockedByUser\" value>\r\n<input type=\"hidden\" name=\"WorkitemAssignedToUser\" value>\r\n<input type=\"hidden\" name=\"WorkitemIntroducedByUser\" value>\r\n\r\n<input type=\"hidden\" name=\"WorkitemCreatedDateRange\" value>\r\n<input type=\"hidden\" name=\"WorkitemIntroducedDateRange\" value>\r\n<input type=\"hidden\" name=\"WorkitemValidTillDateRange\" value>\r\n<input type=\"hidden\" name=\"WorkitemExpiryDateRange\" value>\r\n\r\n<input type=\"hidden\" name=\"WorkitemExceptionId\" value>\r\n<input type=\"hidden\" name=\"WorkitemExceptionName\" value>\r\n<input type=\"hidden\" name=\"WorkitemExceptionStatus\" value>\r\n\r\n<input type=\"hidden\" name=\"WorkitemTodolistId\" value>\r\n<input type=\"hidden\" name=\"WorkitemTodolistName\" value>\r\n<input type=\"hidden\" name=\"WorkitemTodolistStatus\" value>\r\n\r\n<input type=\"hidden\" name=\"WorkitemDefinedocId\" value>\r\n<input type=\"hidden\" name=\"WorkitemDefinedocName\" value>\r\n<input type=\"hidden\" name=\"WorkitemDefinedocStatus\" value>\r\n\r\n<input type=\"hidden\" name=\"WorkitemNoOfUnits\" value>\r\n<input type=\"hidden\" name=\"WorkitemUnitName\" value>\r\n<input type=\"hidden\" name=\"WorkitemCriteria\" value>\r\n\r\n<input type=\"hidden\" name=\"WorkitemProcessFlag\" value=\"Y\">\r\n<input type=\"hidden\" name=\"RegistrationNumber\" value=\"\">\r\n<input type=\"hidden\" name=\"WorkitemQueryList\" value=\"\">\r\n<input type=\"hidden\" name=\"SortOnVersion\" value=\"\">\r\n<input type=\"hidden\" name=\"SearchPreviousVersion\" value=\"\">\r\n\r\n</form>\r\n\r\n<form name=\"general2Form\" action=\"search_general2.jsp\" target=\"search_general2\" method=get>\r\n<!--input type=\"hidden\" name=\"StateProcessDefId\" value-->\r\n<input type=\"hidden\" name=\"StateProcessDefName\" value>\r\n<input type=\"hidden\" name=\"StateListCallFlag\" value>\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value>\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value>\r\n<input type=\"hidden\" name=\"QueueLastValue\" value>\r\n<input type=\"hidden\" name=\"QueueLastId\" value>\r\n\r\n</form>\r\n\r\n<form name=\"general1Form\" action=\"search_general1.jsp\" target=\"search_general1\" method=get>\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value>\r\n<input type=\"hidden\" name=\"ProcessLastId\" value>\r\n<input type=\"hidden\" name=\"ProcessListCallFlag\" value>\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value>\r\n<input type=\"hidden\" name=\"ActivityProcessDefName\" value>\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value>\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value>\r\n<input type=\"hidden\" name=\"ActivityLastId\" value>\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value>\r\n<input type=\"hidden\" name=\"ProcessLatestVersion\" value=\"Y\">\r\n<input type=\"hidden\" name=\"SortOnVersion\" value=\"\">\r\n<input type=\"hidden\" name=\"SearchPreviousVersion\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Clears buffered, partly written HTML so the error page starts with a clean response; this
      // is skipped when the writer has no buffer.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Forwards the throwable to the error page registered when the context was obtained. If the
      // failure came before the context existed, nothing is done here.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {

      // Runs on success and on failure so the page context goes back to the factory; the null
      // check covers a failure before the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
