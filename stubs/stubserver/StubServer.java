// Stand-in for the app's server: csfw_mobileserver web services, token service, yqapp pages and files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellerex.sqwghapp.utils.AESBASE64Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	public interface Handler {
		Ans handle(Req r) throws Exception;
	}

	/** One web-service call: "Service/method", its decoded params and the uploaded files. */
	public static class Req {
		public String service, method;
		public JsonObject params = new JsonObject();
		public final List<JsonObject> files = new ArrayList<JsonObject>();
		public boolean plain;

		public String str(String k) {
			JsonElement e = params.get(k);
			return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
	}

	/** An answer in the HttpBasicVo/HttpPageVo shape; page is null for plain answers. */
	public static class Ans {
		public int code;
		public String desc;
		public Object data;
		public int[] page;

		public Ans(int code, String desc, Object data) {
			this.code = code;
			this.desc = desc;
			this.data = data;
		}
	}

	public static Ans ok(Object data) {
		return new Ans(0, "操作成功", data);
	}

	public static Ans fail(String desc) {
		return new Ans(1, desc, "");
	}

	static final Set<String> PLAIN_ANSWER = new HashSet<String>(Arrays.asList(
			"ParameterService/getParamsWithNoKey", "ParameterService/getOrgList"));
	static final Set<String> NO_SESSION = new HashSet<String>(Arrays.asList(
			"ParameterService/getParamsWithNoKey", "LoggerService/log"));
	static final Gson GSON = new Gson();

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	public final Store store = new Store();
	public final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	final Accounts accounts;

	private StubServer(String host, int port) throws IOException {
		accounts = new Accounts(this);
		for (String t : new String[] { "station", "district", "grid", "org" }) {
			for (JsonElement e : Store.seed(t + "s").getAsJsonArray()) {
				store.save("db/" + t, e.getAsJsonObject());
			}
		}
		Handlers.register(this);
		AnalysisHandlers.register(this);
		TakeawayHandlers.register(this);
		YqCheckHandlers.register(this);
		TransportHandlers.register(this);
		EpidemicHomeHandlers.register(this);
		NoticeYqHandlers.register(this);
		HomeHandlers.register(this);
		SbssHandlers.register(this);
		YqHandlers.register(this);
		TaskFireHandlers.register(this);
		EventHandlers.register(this);
		BaseDataHandlers.register(this);
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		http.setExecutor(pool);
		http.start();
	}

	public static StubServer start(String host, int port) throws IOException {
		return new StubServer(host, port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public void on(String serviceMethod, Handler h) {
		handlers.put(serviceMethod, h);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start("127.0.0.1", Integer.parseInt(args[0]));
		System.out.println("stub server on 127.0.0.1:" + s.getPort());
	}

	private void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> form = new LinkedHashMap<String, String>();
		List<Part> parts = new ArrayList<Part>();
		readBody(ex, form, parts);
		if (query != null) {
			parseForm(query, form);
		}
		int ws = path.indexOf("/ws/");
		if (path.startsWith("/csfw_mobileserver/ws/") && ws >= 0) {
			String sm = URLDecoder.decode(path.substring(ws + 4), "UTF-8");
			answerService(ex, sm, form, parts);
		} else if (path.equals("/oauth/token") || path.startsWith("/apis/")) {
			sendJson(ex, accounts.tokenService(path, form));
		} else if (files.containsKey(filePath(ex.getRequestURI().getPath()))) {
			String fp = filePath(ex.getRequestURI().getPath());
			send(ex, 200, fp.matches("(?i).*\\.(jpg|jpeg)$") ? "image/jpeg" : fp.matches("(?i).*\\.png$") ? "image/png"
					: "application/octet-stream", files.get(fp));
		} else if (path.contains("/upload/") || path.contains("/rest/image/")) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		} else {
			String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(path) + "</title></head><body><h1 id=\"page\">"
					+ esc(URLDecoder.decode(path, "UTF-8")) + "</h1><p id=\"query\">" + esc(GSON.toJson(form))
					+ "</p><p id=\"hash\"></p><script>document.getElementById('hash').textContent=location.hash;</script></body></html>";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answerService(HttpExchange ex, String sm, Map<String, String> form, List<Part> parts) throws Exception {
		Req r = new Req();
		int slash = sm.indexOf('/');
		r.service = slash < 0 ? sm : sm.substring(0, slash);
		r.method = slash < 0 ? "" : sm.substring(slash + 1);
		String p = form.get("params");
		Ans a;
		try {
			if (p != null && !p.trim().isEmpty()) {
				String t = p.trim();
				r.plain = t.startsWith("{");
				String json = r.plain ? t : String.valueOf(AESBASE64Util.deCrypt(t));
				JsonElement e = JsonParser.parseString(json);
				if (e.isJsonObject()) {
					r.params = e.getAsJsonObject();
				}
			}
			for (Map.Entry<String, String> f : form.entrySet()) {
				if (!f.getKey().equals("params") && !r.params.has(f.getKey())) {
					r.params.addProperty(f.getKey(), f.getValue());
				}
			}
			for (Part part : parts) {
				r.files.add(storeFile(part));
			}
			a = dispatch(r, sm);
		} catch (Exception e) {
			e.printStackTrace();
			a = fail("服务异常：" + e);
		}
		JsonObject env = new JsonObject();
		env.addProperty("responseCode", a.code);
		env.addProperty("responseDesc", a.desc);
		env.addProperty("data", a.data == null ? "" : a.data instanceof String ? (String) a.data : GSON.toJson(a.data));
		int[] pg = a.page != null ? a.page : new int[] { 1, 10, 0 };
		env.addProperty("currentPageNo", pg[0]);
		env.addProperty("pageSize", pg[1]);
		env.addProperty("totalCount", pg[2]);
		env.addProperty("totalPageCount", pg[1] <= 0 ? 0 : (pg[2] + pg[1] - 1) / pg[1]);
		String body = env.toString();
		if (!r.plain && !PLAIN_ANSWER.contains(sm)) {
			body = AESBASE64Util.enCrypt(body);
		}
		send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	Ans dispatch(Req r, String sm) throws Exception {
		if (!r.service.equals("LoginService") && !NO_SESSION.contains(sm) && r.params.has("token")
				&& !sessions.containsKey(r.str("token"))) {
			return new Ans(-1, "登录已失效，请重新登录", "");
		}
		Handler h = handlers.get(r.service + "#" + r.str("code"));
		if (h == null) {
			h = handlers.get(sm);
		}
		if (h == null) {
			h = handlers.get(r.service + "/*");
		}
		return h != null ? h.handle(r) : Handlers.generic(this, r);
	}

	static String filePath(String path) {
		for (String ctx : new String[] { "/csfw_mobileserver", "/csfw_web/hz", "/csfw_web" }) {
			if (path.startsWith(ctx + "/")) {
				return path.substring(ctx.length());
			}
		}
		return path;
	}

	JsonObject storeFile(Part part) {
		String name = part.fileName.replaceAll("[\\\\/]", "_");
		String url = "/upload/" + UUID.randomUUID().toString().replace("-", "") + "/" + name;
		files.put(url, part.body);
		JsonObject o = new JsonObject();
		o.addProperty("fileName", name);
		o.addProperty("filePath", url);
		o.addProperty("url", url);
		o.addProperty("fileSize", part.body.length);
		int dot = name.lastIndexOf('.');
		o.addProperty("fileType", dot < 0 ? "" : name.substring(dot + 1).toLowerCase());
		o.addProperty("field", part.name);
		return o;
	}

	static class Part {
		String name, fileName;
		byte[] body;
	}

	private static void readBody(HttpExchange ex, Map<String, String> form, List<Part> parts) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			String boundary = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
			parseMultipart(body, boundary, form, parts);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), form);
		}
	}

	private static void parseForm(String s, Map<String, String> form) throws IOException {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, List<Part> parts) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				Part p = new Part();
				p.name = name;
				p.fileName = fileName;
				p.body = content;
				parts.add(p);
			} else if (name != null) {
				String ct = head.toLowerCase();
				int cs = ct.indexOf("charset=");
				String charset = cs < 0 ? "UTF-8" : ct.substring(cs + 8).split("[;\\s]")[0];
				try {
					form.put(name, new String(content, charset));
				} catch (IOException e) {
					form.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		String found = null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		while (m.find()) {
			found = m.group(1);
		}
		return found;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
