/*
 * Renders an HTML toolbar of five work-item actions (reassign, change priority, ad hoc routing,
 * unlock, save results), each drawn as a live link or a greyed-out cell. It first makes sure the
 * HTTP session holds a WFSession bean, which caches the message and error resource bundles. On the
 * first request of a session it picks those bundles from the request locale. Every label, the text
 * direction, the script path and the character encoding then come from the message bundle. The
 * Status request parameter supplies one flag character per action.
 */
package jsp;

import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;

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

public class wi_0005fbottom extends org.apache.jasper.runtime.HttpJspBase {

	/**
	 * Static, so one flag covers every instance; it is checked again inside the lock so _jspx_init
	 * runs at most once even when requests race.
	 */
	private static boolean jspInited = false;

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException
{
	JspFactory jspxFactory_ = null;
	PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;

	String _value = null;
	try {

		if (!jspInited) {
			synchronized(this) {
				if (!jspInited) {
					_jspx_init();
					jspInited = true;
				}
			}
		}
		jspxFactory_ = JspFactory.getDefaultFactory();
		response.setContentType("text/html;charset=ISO-8859-1");

		// Uses /general/errorpage.jsp as the error page, joins the session, and sets an 8192-byte
		// buffer with autoflush; handlePageException in the catch block forwards failures to that
		// page.
		pageContext = jspxFactory_.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
		application = pageContext.getServletContext();
		config = pageContext.getServletConfig();
		session = pageContext.getSession();
		out = pageContext.getOut();


		out.write("\r\n");
		out.write("\r\n");
		out.write("\r\n");


WFSession wfsession=null;
boolean nullArg = false;

// Locking on the session lets only one of two concurrent requests in the same session create the
// bean; the other then finds the stored attribute.
synchronized(session){
	wfsession=(WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
	if(wfsession==null){
nullArg = true;
	   try {
	       // Uses this class's loader, so WFSession must be visible to it; a failure here becomes
	       // an exception handled by the catch block.
	       wfsession = (com.garlevel.wfmonitor.session.WFSession)Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession" );
	   }catch( ClassNotFoundException exc ) {
	       throw new InstantiationException( exc.getMessage() );
	   }catch( Exception exc ) {
	        throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc );
	   }
	       pageContext.setAttribute("wfsession",wfsession,PageContext.SESSION_SCOPE);
	   }
	}

		out.write("\r\n");
		request.getSession().setAttribute("UserName","UserName");

	String strApplicationPath=pageContext.getServletContext().getRealPath("/");

	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}	
	
	PropertyResourceBundle genRSB= null;
	PropertyResourceBundle errRSB= null;
	ResourceBundle genRSB1 = null;
	ResourceBundle errRSB1 = null;
	// When the bundles are already cached on the WFSession, the locale block below is skipped and
	// later requests reuse the first request's language.
	genRSB1= wfsession.getRSB();
	errRSB1= wfsession.getErrRSB();

	String strLocale = "";
	
	
		
	if(genRSB1==null){

		strLocale=request.getParameter("Locale"); 
	
		// An empty value or the literal text "null" counts as absent, so the browser's
		// Accept-Language header is used instead.
		if(strLocale==null||strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))
			strLocale=request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
		
		Locale userLocale=null;
		// Only the first comma-separated entry is used; for example "fr-CA,fr;q=0.8" gives
		// "fr-CA", which splits at the hyphen into language "fr" and country "CA", while "en"
		// gives Locale("en","").
		StringTokenizer st=new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale=st.nextToken();
				
		int i=strLocale.indexOf("-");
		if(i==-1)
			userLocale=new Locale(strLocale,"");
		else
		{
			String lang=strLocale.substring(0,i);
			String country=strLocale.substring(i+1);		
			userLocale=new Locale(lang,country);
		}
		
		genRSB= (PropertyResourceBundle)ResourceBundle.getBundle
							("pmgen", userLocale);
		wfsession.setRSB(genRSB);
				
		errRSB= (PropertyResourceBundle)ResourceBundle.getBundle
							("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB);
		
		genRSB1=wfsession.getRSB();
		errRSB1=wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB1.getString("Encoding"));
	}

	// Read on every request from the cached bundle, this value replaces the ISO-8859-1 content
	// type set earlier and sets how request parameters are decoded.
	String strEncoding=genRSB1.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
	// All three headers tell browsers and proxies not to keep the page; an Expires date of 0 is
	// the epoch, so it is already expired.
	response.setHeader("Cache-Control","no-store");	
	response.setHeader("Pragma","no-cache"); 
	response.setDateHeader ("Expires", 0);

		// Exposes the encoding to page scripts as the global ENCODING.
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print(strEncoding);
		out.write("';\r\n</script>");
		out.write("\r\n");

	String strStatus=request.getParameter("Status");
	// The unique number is emitted below as the script variable rid.
	String rid = WFUtility.MakeUniqueNumber();

