/*
 * Stand-in for the SDK's own HTTP server (accounts, orders, channels, news, FAQ, Facebook rewards,
 * crash logs). It runs on 127.0.0.1, keeps everything in memory, computes each answer from the
 * request, and serves its lists from stubs/sdk-server-data.json. start() points PopApi at it
 * through the system property "lorbevio.api".
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	/** Every request received: its form fields plus "path". */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Orders whose goods were granted, by order number (or payment id when no order was made). */
	public final List<String> delivered = Collections.synchronizedList(new ArrayList<String>());

	private final JSONObject data;
	private final HttpServer http;
	private final Map<String, Map<String, String>> accounts = new HashMap<>();
	private final Map<String, Map<String, String>> orders = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final Set<String> rewards = new HashSet<>();
	private int nextId = 10001;

	public static SdkServer start() throws IOException {
		return start("stubs/sdk-server-data.json");
	}

	/** start() on another data file, e.g. a test's own copy. */
	public static SdkServer start(String dataFile) throws IOException {
		SdkServer server = new SdkServer(dataFile);
		System.setProperty("lorbevio.api", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
		return server;
	}

	public SdkServer(String dataFile) throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Requests received for one path, in order. */
	public List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = new ArrayList<>();
		synchronized (requests) {
			for (Map<String, String> r : requests) {
				if (path.equals(r.get("path"))) {
					list.add(r);
				}
			}
		}
		return list;
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = form(ex);
		p.put("path", ex.getRequestURI().getPath().substring(1));
		requests.add(p);
		String body;
		try {
			synchronized (this) {
				body = answer(p.get("path"), p).toString();
			}
		} catch (JSONException e) {
			body = reply(5, null).toString();
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JSONObject answer(String path, Map<String, String> p) throws JSONException {
		switch (path) {
		case "user/register":
			if (!p.getOrDefault("account", "").contains("@") || p.getOrDefault("password", "").isEmpty()) {
				return reply(2, null);
			}
			if (find("email", p.get("account")) != null) {
				return reply(5, null);
			}
			Map<String, String> created = newAccount();
			created.put("email", p.get("account"));
			created.put("password", p.get("password"));
			return reply(0, user(created));
		case "user/login": {
			Map<String, String> account = find("email", p.get("account"));
			if (account == null) {
				return reply(2, null);
			}
			return account.get("password").equals(p.get("password")) ? reply(0, user(account)) : reply(3, null);
		}
		case "user/guest": {
			Map<String, String> account = find("device", p.get("deviceId"));
			if (account == null) {
				account = newAccount();
				account.put("device", p.get("deviceId"));
			}
			return reply(0, user(account));
		}
		case "user/other": {
			Map<String, String> account = find(p.get("platform"), p.get("openid"));
			if (account == null) {
				account = newAccount();
				account.put(p.get("platform"), p.get("openid"));
			}
			return reply(0, user(account));
		}
		case "user/bind": {
			Map<String, String> account = accounts.get(p.get("uid"));
			if (account == null) {
				return reply(5, null);
			}
			String key = p.containsKey("platform") ? p.get("platform") : "email";
			String value = p.containsKey("platform") ? p.get("openid") : p.get("account");
			if (value == null || value.isEmpty() || ("email".equals(key) && !value.contains("@"))) {
				return reply(2, null);
			}
			Map<String, String> owner = find(key, value);
			if (owner != null && owner != account) {
				return reply(7, null);
			}
			account.put(key, value);
			if ("email".equals(key)) {
				account.put("password", p.get("password"));
			}
			return reply(0, user(account));
		}
		case "user/forget":
			return reply(find("email", p.get("account")) != null ? 0 : 2, null);
		case "crash":
		case "online":
		case "area":
			return reply(0, null);
		case "ads":
			return reply(0, data.getJSONArray("ads"));
		case "carousel":
			return reply(0, data.getJSONObject("carousel"));
		case "faq":
			return reply(0, data.getJSONArray("faq"));
		case "news":
			return reply(0, data.getJSONArray("news"));
		case "fb/config":
			return reply(0, data.getJSONObject("facebook"));
		case "fb/get":
			return reply(0, new JSONObject().put("claimed", rewards.contains(rewardKey(p))));
		case "fb/success":
			return reply(rewards.add(rewardKey(p)) ? 0 : 7, null);
		case "pay/countries":
			return reply(0, data.getJSONArray("countries"));
		case "pay/channels": {
			String country = p.getOrDefault("country", "");
			if (!data.getJSONObject("channels").has(country)) {
				country = data.getString("defaultCountry");
			}
			String name = country;
			JSONArray countries = data.getJSONArray("countries");
			for (int i = 0; i < countries.length(); i++) {
				if (country.equals(countries.getJSONObject(i).getString("country"))) {
					name = countries.getJSONObject(i).getString("nameen");
				}
			}
			return reply(0, new JSONObject().put("country", country).put("countryName", name)
					.put("channels", data.getJSONObject("channels").getJSONArray(country)));
		}
		case "pay/products":
			return reply(0, data.getJSONObject("products").getJSONArray(p.getOrDefault("payId", "")));
		case "pay/order": {
			if (!accounts.containsKey(p.get("uid"))) {
				return reply(5, null);
			}
			String orderNo = "LB" + (nextId++);
			orders.put(orderNo, p);
			return reply(0, new JSONObject().put("orderNo", orderNo).put("payUrl", data.getString("webPayUrl") + orderNo));
		}
		case "pay/verify":
			return verify(p);
		default:
			return reply(5, null);
		}
	}

	/**
	 * A receipt is paid when the provider says so: Google purchaseState 0, PayPal state "approved" or
	 * Razer Gold result "A10000". An order made here is granted once; without an order number the
	 * payment id (payOrderId, else the receipt's PayPal "id" or Razer Gold "paymentId") is granted once.
	 */
	private JSONObject verify(Map<String, String> p) throws JSONException {
		JSONObject receipt;
		try {
			receipt = new JSONObject(p.getOrDefault("resultJson", ""));
		} catch (JSONException e) {
			return reply(5, null);
		}
		String orderNo = p.getOrDefault("orderNo", "");
		String key = orderNo.isEmpty() ? p.getOrDefault("payOrderId", "") : orderNo;
		if (key.isEmpty()) {
			key = receipt.optString("id", receipt.optString("paymentId"));
		}
		if (key.isEmpty() || verified.contains(key) || (!orderNo.isEmpty() && !orders.containsKey(orderNo))) {
			return reply(5, null);
		}
		boolean paid = receipt.optInt("purchaseState", -1) == 0 || "approved".equals(receipt.optString("state"))
				|| "A10000".equals(receipt.optString("result"));
		if (!paid) {
			return reply(5, null);
		}
		verified.add(key);
		delivered.add(key);
		return reply(0, null);
	}

	private String rewardKey(Map<String, String> p) {
		return p.get("uid") + "|" + p.get("serverId") + "|" + p.get("roleId") + "|" + p.get("type");
	}

	private Map<String, String> newAccount() {
		Map<String, String> account = new HashMap<>();
		account.put("uid", String.valueOf(nextId++));
		accounts.put(account.get("uid"), account);
		return account;
	}

	private Map<String, String> find(String key, String value) {
		for (Map<String, String> account : accounts.values()) {
			if (value != null && value.equals(account.get(key))) {
				return account;
			}
		}
		return null;
	}

	private JSONObject user(Map<String, String> account) throws JSONException {
		boolean bound = account.containsKey("email") || account.containsKey("facebook") || account.containsKey("google");
		return new JSONObject().put("uid", account.get("uid")).put("isBound", bound ? 1 : 0).put("area", data.getString("defaultCountry"));
	}

	private static JSONObject reply(int code, Object value) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code).put("msg", code == 0 ? "ok" : "refused");
			if (value != null) {
				json.put("data", value);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
		}
		Map<String, String> map = new LinkedHashMap<>();
		String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
