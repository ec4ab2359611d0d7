/*
 * Builds the top strip of a queue view, which has a tabular/graphical toggle and chart-type or
 * batch navigation icons. Each request gets a page context, then finds or creates a session-scoped
 * WFSession. The first request in a session picks locale bundles and stores them on the WFSession,
 * and later requests reuse them. The page then writes HTML and JavaScript whose labels, alignments
 * and image paths all come from the general bundle. The emitted script reads state from other
 * frames (main_top mode and chartType, the parent's prevVal, nextVal and isCenterLoaded) and calls
 * queueCriteria in q_top or QueueBatch in q_center.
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

/**
 * A JSP page servlet: the container calls _jspService for each request, and the inherited base
 * class routes requests there.
 */
public class queue_0005ftop2 extends HttpJspBase {
	
    /**
     * Static, so the flag is shared by every instance of this page class in the class loader, and
     * _jspx_init runs once for all of them.
     */
    private static boolean jspxInited;
	
    /**
     * Has no body, so the one-time init step does nothing beyond setting the flag.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }
	
    /**
     * Renders the whole page into the buffered JSP writer; any Throwable is routed to the error
     * page named when the page context is created.
     */
    public void _jspService(HttpServletRequest request,HttpServletResponse response)throws java.io.IOException,ServletException {
        // These start as null so the catch and finally blocks can tell how far setup got before a
        // failure.
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
		
        try {
            // The flag is checked once without the lock and again inside it, so concurrent first
            // requests run _jspx_init only once.
            if (!jspxInited) {
                synchronized(this) {
                    if (!jspxInited) {
                        this._jspx_init();
                        jspxInited = true;
                    }
                }
            }
			
            // Initialize the JSP Factory
            jspxFactory = JspFactory.getDefaultFactory();
			
            // Set the initial content type
            response.setContentType("text/html;charset=ISO-8859-1");
			
            // Create the pageContext for this page
            pageContext = jspxFactory.getPageContext(this, request,response, "/general/errorpage.jsp", true, 8192, true);
			
            // Initialize convenience variables
            application = pageContext.getServletContext();
            // The page context is created with an 8192-byte autoflushing buffer and with a
            // session, so session below is not null.
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            // Output is buffered, which lets the catch block discard a half-written page before
            // the error page renders.
            out = pageContext.getOut();
			
            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n");
			
            WFSession wfsession = null;
            boolean wfsessionCreated = false;
            // Locking on the session keeps two concurrent requests from the same session from each
            // creating and storing their own WFSession.
            synchronized(session) {
                wfsession = (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
                if(wfsession == null){
                    wfsessionCreated = true;
                    try {
                        // Loaded through this page's own class loader, so WFSession must be
                        // visible to the web application.
                        wfsession = (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    }
                    catch (ClassNotFoundException exc) {
                        // Rethrown and caught by the outer Throwable handler, which hands it to
                        // the error page.
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
					
                    // Stored in session scope, so every later request in the session gets the same
                    // object and the bundles cached on it.
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
			
            out.write("\r\n");
			
            // Sets the literal string "UserName" as this attribute's value on every request.
            request.getSession().setAttribute("UserName","UserName");
			
            // Find out the path at which our application is installed
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			
            // Makes sure the real path ends with the platform separator, so file names can be
            // appended directly.
            if (!strApplicationPath.endsWith(File.separator))
                strApplicationPath = strApplicationPath + File.separator;
			
            // Get all the required resource bundles
            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();
			
            String strLocale = "";
			
            // Locale selection runs only while the session has no general bundle; after that a new
            // Locale parameter or header has no effect for this session.
            if(genRSB == null) {
                strLocale = request.getParameter("Locale");
				
                // An absent, empty or literal "null" Locale parameter falls back to the browser's
                // Accept-Language header, and a missing header becomes an empty string.
                if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) {
                    strLocale = request.getHeader("Accept-Language");
                    if (strLocale == null)
                        strLocale = "";
                }
				
                Locale userLocale = null;
				
                // Only the first comma-separated entry is kept: "en-US,fr" becomes "en-US". An
                // empty string yields no token and stays empty.
                StringTokenizer st = new StringTokenizer(strLocale,",");
				
                if (st.hasMoreTokens())
                    strLocale = st.nextToken();
				
                // The text before the first dash is the language and the rest is the country:
                // "en-US" gives Locale("en","US"), and "fr" gives Locale("fr","").
                int i = strLocale.indexOf("-");
				
                if(i == -1 ) {
                    userLocale = new Locale(strLocale,"");
                }
                else {
                    userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i+1));
                }
				
                // Set the bundle in WFSession object
                PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
                // The cast requires the pmgen bundle to be properties-backed; a missing bundle
                // makes getBundle throw, which leads to the error page.
                wfsession.setRSB(genRSB1);
				
                // The error-code bundle uses the same locale, so messages match the page language.
                PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
                wfsession.setErrRSB(errRSB1);
				
                // Reads both bundles back from the session object, so the local variables hold
                // exactly what later requests will see.
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
				
                // The utility's encoding is set only when the bundles are first loaded, not on
                // every request.
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }
			
            // The bundle's Encoding entry replaces the ISO-8859-1 content type set earlier and is
            // also used to decode this request.
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset=" + strEncoding);
			
            // These three headers stop browsers and proxies from caching the frame, so every load
            // rebuilds it from current session state.
            response.setHeader("Cache-Control","no-store");
            response.setHeader("Pragma","no-cache");
            response.setDateHeader ("Expires", 0);
			
            // Exposes the chosen encoding to client-side scripts as a global variable.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
			
            // HTML_DIR sets the text direction per locale. All bundle values below are printed
            // without escaping, so those inside JavaScript strings must not contain single quotes.
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_QUEUE_VIEW"));
            out.write("</title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n<meta name=\"Microsoft Border\" content=\"none\">\r\n<link href=\"/omniflow/");
            // Path is put directly in front of "css/", "scripts/" and "images/", so it must be
            // empty or end with a slash.
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            // The client-side init resets both batch flags and sets the parent's isTop2Loaded. In
            // mode "T" it shows the tabular label with a graphical link and draws prev/next from
            // the parent's values; otherwise it shows the graphical label and the chart-type
            // icons.
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/queue.js\"></script>\r\n\r\n<script>\r\n\r\nvar imgPrevFlag ;\r\nvar imgNextFlag ;\r\n\r\nfunction init()\r\n{\r\n\timgPrevFlag = false; \r\n\timgNextFlag = false;\r\n\twindow.parent.isTop2Loaded = true;\r\n\r\n\tif(window.top.frames[\"main_top\"].mode == \"T\"){\r\n\twindow.self.TView.innerHTML = '<span class=\"ewlabel\">");
            out.print(genRSB.getString("TABULAR_VIEW"));
            // The doubled backslash in Java emits \' so the quote survives inside the
            // single-quoted JavaScript string being built.
            out.write("</span> / <a href=\"\" onClick=\"viewClick(\\'G\\');return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("GRAPHICAL_VIEW"));
            out.write("</a>';\r\n\tshowPrevNext(window.parent.prevVal, window.parent.nextVal);\r\n\t}\r\n\telse{\r\n\t\twindow.self.TView.innerHTML = '<a href=\"\" onClick=\"viewClick(\\'T\\');return false;\"  class=\"EWEnabledLink\">");
            out.print(genRSB.getString("TABULAR_VIEW"));
			
            out.write("</a> / <span class=\"EWLabel\">");
            out.print(genRSB.getString("GRAPHICAL_VIEW"));
            // With chartType "B" the bar icon is shown disabled and the pie icon is a link that
            // calls batchClick('N'); otherwise the pie is disabled and the bar links to
            // batchClick('P').
            out.write("</span>\';\r\n\t\t\r\n\t\tif( window.top.frames[\"main_top\"].chartType == \"B\"){\r\n\t\t\twindow.self.BView.innerHTML = '<img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/bar_dis.gif\" alt=\"");
            out.print(genRSB.getString("BAR_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"><a href=\"\" onclick=\"batchClick(\\'N\\'); return false;\"><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/pie.gif\" alt=\"");
            out.print(genRSB.getString("PIE_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a>\';\r\n\t\t\t\r\n\t\t}\r\n\t\telse {\r\n\t\t\t\r\n\t\t\twindow.self.BView.innerHTML = '<a href=\"\" onclick=\"batchClick(\\'P\\'); return false;\"><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/bar.gif\" alt=\"");
            out.print(genRSB.getString("BAR_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/pie_dis.gif\" alt=\"");
            out.print(genRSB.getString("PIE_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            // viewClick swaps which of the two labels is a link and asks the q_top frame to reload
            // criteria in 'T' or 'G' mode; only the graphical branch redraws the chart icons.
            out.write("\">\';\r\n\t\t\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\n\r\nfunction viewClick(strVType)\r\n{\r\n\tif(strVType == \'T\'){\r\n\t\twindow.self.TView.innerHTML = '<span class=\"ewlabel\">");
            out.print(genRSB.getString("TABULAR_VIEW"));
            out.write("</span> / <a href=\"\" onClick=\"viewClick(\\'G\\');return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("GRAPHICAL_VIEW"));
            out.write("</a>\';\r\n\t\twindow.parent[\"q_top\"].queueCriteria(\'T\');\r\n\t}\r\n\telse{\r\n\t\twindow.self.TView.innerHTML = '<a href=\"\" onClick=\"viewClick(\\'T\\');return false;\"  class=\"EWEnabledLink\">");
            out.print(genRSB.getString("TABULAR_VIEW"));
			
            out.write("</a> / <span class=\"EWLabel\">");
            out.print(genRSB.getString("GRAPHICAL_VIEW"));
            out.write("</span>\';\r\n\t\t\r\n\t\twindow.parent[\"q_top\"].queueCriteria(\'G\');\r\n\t\tif( window.top.frames[\"main_top\"].chartType == \"B\"){\r\n\t\t\twindow.self.BView.innerHTML = '<img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/bar_dis.gif\" alt=\"");
            out.print(genRSB.getString("BAR_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"><a href=\"\" onclick=\"batchClick(\\'N\\'); return false;\"><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/pie.gif\" alt=\"");
            out.print(genRSB.getString("PIE_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a>\';\r\n\t\t\t\r\n\t\t}\r\n\t\telse {\r\n\t\t\twindow.self.BView.innerHTML = '<a href=\"\" onclick=\"batchClick(\\'P\\'); return false;\"><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/bar.gif\" alt=\"");
            out.print(genRSB.getString("BAR_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/pie_dis.gif\" alt=\"");
            out.print(genRSB.getString("PIE_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            // batchClick does nothing until the parent reports the center frame loaded. In
            // graphical mode 'P' picks bar and 'N' picks pie, and picking the active type returns.
            // For example, with chartType "B", 'N' sets chartType to "P", reloads q_top in 'G'
            // mode and shows the bar as the link.
            out.write("\">\';\r\n\t\t\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\nfunction batchClick(batchOption)\r\n{\t\r\n\tif( window.parent.isCenterLoaded == false) return;\r\n\tif(window.top.frames[\"main_top\"].mode == \'G\'){\r\n\t\tif( (batchOption == \'N\') && (window.top.frames[\"main_top\"].chartType == \'P\'))\r\n\t\t\treturn;\r\n\t\telse if( (batchOption == \'P\') && (window.top.frames[\"main_top\"].chartType == \'B\') )\r\n\t\t\treturn;\r\n\t\twindow.top.frames[\"main_top\"].chartType = (batchOption ==\'P\')? \'B\' : \'P\';\r\n\t\twindow.parent.frames[\"q_top\"].queueCriteria(\'G\');\r\n\t\tif(batchOption == \'P\'){\t\t\t//Bartype\r\n\t\t\twindow.self.BView.innerHTML = '<img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/bar_dis.gif\" alt=\"");
            out.print(genRSB.getString("BAR_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"><a href=\"\" onclick=\"batchClick(\\'N\\'); return false;\"><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/pie.gif\" alt=\"");
            out.print(genRSB.getString("PIE_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a>\';\r\n\t\t}\r\n\t\telse {\r\n\t\t\twindow.self.BView.innerHTML = '<a href=\"\" onclick=\"batchClick(\\'P\\'); return false;\"><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/bar.gif\" alt=\"");
            out.print(genRSB.getString("BAR_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/pie_dis.gif\" alt=\"");
            out.print(genRSB.getString("PIE_CHART_VIEW"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            // Tabular mode falls through to here: a click only reaches q_center's QueueBatch when
            // the matching flag set by showPrevNext is true.
            out.write("\">\';\r\n\t\t}\t\t\t\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif( (batchOption == \'N\') && (imgNextFlag == false))\r\n\t\treturn;\r\n\tif( (batchOption == \'P\') && (imgPrevFlag == false))\r\n\t\treturn;\r\n\twindow.parent.frames[\'q_center\'].QueueBatch(batchOption);\r\n}\r\n\r\nfunction showPrevNext(prev, next)\r\n{\r\n\tif(prev == true){\r\n\t\t\twindow.self.BView.innerHTML = '<a href=\"\" onclick=\"batchClick(\\'P\\'); return false;\"><img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/prev.gif\" alt=\"");
            out.print(genRSB.getString("PREVIOUS_BATCH_2"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            // The previous icon replaces BView's content and the next icon is appended with +=, so
            // this order must be kept or one icon would erase the other.
            out.write("\"></a>\';\r\n\t\t\timgPrevFlag = true;\r\n\t}\r\n\telse{\r\n\t\t\twindow.self.BView.innerHTML = '<img name=\"prev\"  src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/prev_dis.gif\" alt=\"");
            out.print(genRSB.getString("PREVIOUS_BATCH_2"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\">\';\r\n\t\t\timgPrevFlag = false;\r\n\t}\r\n\t\r\n\tif(next == true){\r\n\t\t\twindow.self.BView.innerHTML +=\'<a href=\"\" onclick=\"batchClick(\\'N\\'); return false;\"><img  name=\"next\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print(genRSB.getString("NEXT_BATCH_2"));
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            // imgPrevFlag and imgNextFlag record which arrows are enabled, so clicks on disabled
            // arrows are ignored.
            out.write("\"></a>\';\r\n\t\t\timgNextFlag = true;\r\n\t}\r\n\telse{\r\n\t\t\twindow.self.BView.innerHTML +=\'<img  name=\"next\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
			
            out.write("images/next_dis.gif\" alt=\"");
            out.print(genRSB.getString("NEXT_BATCH_2"));
			
            out.write("\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
			
            // The onload handler runs init after the TView and BView elements exist. The CENTER
            // and RIGHT bundle entries let right-to-left locales mirror the layout.
            out.write("\">\';\r\n\t\t\timgNextFlag = false;\r\n\t}\r\n\r\n}\r\n\r\n</script>\r\n</head>\r\n\r\n<body  onload=\"init();\" onunLoad=\"final();\" topmargin=\"0\" leftmargin=\"0\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"90%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n<tr>\r\n        <td width=\"102%\"><p align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><div name=\"TView\" id=\"TView\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" top=\"0\"></div><span\r\n        class=\"ewlabel\"></span></td>\r\n</tr>\r\n<tr>\r\n    <td width=\"100%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" >\r\n\t\t<div name=\"BView\" id=\"BView\">\r\n\t\t</div>\r\n\t\t\r\n\t\t\r\n\t</td>\r\n  </tr>\r\n</table>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Any failure discards buffered output if there is a buffer, so the error page is not
            // mixed with a partial page. The page context then forwards to /general/errorpage.jsp.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure, releasing the page context whenever the factory was
            // obtained.
            if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
        }
    }
}
