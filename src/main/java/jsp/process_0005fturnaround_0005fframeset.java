/*
 * Serves an HTML frameset page whose title and text come from locale-specific resource bundles,
 * which are cached in a session-scoped WFSession bean. Each request first runs a one-time init
 * check and obtains a page context that routes failures to the general error page. It then finds
 * or creates the session bean. On the first request of a session it resolves the locale from the
 * request and stores both bundles in the bean. After that it sets the character encoding and
 * no-cache headers and writes a three-frame layout. Any exception is passed to the page context's
 * handler, and the finally block releases the page context whether the page succeeded or not.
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

public class process_0005fturnaround_0005fframeset extends HttpJspBase {


    /**
     * The check at the start of _jspService reads this flag twice, once outside the lock and once
     * inside it, so the empty _jspx_init hook runs before the flag is set to true.
     */
    private static boolean inited = false;

    public final void _jspx_init()
        throws JspException
    {
    }


    public process_0005fturnaround_0005fframeset() {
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
        String value = null;
        try {
            if (!inited) {
                synchronized (this) {
                    if (!inited) {
                        _jspx_init();
                        inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments name the error page for uncaught exceptions, join the session, and
            // buffer 8192 bytes with autoflush. The buffer lets the catch block discard partial
            // output before the error page renders.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


            out.write("\r\n");

    out.write("\r\n\r\n");


    String beanName = null;
    WFSession wfsession = null;

    // Locking on the session stops two concurrent requests in one session from each creating a
    // bean and overwriting the other's cached bundles.
    synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
            beanName = "com.garlevel.wfmonitor.session.WFSession";
            try {
                wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), beanName);
            } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class "+beanName, exc);
            }
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
    }

    out.write("\r\n");

    request.getSession().setAttribute("UserName", "UserName");

    String strApplicationPath="";
	strApplicationPath=pageContext.getServletContext().getRealPath("/");
    if(! strApplicationPath.endsWith(File.separator) )
           strApplicationPath+= (File.separator);

    PropertyResourceBundle genRSB1;
    PropertyResourceBundle errRSB1;

    ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();

    String strLocale="";

    // No bundles cached in the session yet: resolve the locale from the request and load them
    if(genRSB==null)
	{
		strLocale = request.getParameter("Locale");
        // A Locale parameter that is absent, empty or the text "null" (in any case) falls back to
        // the Accept-Language header. A missing header leaves an empty string, which gives a
        // Locale with an empty language.
        strLocale = strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null") ? strLocale : (String)request.getHeader("Accept-Language");
        if (strLocale == null) strLocale = "";

        Locale userLocale = null;

        // Only the first comma-separated entry is kept, and it is split at its first dash. For
        // example, "en-US,fr;q=0.8" becomes "en-US", then new Locale("en","US").
        StringTokenizer st = new StringTokenizer(strLocale,",");
        if(st.hasMoreTokens()){
            strLocale=st.nextToken();
        }
        int i;
        i = strLocale.indexOf("-");
        if(i==-1)
            userLocale=new Locale(strLocale,"");
        else
            userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));


        // The casts fail with ClassCastException if a bundle is not properties-based. The outer
        // catch then sends that to the error page.
        genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
        wfsession.setRSB(genRSB1);

        errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
        wfsession.setErrRSB(errRSB1);

        // The bundles are reread from the bean so that the rest of the page uses what the session
        // now holds.
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
        // The encoding is handed to WFUtility only when the bundles are first loaded for a
        // session, not on every request.
        WFUtility.setEncoding(genRSB.getString("Encoding"));
    }

    // The Encoding key is required: on every request it sets both the request encoding and the
    // response charset, replacing the ISO-8859-1 set earlier.
    String strEncoding=genRSB.getString("Encoding");
    request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset="+strEncoding);
	
    // These three headers together tell browsers and proxies not to store or reuse this page.
    response.setHeader( "Cache-Control", "no-store" );
    response.setHeader( "Pragma", "no-cache" );
    response.setDateHeader( "Expires", 0 );


    // The encoding is exposed as a script variable for client-side code.
    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print( strEncoding );
    out.write("';\r\n</script>");
	
	
    out.write("\r\n<html dir=");
    out.print( genRSB.getString("HTML_DIR") );
    out.write(">\r\n<head>\r\n<title>");
    out.print( genRSB.getString("DEFINE_TURNAROUND_TIME") );
    out.write("</title>\r\n<meta HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=");
    out.print( strEncoding );
    // Rows split 29%, remainder, 10%. Only the top frame loads real content. The middle and bottom
    // frames start blank.
    out.write("\">\r\n<meta NAME=\"GENERATOR\" CONTENT=\"Microsoft FrontPage 3.0\">\r\n</head>\r\n<frameset border=0 rows=\"29%,*,10%\" onload=\"window.self.focus();\">\r\n  <frame name=\"top\" src=\"process_turnaround_top.jsp??rno=");
    // The value from WFUtility.MakeUniqueNumber becomes the top frame URL's rno parameter.
    out.print( WFUtility.MakeUniqueNumber() );
    out.write("\" >\r\n  <frame name=\"middle\" src=\"../../general/blank.jsp\">\r\n  <frame name=\"bottom\" scrolling=no src=\"../../general/blank.jsp\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
    out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
    out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n\r\n<frameset>\r\n  <noframes>\r\n  </noframes>\r\n</frameset>\r\n</html>");
        } catch (Throwable t) {
            // Clearing the buffer keeps half-written frameset markup out of the error page's
            // response. This is skipped when the writer is unbuffered.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }

    }

}
