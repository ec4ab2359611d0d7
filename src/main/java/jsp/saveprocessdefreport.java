/*
 * Builds a process definition summary as a tab-separated text download, or shows an alert page if
 * building it fails. Each request first makes sure the session holds a WFSession bean, loads its
 * message bundles on the first visit, and sets the encoding and no-cache headers. It then asks
 * WFReport for the definition named by the ProcessDefId parameter and writes one line per activity
 * under a title and a header row. The page's buffered output is cleared before the report is
 * written directly to the response writer. Exceptions in the report step become a JavaScript
 * alert; any other Throwable goes to the page's error handler.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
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

public class saveprocessdefreport extends HttpJspBase {
        
    
/**
  * This method is to get the string value for Activity Type.
  * @param
  * nActivityType : Activity type ID
  * rsb : resource bundle holding the type names
  * @return
  * String corresponding to the Activity Type 
  */
    
public String GetActivityTypeByID(int nActivityType,ResourceBundle rsb)
{
    String strActivityName = "";
    
    // Only ids 1 to 8, 10 and 11 have bundle keys, so 9 or any other value gives an empty string.
    // For example, 4 gives the text of "HOLD" in the bundle passed in.
    if (nActivityType == 1 )
                    strActivityName = rsb.getString("INTRODUCTION");
    else if ( nActivityType == 2)
                    strActivityName = rsb.getString("EXIT");        
    else if ( nActivityType == 3)
                    strActivityName = rsb.getString("DISCARDED");               
    else if ( nActivityType == 4)
                    strActivityName = rsb.getString("HOLD");        
    else if ( nActivityType == 5)
                    strActivityName = rsb.getString("DISTRIBUTE");  
    else if ( nActivityType == 6)
                    strActivityName = rsb.getString("COLLECT");     
    else if ( nActivityType == 7)
                    strActivityName = rsb.getString("RULE");        
    else if ( nActivityType == 8)
                    strActivityName = rsb.getString("QUERY");       
    else if ( nActivityType == 10)
                    strActivityName = rsb.getString("CUSTOM");      
    else if ( nActivityType == 11)
                    strActivityName = rsb.getString("EXPIRY");      
    else
                    strActivityName = "";
    
    return strActivityName;
}


  /**
   * Static, so it is shared by every instance of this class. It is set once, after the empty
   * _jspx_init has run, using the double check below.
   */
  private static boolean _jspx_inited = false;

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
      // Uses an 8192-character buffer with autoflush, so the early whitespace and script stay
      // buffered and can still be discarded by clearBuffer before the download. Page exceptions go
      // to /general/errorpage.jsp.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


