/*
 * Renders the bottom frame of the add-queue definition dialog, which holds three buttons
 * (previous, OK, cancel) and a previousPage script. Each request first finds or creates the
 * session-scoped WFSession bean. On the session's first pass it loads the pmgen and pmerrorCodes
 * bundles into that bean, then takes the character encoding and every visible label from pmgen.
 * Request parameters go through escapeJs before being written into script string literals. A
 * throwable clears the buffered output and goes to the error page, and the finally block releases
 * the page context.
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

public class add_0005fqueue_0005fdef_0005fbottom extends HttpJspBase {

    /**
     * Static flag, checked both before and inside the lock in _jspService, so the empty _jspx_init
     * is skipped once a run has set it.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    private static String escapeJs(String s) {
        if (s == null)
            return "null";
        StringBuilder sb = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                || c < 0x20 || c == '\u2028' || c == '\u2029')
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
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
            // The unlocked check skips the lock on later requests, and the second check inside the
            // lock stops a request that waited on the lock from repeating the init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type, replaced further down once the bundle's Encoding entry is
            // known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments are error page /general/errorpage.jsp, session required, an 8192-byte
            // buffer and autoflush. The buffer is what lets the catch block discard partial
            // output.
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
boolean _jspx_specialwfsession = false;

// look up the session-scoped WFSession bean, creating it on first use
synchronized(session)
{
		// The check-then-create runs under the session lock, so requests sharing this session
		// object do not each build their own bean.
		wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if( wfsession == null )
		{
		  _jspx_specialwfsession = true;
		  try {
		    wfsession = (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		  } catch (ClassNotFoundException exc) {
		    // A missing class becomes an InstantiationException, and any other creation failure is
		    // wrapped in a ServletException. Both reach the catch below and so the error page.
		    throw new InstantiationException(exc.getMessage());
		  } catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		  }
		  pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}

}

      out.write("\r\n");

// Stores the literal text UserName under the UserName session attribute on every request.
request.getSession().setAttribute("UserName", "UserName");
String strApplicationPath = pageContext.getServletContext().getRealPath("/");

// Appends the platform separator when it is missing, so /srv/app becomes /srv/app/ on Unix.
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath + File.separator;

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();


String strLocale = "";


// Bundles load only while the session has none. Later requests reuse them even if they send a
// different Locale parameter.
if(genRSB == null)
{
	
	// The Locale parameter wins. Empty, or the text null in any case, falls back to the
	// Accept-Language header, and a missing header becomes the empty string.
	strLocale = request.getParameter("Locale");
	if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) 
		strLocale = request.getHeader("Accept-Language");
	if (strLocale == null) strLocale = "";

	Locale userLocale = null;
	// Only the first comma-separated entry counts, and a hyphen splits language from country, so
	// en-US,fr;q=0.8 gives en-US and then Locale(en, US). An empty string gives an empty language,
	// so getBundle falls back through the default locale to the base bundle.
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if (st.hasMoreTokens())
   	  strLocale = st.nextToken();
	int i = strLocale.indexOf("-");
	if (i == -1)  
	  userLocale = new Locale(strLocale, "");
	else    
	  userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i+1));
	
      		// The casts require both bundles to be properties-based. WFUtility gets the same
      		// encoding so its helpers match this page.
      		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
      		wfsession.setRSB(genRSB1);
      		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
      		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	
}

// From here the pmgen Encoding entry drives request decoding, the response charset, the meta tag
// and the ENCODING script variable.
String strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
// The three headers cover HTTP/1.1 and HTTP/1.0 caches, and Expires 0 is the epoch, a time already
// past.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

// The name is passed through WFUtility.encode and then escapeJs, while the other three are only
// escaped. All four end up inside quoted literals in previousPage.
String StreamProcessDefName = escapeJs(WFUtility.encode(request.getParameter("StreamProcessDefName")));
String Parent = escapeJs(request.getParameter("Parent"));
String StreamProcessDefId = escapeJs(request.getParameter("StreamProcessDefId"));
String Option = escapeJs(request.getParameter("Option"));

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // previousPage compares Option with the localized GENERAL, WORKSTEP and USER labels. A match
      // reloads the top frame with a title built from a label, quote marks and the client-side
      // queue name, then loads the matching frameset into the general frame. If nothing matches,
      // the click does nothing.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\nfunction previousPage()\r\n{\r\n\tif('");
      out.print(Option);
      out.write("' == \"");
      out.print(genRSB.getString("GENERAL"));
      out.write("\")\r\n\t{\r\n\t\twindow.top.frames['addqueue_topfrm'].location = \"add_queue_top.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("&Option=");
      out.print(WFUtility.encode(genRSB.getString("TITLE_ADD_QUEUE")));
      out.write("\"+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\"+\" \"+encode_utf8(window.top.QueueName)+\" \" +\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      // The queue type comes from window.top.QueueType at click time, not from this request.
      out.write("\";\r\n\t\twindow.top.frames['addqueue_genfrm'].location = \"add_queue_gen_frameset.jsp?Option=\"+window.top.QueueType+\"&StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("\";\r\n\t}\r\n\telse if('");
      out.print(Option);
      out.write("' == \"");
      out.print(genRSB.getString("WORKSTEP"));
      out.write("\")\r\n\t{\r\n\t\twindow.top.frames['addqueue_topfrm'].location = \"add_queue_top.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("&Option=");
      out.print(WFUtility.encode(genRSB.getString("TITLE_ADD_WORKSTEPS_TO_QUEUE")));
      out.write("\"+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\"+\" \"+encode_utf8(window.top.QueueName)+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\";\r\n\t\twindow.top.frames['addqueue_genfrm'].location = \"add_queue_stream_frameset.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("\";\r\n\t}\r\n\telse if('");
      out.print(Option);
      out.write("' == \"");
      out.print(genRSB.getString("USER"));
      out.write("\")\r\n\t{\r\n\t\twindow.top.frames['addqueue_topfrm'].location = \"add_queue_top.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("&Option=");
      out.print(WFUtility.encode(genRSB.getString("ADD_USER_GROUP_TO_QUEUE")));
      out.write("\"+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\"+\" \"+encode_utf8(window.top.QueueName)+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\";\r\n\t\twindow.top.frames['addqueue_genfrm'].location = \"add_queue_user_frameset.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("\";\r\n\t}\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"3\">\r\n<div align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><center>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"284\">\r\n  <tr>\r\n\t<td><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_PREVIOUS"));
      out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"previousPage();return false;\"></td>\r\n\t<td><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_OK"));
      // OK calls finishPage in the top frame, and Cancel closes the whole top window.
      out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"window.top.frames['addqueue_topfrm'].finishPage();return false;\"></td>\r\n\t<td ><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      out.write("\"    name=\"B3\" class=\"EWButton\" onclick='window.top.close();return false;'></td>\r\n  </tr>\r\n</table>\r\n</center></div>\r\n</body>\r\n</html>\r\n");
    } catch( Throwable t ) {
      // Drops buffered page output so the error page does not follow half a page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      return;
    } finally {
      // Runs on success and on error, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
