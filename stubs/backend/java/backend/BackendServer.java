// A replacement for the app's backend (CommandParam.BaseUrl.baseUrl, which can't be had here), with a
// plain stand-in for the WeChat sign-in server (wxBaseUrl) on the same port; used by the tests and the
// start class. It keeps its data in memory, seeded at each start from stubs/backend/seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

public class BackendServer {
	static final long DAY = 86400, VALID_FOR = 30 * DAY;
	static final String[] STEPS = {"", "报备", "带看", "认筹", "成交", "结佣"};

	static class Customer {
		int rcid;
		JSONObject broker;
		String name, pre, suf;
		List<Report> reports = new ArrayList<>();
	}

	static class Report {
		int infoid, pid, status;
		long reported, operated; // unix seconds: the report, and its last step
		String remark = "";
		Customer customer;

		boolean valid() {
			return now() < reported + VALID_FOR;
		}
	}

	static class Notice {
		Report report;
		int status;
		long time;
		boolean read;
		String content;
	}

	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private final HttpServer server;
	private final Map<String, String> companies = new LinkedHashMap<>(); // acid -> name
	private final Map<Integer, String> projects = new LinkedHashMap<>(); // pid -> name
	private final List<JSONObject> users = new ArrayList<>(); // the fields that the user calls return
	private final List<Customer> customers = new ArrayList<>();
	private final List<Notice> notices = new ArrayList<>();
	private final Map<String, String> smsCodes = new HashMap<>(); // mobile -> code
	private final Map<String, String> wxTokens = new HashMap<>(); // WeChat access_token -> account
	private final Set<String> usedCodes = new HashSet<>();
	private final Random random = new Random();
	private int nextRcid, nextInfoid;

	public static BackendServer start() throws IOException {
		return new BackendServer();
	}

