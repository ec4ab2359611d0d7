/*
 * Renders the outer frameset page of a history report. It reuses or creates a session-scoped
 * WFSession bean and, on the session's first request, loads locale-specific "pmgen" and
 * "pmerrorCodes" bundles into it. It then switches the response to the bundle's Encoding, disables
 * caching and builds a title from the Option and OptionValue parameters. The escaped query string
 * is handed unchanged to the top and center frames so both see the same report parameters, and a
 * fourth frame named history_save starts blank. Any Throwable goes to the configured error page.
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

public class history_0005fframeset extends HttpJspBase {

  /**
   * Static, so one flag is shared by every instance of this page class; the double-checked block
   * in _jspService sets it once.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  // Escapes text for safe output inside HTML markup and attribute values; null stays null
  private static String escapeHtml(String text) {
    if (text == null)
      return null;
    // The length is only a starting capacity; the buffer grows as entities are added, e.g. Tom &
    // "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '&': escaped.append("&amp;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  _value = null;
    try {

      // _jspx_init is empty, so this block only flips the flag; the second check inside the lock
      // stops two racing threads from both running init.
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
      // Arguments are the error page, session use, an 8192-character buffer and autoflush; the
      // buffer is what the catch block clears before forwarding an error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
        out.write("\r\n");
        out.write("\r\n");
        out.write("\r\n");
        com.garlevel.wfmonitor.session.WFSession wfsession = null;
        boolean _jspx_specialwfsession = false;
        // Locking the session keeps two concurrent requests from the same user from each creating
        // and storing a separate bean.
        synchronized (session) {
          wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
          if (wfsession == null){
            _jspx_specialwfsession = true;
            try {
              wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
            }
            catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
            }
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
          }
        }
        out.write("\r\n");
        request.getSession().setAttribute("UserName", "UserName"); 
				
        String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );
        if( ! strApplicationPath.endsWith( File.separator ) )
          strApplicationPath = strApplicationPath + File.separator;

        ResourceBundle genRSB = wfsession.getRSB(); 
        ResourceBundle errRSB = wfsession.getErrRSB(); 

        String strLocale =""; 	

        // Bundles are loaded only when the session bean has none, so later requests in the session
        // keep the first locale chosen.
        if(genRSB == null)
        {
        // Locale comes from the Locale parameter, falling back to the Accept-Language header when
        // it is absent, empty or the text null, and finally to "".
        strLocale = request.getParameter("Locale"); 
        if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
        strLocale = request.getHeader("Accept-Language");
        if (strLocale == null) strLocale = "";


        Locale userLocale = null;

        StringTokenizer st = null;
        st= new StringTokenizer(strLocale,","); 

        // Only the first comma-separated entry is kept, e.g. "en-US,fr;q=0.8" leaves "en-US".
        if(st.hasMoreTokens ())
        {
          strLocale  = st.nextToken ();
        }

        // "en-US" splits at the hyphen into Locale("en","US"); "de" becomes Locale("de",""), and
        // "" gives an empty locale so getBundle falls back to the default or base bundle.
        int i = strLocale.indexOf("-") ;
        if(i==-1) 
        userLocale = new Locale(strLocale,""); 
        else
        userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i+1)); 

        // The cast holds only when the bundle is backed by a properties file; a class-based bundle
        // would fail here.
        PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale); 
        wfsession.setRSB(genRSB1);

        PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale); 
        wfsession.setErrRSB(errRSB1);

        genRSB = wfsession.getRSB(); 
        errRSB = wfsession.getErrRSB(); 

        WFUtility.setEncoding(genRSB.getString("Encoding"));          

        }

        // Runs on every request, so the Encoding key decides the charset here, in the script
        // variable and in the meta tag.
        String strEncoding = genRSB.getString("Encoding");
        request.setCharacterEncoding(strEncoding);
        response.setContentType("text/html;charset=" + strEncoding);
      
        // These three headers cover HTTP/1.1, HTTP/1.0 and expiry so the report frameset is
        // fetched fresh each time.
        response.setHeader("Cache-Control","no-store");
        response.setHeader("Pragma","no-cache");
        response.setDateHeader ("Expires", 0); 

        out.write("\r\n<script>\r\n	var ENCODING='");
        out.print(strEncoding);
        out.write("';\r\n</script>");
        out.write(" \r\n");

            String strTitle = "";
            String StrOption = request.getParameter("Option");
        
        // Matching is case-insensitive: Q picks the queue title, P the process title, and any
        // other value the user title.
        if(StrOption.equalsIgnoreCase("Q"))
        strTitle = genRSB.getString("QUEUE_HISTORY_REPORT")+" ";
        else if(StrOption.equalsIgnoreCase("P"))
        strTitle = genRSB.getString("TITLE_PROCESS_HISTORY_REPORT")+" ";
        else
        strTitle = genRSB.getString("USER_HISTORY_REPORT")+" ";

        String strOptionValue = request.getParameter("OptionValue");
        // With Option=q and OptionValue=Clerk the title becomes the QUEUE_HISTORY_REPORT text, a
        // space, the COLON text, a space and Clerk.
        if(strOptionValue!=null && !strOptionValue.equalsIgnoreCase("null") &&!strOptionValue.equalsIgnoreCase(""))
        strTitle+=genRSB.getString("COLON")+" "+strOptionValue;
               
        out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
        out.print(genRSB.getString("Path"));
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print(strEncoding);
        out.write("\">\r\n<title>");
        out.print(escapeHtml(strTitle));
        // Rows are the toolbar, the report body taking the remaining height, the bottom bar, and a
        // near-zero row for the save frame.
        out.write("</title>\r\n</head>\r\n\r\n<frameset border=0 rows=\"14%,*,8%,.1\" onload=\"window.self.focus();\">\r\n\t  <frame name=\"history_top\" scrolling='no' src=\"history_top.jsp?");
        // The raw query string is escaped because it sits inside a double-quoted src attribute.
        out.print(escapeHtml(request.getQueryString()));
        out.write("\">\r\n	  <frame name=\"history_center\" scrolling='auto' src=\"history_center.jsp?");
        out.print(escapeHtml(request.getQueryString()));
        out.write("\">\r\n\t  <frame name=\"history_bottom\" scrolling=\"no\" src=\"history_bottom.jsp?rid=");
        out.print(WFUtility.MakeUniqueNumber());
        // history_save is the frame that the toolbar's save form posts into.
        out.write("\">\r\n\t   <frame name=\"history_save\" scrolling=\"no\" src=\"..\\general\\blank.jsp\">\r\n\t  <noframes>\r\n\t  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n\t  </body>\r\n\t  </noframes>\r\n</frameset>\r\n</html>");
    } catch (Throwable t) {
      // Discards any partial page still in the buffer so the error page is not mixed with
      // half-written markup.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike so the page context is always returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
