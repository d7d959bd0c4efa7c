// Stand-in for the app's server: base data (people, buildings, houses, households, units, places, city parts, addresses).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

class BaseDataHandlers {

	static final String P = "db/population", B = "db/building", H = "db/house", R = "db/rental", M = "db/home",
			REG = "db/personregister", U = "db/baseunit", EMP = "db/employee", OFF = "db/office", PL = "db/place",
			C = "db/citypart", A = "db/address", AC = "db/addresscheck";

	private final StubServer s;

	private BaseDataHandlers(StubServer s) {
		this.s = s;
	}

	static void register(final StubServer s) {
		final BaseDataHandlers b = new BaseDataHandlers(s);
		JsonObject seed = Store.seed("basedata").getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getKey().startsWith("db/")) {
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					s.store.save(e.getKey(), row.getAsJsonObject());
				}
			}
		}
		final JsonArray popTags = seed.getAsJsonArray("popTags");
		String[][] alias = { { "PopulationService", P }, { "BuildingService", B }, { "HouseService", H }, { "HomeService", M },
				{ "EnterpriseService", U }, { "PlaceService", PL }, { "CitypartService", C } };
		for (final String[] a : alias) {
			s.on(a[0] + "/*", new Handler() {
				@Override
				public Ans handle(Req r) throws Exception {
					return b.alias(r, a[1]);
				}
			});
		}
		s.on("PopulationService/savePopulation", new Handler() {
			public Ans handle(Req r) {
				return b.savePopulation(r);
			}
		});
		s.on("PopulationService/getPopulationListByQueryParam", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "paramMapJson");
				f.add("address", f.remove("home_address")); // the address of the house they live in
				JsonArray out = new JsonArray();
				for (JsonObject p : s.store.query(P, f, false)) {
					out.add(p);
				}
				return page(r, out);
			}
		});
		s.on("PopulationService/getByPopId", new Handler() {
			public Ans handle(Req r) {
				JsonObject pop = s.store.byId(P, r.str("id"));
				if (pop == null) {
					return StubServer.fail("人口不存在");
				}
				JsonObject o = new JsonObject();
				o.add("population", pop);
				o.addProperty("houseName", Store.str(pop, "houseName"));
				JsonObject other = pop.deepCopy(); // the type's own fields (reqMap), also under their column names
				for (String k : pop.keySet()) {
					other.add(k.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(), pop.get(k));
				}
				o.addProperty("other", "[" + other + "]");
				o.addProperty("headImgPath", Store.str(pop, "headImgPath"));
				return StubServer.ok(o);
			}
		});
		s.on("PopulationService/getInfoBeforeAdd", new Handler() {
			public Ans handle(Req r) {
				JsonObject o = new JsonObject();
				o.add("tags", popTags);
				return StubServer.ok(o);
			}
		});
		s.on("PopulationService/getPopsByHouseId", new Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(b.rows(P, "houseId", r.str("houseId")));
			}
		});
		s.on("PopulationService/getIdCardByCardNo", new Handler() {
			public Ans handle(Req r) {
				List<JsonObject> cards = s.store.query("Population.idcard", TaskFireHandlers.filter("ymCardNo", r.str("cardNumber")), true);
				return StubServer.ok(cards.isEmpty() ? "" : cards.get(0));
			}
		});
		s.on("CommDbService#popTagsQueryByPopId", new Handler() {
			public Ans handle(Req r) {
				JsonObject pop = s.store.byId(P, Store.str(q(r, "queryMap"), "id"));
				return StubServer.ok(pop == null ? "" : Store.str(pop, "tags"));
			}
		});
		s.on("CommDbService#popFamilyQuery", new Handler() {
			public Ans handle(Req r) {
				JsonObject pop = s.store.byId(P, Store.str(q(r, "queryMap"), "populationId"));
				JsonArray out = new JsonArray();
				for (JsonObject p : b.rows(P, "home_id", pop == null ? "" : Store.str(pop, "home_id"))) {
					out.add(b.memberView(p));
				}
				return page(r, out);
			}
		});
		s.on("CommDbService#queryPopulationByHouseId", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject p : b.rows(P, "houseId", Store.str(q(r, "queryMap"), "houseId"))) {
					out.add(b.memberView(p));
				}
				return page(r, out);
			}
		});
		s.on("HouseService/addPopsBindingHouse", new Handler() {
			public Ans handle(Req r) {
				JsonObject house = s.store.byId(H, r.str("houseId"));
				if (house == null) {
					return StubServer.fail("房屋不存在");
				}
				for (JsonElement id : JsonParser.parseString(r.str("popIdListJson")).getAsJsonArray()) {
					JsonObject pop = s.store.byId(P, id.getAsString());
					if (pop != null) {
						b.linkHouse(pop, house);
						s.store.save(P, pop);
					}
				}
				return StubServer.ok("");
			}
		});
		for (String m : new String[] { "addHouse", "update", "updateEx" }) {
			s.on("HouseService/" + m, new Handler() {
				public Ans handle(Req r) {
					return b.saveHouse(r);
				}
			});
		}
		s.on("HouseService/addHouses", new Handler() {
			public Ans handle(Req r) {
				JsonArray ids = new JsonArray();
				for (JsonElement e : JsonParser.parseString(r.str("housesJson")).getAsJsonArray()) {
					ids.add(b.putHouse(e.getAsJsonObject()));
				}
				return StubServer.ok(ids);
			}
		});
		s.on("HouseService/getHouseListByParam", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "paramMapJson");
				f.add("build_id", f.remove("baseBuilding.id")); // the building the houses stand in
				JsonArray out = new JsonArray();
				for (JsonObject h : s.store.query(H, f, false)) {
					out.add(h);
				}
				return page(r, out);
			}
		});
		s.on("HouseService/getHouseAndRentalByID", new Handler() {
			public Ans handle(Req r) {
				JsonObject house = s.store.byId(H, r.str("id"));
				if (house == null) {
					return StubServer.fail("房屋不存在");
				}
				List<JsonObject> rental = b.rows(R, "houseId", r.str("id"));
				JsonObject o = new JsonObject();
				o.add("house", house);
				o.addProperty("rental", rental.isEmpty() ? "" : rental.get(0).toString());
				return StubServer.ok(o);
			}
		});
		s.on("BuildingService/getAttachments", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject a : b.rows("Building.attachment", "buildid", r.str("buildingId"))) {
					out.add(view(a, "building_type", "buildingType"));
				}
				return StubServer.ok(out);
			}
		});
		s.on("BuildingService/getNumber", new Handler() {
			public Ans handle(Req r) {
				JsonObject o = new JsonObject();
				o.addProperty("num", String.format("%04d", s.store.count(B) + 1));
				o.addProperty("pop", "[]");
				return StubServer.ok(o);
			}
		});
		s.on("BuildingService/getByID", new Handler() {
			public Ans handle(Req r) {
				JsonObject bd = s.store.byId(B, r.str("id"));
				if (bd == null) {
					return StubServer.fail("楼栋不存在");
				}
				for (JsonElement g : Store.seed("grids").getAsJsonArray()) {
					if (Store.str(g.getAsJsonObject(), "code").equals(Store.str(bd, "gridCode"))) {
						bd.addProperty("gridName", Store.str(g.getAsJsonObject(), "name"));
					}
				}
				return StubServer.ok(bd);
			}
		});
		s.on("BuildingService/getHouseAndFloorByBuildingId", new Handler() {
			public Ans handle(Req r) {
				Set<String> floors = new LinkedHashSet<String>();
				JsonArray rooms = new JsonArray();
				for (JsonObject h : b.rows(H, "build_id", r.str("buildId"))) {
					String floor = Store.str(h, "floor").replaceAll("\\.0$", "");
					floors.add(floor);
					JsonObject room = new JsonObject();
					String[] keys = { "id", "id", "unit_name", "unitName", "room_number", "roomNumber", "ower_name", "owerName",
							"living_situation", "livingSituation", "house_use", "houseUse" };
					for (int i = 0; i < keys.length; i += 2) {
						room.addProperty(keys[i], Store.str(h, keys[i + 1]));
					}
					room.addProperty("floor", floor);
					rooms.add(room);
				}
				JsonArray fl = new JsonArray();
				for (String f : floors) {
					JsonObject o = new JsonObject();
					o.addProperty("floor", f);
					fl.add(o);
				}
				JsonObject o = new JsonObject();
				o.add("houseFloor", fl);
				o.add("houseRoom", rooms);
				return StubServer.ok(o);
			}
		});
		s.on("CommDbService#queryRegAndPop", new Handler() {
			public Ans handle(Req r) {
				JsonObject c = new JsonObject();
				String id = Store.str(q(r, "queryMap"), "id");
				int[] n = new int[4];
				for (JsonObject p : b.buildingPops(id)) {
					n[0] += "migrant_population".equals(Store.str(p, "popType")) ? 1 : 0;
					n[1] += "resident_population".equals(Store.str(p, "popType")) ? 1 : 0;
				}
				for (JsonObject h : b.rows(H, "build_id", id)) {
					for (JsonObject home : b.rows(M, "houseId", Store.str(h, "id"))) {
						n[2] += "house_live".equals(Store.str(home, "homeRegType")) ? 1 : 0;
						n[3] += "house_reg".equals(Store.str(home, "homeRegType")) ? 1 : 0;
					}
				}
				String[] k = { "migrant", "resident", "live", "reg" };
				for (int i = 0; i < 4; i++) {
					c.addProperty(k[i], n[i]);
				}
				JsonArray out = new JsonArray();
				out.add(c);
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#queryLivingSituation", new Handler() {
			public Ans handle(Req r) {
				JsonObject c = new JsonObject();
				for (JsonObject h : b.rows(H, "build_id", Store.str(q(r, "queryMap"), "id"))) {
					String k = Store.str(h, "livingSituation");
					if (!k.isEmpty()) {
						c.addProperty(k, (c.has(k) ? c.get(k).getAsInt() : 0) + 1);
					}
				}
				JsonArray out = new JsonArray();
				out.add(c);
				return StubServer.ok(out);
			}
		});
		s.on("BuildingService/getPopulationTypeByBuildingId", new Handler() {
			public Ans handle(Req r) {
				JsonObject c = new JsonObject();
				String[][] types = { { "resident", "resident_population" }, { "migrant", "migrant_population" },
						{ "overseas", "overseas_personnel" } };
				List<JsonObject> pops = b.buildingPops(r.str("buildId"));
				for (String[] t : types) {
					int n = 0;
					for (JsonObject p : pops) {
						n += t[1].equals(Store.str(p, "popType")) ? 1 : 0;
					}
					c.addProperty(t[0], n);
				}
				JsonArray out = new JsonArray();
				out.add(c);
				return StubServer.ok(out);
			}
		});
		s.on("BuildingService/getPopulationByBuildingId", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject p : b.buildingPops(r.str("buildId"))) {
					if (Store.str(p, "popType").contains(r.str("popType")) && Store.str(p, "name").contains(r.str("fuzzyCon"))) {
						p.addProperty("family_ties", Store.str(p, "familyTies"));
						p.addProperty("pop_type", Store.str(p, "popType"));
						out.add(p);
					}
				}
				return page(r, out);
			}
		});
		s.on("BuildingService/getEnterTypeByBuildingId", new Handler() {
			public Ans handle(Req r) {
				JsonObject c = new JsonObject();
				String[][] types = { { "economi", "new_economi_org" }, { "socia", "new_socia_org" }, { "other", "other_org" } };
				List<JsonObject> units = b.buildingUnits(r.str("buildId"));
				for (String[] t : types) {
					int n = 0;
					for (JsonObject u : units) {
						n += t[1].equals(Store.str(u, "unitType")) ? 1 : 0;
					}
					c.addProperty(t[0], n);
				}
				JsonArray out = new JsonArray();
				out.add(c);
				return StubServer.ok(out);
			}
		});
		s.on("BuildingService/getEnterpriseByBuildingId", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject u : b.buildingUnits(r.str("buildId"))) {
					if (Store.str(u, "unitType").contains(r.str("unitType")) && Store.str(u, "name").contains(r.str("fuzzyCon"))) {
						out.add(u);
					}
				}
				return page(r, out);
			}
		});
		Handler itsHouses = new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "paramMapJson");
				String name = Store.str(f, "buildName").isEmpty() ? r.str("buildName") : Store.str(f, "buildName");
				JsonArray out = new JsonArray();
				for (JsonObject bd : s.store.query(B, new JsonObject(), false)) {
					if (!Store.str(bd, "buildName").contains(name)) {
						continue;
					}
					JsonObject o = view(bd, "buildingId", "id", "buildName", "buildName", "gridCode", "gridCode");
					JsonArray hs = new JsonArray();
					for (JsonObject h : b.rows(H, "build_id", Store.str(bd, "id"))) {
						hs.add(view(h, "houseId", "id", "houseUnitCode", "unitCode", "address", "address"));
					}
					o.add("housesVos", hs);
					out.add(o);
				}
				return page(r, out);
			}
		};
		s.on("BuildingService/getBuildingAndItsHouses", itsHouses);
		s.on("BuildingService/getBuildingAndItsHousesByCenter", itsHouses);

		s.on("HomeService/saveHome", new Handler() {
			public Ans handle(Req r) {
				JsonObject home = q(r, "addMap");
				if (Store.str(home, "houseId").isEmpty()) {
					return StubServer.fail("请选择房屋");
				}
				String id = s.store.save(M, home);
				JsonObject homer = s.store.byId(P, Store.str(home, "homerId"));
				if (homer != null) {
					homer.addProperty("home_id", id);
					homer.addProperty("familyTies", "1");
					s.store.save(P, homer);
				}
				return StubServer.ok(id);
			}
		});
		s.on("HomeService/getByParamMap", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				JsonObject home = s.store.byId(M, Store.str(q(r, "paramMap"), "id"));
				if (home != null) {
					out.add(b.homeDetailView(home));
				}
				return StubServer.ok(out);
			}
		});
		s.on("HomeService/getHomeByHouseId", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject home : b.rows(M, "houseId", r.str("homeId"))) {
					out.add(b.homeListView(home));
				}
				return StubServer.ok(out);
			}
		});
		s.on("HomeService/addPopsBindingHome", new Handler() {
			public Ans handle(Req r) {
				JsonArray ids = JsonParser.parseString(r.str("popIdListJson")).getAsJsonArray();
				JsonElement ties = r.str("popFamilyTiesList").isEmpty() ? new JsonArray() : JsonParser.parseString(r.str("popFamilyTiesList"));
				for (int i = 0; i < ids.size(); i++) {
					String tie = ties.isJsonArray() && i < ties.getAsJsonArray().size() ? ties.getAsJsonArray().get(i).getAsString() : "";
					if (!b.joinHome(r.str("homeId"), ids.get(i).getAsString(), tie)) {
						return StubServer.fail("户或人口不存在");
					}
				}
				return StubServer.ok("");
			}
		});
		for (final String m : new String[] { "saveHomeRegPerson", "saveChildPerson", "updateMovePer", "updateDiedPer" }) {
			s.on("HomeService/" + m, new Handler() {
				public Ans handle(Req r) {
					JsonObject reg = q(r, "addMap");
					String pop = Store.str(reg, "popId").isEmpty() ? Store.str(reg, "populationId") : Store.str(reg, "popId");
					boolean in = m.startsWith("save");
					if (!(in ? b.joinHome(Store.str(reg, "homeId"), pop, Store.str(reg, "familyTies")) : b.leaveHome(pop, m.contains("Died")))) {
						return StubServer.fail("户或人口不存在");
					}
					reg.addProperty("operate", m);
					return StubServer.ok(s.store.save(REG, reg));
				}
			});
		}
		s.on("CommDbService#queryHomeByPage", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "queryMap");
				JsonArray out = new JsonArray();
				for (JsonObject home : s.store.query(M, new JsonObject(), false)) {
					JsonObject v = b.homeListView(home);
					if (Store.str(v, "home_reg_type").contains(Store.str(f, "home_reg_type")) && Store.str(v, "name").contains(Store.str(f, "name"))) {
						out.add(v);
					}
				}
				return page(r, out);
			}
		});
		s.on("CommDbService#queryHomeTab", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "queryMap");
				JsonArray out = new JsonArray();
				for (JsonObject h : b.rows(H, "build_id", Store.str(f, "id"))) {
					for (JsonObject home : b.rows(M, "houseId", Store.str(h, "id"))) {
						JsonObject v = b.homeListView(home);
						if (Store.str(v, "home_reg_type").contains(Store.str(f, "home_reg_type")) && Store.str(v, "name").contains(Store.str(f, "name"))) {
							out.add(v);
						}
					}
				}
				return page(r, out);
			}
		});
		s.on("CommDbService#queryHomeByPopTab", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject p : b.rows(P, "home_id", Store.str(q(r, "queryMap"), "id"))) {
					out.add(b.memberView(p));
				}
				return StubServer.ok(out);
			}
		});

		s.on("EnterpriseService/saveUnit", new Handler() {
			public Ans handle(Req r) {
				return b.saveUnit(q(r, "enterpriseJson"));
			}
		});
		s.on("EnterpriseService/add", new Handler() {
			public Ans handle(Req r) {
				return b.saveUnit(q(r, "addjson"));
			}
		});
		s.on("EnterpriseService/addEnterpriseAndOffice", new Handler() {
			public Ans handle(Req r) {
				Ans a = b.saveUnit(q(r, "enterpriseJson"));
				for (JsonElement h : JsonParser.parseString(r.str("houseIdListJson")).getAsJsonArray()) {
					JsonObject office = new JsonObject();
					office.addProperty("unitId", (String) a.data);
					office.addProperty("houseId", h.getAsString());
					b.saveOffice(office);
				}
				return a;
			}
		});
		s.on("EnterpriseService/getByUnitId", new Handler() {
			public Ans handle(Req r) {
				JsonObject unit = s.store.byId(U, r.str("id"));
				if (unit == null) {
					return StubServer.fail("单位不存在");
				}
				JsonObject o = new JsonObject();
				o.addProperty("unitOther", unit.has("unitOther") ? unit.remove("unitOther").toString() : "{}");
				o.addProperty("unitTax", unit.has("unitTax") ? unit.remove("unitTax").toString() : "{}");
				o.add("unit", unit);
				return StubServer.ok(o);
			}
		});
		s.on("EnterpriseService/getBaseEmployee", new Handler() {
			public Ans handle(Req r) {
				JsonObject e = s.store.byId(EMP, r.str("employeeId"));
				return e == null ? StubServer.fail("从业人员不存在") : StubServer.ok(e);
			}
		});
		s.on("EnterpriseService/saveEmployee", new Handler() {
			public Ans handle(Req r) {
				JsonElement e = JsonParser.parseString(r.str("employeeListJson"));
				JsonArray list = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
				if (e.isJsonObject()) {
					list.add(e);
				}
				JsonArray ids = new JsonArray();
				for (JsonElement emp : list) {
					JsonObject o = emp.getAsJsonObject();
					if (Store.str(o, "unitId").isEmpty() || s.store.byId(U, Store.str(o, "unitId")) == null) {
						return StubServer.fail("单位不存在");
					}
					ids.add(s.store.save(EMP, view(o, "card_num", "cardNum", "entry_date", "entryDate", "hukou_address", "hukouAddress")));
				}
				return StubServer.ok(ids.size() == 1 ? ids.get(0).getAsString() : ids.toString());
			}
		});
		s.on("EnterpriseService/saveUnitOffice", new Handler() {
			public Ans handle(Req r) {
				JsonElement e = JsonParser.parseString(r.str("enterpriseOfficesJson"));
				JsonArray list = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
				if (e.isJsonObject()) {
					list.add(e);
				}
				JsonArray ids = new JsonArray();
				for (JsonElement o : list) {
					ids.add(b.saveOffice(o.getAsJsonObject()));
				}
				return StubServer.ok(ids.size() == 1 ? ids.get(0).getAsString() : ids.toString());
			}
		});
		s.on("EnterpriseService/deleteEmployee", new Handler() {
			public Ans handle(Req r) {
				return b.delete(EMP, r.str("id"));
			}
		});
		s.on("EnterpriseService/deleteUnitOffice", new Handler() {
			public Ans handle(Req r) {
				return b.delete(OFF, r.str("id"));
			}
		});
		s.on("CommDbService#baseUnitList", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "queryMap");
				JsonArray out = new JsonArray();
				for (JsonObject u : s.store.query(U, new JsonObject(), false)) {
					if (Store.str(u, "name").contains(Store.str(f, "uname")) && Store.str(u, "unitType").contains(Store.str(f, "unitType"))) {
						out.add(view(u, "id", "id", "name", "name", "unit_type", "unitType", "grid_code", "gridCode", "unit_address",
								"unitAddress", "business_reg_number", "businessRegNumber", "address_province", "addressProvince",
								"address_city", "addressCity", "address_county", "addressCounty"));
					}
				}
				return page(r, out);
			}
		});
		s.on("CommDbService#employeeQueryByUnitId", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "queryMap");
				JsonArray out = new JsonArray();
				for (JsonObject e : b.rows(EMP, "unitId", Store.str(f, "unitId"))) {
					if (Store.str(e, "name").contains(Store.str(f, "bname"))) {
						out.add(e);
					}
				}
				return page(r, out);
			}
		});
		s.on("CommDbService#officeQueryByUnitId", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject o : b.rows(OFF, "unitId", Store.str(q(r, "queryMap"), "unitId"))) {
					out.add(o);
				}
				return page(r, out);
			}
		});
		s.on("PlaceService/getPlaceListByQueryParam", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "paramMapJson");
				JsonArray out = new JsonArray();
				for (JsonObject p : s.store.query(PL, new JsonObject(), false)) {
					if (Store.str(p, "name").contains(Store.str(f, "name")) && Store.str(p, "placeType").contains(Store.str(f, "placeType"))
							&& (!"1".equals(Store.str(f, "isKeyPlace")) || "1".equals(Store.str(p, "isKeyPlace")))) {
						out.add(p);
					}
				}
				return page(r, out);
			}
		});
		s.on("CommDbService#qryCpNearestPoint", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "queryMap");
				double x = Double.parseDouble(Store.str(f, "pointX")), y = Double.parseDouble(Store.str(f, "pointY"));
				JsonArray grids = Store.seed("grids").getAsJsonArray(), out = new JsonArray();
				for (JsonElement e : grids) {
					String[] b = Store.str(e.getAsJsonObject(), "extent").split(",");
					if (b.length == 4 && x >= Double.parseDouble(b[0]) && y >= Double.parseDouble(b[1]) && x < Double.parseDouble(b[2])
							&& y < Double.parseDouble(b[3])) {
						String code = Store.str(e.getAsJsonObject(), "code");
						JsonObject o = new JsonObject();
						o.addProperty("grid_code", code);
						String[] names = { "dist_name", "street_name", "committee_name" }; // the grids of level 2 to 4 above it
						for (JsonElement p : grids) {
							String pc = Store.str(p.getAsJsonObject(), "code");
							int level = pc.split("-").length;
							if (level >= 2 && level <= 4 && code.startsWith(pc + "-")) {
								o.addProperty(names[level - 2], Store.str(p.getAsJsonObject(), "name"));
							}
						}
						out.add(o);
					}
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#delCitypartFormExtDataByObjId", new Handler() {
			public Ans handle(Req r) { // clears a part's extension rows before they are written again: none is no failure
				return StubServer.ok(String.valueOf(s.store.delete("db/citypartext", q(r, "dataMap"))));
			}
		});
		s.on("CommDbService#qryCitypartList", new Handler() {
			public Ans handle(Req r) { // each part with the names of its catalog and category
				Ans a = Handlers.act(s, r, "get", C, false);
				for (JsonElement e : (JsonArray) a.data) {
					for (String[] k : new String[][] { { "db/bigcode", "catalog" }, { "db/smallcode", "category" } }) {
						for (JsonObject c : b.rows(k[0], k[1] + "_code", Store.str(e.getAsJsonObject(), k[1] + "_code"))) {
							e.getAsJsonObject().add(k[1] + "_name", c.get(k[1] + "_name"));
						}
					}
				}
				return a;
			}
		});
		s.on("CommDbService#isExistObjCode", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "queryMap");
				int n = 0;
				for (JsonObject c : s.store.query(C, new JsonObject(), false)) {
					if (!Store.str(f, "obj_code").isEmpty() && Store.str(f, "obj_code").equals(Store.str(c, "obj_code"))
							&& !Store.str(c, "id").equals(Store.str(f, "id"))) {
						n++;
					}
				}
				JsonObject count = new JsonObject(); // one row: how many parts have the code
				count.addProperty("count", String.valueOf(n));
				JsonArray out = new JsonArray();
				out.add(count);
				return StubServer.ok(out);
			}
		});

		s.on("AddressDbManageService/saveAddress", new Handler() {
			public Ans handle(Req r) {
				return b.saveAddress(q(r, "paramMapJson"));
			}
		});
		s.on("AddressDbManageService/queryAddressById", new Handler() {
			public Ans handle(Req r) {
				JsonObject a = s.store.byId(A, r.str("id"));
				if (a == null) {
					return StubServer.fail("地址不存在");
				}
				for (JsonElement g : Store.seed("grids").getAsJsonArray()) {
					if (Store.str(g.getAsJsonObject(), "code").equals(Store.str(a, "grid_code"))) {
						a.addProperty("gridName", Store.str(g.getAsJsonObject(), "name"));
					}
				}
				JsonObject o = new JsonObject();
				o.add("data", a);
				o.add("attaList", new JsonArray());
				o.add("downUrl", new JsonObject());
				return StubServer.ok(o);
			}
		});
		s.on("AddressDbManageService/cancelAddress", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "paramMapJson");
				return b.setAddressStatus(Store.str(f, "id"), "14", "cancel", Store.str(f, "remarks"), r);
			}
		});
		s.on("AddressDbManageService/checkAddress", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "paramMapJson");
				JsonObject a = s.store.byId(A, Store.str(f, "id"));
				if (a == null) {
					return StubServer.fail("地址不存在");
				}
				boolean pass = "1".equals(Store.str(f, "operateType"));
				String[] next = { "2", pass ? "10" : "3", "11", pass ? "13" : "12", "14", pass ? "16" : "15" };
				String now = Store.str(a, "check_status").replaceAll("\\.0$", "");
				for (int i = 0; i < next.length; i += 2) {
					if (next[i].equals(now)) {
						return b.setAddressStatus(Store.str(f, "id"), next[i + 1], pass ? "pass" : "back", Store.str(f, "remarks"), r);
					}
				}
				return StubServer.fail("该地址不在待审核状态");
			}
		});
		s.on("CommDbService#updateAddressStatus", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "dataMap");
				return b.setAddressStatus(Store.str(f, "addressId"), Store.str(f, "check_status"), Store.str(f, "operate_type"),
						Store.str(f, "opinions"), r);
			}
		});
		s.on("CommDbService#queryAddressCheckByAddressId", new Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject c : b.rows(AC, "addressId", Store.str(q(r, "queryMap"), "id"))) {
					out.add(c);
				}
				return page(r, out);
			}
		});
		Handler addressList = new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "queryMap");
				String status = "," + Store.str(f, "checkStatus") + ",";
				JsonArray out = new JsonArray();
				for (JsonObject a : s.store.query(A, new JsonObject(), false)) {
					String st = Store.str(a, "check_status");
					if ((status.equals(",,") || status.contains("," + st + ",")) && Store.str(a, "address").contains(Store.str(f, "address"))
							&& Store.str(a, "estate_name").contains(Store.str(f, "estate_name"))) {
						out.add(a);
					}
				}
				return page(r, out);
			}
		};
		for (String code : new String[] { "queryBaseAddressByPage", "queryCheckAddressByPage", "queryAllAddressByPage" }) {
			s.on("CommDbService#" + code, addressList);
		}
		s.on("CommDbService#insertAddressCheck", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "dataMap");
				return b.check(Store.str(f, "addressId"), Store.str(f, "operate_type"), Store.str(f, "opinions"), r);
			}
		});
		s.on("CommDbService/insertDataFromCodeList", new Handler() {
			public Ans handle(Req r) {
				JsonObject f = q(r, "dataMap");
				if (!r.str("code").contains("updateAddressStatus")) {
					return Handlers.commDb(s, r);
				}
				return b.setAddressStatus(Store.str(f, "addressId"), Store.str(f, "check_status"), Store.str(f, "operate_type"),
						Store.str(f, "opinions"), r);
			}
		});
	}

	Ans alias(Req r, String table) {
		String base = r.service.replaceAll("(Mobile|App)?Service$", "");
		String sub = Handlers.noun(r.method);
		if (!(sub.isEmpty() || base.toLowerCase().contains(sub) || sub.contains(base.toLowerCase()))) {
			return Handlers.generic(s, r);
		}
		String verb = Handlers.verb(r.method);
		String m = r.method.toLowerCase();
		boolean single = m.matches(".*by(id|[a-z]*id)$") && !m.contains("list") && !m.contains("page");
		return Handlers.act(s, r, verb == null ? "other" : verb, table, single);
	}

	static JsonObject q(Req r, String key) {
		return obj(r.params.get(key));
	}

	static JsonObject obj(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return new JsonObject();
		}
		if (e.isJsonPrimitive()) {
			String t = e.getAsString().trim();
			if (!t.startsWith("{")) {
				return new JsonObject();
			}
			e = JsonParser.parseString(t);
		}
		return e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
	}

	/** A copy of row with the extra keys given as pairs (new key, key in row). */
	static JsonObject view(JsonObject row, String... pairs) {
		JsonObject o = row.deepCopy();
		for (int i = 0; i < pairs.length; i += 2) {
			JsonElement v = row.get(pairs[i + 1]);
			if (v != null) {
				o.add(pairs[i], v.deepCopy());
			}
		}
		return o;
	}

	static Ans page(Req r, JsonArray all) {
		int page = Math.max(1, (int) num(r, "page", "currentPageNo"));
		int size = (int) num(r, "rows", "pageSize");
		size = size <= 0 ? Math.max(all.size(), 1) : size;
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++) {
			out.add(all.get(i));
		}
		Ans a = StubServer.ok(out);
		a.page = new int[] { page, size, all.size() };
		return a;
	}

	private static double num(Req r, String... keys) {
		for (String k : keys) {
			try {
				return Double.parseDouble(r.str(k));
			} catch (NumberFormatException ignored) {
			}
		}
		return 0;
	}

	/** Rows of table whose field equals value exactly (newest first). */
	List<JsonObject> rows(String table, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : s.store.query(table, new JsonObject(), false)) {
			if (!value.isEmpty() && value.equals(Store.str(o, field))) {
				out.add(o);
			}
		}
		return out;
	}

	Ans delete(String table, String id) {
		JsonObject f = new JsonObject();
		f.addProperty("id", id);
		return id.isEmpty() || s.store.delete(table, f) == 0 ? StubServer.fail("记录不存在") : StubServer.ok("1");
	}

	Ans savePopulation(Req r) {
		JsonObject p = q(r, "paramMapJson");
		JsonObject pop = obj(p.get("population"));
		for (Map.Entry<String, JsonElement> e : obj(p.get("reqMap")).entrySet()) {
			pop.add(e.getKey(), e.getValue());
		}
		if (Store.str(pop, "name").trim().isEmpty()) {
			return StubServer.fail("姓名不能为空");
		}
		pop.addProperty("tags", Store.str(p, "tags"));
		if (!r.str("headAttachmentInfo").isEmpty()) {
			pop.addProperty("headImgPath", r.str("headAttachmentInfo"));
		}
		JsonObject house = s.store.byId(H, Store.str(pop, "houseId"));
		if (house != null) {
			linkHouse(pop, house);
		} else if (!pop.has("houseId")) {
			pop.addProperty("houseId", "");
		}
		return StubServer.ok(s.store.save(P, view(pop, "ID_number", "idNumber", "ID_card_type", "idCardType", "old_name", "oldName")));
	}

	void linkHouse(JsonObject pop, JsonObject house) {
		pop.addProperty("houseId", Store.str(house, "id"));
		pop.addProperty("house_id", Store.str(house, "id"));
		pop.addProperty("houseName", Store.str(house, "address"));
		pop.addProperty("address", Store.str(house, "address"));
		if (!Store.str(house, "gridCode").isEmpty()) {
			pop.addProperty("gridCode", Store.str(house, "gridCode"));
		}
	}

	List<JsonObject> buildingPops(String buildId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject h : rows(H, "build_id", buildId)) {
			out.addAll(rows(P, "houseId", Store.str(h, "id")));
		}
		return out;
	}

	List<JsonObject> buildingUnits(String buildId) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonObject h : rows(H, "build_id", buildId)) {
			for (JsonObject o : rows(OFF, "houseId", Store.str(h, "id"))) {
				ids.add(Store.str(o, "unitId"));
			}
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject u = s.store.byId(U, id);
			if (u != null) {
				out.add(u);
			}
		}
		return out;
	}

	Ans saveHouse(Req r) {
		JsonObject p = q(r, r.params.has("houseJson") ? "houseJson" : "housesJson");
		JsonObject house = p.has("house") ? obj(p.get("house")) : p;
		String id = putHouse(house);
		JsonObject rental = obj(p.get("rental"));
		if (rental.size() > 0) {
			rental.addProperty("houseId", id);
			List<JsonObject> old = rows(R, "houseId", id);
			if (!old.isEmpty()) {
				rental.addProperty("id", Store.str(old.get(0), "id"));
			}
			s.store.save(R, rental);
		}
		return StubServer.ok(id);
	}

	String putHouse(JsonObject house) {
		JsonObject bd = s.store.byId(B, Store.str(house, "build_id"));
		if (bd != null) {
			for (String k : new String[] { "gridCode", "buildName" }) {
				if (Store.str(house, k).isEmpty()) {
					house.addProperty(k, Store.str(bd, k));
				}
			}
			if (Store.str(house, "address").isEmpty()) {
				house.addProperty("address", Store.str(bd, "address") + Store.str(house, "unitName") + Store.str(house, "roomNumber"));
			}
		}
		return s.store.save(H, house);
	}

	boolean joinHome(String homeId, String popId, String ties) {
		JsonObject home = s.store.byId(M, homeId);
		JsonObject pop = s.store.byId(P, popId);
		if (home == null || pop == null) {
			return false;
		}
		pop.addProperty("home_id", homeId);
		pop.addProperty("familyTies", ties);
		s.store.save(P, pop);
		return true;
	}

	boolean leaveHome(String popId, boolean died) {
		JsonObject pop = s.store.byId(P, popId);
		if (pop == null || Store.str(pop, "home_id").isEmpty()) {
			return false;
		}
		pop.addProperty("home_id", "");
		if (died) {
			pop.addProperty("isDied", "1");
		}
		s.store.save(P, pop);
		return true;
	}

	JsonObject memberView(JsonObject p) {
		JsonObject home = s.store.byId(M, Store.str(p, "home_id"));
		JsonObject v = view(p, "popId", "id", "family_ties", "familyTies", "pop_type", "popType", "hukou_address", "hukouAddress",
				"homer_id", "homerId", "house_id", "houseId");
		v.addProperty("homeRegType", home == null ? "" : Store.str(home, "homeRegType"));
		v.addProperty("home_reg_type", home == null ? "" : Store.str(home, "homeRegType"));
		return v;
	}

	JsonObject homeListView(JsonObject home) {
		JsonObject house = s.store.byId(H, Store.str(home, "houseId"));
		JsonObject homer = s.store.byId(P, Store.str(home, "homerId"));
		JsonObject v = view(home, "home_reg_type", "homeRegType", "homer_id", "homerId", "popId", "homerId", "grid_code", "gridCode");
		v.addProperty("name", homer == null ? "" : Store.str(homer, "name"));
		v.addProperty("count", rows(P, "home_id", Store.str(home, "id")).size());
		if (house != null) {
			v.addProperty("room_number", Store.str(house, "roomNumber"));
			v.addProperty("houseAddress", Store.str(house, "address"));
			v.addProperty("buildId", Store.str(house, "build_id"));
		}
		return v;
	}

	JsonObject homeDetailView(JsonObject home) {
		JsonObject v = homeListView(home);
		JsonObject homer = s.store.byId(P, Store.str(home, "homerId"));
		v.addProperty("homeId", Store.str(home, "id"));
		for (String[] k : new String[][] { { "home_number", "homeNumber" }, { "hukou_category", "hukouCategory" },
				{ "home_category", "homeCategory" }, { "living_type", "livingType" }, { "in_date", "inDate" } }) {
			v.addProperty(k[0], Store.str(home, k[1]));
		}
		v.addProperty("address", Store.str(v, "houseAddress"));
		if (homer != null) {
			v.addProperty("NAME", Store.str(homer, "name"));
			v.addProperty("ID_number", Store.str(homer, "idNumber"));
			v.addProperty("sex", Store.str(homer, "sex"));
			v.addProperty("contact", Store.str(homer, "contact"));
		}
		return v;
	}

	Ans saveUnit(JsonObject p) {
		JsonObject unit = obj(p.get("unit"));
		if (Store.str(unit, "name").trim().isEmpty()) {
			return StubServer.fail("单位名称不能为空");
		}
		unit.add("unitOther", obj(p.get("unitOther")));
		unit.add("unitTax", obj(p.get("unitTax")));
		unit.addProperty("addressId", Store.str(p, "addressId"));
		return StubServer.ok(s.store.save(U, unit));
	}

	String saveOffice(JsonObject office) {
		JsonObject house = s.store.byId(H, Store.str(office, "houseId"));
		if (house != null) {
			office.addProperty("room_number", Store.str(house, "roomNumber"));
			office.addProperty("build_name", Store.str(house, "buildName"));
			office.addProperty("house_floor", Store.str(house, "floor").replaceAll("\\.0$", ""));
		}
		return s.store.save(OFF, office);
	}

	Ans saveAddress(JsonObject f) {
		String op = Store.str(f, "operateType");
		if (Store.str(f, "address").trim().isEmpty()) {
			return StubServer.fail("地址不能为空");
		}
		JsonObject a = view(f, "self_address", "selfAddress", "grid_code", "gridCode", "center_x", "centerX", "center_y", "centerY",
				"estate_name", "estateName", "road_name", "roadName");
		a.addProperty("isBound", Store.str(f, "centerX").isEmpty() ? "0" : "1");
		if (op.equals("add")) {
			a.remove("id");
			a.addProperty("check_status", "2");
			a.addProperty("checkStatus", "2");
			a.addProperty("status", "0");
		} else if (s.store.byId(A, Store.str(f, "id")) == null) {
			return StubServer.fail("地址不存在");
		} else if (op.equals("change")) {
			a.addProperty("check_status", "11");
			a.addProperty("checkStatus", "11");
		}
		String id = s.store.save(A, a);
		check(id, op, Store.str(f, "operate_opinion"), null);
		return StubServer.ok(id);
	}

	Ans setAddressStatus(String id, String status, String op, String opinions, Req r) {
		JsonObject a = s.store.byId(A, id);
		if (a == null) {
			return StubServer.fail("地址不存在");
		}
		a.addProperty("check_status", status);
		a.addProperty("checkStatus", status);
		a.addProperty("status", status.equals("10") || status.equals("13") || status.equals("15") ? "1" : status.equals("16") ? "4" : "0");
		s.store.save(A, a);
		return check(id, op, opinions, r);
	}

	Ans check(String addressId, String op, String opinions, Req r) {
		JsonObject c = new JsonObject();
		c.addProperty("addressId", addressId);
		c.addProperty("operate_type", op);
		c.addProperty("opinions", opinions);
		c.addProperty("process_time", Store.now());
		c.addProperty("name", r == null ? "" : r.str("name"));
		return StubServer.ok(s.store.save(AC, c));
	}
}
