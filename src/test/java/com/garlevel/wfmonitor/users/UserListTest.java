/*
 * Checks the user picker pages as an administrator: the top frame lists the groups and keeps a
 * typed name, and the middle frame lists users in batches of two, continues from the last user
 * shown, and narrows the list to one group.
 */
package com.garlevel.wfmonitor.users;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** The user picker: the groups on top, the users of a group or of all groups below, in batches. */
public class UserListTest
{
	/** A browser logged in as the given user, taking over a session the user may have elsewhere. */
	static WebAppHarness.Browser login(String user) throws Exception
	{
		WebAppHarness.Browser browser = WebAppHarness.get().browser();
		String main = browser.login(user, user);
		// A page calling confirmLogin() comes back instead of the main frameset, so the login is
		// posted again with UserExist=N; the assertion then fails the test if neither answer leads
		// to main_frameset.jsp.
		if (main.contains("confirmLogin()"))
			main = browser.post("/login/main.jsp", "EngineName", browser.cabinetOption(), "UserName", user, "Password", user, "UserExist", "N");
		assertTrue(main.contains("main_frameset.jsp"), main);
		return browser;
	}

	@Test
	public void picksUsersByGroupAndInBatches() throws Exception
	{
		WebAppHarness.Browser browser = login("admin");
		String top = browser.get("/general/userlist_singletop.jsp?Option=User");
		assertTrue(top.contains("Everyone") && top.contains("Supervisors"), top);
		top = browser.get("/general/userlist_singletop.jsp?Option=User&UserPref=O%27Brien");
		// The apostrophe in O'Brien must come back as &#39;, because the value sits inside a
		// single-quoted attribute.
		assertTrue(top.contains("name=userId size=\"15\" value='O&#39;Brien'"), "the typed name is kept in its field: " + top);

		// With batches of two ordered by UserOrderBy 2, the first batch holds admin and john but
		// not mary; nextPrevImages(false,true) offers no previous batch but a next one.
		String first = browser.post("/general/userlist_singlemid.jsp", "UserBatchSize", "2", "UserOrderBy", "2");
		assertTrue(first.contains("'admin'") && first.contains("'john'"), first);
		assertFalse(first.contains("'mary'"));
		assertTrue(first.contains("nextPrevImages(false,true)"), "a further batch is offered");
		// The next batch starts after the last row shown (value john, id 2), so it holds mary and
		// peter, with a previous batch but no further one.
		String next = browser.post("/general/userlist_singlemid.jsp", "UserBatchSize", "2", "UserOrderBy", "2", "UserBatchOption", "N",
			"UserLastValue", "john", "UserLastId", "2");
		assertTrue(next.contains("'mary'") && next.contains("'peter'") && !next.contains("'john'"), next);
		assertTrue(next.contains("nextPrevImages(true,false)"));

		// Group index 2 narrows the list to that group's members: admin and mary, not john.
		String group = browser.post("/general/userlist_singlemid.jsp", "UserGroupIndex", "2", "SelectedGroup", "Selected");
		assertTrue(group.contains("'admin'") && group.contains("'mary'") && !group.contains("'john'"), group);
	}
}
