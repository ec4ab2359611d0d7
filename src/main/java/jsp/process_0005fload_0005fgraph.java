/*
 * Builds a chart of process load history for one HTTP request and returns an HTML page that shows
 * it as an image. The page first makes sure the session holds a WFSession and its locale bundles.
 * It then turns the duration and report-type parameters into a start and end date and asks the
 * workflow server for load rows in that range. Each period gets a slot, keyed by its start date,
 * and the rows fill a per-slot array of new, running-total and completed counts. Three time series
 * drawn from that array become a JPEG, whose web path goes into the returned img tag.
 */
package jsp;

import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.ChartUtilities;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.VerticalNumberAxis;
import com.jrefinery.chart.XYPlot;
import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.Day;
import com.jrefinery.data.TimeSeriesCollection;
import com.jrefinery.data.XYDataset;
import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.GradientPaint;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class process_0005fload_0005fgraph extends HttpJspBase {
	/**
	 * Returns the last day of the week that contains strDate. DAY_OF_WEEK runs from 1 (Sunday) to
	 * 7 (Saturday). Non-Oracle adds 7 - nDay, which lands on Saturday. Oracle adds one more day,
	 * which lands on Sunday and matches the Monday week start used for weekDate below. For a
	 * Wednesday (nDay 4), non-Oracle adds 3 and Oracle adds 4. An Oracle Sunday (nDay 1) moves a
	 * full 7 days ahead.
	 */
	public static String addWeekToCalendar(String strDate, String CabType) {
		GregorianCalendar oDate = WFUtility.getDateObject(strDate);
		int nDay = oDate.get(Calendar.DAY_OF_WEEK);
		if (CabType.equalsIgnoreCase("Oracle"))
			oDate.add(Calendar.DAY_OF_MONTH, 7 - nDay + 1);
		else
			oDate.add(Calendar.DAY_OF_MONTH, 7 - nDay);
		return WFUtility.convertDateToString(oDate);
	}

	/**
	 * Static flag that, together with the lock in _jspService, makes _jspx_init run before the
	 * first request is served.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws IOException,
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

			// The flag is tested again inside the lock so that a request that waited on the lock
			// does not run the init a second time.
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
			// The page context sends exceptions to the named error page, joins the HTTP session,
			// and uses an 8192-byte buffer with autoflush. The catch block at the end relies on
			// this through handlePageException.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n\r\n");
			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");

			WFSession wfsession = null;
			boolean _jspx_specialWfSession = false;
			// Locking on the HTTP session means that concurrent first requests create and store
			// only one WFSession bean for that session.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession",
						PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					_jspx_specialWfSession = true;
					try {
						wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),
								"com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession,
							PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");
			request.getSession().setAttribute("UserName", "UserName");
			String strApplicationPath = pageContext.getServletContext()
					.getRealPath("/");
			// Adds a trailing separator so the path helpers further down can append names
			// directly.
			if (!strApplicationPath.endsWith(File.separator))
				strApplicationPath = strApplicationPath + File.separator;
			ResourceBundle RSB = wfsession.getRSB();
			ResourceBundle ErrRSB = wfsession.getErrRSB();
			String strLocale = "";

			// Bundles are built only when the session has none yet, so the locale is chosen once
			// per session. The Locale parameter wins, and an empty value or the literal "null"
			// falls back to the Accept-Language header.
			if (RSB == null) {
				strLocale = request.getParameter("Locale");
				if ((strLocale == null) || (strLocale.equalsIgnoreCase(""))
						|| (strLocale.equalsIgnoreCase("null")))
					strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";

				Locale oLocale = null;
				// Only the first comma-separated entry is used, split at its hyphen into language
				// and country. "en-US,en" gives Locale("en","US"). An empty string gives an empty
				// locale, so the base bundles are used.
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens()) {
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf("-");
				if (i == -1)
					oLocale = new Locale(strLocale, "");
				else
					oLocale = new Locale(strLocale.substring(0, i), strLocale
							.substring(i + 1));
				PropertyResourceBundle RSBBundle = (PropertyResourceBundle) ResourceBundle
						.getBundle("pmgen", oLocale);
				wfsession.setRSB(RSBBundle);

				PropertyResourceBundle ErrRSBBundle = (PropertyResourceBundle) ResourceBundle
						.getBundle("pmerrorCodes", oLocale);
				wfsession.setErrRSB(ErrRSBBundle);

				RSB = wfsession.getRSB();
				ErrRSB = wfsession.getErrRSB();
				// The global encoding is set only here, when the bundles are first loaded for the
				// session.
				WFUtility.setEncoding(RSB.getString("Encoding"));
			}

			// The bundle's encoding replaces the charset from the earlier content type. It is also
			// written out as the ENCODING script variable for the browser.
			String strEncoding = RSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response
					.setContentType("text/html;charset=" + strEncoding);
			// Caching is disabled in both header styles, and Expires 0 marks the page as already
			// stale, so each request fetches a freshly drawn chart.
			response.setHeader("Cache-Control", "no-store"); // HTTP 1.1
			response.setHeader("Pragma", "no-cache"); // HTTP 1.0
			response.setDateHeader("Expires", 0);
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");
			out.write("\r\n");

			String startDate = "", endDate = "";
			String strOption = request.getParameter("ReportType");
			int nMonth = 0;
			String strMonth = "";
			String strDay = "";
			int weekDate = 0;
			// weekDate is the DAY_OF_WEEK value a week starts on: 2 (Monday) for Oracle, 1
			// (Sunday) otherwise. The week alignments below all subtract nDay and then add this
			// value.
			if (wfsession.getCabType().equalsIgnoreCase("Oracle"))
				weekDate = 2;
			else
				weekDate = 1;

			// An empty ReportDuration means both dates come from the request. Otherwise EndDate is
			// split at its first and last hyphen, and a span ending on it is built going backward.
			if (request.getParameter("ReportDuration").equalsIgnoreCase("")) {
				startDate = request.getParameter("StartDate");
				endDate = request.getParameter("EndDate");
			} else {
				String temp = request.getParameter("EndDate");
				int year = Integer.parseInt(temp.substring(0, temp.indexOf("-")));
				int month = Integer.parseInt(temp.substring(temp.indexOf("-") + 1, temp.lastIndexOf("-")));
				int date = Integer.parseInt(temp.substring(temp.lastIndexOf("-") + 1, temp.length()));
				GregorianCalendar oCal = new GregorianCalendar(year, month, date);
				if (request.getParameter("ReportDuration").equalsIgnoreCase("Week")) {
					endDate = WFUtility.convertDateToString(oCal);
					oCal.add(Calendar.DAY_OF_MONTH, -7);
					int nDay = oCal.get(Calendar.DAY_OF_WEEK);
					// After stepping back a week, moving by -nDay + weekDate snaps to the start of
					// that week. A Wednesday (nDay 4) moves -3 to Sunday, or -2 to Monday for
					// Oracle.
					oCal.add(Calendar.DAY_OF_MONTH, -nDay + weekDate);
					startDate = WFUtility.convertDateToString(oCal);
				} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month")) {
					endDate = WFUtility.convertDateToString(oCal);
					// The month span starts on day 1 of the previous month. For weekly buckets it
					// is pulled back further to the start of that week, so the first slot is a
					// whole week.
					oCal.add(Calendar.MONTH, -1);
					oCal.set(Calendar.DAY_OF_MONTH, 1);
					if (strOption.equalsIgnoreCase("W")) {
						int nDay = oCal.get(Calendar.DAY_OF_WEEK);
						oCal.add(Calendar.DAY_OF_MONTH, -nDay + weekDate);
					}
					startDate = WFUtility.convertDateToString(oCal);
				} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter")) {
					endDate = WFUtility.convertDateToString(oCal);
					// After going back three months, the date snaps to the first day of its
					// calendar quarter; the zero-based months are 0, 3, 6 and 9. If the 1-based
					// nMonth is 5, the start becomes the first of April.
					oCal.add(Calendar.MONTH, -3);
					nMonth = oCal.get(Calendar.MONTH) + 1;
					if (nMonth == 1 || nMonth == 2 || nMonth == 3) {
						oCal = new GregorianCalendar(oCal.get(Calendar.YEAR), 0, 1);
					} else if (nMonth == 4 || nMonth == 5 || nMonth == 6) {
						oCal = new GregorianCalendar(oCal.get(Calendar.YEAR), 3, 1);
					} else if (nMonth == 7 || nMonth == 8 || nMonth == 9) {
						oCal = new GregorianCalendar(oCal.get(Calendar.YEAR), 6, 1);
					} else if (nMonth == 10 || nMonth == 11 || nMonth == 12) {
						oCal = new GregorianCalendar(oCal.get(Calendar.YEAR), 9, 1);
					}
					if (strOption.equalsIgnoreCase("W")) {
						int nDay = oCal.get(Calendar.DAY_OF_WEEK);
						oCal.add(Calendar.DAY_OF_MONTH, -nDay + weekDate);
					}
					startDate = WFUtility.convertDateToString(oCal);
				} else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year")) {
					endDate = WFUtility.convertDateToString(oCal);
					// The year span goes back one year. W aligns the start to the week start. Q
					// snaps it to the start of its quarter, and M and Q also set day 1. D keeps
					// the date unchanged.
					oCal.add(Calendar.YEAR, -1);
					nMonth = oCal.get(Calendar.MONTH) + 1;
					if (strOption.equalsIgnoreCase("W")) {
						int nDay = oCal.get(Calendar.DAY_OF_WEEK);
						oCal.add(Calendar.DAY_OF_MONTH, -nDay + weekDate);
					}
					if (strOption.equalsIgnoreCase("Q")) {
						if (nMonth == 1 || nMonth == 2 || nMonth == 3) {
							oCal = new GregorianCalendar(oCal.get(Calendar.YEAR), 0, 1);
						} else if (nMonth == 4 || nMonth == 5 || nMonth == 6) {
							oCal = new GregorianCalendar(oCal.get(Calendar.YEAR), 3, 1);
						} else if (nMonth == 7 || nMonth == 8 || nMonth == 9) {
							oCal = new GregorianCalendar(oCal.get(Calendar.YEAR), 6, 1);
						} else if (nMonth == 10 || nMonth == 11 || nMonth == 12) {
							oCal = new GregorianCalendar(oCal.get(Calendar.YEAR), 9, 1);
						}
					}
					if ((strOption.equalsIgnoreCase("M")) || (strOption.equalsIgnoreCase("Q"))) {
						oCal.set(Calendar.DAY_OF_MONTH, 1);
					}
					startDate = WFUtility.convertDateToString(oCal);
				}
			}
			out.write("\r\n\r\n");
			int nWidth = 3;
			// nSize is the number of periods of the report type between the two dates. It sizes
			// both arrays. strValues row 0 holds each slot's start date and row 1 its end date.
			// reportData columns are 0 for new, 1 for running total and 2 for completed.
			int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility
					.getDateObject(endDate), request.getParameter("ReportType"));
			String[][] strValues = new String[2][nSize];
			double reportData[][] = new double[nSize][nWidth];
			out.write("\r\n");
			out.write("\r\n");
			String strProcessDefID = request.getParameter("ProcessDefId");
			// A missing, empty or literal "null" id is sent to the server as null.
			if (strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("")) {
				strProcessDefID = null;
			}
			int MainCode = 0;
			WFXmlResponse WFGetProcessLoadXmlResponse = new WFXmlResponse(
						WFReport.WFGetProcessLoadHistory(
									wfsession.getJtsIp(),
									wfsession.getJtsPort(),
									wfsession.getDebugValue(),
									wfsession.getEngineName(),
									wfsession.getSessionId(),
									strProcessDefID, // Process
									startDate, // StartDate
									endDate, // EndDate
									strOption // Report
						)
			);
			MainCode = Integer.parseInt(WFGetProcessLoadXmlResponse
					.getVal("MainCode"));

			// Any positive MainCode except 18 throws a WFException carrying the server's error
			// fields, which reaches the error page. Zero and 18 both go on to read the result
			// list.
			if (MainCode > 0 && MainCode != 18)
				throw new WFException(WFGetProcessLoadXmlResponse
						.getVal("MainCode"), WFGetProcessLoadXmlResponse
						.getVal("SubErrorCode"), WFGetProcessLoadXmlResponse
						.getVal("TypeOfError"), WFGetProcessLoadXmlResponse
						.getVal("Subject"), WFGetProcessLoadXmlResponse
						.getVal("Description"), "Fetch Process Load");

			WFXmlList WFGetProcessLoadList = WFGetProcessLoadXmlResponse
					.createList("ResultList", "Result");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\t\r\n");

			int nEntryCount = 0;
			String strDefaultDDate, strPeriodMaxDate;
			strDefaultDDate = startDate;
			strPeriodMaxDate = startDate;
			// "*" is treated as daily for the loop's branches. The raw parameter is still checked
			// inside the loop, so "*" records a single slot and then stops.
			String strReportType = request.getParameter("ReportType");
			if (strReportType.equalsIgnoreCase("*"))
				strReportType = "D"; // Day option
			// strDateXml maps each slot's start date, used as an element name, to its slot index.
			// The row loop later looks up a row's MinDate in it to find the slot it belongs to.
			String strDateXml = "<DateList>";
			if (!(WFUtility.getDateObject(startDate).equals(WFUtility
					.getDateObject(endDate)))) {
				// Each pass records one slot and moves strDefaultDDate to the day after that
				// slot's end. For daily reports strPeriodMaxDate trails by one slot, so a span of
				// start plus two days yields slots 0, 1 and 2, and the last of these is the end
				// date.
				while (WFUtility.getDateObject(strPeriodMaxDate).before(
						WFUtility.getDateObject(endDate))) {
					if (request.getParameter("ReportType").equalsIgnoreCase(
							"*")) {
						strDateXml = strDateXml + "<" + startDate + ">"
								+ nEntryCount + "</" + startDate + ">\n";
						break;
					}
					if (strReportType.equalsIgnoreCase("D")) {
						strPeriodMaxDate = strDefaultDDate;
						strDateXml = strDateXml + "<" + strDefaultDDate + ">"
								+ nEntryCount + "</" + strDefaultDDate + ">\n";
						strValues[0][nEntryCount] = strDefaultDDate;
						strValues[1][nEntryCount] = strDefaultDDate;
						strDefaultDDate = WFUtility
								.addDayToCalendar(strDefaultDDate);
					}
					if (strReportType.equalsIgnoreCase("W")) // Week option
					{
						strPeriodMaxDate = addWeekToCalendar(strDefaultDDate,
								wfsession.getCabType());
						// The last week is clipped to endDate, so a partial period never runs past
						// the requested range.
						if (WFUtility.getDateObject(strPeriodMaxDate).after(
								WFUtility.getDateObject(endDate)))
							strPeriodMaxDate = endDate;

						strDateXml = strDateXml + "<" + strDefaultDDate + ">"
								+ nEntryCount + "</" + strDefaultDDate + ">\n";
						strValues[0][nEntryCount] = strDefaultDDate;
						strValues[1][nEntryCount] = strPeriodMaxDate;
						strDefaultDDate = WFUtility.addDayToCalendar(strPeriodMaxDate);
					} else if (strReportType.equalsIgnoreCase("M")) // Month
					{
						// option
						strPeriodMaxDate = WFUtility
								.addMonthToCalendar(strDefaultDDate);
						strDateXml = strDateXml + "<" + strDefaultDDate + ">"
								+ nEntryCount + "</" + strDefaultDDate + ">\n";
						if (WFUtility.getDateObject(strPeriodMaxDate).after(
								WFUtility.getDateObject(endDate)))
							strPeriodMaxDate = endDate;
						strValues[0][nEntryCount] = strDefaultDDate;
						strValues[1][nEntryCount] = strPeriodMaxDate;
						strDefaultDDate = WFUtility.addDayToCalendar(strPeriodMaxDate);
					} else if (strReportType.equalsIgnoreCase("Q")) // Quarter
					{
						// option
						strPeriodMaxDate = WFUtility
								.addQuarterToCalendar(strDefaultDDate);
						if (WFUtility.getDateObject(strPeriodMaxDate).after(
								WFUtility.getDateObject(endDate)))
							strPeriodMaxDate = endDate;
						strValues[0][nEntryCount] = strDefaultDDate;
						strValues[1][nEntryCount] = strPeriodMaxDate;
						strDateXml = strDateXml + "<" + strDefaultDDate + ">"
								+ nEntryCount + "</" + strDefaultDDate + ">\n";
						strDefaultDDate = WFUtility.addDayToCalendar(strPeriodMaxDate);
					}
					nEntryCount++;
				}
			} else {
				// When start and end are the same day, only slot 0 is filled, and it starts and
				// ends on startDate.
				strDateXml = strDateXml + "<" + strDefaultDDate + ">"
						+ nEntryCount + "</" + strDefaultDDate + ">\n";
				strValues[0][nEntryCount] = startDate;
				strValues[1][nEntryCount] = startDate;
			}
			out.write("\r\n");
			out.write("\r\n\r\n");
			String strMinDate = "";
			String strMaxDate = "";
			int nDatePos = 0;
			WFXmlResponse xmlDateObject = new WFXmlResponse(strDateXml);
			String strTemp = "";
			int nProcessed = 0;
			int nTerminated = 0;
			int nAborted = 0;
			int nNew = 0;
			int nTotal = 0;
			// Total is the count of open instances before the range, and it seeds the running
			// total. A blank value counts as 0.
			strTemp = WFGetProcessLoadXmlResponse.getVal("Total");
			if (strTemp.equals(""))
				nTotal = 0;
			else
				nTotal = Integer.parseInt(strTemp);
			int nActPos = 0;
			WFGetProcessLoadList.reInitialize(true);
			// Rows whose date part, the first 10 characters of MinDate, is not a slot start leave
			// the counts unchanged. nActPos is still moved past the last matched slot.
			while (WFGetProcessLoadList.hasMoreElements(true)) {
				strMinDate = WFGetProcessLoadList.getVal("MinDate");
				strMinDate = strMinDate.substring(0, 10);
				strMaxDate = WFGetProcessLoadList.getVal("MaxDate");
				if (!(xmlDateObject.getVal(strMinDate).equals(""))) {
					nDatePos = Integer.parseInt(xmlDateObject.getVal(strMinDate));
					// Slots with no row of their own are filled with the running total carried
					// forward from before them.
					while (nActPos < nDatePos) {
						reportData[nActPos++][1] = Double.parseDouble(nTotal
								+ "");
					}
					// The previous row's closed counts are saved. That way this slot's total is
					// the previous total plus this slot's new instances minus the previous slot's
					// closings. With a start total of 10, a first row with 3 new and 2 completed
					// gives 13, and a second row with 1 new gives 12.
					int nTempProcessed = nProcessed;
					int nTempTerminated = nTerminated;
					int nTempAborted = nAborted;

					strTemp = WFGetProcessLoadList.getVal("New");
					if (strTemp.equals(""))
						nNew = 0;
					else {
						// Columns 0 and 2 are written only when a value is present. Otherwise they
						// keep the array's initial 0.0.
						reportData[nDatePos][0] = Double.parseDouble(strTemp);
						nNew = Integer.parseInt(strTemp);
					}

					strTemp = "";
					strTemp = WFGetProcessLoadList.getVal("Completed");
					if (strTemp.equals(""))
						nProcessed = 0;
					else {
						reportData[nDatePos][2] = Double.parseDouble(strTemp);
						nProcessed = Integer.parseInt(strTemp);
					}

					strTemp = "";
					strTemp = WFGetProcessLoadList.getVal("Terminated");
					if (strTemp.equals(""))
						nTerminated = 0;
					else
						nTerminated = Integer.parseInt(strTemp);

					strTemp = "";
					strTemp = WFGetProcessLoadList.getVal("Aborted");
					if (strTemp.equals(""))
						nAborted = 0;
					else
						nAborted = Integer.parseInt(strTemp);
					nTotal = nTotal + nNew
							- (nTempProcessed + nTempTerminated + nTempAborted);
					reportData[nDatePos][1] = Double.parseDouble(nTotal + "");
				}
				nActPos = nDatePos + 1;
				WFGetProcessLoadList.skip(true);
			}
			// The last row's closings have not been subtracted yet. They are removed here before
			// the remaining slots are filled with the final total.
			nTotal = nTotal - (nProcessed + nTerminated + nAborted);
			while (nActPos < nSize) {
				reportData[nActPos++][1] = Double.parseDouble(nTotal + "");

			}

			String tempStr = request.getParameter("ReportType");
			if (tempStr.equalsIgnoreCase("D"))
				tempStr = RSB.getString("DAY");
			else if (tempStr.equalsIgnoreCase("W"))
				tempStr = RSB.getString("WEEK");
			else if (tempStr.equalsIgnoreCase("M"))
				tempStr = RSB.getString("MONTH");
			else if (tempStr.equalsIgnoreCase("Q"))
				tempStr = RSB.getString("QUARTER");
			String strImageName = RSB.getString("PROCESSLOAD");
			// The file name is the bundle's PROCESSLOAD prefix plus a random number from 0 to 99
			// and ".jpg".
			String strGraphName = strImageName + (int) (Math.random() * 100)
					+ ".jpg";
			// Both helpers get the same prefix key, session creation time and application path.
			// The delete runs before the new image path is built.
			WFUtility.deleteFiles(strImageName, String.valueOf(session
					.getCreationTime()), strApplicationPath);
			String strImagePath = WFUtility.getGraphPath(strGraphName, String
					.valueOf(session.getCreationTime()), strApplicationPath);

			String strTitle = " ";
			String xAxisTitle = RSB.getString("DATE");
			String yAxisTitle = RSB.getString("STR_NO_OF_INSTANCES");

			BasicTimeSeries series = new BasicTimeSeries(RSB
					.getString("STR_NEW_INSTANCES"), Day.class);
			BasicTimeSeries series2 = new BasicTimeSeries(RSB
					.getString("STR_TOTAL_INSTANCES"), Day.class);
			BasicTimeSeries series3 = new BasicTimeSeries(RSB
					.getString("STR_COMPLETED_INSTANCES"), Day.class);
			int nnYear, nnDay, nnMonth;
			// Each slot's start date is read at fixed positions as year (0-4), month (5-7) and day
			// (8-10). A failing add, such as one for a day already in the series, is printed and
			// the loop moves on.
			for (int i = 0; i < strValues[0].length; i++) {
				String strDate = strValues[0][i];
				nnYear = Integer.parseInt(strDate.substring(0, 4));
				nnMonth = Integer.parseInt(strDate.substring(5, 7));
				nnDay = Integer.parseInt(strDate.substring(8, 10));
				try {
					series.add(new Day(nnDay, nnMonth, nnYear),
							reportData[i][0]);
					series2.add(new Day(nnDay, nnMonth, nnYear),
							reportData[i][1]);
					series3.add(new Day(nnDay, nnMonth, nnYear),
							reportData[i][2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			TimeSeriesCollection collection = new TimeSeriesCollection();
			collection.addSeries(series);
			collection.addSeries(series2);
			collection.addSeries(series3);
			XYDataset xyData = collection;

			JFreeChart chart = ChartFactory.createTimeSeriesChart(strTitle,
					xAxisTitle, yAxisTitle, xyData, true);
			// The gradient runs from white to white, which gives a plain white background.
			chart.setBackgroundPaint(new GradientPaint(0, 0, new Color(255,
					255, 255), 1000, 1000, new Color(255, 255, 255)));
			XYPlot plot = chart.getXYPlot();
			VerticalNumberAxis Raxis = (VerticalNumberAxis) plot.getRangeAxis();
			// The value axis is not forced to include zero, so its range fits the plotted counts.
			Raxis.setAutoRangeIncludesZero(false);
			FileOutputStream fos = new FileOutputStream(strImagePath);
			int graphSize = 600;
			// The chart is written 600 pixels wide and half as tall.
			ChartUtilities
					.writeChartAsJPEG(fos, chart, graphSize, graphSize / 2);
			fos.close();
			// The file path is cut at its "charts" segment and put under a fixed web prefix, so
			// the browser can load the image by URL.
			int pos = strImagePath.indexOf("charts");
			strImagePath = "/omniflow/"
					+ strImagePath.substring(pos, strImagePath.length());

			out.write("\r\n<html dir=");
			out.print(RSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<title>");
			out.print(RSB.getString("TITLE_QUEUE_LOAD_HISTORY"));
			out.write("</title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n<p align=\"");
			out.print(RSB.getString("CENTER"));
			out.write("\"><img src=\"");
			out.print(strImagePath);
			out.write("\"></p>\r\n</body>\r\n</html>\t");
		} catch (Throwable t) {
			// On any failure the partial page in the buffer is discarded, and the throwable goes
			// to the page context's error handling. The finally block always releases the page
			// context.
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
