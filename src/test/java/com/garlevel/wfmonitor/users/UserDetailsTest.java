/*
 * Reads a user's details and per-queue counts as admin, then adds and removes a temporary queue
 * membership. The detail page carries the user's name, surname and URL-encoded e-mail, plus the
 * queues the user belongs to. queue_details gives a count for each queue, which regexes tie to
 * that queue's row. The second test removes the membership it adds, so user 4's queues end as they
 * began.
 */
package com.garlevel.wfmonitor.users;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlevel.wfmonitor.WebAppHarness;

import org.junit.jupiter.api.Test;

/** A user's details and queues, and users added to a queue from the user view. */
public class UserDetailsTest
{
	@Test
	public void detailsShowTheUserAndHisQueues() throws Exception
	{
		WebAppHarness.Browser browser = UserListTest.login("admin");
		String details = browser.get("/users/view/user_details.jsp?UserIndex=3&QueueUserIndex=3");
		assertTrue(details.contains("'mary'") && details.contains("'Jones'") && details.contains("mary%40example.com"), details);
		assertTrue(details.contains("'ClaimsReview'") && details.contains("'ClaimsApproval'") && !details.contains("'LoanDesk'"), details);

		String queues = browser.get("/users/view/queue_details.jsp?UserName=mary&QueueUserIndex=3&QueueProcessDefId=null&QueueActivityId=null");
		// (?s) lets .* cross line breaks; the match needs a cell holding 1 somewhere after
		// ClaimsApproval.
		assertTrue(queues.contains("'ClaimsApproval'") && queues.matches("(?s).*ClaimsApproval.*>1</td>.*"), queues);
		queues = browser.get("/users/view/queue_details.jsp?UserName=john&QueueUserIndex=2&QueueProcessDefId=null&QueueActivityId=null");
		// For john, the cell right after the ClaimsReview name cell must hold 0.
		assertTrue(queues.matches("(?s).*ClaimsReview[^<]*</script></td>\\s*<td[^>]*>0</td>.*"), "only the items the system assigned: " + queues);
	}

	@Test
	public void usersAreAddedToAQueueTillADate() throws Exception
	{
		WebAppHarness.Browser browser = UserListTest.login("admin");
		String done = browser.post("/queue/add/addusers_to_queue_process.jsp", "Queue", "4", "Userlist", "4", "AssignmentType", "T",
			"AssignTillDate", "2027-01-31 23:59:59", "UserOperationMode", "A");
		assertTrue(done.contains("window.close()"), done);
		String details = browser.get("/users/view/user_details.jsp?UserIndex=4&QueueUserIndex=4");
		assertTrue(details.contains("'LoanDesk'") && details.contains("31/01/2027"), details);
		// Removes the membership added above; the check after it confirms LoanDesk is gone from
		// user 4's details.
		browser.post("/queue/add/addusers_to_queue_process.jsp", "Queue", "4", "Userlist", "4", "AssignmentType", "P", "UserOperationMode", "D");
		assertTrue(!browser.get("/users/view/user_details.jsp?UserIndex=4&QueueUserIndex=4").contains("'LoanDesk'"));
	}
}
