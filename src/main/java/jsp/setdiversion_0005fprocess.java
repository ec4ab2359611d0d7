/*
 * Applies a set, delete or update of a user's diversion and renders the result. The session bean,
 * bundle loading, charset and no-cache steps match the frameset page. The Option parameter selects
 * the operation: Set and Delete make one WFUser.WFSetDiversionforUser call with operation "I" or
 * "D", and Update makes a delete call followed by an insert call. Each reply is parsed into one
 * shared WFXmlResponse and its MainCode is checked, so a failing reply throws WFException to the
 * error page and stops any later call. After the calls, a non-empty FailedInfo gives a status page
 * with a close button. Otherwise a hidden form targets setdiversion.jsp in the frame named
 * setdiversionfromuserview, and the body's onload calls Reload().
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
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

public class setdiversion_0005fprocess extends HttpJspBase {
	
	


    /**
     * Has an empty body; it runs once per class under the jspxInited double check in _jspService.
     */
    public final void _jspx_init()
        throws JspException
    {
    
	}

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try
        {
            // The check outside the lock avoids locking after the first request; the check inside
            // it keeps _jspx_init to a single run when first requests race.
            if(!jspxInited)
            {
                synchronized(this)
                {
                    if(!jspxInited)
                    {
                        _jspx_init();
                        jspxInited = true;
                    }
                }
            }
            jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Passes the error page URL, a required session (so session below is non-null), an
            // 8192-byte buffer and autoflush.
            pageContext = jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            
WFSession wfsession=null;
boolean specialWfsession=false;
// Locking on the session keeps concurrent requests of one session from each creating and storing a
// separate WFSession.
synchronized (session) {
		wfsession=(WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if(wfsession==null){
			specialWfsession=true;
			try {
				wfsession=(WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					throw new javax.servlet.ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
					}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}

            out.write("\r\n");

	request.getSession().setAttribute("UserName", "UserName");
	
	String strApplicationPath = null;
	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator)){
		strApplicationPath += File.separator;
	}

	// Bundles live on the WFSession, so the locale lookup below runs only until a general bundle
	// has been stored there.
	java.util.ResourceBundle genRSB = wfsession.getRSB();
	java.util.ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="",strEncoding="";
	
	// No bundles in the session yet: load them for the request's locale
	if(genRSB==null)
	{
		// The "Locale" parameter is used unless it is missing, empty or "null", in which case
		// Accept-Language is used. Only the first comma token counts, split at its first dash, so
		// "de-AT,en" gives Locale("de","AT").
		strLocale = request.getParameter("Locale");
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
        if ( st.hasMoreTokens( ) )
            strLocale = st.nextToken( );
		int i = strLocale.indexOf("-");
		if(i==-1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		genRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB);
		errRSB = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB);
		// Reads the bundles back through the session getters so the local references are the ones
		// later requests will get.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	
	// These headers keep the result page out of browser and proxy caches; Expires 0 dates the page
	// at the epoch.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR") );
            out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path") );
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding );
            out.write("\">\r\n<title>");
            out.print(genRSB.getString("TITLE_SET_DIVERSION_FOR_USER") );
            out.write("</title>\r\n<script src=\"/omniflow/scripts/user_setdiversion.js\"></script>\r\n</head>\r\n");


		// Every value is read raw and passed straight into the WFSetDiversionforUser calls below.
		String option  = request.getParameter("Option");
		String strDivertUserIndex  = request.getParameter("DivertUserIndex");
		String strDivertToUserIndex  = request.getParameter("DivertToUserIndex");
		String strDivertFromDate  = request.getParameter("DivertFromDate");
		String strDivertToDate  = request.getParameter("DivertToDate");
		String strDivertCurrentWorkitemFlag  = request.getParameter("DivertCurrentWorkitemFlag");

		// One response object is reused: each setXmlString replaces the previous reply, so
		// FailedInfo is read from the last call made.
		WFXmlResponse   DivertOutputXml = new WFXmlResponse("");	
			
		String strOperation = null;
		// Set and Update both map to insert ("I") and Delete maps to "D". Update is special-cased
		// below instead of using this value.
		if(option.equalsIgnoreCase("Update")){
			strOperation = "I";
		}
		else if(option.equalsIgnoreCase("Set")){
			strOperation = "I";
		}
		else if(option.equalsIgnoreCase("Delete")){
			strOperation = "D";
		}
			
		String strDivertOutputXml  = null;
		int nDivertMainCode = 0;
			
		// The connection details and session id all come from the WFSession bean, so the calls
		// depend on whatever login state that bean holds.
		if(!option.equalsIgnoreCase("Update")){
			strDivertOutputXml = WFUser.WFSetDiversionforUser(
			wfsession.getJtsIp(),
			wfsession.getJtsPort(),
			wfsession.getDebugValue(),
			wfsession.getEngineName(),
			wfsession.getSessionId(),
			strDivertUserIndex,
			strDivertToUserIndex,
			strDivertFromDate,
			strDivertToDate,
			strDivertCurrentWorkitemFlag,
			strOperation);

			DivertOutputXml.setXmlString(strDivertOutputXml);
			// If MainCode can't be parsed as an integer, parseInt throws NumberFormatException,
			// which the outer catch sends to the error page. Zero, negative values and 18 are let
			// through, and any other positive code becomes a WFException built from the reply's
			// error fields.
			nDivertMainCode =  Integer.parseInt(DivertOutputXml.getVal("MainCode"));
			if(nDivertMainCode > 0 && nDivertMainCode != 18){
				throw new WFException(DivertOutputXml.getVal("MainCode"),DivertOutputXml.getVal("SubErrorCode"),DivertOutputXml.getVal("TypeOfError"),DivertOutputXml.getVal("Subject"),DivertOutputXml.getVal("Description"),"Set user diversion");
			}

		}
		else{
			// Update: delete the existing diversion, then insert it again
			strDivertOutputXml = WFUser.WFSetDiversionforUser(
			wfsession.getJtsIp(),
			wfsession.getJtsPort(),
			wfsession.getDebugValue(),
			wfsession.getEngineName(),
			wfsession.getSessionId(),
			strDivertUserIndex,
			null,
			null,
			null,
			null,
			"D");
			// The delete call passes only the user index, with nulls for the target, dates and
			// flag, and must pass the MainCode check before the insert is attempted.
			DivertOutputXml.setXmlString(strDivertOutputXml);
			nDivertMainCode =  Integer.parseInt(DivertOutputXml.getVal("MainCode"));
			
			if(nDivertMainCode > 0 && nDivertMainCode != 18){
				throw new WFException(DivertOutputXml.getVal("MainCode"),DivertOutputXml.getVal("SubErrorCode"),DivertOutputXml.getVal("TypeOfError"),DivertOutputXml.getVal("Subject"),DivertOutputXml.getVal("Description"),"Set user diversion");
			}
			
			// The insert reuses every submitted field, so after a successful delete an update ends
			// with the same stored state a fresh Set would give.
			strDivertOutputXml = WFUser.WFSetDiversionforUser(
			wfsession.getJtsIp(),
			wfsession.getJtsPort(),
			wfsession.getDebugValue(),
			wfsession.getEngineName(),
			wfsession.getSessionId(),
			strDivertUserIndex,
			strDivertToUserIndex,
			strDivertFromDate,
			strDivertToDate,
			strDivertCurrentWorkitemFlag,
			"I");
			
			DivertOutputXml.setXmlString(strDivertOutputXml);
			nDivertMainCode =  Integer.parseInt(DivertOutputXml.getVal("MainCode"));
			if(nDivertMainCode > 0 && nDivertMainCode != 18){
				throw new WFException(DivertOutputXml.getVal("MainCode"),DivertOutputXml.getVal("SubErrorCode"),DivertOutputXml.getVal("TypeOfError"),DivertOutputXml.getVal("Subject"),DivertOutputXml.getVal("Description"),"Set user diversion");
			}
		}

		// Uses the reply of the last call made (the insert when Option is Update) to choose
		// between the status page and the reload form.
		String strFailedList = DivertOutputXml.getVal("FailedInfo");
			if(!strFailedList.equals(""))
		  	{

            // The status page shows DIVERSION_ALREADY_SET, and its button closes the parent
            // window.
            out.write("\r\n<body>\r\n\t<table border=0 width=100%>\r\n\t\t<tr>\r\n\t\t\t<td><img src=/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif width=125 height=50></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=EWSubHeader colspan=2>");
            out.print(genRSB.getString("STATUS"));
            out.write("</td>\r\n\t\t\t</tr>\r\n\t\t<tr height=25>\r\n\t\t<td height=25>&nbsp;</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t<td class=EWErrorMessage colspan=2>");
            out.print(genRSB.getString("DIVERSION_ALREADY_SET"));
            out.write("</td>\r\n\t\t</tr>\r\n\t\t<tr height=25>\r\n\t\t<td height=25>&nbsp;</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t    <td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"window.parent.close();return false;\"></td>\r\n\t\t</tr>\r\n\r\n\t</table>\r\n</body>\r\n");

		  	}
			else{

            // The index and position are written into single-quoted value attributes through
            // escapeHtml. The other hidden fields are written with no value.
            out.write("\r\n<body onload=\"Reload();return false;\">\r\n\t<FORM Name=dataForm METHOD=POST ACTION=\"setdiversion.jsp\" TARGET=\"setdiversionfromuserview\">\r\n\t<input type=\"hidden\" name=\"DivertUserIndex\" value='");
            out.print(escapeHtml(request.getParameter("DivertUserIndex")));
            out.write("'>\r\n\t<input type=\"hidden\" name=\"Position\" Value='");
            out.print(escapeHtml(request.getParameter("Position")));
            out.write("'>\r\n\t<input type=\"hidden\" name=\"UsersLength\" value>\r\n\t<input type=\"hidden\" name=\"DivertUserName\" value>\r\n\t<input type=\"hidden\" name=\"UserIndexList\" value>\r\n\t<input type=\"hidden\" name=\"UserNameList\" value>\r\n</FORM>\r\n\r\n</body>\r\n");

		  	}
        }
        catch(Throwable t)
        {
            // An unbuffered writer reports size 0 and has nothing to discard; otherwise partial
            // HTML is dropped before the error page renders.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if(pageContext != null)
                pageContext.handlePageException(t);
        }
        finally
        {
            // Always hands the page context back to the factory, whether the request succeeded or
            // threw.
            if(jspxFactory != null)
                jspxFactory.releasePageContext(pageContext);
        }
    }
 private static boolean jspxInited = false;

	/**
	 * A null input is returned as null, and JspWriter.print writes that as "null". The
	 * single-quote case matters because callers place the result inside '...' attributes, so
	 * "O'Hara" becomes "O&#39;Hara".
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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

	
}
