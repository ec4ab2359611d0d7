// Stand-in for com.jrefinery.data.XYDataset of JFreeChart 0.9 (not on Maven Central): the common type of the
// datasets the *_graph pages chart. Each implementation holds an org.jfree (1.0.13) dataset that does the work.
package com.jrefinery.data;

public interface XYDataset
{
	// the org.jfree dataset that is charted
	public org.jfree.data.xy.XYDataset getJFreeDataset();
}
