/*
 * Renders an HTML page showing one process definition's properties: its name, version, state,
 * three instance counts and a table of work steps with their workitem counts. Each request first
 * gets or creates the session-scoped WFSession bean. On the session's first visit it loads
 * locale-specific resource bundles into that bean. It then asks WFProcess.WMGetProcessProperty for
 * the process's XML, using the connection values held in the bean. The reply is checked for an
 * error code, and the page is written from the XML, the bundles and three request parameters. Any
 * Throwable is handed to the page context, which forwards to the error page named in
 * getPageContext.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

import java.io.IOException;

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

/**
 * JSP file converted into a Servlet
 */
public class process_0005fproperties
	extends HttpJspBase
{

	public process_0005fproperties()
	{
	}

	/**
	 * Static, so it is shared by every instance of this class; it makes the double-checked block
	 * in _jspService call _jspx_init at most once per class load, and that method is empty here.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init()
		throws JspException
	{
	}

	// escapes request values before they are written into the page
	private static String escapeHtml(String value)
	{
		// A null value comes back as null, and JspWriter.print then writes the text null, as it
		// does when one of the instance-count parameters is absent.
		if (value == null)
			return null;
		// Each character is copied or replaced in order, so for example the input a<b&"c" becomes
		// a&lt;b&amp;&quot;c&quot;, and a string with none of the five characters comes back
		// unchanged.
		StringBuffer escaped = new StringBuffer();
		for (int index = 0; index < value.length(); index++) {
			char c = value.charAt(index);
			switch (c) {
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Handles every request in one pass: setup, session bean, locale bundles, the engine query,
	 * the HTML output, and error routing through the catch and finally blocks below.
	 */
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
	    String _value = null;
		try {

			// The flag is checked once outside the lock and again inside it, so concurrent first
			// requests call _jspx_init only once and later requests skip the lock.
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
			// The arguments name the error page, ask for a session, and set an 8192-character
			// output buffer with autoflush; the session variable below relies on the session being
			// requested here.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

    com.garlevel.wfmonitor.session.WFSession wfsession = null;
    boolean _jspx_specialwfsession = false;
    // Locking on the session makes the lookup and creation one step, so two concurrent requests in
    // one session cannot each create and store their own WFSession.
    synchronized (session) {
      wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
      if (wfsession == null){
        _jspx_specialwfsession = true;
        try {
	  wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
        }
        // Storing the bean in session scope under wfsession lets later requests, and other pages
        // reading the same key, see the bundles and connection settings it holds.
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
      }
    }
      out.write("\r\n");
 
request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/") ;


	// Guarantees a trailing separator, so a real path of /app becomes /app/ while /app/ is left as
	// it is.
	if (!strApplicationPath.endsWith(java.io.File.separator))
	{
		strApplicationPath = strApplicationPath + java.io.File.separator;

	}

  java.util.ResourceBundle genRSB = wfsession.getRSB(); //general resource bundle
  java.util.ResourceBundle errRSB = wfsession.getErrRSB(); //error resource bundle
  
  String strLocale = "";
  // The bundles are built only while the session bean has none. The locale comes from the Locale
  // parameter unless that is null, empty or the word null in any case; otherwise it comes from the
  // Accept-Language header, and from an empty string if the header is also missing.
  if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		strLocale = strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")?strLocale: request.getHeader("Accept-Language");		
		if (strLocale == null) strLocale = "";
		java.util.Locale userLocale = null;
		// Only the first comma-separated entry is kept, so en-US,en would leave en-US.
		java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
		
		if (st.hasMoreTokens()){
			strLocale = st.nextToken();
		} //- End of If st.hasMoreTokens()
		
		// Splits at the first hyphen, so en-US gives language en and country US, while a value
		// without a hyphen, including an empty one, becomes a language-only Locale.
		int i = strLocale.indexOf("-");
		if(i==-1){
			userLocale = new java.util.Locale(strLocale,"");
		}//- End of If i==-1
		else{
			userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}//- End of Else i==-1
    java.util.PropertyResourceBundle genRSB1 = null; 
		// The cast holds only if getBundle resolves pmgen to a properties-file bundle; a
		// class-based bundle of that name would throw ClassCastException, which the catch block
		// below sends to the error page.
		genRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmgen",userLocale);
	  wfsession.setRSB(genRSB1);
    java.util.PropertyResourceBundle errRSB1 = null; 
		errRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		
		// Both locals are read back from the bean, so from here on they hold whatever the session
		// returns, the same as on later requests that skip this block.
		genRSB = wfsession.getRSB();
    errRSB = wfsession.getErrRSB();
    WFUtility.setEncoding(genRSB.getString("Encoding"));		
	}//- End of If genRSB == null
	// The bundle's Encoding value replaces the ISO-8859-1 charset set at the start and is also
	// used to decode the request, so every bundle locale must define Encoding.
	String strEncoding = genRSB.getString("Encoding");
  request.setCharacterEncoding(strEncoding);
  response.setContentType("text/html;charset="+strEncoding);
 
	// Together these three headers ask browsers and proxies not to keep the page, so each visit
	// queries the engine again.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);
	

      // Writes the encoding into a global ENCODING script variable for the page's client-side
      // scripts.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");

	
	String strProcessDefId = request.getParameter( "ProcessDefId" );
	int nProcessMainCode = 0;
	com.garlevel.wfmonitor.xmlapi.WFXmlResponse ProcessPropertyXmlResponse = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse( "" );
	// Engine address, port, debug value, engine name and session id all come from the session
	// bean; only the process id comes from the request.
	String strProcessPropertyOutputXml = com.garlevel.wfmonitor.xmlapi.WFProcess.WMGetProcessProperty( wfsession.getJtsIp() , wfsession.getJtsPort(), wfsession.getDebugValue() , wfsession.getEngineName() , wfsession.getSessionId(), strProcessDefId );
	
	ProcessPropertyXmlResponse.setXmlString( strProcessPropertyOutputXml );
	// Integer.parseInt throws NumberFormatException if MainCode is absent or not numeric, and that
	// exception reaches the error page like any other.
	nProcessMainCode = Integer.parseInt ( ProcessPropertyXmlResponse.getVal("MainCode") );
			
	// Zero, negative codes and 18 let the page render; any other positive code, for example 4,
	// raises WFException built from the reply's error fields and labelled Process Property.
	if(  nProcessMainCode > 0 && nProcessMainCode != 18 )
	{
		throw new com.garlevel.wfmonitor.exception.WFException( ProcessPropertyXmlResponse.getVal("MainCode") , ProcessPropertyXmlResponse.getVal("SubErrorCode") , ProcessPropertyXmlResponse.getVal("TypeOfError") , ProcessPropertyXmlResponse.getVal("Subject") , ProcessPropertyXmlResponse.getVal("Description") , "Process Property" );
	}
		// Builds a list over the ActivityInfo entries under ActivityList; the loop near the end of
		// the page reads it.
		com.garlevel.wfmonitor.xmlapi.WFXmlList activityInfo = ProcessPropertyXmlResponse.createList( "ActivityList" , "ActivityInfo" );

      // Direction, labels, alignment and the resource path prefix all come from the general
      // bundle, so a locale's properties file controls both the text and the layout.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<title>");
      out.print(genRSB.getString("TITLE_PROCESS_PROPERTIES"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar allWindows = new Array();\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Process_Properties.htm\");\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" onunload='closeWindows(); return false;'>\r\n<div align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\"><img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("images/logo.gif\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\" width=\"125\"></td>\r\n\t<td width=\"10%\" height=\"57\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\" border=\"0\"><img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"80%\" colspan=\"3\" class=\"EWSubHeader\"><span class=\"EWLabel\"> <b>");
      out.print(genRSB.getString("PROPERTIES_OF"));
      out.write("&nbsp;");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      // The process name is encoded on the server by WFUtility.encode and decoded in the browser
      // by decode_utf8, then passed to getShortName with 15 here and 25 in the detail row below.
      out.write("<script>document.write(getShortName(decode_utf8('");
      out.print(com.garlevel.wfmonitor.util.WFUtility.encode(ProcessPropertyXmlResponse.getVal("ProcessName")));
      out.write("'),15));</script>");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("</b></span></td>\r\n  </tr>\r\n</table>\r\n</div>\r\n<br>\r\n<br>\r\n<table border=\"0\" width=\"100%\"   class=\"EWTableContentsNum\">\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\"></td>\r\n    <td width=\"50%\"  colspan=\"2\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString("PROCESS_NAME_COLON"));
      out.write("</td>\r\n    <td width=\"50%\"  class=\"EWLabel3\" colspan=\"2\"><script>document.write(getShortName(decode_utf8('");
      out.print(com.garlevel.wfmonitor.util.WFUtility.encode(ProcessPropertyXmlResponse.getVal("ProcessName")));
      out.write("'),25));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString("VERSION_NO_COLON"));
      out.write("</td>\r\n    <td width=\"50%\"  class=\"EWLabel3\" colspan=\"2\">");
      // Version and state are printed exactly as the XML reply gives them.
      out.print(ProcessPropertyXmlResponse.getVal("VersionNo"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString("STATE_COLON"));
      out.write("</td>\r\n    <td width=\"50%\"  class=\"EWLabel3\" colspan=\"2\">");
      out.print(ProcessPropertyXmlResponse.getVal("ProcessState"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString("STARTED_INSTANCES_COLON"));
      out.write("</td>\r\n    <td width=\"50%\"  class=\"EWLabel3\" colspan=\"2\">");
      // The three instance counts come from request parameters, not from the engine reply, and
      // each is escaped before output.
      out.print(escapeHtml(request.getParameter("InstancesStarted")));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString("COMPLETED_INSTANCES_COLON"));
      out.write("</td>\r\n    <td width=\"50%\"  class=\"EWLabel3\" colspan=\"2\">");
      out.print(escapeHtml(request.getParameter("InstancesCompleted")));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString("DISCARDED_INSTANCES_COLON"));
      out.write("</td>\r\n    <td width=\"50%\"  class=\"EWLabel3\" colspan=\"2\">");
      out.print(escapeHtml(request.getParameter("InstancesDiscarded")));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\" ></td>\r\n    <td width=\"50%\"  class=\"EWLabel3\" colspan=\"2\"></td>\r\n  </tr>\r\n  <tr>\r\n  </tr>\r\n    <tr>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel\" >");
      out.print(genRSB.getString("WORKSTEPS"));
      out.write("</td>\r\n    <td width=\"50%\"  class=\"EWLabel3\" colspan=\"2\"></td>\r\n  </tr>\r\n  <tr>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"50%\" class=\"EWSubHeadertext\" >");
      out.print(genRSB.getString("NAME"));
      out.write("</td>\r\n    <td width=\"50%\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("NUMBER_OF_WORKITEMS"));
      out.write("</td>\r\n  </tr>\r\n  ");

	// The list is reset before the loop, and skip(true) is the only call in the loop body that
	// moves it along, so each ActivityInfo entry writes one table row.
	activityInfo.reInitialize( true );
	while( activityInfo.hasMoreElements( true ) )
	{

      out.write("\r\n  <tr>\r\n    <td width=\"50%\" class=\"EWTableContentsText\" ><script>document.write(getShortName(decode_utf8('");
      out.print(com.garlevel.wfmonitor.util.WFUtility.encode(activityInfo.getVal("ActivityName")));
      out.write("'),15));</script></td>\r\n    <td width=\"50%\" class=\"EWTableContentsNum\">");
      // The name goes through the same encode and decode pair as the process name, while the
      // instance count is printed as the XML gives it.
      out.print(activityInfo.getVal("NoofInstances"));
      out.write("</td>\r\n  </tr>\r\n  ");

	 activityInfo.skip( true );
	}

      out.write("\r\n</table>\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" onclick = window.close() name=\"B3\" class=\"EWButton\"><font face=\"Arial\" size=\"2\" color=\"#0000FF\"></p>\r\n</body>\r\n</html>");
    } catch( Throwable t ) {
      // Discards output still in the buffer so the error page does not start after a half-written
      // page; anything already flushed cannot be taken back.
      if ( out != null && out.getBufferSize() != 0 ) 
        out.clearBuffer();
      if ( pageContext != null )
        pageContext.handlePageException( t );
    } finally {
      // Runs on success and on failure alike, so the page context is released once for each
      // request.
      if ( _jspxFactory != null )
        _jspxFactory.releasePageContext( pageContext );
    }
  }

}
