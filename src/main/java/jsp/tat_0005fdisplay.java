/*
 * Renders a localized HTML turnaround-time report for a process and its activities over a date
 * range chosen by request parameters. Each request first makes sure a WFSession bean and its
 * resource bundles exist in the HTTP session. It then derives a start and end date, either from
 * explicit dates or from a duration counted back from EndDate. It fetches the activity list and
 * the turnaround log through WFProcess and WFReport, and throws WFException on an error code.
 * Period buckets and activity positions are kept as small XML strings used as name-to-index maps,
 * which place each returned turnaround value in the processData and activityData arrays before
 * these are printed as one table block per period.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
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

public class tat_0005fdisplay extends HttpJspBase
{
	/**
	 * Returns the last day of the week holding strDate, as text from
	 * WFUtility.convertDateToString. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so for
	 * Oracle the shift 8 - dayOfWeek lands on Sunday and otherwise 7 - dayOfWeek lands on
	 * Saturday. For a Wednesday (4) that is +4 or +3 days. On a Sunday the Oracle branch moves a
	 * full 7 days on, while the other branch moves 6 days to Saturday.
	 */
	public static String addWeekToCalendar(String strDate, String dbType)
	{
		GregorianCalendar calendar = WFUtility.getDateObject(strDate);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// dbType is compared ignoring case, so "oracle" and "ORACLE" both take the Sunday branch;
		// a null dbType throws NullPointerException.
		if (dbType.equalsIgnoreCase("Oracle"))
		{
			calendar.add(Calendar.DATE, (7 - dayOfWeek + 1)); //Sunday is the last day of the week .
		}
		else
		{
			calendar.add(Calendar.DATE, (7 - dayOfWeek));
		}
		return WFUtility.convertDateToString(calendar);
	}

	// Escapes a value for use inside a single-quoted JavaScript string in a script block
	private static String escapeJs(String value)
	{
		// A null value comes back as null, and JspWriter.print then writes the text null into the
		// script.
		if (value == null) return null;
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				// Each input character is handled once, so the backslashes added by the other
				// cases are never escaped a second time.
				case '\\':	escaped.append("\\\\");	break;
				case '\'':	escaped.append("\\'");	break;
				case '"':	escaped.append("\\\"");	break;
				// Angle brackets become \x3C and \x3E escapes, so a value containing </script>
				// cannot close the surrounding script block early, while the JavaScript string
				// still reads as the same characters.
				case '<':	escaped.append("\\x3C");	break;
				case '>':	escaped.append("\\x3E");	break;
				// Raw line breaks would end a JavaScript string literal, so they are written as \r
				// and \n escapes.
				case '\r':	escaped.append("\\r");	break;
				case '\n':	escaped.append("\\n");	break;
				default:	escaped.append(c);
			}
		}
		return escaped.toString();
	}

	// Escapes a value for use as HTML text
	private static String escapeHtml(String value)
	{
		// A null value comes back as null; the only caller shown compares the result right away.
		if (value == null) return null;
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				// The ampersand is mapped in the same single pass as the others, so the entities
				// produced for < or > are not escaped twice.
				case '&':	escaped.append("&amp;");	break;
				case '<':	escaped.append("&lt;");	break;
				case '>':	escaped.append("&gt;");	break;
				case '"':	escaped.append("&quot;");	break;
				// Both quote kinds are escaped, so the result can also sit inside a quoted HTML
				// attribute.
				case '\'':	escaped.append("&#39;");	break;
				default:	escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public tat_0005fdisplay()
	{
	}

	/**
	 * Static, so the init check in _jspService is shared by every instance of this page class
	 * loaded by the same class loader.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Empty; it runs once, before the first request is served.
	 */
	public final void _jspx_init() throws JspException
	{
	}

	/**
	 * Handles every request: it sets up the page context and session bean, computes the date
	 * range, queries the server, fills the arrays and writes the page. Any Throwable ends up at
	 * the error page.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException
	{
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;

		try
		{
			// Check, lock, check again: only the first thread to take the lock runs _jspx_init and
			// sets the flag, and later requests skip the lock.
			if (!_jspx_inited)
			{
				synchronized (this)
				{
					if (!_jspx_inited)
					{
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}

			_jspxFactory = JspFactory.getDefaultFactory();
			// Replaced further down once the bundle's Encoding value is known.
			response.setContentType("text/html;charset=ISO-8859-1");
			// The arguments are the error page that handlePageException forwards to, true for
			// needing an HTTP session, an 8192-byte output buffer, and autoflush.
			pageContext =
					_jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true,
							8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");


	/*	Start of code for using bean	*/

	WFSession wfsession			=	null ;
	ResourceBundle genRSB	=	null ;
	ResourceBundle errRSB	=	null ;
	boolean			specialWfSession	=	false;

		// Locking on the HTTP session makes the look-up and creation of the wfsession bean one
		// step, so two concurrent requests of one session cannot both create and store a bean.
		synchronized(session)
		{
			wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if (wfsession == null)
			{
				specialWfSession = true;
				try
				{
					// Loaded through this page's class loader. A missing class becomes
					// InstantiationException and any other failure a ServletException, and both
					// reach the error page through the outer catch.
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
				}
				catch (ClassNotFoundException exc)
				{
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc)
				{
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
				}

				// Stored in session scope, so later requests of the same session find it at the
				// look-up above.
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}
	/*	Start of code for using header-bean	*/

			out.write("\r\n");

		request.getSession().setAttribute("UserName", (String) "UserName");
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if (!(strApplicationPath.endsWith(File.separator)))
		{
			strApplicationPath = strApplicationPath + File.separator;
		}

	/*
			Initialize the locale objects (genRSB & errRSB)
			If genRSB and errRSB are null then get the locale from page Header
			Define genRSB and errRSB
			Set the content type to Encoding from locale

			If condition genRSB and errGRSB are null, should be executed only once the session starts
			As they should be set as session attributes
	 */

		genRSB = (ResourceBundle)wfsession.getRSB() ;
		// The bundles live on the WFSession, so they are null only until the first request of a
		// session has loaded them in the block below.
		errRSB = (ResourceBundle)wfsession.getErrRSB() ;

		String strLocale = "";

		if (genRSB == null)
		{
			// A Locale request parameter wins. A missing, empty or literal "null" value falls back
			// to the browser's Accept-Language header, and to an empty string if that header is
			// absent.
			strLocale = request.getParameter("Locale");

			if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			{
				strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
			}

			Locale userLocale = null;
			// Only the first comma-separated entry is used. For "en-US,en;q=0.9" the token is
			// "en-US", and the dash at index 2 splits it into language "en" and country "US". A
			// value without a dash, such as "fr", gives a language-only locale.
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if (st.hasMoreTokens())
			{
				strLocale = st.nextToken();
			}
			int separatorIndex = strLocale.indexOf("-");

			if (separatorIndex == -1)
			{
				userLocale = new Locale(strLocale, "");
			}
			else
			{
				userLocale = new Locale(strLocale.substring(0, separatorIndex), strLocale.substring(separatorIndex + 1));
			}

			// The pmgen and pmerrorCodes bundles are looked up on the class path for userLocale;
			// getBundle throws MissingResourceException when not even a base bundle exists.
			PropertyResourceBundle newGenRSB = (PropertyResourceBundle) PropertyResourceBundle.getBundle("pmgen", userLocale);
			wfsession.setRSB(newGenRSB);

			PropertyResourceBundle newErrRSB = (PropertyResourceBundle) PropertyResourceBundle.getBundle("pmerrorCodes", userLocale);
			wfsession.setErrRSB(newErrRSB);

			// Read back from the bean after being set, so genRSB and errRSB are whatever getRSB
			// and getErrRSB return.
			genRSB = (ResourceBundle)wfsession.getRSB() ;
			errRSB = (ResourceBundle)wfsession.getErrRSB() ;

			//	Function of setEncoding is to be called to set encoding so that encoding can be used in WFUtility functions.
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		}

		// Read on every request. The bundle's Encoding entry sets the request decoding, the
		// response charset, the meta tag and the ENCODING script variable.
		String strEncoding = (String)genRSB.getString("Encoding");

		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);

	//For Cache Control
		response.setHeader("Cache-Control","no-store");
		// Together with the no-store Cache-Control header above and an Expires date of 0, this
		// asks browsers and proxies not to show a stored copy of the report.
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);

	/*	End of code for using header-bean	*/

			out.write("\r\n<script>\r\n\tvar ENCODING='");
			// Gives page scripts the bundle's encoding as the ENCODING variable.
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");
			out.write("\r\n");


