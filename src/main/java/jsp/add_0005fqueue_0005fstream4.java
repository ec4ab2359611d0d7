/*
 * Renders the button row of the worksteps step in the add-queue window. Session and bundle setup
 * match the other add-queue pages: the WFSession is found or created, the pmgen and pmerrorCodes
 * bundles are loaded when missing, and the response switches to the bundle's charset. The
 * StreamProcessDefId, StreamProcessDefName and Parent parameters are printed into JavaScript
 * locations. Previous and Finish reload the title frame addqueue_topfrm and the body frame
 * addqueue_genfrm to move to another step. Add and Remove delegate to functions in the sibling
 * frames addqueue_stream12frm and addqueue_stream3frm. When Parent is "AddWorkstep", a single OK
 * button calls finishPage in addqueue_topfrm instead.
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

public class add_0005fqueue_0005fstream4 extends HttpJspBase {


  /**
   * A per-class flag, checked twice below so that _jspx_init, which is empty here, runs at most
   * once.
   */
  static private boolean _jspx_inited=false;


  public final void _jspx_init() throws JspException {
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
      // The last argument enables autoflush of the 8192-byte buffer; Throwables caught below are
      // forwarded to /general/errorpage.jsp.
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
			boolean _jspx_delegate = false;
			// Creating and storing the bean inside the session lock keeps a single WFSession per
			// http session when requests overlap.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
						_jspx_delegate = true;
					
					try {
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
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

String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath+=File.separator ;
// Both bundles are transient and come back null after session serialization; in that case they are
// rebuilt from the request's locale.
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB(); 
String strLocale = "";

if ( genRSB == null ) 
{
	// The choice runs from the Locale parameter, to the first comma-separated token of
	// Accept-Language, to an empty locale. For example, "en-GB,en" gives Locale("en","GB").
	strLocale = request.getParameter("Locale");
	strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale ;
	if (strLocale == null) strLocale = "";
	Locale userLocale=null;
	StringTokenizer st=new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale=st.nextToken();
	}
	int  pos=strLocale.indexOf("-");
	if(pos==-1)
		userLocale=new Locale(strLocale,"");
	else
		userLocale=new Locale(strLocale.substring(0,pos),strLocale.substring(pos+1));
	PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genBundle);
	PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errBundle);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}
// A missing Encoding key throws MissingResourceException and sends the request to the error page.
String strEncoding= genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);

// Replaces the ISO-8859-1 default; nothing has been flushed yet, so the header still applies.
response.setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control","no-store"); //HTTP 1.1
response.setHeader("Pragma","no-cache"); //HTTP 1.0

