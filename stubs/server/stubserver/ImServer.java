// Stands in for the IM server SnsService talks to: a line protocol on 127.0.0.1 (a free port), relaying between signed-in users and rooms.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One line per command, fields split by a tab, the text URL-encoded (the server passes it on as
 * it came). From a client: LOGIN user (what was kept for the user is sent at once), JOIN room
 * (made when new), SEND to text (to a user id, or to every other member of a room
 * "<name>@conference"). To a client: MSG chat sender text, where chat is the sender or the room.
 * What is sent to a user who is not signed in is kept until they sign in.
 */
public class ImServer {

	private final ServerSocket server;
	private final Map<String, PrintWriter> online = new HashMap<String, PrintWriter>();
	private final Map<String, List<String>> kept = new HashMap<String, List<String>>();
	private final Map<String, Set<String>> rooms = new HashMap<String, Set<String>>();

	/** Binds a free port and serves each connection on its own thread. */
	public ImServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						daemon(new Runnable() {
							public void run() {
								serve(socket);
							}
						});
					}
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	/** host:port, the value for -Dcpccqj.im. */
	public String address() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		System.out.println(new ImServer().address());
		Thread.sleep(Long.MAX_VALUE);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "ImServer");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket socket) {
		String user = null;
		PrintWriter out = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t", 3);
				synchronized (this) {
					if (f[0].equals("LOGIN")) {
						user = f[1];
						online.put(user, out);
						List<String> lines = kept.remove(user);
						for (String m : lines == null ? Collections.<String>emptyList() : lines) {
							out.println(m);
						}
					} else if (f[0].equals("JOIN")) {
						Set<String> members = rooms.get(f[1]);
						if (members == null) {
							members = new LinkedHashSet<String>();
							rooms.put(f[1], members);
						}
						members.add(user);
					} else if (f[0].equals("SEND") && f[1].endsWith("@conference")) {
						Set<String> members = rooms.get(f[1]);
						for (String member : members == null ? Collections.<String>emptySet() : members) {
							if (!member.equals(user)) {
								deliver(member, "MSG\t" + f[1] + "\t" + user + "\t" + f[2]);
							}
						}
					} else if (f[0].equals("SEND")) {
						deliver(f[1], "MSG\t" + user + "\t" + user + "\t" + f[2]);
					}
				}
			}
		} catch (IOException e) {
			// the client went away
		}
		synchronized (this) {
			if (user != null && online.get(user) == out) {
				online.remove(user);
			}
		}
	}

	private void deliver(String to, String line) {
		PrintWriter out = online.get(to);
		if (out != null) {
			out.println(line);
		} else {
			if (!kept.containsKey(to)) {
				kept.put(to, new ArrayList<String>());
			}
			kept.get(to).add(line);
		}
	}

	/** A user signed in over the protocol: the other side of a chat in the tests. */
	public static class Client {
		private final Socket socket;
		private final BufferedReader in;
		private final PrintWriter out;

		public Client(String address, String user) throws IOException {
			int colon = address.lastIndexOf(':');
			socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
			socket.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			out.println("LOGIN\t" + user);
		}

		public void join(String room) {
			out.println("JOIN\t" + room);
		}

		public void send(String to, String text) {
			out.println("SEND\t" + to + "\t" + URLEncoder.encode(text, StandardCharsets.UTF_8));
		}

		/** The next message as {chat, sender, text}; waits up to 10 seconds. */
		public String[] next() throws IOException {
			String[] f = in.readLine().split("\t", 4);
			return new String[] { f[1], f[2], URLDecoder.decode(f[3], StandardCharsets.UTF_8) };
		}

		public void close() throws IOException {
			socket.close();
		}
	}
}
