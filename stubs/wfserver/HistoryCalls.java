/*
 * Part of the workflow-server stand-in (see WFServer): the audit trail (WFGetHistory), read from the history every other call writes.
 */
package wfserver;

import java.util.Map;

public class HistoryCalls
{
	public static void register(Map calls)
	{
	}
}
