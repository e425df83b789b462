// Stand-in endpoints of the photo reports area (拍照评价): list, detail, opinions, delete, types and upload.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: pics (id, userid, name, addtime, category, address, content, relphotos: ';'-separated
 * Base64 images with '*' for '+'), pictypes (id, name), picopinions (picid, preuname, opinion).
 * The codes A002969/A002970 (clues), A002959 (groups), A002973 (video conferences) and B000011
 * (collect) are shared: these endpoints take only the parameter names PicModel sends.
 */
public class Photos implements Area {

	public void register(final SoapServer server) {
		// List: newest first (the newer insert first at equal times), rows start..end counted
		// from 0 with end included; flag "1" on the asker's own reports; refused to an unknown user.
		server.on("A002959", SoapServer.with("userId", "start", "end"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				if (server.find("users", "id", request.get("userId")) == null) {
					return Reply.fail("没有该用户");
				}
				List<Map<String, String>> pics = SoapServer.newest(server.rows("pics"), "addtime");
				int start = request.getInt("start", 0);
				int end = Math.min(request.getInt("end", 0) + 1, pics.size());
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (int i = start; i < end; i++) {
					Map<String, String> row = new LinkedHashMap<String, String>(pics.get(i));
					row.put("flag", row.get("userid").equals(request.get("userId")) ? "1" : "0");
					rows.add(row);
				}
				return Reply.ok(rows);
			}
		});

		// Detail: the list's fields, the type also as "cotegory" (the name the detail screen reads).
		server.on("A002970", SoapServer.with("picId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> pic = server.find("pics", "id", request.get("picId"));
				if (pic == null) {
					return Reply.ok();
				}
				Map<String, String> row = new LinkedHashMap<String, String>(pic);
				row.put("cotegory", pic.get("category"));
				return Reply.ok(row);
			}
		});

		server.on("A002971", SoapServer.with("picId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.select("picopinions", "picid", request.get("picId")));
			}
		});

		// Delete: status "1" when the report was the asker's and is gone, else "0".
		server.on("A002969", SoapServer.with("picId", "userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> pic = server.find("pics", "id", request.get("picId"));
				boolean own = pic != null && pic.get("userid").equals(request.get("userId"));
				return Reply.ok(SoapServer.row("status", own && server.delete("pics", pic.get("id")) ? "1" : "0"));
			}
		});

		// Types: PicModel sends no parameters (the video conference list sends userId).
		server.on("A002973", SoapServer.without("userId"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				return Reply.ok(server.rows("pictypes"));
			}
		});

		// Upload: a new report of the user, now, with the type's name; fails on an unknown user or
		// type or without photos.
		server.on("B000011", SoapServer.with("relphotos"), new SoapServer.Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> user = server.find("users", "id", request.get("userId"));
				Map<String, String> type = server.find("pictypes", "id", request.get("type"));
				if (user == null || type == null || request.get("relphotos").isEmpty()) {
					return Reply.fail("上传失败");
				}
				return Reply.ok(server.insert("pics", SoapServer.row("userid", user.get("id"), "name", user.get("name"),
						"addtime", SoapServer.now(), "category", type.get("name"), "address", "",
						"content", request.get("content"), "relphotos", request.get("relphotos"))));
			}
		});
	}
}
