/*
 * Checks the cursor that a parsed list reply gives, walking its rows forwards and backwards and
 * reading values, whole rows and nested lists. The tag names passed in and used to read values are
 * mixed in case: "queuelist", "name", "Id". The test therefore requires matching to ignore case.
 */
package com.garlevel.wfmonitor.xmlapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Walking a list reply as the pages page through batches. */
public class WFXmlListTest
{
	/**
	 * Three rows, and only the first has a nested ActivityList. The third uses lowercase queueinfo
	 * and uppercase NAME, so the walk must reach Archive despite the case differences.
	 */
	private static final String REPLY = "<WMGetQueueList_Output><Exception><MainCode>0</MainCode></Exception>"
		+ "<QueueList><QueueInfo><ID>1</ID><Name>Claims</Name><ActivityList><Activity><Name>Scan</Name></Activity></ActivityList></QueueInfo>"
		+ "<QueueInfo><ID>2</ID><Name>Review</Name></QueueInfo>"
		+ "<queueinfo><ID>3</ID><NAME>Archive</NAME></queueinfo></QueueList><TotalCount>3</TotalCount></WMGetQueueList_Output>";

	@Test
	public void walksForwardsAndBackwards()
	{
		WFXmlList list = new WFXmlResponse(REPLY).createList("queuelist", "QueueInfo");
		assertEquals("1", list.getVal("ID"), "a new list stands on its first row");
		StringBuilder forward = new StringBuilder();
		// Forward walk: reInitialize(true) goes to the first row, hasMoreElements(true) holds
		// while on a row, and skip(true) moves on.
		for (list.reInitialize(true); list.hasMoreElements(true); list.skip(true))
			forward.append(list.getVal("name")).append(',');
		assertEquals("Claims,Review,Archive,", forward.toString());
		assertFalse(list.hasMoreElements(false), "past the end both forms are false");

		StringBuilder backward = new StringBuilder();
		// reInitialize(false) starts at the last row and skip(false) steps back, giving 3,2,1.
		list.reInitialize(false);
		while (list.hasMoreElements(true))
		{
			backward.append(list.getVal("Id")).append(',');
			list.skip(false);
		}
		assertEquals("3,2,1,", backward.toString());
		assertFalse(list.hasMoreElements());
	}

	@Test
	public void readsRowsAndNestedLists()
	{
		WFXmlList list = new WFXmlResponse(REPLY).createList("QueueList", "QueueInfo");
		// A tag missing from the row reads as an empty string, not null.
		assertEquals("", list.getVal("Missing"));
		assertTrue(list.getVal("QueueInfo").startsWith("<ID>1</ID>"), "the row's own tag gives the whole row");
		WFXmlList activities = list.createList("ActivityList", "Activity");
		assertEquals("Scan", activities.getVal("Name"));
		list.skip(true);
		// After skip the cursor is on the Review row, which has no ActivityList.
		WFXmlList none = list.createList("ActivityList", "Activity");
		none.reInitialize();
		assertFalse(none.hasMoreElements(), "a row without the nested list does not take the next row's");

		// A list whose tag is not in the reply is empty, and its text form is blank.
		WFXmlList absent = new WFXmlResponse(REPLY).createList("UserList", "UserInfo");
		assertFalse(absent.hasMoreElements());
		assertEquals("", absent.toString().trim());
	}
}
