/*
 * Builds a downloadable tab-separated report that compares work done by selected users over a
 * period. It reuses or creates a WFSession bean held in the HTTP session, loads locale bundles
 * into it on first use, then works out the start and end dates either from explicit parameters or
 * from a quick-duration choice counted back from EndDate. It asks WFReport.WFGetUserPerformanceLog
 * for per-user results, places each result in a column chosen by the user's position in the
 * request, and writes the text as an attachment. Errors from the report call or the parsing become
 * an HTML page with a script alert; anything thrown outside that goes to the configured error
 * page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.CustomEncoder;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.PrintWriter;
import java.util.GregorianCalendar;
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

public class saveusercompreport extends HttpJspBase {


  public saveusercompreport( ) {
  }
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      // Double-checked flag so _jspx_init runs once per class before the first request is served.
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
      // Registers "/general/errorpage.jsp" as the error page used by handlePageException in the
      // outer catch, with an 8 KB output buffer and session support.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 
	WFSession wfsession = null;
	boolean specialSession = false;
	// Locking on the session keeps two concurrent requests from the same user from each creating
	// and storing their own WFSession bean.
	synchronized (session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null){
	specialSession = true;
	try {
		wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");}
	catch (ClassNotFoundException exc) {
		throw new InstantiationException(exc.getMessage());}
	catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);}

	pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
	}

      out.write('\r');
      out.write('\n');

	// Stores the literal string "UserName" under the key "UserName" in the session.
	request.getSession().setAttribute("UserName", "UserName");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath = strApplicationPath + File.separator;
	}
 	ResourceBundle genRSB, errRSB;

	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	String strLocale = "";
	// Bundles are cached on the WFSession, so locale detection runs only while the session has no
	// general bundle yet; later requests reuse the stored ones.
	if (genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}
		Locale userLocale = null;
		// Only the first comma-separated entry is kept, and a hyphen splits language from country:
		// "en-US,en" gives Locale("en", "US"), while an empty string gives a locale with empty
		// language, which makes getBundle fall back to the base bundle.
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if ( st.hasMoreTokens( ) ) {
		strLocale=st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if (i == -1){
		userLocale = new Locale(strLocale, "");
              	}
		else {
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		// Pushes the bundle's encoding into WFUtility's static setting.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	String strEncoding = genRSB.getString("Encoding");
	// Applied before the report parameters are read, so their values are decoded with the bundle's
	// encoding.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
        // Three headers together stop browsers and proxies from caching the response.
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires",0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	String strError="";
	try {
      out.write("\r\n\t\t");
      out.write("\r\n");

			String startDate = "";
			String endDate = "";
			String strOption = request.getParameter("ReportType");
			int nMonth = 0;
			String strMonth = "";
			// An empty ReportDuration means the user supplied both dates; any other value derives
			// them from EndDate alone, and an unrecognised value leaves both dates empty.
			if ( request.getParameter("ReportDuration").equalsIgnoreCase(""))
			{
				startDate = 	request.getParameter("StartDate");
				endDate = request.getParameter("EndDate");
			}
			else
			{
				// Computes Start and End dates of report period if Report Duration (Quick Report option) is selected

				String tempDate = request.getParameter("EndDate");
				// EndDate is split on its first and last hyphens into year, month and day, so it
				// must be numeric year-month-day text or parseInt throws and the inner catch shows
				// an alert.
				int tempYear = Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
				int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1, tempDate.lastIndexOf("-")));
				int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1, tempDate.length()));
				// Calendar months are zero-based
				GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);

				if (request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
				{
					// Months are zero-padded to two digits (9 becomes "09", 11 stays "11") but the
					// day is appended unpadded, so day 5 appears as "5".
					nMonth = gc.get(GregorianCalendar.MONTH)+1;
					if (nMonth < 10)
					{
						strMonth = "0"+nMonth;
					}
					else
					{
						strMonth = Integer.toString(nMonth);
					}

					endDate = gc.get(GregorianCalendar.YEAR) + "-" + strMonth + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH);

					// Steps back seven days; the calendar rolls the month and year over as needed.
					gc.add(GregorianCalendar.DAY_OF_MONTH, -7);
					nMonth = gc.get(GregorianCalendar.MONTH)+1;
					if (nMonth < 10)
					{
						strMonth = "0"+nMonth;
					}
					else
					{
						strMonth = Integer.toString(nMonth);
					}

					startDate = gc.get(GregorianCalendar.YEAR) + "-" + strMonth + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH);
				}
				else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
				{
					nMonth = gc.get(GregorianCalendar.MONTH)+1;
					if (nMonth < 10)
					{
						strMonth = "0"+nMonth;
					}
					else
					{
						strMonth = Integer.toString(nMonth);
					}

					endDate = gc.get(GregorianCalendar.YEAR) + "-" + strMonth + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH);

					// Adding -1 month keeps the day where possible and clamps it to the last day
					// of a shorter month, so day 31 moved into a 30-day month becomes 30.
					gc.add(GregorianCalendar.MONTH, -1);
					nMonth = gc.get(GregorianCalendar.MONTH)+1;
					if (nMonth < 10)
					{
						strMonth = "0"+nMonth;
					}
					else
					{
						strMonth = Integer.toString(nMonth);
					}

					startDate = gc.get(GregorianCalendar.YEAR) + "-" + strMonth + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH);
				}
				else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
				{
					nMonth = gc.get(GregorianCalendar.MONTH)+1;
					if (nMonth < 10)
					{
						strMonth = "0"+nMonth;
					}
					else
					{
						strMonth = Integer.toString(nMonth);
					}

					endDate = gc.get(GregorianCalendar.YEAR) + "-" + strMonth + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH);

					// Same pattern as the month case, three months back.
					gc.add(GregorianCalendar.MONTH, -3);
					nMonth = gc.get(GregorianCalendar.MONTH)+1;
					if (nMonth < 10)
					{
						strMonth = "0"+nMonth;
					}
					else
					{
						strMonth = Integer.toString(nMonth);
					}

					startDate = gc.get(GregorianCalendar.YEAR) + "-" + strMonth + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH);
				}
				else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
				{
					nMonth = gc.get(GregorianCalendar.MONTH)+1;
					if (nMonth < 10)
					{
						strMonth = "0"+nMonth;
					}
					else
					{
						strMonth = Integer.toString(nMonth);
					}

					endDate = gc.get(GregorianCalendar.YEAR) + "-" + strMonth + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH);

					// Same pattern, one year back; day 29 of a leap-year February becomes 28.
					gc.add(GregorianCalendar.YEAR, -1);
					nMonth = gc.get(GregorianCalendar.MONTH)+1;
					if (nMonth < 10)
					{
						strMonth = "0"+nMonth;
					}
					else
					{
						strMonth = Integer.toString(nMonth);
					}

					startDate = gc.get(GregorianCalendar.YEAR) + "-" + strMonth + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH);
				}

			}

      out.write("\r\n\t\t");

				// Row 0 holds display names and row 1 the result XML for each user; columns start
				// at 2, so Count must be at least the number of user tokens or the assignment
				// below throws.
				String[][] data = new String[2][(Integer.parseInt(request.getParameter("Count")))+2];
				String strTempUserCompXmlList = CustomEncoder.decode(request.getParameter("UserName"),genRSB.getString("Encoding"));
				String userXml = "";
				String userName = "";
				// UserName carries entries separated by SEPERATOR2, each being a user id,
				// SEPERATOR1 and the display name.
				StringTokenizer st=new StringTokenizer(strTempUserCompXmlList,genRSB.getString("SEPERATOR2"));
				int userPosCount = 2;
				String strUserName = "";
				// Maps each user id to its column position in the data table
				while(st.hasMoreElements())
				{
					String strTempVal = "";
					String strTempUserId = "";
					strTempVal=(String)st.nextElement();
					strTempUserId = strTempVal.substring(0,strTempVal.indexOf(genRSB.getString("SEPERATOR1")));
					// Builds a small XML map from user id to column, such as two tokens giving
					// "<u1>2</u1>" and "<u2>3</u2>", which is later read back to place each result
					// in the right column.
					userXml = userXml + "<"+strTempUserId+">"+userPosCount+"</"+strTempUserId+">\n";
					// The name is taken from one character after the first SEPERATOR1 to the end
					// of the token.
					strUserName = strTempVal.substring(strTempVal.indexOf(genRSB.getString("SEPERATOR1"))+1, strTempVal.length());
					data[0][userPosCount]=strUserName;
					// Collected with a trailing comma that is cut off when the header is written;
					// with no users the cut throws and the inner catch reports it.
					userName += strUserName + ",";
					userPosCount ++;
				}

      out.write("\r\n\t\t");
      out.write("\r\n");

				String strProcessDefID = request.getParameter("ProcessDefId");
				String strActivityID = request.getParameter("ActivityId");
				String strTempUserCompList = CustomEncoder.decode(request.getParameter("UserList"),genRSB.getString("Encoding"));
				String endTime 	= request.getParameter("EndTime");
				String startTime = request.getParameter("StartTime");
				String strProcessName 	= request.getParameter("ProcessName");
				String strActivityName 	= request.getParameter("ActivityName");

				// Following 2 'if' blocks indicate 'All ProcessDefinitions' and 'All Worksteps' options
				if (strProcessDefID== null ||  strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("")){
					strProcessDefID = null;
					strProcessName = genRSB.getString("ALL_PROCESSES_1");
				}
				if (strActivityID== null ||  strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase("")){
					strActivityID = null;
					strActivityName = genRSB.getString("ALL_WORKSTEPS");
				}

				String strUserCompList = "";

				// Builds the user list XML if users are selected, otherwise no user filter
				if ( strTempUserCompList != null && !strTempUserCompList.equals("") )
				{
					// A non-empty UserList is turned into a UserInfo/UserGroupId XML list to
					// filter the report; an empty one becomes null.
					strUserCompList = WFInputXml.generateXmlList("UserInfo", "UserGroupId", strTempUserCompList, genRSB);
				}
				else if( strTempUserCompList.equals("") )
				{
					strUserCompList = null;
				}

				WFXmlResponse userPerformanceXmlResponse;
				int nUserPerformanceMainCode = 0;

				// Dates and times are joined with a single space, ReportType is passed as the
				// option, and the last argument is the literal "U".
				userPerformanceXmlResponse = new WFXmlResponse(WFReport.WFGetUserPerformanceLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID, strActivityID, 
				startDate+" "+startTime, endDate+" "+endTime , strOption, strUserCompList, "U"));
				nUserPerformanceMainCode = Integer.parseInt(userPerformanceXmlResponse.getVal("MainCode"));
				// Zero, negative values and code 18 are all let through; any other positive
				// MainCode is raised as a WFException carrying the response's error fields.
				if ( nUserPerformanceMainCode > 0 && nUserPerformanceMainCode != 18 )
				{
					throw new WFException(userPerformanceXmlResponse.getVal("MainCode"), userPerformanceXmlResponse.getVal("SubErrorCode"), userPerformanceXmlResponse.getVal("TypeOfError"), userPerformanceXmlResponse.getVal("Subject"), userPerformanceXmlResponse.getVal("Description"), "User Performance Log");
				}
					// since no error occured therefore now display the xml

					String strXml = "";
					// The response is reshaped by WFUtility.ModifyXml before any lists are read
					// from it.
					userPerformanceXmlResponse = WFUtility.ModifyXml(userPerformanceXmlResponse, "WFGetUserPerformanceLog", "UserList","UserInfo"); //For Modifying Xml
					WFXmlList logList = userPerformanceXmlResponse.createList("ResultList", "Result");  

      out.write("\r\n\t\t");

				int nUserPos = 0;
				// Parses the id-to-column map built earlier so each result row can be placed by
				// its UserId.
				WFXmlResponse userListXml = new WFXmlResponse(userXml);
				logList = userPerformanceXmlResponse.createList("UserList", "UserInfo");

					StringBuffer sb=null;
					String space="\t";
					// The report is plain text with tab-separated columns: a title, status time,
					// users, process, workstep and period lines, then the column header.
					sb=new StringBuffer(space+space+space+genRSB.getString("TITLE_USER_PERFORMANCE_COMPARISION_REPORT")+"\r\n");
					sb.append(genRSB.getString("STATUS_AS_ON")+" "+WFUtility.reverseDate(request.getParameter("DateTime"),genRSB)+"\r\n\r\n");
					sb.append(genRSB.getString("USERS_COLON")+" "+userName.substring(0,userName.length()-1)+"\r\n\r\n");
					sb.append(genRSB.getString("PROCESS_COLON")+" "+strProcessName+"\r\n\r\n");
					sb.append(genRSB.getString("WORKSTEP_COLON")+" "+strActivityName+"\r\n\r\n");
					sb.append(genRSB.getString("REPORT_DURATION_FROM_COLON")+WFUtility.reverseDate(startDate,genRSB)
					+space+genRSB.getString("TO_COLON")+" "+WFUtility.reverseDate(endDate,genRSB)+"\r\n\r\n");
					sb.append(genRSB.getString("USER_NAME")+" "+space+genRSB.getString("WORKITEMS_PROCESSED")+" "+space+genRSB.getString("AVG_TIME_TAKEN_MINS")+" "+"\r\n");
					// Each UserInfo entry is stored as raw XML in the column its UserId maps to;
					// an entry whose id is not in the map or not numeric is ignored.
					logList.reInitialize(true);
					while(logList.hasMoreElements(true)) {
						try {
							nUserPos = Integer.parseInt(userListXml.getVal(logList.getVal("UserId")));
							data[1][nUserPos] = logList.getVal("UserInfo");
						} catch (Exception ex) {}
							// The skip sits outside the try so the list still advances when an
							// entry fails, which prevents an endless loop.
							logList.skip(true);
					}

					WFXmlResponse userinfo = new WFXmlResponse("");
					// The outer loop visits only row 1, and each column from 2 yields one output
					// line in request order.
					for (int number = 1;number< data.length;number++) {
						for (int i=2;i< data[0].length;i++) {
								// A user with no returned entry still gets a line showing their
								// name and NA in both numeric columns.
								if (data[number][i] == null) {
									sb.append(data[0][i]+space+genRSB.getString("NA")+space+genRSB.getString("NA")+"\r\n");
									continue;
								}
								userinfo.setXmlString(data[number][i]);
								int wrkitems = 0;
								// An empty WorkitemsProcessed counts as zero, which gives the NA
								// line and avoids dividing by zero.
								if (!(userinfo.getVal("WorkitemsProcessed").equals("")))
								wrkitems = Integer.parseInt(userinfo.getVal("WorkitemsProcessed"));
								if (wrkitems > 0) {
									// AverageTimeTaken is divided by the item count and rounded to
									// two places: 250 over 3 items gives 83.333, times 100 rounds
									// to 8333, so 83.33.
									double averagetimetaken = Double.parseDouble(userinfo.getVal("AverageTimeTaken"));
									averagetimetaken = averagetimetaken / wrkitems;
									averagetimetaken = (double) (Math.round(averagetimetaken * 100)) / 100;		
									sb.append(userinfo.getVal("UserName")+space+userinfo.getVal("WorkitemsProcessed")+space+averagetimetaken+"\r\n");
								}
								else  {
									sb.append(userinfo.getVal("UserName")+space+genRSB.getString("NA")+space+genRSB.getString("NA")+"\r\n");
								}
						}
					}
					// Discards the buffered template text, such as the ENCODING script, so the
					// attachment holds only the report.
					out.clearBuffer();
					
					// The download filename comes from the general bundle.
					response.addHeader("Content-Disposition","attachment; filename="+genRSB.getString("USER_PERFORMANCE_COMP_REPORT_XLS"));
					// When the JVM's user.language is "zh" the content type also declares BIG5;
					// within each branch, a User-Agent containing "MSIE" selects
					// Application/unknown, and any other selects Application/octet-stream.
					if(System.getProperty("user.language").equals("zh")){
					if(request.getHeader("User-Agent").indexOf("MSIE ")!=-1)
						response.setContentType("Application/unknown; charset=BIG5");
					else
						response.setContentType("Application/octet-stream; charset=BIG5");
					}else{
					if(request.getHeader("User-Agent").indexOf("MSIE")!=-1)
					response.setContentType("Application/unknown");
					else
					response.setContentType("Application/octet-stream");
					}
					PrintWriter oStream = response.getWriter();
					oStream.print(sb.toString());
					oStream.flush();
					oStream.close();
					// Returning here skips the error markup; the finally block still releases the
					// page context.
					return;
 		}
		catch (Exception e) {
		// WFException supplies its own message field; other exceptions use getMessage.
		if (e instanceof WFException)
		strError = ((WFException)e).strMessage;
		else
		strError = e.getMessage();
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
      // The message is written through WFUtility.encode and turned back into text in the browser
      // by decode_utf8 from wfgeneral.js.
      out.print(WFUtility.encode(strError));
      out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
 		}
    } catch (Throwable t) {
      // Clears any partial output before handing the throwable to the page context, which forwards
      // to the registered error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path, including the early return after the download.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
