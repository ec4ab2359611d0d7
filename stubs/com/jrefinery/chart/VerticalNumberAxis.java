// Stand-in for com.jrefinery.chart.VerticalNumberAxis of JFreeChart 0.9 (not on Maven Central): the value axis of
// an XY plot. JFreeChart 1.0.13 has no vertical subclass; this holds its org.jfree.chart.axis.NumberAxis.
package com.jrefinery.chart;

public class VerticalNumberAxis extends NumberAxis
{
	VerticalNumberAxis(org.jfree.chart.axis.NumberAxis axis)
	{
		super(axis);
	}
}
