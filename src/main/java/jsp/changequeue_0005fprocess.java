/*
 * Handles a request that changes a queue's properties on the workflow server and answers with a
 * small script that closes the window. It first makes sure the HTTP session holds a WFSession bean
 * and, on the first request of a session, loads locale-based resource bundles into it. It then
 * sets the response encoding and no-cache headers, reads and normalises the queue fields from
 * request parameters, turns the user, group and stream lists into XML, and sends everything
 * through WFQueue.WMChangeQueuePropertyEx. A MainCode above zero, except 18, becomes a
 * WFException, which the catch block hands to the error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

public class changequeue_0005fprocess extends HttpJspBase
{

    /**
     * Static, so it is shared by every instance of this page class and records whether _jspx_init
     * has already run.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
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


            // Check, lock, check again: only the first request runs _jspx_init, and later requests
            // skip the lock entirely.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type, replaced further down once the encoding has been read from
            // the bundle.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Page context with "/general/errorpage.jsp" as the error page, session use on, an
            // 8192-byte output buffer and autoflush on; handlePageException in the catch block
            // relies on this error page.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write('\r');
            out.write('\n');
            out.write('\r');
            out.write('\n');
            out.write('\r');
            out.write('\n');

            WFSession wfsession = null;
            boolean _jspx_specialwfsession = false;
            // Locking the HTTP session stops two concurrent requests from the same session from
            // each creating a WFSession; the first one stores its bean in session scope and the
            // others read it back.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialwfsession = true;
                    try {
                        wfsession = (WFSession) Beans.instantiate(
                                getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch(ClassNotFoundException exc) {
                        // Thrown inside the try, so it is caught by the Throwable handler below
                        // and shown through the error page.
                        throw new InstantiationException(exc.getMessage());
                    } catch(Exception exc) {
                        throw new ServletException("" + " Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write('\r');
            out.write('\n');

		request.getSession().setAttribute( "UserName", "UserName" );
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if ( !(strApplicationPath.endsWith(File.separator)) )
			strApplicationPath += File.separator;
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strLocale = "";

		// Bundles are loaded only when the session has none yet, so the locale picked on the first
		// request stays for the rest of the session.
		if ( genRSB == null )
		{
			// Locale comes from the Locale parameter, or from Accept-Language when that is
			// missing, empty or "null". For example "en-US,en;q=0.9" gives the first token
			// "en-US", which is split at the dash into Locale("en","US"); "fr" has no dash and
			// gives Locale("fr",""); a missing header gives Locale("","").
			strLocale = request.getParameter("Locale");
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
			Locale userLocale = null;
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens())
			{
					strLocale = st.nextToken();
			}
			int i = strLocale.indexOf("-");
			if (i==-1)
			{
				userLocale  = new Locale(strLocale,"");
			}
			else
			{
				String strLanguage = strLocale.substring(0,i);
				String strRegion = strLocale.substring(i+1);
				userLocale  = new Locale(strLanguage,strRegion);
			}

			// The bundles are stored in the session and then read back through its getters, so the
			// code below uses the same objects the session holds.
			PropertyResourceBundle genRSB1 = ( PropertyResourceBundle ) ResourceBundle.getBundle( "pmgen", userLocale );
			wfsession.setRSB( genRSB1 );
			PropertyResourceBundle errRSB1 = ( PropertyResourceBundle ) ResourceBundle.getBundle( "pmerrorCodes", userLocale );
			wfsession.setErrRSB( errRSB1 );
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			WFUtility.setEncoding( genRSB.getString( "Encoding" ) );
		}
		
		String strEncoding = "";
		// Encoding is read from the bundle on every request and replaces the provisional
		// ISO-8859-1 content type.
		strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
        	response.setContentType("text/html;charset="+strEncoding);

		//HTTP 1.1
		response.setHeader("Cache-Control", "no-store");
		//HTTP 1.0
		response.setHeader("Pragma", "no-cache");
		//Prevents caching at the proxy server
		response.setDateHeader("Expires", 0);

            // Exposes the encoding to client scripts as the ENCODING variable.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");

		String strQueueId			= request.getParameter("QueueId");
		String strStreamList            = request.getParameter("QueueStreamList");
		String strUserList              = request.getParameter("QueueUserList");
		String strGroupList             = request.getParameter("QueueGroupList");
		String strQueueName             = request.getParameter("QueueName");
		String strQueueType             = request.getParameter("QueueType");
		String sQueueFilter         = request.getParameter("QueueFilter");
		String strQueueDescription      = request.getParameter("QueueDescription");
		String strQueueAllowReassign    = request.getParameter("QueueAllowReassign");
		String strFilterOption             = request.getParameter("FilterOption");
		String strFilterValue                      = request.getParameter("FilterValue");
		String strOrderBy                           = request.getParameter("OrderBy");
		// The two separators come from the bundle; SEPERATOR1 joins the column names handed to
		// generateXmlList below.
		String strSeperator1                      = genRSB.getString("SEPERATOR1");
		String strSeperator2              = genRSB.getString("SEPERATOR2");
		String strPriorityFlag		= request.getParameter("PriorityFlag");
		
		int nChangeQueueMainCode  	= 0;
		
		// Blank or "null" values for OrderBy and QueueName become real nulls; a missing or "null"
		// AllowReassign defaults to "N", but an empty string is left as it is.
		if(strOrderBy == null || strOrderBy.equalsIgnoreCase("null") || strOrderBy.equalsIgnoreCase(""))
			strOrderBy = null;
		if(strQueueAllowReassign == null || strQueueAllowReassign.equalsIgnoreCase("null"))
			strQueueAllowReassign = "N";
		if(strQueueName == null || strQueueName.equalsIgnoreCase("null") || strQueueName.equalsIgnoreCase(""))
			strQueueName = null;

		// each list is turned into its XML form; an empty list is sent as null
		if((strGroupList != null) && !strGroupList.equals(""))
		{
			// The second argument names the columns of each group entry (ID, GroupName, Operation,
			// QueryFilter) joined by SEPERATOR1, and the bundle is passed in as well.
			strGroupList = WFInputXml.generateXmlList("GroupInfo","ID"+strSeperator1+"GroupName"+strSeperator1+"Operation"+strSeperator1+"QueryFilter",strGroupList,genRSB);
		}
		else if(strGroupList != null && strGroupList.equals(""))
			strGroupList = null;
		
		if((strStreamList != null) && !strStreamList.equals(""))
		{
			// Stream entries carry five columns, including a process definition and an activity
			// id.
			strStreamList = WFInputXml.generateXmlList("StreamInfo","ID"+strSeperator1+"Operation"+strSeperator1+"StreamName"+strSeperator1+"ProcessDefinitionID"+strSeperator1+"Activityid",strStreamList,genRSB);
		}
		else if(strStreamList != null && strStreamList.equals(""))
			strStreamList = null;
		
		if((strUserList != null) && !strUserList.equals(""))
		{
			
			strUserList = WFInputXml.generateXmlList("UserInfo","ID"+strSeperator1+"UserName"+strSeperator1+"Operation"+strSeperator1+"QueryFilter",strUserList,genRSB);
		}
		else if(strUserList != null && strUserList.equals(""))
			strUserList = null;

		// For queue type "U" (in any case), the stream list, name, description and group list are
		// cleared, so only the user list and the remaining settings reach the server.
		if(strQueueType.equalsIgnoreCase("U"))
		{
			strStreamList = null;
			strQueueName = null;
			strQueueDescription = null;
			strGroupList = null;
		}

		// The session supplies the connection and session values; the queue fields follow, with
		// any value cleared above passed as null. The XML reply is wrapped so its tags can be read
		// with getVal.
		WFXmlResponse changeQueueXmlResponse	= new WFXmlResponse(WFQueue.WMChangeQueuePropertyEx(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strQueueId, strQueueName, strQueueDescription, strQueueType ,strUserList, strStreamList, strGroupList, strQueueAllowReassign,strFilterOption , strFilterValue , sQueueFilter , strOrderBy  ));
		nChangeQueueMainCode	= Integer.parseInt( changeQueueXmlResponse.getVal( "MainCode" ) );
		// MainCode 0 and MainCode 18 both let the page continue; any other positive code, for
		// example 5, raises a WFException that carries the reply's error fields and the label
		// "Change Queue Property".
		if( ( nChangeQueueMainCode > 0 ) && ( nChangeQueueMainCode != 18 ) )
		{
			throw new WFException( changeQueueXmlResponse.getVal( "MainCode" ),	changeQueueXmlResponse.getVal( "SubErrorCode" ), changeQueueXmlResponse.getVal( "TypeOfError" ), changeQueueXmlResponse.getVal( "Subject" ), changeQueueXmlResponse.getVal( "Description" ), "Change Queue Property" );
		}
            out.write("\r\n<script>\r\n");
            // When Parent equals "Property" in any case, the opener's queuemanage_center frame is
            // refreshed before the window closes itself.
            if ((request.getParameter("Parent").equalsIgnoreCase("Property"))) {
                out.write("\t\r\n\t\tif(typeof window.opener != 'undefined')\r\n\t\t\twindow.opener.top.frames['queuemanage_center'].refreshForm();\r\n");
            }
            out.write("\r\n\twindow.top.close();\r\n</script> ");
        } catch (Throwable t) {
            // Discards any partly buffered page so that only the error page's output is sent.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on both success and failure and returns the page context to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
