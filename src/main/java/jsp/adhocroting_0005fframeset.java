/*
 * Writes the frameset page for ad hoc routing of work items. It uses the same session-bean lookup,
 * locale-based bundle loading and encoding setup as the add-workstep page. It then writes an HTML
 * head whose direction, stylesheet path, title and no-frames text come from the general bundle.
 * Four delimited request lists are placed into script variables and split on SEPERATOR1 in the
 * browser. The top frame loads adhocrouting.jsp with the work item count and the first process
 * index, and the bottom frame holds a blank page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;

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

public class adhocroting_0005fframeset extends HttpJspBase
{
    /**
     * Static, so once any instance sets it, later requests skip the init block.
     */
    static private boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException
    {
    }

   public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try
        {
            // The second test inside the lock stops a waiting thread from repeating an init that
            // another thread already completed.
            if (!_jspx_inited)
            {
                synchronized (this)
                {
                    if (!_jspx_inited)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Uncaught throwables are sent to this error page; the page also gets a session and an
            // 8192-character auto-flushing buffer.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
			String strApplicationPath = "";

			// Retrieve session bean reference
			WFSession wfsession = null;
			boolean _jspx_specialwfsession = false;
			    // Holding the session lock while checking and storing the bean means concurrent
			    // requests of one session end up with a single WFSession.
			    synchronized (session) {
			wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if (wfsession == null){
			    _jspx_specialwfsession = true;
			    try {
				// A missing class becomes InstantiationException and any other failure becomes
				// ServletException; either one reaches the final catch.
				wfsession = (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			    }
			    catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			    }
			    catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			    }
			    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
			}
			out.write("\r\n");
            
			request.getSession().setAttribute("UserName","UserName");
			// Resource bundles and locale for this request
			java.util.ResourceBundle genRSB=null,errRSB=null;
			java.util.Locale userLocale=null;
			String strLocale="";
			int i=0;
			java.util.StringTokenizer st=null;
			// Retrieve the application's real path
			strApplicationPath	= pageContext.getServletContext().getRealPath("/");
			
			if ( !strApplicationPath.endsWith(File.separator) )
			strApplicationPath = strApplicationPath + File.separator;
	   
			 // Retrieve resourcebundle reference from session
			genRSB=(java.util.ResourceBundle)wfsession.getRSB();
			errRSB=(java.util.ResourceBundle)wfsession.getErrRSB();
			// The bundles are loaded only when the session has none, so the locale chosen here
			// lasts for the whole session.
			if (genRSB==null)
				{
					// if locale parameter is passed then use it to fetch resource bundle
					strLocale=(String)request.getParameter("Locale");
					// A missing, empty or "null" Locale parameter is replaced by the
					// Accept-Language header.
					strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale;
					if (strLocale == null) strLocale = "";

					// if locale is passed as "en-us" then split it to create User locale
					st=new java.util.StringTokenizer(strLocale,",");
					// The first comma-separated entry is split at its hyphen: "de-at,en" yields
					// "de-at", index 2, and a locale of language "de" with country "at"; with no
					// hyphen the whole token becomes the language.
					if(st.hasMoreTokens()) strLocale=st.nextToken();
					i=strLocale.indexOf("-");
					if(i==-1) userLocale=new java.util.Locale(strLocale,"");
					else userLocale=new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
					
					// Create object of PropertyResourceBundle for general resource file
					java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)java.util.PropertyResourceBundle.getBundle("pmgen",userLocale);
					wfsession.setRSB(genRSB1);
					// Create object of PropertyResourceBundle for errorCodes resource file
					java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)java.util.PropertyResourceBundle.getBundle("pmerrorCodes",userLocale);
					wfsession.setErrRSB(errRSB1);
					genRSB=wfsession.getRSB(); // for genFile
					errRSB=wfsession.getErrRSB();
					// WFUtility's shared encoding setting is given the bundle's value.
					WFUtility.setEncoding(genRSB.getString("Encoding"));
				}
			// Runs for every request, so even sessions with cached bundles switch from the
			// ISO-8859-1 content type to the bundle's encoding.
			String strEncoding=genRSB.getString("Encoding");
			  request.setCharacterEncoding(strEncoding);
			 response.setContentType("text/html;charset=" + strEncoding);
			// No-store, no-cache and an expiry in the past keep the frameset from being served
			// from a cache.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			// The encoding is exposed to page scripts as ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
            out.write("\r\n");

	// The same separator is used for all four list splits below.
	String strSeperator		= genRSB.getString("SEPERATOR1");


            // Text direction, the stylesheet path prefix and the window title are all read from
            // the general bundle, so a missing key throws and sends the request to the error page.
            out.write("\r\n\r\n<html dir=");
            out.print( genRSB.getString("HTML_DIR") );
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print( genRSB.getString("Path") );
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print( strEncoding );
            out.write("\">\r\n<title>");
            out.print( genRSB.getString("TITLE_ADHOC_ROUTING") );
            out.write("</title>\r\n\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print( genRSB.getString("Path") );
            out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/adhoc_routing.js\"></script>\r\n<script>\r\n\tvar strWorkitemIdList\t= decode_utf8('");
            // Each list is written as WFUtility.encode output inside a quoted decode_utf8 call
            // rather than as raw parameter text.
            out.print( WFUtility.encode(request.getParameter("WorkitemIdList")) );
            out.write("');\r\n\tvar strActivityNameList = decode_utf8('");
            out.print( WFUtility.encode(request.getParameter("ActivityNameList")) );
            out.write("');\r\n\tvar strProcessdefIdList = decode_utf8('");
            out.print( WFUtility.encode(request.getParameter("ProcessdefIdList")) );
            out.write("');\r\n\tvar strRegNoList\t\t= decode_utf8('");
            out.print( WFUtility.encode(request.getParameter("RegNoList")) );
            // The lists are split in the browser; a list holding n separators gives an array of
            // n+1 entries.
            out.write("');\r\n\t\r\n\tstrWorkitemIndices   = strWorkitemIdList.split('");
            out.print( strSeperator );
            out.write("');\r\n\tstrProcessDefindices = strProcessdefIdList.split('");
            out.print( strSeperator );
            out.write("');\r\n\tstrActivityList\t\t = strActivityNameList.split('");
            out.print( strSeperator );
            out.write("');\r\n\tstrRegNoIdList\t\t = strRegNoList.split('");
            out.print( strSeperator );
            // Closing the frameset calls refreshSearch, and the 99%/1% rows give almost all the
            // height to the top frame.
            out.write("');\r\n\tvar refreshFlag=false;\r\n\tvar position=false;\r\n</script>\r\n\r\n</head>\r\n<frameset border=\"false\" frameborder=\"0\" rows=\"99%,1%\" onunload='refreshSearch();'>\r\n  <frame name=\"adhocrouting_top\"  scrolling=\"auto\" src='adhocrouting.jsp?WorkItemCount=");
            // Request values are URL-encoded before being placed in the frame URL
            String strWorkItemCount = request.getParameter("WorkItemCount");
            // Values are URL-encoded in the bundle's encoding, so "a b" becomes "a+b"; a missing
            // parameter prints as the text null, for example WorkItemCount=null.
            out.print( strWorkItemCount == null ? null : java.net.URLEncoder.encode(strWorkItemCount, strEncoding) );
            out.write("&ActivityProcessDefId=");
            String strFirstProcessIndex = request.getParameter("FirstProcessIndex");
            out.print( strFirstProcessIndex == null ? null : java.net.URLEncoder.encode(strFirstProcessIndex, strEncoding) );
            // Position is always 0 in the top frame's URL, and the bottom frame starts with the
            // blank page.
            out.write("&Position=0&rno='+MakeUniqueNumber();>\r\n  <frame name=\"adhocrouting_bottom\" scrolling=\"no\" src=\"../../general/blank.jsp\" >\r\n\r\n  <noframes>\r\n  <body topmargin=\"0\" leftmargin=\"0\">\r\n  <p>");
            // Shown only by browsers without frame support, in the text from the bundle.
            out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
            out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
        }
        catch (Throwable t)
        {
            // Partial output is thrown away before the error page is rendered.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Passes the throwable to the page context, which uses the error page named when the
            // context was created.
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally
        {
            // Releases the page context whether the page completed or failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
