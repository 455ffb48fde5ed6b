package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 替代服务器：代替App所连的服务端（api.php / agent_api.php），也代替它背后App看不到的几方——
 * 短信网关（验证码只打印在控制台，测试用 smsCode 读取）、微信支付的服务端（下单只准备支付参数，
 * 支付结果由 api.php?c=test&a=pay 通知）、师傅端（agent_api.php?c=order&a=accept / finish）
 * 和后台审核（api.php?c=review&a=car_binding）。
 * 状态全在内存里，每次启动都从 /stub_seed.json 重新开始。
 */
public class StubServer implements HttpHandler {

	static final int OK = 10000, BAD_PARAM = 10001, BAD_TOKEN = 10002, REFUSED = 10003, NOT_FOUND = 10004;
	static final int PAGE = 20;
	static final Gson gson = new Gson();
	private static StubServer current;

	/** 应答里的用户（LOGIN/AUTO_LOGIN/user info） */
	static class User {
		String id, mobile, access_token, head_img = "", nick_name = "", integral = "0", is_bind_car = "0";
		long city_version;
		int type;
		transient String referrer_id, exchange_day;
		transient int points, is_first_pay;
	}

	/** 费用明细行，也是订单的服务项 */
	static class Line {
		String name;
		int number;
		float money;
	}

	static class Order {
		String id, order_sn, city_id, address, address_name, address_number, address_longitude, address_latitude;
		String destination = "", destination_name = "", destination_number = "", destination_longitude = "", destination_latitude = "";
		String service_time, other_needs = "", descript = "", money, provide_usid = "0", floor = "", car_type = "", move_num = "";
		int order_type, order_status, is_complain, start, voucher_id, lift, delay_time;
		float service_long, order_money, voucher_money; // order_money 未减抵用卷：下单时为预估（明细合计），完工后为最终价
		long cancel_time;
		transient String usid;
		transient List<Line> lines = new ArrayList<Line>();

		void add(String name, int number, float price) {
			if (price == 0) // 不需要车等零价项不记明细
				return;
			Line l = new Line();
			l.name = name;
			l.number = number;
			l.money = price;
			lines.add(l);
		}

		/** 明细合计 */
		float total() {
			float sum = 0;
			for (Line l : lines)
				sum += l.number * l.money;
			return sum;
		}

		/** 应付：减去抵用卷 */
		float due() {
			return order_money - voucher_money;
		}
	}

	static class Comment {
		String usid, start, comment, add_time;
	}

	static class Master {
		String id, nick_name, head_img, mobile, id_card, service_num, start_average;
		List<Comment> list = new ArrayList<Comment>();

		void average() {
			float sum = 0;
			for (Comment c : list)
				sum += Integer.parseInt(c.start);
			start_average = fmt(list.isEmpty() ? 5 : sum / list.size(), "0.0");
		}
	}

	static class Voucher {
		String vid, name, expire_time;
		float money;
		int status; // 0 未使用, 1 已使用, 2 已过期
		transient String usid, oid; // oid: 已选用在该订单上（未支付）

		int state() {
			if (status == 0 && System.currentTimeMillis() / 1000 > Long.parseLong(expire_time))
				status = 2;
			return status;
		}
	}

	static class Flow {
		String id, title, integral, add_time, money;
		transient String usid;
		transient boolean exchange;
	}

	/** 拒绝请求：非10000的code和中文提示 */
	static class Refuse extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refuse(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final HttpServer http;
	private final JsonObject seed;
	private final Random rnd = new Random();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Long> codeTimes = new HashMap<String, Long>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, Master> masters = new LinkedHashMap<String, Master>();
	private final Map<String, Map<String, String>> bindings = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, StubHttp.Part> files = new HashMap<String, StubHttp.Part>();
	private final List<Voucher> vouchers = new ArrayList<Voucher>();
	private final List<Flow> flows = new ArrayList<Flow>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> applications = new ArrayList<Map<String, String>>();
	private int nextUser = 10001, nextOrder = 1001;
	private int versionCode = 1; // 与App的versionCode相同：默认“暂无更新”
	private String versionUrl = "";
	private boolean versionForced;
	private final String base;

	private StubServer(InetSocketAddress address) throws IOException {
		seed = gson.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/stub_seed.json"),
				StandardCharsets.UTF_8), JsonObject.class);
		for (Master m : gson.fromJson(seed.get("masters"), Master[].class)) {
			m.average();
			masters.put(m.id, m);
		}
		http = HttpServer.create(address, 0);
		http.createContext("/", this);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	// ---------------------------------------------------------------- 公开接口（测试用）

