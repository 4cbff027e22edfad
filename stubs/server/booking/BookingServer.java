// A stand-in for the booking server the app talks to, which can't be had here; written from the
// app's callers (its screens and ServiceCallAsynctask). Data from data.json, kept in memory.
// Replies are JSON with HTTP 200 (404 for an unknown path); an error is {"error_message": ["text"]}.
package booking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingServer {
	static final String DATA = "stubs/server/booking/data.json";
	private static BookingServer instance;
	private static final DateTimeFormatter DAY = fmt("M/d/yyyy"), OUT = fmt("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter[] TIMES = {fmt("H:mm"), fmt("h:mma"), fmt("h:mm a")};

	private final JSONObject data;
	private final Map<String, JSONObject> customers = new ConcurrentHashMap<>(); // by lower-case email
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final Map<String, JSONObject> searches = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> reservations = new ConcurrentHashMap<>();
	private final AtomicInteger nextReservation = new AtomicInteger(1001);

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new BookingServer(port, args.length > 1 ? args[1] : DATA);
		System.out.println("Booking stand-in on port " + port);
	}

	public static synchronized BookingServer startOnce(int port) {
		try {
			return instance != null ? instance : (instance = new BookingServer(port, DATA));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Cannot start the booking stand-in: " + e, e);
		}
	}

	BookingServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(Files.readString(Path.of(dataFile)));
		JSONArray cs = data.getJSONArray("customers");
		for (int i = 0; i < cs.length(); i++)
			customers.put(cs.optJSONObject(i).optString("email").toLowerCase(Locale.US), cs.optJSONObject(i));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	private static DateTimeFormatter fmt(String p) {
		return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(Locale.US);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		JSONObject out;
		try {
			String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			switch (route) {
				case "POST /sessions": out = signIn(in); break;
				case "POST /customers": out = register(in); break;
				case "POST /customers/password_reset": out = passwordReset(in); break;
				case "GET /airports": out = airports(q.getOrDefault("session_id", "")); break;
				case "POST /locations/zip": out = zip(in); break;
				case "POST /landmarks": out = landmarks(in); break;
				case "POST /searches": out = search(in); break;
				case "GET /airlines": out = sessions.contains(q.getOrDefault("session_id", ""))
						? new JSONObject().put("airlines", data.getJSONArray("airlines")) : error("Invalid session"); break;
				case "POST /reservations": out = reserve(in); break;
				case "GET /geocode": out = geocode(q.getOrDefault("latlng", "")); break;
				default: status = 404; out = error("Unknown path");
			}
		} catch (JSONException | RuntimeException e) {
			out = error("Invalid request");
		}
		byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static JSONObject error(String text) {
		try {
			return new JSONObject().put("error_message", new JSONArray().put(text));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private String newSession() {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.add(id);
		return id;
	}

	private static JSONObject view(JSONObject c) throws JSONException {
		JSONObject v = new JSONObject();
		for (String k : new String[] {"email", "phone", "name_f", "name_l"}) v.put(k, c.optString(k));
		return v;
	}

	private JSONObject signIn(JSONObject in) throws JSONException {
		String login = in.optString("login"), password = in.optString("password");
		JSONObject api = data.optJSONObject("api_account");
		if (login.equals(api.optString("login")) && password.equals(api.optString("password")))
			return new JSONObject().put("session_id", newSession());
		JSONObject c = customers.get(login.trim().toLowerCase(Locale.US));
		if (c == null || !c.optString("password").equals(password)) return error("Invalid login or password");
		return new JSONObject().put("session_id", newSession()).put("customer", view(c));
	}

	private JSONObject register(JSONObject in) throws JSONException {
		if (!sessions.contains(in.optString("session_id"))) return error("Invalid session");
		JSONObject c = in.optJSONObject("customer");
		if (c == null) return error("Missing customer");
		JSONObject kept = new JSONObject();
		for (String k : new String[] {"name_f", "name_l", "login", "phone", "password"}) {
			String v = c.optString(k).trim();
			if (v.isEmpty()) return error("Missing " + k);
			kept.put(k.equals("login") ? "email" : k, v);
		}
		if (customers.putIfAbsent(kept.optString("email").toLowerCase(Locale.US), kept) != null)
			return error("Email has already been taken");
		return new JSONObject().put("customer", view(kept));
	}

	private JSONObject passwordReset(JSONObject in) throws JSONException {
		JSONObject c = customers.get(in.optString("login").trim().toLowerCase(Locale.US));
		if (c == null) return error("Email not found");
		return new JSONObject().put("message", "Password reset instructions were sent to " + c.optString("email"));
	}

	private JSONObject airports(String session) throws JSONException {
		if (!sessions.contains(session)) return error("Invalid session");
		JSONObject all = data.optJSONObject("airports");
		JSONArray list = new JSONArray();
		for (Iterator<String> it = all.keys(); it.hasNext(); ) {
			String id = it.next();
			JSONObject a = all.optJSONObject(id);
			list.put(new JSONArray().put(id).put(a.optString("code")).put(a.optString("name")));
		}
		return new JSONObject().put("airports", list);
	}

	private JSONObject zip(JSONObject in) throws JSONException {
		if (!sessions.contains(in.optString("session_id"))) return error("Invalid session");
		JSONObject z = data.optJSONObject("zips").optJSONObject(in.optString("zip").trim());
		return new JSONObject().put("locations", z == null ? new JSONArray() : z.getJSONArray("places"));
	}

	private JSONObject landmarks(JSONObject in) throws JSONException {
		if (!sessions.contains(in.optString("session_id"))) return error("Invalid session");
		String airport = in.optString("airport_id"), name = in.optString("landmark_name").trim().toLowerCase(Locale.US);
		JSONObject all = data.optJSONObject("landmarks"), found = new JSONObject();
		for (Iterator<String> it = all.keys(); it.hasNext(); ) {
			String id = it.next();
			JSONObject l = all.optJSONObject(id);
			if ((airport.isEmpty() || airport.equals(l.optString("airport")))
					&& l.optString("city").equalsIgnoreCase(in.optString("city").trim())
					&& l.optString("state").equalsIgnoreCase(in.optString("state").trim())
					&& l.optString("name").toLowerCase(Locale.US).contains(name))
				found.put(id, new JSONObject().put("id", id).put("name", l.optString("name"))
						.put("address", new JSONObject().put("street_address", l.optString("street_address"))));
		}
		return found;
	}

	private static LocalDateTime flightTime(String day, String time) {
		for (DateTimeFormatter f : TIMES) {
			try {
				return LocalDate.parse(day.trim(), DAY).atTime(LocalTime.parse(time.trim(), f));
			} catch (DateTimeException e) {
				// try the next time pattern
			}
		}
		return null;
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static boolean isKeyOrLabel(JSONObject choices, String v) {
		for (Iterator<String> it = choices.keys(); it.hasNext(); ) {
			String k = it.next();
			if (k.equals(v) || choices.optString(k).equals(v)) return true;
		}
		return false;
	}

	private JSONObject search(JSONObject in) throws JSONException {
		if (!sessions.contains(in.optString("session_id"))) return error("Invalid session");
		JSONObject s = in.optJSONObject("search");
		if (s == null) return error("Missing search");
		String airportId = s.optString("airport_id"), type = s.optString("search_type"), area;
		JSONObject airport = data.optJSONObject("airports").optJSONObject(airportId), zip = null;
		if (airport == null) return error("No service for this pickup");
		if (type.equals("zip")) {
			zip = data.optJSONObject("zips").optJSONObject(s.optString("zipcode").trim());
			if (zip == null || !zip.optString("airport").equals(airportId)) return error("No service for this pickup");
			area = zip.optString("area");
		} else if (type.equals("landmark")) {
			JSONObject l = data.optJSONObject("landmarks").optJSONObject(s.optString("landmark_id"));
			if (l == null || !l.optString("airport").equals(airportId)) return error("No service for this pickup");
			area = l.optString("area");
		} else if (type.isEmpty()) {
			area = airport.optString("area");
		} else return error("Invalid search type");
		String service = s.optString("service_type");
		if (!service.equals("to_airport") && !service.equals("from_airport")) return error("Invalid service type");
		LocalDateTime flight = flightTime(s.optString("flight_day"), s.optString("flight_time"));
		if (flight == null) return error("Invalid flight day or time");

		// A split zip must first be narrowed: the app sends back ss as the chosen label and go as
		// the chosen key.
		JSONObject vendors = data.optJSONObject("vendors"), names = new JSONObject();
		JSONObject split = zip == null ? null : zip.optJSONObject("split"), chosen = s.optJSONObject("splits");
		if (split != null && chosen != null && (!isKeyOrLabel(split.optJSONObject("ss"), chosen.optString("ss"))
				|| split.optJSONObject("go").optString(chosen.optString("go")).isEmpty()))
			return error("Invalid split choice");
		int pax = Math.max(0, num(s.optString("adults"), 0)) + Math.max(0, num(s.optString("children"), 0));
		BigDecimal people = BigDecimal.valueOf(pax == 0 ? 1 : pax);
		JSONArray rates = new JSONArray(), ids = new JSONArray();
		for (Iterator<String> it = vendors.keys(); it.hasNext(); ) {
			String id = it.next();
			JSONObject v = vendors.optJSONObject(id);
			String fare = v.optJSONObject("fares").optString(area);
			if (!v.optString("airport").equals(airportId) || fare.isEmpty()) continue;
			names.put(id, v.optString("name"));
			JSONArray times = new JSONArray();
			if (zip == null || !zip.optString("no_times").equals("true")) {
				for (int i = 0; i < 3; i++) {
					// to_airport: windows ending 3h, 2h30 and 2h before the flight; from_airport:
					// windows starting 30, 60 and 90 minutes after it. Each is 30 minutes wide.
					LocalDateTime start = service.equals("to_airport") ? flight.minusMinutes(210 - 30 * i) : flight.plusMinutes(30 + 30 * i);
					times.put(new JSONObject().put("startTime", start.format(OUT)).put("endTime", start.plusMinutes(30).format(OUT)));
				}
			}
			rates.put(new JSONObject().put("rate", new JSONObject()
					.put("descr", v.optString("descr"))
					.put("passengers", num(v.optString("capacity"), 1))
					.put("total_fare", new BigDecimal(fare).multiply(people).setScale(2, RoundingMode.HALF_UP))
					.put("full_company_name", v.optString("name"))
					.put("service_fee", new BigDecimal(v.optString("service_fee")).setScale(2, RoundingMode.HALF_UP))
					.put("times", times)));
			ids.put(id);
		}
		if (split != null && chosen == null) return new JSONObject().put("vendors", names).put("split_zip", split);
		String searchId = UUID.randomUUID().toString().replace("-", "");
		searches.put(searchId, new JSONObject().put("rates", rates).put("vendors", ids));
		return new JSONObject().put("search_id", searchId).put("rates_std", rates);
	}

	private JSONObject reserve(JSONObject in) throws JSONException {
		if (!sessions.contains(in.optString("session_id"))) return error("Invalid session");
		JSONObject search = searches.get(in.optString("search_id"));
		if (search == null) return error("Invalid search");
		JSONObject r = in.optJSONObject("reservation");
		JSONArray ids = search.getJSONArray("vendors");
		int index = r == null ? -1 : num(r.optString("rate_index"), -1);
		if (index < 0 || index >= ids.length()) return error("Invalid rate");
		String pay = in.optString("payment_type");
		if (pay.equals("C")) {
			JSONObject card = in.optJSONObject("card");
			if (card == null) return error("Invalid card");
			for (String k : new String[] {"ccv", "month", "year", "name_f", "name_l", "number"})
				if (card.optString(k).trim().isEmpty()) return error("Invalid card");
			int month = num(card.optString("month"), 0), year = num(card.optString("year"), 0);
			if (year < 100) year += 2000;
			LocalDate now = LocalDate.now();
			if (month < 1 || month > 12 || year * 12 + month < now.getYear() * 12 + now.getMonthValue()) return error("Invalid card");
		} else if (pay.equals("D")) {
			JSONArray accounts = data.getJSONArray("direct_bill_accounts");
			boolean known = false;
			for (int i = 0; i < accounts.length(); i++)
				known |= accounts.optString(i).equalsIgnoreCase(in.optString("direct_bill_account").trim());
			if (!known) return error("Invalid direct bill account");
		} else return error("Invalid payment type");
		String vendorId = ids.optString(index), id = "R" + nextReservation.getAndIncrement();
		reservations.put(id, new JSONObject().put("search_id", in.optString("search_id")).put("vendor", vendorId)
				.put("payment_type", pay).put("reservation", r));
		JSONObject done = new JSONObject().put("id", id)
				.put("phone", data.optJSONObject("vendors").optJSONObject(vendorId).optString("dispatch_phone"));
		return new JSONObject().put("reservations", new JSONArray().put(new JSONObject().put("reservation", done)));
	}

	private JSONObject geocode(String latlng) throws JSONException {
		String[] p = latlng.split(",");
		if (p.length != 2 || !p[0].trim().matches("-?[0-9.]+") || !p[1].trim().matches("-?[0-9.]+")) return error("Invalid latlng");
		double lat = Double.parseDouble(p[0]), lng = Double.parseDouble(p[1]);
		JSONArray places = data.getJSONArray("places"), results = new JSONArray();
		JSONObject best = null;
		double bestKm = 5;
		for (int i = 0; i < places.length(); i++) {
			JSONObject pl = places.optJSONObject(i);
			double km = km(lat, lng, Double.parseDouble(pl.optString("lat")), Double.parseDouble(pl.optString("lng")));
			if (km <= bestKm) {
				bestKm = km;
				best = pl;
			}
		}
		if (best != null) results.put(new JSONObject().put("formatted_address", best.optString("address")));
		return new JSONObject().put("results", results);
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
