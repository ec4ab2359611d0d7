/*
 * Static helpers for a web front end, with no instance state. Date helpers parse "year-month-day[
 * time]" strings with getDateObject, do calendar arithmetic, and format back to zero-padded
 * "yyyy-MM-dd" with convertDateToString. Display formatting reads a slash-separated day/month/year
 * pattern and resolves month names through ResourceBundle keys "JAN" to "DEC". Other members
 * escape or shorten text for pages, regroup a result XML document, manage chart folders on disk,
 * and compress or expand files through Reduce32. The one piece of shared mutable state is the
 * static encoding used by encode and, through it, by getQueryString.
 */
package com.garlevel.wfmonitor.util;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.xmlapi.WFCallBroker;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;

import reduce32.Reduce32;

public class WFUtility {

	/**
	 * Shared by every caller in the process: setEncoding changes the charset used by all later
	 * encode calls, including those made from getQueryString.
	 */
	static String strEncoding = "UTF-8";

	public WFUtility() {

	}

	public static void setEncoding(String str) {
		strEncoding = str;
	}

	public static String getEncoding() {
		return strEncoding;
	}

	/**
	 * Seeds a new Random with the current time in milliseconds and returns its first long, so two
	 * calls in the same millisecond return the same value; the result may be negative.
	 */
	public static String MakeUniqueNumber() {

		java.util.Date d = Calendar.getInstance().getTime();
		long seed = d.getTime();
		Random r = new Random(seed);
		long num = r.nextLong();
		return Long.toString(num);
	}

	/**
	 * Null, empty and any casing of "null" give "". If the charset is not supported, the failure
	 * is logged and "" is returned, because the exception fires before anything is appended.
	 */
	public static String encode(String strInput) {

		StringBuffer strOutput = new StringBuffer();
		if (strInput != null && !strInput.equalsIgnoreCase("null")
				&& !strInput.equalsIgnoreCase("")) {
			try {
				strOutput
						.append(CustomEncoder.encode(strInput, strEncoding));
			} catch (UnsupportedEncodingException e) {
				WFCallBroker.generateLog("pmxml",
						"UnsupportedEncoding = " + strInput);
			}
		} else {
			strOutput.append("");
		}
		return strOutput.toString();
	}

	/**
	 * Counts the periods (D = days, W = weeks, M = months, Q = quarters)
	 * spanned by the two dates, both ends included. The passed calendars may
	 * be modified.
	 */
	public static int getDateDiff(GregorianCalendar f, GregorianCalendar t,
			String Periods) {
		int days = 0;
		GregorianCalendar d2 = new GregorianCalendar();
		// Swaps the ends so that f is never after t; both passed calendars may then be moved by
		// the week branch.
		if (f.after(t)) {
			d2 = f;
			f = t;
			t = d2;
		}
		int fy = f.get(Calendar.YEAR);
		int ty = t.get(Calendar.YEAR);
		// Only the first character of Periods is examined, and it is case-sensitive; any other
		// letter falls through and returns 0.
		switch (Periods.charAt(0)) {
		case 'W':

			// Week numbers come from the calendar's locale settings; when both dates are in the
			// same week and year, this returns a day count (1 to 7) rather than 1.
			if (f.get(Calendar.WEEK_OF_YEAR) == t.get(Calendar.WEEK_OF_YEAR)
					&& fy == ty) {
				days = t.get(Calendar.DAY_OF_YEAR)
						- f.get(Calendar.DAY_OF_YEAR) + 1;
			} else {
				// Assumes Sunday is day 1 and Saturday is day 7. Example: a Wednesday start (4)
				// moves ahead 4 days to Sunday, and a Tuesday end 13 days later (3) moves back 3
				// days to Saturday. That span is 7 inclusive days, so 7/7 = 1 full week, plus 2
				// for the partial weeks at each end, giving 3. A Sunday start moves a full 7 days
				// ahead, and the +2 still counts its week.
				int fdow = f.get(Calendar.DAY_OF_WEEK);
				int tdow = t.get(Calendar.DAY_OF_WEEK);
				// move the start to the following week and the end to the
				// preceding one, then count the full weeks in between
				f.add(GregorianCalendar.DAY_OF_YEAR, 8 - fdow);
				t.add(GregorianCalendar.DAY_OF_YEAR, 0 - tdow);
				days = getDateDiff(f, t, "D") / 7 + 2;
			}

			break;
		case 'M':
			int fm = f.get(Calendar.MONTH);
			int tm = t.get(Calendar.MONTH);
			// Months are 0-based. Example: November 2023 (10) to February 2024 (1) gives (12-10) +
			// 0 + 2 = 4, counting Nov, Dec, Jan and Feb.
			if (fy == ty)
				days = tm - fm + 1;
			else
				days = (12 - fm) + 12 * (ty - fy - 1) + (tm + 1);
			break;
		case 'Q':
			int fq = getQuater(f);
			int tq = getQuater(t);
			// Example: Q4 2023 to Q1 2024 gives (5-4) + 0 + 1 = 2.
			if (fy == ty)
				days = tq - fq + 1;
			else
				days = (5 - fq) + 4 * (ty - fy - 1) + tq;
			break;
		case 'D':
			int ft = f.get(Calendar.DAY_OF_YEAR);
			int tt = t.get(Calendar.DAY_OF_YEAR);
			if (fy == ty)
				days = tt - ft + 1;
			else {
				// getMaximum is 366 for a GregorianCalendar, so the first year's remainder is 366
				// - ft + 1 in a leap year and 366 - ft (the same as 365 - ft + 1) otherwise.
				// Example: Dec 31 of a non-leap year (ft 365) to Jan 1 of the next year gives 1 +
				// 1 = 2.
				int yrdays = f.getMaximum(Calendar.DAY_OF_YEAR);
				if (f.isLeapYear(f.get(Calendar.YEAR)))
					days = yrdays - ft + 1;
				else
					days = yrdays - ft;

				for (int i = fy + 1; i < ty; i++) {
					if (f.isLeapYear(i))
						days += 366;
					else
						days += 365;
				}
				days += tt;
			}
			break;

		}
		return days;

	}

