/*
 * Renders the error page shown after another page fails. `_jspService` reads the thrown
 * `Throwable` from the standard JSP error attribute and picks a message from the exception or from
 * localized resource bundles. It then either writes an inline error page or writes a small
 * redirect page built by `generateHtml`. The bundles come from the session-scoped `wfsession`
 * bean; when the bean has none, they are loaded for a locale taken from the `Locale` parameter or
 * the `Accept-Language` header. A new session, a few main codes and a `Login` source each lead to
 * a redirect instead of the inline page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.util.WFConfiguration;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * `SingleThreadModel` makes the container run at most one request at a time through a given
 * instance, but the static init flag is shared by every instance.
 */
public class errorpage extends HttpJspBase implements SingleThreadModel {
	public String generateHtml(String page,String windowName,String strMainCode,String mesg) {
		String tmpHtml = "<html><head><body>" ;
		// HTML-escaped because the window name sits inside a single-quoted attribute.
		tmpHtml+="<form name='ErrorForm' method='post' target='"+escapeHtml(windowName)+"'>";
		tmpHtml+="<input type='hidden' name='Error'>";
		tmpHtml+="<input type='hidden' name='ErrorCode'>";
		tmpHtml+="</form></body>";
		tmpHtml+="<script>";
		tmpHtml+="var loc = window.location.href;";
		// If the URL has no `'processmanager'`, `indexOf` gives -1, JavaScript's `substring(0,-1)`
		// returns an empty string, and `page` resolves relative to the current document.
		tmpHtml+="var loc2 = loc.substring(0,loc.indexOf('processmanager')) ;";
		if (page.indexOf(".htm")!= -1)
		{
			tmpHtml+="window.open(loc2+'"+page+"','"+escapeJs(windowName)+"');";
		}
		else {	
			tmpHtml+="var myForm = window.document.forms['ErrorForm'] ; ";
			tmpHtml+=" myForm.action = loc2 + '"+page+"';";
			// A null `mesg` becomes the literal text `null` through `escapeJs`, so the posted
			// `Error` field then holds that word.
			tmpHtml+=" myForm.Error.value = '"+escapeJs(mesg)+"';";
			tmpHtml+="myForm.ErrorCode.value = '"+escapeJs(strMainCode)+"';";
			tmpHtml+="myForm.submit();";
		}
	     tmpHtml+="</script></head></html>";
		return tmpHtml;
	}

	private static String escapeJs(String s) {
		if (s == null)
			return "null";
		StringBuffer sb = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int p = hex.length(); p < 4; p++)
					sb.append('0');
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, so the result is usable in element
	 * text and in attributes quoted with either quote. Null returns the text `null`.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return "null";
		StringBuffer sb = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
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


  /**
   * Checked twice around a lock in `_jspService` so that `_jspx_init` runs once per class; it is
   * set only after init returns.
   */
  private static boolean _jspx_inited = false;


  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    // Set by the container when this page serves as another page's error page; it is null when the
    // page is requested directly.
    Throwable exception = (Throwable)request.getAttribute("javax.servlet.jsp.jspException");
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n");
      out.write("\r\n\r\n");
      com.garlevel.wfmonitor.session.WFSession wfsession = null;
      // Locking on the session keeps two concurrent requests in one session from each creating and
      // storing a separate bean.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          try {
            // Any failure to create the bean is rethrown and ends in the outer `Throwable`
            // handler.
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
		String strError =null;
		String source = "";
		String strMainCode="";
		String strErrorCode = "";
		ResourceBundle errRSB=null;
		ResourceBundle genRSB = null;
		String windowName = "";
		// The first cookie named `ProcessWindowName` (case-insensitive) names the target window;
		// without one the window name stays empty.
		Cookie[] cookies = request.getCookies();
		for (int i=0;cookies != null && i<cookies.length;i++)
		{
			if (cookies[i].getName().equalsIgnoreCase("ProcessWindowName"))
			{
				windowName = cookies[i].getValue();
				break;
			}
		}
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// Bundles loaded here serve only this request and are not stored in the session bean.
		if(genRSB == null) {

			String strLocale = request.getParameter("Locale");
			//If locale is passed as null or an empty string from the client side get the value from the header
			if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) {
					strLocale = request.getHeader("Accept-Language");
					if (strLocale == null) strLocale = "";
			}

			Locale userLocale = null;

