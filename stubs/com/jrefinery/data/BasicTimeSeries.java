// Stand-in for com.jrefinery.data.BasicTimeSeries of JFreeChart 0.9 (not on Maven Central): a named series of daily
// values, held as an org.jfree.data.time.TimeSeries of JFreeChart 1.0.13. Only Day periods are used by the pages.
package com.jrefinery.data;

public class BasicTimeSeries
{
	private org.jfree.data.time.TimeSeries series;

	public BasicTimeSeries(String name, Class periodClass)
	{
		if(periodClass != Day.class)
			throw new IllegalArgumentException("BasicTimeSeries: only com.jrefinery.data.Day periods are supported, not " + periodClass);
		series = new org.jfree.data.time.TimeSeries(name);
	}

	// adds one value; a day already in the series throws org.jfree.data.general.SeriesException (unchecked),
	// which the pages catch as Exception, as they did the checked 0.9 SeriesException
	public void add(Day day, double value)
	{
		series.add(day.getJFreeDay(), value);
	}

	org.jfree.data.time.TimeSeries getJFreeSeries()
	{
		return series;
	}
}
