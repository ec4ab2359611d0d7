// Stand-in for com.jrefinery.chart.ChartUtilities of JFreeChart 0.9 (not on Maven Central): writes the chart as a
// JPEG with org.jfree.chart.ChartUtilities of JFreeChart 1.0.13 (javax.imageio based). The stream is not closed.
package com.jrefinery.chart;

import java.io.IOException;
import java.io.OutputStream;

public class ChartUtilities
{
	private ChartUtilities()
	{
	}

	public static void writeChartAsJPEG(OutputStream out, JFreeChart chart, int width, int height) throws IOException
	{
		org.jfree.chart.ChartUtilities.writeChartAsJPEG(out, chart.getJFreeChart(), width, height);
	}
}
