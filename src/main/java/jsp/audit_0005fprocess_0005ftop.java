/*
 * Renders an HTML page whose drop-down lists processes fetched in batches from a workflow server,
 * plus a hidden form that posts back to this page to fetch the previous or next batch. Each
 * request runs in a fixed order. It first finds or creates the per-session WFSession bean, then
 * loads its resource bundles if they are missing, then sets encoding and no-cache headers. It then
 * normalises the paging parameters, calls WMGetProcessList and decides from the returned counts
 * which batch options to show. Finally it writes the list, copying its first and last sort values
 * into script variables. The client-side changeProcess function copies those values into the
 * hidden form before submitting, so they return here as ProcessLastValue and ProcessLastId.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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

public class audit_0005fprocess_0005ftop extends HttpJspBase
{
    
    
    public audit_0005fprocess_0005ftop( )
    {
    }

    /**
     * One-time init flag shared by all requests; it is checked twice in _jspService, outside and
     * inside a lock on this instance, so _jspx_init runs only once even when the first requests
     * arrive together.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException
    {
    }

    // Escapes a request value for use inside an HTML attribute; null passes through.
    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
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

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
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
	      // The arguments name the error page used by handlePageException, ask for a session, and
	      // set an 8192-character output buffer with auto-flush on.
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
		boolean _jspx_specialWfsession = false;
		// Locks the session so two concurrent requests from one user cannot both create and store
		// a separate WFSession bean; the session is non-null because the page context was created
		// with a session.
		synchronized (session) {
			wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if (wfsession == null){
				_jspx_specialWfsession = true;
				try {
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
				}
				catch (ClassNotFoundException exc) {
					// This checked exception is not declared by _jspService; the outer catch of
					// Throwable takes it and hands it to the error page.
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
				}
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}
	
 


	out.write("\r\n");
	request.getSession().setAttribute("UserName","UserName");
	
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
    // Guarantees a trailing separator, so anything appended later forms a path inside the
    // application directory.
    if (!strApplicationPath.endsWith(File.separator)) {
        strApplicationPath += (File.separator);
    }

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="";

	// The bundles are loaded only once per session and then reused, so the Locale parameter and
	// Accept-Language header are read only while the session has no bundle yet.
	if(genRSB==null)
	{
		strLocale = request.getParameter("Locale");
		if (!(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")))
		{
			
		}
		else
		{
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		
		}
		Locale userLocale = null;
		// Only the first comma-separated entry is used, and a dash splits language from country;
		// for example "en-US,fr;q=0.8" gives token "en-US" and Locale("en","US"). A missing header
		// gives an empty language.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}		
		
		int i=strLocale.indexOf("-");
		if (i == -1)
		{
			userLocale = new Locale(strLocale,"");
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i + 1));
		}
		
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);
	
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// The bundle's Encoding entry is also passed to WFUtility once, when the bundles are first
		// loaded.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
		

		
	}

	// This one encoding value drives the request decoding, the response content type, the meta tag
	// and the ENCODING script variable written below.
	String strEncoding = genRSB.getString("Encoding");
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// Together these stop browsers and proxies from caching the list; an Expires date of 0 is
	// already in the past.
	response.setHeader("Cache-Control", "no-store");						
	response.setHeader("Pragma", "no-cache");							
	response.setDateHeader("Expires", 0);									 


	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n");

    String strProcessBatchOption      =null,strProcessFromDate=null,strProcessToDate=null,strProcessLatestVersion=null;
    String strQueueName               =request.getParameter("ProcessQueueName");
    String strProcessSortOrder        =request.getParameter("ProcessSortOrder");
    String strProcessOrderBy          =request.getParameter("ProcessOrderBy");
    String strProcessDataFlag         =request.getParameter("ProcessDataFlag");
    String strProcessState            =request.getParameter("ProcessState");
    String strProcessBatchSize        =request.getParameter("ProcessBatchSize");
    String strProcessLastValue        =request.getParameter("ProcessLastValue");
    String strProcessLastId           =request.getParameter("ProcessLastId");
    String strProcessListCallFlag     =request.getParameter("ProcessListCallFlag");
    strProcessBatchOption  =request.getParameter("ProcessBatchOption");
    strProcessFromDate     =request.getParameter("ProcessFromDate");
    strProcessToDate       =request.getParameter("ProcessToDate");
    strProcessLatestVersion=request.getParameter("ProcessLatestVersion");

        
    int nProcessCode=0;
    String strProcessPrevOrNext="A";
    boolean boolIsProcessAscending,boolPrevProcessBatch,boolNextProcessBatch;
    boolIsProcessAscending=true;
    boolPrevProcessBatch=boolNextProcessBatch=false;
	String strTempProcessQueueName=strQueueName;

    // The literal text "null" arrives back from the hidden fields, because printing a null String
    // to the JspWriter writes "null"; checks like this one map it back to a default.
    if(strProcessLatestVersion != null && strProcessLatestVersion.equalsIgnoreCase("null"))
    {
        strProcessLatestVersion = "N";
    }
    
	// A batch size of "N" means no size is sent, while a missing, empty or "null" value falls back
	// to the user's preference object.
	if(!(strProcessBatchSize == null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase("")))
	{
		if(strProcessBatchSize.equalsIgnoreCase("N"))
			strProcessBatchSize=null;
	}
    else
    {
        strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
    }
 

    // An empty queue name stays "" for the page, but null is what gets sent to the server.
    if(strQueueName == null || (strQueueName != null && strQueueName.equalsIgnoreCase("")))
    {
      strQueueName = "";
	  strTempProcessQueueName = null;
    }
    if(strProcessSortOrder == null)
    {
      strProcessSortOrder = "A";
    }
    if(strProcessOrderBy == null)
    {
      strProcessOrderBy = "2";
    }
    
    if(strProcessDataFlag == null || (strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null")))
    {
      strProcessDataFlag = "N";
    }
    // Dates are filled only when the data flag is "Y": the from date becomes today, and the to
    // date is today's string passed through addDayToCalendar; otherwise a missing date stays null.
    if(strProcessFromDate == null || (strProcessFromDate != null && strProcessFromDate.equalsIgnoreCase("null")))
    {
     if(strProcessDataFlag.equals("Y")) {
		GregorianCalendar gc = new GregorianCalendar();
	    strProcessFromDate = WFUtility.convertDateToString(gc);
        }
      else
      {
        strProcessFromDate = null;
      }
    }
   
    if(strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null")))
    {
      if(strProcessDataFlag.equals("Y")){
			GregorianCalendar gc = new GregorianCalendar();
			strProcessToDate = WFUtility.convertDateToString(gc);
			strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
	}
      else
      {
        strProcessToDate = null;
      }
    }

    if(strProcessState == null)
    {
      strProcessState = "B";
    }
  
    if(strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
    {
      strProcessLastValue = null;
    }
    if(strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
    {
      strProcessLastId = null;
    }
    // A missing, empty or any-case "Y" flag becomes "Y"; any other value skips the server call and
    // leaves the response empty.
    if(strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
    {
      strProcessListCallFlag = "Y";

    }
    if(strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
    {
      strProcessBatchOption = null;
    }

    
    // Fetching a previous batch asks the server for the opposite direction of the sort order; with
    // sort "A" and option "P" the request goes out as "D". With option "N" or none, the direction
    // is the sort order itself.
    if(strProcessBatchOption != null && !strProcessBatchOption.equals("") && !strProcessBatchOption.equals("N"))
    {
      strProcessPrevOrNext = (strProcessSortOrder.equals("A") ? "D" : "A");
    }
    else
    {
      strProcessPrevOrNext = strProcessSortOrder;
    }

    WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");

	if(strProcessListCallFlag.equalsIgnoreCase("Y"))
	{	
	  
        
        String strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), 
        strProcessDataFlag,strTempProcessQueueName, strProcessState, strProcessFromDate, strProcessToDate, strProcessPrevOrNext, strProcessOrderBy, strProcessLastValue, strProcessLastId, strProcessBatchSize,strProcessLatestVersion);
        ProcessXmlResponse.setXmlString(strProcessOutputXml);

        // Any positive MainCode other than 18 becomes a WFException carrying the response's error
        // fields; zero, 18 and negative codes continue. A MainCode that cannot be parsed throws
        // NumberFormatException, which goes to the error page.
        nProcessCode=Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
        if(nProcessCode > 0 && nProcessCode != 18)
        {
          throw new WFException(ProcessXmlResponse.getVal("MainCode"),ProcessXmlResponse.getVal("SubErrorCode"),ProcessXmlResponse.getVal("TypeOfError"),ProcessXmlResponse.getVal("Subject"),ProcessXmlResponse.getVal("Description"),"Process List");
        }
	}
    String strProcessTotalCount     =ProcessXmlResponse.getVal("TotalCount");
    String strProcessRetrievedCount =ProcessXmlResponse.getVal("RetrievedCount");

    // Decides which paging options to show by comparing the retrieved and total counts as strings.
    // With option "N" and 20 of 45 retrieved, both previous and next are shown. With option "P"
    // and 45 of 45, only next is shown. With no option, previous is never shown.
    if(strProcessBatchOption != null && !strProcessBatchOption.equals(""))
        {
          if(strProcessBatchOption.equals("N"))
          {
            boolPrevProcessBatch = true;
            if(!strProcessRetrievedCount.equals(strProcessTotalCount))
            {
              boolNextProcessBatch = true;
            }
          }
          else if(strProcessBatchOption.equals("P"))
          {
            boolNextProcessBatch = true;
            if(!strProcessRetrievedCount.equals(strProcessTotalCount))
            {
              boolPrevProcessBatch = true;
            }
          }
        }
        else
        {
          if(!strProcessRetrievedCount.equals(strProcessTotalCount))
          {
            boolNextProcessBatch = true;
          }
        }

    // A previous batch was fetched in the reverse direction, so the list is also walked in
    // reverse.
    if(strProcessBatchOption != null && strProcessBatchOption.equals("P"))
	{
	  boolIsProcessAscending = false;
	}

    // Maps the numeric order-by code to the XML field whose value marks a batch boundary; unknown
    // codes fall back to Name, the same as code 2.
    String strProcessOrderByFld = "Name";
    if(strProcessOrderBy.equals("2"))
    {
      strProcessOrderByFld = "Name";
    }
    else if(strProcessOrderBy.equals("4"))
    {
      strProcessOrderByFld = "NoofInstances";
    }
    else if(strProcessOrderBy.equals("5"))
    {
      strProcessOrderByFld = "NoOfInstancesCompleted";
    }
    else if(strProcessOrderBy.equals("6"))
    {
      strProcessOrderByFld = "NoOfInstancesDiscarded";
    }
    else if(strProcessOrderBy.equals("7"))
    {
      strProcessOrderByFld = "NoOfInstancesDelayed";
    }
    else if(strProcessOrderBy.equals("9"))
    {
      strProcessOrderByFld = "State";
    }

    WFXmlList processList = ProcessXmlResponse.createList("ProcessList", "ProcessInfo");

 


//for processlist

	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n\r\n<html dir=");
	out.print( genRSB.getString("HTML_DIR") );
	out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
	out.print( genRSB.getString("Path") );
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print( strEncoding );
	out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
	out.print( genRSB.getString("Path") );
	out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n");


		// The boundary value is encoded before it is written back into the hidden ProcessLastValue
		// field.
		if (strProcessLastValue != null)
			strProcessLastValue = WFUtility.encode(strProcessLastValue);
	

	// In the script, choosing "P" submits the first item's value and ID, and choosing "N" submits
	// the last item's. Choosing an ordinary process option submits nothing.
	out.write("\r\n<script>\r\nvar dataFrm ;\r\nvar StartProcessValue = \"\";\r\nvar StartProcessId = \"\";\r\nvar LastProcessValue = \"\";\r\nvar LastProcessId = \"\";\r\n\r\nfunction init()\r\n{\r\n\tdataFrm = window.document.forms[\"dataForm\"];\r\n}\r\n\r\nfunction changeProcess()\r\n{\r\n\tvar thisForm = window.document.forms[0];\r\n\tvar ProcessVal  = thisForm.processList.options[thisForm.processList.selectedIndex].value;\r\n\tdataFrm.ProcessBatchOption.value = ProcessVal;\r\n\tif (ProcessVal =='P')\r\n\t{\r\n\t\tdataFrm.ProcessLastValue.value = StartProcessValue;\r\n\t\tdataFrm.ProcessLastId.value = StartProcessId;\r\n\t\tdataFrm.submit();\r\n\t}\r\n\telse if(ProcessVal =='N')\r\n\t{\r\n\t\tdataFrm.ProcessLastValue.value = LastProcessValue;\r\n\t\tdataFrm.ProcessLastId.value = LastProcessId;\r\n\t\tdataFrm.submit();\r\n\t}\r\n\t\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"8\" leftmargin=\"0\" onload='init();'>\r\n<form name='textForm'>\r\n\t<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\t\t<tr>\r\n\t\t\t<td width=\"5%\" class=\"EWLabel1\" align=");
	out.print( genRSB.getString("LEFT") );
	out.write(">&nbsp;</td>\r\n\t\t\t<td width=\"15%\" class=\"EWLabel1\" align=");
	out.print( genRSB.getString("LEFT") );
	out.write(">");
	out.print( genRSB.getString("PROCESS_NAME") );
	out.write("</td>\r\n\t\t\t<td width=\"70%\">\r\n\t\t\t<select name=\"processList\" size=\"1\" onchange='changeProcess();return false;' class=\"EWCombo\" style=\"width:93%\">\r\n\t\t\t");

			if (boolPrevProcessBatch)
			{
				out.write("\r\n\t\t\t\t<option value=P>");
				out.print( genRSB.getString("PREVIOUS_BATCH"));
				out.write("</option>\r\n\t\t\t");

			}
			// The boundary values start as empty strings and stay empty if the list has no
			// elements.
			int pos = 0;
			String strStartProcessValue = "";
			String strStartProcessId = "";
			String strLastProcessValue = "";
			String strLastProcessId = "";
			processList.reInitialize(boolIsProcessAscending);
			// Position 0 is marked selected and supplies the start value and ID. The last value
			// and ID are overwritten on each pass, so after the loop they belong to the final
			// element in walk order.
			while (processList.hasMoreElements(boolIsProcessAscending))
			{
				if (pos == 0) {
					strStartProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
					strStartProcessId = processList.getVal("ID");
				}
				out.write("\r\n\t\t\t\t\t<option value=\"");
				out.print( processList.getVal("ID"));
				out.write("\" ");
				out.print( (pos == 0 ? "selected":""));
				out.write(">");
				out.print( (WFUtility.getShortComboName(processList.getVal("Name"),25)) + "\t" + processList.getVal("Version"));
				out.write("</option>\r\n\t\t\t\t");

				pos++;
				strLastProcessValue = WFUtility.encode(processList.getVal(strProcessOrderByFld));
				strLastProcessId = processList.getVal("ID");
				// Advances in the same direction used by reInitialize and hasMoreElements.
				processList.skip(boolIsProcessAscending);
			}

			// When the order field equals the bundle's NAME entry, the boundary values are encoded
			// a second time on top of the encoding already applied in the loop.
			if (strProcessOrderByFld.equals(genRSB.getString("NAME"))) {
				strLastProcessValue = WFUtility.encode(strLastProcessValue);
				strStartProcessValue = WFUtility.encode(strStartProcessValue);
			}

			if (boolNextProcessBatch)
			{
				out.write("\r\n\t\t\t\t\t<option value=N>");
				out.print(genRSB.getString("NEXT_BATCH"));
				out.write("</option>\r\n\t\t\t");

			}
	

	// The boundary values are written into script string literals and decoded on the client by
	// decode_utf8 before changeProcess submits them.
	out.write("\r\n\t\t\t</select>\r\n\t\t\t<script>\r\n\t\t\t\tStartProcessValue=decode_utf8(\"");
	out.print(strStartProcessValue  );
	out.write("\");\r\n\t\t\t\tStartProcessId=\"");
	out.print(strStartProcessId  );
	out.write("\";\r\n\t\t\t\tLastProcessValue=decode_utf8(\"");
	out.print(strLastProcessValue  );
	out.write("\");\r\n\t\t\t\tLastProcessId=\"");
	out.print(strLastProcessId  );
	// The hidden form posts to audit_process_top.jsp, so the next request arrives back at this
	// page with the chosen option and the boundary value and ID.
	out.write("\";\r\n\t\t\t</script>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"audit_process_top.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
	out.print(escapeHtml(strProcessBatchOption)  );
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
	out.print(strProcessLastValue  );
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
	out.print(escapeHtml(strProcessLastId)  );
	out.write("\">\r\n</form>\r\n\r\n</body>\r\n<html>");

        }catch( Throwable t ) { 
          // Discards any partly written page before handlePageException sends the request to the
          // error page named when the page context was created.
          if ( out != null && out.getBufferSize() != 0 )
              out.clearBuffer();
          if ( pageContext != null )
          pageContext.handlePageException( t );
        }finally {
            // Runs on success and on failure, so the page context and its writer are always
            // released back to the factory.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext( pageContext );
        }
    }
}
