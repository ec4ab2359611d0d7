/*
 * Serves the main frameset page for an engine user's session. It makes sure a session-scoped
 * WFSession bean exists and loads locale bundles into it on first use. It then looks up the user's
 * display name, waits for or performs the engine login, and emits JavaScript arrays describing the
 * report folders and their documents before writing the frameset. All control runs through
 * _jspService, and the WFSession stored under "wfsession" carries bundles, session id, user index
 * and login flags between this page and others. Any Throwable clears buffered output and goes to
 * the error page registered when the page context is created.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFDms;
import com.garlevel.wfmonitor.xmlapi.WFGeneral;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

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

public class main_0005fframeset extends org.apache.jasper.runtime.HttpJspBase {

  /**
   * Static flag checked without a lock and checked again inside the synchronized block, so the
   * init hook is skipped cheaply once set.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty initialisation hook, reached only while the static flag is still false.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Replaces the five HTML-special characters with entities and copies the rest. Null becomes an
   * empty string, so callers can concatenate the result directly; for example a"b becomes
   * a&quot;b.
   */
  private static String escapeHtml(String s) {
    if (s == null) return "";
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

  private static String escapeJs(String s) {
    if (s == null) return "";
    StringBuffer sb = new StringBuffer(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c > 0x7e) {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++) sb.append('0');
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    try {
      // Double-checked test: the outer read avoids locking on every request, and the inner read
      // stops a second thread that waited on the lock from running the init again.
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
      // Registers the error page, an 8192-byte buffer with autoflush and session participation;
      // the session obtained here is the one the bean lookup locks on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      WFSession wfsession= null;
			// Locking on the HTTP session stops two concurrent requests of one session from each
			// creating and storing a separate WFSession.
			synchronized (session) {
				wfsession= (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession== null){
					try {
						// Only when no bean is stored yet; it is then saved in session scope so
						// later requests and other pages reuse the same instance and its state.
						wfsession= (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
      // Session Beans
      out.write("\r\n");

		request.getSession().setAttribute("UserName","UserName");

		String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	    if(!strApplicationPath.endsWith(java.io.File.separator)) strApplicationPath=strApplicationPath+java.io.File.separator;

		ResourceBundle genRSB=wfsession.getRSB();
		ResourceBundle errRSB=wfsession.getErrRSB();


		String strLocale="";
		// Bundles are loaded only when the session has none yet, so the locale is fixed by the
		// first request of the session that reaches this page.
		if(genRSB==null)
		{
			strLocale=request.getParameter("Locale");
			  
			// The Locale request parameter wins; when it is missing, empty or the text "null", the
			// Accept-Language header is used, and an absent header becomes "".
			if(strLocale==null||strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null")) {
		    		strLocale=request.getHeader("Accept-Language");
		    		if (strLocale == null) strLocale = "";
		    }
		    
		    Locale userLocale=null;
            StringTokenizer st = new StringTokenizer(strLocale, ",");
       
			// Only the first comma-separated entry is kept, e.g. "en-US,en" gives "en-US", which
			// the hyphen split turns into language "en" and country "US"; "fr" gives language "fr"
			// with no country.
			if (st.hasMoreTokens())
			{
				strLocale=st.nextToken();
			}

 			int i=strLocale.indexOf("-");
    
			if(i==-1)
				userLocale=new Locale(strLocale, "");
			else
				userLocale=new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
				
			PropertyResourceBundle genRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
			wfsession.setRSB(genRSB1);

			PropertyResourceBundle errRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1);

			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
			// Pushes the bundle's Encoding value into WFUtility's static setting only at bundle
			// load time.
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		}

		
		// Read on every request and applied both to request decoding and to the response content
		// type, replacing the ISO-8859-1 type set earlier.
		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);

		// Prevent the browser from caching the page
		response.setHeader("Cache-Control", 	"no-store");
		response.setHeader("Pragma",		"no-cache");
		response.setDateHeader("Expires", 		0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      // The encoding is written unescaped into a JavaScript string literal for client scripts.
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

			int index			= wfsession.getUserIndex();
			String strIndex 	= Integer.toString(index);
			String strxml		= "";
			WFXmlResponse outputXml;
			// Fetches the current user's properties by the session's user index; the personal and
			// family names are joined with a space and cached on the session.
			strxml = WFDms.NGOGetUserProperty(session, wfsession.getEngineName(), wfsession.getSessionId(), strIndex);
			outputXml = new WFXmlResponse (strxml);
			String personalName = outputXml.getVal("PersonalName") + " " + outputXml.getVal("FamilyName");
			wfsession.setPersonalName(personalName);
			String strClientId = request.getRemoteAddr();

			request.getSession().setAttribute("UserName","UserName");



			// Only the user's name is HTML-escaped; the bundle title is printed as stored.
			String wintitle=genRSB.getString("TITLE_OMNIFLOW_1") + escapeHtml(wfsession.getPersonalName());

			// Wait up to ten seconds while the session still reports being logged in
			if(!wfsession.getcalleePage())
			{
				// Polls every 10 ms until the session reports logged out or more than 10000 ms
				// have passed; the page then continues either way.
				long s= System.currentTimeMillis();
				while(wfsession.getLoggedIn())
				{
					Thread.sleep(10);
					if((System.currentTimeMillis() - s) > 10000)
									break;
				}
			}
			String strMainOutputXml;

			// Connect to the engine if the session is not logged in
			if(!wfsession.getLoggedIn())
			{
				// Missing UserExist parameter defaults to "Y" before being passed to the connect
				// call.
				String strUserExist=request.getParameter("UserExist");

				if(strUserExist==null)
					strUserExist="Y";

				strMainOutputXml = WFGeneral.WMConnect(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getUserName(), wfsession.getPassword(), "ADMIN", "U", strUserExist, strClientId);
				WFXmlResponse Mainxmlresponse= new WFXmlResponse(strMainOutputXml);
				// The session id from the connect response is stored before the error check, so a
				// rejected login still overwrites the previous id.
				wfsession.setSessionId(Mainxmlresponse.getVal("SessionId"));
				String strSubErrorCode = Mainxmlresponse.getVal("SubErrorCode");
				
				// Only sub error code -50167 aborts here by throwing a WFException, which reaches
				// the error page; any other value lets the page continue.
				if(strSubErrorCode.equals("-50167"))
				{					
					WFException wmexp = new WFException(Mainxmlresponse.getVal("MainCode"), Mainxmlresponse.getVal("SubErrorCode"), Mainxmlresponse.getVal("TypeOfError"), Mainxmlresponse.getVal("Subject"), Mainxmlresponse.getVal("Description"), "Login");
					throw wmexp;
				}
			}

			// Cleared after each pass, so the next load of this page runs the logout wait unless
			// something sets the flag again.
			wfsession.setCalleePage(false);

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print(wintitle);
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n</head>\r\n");


			{
			      out.write("\r\n\t");
			      out.write("\r\n");

			String strDocInputXml	= "";
			String strDocxml		= "";
			String strUserIndex = wfsession.getUserIndex() + "";

			WFXmlResponse DocOutputXml = null;

      out.write("\r\n\t<Script>\r\n\t");
      out.write("\r\n\t\tvar FolderList = new Array();\r\n\t");
      out.write("\r\n\t\tvar DocList;\r\n\t</Script>\r\n\t");

			// Look up the "Workflow Reports" folder
		   	strDocxml = WFDms.NGOGetFolderIdForName(session, wfsession.getEngineName(), wfsession.getSessionId(), "Workflow Reports", "0");
			// A nonzero status from the folder lookup leaves FolderList empty without raising,
			// unlike the list calls inside, which throw on failure.
			DocOutputXml = new WFXmlResponse (strDocxml);

	        int iStatus = Integer.parseInt(DocOutputXml.getVal("Status"));

			if(iStatus == 0)
			{
				int previndex = 0;
				String lastfoldername = "";
				int batchsize = 500;
				String sortorder = null;
				int sortcolindex = 1;

				String iFolderIndex = DocOutputXml.getVal("FolderIndex");
				// A folder index of zero or less also skips the report listing.
				if(Integer.parseInt(iFolderIndex) > 0)
				{
					strDocInputXml	= "";
					strDocxml		= "";
					DocOutputXml = null;

					// Child folders are requested once, starting at index 0 with a batch size of
					// 500; no later batch is requested.
					strDocInputXml = WFDms.NGOGetFolderListExt(session, wfsession.getEngineName(), wfsession.getSessionId(),wfsession.getCurrentDateTime(),
				                       iFolderIndex, previndex+"", lastfoldername,
				                       batchsize+"", sortcolindex+"", "N", "N", sortorder, null, "G");
					DocOutputXml = new WFXmlResponse (strDocInputXml);

					iStatus = Integer.parseInt(DocOutputXml.getVal("Status"));
					if(iStatus != 0)
					{
						WFException wmexp = new WFException(DocOutputXml.getVal("Status"), "", "", "", DocOutputXml.getVal("Error"), "Get Report Folders");
						throw wmexp;
					}

					WFXmlList outputXmlDocs = DocOutputXml.createList("Folders", "Folder");

					int i = 0;
					String folderName = "";
					String folderIndex = "";
					int iii = 0;
					String DocName = "";
					String DocIndex = "";
					String noOfDocs = "";
					String sComments = "";

					//Iterate through the folder/document thorugh loop i.e. while

					outputXmlDocs.reInitialize(true);
					// i is incremented before use, so the JavaScript FolderList entries start at
					// 1, not 0.
					while ( outputXmlDocs.hasMoreElements(true) == true)
					{
						i++;
						folderName = outputXmlDocs.getVal("FolderName");
						folderIndex = outputXmlDocs.getVal("FolderIndex");

					    iii = 0;
						DocName = "";
						DocIndex = "";
						noOfDocs = "";
						sComments = "";

						String strAllDocuments="N";
						String strSortCol=null;
						String sFetchFolderOnly="O";

						strDocInputXml = "";
						strDocxml = "";

						// For each child folder a separate document list call is made with the
						// same start index and batch size; a nonzero status throws and ends the
						// whole page.
						strDocInputXml = WFDms.NGOGetDocumentListExt(session, wfsession.getEngineName(), wfsession.getSessionId(), wfsession.getCurrentDateTime(), folderIndex, "", previndex+"", lastfoldername, "0",
										batchsize+"", sortcolindex+"", sortorder, strAllDocuments, strSortCol, "N", sFetchFolderOnly, null, null, null);
						DocOutputXml = null;
						DocOutputXml = new WFXmlResponse (strDocInputXml);

						iStatus = Integer.parseInt(DocOutputXml.getVal("Status"));

						if(iStatus != 0)
						{
							WFException wmexp = new WFException(DocOutputXml.getVal("Status"), "", "", "", DocOutputXml.getVal("Error"), "Get Report Folders");
							throw wmexp;
						}

						WFXmlList outputXmlFolders = DocOutputXml.createList("Documents", "Document");
						iii = 0;
						DocName = "";
						DocIndex = "";
						noOfDocs = "";
						sComments = "";

      // DocList is reassigned per folder, so each FolderInfo gets its own array rather than
      // sharing one.
      out.write("\r\n\t\t\t\t\t\t<Script>\r\n\t\t\t\t\t\t\tDocList = new Array();\r\n\t\t\t\t\t\t</Script>\r\n\t\t\t\t\t\t");
						outputXmlFolders.reInitialize(true);
						while ( outputXmlFolders.hasMoreElements(true) == true)
						{
							iii++;
							DocName = outputXmlFolders.getVal("DocumentName");
							DocIndex = outputXmlFolders.getVal("DocumentIndex");
							sComments = outputXmlFolders.getVal("Comment");

      // Document entries are also 1-based. The index is escaped for a double-quoted string, while
      // names and comments go through WFUtility.encode and are decoded client-side by decode_utf8.
      out.write("\r\n\t\t\t\t\t\t\t<Script>\r\n\t\t\t\t\t\t\t\tDocList[");
      out.print(iii);
      out.write("] = new DocumentInfo(\"");
      out.print(escapeJs(DocIndex));
      out.write("\", decode_utf8('");
      out.print(WFUtility.encode(DocName));
      out.write("'), decode_utf8('");
      out.print(WFUtility.encode(sComments));
      out.write("'));\r\n\t\t\t\t\t\t\t</Script>\r\n\t\t\t\t\t\t\t");

							// Advances the document list; without it the loop would read the same
							// element forever.
							outputXmlFolders.skip(true);
						}

      out.write("\r\n\r\n\t\t\t\t\t<Script>\r\n\t\t\t\t\t\t");
// Non-admin users fill this frame's own FolderList; admin users write into the parent window's
// FolderList instead.
if(!wfsession.getIsAdmin()) {
      out.write("\t\r\n\t\t\t\t\t\tFolderList[");
      out.print(i);
      out.write("] = new FolderInfo(\"");
      out.print(escapeJs(folderIndex));
      out.write("\", decode_utf8('");
      out.print(WFUtility.encode(folderName));
      out.write("'), DocList);\r\n\t\t\t\t\t\t");
} else { // Passing Data to Parent
      out.write("\r\n\t\t\t\t\t\twindow.parent.FolderList[");
      out.print(i);
      out.write("] = new FolderInfo(\"");
      out.print(escapeJs(folderIndex));
      out.write("\", decode_utf8('");
      out.print(WFUtility.encode(folderName));
      out.write("'), DocList);\r\n\t\t\t\t\t\t");
}
      out.write("\r\n\t\t\t\t\t</Script>\r\n\t\t\t\t\t");

						// Advances to the next child folder once its documents have been emitted.
						outputXmlDocs.skip(true);
					}
				}
			}


      out.write("\r\n");
}
      out.write("\r\n<script>\r\n");
      out.write("\r\n\tvar allWindows = new Array();\r\n\tvar topLoaded = false;\r\n\tvar disconnectflag = 1;\r\n\tvar flag;\r\n</script>\r\n\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"22%,*,1\"  onunload='window.top.frames[\"main_top\"].finalLogOut();'>\r\n  <frame name=\"main_top\" src=\"../general/toolbar.jsp\" scrolling=\"no\">\r\n");
// Admin users get the queue frameset, with an rno value from WFUtility.MakeUniqueNumber, plus a
// blank report frame. Others get the report frameset with AdminFlag=N.
if(wfsession.getIsAdmin()) {
      out.write("\r\n  <frame name=\"main_bottom\" src=\"../queue/view/queues_frameset.jsp?rno=");
      out.print(WFUtility.MakeUniqueNumber());
      out.write("\" scrolling=\"auto\">\r\n  <frame name=\"main_report\" src=\"../general/blank.jsp\" scrolling=\"no\">\r\n");
} else {
      out.write("\r\n\t\r\n  <frame name=\"main_bottom\" src=\"../report/report_frameset.jsp?AdminFlag=N\" scrolling=\"auto\">\r\n");
}
      out.write("\r\n  <noframes>\r\n\r\n  <body>\r\n  <p>");
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>");
    } catch (Throwable t) {
      // Discards any buffered but unsent output so the error page is not appended to a
      // half-written frameset.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path, including after an error has been handled.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
