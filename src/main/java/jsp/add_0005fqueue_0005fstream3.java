/*
 * Renders a localized page listing the workstep entries held in the browser's top-window
 * selectedStreamData array. The service method makes sure a session-scoped session bean exists
 * and, when the bean has no general bundle yet, loads its general and error bundles for the locale
 * taken from the Locale parameter or the Accept-Language header. It then sets the bundle's
 * encoding and no-cache headers before writing the page. The page's script builds one row per
 * entry not marked 'D', points a sibling frame at add_queue_stream4.jsp, and lets
 * removeElementsFromList toggle entries and reload this page. Any Throwable is handed to the page
 * context's error-page handling.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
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

public class add_0005fqueue_0005fstream3 extends HttpJspBase {
  /**
   * Static, so one flag serves every instance of this page; it is set only after _jspx_init has
   * run.
   */
  private static boolean jspInited = false;

  /**
   * Has no work to do; it is called once, from the guarded block in _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    JspFactory  jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;

    try {
      // The flag is tested before and again inside the lock, so later requests skip the lock
      // entirely.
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

      // Arguments are the error page that receives exceptions, a session requirement, an 8192-byte
      // buffer and autoflush; the buffer keeps the response uncommitted so the headers set at
      // 126-130 still apply after the blank lines written above.
      pageContext =  jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);

      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

      com.garlevel.wfmonitor.session.WFSession wfsession = null;
      boolean specialWfSessionCreated = false;
      // Locking on the session keeps two concurrent requests of one session from each creating and
      // storing a separate bean.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession)
                pageContext.getAttribute("wfsession",
                PageContext.SESSION_SCOPE);
        if (wfsession == null) {
          specialWfSessionCreated = true;
          try {
            // Uses this page's class loader; a ClassNotFoundException becomes an
            // InstantiationException and any other failure is wrapped in a ServletException, and
            // both end in the catch at the bottom.
            wfsession = (com.garlevel.wfmonitor.session.WFSession)java.beans.Beans.instantiate(
                  this.getClass().getClassLoader(),
                  "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
          // Stored in session scope so later requests reuse the same bean together with the
          // bundles loaded onto it below.
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      request.getSession().setAttribute("UserName", "UserName");

      String strApplicationPath = pageContext.getServletContext().getRealPath("/");
      if(!strApplicationPath.endsWith(File.separator))
          strApplicationPath += File.separator;

      // setting Locale Specific Data  //
      ResourceBundle genRSB = wfsession.getRSB();
      ResourceBundle errRSB = wfsession.getErrRSB();
      String strLocale = "";
      // Bundles load only while the bean has none, so a later request with a different Locale
      // parameter keeps the first locale for the rest of the session.
      if(genRSB == null)
      {
        strLocale = request.getParameter("Locale");
        // A missing or empty value, or the literal text "null" in any case, falls back to the
        // browser's Accept-Language header.
        if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
          strLocale = request.getHeader("Accept-Language");
        if (strLocale == null) strLocale = "";
        Locale userLocale = null;
        // Only the first comma-separated token is used, e.g. "fr-CA,fr;q=0.9" becomes "fr-CA"; an
        // empty string yields Locale("","").
        StringTokenizer st = new StringTokenizer(strLocale, ",");
        if(st.hasMoreTokens())
          strLocale = st.nextToken();
        // Splits at the first hyphen: "en-US" gives i=2, so language "en" and country "US"; "de"
        // gives i=-1 and no country.
        int i = strLocale.indexOf("-");

        if (i == -1)
          userLocale = new Locale(strLocale, "");
        else
          userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
        // getBundle throws MissingResourceException if no bundle is found, and the cast fails if a
        // class-based bundle is found; either failure goes to the error page.
        PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
        wfsession.setRSB(genRSB1);
        PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
        wfsession.setErrRSB(errRSB1);
        // Re-read from the bean so the locals match what is stored for later requests.
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
        WFUtility.setEncoding(genRSB.getString("Encoding"));
      }// end of Locale  //

      // reading Language Specific Data from properties file
      String strEncoding = genRSB.getString("Encoding");
      request.setCharacterEncoding(strEncoding);
      response.setContentType("text/html;charset=" + strEncoding);
      // These three headers stop the browser from caching the page, so each load rebuilds the list
      // from the current client-side data; an Expires date of 0 is already in the past.
      response.setHeader("Cache-Control", "no-store");
      response.setHeader("Pragma", "no-cache");
      response.setDateHeader("Expires", 0);

      // Exposes the server's encoding to the client scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

  // The name and parent are passed through WFUtility.encode before being echoed into the generated
  // query strings.
  String StreamProcessDefName=WFUtility.encode(request.getParameter("StreamProcessDefName"));
  String Parent=WFUtility.encode(request.getParameter("Parent"));
  // URL-encoded so the id cannot break out of the script's string literals
  String streamProcessDefId = request.getParameter("StreamProcessDefId");
  // A missing parameter stays null, and JspWriter.print then writes the text "null" into the URLs;
  // an unsupported encoding name throws here and reaches the error page.
  streamProcessDefId = streamProcessDefId == null ? null : URLEncoder.encode(streamProcessDefId, strEncoding);

      out.write("\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      // In the generated addData, an empty selectedStreamData produces a header row and the
      // no-workstep message, then loads the sibling frame with Remove=N.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wffunctions.js\"></script>\r\n</head>\r\n<script>\r\nvar checkBoxCount = window.top.selectedStreamData.length;\r\n\r\nfunction addData()\r\n{\r\n\tvar textData = \"\";\r\n\tif(window.top.selectedStreamData.length == 0)\r\n\t{\r\n\t\ttextData = '<tr> <td align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWSubHeaderText\"  width=\"4%\">&nbsp;</td>';\r\n\t\ttextData +=\t'<td class=\"EWSubHeaderText\" width=\"56%\">&nbsp;&nbsp;");
      out.print(genRSB.getString("WORKSTEP_NAME"));
      out.write("</td><td class=\"EWSubHeaderText\" width=\"46%\">&nbsp;&nbsp;");
      out.print(genRSB.getString("PROCESS_NAME"));
      out.write("</td></tr>';\r\n\t\ttextData += '<tr><td colspan=4>&nbsp;</td>';\r\n\t\ttextData += '<tr><td class=\"EWErrorMessage\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=4>");
      out.print(genRSB.getString("NO_WORKSTEP_ASSOCIATED"));
      out.write("</td></tr>';\r\n\t\twindow.parent.frames['addqueue_stream4frm'].location = \"add_queue_stream4.jsp?StreamProcessDefId=");
       out.print(streamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("&Remove=N\";\r\n\t}\r\n\telse if(window.top.selectedStreamData.length > 0)\r\n\t{\r\n\t\ttextData = '<tr><td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=\"100%\" class=\"EWLabel\" colspan=4>");
      out.print(genRSB.getString("LIST_OF_ASSOCIATED_WORKSTEPS"));
      out.write("</td></tr>';\r\n\t\ttextData += '<tr><td align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWSubHeaderText\"  width=\"4%\"><input name=\"SelectAllCheckBox\"  type=\"checkbox\" onclick=\"AllSelected();\"></td>';\r\n\t\ttextData +=\t'<td class=\"EWSubHeaderText\" width=\"56%\">&nbsp;&nbsp;");
      out.print(genRSB.getString("WORKSTEP_NAME"));
      out.write("</td><td class=\"EWSubHeaderText\" width=\"46%\">&nbsp;&nbsp;");
      out.print(genRSB.getString("PROCESS_NAME"));
      // Entries whose index-7 status is 'D' are skipped; each checkbox is named chk plus the array
      // index so removeElementsFromList can map it back to its entry.
      out.write("</td></tr>';\r\n\t\t\r\n\t\tfor(var cnt=0;cnt<window.top.selectedStreamData.length;++cnt)\r\n\t\t{\r\n\t\t\tif(window.top.selectedStreamData[cnt][7]!='D')\r\n\t\t\t{\r\n\t\t\t\ttextData += '<tr><td align=\"");
      out.print(genRSB.getString("MIDDLE"));
      // The entry's index-1 value is lowercased but the bundle's DEFAULT text is not, so a match
      // shows index 4 alone; otherwise the row shows index 4, a dot, then index 1.
      out.write("\" class=\"EWTableContentsText\"  width=\"4%\"><input  name=\"chk'+cnt+'\" type=\"checkbox\" value=\"'+window.top.selectedStreamData[cnt][0]+'\" onclick=\"setSelection();\"></td>';\r\n\t\t\t\tif(window.top.selectedStreamData[cnt][1].toLowerCase() == '");
      out.print(genRSB.getString("DEFAULT"));
      out.write("')\r\n\t\t\t\t\ttextData += '<td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">'+window.top.selectedStreamData[cnt][4]+'</td>';\r\n\t\t\t\telse\r\n\t\t\t\t\ttextData += '<td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">'+window.top.selectedStreamData[cnt][4]+'.'+window.top.selectedStreamData[cnt][1]+'</td>';\r\n\t\t\t\ttextData += '<td class=\"EWTableContentsText\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // With at least one entry the sibling frame is loaded with Remove=Y instead of N.
      out.write("\">'+window.top.selectedStreamData[cnt][2]+'</td></tr>';\r\n\t\t\t}\r\n\t\t}\r\n\t\twindow.parent.frames['addqueue_stream4frm'].location = \"add_queue_stream4.jsp?StreamProcessDefId=");
      out.print(streamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      // removeElementsFromList does nothing unless the parent's flag1 is set; each checked box
      // toggles its entry, e.g. chk3 with [3][7]='N' becomes 'D' and any other status becomes 'N',
      // and with none checked it alerts and stops before refreshing the other frame and reloading
      // this page.
      out.write("&Remove=Y\";\r\n\t}\r\n\tdocument.write(textData);\r\n}\r\n\r\n\r\nfunction removeElementsFromList()\r\n{\r\n\tif(!window.parent.flag1)\r\n\t\treturn;\r\n\r\n\tvar thisForm =window.document.forms['textForm']; \r\n\tvar listLen = thisForm.elements.length;\r\n\tvar localCount = 0;\r\n\tfor(var i =0;i<listLen;i++)\r\n\t{\r\n\t\tif(thisForm.elements[i].name.substring(0,3)=='chk' && thisForm.elements[i].checked)\r\n\t\t{\r\n\t\t\t++localCount;\r\n\t\t\tvar pos = parseInt(thisForm.elements[i].name.substring(3,thisForm.elements[i].name.length));\r\n\r\n\t\t\tif(window.top.selectedStreamData[pos][7]=='N')\r\n\t\t\t\twindow.top.selectedStreamData[pos][7]='D';\r\n\t\t\telse\r\n\t\t\t\twindow.top.selectedStreamData[pos][7]='N';\r\n\t\t}\r\n\t}\r\n\tif(localCount == 0)\r\n\t{\r\n\t\talert(SEL_WORKSTEP_TO_REMOVE);\r\n\t\treturn;\r\n\t}\r\n\r\n\twindow.parent.frames['addqueue_stream12frm'].checkList();\r\n\twindow.location = 'add_queue_stream3.jsp?StreamProcessDefId=");
      out.print(streamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      // addData runs inside the table, so its document.write places the rows there while the page
      // is parsed.
      out.write("';\r\n}\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"3\" >\r\n<form name='textForm'>\r\n<table width=95% align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n<script>\r\n\taddData();\r\n</script>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Clearing the buffer keeps partial page output from reaching the browser ahead of the error
      // page.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (jspFactory != null) jspFactory.releasePageContext(pageContext);
    }
  }
}
