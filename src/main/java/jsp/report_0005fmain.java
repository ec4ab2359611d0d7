/*
 * Renders a reports page as a servlet built from a JSP. It finds or creates a per-session
 * WFSession bean. On the session's first visit it also picks a locale and loads the general and
 * error-code resource bundles into that bean. The general bundle's Encoding value then sets the
 * request and response charset, and the same bundle supplies the localized text and layout values
 * written into the HTML. An AdminFlag parameter chooses whether a banner with logo and help link
 * is drawn. Any failure clears the buffered output and goes to the page's error page, and the page
 * context is always released.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

public class report_0005fmain extends org.apache.jasper.runtime.HttpJspBase {

	public final void _jspx_init()
		throws org.apache.jasper.runtime.JspException
	{
	}
	/**
	 * Static, so it is shared by every instance of this servlet class and tells whether _jspx_init
	 * has run.
	 */
	private static boolean inited = false;
    public void _jspService( HttpServletRequest request, HttpServletResponse response )
	throws java.io.IOException, ServletException
	{

    	JspFactory jspxFactory		= null;
    	PageContext pageContext = null;
	    HttpSession session 		= null;
    	ServletContext application 	= null;
    	ServletConfig config 		= null;
    	JspWriter out 				= null;
    	Object page 				= this;
    	String value = null;
		try
		{
	    	// The outer check skips locking once init is done; the inner recheck stops a thread
	    	// that waited on the lock from running _jspx_init a second time.
	    	if( ! inited )
	    	{
	    		synchronized( this )
	    		{
					if( ! inited )
					{
						_jspx_init();
						inited = true;
					}
				}
			}

			jspxFactory = JspFactory.getDefaultFactory();
			// This ISO-8859-1 type is provisional; it is replaced further down once the bundle's
			// Encoding value is known.
			response.setContentType("text/html;charset=ISO-8859-1");
			// Arguments: the error page that receives uncaught exceptions, a session is required,
			// an 8192-byte output buffer, and auto-flush on.
			pageContext = jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config 		= pageContext.getServletConfig();
			session 	= pageContext.getSession();
			out 		= pageContext.getOut();


      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
  WFSession wfsession = null;
  boolean wfsessionCreated = false;
  // Locking on the session lets only one of several concurrent requests from the same user create
  // and store the bean; the others then find it in session scope.
  synchronized( session )
  {
    wfsession = (WFSession)pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
    if( wfsession == null )
    {
      wfsessionCreated = true;
      try
      {
        wfsession = (WFSession)java.beans.Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession" );
      }
      catch( ClassNotFoundException exc )
      {
        // Both failures end in the Throwable handler below, which sends them to the error page.
        throw new InstantiationException( exc.getMessage() );
      }
      catch( Exception exc )
      {
        throw new ServletException( " Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc );
      }
      pageContext.setAttribute( "wfsession", wfsession, PageContext.SESSION_SCOPE );
    }
  } 
      out.write("\r\n");


	request.getSession().setAttribute("UserName", "UserName");

	// Guarantees a trailing separator, for example "/srv/app" becomes "/srv/app/", while a path
	// that already ends with one is left unchanged.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale = "";

	// Bundles are resolved only while the session has none, so the Locale parameter and
	// Accept-Language header matter only on the first request of a session; later requests reuse
	// the stored bundles.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// The Locale parameter is used as given unless it is missing, empty or the text "null";
		// otherwise the Accept-Language header is used, or an empty string if that header is
		// absent too.
		if(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null") )
		{
		}
		else
		{
			strLocale = (String) request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}
		Locale userLocale =  null;
		// Only the first comma-separated entry is kept, so "en-US,en" becomes "en-US"; an empty
		// string yields no token and stays empty.
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}

		// Splits at the first hyphen: "en-US" gives language "en" and country "US", while "fr"
		// gives language "fr" with no country.
		int		i		= strLocale.indexOf("-");
		if(i == -1)
			userLocale  = new Locale( strLocale, "" );
		else
			userLocale  = new Locale( strLocale.substring(0, i),strLocale.substring(i+1) );

		// ResourceBundle.getBundle throws MissingResourceException when no bundle is found, and
		// the cast fails unless the bundle is properties-based; both reach the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "pmgen", userLocale );
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "pmerrorCodes",userLocale  );
		wfsession.setErrRSB(errRSB1);

		// Re-reading from the bean points the locals at what the session now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	// The pmgen bundle must define Encoding; a missing key throws MissingResourceException, and
	// the page goes to its error page.
	String strEncoding = genRSB.getString("Encoding");



	request.setCharacterEncoding( strEncoding );
	// Overrides the provisional ISO-8859-1 type with the bundle's charset.
	response.setContentType( "text/html;charset="+ strEncoding );
	// These three headers together stop caching by HTTP/1.1 clients, HTTP/1.0 clients and any
	// client honouring an already-past expiry.
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");

	// A missing, empty or "null" value becomes "N"; only "Y" in any case shows the admin banner.
	String AdminFlag = request.getParameter("AdminFlag");
	if(AdminFlag == null || AdminFlag.equalsIgnoreCase("null") || AdminFlag.equalsIgnoreCase(""))
		AdminFlag = "N";

      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_OMNIFLOW_PROCESS_MANAGER") );
      out.write("</title>\r\n<base target=\"bottom\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      // Backslashes are doubled before quotes are escaped so the backslashes added for quotes are
      // not doubled again; < and > become \x3c and \x3e so the value cannot close the script
      // block.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n\r\n</head>\r\n\r\n<script>\r\n\tvar AdminFlag = \"");
      // escape the request value for the JavaScript string literal
      out.print( AdminFlag.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c").replace(">", "\\x3e") );
      out.write("\";\r\n\tvar allWindows = new Array();\r\n\t\r\n\tfunction HelpOnClick()\r\n\t{\r\n\t\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/omniflow_reports.htm\");\r\n\t}\r\n\r\n</script>\r\n\r\n");

// The admin view adds a logo, title and help link, and its body calls closeWindows when the page
// unloads.
if (AdminFlag.equalsIgnoreCase("Y") )
{

      out.write("\r\n\t\t<body topmargin=\"0\" leftmargin=\"2\" marginheight=\"0\" marginwidth=\"2\" onunload='closeWindows();return false;'>\r\n\r\n\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t  <tr>\r\n\t\t\t<td width=\"100%\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t\t  <tr>\r\n\t\t\t\t<td width=\"100%\"><div align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"\r\n\t\t\t\twidth=\"100%\">\r\n\t\t\t\t  <tr>\r\n\t\t\t\t\t<td width=\"20%\" valign=\"");
      out.print( genRSB.getString("TOP") );
      out.write("\" height=\"60\"><img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("images/logo.gif\" width=\"120\"\r\n\t\t\t\t\theight=\"50\"></td>\r\n\t\t\t\t\t<td width=\"40%\" class=\"EWLabel\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">");
      out.print( genRSB.getString("TITLE_REPORTS") );
      out.write("</td>\r\n\t\t\t\t\t<td width=\"20%\" align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("images/help.gif\"  alt=\"");
      out.print( genRSB.getString("HELP") );
      out.write("\" border=\"0\"></a></td>\r\n\t\t\t\t  </tr>\r\n\t\t\t\t</table>\r\n\t\t\t\t</div></td>\r\n\t\t\t  </tr>\r\n\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t  </tr>\r\n\t\t</table>\r\n\t\r\n");

}
else
{

      out.write("\r\n\t<body topmargin=\"0\" leftmargin=\"2\" marginheight=\"0\" marginwidth=\"2\">\r\n");

}

      out.write("\r\n\r\n<div align=\"");
      out.print( genRSB.getString("LEFT") );
      // The client script reads window.parent.FolderList and makes tabs from index 1 on, so entry
      // 0 never gets a tab; a length of 3 gives tabs F1 and F2 and then selects tab 1, while an
      // empty list shows the no-reports message instead.
      out.write("\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t<tr>\r\n\t\t<Script>\r\n\t\t\t\r\n\t\t\tvar text = \"\",a;\t\t\t\r\n\t\t\tif(window.parent.FolderList.length > 0)\r\n\t\t\t{\r\n\t\t\t\tfor(a = 1; a < window.parent.FolderList.length; a++)\r\n\t\t\t\t{\r\n\t\t\t\t\ttext = text + \"<td width='5%' align=");
      out.print( genRSB.getString("LEFT") );
      out.write("><img id=F\" +a+  \" align=");
      out.print( genRSB.getString("LEFT") );
      out.write(" onclick = 'toggle(\" +a+ \");return false;' src='/omniflow/\"+ PATH +\"images/tab_\" +window.parent.FolderList[a].FolderName+ \"_bl.gif' width='118' height='19' border='0'></td>\";\r\n\t\t\t\t}\r\n\t\t\t\ttext = text + \"<td width='100%' colspan=5 valign=");
      out.print( genRSB.getString("TOP") );
      out.write(" ><table border='0' cellpadding='0' cellspacing='0' width='100%'></table></td>\" ;\r\n\t\t\t\tdocument.write(text);\r\n\t\t\t\ttoggle(\"1\");\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\ttext = text + \"<tr><td width='100%' align=");
      out.print( genRSB.getString("CENTER") );
      out.write(" width='100%' class='EWErrorMessage'><BR>");
      out.print( genRSB.getString("NO_REPORTS_AVAILABLE") );
      out.write("</td></tr>\";\r\n\t\t\t\tdocument.write(text);\r\n\t\t\t}\r\n\t\t</Script>\r\n\t</tr>\r\n\t  \r\n\t<tr>\r\n\t\t<td width=\"100%\"  colspan=8 width=\"1\" ></td>\r\n\t</tr>\t\r\n\t<tr>\r\n\t\t<td width=\"100%\" colspan=8 width=\"1\"height=\"1\"></td>\r\n\t</tr>\r\n</table>\r\n</div>\r\n</body>\r\n</html>\r\n");

		}
		catch (Throwable t)
		{
			// Dropping the buffered partial page keeps its HTML from being sent ahead of the error
			// page's output.
			if (out != null && out.getBufferSize() != 0)
			{
				out.clearBuffer();
			}
			if (pageContext != null)
			{
				// Forwards the exception to the error page named when the page context was
				// created.
				pageContext.handlePageException(t);
			}
		}
		finally
		{
			// Runs in finally, so the context is released after both success and failure; it is
			// skipped only when the factory was never obtained.
			if (jspxFactory != null)
			{
				jspxFactory.releasePageContext(pageContext);
			}
		}
	}
}
