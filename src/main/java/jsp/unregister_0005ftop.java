/*
 * Renders a localized HTML page for unregistering a cabinet, listing every configured cabinet and
 * the server entries of the selected one. On each request it makes sure a session-scoped WFSession
 * bean exists. On the first request of a session it loads the general and error-code resource
 * bundles from the Locale parameter or the Accept-Language header and caches them in that bean. It
 * then applies the bundle's encoding and no-cache headers and scans the cabinet configuration for
 * keys containing "$JTS". From these it emits a cabinet select box, a table of IP, port, site and
 * volume rows, credential fields and a hidden post form, or a message when no cabinet is found.
 * Any throwable is handed to the page context, which forwards to the configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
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

public class unregister_0005ftop extends HttpJspBase {


  /**
   * Static, so shared by all instances of this page class; it records that the one-time init has
   * run.
   */
  private static boolean jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }
  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    try {
      // The flag is checked both outside and inside the lock so the common path skips
      // synchronization while init still runs at most once per instance race; _jspx_init has an
      // empty body, so in practice this only sets the flag.
      if (!jspx_inited) {
        synchronized (this) {
          if (!jspx_inited) {
            _jspx_init();
            jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: error page "/general/errorpage.jsp", a session is required, an 8192-byte
      // buffer, and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	WFSession wfsession=null;
	// Locking on the session keeps two concurrent requests of one session from each creating and
	// storing a separate WFSession bean.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);

		if (wfsession == null) {
			try {
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// Rethrown as InstantiationException, which the outer catch turns into an
				// error-page forward like any other throwable.
				throw new java.lang.InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

      out.write("\r\n");

        // Stores the literal string "UserName" under the attribute "UserName" in the session.
        request.getSession().setAttribute ("UserName","UserName");
        String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		// Guarantees the real path ends with the platform separator so file names can be appended
		// directly.
		if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

		// Bundles cached in the session bean; once set, later requests reuse them and ignore any
		// new Locale parameter.
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();

		String strLocale = "";
		if (genRSB == null) {

			strLocale = request.getParameter("Locale");
			// An empty or literal "null" parameter counts as absent, so the browser's
			// Accept-Language header is used instead.
			strLocale = (strLocale == null || strLocale.equalsIgnoreCase("")
			|| strLocale.equalsIgnoreCase("null")) ? request.getHeader(
					"Accept-Language") : strLocale;

			Locale userLocale = null;

			// Only the first comma-separated entry is kept, e.g. "en-US,fr;q=0.8" becomes "en-US".
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if (st.hasMoreTokens())
			strLocale = st.nextToken();

			// The text before the first hyphen is the language and the rest the country, so
			// "en-US" gives Locale("en","US") and "en" gives Locale("en","").
			int i = strLocale.indexOf("-");
			if (i == -1)
			userLocale = new Locale(strLocale, "");
			else
			userLocale = new Locale(strLocale.substring(0, i),
					strLocale.substring(i + 1));

			// The cast assumes "pmgen" resolves to a properties-file bundle; a class-based bundle
			// would cause a ClassCastException here.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle
					.getBundle("pmgen", userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle( "pmerrorCodes",
								userLocale);
			wfsession.setErrRSB(errRSB1);
			// Reads the bundles back from the session bean so the rest of the page uses exactly
			// what was cached.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			WFUtility.setEncoding(genRSB.getString("Encoding"));


		}
		// The bundle's Encoding value replaces the ISO-8859-1 charset set earlier and is also used
		// for request decoding.
		String strEncoding= genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
			response.setHeader( "Cache-Control","no-store" );
			response.setHeader("Pragma","no-cache" );
			// An Expires date of 0 is the epoch, so together with the two headers above the
			// browser treats the page as already stale.
			response.setDateHeader("Expires", 0);

      // Exposes the encoding to the page's scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");


	       // Name of the cabinet to preselect; when absent it is filled from the configuration
	       // scan below.
	       String strCabinet=request.getParameter("CabinetName");
   	       String strJts="";
	       Properties props = new Properties();
		   props = WFConfiguration.getCabConf();
	       String strJtsList="";
		   String strCabList="";
		   String strTempName="";

		   // Each key containing "$JTS" names a cabinet, e.g. "cab1$JTS" is cabinet "cab1", and
		   // its value is that cabinet's list of server entries.
		   Enumeration ePropNames = props.propertyNames();
		   while(ePropNames.hasMoreElements()){
		   	String strCabName = (String)ePropNames.nextElement();
		   	if(strCabName != null && strCabName.indexOf("$JTS") != -1){
		   	    // With no cabinet requested, the first matching key the enumeration yields becomes
		   	    // the selection; Properties enumeration order is not defined, so this may not be
		   	    // the first key in the file.
		   	    if(strCabinet==null || strCabinet.equalsIgnoreCase("") || strCabinet.equalsIgnoreCase("null") ){
			        strCabinet=strCabName.substring(0,strCabName.indexOf("$JTS"));
		   	    	}
		   	    // Every matching key, suffix included, is appended with the SEPERATOR2 value,
		   	    // building the list tokenized later for the select box.
		   	    strCabList = strCabList + strCabName + genRSB.getString("SEPERATOR2");
		   	    // Only the selected cabinet's entry list is kept; if no key matches, strJtsList
		   	    // stays empty and no server rows are drawn.
		   	    if(strCabinet.equals(strCabName.substring(0,strCabName.indexOf("$JTS"))))
		   	        strJtsList = props.getProperty(strCabName);
            }
           }

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("UNREGISTER_CABINET"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/register.js\"></script>\r\n\r\n<script>\r\n\tvar selected = new Number(0);\r\n\tvar totalCount = new Number(0);\r\n</script>\r\n\r\n</head>\r\n<body marginheight=0 marginwidth=0 topmargin=0 leftmargin=0 onload=\"init();return false;\">\r\n<form name=\"textForm\">\r\n<table border=0 cellpadding=0 cellspacing=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"100%\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("UNREGISTER_CABINET"));
      out.write("</td>\r\n\t</tr>\r\n</table>\r\n<br><br><br>\r\n");

		// StringTokenizer treats each character of the delimiter string as a separator and skips
		// empty tokens, so an empty list gives zero tokens.
		StringTokenizer strToken = new StringTokenizer(strCabList,genRSB.getString("SEPERATOR2"));

		// Zero tokens means no "$JTS" key was found, and the else branch shows the no-cabinet
		// message instead of the forms.
		if (strToken.countTokens()!=0) {


      out.write("\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"30%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=EWLabel>");
      out.print(genRSB.getString("REGISTERED_CABINETS"));
      out.write("</td>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"40%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=EWLabel>");
      out.print(genRSB.getString("ASSOCIATED_WFS_LIST"));
      out.write("</td>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t</tr>\r\n</table>\r\n<br>\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"30%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.write("<select class=EWCombo name=\"cabinetList\" onchange=\"cabChange(this); return false;\">");
			while (strToken.hasMoreElements()) {
				strTempName=(String)strToken.nextElement();
				// Strips the "$JTS" suffix, so "cab1$JTS" is shown and submitted as "cab1".
				strTempName=strTempName.substring(0,strTempName.indexOf("$JTS"));
				if(strTempName.equals(strCabinet)){

      out.write("<option value=\"");
      out.print(strTempName);
      out.write("\" selected>");
      out.print(strTempName);
      out.write("</option>");

				} else {

      out.write("<option value=\"");
      out.print(strTempName);
      out.write("\">");
      out.print(strTempName);
      out.write("</option>");

				}
			}

      out.write("\t</td>\r\n\t\t<td width=\"2%\">&nbsp;</td>\r\n\t\t<td width=\"50%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n\t\t<table border=0 cellspacing=1 cellpadding=0 width=\"100%\">\r\n\t");

			// The selected cabinet's value is split on SEPERATOR1 into one entry per server.
			strToken = new StringTokenizer(strJtsList,genRSB.getString("SEPERATOR1"));

			String strJtsIp="";
			String strJtsPort="";
	        String strJtsSite="";
            String strVolName="";

	        StringTokenizer inTok=null ;
 			int i=0;
			while (strToken.hasMoreElements()) {
                   // The column header row is written only before the first entry, so an empty
                   // entry list produces an empty inner table.
                   if (i==0){

      out.write("\r\n\t\t\t\t<tr>\r\n\t\t\t\t<td width=\"10%\" nowrap class=EWSubHeaderText>&nbsp;");
      out.print(genRSB.getString("WFS_IP"));
      out.write("</td>\r\n\t\t\t\t<td width=\"8%\" nowrap class=EWSubHeaderText>");
      out.print(genRSB.getString("WFS_PORT"));
      out.write("&nbsp;&nbsp;</td>\r\n\t\t\t\t<td width=\"10%\" nowrap class=EWSubHeaderText>");
      out.print(genRSB.getString("JTS_Site"));
      out.write("&nbsp;&nbsp;</td>\r\n\t\t\t\t<td width=\"10%\" nowrap class=EWSubHeaderText>");
      out.print(genRSB.getString("VOL_NAME"));
      out.write("&nbsp;&nbsp;</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t");

                     }
			        strJts = (String)strToken.nextElement();

		          	// Fields inside an entry are separated by SEPERATOR7; nextToken throws
		          	// NoSuchElementException when an entry has fewer than six fields, which ends
		          	// the page through the outer catch.
		          	inTok = new StringTokenizer(strJts,genRSB.getString("SEPERATOR7"));
                    // Fields are consumed in order: first IP, second port, third read into
                    // strJtsSite.
                    strJtsIp = inTok.nextToken();
		          	strJtsPort= inTok.nextToken();
	        	  	strJtsSite = inTok.nextToken();

                  // the site is the fourth field and the volume name the sixth
                  strJtsSite = inTok.nextToken();
                  strVolName = inTok.nextToken();
                  strVolName = inTok.nextToken();
	        	  // Counts rendered entries; its only use is suppressing the header after the
	        	  // first row.
	        	  i+=1;

      out.write("\r\n\t\t<tr>\r\n\t\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=EWTableContents>&nbsp;&nbsp;&nbsp;  ");
      out.print(strJtsIp);
      out.write("</td>\r\n\t\t<td width=\"8%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=EWTableContents>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(strJtsPort);
      out.write("&nbsp; &nbsp;</td>\r\n\t\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=EWTableContents>&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(strJtsSite);
      out.write("</td>\r\n\t\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=EWTableContents>&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(strVolName);
      out.write("</td>\r\n\t\t</tr>\r\n\t\t");

			}

      out.write("</table></td>\r\n\t</tr>\r\n</table>\r\n<br>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"8%\">&nbsp;</td>\r\n\t\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=EWLabel>");
      out.print(genRSB.getString("USER_NAME"));
      out.write("</td>\r\n\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><input type=text name=\"UserName\" size=35 maxlength=35 value=\"\"></td>\r\n\t\t<td width=\"16%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=EWLabel>");
      out.print(genRSB.getString("LABEL_PASSWORD"));
      out.write("&nbsp;&nbsp;</td>\r\n\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><input type=password name=\"Password\" size=35 maxlength=35 value=\"\"></td>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t</tr>\r\n</table>\r\n<br><br>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=EWLabel>&nbsp;</td>\r\n\t\t<td width=\"40%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=EWLabel><input class=EWButton type=button name=\"unregjts\" value=\"");
      out.print(genRSB.getString("BUTTON_UNREGISTER_WFS"));
      out.write("\" onclick=\"unregcabinet('jts'); return false;\"></td>\r\n\t\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      // The hidden form carries the IP and port left over from the last entry in the loop;
      // CabinetName, UserName and Password are written empty here and OPType is fixed to "U".
      out.write("\" class=EWLabel>&nbsp;</td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"UnregisterForm\" method=\"post\">\r\n\t<input type=hidden name=CabinetName value=\"\">\r\n\t<input type=hidden name=JTSIP value=\"");
      out.print(strJtsIp);
      out.write("\">\r\n\t<input type=hidden name=JTSPort value=\"");
      out.print(strJtsPort);
      out.write("\">\r\n\t<input type=hidden name=UserName value=\"\">\r\n\t<input type=hidden name=Password value=\"\">\r\n\t<input type=hidden name=OPType value=\"U\">\r\n</form>\r\n");

		} else {

      // Shown when no cabinet keys exist, so neither the credential form nor the hidden post form
      // is emitted.
      out.write("<table cellspacing=0 cellpadding=0 border=0 align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"70%\"><tr><td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=EWLabel>");
      out.print(genRSB.getString("NO_CAB_CURRENTLY_REGISTERED"));
      out.write("</td></tr></table>");

		}

      out.write("\r\n</body>\r\n</html>");

    } catch (Throwable t) {
      // Discards whatever partial HTML is still buffered so the error page is not appended to a
      // half-written page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike, returning the page context to the factory; the null
      // check covers a failure before the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
