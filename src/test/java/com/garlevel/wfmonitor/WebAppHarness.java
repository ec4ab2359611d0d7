package com.garlevel.wfmonitor;

import com.garlevel.wfmonitor.util.WFConfiguration;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import wfserver.WFServer;

/**
 * Starts, once for all tests, the workflow-server stand-in and the web application in-process (embedded
 * Jetty with the application's own web.xml), and gives each test a cookie-keeping client like a browser.
 * The tests run in target/run, which holds a copy of wfmonitorconf whose cabinet points at the stand-in.
 */
public class WebAppHarness
{
	public static final String SEP7 = "\u00A6";

	private static WebAppHarness instance;

	public final String base;
	public final int serverPort;
	private WFServer wfServer;

	/**
	 * One instance serves every test in the JVM, so the server and web application start only
	 * once.
	 */
	public static synchronized WebAppHarness get() throws Exception
	{
		if (instance == null)
			instance = new WebAppHarness();
		return instance;
	}

	private WebAppHarness() throws Exception
	{
		// Without the basedir property, the working directory is used.
		String basedir = System.getProperty("basedir", new File("").getAbsolutePath());
		wfServer = startServer(0, basedir);
		serverPort = wfServer.getPort();
		Properties cabinets = WFConfiguration.getCabConf();
		// Each $JTS value gets its first run of digits between two SEP7 marks set to the server's
		// port. For example, "a¦1234¦b" becomes "a¦" + serverPort + "¦b". This runs before the web
		// application starts, so the pages see the new port.
		for (Enumeration keys = cabinets.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			if (key.endsWith("$JTS"))
				cabinets.setProperty(key, cabinets.getProperty(key).replaceFirst(SEP7 + "\\d+" + SEP7, SEP7 + serverPort + SEP7));
		}
		WFConfiguration.setCabConf(cabinets);
		new File(WFConfiguration.getConfValue("graphpath")).mkdirs();	// the chart pages make only the folders below it

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port. base reads the port actually bound, so it can
		// only be built after start().
		connector.setPort(0);
		server.addConnector(connector);
		// Annotation scanning is placed before the jetty-web.xml step, so annotated components are
		// registered.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
			"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext webApp = new WebAppContext();
		webApp.setContextPath("/processmanager");
		webApp.setResourceBase(basedir + "/src/main/webapp");
		// With parent classes first, the web application uses the same WFConfiguration class, so
		// the cabinet settings changed above are visible to it.
		webApp.setParentLoaderPriority(true);
		ResourceHandler statics = new ResourceHandler();
		statics.setResourceBase(basedir + "/src/main/omniflow");
		ContextHandler omniflow = new ContextHandler("/omniflow");
		omniflow.setHandler(statics);
		// Requests under /omniflow are served from static files. All other requests go to the web
		// application.
		server.setHandler(new HandlerList(omniflow, webApp));
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	/** Starts the stand-in on a port below 32768 (the image-server client narrows it to a short). */
	private static WFServer startServer(int port, String basedir) throws Exception
	{
		for (int tries = 0; ; tries++)
		{
			try
			{
				// A random port falls between 20000 and 31999.
				WFServer server = new WFServer(port != 0 ? port : 20000 + (int) (Math.random() * 12000), basedir + "/" + WFServer.DEFAULT_DATA);
				server.start();
				return server;
			}
			catch (java.net.BindException e)
			{
				// Only a random port is retried, on bind failure, for up to 22 attempts in all. A
				// fixed port fails at once.
				if (port != 0 || tries > 20)
					throw e;
			}
		}
	}

	/** Starts the stand-in afresh from its data file, for tests that need the seeded figures. */
	public synchronized void restartServer() throws Exception
	{
		wfServer.close();
		wfServer.join();
		// The port is reused because the cabinet settings already point at it.
		wfServer = startServer(serverPort, System.getProperty("basedir", new File("").getAbsolutePath()));
	}

	public WFServer wfServer()
	{
		return wfServer;
	}

	public Browser browser()
	{
		return new Browser();
	}

	/** A client that keeps its cookies, as a browser does. */
	public class Browser
	{
		/**
		 * Each Browser has its own cookie store, so each one holds a separate session.
		 */
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL))
			.followRedirects(HttpClient.Redirect.NORMAL).build();
		public int status;
		/** The Accept-Language header sent; null sends none. */
		public String language = "en-US";

		/** GETs a page of the application (path under /processmanager, or a full /omniflow path). */
		public String get(String path) throws Exception
		{
			return send(HttpRequest.newBuilder(uri(path)).GET());
		}

		/** POSTs a form: name, value, name, value ... */
		public String post(String path, String... nameValues) throws Exception
		{
			StringBuilder body = new StringBuilder();
			// A trailing name without a value is ignored.
			for (int i = 0; i + 1 < nameValues.length; i += 2)
			{
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())));
		}

		/** POSTs a body of the given content type, as an outside caller does. */
		public String postBody(String path, String contentType, String body) throws Exception
		{
			return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body)));
		}

		private URI uri(String path)
		{
			return URI.create(base + (path.startsWith("/omniflow") || path.startsWith("/processmanager") ? path : "/processmanager" + path));
		}

		private String send(HttpRequest.Builder request) throws Exception
		{
			if (language != null)
				request.header("Accept-Language", language);
			HttpResponse<String> response = client.send(request.build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			status = response.statusCode();
			return response.body();
		}

		/** Logs in through the login page's form as the browser does; returns the page main.jsp answers. */
		public String login(String user, String password) throws Exception
		{
			return post("/login/main.jsp", "EngineName", cabinetOption(), "UserName", user, "Password", password);
		}

		/** The value of the login page's first cabinet option. */
		public String cabinetOption() throws Exception
		{
			String page = get("/login/login.jsp");
			Matcher m = Pattern.compile("<option[^>]*value='([^']*)'").matcher(page);
			if (!m.find())
				throw new AssertionError("no cabinet on the login page: " + status);
			return m.group(1);
		}
	}
}
