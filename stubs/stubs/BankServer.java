/*
 * Stand-in for the bank's servers (outside code): the transaction server (/internet), the RMS
 * resource server (/rms), the social server (/social), the static pages (/static/offers,
 * /static/faq, /static/terms), the places and route services (/places, /route; with output=html the
 * route as a directions page) and the pictures (/images).
 * A small HTTPS server on this machine (JDK com.sun.net.httpserver) holding the key pair of
 * stubs/keys/server.p12, whose certificate the app bundles; every answer is computed from
 * the request. JSON goes out as text/plain, because HttpWorker reads only plain and xml.
 * Start: BankServer.start(port) / stop(), or main (port 8765 or args[0]).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BankServer {

	/** Lowest app version code that may run without a forced update. */
	public static double minAppVersion = 1.0;
	/** Entity the device check accepts (must equal the app's string ENTITY). */
	public static String entity = "T001";
	/** Known users: user id -> { password, full name, user type }. */
	public static Map<String, String[]> users = new LinkedHashMap<String, String[]>();
	/** Accounts of each user: user id -> { account number, name, balance, limit, points } per account. */
	public static Map<String, String[][]> accounts = new LinkedHashMap<String, String[][]>();
	/** Friends the social server returns: id -> name. */
	public static Map<String, String> friends = new LinkedHashMap<String, String>();
	/** Version of the resources the RMS server holds. */
	public static double rmsVersion = 2;
	/** Folder whose files make up the RMS zip. */
	public static String rmsDir = "stubs/rms";
	/** App configuration, read for the RMS request's parameter names. */
	public static String configFile = "src/main/res/raw/customproperties";
	/** The app's login screen file, sent again when a session has expired. */
	public static String loginScreenFile = "src/main/res/raw/rrlgn00";

	static {
		users.put("demo", new String[] { "demo1234", "Demo Customer", "RETAIL" });
		accounts.put("demo", new String[][] { { "100-2001", "Current account", "2,450.10 EUR", "1,000.00 EUR", "320" },
				{ "100-3007", "Savings account", "12,000.00 EUR", "0.00 EUR", "85" } });
		friends.put("1001", "Alice Brown");
		friends.put("1002", "Bruno Costa");
		friends.put("1003", "Chen Wei");
	}

	private static HttpServer server;
	private static String baseUrl;
	// read and written only by the handler, which runs one exchange at a time (no executor set)
	// session id -> user id
	private static final Map<String, String> sessions = new LinkedHashMap<String, String>();
	private static final Map<String, String> lastSuccess = new LinkedHashMap<String, String>();
	private static final Map<String, String> lastFailure = new LinkedHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stand-in bank server on " + baseUrl);
	}

	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		SSLContext ssl;
		try (InputStream in = new FileInputStream("stubs/keys/server.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server = https;
		baseUrl = "https://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", bytes("server error: " + e));
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		byte[] body = readAll(exchange.getRequestBody());
		String query = exchange.getRequestURI().getRawQuery();
		if (path.equals("/internet")) {
			internet(exchange, parseForm(new String(body, StandardCharsets.ISO_8859_1)));
		} else if (path.equals("/rms/file.zip")) {
			send(exchange, 200, "application/zip", rmsZip());
		} else if (path.equals("/rms")) {
			send(exchange, 200, "text/plain", bytes(rms(parseForm(new String(body, StandardCharsets.ISO_8859_1)))));
		} else if (path.equals("/social")) {
			send(exchange, 200, "text/plain", bytes(social()));
		} else if (path.startsWith("/images/") && path.endsWith(".png")) {
			send(exchange, 200, "image/png", picture(path.substring(8, path.length() - 4)));
		} else if (path.equals("/static/offers")) {
			String shown = method.equals("POST")
					? new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8)
					: (query == null ? "" : query);
			send(exchange, 200, "text/html; charset=UTF-8", bytes(page("Offers",
					"<p>Offers for this request:</p><pre>" + escape(shown) + "</pre>")));
		} else if (path.equals("/static/faq")) {
			send(exchange, 200, "text/html; charset=UTF-8", bytes(page("FAQ",
					"<h2>How do I log in?</h2><p>Enter your user id and password on the login screen.</p>"
					+ "<h2>Where is my nearest ATM?</h2><p>Open the branch locator.</p>")));
		} else if (path.equals("/static/terms")) {
			send(exchange, 200, "text/html; charset=UTF-8", bytes(page("Terms and policies",
					"<p>By using this app you agree to the bank's terms of use and privacy policy.</p>")));
		} else if (path.equals("/places")) {
			send(exchange, 200, "text/plain", bytes(places(parseForm(query))));
		} else if (path.equals("/route")) {
			Map<String, String> form = parseForm(query);
			send(exchange, 200, "html".equals(form.get("output")) ? "text/html; charset=UTF-8" : "text/plain",
					bytes(route(form)));
		} else {
			send(exchange, 404, "text/plain", bytes("not found: " + path));
		}
	}

	// ---- /internet: transactions, dispatched on fldRequestId ----

	private static void internet(HttpExchange exchange, Map<String, String> form) throws IOException {
		String requestId = form.containsKey("fldRequestId") ? form.get("fldRequestId") : "";
		if (requestId.equals("RRMSV00")) {
			double version = parseDouble(form.get("fldAppVersionCode"), 0);
			send(exchange, 200, "text/plain", bytes(
					"{\"forceAppUpdate\":\"" + (version < minAppVersion ? "Y" : "N") + "\"}"));
		} else if (requestId.equals("RRMSC00")) {
			boolean allowed = !"true".equalsIgnoreCase(form.get("fldRootedDevice"))
					&& entity.equals(form.get("fldEntity"));
			send(exchange, 200, "text/plain", bytes("{\"allowLaunchApp\":\"" + (allowed ? "Y" : "N") + "\"}"));
		} else if (requestId.equals("RRLGN01")) {
			send(exchange, 200, "text/xml; charset=UTF-8", bytes(login(form)));
		} else if (requestId.equals("RRLGF01")) {
			sessions.keySet().removeAll(form.values());
			send(exchange, 200, "text/xml; charset=UTF-8", bytes("<S><H t=\"0\"/></S>"));
		} else if (requestId.equals("RRUPS61")) {
			send(exchange, 200, "text/xml; charset=UTF-8", bytes(acknowledgement(form)));
		} else if (requestId.equals("RRDWN01")) {
			send(exchange, 200, "application/pdf", pdf(form));
		} else if (form.containsKey("fldSessionId") && !sessions.containsKey(form.get("fldSessionId"))) {
			send(exchange, 200, "text/xml; charset=UTF-8", bytes(sessionExpiredScreen()));
		} else if (requestId.equals("RRACS01")) {
			send(exchange, 200, "text/xml; charset=UTF-8", bytes(accountSummary(sessions.get(form.get("fldSessionId")))));
		} else {
			send(exchange, 200, "text/xml; charset=UTF-8", bytes(screen(requestId, form)));
		}
	}

	/**
	 * A request whose session the server does not know: the app's own login screen, its H marked se="Y" and
	 * followed by the reason.
	 */
	private static String sessionExpiredScreen() throws IOException {
		String login = new String(Files.readAllBytes(new File(loginScreenFile).toPath()), StandardCharsets.UTF_8);
		return login.replace("<H t=\"0\"/>", "<H t=\"0\" se=\"Y\"/>"
				+ "<L c=\"ErrorText\" v=\"Your session has expired. Please log in again.\"/>");
	}

	private static String login(Map<String, String> form) {
		String userId = form.get("fldLoginUserId");
		String[] user = userId == null ? null : users.get(userId);
		String now = timestamp();
		if (user == null || !user[0].equals(form.get("fldPassword"))) {
			if (user != null) {
				lastFailure.put(userId, now);
			}
			return errorScreen("The user id or password you entered is not correct.");
		}
		String sid = newSessionId();
		sessions.put(sid, userId);
		String ls = lastSuccess.containsKey(userId) ? lastSuccess.get(userId) : now;
		String lf = lastFailure.containsKey(userId) ? lastFailure.get(userId) : "-";
		lastSuccess.put(userId, now);
		return "<S><H actid=\"D\" fn=\"" + escape(user[1]) + "\" ls=\"" + escape(ls) + "\" lf=\"" + escape(lf)
				+ "\" tz=\"" + escape(TimeZone.getDefault().getID()) + "\" ut=\"" + escape(user[2]) + "\" t=\"0\" sid=\""
				+ sid + "\"/></S>";
	}

	private static String errorScreen(String message) {
		// the label comes before the H, which stops the drawing without clearing the screen
		return "<S><L c=\"ErrorText\" v=\"" + escape(message) + "\"/><H t=\"1\" er=\"false\"/></S>";
	}

	private static String acknowledgement(Map<String, String> form) {
		return "<S><H t=\"0\"/>" + label("Your request " + form.get("fldRequestId") + " has been saved as a favourite.")
				+ "</S>";
	}

	/** Screen for any other request: a label naming the request id and the fields it carried. */
	private static String screen(String requestId, Map<String, String> form) {
		StringBuilder sb = new StringBuilder("<S><H t=\"0\"/>");
		sb.append(label(requestId));
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (!entry.getKey().equals("fldRequestId") && !sessions.containsKey(entry.getValue())) {
				sb.append(label(entry.getKey() + ": " + entry.getValue()));
			}
		}
		return sb.append("</S>").toString();
	}

	/**
	 * The accounts of the session's user: a grouped list widget, a row per account (its name and number, balance),
	 * whose second line (limit, points) shows when the row is selected.
	 */
	private static String accountSummary(String userId) {
		StringBuilder sb = new StringBuilder("<S><H t=\"0\"/>").append(label("Your accounts"))
				.append("<LW id=\"lstAccounts\" n=\"lstAccounts\" t=\"G\" nc=\"2\" dW=\"1\" g=\"ListRowSelected\">");
		String[][] owned = userId == null || !accounts.containsKey(userId) ? new String[0][] : accounts.get(userId);
		for (String[] account : owned) {
			sb.append("<R value=\"").append(escape(account[0])).append("\">")
					.append("<L w=\"0.6\" v=\"").append(escape(account[1] + " " + account[0])).append("\"/>")
					.append("<L w=\"0.4\" v=\"").append(escape(account[2])).append("\"/>")
					.append("<L w=\"0.6\" v=\"Limit: ").append(escape(account[3])).append("\"/>")
					.append("<L w=\"0.4\" v=\"Points: ").append(escape(account[4])).append("\"/></R>");
		}
		return sb.append("</LW></S>").toString();
	}

	private static String label(String text) {
		return "<L v=\"" + escape(text) + "\"/>";
	}

	/** A one-page PDF listing the fields of the download request. */
	private static byte[] pdf(Map<String, String> form) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL (Document) Tj");
		for (Map.Entry<String, String> entry : form.entrySet()) {
			text.append(" T* (").append(pdfText(entry.getKey() + ": " + entry.getValue())).append(") Tj");
		}
		text.append(" ET");
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
						+ " /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String pdfText(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c < 128 ? c : '?');
		}
		return sb.toString();
	}

	// ---- /rms: resource version and zip ----

	private static String rms(Map<String, String> form) {
		String versionParam = config().getProperty("PARAM.NAME.RMSVERSION", "");
		String version = form.get(versionParam);
		String server = (rmsVersion == Math.floor(rmsVersion)) ? String.valueOf((long) rmsVersion)
				: String.valueOf(rmsVersion);
		if (parseDouble(version, -1) < rmsVersion) {
			return "{\"version\":\"" + server + "\",\"zip\":\"" + baseUrl + "/rms/file.zip\"}";
		}
		return "{\"version\":\"" + json(version) + "\"}";
	}

	private static Properties config() {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(configFile)) {
			properties.load(in);
		} catch (IOException e) {
			// no configuration: no parameter names
		}
		return properties;
	}

	private static byte[] rmsZip() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		File[] files = new File(rmsDir).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) {
					zip.putNextEntry(new ZipEntry(file.getName()));
					zip.write(Files.readAllBytes(file.toPath()));
					zip.closeEntry();
				}
			}
		}
		zip.close();
		return out.toByteArray();
	}

	// ---- /social and /images ----

	private static String social() {
		StringBuilder sb = new StringBuilder("{\"data\":[");
		for (Map.Entry<String, String> friend : friends.entrySet()) {
			if (sb.charAt(sb.length() - 1) != '[') {
				sb.append(',');
			}
			sb.append("{\"id\":\"").append(json(friend.getKey())).append("\",\"name\":\"")
					.append(json(friend.getValue())).append("\",\"picture\":{\"data\":{\"url\":\"")
					.append(baseUrl).append("/images/").append(json(friend.getKey())).append(".png\"}}}");
		}
		return sb.append("]}").toString();
	}

	/** A 48x48 picture whose colours come from the name. */
	private static byte[] picture(String name) throws IOException {
		int hash = name.hashCode();
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(hash & 0xFFFFFF));
		g.fillRect(0, 0, 48, 48);
		g.setColor(new Color(~hash & 0xFFFFFF));
		g.fillOval(12, 6, 24, 24);
		g.fillRect(8, 32, 32, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- /places and /route ----

	private static final double EARTH_RADIUS_KM = 6371.0;

	/** Three ATMs, three branches and three offers spread around the point within the radius (km). */
	private static String places(Map<String, String> query) {
		double lat = parseDouble(query.get("lat"), 0);
		double lng = parseDouble(query.get("lng"), 0);
		double radius = parseDouble(query.get("radius"), 1);
		String[] types = { "atm", "branch", "offer" };
		String[] names = { "ATM", "Branch", "Offer" };
		StringBuilder sb = new StringBuilder("{\"results\":[");
		int n = 0;
		for (int t = 0; t < types.length; t++) {
			for (int i = 1; i <= 3; i++, n++) {
				double distance = radius * (0.2 + 0.25 * (i - 1) + 0.05 * t);
				double bearing = (n * 40 + 15) % 360;
				double[] p = move(lat, lng, distance, bearing);
				if (n > 0) {
					sb.append(',');
				}
				sb.append("{\"name\":\"").append(names[t]).append(' ').append(i).append("\",\"type\":\"")
						.append(types[t]).append("\",\"lat\":").append(p[0]).append(",\"lng\":").append(p[1])
						.append(",\"address\":\"").append(address(p)).append("\"}");
			}
		}
		return sb.append("]}").toString();
	}

	/** A route that goes north or south first, then turns east or west: JSON, or a page (output=html). */
	private static String route(Map<String, String> query) {
		double[] from = point(query.get("origin"));
		double[] to = point(query.get("destination"));
		boolean north = to[0] >= from[0];
		boolean east = to[1] >= from[1];
		double northSouthKm = distance(from[0], from[1], to[0], from[1]);
		double eastWestKm = distance(to[0], from[1], to[0], to[1]);
		String turn = (north == east) ? "right" : "left";
		String[] steps = {
				"Head <b>" + (north ? "north" : "south") + "</b> for " + km(northSouthKm),
				"Turn <b>" + turn + "</b> and go <b>" + (east ? "east" : "west") + "</b> for " + km(eastWestKm),
				"Arrive at the destination, " + km(distance(from[0], from[1], to[0], to[1])) + " from the start" };
		if ("html".equals(query.get("output"))) {
			StringBuilder page = new StringBuilder("<p>Start: ").append(address(from)).append("</p><ol>");
			for (String step : steps) {
				page.append("<li>").append(step).append("</li>");
			}
			return page("Directions to " + query.getOrDefault("name", "the destination"),
					page.append("</ol><p>Destination: ").append(address(to)).append("</p>").toString());
		}
		StringBuilder sb = new StringBuilder("{\"routes\":[{\"legs\":[{\"start_address\":\"")
				.append(address(from)).append("\",\"end_address\":\"").append(address(to)).append("\",\"steps\":[");
		for (int i = 0; i < steps.length; i++) {
			sb.append(i > 0 ? "," : "").append("{\"html_instructions\":\"").append(json(steps[i])).append("\"}");
		}
		return sb.append("]}]}],\"status\":\"OK\"}").toString();
	}

	private static double[] point(String text) {
		String[] parts = (text == null ? "0,0" : text).split(",");
		return new double[] { parseDouble(parts[0], 0), parseDouble(parts.length > 1 ? parts[1] : null, 0) };
	}

	private static String address(double[] p) {
		return String.format(Locale.US, "%.5f, %.5f", p[0], p[1]);
	}

	private static String km(double km) {
		return km < 1 ? String.format(Locale.US, "%d m", Math.round(km * 1000))
				: String.format(Locale.US, "%.1f km", km);
	}

	/** The point distanceKm away from (lat, lng) along the bearing (degrees). */
	private static double[] move(double lat, double lng, double distanceKm, double bearing) {
		double d = distanceKm / EARTH_RADIUS_KM;
		double b = Math.toRadians(bearing);
		double la1 = Math.toRadians(lat);
		double lo1 = Math.toRadians(lng);
		double la2 = Math.asin(Math.sin(la1) * Math.cos(d) + Math.cos(la1) * Math.sin(d) * Math.cos(b));
		double lo2 = lo1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(la1),
				Math.cos(d) - Math.sin(la1) * Math.sin(la2));
		return new double[] { Math.toDegrees(la2), Math.toDegrees(lo2) };
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
	}

	// ---- helpers ----

	private static String page(String title, String body) {
		return "<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>"
				+ body + "</body></html>";
	}

	/** Splits a form or query string; every value is percent-decoded (UTF-8). */
	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (text == null) {
			return form;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
			form.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return form;
	}

	/** Percent-decoding that keeps a '%' not followed by two hex digits as it is. */
	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static double parseDouble(String s, double otherwise) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static String newSessionId() {
		byte[] b = new byte[12];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}

	private static String timestamp() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
