/*
 * Renders a drop-down of user groups, fetched one batch at a time from a workflow server through
 * WFUser.WFGetGroupList. Each request reuses or creates a session-scoped WFSession bean, loads
 * locale bundles into it when the session has none, then normalizes the posted paging fields,
 * calls the server and throws WFException on an error code. The returned counts decide whether
 * previous-batch and next-batch options appear. The first and last paging values of the batch are
 * written into script variables, and a hidden dataForm posts back to this same page. Output goes
 * through the page context's buffer, so a failure is handed to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public
class users_0005ftop2
extends HttpJspBase {

  /**
   * Shared by every request to this servlet; _jspService tests it before and again inside a lock
   * so _jspx_init runs only once.
   */
  private static boolean _jspx_inited = false;

  public
  final
  void _jspx_init()
    throws JspException
  {
  }

  // Escapes a value for use inside a double-quoted HTML attribute; null stays null
  private static String escapeHtmlAttribute(String value)
  {
    // Keeping null lets out.print write the text null, which the parameter handling below reads
    // back as an absent value.
    if (value == null)
      return null;
    // Only an initial capacity; each escaped character makes the text longer, and the buffer grows
    // as needed.
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Escapes both quote kinds plus the markup characters, so a"b<c becomes a&quot;b&lt;c and
      // cannot end the attribute early.
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  public
  void _jspService(HttpServletRequest request,
                                HttpServletResponse response)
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

      // The second check inside the lock stops a thread that waited for the lock from running init
      // again.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is replaced below once the session bundle supplies the real
      // encoding.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments in order: the error page, session participation, an 8192-character buffer and
      // autoflush; the buffer is what lets the catch block discard partial output.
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
      boolean wfsessionCreated = false;
      //Begin of get or create session bean "wfsession"
      synchronized (session) {
      
        // The lookup and the creation happen under the session lock, so two concurrent requests in
        // one session cannot each create and store a separate bean.
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);

        if (wfsession == null) {
	  wfsessionCreated = true;
          try {
            // Uses this page's class loader; ClassNotFoundException is rethrown as
            // InstantiationException and any other failure as ServletException.
            wfsession = (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
        
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      
request.getSession().setAttribute("UserName", "UserName");

	//Check if application Path ends with a separator, if not then append one to it
	String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );

	if( !strApplicationPath.endsWith( File.separator ) )
		strApplicationPath = strApplicationPath + 	File.separator;

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale = "" ;
// Bundles are loaded only when the session has none, so Locale and Accept-Language count only on
// the first request of a session.
if (genRSB == null){
	strLocale = request.getParameter("Locale");
	// An absent, empty or literal "null" Locale parameter falls back to the browser header, e.g.
	// "fr-CA,fr" gives first token "fr-CA" and Locale("fr","CA").
	strLocale = ((strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null"))) ? request.getHeader("Accept-Language"):strLocale;
	if (strLocale == null) strLocale = "";
	
	Locale userLocale = null;
	int localeSeparatorIndex = 0;
		
	java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");	
	if (st.hasMoreTokens()) {
		strLocale = st.nextToken();
	}	
	
	localeSeparatorIndex = strLocale.indexOf("-");
	if (localeSeparatorIndex == -1)
		userLocale = new Locale(strLocale, "");
	else
		userLocale = new Locale(strLocale.substring(0, localeSeparatorIndex), strLocale.substring(localeSeparatorIndex+1));	
	
	// getBundle throws MissingResourceException when no bundle can be found, and the cast assumes
	// a properties-backed bundle; both failures reach the catch block below.
	PropertyResourceBundle newGenRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
	wfsession.setRSB(newGenRSB);
	
	PropertyResourceBundle newErrRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);	
	wfsession.setErrRSB(newErrRSB);	

	// Read back from the session so the rest of the page uses the same objects that later requests
	// will reuse.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	//Set the encoding, required while URL encoding
	WFUtility.setEncoding(genRSB.getString("Encoding"));	
}

// The bundle's Encoding key sets both how request parameters read after this point are decoded and
// the response charset.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
//HTTP/1.1
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0
response.setDateHeader ("Expires", 0); //Prevents caching at the proxy server

      // Exposes the same encoding to client scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");

	//get all parameters from form
	String strGroupQueueId = request.getParameter("GroupQueueIndex");
	String strGroupSortOrder = request.getParameter("GroupSortOrder");
	String strGroupOrderBy = request.getParameter("GroupOrderBy");
	String strGroupBatchOption = request.getParameter("GroupBatchOption");
	String strGroupBatchSize =  request.getParameter("GroupBatchSize");
	String strGroupLastValue = request.getParameter("GroupLastValue");
	String strGroupLastId = request.getParameter("GroupLastId");
	String strGroupListCallFlag = request.getParameter("GroupListCallFlag");

	//declare required data & objects
	String strGroupPrevOrNext = "A";
	int nGroupMainCode = 0;

	// A missing, empty or "null" size falls back to the user's preference; "N" becomes null so no
	// size is sent to the server.
	if( strGroupBatchSize == null || strGroupBatchSize.equalsIgnoreCase("null") || strGroupBatchSize.equalsIgnoreCase(""))
		strGroupBatchSize = wfsession.getPrefObject().getBatchSize();
	else
		if( strGroupBatchSize.equalsIgnoreCase("N") )
			strGroupBatchSize = null;
	
	// Defaults: ascending sort and order-by value "2".
	if( strGroupSortOrder == null )
		strGroupSortOrder = "A";
		
	if( strGroupOrderBy == null )
		strGroupOrderBy = "2";
		
	// Hidden fields echo null as the text "null", so that text is turned back into a real null
	// here and below.
	if( strGroupBatchOption != null )
	{
		if( strGroupBatchOption.equalsIgnoreCase("null") )
			strGroupBatchOption = null;
	}
	
	if( strGroupLastValue != null )
	{
		if( strGroupLastValue.equalsIgnoreCase("null") )
			strGroupLastValue = null;
	}
	
	if( strGroupLastId != null )
	{
		if( strGroupLastId.equalsIgnoreCase("null") )
			strGroupLastId = null;
	}
	
	// Defaults to fetching; any value other than Y skips the server call and the list is built
	// from an empty response.
	if( strGroupListCallFlag == null || strGroupListCallFlag.equalsIgnoreCase("null"))
	{
		strGroupListCallFlag = "Y";
	}
	else
	{
		if( strGroupListCallFlag.equalsIgnoreCase("Y") )
			strGroupListCallFlag = "Y";
	}

	// An empty or "null" queue index means no queue filter.
	if( strGroupQueueId != null && (strGroupQueueId.equalsIgnoreCase("null") || strGroupQueueId.equalsIgnoreCase("") ))
		strGroupQueueId = null;

	//Get previous or next batch depending upon logic
	if( ( strGroupBatchOption != null ) && !( strGroupBatchOption.equals("") )  && !( strGroupBatchOption.equals("N") ) )
		strGroupPrevOrNext = strGroupSortOrder.equals("A") ? "D":"A";
	else
		strGroupPrevOrNext = strGroupSortOrder;

	String strGroupList = "";
	WFXmlResponse groupXmlResponse = new WFXmlResponse("");

	//Generate a group list if strGroupListCallFlag = Y
	if( strGroupListCallFlag.equalsIgnoreCase("Y") )
	{
		// Connection and session details come from the bean, and the paging fields prepared above
		// are passed as normalized.
		strGroupList = WFUser.WFGetGroupList(wfsession.getJtsIp() , wfsession.getJtsPort() ,wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(),
			strGroupPrevOrNext, strGroupOrderBy, strGroupLastValue, strGroupLastId,
			strGroupBatchSize, strGroupQueueId );


		groupXmlResponse.setXmlString(strGroupList);
		
		//Raise an exception if something goes wrong
		nGroupMainCode = Integer.parseInt( groupXmlResponse.getVal( "MainCode" ) );
		// Zero, negative codes and 18 continue; any other positive code is raised with the
		// response's error details.
		if( nGroupMainCode > 0 && nGroupMainCode != 18)
			throw new WFException( groupXmlResponse.getVal( "MainCode" ),
						     	groupXmlResponse.getVal( "SubErrorCode" ),
						     	groupXmlResponse.getVal( "TypeOfError" ),
						     	groupXmlResponse.getVal( "Subject" ),
						     	groupXmlResponse.getVal( "Description" ),
"Process Group list" );
	}

	//define and fetch data required to instantiate various html objects
	String strGroupTotalCount = groupXmlResponse.getVal( "TotalCount" );
	String strGroupRetrievedCount = groupXmlResponse.getVal( "RetrievedCount" );
	boolean boolNextGroupBatch = false;
	boolean boolPrevGroupBatch = false;

	// Example: option N, 10 retrieved of 25 total shows both options; option P always shows next
	// and shows previous only while counts differ; no option shows next only when counts differ.
	// Counts are compared as strings.
	if( strGroupBatchOption != null && !strGroupBatchOption.equals("") )
	{
		if( strGroupBatchOption.equals("N") )
		{
			boolPrevGroupBatch = true;
			if( !strGroupRetrievedCount.equals( strGroupTotalCount ) )
				boolNextGroupBatch = true;
		}
		else if( strGroupBatchOption.equals("P") )
		{
			boolNextGroupBatch = true;
			if( !strGroupRetrievedCount.equals( strGroupTotalCount ) )
				boolPrevGroupBatch = true;
		}
	}
	else
	{
		if( !strGroupRetrievedCount.equals( strGroupTotalCount ) )
			boolNextGroupBatch = true;
	}

	// A P batch is walked with the direction flag set to false, matching the reversed fetch above.
	boolean isGroupAscending = true;
	if ( strGroupBatchOption != null && strGroupBatchOption.equals("P") )
		isGroupAscending = false;

	// Names the field whose value becomes the start and last paging keys below.
	String strGroupOrderByFld = "GroupName";
	if( strGroupOrderBy.equals("2") )
		strGroupOrderByFld = "GroupName";

	// instantiate the html objects GroupList here
	WFXmlList groupList = groupXmlResponse.createList( "GroupList", "GroupInfo" );

      // Direction, alignment and labels all come from the locale bundle, so right-to-left locales
      // flip the layout.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_USER_VIEW"));
      out.write("</title>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user_view.js\"></script>\r\n\r\n<script>\r\nvar imgPrevFlag ;\r\nvar imgNextFlag ;\r\nvar dataFrm;\r\n</script>\r\n\r\n</head>\r\n\r\n<body  onload=\"init2();\" onunLoad=\"finalUnload();\" topmargin=\"0\" leftmargin=\"0\">\r\n<form name='textForm'>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"90%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n<tr>\r\n<td width=\"10%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWLabel\">");
      out.print(genRSB.getString("GROUP_1"));
      out.write("</td>\r\n<td width=\"30%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" ><select size=\"1\" name=\"Grouplist\" onchange=\"changeGroup1();return false;\">\r\n\t\t<option value=\"-1\">");
      out.print(genRSB.getString("ALL_GROUPS"));
      out.write("</option>\r\n\t\t");
// Values P and N stand for batch navigation, next to real group IDs and -1 for all groups.
if(boolPrevGroupBatch){ 
      out.write("\r\n\t\t\t<option value=P>");
      out.print(genRSB.getString("PREVIOUS_BATCH"));
      out.write("</option>\r\n\t\t");
} 
      out.write("\r\n\t\t");

			 // Track the first and last rows shown; these become the paging keys for the adjacent
			 // batch.
			 int groupPos = 0; //position in recordset
			 String strStartGroupValue = "";
			 String strStartGroupId = "";
			 String strLastGroupValue = "";
			 String strLastGroupId = "";

			 // reInitialize, hasMoreElements and skip must all use the same direction flag or the
			 // walk and the row order disagree.
			 groupList.reInitialize(isGroupAscending);

			 while (groupList.hasMoreElements(isGroupAscending) == true)
			 {
				// Only the first row visited sets the start values.
				if( groupPos == 0 )
				{
					strStartGroupValue = WFUtility.encode(groupList.getVal(strGroupOrderByFld));
   					strStartGroupId = groupList.getVal("ID");
				}
				groupPos++;

      out.write("\r\n\r\n          <option value=\"");
      out.print(groupList.getVal("ID"));
      // The name is encoded on the server and decoded by decode_utf8 in the browser, then passed
      // to getShortComboName with 30.
      out.write("\"><script>document.write(getShortComboName(decode_utf8('");
      out.print(WFUtility.encode(groupList.getVal("GroupName")));
      out.write("'),30));</script></option>\r\n\t\t");
 
   				// Overwritten on every row, so after the loop these hold the last row; an empty
   				// list leaves all four as empty strings.
   				strLastGroupValue = WFUtility.encode(groupList.getVal(strGroupOrderByFld));
   				strLastGroupId = groupList.getVal("ID");

				groupList.skip(isGroupAscending);
			 } 
      out.write("\r\n\t\t");
 if(boolNextGroupBatch){ 
      out.write("\r\n\t\t<option value=N>");
      out.print(genRSB.getString("NEXT_BATCH"));
      out.write("</option>\r\n\t\t");
} 
      // Script globals carry the batch boundaries so the next request can continue from them.
      out.write("\r\n\r\n        </select>\r\n\r\n<script>\r\n\tStartGroupValue=decode_utf8(\"");
      out.print(strStartGroupValue);
      out.write("\");\r\n\tStartGroupId=\"");
      out.print(strStartGroupId);
      out.write("\";\r\n\tLastGroupValue=decode_utf8(\"");
      out.print(strLastGroupValue);
      out.write("\");\r\n\tLastGroupId=\"");
      out.print(strLastGroupId);
      out.write("\";\r\n</script>\r\n</td>\r\n    \r\n        <td width=\"60%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><div name=\"TView\" id=\"TView\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" top=\"0\"></div><span\r\n        class=\"ewlabel\"></span></td>\r\n</tr>\r\n<tr>\r\n\t<td width=\"100%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      // dataForm posts back to this same page, carrying the paging state for the next call.
      out.write("\" colspan=\"3\">\r\n\t\t<div name=\"BView\" id=\"BView\"></div>\r\n\t</td>\r\n  </tr>\r\n  </table>\r\n  </form>\r\n<form name=\"dataForm\" action=\"users_top2.jsp\" target=\"_self\" method=\"post\" >\r\n\r\n<input type=\"hidden\" name=\"GroupBatchOption\" value=\"");
      // Escaping keeps user-supplied values inside the attribute; a null is printed as "null" and
      // read as absent on the next request.
      out.print(escapeHtmlAttribute(strGroupBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastValue\" value=\"");
      out.print(escapeHtmlAttribute(request.getParameter("GroupLastValue")));
      out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastId\" value=\"");
      out.print(escapeHtmlAttribute(request.getParameter("GroupLastId")));
      out.write("\">\r\n</form> \r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Discards buffered output before the error page runs; anything already flushed by autoflush
      // cannot be taken back.
      if (out != null && out.getBufferSize() != 0) 
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
