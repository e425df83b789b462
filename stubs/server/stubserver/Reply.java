// One answer of the stand-in SOAP server: the <root><head>..</head><body><row>..</row></body></root> document.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Head values (code, message) are URL-encoded, as the app URL-decodes them. A row value that
 * contains '<' goes in CDATA, other values as they are (the app escapes '&' itself). raw() writes
 * row values as they are, HTML included, for the screens that cut substrings out of the reply
 * instead of parsing it.
 */
public class Reply {

	private String code;
	private String message;
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private boolean raw;
	private boolean noBody;

	private Reply(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/** code 1, no rows. */
	public static Reply ok() {
		return new Reply("1", "ok");
	}

	/** code 1 with these rows. */
	public static Reply ok(List<Map<String, String>> rows) {
		Reply reply = ok();
		reply.rows.addAll(rows);
		return reply;
	}

	/** code 1 with this one row. */
	public static Reply ok(Map<String, String> row) {
		Reply reply = ok();
		reply.rows.add(row);
		return reply;
	}

	/** code 0 with this message. */
	public static Reply fail(String message) {
		return new Reply("0", message);
	}

	/** Sets the head message (some screens read data from it). */
	public Reply message(String message) {
		this.message = message;
		return this;
	}

	/** Row values are written as they are, without CDATA. */
	public Reply raw() {
		this.raw = true;
		return this;
	}

	/** No body element at all (some screens read that as "no data"). */
	public Reply noBody() {
		this.noBody = true;
		return this;
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<root><head><code>").append(encode(code)).append("</code><message>")
				.append(encode(message)).append("</message></head>");
		if (noBody) {
			return sb.append("</root>").toString();
		}
		sb.append("<body>");
		for (Map<String, String> row : rows) {
			sb.append("<row>");
			for (Map.Entry<String, String> field : row.entrySet()) {
				String value = field.getValue() == null ? "" : field.getValue();
				if (!raw && value.contains("<")) {
					value = "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";
				}
				sb.append("<").append(field.getKey()).append(">").append(value)
						.append("</").append(field.getKey()).append(">");
			}
			sb.append("</row>");
		}
		sb.append("</body></root>");
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
