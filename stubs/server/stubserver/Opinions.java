// Stand-in endpoints of the opinions area: opinions (社情民意) and their statistics, business bulletins, topics (话题).
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables opinions (userId, title, content, zt = theme, detail fields, addtime), bulletins, themes,
 * themeposts (ztlb = theme id, personId), themezans (tid, uid) and themecomments (tid, uid, nr).
 * "{year}" in an opinion's addtime becomes the current year at start, so this year's statistics
 * have rows. Authors are shown by their login name, taken from the users table.
 */
public class Opinions implements Area {

	static final String THEME_XLH = "00000000-0000-0000-0000-000000000000";

	private SoapServer server;

	public void register(final SoapServer server) {
		this.server = server;
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		for (Map<String, String> row : server.rows("opinions")) {
			row.put("addtime", row.get("addtime").replace("{year}", year));
		}

		// Opinion list (A002974, shared with the video history that sends userId only): the user's
		// own (userId) or everyone's (""), titles containing keyword, newest first, paged.
		server.on("A002974", SoapServer.with("userId", "keyword"), new SoapServer.Endpoint() {
			public Reply answer(final Request request) {
				List<Map<String, String>> rows = SoapServer.newest(SoapServer.filter(server.rows("opinions"),
						new Predicate<Map<String, String>>() {
							public boolean test(Map<String, String> row) {
								return (request.get("userId").isEmpty() || request.get("userId").equals(row.get("userId")))
										&& row.get("title").contains(request.get("keyword"));
							}
						}), "addtime");
				return Reply.ok(SoapServer.fields(SoapServer.page(rows, request), "id", "title", "addtime"));
			}
		});

		// Opinion detail (A002917 with xgjbh; the quarter content sends id).
		server.on("A002917", SoapServer.with("xgjbh"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> row = server.find("opinions", "id", request.get("xgjbh"));
				if (row == null) {
					return Reply.ok();
				}
				return Reply.ok(SoapServer.row("zwbt", row.get("title"), "kwqs", row.get("kwqs"), "jjcd", row.get("jjcd"),
						"zt", row.get("zt"), "qfr", row.get("qfr"), "bjr", row.get("bjr"), "sbsj", row.get("addtime"),
						"bsfw", row.get("bsfw"), "zwnr", row.get("content")));
			}
		});

