/*
 * Renders the work-item frameset for one process. It fetches or creates the per-session WFSession,
 * and on the first request of a session it loads the locale's message bundles and caches them on
 * that bean. It then writes an HTML page whose script block exposes the request's parameters and
 * whose five frames load the process header, the work-item list and three blank pages. Request
 * parameters reach the output in two forms: JavaScript string literals built with jsText or
 * WFUtility.encode, and frame URLs built with urlParam. The queue name decides whether the list
 * frame is filtered by queue, by assigned user, or not at all.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class wi_0005fprocess_0005fframeset extends HttpJspBase {


    /**
     * Shared by every instance of this class; it is set once _jspx_init has run, so later requests
     * skip the locked block in _jspService.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Makes a value fit inside a JavaScript string literal by turning backslash, both quotes,
     * angle brackets, ampersand and every control character below 0x20 into a backslash-u escape
     * with four hex digits. For example '<' is 0x3c, toHexString gives "3c", and
     * "0000".substring(2) pads it to 003c. A null value becomes the text null through
     * String.valueOf.
     */
    private static String jsText(String value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                String hex = Integer.toHexString(c);
                // A char never needs more than four hex digits, so the padding substring cannot
                // fail; a newline (0xa) gets three leading zeros.
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Percent-encodes a query-string value in the page's bundle encoding; null becomes the text
     * null. An encoding name the JVM does not know throws UnsupportedEncodingException, which the
     * catch in _jspService hands to the error page.
     */
    private static String urlParam(String value, String encoding) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), encoding);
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

            // The second test inside the lock stops two simultaneous first requests from both
            // running _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional charset; it is replaced below with the bundle's Encoding, which still
            // takes effect because the 8192-byte buffer has not been flushed yet.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Sends errors to /general/errorpage.jsp, joins the session, and buffers 8192 bytes
            // with autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            WFSession wfsession = null;
      	      boolean _jspx_specialwfsession = false;
      // Locking the session keeps two parallel requests of the same user from each creating and
      // storing a separate WFSession.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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
            String strApplicationPath=pageContext.getServletContext().getRealPath("/");
            if(!strApplicationPath.endsWith(File.separator))
            {
                strApplicationPath = strApplicationPath + File.separator;
            }
            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();
            String strLocale="";
            
            // The bundles are cached on the session bean, so locale detection runs only on the
            // first request of a session and later requests reuse that locale.
            if(genRSB==null)
            {
                
				strLocale = (String)request.getParameter("Locale");
				// An absent, empty or literal "null" Locale parameter falls back to the
				// Accept-Language header; if both are missing, the locale string is empty.
				strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language"):strLocale;
				if (strLocale == null) strLocale = "";

				Locale userLocale=null;
				// Only the first comma-separated entry counts, split at its first hyphen:
				// "en-US,fr;q=0.8" gives the token "en-US" and i = 2, so Locale("en", "US"); "de"
				// has no hyphen and gives Locale("de", "").
				StringTokenizer st = new StringTokenizer(strLocale,",");
				if(st.hasMoreTokens())
				{
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf("-");
				if(i == -1)
				{
					userLocale = new Locale(strLocale, "");
				}
				else
				{
					userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
				}
                // The same bundle objects are stored on the session and then read back into genRSB
                // and errRSB.
                PropertyResourceBundle genRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
                wfsession.setRSB(genRSB1);
                PropertyResourceBundle errRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
                wfsession.setErrRSB(errRSB1);
                genRSB=wfsession.getRSB();
                errRSB=wfsession.getErrRSB();
                // Passes the bundle's Encoding to WFUtility only when the bundles are first loaded
                // for this session.
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            // Replaces the provisional ISO-8859-1 charset; the three cache headers make the
            // browser fetch the frameset again on each visit instead of reusing a stored copy.
            response.setContentType("text/html;charset=" + strEncoding);
            response.setHeader("Cache-Control", "no-store");
	    response.setHeader("Pragma", "no-cache");
	    response.setDateHeader ("Expires", 0);
// ENCODING carries the same charset to scripts in the browser.
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");


	String  strProcessId = request.getParameter("ProcessId");
	String  strdelayflag = request.getParameter("delayflag");
	String  strSelectedqueue = request.getParameter("QueueName");
	String	strProcessName = request.getParameter("ProcessName");
	String strflag = request.getParameter("flag");
	String strActivityId = request.getParameter("SelectedActivityId");
	String strProcessInstanceState = request.getParameter("ProcessInstanceState");

	// A missing ProcessInstanceState defaults to state "2", which is passed on to both frame URLs
	// below.
	strProcessInstanceState = strProcessInstanceState == null?"2":strProcessInstanceState;

	String strGUIqtype = request.getParameter("GUIqtype");
	
	// This one value is appended as rno to every frame URL this request writes.
	String rid=WFUtility.MakeUniqueNumber();

out.write("\r\n\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print( strEncoding );
out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<Script>\r\n\r\n var strProcessName = decode_utf8('");
// Process and queue names go through WFUtility.encode and are read back by the script's
// decode_utf8; the other parameters are escaped by jsText because they sit inside quoted literals.
out.print( WFUtility.encode(strProcessName) );
out.write("');\r\n var strQueueName = decode_utf8('");
out.print( WFUtility.encode(strSelectedqueue) );
out.write("');\r\n var strDelayFlag ='");
out.print( jsText(strdelayflag));
out.write("';\r\n var selectedprocess = '");
out.print( jsText(strProcessId));
out.write("';\r\n var strFlag ='");
out.print( jsText(strflag) );
// setData records only the process id, and refreshSelf asks the first frame of the top window to
// run FetchWorkitems.
out.write("';\r\n var selectedactivity = \"\";\r\n var selectedstate = \"\";\r\n var selectedpriority = \"\";\r\nfunction setData(ProcessId,ActivityId,StateId,PriorityId)\r\n{\r\n selectedprocess = ProcessId;\r\n}\r\n\r\nfunction refreshSelf()\r\n{\r\n\twindow.top.frames[0].FetchWorkitems();\r\n}\r\n</Script>\r\n<title>");
out.print( genRSB.getString("TITLE_OMNIFLOW") );
// Five rows, one for each frame written below: top, result_top, result_bottom, result_general and
// result_save.
out.write("</title>\r\n</head>\r\n\r\n<frameset border=\"0\" rows=\"48%,46%,*,1%,1%\">\r\n");

	// With "All Queues", in any letter case, the list frame gets no queue filter; otherwise it
	// gets a queue or user filter. A missing QueueName makes this call throw, and the catch sends
	// the page to the error page.
	if(strSelectedqueue.equalsIgnoreCase("All Queues"))
	{

// Both branches give the top frame the same process id twice, as ActivityProcessDefId and
// StateProcessDefId.
out.write("\r\n\t <frame name=\"top\" src=\"wi_process_top.jsp?ProcessStateDate=N&QueueListCallFlag=N&ShowAll=Y&ActivityProcessDefId=");
out.print( urlParam(strProcessId, strEncoding) );
out.write("&ProcessStateId=");
out.print( urlParam(strProcessInstanceState, strEncoding) );
out.write("&StateProcessDefId=");
out.print( urlParam(strProcessId, strEncoding) );
out.write("&WorkitemActivityId=");
out.print( urlParam(strActivityId, strEncoding) );
out.write("&GUIqtype=");
out.print( urlParam(strGUIqtype, strEncoding));
out.write("&rno=");
out.print( rid );
out.write("\"  scrolling=\"auto\">\r\n\t <script></script>\r\n\r\n\t <frame name=\"result_top\" src='wi_center.jsp?ProcessStateDate=N&WorkitemProcessDefId=");
out.print( urlParam(strProcessId, strEncoding) );
out.write("&flag=");
out.print( urlParam(strflag, strEncoding) );
out.write("&ProcessStateId=");
out.print( urlParam(strProcessInstanceState, strEncoding) );
out.write("&WorkitemDelayFlag=");
out.print( urlParam(strdelayflag, strEncoding) );
out.write("&WorkitemActivityId=");
out.print( urlParam(strActivityId, strEncoding) );
out.write("&rno=");
out.print( rid );
out.write("'  scrolling=\"auto\">\r\n  \r\n");

	}
	else
	{

out.write("\r\n\t<frame name=\"top\" src=\"wi_process_top.jsp?ProcessStateDate=N&QueueListCallFlag=N&ShowAll=Y&ActivityProcessDefId=");
out.print( urlParam(strProcessId, strEncoding) );
out.write("&ProcessStateId=");
out.print( urlParam(strProcessInstanceState, strEncoding) );
out.write("&StateProcessDefId=");
out.print( urlParam(strProcessId, strEncoding) );
out.write("&WorkitemActivityId=");
out.print( urlParam(strActivityId, strEncoding) );
out.write("&GUIqtype=");
out.print( urlParam(strGUIqtype, strEncoding) );
out.write("&rno=");
out.print( rid );
// Only this branch tells the top frame which queue was chosen.
out.write("&QueueName=");
out.print( WFUtility.encode(strSelectedqueue) );
out.write("\"  scrolling=\"auto\">\r\n\t");

		// Stays empty unless the queue type is U, so in that case the list frame filters by queue
		// name alone.
		String strAssignedToUser="";
		// for a user queue the user name is the part before the last quote
		if(strGUIqtype!=null && strGUIqtype.equalsIgnoreCase("U"))
		{
			// For "abc's queue", lastIndexOf returns 3 and the user is "abc"; the name must
			// contain an apostrophe, or substring throws.
			strAssignedToUser =  strSelectedqueue.substring(0,strSelectedqueue.lastIndexOf('\''));
			// Clearing the queue name makes the list frame filter by assigned user instead of by
			// queue.
			strSelectedqueue="";
		}

out.write("\r\n\t<frame name=\"result_top\" src='wi_center.jsp?ProcessStateDate=N&WorkitemProcessDefId=");
out.print( urlParam(strProcessId, strEncoding) );
out.write("&flag=");
out.print( urlParam(strflag, strEncoding) );
out.write("&ProcessStateId=");
out.print( urlParam(strProcessInstanceState, strEncoding) );
out.write("&WorkitemDelayFlag=");
out.print( urlParam(strdelayflag, strEncoding) );
out.write("&WorkitemActivityId=");
out.print( urlParam(strActivityId, strEncoding) );
out.write("&WorkitemQueueName=");
out.print( WFUtility.encode(strSelectedqueue) );
out.write("&WorkitemAssignedToUser=");
out.print( WFUtility.encode(strAssignedToUser) );
out.write("&rno=");
out.print( rid );
out.write("'  scrolling=\"auto\">\r\n  \r\n");

	}

// The last three frames all start on the blank page.
out.write("\r\n  <frame name=\"result_bottom\" src=\"../../general/blank.jsp\"  scrolling=\"no\">\r\n  <frame name=\"result_general\" src=\"../../general/blank.jsp\"  scrolling=\"no\">\r\n  <frame name=\"result_save\" src=\"../../general/blank.jsp\"  scrolling=\"no\">\r\n  <noframes>\r\n  <body>\r\n  <p>");
out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>");
        } catch (Throwable t) {
            // Drops buffered partial HTML so the error page replaces it rather than following it.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Returns the page context to the factory on every path, success or failure.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
