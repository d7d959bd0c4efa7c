// Stand-in for the app's server: accounts, login, sessions, dictionaries and the token service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

class Accounts {

	private final StubServer s;
	final List<JsonObject> users = new ArrayList<JsonObject>();
	final List<JsonObject> orgs = new ArrayList<JsonObject>();

	Accounts(StubServer s) {
		this.s = s;
		for (JsonElement e : Store.seed("users").getAsJsonArray()) {
			JsonObject u = e.getAsJsonObject();
			if (!u.has("password")) {
				u.addProperty("password", appEncrypt(Store.str(u, "plain")));
			}
			users.add(u);
		}
		for (JsonElement e : Store.seed("orgs").getAsJsonArray()) {
			orgs.add(e.getAsJsonObject());
		}
	}

	synchronized JsonObject user(String key, String value) {
		for (JsonObject u : users) {
			if (Store.str(u, key).equals(value)) {
				return u;
			}
		}
		return null;
	}

	JsonObject org(String id) {
		for (JsonObject o : orgs) {
			if (Store.str(o, "id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private JsonArray orgRoles(JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("orgRoles")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			JsonObject o = org(Store.str(r, "orgId"));
			r.addProperty("orgRoleId", Store.str(r, "id"));
			r.addProperty("orgCode", Store.str(o, "code"));
			r.addProperty("orgName", Store.str(o, "name"));
			out.add(r);
		}
		return out;
	}

	Ans getOrgRoles(Req r) {
		JsonObject u = user("account", r.str("account"));
		if (u == null) {
			return new Ans(0, "用户不存在", "[]");
		}
		return StubServer.ok(orgRoles(u));
	}

	synchronized Ans login(Req r) {
		JsonObject u = user("account", r.str("account"));
		if (u == null || !Store.str(u, "password").equals(r.str("password"))) {
			return StubServer.fail("用户名或密码错误");
		}
		if ("0".equals(Store.str(u, "status"))) {
			return StubServer.fail("账号已停用");
		}
		JsonObject role = null;
		for (JsonElement e : orgRoles(u)) {
			JsonObject or = e.getAsJsonObject();
			if (role == null && r.str("orgRoleID").isEmpty() || Store.str(or, "id").equals(r.str("orgRoleID"))) {
				role = or;
			}
		}
		if (role == null) {
			return StubServer.fail("该用户没有此机构角色");
		}
		JsonObject org = org(Store.str(role, "orgId"));
		String token = Store.newId();
		s.sessions.put(token, Store.str(u, "account"));
		JsonObject user = new JsonObject();
		for (String k : new String[] { "id", "account", "name", "password", "mobile", "phone", "sex", "ID_Number", "userZw",
				"passwordExpire", "lastConfirmedTime", "status" }) {
			if (u.has(k)) {
				user.add(k, u.get(k));
			}
		}
		JsonObject vo = new JsonObject();
		vo.addProperty("permit", "1");
		vo.add("user", user);
		vo.addProperty("gridcode", Store.str(org, "gridCode"));
		vo.add("sysMenus", Store.seed("menus"));
		vo.addProperty("orgId", Store.str(org, "id"));
		vo.addProperty("roleId", Store.str(role, "roleId"));
		vo.addProperty("token_key", token);
		vo.addProperty("orgName", Store.str(org, "name"));
		vo.addProperty("areaCodes", Store.str(org, "areaCodes"));
		vo.addProperty("eventItemCode", Store.str(org, "eventItemCode"));
		vo.addProperty("eventItemCodeCG", Store.str(org, "eventItemCodeCG"));
		vo.addProperty("ismsgCheck", u.has("ismsgCheck") ? Store.str(u, "ismsgCheck") : "0");
		vo.addProperty("beSpeGrid", Store.str(org, "beSpeGrid"));
		vo.addProperty("speGridCode", Store.str(org, "speGridCode"));
		return StubServer.ok(vo);
	}

	synchronized Ans updatePassword(Req r) {
		JsonObject u = user("id", r.str("userId"));
		if (u == null) {
			return StubServer.fail("用户不存在");
		}
		if (!Store.str(u, "password").equals(r.str("oldPwd"))) {
			return StubServer.fail("原密码错误");
		}
		if (r.str("newPwd").isEmpty()) {
			return StubServer.fail("新密码不能为空");
		}
		u.addProperty("password", r.str("newPwd"));
		u.addProperty("passwordExpire",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 90L * 86400000L)));
		return StubServer.ok("");
	}

	synchronized Ans updateMobile(Req r) {
		JsonObject u = user("id", r.str("userId"));
		if (u == null) {
			return StubServer.fail("用户不存在");
		}
		if (!r.str("mobile").matches("[0-9+\\-]{5,20}")) {
			return StubServer.fail("联系电话格式不正确");
		}
		u.addProperty("mobile", r.str("mobile"));
		return StubServer.ok("");
	}

