// Stand-in endpoints of the materials area: categories, materials, comments, collect/recommend, favourites, system messages, unread counts.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables matcats (kind 1 for FILE_CATEGORY, 2 for FILE_CATEGORY2; name, lb, lx), materials,
 * matcomments (fileid, userid, name, time, nr), matcollects and matzans (fileid, userid, time),
 * sysmessages (sjr = recipient, zt wd unread / yd read).
 */
public class Materials implements Area {

	private SoapServer s;

	public void register(final SoapServer server) {
		s = server;

		// Categories (getCategory / getCategory2 send no parameters; the idea screens send adviceId).
		s.on("A002946", SoapServer.without("adviceId"), cats("1"));
		s.on("A002947", SoapServer.without("adviceId"), cats("2"));

		// A page of a category's materials, titles containing bt; rows carry their lb and lx.
		s.on("A002906", SoapServer.with("lb", "lx"), new SoapServer.Endpoint() {
			public Reply answer(final Request r) {
				return Reply.ok(SoapServer.page(SoapServer.filter(s.select("materials", "lb", r.get("lb"), "lx", r.get("lx")),
						new Predicate<Map<String, String>>() {
							public boolean test(Map<String, String> m) {
								return m.get("bt").contains(r.get("bt"));
							}
						}), r));
			}
		});

		// A material with its counters and this user's collect and recommend flags.
		s.on("A002905", SoapServer.with("id", "userId"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Map<String, String> m = s.find("materials", "id", r.get("id"));
				if (m == null) {
					return Reply.fail("没有该资料");
				}
				Map<String, String> row = SoapServer.row();
				row.putAll(m);
				row.put("discussnumber", "" + s.select("matcomments", "fileid", r.get("id")).size());
				row.put("recommendnumber", "" + s.select("matzans", "fileid", r.get("id")).size());
				row.put("iscollect", mine("matcollects", r) == null ? "0" : "1");
				row.put("isrecommend", mine("matzans", r) == null ? "0" : "1");
				return Reply.ok(row);
			}
		});

		// Comments on a material, newest first; a new one takes the author's name and the time.
		s.on("A002944", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(newest(s.select("matcomments", "fileid", r.get("id")), "time"));
			}
		});
		s.on("B000012", SoapServer.with("zhengxieInfoId", "nr"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Map<String, String> user = s.find("users", "id", r.get("userId"));
				if (s.find("materials", "id", r.get("zhengxieInfoId")) == null || user == null) {
					return Reply.fail("没有该资料");
				}
				s.insert("matcomments", SoapServer.row("fileid", r.get("zhengxieInfoId"), "userid", r.get("userId"),
						"name", user.get("name"), "time", SoapServer.now(), "nr", r.get("nr")));
				return Reply.ok();
			}
		});

		// Collect, uncollect and recommend: once per user and material.
		s.on("B000011", SoapServer.with("zhengxieInfoId", "userId"), mark("matcollects", true));
		s.on("B000030", SoapServer.with("zhengxieInfoId", "userId"), mark("matcollects", false));
		s.on("B000013", SoapServer.with("zhengxieInfoId", "userId"), mark("matzans", true));

		// The user's favourites, newest first, as the list screen reads them (title, updatetime = when collected).
		s.on("A002951", SoapServer.with("userId", "bt"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> c : s.select("matcollects", "userid", r.get("userId"))) {
					Map<String, String> m = s.find("materials", "id", c.get("fileid"));
					if (m != null && m.get("bt").contains(r.get("bt"))) {
						rows.add(0, SoapServer.row("id", m.get("id"), "title", m.get("bt"), "updatetime", c.get("time"),
								"template", m.get("template")));
					}
				}
				return Reply.ok(SoapServer.page(rows, r));
			}
		});

		// System messages of the recipient, newest first; the detail marks one read; delete.
		s.on("A002933", SoapServer.with("sjr"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(SoapServer.page(newest(s.select("sysmessages", "sjr", r.get("sjr")), "fssj"), r));
			}
		});
		s.on("A002934", new Predicate<Request>() {
			public boolean test(Request r) {
				return !s.select("sysmessages", "id", r.get("id"), "sjr", r.get("userid")).isEmpty();
			}
		}, s.readMessage("sysmessages"));
		// Unread counts of the recipient (wdcount): the reminders' row, then the system messages'; each row
		// carries their sum as messagecount, the home badge.
		s.on("A002935", SoapServer.with("sjr"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				int reminders = s.select("reminders", "sjr", r.get("sjr"), "zt", "wd").size();
				int system = s.select("sysmessages", "sjr", r.get("sjr"), "zt", "wd").size();
				String sum = "" + (reminders + system);
				return Reply.ok(Arrays.asList(SoapServer.row("wdcount", "" + reminders, "messagecount", sum),
						SoapServer.row("wdcount", "" + system, "messagecount", sum)));
			}
		});
		s.on("B000005", SoapServer.with("id", "sjr"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				if (s.select("sysmessages", "id", r.get("id"), "sjr", r.get("sjr")).isEmpty()) {
					return Reply.fail("没有该消息");
				}
				s.delete("sysmessages", r.get("id"));
				return Reply.ok();
			}
		});
	}

	/** The rows sorted by the time field, newest first (the earlier row first at equal times, unlike SoapServer.newest). */
	private static List<Map<String, String>> newest(List<Map<String, String>> rows, final String field) {
		rows.sort(new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get(field).compareTo(a.get(field));
			}
		});
		return rows;
	}

	private SoapServer.Endpoint cats(final String kind) {
		return new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(s.select("matcats", "kind", kind));
			}
		};
	}

	/** The row of table for the request's material and user, or null. */
	private Map<String, String> mine(String table, Request r) {
		String file = r.has("id") ? r.get("id") : r.get("zhengxieInfoId");
		return s.find(table, "fileid", file, "userid", r.get("userId"));
	}

	/** Adds (add) or removes the user's row for the material; fails when it is already so or the material is unknown. */
	private SoapServer.Endpoint mark(final String table, final boolean add) {
		return new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Map<String, String> row = mine(table, r);
				if (s.find("materials", "id", r.get("zhengxieInfoId")) == null || (row == null) == !add) {
					return Reply.fail("操作无效");
				}
				if (add) {
					s.insert(table, SoapServer.row("fileid", r.get("zhengxieInfoId"), "userid", r.get("userId"), "time", SoapServer.now()));
				} else {
					s.rows(table).remove(row);
				}
				return Reply.ok();
			}
		};
	}
}
