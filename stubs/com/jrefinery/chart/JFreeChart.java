// Stand-in for com.jrefinery.chart.JFreeChart of JFreeChart 0.9 (not on Maven Central): holds the
// org.jfree.chart.JFreeChart of JFreeChart 1.0.13 that draws the chart.
package com.jrefinery.chart;

import java.awt.Paint;

public class JFreeChart
{
	private org.jfree.chart.JFreeChart chart;

	JFreeChart(org.jfree.chart.JFreeChart chart)
	{
		this.chart = chart;
	}

	public void setBackgroundPaint(Paint paint)
	{
		chart.setBackgroundPaint(paint);
	}

	public XYPlot getXYPlot()
	{
		return new XYPlot(chart.getXYPlot());
	}

	org.jfree.chart.JFreeChart getJFreeChart()
	{
		return chart;
	}
}
