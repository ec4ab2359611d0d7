/*
 * Runs as a JSP page that turns a delimited "Data" request parameter into an XML list of variable
 * mappings and submits it through WFGeneral.WFSetVariableMapping, using connection details held in
 * the session's WFSession bean. It then writes an HTML confirmation page that closes its window on
 * load. Each request first gets or creates the session-scoped WFSession, loads locale-specific
 * resource bundles into it if they are absent, and sets the encoding and cache headers from those
 * bundles. A reply MainCode above zero, other than 18, is raised as a WFException. Any throwable
 * goes to the page context, which forwards to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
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
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class setvarmapping extends HttpJspBase 
{

	/**
	 * Static, so it is shared by all instances; _jspService sets it once after _jspx_init runs,
	 * checking it both before and inside a lock.
	 */
	static private boolean initialized=false;

	/**
	 * Escapes the five XML special characters so request values can sit inside element text; for
	 * example "a<b" becomes "a&lt;b". A null input gives null.
	 */
	private static String xmlText(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public final void _jspx_init()
		throws JspException
	{
	}

	public void _jspService(HttpServletRequest _request , HttpServletResponse response )
		throws IOException , ServletException
	{
		javax.servlet.jsp.JspFactory _jspxFactory	= null;
		javax.servlet.jsp.PageContext pageContext	= null;
		HttpSession	session						= null;
		ServletContext application				= null;
		ServletConfig config					= null;
		JspWriter out							= null;
		Object page							= this;

		String _value							= null;
		try {
			if (initialized == false) {
				synchronized(this) {
					if (initialized == false) {
						_jspx_init();
						initialized = true;
						}
					}
				}

			_jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Names "/general/errorpage.jsp" as the error page and enables the session, an
			// 8192-byte buffer and autoflush, so that handlePageException in the catch block can
			// forward there.
			pageContext = _jspxFactory.getPageContext( this ,  _request ,  response , "/general/errorpage.jsp" , true , 8192 , true );
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			
			out.write("\r\n\r\n");
			
out.write("\r\n");
out.write("\r\n");

	

	WFSession wfsession = null;

	boolean _jspx_th_jsp_useBean_0_isNew = false;
		// Locking on the session stops two concurrent requests of the same session from each
		// creating and storing a separate WFSession.
		synchronized ( session )
		{

			wfsession = (WFSession) pageContext.getAttribute( "wfsession" , PageContext.SESSION_SCOPE );	
		
				if ( wfsession == null )
				{
					_jspx_th_jsp_useBean_0_isNew = true;
					try {
						// Loads the bean with this page's class loader; a ClassNotFoundException
						// becomes an InstantiationException and any other failure a
						// ServletException.
						Object oo  = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession" );
						wfsession = (WFSession) oo;
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute( "wfsession", wfsession , PageContext.SESSION_SCOPE);
				}
		}

	
out.write("\r\n");
 




_request.getSession().setAttribute("UserName", "UserName");
String strApplicationPath                           = pageContext.getServletContext().getRealPath("/");   
if(!strApplicationPath.endsWith(File.separator))
{
  strApplicationPath								+= File.separator;
}    
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();

String strLocale = "";
// Bundles are loaded only while the WFSession holds none; later requests reuse the bundles stored
// in it.
if(genRSB == null)
{
	strLocale = _request.getParameter("Locale");
	// Uses the "Locale" parameter unless it is missing, empty or the text "null", and otherwise
	// the Accept-Language header; a missing header leaves an empty string.
	strLocale = (strLocale  != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : _request.getHeader("Accept-Language");
	if (strLocale == null) strLocale = "";
	Locale userLocale = null;
	// Keeps only the first comma-separated entry, so "en-US,fr;q=0.8" yields "en-US", which is
	// split at the hyphen into language "en" and country "US"; a value without a hyphen gives a
	// language only.
	StringTokenizer st = new StringTokenizer(strLocale, ",");
	if(st.hasMoreTokens())
	{
		strLocale = st.nextToken();
	}
	int i = strLocale.indexOf("-");
	if (i == -1)
	{
		userLocale = new Locale(strLocale,"");
	}
	else
	{
		userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	}
	PropertyResourceBundle newGenRSB = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen"+"", userLocale);
	wfsession.setRSB(newGenRSB);
	PropertyResourceBundle newErrRSB = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(newErrRSB);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// The bundle's Encoding entry sets the request decoding, the response charset and the ENCODING
// script variable.
String strEncoding = genRSB.getString("Encoding");
_request.setCharacterEncoding(strEncoding); 
response.setContentType("text/html;charset="+ strEncoding);
// These three headers keep browsers and proxies from caching the result page.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader ("Expires", 0);

out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding);
out.write("';\r\n</script>");
out.write("\r\n");
out.write("\r\n\r\n");

String strData = _request.getParameter("Data");
String strSep1 = genRSB.getString("SEPERATOR1");
String strSep2 = genRSB.getString("SEPERATOR2");
// Records are split on SEPERATOR2; each one holds four fields split on SEPERATOR1: alias, queue
// id, param1 and param1 type. With "#" as SEPERATOR1, "A#Q1#P#T" gives Alias A, QueueId Q1, Param1
// P and Param1Type T, and the last field takes the rest of the record.
StringTokenizer stDataPart = new StringTokenizer(strData, strSep2);
String strTempData = "";
String strFinalData = "";
String strTempVal = "";

while(stDataPart.hasMoreTokens())
{
	strFinalData += "<Var>";
	strTempData = stDataPart.nextToken();
	// ToReturn Y and Type1 V are fixed values for every record.
	strFinalData += "<ToReturn>Y</ToReturn>";
	strFinalData += "<Alias>" + xmlText(strTempData.substring(0,strTempData.indexOf(strSep1))) + "</Alias>";
	// Skipping indexOf+1 characters assumes SEPERATOR1 is a single character; a record with fewer
	// than three separators makes substring throw, and the exception reaches the catch block.
	strTempData = strTempData.substring(strTempData.indexOf(strSep1)+1);

	strFinalData += "<QueueId>" + xmlText(strTempData.substring(0,strTempData.indexOf(strSep1))) + "</QueueId>";
	strTempData = strTempData.substring(strTempData.indexOf(strSep1)+1,strTempData.length());

	strFinalData += "<Param1>" + xmlText(strTempData.substring(0,strTempData.indexOf(strSep1))) + "</Param1>";
    strTempData = strTempData.substring(strTempData.indexOf(strSep1)+1,strTempData.length());

	strFinalData += "<Param1Type>" + xmlText(strTempData) + "</Param1Type>";
  
	strFinalData += "<Type1>V</Type1>";
	strFinalData += "</Var>";
}

// When there are no records, only the QueueId request parameter is sent, wrapped in a lowercase
// var element.
if(strFinalData.equalsIgnoreCase(""))
strFinalData="<var><QueueId>" + xmlText(_request.getParameter("QueueId")) + "</QueueId></var>";
	
String strSetVarMappingOutputXml 	= "";

int nSetVarMappingMainCode	= 0;
WFXmlResponse SetVarMappingXmlResponse = new WFXmlResponse("");

// Sends the XML to the engine at the session's host and port, together with the engine name and
// session id, and parses the reply for MainCode; a non-numeric value makes parseInt throw.
strSetVarMappingOutputXml = WFGeneral.WFSetVariableMapping(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strFinalData);
SetVarMappingXmlResponse.setXmlString(strSetVarMappingOutputXml);

nSetVarMappingMainCode			=	Integer.parseInt(SetVarMappingXmlResponse.getVal("MainCode"));

	// Zero, 18 and negative codes pass. Any other positive code carries the reply's error fields
	// into a WFException tagged "Process Variable Mapping".
	if ( nSetVarMappingMainCode > 0 && nSetVarMappingMainCode !=18)	// Some error
	{
		throw new WFException(SetVarMappingXmlResponse.getVal("MainCode"),SetVarMappingXmlResponse.getVal("SubErrorCode"),SetVarMappingXmlResponse.getVal("TypeOfError"),SetVarMappingXmlResponse.getVal("Subject"),SetVarMappingXmlResponse.getVal("Description") , "Process Variable Mapping");
	}



// Text direction, the stylesheet and script path prefix, alignment and all visible text come from
// the general bundle.
out.write("\r\n\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR"));
out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<title>");
out.print( genRSB.getString("PROCESS_VAR_MAPPING"));
out.write("</title>\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path"));
// init() points the sibling var_buttonframe at a blank page and closes the top window; it runs on
// load and again from the link.
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\">\r\n</script>\r\n<script>\r\nfunction init()\r\n{\r\n\twindow.parent.frames['var_buttonframe'].location=\"../../general/blank.jsp\";\r\n\twindow.top.close();\r\n}\r\n</script>\r\n\r\n<body onLoad=\"init();\">\r\n<br><br><br>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
out.print( genRSB.getString("CENTER"));
out.write("\" valign=\"");
out.print( genRSB.getString("MIDDLE"));
out.write("\" class=\"EWMessage\"><p align=\"");
out.print( genRSB.getString("CENTER"));
out.write("\">&nbsp;");
out.print( genRSB.getString("STR_VAR_SET_MODIFY"));
out.write("</td></tr></table>\r\n<br><br><p>");
out.print( genRSB.getString("MSG_PART_CLICK"));
out.write("<a href=\"\" onClick=\"init();return false;\">");
out.print( genRSB.getString("MSG_PART_HERE"));
out.write("</a> ");
out.print( genRSB.getString("MSG_PART_END"));
out.write("\r\n</body>\r\n</html>");
		}
		catch ( Throwable t )
		{
			// Discards partly written output so that handlePageException can forward to the error
			// page cleanly.
			if ( out != null && out.getBufferSize() != 0 )
				out.clearBuffer();
			if ( pageContext != null )
				pageContext.handlePageException( t );
		}
		finally
		{
			// Releases the page context whether the page succeeded or failed.
			if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
		}

		}

	
}