	Ans switchHospital(Req r) {
		JsonObject u = user("id", r.str("userid"));
		if (u == null) {
			return StubServer.fail("用户不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonObject st : s.store.all("db/station")) {
			if (("," + Store.str(u, "stations") + ",").contains("," + Store.str(st, "id") + ",")) {
				out.add(st);
			}
		}
		return StubServer.ok(out);
	}

	/** ParameterService/getParamsWithNoKey: dictionaries and grids changed after the times the app holds. */
	Ans params(Req r) {
		JsonObject seed = Store.seed("params").getAsJsonObject();
		seed.add("sys_grid", Store.seed("grids"));
		JsonObject out = new JsonObject();
		String[][] keys = { { "sys_param", "upParamtime" }, { "sys_param_type", "upParamTypetime" }, { "sys_grid", "upGridtime" },
				{ "sys_grid_spe", "upGridtime" }, { "gis_coordinate_match", "gisCoordinateMatchtime" } };
		for (String[] k : keys) {
			JsonArray rows = new JsonArray();
			String since = r.str(k[1]);
			String max = "";
			for (JsonElement e : seed.getAsJsonArray(k[0])) {
				String t = Store.str(e.getAsJsonObject(), "updateTime");
				if (since.isEmpty() || t.compareTo(since) > 0) {
					rows.add(e);
				}
				max = t.compareTo(max) > 0 ? t : max;
			}
			out.add(k[0], rows);
			out.addProperty(k[0] + "_time", max.isEmpty() ? Store.now() : max);
		}
		JsonObject items = Store.seed("eventitems").getAsJsonObject();
		for (String k : new String[] { "event_catalog", "event_item" }) {
			out.add(k, items.get(k));
			out.addProperty(k + "_time", "2024-01-01 00:00:00");
		}
		JsonArray districts = new JsonArray();
		for (JsonObject d : s.store.all("db/district")) {
			d.addProperty("value", Store.str(d, "name"));
			d.addProperty("status", "1");
			districts.add(d);
		}
		out.add("district_code", districts);
		out.addProperty("district_code_time", "2024-01-01 00:00:00");
		return StubServer.ok(out);
	}

	/** ParameterService/getOrgList: the organisation tree under orgId. */
	Ans orgTree(Req r) {
		JsonObject root = org(r.str("orgId"));
		if (root == null) {
			return StubServer.fail("机构不存在");
		}
		JsonArray out = new JsonArray();
		out.add(tree(root));
		return StubServer.ok(out);
	}

	private JsonObject tree(JsonObject o) {
		JsonObject n = o.deepCopy();
		JsonArray children = new JsonArray();
		for (JsonObject c : orgs) {
			if (Store.str(c, "parentId").equals(Store.str(o, "id"))) {
				children.add(tree(c));
			}
		}
		n.add("children", children);
		return n;
	}

	JsonObject tokenService(String path, Map<String, String> form) {
		JsonObject out = new JsonObject();
		if (path.equals("/oauth/token")) {
			JsonObject u = user("account", String.valueOf(form.get("username")));
			String pw = String.valueOf(form.get("password"));
			if (u != null && (pw.equalsIgnoreCase(md5(Store.str(u, "password"))) || pw.equalsIgnoreCase(md5(Store.str(u, "plain"))))) {
				String t = Store.newId();
				s.accessTokens.put(t, Store.str(u, "account"));
				out.addProperty("access_token", t);
				out.addProperty("token_type", "bearer");
				out.addProperty("expires_in", 43199);
			} else {
				out.addProperty("error", "invalid_grant");
				out.addProperty("error_description", "用户名或密码错误");
			}
		} else if (path.endsWith("/changOrgRole")) {
			JsonObject u = user("id", String.valueOf(form.get("userId")));
			boolean found = false;
			if (u != null) {
				for (JsonElement e : u.getAsJsonArray("orgRoles")) {
					found |= Store.str(e.getAsJsonObject(), "id").equals(form.get("orgRoleId"));
				}
			}
			out.addProperty("code", found ? 0 : 1);
			out.addProperty("desc", found ? "切换成功" : "机构角色不存在");
		} else if (path.endsWith("/getStatisticsEx")) {
			JsonObject data = new JsonObject();
			for (String st : new String[] { "dxz", "dzg", "dsh", "dhs" }) {
				JsonObject f = new JsonObject();
				f.addProperty("hospitalId", String.valueOf(form.get("hospitalId")));
				f.addProperty("status", st);
				data.addProperty(st + "Count", String.valueOf(s.store.query("db/dczg", f, true).size()));
			}
			out.addProperty("code", 0);
			out.add("data", data);
		} else {
			out.addProperty("code", 1);
			out.addProperty("desc", "未知接口" + path);
		}
		return out;
	}

	/** The password in the form the login screen sends it (the app's CryptUtil, with the key it uses there). */
	static String appEncrypt(String plain) {
		try {
			return String.valueOf(Class.forName("com.mellerex.sqwghapp.utils.CryptUtil")
					.getMethod("encrypt", String.class, String.class).invoke(null, plain, "CRYPT_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			return plain;
		}
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			return "";
		}
	}
}
