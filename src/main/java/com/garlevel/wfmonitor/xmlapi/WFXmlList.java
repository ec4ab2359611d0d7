package com.garlevel.wfmonitor.xmlapi;

/**
Cursor over the rows of a list inside an xml reply, as returned by
WFXmlResponse.createList. Rows are the &lt;rowTag&gt;...&lt;/rowTag&gt; elements found,
in order and case-insensitively, between start and end of the xml. A new list is
positioned on its first row. Tags are found by plain text search, no entity decoding.
**/
public class WFXmlList {

	private String xmlString;
	private String rowTag;
	private int listStart;
	private int listEnd;

	// per row: start of the opening tag, start of the content,
	// end of the content (start of the closing tag), end of the closing tag
	private int[] rowStart = new int[0];
	private int[] contentStart = new int[0];
	private int[] contentEnd = new int[0];
	private int[] rowEnd = new int[0];
	private int rowCount = 0;

	// current row; -1 or rowCount when the cursor has run past an end
	private int current = 0;

	/**
	@param String xml the whole xml
	@param String rowTag element name of a row
	@param int start index just after the opening tag of the list
	@param int end index of the closing tag of the list, -1 when it is missing
	**/
	public WFXmlList(String xml, String rowTag, int start, int end) {
		this.xmlString = (xml == null) ? "" : xml;
		this.rowTag = rowTag;
		int length = xmlString.length();
		if (start < 0)
			start = 0;
		if (start > length)
			start = length;
		if (end < 0 || end > length)
			end = length;
		if (end < start)
			end = start;
		listStart = start;
		listEnd = end;
		if (rowTag != null && rowTag.length() > 0)
			findRows();
		current = 0;
	}

	private void findRows() {
		int pos = listStart;
		while (pos < listEnd) {
			int open = findOpenTag(rowTag, pos, listEnd);
			if (open == -1)
				break;
			int openEnd = xmlString.indexOf('>', open);
			if (openEnd == -1 || openEnd >= listEnd)
				break;
			int cStart = openEnd + 1;
			int cEnd;
			int rEnd;
			if (xmlString.charAt(openEnd - 1) == '/') {
				// <rowTag/>: an empty row
				cStart = openEnd;
				cEnd = openEnd;
				rEnd = openEnd + 1;
			} else {
				cEnd = findCloseTag(rowTag, cStart, listEnd);
				if (cEnd == -1) {
					cEnd = listEnd;
					rEnd = listEnd;
				} else {
					rEnd = xmlString.indexOf('>', cEnd) + 1;
				}
			}
			addRow(open, cStart, cEnd, rEnd);
			pos = rEnd;
		}
	}

	private void addRow(int rStart, int cStart, int cEnd, int rEnd) {
		if (rowCount == rowStart.length) {
			int size = rowCount * 2 + 8;
			rowStart = grow(rowStart, size);
			contentStart = grow(contentStart, size);
			contentEnd = grow(contentEnd, size);
			rowEnd = grow(rowEnd, size);
		}
		rowStart[rowCount] = rStart;
		contentStart[rowCount] = cStart;
		contentEnd[rowCount] = cEnd;
		rowEnd[rowCount] = rEnd;
		rowCount++;
	}

	private static int[] grow(int[] array, int size) {
		int[] newArray = new int[size];
		System.arraycopy(array, 0, newArray, 0, array.length);
		return newArray;
	}

	/**
	Finds an opening tag &lt;tag&gt;, &lt;tag attr..&gt; or &lt;tag/&gt;, ignoring case.
	@return int index of its '&lt;' in [from, to), or -1
	**/
	private int findOpenTag(String tag, int from, int to) {
		int tagLength = tag.length();
		for (int i = from; i + tagLength + 1 < to; i++) {
			if (xmlString.charAt(i) == '<'
					&& xmlString.regionMatches(true, i + 1, tag, 0, tagLength)) {
				char c = xmlString.charAt(i + tagLength + 1);
				if (c == '>' || c == '/' || Character.isWhitespace(c))
					return i;
			}
		}
		return -1;
	}

