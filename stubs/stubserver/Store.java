// Stand-in for the app's server: the in-memory record store behind the stand-in's services.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static JsonElement seed(String name) {
		InputStream in = Store.class.getResourceAsStream("/stubserver/data/" + name + ".json");
		if (in == null) {
			return new JsonArray();
		}
		return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	public synchronized boolean has(String table) {
		List<JsonObject> t = tables.get(table);
		return t != null && !t.isEmpty();
	}

	public synchronized int count(String table) {
		List<JsonObject> t = tables.get(table);
		return t == null ? 0 : t.size();
	}

	public synchronized List<JsonObject> all(String table) {
		List<JsonObject> t = tables.get(table);
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (t != null) {
			for (JsonObject o : t) {
				out.add(o.deepCopy());
			}
		}
		return out;
	}

	/** Inserts the record, or merges it into the row with the same id; returns the stored id. */
	public synchronized String save(String table, JsonObject rec) {
		List<JsonObject> t = tables.get(table);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			tables.put(table, t);
		}
		String id = str(rec, "id");
		if (!id.isEmpty()) {
			for (JsonObject row : t) {
				if (id.equals(str(row, "id"))) {
					for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
						row.add(e.getKey(), e.getValue().deepCopy());
					}
					if (!row.has("updateTime")) {
						row.addProperty("updateTime", now());
					}
					return id;
				}
			}
		} else {
			id = newId();
		}
		JsonObject row = rec.deepCopy();
		row.addProperty("id", id);
		if (!row.has("createTime")) {
			row.addProperty("createTime", now());
		}
		t.add(row);
		return id;
	}

	public synchronized JsonObject byId(String table, String id) {
		List<JsonObject> t = tables.get(table);
		if (t != null && id != null) {
			for (JsonObject row : t) {
				if (id.equals(str(row, "id"))) {
					return row.deepCopy();
				}
			}
		}
		return null;
	}

	/** Rows where every filter key the row has matches (equal, or contained for text); newest first. */
	public synchronized List<JsonObject> query(String table, JsonObject filter, boolean strict) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> t = tables.get(table);
		if (t == null) {
			return out;
		}
		for (int i = t.size() - 1; i >= 0; i--) {
			if (matches(t.get(i), filter, strict)) {
				out.add(t.get(i).deepCopy());
			}
		}
		return out;
	}

	public synchronized int delete(String table, JsonObject filter) {
		List<JsonObject> t = tables.get(table);
		int n = 0;
		if (t != null && filter.size() > 0) {
			for (int i = t.size() - 1; i >= 0; i--) {
				if (matches(t.get(i), filter, true)) {
					t.remove(i);
					n++;
				}
			}
		}
		return n;
	}

	static boolean matches(JsonObject row, JsonObject filter, boolean strict) {
		for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
			JsonElement fv = f.getValue();
			if (fv == null || fv.isJsonNull() || !fv.isJsonPrimitive() || fv.getAsString().isEmpty()) {
				continue;
			}
			String want = fv.getAsString();
			String key = field(row, f.getKey());
			if (key == null) {
				if (strict) {
					return false;
				}
				continue;
			}
			String have = str(row, key);
			if (f.getKey().equalsIgnoreCase("id") || f.getKey().equalsIgnoreCase("ids")) {
				if (!(("," + want.replace("'", "") + ",").contains("," + have + ","))) { // ids may come quoted: 'a','b'
					return false;
				}
			} else if (want.matches("'[^']*'(,'[^']*')*")) { // a quoted list ('1','2'): any of its values; '' alone: any
				if (!want.equals("''") && !("," + want + ",").contains(",'" + have + "',")) {
					return false;
				}
			} else if (!have.equals(want) && (strict || !have.contains(want))) {
				return false;
			}
		}
		return true;
	}

	static String field(JsonObject row, String key) {
		if (row.has(key)) {
			return key;
		}
		String k = key.replace("_", "");
		for (String have : row.keySet()) {
			if (have.replace("_", "").equalsIgnoreCase(k)) {
				return have;
			}
		}
		return key.equalsIgnoreCase("ids") ? "id" : null;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
