/*
 * Builds the outer frameset of the search window, preparing the session bean and bundles the same
 * way the date page does. It then looks on disk for CustomSearch/customSearch.jsp under the
 * application's real path. If that file is there, the window gets two frames: the custom page
 * above search_bottom.jsp. Otherwise it gets three frames: search_top.jsp, search_center.jsp and a
 * blank bottom page.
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

public class search_0005fframeset extends HttpJspBase {
    static private boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

  public search_0005fframeset( ) {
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
		if (!_jspx_inited) {
  			synchronized(this) {
  				if (!_jspx_inited) {
  					_jspx_init();
  					_jspx_inited = true;
  				}
  			}
  		}
		_jspxFactory = JspFactory.getDefaultFactory();
		response.setContentType("text/html;charset=ISO-8859-1");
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
	// Locking the session keeps two concurrent requests from one user from each creating and
	// storing a separate WFSession.
	synchronized (session) {
		wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			bfound = true;
			try {
				wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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
    // The trailing separator lets CustomSearch be appended as a child folder; a real path of
    // /srv/pm becomes /srv/pm/, and the folder checked is /srv/pm/CustomSearch.
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String value = "";
	// Bundles are loaded only on the first request of a session, and their locale then stays fixed
	// for that session.
	if (genRSB == null)
	{
		value = request.getParameter("Locale");
		if ( value == null || value.equalsIgnoreCase("") ||value.equalsIgnoreCase("null")) 
		{
			value = request.getHeader("Accept-Language");
		}
		// A missing Accept-Language header falls back to the request's preferred Locale language,
		// such as en, rather than an empty string. A header that is present but empty is kept as
		// it is.
		if (value == null)
			value = request.getLocale().getLanguage();
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(value,",");
		if(st.hasMoreTokens()) {
			value = (st.nextToken());
		}
		// Splits at the first hyphen, so en-US becomes Locale("en","US"), while de becomes
		// Locale("de","").
		int nIndex = value.indexOf("-");
		if(nIndex == -1)
			userLocale=new Locale(value,"");
		else
			userLocale=new Locale(value.substring(0,nIndex),value.substring(nIndex+1));
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("pmgen",userLocale);        		
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	    WFUtility.setEncoding(genRSB.getString("Encoding"));			
	}
	// Sets request decoding and the response charset from the bundle, overriding the provisional
	// ISO-8859-1 type while output is still buffered.
	String strEncoding=genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding); 
	// No-store, no-cache and a past Expires date keep browsers and proxies from reusing a stored
	// frameset.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR"));
out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
out.print( genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<title>");
out.print( genRSB.getString("TITLE_SEARCH"));
// Outside Netscape, the script moves the top window and sizes it to 650 by 330 pixels.
out.write("</title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\n\tif(navigator.appName != \"Netscape\")\r\n\t{\r\n\t\twindow.top.moveTo(window1Y,window1X);\r\n\t\twindow.top.resizeTo(650,330);\r\n\t}\r\n</script>\r\n");

	// Use the custom search page when the application ships one
	boolean mbCustomSearch = false;
	// The custom layout is used only when the folder exists, is a directory and contains
	// customSearch.jsp; a plain file named CustomSearch does not count.
	String strCustomSearchFolder = strApplicationPath + "CustomSearch";
	String strFile = "customSearch.jsp";
	File fCustomSearch = new File(strCustomSearchFolder);
	if( fCustomSearch.exists() && fCustomSearch.isDirectory())
	{
		java.io.File jspSearchFile = new java.io.File(fCustomSearch,strFile);
		if(jspSearchFile.exists())
			mbCustomSearch = true;
	}
	if(mbCustomSearch)
	{
		out.write("\t\t\r\n");
// Two rows: 200 pixels for the custom search page, and the rest for search_bottom.jsp.
out.write("\t\t<frameset framespacing=\"0\" border=\"0\" frameborder=\"0\" rows=\"200,*\" >\r\n");
out.write("\t\t\t<frame name=\"search_center\" src=\"/processmanager/CustomSearch/customSearch.jsp\" scrolling=\"no\">\r\n");
out.write("\t\t\t<frame name=\"search_bottom\" noresize src=\"search_bottom.jsp\">\r\n");
out.write("\t\t\t<noframes>\r\n");
out.write("\t\t\t\t<body>\r\n");
out.write("\t\t\t\t\t<p>");
out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
out.write("</p>\r\n");
out.write("\t\t\t\t</body>\r\n");
out.write("\t\t\t</noframes>\r\n");
out.write("\t\t</frameset>\r\n");
}
else
{
out.write("\r\n");
// Three rows of 80 and 230 pixels plus the remainder. The center frame is loaded with
// ActivityListCallFlag and StateListCallFlag both set to N.
out.write("\t\t<frameset framespacing=\"0\" border=\"0\" frameborder=\"0\" rows=\"80,230,*\" >\r\n");
out.write("\t\t  <frame name=\"search_top\" src=\"search_top.jsp\" scrolling=\"no\">\r\n");
out.write("\t\t  <frame name=\"search_center\" src=\"search_center.jsp?ActivityListCallFlag=N&StateListCallFlag=N\" scrolling=\"no\">\r\n");
out.write("\t\t  <frame name=\"search_bottom\" noresize src=\"../../general/blank.jsp\">\r\n");
out.write("\t\t  <noframes>\r\n");
out.write("\t\t  <body>\r\n");
out.write("\t\t  <p>");
out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
out.write("</p>\r\n");
out.write("\t\t  </body>\r\n");
out.write("\t\t  </noframes>\r\n");
out.write("\t\t</frameset>\r\n");
}
out.write("\r\n</html>");
		} catch( Throwable t ) {
			// Clears buffered partial output before handing the failure to the error page; out is
			// null if the failure happened before getOut.
			if( out != null && out.getBufferSize() != 0 )
				out.clearBuffer();
			if( pageContext != null ) pageContext.handlePageException( t );
		} finally {
			// Always releases the page context, whether the page finished or failed.
			if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
