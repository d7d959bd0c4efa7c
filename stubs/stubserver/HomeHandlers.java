// Stand-in answers for the home module: the release file read by the version check, patrol track points and the event flow download.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HomeHandlers {

	static void register(final StubServer s) {
		publish(s, 1, "1.0", "");
		s.on("CmdTraceInfoService/addBatch", new StubServer.Handler() {
			@Override
			public StubServer.Ans handle(StubServer.Req r) {
				return Handlers.act(s, r, "add", "CmdTraceInfo", false);
			}
		});
		s.on("DataSyncService/getEventData", new StubServer.Handler() {
			@Override
			public StubServer.Ans handle(StubServer.Req r) {
				JsonObject flows = Store.seed("eventflow").getAsJsonObject();
				JsonObject vo = new JsonObject();
				vo.addProperty("flowKey", "event_flow");
				JsonArray conns = new JsonArray();
				for (Map.Entry<String, JsonElement> node : flows.entrySet()) {
					if (!vo.has("firstNodeKey")) {
						vo.addProperty("firstNodeKey", node.getKey());
					}
					for (JsonElement e : node.getValue().getAsJsonArray()) {
						JsonObject c = e.getAsJsonObject().deepCopy();
						c.addProperty("curNodeKey", node.getKey());
						c.addProperty("nextNodeKey", Store.str(c, "next"));
						c.remove("next");
						conns.add(c);
					}
				}
				vo.add("connectArray", conns);
				JsonArray out = new JsonArray();
				out.add(vo);
				return StubServer.ok(out);
			}
		});
	}

	/** Puts a release on the server: the file mobileUpdate/update.xml that the login screens check. */
	public static void publish(StubServer s, int versionCode, String versionName, String log) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><versionCode>" + versionCode + "</versionCode><versionName>"
				+ versionName + "</versionName><downloadUrl>app-" + versionName + ".apk</downloadUrl><updateLog>" + log
				+ "</updateLog></root>";
		s.files.put("/mobileUpdate/update.xml", xml.getBytes(StandardCharsets.UTF_8));
	}
}
