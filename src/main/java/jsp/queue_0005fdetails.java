/*
 * Builds an HTML page that lists, for one user, each queue and the number of work items assigned
 * to it, using data fetched from the workflow server through WFQueue.WFQueueLoadForUser. Each
 * request gets or creates a WFSession bean in session scope and loads its resource bundles once
 * per session, choosing the locale from the Locale parameter or Accept-Language. It then sets the
 * encoding and no-cache headers and normalizes the queue parameters before making the server call.
 * MainCode 18 shows a "no work item" message, other positive codes raise WFException, and anything
 * thrown is handed to the page's error page.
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

/**
 * Servlet class for the page; all work happens in _jspService, and the only shared state is the
 * static init flag.
 */
public class queue_0005fdetails extends HttpJspBase {


  /**
   * Static, so the empty init hook runs once per class, not per instance; it is read and set under
   * the double check in _jspService.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty init hook; _jspService calls it once before the first request is served.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes request values before they are written into the page
  private static String escapeHtml(String value) {
    // A null value returns null, which JspWriter.print writes as the text "null".
    if (value == null)
      return null;
    // The value's length is only a starting capacity, because each special character grows into a
    // multi-character entity.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Only these five characters change. For example, a<"b becomes a&lt;&quot;b, so the value
      // cannot close the double-quoted value attributes it is written into.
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

  /**
   * Output is written in page order. The buffered writer holds the markup, so on an error the
   * catch block can discard the partial page before the error page runs.
   */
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

      // Double-checked so concurrent first requests run _jspx_init once; later requests skip the
      // lock.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is replaced after the bundle's Encoding value is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Registers /general/errorpage.jsp as the error page, requires a session, and uses an
      // 8192-character buffer with autoflush.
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

        out.write("\r\n");

//check session


boolean _jvm_wfsession = false;
// Locking the session stops two parallel requests from the same user from each creating and
// storing their own WFSession.
synchronized (session) {
	wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null ){
		_jvm_wfsession = true;
		try {
			
			
			// Creates the bean through java.beans.Beans with this class's loader; any failure
			// other than ClassNotFoundException becomes a ServletException.
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			
			
		}
		catch ( ClassNotFoundException exc ) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc ) {

			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		}
		// Stored in session scope so later requests reuse this bean and its bundles.
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}

        out.write("\r\n");

		request.getSession().setAttribute("UserName","UserName");

//get application path
String strApplicationPath    = pageContext.getServletContext().getRealPath("/");
// Guarantees a trailing separator. For example, /app becomes /app/ on Unix, while /app/ is left as
// it is.
if (!strApplicationPath.endsWith(File.separator)) {
	strApplicationPath = strApplicationPath + File.separator;
}

// get resource bundles
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale = "";

// Bundles are loaded only when the session has none. After that, a different Locale parameter is
// ignored for the rest of the session.
if(genRSB == null)
{
	strLocale = request.getParameter("Locale");
	// Falls back to Accept-Language when the parameter is missing, empty or the literal "null"; if
	// both are missing, the empty string is used.
	if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		strLocale = request.getHeader("Accept-Language");
	if (strLocale == null) strLocale = "";
	Locale userLocale = null;
	
	// Keeps only the first comma-separated entry. For example, en-US,fr;q=0.8 gives en-US.
	StringTokenizer st = new StringTokenizer(strLocale, ",");
	if(st.hasMoreTokens())
		strLocale = st.nextToken();
				
	// Splits at the first hyphen. For example, en-US gives Locale("en","US"), and fr gives
	// Locale("fr","").
	int i = strLocale.indexOf("-");
	if (i == -1)
		userLocale = new Locale(strLocale, "");
	else
		userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));				
	// The casts require that pmgen and pmerrorCodes resolve to properties-file bundles; otherwise
	// a ClassCastException goes to the error page.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	
	// Reads the bundles back from the session so the locals match what later requests will see.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	// Passes the bundle's Encoding value to WFUtility before any output uses it.
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}

