/*
 * Renders a localized HTML form for picking a report's date range. The range is either a preset
 * duration (last week, month, quarter or year) or an explicit from/to date and time, plus a
 * breakup type. On each request the page gets or creates a session-scoped WFSession bean and, on
 * the session's first visit, loads locale-specific general and error resource bundles into it. The
 * general bundle then supplies the encoding, text direction, alignment values, asset path and
 * every visible label. Inline client script keeps the breakup choices coarser-grained than the
 * selected duration, and any failure is routed to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

public class report_0005fdatedisplay extends HttpJspBase {

    /**
     * Static, so one flag is shared by every instance of this page class and the init step runs
     * once per loaded class.
     */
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


        try {
            // Double-checked guard: the outer test avoids taking the lock after the first request,
            // and the inner test stops two racing first requests from both running the init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type; it is replaced once the bundle's encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are the error page path, session participation on, an 8192-byte buffer and
            // auto-flush on; the buffer is what lets the catch block discard partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

 
 String value = null; 
			


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
 WFSession wfsession = null; 
			boolean _jspx_specialWfSession = false; 
			 
			// Locks on the session so two concurrent requests in the same session cannot each
			// create and store their own bean.
			synchronized (session) { 
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE); 
				if (wfsession == null){ 
					_jspx_specialWfSession = true;
					try { 
						// Instantiated through the page's own class loader by class name.
						wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession"); 
						 
					} catch (ClassNotFoundException exc) { 
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) { 
						throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc); 
					} 
					// Stored in session scope so later requests and pages in this session reuse
					// the same bean and its cached bundles.
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE); 
					 
				} 
				 
			} 
			
      out.write("\r\n");

