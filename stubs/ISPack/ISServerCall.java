// Stand-in for the network layer of the ISPack image-server client, which can't be had. CPISReportTxn and
// CPISDocumentTxn send their calls through this class. The protocol (plain, with the same framing as the workflow
// calls of WFCallBroker, so one server on the workflow server's host and port can answer both):
//
//   1. Open a TCP socket to the ip and port the caller passes (a port narrowed to a negative short is read back
//      as the unsigned 16-bit value).
//   2. Send a 4-byte big-endian length, then that many bytes of UTF-8 XML:
//        <?xml version="1.0"?><ISPack_Input><Option>NAME</Option><CabinetName>..</CabinetName>...</ISPack_Input>
//      Values are XML-escaped (&amp; &lt; &gt;). Options and their extra tags:
//        ISGetSitesList    -
//        ISGetVolumesList  -
//        ISAddDocument     <VolumeId>, <DocumentType> (I or N), <DocumentSize> (bytes), <Data> (file bytes, base64)
//        ISGetPage         <SiteId>, <VolumeId>, <DocIndex>, <PageNo>
//        ISGetDocument     <SiteId>, <VolumeId>, <DocIndex>
//   3. Read a 4-byte big-endian length, then that many bytes of UTF-8 XML:
//        <ISPack_Output><Status>0</Status><Error>..</Error> ... </ISPack_Output>
//      Status 0 is success; any other Status (or none) throws JPISException with m_strMsg = the Error text.
//      Replies carry, by option:
//        ISGetSitesList    <Site><Id>1</Id><Name>Main</Name><Address>127.0.0.1</Address></Site>... (one per site)
//        ISGetVolumesList  <Volume><Id>1</Id><Name>Vol1</Name><HomeSite>1</HomeSite></Volume>... (one per volume)
//        ISAddDocument     <DocIndex>n</DocIndex>, optionally <VolumeId> (else the requested volume)
//        ISGetPage         <Data> (the page as a one-page TIFF, base64)
//        ISGetDocument     <Data> (the whole document, base64), optionally <Path> (its name on the server)
//   4. Close the socket (one call per connection).
// Tags are found by simple case-insensitive string search; values are XML-unescaped. An I/O failure (no server,
// timeout, cut reply) throws JPISException too.
package ISPack;

import ISPack.ISUtil.JPISException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Base64;
import java.util.Vector;

class ISServerCall
{
	private static final int CONNECT_TIMEOUT = 10000;	// milliseconds
	private static final int READ_TIMEOUT = 120000;		// milliseconds
	private static final String CHARSET = "UTF-8";

	private StringBuffer request = new StringBuffer();
	private String option;

	ISServerCall(String option, String cabinetName)
	{
		this.option = option;
		request.append("<?xml version=\"1.0\"?><ISPack_Input><Option>").append(option).append("</Option>");
		addTag("CabinetName", cabinetName);
	}

	void addTag(String tag, String value)
	{
		request.append('<').append(tag).append('>');
		request.append(escape(value == null ? "" : value));
		request.append("</").append(tag).append('>');
	}

	void addData(byte[] data)
	{
		request.append("<Data>").append(Base64.getEncoder().encodeToString(data)).append("</Data>");
	}

	// sends the request and returns the reply XML, which has Status 0
	String execute(String ip, short port) throws JPISException
	{
		request.append("</ISPack_Input>");
		int portNo = port & 0xFFFF;
		String reply;
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(ip, portNo), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			byte[] bytesOut = request.toString().getBytes(CHARSET);
			out.writeInt(bytesOut.length);
			out.write(bytesOut);
			out.flush();

			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			int length = in.readInt();
			if(length < 0)
				throw new JPISException("Invalid reply length " + length + " from image server at " + ip + ":" + portNo);
			byte[] bytesIn = new byte[length];
			in.readFully(bytesIn);
			reply = new String(bytesIn, CHARSET);
		}
		catch(EOFException e)
		{
			throw new JPISException("Image server at " + ip + ":" + portNo + " closed the connection during " + option, e);
		}
		catch(IOException e)
		{
			throw new JPISException("Error communicating with image server at " + ip + ":" + portNo + " during "
				+ option + ": " + e, e);
		}
		catch(IllegalArgumentException e)
		{
			throw new JPISException("Invalid image server address " + ip + ":" + portNo + ": " + e.getMessage(), e);
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch(IOException e)
			{
			}
		}

		String status = getTag(reply, "Status");
		if(status == null)
			throw new JPISException("Invalid reply from image server to " + option + ": no Status");
		if(!status.trim().equals("0"))
		{
			String error = getTag(reply, "Error");
			if(error == null || error.trim().length() == 0)
				error = "Image server returned status " + status.trim() + " for " + option;
			throw new JPISException(error);
		}
		return reply;
	}

	// value of the first <tag>..</tag> in xml, unescaped; null when absent
	static String getTag(String xml, String tag)
	{
		String open = "<" + tag + ">";
		String close = "</" + tag + ">";
		int start = indexOfIgnoreCase(xml, open, 0);
		if(start < 0)
			return null;
		start += open.length();
		int end = indexOfIgnoreCase(xml, close, start);
		if(end < 0)
			return null;
		return unescape(xml.substring(start, end));
	}

	// contents of every <tag>..</tag> in xml, in order, not unescaped
	static Vector getBlocks(String xml, String tag)
	{
		Vector blocks = new Vector();
		String open = "<" + tag + ">";
		String close = "</" + tag + ">";
		int pos = 0;
		while(true)
		{
			int start = indexOfIgnoreCase(xml, open, pos);
			if(start < 0)
				break;
			start += open.length();
			int end = indexOfIgnoreCase(xml, close, start);
			if(end < 0)
				break;
			blocks.addElement(xml.substring(start, end));
			pos = end + close.length();
		}
		return blocks;
	}

	static String getRequiredTag(String xml, String tag, String option) throws JPISException
	{
		String value = getTag(xml, tag);
		if(value == null)
			throw new JPISException("Invalid reply from image server to " + option + ": no " + tag);
		return value;
	}

	static short getShort(String xml, String tag, String option) throws JPISException
	{
		String value = getRequiredTag(xml, tag, option);
		try
		{
			return Short.parseShort(value.trim());
		}
		catch(NumberFormatException e)
		{
			throw new JPISException("Invalid reply from image server to " + option + ": " + tag + " '" + value + "'");
		}
	}

	static int getInt(String xml, String tag, String option) throws JPISException
	{
		String value = getRequiredTag(xml, tag, option);
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch(NumberFormatException e)
		{
			throw new JPISException("Invalid reply from image server to " + option + ": " + tag + " '" + value + "'");
		}
	}

	static byte[] getData(String xml, String option) throws JPISException
	{
		String value = getRequiredTag(xml, "Data", option);
		try
		{
			return Base64.getMimeDecoder().decode(value.trim());
		}
		catch(IllegalArgumentException e)
		{
			throw new JPISException("Invalid reply from image server to " + option + ": Data is not base64");
		}
	}

	private static int indexOfIgnoreCase(String s, String sub, int from)
	{
		int last = s.length() - sub.length();
		for(int i = from; i <= last; i++)
		{
			if(s.regionMatches(true, i, sub, 0, sub.length()))
				return i;
		}
		return -1;
	}

	private static String escape(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if(c == '&')
				sb.append("&amp;");
			else if(c == '<')
				sb.append("&lt;");
			else if(c == '>')
				sb.append("&gt;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static String unescape(String s)
	{
		if(s.indexOf('&') < 0)
			return s;
		s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'");
		return s.replace("&amp;", "&");
	}
}