	private BackendServer() throws IOException {
		JSONObject seed = JSON.parseObject(Files.readString(Path.of("stubs/backend/seed.json")));
		long start = now();
		for (JSONObject c : list(seed, "companies"))
			companies.put(c.getString("acid"), c.getString("name"));
		for (JSONObject p : list(seed, "projects"))
			projects.put(p.getInteger("pid"), p.getString("name"));
		for (JSONObject u : list(seed, "users")) {
			u.put("company", companies.get(u.remove("acid").toString()));
			users.add(u);
		}
		Map<Integer, Report> byId = new HashMap<>();
		for (JSONObject c : list(seed, "customers")) {
			Customer customer = customer(c.getIntValue("rcid"), find("mobile", c.getString("broker")),
					c.getString("name"), c.getString("pre"), c.getString("suf"));
			for (JSONObject r : list(c, "reports")) {
				long reported = start - (long) (r.getDoubleValue("days") * DAY);
				Report report = report(customer, r.getIntValue("infoid"), r.getIntValue("pid"), r.getIntValue("status"), reported);
				if (r.containsKey("op"))
					report.operated = start - (long) (r.getDoubleValue("op") * DAY);
				report.remark = Objects.toString(r.getString("remark"), "");
				byId.put(report.infoid, report);
			}
		}
		for (JSONObject n : list(seed, "notices"))
			notice(byId.get(n.getInteger("infoid"))).read = n.getBooleanValue("read");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> p = new HashMap<>();
		// Parameters are read only from the form-encoded request body. In this stub the WeChat
		// calls therefore get nothing from a query string, while the WeChat API takes them in the
		// URL query of a GET request.
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (!kv[0].isEmpty())
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		Object reply;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("sns/")) {
			reply = wechat(path, p);
			type = "application/json"; // as WeChat answers: no charset, UTF-8 bytes
		} else {
			try {
				reply = obj("code", 0, "msg", "成功", "result", call(path, p));
			} catch (Fail f) {
				reply = obj("code", 1, "msg", f.getMessage(), "result", "");
			}
		}
		byte[] body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Object call(String path, Map<String, String> p) {
		return switch (path) {
			case "project/basic" -> projectList();
			case "project" -> {
				user(p);
				yield projectList();
			}
			case "api.php/agent/company/search" -> companySearch(p);
			case "common/help/send_sms" -> sendSms(p.get("mobile"));
			case "user/agent/app_register" -> register(p);
			case "user/app_login" -> {
				JSONObject u = find("mobile", p.get("mobile"));
				if (u == null || !u.getString("password").equals(p.get("password")))
					throw new Fail("手机号或密码错误");
				yield pick(u, "username", "mobile", "avatar", "token", "role", "company");
			}
			case "user/agent/check_unionid" -> {
				JSONObject u = p.get("unionid") == null || p.get("unionid").isEmpty() ? null : find("unionid", p.get("unionid"));
				if (u == null)
					throw new Fail("未绑定用户");
				yield pick(u, "username", "mobile", "avatar", "inviter", "unionid", "token", "role", "company");
			}
			case "user/agent/info" -> pick(user(p), "username", "mobile", "avatar", "company", "shop", "role");
			case "record/client/record" -> record(user(p), p);
			case "record/client/search" -> obj("list", search(user(p), num(p, "p"), num(p, "status")));
			case "record/client/total" -> {
				JSONObject u = user(p);
				yield obj("valid", search(u, 0, 0).size(), "seen", search(u, 0, 2).size(),
						"identify", search(u, 0, 3).size(), "deal", search(u, 0, 4).size());
			}
			case "record/client/detail" -> detail(ownCustomer(user(p), num(p, "rcid")));
			case "record/client/remark" -> {
				JSONObject u = user(p);
				int infoid = num(p, "infoid");
				Report report = customers.stream().filter(c -> c.broker == u).flatMap(c -> c.reports.stream())
						.filter(r -> r.infoid == infoid).findFirst().orElseThrow(() -> new Fail("报备不存在"));
				report.remark = p.getOrDefault("remark", "");
				yield obj("infoid", infoid, "remark", report.remark);
			}
			case "record/client/del" -> {
				Customer c = ownCustomer(user(p), num(p, "rcid"));
				if (c.reports.stream().anyMatch(Report::valid))
					throw new Fail("客户报备仍在有效期内，不能删除");
				customers.remove(c);
				notices.removeIf(n -> n.report.customer == c);
				yield "";
			}
			case "record/msg/get_num" -> messages(user(p));
			case "record/msg/info" -> noticeList(user(p));
			default -> throw new Fail("未知接口");
		};
	}

	// The WeChat stand-in: codes are "<account>:<nonce>", each good once; no envelope.
	private JSONObject wechat(String path, Map<String, String> p) {
		// appid, secret and grant_type are never read in this stub, unlike WeChat, which rejects a
		// wrong app id or secret.
		if (path.equals("sns/oauth2/access_token")) {
			String code = p.getOrDefault("code", "");
			int colon = code.indexOf(':');
			if (colon < 1 || colon == code.length() - 1 || !usedCodes.add(code))
				return obj("errcode", 40029, "errmsg", "invalid code");
			String account = code.substring(0, colon), token = UUID.randomUUID().toString().replace("-", "");
			wxTokens.put(token, account);
			// The answer lacks the refresh_token and scope that WeChat also returns. The token
			// stays in wxTokens with no expiry, although expires_in reports 7200 seconds as
			// WeChat's tokens do.
			return obj("access_token", token, "openid", "openid_" + account, "expires_in", 7200);
		}
		String account = wxTokens.get(p.get("access_token"));
		// Only access_token is checked here; the openid parameter that WeChat's userinfo call also
		// requires is ignored.
		if (!path.equals("sns/userinfo") || account == null)
			return obj("errcode", 40001, "errmsg", "invalid credential");
		return obj("openid", "openid_" + account, "nickname", "微信用户" + account, "headimgurl", "", "unionid", "unionid_" + account);
	}

