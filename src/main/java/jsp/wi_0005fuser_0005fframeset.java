/*
 * Builds a frameset that lists work items for one user. It reads the user name, a flag, and the
 * selected process and activity from the request, emits them as JavaScript variables, and points
 * the two upper frames at wi_top.jsp and wi_center.jsp with query strings built from those values.
 * Page context, session bean and per-session bundle setup work the same way as in the header page.
 * The flag chooses which parameter name carries the user name to wi_center.jsp, and a process id
 * of "-1" selects URLs that omit the process and activity ids.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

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
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class wi_0005fuser_0005fframeset extends org.apache.jasper.runtime.HttpJspBase {


  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes a request value for a quoted JavaScript string or HTML attribute; null prints as "null"
  private static String escapeValue(String value) {
    // A missing parameter passed here therefore appears as the text null, for example
    // "WorkitemStateId=null".
    if (value == null) {
      return "null";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '<' || c == '>' || c == '"' || c == '\'' || c == '&' || c == '\\' || c < 0x20) {
        sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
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

      // Double-checked so the empty init runs without taking the lock on each request.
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
      // Error page "/general/errorpage.jsp", session required, 8192-byte buffer, autoflush on.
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
      
      boolean _jspx_specialwfsession = false;
      // The session lock keeps concurrent requests of one session from creating two beans.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(
    		  this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(
                     " Cannot create bean of class " 
                      + "com.garlevel.wfmonitor.session.WFSession",
                     exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

	String strapplicationPath = null;

	ResourceBundle gsbGen = null;
	ResourceBundle gsbErr = null ;	
	String Locale = "";

	request.getSession().setAttribute("UserName","UserName");

	strapplicationPath = pageContext.getServletContext().getRealPath("/");

	if(!strapplicationPath.endsWith(File.separator))
		strapplicationPath = strapplicationPath + File.separator;

	gsbGen = wfsession.getRSB();
	gsbErr = wfsession.getErrRSB();
	
	// Bundles are loaded once per session, from the "Locale" parameter or the browser's language
	if (gsbGen == null) {
		Locale = request.getParameter("Locale");
		// A missing, empty or "null" Locale parameter falls back to the Accept-Language header;
		// only its first comma-separated entry is then used, split at the first hyphen.
		Locale = (Locale != null) && !Locale.equalsIgnoreCase("") && !Locale.equalsIgnoreCase("null") ? Locale: request.getHeader("Accept-Language");
		if (Locale == null) Locale = "";

		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(Locale,",");
		if (st.hasMoreTokens()) {
			Locale = st.nextToken();
		}
		int i = Locale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(Locale,"");
		} else {
			userLocale = new Locale (Locale.substring(0,i), Locale.substring(i+1));
		}

		PropertyResourceBundle rConstLoader = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(rConstLoader);
		
		PropertyResourceBundle rErrorLoader = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(rErrorLoader);
		  
		gsbGen = wfsession.getRSB();
		gsbErr = wfsession.getErrRSB();
		WFUtility.setEncoding(gsbGen.getString("Encoding")); }	
		
		String strEncoding = gsbGen.getString("Encoding");  
		// The encoding comes from the session's general bundle and also goes into the meta tag
		// below.
		request.setCharacterEncoding(strEncoding);
		// The change from ISO-8859-1 still applies, because the output so far is only buffered.
		response.setContentType("text/html;charset=" + strEncoding);
		  response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

  out.write( "\r\n<script>\r\n\tvar ENCODING='" );
  out.print( strEncoding );
  out.write( "';\r\n</script>" );
  out.write("\r\n<html dir=");
  out.print( gsbGen.getString("HTML_DIR") );
  out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
  out.print( gsbGen.getString("Path") );
  out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
  out.print( strEncoding );
  out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
  out.print( gsbGen.getString("Path") );
  out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<Script>\r\n\r\n\r\n ");

	String strUserName = "";
	String strflag = "";
	String strSelectedprocess = "";
	String strSelectedactivity = "";
	String strSelectedprocessname = "";
	String strSelectedactivityname = "";
	String rid = "";
	String strUserTag = "";
	// Any of these parameters may be null; strflag, strSelectedactivity and strSelectedprocess are
	// dereferenced below, so a missing one throws NullPointerException and the request goes to the
	// error page.
	strUserName = request.getParameter("UserName");
		strflag = request.getParameter("flag");
		strSelectedprocess = request.getParameter("UserProcessId");
		strSelectedactivity = request.getParameter("UserActivityId");
		strSelectedprocessname = request.getParameter("UserProcessName");
		strSelectedactivityname = request.getParameter("UserActivityName");
		// The value is appended as rno to both frame URLs.
		rid = WFUtility.MakeUniqueNumber();

		// "All Worksteps" in any case becomes null, which escapeValue writes as the text null in
		// selectedActivity and WorkitemActivityId.
		if(strSelectedactivity.equalsIgnoreCase("All Worksteps"))
		{
			strSelectedactivity = null;
		}	

		// The comparison ignores case: "S" or "s" selects WorkitemSystemAssignedToUser, "P"
		// selects WorkitemProcessedByUser, and any other value selects
		// WorkitemFixedAssignedToUser.
		if (strflag.equalsIgnoreCase("S"))
		{
			strUserTag = "WorkitemSystemAssignedToUser";
		}
		else if (strflag.equalsIgnoreCase("P"))
		{
			strUserTag = "WorkitemProcessedByUser";
		}
		else
		{
			strUserTag = "WorkitemFixedAssignedToUser";
		}

  // Names go through WFUtility.encode and are unwrapped by decode_utf8 in the browser; ids and the
  // flag go through escapeValue instead.
  out.write( "\r\n\r\n var strUserName = decode_utf8('" );
  out.print( WFUtility.encode(strUserName) );
  out.write( "');\r\n var strFlag ='" );
  out.print( escapeValue(strflag) );
  out.write( "';\r\n var selectedprocess = '" );
  out.print( escapeValue(strSelectedprocess) );
  out.write( "';\r\n var selectedActivity = '" );
  out.print( escapeValue(strSelectedactivity) );
  out.write( "';\r\n var selprocessname =  decode_utf8('" );
  out.print( WFUtility.encode(strSelectedprocessname) );
  out.write( "');\r\n var strSelectedActivityName = decode_utf8('" );
  out.print( WFUtility.encode(strSelectedactivityname) );
  // The emitted setData updates only the selected process id and name; refreshSelf calls
  // FetchWorkitems in the first frame of the top window.
  out.write( "');\r\n var screenflag='U';\r\n\r\n function setData(ProcessId,ProcessName,ActivityName,ActivityId,StateId,PriorityId)\r\n {\r\n\tselectedprocess = ProcessId;\r\n\tselprocessname = ProcessName;\r\n }\r\nfunction refreshSelf()\r\n{\r\n\twindow.top.frames[0].FetchWorkitems();\r\n}\r\n\r\n</Script>\r\n<title>" );
  out.print( gsbGen.getString("TITLE_OMNIFLOW") );
  // The five row sizes match the five frames in order: top, result_top, result_bottom,
  // result_general, result_save.
  out.write("</title>\r\n</head>\r\n\r\n<frameset border=\"0\" rows=\"45%,46%,*,1%,1%\">\r\n");
 // For "-1" the top frame also gets ActivityListCallFlag=N and StateListCallFlag=N, and the center
 // frame gets no process or activity id.
 if (strSelectedprocess.equalsIgnoreCase("-1")) {
      out.write("\r\n\t");
      out.write(" <frame name=\"top\" src=\"wi_top.jsp?ProcessWorkitemDate=");
      out.print( WFUtility.encode(request.getParameter("ProcessWorkitemDate")));
      out.write("&WorkitemStateId=");
      out.print( escapeValue(request.getParameter("WorkitemStateId")));
      out.write("&ProcessListCallFlag=N&ActivityListCallFlag=N&ShowAll=Y&StateListCallFlag=N&rno=");
      out.print( rid);
      out.write("\"  scrolling=\"auto\">\r\n\t");
      out.write("\r\n\t");
      // This src is single-quoted while the top frame's src is double-quoted.
      out.write(" <frame name=\"result_top\" src='wi_center.jsp?ProcessWorkitemDate=");
      out.print( WFUtility.encode(request.getParameter("ProcessWorkitemDate")));
      out.write("&WorkitemStateId=");
      out.print( escapeValue(request.getParameter("WorkitemStateId")));
      out.write("&");
      // The chosen tag becomes the parameter name: with flag "P" and user "u1" the URL carries
      // "&WorkitemProcessedByUser=" followed by the encoded "u1".
      out.print( strUserTag);
      out.write("=");
      out.print( WFUtility.encode(strUserName));
      out.write("&rno=");
      out.print( rid);
      out.write("'  scrolling=\"auto\">\r\n  \r\n");
} else {
      // Here the process id is sent to wi_top.jsp twice, as ActivityProcessDefId and
      // StateProcessDefId, and to wi_center.jsp with the activity id.
      out.write("\r\n\t");
      out.write("<frame");
      out.write(" name=\"top\"");
      out.write(" src=");
      out.print( "\"");
      out.write("wi_top.jsp?ProcessWorkitemDate=");
      out.print( WFUtility.encode(request.getParameter("ProcessWorkitemDate")));
      out.write("&WorkitemStateId=");
      out.print( escapeValue(request.getParameter("WorkitemStateId")));
      out.write("&ProcessListCallFlag=N&ShowAll=Y&ActivityProcessDefId=");
      out.print( escapeValue(strSelectedprocess));
      out.write("&StateProcessDefId=");
      out.print( escapeValue(strSelectedprocess));
      out.write("&rno=");
      out.print( rid);
      out.write("\"  scrolling=\"auto\">\r\n\t");
      out.write("\r\n\t");
      out.write("<frame");
      out.write(" name=\"result_top\"");
      out.write(" src=");
      out.print( "'" );
      out.write("wi_center.jsp?ProcessWorkitemDate=");
      out.print( WFUtility.encode(request.getParameter("ProcessWorkitemDate")));
      out.write("&WorkitemStateId=");
      out.print( escapeValue(request.getParameter("WorkitemStateId")));
      out.write("&WorkitemProcessDefId=");
      out.print( escapeValue(strSelectedprocess));
      out.write("&WorkitemActivityId=");
      out.print( escapeValue(strSelectedactivity));
      out.write("&");
      out.print( strUserTag);
      out.write("=");
      out.print( WFUtility.encode(strUserName));
      out.write("&rno=");
      out.print( rid);
      out.write("'  scrolling=\"auto\">\r\n  \r\n");
}
      // The three lower frames start on a blank page.
      out.write("\r\n\r\n  <frame name=\"result_bottom\" src=\"../../general/blank.jsp\"  scrolling=\"auto\">\r\n  <frame name=\"result_general\" src=\"../../general/blank.jsp\"  scrolling=\"no\">\r\n  <frame name=\"result_save\" src=\"../../general/blank.jsp\"  scrolling=\"no\">\r\n  <noframes>\r\n  <body>\r\n  <p>");
      out.print( gsbGen.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
      } catch( Throwable t ) {
      	// Buffered partial output is cleared before the error page is shown.
      	if( out != null && out.getBufferSize() != 0 )
      	  out.clearBuffer();
      	if( pageContext != null ) pageContext.handlePageException( t );
      } finally {
        // The page context is released whether rendering succeeded or failed.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
