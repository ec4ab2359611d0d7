/*
 * Part of the workflow-server stand-in (see WFServer): the process reports: delay, turnaround, expiry, exception, process and queue load, average processing time, each computed from the work items' history.
 *
 * The history events read (type "history", fields pid, process, activity, datetime, username):
 * 1 instance created (it enters its introduction workstep), 20 routed to a workstep (enters it), 2 routed
 * from a workstep (done there), 27 instance completed, 25 terminated, 5 aborted, 28 expired, 9 exception
 * raised (field exception = its name), 7 locked (work started). The periods are the buckets the report
 * pages build themselves: the first starts at From; D each day, W to the Saturday, M to the
 * month end, Q to the quarter end, * the whole range; one result row a period that has figures, MinDate
 * = the period start. Times are minutes.
 */
package wfserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportCalls
{
	public static void register(Map calls)
	{
		calls.put("WFGETPROCESSLOADHISTORY", new Call()
		{
			public String answer(Request request, Store store)
			{
				return processLoad(request, store);
			}
		});
		calls.put("WFGETQUEUELOADHISTORY", new Call()
		{
			public String answer(Request request, Store store)
			{
				return queueLoad(request, store);
			}
		});
		calls.put("WFGETPROCESSDELAYLOG", new Call()
		{
			public String answer(Request request, Store store)
			{
				return processDelay(request, store);
			}
		});
		calls.put("WFGETACTIVITYDELAYLOG", new Call()
		{
			public String answer(Request request, Store store)
			{
				return activityDelay(request, store);
			}
		});
		calls.put("WFGETPROCESSTURNAROUNDLOG", new Call()
		{
			public String answer(Request request, Store store)
			{
				return turnaround(request, store);
			}
		});
		calls.put("WFGETWORKITEMEXCEPTIONLOG", new Call()
		{
			public String answer(Request request, Store store)
			{
				return exceptions(request, store);
			}
		});
		calls.put("WFGETEXPIREDWORKITEMLOG", new Call()
		{
			public String answer(Request request, Store store)
			{
				return expired(request, store);
			}
		});
		calls.put("WFPROCESSINGTIMEREPORT", new Call()
		{
			public String answer(Request request, Store store)
			{
				return processingTime(request, store);
			}
		});
	}

	/* ---------------------------------------------------------------- the reports */

	/** Total = instances open at the start; per period instances created, completed, terminated, aborted. */
	private static String processLoad(Request request, Store store)
	{
		String option = "WFGetProcessLoadHistory";
		if (store.sessionUser(request) == null)
			return Reply.error(option, 11, "Invalid session");
		Period period = new Period(request);
		String process = request.get("ProcessDefinitionID");
		List events = events(store, process, null);
		Set open = new HashSet();
		int[][] counts = new int[period.size()][4];
		for (Iterator it = events.iterator(); it.hasNext();)
		{
			Map event = (Map) it.next();
			int action = action(event);
			String time = (String) event.get("datetime");
			if (time.compareTo(period.from) < 0)
			{
				if (action == 1)
					open.add(event.get("pid"));
				else if (action == 27 || action == 25 || action == 5)
					open.remove(event.get("pid"));
				continue;
			}
			int bucket = period.bucket(time);
			int column = action == 1 ? 0 : action == 27 ? 1 : action == 25 ? 2 : action == 5 ? 3 : -1;
			if (bucket != -1 && column != -1)
				counts[bucket][column]++;
		}
		Reply reply = new Reply(option).add("Total", open.size()).open("ResultList");
		for (int i = 0; i < counts.length; i++)
		{
			if (counts[i][0] + counts[i][1] + counts[i][2] + counts[i][3] == 0)
				continue;
			period.row(reply, i).add("New", counts[i][0]).add("Completed", counts[i][1]).add("Terminated", counts[i][2])
				.add("Aborted", counts[i][3]).close("Result");
		}
		return reply.close("ResultList").toString();
	}

	/**
	 * The queue's worksteps are those its streams feed. Total = items in them at the start; per period
	 * items that entered, were processed there (and by how many users), terminated, aborted, expired
	 * (which, as the pages count, leave the queue).
	 */
	private static String queueLoad(Request request, Store store)
	{
		String option = "WFGetQueueLoadHistory";
		if (store.sessionUser(request) == null)
			return Reply.error(option, 11, "Invalid session");
		if (store.first("queue", "id", request.get("QueueId")) == null)
			return Reply.error(option, 300, "Queue does not exist");
		Set activities = new HashSet();
		for (Iterator it = store.find("stream", "queue", request.get("QueueId")).iterator(); it.hasNext();)
			activities.add(((Map) it.next()).get("activity"));
		Period period = new Period(request);
		Set inQueue = new HashSet();
		int[][] counts = new int[period.size()][5];
		List users = new ArrayList();
		for (int i = 0; i < period.size(); i++)
			users.add(new HashSet());
		for (Iterator it = events(store, null, null).iterator(); it.hasNext();)
		{
			Map event = (Map) it.next();
			int action = action(event);
			boolean here = activities.contains(event.get("activity"));
			Object pid = event.get("pid");
			String time = (String) event.get("datetime");
			if (time.compareTo(period.from) < 0)
			{
				if ((action == 1 || action == 20) && here)
					inQueue.add(pid);
				else if (action == 2 || action == 27 || action == 25 || action == 5 || action == 28)
					inQueue.remove(pid);
				continue;
			}
			int bucket = period.bucket(time);
			if (bucket == -1 || !here)
				continue;
			if (action == 1 || action == 20)
				counts[bucket][0]++;
			else if (action == 2)
			{
				counts[bucket][1]++;
				((Set) users.get(bucket)).add(event.get("username"));
			}
			else if (action == 25)
				counts[bucket][2]++;
			else if (action == 5)
				counts[bucket][3]++;
			else if (action == 28)
				counts[bucket][4]++;
		}
		Reply reply = new Reply(option).add("Total", inQueue.size()).open("ResultList");
		for (int i = 0; i < counts.length; i++)
		{
			if (counts[i][0] + counts[i][1] + counts[i][2] + counts[i][3] + counts[i][4] == 0)
				continue;
			period.row(reply, i).add("New", counts[i][0]).add("Processed", counts[i][1])
				.add("ActiveUsers", ((Set) users.get(i)).size()).add("Terminated", counts[i][2]).add("Aborted", counts[i][3])
				.add("Expired", counts[i][4]).close("Result");
		}
		return reply.close("ResultList").toString();
	}

	/**
	 * Per period the instances completed, those that took longer than the process turnaround time, and
	 * their delays added up (the page divides by the number delayed).
	 */
	private static String processDelay(Request request, Store store)
	{
		String option = "WFGetProcessDelayLog";
		if (store.sessionUser(request) == null)
			return Reply.error(option, 11, "Invalid session");
		Period period = new Period(request);
		List events = events(store, request.get("ProcessDefinitionId"), null);
		long[][] sums = new long[period.size()][3];
		for (int i = 0; i < events.size(); i++)
		{
			Map event = (Map) events.get(i);
			int bucket = period.bucket((String) event.get("datetime"));
			if (action(event) != 27 || bucket == -1)
				continue;
			long delay = minutes(created(events, event), event) - tat(store, "process", (String) event.get("process"));
			sums[bucket][0]++;
			if (delay > 0)
			{
				sums[bucket][1]++;
				sums[bucket][2] += delay;
			}
		}
		Reply reply = new Reply(option, rows(sums) == 0 ? 18 : 0).open("ResultList");
		for (int i = 0; i < sums.length; i++)
		{
			if (sums[i][0] == 0)
				continue;
			period.row(reply, i).add("TotalCompletedWorkitems", String.valueOf(sums[i][0]))
				.add("NumberofWorkitemsinDelay", String.valueOf(sums[i][1]))
				.add("AverageDelay", sums[i][1] == 0 ? "" : String.valueOf(sums[i][2])).close("Result");
		}
		return reply.close("ResultList").toString();
	}

	/**
	 * Per period and workstep the items done there, those that stayed longer than the workstep's
	 * turnaround time, and their delays added up. One row a period and workstep, by period (Unit).
	 */
	private static String activityDelay(Request request, Store store)
	{
		String option = "WFGetActivityDelayLog";
		if (store.sessionUser(request) == null)
			return Reply.error(option, 11, "Invalid session");
		Period period = new Period(request);
		List events = events(store, request.get("ProcessDefinitionId"), request.get("ActivityId"));
		List activities = activities(store, request.get("ProcessDefinitionId"));
		long[][][] sums = new long[period.size()][activities.size()][3];
		for (int i = 0; i < events.size(); i++)
		{
			Map event = (Map) events.get(i);
			int bucket = period.bucket((String) event.get("datetime"));
			int activity = activities.indexOf(event.get("activity"));
			if (action(event) != 2 || bucket == -1 || activity == -1)
				continue;
			long delay = minutes(entered(events, i), event) - tat(store, "activity", (String) event.get("activity"));
			sums[bucket][activity][0]++;
			if (delay > 0)
			{
				sums[bucket][activity][1]++;
				sums[bucket][activity][2] += delay;
			}
		}
		int rows = 0;
		Reply reply = new Reply(option);
		reply.open("ResultList");
		for (int i = 0; i < sums.length; i++)
		{
			for (int a = 0; a < activities.size(); a++)
			{
				if (sums[i][a][0] == 0)
					continue;
				rows++;
				period.row(reply, i).open("Activity")
					.add("ActivityName", (String) store.first("activity", "id", (String) activities.get(a)).get("name"))
					.add("TotalNumberofWorkitems", String.valueOf(sums[i][a][0]))
					.add("NumberofWorkitemsinDelay", String.valueOf(sums[i][a][1]))
					.add("AverageDelay", sums[i][a][1] == 0 ? "" : String.valueOf(sums[i][a][2])).close("Activity").close("Result");
			}
		}
		reply.close("ResultList");
		return rows == 0 ? new Reply(option, 18).raw("<ResultList></ResultList>").toString() : reply.toString();
	}

	/**
	 * ProcessResultList: per period the average time from creation to completion of the instances
	 * completed. ResultList: per period and workstep the average time items stayed at the workstep.
	 */
	private static String turnaround(Request request, Store store)
	{
		String option = "WFGetProcessTurnAroundLog";
		if (store.sessionUser(request) == null)
			return Reply.error(option, 11, "Invalid session");
		Period period = new Period(request);
		List events = events(store, request.get("ProcessDefinitionId"), null);
		List activities = activities(store, request.get("ProcessDefinitionId"));
		long[][] process = new long[period.size()][2];
		long[][][] steps = new long[period.size()][activities.size()][2];
		String activityId = request.get("ActivityId");
		for (int i = 0; i < events.size(); i++)
		{
			Map event = (Map) events.get(i);
			int bucket = period.bucket((String) event.get("datetime"));
			if (bucket == -1)
				continue;
			if (action(event) == 27)
			{
				process[bucket][0]++;
				process[bucket][1] += minutes(created(events, event), event);
			}
			int activity = activities.indexOf(event.get("activity"));
			if (action(event) == 2 && activity != -1 && (activityId.equals("") || activityId.equals(event.get("activity"))))
			{
				steps[bucket][activity][0]++;
				steps[bucket][activity][1] += minutes(entered(events, i), event);
			}
		}
		int rows = 0;
		Reply reply = new Reply(option);
		reply.open("ProcessResultList");
		for (int i = 0; i < process.length; i++)
		{
			if (process[i][0] == 0)
				continue;
			rows++;
			period.row(reply, i).add("TurnaroundTime", String.valueOf(Math.round((double) process[i][1] / process[i][0])))
				.close("Result");
		}
		reply.close("ProcessResultList").open("ResultList");
		for (int i = 0; i < steps.length; i++)
		{
			for (int a = 0; a < activities.size(); a++)
			{
				if (steps[i][a][0] == 0)
					continue;
				rows++;
				period.row(reply, i).open("Activity")
					.add("Name", (String) store.first("activity", "id", (String) activities.get(a)).get("name"))
					.add("TurnaroundTime", String.valueOf(Math.round((double) steps[i][a][1] / steps[i][a][0])))
					.close("Activity").close("Result");
			}
		}
		reply.close("ResultList");
		if (rows == 0)
			return new Reply(option, 18).raw("<ProcessResultList></ProcessResultList><ResultList></ResultList>").toString();
		return reply.toString();
	}

	/** Per period the times the exception type was raised on the process's items. */
	private static String exceptions(Request request, Store store)
	{
		String option = "WFGetWorkItemExceptionLog";
		if (store.sessionUser(request) == null)
			return Reply.error(option, 11, "Invalid session");
		Map type = store.first("exception", "id", request.get("ExceptionId"));
		if (type == null)
			return Reply.error(option, 300, "Exception does not exist");
		Period period = new Period(request);
		long[][] counts = new long[period.size()][1];
		for (Iterator it = events(store, request.get("ProcessDefinitionId"), null).iterator(); it.hasNext();)
		{
			Map event = (Map) it.next();
			int bucket = period.bucket((String) event.get("datetime"));
			if (action(event) == 9 && bucket != -1 && type.get("process").equals(event.get("process"))
				&& ((String) type.get("name")).equalsIgnoreCase((String) event.get("exception")))
				counts[bucket][0]++;
		}
		Reply reply = new Reply(option, rows(counts) == 0 ? 18 : 0).open("ResultList");
		for (int i = 0; i < counts.length; i++)
		{
			if (counts[i][0] > 0)
				period.row(reply, i).add("Id", (String) type.get("id")).add("NoofExceptionRaised", String.valueOf(counts[i][0]))
					.close("Result");
		}
		return reply.close("ResultList").toString();
	}

	/** Per period the process's items that expired. */
	private static String expired(Request request, Store store)
	{
		String option = "WFGetExpiredWorkItemLog";
		if (store.sessionUser(request) == null)
			return Reply.error(option, 11, "Invalid session");
		Period period = new Period(request);
		long[][] counts = new long[period.size()][1];
		for (Iterator it = events(store, request.get("ProcessDefinitionId"), null).iterator(); it.hasNext();)
		{
			Map event = (Map) it.next();
			int bucket = period.bucket((String) event.get("datetime"));
			if (action(event) == 28 && bucket != -1)
				counts[bucket][0]++;
		}
		Reply reply = new Reply(option, rows(counts) == 0 ? 18 : 0).open("ResultList");
		for (int i = 0; i < counts.length; i++)
		{
			if (counts[i][0] > 0)
				period.row(reply, i).add("NoofExpiredWorkItems", String.valueOf(counts[i][0])).close("Result");
		}
		return reply.close("ResultList").toString();
	}

	/**
	 * Without a process: per process the instances completed in the range and their times from creation
	 * to completion added up. With a process: per workstep the items done there in the range, their
	 * times at the workstep (AverageDuration) and their working times, from the last lock there or else
	 * from arrival (AverageTime), added up. The page divides by NoOfWorkItems.
	 */
	private static String processingTime(Request request, Store store)
	{
		String option = "WFProcessingtimeReport";
		if (store.sessionUser(request) == null)
			return Reply.error(option, 11, "Invalid session");
		Period period = new Period(request);
		String processId = request.get("ProcessDefinitionID");
		List events = events(store, processId, null);
		List keys = processId.equals("") ? ids(store.list("process")) : activities(store, processId);
		long[][] sums = new long[keys.size()][3];
		for (int i = 0; i < events.size(); i++)
		{
			Map event = (Map) events.get(i);
			if (period.bucket((String) event.get("datetime")) == -1)
				continue;
			if (processId.equals("") && action(event) == 27 && keys.indexOf(event.get("process")) != -1)
			{
				int k = keys.indexOf(event.get("process"));
				sums[k][0]++;
				sums[k][1] += minutes(created(events, event), event);
			}
			else if (!processId.equals("") && action(event) == 2 && keys.indexOf(event.get("activity")) != -1)
			{
				int k = keys.indexOf(event.get("activity"));
				Map entered = entered(events, i);
				Map locked = locked(events, i, entered);
				sums[k][0]++;
				sums[k][1] += minutes(entered, event);
				sums[k][2] += minutes(locked == null ? entered : locked, event);
			}
		}
		String list = processId.equals("") ? "ProcessingTime" : "ActivityProcessingTime";
		Reply reply = new Reply(option, rows(sums) == 0 ? 18 : 0).open(list + "s");
		int rows = 0;
		for (int k = 0; k < keys.size(); k++)
		{
			if (sums[k][0] == 0)
				continue;
			rows++;
			reply.open(list);
			if (processId.equals(""))
			{
				Map process = store.first("process", "id", (String) keys.get(k));
				reply.add("ProcessName", (String) process.get("name")).add("ProcessDefId", (String) process.get("id"));
			}
			else
			{
				reply.add("ProcessName", (String) store.first("process", "id", processId).get("name"))
					.add("ActivityName", (String) store.first("activity", "id", (String) keys.get(k)).get("name"));
			}
			reply.add("AverageDuration", String.valueOf(sums[k][1]));
			reply.add("AverageTime", String.valueOf(processId.equals("") ? sums[k][1] : sums[k][2]));
			reply.add("NoOfWorkItems", String.valueOf(sums[k][0])).close(list);
		}
		reply.close(list + "s");
		return reply.add(processId.equals("") ? "CountProcess" : "CountActivity", rows).toString();
	}

	/* ---------------------------------------------------------------- history */

	/** The history events of a process (all when "") and workstep (all when "" or null), by time. */
	private static List events(Store store, String process, String activity)
	{
		List events = new ArrayList();
		for (Iterator it = store.list("history").iterator(); it.hasNext();)
		{
			Map event = (Map) it.next();
			if (event.get("pid") == null || event.get("datetime") == null)
				continue;
			if (process != null && !process.equals("") && !process.equals(event.get("process")))
				continue;
			if (activity != null && !activity.equals("") && !activity.equals(event.get("activity")))
				continue;
			events.add(event);
		}
		Collections.sort(events, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return ((String) ((Map) a).get("datetime")).compareTo((String) ((Map) b).get("datetime"));
			}
		});
		return events;
	}

	private static int action(Map event)
	{
		try
		{
			return Integer.parseInt((String) event.get("action"));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The creation (action 1) of the event's instance, or the event itself when there is none. */
	private static Map created(List events, Map event)
	{
		for (Iterator it = events.iterator(); it.hasNext();)
		{
			Map e = (Map) it.next();
			if (action(e) == 1 && e.get("pid").equals(event.get("pid")))
				return e;
		}
		return event;
	}

	/** The arrival (action 1 or 20) at the workstep that the event at index i left, or that event. */
	private static Map entered(List events, int i)
	{
		Map event = (Map) events.get(i);
		for (int j = i - 1; j >= 0; j--)
		{
			Map e = (Map) events.get(j);
			if ((action(e) == 1 || action(e) == 20) && e.get("pid").equals(event.get("pid"))
				&& e.get("activity").equals(event.get("activity")))
				return e;
		}
		return event;
	}

	/** The last lock (action 7) of the item at its workstep after it arrived, or null. */
	private static Map locked(List events, int i, Map entered)
	{
		Map event = (Map) events.get(i);
		for (int j = i - 1; j >= 0 && events.get(j) != entered; j--)
		{
			Map e = (Map) events.get(j);
			if (action(e) == 7 && e.get("pid").equals(event.get("pid")) && event.get("activity").equals(e.get("activity")))
				return e;
		}
		return null;
	}

	/** Minutes from one event to another. */
	private static long minutes(Map from, Map to)
	{
		return (time((String) to.get("datetime")) - time((String) from.get("datetime"))) / 60000;
	}

	private static long time(String datetime)
	{
		try
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime).getTime();
		}
		catch (ParseException e)
		{
			return 0;
		}
	}

	/** Turnaround time of a process or workstep record, in minutes (the store holds hours). */
	private static long tat(Store store, String type, String id)
	{
		Map record = store.first(type, "id", id);
		try
		{
			return record == null ? 0 : Long.parseLong((String) record.get("tat")) * 60;
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The ids of a process's worksteps, in store order. */
	private static List activities(Store store, String process)
	{
		return ids(store.find("activity", "process", process));
	}

	private static List ids(List records)
	{
		List ids = new ArrayList();
		for (Iterator it = records.iterator(); it.hasNext();)
			ids.add(((Map) it.next()).get("id"));
		return ids;
	}

	/** Number of rows with a count in the first column. */
	private static int rows(long[][] sums)
	{
		int rows = 0;
		for (int i = 0; i < sums.length; i++)
			if (sums[i][0] > 0)
				rows++;
		return rows;
	}

	/* ---------------------------------------------------------------- periods */

	/** The requested range (DateRange From/To) cut into the periods of ReportType, as the pages cut it. */
	static class Period
	{
		final String from;
		final String to;
		final List starts = new ArrayList();
		final List ends = new ArrayList();

		Period(Request request)
		{
			from = stamp(request.get("From"), "00:00:00.000");
			to = stamp(request.get("To"), "23:59:59.999");
			String type = request.get("ReportType").toUpperCase();
			GregorianCalendar start = calendar(from);
			GregorianCalendar last = calendar(to);
			if (type.equals("*") || !start.before(last))
			{
				add(start, last);
				return;
			}
			while (!start.after(last))
			{
				GregorianCalendar end = (GregorianCalendar) start.clone();
				if (type.equals("W"))
					end.add(Calendar.DATE, Calendar.SATURDAY - end.get(Calendar.DAY_OF_WEEK));
				else if (type.equals("M"))
					end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
				else if (type.equals("Q"))
				{
					end.set(Calendar.DATE, 1);
					end.set(Calendar.MONTH, end.get(Calendar.MONTH) / 3 * 3 + 2);
					end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
				}
				if (end.after(last))
					end = last;
				add(start, end);
				start = (GregorianCalendar) end.clone();
				start.add(Calendar.DATE, 1);
			}
		}

		private void add(GregorianCalendar start, GregorianCalendar end)
		{
			starts.add(date(start));
			ends.add(date(end));
		}

		int size()
		{
			return starts.size();
		}

		/** The period of a yyyy-MM-dd HH:mm:ss.SSS time within the range, or -1. */
		int bucket(String time)
		{
			if (time.compareTo(from) < 0 || time.compareTo(to) > 0)
				return -1;
			String day = time.substring(0, 10);
			for (int i = starts.size() - 1; i >= 0; i--)
			{
				if (day.compareTo((String) starts.get(i)) >= 0)
					return i;
			}
			return -1;
		}

		/** Opens the Result row of period i: MinDate, MaxDate, Unit. */
		Reply row(Reply reply, int i)
		{
			return reply.open("Result").add("MinDate", (String) starts.get(i)).add("MaxDate", (String) ends.get(i))
				.add("Unit", i + 1);
		}

		/** A date with optional time (y-M-d[ H:m[:s]]) as yyyy-MM-dd HH:mm:ss.SSS, the rest from the default. */
		static String stamp(String value, String defaultTime)
		{
			value = value.trim();
			String date = value;
			String time = "";
			int space = value.indexOf(' ');
			if (space != -1)
			{
				date = value.substring(0, space);
				time = value.substring(space + 1).trim();
			}
			String[] d = date.split("-");
			StringBuffer stamp = new StringBuffer(d[0]).append('-').append(pad(d[1])).append('-').append(pad(d[2])).append(' ');
			String[] t = time.equals("") ? new String[0] : time.split(":");
			String[] def = defaultTime.split(":");
			for (int i = 0; i < 3; i++)
			{
				if (i > 0)
					stamp.append(':');
				stamp.append(i < t.length ? pad(t[i]) : def[i].substring(0, 2));
			}
			return stamp.append(t.length >= 3 ? ".000" : defaultTime.substring(8)).toString();
		}

		private static String pad(String s)
		{
			s = s.trim();
			return s.length() < 2 ? "0" + s : s;
		}

		private static GregorianCalendar calendar(String stamp)
		{
			String[] d = stamp.substring(0, 10).split("-");
			return new GregorianCalendar(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		}

		private static String date(GregorianCalendar c)
		{
			return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		}
	}
}
