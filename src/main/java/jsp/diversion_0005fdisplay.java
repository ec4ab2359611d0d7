/*
 * Shows the user diversion report for one date as an HTML table, with a Save button that posts the
 * same date to savediversionreport.jsp in a window named diversion_blank. After the session bean,
 * locale bundles and encoding are set up as on the other pages, the date comes from the CurrDate
 * parameter, or today's date when it is absent. WFReport.WFGetUserDiversionReport is called with
 * that date and WFXmlResponse parses its reply. MainCode 0 lists the Result rows, 18 shows a
 * no-records message and leaves out the Save button, and any other positive code becomes a
 * WFException for the error page. User names are encoded on the server and decoded by client
 * script.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.util.GregorianCalendar;
import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

public class diversion_0005fdisplay extends HttpJspBase {


/**
 * Static, so a single flag guards _jspx_init for all instances.
 */
private static boolean jspInited = false;

public final void _jspx_init() throws JspException {
}

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;

  try {


    // Checked a second time under the lock because another thread may have run init meanwhile.
    if (!jspInited) {
      synchronized (this) {
        if (!jspInited) {
          _jspx_init();
          jspInited = true;
        }
      }
    }
    jspFactory = JspFactory.getDefaultFactory();
    response.setContentType("text/html;charset=ISO-8859-1");
    // Error page "/general/errorpage.jsp", session required, 8192-character buffer with autoflush.
    pageContext = jspFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession	wfsession			=	null;
boolean 			cbean			=	false ;

// Locking the HTTP session keeps concurrent requests of one user from creating two WFSession
// beans.
synchronized (session) {
	wfsession			=	(WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null) {
		cbean			=	true ;
		try {
			wfsession	=	(WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		} catch (ClassNotFoundException exc) {
			// Both creation failures turn into exceptions handled by the final catch, which shows
			// the error page.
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
	if (!strApplicationPath.endsWith(java.io.File.separator)) {
		strApplicationPath			=	(strApplicationPath + java.io.File.separator);
	}
	java.util.ResourceBundle genRSB 	= wfsession.getRSB();
	java.util.ResourceBundle errRSB 	= wfsession.getErrRSB();

	String strLocale = "";
	// Resolve the user's locale from the request parameter or the Accept-Language header
	if(genRSB == null)
	{
		// The literal "null" counts as absent, like an empty value, and the header is used
		// instead.
		strLocale = request.getParameter("Locale");

		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}

	
	Locale userLocale = null;
    // Only the first comma-separated entry is kept: "pt-BR,pt" gives "pt-BR".
    StringTokenizer stl = new StringTokenizer(strLocale, ",");
    if (stl.hasMoreTokens()) {
      strLocale = stl.nextToken();
    }
	// "pt-BR" becomes Locale("pt","BR"); text without a hyphen is taken as the language alone.
	int index = strLocale.indexOf("-");
	if (index == -1) {
		userLocale = new Locale(strLocale, "");
	} else {
		userLocale = new Locale(strLocale.substring(0, index), strLocale.substring(index + 1));
	}

		// getBundle falls back to the base bundle and throws MissingResourceException if none
		// exists.
		PropertyResourceBundle prb = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(prb);
		
		PropertyResourceBundle prb1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(prb1);
		
		genRSB 			= wfsession.getRSB();
		errRSB 			= wfsession.getErrRSB();
		
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	
	// Read on every request, so a bundle cached earlier in the session still sets the character
	// sets.
	String strEncoding		=	genRSB.getString("Encoding") ;
	request.setCharacterEncoding(strEncoding);

	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store"); 
	response.setHeader("Pragma","no-cache"); 
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding );
      out.write("';\r\n");
      out.write("</script>");
      out.write("\r\n");
	String startDate = request.getParameter("CurrDate");
	// opened without the client's date (from the report menu): today
	if(startDate == null || startDate.equals("") || startDate.equalsIgnoreCase("null"))
		startDate = WFUtility.convertDateToString(new GregorianCalendar());
	int nDiversionMainCode = 0;
	// WFXmlResponse wraps the XML string returned by the report call so fields such as MainCode
	// can be read by name; the last argument is an empty string.
	WFXmlResponse diversionXmlResponse = new WFXmlResponse(WFReport.WFGetUserDiversionReport(
		wfsession.getJtsIp(),
		wfsession.getJtsPort(),
		wfsession.getDebugValue(),
		wfsession.getEngineName(),
		wfsession.getSessionId(),
		startDate,
		"")
		);
	// A missing or non-numeric MainCode makes parseInt throw, which leads to the error page.
	nDiversionMainCode = Integer.parseInt(diversionXmlResponse.getVal("MainCode"));
	// Codes 0 and below pass, and so does 18, which the page later shows as "no records".
	if(nDiversionMainCode > 0 && nDiversionMainCode != 18)
	{
		throw new WFException(diversionXmlResponse.getVal("MainCode"),diversionXmlResponse.getVal("SubErrorCode"),diversionXmlResponse.getVal("TypeOfError"),diversionXmlResponse.getVal("Subject"),diversionXmlResponse.getVal("Description"),"User Diversion Report");
	}
	// Built for every non-failing reply but iterated only when the code is not 18.
	WFXmlList diversionList = diversionXmlResponse.createList("ResultList","Result");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_CURRENT_DIVERSION_REPORT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"10\">\r\n");
	// A code reaching this point is 18 or not positive; only 18 replaces the table with the
	// no-records message.
	if (nDiversionMainCode != 18) {
      out.write("\r\n<table width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("ASSIGNED_USER"));
      out.write("</td>\r\n    <td width=\"25%\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("DIVERTED_TO"));
      out.write("</td>\r\n    <td width=\"25%\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("FROM_DATE"));
      out.write("</td>\r\n    <td width=\"25%\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("UP_TO"));
      out.write("</td>\r\n  </tr>\r\n");
		// Each pass reads the current Result with getVal, writes one table row, and calls skip at
		// the end, after reInitialize before the loop.
		diversionList.reInitialize();
		while(diversionList.hasMoreElements())
		{
			String from = diversionList.getVal("FromDate");
			// Keeps only the text before the first space; the value must contain one, or
			// substring(0,-1) throws and the error page is shown. reverseDate then formats the
			// result using the general bundle.
			from = WFUtility.reverseDate(from.substring(0,from.indexOf(' ')),genRSB);
			String to = diversionList.getVal("ToDate");
			to = WFUtility.reverseDate(to.substring(0,to.indexOf(' ')),genRSB);
      // The name is written into a single-quoted script string in WFUtility.encode form, decoded
      // in the browser by decode_utf8 and passed to getShortName with 20 as the limit.
      out.write("\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWTableContentsText\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(diversionList.getVal("DivertedUserName")));
      out.write("'),20))</script></td>\r\n    <td width=\"25%\" class=\"EWTableContentsText\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(diversionList.getVal("AssignedUserName")));
      out.write("'),20))</script></td>\r\n    <td width=\"25%\" class=\"EWTableContentsText\">");
      out.print(from);
      out.write("</td>\r\n    <td width=\"25%\" class=\"EWTableContentsText\">");
      out.print(to);
      out.write("</td>\r\n  </tr>\r\n");
			diversionList.skip();
		}
      out.write("\r\n</table>\r\n");
	} else {
      out.write("\r\n<div align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><center><a class=\"EWMessage\">");
      out.print(genRSB.getString("NO_RECORDS_FETCHED"));
      out.write("</a></center></div>\r\n");
	}
      out.write("\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n");
	// Save is offered only when the report returned rows, matching the table shown above.
	if (nDiversionMainCode != 18) {
      out.write("\r\n\t<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_SAVE"));
      out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"document.forms['frm'].submit();\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n");
	}
      out.write("\r\n\t<input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n<form name=\"frm\" action=\"savediversionreport.jsp\" target=\"diversion_blank\" method=\"post\">\r\n<input type=\"hidden\" name=\"CurrDate\" value=\"");
      // Escaped so quotes or angle brackets in the posted CurrDate cannot end the value attribute.
      out.print(escapeHtml(startDate));
      out.write("\">\r\n</form>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Buffered output is discarded so the error page starts clean.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path.
      if (jspFactory != null) jspFactory.releasePageContext(pageContext);
    }
  }
  // Escapes a value for a single-quoted JavaScript string; null stays null
  private static String escapeJs(String value) {
    if (value == null)
      return null;
    // Each special character becomes a backslash escape valid inside either quote style: "it's"
    // becomes "it\x27s", and a line break becomes "\n", so the literal stays on one line.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\x27"); break;
        case '"': sb.append("\\x22"); break;
        // Hex escapes for angle brackets keep a value such as "</script>" from ending the
        // surrounding script element.
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
        case '&': sb.append("\\x26"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes a value for HTML text; null stays null
  private static String escapeHtml(String value) {
    if (value == null)
      return null;
    // Works one character at a time, so an existing "&amp;" is escaped again to "&amp;amp;", and
    // a"b becomes a&quot;b.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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
}
