/*
 * Renders the center-frame HTML report that summarizes one process definition's worksteps. Each
 * request reuses or creates a session-scoped WFSession bean. On the session's first use the page
 * loads the locale resource bundles into that bean, and on every request it sets the request and
 * response charset from the bundle's "Encoding" key. When a ProcessDefId parameter is present,
 * WFReport.WFGetProcessDefinition fetches the definition XML, and its MainCode picks one of three
 * outcomes: the error page, a no-records message, or a table with one row per ActivityInfo
 * element. Last, the page points the sibling "processoption" frame at processdefoption.jsp and
 * writes a hidden form that can repost the same id back to this page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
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

public class process_0005fdef_0005fsummary_0005fcenter extends HttpJspBase {


  /**
   * Maps a numeric activity type to its localized label by looking up a fixed key in rsb; for
   * example 5 yields the "DISTRIBUTE" text. The value 9, and any value outside 1 to 11, falls
   * through to an empty string, so the Type cell then shows only the trailing non-breaking space.
   * A key missing from rsb makes getString throw MissingResourceException, which ends in the error
   * page.
   */
  public String GetActivityTypeByID(int nActivityType,ResourceBundle rsb){
		String strActivityName="";

		if(nActivityType==1 ){
			strActivityName=rsb.getString("INTRODUCTION");
		}
		else if(nActivityType==2 ){
			strActivityName=rsb.getString("EXIT");
		}
		else if(nActivityType==3 ){
			strActivityName=rsb.getString("DISCARDED");
		}
		else if(nActivityType==4 ){
			strActivityName=rsb.getString("HOLD");
		}
		else if(nActivityType==5 ){
			strActivityName=rsb.getString("DISTRIBUTE");
		}
		else if(nActivityType==6 ){
			strActivityName=rsb.getString("COLLECT");
		}
		else if(nActivityType==7 ){
			strActivityName=rsb.getString("RULE");
		}
		else if(nActivityType==8 ){
			strActivityName=rsb.getString("QUERY");
		}
		else if(nActivityType==10 ){
			strActivityName=rsb.getString("CUSTOM");
		}else if(nActivityType==11 ){
			strActivityName=rsb.getString("EXPIRY");
		}
		else {
			strActivityName="";
		}
		return strActivityName;
	}

	// Escapes HTML special characters; null stays null
	private static String escapeHtml(String strValue){
		if(strValue == null)
			return null;
		// Five characters become entities and all others are copied as they are; for example a<b"c
		// becomes a&lt;b&quot;c. The result goes inside the double-quoted value attribute of the
		// refresh form below.
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < strValue.length(); i++){
			char c = strValue.charAt(i);
			switch(c){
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
 * Shared by all instances of the class; _jspService checks it once outside and once inside a lock
 * on this instance before calling the empty _jspx_init.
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
    String  value = null;
    try {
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
      // Requests the page context with the error page path, session support enabled, an 8192-byte
      // buffer and autoflush on; the outer catch passes any uncaught error to that error page.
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

    // checking existance of "wfsession" bean in "session" scope

    boolean __wfsessionSpecial = false;

    // Locking the session makes the lookup and the creation of the bean one step for concurrent
    // requests in the same session, so only one WFSession gets stored under "wfsession".
    synchronized (session) {

        wfsession = (WFSession) pageContext.getAttribute ("wfsession", PageContext.SESSION_SCOPE);

        if (wfsession == null){

            __wfsessionSpecial = true;

            /*

            * Create an object for the bean

            */

            try {

                // Creates a new bean by class name. A missing class becomes an
                // InstantiationException and any other failure a ServletException; both reach the
                // outer catch.
                wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");

            } catch (ClassNotFoundException exc) {

                throw new InstantiationException(exc.getMessage());

            } catch (Exception exc) {

                throw new ServletException (" Cannot create bean of class "+ "com.garlevel.wfmonitor.session.WFSession", exc);

            }

            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);

        }

    }

      out.write("\r\n");
      
    request.getSession().setAttribute("UserName","UserName");
  
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

    if(!strApplicationPath.endsWith(File.separator)){
	    strApplicationPath= strApplicationPath + File.separator;
	  }

    ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();
    String strLocale = "";

    // Bundles load once per session, only while the bean holds no general bundle. The locale comes
    // from the Locale parameter first (ignored when empty or the text "null"), then the
    // Accept-Language header, then the request locale's language.
    if( genRSB == null ) { 
     strLocale  = (String)request.getParameter("Locale");
        if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
          strLocale = request.getHeader("Accept-Language");
        if(strLocale == null)
          strLocale = request.getLocale().getLanguage();

      java.util.Locale userLocale = null;
      StringTokenizer st = new StringTokenizer(strLocale, ",");
         // The "Accept-language" header field is multivalued so in case more than one value is present consider only the first one	
            if (st.hasMoreTokens())
            {
              strLocale = st.nextToken();
            }
      // For example "en-US,fr;q=0.8" keeps the first token "en-US" and becomes Locale("en","US"),
      // while "de" becomes Locale("de","").
      int i = strLocale.indexOf("-");
      // Need to separate language code and country part from "Locale"
      if(i == -1)
        userLocale = new java.util.Locale(strLocale,"");
      else
       userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
      
      // Both bundles are resolved for the same locale and stored in the bean. Reading them back
      // from the bean means later requests see exactly the objects stored here.
      PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale); 
      wfsession.setRSB(genRSB1);
      PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale); 
      wfsession.setErrRSB(errRSB1);
      genRSB = wfsession.getRSB();
      errRSB = wfsession.getErrRSB();
    
    // Runs only on the request that loaded the bundles; later requests in the session skip this
    // branch.
    WFUtility.setEncoding(genRSB.getString("Encoding")); 
    }
    // Runs on every request, so the response charset set here replaces the ISO-8859-1 default
    // chosen before the page context was created.
    String strEncoding = (String)genRSB.getString("Encoding"); 
    request.setCharacterEncoding(strEncoding);

    response.setContentType("text/html;charset=" + strEncoding);
	// Together these three headers keep browsers and proxies from caching the report; an Expires
	// date of 0 is the epoch, a date already in the past.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);

      // Exposes the bundle encoding to the page's scripts as the global variable ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");


	int nProcessDefMainCode = 0;

	String strProcessDefId = (String)request.getParameter("ProcessDefId");

	String strProcessName = "";
    String strProcessVersion = "";

    // An empty id, or the text "null" in any case, counts as absent. No backend call is made then,
    // and MainCode stays 0.
    if (strProcessDefId == null || strProcessDefId.equalsIgnoreCase("null") || strProcessDefId.equalsIgnoreCase("")) {
		strProcessDefId = null;
    }

	// Starts from an empty XML string so that xmlresponse is set even when no id was given and
	// createList runs on it.
	WFXmlResponse xmlresponse = new WFXmlResponse("");

	String strOutputXml = "";

	if (strProcessDefId != null) {
		strOutputXml = WFReport.WFGetProcessDefinition(
							wfsession.getJtsIp(), 
							wfsession.getJtsPort(), 
							wfsession.getDebugValue(), 
							wfsession.getEngineName(), 
							wfsession.getSessionId(), 
							strProcessDefId);

        xmlresponse.setXmlString(strOutputXml);
		// Integer.parseInt throws NumberFormatException when MainCode is missing or not numeric,
		// and that goes to the error page.
		nProcessDefMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
		
		strProcessName = xmlresponse.getVal("ProcessName");
		// Appends ".0" to the version number, so VersionNo "3" becomes "3.0".
		strProcessVersion = xmlresponse.getVal("VersionNo") + ".0";	


		// MainCode 18 means no records were fetched and is not treated as an error
		if (nProcessDefMainCode > 0 && nProcessDefMainCode != 18) {
			// Any positive code other than 18 stops rendering. The exception carries the
			// response's error fields plus the report title, and the outer catch hands it to the
			// error page.
			throw new WFException(xmlresponse.getVal("MainCode"), xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"), xmlresponse.getVal("Subject"), xmlresponse.getVal("Description"), "Process Summary Report");
		}
	} 


    // Iterates over the ActivityInfo elements nested in ActivityList.
    WFXmlList activityList = 				(WFXmlList)xmlresponse.createList("ActivityList", "ActivityInfo");

      out.write("\r\n\r\n");
      out.write("\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\tvar dataFrm ;\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" marginheight=\"0\" marginwidth=\"2\" alink=\"blue\" vlink=\"blue\" leftmargin=\"0\">\r\n<form>\r\n<div align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><center>\r\n\r\n");

	// Only code 18 shows the no-records message. Code 0, including the case where no id was given,
	// goes to the table branch.
	if (nProcessDefMainCode == 18) { 
      out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" valign=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWMessage\"><p align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"> &nbsp;");
      out.print( genRSB.getString("NO_RECORDS_FETCHED"));
      out.write("</td></tr></table>\r\n");

	} else { 

      out.write("\r\n<table border=\"0\" cellspacing=\"1\" width=\"90%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"8\" height=\"15\" class=\"EWLabel\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><span\r\n    class=\"EWLabel\">");
      out.print( genRSB.getString("RESULTS"));
      out.write("</span></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"24%\" height=\"25\" class=\"EWSubHeaderText\"><span class=\"EWLabel\">");
      out.print( genRSB.getString("WORKSTEP"));
      out.write("</span></td>\r\n\t<td width=\"12%\" height=\"21\" class=\"EWSubHeaderText\"><span class=\"EWLabel\">");
      out.print( genRSB.getString("TYPE"));
      out.write("</span></td>\r\n\t<td width=\"10%\" height=\"21\" class=\"EWSubHeaderText\"><span class=\"EWLabel\">");
      out.print( genRSB.getString("ENTRY_RULES"));
      out.write("</span></td>\r\n   <td width=\"10%\" height=\"21\" class=\"EWSubHeader\"><span class=\"EWLabel\">");
      out.print( genRSB.getString("EXPIRY_TIME"));
      out.write("</span></td>\r\n    <td width=\"10%\" height=\"21\" class=\"EWSubHeaderText\"><span class=\"EWLabel\">");
      out.print( genRSB.getString("EXIT_RULES"));
      out.write("</span></td>\r\n    <td width=\"10%\" height=\"21\" class=\"EWSubHeaderNum\"><span class=\"EWLabel\">");
      out.print( genRSB.getString("STREAMS"));
      out.write("</span></td>\r\n    <td width=\"9%\"\theight=\"21\" class=\"EWSubHeaderNum\"><span class=\"EWLabel\">");
      out.print( genRSB.getString("INTERFACES"));
      out.write("</span></td>\r\n  </tr>\r\n  ");

		boolean			btotalNoOfActivities = false;
		
		// The first hasMoreElements call only checks that at least one activity exists;
		// reInitialize then resets the position before the loop, and each pass ends with
		// skip(true) to move to the next element.
		btotalNoOfActivities = activityList.hasMoreElements(true);
		
		if(btotalNoOfActivities)
		{
			String strActivityName="";
			activityList.reInitialize(true);
			while(activityList.hasMoreElements(true)) 
			{
					strActivityName = WFUtility.encode( activityList.getVal("Name"));
					// ActivityType must parse as an int; any other text throws
					// NumberFormatException, which ends in the error page.
					String strActivityType = GetActivityTypeByID(Integer.parseInt(activityList.getVal("ActivityType")),genRSB);
					
					String strTempExpiry = activityList.getVal("Expiry");
				
					// An expiry of "0" is shown as the localized NA text; any other value is
					// printed as it comes.
					if (strTempExpiry.equals("0"))
					{
						strTempExpiry =   genRSB.getString("NA");	
					
					}
		
	
      // The activity name is written through a script: it is encoded with WFUtility.encode on the
      // server, then passed through decode_utf8 and getShortName(..., 15) in the browser.
      out.write("\r\n  <tr>\r\n    <td width=\"13%\" class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
      out.print( WFUtility.encode(activityList.getVal("ActivityName")) );
      out.write("'),15));</script></td>\r\n   \t<td width=\"13%\" class=\"EWTableContentsText\">");
      out.print(strActivityType );
      out.write("&nbsp; </td>\r\n    <td width=\"13%\" class=\"EWTableContentsNum\" >");
      out.print( activityList.getVal("NoOfEntryRules") );
      out.write("</td>\r\n\t<td width=\"13%\" class=\"EWTableContentsNum\" >");
      out.print( strTempExpiry);
      out.write("</td>\r\n    <td width=\"11%\" class=\"EWTableContentsNum\">");
      out.print( activityList.getVal("NoOfExitRules") );
      out.write("&nbsp;</td>\r\n    <td width=\"12%\" class=\"EWTableContentsNum\" >");
      out.print( activityList.getVal("NoOfStreams") );
      out.write("&nbsp; </td>\r\n\t<td width=\"9%\"\tclass=\"EWTableContentsNum\">");
      out.print( activityList.getVal("NoOfInterfaces") );
      out.write("&nbsp;</td>\r\n  </tr>\r\n\t\t");
activityList.skip(true);
		}
		
		// End While
      out.write("\r\n");
	}		// End If
		else
		{
      // Shown when the list has no activity; this table is nested inside the results table whose
      // header row was already written.
      out.write("\r\n\t<table border=\"0\" width=\"600\" >\r\n\t<br>\r\n\t<br>\r\n\t\t<tr>\r\n\t\t<td  class=\"EWErrorMessage\" ><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
      out.print( genRSB.getString("NO_WORKSTEP_IN_PROCESS"));
      out.write("</td>\r\n\t  </tr>\r\n\t</table>\r\n");

		}

      // Closes the results table in both the rows branch and the empty-list branch.
      out.write("\r\n</table>\r\n");
}

      // Sets the location of the parent's "processoption" frame. refreshForm posts the current
      // ProcessDefId back to this page, targeting the "centerfrm" frame.
      out.write("\r\n<script>\r\n\twindow.parent.frames['processoption'].location = \"processdefoption.jsp\";\t\t\r\n</script>\r\n\r\n</center></div>\r\n</form>\r\n\r\n<form name=\"refreshForm\" action=\"process_def_summary_center.jsp\" target=\"centerfrm\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"");
      // escapeHtml keeps quotes in the id from ending the attribute early. A null id is printed by
      // JspWriter as the text "null".
      out.print( escapeHtml(strProcessDefId) );
      out.write("\">\r\n</form>\r\n\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards any partly buffered output so the error page starts with an empty body;
      // handlePageException then forwards to the configured error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory on every path, including after an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
