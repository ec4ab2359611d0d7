/*
 * Part of the workflow-server stand-in (see WFServer): processes, their worksteps (activities), streams, states and variables.
 */
package wfserver;

import java.util.Map;

public class ProcessCalls
{
	public static void register(Map calls)
	{
	}
}
