/*
 * Generates a participant report as a downloadable tab-separated text attachment built from
 * request parameters. Each request first makes sure a session-scoped WFSession bean and its
 * locale-specific resource bundles exist. It then takes the report period either from explicit
 * StartDate and EndDate parameters or by stepping back a week, month, quarter or year from
 * EndDate. WFReport is asked for participant processing times, and the returned XML list is
 * formatted row by row into a StringBuffer. The buffered page output is thrown away and the text
 * goes straight to the response writer. Errors inside the report block become an HTML alert page;
 * errors before it go to the configured error page.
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
import java.io.PrintWriter;
import java.util.Calendar;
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

/**
 * Page servlet whose whole behaviour lives in _jspService.
 */
public class savepatreport extends HttpJspBase {

    /**
     * Shared by all instances, so _jspx_init runs once per class load rather than once per
     * instance.
     */
    private static boolean inited = false;

    public savepatreport() {}

	/**
	 * Does nothing; it is called once from the guarded block in _jspService.
	 */
	public final void _jspx_init()
		throws JspException {}


	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
		JspFactory factory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;
		try {
			// Double-checked test: the unsynchronized check skips the lock on later requests, and
			// the inner check stops two threads that both passed the outer one from both
			// initialising.
			if (!inited) {
				synchronized (this) {
					if (!inited) {
						_jspx_init();
						inited = true;
					}
				}
			}
			factory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Sets errorpage.jsp as the target that handlePageException forwards to, with an 8 KB
			// buffer and auto-flush.
			pageContext = factory.getPageContext(this, request, response,
                                                             "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");

			// the session bean is looked up in session scope and created there if missing
			WFSession wfsession = null;
			// Locking the session keeps two parallel requests in one session from each creating
			// and storing their own WFSession bean.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					try {
						wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						// A missing bean class is rethrown as java.lang.InstantiationException,
						// which the outer Throwable catch hands to the error page.
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}

			out.write("\r\n");
			request.getSession().setAttribute("UserName", "UserName");

			String strError = "";
				String strApplicationPath;
				ResourceBundle genRSB,errRSB;
				String strLocale,strEncoding;


				strApplicationPath =  pageContext.getServletContext().getRealPath("/");

				// In case of Apache Tomcat, path will not be separated by '\'. In case of
				// IBM Websphere, path will be separated by '\'
				if(!(strApplicationPath.endsWith(File.separator)))
					strApplicationPath = strApplicationPath + File.separator;

				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();

