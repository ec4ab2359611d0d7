/*
 * Renders an HTML page listing the work items linked to the process instance named by the
 * ProcessInstanceId request parameter. The request method first gets or creates a session-scoped
 * WFSession. If that session has no general resource bundle yet, it loads the general and error
 * bundles into it, and it takes the page encoding from the general bundle. It then asks the
 * workflow server for linked instances, using connection details held by the session. A main code
 * above zero other than 18 becomes a WFException; otherwise it prints one table row per returned
 * WorkItem, or a no-linked-items message when the code is 18. Any throwable goes to the page
 * context, which routes it to the error page set when the context was obtained.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFWorkitem;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

public class wi_0005flinked extends HttpJspBase {


  public wi_0005flinked( ) {
  }

  /**
   * Static, so every instance of this servlet class shares it; _jspService sets it to true after
   * the first request has run _jspx_init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty, so the one-time initialisation in _jspService only sets the flag.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes HTML special characters in text echoed back from the request
  private static String escapeHtml(String value) {
    if (value == null) return null;
    // The input length is only the starting capacity; each entity lengthens the output, so a<b (3
    // chars) becomes a&lt;b (6 chars).
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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


    try {
      // The outer test avoids locking once the flag is set; the inner test, made while holding
      // this instance's lock, stops a second thread that waited on the lock from running
      // _jspx_init again.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // A provisional content type; it is replaced once the encoding has been read from the
      // general bundle.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: error page used by handlePageException, session participation on, an 8192-byte
      // output buffer, and autoflush on.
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
      // Locking the HTTP session means two concurrent requests in one session cannot both find no
      // bean and each store a different WFSession.
      synchronized(session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if(wfsession == null){
          try {
            String beanName = "com.garlevel.wfmonitor.session.WFSession";
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(
			this.getClass().getClassLoader(), beanName);
          } catch (ClassNotFoundException exc) {
            // Like every other failure here, this lands in the Throwable handler at the end and
            // goes to the error page.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
 out.write("\r\n");
	
 request.getSession().setAttribute("UserName", "UserName");

	String strApplicationPath =	pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator) ) strApplicationPath += File.separator;
	ResourceBundle genRSB = (ResourceBundle)wfsession.getRSB();	
	ResourceBundle errRSB = (ResourceBundle)wfsession.getErrRSB();
	String strLocale = "";
	// Bundles are loaded once per WFSession; later requests in the same session reuse them,
	// whatever Locale they send.
	if(genRSB == null)
	{
		// The Locale parameter wins unless it is missing, empty or the text "null" in any case;
		// then the Accept-Language header is used, and then an empty string.
		strLocale= request.getParameter("Locale");
		if( strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Only the first comma-separated entry is kept, so a header of en-US,fr gives en-US.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		// The text is split at the first hyphen: en-US gives language en and country US, while en
		// alone gives language en with an empty country.
		int i = strLocale.indexOf("-");
		if(i == -1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
        // getBundle falls back along the locale chain to the base pmgen bundle; the cast requires
        // that the bundle it finds is properties-based.
        PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	    wfsession.setErrRSB(errRSB1);

        // Reading the bundles back from the session keeps these locals identical to what later
        // requests will see.
        genRSB = (ResourceBundle) wfsession.getRSB();	
		errRSB = (ResourceBundle) wfsession.getErrRSB();
		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
    } 
    // Read on every request; the same value sets request decoding, the response content type, the
    // ENCODING script variable and the meta tag.
    String strEncoding = genRSB.getString("Encoding");
    // This only affects parameters not yet parsed, such as ProcessInstanceId, which is read below.
    request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset=" + strEncoding);
    // These three headers act together: no-store for HTTP/1.1 caches, no-cache for HTTP/1.0, and
    // an Expires of time 0, which is already past, so the list is fetched again on each request.
    response.setHeader ( "Cache-Control", "no-store" );
    response.setHeader ( "Pragma", "no-cache" );
    response.setDateHeader ( "Expires", 0);
 out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding );
 out.write("';\r\n</script>");
 out.write("\r\n");
 out.write("\r\n");
	out.write("\r\n");

	String strProcessInstanceId = request.getParameter("ProcessInstanceId");
    int nLinkedMainCode=0;		
		WFXmlResponse LinkedXmlResponse = new WFXmlResponse("");
		// The instance id is passed exactly as received, including null when the parameter is
		// absent.
		String strLinkedOutputXml = WFWorkitem.WFGetLinkedInstances(wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),wfsession.getSessionId(),strProcessInstanceId);
		
		LinkedXmlResponse.setXmlString(strLinkedOutputXml);
		// A MainCode value that is not a decimal integer throws NumberFormatException, which the
		// Throwable handler sends to the error page.
		nLinkedMainCode = Integer.parseInt(LinkedXmlResponse.getVal("MainCode"));
			// Zero and negative codes continue to the list; 18 also passes and later selects the
			// no-linked-work-items message instead of the table.
			if(nLinkedMainCode > 0 && nLinkedMainCode!=18)
		{
			throw new WFException(LinkedXmlResponse.getVal("MainCode"), LinkedXmlResponse.getVal("SubErrorCode"),LinkedXmlResponse.getVal("TypeOfError"),LinkedXmlResponse.getVal("Subject"),LinkedXmlResponse.getVal("Description"),"Get Linked Process Instances");
		}

		// The list is built even for code 18 but is only walked in the branch where the code is
		// not 18.
		WFXmlList linkedInstanceList = (WFXmlList) LinkedXmlResponse.createList( "LinkedWorkItems", "WorkItem" );
 out.write("\r\n\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
 out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path") );
 out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print( strEncoding );
 out.write("\">\r\n<title>");
out.print( genRSB.getString("TITLE_LINKED_WORKITEM_LIST") );
 out.write("</title>\r\n<base target=\"_self\">\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path") );
 out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/workitem_view.js\"></script>\r\n<script>\r\nvar allWindows = new Array();\r\n");
 out.write("\r\n\r\n");
 out.write("\r\n\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\" onUnload=\"closeWindows();\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" height=\"58\" align=\"");
out.print( genRSB.getString("LEFT") );
 out.write("\"><img src=\"/omniflow/");
out.print( genRSB.getString("Path") );
 out.write("images/logo.gif\" width=\"125\"\r\n    height=\"50\"></td>\r\n   </tr>\r\n   <tr>\r\n    <td width=\"100%\" class=\"EWSubHeader\" ><p align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"><font color=\"#0000FF\">");
out.print( genRSB.getString("WORKITEM_LINKED_TO") );
 out.write("&nbsp;&nbsp;");
// The requested id is escaped here before it is echoed back into the page.
out.print( escapeHtml(request.getParameter("ProcessInstanceId")) );
 out.write("</font></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\">&nbsp; </td>\r\n  </tr>\r\n</table>\r\n\r\n<form name='textForm'>\r\n");
 if (nLinkedMainCode != 18) { 
 out.write("\r\n<table border=\"0\" width=1250>\r\n  <tr>\r\n\t<td width=\"19\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"  class=\"EWSubHeader\"><img  src=\"/omniflow/images/priority.gif\" alt=\"");
out.print( genRSB.getString("PRIORITY") );
 out.write("\" width=\"13\"  border=\"0\"></td>\r\n    <td width=\"146\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\" class=\"EWSubHeaderText\">");
out.print( genRSB.getString("REGISTRATION_NUMBER") );
 out.write("</td>\r\n\t<td width=\"146\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"  class=\"EWSubHeaderText\" nowrap>");
out.print( genRSB.getString("WORKITEM_NAME") );
 out.write("</td>\r\n\t<td width=\"139\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"  class=\"EWSubHeaderText\" nowrap>");
out.print( genRSB.getString("PROCESS") );
 out.write("</td>\r\n\t<td width=\"59\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\" class=\"EWSubHeaderText\">");
out.print( genRSB.getString("WORKSTEP") );
 out.write("</a></td>\r\n\t<td width=\"79\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"  class=\"EWSubHeaderText\">");
out.print( genRSB.getString("CREATED_BY") );
 out.write("</td>\r\n\t<td width=\"108\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\" class=\"EWSubHeaderText\">");
out.print( genRSB.getString("CREATION_DATE") );
 out.write("</td>\r\n\t<td width=\"79\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"  class=\"EWSubHeaderText\">");
out.print( genRSB.getString("INTRODUCED_BY") );
 out.write("</td>\r\n\t<td width=\"108\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"  class=\"EWSubHeaderText\">");
out.print( genRSB.getString("INTRODUCED_ON") );
 out.write("</td>\r\n\t<td width=\"59\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\" class=\"EWSubHeaderText\">");
out.print( genRSB.getString("LOCK_STATUS") );
 out.write("</td>\r\n\t<td width=\"79\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"  class=\"EWSubHeaderText\">");
out.print( genRSB.getString("LOCKED_BY") );
 out.write("</td>\r\n\t\r\n\t");
 out.write("\r\n\t<td width=\"120\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\"  class=\"EWSubHeaderText\">");
out.print( genRSB.getString("CHECKLIST_COMPLETE") );
 out.write("</td>\r\n\t\r\n\t\r\n\t\r\n\t<td width=\"120\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\" class=\"EWSubHeaderText\">");
out.print( genRSB.getString("VALID_TILL") );
 out.write("</td>\r\n  </tr>\r\n  ");
// Declared outside the loop, so a row whose priority starts with a character other than 1 to 4
// reuses the image chosen for the previous row.
String strImageName = null;
      
		// reInitialize moves the cursor back to the first WorkItem; getVal reads from the current
		// one, and skip() at the end of the body moves on, which lets the loop end.
		linkedInstanceList.reInitialize();
		while(linkedInstanceList.hasMoreElements())
		{
			int nForDistribution=0;
			String strPriority = linkedInstanceList.getVal("PriorityLevel");
			// Only the first character is tested, so "3" and "35" both select the high-priority
			// image.
			switch(strPriority.charAt(0)) 
			{
			case '1':
				strImageName="priority_low.gif" ;
				break;
			case '2':
				// Level 2 gets an empty name, which the cell below shows as a blank space.
				strImageName="" ;
				break;
			case '3':
				strImageName="priority_high.gif" ;
				break;
			case '4':
				strImageName="priority_veryhigh.gif" ;
				break;
			}
 out.write("\r\n\r\n  <tr>\r\n    <td bgcolor=\"#D8D8D8\" class=\"EWTableContents\" align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\">\r\n\t\r\n\t");
 // The empty-name branch writes only a blank and leaves this cell open; the image branch closes
 // it.
 if(strImageName.equals("")){ 
 out.write("\r\n\t\t&nbsp;\r\n\t");
 } else { 
 out.write("\r\n\t\t<img  src=\"/omniflow/images/");
out.print( strImageName );
 out.write("\" alt=\"");
out.print( strImageName );
 out.write("\" width=\"13\" ></td>\r\n\t");
 } 
 out.write("\r\n    <td class=\"EWTableContentstext\" ><a href=\"#\" class=\"EWTableContents\" onclick=\"ProcessAudit('");
out.print( linkedInstanceList.getVal("ProcessInstanceId") );
 out.write("'); return false;\"><script>document.write(getShortName(decode_utf8('");
// Values are encoded with WFUtility.encode for the quoted script string and decoded by decode_utf8
// in the browser; the final argument to getShortName here is 15.
out.print( (WFUtility.encode(linkedInstanceList.getVal("ProcessInstanceid"))) );
 out.write("'),15));</script></a>\r\n\t</td>\r\n\t<td  class=\"EWTableContentstext\" ><a href=\"#\" class=\"EWTableContents\" onclick=\"ProcessAudit('");
out.print( linkedInstanceList.getVal("ProcessInstanceId") );
 out.write("'); return false;\"><script>document.write(getShortName(decode_utf8('");
out.print( (WFUtility.encode(linkedInstanceList.getVal("WorkItemName"))) );
 out.write("'),15));</script></a>\r\n\t</td>\r\n");
String strProcessName = linkedInstanceList.getVal("RouteName");
 out.write("\r\n\t<td  class=\"EWTableContentstext\" ><script>document.write(getShortName(decode_utf8('");
out.print( WFUtility.encode( strProcessName ) );
 out.write("'),15));</script></td>\r\n    <td class=\"EWTableContents\" ><script>document.write(getShortName(decode_utf8('");
out.print( (WFUtility.encode(linkedInstanceList.getVal("ActivityName"))) );
 out.write("'),12));</script></td>\r\n\t<td  class=\"EWTableContents\" ><script>document.write(getShortName(decode_utf8('");
out.print( (WFUtility.encode(linkedInstanceList.getVal("CreatedByUserName"))) );
 out.write("'),17));</script></td>\r\n    \r\n\r\n");
 String strTempdate = linkedInstanceList.getVal("CreationDateTime");
	// For a yyyy-MM-dd HH:mm:ss value, characters 10 to 15 are the space and HH:mm, which follow
	// the date from reverseDate. An empty value is printed as empty; a non-empty value shorter
	// than 16 characters throws StringIndexOutOfBoundsException.
	if(!strTempdate.equals(""))strTempdate=WFUtility.reverseDate(strTempdate, genRSB)+" "+strTempdate.substring(10,16); 
 out.write("\r\n\t<td  bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >");
out.print( strTempdate );
 out.write("</td>\r\n\t<td  class=\"EWTableContents\" ><script>document.write(getShortName(decode_utf8('");
out.print( (WFUtility.encode(linkedInstanceList.getVal("IntroducedBy"))) );
 out.write("'),17));</script></td>\r\n");
 strTempdate = linkedInstanceList.getVal("IntroductionDateTime");
	// Same formatting as the creation date, applied to the introduction time.
	if(!strTempdate.equals(""))strTempdate=WFUtility.reverseDate(strTempdate, genRSB)+" "+strTempdate.substring(10,16); 
 out.write("\r\n\t<td bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >");
out.print( strTempdate );
 out.write("</td>\r\n");
 String strLock = linkedInstanceList.getVal("LockStatus");
			// Y and N, in any case, become fixed English words that do not come from the bundle;
			// any other value is printed unchanged.
			if(strLock.equalsIgnoreCase("Y"))
				strLock = "Locked" ;
			else if(strLock.equalsIgnoreCase("N"))
				strLock = "UnLocked";
 out.write("\r\n\t<td  bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >");
out.print( strLock );
 out.write("</td>\r\n\t\r\n\t<td  class=\"EWTableContents\" ><script>document.write(getShortName(decode_utf8('");
out.print( (WFUtility.encode(linkedInstanceList.getVal("LockedBy"))) );
 out.write("'),17));</script></td>\r\n\t<td  class=\"EWTableContentstext\" >&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;                               ");
// Printed as received, without WFUtility.encode or any script wrapper.
out.print( linkedInstanceList.getVal("CheckListCompleteFlag"));
 out.write("</td>\r\n");
 strTempdate = linkedInstanceList.getVal("ExpiryDateTime");
	// Same formatting again, applied to the expiry time for the valid-till column.
	if(!strTempdate.equals(""))strTempdate=WFUtility.reverseDate(strTempdate, genRSB)+" "+strTempdate.substring(10,16); 
 out.write("\r\n\t<td bgcolor=\"#D8D8D8\" class=\"EWTableContentstext\" >");
out.print( strTempdate );
 out.write("</td>\r\n\t</tr>\r\n  \r\n");

			// Advances to the next WorkItem; without it hasMoreElements would keep seeing the same
			// element.
			linkedInstanceList.skip() ;
		}
 out.write("\r\n</table>\r\n\r\n");
 } 
else 
{
 // Reached only when the main code is 18.
 out.write("\r\n<table border=\"0\" width=\"600\" >\r\n<br>\r\n<br>\r\n\t<tr>\r\n    <td  class=\"EWErrorMessage\" ><p align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\">");
out.print( genRSB.getString("NO_LINKED_WORKITEMS") );
 out.write("</td>\r\n  </tr>\r\n</table>\r\n");
 } 
 out.write("\r\n<br><br><br><br>\r\n<p>\r\n<center><p align=\"");
out.print( genRSB.getString("CENTER") );
 out.write("\">\r\n<input class=\"EWButton\" title=\"");
out.print( genRSB.getString("BUTTON_CLOSE") );
 out.write("\" type=\"button\" onclick = window.top.close() value=\"");
out.print( genRSB.getString("BUTTON_CLOSE") );
 out.write("\">\r\n</p></center>\r\n</body>\r\n</html>\r\n");

    } catch (Throwable t) {
      // Discards buffered page output so the error page is not mixed with half a table; a zero
      // buffer size means nothing is held to clear.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, so the page context always goes back to the factory once
      // one was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
