/*
 * Renders a cabinet registration page from a server reached at the request's jtsip and jtsport.
 * _jspService first sets up a session-scoped WFSession and its message bundles. It then asks the
 * server for its cabinets, and the image server for sites and volumes. Cabinet, site and volume
 * drop-downs are written from these lists, plus a user name and password form. The registerclick
 * script splits the chosen option values and posts them through the hidden RegisterForm to
 * registercabinet.jsp. Sites and volumes depend on the chosen cabinet and site, so changing either
 * drop-down reloads this page with new query parameters.
 */
package jsp;

import ISPack.CPISReportTxn;
import ISPack.ISUtil.JPISException;

import Jdts.DataObject.JPDBISAddress;
import Jdts.DataObject.JPDBISIdPath;
import Jdts.DataObject.JPDBISVolume;
import Jdts.DataObject.JPDBInteger;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFCallBroker;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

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
 * Servlet class that the JSP runtime calls once per request through _jspService; the only state
 * outside a request is the static init flag.
 */
public class jtsconnect extends HttpJspBase
{
	/**
	 * Builds the whole response in one pass inside a try block. Anything thrown, including the
	 * plain Exceptions raised for server errors, reaches the Throwable handler, which hands it to
	 * the page's error page.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException 
	{
		ServletConfig config = null;
		ServletContext application = null;
		Object page = this;
		JspWriter out = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspFactory jspxFactory = null;
		String value = null;
		try 
		{
			// Double-checked on the static flag so _jspx_init runs once across concurrent first
			// requests; the synchronized block stops two threads from both initialising.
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
			jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The page context names /general/errorpage.jsp as error page and uses a session, an
			// 8192-character buffer and autoflush. The buffer lets the catch block discard partial
			// output that has not yet been flushed.
			pageContext = jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();	
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			WFSession wfsession = null;
			boolean specialWfSession = false;
			// Locking the HTTP session makes concurrent requests of one user share a single
			// WFSession instead of each creating and storing its own.
			synchronized (session) 
			{
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null)
				{
					specialWfSession = true;
					try 
					{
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
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");
			request.getSession().setAttribute("UserName","UserName");
			String strApplicationPath = pageContext.getServletContext().getRealPath(new String("/"));
			//If application path does not end with /, concatenate /  
			if( strApplicationPath.endsWith( File.separator ) == false )
			{
				strApplicationPath += File.separator;
			}
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB(); 
			String strLocale = "";
			// Bundles are loaded only when the WFSession has none yet, so the Locale parameter and
			// Accept-Language header matter only on that session's first request.
			if( genRSB == null )
			{
				strLocale = request.getParameter( "Locale");
				// An absent, empty or literal "null" Locale parameter falls back to the browser's
				// Accept-Language header.
				strLocale = (strLocale == null || strLocale.equalsIgnoreCase( "" ) || strLocale.equalsIgnoreCase("null")) ? request.getHeader( "Accept-Language" ) : strLocale;
				Locale userLocale = null;
				
				// Keeps only the first comma-separated language and splits it at the first hyphen.
				// For example, "en-US,fr;q=0.8" yields the token "en-US" and so Locale("en","US"),
				// while "fr" yields Locale("fr","").
				StringTokenizer st = new StringTokenizer( strLocale, "," );
				if( st.hasMoreTokens() )
				{
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf( "-" );
				if( i == -1 )
				{
					userLocale = new Locale( strLocale, "" );
				}
				else
				{
					userLocale = new Locale(strLocale.substring( 0 , i ), strLocale.substring( i + 1 ) );
				}

				// Both bundles are stored in the WFSession and read back, so later requests in the
				// session reuse them without lookup.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);
				
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);

				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}
			// The bundle's Encoding entry drives request decoding, the response charset and the
			// ENCODING script variable written below.
			String strEncoding = genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);
			response.setHeader("Cache-Control","no-store"); //HTTP 1.1
			response.setHeader("Pragma","no-cache"); //HTTP 1.0 
			response.setDateHeader ("Expires", 0); //Prevents caching at the proxy server
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");
			out.write("\r\n");
			
			String strJtsIp = request.getParameter("jtsip");
			String strJtsport = request.getParameter("jtsport");
			String strCabName = request.getParameter("CabinetName");
			String strSiteId = request.getParameter("SiteId");
			// An absent or literal "null" SiteId becomes empty, which the site loop reads as
			// "select the first site".
			strSiteId = (strSiteId == null || strSiteId.equalsIgnoreCase("null")) ? "" : strSiteId;
			String strOutputXml="";
			String strInputXml="";
			String strBeanEncoding="";
			try
			{
				strInputXml = "<?xml version='1.0'?><NGOGetListOfCabinets_Input><Option>NGOGetListOfCabinets</Option>></NGOGetListOfCabinets_Input>";
				// Parsing jtsport happens inside this try, so a missing or non-numeric port ends
				// up as the general connection message. The IOException catch must stay before the
				// Exception catch, or it would never be reached.
				strOutputXml = WFCallBroker.execute(strInputXml,strJtsIp,Integer.parseInt(strJtsport),1);
			}
			catch( IOException iexp )
			{
				throw new Exception( genRSB.getString("IO_ERR_CONNECTING_JTS") );
			}
			catch( Exception gexp )
			{
				throw new Exception( genRSB.getString("GENERAL_ERR_CONNECTING_JTS") );
			}
		
			WFXmlResponse xResp=new WFXmlResponse(strOutputXml);
			// A non-zero Status from the server becomes a WFException carrying the server's Error
			// text and the operation name.
			int nStatus = Integer.parseInt(xResp.getVal("Status"));
			if(nStatus != 0)
			{
				throw new WFException(xResp.getVal("Status"), "", "", "", xResp.getVal("Error"), "NGOGetListOfCabinets");
			}
			strBeanEncoding = xResp.getVal("Encoding");
			// The server's Encoding is used when it has a value; an empty or "null" value falls
			// back to the bundle's Encoding. The result is passed on to registercabinet.jsp.
			strBeanEncoding = (strBeanEncoding.equalsIgnoreCase("") || strBeanEncoding==null || strBeanEncoding.equalsIgnoreCase("null")) ? genRSB.getString("Encoding"): strBeanEncoding;
		
			WFXmlList cabList=xResp.createList("Cabinets","CabinetStructure");
			// With no cabinet requested, the first entry of the returned list becomes the current
			// cabinet, and the site and volume lookups use it.
			if(strCabName==null || strCabName.equalsIgnoreCase("null"))
				strCabName = cabList.getVal("CabinetName");
			
			int intNumber = 0;
			Vector siteList = new Vector();//List of sites
			Vector volList = new Vector();//List of volumes
			JPDBInteger NoOfvolumes = new JPDBInteger();
			JPDBInteger NoOfSites = new JPDBInteger();
			String msg1 = "";
			try
			{
				// Both calls fill the vectors passed in. A JPISException is only logged to the
				// pmxml log, and the page goes on with whatever the lists hold at that point; if
				// the site call throws, the volume call is skipped. Any other exception is logged
				// and replaced by a general message.
				CPISReportTxn.GetSitesList_MT( null, strJtsIp, Short.parseShort( strJtsport ), strCabName, NoOfSites, 
					siteList, intNumber );        
				CPISReportTxn.GetVolumesList_MT( null, strJtsIp, Short.parseShort( strJtsport ), strCabName, NoOfvolumes, volList );  
			}
			catch( JPISException e )
			{
				msg1 = "JPISException " + e.m_strMsg;
				WFCallBroker.generateLog("pmxml",new Date() + "\r\n" + msg1 + "\r\n");
			}
			catch( Exception ge )
			{
				msg1 = "Exception " + ge.getMessage();
				WFCallBroker.generateLog("pmxml",new Date() + "\r\n" + msg1 + "\r\n");
				throw new Exception( "General Error while communicating with Image Server. Please see pmxml.log for details" );
			}

			String strTempName="";
			String strCabType="";
			String strDbType="";
			String strSiteName = "";
			String strSiteAdd = "";
			short	 siteId = 0;

			out.write("\r\n");
			out.write("\r\n<html dir=");
			out.print( genRSB.getString("HTML_DIR") );
			out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n");
			String strComment = "";
			// These enumerations never hand out elements to the loops. They only test for
			// emptiness and count iterations, while the vectors are read by index.
			Enumeration enumeration =  siteList.elements();
			Enumeration enumVol =  volList.elements();

			// The script block is written only when at least one cabinet exists, because every
			// function in it works on the cabinet form.
			if(cabList.hasMoreElements())
			{
			// cabChange and siteChange reload this page and take only the first SEPERATOR2 field
			// of the chosen option. siteChange keeps the current cabinet name so the new site
			// stays under it.
			out.write("\r\n\t<script>\r\n\tfunction cabChange(obj)\r\n\t{\r\n\t\tvar val = obj.value;\r\n\t\tvar arrObj = val.split('");
			out.print(genRSB.getString("SEPERATOR2"));
			out.write("');\r\n\t\twindow.location = \"jtsconnect.jsp?jtsip=");
			out.print(WFUtility.encode(strJtsIp));
			out.write("&jtsport=");
			out.print(WFUtility.encode(strJtsport));
			out.write("&CabinetName=\"+arrObj[0];\r\n\t}\r\n\t\r\n\tfunction siteChange(obj)\r\n\t{\r\n\t\tvar val = obj.value;\r\n\t\tvar arrObj = val.split('");
			out.print(genRSB.getString("SEPERATOR2"));
			out.write("');\r\n\r\n\t\twindow.location = \"jtsconnect.jsp?jtsip=");
			out.print(WFUtility.encode(strJtsIp));
			out.write("&jtsport=");
			out.print(WFUtility.encode(strJtsport));
			out.write("&CabinetName=");
			out.print(WFUtility.encode(strCabName));
			out.write("&SiteId=\"+arrObj[0];\r\n\t}\r\n\r\n\r\n\tfunction registerclick()\r\n\t{\r\n\t\tvar thisFrm = window.document.forms[\"textForm\"];\r\n\t\t\r\n\t\tif(Trim(thisFrm.UserName.value) == \"\")\r\n\t\t{\r\n\t\t\talert(SPECIFY_USER_NAME);\r\n\t\t\tthisFrm.UserName.focus();\r\n\t\t\treturn false;\r\n\t\t}\r\n\r\n\t\tif(Trim(thisFrm.Password.value) == \"\")\r\n\t\t{\r\n\t\t\talert(SPECIFY_USER_PASSWORD);\r\n\t\t\tthisFrm.Password.focus();\r\n\t\t\treturn false;\r\n\t\t}\r\n\r\n\t\tvar cabDetails = thisFrm.cabinetList.options[thisFrm.cabinetList.selectedIndex].value;\r\n\t\t");
			// With no sites or no volumes, registerclick gets a fixed value of id 0 and the text
			// &lt;None&gt;, so its splits below still fill SiteId/SiteName and VolId/VolName.
			if(enumeration.hasMoreElements())
			{
			out.write("var siteDetails = thisFrm.issitelist.options[thisFrm.issitelist.selectedIndex].value;\r\n\t\t\t");
			}else {
			out.write("var siteDetails = '0");
			out.print(genRSB.getString("SEPERATOR2"));
			out.write("&lt;None&gt;';\r\n\t\t");
			}
			if(enumVol.hasMoreElements())
			{
			out.write("var VolDetails = thisFrm.ISVolList.options[thisFrm.ISVolList.selectedIndex].value;\r\n\t\t\t");
			}else {
			out.write("var VolDetails = '0");
			out.print(genRSB.getString("SEPERATOR2"));
			out.write("&lt;None&gt;';\r\n\t\t");
			}
			// Cabinet option values are the name, the type and the database type joined by
			// SEPERATOR2. So field 0 goes to CabinetName, field 1 to CabType and field 2 to
			// DataBaseType.
			out.write("\r\n\r\n\t\tvar arrObj = cabDetails.split('");
			out.print(genRSB.getString("SEPERATOR2"));
			out.write("');\r\n\t\tvar regFrm = window.document.forms[\"RegisterForm\"];\r\n\t\tregFrm.action = \"registercabinet.jsp\";\r\n\t\tregFrm.target = '");
			out.print(genRSB.getString("BOTTOM"));
			out.write("';\r\n\t\tregFrm.CabinetName.value = arrObj[0];\r\n\t\tregFrm.DataBaseType.value = arrObj[2];\r\n\t\tregFrm.CabType.value = arrObj[1];\r\n\r\n\t\tarrObj = siteDetails.split('");
			out.print(genRSB.getString("SEPERATOR2"));
			out.write("');\r\n\t\tregFrm.SiteId.value = arrObj[0];\r\n\t\tregFrm.SiteName.value = arrObj[1];\r\n\r\n\t\tarrObj = VolDetails.split('");
			out.print(genRSB.getString("SEPERATOR2"));
			out.write("');\r\n\t\tregFrm.VolId.value = arrObj[0];\r\n\t\tregFrm.VolName.value = arrObj[1];\r\n\t\t\r\n\t\tregFrm.UserName.value = thisFrm.UserName.value;\r\n\t\tregFrm.Password.value = thisFrm.Password.value;\r\n\t\tregFrm.Encoding.value = '");
			out.print(strBeanEncoding);
			out.write("';\r\n\r\n\t\tregFrm.submit();\r\n\t}\r\n</script>\r\n");
			}
			out.write("\r\n\r\n</head>\r\n\r\n<body>\r\n<form name=\"textForm\">\r\n");
			if(cabList.hasMoreElements())
			{
				out.write("<table border=\"0\" cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"5%\">&nbsp;</td>\r\n\t\t<td width=\"5%\" align=\"");
				out.print(genRSB.getString("LEFT"));
				out.write("\" nowrap class=EWLabel>");
				out.print(genRSB.getString("CABINET_LIST"));
				out.write("&nbsp;&nbsp;</td>\r\n\t\t<td width=\"20%\" align=\"");
				out.print(genRSB.getString("LEFT"));
				out.write("\" nowrap>&nbsp;&nbsp;&nbsp;<select class=EWCombo name=\"cabinetList\" onchange=\"cabChange(this); return false;\">");
				
				/********************************* For CABINET FETCH ********************************************************/
				cabList.reInitialize();
				while (cabList.hasMoreElements())
				{
					strTempName = (String)cabList.getVal("CabinetName");
					strCabType = (String)cabList.getVal("CabinetType");
					strComment = (String)cabList.getVal("Comment");
					// A non-empty Comment takes the place of DatabaseType as the third field of
					// the option value.
					if(strComment!=null && !strComment.equalsIgnoreCase(""))
						strDbType = strComment;
					else
						strDbType = (String)cabList.getVal("DatabaseType");
					// The cabinet whose name matches the current one, ignoring case, is marked
					// selected, so the drop-down reflects the last reload.
					if ( strTempName.equalsIgnoreCase(strCabName))
					{ 
						out.write("<option value=\"");
						out.print(strTempName);
						out.print(genRSB.getString("SEPERATOR2"));
						out.print(strCabType);
						out.print(genRSB.getString("SEPERATOR2"));
						out.print(strDbType);
						out.write("\" selected>");
						out.print(strTempName);
						out.write("</option>");
					}else
					{ 
						out.write("<option value=\"");
						out.print(strTempName);
						out.print(genRSB.getString("SEPERATOR2"));
						out.print(strCabType);
						out.print(genRSB.getString("SEPERATOR2"));
						out.print(strDbType);
						out.write("\">");
						out.print(strTempName);
						out.write("</option>\r\n\t\t");
					}

					// skip advances the cursor; without it getVal would keep returning the same
					// cabinet and the loop would not end.
					cabList.skip();
				} /********************************* while loop end ***************************************************/
				out.write("</select></td>");
				int i = 0 ;
				if(enumeration.hasMoreElements())
				{
					out.write("	<td width=\"3%\">&nbsp;</td>\r\n			<td width=\"8%\" align=\"");
					out.print(genRSB.getString("LEFT"));
					out.write("\" nowrap class=EWLabel>&nbsp;");
					out.print(genRSB.getString("SITE_LIST"));
					out.write("&nbsp;</td>\r\n			<td width=\"12%\" align=\"");
					out.print(genRSB.getString("LEFT"));
					out.write("\" nowrap>\r\n			<select class=EWCombo name=\"issitelist\" onchange=\"siteChange(this); return false;\">");
					
					/********************************* For SITE FETCH ********************************************************/
					while (enumeration.hasMoreElements())
					{
						// The site's name and id are read from the element at index i through a
						// JPDBISIdPath cast. Index i advances together with the enumeration.
						strSiteName = (String)((JPDBISIdPath)(JPDBISAddress)siteList.elementAt(i)).m_strPath;
						siteId= (short)((JPDBISIdPath)(JPDBISAddress)siteList.elementAt(i)).m_nId;
						strSiteAdd = ((JPDBISAddress)siteList.elementAt(i)).m_strAddress;
						// No site requested: the first site becomes the selected one
						if(i == 0 && strSiteId.equals(""))
						{
							strSiteId = String.valueOf(siteId);
						}
					  
						// The comparison is done as strings. For example, SiteId "3" matches a
						// site with id 3 and marks that option selected.
						if (String.valueOf(siteId).equalsIgnoreCase(strSiteId))
					 { 
						out.write("<option value=\"");
						out.print( siteId );
						out.print(genRSB.getString("SEPERATOR2"));
						out.print( strSiteName );
						out.write("\" selected>");
						out.print(strSiteName);
						out.write("</option>\r\n				");
					 }else
					 { 
						out.write("<option value=\"");
						out.print( siteId );
						out.print(genRSB.getString("SEPERATOR2"));
						out.print( strSiteName );
						out.write("\">");
						out.print(strSiteName);
						out.write("</option>\r\n					");
					 }
					  enumeration.nextElement();
					  i++;				
					}   /********************************* while loop end ***************************************************/
					out.write("\r\n			</select></td>\r\n			<td width=\"6%\">&nbsp;</td>\r\n\r\n			");
					// j counts volumes shown for the selected site, and jj indexes every element
					// of volList.
					int j = 0;
					String strVolName = "";
					int jj = 0;
					short volumeid = 0,homeSiteid = 0;
					if(enumVol.hasMoreElements())
					{
						while (enumVol.hasMoreElements())
						{
							strVolName = ((JPDBISVolume)volList.elementAt(jj)).m_strVolumeName;
							volumeid = ((JPDBISVolume)volList.elementAt(jj)).m_nVolumeId;
							homeSiteid = ((JPDBISVolume)volList.elementAt(jj)).m_nHomeSite;
							// Only volumes whose home site equals the selected site are listed.
							// strSiteId is parsed as a short for each volume, so a non-numeric
							// SiteId throws here, and that goes to the error page. For example,
							// home sites 1, 2 and 1 with site "1" give two options and j = 2.
							if( homeSiteid == (Short.parseShort( strSiteId ) ))
							{	
								// The label cell and the opening select tag are written just
								// before the first matching volume, so they appear only when at
								// least one volume matches.
								if( j == 0 )
								{
									out.write("\r\n						<td width=\"3%\">&nbsp;</td>\r\n						<td width=\"10%\" align=\"");
									out.print(genRSB.getString("LEFT"));
									out.write("\" nowrap class=EWLabel>&nbsp;");
									out.print(genRSB.getString("VOL_LIST"));
									out.write("</td>\r\n						<td width=\"20%\" align=\"");
									out.print(genRSB.getString("LEFT"));
									out.write("\" nowrap>\r\n						<select class=EWCombo name=\"ISVolList\">\r\n						");
								}
								out.write("<option value=\"");
								out.print( volumeid );
								out.print(genRSB.getString("SEPERATOR2"));
								out.print( strVolName);
								out.write("\">");
								out.print( strVolName);
								out.write("</option>\r\n					");				
								j++;
							}
							enumVol.nextElement();
							jj++;
						}	/********************************* while loop end ***************************************************/
						out.write("</select></td>");
					}
					// j stays 0 when the volume list is empty or no volume belongs to the selected
					// site; in both cases the no-volume message is shown.
					if ( j < 1 )
					{
						out.write("<td width=\"35%\" colspan=\"1\"><table cellspacing=0 cellpadding=0 border=0 align=\"");
						out.print(genRSB.getString("LEFT"));
						out.write("\"><tr><td align=\"");
						out.print(genRSB.getString("CENTER"));
						out.write("\" class=EWLabel nowrap> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
						out.print(genRSB.getString("NO_VOL_ASSOCIATED"));
						out.write("</td></tr></table></td>");
					}
				}else if ( i < 1)
				{
					out.write("<td width=\"65%\" colspan=\"2\"><table cellspacing=0 cellpadding=0 border=0 align=\"");
					out.print(genRSB.getString("LEFT"));
					out.write("\"><tr><td align=\"");
					out.print(genRSB.getString("CENTER"));
					out.write("\" class=EWLabel nowrap> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
					out.print(genRSB.getString("NO_SITE_ASSOCIATED"));
					out.write("</td></tr></table></td>");
				}
				out.write("\r\n		\r\n	</tr>\r\n</table>\r\n\r\n<table>\r\n	<tr>\r\n		<td width=\"5%\">&nbsp;</td>\r\n	</tr>\r\n\r\n	<tr>\r\n		<td width=\"5%\">&nbsp;</td>\r\n		<td width=\"10%\" align=\"");
				out.print(genRSB.getString("LEFT"));
				out.write("\" nowrap class=EWLabel>");
				out.print(genRSB.getString("USER_ID"));
				out.write("</td>\r\n		<td width=\"25%\" align=\"");
				out.print(genRSB.getString("LEFT"));
				out.write("\"><input type=text name=\"UserName\" size=32 maxlength=32 value=\"\"></td>\r\n		<td width=\"20%\" align=\"");
				out.print(genRSB.getString("RIGHT"));
				out.write("\" class=EWLabel>");
				out.print(genRSB.getString("LABEL_PASSWORD"));
				out.write("&nbsp;&nbsp;</td>\r\n		<td width=\"20%\" align=\"");
				out.print(genRSB.getString("LEFT"));
				out.write("\"><input type=password name=\"Password\" size=25 maxlength=25 value=\"\"></td>\r\n		<td width=\"13%\">&nbsp;</td>\r\n	</tr>\r\n</table>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n	<tr><td colspan=\"4\"><br></tr>\r\n	<tr><td colspan=\"4\"></tr>\r\n	<tr>\r\n		<td width=\"100%\" align=\"");
				out.print(genRSB.getString("CENTER"));
				out.write("\" colspan=\"4\" class=EWLabel><input class=EWButton type=button name=\"register\" value=\"");
				out.print(genRSB.getString("BUTTON_REGISTER"));
				out.write("\" onclick=\"registerclick(); return false;\"></td>\r\n	</tr>\r\n</table>");
			}else
			{
				out.write("<table cellspacing=0 cellpadding=0 border=0 width=\"100%\"><tr><td align=\"");
				out.print(genRSB.getString("CENTER"));
				out.write("\" class=EWLabel>");
				out.print(genRSB.getString("NO_CAB_ASSOCIATED"));
				out.write("</td></tr></table>");
			}
			// The JTS address and port are HTML-escaped for these attribute values, while the
			// script URLs above use WFUtility.encode instead. The other hidden fields are filled
			// in by registerclick before submitting; OPType is fixed to R.
			out.write("\r\n</form>\r\n\r\n<form name=\"RegisterForm\" method=\"post\">\r\n<input type=hidden name=JTSIP value=\"");
			out.print(escapeHtml(strJtsIp));
			out.write("\">\r\n<input type=hidden name=JTSPort value=\"");
			out.print(escapeHtml(strJtsport));
			out.write("\">\r\n<input type=hidden name=CabinetName value=\"\">\r\n<input type=hidden name=CabType value=\"\">\r\n<input type=hidden name=DataBaseType value=\"\">\r\n<input type=hidden name=SiteId value=\"\">\r\n<input type=hidden name=SiteName value=\"\">\r\n<input type=hidden name=VolId value=\"\">\r\n<input type=hidden name=VolName value=\"\">\r\n<input type=hidden name=UserName value=\"\">\r\n<input type=hidden name=Password value=\"\">\r\n<input type=hidden name=Encoding value=\"");
			out.print(strBeanEncoding);
			out.write("\">\r\n<input type=hidden name=OPType value=\"R\">\r\n</form>\r\n</body>\r\n</html>");
		} catch (Throwable t) {
			// Buffered output is discarded before the error page is shown so it does not follow a
			// half-written page; output that was already flushed cannot be taken back.
			if (out != null && out.getBufferSize() != 0) 
				out.clearBuffer();
			if (pageContext != null) 
				pageContext.handlePageException(t);
		} finally {
			// The page context is returned to the factory on every path, whether or not an error
			// occurred.
			if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
		}
	}
	/**
	 * Static, so all instances of the page share it; once set, _jspx_init is never called again.
	 */
	private static boolean _jspx_inited = false;
	public final void _jspx_init() throws JspException {
	}
	/**
	 * Replaces the five characters that can end or break a quoted HTML attribute with entities and
	 * copies the rest unchanged; "a<b" becomes "a&lt;b". Null comes back as null, and out.print
	 * then writes it as the text null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return s;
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
}
