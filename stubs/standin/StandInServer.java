// Stand-in for the app's server (ggcs.example), the weather server (www.weather.com.cn) and the
// notice pictures. Seed data comes from stubs/data/; every change is kept in memory only.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {

	private static final String DATA = "stubs/data/";
	private static final String OK = "{\"result\":\"ok\"}";
	private static final Object LOCK = new Object();
	// Filled once before the server starts; the maps' keys never change afterwards, but the
	// toilets' fields, the votes and the comment lists are only touched while holding LOCK.
	private static final Map<String, JSONObject> toilets = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, double[]> votes = new HashMap<String, double[]>();
	private static final Map<String, List<String[]>> comments = new HashMap<String, List<String[]>>();
	private static JSONArray notices;
	private static JSONObject weather;

	/**
	 * Starts the server on 127.0.0.1:80. If the port is taken, the server is taken to be running
	 * already (perhaps started from another class loader) and this returns quietly.
	 */
	public static void start() {
		final HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			load();
		} catch (Exception e) {
			server.stop(0);
			throw new RuntimeException("cannot load the seed data from " + DATA, e);
		}
		server.createContext("/", StandInServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread inherits the daemon flag of the thread that starts it.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on http://127.0.0.1:80/");
		Thread.currentThread().join();
	}

	private static void load() throws Exception {
		JSONArray list = new JSONArray(read("toilets.json"));
		for (int i = 0; i < list.length(); i++) {
			JSONObject t = list.getJSONObject(i);
			toilets.put(t.getString("code"), t);
			// The seed rating counts as one vote.
			votes.put(t.getString("code"), new double[] {Double.parseDouble(t.getString("rating")), 1});
		}
		JSONObject seed = new JSONObject(read("comments.json"));
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String tid = it.next();
			JSONArray a = seed.getJSONArray(tid);
			List<String[]> l = new ArrayList<String[]>();
			for (int i = 0; i < a.length(); i++) {
				JSONObject c = a.getJSONObject(i);
				l.add(new String[] {c.getString("content"), c.getString("created_at")});
			}
			l.sort((x, y) -> x[1].compareTo(y[1]));
			comments.put(tid, l);
		}
		notices = new JSONArray(read("notices.json"));
		weather = new JSONObject(read("weather.json"));
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get(DATA, name)), UTF_8);
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/pics/")) {
				type = "image/png";
				body = picture(path.substring(6));
			} else {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				// A POST body is read as form fields only when it is labelled as such.
				if ("POST".equals(ex.getRequestMethod()) && String.valueOf(ex.getRequestHeaders()
						.getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
					p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
				}
				body = route(path, p).getBytes(UTF_8);
				if (path.startsWith("/interface/rate")) {
					type = "text/plain; charset=utf-8";
				}
			}
		} catch (Fail f) {
			status = f.status;
			type = "text/plain; charset=utf-8";
			body = f.getMessage().getBytes(UTF_8);
		} catch (IllegalArgumentException e) {
			status = 400;
			type = "text/plain; charset=utf-8";
			body = ("bad request: " + e.getMessage()).getBytes(UTF_8);
		} catch (Exception e) {
			status = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String route(String path, Map<String, String> p) throws Exception {
		// Unlike the live weather service, this answers each city code from the fixed seed data
		// loaded at start.
		if (path.startsWith("/data/cityinfo/") && path.endsWith(".html")) {
			JSONObject city = weather.optJSONObject(path.substring(15, path.length() - 5));
			if (city == null) {
				throw new Fail(404, "unknown city");
			}
			return new JSONObject().put("weatherinfo", city).toString();
		}
		String name = path.startsWith("/interface/") ? path.substring(11) : "";
		if (name.endsWith("/")) {
			name = name.substring(0, name.length() - 1);
		}
		switch (name) {
			case "toilets": {
				double lon = Double.parseDouble(required(p, "lon"));
				double lat = Double.parseDouble(required(p, "lat"));
				JSONArray out = new JSONArray();
				synchronized (LOCK) {
					for (JSONObject t : toilets.values()) {
						double d = distance(lat, lon, Double.parseDouble(t.getString("WD")),
								Double.parseDouble(t.getString("JD")));
						if (d <= 2000) {
							out.put(t);
						}
					}
					return out.toString();
				}
			}
			case "notice":
				return notices.toString();
			case "comments": {
				int page = Integer.parseInt(required(p, "p"));
				int size = Integer.parseInt(required(p, "pagesize"));
				JSONArray out = new JSONArray();
				synchronized (LOCK) {
					List<String[]> all = comments.getOrDefault(required(p, "tid"), new ArrayList<String[]>());
					int n = all.size();
					int pages = (n + size - 1) / size;
					// Page 1 holds the newest; k counts back from the newest, so the loop runs oldest
					// first within the page.
					long first = (long) (page - 1) * size;
					for (long k = Math.min((long) page * size, n) - 1; k >= first; k--) {
						String[] c = all.get((int) (n - 1 - k));
						out.put(new JSONObject().put("content", c[0]).put("created_at", c[1])
								.put("total_page_count", pages));
					}
				}
				return out.toString();
			}
			case "comment": {
				String tid = toilet(p.get("tid"));
				String content = required(p, "c");
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				synchronized (LOCK) {
					comments.computeIfAbsent(tid, k -> new ArrayList<String[]>()).add(new String[] {content, now});
				}
				return OK;
			}
			case "rate": {
				String tid = toilet(p.get("tid"));
				int v = Integer.parseInt(required(p, "v"));
				synchronized (LOCK) {
					double[] s = votes.get(tid);
					s[0] += v;
					s[1]++;
					String rating = BigDecimal.valueOf(s[0] / s[1]).setScale(2, RoundingMode.HALF_UP)
							.stripTrailingZeros().toPlainString();
					toilets.get(tid).put("rating", rating);
					return rating;
				}
			}
			case "cnv":
				return change(toilet(p.get("tid")), "_男蹲位数", required(p, "mn"), "_女蹲位数", required(p, "fn"));
			case "cp":
				return change(toilet(p.get("tid")), "paper", String.valueOf(required(p, "p").equals("1")));
			case "cd":
				return change(toilet(p.get("tid")), "address", required(p, "d"));
			case "ctime":
				return change(toilet(p.get("tid")), "service_time", required(p, "t"));
			default:
				throw new Fail(404, "not found");
		}
	}

	/**
	 * Sets the given key and value pairs on the toilet.
	 */
	private static String change(String tid, String... kv) throws Exception {
		synchronized (LOCK) {
			JSONObject t = toilets.get(tid);
			for (int i = 0; i < kv.length; i += 2) {
				t.put(kv[i], kv[i + 1]);
			}
		}
		return OK;
	}

	private static byte[] picture(String name) throws IOException {
		Path f = Paths.get(DATA, "pics", name);
		if (!Files.isRegularFile(f)) {
			throw new Fail(404, "no such picture");
		}
		return Files.readAllBytes(f);
	}

	/**
	 * Great-circle distance in metres (haversine).
	 */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.length() > 0) {
					m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
							URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF_8));
				}
			}
		}
		return m;
	}

	/**
	 * Returns tid if it names a known toilet, else fails with 404.
	 */
	private static String toilet(String tid) {
		if (tid == null || !toilets.containsKey(tid)) {
			throw new Fail(404, "unknown toilet");
		}
		return tid;
	}

	private static String required(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new Fail(400, "missing " + key);
		}
		return v;
	}

	private static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String why) {
			super(why);
			this.status = status;
		}
	}
}
