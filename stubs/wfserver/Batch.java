/*
 * Part of the workflow-server stand-in (see WFServer): one batch of a list, as the client asks for it in
 * <BatchInfo>: OrderBy (a numeric code naming the field), SortOrder A or D, LastValue and LastIndex (the
 * order-by value and id of the row the batch starts after) and NoOfRecordsToFetch (absent = all).
 * TotalCount counts the rows from the cursor onward in the requested direction, RetrievedCount the rows sent.
 */
package wfserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Batch
{
	public final List rows;
	public final int total;

	/**
	 * @param fields the record field for each OrderBy code (fields[code]); codes with no field, or out of
	 *               range, sort by the first non-null entry.
	 */
	public Batch(Request request, List records, String[] fields, String idField)
	{
		int code = request.getInt("OrderBy", -1);
		String field = code >= 0 && code < fields.length ? fields[code] : null;
		for (int i = 0; field == null && i < fields.length; i++)
			field = fields[i];
		final String orderField = field;
		final String id = idField;
		final boolean descending = request.get("SortOrder").equalsIgnoreCase("D");
		List sorted = new ArrayList(records);
		Comparator comparator = new Comparator()
		{
			public int compare(Object a, Object b)
			{
				Map ra = (Map) a;
				Map rb = (Map) b;
				int c = compareValues((String) ra.get(orderField), (String) rb.get(orderField));
				if (c == 0)
					c = compareValues((String) ra.get(id), (String) rb.get(id));
				return descending ? -c : c;
			}
		};
		Collections.sort(sorted, comparator);
		String lastValue = request.get("LastValue");
		String lastIndex = request.get("LastIndex");
		if (!lastIndex.equals("") || !lastValue.equals(""))
		{
			for (Iterator it = sorted.iterator(); it.hasNext();)
			{
				Map r = (Map) it.next();
				int c = compareValues((String) r.get(orderField), lastValue);
				if (c == 0 && !lastIndex.equals(""))
					c = compareValues((String) r.get(id), lastIndex);
				if (descending)
					c = -c;
				if (c <= 0)
					it.remove();
			}
		}
		total = sorted.size();
		int count = request.getInt("NoOfRecordsToFetch", 0);
		rows = count > 0 && count < total ? sorted.subList(0, count) : sorted;
	}

	/** Numbers compare as numbers, anything else as text ignoring case; null is the empty text. */
	public static int compareValues(String a, String b)
	{
		a = a == null ? "" : a;
		b = b == null ? "" : b;
		try
		{
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException e)
		{
			return a.compareToIgnoreCase(b);
		}
	}

	/** Writes RetrievedCount and TotalCount. */
	public Reply counts(Reply reply)
	{
		return reply.add("TotalCount", total).add("RetrievedCount", rows.size());
	}
}
