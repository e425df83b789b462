// Stand-in endpoints of the studio area: studios (工作室), guestbook, video conferences, consultations (征询意见) and surveys.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables: gzsintro (content), gzspersons (userid, name, photo, introduction, room: HTML),
 * gzsmodules (id, userid, modeltype, name, appdesc, appimg), gzsnews (contentid, modelid,
 * modeltype, createtime, title, content: HTML), gzsmessages (userid = the studio's member, name,
 * content, contact, submittime, answername, answercontent, answertime), videos (videoid, vname,
 * hostid, endtime: a meeting is current until its end), ideas (id, name, enddate, describe),
 * ideaapplies (adviceid, userid, title, advicecontent, contactway, applydate, isreview, review),
 * surveys (name, startdate, enddate, url).
 * Shared codes take only the parameter names GZSModel / IdeaModel send: A002973 and A002958 with
 * userId, A002974 with userId but no keyword, A002945 without periodSession, A002946/A002947 with
 * adviceId, B000014 with adviceId.
 */
public class Studio implements Area {

	public void register(final SoapServer server) {
		server.on("A002987", new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.rows("gzsintro"));
			}
		});
		server.on("A002986", new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.rows("gzspersons"), "userid", "name", "photo"));
			}
		});

		// Person and room introductions: raw HTML between their tags (the screens cut it out of
		// the reply); an unknown person has an empty text.
		server.on("A002984", SoapServer.with("userId"), intro(server, "user_introduction", "introduction"));
		server.on("A002983", SoapServer.with("userId"), intro(server, "room_introduction", "room"));

		server.on("A002980", SoapServer.with("userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.select("gzsmodules", "userid", request.get("userId")), "id",
						"modeltype", "appdesc", "appimg", "name"));
			}
		});

		// Module news, newest first, paged.
		server.on("A002981", SoapServer.with("modelId", "modelType", "pageIndex"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> news = SoapServer.newest(server.select("gzsnews", "modelid", request.get("modelId"),
						"modeltype", request.get("modelType")), "createtime");
				return Reply.ok(SoapServer.fields(SoapServer.page(news, request), "contentid", "modelid", "modeltype",
						"createtime", "title"));
			}
		});

		// One news item, raw; no body at all when there is none.
		server.on("A002982", SoapServer.with("contentId", "modelId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> news = server.select("gzsnews", "contentid", request.get("contentId"),
						"modelid", request.get("modelId"));
				if (news.isEmpty()) {
					return Reply.ok().noBody();
				}
				return Reply.ok(SoapServer.fields(news, "title", "createtime", "content")).raw();
			}
		});

		// Guestbook of a member's studio, newest first, paged; _rowno counts from 1.
		server.on("A002985", SoapServer.with("userId", "pageIndex"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				List<Map<String, String>> messages = SoapServer.newest(server.select("gzsmessages", "userid", request.get("userId")),
						"submittime");
				for (int i = 0; i < messages.size(); i++) {
					messages.get(i).put("_rowno", String.valueOf(i + 1));
				}
				return Reply.ok(SoapServer.page(messages, request));
			}
		});

		// A new guestbook entry, without a reply yet; only for a member who has a studio.
		server.on("B000033", SoapServer.with("userId", "name", "content", "contact"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("gzspersons", "userid", request.get("userId")) == null) {
					return Reply.fail("工作室不存在");
				}
				return Reply.ok(server.insert("gzsmessages", SoapServer.row("userid", request.get("userId"), "name",
						request.get("name"), "content", request.get("content"), "contact", request.get("contact"),
						"submittime", SoapServer.now() + ".0", "active", "0", "modelid", "", "answername", "",
						"answercontent", "", "answertime", "")));
			}
		});

		// Video conferences: current ones (end still to come) with ishost "1" for their host, and
		// past ones. The opinion list also sends A002974 with userId, keyword and pageIndex.
		server.on("A002973", SoapServer.with("userId"), videos(server, true));
		server.on("A002974", SoapServer.with("userId").and(SoapServer.without("keyword")), videos(server, false));

		// Consultations: the list (no parameters; the proposal statistics send periodSession).
		server.on("A002945", SoapServer.without("periodSession"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.rows("ideas"), "id", "name", "enddate"));
			}
		});
		server.on("A002946", SoapServer.with("adviceId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.fields(server.select("ideas", "id", request.get("adviceId")), "describe"));
			}
		});

		// The asker's opinions on a consultation, newest first.
		server.on("A002947", SoapServer.with("adviceId", "userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(SoapServer.newest(server.select("ideaapplies", "adviceid", request.get("adviceId"), "userid",
						request.get("userId")), "applydate"));
			}
		});
		server.on("A002948", SoapServer.with("id"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.select("ideaapplies", "id", request.get("id")));
			}
		});

		// A new opinion waits for its review (isreview Y, review empty); it needs a known
		// consultation and user.
		server.on("B000014", SoapServer.with("adviceId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("ideas", "id", request.get("adviceId")) == null
						|| server.find("users", "id", request.get("userId")) == null) {
					return Reply.fail("提交失败");
				}
				return Reply.ok(server.insert("ideaapplies", SoapServer.row("adviceid", request.get("adviceId"), "userid",
						request.get("userId"), "title", request.get("title"), "advicecontent", request.get("adviceContent"),
						"contactway", request.get("contactWay"), "applydate", SoapServer.now(), "isreview", "Y", "review", "")));
			}
		});

		// Surveys (the current quarter sends A002958 without parameters).
		server.on("A002958", SoapServer.with("userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.rows("surveys"));
			}
		});
	}

	private static SoapServer.Endpoint intro(final SoapServer server, final String tag, final String field) {
		return new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> person = server.find("gzspersons", "userid", request.get("userId"));
				return Reply.ok(SoapServer.row(tag, person == null ? "" : person.get(field))).raw();
			}
		};
	}

	private static SoapServer.Endpoint videos(final SoapServer server, final boolean current) {
		return new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				final String now = SoapServer.now();
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> video : SoapServer.filter(server.rows("videos"), new Predicate<Map<String, String>>() {
					public boolean test(Map<String, String> video) {
						return video.get("endtime").compareTo(now) > 0 == current;
					}
				})) {
					rows.add(SoapServer.row("videoid", video.get("videoid"), "vname", video.get("vname"), "ishost",
							video.get("hostid").equals(request.get("userId")) ? "1" : "0"));
				}
				return Reply.ok(rows);
			}
		};
	}
}
