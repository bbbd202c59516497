package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the tour-guide server (android.tourguide.example and single.tourguide.example), which
 * can't be had. The app's URLs stay as they are: the JVM's http.proxyHost=127.0.0.1 and http.proxyPort
 * send each request here with its full URL, and the answer comes from data.json beside this folder by
 * the query's values: 404 for an unknown path or id. files/ holds what it serves as it is (theme
 * pictures and pages, spot audio, CacheTime.xml).
 */
public class TourGuideServer {

	static final Path DIR = Paths.get("stubs/server");

	private static TourGuideServer running;

	/** What the server holds; a test may change it, and reset() reads data.json again. */
	public JsonObject data;

	private final HttpServer server;

	private TourGuideServer() throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts the server once, on a free port, and points the JVM's plain HTTP at it.
	 */
	public static synchronized TourGuideServer start() throws IOException {
		if (running == null) {
			running = new TourGuideServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
		}
		return running;
	}

	public void reset() throws IOException {
		data = new Gson().fromJson(Files.readString(DIR.resolve("data.json")), JsonObject.class);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = exchange.getRequestURI().getPath();
		Object answer = answer(path, query);
		if (answer == null) {
			Path file = DIR.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1));
			answer = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		}
		if (answer instanceof JsonElement) answer = status("0", (JsonElement) answer);
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/**
	 * @return A JsonElement to send as the result of status "0", a String to send as it is, or null for
	 *         an unknown path or id.
	 */
	private Object answer(String path, Map<String, String> q) {
		switch (path) {
		case "/voice/index.aspx":
			return data.getAsJsonObject("themes").get(q.get("ctId"));
		case "/201304/json/getScenic.aspx": {
			JsonObject scenic = find("scenics", "id", q.get("scId"));
			if (scenic != null && "1".equals(q.get("istype"))) scenic.remove("description");
			return scenic;
		}
		case "/am/getScenicMessage.aspx":
			return field(find("scenics", "id", q.get("scenicId")), "message");
		case "/am/getSpotMessage.aspx":
			return field(find("spots", "id", q.get("spotId")), "message");
		case "/201303/json/GetTouristSpots.aspx":
			return where("spots", "scenicId", q.get("scenicId"), "lineId",
					"0".equals(q.get("touristLineId")) ? null : q.get("touristLineId"));
		case "/201303/json/GetTouristLineSpots.aspx":
			return where("lines", "scenicId", q.get("scenicId"));
		case "/voice/getNewsList.aspx":
			return where("news", "sort", q.get("SordsID"), "scenicId", q.get("scenicId"));
		case "/201303/json/GetPicList.aspx": {
			JsonArray all = where("pictures", "sid", q.get("sid"), "t", q.get("t")), page = new JsonArray();
			int from = Integer.parseInt(q.get("p")), to = Math.min(all.size(), from + Integer.parseInt(q.get("pc")));
			for (int i = from; i < to; i++) page.add(all.get(i));
			return page;
		}
		case "/201303/json/GetLBSMesMoon.aspx":
			return where("lbsMoon", "scenicId", q.get("scId"));
		case "/201303/json/GetLBSMes.aspx":
			return where("lbs", "scenicId", q.get("scId"));
		case "/201303/json/getPlace.aspx":
			return find("places", "id", q.get("id"));
		case "/voice/userRegion.aspx": {
			JsonObject user = "1".equals(q.get("action")) ? find("users", "phone", q.get("phone")) : null;
			if (user == null || !user.get("pwd").getAsString().equals(q.get("pwd"))) return status("1", JsonNull.INSTANCE);
			JsonObject result = new JsonObject();
			result.add("uid", user.get("uid"));
			result.add("name", user.get("name"));
			return status("0", result);
		}
		case "/voice/sendUserCode.aspx": {
			JsonObject user = find("users", "uid", q.get("uid"));
			if (user == null || !user.get("phone").getAsString().equals(q.get("phone"))) return status("1", JsonNull.INSTANCE);
			JsonObject result = new JsonObject();
			result.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
			return status("0", result);
		}
		case "/201304/xml/getCell.aspx": {
			StringBuilder xml = new StringBuilder("<cells>");
			for (JsonElement cell : where("cells", "id", q.get("id"))) {
				xml.append("<cell>");
				for (Map.Entry<String, JsonElement> e : cell.getAsJsonObject().entrySet()) {
					xml.append('<').append(e.getKey()).append('>').append(e.getValue().getAsString())
							.append("</").append(e.getKey()).append('>');
				}
				xml.append("</cell>");
			}
			return xml.append("</cells>").toString();
		}
		case "/voice/getVersion.aspx":
			return data.get("version").getAsString() + "\n";
		default:
			return null;
		}
	}

	/** The items of a list in data whose fields have the given values; a null value matches all. */
	private JsonArray where(String list, String... fieldsAndValues) {
		JsonArray found = new JsonArray();
		for (JsonElement item : data.getAsJsonArray(list)) {
			boolean match = true;
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				JsonElement value = item.getAsJsonObject().get(fieldsAndValues[i]);
				match &= fieldsAndValues[i + 1] == null
						|| (value != null && value.getAsString().equals(fieldsAndValues[i + 1]));
			}
			if (match) found.add(item.deepCopy());
		}
		return found;
	}

	private JsonObject find(String list, String field, String value) {
		JsonArray found = value == null ? new JsonArray() : where(list, field, value);
		return found.isEmpty() ? null : found.get(0).getAsJsonObject();
	}

	private static JsonElement field(JsonObject item, String name) {
		return item == null ? null : item.get(name);
	}

	private static String status(String status, JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.add("status", new JsonPrimitive(status));
		answer.add("result", result);
		return answer.toString();
	}
}
