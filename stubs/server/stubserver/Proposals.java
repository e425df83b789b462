// Stand-in endpoints of the proposals area: sessions, categories, proposals, handling, feedback, statistics, reminders.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables: proposalsessions (code, codename, now=1 for the current one, in file order),
 * proposalcategories and proposalcolumns (code, codename), proposals, proposalunits,
 * proposalfeedbacks, reminders. A proposal is led by the user lingxianid, or by the group
 * groupname when group=1; fuyiid holds the co-signers' user ids joined by ";"; statuscode 005
 * is the state that asks the members for feedback. Feedback codes 0/1/2 read 满意/基本满意/不满意.
 */
public class Proposals implements Area {

	private static final String[] FEEDBACK = { "满意", "基本满意", "不满意" };

	private SoapServer server;

	public void register(final SoapServer server) {
		this.server = server;

		// Period map of the current session (no params; A002943 with an id is the opinion bulletin).
		server.on("A002943", SoapServer.none(), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> sessions = server.rows("proposalsessions");
				int now = sessions.size() - 1;
				for (int i = 0; i < sessions.size(); i++) {
					if ("1".equals(sessions.get(i).get("now"))) {
						now = i;
					}
				}
				return Reply.ok(periodMap(now));
			}
		});
		// Period map around a given session.
		server.on("A002944", SoapServer.with("periodSessionNow"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> session = server.find("proposalsessions", "code", request.get("periodSessionNow"));
				if (session == null) {
					return Reply.fail("no session " + request.get("periodSessionNow"));
				}
				return Reply.ok(periodMap(server.rows("proposalsessions").indexOf(session)));
			}
		});
		server.on("A002953", new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.rows("proposalsessions"), "code", "codename"));
			}
		});
		server.on("A002954", new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.rows("proposalcategories"), "code", "codename"));
			}
		});

		// All proposals, filtered by the search and the lead's name, paged.
		server.on("A002904", SoapServer.with("summary", "periodSession"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> p : search(request)) {
					if (leaderName(p).contains(request.get("name"))) {
						rows.add(SoapServer.row("id", p.get("id"), "summary", p.get("summary"), "isopen", p.get("isopen")));
					}
				}
				return Reply.ok(SoapServer.page(rows, request));
			}
		});
		// The user's led (A002955) and seconded (A002956) proposals; the feedback to-do list
		// (A002915): led or seconded, in the state of the request's status.
		server.on("A002955", SoapServer.with("summary", "periodSession"), list(true, false, false));
		server.on("A002956", SoapServer.with("summary", "periodSession"), list(false, true, false));
		server.on("A002915", SoapServer.with("summary", "periodSession"), list(true, true, true));

		server.on("A002907", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> p = server.find("proposals", "id", request.get("id"));
				if (p == null) {
					return Reply.ok();
				}
				List<String> seconders = new ArrayList<String>();
				for (String id : ids(p)) {
					seconders.add(userName(id));
				}
				return Reply.ok(SoapServer.row("summary", p.get("summary"), "leadername", leaderName(p),
						"periodsession", name("proposalsessions", p.get("periodsession")),
						"peopleslivelihood", p.get("peopleslivelihood"),
						"category", name("proposalcategories", p.get("category")),
						"column", name("proposalcolumns", p.get("column")), "number", p.get("number"),
						"status", p.get("status"), "secondername", String.join("、", seconders),
						"hostunitname", p.get("hostunitname"), "assistunitname", p.get("assistunitname"),
						"isopen", p.get("isopen"), "text", p.get("text")));
			}
		});
		server.on("A002912", SoapServer.with("proposalId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.select("proposalunits", "proposalid", request.get("proposalId")));
			}
		});
		// Every member's feedback on a proposal, as the detail tab shows it (names and words).
		server.on("A002913", SoapServer.with("proposalId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> f : server.select("proposalfeedbacks", "proposalid", request.get("proposalId"))) {
					rows.add(SoapServer.row("proposerid", userName(f.get("proposerid")),
							"attitudesfeedback", word(f.get("attitudesfeedback")),
							"resultfeedback", word(f.get("resultfeedback")), "feedbacktext", f.get("feedbacktext")));
				}
				return Reply.ok(rows);
			}
		});
		// The user's own feedback on a proposal; an empty one (id "") when none was given yet.
		server.on("A002922", SoapServer.with("proposalId", "userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> own = server.find("proposalfeedbacks", "proposalid", request.get("proposalId"),
						"proposerid", request.get("userId"));
				if (own != null) {
					return Reply.ok(own);
				}
				return Reply.ok(SoapServer.row("id", "", "proposalid", request.get("proposalId"),
						"proposerid", request.get("userId"), "feedbacktext", "", "attitudesfeedback", "",
						"resultfeedback", "", "feedbackstatus", ""));
			}
		});
		// Saves a feedback: updates the one with the id, or adds a new one.
		server.on("B000009", new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("proposals", "id", request.get("proposalId")) == null) {
					return Reply.fail("no proposal " + request.get("proposalId"));
				}
				Map<String, String> values = SoapServer.row("proposalid", request.get("proposalId"),
						"proposerid", request.get("proposerId"), "feedbacktext", request.get("feedbackText"),
						"attitudesfeedback", request.get("attitudesFeedback"),
						"resultfeedback", request.get("resultFeedback"), "feedbackstatus", request.get("feedbackStatus"));
				if (request.get("id").isEmpty()) {
					server.insert("proposalfeedbacks", values);
				} else if (server.update("proposalfeedbacks", request.get("id"), values) == null) {
					return Reply.fail("no feedback " + request.get("id"));
				}
				return Reply.ok();
			}
		});

		// The members that can co-sign, by name prefix.
		server.on("A002949", SoapServer.with("periodSession"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> u : server.select("users", "deptcategory", "1")) {
					if (u.get("name").startsWith(request.get("name"))) {
						rows.add(SoapServer.row("id", u.get("id"), "name", u.get("name"), "contactaddress", u.get("workunit")));
					}
				}
				return Reply.ok(rows);
			}
		});
		// A new proposal, led by a known user, waiting for review.
		server.on("B000001", new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (request.get("summary").isEmpty() || request.get("text").isEmpty()
						|| server.find("users", "id", request.get("lingxianId")) == null) {
					return Reply.fail("summary, text and a known lead are needed");
				}
				server.insert("proposals", SoapServer.row("summary", request.get("summary"), "text", request.get("text"),
						"periodsession", request.get("periodSession"), "basis", request.get("basis"),
						"lingxianid", request.get("lingxianId"), "fuyiid", request.get("fuyiId"), "group", "0",
						"category", "", "column", "", "isopen", "1", "statuscode", "001", "status", "待审查",
						"number", "", "peopleslivelihood", "", "hostunitname", "", "assistunitname", ""));
				return Reply.ok();
			}
		});

		// Statistics of a session: overview (led by a group, by a person, by a person with
		// co-signers, the user's own: led or seconded), by column, by category.
		server.on("A002945", SoapServer.with("periodSession", "userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> all = server.select("proposals", "periodsession", request.get("periodSession"));
				int group = 0, seconded = 0, own = 0, nocolumn = 0;
				for (Map<String, String> p : all) {
					group += "1".equals(p.get("group")) ? 1 : 0;
					seconded += !"1".equals(p.get("group")) && !ids(p).isEmpty() ? 1 : 0;
					own += isLead(p, request.get("userId")) || ids(p).contains(request.get("userId")) ? 1 : 0;
					nocolumn += p.get("column").isEmpty() ? 1 : 0;
				}
				int total = all.size();
				return Reply.ok(SoapServer.row("leadgrouptotalnumber", "" + group,
						"leadgrouptotalnumberpercent", percent(group, total),
						"leadpersonaltotalnumber", "" + (total - group),
						"leadpersonaltotalnumberpercent", percent(total - group, total),
						"secondpersonaltotalnumber", "" + seconded,
						"secondpersonaltotalnumberpercent", percent(seconded, total),
						"proposerproposaltotalnumber", "" + own, "proposerproposaltotalnumberpercent", percent(own, total),
						"totalnumber", "" + total, "proposalnocolumnnumber", "" + nocolumn));
			}
		});
		server.on("A002920", SoapServer.with("periodSession"), chart("column", "proposalcolumns"));
		server.on("A002921", SoapServer.with("periodSession"), chart("category", "proposalcategories"));

		// Reminders of the recipient, newest first, paged.
		server.on("A002932", SoapServer.with("sjr"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.page(SoapServer.newest(server.select("reminders", "sjr", request.get("sjr")), "fssj"),
						request));
			}
		});
		// The detail of a reminder (other message ids are answered by the messages area); reading
		// it marks it read.
		server.on("A002934", new Predicate<Request>() {
			public boolean test(Request request) {
				return server.find("reminders", "id", request.get("id")) != null;
			}
		}, server.readMessage("reminders"));
	}

	/** before/now/after codes and names around the session at index i of proposalsessions. */
	private Map<String, String> periodMap(int i) {
		List<Map<String, String>> s = server.rows("proposalsessions");
		Map<String, String> map = new LinkedHashMap<String, String>();
		String[] keys = { "periodsessionbefore", "periodsessionnow", "periodsessionafter" };
		for (int k = 0; k < 3; k++) {
			int at = i + k - 1;
			boolean in = at >= 0 && at < s.size();
			map.put(keys[k], in ? s.get(at).get("code") : "");
			map.put(keys[k] + "name", in ? s.get(at).get("codename") : "");
		}
		return map;
	}

	/** The proposals that match summary (part of), category and periodSession (when given). */
	private List<Map<String, String>> search(final Request request) {
		return SoapServer.filter(server.rows("proposals"), new Predicate<Map<String, String>>() {
			public boolean test(Map<String, String> p) {
				return p.get("summary").contains(request.get("summary"))
						&& (request.get("category").isEmpty() || request.get("category").equals(p.get("category")))
						&& (request.get("periodSession").isEmpty() || request.get("periodSession").equals(p.get("periodsession")));
			}
		});
	}

	private SoapServer.Endpoint list(final boolean lead, final boolean seconded, final boolean byStatus) {
		return new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				String user = request.get("userId");
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> p : search(request)) {
					if ((lead && isLead(p, user) || seconded && ids(p).contains(user))
							&& (!byStatus || request.get("status").equals(p.get("statuscode")))) {
						rows.add(SoapServer.row("id", p.get("id"), "summary", p.get("summary")));
					}
				}
				return Reply.ok(rows);
			}
		};
	}

	/**
	 * Row 0 holds the session's total in no&lt;field&gt;num; then one row per code with
	 * proposals: &lt;field&gt;name, &lt;field&gt;num (percent of the proposals that have a code)
	 * and no&lt;field&gt;num (the proposals without one).
	 */
	private SoapServer.Endpoint chart(final String field, final String codes) {
		return new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> all = server.select("proposals", "periodsession", request.get("periodSession"));
				int none = server.select("proposals", "periodsession", request.get("periodSession"), field, "").size();
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				if (all.isEmpty()) {
					return Reply.ok(rows);
				}
				rows.add(SoapServer.row(field + "name", "合计", field + "num", "100", "no" + field + "num", "" + all.size()));
				for (Map<String, String> code : server.rows(codes)) {
					int n = server.select("proposals", "periodsession", request.get("periodSession"), field, code.get("code")).size();
					if (n > 0) {
						rows.add(SoapServer.row(field + "name", code.get("codename"),
								field + "num", percent(n, all.size() - none), "no" + field + "num", "" + none));
					}
				}
				return Reply.ok(rows);
			}
		};
	}

	private static String percent(int n, int total) {
		return total == 0 ? "0" : String.format("%.2f", n * 100.0 / total);
	}

	private static boolean isLead(Map<String, String> p, String user) {
		return !"1".equals(p.get("group")) && user.equals(p.get("lingxianid"));
	}

	/** The co-signers' ids. */
	private static List<String> ids(Map<String, String> p) {
		return p.get("fuyiid").isEmpty() ? new ArrayList<String>() : Arrays.asList(p.get("fuyiid").split(";"));
	}

	private String leaderName(Map<String, String> p) {
		return "1".equals(p.get("group")) ? p.get("groupname") : userName(p.get("lingxianid"));
	}

	private String userName(String id) {
		Map<String, String> user = server.find("users", "id", id);
		return user == null ? "" : user.get("name");
	}

	private String name(String table, String code) {
		Map<String, String> row = server.find(table, "code", code);
		return row == null ? "" : row.get("codename");
	}

	private static String word(String code) {
		return code.matches("[012]") ? FEEDBACK[Integer.parseInt(code)] : "";
	}
}
