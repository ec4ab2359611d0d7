/*
 * Applies a set-work-audit operation for one audited user to a list of entries and renders the
 * outcome. After the same session-bean and bundle setup as the frame page, it joins the audited
 * index, an optional auditor index and an optional percentage with each List item into UserInfo
 * records. It sends those records through WFUser.WFSetUserWorkAudit and reads MainCode and
 * FailedList from the XML reply. Failures become genHtml calls in a results table with a close
 * button; with none, the body's onload runs Update(). Hidden fields and script variables return
 * the request values and the extended audit list to the browser.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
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

public class setaudit_0005fprocess extends HttpJspBase {


  public setaudit_0005fprocess( ) {
  }

  /**
   * Escapes the five HTML-significant characters, so a quote in a request value is written as
   * &quot; instead of ending the value attribute it is printed into. For example, a<b becomes
   * a&lt;b. Null is printed as the text null.
   */
  private static String escapeHtml(String value) {
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length());
    for (int k = 0; k < text.length(); k++) {
      char c = text.charAt(k);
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

  private static String escapeJs(String value) {
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length());
    for (int k = 0; k < text.length(); k++) {
      char c = text.charAt(k);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == ' ' || c == '.' || c == '-' || c == '_' || c == ',') {
        sb.append(c);
      } else {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++)
          sb.append('0');
        sb.append(hex);
      }
    }
    return sb.toString();
  }

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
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
    JspWriter _jspx_out = null;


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
      _jspx_out = out;

      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
	WFSession wfsession= null;
      // Locking on the session stops concurrent requests from creating two WFSession beans. The
      // bean found or created here supplies the bundles, the engine connection values and the user
      // table used below.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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
	if (!strApplicationPath.endsWith(File.separator)){
		strApplicationPath += File.separator;
	}

		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB =wfsession.getErrRSB();
		String strLocale = "";

		// Locale resolution and bundle loading run only while the session holds no bundle. The
		// first Locale parameter or Accept-Language entry, split at a hyphen, picks the bundles.
		if (genRSB == null){

			strLocale= request.getParameter("Locale");
			strLocale= (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))? strLocale:request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";

			Locale userLocale= null;
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens())
				strLocale= st.nextToken();

			int i= strLocale.indexOf("-");
			if (i == -1)
				userLocale= new Locale(strLocale,"");
			else
				userLocale= new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

			java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);
			java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		}
		// The bundle encoding replaces the provisional ISO-8859-1 content type while output is
		// still buffered. The no-cache headers make each visit request the page again.
		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title></title>\r\n<link href=\"/omniflow/css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/scripts/operations.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/user_setaudit.js\"></script>\r\n</head>\r\n<script>\r\n\tvar\tstrHtml = \"\";\r\n");

// The script element opened just above stays open: the failure rows, the table end and closeWin
// below are all emitted inside it.
String strOperation =	request.getParameter("Operation");

String strAuditUserIndex = request.getParameter("AuditUserIndex");
String strAuditorUserIndex = request.getParameter("AuditorUserIndex");
String strAuditPercentage = request.getParameter("AuditPercentage");
String strAuditList = request.getParameter("AuditList");
String strSeperator1 = genRSB.getString("SEPERATOR1");
String strSeperator2 = genRSB.getString("SEPERATOR2");
String strList =	request.getParameter("List");
// strTemp starts as the audited user's index and grows with each optional field, while strTagList
// grows with the matching tag names, so values and tags stay in the same order.
String strTemp = strAuditUserIndex;
String strTagList = "UserId";

Hashtable userArray = wfsession.getUserTable();

String strUserName="";
boolean bStatusFlag2 = false;
boolean isAuditAscending = true;
String strAuditedUserId = "";
WFXmlResponse AuditOutputXml ;

// An auditor index counts as absent when null, empty or the text null (any case). Only a present
// value adds a field and its AuditorUserId tag; the percentage check below follows the same rule.
if(!(strAuditorUserIndex==null || strAuditorUserIndex.equalsIgnoreCase("null") || strAuditorUserIndex.equalsIgnoreCase("") ))
{
	strTemp = strTemp + strSeperator2 + strAuditorUserIndex;
	strTagList = strTagList + strSeperator1 + "AuditorUserId";
}
if(!(strAuditPercentage ==null || strAuditPercentage.equalsIgnoreCase("null") || strAuditPercentage.equalsIgnoreCase("") ))
{
	strTemp = strTemp + strSeperator2 + strAuditPercentage;
	strTagList = strTagList + strSeperator1 + "PercentageAudit";
}
// ActivityId and ProcessDefinitionId are always named last, so a record's fields match the tags
// only when each List item carries both, separated by SEPERATOR2.
strTagList = strTagList + strSeperator1 + "ActivityId" + strSeperator1 + "ProcessDefinitionId";

String strFinalList = "", strToken = "";

// StringTokenizer splits on each character of SEPERATOR1 and skips empty tokens. Writing the
// separators as S1 and S2, take AuditUserIndex 5, auditor 7, no percentage and List aS2bS1cS2d:
// the result is 5S27S2aS2bS15S27S2cS2d. A null List throws here and lands on the error page.
StringTokenizer st =new StringTokenizer(strList,strSeperator1);
while(st.hasMoreElements())
{
	strToken = st.nextToken();

	if (strFinalList.equals(""))
		strFinalList = strFinalList + strTemp + strSeperator2 + strToken;
	else
		strFinalList = strFinalList + strSeperator1 + strTemp+ strSeperator2 + strToken;
}
// The flat records, the tag list and the bundle become the UserInfo XML list. That list is passed
// with Operation and the session's engine address, port, debug flag, engine name and session id.
String strUserXmlList=WFInputXml.generateXmlList("UserInfo" ,strTagList,strFinalList,genRSB);

