package com.garlevel.wfmonitor.xmlapi;

/**
Wraps an xml string and gives access to its tags and lists.
**/
public class WFXmlResponse{

	public String xmlString = null;	
	/**
	 * Same length as xmlString, so its indices cut xmlString directly. It is refreshed by the
	 * constructor, the setter and insertValue.
	 */
	private String strUpperCaseXmlString;

	/**
	To be used while creating instance of this class, using new
	<code>WFXmlResponse wfXmlResponse = new WFXmlResponse()</code> 
	**/
	public WFXmlResponse(){	
	}

	/**
	To be used while creating instance of this class, using new
	<code>WFXmlResponse wfXmlResponse = new WFXmlResponse(xmlString)</code> 
	@param String xmlString
	**/
	public WFXmlResponse(String xmlString)
	{
		this.xmlString=xmlString;
		if(this.xmlString!=null)
			strUpperCaseXmlString=upperCase(this.xmlString);	
	}

	/**
	To getXml String.
	@return String xmlString
	**/
	public String getXmlString()
	{
		return xmlString;
	}

	/**
	To set Xml String.
	@param String xmlString
	**/
	public void setXmlString(String xmlString)
	{
		this.xmlString=xmlString;
		if(this.xmlString!=null)
			strUpperCaseXmlString=upperCase(this.xmlString);		
	}

	/**
	it returns value of tag 
	@param tagName String
	@return String value of tag
	**/
	public String getVal(String tagName)
	{
		// Tag match ignores case and only finds tags written without attributes. A missing tag
		// gives "", not null.
		int startOfStartTag=strUpperCaseXmlString.indexOf("<"+tagName.toUpperCase()+">",0);//find starting tag
		if(startOfStartTag==-1)
		{
			return "";
		}
		// The value starts right after "<tag>", e.g. "<Name>" at index 5 gives 5+4+2=11. The end
		// is the first closing tag in the whole xml. A missing closing tag makes substring throw.
		return xmlString.substring(startOfStartTag+tagName.length()+2,strUpperCaseXmlString.indexOf("</"+tagName.toUpperCase()+">",0));
	}

	/**
	It returns instance of WFXmlList object providing access to individual record   
	@param listName String enclosing elemnt name    
	@param row String enclosed element list for each row in the list 
	@return WFXmlList rsList
	**/
	public WFXmlList createList(String listName,String row)
	{
		int startOfStartListTag=strUpperCaseXmlString.indexOf("<"+listName.toUpperCase()+">",0);//find starting tag of list
		// "<" plus ">" is 2, so "<List>" at 10 ends at 16. This is only used once the tag is
		// found.
		int endOfStartListTag= startOfStartListTag + ( 2 + listName.length());
		if( startOfStartListTag== -1)
		{
			// A missing list becomes an empty list over "" with both bounds 0.
			return new WFXmlList("",row,0,0);	
		}
		return new WFXmlList(xmlString,row,endOfStartListTag,strUpperCaseXmlString.indexOf("</"+listName.toUpperCase()+">",endOfStartListTag));
	}

	/**
	It returns the complete xml as string.
	@return String
	**/
	public String toString()
	{
		return xmlString;
	}


	/**
	It inserts new tag in xml.
	@param String tagName new tag
	@param String value new tag value
	**/
	public void insertValue(String tagName,String value)
	{
		// The new tag goes before the last "</", inside the outermost element. Xml with no "</"
		// makes substring throw.
		int indexOfLastEndTag=xmlString.lastIndexOf("</"); // to include external last Tag
		String part1=xmlString.substring(0,indexOfLastEndTag);
		String part2=xmlString.substring(indexOfLastEndTag,xmlString.length());
		xmlString=part1+"<"+tagName+">"+value+"</"+tagName+">"+part2;
		strUpperCaseXmlString=upperCase(xmlString);
	}	

	/**
	The xml in upper case with the indices of the xml: where a character grows in upper case
	(such as "ß"), the copy is made character by character.
	**/
	private static String upperCase(String xml)
	{
		String upperXml = xml.toUpperCase();
		if (upperXml.length() == xml.length())
			return upperXml;
		char[] chars = xml.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			String upper = String.valueOf(chars[i]).toUpperCase();
			// Characters that grow in upper case stay unchanged, keeping one character per index.
			if (upper.length() == 1)
				chars[i] = upper.charAt(0);
		}
		return new String(chars);
	}

}
