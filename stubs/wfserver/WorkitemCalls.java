/*
 * Part of the workflow-server stand-in (see WFServer): work items: search, history, linked items, reassign, priority, unlock, ad hoc routing.
 */
package wfserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkitemCalls
{
	/** Error codes of the error bundle (pmerrorCodes) that the unlock and ad hoc routing pages print. */
	static final int NOT_LOCKED = 300;
	static final int NO_SUCH_WORKITEM = 301;
	static final int CANNOT_ROUTE = 302;

	/** Search OrderBy codes: the reply field each sorts on. */
	private static final String[] ORDER_FIELDS = { null, "PriorityLevel", "RegistrationNo", "ActivityName", null, "IntroducedBy", null,
		"CheckListStatus", null, "WorkitemState", null, "ValidTill", null, "IntroductionDateTime", "QueueName", "ProcessName", "AssignedTo" };

	public static void register(Map calls)
	{
		Call search = new Call()
		{
			public String answer(Request request, Store store)
			{
				return search(request, store);
			}
		};
		calls.put("WMSEARCHWORKITEMS", search);
		calls.put("WFSEARCHWORKITEMSOPTIMIZED", search);
		calls.put("WFGETWORKITEMHISTORY", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map item = store.first("workitem", "pid", request.get("ProcessInstanceId"));
				if (item == null)
					return new Reply("WFGetWorkItemHistory", 18).add("TotalCount", 0).add("RetrievedCount", 0).toString();
				String batch = "<OrderBy>0</OrderBy><SortOrder>" + request.get("SortOrder") + "</SortOrder><LastValue>"
					+ request.get("LastValue") + "</LastValue><LastIndex>" + request.get("LogId") + "</LastIndex><NoOfRecordsToFetch>"
					+ request.get("NoOfRecordsToFetch") + "</NoOfRecordsToFetch>";
				Batch rows = new Batch(new Request(batch), store.find("history", "pid", (String) item.get("pid")), new String[] { "datetime" }, "id");
				Reply reply = rows.counts(new Reply("WFGetWorkItemHistory", rows.rows.isEmpty() ? 18 : 0))
					.add("CreatedDateTime", (String) item.get("created")).add("CreatedBy", (String) item.get("createdby")).open("HistoryList");
				for (Iterator it = rows.rows.iterator(); it.hasNext();)
				{
					Map event = new LinkedHashMap((Map) it.next());
					if (event.get("activity") == null || event.get("activity").equals(""))
						event.put("activity", "0");
					reply.row("HistoryInfo", event, new String[] { "ActionDateTime=datetime", "LogId=id", "ActivityId=activity",
						"ActivityName=activityname", "ActionId=action", "Username=username", "FieldName=fieldname", "ExceptionName=exception",
						"ExceptionComments=comments", "Name=name", "Value=value" });
				}
				return reply.close("HistoryList").toString();
			}
		});
		calls.put("WFGETLINKEDWORKITEMS", new Call()
		{
			public String answer(Request request, Store store)
			{
				String pid = request.get("ProcessInstanceID");
				List linked = new ArrayList();
				for (Iterator it = store.list("link").iterator(); it.hasNext();)
				{
					Map link = (Map) it.next();
					Map other = null;
					if (pid.equalsIgnoreCase((String) link.get("pid")))
						other = store.first("workitem", "pid", (String) link.get("linked"));
					else if (pid.equalsIgnoreCase((String) link.get("linked")))
						other = store.first("workitem", "pid", (String) link.get("pid"));
					if (other != null)
						linked.add(info(store, other));
				}
				Reply reply = new Reply("WFGetLinkedWorkitems", linked.isEmpty() ? 18 : 0).open("LinkedWorkItems");
				for (Iterator it = linked.iterator(); it.hasNext();)
					reply.row("WorkItem", (Map) it.next(), new String[] { "PriorityLevel", "ProcessInstanceId=RegistrationNo",
						"WorkItemName=RegistrationNo", "RouteName=ProcessName", "ActivityName", "CreatedByUserName", "CreationDateTime",
						"IntroducedBy", "IntroductionDateTime", "LockStatus", "LockedBy", "CheckListCompleteFlag=CheckListStatus",
						"ExpiryDateTime" });
				return reply.close("LinkedWorkItems").toString();
			}
		});
		calls.put("WMGETWORKITEM", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map item = item(store, request.get("ProcessInstanceId"), request.get("WorkItemId"));
				if (item == null)
					return Reply.error("WMGetWorkItem", NO_SUCH_WORKITEM, "No such workitem");
				return new Reply("WMGetWorkItem").row("WorkItemInfo", info(store, item), new String[] { "RegistrationNo", "WorkItemId",
					"PriorityLevel", "AssignedTo", "ActivityName", "ProcessDefinitionId", "WorkitemState", "ProcessInstanceState",
					"LockStatus", "LockedBy", "QueueName", "ProcessName", "IntroducedBy", "CreationDateTime", "IntroductionDateTime",
					"ValidTill", "ExpiryDateTime" }).toString();
			}
		});
		calls.put("WMASSIGNPROCESSINSTANCEATTRIBUTE", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map item = store.first("workitem", "pid", request.get("ProcessInstanceId"));
				if (item == null)
					return Reply.error("WMAssignProcessInstanceAttribute", NO_SUCH_WORKITEM, "No such workitem");
				Request attribute = new Request(request.get("Attribute"));
				String name = attribute.get("Name");
				String value = attribute.get("Value");
				Map vars = vars(item);
				vars.put(name, value);
				String text = "";
				for (Iterator it = vars.keySet().iterator(); it.hasNext();)
				{
					String var = (String) it.next();
					text += (text.equals("") ? "" : ",") + var + ":" + vars.get(var);
				}
				item.put("vars", text);
				log(store, request, 16, item, new String[] { "name", name, "value", value });
				return new Reply("WMAssignProcessInstanceAttribute").toString();
			}
		});
		calls.put("WMASSIGNWORKITEMATTRIBUTES", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map item = item(store, request.get("ProcessInstanceId"), request.get("WorkItemId"));
				if (item == null)
					return Reply.error("WMAssignWorkItemAttributes", NO_SUCH_WORKITEM, "No such workitem");
				Request attribute = new Request(request.get("Attributes"));
				String value = attribute.get("Value").trim();
				if (!attribute.get("Name").equalsIgnoreCase("PriorityLevel") || !"1234".contains(value) || value.length() != 1)
					return Reply.error("WMAssignWorkItemAttributes", 400, "Invalid attribute " + attribute.get("Name") + "=" + value);
				item.put("priority", value);
				log(store, request, 16, item, new String[] { "name", "PriorityLevel", "value", value });
				return new Reply("WMAssignWorkItemAttributes").toString();
			}
		});
		calls.put("WMREASSIGNWORKITEM", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map item = item(store, request.get("ProcessInstanceId"), request.get("WorkItemId"));
				if (item == null)
					return Reply.error("WMReassignWorkItem", NO_SUCH_WORKITEM, "No such workitem");
				Map target = store.first("user", "id", request.get("TargetUser"));
				if (target == null)
					return Reply.error("WMReassignWorkItem", 400, "Unknown user " + request.get("TargetUser"));
				if ("6".equals(item.get("state")))
					return Reply.error("WMReassignWorkItem", 400, "The workitem is completed");
				item.put("user", target.get("id"));
				log(store, request, 17, item, new String[] { "fieldname", (String) target.get("name") });
				return new Reply("WMReassignWorkItem").toString();
			}
		});
		calls.put("WMUNLOCKWORKITEM", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map item = item(store, request.get("ProcessInstanceID"), request.get("WorkItemID"));
				if (item == null)
					return Reply.error("WMUnlockWorkItem", NO_SUCH_WORKITEM, "");
				if (!"Y".equals(item.get("locked")))
					return Reply.error("WMUnlockWorkItem", NOT_LOCKED, "");
				item.put("locked", "N");
				item.put("lockedby", "");
				log(store, request, 8, item, new String[0]);
				return new Reply("WMUnlockWorkItem").toString();
			}
		});
		calls.put("WMCREATEWORKITEM", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map item = item(store, request.get("ProcessInstanceID"), request.get("WorkItemID"));
				if (item == null)
					return Reply.error("WMCreateWorkItem", NO_SUCH_WORKITEM, "");
				Map target = store.first("activity", "id", request.get("ActivityID"));
				if (target == null || !target.get("process").equals(item.get("process")) || "6".equals(item.get("state")))
					return Reply.error("WMCreateWorkItem", CANNOT_ROUTE, "");
				log(store, request, 45, item, new String[] { "fieldname", (String) target.get("name") });
				String queue = "";
				for (Iterator it = store.find("stream", "activity", (String) target.get("id")).iterator(); it.hasNext() && queue.equals("");)
					queue = (String) ((Map) it.next()).get("queue");
				item.put("activity", target.get("id"));
				item.put("queue", queue);
				item.put("user", "");
				item.put("locked", "N");
				item.put("lockedby", "");
				item.put("entered", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				return new Reply("WMCreateWorkItem").toString();
			}
		});
	}

	private static String search(Request request, Store store)
	{
		String option = request.get("Option");
		Request filter = new Request(request.get("Filter"));
		List assigned = filter.getAll("AssignedToUser");
		String processedBy = assigned.size() > 1 ? (String) assigned.get(0) : "";
		String assignedTo = assigned.isEmpty() ? "" : (String) assigned.get(assigned.size() - 1);
		List queries = filter.getRows("Query");
		/* DataFlag Y: the values of the variables mapped to the queue (WFSetVariableMapping), in mapping order */
		Map queue = store.first("queue", "name", filter.get("QueueName"));
		List mapping = request.get("DataFlag").equalsIgnoreCase("Y") && queue != null ? store.find("varmap", "queue", (String) queue.get("id"))
			: new ArrayList();
		List found = new ArrayList();
		for (Iterator it = store.list("workitem").iterator(); it.hasNext();)
		{
			Map item = (Map) it.next();
			Map info = info(store, item);
			if (!matches(filter.get("ProcessDefinitionID"), (String) item.get("process"))
				|| !matches(filter.get("ProcessName"), (String) info.get("ProcessName"))
				|| !matches(filter.get("QueueName"), (String) info.get("QueueName"))
				|| !matches(filter.get("ActivityId"), (String) item.get("activity"))
				|| !matches(filter.get("State"), (String) item.get("state"))
				|| !matches(filter.get("ProcessInstanceState"), (String) item.get("state"))
				|| !matches(filter.get("Priority"), (String) item.get("priority"))
				|| !matches(filter.get("FixedAssignedToUser"), (String) info.get("AssignedTo"))
				|| !matches(filter.get("SystemAssignedToUser"), (String) info.get("AssignedTo"))
				|| !matches(assignedTo, (String) info.get("AssignedTo"))
				|| !matches(filter.get("LockedByUser"), (String) item.get("lockedby"))
				|| !matches(filter.get("IntroducedByUser"), (String) item.get("introducedby"))
				|| !matches(filter.get("ProcessInstanceName"), (String) item.get("pid"))
				|| !inRange(filter.get("StateDateRange"), (String) item.get("entered"))
				|| !inRange(filter.get("ProcessedDateRange"), (String) item.get("entered"))
				|| !inRange(filter.get("CreatedDateRange"), (String) item.get("created"))
				|| !inRange(filter.get("IntroducedDateRange"), (String) item.get("introduced"))
				|| !inRange(filter.get("ValidTillDateRange"), (String) item.get("validtill"))
				|| !inRange(filter.get("ExpiryDateRange"), (String) item.get("expiry")))
				continue;
			if (filter.get("DelayFlag").equalsIgnoreCase("Y") && !"Y".equals(info.get("Delayed")))
				continue;
			if (!processedBy.equals("") && !processedBy(store, item, processedBy))
				continue;
			Map vars = vars(item);
			boolean ok = true;
			for (Iterator q = queries.iterator(); q.hasNext() && ok;)
			{
				Request query = (Request) q.next();
				String value = (String) vars.get(query.get("Name"));
				ok = value != null && Batch.compareValues(value, query.get("Value")) == 0;
			}
			for (int i = 0; i < mapping.size(); i++)
			{
				String value = (String) vars.get(((Map) mapping.get(i)).get("param1"));
				info.put("var" + (i + 1), value == null ? "" : value);
			}
			if (ok)
				found.add(info);
		}
		int code = request.getInt("OrderBy", 2);
		String[] fields = ORDER_FIELDS;
		if (code > 100)
		{
			fields = new String[code + 1];
			fields[code] = "var" + (code - 100);
		}
		String batch = "<OrderBy>" + code + "</OrderBy><SortOrder>" + request.get("SortOrder") + "</SortOrder><LastValue>"
			+ request.get("LastValue") + "</LastValue><LastIndex>" + new Request(request.get("BatchInfo")).get("ProcessInstanceId")
			+ "</LastIndex><NoOfRecordsToFetch>" + request.get("NoOfRecordsToFetch") + "</NoOfRecordsToFetch>";
		Batch rows = new Batch(new Request(batch), found, fields, "RegistrationNo");
		Reply reply = rows.counts(new Reply(option, rows.rows.isEmpty() ? 18 : 0)).open("WorkItemList");
		for (Iterator it = rows.rows.iterator(); it.hasNext();)
		{
			Map info = (Map) it.next();
			/* the values of the mapped variables go inside the row: the pages read Data/QueueData within WorkItemInfo */
			StringBuffer data = new StringBuffer();
			for (int i = 0; i < mapping.size(); i++)
				data.append("<QueueData><Name>").append(((Map) mapping.get(i)).get("alias")).append("</Name><Value>").append(info.get("var" + (i + 1)))
					.append("</Value></QueueData>");
			info.put("Data", data.toString());
			reply.row("WorkItemInfo", info, new String[] { "RegistrationNo", "WorkItemId", "ParentWorkItemId", "PriorityLevel", "AssignedTo",
				"ActivityName", "ProcessDefinitionId", "WorkitemState", "WorkItemState=WorkitemState", "ProcessInstanceState", "LockStatus",
				"QueueName", "QueueType", "AssignmentType", "ProcessName", "ProcessVersionNo", "CheckListStatus", "IntroducedBy",
				"PendingSince", "CreationDateTime", "IntroductionDateTime", "ValidTill", "Data" });
		}
		return reply.close("WorkItemList").toString();
	}

	/** The fields the calls send for a work item, by their reply names. */
	private static Map info(Store store, Map item)
	{
		Map info = new LinkedHashMap();
		Map process = store.first("process", "id", (String) item.get("process"));
		Map activity = store.first("activity", "id", (String) item.get("activity"));
		Map queue = store.first("queue", "id", (String) item.get("queue"));
		Map user = store.first("user", "id", (String) item.get("user"));
		Map state = store.first("state", "id", (String) item.get("state"));
		info.put("RegistrationNo", item.get("pid"));
		info.put("WorkItemId", item.get("wid"));
		info.put("ParentWorkItemId", "0");
		info.put("PriorityLevel", item.get("priority"));
		info.put("AssignedTo", user == null ? "" : user.get("name"));
		info.put("ActivityName", activity == null ? "" : activity.get("name"));
		info.put("ProcessDefinitionId", item.get("process"));
		info.put("WorkitemState", state == null ? item.get("state") : state.get("name"));
		info.put("ProcessInstanceState", item.get("state"));
		info.put("LockStatus", "Y".equals(item.get("locked")) ? "Y" : "N");
		info.put("LockedBy", item.get("lockedby"));
		info.put("QueueName", queue == null ? "" : queue.get("name"));
		info.put("QueueType", queue == null ? "" : queue.get("type"));
		info.put("AssignmentType", user == null ? "N" : "F");
		info.put("ProcessName", process == null ? "" : process.get("name"));
		info.put("ProcessVersionNo", process == null ? "" : process.get("version"));
		info.put("CheckListStatus", "N");
		info.put("CreatedByUserName", item.get("createdby"));
		info.put("IntroducedBy", item.get("introducedby"));
		info.put("PendingSince", item.get("entered"));
		info.put("CreationDateTime", item.get("created"));
		info.put("IntroductionDateTime", item.get("introduced"));
		info.put("ValidTill", item.get("validtill"));
		info.put("ExpiryDateTime", item.get("expiry"));
		String expiry = (String) item.get("expiry");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		info.put("Delayed", !"6".equals(item.get("state")) && expiry != null && !expiry.equals("") && expiry.compareTo(now) < 0 ? "Y" : "N");
		return info;
	}

	/** The process variables of a work item, "name:value,name:value" in the store. */
	private static Map vars(Map item)
	{
		Map vars = new LinkedHashMap();
		String text = (String) item.get("vars");
		String[] pairs = text == null || text.equals("") ? new String[0] : text.split(",");
		for (int i = 0; i < pairs.length; i++)
		{
			int colon = pairs[i].indexOf(':');
			if (colon != -1)
				vars.put(pairs[i].substring(0, colon), pairs[i].substring(colon + 1));
		}
		return vars;
	}

	private static Map item(Store store, String pid, String wid)
	{
		for (Iterator it = store.find("workitem", "pid", pid).iterator(); it.hasNext();)
		{
			Map item = (Map) it.next();
			if (wid.trim().equals("") || wid.trim().equals(item.get("wid")))
				return item;
		}
		return null;
	}

	/** An empty criterion (or -1 / all, as the pages send for "all") matches everything; otherwise the values are equal, ignoring case. */
	private static boolean matches(String criterion, String value)
	{
		return criterion.trim().equals("") || criterion.trim().equals("-1") || criterion.trim().equalsIgnoreCase("all")
			|| criterion.trim().equalsIgnoreCase(value == null ? "" : value);
	}

	/** Whether a date lies in a range sent as "'from' , 'to'" (dates y-M-d with an optional time). */
	private static boolean inRange(String range, String date)
	{
		if (range.trim().equals(""))
			return true;
		if (date == null || date.equals(""))
			return false;
		String[] ends = range.split(",");
		String from = normalDate(ends[0]);
		String to = ends.length > 1 ? normalDate(ends[1]) : from;
		String value = normalDate(date);
		return value.compareTo(from) >= 0 && value.compareTo(to) <= 0;
	}

	/** "'2026-1-5 9:00'" -> "2026-01-05 09:00:00". */
	private static String normalDate(String text)
	{
		String[] parts = text.replace('\'', ' ').trim().split("[- :.]+");
		int[] numbers = new int[6];
		for (int i = 0; i < 6 && i < parts.length; i++)
			numbers[i] = Integer.parseInt(parts[i]);
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", new Object[] { Integer.valueOf(numbers[0]), Integer.valueOf(numbers[1]),
			Integer.valueOf(numbers[2]), Integer.valueOf(numbers[3]), Integer.valueOf(numbers[4]), Integer.valueOf(numbers[5]) });
	}

	/** Whether the user completed (routed on) the work item at some workstep. */
	private static boolean processedBy(Store store, Map item, String userName)
	{
		for (Iterator it = store.find("history", "pid", (String) item.get("pid")).iterator(); it.hasNext();)
		{
			Map event = (Map) it.next();
			if ("2".equals(event.get("action")) && userName.equalsIgnoreCase((String) event.get("username")))
				return true;
		}
		return false;
	}

	/** Writes the audit entry of a change to a work item, with the fields of the seeded history. */
	private static void log(Store store, Request request, int action, Map item, String[] more)
	{
		Map user = store.sessionUser(request);
		Map activity = store.first("activity", "id", (String) item.get("activity"));
		String[] fields = new String[10 + more.length];
		String[] base = { "pid", (String) item.get("pid"), "wid", (String) item.get("wid"), "process", (String) item.get("process"),
			"activity", (String) item.get("activity"), "activityname", activity == null ? "" : (String) activity.get("name") };
		System.arraycopy(base, 0, fields, 0, 10);
		System.arraycopy(more, 0, fields, 10, more.length);
		store.log(action, user == null ? "" : (String) user.get("name"), fields);
	}
}
