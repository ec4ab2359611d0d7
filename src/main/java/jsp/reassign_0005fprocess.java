/*
 * Handles a request to reassign a batch of work items to one target user and returns a page whose
 * script reports the outcome of each item. It first fetches or creates the session-scoped
 * WFSession bean, loads the locale's resource bundles into it if they are not cached yet, and
 * applies the bundle's encoding and no-cache headers. It then walks three parallel,
 * separator-delimited request parameters and makes one WFWorkitem.WMReassignWorkItem call per
 * item, using the server and session details kept in that bean. It emits a genHtml row for each
 * result. The final script either closes the popup or shows a results table with a close button.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFWorkitem;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

public class reassign_0005fprocess  extends HttpJspBase {

  /**
   * Class-wide flag shared by every request, set on the first request by the double-checked block
   * below; since _jspx_init has no body, that block only flips this flag.
   */
  private static boolean initialized = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException {
		JspFactory factory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;
    try {
      if (initialized == false) {
        synchronized (this) {
          if (initialized == false) {
            _jspx_init();
            initialized = true;
          }
        }
      }

      // Setting up standard implicit variable

      factory = JspFactory.getDefaultFactory();
      // Placeholder charset; it is replaced by the bundle's Encoding value further down, which
      // works because the 8192-byte buffer has not been flushed by then.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uncaught errors go to /general/errorpage.jsp. The page joins the HTTP session, uses an
      // 8192-byte buffer and flushes automatically when the buffer fills.
      pageContext = factory.getPageContext(this, request, response,
"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");

WFSession wfsession = null;
boolean __specialWfsession = false;
// Locking the HTTP session makes concurrent requests from the same session share one WFSession
// instead of each creating and storing its own.
synchronized(session) {
	  // used PageContext.getAttribute to get WFSession object
      wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
      if (wfsession == null){
          __specialWfsession = true;
          try {
            // A new bean is created only when the session has none, and it is stored right after
            // so that later requests and pages reuse it along with its cached bundles.
            wfsession = (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);	  
      }
  }


      out.write("\r\n");
      // Stores the literal string "UserName" under the key "UserName" in the session on every
      // request.
      request.getSession().setAttribute("UserName","UserName");


	String strApplicationPath 	= pageContext.getServletContext().getRealPath("/"); 
	if (!strApplicationPath.endsWith(File.separator)) {
			strApplicationPath = strApplicationPath + File.separator;
	}
   
    // A null bundle means this session has not resolved its locale yet, which triggers the lookup
    // below. Once both bundles are stored in the bean, later requests skip the lookup.
    ResourceBundle genRSB = wfsession.getRSB();
    
    //begin code for resource file
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strLocale = "";
		if ( genRSB == null) {
			// The Locale parameter wins, then the Accept-Language header, and if both are absent
			// an empty string is used. An empty string yields no token and an empty Locale, so
			// getBundle falls back to its default candidates.
			strLocale=request.getParameter("Locale");
			if (strLocale == null || strLocale.equalsIgnoreCase("") ||
			strLocale.equalsIgnoreCase("null"))
			{
				strLocale = request.getHeader("Accept-Language"); // gets the locale of the browser
				if (strLocale == null) strLocale = "";
			}
			Locale userLocale = null;
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if ( st.hasMoreTokens())
			{
				// Only the first comma-separated entry is kept. For example, "en-US,en;q=0.9"
				// gives "en-US", the dash sits at index 2, and the result is new
				// Locale("en","US").
				strLocale = st.nextToken();
			}
			int i = strLocale.indexOf("-");
			if ( i == -1 )
			{
				userLocale = new Locale(strLocale,"");
			}
			else
			{
				userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
			}

			// The cast requires both bundles to be property-file bundles; any other bundle type
			// throws ClassCastException, which ends on the error page.
			PropertyResourceBundle genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);		
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			// Reading the bundles back from the bean keeps these locals the same as the values
			// stored in the session.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
    		
		// On this page, WFUtility receives the encoding only when the bundles are first loaded for
		// the session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
  	}

	// The Encoding key sets the request and response charsets and is also echoed into the ENCODING
	// script variable and the meta tag.
	String strEncoding = genRSB.getString ("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// These three headers stop caching, so reopening the popup always runs the reassignment again
	// and shows fresh results.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);
    
	

	
      out.write("\r\n<script>\r\n\tvar ENCODING='");

out.print(strEncoding);

      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");

out.print(genRSB.getString("HTML_DIR"));

      out.write(">\r\n<head>\r\n<link href=\"/omniflow/");

out.print(genRSB.getString("Path"));

      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");

out.print(strEncoding);

      out.write("\">\r\n<title>");

out.print(genRSB.getString("TITLE_REASSIGN"));

      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");

out.print(genRSB.getString("Path"));

      // closeWin calls refreshForm in the opener's result_top frame and then closes this window,
      // so the opener's list reflects the reassignments.
      out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script src=\"/omniflow/scripts/operations.js\"></script>\r\n<script>\r\n\tvar strHtml = \"\";\r\n\tfunction closeWin()\r\n\t{\r\n\t\twindow.opener.parent.frames[\"result_top\"].refreshForm();\r\n\t\twindow.close();\r\n\t}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" >\r\n<script>\r\n");

			String 	strProcessInstanceList			=	null;
			String	strWorkItemIdList				=	null;
			String	strSourceUserList				=	null;
			String	strTargetUser					=	null;
			String	strReassignOutputXml			=	null;
			String	strReassignErrorMessage			=	null;
           	
            int nReassignMainCode					=	0;
			int nReassignSubCode					=	0;
						
			boolean bStatusFlag						=	false;

			// StringTokenizer treats each character of SEPERATOR1 as a delimiter and skips empty
			// tokens. The RegNo token count drives the loop. A missing parameter, or a WorkitemId
			// or AssignedTo list with fewer tokens, throws an exception that leads to the error
			// page.
			String strSeperator1 = genRSB.getString ("SEPERATOR1");
			strProcessInstanceList			= 	request.getParameter("RegNo");
			strWorkItemIdList				= 	request.getParameter("WorkitemId");
			strSourceUserList				= 	request.getParameter("AssignedTo");
			strTargetUser					= 	request.getParameter("TargetUser");

			StringTokenizer stProcessInstance = new StringTokenizer(strProcessInstanceList,strSeperator1);
			StringTokenizer stWorkitemId = new StringTokenizer(strWorkItemIdList,strSeperator1);
			StringTokenizer stSourceUser = new StringTokenizer(strSourceUserList,strSeperator1);
		 	String strProcessInstance						= "";
			String strWorkitemId                            = "";
			String strSourceUser                            = "";

			while(stProcessInstance.hasMoreElements())
			{	
				strProcessInstance = ((String)stProcessInstance.nextElement()).trim();
				strWorkitemId = ((String)stWorkitemId.nextElement()).trim();
				strSourceUser = ((String)stSourceUser.nextElement()).trim();
				
				
				// A fresh response wrapper is built for each item and then filled with that item's
				// returned XML.
				WFXmlResponse ReassignOutputXml = new WFXmlResponse("");	
			
				// The same target user is used for every item, while the process instance, work
				// item id and source user come from the matching position in each list.
				strReassignOutputXml= WFWorkitem.WMReassignWorkItem(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(), strProcessInstance, strWorkitemId, strSourceUser, strTargetUser);
				ReassignOutputXml.setXmlString(strReassignOutputXml);
				
				// Integer.parseInt throws NumberFormatException when MainCode is absent or not
				// numeric, which aborts the remaining items.
				nReassignMainCode				= 	Integer.parseInt(ReassignOutputXml.getVal("MainCode"));
				
				// main code 18 is reported as a success
				if(nReassignMainCode>0 && nReassignMainCode!=18)
				{	
					// One failure is enough to switch the final output from auto-closing to the
					// results table. For example, main codes 0 and 18 give a success row, while 5
					// gives a failure row.
					bStatusFlag=true;
					strReassignErrorMessage			= 	ReassignOutputXml.getVal("Description");
					// The message falls back from Description to Subject and then to the error
					// bundle keyed by sub code. For example, MainCode 11 with SubErrorCode 0 looks
					// up key "11", and a missing key throws MissingResourceException.
					if(strReassignErrorMessage==null || strReassignErrorMessage.equalsIgnoreCase("null") || strReassignErrorMessage.equalsIgnoreCase(""))
					{
						strReassignErrorMessage			= 	ReassignOutputXml.getVal("Subject");
						if(strReassignErrorMessage==null || strReassignErrorMessage.equalsIgnoreCase("null") || strReassignErrorMessage.equalsIgnoreCase("") )
						{
							nReassignSubCode				= 	Integer.parseInt(ReassignOutputXml.getVal("SubErrorCode"));

							if (nReassignSubCode == 0) 
								nReassignSubCode = nReassignMainCode;
							strReassignErrorMessage			= 	errRSB.getString(nReassignSubCode + "");
						}
					}
					
      // The genHtml arguments are the process instance, the status text and the message. Each is
      // passed through WFUtility.encode on the server and decode_utf8 in the browser.
      out.write("\r\n\t\t\tgenHtml(decode_utf8('");

out.print(WFUtility.encode(strProcessInstance));

      out.write("'), decode_utf8('");

out.print(WFUtility.encode(genRSB.getString("FAILED")));

      out.write("'), decode_utf8('");

out.print(WFUtility.encode(strReassignErrorMessage));

      out.write("'));\r\n");

				}
				else
				{
			
      out.write("\r\n\t\t\tgenHtml(decode_utf8('");

out.print(WFUtility.encode(strProcessInstance));

      out.write("'), decode_utf8('");

out.print(WFUtility.encode(genRSB.getString("SUCCESS")));

      out.write("'), decode_utf8('");

out.print(WFUtility.encode(genRSB.getString("NONE")));

      out.write("'));\r\n");

				}					
			}// While ends 
			// When every item succeeded, the popup closes straight away. Otherwise the table is
			// closed and a close button is added. The result is prefixed with genStartHtml output,
			// combined with the strHtml variable from the head script and written to the document.
			if(!bStatusFlag)
			{

      out.write("\r\n\t\tcloseWin();\r\n");

			}
			else
			{

      out.write("\r\n\t\tvar endHtml = \"\";\r\n\t\tendHtml = \"</table>\";\r\n\t\tendHtml += \"<p align='");

out.print(genRSB.getString("CENTER"));

      out.write("'><input type=button value='");

out.print(genRSB. getString("BUTTON_CLOSE"));

      out.write("' name=B3 class=EWButton onclick=window.close();></p>\";\r\n\t\tstrHtml = genStartHtml() + strHtml+ endHtml;\r\n\t\tdocument.write(decode_utf8(encode_utf8(strHtml)));\r\n");

			}

      out.write("\r\n</script>\r\n</body>");

    } catch (Throwable t) {
      // Partly written output in the buffer is discarded before handlePageException forwards to
      // the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The finally block releases the page context on both the normal path and the error path.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

}
