// Stand-in endpoints of the duty area: duty records (履职), assessment scores, duty clues and quarterly reports (季度评议).
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables: lvzhi (records of userid; a meeting within a record has parentid instead), lvzhitypes (clazz, name),
 * lvzhicodes (codetype period/times, code, codename), lvzhifeedback, lvzhicredit (score parts per
 * user, period, times), clues, quarters (reports; psstatus "0" until approved).
 */
public class Duty implements Area {

	private SoapServer server;

	public void register(final SoapServer s) {
		server = s;

		// My records (LvzhiModel.getMyList): the user's records, by type and title;
		// a record the user gave feedback on shows "已反馈".
		s.on("A002906", SoapServer.with("clazz"), new SoapServer.Endpoint() {
			public Reply answer(final Request r) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> l : s.select("lvzhi", "userid", r.get("userId"))) {
					if ((r.get("clazz").isEmpty() || r.get("clazz").equals(l.get("clazz")))
							&& l.get("title").contains(r.get("title"))) {
						boolean done = !s.select("lvzhifeedback", "resumptionid", l.get("id"), "userid", r.get("userId")).isEmpty();
						rows.add(SoapServer.row("id", l.get("id"), "title", l.get("title"), "type", typeName(l.get("clazz")),
								"status", done ? "已反馈" : l.get("status"), "meetingtype", l.get("meetingtype"),
								"activeordocument", ""));
					}
				}
				return Reply.ok(rows);
			}
		});

		// A record's detail (getDetail) and, for a member-only record, its short form (getSub).
		SoapServer.Endpoint detail = new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Map<String, String> l = s.find("lvzhi", "id", r.get("resumptionId"));
				if (l == null) {
					return Reply.ok();
				}
				Map<String, String> row = SoapServer.row("id", l.get("id"), "title", l.get("title"));
				for (String f : new String[] { "starttime", "endtime", "submittime", "activeplace", "activecontent",
						"meetperson_attend", "meetperson_leave", "meetperson_absent" }) {
					row.put(f, l.containsKey(f) ? l.get(f) : "");
				}
				row.put("period", codeName("period", l.get("period")));
				row.put("times", codeName("times", l.get("times")));
				row.put("clazz", typeName(l.get("clazz")));
				return Reply.ok(row);
			}
		};
		s.on("A002908", SoapServer.with("resumptionId"), detail);
		s.on("A002909", SoapServer.with("resumptionId"), detail);

		// The meetings within a record (getPartMeet).
		s.on("A002967", SoapServer.with("resumptionId"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(SoapServer.fields(s.select("lvzhi", "parentid", r.get("resumptionId")), "id", "title"));
			}
		});

		// Scores (getCreditList) of the user for a period and, unless times is "", one meeting;
		// the two totals are the sums of their parts.
		s.on("A002908", SoapServer.with("period", "times"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> c : s.select("lvzhicredit", "userid", r.get("userId"), "period", r.get("period"))) {
					if (r.get("times").isEmpty() || r.get("times").equals(c.get("times"))) {
						Map<String, String> row = SoapServer.row();
						row.putAll(c);
						row.put("common_score_total", sum(c, "score_meeting", "score_activity", "score_basic"));
						row.put("plus_score_total", sum(c, "score_proposal", "score_sqmy", "score_dhfy",
								"score_dybg_wszl", "score_tcgx", "score_qtlz"));
						rows.add(row);
					}
				}
				return Reply.ok(rows);
			}
		});

		s.on("A002910", SoapServer.any(), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(s.rows("lvzhitypes"));
			}
		});

		s.on("A002911", SoapServer.with("codeType"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(s.select("lvzhicodes", "codetype", r.get("codeType")));
			}
		});

		// Feedback on a record, and a self-organised activity reported by the member (a record of
		// meetingtype 1 that the list then shows).
		s.on("B000007", SoapServer.with("resumptionId", "content"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				if (s.find("lvzhi", "id", r.get("resumptionId")) == null) {
					return Reply.fail("没有该履职记录");
				}
				s.insert("lvzhifeedback", SoapServer.row("resumptionid", r.get("resumptionId"), "userid", r.get("userId"),
						"content", r.get("content"), "time", SoapServer.now()));
				return Reply.ok();
			}
		});
		s.on("B000007", SoapServer.with("type", "sj", "address", "content"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				if (s.find("lvzhitypes", "clazz", r.get("type")) == null) {
					return Reply.fail("没有该履职类型");
				}
				s.insert("lvzhi", SoapServer.row("userid", r.get("userId"), "title", r.get("content"),
						"clazz", r.get("type"), "meetingtype", "1", "status", "待审核", "starttime", r.get("sj"),
						"endtime", r.get("sj"), "activeplace", r.get("address"), "activecontent", r.get("content"),
						"submittime", SoapServer.now(), "period", "", "times", ""));
				return Reply.ok();
			}
		});

		// Duty clues: a page of the list, one clue.
		s.on("A002969", SoapServer.with("pageIndex", "pageSize"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return Reply.ok(SoapServer.page(s.rows("clues"), r));
			}
		});
		s.on("A002970", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Map<String, String> c = s.find("clues", "id", r.get("id"));
				return c == null ? Reply.fail("没有该线索") : Reply.ok(c);
			}
		});

		// The current quarter, from the server's clock ("01".."04").
		s.on("A002958", SoapServer.without("userId"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Calendar now = Calendar.getInstance();
				return Reply.ok(SoapServer.row("year", String.valueOf(now.get(Calendar.YEAR)),
						"quarter", "0" + (now.get(Calendar.MONTH) / 3 + 1)));
			}
		});

		// Reports by year, quarter, approval status (passtatus = psstatus) and reporter (name or login name), newest first.
		s.on("A002914", SoapServer.with("pageIndex", "year", "quarter"), new SoapServer.Endpoint() {
			public Reply answer(final Request r) {
				List<Map<String, String>> rows = SoapServer.filter(s.rows("quarters"), new Predicate<Map<String, String>>() {
					public boolean test(Map<String, String> q) {
						return (r.get("year").isEmpty() || r.get("year").equals(q.get("year")))
								&& (r.get("quarter").isEmpty() || r.get("quarter").equals(q.get("quarter")))
								&& (r.get("passtatus").isEmpty() || r.get("passtatus").equals(q.get("psstatus")))
								&& (q.get("username").contains(r.get("name")) || q.get("loginname").contains(r.get("name")));
					}
				});
				Collections.reverse(rows);
				return Reply.ok(SoapServer.fields(SoapServer.page(rows, r), "id", "username", "year", "quarter", "tjsj",
						"psstatus"));
			}
		});

		s.on("A002917", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				Map<String, String> q = s.find("quarters", "id", r.get("id"));
				return q == null ? Reply.fail("没有该季度反馈") : Reply.ok(q);
			}
		});

		// A new report for each of the ";"-joined user ids.
		s.on("B000004", SoapServer.with("tel", "w1"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				List<Map<String, String>> users = new ArrayList<Map<String, String>>();
				for (String id : r.get("userId").split(";")) {
					Map<String, String> u = s.find("users", "id", id);
					if (u == null) {
						return Reply.fail("请选择上报人");
					}
					users.add(u);
				}
				for (Map<String, String> u : users) {
					s.insert("quarters", SoapServer.row("userid", u.get("id"), "username", u.get("name"),
							"loginname", u.get("loginname"), "year", r.get("year"), "quarter", r.get("quarter"),
							"tjsj", SoapServer.now(), "psstatus", "0", "tel", r.get("tel"), "address", r.get("address"),
							"w1", r.get("w1"), "w2", r.get("w2"), "w3", r.get("w3"), "ps", "",
							"specialcommittees", u.containsKey("specialcommittees") ? u.get("specialcommittees") : ""));
				}
				return Reply.ok();
			}
		});

		// Approval: the text goes to ps and the report counts as approved.
		s.on("B000006", SoapServer.with("id", "ps"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return change(r, SoapServer.row("ps", r.get("ps"), "psstatus", "1"));
			}
		});

		s.on("B000007", SoapServer.with("id", "tel", "w1", "ps"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return change(r, SoapServer.row("tel", r.get("tel"), "address", r.get("address"), "year", r.get("year"),
						"quarter", r.get("quarter"), "w1", r.get("w1"), "w2", r.get("w2"), "w3", r.get("w3"),
						"ps", r.get("ps")));
			}
		});

		s.on("B000008", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request r) {
				return s.delete("quarters", r.get("id")) ? Reply.ok() : Reply.fail("没有该季度反馈");
			}
		});
	}

	private Reply change(Request r, Map<String, String> values) {
		return server.update("quarters", r.get("id"), values) == null ? Reply.fail("没有该季度反馈") : Reply.ok();
	}

	private String typeName(String clazz) {
		Map<String, String> t = server.find("lvzhitypes", "clazz", clazz);
		return t == null ? "" : t.get("name");
	}

	private String codeName(String codetype, String code) {
		Map<String, String> c = server.find("lvzhicodes", "codetype", codetype, "code", code);
		return c == null ? "" : c.get("codename");
	}

	private static String sum(Map<String, String> row, String... fields) {
		int total = 0;
		for (String f : fields) {
			total += Integer.parseInt(row.get(f));
		}
		return String.valueOf(total);
	}
}
