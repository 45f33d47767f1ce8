/*
 * Stand-in for the app's REST backend: one request as the handlers see it (path variables, query
 * parameters, JSON body, multipart parts).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.MissingNode;
import org.codehaus.jackson.node.ObjectNode;

final class Req {

	/** One part of a multipart/form-data body. */
	static final class Part {
		String filename;
		byte[] data;

		String text() {
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	final String method;
	final String path;
	final Map<String, String> vars = new HashMap<String, String>();
	final Map<String, String> query = new HashMap<String, String>();
	private final String contentType;
	private final byte[] body;
	private JsonNode json;
	private Map<String, Part> parts;

	Req(String method, String path, String rawQuery, String contentType, byte[] body) {
		this.method = method;
		this.path = path;
		this.contentType = contentType;
		this.body = body;
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				if (!query.containsKey(name)) {
					query.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
	}

	/** Percent-decoding only: RestTemplate encodes spaces as %20 and leaves '+' as it is. */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b;
				try {
					b = String.valueOf(c).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
				out.write(b, 0, b.length);
			}
		}
		try {
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A path variable or query parameter; empty text and "null" count as absent. */
	String s(String name) {
		String v = vars.containsKey(name) ? vars.get(name) : query.get(name);
		if (v == null || v.length() == 0 || v.equals("null")) {
			return null;
		}
		return v;
	}

	Long l(String name) {
		String v = s(name);
		try {
			return v == null ? null : Long.valueOf(v.trim());
		} catch (NumberFormatException e) {
			throw new BackendServer.ApiError("参数错误: " + name + "=" + v);
		}
	}

	int i(String name, int def) {
		Long v = l(name);
		return v == null ? def : v.intValue();
	}

	boolean b(String name) {
		return "true".equalsIgnoreCase(s(name));
	}

	/** The JSON body, or a missing node when there is none. */
	JsonNode json() {
		if (json == null) {
			try {
				json = body.length == 0 || isMultipart() ? MissingNode.getInstance() : Store.MAPPER.readTree(new String(body, "UTF-8"));
			} catch (IOException e) {
				throw new BackendServer.ApiError("请求内容不是JSON: " + e.getMessage());
			}
			if (json == null) {
				json = MissingNode.getInstance();
			}
		}
		return json;
	}

	/** The JSON body as an object (a copy to store), or an empty object. */
	ObjectNode obj() {
		JsonNode n = json();
		return n.isObject() ? Store.dup(n) : Store.MAPPER.createObjectNode();
	}

	boolean isMultipart() {
		return contentType != null && contentType.toLowerCase().startsWith("multipart/");
	}

	/** The parts of a multipart/form-data body, by name. */
	Map<String, Part> parts() {
		if (parts != null) {
			return parts;
		}
		parts = new HashMap<String, Part>();
		if (!isMultipart() || contentType.indexOf("boundary=") < 0) {
			return parts;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		String all;
		try {
			all = new String(body, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		String[] chunks = all.split("--" + java.util.regex.Pattern.quote(boundary));
		for (String chunk : chunks) {
			int sep = chunk.indexOf("\r\n\r\n");
			if (sep < 0) {
				continue;
			}
			String head = chunk.substring(0, sep);
			String data = chunk.substring(sep + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			String name = attr(head, "name");
			if (name == null) {
				continue;
			}
			Part p = new Part();
			p.filename = attr(head, "filename");
			try {
				p.data = data.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			parts.put(name, p);
		}
		return parts;
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
