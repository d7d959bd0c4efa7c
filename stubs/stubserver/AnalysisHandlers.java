// Stand-in for the app's server: analysis charts, attendance, supervision and workload statistics, map event lookup.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

class AnalysisHandlers {

	static final String RECORDS = "CmdinspectionRecord", CARDS = "EventSupstate";
	/** Org levels of the event analyses (区县, 街道, 社区, 网格) and the org types of orgs.json in that order. */
	static final String[] LEVELS = { "qx", "jd", "sq", "wg" };
	static final List<String> ORG_TYPES = java.util.Arrays.asList("area", "street", "community", "grid");

	static void register(final StubServer s) {
		s.on("CommDbService#queryPopulationTypeAnalysis", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject g : grids(s, Store.str(q(r), "gridCode"))) {
					String code = Store.str(g, "code");
					int sum = 0, resident = 0;
					for (JsonObject p : s.store.all(BaseDataHandlers.P)) {
						if (val(p, "gridCode").startsWith(code)) {
							sum++;
							resident += "0".equals(val(p, "huKou_type")) ? 1 : 0;
						}
					}
					JsonObject o = new JsonObject();
					o.addProperty("gridCode", code);
					o.addProperty("name", Store.str(g, "name"));
					o.addProperty("resident", resident);
					o.addProperty("migrant", sum - resident);
					o.addProperty("sum", sum);
					out.add(o);
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#queryEventClassAnalysis", new Handler() {
			public Ans handle(Req r) {
				Map<String, JsonObject> byType = new LinkedHashMap<String, JsonObject>();
				for (JsonObject f : events(s, q(r), Store.str(q(r), "gridCode"))) {
					String type = Store.str(f, "entryItemName");
					if (!byType.containsKey(type)) {
						byType.put(type, count(type, 0));
					}
					inc(byType.get(type), "sum", 1);
				}
				return StubServer.ok(new ArrayList<JsonObject>(byType.values()));
			}
		});
		s.on("CommDbService#queryEventClassGridAnalysis", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject g : grids(s, Store.str(q(r), "gridCode"))) {
					out.add(count(Store.str(g, "name"), events(s, q(r), Store.str(g, "code")).size()));
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#queryBuildingAnalysis", new Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(byUse(s, q(r), BaseDataHandlers.B, "useType", "mingye", "nongye", "gongye"));
			}
		});
		s.on("CommDbService#queryHouseUseAnalysis", new Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(byUse(s, q(r), BaseDataHandlers.H, "houseUse", "housing", "faceOfShore", "factory", "officialHouse",
						"synthesizeHouse", "commercialHouse"));
			}
		});
		s.on("CommDbService#queryAreaEventAnalysis", new Handler() {
			public Ans handle(Req r) {
				JsonObject o = levels(count("", 0), -1);
				for (JsonObject f : events(s, q(r), Store.str(q(r), "gridCode"))) {
					levels(o, Math.max(Math.min(Store.str(f, "gridCode").split("-").length, 5) - 2, 0));
				}
				JsonArray out = new JsonArray();
				out.add(o);
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#queryOrgEventAnalysis", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject g : grids(s, Store.str(q(r), "gridCode"))) {
					JsonObject o = levels(count(Store.str(g, "name"), 0), -1);
					for (JsonObject f : events(s, q(r), Store.str(g, "code"))) {
						String org = Store.str(f, "selectHandleOrgId").isEmpty() ? Store.str(f, "creatorOrgId") : Store.str(f, "selectHandleOrgId");
						levels(o, ORG_TYPES.indexOf(Store.str(s.accounts.org(org), "orgType")));
					}
					out.add(o);
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#getPersonalInspectRecordByDate", new Handler() {
			public Ans handle(Req r) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject x : records(s, q(r), "user_id")) {
					JsonObject o = new JsonObject();
					o.addProperty("id", Store.str(x, "id"));
					o.addProperty("start_time", Store.str(x, "startTime"));
					o.addProperty("end_time", Store.str(x, "endTime"));
					o.addProperty("inspect_time", String.valueOf(hours(x)));
					o.addProperty("Inspection_log", Store.str(x, "inspection_log"));
					o.addProperty("Inspection_type", Store.str(x, "inspection_type"));
					o.addProperty("Inspection_state", Store.str(x, "inspection_state"));
					o.addProperty("grid_code", Store.str(x, "gridCode"));
					o.addProperty("user_id", Store.str(x, "userId"));
					rows.add(o);
				}
				return TaskFireHandlers.page(r, rows);
			}
		});
		s.on("CommDbService#getTotalTimeAndCountByDate", new Handler() {
			public Ans handle(Req r) {
				double h = 0;
				List<JsonObject> recs = records(s, q(r), "user_id");
				for (JsonObject x : recs) {
					h += hours(x);
				}
				JsonObject o = new JsonObject();
				o.addProperty("totalCount", recs.size());
				o.addProperty("totalDuration", String.valueOf(Math.round(h * 10) / 10.0));
				JsonArray out = new JsonArray();
				out.add(o);
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#getPersonalSupstateByRootNode", new Handler() {
			public Ans handle(Req r) {
				return TaskFireHandlers.page(r, new ArrayList<JsonObject>(supstate(s, q(r)).values()));
			}
		});
		s.on("CommDbService#getSumEventSupstateData", new Handler() {
			public Ans handle(Req r) {
				return sum(supstate(s, q(r)).values(), "complete_event", "complete_sumevent", "total_supstate", "total_sumsupstate",
						"red_supstate", "red_sumsupstate", "yellow_supstate", "yellow_sumsupstate");
			}
		});
		s.on("CommDbService#queryInspectWorkloadByRootNode", new Handler() {
			public Ans handle(Req r) {
				return TaskFireHandlers.page(r, new ArrayList<JsonObject>(workload(s, q(r)).values()));
			}
		});
		s.on("CommDbService#getSumInspectWorkloadData", new Handler() {
			public Ans handle(Req r) {
				return sum(workload(s, q(r)).values(), "inspect_time", "inspect_sumtime", "inspect_count", "inspect_sumcount",
						"ent_count", "ent_sumcount", "zjbj_count", "zjbj_sumcount", "sq_count", "sq_sumcount");
			}
		});
		s.on("CommDbService#qryTuCenEventById", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				JsonObject f = s.store.byId(EventHandlers.FORMS, Store.str(q(r), "id"));
				if (f != null) {
					JsonObject o = new JsonObject();
					o.addProperty("id", Store.str(f, "id"));
					o.addProperty("title", Store.str(f, "title"));
					o.addProperty("address", Store.str(f, "address"));
					o.addProperty("applicationName", Store.str(f, "entryItemName"));
					o.addProperty("application_code", Store.str(f, "entryItemCode"));
					o.addProperty("report_time", Store.str(f, "reportTime"));
					o.addProperty("flow_status", Store.str(f, "status"));
					out.add(o);
				}
				return StubServer.ok(out);
			}
		});
	}

	static JsonObject q(Req r) {
		return TaskFireHandlers.json(r.str("queryMap"));
	}

	static String val(JsonObject o, String key) {
		String k = Store.field(o, key);
		return k == null ? "" : Store.str(o, k);
	}

	/** The grid's direct children, or the grid itself when it has none. */
	static List<JsonObject> grids(StubServer s, String code) {
		List<JsonObject> self = new ArrayList<JsonObject>(), kids = new ArrayList<JsonObject>();
		for (JsonObject g : s.store.all("db/grid")) {
			if (Store.str(g, "code").equals(code)) {
				self.add(g);
				for (JsonObject c : s.store.all("db/grid")) {
					if (Store.str(c, "parentId").equals(Store.str(g, "id"))) {
						kids.add(c);
					}
				}
			}
		}
		return kids.isEmpty() ? self : kids;
	}

	static List<JsonObject> events(StubServer s, JsonObject q, String grid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : s.store.all(EventHandlers.FORMS)) {
			if (Store.str(f, "gridCode").startsWith(grid) && inRange(q, Store.str(f, "reportTime"))) {
				out.add(f);
			}
		}
		return out;
	}

	static JsonObject count(String value, int sum) {
		JsonObject o = new JsonObject();
		o.addProperty("value", value);
		o.addProperty("sum", sum);
		return o;
	}

	/** An answer row that counts events per org level; level is an index into LEVELS, -1 for none. */
	static JsonObject levels(JsonObject o, int level) {
		for (String l : LEVELS) {
			o.addProperty(l, o.has(l) ? o.get(l).getAsInt() : 0);
		}
		if (level >= 0) {
			inc(o, "sum", 1);
			inc(o, LEVELS[level], 1);
		}
		return o;
	}

	/** Per grid, its records counted by their use code: code 1 in the first count, 2 in the second, … */
	static JsonArray byUse(StubServer s, JsonObject q, String table, String use, String... counts) {
		JsonArray out = new JsonArray();
		for (JsonObject g : grids(s, Store.str(q, "gridCode"))) {
			JsonObject o = count(Store.str(g, "name"), 0);
			o.addProperty("gridCode", Store.str(g, "code"));
			o.addProperty("name", Store.str(g, "name"));
			for (String c : counts) {
				o.addProperty(c, 0);
			}
			for (JsonObject b : s.store.all(table)) {
				String code = val(b, use);
				if (val(b, "gridCode").startsWith(Store.str(g, "code"))) {
					inc(o, "sum", 1);
					if (code.matches("[1-9]") && Integer.parseInt(code) <= counts.length) {
						inc(o, counts[Integer.parseInt(code) - 1], 1);
					}
				}
			}
			out.add(o);
		}
		return out;
	}

	static String gridName(StubServer s, String code) {
		for (JsonObject g : s.store.all("db/grid")) {
			if (Store.str(g, "code").equals(code)) {
				return Store.str(g, "name");
			}
		}
		return code;
	}

	static boolean inRange(JsonObject q, String time) {
		String from = Store.str(q, "firstdate"), to = Store.str(q, "lastdate");
		return time.compareTo(from) >= 0 && (to.isEmpty() || time.compareTo(to) <= 0);
	}

	/** SQL LIKE on the grid code ("%4401%", "4401%"). */
	static boolean like(String value, String pattern) {
		return pattern.isEmpty() || value.matches(("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q"));
	}

	/** Clock-in records in the date range, of the user named by userKey or in the grid pattern. */
	static List<JsonObject> records(StubServer s, JsonObject q, String userKey) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject x : s.store.all(RECORDS)) {
			if (inRange(q, Store.str(x, "startTime")) && (userKey == null ? like(Store.str(x, "gridCode"), Store.str(q, "grid_code"))
					: Store.str(x, "userId").equals(Store.str(q, userKey)))) {
				out.add(x);
			}
		}
		return out;
	}

	static double hours(JsonObject x) {
		try {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long ms = f.parse(Store.str(x, "endTime")).getTime() - f.parse(Store.str(x, "startTime")).getTime();
			return Math.round(ms / 360000.0) / 10.0;
		} catch (Exception e) {
			return 0;
		}
	}

	static JsonObject person(Map<String, JsonObject> byUser, StubServer s, String userId, String grid, String... counts) {
		JsonObject o = byUser.get(userId);
		if (o == null) {
			o = new JsonObject();
			JsonObject u = s.accounts.user("id", userId);
			o.addProperty("userName", u == null ? userId : Store.str(u, "name"));
			o.addProperty("wanggename", gridName(s, grid));
			for (String c : counts) {
				o.addProperty(c, 0);
			}
			byUser.put(userId, o);
		}
		return o;
	}

	static void inc(JsonObject o, String key, double by) {
		double v = o.get(key).getAsDouble() + by;
		if (v == Math.rint(v)) {
			o.addProperty(key, (long) v);
		} else {
			o.addProperty(key, Math.round(v * 10) / 10.0);
		}
	}

	/** Red and yellow cards of supervised events, per handling person in the grid pattern. */
	static Map<String, JsonObject> supstate(StubServer s, JsonObject q) {
		Map<String, JsonObject> out = new LinkedHashMap<String, JsonObject>();
		for (JsonObject c : s.store.all(CARDS)) {
			if (inRange(q, Store.str(c, "supstate_time")) && like(Store.str(c, "grid_code"), Store.str(q, "grid_code"))) {
				JsonObject o = person(out, s, Store.str(c, "user_id"), Store.str(c, "grid_code"), "complete_event", "total_supstate",
						"red_supstate", "yellow_supstate");
				inc(o, "total_supstate", 1);
				inc(o, "red_supstate", "red".equals(Store.str(c, "card")) ? 1 : 0);
				inc(o, "yellow_supstate", "yellow".equals(Store.str(c, "card")) ? 1 : 0);
				inc(o, "complete_event", "1".equals(Store.str(c, "completed")) ? 1 : 0);
			}
		}
		return out;
	}

	/** Clock-ins, hours, reported and closed events, collected opinions per person in the grid pattern. */
	static Map<String, JsonObject> workload(StubServer s, JsonObject q) {
		Map<String, JsonObject> out = new LinkedHashMap<String, JsonObject>();
		String[] counts = { "inspect_count", "inspect_time", "ent_count", "zjbj_count", "sq_count" };
		for (JsonObject x : records(s, q, null)) {
			JsonObject o = person(out, s, Store.str(x, "userId"), Store.str(x, "gridCode"), counts);
			inc(o, "inspect_count", 1);
			inc(o, "inspect_time", hours(x));
		}
		for (JsonObject f : s.store.all(EventHandlers.FORMS)) {
			if (inRange(q, Store.str(f, "reportTime")) && like(Store.str(f, "gridCode"), Store.str(q, "grid_code"))) {
				JsonObject o = person(out, s, Store.str(f, "creator"), Store.str(f, "gridCode"), counts);
				inc(o, "ent_count", 1);
				inc(o, "zjbj_count", "ut_gd".equals(Store.str(f, "status")) ? 1 : 0);
			}
		}
		for (JsonObject f : s.store.all("SocialOpinion")) {
			if (inRange(q, Store.str(f, "collectTime")) && like(Store.str(f, "gridCode"), Store.str(q, "grid_code"))) {
				inc(person(out, s, Store.str(f, "creator"), Store.str(f, "gridCode"), counts), "sq_count", 1);
			}
		}
		return out;
	}

	static Ans sum(Iterable<JsonObject> rows, String... keys) {
		JsonObject t = new JsonObject();
		for (int i = 1; i < keys.length; i += 2) {
			t.addProperty(keys[i], 0);
		}
		for (JsonObject o : rows) {
			for (int i = 0; i < keys.length; i += 2) {
				inc(t, keys[i + 1], o.get(keys[i]).getAsDouble());
			}
		}
		for (String k : new ArrayList<String>(t.keySet())) {
			t.addProperty(k, t.get(k).getAsString());
		}
		JsonArray out = new JsonArray();
		out.add(t);
		return StubServer.ok(out);
	}
}
