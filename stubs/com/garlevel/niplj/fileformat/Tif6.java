// Stand-in for com.garlevel.niplj.fileformat.Tif6 of the niplj imaging library, which can't be had: TIFF helpers
// on the JDK's javax.imageio TIFF reader. getPageCount counts the pages of a TIFF file; isTifJpegCompressed gives
// a page as JPEG bytes when that page is JPEG-compressed inside the TIFF (decoded, then written with the
// javax.imageio JPEG writer at quality 0.9), and null for any other compression.
package com.garlevel.niplj.fileformat;

import com.garlevel.niplj.io.RandomInputStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.w3c.dom.NodeList;

public class Tif6
{
	private static final float JPEG_QUALITY = 0.9f;

	public static int getPageCount(String tiffPath) throws IOException
	{
		ImageInputStream in = new FileImageInputStream(new File(tiffPath));
		try
		{
			ImageReader reader = getTiffReader(in);
			try
			{
				reader.setInput(in, false, true);
				return reader.getNumImages(true);
			}
			finally
			{
				reader.dispose();
			}
		}
		finally
		{
			in.close();
		}
	}

	// page counts from 1; the stream is read from its start and left open
	public static byte[] isTifJpegCompressed(RandomInputStream in, int page) throws IOException
	{
		if(page < 1)
			throw new IllegalArgumentException("Tif6: pages count from 1, not " + page);
		in.seek(0);
		ImageReader reader = getTiffReader(in);
		try
		{
			reader.setInput(in, false, false);
			IIOMetadata metadata = reader.getImageMetadata(page - 1);
			if(!isJpeg(getCompressionName(metadata)))
				return null;
			return toJpeg(reader.read(page - 1));
		}
		finally
		{
			reader.dispose();
		}
	}

	// a TIFF reader, once the stream is seen to start with a TIFF header (the reader itself does not check it)
	private static ImageReader getTiffReader(ImageInputStream in) throws IOException
	{
		Iterator readers = ImageIO.getImageReadersByFormatName("tiff");
		if(!readers.hasNext())
			throw new IOException("No TIFF reader available in javax.imageio");
		ImageReader reader = (ImageReader)readers.next();
		if(!reader.getOriginatingProvider().canDecodeInput(in))
		{
			reader.dispose();
			throw new IOException("Not a TIFF file");
		}
		return reader;
	}

	// the compression name of the standard metadata tree ("JPEG", "Old JPEG", "LZW", "None"...), "" if none
	private static String getCompressionName(IIOMetadata metadata)
	{
		if(metadata == null || !metadata.isStandardMetadataFormatSupported())
			return "";
		IIOMetadataNode root = (IIOMetadataNode)metadata.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
		NodeList names = root.getElementsByTagName("CompressionTypeName");
		if(names.getLength() == 0)
			return "";
		String value = ((IIOMetadataNode)names.item(0)).getAttribute("value");
		return (value == null) ? "" : value;
	}

	private static boolean isJpeg(String compressionName)
	{
		return compressionName.toUpperCase().indexOf("JPEG") >= 0;
	}

	private static byte[] toJpeg(BufferedImage image) throws IOException
	{
		if(image.getColorModel().hasAlpha())
		{
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(image, 0, 0, null);
			g.dispose();
			image = rgb;
		}
		Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
		if(!writers.hasNext())
			throw new IOException("No JPEG writer available in javax.imageio");
		ImageWriter writer = (ImageWriter)writers.next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
		try
		{
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(JPEG_QUALITY);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		finally
		{
			writer.dispose();
			out.close();
		}
		return bytes.toByteArray();
	}
}
