/*
 * Shows the temporary queue assignment report for the date in CurrDate as a table of queue, user
 * and assigned-until date. The WFSession bean, locale bundles and encoding are set up first, and
 * the session's connection, engine and session values are then passed to
 * WFReport.WFGetTempQueueAssignmentReport. The XML reply is wrapped in WFXmlResponse, and its
 * MainCode decides between an error, a message or the table. Besides rendering, the page points
 * the sibling frame queueassign_bottom at queueassign_button.jsp, with Save=Y after each rendered
 * row and Save=N when the reply reports no assignments. A hidden form posts CurrDate to
 * savequeueassignreport.jsp.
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
import java.util.ResourceBundle;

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

public class queueassign_0005fdisplay extends HttpJspBase {


	/**
	 * Class-wide flag that makes _jspx_init run once, checked both outside and inside the lock in
	 * _jspService.
	 */
	static private boolean _jspx_inited = false;
	public final void _jspx_init() throws JspException {
	}

	// Escapes text for use inside an HTML attribute value; null stays null
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		// Works one character at a time, so existing entities are escaped again. For example,
		// a"b<c becomes a&quot;b&lt;c, and &amp; becomes &amp;amp;.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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
				throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;

	String value = null;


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
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

WFSession wfsession	=	null;
boolean _jspx_specialWFSession = false;

