/*
 * Drives the users-view pages as a logged-in admin and checks the returned HTML for quoted user
 * names. It filters the table by process and by group, pages it in batches of three, and renders
 * the chart.
 */
package com.garlevel.wfmonitor.users;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** The user view: the users table filtered by process and group, in batches, and the chart. */
public class UserViewTest
{
	@Test
	public void tableFiltersAndPagesTheUsers() throws Exception
	{
		WebAppHarness.Browser browser = UserListTest.login("admin");
		// Each request adds its own parameters to this shared query, so the process, group and
		// batch cases all start from the same data and option flags.
		String center = "/users/view/users_center_text.jsp?UserDataFlag=Y&UserOption=1";
		String loans = browser.get(center + "&UserProcessDefId=2&UserGroupIndex=null&UserActivityIndex=-1");
		assertTrue(loans.contains("'admin'") && loans.contains("'john'"), loans);
		assertFalse(loans.contains("'mary'"), "mary has no queue of the Loans process");
		assertTrue(loans.contains("users_bottom.jsp"), "the actions on the ticked users come below the table");

		String group = browser.get(center + "&UserGroupIndex=2");
		assertTrue(group.contains("'admin'") && group.contains("'mary'") && !group.contains("'john'"), group);

		String first = browser.get(center + "&UserBatchSize=3");
		assertTrue(first.contains("showPrevNext(false,true)") && !first.contains("'peter'"), first);
		// Fetches the second batch by posting the last row of the first batch (name mary, id 3) as
		// the cursor with option N. The batch must start after mary, and the paging call flips
		// from (false,true) to (true,false).
		String next = browser.post("/users/view/users_center_text.jsp", "UserDataFlag", "Y", "UserBatchSize", "3", "UserBatchOption", "N",
			"UserLastValue", "mary", "UserLastId", "3");
		assertTrue(next.contains("'peter'") && !next.contains("'mary'") && next.contains("showPrevNext(true,false)"), next);

		// UserBatchSize=N is passed to the chart, and the page only has to reference the charts
		// path.
		String chart = browser.get("/users/view/users_center_graph.jsp?ChartType=B&UserDataFlag=Y&UserBatchSize=N");
		assertTrue(chart.contains("/omniflow/charts/"), chart);
	}
}
