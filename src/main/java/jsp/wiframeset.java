/*
 * Renders the HTML frameset page for a work-item list, built from request parameters and
 * locale-specific resource bundles. Each request gets a page context, then reuses or creates a
 * session-scoped WFSession bean, and loads its two bundles on the first request of a session. It
 * then sets the response encoding and no-cache headers and writes script variables for the client.
 * The frameset follows: its "top" and "result_top" frame URLs depend on whether a process is
 * selected, and three blank frames come after them. Any failure clears buffered output and goes to
 * the page context's error handling, and the context is released in every case.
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

public class wiframeset extends HttpJspBase
{
    /**
     * Static, so one flag is shared by every instance of this page class; it records that
     * _jspx_init has already run.
     */
    private static boolean jspxInited = false;

    public final void _jspx_init()
        throws JspException
    {
    }

    private static String escapeJs(String s)
    {
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int k = 0; k < v.length(); k++) {
            char c = v.charAt(k);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                case '<': case '>': case '&': case '\u2028': case '\u2029':
                    sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1)); break;
                default:
                    if (c < 0x20)
                        sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
                    else
                        sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes the five HTML-special characters so a parameter can sit inside a quoted attribute.
     * Both quote kinds are escaped because the frame src attributes below use double and single
     * quotes. A null argument becomes "null".
     */
    private static String escapeHtml(String s)
    {
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int k = 0; k < v.length(); k++) {
            char c = v.charAt(k);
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

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
       throws IOException, ServletException
    {

        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try
        {
            // Stays empty unless the queue type is "U", so both frame branches send an empty
            // assigned-user value by default.
            String strAssignedToUser="";
			// Double-checked initialisation, locked on this instance, so _jspx_init runs at most
			// once per class load even under concurrent first requests.
			if (jspxInited == false) {
                synchronized (this) {
                    if (jspxInited == false) {
                        _jspx_init();
                        jspxInited = true;
                    }
                }
            }
			
			factory = JspFactory.getDefaultFactory();
			
			response.setContentType("text/html;charset=ISO-8859-1");
			
			// Uses "/general/errorpage.jsp" as the error page, joins the HTTP session, and sets an
			// 8192-byte buffer with autoflush. The buffer is what lets the catch block discard
			// partial output.
			pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			
			out = pageContext.getOut();
		
			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");
			 
			WFSession wfsession = null;
			boolean specialWfsession = false;
			// Locking the session stops two concurrent requests in one session from each creating
			// and storing a separate WFSession bean.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null){
					specialWfsession = true;
					try {
						wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}

			out.write("\r\n");

request.getSession().setAttribute("UserName", "UserName");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath + File.separator;
	
ResourceBundle genRSB    = wfsession.getRSB();
ResourceBundle errRSB    = wfsession.getErrRSB();

// Bundles are null only until they are stored on the session bean, so locale detection runs once
// per session.
if(genRSB == null)
{
	String strLocale   = "";
	// A "Locale" parameter takes precedence; an empty value or the literal "null" falls back to
	// the browser's Accept-Language header.
	strLocale = request.getParameter("Locale");
	if(strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))
	{
		// do nothing
	}
	else
	{
		// Locale is set by Browser 
		strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
	}
	Locale userLocale = null;
	// Only the first comma-separated entry is used. For example, "en-US,fr;q=0.5" leaves "en-US",
	// which is split at the hyphen into Locale("en", "US"). An empty value yields Locale("", "").
	StringTokenizer st	= new StringTokenizer(strLocale, ",");
	if(st.hasMoreTokens())
		strLocale = st.nextToken();
	
	int i = strLocale.indexOf("-");
	if(i==-1)
		userLocale = new Locale(strLocale, "");
	else
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));	
	
	PropertyResourceBundle RSB = (PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmgen", userLocale);
	wfsession.setRSB(RSB);

	PropertyResourceBundle ERRRSB = (PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmerrorCodes", userLocale);
	wfsession.setErrRSB(ERRRSB);

	genRSB      = wfsession.getRSB();
	errRSB    = wfsession.getErrRSB();
	// Stores the bundle's encoding on the shared utility class, which WFUtility.encode calls later
	// in this page may rely on.
	WFUtility.setEncoding(genRSB.getString("Encoding"));           // Sets the encoding charset
}

	// The bundle's "Encoding" entry replaces the ISO-8859-1 content type set earlier, so it must
	// be present in every locale's bundle.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding( strEncoding );
	response.setContentType("text/html;charset=" + strEncoding);
	// These three headers stop browsers and proxies from caching the frameset, so each visit
	// reloads it with fresh parameters.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding );
	out.write("';\r\n</script>");

    out.write("\r\n<html dir=");
    out.print( genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
    out.print(genRSB.getString("Path"));
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print( strEncoding);
    out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
    out.print(genRSB.getString("Path"));
    out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<Script>\r\n\r\n//var strQueueName= '");
    out.print(escapeJs(request.getParameter("QueueName")));
    out.write("';\r\n\r\n ");

 // One unique number per request is appended as "rno" to both frame URLs, making each load
 // distinct.
 String rid = WFUtility.MakeUniqueNumber();

	String strQueueName = request.getParameter("QueueName");
	// Defaulting to "" lets the substring and encode calls below run without a null check.
	strQueueName = (strQueueName == null) ? "" : strQueueName;

    String strdelayflag = request.getParameter("delayflag");

	String strSelectedProcessName = request.getParameter("SelectedProcessName");
	String strActivityId = request.getParameter("SelectedActivityId");

	String strGUIqtype = request.getParameter("GUIqtype");
	
	out.write("\r\n \r\n\r\n ");

	String strSelectedprocess = request.getParameter("QueueProcessDefId");


    // The queue and process names are passed through WFUtility.encode and wrapped in a decode_utf8
    // call in the page, instead of being JavaScript-escaped like the other values.
    out.write("\r\n var strQueueName = decode_utf8('");
    out.print(WFUtility.encode(strQueueName));
    out.write("');\r\n var strDelayFlag ='");
    out.print(escapeJs(strdelayflag));
    out.write("';\r\n var selectedprocess = '");
    out.print(escapeJs(strSelectedprocess));
    out.write("';\r\n var selprocessname = decode_utf8('");
    out.print(WFUtility.encode(strSelectedProcessName));
    out.write("');\r\n\r\n");


	// For a user queue the assigned user is the part of the queue name before the last apostrophe
	if( strGUIqtype != null && strGUIqtype.equalsIgnoreCase("U") ){
		// If the name has no apostrophe, lastIndexOf returns -1 and substring throws, which ends
		// in the error handling below. Otherwise "abc's queue" yields "abc". The queue name is
		// then cleared, so the frame URLs carry the user instead of the queue.
		strAssignedToUser = strQueueName.substring(0, strQueueName.lastIndexOf('\''));
		strQueueName = "";
	}

    out.write("\r\n var selectedactivity = \"\";\r\n var selectedstate = \"\";\r\n var selectedpriority = \"\";\r\n var screenflag=\"Q\";\r\nfunction setData(ProcessId,processname,ActivityId,StateId,PriorityId)\r\n{\r\n selectedprocess = ProcessId;\r\n selprocessname = processname;\r\n\r\n}\r\n\r\nfunction refreshSelf()\r\n{\r\n\twindow.top.frames[0].FetchWorkitems();\r\n}\r\n\r\n</Script>\r\n<title>");
    out.print(genRSB.getString("TITLE_WORKITEM_LIST"));
    out.write("</title>\r\n</head>\r\n\r\n\r\n<frameset border=\"0\" rows=\"45%,46%,*,1%,1%\">\r\n");

		// A process counts as selected only if the id is present and is not "-1", empty or the
		// text "null". This choice decides which query strings the two upper frames get.
		if(strSelectedprocess!=null && !strSelectedprocess.equalsIgnoreCase("-1") && !strSelectedprocess.equalsIgnoreCase("") && !strSelectedprocess.equalsIgnoreCase("null"))
		{
		
    // With a process selected, the top frame receives the process id as both ActivityProcessDefId
    // and StateProcessDefId, plus the queue name.
    out.write("\r\n\t<frame name=\"top\" src=\"wi_top.jsp?DataFlag=");
    out.print(escapeHtml(request.getParameter("DataFlag")));
    out.write("&QueueId=");
    out.print(escapeHtml(request.getParameter("QueueId")));
    out.write("&QueueVariable=");
    out.print(escapeHtml(request.getParameter("QueueVariable")));
    out.write("&ShowAll=Y&ProcessListCallFlag=N&ActivityProcessDefId=");
    out.print(escapeHtml(strSelectedprocess));
    out.write("&StateProcessDefId=");
    out.print(escapeHtml(strSelectedprocess));
    out.write("&WorkitemActivityId=");
    out.print(escapeHtml(strActivityId));
    out.write("&QueueName=");
    out.print(WFUtility.encode(strQueueName));
    out.write("&ActivityBatchSize=N&GUIqtype=");
    out.print(escapeHtml(strGUIqtype));
    out.write("&rno=");
    out.print(rid);
    // This src is single-quoted, so escapeHtml's &#39; conversion keeps the parameter values from
    // ending the attribute early.
    out.write("\"  scrolling=\"auto\">\r\n\r\n\t<frame name=\"result_top\" src='wi_center.jsp?DataFlag=");
    out.print(escapeHtml(request.getParameter("DataFlag")));
    out.write("&QueueId=");
    out.print(escapeHtml(request.getParameter("QueueId")));
    out.write("&QueueVariable=");
    out.print(escapeHtml(request.getParameter("QueueVariable")));
    out.write("&WorkitemProcessDefId=");
    out.print(escapeHtml(strSelectedprocess));
    out.write("&WorkitemDelayFlag=");
    out.print(escapeHtml(strdelayflag));
	out.write("&WorkitemQueueName=");
    out.print(WFUtility.encode(strQueueName));
    out.write("&WorkitemActivityId=");
    out.print(escapeHtml(strActivityId));

	out.write("&WorkitemAssignedToUser=");
    out.print(WFUtility.encode(strAssignedToUser));

    out.write("&rno=");
    out.print(rid);
    out.write("'  scrolling=\"auto\">\r\n  \r\n");

             }
             else
             {
             
    // Without a selected process, the top frame gets list-call flags set to N and no process id or
    // queue name.
    out.write("\r\n\t <frame name=\"top\" src=\"wi_top.jsp?DataFlag=");
    out.print(escapeHtml(request.getParameter("DataFlag")));
    out.write("&QueueId=");
    out.print(escapeHtml(request.getParameter("QueueId")));
    out.write("&QueueVariable=");
    out.print(escapeHtml(request.getParameter("QueueVariable")));
    out.write("&ProcessListCallFlag=N&ActivityListCallFlag=N&ShowAll=Y&StateListCallFlag=N&WorkitemActivityId=");
    out.print(escapeHtml(strActivityId));
    out.write("&GUIqtype=");
    out.print(escapeHtml(strGUIqtype));
    out.write("&rno=");
    out.print(rid);
    // The centre frame here omits WorkitemProcessDefId and WorkitemActivityId but still carries
    // the queue name and assigned user.
    out.write("\"  scrolling=\"auto\">\r\n\r\n\t<frame name=\"result_top\" src='wi_center.jsp?DataFlag=");
    out.print(escapeHtml(request.getParameter("DataFlag")));
    out.write("&QueueId=");
    out.print(escapeHtml(request.getParameter("QueueId")));
    out.write("&QueueVariable=");
    out.print(escapeHtml(request.getParameter("QueueVariable")));
    out.write("&WorkitemQueueName=");
    out.print(WFUtility.encode(strQueueName));
    out.write("&WorkitemDelayFlag=");
    out.print(escapeHtml(strdelayflag));
     out.write("&WorkitemAssignedToUser=");
    out.print(WFUtility.encode(strAssignedToUser));
    out.write("&rno=");
    out.print(rid);
    out.write("'  scrolling=\"auto\">\r\n  \r\n");
}//end of if else


    // The frameset rows "45%,46%,*,1%,1%" match five frames: the two upper frames plus these three
    // frames, which start on the blank page.
    out.write("\r\n\r\n  <frame name=\"result_bottom\" src=\"../../general/blank.jsp\"  scrolling=\"auto\">\r\n  <frame name=\"result_general\" src=\"../../general/blank.jsp\"  scrolling=\"no\">\r\n  <frame name=\"result_save\" src=\"../../general/blank.jsp\"  scrolling=\"no\">\r\n  <noframes>\r\n  <body>\r\n  <p>");
    out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
    out.write(".</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");

        }
        catch(Throwable t)
        {
            // Clears whatever is buffered but not yet flushed, so the error page is not mixed with
            // partial frameset output.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if(pageContext != null)
                pageContext.handlePageException(t);
        }
        finally
        {
            // Runs on success and on failure, returning the page context obtained at the start of
            // the request to the factory.
            if(factory != null)
                factory.releasePageContext(pageContext);
        }

    }
    


}
