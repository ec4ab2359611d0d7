/*
 * Part of the workflow-server stand-in (see WFServer): queues: lists, properties, adding, changing and deleting them, preferred queues.
 * Store records: queue (id, name, type, description, filter, orderby, allowreassign, filteroption, filtervalue),
 * queueuser (queue, user, filter, till), queuegroup (queue, group, filter), prefqueue (user, queue); a stream's
 * field "queue" names the queue it feeds; work items in a queue carry its id in "queue".
 */
package wfserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueueCalls
{
	/** Record field of each WMGetQueueList OrderBy code the pages send (2 Name, 3 Type, 5-8 the counts of these names). */
	private static final String[] ORDER_FIELDS = { null, null, "name", "type", null, "NoofWorkitems", "NoOfActiveUsers",
		"NoOfLoggedInActiveUsers", "NoOfDelayedWorkitems" };

	public static void register(Map calls)
	{
		calls.put("WMGETQUEUELIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				return queueList(request, store);
			}
		});
		calls.put("WFQUEUELOADFORUSER", new Call()
		{
			public String answer(Request request, Store store)
			{
				String userId = request.get("UserId");
				String processId = request.get("ProcessDefinitionID");
				String activityId = request.get("ActivityID");
				Reply reply = new Reply("WFQueueLoadForUser").open("QueueList");
				for (Iterator it = store.list("queue").iterator(); it.hasNext();)
				{
					Map queue = (Map) it.next();
					String id = (String) queue.get("id");
					if (!userId.equals("") && !members(store, id).contains(userId))
						continue;
					int count = 0;
					for (Iterator w = workItems(store, id).iterator(); w.hasNext();)
					{
						Map item = (Map) w.next();
						if ((userId.equals("") || userId.equals(item.get("user"))) && (processId.equals("") || processId.equals(item.get("process")))
							&& (!request.get("AssignmentType").equalsIgnoreCase("S") || "F".equals(queue.get("type")))
							&& (activityId.equals("") || activityId.equals(item.get("activity"))))
							count++;
					}
					reply.open("QueueInfo").add("QueueName", (String) queue.get("name")).add("WorkItemInQueue", count).close("QueueInfo");
				}
				return reply.close("QueueList").toString();
			}
		});
		calls.put("WFGETQUEUEPROPERTY", new Call()
		{
			public String answer(Request request, Store store)
			{
				return queueProperty(request, store);
			}
		});
		calls.put("WMADDQUEUE", new Call()
		{
			public String answer(Request request, Store store)
			{
				return addQueue(request, store);
			}
		});
		calls.put("WMCHANGEQUEUEPROPERTY", new Call()
		{
			public String answer(Request request, Store store)
			{
				return changeQueue(request, store, "WMChangeQueueProperty");
			}
		});
		calls.put("WMCHANGEQUEUEPROPERTYEX", new Call()
		{
			public String answer(Request request, Store store)
			{
				return changeQueue(request, store, "WMChangeQueuePropertyEx");
			}
		});
		calls.put("WFDELETEQUEUE", new Call()
		{
			public String answer(Request request, Store store)
			{
				return deleteQueue(request, store);
			}
		});
		calls.put("WFSETPREFERREDQUEUELIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map user = store.sessionUser(request);
				if (user == null)
					return Reply.error("WFSetPreferredQueueList", 11, "Invalid session");
				String userId = request.get("UserID", (String) user.get("id"));
				store.list("prefqueue").removeAll(store.find("prefqueue", "user", userId));
				StringBuffer names = new StringBuffer();
				if (!request.get("Operation").equalsIgnoreCase("D"))
				{
					for (Iterator it = request.getRows("QueueInfo").iterator(); it.hasNext();)
					{
						Map queue = store.first("queue", "id", ((Request) it.next()).get("QueueId").trim());
						if (queue == null)
							continue;
						Map pref = new LinkedHashMap();
						pref.put("user", userId);
						pref.put("queue", queue.get("id"));
						store.list("prefqueue").add(pref);
						names.append("<QueueName>").append(queue.get("name")).append("</QueueName>");
					}
				}
				if (names.length() == 0)
					store.log(65, (String) user.get("name"), new String[0]);
				else
					store.log(64, (String) user.get("name"), new String[] { "queuelist", names.toString() });
				return new Reply("WFSetPreferredQueueList").toString();
			}
		});
		calls.put("WFGETPREFERREDQUEUELIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map user = store.sessionUser(request);
				if (user == null)
					return Reply.error("WFGetPreferredQueueList", 11, "Invalid session");
				List prefs = store.find("prefqueue", "user", request.get("UserID", (String) user.get("id")));
				Reply reply = new Reply("WFGetPreferredQueueList", prefs.isEmpty() ? 18 : 0).open("QueueList");
				for (Iterator it = prefs.iterator(); it.hasNext();)
				{
					Map queue = store.first("queue", "id", (String) ((Map) it.next()).get("queue"));
					if (queue != null)
						reply.open("QueueInfo").add("QueueId", (String) queue.get("id")).add("QueueName", (String) queue.get("name")).close("QueueInfo");
				}
				return reply.close("QueueList").toString();
			}
		});
	}

	/** WMGetQueueList: the queues matching the filter, in batches, with their counts. */
	private static String queueList(Request request, Store store)
	{
		Map user = store.sessionUser(request);
		if (user == null)
			return Reply.error("WMGetQueueList", 11, "Invalid session");
		Request filter = new Request(request.get("Filter"));
		String processId = filter.get("ProcessDefinitionID");
		String activityId = filter.get("ActivityID");
		String types = "," + filter.get("QueueType").toUpperCase() + ",";
		String userId = filter.get("UserId");
		String prefix = filter.get("QueuePrefix").toLowerCase();
		Set preferred = null;
		if (filter.get("QueueAssociation").equals("1"))
		{
			preferred = new LinkedHashSet();
			for (Iterator it = store.find("prefqueue", "user", (String) user.get("id")).iterator(); it.hasNext();)
				preferred.add(((Map) it.next()).get("queue"));
		}
		List rows = new ArrayList();
		for (Iterator it = store.list("queue").iterator(); it.hasNext();)
		{
			Map queue = (Map) it.next();
			String id = (String) queue.get("id");
			if (!types.equals(",,") && types.indexOf("," + ((String) queue.get("type")).toUpperCase() + ",") == -1)
				continue;
			if (!prefix.equals("") && !((String) queue.get("name")).toLowerCase().startsWith(prefix))
				continue;
			if (preferred != null && !preferred.contains(id))
				continue;
			if ((!processId.equals("") || !activityId.equals("")) && !fedBy(store, id, processId, activityId))
				continue;
			if (!userId.equals("") && !members(store, id).contains(userId))
				continue;
			Map row = new LinkedHashMap(queue);
			List items = workItems(store, id);
			row.put("NoofWorkitems", String.valueOf(items.size()));
			row.put("NoOfDelayedWorkitems", String.valueOf(delayed(items)));
			int loggedIn = loggedIn(store, members(store, id));
			row.put("NoOfActiveUsers", String.valueOf(loggedIn));
			row.put("NoOfLoggedInActiveUsers", String.valueOf(loggedIn));
			Map member = userId.equals("") ? null : link(store, "queueuser", "user", userId, id);
			row.put("AssignmentInfo", member == null ? "" : (String) member.get("till"));
			rows.add(row);
		}
		Batch batch = new Batch(request, rows, ORDER_FIELDS, "id");
		Reply reply = batch.counts(new Reply("WMGetQueueList", batch.rows.isEmpty() ? 18 : 0)).open("QueueList");
		for (Iterator it = batch.rows.iterator(); it.hasNext();)
			reply.row("QueueInfo", (Map) it.next(), new String[] { "ID=id", "Name=name", "Type=type", "NoofWorkitems",
				"NoOfDelayedWorkitems", "NoOfActiveUsers", "NoOfLoggedInActiveUsers", "AssignmentInfo" });
		return reply.close("QueueList").toString();
	}

	/** WFGetQueueProperty: a queue's data (top-level tags before Data), its users, groups and streams. */
	private static String queueProperty(Request request, Store store)
	{
		String id = request.get("QueueID").trim();
		if (id.equals(""))
			return new Reply("WFGetQueueProperty", 18).toString();
		Map queue = store.first("queue", "id", id);
		if (queue == null)
			return Reply.error("WFGetQueueProperty", 300, "The queue does not exist.");
		Set members = members(store, id);
		int loggedIn = loggedIn(store, members);
		Reply reply = new Reply("WFGetQueueProperty").add("Name", (String) queue.get("name"))
			.add("Comments", (String) queue.get("description")).add("Type", (String) queue.get("type"))
			.add("QueueFilter", (String) queue.get("filter")).add("FilterOption", value(queue, "filteroption", "1"))
			.add("FilterValue", value(queue, "filtervalue", "")).add("OrderBy", (String) queue.get("orderby"))
			.add("AllowReassignment", (String) queue.get("allowreassign")).add("NoOfWorkitems", workItems(store, id).size())
			.add("NoOfActiveUsers", loggedIn).add("NoOfInActiveUsers", members.size() - loggedIn);
		reply.open("Data").open("UserList");
		for (Iterator it = store.find("queueuser", "queue", id).iterator(); it.hasNext();)
		{
			Map member = (Map) it.next();
			Map user = store.first("user", "id", (String) member.get("user"));
			if (user != null)
				reply.open("UserInfo").add("ID", (String) user.get("id")).add("Name", (String) user.get("name"))
					.add("QueryFilter", (String) member.get("filter")).close("UserInfo");
		}
		reply.close("UserList").open("GroupList");
		for (Iterator it = store.find("queuegroup", "queue", id).iterator(); it.hasNext();)
		{
			Map member = (Map) it.next();
			Map group = store.first("group", "id", (String) member.get("group"));
			if (group != null)
				reply.open("GroupInfo").add("ID", (String) group.get("id")).add("Name", (String) group.get("name"))
					.add("QueryFilter", (String) member.get("filter")).close("GroupInfo");
		}
		reply.close("GroupList");
		List streams = store.find("stream", "queue", id);
		reply.open("QueueList");
		if (!streams.isEmpty())
			reply.open("QueueInfo").add("QueueName", (String) queue.get("name")).close("QueueInfo");
		reply.close("QueueList").open("StreamList");
		for (Iterator it = streams.iterator(); it.hasNext();)
		{
			Map stream = (Map) it.next();
			Map process = store.first("process", "id", (String) stream.get("process"));
			Map activity = store.first("activity", "id", (String) stream.get("activity"));
			reply.open("StreamInfo").add("ID", (String) stream.get("id")).add("Name", (String) stream.get("name"))
				.add("ProcessName", process == null ? "" : (String) process.get("name"))
				.add("VersionNo", process == null ? "" : (String) process.get("version")).add("ProcessDefId", (String) stream.get("process"))
				.add("ActivityName", activity == null ? "" : (String) activity.get("name")).add("Activityid", (String) stream.get("activity"))
				.add("Definition", (String) stream.get("definition")).close("StreamInfo");
		}
		return reply.close("StreamList").close("Data").toString();
	}

	/** WMAddQueue: a new queue with its streams, users and groups. */
	private static String addQueue(Request request, Store store)
	{
		Map user = store.sessionUser(request);
		if (user == null)
			return Reply.error("WMAddQueue", 11, "Invalid session");
		String name = request.get("QueueName").trim();
		if (name.equals(""))
			return Reply.error("WMAddQueue", 400, "The queue name is missing.");
		if (store.first("queue", "name", name) != null)
			return Reply.error("WMAddQueue", 400, "A queue named " + name + " already exists.");
		Map queue = new LinkedHashMap();
		queue.put("name", name);
		queue.put("type", request.get("QueueType", "S"));
		queue.put("description", request.get("Description"));
		queue.put("filter", request.get("QueueFilter"));
		queue.put("orderby", request.get("OrderBy", "2"));
		queue.put("allowreassign", request.get("AllowReassignment", "N"));
		queue.put("filteroption", request.get("FilterOption", "1"));
		queue.put("filtervalue", request.get("FilterValue"));
		store.add("queue", queue);
		String id = (String) queue.get("id");
		store.log(50, (String) user.get("name"), new String[] { "queue", id, "fieldname", name });
		changeMembers(store, user, queue, new Request(request.get("UserList")).getRows("UserInfo"),
			new Request(request.get("GroupList")).getRows("GroupInfo"), "A", "A", null);
		changeStreams(store, user, queue, new Request(request.get("StreamList")).getRows("StreamInfo"), "A");
		return new Reply("WMAddQueue").add("QueueId", id).toString();
	}

	/**
	 * WMChangeQueueProperty (one Operation per list, A add / D delete) and WMChangeQueuePropertyEx (an
	 * Operation in every item, D delete / anything else add or update).
	 */
	private static String changeQueue(Request request, Store store, String option)
	{
		Map user = store.sessionUser(request);
		if (user == null)
			return Reply.error(option, 11, "Invalid session");
		Map queue = store.first("queue", "id", request.get("QueueId").trim());
		if (queue == null)
			return Reply.error(option, 300, "The queue does not exist.");
		Request detail = new Request(request.get("QueueDetail"));
		String name = detail.get("QueueName").trim();
		if (!name.equals("") && !name.equalsIgnoreCase((String) queue.get("name")) && store.first("queue", "name", name) != null)
			return Reply.error(option, 400, "A queue named " + name + " already exists.");
		boolean changed = false;
		if (!name.equals(""))
			queue.put("name", name);
		if (!request.get("QueueDetail").equals(""))
		{
			queue.put("description", detail.get("Description"));
			queue.put("type", detail.get("QueueType", (String) queue.get("type")));
			queue.put("filter", detail.get("QueueFilter"));
			changed = true;
		}
		String[] settings = { "FilterOption", "filteroption", "FilterValue", "filtervalue", "OrderBy", "orderby", "AllowReassignment", "allowreassign" };
		for (int i = 0; i < settings.length; i += 2)
		{
			String value = request.get(settings[i]);
			if (!value.equals("") && !value.equals(queue.get(settings[i + 1])))
			{
				queue.put(settings[i + 1], value);
				changed = true;
			}
		}
		if (changed)
			store.log(51, (String) user.get("name"), new String[] { "queue", (String) queue.get("id"), "fieldname", (String) queue.get("name") });
		Request users = new Request(request.get("UserOperation"));
		Request groups = new Request(request.get("GroupOperation"));
		Request streams = new Request(request.get("StreamOperation"));
		List failed = new ArrayList();
		changeMembers(store, user, queue, users.getRows("UserInfo"), groups.getRows("GroupInfo"), users.get("Operation"), groups.get("Operation"), failed);
		changeStreams(store, user, queue, streams.getRows("StreamInfo"), streams.get("Operation"));
		Reply reply = new Reply(option);
		if (!failed.isEmpty())
		{
			reply.open("FailedUsers");
			for (Iterator it = failed.iterator(); it.hasNext();)
				reply.open("UserInfo").add("UserName", (String) it.next()).close("UserInfo");
			reply.close("FailedUsers");
		}
		return reply.toString();
	}

	/** Adds, updates or removes member users and groups; logs 60 (added) and 61 (removed). */
	private static void changeMembers(Store store, Map user, Map queue, List users, List groups, String userOperation, String groupOperation, List failed)
	{
		String id = (String) queue.get("id");
		StringBuffer addedUsers = new StringBuffer(), removedUsers = new StringBuffer();
		StringBuffer addedGroups = new StringBuffer(), removedGroups = new StringBuffer();
		for (Iterator it = users.iterator(); it.hasNext();)
		{
			Request row = (Request) it.next();
			Map member = store.first("user", "id", row.get("ID").trim());
			if (member == null)
			{
				if (failed != null)
					failed.add(row.get("UserName", row.get("ID")));
				continue;
			}
			Map link = link(store, "queueuser", "user", (String) member.get("id"), id);
			if (operation(row, userOperation).equals("D"))
			{
				if (link != null)
				{
					store.list("queueuser").remove(link);
					removedUsers.append("<UserName>").append(member.get("name")).append("</UserName>");
				}
				continue;
			}
			if (link == null)
			{
				link = new LinkedHashMap();
				link.put("queue", id);
				link.put("user", member.get("id"));
				link.put("till", "");
				store.list("queueuser").add(link);
				addedUsers.append("<UserName>").append(member.get("name")).append("</UserName>");
			}
			link.put("filter", row.get("QueryFilter"));
			if (!row.get("AssignedTillDate").equals(""))
				link.put("till", row.get("AssignedTillDate"));
		}
		for (Iterator it = groups.iterator(); it.hasNext();)
		{
			Request row = (Request) it.next();
			Map group = store.first("group", "id", row.get("ID").trim());
			if (group == null)
				continue;
			Map link = link(store, "queuegroup", "group", (String) group.get("id"), id);
			if (operation(row, groupOperation).equals("D"))
			{
				if (link != null)
				{
					store.list("queuegroup").remove(link);
					removedGroups.append("<GroupName>").append(group.get("name")).append("</GroupName>");
				}
				continue;
			}
			if (link == null)
			{
				link = new LinkedHashMap();
				link.put("queue", id);
				link.put("group", group.get("id"));
				store.list("queuegroup").add(link);
				addedGroups.append("<GroupName>").append(group.get("name")).append("</GroupName>");
			}
			link.put("filter", row.get("QueryFilter"));
		}
		if (addedUsers.length() > 0 || addedGroups.length() > 0)
			store.log(60, (String) user.get("name"), new String[] { "queue", id, "queuename", (String) queue.get("name"),
				"grouplist", addedGroups.toString(), "userlist", addedUsers.toString() });
		if (removedUsers.length() > 0 || removedGroups.length() > 0)
			store.log(61, (String) user.get("name"), new String[] { "queue", id, "queuename", (String) queue.get("name"),
				"grouplist", removedGroups.toString(), "userlist", removedUsers.toString() });
	}

	/** Points streams at the queue or takes them out of it; logs 62 (added) and 63 (removed). */
	private static void changeStreams(Store store, Map user, Map queue, List streams, String listOperation)
	{
		String id = (String) queue.get("id");
		StringBuffer added = new StringBuffer(), removed = new StringBuffer();
		for (Iterator it = streams.iterator(); it.hasNext();)
		{
			Request row = (Request) it.next();
			Map stream = store.first("stream", "id", row.get("ID").trim());
			if (stream == null)
				continue;
			Map activity = store.first("activity", "id", (String) stream.get("activity"));
			String streamName = (activity == null ? "" : activity.get("name") + ".") + stream.get("name");
			if (operation(row, listOperation).equals("D"))
			{
				if (id.equals(stream.get("queue")))
				{
					stream.put("queue", "");
					removed.append("<StreamName>").append(streamName).append("</StreamName>");
				}
			}
			else if (!id.equals(stream.get("queue")))
			{
				stream.put("queue", id);
				added.append("<StreamName>").append(streamName).append("</StreamName>");
			}
		}
		if (added.length() > 0)
			store.log(62, (String) user.get("name"), new String[] { "queue", id, "queuename", (String) queue.get("name"), "streamlist", added.toString() });
		if (removed.length() > 0)
			store.log(63, (String) user.get("name"), new String[] { "queue", id, "queuename", (String) queue.get("name"), "streamlist", removed.toString() });
	}

	/** The operation of a list item: its own Operation tag, else the list's; "D" or "A". */
	private static String operation(Request row, String listOperation)
	{
		return row.get("Operation", listOperation).trim().equalsIgnoreCase("D") ? "D" : "A";
	}

	/** WFDeleteQueue: deletes queues that hold no work items; the others are failed (MainCode 400). */
	private static String deleteQueue(Request request, Store store)
	{
		Map user = store.sessionUser(request);
		if (user == null)
			return Reply.error("WFDeleteQueue", 11, "Invalid session");
		List failed = new ArrayList();
		String subject = "";
		for (Iterator it = request.getRows("QueueInfo").iterator(); it.hasNext();)
		{
			String id = ((Request) it.next()).get("QueueId").trim();
			Map queue = store.first("queue", "id", id);
			if (queue == null)
				continue;
			if (!workItems(store, id).isEmpty())
			{
				failed.add(id);
				subject = "The queue " + queue.get("name") + " still holds work items and cannot be deleted.";
				continue;
			}
			store.list("queue").remove(queue);
			store.list("queueuser").removeAll(store.find("queueuser", "queue", id));
			store.list("queuegroup").removeAll(store.find("queuegroup", "queue", id));
			store.list("prefqueue").removeAll(store.find("prefqueue", "queue", id));
			for (Iterator s = store.find("stream", "queue", id).iterator(); s.hasNext();)
				((Map) s.next()).put("queue", "");
			store.log(52, (String) user.get("name"), new String[] { "queue", id, "fieldname", (String) queue.get("name") });
		}
		if (failed.isEmpty())
			return new Reply("WFDeleteQueue").toString();
		Reply reply = new Reply("WFDeleteQueue", 400).add("Subject", subject).add("Description", subject).open("FailedList");
		for (Iterator it = failed.iterator(); it.hasNext();)
			reply.open("QueueInfo").add("QueueID", (String) it.next()).close("QueueInfo");
		return reply.close("FailedList").toString();
	}

	/** Is the queue fed by a stream of the process (and activity, when given)? */
	private static boolean fedBy(Store store, String queueId, String processId, String activityId)
	{
		for (Iterator it = store.find("stream", "queue", queueId).iterator(); it.hasNext();)
		{
			Map stream = (Map) it.next();
			if ((processId.equals("") || processId.equals(stream.get("process"))) && (activityId.equals("") || activityId.equals(stream.get("activity"))))
				return true;
		}
		return false;
	}

	/** The work items waiting in a queue (not completed). */
	static List workItems(Store store, String queueId)
	{
		List items = new ArrayList();
		for (Iterator it = store.find("workitem", "queue", queueId).iterator(); it.hasNext();)
		{
			Map item = (Map) it.next();
			if (!"6".equals(item.get("state")))
				items.add(item);
		}
		return items;
	}

	/** How many of the work items are past their expiry. */
	private static int delayed(List items)
	{
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int count = 0;
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			String expiry = (String) ((Map) it.next()).get("expiry");
			if (expiry != null && !expiry.equals("") && expiry.compareTo(now) < 0)
				count++;
		}
		return count;
	}

	/** Ids of the queue's users, directly or through its groups. */
	static Set members(Store store, String queueId)
	{
		Set ids = new LinkedHashSet();
		for (Iterator it = store.find("queueuser", "queue", queueId).iterator(); it.hasNext();)
			ids.add(((Map) it.next()).get("user"));
		for (Iterator it = store.find("queuegroup", "queue", queueId).iterator(); it.hasNext();)
		{
			Map group = store.first("group", "id", (String) ((Map) it.next()).get("group"));
			if (group != null && !((String) group.get("users")).equals(""))
				ids.addAll(java.util.Arrays.asList(((String) group.get("users")).split(",")));
		}
		return ids;
	}

	/** How many of the users are logged in. */
	private static int loggedIn(Store store, Set userIds)
	{
		int count = 0;
		for (Iterator it = userIds.iterator(); it.hasNext();)
			if (store.first("session", "user", (String) it.next()) != null)
				count++;
		return count;
	}

	/** The membership record of a user or group in a queue, or null. */
	private static Map link(Store store, String type, String field, String value, String queueId)
	{
		for (Iterator it = store.find(type, field, value).iterator(); it.hasNext();)
		{
			Map link = (Map) it.next();
			if (queueId.equals(link.get("queue")))
				return link;
		}
		return null;
	}

	private static String value(Map record, String field, String def)
	{
		String value = (String) record.get(field);
		return value == null || value.equals("") ? def : value;
	}
}
