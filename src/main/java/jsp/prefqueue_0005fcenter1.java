/*
 * Renders one batch of the full queue list with a checkbox per queue, so the user can pick queues
 * to add to a preferred-queue selection held by the parent frameset. The server asks for one batch
 * of queues ordered by name, using the batch size from the user's preferences. It uses the
 * previous and next batch parameters and the last name and ID posted back, and works out whether
 * previous and next links apply. The rows it writes are mirrored into a browser array, and its
 * first and last keys are left in script variables for the next batch request. A hidden form posts
 * the next request back to this same page. In the browser, init ticks the boxes already in the
 * parent's selection, and Add copies the ticked rows there and reloads the second center frame.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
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

public class prefqueue_0005fcenter1 extends HttpJspBase {


  /**
   * One flag for all instances; set after the empty _jspx_init has run once.
   */
  static private boolean _jspx_inited=false;


  public final void _jspx_init() throws JspException {
  }


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {


    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // The outer test avoids locking once initialized, and the inner test, taken under the lock,
      // stops a second thread from repeating the init.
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
      // Uses an 8192-character buffer with autoflush. The buffer lets the charset change below and
      // lets the catch block wipe partial output.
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
			boolean _jspx_delegate = false;
			// The session lock makes find-or-create atomic per session, so parallel requests share
			// one bean.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
						_jspx_delegate = true;
					
					try {
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
	            			throw new InstantiationException(exc.getMessage());
	          			} catch (Exception exc) {
	            			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
	          			}

					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			
      out.write("\r\n");
 
request.getSession().setAttribute("UserName","UserName"); 

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath+=File.separator ;
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB(); 
String strLocale = "";

if ( genRSB == null ) 
{
	// Precedence: a usable Locale parameter, then the Accept-Language header, then the empty
	// string.
	strLocale = request.getParameter("Locale");
	strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale ;
	if (strLocale == null) strLocale = "";
	Locale userLocale=null;
	// Only the first list entry is used, split at its first hyphen. "pt-BR,pt" becomes
	// Locale("pt","BR"); an empty input gives a Locale with empty language and country.
	StringTokenizer st=new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale=st.nextToken();
	}
	int  pos=strLocale.indexOf("-");
	if(pos==-1)
		userLocale=new Locale(strLocale,"");
	else
		userLocale=new Locale(strLocale.substring(0,pos),strLocale.substring(pos+1));
	// Saved in the session, so only the first request of a session does this lookup and fixes its
	// locale.
	PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genBundle);
	PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errBundle);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
String strEncoding= genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);

// Replaces the ISO-8859-1 charset chosen before the page context existed. This works because the
// output is still buffered.
response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0

