/*
 * Renders a frameset page for changing a process's state, with four frames stacked in rows of 17%,
 * 37%, 36% and the remainder. Before writing it, the page sets up the session-scoped WFSession
 * bean and the locale resource bundles in the same way as the process properties page, and takes
 * the response encoding from the general bundle. The frames load a title page, enable.jsp with
 * ProcessState=E, disable.jsp with ProcessState=D, and an options page. The two middle URLs share
 * one value from WFUtility.MakeUniqueNumber. Failures go through the page context to the error
 * page.
 */
package jsp;

import com.garlevel.wfmonitor.util.WFUtility;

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

/**
 * JSP file converted into a Servlet
 */
public class process_0005fstate_0005fframeset
	extends HttpJspBase
{

	public process_0005fstate_0005fframeset()
	{
	}

	/**
	 * Static and shared by every instance of this class, so the double-checked block in
	 * _jspService runs the empty _jspx_init at most once per class load.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init()
		throws JspException
	{
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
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
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Names the error page, asks for a session and sets an 8192-character buffer with autoflush;
      // the session used for locking below depends on that session request.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

    com.garlevel.wfmonitor.session.WFSession wfsession = null;
    boolean _jspx_specialwfsession = false;
    // Locking on the session keeps lookup and creation together, so concurrent requests in one
    // session end up sharing a single WFSession.
    synchronized (session) {
      wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
      if (wfsession == null){
        _jspx_specialwfsession = true;
        try {
	  wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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
	String strApplicationPath = pageContext.getServletContext().getRealPath("/") ;


	if (!strApplicationPath.endsWith(java.io.File.separator))
	{
		strApplicationPath = strApplicationPath + java.io.File.separator;

	}

  java.util.ResourceBundle genRSB = wfsession.getRSB(); //general resource bundle
  java.util.ResourceBundle errRSB = wfsession.getErrRSB(); //error resource bundle
  
  String strLocale = "";
  // Bundles are loaded only when the session bean has none; the locale comes from a usable Locale
  // parameter, otherwise from Accept-Language, and is empty if both are missing.
  if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		strLocale = strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")?strLocale: request.getHeader("Accept-Language");		
		if (strLocale == null) strLocale = "";
		java.util.Locale userLocale = null;
		java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
		
		if (st.hasMoreTokens()){
			strLocale = st.nextToken();
		} //- End of If st.hasMoreTokens()
		
		// Splitting at the first hyphen turns en-US into language en and country US; without a
		// hyphen the whole token is taken as the language.
		int i = strLocale.indexOf("-");
		if(i==-1){
			userLocale = new java.util.Locale(strLocale,"");
		}//- End of If i==-1
		else{
			userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}//- End of Else i==-1
    java.util.PropertyResourceBundle genRSB1 = null; 
		// The cast requires pmgen to resolve to a properties-file bundle, or a ClassCastException
		// goes to the error page.
		genRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmgen",userLocale);
	  wfsession.setRSB(genRSB1);
    java.util.PropertyResourceBundle errRSB1 = null; 
		errRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		
		genRSB = wfsession.getRSB();
    errRSB = wfsession.getErrRSB();
    WFUtility.setEncoding(genRSB.getString("Encoding"));		
	}//- End of If genRSB == null
	// Replaces the ISO-8859-1 charset set earlier with the bundle's encoding for both request and
	// response.
	String strEncoding = genRSB.getString("Encoding");
  request.setCharacterEncoding(strEncoding);
  response.setContentType("text/html;charset="+strEncoding);
 
	// These headers ask browsers and proxies not to reuse the frameset, so every open rebuilds it.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);
	

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_MODIFY_PROCESS_STATUS"));
      out.write("</title>\r\n</head>\r\n<!-- PR-45 Begin Changed code:-->\r\n");
 
	// One value is generated per request and added as rno to both the enable and disable frame
	// URLs, so both frames in a response carry the same number.
	String strUniqueNumber = com.garlevel.wfmonitor.util.WFUtility.MakeUniqueNumber();
	

      // The four row sizes in rows must stay in step with the four frame elements below, in the
      // same order.
      out.write("\r\n<frameset border=\"1\" rows=\"17%,37%,36%,*\" onload=\"window.self.focus();\">\r\n<!-- PR-45 End-->\r\n\t<frame name=\"header\" scrolling=\"auto\"  src=\"changestate_title.jsp\"  >\r\n\t<frame name=\"enablefrm\"\t scrolling=\"auto\" src=\"enable.jsp?ProcessState=E&rno=");
      out.print( strUniqueNumber);
      out.write("\">\r\n\t<frame name=\"disablefrm\" scrolling=\"auto\"  src=\"disable.jsp?ProcessState=D&rno=");
      out.print( strUniqueNumber);
      out.write("\">\r\n    <frame name=\"processoption\" scrolling=\"auto\"  src=\"changestateoption.jsp\">\r\n  <noframes>\r\n  <body>\r\n  <p>");
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>");
    } catch( Throwable t ) {
      // Clears any unflushed partial output before the error page is rendered.
      if ( out != null && out.getBufferSize() != 0 ) 
        out.clearBuffer();
      if ( pageContext != null )
        pageContext.handlePageException( t );
    } finally {
      // Releases the page context on every path out of the method.
      if ( _jspxFactory != null )
        _jspxFactory.releasePageContext( pageContext );
    }
  }

}
