/*
 * Part of the workflow-server stand-in (see WFServer): the report calls, each computed from the work items' history.
 */
package wfserver;

import java.util.Map;

public class ReportCalls
{
	public static void register(Map calls)
	{
	}
}
