/*
 * Replacement of the app's web servers (the *.example hosts of its URL constants), which can't be
 * had. One small HTTP server on 127.0.0.1:80 answers /mobusers/user.php?action=NAME for every
 * host, computing each answer from its own data (stubs/data: categories, companies, deals,
 * restaurants, users, bookings) and the request, and serves the data's image files by path.
 * Sign-ups, sessions and bookings are kept in memory while it runs.
 */
package cityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityServer {

	private static final String WRONG_SESSION = "1";
	private static final String NONE_FOUND = "2";

	private static CityServer running;

	private final File data;
	private final JSONArray categories, companies, deals, restaurants, users, bookings;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private int lastBookingId;
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Serving the app's API on 127.0.0.1:80 from " + running.data);
	}

	/** Starts the server once per JVM; later calls find it running. */
	public static synchronized void start() throws IOException, JSONException {
		if (running != null) {
			return;
		}
		CityServer server = new CityServer(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			// an earlier class loader of this JVM started it
			return;
		}
		server.http.createContext("/", server::handle);
		server.http.start();
		running = server;
	}

	/** Stops it, so that the app meets a server that can't be reached. */
	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	CityServer(File data) throws IOException, JSONException {
		this.data = data;
		categories = load("categories");
		companies = load("companies");
		deals = load("deals");
		restaurants = load("restaurants");
		users = load("users");
		bookings = load("bookings");
		for (int i = 0; i < bookings.length(); i++) {
			lastBookingId = Math.max(lastBookingId, bookings.getJSONObject(i).getInt("id"));
		}
	}

	private JSONArray load(String name) throws IOException, JSONException {
		return new JSONArray(new String(Files.readAllBytes(new File(data, name + ".json").toPath()), StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		try {
			if (path.endsWith("/user.php")) {
				Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
				params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				synchronized (this) {
					body = answer(params).getBytes(StandardCharsets.UTF_8);
				}
			} else {
				File file = new File(data, path).getCanonicalFile();
				if (file.getPath().startsWith(data.getCanonicalPath()) && file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					body = new byte[0];
				}
			}
		} catch (JSONException | RuntimeException e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(Map<String, String> p) throws JSONException {
		String action = String.valueOf(p.get("action"));
		switch (action) {
		case "login":
			return login(p.get("uname"), p.get("password"));
		case "signup":
			return signup(p);
		case "categories":
			return categories.toString();
		case "comp_city":
			return companies(p.get("city"), p.get("category"));
		case "deals":
			return deals.toString();
		case "etable_search":
			return restaurantList();
		case "etable_restaurant":
			JSONObject restaurant = find(restaurants, "id", p.get("restid"));
			return restaurant == null ? NONE_FOUND : new JSONArray().put(restaurant).toString();
		case "etable_calc_tables":
			return "[" + freeTables(p.get("restid"), normalise(p.get("book_date"))) + "]";
		default:
			break;
		}
		JSONObject user = find(users, "id", p.get("userid"));
		if (user == null || p.get("signature") == null || !p.get("signature").equals(sessions.get(user.getString("id")))) {
			return WRONG_SESSION;
		}
		switch (action) {
		case "favourites":
			return favourites(user);
		case "etable_booking":
			return book(p);
		case "upcoming_bookings":
			return bookings(user, true);
		case "old_bookings":
			return bookings(user, false);
		case "update_booking":
		case "delete_booking":
			JSONObject booking = find(bookings, "id", p.get("bookid"));
			if (booking == null || !booking.getString("userid").equals(user.getString("id"))) {
				return NONE_FOUND;
			}
			if (action.equals("update_booking")) {
				booking.put("date", normalise(p.get("newdate")));
			} else {
				bookings.remove(indexOf(bookings, "id", p.get("bookid")));
			}
			return "0";
		default:
			return "unknown action " + action;
		}
	}

	private String login(String username, String passwordHash) throws JSONException {
		JSONObject user = find(users, "username", username);
		if (user == null || !user.getString("password").equals(passwordHash)) {
			return "1";
		}
		String signature = UUID.randomUUID().toString().replace("-", "");
		sessions.put(user.getString("id"), signature);
		JSONObject answer = new JSONObject();
		answer.put("id", user.getString("id"));
		answer.put("username", username);
		answer.put("name", user.getString("firstname") + " " + user.getString("lastname"));
		answer.put("email", user.getString("email"));
		answer.put("phone", user.getString("phone"));
		answer.put("signature", signature);
		return new JSONArray().put(answer).toString();
	}

	private String signup(Map<String, String> p) throws JSONException {
		if (find(users, "username", p.get("username")) != null || find(users, "email", p.get("email")) != null) {
			return "1";
		}
		JSONObject user = new JSONObject();
		user.put("id", String.valueOf(users.length() + 1));
		for (String field : new String[] {"username", "firstname", "lastname", "password", "email", "phone", "dob", "r_offers"}) {
			user.put(field, p.get(field));
		}
		user.put("favourites", new JSONArray());
		users.put(user);
		return "0";
	}

	private String companies(String city, String category) throws JSONException {
		JSONArray found = new JSONArray();
		for (int i = 0; i < companies.length(); i++) {
			JSONObject company = companies.getJSONObject(i);
			if (company.getString("category").equals(category) && ("all".equals(city) || company.getString("city").equals(city))) {
				found.put(company);
			}
		}
		return found.length() == 0 ? NONE_FOUND : found.toString();
	}

	private String restaurantList() throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < restaurants.length(); i++) {
			JSONObject restaurant = restaurants.getJSONObject(i);
			JSONObject row = new JSONObject();
			for (String field : new String[] {"id", "restaurant_name", "res_img", "cont_city"}) {
				row.put(field, restaurant.get(field));
			}
			list.put(row);
		}
		return list.length() == 0 ? NONE_FOUND : list.toString();
	}

	private String favourites(JSONObject user) throws JSONException {
		JSONArray ids = user.getJSONArray("favourites");
		JSONArray found = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			found.put(find(deals, "id", ids.getString(i)));
		}
		return found.toString();
	}

	private int freeTables(String restaurantId, String date) throws JSONException {
		JSONObject restaurant = find(restaurants, "id", restaurantId);
		int free = restaurant == null ? 0 : restaurant.getInt("tables");
		for (int i = 0; i < bookings.length(); i++) {
			JSONObject booking = bookings.getJSONObject(i);
			if (booking.getString("restid").equals(restaurantId) && booking.getString("date").equals(date)) {
				free--;
			}
		}
		return Math.max(free, 0);
	}

	private String book(Map<String, String> p) throws JSONException {
		if (find(restaurants, "id", p.get("restid")) == null) {
			return NONE_FOUND;
		}
		JSONObject booking = new JSONObject();
		booking.put("id", String.valueOf(++lastBookingId));
		for (String field : new String[] {"userid", "restid", "people", "time", "smoking", "comment"}) {
			booking.put(field, p.get(field));
		}
		booking.put("date", normalise(p.get("date")));
		booking.put("rating", "0");
		bookings.put(booking);
		return "0";
	}

	/** The user's bookings from today on (upcoming), or before today. */
	private String bookings(JSONObject user, boolean upcoming) throws JSONException {
		Date today = day(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		JSONArray found = new JSONArray();
		for (int i = 0; i < bookings.length(); i++) {
			JSONObject booking = bookings.getJSONObject(i);
			if (!booking.getString("userid").equals(user.getString("id")) || day(booking.getString("date")).before(today) == upcoming) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("id", booking.getString("id"));
			row.put("restaurant_name", find(restaurants, "id", booking.getString("restid")).getString("restaurant_name"));
			row.put("date_of_booking", booking.getString("date"));
			row.put("num_of_people", booking.getString("people"));
			row.put("smoking", booking.getString("smoking"));
			row.put("comment", booking.getString("comment"));
			row.put("time_of_booking", booking.getString("time"));
			if (!upcoming) {
				row.put("review_rating", booking.getString("rating"));
			}
			found.put(row);
		}
		return found.toString();
	}

	/** d/M/yyyy as the app sends it, stored as dd/MM/yyyy; anything else (no date picked yet) as it is. */
	private static String normalise(String date) {
		try {
			return new SimpleDateFormat("dd/MM/yyyy").format(day(date));
		} catch (IllegalArgumentException e) {
			return String.valueOf(date);
		}
	}

	private static Date day(String date) {
		SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy");
		format.setLenient(false);
		try {
			return format.parse(String.valueOf(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date " + date);
		}
	}

	private static JSONObject find(JSONArray array, String field, String value) throws JSONException {
		int index = indexOf(array, field, value);
		return index < 0 ? null : array.getJSONObject(index);
	}

	private static int indexOf(JSONArray array, String field, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(field).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
