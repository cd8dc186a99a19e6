package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Xiaomi's verification server (https://verify.example/mobileverify), which can't be had:
 * an HTTP server on 127.0.0.1 answering MiHttpApi's calls from the data file beside it
 * (verify-data.json) and what it has recorded. start() points the app at it through the
 * "antifake.server" setting, which MiHttpApi reads once: the server runs once a process, each
 * start() reloading its data.
 */
public class VerifyServer implements HttpHandler {
	public static final String DATA_FILE = "stubs/host/verify-data.json";
	private static final String BASE = "/mobileverify";
	private static final String[] GROUPS = { "base", "storage", "display", "cpu", "camera", "sensors" };
	private static final String[] GROUP_TITLES = { "基本信息", "存储", "屏幕", "处理器", "摄像头", "传感器" };
	private static final String[] REPORT_FIELDS = { "storename", "storeaddress", "storecontact", "username", "userphone" };

	private static VerifyServer sServer;

	public JSONObject data;
	public final Set<String> tokens = new HashSet<String>();
	public final JSONArray reports = new JSONArray();
	private final String mUrl;

	private VerifyServer(String url) {
		mUrl = url;
	}

	/** Starts the server (once a process) with fresh data and points the app at it. */
	public static synchronized VerifyServer start() throws IOException, JSONException {
		if (sServer == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			sServer = new VerifyServer("http://127.0.0.1:" + http.getAddress().getPort());
			http.createContext("/", sServer);
			http.start();
			System.setProperty("antifake.server", sServer.mUrl + BASE);
		}
		synchronized (sServer) {
			sServer.data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
			sServer.tokens.clear();
		}
		return sServer;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/files/")) {
				String id = exchange.getRequestURI().getQuery();
				if (path.endsWith(".apk")) {
					body = updatePackage();
					type = "application/vnd.android.package-archive";
				} else if (path.endsWith(".png")) {
					body = map();
					type = "image/png";
				} else {
					JSONObject centre = data.getJSONArray("centres").getJSONObject(Integer.parseInt(id));
					body = ("<html><body>路线：" + centre.getString("marketname") + "，" + centre.getString("address")
							+ "</body></html>").getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				}
			} else {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String param = URLDecoder.decode(form.substring(form.indexOf("param=") + 6), "UTF-8");
				JSONObject request = new JSONObject(new String(Base64.getMimeDecoder().decode(param), StandardCharsets.UTF_8));
				body = answer(path.substring(BASE.length()), request).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String call, JSONObject p) throws Exception {
		if (call.equals("/checkversion")) {
			return checkVersion(p);
		} else if (call.equals("/verifysessioninfo")) {
			return verifySession(p);
		} else if (call.equals("/submitverifyresultinfo")) {
			return submitResult(p);
		}
		String token = p.optString("token");
		if (!tokens.contains(token)) {
			return error(4, "token 无效");
		}
		JSONObject info;
		if (call.equals("/checkstatus")) {
			info = checkStatus(p);
		} else if (call.equals("/statistics")) {
			info = statistics();
		} else if (call.equals("/checkcomponent")) {
			info = checkComponent(p);
		} else if (call.equals("/checkperformance")) {
			info = checkPerformance(p);
		} else if (call.equals("/checkorderinfo")) {
			info = checkOrder(p);
		} else if (call.equals("/querydetailconf")) {
			info = detailConfig(p);
		} else if (call.equals("/querymarketpos")) {
			info = nearestCentre(p);
		} else if (call.equals("/postreport")) {
			for (String field : REPORT_FIELDS) {
				if (p.optString(field).isEmpty()) {
					return error(1, "缺少 " + field);
				}
			}
			reports.put(p);
			info = new JSONObject();
		} else {
			return error(1, "未知调用 " + call);
		}
		return new JSONObject().put("code", 0).put("info", info.put("token", token));
	}

