package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's data host and push host: a small HTTP server on 127.0.0.1
 * that keeps its places and readings in stubs/stubserver/data.json and answers /conf /standard
 * /dashboard /detail /weather /rank /map /places /place_search /event/<name> and /register from
 * each request. Bodies sent to /register and /event/<name> are kept for reading back. The
 * x-am-app and x-am-authentication headers must be present; they are not decoded.
 * /img/<name>.png answers the icon of that name from stubs/stubserver/img/ (beside the data file),
 * with no headers asked, as the app's image loader sends none; the data file gives icon addresses
 * as paths under /img/, and the answers give them on this server's url.
 */
public final class StubServer {
    public static final String DATA_FILE = "stubs/stubserver/data.json";
    private static final double EARTH_RADIUS_KM = 6371.009;
    private static final int NEARBY_KM = 50;

    public final JSONObject data;
    public final HttpServer server;
    public final List<JSONObject> registrations = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, List<JSONObject>> events = Collections.synchronizedMap(new HashMap<>());
    private static StubServer running;

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public StubServer(int port) throws IOException, JSONException {
        String file = System.getProperty("stub.data", DATA_FILE);
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Starts one server for this process (port from the stub.port setting, default 0) and points
     * the app's ApiClient at it.
     */
    public static synchronized StubServer startForApp(android.content.Context context) throws Exception {
        if (running == null) {
            running = new StubServer(Integer.getInteger("stub.port", 0));
        }
        running.registrations.clear();
        running.events.clear();
        // Robolectric's native runtime aborts when two AsyncTask threads (icon downloads) enter it at
        // once; one thread for them all, set again per test, as Robolectric resets it after each.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        api.ApiClient client = api.ApiClient.Companion.get(context);
        client.dataBaseUrl = running.url();
        client.devBaseUrl = running.url();
        client.pushBaseUrl = running.url();
        api.EventClient.Companion.get().eventBaseUrl = running.url() + "/event/";
        return running;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        StubServer stub = new StubServer(port);
        System.out.println("Stub server on " + stub.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/img/")) {
            image(ex, ex.getRequestURI().getPath().substring(5));
            return;
        }
        int status = 200;
        String answer;
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (ex.getRequestHeaders().getFirst("x-am-app") == null || ex.getRequestHeaders().getFirst("x-am-authentication") == null) {
                status = 401;
                answer = "{\"error_num\":401}";
            } else if (path.startsWith("/event/")) {
                events.computeIfAbsent(path.substring(7), k -> Collections.synchronizedList(new ArrayList<>())).add(body);
                status = 204;
                answer = "";
            } else {
                JSONObject out = answer(path, query, body);
                if (out == null) {
                    status = 404;
                    out = new JSONObject().put("error_num", 404);
                }
                answer = out.toString();
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"error_num\":500}";
        }
        send(ex, status, answer);
    }

    private void send(HttpExchange ex, int status, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (bytes.length > 0 && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(bytes);
            }
            bytes = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** The icon of that name beside the data file, as image/png, or 404 when none ships. */
    private void image(HttpExchange ex, String name) throws IOException {
        java.nio.file.Path file = Paths.get(System.getProperty("stub.data", DATA_FILE)).resolveSibling("img").resolve(name);
        if (!name.matches("[a-z0-9_]+\\.png") || !Files.isRegularFile(file)) {
            send(ex, 404, "{\"error_num\":404}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    private JSONObject answer(String path, Map<String, String> query, JSONObject body) throws JSONException {
        switch (path) {
            case "/conf":
                return conf();
            case "/standard":
                return data.getJSONObject("standards");
            case "/dashboard":
                return dashboard(body);
            case "/detail":
                return detail(body);
            case "/weather":
                return weather(body);
            case "/rank":
                return rank(body);
            case "/map":
                return map(body);
            case "/places":
                return places(query.get("place_id"));
            case "/place_search":
                return search(query.get("content"));
            case "/register":
                registrations.add(body);
                return new JSONObject().put("error_num", 0);
            default:
                return null;
        }
    }

    private JSONObject conf() throws JSONException {
        JSONObject conf = new JSONObject(data.getJSONObject("conf").toString());
        JSONArray ids = (JSONArray) conf.remove("default_place_ids");
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            list.put(place(find(ids.getString(i))));
        }
        return conf.put("default_places", list);
    }

    private JSONObject dashboard(JSONObject body) throws JSONException {
        JSONObject out = new JSONObject();
        JSONArray scope = body.optJSONArray("scope");
        for (int s = 0; scope != null && s < scope.length(); s++) {
            String part = scope.getString(s);
            if ("conf".equals(part)) {
                out.put("conf", conf());
            } else if ("standards".equals(part)) {
                out.put("standards", data.getJSONObject("standards"));
            } else if ("nearby".equals(part)) {
                JSONObject user = body.optJSONObject("user_info");
                JSONArray nearby = new JSONArray();
                if (user != null && user.has("lat")) {
                    // Places within NEARBY_KM of the device, nearest first, stations included.
                    List<JSONObject> near = new ArrayList<>();
                    for (JSONObject p : allPlaces()) {
                        if (distance(user.getDouble("lat"), user.getDouble("lon"), p) <= NEARBY_KM) {
                            near.add(p);
                        }
                    }
                    near.sort((a, b) -> Double.compare(distance(user.optDouble("lat"), user.optDouble("lon"), a),
                            distance(user.optDouble("lat"), user.optDouble("lon"), b)));
                    for (JSONObject p : near) {
                        nearby.put(summary(p));
                    }
                }
                out.put("nearby", nearby);
            } else if ("saved_places".equals(part)) {
                JSONArray saved = new JSONArray();
                JSONArray ids = body.optJSONArray("saved_places");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject p = find(ids.getJSONObject(i).optString("place_id"));
                    if (p != null) {
                        saved.put(summary(p));
                    }
                }
                out.put("saved_places", saved);
            }
        }
        return out;
    }

    private JSONObject detail(JSONObject body) throws JSONException {
        JSONObject p = find(body.optString("place_id"));
        if (p == null) {
            return null;
        }
        JSONObject out = new JSONObject();
        out.put("place", place(p));
        out.put("latest", latest(p));
        out.put("health_advice", new JSONArray().put(advice(p)));
        JSONArray history = new JSONArray();
        JSONObject params = body.optJSONObject("scope_params");
        JSONObject h = params == null ? null : params.optJSONObject("history");
        JSONArray fields = h == null ? null : h.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            String kind = field == null ? fields.getString(i) : field.optString("kind");
            String interval = field == null ? "hourly" : field.optString("interval", "hourly");
            String start = field == null ? null : field.optString("start_time", null);
            if (p.getJSONObject("values").has(kind)) {
                history.put(series(p, kind, interval, start));
            }
        }
        out.put("history", history);
        out.put("sources", data.getJSONArray("sources"));
        JSONArray children = new JSONArray();
        for (JSONObject c : allPlaces()) {
            if (p.getString("place_id").equals(c.optString("parent"))) {
                children.put(place(c));
            }
        }
        out.put("subordinate_places", children);
        return out;
    }

    private JSONObject weather(JSONObject body) throws JSONException {
        JSONObject p = find(body.optString("place_id"));
        if (p == null) {
            return null;
        }
        JSONObject out = new JSONObject();
        JSONObject w = p.optJSONObject("weather");
        if (w != null) {
            out.put("weather_latest", new JSONObject(w.toString()).put("time", time(Calendar.HOUR_OF_DAY, 0)));
            out.put("weather_forecast", forecast(w));
        }
        return out;
    }

    /** Places of the same type as the asked region's children, ranked by the field's value. */
    private JSONObject rank(JSONObject body) throws JSONException {
        JSONObject out = new JSONObject();
        JSONObject region = find(body.optString("place_id"));
        if (region != null) {
            out.put("place", place(region));
        }
        JSONArray available = new JSONArray();
        JSONArray fields = data.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            available.put(new JSONObject().put("type", f.get("type")).put("kind", f.get("kind")).put("name", f.get("name")));
        }
        out.put("available_fields", available);
        JSONObject field = body.optJSONObject("field");
        String kind = field == null ? "aqc" : field.optString("kind", "aqc");
        // The index field may be asked for by the app's standard name (App.standard): its index is "aqc".
        if (kind.isEmpty() || "null".equals(kind) || data.getJSONObject("standards").getJSONObject("standards").has(kind)) {
            kind = "aqc";
        }
        List<JSONObject> ranked = new ArrayList<>();
        for (JSONObject p : allPlaces()) {
            String type = p.getString("type");
            boolean city = "locality".equals(type) || "sublocality".equals(type);
            if (city && p.getJSONObject("values").has(kind) && (region == null || within(p, region.getString("place_id")))) {
                ranked.add(p);
            }
        }
        Map<JSONObject, Double> values = new HashMap<>();
        for (JSONObject p : ranked) {
            values.put(p, mean(p, kind, body.optString("range")));
        }
        ranked.sort((a, b) -> Double.compare(values.get(a), values.get(b)));
        if ("worst".equals(body.optString("order"))) {
            Collections.reverse(ranked);
        }
        JSONArray rank = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            JSONObject p = ranked.get(i);
            rank.put(new JSONObject().put("ranking", String.valueOf(i + 1)).put("diff", 0)
                    .put("place", place(p)).put("reading", reading(kind, values.get(p))));
        }
        return out.put("rank", rank);
    }

    /**
     * The mean of the place's history over the range ("1hour", "24hours", "30days", "1year",
     * "2years": hourly points for hours, daily ones otherwise); its current value for any other range.
     */
    private double mean(JSONObject p, String kind, String range) throws JSONException {
        Matcher m = Pattern.compile("(\\d+)(hour|day|year)s?").matcher(range);
        if (!m.matches()) {
            return p.getJSONObject("values").getDouble(kind);
        }
        boolean hours = "hour".equals(m.group(2));
        int unit = hours ? Calendar.HOUR_OF_DAY : "day".equals(m.group(2)) ? Calendar.DAY_OF_MONTH : Calendar.YEAR;
        JSONArray points = series(p, kind, hours ? "hourly" : "daily", time(unit, -Integer.parseInt(m.group(1)))).getJSONArray("data");
        double sum = 0;
        for (int i = 0; i < points.length(); i++) {
            sum += points.getJSONObject(i).getDouble("value");
        }
        return sum / points.length();
    }

    /**
     * Places inside the south_west / north_east box, with their latest readings or history. A box whose
     * west edge is east of its east edge crosses the 180° line.
     */
    private JSONObject map(JSONObject body) throws JSONException {
        JSONObject sw = body.getJSONObject("south_west");
        JSONObject ne = body.getJSONObject("north_east");
        boolean history = body.optJSONArray("scope") != null && body.getJSONArray("scope").toString().contains("\"history\"");
        double west = sw.getDouble("lon");
        double east = ne.getDouble("lon");
        JSONArray map = new JSONArray();
        for (JSONObject p : allPlaces()) {
            double lat = p.getDouble("lat");
            double lon = p.getDouble("lon");
            boolean inLon = west <= east ? west <= lon && lon <= east : lon >= west || lon <= east;
            if (lat < sw.getDouble("lat") || lat > ne.getDouble("lat") || !inLon) {
                continue;
            }
            JSONObject entry = new JSONObject().put("place", place(p));
            if (history) {
                JSONArray list = new JSONArray();
                JSONObject params = body.optJSONObject("scope_params");
                JSONObject h = params == null ? null : params.optJSONObject("history");
                JSONArray fields = h == null ? null : h.optJSONArray("fields");
                for (int i = 0; fields != null && i < fields.length(); i++) {
                    String kind = fields.getJSONObject(i).optString("kind");
                    if (p.getJSONObject("values").has(kind)) {
                        JSONObject s = series(p, kind, fields.getJSONObject(i).optString("interval", "hourly"));
                        list.put(new JSONObject().put("kind", kind).put("data", s.getJSONArray("data")));
                    }
                }
                entry.put("history", list);
            } else {
                entry.put("map_point_mode", "station".equals(p.getString("type")) ? "tiny" : "moderate");
                entry.put("latest", latest(p));
            }
            map.put(entry);
        }
        return new JSONObject().put("map", map);
    }

    /** The children of place_id, or the top-level places when it is absent. */
    private JSONObject places(String parent) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : allPlaces()) {
            String own = p.optString("parent", null);
            if (parent == null ? own == null : parent.equals(own)) {
                list.put(place(p));
            }
        }
        return new JSONObject().put("places", list);
    }

    private JSONObject search(String content) throws JSONException {
        JSONArray list = new JSONArray();
        String text = content == null ? "" : content.trim().toLowerCase(Locale.ROOT);
        for (JSONObject p : allPlaces()) {
            if (!text.isEmpty() && p.getString("name").toLowerCase(Locale.ROOT).contains(text)) {
                list.put(place(p));
            }
        }
        return new JSONObject().put("places", list);
    }

    // ---- building blocks

    private List<JSONObject> allPlaces() throws JSONException {
        JSONArray all = data.getJSONArray("places");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String id) throws JSONException {
        for (JSONObject p : allPlaces()) {
            if (p.getString("place_id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private boolean within(JSONObject p, String regionId) throws JSONException {
        for (JSONObject at = p; at != null; at = find(at.optString("parent", null))) {
            if (regionId.equals(at.getString("place_id"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject place(JSONObject p) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"place_id", "name", "type", "station_type", "description", "lat", "lon"}) {
            if (p.has(key)) {
                out.put(key, p.get(key));
            }
        }
        JSONObject index = reading(p, "aqc");
        out.put("brief", new JSONObject().put("text", index.getString("level")).put("color", index.getString("color")));
        return out;
    }

    private JSONObject summary(JSONObject p) throws JSONException {
        JSONObject out = new JSONObject().put("place", place(p)).put("latest", latest(p));
        JSONObject w = p.optJSONObject("weather");
        if (w != null) {
            out.put("weather_forecast", forecast(w));
        }
        return out.put("health_advice", new JSONArray().put(advice(p)));
    }

    private JSONObject latest(JSONObject p) throws JSONException {
        JSONArray readings = new JSONArray();
        JSONArray fields = data.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            String kind = fields.getJSONObject(i).getString("kind");
            if (p.getJSONObject("values").has(kind)) {
                readings.put(reading(p, kind));
            }
        }
        JSONObject out = new JSONObject().put("readings", readings).put("update_time", time(Calendar.HOUR_OF_DAY, 0));
        JSONObject w = p.optJSONObject("weather");
        if (w != null) {
            out.put("weather", new JSONObject(w.toString()).put("time", time(Calendar.HOUR_OF_DAY, 0)));
        }
        JSONArray bulletins = p.optJSONArray("bulletins");
        if (bulletins != null) {
            out.put("bulletins", icons(bulletins));
        }
        return out;
    }

    /** One reading with its level, colour and ratio worked out from the standard's break points. */
    private JSONObject reading(JSONObject p, String kind) throws JSONException {
        return reading(kind, p.getJSONObject("values").getDouble(kind));
    }

    private JSONObject reading(String kind, double value) throws JSONException {
        JSONObject field = null;
        JSONArray fields = data.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            if (kind.equals(fields.getJSONObject(i).getString("kind"))) {
                field = fields.getJSONObject(i);
            }
        }
        int level = level(kind, value);
        JSONObject out = new JSONObject().put("name", field.getString("name")).put("type", field.getString("type"))
                .put("kind", kind).put("value", String.valueOf(Math.round(value)))
                .put("level", styleList("levels", kind).getString(level)).put("color", styleList("colors", kind).getString(level))
                .put("ratio", Math.min(1.0, value / top(kind)));
        if (!field.getString("unit").isEmpty()) {
            out.put("unit", field.getString("unit"));
        }
        return out;
    }

    private JSONArray styleList(String section, String kind) throws JSONException {
        String code = data.getString("standard");
        return data.getJSONObject("standards").getJSONObject(section).getJSONObject(code).getJSONArray(kind);
    }

    private int level(String kind, double value) throws JSONException {
        JSONArray bp = styleList("break_point", kind);
        int levels = styleList("levels", kind).length();
        int level = 0;
        for (int i = 1; i < bp.length() && i < levels; i++) {
            if (value >= Double.parseDouble(bp.getString(i))) {
                level = i;
            }
        }
        return level;
    }

    private double top(String kind) throws JSONException {
        JSONArray bp = styleList("break_point", kind);
        return Double.parseDouble(bp.getString(bp.length() - 1));
    }

    private JSONObject advice(JSONObject p) throws JSONException {
        JSONArray advice = icons(data.getJSONArray("health_advice"));
        return advice.getJSONObject(Math.min(level("aqc", p.getJSONObject("values").getDouble("aqc")), advice.length() - 1));
    }

    /** Copies of the entries, each icon_address that is a path on this server given on its url. */
    private JSONArray icons(JSONArray entries) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
            if (entry.optString("icon_address").startsWith("/")) {
                entry.put("icon_address", url() + entry.getString("icon_address"));
            }
            out.put(entry);
        }
        return out;
    }

    /** Hourly and daily forecast: the data file's pattern shifted to this place's temperature. */
    private JSONObject forecast(JSONObject w) throws JSONException {
        JSONObject pattern = data.getJSONObject("forecast");
        JSONObject out = new JSONObject();
        for (String part : new String[]{"hourly", "daily"}) {
            JSONArray steps = pattern.getJSONArray(part);
            JSONArray list = new JSONArray();
            for (int i = 0; i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                int offset = step.getInt("offset");
                JSONObject entry = new JSONObject().put("weather", step.get("weather")).put("icon", step.get("icon"))
                        .put("pop", step.get("pop")).put("humidity", w.optString("humidity")).put("UV", w.optString("UV"))
                        .put("wind_kph", w.optInt("wind_kph")).put("wind_degrees", w.optInt("wind_degrees"));
                if ("hourly".equals(part)) {
                    entry.put("time", time(Calendar.HOUR_OF_DAY, i + 1)).put("temp_c", w.getInt("temp_c") + offset);
                } else {
                    entry.put("time", time(Calendar.DAY_OF_MONTH, i)).put("high", w.getInt("high") + offset)
                            .put("low", w.getInt("low") + offset).put("temp_c", w.getInt("temp_c") + offset);
                }
                list.put(entry);
            }
            out.put(part, list);
        }
        return out;
    }

    private JSONObject series(JSONObject p, String kind, String interval) throws JSONException {
        return series(p, kind, interval, null);
    }

    /**
     * A history series for one kind, one point per interval from start_time (without one, as
     * many as the data file's daily shape has) up to now: that shape, repeated, applied to the
     * current value.
     */
    private JSONObject series(JSONObject p, String kind, String interval, String start) throws JSONException {
        JSONArray shape = data.getJSONArray("history_shape");
        double value = p.getJSONObject("values").getDouble(kind);
        int unit = "daily".equals(interval) ? Calendar.DAY_OF_MONTH
                : "monthly".equals(interval) ? Calendar.MONTH : "yearly".equals(interval) ? Calendar.YEAR : Calendar.HOUR_OF_DAY;
        int count = shape.length();
        if (start != null && !start.isEmpty()) {
            // Times in "yyyy-MM-dd HH:mm:ss" sort as text; at most ten years of hourly points.
            count = 0;
            while (count < 87600 && time(unit, -count).compareTo(start) > 0) {
                count++;
            }
        }
        JSONArray points = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject r = reading(kind, value * shape.getDouble(i % shape.length()));
            points.put(new JSONObject().put("time", time(unit, i - count + 1)).put("value", r.get("value"))
                    .put("level", r.get("level")).put("ratio", r.get("ratio")).put("color", r.get("color")));
        }
        JSONArray bp = styleList("break_point", kind);
        JSONArray ratios = new JSONArray();
        for (int i = 0; i < bp.length(); i++) {
            ratios.put(Double.parseDouble(bp.getString(i)) / top(kind));
        }
        JSONObject r = reading(kind, value);
        return new JSONObject().put("name", r.get("name")).put("type", r.get("type")).put("kind", kind)
                .put("unit", r.optString("unit")).put("interval", interval).put("y_axis_value", bp)
                .put("y_axis_level", styleList("levels", kind)).put("y_axis_ratio", ratios).put("data", points);
    }

    private static double distance(double lat, double lon, JSONObject p) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(p.optDouble("lat"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(p.optDouble("lon") - lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Now, moved by the given number of calendar units, as "yyyy-MM-dd HH:mm:ss" UTC. */
    private static String time(int unit, int amount) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(unit, amount);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(calendar.getTime());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
