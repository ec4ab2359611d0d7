/*
 * Serves a work item's audit history as an HTML page. Each request finds or creates the session's
 * WFSession bean and makes sure it holds the locale bundles. It then asks the server for the
 * history of the registration number in the request. A positive result code other than 18 is
 * raised as WFException. Code 18 yields a single no-records row; any other code gives a created
 * line followed by one row per history entry, grouped under activity headings. Any throwable
 * clears the buffered output and goes to /general/errorpage.jsp, and the page context is released
 * in the finally block once obtained.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.xmlapi.WFWorkitem;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;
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

public class wi_0005faudit_0005fdisplay extends HttpJspBase {

    public wi_0005faudit_0005fdisplay( ) {
    }

    /**
     * Static, so the one-time _jspx_init call in _jspService is shared by every instance of this
     * class; the flag is checked again inside synchronized (this) so that concurrent first
     * requests do not both run it.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for output inside an HTML attribute; null stays null
    private static String escapeHtml(String s) {
        if (s == null) return null;
        // Ampersand is replaced first; replacing it later would also turn the & of each inserted
        // entity into &amp;, so < would print as &amp;lt;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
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
            // The page context gets an 8192-character buffer with autoflush on and
            // /general/errorpage.jsp as its error page. Because the buffer holds the early line
            // breaks, the content type and cache headers set further down still reach the
            // response.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

    // The WFSession bean lives in session scope; lookup and possible creation run under the
    // session's lock so that two simultaneous requests of one session end up sharing a single
    // bean.
    WFSession wfsession = null;

	boolean special$wfsession = false;

	/*  Begin create/lookup synchronized block
	-Make sure that a synchronized section guards the creation/lookup of the bean
	-Possibly create the bean; Do NOT invoke any methods on the bean from this block
	 */

	synchronized(session){

	// If the bean has scope "session", then lookup as an attribute
	// of session
	wfsession= (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);

	// If there is no bean, create one; store as an attribute of
	// session
	if (wfsession == null){
		special$wfsession = true;

		try {
			// The bean is built with this page's class loader; a ClassNotFoundException becomes
			// InstantiationException and any other failure a ServletException, and both reach the
			// error page through the outer catch.
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession" );
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		// Storing the new bean under wfsession lets later requests of the same session find it
		// instead of creating another.
		pageContext.setAttribute("wfsession", wfsession,PageContext.SESSION_SCOPE);
	}	// end: bean creation

	/*End of create/lookup synchronized block*/

	} //end: synchronized (session)

    out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	String strApplicationPath  = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;

	 // The bundles are cached on the session bean, so the locale resolution below runs only while
	 // the bean holds no general bundle; after that, the Locale parameter and Accept-Language
	 // header are not read again for this session.
	 ResourceBundle genRSB = wfsession.getRSB();

	 ResourceBundle errRSB = wfsession.getErrRSB();

	 String strLocale ="";

	if (genRSB == null)
	{
		strLocale = request.getParameter("Locale");

		// A Locale parameter wins unless it is missing, empty or the text "null" in any case;
		// otherwise the Accept-Language header is used, and with neither, an empty string reaches
		// the parsing below.
		strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale userLocale = null;
        // if getHeader returns string like "en-US,en;q=0.8", then considering only first locale
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()){
			strLocale = (String)st.nextToken();
		}

		// Only the first hyphen splits language from country: "en-US" gives Locale("en","US"),
		// "en" gives Locale("en",""), and "zh-Hant-TW" gives language zh with country "Hant-TW".
		int i = strLocale.indexOf("-");
		if(i == -1){
			userLocale = new Locale(strLocale,"");
		}else{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

		// The casts require both pmgen and pmerrorCodes to resolve to properties-based bundles; a
		// class-based bundle would throw ClassCastException and end on the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();

		errRSB =  wfsession.getErrRSB();

		WFUtility.setEncoding(genRSB.getString("Encoding"));

	}

	// The bundle's encoding replaces the ISO-8859-1 content type set at the start; this works
	// because the response has not yet been committed.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader("Expires", 0); //Prevents caching at the proxy server
      // Exposes the same encoding to scripts in the browser as the ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");

	// A registration number that is missing, empty or "null" is passed to the history call as
	// null, while the heading below still prints the raw parameter.
	String strRegistrationNumber = request.getParameter("RegistrationNumber");
	if(strRegistrationNumber == null || strRegistrationNumber.equalsIgnoreCase("null") || strRegistrationNumber.equalsIgnoreCase(""))
		strRegistrationNumber = null;
	// The batch size comes from configuration, with "3000" supplied as the default, and travels as
	// a string into the history request together with the session's server and session values.
	String strBatchSize = WFConfiguration.getConfValue("HistoryBatchSize","3000");
	WFXmlResponse workItemHistoryXmlResponse = new WFXmlResponse(WFWorkitem.WFGetWorkItemHistory( wfsession.getJtsIp(), wfsession.getJtsPort() , wfsession.getDebugValue() , wfsession.getEngineName() , wfsession.getSessionId() , strRegistrationNumber ,null,null,strBatchSize,"A"));
	// A non-numeric MainCode throws NumberFormatException and ends on the error page. Codes of
	// zero or below continue, positive codes raise WFException with the response's error fields,
	// and 18 alone is let through to the no-records branch of the table body.
	int nProcessInstanceMainCode = Integer.parseInt(workItemHistoryXmlResponse.getVal( "MainCode" ));
	if( nProcessInstanceMainCode > 0 && (nProcessInstanceMainCode!=18))
		throw new WFException( workItemHistoryXmlResponse.getVal( "MainCode" ),  workItemHistoryXmlResponse.getVal( "SubErrorCode" ),workItemHistoryXmlResponse.getVal( "TypeOfError" ) , workItemHistoryXmlResponse.getVal(  "Subject" ) ,  workItemHistoryXmlResponse.getVal( "Description" ),"wiaudit_process.process");
	WFXmlList workItemList = workItemHistoryXmlResponse.createList("HistoryList", "HistoryInfo");
	// the action texts are the ones of the saved history report
	saveworkitemreport report = new saveworkitemreport();

      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_WORKITEM_HISTORY") );
      out.write("</title>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
      out.print( genRSB.getString("WORKITEM_HISTORY_COLON") );
      out.write(" ");
      // escapeHtml returns null for a missing parameter, which JspWriter.print writes out as the
      // text null.
      out.print( escapeHtml(request.getParameter("RegistrationNumber")) );
      out.write("</td>\r\n  </tr>\r\n");

	if(nProcessInstanceMainCode != 18)
	{
		String strCreated = workItemHistoryXmlResponse.getVal("CreatedDateTime");

      out.write("\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWLabel1\">");
      out.print( genRSB.getString("CREATED_ON") );
      out.write("</td>\r\n    <td width=\"75%\" class=\"EWTableContentsText\">");
      // substring(10,16) takes six characters from index 10, so CreatedDateTime must be at least
      // 16 characters long or the page ends on the error page.
      out.print( WFUtility.reverseDate(strCreated,genRSB) + " " + strCreated.substring(10,16) );
      out.write(" &nbsp;");
      out.print( genRSB.getString("BY") + genRSB.getString("COLON") + " " + escapeHtml(workItemHistoryXmlResponse.getVal("CreatedBy")) );
      out.write("</td>\r\n  </tr>\r\n");

		// Activity headings group consecutive entries. Starting from -1, a heading row is written
		// when an entry's ActivityId differs from the previous entry's and its ActivityName is not
		// blank; ids 3, 3, 5 give headings before the first and third rows. The last id is updated
		// even when no heading was written.
		int nLastActivityId = -1;
		String strActionDateTime = "";
		workItemList.reInitialize(true);
		while(workItemList.hasMoreElements(true))
		{
			strActionDateTime = workItemList.getVal("ActionDateTime");
			int nActivityId = Integer.parseInt(workItemList.getVal("ActivityId"));
			if(nActivityId != nLastActivityId && !workItemList.getVal("ActivityName").trim().equals(""))
			{

      out.write("\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWLabel\"><br><b>");
      out.print( genRSB.getString("AT") + " " + escapeHtml(workItemList.getVal("ActivityName")) );
      out.write("</b></td>\r\n  </tr>\r\n");

			}
			nLastActivityId = nActivityId;

      out.write("\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWTableContentsText\">");
      // Action times use characters 10 to 18, so ActionDateTime needs at least 19 characters.
      out.print( WFUtility.reverseDate(strActionDateTime,genRSB) + " " + strActionDateTime.substring(10,19) );
      out.write("</td>\r\n    <td width=\"75%\" class=\"EWTableContentsText\">");
      // ActionId must parse as an integer, and the action text built from the current entry is
      // escaped before output.
      out.print( escapeHtml(report.ActionPrint(Integer.parseInt(workItemList.getVal("ActionId")), workItemList, genRSB)) );
      out.write("</td>\r\n  </tr>\r\n");

			workItemList.skip(true);
		}
	}
	else
	{

      out.write("\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWErrorMessage\">");
      out.print( genRSB.getString("NO_RECORDS_FETCHED") );
      out.write("</td>\r\n  </tr>\r\n");

	}

      out.write("\r\n</table>\r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Discards the page output still held in the buffer so the error page starts clean;
            // output already flushed cannot be taken back.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs in every outcome once the factory was obtained, including after the error page
            // has been forwarded.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
