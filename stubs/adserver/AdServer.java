/*
 * Stand-in for the ad service (test.service.example and test.offerwall.example), which can't be
 * had here. A plain HTTP server on 127.0.0.1 that the app reaches through Java's proxy setting
 * (http.proxyHost/http.proxyPort), so the hosts in the code stay. It answers from what it is
 * sent and what it holds: registered devices, each device's points, the shows logged, its ads
 * (cut to the adcount asked), push ads, app scores and the files its answers name.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdServer {
	public static final String FILES = "http://test.service.example/appscore4/files/";

	public final Set<String> registered = new HashSet<>();
	public final Map<String, Integer> points = new HashMap<>();
	public final List<String> shownBanners = new ArrayList<>();
	public final Set<String> reportedApps = new HashSet<>();
	/** Ads as JSON objects, served in this order. */
	public final List<String> ads = new ArrayList<>();
	public final List<String> pushAds = new ArrayList<>();
	public final Map<String, Integer> appScores = new HashMap<>();
	/** The productInfo handed out by getappconf, as JSON object members. */
	public String productInfo = "\"sdkKey\":\"stub-sdk-key\",\"pointsName\":\"金币\"";
	public byte[] apk = "not an apk".getBytes(StandardCharsets.UTF_8);
	/** The name of every path asked for, in order. */
	public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

	private final HttpServer server;

	private AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		ads.add(ad("img1", "AD_SHOW_BANNER", "Banner one", "bannerPicUrl", FILES + "img1.png", "http://open/img1"));
		ads.add(ad("txt1", "AD_SHOW_ICON_TXT", "Text one", "iconUrl", FILES + "txt1.png", "mcpa://install/txt1"));
		ads.add(ad("web1", "AD_SHOW_WEBVIEW", "Web one", "webviewUrl", "http://test.service.example/page/web1",
				"http://open/web1"));
	}

	private static String ad(String id, String showType, String name, String urlKey, String url, String click) {
		return "{\"id\":\"" + id + "\",\"showType\":\"" + showType + "\",\"name\":\"" + name
				+ "\",\"subtitle\":\"About " + name + "\",\"clickEffect\":\"" + click + "\",\"" + urlKey + "\":\""
				+ url + "\",\"expireTime\":3600}";
	}

	/** Starts a server on a free port and points Java's HTTP proxy setting at it. */
	public static AdServer startAsProxy() throws IOException {
		AdServer s = new AdServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	private static String optCode(int code, String desc) {
		return "\"optCode\":{\"code\":" + code + ",\"desc\":\"" + desc + "\"}";
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		calls.add(name);
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		Map<String, String> p = params(body.startsWith("{") ? "" : body);
		if (ex.getRequestURI().getRawQuery() != null)
			p.putAll(params(ex.getRequestURI().getRawQuery()));
		if (body.startsWith("{")) {
			Matcher m = Pattern.compile("\"(\\w+)\":\"?([^\",}]*)").matcher(body);
			while (m.find())
				p.putIfAbsent(m.group(1), m.group(2));
		}
		String device = p.get("imei") + "/" + p.get("appPackageName");
		boolean known = registered.contains(device);
		String reply;
		if (path.contains("/files/")) {
			send(ex, name.endsWith(".apk") ? apk : png(name), "application/octet-stream");
			return;
		} else if (name.equals("register.bin")) {
			registered.add(device);
			points.putIfAbsent(device, 0);
			reply = "{" + optCode(0, "registered") + "}";
		} else if (!known && !name.endsWith("appconf.bin") && !name.equals("webofferview.bin")
				&& !name.equals("feedback.jsp")) {
			reply = "{" + optCode(20004, "register first") + "}";
		} else if (name.equals("getappconf.bin")) {
			Matcher m = Pattern.compile("\"appUid\":\"([^\"]*)\"").matcher(body);
			while (m.find())
				reportedApps.add(m.group(1));
			reply = "{" + optCode(known ? 0 : 20004, known ? "ok" : "register first") + ",\"productInfo\":{"
					+ productInfo + "}}";
		} else if (name.equals("getscore.bin")) {
			reply = "{\"score\":" + points.get(device) + "}";
		} else if (name.equals("pushpoints.bin")) {
			points.put(device, points.get(device) + Integer.parseInt(p.get("points")));
			reply = "{" + optCode(0, "ok") + ",\"score\":" + points.get(device) + "}";
		} else if (name.equals("getform.bin")) {
			int count = Math.min(Integer.parseInt(p.get("adcount")), ads.size());
			reply = "{" + optCode(0, "ok") + ",\"adList\":[" + String.join(",", ads.subList(0, count)) + "]}";
		} else if (name.equals("showlog.bin")) {
			Matcher m = Pattern.compile("\"bannerId\":\"([^\"]*)\"").matcher(body);
			while (m.find())
				shownBanners.add(m.group(1));
			reply = "{\"code\":0,\"desc\":\"logged\"}";
		} else if (name.equals("getpushadv20.bin")) {
			reply = "{" + optCode(0, "ok") + ",\"pushAd\":[" + String.join(",", pushAds) + "]}";
		} else if (name.equals("cpaappconf.bin") || name.equals("mopenappconf.bin")) {
			String app = p.get("downAppidEncode");
			reply = "{\"id\":\"" + name.substring(0, name.indexOf('.')) + "-" + app + "\",\"appUid\":\"" + app
					+ "\",\"runAppScore\":\"" + appScores.getOrDefault(app, 0) + "\"}";
		} else if (name.equals("webofferview.bin") || name.equals("feedback.jsp")) {
			StringBuilder page = new StringBuilder("<html><body><h1>" + name + "</h1>");
			for (String ad : ads)
				page.append("<p>").append(ad.replaceAll(".*\"name\":\"([^\"]*)\".*", "$1")).append("</p>");
			send(ex, page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html");
			return;
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		send(ex, reply.getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** A solid image whose colour follows the file's name, so each ad's image differs. */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
