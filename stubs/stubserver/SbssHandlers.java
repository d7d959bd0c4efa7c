// Stand-in for the app's server: four standards/four facts (sbss) and illegal-building answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

class SbssHandlers {

	/** Statement codes that read one record by id; the app parses their data as a list. */
	static final String[][] BY_ID = { { "sbssPreQryBuildingById", "db/building" }, { "sbssPreQryDoorPlateById", "db/doorplate" },
			{ "sbssPreQryHouseBuildById", "db/housebuild" }, { "sbssPreQryHouseBuildById_czc", "db/housebuild" },
			{ "sbssPreQryHouseById", "db/house" }, { "sbssQryPopulationById", "db/population" }, { "sbssQryPopulationById_czc", "db/population" }, { "sbssQryUnitById", "db/unit" },
			{ "qrySbssEmployeeById", "db/employee" }, { "queryStudentById", "db/student" }, { "queryStudentById_czc", "db/student" },
			{ "qryIllegalbuldingById", "db/illegalbbuilding" }, { "sbssCityPartInfoById_czc", "db/citypart" }, { "sbssCctvInfoById_czc", "db/cctv" } };
	/** Inserts whose code names another table than the lists read. */
	static final String[][] INSERT = { { "sbssInsPopRegis", "db/population" }, { "sbssInsUnitEnt", "db/unit" },
			{ "sbssInsUnitSo", "db/unit" }, { "sbssInsPopRec", "db/population" }, { "sbssInsPopFor", "db/population" } };
	/** Lists whose code names no table; ids are the rows already linked ("-1": none). */
	static final String[][] LIST = { { "queryRelatedDoorplate", "db/doorplate" }, { "queryRelatedHouseBuild", "db/housebuild" },
			{ "queryRelatedHouse", "db/house" } };
	/** Tables whose rows a check record (record_id) marks with its check_status. */
	static final String[] CHECKED = { "db/building", "db/doorplate", "db/housebuild", "db/house", "db/population", "db/unit" };
	/** Offline download: local table name → stand-in table and the field linking it to the doorplate. */
	static final String[][] OFFLINE = { { "sbss_doorplate_form", "db/doorplate", "id" }, { "sbss_housebuild_form", "db/housebuild", "doorplate_id" },
			{ "sbss_house_form", "db/house", "doorplate_id" }, { "sbss_unit_form", "db/unit", "doorplate_id" },
			{ "sbss_population_form", "db/population", "doorplate_id" } };

