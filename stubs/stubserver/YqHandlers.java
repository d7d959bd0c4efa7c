// Stand-in for the app's server: roadside inspection (InspectionService) and epidemic identification answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

class YqHandlers {
	static final String PERSON = "db/inspectionperson", CAR = "db/inspectioncar", RECORD = "db/inspectionrecord";
	/** Health monitoring: where the generic answer keeps saveSbssJkjcBaseinfo's records (Community.jkjcbaseinfo), and the temperatures. */
	static final String JKJC = "Community.jkjc";

	static void register(final StubServer s) {
		s.on("InspectionService/savePopulation", saveAll(s, PERSON));
		s.on("InspectionService/saveCar", saveAll(s, CAR));
		s.on("InspectionService/addRecord", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject rec = JsonParser.parseString(r.str("paramMap")).getAsJsonObject();
				StringBuilder names = new StringBuilder();
				JsonObject popRel = new JsonObject(), carRel = new JsonObject(), out = new JsonObject();
				JsonArray pops = array(r.str("personList")), cars = array(r.str("carList"));
				JsonArray popItems = array(r.str("personItems")), carItems = array(r.str("carItems"));
				for (JsonElement p : pops) {
					names.append(names.length() > 0 ? "," : "").append(Store.str(p.getAsJsonObject(), "name").trim());
					popRel.addProperty(Store.str(p.getAsJsonObject(), "id"), Store.newId());
				}
				for (JsonElement c : cars) {
					carRel.addProperty(Store.str(c.getAsJsonObject(), "id"), Store.newId());
					rec.addProperty("related_car", (Store.str(rec, "related_car") + " " + Store.str(c.getAsJsonObject(), "plateNumber")).trim());
				}
				rec.add("personIds", popRel);
				rec.add("carIds", carRel);
				rec.add("personItems", popItems.size() > 0 ? popItems.get(0) : new JsonObject());
				rec.add("carItems", carItems.size() > 0 ? carItems.get(0) : new JsonObject());
				rec.addProperty("related_person", names.toString());
				rec.addProperty("num_of_people", pops.size());
				rec.addProperty("num_of_cars", cars.size());
				rec.addProperty("inspection_user", Store.str(s.accounts.user("id", r.str("userId")), "name")); // shown as 盘查人
				if (Store.str(rec, "record_code").isEmpty()) {
					rec.addProperty("record_code", "PC" + System.currentTimeMillis());
				}
				s.store.save(RECORD, rec);
				out.add("personRelatedMap", popRel);
				out.add("carRelatedMap", carRel);
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#updateInspectionRecordHandleSituation", new StubServer.Handler() { // the handling chosen after a warning
			public Ans handle(Req r) {
				return Handlers.act(s, r, "update", RECORD, false);
			}
		});
		s.on("CommDbService#queryInspectionRecordByPage", new StubServer.Handler() { // beginTime/endTime bound inspection_time
			public Ans handle(Req r) {
				JsonObject q = Handlers.payload(r).getAsJsonObject();
				String from = Store.str(q, "beginTime"), to = Store.str(q, "endTime");
				JsonArray rows = new JsonArray();
				for (JsonObject rec : s.store.query(RECORD, Handlers.filter(r, q, true), false)) {
					String t = Store.str(rec, "inspection_time");
					if (t.compareTo(from) >= 0 && (to.isEmpty() || t.compareTo(to) <= 0)) {
						rows.add(rec);
					}
				}
				return BaseDataHandlers.page(r, rows);
			}
		});
		s.on("InspectionService/getRecordByCode", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject rec = find(s, RECORD, r.str("recordCode"), "record_code");
				if (rec == null) {
					return StubServer.fail("记录不存在");
				}
				JsonObject o = new JsonObject(), data = new JsonObject();
				JsonArray recs = new JsonArray();
				recs.add(rec);
				data.add("data", recs);
				o.add("recordData", data);
				o.add("personList", related(s, PERSON, rec, "personIds", "personItems", o, "personItemList"));
				o.add("carList", related(s, CAR, rec, "carIds", "carItems", o, "carItemList"));
				return StubServer.ok(o);
			}
		});
		s.on("InspectionService/getPopDataByIdNum", known(s, PERSON, "idNumber", "id_number", "idCardNumber"));
		s.on("InspectionService/getCarDataByPlateNum", known(s, CAR, "plateNumber", "plate_number", "plateNumber"));
		s.on("InspectionService/getPopulationById", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject p = s.store.byId(PERSON, r.str("popId")), o = new JsonObject();
				if (p == null) {
					return StubServer.fail("记录不存在");
				}
				JsonArray recs = new JsonArray();
				for (JsonObject rec : s.store.all(RECORD)) {
					if (rec.has("personIds") && rec.getAsJsonObject("personIds").has(r.str("popId"))) {
						recs.add(rec);
					}
				}
				o.add("personData", p);
				o.add("recordList", recs);
				return StubServer.ok(o);
			}
		});
		s.on("InspectionService/getEarlyWarningMsg", new StubServer.Handler() {
			public Ans handle(Req r) {
				String msg = r.str("inspectMsgForWarning"), warn = "";
				for (JsonElement w : Store.seed("yq").getAsJsonObject().getAsJsonArray("watchlist")) {
					String id = Store.str(w.getAsJsonObject(), "id_number");
					if (msg.contains(id)) {
						warn += "证件号" + id + "：" + Store.str(w.getAsJsonObject(), "reason") + "\n";
					}
				}
				return StubServer.ok(warn.trim());
			}
		});
		for (String code : new String[] { "qryStationPeolist", "qryHmAllList", "qryHmlist", "qryManagerKeyPop", "qryAllkeypoplist", "qryInHouPeo",
				"qryOuthosipeo", "qryQzKeypopConf" }) {
			s.on("CommDbService#" + code, new StubServer.Handler() {
				public Ans handle(Req r) {
					Ans a = Handlers.commDb(s, r);
					if (a.code != 0 || !"true".equals(Store.str(Handlers.payload(r).getAsJsonObject(), "isTotal"))) {
						return a;
					}
					JsonObject o = new JsonObject();
					o.addProperty("total", String.valueOf(((JsonArray) a.data).size()));
					return StubServer.ok(o);
				}
			});
		}
		s.on("CommunityAppService/saveSbssJkjcNucleic", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray ids = new JsonArray();
				for (JsonElement e : array(r.str("sbssJkjcNucleics"))) {
					JsonObject n = e.getAsJsonObject();
					n.remove("id");
					ids.add(s.store.save("db/sbssjkjcnucleic", n));
				}
				return StubServer.ok(ids);
			}
		});
		s.on("CommunityAppService/saveSbssJkjcTemperature", new StubServer.Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(s.store.save(JKJC + "temperature", TaskFireHandlers.json(r.str("sbssJkjcTemperature"))));
			}
		});
		s.on("CommunityAppService/isExistsSbssJkjcBaseinfo", new StubServer.Handler() {
			public Ans handle(Req r) {
				String hmid = Store.str(TaskFireHandlers.json(r.str("sbssJkjcBaseinfo")), "hmid");
				return StubServer.ok(String.valueOf(find(s, JKJC + "baseinfo", hmid, "hmid") != null));
			}
		});
		s.on("CommunityAppService/queryJkjc", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject o = new JsonObject(), base = find(s, JKJC + "baseinfo", r.str("humaId"), "hmid");
				JsonArray temps = new JsonArray(), nucleics = new JsonArray();
				for (JsonObject t : s.store.all(JKJC + "temperature")) {
					if (!r.str("humaId").isEmpty() && r.str("humaId").equals(Store.str(t, "hmid"))) {
						temps.add(t);
					}
				}
				for (JsonObject n : s.store.all("db/sbssjkjcnucleic")) {
					if (base != null && Store.str(base, "id").equals(Store.str(n, "baseinfoId"))) {
						nucleics.add(n);
					}
				}
				o.add("baseinfo", base);
				o.add("sbssJkjcTemperatures", temps);
				o.add("nucleics", nucleics);
				return StubServer.ok(o);
			}
		});
		s.on("SkInformationService/getInfoWithId", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject o = seed("skcodes", "codeId", r.str("skId"));
				return o == null ? StubServer.fail("未查询到穗康码信息") : StubServer.ok(o);
			}
		});
		s.on("YmtAppService/qryCardNumberInfo", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject o = seed("ymt", "identity", r.str("card_number"));
				return StubServer.ok(o == null ? "" : Store.str(o, "identity"));
			}
		});
		s.on("YmtAppService/ymtDecode", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject o = seed("ymt", "card_number", r.str("card_number"));
				return StubServer.ok(o == null ? new JsonObject() : o);
			}
		});
		s.on("CommDbService#qryDoorinfoByGuid", new StubServer.Handler() {
			public Ans handle(Req r) {
				String code = Store.str(Handlers.payload(r).getAsJsonObject(), "code");
				JsonArray out = new JsonArray();
				JsonObject row = find(s, "db/doorinfo", code, "code", "id");
				if (row != null) {
					out.add(row);
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#updateYqKeyPopBaseInfo", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject rec = Handlers.payload(r).getAsJsonObject();
				if (Store.str(rec, "id").isEmpty() || s.store.byId("db/yqkeypop", Store.str(rec, "id")) == null) {
					return StubServer.fail("人员不存在");
				}
				rec.remove("userId");
				return StubServer.ok(s.store.save("db/yqkeypop", rec));
			}
		});
	}

	/** A person or car already registered, as {data: row}; "" when none has the number. */
	static StubServer.Handler known(final StubServer s, final String table, final String param, final String... keys) {
		return new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject row = find(s, table, r.str(param), keys), o = new JsonObject();
				o.add("data", row);
				return row == null ? StubServer.ok("") : StubServer.ok(o);
			}
		};
	}

	static StubServer.Handler saveAll(final StubServer s, final String table) {
		return new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray ids = new JsonArray();
				for (JsonElement e : array(r.str("paramMap"))) {
					ids.add(s.store.save(table, e.getAsJsonObject()));
				}
				return StubServer.ok(ids);
			}
		};
	}

	/** The record's persons or cars as [{data: row}] and their suspicious items as [[item...]] under itemKey. */
	static JsonArray related(StubServer s, String table, JsonObject rec, String idsKey, String itemsKey, JsonObject o, String itemKey) {
		JsonArray list = new JsonArray(), items = new JsonArray();
		JsonObject ids = rec.has(idsKey) ? rec.getAsJsonObject(idsKey) : new JsonObject();
		JsonObject all = rec.has(itemsKey) && rec.get(itemsKey).isJsonObject() ? rec.getAsJsonObject(itemsKey) : new JsonObject();
		for (String id : ids.keySet()) {
			JsonObject row = s.store.byId(table, id), w = new JsonObject();
			if (row != null) {
				w.add("data", row);
				list.add(w);
				items.add(all.has(id) && all.get(id).isJsonArray() ? all.get(id) : new JsonArray());
			}
		}
		o.add(itemKey, items);
		return list;
	}

	static JsonArray array(String json) {
		JsonElement e = json.trim().isEmpty() ? null : JsonParser.parseString(json);
		if (e != null && e.isJsonObject()) {
			JsonArray a = new JsonArray();
			a.add(e);
			return a;
		}
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject find(StubServer s, String table, String value, String... keys) {
		List<JsonObject> rows = s.store.all(table);
		for (JsonObject o : rows) {
			for (String k : keys) {
				if (!value.isEmpty() && value.equalsIgnoreCase(Store.str(o, k).trim())) {
					return o;
				}
			}
		}
		return null;
	}

	static JsonObject seed(String list, String key, String value) {
		for (JsonElement e : Store.seed("yq").getAsJsonObject().getAsJsonArray(list)) {
			if (value.equals(Store.str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