				// Bundles are built only on the first request of a session and cached in
				// wfsession. Later requests reuse them whatever Locale they send.
				if(genRSB == null)
				{
					strLocale = request.getParameter("Locale");

					// The literal text "null" counts as missing, just like an absent or empty
					// parameter.
					if((strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null")))
						strLocale = request.getHeader("Accept-Language");
					if (strLocale == null) strLocale = "";

					Locale  userLocale     =  null;
					// Only the first comma-separated tag is used. For example, "en-US,fr" gives
					// "en-US", which becomes Locale("en","US"). An empty string gives
					// Locale("",""), which leaves the choice to ResourceBundle's fallback lookup.
					StringTokenizer st = new StringTokenizer(strLocale, ",");
					if(st.hasMoreTokens())
					strLocale = st.nextToken();
					int i = strLocale.indexOf("-");
					if (i==-1)
					userLocale=new Locale(strLocale,"");
					else
					userLocale=new Locale(strLocale.substring(0, i),strLocale.substring(i+1));

					// The casts require both bundles to resolve to properties-file bundles; a
					// class-based bundle would raise ClassCastException.
					PropertyResourceBundle	genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
					wfsession.setRSB(genRSB1);

					PropertyResourceBundle	errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
					wfsession.setErrRSB(errRSB1);


					genRSB = wfsession.getRSB();
					errRSB = wfsession.getErrRSB();

					WFUtility.setEncoding(genRSB.getString("Encoding"));
				 }



				// The bundle's Encoding key replaces the ISO-8859-1 content type set earlier. It
				// is applied to both request and response.
				strEncoding = genRSB.getString("Encoding");

				request.setCharacterEncoding(strEncoding );
				response.setContentType("text/html;charset="+strEncoding);
				response.setHeader("Cache-Control","no-store"); //HTTP 1.1
				response.setHeader("Pragma","no-cache"); //HTTP 1.0
				response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

			// This script block reaches the client only on the error path, because the success
			// path clears the buffer before writing the attachment.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
				out.print( strEncoding );
			out.write("';\r\n</script>");
			out.write("\r\n\r\n");

			try {
				out.write("\r\n\t\t");
				out.write("\r\n");

					String strStartDate = "";
					String strEndDate = "";
					String strReportType = null;
					int nMonth = 0;
					String strMonth = "";

						strReportType = request.getParameter("ReportType");
						// An empty ReportDuration means the caller supplied both dates. A missing
						// ReportDuration makes equalsIgnoreCase throw, and the catch below turns
						// that into the alert page.
						if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
						{
							strStartDate = request.getParameter("StartDate");
							strEndDate  = request.getParameter("EndDate");
						}
						else
						{

				                    // EndDate is split on its first and last hyphen into year,
				                    // month and day. A value without two hyphens or with
				                    // non-numeric parts throws, which ends in the alert page.
				                    String tempDate = request.getParameter("EndDate");
							int tempYear = Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
							int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-") + 1, tempDate.lastIndexOf("-")));
							int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-") + 1, tempDate.length()));
							// the calendar month is zero based
							GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);
							if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
							{
			                                        // Each computed date pads the month to two digits,
			                                        // so 7 becomes "07" while 11 stays "11". The day is
			                                        // appended unpadded.
			                                        nMonth = gc.get(Calendar.MONTH) + 1;
								if(nMonth<10)
								{
									strMonth = "0" + nMonth;
								}
								else
								{
									strMonth = Integer.toString(nMonth);
								}
								strEndDate  = gc.get(Calendar.YEAR) + "-" + strMonth  + "-" + gc.get(Calendar.DATE);
								// Calendar.add carries across month and year boundaries, so
								// stepping back seven days from the third of a month lands in the
								// previous month.
								gc.add(Calendar.DATE, -7);
								nMonth = gc.get(Calendar.MONTH) + 1;
								if(nMonth<10)
								{
									strMonth = "0" + nMonth;
								}
								else
								{
									strMonth = Integer.toString(nMonth);
								}

								strStartDate  = gc.get(Calendar.YEAR) + "-" + strMonth +"-" +gc.get(Calendar.DATE);
							}
							else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
							{
								nMonth = gc.get(Calendar.MONTH) + 1;
								if(nMonth<10)
								{
									strMonth = "0" + nMonth;
								}
								else
								{
									strMonth = Integer.toString(nMonth);
								}

								strEndDate  = gc.get(Calendar.YEAR) + "-" + strMonth  + "-" + gc.get(Calendar.DATE);
								// Month and Quarter step back one and three calendar months. Year
								// (below) steps back one year. The end date itself is formatted
								// before the shift.
								gc.add(Calendar.MONTH, -1);
								nMonth = gc.get(Calendar.MONTH) + 1;
								if(nMonth<10)
								{
									strMonth = "0" + nMonth;
								}
								else
								{
									strMonth = Integer.toString(nMonth);
								}
								strStartDate  = gc.get(Calendar.YEAR) + "-" + strMonth  + "-" + gc.get(Calendar.DATE);
							}
							else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
							{
								nMonth = gc.get(Calendar.MONTH) + 1;
								if(nMonth<10)
								{
									strMonth = "0" + nMonth;
								}
								else
								{
									strMonth = Integer.toString(nMonth);
								}

								strEndDate  = gc.get(Calendar.YEAR) + "-" + strMonth  + "-" + gc.get(Calendar.DATE);
								gc.add(Calendar.MONTH, -3);
								nMonth = gc.get(Calendar.MONTH) + 1;
								if(nMonth<10)
								{
									strMonth = "0" + nMonth;
								}
								else
								{
									strMonth = Integer.toString(nMonth);
								}
								strStartDate  = gc.get(Calendar.YEAR) + "-" + strMonth  + "-" + gc.get(Calendar.DATE);
							}
							else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
							{
								nMonth = gc.get(Calendar.MONTH) + 1;
								if(nMonth<10)
								{
									strMonth = "0" + nMonth;
								}
								else
								{
									strMonth = Integer.toString(nMonth);
								}
								strEndDate  = gc.get(Calendar.YEAR) + "-" + strMonth  + "-" + gc.get(Calendar.DATE);
								gc.add(Calendar.YEAR, -1);
								nMonth = gc.get(Calendar.MONTH) + 1;
								if(nMonth<10)
								{
									strMonth = "0" + nMonth;
								}
								else
								{
									strMonth = Integer.toString(nMonth);
								}

								strStartDate  = gc.get(Calendar.YEAR) + "-" + strMonth  + "-" + gc.get(Calendar.DATE);
							}
						}

				out.write("\r\n\t\t");
				out.write("\r\n");

				String ProcessName= null;
				String ProcessDefId=null;
				String StartDate=null;
				String EndDate=null;
				String ActivityId=null;
				String UserList =  null;

				UserList = request.getParameter("UserList");

					ProcessDefId = request.getParameter("ProcessDefId");

					ProcessName = request.getParameter("ProcessName");


					// A null ProcessDefId is sent to the report as "no process filter", and the
					// heading shows the bundle's ALL_PROCESSES_1 text instead.
					if ((ProcessDefId == null) || ProcessDefId.equalsIgnoreCase("null") || ProcessDefId.equalsIgnoreCase("")){
					ProcessDefId = null;
					ProcessName = genRSB.getString("ALL_PROCESSES_1");
					}



					ActivityId = request.getParameter("ActivityId");

					String ActivityName = request.getParameter("ActivityName");

					// Same rule for the workstep filter, using the ALL_WORKSTEPS label.
					if ((ActivityId == null) || ActivityId.equalsIgnoreCase("null") || ActivityId.equalsIgnoreCase("")){
					ActivityId = null;
					ActivityName = genRSB.getString("ALL_WORKSTEPS");
					}

						if ((UserList == null) || UserList.equalsIgnoreCase("null") || UserList.equalsIgnoreCase("")){
						UserList=null;
						}

						// The start and end strings are date plus space plus time. trim drops the
						// leading space when the date part is empty, so "" and "10:00" give
						// "10:00".
						StartDate = " " + request.getParameter("StartTime");
						StartDate = strStartDate + StartDate;
						StartDate = StartDate.trim();

						EndDate = strEndDate + " " + request.getParameter("EndTime");
						EndDate = EndDate.trim();

						int nParticipantMainCode = 0;
						// Connection details and the session id come from wfsession. ProcessDefId,
						// ActivityId and UserList are each null when the request left them blank.
						WFXmlResponse ParticipantXmlResponse = new WFXmlResponse(WFReport.WFGetParticipantReport(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue() ,ProcessDefId, wfsession.getSessionId(), wfsession.getEngineName(), ActivityId, UserList, StartDate, EndDate)) ;
						nParticipantMainCode = Integer.parseInt(ParticipantXmlResponse.getVal("MainCode"));

					// Zero and 18 are both let through. Any other positive MainCode aborts with a
					// WFException that carries the response's error fields.
					if(nParticipantMainCode > 0 && nParticipantMainCode !=18)
					{
						throw new WFException( ParticipantXmlResponse.getVal("MainCode") , ParticipantXmlResponse.getVal("SubErrorCode") , ParticipantXmlResponse.getVal("TypeOfError") , ParticipantXmlResponse.getVal("Subject") , ParticipantXmlResponse.getVal("Description") ,"Participant Report");
					}

						WFXmlList ParticipantList = null;
					// The element names read depend on the filters. Without an activity, or with
					// an activity plus a user list, ProcessingTimes is read. An activity with no
					// user list reads ActivityProcessingTimes.
					if(ActivityId == null)
					ParticipantList = ParticipantXmlResponse.createList("ProcessingTimes", "ProcessingTime");
					else
					{
						if(UserList == null)
							ParticipantList = ParticipantXmlResponse.createList("ActivityProcessingTimes", "ActivityProcessingTime");
						else
							ParticipantList = ParticipantXmlResponse.createList("ProcessingTimes", "ProcessingTime");
					}

					out.write("\r\n");
					out.write("\r\n\t\t");

						String UserName = "";
						String WorkStepName = "";
						String NoWorkitems = "";
						String AvgTime = "";
						String AvgDuration = "";
						String Space = "\t";

					StringBuffer sb = null;
					UserName = request.getParameter("UserName");
					// The header lines end in \r\n, while the data rows below end in a bare \n.
					// Columns are separated by tab characters.
					sb = new StringBuffer(Space+Space+Space + genRSB.getString("TITLE_PARTICIPANT_REPORT")+ "\r\n" );
					sb.append(genRSB.getString("STATUS_AS_ON")+" "+WFUtility.reverseDate(request.getParameter("DateTime"),genRSB)+"\r\n\r\n");
					sb.append(genRSB.getString("USER_COLON") + " " + UserName + "\r\n\r\n");
					sb.append(genRSB.getString("PROCESS_COLON") + " " + ProcessName + "\r\n\r\n");
					sb.append(genRSB.getString("REPORT_DURATION_FROM_COLON")+ WFUtility.reverseDate(strStartDate,genRSB)+ Space +genRSB.getString("TO_COLON")+" "+ WFUtility.reverseDate(strEndDate,genRSB)+"\r\n\r\n\r\n");
					sb.append(genRSB.getString("WORKSTEP")+Space);
					sb.append(genRSB.getString("WORKITEMS_PROCESSED")+Space);
					sb.append(genRSB.getString("AVG_DURATION_MINS")+Space);
					sb.append(genRSB.getString("AVG_PROCESS_TIME")+"\n\n");

					// The list is reset before reading, and skip at the end of each pass moves
					// hasMoreElements on to the next entry.
					ParticipantList.reInitialize(true);

					while(ParticipantList.hasMoreElements(true))
					{
						WorkStepName = ParticipantList.getVal("WorkstepName");
						NoWorkitems = ParticipantList.getVal("NoOfWorkitems");
						AvgTime = ParticipantList.getVal("AverageTime");
						AvgDuration = ParticipantList.getVal("AverageDuration");

						// The totals are turned into per-workitem averages by dividing by
						// NoOfWorkitems. For example, 300 over 4 gives "75.0". A zero count gives
						// Infinity or NaN from double division, and values that are absent or
						// "null" are written unchanged.
						if(AvgTime!=null  && !AvgTime.equalsIgnoreCase("null") && AvgTime.length()>0)
						{
							AvgTime = new Double(Double.parseDouble(AvgTime)/Double.parseDouble(NoWorkitems)).toString();
						}

						if(AvgDuration!=null  && !AvgDuration.equalsIgnoreCase("null") && AvgDuration.length()>0)
						{
							AvgDuration = new Double(Double.parseDouble(AvgDuration)/Double.parseDouble(NoWorkitems)).toString();
						}

						sb.append(WorkStepName+Space);
						sb.append(NoWorkitems+Space);
						sb.append(AvgDuration+Space);
						sb.append(AvgTime+Space+"\n");
						ParticipantList.skip(true);

					}


					// Discards everything buffered so far, including the ENCODING script, so the
					// attachment holds only the report text.
					out.clearBuffer();
					response.addHeader("Content-Disposition","attachment; filename="+genRSB.getString("PARTICIPANT_REPORT_XLS"));


					// The JVM's user.language, not the request locale, decides whether BIG5 is
					// declared. MSIE browsers get Application/unknown and others get
					// Application/octet-stream. A request without a User-Agent header throws here.
					if(System.getProperty("user.language").equals("zh"))
					{
						if(request.getHeader("User-Agent").indexOf("MSIE ")!=-1)
							response.setContentType("Application/unknown; charset=BIG5");
						else			
							response.setContentType("Application/octet-stream; charset=BIG5");
					}
					else
					{
						if(request.getHeader("User-Agent").indexOf("MSIE")!=-1)
							response.setContentType("Application/unknown");
						else			
							response.setContentType("Application/octet-stream");
					}

					// The text bypasses the JSP writer. The return still runs the finally block,
					// so the page context is released.
					PrintWriter oStream = response.getWriter();

					oStream.print(sb.toString());
					oStream.flush();
					oStream.close();
					return;

								}catch(Exception e)
								{
									// A WFException supplies its strMessage field; any other
									// exception uses getMessage.
									if (e instanceof WFException)
									{
										strError = ((WFException)e).strMessage;
							
									}
									else
									{
										strError = e.getMessage();
									}

							// genRSB is always set by this point, because the try block starts
							// after the bundles are loaded. The message is encoded here and
							// decoded by decode_utf8 from wfgeneral.js in the browser.
							out.write("\r\n<html dir=");
									out.print( genRSB.getString("HTML_DIR") );
							out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
										out.print( WFUtility.encode(strError) );
							out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
								}

		}
		catch (Throwable t) {
			// Partial output is dropped before handlePageException forwards to the error page set
			// in getPageContext.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		}
		finally {
			// Runs on every exit path, including the early return after the attachment is written.
			if (factory != null) factory.releasePageContext(pageContext);
		}
	}
}