	/**
	 * Maps 0-based months to quarters 1 to 4; every valid month matches one branch, so 0 is never
	 * returned for a Gregorian calendar.
	 */
	public static int getQuater(GregorianCalendar c) {
		int quater = 0;
		int month = c.get(Calendar.MONTH);
		if (month == GregorianCalendar.JANUARY
				|| month == GregorianCalendar.FEBRUARY
				|| month == GregorianCalendar.MARCH)
			quater = 1;
		else if (month == GregorianCalendar.APRIL
				|| month == GregorianCalendar.MAY
				|| month == GregorianCalendar.JUNE)
			quater = 2;
		else if (month == GregorianCalendar.JULY
				|| month == GregorianCalendar.AUGUST
				|| month == GregorianCalendar.SEPTEMBER)
			quater = 3;
		else if (month == GregorianCalendar.OCTOBER
				|| month == GregorianCalendar.NOVEMBER
				|| month == GregorianCalendar.DECEMBER)
			quater = 4;
		return quater;

	}

	/**
	 * Replaces every occurrence, left to right. Null text gives "".
	 */
	public static String Replace(String TextToReplace, String what, String byWhat) {

		int start = 0;
		int i = 0;
		if (TextToReplace == null)
			return "";
		do {
			i = TextToReplace.indexOf(what, start);
			String s1 = null;
			String s2 = null;
			if (i != -1) {
				s1 = TextToReplace.substring(0, i);
				s2 = TextToReplace.substring(i + what.length());
				TextToReplace = s1 + byWhat + s2;
				// Scanning resumes after the inserted text, so a replacement that contains the
				// searched text, such as "a" to "aa", is not rescanned.
				start = i + byWhat.length();
			}
		} while (i != -1);

		return TextToReplace;

	}

