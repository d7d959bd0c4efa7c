// Stand-in for the app's server: the service handlers and the generic store-backed answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

class Handlers implements StubServer.Handler {

	static final Set<String> COMMON = new HashSet<String>(Arrays.asList("token", "account", "userId", "name", "orgId", "orgRoleId"));
	static final Set<String> PAGING = new HashSet<String>(Arrays.asList("page", "rows", "currentPageNo", "pageSize", "totalCount",
			"needTotal", "dbType", "db_type", "code", "attaQryCode", "sort", "order"));
	static final Set<String> DROP_WORDS = new HashSet<String>(Arrays.asList("sbss", "check", "pre", "my", "all", "ex", "list",
			"page", "info", "data", "form", "detail", "status", "to", "do", "the", "new", "app", "for", "by", "from", "with", "czc", "checked"));
	static final String[][] VERBS = { { "delete", "del", "remove", "batdel", "dele" },
			{ "insert", "ins", "add", "save", "submit", "create", "apply", "start" },
			{ "update", "upd", "edit", "modify", "set", "cancel", "cancle", "handle", "approve", "return", "claim", "sign" },
			{ "query", "qry", "get", "list", "search", "select", "find", "count", "is", "load", "display", "refresh" } };
	static final String[] VERB_NAMES = { "delete", "add", "update", "get" };

	private final StubServer s;
	private final String op;
	private static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();

	private Handlers(StubServer s, String op) {
		this.s = s;
		this.op = op;
	}

	static void register(StubServer s) {
		for (String sm : new String[] { "LoginService/getOrgRolesEx", "LoginService/login", "LoginService/updatePassword",
				"LoginService/updateMobile", "LoginService/switchHospital", "ParameterService/getParamsWithNoKey",
				"ParameterService/getOrgList", "IndexService/indexEx", "CommDbService/*", "CommunityAppService/sendMsg",
				"CommunityAppService/verification" }) {
			s.on(sm, new Handlers(s, sm));
		}
	}