String startDate			= "";
String endDate				= "";
// ReportType sets the bucket size: D for day, W for week, M for month, Q for quarter. * is handled
// as D when buckets are built below.
String strOption			= request.getParameter("ReportType");
int nMonth				= 0;
String strMonth			= "";
String strDay				= "";
int weekDate			= 0;

// The week starts on a different day depending on the cabinet database type
if (wfsession.getCabType().equalsIgnoreCase("Oracle"))
{
	// Because DAY_OF_WEEK counts Sunday as 1, adding weekDate - dayOfWeek moves a date back to
	// Monday (2) for Oracle cabinets and to Sunday (1) otherwise; a Wednesday (4) moves back 2 or
	// 3 days. On a Sunday with weekDate 2 the shift is +1, to the following Monday.
	weekDate			= 2;
}
else
{
	weekDate			= 1;
}

//Code to calculate the Start date on the basis of user input
if (request.getParameter("ReportDuration").equalsIgnoreCase(""))
{
	// An empty ReportDuration means a custom range, and StartDate and EndDate are used as sent, in
	// the text form that WFUtility.getDateObject parses.
	startDate		=	request.getParameter("StartDate");
	endDate			=	request.getParameter("EndDate");
}
else
{
	// Otherwise the range is counted back from EndDate. Its year, month and day are split at the
	// first and last dash and parsed as integers, and a malformed value throws
	// NumberFormatException or StringIndexOutOfBoundsException.
	String tempDate		= request.getParameter("EndDate");
	int tempYear		= Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
	int tempMonth		= Integer.parseInt(tempDate.substring(tempDate.indexOf("-") + 1, tempDate.lastIndexOf("-")));
	int tempDay			= Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-") + 1, tempDate.length()));
	GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);

	if (request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
	{
		// The end stays at EndDate. The start goes back 7 days and then to the first day of that
		// week, so the range opens at the start of the previous week.
		endDate			= WFUtility.convertDateToString(gc);
		gc.add(Calendar.DATE, -7);
		int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
		gc.add(Calendar.DATE, (-dayOfWeek + weekDate)); // sunday is the last day of the week , 2 is monday.
		startDate		= WFUtility.convertDateToString(gc);
	}
	else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
	{
		endDate			= WFUtility.convertDateToString(gc);
		// One month back and then to day 1 of that month. For weekly buckets it moves further back
		// to the week's first day, so the first week is whole.
		gc.add(Calendar.MONTH, -1);
		gc.set(Calendar.DATE, 1);

		if (strOption.equalsIgnoreCase("W"))
		{
			int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
			gc.add(Calendar.DATE, (-dayOfWeek + weekDate )); // sunday is the last day of the week
		}
		startDate		= WFUtility.convertDateToString(gc);
	}
	else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
	{
		endDate			= WFUtility.convertDateToString(gc);
		// Three months back, then to the first day of the quarter holding that month: month 5 maps
		// to April 1 and month 11 to October 1. nMonth adds 1 because Calendar.MONTH is
		// zero-based.
		gc.add(Calendar.MONTH, -3);

		nMonth = gc.get(Calendar.MONTH) + 1; //because it starts from 0.
		if (nMonth == 1 || nMonth == 2 || nMonth == 3)
		{
			gc = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.JANUARY, 1);
		}
		else
		if (nMonth == 4 || nMonth == 5 || nMonth == 6)
		{
			gc = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.APRIL, 1);
		}
		else
		if (nMonth == 7 || nMonth == 8 || nMonth == 9)
		{
			gc = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.JULY, 1);
		}
		else
		if (nMonth == 10 || nMonth == 11 || nMonth == 12)
		{
			gc = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.OCTOBER, 1);
		}

		// Weekly buckets again start on the week's first day, which may fall in the previous
		// quarter.
		if (strOption.equalsIgnoreCase("W"))
		{
			int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
			gc.add(Calendar.DATE, (-dayOfWeek + weekDate )); // sunday is the last day of the week
		}
		startDate		= WFUtility.convertDateToString(gc);
	}
	else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
	{
		endDate			= WFUtility.convertDateToString(gc);
		// One year back. For weekly buckets the start then moves to the week's first day, and for
		// quarterly ones to the first day of the quarter given by nMonth, which is read before any
		// shift.
		gc.add(Calendar.YEAR, -1);
		nMonth = gc.get(Calendar.MONTH) + 1;

		if (strOption.equalsIgnoreCase("W"))
		{
			int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
			gc.add(Calendar.DATE, (-dayOfWeek + weekDate )); // sunday is the last day of the week
		}

		if (strOption.equalsIgnoreCase("Q"))
		{
			if (nMonth == 1 || nMonth == 2 || nMonth == 3)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.JANUARY, 1);
			}
			else
			if (nMonth == 4 || nMonth == 5 || nMonth == 6)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.APRIL, 1);
			}
			else
			if (nMonth == 7 || nMonth == 8 || nMonth == 9)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.JULY, 1);
			}
			else
			if (nMonth == 10 || nMonth == 11 || nMonth == 12)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.OCTOBER, 1);
			}
		}

		// Quarterly dates are already on day 1 here, so this set changes only monthly ranges.
		if (strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
		{
			gc.set(Calendar.DATE, 1);
		}
		startDate		= WFUtility.convertDateToString(gc);
	}
}

			out.write("\r\n");
			out.write("\r\n\r\n");

	String strActivityProcessDefId	= request.getParameter("ActivityProcessDefId");
	String strActivityProcessDefName = request.getParameter("ActivityProcessDefName");
	String strActivitySortOrder			= request.getParameter("ActivitySortOrder");
	String strActivityOrderBy				= request.getParameter("ActivityOrderBy");
	String strActivityBatchOption		= request.getParameter("ActivityBatchOption");
	String strActivityBatchSize			= request.getParameter("ActivityBatchSize");
	String strActivityLastValue			= request.getParameter("ActivityLastValue");
	String strActivityLastId				= request.getParameter("ActivityLastId");
	String strActivityListCallFlag	= request.getParameter("ActivityListCallFlag");

	String strActivityType					= request.getParameter("ActivityType");
	String strQueueId								= request.getParameter("ActivityQueueId");
	String strUserId								= request.getParameter("ActivityUserId");
	String strDataFlag							= request.getParameter("ActivityDataFlag");
	String strActivityLastProcessId	= request.getParameter("ActivityLastProcessDefId");

	// Replaced below by the sort order or its reverse, depending on the paging direction.
	String strActivityPrevOrNext		= "A";
	int nActivityMainCode		= 0;

	// Blank, missing or literal "null" filters become null, so the activity list call gets no
	// value for them.
	if (strActivityLastProcessId == null || strActivityLastProcessId.equalsIgnoreCase("null") || strActivityLastProcessId.equalsIgnoreCase("")) strActivityLastProcessId = null;
	if (strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("")) strQueueId = null;
	if (strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase("")) strUserId = null;
	if (strActivityType == null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase("")) strActivityType = null;

	// When the request has no batch size, the user's preference value is used; a request value of
	// N, in any case, clears it to null.
	if (strActivityBatchSize == null || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase(""))
	{
		strActivityBatchSize = (String)wfsession.getPrefObject().getBatchSize();
	}
	else
	{
		if (strActivityBatchSize.equalsIgnoreCase("N")) strActivityBatchSize = null;
	}

	// These stay as sent when empty; only the literal text "null" is turned into null.
	if (strActivityProcessDefId != null && strActivityProcessDefId.equalsIgnoreCase("null")) strActivityProcessDefId = null;
	if (strActivityProcessDefName != null && strActivityProcessDefName.equalsIgnoreCase("null")) strActivityProcessDefName = null;
	// Defaults are ascending order by column code 2.
	if (strActivitySortOrder == null) strActivitySortOrder = "A";
	if (strActivityOrderBy == null) strActivityOrderBy = "2";

	if (strActivityBatchOption != null && strActivityBatchOption.equalsIgnoreCase("null")) strActivityBatchOption = null;
	if (strActivityLastValue != null && strActivityLastValue.equalsIgnoreCase("null")) strActivityLastValue = null;
	if (strActivityLastId != null && strActivityLastId.equalsIgnoreCase("null")) strActivityLastId = null;

	// After the nulling above, a batch size of N reaching this line can only come from the
	// preference value, and it drops the last value and last id paging cursor.
	if (strActivityBatchSize != null && (strActivityBatchSize.equalsIgnoreCase("N")))
	{
		strActivityLastId = null;
		strActivityLastValue = null;
	}

	// A missing, "null" or Y flag means the activity list is fetched. Any other value skips the
	// call and leaves the response built from an empty string.
	if (strActivityListCallFlag == null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y")) strActivityListCallFlag = "Y";

	// For a first page or the next batch (N), the server is asked in the chosen sort order. For
	// any other batch option the order is flipped, so A becomes D and any other value becomes A.
	if (strActivityBatchOption == null || strActivityBatchOption.equals("") || strActivityBatchOption.equals("N"))
	{
		strActivityPrevOrNext = strActivitySortOrder;
	}
	else
	{
			// now will have to just reverse A to D or D to A
		strActivityPrevOrNext = strActivitySortOrder.equals("A")?"D":"A";
	}

	String strActivityInfoOutputXml = "";
	WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");
	if (strActivityListCallFlag.equalsIgnoreCase("Y"))
	{
		strActivityInfoOutputXml = WFProcess.WMGetActivityList(	wfsession.getJtsIp(),
																			wfsession.getJtsPort(),
																			wfsession.getDebugValue(),
																			wfsession.getEngineName(),
																			wfsession.getSessionId(),
																			strActivityProcessDefId,
																			strActivityType,
																			strActivityPrevOrNext,
																			strActivityOrderBy,
																			strActivityLastValue,
																			strActivityLastId,
																			strActivityLastProcessId,
																			strActivityBatchSize,
																			strQueueId,
																			strUserId,
																			strDataFlag,
																			strActivityProcessDefName);

		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
		// A MainCode of 0 or less passes, and 18 is let through as well. Any other positive code
		// is raised as WFException carrying the server's error fields, which the outer catch hands
		// to the error page; a non-numeric MainCode throws NumberFormatException instead.
		nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
		if (nActivityMainCode > 0 && nActivityMainCode != 18)
		{
			throw new WFException(	ActivityInfoXmlResponse.getVal("MainCode"),
									ActivityInfoXmlResponse.getVal("SubErrorCode"),
									ActivityInfoXmlResponse.getVal("TypeOfError"),
									ActivityInfoXmlResponse.getVal("Subject"),
									ActivityInfoXmlResponse.getVal("Description"),
									"activitylist_process.process"
								);
		}
	}


		//------------------ Start ORDER BY activity ------------------------------ //
	String strActivityTotalCount 			= ActivityInfoXmlResponse.getVal("TotalCount");
	String strActivityRetrievedCount 		= ActivityInfoXmlResponse.getVal("RetrievedCount");

	boolean boolNextActivityBatch				= false;
	boolean boolPrevActivityBatch				= false;

	if (strActivityBatchOption != null && !strActivityBatchOption.equals(""))
	{
		if (strActivityBatchOption.equals("N"))
		{
			boolPrevActivityBatch	= true;
			if (!strActivityRetrievedCount.equals(strActivityTotalCount)) boolNextActivityBatch	= true;
		}
		else // Previous button pressed
		{
			if (strActivityBatchOption.equals("P"))
			{
				boolNextActivityBatch	= true;
				if (!strActivityRetrievedCount.equals(strActivityTotalCount)) boolPrevActivityBatch	= true;
			}
		}
	}
	else
	{
		if (!strActivityRetrievedCount.equals(strActivityTotalCount)) boolNextActivityBatch	= true;
	}

	if (strActivityRetrievedCount == null || strActivityRetrievedCount.equals(""))
	{
			boolNextActivityBatch	= false;
			boolPrevActivityBatch	= false;
	}

	// The list is walked backwards after a previous-batch request (P), matching the reversed order
	// sent to the server, and forwards otherwise.
	boolean isActivityAscending = true;
	if (strActivityBatchOption != null && strActivityBatchOption.equals("P"))
	{
			isActivityAscending = false;
	}

	strActivityOrderBy = (strActivityOrderBy == null?"2":strActivityOrderBy);
	String strActivityOrderByFld = "Name";

	if (strActivityOrderBy.equals("2")) strActivityOrderByFld = "Name";
	if (strActivityOrderBy.equals("3")) strActivityOrderByFld = "NoOfWorkitems";
	if (strActivityOrderBy.equals("4")) strActivityOrderByFld = "NoOfDelayedWorkitems";
	if (strActivityOrderBy.equals("5")) strActivityOrderByFld = "ProcessName";

	// Reads the ActivityInfo entries under ActivityList, in the direction chosen above.
	WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");

			out.write("\r\n\r\n");
			out.write("\r\n\r\n");

String time	=	"";

// nSize is the number of periods between the two dates for the report type, as counted by
// WFUtility.getDateDiff. Every array indexed by period is sized by it, so the bucket loop below
// must not produce more periods than this.
int nSize			=	WFUtility.getDateDiff(	WFUtility.getDateObject(startDate),
											WFUtility.getDateObject(endDate),
											request.getParameter("ReportType"));

// data[0] holds each period's first date and data[1] its last. activityData is indexed period by
// activity and sized from RetrievedCount, which must parse as an integer.
String [][] data		= new String[ 2 ][ nSize ];
double [][] activityData	= new double[nSize][Integer.parseInt(strActivityRetrievedCount)];
double [] processData		= new double[nSize];
String [] header		= new String[ Integer.parseInt(strActivityRetrievedCount) ];

String activityXml		= "";
String tempActivityName = "";
int posCount		= 0;


activityList.reInitialize(isActivityAscending);


while (activityList.hasMoreElements(isActivityAscending))
{
	String  activityId 	= activityList.getVal("ActivityType");
	tempActivityName	= activityList.getVal("Name").trim();

	// activityXml becomes a run of elements that name each activity with its column, such as
	// <Review>0</Review><Approve>1</Approve>, and is read back later through WFXmlResponse.getVal
	// as a name-to-column map. header keeps "name,activityType" at the same column.
	activityXml			= activityXml + "<"+ tempActivityName + ">" + posCount + "</" + tempActivityName + ">";
	header[posCount++]	= tempActivityName + "," + activityId;

	activityList.skip(isActivityAscending);
}

	out.write("\r\n");
	out.write("\r\n\r\n");

	// ProcessDefId and ActivityId select the turnaround log. They are separate from the Activity
	// parameters that shaped the activity list.
	String strProcessDefID	= request.getParameter("ProcessDefId");
	if (strProcessDefID != null) strProcessDefID = strProcessDefID.trim();
	String strActivityID	= request.getParameter("ActivityId");

	// EndTime is required, and a missing parameter throws NullPointerException on trim. A blank,
	// missing or "null" StartTime defaults to 00:00, so SDate reads like "yyyy-mm-dd 00:00".
	String endTime			= request.getParameter("EndTime").trim();
	String startTime		= request.getParameter("StartTime");
	if (startTime != null) startTime = startTime.trim();

	if (startTime == null  || startTime.equalsIgnoreCase("") || startTime.equalsIgnoreCase("null"))
	{
		startTime	=	"00:00";
	}

	String	SDate		=	startDate + " " + startTime;
	SDate	= SDate.trim();

	String	EDate		=	endDate + " " + endTime;
	EDate	= EDate.trim();

	String strProcessName	= request.getParameter("ProcessName");

	// Without a process id, the log is asked for all processes and the heading shows the literal
	// text All Processes.
	if( strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("") )
	{
		strProcessDefID = null;
		strProcessName = "All Processes" ;
	}

	if( strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase("") )
	{
		strActivityID = null ;
	}

	int		nProcessTurnAroundMainCode = 0;
	// Requests the turnaround log for the chosen process and activity between SDate and EDate,
	// bucketed by strOption. The MainCode check below treats errors as the activity list call
	// does, with 18 also let through.
	WFXmlResponse	processTurnAroundXmlResponse = new WFXmlResponse(WFReport.WFGetProcessTurnAroundLog(
												wfsession.getJtsIp(),
												wfsession.getJtsPort(),
												wfsession.getDebugValue(),
												wfsession.getEngineName(),
												wfsession.getSessionId(),
												strProcessDefID,
												strActivityID,
												SDate,
												EDate,
												strOption));

	nProcessTurnAroundMainCode = Integer.parseInt(processTurnAroundXmlResponse.getVal("MainCode"));

	if (nProcessTurnAroundMainCode > 0 && nProcessTurnAroundMainCode != 18)
	{
		throw new WFException(		processTurnAroundXmlResponse.getVal("MainCode"),
									processTurnAroundXmlResponse.getVal("SubErrorCode"),
									processTurnAroundXmlResponse.getVal("TypeOfError"),
									processTurnAroundXmlResponse.getVal("Subject"),
									processTurnAroundXmlResponse.getVal("Description"),
									"Process Turnaroundtime Report"
								);
	}


String strXml = "";

if (strOption.equalsIgnoreCase("D"))
{
	strXml = "<WFGetUserPerformanceLog_Output><Option> WFGetUserPerformanceLog</Option>";
	strXml = strXml + "<Exception><MainCode>0</MainCode></Exception><ResultList>";
	strXml = strXml + "<Result><MinDate>2002-06-11 12:12:12</MinDate><MaxDate>2002-06-11 12:12:12</MaxDate><Unit>172</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "<Result><MinDate>2002-06-12 12:12:12</MinDate><MaxDate>2002-06-12 12:12:12</MaxDate><Unit>173</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "<Result><MinDate>2002-06-14 12:12:12</MinDate><MaxDate>2002-06-14 12:12:12</MaxDate><Unit>175</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "<Result><MinDate>2002-06-15 12:12:12</MinDate><MaxDate>2002-06-15 12:12:12</MaxDate><Unit>176</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "<Result><MinDate>2002-06-18 12:12:12</MinDate><MaxDate>2002-06-18 12:12:12</MaxDate><Unit>179</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "</ResultList></ WFGetProcessDefinition_Output>";
}
else if (strOption.equalsIgnoreCase("W"))
{

}
else if (strOption.equalsIgnoreCase("M"))
{
	strXml = "<WFGetUserPerformanceLog_Output ><Option> WFGetUserPerformanceLog</Option>";
	strXml = strXml + "<Exception><MainCode>0</MainCode></Exception><ResultList>";
	strXml = strXml + "<Result><MinDate>2002-04-1 12:12:12</MinDate><MaxDate>2002-04-30 14:12:12</MaxDate><Unit>2</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "<Result><MinDate>2002-05-1 12:12:12</MinDate><MaxDate>2002-05-31 14:12:12</MaxDate><Unit>3</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "</ResultList></ WFGetProcessDefinition_Output>";
}
else if (strOption.equalsIgnoreCase("Q"))
{
	strXml = "<WFGetUserPerformanceLog_Output ><Option> WFGetUserPerformanceLog</Option>";
	strXml = strXml + "<Exception><MainCode>0</MainCode></Exception><ResultList>";
	strXml = strXml + "<Result><MinDate>2001-07-1 12:12:12</MinDate><MaxDate>2001-09-30 14:12:12</MaxDate><Unit>2</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "<Result><MinDate>2002-01-1 12:12:12</MinDate><MaxDate>2002-03-31 14:12:12</MaxDate><Unit>4</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "<Result><MinDate>2002-04-1 12:12:12</MinDate><MaxDate>2002-06-19 14:12:12</MaxDate><Unit>5</Unit><UserList><UserInfo><UserId>12</UserId><UserName>SampleUser</UserIndex><WorkitemsProcessed>200</WorkitemsProcessed><AverageTimeTaken>50</AverageTimeTaken></UserInfo></UserList></Result>";
	strXml = strXml + "</ResultList></ WFGetProcessDefinition_Output>";
}

String ActivityXmlTag		= "ActivityList";
String ActivityXmlSubTag	= "Activity";
String MainXmlTag		= "WFGetProcessTurnAroundLog";

// The response returned by WFUtility.ModifyXml for these tags is used from here on. It is read as
// two lists: ProcessResultList/Result for process totals and ResultList/Result for per-activity
// figures.
processTurnAroundXmlResponse = WFUtility.ModifyXml(processTurnAroundXmlResponse, MainXmlTag, ActivityXmlTag, ActivityXmlSubTag);
WFXmlList processTALogList = processTurnAroundXmlResponse.createList("ProcessResultList","Result");
WFXmlList activityTALogList = processTurnAroundXmlResponse.createList("ResultList","Result");

			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\t\r\n");

int count			= 0;
String maxDate = startDate;
String nextMinDate 	= startDate;
String strReportType	= request.getParameter("ReportType");
// * is bucketed day by day. The check inside the loop still reads the raw parameter, so for * the
// loop writes a single bucket and stops.
if (strReportType.equalsIgnoreCase("*")) strReportType	= "D";

// dateXml maps each period's first date to its index, the way activityXml maps activities to
// columns.
String dateXml		= "<DateList>";

// When the start and end are the same date, only bucket 0 is filled, covering that one day.
if(!(WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate))))
{
	// Each pass writes one bucket and moves nextMinDate past it, and the loop stops once maxDate,
	// the end of the last bucket, is no longer before endDate. For daily buckets from S to S+2
	// that gives three passes, S, S+1 and S+2, because maxDate lags nextMinDate by one day.
	while (WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
	{
		if( request.getParameter("ReportType").equalsIgnoreCase("*"))
		{
			dateXml	=	dateXml + "<" + startDate + ">" + count + "</" + startDate + ">\n";
			break;
		}

		if (strReportType.equalsIgnoreCase("D"))
		{
			// Daily buckets start and end on the same day.
			maxDate = nextMinDate;
			dateXml	=	dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
			data[ 0 ][ count ] = nextMinDate;
			data[ 1 ][ count ] = nextMinDate ;

			nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
			count++;
		}
		else if (strReportType.equalsIgnoreCase("W"))
		{
			// A weekly bucket ends at its week's last day (Sunday for Oracle, Saturday otherwise),
			// or at endDate if that is sooner. On a non-Oracle cabinet a range opening on a
			// Wednesday gives a short first bucket from Wednesday to Saturday, and the next bucket
			// starts the following Sunday.
			maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
			if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) maxDate = endDate ;
			dateXml	=	dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
			data[ 0 ][ count ] = nextMinDate;
			data[ 1 ][ count ] = maxDate ;
			//The next period starts the day after maxDate
			nextMinDate = WFUtility.addDayToCalendar(maxDate);
			count++;
		}
		else if (strReportType.equalsIgnoreCase("M"))
		{
			// Monthly and quarterly buckets end at the date that WFUtility.addMonthToCalendar or
			// addQuarterToCalendar returns, clipped to endDate, and the next bucket starts the day
			// after.
			maxDate = WFUtility.addMonthToCalendar(nextMinDate);
			dateXml	=	dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
			if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) maxDate = endDate ;
			data[ 0 ][ count ]	= nextMinDate ;
			data[ 1 ][ count ]	= maxDate ;
			nextMinDate			= WFUtility.addDayToCalendar(maxDate);
			count++;
		}
		else if (strReportType.equalsIgnoreCase("Q"))
		{
			maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
			if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) maxDate = endDate ;
			data[ 0 ][ count ] = nextMinDate;
			data[ 1 ][ count ] = maxDate ;
			dateXml	=	dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
			nextMinDate = WFUtility.addDayToCalendar(maxDate);
			count++;
		}
	}
}
else
{
	dateXml	=	dateXml + "<" + nextMinDate + ">" + 0 + "</" + nextMinDate + ">\n";
	data[ 0 ][ 0 ] = startDate;
	data[ 1 ][ 0 ] = startDate ;
}

			out.write("\r\n");
			out.write("\r\n");

	String strMinDate = "";
	String strMaxDate = "";
	String strTATime  = "";
	int nDatePos	  = 0;

	int nActivityPos  = 0;


	// Both maps are parsed once, so each log row can find its period and activity column by name.
	WFXmlResponse dateListXml		= new WFXmlResponse(dateXml);
	WFXmlResponse activityListXml	= new WFXmlResponse(activityXml);
	String strTemp	= "";

	processTALogList.reInitialize(true);

	while (processTALogList.hasMoreElements(true))
	{
		strMinDate	= processTALogList.getVal("MinDate");
		// Only the first 10 characters, the yyyy-mm-dd part, are matched against the bucket start
		// dates, and a MinDate shorter than that throws StringIndexOutOfBoundsException. A row
		// whose date is not a bucket start gives an empty lookup and is skipped.
		strMinDate	= strMinDate.substring(0, 10);
		strMaxDate	= processTALogList.getVal("MaxDate");

		if (!(dateListXml.getVal(strMinDate)).equals(""))
		{
			nDatePos	= Integer.parseInt(dateListXml.getVal(strMinDate));
			// A later row with the same start date overwrites the earlier value.
			processData[nDatePos]	= Double.parseDouble(processTALogList.getVal("TurnaroundTime"));
		}

		processTALogList.skip(true);
	}

	activityTALogList.reInitialize(true);

	while (activityTALogList.hasMoreElements(true))
	{
		strMinDate	= activityTALogList.getVal("MinDate");
		strMinDate	= strMinDate.substring(0, 10);
		strMaxDate	= activityTALogList.getVal("MaxDate");

		if (!(dateListXml.getVal(strMinDate)).equals(""))
		{
			nDatePos	= Integer.parseInt(dateListXml.getVal(strMinDate));

			// Each result carries its own ActivityList/Activity entries for that period.
			WFXmlList activityInfoList = activityTALogList.createList("ActivityList","Activity");

			activityInfoList.reInitialize(true);
			while (activityInfoList.hasMoreElements(true))
			{
				// An activity name missing from activityListXml gives an empty lookup, which
				// Integer.parseInt rejects with NumberFormatException.
				nActivityPos	= Integer.parseInt(activityListXml.getVal(activityInfoList.getVal("Name")));
				strTATime		= activityInfoList.getVal("TurnaroundTime");

				// A missing or "null" time is stored as 0 and is later shown as the NA label.
				if (strTATime == null || strTATime.equalsIgnoreCase("null") || strTATime.equalsIgnoreCase("")) strTATime = "0";

				activityData[nDatePos][nActivityPos]	= Double.parseDouble(strTATime);
				activityInfoList.skip(true);
			}
		}
		activityTALogList.skip(true);
	}

	// D, W, M and Q become their bundle labels. Any other value, including *, is shown
	// HTML-escaped as sent.
	String tempStr	= escapeHtml(request.getParameter("ReportType"));
	if (tempStr.equalsIgnoreCase("D"))
	{
		tempStr	= (String)genRSB.getString("DAY");
	}
	else if (tempStr.equalsIgnoreCase("W"))
	{
		tempStr	= (String)genRSB.getString("WEEK");
	}
	else if (tempStr.equalsIgnoreCase("M"))
	{
		tempStr	= (String)genRSB.getString("MONTH");
	}
	else if (tempStr.equalsIgnoreCase("Q"))
	{
		tempStr	= (String)genRSB.getString("QUARTER");
	}

			out.write("\r\n\t");
			out.write("\r\n<html dir=");
			// Text direction and all visible labels come from genRSB, so the page follows the
			// session's locale.
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<title>");
			out.print(genRSB.getString("TITLE_TURN_AROUND_TIME_REPORT"));
			out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_tat.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
			out.print(WFConfiguration.getConfValue("DateFormat"));
			// prepareForm copies this request's parameters into the hidden ProcessForm below,
			// which posts to savetatreport.jsp. ProcessName goes through WFUtility.encode and is
			// decoded in the browser by decode_utf8, while the other values are escaped for a
			// single-quoted script string.
			out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
			out.print(WFUtility.encode(request.getParameter("ProcessName")));
			out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
			out.print(escapeJs(request.getParameter("ProcessDefId")));
			out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
			out.print(escapeJs(request.getParameter("ReportType")));
			out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
			out.print(escapeJs(request.getParameter("ReportDuration")));
			out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
			out.print(escapeJs(request.getParameter("StartDate")));
			out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
			out.print(escapeJs(request.getParameter("EndDate")));
			out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n\tdocument.forms['ProcessForm'].ActivityProcessDefId.value = '");
			out.print(escapeJs(request.getParameter("ActivityProcessDefId")));
			out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityListCallFlag.value = '");
			out.print(escapeJs(request.getParameter("ActivityListCallFlag")));
			out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
			out.print(escapeJs(request.getParameter("StartTime")));
			out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
			out.print(escapeJs(request.getParameter("EndTime")));
			out.write("';\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Turn_Around_Time_Report.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
			out.print(genRSB.getString("LOGO_GIF"));
			out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
			out.print(genRSB.getString("RIGHT"));
			out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/icon_print.gif\" alt=\"");
			out.print(genRSB.getString("PRINT_REPORT"));
			out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("images/help.gif\"  alt=\"");
			out.print(genRSB.getString("HELP"));
			out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
			out.print(genRSB.getString("TITLE_TURN_AROUND_TIME_REPORT"));
			out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
			out.print(genRSB.getString("RIGHT"));
			out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
			out.print(genRSB.getString("CRITERIA"));
			out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
			out.print(genRSB.getString("RIGHT"));
			out.write("\"><span class=\"ewlabel\">");
			out.print(genRSB.getString("TABULAR_VIEW"));
			out.write("</span> ");
			out.print(genRSB.getString("FWD_SLASH"));
			out.write(" <a\r\n        href=\"1\" class=\"EWEnabledLink\" onClick=\"showGraph();return false;\">");
			out.print(genRSB.getString("GRAPHICAL_VIEW"));
			out.write("</a>\r\n\t\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
			out.print(genRSB.getString("PROCESS_COLON"));
			out.write(" <script>document.write(getShortName(decode_utf8('");
			out.print(WFUtility.encode(strProcessName));
			out.write("'),25));</script></td>\r\n    <td colspan=3 height=\"23\" class=\"EWLabel3red\">");
			out.print(genRSB.getString("REPORT_TYPE_COLON"));
			out.write(" ");
			out.print(tempStr);
			out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
			out.print(genRSB.getString("REPORT_DURATION_COLON"));
			out.write("&nbsp;&nbsp;");
			out.print(genRSB.getString("FROM"));
			out.write("&nbsp;&nbsp;&nbsp;");
			// Dates are shown through WFUtility.reverseDate with the bundle. The start time falls
			// back to 00:00 the same way it does for SDate.
			out.print(WFUtility.reverseDate(startDate,genRSB));
			out.write("&nbsp;&nbsp;\r\n\t");
 if (request.getParameter("StartTime") != null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !(request.getParameter("StartTime").equals("")))
	{
		time = request.getParameter("StartTime");
	}
	else
	{
		time = "00:00";
}
			out.write("\r\n\t");
			// The time comes straight from the request, so it is HTML-escaped before printing.
			out.print(escapeHtml(time));
			out.write("\r\n\t&nbsp;&nbsp;");
			out.print(genRSB.getString("TO"));
			out.write("&nbsp;&nbsp;");
			out.print(WFUtility.reverseDate(endDate,genRSB));
			out.write("&nbsp;\r\n\t");
			out.print(escapeHtml(request.getParameter("EndTime")));
			out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<table width=\"95%\" align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\">\r\n");
 
