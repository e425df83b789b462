// Stand-in endpoints of the account area: login (A002905 with loginName and password).
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table users: the data file holds plain passwords; register() replaces each with its lower-case
 * MD5 hex, the form the app sends, so the rows hold MD5 from then on.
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
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
