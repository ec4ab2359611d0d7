/*
 * Builds request XML as text in one growing buffer. Callers open a root element with
 * appendStartCallName, add elements with the tag methods, close it with appendEndCallName and read
 * the result with toString. The static generateXmlList builds repeated elements from records split
 * on separators read from a resource bundle.
 */
package com.garlevel.wfmonitor.xmlapi;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class WFInputXml {
	StringBuffer inputXml = new StringBuffer();

	/**
	 * The root tag joins the name and suffix with an underscore, so "Get" and "Req" give
	 * <Get_Req>. appendEndCallName needs the same pair to close it.
	 */
	public void appendStartCallName(String CallName, String suffix) {
		inputXml.append("<?xml version=\"1.0\"?>");
		inputXml.append("<" + CallName + "_" + suffix + ">");
		inputXml.append("<Option>" + CallName + "</Option>");
	}

	public void appendEndCallName(String CallName, String suffix) {
		inputXml.append("</" + CallName + "_" + suffix + ">");
	}

	public void appendTagAndValue(String TagName, String TagValue) {
		// A null value, or the text "null" in any case, leaves out the whole element.
		if (TagValue != null && !TagValue.equalsIgnoreCase("null"))
		inputXml.append("<" + TagName + ">" + TagValue + "</" + TagName + ">");
	}

	public void appendTagStart(String TagName) {
		inputXml.append("<" + TagName + ">");
	}

	public void appendTagEnd(String TagName) {
		inputXml.append("</" + TagName + ">");
	}

	/**
	 * Replaces everything appended so far.
	 */
	public void setXml(String Xml) {
		inputXml = new StringBuffer(Xml);
	}

	public String toString() { 
		return inputXml.toString();
	}

    public static String generateXmlList(String rootTagName, String subTagName,
            String dataList, ResourceBundle resourceInfo) {
        String outputXml = "";
        StringTokenizer srcData = new StringTokenizer(subTagName,
                resourceInfo.getString("SEPERATOR1"));

        // Tag names and records are split on SEPERATOR1, and the fields within each record on
        // SEPERATOR2.
        String[] subTagNames = new String[srcData.countTokens()];
        int subTagCtr = 0;

        while (srcData.hasMoreTokens()) {
            subTagNames[subTagCtr++] = srcData.nextToken();
        }

        StringTokenizer dataInfo = new StringTokenizer(dataList, resourceInfo
                .getString("SEPERATOR1"));
        String fieldSeparator = resourceInfo.getString("SEPERATOR2");

        while (dataInfo.hasMoreTokens()) {
            String dataValue = dataInfo.nextToken();
            // separators come back as tokens, so an empty field keeps the place of its tag
            StringTokenizer eachData = new StringTokenizer(dataValue,
                    fieldSeparator, true);
            subTagCtr = 0;
            String subTagValue = "";
            outputXml = outputXml + "<"
                    + rootTagName + ">";

            // With "," as SEPERATOR2, "a,,c" puts a under the first tag and c under the third.
            // Once the counter passes the last tag name, any further fields are dropped.
            while (eachData.hasMoreTokens() && subTagCtr < subTagNames.length) {
                subTagValue = eachData.nextToken();
                if (subTagValue.equals(fieldSeparator)) {
                    subTagCtr = subTagCtr + 1;
                    continue;
                }
                outputXml = outputXml + "<"
                        + subTagNames[subTagCtr] + ">" + subTagValue + "</"
                        + subTagNames[subTagCtr] + ">";
            }

            outputXml = outputXml + "</"
                    + rootTagName + ">";
        }

        return outputXml;
    }
}
