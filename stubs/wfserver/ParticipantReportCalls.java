/*
 * Part of the workflow-server stand-in (see WFServer): the reports on participants and definitions: partial processing time, participant average time, process history, user performance, diversion, queue assignment, process definition.
 * The figures come from the work items' history: each stay of a work item at a workstep runs from its
 * entry (action 1 created, 20 routed to) to its leaving (action 2 routed from, by the user who processed
 * it); a lock (action 7) in between marks when the user took it up. Durations are minutes. Completed
 * (27), aborted (5) and expired (28) are the history's own events.
 */
package wfserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParticipantReportCalls
{
	public static void register(Map calls)
	{
		calls.put("WFPARTICIPANTREPORT", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFParticipantReport", 11, "Invalid session");
				return participantReport(request, store);
			}
		});
		calls.put("WFGETPROCESSLOG", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetProcessLog", 11, "Invalid session");
				return processLog(request, store);
			}
		});
		calls.put("WFGETUSERPERFORMANCELOG", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetUserPerformanceLog", 11, "Invalid session");
				return userPerformance(request, store);
			}
		});
		calls.put("WFGETUSERDIVERSIONREPORT", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetUserDiversionReport", 11, "Invalid session");
				String from = day(request.get("From"));
				Reply reply = new Reply("WFGetUserDiversionReport").open("ResultList");
				int rows = 0;
				for (Iterator it = store.list("diversion").iterator(); it.hasNext();)
				{
					Map diversion = (Map) it.next();
					if (!from.equals("") && day((String) diversion.get("to")).compareTo(from) < 0)
						continue;
					reply.open("Result").add("DivertedUserName", userName(store, (String) diversion.get("user")))
						.add("AssignedUserName", userName(store, (String) diversion.get("divertedto")))
						.add("FromDate", norm((String) diversion.get("from"), "00:00:00"))
						.add("ToDate", norm((String) diversion.get("to"), "23:59:59")).close("Result");
					rows++;
				}
				reply.close("ResultList");
				return rows == 0 ? new Reply("WFGetUserDiversionReport", 18).toString() : reply.toString();
			}
		});
		calls.put("WFGETTEMPQUEUEASSIGNMENTREPORT", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetTempQueueAssignmentReport", 11, "Invalid session");
				String from = day(request.get("From", Store.today()));	// no date: as on today
				Reply reply = new Reply("WFGetTempQueueAssignmentReport").open("ResultList");
				int rows = 0;
				for (Iterator it = store.list("queueuser").iterator(); it.hasNext();)
				{
					Map member = (Map) it.next();
					String till = (String) member.get("till");
					if (till == null || till.equals("") || day(till).compareTo(from) < 0)
						continue;
					if (!request.get("QueueId").equals("") && !request.get("QueueId").equals(member.get("queue")))
						continue;
					Map queue = store.first("queue", "id", (String) member.get("queue"));
					reply.open("Result").add("QueueName", queue == null ? "" : (String) queue.get("name"))
						.add("UserName", userName(store, (String) member.get("user")))
						.add("AssignedTillDateTime", norm(till, "23:59:59")).close("Result");
					rows++;
				}
				reply.close("ResultList");
				return rows == 0 ? new Reply("WFGetTempQueueAssignmentReport", 18).toString() : reply.toString();
			}
		});
		calls.put("WFGETPROCESSDEFINITION", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetProcessDefinition", 11, "Invalid session");
				Map process = store.first("process", "id", request.get("ProcessDefinitionID"));
				if (process == null)
					return new Reply("WFGetProcessDefinition", 18).toString();
				Reply reply = new Reply("WFGetProcessDefinition").add("ProcessName", (String) process.get("name"))
					.add("VersionNo", (String) process.get("version")).open("ActivityList");
				for (Iterator it = store.find("activity", "process", (String) process.get("id")).iterator(); it.hasNext();)
				{
					Map activity = (Map) it.next();
					// exit rules: the streams with a condition; interfaces: the process's exceptions, at work desks
					List streams = store.find("stream", "activity", (String) activity.get("id"));
					int conditions = 0;
					for (Iterator s = streams.iterator(); s.hasNext();)
						if (!"All".equalsIgnoreCase((String) ((Map) s.next()).get("definition")))
							conditions++;
					String interfaces = "10".equals(activity.get("type")) && !store.find("exception", "process", (String) process.get("id")).isEmpty() ? "1" : "0";
					reply.open("ActivityInfo").add("Name", (String) activity.get("name"))
						.add("ActivityName", (String) activity.get("name")).add("ActivityType", (String) activity.get("type"))
						.add("Expiry", field(activity, "expiry", "0")).add("ReassignmentAllowed", field(activity, "reassign", "Y"))
						.add("NoOfEntryRules", field(activity, "entryrules", "0"))
						.add("NoOfExitRules", field(activity, "exitrules", String.valueOf(conditions)))
						.add("NoOfStreams", streams.size())
						.add("NoOfInterfaces", field(activity, "interfaces", interfaces)).close("ActivityInfo");
				}
				return reply.close("ActivityList").toString();
			}
		});
	}

	/**
	 * Work items processed, with the total time from entry and from pick-up to leaving: one row a workstep
	 * when a user is asked for, else one row a user.
	 */
	private static String participantReport(Request request, Store store)
	{
		String userName = request.get("UserId").equals("") || request.get("UserId").equals("0") ? null : userName(store, request.get("UserId"));
		String from = norm(request.get("From"), "00:00:00");
		String to = norm(request.get("To"), "23:59:59");
		Map rows = new LinkedHashMap();
		for (Iterator it = stays(store).iterator(); it.hasNext();)
		{
			Map stay = (Map) it.next();
			if (!processed(stay, request.get("ProcessDefinitionID"), request.get("ActivityId"), from, to))
				continue;
			if (userName != null && !userName.equalsIgnoreCase((String) stay.get("by")))
				continue;
			String key = userName != null ? (String) stay.get("activity") : ((String) stay.get("by")).toLowerCase();
			Map row = (Map) rows.get(key);
			if (row == null)
			{
				row = new HashMap();
				row.put("WorkstepId", userName != null ? stay.get("activity") : "");
				row.put("WorkstepName", userName != null ? stay.get("activityname") : "");
				row.put("Username", stay.get("by"));
				row.put("count", new long[3]);
				rows.put(key, row);
			}
			long[] sums = (long[]) row.get("count");
			sums[0]++;
			sums[1] += minutes((String) stay.get("entered"), (String) stay.get("left"));
			sums[2] += minutes((String) stay.get("taken"), (String) stay.get("left"));
		}
		boolean byActivity = !request.get("ActivityId").equals("") && userName == null;
		String list = byActivity ? "ActivityProcessingTimes" : "ProcessingTimes";
		String row = byActivity ? "ActivityProcessingTime" : "ProcessingTime";
		Reply reply = new Reply("WFParticipantReport", rows.isEmpty() ? 18 : 0).add("CountUser", rows.size())
			.add("CountActivity", rows.size()).open(list);
		for (Iterator it = rows.values().iterator(); it.hasNext();)
		{
			Map r = (Map) it.next();
			long[] sums = (long[]) r.get("count");
			reply.open(row).add("WorkstepId", (String) r.get("WorkstepId")).add("WorkstepName", (String) r.get("WorkstepName"))
				.add("Username", (String) r.get("Username")).add("NoOfWorkitems", String.valueOf(sums[0]))
				.add("AverageDuration", String.valueOf(sums[1])).add("AverageTime", String.valueOf(sums[2])).close(row);
		}
		return reply.close(list).toString();
	}

	/** Per period: work items introduced, completed, aborted, and at a workstep entered, processed, expired. */
	private static String processLog(Request request, Store store)
	{
		String process = request.get("ProcessDefinitionId");
		String activity = request.get("ActivityId");
		String from = norm(request.get("From"), "00:00:00");
		String to = norm(request.get("To"), "23:59:59");
		List periods = periods(from, to, request.get("ReportType"));
		int[][] counts = new int[periods.size()][6];
		List stays = stays(store);
		for (Iterator it = stays.iterator(); it.hasNext();)
		{
			Map stay = (Map) it.next();
			if (!process.equals("") && !process.equals(stay.get("process")))
				continue;
			Map definition = store.first("activity", "id", (String) stay.get("activity"));
			if (stay.get("left") != null && definition != null && "1".equals(definition.get("type")))
				count(counts, periods, (String) stay.get("left"), from, to, 0);
			if (!activity.equals("") && !activity.equals(stay.get("activity")))
				continue;
			count(counts, periods, (String) stay.get("entered"), from, to, 5);
			if (stay.get("left") != null)
				count(counts, periods, (String) stay.get("left"), from, to, 3);
		}
		for (Iterator it = store.list("history").iterator(); it.hasNext();)
		{
			Map event = (Map) it.next();
			if (!process.equals("") && !process.equals(event.get("process")))
				continue;
			String when = norm((String) event.get("datetime"), "00:00:00");
			if ("27".equals(event.get("action")))
				count(counts, periods, when, from, to, 1);
			else if ("5".equals(event.get("action")))
				count(counts, periods, when, from, to, 2);
			else if ("28".equals(event.get("action")) && (activity.equals("") || activity.equals(event.get("activity"))))
				count(counts, periods, when, from, to, 4);
		}
		String[] flags = { "IntroducedFlag", "CompletedFlag", "AbortedFlag", "ProcessedFlag", "ExpiredFlag", "EnteredinActivityFlag" };
		String[] tags = { "NumberIntroduced", "NumberCompleted", "NumberAborted", "NumberProcessed", "NumberExpired", "NumberEnteredinActivity" };
		Reply reply = new Reply("WFGetProcessLog").open("ResultList");
		int rows = 0;
		for (int p = 0; p < periods.size(); p++)
		{
			String[] period = (String[]) periods.get(p);
			StringBuffer numbers = new StringBuffer();
			boolean any = false;
			for (int f = 0; f < flags.length; f++)
			{
				if (!request.get(flags[f]).equalsIgnoreCase("Y"))
					continue;
				numbers.append('<').append(tags[f]).append('>').append(counts[p][f]).append("</").append(tags[f]).append('>');
				any = any || counts[p][f] > 0;
			}
			if (!any)
				continue;
			reply.open("Result").add("MinDate", period[0] + " 00:00:00").add("MaxDate", period[1] + " 23:59:59")
				.add("Unit", p + 1).raw(numbers.toString()).close("Result");
			rows++;
		}
		reply.close("ResultList");
		return rows == 0 ? new Reply("WFGetProcessLog", 18).toString() : reply.toString();
	}

	/** Per period and asked user: work items processed and the total time taken, rows sorted by period (Unit). */
	private static String userPerformance(Request request, Store store)
	{
		String from = norm(request.get("From"), "00:00:00");
		String to = norm(request.get("To"), "23:59:59");
		List periods = periods(from, to, request.get("ReportType"));
		List users = request.getAll("UserGroupId");
		List stays = stays(store);
		Reply reply = new Reply("WFGetUserPerformanceLog").open("ResultList");
		int rows = 0;
		for (int p = 0; p < periods.size(); p++)
		{
			String[] period = (String[]) periods.get(p);
			for (Iterator u = users.iterator(); u.hasNext();)
			{
				String userId = ((String) u.next()).trim();
				String name = userName(store, userId);
				int processed = 0;
				long taken = 0;
				for (Iterator it = stays.iterator(); it.hasNext();)
				{
					Map stay = (Map) it.next();
					if (!processed(stay, request.get("ProcessDefinitionId"), request.get("ActivityId"), from, to)
						|| !name.equalsIgnoreCase((String) stay.get("by")) || !within((String) stay.get("left"), period))
						continue;
					processed++;
					taken += minutes((String) stay.get("taken"), (String) stay.get("left"));
				}
				if (processed == 0)
					continue;
				reply.open("Result").add("MinDate", period[0] + " 00:00:00").add("MaxDate", period[1] + " 23:59:59")
					.add("Unit", p + 1).add("WorkitemsProcessed", processed).open("UserInfo").add("UserId", userId)
					.add("UserName", name).add("WorkitemsProcessed", processed).add("AverageTimeTaken", String.valueOf(taken))
					.close("UserInfo").close("Result");
				rows++;
			}
		}
		reply.close("ResultList");
		return rows == 0 ? new Reply("WFGetUserPerformanceLog", 18).toString() : reply.toString();
	}

	/** Whether a stay was left, by processing, within the range at the process and workstep asked ("" = any). */
	private static boolean processed(Map stay, String process, String activity, String from, String to)
	{
		String left = (String) stay.get("left");
		return left != null && left.compareTo(from) >= 0 && left.compareTo(to) <= 0
			&& (process.equals("") || process.equals(stay.get("process")))
			&& (activity.equals("") || activity.equals(stay.get("activity")));
	}

	/**
	 * The stays of the work items at their worksteps, from the history in time order: process, activity,
	 * activityname, entered, taken (lock time, else entered), left and by (null while still there).
	 */
	private static List stays(Store store)
	{
		List events = new ArrayList(store.list("history"));
		Collections.sort(events, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				int c = norm((String) ((Map) a).get("datetime"), "00:00:00").compareTo(norm((String) ((Map) b).get("datetime"), "00:00:00"));
				return c != 0 ? c : Batch.compareValues((String) ((Map) a).get("id"), (String) ((Map) b).get("id"));
			}
		});
		List stays = new ArrayList();
		Map open = new HashMap();
		for (Iterator it = events.iterator(); it.hasNext();)
		{
			Map event = (Map) it.next();
			String action = (String) event.get("action");
			String item = event.get("pid") + "/" + event.get("wid");
			String when = norm((String) event.get("datetime"), "00:00:00");
			Map stay = (Map) open.get(item);
			if ("1".equals(action) || "20".equals(action))
			{
				stay = new HashMap();
				stay.put("process", event.get("process"));
				stay.put("activity", event.get("activity"));
				stay.put("activityname", event.get("activityname"));
				stay.put("entered", when);
				stay.put("taken", when);
				open.put(item, stay);
				stays.add(stay);
			}
			else if ("7".equals(action) && stay != null && stay.get("taken").equals(stay.get("entered")))
				stay.put("taken", when);
			else if ("2".equals(action) && stay != null && String.valueOf(stay.get("activity")).equals(event.get("activity")))
			{
				stay.put("left", when);
				stay.put("by", event.get("username"));
				open.remove(item);
			}
		}
		return stays;
	}

	/** Adds one to column c of the period the moment falls in, when it lies within the range. */
	private static void count(int[][] counts, List periods, String moment, String from, String to, int c)
	{
		if (moment.compareTo(from) < 0 || moment.compareTo(to) > 0)
			return;
		for (int p = 0; p < periods.size(); p++)
			if (within(moment, (String[]) periods.get(p)))
				counts[p][c]++;
	}

	private static boolean within(String moment, String[] period)
	{
		return moment != null && moment.substring(0, 10).compareTo(period[0]) >= 0 && moment.substring(0, 10).compareTo(period[1]) <= 0;
	}

	/**
	 * The periods the page builds: the first starts at the range's start; D a day, W to Saturday, M to the
	 * month's end, Q to the quarter's end, each cut at the range's end; * the whole range. {start, end} dates.
	 */
	private static List periods(String from, String to, String type)
	{
		List periods = new ArrayList();
		String last = to.substring(0, 10);
		Calendar start = calendar(from.substring(0, 10) + " 00:00:00");
		while (format(start.getTime(), "yyyy-MM-dd").compareTo(last) <= 0)
		{
			Calendar end = (Calendar) start.clone();
			if (type.equalsIgnoreCase("W"))
				end.add(Calendar.DATE, Calendar.SATURDAY - end.get(Calendar.DAY_OF_WEEK));
			else if (type.equalsIgnoreCase("M"))
				end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
			else if (type.equalsIgnoreCase("Q"))
			{
				end.set(Calendar.MONTH, end.get(Calendar.MONTH) / 3 * 3 + 2);
				end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
			}
			String endDay = type.equals("*") ? last : format(end.getTime(), "yyyy-MM-dd");
			if (endDay.compareTo(last) > 0)
				endDay = last;
			periods.add(new String[] { format(start.getTime(), "yyyy-MM-dd"), endDay });
			start = calendar(endDay + " 00:00:00");
			start.add(Calendar.DATE, 1);
		}
		return periods;
	}

	/** A date as the pages send it (yyyy-M-d, optional H:m[:s[.f]]) as yyyy-MM-dd HH:mm:ss; "" stays "". */
	static String norm(String date, String defaultTime)
	{
		if (date == null || date.trim().equals(""))
			return "";
		String[] parts = date.trim().split(" ");
		String[] d = parts[0].split("-");
		String[] t = (parts.length > 1 ? parts[parts.length - 1] : defaultTime).split(":");
		int[] v = new int[6];
		for (int i = 0; i < 3; i++)
		{
			v[i] = i < d.length ? Integer.parseInt(d[i].trim()) : 0;
			String s = i < t.length ? t[i] : "0";
			int dot = s.indexOf('.');
			v[i + 3] = Integer.parseInt((dot == -1 ? s : s.substring(0, dot)).trim());
		}
		return v[0] + "-" + two(v[1]) + "-" + two(v[2]) + " " + two(v[3]) + ":" + two(v[4]) + ":" + two(v[5]);
	}

	private static String day(String date)
	{
		String n = norm(date, "00:00:00");
		return n.equals("") ? "" : n.substring(0, 10);
	}

	private static String two(int n)
	{
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	private static long minutes(String from, String to)
	{
		return (calendar(to).getTimeInMillis() - calendar(from).getTimeInMillis()) / 60000;
	}

	private static Calendar calendar(String moment)
	{
		try
		{
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(moment));
			return c;
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("bad date " + moment);
		}
	}

	private static String format(Date date, String pattern)
	{
		return new SimpleDateFormat(pattern).format(date);
	}

	private static String userName(Store store, String userId)
	{
		Map user = store.first("user", "id", userId);
		return user == null ? "" : (String) user.get("name");
	}

	private static String field(Map record, String name, String def)
	{
		String value = (String) record.get(name);
		return value == null || value.equals("") ? def : value;
	}
}
