/*
 * Stand-in for the news site (bbs.news.example), its comments service (apps.example) and the weibo
 * sign-in services (api.t.sina.com.cn, open.t.qq.com), for tests and runs. One JDK HttpServer
 * answers all four, told apart by the Host header; a hosts file (stubs/hosts) points the names here.
 * News, categories, users and the interaction lists come from a data file (stubs/data.txt);
 * favourites, saved news, reports, comments, feedback, sign-in tokens and statuses live in memory.
 * Run: java stubs/StandIn.java [port] [datafile]; tests: StandIn.start(port) ... stop().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandIn implements HttpHandler {
	static final String DOMAIN = "http://bbs.news.example/";
	private static final Path DATA = Paths.get("stubs/data.txt");
	private static final Pattern OAUTH_PAIR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	/** cate_id -> {cate_id, name, icon} */
	private final Map<String, String[]> categories = new LinkedHashMap<>();
	/** news_id -> {news_id, cate_id, dateline, title, desc}, in list order */
	private final Map<String, String[]> news = new LinkedHashMap<>();
	private final List<String> headers = new ArrayList<>();
	/** "D" (doings), "P" (poll), "Q" (quest) -> {id, dateline, title} */
	private final Map<String, List<String[]>> items = new HashMap<>();
	/** uid -> {uid, name, password} */
	private final Map<String, String[]> users = new LinkedHashMap<>();
	private final Map<String, Set<String>> favourites = new HashMap<>();
	private final Map<String, Set<String>> saved = new HashMap<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	private final List<Map<String, String>> comments = new ArrayList<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	/** request token -> {host, secret, callback, verifier (null until authorized)} */
	private final Map<String, String[]> requestTokens = new HashMap<>();
	/** access token -> host */
	private final Map<String, String> accessTokens = new HashMap<>();
	/** {host, text} */
	private final List<String[]> statuses = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private byte[] png;

	private StandIn(int port, Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			String[] rest = Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "C": categories.put(f[1], rest); break;
			case "N": news.put(f[1], rest); break;
			case "H": headers.add(f[1]); break;
			case "U": users.put(f[1], rest); break;
			default: items.computeIfAbsent(f[0], k -> new ArrayList<>()).add(rest);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts a server on the loopback port with stubs/data.txt (relative to the working directory). */
	public static StandIn start(int port) throws IOException {
		return new StandIn(port, DATA);
	}

	public static StandIn start(int port, Path data) throws IOException {
		return new StandIn(port, data);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port, args.length > 1 ? Paths.get(args[1]) : DATA);
		System.out.println("StandIn listening on 127.0.0.1:" + port);
	}

	/** Reports posted to baoliao.php: their form fields, plus attachment and attachment_size. */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<>(reports);
	}

	/** Comments: pid, url, username, info and reply (the pid answered, or ""). */
	public synchronized List<Map<String, String>> comments() {
		return new ArrayList<>(comments);
	}

	/** Messages posted to feedback.php: content and contact. */
	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<>(feedback);
	}

	/** Ids of the news the user saved, oldest first. */
	public synchronized List<String> savedNews(String uid) {
		return new ArrayList<>(saved.getOrDefault(uid, Set.of()));
	}

	/** Ids of the user's favourite categories, in the order added. */
	public synchronized List<String> favourites(String uid) {
		return new ArrayList<>(favourites.getOrDefault(uid, Set.of()));
	}

	/** Texts posted as statuses to the given weibo host (api.t.sina.com.cn or open.t.qq.com). */
	public synchronized List<String> statuses(String host) {
		List<String> list = new ArrayList<>();
		for (String[] s : statuses)
			if (s[0].equals(host))
				list.add(s[1]);
		return list;
	}

	/** One answer: status code, content type, body and, for redirects, the location. */
	record Reply(int code, String type, byte[] body, String location) {
		Reply(int code, String type, String body) {
			this(code, type, body.getBytes(StandardCharsets.UTF_8), null);
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
					.toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> p = params(ex);
			boolean post = "POST".equals(ex.getRequestMethod());
			if (host.equals("apps.example"))
				r = comments(path, p);
			else if (host.equals("api.t.sina.com.cn") || host.equals("open.t.qq.com"))
				r = weibo(host, path, p);
			else
				r = site(path.substring(1), p, post);
		} catch (Exception e) {
			r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
		}
		if (r.location() != null)
			ex.getResponseHeaders().set("Location", r.location());
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
	}

	// ---- news site ----

	private Reply site(String path, Map<String, String> p, boolean post) throws IOException {
		String uid = p.getOrDefault("uid", "0");
		String action = p.getOrDefault("action", "");
		switch (path) {
		case "mobile_api/category.php":
			return xml("<category_list>" + categoryXml(new ArrayList<>(categories.keySet()), 1, categories.size()) + "</category_list>");
		case "mobile_api/header.php":
			return newsList(headers, 1, headers.size());
		case "mobile_api/news.php": {
			List<String> ids = List.of(p.getOrDefault("cate_id", "").split(","));
			List<String> list = new ArrayList<>();
			for (String[] n : news.values())
				if (ids.contains(n[1]))
					list.add(n[0]);
			return newsList(list, page(p), size(p, "size"));
		}
		case "mobile_api/search.php": {
			String word = p.getOrDefault("keyword", "").trim().toLowerCase();
			List<String> list = new ArrayList<>();
			for (String[] n : news.values())
				if (!word.isEmpty() && (n[3] + "\n" + n[4]).toLowerCase().contains(word))
					list.add(n[0]);
			return newsList(list, page(p), size(p, "size"));
		}
		case "mobile_api/fav_category.php":
			return listOrChange(favourites, categories, uid, p.get("cate_id"), action, p);
		case "mobile_api/save_news.php":
			if (action.equals("del")) {
				// The delete URL names no user: the news leaves every saved list that holds it, and
				// the answer is what remains in those lists.
				List<String> left = new ArrayList<>();
				for (Set<String> s : saved.values())
					if (s.remove(p.get("id")))
						left.addAll(s);
				return newsList(left, 1, left.size());
			}
			return listOrChange(saved, news, uid, p.get("id"), action, p);
		case "mobile_api/doings.php":
			return itemList("D", "doings", "item_id", "url", p);
		case "mobile_api/poll.php":
			return itemList("P", "poll", "item_id", "poll_url", p);
		case "mobile_api/quest.php":
			return itemList("Q", "quest", "qid", "url", p);
		case "mobile_api/baoliao.php":
			return report(p);
		case "member.php":
			return member(p, post);
		case "feedback.php":
			if (post) {
				if (p.getOrDefault("content", "").isBlank())
					return html("意见反馈", "<p>请填写意见内容。</p>");
				feedback.add(Map.of("content", p.get("content"), "contact", p.getOrDefault("contact", "")));
				return html("意见反馈", "<p>谢谢您的意见！</p>");
			}
			return html("意见反馈", "<form method=\"post\" action=\"feedback.php\"><textarea name=\"content\"></textarea>"
					+ "<input name=\"contact\" placeholder=\"联系方式\"/><input type=\"submit\" value=\"提交\"/></form>");
		}
		Matcher m = Pattern.compile("(news|doings|poll|quest)/(\\d+)\\.html|img/(\\d+)\\.png").matcher(path);
		if (!m.matches())
			return notFound();
		if (m.group(3) != null)
			return news.containsKey(m.group(3)) && picture(news.get(m.group(3))) ? new Reply(200, "image/png", png(), null)
					: notFound();
		if (m.group(1).equals("news")) {
			String[] n = news.get(m.group(2));
			return n == null ? notFound()
					: html(n[3], "<p>" + esc(categories.get(n[1])[1]) + " " + n[2] + "</p>"
							+ (picture(n) ? "<img src=\"/img/" + n[0] + ".png\"/>" : "") + "<p>" + esc(n[4]) + "</p>");
		}
		for (String[] i : items.getOrDefault(m.group(1).substring(0, 1).toUpperCase(), List.of()))
			if (i[0].equals(m.group(2)))
				return html(i[2], "<p>" + i[1] + "</p>");
		return notFound();
	}

	/**
	 * The user's favourite categories or saved news: listed (page, size) without an action, or one
	 * known id added (action=add) or removed (action=del) for a known user.
	 */
	private Reply listOrChange(Map<String, Set<String>> store, Map<String, String[]> known, String uid, String id,
			String action, Map<String, String> p) {
		if (action.isEmpty()) {
			List<String> list = new ArrayList<>(store.getOrDefault(uid, Set.of()));
			return known == news ? newsList(list, page(p), size(p, "size"))
					: xml("<category_list>" + categoryXml(list, page(p), size(p, "size")) + "</category_list>");
		}
		if (!users.containsKey(uid))
			return result(1, "请先登录");
		Set<String> set = store.computeIfAbsent(uid, k -> new LinkedHashSet<>());
		if (id == null || !known.containsKey(id))
			return result(1, "内容不存在");
		if (action.equals("add"))
			return set.add(id) ? result(0, "添加成功") : result(0, "已添加");
		if (action.equals("del"))
			return set.remove(id) ? result(0, "删除成功") : result(1, "未添加");
		return result(1, "未知操作");
	}

	private Reply itemList(String kind, String tag, String idTag, String urlTag, Map<String, String> p) {
		List<String[]> list = items.getOrDefault(kind, List.of());
		StringBuilder sb = new StringBuilder("<" + tag + "_list>");
		for (String[] i : slice(list, page(p), size(p, "size")))
			sb.append("<" + tag + "><" + idTag + ">" + i[0] + "</" + idTag + "><title>" + esc(i[2]) + "</title><"
					+ urlTag + ">" + DOMAIN + tag + "/" + i[0] + ".html</" + urlTag + "><dateline>" + i[1]
					+ "</dateline></" + tag + ">");
		return xml(sb + "</" + tag + "_list>");
	}

	private Reply report(Map<String, String> p) {
		if (!"add".equals(p.get("mod")))
			return userResult(1, "未知操作");
		if (p.getOrDefault("content", "").isBlank())
			return userResult(1, "爆料内容不能为空");
		reports.add(new HashMap<>(p));
		return userResult(0, "爆料成功，谢谢！");
	}

	/** Sign-in (the app's XML one with type=android, or the web form's) and registration. */
	private Reply member(Map<String, String> p, boolean post) {
		if ("register".equals(p.get("mod"))) {
			String name = p.getOrDefault("username", "").trim(), pw = p.getOrDefault("password", "");
			if (!post)
				return html("注册", "<form method=\"post\" action=\"member.php?mod=register\">"
						+ "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
						+ "<input type=\"submit\" value=\"注册\"/></form>");
			if (name.isEmpty() || pw.isEmpty() || userByName(name) != null)
				return html("注册", "<p>用户名已存在或信息不全。</p>");
			String uid = String.valueOf(users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
			users.put(uid, new String[] { uid, name, pw });
			return html("注册", "<p>注册成功，" + esc(name) + "！</p>");
		}
		if (!"login".equals(p.get("action")))
			return notFound();
		String name = p.getOrDefault("uname", p.getOrDefault("username", ""));
		String[] u = userByName(name);
		boolean ok = u != null && u[2].equals(p.get("password"));
		if ("android".equals(p.get("type")))
			return xml("<user><uid>" + (ok ? u[0] : "0") + "</uid><uname>" + esc(name) + "</uname><password>"
					+ (ok ? md5(u[2]) : "") + "</password></user>");
		if (!ok)
			return html("登录", "<p>用户名或密码错误。</p>");
		String referer = p.get("referer");
		return referer == null ? html("登录", "<p>欢迎，" + esc(name) + "！</p>")
				: new Reply(302, "text/html; charset=utf-8", new byte[0], referer);
	}

	private String[] userByName(String name) {
		for (String[] u : users.values())
			if (u[1].equals(name))
				return u;
		return null;
	}

	/** News marked "-" after its description have no picture: empty img_url, no img/ID.png. */
	private static boolean picture(String[] n) {
		return n.length < 6 || !n[5].equals("-");
	}

	private String categoryXml(List<String> ids, int page, int size) {
		StringBuilder sb = new StringBuilder();
		for (String id : slice(ids, page, size)) {
			String[] c = categories.get(id);
			sb.append("<category><cate_id>" + c[0] + "</cate_id><name>" + esc(c[1]) + "</name><icon_url>" + c[2]
					+ "</icon_url></category>");
		}
		return sb.toString();
	}

	/** One page of news, without whitespace between elements (the app's handlers keep a field's last text). */
	private Reply newsList(List<String> ids, int page, int size) {
		StringBuilder sb = new StringBuilder("<news_list>");
		for (String id : slice(ids, page, size)) {
			String[] n = news.get(id);
			sb.append("<news><news_id>" + n[0] + "</news_id><title>" + esc(n[3]) + "</title><cate_id>" + n[1]
					+ "</cate_id><cate_name>" + esc(categories.get(n[1])[1]) + "</cate_name><news_url>news/" + n[0]
					+ ".html</news_url><img_url>" + (picture(n) ? "img/" + n[0] + ".png" : "") + "</img_url><desc>" + esc(n[4]) + "</desc><dateline>"
					+ n[2] + "</dateline><source_url>" + DOMAIN + "news/" + n[0] + ".html</source_url></news>");
		}
		return xml(sb + "</news_list>");
	}

	// ---- comments service ----

	private Reply comments(String path, Map<String, String> p) {
		if (!path.equals("/comments/api.php"))
			return notFound();
		String url = p.getOrDefault("url", "");
		if ("add".equals(p.get("action"))) {
			String info = p.getOrDefault("info", "").trim(), reply = p.getOrDefault("pid", "");
			if (info.isEmpty() || url.isEmpty())
				return result(1, "评论内容不能为空");
			if (!reply.isEmpty() && comments.stream().noneMatch(c -> c.get("pid").equals(reply)))
				return result(1, "回复的评论不存在");
			String name = p.getOrDefault("username", "").trim();
			comments.add(Map.of("pid", String.valueOf(comments.size() + 1), "url", url, "username",
					name.isEmpty() ? "网友" : name, "info", info, "reply", reply));
			return result(0, "评论成功");
		}
		if (!"list".equals(p.get("action")))
			return result(1, "未知操作");
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> c : comments)
			if (c.get("url").equals(url))
				list.add(0, c);
		StringBuilder sb = new StringBuilder("<p>共 " + list.size() + " 条评论</p>");
		for (Map<String, String> c : slice(list, page(p), size(p, "pagesize")))
			sb.append("<div><b>#" + c.get("pid") + " " + esc(c.get("username")) + "</b>"
					+ (c.get("reply").isEmpty() ? "" : " 回复 #" + c.get("reply")) + "<p>" + esc(c.get("info"))
					+ "</p><a href=\"http://comment/pid=" + c.get("pid") + "\">回复</a></div>");
		return html("评论", sb.toString());
	}

	// ---- weibo sign-in (OAuth 1.0a, signatures not checked) and status post ----

	private Reply weibo(String host, String path, Map<String, String> p) {
		boolean sina = host.startsWith("api.");
		String base = sina ? "/oauth/" : "/cgi-bin/", token = p.get("oauth_token");
		String[] rt = token == null ? null : requestTokens.get(token);
		if (rt != null && !rt[0].equals(host))
			rt = null;
		// Only the presence of oauth_callback and oauth_consumer_key is checked, so any consumer
		// key, timestamp and nonce pass; an OAuth 1.0a provider rejects an unknown consumer key.
		if (path.equals(base + "request_token")) {
			String callback = p.get("oauth_callback");
			if (callback == null || p.get("oauth_consumer_key") == null)
				return text(400, "oauth_problem=parameter_absent");
			String t = newToken(), s = newToken();
			requestTokens.put(t, new String[] { host, s, callback, null });
			return text(200, "oauth_token=" + t + "&oauth_token_secret=" + s + "&oauth_callback_confirmed=true");
		}
		// A real provider has the user sign in and approve, then sends the browser to the
		// callback. Here any request naming a live request token gets a new verifier at once,
		// replacing an earlier one, and only a page with a link back.
		if (path.equals(base + "authorize")) {
			if (rt == null)
				return html(400, "授权", "<p>无效的 oauth_token。</p>");
			rt[3] = String.valueOf(100000 + random.nextInt(900000));
			String back = rt[2] + (rt[2].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + rt[3];
			return html((sina ? "新浪" : "腾讯") + "微博授权", "<p>授权码：<span id=\"verifier\">" + rt[3]
					+ "</span></p><p><a href=\"" + esc(back) + "\">授权并返回应用</a></p>");
		}
		// Only the verifier is compared, and the request token's secret in rt[1] never comes into
		// play; a real provider checks the signature made with it.
		if (path.equals(base + "access_token")) {
			if (rt == null || rt[3] == null || !rt[3].equals(p.get("oauth_verifier")))
				return text(401, "oauth_problem=token_rejected");
			requestTokens.remove(token);
			String t = newToken();
			accessTokens.put(t, host);
			return text(200, "oauth_token=" + t + "&oauth_token_secret=" + newToken());
		}
		// Only the access token's host is checked, never its secret. The answer carries just an id
		// (and, for Sina, the text), far less than the real status APIs return.
		if (path.equals(sina ? "/statuses/update.json" : "/api/t/add")) {
			if (token == null || !host.equals(accessTokens.get(token)))
				return json(401, sina ? "{\"error\":\"invalid access token\",\"error_code\":401}"
						: "{\"ret\":3,\"msg\":\"check sign error\",\"errcode\":3}");
			String text = p.getOrDefault(sina ? "status" : "content", "").trim();
			if (text.isEmpty())
				return json(400, sina ? "{\"error\":\"empty status\",\"error_code\":400}"
						: "{\"ret\":1,\"msg\":\"empty content\",\"errcode\":1}");
			statuses.add(new String[] { host, text });
			String id = String.valueOf(statuses.size());
			return json(200, sina ? "{\"id\":" + id + ",\"text\":\"" + jsonEsc(text) + "\"}"
					: "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"id\":\"" + id + "\"}}");
		}
		return text(404, "not found");
	}

	private String newToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	// ---- request and answer helpers ----

	/**
	 * Query string, url-encoded or multipart form body (an attachment gives its file name and size
	 * in bytes) and the oauth_* pairs of an Authorization header, all in one map. Tencent's weibo
	 * (open.t.qq.com) takes the OAuth parameters in the query string only, so its header is not read.
	 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		decode(ex.getRequestURI().getRawQuery(), p);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type.startsWith("multipart/form-data")) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : all.split(Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				String head = split < 0 ? "" : part.substring(0, split);
				Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
				if (!name.find())
					continue;
				String value = part.substring(split + 4, part.length() - 2);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (file.find()) {
					p.put(name.group(1), file.group(1));
					p.put(name.group(1) + "_size", String.valueOf(value.length()));
				} else {
					p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		} else {
			decode(new String(body, StandardCharsets.UTF_8), p);
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("OAuth ")
				&& !String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("open.t.qq.com"))
			for (Matcher m = OAUTH_PAIR.matcher(auth); m.find();)
				p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		return p;
	}

	private static void decode(String query, Map<String, String> p) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static int page(Map<String, String> p) {
		return Math.max(1, number(p.get("page"), 1));
	}

	private static int size(Map<String, String> p, String name) {
		return Math.min(100, Math.max(1, number(p.get(name), 25)));
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static <T> List<T> slice(List<T> list, int page, int size) {
		int from = Math.min(list.size(), (page - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static Reply xml(String inner) {
		return new Reply(200, "text/xml; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><root version=\"v1.0\">" + inner + "</root>");
	}

	/** The error/message answer read by SubmitCommandHandler and the save/favourite tasks. */
	private static Reply result(int error, String message) {
		return xml("<error>" + error + "</error><message>" + esc(message) + "</message>");
	}

	/** baoliao.php's answer: the same fields inside the user element that ReportHandler reads. */
	private static Reply userResult(int error, String message) {
		return xml("<user><error>" + error + "</error><message>" + esc(message) + "</message></user>");
	}

	private static Reply html(String title, String body) {
		return html(200, title, body);
	}

	private static Reply html(int code, String title, String body) {
		return new Reply(code, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>"
				+ esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	private static Reply notFound() {
		return html(404, "404", "<p>Not found</p>");
	}

	private static Reply text(int code, String body) {
		return new Reply(code, "text/plain; charset=utf-8", body);
	}

	private static Reply json(int code, String body) {
		return new Reply(code, "application/json; charset=utf-8", body);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String jsonEsc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small grey placeholder picture for every news image. */
	private byte[] png() throws IOException {
		if (png == null) {
			BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 80; x++)
				for (int y = 0; y < 60; y++)
					image.setRGB(x, y, (x / 10 + y / 10) % 2 == 0 ? Color.LIGHT_GRAY.getRGB() : Color.GRAY.getRGB());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
		}
		return png;
	}
}
