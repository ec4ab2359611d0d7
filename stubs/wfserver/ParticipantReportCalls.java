/*
 * Part of the workflow-server stand-in (see WFServer): the reports on participants and definitions: partial processing time, participant average time, process history, user performance, diversion, queue assignment, process definition.
 */
package wfserver;

import java.util.Map;

public class ParticipantReportCalls
{
	public static void register(Map calls)
	{
	}
}
