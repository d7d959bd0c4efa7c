// Stand-in answers for transfer orders (YzdpForm) and their people, and for positive test reports (YxjcReprot).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

public class TransportHandlers {
	public static final String FORM = "YzdpForm", PEO = "YzdpForm.peo", REPORT = "YxjcReprot", READ = "YxjcReprot.readLog";

	static void register(final StubServer s) {
		s.on("YzdpFormAppService/addEx", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray peos = r.params.has("sbssYzdpTransportPeos") && r.params.get("sbssYzdpTransportPeos").isJsonArray()
						? r.params.getAsJsonArray("sbssYzdpTransportPeos") : new JsonArray();
				for (JsonElement p : peos) {
					String num = Store.str(p.getAsJsonObject(), "identityNum");
					for (JsonObject o : s.store.all(PEO)) {
						if (!num.isEmpty() && num.equals(Store.str(o, "identityNum"))) {
							return new Ans(99, "证件号码重复", "");
						}
					}
				}
				String id = s.store.save(FORM, r.params.getAsJsonObject("yzdpForm"));
				for (JsonElement p : peos) {
					JsonObject o = p.getAsJsonObject();
					o.addProperty("formId", id);
					s.store.save(PEO, o);
				}
				return StubServer.ok(id);
			}
		});
		// The people picked from the station's waiting list, as the transfer screens read them (name, identityNum, …).
		s.on("YzdpFormAppService/addPeopleByID2Name", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonElement p : r.params.getAsJsonArray("sbssYzdpTransportPeos")) {
					JsonObject o = new JsonObject();
					for (Map.Entry<String, JsonElement> e : p.getAsJsonObject().entrySet()) {
						StringBuilder k = new StringBuilder();
						for (String w : (e.getKey().equals("username") ? "name" : e.getKey()).split("_")) {
							k.append(k.length() == 0 || w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1));
						}
						o.add(k.toString(), e.getValue());
					}
					out.add(o);
				}
				return StubServer.ok(out);
			}
		});
		s.on("YzdpFormAppService/getByIdInfo", new StubServer.Handler() {
			public Ans handle(Req r) {
				String id = r.params.has("formId") ? r.str("formId") : r.str("id"); // the call-again form sends only its id
				JsonObject f = s.store.byId(FORM, id), o = new JsonObject();
				if (f == null) {
					return StubServer.fail("记录不存在");
				}
				o.add("yzdpForm", f);
				o.add("sbssYzdpTransportPeos", peos(s, id));
				o.add("sysAttachmentVo", new JsonArray());
				return StubServer.ok(o);
			}
		});
		s.on("CommDbService#qryTransportPeoInfo", new StubServer.Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(peos(s, Store.str(Handlers.payload(r).getAsJsonObject(), "formId")));
			}
		});
		s.on("YzdpFormAppService/updatePeoStatus", new StubServer.Handler() {
			public Ans handle(Req r) {
				int n = 0;
				for (JsonElement id : r.params.getAsJsonArray("peoIds")) {
					JsonObject p = s.store.byId(PEO, id.getAsString());
					if (p != null && r.str("id").equals(Store.str(p, "formId"))) {
						p.addProperty("peoStatus", r.str("peoStatus"));
						p.addProperty("accpectUnitId", r.str("accpectUnitId"));
						s.store.save(PEO, p);
						n++;
					}
				}
				return n > 0 ? StubServer.ok(String.valueOf(n)) : StubServer.fail("转运人员不存在");
			}
		});
		list(s, "qyYzdpForm", FORM);
		list(s, "qyYxjcReport", REPORT);
		s.on("YxjcReprotAppService/readReport", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject log = r.params.getAsJsonObject("sbssYxjcReadLog");
				if (s.store.byId(REPORT, Store.str(log, "readId")) == null) {
					return StubServer.fail("记录不存在");
				}
				log.addProperty("readTime", Store.now());
				return StubServer.ok(s.store.save(READ, log));
			}
		});
		s.on("YxjcReprotAppService/getDetail", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject rep = s.store.byId(REPORT, r.str("readId")), o = new JsonObject();
				if (rep == null) {
					return StubServer.fail("记录不存在");
				}
				JsonArray logs = new JsonArray();
				for (JsonObject l : s.store.all(READ)) {
					if (r.str("readId").equals(Store.str(l, "readId"))) {
						logs.add(l);
					}
				}
				o.add("sbssYxjcReport", rep);
				o.add("sbssYxjcReadLogs", logs);
				return StubServer.ok(o);
			}
		});
	}

	/** A list query over the table: a page of matching rows in snake case, or (queryByDBSql) their total. */
	static void list(final StubServer s, String code, final String table) {
		s.on("CommDbService#" + code, new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = Handlers.payload(r).getAsJsonObject();
				JsonArray out = new JsonArray();
				for (JsonObject f : s.store.all(table)) {
					if (matches(s, f, q)) {
						out.add(row(s, f));
					}
				}
				if (r.method.equals("queryByDBSql")) {
					JsonObject o = new JsonObject();
					o.addProperty("total", String.valueOf(out.size()));
					return StubServer.ok(o);
				}
				return NoticeYqHandlers.page(r, out);
			}
		});
	}

	/** Every set condition holds: a field value in its ','-separated list; "data" found in the record or its people; is_today. */
	static boolean matches(StubServer s, JsonObject f, JsonObject q) {
		for (Map.Entry<String, JsonElement> e : q.entrySet()) {
			String v = e.getValue().getAsString();
			if (v.isEmpty()) {
				continue;
			}
			if (e.getKey().equals("data")) {
				if (!(f.toString() + names(s, f)).contains(v)) {
					return false;
				}
			} else if (e.getKey().equals("is_today")) {
				if (!Store.str(f, "createTime").startsWith(Store.now().substring(0, 10))) {
					return false;
				}
			} else {
				String k = Store.field(f, e.getKey());
				List<String> in = Arrays.asList(v.split("','"));
				if (k == null || !in.contains(Store.str(f, k))) {
					return false;
				}
			}
		}
		return true;
	}

	static JsonArray peos(StubServer s, String formId) {
		JsonArray out = new JsonArray();
		for (JsonObject p : s.store.all(PEO)) {
			if (formId.equals(Store.str(p, "formId"))) {
				out.add(p);
			}
		}
		return out;
	}

	static String names(StubServer s, JsonObject f) {
		StringBuilder b = new StringBuilder();
		for (JsonObject p : s.store.all(PEO)) {
			if (Store.str(f, "id").equals(Store.str(p, "formId"))) {
				b.append(b.length() > 0 ? "," : "").append(Store.str(p, "name"));
			}
		}
		return b.toString();
	}

	/** The order as the list query returns it: column names in snake case, its people's names in "peos". */
	static JsonObject row(StubServer s, JsonObject f) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : f.entrySet()) {
			o.add(e.getKey().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(), e.getValue());
		}
		o.addProperty("peos", names(s, f));
		return o;
	}
}
