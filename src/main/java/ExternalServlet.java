/*
 * Serves one HTTP endpoint whose request parameter Option picks what is written back as the body
 * in the session's configured encoding: the cabinet list from the cabinet configuration, the
 * configured date format, the encoding itself, the result of forwarding a posted XML call to a JTS
 * server, or the contents of ReportMatrix.xml. Every branch leaves its result in outputXml, and
 * one writer at the end sends it. The Execute branch first checks, through isConfiguredJts, that
 * the requested ip and port appear in the cabinet configuration.
 */
import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.xmlapi.WFCallBroker;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExternalServlet extends HttpServlet 
{
	/**
	 * Set at the start of each service call and read later by isConfiguredJts, so that method only
	 * works after service has stored it.
	 */
	WFSession wfsession ;
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{	
    	// The session must already hold a "wfsession" attribute, since its resource bundle
    	// supplies the encoding used for both request and response.
    	wfsession = (WFSession) request.getSession(true).getAttribute("wfsession");
		String encoding = wfsession.getRSB().getString("Encoding");
    	int debug = 0;
		String dateFormat = "";
		// If configuration lookup fails with WFException, debug stays 0 and dateFormat stays
		// empty.
		try
		{
			debug = Integer.parseInt(WFConfiguration.getConfValue("Debug", "0"));
			dateFormat = WFConfiguration.getConfValue("DateFormat");
		}
		catch(WFException wfe)
		{
		}
		request.setCharacterEncoding(encoding);
		String option = request.getParameter("Option");
		request.getMethod();
		String outputXml = "" ;
		// Option is required and matched case-insensitively; an unrecognised value leaves
		// outputXml empty, so an empty body is sent.
		if(option.equalsIgnoreCase("GetCabinetList"))
		{
			// delim1 separates a cabinet name from its server, delim2 ends each entry
    	  	String delim1 = "\u00fc";
    		String delim2 = "\u00b6";
		  	Properties cabProps = new Properties();
		  	try
		  	{
		  		cabProps = WFConfiguration.getCabConf();
		  	} 
		  	catch(WFException wfe) 
		  	{
		  	}
		  	// Only keys containing "$JTS" produce entries; for a key "Cab1$JTS" the entry is
		  	// "Cab1", delim1, the value of key "Cab1", "$", the value of "Cab1$JTS", then delim2.
		  	for(Enumeration e = cabProps.propertyNames(); e.hasMoreElements();) 
		  	{
		  		String key = (String) e.nextElement();
				if (key != null && key.indexOf("$JTS") != -1) 
				{
		  			outputXml += key.substring(0, key.indexOf("$JTS"));
		  			outputXml += delim1;
		  			outputXml += cabProps.getProperty(key.substring(0, key.indexOf("$JTS")));
		  			outputXml += "$";
		  			outputXml += cabProps.getProperty(key);
		  			outputXml += delim2;
				}
		  	}
		}
		else if(option.equalsIgnoreCase("DateFormat"))
		{
			outputXml = dateFormat;
		}
		else if(option.equalsIgnoreCase("Encoding"))
		{
			outputXml = encoding;
		}
		else if(option.equalsIgnoreCase("Execute"))
		{			
			StringBuffer buffer = new StringBuffer();
			String line = null;
			// The posted body is decoded as UTF-8 whatever the configured encoding, and readLine
			// drops line breaks, so lines are joined with nothing between them.
			BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream(),"UTF-8"));
			while ((line = reader.readLine()) != null)
			{
				buffer.append(line);
			}
			String inputXml = buffer.toString();
			String jtsIp = request.getParameter("JtsIp");
			int jtsPort = Integer.parseInt(request.getParameter("JtsPort"));
			WFCallBroker.generateLog("pmxml", "External Servlet : Input XML : "+inputXml);
			try
			{
				if(!isConfiguredJts(jtsIp, jtsPort))
					throw new Exception("JTS server not configured.");
				outputXml = WFCallBroker.execute(inputXml, jtsIp, jtsPort, debug);
				WFCallBroker.generateLog("pmxml", "External Servlet : Output XML : "+outputXml);
			} 
			catch(WFException wfe)
			{
				WFInputXml ngo = new WFInputXml();
				ngo.setXml("");
				ngo.appendStartCallName("ExternalServlet", "Output");
				ngo.appendTagStart("Exception");
				ngo.appendTagAndValue("MainCode",wfe.getMainCode());
				ngo.appendTagAndValue("Description",wfe.getDescription());
				ngo.appendTagEnd("Exception");
				ngo.appendEndCallName("ExternalServlet", "Output");
				outputXml = ngo.toString();
			}
			catch(Exception e)
			{
				WFInputXml ngo = new WFInputXml();
				ngo.setXml("");
				ngo.appendStartCallName("ExternalServlet", "Output");
				ngo.appendTagStart("Exception");
				ngo.appendTagAndValue("MainCode","8001");
				ngo.appendTagAndValue("Description",null);
				ngo.appendTagEnd("Exception");
				ngo.appendEndCallName("ExternalServlet", "Output");
				outputXml = ngo.toString();
			}
		}
		else if(option.equalsIgnoreCase("GetReportXML"))
		{
			// The path is relative to the server's working directory.
			File reportMatrixFile = new File("wfmonitorconf/ReportMatrix.xml");
			try
			{
				if(!reportMatrixFile.isFile() || !reportMatrixFile.exists())
					throw new Exception("ReportMatrix.xml file not present.");
				FileInputStream fis = new FileInputStream(reportMatrixFile);
				int bytesRead = 0;
				byte[] inBuff = new byte[1024];
				String line = "";
				while((bytesRead = fis.read(inBuff)) != -1)
				{
					line = new String(inBuff,0,bytesRead,encoding);
					outputXml += line;
					inBuff = new byte[1024];
				}
				fis.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(),encoding));
		writer.write(outputXml,0,outputXml.length());
		writer.close();
	}

	/**
	 * Returns true only when some "<cabinet>$JTS" entry has at least two tokens whose first equals
	 * jtsIp ignoring case and whose second equals the port as text; for port 3333 the token must
	 * be exactly "3333".
	 */
	private boolean isConfiguredJts(String jtsIp, int jtsPort)
	{
		Properties cabProps;
		try
		{
			cabProps = WFConfiguration.getCabConf();
		}
		catch(WFException wfe)
		{
			// An unreadable cabinet configuration counts as not configured.
			return false;
		}
		for(Enumeration e = cabProps.propertyNames(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key != null && key.indexOf("$JTS") != -1)
			{
				// "<cabinet>$JTS" holds ip, port, ... separated as login reads them
				StringTokenizer jts = new StringTokenizer(cabProps.getProperty(key), wfsession.getRSB().getString("SEPERATOR7"));
				if (jts.countTokens() > 1 && jts.nextToken().equalsIgnoreCase(jtsIp) && jts.nextToken().equals(String.valueOf(jtsPort)))
					return true;
			}
		}
		return false;
	}
}
