// Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which left the JDK after Java 6 and is needed at run time by
// org.jCharts.encoders.JPEGEncoder13 (jcharts 0.6.0). Encodes with the javax.imageio "jpeg" writer at the quality
// set on the parameter object (MODE_EXPLICIT); images with alpha are drawn onto an RGB image first. The output
// stream is never closed: the caller owns it.
package com.sun.image.codec.jpeg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class JPEGCodec
{
	private JPEGCodec()
	{
	}

	public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
	{
		return new EncodeParam();
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out, JPEGEncodeParam param)
	{
		if(out == null)
			throw new IllegalArgumentException("JPEGCodec: output stream is null");
		return new ImageEncoder(out, param);
	}

	private static class EncodeParam implements JPEGEncodeParam
	{
		// the old codec's default quality
		float quality = 0.75f;

		public void setQuality(float quality, boolean forceBaseline)
		{
			if(quality < 0.0f)
				quality = 0.0f;
			if(quality > 1.0f)
				quality = 1.0f;
			this.quality = quality;
		}
	}

	private static class ImageEncoder implements JPEGImageEncoder
	{
		private OutputStream out;
		private JPEGEncodeParam param;

		ImageEncoder(OutputStream out, JPEGEncodeParam param)
		{
			this.out = out;
			this.param = param;
		}

		public void encode(BufferedImage image) throws IOException
		{
			if(image == null)
				throw new IllegalArgumentException("JPEGImageEncoder: image is null");
			float quality = 0.75f;
			if(param instanceof EncodeParam)
				quality = ((EncodeParam)param).quality;

			Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
			if(!writers.hasNext())
				throw new IOException("No JPEG writer available in javax.imageio");
			ImageWriter writer = (ImageWriter)writers.next();
			// MemoryCacheImageOutputStream.close() flushes but leaves the caller's stream open
			ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
			try
			{
				writer.setOutput(ios);
				ImageWriteParam writeParam = writer.getDefaultWriteParam();
				writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				writeParam.setCompressionQuality(quality);
				writer.write(null, new IIOImage(toRgb(image), null, null), writeParam);
			}
			finally
			{
				writer.dispose();
				ios.close();
			}
			out.flush();
		}

		// the JPEG writer cannot write alpha: draw such images onto a white RGB image
		private static BufferedImage toRgb(BufferedImage image)
		{
			if(!image.getColorModel().hasAlpha())
				return image;
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			try
			{
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.drawImage(image, 0, 0, null);
			}
			finally
			{
				g.dispose();
			}
			return rgb;
		}
	}
}