response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");

	/* Buttons of the worksteps step of the add-queue window. */
	String StreamProcessDefId = WFUtility.encode(request.getParameter("StreamProcessDefId"));
	// As with the id above, the name and Parent are run through WFUtility.encode because they are
	// printed into the query strings below.
	String StreamProcessDefName = WFUtility.encode(request.getParameter("StreamProcessDefName"));
	String Parent = WFUtility.encode(request.getParameter("Parent"));
	// Any value other than exactly "N", including a missing parameter, shows the Remove button.
	String sRemove = request.getParameter("Remove");
	// Compared on the raw parameter and ignoring case, so "addworkstep" also selects the single OK
	// button.
	boolean bAddWorkstep = "AddWorkstep".equalsIgnoreCase(request.getParameter("Parent"));
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_ADD_QUEUE"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // previousPage returns to the users-and-groups step. The title frame gets an Option built
      // from the ADD_USER_GROUP_TO_QUEUE label and the queue name from window.top, and the body
      // frame loads add_queue_user_frameset.jsp.
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n</head>\r\n<script>\r\nfunction previousPage()\r\n{\r\n\twindow.top.frames['addqueue_topfrm'].location = \"add_queue_top.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("&Option=");
      out.print(WFUtility.encode(genRSB.getString("ADD_USER_GROUP_TO_QUEUE")));
      // The browser builds the rest of Option as label, space, SINGLE_QUOTE, space,
      // encode_utf8(QueueName), space, SINGLE_QUOTE. The quote text is printed without encoding.
      out.write("\"+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\"+\" \"+encode_utf8(window.top.QueueName)+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\";\r\n\twindow.top.frames['addqueue_genfrm'].location = \"add_queue_user_frameset.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      // finishPage moves on to the summary step. The title Option starts with the
      // QUEUE_DEFINITION_OF label, and the body loads add_queue_def_frameset.jsp with Option set
      // to the encoded WORKSTEP label.
      out.write("\";\r\n}\r\n\r\nfunction finishPage()\r\n{\r\n\twindow.top.frames['addqueue_topfrm'].location = \"add_queue_top.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Parent=");
      out.print(Parent);
      out.write("&Option=");
      out.print(WFUtility.encode(genRSB.getString("QUEUE_DEFINITION_OF")));
      out.write("\"+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\"+\" \"+encode_utf8(window.top.QueueName)+\" \"+\"");
      out.print(genRSB.getString("SINGLE_QUOTE"));
      out.write("\";\r\n\twindow.top.frames['addqueue_genfrm'].location = \"add_queue_def_frameset.jsp?StreamProcessDefId=");
      out.print(StreamProcessDefId);
      out.write("&StreamProcessDefName=");
      out.print(StreamProcessDefName);
      out.write("&Option=");
      out.print(WFUtility.encode(genRSB.getString("WORKSTEP")));
      out.write("&Parent=");
      out.print(Parent);
      // addStreams acts only when the parent window's flag1 is truthy and the list frame defines
      // addStreams, so a click made before that frame is ready does nothing.
      out.write("\";\r\n}\r\n\r\nfunction addStreams()\r\n{\r\n\tvar frm = window.parent.frames['addqueue_stream12frm'];\r\n\tif (window.parent.flag1 && frm.addStreams)\r\n\t\tfrm.addStreams();\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"3\">\r\n<div align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><center>\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"95%\">\r\n  <tr>\r\n\t<td align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" width=\"40%\"><input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_ADD"));
      // Each onclick returns false so that the button click does nothing further after the script.
      out.write(" \" name=\"B0\" class=\"EWButton\" onclick=\"addStreams();return false;\">\r\n");
 if (!"N".equals(sRemove)) {
      out.write("\r\n\t<input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_REMOVE"));
      // Removal is done by removeElementsFromList in the addqueue_stream3frm frame, not by this
      // page.
      out.write(" \" name=\"B1\" class=\"EWButton\" onclick=\"window.parent.frames['addqueue_stream3frm'].removeElementsFromList();return false;\">\r\n");
 }
      out.write("\r\n\t</td>\r\n");
 // In AddWorkstep mode, OK calls finishPage of the title frame addqueue_topfrm rather than this
 // page's finishPage, and one 20% cell replaces the 16% and 14% cells of the wizard buttons.
 if (bAddWorkstep) {
      out.write("\r\n\t<td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"20%\"><input type=\"button\" value=\"  ");
      out.print(genRSB.getString("BUTTON_OK"));
      out.write("  \" name=\"B3\" class=\"EWButton\" onclick=\"window.top.frames['addqueue_topfrm'].finishPage();return false;\"></td>\r\n");
 } else {
      // Wizard mode: Previous and Finish call the functions defined in this page.
      out.write("\r\n\t<td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"16%\"><input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_PREVIOUS"));
      out.write(" \" name=\"B2\" class=\"EWButton\" onclick=\"previousPage();return false;\"></td>\r\n\t<td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"14%\"><input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_FINISH"));
      out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"finishPage();return false;\"></td>\r\n");
 }
      out.write("\r\n\t<td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      // Cancel closes the whole add-queue window; nothing is sent to the server.
      out.write(" \" name=\"B4\" class=\"EWButton\" onclick=\"window.top.close();return false;\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</center></div>\r\n</body>\r\n</html>\r\n");
		 
	    }
	    catch ( Throwable _ex)
	    {
	      // Clears any partly written page before handing the Throwable to the error page.
	      if (out != null && out.getBufferSize () != 0)
	        out.clearBuffer();
	      if (pageContext != null) pageContext.handlePageException(_ex);
	    }
	    finally 
	    {
	      // Always returns the page context to the factory, whether the page succeeded or failed.
	      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	  }


}
