/*
 * Part of the workflow-server stand-in (see WFServer): users and groups, work audit and diversions.
 */
package wfserver;

import java.util.Map;

public class UserCalls
{
	public static void register(Map calls)
	{
	}
}