// The session lock stops concurrent requests from the same user from each creating and storing
// their own WFSession bean.
synchronized (session) {

 wfsession	=	(WFSession)pageContext.getAttribute( "wfsession",PageContext.SESSION_SCOPE);
		if(wfsession	==	null){ 
			_jspx_specialWFSession = true;
			try{
			wfsession	=	(WFSession)Beans.instantiate(getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
				}catch(ClassNotFoundException exc){
					throw new InstantiationException(exc.getMessage());
				}catch(Exception exc){
					throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
				}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
}
out.write("\r\n");

 request.getSession().setAttribute("UserName","UserName");
 String strApplicationPath = pageContext.getServletContext().getRealPath("/");
 if (!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath+File.separator;

 ResourceBundle genRSB = wfsession.getRSB();
 ResourceBundle errRSB = wfsession.getErrRSB();
 String strLocale	=	"";
 if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// An absent or empty Locale parameter, or the text "null", falls back to Accept-Language,
		// and a missing header becomes an empty string.
		strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("")	&& !strLocale.equalsIgnoreCase("null")) ?  strLocale : request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		java.util.Locale userLocale = null;
		// Only the first comma-separated entry is used, split at its hyphen. For example,
		// "de-AT,en" gives Locale("de","AT").
		java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if(i == -1)
			userLocale = new java.util.Locale(strLocale,"");
		else
			userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		// Bundles are loaded only while WFSession has none cached, so the first locale seen in a
		// session stays in effect.
		java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);
		java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB	=	wfsession.getRSB();
		errRSB	=	wfsession.getErrRSB();
		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
 // Overrides the ISO-8859-1 content type set earlier while output is still buffered, and forbids
 // caching of the page.
 String	strEncoding	=	genRSB.getString("Encoding");
 request.setCharacterEncoding(strEncoding);
 response.setContentType("text/html;charset="+strEncoding);
 response.setHeader ("Cache-Control", "no-store");
 response.setHeader ( "Pragma", "no-cache");
 response.setDateHeader("Expires", 0);

out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");
out.write("\r\n");

	// CurrDate is passed on unchanged and is null when the parameter is absent.
	String startDate = request.getParameter("CurrDate");
	int nTempAssignMainCode = 0;
	WFXmlResponse queueassignXmlResponse	= new WFXmlResponse(WFReport.WFGetTempQueueAssignmentReport( 
		wfsession.getJtsIp(),
		wfsession.getJtsPort(),
		wfsession.getDebugValue(),
		wfsession.getEngineName(),
		wfsession.getSessionId(),
		null,
		startDate,
		"")
		);
	// MainCode must parse as an int. A value of 0 or below continues to the table, 18 leads to the
	// no-assignment message, and any other positive value throws a WFException built from the
	// reply's error fields, which the catch routes to the error page.
	nTempAssignMainCode =  Integer.parseInt(queueassignXmlResponse.getVal("MainCode"));
	if(nTempAssignMainCode > 0 && nTempAssignMainCode != 18)
    {
        throw new WFException(queueassignXmlResponse.getVal("MainCode"),queueassignXmlResponse.getVal("SubErrorCode"),queueassignXmlResponse.getVal("TypeOfError"),queueassignXmlResponse.getVal("Subject"),queueassignXmlResponse.getVal("Description"),"Temporary queue assignment");
    }           
	// Each Result element under ResultList becomes one entry that the loop below walks.
	WFXmlList	queueassignList	=	queueassignXmlResponse.createList("ResultList","Result");

out.write("\r\n");
out.write("\r\n\r\n\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print( strEncoding );
out.write("\">\r\n<title>");
out.print( genRSB.getString("TITLE_TEMP_USER_ASSIGN_REPORT") );
out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\">\r\n");
 if (nTempAssignMainCode != 18){ 
out.write("\r\n<table width=\"95%\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\">\r\n  <tr>\r\n    <td width=\"40%\" class=\"EWSubHeaderText\">");
out.print( genRSB.getString("QUEUE_NAME") );
out.write("</td>\r\n\t<td width=\"30%\" class=\"EWSubHeaderText\">");
out.print( genRSB.getString("USER_NAME") );
out.write("</td>\r\n    <td width=\"30%\" class=\"EWSubHeaderText\">");
out.print( genRSB.getString("ASSIGN_UP_TO") );
out.write("</td>\r\n  </tr>\r\n  ");

	  	// reInitialize moves the cursor back to the first entry. skip() at the end of the body is
	  	// what advances the loop, so the loop depends on it to finish.
	  	queueassignList.reInitialize();
		while(queueassignList.hasMoreElements())
		{
			// Keeps only the text before the first space and reformats it with the bundle via
			// reverseDate. A value without a space makes indexOf return -1, and substring then
			// throws.
			String	to	=	queueassignList.getVal("AssignedTillDateTime");
			to		=	to.substring(0,to.indexOf(' '));
			to		=	WFUtility.reverseDate(to,genRSB);

  
// Names are encoded on the server with WFUtility.encode, decoded in the browser by decode_utf8 and
// passed to getShortName with a limit of 20.
out.write("\r\n\t  <tr>\r\n\t\t<td width=\"40%\" class=\"EWTableContentsText\"><script>document.write(getShortName(decode_utf8('");
out.print( WFUtility.encode(queueassignList.getVal("QueueName")) );
out.write("'),20))</script></td>\r\n\t\t<td width=\"30%\" class=\"EWTableContentsText\"><script>document.write(getShortName(decode_utf8('");
out.print( WFUtility.encode(queueassignList.getVal("UserName")) );
out.write("'),20))</script></td>\r\n\t\t<td width=\"30%\" class=\"EWTableContentsText\">");
out.print( to );
// This runs once per row, so with several rows the frame is reassigned repeatedly, each time to
// the same Save=Y page with a new rno value from MakeUniqueNumber.
out.write("</td>\r\n\t  </tr>\t\r\n\t  <script>\r\n\twindow.parent.frames['queueassign_bottom'].location = \"queueassign_button.jsp?Save=Y&rno=");
out.print( WFUtility.MakeUniqueNumber() );
out.write("\";\r\n</script>\r\n\t");
 
		queueassignList.skip();
		}

out.write("\r\n\r\n</table>\r\n");
}else{
 // if Assignment MAin code is 18 i.e. no temporary queue assignment set for queue then print this msg
out.write("\r\n<div align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><center><a class=\"EWMessage\">");
out.print( genRSB.getString("NO_TEMP_ASSIGN_SET_FOR_QUEUE") );
out.write("</a></div>\r\n<script>\r\n\twindow.parent.frames['queueassign_bottom'].location = \"queueassign_button.jsp?Save=N&rno=");
out.print( WFUtility.MakeUniqueNumber() );
out.write("\";\r\n</script>\r\n");
 }
out.write("\r\n<form name=\"frm\" action=\"savequeueassignreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"CurrDate\" value=\"");
// CurrDate is escaped because it lands inside a quoted attribute. When the parameter is missing,
// escapeHtml returns null and out.print writes the text "null".
out.print( escapeHtml(request.getParameter("CurrDate")) );
out.write("\">\r\n</form> \r\n\r\n</body>\r\n</html>\r\n");
		} catch (Throwable t) {
			// Clears the partly written output before the error page renders.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Releases the page context on every path, including after an exception.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
