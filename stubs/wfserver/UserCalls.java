/*
 * Part of the workflow-server stand-in (see WFServer): users and groups: lists, a user's details, work audit settings and
 * their results, diversions.
 */
package wfserver;

import java.util.ArrayList;
import java.util.Arrays;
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
	 * or personal name for UserOption 2). Counters: PersonalQueueStatus and SystemAssignedWorkItems = open work items
	 * assigned to the user (in FIFO queues the system assigns them), SharedQueueStatus = open unassigned items in his
	 * queues, WorkitemsProcessed = work items he completed a workstep of, within DateRange when given.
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
				if ("6".equals(item.get("state")))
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
