/*
 * Stand-in for the app's REST backend (the server that api/AndroidServiceImpl calls), which cannot be had.
 * A small in-memory HTTP server on a free loopback port: it answers every path AndroidServiceImpl uses,
 * computing each answer from the records it holds (see Store) and the request. This file: the HTTP side,
 * the route table and the JSON writing.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.node.ObjectNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** Thrown by a handler: answered as HTTP 500 with a Status body, the form the app's tasks parse. */
	public static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		public ApiError(String message) {
			this(message, null);
		}

		public ApiError(String message, String code) {
			super(message);
			this.code = code;
		}
	}

	/** Marks an HTML page answer. */
	static final class Html {
		final String text;

		Html(String text) {
			this.text = text;
		}
	}

	/** Marks a raw file answer. */
	static final class Raw {
		final byte[] bytes;

		Raw(byte[] bytes) {
			this.bytes = bytes;
		}
	}

	private static final class Route {
		String method;
		Pattern pattern;
		List<String> names = new ArrayList<String>();
		Class<?> type;
		Object target;
		Method handler;
	}

	private final HttpServer http;
	private final Store store;
	private final List<Route> routes = new ArrayList<Route>();
	private final String baseUrl;

	private BackendServer(File dataFile) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		store = new Store();
		if (dataFile != null) {
			store.load(dataFile, baseUrl);
		}
		new AccountRoutes(this).register();
		new TopicRoutes(this).register();
		new ClubRoutes(this).register();
		new EventRoutes(this).register();
		new GameRoutes(this).register();
		new VenueRoutes(this).register();
		new MiscRoutes(this).register();
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
	}

	/** Binds 127.0.0.1 on a free port and loads the data file (null: start empty). */
	public static BackendServer start(File dataFile) throws IOException {
		return new BackendServer(dataFile);
	}

	/** The value for the system property hendry.server.url: "http://127.0.0.1:PORT", no trailing slash. */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		http.stop(0);
	}

	public Store getStore() {
		return store;
	}

	/** For tests: how many records of a kind the server holds (kinds as in sample-data.json, plus those members create: entryComment, praise, voteCast, topicCollect, placeCollect, focus, message, chat, eventMember, newsComment, signUp, playerSign, memberCoupon, clubApply, feedback...). */
	public int count(String kind) {
		return store.count(kind);
	}

	/** For tests: the records of a kind as a JSON array text. */
	public String json(String kind) {
		synchronized (store) {
			return store.all(kind).toString();
		}
	}

	/** stubs/server/sample-data.json, looked up from the working directory and its parents. */
	public static File sampleData() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File f = new File(dir, "stubs/server/sample-data.json");
			if (f.isFile()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		throw new IllegalStateException("stubs/server/sample-data.json not found from " + System.getProperty("user.dir"));
	}

	/** Adds a route: method, path template with {vars}, the type the app reads, and the handler method of target (one Req argument). */
	void route(String method, String template, Class<?> type, Object target, String handlerName) {
		Route r = new Route();
		r.method = method;
		r.type = type;
		r.target = target;
		try {
			r.handler = target.getClass().getDeclaredMethod(handlerName, Req.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("no handler " + handlerName, e);
		}
		r.handler.setAccessible(true);
		StringBuilder regex = new StringBuilder();
		Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
		int last = 0;
		while (m.find()) {
			regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]*)");
			r.names.add(m.group(1));
			last = m.end();
		}
		regex.append(Pattern.quote(template.substring(last)));
		r.pattern = Pattern.compile(regex.toString());
		routes.add(r);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
		String method = ex.getRequestMethod();
		try {
			for (Route r : routes) {
				if (!r.method.equals(method)) {
					continue;
				}
				Matcher m = r.pattern.matcher(path);
				if (!m.matches()) {
					continue;
				}
				Req req = new Req(method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
				for (int i = 0; i < r.names.size(); i++) {
					req.vars.put(r.names.get(i), Req.decode(m.group(i + 1)));
				}
				Object result;
				synchronized (store) {
					result = call(r, req);
				}
				answer(ex, r.type, result);
				return;
			}
			send(ex, 404, "application/json;charset=UTF-8", Store.MAPPER.writeValueAsBytes(Store.status("error", "无此接口: " + method + " " + path)));
		} catch (ApiError e) {
			ObjectNode body = Store.status("error", e.getMessage());
			body.put("code", e.code);
			send(ex, 500, "application/json;charset=UTF-8", Store.MAPPER.writeValueAsBytes(body));
		} catch (Throwable e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8", Store.MAPPER.writeValueAsBytes(Store.status("error", "服务器错误: " + e)));
		}
	}

	private Object call(Route r, Req req) {
		try {
			return r.handler.invoke(r.target, req);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** null answers 204 (the app's RestTemplate then returns null); anything else goes through the app's entity type. */
	private void answer(HttpExchange ex, Class<?> type, Object result) throws IOException {
		if (result == null) {
			ex.sendResponseHeaders(204, -1);
			ex.close();
		} else if (result instanceof Html) {
			send(ex, 200, "text/html;charset=UTF-8", ((Html) result).text.getBytes("UTF-8"));
		} else if (result instanceof Raw) {
			send(ex, 200, "application/octet-stream", ((Raw) result).bytes);
		} else {
			Object typed = type == null ? result : Store.MAPPER.convertValue(result, type);
			send(ex, 200, "application/json;charset=UTF-8", Store.MAPPER.writeValueAsBytes(typed));
		}
	}

	private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