		// Submit an opinion (B000018): refused for a user the server does not know. An opinion
		// sent without a theme counts under "其他".
		server.on("B000018", SoapServer.with("userId", "title", "content"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("users", "id", request.get("userId")) == null) {
					return Reply.fail("unknown user");
				}
				server.insert("opinions", SoapServer.row("userId", request.get("userId"), "title", request.get("title"),
						"content", request.get("content"), "zt", request.get("oneTheme").isEmpty() ? "其他" : request.get("oneTheme"),
						"kwqs", "", "jjcd", "", "qfr", "", "bjr", "", "bsfw", "", "addtime", SoapServer.now()));
				return Reply.ok();
			}
		});

		// Statistics (A002976): the opinions whose date lies from startTime to endTime, counted by theme.
		server.on("A002976", SoapServer.with("startTime", "endTime"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
				for (Map<String, String> row : server.rows("opinions")) {
					String day = row.get("addtime").substring(0, 10);
					if (day.compareTo(request.get("startTime")) >= 0 && day.compareTo(request.get("endTime")) <= 0) {
						Integer total = totals.get(row.get("zt"));
						totals.put(row.get("zt"), total == null ? 1 : total + 1);
					}
				}
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map.Entry<String, Integer> total : totals.entrySet()) {
					rows.add(SoapServer.row("ztcmc", total.getKey(), "total", String.valueOf(total.getValue())));
				}
				return Reply.ok(rows);
			}
		});

		// Bulletin list (A002942 without parameters; the department members send deptId).
		server.on("A002942", SoapServer.without("deptId", "type", "userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.rows("bulletins"), "id", "bt", "cjsj"));
			}
		});

		// Bulletin detail (A002943 with id; the period map sends nothing): nr as raw HTML.
		server.on("A002943", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> row = server.find("bulletins", "id", request.get("id"));
				return row == null ? Reply.ok() : Reply.ok(SoapServer.row("nr", row.get("nr"))).raw();
			}
		});

		// ---- topics: ThemeModel's requests, told apart by its xlh and the parameter names

		server.on("A002965", theme("id"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> row = server.find("themes", "id", request.get("id"));
				return row == null ? Reply.ok() : Reply.ok(SoapServer.row("desc", row.get("desc")));
			}
		});

		// Posts of a theme, newest first; flag "1" when uid has liked the post, zan the likes.
		server.on("A002966", theme("id", "uid"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> post : SoapServer.newest(server.select("themeposts", "ztlb", request.get("id")),
						"addtime")) {
					boolean liked = !server.select("themezans", "tid", post.get("id"), "uid", request.get("uid")).isEmpty();
					rows.add(SoapServer.row("id", post.get("id"), "name", loginName(post.get("personId")), "bt", post.get("bt"),
							"nr", post.get("nr"), "addtime", post.get("addtime"), "flag", liked ? "1" : "0",
							"zan", String.valueOf(server.select("themezans", "tid", post.get("id")).size())));
				}
				return Reply.ok(rows);
			}
		});

		// New post: refused when the theme does not exist.
		server.on("B000014", theme("bt", "nr", "ztlb", "personId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("themes", "id", request.get("ztlb")) == null) {
					return Reply.fail("no theme " + request.get("ztlb"));
				}
				server.insert("themeposts", SoapServer.row("ztlb", request.get("ztlb"), "personId", request.get("personId"),
						"orgId", request.get("orgId"), "bt", request.get("bt"), "nr", request.get("nr"), "addtime", SoapServer.now()));
				return Reply.ok();
			}
		});

		// Delete a post (with its likes and comments).
		server.on("B000016", theme("id"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (!server.delete("themeposts", request.get("id"))) {
					return Reply.fail("no post " + request.get("id"));
				}
				server.rows("themezans").removeAll(server.select("themezans", "tid", request.get("id")));
				server.rows("themecomments").removeAll(server.select("themecomments", "tid", request.get("id")));
				return Reply.ok();
			}
		});

		// Like a post: once per user, and only a post that exists.
		server.on("B000013", theme("id", "uid"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("themeposts", "id", request.get("id")) == null
						|| !server.select("themezans", "tid", request.get("id"), "uid", request.get("uid")).isEmpty()) {
					return Reply.fail("cannot like " + request.get("id"));
				}
				server.rows("themezans").add(SoapServer.row("tid", request.get("id"), "uid", request.get("uid")));
				return Reply.ok();
			}
		});

		// Comments of a post, oldest first.
		server.on("A002963", theme("tid"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> comment : server.select("themecomments", "tid", request.get("tid"))) {
					rows.add(SoapServer.row("id", comment.get("id"), "name", loginName(comment.get("uid")), "nr", comment.get("nr")));
				}
				return Reply.ok(rows);
			}
		});

		server.on("B000012", theme("uid", "tid", "nr"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("themeposts", "id", request.get("tid")) == null) {
					return Reply.fail("no post " + request.get("tid"));
				}
				server.insert("themecomments", SoapServer.row("tid", request.get("tid"), "uid", request.get("uid"),
						"nr", request.get("nr"), "addtime", SoapServer.now()));
				return Reply.ok();
			}
		});

		server.on("B000015", theme("did"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return server.delete("themecomments", request.get("did")) ? Reply.ok() : Reply.fail("no comment " + request.get("did"));
			}
		});
	}

	/** ThemeModel's requests (its own xlh) that sent these names. */
	private static Predicate<Request> theme(final String... names) {
		return new Predicate<Request>() {
			public boolean test(Request request) {
				return THEME_XLH.equals(request.xlh) && request.has(names);
			}
		};
	}

	private String loginName(String userId) {
		Map<String, String> user = server.find("users", "id", userId);
		return user == null ? "" : user.get("loginname");
	}
}
