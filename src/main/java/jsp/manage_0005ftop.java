/*
 * Renders the header frame of a queue-management frameset: a logo, a localized title, a queue-name
 * prefix search box, and links that open add-queue and delete-queue windows. The server side
 * follows the same steps as the other pages. It fetches or creates the session bean under the
 * session lock, loads the locale bundles once per session, and sets the encoding and no-cache
 * headers. The emitted script then drives the sibling frames. On load it fills the center frame
 * with queue list data. A search clears the bottom frame and reloads the center frame with the
 * typed prefix. Pop-up windows are registered so they can be closed when this page unloads.
 */
package jsp;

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

public class manage_0005ftop extends HttpJspBase {


  /**
   * Shared by all instances; guards the one-time call to the empty _jspx_init.
   */
  static private boolean _jspx_inited=false;


  public final void _jspx_init() throws JspException {
  }


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {


    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // The unlocked check avoids the lock on later requests, and the second check inside the lock
      // stops a racing thread from running init twice.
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
      // Arguments are the error page, session use, an 8192-character buffer and autoflush.
      // Buffering is what allows the charset to be changed and output discarded later.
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
			boolean _jspx_delegate = false;
			// Lookup and creation happen under the session lock, so concurrent requests of one
			// session share a single bean instead of overwriting each other's.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
						_jspx_delegate = true;
					
					try {
					// Any failure to create the bean becomes a servlet-level exception and
					// therefore reaches the error page.
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
	            			throw new InstantiationException(exc.getMessage());
	          			} catch (Exception exc) {
	            			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
	          			}

					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			
      out.write("\r\n");
 
request.getSession().setAttribute("UserName","UserName"); 

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath+=File.separator ;
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB(); 
String strLocale = "";

if ( genRSB == null ) 
{
	// A Locale parameter counts only when it is non-empty and not the literal "null". Otherwise
	// the Accept-Language header is used, and if that is also absent, an empty string.
	strLocale = request.getParameter("Locale");
	strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale ;
	if (strLocale == null) strLocale = "";
	Locale userLocale=null;
	// Keeps only the first comma-separated entry and splits it at the first hyphen. For example,
	// "de-CH,de;q=0.8" gives Locale("de","CH"), and "ja" gives Locale("ja","").
	StringTokenizer st=new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale=st.nextToken();
	}
	int  pos=strLocale.indexOf("-");
	if(pos==-1)
		userLocale=new Locale(strLocale,"");
	else
		userLocale=new Locale(strLocale.substring(0,pos),strLocale.substring(pos+1));
	// Stored in the session, so the locale picked by the first request of a session holds for
	// every later page of that session.
	PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genBundle);
	PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errBundle);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// Read on every request, because the bundle may have come from the session rather than from the
// block above.
String strEncoding= genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);

// Overrides the ISO-8859-1 charset set at the start. The body so far is still buffered, so the
// header can still change.
response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0

response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");

	// Computed once on the server for the URL of the initial center-frame load. Later searches
	// build theirs in the browser with MakeUniqueNumber, so each request URL is distinct.
	String rid = WFUtility.MakeUniqueNumber();
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("QUEUE_MANAGEMENT"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // init loads the center frame with the queue types S,D,F,I,N, URL-encoded, and
      // QueueDataFlag=Y. searchQueue blanks the bottom frame first, then reloads the center frame
      // with the trimmed prefix added. addQueue and deleteQueues open sized pop-ups and register
      // them through addWindows. handler runs the search on Enter (key code 13) and returns false
      // so the key does nothing else. batch forwards its argument to the center frame's own batch
      // function.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\nvar allWindows = new Array();\r\n\r\nfunction init()\r\n{\r\n\twindow.parent.frames['queuemanage_center'].location = \"manage_center.jsp?QueueType=\" + encode_utf8('S,D,F,I,N') + \"&QueueDataFlag=Y&rno=");
      out.print(rid);
      // The onsubmit handler returns false, so pressing submit runs the search script and the form
      // itself is never sent. onunload calls closeWindows for the pop-ups registered above.
      out.write("\";\r\n}\r\n\r\nfunction searchQueue()\r\n{\r\n\tvar frm = document.forms['textForm'];\r\n\twindow.parent.frames['queuemanage_bottom'].location = \"/omniflow/html/blank.html\";\r\n\twindow.parent.frames['queuemanage_center'].location = \"manage_center.jsp?QueueType=\" + encode_utf8('S,D,F,I,N') + \"&QueueDataFlag=Y&QueuePrefix=\" + encode_utf8(Trim(frm.QueuePrefix.value)) + \"&rno=\" + MakeUniqueNumber();\r\n}\r\n\r\nfunction addQueue()\r\n{\r\n\tvar win = window.open(\"../add/add_queue_frameset.jsp?Parent=Queue&rno=\" + MakeUniqueNumber(), \"\", \"resizable=yes,scrollbars=yes,status=yes,width=640,height=560,left=100,top=40\");\r\n\taddWindows(win);\r\n}\r\n\r\nfunction deleteQueues()\r\n{\r\n\tvar win = window.open(\"../delete/deletequeue_frameset.jsp?rno=\" + MakeUniqueNumber(), \"\", \"resizable=yes,scrollbars=yes,status=yes,width=520,height=500,left=140,top=60\");\r\n\taddWindows(win);\r\n}\r\n\r\nfunction handler(e)\r\n{\r\n\tvar code = e ? e.which : window.event.keyCode;\r\n\tif (code == 13)\r\n\t{\r\n\t\tsearchQueue();\r\n\t\treturn false;\r\n\t}\r\n\treturn true;\r\n}\r\n\r\nfunction batch(val)\r\n{\r\n\twindow.parent.frames['queuemanage_center'].batch(val);\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"3\" onload=\"init();\" onunload=\"closeWindows();\">\r\n<form name=\"textForm\" onsubmit=\"searchQueue();return false;\">\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\" valign=\"");
      out.print(genRSB.getString("BOTTOM"));
      out.write("\" height=\"60\">&nbsp; <img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td height=\"57\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
      out.print(genRSB.getString("QUEUE_MANAGEMENT"));
      out.write("</td>\r\n  </tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"15%\" class=\"EWLabel\">");
      out.print(genRSB.getString("PREFIX"));
      // The 63-character maxlength limits the prefix the browser lets the user type.
      out.write("</td>\r\n    <td width=\"35%\"><input type=\"text\" name=\"QueuePrefix\" size=\"20\" maxlength=\"63\" onkeydown=\"return handler(event);\">\r\n    <a href=\"#\" onclick=\"searchQueue();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/go.gif\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\"></a></td>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"addQueue();return false;\">");
      out.print(genRSB.getString("TITLE_ADD_QUEUE"));
      out.write("</a></td>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"deleteQueues();return false;\">");
      out.print(genRSB.getString("DELETE_QUEUE"));
      out.write("</a></td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"4\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><div name=\"BView\" id=\"BView\"></div></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>\r\n");
		 
	    }
	    catch ( Throwable _ex)
	    {
	      // With a buffer size of 0 there is nothing to clear.
	      if (out != null && out.getBufferSize () != 0)
	        out.clearBuffer();
	      if (pageContext != null) pageContext.handlePageException(_ex);
	    }
	    finally 
	    {
	      // Runs in finally so the page context is always released, even if error handling throws.
	      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	  }


}
