/*
 * Stand-in for the app's REST backend: the records it holds, in memory. Each kind is a list of JSON
 * objects whose property names are the app's entity property names (plus a few internal ones such as
 * ownerId or clubIds). Records that only operators create come from the data file the run names.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.node.TextNode;

public class Store {

	static final ObjectMapper MAPPER = new ObjectMapper();
	static {
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	private final Map<String, List<ObjectNode>> tables = new LinkedHashMap<String, List<ObjectNode>>();
	private final Map<String, Long> seqs = new HashMap<String, Long>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The largest id the data file holds, in its records or inside them: the counters of next start above it. */
	private long loadedIds = 0;

	/** The id property of a kind: members are keyed by memberId, everything else by id. */
	static String idField(String kind) {
		return kind.equals("member") ? "memberId" : "id";
	}

	private static final java.util.regex.Pattern DAY = java.util.regex.Pattern.compile("\\$\\{day([+-]\\d+)?\\}");

	/**
	 * Loads the data file: an object whose keys are kinds and values arrays of records (keys starting
	 * with "_" are comments). In texts, "${base}" becomes the server's base URL and "${day}", "${day+N}",
	 * "${day-N}" the date (yyyy-MM-dd) of today plus N days, so that sample dates stay current.
	 */
	synchronized void load(File file, String baseUrl) throws IOException {
		JsonNode root = MAPPER.readTree(file);
		if (root == null || !root.isObject()) {
			throw new IOException("data file must hold a JSON object: " + file);
		}
		root = expand(root, baseUrl);
		loadedIds = Math.max(loadedIds, maxId(root));
		Iterator<Map.Entry<String, JsonNode>> it = root.getFields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			if (e.getKey().startsWith("_")) {
				continue;
			}
			for (JsonNode rec : e.getValue()) {
				add(e.getKey(), (ObjectNode) rec);
			}
		}
	}

	private static long maxId(JsonNode n) {
		long max = n.path("id").asLong();
		for (JsonNode child : n) {
			max = Math.max(max, maxId(child));
		}
		return max;
	}

	private static JsonNode expand(JsonNode n, String baseUrl) {
		if (n.isTextual()) {
			String text = n.getTextValue().replace("${base}", baseUrl);
			java.util.regex.Matcher m = DAY.matcher(text);
			StringBuffer out = new StringBuffer();
			while (m.find()) {
				long offset = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
				m.appendReplacement(out, format("yyyy-MM-dd").format(new Date(new Date().getTime() + offset * 24 * 3600 * 1000)));
			}
			m.appendTail(out);
			return TextNode.valueOf(out.toString());
		}
		if (n.isObject()) {
			ObjectNode o = (ObjectNode) n;
			List<String> names = new ArrayList<String>();
			Iterator<String> it = o.getFieldNames();
			while (it.hasNext()) {
				names.add(it.next());
			}
			for (String name : names) {
				o.put(name, expand(o.get(name), baseUrl));
			}
		} else if (n.isArray()) {
			ArrayNode a = (ArrayNode) n;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, expand(a.get(i), baseUrl));
			}
		}
		return n;
	}

	/** The live list of a kind (newest last). */
	public synchronized List<ObjectNode> all(String kind) {
		List<ObjectNode> t = tables.get(kind);
		if (t == null) {
			t = new ArrayList<ObjectNode>();
			tables.put(kind, t);
		}
		return t;
	}

	/** Stores a record, giving it the next id of its kind when it has none. */
	public synchronized ObjectNode add(String kind, ObjectNode rec) {
		String idf = idField(kind);
		long seq = seqs.containsKey(kind) ? seqs.get(kind) : 0L;
		if (rec.path(idf).asLong() <= 0) {
			seq++;
			rec.put(idf, seq);
		} else {
			seq = Math.max(seq, rec.get(idf).asLong());
		}
		seqs.put(kind, seq);
		all(kind).add(rec);
		return rec;
	}

	/** The next number of a counter (ids of things kept inside other records, such as vote options). */
	synchronized long next(String counter) {
		long seq = (seqs.containsKey(counter) ? seqs.get(counter) : loadedIds) + 1;
		seqs.put(counter, seq);
		return seq;
	}

	synchronized ObjectNode get(String kind, Object id) {
		if (id == null) {
			return null;
		}
		String idf = idField(kind);
		for (ObjectNode r : all(kind)) {
			if (r.path(idf).asText().equals(id.toString())) {
				return r;
			}
		}
		return null;
	}

	/** Records of a kind whose properties equal the given values: where("x", "clubId", 3, "memberId", 7). */
	public synchronized List<ObjectNode> where(String kind, Object... pairs) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode r : all(kind)) {
			if (matches(r, pairs)) {
				out.add(r);
			}
		}
		return out;
	}

	public synchronized ObjectNode first(String kind, Object... pairs) {
		for (ObjectNode r : all(kind)) {
			if (matches(r, pairs)) {
				return r;
			}
		}
		return null;
	}

	synchronized int count(String kind, Object... pairs) {
		return where(kind, pairs).size();
	}

	synchronized void remove(String kind, ObjectNode rec) {
		all(kind).remove(rec);
	}

	private static boolean matches(ObjectNode r, Object[] pairs) {
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			Object want = pairs[i + 1];
			JsonNode have = r.get((String) pairs[i]);
			if (want == null) {
				if (have != null && !have.isNull()) {
					return false;
				}
			} else if (have == null || have.isNull() || !have.asText().equals(want.toString())) {
				return false;
			}
		}
		return true;
	}

	/** Keeps an uploaded file; returns its name. */
	synchronized String putFile(String originalName, byte[] data) {
		String ext = originalName != null && originalName.lastIndexOf('.') >= 0 ? originalName.substring(originalName.lastIndexOf('.')) : ".jpg";
		String name = "f" + next("file") + ext.toLowerCase();
		files.put(name, data);
		return name;
	}

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	// ---- shared value helpers ----

	/** A deep copy of a record (Jackson 1.9 nodes have no deepCopy). */
	static ObjectNode dup(JsonNode n) {
		try {
			return (ObjectNode) MAPPER.readTree(n.toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static ObjectNode status(String status, String errorMessage) {
		ObjectNode n = MAPPER.createObjectNode();
		n.put("status", status);
		if (errorMessage != null) {
			n.put("errorMessage", errorMessage);
		}
		return n;
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f;
	}

	/** Now as the app writes and reads dates: "yyyy-MM-dd HH:mm", Shanghai time. */
	static String now() {
		return format("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String format(Date d, String pattern) {
		return format(pattern).format(d);
	}

	/** Parses "yyyy-MM-dd[ HH:mm[:ss]]" (also "yyyy-M-d"); null when it is not a date. */
	static Date parseDate(String s) {
		if (s == null) {
			return null;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				SimpleDateFormat f = format(p);
				f.setLenient(true);
				return f.parse(s.trim());
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/** The day part "yyyy-MM-dd" of a date text, normalised (so "2014-6-1" matches "2014-06-01"). */
	static String day(String s) {
		Date d = parseDate(s);
		return d == null ? null : format("yyyy-MM-dd").format(d);
	}
}