// Set Encoding
String strEncoding = genRSB.getString("Encoding");
// One Encoding value drives both request decoding and the response charset, replacing the
// ISO-8859-1 type set at the start.
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);

// These three headers stop browsers and proxies from caching the page; an Expires value of 0 is
// already in the past.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader ("Expires", 0);

        // Exposes the encoding to client script as the ENCODING variable.
        out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print(strEncoding);
        out.write("';\r\n</script>");
        out.write("\r\n\r\n");

String strQueueProcessDefId 	= request.getParameter("QueueProcessDefId");
String strQueueUserId			= request.getParameter("QueueUserIndex");
String strQueueActivityId		= request.getParameter("QueueActivityId");
// A fixed assignment type sent with every load call.
String strAssignmentType		= "S";
int nQueueMainCode				= 0;

// The values null, "null", "" and "-1" (case-insensitive) all become a real null before the server
// call.
if ( strQueueActivityId == null		||
	 strQueueActivityId.equalsIgnoreCase("null") 	||
	 strQueueActivityId.equalsIgnoreCase("") 		||
	 strQueueActivityId.equalsIgnoreCase("-1") )
	strQueueActivityId	= null;

// Normalized the same way as the activity id.
if ( strQueueProcessDefId == null 	||
	 strQueueProcessDefId.equalsIgnoreCase("null") 	||
	 strQueueProcessDefId.equalsIgnoreCase("") 		||
	 strQueueProcessDefId.equalsIgnoreCase("-1") )
	strQueueProcessDefId	= null;

// Unlike the other two ids, "-1" is kept here as a real user index.
if ( strQueueUserId == null		|| 
	 strQueueUserId.equalsIgnoreCase("null")	|| 
	 strQueueUserId.equalsIgnoreCase("") )
	strQueueUserId		= null;


// Created with empty XML; the server response is set into it just below.
WFXmlResponse xmlresponse = new WFXmlResponse("");
String strOutputXml = WFQueue.WFQueueLoadForUser(  wfsession.getJtsIp(),
                     wfsession.getJtsPort(),
                     wfsession.getDebugValue(),
					 wfsession.getEngineName(),
					 wfsession.getSessionId(),
					 strQueueProcessDefId,
					 strQueueActivityId,
					 strQueueUserId,
					 strAssignmentType);

