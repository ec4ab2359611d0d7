/*
 * Renders the option panel of a history report as an HTML form of checkboxes that all start
 * checked, with every label taken from a resource bundle kept for the session. Each request finds
 * or creates a session-scoped bean while holding the session lock. On first use it loads the
 * "pmgen" and "pmerrorCodes" bundles into that bean, choosing the locale from the Locale parameter
 * or the Accept-Language header. It then takes the "Encoding" key and all display text from the
 * general bundle. The ActivityId parameter selects the checkbox set: "-1" gives Introduced,
 * Completed and Aborted, and any other value gives Entered, Expired and Processed. Any throwable
 * goes to the configured error page.
 */
package jsp;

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

public class process_0005fhistory_0005fselect extends HttpJspBase {


    public process_0005fhistory_0005fselect( ) {
    }

    /**
     * Static, so one flag serves every instance of this page class; once it is set, later requests
     * skip the init call.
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
        String  _value = null;
        try {

            // The unlocked test skips the lock on the common path, and the second test inside the
            // lock stops two concurrent first requests from both running _jspx_init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type, replaced once the bundle's encoding is known further down.
            // Only a few line breaks are written before then, well inside the 8192-character
            // buffer, so the response is not yet committed and the later call still takes effect.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: the error page that receives any exception, session required, an
            // 8192-character buffer and auto-flush on. Requiring the session is what makes session
            // non-null for the synchronized block below.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();



      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");

	//Declare two variables;
	//one to hold instance for session object & other to flag whether a new session object was instantiated for this request
	com.garlevel.wfmonitor.session.WFSession wfsession = null;
	boolean _jspx_specialwfsession = false;
		//call method synchronized on session to gain lock on session for threadsafety 
		synchronized(session)
		{

			// Because the lookup and the possible store both happen under the session lock, two
			// concurrent requests in one session cannot each create and store their own bean.
			wfsession=(com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
			if(wfsession==null)
			{

				_jspx_specialwfsession = true;
				//proceed with declaring the bean object into the session context, if an instance of the session bean was not found in session
				try
				{
					// Beans.instantiate, using this page's class loader, either deserializes a
					// serialized bean resource of that name or calls the class's no-argument
					// constructor.
					wfsession=(com.garlevel.wfmonitor.session.WFSession)java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
				}
				catch(java.lang.ClassNotFoundException exc)
				{
					// Both rethrown exceptions land in the outer catch, which hands them to the
					// error page.
					throw new InstantiationException(exc.getMessage());
				}
				catch(Exception exc)
				{
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
				}
				//Declare an object into session context; this will help retain the bean instance in memory and provide value
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}

      out.write("\r\n");

	//Store a fixed user name into the session
	request.getSession().setAttribute("UserName", "UserName");

	// Makes the deployment root end in a separator, e.g. "/srv/app" becomes "/srv/app/" on Unix.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
  	if (!strApplicationPath.endsWith(File.separator))
 	strApplicationPath = strApplicationPath + File.separator;

	//Get the resource bundles previously stored in the session object
	ResourceBundle genRSB = wfsession.getRSB();
	// Both stay null until a page in this session loads them. Once the general bundle is non-null,
	// the locale block is skipped, so the language stays fixed for the rest of the session.
	ResourceBundle errRSB = wfsession.getErrRSB();

	//resolve the locale
	String strLocale="";
	//Get user locale
	if (genRSB == null)
	{
		//Get locale from request object
		 strLocale = request.getParameter("Locale");
		// In case of no parameter, get locale from http header
		if (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	     	{
			// Used when the Locale parameter is missing, empty or the literal text "null". A
			// missing header becomes "" so that the tokenizer below never receives null.
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}

		Locale userLocale=null;
		// Only the first comma-separated entry is kept. An empty string yields no tokens, so
		// strLocale stays "".
		StringTokenizer st = new StringTokenizer(strLocale,",");
	
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
		


		// Splits at the first hyphen into language and country: "en-US" gives Locale("en","US"),
		// "de" gives Locale("de",""), and "" gives an empty locale, which leaves the lookup to the
		// default locale and the base file.
		int i = strLocale.indexOf("-");
		if (i ==  -1)
			userLocale=new Locale(strLocale,"");
		else 
			userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

		// getBundle falls back through the JVM default locale to the base bundle and throws
		// MissingResourceException if none exists. The cast requires the bundle it finds to be
		// backed by a properties file.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		// Runs only when the bundles are first loaded for this session, so the utility is given
		// the encoding once per session rather than on every request.
		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	//get encoding which is used for setting character encoding of request/response
	String strEncoding = genRSB.getString("Encoding");
	// The bundle must hold an "Encoding" key; if the key is absent, the request is sent to the
	// error page. The same value replaces ISO-8859-1 as the response charset and is echoed into
	// the meta tag and the ENCODING script variable.
	request.setCharacterEncoding(strEncoding); 
	response.setContentType("text/html;charset="+strEncoding);

	response.setHeader ("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader ("Pragma","no-cache"); //HTTP 1.0
	// An Expires date of 0 is the epoch, already past, so caches treat the page as stale at once.
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_PROCESS_HISTORY_REPORT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"5\">\r\n<form name='textForm'>\r\n");

	String nActivityId=(String)request.getParameter("ActivityId");
	// ActivityId is expected on every request. Only the exact string "-1" selects the first set;
	// any other string, including other negative numbers, selects the second.
	if(nActivityId.equals("-1"))
	{


      // All three boxes start checked and submit "ON" under their own names.
      out.write("\r\n\t\t<table border=\"0\" width=\"95%\" cellspacing=\"1\">\r\n\t\t<tr><td width=\"7%\" class=\"EWLabel\" height=\"17\"></td><td colspan=5 width=\"*\" class=\"EWLabel\" colspan=5 height=\"17\">");
      out.print(genRSB.getString("REPORT_LAYOUT"));
      out.write("</td></tr>\r\n\t\t<tr><td width=\"7%\" height=\"17\">&nbsp;</td>\r\n\t\t<td width=\"6%\" height=\"17\"><input type=\"checkbox\" name=\"Introduced\" value=\"ON\" checked></td>\r\n\t\t<td width=\"18%\" height=\"17\"><span class=\"EWLabel1\">");
      out.print(genRSB.getString("INTRODUCED"));
      out.write("</span></td>\r\n\t\t<td width=\"6%\" height=\"17\"><input type=\"checkbox\" name=\"Completed\" value=\"ON\" checked></td>\r\n\t\t<td width=\"54%\" height=\"17\"><span class=\"EWLabel1\">");
      out.print(genRSB.getString("COMPLETED"));
      out.write("</span></td></tr>\r\n\t\t<tr><td width=\"7%\" height=\"17\">&nbsp;</td>\r\n\t\t<td width=\"6%\" height=\"17\"><input type=\"checkbox\" checked name=\"Aborted\" value=\"ON\"></td>\r\n\t\t<td width=\"18%\" height=\"17\"><span class=\"EWLabel1\">");
      out.print(genRSB.getString("ABORTED"));
      out.write("</span></td>\r\n\t\t</tr>\r\n\t\t</table>\r\n");
}
	else
	{


      // Same table layout, but with the Entered, Expired and Processed boxes, each checked by
      // default.
      out.write("\r\n\t\t<table border=\"0\" width=\"95%\" cellspacing=\"1\">\r\n\t\t<tr><td width=\"7%\" class=\"EWLabel\" height=\"17\"></td><td colspan=5 width=\"*\" class=\"EWLabel\" colspan=5 height=\"17\">");
      out.print(genRSB.getString("REPORT_LAYOUT"));
      out.write("</td></tr>\r\n\t\t<tr><td width=\"7%\" height=\"17\">&nbsp;</td>\r\n\t\t<td width=\"6%\" height=\"17\" class=EWLabel1><input type=\"checkbox\" checked name=\"Entered\" value=\"ON\"></td>\r\n\t\t<td width=\"18%\" height=\"17\"><span class=\"EWLabel1\">");
      out.print(genRSB.getString("ENTER_IN_WORKSTEP"));
      out.write("</span></td>\r\n\t\t<td width=\"6%\" height=\"17\"><input type=\"checkbox\" checked name=\"Expired\" value=\"ON\"></td>\r\n\t\t<td width=\"54%\" height=\"17\"><span class=\"EWLabel1\">");
      out.print(genRSB.getString("EXPIRED"));
      out.write("</span></td></tr>\r\n\t\t<tr><td width=\"7%\" height=\"17\">&nbsp;</td>\r\n\t\t<td width=\"6%\" height=\"17\"><input type=\"checkbox\" checked name=\"Processed\" value=\"ON\"></td>\r\n\t\t<td width=\"18%\" height=\"17\"><span class=\"EWLabel1\">");
      out.print(genRSB.getString("PROCESSED"));
      out.write("</span></td></tr>\r\n\t\t</table>\r\n");
}


      out.write("\r\n</form>\r\n</body>\r\n</html>");
        }
        catch( Throwable t )
        {
            // Discards any page output not yet flushed, so the error page is not appended to a
            // half-written form. Output already sent by auto-flush cannot be taken back.
            if( (out != null) && (out.getBufferSize() != 0) )
                out.clearBuffer();
            // Forwards the throwable to the error page named in getPageContext.
            if( pageContext != null )
                pageContext.handlePageException( t );
        }
        finally
        {
            // Runs on success and on failure alike, returning the page context to the factory.
            if( _jspxFactory != null )
                _jspxFactory.releasePageContext(pageContext);
        }
    }
}
