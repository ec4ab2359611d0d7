/*
 * Part of the workflow-server stand-in (see WFServer): builds a reply, <Opt_Output><Option>Opt</Option>
 * with the <Exception> block first, then the data.
 */
package wfserver;

import java.util.Map;

public class Reply
{
	private final String option;
	private final StringBuffer xml = new StringBuffer();

	/** A successful WF/WM reply (MainCode 0). */
	public Reply(String option)
	{
		this(option, 0);
	}

	/** A WF/WM reply with the given MainCode (0 ok, 18 no data). */
	public Reply(String option, int mainCode)
	{
		this.option = option;
		xml.append("<?xml version=\"1.0\"?><").append(option).append("_Output><Option>").append(option).append("</Option>");
		xml.append("<Exception><MainCode>").append(mainCode).append("</MainCode></Exception>");
	}

	/** A DMS (NGO) or image-server reply: Status and Error instead of MainCode. */
	public static Reply status(String option, int status, String error)
	{
		Reply reply = new Reply(option, "");
		reply.add("Status", String.valueOf(status));
		reply.add("Error", error);
		return reply;
	}

	private Reply(String option, String unused)
	{
		this.option = option;
		xml.append("<?xml version=\"1.0\"?><").append(option).append("_Output><Option>").append(option).append("</Option>");
	}

	/** A failed WF/WM call. */
	public static String error(String option, int mainCode, String description)
	{
		return error(option, mainCode, 0, description);
	}

	public static String error(String option, int mainCode, int subErrorCode, String description)
	{
		Reply reply = new Reply(option, "");
		reply.raw("<Exception><MainCode>" + mainCode + "</MainCode><SubErrorCode>" + subErrorCode
			+ "</SubErrorCode><TypeOfError>TEMPORARY</TypeOfError><Subject></Subject><Description>" + description
			+ "</Description></Exception>");
		return reply.toString();
	}

	public Reply add(String tag, String value)
	{
		xml.append('<').append(tag).append('>').append(value == null ? "" : value).append("</").append(tag).append('>');
		return this;
	}

	public Reply add(String tag, int value)
	{
		return add(tag, String.valueOf(value));
	}

	/** Adds one row: <tag> with the given fields of the record, each written under the tag name given after '='. */
	public Reply row(String tag, Map record, String[] fields)
	{
		open(tag);
		for (int i = 0; i < fields.length; i++)
		{
			String field = fields[i];
			String name = field;
			int eq = field.indexOf('=');
			if (eq != -1)
			{
				name = field.substring(0, eq);
				field = field.substring(eq + 1);
			}
			add(name, (String) record.get(field));
		}
		return close(tag);
	}

	public Reply open(String tag)
	{
		xml.append('<').append(tag).append('>');
		return this;
	}

	public Reply close(String tag)
	{
		xml.append("</").append(tag).append('>');
		return this;
	}

	public Reply raw(String text)
	{
		xml.append(text);
		return this;
	}

	public String toString()
	{
		return xml.toString() + "</" + option + "_Output>";
	}
}