	private JSONArray projectList() {
		JSONArray list = new JSONArray();
		projects.forEach((pid, name) -> list.add(obj("pid", pid, "name", name)));
		return list;
	}

	private Object companySearch(Map<String, String> p) {
		String token = p.getOrDefault("token", "");
		if (!token.isEmpty())
			user(p);
		String q = p.getOrDefault("q", "");
		JSONArray page = new JSONArray();
		companies.entrySet().stream().filter(e -> e.getValue().contains(q)).skip(10L * (Math.max(num(p, "p"), 1) - 1)).limit(10)
				.forEach(e -> page.add(obj("acid", e.getKey(), "name", e.getValue())));
		return page.isEmpty() ? "" : page;
	}

	private JSONObject sendSms(String mobile) {
		if (mobile == null || !mobile.matches("\\d{11}"))
			throw new Fail("手机号无效");
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(mobile, code);
		return obj("content", code);
	}

	private JSONObject register(Map<String, String> p) {
		String company = companies.get(p.get("acid"));
		if (company == null)
			throw new Fail("公司不存在");
		if (find("mobile", p.get("mobile")) != null)
			throw new Fail("手机号已注册");
		JSONObject u = obj("username", p.get("username"), "mobile", p.get("mobile"), "password", p.get("password"),
				"role", 1, "token", "token-" + UUID.randomUUID(), "unionid", p.getOrDefault("unionid", ""),
				"avatar", p.getOrDefault("avatar", ""), "company", company, "shop", p.get("shop"), "inviter", p.getOrDefault("inviter", ""));
		users.add(u);
		return pick(u, "username", "mobile", "avatar", "token", "role", "company");
	}

	private JSONObject record(JSONObject broker, Map<String, String> p) {
		int pid = num(p, "pid"), rcid = num(p, "rcid");
		String name = p.getOrDefault("name", ""), pre = p.getOrDefault("mobile_pre", ""), suf = p.getOrDefault("mobile_suf", "");
		if (!projects.containsKey(pid))
			throw new Fail("项目不存在");
		if (name.isEmpty() || !pre.matches("\\d{3}") || !suf.matches("\\d{4}"))
			throw new Fail("客户姓名或手机号无效");
		Customer customer = rcid != 0 ? ownCustomer(broker, rcid) : customers.stream()
				.filter(c -> c.broker == broker && c.pre.equals(pre) && c.suf.equals(suf)).findFirst().orElse(null);
		for (Customer c : customers)
			if ((c == customer || c.pre.equals(pre) && c.suf.equals(suf)) && c.reports.stream().anyMatch(r -> r.pid == pid && r.valid()))
				throw new Fail("该客户已在此项目报备");
		if (customer == null)
			customer = customer(++nextRcid, broker, name, pre, suf);
		Report report = report(customer, ++nextInfoid, pid, 1, now());
		notice(report);
		return obj("rcid", customer.rcid, "infoid", report.infoid);
	}

	// The broker's customers, latest step first: status 0 all of them, else those with a report at
	// that status; page p of 10, or every match for p 0.
	private JSONArray search(JSONObject broker, int p, int status) {
		JSONArray list = new JSONArray();
		customers.stream().filter(c -> c.broker == broker && (status == 0 || c.reports.stream().anyMatch(r -> r.status == status)))
				.sorted(Comparator.comparingLong((Customer c) -> latest(c).operated).thenComparingInt(c -> c.rcid).reversed())
				.skip(p > 0 ? 10L * (p - 1) : 0).limit(p > 0 ? 10 : Long.MAX_VALUE).forEach(c -> {
					Report last = latest(c);
					JSONObject row = mobile(c, obj("rcid", c.rcid, "pid", last.pid, "name", c.name));
					row.put("isvalidity", c.reports.stream().anyMatch(Report::valid) ? 1 : 0);
					row.put("action", STEPS[last.status] + " " + LocalDate.ofInstant(Instant.ofEpochSecond(last.operated), ZoneId.systemDefault()));
					list.add(row);
				});
		return list;
	}

