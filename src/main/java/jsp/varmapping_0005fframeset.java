/*
 * Serves the outer frameset of the process variable mapping window, split into four rows: a title
 * frame, a queue list frame, and data and button frames that both start on a blank page. Before
 * writing it, each request finds or creates the WFSession bean in the HTTP session. The first time
 * a session arrives, it fills that bean with the pmgen and pmerrorCodes bundles. It then reads the
 * encoding, text direction, title and no-frames text from pmgen. Failures anywhere go to the page
 * context for its error page, and the context is released at the end.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.PropertyResourceBundle;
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

public class varmapping_0005fframeset extends HttpJspBase {
    public varmapping_0005fframeset( ) {
    }
    /**
     * One flag for the whole class; the check below sets it on the first request, under a lock on
     * this instance.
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
        String _value = null;
        try {

            // The second check inside the lock lets only one first request run the empty
            // _jspx_init before the flag is set.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests an error page, a session, an 8192-character buffer and autoflush; the
            // session flag means getSession below returns one.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

 out.write("\r\n\r\n");
 out.write("\r\n");
 out.write("\r\n");
 
	com.garlevel.wfmonitor.session.WFSession wfsession = null;
	boolean __releaseSession=false;
	// Synchronizing on the session stops parallel requests from one user from each storing a
	// different WFSession.
	synchronized( session ) {
		wfsession = (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if( wfsession == null ){
			__releaseSession=true;
			try {
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// Not declared by the method, but the surrounding catch of Throwable sends it to
				// the error page.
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
	{
		strApplicationPath = strApplicationPath + File.separator;
	}

	// Null bundles mean this HTTP session has not loaded them; later requests find them in the
	// WFSession and skip the locale lookup.
	java.util.ResourceBundle genRSB = ((com.garlevel.wfmonitor.session.WFSession)wfsession).getRSB();
	java.util.ResourceBundle errRSB = ((com.garlevel.wfmonitor.session.WFSession)wfsession).getErrRSB();
	java.util.Locale loc = null;
	String strLocale="";

	// Bundles not loaded yet: pick the locale from the "Locale" parameter or the Accept-Language header
	if( genRSB ==null )
	{
		strLocale=request.getParameter("Locale");
		if(strLocale== null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		loc = null;
		int idx=-1;

		// Only the part before the first comma counts: "de" has no dash and gives Locale("de",""),
		// while "pt-BR,pt" gives Locale("pt","BR").
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if (st.hasMoreTokens()) strLocale= st.nextToken();
		idx=strLocale.indexOf("-");
		if (idx == -1) loc = new java.util.Locale(strLocale,"");
		else loc = new java.util.Locale(strLocale.substring(0,idx),strLocale.substring(idx+1));

		// A bundle that is not a PropertyResourceBundle fails this cast, and the error page is
		// shown.
		java.util.PropertyResourceBundle prbGen = (PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmgen",loc);
		((com.garlevel.wfmonitor.session.WFSession)wfsession).setRSB(prbGen);
		PropertyResourceBundle prbErr = (PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmerrorCodes",loc);
		((com.garlevel.wfmonitor.session.WFSession)wfsession).setErrRSB(prbErr);

		genRSB = ((com.garlevel.wfmonitor.session.WFSession)wfsession).getRSB();
		errRSB = ((com.garlevel.wfmonitor.session.WFSession)wfsession).getErrRSB();

		// WFUtility is given the encoding only when a session's bundles are first loaded.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// Applied on every request, so the ISO-8859-1 content type set earlier is replaced by the
	// bundle's encoding.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// Together these three headers stop HTTP/1.1 and HTTP/1.0 caches from storing the frameset; an
	// Expires of 0 is already in the past.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);
 
            out.write("\r\n<script>\r\n\tvar ENCODING='");
 out.print( strEncoding );
 out.write("';\r\n</script>");
 out.write("\r\n\r\n<html dir=");
                out.print( genRSB.getString("HTML_DIR") );
            out.write(">\r\n<head>\r\n<title>");
                out.print( genRSB.getString("PROCESS_VAR_MAPPING") );
            // The row sizes 16%, 6%, 68% and * (the remainder) apply to the four frames in order;
            // onload focuses the frameset window.
            out.write("</title>\r\n</head>\r\n<frameset border=\"0\" rows=\"16%,6%,68%,*\" onload=\"window.self.focus();\">\r\n\t<frame name=\"var_topframe\" scrolling=\"no\"  src=\"varmapping_title.jsp\">\r\n\t<frame name=\"var_queueframe\" scrolling=\"auto\" src=\"varmapping_queue.jsp?QueueType=");
                // QueueType is the output of WFUtility.encode for the fixed list "S,D,F,I,N", and
                // rno the output of WFUtility.MakeUniqueNumber().
                out.print( WFUtility.encode("S,D,F,I,N") );
            out.write("&rno=");
                out.print( WFUtility.MakeUniqueNumber() );
            // The two lower frames start on the blank page, a path taken relative to this page's
            // URL.
            out.write("\">\r\n\t<frame name=\"var_dataframe\" scrolling=\"auto\" src=\"../../general/blank.jsp\" >\r\n    <frame name=\"var_buttonframe\" scrolling=\"no\"  src=\"../../general/blank.jsp\">\r\n  <noframes>\r\n  <body>\r\n  <p>");
                // Only shown by browsers that do not support frames.
                out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
            out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Drops unsent buffered output first so the error page is not appended to a
            // half-written frameset.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure so the page context returns to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
