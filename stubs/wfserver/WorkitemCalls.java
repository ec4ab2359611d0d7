/*
 * Part of the workflow-server stand-in (see WFServer): work items: search, history, linked items, reassign, priority, unlock, ad hoc routing.
 */
package wfserver;

import java.util.Map;

public class WorkitemCalls
{
	public static void register(Map calls)
	{
	}
}