	private JSONObject detail(Customer c) {
		JSONArray details = new JSONArray();
		for (Report r : c.reports)
			details.add(obj("rcid", c.rcid, "pid", r.pid, "infoid", r.infoid, "project_name", projects.get(r.pid),
					"last_operate", r.operated, "isvalidity", r.valid() ? 1 : 0, "status", r.status, "remark", r.remark));
		JSONObject result = mobile(c, obj("name", c.name));
		result.put("details", details);
		return result;
	}

	private JSONArray messages(JSONObject broker) {
		List<Notice> mine = mine(broker);
		JSONArray list = new JSONArray();
		if (!mine.isEmpty())
			list.add(obj("content", mine.get(0).content, "num", mine.stream().filter(n -> !n.read).count(), "time", mine.get(0).time));
		return list;
	}

	private JSONArray noticeList(JSONObject broker) {
		JSONArray list = new JSONArray();
		for (Notice n : mine(broker)) {
			Report r = n.report;
			list.add(obj("pid", r.pid, "rcid", r.customer.rcid, "time", n.time, "validity", r.reported + VALID_FOR, "status", n.status,
					"name", r.customer.name, "project_name", projects.get(r.pid), "mobile_pre", r.customer.pre, "mobile_suf", r.customer.suf));
			n.read = true;
		}
		return list;
	}

	// The broker's notices, newest first.
	private List<Notice> mine(JSONObject broker) {
		List<Notice> mine = new ArrayList<>();
		for (Notice n : notices)
			if (n.report.customer.broker == broker)
				mine.add(n);
		mine.sort(Comparator.comparingLong((Notice n) -> n.time).thenComparingInt(n -> n.report.infoid).reversed());
		return mine;
	}

	private Customer customer(int rcid, JSONObject broker, String name, String pre, String suf) {
		Customer c = new Customer();
		c.rcid = rcid;
		c.broker = broker;
		c.name = name;
		c.pre = pre;
		c.suf = suf;
		customers.add(c);
		nextRcid = Math.max(nextRcid, rcid);
		return c;
	}

	private Report report(Customer c, int infoid, int pid, int status, long reported) {
		Report r = new Report();
		r.customer = c;
		r.infoid = infoid;
		r.pid = pid;
		r.status = status;
		r.reported = r.operated = reported;
		c.reports.add(r);
		nextInfoid = Math.max(nextInfoid, infoid);
		return r;
	}

	private Notice notice(Report r) {
		Notice n = new Notice();
		n.report = r;
		n.status = r.status;
		n.time = r.operated;
		n.content = "客户" + r.customer.name + (r.status == 1 ? "报备成功" : "已" + STEPS[r.status]);
		notices.add(n);
		return n;
	}

	private static Report latest(Customer c) {
		return c.reports.stream().max(Comparator.comparingLong(r -> r.operated)).orElseThrow();
	}

	private Customer ownCustomer(JSONObject broker, int rcid) {
		for (Customer c : customers)
			if (c.rcid == rcid && c.broker == broker)
				return c;
		throw new Fail("客户不存在");
	}

	private JSONObject user(Map<String, String> p) {
		JSONObject u = find("token", p.get("token"));
		if (u == null)
			throw new Fail("token无效");
		return u;
	}

	private JSONObject find(String key, String value) {
		for (JSONObject u : users)
			if (value != null && value.equals(u.getString(key)))
				return u;
		return null;
	}

	private static JSONObject mobile(Customer c, JSONObject o) {
		o.put("mobile", c.pre + "****" + c.suf);
		o.put("mobile_pre", c.pre);
		o.put("mobile_suf", c.suf);
		return o;
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key));
		} catch (NumberFormatException e) {
			throw new Fail(key + "无效");
		}
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, from.get(k));
		return o;
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		return o.getJSONArray(key).toJavaList(JSONObject.class);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
