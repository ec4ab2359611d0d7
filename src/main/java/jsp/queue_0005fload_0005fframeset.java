/*
 * Builds the frameset that hosts a queue load report. It has a top frame, a center frame that
 * receives QueueName, QueueId and a request number, and two frames that start blank. Session bean
 * lookup, bundle loading and encoding setup follow the same order as in the center page.
 * generateReport passes its option to the center frame's generateLog, so callers need only this
 * outer page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;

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

public class queue_0005fload_0005fframeset extends HttpJspBase {

	/**
	 * Guards the empty init hook; the second test inside the lock stops a waiting thread from
	 * running it again.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	// Escapes a value for output inside an HTML attribute.
	private static String escapeHtml(String value) {
		// A null parameter becomes the text "null", so an absent QueueId appears as that text in
		// the center frame URL.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Entities replace just these five characters; for example 'x<y' becomes
			// &#39;x&lt;y&#39;.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String _value = null;
		try {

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
			// Same setup as the center page: shared error page, session required, 8192-character
			// buffer, auto flush.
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

    // The session lock keeps concurrent requests of one session from each creating and storing
    // their own bean.
    synchronized( session )
    {
        wfsession = (com.garlevel.wfmonitor.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if( wfsession == null ){
            _jspx_specialwfsession = true;
            try {
                wfsession = (com.garlevel.wfmonitor.session.WFSession)
                        java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
            } catch (ClassNotFoundException exc) {
                // Thrown inside the outer try, so they reach the error page like any other
                // failure.
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                
				throw new ServletException("" +
                "" + " Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
            }
            
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
    }

			out.write("\r\n");
			request.getSession().setAttribute("UserName", "UserName");
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if ( !strApplicationPath.endsWith(java.io.File.separator))
				strApplicationPath += java.io.File.separator;
			
			java.util.ResourceBundle genRSB = wfsession.getRSB();
			java.util.ResourceBundle errRSB = wfsession.getErrRSB();
			String strLocale = "";
			// Bundles are loaded only while the session bean holds none, then reused for the rest
			// of the session.
			if (genRSB == null) {
				strLocale = request.getParameter("Locale");
				strLocale = ((strLocale == null)	|| (strLocale.equalsIgnoreCase(""))|| (strLocale.equalsIgnoreCase("null")))? request	.getHeader("Accept-Language")	: strLocale;
				// Unlike the center page, a missing Accept-Language header falls back to the
				// language of request.getLocale(), for example "fr" for a French request locale.
				if (strLocale == null)
					strLocale = request.getLocale().getLanguage();
				java.util.Locale userLocale = null;
				java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,	",");
				if (st.hasMoreTokens())
					strLocale = st.nextToken();

				// "pt-BR" splits into Locale("pt", "BR"), while a code with no hyphen becomes a
				// language-only locale.
				int i = strLocale.indexOf("-");
				if (i == -1) {
					userLocale = new java.util.Locale(strLocale, "");
				} else {
					userLocale = new java.util.Locale(strLocale.substring(0, i),
							strLocale.substring(i + 1));
				}
				java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle	.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);
				java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB
						.getString("Encoding"));
			}
			
			// Encoding sets request decoding, replaces the ISO-8859-1 default content type, and is
			// repeated in the meta tag below.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);

			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");

	// The same rid goes into both frame URLs as rno, and QueueName passes through WFUtility.encode
	// before being placed in them.
	String rid = com.garlevel.wfmonitor.util.WFUtility.MakeUniqueNumber();
	String QueueName = com.garlevel.wfmonitor.util.WFUtility.encode(request.getParameter("QueueName"));

			out.write("\r\n\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<title>");
			out.print(genRSB.getString("QUEUE_LOAD"));
			// The rows give 22% and 13% to the top and center frames, the remainder to the bottom
			// frame and 1% to the last. The names queue_load_centerfrm and queue_load_bottomfrm
			// must match generateReport and the center page's form target.
			out.write("</title>\r\n</head>\r\n<script>\r\n\r\nfunction generateReport(opt)\r\n{\r\n\tself.frames['queue_load_centerfrm'].generateLog(opt);\r\n\t\r\n}\r\n</script>\r\n\r\n<frameset border=0 rows=\"22%,13%,*,1%\">\r\n\t  <frame name=\"queue_load_topfrm\" scrolling='no' src=\"queue_load_top.jsp?QueueName=");
			out.print(QueueName);
			out.write("&rno=");
			out.print(rid);
			out.write("\">\r\n\t  <frame name=\"queue_load_centerfrm\" scrolling='no' src=\"queue_load_center.jsp?QueueName=");
			out.print(QueueName);
			out.write("&QueueId=");
			// QueueId sits inside a double-quoted src attribute, so it is HTML-escaped.
			out.print(escapeHtml(request.getParameter("QueueId")));
			out.write("&rno=");
			out.print(rid);
			out.write("\">\r\n\t  <frame name=\"queue_load_bottomfrm\" scrolling='auto' src=\"/omniflow/html/blank.html\">\r\n\t  <frame name=\"queue_load_blank\" scrolling='no' src=\"/omniflow/html/blank.html\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>");
			out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
			out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n\r\n<frameset>\r\n  <noframes>\r\n  </noframes>\r\n</frameset>\r\n</html>\r\n");

		} catch (Throwable t) {
			// Clears buffered output so the error page is not preceded by part of the frameset.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
