/*
 * Renders a per-user audit control page as HTML. It first loads or creates the session-scoped
 * WFSession bean and makes sure locale-specific resource bundles are stored on it. It then asks
 * the workflow server for the user's work-audit list and writes a table of audited worksteps with
 * paging images and action buttons. The session's general bundle supplies every label, alignment,
 * image path and the character encoding. A MainCode of 18 from the audit call switches the page to
 * a "no audit set" message with Add/Cancel buttons. Any failure is cleared from the buffer and
 * handed to the page context's error page.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * Each request is served by one _jspService call; the only state shared across requests is the
 * static jspInited flag.
 */
public class setaudit_0005ftop extends org.apache.jasper.runtime.HttpJspBase {


  /**
   * Checked once before taking the lock and again inside it, so _jspx_init runs once even when the
   * first requests arrive together.
   */
  static private boolean jspInited = false;



  /**
   * Has no setup steps; it is reached only through the jspInited guard in _jspService.
   */
  public final void _jspx_init()
    throws JspException {
  }

  // Escapes text for use in HTML content and attribute values
  private static String escapeHtml(String text) {
    // A null input returns null, and JspWriter.print writes a null String as the text "null", so a
    // missing parameter shows as that word.
    if (text == null) return null;
    // The buffer starts at the input length and grows as entities make the output longer.
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Only these five characters are replaced and all others are copied, e.g. a<b "c" becomes
      // a&lt;b &quot;c&quot;.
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

  /**
   * The steps run in this order: one-time init, page context setup, session bean and bundles,
   * headers, the audit server call, then HTML output; later steps depend on genRSB and wfsession
   * from earlier ones.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, javax.servlet.ServletException {

		javax.servlet.jsp.JspFactory jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		JspWriter out = null;
		Object page   = this;
		String value = null;
		try {

			if (!jspInited) {
				synchronized (this) {
					if (!jspInited) {
						_jspx_init();
						jspInited = true;
					}
				}
			}
			jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
			// This ISO-8859-1 type is provisional and is replaced below with the encoding from the
			// session bundle.
			response.setContentType("text/html;charset=ISO-8859-1");
			// Sets the error page used by handlePageException, requests a session, and uses an
			// 8192-character buffer with autoflush, so clearBuffer in the catch can discard only
			// output not yet flushed.
			pageContext = jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config  = pageContext.getServletConfig();
			session = pageContext.getSession();
			out     = pageContext.getOut();
			


      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 
	com.garlevel.wfmonitor.session.WFSession wfsession = null;
	boolean specialWfsession = false;

	/** 
	* Obtain bean "wfsession", instance of class com.garlevel.wfmonitor.session.WFSession, scope SESSION
	*/
	synchronized (session) {
		// The lock on the session keeps two concurrent requests in one session from each creating
		// and storing a separate bean.
		wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			specialWfsession = true;
			try {
			wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
			// A missing class is rethrown as InstantiationException and other creation failures as
			// ServletException; both reach the catch at the end and go to the error page.
			throw new java.lang.InstantiationException(exc.getMessage());
			} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
			}
			// Stored in session scope so later requests in the same session find and reuse this
			// bean.
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}



      out.write("\r\n");
 request.getSession().setAttribute("UserName", "UserName"); 
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Guarantees the real path ends with the platform separator.
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath= strApplicationPath + File.separator;
    
	// The bundles are cached on the session bean, so the locale lookup below runs only while
	// genRSB is still null.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();