	static void register(final StubServer s) {
		for (final String[] c : BY_ID) {
			s.on("CommDbService#" + c[0], new StubServer.Handler() {
				public Ans handle(Req r) {
					JsonObject q = JsonParser.parseString(r.str("queryMap")).getAsJsonObject();
					JsonObject row = s.store.byId(c[1], Store.str(q, "id"));
					JsonArray out = new JsonArray();
					if (row != null) {
						out.add(row);
					}
					return StubServer.ok(out);
				}
			});
		}
		for (final String[] c : INSERT) {
			s.on("CommDbService#" + c[0], new StubServer.Handler() {
				public Ans handle(Req r) {
					return Handlers.act(s, r, "add", c[1], false);
				}
			});
		}
		for (final String[] c : LIST) {
			s.on("CommDbService#" + c[0], new StubServer.Handler() {
				public Ans handle(Req r) {
					JsonObject q = JsonParser.parseString(r.str("queryMap")).getAsJsonObject();
					String ids = "," + Store.str(q, "ids").replace("'", "") + ",";
					q.remove("ids");
					r.params.addProperty("queryMap", q.toString());
					Ans a = Handlers.act(s, r, "get", c[1], false);
					JsonArray out = new JsonArray();
					for (com.google.gson.JsonElement e : (JsonArray) a.data) {
						JsonObject o = e.getAsJsonObject();
						if (!o.has("gridCode")) {
							o.add("gridCode", o.get("grid_code"));
						}
						if (!ids.contains("," + Store.str(o, "id") + ",")) {
							out.add(o);
						}
					}
					a.data = out;
					return a;
				}
			});
		}
		for (final String[] c : new String[][] { { "insertSbssBuilding", "db/building", "jzw_code", "code" },
				{ "insertSbssDoorplate", "db/doorplate", "road_name", "stree_name" } }) {
			s.on("CommDbService#" + c[0], new StubServer.Handler() {
				public Ans handle(Req r) { // the form's names land in the columns the lists and details read
					JsonObject m = JsonParser.parseString(r.str("dataMap")).getAsJsonObject();
					for (String[] k : new String[][] { { c[2], c[3] }, { "checkStatus", "check_status" } }) {
						if (m.has(k[0])) {
							m.add(k[1], m.remove(k[0]));
						}
					}
					r.params.addProperty("dataMap", m.toString());
					return Handlers.act(s, r, "add", c[1], false);
				}
			});
		}
		for (String code : new String[] { "queryCheckBuilding", "queryRelatedBuilding", "queryCheckingBuilding" }) {
			s.on("CommDbService#" + code, new StubServer.Handler() {
				public Ans handle(Req r) { // the search's building name and code filter the name and code columns
					JsonObject q = JsonParser.parseString(r.str("queryMap")).getAsJsonObject();
					q.add("name", q.remove("buildingName"));
					q.add("code", q.remove("buildingCode"));
					r.params.addProperty("queryMap", q.toString());
					return Handlers.act(s, r, "get", "db/building", false);
				}
			});
		}
		for (String code : new String[] { "qryRelatedDoorplate", "qryRelatedDoorplateSpec" }) {
			s.on("CommDbService#" + code, new StubServer.Handler() {
				public Ans handle(Req r) { // doorplates to download or choose: the base address and the checked doorplate's id
					Ans a = Handlers.act(s, r, "get", "db/doorplate", false);
					for (com.google.gson.JsonElement e : (JsonArray) a.data) {
						e.getAsJsonObject().add("address_base", e.getAsJsonObject().get("address"));
						e.getAsJsonObject().add("doorplate_id_form", e.getAsJsonObject().get("id"));
					}
					return a;
				}
			});
		}
		s.on("CommDbService#queryDoorHouseBuildSum", new StubServer.Handler() {
			public Ans handle(Req r) { // the doorplates chosen with their house-buildings and houses
				String ids = Store.str(JsonParser.parseString(r.str("queryMap")).getAsJsonObject(), "doorplateIds").replace("'", "");
				int n = 0;
				for (String id : ids.split(",")) {
					JsonObject f = new JsonObject();
					f.addProperty("doorplate_id", id);
					n += 1 + s.store.query("db/housebuild", f, true).size() + s.store.query("db/house", f, true).size();
				}
				JsonObject c = new JsonObject();
				c.addProperty("sum", String.valueOf(n));
				JsonArray out = new JsonArray();
				out.add(c);
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#isExsitIdNumber", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject o : s.store.query("db/population", JsonParser.parseString(r.str("queryMap")).getAsJsonObject(), true)) {
					out.add(o);
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#checkSbssPopulationFormIdNumber", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject c = new JsonObject();
				c.addProperty("idNumberCount", String.valueOf(s.store.query("db/population",
						JsonParser.parseString(r.str("queryMap")).getAsJsonObject(), true).size()));
				JsonArray out = new JsonArray();
				out.add(c);
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#qryRelateNumByDoorId", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject f = new JsonObject();
				f.addProperty("doorplate_id", Store.str(JsonParser.parseString(r.str("queryMap")).getAsJsonObject(), "id"));
				JsonObject c = new JsonObject();
				for (String[] t : new String[][] { { "houseBuildNum", "db/housebuild" }, { "houseNum", "db/house" }, { "unitNum", "db/unit" },
						{ "populationNum", "db/population" } }) {
					c.addProperty(t[0], s.store.query(t[1], f, true).size());
				}
				JsonArray out = new JsonArray();
				out.add(c);
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#insSbssRecTo", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject m = JsonParser.parseString(r.str("dataMap")).getAsJsonObject();
				JsonArray ids = new JsonArray();
				for (String k : m.keySet()) {
					JsonObject f = m.getAsJsonObject(k);
					f.add("population_id", f.remove("popultaion_id"));
					ids.add(s.store.save("db/recfollow", f));
				}
				return StubServer.ok(ids.toString());
			}
		});
		s.on("CommDbService#sbssInsertCheckRecord", new StubServer.Handler() {
			public Ans handle(Req r) { // the check record; its object takes its check_status
				JsonObject rec = JsonParser.parseString(r.str("dataMap")).getAsJsonObject();
				for (String t : CHECKED) {
					if (s.store.byId(t, Store.str(rec, "record_id")) != null) {
						JsonObject u = new JsonObject();
						u.addProperty("id", Store.str(rec, "record_id"));
						u.addProperty("check_status", Store.str(rec, "check_status"));
						s.store.save(t, u);
					}
				}
				return Handlers.act(s, r, "add", "db/checkrecord", false);
			}
		});
		s.on("CommDbService#sbssUpdateCheckDoorplate", s.handlers.get("CommDbService#sbssInsertCheckRecord"));
		for (final String[] c : new String[][] { { "qryPopHouseNum", "db/housepoprelate" }, { "qryPopHouseBuildNum", "db/buildpoprelate" } }) {
			s.on("CommDbService#" + c[0], new StubServer.Handler() {
				public Ans handle(Req r) { // how many houses (buildings) the person is linked to
					JsonObject f = new JsonObject();
					f.addProperty("population_id", Store.str(JsonParser.parseString(r.str("queryMap")).getAsJsonObject(), "popId"));
					JsonObject n = new JsonObject();
					n.addProperty("total", String.valueOf(s.store.query(c[1], f, true).size()));
					JsonArray out = new JsonArray();
					out.add(n);
					return StubServer.ok(out);
				}
			});
		}
		s.on("CommDbService#sbssUpdPopulationCheckStatus", new StubServer.Handler() {
			public Ans handle(Req r) { // the person's check_status takes the status sent
				JsonObject q = JsonParser.parseString(r.str("dataMap")).getAsJsonObject();
				JsonObject u = new JsonObject();
				u.addProperty("id", Store.str(q, "id"));
				u.addProperty("check_status", Store.str(q, "status"));
				return s.store.byId("db/population", Store.str(q, "id")) == null ? StubServer.fail("记录不存在") : StubServer.ok(s.store.save("db/population", u));
			}
		});
		for (final String code : new String[] { "qryPopUnitNumById", "isHouseExsitobject" }) {
			s.on("CommDbService#" + code, new StubServer.Handler() {
				public Ans handle(Req r) { // the people and units linked to the house
					JsonObject q = JsonParser.parseString(r.str("queryMap")).getAsJsonObject();
					JsonObject f = new JsonObject();
					f.addProperty("house_id", Store.str(q, "houseId") + Store.str(q, "house_id"));
					int pop = s.store.query("db/housepoprelate", f, true).size(), unit = s.store.query("db/unit", f, true).size();
					JsonObject n = new JsonObject();
					n.addProperty("popNum", pop);
					n.addProperty("unitNum", unit);
					n.addProperty("isexitcount", String.valueOf(pop + unit));
					JsonArray out = new JsonArray();
					out.add(n);
					return StubServer.ok(out);
				}
			});
		}
		s.on("CommDbService#qryWaterByHouseId", new StubServer.Handler() {
			public Ans handle(Req r) { // the house's records; none when no house is named
				JsonObject q = JsonParser.parseString(r.str("queryMap")).getAsJsonObject();
				JsonArray out = new JsonArray();
				if (!Store.str(q, "house_id").isEmpty()) {
					for (JsonObject o : s.store.query("db/housewater", q, true)) {
						out.add(o);
					}
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#sbssPreQryHouseBuildCitypartById", new StubServer.Handler() {
			public Ans handle(Req r) { // the house-building with the fields of its city part (houseBuild_id)
				JsonObject row = s.store.byId("db/housebuild", Store.str(JsonParser.parseString(r.str("queryMap")).getAsJsonObject(), "id"));
				JsonArray out = new JsonArray();
				if (row != null) {
					JsonObject f = new JsonObject();
					f.addProperty("houseBuild_id", Store.str(row, "id"));
					java.util.List<JsonObject> parts = s.store.query("db/citypart", f, true);
					if (!parts.isEmpty()) { // the newest
						parts.get(0).remove("id");
						for (String k : parts.get(0).keySet()) {
							row.add(k, parts.get(0).get(k));
						}
					}
					out.add(row);
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#queryRelatedHouseBuildNotMpd", new StubServer.Handler() {
			public Ans handle(Req r) {
				return Handlers.act(s, r, "get", "db/housebuild", false);
			}
		});
		s.on("CommDbService#sbssUpdHouseHBId", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = JsonParser.parseString(r.str("dataMap")).getAsJsonObject();
				if (s.store.byId("db/housebuild", Store.str(q, "id")) == null) {
					return StubServer.fail("房屋栋不存在");
				}
				for (String house : Store.str(q, "ids").replace("'", "").split(",")) {
					if (s.store.byId("db/house", house) == null) {
						continue; // an update touches existing houses only
					}
					JsonObject u = new JsonObject();
					u.addProperty("id", house);
					u.addProperty("housebuild_id", Store.str(q, "id"));
					s.store.save("db/house", u);
				}
				return StubServer.ok("");
			}
		});
		s.on("CommDbService#sbssQryEmpNumByIdNumber", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = JsonParser.parseString(r.str("queryMap")).getAsJsonObject();
				JsonObject f = new JsonObject();
				f.addProperty("id_number", Store.str(q, "id_number"));
				int n = 0;
				for (String t : new String[] { "db/student", "db/employee" }) {
					for (JsonObject o : s.store.query(t, f, true)) {
						n += Store.str(o, "id").equals(Store.str(q, "id")) ? 0 : 1;
					}
				}
				JsonObject c = new JsonObject();
				c.addProperty("count", n);
				JsonArray out = new JsonArray();
				out.add(c);
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#delIllegalbuilding", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject f = new JsonObject();
				f.addProperty("id", Store.str(JsonParser.parseString(r.str("dataMap")).getAsJsonObject(), "id"));
				return s.store.delete("db/illegalbbuilding", f) > 0 ? StubServer.ok("1") : StubServer.fail("记录不存在");
			}
		});
		StubServer.Handler download = new StubServer.Handler() {
			public Ans handle(Req r) {
				String id = r.str("doorplateId");
				if (s.store.byId("db/doorplate", id) == null) {
					return StubServer.fail("门牌不存在");
				}
				JsonObject out = new JsonObject();
				for (String[] t : OFFLINE) {
					JsonObject f = new JsonObject();
					f.addProperty(t[2], id);
					JsonArray rows = new JsonArray();
					for (JsonObject o : s.store.query(t[1], f, true)) {
						rows.add(o);
					}
					out.add(t[0], rows);
				}
				return StubServer.ok(out);
			}
		};
		s.on("DataSyncService/getDataByDoorplateId", download);
		s.on("DataSyncService/getAddressDataByDoorplateId", download);
		s.on("DataSyncService/insDataSyncLog", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray done = new JsonArray();
				for (com.google.gson.JsonElement e : JsonParser.parseString(r.str("mapJson")).getAsJsonArray()) {
					JsonObject sync = e.getAsJsonObject();
					Req q = new Req();
					q.service = "CommDbService";
					q.method = "update";
					q.params.addProperty("code", Store.str(sync, "code"));
					q.params.addProperty("dataMap", Store.str(sync, "param"));
					q.params.addProperty("userId", r.str("userId"));
					StubServer.Handler h = s.handlers.get("CommDbService#" + Store.str(sync, "code"));
					try {
						if ((h != null ? h.handle(q) : Handlers.commDb(s, q)).code == 0) {
							done.add(Store.str(sync, "related_id"));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				JsonObject out = new JsonObject();
				out.addProperty("msg", "");
				out.addProperty("ids", done.toString());
				return StubServer.ok(out);
			}
		});
		s.on("DataSyncService/getDataSyncNameByIds", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = JsonParser.parseString(r.str("mapJson")).getAsJsonObject();
				JsonArray exist = new JsonArray();
				if (q.has("idsMap")) {
					for (String table : q.getAsJsonObject("idsMap").keySet()) {
						for (String id : Store.str(q.getAsJsonObject("idsMap"), table).split(",")) {
							for (String[] t : OFFLINE) {
								JsonObject row = t[0].equals(table) ? s.store.byId(t[1], id) : null;
								if (row != null && "2".equals(Store.str(row, "check_status"))) {
									exist.add(id);
								}
							}
						}
					}
				}
				JsonObject out = new JsonObject();
				out.addProperty("msg", "");
				out.addProperty("id", exist.toString());
				out.addProperty("repeatMap", q.has("repeatMap") ? q.get("repeatMap").toString() : "{}");
				return StubServer.ok(out);
			}
		});
	}
}
