// Stand-in answers for epidemic clue checks, prevention reports and key-person checks (suikang key people), and a registered person's record history.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

public class YqCheckHandlers {
	public static final String KEY = "db/suikangkeypop", CLUE = "db/suikangclue";
	/** Health registration (J112): the registered person and their record at a station. */
	public static final String POP = "db/yqkeypop", STATION = "db/yqkeypopstation";

	static void register(final StubServer s) {
		list(s, "querySuikangClueData", CLUE);
		list(s, "querySuikangKeyData", KEY);
		list(s, "querySuikangData", KEY);
		byId(s, "queryClueRecordById", CLUE, "id");
		byId(s, "queryKeypopInfoById", KEY, "id");
		byId(s, "findKeyPopByIdAndName", KEY, "identityNum");
		update(s, "suikangClueInvalidCheck", CLUE, "2");
		update(s, "reCheckKeyPop", KEY, "1");
		for (String code : new String[] { "updateYqKeyPop1", "intYqKeyPop115", "updateYqkeypop2", "insertPeoStation", "updateYqkeypopstation" }) {
			final boolean station = code.contains("tation"), add = code.startsWith("in");
			s.on("CommDbService#" + code, new StubServer.Handler() {
				public Ans handle(Req r) {
					JsonObject rec = Handlers.payload(r).getAsJsonObject();
					String table = station ? STATION : POP;
					if (!add && s.store.byId(table, Store.str(rec, "id")) == null) {
						return StubServer.fail("记录不存在");
					}
					rec.remove("userId");
					return StubServer.ok(s.store.save(table, rec));
				}
			});
		}
		s.on("CommDbService#queryKeyPoyRelationCount", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject o : s.store.query(STATION, Handlers.payload(r).getAsJsonObject(), true)) {
					out.add(o);
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#queryRedCodeSequence", new StubServer.Handler() { // a person's registrations, one per station record
			public Ans handle(Req r) {
				String id = Store.str(Handlers.payload(r).getAsJsonObject(), "id");
				List<JsonObject> out = s.store.query(STATION, TaskFireHandlers.filter("key_pop_id", id.isEmpty() ? "-" : id), true);
				for (int i = 0; i < out.size(); i++) {
					out.set(i, sequence(s, out.get(i)));
				}
				return TaskFireHandlers.page(r, out);
			}
		});
		s.on("CommDbService#qryRedCodeSeqDetail", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject st = s.store.byId(STATION, Store.str(Handlers.payload(r).getAsJsonObject(), "his_id"));
				JsonArray out = new JsonArray();
				if (st != null) {
					out.add(sequence(s, st));
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#suikangKeyPopAdd", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject rec = Handlers.payload(r).getAsJsonObject();
				if (!rec.has("check_status")) {
					rec.addProperty("check_status", "1");
				}
				return StubServer.ok(s.store.save(KEY, rec));
			}
		});
	}

	/** A station record with the person's registration as it stands: his_id names the record, src_id the person. */
	static JsonObject sequence(StubServer s, JsonObject st) {
		JsonObject pop = s.store.byId(POP, Store.str(st, "key_pop_id"));
		JsonObject o = pop == null ? new JsonObject() : pop;
		o.addProperty("his_id", Store.str(st, "id"));
		o.addProperty("src_id", Store.str(st, "key_pop_id"));
		o.addProperty("update_time", Store.str(st, "createTime"));
		o.addProperty("register_user", TaskFireHandlers.userName(s, Store.str(st, "creator")));
		return o;
	}

	/** The table's rows matching the query's set values ('' stands for "any"), a page of them or their total. */
	static void list(final StubServer s, String code, final String table) {
		s.on("CommDbService#" + code, new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = Handlers.payload(r).getAsJsonObject(), f = new JsonObject();
				for (Map.Entry<String, JsonElement> e : q.entrySet()) {
					if (e.getValue().isJsonPrimitive() && !"''".equals(e.getValue().getAsString()) && !e.getKey().equals("isTotal")) {
						f.add(e.getKey(), e.getValue());
					}
				}
				List<JsonObject> rows = s.store.query(table, f, false);
				if ("true".equals(Store.str(q, "isTotal"))) {
					JsonObject o = new JsonObject();
					o.addProperty("total", String.valueOf(rows.size()));
					return StubServer.ok(o);
				}
				for (JsonObject o : rows) {
					o.addProperty("identityNum", Store.str(o, "identity_num"));
				}
				return TaskFireHandlers.page(r, rows);
			}
		});
	}

	/** The rows whose field equals the query's key, as a list. */
	static void byId(final StubServer s, String code, final String table, final String key) {
		s.on("CommDbService#" + code, new StubServer.Handler() {
			public Ans handle(Req r) {
				String v = Store.str(Handlers.payload(r).getAsJsonObject(), key);
				JsonArray out = new JsonArray();
				for (JsonObject o : s.store.all(table)) {
					if (!v.isEmpty() && v.equals(Store.str(o, key.equals("id") ? "id" : "identity_num"))) {
						out.add(o);
					}
				}
				return StubServer.ok(out);
			}
		});
	}

	/** Records the check on the row (by id) and sets its check status. */
	static void update(final StubServer s, String code, final String table, final String status) {
		s.on("CommDbService#" + code, new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject rec = Handlers.payload(r).getAsJsonObject();
				if (s.store.byId(table, Store.str(rec, "id")) == null) {
					return StubServer.fail("记录不存在");
				}
				for (String k : new String[] { "userId", "user_id", "creator" }) {
					rec.remove(k);
				}
				rec.addProperty("check_status", status);
				return StubServer.ok(s.store.save(table, rec));
			}
		});
	}
}
