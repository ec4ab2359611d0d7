/*
 * Renders the criteria frame of a report page: a drop-down of processes and a drop-down of work
 * steps, each filled one batch at a time from a back-end list call. Each request runs top to
 * bottom in _jspService. It gets or creates the session's WFSession bean and loads the locale's
 * resource bundles once per session. It then normalizes the process and activity parameters, calls
 * WFProcess.WMGetProcessList and WMGetActivityList, works out previous and next batch flags, and
 * writes the HTML. The page posts its paging state back to itself through hidden fields, so the
 * text null coming back from those fields is treated as absent, and any Throwable is sent to the
 * configured error page.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.File;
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

public class partproc_0005fcenter1 extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of the class; it makes _jspx_init run at most once
     * behind the double-checked test in _jspService.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty one-time initialization hook; _jspService calls it under a lock before the flag is
     * set.
     */
    public final void _jspx_init()
        throws JspException {
    }

    // Escapes a value for use inside a double-quoted HTML attribute.
    private static String escapeHtmlAttr(String value) {
        // A null input returns null rather than an empty string; the JSP writer prints a null
        // String as the text null, which is why the hidden fields later come back as "null" and
        // are mapped to null again.
        if (value == null)
            return null;
        // Sized to the input length as a starting capacity; each escaped character adds several
        // characters, and the buffer grows as needed.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Ampersand has its own case and is replaced by a full entity, so entities already
            // present in the input are escaped again rather than passed through; for example a&b
            // becomes a&amp;b.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Escapes a value for use inside a quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        // Null passes through as null, which the writer then prints as the text null inside the
        // quotes.
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Angle brackets become hex escapes, so a value containing </script> cannot close
                // the surrounding script block while the browser is still parsing the HTML.
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                // Raw line breaks would end a JavaScript string literal with a syntax error, so
                // they are written as escape sequences instead.
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        // These start as null so the catch and finally blocks can tell how far setup got before a
        // failure.
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try {
            // The flag is tested once without the lock and again under it, so _jspx_init runs once
            // even when the first requests arrive together.
            if (!_jspx_inited) {
              synchronized (this) {
                if (!_jspx_inited) {
                  _jspx_init();
                  _jspx_inited = true;
                }
              }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // A provisional content type; it is replaced further down once the session's bundle
            // supplies the real encoding.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Binds this request to an error page, asks for session participation, and sets an
            // 8192-byte output buffer with auto-flush; the buffer is what lets the catch block
            // discard partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n");
            WFSession wfsession = null;
            boolean _jspx_freshbean = false;
            
			// getting wfsession of Bean 
            synchronized (session) {
                wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
                    _jspx_freshbean = true;
                    try {
                        // Beans.instantiate loads the class through this page's class loader; a
                        // missing class surfaces as InstantiationException, and any other failure
                        // is wrapped in a ServletException naming the class.
                        wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
                    }
                    // Storing the new bean in session scope makes later requests in this session
                    // reuse it, including the cached resource bundles and connection details.
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");

            request.getSession().setAttribute("UserName", "UserName");
	
		    String strApplicationPath = pageContext.getServletContext().getRealPath("/");

		   	if(!strApplicationPath.endsWith(File.separator))
					strApplicationPath = strApplicationPath + File.separator;			
	
			java.util.ResourceBundle genRSB = wfsession.getRSB();
			java.util.ResourceBundle errRSB = wfsession.getErrRSB();

			String strLocale = "";
			// Bundles are built only when the session has none yet, so the locale chosen on a
			// session's first request holds for the rest of that session.
			if(genRSB==null)
			{
				// An explicit Locale parameter wins; when it is absent, empty or the text null,
				// the browser's Accept-Language header is used, and a missing header becomes an
				// empty string.
				strLocale = request.getParameter("Locale");
				if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
					strLocale = request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
				Locale userLocale=null;

				// Only the first comma-separated token is kept; for example "en-US,en;q=0.9"
				// yields "en-US", with the quality suffix dropped along with the later tokens.
				StringTokenizer st = new StringTokenizer(strLocale, ",");

				if (st.hasMoreTokens()) 
				{
                  	String tokenValue = st.nextToken();
					strLocale = tokenValue;
				}
				// Splits on the first hyphen: "en-US" becomes language en with country US, "fr"
				// becomes language fr with no country, and an empty string gives a locale with
				// empty language and country.
				int i=strLocale.indexOf("-");
				if ( i== -1) 
					userLocale = new Locale(strLocale,"");

				else
					userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1)); 

				// The cast assumes each bundle is a properties-file bundle; a missing bundle
				// throws MissingResourceException and goes to the error page through the outer
				// catch.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale); 
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale); 
				wfsession.setErrRSB(errRSB1);
				// Reads back through the session getters so the locals and the cached bundles are
				// the same objects on this and later requests.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				// Passes the bundle's Encoding value to WFUtility so its own encoding work matches
				// the page charset.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}

			// Set encoding charset
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
			// The three cache headers together ask browsers and proxies not to keep this page, so
			// each post-back fetches a fresh list batch.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			
            out.write("\r\n<script>\r\n\tvar ENCODING='");
 // Exposes the charset as the global ENCODING for the page's scripts.
 out.print(strEncoding); 
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
/*begin declaration */

            String strQueueName = request.getParameter("ProcessQueueName"); 
			String strProcessSortOrder = request.getParameter("ProcessSortOrder");
			String strProcessOrderBy = request.getParameter("ProcessOrderBy");
			String strProcessDataFlag = request.getParameter("ProcessDataFlag");
			String strProcessState = request.getParameter("ProcessState");
			String strProcessBatchSize = request.getParameter("ProcessBatchSize");
			String strProcessLastValue = request.getParameter("ProcessLastValue");
			String strProcessLastId = request.getParameter("ProcessLastId");
			String strProcessListCallFlag = request.getParameter("ProcessListCallFlag");
			String strProcessBatchOption = request.getParameter("ProcessBatchOption");
			String strProcessFromDate = request.getParameter("ProcessFromDate");
			String strProcessToDate = request.getParameter("ProcessToDate");
			String strProcessLatestVersion = request.getParameter("ProcessLatestVersion");

			// Starts at zero, so it stays zero when the list call is skipped.
			int nProcessMainCode = 0;
			// Direction code sent to the list call; it is overwritten below from the sort order
			// and batch option.
			String strProcessPrevOrNext = "A";
			// A separate copy so the hidden form field can get an empty string while the back-end
			// call gets null for "no queue".
			String strTempProcessQueueName = strQueueName;
			
			// Only the text null is mapped to N; an absent parameter stays null and is passed to
			// the call as null.
			if(strProcessLatestVersion !=null && strProcessLatestVersion.equalsIgnoreCase("null"))
				strProcessLatestVersion="N";
		
			// Batch size: absent, empty or "null" falls back to the user's preference; the value N
			// becomes null, which is passed to the call as null; anything else is passed on as
			// given.
			if((strProcessBatchSize == null) || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))
			{
				strProcessBatchSize =  wfsession.getPrefObject().getBatchSize();
			}
			else if(strProcessBatchSize.equalsIgnoreCase("N"))
				strProcessBatchSize = null;

			// An empty or missing queue name becomes "" for the page and null for the list call.
			if(strQueueName==null || (strQueueName!=null && strQueueName.equalsIgnoreCase("")))
			{
				strQueueName = "";
				strTempProcessQueueName = null;
			}
			if(strProcessSortOrder == null)
			{
				strProcessSortOrder = "A"; // ascending order
			}
			if(strProcessOrderBy == null)
			{
				// Order-by codes are mapped to field names below; 2 is the default, as the mapping
				// falls back to Name for unknown codes.
				strProcessOrderBy = "2"; // 2 => Sort by Name	
			}
			if(strProcessDataFlag == null || (strProcessDataFlag!=null && strProcessDataFlag.equalsIgnoreCase("null")))
			{
				strProcessDataFlag = "N"; // No Data needed
			}

			// Missing dates are filled only when data is requested (flag Y): the start becomes
			// today's date as formatted by WFUtility, otherwise both stay null.
			if(strProcessFromDate == null || (strProcessFromDate!=null && strProcessFromDate.equalsIgnoreCase("null")))
			{
				if(strProcessDataFlag.equals("Y"))
				{
					 GregorianCalendar gc = new GregorianCalendar();
					 strProcessFromDate = WFUtility.convertDateToString(gc);		
				}
				else
					 strProcessFromDate = null;
			}
			if(strProcessToDate == null || (strProcessToDate!=null && strProcessToDate.equalsIgnoreCase("null")))
			{
				if(strProcessDataFlag.equals("Y"))
				{
					 GregorianCalendar gc = new GregorianCalendar();
					 strProcessToDate = WFUtility.convertDateToString(gc);
					 // The end date starts from today's formatted date and is then passed through
					 // WFUtility.addDayToCalendar.
					 strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);		
				}
				else
					 strProcessToDate = null;
			}
			// With no state given, the list call is made with state B.
			if(strProcessState == null)
			{
				strProcessState = "B";
			}
			// The text null is what a hidden field holds after the writer prints a null, so it is
			// mapped back to null before reaching the back end.
			if(strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
			{
				strProcessLastValue = null;	
			}
			if(strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
			{
				strProcessLastId = null;	
			}
			// Absent, empty or Y (any case) all mean "call the list"; any other value skips the
			// call and leaves the response empty.
			if(strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
			{
				strProcessListCallFlag = "Y"; // True
			}
			
			if(strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
			{
				strProcessBatchOption = null;	
			}
			// With no batch option or N (next), the call goes in the sort direction; with any
			// other option, such as P (previous), it is reversed; for example sort A with option P
			// gives D.
			if(strProcessBatchOption == null || strProcessBatchOption.equals("") || strProcessBatchOption.equals("N"))
			{
				strProcessPrevOrNext = strProcessSortOrder;				
			}
			else
			{
				strProcessPrevOrNext = (strProcessSortOrder.equals("A")) ? "D" : "A";
			}
			// Created empty up front so the count and list reads below still have an object when
			// the list call is skipped.
			WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");
	

			if(strProcessListCallFlag.equalsIgnoreCase("Y"))
			{
			    String strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(),
                                                                    wfsession.getJtsPort(),
                                                                    wfsession.getDebugValue(),
                                                                    wfsession.getEngineName(),
                                                                    wfsession.getSessionId(),
                                                                    strProcessDataFlag,
                                                                    strTempProcessQueueName,
                                                                    strProcessState,
                                                                    strProcessFromDate,
                                                                    strProcessToDate,
                                                                    strProcessPrevOrNext,
                                                                    strProcessOrderBy,
                                                                    strProcessLastValue, 
                                                                    strProcessLastId,
                                                                    strProcessBatchSize,
																	strProcessLatestVersion);
					ProcessXmlResponse.setXmlString(strProcessOutputXml);
				// MainCode must be numeric; a non-numeric or missing value throws
				// NumberFormatException and reaches the error page through the outer catch.
				nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
				// Zero and 18 are let through; any other positive code becomes a WFException built
				// from the response's error fields, tagged with the context Process List.
				if(nProcessMainCode > 0 && nProcessMainCode != 18 ) 
				{
					  throw new WFException(ProcessXmlResponse.getVal("MainCode"), 
							ProcessXmlResponse.getVal("SubErrorCode"), 
							ProcessXmlResponse.getVal("TypeOfError"), 
							ProcessXmlResponse.getVal("Subject"), 
							ProcessXmlResponse.getVal("Description"), 
							"Process List");
				}
			}

			// Both counts are compared as strings, so "10" and "010" would count as different.
			String strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
			String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");

			boolean boolNextProcessBatch = false;
			boolean boolPrevProcessBatch = false;	
			
			// Paging flags: a first load shows Next only when fewer rows came back than the total;
			// for example retrieved 10 of total 25 gives next true and previous false.
			if(strProcessBatchOption == null || strProcessBatchOption.equals(""))
			{
				if(strProcessRetrievedCount.equals(strProcessTotalCount))
				{
					/* both false */
				}
				else
					boolNextProcessBatch = true;
			}
			else if(strProcessBatchOption.equals("N"))
			{
				// After moving to the next batch there is always a previous one, and there is a
				// further next one only while retrieved differs from the total.
				boolPrevProcessBatch = true;
				
				if(strProcessRetrievedCount.equals(strProcessTotalCount))
				{
					/* next false */
				}
				else
					boolNextProcessBatch = true;
			}
			else if(strProcessBatchOption.equals("P"))
			{
				// Moving back always leaves a next batch; there is a further previous one only
				// while retrieved differs from the total.
				boolNextProcessBatch = true;
				
				if(strProcessRetrievedCount.equals(strProcessTotalCount))
				{
					/* prev false */
				}
				else
					boolPrevProcessBatch = true;
			}
			// The list is walked in reverse when the user paged back (option P), to undo the
			// reversed direction used for that call.
			boolean isProcessAscending=true;
			if(strProcessBatchOption != null && strProcessBatchOption.equals("P")) 
				isProcessAscending=false;	
			String strProcessOrderByFld = null;
			// Maps the order-by code to the XML field whose value marks the first and last rows: 2
			// Name, 4 NoofInstances, 5 NoOfInstancesCompleted, 6 NoOfInstancesDiscarded, 7
			// NoOfInstancesDelayed, 9 State, anything else Name.
			if(strProcessOrderBy.equals("2"))
				strProcessOrderByFld = "Name";
			else if(strProcessOrderBy.equals("4"))
				strProcessOrderByFld = "NoofInstances";
			else if(strProcessOrderBy.equals("5"))
				strProcessOrderByFld = "NoOfInstancesCompleted";
			else if(strProcessOrderBy.equals("6"))
				strProcessOrderByFld = "NoOfInstancesDiscarded";
			else if(strProcessOrderBy.equals("7"))
				strProcessOrderByFld = "NoOfInstancesDelayed";
			else if(strProcessOrderBy.equals("9"))
				strProcessOrderByFld = "State";
			else
				strProcessOrderByFld = "Name";

			// Builds an iterable view over the ProcessInfo entries under ProcessList; the loop
			// below walks it.
			WFXmlList processList = ProcessXmlResponse.createList("ProcessList", "ProcessInfo");/* getting main Lists */
            out.write("\r\n");
            out.write("\r\n\r\n");

			String strActivityProcessDefId = request.getParameter("ActivityProcessDefId");
			String strActivityProcessDefName = request.getParameter("ActivityProcessDefName");
			String strActivitySortOrder = request.getParameter("ActivitySortOrder");
			String strActivityOrderBy = request.getParameter("ActivityOrderBy");
			String strActivityBatchOption = request.getParameter("ActivityBatchOption");
			String strActivityBatchSize = request.getParameter("ActivityBatchSize");
			String strActivityLastValue = request.getParameter("ActivityLastValue");
			String strActivityLastId = request.getParameter("ActivityLastId");
			String strActivityListCallFlag = request.getParameter("ActivityListCallFlag");
			String strActivityType = request.getParameter("ActivityType");
			String strQueueId = request.getParameter("ActivityQueueId");
			String strUserId = request.getParameter("ActivityUserId");
			String strDataFlag = request.getParameter("ActivityDataFlag");
			String strActivityLastProcessId = request.getParameter("ActivityLastProcessDefId");
			String strActivityPrevOrNext = "A";

			int nActivityMainCode = 0;
			
			// Each of these optional filters becomes null when absent, empty or the text null, so
			// the activity call receives null rather than those strings.
			if(strActivityLastProcessId == null || strActivityLastProcessId.equalsIgnoreCase("null") || strActivityLastProcessId.equalsIgnoreCase(""))
			{
				strActivityLastProcessId = null;
			}

			if(strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("")) 
			{
				strQueueId = null;
			}
			if(strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase("")) 
			{
				strUserId = null;
			}
			if(strActivityType == null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase("")) 
				strActivityType = null;

			// Same batch size rule as for processes: blank or "null" falls back to the preference
			// and N becomes null.
			if((strActivityBatchSize == null) || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase(""))
			{
				strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
			}
			else if(strActivityBatchSize.equalsIgnoreCase("N"))
				strActivityBatchSize = null;

			if(strActivityProcessDefId!= null && strActivityProcessDefId.equalsIgnoreCase("null"))
			{
				strActivityProcessDefId = null;
			}
			if(strActivityProcessDefName!= null && strActivityProcessDefName.equalsIgnoreCase("null"))
			{
				strActivityProcessDefName = null;
			}
			if(strActivitySortOrder == null)
			{
				strActivitySortOrder = "A"; // ascending order
			}
			if(strActivityOrderBy == null)
			{
				strActivityOrderBy = "2"; // 2 => Sort by Name	
			}
			if(strActivityBatchOption != null && strActivityBatchOption.equalsIgnoreCase("null"))
			{
				strActivityBatchOption = null;
			}
			if(strActivityLastValue != null && strActivityLastValue.equalsIgnoreCase("null"))
			{
				strActivityLastValue = null;
			}
			if(strActivityLastId != null && strActivityLastId.equalsIgnoreCase("null"))
			{
				strActivityLastId = null;
			}
			if(strActivityBatchSize!=null && strActivityBatchSize.equalsIgnoreCase("N"))
			{
				strActivityLastId = null;
				strActivityLastValue = null;
			}
			// Unlike the process flag, the text null also means "call", while an empty string does
			// not, so an empty value skips the activity call.
			if(strActivityListCallFlag == null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y"))
			{
				strActivityListCallFlag = "Y"; // True
			}

			// Same direction rule as for processes; for example sort D with option P gives A.
			if(strActivityBatchOption == null || strActivityBatchOption.equals("") || strActivityBatchOption.equals("N"))
			{
				strActivityPrevOrNext = strActivitySortOrder;				
			}
			else
			{
				strActivityPrevOrNext = (strActivitySortOrder.equals("A")) ? "D" : "A";
			}
			String strActivityInfoOutputXml = "";
			WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse("");

			if(strActivityListCallFlag.equalsIgnoreCase("Y"))
			{
				strActivityInfoOutputXml = WFProcess.WMGetActivityList(wfsession.getJtsIp(),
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

				// Same error rule as for processes: any positive code other than 18 is thrown,
				// here tagged activitylist_process.process.
				nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
				if(nActivityMainCode > 0 && nActivityMainCode != 18 ) 
				{
					  throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"), 
							ActivityInfoXmlResponse.getVal("SubErrorCode"), 
							ActivityInfoXmlResponse.getVal("TypeOfError"), 
							ActivityInfoXmlResponse.getVal("Subject"), 
							ActivityInfoXmlResponse.getVal("Description"), 
							"activitylist_process.process");
				}
			}

			String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");

			String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");
			
			boolean boolNextActivityBatch = false;
			boolean boolPrevActivityBatch = false;	

			// Same previous/next derivation as for the process list, applied to the activity
			// counts.
			if(strActivityBatchOption == null || strActivityBatchOption.equals(""))
			{
				if(strActivityRetrievedCount.equals(strActivityTotalCount))
				{
					/* both false */
				}
				else
					boolNextActivityBatch = true;
			}
			else if(strActivityBatchOption.equals("N"))
			{
				boolPrevActivityBatch = true;
				
				if(strActivityRetrievedCount.equals(strActivityTotalCount))
				{
					/* next false */
				}
				else
					boolNextActivityBatch = true;
			}
			else if(strActivityBatchOption.equals("P"))
			{
				boolNextActivityBatch = true;
				
				if(strActivityRetrievedCount.equals(strActivityTotalCount))
				{
					/* prev false */
				}
				else
					boolPrevActivityBatch = true;
			}
			// Without a retrieved count, both activity paging options are hidden, whatever the
			// batch option said.
			if(strActivityRetrievedCount==null || strActivityRetrievedCount.equals(""))
			{
				boolNextActivityBatch = false;
				boolPrevActivityBatch = false;
			}	
	
			boolean isActivityAscending=true;
			if(strActivityBatchOption != null && strActivityBatchOption.equals("P")) 
				isActivityAscending=false;	
			strActivityOrderBy = strActivityOrderBy == null ? "2" :strActivityOrderBy;
			String strActivityOrderByFld = "Name";

				// These are separate ifs, not an else-if chain; since the code is compared for
				// equality, at most one matches: 2 Name, 3 NoOfWorkitems, 4 NoOfDelayedWorkitems,
				// 5 ProcessName, any other stays Name.
				if(strActivityOrderBy.equals("2"))
					strActivityOrderByFld = "Name";
				if(strActivityOrderBy.equals("3"))
					strActivityOrderByFld = "NoOfWorkitems";
				if(strActivityOrderBy.equals("4"))
					strActivityOrderByFld = "NoOfDelayedWorkitems";
				if(strActivityOrderBy.equals("5"))
					strActivityOrderByFld = "ProcessName";
			WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList", "ActivityInfo");/* getting main Lists */
            out.write("\r\n\r\n");
            out.write("\r\n<html dir=");
 // Text direction, paths and labels all come from the general bundle, so a missing key throws
 // while the page is being written and goes to the error page.
 out.print(genRSB.getString("HTML_DIR")); 
            out.write(">\r\n\r\n<head>\r\n<title></title>\r\n<link href=\"/omniflow/");
 out.print(genRSB.getString("Path")); 
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
 out.print(strEncoding); 
            out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
 out.print(genRSB.getString("Path")); 
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_part_processtime.js\"></script>\r\n</head>\r\n<script>\r\nvar name = MakeUniqueNumber()+'partprocreport';\r\nvar StartActivityValue = \"\";\r\nvar StartActivityId = \"\";\r\nvar LastActivityValue = \"\";\r\nvar LastActivityId = \"\";\r\n\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\n\r\nvar dataFrm ;\r\nvar FromDate = new Date();\r\n\r\nfunction SetVal()\r\n{\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tvar thisFrm = window.document.forms[\"textForm\"];\r\n\tlen = thisFrm.ProcessList.length;\r\n\tfor(i = 0;i<len;++i)\r\n\t{\r\n\t\tif(thisFrm.ProcessList.options[i].value == '");
 // On load, SetVal selects the option whose value equals the posted SelectedProcess; the value is
 // escaped because it sits inside a single-quoted script literal.
 out.print(escapeJsString(request.getParameter("SelectedProcess"))); 
            out.write("')\r\n\t\t{\r\n\t\t\tthisFrm.ProcessList.options[i].selected = true;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\r\n\tlen = thisFrm.ActivityList.length;\r\n\tfor(i = 0;i<len;++i)\r\n\t{\r\n\t\tif(thisFrm.ActivityList.options[i].value == '");
 out.print(escapeJsString(request.getParameter("SelectedActivity"))); 
            // After restoring the selections, the script points the sibling bottom frame at the
            // button page and marks this frame as loaded on its parent, which the unload handler
            // clears again.
            out.write("')\r\n\t\t{\r\n\t\t\tthisFrm.ActivityList.options[i].selected = true;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\twindow.parent.frames['partproc_bottomfrm'].location = \"../report_button.jsp\";\r\n\twindow.parent.frameLoaded = 1;\r\n}\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"5\" onload=\"SetVal();\" onunload='window.parent.frameLoaded = 0;return false;'>\r\n<form name='textForm'>\r\n<table width=\"90%\" align =\"");
 out.print(genRSB.getString("CENTER")); 
            out.write("\">\r\n<tr width=\"100%\">\r\n<td width=\"100%\">\r\n\r\n<!--fieldset>\r\n<legend class=\"EWLabel\">\r\nCriteria\r\n</legend-->\r\n<table border=\"0\" width=\"95%\" cellspacing=\"1\" align=\"");
 out.print(genRSB.getString("CENTER")); 
            out.write("\">\r\n  <tr>\r\n    <td valign=\"");
 out.print(genRSB.getString("CENTER")); 
            out.write("\" width=\"100%\" colspan=4 height=15></td>\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
 out.print(genRSB.getString("CENTER")); 
            out.write("\" width=\"100%\" colspan=4 class=\"EWLabel\">");
 out.print(genRSB.getString("REPORT_CRITERIA")); 
            out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
 out.print(genRSB.getString("CENTER")); 
            out.write("\" width=\"22%\" class=\"EWLabel1\">");
 out.print(genRSB.getString("PROCESS")); 
            out.write("</td>\r\n    <td valign=\"");
 out.print(genRSB.getString("CENTER")); 
            out.write("\" width=\"32%\" class=\"EWLabel1\">\r\n\t\t\t\t<select name=\"ProcessList\" size=\"1\" onchange=\"ChangeVal('Process');return false;\">\r\n                <option value=\"-1\">");
 out.print(genRSB.getString("SELECT_PROCESS")); 
            out.write("</option>\r\n\t\t");
 // The previous-batch entry carries the value P, the same code the ProcessBatchOption parameter
 // uses for paging back.
 if(boolPrevProcessBatch){ 
            out.write("\r\n\t\t\t<option value=P>");
 out.print(genRSB.getString("PREVIOUS_BATCH")); 
            out.write("</option>\r\n\t\t");
 } 
            out.write("\r\n\t\t\t  ");
// Shared by both loops and reset before the second; it only marks the first row so the start
// marker is taken once.
int pos = 0;
			  String strStartProcessValue = "";
			  String strStartProcessId = "";
			  String strLastProcessValue = "";
			  String strLastProcessId = "";
			  String strProcessName = "";
			  // The for header has no update step; processList.skip at the end of the body
			  // advances the list, in the same direction as reInitialize.
			  for(processList.reInitialize(isProcessAscending);processList.hasMoreElements(isProcessAscending); )
			  {	
				if(pos == 0)
				{
					// The first row shown gives the start marker: the order-by field, passed
					// through WFUtility.encode, and the row's ID.
					strStartProcessValue = (WFUtility.encode(processList.getVal(strProcessOrderByFld)));
					strStartProcessId = processList.getVal("ID");
				}							
				strProcessName = processList.getVal("Name");
				String strProcessNameWithVersion = strProcessName + " " + processList.getVal("Version");
				pos++;
            out.write("\r\n\t                <option value=\"");
 // The option value is the escaped ID, the bundle's SEPERATOR1 text, then the escaped name and
 // version.
 out.print(escapeHtmlAttr(processList.getVal("ID"))); 
 out.print(genRSB.getString("SEPERATOR1")); 
 out.print(escapeHtmlAttr(strProcessNameWithVersion)); 
            // The visible text is produced in the browser by getShortComboName on the decode_utf8
            // result of the WFUtility-encoded name, with 15 as its second argument.
            out.write("\"><script>document.write(getShortComboName(decode_utf8('");
 out.print(WFUtility.encode(strProcessNameWithVersion)); 
            out.write("'),15));</script></option>\r\n\t\t\t  ");
		                // Overwritten on every row, so after the loop it holds the last row shown;
		                // with no rows all four markers stay empty strings.
		                strLastProcessValue = (WFUtility.encode(processList.getVal(strProcessOrderByFld)));
 						strLastProcessId = processList.getVal("ID");
						processList.skip(isProcessAscending);
			  }
            out.write("\r\n\t\t");
 // The next-batch entry carries the value N, matching the forward paging option.
 if(boolNextProcessBatch){ 
            out.write("\r\n\t\t\t<option value=N>");
 out.print(genRSB.getString("NEXT_BATCH")); 
            out.write("</option>\r\n\t\t");
 } 
            out.write("\r\n              </select></td>\r\n    <td valign=\"");
 out.print(genRSB.getString("CENTER")); 
            out.write("\" width=\"12%\" class=\"EWLabel1\">");
 out.print(genRSB.getString("WORKSTEP")); 
            out.write("</td>\r\n    <td valign=\"");
 out.print(genRSB.getString("CENTER")); 
            out.write("\" class=\"EWLabel1\">\r\n\t<select name=\"ActivityList\" size=\"1\" onchange=\"ChangeVal('Activity');return false;\">\r\n         <option value=\"-1\">");
 out.print(genRSB.getString("SELECT_WORKSTEP")); 
            out.write("</option>\r\n\t\t\t");
 if(boolPrevActivityBatch){ 
            out.write("\r\n\t\t\t\t<option value=P>");
 out.print(genRSB.getString("PREVIOUS_BATCH")); 
            out.write("</option>\r\n\t\t\t");
 } 
            out.write("\r\n\r\n\t\t\t  ");
// Reset so the activity start markers are taken from the first activity row, not skipped because
// of the process loop's count.
pos = 0;
  			  String strStartActivityValue = "";
			  String strStartActivityId = "";
			  String strLastActivityValue = "";
			  String strLastActivityId = "";
			  // Same cursor pattern as the process loop: reInitialize sets the direction and
			  // activityList.skip is the only step.
			  for(activityList.reInitialize(isActivityAscending);activityList.hasMoreElements(isActivityAscending); )
			  {	
				
				if(pos == 0)
				{
					strStartActivityValue = (WFUtility.encode(activityList.getVal(strActivityOrderByFld)));
					strStartActivityId = activityList.getVal("ID");
				}							
				pos++;
            out.write("\r\n\t                <option value=\"");
 out.print(escapeHtmlAttr(activityList.getVal("ID"))); 
 out.print(genRSB.getString("SEPERATOR1")); 
 out.print(escapeHtmlAttr(activityList.getVal("Name"))); 
            out.write("\"><script>document.write(getShortComboName(decode_utf8('");
 out.print(WFUtility.encode(activityList.getVal("Name"))); 
            out.write("'),15));</script></option>\r\n\t\t\t\t");
		                // Kept updated on each row so the final values mark the last activity
		                // shown.
		                strLastActivityValue = (WFUtility.encode(activityList.getVal(strActivityOrderByFld)));
 						strLastActivityId = activityList.getVal("ID");
						activityList.skip(isActivityAscending);
			  }
            out.write("\r\n\t\t\t\t");
 if(boolNextActivityBatch) { 
            out.write("\r\n\t\t\t\t\t<option value=N>");
 out.print(genRSB.getString("NEXT_BATCH")); 
            out.write("</option>\r\n\t\t\t\t");
 } 
            out.write("\r\n              </select></td>\r\n  </tr>\r\n  <tr>\r\n    <td valign=\"");
 out.print(genRSB.getString("CENTER")); 
            // The start and last markers of both lists are written into the JavaScript globals
            // declared in the page head, with the values decoded in the browser.
            out.write("\" width=\"100%\" colspan=4 height=20>&nbsp;</td>\r\n  </tr>\r\n\r\n</table>\r\n<!--/fieldset-->\r\n</td>\r\n</tr>\r\n<tr> <td>&nbsp;</td></tr>\r\n</table>\r\n<script>\r\n\tStartActivityValue=decode_utf8(\"");
 out.print(strStartActivityValue); 
            out.write("\");\r\n\tStartActivityId=\"");
 out.print(strStartActivityId); 
            out.write("\";\r\n\tLastActivityValue=decode_utf8(\"");
 out.print(strLastActivityValue); 
            out.write("\");\r\n\tLastActivityId=\"");
 out.print(strLastActivityId); 
            out.write("\";\r\n\tStartProcessValue=decode_utf8(\"");
 out.print(strStartProcessValue); 
            out.write("\");\r\n\tStartProcessId=\"");
 out.print(strStartProcessId); 
            out.write("\";\r\n\tLastProcessValue=decode_utf8(\"");
 out.print(strLastProcessValue); 
            out.write("\");\r\n\tLastProcessId=\"");
 out.print(strLastProcessId); 
            // dataForm posts back to this same page, carrying queue, paging and selection state
            // for the next request.
            out.write("\";\r\n</script>\r\n</form>\r\n<form name=\"dataForm\" action=\"partproc_center1.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
 out.print(escapeHtmlAttr(strQueueName)); 
            out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
 // The last value and ID fields echo the raw request parameters, not the normalized locals, so a
 // missing value is printed as null and is mapped back to null on the next request.
 out.print(escapeHtmlAttr(request.getParameter("ProcessLastValue"))); 
            out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
 out.print(escapeHtmlAttr(request.getParameter("ProcessLastId"))); 
            out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
 out.print(escapeHtmlAttr(strProcessBatchOption)); 
            out.write("\">\r\n\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
 out.print(escapeHtmlAttr(strActivityProcessDefId)); 
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
 out.print(escapeHtmlAttr(strActivityBatchOption)); 
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
 out.print(escapeHtmlAttr(request.getParameter("ActivityLastValue"))); 
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
 out.print(escapeHtmlAttr(request.getParameter("ActivityLastId"))); 
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
 out.print(escapeHtmlAttr(strActivityListCallFlag)); 
            // ActivityType is fixed to C on every post-back, and the Selected fields start empty
            // for the page's scripts to fill; processForm posts to the display frameset with blank
            // fields for the same scripts.
            out.write("\">\r\n<input type=\"hidden\" name=\"ActivityType\" value=\"C\">\r\n\r\n<input type=\"hidden\" name=\"SelectedProcess\" value=\"\">\r\n<input type=\"hidden\" name=\"SelectedActivity\" value=\"\">\r\n<input type=\"hidden\" name=\"SelectedUser\" value=\"\">\r\n</form> \r\n\r\n<form name=\"processForm\" action=\"partproc_display_frameset.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"*\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n\r\n<input type=\"hidden\" name=\"Option\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"Count\" value=\"0\">\r\n</form> \r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Clears any buffered partial HTML so the error page is not mixed with half of this
            // page; output already flushed cannot be cleared.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Forwards the failure to the error page named when the page context was created.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Returns the page context to the factory on every path, including after an exception.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