			// Only the first comma-separated entry is used; `"en-US,fr;q=0.5"` gives `"en-US"`,
			// then `Locale("en","US")`. An empty string yields no token and `Locale("","")`.
			StringTokenizer st=new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
				strLocale = st.nextToken();

			int dashIndex   = strLocale.indexOf("-");

			if(dashIndex == -1) {
				userLocale = new Locale(strLocale,"");
			}
			else {
				String strLang = strLocale.substring(0,dashIndex);
				String strCountry = strLocale.substring(dashIndex+1);

				userLocale = new Locale(strLang,strCountry);
			}
			genRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
			errRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
		}

		// The bundle's `Encoding` entry replaces the ISO-8859-1 charset set earlier, for both
		// request decoding and the response.
		String strEncoding = genRSB.getString("Encoding");
        request.setCharacterEncoding(strEncoding);
        response.setContentType("text/html;charset="+strEncoding);

		
            //This condition is added if session does not exist then give session timeout error
	    response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	    response.setHeader("Pragma", "no-cache"); //HTTP 1.0
        response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

		// A new session means no earlier session exists for the client, so the client is sent to
		// the timeout page with code 4020 and nothing else runs; `finally` still releases the page
		// context.
		if(session.isNew()) {
			out.write(generateHtml("omniflow/"+genRSB.getString("Path")+"html/session_timeout.html",windowName,"4020",null));
			
				return;
		}
		
		try {
			if (exception instanceof WFException) {
				WFException wfe = (WFException) exception;
				try {
					strMainCode = wfe.getMainCode();
					strErrorCode = wfe.getSubErrorCode();
					// Sub codes 805 and 807 always show the bundle's `INVALID_LOGIN` text instead
					// of the exception's description.
					if (strErrorCode!=null && (strErrorCode.equals("805") || strErrorCode.equals("807")))
						strError = errRSB.getString("INVALID_LOGIN");
					else
						strError = wfe.getDescription();
					// The fallback order with a usable main code is: description, then subject,
					// then the bundle entry keyed by the sub code (when it is not empty or 0),
					// else the entry keyed by the main code. Without a main code, key `-1011` is
					// used.
					if(strMainCode != null && !strMainCode.trim().equals("") && !strMainCode.equalsIgnoreCase("null")) {
						if(strError == null || strError.trim().equals("") || strError.equalsIgnoreCase("null")){
							strError = wfe.getSubject();
							if(strError == null || strError.trim().equals("") || strError.equalsIgnoreCase("null")){

								if(strErrorCode != null && !strErrorCode.equalsIgnoreCase("null") && !strErrorCode.equalsIgnoreCase("") && !strErrorCode.trim().equalsIgnoreCase("0"))
									strError = errRSB.getString(strErrorCode);
								else
									strError = errRSB.getString(strMainCode);
							}
						}
					}
					else
						strError = errRSB.getString("-1011");
				} catch(NullPointerException nex) {
					// Refetches the error bundle from the session bean when the locally loaded one
					// is absent.
					if (errRSB == null)
						errRSB = wfsession.getErrRSB();
					strError = errRSB.getString("UNKNOWN_ERROR");
				} catch(MissingResourceException mex) {
					strError = errRSB.getString("UNKNOWN_ERROR");
				} catch(ClassCastException ccex) {
					strError = errRSB.getString("UNKNOWN_ERROR");
				}
				// Read outside the inner try so that a `Login` source still selects the login
				// redirect even when message lookup failed.
				source = wfe.getSource();
				
				// Logging happens when either the global `ErrorLogFlag` setting or the exception's
				// own log flag is `"1"`. The file is opened in append mode, relative to the
				// process working directory.
				if(WFConfiguration.getConfValue("ErrorLogFlag","0").equals("1") || wfe.getLogFlag().equals("1")) {
					FileOutputStream fout = null;
					String lineSeparator = System.getProperty("line.separator");

					try	{
						fout = new FileOutputStream("pmexception.log", true);

						// `getBytes()` encodes with the platform default charset.
						fout.write(new StringBuffer("**************************************************"+
										"********************************").append(lineSeparator).
										toString().getBytes());
						fout.write(new StringBuffer("Exception raised on :").append(wfsession.getCurrentDateTime()).
										append(lineSeparator).toString().getBytes());
						fout.write(new StringBuffer("MainCode :").append(wfe.getMainCode()).
										append(lineSeparator).toString().getBytes());
						fout.write(new StringBuffer("SubErrorCode :").append(wfe.getSubErrorCode()).
										append(lineSeparator).toString().getBytes());
						fout.write(new StringBuffer("Type Of Error :").append(wfe.getTypeOfError()).
										append(lineSeparator).toString().getBytes());
						fout.write(new StringBuffer("Subject :").append(wfe.getSubject()).
										append(lineSeparator).toString().getBytes());
						fout.write(new StringBuffer("Description :").append(wfe.getDescription()).
										append(lineSeparator).toString().getBytes());
						fout.write(new StringBuffer("Source :").append(wfe.getSource()).
										append(lineSeparator).toString().getBytes());
						fout.write(new StringBuffer("**************************************************"+
										"********************************").append(lineSeparator).
										append(lineSeparator).toString().getBytes());
						fout.close();
					} catch(IOException ioex) {
					} finally	{
						// Closes the stream when a write fails midway; I/O errors are ignored, so
						// logging never changes the page sent.
						try	{
							if(fout != null)
								fout.close();
						} catch(IOException ioex){}
					}
				}
			} else {
				// A null exception throws `NullPointerException` here, which the handler below
				// turns into the `UNKNOWN_ERROR` text.
				strError = exception.getMessage();
				if(strError == null || strError.equalsIgnoreCase("null") || strError.equalsIgnoreCase(""))
					strError = "";
			}
		} catch(NullPointerException nex) {
			if (errRSB == null)
				errRSB = wfsession.getErrRSB();
			strError = errRSB.getString("UNKNOWN_ERROR");
		}

		// For these main codes the session is discarded and the window is sent to the logout page.
		// A non-`WFException` leaves the main code empty and never matches here.
		if (strMainCode.equals("-50146") || strMainCode.equals("4002") || strMainCode.equals("11")){
			session.invalidate();
		
			out.write(generateHtml("omniflow/"+genRSB.getString("Path")+"html/logout.html",windowName,strMainCode,null));
		}
		else if (source.equalsIgnoreCase("Login")){
			// The message is posted as `Error`; a null main code reaches the form as the text
			// `null`.
			out.write(generateHtml("processmanager/login/Invalidlogin.jsp",windowName,null,strError));
		}
		else if(genRSB != null) {

		strEncoding = genRSB.getString("Encoding");
        request.setCharacterEncoding(strEncoding);
        response.setContentType("text/html;charset="+strEncoding);
      // The inline page takes its direction, title, stylesheet path and alignment from the general
      // bundle.
      out.write("\r\n\t<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\t<head>\r\n\t<title>");
      out.print(genRSB.getString("TITLE_ERROR_PAGE"));
      out.write("</title>\r\n\t<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n\t<link REL=\"STYLESHEET\" HREF=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" type=\"text/css\">\r\n\t</head>\r\n\t<body class=\"EWGeneral1\" marginheight=\"0\" marginwidth=\"0\" topmargin=\"0\" leftmargin=\"0\" >\r\n\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t<tr>\r\n\t\t\t<td width=\"100%\"><hr class=\"EWHLine\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n\r\n\t<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWLabel3\">\r\n\t");
      out.print(genRSB.getString("TEXT_ERRORPAGE_1"));
      out.write("<small><small></p>\r\n\r\n\t");
		
		// Shown HTML-escaped; an empty message or the text `null` falls back to `TEXT_GENERAL_1`.
		if(strError != null && !strError.equalsIgnoreCase("null") && !strError.equals("")) {
			
      out.write("\r\n\t\t\t<p class=\"EWErrorMessage\">");
      out.print( escapeHtml(strError) );
      out.write("\r\n\t");
		} else {
			
      out.write("\r\n\t\t\t<p class=\"EWErrorMessage\">");
      out.print(genRSB.getString("TEXT_GENERAL_1"));
      out.write("\r\n\t");
		}
		
      out.write("\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t</p>\r\n\r\n\t</body>\r\n\t</html>\r\n\t");
		
		} else {
		// Without a general bundle the window is sent to the login page with code 4002.
		out.write(generateHtml("processmanager/login/Invalidlogin.jsp",windowName,"4002",null));
	
		 }

      out.write("\r\n\r\n\t");
		
 
      out.write("\r\n");
    } catch (Throwable t) {
      // Any failure discards buffered output before `handlePageException` takes over; `finally`
      // still releases the page context.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