AuditOutputXml = new WFXmlResponse("");
String strAuditOutputXml = WFUser.WFSetUserWorkAudit(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strUserXmlList,strOperation);
AuditOutputXml.setXmlString(strAuditOutputXml);
// MainCode must parse as an integer, otherwise NumberFormatException leads to the error page.
// Zero, negative values and 18 go on to the failure list, while any other positive code becomes a
// WFException built from the reply's error fields.
int nAuditMainCode = Integer.parseInt(AuditOutputXml.getVal("MainCode"));
WFXmlList AuditList =AuditOutputXml.createList("FailedList","UserInfo");
AuditList.reInitialize(isAuditAscending);
if(nAuditMainCode > 0 && nAuditMainCode!=18)
	throw new WFException(AuditOutputXml.getVal("MainCode"),AuditOutputXml.getVal("SubErrorCode"),AuditOutputXml.getVal("TypeOfError"),AuditOutputXml.getVal("Subject"),AuditOutputXml.getVal("Description"),"Set work audit");

// Each UserInfo entry of FailedList writes one genHtml call into the page script. reInitialize,
// hasMoreElements and skip all use the same direction flag.
while(AuditList.hasMoreElements(isAuditAscending))
		 {
			strAuditedUserId = AuditList.getVal("UserID");
			// The failed user id is mapped to a display name through the session's user table. An
			// id missing from the table prints as the text null, because "" + null is "null".
			strUserName = ""+userArray.get(strAuditedUserId);
			bStatusFlag2 = true;
			
      out.write("\r\n\t\tgenHtml(decode_utf8('");
      out.print(WFUtility.encode(strUserName));
      out.write("'), decode_utf8('");
      out.print(WFUtility.encode(genRSB.getString("FAILED")));
      out.write("'), decode_utf8('");
      // Every row shows the same FAILED label and the reply's single Subject. All three texts go
      // through WFUtility.encode and decode_utf8 because they sit inside quoted script strings.
      out.print(WFUtility.encode(AuditOutputXml.getVal("Subject")));
      out.write("'));\r\n\t");

				if(nAuditMainCode > 0 && nAuditMainCode!=18)
					throw new WFException(AuditOutputXml.getVal("MainCode"),AuditOutputXml.getVal("SubErrorCode"),AuditOutputXml.getVal("TypeOfError"),AuditOutputXml.getVal("Subject"),AuditOutputXml.getVal("Description"),"Set work audit");
				AuditList.skip(isAuditAscending);
		}

		// Only when a failure was written does the page close the table, prefix the rows with
		// genStartUserHtml, add a close button and write the whole string into the document.
		if(bStatusFlag2)
		{
			
      out.write("\r\n\t\tvar endHtml = \"\";\r\n\t\tendHtml = \"</table>\";\r\n\t\tendHtml += \"<p align='");
      out.print(genRSB.getString("CENTER"));
      out.write("'><input type=button value='");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("' name=B3 class=EWButton onclick=\\\"closeWin();return false;\\\"></p>\";\r\n\t\tstrHtml = genStartUserHtml() + strHtml+ endHtml;\r\n\t\tdocument.write(strHtml);\r\n");

		}

// The submitted List is appended after SEPERATOR1 to the incoming AuditList. For example, a null
// AuditList and List x give S1x, with a leading separator; the result reaches the browser as
// strAuditList.
if(strAuditList==null)
	strAuditList = "";

strAuditList = strAuditList + strSeperator1 + strList;

      out.write("\r\n\r\nfunction closeWin()\r\n{\r\n\twindow.close();\r\n}\r\n\r\n</script>\r\n");
// With no failures the body runs Update() on load. With failures it has no onload, so the page
// stays open for the user to read the failures and close it.
if(!bStatusFlag2) {
      out.write("\r\n\t<body onload='Update();'>\r\n");
} else {
      out.write("\r\n\t<body>\r\n");
}
      out.write("\r\n\r\n<FORM METHOD=POST name=dataForm>\r\n<input type=\"hidden\" name=\"AuditUserName\" value=\"");
      // Three hidden fields echo the audit user, its index and the position HTML-escaped, and the
      // remaining fields are written empty.
      out.print(escapeHtml(request.getParameter("AuditUserName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"AuditUserIndex\" value=\"");
      out.print(escapeHtml(request.getParameter("AuditUserIndex")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Position\" value=\"");
      out.print(escapeHtml(request.getParameter("Position")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value=\"\">\r\n<input type=\"hidden\" name=\"AuditList\" value=\"\">\r\n<input type=\"hidden\" name=\"UserIndexList\" value>\r\n<input type=\"hidden\" name=\"UserNameList\" value>\r\n<input type=\"hidden\" name=\"UsersLength\" value=''>\r\n</FORM>\r\n</body>\r\n\r\n<script>\r\n\tvar strOperation = '");
      // Plain values go through escapeJs and lists through WFUtility.encode with decode_utf8.
      // strAuditList is quoted with double quotes, the others with single quotes.
      out.print(escapeJs(strOperation));
      out.write("';\r\n\tvar UserIndexList = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("UserIndexList")));
      out.write("') ;\r\n\tvar UserNameList = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("UserNameList")));
      out.write("');\r\n\tvar UsersLength = '");
      out.print(escapeJs(request.getParameter("UsersLength")));
      out.write("' ;\r\n\tvar strAuditList = decode_utf8(\"");
      out.print(WFUtility.encode(strAuditList));
      out.write("\");\r\n</script>\r\n</html>");
    } catch (Throwable t) {
      // On failure the uncommitted buffer is cleared so the error page starts clean. The finally
      // block releases the page context on every path.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
