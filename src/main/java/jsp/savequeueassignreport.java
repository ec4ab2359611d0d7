/*
 * Builds a tab-separated report of temporary queue assignments for the date in the CurrDate
 * parameter and sends it to the browser as a file download. The service method first fetches or
 * creates the session-scoped WFSession and, if the session has no resource bundles yet, loads them
 * for the client's locale. It then asks WFReport for the assignment list, using the session's
 * server address, port, engine and session id. Each Result element becomes one line of queue name,
 * user name and end date, under a title and column headers taken from the general bundle. If any
 * step fails, it writes a small HTML page that shows the error in a script alert instead.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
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
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class savequeueassignreport extends HttpJspBase
{
  private static boolean initialized = false;

  public final void _jspx_init()
    throws JspException
  {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    JspFactory _jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try
    {
      // The flag is static, so _jspx_init runs once for all instances; the second check inside the
      // lock stops two threads from both running it.
      if (!initialized)
      {
        synchronized (this)
        {
          if (!initialized)
          {
            _jspx_init();
            initialized = true;
          }
        }
      }
      _jspFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uses the given error page, joins the HTTP session and buffers 8192 bytes of output with
      // autoflush on.
      pageContext = _jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

     WFSession wfsession = null;
boolean specialWfsession = false;

// Locking on the session stops two requests in the same session from each creating and storing
// their own WFSession.
synchronized(session)
{
	wfsession=(WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
	if(wfsession==null )
	{
		specialWfsession = true;
		try
		{ wfsession =
			 (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		}
		catch(ClassNotFoundException exc)
	    {
			throw new java.lang.InstantiationException(exc.getMessage());
		}
		catch(Exception exc)
		{
			throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
		}

		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}

      out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");

String strApplicationPath=pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath + File.separator;


// Bundles are cached on the WFSession, so locale detection below runs only on the first request
// that finds them missing.
ResourceBundle genRSB=(ResourceBundle)wfsession.getRSB();
ResourceBundle errRSB=(ResourceBundle)wfsession.getErrRSB();

String strLocale = "";

if(genRSB==null)
{
	strLocale=request.getParameter("Locale");
	if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
	{
		strLocale = request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";
	}

	Locale userLocale = null;
	// Only the first comma-separated entry is used, so a Locale parameter or Accept-Language
	// header of "en-US,fr" gives "en-US", which the split on '-' turns into language "en" and
	// country "US".
	StringTokenizer st = new StringTokenizer(strLocale, ",");
	if(st.hasMoreTokens())
		strLocale = st.nextToken();

	int i = strLocale.indexOf("-");

	if (i == -1)
	{
		userLocale = new Locale(strLocale, "");
	}
	else
	{
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

	}

	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen" , userLocale );
	wfsession.setRSB(genRSB1);

	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes" , userLocale );
	wfsession.setErrRSB( errRSB1 );

	genRSB=(ResourceBundle)wfsession.getRSB();
	errRSB=(ResourceBundle)wfsession.getErrRSB();

	WFUtility.setEncoding(genRSB.getString("Encoding"));

}

// The bundle's Encoding value sets both the request decoding and the response charset.
String strEncoding = genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);


// These three headers stop browsers and proxies from caching the report.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");

	String strError="";

	try
	{

      out.write("\r\n\t\t");
      out.write("\r\n");


 String startDate=request.getParameter("CurrDate");

 int nTempAssignMainCode=0;

 WFXmlResponse queueassignXmlResponse=new WFXmlResponse
			(WFReport.WFGetTempQueueAssignmentReport(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),null,startDate,""));

			// A MainCode of 0 is success and 18 is also let through; any other positive code
			// becomes a WFException with the response's error fields.
			nTempAssignMainCode=Integer.parseInt(queueassignXmlResponse.getVal("MainCode"));

			if(nTempAssignMainCode >0 && nTempAssignMainCode != 18)
				throw new WFException(queueassignXmlResponse.getVal("MainCode"),queueassignXmlResponse.getVal("SubErrorCode"),queueassignXmlResponse.getVal("TypeOfError"),queueassignXmlResponse.getVal("Subject"),queueassignXmlResponse.getVal("Description"),"Temporary queue assignment");

WFXmlList queueassignList=	(WFXmlList)queueassignXmlResponse.createList("ResultList","Result");

      out.write("\r\n");
      out.write("\r\n\t\t");


StringBuffer sb=null;
String space="\t";
        sb=new StringBuffer(space+space+genRSB.getString("TITLE_TEMP_USER_ASSIGN_REPORT1")+"\r\n");
	sb.append(genRSB.getString("STATUS_AS_ON") + " "+ space + WFUtility.reverseDate(request.getParameter("CurrDate"),genRSB)+"\r\n\r\n");
	sb.append(genRSB.getString("QUEUE_NAME") + space + genRSB.getString("USER_NAME") + space + genRSB.getString("ASSIGN_UP_TO") +"\r\n");

	// Rewinds the list so the loop starts at its first Result.
	queueassignList.reInitialize();


		while(queueassignList.hasMoreElements())
		{

			// Keeps only the text before the first space and reformats it with reverseDate; a
			// value with no space makes substring throw, which goes to the catch below.
			String to=(String)queueassignList.getVal("AssignedTillDateTime");
			to=to.substring(0,to.indexOf(' '));
			to=WFUtility.reverseDate(to,genRSB);

			sb.append(queueassignList.getVal("QueueName")+space+queueassignList.getVal("UserName")+space+to+"\r\n");
			queueassignList.skip();
		}
// Drops the text already buffered in the JSP writer, because the report is written straight to the
// servlet output stream.
out.clearBuffer();
response.addHeader("Content-Disposition", "attachment; filename=" + genRSB.getString("QUEUE_ASSIGN_REPORT_XLS"));

	// The charset choice follows the server JVM's user.language, not the client's locale; the user
	// agent then picks between the two download content types.
	if(System.getProperty("user.language").equals("zh"))
	{
		if(request.getHeader("User-Agent").indexOf("MSIE ") !=-1 )
		{
		response.setContentType("Application/unknown; charset=BIG5");
		}
		else
		{
		response.setContentType("Application/octet-stream; charset=BIG5");
		}
	}
	else
	{
		if(request.getHeader("User-Agent").indexOf("MSIE") !=-1 )
		{
			response.setContentType("Application/unknown");
		}
		else
		{
		response.setContentType("Application/octet-stream");
		}
	}
ServletOutputStream oStream = response.getOutputStream();
oStream.print(sb.toString());
oStream.flush();
oStream.close();
// Returning here skips the HTML error output in the catch block.
return;

	}
	catch(Exception e)
	{

		// WFException carries its text in strMessage; other exceptions use getMessage.
		if(e instanceof WFException)
			strError = ((WFException)e).strMessage;
		else
			strError = e.getMessage();

      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
      // The message goes through WFUtility.encode and is decoded in the page by decode_utf8 from
      // wfgeneral.js.
      out.print( WFUtility.encode(strError) );
      out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");

	}

    }
    catch (Throwable t)
    {
      // Anything thrown outside the inner catch, including its own failures, clears buffered
      // output and is passed to the error page.
      if (out != null && out.getBufferSize() != 0)
      {
        out.clearBuffer();
      }
      if (pageContext != null)
      {
        pageContext.handlePageException(t);
      }
    }
    finally
    {
      if (_jspFactory != null)
      {
        // Runs on every path, including the early return, so the page context is always handed
        // back to the factory.
        _jspFactory.releasePageContext(pageContext);
      }
    }
  }
}
