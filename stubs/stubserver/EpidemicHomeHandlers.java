// Stand-in answers for the epidemic home's stations and their counts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Ans;
import stubserver.StubServer.Req;

public class EpidemicHomeHandlers {
	/** qryTotalbystation: people recorded at the station (updateYqkeypopstation), those still there (status 1) and those gone. */
	static void register(final StubServer s) {
		s.on("CommDbService#qryStation", new StubServer.Handler() { // the user's own stations (users.json "stations")
			public Ans handle(Req r) {
				String mine = "," + Store.str(s.accounts.user("id", Store.str(Handlers.payload(r).getAsJsonObject(), "user_id")), "stations") + ",";
				JsonArray out = new JsonArray();
				for (JsonObject st : s.store.query("db/station", new JsonObject(), false)) {
					if (mine.contains("," + Store.str(st, "id") + ",")) {
						out.add(st);
					}
				}
				return StubServer.ok(out);
			}
		});
		s.on("CommDbService#qryTotalbystation", new StubServer.Handler() {
			public Ans handle(Req r) {
				String station = Store.str(Handlers.payload(r).getAsJsonObject(), "station_id");
				int total = 0, in = 0;
				for (JsonObject row : s.store.all("db/yqkeypopstation")) {
					if (station.equals(Store.str(row, "station_id"))) {
						total++;
						in += "1".equals(Store.str(row, "status")) ? 1 : 0;
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("total", String.valueOf(total));
				o.addProperty("in_hosiptal", String.valueOf(in));
				o.addProperty("out_hosiptal", String.valueOf(total - in));
				JsonArray out = new JsonArray();
				out.add(o);
				return StubServer.ok(out);
			}
		});
	}

	/** The server's record of the user's last reading of the security rules (kept outside the app). */
	public static void confirmed(StubServer s, String account, String time) {
		s.accounts.user("account", account).addProperty("lastConfirmedTime", time);
	}
}