String strApplicationPath;
String strLocale="";
	request.getSession().setAttribute("UserName","UserName");
	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath=strApplicationPath+File.separator;
	// The bundles are cached on the session bean; a null general bundle means this session has not
	// chosen a locale yet.
	ResourceBundle genRSB=wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB(); 

	// First visit: pick the locale from the request parameter, else from Accept-Language
	if(genRSB==null) {
		// An explicit Locale parameter wins; an empty value or the literal text "null" falls
		// through to the browser's Accept-Language header.
		strLocale=request.getParameter("Locale");
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale=request.getHeader("Accept-Language");	
		// Guards against a missing header so the tokenizer below never receives null.
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		// Only the first comma-separated entry is used; for "en-US,en" the token is "en-US".
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
		// Splits at the first hyphen into language and country: "en-US" gives Locale("en","US"),
		// "fr" gives Locale("fr",""), and an empty string gives an empty locale, which lets
		// getBundle fall back to the default and then the base bundle.
		int i = strLocale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
		// getBundle throws MissingResourceException when no bundle can be found, which the outer
		// catch sends to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);					
		// Re-read from the session so the locals hold exactly what the session now caches.
		genRSB=wfsession.getRSB();
		errRSB = wfsession.getErrRSB(); 
		// Runs only on the session's first visit, handing the bundle's encoding to WFUtility.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
		
	} 
	String strEncoding =genRSB.getString("Encoding");
	// Affects only request parameters read after this call.
	request.setCharacterEncoding(strEncoding);
	// Overrides the provisional type from above with the locale's encoding.
	response.setContentType("text/html;charset="+strEncoding);
	// Together these headers stop the browser and proxies from storing the page; an Expires date
	// of 0 is already in the past.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

      // Exposes the server-side encoding to client scripts as ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      // HTML_DIR lets right-to-left locales render the whole page mirrored.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title></title>\r\n<link href=\"/omniflow/");
      // The bundle's Path value prefixes the stylesheet and constants script, so each locale can
      // supply its own copies.
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // changeCriteria empties reportType by removing the selected option once per original entry,
      // then offers only granularities finer than the duration: Week gives Day, Month adds Week,
      // Quarter adds Month, Year adds Quarter. DAY, WEEK, MONTH and QUARTER are not declared
      // inline, so they resolve from the scripts loaded above.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_setvalue.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_setdate.js\"></script>\r\n\r\n\r\n</head>\r\n<script>\r\nvar FromDate = new Date();\r\nvar type = '';\r\n\r\nfunction changeCriteria()\r\n{\r\n\tvar textFrm = document.forms[\"textForm\"];\r\n\tvar val = textFrm.reportOption.options[textFrm.reportOption.selectedIndex].value;\r\n\tvar element = textFrm.reportType;\r\n\tvar len  = element.length;\r\n\tfor(i=0;i<len;++i)\t\t\t\r\n\t{\r\n\t\telement.options[element.selectedIndex] = null;\r\n\t}\r\n\tif(val == 'Week')\r\n\t{\r\n\t\telement.options[0] = new Option(DAY,\"D\");\r\n\t}\r\n\telse if(val == 'Month')\r\n\t{\r\n\t\telement.options[0] = new Option(DAY,\"D\");\r\n\t\telement.options[1] = new Option(WEEK,\"W\");\r\n\t}\r\n\telse if(val == 'Quarter')\r\n\t{\r\n\t\telement.options[0] = new Option(DAY,\"D\");\r\n\t\telement.options[1] = new Option(WEEK,\"W\");\r\n\t\telement.options[2] = new Option(MONTH,\"M\");\r\n\t}\r\n\telse if(val == 'Year')\r\n\t{\r\n\t\telement.options[0] = new Option(DAY,\"D\");\r\n\t\telement.options[1] = new Option(WEEK,\"W\");\r\n\t\telement.options[2] = new Option(MONTH,\"M\");\r\n\t\telement.options[3] = new Option(QUARTER,\"Q\");\r\n\t}\r\n}\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"5\" onload=\"SetVal();\">\r\n<form name='textForm'>\r\n<table width=\"90%\" align =\"");
      // Alignment words come from the bundle so left and centre can flip for right-to-left
      // locales.
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n<tr>\r\n<td width=\"100%\">\r\n<!--fieldset>\r\n<legend class=\"EWLabel\">Type\r\n</legend-->\r\n<table border=\"0\" width=\"95%\" cellspacing=\"1\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n<tr>\r\n        <td class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width='22%'><input align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" type=\"radio\" checked value=\"C\" name=\"CriteriaFlag\" onclick=\"setDateSelection('C');\">\r\n        ");
      out.print(genRSB.getString("REPORT_DURATION"));
      out.write("</td>\r\n        <td class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // Week is preselected, which matches the single Day breakup option rendered further down, so
      // the first view agrees with what changeCriteria would build for Week.
      out.write("\" width=\"32%\" colspan=3><select size=\"1\" name=\"reportOption\" onchange=\"changeCriteria();\">\r\n\t  <option selected value=\"Week\">");
      out.print(genRSB.getString("LAST_WEEK"));
      out.write("</option>\r\n\t  <option value=\"Month\">");
      out.print(genRSB.getString("LAST_MONTH"));
      out.write("</option>\r\n\t  <option value=\"Quarter\">");
      out.print(genRSB.getString("LAST_QUARTER"));
      out.write("</option>\r\n\t  <option value=\"Year\">");
      out.print(genRSB.getString("LAST_YEAR"));
      out.write("</option>\r\n\t</select> </td>\r\n  </tr>\r\n      <tr>\r\n        <td class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // Radio value B selects the explicit between range, C the preset duration; setDateSelection
      // receives that letter.
      out.write("\" width='22%'><input type=\"radio\" value=\"B\" name=\"CriteriaFlag\" onclick=\"setDateSelection('B');\">");
      out.print(genRSB.getString("BETWEEN"));
      out.write("</td>\r\n        <td class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // Day choices are generated in the browser from the current month's length, and years start
      // at 2000; changing month or year calls refreshDays for the from side.
      out.write("\" width=\"42%\" colspan=2>\r\n\t\t<select size=\"1\" name=\"FromDay\">\r\n\t\t\t<script>document.write(ComboGeneral(1,getNoOfDays(FromDate.getMonth()+1,FromDate.getYear())));</script>\r\n        </select> \r\n\t\t<select size=\"1\" name=\"FromMonth\" onchange=\"refreshDays('from');\">\r\n\t\t\t<script>document.write(ComboMonths());</script>\r\n        </select> \r\n\t\t<select size=\"1\" name=\"FromYear\" onchange=\"refreshDays('from')\">\r\n\t\t\t<script>document.write(ComboGeneral(2000,getNoOfYears()));</script>\r\n        </select> \r\n\t\t\r\n\t\t<B><font class=EWLabel1>&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("AT"));
      // Hour choices run 1 to 23 and minutes 0 to 59, written client-side.
      out.write("</font></b>\r\n\t\t<select size=\"1\" name=\"FromHours\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(01,23));\r\n\t\t\t</script>\r\n\t\t</select><B><font color=#000000>:</font></b>\r\n\t\t<select size=\"1\" name=\"FromMins\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(00,59));\r\n\t\t\t</script>\r\n\t\t</select>\r\n\t\t<font class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=8%>");
      out.print(genRSB.getString("AND"));
      out.write("</font>\r\n\t\t</td>\r\n\t\t</tr>\r\n\r\n\t\t<tr>\r\n        <td class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=12%></td>\r\n        <td class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // The to-side day list is also sized from FromDate, the current date, until
      // refreshDays('to') recalculates it on a month or year change.
      out.write("\" width=\"42%\" height=\"1\" colspan=2>\r\n\t\t<select size=\"1\" name=\"ToDay\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(1,getNoOfDays(FromDate.getMonth()+1,FromDate.getYear())));\r\n\t\t\t</script>\r\n        </select> \r\n\t\t<select size=\"1\" name=\"ToMonth\" onchange=\"refreshDays('to');\">\r\n\t\t\t<script>document.write(ComboMonths());</script>\r\n        </select> \r\n\t\t<select size=\"1\" name=\"ToYear\" onchange=\"refreshDays('to');\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(2000,getNoOfYears()));\r\n\t\t\t</script>\r\n        </select> \r\n\r\n\t\t<B><font class=EWLabel1>&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("AT"));
      out.write("</font></b>\r\n\t\t<select size=\"1\" name=\"ToHours\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(01,23));\r\n\t\t\t</script>\r\n\t\t</select><b><font color=#000000>:</font></b>\r\n\t\t<select size=\"1\" name=\"ToMins\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(00,59));\r\n\t\t\t</script>\r\n\t\t</select>\r\n\t\t</td>\r\n      </tr>\r\n\r\n  <!--<tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4 height=10>&nbsp;</td>\r\n  </tr>-->\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4 class=\"EWLabel\">");
      out.print(genRSB.getString("BREAKUP_CRITERIA"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"18%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("REPORT_TYPE"));
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      // Single initial breakup option, consistent with the Week default above.
      out.write("\" colspan=\"4\" class=\"EWLabel1\">\r\n\t<select size=\"1\" name=\"reportType\">\r\n\t        <option value=\"D\">");
      out.print(genRSB.getString("DAY"));
      out.write("</option>\r\n        </select>\r\n</td>\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4 height=65></td>\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4 height=65>&nbsp;</td>\r\n  </tr>\r\n\r\n</table>\r\n<!--/fieldset-->\r\n</td>\r\n</tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
        // Drops any buffered partial page so the error page is not appended to a half-written
        // form; nothing is cleared when output is unbuffered.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        // Forwards the throwable to the error page named when the page context was created.
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Runs on success and failure alike, returning the page context to the factory.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
