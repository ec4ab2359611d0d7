/*
 * Part of the workflow-server stand-in (see WFServer): processes, their worksteps (activities), streams, states and variables.
 */
package wfserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcessCalls
{
	private static final String[] PROCESS_ORDER = { null, null, "Name", null, "NoofInstances", "NoOfInstancesCompleted",
		"NoOfInstancesDiscarded", "NoOfInstancesDelayed", null, "State" };
	private static final String[] PROCESS_FIELDS = { "ID", "Name", "Version", "State", "TurnAroundTime", "NoofInstances",
		"NoOfInstancesCompleted", "NoOfInstancesDiscarded", "NoOfInstancesDelayed" };
	private static final String[] ACTIVITY_ORDER = { null, null, "Name", "NoOfWorkitems", "NoOfDelayedWorkitems", "ProcessName" };
	private static final String[] ACTIVITY_FIELDS = { "ID", "Name", "ActivityType", "ProcessDefinitionId", "ProcessName", "VersionNo",
		"ActivityTurnAroundTime", "NoOfWorkitems", "NoOfDelayedWorkitems" };
	private static final String[] STREAM_FIELDS = { "ID", "Name", "Definition", "QueueName" };

	public static void register(Map calls)
	{
		calls.put("WMGETPROCESSLIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				return processList(request, store);
			}
		});
		calls.put("WMGETACTIVITYLIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				return activityList(request, store);
			}
		});
		calls.put("WMGETSTREAMLIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				return streamList(request, store);
			}
		});
		calls.put("WFGETPROCESSPROPERTY", new Call()
		{
			public String answer(Request request, Store store)
			{
				return processProperty(request, store);
			}
		});
		calls.put("WMCHANGEPROCESSDEFINITIONSTATE", new Call()
		{
			public String answer(Request request, Store store)
			{
				return changeState(request, store);
			}
		});
		calls.put("WMSETTURNAROUNDTIME", new Call()
		{
			public String answer(Request request, Store store)
			{
				return setTurnAroundTime(request, store);
			}
		});
		calls.put("WFGETSTATELIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetStateList", 11, "Invalid session");
				Reply reply = new Reply("WFGetStateList").open("StateList");
				for (Iterator it = store.list("state").iterator(); it.hasNext();)
					reply.row("StateInfo", (Map) it.next(), new String[] { "Id=id", "StateName=name" });
				return reply.close("StateList").toString();
			}
		});
		calls.put("WFGETEXTERNALINTERFACELIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetExternalInterfaceList", 11, "Invalid session");
				List exceptions = store.find("exception", "process", request.get("ProcessDefinitionId"));
				Reply reply = new Reply("WFGetExternalInterfaceList").add("TotalCount", 1).open("InterfaceList").open("InterfaceInfo")
					.add("InterfaceName", "Exceptions").open("InterfaceElementList");
				for (Iterator it = exceptions.iterator(); it.hasNext();)
					reply.row("Element", (Map) it.next(), new String[] { "ID=id", "Name=name" });
				return reply.close("InterfaceElementList").close("InterfaceInfo").close("InterfaceList").toString();
			}
		});
		calls.put("WFGETPROCESSVARIABLES", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetProcessVariables", 11, "Invalid session");
				List variables = store.find("variable", "process", request.get("ProcessDefinitionId"));
				Reply reply = new Reply("WFGetProcessVariables", variables.isEmpty() ? 18 : 0).open("Attributes");
				for (Iterator it = variables.iterator(); it.hasNext();)
					reply.row("Attribute", (Map) it.next(), new String[] { "Name=name", "Type=type", "Length=length" });
				return reply.close("Attributes").toString();
			}
		});
		calls.put("WFGETVARIABLEMAPPING", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetVariableMapping", 11, "Invalid session");
				List mapping = store.find("varmap", "queue", request.get("QueueId", "0"));
				Reply reply = new Reply("WFGetVariableMapping", mapping.isEmpty() ? 18 : 0).open("VarList");
				for (Iterator it = mapping.iterator(); it.hasNext();)
					reply.row("Var", (Map) it.next(), new String[] { "Alias=alias", "Param1=param1", "Type=type" });
				return reply.close("VarList").toString();
			}
		});
		calls.put("WFSETVARIABLEMAPPING", new Call()
		{
			public String answer(Request request, Store store)
			{
				return setVariableMapping(request, store);
			}
		});
	}

	/** The processes with their instance counts; Filter: QueueName, StateFlag, LatestVersionFlag, DateRange. */
	private static String processList(Request request, Store store)
	{
		if (store.sessionUser(request) == null)
			return Reply.error("WMGetProcessList", 11, "Invalid session");
		String queueName = request.get("QueueName");
		String stateFlag = request.get("StateFlag", "B");
		boolean latest = request.get("LatestVersionFlag").equalsIgnoreCase("Y");
		String from = request.get("From");
		String to = request.get("To");
		String now = now();
		List rows = new ArrayList();
		for (Iterator it = store.list("process").iterator(); it.hasNext();)
		{
			Map process = (Map) it.next();
			String id = (String) process.get("id");
			if (!stateFlag.equalsIgnoreCase("B") && !stateFlag.equalsIgnoreCase((String) process.get("state")))
				continue;
			if (latest && !isLatest(store, process))
				continue;
			if (!queueName.equals("") && !servesQueue(store, id, queueName))
				continue;
			int active = 0, completed = 0, discarded = 0, delayed = 0;
			for (Iterator w = store.find("workitem", "process", id).iterator(); w.hasNext();)
			{
				Map item = (Map) w.next();
				String entered = value(item, "entered");
				boolean inRange = (from.equals("") || entered.compareTo(from) >= 0) && (to.equals("") || entered.compareTo(to) < 0);
				if (active(item))
					active++;
				else if (inRange && item.get("state").equals("6"))
					completed++;
				else if (inRange)
					discarded++;
				if (delayed(item, now))
					delayed++;
			}
			Map row = new LinkedHashMap();
			row.put("ID", id);
			row.put("Name", process.get("name"));
			row.put("Version", process.get("version"));
			row.put("State", stateName(process));
			row.put("TurnAroundTime", process.get("tat"));
			row.put("NoofInstances", String.valueOf(active));
			row.put("NoOfInstancesCompleted", String.valueOf(completed));
			row.put("NoOfInstancesDiscarded", String.valueOf(discarded));
			row.put("NoOfInstancesDelayed", String.valueOf(delayed));
			rows.add(row);
		}
		Batch batch = new Batch(request, rows, PROCESS_ORDER, "ID");
		Reply reply = new Reply("WMGetProcessList", batch.rows.isEmpty() ? 18 : 0);
		batch.counts(reply).open("ProcessList");
		for (Iterator it = batch.rows.iterator(); it.hasNext();)
			reply.row("ProcessInfo", (Map) it.next(), PROCESS_FIELDS);
		return reply.close("ProcessList").toString();
	}

	/** The worksteps of a process (or of all processes), with their work-item counts; Filter: QueueId, UserId. */
	private static String activityList(Request request, Store store)
	{
		if (store.sessionUser(request) == null)
			return Reply.error("WMGetActivityList", 11, "Invalid session");
		String processId = request.get("ProcessDefinitionID");
		String type = request.get("ActivityType");
		String queueId = request.get("QueueId");
		String userId = request.get("UserId");
		String now = now();
		List rows = new ArrayList();
		for (Iterator it = store.list("activity").iterator(); it.hasNext();)
		{
			Map activity = (Map) it.next();
			String id = (String) activity.get("id");
			if (!processId.equals("") && !processId.equals(activity.get("process")))
				continue;
			Map process = store.first("process", "id", (String) activity.get("process"));
			if (!request.get("ProcessName").equals("") && (process == null || !request.get("ProcessName").equalsIgnoreCase((String) process.get("name"))))
				continue;
			if (type.matches("[0-9]+") && !type.equals(activity.get("type")))
				continue;
			if (!queueId.equals("") && !inQueue(store, id, queueId))
				continue;
			if (!userId.equals("") && !servedBy(store, id, userId))
				continue;
			int items = 0, delayed = 0;
			for (Iterator w = store.find("workitem", "activity", id).iterator(); w.hasNext();)
			{
				Map item = (Map) w.next();
				if (!active(item) || !queueId.equals("") && !queueId.equals(item.get("queue")))
					continue;
				items++;
				if (delayed(item, now))
					delayed++;
			}
			Map row = new LinkedHashMap();
			row.put("ID", id);
			row.put("Name", activity.get("name"));
			row.put("ActivityType", activity.get("type"));
			row.put("ProcessDefinitionId", activity.get("process"));
			row.put("ProcessName", process == null ? "" : process.get("name"));
			row.put("VersionNo", process == null ? "" : process.get("version"));
			row.put("ActivityTurnAroundTime", activity.get("tat"));
			row.put("NoOfWorkitems", String.valueOf(items));
			row.put("NoOfDelayedWorkitems", String.valueOf(delayed));
			rows.add(row);
		}
		Batch batch = new Batch(request, rows, ACTIVITY_ORDER, "ID");
		Reply reply = new Reply("WMGetActivityList", batch.rows.isEmpty() ? 18 : 0);
		batch.counts(reply).open("ActivityList");
		for (Iterator it = batch.rows.iterator(); it.hasNext();)
			reply.row("ActivityInfo", (Map) it.next(), ACTIVITY_FIELDS);
		return reply.close("ActivityList").toString();
	}

	/**
	 * The streams of a process's worksteps, each with the queue it feeds. Sorted by name (2) or definition (3), then by
	 * workstep name when no ActivityID is given (LastValue is then "value,activityname"); consecutive streams of one
	 * workstep are sent in one ActivityStreamList row.
	 */
	private static String streamList(Request request, Store store)
	{
		if (store.sessionUser(request) == null)
			return Reply.error("WMGetStreamList", 11, "Invalid session");
		// add_queue_stream2 joins the cursor's value and workstep name with SEPERATOR10, manageprocess_center with a comma
		request = new Request(request.toString().replace('\u00F7', ','));
		String processId = request.get("ProcessDefinitionID");
		String activityId = request.get("ActivityID");
		String type = request.get("ActivityType");
		String orderField = request.get("OrderBy").trim().equals("3") ? "definition" : "name";
		List rows = new ArrayList();
		for (Iterator it = store.list("stream").iterator(); it.hasNext();)
		{
			Map stream = (Map) it.next();
			if (!processId.equals("") && !processId.equals(stream.get("process")))
				continue;
			if (!activityId.equals("") && !activityId.equals(stream.get("activity")))
				continue;
			Map activity = store.first("activity", "id", (String) stream.get("activity"));
			if (activity == null || !type.equals("") && !type.equals(activity.get("type")))
				continue;
			Map queue = value(stream, "queue").equals("") ? null : store.first("queue", "id", (String) stream.get("queue"));
			Map row = new LinkedHashMap();
			row.put("ID", stream.get("id"));
			row.put("Name", stream.get("name"));
			row.put("Definition", stream.get("definition"));
			row.put("QueueName", queue == null ? "" : queue.get("name"));
			row.put("ActivityId", activity.get("id"));
			row.put("ActivityName", activity.get("name"));
			row.put("Sort", value(stream, orderField) + (activityId.equals("") ? "," + activity.get("name") : ""));
			rows.add(row);
		}
		Batch batch = new Batch(request, rows, new String[] { "Sort" }, "ID");
		Reply reply = new Reply("WMGetStreamList", batch.rows.isEmpty() ? 18 : 0);
		batch.counts(reply).open("OutPutList");
		String group = null;
		for (Iterator it = batch.rows.iterator(); it.hasNext();)
		{
			Map row = (Map) it.next();
			if (!row.get("ActivityId").equals(group))
			{
				if (group != null)
					reply.close("StreamList").close("ActivityStreamList");
				group = (String) row.get("ActivityId");
				reply.open("ActivityStreamList").add("ActivityId", group).add("ActivityName", (String) row.get("ActivityName"))
					.open("StreamList");
			}
			reply.row("StreamInfo", row, STREAM_FIELDS);
		}
		if (group != null)
			reply.close("StreamList").close("ActivityStreamList");
		return reply.close("OutPutList").toString();
	}

	/** A process's name, version, state and the active work items at each of its worksteps. */
	private static String processProperty(Request request, Store store)
	{
		if (store.sessionUser(request) == null)
			return Reply.error("WFGetProcessProperty", 11, "Invalid session");
		Map process = store.first("process", "id", request.get("ProcessDefId"));
		if (process == null)
			return Reply.error("WFGetProcessProperty", 400, "The process does not exist");
		Reply reply = new Reply("WFGetProcessProperty").add("ProcessName", (String) process.get("name"))
			.add("VersionNo", (String) process.get("version")).add("ProcessState", stateName(process)).open("ActivityList");
		for (Iterator it = store.find("activity", "process", (String) process.get("id")).iterator(); it.hasNext();)
		{
			Map activity = (Map) it.next();
			int items = 0;
			for (Iterator w = store.find("workitem", "activity", (String) activity.get("id")).iterator(); w.hasNext();)
				if (active((Map) w.next()))
					items++;
			reply.open("ActivityInfo").add("ActivityName", (String) activity.get("name")).add("NoofInstances", items).close("ActivityInfo");
		}
		return reply.close("ActivityList").toString();
	}

	/** Enables (E) or disables (D) a process. */
	private static String changeState(Request request, Store store)
	{
		Map user = store.sessionUser(request);
		if (user == null)
			return Reply.error("WMChangeProcessDefinitionState", 11, "Invalid session");
		Map process = store.first("process", "id", request.get("ProcessDefinitionID"));
		String state = request.get("ProcessDefinitionState").trim().toUpperCase();
		if (process == null)
			return Reply.error("WMChangeProcessDefinitionState", 400, "The process does not exist");
		if (!state.startsWith("E") && !state.startsWith("D"))
			return Reply.error("WMChangeProcessDefinitionState", 400, "Invalid process state " + state);
		process.put("state", state.substring(0, 1));
		store.log(21, (String) user.get("name"), new String[] { "process", (String) process.get("id"), "processname",
			(String) process.get("name"), "changedstate", state.startsWith("E") ? "enabled" : "disabled" });
		return new Reply("WMChangeProcessDefinitionState").toString();
	}

	/** Sets the turnaround time (hours) of a process and of the worksteps listed. */
	private static String setTurnAroundTime(Request request, Store store)
	{
		Map user = store.sessionUser(request);
		if (user == null)
			return Reply.error("WMSetTurnAroundTime", 11, "Invalid session");
		Map process = store.first("process", "id", request.get("ProcessDefinitionID"));
		if (process == null)
			return Reply.error("WMSetTurnAroundTime", 400, "The process does not exist");
		String tat = request.get("ProcessTurnAround").trim();
		List rows = request.getRows("ActivityInfo");
		if (!tat.matches("[0-9]+"))
			return Reply.error("WMSetTurnAroundTime", 400, "Invalid turnaround time " + tat);
		for (Iterator it = rows.iterator(); it.hasNext();)
		{
			Request row = (Request) it.next();
			Map activity = store.first("activity", "id", row.get("Id"));
			if (activity == null || !process.get("id").equals(activity.get("process")) || !row.get("TurnAround").trim().matches("[0-9]+"))
				return Reply.error("WMSetTurnAroundTime", 400, "Invalid turnaround time for workstep " + row.get("Id"));
		}
		process.put("tat", tat);
		store.log(68, (String) user.get("name"), new String[] { "process", (String) process.get("id"), "processname",
			(String) process.get("name"), "tat", tat });
		if (rows.isEmpty())
			return new Reply("WMSetTurnAroundTime").toString();
		StringBuffer list = new StringBuffer();
		for (Iterator it = rows.iterator(); it.hasNext();)
		{
			Request row = (Request) it.next();
			Map activity = store.first("activity", "id", row.get("Id"));
			activity.put("tat", row.get("TurnAround").trim());
			list.append("<ActivityName>").append(activity.get("name")).append("</ActivityName><ActivityTATime>")
				.append(activity.get("tat")).append("</ActivityTATime>");
		}
		store.log(69, (String) user.get("name"), new String[] { "process", (String) process.get("id"), "processname",
			(String) process.get("name"), "activitylist", list.toString() });
		return new Reply("WMSetTurnAroundTime").toString();
	}

	/** Replaces the variable mapping of each queue named in the list (a Var with only a QueueId clears it). */
	private static String setVariableMapping(Request request, Store store)
	{
		Map user = store.sessionUser(request);
		if (user == null)
			return Reply.error("WFSetVariableMapping", 11, "Invalid session");
		List vars = request.getRows("Var");
		List cleared = new ArrayList();
		Map aliases = new LinkedHashMap();
		for (Iterator it = vars.iterator(); it.hasNext();)
		{
			Request var = (Request) it.next();
			String queueId = var.get("QueueId").trim();
			if (!cleared.contains(queueId))
			{
				cleared.add(queueId);
				store.list("varmap").removeAll(store.find("varmap", "queue", queueId));
				aliases.put(queueId, new StringBuffer());
			}
			if (var.get("Alias").equals(""))
				continue;
			Map mapping = new LinkedHashMap();
			mapping.put("queue", queueId);
			mapping.put("alias", var.get("Alias"));
			mapping.put("param1", var.get("Param1"));
			mapping.put("type", var.get("Param1Type"));
			store.list("varmap").add(mapping);
			((StringBuffer) aliases.get(queueId)).append("<AliasName>").append(var.get("Alias")).append("</AliasName>");
		}
		for (Iterator it = aliases.keySet().iterator(); it.hasNext();)
		{
			String queueId = (String) it.next();
			Map queue = store.first("queue", "id", queueId);
			String list = aliases.get(queueId).toString();
			store.log(list.equals("") ? 67 : 66, (String) user.get("name"), new String[] { "queue", queueId, "queuename",
				queue == null ? "" : (String) queue.get("name"), "aliaslist", list });
		}
		return new Reply("WFSetVariableMapping").toString();
	}

	/** True when no process of the same name has a higher version. */
	private static boolean isLatest(Store store, Map process)
	{
		for (Iterator it = store.find("process", "name", (String) process.get("name")).iterator(); it.hasNext();)
			if (Batch.compareValues((String) ((Map) it.next()).get("version"), (String) process.get("version")) > 0)
				return false;
		return true;
	}

	/** True when a stream of the process feeds the named queue. */
	private static boolean servesQueue(Store store, String processId, String queueName)
	{
		Map queue = store.first("queue", "name", queueName);
		if (queue == null)
			return false;
		for (Iterator it = store.find("stream", "process", processId).iterator(); it.hasNext();)
			if (queue.get("id").equals(((Map) it.next()).get("queue")))
				return true;
		return false;
	}

	/** True when a stream of the workstep feeds the queue. */
	private static boolean inQueue(Store store, String activityId, String queueId)
	{
		for (Iterator it = store.find("stream", "activity", activityId).iterator(); it.hasNext();)
			if (queueId.equals(((Map) it.next()).get("queue")))
				return true;
		return false;
	}

	/** True when the user is a member (himself or through a group) of a queue a stream of the workstep feeds. */
	private static boolean servedBy(Store store, String activityId, String userId)
	{
		for (Iterator it = store.find("stream", "activity", activityId).iterator(); it.hasNext();)
		{
			String queueId = value((Map) it.next(), "queue");
			for (Iterator m = store.find("queueuser", "queue", queueId).iterator(); m.hasNext();)
				if (userId.equals(((Map) m.next()).get("user")))
					return true;
			for (Iterator g = store.find("queuegroup", "queue", queueId).iterator(); g.hasNext();)
			{
				Map group = store.first("group", "id", (String) ((Map) g.next()).get("group"));
				if (group != null && ("," + group.get("users") + ",").indexOf("," + userId + ",") != -1)
					return true;
			}
		}
		return false;
	}

	/** A work item is active until it is completed (6) or discarded (5). */
	static boolean active(Map item)
	{
		String state = value(item, "state");
		return !state.equals("6") && !state.equals("5");
	}

	/** An active work item is delayed once its expiry time has passed. */
	static boolean delayed(Map item, String now)
	{
		String expiry = value(item, "expiry");
		return active(item) && !expiry.equals("") && expiry.compareTo(now) < 0;
	}

	private static String stateName(Map process)
	{
		return "D".equals(process.get("state")) ? "Disabled" : "Enabled";
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String value(Map record, String field)
	{
		String value = (String) record.get(field);
		return value == null ? "" : value;
	}
}
