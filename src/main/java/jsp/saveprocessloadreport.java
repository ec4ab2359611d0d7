/*
 * Builds a downloadable, tab-separated process-load report for a date range, split into day, week,
 * month or quarter buckets. The request handler first makes sure the session has a WFSession bean
 * and locale resource bundles. It then takes the start and end dates either from explicit
 * parameters or by counting back a duration from the end date, and splits that range into buckets.
 * Next it fetches load history through WFReport, matches each returned row to its bucket by start
 * date, and carries a running total of open instances from bucket to bucket. The finished text
 * goes out as an attachment; a failure while building it is shown as a script alert page instead.
 * addWeekToCalendar gives week ends whose weekday depends on the session's database type, matching
 * the week starts the handler computes.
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
 * Servlet-style page class; all request work happens in _jspService, and addWeekToCalendar is its
 * only helper.
 */
public class saveprocessloadreport extends HttpJspBase {


	// ********************************************************************
	// **
	// ** addWeekToCalendar() moves the input date to the end of its
	// ** week, and returns the date as string. Input date should be
	// ** yyyy-MM-dd
	// **
	// ********************************************************************
	static public String addWeekToCalendar(String strDate, String dbType) {
		GregorianCalendar gc;
		int dayOfWeek;

		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so the offsets below count forward
		// to the last day of the week.
		gc = WFUtility.getDateObject(strDate);
		dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);

