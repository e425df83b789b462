// Stands in for the app's SOAP service (outService at /outService_qj/services/CdtOutNewAccess), answering from the rows of stubs/data/data.txt.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The core of the stand-in server: HTTP on 127.0.0.1 (a free port), the SOAP request and reply,
 * a registry of endpoints per jkid, the rows of the data file and helpers on them. The endpoints
 * themselves live in one class per area (see Area), registered in the constructor.
 * <p>
 * Requests are handled one at a time on the server's thread, so endpoints change rows without
 * locking.
 */
public class SoapServer {

	public static final String PATH = "/outService_qj/services/CdtOutNewAccess";

	/** Answers one request. */
	public interface Endpoint {
		Reply answer(Request request);
	}

	private static class Registration {
		Predicate<Request> when;
		Endpoint endpoint;
	}

	private final HttpServer http;
	private final File filesDir;
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	private final Map<String, List<Registration>> endpoints = new LinkedHashMap<String, List<Registration>>();
	private int nextId = 1000;

	/**
	 * Binds a free port, loads dataDir/data.txt and registers the areas. start() begins serving.
	 */
	public SoapServer(File dataDir) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		filesDir = new File(dataDir, "files");
		load(new File(dataDir, "data.txt"));
		for (Area area : new Area[] { new Account(), new News(), new Proposals(), new Opinions(), new Duty(),
				new Materials(), new Contacts(), new Studio(), new Photos() }) {
			area.register(this);
		}
		http.createContext(PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				handleSoap(exchange);
			}
		});
		http.createContext("/files/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				handleFile(exchange);
			}
		});
	}

	public void start() {
		http.start();
	}

	/** http://127.0.0.1:port, what {server} in the data file stands for. */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The service URL, the value for -Dcpccqj.server. */
	public String url() {
		return address() + PATH;
	}

	public static void main(String[] args) throws IOException {
		SoapServer server = new SoapServer(new File(args.length > 0 ? args[0] : "stubs/data"));
		server.start();
		System.out.println(server.url());
	}

	// ------------------------------------------------------------------ registry

	/** Registers an endpoint for jkid, taken when the request matches when. */
	public void on(String jkid, Predicate<Request> when, Endpoint endpoint) {
		Registration registration = new Registration();
		registration.when = when;
		registration.endpoint = endpoint;
		List<Registration> list = endpoints.get(jkid);
		if (list == null) {
			list = new ArrayList<Registration>();
			endpoints.put(jkid, list);
		}
		list.add(registration);
	}

	/** Registers an endpoint for every request with this jkid. */
	public void on(String jkid, Endpoint endpoint) {
		on(jkid, any(), endpoint);
	}

	/** Matches any request. */
	public static Predicate<Request> any() {
		return new Predicate<Request>() {
			public boolean test(Request request) {
				return true;
			}
		};
	}

	/** Matches requests without parameters. */
	public static Predicate<Request> none() {
		return new Predicate<Request>() {
			public boolean test(Request request) {
				return request.names().isEmpty();
			}
		};
	}

	/** Matches requests that sent every one of the names. */
	public static Predicate<Request> with(final String... names) {
		return new Predicate<Request>() {
			public boolean test(Request request) {
				return request.has(names);
			}
		};
	}

	/** Matches requests that sent none of the names. */
	public static Predicate<Request> without(final String... names) {
		return new Predicate<Request>() {
			public boolean test(Request request) {
				for (String name : names) {
					if (request.has(name)) {
						return false;
					}
				}
				return true;
			}
		};
	}

	/**
	 * A message detail (A002934 of the reminders and of the system messages): marks the table's
	 * row with the request's id read (zt yd) and answers its bt, fssj and nr.
	 */
	public Endpoint readMessage(final String table) {
		return new Endpoint() {
			public Reply answer(Request request) {
				Map<String, String> message = find(table, "id", request.get("id"));
				message.put("zt", "yd");
				return Reply.ok(row("bt", message.get("bt"), "fssj", message.get("fssj"), "nr", message.get("nr")));
			}
		};
	}

	/** The first endpoint of the jkid whose predicate matches, in registration order. */
	Reply answer(Request request) {
		List<Registration> list = endpoints.get(request.jkid);
		if (list != null) {
			for (Registration registration : list) {
				if (registration.when.test(request)) {
					return registration.endpoint.answer(request);
				}
			}
		}
		return Reply.fail("no endpoint for " + request);
	}

	// ------------------------------------------------------------------ rows

	/** The rows of a table as held in memory (an empty table is created when missing). */
	public List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** The rows whose fields equal the values: select("users", "loginname", "zhangwei", ...). */
	public List<Map<String, String>> select(String table, String... fieldsAndValues) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table)) {
			boolean match = true;
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				if (!fieldsAndValues[i + 1].equals(row.get(fieldsAndValues[i]))) {
					match = false;
				}
			}
			if (match) {
				result.add(row);
			}
		}
		return result;
	}

	/** The first row whose fields equal the values, or null: find("users", "id", "u1"). */
	public Map<String, String> find(String table, String... fieldsAndValues) {
		List<Map<String, String>> rows = select(table, fieldsAndValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows that pass the test. */
	public static List<Map<String, String>> filter(List<Map<String, String>> rows, Predicate<Map<String, String>> test) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			if (test.test(row)) {
				result.add(row);
			}
		}
		return result;
	}

	/** Copies of the rows, sorted by the date field, newest first (the later row first at equal dates). */
	public static List<Map<String, String>> newest(List<Map<String, String>> rows, final String field) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			result.add(0, new LinkedHashMap<String, String>(row));
		}
		result.sort((a, b) -> b.get(field).compareTo(a.get(field)));
		return result;
	}

	/** Copies of the rows with only these fields, in this order. */
	public static List<Map<String, String>> fields(List<Map<String, String>> rows, String... names) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			Map<String, String> copy = new LinkedHashMap<String, String>();
			for (String name : names) {
				copy.put(name, row.get(name));
			}
			result.add(copy);
		}
		return result;
	}

	/** Page pageIndex (from 1) of pageSize rows; empty past the end. */
	public static List<Map<String, String>> page(List<Map<String, String>> rows, int pageIndex, int pageSize) {
		int from = Math.max(pageIndex - 1, 0) * pageSize;
		if (from >= rows.size()) {
			return new ArrayList<Map<String, String>>();
		}
		return new ArrayList<Map<String, String>>(rows.subList(from, Math.min(from + pageSize, rows.size())));
	}

	/** The page the request asks for: pageIndex (default 1) and pageSize (default 20). */
	public static List<Map<String, String>> page(List<Map<String, String>> rows, Request request) {
		return page(rows, request.getInt("pageIndex", 1), request.getInt("pageSize", 20));
	}

	/** Adds the row to the table, with a new id when it has none; returns it. */
	public Map<String, String> insert(String table, Map<String, String> row) {
		if (row.get("id") == null || row.get("id").isEmpty()) {
			row.put("id", String.valueOf(nextId++));
		}
		rows(table).add(row);
		return row;
	}

	/** Puts the values into the row with this id; returns the row, or null when there is none. */
	public Map<String, String> update(String table, String id, Map<String, String> values) {
		Map<String, String> row = find(table, "id", id);
		if (row != null) {
			row.putAll(values);
		}
		return row;
	}

	/** Removes the row with this id; false when there is none. */
	public boolean delete(String table, String id) {
		return rows(table).remove(find(table, "id", id));
	}

	/** A new row from names and values: row("returnnum", "1", ...). */
	public static Map<String, String> row(String... fieldsAndValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			row.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		return row;
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ------------------------------------------------------------------ data file

	/**
	 * Reads the data file (format at the top of stubs/data/data.txt): [table] lines start a table,
	 * each other line is one row of tab-separated field=value, # starts a comment line.
	 */
	private void load(File file) throws IOException {
		List<Map<String, String>> rows = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.trim().endsWith("]")) {
				rows = rows(line.trim().substring(1, line.trim().length() - 1));
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (String field : line.split("\t")) {
				int eq = field.indexOf('=');
				row.put(field.substring(0, eq), unescape(field.substring(eq + 1)));
			}
			rows.add(row);
		}
	}

	/** \n, \t and \\ in values; {server} becomes address(). */
	private String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char next = value.charAt(++i);
				sb.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
			} else {
				sb.append(c);
			}
		}
		return sb.toString().replace("{server}", address());
	}

	// ------------------------------------------------------------------ HTTP

	private void handleSoap(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain; charset=utf-8", "POST a SOAP request");
			return;
		}
		String reply;
		try {
			Request request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply = answer(request).toXml();
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			send(exchange, 500, "text/plain; charset=utf-8", trace.toString());
			return;
		}
		send(exchange, 200, "text/xml; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<ns1:outServiceResponse xmlns:ns1=\"http://server.xfire.service.oserver.cdt.com\">"
						+ "<ns1:out>" + escape(reply) + "</ns1:out>"
						+ "</ns1:outServiceResponse></soap:Body></soap:Envelope>");
	}

	/**
	 * The body's operation element gives jkid, xlh and xmlDoc by local name (prefixes and
	 * attributes are ignored); xmlDoc's condition element gives the parameters, each value
	 * form-decoded.
	 */
	static Request parse(String soap) throws Exception {
		Element operation = firstChild((Element) document(soap).getElementsByTagNameNS("*", "Body").item(0));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Node node = operation.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				fields.put(node.getLocalName(), node.getTextContent());
			}
		}
		Element condition = firstChild(document(fields.get("xmlDoc")).getDocumentElement());
		Request request = new Request(fields.get("jkid"), fields.get("xlh"), condition.getTagName());
		for (Node node = condition.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				request.params.put(node.getLocalName(), URLDecoder.decode(node.getTextContent(), "UTF-8"));
			}
		}
		return request;
	}

	private static Document document(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	private static Element firstChild(Element parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	/** GET /files/name: the file stubs/data/files/name. */
	private void handleFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/files/".length());
		File file = new File(filesDir, name);
		if (name.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain; charset=utf-8", "no file " + name);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
