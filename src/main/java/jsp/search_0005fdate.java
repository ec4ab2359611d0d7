/*
 * Renders the date-criteria part of a work-item search form as HTML. All text comes from resource
 * bundles held in the per-session WFSession bean. Each request finds or creates that bean under
 * the session lock. On the first request of a session it loads the pmgen and pmerrorCodes bundles
 * from the Locale parameter or the Accept-Language header. It then switches the charset to the
 * bundle's Encoding entry and writes markup whose labels, alignments and direction all come from
 * genRSB, so a missing key raises an exception that goes to the error page.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.io.File;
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

public class search_0005fdate extends HttpJspBase {
    /**
     * Static, so it is shared by every instance of the page; it is set once _jspx_init has run.
     */
    static private boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

  public search_0005fdate( ) {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException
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
		// The flag is checked again inside the lock, so a request that waited on the lock skips
		// the initialization another request has just done.
		if (!_jspx_inited) {
  			synchronized(this) {
  				if (!_jspx_inited) {
  					_jspx_init();
  					_jspx_inited = true;
  				}
  			}
  		}
		_jspxFactory = JspFactory.getDefaultFactory();
		// This content type is only provisional and is replaced once the bundle encoding is known.
		// That works because output is buffered and only a few line breaks have been written by
		// then.
		response.setContentType("text/html;charset=ISO-8859-1");
		// Routes uncaught errors to /general/errorpage.jsp, requires a session, and buffers 8192
		// bytes of output with autoflush on.
		pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
		application = pageContext.getServletContext();
		config = pageContext.getServletConfig();
		session = pageContext.getSession();
		out = pageContext.getOut();
		out.write("\r\n");
out.write("\r\n");
out.write("\r\n");


	com.garlevel.wfmonitor.session.WFSession wfsession = null;
	boolean bfound=false;
	// Locking the session stops two concurrent requests from the same user from each creating and
	// storing their own WFSession.
	synchronized (session) {
		wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			bfound = true;
			try {
				wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// InstantiationException is not in the throws clause, but the outer Throwable
				// handler catches it and passes it to the error page like any other failure.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			// Stored in session scope so that later requests, and the other pages that read
			// wfsession, reuse the same bean and its bundles.
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
    // Normalized to end with a separator so a name can be appended directly; for example, a real
    // path of /srv/app becomes /srv/app/.
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String value = "";
	// Bundles are resolved only while the session has none. After that, the locale chosen on the
	// first request stays for the whole session, whatever later requests send.
	if (genRSB == null)
	{
		value = request.getParameter("Locale");
		// The literal text null counts as a missing parameter, so Locale=null falls through to the
		// browser header.
		if ( value == null || value.equalsIgnoreCase("") ||value.equalsIgnoreCase("null")) 
		{
			value = request.getHeader("Accept-Language");
			// If neither source is present, value becomes empty, so the Locale built below has an
			// empty language.
			if (value == null) value = "";
		}
		Locale userLocale = null;
		// Keeps only the first comma-separated entry; an Accept-Language of en-US,fr gives en-US.
		StringTokenizer st = new StringTokenizer(value,",");
		if(st.hasMoreTokens()) {
			value = (st.nextToken());
		}
		// Splits at the first hyphen into language and country, so en-US becomes
		// Locale("en","US"), while fr with no hyphen becomes Locale("fr","").
		int nIndex = value.indexOf("-");
		if(nIndex == -1)
			userLocale=new Locale(value,"");
		else
			userLocale=new Locale(value.substring(0,nIndex),value.substring(nIndex+1));
		// getBundle throws MissingResourceException when no pmgen bundle, localized or base, can
		// be found. The cast expects a properties-backed bundle.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("pmgen",userLocale);        		
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// Re-read from the bean so the local variables match exactly what the session now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	    // The encoding is pushed into WFUtility only here, on the first bundle load of a session.
	    WFUtility.setEncoding(genRSB.getString("Encoding"));			
	}
	// Encoding must be a charset name the container accepts. It sets request parameter decoding
	// and the response header, and is echoed into the page as ENCODING and in the meta tag.
	String strEncoding=genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding); 
	// Together these three headers stop browsers and proxies from serving a stored copy, so the
	// form is rebuilt on every visit; Expires 0 is a date already past.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n\r\n<html dir=");
// HTML_DIR sets the text direction. The RIGHT, LEFT and MIDDLE align values below also come from
// the bundle, so each locale can swap them.
out.print( genRSB.getString("HTML_DIR"));
out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<title>");
out.print( genRSB.getString("TITLE_SEARCH"));
out.write("</title>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path"));
// The page script sets the parent frame's dateLoaded flag to Y on load and N on unload, and the
// body onload also calls setDateDefaultSelection.
out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script src=\"/omniflow/scripts/search.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\r\nvar myBrowser = navigator.appName;\r\nvar FromDate = new Date();\r\nvar ToDate = new Date();\r\nfunction resetValue()\r\n{\r\n\tself.parent.dateLoaded=\"N\";\r\n}\r\n\r\nfunction init()\r\n{\r\n\tself.parent.dateLoaded=\"Y\";\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"init();setDateDefaultSelection();\" onunload=\"resetValue();return false;\">\r\n<form name=\"textForm\">\r\n<br>\r\n\t<table>\r\n      <tr>\r\n        <td align=\"");
out.print( genRSB.getString("RIGHT"));
// Radio value A, checked by default, means all work items. Value C, in the next row, restricts the
// search to the date field picked in Criteria, where Expired is preselected.
out.write("\" width=\"15%\" height=\"3\"><input type=\"radio\" value=\"A\" checked name=\"WorkitemFlag\" selected onclick=\"setDateSelection('A');\"></td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"20%\" height=\"3\">");
out.print(genRSB.getString("ALL_WORKITEMS"));
out.write("</td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"28%\" height=\"3\"></td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"5%\" height=\"3\"></td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"28%\" height=\"3\"></td>\r\n      </tr>\r\n      <tr align=\"");
out.print( genRSB.getString("MIDDLE"));
out.write("\">\r\n        <td align=\"");
out.print( genRSB.getString("RIGHT"));
out.write("\" width=\"15%\" height=\"26\"><input type=\"radio\" value=\"C\" name=\"WorkitemFlag\" onclick=\"setDateSelection('C');\"></td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"20%\" height=\"26\">");
out.print(genRSB.getString("FOR_WORKITEMS"));
out.write("</td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"28%\" height=\"26\"><select size=\"1\" name=\"Criteria\">\r\n          <option value=\"Created\">");
out.print(genRSB.getString("CREATED"));
out.write("</option>\r\n          <option selected value=\"Expired\">");
out.print(genRSB.getString("EXPIRED"));
out.write("</option>\r\n          <option value=\"Valid Till\">");
out.print(genRSB.getString("VALID_TILL"));
out.write("</option>\r\n          <option value=\"Introduced\">");
out.print(genRSB.getString("INTRODUCED"));
out.write("</option>\r\n        </select> </td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"5%\" height=\"26\"></td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"28%\" height=\"26\"></td>\r\n      </tr>\r\n      <tr align=\"");
out.print( genRSB.getString("MIDDLE"));
out.write("\">\r\n        <td width=\"15%\" height=\"26\"></td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
// CriteriaFlag P means a relative span of NoOfUnits times UnitName, with 1 and months preselected.
// Value B, two rows down, means an explicit From/To date range.
out.write("\" width=\"20%\" height=\"26\"><input type=\"radio\" value=\"P\" name=\"CriteriaFlag\" onclick=\"setDateSelection('P');\" >");
out.print(genRSB.getString("DURING_THE_PREVIOUS"));
out.write("</td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"28%\" height=\"26\"><select size=\"1\" name=\"NoOfUnits\">\r\n          <option value=\"1\" selected>");
out.print(genRSB.getString("ONE"));
out.write("</option>\r\n          <option value=\"2\">");
out.print(genRSB.getString("TWO"));
out.write("</option>\r\n          <option value=\"3\">");
out.print(genRSB.getString("THREE"));
out.write("</option>\r\n        </select>&nbsp;&nbsp; <select size=\"1\" name=\"UnitName\">\r\n          <option value=\"M\" selected>");
out.print(genRSB.getString("MONTHS"));
out.write("</option>\r\n          <option value=\"W\">");
out.print(genRSB.getString("WEEKS"));
out.write("</option>\r\n          <option value=\"D\">");
out.print(genRSB.getString("DAYS"));
out.write("</option>\r\n        </select></td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"5%\" height=\"26\"></td>\r\n        <td align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"28%\" height=\"26\"></td>\r\n      </tr>\r\n      <tr align=\"");
out.print( genRSB.getString("MIDDLE"));
out.write("\">\r\n        <td width=\"15%\" height=\"1\"></td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"20%\" height=\"1\"><input type=\"radio\" value=\"B\" name=\"CriteriaFlag\" onclick=\"setDateSelection('B');\">");
out.print(genRSB.getString("BETWEEN"));
out.write("</td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
// Day lists are sized by getNoOfDays for the current month, adding 1 because JavaScript months
// count from 0. Year lists start at 2000, and changing a month or year calls refreshDays for that
// side.
out.write("\" width=\"28%\" height=\"1\">\r\n\t\t<select size=\"1\" name=\"FromDay\">\r\n\t\t\t<script>document.write(ComboGeneral(1,getNoOfDays(FromDate.getMonth()+1,FromDate.getYear())));</script>\r\n        </select> \r\n\t\t<select size=\"1\" name=\"FromMonth\" onchange=\"refreshDays('from');\">\r\n\t\t\t<script>document.write(ComboMonths());</script>\r\n        </select> \r\n\t\t<select size=\"1\" name=\"FromYear\" onchange=\"refreshDays('from')\">\r\n\t\t\t<script>document.write(ComboGeneral(2000,getNoOfYears()));</script>\r\n        </select> \r\n\t\t</td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"5%\" height=\"1\">");
out.print(genRSB.getString("AND"));
out.write("</td>\r\n        <td class=\"EWLabel1\" align=\"");
out.print( genRSB.getString("LEFT"));
out.write("\" width=\"28%\" height=\"1\">\r\n\t\t<select size=\"1\" name=\"ToDay\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(1,getNoOfDays(ToDate.getMonth()+1,ToDate.getYear())));\r\n\t\t\t</script>\r\n        </select> \r\n\t\t<select size=\"1\" name=\"ToMonth\" onchange=\"refreshDays('to');\">\r\n\t\t\t<script>document.write(ComboMonths());</script>\r\n        </select> \r\n\t\t<select size=\"1\" name=\"ToYear\" onchange=\"refreshDays('to');\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(2000,getNoOfYears()));\r\n\t\t\t</script>\r\n        </select> \r\n\t\t</td>\r\n      </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>\r\n");
		} catch( Throwable t ) {
			// Discards any buffered partial page so it is not mixed with the error page output.
			// out is still null when the failure happened before getOut.
			if( out != null && out.getBufferSize() != 0 )
				out.clearBuffer();
			if( pageContext != null ) pageContext.handlePageException( t );
		} finally {
			// Runs on every path and returns the page context to the factory.
			if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