response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");

	/* All queues, to be chosen as preferred queues (prefqueue_frameset keeps the choice in selectedQueueData). */
	String strQueueSortOrder = "A";
	String strQueueOrderBy = "2";
	// These three parameters come from the hidden dataForm at the end of this page, which posts
	// back here.
	String strQueueBatchOption = request.getParameter("QueueBatchOption");
	String strQueueLastValue = request.getParameter("QueueLastValue");
	String strQueueLastId = request.getParameter("QueueLastId");
	// The batch size comes from the session's preference object, not from the request.
	String strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
	int nQueueMainCode = 0;
	// A missing option, or the text "null", becomes "", which is treated as a first load rather
	// than a previous or next request.
	if (strQueueBatchOption == null || strQueueBatchOption.equalsIgnoreCase("null"))
		strQueueBatchOption = "";
	// Missing, empty or "null" last keys are passed as null, so the query starts from the
	// beginning of the list.
	if (strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equals(""))
		strQueueLastValue = null;
	if (strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equals(""))
		strQueueLastId = null;
	// A previous batch asks the server for descending order ("D"), so it returns the entries just
	// before the last key. Both next and first-load requests use ascending order ("A").
	String strQueuePrevOrNext = strQueueBatchOption.equals("P") ? "D" : "A";
	WFXmlResponse xmlresponse = new WFXmlResponse(WFQueue.WMGetQueueList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
			wfsession.getEngineName(), wfsession.getSessionId(), null, "0", null, null, strQueuePrevOrNext, strQueueOrderBy, strQueueLastValue,
			strQueueLastId, strQueueBatchSize, "N", null, null, null));
	// A MainCode that is missing or not numeric makes parseInt throw, which sends the request to
	// the error page.
	nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
	// Zero, negative codes and code 18 all fall through to rendering. Any other positive code is
	// raised as a WFException tagged "Queue List".
	if (nQueueMainCode > 0 && nQueueMainCode != 18)
		throw new WFException(xmlresponse.getVal("MainCode"), xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"),
				xmlresponse.getVal("Subject"), xmlresponse.getVal("Description"), "Queue List");
	String strQueueTotalCount = xmlresponse.getVal("TotalCount");
	String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");
	boolean boolPrevQueueBatch = false;
	boolean boolNextQueueBatch = false;
	// The counts are compared as strings. On a next request a previous batch always exists, and
	// another next batch exists while the batch holds fewer than the total. For example,
	// RetrievedCount "10" with TotalCount "25" enables both links.
	if (strQueueBatchOption.equals("N"))
	{
		boolPrevQueueBatch = true;
		boolNextQueueBatch = !strQueueRetrievedCount.equals(strQueueTotalCount);
	}
	else if (strQueueBatchOption.equals("P"))
	{
		boolNextQueueBatch = true;
		boolPrevQueueBatch = !strQueueRetrievedCount.equals(strQueueTotalCount);
	}
	else
		boolNextQueueBatch = !strQueueRetrievedCount.equals(strQueueTotalCount);
	// False only for a previous batch. The same flag is passed to reInitialize, hasMoreElements
	// and skip below, which set the direction of the walk over the descending result.
	boolean isQueueAscending = !strQueueBatchOption.equals("P");
	WFXmlList queueList = xmlresponse.createList("QueueList", "QueueInfo");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_PREFERRED_QUEUE"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // checkList ticks checkbox n when any non-null entry of the parent's selectedQueueData has
      // the same ID as allQueueData[n]. Every row is checked against the whole selection, and the
      // result also unticks rows that are no longer selected. addToList passes each ticked row's
      // ID and name to AssignToArray, then reloads the second center frame with
      // QueueListCallFlag=N&Option=Self. init stores dataForm, sets the parent's winFlag and syncs
      // the boxes.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/queue.js\"></script>\r\n</head>\r\n<script>\r\nvar dataFrm;\r\nvar checkBoxCount = 0;\r\nvar StartQueueValue = \"\";\r\nvar StartQueueId = \"\";\r\nvar LastQueueValue = \"\";\r\nvar LastQueueId = \"\";\r\nvar allQueueData = new Array();\r\n\r\nfunction checkList()\r\n{\r\n\tvar frm = document.forms['textForm'];\r\n\tfor (var n = 0; n < allQueueData.length; n++)\r\n\t{\r\n\t\tvar found = false;\r\n\t\tfor (var i = 0; i < window.parent.selectedQueueData.length; i++)\r\n\t\t{\r\n\t\t\tif (window.parent.selectedQueueData[i] != null && window.parent.selectedQueueData[i][0] == allQueueData[n][0])\r\n\t\t\t\tfound = true;\r\n\t\t}\r\n\t\tfrm.elements['chk' + n].checked = found;\r\n\t}\r\n}\r\n\r\nfunction addToList()\r\n{\r\n\tvar frm = document.forms['textForm'];\r\n\tfor (var n = 0; n < allQueueData.length; n++)\r\n\t{\r\n\t\tif (frm.elements['chk' + n].checked)\r\n\t\t\tAssignToArray(allQueueData[n][0], allQueueData[n][1]);\r\n\t}\r\n\twindow.parent.frames['prefqueue_center2frm'].location = 'prefqueue_center2.jsp?QueueListCallFlag=N&Option=Self';\r\n}\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = document.forms['dataForm'];\r\n\twindow.parent.winFlag = true;\r\n\tcheckList();\r\n}\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"5\" onload=\"init();\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td colspan=\"2\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">\r\n");
 // Each arrow is either an active link that calls QueueBatch with 'P' or 'N', or a disabled image,
 // according to the flags computed above.
 if (boolPrevQueueBatch) {
      out.write("\r\n\t<a href=\"#\" onclick=\"QueueBatch('P');return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\"></a>\r\n");
 } else {
      out.write("\r\n\t<img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" alt=\"");
      out.print(genRSB.getString("PREVIOUS_BATCH_2"));
      out.write("\" border=\"0\">\r\n");
 } if (boolNextQueueBatch) {
      out.write("\r\n\t<a href=\"#\" onclick=\"QueueBatch('N');return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\"></a>\r\n");
 } else {
      out.write("\r\n\t<img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" alt=\"");
      out.print(genRSB.getString("NEXT_BATCH_2"));
      out.write("\" border=\"0\">\r\n");
 }
      out.write("\r\n    </td>\r\n  </tr>\r\n  <tr>\r\n\t<td class=\"EWSubHeaderText\" width=\"4%\"><input name=\"SelectAllCheckBox\" type=\"checkbox\" onclick=\"AllSelected();\"></td>\r\n\t<td class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("QUEUE_LIST"));
      out.write("</td>\r\n  </tr>\r\n");

	// pos numbers the rows from 0. The checkbox chkN and allQueueData[N] share that index, and
	// checkList and addToList depend on this pairing.
	int pos = 0;
	String strStartQueueValue = "";
	String strStartQueueId = "";
	String strLastQueueValue = "";
	String strLastQueueId = "";
	queueList.reInitialize(isQueueAscending);
	while (queueList.hasMoreElements(isQueueAscending))
	{
		// The first row written supplies the start key; the name is stored already encoded for the
		// decode_utf8 call at the end.
		if (pos == 0)
		{
			strStartQueueValue = WFUtility.encode(queueList.getVal("Name"));
			strStartQueueId = queueList.getVal("ID");
		}
      out.write("\r\n  <tr>\r\n\t<td class=\"EWTableContentsText\" width=\"4%\"><input name=\"chk");
      out.print(pos);
      out.write("\" type=\"checkbox\" value=\"");
      // Names and IDs are written through WFUtility.encode and turned back with decode_utf8 in the
      // browser, so raw values never sit inside the quoted script strings.
      out.print(WFUtility.encode(queueList.getVal("ID")));
      out.write("\" onclick=\"setSelection();\"></td>\r\n\t<td class=\"EWTableContentsText\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(queueList.getVal("Name")));
      out.write("'),60));</script></td>\r\n  </tr>\r\n<script>\r\n\tallQueueData[");
      out.print(pos);
      out.write("] = new Array(decode_utf8('");
      out.print(WFUtility.encode(queueList.getVal("ID")));
      out.write("'), decode_utf8('");
      out.print(WFUtility.encode(queueList.getVal("Name")));
      out.write("'));\r\n</script>\r\n");

		pos++;
		// Each row overwrites the last key, so after the loop it holds the final row written.
		// Together with the ID, this is what a following batch request starts from.
		strLastQueueValue = WFUtility.encode(queueList.getVal("Name"));
		strLastQueueId = queueList.getVal("ID");
		queueList.skip(isQueueAscending);
	}
	// With no rows, a message replaces the Add button, because there would be no checkboxes for
	// addToList to read.
	if (pos == 0) {
      out.write("\r\n  <tr><td colspan=\"2\" class=\"EWMessage\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
      out.print(genRSB.getString("NO_QUEUE_EXISTS"));
      out.write("</td></tr>\r\n");
 } else {
      out.write("\r\n  <tr><td colspan=\"2\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\" ");
      out.print(genRSB.getString("BUTTON_ADD"));
      out.write(" \" onclick=\"addToList();return false;\"></td></tr>\r\n");
 }
      out.write("\r\n</table>\r\n<script>\r\n\tcheckBoxCount = ");
      // checkBoxCount holds the number of rows written. With no rows the four key strings stay
      // empty.
      out.print(pos);
      out.write(";\r\n\tStartQueueValue = decode_utf8(\"");
      out.print(strStartQueueValue);
      out.write("\");\r\n\tStartQueueId = decode_utf8(\"");
      // The IDs are encoded here at print time, while the names were already encoded when they
      // were captured in the loop.
      out.print(WFUtility.encode(strStartQueueId));
      out.write("\");\r\n\tLastQueueValue = decode_utf8(\"");
      out.print(strLastQueueValue);
      out.write("\");\r\n\tLastQueueId = decode_utf8(\"");
      out.print(WFUtility.encode(strLastQueueId));
      // The hidden fields start empty and carry the same names read at the top of this page.
      // QueueListCallFlag and QueueDataFlag are posted as fixed values.
      out.write("\");\r\n</script>\r\n</form>\r\n<form name=\"dataForm\" action=\"prefqueue_center1.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"Y\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"N\">\r\n</form>\r\n</body>\r\n</html>\r\n");
		 
	    }
	    catch ( Throwable _ex)
	    {
	      // A buffer size of 0 means nothing is held back to discard.
	      if (out != null && out.getBufferSize () != 0)
	        out.clearBuffer();
	      if (pageContext != null) pageContext.handlePageException(_ex);
	    }
	    finally 
	    {
	      // In finally, so the page context goes back to the factory on success, on error, and if
	      // error handling throws.
	      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	  }


}