	/** 在回环地址的空闲端口上启动一个全新状态的服务器，返回给 AppConfig.SERVER_HOST 用的地址（以"/"结尾） */
	public static synchronized String start() throws IOException {
		return launch(new InetSocketAddress("127.0.0.1", 0));
	}

	public static synchronized void stop() {
		if (current != null)
			current.http.stop(0);
		current = null;
	}

	/** 短信网关本该发给该手机号的验证码（未获取过则null） */
	public static String smsCode(String mobile) {
		synchronized (current) {
			return current.codes.get(mobile);
		}
	}

	/** 设置最新版本：App上报的version_code小于code时，升级检查返回is_update "1"（forced为true时"2"）和url */
	public static void setLatestVersion(int code, String url, boolean forced) {
		synchronized (current) {
			current.versionCode = code;
			current.versionUrl = url;
			current.versionForced = forced;
		}
	}

	public static void main(String[] args) throws IOException {
		launch(new InetSocketAddress(Integer.parseInt(args[0])));
		System.out.println("替代服务器已启动: " + current.base);
	}

	private static String launch(InetSocketAddress address) throws IOException {
		stop();
		current = new StubServer(address);
		return current.base;
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		Map<String, String> p = StubHttp.form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		StubHttp.Part file = null;
		if (type != null && type.startsWith("multipart/"))
			file = StubHttp.multipart(body, type, p);
		else
			p.putAll(StubHttp.form(new String(body, StandardCharsets.UTF_8)));

		if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
			StubHttp.Part f = files.get(path.substring(7));
			StubHttp.send(ex, 200, f.type, f.bytes);
		} else if (path.equals("/invite")) {
			html(ex, "<h3>好友邀请您注册</h3><form method=\"post\" action=\"api.php?c=regist&a=register_sms\">"
					+ "手机号 <input name=\"mobile\"> <button>获取验证码</button></form>"
					+ "<form method=\"post\" action=\"api.php?c=regist&a=register&u=" + p.get("u") + "\">"
					+ "手机号 <input name=\"mobile\"> 验证码 <input name=\"code\"> <button>注册</button></form>");
		} else if (path.equals("/invite_rule")) {
			html(ex, "<h3>推荐规则</h3><p>" + seed.get("recommend_rule").getAsString() + "</p>");
		} else if (path.equals("/price_rule")) {
			double rate = rate(p);
			html(ex, "<h3>计价规则</h3><p>车型（超出" + seed.get("car_more_distance") + "公里，每公里加收"
					+ seed.get("car_more_cost") + "元）</p>" + items(priced(seed.getAsJsonArray("cars"), rate))
					+ "<p>额外服务</p>" + items(priced(seed.getAsJsonArray("moving_services"), rate)));
		} else if (path.equals("/api.php") || path.equals("/agent_api.php")) {
			String route = (path.equals("/agent_api.php") ? "agent:" : "") + p.get("c") + "/" + p.get("a");
			int code = OK;
			String msg = "成功";
			Object data;
			try {
				data = route(route, p, file, host);
			} catch (Refuse r) {
				code = r.code;
				msg = r.getMessage();
				// 查看明细页在判断code前就读data
				data = route.equals("order/order_cost_detail") ? obj("total_money", 0, "list", new JsonArray()) : null;
			} catch (RuntimeException e) {
				code = BAD_PARAM;
				msg = "参数错误";
				data = null;
			}
			System.out.println(route + " " + p + " -> " + code + " " + msg);
			JsonObject reply = obj("result", obj("code", code, "msg", msg));
			if (data != null)
				reply.add("data", gson.toJsonTree(data));
			StubHttp.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			StubHttp.send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void html(HttpExchange ex, String content) throws IOException {
		StubHttp.send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "</head><body>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static String items(JsonArray list) {
		StringBuilder s = new StringBuilder("<ul>");
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			s.append("<li>").append(o.get("name").getAsString()).append(" ").append(o.get("money")).append("元/")
					.append(o.get("unit").getAsString()).append("</li>");
		}
		return s.append("</ul>").toString();
	}

