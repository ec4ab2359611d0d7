// Stand-in for com.jrefinery.data.Day of JFreeChart 0.9 (not on Maven Central): a calendar day, held as an
// org.jfree.data.time.Day of JFreeChart 1.0.13.
package com.jrefinery.data;

public class Day
{
	private org.jfree.data.time.Day day;

	// same argument order as 0.9 and 1.0.13: day of month, month (1-12), year (1900-9999)
	public Day(int day, int month, int year)
	{
		this.day = new org.jfree.data.time.Day(day, month, year);
	}

	org.jfree.data.time.Day getJFreeDay()
	{
		return day;
	}
}