int number = 0;
String strDateRange = "";

// One block per period, giving its number and date range, the process turnaround time, and then a
// row per activity. A time of 0, whether missing from the log or reported as zero, prints as the
// NA label; any other value is followed by the MINS label.
for (number = 0; number < data[0].length; number++)
{
	String strProcessTime = "";

	if (processData[number] == 0)
	{
		strProcessTime		= genRSB.getString("NA");
	}
	else
	{
		strProcessTime		= processData[number] +" " + genRSB.getString("MINS");
	}

	// Daily rows show one date, and the other types show a from-to range built from data[0] and
	// data[1].
	if (strReportType.equals("D"))
	{
		strDateRange  = genRSB.getString("OPEN_SQ_BRACKET") + " " + WFUtility.reverseDate(data[0][number], genRSB) + " " + genRSB.getString("CLOSE_SQ_BRACKET");
	}
	else
	{
		strDateRange  = genRSB.getString("OPEN_SQ_BRACKET") + " " + genRSB.getString("FROM") + " " + WFUtility.reverseDate(data[0][number], genRSB) + " " + genRSB.getString("TO") + " " +
						WFUtility.reverseDate(data[1][number], genRSB) + " " + genRSB.getString("CLOSE_SQ_BRACKET");
	}

			out.write("\r\n\t<tr>\r\n\t\t<td colspan=2 class=EWLabel>");
			out.print(tempStr);
			out.write("&nbsp;");
			out.print(number + 1);
			out.write("&nbsp;&nbsp; <span class=EWLabel1>");
			out.print(strDateRange);
			out.write("</span></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td colspan=2 class=EWLabel3red>");
			out.print(genRSB.getString("PROCESS_TURNAROUND_TIME"));
			out.write(" &nbsp;&nbsp;&nbsp;&nbsp;");
			out.print(strProcessTime);
			out.write("</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=\"55%\" class=\"EWSubHeaderText\">");
			out.print(genRSB.getString("WORKSTEP_NAME"));
			out.write("</td>\r\n\t\t<td class=\"EWSubHeaderNum\">");
			out.print(genRSB.getString("TURN_AROUND_TIME_MINS"));
			out.write("</td>\r\n\t</tr>\r\n");
 
	for (int nLocal = 0; nLocal < header.length; nLocal++)
	{
		if (activityData[number][nLocal] == 0)
		{
			strProcessTime		= genRSB.getString("NA");
		}
		else
		{
			strProcessTime		= activityData[number][nLocal]+"";
		}
		// The activity name is the part of the header entry before its first comma, so a name that
		// itself contains a comma is cut there.
		int activityNameIndex	= header[nLocal].indexOf(",");
		String activityName = header[nLocal].substring(0, activityNameIndex);

		// Only activities whose header entry ends in 1 or 10, meaning their activity type text
		// ends that way, get a row. Values for the others are still collected in activityData.
		if (header[nLocal].endsWith("10") || header[nLocal].endsWith("1"))
		{
			// The name is encoded here, then decoded in the browser and passed with 40 to
			// getShortName.
			out.write("\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width=\"55%\" class=\"EWTableContentsText\">\r\n\t\t\t\t\t\t<script>document.write(getShortName(decode_utf8('");
			out.print(WFUtility.encode(activityName));
			out.write("'),40));</script>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t\t<td class=\"EWTableContentsNum\">");
			out.print(strProcessTime);
			out.write("</td>\r\n\t\t\t\t</tr>\r\n");
 
		}
	}

			out.write("\r\n\t\t<tr><td colspan=2>&nbsp;</td></tr>\r\n");

}

			out.write("\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\" width=\"100%\" colspan=4><p align=\"");
			out.print(genRSB.getString("CENTER"));
			out.write("\"><input type=\"button\" value=\"");
			out.print(genRSB.getString("BUTTON_SAVE"));
			out.write("\"\r\n    name=\"B1\" class=\"EWButton\" onclick=\"saveRep();\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n    <input type=\"button\" value=\"");
			out.print(genRSB.getString("BUTTON_CLOSE"));
			out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"savetatreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityBatchSize\" value=\"N\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n</form> \r\n\r\n</body>\r\n</html>");
		} catch (Throwable t) {
			// On any failure, the buffered output is discarded so the error page does not follow a
			// half-written report. handlePageException then forwards to the error page given to
			// getPageContext.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Runs on success and on failure, returning the page context to the factory.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
