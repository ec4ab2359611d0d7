// Stand-in for com.jrefinery.chart.data.MovingAveragePlotFitAlgorithm of JFreeChart 0.9 (not on Maven Central):
// the moving average over the last "period" points of a series, from org.jfree.data.time.MovingAverage (1.0.13).
// The first value is at the period-th point; a series with fewer points gives an empty fit.
package com.jrefinery.chart.data;

import org.jfree.data.time.MovingAverage;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class MovingAveragePlotFitAlgorithm implements PlotFitAlgorithm
{
	private int period = 5;

	public void setPeriod(int period)
	{
		if(period < 2)
			throw new IllegalArgumentException("MovingAveragePlotFitAlgorithm: the period must be at least 2, not " + period);
		this.period = period;
	}

	public String getName()
	{
		return "Moving Average";
	}

	public TimeSeries getFit(TimeSeriesCollection data, int series, String name)
	{
		return MovingAverage.createPointMovingAverage(data.getSeries(series), name, period);
	}
}
