/*
 * Renders a page for choosing the preferred WFS server of a registered cabinet. Each request first
 * makes sure a WFSession bean exists in the session. On first use it loads the locale's "pmgen"
 * and "pmerrorCodes" bundles into that bean, then reads the cabinet configuration from
 * WFConfiguration.getCabConf(). Keys containing "$JTS" name cabinets, and the selected cabinet's
 * value lists its servers, each shown as a radio row with IP and port. Client script either
 * reloads the page for another cabinet or posts every row's preference flag to
 * unregister_process.jsp.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;

import java.io.File;
import java.util.Enumeration;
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

/**
 * Served through the Jasper HttpJspBase lifecycle, which calls _jspService once per request.
 */
public class prefjts extends HttpJspBase {


    /**
     * Static, so the one-time init below runs once per loaded class rather than once per instance.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

  /**
   * Builds the whole response inside one try block; any Throwable goes to the page context, which
   * uses the error page named below, and the finally block releases the page context whenever the
   * factory was obtained.
   */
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
      // Double-checked test: the unsynchronized read skips locking after the first request, and
      // the second test inside the lock stops two racing threads from both running the init.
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
      // Arguments are the error page for uncaught exceptions, session required, an 8192-character
      // buffer and auto-flush on; requiring a session is what gives the session variable a value
      // for the lock below.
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
    boolean specialWfSession = false;
    // Locking on the session makes lookup and creation one step, so two concurrent requests from
    // the same user cannot each create and store a separate WFSession.
    synchronized(session) {
        wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if(wfsession == null){
            specialWfSession = true;
            try {
                wfsession = (WFSession)java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
            }
            catch(ClassNotFoundException exc) {
                // A class-loading failure is rethrown as InstantiationException, which the outer
                // catch passes to the error page like any other error.
                throw new InstantiationException(exc.getMessage());
            }
            catch(Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession" , exc);
            }
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
    }
      out.write("\r\n");

// Variables Declaration
String strJts = "";
String strJtsIp = "";
String strJtsPort = "";
String strJtsPref = "";
String strCabinet = "";
String strApplicationPath = "";
String strLocale = "";
String strIsPref = "";
String strEncoding = "";
String strCabList = "";
String strJtsList = "";
String strTempName = "";

request.getSession().setAttribute("UserName", "UserName");

// Get the deployed Application path.
strApplicationPath = pageContext.getServletContext().getRealPath("/");
// Ensures the path ends in a separator, so a root returned without one gains File.separator.
if (!strApplicationPath.endsWith(File.separator))
	strApplicationPath += File.separator;

// Load the resource bundle in the jsp for which it is invoked.
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();

// Bundles are loaded only once per session; later requests reuse those already stored in the
// WFSession.
if (genRSB == null)
{
	// The locale comes from the "Locale" parameter, or, when that is missing, empty or the text
	// "null", from the Accept-Language header, or else from an empty string.
	strLocale = request.getParameter("Locale");
	if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		strLocale = request.getHeader("Accept-Language");
	if (strLocale == null) strLocale = "";
	
    Locale userLocale = null;
	int i = 0;
	// Get the first token from the Accept-Language string
	StringTokenizer st = new StringTokenizer(strLocale,",");
	// Only the first comma-separated entry is used, so "en-US,fr" becomes "en-US".
	if(st.hasMoreTokens())
		strLocale = st.nextToken();
	// Create the locale using the tokenized string
	if ((i=strLocale.indexOf("-")) == -1)
		userLocale = new Locale(strLocale, "");
	else
		userLocale = new Locale(strLocale.substring(0,i),strLocale.substring((i+1)));
	
	// The casts assume properties-file bundles; a class-based bundle would throw
	// ClassCastException.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	// Rereads through the session getters so the local variables match what the session now holds.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	WFUtility.setEncoding((String)genRSB.getString("Encoding"));
}
// The "Encoding" value drives request decoding, the response charset (replacing the ISO-8859-1 one
// set earlier) and the ENCODING script variable.
strEncoding = genRSB.getString("Encoding");
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
// These three headers keep browsers and proxies from caching the page, so the radio list reflects
// the configuration at the time of each request.
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader("Expires",0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");


// End of Intialization of resource bundle

strIsPref = "";
// A null, empty or "null" value means no cabinet was chosen, and the loop below then picks a
// default.
strCabinet = request.getParameter("CabinetName");

// Collect the registered cabinets and the WFS list of the selected cabinet
java.util.Properties props= new java.util.Properties();
props = WFConfiguration.getCabConf();

Enumeration ePropNames = props.propertyNames();
while (ePropNames.hasMoreElements()) {
	String strCabName = (String)ePropNames.nextElement();
	// Keys containing "$JTS" mark cabinets, and the text before it is the cabinet name, so
	// "Sales$JTS" gives "Sales".
	if (strCabName != null && strCabName.indexOf("$JTS") != -1)
	{
		// With no cabinet requested, the first matching key in enumeration order becomes the
		// selection; Properties gives no fixed order.
		if (strCabinet==null || strCabinet.equalsIgnoreCase("") || strCabinet.equalsIgnoreCase("null"))
			strCabinet = strCabName.substring(0, strCabName.indexOf("$JTS"));
		
		// Full keys are joined with SEPERATOR2 and split again below to build the drop-down.
		strCabList+=strCabName + genRSB.getString("SEPERATOR2");
		
		// Matching ignores case; if no key matches, strJtsList stays empty and no server rows are
		// shown.
		if (strCabinet.equalsIgnoreCase(strCabName.substring(0, strCabName.indexOf("$JTS"))))
			strJtsList	= props.getProperty(strCabName);
	}
}

// Display the prefered WFS for the selected cabinet
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write("><head>\r\n<title>");
      out.print( genRSB.getString("UNREGISTER_CABINET") );
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print( genRSB.getString("Path") );
      // cabChange reloads this page for the chosen cabinet. setpref walks every radio, strips the
      // 6-character "radio_" prefix from its value, and appends "Pref," when checked or the
      // SEPERATOR7 text otherwise. It then posts the result as JTSDetails with Option set to
      // "PrefJTS".
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\tfunction cabChange(obj)\r\n\t{\r\n\t\tvar val = obj.value;\r\n\t\twindow.location = \"prefjts.jsp?CabinetName=\"+encode_utf8(val);\r\n\t}\r\n\r\n\tfunction setpref()\r\n\t{\r\n\t\tvar thisFrm = window.document.forms[0];\r\n\t\tvar submitFrm = window.document.forms[\"PrefJTS\"];\r\n\t\tsubmitFrm.CabinetName.value = thisFrm.cabinetList.options[thisFrm.cabinetList.selectedIndex].value;\r\n\t\tvar allEle = document.forms[0].elements;\r\n\t\tvar jtsDet = \"\";\r\n\t\tfor(var i=0;i < allEle.length;i++)\r\n\t\t{\r\n\t\t\tif (allEle[i].type==\"radio\")\r\n\t\t\t{\r\n\t\t\t\tvar temp = allEle[i].value;\r\n\t\t\t\tvar x = temp.indexOf(\"radio_\") + 6;\r\n\t\t\t\tif (new Boolean(allEle[i].checked) == true)\r\n\t\t\t\t\tjtsDet += temp.substring(x) + \"Pref,\";\r\n\t\t\t\telse\r\n\t\t\t\t\tjtsDet += temp.substring(x) + \"");
      out.print( genRSB.getString("SEPERATOR7") );
      out.write("\";\r\n\t\t\t}\r\n\t\t}\r\n\t\tsubmitFrm.JTSDetails.value = jtsDet;\r\n\t\tsubmitFrm.Option.value = \"PrefJTS\";\r\n\t\tsubmitFrm.action = \"unregister_process.jsp\";\r\n\t\tsubmitFrm.target = \"_self\";\r\n\t\tsubmitFrm.submit();\r\n\t}\r\n</script>\r\n</head>\r\n<body marginheight=0 marginwidth=0 topmargin=0 leftmargin=0 onload=\"init();\">\r\n<form>\r\n<table border=0 cellpadding=0 cellspacing=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"100%\" class=\"EWSubHeader\">");
      out.print( genRSB.getString("SET_PREFERED_WFS") );
      out.write("</td>\r\n\t</tr>\r\n</table>\r\n<br><br><br>\r\n");

StringTokenizer strToken = new StringTokenizer(strCabList, genRSB.getString("SEPERATOR2"));
// Zero tokens means no "$JTS" key exists, so the else branch shows a notice and an empty init().
if (strToken.countTokens() != 0)
{
      out.write("\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"30%\" valign=\"");
      out.print( genRSB.getString("TOP") );
      out.write("\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\" class=EWLabel>");
      out.print( genRSB.getString("REGISTERED_CABINETS") );
      out.write("</td>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"40%\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\" class=EWLabel>");
      out.print( genRSB.getString("ASSOCIATED_WFS_LIST") );
      out.write("</td>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t</tr>\r\n</table>\r\n<br>\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"30%\" valign=\"");
      out.print( genRSB.getString("TOP") );
      out.write("\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><select class=EWCombo name=\"cabinetList\" onchange=\"cabChange(this); return false;\">");

    while(strToken.hasMoreElements())
    {
        strTempName = (String)strToken.nextElement();
        // Each token is a full key, cut back to the cabinet name before display; the requested
        // cabinet is marked selected.
        strTempName = strTempName.substring(0,strTempName.indexOf("$JTS"));
        if(strTempName.equalsIgnoreCase(strCabinet))
        {
      out.write("<option value=\"");
      out.print(strTempName);
      out.write("\" selected>");
      out.print(strTempName);
      out.write("</option>\r\n\t\t\t");

        }
        else
        {
      out.write("<option value=\"");
      out.print(strTempName);
      out.write("\">");
      out.print(strTempName);
      out.write("</option>\r\n\t\t");

        }
    }
      out.write("</td>\r\n\t\t<td width=\"2%\">&nbsp;</td>\r\n\t\t<td width=\"58%\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><table border=0 cellspacing=1 cellpadding=0 width=\"100%\">");

    // The selected cabinet's value is split by SEPERATOR1 into entries, and each entry is split
    // again by SEPERATOR7 into IP, port and an optional "Pref" flag.
    strToken = new StringTokenizer(strJtsList, genRSB.getString("SEPERATOR1"));
    strJtsPref = strJts = strJtsIp = strJtsPort = "";
    StringTokenizer inTok = null;
    int i = 0;
    while(strToken.hasMoreElements())
    {
        // The column header is written once, before the first entry, so an empty list produces no
        // header.
        if (i == 0)
        {
      out.write("<tr>\r\n\t\t<td width=\"10%\" class=EWSubHeader>&nbsp;</td>\r\n\t\t<td width=\"35%\" nowrap class=EWSubHeaderText>&nbsp;&nbsp;");
      out.print( genRSB.getString("WFS_IP") );
      out.write("</td>\r\n\t\t<td width=\"20%\" nowrap class=EWSubHeaderNum>");
      out.print( genRSB.getString("WFS_PORT") );
      out.write("&nbsp;&nbsp;</td>\r\n\t</tr>");

        }
        strJts = (String)strToken.nextElement();
        inTok = new StringTokenizer(strJts, genRSB.getString("SEPERATOR7"));
        // An entry with fewer than two SEPERATOR7 parts throws NoSuchElementException here, which
        // reaches the error page.
        strJtsIp = inTok.nextToken();
        strJtsPort = inTok.nextToken();
        if (inTok.hasMoreTokens())
            strJtsPref = inTok.nextToken();
        else
            strJtsPref = "";
        // Stripping a trailing "Pref" leaves just the address part in the radio value; for a
        // separator of "#", "host#80#Pref" becomes "host#80#".
        if (strJts.endsWith("Pref"))
            strJts = strJts.substring(0,strJts.length()-4);
        i++;
      out.write("<tr>");

        // Any preferred entry sets strIsPref, which tells init() on the client to keep that radio
        // checked instead of checking the first one.
        if (strJtsPref != null && strJtsPref.equalsIgnoreCase("Pref"))
        {
            strIsPref = "true";
      out.write("<td width=\"10%\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" class=EWTableContents><input type=radio name=\"jts\" value=\"radio_");
      out.print( strJts );
      out.write("\" checked></td>");

        }
        else
        {
      out.write("<td width=\"10%\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" class=EWTableContents><input type=radio name=\"jts\" value=\"radio_");
      out.print( strJts );
      out.write("\"></td>");

        }
      out.write("<td width=\"35%\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\" class=EWTableContents>&nbsp;&nbsp;\r\n\t\t");
      out.print( strJtsIp );
      out.write("</td>\r\n\t\t<td width=\"20%\" \"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" class=EWTableContents>");
      out.print( strJtsPort );
      out.write("&nbsp;&nbsp;</td>\r\n\t</tr>");

    }
      out.write("</table></td>\r\n\t</tr>\r\n</table>\r\n<br><br><br>\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"100%\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><input class=EWButton type=button name=\"setpreferred\" value=\"");
      out.print( genRSB.getString("BUTTON_SET_PREF_JTS") );
      // When no entry is preferred, init checks the first radio; jts.length is undefined when only
      // one radio exists, so that single element is checked directly.
      out.write("\" onclick=\"setpref(); return false;\"></td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n<form name=\"PrefJTS\" method=\"post\">\r\n<input type=hidden name=CabinetName value=\"\">\r\n<input type=hidden name=JTSDetails value=\"\">\r\n<input type=hidden name=Option value=\"\">\r\n</form>\r\n<script>\r\n\tfunction init()\r\n\t{\r\n\t\tvar i = 0;\r\n\t\tif (\"");
      out.print(strIsPref);
      out.write("\" == \"true\")\r\n\t\t\treturn false;\r\n\t\telse\r\n\t\t{\r\n\t\t\tvar val = document.forms[0].jts.length;\r\n\t\t\tif (typeof val == 'undefined')\r\n\t\t\t\tdocument.forms[0].jts.checked = true;\r\n\t\t\telse\r\n\t\t\t\tdocument.forms[0].jts[0].checked = true;\r\n\t\t}\r\n\t}\r\n</script>\r\n");

} else { // No cabinets registered

      out.write("<table cellspacing=0 cellpadding=0 border=0 align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"70%\"><tr><td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" class=EWLabel>");
      out.print( genRSB.getString("NO_CAB_CURRENTLY_REGISTERED") );
      out.write("</td></tr></table>\r\n\t\t<script>\r\n\t\t\tfunction init()\r\n\t\t\t{\r\n\t\t\t}\r\n\t\t</script>");

}

      out.write("\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Buffered output is discarded so the error page is not mixed with a half-written page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releasing returns the page context to the factory, after an error as well as after
      // success.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
