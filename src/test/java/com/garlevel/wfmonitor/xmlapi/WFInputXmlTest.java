/*
 * Checks that generateXmlList wraps each SEP1-separated row in GroupInfo and puts each field under
 * the tag at its position, leaving out empty fields and the field "extra", which has no tag.
 */
package com.garlevel.wfmonitor.xmlapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/** The lists the pages send to the workflow server, built from their separated rows. */
public class WFInputXmlTest
{
	@Test
	public void eachFieldGoesUnderTheTagOfItsPlace()
	{
		String list = WFInputXml.generateXmlList("GroupInfo", "ID\u00B6GroupName\u00B6Operation\u00B6QueryFilter",
			"5\u00A4\u00A4I\u00A4State=1\u00B67\u00A4Clerks\u00A4D\u00A4\u00A4extra", ResourceBundle.getBundle("pmgen"));
		assertEquals("<GroupInfo><ID>5</ID><Operation>I</Operation><QueryFilter>State=1</QueryFilter></GroupInfo>"
			+ "<GroupInfo><ID>7</ID><GroupName>Clerks</GroupName><Operation>D</Operation></GroupInfo>", list);
	}
}
