/*
 * Builds a form with one text field for each variable of a chosen process definition. The form
 * posts to query_center2.jsp. It shares its session setup with the other search pages: find or
 * create the WFSession bean, load locale bundles once, and set the encoding and no-cache headers.
 * It then calls WFProcess.WFGetProcessVariables with the connection values held in the session. It
 * reads MainCode from the XML reply and walks the Attributes/Attribute list to write each row.
 * Script in each row fills the field from processDataValues in the search_top frame.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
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

public class search_0005fprocessdata extends HttpJspBase {

	public final void _jspx_init()
		throws JspException
	{
		}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;
		try {

			// The repeated check under the lock keeps _jspx_init to a single run when first
			// requests race.
			if (jspInited == false) {
				synchronized (this) {
					if (jspInited == false) {
						_jspx_init();
						jspInited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n");
	com.garlevel.wfmonitor.session.WFSession Session_WFSession = null;
	boolean Session_WFSession_isNew = false;
	// Locking on the session lets concurrent requests share one WFSession instead of each storing
	// its own.
	synchronized (session) {
		Session_WFSession =
			(com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (Session_WFSession == null){
			Session_WFSession_isNew = true;
			try {
				Session_WFSession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", Session_WFSession, PageContext.SESSION_SCOPE);
		}
	}
	out.write("\r\n");
	
	request.getSession().setAttribute("UserName","UserName");
	
	String	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath +=File.separator;
	
	ResourceBundle genRSB = (ResourceBundle)Session_WFSession.getRSB();
	ResourceBundle errRSB = (ResourceBundle)Session_WFSession.getErrRSB();
	String strLocale = "";
	// Runs only when the session has no bundles yet, so the locale is fixed by the session's first
	// request.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens())
			strLocale = st.nextToken();
		// For example, "de-AT" splits at the hyphen into Locale("de","AT"), while "de" alone gives
		// Locale("de","").
		int i = strLocale.indexOf("-");
		if ( i == -1 )
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
		
		PropertyResourceBundle	genRSB1 =	(PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		Session_WFSession.setRSB(genRSB1);
		
		PropertyResourceBundle	errRSB1 =	(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		Session_WFSession.setErrRSB(errRSB1);
		
		genRSB = (ResourceBundle)Session_WFSession.getRSB();
		errRSB = (ResourceBundle)Session_WFSession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	String	strEncoding = genRSB.getString("Encoding");
	
	
	// setting the page encoding as Application encoding
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+ strEncoding);
	// These headers stop the form from being cached, so the variable list is fetched anew each
	// time.
	response.setHeader ("Cache-Control", "no-store");
	response.setHeader ("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);

	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n</script>");
	out.write("\r\n");
	out.write("\r\n");
        String strProcessDefId = request.getParameter("ProcessDefId");
	String strProcessDefName = request.getParameter("ProcessDefName");

	// "-1" and "null" become null, so the query sends no definition id; other values, including
	// "", pass through.
	if(strProcessDefId != null && (strProcessDefId.equals("-1") || strProcessDefId.equals("null")) )
		strProcessDefId = null;
	// Unlike the id, the name is compared ignoring case and treats "" as absent too, so "NULL" and
	// "" both become null.
	if(strProcessDefName == null || strProcessDefName.equalsIgnoreCase("null") || strProcessDefName.equalsIgnoreCase("") || strProcessDefName.equalsIgnoreCase("-1"))
		strProcessDefName = null;
	
	String strOutputXml = "";
	WFXmlResponse strQueryXmlResponse = new WFXmlResponse();
	WFXmlList attributeList = null;	
		
	// Connection, debug, engine and session id all come from the shared WFSession. The id and name
	// can each be null after the checks above.
	strOutputXml = WFProcess.WFGetProcessVariables(Session_WFSession.getJtsIp(),Session_WFSession.getJtsPort(),Session_WFSession.getDebugValue(),
					Session_WFSession.getEngineName(),Session_WFSession.getSessionId(),strProcessDefId, null, "1", strProcessDefName);
	strQueryXmlResponse.setXmlString( strOutputXml );
	// A missing or non-numeric MainCode makes parseInt throw, which, like the exception below,
	// ends in the error page.
	int nQueryMainCode=Integer.parseInt(strQueryXmlResponse.getVal( "MainCode" ));
	// Zero and 18 are both let through to render the list; every other positive code aborts the
	// page.
	if(nQueryMainCode>0 && nQueryMainCode!=18 )
	{	
		// The message is the five reply fields joined without separators. The catch below passes
		// it to the error page, and any output so far is discarded.
		throw new Exception (strQueryXmlResponse.getVal( "MainCode" ) + strQueryXmlResponse.getVal( "SubErrorCode" ) + strQueryXmlResponse.getVal( "TypeOfError" ) + strQueryXmlResponse.getVal( "Subject" ) + strQueryXmlResponse.getVal( "Description" ) );
	}

	// The reply's Attributes/Attribute list supplies Name, Type and Length for each row.
	attributeList = strQueryXmlResponse.createList("Attributes", "Attribute");
				
	out.write("\r\n\r\n\t\t");
	out.write("\r\n\r\n<html dir=");
	out.print(genRSB.getString("HTML_DIR"));
	out.write(">\r\n<head>\r\n\r\n<title>");
	out.print(genRSB.getString("TITLE_SEARCH"));
	out.write("</title>\r\n<link href=\"/omniflow/");
	out.print(genRSB.getString("Path"));
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print( strEncoding);
	out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
	out.print(genRSB.getString("Path"));
	out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/search.js\"></script>\r\n</HEAD>\r\n<script>\r\nvar DateFormat=decode_utf8('");
	// The configured date format is encoded here and unpacked in the browser by decode_utf8.
	out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
	// init and resetValue set processDataLoaded on the parent frame to "Y" on load and "N" on
	// unload. The counter i drives the per-row prefill script.
	out.write("');\r\nfunction init()\r\n{\r\n\tself.parent.processDataLoaded=\"Y\";\r\n}\r\n\r\nfunction resetValue()\r\n{\r\n\tself.parent.processDataLoaded=\"N\";\r\n}\r\nvar i = 0;\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"init();\" onunload=\"resetValue();\">\r\n\r\n<br>\r\n<form name=\"textForm\" method=POST action=\"query_center2.jsp\">\r\n\r\n\t\t<table border=\"0\" width=\"95%\" cellpadding=\"1\" cellspacing=\"1\">\r\n\t\t<tr>\r\n\t\t<td width=\"8%\" class=\"EWLabel1\" align=left>&nbsp;</td>\r\n\t\t<td colspan=\"2\" class=\"ewlabel3\">");
	out.print(genRSB.getString("SEARCH_VALUES_OF_PROCESS_ATTRIBUTES"));
	out.write("</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"8%\" class=\"EWLabel1\" align=left>&nbsp;</td>\r\n\t\t\t<td width=\"30%\" class=\"EWSubHeadertext\" align=\"");
	out.print(genRSB.getString("CENTER"));
	out.write("\" >");
	out.print(genRSB.getString("ATTRIBUTE"));
	out.write("</td>\r\n\t\t\t<td width=\"52%\" class=\"EWSubHeadertext\" align=\"");
	out.print(genRSB.getString("CENTER"));
	out.write("\">");
	out.print(genRSB.getString("VALUE"));
	out.write(" </td>\r\n\t\t</tr>\r\n");
 // Resets the list cursor to the first Attribute; each loop pass reads the current entry, then
 // skip moves on.
 attributeList.reInitialize();
			while(attributeList.hasMoreElements()) {  
	out.write("\r\n\t\t\t<tr>\r\n\t\t\t<td width=\"8%\" class=\"EWLabel1\" align=left>&nbsp;</td>\r\n\t\t\t<td width=\"30%\" class=\"EWTableContentsText\" >");
	out.print( attributeList.getVal("Name"));
	out.write("\r\n\t\t\t<script>\r\n\t\t\tif ('");
	// Type must have at least two characters, since its first two are dropped. Rows whose
	// remaining part equals 8 get the date format shown in parentheses after the name.
	out.print( attributeList.getVal("Type").substring(2));
	out.write("'==8)\r\n\t\t\t\tdocument.write( \"");
	out.print(genRSB.getString("OPEN_PARENTHESIS"));
	out.write("\" +decode_utf8(encode_utf8(DateFormat)) + \"");
	out.print(genRSB.getString("CLOSE_PARENTHESIS"));
	out.write("\");\r\n\t\t\t</script>\r\n\r\n\t\t\t</td>\r\n\t\t\t<td width=\"52%\" class=\"EWTableContentsText\"> <input type=\"text\" size=\"30\" maxlength='");
	// The reply's Length caps how many characters the field accepts.
	out.print( attributeList.getVal("Length"));
	out.write("' name= \"");
	out.print( attributeList.getVal("Name"));
	out.write("___");
	// The field name joins Name and the trimmed Type with "___". For example, Name "Amount" with
	// suffix "8" gives field Amount___8, which is also the name the next script assigns to.
	out.print(attributeList.getVal("Type").substring(2));
	// Fields are filled in list order from processDataValues. Earlier values are restored only if
	// that array keeps the same attribute order, and rows past its length stay empty.
	out.write("\"></td>\r\n\t\t<script>\r\n\t\t\t\tif(i< window.top.frames[\"search_top\"].processDataValues.length )\r\n\t\t\t\t\twindow.document.forms[\"textForm\"].");
	out.print( attributeList.getVal("Name")+"___"+attributeList.getVal("Type").substring(2));
	out.write(".value= window.top.frames[\"search_top\"].processDataValues[i++];\r\n\t\t</script>\r\n\t\t</tr>\r\n");
 // Without this advance, hasMoreElements would stay true on the same entry and the loop would not
 // end.
 attributeList.skip();
			 } 
	// The hidden ProcessDefId is left empty here. Keydown events go to handler, and Netscape-style
	// browsers capture them first.
	out.write("\r\n\t\t</table>\r\n\r\n<input type=\"hidden\" name=\"ProcessDefId\">\r\n</form>\r\n<script>\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n\tdocument.captureEvents(Event.ONLOAD);\r\n}\r\nwindow.document.onkeydown=handler;\r\n\r\n</script>\r\n</BODY>\r\n</HTML>\r\n");

		} catch (Throwable e) {
			// Output already flushed cannot be cleared; handlePageException then forwards to
			// /general/errorpage.jsp.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if(pageContext != null) pageContext.handlePageException(e);
		} finally {
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}

	/**
	 * Static, so every instance of this page class shares one init flag.
	 */
	private static boolean jspInited = false;
}
