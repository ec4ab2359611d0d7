/*
 * Renders the frameset listing a process's work items in one of two states, with the same setup as
 * the process frameset. It gets or creates the session's WFSession, loads the locale bundles once
 * per session, and fixes the page encoding and cache headers. The flag parameter then picks the
 * state for the list frame: C selects state 6 and any other value state 5, matching the
 * StrCompleteStateId and StrDiscardStateId values the page writes into its script. The three
 * frames hold a state header, that list and a blank page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class wi_0005fstate_0005fframeset extends HttpJspBase {


    /**
     * Set once _jspx_init has run, so later requests skip the lock in _jspService.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Escapes backslash, both quotes, angle brackets, ampersand and control characters below 0x20
     * as backslash-u plus four hex digits, so a parameter cannot end the script's quoted literal.
     * A tab (0x9) gets three leading zeros, and null prints as null.
     */
    private static String jsText(String value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Percent-encodes with the bundle encoding; null becomes the text null.
     */
    private static String urlParam(String value, String encoding) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), encoding);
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

            // The second check under the lock keeps concurrent first requests from both running
            // _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional; the bundle's Encoding replaces it while output is still buffered.
            response.setContentType("text/html;charset=ISO-8859-1");
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            WFSession wfsession = null;
      	      boolean _jspx_specialwfsession = false;
      // The session lock stops parallel requests in one session from storing two different
      // WFSession beans.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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
            String strApplicationPath=pageContext.getServletContext().getRealPath("/");
            if(!strApplicationPath.endsWith(File.separator))
            {
                strApplicationPath = strApplicationPath + File.separator;
            }
            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();
            String strLocale="";
            
            // The locale is resolved only when the session has no bundles yet; later requests keep
            // the first locale.
            if(genRSB==null)
            {
                
				strLocale = (String)request.getParameter("Locale");
				// Order of sources: a usable Locale parameter, then Accept-Language, then an empty
				// string.
				strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language"):strLocale;
				if (strLocale == null) strLocale = "";

				Locale userLocale=null;
				// For example "pt-BR,pt" keeps "pt-BR", whose hyphen at index 2 gives Locale("pt",
				// "BR").
				StringTokenizer st = new StringTokenizer(strLocale,",");
				if(st.hasMoreTokens())
				{
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf("-");
				if(i == -1)
				{
					userLocale = new Locale(strLocale, "");
				}
				else
				{
					userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
				}
                PropertyResourceBundle genRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
                wfsession.setRSB(genRSB1);
                PropertyResourceBundle errRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
                wfsession.setErrRSB(errRSB1);
                genRSB=wfsession.getRSB();
                errRSB=wfsession.getErrRSB();
                // Runs only when the bundles were just loaded.
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }
            String strEncoding = genRSB.getString("Encoding");
            request.setCharacterEncoding(strEncoding);
            // These cache headers make the browser fetch the frameset fresh each time.
            response.setContentType("text/html;charset=" + strEncoding);
            response.setHeader("Cache-Control", "no-store");
	    response.setHeader("Pragma", "no-cache");
	    response.setDateHeader ("Expires", 0);
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n<head>\r\n<script language=\"javascript\" src=\"/omniflow/");
out.print( genRSB.getString("Path") );
out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<Script>\r\n\r\n\r\n ");


	String  strProcessId = request.getParameter("ProcessId");
	String  strflag = request.getParameter("flag");
	String	strProcessName = request.getParameter("ProcessName");
	// The same rno value goes to both the top and the list frame URLs.
	String rid=WFUtility.MakeUniqueNumber();


out.write("\r\n \r\n var selectedprocess = '");
// jsText keeps the id and flag inside their quoted literals, while the name round-trips through
// WFUtility.encode and decode_utf8.
out.print( jsText(strProcessId));
out.write("';\r\n var strFlag ='");
out.print( jsText(strflag) );
out.write("';\r\n\r\n var strProcessName =decode_utf8('");
out.print( WFUtility.encode(strProcessName) );
out.write("');\r\n var StrDiscardStateId = '5';\r\n var StrCompleteStateId = \"6\";\r\n\r\n</Script>\r\n<title>");
out.print( genRSB.getString("TITLE_OMNIFLOW") );
// Three rows match the three frames: state header, list and blank bottom.
out.write("</title>\r\n</head>\r\n\r\n\r\n<frameset border=\"0\" rows=\"34%,*,8%\">\r\n\t <frame name=\"top\" src=\"wi_state_top.jsp?rno=");
out.print( rid );
out.write("\"  scrolling=\"auto\">\r\n\t");


	// The flag must be present, or this call throws and the page goes to the error page. Case is
	// ignored, so c also selects state 6.
	if(strflag.equalsIgnoreCase("C"))
	{

out.write("\r\n\t\t<frame name=\"result_top\" src='wi_center.jsp?WorkitemProcessDefId=");
out.print( urlParam(strProcessId, strEncoding) );
// State 6 is fixed in the URL here, not taken from a parameter.
out.write("&ProcessStateId=6&flag=");
out.print( urlParam(strflag, strEncoding) );
out.write("&rno=");
out.print( rid );
out.write("'  scrolling=\"auto\">\r\n\t");

	}	
	else
	{

out.write("\r\n\t\t<frame name=\"result_top\" src='wi_center.jsp?WorkitemProcessDefId=");
out.print( urlParam(strProcessId, strEncoding) );
out.write("&flag=");
out.print( urlParam(strflag, strEncoding) );
// Any flag other than C, including an empty one, lists state 5.
out.write("&ProcessStateId=5&rno=");
out.print( rid );
out.write("'  scrolling=\"auto\">\r\n\t");
}

out.write("\r\n  <frame name=\"result_bottom\" src=\"../../general/blank.jsp\"  scrolling=\"no\">\r\n\r\n  <noframes>\r\n  <body>\r\n  <p>");
out.print( genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER") );
out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Clears partial output before the error page is rendered.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Always releases the page context, even after an exception.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