	/** Text written into a JavaScript string literal of a page; null stays null. */
	public static String escapeJs(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** Text written into an attribute value of a page; null stays null. */
	public static String escapeHtml(String s) {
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

	/**
	 * Turns a "year-month-day[ time]" string into the configured "DateFormat" pattern, joined with
	 * "/" and with any time dropped. Example: with pattern "DD/MMM/YYYY", "2024-03-05 10:00"
	 * becomes "05/" + the bundle's MAR value + "/2024".
	 */
	public static String reverseDate(String strDate, ResourceBundle rb)
			throws WFException {
		String strFirstPart, strMonth, strLast;
		int over = strDate.indexOf("-");
		strFirstPart = strDate.substring(0, strDate.indexOf("-"));
		strMonth = strDate.substring(over + 1, strDate.lastIndexOf("-"));
		String sep = "/";
		String strFormate = WFConfiguration.getConfValue("DateFormat");
		if (strDate.indexOf(" ") != -1)
			strLast = strDate.substring(strDate.lastIndexOf("-") + 1, strDate
					.indexOf(" "));
		else
			strLast = strDate.substring(strDate.lastIndexOf("-") + 1, strDate
					.length());
		String strD = "";
		String strM = "";
		String strY = "";
		String strTime = "";
		// The pattern must contain at least two slashes; its three fields are placed in output
		// positions one, two and three whatever they mean, so strD, strM and strY name positions,
		// not contents. A field token not listed below leaves its position empty.
		String strT = strFormate.substring(0, strFormate.indexOf("/"));
		String strS = strFormate.substring(strFormate.indexOf("/") + 1,
				strFormate.lastIndexOf("/"));
		String strF = strFormate.substring(strFormate.lastIndexOf("/") + 1,
				strFormate.length());
		strT = strT.toUpperCase();
		strS = strS.toUpperCase();
		strF = strF.toUpperCase();
		if (strT.equalsIgnoreCase("D") || strT.equalsIgnoreCase("DD")) {
			int iD = Integer.parseInt(strLast);
			// A single-letter token drops the leading zero by taking the second character, so this
			// expects two-digit day and month fields such as "05", giving "5".
			if (strT.equalsIgnoreCase("D") && iD < 10) {
				strD = strLast.substring(1, 2);
			} else
				strD = strLast;
		} else if (strT.equalsIgnoreCase("M") || strT.equalsIgnoreCase("MM")) {
			int iM = Integer.parseInt(strMonth);
			if (strT.equalsIgnoreCase("M") && iM < 10) {
				strD = strMonth.substring(1, 2);
			} else
				strD = strMonth;

		} else if (strT.equalsIgnoreCase("YY") || strT.equalsIgnoreCase("YYYY")) {
			if (strT.equalsIgnoreCase("YY")) {
				strD = strFirstPart.substring(2, strFirstPart.length());
			} else
				strD = strFirstPart;
		}

		if (strS.equalsIgnoreCase("D") || strS.equalsIgnoreCase("DD")) {
			int iD = Integer.parseInt(strLast);
			if (strS.equalsIgnoreCase("D") && iD < 10) {
				strM = strLast.substring(1, 2);
			} else
				strM = strLast;
		} else if (strS.equalsIgnoreCase("MM") || strS.equalsIgnoreCase("MMM")) {
			// MMM picks a localized month name; a month number outside 1 to 12 leaves this field
			// empty.
			if (strS.equalsIgnoreCase("MMM")) {
				int iM = Integer.parseInt(strMonth);
				switch (iM) {
				case 1:
					strM = rb.getString("JAN");
					break;
				case 2:
					strM = rb.getString("FEB");
					break;
				case 3:
					strM = rb.getString("MAR");
					break;
				case 4:
					strM = rb.getString("APR");
					break;
				case 5:
					strM = rb.getString("MAY");
					break;
				case 6:
					strM = rb.getString("JUN");
					break;
				case 7:
					strM = rb.getString("JUL");
					break;
				case 8:
					strM = rb.getString("AUG");
					break;
				case 9:
					strM = rb.getString("SEP");
					break;
				case 10:
					strM = rb.getString("OCT");
					break;
				case 11:
					strM = rb.getString("NOV");
					break;
				case 12:
					strM = rb.getString("DEC");
					break;
				}
			} else
				strM = strMonth;

		}

		if (strF.equalsIgnoreCase("D") || strF.equalsIgnoreCase("DD")) {
			int iD = Integer.parseInt(strLast);
			if (strF.equalsIgnoreCase("D") && iD < 10) {
				strY = strLast.substring(1, 2);
			} else
				strY = strLast;
		} else if (strF.equalsIgnoreCase("YY") || strF.equalsIgnoreCase("YYYY")) {
			if (strF.equalsIgnoreCase("YY")) {
				strY = strFirstPart.substring(2, strFirstPart.length());
			} else
				strY = strFirstPart;
		}
		strDate = strD + sep + strM + sep + strY;
		return strDate;

	}

	/**
	 * The time part after the first space is dropped. When there is no space, indexOf gives -1 and
	 * substring throws, and the empty catch then keeps the whole string.
	 */
	public static GregorianCalendar getDateObject(String strDate) {
		try {
			strDate = strDate.substring(0, strDate.indexOf(" "));
		} catch (Exception e) {
		}
		int year = Integer.parseInt(strDate.substring(0, strDate.indexOf("-")));
		// The calendar month is 0-based, so "03" becomes 2.
		int month = Integer.parseInt(strDate.substring(strDate.indexOf("-") + 1,
				strDate.lastIndexOf("-"))) - 1;
		int date = Integer.parseInt(strDate.substring(
				strDate.lastIndexOf("-") + 1, strDate.length()));
		return (new GregorianCalendar(year, month, date));
	}

	public static int getDaysCountInMonth(GregorianCalendar calendar) {

		int month = calendar.get(Calendar.MONTH);

		// Month indexes are 0-based: 0, 2, 4, 6, 7, 9 and 11 are January, March, May, July,
		// August, October and December.
		if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7
				|| month == 9 || month == 11) {
			return 31;
		} else {
			if (month == 1) {
				int year = calendar.get(Calendar.YEAR);
				if (calendar.isLeapYear(year)) {
					return 29;
				} else {
					return 28;
				}
			} else {
				return 30;
			}
		}
	}

	/**
	 * W gives the date six days later, the last day of a seven-day span. M and Q step forward one
	 * or three months and back one day, so 2024-02-01 with M gives 2024-02-29. Any other type
	 * returns the date unchanged, reformatted.
	 */
	public static String calculateEndDate(String strDate, String strType) {
		GregorianCalendar dateToBeReturned = getDateObject(strDate);
		if (strType.equalsIgnoreCase("W")) {
			dateToBeReturned.add(GregorianCalendar.DAY_OF_MONTH, 6);
		} else if (strType.equalsIgnoreCase("M")) {
			dateToBeReturned.add(GregorianCalendar.MONTH, 1);
			dateToBeReturned.add(GregorianCalendar.DAY_OF_MONTH, -1);
		} else if (strType.equalsIgnoreCase("Q")) {
			dateToBeReturned.add(GregorianCalendar.MONTH, 3);
			dateToBeReturned.add(GregorianCalendar.DAY_OF_MONTH, -1);
		}

		return convertDateToString(dateToBeReturned);
	}

	public static String addDayToCalendar(String strDate) {
		GregorianCalendar dateToBeReturned = getDateObject(strDate);
		dateToBeReturned.add(GregorianCalendar.DAY_OF_MONTH, 1);

		return convertDateToString(dateToBeReturned);
	}

	public static String addWeekToCalendar(String strDate) {
		GregorianCalendar dateToBeReturned = getDateObject(strDate);
		// With Sunday as day 1, this moves forward to the Saturday of the same week: a Sunday
		// moves 6 days and a Saturday moves 0.
		int incremented = 7 - dateToBeReturned
				.get(GregorianCalendar.DAY_OF_WEEK);
		dateToBeReturned.add(GregorianCalendar.DAY_OF_MONTH, incremented);

		return convertDateToString(dateToBeReturned);
	}

	public static String addMonthToCalendar(String strDate) {
		GregorianCalendar dateToBeReturned = getDateObject(strDate);
		// Sets the date to the last day of its own month instead of adding a month; for example,
		// 2023-02-10 gives 2023-02-28.
		int noOfDays = getDaysCountInMonth(dateToBeReturned);
		dateToBeReturned.set(GregorianCalendar.DAY_OF_MONTH, noOfDays);
		return convertDateToString(dateToBeReturned);
	}

	public static String addQuarterToCalendar(String strDate) {
		GregorianCalendar dateToBeReturned = getDateObject(strDate);
		int month = dateToBeReturned.get(GregorianCalendar.MONTH) + 1;
		String date = "";
		// Returns the last day of the date's quarter; the month arguments to the constructor are
		// 0-based, so (2, 31) is March 31.
		if (month == 1 || month == 2 || month == 3) {
			dateToBeReturned = new GregorianCalendar(dateToBeReturned.get(Calendar.YEAR),
					2,31);
		} else if (month == 4 || month == 5 || month == 6) {
			dateToBeReturned = new GregorianCalendar(dateToBeReturned.get(Calendar.YEAR),
					5,30);
		} else if (month == 7 || month == 8 || month == 9) {
			dateToBeReturned = new GregorianCalendar(dateToBeReturned.get(Calendar.YEAR),
					8,30);
		} else if (month == 10 || month == 11 || month == 12) {
			dateToBeReturned = new GregorianCalendar(dateToBeReturned.get(Calendar.YEAR),
					11,31);
		}
		return convertDateToString(dateToBeReturned);
	}

	/**
	 * Month and day are zero-padded to two digits; the year is written unpadded.
	 */
	public static String convertDateToString(GregorianCalendar calendar) {
		String date = "";
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (month < 10) {
			date = "0" + month;
		} else {
			date = month + "";
		}
		if (day < 10) {
			date = date + "-0" + day;
		} else {
			date = date + "-" + day;
		}
		date = calendar.get(Calendar.YEAR) + "-" + date;
		return date;
	}

	/**
	 * Regroups the ResultList entries so that consecutive results with the
	 * same Unit are collected under one Result element.
	 */
	public static WFXmlResponse ModifyXml(WFXmlResponse xmlout,
			String strMainTag, String strTag, String strValueTag) {
		// The text before <ResultList> and after </ResultList> is copied unchanged, and only the
		// list between them is rebuilt.
		String strReturnXml = xmlout.toString();
		WFInputXml xmlFilters = new WFInputXml();
		WFXmlResponse xmlResult = new WFXmlResponse();
		int retcode = Integer.parseInt(xmlout.getVal("MainCode"));
		if (xmlout != null) {
			// For MainCode 18, the response is returned as it is.
			if (retcode != 18) {
				WFXmlList xl1;
				StringBuffer sbXml = new StringBuffer(strReturnXml.substring(0,
						strReturnXml.indexOf("<ResultList>")));
				xmlFilters.appendTagStart("ResultList");
				xl1 = xmlout.createList("ResultList", "Result");

				int intUnitTemp = 0;
				int intUnit = 0;
				boolean blnOpenGroup = true;
				int intCounter = 0;
				// The list is walked with the library's reInitialize, hasMoreElements and skip
				// calls; the cursor advances only at the end of each pass through the loop.
				xl1.reInitialize(true);
				while (xl1.hasMoreElements(true)) {
					intUnit = Integer.parseInt(xl1.getVal("Unit"));
					if (intCounter > 0) {
						// A new group starts only when Unit increases; an equal or lower Unit
						// stays in the open group. Example: Units 1, 1, 2 produce two Result
						// elements, the first holding two value tags. MinDate, MaxDate and Unit of
						// each group come from its first entry.
						if (intUnit > intUnitTemp) {
							blnOpenGroup = true;
							xmlFilters.appendTagEnd(strTag);
							xmlFilters.appendTagEnd("Result");
						}
					}

					if (blnOpenGroup) {
						xmlFilters.appendTagStart("Result");
						xmlFilters.appendTagAndValue("MinDate", xl1
								.getVal("MinDate"));
						xmlFilters.appendTagAndValue("MaxDate", xl1
								.getVal("MaxDate"));
						xmlFilters.appendTagAndValue("Unit", xl1.getVal("Unit"));
						xmlFilters.appendTagStart(strTag);
						blnOpenGroup = false;
					}
					xmlFilters.appendTagAndValue(strValueTag, xl1
							.getVal(strValueTag));

					intUnitTemp = intUnit;
					intCounter++;
					xl1.skip(true);
				}
				// Closes the last open group and the list; every group is closed only when the
				// next one opens or here.
				xmlFilters.appendTagEnd(strTag);
				xmlFilters.appendTagEnd("Result");
				xmlFilters.appendTagEnd("ResultList");
				sbXml.append(xmlFilters.toString());
				sbXml.append(strReturnXml.substring(strReturnXml
						.indexOf("</ResultList>") + 13, strReturnXml.length()));
				xmlResult = new WFXmlResponse(sbXml.toString());
			} else {
				xmlResult = xmlout;
			}
		}
		return xmlResult;
	}

	/**
	 * Removes the direct children of the chart's folder under the configured "graphpath", then the
	 * folder. The folder removal succeeds only if it is empty by then, and neither step reports
	 * failure.
	 */
	public static void deleteChartFolder(String sChartName)
			throws WFException {
		String sGraphPath = WFConfiguration.getConfValue("graphpath");
		sGraphPath = sGraphPath + "/" + sChartName;

		File graphDir = new File(sGraphPath);
		if (graphDir.isDirectory()) {
			File[] chartfiles = graphDir.listFiles();
			for (int i = 0; i < chartfiles.length; i++) {
				chartfiles[i].delete();
			}
		}
		graphDir.delete();
	}

	public static void deleteFiles(String sFileName, String sDirName,
			String sServerPath) throws WFException {
		String sGraphPath = sServerPath + "charts";
		sGraphPath = sGraphPath + "/" + sDirName;
		File graphDir = new File(sGraphPath);
		// Matching is a case-insensitive substring test on file names; for example, "bar" matches
		// "MyBar_1.png". The folder itself is kept.
		String sFilter = sFileName.toUpperCase();
		int i = 0;
		File file;
		if (graphDir.isDirectory()) {
			File[] chartfiles = graphDir.listFiles();
			for (i = 0; i < chartfiles.length; i++) {
				file = chartfiles[i];
				if (file.getName().toUpperCase().indexOf(sFilter) > -1)
					file.delete();
			}
		}
	}

	/**
	 * Builds the full chart file path and creates the missing folders along it, but never the file
	 * itself. Each mkdir creates one level only, so the parent of each folder must already exist.
	 */
	public static String getGraphPath(String sFileName, String sDirName,
			String sServerPath) throws WFException {
		String sGraphpath = WFConfiguration.getConfValue("graphpath", "");
		if (sGraphpath == null || sGraphpath.equalsIgnoreCase("null")
				|| sGraphpath.equalsIgnoreCase("")) {
			sGraphpath = sServerPath + "charts";
		} else {
			// A configured path containing "htdocs" is cut just before it and re-rooted to
			// "htdocs/omniflow" under that prefix.
			int index = sGraphpath.indexOf("htdocs");
			if (index != -1) {
				sGraphpath = sGraphpath.substring(0, index);
				sGraphpath = sGraphpath + "/htdocs/omniflow";
			}

			File graphpath = new File(sGraphpath);
			if (!graphpath.isDirectory()) {
				graphpath.mkdir();
			}
			sGraphpath = sGraphpath + "/charts";
		}

		File graphpath = new File(sGraphpath);
		if (!graphpath.isDirectory()) {
			graphpath.mkdir();
		}
		sGraphpath = sGraphpath + "/" + sDirName;
		graphpath = new File(sGraphpath);
		if (!graphpath.isDirectory()) {
			graphpath.mkdir();
		}
		sGraphpath = sGraphpath + "/" + sFileName;

		return sGraphpath;
	}

	/**
	 * Works like reverseDate, except that the pattern and separator are passed in and the time
	 * part is kept after a single space. A midnight "00:00:00" time is blanked, so the result then
	 * ends with a space.
	 */
	public static String dateDBtoLocal(String strTemp, String strFormate,
			String sep, ResourceBundle rb) {
		String strFirstPart, strMonth, strLast;
		int over = strTemp.indexOf("-");
		strFirstPart = strTemp.substring(0, strTemp.indexOf("-"));
		strMonth = strTemp.substring(over + 1, strTemp.lastIndexOf("-"));
		String strPref = "";
		if (strTemp.indexOf(" ") != -1) {
			strLast = strTemp.substring(strTemp.lastIndexOf("-") + 1, strTemp
					.indexOf(" "));
			strPref = strTemp.substring(strTemp.indexOf(" ") + 1, strTemp
					.length());
			// A time with a single colon is kept whole. Otherwise it is cut two characters after
			// the last colon, so "10:15:30.0" becomes "10:15:30".
			if (strPref.indexOf(":") == strPref.lastIndexOf(":")) {
				strPref = strPref;
			} else
				strPref = strTemp.substring(strTemp.indexOf(" ") + 1, strTemp
						.lastIndexOf(":") + 3);
			if (strPref.equals("00:00:00"))
				strPref = "";
		} else
			strLast = strTemp.substring(strTemp.lastIndexOf("-") + 1, strTemp
					.length());
		String strD = "";
		String strM = "";
		String strY = "";
		String strTime = "";
		String strT = strFormate.substring(0, strFormate.indexOf("/"));
		String strS = strFormate.substring(strFormate.indexOf("/") + 1,
				strFormate.lastIndexOf("/"));
		String strF = strFormate.substring(strFormate.lastIndexOf("/") + 1,
				strFormate.length());
		strT = strT.toUpperCase();
		strS = strS.toUpperCase();
		strF = strF.toUpperCase();
		if (strT.equalsIgnoreCase("D") || strT.equalsIgnoreCase("DD")) {
			int iD = Integer.parseInt(strLast);
			if (strT.equalsIgnoreCase("D") && iD < 10) {
				strD = strLast.substring(1, 2);
			} else
				strD = strLast;
		} else if (strT.equalsIgnoreCase("M") || strT.equalsIgnoreCase("MM")) {
			int iM = Integer.parseInt(strMonth);
			if (strT.equalsIgnoreCase("M") && iM < 10) {
				strD = strMonth.substring(1, 2);
			} else
				strD = strMonth;

		} else if (strT.equalsIgnoreCase("YY") || strT.equalsIgnoreCase("YYYY")) {
			if (strT.equalsIgnoreCase("YY")) {
				strD = strFirstPart.substring(2, strFirstPart.length());
			} else
				strD = strFirstPart;
		}

		if (strS.equalsIgnoreCase("D") || strS.equalsIgnoreCase("DD")) {
			int iD = Integer.parseInt(strLast);
			if (strS.equalsIgnoreCase("D") && iD < 10) {
				strM = strLast.substring(1, 2);
			} else
				strM = strLast;
		} else if (strS.equalsIgnoreCase("MM") || strS.equalsIgnoreCase("MMM")) {
			if (strS.equalsIgnoreCase("MMM")) {
				int iM = Integer.parseInt(strMonth);
				switch (iM) {
				case 1:
					strM = rb.getString("JAN");
					break;
				case 2:
					strM = rb.getString("FEB");
					break;
				case 3:
					strM = rb.getString("MAR");
					break;
				case 4:
					strM = rb.getString("APR");
					break;
				case 5:
					strM = rb.getString("MAY");
					break;
				case 6:
					strM = rb.getString("JUN");
					break;
				case 7:
					strM = rb.getString("JUL");
					break;
				case 8:
					strM = rb.getString("AUG");
					break;
				case 9:
					strM = rb.getString("SEP");
					break;
				case 10:
					strM = rb.getString("OCT");
					break;
				case 11:
					strM = rb.getString("NOV");
					break;
				case 12:
					strM = rb.getString("DEC");
					break;
				}
			} else
				strM = strMonth;

		}

		if (strF.equalsIgnoreCase("D") || strF.equalsIgnoreCase("DD")) {
			int iD = Integer.parseInt(strLast);
			if (strF.equalsIgnoreCase("D") && iD < 10) {
				strY = strLast.substring(1, 2);
			} else
				strY = strLast;
		} else if (strF.equalsIgnoreCase("YY") || strF.equalsIgnoreCase("YYYY")) {
			if (strF.equalsIgnoreCase("YY")) {
				strY = strFirstPart.substring(2, strFirstPart.length());
			} else
				strY = strFirstPart;
		}
		strTemp = strD + sep + strM + sep + strY + " " + strPref;
		return strTemp;

	}

	public static String extractMonth(String strDate, ResourceBundle rbrManager) {
		String strMonth = "";
		// getDateObject's month is 0-based, so case 0 is January.
		GregorianCalendar calDate = getDateObject(strDate);
		int month = calDate.get(GregorianCalendar.MONTH);
		switch (month) {
		case 0:
			strMonth = rbrManager.getString("JAN");
			break;
		case 1:
			strMonth = rbrManager.getString("FEB");
			break;
		case 2:
			strMonth = rbrManager.getString("MAR");
			break;
		case 3:
			strMonth = rbrManager.getString("APR");
			break;
		case 4:
			strMonth = rbrManager.getString("MAY");
			break;
		case 5:
			strMonth = rbrManager.getString("JUN");
			break;
		case 6:
			strMonth = rbrManager.getString("JUL");
			break;
		case 7:
			strMonth = rbrManager.getString("AUG");
			break;
		case 8:
			strMonth = rbrManager.getString("SEP");
			break;
		case 9:
			strMonth = rbrManager.getString("OCT");
			break;
		case 10:
			strMonth = rbrManager.getString("NOV");
			break;
		case 11:
			strMonth = rbrManager.getString("DEC");
			break;
		}
		return strMonth;
	}

	public static String extractYear(String strDate) {
		String strYear = "";
		GregorianCalendar calDate = getDateObject(strDate);
		int year = calDate.get(GregorianCalendar.YEAR);
		strYear = year + "";
		return strYear;
	}

	public static String getProtocol(String strURL) throws WFException {
		String returnval = strURL;
		int index = returnval.indexOf("/");
		if (index != -1)
			returnval = returnval.substring(0, index);
		return returnval;

	}

	/**
	 * Each pair is written as name=encoded value followed by '&', in the order the request
	 * enumerates its parameter names; for example, "a=1&b=2&". Only the first value of a repeated
	 * parameter is taken, and names are not encoded.
	 */
	public static String getQueryString(ServletRequest request) {
		String str = "";
		String query = "";
		Enumeration enumeration = request.getParameterNames();
		while (enumeration.hasMoreElements()) {
			String name = (String) enumeration.nextElement();
			query = query + name + "=" + encode(request.getParameter(name))
					+ "&";
		}
		if (query.length() > 0)
			query.substring(0, query.length());
		return query;
	}

	public static String getShortName(String strTotalName, int length) {
		String sTotalName = "";
		// Text is shortened only when it is more than five characters over the limit. With a
		// length of 10, 15 characters are kept whole and 16 are cut to 10.
		if (strTotalName.length() > length + 5) {
			// Truncation happens before escaping, so an entity such as &quot; is never cut in
			// half.
			sTotalName = strTotalName.substring(0, length);
			sTotalName = Replace(sTotalName, "\"", "&quot;");
			sTotalName = Replace(sTotalName, "'", "&lsquo;");
			// CRLF is folded to LF first, so that each line break yields exactly one <BR>.
			sTotalName = Replace(sTotalName, "\r\n", "\n");
			sTotalName = Replace(sTotalName, "\n", "<BR>");
			// The full text goes into the image's single-quoted title, so it is escaped the same
			// way, and the image shows the whole text on hover.
			strTotalName = Replace(strTotalName, "\"", "&quot;");
			strTotalName = Replace(strTotalName, "'", "&lsquo;");
			strTotalName = Replace(strTotalName, "\r\n", "\n");
			strTotalName = Replace(strTotalName, "\n", "<BR>");
			sTotalName = sTotalName
					+ "...&nbsp;"
					+ "<img align=absbottom border=0 src=/omniflow/images/arrow1.gif title='"
					+ strTotalName + "'>";
		} else {
			sTotalName = strTotalName;
			sTotalName = Replace(sTotalName, "\"", "&quot;");
			sTotalName = Replace(sTotalName, "'", "&lsquo;");
			sTotalName = Replace(sTotalName, "\r\n", "\n");
			sTotalName = Replace(sTotalName, "\n", "<BR>");
		}
		return sTotalName;
	}

	public static String getShortComboName(String strTotalName, int length)
			throws IOException {
		String sTotalName = "";

		// Uses the same threshold as getShortName, but with no escaping and no hover image.
		if (strTotalName.length() > length + 5) {
			sTotalName = strTotalName.substring(0, length);
			sTotalName = sTotalName + "...&nbsp;";
		} else
			sTotalName = strTotalName;

		return sTotalName;
	}

	// reverses the simple obfuscation that shifts every character by 13
	public static String decode(String strInput) throws WFException {

		// Each character is lowered by 13, then leading and trailing characters at or below a
		// space are trimmed. A null input throws.
		char[] inChars = new char[strInput.length()];
		strInput.getChars(0, strInput.length(), inChars, 0);
		String strOut = "";

		for (int i = 0; i < inChars.length; i++) {
			strOut = strOut + (char) (inChars[i] - 13);
		}
		return strOut.trim();
	}

	public static boolean decompressFile(byte[] bytArrContent,
			OutputStream outResponse) {

		File fileCompressed;
		FileInputStream fisCompressed;

		File file1;

		Reduce32 objReduce32 = new Reduce32();
		int nReturnCode = 0;
		try {
			// Both temporary files are created in the platform's default temp directory.
			fileCompressed = File.createTempFile("od_", "_web.txt");
			FileOutputStream fos = new FileOutputStream(fileCompressed);
			fos.write(bytArrContent);

			file1 = File.createTempFile("od_decomp", "_web.txt");

			// Any non-zero return code from the expansion counts as failure; the compressed temp
			// file is deleted, and the boolean result is the only error signal.
			nReturnCode = objReduce32.NGAP_ExpandFile(fileCompressed
					.getAbsolutePath(), file1.getAbsolutePath());
			if (nReturnCode != 0) {
				fileCompressed.delete();
				return false;
			}

			fisCompressed = new FileInputStream(file1.getPath());
			// The expanded file is read into a single buffer of its full length, so its size must
			// fit in an int and in memory.
			byte[] buff = new byte[(int) file1.length()];
			fisCompressed.read(buff);
			outResponse.write(buff);
			fos.close();
			fileCompressed.delete();
			fisCompressed.close();
			file1.delete();

		} catch (IOException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Success means only that the call did not throw; any status the library reports another way
	 * is not examined.
	 */
	public static boolean compressFile(String sourceFile, String destFile) {

		Reduce32 objReduce32 = new Reduce32();
		try {
			objReduce32.NGAP_CompressFile(sourceFile, destFile);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
