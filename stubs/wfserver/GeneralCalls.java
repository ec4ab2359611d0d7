/*
 * Part of the workflow-server stand-in (see WFServer): log on and off, administrator check,
 * preferences, the cabinet list and the image-server (ISPack) site and volume lists.
 */
package wfserver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GeneralCalls
{
	private static final Random random = new Random();

	public static void register(Map calls)
	{
		calls.put("WMCONNECT", new Call()
		{
			public String answer(Request request, Store store)
			{
				return connect(request, store);
			}
		});
		calls.put("WMDISCONNECT", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map session = store.first("session", "id", request.get("SessionId"));
				if (session == null)
					return Reply.error("WMDisConnect", 11, "Invalid session");
				store.list("session").remove(session);
				Map user = store.first("user", "id", (String) session.get("user"));
				store.log(24, user == null ? "" : (String) user.get("name"), new String[0]);
				return new Reply("WMDisConnect").toString();
			}
		});
		calls.put("NGOISADMIN", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map user = store.sessionUser(request);
				if (user == null)
					return Reply.status("NGOIsAdmin", -50146, "Invalid session").toString();
				return Reply.status("NGOIsAdmin", 0, "").add("IsAdmin", (String) user.get("admin")).toString();
			}
		});
		calls.put("WFGETPREFERENCES", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map user = store.sessionUser(request);
				if (user == null)
					return Reply.error("WFGetPreferences", 11, "Invalid session");
				Map pref = preference(request, store, user);
				if (pref == null)
					return new Reply("WFGetPreferences", 18).add("ObjectId", "").toString();
				return new Reply("WFGetPreferences").add("ObjectId", (String) pref.get("id"))
					.raw("<Preferences><Preference><BatchSize>" + pref.get("batchsize") + "</BatchSize></Preference></Preferences>")
					.toString();
			}
		});
		calls.put("WFSETPREFERENCES", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map user = store.sessionUser(request);
				if (user == null)
					return Reply.error("WFSetPreferences", 11, "Invalid session");
				String batchSize = new Request(request.get("Data")).get("BatchSize", request.get("Data"));
				Map pref = preference(request, store, user);
				if (pref == null)
				{
					pref = new LinkedHashMap();
					pref.put("user", user.get("id"));
					pref.put("name", request.get("ObjectName"));
					store.add("preference", pref);
				}
				pref.put("batchsize", batchSize.trim());
				return new Reply("WFSetPreferences").add("ObjectId", (String) pref.get("id")).toString();
			}
		});
		calls.put("NGOGETLISTOFCABINETS", new Call()
		{
			public String answer(Request request, Store store)
			{
				Reply reply = Reply.status("NGOGetListOfCabinets", 0, "").add("Encoding", "UTF-8").open("Cabinets");
				for (Iterator it = store.list("cabinet").iterator(); it.hasNext();)
					reply.row("CabinetStructure", (Map) it.next(), new String[] { "CabinetName=name", "CabinetType=type",
						"Comment=comment", "DatabaseType=dbtype" });
				return reply.close("Cabinets").toString();
			}
		});
		calls.put("ISGETSITESLIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				Reply reply = Reply.status("ISGetSitesList", 0, "");
				for (Iterator it = store.list("site").iterator(); it.hasNext();)
					reply.row("Site", (Map) it.next(), new String[] { "Id=id", "Name=name", "Address=address" });
				return reply.toString();
			}
		});
		calls.put("ISGETVOLUMESLIST", new Call()
		{
			public String answer(Request request, Store store)
			{
				Reply reply = Reply.status("ISGetVolumesList", 0, "");
				for (Iterator it = store.list("volume").iterator(); it.hasNext();)
					reply.row("Volume", (Map) it.next(), new String[] { "Id=id", "Name=name", "HomeSite=homesite" });
				return reply.toString();
			}
		});
	}

	private static Map preference(Request request, Store store, Map user)
	{
		List prefs = store.find("preference", "user", (String) user.get("id"));
		for (Iterator it = prefs.iterator(); it.hasNext();)
		{
			Map pref = (Map) it.next();
			if (((String) pref.get("name")).equalsIgnoreCase(request.get("ObjectName")))
				return pref;
		}
		return null;
	}

	private static String connect(Request request, Store store)
	{
		Map user = store.first("user", "name", request.get("Name"));
		if (store.first("cabinet", "name", request.get("EngineName")) == null)
			return Reply.error("WMConnect", 1, -50001, "Cabinet " + request.get("EngineName") + " does not exist");
		if (user == null || !request.get("Password").equals(user.get("password")))
			return Reply.error("WMConnect", 1, 805, "");
		if ("Y".equals(user.get("expired")))
			return Reply.error("WMConnect", 1, -50222, "Password expired");
		List sessions = store.find("session", "user", (String) user.get("id"));
		if (!sessions.isEmpty())
		{
			if (!request.get("UserExist").equalsIgnoreCase("N"))
				return Reply.error("WMConnect", 1, -50167, "User already logged in");
			store.list("session").removeAll(sessions);
		}
		Map session = new LinkedHashMap();
		session.put("id", String.valueOf(100000 + random.nextInt(900000)));
		session.put("user", user.get("id"));
		session.put("cabinet", request.get("EngineName"));
		store.add("session", session);
		store.log(23, (String) user.get("name"), new String[0]);
		return new Reply("WMConnect").add("SessionId", (String) session.get("id")).add("ID", (String) user.get("id"))
			.add("Name", (String) user.get("name")).toString();
	}
}
