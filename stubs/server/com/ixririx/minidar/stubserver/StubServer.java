package com.ixririx.minidar.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server (the real one can't be had): a small in-memory HTTP server on
 * this machine with the endpoints the app calls, written from the app's own requests. Tests and
 * the start command start it in-process with startOnce(), which also points the app at it through
 * the system property minidar.server (read by AppConstants).
 *
 * All data lives in one Store (store()); reset() empties it. Requests are served one at a time
 * under the store's lock, so routes and tests see a consistent store.
 */
public class StubServer {

	/** One group of endpoints; the first route whose handle() returns true answers a request. */
	public interface Route {
		boolean handle(Request request) throws IOException;
	}

	/** Realm of the Basic challenge sent to requests without valid credentials. */
	public static final String REALM = "cosmo";

	private static StubServer instance;

	private final HttpServer http;
	private final Store store;
	private final List<Route> routes = new ArrayList<Route>();

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		store = new Store(this);

		// Every group of endpoints, one line each, in the order they are asked.
		addRoute(new FriendRoutes(store)); // first: it serves S3 stand-in photos AccountRoutes lacks
		addRoute(new JoinRoutes(store)); // before AccountRoutes: a phone sign-up again closes the old account
		addRoute(new AccountRoutes(store));
		addRoute(new CollectionRoutes(store));
		addRoute(new ItemRoutes(store));
		addRoute(new MainRoutes(store));
		addRoute(new MoreRoutes(store));
		addRoute(new CalendarRoutes(store));
		addRoute(new EventRoutes(store));
	}

	/** Starts the server once per JVM and points the app at it. */
	public static synchronized StubServer startOnce() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// started from a daemon thread, the server's dispatcher thread is a daemon too and
			// never keeps the JVM alive
			Thread starter = new Thread(instance.http::start, "stub-server-start");
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		System.setProperty("minidar.server", instance.url());
		return instance;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The data the server holds: seed it and read it back from tests with its plain calls. */
	public Store store() {
		return store;
	}

	/** Forgets all data, as a fresh server would have it. */
	public synchronized void reset() {
		store.clear();
	}

	public synchronized void addRoute(Route route) {
		routes.add(route);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request(this, exchange);
		try {
			List<Route> current;
			synchronized (this) {
				current = new ArrayList<Route>(routes);
			}
			synchronized (store) {
				for (Route route : current) {
					if (route.handle(request)) {
						return;
					}
				}
			}
			request.send(404, "text/plain", "not found");
		} catch (RuntimeException e) {
			e.printStackTrace();
			request.send(500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** A request with its body read, and the ways to answer it. */
	public static class Request {
		public final HttpExchange exchange;
		public final String method;
		/** Raw path, still URL-encoded; segments() and match() decode it. */
		public final String path;
		public final String query;
		public final byte[] body;
		private final StubServer server;
		private Map<String, String> params;

		Request(StubServer server, HttpExchange exchange) throws IOException {
			this.server = server;
			this.exchange = exchange;
			this.method = exchange.getRequestMethod();
			this.path = exchange.getRequestURI().getRawPath();
			this.query = exchange.getRequestURI().getRawQuery();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			this.body = out.toByteArray();
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		/** Decoded path segments: "/atom/item/a%3A1/full" gives atom, item, a:1, full. */
		public String[] segments() {
			String p = path.startsWith("/") ? path.substring(1) : path;
			if (p.endsWith("/")) {
				p = p.substring(0, p.length() - 1);
			}
			String[] parts = p.split("/", -1);
			for (int i = 0; i < parts.length; i++) {
				parts[i] = decode(parts[i], false);
			}
			return parts;
		}

		/**
		 * Matches the method (null for any) and a path pattern such as "/atom/user/{login}".
		 * Returns the decoded {names}, or null when the request is something else.
		 */
		public Map<String, String> match(String method, String pattern) {
			if (method != null && !method.equals(this.method)) {
				return null;
			}
			String[] want = (pattern.startsWith("/") ? pattern.substring(1) : pattern).split("/", -1);
			String[] have = segments();
			if (want.length != have.length) {
				return null;
			}
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (int i = 0; i < want.length; i++) {
				if (want[i].startsWith("{") && want[i].endsWith("}")) {
					values.put(want[i].substring(1, want[i].length() - 1), have[i]);
				} else if (!want[i].equals(have[i])) {
					return null;
				}
			}
			return values;
		}

		/**
		 * Query parameters, plus the fields of a form body (application/x-www-form-urlencoded).
		 * A name given twice keeps its first value.
		 */
		public synchronized Map<String, String> params() {
			if (params == null) {
				params = new LinkedHashMap<String, String>();
				parseInto(params, query);
				String type = header("Content-Type");
				if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
					parseInto(params, bodyText());
				}
			}
			return params;
		}

		public String param(String name) {
			return params().get(name);
		}

		/** The signed-in user from a valid Basic Authorization header, or null. */
		public Store.User user() {
			String auth = header("Authorization");
			if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
				return null;
			}
			String pair;
			try {
				pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return null;
			}
			int colon = pair.indexOf(':');
			if (colon < 0) {
				return null;
			}
			return server.store.authenticate(pair.substring(0, colon), pair.substring(colon + 1));
		}

		/** The signed-in user; without one, answers 401 with the Basic challenge and returns null. */
		public Store.User requireUser() throws IOException {
			Store.User user = user();
			if (user == null) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + REALM + "\"");
				send(401, "text/plain", "authentication required");
			}
			return user;
		}

		public void send(int status, String contentType, String text) throws IOException {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
			sendBytes(status, bytes);
		}

		public void sendBytes(int status, byte[] bytes) throws IOException {
			boolean empty = bytes.length == 0 || status == 204;
			exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
			if (!empty) {
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(bytes);
				}
			}
		}

		/** A status with no body (204, or 200/201/404 where the app reads only the status). */
		public void sendStatus(int status) throws IOException {
			sendBytes(status, new byte[0]);
		}

		public void sendJson(int status, Object json) throws IOException {
			send(status, "application/json", Store.JSON.writeValueAsString(json));
		}

		public void sendXml(int status, String xml) throws IOException {
			send(status, "application/xml", xml);
		}

		public void sendAtom(int status, String xml) throws IOException {
			send(status, "application/atom+xml", xml);
		}

		static void parseInto(Map<String, String> into, String encoded) {
			if (encoded == null || encoded.isEmpty()) {
				return;
			}
			for (String pair : encoded.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq), true);
				String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
				into.putIfAbsent(name, value);
			}
		}

		static String decode(String text, boolean plusIsSpace) {
			try {
				return URLDecoder.decode(plusIsSpace ? text : text.replace("+", "%2B"), "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				return text;
			}
		}
	}
}