	@Override
	public Ans handle(Req r) throws Exception {
		Accounts a = s.accounts;
		if (op.equals("LoginService/getOrgRolesEx")) {
			return a.getOrgRoles(r);
		} else if (op.equals("LoginService/login")) {
			return a.login(r);
		} else if (op.equals("LoginService/updatePassword")) {
			return a.updatePassword(r);
		} else if (op.equals("LoginService/updateMobile")) {
			return a.updateMobile(r);
		} else if (op.equals("LoginService/switchHospital")) {
			return a.switchHospital(r);
		} else if (op.equals("ParameterService/getParamsWithNoKey")) {
			return a.params(r);
		} else if (op.equals("ParameterService/getOrgList")) {
			return a.orgTree(r);
		} else if (op.equals("IndexService/indexEx")) {
			JsonObject o = new JsonObject();
			o.addProperty("eventFormCount", s.store.count("EventForm"));
			o.addProperty("noticeCount", s.store.count("Notice"));
			o.addProperty("buildCount", s.store.count("Building"));
			o.addProperty("populationCount", s.store.count("Population"));
			o.addProperty("houseCount", s.store.count("House"));
			return StubServer.ok(o);
		} else if (op.equals("CommunityAppService/sendMsg")) {
			if (!r.str("phone").matches("1[0-9]{10}")) {
				return StubServer.fail("手机号码不正确");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			SMS.put(r.str("phone"), code);
			System.out.println("stub sms to " + r.str("phone") + ": " + code);
			return StubServer.ok("");
		} else if (op.equals("CommunityAppService/verification")) {
			boolean ok = r.str("vCode").equals(SMS.get(r.str("phone")));
			if (ok) {
				SMS.remove(r.str("phone"));
			}
			return ok ? StubServer.ok("") : StubServer.fail("验证码错误");
		}
		return commDb(s, r);
	}

	/** CommDbService: the statement code names the table and, where it says so, the action. */
	static Ans commDb(StubServer s, Req r) {
		String code = r.str("code");
		if (code.equals("qryCitypartById")) { // read by the app as a list holding the one row
			return act(s, r, "get", "db/citypart", false);
		}
		String verb = verb(code);
		if (verb == null) {
			verb = verb(r.method);
		}
		if (r.method.startsWith("query") && !"delete".equals(verb)) {
			verb = "get";
		}
		String table = "db/" + (code.isEmpty() ? noun(r.method) : noun(code));
		// a fetch by record id answers one row; a lookup by ID number (…ByIdNum…) the list of those who have it
		return act(s, r, verb == null ? "other" : verb, table, code.toLowerCase().matches(".*byid(?!num).*"));
	}

	/** Any other Service/method: the method name gives the action and the entity. */
	static Ans generic(StubServer s, Req r) {
		String base = r.service.replaceAll("(Mobile|App)?Service$", "");
		String sub = noun(r.method);
		String table = sub.isEmpty() || base.toLowerCase().contains(sub) || sub.contains(base.toLowerCase()) ? base : base + "." + sub;
		String verb = verb(r.method);
		String m = r.method.toLowerCase();
		if ("get".equals(verb) && !table.equals(base) && !s.store.has(table) && (m.contains("list") || m.contains("page"))) {
			table = base;
		}
		boolean single = m.matches(".*by(id|[a-z]*id)$") && !m.contains("list") && !m.contains("page");
		return act(s, r, verb == null ? "other" : verb, verb == null ? base + "." + r.method : table, single);
	}

	static Ans act(StubServer s, Req r, String verb, String table, boolean single) {
		JsonElement payload = payload(r);
		if (!r.files.isEmpty()) {
			JsonArray stored = new JsonArray();
			for (JsonObject f : r.files) {
				JsonObject rec = filter(r, payload, false);
				for (Map.Entry<String, JsonElement> e : f.entrySet()) {
					rec.add(e.getKey(), e.getValue());
				}
				rec.remove("id");
				rec.addProperty("id", s.store.save(table.endsWith("attachment") ? table : table + ".attachment", rec));
				stored.add(rec);
			}
			return StubServer.ok(stored.size() == 1 ? Store.str(stored.get(0).getAsJsonObject(), "url") : stored);
		}
		if (verb.equals("add") || verb.equals("update") || verb.equals("other")) {
			List<String> ids = new ArrayList<String>();
			JsonArray recs = payload.isJsonArray() ? payload.getAsJsonArray() : new JsonArray();
			if (!payload.isJsonArray()) {
				recs.add(payload);
			}
			for (JsonElement e : recs) {
				if (e.isJsonObject()) {
					JsonObject rec = e.getAsJsonObject().deepCopy();
					if (verb.equals("update") && Store.str(rec, "id").isEmpty() && !r.str("id").isEmpty()) {
						rec.addProperty("id", r.str("id"));
					}
					if (verb.equals("add") && !rec.has("creator") && !r.str("userId").isEmpty()) {
						rec.addProperty("creator", r.str("userId"));
					}
					ids.add(s.store.save(table, rec));
				}
			}
			return StubServer.ok(ids.size() == 1 ? ids.get(0) : StubServer.GSON.toJson(ids));
		}
		JsonObject f = filter(r, payload, true);
		if (verb.equals("delete")) {
			f.keySet().removeAll(COMMON);
			if (f.size() == 0) {
				return StubServer.fail("缺少删除条件");
			}
			int n = s.store.delete(table, f);
			return n > 0 ? StubServer.ok(String.valueOf(n)) : StubServer.fail("记录不存在");
		}
		if (single) {
			String id = Store.str(f, "id");
			for (String k : f.keySet()) {
				if (id.isEmpty() && k.toLowerCase().endsWith("id")) {
					id = Store.str(f, k);
				}
			}
			JsonObject row = s.store.byId(table, id);
			if (row == null && !id.isEmpty()) {
				List<JsonObject> rows = s.store.query(table, f, false);
				row = rows.isEmpty() ? null : rows.get(0);
			}
			return row == null ? StubServer.fail("记录不存在") : StubServer.ok(row);
		}
		List<JsonObject> rows = s.store.query(table, f, false);
		int page = num(r, payload, "page", "currentPageNo");
		int size = num(r, payload, "rows", "pageSize");
		page = Math.max(page, 1);
		size = size <= 0 ? Math.max(rows.size(), 1) : size;
		int from = Math.min((page - 1) * size, rows.size());
		JsonArray out = new JsonArray();
		for (JsonObject o : rows.subList(from, Math.min(from + size, rows.size()))) {
			out.add(o);
		}
		Ans a = StubServer.ok(out);
		a.page = new int[] { page, size, rows.size() };
		return a;
	}

	/** The record a call carries: its embedded JSON parameter, else its own fields. */
	static JsonElement payload(Req r) {
		for (Map.Entry<String, JsonElement> e : r.params.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonObject() || v.isJsonArray()) {
				return v.deepCopy();
			}
			if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
				String t = v.getAsString().trim();
				if (t.startsWith("{") || t.startsWith("[")) {
					try {
						return JsonParser.parseString(t);
					} catch (Exception ignored) {
					}
				}
			}
		}
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : r.params.entrySet()) {
			if (!COMMON.contains(e.getKey()) && !PAGING.contains(e.getKey())) {
				o.add(e.getKey(), e.getValue());
			}
		}
		return o;
	}

	static JsonObject filter(Req r, JsonElement payload, boolean query) {
		JsonObject f = new JsonObject();
		if (payload.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : payload.getAsJsonObject().entrySet()) {
				if (!(query && PAGING.contains(e.getKey())) && e.getValue().isJsonPrimitive()) {
					f.add(e.getKey(), e.getValue());
				}
			}
		}
		for (Map.Entry<String, JsonElement> e : r.params.entrySet()) {
			String k = e.getKey();
			if (!COMMON.contains(k) && !PAGING.contains(k) && e.getValue().isJsonPrimitive() && !f.has(k)
					&& !e.getValue().getAsString().trim().startsWith("{") && !e.getValue().getAsString().trim().startsWith("[")) {
				f.add(k, e.getValue());
			}
		}
		return f;
	}

	private static int num(Req r, JsonElement payload, String... keys) {
		for (String k : keys) {
			String v = r.str(k);
			if (v.isEmpty() && payload.isJsonObject()) {
				v = Store.str(payload.getAsJsonObject(), k);
			}
			try {
				return (int) Double.parseDouble(v);
			} catch (NumberFormatException ignored) {
			}
		}
		return 0;
	}

	static List<String> words(String name) {
		List<String> w = new ArrayList<String>();
		for (String p : name.split("(?<=[a-z0-9])(?=[A-Z])|_")) {
			if (!p.isEmpty()) {
				w.add(p.toLowerCase());
			}
		}
		return w;
	}

	static String verb(String name) {
		for (String w : words(name)) {
			for (int i = 0; i < VERBS.length; i++) {
				if (Arrays.asList(VERBS[i]).contains(w)) {
					return VERB_NAMES[i];
				}
			}
		}
		return null;
	}

	/** The entity a method or statement code names: qryUnitByParam → unit, insertSbssBuilding → building. */
	static String noun(String name) {
		StringBuilder sb = new StringBuilder();
		for (String w : words(name)) {
			if (w.equals("by") || w.equals("for") || w.equals("from") || w.equals("with")) {
				break;
			}
			boolean isVerb = false;
			for (String[] vs : VERBS) {
				isVerb |= Arrays.asList(vs).contains(w);
			}
			if (!isVerb && !DROP_WORDS.contains(w)) {
				sb.append(w.length() > 3 && w.endsWith("s") && !w.endsWith("ss") ? w.substring(0, w.length() - 1) : w);
			}
		}
		return sb.toString();
	}
}