	// ---------------------------------------------------------------- 接口

	private Object route(String r, Map<String, String> p, StubHttp.Part file, String host) {
		switch (r) {
		case "regist/register_sms":
			return sendCode(need(p, "mobile"));
		case "regist/register":
			return login(p);
		case "regist/login": {
			User u = users.get(need(p, "id"));
			if (u == null || !u.mobile.equals(need(p, "mobile")))
				throw new Refuse(NOT_FOUND, "用户不存在，请重新登录");
			return show(u);
		}
		case "upload/upload": {
			if (file == null)
				throw new Refuse(BAD_PARAM, "没有收到上传的文件");
			String name = (files.size() + 1) + file.ext;
			files.put(name, file);
			return obj("url", host + "files/" + name);
		}
		case "version/upgrade":
			if (Integer.parseInt(need(p, "version_code")) >= versionCode)
				return obj("is_update", "0");
			return obj("is_update", versionForced ? "2" : "1", "version_code", "" + versionCode, "url", versionUrl);
		case "city/version":
			return obj("city_version", seed.get("city_version"));
		case "city/city":
			return obj("city", seed.get("city"), "province", seed.get("province"));
		case "service/big_type_info":
			return obj("list", repair(need(p, "type"), rate(p)));
		case "index/cleaning": {
			JsonObject c = pricing(p);
			return obj("cleaning_money_hour", c.get("cleaning_money_hour"), "cleaning_less_hour",
					c.get("cleaning_less_hour"), "cleaning_info", seed.get("cleaning_info"));
		}
		case "index/bathroom": // 搬家的计价规则页
			rate(p);
			return obj("url", host + "price_rule?city_id=" + p.get("city_id"));
		case "index/house_moving":
			return obj("info", priced(seed.getAsJsonArray("moving_services"), rate(p)));
		case "index/house_moving_car_type":
			return obj("car_more_distance", seed.get("car_more_distance"), "car_more_cost", seed.get("car_more_cost"),
					"info", page(list(priced(seed.getAsJsonArray("cars"), rate(p))), p));
		// Stands in for WeChat Pay's payment notification but takes only the order id: no
		// signature, amount or transaction number is checked, so any call here marks a payable
		// order paid at its due amount.
		case "test/pay": // 微信服务端的支付结果通知
			return pay(order(need(p, "oid")));
		case "agent:order/accept": // 师傅端：接单
			return accept(order(need(p, "oid")), need(p, "master_id"));
		case "agent:order/finish": // 师傅端：完工并给出价格与费用明细
			return finish(order(need(p, "oid")), p);
		case "review/car_binding": // 后台：审核车辆绑定
			return review(need(p, "usid"), need(p, "status"));
		}
		User u = auth(p);
		switch (r) {
		case "user/info":
			return show(u);
		case "user/user_edit_head_img": {
			String img = opt(p, "head_img"), name = opt(p, "nick_name");
			if (img.isEmpty() && name.isEmpty())
				throw new Refuse(BAD_PARAM, "缺少参数：head_img 或 nick_name");
			if (!img.isEmpty())
				u.head_img = img;
			if (!name.isEmpty())
				u.nick_name = name;
			return obj("head_img", u.head_img, "nick_name", u.nick_name);
		}
		case "index/bathroom_save":
			return bathroom(u, p);
		case "index/cleaning_save":
			return cleaning(u, p);
		case "index/house_moving_save":
			return moving(u, p);
		case "order/lists": {
			boolean finished = "1".equals(p.get("type"));
			List<Order> list = new ArrayList<Order>();
			for (Order o : orders.values())
				if (o.usid.equals(u.id) && (o.order_status >= 4) == finished)
					list.add(0, show(o));
			return obj("list", page(list, p));
		}
		case "order/info":
			return detail(mine(u, p));
		case "order/cancel_reason":
			return obj("list", seed.get("cancel_reasons"));
		case "order/cancel": {
			Order o = mine(u, p);
			if (find(seed.getAsJsonArray("cancel_reasons"), need(p, "reason_id")) == null)
				throw new Refuse(BAD_PARAM, "请选择取消原因");
			if (o.order_status > 1)
				throw new Refuse(REFUSED, "该订单当前状态不能取消");
			o.order_status = 5;
			release(o);
			return obj();
		}
		case "order/complain_reason":
			return obj("list", seed.get("complain_reasons"));
		case "order/complain_save": {
			Order o = mine(u, p);
			need(p, "complain_id");
			need(p, "complain");
			if (o.order_status < 2 || o.order_status == 5 && "0".equals(o.provide_usid))
				throw new Refuse(REFUSED, "该订单当前状态不能投诉");
			if (o.is_complain == 1)
				throw new Refuse(REFUSED, "您已投诉过该订单");
			o.is_complain = 1;
			return obj();
		}
		case "order/evaluation":
			return evaluate(mine(u, p), Integer.parseInt(need(p, "start")), opt(p, "content"));
		case "order/order_cost_detail": {
			Order o = mine(u, p);
			return obj("total_money", o.order_money, "list", page(o.lines, p));
		}
		case "order/pay_pre": {
			Order o = payable(mine(u, p));
			Voucher best = null;
			int n = 0;
			for (Voucher v : vouchers)
				if (usable(v, u, o, o.order_money)) {
					n++;
					if (best == null || v.money > best.money)
						best = v;
				}
			return obj("oid", o.id, "order_sn", o.order_sn, "money", o.order_money,
					"default_voucher_id", best == null ? 0 : Integer.parseInt(best.vid),
					"default_voucher_money", best == null ? 0 : best.money, "voucher_num", n,
					"voucher_id", "" + o.voucher_id, "voucher_money", o.voucher_money, "alipay_notify_url", "");
		}
		case "order/voucher_list": {
			float money = Float.parseFloat(need(p, "money"));
			List<Voucher> list = new ArrayList<Voucher>();
			for (Voucher v : vouchers)
				if (usable(v, u, null, money))
					list.add(v);
			Voucher none = new Voucher(); // vid "0" = 不使用抵用卷
			none.vid = "0";
			none.name = "不使用抵用卷";
			none.expire_time = "0";
			list.add(none);
			return obj("list", list);
		}
		case "order/voucher_choose": {
			Order o = payable(mine(u, p));
			Voucher v = voucher(need(p, "vid"));
			if (v == null || !usable(v, u, o, o.order_money))
				throw new Refuse(REFUSED, "该抵用卷不可用");
			release(o);
			v.oid = o.id;
			o.voucher_id = Integer.parseInt(v.vid);
			o.voucher_money = v.money;
			return obj("oid", o.id);
		}
		case "wxpayapp/unifiedorder":
			return prepay(payable(mine(u, p)));
		case "integral/exchange":
			return obj("list", page(list(seed.getAsJsonArray("exchange")), p));
		case "integral/exchange_voucher":
			return exchange(u, need(p, "vid"));
		case "integral/flow":
		case "integral/exchange_flow": {
			List<Flow> list = new ArrayList<Flow>();
			for (Flow f : flows)
				if (f.usid.equals(u.id) && (f.exchange || r.equals("integral/flow")))
					list.add(0, f);
			return obj("list", page(list, p));
		}
		case "user/my_voucher": {
			List<Voucher> list = new ArrayList<Voucher>();
			for (Voucher v : vouchers)
				if (v.usid.equals(u.id)) {
					v.state();
					list.add(0, v);
				}
			return obj("list", page(list, p));
		}
		case "user/my_recommend_url":
			return obj("url", host + "invite?u=" + u.id, "rule_url", host + "invite_rule");
		case "user/my_recommend": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (User f : users.values())
				if (u.id.equals(f.referrer_id))
					list.add(obj("mobile", f.mobile.substring(0, 3) + "****" + f.mobile.substring(7), "is_first_pay", f.is_first_pay));
			return obj("list", page(list, p));
		}
		case "advice/feedback": {
			Map<String, String> f = fields(p, "content");
			f.put("usid", u.id);
			feedbacks.add(f);
			return obj();
		}
		case "msg/info": {
			JsonObject n = find(seed.getAsJsonArray("notices"), need(p, "id"));
			if (n == null)
				throw new Refuse(NOT_FOUND, "公告不存在");
			return obj("title", n.get("title"), "content", n.get("content"));
		}
		case "user/my_master_apply": {
			Map<String, String> a = fields(p, "mobile", "service_type", "name", "id_card", "city_id", "work_year");
			for (Map<String, String> x : applications)
				if (x.get("usid").equals(u.id))
					throw new Refuse(REFUSED, "您已提交过申请，请耐心等待审核");
			a.put("usid", u.id);
			applications.add(a);
			return obj();
		}
		case "agent:index/my_master_info": {
			Master m = masters.get(need(p, "id"));
			if (m == null)
				throw new Refuse(NOT_FOUND, "师傅不存在");
			JsonObject d = gson.toJsonTree(m).getAsJsonObject();
			d.add("list", gson.toJsonTree(page(m.list, p))); // 评价分页，每页20条
			return d;
		}
		case "user/bind_car_status": {
			Map<String, String> b = bindings.get(u.id);
			return obj("bind_car_status", b == null ? 0 : Integer.parseInt(b.get("status")));
		}
		case "index/binding_save": {
			Map<String, String> b = fields(p, "cid", "cname", "car_user_name", "car_num", "id_card", "spare_mobile",
					"id_card_face", "id_card_back", "car_img_face", "car_img_back");
			b.put("status", "1");
			bindings.put(u.id, b);
			u.is_bind_car = "1";
			return obj();
		}
		case "index/car_search": {
			Map<String, String> mine = bindings.get(u.id);
			if (mine == null || !"2".equals(mine.get("status")))
				throw new Refuse(REFUSED, "您的车辆信息尚未审核通过");
			String plate = need(p, "car_num");
			for (Map.Entry<String, Map<String, String>> e : bindings.entrySet())
				if ("2".equals(e.getValue().get("status")) && plate.equalsIgnoreCase(e.getValue().get("car_num")))
					return obj("car_user_name", e.getValue().get("car_user_name"), "mobile", users.get(e.getKey()).mobile,
							"spare_mobile", e.getValue().get("spare_mobile"));
			throw new Refuse(NOT_FOUND, "未找到该车牌的车主");
		}
		}
		throw new Refuse(NOT_FOUND, "暂不支持该接口");
	}

	// ---------------------------------------------------------------- 账号

	private Object sendCode(String mobile) {
		if (!mobile.matches("1\\d{10}"))
			throw new Refuse(BAD_PARAM, "请输入正确的手机号");
		StringBuilder code = new StringBuilder();
		for (int i = 4 + rnd.nextInt(3); i > 0; i--)
			code.append(rnd.nextInt(10));
		codes.put(mobile, code.toString());
		codeTimes.put(mobile, System.currentTimeMillis());
		System.out.println("[短信] " + mobile + " 的验证码: " + code);
		return obj();
	}

	private Object login(Map<String, String> p) {
		String mobile = need(p, "mobile"), code = need(p, "code");
		if (!code.equals(codes.get(mobile)) || System.currentTimeMillis() - codeTimes.get(mobile) > 300000)
			throw new Refuse(REFUSED, "验证码错误或已过期");
		codes.remove(mobile);
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return show(u);
		User u = new User();
		u.id = "" + nextUser++;
		u.mobile = mobile;
		u.access_token = UUID.randomUUID().toString().replace("-", "");
		if (users.containsKey(p.get("u"))) // 从邀请页注册
			u.referrer_id = p.get("u");
		users.put(u.id, u);
		return show(u);
	}

	private User auth(Map<String, String> p) {
		User u = users.get(p.get("usid"));
		if (u == null || !u.access_token.equals(p.get("access_token")))
			throw new Refuse(BAD_TOKEN, "登录已失效，请重新登录");
		return u;
	}

	private User show(User u) {
		u.integral = "" + u.points;
		u.city_version = seed.get("city_version").getAsLong();
		return u;
	}

	// ---------------------------------------------------------------- 价格

	private JsonObject pricing(Map<String, String> p) {
		JsonObject c = seed.getAsJsonObject("pricing").getAsJsonObject(need(p, "city_id"));
		if (c == null)
			throw new Refuse(REFUSED, "该城市暂未开通服务");
		return c;
	}

	private double rate(Map<String, String> p) {
		return pricing(p).get("rate").getAsDouble();
	}

	/** 该城市价格的服务项（基础价 × 城市系数，取整到元） */
	private static JsonArray priced(JsonArray items, double rate) {
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("money", Math.round(o.get("money").getAsDouble() * rate));
			out.add(o);
		}
		return out;
	}

	private JsonArray repair(String type, double rate) {
		JsonArray groups = seed.getAsJsonObject("repair").getAsJsonArray(type);
		if (groups == null)
			throw new Refuse(BAD_PARAM, "服务类型错误");
		JsonArray out = new JsonArray();
		for (JsonElement g : groups)
			out.add(obj("name", g.getAsJsonObject().get("name"), "sublist", priced(g.getAsJsonObject().getAsJsonArray("sublist"), rate)));
		return out;
	}

	// ---------------------------------------------------------------- 下单

	private Order newOrder(User u, Map<String, String> p, int type) {
		Order o = new Order();
		o.usid = u.id;
		o.order_type = type;
		o.city_id = need(p, "city_id");
		o.address = need(p, "address");
		o.address_name = need(p, "address_name");
		o.address_number = need(p, "address_number");
		o.address_longitude = need(p, "address_longitude");
		o.address_latitude = need(p, "address_latitude");
		o.service_time = need(p, "service_time");
		if (!o.service_time.matches("\\d+"))
			throw new Refuse(BAD_PARAM, "服务时间格式不正确");
		o.other_needs = opt(p, "other_needs");
		o.cancel_time = System.currentTimeMillis();
		return o;
	}

	private Object save(Order o) {
		o.id = "" + nextOrder++;
		o.order_sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
		o.order_money = o.total();
		orders.put(o.id, o);
		return obj("oid", o.id);
	}

	private Object bathroom(User u, Map<String, String> p) {
		String type = need(p, "order_type");
		JsonArray groups = repair(type, rate(p));
		Order o = newOrder(u, p, Integer.parseInt(type));
		JsonArray chosen = gson.fromJson(need(p, "service_list"), JsonArray.class);
		if (chosen.size() == 0)
			throw new Refuse(BAD_PARAM, "请选择您需要的服务");
		StringBuilder descript = new StringBuilder();
		for (JsonElement e : chosen) {
			JsonObject item = null;
			for (JsonElement g : groups)
				if (item == null)
					item = find(g.getAsJsonObject().getAsJsonArray("sublist"), e.getAsJsonObject().get("id").getAsString());
			if (item == null)
				throw new Refuse(BAD_PARAM, "服务项目不存在");
			int num = e.getAsJsonObject().get("num").getAsInt();
			o.add(item.get("name").getAsString(), num, item.get("money").getAsFloat());
			descript.append(descript.length() == 0 ? "" : ",").append(item.get("name").getAsString()).append("*").append(num);
		}
		o.descript = descript.toString();
		return save(o);
	}

	private Object cleaning(User u, Map<String, String> p) {
		JsonObject c = pricing(p);
		Order o = newOrder(u, p, 4);
		o.service_long = Float.parseFloat(need(p, "service_long"));
		float hours = Math.max(o.service_long, c.get("cleaning_less_hour").getAsFloat());
		o.add("家庭保洁" + fmt(hours, "0.#") + "小时", 1, hours * c.get("cleaning_money_hour").getAsFloat());
		o.descript = o.other_needs;
		return save(o);
	}

	private Object moving(User u, Map<String, String> p) {
		double rate = rate(p);
		Order o = newOrder(u, p, 5);
		o.destination = need(p, "destination");
		o.destination_name = need(p, "destination_name");
		o.destination_number = need(p, "destination_number");
		o.destination_longitude = need(p, "destination_longitude");
		o.destination_latitude = need(p, "destination_latitude");
		o.floor = need(p, "floor");
		o.lift = Integer.parseInt(need(p, "lift"));
		o.move_num = need(p, "move_num");
		JsonObject car = find(priced(seed.getAsJsonArray("cars"), rate), need(p, "cat_type_id"));
		if (car == null)
			throw new Refuse(BAD_PARAM, "车型不存在");
		o.car_type = car.get("name").getAsString();
		o.add(o.car_type, 1, car.get("money").getAsFloat());
		StringBuilder names = new StringBuilder();
		JsonArray extras = priced(seed.getAsJsonArray("moving_services"), rate);
		for (String id : opt(p, "service_list").split(",")) {
			if (id.trim().isEmpty())
				continue;
			JsonObject s = find(extras, id.trim());
			if (s == null)
				throw new Refuse(BAD_PARAM, "服务项目不存在");
			o.add(s.get("name").getAsString(), 1, s.get("money").getAsFloat());
			names.append(names.length() == 0 ? "" : ",").append(s.get("name").getAsString());
		}
		o.other_needs = names.toString();
		return save(o);
	}

	// ---------------------------------------------------------------- 订单

	private Order order(String oid) {
		Order o = orders.get(oid);
		if (o == null)
			throw new Refuse(NOT_FOUND, "订单不存在");
		return o;
	}

	private Order mine(User u, Map<String, String> p) {
		Order o = order(need(p, "oid"));
		if (!o.usid.equals(u.id))
			throw new Refuse(NOT_FOUND, "订单不存在");
		return o;
	}

	private Order show(Order o) {
		o.money = fmt(o.due(), "0.##");
		return o;
	}

	private JsonObject detail(Order o) {
		JsonObject d = gson.toJsonTree(show(o)).getAsJsonObject();
		Master m = masters.get(o.provide_usid);
		d.addProperty("provider_mobile", m == null ? "" : m.mobile);
		d.addProperty("nick_name", m == null ? "" : m.nick_name);
		d.addProperty("head_img", m == null ? "" : m.head_img);
		d.addProperty("service_num", m == null ? "0" : m.service_num);
		d.addProperty("start_average", m == null ? 0 : Float.parseFloat(m.start_average));
		return d;
	}

	private Object accept(Order o, String masterId) {
		Master m = masters.get(masterId);
		if (m == null)
			throw new Refuse(NOT_FOUND, "师傅不存在");
		if (o.order_status != 0)
			throw new Refuse(REFUSED, "该订单不是未受理状态，不能接单");
		o.provide_usid = m.id;
		o.order_status = 1;
		return detail(o);
	}

	/** 参数：cost_list（可选，JSON数组 [{"name","number","money"}]，替换明细）、money（可选，最终价，缺省为明细合计）、delay_time（可选） */
	private Object finish(Order o, Map<String, String> p) {
		if (o.order_status != 1)
			throw new Refuse(REFUSED, "该订单不在服务中，不能完工");
		if (!opt(p, "cost_list").isEmpty()) {
			o.lines = new ArrayList<Line>(Arrays.asList(gson.fromJson(p.get("cost_list"), Line[].class)));
			o.order_money = o.total();
		}
		if (!opt(p, "money").isEmpty())
			o.order_money = Float.parseFloat(p.get("money"));
		if (!opt(p, "delay_time").isEmpty())
			o.delay_time = Integer.parseInt(p.get("delay_time"));
		o.order_status = 2;
		Master m = masters.get(o.provide_usid);
		m.service_num = "" + (Integer.parseInt(m.service_num) + 1);
		return detail(o);
	}

	private Object evaluate(Order o, int start, String content) {
		if (start < 1 || start > 5)
			throw new Refuse(BAD_PARAM, "请选择1到5星的评价");
		if (o.order_status != 3)
			throw new Refuse(REFUSED, "该订单当前状态不能评价");
		o.start = start;
		o.order_status = 4;
		Master m = masters.get(o.provide_usid);
		Comment c = new Comment();
		c.usid = o.usid;
		c.start = "" + start;
		c.comment = content;
		c.add_time = "" + now();
		m.list.add(0, c);
		m.average();
		return obj();
	}

	// ---------------------------------------------------------------- 支付、积分、抵用卷

	private Order payable(Order o) {
		if (o.order_status != 2)
			throw new Refuse(REFUSED, "该订单当前不是待支付状态");
		return o;
	}

	private boolean usable(Voucher v, User u, Order o, float money) {
		return v.usid.equals(u.id) && v.state() == 0 && (v.oid == null || o != null && v.oid.equals(o.id)) && v.money < money;
	}

	private Voucher voucher(String vid) {
		for (Voucher v : vouchers)
			if (v.vid.equals(vid))
				return v;
		return null;
	}

	/** 取消订单或改选时，放回已选用的抵用卷 */
	private void release(Order o) {
		if (o.voucher_id != 0)
			voucher("" + o.voucher_id).oid = null;
		o.voucher_id = 0;
		o.voucher_money = 0;
	}

	/** 微信统一下单：只准备App调起支付所需的参数，不改订单状态 */
	private Object prepay(Order o) {
		JsonObject wx = seed.getAsJsonObject("wx");
		TreeMap<String, String> f = new TreeMap<String, String>();
		f.put("appid", wx.get("appid").getAsString());
		f.put("partnerid", wx.get("partnerid").getAsString());
		// This prepayid is made up here from the clock and the order id instead of being issued by
		// WeChat Pay's unified order call, so it means nothing to a real WeChat client; the
		// stubbed IWXAPI reads only the request type and never checks it.
		f.put("prepayid", "wx" + System.currentTimeMillis() + o.id);
		f.put("package", "Sign=WXPay");
		f.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		f.put("timestamp", "" + now());
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : f.entrySet())
			s.append(e.getKey()).append('=').append(e.getValue()).append('&');
		s.append("key=").append(wx.get("key").getAsString());
		JsonObject d = gson.toJsonTree(f).getAsJsonObject();
		d.addProperty("sign", md5(s.toString()));
		d.addProperty("oid", o.id);
		d.addProperty("order_sn", o.order_sn);
		d.addProperty("money", o.due());
		return d;
	}

	/** 支付成功：订单待评价，抵用卷用掉，首次在线支付，按实付金额每元1积分 */
	private Object pay(Order o) {
		payable(o);
		float paid = o.due();
		if (o.voucher_id != 0)
			voucher("" + o.voucher_id).status = 1;
		o.order_status = 3;
		User u = users.get(o.usid);
		u.is_first_pay = 1;
		if ((int) paid > 0) {
			u.points += (int) paid;
			flow(u, "订单支付奖励", "+" + (int) paid, null, false);
		}
		return obj("oid", o.id, "order_status", o.order_status);
	}

	private Object exchange(User u, String itemId) {
		JsonObject item = find(seed.getAsJsonArray("exchange"), itemId);
		if (item == null)
			throw new Refuse(NOT_FOUND, "兑换项目不存在");
		int cost = item.get("integral_num").getAsInt();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (today.equals(u.exchange_day))
			throw new Refuse(REFUSED, "今天已经兑换过了，明天再来吧");
		if (u.points < cost)
			throw new Refuse(REFUSED, "积分不足");
		u.points -= cost;
		u.exchange_day = today;
		Voucher v = new Voucher();
		v.vid = "" + (vouchers.size() + 1);
		v.usid = u.id;
		v.money = item.get("money").getAsFloat();
		v.name = fmt(v.money, "0.##") + "元抵用卷";
		v.expire_time = "" + (now() + 30 * 86400);
		vouchers.add(v);
		flow(u, "兑换" + v.name, "-" + cost, fmt(v.money, "0.##"), true);
		return obj();
	}

	private void flow(User u, String title, String amount, String money, boolean exchange) {
		Flow f = new Flow();
		f.id = "" + (flows.size() + 1);
		f.usid = u.id;
		f.title = title;
		f.integral = amount;
		f.money = money;
		f.add_time = "" + now();
		f.exchange = exchange;
		flows.add(f);
	}

	private Object review(String usid, String status) {
		Map<String, String> b = bindings.get(usid);
		if (b == null)
			throw new Refuse(NOT_FOUND, "该用户没有车辆绑定申请");
		if (!"1".equals(b.get("status")))
			throw new Refuse(REFUSED, "该申请已审核过");
		if (!status.equals("2") && !status.equals("3"))
			throw new Refuse(BAD_PARAM, "审核结果只能是2（通过）或3（拒绝）");
		b.put("status", status);
		return obj("usid", usid, "bind_car_status", Integer.parseInt(status));
	}

	// ---------------------------------------------------------------- 小工具

	/** 必填参数，缺少或为空时拒绝 */
	private static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Refuse(BAD_PARAM, "缺少参数：" + key);
		return v;
	}

	private static String opt(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}

	private static Map<String, String> fields(Map<String, String> p, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys)
			m.put(k, need(p, k));
		return m;
	}

	/** 信封等应答用的JSON对象：obj("k1", v1, "k2", v2, ...) */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
		return o;
	}

	private static JsonObject find(JsonArray a, String id) {
		for (JsonElement e : a)
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static List<JsonElement> list(JsonArray a) {
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (JsonElement e : a)
			l.add(e);
		return l;
	}

	/** 第p页（从1起），每页20条 */
	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int from = Math.max((Integer.parseInt(p.get("p") == null ? "1" : p.get("p")) - 1) * PAGE, 0);
		return new ArrayList<T>(l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size())));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String fmt(float f, String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(f);
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
