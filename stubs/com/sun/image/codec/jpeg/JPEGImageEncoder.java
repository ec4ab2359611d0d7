// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, which left the JDK after Java 6 and is needed at run time
// by org.jCharts.encoders.JPEGEncoder13 (jcharts 0.6.0). It must be an interface: jCharts calls it with invokeinterface.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Only encode(BufferedImage) is declared; the JDK 6 interface also has Raster and parameter
 * overloads.
 */
public interface JPEGImageEncoder
{
	// writes the image to the encoder's stream as a JPEG; the stream is not closed
	public void encode(BufferedImage image) throws IOException;
}
