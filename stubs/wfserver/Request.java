/*
 * Part of the workflow-server stand-in (see WFServer): the request XML, its tags found by plain
 * case-insensitive text search as the client does.
 */
package wfserver;

import java.util.ArrayList;
import java.util.List;

public class Request
{
	private final String xml;
	private final String upper;

	public Request(String xml)
	{
		this.xml = xml;
		this.upper = xml.toUpperCase();
	}

	/** Text of the first <tag>..</tag>; "" when absent. */
	public String get(String tag)
	{
		List all = getAll(tag);
		return all.isEmpty() ? "" : (String) all.get(0);
	}

	/** Value of a tag, or the given default when it is absent or empty. */
	public String get(String tag, String def)
	{
		String value = get(tag);
		return value.equals("") ? def : value;
	}

	public int getInt(String tag, int def)
	{
		try
		{
			return Integer.parseInt(get(tag).trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/** Text of every <tag>..</tag>, in order. */
	public List getAll(String tag)
	{
		List values = new ArrayList();
		String open = "<" + tag.toUpperCase() + ">";
		String close = "</" + tag.toUpperCase() + ">";
		int from = 0;
		while (true)
		{
			int start = upper.indexOf(open, from);
			if (start == -1)
				break;
			int end = upper.indexOf(close, start + open.length());
			if (end == -1)
				break;
			values.add(xml.substring(start + open.length(), end));
			from = end + close.length();
		}
		return values;
	}

	/** Each <tag>..</tag> as a Request of its own (rows of a list sent by the client). */
	public List getRows(String tag)
	{
		List rows = new ArrayList();
		List all = getAll(tag);
		for (int i = 0; i < all.size(); i++)
			rows.add(new Request((String) all.get(i)));
		return rows;
	}

	public String toString()
	{
		return xml;
	}
}
