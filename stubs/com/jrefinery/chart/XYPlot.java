// Stand-in for com.jrefinery.chart.XYPlot of JFreeChart 0.9 (not on Maven Central): holds the
// org.jfree.chart.plot.XYPlot of JFreeChart 1.0.13.
package com.jrefinery.chart;

public class XYPlot
{
	private org.jfree.chart.plot.XYPlot plot;

	XYPlot(org.jfree.chart.plot.XYPlot plot)
	{
		this.plot = plot;
	}

	// the value axis; the pages cast it to VerticalNumberAxis, which is what is returned for a number axis
	public NumberAxis getRangeAxis()
	{
		org.jfree.chart.axis.ValueAxis axis = plot.getRangeAxis();
		if(axis == null)
			return null;
		return new VerticalNumberAxis((org.jfree.chart.axis.NumberAxis)axis);
	}
}
