/*
 * Applies a priority change to a batch of work items and reports the outcome as client-side
 * script. The session, bundle, encoding and cache setup matches the dialog page. RegNo and
 * WorkitemId arrive as lists joined by the bundle's SEPERATOR1 and are paired by position. Each
 * pair gets one WFWorkitem.WMAssignWorkItemAttributes call that sets PriorityLevel to the posted
 * Priority. The MainCode in the returned XML decides whether the item gets a success or a failure
 * genHtml call. The window is closed when nothing failed; otherwise the collected report is
 * written.
 */
package jsp;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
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

public class changepriority_0005fprocess extends org.apache.jasper.runtime.HttpJspBase {


  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes text for use inside XML element content
  private static String escapeMarkup(String text) {
    if (text == null) {
      return null;
    }
    // The ampersand goes first so that later entities are not escaped again; for example 'x'
    // becomes &#39;x&#39;.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  // Escapes text for use inside a script string literal
  private static String escapeScript(String text) {
    // A null input comes back as null.
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (char c : text.toCharArray()) {
      if (Character.isLetterOrDigit(c) || c == ' ') {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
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
// Locks on the session so that the bean lookup and creation cannot race with another request in
// the same session.
synchronized (session) {
  wfsession = (com.garlevel.wfmonitor.session.WFSession ) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
  if (wfsession == null){
    _jspx_specialwfsession = true;
    try {
      wfsession = (com.garlevel.wfmonitor.session.WFSession ) java.beans.Beans.instantiate(( getClass()).getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
    } catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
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
String strLocale = "";
// Bundles load only when the session has none. The first comma-separated locale token is used, and
// a hyphen splits it into language and country, so "de-AT" gives Locale("de","AT").
if(genRSB==null)
{
	strLocale = request.getParameter("Locale");
	if((strLocale)==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	{
		strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
	}
	Locale userLocale = null;	
	java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
	
	if(st.hasMoreTokens())	//this is to get first locale as a result we get the first locale from http request header
	{
		strLocale = st.nextToken();
	}
	int i = strLocale.indexOf("-");
	if(i==-1)
	{
		userLocale = new Locale(strLocale,"");
	}
	else
	{
		userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));	
	}
	
	PropertyResourceBundle bundle_gen  =(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(bundle_gen);
	
	PropertyResourceBundle bundle_err  =(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(bundle_err);
	
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();	
	com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
}
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);

// Together these keep browsers and HTTP/1.0 proxies from caching the result page.
response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_REASSIGN"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script src=\"/omniflow/scripts/operations.js\"></script>\r\n<script src=\"/omniflow/scripts/changepriority.js\"></script>\r\n<script>\r\n\tvar strHtml = \"\";\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" >\r\n<script>\r\n\r\n");

	// Both lists must hold the same number of entries in the same order, because the loop pairs
	// the nth process instance with the nth work item.
	String strProcessInstanceIdList = request.getParameter("RegNo");
	String strWorkitemIdList = request.getParameter("WorkitemId");
	
	String strName = "PriorityLevel";
	// Sent as the Type of the PriorityLevel attribute in every request.
	String strType = "3";
	String strValue = request.getParameter("Priority");
	
	boolean bStatusFlag = false;

	String strSeperator1 = genRSB.getString("SEPERATOR1");
	// A single parser is reused, and setXmlString replaces its content for each item.
	com.garlevel.wfmonitor.xmlapi.WFXmlResponse PriorityOutputXml = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse("");
	// StringTokenizer treats every character of SEPERATOR1 as a delimiter and skips empty tokens,
	// so with "," the list "A,,B" gives A and B.
	java.util.StringTokenizer stProcessInstanceId = new java.util.StringTokenizer(strProcessInstanceIdList, strSeperator1);
	java.util.StringTokenizer stWorkitemId = new java.util.StringTokenizer(strWorkitemIdList, strSeperator1);
	
	String 	strProcessInstanceId = "";
	String	strWorkitemId = "";
	String 	attributeData = "";
	String strPriorityOutputXml = "";
	
	while(stProcessInstanceId.hasMoreElements())
	{
		strProcessInstanceId = (String)stProcessInstanceId.nextElement();
		// If WorkitemId has fewer entries than RegNo, nextElement throws NoSuchElementException,
		// and the error page is shown in place of the rest of the report.
		strWorkitemId = (String)stWorkitemId.nextElement();
		
		attributeData = "<Attribute><Name>"+strName+"</Name><Type>"+strType+"</Type>";
				
		// With Priority "3" the payload is
		// <Attribute><Name>PriorityLevel</Name><Type>3</Type><Value>3</Value></Attribute>.
		attributeData = attributeData + "<Value>"+escapeMarkup(strValue)+"</Value></Attribute>";
		// Connection and session arguments come from the session bean, and the two ids are
		// markup-escaped before they are sent.
		strPriorityOutputXml = com.garlevel.wfmonitor.xmlapi.WFWorkitem.WMAssignWorkItemAttributes(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), escapeMarkup(strProcessInstanceId), escapeMarkup(strWorkitemId), attributeData);

		PriorityOutputXml.setXmlString(strPriorityOutputXml);
		// A MainCode that is not an integer makes parseInt throw, which ends the loop on the error
		// page.
		int nPriorityMainCode = Integer.parseInt(PriorityOutputXml.getVal("MainCode"));
		// Only positive codes other than 18 take this branch; zero, negative codes and 18 all fall
		// through to the success call.
		if(nPriorityMainCode > 0 && nPriorityMainCode != 18){ // MainCode 18 is not reported as a failure
			bStatusFlag = true;

      out.write("\r\n\t\t\tgenHtml(decode_utf8(\"");
      out.print(com.garlevel.wfmonitor.util.WFUtility.encode(strProcessInstanceId));
      out.write("\"),'");
      out.print(genRSB.getString("FAILED"));
      out.write("','");
      out.print(escapeScript(escapeMarkup(PriorityOutputXml.getVal("Subject"))));
      out.write("');\r\n");
			// Skips the success call, so each item produces exactly one genHtml line.
			continue;
		}

      out.write("\r\n\t\t\tgenHtml(decode_utf8('");
      out.print(com.garlevel.wfmonitor.util.WFUtility.encode(strProcessInstanceId));
      out.write("'),'");
      out.print(genRSB.getString("SUCCESS"));
      out.write("','");
      out.print(genRSB.getString("NONE"));
      out.write("');\r\n");
	}

	// When every item succeeded the script only calls closeWin(); otherwise it wraps strHtml
	// between genStartHtml() and genEndHtml() and writes the result into the page.
	if(!bStatusFlag){

      out.write("\r\n\t\tcloseWin();\r\n");
	}else{

      out.write("\r\n\t\tstrHtml = genStartHtml() + strHtml+ genEndHtml();\r\n\t\tdocument.write(decode_utf8(encode_utf8(strHtml)));\r\n");
	}

      out.write("\r\n\t\r\n</script>\r\n</body>\r\n");
    } catch (Throwable t) {
      // Clears the partly written script before the error page takes over.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure alike, giving the page context back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
