/*
 * Serves an HTML page for editing alias-to-variable mappings for one queue. On each request it
 * makes sure a session-scoped WFSession bean exists. On the session's first use it also loads the
 * general and error resource bundles into that bean, choosing the locale from the Locale parameter
 * or the Accept-Language header. It then calls WFGeneral.WFGetVariableMapping with the session's
 * connection values and the QueueId parameter, and emits the returned rows as a JavaScript
 * DataArray. The page's init() filters that array against the queue selected in a sibling frame.
 * Any Throwable is passed to the page context, which routes it to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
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

public class varmapping extends HttpJspBase
{

  // Shared objects
  static private boolean inited=false;

  /**
   * Empty hook that _jspService calls exactly once, before the first request body is produced.
   */
  public
  final
  void _jspx_init() throws JspException
  {
  }

  // Escapes a value for use inside a single-quoted JavaScript string literal
  private static String escapeJs(String value)
  {
    // A null value comes back as null, and JspWriter.print then writes the text null, so a missing
    // QueueId parameter ends up as the literal 'null' inside the script.
    if (value == null)
      return null;
    // The original length is only an initial capacity; the buffer grows as escapes add characters.
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++)
    {
      char c = value.charAt(k);
      // For example, the input a'b<c becomes a\'b\x3Cc. Writing angle brackets as hex escapes
      // keeps a value such as </script> from ending the surrounding script block.
      switch (c)
      {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        // Any other character, including other control and non-ASCII characters, is copied
        // unchanged.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * The order of steps matters: set up the bean and bundles, set the encoding and headers, fetch
   * the mappings, then write the page. Everything happens inside one try block, so any failure
   * goes to the error page.
   */
  public void _jspService(HttpServletRequest      request,
                         HttpServletResponse response
		         )
    throws IOException, ServletException
  {


    JspFactory  _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext   application = null;
    ServletConfig    config = null;
    JspWriter        out = null;
    Object    page = this;
    String xml=null;

	
    try {

      if (!inited) {
        synchronized(this) {
          if (!inited) {
            _jspx_init();
            inited = true;
          }
        }
      }

      _jspxFactory = JspFactory.getDefaultFactory();

// This charset is provisional and is replaced further down once the bundle's Encoding is known.
// The replacement works because output is buffered and nothing has been committed yet.
response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: the error page path, session enabled, an 8192-byte buffer and auto-flush. The
      // buffer is what lets the catch block discard a partly written page.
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
// Locking on the session means concurrent requests from the same browser session create and store
// only one WFSession bean.
synchronized (session) {
  wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
  if (wfsession == null){
    _jspx_specialwfsession = true;
    try {
      wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
    }
    catch (ClassNotFoundException exc) {
      // A missing class becomes an InstantiationException; any other failure is wrapped in a
      // ServletException. Both end up in the outer catch.
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
    }
    // Storing the bean in session scope means the resource bundles set on it below persist across
    // later requests.
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
  }
}
      out.write("\r\n");


request.getSession().setAttribute("UserName","UserName");
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath += File.separator;
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale = "";
// Bundles are loaded only when the session has none yet. Later requests reuse the stored ones even
// if a different Locale parameter is sent.
if(genRSB == null)
{

	strLocale = request.getParameter("Locale");
	// An empty or literal "null" Locale parameter falls back to the browser's Accept-Language
	// header.
	if( strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
		strLocale = request.getHeader("Accept-Language");
	if (strLocale == null) strLocale = "";


	Locale userLocale = null;

	// Only the first comma-separated entry is used. For example, "en-US,en;q=0.9" gives "en-US",
	// which splits at the dash into new Locale("en", "US"). An empty value gives Locale("", ""),
	// leaving the choice to ResourceBundle's fallback rules.
	StringTokenizer st = new StringTokenizer ( strLocale, "," );
	if ( st.hasMoreTokens() )
		strLocale = st.nextToken();

	int i = strLocale.indexOf("-");
	if( i == -1 )
		userLocale = new Locale( strLocale, "" );
	else
		userLocale = new Locale( strLocale.substring( 0, i ), strLocale.substring( i+1 ) );

	// The cast throws ClassCastException if the bundle that getBundle returns is not a
	// PropertyResourceBundle.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);


	// The bundles are read back from the session so the rest of the page uses exactly what the
	// bean now holds.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	// Sets a global encoding on WFUtility. This happens only on the request that first loads the
	// bundles.
	com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// The bundle's Encoding key sets the request character encoding, the final response charset and
// the ENCODING script variable.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" + strEncoding);
// Together these three headers tell browsers and proxies not to store or reuse the page; Expires 0
// is a date in the past.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n");

	WFXmlList varMappingList = null;
	
      out.write("\r\n");
      out.write("\r\n\r\n");

	int		nGetVarMappingMainCode	=	0;
	WFXmlResponse	GetVarMappingXmlResponse	=	new WFXmlResponse("");
	String	strGetVarMappingOutputXml	=	"";

	// Fetch the variable mapping list 
	String	strQueueId	=	request.getParameter("QueueId");
	// An empty or literal "null" QueueId is sent to the mapping call as null.
	if( (strQueueId==null)||(strQueueId.equalsIgnoreCase("null"))||(strQueueId.equalsIgnoreCase("")) )
		strQueueId	=	null;
	// The JTS address, port, debug value, engine name and session id all come from the session
	// bean.
	strGetVarMappingOutputXml	=	WFGeneral.WFGetVariableMapping(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(), strQueueId	);
	GetVarMappingXmlResponse.setXmlString(strGetVarMappingOutputXml);

	// parseInt throws NumberFormatException if MainCode is missing or not numeric, which leads to
	// the error page. Zero, negative codes and 18 all continue; any other positive code raises a
	// WFException built from the response's error fields.
	nGetVarMappingMainCode	=	Integer.parseInt(GetVarMappingXmlResponse.getVal("MainCode"));
	if(nGetVarMappingMainCode > 0 && nGetVarMappingMainCode != 18)
	{
		throw new WFException(GetVarMappingXmlResponse.getVal("MainCode"), GetVarMappingXmlResponse.getVal("SubErrorCode"), GetVarMappingXmlResponse.getVal("TypeOfError"), GetVarMappingXmlResponse.getVal("Subject"), GetVarMappingXmlResponse.getVal("Description"), "Process Variable Mapping");
	}
	// Each Var element under VarList becomes one entry in the list walked below.
	varMappingList	=	GetVarMappingXmlResponse.createList("VarList", "Var");

	
      out.write("\r\n <html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<title>");
      out.print(genRSB.getString("PROCESS_VAR_MAPPING"));
      out.write("</title>\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/varmapping.js\"></script>\r\n<script>\r\nvar DataArray = new Array();\r\n");

				// The list is walked through its own cursor: reInitialize resets it,
				// hasMoreElements tests it, and skip moves to the next Var.
				for( varMappingList.reInitialize(true); varMappingList.hasMoreElements(true); varMappingList.skip(true) )
				{	
				
					out.write("\r\n\t\tDataArray[DataArray.length] = new Array();\r\n\t\tDataArray[DataArray.length-1][\"Alias\"] = decode_utf8('");
					// Alias and Param1 are passed through WFUtility.encode and decoded in the
					// browser by decode_utf8. Type is printed as it stands, and QueueId goes
					// through escapeJs.
					out.print(WFUtility.encode(varMappingList.getVal("Alias")));
					out.write("');\t\t\t\t\t\t\r\n\t\tDataArray[DataArray.length-1][\"Param1\"] = decode_utf8('");
					out.print(WFUtility.encode(varMappingList.getVal("Param1")));
					out.write("');\r\n\t\tDataArray[DataArray.length-1][\"Type1\"] = '");
					out.print(varMappingList.getVal("Type"));
					out.write("';\t\t\t\t\r\n\t\tDataArray[DataArray.length-1][\"QueueId\"] = '");
					// Every row gets the request's QueueId rather than a per-row value, so init()
					// lists all of the rows or none of them, depending on the queue selected in
					// the queue frame.
					out.print(escapeJs(request.getParameter("QueueId")));
					out.write("';\r\n");

				}
				
      // The generated init() empties the variables list and then adds one option for each
      // DataArray row whose QueueId matches the queue selected in var_queueframe. The script also
      // fills a varNames map keyed by constants from pmconstants.js, and loads
      // varmapping_button.jsp into the button frame.
      out.write("\r\n\r\nfunction init()\r\n{\r\n\tvar currentForm = window.document.forms[\"textForm\"];\r\n\tvar queueFrame =  window.parent.frames['var_queueframe'];\r\n\tvar dataForm = window.document.forms[\"textForm\"].variables;\r\n\tcurrentForm.alias.focus();\r\n\tvar tempQueueId = queueFrame.document.forms['textForm'].queueList.options[queueFrame.document.forms['textForm'].queueList.selectedIndex].value;\r\n\tlen = dataForm.options.length;\r\n\tfor(val= 0; val < len; ++val)\r\n\t\tdataForm.options[0] = null;\r\n\tfor(var i=0;i<DataArray.length;++i)\r\n\t{\r\n\t\tif(DataArray[i]['QueueId'] == tempQueueId)\r\n\t\t\twindow.document.forms[\"textForm\"].variables.options[window.document.forms[\"textForm\"].variables.length] = new Option(DataArray[i]['Alias'],getShortComboName(DataArray[i]['Alias'],20));\r\n\t}\r\n}\t\r\n\r\nvar varNames = new Array();\r\n\tvarNames[VAR_INT1] ='3';\r\n\tvarNames[VAR_INT2] ='3';\r\n\tvarNames[VAR_INT3] ='3';\r\n\tvarNames[VAR_INT4] ='3';\r\n\tvarNames[VAR_INT5] ='3';\r\n\tvarNames[VAR_INT6] ='3';\r\n\tvarNames[VAR_INT7] ='3';\r\n\tvarNames[VAR_INT8] ='3';\r\n\tvarNames[VAR_FLOAT1] ='6';\r\n\tvarNames[VAR_FLOAT2] ='6';\r\n\tvarNames[VAR_DATE1] ='8';\r\n\tvarNames[VAR_DATE2] ='8';\r\n\tvarNames[VAR_DATE3] ='8';\r\n\tvarNames[VAR_DATE4] ='8';\r\n\tvarNames[VAR_LONG1] ='4';\r\n\tvarNames[VAR_LONG2] ='4';\r\n\tvarNames[VAR_LONG3] ='4';\r\n\tvarNames[VAR_LONG4] ='4';\r\n\tvarNames[VAR_STR1] ='10';\r\n\tvarNames[VAR_STR2] ='10';\r\n\tvarNames[VAR_STR3] ='10';\r\n\tvarNames[VAR_STR4] ='10';\r\n\tvarNames[VAR_STR5] ='10';\r\n\tvarNames[VAR_STR6] ='10';\r\n\tvarNames[VAR_STR7] ='10';\r\n\tvarNames[VAR_STR8] ='10';\r\n\tvarNames[ExpiryDateTime] ='8';\r\n\tvarNames[CreatedDateTime] ='8';\r\n\tvarNames[EntryDateTime] ='8';\r\n\tvarNames[ValidTill] ='8';\r\n\tvarNames[ProcessInstanceName] ='10';\r\n\tvarNames[CreatedByName] ='10';\r\n\tvarNames[PreviousStage] ='10';\r\n\tvarNames[SaveStage] ='10';\r\n\tvarNames[CurrentDateTime] ='8';\r\n\tvarNames[IntroductionDateTime] ='8';\r\n\tvarNames[IntroducedBy] ='10';\r\n\tvarNames[InstrumentStatus] ='10';\r\n\tvarNames[PriorityLevel] ='3';\r\n\tvarNames[HoldStatus] ='3';\r\n\tvarNames[ProcessInstanceState] ='3';\r\n\tvarNames[WorkItemState] ='3';\r\n\tvarNames[Status] ='10';\r\n\tvarNames[ActivityId] ='3';\r\n\tvarNames[QueueType] ='10';\r\n\tvarNames[QueueName] ='10';\r\n\tvarNames[LockedByName] ='10';\r\n\tvarNames[LockedTime] ='8';\r\n\tvarNames[LockStatus] ='10';\r\n\tvarNames[ActivityName] ='10';\r\n\tvarNames[CheckListCompleteFlag] ='10';\r\n\tvarNames[AssignmentType] ='10';\r\n\r\nwindow.parent.frames['var_buttonframe'].location = \"varmapping_button.jsp\";\r\n</script>\r\n\r\n<body onload=\"init();\" topmargin=\"0\">\r\n<form name = 'textForm'>\r\n<table width=\"100%\">\r\n\t<tr>\r\n\t<td class=\"EWSubHeadertext\" width=\"50%\">");
      out.print(genRSB.getString("STR_ALIAS"));
      out.write("</td>\r\n\t<td class=\"EWSubHeadertext\" width=\"50%\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\">");
      out.print(genRSB.getString("VARIABLE"));
      out.write("</td>\r\n    </tr>\r\n   ");
// Holds the localized names for 52 bundle keys, in the same order as the script's varNames map. If
// any key is absent, getString throws MissingResourceException and the error page is shown.
String varNames[]= {genRSB.getString("VAR_INT1"),
			genRSB.getString("VAR_INT2"),
			genRSB.getString("VAR_INT3"),
			genRSB.getString("VAR_INT4"),
			genRSB.getString("VAR_INT5"),
			genRSB.getString("VAR_INT6"),
			genRSB.getString("VAR_INT7"),
			genRSB.getString("VAR_INT8"),
			genRSB.getString("VAR_FLOAT1"),
			genRSB.getString("VAR_FLOAT2"),
			genRSB.getString("VAR_DATE1"),
			genRSB.getString("VAR_DATE2"),
			genRSB.getString("VAR_DATE3"),
			genRSB.getString("VAR_DATE4"),
			genRSB.getString("VAR_LONG1"),
			genRSB.getString("VAR_LONG2"),
			genRSB.getString("VAR_LONG3"),
			genRSB.getString("VAR_LONG4"),
			genRSB.getString("VAR_STR1"),
			genRSB.getString("VAR_STR2"),
			genRSB.getString("VAR_STR3"),
			genRSB.getString("VAR_STR4"),
			genRSB.getString("VAR_STR5"),
			genRSB.getString("VAR_STR6"),
			genRSB.getString("VAR_STR7"),
			genRSB.getString("VAR_STR8"),
			genRSB.getString("ExpiryDateTime"),
			genRSB.getString("CreatedDateTime"),
			genRSB.getString("EntryDateTime"),
			genRSB.getString("ValidTill"),
			genRSB.getString("ProcessInstanceName"),
			genRSB.getString("CreatedByName"),
			genRSB.getString("PreviousStage"),
			genRSB.getString("SaveStage"),
			genRSB.getString("CurrentDateTime"),
			genRSB.getString("IntroductionDateTime"),
			genRSB.getString("IntroducedBy"),
			genRSB.getString("InstrumentStatus"),
			genRSB.getString("PriorityLevel"),
			genRSB.getString("HoldStatus"),
			genRSB.getString("ProcessInstanceState"),
			genRSB.getString("WorkItemState"),
			genRSB.getString("Status"),
			genRSB.getString("ActivityId"),
			genRSB.getString("QueueType"),
			genRSB.getString("QueueName"),
			genRSB.getString("LockedByName"),
			genRSB.getString("LockedTime"),
			genRSB.getString("LockStatus"),
			genRSB.getString("ActivityName"),
			genRSB.getString("CheckListCompleteFlag"),
			genRSB.getString("AssignmentType")};
	
      out.write("\r\n      <tr>\r\n\t\t<td class=\"EWTableContentstext\"><input type=\"text\" size=\"20\" maxlength=\"50\" name=\"alias\"> </td>\r\n\t\t<td class=\"EWTableContentstext\"> <span class=\"EWTableContentstext\">\r\n\t\t<select name=\"param1\" size=\"1\" class=\"EWCombo\">\r\n      ");
// Each option uses the localized name as both its value and its label.
for(int j=0;j<varNames.length;j++)
{
      out.write("\r\n\t     <option value=\"");
      out.print(varNames[j]);
      out.write("\">");
      out.print(varNames[j]);
      out.write("</option>\r\n\r\n      ");
}
      out.write("\r\n      </select>\r\n      </span>\r\n\t  </td>\r\n\r\n      </tr>\r\n       <tr>\r\n      <td align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" width=\"100%\" colspan=2><div align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><center><input class=\"EWButton\" type=\"button\" onclick =\"Add(); return false;\" value=\" ");
      out.print(genRSB.getString("BUTTON_ADD"));
      out.write(" \"> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n      </td>\r\n    </tr>\r\n  <tr>\r\n    <td class=\"EWLabel\" colspan=2>&nbsp;");
      out.print(genRSB.getString("STR_VAR_LIST"));
      // The variables list is written empty here; init() fills it when the body loads.
      out.write("</td>\r\n  </tr>\r\n</table>\r\n<table>\r\n<tr>\r\n    <td width=60%>\r\n\t<select name=\"variables\" onclick=\"edit(document.forms.textForm.variables); return false;\" size=\"12\" style=\"width:300px\">\r\n\t</td>\r\n    <td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\t\t<input type=\"button\" class=\"EWButton\" value=\"     ");
      out.print(genRSB.getString("BUTTON_UP"));
      out.write("     \" name=\"Up\" onclick=\"up(document.forms.textForm.variables);\">\r\n\t\t<br><br>\r\n\t\t<input type=\"button\" class=\"EWButton\" value=\"  ");
      out.print(genRSB.getString("BUTTON_DOWN"));
      out.write("  \" name=\"Down\" onclick=\"down(document.forms.textForm.variables);\">\r\n\t\t<br><br>\r\n\t\t<input type=\"button\" class=\"EWButton\" value=\"");
      out.print(genRSB.getString("BUTTON_REMOVE"));
      out.write("\" name=\"Remove\" onclick=\"window.remove(document.forms.textForm.variables);\">\r\n    </td>\r\n</tr>\r\n</table>\r\n</form>\r\n<form name=dataForm>\r\n<input type=hidden name=Data value>\r\n<input type=hidden name=QueueId value>\r\n</form>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Clearing the buffer discards the partly written page before error handling. This works
      // only if the buffer has not already been flushed.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // handlePageException forwards to /general/errorpage.jsp, the error page given when the page
      // context was created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path, including after a failure, as long as the
      // factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
