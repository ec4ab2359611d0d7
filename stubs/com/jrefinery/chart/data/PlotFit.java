// Stand-in for com.jrefinery.chart.data.PlotFit of JFreeChart 0.9 (not on Maven Central). As in 0.9, getFit()
// returns the series of the dataset followed by one fitted series per series ("<name> Moving Average",
// "<name> Linear Fit"), so the chart draws the data and its fit. Works on time series datasets (what the pages
// build); the result is an org.jfree.data.time.TimeSeriesCollection of JFreeChart 1.0.13.
package com.jrefinery.chart.data;

import com.jrefinery.data.XYDataset;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class PlotFit
{
	private XYDataset dataset;
	private PlotFitAlgorithm algorithm;

	public PlotFit(XYDataset dataset, PlotFitAlgorithm algorithm)
	{
		if(dataset == null || algorithm == null)
			throw new IllegalArgumentException("PlotFit: dataset and algorithm are required");
		this.dataset = dataset;
		this.algorithm = algorithm;
	}

	public XYDataset getFit()
	{
		org.jfree.data.xy.XYDataset source = dataset.getJFreeDataset();
		if(!(source instanceof TimeSeriesCollection))
			throw new IllegalArgumentException("PlotFit: only time series datasets can be fitted");
		TimeSeriesCollection data = (TimeSeriesCollection)source;
		TimeSeriesCollection result = new TimeSeriesCollection();
		int seriesCount = data.getSeriesCount();
		for(int i = 0; i < seriesCount; i++)
		{
			result.addSeries(data.getSeries(i));
		}
		for(int i = 0; i < seriesCount; i++)
		{
			String name = data.getSeriesKey(i) + " " + algorithm.getName();
			TimeSeries fit = algorithm.getFit(data, i, name);
			if(fit.getItemCount() > 0)
				result.addSeries(fit);
		}
		return new FitDataset(result);
	}

	private static class FitDataset implements XYDataset
	{
		private TimeSeriesCollection collection;

		FitDataset(TimeSeriesCollection collection)
		{
			this.collection = collection;
		}

		public org.jfree.data.xy.XYDataset getJFreeDataset()
		{
			return collection;
		}
	}
}
