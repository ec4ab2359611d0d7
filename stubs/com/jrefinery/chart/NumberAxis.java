// Stand-in for com.jrefinery.chart.NumberAxis of JFreeChart 0.9 (not on Maven Central): holds the
// org.jfree.chart.axis.NumberAxis of JFreeChart 1.0.13.
package com.jrefinery.chart;

public class NumberAxis
{
	private org.jfree.chart.axis.NumberAxis axis;

	NumberAxis(org.jfree.chart.axis.NumberAxis axis)
	{
		this.axis = axis;
	}

	// false: the automatic range fits the data and need not reach down (or up) to zero
	public void setAutoRangeIncludesZero(boolean flag)
	{
		axis.setAutoRangeIncludesZero(flag);
	}
}
