/*
 * Part of the workflow-server stand-in (see WFServer): queues: lists, properties, adding, changing and deleting them, preferred queues.
 */
package wfserver;

import java.util.Map;

public class QueueCalls
{
	public static void register(Map calls)
	{
	}
}
