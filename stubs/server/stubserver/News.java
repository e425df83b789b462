// Stand-in endpoints of the news area: home banner, node items, news pages, notices and sign-up, documents, plenary service.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables news, notices, signups, files, quanhui, agenda, servicetitle, advices (see the News
 * section of the data file). An empty filter value matches every row.
 */
public class News implements Area {

	public void register(final SoapServer s) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Map<String, String> row : s.rows("agenda")) {
			row.put("day", row.get("day").replace("{today}", today));
		}

		// Home banner (UserModel.getAdvertise, no parameters): the news rows with a picture.
		s.on("A002936", SoapServer.none(), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(SoapServer.filter(s.rows("news"), new Predicate<Map<String, String>>() {
					public boolean test(Map<String, String> row) {
						return row.get("imageurl") != null;
					}
				}));
			}
		});
		// Node items by node id (ALL_MEET).
		s.on("A002937", SoapServer.with("nodeid"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(s.select("news", "nodeid", r.get("nodeid")));
			}
		});
		// News page (DYNAMIC_DETAIL): the item's url.
		s.on("A002938", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(s.select("news", "id", r.get("id")));
			}
		});
		// Notice list: the categories asked for (comma list), sent to this user, title containing the keyword.
		s.on("A002931", SoapServer.with("userId", "category", "title", "pageIndex"), new SoapServer.Endpoint() {
			public Reply answer(final Request r) {
				final List<String> categories = Arrays.asList(r.get("category").split(","));
				return Reply.ok(SoapServer.page(SoapServer.filter(s.rows("notices"), new Predicate<Map<String, String>>() {
					public boolean test(Map<String, String> row) {
						return categories.contains(row.get("category")) && row.get("title").contains(r.get("title"))
								&& (row.get("to").isEmpty() || Arrays.asList(row.get("to").split(",")).contains(r.get("userId")));
					}
				}), r));
			}
		});
		// Notice detail, with this user's sign-up state: the window from begintime to endtime and registration.
		s.on("A002930", SoapServer.with("userId", "id"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Map<String, String> notice = s.find("notices", "id", r.get("id"));
				if (notice == null) {
					return Reply.ok();
				}
				Map<String, String> row = new LinkedHashMap<String, String>(notice);
				String now = SoapServer.now();
				String end = row.containsKey("endtime") ? row.get("endtime") : "";
				row.put("isbeforebegintime", now.compareTo(row.get("begintime")) < 0 ? "1" : "0");
				row.put("isoverendtime", !end.isEmpty() && now.compareTo(end) > 0 ? "1" : "0");
				if (row.containsKey("signup")) { // a notice without a signup setting answers no registration
					row.put("registration", !s.select("signups", "notice", r.get("id"), "userid", r.get("userId")).isEmpty()
							? "已报名" : "1".equals(row.get("signup")) ? "我要报名" : "");
				}
				return Reply.ok(row);
			}
		});
		// Sign-up for an activity notice.
		s.on("B000015", SoapServer.with("id", "userId", "active"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Map<String, String> notice = s.find("notices", "id", r.get("id"));
				if (notice == null || !"1".equals(notice.get("signup"))) {
					return Reply.fail("没有该活动");
				}
				if (s.select("signups", "notice", r.get("id"), "userid", r.get("userId")).isEmpty()) {
					s.insert("signups", SoapServer.row("notice", r.get("id"), "userid", r.get("userId"), "time", SoapServer.now()));
				}
				return Reply.ok();
			}
		});
		// Document list: home variant (lb, lx, bt) and plenary variant (adds unit, audit status, period, times).
		s.on("A002929", SoapServer.with("lb", "lx", "bt", "pageIndex"), new SoapServer.Endpoint() {
			public Reply answer(final Request r) {
				return Reply.ok(SoapServer.page(SoapServer.filter(s.rows("files"), new Predicate<Map<String, String>>() {
					public boolean test(Map<String, String> row) {
						return row.get("bt").contains(r.get("bt")) && match(row, "lb", r, "lb") && match(row, "lx", r, "lx")
								&& match(row, "period", r, "period") && match(row, "times", r, "times")
								&& match(row, "cppccunitid", r, "cppccUnitId") && match(row, "auditstatus", r, "auditStatus");
					}
				}), r));
			}
		});
		// Document detail, also asked for PDF notices and node items: bt/fbsj/zw and title/begintime/pdfdownloadurl.
		s.on("A002928", SoapServer.with("id", "userId"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				for (String table : new String[] { "files", "notices", "news" }) {
					Map<String, String> found = s.find(table, "id", r.get("id"));
					if (found != null) {
						String title = first(found, "bt", "title");
						String time = first(found, "fbsj", "begintime", "updatetime");
						return Reply.ok(SoapServer.row("id", r.get("id"), "bt", title, "fbsj", time, "zw", first(found, "zw", "content"),
								"title", title, "begintime", time, "pdfdownloadurl", first(found, "pdfdownloadurl")));
					}
				}
				return Reply.ok();
			}
		});
		// Plenary information station: its categories.
		s.on("A002977", SoapServer.none(), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(s.rows("quanhui"));
			}
		});
		// Today's agenda.
		s.on("A002952", SoapServer.none(), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(s.select("agenda", "day", SoapServer.now().substring(0, 10)));
			}
		});
		// Service page title.
		s.on("A002972", SoapServer.none(), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(s.rows("servicetitle"));
			}
		});
		// Service request or advice: saved for a known user.
		s.on("B000019", SoapServer.with("userid", "adviceId", "title", "adviceContent"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				if (s.find("users", "id", r.get("userid")) == null) {
					return Reply.fail("用户不存在");
				}
				s.insert("advices", SoapServer.row("userid", r.get("userid"), "username", r.get("username"), "orgid",
						r.get("orgid"), "adviceid", r.get("adviceId"), "title", r.get("title"), "content",
						r.get("adviceContent"), "time", SoapServer.now()));
				return Reply.ok();
			}
		});
	}

	/** The row's field equals the parameter, or the parameter is empty or not sent. */
	private static boolean match(Map<String, String> row, String field, Request r, String param) {
		return r.get(param).isEmpty() || r.get(param).equals(row.get(field));
	}

	/** The first of the fields the row has, or "". */
	private static String first(Map<String, String> row, String... fields) {
		for (String field : fields) {
			if (row.get(field) != null) {
				return row.get(field);
			}
		}
		return "";
	}
}
