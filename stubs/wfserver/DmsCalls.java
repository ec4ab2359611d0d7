/*
 * Part of the workflow-server stand-in (see WFServer): the document-management calls (NGO*): user
 * properties and passwords, and the folders and documents of the report menu.
 */
package wfserver;

import java.util.Iterator;
import java.util.Map;

public class DmsCalls
{
	public static void register(Map calls)
	{
		calls.put("NGOGETUSERPROPERTY", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.status("NGOGetUserProperty", -50146, "Invalid session").toString();
				Map user = store.first("user", "id", request.get("UserIndex"));
				if (user == null)
					return Reply.status("NGOGetUserProperty", -50002, "User does not exist").toString();
				return Reply.status("NGOGetUserProperty", 0, "").row("User", user, new String[] { "UserIndex=id",
					"UserName=name", "PersonalName=personal", "FamilyName=family", "Password=password" }).toString();
			}
		});
		calls.put("NGOCHANGEUSERPROPERTY", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.status("NGOChangeUserProperty", -50146, "Invalid session").toString();
				Map user = store.first("user", "id", request.get("UserIndex"));
				if (user == null)
					return Reply.status("NGOChangeUserProperty", -50002, "User does not exist").toString();
				return changePassword("NGOChangeUserProperty", request, user);
			}
		});
		calls.put("NGOCHANGEUSERPASSWORD", new Call()
		{
			public String answer(Request request, Store store)
			{
				Map user = store.first("user", "name", request.get("Name"));
				if (user == null)
					return Reply.status("NGOChangeUserPassword", -50002, "User does not exist").toString();
				return changePassword("NGOChangeUserPassword", request, user);
			}
		});
		calls.put("NGOGETFOLDERIDFORNAME", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.status("NGOGetFolderIdForName", -50146, "Invalid session").toString();
				for (Iterator it = store.find("folder", "name", request.get("FolderName")).iterator(); it.hasNext();)
				{
					Map folder = (Map) it.next();
					if (folder.get("parent").equals(request.get("ParentFolderIndex", "0")))
						return Reply.status("NGOGetFolderIdForName", 0, "").add("FolderIndex", (String) folder.get("id")).toString();
				}
				return Reply.status("NGOGetFolderIdForName", -50031, "Folder does not exist").toString();
			}
		});
		calls.put("NGOGETFOLDERLISTEXT", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.status("NGOGetFolderListExt", -50146, "Invalid session").toString();
				Reply reply = Reply.status("NGOGetFolderListExt", 0, "").open("Folders");
				for (Iterator it = store.find("folder", "parent", request.get("FolderIndex")).iterator(); it.hasNext();)
					reply.row("Folder", (Map) it.next(), new String[] { "FolderIndex=id", "FolderName=name" });
				return reply.close("Folders").toString();
			}
		});
		calls.put("NGOGETDOCUMENTLISTEXT", new Call()
		{
			public String answer(Request request, Store store)
			{
				if (store.sessionUser(request) == null)
					return Reply.status("NGOGetDocumentListExt", -50146, "Invalid session").toString();
				Reply reply = Reply.status("NGOGetDocumentListExt", 0, "").open("Documents");
				for (Iterator it = store.find("document", "folder", request.get("FolderIndex")).iterator(); it.hasNext();)
					reply.row("Document", (Map) it.next(), new String[] { "DocumentIndex=id", "DocumentName=name",
						"Comment=comment" });
				return reply.close("Documents").toString();
			}
		});
	}

	/** Sets the new Password when OldPassword is the user's password; Error stays empty so the page shows its own message. */
	private static String changePassword(String option, Request request, Map user)
	{
		if (!request.get("OldPassword").equals(user.get("password")))
			return Reply.status(option, -50010, "").toString();
		user.put("password", request.get("Password"));
		user.put("expired", "N");
		return Reply.status(option, 0, "").toString();
	}
}
