/*
 * Adds or changes the worksteps of a workflow queue from a popup window, then refreshes a frame in
 * the opener and closes the popup. Each request first finds or creates the WFSession bean for the
 * session. On first use it loads the general and error-code resource bundles into that bean,
 * choosing a locale from the Locale parameter or the Accept-Language header, and applies the
 * bundle's encoding to the request and response. It then sends the queue id, operation mode and
 * workstep list to WFQueue.WMChangeQueueProperty through the session's connection settings, and
 * turns a failing main code into a WFException. Any throwable clears the buffered output and goes
 * to the page context's error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

public class addworkstep_0005fprocess extends HttpJspBase
{
    /**
     * Static, so it is shared by every instance of this class; once it is set, later requests skip
     * the init block.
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
            // The flag is tested again inside the lock so that a thread which waited on the lock
            // does not repeat an init that another thread has just finished.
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
            // Names the error page for uncaught throwables and asks for a session, an
            // 8192-character buffer and automatic flushing; handlePageException in the catch block
            // relies on this error page.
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
			    // Locking the session keeps two concurrent requests of one session from each
			    // creating and storing its own bean.
			    synchronized (session) {
			wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if (wfsession == null){
			    _jspx_specialwfsession = true;
			    try {
				// A missing class is rethrown as InstantiationException and any other failure as
				// ServletException; both reach the final catch and so the error page.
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
			// Bundles are loaded only while the session has none, so the first request of a
			// session fixes the locale for the rest of it.
			if (genRSB==null)
				{
					// if locale parameter is passed then use it to fetch resource bundle
					strLocale=(String)request.getParameter("Locale");
					// A Locale parameter that is missing, empty or the text null falls back to the
					// Accept-Language header.
					strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale;
					if (strLocale == null) strLocale = "";

					// if locale is passed as "en-us" then split it to create User locale
					st=new java.util.StringTokenizer(strLocale,",");
					// Only the first comma-separated entry is kept, and a hyphen splits it into
					// language and country: for "en-us,fr" the token is "en-us", indexOf gives 2,
					// and the locale is language "en" with country "us"; "fr" alone gives a locale
					// with no country.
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
					// Hands the same bundle encoding to WFUtility's shared setting.
					WFUtility.setEncoding(genRSB.getString("Encoding"));
				}
			// Runs on every request, including those that reuse the session's bundles; the charset
			// here replaces the ISO-8859-1 content type set before the page context was made.
			String strEncoding=genRSB.getString("Encoding");
			  request.setCharacterEncoding(strEncoding);
			 response.setContentType("text/html;charset=" + strEncoding);
			// These three headers keep browsers and proxies from caching the result page.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			// Exposes the encoding to scripts on the page as the ENCODING variable.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
            out.write("\r\n");




			// Add worksteps to the queue
			String strQueueIndex			= null;
			String strWorkstepList    	= null;
			String strseperator1 			= genRSB.getString("SEPERATOR1");
			String strWorkstepOperationMode= null;
			int		nAddWorkstepMainCode	= 0;

			strQueueIndex 					= (String) request.getParameter("QueueId");
			strWorkstepList					= (String) request.getParameter("WorkstepList");
			strWorkstepOperationMode		= (String) request.getParameter("WorkstepOperationMode");

			// A missing operation mode defaults to "A".
			if(strWorkstepOperationMode==null)
				strWorkstepOperationMode="A";

			 // Without QueueId no queue call is made and the page goes straight to the refresh
			 // script.
			 if(strQueueIndex != null)
			{
				 if( strWorkstepList != null && !strWorkstepList.equals(""))
				 {
					 // Each entry of the delimited list becomes a StreamInfo element whose field
					 // names are ID, ProcessDefinitionID and Activityid, joined with the bundle's
					 // SEPERATOR1 separator.
					 strWorkstepList = WFInputXml.generateXmlList("StreamInfo",("ID"+strseperator1+"ProcessDefinitionID"+strseperator1+"Activityid"),strWorkstepList,genRSB);
				 }
				 else if (strWorkstepList != null && strWorkstepList.equals(""))
				 {
					 // An empty list is passed on as null rather than as an empty string.
					 strWorkstepList = null;
				 }

				 // Only the queue id, the operation mode and the workstep list are set; every
				 // other property argument is null.
				 WFXmlResponse strAddWorkstepOutputXml =	new WFXmlResponse(WFQueue.WMChangeQueueProperty(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),
							wfsession.getEngineName(),wfsession.getSessionId(),	strQueueIndex, null,null,null,null,null,strWorkstepOperationMode,strWorkstepList,null,null,null,null,null,null,null));

				 // parseInt throws on a missing or non-numeric MainCode, and that exception also
				 // ends at the error page.
				 nAddWorkstepMainCode = Integer.parseInt(strAddWorkstepOutputXml.getVal("MainCode"));

				 // A main code of zero or below, or exactly 18, is not treated as an error: 0 and
				 // 18 go on to the refresh script, while 5 throws a WFException built from the
				 // response's error fields.
				 if(nAddWorkstepMainCode > 0 && nAddWorkstepMainCode != 18)
					 throw new WFException((String) strAddWorkstepOutputXml.getVal("MainCode"),(String) strAddWorkstepOutputXml.getVal("SubErrorCode"),(String) strAddWorkstepOutputXml.getVal("TypeOfError"),(String) strAddWorkstepOutputXml.getVal("Subject"),
											(String) strAddWorkstepOutputXml.getVal("Description"),"Add worksteps to Queue");
			}


            // Reached only when nothing was thrown: it calls refreshForm in the opener's
            // manageprocess_centerfrm frame, then closes this popup.
            out.write("\r\n<script>\r\n\twindow.opener.top.frames['manageprocess_centerfrm'].refreshForm();\r\n\twindow.close();\r\n</script> ");
        }
        catch (Throwable t)
        {
            // Buffered output is discarded so that the error page is not appended to partial
            // content.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally
        {
            // The page context goes back to the factory on every path, whether the request
            // succeeded or failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
