/*
 * Deletes the queues chosen by the user and reports any failures in a popup window. After the same
 * session-bean and resource-bundle setup as the frameset page, it turns the DeleteQueueList
 * parameter into XML and sends it through WFQueue.WFDeleteQueue, using connection data held in the
 * WFSession. A main code above zero other than 18 throws WFException, which ends on the error
 * page. Otherwise, each FailedList entry becomes a client-side genHtml call, with the queue name
 * taken from the session's queue table. The emitted script then reloads the opener's
 * queuemanage_center frame and closes the popup when nothing failed.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.util.Hashtable;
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

public class deletequeue_0005fprocess extends HttpJspBase {


  

  
  /**
   * Static flag shared by all instances, set once after _jspx_init under the double-checked lock
   * in _jspService.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

     
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 WFSession wfsession = null;
		boolean specialWfsession = false;
		// Serialises bean creation per session, so concurrent requests end up sharing one stored
		// WFSession.
		synchronized (session)
		{
		wfsession = (WFSession)pageContext.getAttribute("wfsession" , PageContext.SESSION_SCOPE);
		if (wfsession == null){
		     specialWfsession = true;
		  try {
		    wfsession = (WFSession) java.beans.Beans.instantiate(
			    getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		      } catch (ClassNotFoundException exc) {
		      throw new InstantiationException(exc.getMessage());
		      } catch (Exception exc) {
		      throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		 }
		  pageContext.setAttribute("wfsession", wfsession , PageContext.SESSION_SCOPE);

		  }}

      out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;
	
	ResourceBundle	genRSB = wfsession.getRSB();
	ResourceBundle	errRSB = wfsession.getErrRSB();
	
	String strLocale="";
	// Bundles are created only on a session's first request; afterwards the stored ones are reused
	// whatever Locale is sent.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Example: an Accept-Language of "de-AT,de" keeps "de-AT", which becomes Locale("de",
		// "AT"); without a dash the whole token is the language.
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if(i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i),
					strLocale.substring(i + 1));
		}
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);

		
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes" , userLocale);
		wfsession.setErrRSB(errRSB1);
		
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	
	// Overrides the ISO-8859-1 type set before the page context was created; this works because
	// nothing has been committed yet.
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store" );
	response.setHeader("Pragma", "no-cache" );
	response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      // The script functions genHtml, decode_utf8 and genStartQueueHtml called below are not
      // defined in this page's own script, so they are expected from the scripts included here.
      out.write("\r\n<html>\r\n<head>\r\n<link href=\"/omniflow/css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/scripts/operations.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/");

	out.print(genRSB.getString("Path"));

      out.write("scripts/pmconstants.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar\tstrHtml = \"\";\r\n");

	// Maps queue ids to names; each failed entry below is looked up here by its QueueID.
	Hashtable queueArray = wfsession.getQueueTable();
	WFXmlResponse XmlResponse = null;
	WFXmlList QueueList = null;
	boolean	bStatusFlag2 = false;	
	boolean	isSubProcessInstAscending;
	isSubProcessInstAscending = true;
	
	String strDeleteQueueList	= "";
	int nDeleteQueueMainCode	= 0;

	strDeleteQueueList = request.getParameter("DeleteQueueList");
	// A missing or empty parameter is passed to the delete call as null; any other value is
	// wrapped by generateXmlList using the QueueInfo and QueueId tag names.
	if(strDeleteQueueList != null && !strDeleteQueueList.equals(""))
		strDeleteQueueList = WFInputXml.generateXmlList("QueueInfo","QueueId",strDeleteQueueList,genRSB);
	else if(strDeleteQueueList == null || strDeleteQueueList.equals(""))
		strDeleteQueueList = null;

	// Connection details, the engine name and the session id all come from the WFSession bean, so
	// they must already be set on it for this call to reach the server.
	XmlResponse = new WFXmlResponse(WFQueue.WFDeleteQueue(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strDeleteQueueList));
	// If MainCode is absent or not numeric, parseInt throws NumberFormatException and the request
	// goes to the error page.
	nDeleteQueueMainCode = Integer.parseInt(XmlResponse.getVal("MainCode"));
	QueueList = XmlResponse.createList("FailedList","QueueInfo");

	// The same ascending flag is given to reInitialize, hasMoreElements and skip, so the list is
	// walked in one consistent direction.
	QueueList.reInitialize(isSubProcessInstAscending);
	// Main codes of zero or below, and 18, fall through, so the failed list is still reported when
	// the code is 18.
	if (nDeleteQueueMainCode > 0 && nDeleteQueueMainCode != 18)
		throw new WFException(XmlResponse.getVal("MainCode"),XmlResponse.getVal("SubErrorCode"),XmlResponse.getVal("TypeOfError"),XmlResponse.getVal("Subject"),XmlResponse.getVal("Description"),"Delete Queue");

	while (QueueList.hasMoreElements(isSubProcessInstAscending) == true)
	{
	String strQueueId = QueueList.getVal("QueueID");
	// Concatenating with "" turns an id missing from the table into the text "null" instead of
	// throwing.
	String strQueueName = queueArray.get(strQueueId) + "";
	// Records that at least one deletion failed; this decides later between showing the result
	// table and closing the window.
	bStatusFlag2  = true;

      // Each failed queue yields one genHtml call; the third argument is the response's top-level
      // Subject, so every row shows the same text.
      out.write("\r\n\t\tgenHtml(decode_utf8('");
      out.print( WFUtility.encode(strQueueName) );
      out.write("'),'");
      out.print(genRSB.getString("FAILED"));
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(XmlResponse.getVal("Subject")) );
      out.write("'));\r\n\t");

		// any error code other than 18 aborts the page
		if (nDeleteQueueMainCode > 0 && nDeleteQueueMainCode != 18)
			throw new WFException(XmlResponse.getVal("MainCode"),XmlResponse.getVal("SubErrorCode"),XmlResponse.getVal("TypeOfError"),XmlResponse.getVal("Subject"),XmlResponse.getVal("Description"),"Delete Queue");

	// Advances the list; without this call hasMoreElements would keep returning the same entry and
	// the loop would not end.
	QueueList.skip(isSubProcessInstAscending);
	}

      out.write("\r\n");

	// With failures present, the accumulated strHtml is wrapped between genStartQueueHtml() and a
	// closing table row holding a Close button, then written into the document.
	if (bStatusFlag2)
	{

      out.write("\r\n\t\tvar endHtml = \"\";\r\n\t\tendHtml = \"</table>\";\r\n\t\tendHtml += \"<p align='");
      out.print(genRSB.getString("CENTER"));
      out.write("'><input type=button value='");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("' name=B3 class=EWButton onclick=\\\"closeWin();return false;\\\"></p>\";\r\n\t\tstrHtml = genStartQueueHtml() + strHtml+ endHtml;\r\n\t\tdocument.write(strHtml);\r\n\t");

	}

      // Points the opener window's queuemanage_center frame at manage_center.jsp with
      // QueueDataFlag=Y, so the manage list is reloaded after the deletion.
      out.write("\r\n\r\nfunction closeWin()\r\n{\r\n\twindow.close();\r\n}\r\n\r\n\r\nwindow.top.opener.top.frames['queuemanage_center'].location= '../general/manage_center.jsp?QueueDataFlag=Y&QueueType=");
      out.print(WFUtility.encode("S,D,F,I,N") );
      out.write("&rno=");
      out.print(WFUtility.MakeUniqueNumber());
      out.write("';\r\n\r\n ");

	// With no failures there is nothing to show, so the popup closes itself.
	if (bStatusFlag2 == false)
	{

      out.write("\r\n\twindow.top.close();\r\n");

	}

      // %2C is the URL encoding of a comma, so this query carries the same S,D,F,I,N list as the
      // encoded one above.
      out.write("\r\nwindow.top.opener.top.frames['queuemanage_center'].location= '../general/manage_center.jsp?QueueDataFlag=Y&QueueType=S%2CD%2CF%2CI%2CN&rno=");
      out.print(WFUtility.MakeUniqueNumber());
      out.write("';\r\n");
      if (bStatusFlag2 == false)
        out.write("window.top.close();\r\n");
      out.write("</script>\r\n</html>");
    } catch (Throwable t) {
      // Discards the partly written script so that it does not mix with the error page output.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs in every case, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
