/*
 * Serves a page that moves a batch of work items to a chosen activity in one request. It finds or
 * creates a session-scoped WFSession bean, loads locale resource bundles into it on first use, and
 * sets the response encoding and no-cache headers. It then fetches an activity list so it can look
 * up the types of the target and previous activities by name. Each entry of the AdhocData
 * parameter is split into a process id and a work item id and passed to a create-work-item call,
 * and one script line per entry reports the outcome. If no entry failed, the page closes its
 * window; otherwise it writes a result table with a close button.
 */
package jsp;

import java.io.File;
import java.io.IOException;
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
 * Servlet for a page whose whole output comes from _jspService; the constructor and the init hook
 * do nothing.
 */
public class setadhocrouting extends HttpJspBase {


  public setadhocrouting( ) {
  }

  /**
   * Static, so it is shared by every instance of the page; it is set by the first request after
   * _jspx_init has run.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    try {
      // Double-checked so that _jspx_init runs once even when requests arrive together; the flag
      // is tested again inside the lock because another thread may have set it while this one
      // waited.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Any throwable from below is forwarded to /general/errorpage.jsp; the page takes part in
      // the session and buffers 8192 bytes with autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      com.garlevel.wfmonitor.session.WFSession wfsession = null;
      // Locks the session so that two concurrent requests cannot each create and store their own
      // bean.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          try {
            // Loads the bean through this page's class loader; a missing class becomes an
            // InstantiationException, and any other failure is wrapped in a ServletException.
            wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
          request.getSession().setAttribute("UserName", "UserName");

          String strApplicationPath = pageContext.getServletContext().getRealPath("/");
          // Adds the platform separator when it is absent, so /srv/app becomes /srv/app/ on a
          // Unix-style system.
          if(!strApplicationPath.endsWith(File.separator)){
            strApplicationPath=strApplicationPath+File.separator;
          }

          java.util.ResourceBundle genRSB = wfsession.getRSB();
          java.util.ResourceBundle errRSB = wfsession.getErrRSB();
          String strLocale="";
        // Bundles are loaded once per session: only when the bean holds none yet, the locale is
        // taken from the Locale parameter, or else from the Accept-Language header.
        if(genRSB == null) {

          strLocale = request.getParameter("Locale");
          // Null, empty, or the text "null" in any case all count as absent.
          if ((strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null"))) {
            strLocale = request.getHeader("Accept-Language");
            if (strLocale == null) strLocale = "";
          }

          java.util.Locale userLocale = null;
          // Only the first comma-separated entry is kept, so the header "en-US,fr" yields en-US.
          java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
          if(st.hasMoreTokens()) {
            strLocale = st.nextToken();
          }
          // Splits at the first hyphen: en-US gives Locale("en","US"), fr gives Locale("fr",""),
          // and an empty string gives a locale with an empty language.
          int i = strLocale.indexOf("-");
          if(i == -1) {
            userLocale = new java.util.Locale(strLocale, "");
          }
          else {
            userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
          }

          // getBundle falls back to less specific locales when no exact match exists; the cast
          // requires the bundles to be properties-file bundles.
          java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmgen", userLocale);
          wfsession.setRSB(genRSB1);
          java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("pmerrorCodes", userLocale);
          wfsession.setErrRSB(errRSB1);

          // Reads the bundles back from the bean so the local variables match what the session now
          // holds.
          genRSB = wfsession.getRSB();
          errRSB = wfsession.getErrRSB();
          // Passes the bundle's Encoding value to the WFUtility helper.
          com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
        }

        String strEncoding = genRSB.getString("Encoding");

        // Applies the bundle encoding to request decoding and replaces the ISO-8859-1 content type
        // set earlier; the three cache headers keep browsers and proxies from storing the result
        // page.
        request.setCharacterEncoding(strEncoding);
        response.setContentType("text/html;charset=" + strEncoding);
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);

      // Exposes the encoding to client scripts as the global variable ENCODING.
      out.write("\r\n<script>\r\n	var ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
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
          int nActivityMainCode  = 0;

          // The optional filters below are set to null when missing, empty, or the text "null", so
          // the service receives null rather than placeholder text.
          if(strActivityLastProcessId==null || strActivityLastProcessId.equalsIgnoreCase("null") ||strActivityLastProcessId.equalsIgnoreCase("")){
            strActivityLastProcessId=null;
          }

          if(strQueueId==null || strQueueId.equalsIgnoreCase("null") ||strQueueId.equalsIgnoreCase("")){
            strQueueId=null;
          }

          if(strUserId==null || strUserId.equalsIgnoreCase("null") ||strUserId.equalsIgnoreCase("")){
            strUserId=null;
          }

          if(strActivityType==null || strActivityType.equalsIgnoreCase("null") ||strActivityType.equalsIgnoreCase("")){
            strActivityType=null;
          }
          // A missing batch size falls back to the user's preference; a request value of N in any
          // case is turned into null.
          if(strActivityBatchSize == null || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase("")){
            strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
          }
          else if(strActivityBatchSize.equalsIgnoreCase("N")){
            strActivityBatchSize = null;
          }
          // For these values only the literal "null" is cleared; an empty string is passed on
          // unchanged.
          if(strActivityProcessDefId != null){
            if(strActivityProcessDefId.equalsIgnoreCase("null")){
              strActivityProcessDefId = null;
            }
          }

          if(strActivityProcessDefName != null){
            if(strActivityProcessDefName.equalsIgnoreCase("null")){
              strActivityProcessDefName = null;
            }
          }

        // Default sort order A and order-by code 2, which the mapping further down ties to Name.
        if(strActivitySortOrder==null){
          strActivitySortOrder="A";
        }

        if(strActivityOrderBy==null){
          strActivityOrderBy="2";
        }
        if(strActivityBatchOption != null){
          if(strActivityBatchOption.equalsIgnoreCase("null")){
            strActivityBatchOption=null;
          }
        }
        if(strActivityLastValue != null){
          if(strActivityLastValue.equalsIgnoreCase("null")){
            strActivityLastValue=null;
          }
        }

        if(strActivityLastId != null){
          if(strActivityLastId.equalsIgnoreCase("null")){
            strActivityLastId=null;
          }
        }
        // Because a request value of N was already nulled, this branch runs only when the
        // preference batch size is N; in that case the paging cursor values are dropped.
        if(strActivityBatchSize != null){
          if(strActivityBatchSize.equalsIgnoreCase("N")){
            strActivityLastId=null;
            strActivityLastValue=null;
          }
        }

          // A missing flag, "null", or Y means the activity list is fetched; any other value skips
          // the call and leaves the response empty.
          if(strActivityListCallFlag==null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y")){
            strActivityListCallFlag="Y";
          }

        // Sets the direction sent to the service. With no batch option, an empty one, or N, it
        // equals the sort order; with any other option it is reversed, so sort order A with option
        // P sends D.
        if(strActivityBatchOption==null || strActivityBatchOption.equals("") || strActivityBatchOption.equals("N")){
            strActivityPrevOrNext=strActivitySortOrder;
        }
        else{
          strActivityPrevOrNext=strActivitySortOrder.equals("A")?"D":"A";
        }



        String strActivityInfoOutputXml = "";
        com.garlevel.wfmonitor.xmlapi.WFXmlResponse ActivityInfoXmlResponse = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse("");
        if(strActivityListCallFlag.equalsIgnoreCase("Y")){
          // One list call that carries the session's connection details together with the
          // normalised filters and the paging cursor.
          strActivityInfoOutputXml = com.garlevel.wfmonitor.xmlapi.WFProcess.WMGetActivityList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strActivityProcessDefId,strActivityType,strActivityPrevOrNext,strActivityOrderBy,strActivityLastValue,strActivityLastId,strActivityLastProcessId,strActivityBatchSize,strQueueId,strUserId,strDataFlag,strActivityProcessDefName);


          ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
          // A MainCode above zero, other than 18, is raised as a WFException built from the
          // response's error fields. A MainCode that is missing or not numeric makes parseInt
          // throw, and that throwable also reaches the error page.
          nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
        if(nActivityMainCode > 0 && nActivityMainCode != 18){
            throw new com.garlevel.wfmonitor.exception.WFException(ActivityInfoXmlResponse.getVal("MainCode"),ActivityInfoXmlResponse.getVal("SubErrorCode"),ActivityInfoXmlResponse.getVal("TypeOfError"),ActivityInfoXmlResponse.getVal("Subject"),ActivityInfoXmlResponse.getVal("Description"),"activitylist_process.process");
          }

        }

        // When the list call was skipped, these values are read from the empty response.
        String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
        String strActivityRetrievedCount=  ActivityInfoXmlResponse.getVal("RetrievedCount");

        boolean boolNextActivityBatch = false;
        boolean boolPrevActivityBatch = false;

        // With option N there is a previous batch, and a next one when the retrieved and total
        // counts differ; P mirrors this. With no option, only a next batch is possible. The counts
        // are compared as strings, so RetrievedCount 10 against TotalCount 25 marks another batch.
        if(strActivityBatchOption!= null && !strActivityBatchOption.equals("")){
          if(strActivityBatchOption.equals("N")){
            boolPrevActivityBatch = true;
            if(!strActivityRetrievedCount.equals(strActivityTotalCount))
              boolNextActivityBatch = true;
          }
          else if(strActivityBatchOption.equals("P")){
            boolNextActivityBatch = true;
            if(!strActivityRetrievedCount.equals(strActivityTotalCount))
              boolPrevActivityBatch = true;
          }
        }
        else if(!strActivityRetrievedCount.equals(strActivityTotalCount)){
          boolNextActivityBatch = true;
        }

        // An empty or missing retrieved count clears both flags.
        if(strActivityRetrievedCount==null  || strActivityRetrievedCount.equals("")){
          boolNextActivityBatch = false;
          boolPrevActivityBatch = false;
        }

        boolean isActivityAscending = true;
        // With option P, the list is walked from its end.
        if(strActivityBatchOption!=null && strActivityBatchOption.equals("P")){
            isActivityAscending=false;
        }
        strActivityOrderBy = strActivityOrderBy==null?"2":strActivityOrderBy;

        // Maps order-by codes 2 to 5 to XML field names; any other code keeps Name.
        String strActivityOrderByFld = "Name";
        if(strActivityOrderBy.equals("2"))
          strActivityOrderByFld = "Name";
        if(strActivityOrderBy.equals("3"))
          strActivityOrderByFld = "NoOfWorkitems";
        if(strActivityOrderBy.equals("4"))
          strActivityOrderByFld = "NoOfDelayedWorkitems";
        if(strActivityOrderBy.equals("5"))
          strActivityOrderByFld = "ProcessName";

        // Wraps the ActivityInfo entries under ActivityList so that the cursor methods below can
        // walk them.
        com.garlevel.wfmonitor.xmlapi.WFXmlList activityList =  ActivityInfoXmlResponse.createList("ActivityList", "ActivityInfo");

      out.write("\r\n\r\n");
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_ADHOC_ROUTING_OF_WORKITEMS"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      // Declares the client variables strHtml and refreshFlag, which the script lines written
      // below set or read.
      out.write("scripts/pmconstants.js\"></script>\r\n<script src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script src=\"/omniflow/scripts/operations.js\"></script>\r\n<script src=\"/omniflow/scripts/adhoc_routing.js\"></script>\r\n</head>\r\n<script>\r\n	var strHtml = \"\";\r\n	var refreshFlag=false;\r\n</script>\r\n\r\n</body>\r\n<script>\r\n\r\n");


       String strData = request.getParameter("AdhocData");
       String strTargetActivityId = request.getParameter("TargetActivity");
	   String strTargetActivityName = request.getParameter("TargetActivityName");
	   String strPrevActivityName = request.getParameter("PrevActivityName");
       String strTargetActivityType = "";
       String strPrevActivitytype = "";

       // Resets the cursor and skips in the same direction. Each entry whose Name matches the
       // target or previous activity name supplies its ActivityType, and a later entry with the
       // same name overwrites an earlier match. A name that is not found leaves its type empty.
       activityList.reInitialize(isActivityAscending);

       while(activityList.hasMoreElements(isActivityAscending)){
    	   if(strTargetActivityName.equals(activityList.getVal("Name")))
    		   strTargetActivityType = activityList.getVal("ActivityType");
    	   if(strPrevActivityName.equals(activityList.getVal("Name")))
    		   strPrevActivitytype = activityList.getVal("ActivityType");
    	   activityList.skip(isActivityAscending);
       }
       String strSeperator1 = genRSB.getString("SEPERATOR1");
       String strSeperator2 = genRSB.getString("SEPERATOR2");
       String strTempProcessId = "";
       String strWorkItemId = "";
       boolean bStatusFlag = false;

       // StringTokenizer treats each character of SEPERATOR2 as a delimiter. Each trimmed entry is
       // cut at the first SEPERATOR1, and one character is skipped after it. With separators '#'
       // and ';', "P1#W7;P2#W9" yields the pairs (P1,W7) and (P2,W9).
       StringTokenizer stAdhocData = new StringTokenizer(strData,strSeperator2);
       while ( stAdhocData.hasMoreElements() ){
    	   String strTempData = (stAdhocData.nextToken()).trim();
    	   strTempProcessId = strTempData.substring(0,strTempData.indexOf(strSeperator1));
    	   strWorkItemId = strTempData.substring(strTempData.indexOf(strSeperator1)+1,strTempData.length());

 		   com.garlevel.wfmonitor.xmlapi.WFXmlResponse CreateWorkItemOutputXml = new com.garlevel.wfmonitor.xmlapi.WFXmlResponse("");

           // One create call per entry, carrying the target activity together with both activity
           // types looked up above.
           String strCreateWorkItemOutputXml = com.garlevel.wfmonitor.xmlapi.WFWorkitem.WFCreateWorkItem(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strTempProcessId,strWorkItemId,strTargetActivityId,strTargetActivityName,strTargetActivityType,strPrevActivitytype);

           CreateWorkItemOutputXml.setXmlString(strCreateWorkItemOutputXml);

           // Uses the same error rule as the list call, but a failure here does not stop the loop.
           // It sets bStatusFlag and writes a FAILED row whose message is looked up in the error
           // bundle by SubErrorCode, or by MainCode when the sub code is 0.
           int nCreateWorkItemMainCode = Integer.parseInt(CreateWorkItemOutputXml.getVal("MainCode"));
           if( nCreateWorkItemMainCode > 0 && nCreateWorkItemMainCode != 18){

    		   bStatusFlag = true;

               int nAdhocSubCode = Integer.parseInt(CreateWorkItemOutputXml.getVal("SubErrorCode"));
               if(nAdhocSubCode == 0)
            	   nAdhocSubCode = nCreateWorkItemMainCode;
       out.write("\r\n	genHtml(decode_utf8(\"");
      // The process id is encoded on the server and wrapped in decode_utf8 inside the emitted
      // script.
      out.print(com.garlevel.wfmonitor.util.WFUtility.encode(strTempProcessId));
      out.write("\"),'");
      out.print(genRSB.getString("FAILED"));
      out.write("','");
      out.print(errRSB.getString(nAdhocSubCode+""));
      out.write("');\r\n");

           }
           else{
        	   // marks the work list for refreshing
       out.write("\r\n	refreshFlag = true;\r\n	genHtml(decode_utf8(\"");
      // On success, the emitted script sets refreshFlag and adds a SUCCESS row with the NONE
      // message.
      out.print(com.garlevel.wfmonitor.util.WFUtility.encode(strTempProcessId));
      out.write("\"),'");
      out.print(genRSB.getString("SUCCESS"));
      out.write("','");
      out.print(genRSB.getString("NONE"));
      out.write("');\r\n");

           }

       }


					// When every entry succeeded, or there were none, the window closes without
					// showing results. Otherwise the collected rows are closed into a table with a
					// close button and written into the document.
					if(!bStatusFlag)
					{

      out.write("\r\n		closeWin();\r\n");

					}
					else
					{

      out.write("\r\n		var endHtml = \"\";\r\n		endHtml = '</table>';\r\n		endHtml += '<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=button value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" name=B3 class=EWButton onclick=\\\"closeWin();\\\"></p>';\r\n		strHtml = genStartHtml() + strHtml+ endHtml;\r\n		document.write(decode_utf8(encode_utf8(strHtml)));\r\n");

					}

      out.write("\r\n	\r\n</script>\r\n</body>\r\n\r\n\r\n");

    } catch( Throwable t ) {
      // Discards the buffered output so the error page starts clean, then hands the throwable to
      // the error page set up above.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path, including after an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
