/*
 * Stand-in for the workflow server (JTS) that the Process Manager calls through WFCallBroker; the real
 * server can't be had. It listens on 127.0.0.1, reads one call per connection (4-byte big-endian length,
 * then the XML in UTF-8), dispatches on the <Option> tag and writes the reply the same way. The answers
 * come from the Store, loaded at start from store.txt beside this file and kept in memory. The image
 * server calls of the ISPack stand-in arrive on the same port with root ISPack_Input.
 *
 * Start: mvn -q compile exec:java   (arguments: [port] [data file]; default 3333 stubs/wfserver/store.txt)
 */
package wfserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class WFServer extends Thread
{
	public static final int DEFAULT_PORT = 3333;
	public static final String DEFAULT_DATA = "stubs/wfserver/store.txt";

	private final ServerSocket serverSocket;
	private final Store store;
	private final Map calls = new HashMap();

	public WFServer(int port, String dataFile) throws IOException
	{
		store = new Store(dataFile);
		GeneralCalls.register(calls);
		DmsCalls.register(calls);
		QueueCalls.register(calls);
		ProcessCalls.register(calls);
		UserCalls.register(calls);
		WorkitemCalls.register(calls);
		HistoryCalls.register(calls);
		ReportCalls.register(calls);
		ParticipantReportCalls.register(calls);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		setDaemon(true);
	}

	public Store getStore()
	{
		return store;
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	public void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				final Socket socket = serverSocket.accept();
				Thread worker = new Thread()
				{
					public void run()
					{
						serve(socket);
					}
				};
				worker.setDaemon(true);
				worker.start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	public void close() throws IOException
	{
		serverSocket.close();
	}

	private void serve(Socket socket)
	{
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			byte[] reply = answer(new String(bytes, "UTF-8")).getBytes("UTF-8");
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(reply.length);
			out.write(reply);
			out.flush();
		}
		catch (IOException e)
		{
			System.err.println("wfserver: " + e);
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/** Answers one request XML. */
	public String answer(String xml)
	{
		Request request = new Request(xml);
		String option = request.get("Option");
		Call call = (Call) calls.get(option.toUpperCase());
		if (call == null)
			return Reply.error(option, 400, "Unknown call " + option);
		try
		{
			synchronized (store)
			{
				return call.answer(request, store);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return Reply.error(option, 400, option + " failed: " + e);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String data = args.length > 1 ? args[1] : DEFAULT_DATA;
		WFServer server = new WFServer(port, data);
		System.out.println("Workflow server stand-in listening on 127.0.0.1:" + server.getPort() + " (" + data + ")");
		server.run();
	}
}
