// Stand-in for the app's server: tasks (指挥调度), task records, fire units/tasks/inspections, rental patrols.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

class TaskFireHandlers {

	static final String TASKS = "db/task";
	static final String RECORDS = "db/taskrecord.";
	static final String FIRE_TASKS = "db/firetask";
	static final String FIRE_UNITS = "db/fireunit";
	static final String FIRE_INSPECTIONS = "db/fireinspection";
	static final String DONE = "ywc";

	static void register(final StubServer s) {
		JsonElement seed = Store.seed("taskfire");
		if (seed.isJsonObject()) {
			for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject().entrySet()) {
				for (JsonElement e : t.getValue().getAsJsonArray()) {
					s.store.save("db/" + t.getKey(), e.getAsJsonObject());
				}
			}
		}
		tasks(s);
		records(s);
		fire(s);
		listById(s, FIRE_UNITS, "queryFireUnitById");
		social(s);
		hp(s);
	}

	/** Tasks: submitTask stores a work order; sysUserQry lists the users of a grid; the four list codes pick by the user's part in it. */
	static void tasks(final StubServer s) {
		s.on("TaskManagerService/submitTask", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject m = json(r.str("addMap"));
				if (Store.str(m, "taskName").isEmpty() || Store.str(m, "mainNameId").isEmpty()) {
					return StubServer.fail("任务名称和责任人不能为空");
				}
				JsonObject t = snake(m);
				t.addProperty("task_code", "RW" + (1000 + s.store.count(TASKS) + 1));
				t.addProperty("task_status", "1");
				t.addProperty("createName", userName(s, Store.str(m, "creator")));
				t.addProperty("mainName", userName(s, Store.str(m, "mainNameId")));
				t.addProperty("gridName", Store.str(m, "gridCode"));
				return StubServer.ok(s.store.save(TASKS, t));
			}
		});
		s.on("CommDbService#sysUserQry", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("queryMap"));
				JsonArray out = new JsonArray();
				for (JsonObject u : s.accounts.users) {
					for (JsonElement e : u.getAsJsonArray("orgRoles")) {
						JsonObject org = s.accounts.org(Store.str(e.getAsJsonObject(), "orgId"));
						if (org != null && Store.str(org, "gridCode").startsWith(Store.str(q, "gridCode"))
								&& Store.str(u, "name").contains(Store.str(q, "name"))) {
							JsonObject o = new JsonObject();
							o.addProperty("id", Store.str(u, "id"));
							o.addProperty("name", Store.str(u, "name"));
							o.addProperty("user_zw", Store.str(u, "userZw"));
							o.addProperty("orgName", Store.str(org, "name"));
							o.addProperty("gridName", Store.str(org, "name"));
							o.addProperty("roleCode", Store.str(e.getAsJsonObject(), "roleId"));
							o.addProperty("org_role_id", Store.str(e.getAsJsonObject(), "id"));
							out.add(o);
						}
					}
				}
				return StubServer.ok(out);
			}
		});
		String[] lists = { "toDoTaskQryByPage", "assignmentTaskQryByPage", "completedTasksQryByPage", "areaTaskQryByPage" };
		for (final String code : lists) {
			s.on("CommDbService#" + code, new StubServer.Handler() {
				public Ans handle(Req r) {
					JsonObject q = json(r.str("queryMap"));
					String user = Store.str(q, "userId");
					String types = Store.str(q, "type") + Store.str(q, "taskType");
					List<JsonObject> out = new ArrayList<JsonObject>();
					for (JsonObject t : s.store.query(TASKS, new JsonObject(), false)) {
						boolean mine = user.equals(Store.str(t, "main_name_id"))
								|| Arrays.asList(Store.str(t, "other_name_id").split(",")).contains(user);
						boolean done = DONE.equals(Store.str(t, "task_status"));
						boolean ok = code.startsWith("toDo") ? mine && !done
								: code.startsWith("assignment") ? user.equals(Store.str(t, "creator"))
										: code.startsWith("completed") ? mine && done : true;
						if (ok && (types.isEmpty() || types.contains(Store.str(t, "task_type")))) {
							out.add(t);
						}
					}
					return page(r, out);
				}
			});
		}
		for (String code : new String[] { "visitTasksFindById", "inspectionTasksFindById", "homeComfortFindById" }) {
			listById(s, TASKS, code);
		}
		s.on("CommDbService#finshToDoTask", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("dataMap"));
				JsonObject t = s.store.byId(TASKS, Store.str(q, "id"));
				if (t == null) {
					return StubServer.fail("任务不存在");
				}
				t.addProperty("task_status", DONE);
				s.store.save(TASKS, t);
				return StubServer.ok("1");
			}
		});
		s.on("TaskManagerService/getTaskDetail", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("dataMap"));
				JsonObject t = s.store.byId(TASKS, Store.str(q, "id"));
				if (t == null) {
					return StubServer.fail("任务不存在");
				}
				JsonArray objects = new JsonArray();
				for (String id : Store.str(t, "object_id").split(",")) {
					if (!id.isEmpty()) {
						JsonObject o = new JsonObject();
						o.addProperty("id", id);
						o.addProperty("name", id);
						objects.add(o);
					}
				}
				JsonArray one = new JsonArray();
				one.add(t);
				JsonObject d = new JsonObject();
				d.addProperty("taskId", Store.str(t, "id"));
				d.addProperty("status", Store.str(t, "task_status"));
				d.addProperty("taskType", Store.str(t, "task_type"));
				d.addProperty("parentId", Store.str(t, "parent_id"));
				d.addProperty("object", objects.toString());
				d.addProperty("toDoTask", one.toString());
				d.addProperty("fireInspection", s.store.query(RECORDS + "fire", filter("task_id", Store.str(t, "id")), true).toString());
				return StubServer.ok(d);
			}
		});
		s.on("TaskManagerService/getHtmlPages", new StubServer.Handler() {
			public Ans handle(Req r) throws Exception {
				StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>表单任务</title></head><body><ul>");
				for (JsonObject t : s.store.query(TASKS, new JsonObject(), false)) {
					html.append("<li id=\"").append(Store.str(t, "id")).append("\">").append(Store.str(t, "task_name")).append("</li>");
				}
				String path = "/upload/taskHtml/taskPages.html";
				s.files.put(path, html.append("</ul></body></html>").toString().getBytes("UTF-8"));
				return StubServer.ok(path);
			}
		});
	}

	/** Task records: the statement code names the kind; rows are kept in snake_case as the detail screens read them. */
	static void records(final StubServer s) {
		StubServer.Handler save = new StubServer.Handler() {
			public Ans handle(Req r) {
				String kind = kind(r.str("code"));
				if (kind == null) {
					return StubServer.fail("未知的记录类型：" + r.str("code"));
				}
				JsonObject rec = snake(json(r.str("addMap").isEmpty() ? r.str("dataMap") : r.str("addMap")));
				if (r.method.equals("updateTaskLog") && s.store.byId(RECORDS + kind, Store.str(rec, "id")) == null) {
					return StubServer.fail("记录不存在");
				}
				if (!rec.has("task_id") && rec.has("taskid")) {
					rec.add("task_id", rec.get("taskid"));
				}
				String id = s.store.save(RECORDS + kind, rec);
				JsonObject t = s.store.byId(TASKS, Store.str(rec, "task_id"));
				if (t != null && !DONE.equals(Store.str(t, "task_status"))) {
					t.addProperty("task_status", "2");
					s.store.save(TASKS, t);
				}
				return StubServer.ok(id);
			}
		};
		for (String m : new String[] { "addTaskRecordWithObject", "addTaskRecordWithNoObject", "updateTaskLog", "insertInspectionParam" }) {
			s.on("TaskManagerService/" + m, save);
		}
		listById(s, RECORDS + "visit", "stableVisitRecordGetById");
		listById(s, RECORDS + "inspection", "inspectionRecordGetById");
		listById(s, RECORDS + "service", "serviceInfoGetById");
		String[][] logs = { { "visitTaskLogQryByPage", "visit", "visitId" }, { "inspectionTaskLogQryByPage", "inspection", "inspectionId" },
				{ "comfortTaskLogQryByPage", "service", "comfortId" } };
		for (final String[] l : logs) {
			s.on("CommDbService#" + l[0], new StubServer.Handler() {
				public Ans handle(Req r) {
					JsonObject q = json(r.str("queryMap"));
					List<JsonObject> out = new ArrayList<JsonObject>();
					for (JsonObject rec : s.store.query(RECORDS + l[1], filter("task_id", Store.str(q, "taskId")), true)) {
						JsonObject v = new JsonObject();
						v.addProperty("id", Store.str(rec, "id"));
						v.addProperty(l[2], Store.str(rec, "id"));
						v.addProperty("name", first(rec, "visit_personnel", "object_name", "object_id"));
						v.addProperty("object_id", Store.str(rec, "object_id"));
						v.addProperty("object_type", Store.str(rec, "object_type"));
						v.addProperty("task_type", Store.str(q, "taskType"));
						v.addProperty("update_time", first(rec, "updateTime", "createTime"));
						out.add(v);
					}
					return page(r, out);
				}
			});
		}
	}

	/** Fire tasks (FireSyncService): counts and lists by status, inspections per unit, registration. */
	static void fire(final StubServer s) {
		s.on("FireSyncService/queryOutsideUser", new StubServer.Handler() {
			public Ans handle(Req r) {
				return r.str("user_id").isEmpty() ? StubServer.fail("用户不存在") : StubServer.ok("");
			}
		});
		s.on("FireSyncService/queryFireUnitNum", new StubServer.Handler() {
			public Ans handle(Req r) {
				int checked = 0, notFound = 0, pending = 0, all = 0;
				for (JsonObject t : s.store.query(FIRE_TASKS, new JsonObject(), false)) {
					String st = Store.str(t, "taskStatus");
					all++;
					checked += DONE.equals(st) ? 1 : 0;
					notFound += "yxd".equals(st) ? 1 : 0;
					pending += "stay".equals(st) ? 1 : 0;
				}
				JsonObject o = new JsonObject();
				o.addProperty("checked", String.valueOf(checked));
				o.addProperty("notFound", String.valueOf(notFound));
				o.addProperty("pendingCheck", String.valueOf(pending));
				o.addProperty("all", String.valueOf(all));
				return StubServer.ok(o);
			}
		});
		s.on("FireSyncService/queryFireUnitList", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("params"));
				String status = Store.str(q, "taskStatus");
				String name = Store.str(q, "name");
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject t : s.store.query(FIRE_TASKS, new JsonObject(), false)) {
					if ((status.isEmpty() || "all".equals(status) || status.contains(Store.str(t, "taskStatus")))
							&& Store.str(t, "name").contains(name)) {
						out.add(t);
					}
				}
				return page(r, out);
			}
		});
		s.on("FireSyncService/getUnitIdByCode", new StubServer.Handler() {
			public Ans handle(Req r) {
				List<JsonObject> u = s.store.query(FIRE_UNITS, filter("unit_code", r.str("unit_code")), true);
				return u.isEmpty() ? StubServer.fail("单位不存在") : StubServer.ok(Store.str(u.get(0), "id"));
			}
		});
		s.on("FireSyncService/queryInspectionList", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject u = unitOf(s, r.str("unitId"));
				String unit = u == null ? r.str("unitId") : Store.str(u, "id");
				JsonArray info = new JsonArray();
				if (u != null) {
					info.add(u);
				}
				List<JsonObject> all = s.store.query(FIRE_INSPECTIONS, filter("unit_id", unit), true);
				JsonArray rows = (JsonArray) page(r, all).data;
				String xc = "";
				for (JsonObject i : all) {
					if (xc.isEmpty() && !DONE.equals(Store.str(i, "inspection_status"))) {
						xc = Store.str(i, "id");
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("rows", rows.toString());
				o.addProperty("xcId", xc);
				o.addProperty("unitInfo", info.toString());
				return StubServer.ok(o);
			}
		});
		s.on("FireSyncService/queryInspectionDetail", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject i = s.store.byId(FIRE_INSPECTIONS, r.str("id"));
				if (i == null) {
					return StubServer.fail("检查记录不存在");
				}
				JsonArray ls = new JsonArray();
				ls.add(i);
				JsonObject o = new JsonObject();
				o.add("jsonStr", ls);
				return StubServer.ok(o);
			}
		});
		s.on("FireSyncService/queryOrg", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject o : s.store.query("db/org", new JsonObject(), false)) {
					JsonObject d = new JsonObject();
					d.addProperty("id", Store.str(o, "id"));
					d.addProperty("name", Store.str(o, "name"));
					out.add(d);
				}
				return StubServer.ok(out);
			}
		});
		StubServer.Handler register = new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject u = unitOf(s, r.str("unit_id"));
				if (u == null) {
					return StubServer.fail("消防单位不存在");
				}
				String unit = Store.str(u, "id");
				JsonObject i = new JsonObject();
				if (!r.str("xcId").isEmpty()) {
					i.addProperty("id", r.str("xcId"));
				}
				i.addProperty("unit_id", unit);
				i.addProperty("unit_code", Store.str(s.store.byId(FIRE_UNITS, unit), "unit_code"));
				i.addProperty("task_id", r.str("taskId"));
				i.addProperty("fire_inspector", r.str("user_name"));
				i.addProperty("responsible_person", r.str("responsible_person"));
				i.addProperty("tel", r.str("responsible_tel"));
				i.addProperty("inspection_address", r.str("address"));
				i.addProperty("security_level", r.str("security_level"));
				i.addProperty("unqualified_list", r.str("unqualifiedList"));
				i.addProperty("inspection_status", r.method.equals("fireInspectionRegister") ? DONE : r.str("inspection_status"));
				i.addProperty("inspection_time", Store.now());
				String id = s.store.save(FIRE_INSPECTIONS, i);
				for (JsonObject t : s.store.query(FIRE_TASKS, filter("unitId", unit), true)) {
					t.addProperty("taskStatus", DONE);
					s.store.save(FIRE_TASKS, t);
				}
				return StubServer.ok(id);
			}
		};
		s.on("FireSyncService/saveInspectionOrg", register);
		s.on("FireSyncService/fireInspectionRegister", register);
		s.on("CommDbService#fireParameterQry", new StubServer.Handler() {
			public Ans handle(Req r) {
				return page(r, s.store.query("db/fireparameter", new JsonObject(), false));
			}
		});
		s.on("CommDbService#qryFireUnitById", new StubServer.Handler() {
			public Ans handle(Req r) { // an inspection detail's unit, by unit_id, read as a list
				JsonObject u = s.store.byId(FIRE_UNITS, Store.str(json(r.str("queryMap")), "unit_id"));
				JsonArray out = new JsonArray();
				if (u != null) {
					out.add(u);
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#queryInspectionByPage", new StubServer.Handler() {
			public Ans handle(Req r) {
				List<JsonObject> out = s.store.query(FIRE_INSPECTIONS, filter("unit_id", Store.str(json(r.str("queryMap")), "id")), true);
				for (JsonObject i : out) {
					i.addProperty("task_id", Store.str(i, "id"));
				}
				return page(r, out);
			}
		});
	}

	/** The fire unit of an id naming either the unit or a fire-task row (list rows carry the task row id). */
	static JsonObject unitOf(StubServer s, String id) {
		JsonObject u = id.isEmpty() ? null : s.store.byId(FIRE_UNITS, id);
		JsonObject t = u != null || id.isEmpty() ? null : s.store.byId(FIRE_TASKS, id);
		return t == null ? u : s.store.byId(FIRE_UNITS, Store.str(t, "unitId"));
	}

	/** Public opinion: comments and tags of an opinion (the opinions themselves use the generic store). */
	static void social(final StubServer s) {
		s.on("SocialOpinionService/getByID", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject o = s.store.byId("SocialOpinion", r.str("id"));
				if (o == null) {
					return StubServer.fail("民意不存在");
				}
				StringBuilder tags = new StringBuilder();
				for (JsonObject t : s.store.query("SocialOpinion.tag", filter("socialId", r.str("id")), true)) {
					tags.append(tags.length() == 0 ? "" : ",").append(Store.str(t, "tagName"));
				}
				o.addProperty("creatorName", userName(s, Store.str(o, "creator")));
				JsonObject d = new JsonObject();
				d.addProperty("socialOpinion", o.toString());
				d.addProperty("socialOpinionTag", tags.toString());
				return StubServer.ok(d);
			}
		});
		s.on("SocialOpinionService/getSocialOpinionCommentBySocialId", new StubServer.Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(s.store.query("SocialOpinion.comment", filter("socialOpinionId", r.str("socialId")), true));
			}
		});
		s.on("SocialOpinionService/addSocialComment", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject c = json(r.str("commString"));
				if (!r.str("commString").trim().startsWith("{")) {
					c.addProperty("content", r.str("commString"));
				}
				if (Store.str(c, "content").trim().isEmpty()) {
					return StubServer.fail("评论内容不能为空");
				}
				if (s.store.byId("SocialOpinion", r.str("socialOpinionId")) == null) {
					return StubServer.fail("民意不存在");
				}
				c.addProperty("socialOpinionId", r.str("socialOpinionId"));
				c.addProperty("creator", r.str("userId"));
				c.addProperty("userName", userName(s, r.str("userId")));
				return StubServer.ok(s.store.save("SocialOpinion.comment", c));
			}
		});
		s.on("SocialOpinionService/getSocialOpinionTag", new StubServer.Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(s.store.query("db/socialtag", new JsonObject(), false));
			}
		});
		s.on("SocialOpinionService/addSocialOpinionTag", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonElement tags = JsonParser.parseString(r.str("tagString").isEmpty() ? "[]" : r.str("tagString"));
				for (JsonElement t : tags.getAsJsonArray()) {
					JsonObject o = t.isJsonObject() ? t.getAsJsonObject().deepCopy() : filter("tagName", t.getAsString());
					o.remove("id");
					o.addProperty("socialId", r.str("socialId"));
					s.store.save("SocialOpinion.tag", o);
				}
				return StubServer.ok(String.valueOf(tags.getAsJsonArray().size()));
			}
		});
	}

	/** Floating people, rental houses, declarations, illegal parking, lonely elders and centenarians. */
	static void hp(final StubServer s) {
		final String pops = "db/recurrentpopulation", rentals = "db/rentalhouse";
		s.on("RecurrentPopulationService/savePopulation", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject p = snake(json(r.str("paramMapJson")));
				if (Store.str(p, "name").isEmpty() || Store.str(p, "id_number").isEmpty()) {
					return StubServer.fail("姓名和证件号码不能为空");
				}
				if (p.has("brp_id") && !Store.str(p, "brp_id").isEmpty()) {
					p.addProperty("id", Store.str(p, "brp_id"));
				}
				String id = s.store.save(pops, p);
				JsonObject back = s.store.byId(pops, id);
				back.addProperty("brpId", id);
				s.store.save(pops, back);
				return StubServer.ok(id);
			}
		});
		s.on("RecurrentPopulationService/getTempRecurrentPopulation", new StubServer.Handler() {
			public Ans handle(Req r) {
				List<JsonObject> found = s.store.query(pops, filter("idNumber", r.str("cardNumber")), true);
				JsonObject o = new JsonObject();
				o.addProperty("data", found.toString());
				o.addProperty("type", found.isEmpty() ? "hasNoData" : "hasRealData");
				return StubServer.ok(o);
			}
		});
		listById(s, pops, "queryRecurrentPopulationById");
		deleteByIds(s, pops, "recurrentPopBatDelByIds");
		listById(s, rentals, "queryRentalHouseById");
		listById(s, "db/rentalpatrol", "queryRentalPatrolById");
		listBy(s, rentals, "queryRentalHouseByHouseId", "houseId");
		s.on("CommDbService#queryRentalPatrolByPage", new StubServer.Handler() { // a rental house's patrols, each named by patrol_id
			public Ans handle(Req r) {
				List<JsonObject> out = s.store.query("db/rentalpatrol", filter("base_rental_house_id", Store.str(json(r.str("queryMap")), "id")), true);
				for (JsonObject p : out) {
					p.addProperty("patrol_id", Store.str(p, "id"));
				}
				return page(r, out);
			}
		});
		s.on("CommDbService#queryRentalPopulation", new StubServer.Handler() { // the people living in the rental's house
			public Ans handle(Req r) {
				JsonObject o = rental(s, Store.str(json(r.str("queryMap")), "id"));
				return page(r, s.store.query(pops, filter("houseId", o == null ? "-" : Store.str(o, "houseId")), true));
			}
		});
		s.on("RentalHouseService/getByHouseID", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject o = rental(s, r.str("id"));
				return o == null ? StubServer.fail("出租屋不存在") : StubServer.ok(o);
			}
		});
		s.on("RentalHouseService/getTempByHouseID", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject o = rental(s, r.str("id"));
				return StubServer.ok(o == null ? "" : Store.str(o, "id"));
			}
		});
		StubServer.Handler saveRental = new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject m = json(r.str("paramMapJson").isEmpty() ? r.str("dataMap") : r.str("paramMapJson"));
				if (!r.str("houseId").isEmpty()) {
					m.addProperty("houseId", r.str("houseId"));
				}
				return StubServer.ok(s.store.save(rentals, m));
			}
		};
		s.on("RentalHouseService/addTemp", saveRental);
		s.on("CommDbService#[\"rentalHouseUpdate\",\"updateHouse\",\"updateBuilding\"]", saveRental);
		s.on("CommDbService#[\"rentalHouseInsert\",\"rentalHouseRecordInsert\",\"insertRenHouReg\",\"updateHouse\",\"updateBuilding\"]", saveRental);
		declarations(s);
		parking(s);
		listById(s, "db/alone", "queryGglrPop");
		deleteByIds(s, "db/alone", "delGglr");
		s.on("CommDbService#delAloneTag", new StubServer.Handler() {
			public Ans handle(Req r) {
				int n = 0;
				for (String id : Store.str(json(r.str("deletMap")), "popIds").replace("'", "").split(",")) {
					n += s.store.delete("db/alonetag", filter("popId", id));
				}
				return StubServer.ok(String.valueOf(n));
			}
		});
		StubServer.Handler relatives = new StubServer.Handler() { // dataMap: {"0": relative, "1": relative, …}
			public Ans handle(Req r) {
				List<String> ids = new ArrayList<String>();
				for (Map.Entry<String, JsonElement> e : json(r.str("dataMap")).entrySet()) {
					ids.add(s.store.save("db/alonerelation", e.getValue().getAsJsonObject()));
				}
				return StubServer.ok(StubServer.GSON.toJson(ids));
			}
		};
		s.on("CommDbService#addAloneRelation", relatives);
		s.on("CommDbService#editAloneRelation", relatives);
		listBy(s, "db/alonerelation", "queryAloneRelation", "alone_id");
		listById(s, "db/bslr", "queryBslrDetailPop");
		listById(s, "db/bslrservice", "queryBslrServiceDeatil");
		s.on("SocialAffairsService/refreshCentenarian", new StubServer.Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(String.valueOf(s.store.count("db/bslr")));
			}
		});
	}

	static JsonObject rental(StubServer s, String id) {
		JsonObject o = s.store.byId("db/rentalhouse", id);
		if (o == null) {
			List<JsonObject> l = s.store.query("db/rentalhouse", filter("houseId", id), true);
			o = l.isEmpty() ? null : l.get(0);
		}
		return o;
	}

	/** Landlord, lodger and employee declarations: lists per type, the actions a state allows, handling. */
	static void declarations(final StubServer s) {
		StubServer.Handler page = new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("paramMapJson"));
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject d : s.store.query("db/declaration." + Store.str(q, "type"), new JsonObject(), false)) {
					String st = Store.str(d, "declarationStatusCode");
					if (!r.method.contains("Db") || st.equals("1") || st.equals("2")) {
						out.add(d);
					}
				}
				return page(r, out);
			}
		};
		s.on("DeclarationService/getDeclartionPage", page);
		s.on("DeclarationService/getDeclartionDbPage", page);
		s.on("DeclarationService/getDeclarationById", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject d = s.store.byId("db/declaration." + r.str("type"), r.str("declarationId"));
				if (d != null && !r.str("type").equals("worker")) {
					boolean owner = r.str("type").equals("owner");
					String key = owner ? "houseId" : "idcardNumber";
					d.add(owner ? "hisRoomerDeclarations" : "roomHis", history(s, "guest", key, d));
					if (owner) {
						d.add("hisDeclarations", history(s, "owner", key, d));
					}
				}
				return d == null ? StubServer.fail("申报不存在") : StubServer.ok(d);
			}
		});
		s.on("DeclarationService/getHandleType", new StubServer.Handler() {
			public Ans handle(Req r) {
				String[][] acts = "1".equals(r.str("state")) ? new String[][] { { "10", "提交" }, { "12", "注销" } }
						: "2".equals(r.str("state")) ? new String[][] { { "20", "退回" }, { "21", "归档" } } : new String[0][];
				JsonArray out = new JsonArray();
				for (String[] a : acts) {
					JsonObject o = filter("code", a[0]);
					o.addProperty("name", a[1]);
					out.add(o);
				}
				return StubServer.ok(out);
			}
		});
		s.on("DeclarationService/handleDeclaration", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject v = json(r.str("declarationValues"));
				String table = "db/declaration." + r.str("type");
				JsonObject d = s.store.byId(table, Store.str(v, "id"));
				if (d == null) {
					return StubServer.fail("申报不存在");
				}
				String code = Store.str(v, "handleCode");
				String to = code.equals("10") || code.equals("00") ? "2" : code.equals("20") ? "1" : code.equals("21") ? "3"
						: code.equals("12") ? "4" : "";
				if (to.isEmpty()) {
					return StubServer.fail("不支持的处理：" + code);
				}
				JsonObject op = new JsonObject();
				op.addProperty("opinion", Store.str(v, "opinion"));
				op.addProperty("handleCode", code);
				op.addProperty("handler", userName(s, r.str("userId")));
				op.addProperty("handleTime", Store.now());
				JsonArray ops = d.has("optionList") && d.get("optionList").isJsonArray() ? d.getAsJsonArray("optionList") : new JsonArray();
				ops.add(op);
				d.add("optionList", ops);
				d.addProperty("declarationStatusCode", to);
				s.store.save(table, d);
				return StubServer.ok(Store.str(d, "id"));
			}
		});
		s.on("DeclarationService/cancleDeclaration", new StubServer.Handler() {
			public Ans handle(Req r) {
				String table = "db/declaration." + r.str("type");
				JsonObject d = s.store.byId(table, r.str("id"));
				if (d == null) {
					return StubServer.fail("申报不存在");
				}
				d.addProperty("declarationStatusCode", "4");
				s.store.save(table, d);
				return StubServer.ok(r.str("id"));
			}
		});
	}

	/** The other declarations of the given type sharing the declaration's value under key (same house or person). */
	static JsonArray history(StubServer s, String type, String key, JsonObject d) {
		JsonArray out = new JsonArray();
		for (JsonObject h : s.store.query("db/declaration." + type, filter(key, Store.str(d, key)), true)) {
			if (!Store.str(d, key).isEmpty() && !Store.str(h, "id").equals(Store.str(d, "id"))) {
				out.add(h);
			}
		}
		return out;
	}

	/** Illegal parking: a registration (insertIllegalCar) links a car and the people registered with it. */
	static void parking(final StubServer s) {
		final String cars = "db/basecar", regs = "db/illegalcar", pers = "db/basecarregper";
		s.on("CommDbService#insertIllegalCar", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject d = json(r.str("dataMap"));
				JsonObject reg = snake(d.has("return") ? d.getAsJsonObject("return") : d);
				JsonObject car = s.store.byId(cars, Store.str(reg, "related_id"));
				if (car == null) {
					return StubServer.fail("车辆不存在");
				}
				reg.addProperty("plate_number", Store.str(car, "plateNumber"));
				return StubServer.ok(s.store.save(regs, reg));
			}
		});
		s.on("CommDbService#insertBaseCarRegPer", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject d = json(r.str("dataMap"));
				List<String> ids = new ArrayList<String>();
				for (Map.Entry<String, JsonElement> e : d.entrySet()) {
					JsonObject p = snake(e.getValue().getAsJsonObject());
					p.addProperty("isDriver", e.getKey().equals("return") ? "1" : "0");
					ids.add(s.store.save(pers, p));
				}
				return StubServer.ok(StubServer.GSON.toJson(ids));
			}
		});
		s.on("CommDbService#queryIllegalCarByPage", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("queryMap"));
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject reg : s.store.query(regs, new JsonObject(), false)) {
					JsonObject v = new JsonObject();
					v.addProperty("id", Store.str(reg, "id"));
					v.addProperty("plate_number", Store.str(reg, "plate_number"));
					v.addProperty("collect_place", Store.str(reg, "collect_place"));
					v.addProperty("collect_time", Store.str(reg, "collect_time"));
					JsonObject isDriver = filter("register_related_id", Store.str(reg, "id"));
					isDriver.addProperty("register_type", "0");
					List<JsonObject> driver = s.store.query(pers, isDriver, true);
					JsonObject dr = driver.isEmpty() ? new JsonObject() : driver.get(driver.size() - 1);
					v.addProperty("name", Store.str(dr, "name").isEmpty() ? Store.str(reg, "name") : Store.str(dr, "name"));
					v.addProperty("card_number", Store.str(reg, "card_number"));
					// the list's 是否车主 column: whether the driver's card is the one the car was entered with
					JsonObject car = s.store.byId(cars, Store.str(reg, "related_id"));
					boolean owner = car != null && !Store.str(car, "cardNumber").isEmpty() && Store.str(car, "cardNumber").equals(Store.str(reg, "card_number"));
					v.addProperty("isDriver", owner ? "是" : "否");
					JsonObject f = new JsonObject();
					f.addProperty("plate_number", Store.str(q, "plateNumber"));
					f.addProperty("name", Store.str(q, "name"));
					f.addProperty("card_number", Store.str(q, "cardNumber"));
					f.addProperty("collect_place", Store.str(q, "collect_place"));
					if (Store.matches(v, f, false)) {
						out.add(v);
					}
				}
				return page(r, out);
			}
		});
		s.on("CommDbService#updateIllegalCar", new StubServer.Handler() { // answers the registration's people, which the screen reloads
			public Ans handle(Req r) {
				JsonObject reg = snake(json(r.str("dataMap")));
				s.store.save(regs, reg);
				return StubServer.ok(s.store.query(pers, filter("register_related_id", Store.str(reg, "id")), true));
			}
		});
		s.on("CommDbService#updateBaseCarRegPer", new StubServer.Handler() {
			public Ans handle(Req r) {
				List<String> ids = new ArrayList<String>();
				for (Map.Entry<String, JsonElement> e : json(r.str("dataMap")).entrySet()) {
					ids.add(s.store.save(pers, snake(e.getValue().getAsJsonObject())));
				}
				return StubServer.ok(StubServer.GSON.toJson(ids));
			}
		});
		deleteByIds(s, regs, "illegalCarBatDelByIds");
		listById(s, regs, "queryIllegalCarById");
		listBy(s, pers, "queryBaseCarRegPerById", "register_related_id");
	}

	/** A statement listing the rows whose field equals the query's value of the same name (or "id"). */
	static void listBy(final StubServer s, final String table, String code, final String field) {
		s.on("CommDbService#" + code, new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("queryMap"));
				String v = Store.str(q, Store.field(q, field) == null ? "id" : Store.field(q, field));
				return page(r, s.store.query(table, filter(field, v.isEmpty() ? "-" : v), true));
			}
		});
	}

	/** A delete statement whose ids come quoted and comma-separated ('a','b'). */
	static void deleteByIds(final StubServer s, final String table, String code) {
		s.on("CommDbService#" + code, new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("deletMap"));
				String ids = first(q, "ids", "id").replace("'", "");
				int n = ids.isEmpty() ? 0 : s.store.delete(table, filter("ids", ids));
				return n > 0 ? StubServer.ok(String.valueOf(n)) : StubServer.fail("记录不存在");
			}
		});
	}

	/** A *ById statement the app parses as a list of one row. */
	static void listById(final StubServer s, final String table, String code) {
		s.on("CommDbService#" + code, new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = json(r.str("queryMap"));
				JsonObject row = s.store.byId(table, Store.str(q, "id"));
				JsonArray out = new JsonArray();
				if (row != null) {
					out.add(row);
					if (!r.str("attaQryCode").isEmpty()) {
						JsonObject atta = new JsonObject();
						for (JsonObject a : s.store.query(table + ".attachment", filter("relatedId", Store.str(row, "id")), true)) {
							atta.addProperty(Store.str(a, "id"), Store.str(a, "url"));
						}
						row.add("atta", atta);
					}
				}
				return StubServer.ok(out);
			}
		});
	}

	static String kind(String code) {
		String c = code.toLowerCase();
		return c.startsWith("stablevisit") ? "visit" : c.startsWith("inspectionrecord") ? "inspection"
				: c.startsWith("serviceinfor") ? "service" : c.contains("fire") ? "fire" : null;
	}

	static Ans page(Req r, List<JsonObject> rows) {
		int page = Math.max(num(r, "page", "currentPageNo"), 1);
		int size = num(r, "rows", "pageSize");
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

	static int num(Req r, String... keys) {
		for (String k : keys) {
			try {
				return (int) Double.parseDouble(r.str(k));
			} catch (NumberFormatException ignored) {
			}
		}
		return 0;
	}

	static JsonObject json(String t) {
		t = t == null ? "" : t.trim();
		return t.startsWith("{") ? JsonParser.parseString(t).getAsJsonObject() : new JsonObject();
	}

	static JsonObject filter(String k, String v) {
		JsonObject f = new JsonObject();
		f.addProperty(k, v);
		return f;
	}

	/** The record with camelCase keys also stored under their snake_case names. */
	static JsonObject snake(JsonObject m) {
		JsonObject o = m.deepCopy();
		for (Map.Entry<String, JsonElement> e : m.entrySet()) {
			String k = e.getKey().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
			if (!o.has(k)) {
				o.add(k, e.getValue());
			}
		}
		return o;
	}

	static String first(JsonObject o, String... keys) {
		for (String k : keys) {
			if (!Store.str(o, k).isEmpty()) {
				return Store.str(o, k);
			}
		}
		return "";
	}

	static String userName(StubServer s, String id) {
		for (JsonElement e : Store.seed("users").getAsJsonArray()) {
			if (id.equals(Store.str(e.getAsJsonObject(), "id"))) {
				return Store.str(e.getAsJsonObject(), "name");
			}
		}
		return id;
	}
}
