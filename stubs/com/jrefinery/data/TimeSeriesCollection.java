// Stand-in for com.jrefinery.data.TimeSeriesCollection of JFreeChart 0.9 (not on Maven Central): a dataset of
// time series, held as an org.jfree.data.time.TimeSeriesCollection of JFreeChart 1.0.13.
package com.jrefinery.data;

public class TimeSeriesCollection implements XYDataset
{
	private org.jfree.data.time.TimeSeriesCollection collection;

	public TimeSeriesCollection()
	{
		collection = new org.jfree.data.time.TimeSeriesCollection();
	}

	public TimeSeriesCollection(BasicTimeSeries series)
	{
		collection = new org.jfree.data.time.TimeSeriesCollection(series.getJFreeSeries());
	}

	public void addSeries(BasicTimeSeries series)
	{
		collection.addSeries(series.getJFreeSeries());
	}

	public org.jfree.data.xy.XYDataset getJFreeDataset()
	{
		return collection;
	}
}