	String strLocale="";
	if( genRSB == null )
	{


			
		
		// An explicit Locale parameter wins; an absent, empty or literal "null" value falls back
		// to the Accept-Language header, and an absent header becomes the empty string.
		strLocale = request.getParameter("Locale");
		if( strLocale == null || strLocale.equalsIgnoreCase("") || 
					strLocale.equalsIgnoreCase("null") )
		{		
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}
		Locale userLocale=null;
		// Only the first comma-separated entry is used, e.g. "en-US,en" gives "en-US", which
		// splits at the dash into Locale("en","US"); an empty value gives Locale("","").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		// getBundle throws MissingResourceException when no bundle is found, and the cast fails if
		// the bundle is not properties-based; both go to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// Re-reads the bundles from the session so genRSB and errRSB hold what the bean now
		// stores.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// WFUtility receives the Encoding value only when bundles are loaded for this session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// The session bundle's Encoding value sets both the request decoding and the response charset,
	// replacing the earlier ISO-8859-1.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// These three headers stop caching by HTTP/1.1 and HTTP/1.0 clients and proxies; an Expires
	// date of 0 is the epoch, already past.
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server



      out.write("\r\n");
      // Exposes the encoding to the page's scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");



	// The audited user's index goes unchanged into the server call along with the session's server
	// address, port, debug value, engine name and session id.
	String strAuditUserIndex = request.getParameter("AuditUserIndex");
	WFXmlResponse GetUserWorkAuditOutputXml=new WFXmlResponse("");

	
    
	/*Get User Work Audit will get list of users, processes and activities being audited*/
	String strAuditOutputXml = WFUser.WFGetUserWorkAudit(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strAuditUserIndex);
	GetUserWorkAuditOutputXml.setXmlString(strAuditOutputXml);
	// A MainCode that is missing or not numeric throws NumberFormatException, which goes to the
	// error page.
	int nWorkAuditUserMainCode = Integer.parseInt(GetUserWorkAuditOutputXml.getVal("MainCode"));

	// Zero or lower passes as success; 18 means no audit is set and is shown as a message; any
	// other positive code becomes a WFException carrying the response's error fields.
	if(nWorkAuditUserMainCode > 0)
		if(nWorkAuditUserMainCode != 18)//18 for WFS_ERR_AUDIT_NOTSET 
			throw new com.garlevel.wfmonitor.exception.WFException(GetUserWorkAuditOutputXml.getVal("MainCode"), GetUserWorkAuditOutputXml.getVal("SubErrorCode"), GetUserWorkAuditOutputXml.getVal("TypeOfError"), GetUserWorkAuditOutputXml.getVal("Subject"), GetUserWorkAuditOutputXml.getVal("Description"),"Get User Work Audit");
	// Builds a list over the UserInfo entries under UserList; the table loop below walks it.
	WFXmlList userAuditXml = GetUserWorkAuditOutputXml.createList("UserList" , "UserInfo");



      out.write("\r\n");
 
	String strActivityList="";

	// Position and UsersLength must be integer parameters; a missing or non-numeric one throws and
	// leads to the error page.
	int pos = Integer.parseInt(request.getParameter("Position"));
	int length = Integer.parseInt(request.getParameter("UsersLength"));



      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user_setaudit.js\"></script>\r\n\r\n<title>");
      out.print(genRSB.getString("TITLE_AUDIT_WORKITEMS"));
      out.write("</title>\r\n<script>\r\nvar allWindows = new Array();\r\nvar dataFrm ;\r\nvar StartUserValue = \"\";\r\nvar StartUserId = \"\";\r\nvar LastUserValue = \"\";\r\nvar LastUserId = \"\";\r\nvar checkBoxCount = 0;\r\nvar ActivityList='';\r\nvar\tpos = '");
      // The position is written as a quoted JavaScript string.
      out.print( pos );
      out.write("';\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tvar w = HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Work_Audit.htm\");\r\n}\r\n\r\n\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onload=\"init();\" onunload='closeWindows();return false;'>\r\n\r\n<form name=\"textForm\">\r\n  <table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n    <tr width=\"100%\">\r\n      <td width=\"20%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" height=\"60\"><img   src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"\r\n      alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n      <td width=\"50%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"></td>\r\n      <td width=\"20%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n    </tr>\r\n    <tr>\r\n      <td width=\"90%\" class=\"EWSubHeader\" colspan=\"4\">");
      out.print(genRSB.getString("AUDIT_WORKITEMS"));
      out.write("</td>\r\n    </tr>\r\n    <tr>\r\n      <td width=\"90%\" colspan=\"4\">&nbsp;&nbsp;&nbsp; </td>\r\n    </tr>\r\n    <tr align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n      <td width=\"90%\" colspan=\"4\"  class=\"EWLabel3\">");
      out.print(genRSB.getString("CONTROL_OF_AUDIT_BY_ADMINISTRATOR"));
      out.write("</td>\r\n    </tr>\r\n    <tr>\r\n      <td width=\"15%\" class=\"EWLabel1\" height=\"21\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("USER_NAME"));
      out.write("</td>\r\n      <td width=\"21%\" class=\"EWLabel3\">");
      out.print(escapeHtml(request.getParameter("AuditUserName")));
      out.write("</td>\r\n    <td align='");
      out.print(genRSB.getString("RIGHT"));
      out.write("' colspan=2>\r\n\t");
 // The previous-batch link is active only past the first position, e.g. with UsersLength 3,
 // position 0 shows the disabled image.
 if ( pos > 0 ) { 
      out.write("\r\n\t\t<a href=\"\" onclick=\"Batch('P');return false;\"><img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\"></a>\r\n\t");
 } else {
      out.write("\r\n\t\t<img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">\r\n\t");
 }
      out.write("\r\n\r\n\t");
 // The next-batch link is active only before the last position; with UsersLength 3, position 2
 // shows the disabled image.
 if ( pos < length - 1 ) { 
      out.write("\r\n\t\t<a href=\"\" onclick=\"Batch('N');return false;\"><img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\"></a>\r\n\t");
 } else {
      out.write("\r\n\t\t<img  src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">\r\n\t");
 }
      out.write("\r\n\r\n\t</td>\r\n  </tr>\r\n");
 // When an audit is set, the header table is closed here and a new table holds the column headings
 // and rows; otherwise the header table stays open for the message rows.
 if(nWorkAuditUserMainCode!=18) {
      out.write("\r\n\t\t</table>\r\n\t\t<table border=\"0\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\t\t<tr width=100>\r\n\t\t<td width=\"3%\" class=\"EWSubHeadertext\"><input name=\"SelectAllCheckBox\"  type=\"checkbox\" onclick='AllSelected();'></td>\r\n\t\t<td width=\"29%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" class=\"EWSubHeadertext\">");
      out.print(genRSB.getString("WORKSTEP_NAME"));
      out.write("</td>\r\n\t\t<td width=\"28%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" class=\"EWSubHeadertext\">");
      out.print(genRSB.getString("PROCESS_NAME"));
      out.write("</td>\r\n\t\t<td width=\"15%\" class=\"EWSubHeadernum\">");
      out.print(genRSB.getString("AUDIT_PERCENTAGE"));
      out.write("</td>\r\n\t\t<td width=\"25%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" class=\"EWSubHeadertext\">");
      out.print(genRSB.getString("AUDITOR_NAME"));
      out.write("</td>\r\n\t\t</tr>\r\n");
 
			String strValue="";
			String strSeperator2 = genRSB.getString("SEPERATOR2");
			int pos1=0;
			String strProcessName="";
			// One table row and one checkbox are written per UserInfo entry.
			for (userAuditXml.reInitialize(true);userAuditXml.hasMoreElements(true);userAuditXml.skip(true))
			{
				// The checkbox value joins ActivityId and ProcessDefinitionId with SEPERATOR2,
				// e.g. activity 5 and process 2 give 5, the separator, then 2.
				strValue = userAuditXml.getVal("ActivityId")+strSeperator2+userAuditXml.getVal("ProcessDefinitionId");				
				// Each value is followed by SEPERATOR1, so the list always ends with one extra
				// separator, removed after the loop.
				strActivityList=strActivityList+strValue+genRSB.getString("SEPERATOR1");
				strProcessName=WFUtility.encode(userAuditXml.getVal("ProcessName"));
				// The version is shown with ".0" appended, e.g. Version 3 gives "Name 3.0".
				String strProcessNameWithVersion=strProcessName+" "+userAuditXml.getVal("Version")+".0";



      out.write("\r\n\t\t\t<tr>\r\n\t\t\t<td width=\"3%\" class=\"EWTableContentstext\"><input  name=\"chk");
      // Checkboxes are named chk0, chk1 and so on; after the loop pos1 equals the number of rows.
      out.print(pos1++);
      out.write("\"  type=\"checkbox\" value=\"");
      out.print(strValue);
      out.write("\" onclick='setSelection();'></td>\r\n\t\t\t<td width=\"28%\" class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
      // Names are written encoded and decoded in the browser by decode_utf8, then cut to 12
      // characters by getShortName.
      out.print(WFUtility.encode(userAuditXml.getVal("ActivityName")));
      out.write("'),12));</script></td>\r\n\t\t\t<td width=\"28%\" class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
      out.print(strProcessNameWithVersion);
      out.write("'),12));</script></td>\r\n\t\t\t<td width=\"15%\" class=\"EWTableContentsNum\">");
      out.print(userAuditXml.getVal("PercentageAudit"));
      out.write("</td>\r\n\t\t\t<td width=\"25%\" class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(userAuditXml.getVal("AuditorUsername")));
      out.write("'),12));</script></td>\r\n\t\t\t</tr>\r\n");
 } 


			// The empty check is needed because lastIndexOf would return -1 and substring(0,-1)
			// would throw; otherwise only the trailing separator is cut.
			if(!strActivityList.equals(""))
				strActivityList = strActivityList.substring(0,strActivityList.lastIndexOf(genRSB.getString("SEPERATOR1")));


      out.write("\r\n<script>\r\n\tcheckBoxCount = '");
      // The row count and the joined activity list are passed to the page's scripts for selection
      // handling.
      out.print(pos1);
      out.write("';\r\n\tActivityList = decode_utf8('");
      out.print(WFUtility.encode(strActivityList));
      out.write("');\r\n</script>\r\n</table>\r\n");
 } else { 
      // The no-audit branch fills the open header table with spacer rows around the NO_AUDIT_SET
      // message, then closes it.
      out.write("\r\n\t\t<tr height=30>\r\n\t\t<td width=\"15%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n\t\t<td width=\"21%\" class=\"EWLabel3\">&nbsp;</td>\r\n\t\t<td>&nbsp;</td>\r\n\t\t</tr>\r\n\t\t<tr><td nowrap align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWMessage\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"> &nbsp; ");
      out.print(genRSB.getString("NO_AUDIT_SET"));
      out.write("</td></tr>\r\n\t\t<tr height=30>\r\n\t\t<td width=\"15%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n\t\t<td width=\"21%\" class=\"EWLabel3\">&nbsp;</td>\r\n\t\t<td>&nbsp;</td>\r\n\t\t</tr>\r\n\t\t</table>\r\n");
 } 
      out.write("\r\n\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n");
 // With no audit set only Add and Cancel are offered; otherwise Add, Modify, Delete and Close are
 // shown.
 if (nWorkAuditUserMainCode == 18)
 {
      out.write("\r\n    <td width=\"50%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_ADD"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"AddAudit();return false;\"></td>\r\n\t<td width=\"50%\">&nbsp;&nbsp; <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"window.parent.close();return false;\"></td>\r\n");
 } else {
      out.write("\r\n    <td width=\"28%\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_ADD"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"AddAudit();return false;\"></td>\r\n    <td width=\"28%\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_MODIFY"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"modifyAudit();return false;\"></td>\r\n\t<td width=\"16%\">&nbsp;&nbsp;<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_DELETE"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"DeleteAudit();return false;\"></td>\r\n\t<td width=\"51%\">&nbsp;&nbsp; <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"window.parent.close();return false;\"></td>\r\n\r\n");
 } 
      // dataForm posts to addaudit_frameset.jsp, echoing the request parameters; the empty list
      // fields start blank for client scripts to fill before submitting.
      out.write("\r\n  </tr>\r\n</table>\r\n</form>\r\n\r\n<FORM Name=\"dataForm\" METHOD=POST ACTION=\"addaudit_frameset.jsp\">\r\n<input type=\"hidden\" name=\"Operation\" value=\"");
      out.print(escapeHtml(request.getParameter("Operation")));
      out.write("\">\r\n<input type=\"hidden\" name=\"UsersLength\" value='");
      out.print(request.getParameter("UsersLength"));
      out.write("'>\r\n<input type=\"hidden\" name=\"AuditUserName\" value='");
      out.print(escapeHtml(request.getParameter("AuditUserName")));
      out.write("'>\r\n<input type=\"hidden\" name=\"AuditUserIndex\" value='");
      out.print(escapeHtml(request.getParameter("AuditUserIndex")));
      out.write("'>\r\n<input type=\"hidden\" name=\"UserIndexList\" value=''>\r\n<input type=\"hidden\" name=\"UserNameList\" value=''>\r\n<input type=\"hidden\" name=\"Position\" value='");
      out.print(request.getParameter("Position"));
      out.write("'>\r\n<input type=\"hidden\" name=\"AuditList\" value=''>\r\n<input type=\"hidden\" name=\"List\" value=''>\r\n</FORM>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Discards buffered output so the error page is not mixed with a half-written page; output
      // already flushed cannot be recalled.
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike so the page context is always returned to the factory.
      if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }
}
