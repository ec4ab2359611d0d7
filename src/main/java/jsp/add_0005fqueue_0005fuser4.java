/*
 * Renders the button row of a multi-frame "add queue" wizard as an HTML page. Each request gets or
 * creates a WFSession bean in session scope and, on the session's first visit, loads
 * locale-specific "pmgen" and "pmerrorCodes" bundles into it, picking the locale from the Locale
 * parameter or the Accept-Language header. The general bundle supplies the response encoding and
 * every visible label. The page then emits previousPage, nextPage and finishPage scripts that
 * reload two sibling frames with the current StreamProcessDefId, StreamProcessDefName and Parent
 * values, followed by a button table whose layout depends on the Remove and Parent parameters.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

/**
 * Servlet form of a JSP page; the container calls _jspService once per request.
 */
public class add_0005fqueue_0005fuser4 extends org.apache.jasper.runtime.HttpJspBase {


  /**
   * Static, so one flag is shared by every instance; it makes _jspx_init run before the first
   * request is served.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty one-time init hook, invoked under the lock in _jspService.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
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

    String value = null;

    try {
      // The outer test skips the lock on most requests; the repeated test inside the lock keeps a
      // thread that waited on the lock from running the init a second time.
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
      // Error page "/general/errorpage.jsp", session required, 8192-byte buffer, autoflush on. The
      // ISO-8859-1 content type set above is provisional and is replaced once the bundle's
      // encoding is known.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");


     // get/creates the session scoped bean instance
     WFSession wfsession = null;
     boolean _jspx_specialWfsession = false;

     // Locking on the session keeps two concurrent requests of one session from each creating a
     // bean; whichever finds it missing stores it, and later requests reuse that instance.
     synchronized (session) {
         wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
         if (wfsession == null){
             _jspx_specialWfsession = true;
             try {
                   wfsession = (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
               } catch (ClassNotFoundException exc) {
                   // A missing class becomes an InstantiationException; like every throwable here
                   // it ends up in the catch at the bottom and goes to the error page.
                   throw new InstantiationException(exc.getMessage());
               } catch (Exception exc) {
                   throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
               }
             pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
         } //end of if.
     } //end of synchronized.

      out.write("\r\n");
            request.getSession().setAttribute("UserName", "UserName");

            String strApplicationPath=pageContext.getServletContext().getRealPath("/");
		    if(!strApplicationPath.endsWith(File.separator)){
		  	  strApplicationPath=strApplicationPath+File.separator;
		    }

		    //getting rsb from sesion scope if already instantiated
		    ResourceBundle genRSB = wfsession.getRSB();
		    ResourceBundle errRSB = wfsession.getErrRSB();
		    String strLocale="";

		    // Bundles load only once per session, so after the first request a different Locale
		    // parameter does not change the language until the session holds no bundle.
		    if(genRSB==null)	//if rsb objects are not instantiated in session, instantiate and set in session
		    {
	            strLocale = request.getParameter("Locale");
	            // An empty value or the literal text "null" counts as absent; with no header
	            // either, the locale string becomes "".
	            if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
		        	strLocale = request.getHeader("Accept-Language");
		        	if (strLocale == null) strLocale = "";
	            }
		        Locale userLocale = null;
		        // Only the first comma-separated entry is used: "fr-CA,fr;q=0.8" becomes "fr-CA".
		        // An empty string yields no token and stays "".
		        StringTokenizer st = new StringTokenizer(strLocale, ",");
        		if(st.hasMoreTokens()) {
					strLocale=st.nextToken();
				}			
				// A dash splits language from country: "fr-CA" gives i=2 and Locale("fr","CA");
				// "en" gives Locale("en",""); "" gives Locale("","").
				int i = strLocale.indexOf("-");
               	if(i == -1){
	    	           userLocale = new Locale(strLocale,"");
    	        }
        	    else{
        	    	userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
        	    }
			    // getBundle falls back through less specific locales; a missing bundle or a bundle
			    // that is not a PropertyResourceBundle throws and is handled by the catch below.
			    PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);	
				wfsession.setRSB(genRSB1);	// setting rsb object
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);	
				wfsession.setErrRSB(errRSB1);	// setting errRSB object
				// Reads back from the session so the locals hold exactly what the session now
				// stores.
				genRSB = wfsession.getRSB();	
				errRSB = wfsession.getErrRSB();
				// WFUtility receives the encoding only here, when the bundles are first loaded for
				// this session.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
		    }
			// The Encoding key must exist in the bundle, otherwise getString throws
			// MissingResourceException.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
			response.setHeader("Cache-Control", "no-store");
     		response.setHeader("Pragma", "no-cache");
      		response.setDateHeader("Expires", 0);

      out.write("\r\n" +
"<script>\r\n" +
"	var ENCODING='");
      // Exposes the encoding as a page-wide JavaScript variable for the included scripts.
      out.print( strEncoding );
      out.write("';\r\n" +
"</script>");
      out.write("\r\n");

	// Each value passes through WFUtility.encode once here and is then printed several times into
	// the frame URLs below.
	String StreamProcessDefId=WFUtility.encode(request.getParameter("StreamProcessDefId"));
	String StreamProcessDefName=WFUtility.encode(request.getParameter("StreamProcessDefName"));
	String Parent=WFUtility.encode(request.getParameter("Parent"));
	// Remove defaults to "Y" when missing or empty; any other value, e.g. "N", selects the
	// narrower layout without the Remove and Set Filter buttons.
	String sRemove=request.getParameter("Remove");
	if(sRemove==null || sRemove.equals("")){
		sRemove="Y";
	}

      out.write("\r\n" +
"\r\n" +
"<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n" +
"\r\n" +
"<head>\r\n" +
"<title>");
      out.print( genRSB.getString("TITLE_ADD_QUEUE") );
      out.write("</title>\r\n" +
"<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n" +
"<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(  strEncoding );
      out.write("\">\r\n" +
"<script language=\"javascript\" src=\"/omniflow/");
      out.print(  genRSB.getString("Path") );
      out.write("scripts/pmconstants.js\"></script>\r\n" +
"<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n" +
"</head>\r\n" +
"<script>\r\n" +
"\r\n" +
"function previousPage()\r\n" +
"{\r\n" +
"	window.top.frames['addqueue_topfrm'].location = \"add_queue_top.jsp?StreamProcessDefId=");
      // The Option title joins the server-encoded label with a quote mark and window.top.QueueName
      // read at click time, so it shows the name currently held by the top window.
      out.print( StreamProcessDefId );
      out.write("&StreamProcessDefName=");
      out.print( StreamProcessDefName );
      out.write("&Parent=");
      out.print( Parent );
      out.write("&Option=");
      out.print( WFUtility.encode(genRSB.getString("TITLE_ADD_QUEUE")  ) );
      out.write("\"+\" \"+\"");
      out.print(  genRSB.getString("SINGLE_QUOTE") );
      out.write("\"+\" \"+encode_utf8(window.top.QueueName)+\" \"+\"");
      out.print( genRSB.getString("SINGLE_QUOTE") );
      out.write("\";\r\n" +
"	window.top.frames['addqueue_genfrm'].location = \"add_queue_gen_frameset.jsp?StreamProcessDefId=");
      out.print( StreamProcessDefId );
      out.write("&StreamProcessDefName=");
      out.print( StreamProcessDefName );
      out.write("&Parent=");
      out.print( Parent );
      out.write("\";\r\n" +
"}\r\n" +
"\r\n" +
"function nextPage()\r\n" +
"{\r\n" +
"	window.top.frames['addqueue_topfrm'].location = \"add_queue_top.jsp?StreamProcessDefId=");
      out.print( StreamProcessDefId );
      out.write("&StreamProcessDefName=");
      out.print( StreamProcessDefName );
      out.write("&Parent=");
      out.print( Parent );
      out.write("&Option=");
      // nextPage differs from previousPage only in the title key and in loading the stream
      // frameset.
      out.print( WFUtility.encode(genRSB.getString("TITLE_ADD_WORKSTEPS_TO_QUEUE")  ) );
      out.write("\"+\" \" +\"");
      out.print( genRSB.getString("SINGLE_QUOTE") );
      out.write("\"+\" \"+encode_utf8(window.top.QueueName)+\" \"+\"");
      out.print( genRSB.getString("SINGLE_QUOTE") );
      out.write("\";\r\n" +
"	window.top.frames['addqueue_genfrm'].location = \"add_queue_stream_frameset.jsp?StreamProcessDefId=");
      out.print( StreamProcessDefId );
      out.write("&StreamProcessDefName=");
      out.print( StreamProcessDefName );
      out.write("&Parent=");
      out.print( Parent );
      out.write("\";\r\n" +
"}\r\n" +
"\r\n" +
"function finishPage()\r\n" +
"{\r\n" +
"	window.top.frames['addqueue_topfrm'].location = \"add_queue_top.jsp?StreamProcessDefId=");
      out.print( StreamProcessDefId );
      out.write("&StreamProcessDefName=");
      out.print( StreamProcessDefName );
      out.write("&Parent=");
      out.print( Parent );
      out.write("&Option=");
      // finishPage uses the queue-definition title and loads the definition frameset with Option
      // fixed to User.
      out.print( WFUtility.encode(genRSB.getString("QUEUE_DEFINITION_OF")  ) );
      out.write("\"+\" \"+\"");
      out.print( genRSB.getString("SINGLE_QUOTE") );
      out.write("\"+\" \"+encode_utf8(window.top.QueueName)+\" \"+\"");
      out.print( genRSB.getString("SINGLE_QUOTE") );
      out.write("\";\r\n" +
"	window.top.frames['addqueue_genfrm'].location = \"add_queue_def_frameset.jsp?StreamProcessDefId=");
      out.print( StreamProcessDefId );
      out.write("&StreamProcessDefName=");
      out.print( StreamProcessDefName );
      out.write("&Option=User&Parent=");
      out.print( Parent );
      out.write("\";\r\n" +
"}\r\n" +
"</script>\r\n" +
"\r\n" +
"<body topmargin=\"0\" leftmargin=\"3\">\r\n" +
"<div align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><center>\r\n" +
"<form name='textForm'>\r\n" +
"");

	
	// "Y" builds a 95%-wide table whose Remove and (disabled) Set Filter buttons call functions in
	// the sibling frame addqueue_user3frm; otherwise a 60%-wide table holds only navigation
	// buttons.
	if(sRemove.equals("Y")) {

      out.write("\r\n" +
"<table border=\"0\" width=95%>\r\n" +
"	<tr>\r\n" +
"		<td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"55%\" class=\"EWLabel\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_REMOVE") );
      out.write(" \" name=\"B1\" class=\"EWButton\" onclick=\"window.parent.frames['addqueue_user3frm'].removeElementsFromList();return false;\">\r\n" +
"\r\n" +
"		<input type=\"button\" disabled value=\"");
      out.print( genRSB.getString("SET_FILTER") );
      out.write("\" name=\"SetFilter\" class=\"EWButton\" onclick=\"window.parent.frames['addqueue_user3frm'].setFilter();return false;\">&nbsp;&nbsp;&nbsp;");
      out.print( genRSB.getString("SELECTED_USERS_GROUPS") );
      out.write("</td>\r\n" +
"\r\n" +
"	");

		// Parent is read raw here: when it is absent getParameter returns null, this call throws,
		// and the request goes to the error page. "AddUser" gets a single OK button; any other
		// value gets Previous, Finish and usually Next.
		if(!request.getParameter("Parent").equalsIgnoreCase("AddUser")){

      out.write("\r\n" +
"		<td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"16%\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_PREVIOUS") );
      out.write(" \" name=\"B2\" class=\"EWButton\" onclick=\"previousPage();return false;\"></td>\r\n" +
"\r\n" +
"		");

			// Parent "Process" omits Next, so that flow goes from Previous straight to Finish.
			if(!request.getParameter("Parent").equalsIgnoreCase("Process")) {

      out.write("\r\n" +
"		<td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"10%\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_NEXT") );
      out.write(" \" name=\"nextButton\" class=\"EWButton\" onclick=\"nextPage();return false;\"></td>\r\n" +
"		");

			}

      out.write("\r\n" +
"		<td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"14%\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_FINISH") );
      out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"finishPage();return false;\"></td>\r\n" +
"	");

		}			
		else{

      // OK calls finishPage defined in the addqueue_topfrm frame, not the one emitted by this
      // page.
      out.write("\r\n" +
"    <td height=\"32\" width=\"20%\"><p align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\"><input type=\"button\" value=\"  ");
      out.print( genRSB.getString("BUTTON_OK") );
      out.write("  \" name=\"next\" class=\"EWButton\" onclick='window.top.frames[\"addqueue_topfrm\"].finishPage();return false;'></td>\r\n" +
"	");

		}

      out.write("\r\n" +
"		<td align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_CANCEL") );
      // Cancel closes the whole top-level window rather than just this frame.
      out.write(" \" name=\"B4\" class=\"EWButton\" onclick=\"window.top.close();return false;\"></td>\r\n" +
"	</tr>\r\n" +
"");

		
	}
	else {

      out.write("\r\n" +
"<table border=\"0\" width=\"60%\">\r\n" +
"	<tr>\r\n" +
"");


		// Same Parent rules as the Remove layout, with wider columns to fill the narrower table.
		if(!request.getParameter("Parent").equalsIgnoreCase("AddUser")) {

      out.write("\r\n" +
"	<td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"28%\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_PREVIOUS") );
      out.write(" \" name=\"B2\" class=\"EWButton\" onclick=\"previousPage();return false;\"></td>\r\n" +
"");

			if(!request.getParameter("Parent").equalsIgnoreCase("Process"))
			{

      out.write("\r\n" +
"	<td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"20%\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_NEXT") );
      out.write(" \" name=\"nextButton\" class=\"EWButton\" onclick=\"nextPage();return false;\"></td>\r\n" +
"");

			}

      out.write("\r\n" +
"	<td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"24%\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_FINISH") );
      out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"finishPage();return false;\"></td>\r\n" +
"");

		}			
		else {

      out.write("\r\n" +
"    <td height=\"28\" width=40%><p align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\"><input type=\"button\" value=\"  ");
      out.print( genRSB.getString("BUTTON_OK") );
      out.write("  \"name=\"next\" class=\"EWButton\" onclick='window.top.frames[\"addqueue_topfrm\"].finishPage();return false;'></td>\r\n" +
"");

		}

      out.write("\r\n" +
"	<td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_CANCEL") );
      out.write(" \" name=\"B4\" class=\"EWButton\" onclick=\"window.top.close();return false;\"></td>\r\n" +
"	</tr>\r\n" +
"");

	}

      // Both layouts leave the row open for this shared closing markup.
      out.write("\r\n" +
"</table>\r\n" +
"</center></div>\r\n" +
"</form>\r\n" +
"</body>\r\n" +
"</html>");
    } catch (Throwable t) {
      // Discards buffered partial output so the error page is not appended to half a page; skipped
      // when the writer is unbuffered.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Forwards the throwable to the error page given when the page context was created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, returning the page context to the factory that supplied
      // it.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
