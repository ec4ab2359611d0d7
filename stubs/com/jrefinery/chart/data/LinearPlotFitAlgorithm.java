// Stand-in for com.jrefinery.chart.data.LinearPlotFitAlgorithm of JFreeChart 0.9 (not on Maven Central): the
// least-squares line through the points of a series (org.jfree.data.statistics.Regression of JFreeChart 1.0.13),
// given at each day of the series. A series with fewer than two points gives an empty fit.
package com.jrefinery.chart.data;

import org.jfree.data.function.LineFunction2D;
import org.jfree.data.statistics.Regression;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class LinearPlotFitAlgorithm implements PlotFitAlgorithm
{
	public String getName()
	{
		return "Linear Fit";
	}

	public TimeSeries getFit(TimeSeriesCollection data, int series, String name)
	{
		TimeSeries source = data.getSeries(series);
		TimeSeries fit = new TimeSeries(name);
		int count = source.getItemCount();
		if(count < 2)
			return fit;
		// x is the position of each day on the time axis, in milliseconds, as the chart places it
		double[] ab = Regression.getOLSRegression(data, series);
		LineFunction2D line = new LineFunction2D(ab[0], ab[1]);
		for(int i = 0; i < count; i++)
		{
			fit.add(source.getTimePeriod(i), line.getValue(data.getXValue(series, i)));
		}
		return fit;
	}
}
