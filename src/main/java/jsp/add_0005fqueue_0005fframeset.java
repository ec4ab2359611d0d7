package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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

public class add_0005fqueue_0005fframeset
	extends HttpJspBase
	{
		public add_0005fqueue_0005fframeset( ) {
		}

		private static boolean jspInited = false;

		public final void _jspx_init()
			throws JspException {
		}

		public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws java.io.IOException, ServletException {

		JspFactory jspFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;

		try {

			// Double check so _jspx_init runs once across all instances before the first request
			// is served.
			if (jspInited == false) {
				synchronized (this) {
					if (jspInited == false) {
						_jspx_init();
						jspInited = true;
					}
				}
			}
		 jspFactory = JspFactory.getDefaultFactory();
		 response.setContentType("text/html;charset=ISO-8859-1");
		pageContext = jspFactory.getPageContext(this, request, response,
			  		"/general/errorpage.jsp", true, 8192, true);
		application = pageContext.getServletContext();
		config = pageContext.getServletConfig();
		session = pageContext.getSession();
		out = pageContext.getOut();

 



out.write("\r\n"); //end of line
out.write("\r\n"); //end of line
out.write("\r\n"); //end of line
 //beaninfo: name: wfsession; type: com.garlevel.wfmonitor.session.WFSession; scope: session
			WFSession wfsession = null;
			boolean specialWfSession = false;
		// Locking the session stops two concurrent requests in one session from each creating and
		// storing their own WFSession.
		synchronized (session) {
			wfsession  = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			specialWfSession = true;
			try {
				wfsession = (WFSession) (Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession"));
			}
			catch (ClassNotFoundException exc) {
				// This and every other Throwable is caught at the end of the method and handed to
				// the error page.
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				throw new javax.servlet.ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);

		}

			}
out.write("\r\n"); //end of line
request.getSession().setAttribute( "UserName", "UserName" ) ;
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
// A trailing separator is kept so file names can be appended directly.
if( ! strApplicationPath.endsWith(File.separator) )
   strApplicationPath = strApplicationPath + File.separator;
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale="";
// Bundles load only once per session, on the first request where none is stored. The Locale
// parameter is used first; if it is empty or the text "null", the first Accept-Language entry is
// used instead. For example, "en-US,fr" gives Locale("en","US"). An empty value gives
// Locale("","") and falls back to the base bundle.
if(genRSB==null){
		strLocale = request.getParameter("Locale");
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
  		  strLocale = request.getHeader("Accept-Language");	
		if (strLocale == null) strLocale = "";
		Locale userLocale = null;		
		StringTokenizer st = new StringTokenizer(strLocale  ,",");
		if(st.hasMoreTokens())
			 strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if(i == -1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		// The casts need both bundles to be properties files. A class-based bundle would throw
		// ClassCastException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);	
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);	
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
		// This runs only when the bundles are first loaded for a session.
		com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
}

// Encoding must exist in the bundle, or getString throws MissingResourceException.
String strEncoding = genRSB.getString("Encoding");
// setCharacterEncoding only affects parameters that have not yet been parsed. It must stay ahead
// of the reads that follow.
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
// These headers make the browser refetch the queue properties on every visit instead of reusing a
// stored copy.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);

// ENCODING is exposed to client scripts so they use the same charset as the page.
out.write("\r\n<script>\r\n\tvar ENCODING='"); //end of line
out.print( strEncoding );
out.write("';\r\n</script>"); //end of line
out.write("\r\n"); //end of line

/*
Main page which loads the other frames for
Add Queue, Queue Property, Add Workstep to Queue
and Add User to Queue.
*/ 


out.write("\r\n"); //end of line

String strQueuePropQueueID	=	request.getParameter("QueuePropQueueID");
String strQueuePropDataFlag =	request.getParameter("QueuePropDataFlag");
String strQueuePropCallFlag = request.getParameter("QueuePropCallFlag");
String strOutputXml="";
if (strQueuePropDataFlag == null || strQueuePropDataFlag.equals("null") || strQueuePropDataFlag.equals(""))
	strQueuePropDataFlag = "Y";
int nQueuePropMainCode = 0;
// Any call flag other than Y (or absent) skips the queue lookup. The response then stays built on
// an empty string.
if(strQueuePropCallFlag == null || strQueuePropCallFlag.equalsIgnoreCase("Y"))
	strQueuePropCallFlag = "Y";
WFXmlResponse queuePropInfoOutputXml = new WFXmlResponse("");
if (strQueuePropCallFlag.equalsIgnoreCase("Y"))
{
	strOutputXml = WFQueue.WFGetQueueProperty(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),
											  wfsession.getEngineName(),wfsession.getSessionId(),strQueuePropQueueID,
																										  strQueuePropDataFlag);
	queuePropInfoOutputXml.setXmlString(strOutputXml);
	// MainCode must parse as an integer, or a NumberFormatException is thrown. Zero, negative
	// codes and 18 let the page continue; any other positive code is raised as a WFException.
	nQueuePropMainCode = (new Integer(queuePropInfoOutputXml.getVal("MainCode"))).intValue();
	if (nQueuePropMainCode>0 && nQueuePropMainCode!=18)
		throw new WFException(queuePropInfoOutputXml.getVal("MainCode"),
							  queuePropInfoOutputXml.getVal("SubErrorCode"),
							  queuePropInfoOutputXml.getVal("TypeOfError"),
							  queuePropInfoOutputXml.getVal("Subject"),
							  queuePropInfoOutputXml.getVal("Description"),
							  "Queue Property");
}


out.write("\r\n"); //end of line
// Sent as rno in every second-frame URL.
String rid = WFUtility.MakeUniqueNumber();

/**
 * Parent tells from which caller jsp it is and what to do
 * we have Queue as the default.
 */
String strParent = WFUtility.encode(request.getParameter("Parent"));
// When the encoded value is null, the page defaults to Queue. An unknown Parent leaves both titles
// empty, emits no preload and no second frame.
if(strParent == null)
	strParent = "Queue";
String StreamProcessDefName = WFUtility.encode(request.getParameter("StreamProcessDefName"));
String strTitle  =  "";
String strTitle1 =  "";
// strTitle goes into the page title. strTitle1 is sent to the top frame as Option.
if(strParent.equalsIgnoreCase("Queue"))
{
	strTitle =	genRSB.getString("TITLE_ADD_QUEUE");
	strTitle1 =	genRSB.getString("TITLE_ADD_QUEUE");
}
else if(strParent.equalsIgnoreCase("AddUser"))
{
	strTitle =	genRSB.getString("ADD_USER_GROUP_TO_QUEUE");
	strTitle1 =	genRSB.getString("ADD_USER_GROUP_TO_QUEUE")+" "+genRSB.getString("SINGLE_QUOTE")+request.getParameter("QueueName")+genRSB.getString("SINGLE_QUOTE");
}
else if(strParent.equalsIgnoreCase("Property"))
{
	strTitle =	genRSB.getString("CHANGE_QUEUE_PROPERTY");
	strTitle1 =	genRSB.getString("CHANGE_QUEUE_PROPERTY_OF_QUEUE")+ request.getParameter("QueueName") + " " +genRSB.getString("SINGLE_QUOTE");
}
else if(strParent.equalsIgnoreCase("AddWorkstep"))
{
	strTitle =	genRSB.getString("TITLE_ADD_WORKSTEPS_TO_QUEUE");
	strTitle1 =	genRSB.getString("TITLE_ADD_WORKSTEPS_TO_QUEUE")+" '"+ request.getParameter("QueueName")+"'";
}
else if(strParent.equalsIgnoreCase("Process"))
{
	strTitle =	genRSB.getString("TITLE_ADD_QUEUE");
	strTitle1 =	genRSB.getString("TITLE_ADD_QUEUE");
}





out.write("\r\n"); //end of line
out.write("<html dir="); //end of line
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n"); //end of line
out.write("<head>\r\n"); //end of line
out.write("<link href=\"/omniflow/");
out.print(genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n"); //end of line
out.write("<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n"); //end of line
out.write("<title>");
out.print(strTitle);
out.write("</title>\r\n"); //end of line
out.write("<script language=\"javascript\" src=\"/omniflow/");
out.print(genRSB.getString("Path"));
out.write("scripts/pmconstants.js\"></script>\r\n"); //end of line
out.write("<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n"); //end of line
out.write("</head>\r\n"); //end of line
out.write("<script>\r\n"); //end of line
out.write("var QueueName = '';\r\n"); //end of line
out.write("var QueueId = '';\r\n"); //end of line
out.write("var QueueType = '';\r\n"); //end of line
out.write("var ReassignmentFlag=true;\r\n"); //end of line
out.write("var PriorityFlag=false;\r\n"); //end of line
out.write("var Description = '';\r\n"); //end of line
out.write("var QueueFilter = '';\r\n"); //end of line
out.write("var selectedStreamData = new Array();\r\n"); //end of line
out.write("var selectedUserData = new Array();\r\n"); //end of line
out.write("var UserId='';\r\n"); //end of line
out.write("var Parent = '");
out.print(strParent);
out.write("';\r\n"); //end of line
out.write("var ReassignmentFlag=false;\r\n"); //end of line
out.write("var ShowOption ='';\r\n"); //end of line
out.write("var ShowOptionVal ='';\r\n"); //end of line
out.write("var orderByVal ='';\r\n"); //end of line
out.write("var winflag = 'false';//flag for checking the loading and unloading of window \r\n"); //end of line
//batch data for user list
out.write("UserQueueIndex='';\r\n"); //end of line
out.write("UserActivityIndex='';\r\n"); //end of line
out.write("UserProcessDefId='';\r\n"); //end of line
out.write("UserSortOrder='';\r\n"); //end of line
out.write("UserOrderBy='';\r\n"); //end of line
out.write("UserBatchOption='';\r\n"); //end of line
out.write("UserLastValue='';\r\n"); //end of line
out.write("UserLastId='';\r\n"); //end of line
out.write("UserDateFrom='';\r\n"); //end of line
out.write("UserDateTo='';\r\n"); //end of line
// AddUser, AddWorkstep and Property preload the queue's current settings and members into
// variables and arrays on the top window. The inner frames read these.
if(strParent!=null && (strParent.equalsIgnoreCase("AddUser") || strParent.equalsIgnoreCase("AddWorkstep") || strParent.equalsIgnoreCase("Property"))){

	int OrderBy = 2;
	String OrdeByVal = queuePropInfoOutputXml.getVal("OrderBy");
	String PriorityFlag = "";
	// OrderBy values longer than three characters are cut from their first '0' and set
	// PriorityFlag to Y. For example, "1002" gives index 1, then "002", so orderByVal is 2. Such a
	// value must contain a '0', or substring(-1, ...) throws.
	int iLen = OrdeByVal.trim().length();
	if(iLen > 0x3)
	{
		// longer values carry a priority prefix before the order-by part
		int index = OrdeByVal.indexOf("0");
		OrdeByVal = OrdeByVal.substring(index,iLen);
		PriorityFlag = "Y";
	}
	// An empty or "Null" value (any case) keeps the default of 2. Any other non-numeric text makes
	// parseInt throw, and the page goes to the error page.
	if(!OrdeByVal.equals("") && !OrdeByVal.equalsIgnoreCase("Null") && OrdeByVal!="Null")
		OrderBy = Integer.parseInt(OrdeByVal);

out.write("\r\n"); //end of line
out.write("\t\tQueueId = decode_utf8(\"");
out.print( WFUtility.encode(request.getParameter("QueuePropQueueID")) );
out.write("\");\r\n"); //end of line
out.write("\t\tQueueName = decode_utf8(\"");
out.print( WFUtility.encode(queuePropInfoOutputXml.getVal("Name")) );
out.write("\");\r\n"); //end of line
out.write("\t\tDescription = decode_utf8('");
out.print( WFUtility.encode(queuePropInfoOutputXml.getVal("Comments")) );
out.write("');\r\n"); //end of line
out.write("\t\tQueueType = '");
out.print( queuePropInfoOutputXml.getVal("Type") );
out.write("';\r\n"); //end of line
out.write("\t\tQueueFilter = decode_utf8('");
out.print( WFUtility.encode(queuePropInfoOutputXml.getVal("QueueFilter")) );
out.write("');\r\n"); //end of line
out.write("\t\tShowOption = '");
out.print( queuePropInfoOutputXml.getVal("FilterOption") );
out.write("';\r\n"); //end of line
out.write("\t\tShowOptionVal = '");
out.print( queuePropInfoOutputXml.getVal("FilterValue"));
out.write("';\r\n"); //end of line
out.write("\t\torderByVal = '");
out.print( OrderBy);
out.write("';\r\n"); //end of line
out.write("\t\tPriorityFlag = '");
out.print( PriorityFlag);
out.write("';\r\n"); //end of line
out.write("\t\tReassignmentFlag = '");
out.print( queuePropInfoOutputXml.getVal("AllowReassignment"));
out.write("';\r\n"); //end of line
out.write("\r\n"); //end of line
// Only 'Y' turns into true on the client; any other value gives false.
out.write("\t\tif(ReassignmentFlag == 'Y')\r\n"); //end of line
out.write("\t\t\tReassignmentFlag = true;\r\n"); //end of line
out.write("\t\telse\r\n"); //end of line
out.write("\t\t\tReassignmentFlag = false;\r\n"); //end of line

	// Data holds nested XML with UserList, GroupList, QueueList and StreamList sections.
	String tempdata = queuePropInfoOutputXml.getVal("Data");

	WFXmlResponse tempXmlResponse = new WFXmlResponse(tempdata);

	WFXmlList tempInfoList = null;
	// pos is shared by the user and group loops, so group rows continue the numbering after the
	// users in selectedUserData. It is reset at the stream list.
	int pos = 0;

	tempInfoList = tempXmlResponse.createList("UserList", "UserInfo");
	tempInfoList.reInitialize(true);

	while(tempInfoList.hasMoreElements(true)){
		
out.write("\r\n"); //end of line
out.write("\t\t\tvar data = new Array(4);\r\n"); //end of line
out.write("\t\t\tdata[0]\t= '");
out.print( tempInfoList.getVal("ID"));
out.write("';\r\n"); //end of line
out.write("\t\t\tdata[1]\t= decode_utf8('");
out.print( WFUtility.encode(tempInfoList.getVal("Name")));
out.write("');\r\n"); //end of line
out.write("\t\t\tdata[2]\t= decode_utf8('");
// data[2] carries the localized type label, which tells user rows apart from group rows sharing
// one array.
out.print( WFUtility.encode(genRSB.getString("USER")));
out.write("');\r\n"); //end of line
out.write("\t\t\tdata[3]\t= decode_utf8('");
out.print( WFUtility.encode(tempInfoList.getVal("QueryFilter")));
out.write("');//PMJ_5.0.1.012\r\n"); //end of line
out.write("\t\t\tdata[4]\t= 'N';\r\n"); //end of line
out.write("\t\t\twindow.top.selectedUserData['");
out.print( pos++);
out.write("'] = data;\r\n"); //end of line

		tempInfoList.skip(true);
	}

	tempInfoList = tempXmlResponse.createList("GroupList", "GroupInfo");
	tempInfoList.reInitialize(true);


	while(tempInfoList.hasMoreElements(true)){
		
out.write("\r\n"); //end of line
out.write("\t\t\tvar data = new Array(4);\r\n"); //end of line
out.write("\t\t\tdata[0]\t= '");
out.print( tempInfoList.getVal("ID"));
out.write("';\r\n"); //end of line
out.write("\t\t\tdata[1]\t= decode_utf8('");
out.print( WFUtility.encode(tempInfoList.getVal("Name")));
out.write("');\r\n"); //end of line
out.write("\t\t\tdata[2]\t= decode_utf8('");
out.print( WFUtility.encode(genRSB.getString("GROUP_1")));
out.write("');\r\n"); //end of line
out.write("\t\t\tdata[3]\t= decode_utf8('");
out.print( WFUtility.encode(tempInfoList.getVal("QueryFilter")));
out.write("');//PMJ_5.0.1.012\r\n"); //end of line
out.write("\t\t\tdata[4]\t= 'N';\r\n"); //end of line
out.write("\t\t\twindow.top.selectedUserData['");
out.print( pos++);
out.write("'] = data;\r\n"); //end of line

		tempInfoList.skip(true);
	}
	
	tempInfoList = tempXmlResponse.createList("QueueList", "QueueInfo");
	String strQueueList = ""; 
	tempInfoList.reInitialize(true);
	while(tempInfoList.hasMoreElements(true)){

		// Names are joined with SEPERATOR1, and the last character is trimmed. For example, "A,B,"
		// becomes "A,B", which assumes a one-character separator.
		strQueueList = strQueueList + tempInfoList.getVal("QueueName") + genRSB.getString("SEPERATOR1");
		tempInfoList.skip(true);
	}
	if(!strQueueList.equals(""))
		strQueueList =  strQueueList.substring(0,strQueueList.length()-1);
	
	tempInfoList = tempXmlResponse.createList("StreamList", "StreamInfo");
	pos = 0;

	tempInfoList.reInitialize(true);
	while(tempInfoList.hasMoreElements(true)){
		String strProcessName = tempInfoList.getVal("ProcessName");
		// The name shown combines the process name and its version, for example "Claims 3".
		strProcessName = strProcessName + " " + tempInfoList.getVal("VersionNo");
		
out.write("\r\n"); //end of line
out.write("\t\t\tvar data = new Array(7);\r\n"); //end of line
out.write("\t\t\tdata[0]\t= '");
out.print( tempInfoList.getVal("ID"));
out.write("';\r\n"); //end of line
out.write("\t\t\tdata[1]\t= decode_utf8('");
out.print( WFUtility.encode(tempInfoList.getVal("Name")));
out.write("');\r\n"); //end of line
out.write("\t\t\tdata[2]\t= decode_utf8('");
out.print( WFUtility.encode(strProcessName));
out.write("');\r\n"); //end of line
out.write("\t\t\tdata[3]\t= '");
out.print( tempInfoList.getVal("ProcessDefId"));
out.write("';\r\n"); //end of line
out.write("\t\t\tdata[4]\t= decode_utf8('");
out.print( WFUtility.encode(tempInfoList.getVal("ActivityName")));
out.write("');\r\n"); //end of line
out.write("\t\t\tdata[5]\t= '");
out.print( tempInfoList.getVal("Activityid"));
out.write("';\r\n"); //end of line
out.write("\t\t\tdata[6]\t= decode_utf8('");
// Every stream row carries the same full queue list.
out.print( WFUtility.encode(strQueueList));
out.write("');\r\n"); //end of line
out.write("\t\t\tdata[7]\t= 'N';\r\n"); //end of line
out.write("\t\t\twindow.top.selectedStreamData['");
out.print( pos++);
out.write("'] = data;\r\n"); //end of line
		
		tempInfoList.skip(true);
	}
}else if(strParent.equalsIgnoreCase("Process")){
	// In the Process case WorkstepList is split by SEPERATOR1 into worksteps and each workstep by
	// SEPERATOR2 into fields. Each inner pass takes six tokens, so a workstep's field count must
	// be a multiple of six or nextToken throws. StringTokenizer drops empty fields, so an empty
	// field shifts the rest. A null WorkstepList makes the tokenizer constructor throw.
	String strWorkstepList = request.getParameter("WorkstepList");
	StringTokenizer stWorkstepData = new StringTokenizer(strWorkstepList,genRSB.getString("SEPERATOR1"));
	
	while(stWorkstepData.hasMoreTokens())
	{
		StringTokenizer stWorkstepParts  = new StringTokenizer(stWorkstepData.nextToken(),genRSB.getString("SEPERATOR2"));
		while(stWorkstepParts.hasMoreTokens()){
			
out.write("\r\n"); //end of line
out.write("\t\t\t\tvar data = new Array(6);\r\n"); //end of line
out.write("\t\t\t\tdata[0]\t= decode_utf8('");
out.print( WFUtility.encode(stWorkstepParts.nextToken()));
out.write("');\r\n"); //end of line
out.write("\t\t\t\tdata[1]\t= decode_utf8('");
out.print( WFUtility.encode(stWorkstepParts.nextToken()));
out.write("');\r\n"); //end of line
out.write("\t\t\t\tdata[2]\t= decode_utf8('");
out.print( WFUtility.encode(stWorkstepParts.nextToken()));
out.write("');\r\n"); //end of line
out.write("\t\t\t\tdata[3]\t= decode_utf8('");
out.print( WFUtility.encode(stWorkstepParts.nextToken()));
out.write("');\r\n"); //end of line
out.write("\t\t\t\tdata[4]\t= decode_utf8('");
out.print( WFUtility.encode(stWorkstepParts.nextToken()));
out.write("');\r\n"); //end of line
out.write("\t\t\t\tdata[5]\t= decode_utf8('");
out.print( WFUtility.encode(stWorkstepParts.nextToken()));
out.write("');\r\n"); //end of line
// Rows are appended at the array's current length because the number of worksteps is known only
// after tokenizing.
out.write("\t\t\t\twindow.top.selectedStreamData[window.top.selectedStreamData.length] = data;\r\n"); //end of line
	
		}
	}
}
out.write("\r\n"); //end of line
out.write("</script>\r\n"); //end of line
out.write("\r\n"); //end of line
// The top frame takes 18% of the height and shows the title. The lower frame's page depends on
// Parent.
out.write("<frameset border=0 rows=\"18%,*\" onload=\"window.self.focus();\">\r\n"); //end of line
out.write("\t  <frame scrolling='no' name=\"addqueue_topfrm\" src=\"add_queue_top.jsp?Parent=");
out.print(strParent);
out.write("&Option=");
out.print( WFUtility.encode(strTitle1));
out.write("&StreamProcessDefId=");
out.print(WFUtility.encode(request.getParameter("StreamProcessDefId")));
out.write("&StreamProcessDefName=");
out.print(StreamProcessDefName);
out.write("\">\r\n"); //end of line
out.write("\r\n"); //end of line
if(strParent.equalsIgnoreCase("Queue")){
out.write("\r\n"); //end of line
out.write("\t  <frame name=\"addqueue_genfrm\" scrolling='auto' src=\"add_queue_gen_frameset.jsp?StreamProcessDefId=");
out.print(WFUtility.encode(request.getParameter("StreamProcessDefId")));
out.write("&StreamProcessDefName=");
out.print(StreamProcessDefName);
out.write("&Parent=Queue&rno=");
out.print( rid );
out.write("\">\r\n"); //end of line
}else if(strParent.equalsIgnoreCase("AddUser")){
out.write("\r\n"); //end of line
out.write("\t  <frame name=\"addqueue_genfrm\" scrolling='auto' src=\"add_queue_user_frameset.jsp?StreamProcessDefId=");
out.print(WFUtility.encode(request.getParameter("StreamProcessDefId")));
out.write("&StreamProcessDefName=");
out.print(StreamProcessDefName);
out.write("&Parent=AddUser&rno=");
out.print( rid );
out.write("\">\r\n"); //end of line
}
else if(strParent.equalsIgnoreCase("AddWorkstep")){
out.write("\r\n"); //end of line
out.write("\t  <frame name=\"addqueue_genfrm\" scrolling='auto' src=\"add_queue_stream_frameset.jsp?StreamProcessDefId=");
out.print(WFUtility.encode(request.getParameter("StreamProcessDefId")));
out.write("&StreamProcessDefName=");
out.print(StreamProcessDefName);
out.write("&Parent=AddWorkstep&rno=");
out.print( rid );
out.write("\">\r\n"); //end of line
}
else if(strParent.equalsIgnoreCase("Process")){
out.write("\r\n"); //end of line
out.write("\t  <frame name=\"addqueue_genfrm\" scrolling='auto' src=\"add_queue_gen_frameset.jsp?StreamProcessDefId=");
out.print(WFUtility.encode(request.getParameter("StreamProcessDefId")));
out.write("&StreamProcessDefName=");
out.print(StreamProcessDefName);
out.write("&Parent=Process&rno=");
out.print( rid );
out.write("\">\r\n"); //end of line
}
else if(strParent.equalsIgnoreCase("Property")){
out.write("\r\n"); //end of line
out.write("\t  <frame name=\"addqueue_genfrm\" scrolling='auto' src=\"add_queue_gen_frameset.jsp?StreamProcessDefId=");
out.print(WFUtility.encode(request.getParameter("StreamProcessDefId")));
out.write("&StreamProcessDefName=");
out.print(StreamProcessDefName);
out.write("&Parent=Property&rno=");
out.print( rid );
out.write("\">\r\n"); //end of line
}
out.write("\r\n"); //end of line
out.write("  <noframes>\r\n"); //end of line
out.write("  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n"); //end of line
out.write("  <p>");
out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
out.write("</p>\r\n"); //end of line
out.write("  </body>\r\n"); //end of line
out.write("  </noframes>\r\n"); //end of line
out.write("</frameset>\r\n"); //end of line
out.write("</html>"); //end of line
        } catch (Throwable t) {
          // Clearing the buffer drops partial output before the error page is shown. This only
          // helps while nothing has been flushed yet.
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
		  if (pageContext != null) 
  			pageContext.handlePageException(t);
        } finally {
          // The page context is released on both success and failure.
          if (jspFactory != null) jspFactory.releasePageContext(pageContext);
        }
  	  }
	}
