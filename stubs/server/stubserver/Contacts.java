// Stand-in endpoints of the contacts area: address book, department tree, contact card, group members.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables contacts (the address book; deptid names a row of depts), depts (the tree: parentid is
 * another dept or the app's fixed root id), contactgroups and groupmembers (groupid, userid, role:
 * 2 = the owner). Member rows are answered with the name and mobile of their contact.
 */
public class Contacts implements Area {

	public void register(final SoapServer server) {
		// All contacts.
		server.on("A002916", new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.rows("contacts"));
			}
		});
		// One contact's card.
		server.on("A002940", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.select("contacts", "id", request.get("id")));
			}
		});
		// The department tree (the opinion reply sharing the code sends xgjbh).
		server.on("A002941", SoapServer.without("xgjbh"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.rows("depts"));
			}
		});
		// The people of a department: A002942 for the contacts tab, A002911 for the picker.
		SoapServer.Endpoint people = new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.select("contacts", "deptid", request.get("deptId")));
			}
		};
		server.on("A002942", SoapServer.with("deptId"), people);
		server.on("A002911", SoapServer.with("deptId"), people);
		// The members of a group.
		server.on("A002960", SoapServer.with("groupId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> member : server.select("groupmembers", "groupid", request.get("groupId"))) {
					Map<String, String> contact = server.find("contacts", "id", member.get("userid"));
					rows.add(SoapServer.row("id", member.get("id"), "userid", member.get("userid"), "role",
							member.get("role"), "name", contact.get("username"), "mobile", contact.get("mobile")));
				}
				return Reply.ok(rows);
			}
		});
		// Adds the comma-separated userIds to the group; those already in it stay as they are.
		server.on("B000023", SoapServer.with("groupId", "userIds"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				String groupId = request.get("groupId");
				if (server.find("contactgroups", "id", groupId) == null) {
					return Reply.fail("分组不存在");
				}
				for (String userId : request.get("userIds").split(",")) {
					if (server.select("groupmembers", "groupid", groupId, "userid", userId).isEmpty()) {
						server.insert("groupmembers", SoapServer.row("groupid", groupId, "userid", userId, "role", "1"));
					}
				}
				return Reply.ok();
			}
		});
		// Deletes a group with its members.
		server.on("B000025", SoapServer.with("groupId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (!server.delete("contactgroups", request.get("groupId"))) {
					return Reply.fail("分组不存在");
				}
				server.rows("groupmembers").removeAll(server.select("groupmembers", "groupid", request.get("groupId")));
				return Reply.ok();
			}
		});
		// Removes one member row.
		server.on("B000026", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return server.delete("groupmembers", request.get("id")) ? Reply.ok() : Reply.fail("成员不存在");
			}
		});
		// Removes every member of a group.
		server.on("B000027", SoapServer.with("groupId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("contactgroups", "id", request.get("groupId")) == null) {
					return Reply.fail("分组不存在");
				}
				server.rows("groupmembers").removeAll(server.select("groupmembers", "groupid", request.get("groupId")));
				return Reply.ok();
			}
		});
	}
}
