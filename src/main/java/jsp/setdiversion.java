/*
 * Builds the frameset page for setting a user's diversion. It first makes sure the session holds a
 * WFSession bean, and on that session's first request it loads the "pmgen" and "pmerrorCodes"
 * bundles for the caller's locale. It then takes the page charset from the bundle and sends
 * no-cache headers. Next it writes script variables built from the request's user lists and ends
 * with a two-frame layout whose top frame loads setdiversion_top.jsp with the diversion
 * parameters. Any Throwable is cleared from the buffer and passed to the error page named in
 * getPageContext.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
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

public class setdiversion extends HttpJspBase {
	


    /**
     * Has an empty body; _jspService calls it once per class, guarded by jspxInited, before the
     * first request is served.
     */
    public final void _jspx_init()
        throws JspException
    {
    
	}

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try
        {
            // The unlocked check skips the monitor on every request after the first; the recheck
            // inside the lock stops two racing first requests from both running _jspx_init.
            if(!jspxInited)
            {
                synchronized(this)
                {
                    if(!jspxInited)
                    {
                        _jspx_init();
                        jspxInited = true;
                    }
                }
            }
            jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Passes the error page URL, a session requirement of true, an 8192-byte buffer and
            // autoflush. The session flag is why session is non-null below, and the buffer is what
            // the catch block clears before forwarding.
            pageContext = jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            
WFSession wfsession=null;
boolean specialWfsession=false;
// Locking on the session stops two concurrent requests in one session from each creating a bean
// and one overwriting the other's stored instance.
synchronized (session) {
		wfsession=(WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if(wfsession==null){
			specialWfsession=true;
			try {
				wfsession=(WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					throw new javax.servlet.ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
					}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}

            out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	
	String strApplicationPath = null;
	// Adds a trailing File.separator when getRealPath returns a path without one, so "/srv/app"
	// becomes "/srv/app/".
	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator)){
		strApplicationPath += File.separator;
	}

	// The bundles are cached on the WFSession, so the locale lookup below runs only while the
	// session has no general bundle.
	java.util.ResourceBundle genRSB = wfsession.getRSB();
	java.util.ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="",strEncoding="";
	
	// No bundles in the session yet: load them for the request's locale
	if(genRSB==null)
	{
		// The "Locale" parameter wins; when it is missing, empty or the text "null", the
		// Accept-Language header is used. Only the first comma token is kept, split at the first
		// dash: "en-US,fr;q=0.8" gives "en-US", which gives Locale("en","US"). A missing header
		// yields Locale("",""), which getBundle resolves through its fallback chain.
		strLocale = request.getParameter("Locale");
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
        if ( st.hasMoreTokens( ) )
            strLocale = st.nextToken( );
		int i = strLocale.indexOf("-");
		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		genRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB);
		errRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB);
		// Reads the bundles back from the session so the local references match what later
		// requests will get from WFSession.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	
	// Together these headers keep browsers and proxies from storing the page; Expires 0 is the
	// epoch, so the page is already expired.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

            // Exposes the bundle charset to client scripts as ENCODING.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n\r\n");

	// The bundle's SEPERATOR2 value becomes the delimiter that the emitted script passes to
	// split() for the index and name lists.
	String strSeperator = genRSB.getString("SEPERATOR2");
	// Encoded with WFUtility.encode and printed inside decode_utf8('...') calls in the script, so
	// the server-side encoding and the browser-side decode must stay paired.
	String DivertUserName  = WFUtility.encode(request.getParameter("DivertUserName"));

            out.write("\r\n\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR") );
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_SET_DIVERSION_FOR_USER") );
            out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path") );
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\tvar strUserNames = decode_utf8('");
            out.print( WFUtility.encode(request.getParameter("UserNameList")) );
            out.write("');\r\n\tvar strUserIndices = decode_utf8('");
            out.print( WFUtility.encode(request.getParameter("UserIndexList")) );
            out.write("');\r\n\tvar UserNameList = decode_utf8('");
            out.print( WFUtility.encode(request.getParameter("UserNameList")) );
            out.write("');\r\n\tvar UserIndexList = decode_utf8('");
            out.print( WFUtility.encode(request.getParameter("UserIndexList")) );
            out.write("');\r\n\tvar UsersLength = '");
            out.print( urlParam(request.getParameter("UsersLength")) );
            out.write("';\r\n\tvar DivertUserName = decode_utf8('");
            out.print( DivertUserName);
            out.write("');\r\n\tstrUserIndices = strUserIndices.split('");
            out.print(strSeperator);
            out.write("');\r\n\tstrUserNames = strUserNames.split('");
            out.print(strSeperator);
            // DivertUserName goes into the top frame URL in its WFUtility-encoded form, while the
            // other query values go through urlParam.
            out.write("');\r\n\r\n</script>\r\n\r\n</head>\r\n<frameset border=\"false\" frameborder=\"0\" rows=\"99%,1%\">\r\n  <frame name=\"setdiversion_top\"  scrolling=\"auto\" src='setdiversion_top.jsp?DivertUserName=");
            out.print(DivertUserName);
            out.write("&DivertUserIndex=");
             out.print(urlParam(request.getParameter("DivertUserIndex"))); 
            out.write("&UsersLength=");
             out.print(urlParam(request.getParameter("UsersLength"))); 
            out.write("&Position=");
             out.print(urlParam(request.getParameter("Position"))); 
            out.write("&rno='+MakeUniqueNumber();>\r\n  <frame name=\"setdiversion_bottom\" scrolling=\"no\" src=\"../../general/blank.jsp\" >\r\n\r\n  <noframes>\r\n  <body topmargin=\"0\" leftmargin=\"0\">\r\n  <p>");
            out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
            out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
        }
        catch(Throwable t)
        {
            // A buffer size of 0 means the writer is unbuffered and holds nothing to clear.
            // Otherwise the partial page is discarded so the error page output starts clean.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if(pageContext != null)
                pageContext.handlePageException(t);
        }
        finally
        {
            // Runs on success and on failure alike, handing the page context back to the factory
            // that created it.
            if(jspxFactory != null)
                jspxFactory.releasePageContext(pageContext);
        }
    }
 private static boolean jspxInited = false;

    /**
     * String.valueOf turns a missing parameter into the text "null" before encoding. UTF-8 is used
     * whatever the page charset is, so "a b&c" becomes "a+b%26c".
     */
    private static String urlParam(String s) throws IOException
    {
        return URLEncoder.encode(String.valueOf(s), "UTF-8");
    }

	
}
