/*
 * Part of the workflow-server stand-in (see WFServer): the audit trail (WFGetHistory), read from the history every other call writes.
 */
package wfserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryCalls
{
	/** Reply tag = history record field; a tag is written only when the entry has the field (history_center tests lists with != ""). */
	private static final String[] FIELDS = { "LogId=id", "ActionId=action", "ActionDateTime=datetime", "Username=username",
		"ProcessInstanceId=pid", "ActivityName=activityname", "ExceptionName=exception", "ExceptionComments=comments",
		"FieldName=fieldname", "Name=name", "Value=value", "QueueName=queuename", "ProcessName=processname",
		"ChangedState=changedstate", "ProcessTATime=tat", "GroupName=groupname", "GroupList=grouplist", "UserList=userlist",
		"StreamList=streamlist", "QueueList=queuelist", "AliasList=aliaslist", "ActivityList=activitylist" };

	public static void register(Map calls)
	{
		calls.put("WFGETHISTORY", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.error("WFGetHistory", 11, "Invalid session");
				Batch batch = new Batch(request, entries(request, store), new String[] { "datetime" }, "id");
				Reply reply = batch.counts(new Reply("WFGetHistory", batch.rows.isEmpty() ? 18 : 0)).open("HistoryList");
				for (Iterator it = batch.rows.iterator(); it.hasNext();)
				{
					Map entry = (Map) it.next();
					reply.open("HistoryInfo");
					for (int i = 0; i < FIELDS.length; i++)
					{
						int eq = FIELDS[i].indexOf('=');
						String value = (String) entry.get(FIELDS[i].substring(eq + 1));
						if (value != null && !value.equals(""))
							reply.add(FIELDS[i].substring(0, eq), value);
					}
					reply.close("HistoryInfo");
				}
				return reply.close("HistoryList").toString();
			}
		});
	}

	/**
	 * The entries on the object asked for (HistoryOption Q = queue, P = process, otherwise the user who acted;
	 * OptionIndex empty or 0 = any), of the action (ActionId empty or 0 = any), between From and To.
	 */
	private static List entries(Request request, Store store)
	{
		String option = request.get("HistoryOption");
		String object = request.get("OptionIndex");
		String field = "username";
		if (option.equalsIgnoreCase("Q"))
			field = "queue";
		else if (option.equalsIgnoreCase("P"))
			field = "process";
		else if (store.first("user", "id", object) != null)
			object = (String) store.first("user", "id", object).get("name");
		String action = request.get("ActionId");
		String from = request.get("From");
		String to = request.get("To");
		List found = new ArrayList();
		for (Iterator it = store.list("history").iterator(); it.hasNext();)
		{
			Map entry = (Map) it.next();
			String at = (String) entry.get("datetime");
			at = at.length() > 19 ? at.substring(0, 19) : at;
			if (!object.equals("") && !object.equals("0") && !object.equalsIgnoreCase((String) entry.get(field)))
				continue;
			if (!action.equals("") && !action.equals("0") && !action.equals(entry.get("action")))
				continue;
			if ((!from.equals("") && at.compareTo(from) < 0) || (!to.equals("") && at.compareTo(to) > 0))
				continue;
			found.add(entry);
		}
		return found;
	}
}
