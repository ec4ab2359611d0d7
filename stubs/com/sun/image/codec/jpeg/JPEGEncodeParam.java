// Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, which left the JDK after Java 6 and is needed at run time
// by org.jCharts.encoders.JPEGEncoder13 (jcharts 0.6.0). It must be an interface: jCharts calls it with invokeinterface.
package com.sun.image.codec.jpeg;

/**
 * Only setQuality is declared, unlike the JDK 6 interface, which has many more setters.
 */
public interface JPEGEncodeParam
{
	// quality from 0.0 to 1.0; forceBaseline is accepted for compatibility (the javax.imageio writer writes baseline JPEG)
	public void setQuality(float quality, boolean forceBaseline);
}