		if (dbType.equalsIgnoreCase("Oracle")) {
			// Oracle weeks run Monday to Sunday, so this lands on Sunday: a Wednesday (4) moves
			// forward 7-4+1 = 4 days, and a Sunday (1) moves forward a full 7 days.
			gc.add(GregorianCalendar.DATE, 7 - dayOfWeek + 1);
		} else {
			// Other databases use Sunday-to-Saturday weeks: a Wednesday (4) moves forward 3 days,
			// and a Saturday (7) stays put.
			gc.add(GregorianCalendar.DATE, 7 - dayOfWeek);
		}
		return WFUtility.convertDateToString(gc);
	}

	/**
	 * Static flag, so _jspx_init runs once per class and not once per instance; the
	 * check-lock-check below keeps concurrent first requests from running it twice.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
	        throws IOException, ServletException {
		
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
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
			// Uncaught throwables are forwarded to /general/errorpage.jsp; the page uses a
			// session, an 8192-character buffer and autoflush.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			WFSession wfSession = null;
			boolean _jspx_special_wfSession = false;
			// Locking the HTTP session makes concurrent requests in one session share a single
			// WFSession bean under the "wfsession" attribute instead of each creating its own.
			synchronized (session) {
				wfSession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfSession == null) {
					_jspx_special_wfSession = true;
					try {
						wfSession = (WFSession) Beans.instantiate(getClass().getClassLoader(),
						        "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "
						        + "com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfSession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");
			request.getSession().setAttribute("UserName", "UserName");
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if (!strApplicationPath.endsWith(File.separator))
				strApplicationPath += File.separator;
			ResourceBundle genRSB = wfSession.getRSB();
			ResourceBundle errRSB = wfSession.getErrRSB();
			// Bundles are loaded only on the session's first visit; later requests reuse the ones
			// cached in wfSession, so a changed Locale parameter has no effect until the session
			// is new.
			if (genRSB == null) {
				String strLocale = "";
				strLocale = request.getParameter("Locale");
				// If there is no usable Locale parameter, the browser's Accept-Language header is
				// used, and an absent header becomes the empty string so the tokenizer below gets
				// a non-null value.
				if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
					strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
				Locale userLocale = null;
				// Only the first comma-separated preference is used; for example "en-US,fr" gives
				// "en-US", which the hyphen split turns into language "en" and country "US".
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens())
					strLocale = st.nextToken();
				int i = strLocale.indexOf("-");
				if (i == -1)
					userLocale = new Locale(strLocale, "");
				else
					userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
				wfSession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",
				        userLocale);
				wfSession.setErrRSB(errRSB1);
				genRSB = wfSession.getRSB();
				errRSB = wfSession.getErrRSB();
				// The encoding is also stored in WFUtility, so its later encode and decode calls
				// use the bundle's charset.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}
			String strEncoding = genRSB.getString("Encoding");
			// The bundle's "Encoding" value sets both request decoding and the response charset,
			// and is printed into the ENCODING script variable for client scripts.
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);
			// To avoid getting cached values on browser
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");
			String strError = "";
			try {
				out.write("\r\n\t\t");
				out.write("\r\n");
				String startDate = "";
				String endDate = "";
				String strOption = request.getParameter("ReportType");
				int nMonth = 0;
				String strMonth = "", strDay = "";
				int weekDate = 0;
				// weekDate is the DAY_OF_WEEK value of the first day of the week: Monday (2) for
				// Oracle, Sunday (1) otherwise, matching the week ends from addWeekToCalendar.
				if (wfSession.getCabType().equalsIgnoreCase("Oracle")) {
					weekDate = 2;
				} else {
					weekDate = 1;
				}
				// An empty ReportDuration means the caller gives an explicit range; any other
				// value not handled below leaves startDate and endDate as empty strings.
				if (request.getParameter("ReportDuration").equalsIgnoreCase("")) {
					startDate = request.getParameter("StartDate");
					endDate = request.getParameter("EndDate");

				} else {
					// Check if frequency is week or month or year
					// get the end Date of report
					String tempDate;
					int tempYear = 0;
					int tempMonth = 0;
					int tempDay = 0;
					tempDate = request.getParameter("EndDate");

					// EndDate is split at its first and last hyphens into year, month and day, so
					// it must be in yyyy-MM-dd form or parseInt throws into the catch below.
					tempYear = Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
					tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-") + 1, tempDate.lastIndexOf("-")));
					tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-") + 1, tempDate.length()));

					// The three parsed numbers go to the constructor as they stand, and every
					// duration branch counts back from this calendar.
					GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);

					if (request.getParameter("ReportDuration").equalsIgnoreCase("Week")) {

						endDate = WFUtility.convertDateToString(gc);
						// The week branch goes back seven days and then snaps to the start of that
						// week: from a Wednesday (4), -4+1 reaches Sunday, or -4+2 reaches Monday
						// for Oracle.
						gc.add(GregorianCalendar.DATE, -7);
						int dayOfWeek;
						dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
						gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
						startDate = WFUtility.convertDateToString(gc);
					} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month")) {
						endDate = WFUtility.convertDateToString(gc);
						// The month branch goes back one month, moves to day 1, and snaps back to
						// the start of that week only for weekly reports.
						gc.add(GregorianCalendar.MONTH, -1);

						gc.set(GregorianCalendar.DATE, 01);
						// this move back the date start of week.
						if (strOption.equalsIgnoreCase("W")) {
							int dayOfWeek;
							dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
							gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
						}
						startDate = WFUtility.convertDateToString(gc);
					} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter")) {
						endDate = WFUtility.convertDateToString(gc);
						// The quarter branch goes back three months and resets to the first day of
						// the calendar quarter that month falls in.
						gc.add(GregorianCalendar.MONTH, -3);// retrieves the
						// starting date
						// of report
						// based on the
						// frequency of
						// quarter
						nMonth = gc.get(GregorianCalendar.MONTH) + 1;

						// nMonth is 1-based, while the constructors below take 0-based months; for
						// example nMonth 5 gives month index 3, the first day of the second
						// quarter.
						if (nMonth == 1 || nMonth == 2 || nMonth == 3) { // Jan.
							// to
							// Mar.
							// Qtr.
							gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);
						} else if (nMonth == 4 || nMonth == 5 || nMonth == 6) { // Apr.
							// to
							// Jun.
							// Qtr.
							gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);
						} else if (nMonth == 7 || nMonth == 8 || nMonth == 9) { // July
							// to
							// Sep.
							// Qtr.
							gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);
						} else if (nMonth == 10 || nMonth == 11 || nMonth == 12) { // Oct.
							// to
							// Dec.
							// Qtr.
							gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);
						}
						// this move back the date start of week.
						if (strOption.equalsIgnoreCase("W")) {
							int dayOfWeek;
							dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
							gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
						}
						startDate = WFUtility.convertDateToString(gc);
					} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year")) {
						endDate = WFUtility.convertDateToString(gc);
						// The year branch goes back one year, then lines the start up with the
						// report type: week start for W, quarter start for Q, and day 1 for M or
						// Q.
						gc.add(GregorianCalendar.YEAR, -1);
						nMonth = gc.get(GregorianCalendar.MONTH) + 1;
						// weekly condition
						if (strOption.equalsIgnoreCase("W")) {
							int dayOfWeek;
							dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
							gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
						}
						// quater condition
						if (strOption.equalsIgnoreCase("Q")) {
							if (nMonth == 1 || nMonth == 2 || nMonth == 3) { // Jan.
								// to
								// Mar.
								// Qtr.
								gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);
							} else if (nMonth == 4 || nMonth == 5 || nMonth == 6) { // Apr.
								// to
								// Jun.
								// Qtr.
								gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);
							} else if (nMonth == 7 || nMonth == 8 || nMonth == 9) { // July
								// to
								// Sep.
								// Qtr.
								gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);
							} else if (nMonth == 10 || nMonth == 11 || nMonth == 12) { // Oct.
								// to
								// Dec.
								// Qtr.
								gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);
							}
						}
						// monthly condition
						if (strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q")) {
							// For Q the quarter constructor has already set day 1, so this mainly
							// affects monthly reports.
							gc.set(GregorianCalendar.DATE, 01);
						}

						startDate = WFUtility.convertDateToString(gc);

					}
				}
				// get number of columns for report
				out.write("\r\n\t");
				int nWidth = 3;
				// getDateDiff gives the number of report buckets, which sizes both arrays below;
				// each bucket index must stay below nSize.
				int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility.getDateObject(endDate),
				        request.getParameter("ReportType"));
				// data[0][i] and data[1][i] hold the first and last date of bucket i as date
				// strings.
				String data[][] = new String[2][nSize];
				// The three columns per bucket are new instances (0), running total (1) and
				// completed instances (2).
				double reportData[][] = new double[nSize][nWidth];
				out.write("\r\n\t");

				out.write("\r\n");

				// check first if we need to get info for
				// all process
				String strProcessDefID;

				strProcessDefID = request.getParameter("ProcessDefId");
				if (strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null")
				        || strProcessDefID.equalsIgnoreCase(""))
					strProcessDefID = null;

				int nProcessLoadMainCode = 0;

				WFXmlResponse processLoadXmlResponse = new WFXmlResponse(
				        WFReport.WFGetProcessLoadHistory(wfSession.getJtsIp(), wfSession.getJtsPort(), wfSession.getDebugValue(),
				                wfSession.getEngineName(), wfSession.getSessionId(), strProcessDefID, startDate, endDate,
				                strOption));

				// A missing or non-numeric MainCode throws here and ends in the alert page.
				nProcessLoadMainCode = Integer.parseInt(processLoadXmlResponse.getVal("MainCode"));

				// Only positive codes other than 18 count as errors; 0, 18 and negative codes go
				// on to read the result list.
				if ((nProcessLoadMainCode > 0) && (nProcessLoadMainCode != 18))
					throw new WFException(processLoadXmlResponse.getVal("MainCode"),
					        processLoadXmlResponse.getVal("SubErrorCode"), processLoadXmlResponse.getVal("TypeOfError"),
					        processLoadXmlResponse.getVal("Subject"), processLoadXmlResponse.getVal("Description"),
					        "Fetch Process Load");
				else {
					WFXmlList processLoadList = processLoadXmlResponse.createList("ResultList", "Result");
					out.write("\r\n");
					out.write("\r\n\t");
					out.write("\r\n");
					out.write("\t\r\n");
					int count = 0;
					String maxDate;
					String nextMinDate;

					nextMinDate = startDate;

					maxDate = startDate;
					String strReportType = request.getParameter("ReportType");
					// "*" is treated as daily for labelling, but the loop below gives it a single
					// bucket.
					if (strReportType.equalsIgnoreCase("*"))
						strReportType = "D";

					// The date list is built as pseudo-XML in which each bucket's start date is a
					// tag name and its bucket index the value, for example "<S>0</S>", so getVal
					// can later map a row's date to its bucket.
					String dateXml = "<" + "DateList" + ">";
					if (!(WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))) {
						// The loop stops once the last bucket's end date reaches endDate; for
						// daily buckets from S to S+2 it makes three buckets, S, S+1 and S+2, with
						// the bounds included.
						while (WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate))) {
							if (request.getParameter("ReportType").equalsIgnoreCase("*")) {
								// For "*" only the start date is recorded, at index 0, and the
								// data array is left unfilled.
								dateXml = dateXml + "<" + startDate + ">" + count + "</" + startDate + ">\n";
								break;
							} else if (strReportType.equalsIgnoreCase("D")) {
								maxDate = nextMinDate;
								dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";

								data[0][count] = nextMinDate;
								data[1][count] = nextMinDate;

								nextMinDate = WFUtility.addDayToCalendar(nextMinDate);

							} else if (strReportType.equalsIgnoreCase("W")) {
								// A week bucket runs from nextMinDate to the end of its week, cut
								// off at endDate; the next bucket starts the day after.
								maxDate = addWeekToCalendar(nextMinDate, wfSession.getCabType());
								if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
									maxDate = endDate;
								dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";

								data[0][count] = nextMinDate;
								data[1][count] = maxDate;

								nextMinDate = WFUtility.addDayToCalendar(maxDate);

							} else if (strReportType.equalsIgnoreCase("M")) {
								// A month bucket ends at the date addMonthToCalendar returns, cut
								// off at endDate, and the next bucket starts one day later.
								maxDate = WFUtility.addMonthToCalendar(nextMinDate);
								dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
								if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
									maxDate = endDate;

								data[0][count] = nextMinDate;
								data[1][count] = maxDate;

								nextMinDate = WFUtility.addDayToCalendar(maxDate);

							} else if (strReportType.equalsIgnoreCase("Q")) {
								// A quarter bucket follows the same pattern with
								// addQuarterToCalendar.
								maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
								if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
									maxDate = endDate;

								data[0][count] = nextMinDate;
								data[1][count] = maxDate;

								dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
								nextMinDate = WFUtility.addDayToCalendar(maxDate);

							}

							count++;
						}
					} else {
						// If start and end are equal the loop is skipped, and one bucket at index
						// 0 covers that single day.
						dateXml = dateXml + "<" + nextMinDate + ">" + 0 + "</" + nextMinDate + ">\n";

						data[0][0] = startDate;
						data[1][0] = startDate;
					}
					out.write("\r\n");
					out.write("\r\n\r\n\t");
					String strMinDate = "";
					String strMaxDate = "";
					int nDatePos = 0;

					WFXmlResponse dateListXml = new WFXmlResponse(dateXml);

					String strTemp = "";
					int nProcessed = 0;
					int nTerminated = 0;
					int nAborted = 0;
					int nNew = 0;
					int nTotal = 0;

					// nTotal starts from the response's Total value, which is taken as the number
					// of open instances before the first bucket; an empty value counts as 0.
					strTemp = processLoadXmlResponse.getVal("Total");
					if (strTemp.equals(""))
						nTotal = 0;
					else
						nTotal = Integer.parseInt(strTemp);
					int nActPos = 0;

					processLoadList.reInitialize(true);
					while (processLoadList.hasMoreElements(true)) {
						strMinDate = processLoadList.getVal("MinDate");
						// Only the first ten characters, the yyyy-MM-dd part, are kept so the
						// value matches a bucket tag in dateListXml.
						strMinDate = strMinDate.substring(0, 10);
						strMaxDate = processLoadList.getVal("MaxDate");
						// Rows whose date matches no bucket are skipped; nDatePos then keeps its
						// last value, so nActPos below is set to the same position again.
						if (!dateListXml.getVal(strMinDate).equals("")) {
							nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
							// Fill records from previous entries
							while (nActPos < nDatePos) {
								// Buckets with no row of their own carry the running total forward
								// from the last row.
								reportData[nActPos++][1] = Double.parseDouble(nTotal + "");
							}

							// The previous row's closures are saved before this row overwrites
							// them, because the total subtracts closures one row late.
							int nTempProcessed = nProcessed;
							int nTempTerminated = nTerminated;
							int nTempAborted = nAborted;
							strTemp = processLoadList.getVal("New");
							if (strTemp.equals(""))
								nNew = 0;
							else {
								reportData[nDatePos][0] = Double.parseDouble(strTemp);
								nNew = Integer.parseInt(strTemp);
							}

							strTemp = "";
							strTemp = processLoadList.getVal("Completed");
							if (strTemp.equals(""))
								nProcessed = 0;
							else {
								reportData[nDatePos][2] = Double.parseDouble(strTemp);
								nProcessed = Integer.parseInt(strTemp);
							}

							strTemp = "";
							strTemp = processLoadList.getVal("Terminated");
							if (strTemp.equals(""))
								nTerminated = 0;
							else
								nTerminated = Integer.parseInt(strTemp);

							strTemp = "";
							strTemp = processLoadList.getVal("Aborted");
							if (strTemp.equals(""))
								nAborted = 0;
							else
								nAborted = Integer.parseInt(strTemp);

							// Example: Total 10, a row at bucket 0 with New 5 and Completed 2,
							// then a row at bucket 2 with New 3: bucket 0 gets 15, bucket 1 is
							// filled with 15, and bucket 2 gets 15+3-2 = 16.
							nTotal = nTotal + nNew - (nTempProcessed + nTempTerminated + nTempAborted);
							reportData[nDatePos][1] = Double.parseDouble(nTotal + "");
						}
						// nActPos points just past the last bucket written, so the filling loops
						// never overwrite a bucket that has its own row.
						nActPos = nDatePos + 1;
						processLoadList.skip(true);
					}

					// fill right most data with previous value
					nTotal = nTotal - (nProcessed + nTerminated + nAborted);
					while (nActPos < nSize) {
						reportData[nActPos++][1] = Double.parseDouble(nTotal + "");
					}
					StringBuffer sb = null;
					// initializing string for TAB
					String space = "	";

					// The body is plain text with tab-separated columns and CRLF line ends: a
					// title, the DateTime parameter, the process name, the report type, the range,
					// then one row per bucket.
					sb = new StringBuffer(space + space + space + genRSB.getString("TITLE_PROCESS_LOAD") + "\r\n");
					sb.append(request.getParameter("DateTime") + "\r\n\r\n");
					sb.append(genRSB.getString("STATUS_AS_ON") + "  " + genRSB.getString("COLON") + " "
					        + request.getParameter("ProcessName") + "\r\n\r\n");
					// Report types other than D, W, M and Q, such as "*", are printed as they
					// stand.
					String tempStr = request.getParameter("ReportType");
					if (tempStr.equalsIgnoreCase("D")) {
						tempStr = genRSB.getString("DAY");
					} else if (tempStr.equalsIgnoreCase("W")) {
						tempStr = genRSB.getString("WEEK");
					} else if (tempStr.equalsIgnoreCase("M")) {
						tempStr = genRSB.getString("MONTH");
					} else if (tempStr.equalsIgnoreCase("Q")) {
						tempStr = genRSB.getString("QUARTER");
					}
					sb.append(genRSB.getString("REPORT_TYPE_COLON") + " " + tempStr + "\r\n\r\n");
					// getting from date and to date
					sb.append(genRSB.getString("REPORT_DURATION_FROM_COLON") + space
					        + WFUtility.reverseDate(startDate, genRSB) + space + genRSB.getString("TO_COLON") + " "
					        + WFUtility.reverseDate(endDate, genRSB) + "\r\n\r\n\r\n");
					sb.append(tempStr + space + genRSB.getString("STR_NEW_INSTANCES") + space
					        + genRSB.getString("STR_TOTAL_INSTANCES") + space + genRSB.getString("STR_COMPLETED_INSTANCES")
					        + "\r\n");
					String strDateRange = "";
					for (int number = 0; number < data[0].length; number++) {
						// Daily rows show one date; other rows show "FROM start TO end" built from
						// both rows of data.
						if (strReportType.equals("D")) {

							strDateRange = WFUtility.reverseDate(data[0][number], genRSB);
						} else {
							// constructing string in desired report format
							strDateRange = genRSB.getString("FROM") + " " + WFUtility.reverseDate(data[0][number], genRSB)
							        + " " + genRSB.getString("TO") + " " + WFUtility.reverseDate(data[1][number], genRSB);
						}
						// The counts are cast to int for output, since they come from whole
						// numbers.
						sb.append(strDateRange + space + (int) reportData[number][0] + space + (int) reportData[number][1]
						        + space + (int) reportData[number][2] + "\r\n");
					}
					// Drops the page text buffered so far, such as the ENCODING script, so that
					// only the report reaches the download.
					out.clearBuffer();
					response.addHeader(
					        "Content-Disposition",
					        "attachment; filename=" + genRSB.getString("PROCESSLOADREPORT_XLS"));
					// The charset and MIME type are chosen from the server JVM's user.language and
					// the browser's User-Agent: BIG5 is added only when the language is "zh", and
					// "Application/unknown" is sent to agents whose string contains MSIE.
					if (System.getProperty("user.language").equals("zh")) {
						if (request.getHeader("User-Agent").indexOf("MSIE ") != -1)
							response.setContentType("Application/unknown; charset=BIG5");
						else
							response.setContentType("Application/octet-stream; charset=BIG5");
					} else {
						if (request.getHeader("User-Agent").indexOf("MSIE") != -1)
							response.setContentType("Application/unknown");
						else
							response.setContentType("Application/octet-stream");
					}

					// The report is written straight to the response writer and closed, and the
					// return then skips the error output; the finally block still releases the
					// page context.
					PrintWriter oStream = response.getWriter();
					oStream.print(sb.toString());
					oStream.flush();
					oStream.close();

				}
				return;
			} catch (Exception e) {
				// WFException carries its text in strMessage; other exceptions give getMessage,
				// which may be null.
				if (e instanceof WFException)
					strError = ((WFException) e).strMessage;
				else
					strError = e.getMessage();
				out.write("\r\n<html dir=");
				out.print(genRSB.getString("HTML_DIR"));
				// Errors are reported through a browser alert: the message is encoded by WFUtility
				// and decoded by decode_utf8 from wfgeneral.js, so quotes in it cannot end the
				// script string.
				out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
				out.print(WFUtility.encode(strError));
				out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
			}
		} catch (Throwable t) {
			// Whatever was buffered is cleared before handlePageException forwards the throwable
			// to the error page named in getPageContext.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Runs on every path, including the early return, so each page context is handed back
			// to the factory.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
