package com.garlevel.wfmonitor.xmlapi;

import com.garlevel.wfmonitor.exception.WFException;

public class WFXmlWrapper	{
	
	
	public WFXmlWrapper()	{
	}
	
	/**
	 * Every input xml of execute passes through here before the broker call.
	 */
	public static String processInputXml(String strInXML) {
		
		return strInXML;
	}
	
	public static String processOutputXml(String strOutXml) {
		
		return strOutXml;
	}
	
	/**
	Executes the input xml through WFCallBroker. On failure an output xml
	with an Exception tag is built instead.
	@param String strInXML
	@param String sessionId
	@param int connectionId
	@param int retVal
	@param String smName call name used for the error output xml
	@return String xml of Out Call
	**/
	public static String execute( String strInXML, String sessionId, int connectionId, int retVal, String smName)	{
		WFXmlResponse xmlReqResp = null;
		
		strInXML = processInputXml(strInXML); //To process all the input xmls
		String strOutXMLFinal = "";
		try{
			String strOutXML = WFCallBroker.execute(strInXML, sessionId, connectionId, retVal);
			strOutXMLFinal = strOutXML;
		}	catch(WFException objNGOException){
			xmlReqResp = new WFXmlResponse(strInXML);
			// EngineName is copied from the input xml, and is "" when the input has no such tag.
			String strEngineName = xmlReqResp.getVal("EngineName");
			WFInputXml objNGOInputXML = new WFInputXml();
			// The error xml is wrapped in the smName "Output" call tags, like a normal reply.
			objNGOInputXML.appendStartCallName(smName,"Output");
			objNGOInputXML.appendTagAndValue("EngineName",strEngineName);
			objNGOInputXML.appendTagStart("Exception");
			objNGOInputXML.appendTagAndValue("MainCode",objNGOException.getMainCode());
			objNGOInputXML.appendTagAndValue("Description",objNGOException.getDescription());
			objNGOInputXML.appendTagEnd("Exception");
			objNGOInputXML.appendEndCallName(smName,"Output");
			strOutXMLFinal = objNGOInputXML.toString();
		} catch(Exception objNGOException){
			xmlReqResp = new WFXmlResponse(strInXML);
			String strEngineName = xmlReqResp.getVal("EngineName");
			WFInputXml objNGOInputXML = new WFInputXml();
			objNGOInputXML.appendStartCallName(smName,"Output");
			objNGOInputXML.appendTagAndValue("EngineName",strEngineName);
			objNGOInputXML.appendTagStart("Exception");
			objNGOInputXML.appendTagAndValue("MainCode","8001");
			objNGOInputXML.appendTagAndValue("Description",objNGOException.getMessage());
			objNGOInputXML.appendTagEnd("Exception");
			objNGOInputXML.appendEndCallName(smName,"Output");
			strOutXMLFinal = objNGOInputXML.toString();
		}
		
		// Both the broker reply and the built error xml go through processOutputXml.
		return processOutputXml(strOutXMLFinal);
	}


}
