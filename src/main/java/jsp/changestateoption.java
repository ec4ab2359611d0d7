package jsp;

import com.garlevel.wfmonitor.exception.WFException;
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

/**
 * Enables or disables the processes posted by its own form, then tells the sibling enable and
 * disable frames to reload.
 */
public class changestateoption extends HttpJspBase
{

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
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
        String _value = null;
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
            // The 8192-byte buffer lets headers be set after the first writes, and lets output be
            // discarded if a status change fails.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write('\r');
            out.write('\n');
            out.write('\r');
            out.write('\n');
            out.write('\r');
            out.write('\n');

            WFSession wfsession = null;
            boolean _jspx_specialwfsession = false;
            // Locking on the session keeps concurrent requests from creating two WFSession beans.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialwfsession = true;
                    try {
                        wfsession = (WFSession) Beans.instantiate(
                                getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch(ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch(Exception exc) {
                        throw new ServletException("" + " Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write('\r');
            out.write('\n');

		request.getSession().setAttribute( "UserName", "UserName" );
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if ( !(strApplicationPath.endsWith(File.separator)) )
			strApplicationPath += File.separator;
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strLocale = "";

		// Bundles are resolved only on the session's first page; the locale then stays fixed.
		if ( genRSB == null )
		{
			strLocale = request.getParameter("Locale");
			// An empty or literal "null" parameter falls back to the Accept-Language header, and a
			// missing header to "", i.e. the base bundle.
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
			Locale userLocale = null;
			// Only the first entry is used, e.g. "fr-CA,fr" becomes "fr-CA", which splits to
			// Locale("fr","CA").
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens())
			{
					strLocale = st.nextToken();
			}
			int i = strLocale.indexOf("-");
			if (i==-1)
			{
				userLocale  = new Locale(strLocale,"");
			}
			else
			{
				String strLanguage = strLocale.substring(0,i);
				String strRegion = strLocale.substring(i+1);
				userLocale  = new Locale(strLanguage,strRegion);
			}

			PropertyResourceBundle genRSB1 = ( PropertyResourceBundle ) ResourceBundle.getBundle( "pmgen", userLocale );
			wfsession.setRSB( genRSB1 );
			PropertyResourceBundle errRSB1 = ( PropertyResourceBundle ) ResourceBundle.getBundle( "pmerrorCodes", userLocale );
			wfsession.setErrRSB( errRSB1 );
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			WFUtility.setEncoding( genRSB.getString( "Encoding" ) );
		}
		
		String strEncoding = "";
		// A missing Encoding key fails the page before any status change is made.
		strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
        	response.setContentType("text/html;charset="+strEncoding);

		//HTTP 1.1
		response.setHeader("Cache-Control", "no-store");
		//HTTP 1.0
		response.setHeader("Pragma", "no-cache");
		//Prevents caching at the proxy server
		response.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");

		// Enables the processes of EnableList and disables those of DisableList (process ids joined by SEPERATOR1)
		String strSeperator1 = genRSB.getString("SEPERATOR1");
		// The two arrays are paired by index: EnableList is applied with state "E" and DisableList
		// with "D".
		String[] strStateLists = { request.getParameter("EnableList"), request.getParameter("DisableList") };
		String[] strStates = { "E", "D" };
		boolean bStateChanged = false;
		for (int n = 0; n < strStateLists.length; n++)
		{
			// A list that was not posted is skipped, so a first visit without the form changes
			// nothing.
			if (strStateLists[n] == null)
				continue;
			// Ids are split on every character of the bundle's SEPERATOR1; empty tokens are
			// dropped, so "12,,15" sends only 12 and 15.
			StringTokenizer stProcesses = new StringTokenizer(strStateLists[n], strSeperator1);
			while (stProcesses.hasMoreTokens())
			{
				// One server call per process id; the ids arrive exactly as the client joined
				// them.
				com.garlevel.wfmonitor.xmlapi.WFXmlResponse StateXmlResponse = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse(
					com.garlevel.wfmonitor.xmlapi.WFProcess.WMChangeProcessStatus(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
						wfsession.getEngineName(), wfsession.getSessionId(), stProcesses.nextToken(), strStates[n]));
				// A MainCode that is not a number throws NumberFormatException and goes to the
				// error page.
				int nStateMainCode = Integer.parseInt(StateXmlResponse.getVal("MainCode"));
				// A positive code other than 18 aborts the loop; status changes already made for
				// earlier ids stay applied.
				if (nStateMainCode > 0 && nStateMainCode != 18)
					throw new WFException(StateXmlResponse.getVal("MainCode"), StateXmlResponse.getVal("SubErrorCode"), StateXmlResponse.getVal("TypeOfError"),
						StateXmlResponse.getVal("Subject"), StateXmlResponse.getVal("Description"), "Change Process State");
				// This becomes true once at least one call returns a code that is not an error
				// (zero, negative, or 18).
				bStateChanged = true;
			}
		}

            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<title>");
            out.print(genRSB.getString("TITLE_CHANGE_PROCESS_STATUS"));
            out.write("</title>\r\n</head>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\nvar stateChanged = ");
            // When true, init() reloads both list frames so they show the new states.
            out.print(bStateChanged);
            // Boxes checked in the enabled frame go to DisableList and those in the disabled frame
            // go to EnableList. The client's SEPERATOR1 must equal the bundle value the server
            // splits on.
            out.write(";\r\n\r\nfunction init()\r\n{\r\n\tif(stateChanged)\r\n\t{\r\n\t\twindow.parent.frames['enablefrm'].location = \"enable.jsp?ProcessState=E&rno=\" + MakeUniqueNumber();\r\n\t\twindow.parent.frames['disablefrm'].location = \"disable.jsp?ProcessState=D&rno=\" + MakeUniqueNumber();\r\n\t}\r\n}\r\n\r\nfunction checkedList(frameName)\r\n{\r\n\tvar frm = window.parent.frames[frameName].document.forms['textForm'];\r\n\tvar list = \"\";\r\n\tfor(var i = 0; frm != null && frm.elements['chk' + i] != null; i++)\r\n\t{\r\n\t\tif(frm.elements['chk' + i].checked)\r\n\t\t\tlist += (list == \"\" ? \"\" : SEPERATOR1) + frm.elements['chk' + i].value;\r\n\t}\r\n\treturn list;\r\n}\r\n\r\nfunction changeState()\r\n{\r\n\tvar frm = document.forms['dataForm'];\r\n\tfrm.DisableList.value = checkedList('enablefrm');\r\n\tfrm.EnableList.value = checkedList('disablefrm');\r\n\tif(frm.DisableList.value == \"\" && frm.EnableList.value == \"\")\r\n\t{\r\n\t\talert(SELECT_PROCESS_MSG);\r\n\t\treturn;\r\n\t}\r\n\tfrm.submit();\r\n}\r\n</script>\r\n<body topmargin=\"0\" onload=\"init();\">\r\n<form name=\"dataForm\" action=\"changestateoption.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"EnableList\">\r\n<input type=\"hidden\" name=\"DisableList\">\r\n<p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CHANGE"));
            out.write("\" onclick=\"changeState(); return false;\" name=\"B1\" class=\"EWButton\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n<input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            out.write("\" onclick=\"window.parent.close(); return false;\" name=\"B2\" class=\"EWButton\"></p>\r\n</form>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Clearing the buffer drops the partial page when a change fails, so only the error
            // page is shown.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
