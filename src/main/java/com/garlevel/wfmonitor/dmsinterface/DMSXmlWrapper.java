/*
 * Sends request XML to a JTS server through WFCallBroker and returns its reply, passing both
 * through identity hooks. Any failure is turned into an NGOGeneral Output XML with Status 4001 and
 * the EngineName taken from the request, so callers always get XML back.
 */
package com.garlevel.wfmonitor.dmsinterface;

import com.garlevel.wfmonitor.xmlapi.WFCallBroker;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

public class DMSXmlWrapper
{
	/**
	 * Returns its input unchanged; applied to every request before it is sent.
	 */
	public static String processInputXml(String inputXml)
	{
		return inputXml;
	}

	/**
	 * Returns its input unchanged; applied to every reply, including the error XML.
	 */
	public static String processOutputXml(String outputXml)
	{
		return outputXml;
	}

	public static String execute(String inputXml, String jtsIp, int jtsPort, int integerDebugFlag,String debugCall)
	{
		inputXml = processInputXml(inputXml);
		String outputXml = "";
		try
		{
			outputXml = WFCallBroker.execute(inputXml, jtsIp, jtsPort, integerDebugFlag);
		}
		catch(Exception e)
		{
			WFXmlResponse xmlParser = new WFXmlResponse(inputXml);
			String engineName = xmlParser.getVal("EngineName");
			WFInputXml ngo = new WFInputXml();
			ngo.appendStartCallName("NGOGeneral", "Output");
			ngo.appendTagAndValue("EngineName",engineName);
			ngo.appendTagStart("Exception");
			ngo.appendTagAndValue("Status","4001");
			ngo.appendTagEnd("Exception");
			ngo.appendEndCallName("NGOGeneral", "Output");
			outputXml = ngo.toString();
		}
		return processOutputXml(outputXml);
	}
}
