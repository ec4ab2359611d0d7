/*
 * Part of the workflow-server stand-in (see WFServer): the server's data, kept in memory. It is loaded
 * at start from a text file with one record a line, "type<TAB>field=value<TAB>field=value..." (# starts a
 * comment line). Records are maps of field names to string values; "id" is the record's number where
 * the type has one. Every action a call performs is written to the audit log (type "history").
 */
package wfserver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store
{
	private final Map types = new HashMap();
	/** Per type, the highest id ever given or loaded: an id never comes back after a deletion. */
	private final Map lastIds = new HashMap();

	public Store(String dataFile) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().equals("") || line.startsWith("#"))
					continue;
				String[] parts = line.split("\t");
				Map record = new LinkedHashMap();
				for (int i = 1; i < parts.length; i++)
				{
					int eq = parts[i].indexOf('=');
					if (eq != -1)
						record.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
				list(parts[0]).add(record);
			}
		}
		finally
		{
			reader.close();
		}
	}

	/** The records of a type, in file order; the list itself, so callers may change it. */
	public List list(String type)
	{
		List records = (List) types.get(type);
		if (records == null)
		{
			records = new ArrayList();
			types.put(type, records);
		}
		return records;
	}

	/** The records of a type whose field equals the value, ignoring case. */
	public List find(String type, String field, String value)
	{
		List found = new ArrayList();
		for (Iterator it = list(type).iterator(); it.hasNext();)
		{
			Map record = (Map) it.next();
			String v = (String) record.get(field);
			if (v != null && v.equalsIgnoreCase(value))
				found.add(record);
		}
		return found;
	}

	/** The first record of a type whose field equals the value, or null. */
	public Map first(String type, String field, String value)
	{
		List found = find(type, field, value);
		return found.isEmpty() ? null : (Map) found.get(0);
	}

	/** Adds a record, giving it the next id of its type when it has none. */
	public Map add(String type, Map record)
	{
		if (record.get("id") == null)
			record.put("id", String.valueOf(nextId(type)));
		list(type).add(record);
		return record;
	}

	public int nextId(String type)
	{
		int max = lastIds.containsKey(type) ? ((Integer) lastIds.get(type)).intValue() : 0;
		for (Iterator it = list(type).iterator(); it.hasNext();)
		{
			try
			{
				max = Math.max(max, Integer.parseInt((String) ((Map) it.next()).get("id")));
			}
			catch (NumberFormatException e)
			{
			}
		}
		lastIds.put(type, Integer.valueOf(max + 1));
		return max + 1;
	}

	/** Writes an entry to the audit log: action id, the user who did it, then field/value pairs. */
	public Map log(int actionId, String userName, String[] fieldsAndValues)
	{
		Map entry = new LinkedHashMap();
		entry.put("action", String.valueOf(actionId));
		entry.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		entry.put("username", userName);
		for (int i = 0; i + 1 < fieldsAndValues.length; i += 2)
			entry.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
		return add("history", entry);
	}

	/** The user record of a session id, or null when the session is unknown. */
	public Map sessionUser(Request request)
	{
		String sessionId = request.get("SessionId");
		if (sessionId.equals(""))
			sessionId = request.get("UserDBId");
		Map session = first("session", "id", sessionId);
		return session == null ? null : first("user", "id", (String) session.get("user"));
	}

	public static String today()
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
