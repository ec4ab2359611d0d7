// Stand-in for reduce32.Reduce32, the native NGAP text-file compressor, which can't be had: compresses and expands
// files with GZIP (java.util.zip). This is not the NGAP format, so it can only read files it wrote itself; keep
// config CompressTextFile off while the image server holds documents compressed by the original.
// Return codes: 0 success, 1 the input can't be read or the output can't be written, 2 the input is not GZIP
// data. On failure the output file is removed.
package reduce32;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;

public class Reduce32
{
	private static final int SUCCESS = 0;
	private static final int IO_ERROR = 1;
	private static final int FORMAT_ERROR = 2;

	public Reduce32()
	{
	}

	public int NGAP_CompressFile(String sourcePath, String destPath)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(sourcePath));
			out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(destPath)));
			copy(in, out);
			out.close();
			out = null;
			return SUCCESS;
		}
		catch(IOException e)
		{
			return IO_ERROR;
		}
		finally
		{
			closeAfterFailure(in, out, destPath);
		}
	}

	public int NGAP_ExpandFile(String compressedPath, String outputPath)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(compressedPath)));
			out = new BufferedOutputStream(new FileOutputStream(outputPath));
			copy(in, out);
			out.close();
			out = null;
			return SUCCESS;
		}
		catch(ZipException e)
		{
			return FORMAT_ERROR;
		}
		catch(EOFException e)
		{
			// a cut or empty GZIP file
			return FORMAT_ERROR;
		}
		catch(IOException e)
		{
			return IO_ERROR;
		}
		finally
		{
			closeAfterFailure(in, out, outputPath);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		int n;
		while((n = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, n);
		}
	}

	// closes the input; an output still open here means the call failed, so it is closed and its file removed
	private static void closeAfterFailure(InputStream in, OutputStream out, String outputPath)
	{
		if(in != null)
		{
			try
			{
				in.close();
			}
			catch(IOException e)
			{
			}
		}
		if(out != null)
		{
			try
			{
				out.close();
			}
			catch(IOException e)
			{
			}
			new File(outputPath).delete();
		}
	}
}
