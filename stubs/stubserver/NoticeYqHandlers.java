// Stand-in for the app's server: notices, WeChat reports, transport stations, red-code people and contact tracing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

class NoticeYqHandlers {

	static void register(final StubServer s) {
		for (Map.Entry<String, JsonElement> t : Store.seed("noticeyq").getAsJsonObject().entrySet()) {
			for (JsonElement e : t.getValue().getAsJsonArray()) {
				s.store.save(t.getKey(), e.getAsJsonObject());
			}
		}
		s.on("NoticeService/getNoticeListByQueryParam", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = JsonParser.parseString(r.str("paramMapJson")).getAsJsonObject();
				String title = Store.str(q, "title1"), cat = Store.str(q, "category1");
				String from = Store.str(q, "startPublishTime1"), to = Store.str(q, "startPublishTime2");
				JsonArray rows = new JsonArray();
				for (JsonObject n : s.store.all("Notice")) {
					String t = Store.str(n, "startPublishTime");
					if (Store.str(n, "title").contains(title) && (cat.isEmpty() || cat.equals(Store.str(n, "category")))
							&& (from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.compareTo(to) <= 0)) {
						rows.add(n);
					}
				}
				return page(r, rows);
			}
		});
		s.on("CommDbService#qryStationById", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				JsonObject st = s.store.byId("db/station", Store.str(query(r), "id"));
				if (st != null) {
					st.addProperty("hospital_name", Store.str(st, "station_name"));
					out.add(st);
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#qryRedCodeList", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = query(r);
				String kw = Store.str(q, "keyword"), self = Store.str(q, "identityNum");
				JsonArray out = new JsonArray();
				for (JsonObject h : s.store.all("YzdpForm.hongma")) {
					String name = Store.str(h, "username"), num = Store.str(h, "identityNum");
					if (!num.equals(self) && (name.contains(kw) || num.contains(kw))) {
						JsonObject o = new JsonObject();
						o.addProperty("username", name);
						o.addProperty("identity_num", num);
						o.addProperty("gender", Store.str(h, "gender"));
						out.add(o);
					}
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#qryLastTouchInfo", new StubServer.Handler() { // the traced person's last contacts as saveLastTouchInfo stored them
			public Ans handle(Req r) {
				JsonObject q = new JsonObject();
				q.addProperty("ldpopIdentityNum", Store.str(query(r), "identityNum"));
				JsonArray out = new JsonArray();
				for (JsonObject t : s.store.query("LdPop.lasttouch", q, true)) {
					for (String[] n : new String[][] { { "username", "userName" }, { "identity_num", "confirmIdentityNum" },
							{ "case_report_id", "caseReportId" }, { "case_type", "caseType" }, { "is_clear_case", "isClearCase" } }) {
						t.addProperty(n[0], Store.str(t, n[1]));
					}
					out.add(t);
				}
				return StubServer.ok(out);
			}
		});
		s.on("LdPopAppService/qryLdDetailAdd", new StubServer.Handler() { // the key person, with the details saveLdInfo stored for them
			public Ans handle(Req r) {
				JsonObject q = new JsonObject();
				q.addProperty("identityNum", r.str("identityNum"));
				List<JsonObject> pop = s.store.query(YqCheckHandlers.POP, q, true);
				JsonObject out = pop.isEmpty() ? new JsonObject() : pop.get(0);
				out.remove("id");
				out.addProperty("identityNum", r.str("identityNum"));
				out.addProperty("identityType", Store.str(out, "identity_type"));
				List<JsonObject> ld = s.store.query("LdPop", q, true);
				if (!ld.isEmpty()) {
					for (Map.Entry<String, JsonElement> e : ld.get(0).entrySet()) {
						out.add(e.getKey(), e.getValue());
					}
					out.addProperty("username", Store.str(ld.get(0), "userName"));
				}
				return StubServer.ok(out);
			}
		});
	}

	static JsonObject query(Req r) {
		return JsonParser.parseString(r.str("queryMap")).getAsJsonObject();
	}

	static Ans page(Req r, JsonArray rows) {
		int page = Math.max(1, (int) Double.parseDouble(r.str("currentPageNo").isEmpty() ? "1" : r.str("currentPageNo")));
		int size = r.str("pageSize").isEmpty() ? Math.max(rows.size(), 1) : (int) Double.parseDouble(r.str("pageSize"));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			out.add(rows.get(i));
		}
		Ans a = StubServer.ok(out);
		a.page = new int[] { page, size, rows.size() };
		return a;
	}
}
