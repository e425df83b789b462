// Stand-in endpoints of the account area: login, passwords, SMS code, version check, profile.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Table users: the data file holds plain passwords; register() replaces each with its lower-case
 * MD5 hex, the form the app sends, so the rows hold MD5 from then on. Table versions: the
 * published app versions, the highest versioncode is the current one.
 */
public class Account implements Area {

	public void register(final SoapServer server) {
		for (Map<String, String> user : server.rows("users")) {
			user.put("password", md5(user.get("password")));
		}

		// Login: returnnum 0 two users share the name, 1 unknown name or wrong password,
		// 2 the password is still the initial 123456, 3 logged in. 2 and 3 carry the user's fields.
		server.on("A002905", SoapServer.with("loginName", "password"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> users = server.select("users", "loginname", request.get("loginName"));
				if (users.size() > 1) {
					return Reply.ok(SoapServer.row("returnnum", "0")).message("存在重名");
				}
				if (users.isEmpty() || !users.get(0).get("password").equalsIgnoreCase(request.get("password"))) {
					return Reply.ok(SoapServer.row("returnnum", "1")).message("用户名或密码错误");
				}
				Map<String, String> user = new LinkedHashMap<String, String>(users.get(0));
				user.remove("password");
				user.put("returnnum", users.get(0).get("password").equals(md5("123456")) ? "2" : "3");
				return Reply.ok(user);
			}
		});

		// Account and mobile check: the head message is the user's id, "0" when they don't match.
		server.on("A002903", SoapServer.with("loginName", "mobile"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> users = server.select("users", "loginname", request.get("loginName"),
						"mobile", request.get("mobile"));
				return Reply.ok().message(users.size() == 1 ? users.get(0).get("id") : "0");
			}
		});

		// SMS code: a new random 6-digit code for a registered mobile, returned in the head message
		// (where the app reads it; no SMS is sent).
		server.on("B000002", SoapServer.with("mobile"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("users", "mobile", request.get("mobile")) == null) {
					return Reply.fail("手机号未登记");
				}
				return Reply.ok().message(String.format("%06d", random.nextInt(1000000)));
			}
		});

		// New password (MD5) of a user.
		server.on("B000003", SoapServer.with("userId", "password"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> user = server.update("users", request.get("userId"),
						SoapServer.row("password", request.get("password")));
				return user == null ? Reply.fail("用户不存在") : Reply.ok();
			}
		});

		// Version check (no parameters): the row with the highest versioncode, none when the table is empty.
		server.on("A002918", SoapServer.none(), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> current = null;
				for (Map<String, String> version : server.rows("versions")) {
					if (current == null
							|| Integer.parseInt(version.get("versioncode")) > Integer.parseInt(current.get("versioncode"))) {
						current = version;
					}
				}
				return current == null ? Reply.ok() : Reply.ok(current);
			}
		});

		// Profile of a user (no rows for an unknown id) and its audit state.
		server.on("A002950", SoapServer.with("userId").and(SoapServer.without("id")), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.select("users", "id", request.get("userId")), "name", "workunit",
						"post", "mobile", "unittel", "nativeplace"));
			}
		});
		server.on("A002957", SoapServer.with("userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.select("users", "id", request.get("userId")), "auditstatus"));
			}
		});

		// Profile update: the fields are saved and the profile waits for an audit (auditstatus 0).
		server.on("B000010", SoapServer.with("userId", "workUnit"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> user = server.update("users", request.get("userId"), SoapServer.row(
						"workunit", request.get("workUnit"), "post", request.get("post"), "mobile", request.get("mobile"),
						"unittel", request.get("unitTel"), "nativeplace", request.get("nativePlace"), "name", request.get("name"),
						"auditstatus", "0"));
				return user == null ? Reply.fail("用户不存在") : Reply.ok();
			}
		});
	}

	private final Random random = new Random();

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
