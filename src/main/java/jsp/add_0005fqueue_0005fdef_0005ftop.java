/*
 * Renders a read-only summary of the queue being added: its name, type, description, associated
 * worksteps and associated users or groups. The server side finds or creates the WFSession bean,
 * loads the pmgen and pmerrorCodes bundles for the request's locale if the session has none, and
 * switches the response to the bundle's charset with no-cache headers. It then writes a page whose
 * localized labels come from pmgen. In the browser, writeDefinition reads the queue data held as
 * JavaScript variables on window.top and writes the table rows.
 */
package jsp;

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

public class add_0005fqueue_0005fdef_0005ftop extends HttpJspBase {


  /**
   * Shared by every request to this page; together with the check below it makes _jspx_init run at
   * most once per class load.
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

      // Tested once without the lock so that later requests skip synchronization, and again inside
      // it so that two first requests cannot both run the init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional charset; it is replaced once the bundle's Encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Any Throwable caught at the end is passed to /general/errorpage.jsp. Output goes through
      // an 8192-byte buffer with autoflush.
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
			// Locking the http session keeps two concurrent requests of one user from each
			// creating and storing their own WFSession.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
						_jspx_delegate = true;
					
					try {
					// Builds a new WFSession through its no-argument constructor, using this
					// page's class loader.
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
// The bundles are transient in WFSession, so they are null on a first visit and after the session
// has been serialized; the block below then loads them again.
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB(); 
String strLocale = "";

if ( genRSB == null ) 
{
	// The Locale parameter wins unless it is absent, empty or the text "null"; the Accept-Language
	// header is used instead. For example, a header of "fr-CA,fr;q=0.8" gives the first token
	// "fr-CA", which becomes Locale("fr","CA"), and "de" becomes Locale("de","").
	strLocale = request.getParameter("Locale");
	strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale ;
	// Without the header, the empty string yields Locale("",""), and getBundle then falls back to
	// the default locale and the base bundle.
	if (strLocale == null) strLocale = "";
	Locale userLocale=null;
	StringTokenizer st=new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale=st.nextToken();
	}
	int  pos=strLocale.indexOf("-");
	if(pos==-1)
		userLocale=new Locale(strLocale,"");
	else
		userLocale=new Locale(strLocale.substring(0,pos),strLocale.substring(pos+1));
	// The casts require property-file bundles; any other bundle type raises ClassCastException,
	// which ends at the error page.
	PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genBundle);
	PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errBundle);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	// The Encoding is handed to WFUtility only when the bundles are loaded here, not on every
	// request.
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// If pmgen has no Encoding key, getString throws MissingResourceException and the request goes to
// the error page.
String strEncoding= genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);

// The header can still change because the few bytes written so far are held in the 8192-byte
// buffer.
response.setContentType("text/html;charset="+strEncoding);
// These three headers stop browsers and proxies from caching, so each load shows the current state
// of window.top.
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0

response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");

	/* The queue definition: what the add-queue window (window.top) holds, before OK. */
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_ADD_QUEUE"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // Maps each one-letter queue type code to its localized label for writeDefinition.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\nvar queueTypes = new Array();\r\nqueueTypes['F'] = '");
      out.print(genRSB.getString("QUEUE_TYPE_FIFO"));
      out.write("';\r\nqueueTypes['S'] = '");
      out.print(genRSB.getString("QUEUE_TYPE_PERMANENT"));
      out.write("';\r\nqueueTypes['D'] = '");
      out.print(genRSB.getString("QUEUE_TYPE_DYNAMIC"));
      out.write("';\r\nqueueTypes['I'] = '");
      out.print(genRSB.getString("QUEUE_TYPE_INTRODUCTION"));
      out.write("';\r\nqueueTypes['N'] = '");
      out.print(genRSB.getString("QUEUE_TYPE_NOASSIGNMENT"));
      out.write("';\r\nqueueTypes['U'] = '");
      out.print(genRSB.getString("QUEUE_TYPE_USER_QUEUE"));
      // writeDefinition runs in the browser and falls back to type 'F' when window.top.QueueType
      // is null or empty. Name and description are passed to getShortName with a limit of 45, and
      // the list columns with 30.
      out.write("';\r\n\r\nfunction writeDefinition()\r\n{\r\n\tvar t = window.top;\r\n\tvar type = (t.QueueType == null || t.QueueType == '') ? 'F' : t.QueueType;\r\n\tvar html = '<tr><td width=\"30%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("QUEUE_NAME_COLON"));
      out.write("</td><td class=\"EWLabel3\">' + getShortName(t.QueueName, 45) + '</td></tr>';\r\n\thtml += '<tr><td width=\"30%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("QUEUE_TYPE_COLON"));
      out.write("</td><td class=\"EWLabel3\">' + queueTypes[type] + '</td></tr>';\r\n\thtml += '<tr><td width=\"30%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("DESCRIPTION_COLON"));
      out.write("</td><td class=\"EWLabel3\">' + getShortName(t.Description, 45) + '</td></tr>';\r\n\thtml += '<tr><td colspan=\"2\">&nbsp;</td></tr>';\r\n\thtml += '<tr><td colspan=\"2\" class=\"EWLabel\">");
      out.print(genRSB.getString("LIST_OF_ASSOCIATED_WORKSTEPS"));
      // Workstep entries whose s[7] is 'D' are skipped and do not count. The name is s[4] alone
      // when s[1] in lower case equals the DEFAULT text, otherwise s[4] + '.' + s[1]; for example,
      // "Approve" and "Branch" give "Approve.Branch".
      out.write("</td></tr>';\r\n\tvar count = 0;\r\n\tfor (var i = 0; i < t.selectedStreamData.length; i++)\r\n\t{\r\n\t\tvar s = t.selectedStreamData[i];\r\n\t\tif (s[7] == 'D')\r\n\t\t\tcontinue;\r\n\t\tcount++;\r\n\t\tvar name = (s[1].toLowerCase() == '");
      out.print(genRSB.getString("DEFAULT"));
      // The error-styled message appears only when every entry was skipped or the list is empty.
      out.write("') ? s[4] : s[4] + '.' + s[1];\r\n\t\thtml += '<tr><td class=\"EWTableContentsText\">' + getShortName(name, 30) + '</td><td class=\"EWTableContentsText\">' + getShortName(s[2], 30) + '</td></tr>';\r\n\t}\r\n\tif (count == 0)\r\n\t\thtml += '<tr><td colspan=\"2\" class=\"EWErrorMessage\">");
      out.print(genRSB.getString("NO_WORKSTEP_ASSOCIATED"));
      out.write("</td></tr>';\r\n\thtml += '<tr><td colspan=\"2\">&nbsp;</td></tr>';\r\n\thtml += '<tr><td colspan=\"2\" class=\"EWLabel\">");
      out.print(genRSB.getString("LIST_OF_ASSOCIATED_USERS_GROUPS"));
      // User entries whose u[4] is 'D' are skipped. An entry whose u[2] equals the localized USER
      // text gets user.gif, and any other entry gets group.gif.
      out.write("</td></tr>';\r\n\tcount = 0;\r\n\tfor (var j = 0; j < t.selectedUserData.length; j++)\r\n\t{\r\n\t\tvar u = t.selectedUserData[j];\r\n\t\tif (u[4] == 'D')\r\n\t\t\tcontinue;\r\n\t\tcount++;\r\n\t\tvar image = (u[2] == '");
      out.print(genRSB.getString("USER"));
      out.write("') ? 'user.gif' : 'group.gif';\r\n\t\thtml += '<tr><td class=\"EWTableContentsText\"><img src=\"/omniflow/images/' + image + '\">&nbsp;&nbsp;' + getShortName(u[1], 30) + '</td><td class=\"EWTableContentsText\">' + getShortName(u[3], 30) + '</td></tr>';\r\n\t}\r\n\tif (count == 0)\r\n\t\thtml += '<tr><td colspan=\"2\" class=\"EWErrorMessage\">");
      out.print(genRSB.getString("NO_USER_GROUP_ASSOCIATED"));
      // writeDefinition is called inline while the table is being parsed, so its document.write
      // places the rows inside this table.
      out.write("</td></tr>';\r\n\tdocument.write(html);\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"3\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n<script>\r\n\twriteDefinition();\r\n</script>\r\n</table>\r\n</form>\r\n</body>\r\n</html>\r\n");
		 
	    }
	    catch ( Throwable _ex)
	    {
	      // Discards buffered partial output so that the error page starts on an empty response.
	      if (out != null && out.getBufferSize () != 0)
	        out.clearBuffer();
	      if (pageContext != null) pageContext.handlePageException(_ex);
	    }
	    finally 
	    {
	      // Runs on success and on failure alike, returning the page context to the factory.
	      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	  }


}