xmlresponse.setXmlString(strOutputXml); 
// A missing or non-numeric MainCode makes parseInt throw, which leads to the error page.
nQueueMainCode		= Integer.parseInt(xmlresponse.getVal("MainCode"));
// Zero and negative codes pass as success, and 18 is let through so the page can show its
// no-work-item message. Any other positive code becomes a WFException carrying the server's error
// fields.
if (nQueueMainCode > 0 && nQueueMainCode !=18) { 
	throw new WFException(xmlresponse.getVal("MainCode"), xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"), xmlresponse.getVal("Subject"), xmlresponse.getVal("Description"), "Queue List");
}
// Cursor over the QueueInfo elements under QueueList, walked in the loop below.
WFXmlList queueList = xmlresponse.createList("QueueList", "QueueInfo");

        out.write("\r\n\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print(strEncoding);
        out.write("\">\r\n<title>");
        out.print(genRSB.getString("TITLE_USER_QUEUE_DETAILS"));
        out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\nfunction HelpOnClick()\r\n{\r\n\treturn false;\r\n}\r\n\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" scrolling=\"auto\"  onunload='closeWindows(); return false;'>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"90%\"><img src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/logo.gif\" width=\"124\" height=\"50\" alt=\"");
        out.print(genRSB.getString("LOGO_GIF"));
        out.write("\"></td>\r\n\t<td width=\"10%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("images/help.gif\"  alt=\"");
        out.print(genRSB.getString("HELP"));
        out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"2\">");
        out.print(genRSB.getString("TITLE_USER_QUEUE_DETAILS"));
        out.write("</td>\r\n  </tr>\r\n</table>\r\n<div align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"><center>\r\n");
 if (nQueueMainCode != 18) { 
        out.write("\r\n\r\n<table border=\"0\" width=\"95%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td width=\"58%\" colspan=\"4\"><span class=\"ewlabel\">&nbsp; </span></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"58%\" colspan=\"4\"><span class=\"ewlabel\">");
        out.print(genRSB.getString("DYNAMIC_WRKITEM_ASSIGNED_USER"));
        out.write("&nbsp;</span><span\r\n    class=\"EWLabelBlue\">");
        // UserName comes straight from the request, so it is escaped before being placed in the
        // HTML.
        out.print(escapeHtml(request.getParameter("UserName")));
        out.write("</span></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"58%\" colspan=\"4\"><span class=\"ewlabel\">&nbsp; </span></td>\r\n  </tr>\r\n  <tr>\r\n\t<td width=\"100%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\" colspan=\"4\">\r\n\t\t<div name=\"BView\" id=\"BView\"></div>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWSubHeadertext\">");
        out.print(genRSB.getString("QUEUE_NAME"));
        out.write("</td>\r\n    <td width=\"25%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\" class=\"EWSubHeadernum\">");
        out.print(genRSB.getString("WORKITEMS_ASSIGNED"));
        out.write("</td>\r\n  </tr>\r\n  ");

	// Resets the cursor to the first element. skip() at the end of each pass advances it; without
	// that call the loop would never end.
	queueList.reInitialize();
	while (queueList.hasMoreElements()) {

  
        out.write("\r\n  <tr>\r\n    <td width=\"28%\" class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
        // The queue name sits inside a single-quoted script string, so it goes through
        // WFUtility.encode and is passed to the client functions decode_utf8 and getShortName with
        // a limit of 25.
        out.print(WFUtility.encode(queueList.getVal("QueueName")));
        out.write("'),25));</script></td>\r\n    <td width=\"24%\" class=\"EWTableContentsNum\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\">");
        // The count is printed exactly as the server returned it.
        out.print(queueList.getVal("WorkItemInQueue"));
        out.write("</td>    \r\n  </tr>\r\n");
 
		queueList.skip();
	} /* End of while */

        out.write("\r\n<script>\r\n</script>\r\n</table>\r\n</center></div>\r\n");
 } else { 
        // Reached only for MainCode 18, so no list table is drawn.
        out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\" class=\"EWMessage\"><p align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"> &nbsp;");
        out.print(genRSB.getString("NO_WORKITEM_ASSIGNED_TO_USER"));
        out.write("</td></tr>\r\n\t<tr><td height=25> &nbsp;</td></tr></table>\r\n\r\n");
 } 
        out.write("\r\n\r\n<div align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"><center>\r\n\r\n<table border=\"0\" width=\"10%\">\r\n  <tr>\r\n  <td width=\"100%\"></td>\r\n  </tr>\t\r\n  <tr>\r\n    <td width=\"100%\"><p align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"><input type=\"button\" value=\"");
        out.print(genRSB.getString("BUTTON_CLOSE"));
        // The hidden form posts back to the same page using the raw request parameters, not the
        // normalized values, so a reload repeats the original request.
        out.write("\" onclick = window.close() name=\"B1\"\r\n    class=\"EWButton\"></td>\r\n  </tr>\r\n</table>\r\n</center></div>\r\n\r\n<p>&nbsp;</p>\r\n</body>\r\n<form name=\"dataForm\" target=\"_self\" action=\"queue_details.jsp\" method=post>\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
        out.print(escapeHtml(request.getParameter("QueueProcessDefId")));
        out.write("\">\r\n<input type=\"hidden\" name=\"QueueUserIndex\" value=\"");
        out.print(escapeHtml(request.getParameter("QueueUserIndex")));
        out.write("\">\r\n<input type=\"hidden\" name=\"QueueActivityId\" value=\"");
        out.print(escapeHtml(request.getParameter("QueueActivityId")));
        out.write("\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"");
        out.print(escapeHtml(request.getParameter("UserName")));
        out.write("\">\r\n</form>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards any buffered partial markup so the error page does not render inside a
      // half-written page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Forwards the throwable to the error page set up in getPageContext.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on both success and failure so the page context always goes back to the factory.
      if( _jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