		out.write("\r\n<html dir=");
		out.print(genRSB1.getString("HTML_DIR"));
		out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
		out.print(genRSB1.getString("Path"));
		out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
		out.print(strEncoding);
		out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
		out.print(genRSB1.getString("Path"));
		out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/workitem_view.js\"></script>\r\n\r\n<script>\r\nvar allWindows = new Array();\r\nvar rid = \"");
		out.print(rid);
		out.write("\";\r\nvar count=0;\r\n\r\n</script>\r\n\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload='closeWindows();return false;'>\r\n<script>\r\n\r\n</script>\r\n<table border=\"0\" width=\"100%\">\r\n  <tr class='EWTableBack'>\r\n  ");
// Status is read as five flag characters, one per action in column order, and only a "1" enables
// that action; for example "10100" enables reassign and ad hoc routing and greys out the rest. A
// missing Status, or one shorter than five characters, throws inside the try, so the page goes to
// the error page.
if(strStatus.substring(0,1).equals("1"))
  {
		// Enabled cells for the first four actions are written by document.write inside a script
		// block; disabled cells are plain markup.
		out.write("\r\n    <script>\r\n\tdocument.write('<td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWTableContents\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"reassign();return false;\">");
		out.print(genRSB1.getString("TITLE_REASSIGN"));
		out.write("</a></td>');\r\n\t\r\n\t</script>\r\n  ");
}else {
		out.write("\r\n    <td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWDisabledOption\">");
		out.print(genRSB1.getString("TITLE_REASSIGN"));
		out.write("</td>\r\n  ");
		}	

if(strStatus.substring(1,2).equals("1"))
  {
		out.write("\r\n  <script>\r\n\tdocument.write('<td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWTableContents\"><a href=\"1\" class=\"EWEnabledLink\" onclick=\"changePriority();return false;\">");
		out.print(genRSB1.getString("TITLE_CHANGE_PRIORITY"));
		out.write("</a></td>'); \t</script>\r\n  ");
}else{
		out.write("\r\n    <td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWDisabledOption\">");
		out.print(genRSB1.getString("TITLE_CHANGE_PRIORITY"));
		out.write("</td>\r\n  ");
		}	

	if(strStatus.substring(2,3).equals("1"))
	{
		out.write("\r\n  <script>\r\n\tdocument.write('<td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWTableContents\"><a href=\"1\" class=\"EWEnabledLink\" onclick=\"adhocrouting();return false;\">");
		out.print(genRSB1.getString("ADHOC_ROUTING"));
		out.write("</a></td>');\r\n\t\r\n\t</script>\r\n\t\r\n  ");
}else{
  		out.write("\r\n\t<td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWDisabledOption\">");
		out.print(genRSB1.getString("ADHOC_ROUTING"));
		out.write("</td>\r\n  ");
		}	

	if(strStatus.substring(3,4).equals("1"))
	{
		out.write("\r\n  <script>\r\n\tdocument.write('<td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWTableContents\"><a href=\"1\" class=\"EWEnabledLink\" onclick=\"unlock();return false;\">");
		out.print(genRSB1.getString("UNLOCK"));
		out.write("</a></td>');\r\n\r\n\t</script>\r\n\t\r\n  ");
}else{
  		out.write("\r\n\t<td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWDisabledOption\">");
		out.print(genRSB1.getString("UNLOCK"));
		out.write("</td>\r\n  ");
		}	

	// Unlike the other four, the enabled save-results cell is plain markup rather than script
	// output.
	if(strStatus.substring(4,5).equals("1"))
	{
		out.write("\r\n\t  <td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWTableContents\"><a href=\"1\" class=\"EWEnabledLink\" onclick=\"SaveReport();return false;\">");
		out.print(genRSB1.getString("SAVE_RESULTS"));
		out.write("</a></td>\r\n  ");
}else{
		out.write("\r\n\t  <td width=\"20%\" align=\"");
		out.print(genRSB1.getString("CENTER"));
		out.write("\" height=\"16\" class=\"EWDisabledOption\">");
		out.print(genRSB1.getString("SAVE_RESULTS"));
		out.write("</td>\r\n  ");
		}	
		// These two forms post to the ad hoc routing and reassign pages with empty hidden fields;
		// this page never fills them.
		out.write("\r\n  </tr>\r\n</table>\r\n<form name=adhocroutingform method=post action='../adhocrouting/adhocrouting.jsp'>\r\n<input type=hidden name=ActivityProcessDefId value>\r\n<input type=hidden name=AdhocData value>\r\n<input type=hidden name=ActivityName value>\r\n</form>\r\n<form name=reassignform method=post action='../reassign/reassign.jsp'>\r\n<input type=hidden name=ObjectType value>\r\n<input type=hidden name=ObjectName value>\r\n<input type=hidden name=RegNo value>\r\n<input type=hidden name=WorkitemId value>\r\n<input type=hidden name=AssignedTo value>\r\n<input type=hidden name=SameUser value>\r\n</form>\r\n</body>\r\n</html>\r\n");
	} catch( Throwable t ) {
								// Any output already buffered is thrown away so the error page
								// starts with an empty response; a buffer size of 0 means output
								// is unbuffered and has nothing to clear.
								if (out != null && out.getBufferSize() != 0)
									out.clearBuffer();
								if (pageContext != null)
									pageContext.handlePageException(t);
							} 
	finally{
			// The factory is still null only if the failure came before it was fetched, and then
			// there is no page context to release.
			if (jspxFactory_ != null) jspxFactory_.releasePageContext(pageContext);
		}
}

}
