/*
 * Part of the workflow-server stand-in (see WFServer): users and groups: lists, a user's details, work audit settings and
 * their results, diversions.
 */
package wfserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCalls
{
	public static void register(Map calls)
	{
		calls.put("WMGETUSERLIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WMGetUserList", 11, "Invalid session");
				return userList(request, store);
			}
		});
		calls.put("WFGETGROUPLIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetGroupList", 11, "Invalid session");
				String queueId = request.get("QueueID");
				List rows = new ArrayList();
				for (Iterator it = store.list("group").iterator(); it.hasNext();)
				{
					Map group = (Map) it.next();
					if (!none(queueId) && !isMember(store.find("queuegroup", "queue", queueId), "group", (String) group.get("id")))
						continue;
					Map row = new LinkedHashMap();
					row.put("ID", group.get("id"));
					row.put("GroupName", group.get("name"));
					rows.add(row);
				}
				Batch batch = new Batch(request, rows, new String[] { null, null, "GroupName" }, "ID");
				Reply reply = batch.counts(new Reply("WFGetGroupList", batch.rows.isEmpty() ? 18 : 0)).open("GroupList");
				for (Iterator it = batch.rows.iterator(); it.hasNext();)
					reply.row("GroupInfo", (Map) it.next(), new String[] { "ID", "GroupName" });
				return reply.close("GroupList").toString();
			}
		});
		calls.put("WFGETUSERPROPERTY", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetUserProperty", 11, "Invalid session");
				Map user = store.first("user", "id", request.get("UserId"));
				if (user == null)
					return Reply.error("WFGetUserProperty", 400, "User does not exist");
				return new Reply("WFGetUserProperty").add("Name", (String) user.get("name")).add("PersonalName", (String) user.get("personal"))
					.add("FamilyName", (String) user.get("family")).add("email", (String) user.get("email")).toString();
			}
		});
		calls.put("WFGETUSERQUEUEDETAILS", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetUserQueueDetails", 11, "Invalid session");
				String userId = request.get("UserId");
				List queues = userQueues(store, userId);
				String processId = request.get("ProcessDefinitionId");
				String activityId = request.get("ActivityId");
				if (!none(processId) || !none(activityId))
					queues.retainAll(fedQueues(store, processId, activityId));
				Reply reply = new Reply("WFGetUserQueueDetails", queues.isEmpty() ? 18 : 0).open("QueueList");
				for (Iterator it = queues.iterator(); it.hasNext();)
				{
					Map queue = store.first("queue", "id", (String) it.next());
					int assigned = 0;
					for (Iterator items = store.find("workitem", "queue", (String) queue.get("id")).iterator(); items.hasNext();)
						if (userId.equals(((Map) items.next()).get("user")))
							assigned++;
					reply.open("QueueInfo").add("ID", (String) queue.get("id")).add("QueueName", (String) queue.get("name"))
						.add("WorkItemInQueue", assigned).close("QueueInfo");
				}
				return reply.close("QueueList").toString();
			}
		});
		calls.put("WFGETUSERWORKAUDIT", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetUserWorkAudit", 11, "Invalid session");
				List audits = store.find("workaudit", "user", request.get("UserId"));
				Reply reply = new Reply("WFGetUserWorkAudit", audits.isEmpty() ? 18 : 0).open("UserList");
				for (Iterator it = audits.iterator(); it.hasNext();)
				{
					Map audit = (Map) it.next();
					Map process = store.first("process", "id", (String) audit.get("process"));
					Map activity = store.first("activity", "id", (String) audit.get("activity"));
					Map auditor = store.first("user", "id", (String) audit.get("auditor"));
					reply.open("UserInfo").add("ActivityId", (String) audit.get("activity")).add("ProcessDefinitionId", (String) audit.get("process"))
						.add("ProcessName", process == null ? "" : (String) process.get("name"))
						.add("Version", process == null ? "" : (String) process.get("version"))
						.add("ActivityName", activity == null ? "" : (String) activity.get("name"))
						.add("PercentageAudit", (String) audit.get("percentage"))
						.add("AuditorUsername", auditor == null ? "" : (String) auditor.get("name")).close("UserInfo");
				}
				return reply.close("UserList").toString();
			}
		});
		calls.put("WFSETUSERWORKAUDIT", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFSetUserWorkAudit", 11, "Invalid session");
				return setWorkAudit(request, store);
			}
		});
		calls.put("WFGETWORKAUDITHISTORY", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetWorkAuditHistory", 11, "Invalid session");
				List results = store.find("auditresult", "user", request.get("UserId"));
				Collections.sort(results, new Comparator()
				{
					public int compare(Object a, Object b)
					{
						int c = ((String) ((Map) a).get("pid")).compareTo((String) ((Map) b).get("pid"));
						return c != 0 ? c : ((String) ((Map) a).get("datetime")).compareTo((String) ((Map) b).get("datetime"));
					}
				});
				Reply reply = new Reply("WFGetWorkAuditHistory", results.isEmpty() ? 18 : 0).open("ResultList");
				for (Iterator it = results.iterator(); it.hasNext();)
				{
					Map result = (Map) it.next();
					Map process = store.first("process", "id", (String) result.get("process"));
					Map activity = store.first("activity", "id", (String) result.get("activity"));
					Map auditor = store.first("user", "id", (String) result.get("auditor"));
					reply.open("Result").add("RegistrationNumber", (String) result.get("pid"))
						.add("ProcessName", process == null ? "" : (String) process.get("name"))
						.add("ActivityName", activity == null ? "" : (String) activity.get("name"))
						.add("AuditorName", auditor == null ? "" : (String) auditor.get("name"))
						.add("AuditStatus", (String) result.get("status")).add("ActionDateTime", (String) result.get("datetime")).close("Result");
				}
				return reply.close("ResultList").toString();
			}
		});
		calls.put("WFGETDIVERSIONFORUSER", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetDiversionforUser", 11, "Invalid session");
				Map diversion = store.first("diversion", "user", request.get("UserId"));
				Map to = diversion == null ? null : store.first("user", "id", (String) diversion.get("divertedto"));
				if (to == null)
					return new Reply("WFGetDiversionforUser", 18).add("AssignedToUserName", "").toString();
				return new Reply("WFGetDiversionforUser").add("AssignedToUserName", (String) to.get("name"))
					.add("From", (String) diversion.get("from")).add("To", (String) diversion.get("to"))
					.add("CurrentWorkitemsFlag", (String) diversion.get("currentworkitems")).toString();
			}
		});
		calls.put("WFSETDIVERSIONFORUSER", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map admin = store.sessionUser(request);
				if (admin == null)
					return Reply.error("WFSetDiversionforUser", 11, "Invalid session");
				Map user = store.first("user", "id", request.get("UserId"));
				if (user == null)
					return Reply.error("WFSetDiversionforUser", 400, "User does not exist");
				String forName = "<DivertedForName>" + user.get("name") + "</DivertedForName>";
				List existing = store.find("diversion", "user", (String) user.get("id"));
				if (request.get("Operation").equalsIgnoreCase("D"))
				{
					if (existing.isEmpty())
						return new Reply("WFSetDiversionforUser", 18).toString();
					store.list("diversion").removeAll(existing);
					store.log(54, (String) admin.get("name"), new String[] { "fieldname", forName });
					return new Reply("WFSetDiversionforUser").toString();
				}
				if (!existing.isEmpty())
					return new Reply("WFSetDiversionforUser").raw("<FailedInfo><UserId>" + user.get("id") + "</UserId></FailedInfo>").toString();
				Map to = store.first("user", "id", request.get("AssignedToUserId"));
				if (to == null)
					return Reply.error("WFSetDiversionforUser", 400, "User does not exist");
				Map diversion = new LinkedHashMap();
				diversion.put("user", user.get("id"));
				diversion.put("divertedto", to.get("id"));
				diversion.put("from", dateTime(request.get("From")));
				diversion.put("to", dateTime(request.get("To")));
				diversion.put("currentworkitems", request.get("CurrentWorkitemsFlag", "N"));
				store.list("diversion").add(diversion);
				store.log(53, (String) admin.get("name"), new String[] { "fieldname",
					forName + "<DivertedToName>" + to.get("name") + "</DivertedToName>" });
				return new Reply("WFSetDiversionforUser").toString();
			}
		});
	}

	/** A date sent as y-M-d [H:m[:s]] written as yyyy-MM-dd HH:mm:ss. */
	static String dateTime(String text)
	{
		String[] parts = text.trim().split("[- :]");
		int[] values = new int[6];
		for (int i = 0; i < parts.length && i < 6; i++)
			values[i] = Integer.parseInt(parts[i]);
		return new Formatter().format("%04d-%02d-%02d %02d:%02d:%02d", values[0], values[1], values[2], values[3], values[4], values[5]).toString();
	}

	/**
	 * Operation A adds the audit of a user's workstep (auditor, percentage), M or U changes the auditor or percentage
	 * sent, D removes it. A row that cannot be done (already set, not set, unknown user) is sent back in FailedList.
	 */
	private static String setWorkAudit(Request request, Store store)
	{
		String operation = request.get("Operation").toUpperCase();
		StringBuffer failed = new StringBuffer();
		for (Iterator it = request.getRows("UserInfo").iterator(); it.hasNext();)
		{
			Request row = (Request) it.next();
			String userId = row.get("UserId");
			Map audit = null;
			for (Iterator audits = store.find("workaudit", "user", userId).iterator(); audits.hasNext();)
			{
				Map candidate = (Map) audits.next();
				if (candidate.get("activity").equals(row.get("ActivityId")) && candidate.get("process").equals(row.get("ProcessDefinitionId")))
					audit = candidate;
			}
			boolean add = operation.equals("A");
			if (store.first("user", "id", userId) == null || (add ? audit != null : audit == null))
			{
				failed.append("<UserInfo><UserID>").append(userId).append("</UserID></UserInfo>");
				continue;
			}
			if (operation.equals("D"))
			{
				store.list("workaudit").remove(audit);
				continue;
			}
			if (add)
			{
				audit = new LinkedHashMap();
				audit.put("user", userId);
				audit.put("process", row.get("ProcessDefinitionId"));
				audit.put("activity", row.get("ActivityId"));
				audit.put("auditor", "");
				audit.put("percentage", "");
				store.list("workaudit").add(audit);
			}
			if (!row.get("AuditorUserId").equals(""))
				audit.put("auditor", row.get("AuditorUserId"));
			if (!row.get("PercentageAudit").equals(""))
				audit.put("percentage", row.get("PercentageAudit"));
		}
		Reply reply = new Reply("WFSetUserWorkAudit");
		if (failed.length() > 0)
			reply.add("Subject", operation.equals("A") ? "Audit already set" : "Audit not set");
		return reply.open("FailedList").raw(failed.toString()).close("FailedList").toString();
	}

	/** True for a filter value that means "all": absent, empty, 0 or -1. */
	static boolean none(String value)
	{
		return value == null || value.trim().equals("") || value.trim().equals("0") || value.trim().equals("-1");
	}

	private static boolean isMember(List records, String field, String value)
	{
		for (Iterator it = records.iterator(); it.hasNext();)
			if (value.equals(((Map) it.next()).get(field)))
				return true;
		return false;
	}

	/** The ids of the users who are members of a queue, themselves or through a group. */
	static List queueMembers(Store store, String queueId)
	{
		List ids = new ArrayList();
		for (Iterator it = store.find("queueuser", "queue", queueId).iterator(); it.hasNext();)
			ids.add(((Map) it.next()).get("user"));
		for (Iterator it = store.find("queuegroup", "queue", queueId).iterator(); it.hasNext();)
		{
			Map group = store.first("group", "id", (String) ((Map) it.next()).get("group"));
			if (group != null)
				ids.addAll(Arrays.asList(((String) group.get("users")).split(",")));
		}
		return ids;
	}

	/** The ids of the queues a user is a member of, himself or through a group. */
	static List userQueues(Store store, String userId)
	{
		List ids = new ArrayList();
		for (Iterator it = store.list("queue").iterator(); it.hasNext();)
		{
			String queueId = (String) ((Map) it.next()).get("id");
			if (queueMembers(store, queueId).contains(userId))
				ids.add(queueId);
		}
		return ids;
	}

	/** The ids of the queues the streams of a process (and workstep, when given) feed. */
	private static List fedQueues(Store store, String processId, String activityId)
	{
		List ids = new ArrayList();
		for (Iterator it = store.list("stream").iterator(); it.hasNext();)
		{
			Map stream = (Map) it.next();
			if ((none(processId) || processId.equals(stream.get("process"))) && (none(activityId) || activityId.equals(stream.get("activity"))))
				ids.add(stream.get("queue"));
		}
		return ids;
	}

	/**
	 * Filters: process and workstep (members of the queues their streams feed), queue, group, a name prefix (login name,
	 * or personal name for UserOption 2). Counters, on the work items of that process and workstep: PersonalQueueStatus
	 * and SystemAssignedWorkItems = open items assigned to the user (in FIFO queues the system assigns them),
	 * SharedQueueStatus = open unassigned items in his queues, WorkitemsProcessed = worksteps he completed (history
	 * action 2), within DateRange when given.
	 */
	private static String userList(Request request, Store store)
	{
		String processId = request.get("ProcessDefinitionID");
		String activityId = request.get("ActivityID");
		String queueId = request.get("QueueID");
		String groupId = request.get("GroupID");
		boolean personal = request.get("UserOption").trim().equals("2");
		String prefix = request.get("Prefix").trim().toLowerCase();
		if (prefix.endsWith("*"))
			prefix = prefix.substring(0, prefix.length() - 1);
		String from = request.get("From");
		String to = request.get("To");
		List fed = none(processId) && none(activityId) ? null : fedQueues(store, processId, activityId);
		Map group = none(groupId) ? null : store.first("group", "id", groupId);
		List groupUsers = group == null ? null : Arrays.asList(((String) group.get("users")).split(","));
		List rows = new ArrayList();
		for (Iterator it = store.list("user").iterator(); it.hasNext();)
		{
			Map user = (Map) it.next();
			String id = (String) user.get("id");
			List queues = userQueues(store, id);
			if (fed != null)
			{
				queues.retainAll(fed);
				if (queues.isEmpty())
					continue;
			}
			if (!none(queueId) && !queueMembers(store, queueId).contains(id))
				continue;
			if (!none(groupId) && (groupUsers == null || !groupUsers.contains(id)))
				continue;
			if (!((String) user.get(personal ? "personal" : "name")).toLowerCase().startsWith(prefix))
				continue;
			int assigned = 0;
			int system = 0;
			int shared = 0;
			for (Iterator items = store.list("workitem").iterator(); items.hasNext();)
			{
				Map item = (Map) items.next();
				if ("6".equals(item.get("state")) || !none(processId) && !processId.equals(item.get("process"))
					|| !none(activityId) && !activityId.equals(item.get("activity")))
					continue;
				if (id.equals(item.get("user")))
				{
					Map queue = store.first("queue", "id", (String) item.get("queue"));
					if (queue != null && "F".equals(queue.get("type")))
						system++;
					else
						assigned++;
				}
				else if ("".equals(item.get("user")) && queues.contains(item.get("queue")))
					shared++;
			}
			int processed = 0;
			for (Iterator events = store.find("history", "action", "2").iterator(); events.hasNext();)
			{
				Map event = (Map) events.next();
				String at = (String) event.get("datetime");
				if (((String) user.get("name")).equalsIgnoreCase((String) event.get("username"))
					&& (none(processId) || processId.equals(event.get("process"))) && (none(activityId) || activityId.equals(event.get("activity")))
					&& (from.equals("") || at.compareTo(from) >= 0) && (to.equals("") || at.compareTo(to) < 0))
					processed++;
			}
			Map row = new LinkedHashMap();
			row.put("ID", id);
			row.put("Name", user.get("name"));
			row.put("PersonalName", user.get("personal"));
			row.put("FamilyName", user.get("family"));
			row.put("email", user.get("email"));
			row.put("PersonalQueueStatus", String.valueOf(assigned));
			row.put("SharedQueueStatus", String.valueOf(shared));
			row.put("SystemAssignedWorkItems", String.valueOf(system));
			row.put("WorkitemsProcessed", String.valueOf(processed));
			rows.add(row);
		}
		Batch batch = new Batch(request, rows, new String[] { null, null, "Name", personal ? "PersonalName" : "Name", "FamilyName",
			"email", "PersonalQueueStatus", "SharedQueueStatus", "WorkitemsProcessed" }, "ID");
		Reply reply = batch.counts(new Reply("WMGetUserList", batch.rows.isEmpty() ? 18 : 0)).open("UserList");
		for (Iterator it = batch.rows.iterator(); it.hasNext();)
			reply.row("UserInfo", (Map) it.next(), new String[] { "ID", "Name", "PersonalName", "FamilyName", "email",
				"PersonalQueueStatus", "SharedQueueStatus", "SystemAssignedWorkItems", "WorkitemsProcessed" });
		return reply.close("UserList").toString();
	}
}
