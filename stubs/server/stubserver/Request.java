// One request to the stand-in SOAP server: jkid, xlh and the form-decoded xmlDoc parameters.
package stubserver;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Request {

	public final String jkid;
	public final String xlh;
	/** The element inside xmlDoc's root: QueryCondition or WriteCondition. */
	public final String condition;
	/** Parameter name to form-decoded value, in the order sent. */
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	Request(String jkid, String xlh, String condition) {
		this.jkid = jkid;
		this.xlh = xlh;
		this.condition = condition;
	}

	/** The value, or "" when the parameter was not sent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The value as an int, or def when it is missing or not a number. */
	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** True when every one of the names was sent. */
	public boolean has(String... names) {
		return params.keySet().containsAll(Arrays.asList(names));
	}

	public Set<String> names() {
		return params.keySet();
	}

	@Override
	public String toString() {
		return jkid + "-" + condition + " " + params;
	}
}
