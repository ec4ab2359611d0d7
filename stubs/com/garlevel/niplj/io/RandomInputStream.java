// Stand-in for com.garlevel.niplj.io.RandomInputStream of the niplj imaging library, which can't be had: a
// seekable stream over bytes held in memory. It is a javax.imageio ImageInputStream, which is what Tif6 reads.
package com.garlevel.niplj.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

public class RandomInputStream extends ImageInputStreamImpl
{
	private byte[] data;

	public RandomInputStream(byte[] data)
	{
		if(data == null)
			throw new IllegalArgumentException("RandomInputStream: data is null");
		this.data = data;
	}

	public int read() throws IOException
	{
		checkClosed();
		bitOffset = 0;
		if(streamPos >= data.length)
			return -1;
		return data[(int)streamPos++] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		checkClosed();
		if(off < 0 || len < 0 || off + len > b.length)
			throw new IndexOutOfBoundsException("RandomInputStream: off " + off + ", len " + len + ", size " + b.length);
		bitOffset = 0;
		if(len == 0)
			return 0;
		if(streamPos >= data.length)
			return -1;
		int n = (int)Math.min(len, data.length - streamPos);
		System.arraycopy(data, (int)streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	public long length()
	{
		return data.length;
	}
}
