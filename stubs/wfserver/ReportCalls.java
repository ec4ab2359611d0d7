/*
 * Part of the workflow-server stand-in (see WFServer): the process reports: delay, turnaround, expiry, exception, process and queue load, average processing time, each computed from the work items' history.
 */
package wfserver;

import java.util.Map;

public class ReportCalls
{
	public static void register(Map calls)
	{
	}
}