out.write("\r\n\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

// declare WFSession bean
WFSession wfsession = null;
boolean _jspx_specialWfSession = false;
// Locking on the session means that concurrent requests from one session create at most one
// WFSession bean. The new bean is stored in session scope for later requests.
synchronized (session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null) {
		_jspx_specialWfSession = true;
		try {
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


	request.getSession().setAttribute( "UserName", "UserName" );

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	if ( ! strApplicationPath.endsWith( File.separator ) )
		strApplicationPath = strApplicationPath + File.separator;
	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	
	String strLocale = "";

	// The bundles are loaded only when the session has none yet. The locale comes from the Locale
	// parameter, or else from the first entry of Accept-Language. For example, "en-US,en" gives
	// the token "en-US", which becomes Locale("en","US"). With neither source present, the string
	// is empty and the locale is Locale("","").
	if (genRSB == null)
	{
			strLocale = request.getParameter("Locale");
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale,",");

		if (st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}

		int i = strLocale.indexOf("-");

		if (i == -1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

		PropertyResourceBundle genRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		
		// The utility's encoding is set only on this first load. Later requests reuse the bundle
		// already stored on the session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	// This replaces the ISO-8859-1 content type set earlier with the bundle's "Encoding" value.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	// An Expires date of 0 is the epoch, so the page counts as already expired.
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server



// Passes the encoding to page script as the variable ENCODING.
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n");

	String strError = "";

	try
	{


out.write("\r\n\t\t");
out.write("\r\n");

		int nProcessDefMainCode = 0;
		
		String strProcessDefId = request.getParameter("ProcessDefId");
		String strProcessName = "";
		String strProcessVersion = "";

		// An empty parameter, or the text "null", counts as absent. In that case no definition is
		// fetched and xmlresponse keeps the empty XML it was built with.
		if(strProcessDefId == null || strProcessDefId.equalsIgnoreCase("null") || strProcessDefId.equalsIgnoreCase("") )
			strProcessDefId = null;

		WFXmlResponse xmlresponse = new WFXmlResponse ("");
 		
 		if(strProcessDefId != null)
 		{
 			String strOutputXml = WFReport.WFGetProcessDefinition(	wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefId );
			xmlresponse.setXmlString(strOutputXml);
 			
			// A MainCode that is not numeric throws NumberFormatException here, and the catch
			// below shows it as an alert.
			nProcessDefMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
			strProcessName = xmlresponse.getVal("ProcessName");
			// ".0" is appended with no separator, so the name "Loan" with VersionNo "3" prints as
			// "Loan3.0". After this, any positive MainCode other than 18 throws a WFException that
			// carries the response's error fields and the title "Process Summary Report". Zero and
			// negative codes carry on.
			strProcessVersion = xmlresponse.getVal("VersionNo") + ".0";

			// main code 18 is tolerated here, not treated as an error
			if(nProcessDefMainCode > 0 && nProcessDefMainCode != 18)
				throw new WFException ( 
						xmlresponse.getVal("MainCode"),
						xmlresponse.getVal("SubErrorCode"),
						xmlresponse.getVal("TypeOfError"),
						xmlresponse.getVal("Subject"),
						xmlresponse.getVal("Description"),
						"Process Summary Report"
					);
 		}
		
 		WFXmlList activityList = xmlresponse.createList("ActivityList" ,"ActivityInfo"); 	

out.write("\r\n\r\n\t\t");
out.write("\r\n\r\n");

			
		StringBuffer sb = null;
		// The separator is a tab character, so each line splits into spreadsheet columns.
		String space = "	";
		boolean btotalNoOfActivities = false;
		
		// This call only tests whether the list is empty. reInitialize below rewinds the list
		// before the loop reads it.
		btotalNoOfActivities = activityList.hasMoreElements(true);
		
		// With no activities, no report is produced and the response holds only the encoding
		// script.
		if (btotalNoOfActivities)
		{
			sb = new StringBuffer();
			
			//FirstLine
			sb.append( space + space + space + genRSB.getString("TITLE_PROCESS_DEFINITION_REPORT")+"\r\n\r\n" );
			
			// Process Name
			sb.append( genRSB.getString("REPORT_FOR") + " " + strProcessName + strProcessVersion + "\r\n\r\n");
			
			// column headers
			sb.append( genRSB.getString("WORKSTEP") + space + genRSB.getString("TYPE") + space + genRSB.getString("ENTRY_RULES") + space + genRSB.getString("EXPIRY_TIME") + space + genRSB.getString("EXIT_RULES") + space + genRSB.getString("STREAMS") + space + genRSB.getString("INTERFACES") +"\r\n\r\n");
			
			String strActivityName = "";
			String strExpiry = "";
			String strReassignmentAllowed = "";
			String strEntryRules = "";
			String strActivityType = "";
			String strNoOfExitRules = "";
			String strNoOfStreams = "";
			String strNoOfInterfaces = "";
			
			activityList.reInitialize(true);
			while ( activityList.hasMoreElements(true) )
			{
				strActivityName = activityList.getVal("ActivityName");
				strExpiry = activityList.getVal("Expiry");
				
				// An expiry of 0 is shown as the bundle's "NA" text. A value that is not numeric
				// throws NumberFormatException and ends in the error alert.
				if (Integer.parseInt(strExpiry) == 0)
					strExpiry = genRSB.getString("NA");
				
				strReassignmentAllowed = activityList.getVal("ReassignmentAllowed"); 
				strEntryRules = activityList.getVal("NoOfEntryRules"); 
				strActivityType = GetActivityTypeByID(Integer.parseInt(activityList.getVal("ActivityType")),genRSB);
				strNoOfExitRules = activityList.getVal("NoOfExitRules"); 
				strNoOfStreams = activityList.getVal("NoOfStreams"); 
				strNoOfInterfaces = activityList.getVal("NoOfInterfaces"); 

				// The columns follow the header order: name, type, entry rules, expiry, exit
				// rules, streams, interfaces. skip then moves to the next ActivityInfo.
				sb.append(strActivityName + space + strActivityType + space + strEntryRules + space + strExpiry + space + strNoOfExitRules + space + strNoOfStreams + space + strNoOfInterfaces +"\r\n");
				activityList.skip(true);
			}

			// Discards the buffered script and whitespace so that they do not appear in the
			// downloaded file.
			out.clearBuffer();
				
			// The attachment filename comes from the bundle key PROCESS_DEFN_REPORT_XLS.
			response.addHeader("Content-Disposition","attachment; filename="+genRSB.getString("PROCESS_DEFN_REPORT_XLS"));
			// A JVM default language of "zh" adds charset BIG5. A User-Agent that contains MSIE
			// gets Application/unknown; any other browser gets Application/octet-stream.
			if(System.getProperty("user.language").equals("zh"))
			{
				if(request.getHeader("User-Agent").indexOf("MSIE ") != -1)
					response.setContentType("Application/unknown; charset=BIG5");
				else
			 		response.setContentType("Application/octet-stream; charset=BIG5");
			}
			else
			{
			 	if(request.getHeader("User-Agent").indexOf("MSIE") != -1)
					response.setContentType("Application/unknown");
				else
			 		response.setContentType("Application/octet-stream");
			}

			PrintWriter oStream = response.getWriter(); 			
			oStream.print(sb.toString());
			oStream.flush();
			oStream.close();
			// Returning here skips the alert markup, and the finally block still releases the page
			// context.
			return;
		}

	}
	catch( Exception e )
	{
		// For a WFException the text comes from its strMessage field; for other exceptions
		// getMessage() is used.
		if (e instanceof WFException)
		{
			WFException wfex = (WFException)e;
			strError = wfex.strMessage;
		}
		else
		{
			strError = e.getMessage();
		}


out.write("\r\n<html dir=");
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
out.print(WFUtility.encode(strError));
out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
	}


    } catch (Throwable t) {
      // Clears any partial output, then hands the Throwable to the page context, which routes it
      // to the error page set when the context was created.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every path, including the early return, so each page context obtained is given
      // back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
