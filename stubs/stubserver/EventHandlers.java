// Stand-in for the app's server: event/issue services (report, lists, detail, flow, records).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

class EventHandlers {

	static final String FORMS = "EventForm";
	static final String APPROVES = "EventForm.approve";

	static void register(final StubServer s) {
		s.on("GridEntryItemService/getExtInfoByEntryItemCode", new StubServer.Handler() {
			public Ans handle(Req r) {
				for (JsonElement e : Store.seed("eventitems").getAsJsonObject().getAsJsonArray("event_item")) {
					JsonObject i = e.getAsJsonObject();
					if (Store.str(i, "applicationCode").equals(r.str("entryItemCode"))) {
						JsonObject out = new JsonObject();
						out.addProperty("entryItemCode", r.str("entryItemCode"));
						out.addProperty("entryItemName", Store.str(i, "applicationName"));
						out.addProperty("flowDepKey", Store.str(i, "flowDepKey"));
						out.addProperty("processKey", Store.str(i, "processKey"));
						return StubServer.ok(out);
					}
				}
				return StubServer.fail("事项不存在");
			}
		});
		s.on("EventFormMobileService/getFlowConn", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonElement conns = Store.seed("eventflow").getAsJsonObject().get(r.str("flowDepKey"));
				if (conns == null) {
					return StubServer.fail("流程不存在");
				}
				JsonObject out = new JsonObject();
				out.addProperty("flowDepKey", r.str("flowDepKey"));
				out.add("flowConnectingObjectVoList", conns);
				return StubServer.ok(out);
			}
		});
		s.on("EventFormMobileService/addEx", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject f = JsonParser.parseString(r.str("addjson")).getAsJsonObject();
				return StubServer.ok(saveForm(s, r, f));
			}
		});
		s.on("EventFormMobileService/addExList", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray events = JsonParser.parseString(r.str("event")).getAsJsonArray();
				JsonArray ids = JsonParser.parseString(r.str("ids")).getAsJsonArray();
				JsonObject out = new JsonObject();
				for (int i = 0; i < events.size(); i++) {
					Req one = new Req();
					one.params = JsonParser.parseString(events.get(i).getAsString()).getAsJsonObject();
					JsonObject f = JsonParser.parseString(one.str("addjson")).getAsJsonObject();
					out.addProperty(ids.get(i).getAsString(), saveForm(s, one, f));
				}
				return StubServer.ok(out);
			}
		});
		s.on("EventFormService/getByID", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject f = s.store.byId(FORMS, r.str("id"));
				if (f == null) {
					return StubServer.fail("记录不存在");
				}
				boolean mine = isHandler(f, r.str("userId"), r.str("orgId"));
				JsonObject o = new JsonObject();
				o.addProperty("eventForm", f.toString());
				o.addProperty("taskDefinitionKey", Store.str(f, "status"));
				JsonObject asi = openAssist(s, Store.str(f, "id"), r.str("orgId"));
				o.addProperty("isMyTask", asi != null);
				if (asi != null) {
					o.addProperty("evt_asi_pro_id", Store.str(asi, "id"));
					o.addProperty("evt_asi_id", Store.str(asi, "id"));
					o.addProperty("nextFlowRoute", "[{\"inputVal\":\"th_xbcl\",\"inputName\":\"协办处理\",\"desc\":\"协办处理\",\"taskey\":\"ut_xbcl\"}]");
				}
				// ut_wgysb: 审核; ut_cl sent to an org: 分流, to a person: 处理; ut_hc: 现场核实.
				boolean cl = mine && Store.str(f, "status").equals("ut_cl");
				o.addProperty("isOnFlow", mine);
				o.addProperty("isFlowSplitParamList", cl && Store.str(f, "selectHandleUserId").isEmpty());
				o.addProperty("isFlowHandleParamList", cl && !Store.str(f, "selectHandleUserId").isEmpty());
				o.addProperty("isFlowVerifyParamList", mine && Store.str(f, "status").equals("ut_hc"));
				return StubServer.ok(o);
			}
		});
		s.on("EventFormService/isOpenOrRead", new StubServer.Handler() {
			public Ans handle(Req r) {
				List<JsonObject> copies = copiesTo(s, JsonParser.parseString(r.str("paramMapJson")).getAsJsonObject());
				boolean open = !copies.isEmpty(), read = !copies.isEmpty();
				for (JsonObject c : copies) {
					open &= "1".equals(Store.str(c, "openStatus"));
					read &= "1".equals(Store.str(c, "readStatus"));
				}
				JsonArray v = new JsonArray();
				v.add(!copies.isEmpty());
				v.add(open);
				v.add(read);
				JsonObject o = new JsonObject();
				o.add("valueList", v);
				return StubServer.ok(o);
			}
		});
		StubServer.Handler mark = new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject p = JsonParser.parseString(r.str("paramMapJson")).getAsJsonObject();
				List<JsonObject> copies = copiesTo(s, p);
				for (JsonObject row : copies) {
					// only the marked fields are saved: the open and read marks come at once, and neither undoes the other
					JsonObject c = new JsonObject();
					c.addProperty("id", Store.str(row, "id"));
					c.addProperty(r.method.equals("updateOpenStatus") ? "openStatus" : "readStatus", "1");
					if (p.has("readOpinion")) {
						c.addProperty("readOpinion", Store.str(p, "readOpinion"));
						c.addProperty("readTime", Store.now());
					}
					s.store.save("EventForm.copy", c);
				}
				return copies.isEmpty() ? StubServer.fail("没有抄告记录") : StubServer.ok("");
			}
		};
		s.on("EventFormService/updateOpenStatus", mark);
		s.on("EventFormService/updateReadStatus", mark);
		s.on("EventFormMobileService/getEventApproveTypeByEventID", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject f = s.store.byId(FORMS, r.str("eventId"));
				JsonElement types = f == null ? null : Store.seed("eventflow").getAsJsonObject().get(Store.str(f, "status"));
				return StubServer.ok(types == null ? new JsonArray() : types);
			}
		});
		s.on("EventFormMobileService/getAppOrgLists", new StubServer.Handler() {
			public Ans handle(Req r) {
				return StubServer.ok(s.accounts.orgs);
			}
		});
		s.on("EventFormService/getAllOrgTree", s.handlers.get("EventFormMobileService/getAppOrgLists"));
		s.on("EventFormMobileService/getAppUserLists", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject u : s.accounts.users) {
					if (u.toString().contains("\"orgId\":\"" + r.str("appOrgId") + "\"")) {
						JsonObject o = new JsonObject();
						o.addProperty("id", Store.str(u, "id"));
						o.addProperty("name", Store.str(u, "name"));
						out.add(o);
					}
				}
				return StubServer.ok(out);
			}
		});
		s.on("EventFormMobileService/doApprove", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject vo = JsonParser.parseString(r.str("eventVoJson")).getAsJsonObject();
				JsonObject f = s.store.byId(FORMS, Store.str(vo, "id"));
				if (f == null) {
					return StubServer.fail("事件不存在");
				}
				JsonObject u = s.accounts.user("id", r.str("userId"));
				JsonObject org = s.accounts.org(Store.str(vo, "currentUserOrgId"));
				JsonObject a = new JsonObject();
				a.addProperty("evtId", Store.str(f, "id"));
				a.addProperty("appTime", Store.now());
				a.addProperty("appUserId", r.str("userId"));
				a.addProperty("appUserName", Store.str(u, "name"));
				a.addProperty("appOrgName", Store.str(org, "name"));
				a.addProperty("handleName", Store.str(f, "status"));
				a.addProperty("approveContent", Store.str(vo, "approveContent"));
				String next = Store.str(vo, "status");
				JsonElement types = Store.seed("eventflow").getAsJsonObject().get(Store.str(f, "status"));
				for (JsonElement t : types == null ? new JsonArray() : types.getAsJsonArray()) {
					if (Store.str(t.getAsJsonObject(), "id").equals(Store.str(vo, "connId"))) {
						next = Store.str(t.getAsJsonObject(), "next");
					}
				}
				JsonObject upd = new JsonObject();
				upd.addProperty("id", Store.str(f, "id"));
				upd.addProperty("status", next.isEmpty() ? Store.str(f, "status") : next);
				upd.addProperty("selectHandleOrgId", Store.str(vo, "selectOrg"));
				upd.addProperty("selectHandleUserId", Store.str(vo, "selectUser"));
				s.store.save(FORMS, upd);
				String id = s.store.save(APPROVES, a);
				if ("ut_gd".equals(Store.str(upd, "status"))) {
					logClosing(s, Store.str(f, "id"), r.str("userId"), Store.str(vo, "currentUserOrgId"));
				}
				return StubServer.ok(id);
			}
		});
		s.on("EventFormService/getApproveByEventID", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject f = new JsonObject();
				f.addProperty("evtId", r.str("eventId"));
				List<JsonObject> rows = s.store.query(APPROVES, f, true);
				JsonArray list = new JsonArray();
				for (int i = rows.size() - 1; i >= 0; i--) {
					// the list shows a step's handler and org as userName/orgName, its detail as appUserName/appOrgName
					rows.get(i).addProperty("userName", Store.str(rows.get(i), "appUserName"));
					rows.get(i).addProperty("orgName", Store.str(rows.get(i), "appOrgName"));
					list.add(rows.get(i));
				}
				JsonObject o = new JsonObject();
				o.addProperty("appList", list.toString());
				return StubServer.ok(o);
			}
		});
		s.on("EventFormService/qryEventAdditional", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject f = new JsonObject();
				f.addProperty("eventId", r.str("eventId"));
				StringBuilder info = new StringBuilder();
				for (JsonObject a : s.store.query("EventAdditional", f, true)) {
					info.insert(0, Store.str(a, "createTime") + " " + Store.str(a, "addtionalInfo") + "\n");
				}
				JsonObject o = new JsonObject();
				o.addProperty("addtionalInfo", info.toString().trim());
				o.add("attachments", new JsonArray());
				return StubServer.ok(o);
			}
		});
		s.on("EventAdditionalService/submitAdditional", new StubServer.Handler() {
			public Ans handle(Req r) {
				if (s.store.byId(FORMS, r.str("eventId")) == null) {
					return StubServer.fail("事件不存在");
				}
				JsonObject a = new JsonObject();
				for (String k : new String[] { "eventId", "eventStatus", "addtionalInfo", "orgId", "userId" }) {
					a.addProperty(k, r.str(k));
				}
				return StubServer.ok(s.store.save("EventAdditional", a));
			}
		});
		s.on("EventFormService/sendMessage", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject m = JsonParser.parseString(r.str("addjson")).getAsJsonObject();
				m.addProperty("sendTime", Store.now());
				m.addProperty("sendUserName", Store.str(s.accounts.user("id", r.str("userId")), "name"));
				m.addProperty("sendOrgName", Store.str(s.accounts.org(r.str("orgId")), "name"));
				return StubServer.ok(s.store.save("EventForm.message", m));
			}
		});
		s.on("EventFormService/doRemind", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject m = new JsonObject();
				for (String k : new String[] { "eventId", "type", "remindContent" }) {
					m.addProperty(k, r.str(k));
				}
				m.addProperty("remindTime", Store.now());
				m.addProperty("remindUserId", r.str("userId"));
				m.addProperty("reminderUserName", Store.str(s.accounts.user("id", r.str("userId")), "name"));
				m.addProperty("remindOrgId", r.str("orgId"));
				m.addProperty("reminderOrgName", Store.str(s.accounts.org(r.str("orgId")), "name"));
				return StubServer.ok(s.store.save("EventForm.remind", m));
			}
		});
		s.on("EventFormService/getRemindInfo", byEvent(s, "EventForm.remind"));
		s.on("EventFormService/getDelayApproveList", byEvent(s, "EventDelay"));
		s.on("EventDelayService/applyEventDelay", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject p = JsonParser.parseString(r.str("paramMapJson")).getAsJsonObject();
				JsonObject d = new JsonObject();
				d.addProperty("eventId", Store.str(p, "eventId"));
				d.addProperty("reason", Store.str(p, "reason"));
				d.addProperty("duration", Store.str(p, "duration"));
				d.addProperty("startOrgId", Store.str(p, "orgId"));
				d.addProperty("startOrgName", Store.str(s.accounts.org(Store.str(p, "orgId")), "name"));
				d.addProperty("startGridCode", Store.str(p, "gridCode"));
				d.addProperty("selectHandleUserId", Store.str(p, "sysUserId"));
				d.addProperty("eventDealStatus", "0");
				delayStep(s, d, p, "ut_yqsq", Store.str(p, "reason"));
				return StubServer.ok(s.store.save("EventDelay", d));
			}
		});
		s.on("EventDelayService/approveEventDelay", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject p = JsonParser.parseString(r.str("paramMapJson")).getAsJsonObject();
				JsonObject d = s.store.byId("EventDelay", Store.str(p, "eventDelayId"));
				if (d == null || !"0".equals(Store.str(d, "eventDealStatus"))) {
					return StubServer.fail("没有待审批的延期申请");
				}
				d.addProperty("eventDealStatus", "true".equals(Store.str(p, "pass")) ? "1" : "2");
				d.addProperty("approveContent", Store.str(p, "approveContent"));
				d.addProperty("approveUserId", Store.str(p, "sysUserId"));
				d.addProperty("handleTime", Store.now());
				delayStep(s, d, p, "", Store.str(p, "approveContent"));
				return StubServer.ok(s.store.save("EventDelay", d));
			}
		});
		s.on("CommDbService#getGridcodeByPoint", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = TaskFireHandlers.json(r.str("queryMap"));
				double x = Double.parseDouble(Store.str(q, "pointX")), y = Double.parseDouble(Store.str(q, "pointY"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement e : Store.seed("grids").getAsJsonArray()) {
					JsonObject g = e.getAsJsonObject();
					String[] b = Store.str(g, "extent").split(",");
					if (b.length == 4 && Store.str(g, "code").startsWith(Store.str(q, "gridCode")) && x >= Double.parseDouble(b[0])
							&& y >= Double.parseDouble(b[1]) && x < Double.parseDouble(b[2]) && y < Double.parseDouble(b[3])) {
						JsonObject o = new JsonObject();
						o.addProperty("grid_code", Store.str(g, "code"));
						o.addProperty("grid_name", Store.str(g, "name"));
						rows.add(o);
					}
				}
				return TaskFireHandlers.page(r, rows);
			}
		});
		s.on("EventDelayService/displayTaskDivFlag", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject f = s.store.byId(FORMS, r.str("id"));
				JsonObject q = new JsonObject();
				q.addProperty("eventId", r.str("id"));
				List<JsonObject> delays = s.store.query("EventDelay", q, true);
				JsonObject pending = null;
				for (JsonObject d : delays) {
					if ("0".equals(Store.str(d, "eventDealStatus"))) {
						pending = d;
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("applyOrNot", String.valueOf(f != null && delays.isEmpty() && isHandler(f, r.str("userId"), r.str("orgId"))));
				o.addProperty("approveOrNot", String.valueOf(pending != null && !r.str("userId").equals(Store.str(pending, "selectHandleUserId"))));
				if (pending != null) {
					o.add("eventDelay", pending);
				}
				return StubServer.ok(o);
			}
		});
		s.on("EventFormService/getUnsureEventFormListByQueryParam", new StubServer.Handler() {
			public Ans handle(Req r) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject f : s.store.all(FORMS)) {
					if ("unsure".equals(Store.str(f, "status")) && Store.str(f, "creator").equals(r.str("userId"))) {
						rows.add(0, f);
					}
				}
				Ans a = StubServer.ok(rows);
				a.page = new int[] { 1, Math.max(rows.size(), 1), rows.size() };
				return a;
			}
		});
		s.on("EventFormService/returnEventByID", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = new JsonObject();
				q.addProperty("ids", r.str("id").replace("'", ""));
				return s.store.delete(FORMS, q) > 0 ? StubServer.ok("") : StubServer.fail("记录不存在");
			}
		});
		s.on("EventFormService/getAssistantOrgLists", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject o : s.accounts.orgs) {
					if (!Store.str(o, "id").equals(r.str("selectHandleOrgId"))) {
						out.add(o);
					}
				}
				return StubServer.ok(out);
			}
		});
		s.on("EventFormService/startAssign", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject pm = JsonParser.parseString(r.str("paramMap")).getAsJsonObject();
				JsonObject org = s.accounts.org(r.str("orgId"));
				// its steps (asiAppList) begin with the start, ut_fqxb (发起协办): who asked, when, and what for
				JsonArray steps = new JsonArray();
				steps.add(step(s, r.str("userId"), r.str("orgId"), "ut_fqxb", first(pm, "startAsiContent")));
				List<String> ids = new ArrayList<String>();
				for (String o : first(pm, "asiOrgs").split(",")) {
					if (o.isEmpty()) {
						continue;
					}
					JsonObject a = new JsonObject();
					a.addProperty("eventId", r.str("formId"));
					a.addProperty("selectHandleOrgId", o);
					a.addProperty("startOrgId", r.str("orgId"));
					a.addProperty("startHandleOrgName", Store.str(org, "name"));
					a.add("asiAppList", steps);
					a.addProperty("progress", 0);
					ids.add(s.store.save("EventForm.assist", a));
				}
				return ids.isEmpty() ? StubServer.fail("请选择协办部门") : StubServer.ok(StubServer.GSON.toJson(ids));
			}
		});
		s.on("EventFormService/handleEventAsi", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject task = openAssist(s, r.str("evtId"), r.str("orgId"));
				if (task == null) {
					return StubServer.fail("没有待处理的协办任务");
				}
				JsonObject pm = JsonParser.parseString(r.str("paramMap")).getAsJsonObject();
				// the step handled is the one getByID's route names as its task (taskey ut_xbcl, 协办处理)
				task.getAsJsonArray("asiAppList").add(step(s, r.str("userId"), r.str("orgId"), "ut_xbcl", first(pm, "approveContent")));
				task.addProperty("progress", 1);
				task.addProperty("handleTime", Store.now());
				return StubServer.ok(s.store.save("EventForm.assist", task));
			}
		});
		s.on("EventFormService/getAssistantDetailByEventId", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = new JsonObject();
				q.addProperty("eventId", r.str("evtId"));
				return StubServer.ok(s.store.query("EventForm.assist", q, true));
			}
		});
		s.on("EventFormService/getUserByOrgId", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject u : s.accounts.users) {
					for (JsonElement e : u.getAsJsonArray("orgRoles")) {
						if (Store.str(e.getAsJsonObject(), "orgId").equals(r.str("orgId"))) {
							JsonObject o = new JsonObject();
							o.addProperty("id", Store.str(u, "id"));
							o.addProperty("name", Store.str(u, "name"));
							o.addProperty("org_role_id", Store.str(e.getAsJsonObject(), "id"));
							o.addProperty("orgName", Store.str(s.accounts.org(r.str("orgId")), "name"));
							out.add(o);
						}
					}
				}
				return StubServer.ok(out);
			}
		});
		s.on("EventFormService/saveEventCopy", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject vo = JsonParser.parseString(r.str("addjson")).getAsJsonObject();
				List<String> ids = new ArrayList<String>();
				for (String uid : Store.str(vo, "receiverId").split(",")) {
					JsonObject u = s.accounts.user("id", uid);
					if (u == null) {
						continue;
					}
					JsonObject c = new JsonObject();
					c.addProperty("eventId", r.str("eventId"));
					c.addProperty("copyOpinion", Store.str(vo, "opinion"));
					c.addProperty("copyTime", Store.now());
					c.addProperty("copyUserName", Store.str(s.accounts.user("id", r.str("userId")), "name"));
					c.addProperty("copyOrgName", Store.str(s.accounts.org(r.str("orgId")), "name"));
					c.addProperty("receiverId", uid);
					c.addProperty("receiverName", Store.str(u, "name"));
					c.addProperty("receiverOrgName", Store.str(s.accounts.org(Store.str(vo, "receiverOrgId")), "name"));
					c.addProperty("readStatus", "0");
					ids.add(s.store.save("EventForm.copy", c));
				}
				return ids.isEmpty() ? StubServer.fail("请选择抄告人员") : StubServer.ok(StubServer.GSON.toJson(ids));
			}
		});
		s.on("EventFormService/getCopyListByQueryParam", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = JsonParser.parseString(r.str("paramMapJson")).getAsJsonObject();
				List<JsonObject> rows = s.store.query("EventForm.copy", q, false);
				Ans a = StubServer.ok(rows);
				a.page = new int[] { 1, Math.max(rows.size(), 1), rows.size() };
				return a;
			}
		});
		final StubServer.Handler page = s.handlers.get("CommDbService/queryByPageEx");
		final StubServer.Handler count = s.handlers.get("CommDbService/queryByDBSql");
		s.on("CommDbService/queryByPageEx", new StubServer.Handler() {
			public Ans handle(Req r) throws Exception {
				if (!isEventList(r.str("code"))) {
					return page != null ? page.handle(r) : Handlers.commDb(s, r);
				}
				List<JsonObject> rows = eventList(s, r);
				int p = Math.max(1, (int) Double.parseDouble(r.str("page").isEmpty() ? "1" : r.str("page")));
				int size = r.str("rows").isEmpty() ? 10 : (int) Double.parseDouble(r.str("rows"));
				int from = Math.min((p - 1) * size, rows.size());
				Ans a = StubServer.ok(rows.subList(from, Math.min(from + size, rows.size())));
				a.page = new int[] { p, size, rows.size() };
				return a;
			}
		});
		s.on("CommDbService/queryByDBSql", new StubServer.Handler() {
			public Ans handle(Req r) throws Exception {
				if (!isEventList(r.str("code"))) {
					return count != null ? count.handle(r) : Handlers.commDb(s, r);
				}
				JsonObject o = new JsonObject();
				o.addProperty("total", eventList(s, r).size());
				return StubServer.ok(o);
			}
		});
	}

	static StubServer.Handler byEvent(final StubServer s, final String table) {
		return new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = new JsonObject();
				q.addProperty("eventId", r.str("id"));
				return StubServer.ok(s.store.query(table, q, true));
			}
		};
	}

	/** Adds a step to the delay record's approveContentList (the 延期记录 list): the request's user and org, now, the step and its text. */
	static void delayStep(StubServer s, JsonObject d, JsonObject p, String handleName, String content) {
		JsonArray steps = d.has("approveContentList") ? d.getAsJsonArray("approveContentList") : new JsonArray();
		steps.add(step(s, Store.str(p, "sysUserId"), Store.str(p, "orgId"), handleName, content));
		d.add("approveContentList", steps);
	}

	/** A closed event's log ends with its 归档 step (handleName ut_gd): who closed it, and when. */
	static void logClosing(StubServer s, String evtId, String userId, String orgId) {
		JsonObject c = step(s, userId, orgId, "ut_gd", "");
		c.addProperty("evtId", evtId);
		c.addProperty("appUserId", userId);
		s.store.save(APPROVES, c);
	}

	/** One handling step (a log or 协办 entry): the user's and org's names, now, the step and its text. */
	static JsonObject step(StubServer s, String userId, String orgId, String handleName, String content) {
		JsonObject c = new JsonObject();
		c.addProperty("appTime", Store.now());
		c.addProperty("appUserName", Store.str(s.accounts.user("id", userId), "name"));
		c.addProperty("appOrgName", Store.str(s.accounts.org(orgId), "name"));
		c.addProperty("approveContent", content);
		c.addProperty("handleName", handleName);
		return c;
	}

	/** The copy (抄告) records of the event sent to the user named in the request's paramMapJson (p). */
	static List<JsonObject> copiesTo(StubServer s, JsonObject p) {
		JsonObject q = new JsonObject();
		q.addProperty("eventId", Store.str(p, "eventId"));
		q.addProperty("receiverId", Store.str(p, "sysUserId"));
		return Store.str(p, "sysUserId").isEmpty() ? new ArrayList<JsonObject>() : s.store.query("EventForm.copy", q, true);
	}

	static JsonObject openAssist(StubServer s, String eventId, String orgId) {
		JsonObject q = new JsonObject();
		q.addProperty("eventId", eventId);
		q.addProperty("selectHandleOrgId", orgId);
		q.addProperty("progress", "0");
		List<JsonObject> rows = s.store.query("EventForm.assist", q, true);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static String first(JsonObject pm, String key) {
		JsonElement e = pm.get(key);
		if (e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0 && !e.getAsJsonArray().get(0).isJsonNull()) {
			return e.getAsJsonArray().get(0).getAsString();
		}
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static String saveForm(StubServer s, Req r, JsonObject f) {
		f.remove("eventExtValue");
		boolean closed = false;
		if (Store.str(f, "status").isEmpty() || "unsure".equals(Store.str(f, "status"))) {
			f.addProperty("status", "ut_wgysb");
			// the report goes on by the flow connection picked on its form (派遣, 直接办结)
			for (JsonElement t : Store.seed("eventflow").getAsJsonObject().getAsJsonArray("ut_wgysb")) {
				if (Store.str(t.getAsJsonObject(), "id").equals(r.str("flowConnId"))) {
					f.addProperty("status", Store.str(t.getAsJsonObject(), "next"));
				}
			}
			closed = "ut_gd".equals(Store.str(f, "status"));
		}
		for (String k : new String[] { "referId", "gridCode" }) {
			if (!r.str(k).isEmpty()) {
				f.addProperty(k, r.str(k));
			}
		}
		if (!r.str("extCategoryId").isEmpty()) {
			f.addProperty("eventExtId", r.str("extCategoryId"));
		}
		if (Store.str(f, "creator").isEmpty()) {
			f.addProperty("creator", r.str("userId"));
			f.addProperty("creatorOrgId", r.str("orgId"));
			f.addProperty("reportTime", Store.now());
			f.addProperty("eventCode", "SJ" + System.currentTimeMillis() % 100000000);
		}
		String id = s.store.save(FORMS, f);
		if (closed) {
			logClosing(s, id, r.str("userId"), r.str("orgId"));
		}
		return id;
	}

	static boolean isHandler(JsonObject f, String userId, String orgId) {
		String u = Store.str(f, "selectHandleUserId"), o = Store.str(f, "selectHandleOrgId");
		if (Store.str(f, "status").equals("ut_gd")) {
			return false;
		}
		if (u.isEmpty() && o.isEmpty()) {
			return Store.str(f, "creatorOrgId").equals(orgId);
		}
		return u.equals(userId) || (u.isEmpty() && o.equals(orgId));
	}

	static boolean isEventList(String code) {
		return code.toLowerCase().matches("query.*event.*");
	}

	/** queryMyReportEvent: reported by me; …Done…/yb…: handled by me; …MyDelayTask…: extension requests others ask me to approve;
	 *  …MyTask…/db…: waiting for me; else all. Of those, the ones in the queryMap's status (当前环节), endStatus (办结) and not in its notEndStatus. */
	static List<JsonObject> eventList(StubServer s, Req r) {
		String code = r.str("code").toLowerCase();
		JsonObject q = JsonParser.parseString(r.str("queryMap").isEmpty() ? "{}" : r.str("queryMap")).getAsJsonObject();
		String userId = Store.str(q, "userId"), orgId = Store.str(q, "orgId"), key = Store.str(q, "codeOrTitle");
		String status = Store.str(q, "status"), end = Store.str(q, "endStatus"), notEnd = Store.str(q, "notEndStatus");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : s.store.all(FORMS)) {
			boolean in;
			if (code.contains("report")) {
				in = Store.str(f, "creator").equals(userId);
			} else if (code.contains("done") || code.contains("yb")) {
				JsonObject a = new JsonObject();
				a.addProperty("evtId", Store.str(f, "id"));
				a.addProperty("appUserId", userId);
				in = !s.store.query(APPROVES, a, true).isEmpty();
			} else if (code.contains("mydelaytask")) {
				JsonObject d = new JsonObject();
				d.addProperty("eventId", Store.str(f, "id"));
				d.addProperty("eventDealStatus", "0");
				in = false;
				for (JsonObject x : s.store.query("EventDelay", d, true)) {
					in |= !Store.str(x, "selectHandleUserId").equals(userId);
				}
			} else if (code.contains("mytask") || code.contains("db")) {
				in = isHandler(f, userId, orgId);
			} else {
				in = true;
			}
			String st = Store.str(f, "status");
			in &= (status.isEmpty() || status.equals(st)) && (end.isEmpty() || end.equals(st)) && !notEnd.equals(st);
			if (in && (key.isEmpty() || Store.str(f, "title").contains(key) || Store.str(f, "eventCode").contains(key))) {
				out.add(0, f);
			}
		}
		return out;
	}
}
