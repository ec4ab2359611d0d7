// Stand-in for com.jrefinery.chart.data.PlotFitAlgorithm of JFreeChart 0.9 (not on Maven Central): what PlotFit
// asks of a fitting algorithm. The work is done with JFreeChart 1.0.13 (org.jfree) objects.
package com.jrefinery.chart.data;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public interface PlotFitAlgorithm
{
	// appended to the series name to name the fitted series
	public String getName();

	// the fitted series for one series of the dataset, named name; it may be empty when there are too few points
	public TimeSeries getFit(TimeSeriesCollection data, int series, String name);
}