	/**
	Finds a closing tag &lt;/tag&gt; (blanks allowed before '&gt;'), ignoring case.
	Nested elements of the same name are skipped.
	@return int index of its '&lt;' in [from, to), or -1
	**/
	private int findCloseTag(String tag, int from, int to) {
		int tagLength = tag.length();
		int depth = 0;
		for (int i = from; i + tagLength + 2 < to; i++) {
			if (xmlString.charAt(i) != '<')
				continue;
			if (xmlString.charAt(i + 1) == '/') {
				if (xmlString.regionMatches(true, i + 2, tag, 0, tagLength)) {
					int j = i + tagLength + 2;
					while (j < to && Character.isWhitespace(xmlString.charAt(j)))
						j++;
					if (j < to && xmlString.charAt(j) == '>') {
						if (depth == 0)
							return i;
						depth--;
					}
				}
			} else if (xmlString.regionMatches(true, i + 1, tag, 0, tagLength)) {
				char c = xmlString.charAt(i + tagLength + 1);
				if (c == '>' || Character.isWhitespace(c)) {
					int openEnd = xmlString.indexOf('>', i);
					if (openEnd != -1 && openEnd < to && xmlString.charAt(openEnd - 1) != '/')
						depth++;
				}
			}
		}
		return -1;
	}

	private boolean onRow() {
		return current >= 0 && current < rowCount;
	}

	/**
	Value of the first &lt;tag&gt;...&lt;/tag&gt; inside the current row, ignoring case.
	getVal(rowTag) gives the whole content of the current row.
	@param String tagName
	@return String value of the tag, "" when absent
	**/
	public String getVal(String tagName) {
		if (!onRow() || tagName == null || tagName.length() == 0)
			return "";
		int from = contentStart[current];
		int to = contentEnd[current];
		if (tagName.equalsIgnoreCase(rowTag))
			return xmlString.substring(from, to);
		int open = findOpenTag(tagName, from, to);
		if (open == -1)
			return "";
		int openEnd = xmlString.indexOf('>', open);
		if (openEnd == -1 || openEnd >= to || xmlString.charAt(openEnd - 1) == '/')
			return "";
		int close = findCloseTag(tagName, openEnd + 1, to);
		if (close == -1)
			return "";
		return xmlString.substring(openEnd + 1, close);
	}

	/**
	@return boolean true when the cursor is on a row
	**/
	public boolean hasMoreElements() {
		return onRow();
	}

	/**
	@param boolean asc direction of the walk (does not matter)
	@return boolean true when the cursor is on a row
	**/
	public boolean hasMoreElements(boolean asc) {
		return onRow();
	}

	/**
	Goes to the first row.
	**/
	public void reInitialize() {
		reInitialize(true);
	}

	/**
	@param boolean asc true goes to the first row, false to the last
	**/
	public void reInitialize(boolean asc) {
		current = asc ? 0 : rowCount - 1;
	}

	/**
	Goes to the next row.
	**/
	public void skip() {
		skip(true);
	}

	/**
	@param boolean asc true goes to the next row, false to the previous one
	**/
	public void skip(boolean asc) {
		if (asc) {
			if (current < rowCount)
				current++;
		} else {
			if (current >= 0)
				current--;
		}
	}

	/**
	The list listName found inside the current row.
	@param String listName enclosing element name
	@param String row element name of a row of that list
	@return WFXmlList the nested list, empty when absent
	**/
	public WFXmlList createList(String listName, String row) {
		if (!onRow() || listName == null || listName.length() == 0)
			return new WFXmlList("", row, 0, 0);
		int from = contentStart[current];
		int to = contentEnd[current];
		int open = findOpenTag(listName, from, to);
		if (open == -1)
			return new WFXmlList("", row, 0, 0);
		int openEnd = xmlString.indexOf('>', open);
		if (openEnd == -1 || openEnd >= to || xmlString.charAt(openEnd - 1) == '/')
			return new WFXmlList("", row, 0, 0);
		int close = findCloseTag(listName, openEnd + 1, to);
		if (close == -1)
			close = to;
		return new WFXmlList(xmlString, row, openEnd + 1, close);
	}

	/**
	@return String the xml of the list, "" when it has no rows
	**/
	public String toString() {
		if (rowCount == 0)
			return "";
		return xmlString.substring(listStart, listEnd);
	}
}