	private JSONObject checkVersion(JSONObject p) throws Exception {
		if (!contains(data.getJSONArray("appkeys"), p.optString("token"))) {
			return error(1, "应用密钥无效");
		}
		JSONObject version = data.getJSONObject("version");
		boolean older = Integer.parseInt(p.optString("appversion", "0")) < version.getInt("code");
		JSONObject info = new JSONObject().put("status", older ? 1 : 0).put("appflag", p.optString("appflag"))
				.put("version", version.getString("name"));
		if (older) {
			info.put("downloadurl", mUrl + "/files/update.apk").put("md5", md5(updatePackage()));
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return new JSONObject().put("code", 0).put("info", info.put("token", token));
	}

	private JSONObject checkStatus(JSONObject p) throws JSONException {
		JSONObject record = data.getJSONObject("records").optJSONObject(p.optString("imei"));
		JSONObject info = record == null ? new JSONObject().put("status", 0) : new JSONObject(record.toString());
		JSONObject model = data.getJSONObject("models").optJSONObject(p.optString("model"));
		return info.put("setmode", model == null ? 0 : model.optInt("setmode"));
	}

	private JSONObject statistics() throws JSONException {
		JSONObject records = data.getJSONObject("records");
		int fake = 0;
		for (Iterator<String> it = records.keys(); it.hasNext();) {
			int status = records.getJSONObject(it.next()).getInt("status");
			if (status == 4 || status == 6) {
				fake++;
			}
		}
		return new JSONObject().put("totalcount", String.valueOf(records.length())).put("fakecount", String.valueOf(fake));
	}

	private JSONObject checkComponent(JSONObject p) throws JSONException {
		JSONObject model = data.getJSONObject("models").optJSONObject(p.optString("model"));
		boolean match = model != null;
		if (match) {
			JSONObject spec = model.getJSONObject("spec");
			for (Iterator<String> it = spec.keys(); it.hasNext();) {
				String key = it.next();
				String[] groupAndField = key.split("\\.");
				JSONObject group = p.optJSONObject(groupAndField[0]);
				match &= group != null && spec.getString(key).equals(group.optString(groupAndField[1]));
			}
		}
		if (match) {
			return new JSONObject().put("status", 0).put("devicemodel", model.getString("devicemodel"));
		}
		int status = isBlocked(p) ? 6 : 4;
		return record(p, result(status, "非小米手机", "硬件配置与小米手机不符"));
	}

	private JSONObject checkPerformance(JSONObject p) throws JSONException {
		JSONObject model = data.getJSONObject("models").optJSONObject(p.optString("model"));
		if (model != null && p.optInt("score") >= model.getInt("minscore")) {
			return new JSONObject().put("status", 0);
		}
		return record(p, result(5, "疑似非小米手机", "性能低于小米手机"));
	}

	private JSONObject checkOrder(JSONObject p) throws JSONException {
		JSONObject session = session(p.optString("sessionid"));
		JSONObject info;
		if (session != null && session.optBoolean("web")) {
			info = result(7, "验证完成", "验证结果已发送到网页");
		} else if (isBlocked(p)) {
			info = result(3, "可能是小米手机", "该手机在黑名单中");
		} else {
			info = result(2, "可能是小米手机", "没有找到该手机的销售记录");
			JSONArray sales = data.getJSONArray("sales");
			for (int i = 0; i < sales.length(); i++) {
				JSONObject sale = sales.getJSONObject(i);
				if (sale.getString("imei").equals(p.optString("imei")) || sale.getString("sn").equals(p.optString("sn"))) {
					info = result(0, "正品小米手机", "").put("model", sale.getString("model"))
							.put("saletime", sale.getString("saletime")).put("salechannel", sale.getString("salechannel"))
							.put("warrantytime", sale.getString("warrantytime"));
				}
			}
		}
		if (session != null) {
			session.put("used", true);
		}
		return record(p, info);
	}

	private JSONObject detailConfig(JSONObject p) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < GROUPS.length; i++) {
			JSONArray lines = new JSONArray().put(GROUP_TITLES[i]);
			JSONObject group = p.optJSONObject(GROUPS[i]);
			for (Iterator<String> it = group == null ? null : group.keys(); it != null && it.hasNext();) {
				String key = it.next();
				Object value = group.get(key);
				lines.put(key + ": " + (value instanceof JSONArray ? ((JSONArray) value).join(", ").replace("\"", "") : value));
			}
			list.put(new JSONObject().put(GROUPS[i], lines));
		}
		return new JSONObject().put("list", list);
	}

	private JSONObject nearestCentre(JSONObject p) throws JSONException {
		double x = Double.parseDouble(p.getString("xpos"));
		double y = Double.parseDouble(p.getString("ypos"));
		JSONArray centres = data.getJSONArray("centres");
		int nearest = 0;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < centres.length(); i++) {
			JSONObject c = centres.getJSONObject(i);
			double distance = Math.pow(c.getDouble("x") - x, 2) + Math.pow(c.getDouble("y") - y, 2);
			if (distance < best) {
				best = distance;
				nearest = i;
			}
		}
		JSONObject c = centres.getJSONObject(nearest);
		return new JSONObject().put("detail", c.getString("detail")).put("marketname", c.getString("marketname"))
				.put("phonenum", c.getString("phonenum")).put("address", c.getString("address"))
				.put("mapurl", mUrl + "/files/map.png?" + nearest).put("routeurl", mUrl + "/files/route.html?" + nearest);
	}

	private JSONObject verifySession(JSONObject p) throws JSONException {
		JSONObject session = session(p.optString("sessionid"));
		if (session == null) {
			return error(1, "会话不存在");
		}
		return new JSONObject().put("code", 0).put("session", new JSONObject().put("sessionid", session.getString("id"))
				.put("sessionstatus", session.optBoolean("used") ? 1 : 0));
	}

	private JSONObject submitResult(JSONObject p) throws JSONException {
		JSONObject session = session(p.optString("sessionid"));
		if (session == null) {
			return error(1, "会话不存在");
		}
		session.put("used", true).put("result", new JSONObject().put("imei", p.optString("imei"))
				.put("cpuid", p.optString("cpuid")).put("wlanmac", p.optString("wlanmac")));
		return new JSONObject().put("code", 0);
	}

	private JSONObject session(String id) throws JSONException {
		JSONArray sessions = data.getJSONArray("sessions");
		for (int i = 0; i < sessions.length(); i++) {
			if (sessions.getJSONObject(i).getString("id").equals(id)) {
				return sessions.getJSONObject(i);
			}
		}
		return null;
	}

	private boolean isBlocked(JSONObject p) throws JSONException {
		JSONArray blocked = data.getJSONArray("blocklist");
		return contains(blocked, p.optString("imei")) || contains(blocked, p.optString("sn"));
	}

	private static boolean contains(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject result(int status, String title, String detail) throws JSONException {
		return new JSONObject().put("status", status).put("title", title).put("detail", detail)
				.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** Keeps the device's result (a passed order check as genuine, 1) for its next checkstatus. */
	private JSONObject record(JSONObject p, JSONObject info) throws JSONException {
		JSONObject record = new JSONObject(info.toString())
				.put("model", info.optString("model", p.optString("model", p.optString("devicemodel"))));
		if (record.getInt("status") == 0) {
			record.put("status", 1);
		}
		data.getJSONObject("records").put(p.optString("imei"), record);
		return info;
	}

	private static JSONObject error(int code, String desc) throws JSONException {
		return new JSONObject().put("code", code).put("desc", desc);
	}

	private byte[] updatePackage() throws JSONException {
		return data.getJSONObject("version").getString("content").getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] map() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static String md5(byte[] bytes) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
