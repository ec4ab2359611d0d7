/*
 * Generates the sign-in page: each request fetches or creates a per-session WFSession bean, loads
 * locale-specific message bundles into it the first time, and then writes an HTML form whose
 * labels come from the general bundle. The locale comes from a Locale request parameter or the
 * first Accept-Language entry, and the bundle's Encoding value then sets the request and response
 * character set. Cabinets are found from configuration keys containing "$JTS", and each becomes a
 * database option, with the CabinetName parameter or the first key enumerated preselected. When no
 * such key exists, an error row replaces the credential fields, and any failure is routed to the
 * page's error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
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

public class login extends HttpJspBase {


	public final void _jspx_init() throws JspException {
	}

	/**
	 * Shared by all instances of the class, so _jspx_init runs at most once per loaded class
	 * rather than once per instance or request.
	 */
	private static boolean inited = false;

	// Escapes text written into HTML attribute values and element content
	private static String escapeHtml(String value) {
		// A null input yields null rather than an empty string, so callers that print the result
		// would print "null".
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		// Each character is copied unless it is one of the five markup-significant ones, for
		// example "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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

	public void _jspService(HttpServletRequest request, HttpServletResponse response) 
        throws IOException, ServletException {
		JspFactory factory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page =this;
		String value = null;
		try {
			// The flag is tested again inside the lock so that two requests racing past the first
			// test do not both run _jspx_init.
			if (inited == false) {
				synchronized (this) {
					if (inited == false) {
						_jspx_init();
						inited = true;
					}
				}
			}
			factory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Arguments: the error page that receives exceptions passed to handlePageException, a
			// session is required, an 8192-character output buffer, and auto-flush when that
			// buffer fills.
			pageContext = factory.getPageContext(this, request, response , "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

				out.write("\r\n");
				out.write("\r\n");
				out.write("\r\n");

	WFSession wfsession=null;
	boolean specialWfsession =false;
	// Lookup and creation happen under the session lock so that concurrent requests from the same
	// browser session end up sharing one WFSession instead of each storing its own.
	synchronized(session)
	{
    wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);

	if (wfsession  == null)
		{
			// This flag is set when the bean had to be created here, and nothing later in this
			// method reads it.
			specialWfsession =true;
			try {
				wfsession = (WFSession)Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			}
			catch (ClassNotFoundException exc) {
				// The InstantiationException is not a ServletException, but the outer catch of
				// Throwable still takes it, so it reaches the error page like any other failure.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
			}
			// Storing the new bean in session scope makes later requests in the same session take
			// the lookup branch and reuse the loaded bundles.
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
	}

				out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");

	String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );
		
	if(strApplicationPath.endsWith(File.separator)==false)
	{
		strApplicationPath=new StringBuffer().append(strApplicationPath).append(File.separator).toString();
	}


	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB() ;
	String strLocale = "";

	// Bundles are loaded once per session, using the "Locale" parameter or the Accept-Language header
	if ( genRSB == null)
	{
		// A missing parameter, an empty one or the literal text "null" all count as absent and
		// fall back to the browser's Accept-Language header.
		strLocale = request.getParameter("Locale");
		if ( strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;		
		// Only the first comma-separated entry is used: "fr-CA,en;q=0.8" gives "fr-CA", and an
		// empty string yields no token and stays empty.
		StringTokenizer st = new StringTokenizer(strLocale,",");
    		if ( st.hasMoreTokens() )
    		{	
    			strLocale = st.nextToken() ;
    		}	
    		// A hyphen splits language from country, so "fr-CA" becomes Locale("fr","CA"), while
    		// "en" becomes Locale("en","") and an empty string becomes a locale with both parts
    		// empty.
    		int i=strLocale.indexOf("-");
		if (i == -1)
			 userLocale=new Locale(strLocale,"");
		else
			userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		PropertyResourceBundle genRSB1;
		// ResourceBundle.getBundle falls back through less specific locales to the base bundle,
		// and the cast assumes the bundle is a properties file.
		genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		// The locals are re-read from the bean so the code after this block sees the same bundles
		// whether they were just loaded or already cached.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// The encoding is pushed into WFUtility only when the bundles are first loaded in a
		// session, not on every request.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	String strEncoding = genRSB.getString("Encoding");

	// The bundle's Encoding replaces the ISO-8859-1 content type set before the page context was
	// obtained, and also governs how later request parameters are decoded.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0); //prevents caching

				// Exposes the encoding to client scripts as the global JavaScript variable
				// ENCODING.
				out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
						out.write("';\r\n</script>");
				out.write("\r\n");
request.getSession().setAttribute("UserName","UserName");
wfsession.setCalleePage(true);
String strIsPref="";
String strCabList="";
String strJtsList="";
String strCabinet="";
String strTempName="";
Properties props = new Properties();
Enumeration ePropNames;
String strCabName; 

	// A null, empty or "null" value here means no cabinet was requested, and the loop below then
	// picks the first "$JTS" key it enumerates.
	strCabinet = (String) request.getParameter("CabinetName");

	props = WFConfiguration.getCabConf();
	// Collect all "<cabinet>$JTS" keys; the requested (or first) cabinet selects the JTS list
	ePropNames = props.propertyNames();
	// Properties enumeration order is not defined, so "first cabinet" means first in this
	// enumeration, not first in the configuration file.
	while(ePropNames.hasMoreElements())
	{
		strCabName = (String)ePropNames.nextElement();
		if(strCabName != null && strCabName.indexOf("$JTS") != -1)
		{	
			if(strCabinet == null || strCabinet.equalsIgnoreCase("") || strCabinet.equalsIgnoreCase("null") )
				strCabinet = strCabName.substring(0,strCabName.indexOf("$JTS"));
			// The full key, suffix included, is appended with SEPERATOR2 after each key, so two
			// cabinets produce "A$JTS<sep>B$JTS<sep>".
			strCabList=strCabList+strCabName+genRSB.getString("SEPERATOR2");
		    if(strCabinet.equalsIgnoreCase(strCabName.substring(0,strCabName.indexOf("$JTS"))))
		    {
				strJtsList=props.getProperty(strCabName);
		    }	
			
		}
	}


				out.write("\r\n\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
						out.write(">\r\n\r\n\r\n<head>\r\n<title>");
			out.print(genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER"));
						out.write("</title>\r\n<meta HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=");
			out.print(strEncoding);
						out.write("\">\r\n<link href='/omniflow/");
			out.print(genRSB.getString("Path"));
						out.write("css/docstyle.css' rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src='/omniflow/");
			out.print(genRSB.getString("Path"));
						out.write("scripts/pmconstants.js'></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/login.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\r\nvar bites = document.cookie.split(\";\");\r\n</script>\r\n\r\n<body topmargin=\"5\" leftmargin=\"0\" marginheight=\"5\" marginwidth=\"0\">\r\n<div align='");
			out.print(genRSB.getString("CENTER"));
						out.write("'><center>\r\n\r\n<form name=\"main\" method=POST action=\"main.jsp\">\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\">\r\n  <tr>\r\n    <td width=\"100%\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
						out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\"><div align='");
			out.print(genRSB.getString("LEFT"));
						out.write("'><table border=\"0\" cellspacing=\"0\" width=\"100%\"\r\n    cellpadding=\"0\">\r\n      <tr>\r\n        <td width=\"100%\"></td>\r\n      </tr>\r\n    </table>\r\n    </div></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" style=\"text-align: justify\" class=\"EWCombo\" height=\"70\"><strong>");
			out.print(genRSB.getString("OMNIFLOW_DESC_TEXT_1"));
						out.write("</strong>&nbsp;");
			out.print(genRSB.getString("OMNIFLOW_DESC_TEXT_2"));
						out.write("&nbsp;<strong>");
			out.print(genRSB.getString("OMNIFLOW_DESC_TEXT_3"));
						out.write("</strong>&nbsp;");
			out.print(genRSB.getString("OMNIFLOW_DESC_TEXT_4"));
						out.write("&nbsp; </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\"><div align='");
			out.print(genRSB.getString("LEFT"));
						out.write("'><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n      <tr>\r\n        <td width=\"50%\" class=\"EWLabel3\" align='");
			out.print(genRSB.getString("LEFT"));
						out.write("'><font face=\"Arial\" size=\"2\" color=\"#008000\"><strong>\r\n        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
			out.print(genRSB.getString("KEY_FEATURES"));
						out.write("<br>\r\n        </strong></font><div align='");
			out.print(genRSB.getString("LEFT"));
						out.write("'><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("QUEUE_MANAGEMENT"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("PROCESS_MANAGEMENT"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("WORKITEM_MANAGEMENT"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("TITLE_SEARCH"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("TITLE_REPORTS"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("WORK_AUDIT"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("WORKSTEP_MODIFICATION"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("USER_GROUP_MANAGEMENT"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\"><img src=\"/omniflow/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
			out.print(genRSB.getString("ASSIGN_FOR_FUTURE"));
						out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\">&nbsp;</td>\r\n            <td width=\"90%\" class=\"EWCombo\">&nbsp;</td>\r\n          </tr>\r\n\r\n\t\t  ");
 
	// The registration link row is written only when this configuration value equals "Y", ignoring
	// case.
	String strdisplayAddNewCabRegLink = WFConfiguration.getConfValue("Registration","Y");
	if("Y".equalsIgnoreCase(strdisplayAddNewCabRegLink)==true)
	{ 

				out.write("\r\n\t\t\t  <tr>\r\n\t\t\t\t<td align='");
			out.print(genRSB.getString("RIGHT"));
						out.write("' width=\"10%\">&nbsp;</td>\r\n\t\t\t\t<td><a href=\"/processmanager/wfregistration/registration.jsp\" class=\"EWLabel1\" >");
			out.print(genRSB.getString("NEW_CAB_REGISTRATION"));
						out.write("</a></td>\r\n\t\t\t  </tr>\r\n\t\t  ");
 
	}

						out.write("\r\n        </table>\r\n        </div></td>\r\n        <td width=\"50%\" valign='");
			out.print(genRSB.getString("MIDDLE"));
						out.write("' align='");
			out.print(genRSB.getString("CENTER"));
						out.write("'><div align='");
			out.print(genRSB.getString("LEFT"));
						out.write("'>\r\n\t\t<table border=\"1\"\r\n        cellspacing=\"0\" width=\"80%\" cellpadding=\"0\" bordercolorlight=\"#C0C0C0\" bordercolor=\"#C0C0C0\">\r\n");
 
// StringTokenizer treats every character of SEPERATOR2 as a delimiter and skips empty tokens, so
// the trailing separator adds no token and nCount equals the number of "$JTS" keys gathered,
// provided no key contains a delimiter character.
StringTokenizer ePropsNames = new StringTokenizer(strCabList, genRSB.getString("SEPERATOR2"));
int nCount = ePropsNames.countTokens(); 
if(nCount!=0)
{//If no cabinet is registered then this block will not execute

				out.write("\r\n          <tr>\r\n            <td width=\"100%\"><div align='");
			out.print(genRSB.getString("LEFT"));
						out.write("'><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp; </strong></td>\r\n                <td width=\"60%\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
			out.print(genRSB.getString("USER_NAME_COLON"));
						out.write("</strong></td>\r\n                <td width=\"60%\"><input type=\"text\" name=\"UserName\" size=\"20\" class=\"EWCombo\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
			out.print(genRSB.getString("PASSWORD"));
						out.write("</strong></td>\r\n                <td width=\"60%\"><input type=\"password\"  name=\"Password\" size=\"20\" class=\"EWCombo\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
			out.print(genRSB.getString("DATABASE"));
						out.write("</strong></td>\r\n                <td width=\"60%\"><select style=\"width:80%\" name=\"EngineName\" size=\"1\" class=\"EWCombo\" onchange=\"cabChange(this); return false;\">");
  
			  	// One option per registered cabinet: value is "<jts list><sep><cabinet conf><sep><cabinet>"
			  	String strSelectedCabinet = strCabinet;
			  	strCabinet = "";
			  	while(ePropsNames.hasMoreElements())
				{
				
		 		strCabName = (String)ePropsNames.nextElement();
				// Repeats the first loop's filter on each token taken from strCabList.
				if(strCabName != null && strCabName.indexOf("$JTS") != -1){
					// strCabinet is empty at the start of every pass, so it always becomes this
					// token's cabinet name and the comparison that follows always matches.
					if(strCabinet == null || strCabinet.equalsIgnoreCase("") || strCabinet.equalsIgnoreCase("null") )
						strCabinet = strCabName.substring(0,strCabName.indexOf("$JTS"));
					if(strCabinet.equalsIgnoreCase(strCabName.substring(0,strCabName.indexOf("$JTS"))))
					{
			        	strJtsList=(String)props.getProperty(strCabName);
					}
					// Appends the value stored under the bare cabinet name, and if that key is
					// absent, getProperty returns null, which string concatenation turns into the
					// text "null".
					strJtsList=(String)strJtsList+(String)genRSB.getString("SEPERATOR6")+(String)props.getProperty(strCabinet);
					
					// The option value is "<jts list><SEPERATOR6><cabinet
					// configuration><SEPERATOR6><cabinet name>", which lets client scripts recover
					// all three parts from the chosen option.
					out.write("<option value='");
					out.print(strJtsList);
					out.print(genRSB.getString("SEPERATOR6"));
					out.print(escapeHtml(strCabinet));
					// The option is marked selected when its name equals the remembered cabinet,
					// ignoring case.
					out.write(strCabinet.equalsIgnoreCase(strSelectedCabinet) ? "' selected>" : "'>");
					out.print(escapeHtml(strCabinet));
					out.write("</option>");
				
				// Clearing both values makes the next token start fresh, which the empty-name test
				// above depends on.
				strCabinet = "";
				strJtsList = "";
					
				}
			}

				out.write("\r\n\t\t</select></td>\r\n              </tr>\r\n\t\t\t<tr>\r\n\t\t\t  <td width=\"40%\" valign='");
			out.print(genRSB.getString("TOP"));
						out.write("'>&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"checkbox\" name=\"CookieCheckBox\"  value=\"ON\" ></td>\r\n\t\t\t  <td width=\"60%\" valign='");
			out.print(genRSB.getString("TOP"));
						out.write("' align='");
			out.print(genRSB.getString("LEFT"));
						out.write("' class=\"EWLabel3\"><div align='");
			out.print(genRSB.getString("LEFT"));
						out.write("'><p>");
			out.print(genRSB.getString("REMEMBER_USERID_CABINET"));

						out.write(" </td>\r\n\t\t\t</tr>\r\n              <tr>\r\n                <td width=\"100%\" colspan=\"2\" align='");
			out.print(genRSB.getString("CENTER"));
						out.write("' height=\"60\"><input type=\"button\" value='");
			out.print(genRSB.getString("BUTTON_LOGIN"));
						out.write("' name=\"B1\" class=\"EWButton\" onclick=\"LoginClick()\"></td>\r\n              </tr>\r\n\r\n");
}
else{

						out.write("\r\n\t\t<tr><td class=\"EWErrorMessage\" colspan=3> ");
			out.print(genRSB.getString("NO_CAB_REGISTERED"));
						out.write("</td></tr>\r\n");

}

				// Closes the nested tables and the form, which includes an empty hidden JtsList
				// field for client scripts to fill before submission.
				out.write("\t\r\n            </table>\r\n            </div></td>\r\n          </tr>\r\n        </table>\r\n        </div></td>\r\n      </tr>\r\n    </table>\r\n    </div></td>\r\n  </tr>\r\n</table>\r\n</center></div>\r\n<input type=\"hidden\" name=\"JtsList\" value=\"\">\r\n</form>\r\n<script FOR=\"window\">\r\n\tif(isNav)\r\n\t{\r\n\t\tdocument.captureEvents(Event.KEYDOWN);\r\n\t\tdocument.forms[0].UserName.focus();\r\n\t}\r\n");

 // The key handler is attached only when the credential fields were written, since with zero
 // cabinets the form has no login inputs.
 if(nCount!=0)
{
				out.write("\r\n   window.document.onkeydown=handler;\r\n");
 }

						// AssignName receives the cabinet count as a quoted string, so the script
						// sees "0" when the no-cabinet message was shown.
						out.write("\r\n   window.document.onload=AssignName('");
			out.print(nCount);
						out.write("');\r\n</script>\r\n\r\n</body>\r\n</html>");

		} catch( Throwable t ) {
			// Buffered but unflushed output is discarded first so the error page does not appear
			// after half of the login markup.
			if( out != null && out.getBufferSize() != 0 )
			out.clearBuffer();
			if( pageContext != null ) pageContext.handlePageException( t );
		}
		finally {
			// Runs on success and failure alike, returning the page context obtained at the start
			// of the request to the factory.
			if( factory != null ) factory .releasePageContext(pageContext);
		}
	}
}
