/*
 * Writes a page that, as soon as it loads, posts the current workflow session's details to
 * ExtendSession.jsp on the same server name and port. Like the audit page, it first ensures a
 * session-scoped workflow bean, loads the locale bundles on the first request of a session, and
 * sets the encoding and no-cache headers. The bean supplies the engine name, session id and
 * cabinet type for the hidden fields, and the request supplies the host and port. Failures clear
 * the buffer and go to the error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class odadmin extends HttpJspBase {
	
	/**
	 * Empty one-time hook, run at most once under the lock in _jspService.
	 */
	public final void _jspx_init() throws JspException {
	}
	
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		JspFactory jspFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String _value = null;
		try {
			// A second check inside synchronized(this) stops two first requests from both running
			// _jspx_init.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init(); _jspx_inited = true;
					}
				}
			}
			jspFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			pageContext = jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			 out.write("<!--\r\n\t\tProduct         :       OmniFlow Process Manager\r\n\t\tApplication     :       Process Manager\r\n\t\tModule          :       Lauch Od admin\r\n\t\tFile            :       odadmin.jsp\r\n\t\tAuthor\t\t\t:\t\t\r\n\t\tPurpose         :       \r\n\r\n\t\r\n-->\r\n");
			 out.write("\r\n");
			 out.write("\r\n"); WFSession wfsession = null;
			{
				boolean special = false;
				// The session lock keeps the lookup and creation of the "wfsession" bean atomic
				// within one session.
				synchronized (session) {
					if ((wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE)) == null) {
						special = true;
						try {
							wfsession = (WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
						} catch (ClassNotFoundException exc) {
							// Creation failures become an InstantiationException or a
							// ServletException and end in the catch block at the bottom.
							throw new InstantiationException(exc.getMessage());
						} catch (Exception exc) {
							throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
						}
						pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
					}
				}
			}
			 out.write("\r\n");
			String aPageName="UserName";
			request.getSession().setAttribute("UserName",aPageName);
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if(!strApplicationPath.endsWith(File.separator)){
				strApplicationPath = strApplicationPath + File.separator;
			}
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
			String strLocale = "";
			// Bundles load only while the bean has none. The Locale parameter, or else the first
			// Accept-Language entry, picks the locale; for example, "en-GB,en" gives Locale("en",
			// "GB").
			if(genRSB==null)	{
				strLocale = request.getParameter("Locale");
				if(strLocale==null || strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))	{	 
					strLocale = request.getHeader("Accept-Language");
					if (strLocale == null) strLocale = "";
				}
				Locale userLocale = null;
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens())
				 {
					strLocale = st.nextToken();
				 }				
				int i;
				i = strLocale.indexOf("-");
				if ( i == -1)
				{
							userLocale = new java.util.Locale(strLocale, "");
				}
				else
				{
					userLocale = new java.util.Locale(strLocale.substring(0,i), strLocale.substring(i+1));
				}

				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);
						
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);	
				genRSB=wfsession.getRSB();
				errRSB=wfsession.getErrRSB();
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}
			// The bundle's Encoding sets request decoding, the response charset and the ENCODING
			// script variable.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);
			// These headers ask clients and proxies not to keep or reuse a cached copy.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader ("Expires", 0);
			 out.write("\r\n<script>\r\n\tvar ENCODING='");
			 out.print(strEncoding);
			 out.write("';\r\n</script>");
			 out.write("\r\n\r\n");
			// The URL reuses the request's server name and port with a scheme from
			// WFUtility.getProtocol; with server name host and port 8080 it ends in
			// ://host:8080/admin/ExtendSession.jsp.
			String OdUrl = WFUtility.getProtocol(request.getProtocol())+ "://" + request.getServerName() + ":" + request.getServerPort() + "/admin/ExtendSession.jsp";
			 // LaunchOdAdmin submits odForm from the body's onload handler, so the POST to the
			 // built URL is sent in the same window right after the page loads.
			 out.write("\r\n\r\n<script>\r\n\r\nfunction LaunchOdAdmin()\r\n{\r\n\tvar odForm = window.document.forms[\"odForm\"];\r\n\todForm.submit();\r\n}\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"0\" onload='LaunchOdAdmin();'>\r\n<form name=\"odForm\" method=\"POST\" target=\"_self\" action=\"");
			 out.print(OdUrl);
			 out.write("\">\r\n<input type=\"hidden\" name=\"CabinetName\" value=\"");
			 // CabinetName, UserDbId and DataBaseType come from the session bean, while JtsIpAdd
			 // and JtsPort repeat the request's server name and port.
			 out.print(wfsession.getEngineName());
			 out.write("\">\r\n<input type=\"hidden\" name=\"UserDbId\" value=\"");
			 out.print(wfsession.getSessionId());
			 out.write("\">\r\n<input type=\"hidden\" name=\"JtsIpAdd\" value=\"");
			 out.print(request.getServerName());
			 out.write("\">\r\n<input type=\"hidden\" name=\"JtsPort\" value=\"");
			 out.print(request.getServerPort());
			 out.write("\">\r\n<input type=\"hidden\" name=\"DataBaseType\" value=\"");
			 out.print(wfsession.getCabType());
			 out.write("\">\r\n</form>\r\n</body>\r\n");
		} catch (Throwable t) {
			// Discards any buffered output before the error page takes over.
			if (out != null && out.getBufferSize() != 0) out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Always returns the page context to the factory, whether the page succeeded or
			// failed.
			if (jspFactory != null) jspFactory.releasePageContext(pageContext);
		}
	}	
	
	/**
	 * Static flag shared by every request to this class; it becomes true after the first
	 * _jspx_init call.
	 */
	private static boolean _jspx_inited = false;	
}
