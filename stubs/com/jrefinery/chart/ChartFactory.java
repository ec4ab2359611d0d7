// Stand-in for com.jrefinery.chart.ChartFactory of JFreeChart 0.9 (not on Maven Central): builds the chart with
// org.jfree.chart.ChartFactory of JFreeChart 1.0.13 (no tooltips, no URLs, as in the 0.9 five-argument form).
package com.jrefinery.chart;

import com.jrefinery.data.XYDataset;

public class ChartFactory
{
	private ChartFactory()
	{
	}

	public static JFreeChart createTimeSeriesChart(String title, String timeAxisLabel, String valueAxisLabel,
		XYDataset data, boolean legend)
	{
		org.jfree.data.xy.XYDataset dataset = null;
		if(data != null)
			dataset = data.getJFreeDataset();
		return new JFreeChart(org.jfree.chart.ChartFactory.createTimeSeriesChart(title, timeAxisLabel, valueAxisLabel,
			dataset, legend, false, false));
	}
}
