/*
 * Stand-in for the app's own server, which can't be had: a small HTTP server on this machine,
 * with the JDK alone. Its state starts from data.properties beside it and changes in memory.
 * Every call reads its parameters from the query string, for GET and POST alike, and answers
 * JSON {"success": true|false, "msg": ...}. By itself, from the project folder:
 *   java stubs/server/CareServer.java [port]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

public class CareServer {
	static final Path DIR = Path.of("stubs", "server");

	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, List<String>> cameras = new HashMap<>();
	/** login name to (nick name to bound account) */
	private final Map<String, Map<String, String>> bindings = new HashMap<>();
	/** token to account */
	private final Map<String, String> tokens = new HashMap<>();
	private final Random random = new Random();
	private final String apk;
	private final HttpServer http;
	public volatile int edition;

	public CareServer(int port) throws IOException {
		Properties data = new Properties();
		try (Reader reader = Files.newBufferedReader(DIR.resolve("data.properties"))) {
			data.load(reader);
		}
		for (String key : data.stringPropertyNames()) {
			String value = data.getProperty(key);
			if (key.startsWith("account.")) {
				passwords.put(key.substring(8), value);
			} else if (key.startsWith("cameras.")) {
				cameras.put(key.substring(8), new ArrayList<>(Arrays.asList(value.split(","))));
			}
		}
		edition = Integer.parseInt(data.getProperty("edition"));
		apk = data.getProperty("apk");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/ykyl/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/ykyl/".length());
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String type = "application/json";
		byte[] body;
		if (call.equals("download/" + apk)) {
			type = "application/vnd.android.package-archive";
			body = Files.readAllBytes(DIR.resolve(apk));
		} else if (call.startsWith("page/")) {
			type = "text/html";
			body = page(call.substring(5), query.get("token")).getBytes(StandardCharsets.UTF_8);
		} else {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ykyl/";
			String answer = answer(call, query, base);
			body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private synchronized String answer(String call, Map<String, String> query, String base) {
		String name = query.get("userName");
		String password = query.get("userPassWord");
		String loginName = query.get("loginName");
		String account = tokens.get(query.get("token"));
		switch (call) {
		case "apk":
			return reply(true, "{\"apkURL\":" + quote(base + "download/" + apk) + ",\"edition\":"
					+ edition + ",\"error\":\"\"}");
		case "login":
			if (!passwords.containsKey(name)) {
				return reply(false, quote("用户名不存在"));
			}
			if (!passwords.get(name).equals(password)) {
				return reply(false, quote("密码错误"));
			}
			return reply(true, quote(token(name)));
		case "register":
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				return reply(false, quote("用户名或密码不能为空"));
			}
			if (passwords.containsKey(name)) {
				return reply(false, quote("用户名已被注册"));
			}
			passwords.put(name, password);
			return reply(true, quote("注册成功"));
		case "vertify":
			if (!passwords.containsKey(name)) {
				return reply(false, quote("用户名不存在"));
			}
			String newPassword = String.format("%06d", random.nextInt(1000000));
			passwords.put(name, newPassword);
			return reply(true, quote("密码已重置，新密码：" + newPassword));
		case "bind":
			if (!passwords.containsKey(loginName)) {
				return reply(false, quote("请先登录"));
			}
			if (!passwords.containsKey(name) || !passwords.get(name).equals(password)) {
				return reply(false, quote("绑定的用户名或密码错误"));
			}
			bindings.computeIfAbsent(loginName, k -> new LinkedHashMap<>())
					.put(query.get("nickName"), name);
			return reply(true, quote("绑定成功"));
		case "bindlist":
			// The login account comes first, under its own name, so that one can switch back.
			if (!passwords.containsKey(loginName)) {
				return reply(false, "[]");
			}
			Map<String, String> people = new LinkedHashMap<>();
			people.put(loginName, loginName);
			people.putAll(bindings.getOrDefault(loginName, Map.of()));
			List<String> list = new ArrayList<>();
			people.forEach((nickName, bound) -> list.add("{\"nickName\":" + quote(nickName)
					+ ",\"token\":" + quote(token(bound)) + "}"));
			return reply(true, "[" + String.join(",", list) + "]");
		case "devices":
			if (account == null) {
				return reply(false, "[]");
			}
			List<String> devices = new ArrayList<>();
			for (String cameraId : cameras.getOrDefault(account, List.of())) {
				devices.add("{\"cameraId\":" + quote(cameraId) + "}");
			}
			return reply(true, "[" + String.join(",", devices) + "]");
		case "deldevice":
			if (account == null
					|| !cameras.getOrDefault(account, new ArrayList<>()).remove(query.get("cameraId"))) {
				return reply(false, quote("设备不存在"));
			}
			return reply(true, quote("删除成功"));
		}
		return null;
	}

	private synchronized String page(String name, String token) {
		String account = tokens.getOrDefault(token, "游客");
		return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
				+ name + "</h1><p>" + account + "</p></body></html>";
	}

	private String token(String account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account);
		return token;
	}

	private static String reply(boolean success, String msg) {
		return "{\"success\":" + success + ",\"msg\":" + msg + "}";
	}

	private static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else if (c < ' ') {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		return json.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18086;
		new CareServer(port);
		System.out.println("server stand-in on http://localhost:" + port + "/ykyl/");
	}
}
