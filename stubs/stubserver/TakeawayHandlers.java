// Stand-in for the app's server: takeaway units (base units with their order counts) and takeaway orders.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

class TakeawayHandlers {

	static final String UNITS = "db/baseunit", ORDERS = "db/takeawayorder";

	static void register(final StubServer s) {
		s.on("TakeawayOrderService/addOrder", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject o = TaskFireHandlers.json(r.str("addjson"));
				if (s.store.byId(UNITS, Store.str(o, "unit_id")) == null) {
					return StubServer.fail("外卖单位不存在");
				}
				o.addProperty("order_code", "WM" + new SimpleDateFormat("yyyyMMdd").format(new Date())
						+ String.format("%04d", s.store.count(ORDERS) + 1));
				o.addProperty("collect_time", Store.now());
				o.addProperty("collect_user", TaskFireHandlers.userName(s, Store.str(o, "currentUser")));
				return StubServer.ok(s.store.save(ORDERS, o));
			}
		});
		s.on("CommDbService#queryTakeawayUnitByPage", new StubServer.Handler() {
			public Ans handle(Req r) {
				JsonObject q = TaskFireHandlers.json(r.str("queryMap"));
				q.remove("sysGridCode");
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject u : s.store.query(UNITS, q, false)) {
					JsonObject v = TaskFireHandlers.snake(u);
					v.addProperty("number_of_orders", s.store.query(ORDERS, TaskFireHandlers.filter("unit_id", Store.str(u, "id")), true).size());
					out.add(v);
				}
				return TaskFireHandlers.page(r, out);
			}
		});
	}
}
