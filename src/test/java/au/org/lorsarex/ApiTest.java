/*
 * Robolectric tests that call the server the way the app's screens and tasks do, against a stub
 * server with the device fixed near Sydney. Each test builds the JSON body, sends it through
 * client.http.request (POST) or executeRequest (null body) with headers from buildHeaders for the
 * same path and body, then checks the result object that parsed the answer. Answers the stub never
 * gives come from answering, a one-off JDK HttpServer. Failures show as codes: 1004 for a server
 * error, 1002 for an empty body. Tests that edit stub.data or clear singletons put them back in
 * finally blocks.
 */
package au.org.lorsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import api.ApiClient;
import api.ApiResult;
import api.ErrorResponse;
import api.HistoryMapResponse;
import api.HistoryParser;
import api.NearbyPlacesResponse;
import api.MapReadingsResponse;
import api.PlaceRankParser;
import api.PlacesResponse;
import api.WeatherParser;

import app.airquality.AirReading;
import app.airquality.AppConfig;
import app.airquality.BulletinItem;
import app.airquality.AqiStandard;
import app.airquality.Place;
import app.airquality.PlaceRow;
import app.airquality.PlaceSummary;
import app.airquality.StandardsConfig;
import app.map.MapPoint;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Server calls against the stub server, made the way the app's screens and tasks make them. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private StubServer stub;
    private ApiClient client;

    @Before
    public void setUp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // A point near Sydney; the dashboard test's nearby list, and Sydney as the nearest place,
        // depend on it.
        Location here = new Location("test");
        here.setLatitude(-33.86);
        here.setLongitude(151.21);
        app.location = here;
        stub = StubServer.startForApp(app);
        // Tests use the client's http, base URL, paths and buildHeaders directly instead of going
        // through screens.
        client = ApiClient.Companion.get(app);
    }

    private RequestBody json(String body) {
        // Every request body goes out with the client's JSON media type.
        return RequestBody.create(client.jsonMediaType, body);
    }

    // The stub answers gzip with Content-Encoding: gzip, so every success here also reads a gzip body.
    @Test
    public void dashboardGivesNearbyPlacesWithReadingsConfAndStandardsFromAGzipBody() {
        // The dashboard call with context "app"; it also fills the AppConfig and StandardsConfig
        // singletons checked at the end.
        NearbyPlacesResponse response = client.fetchConfig("app");

        assertTrue(response.isSuccess());
        List<String> names = new ArrayList<>();
        for (Object item : response.nearbyPlaces) {
            PlaceSummary summary = (PlaceSummary) item;
            names.add(summary.place.name);
            // Each summary carries readings, and the first reading is the index.
            assertFalse(summary.latest.readings.isEmpty());
            assertEquals("index", ((AirReading) summary.latest.readings.get(0)).type);
        }
        // The station nearby is left out of the list; the locality is the nearest place.
        assertEquals(List.of("Sydney", "North Sydney"), names);
        assertEquals("Sydney", response.nearestPlace().place.name);
        assertEquals("aqi_au", AppConfig.Companion.getInstance().defaultStandard);
        assertTrue(StandardsConfig.Companion.getInstance().standards.containsKey("aqi_au"));
    }

    // Parts a server may leave out: a promote card's or a health advice's action, and a standard's
    // names and idx_color lists.
    @Test
    public void dashboardWhoseAnswerLacksOptionalPartsStillLoadsWhole() throws Exception {
        // Saved as strings before the live objects the stub serves are edited, so finally can
        // restore them exactly.
        String conf = stub.data.getJSONObject("conf").toString();
        String advice = stub.data.getJSONArray("health_advice").toString();
        String standards = stub.data.getJSONObject("standards").toString();
        try {
            stub.data.getJSONObject("conf").getJSONArray("promote_cards").getJSONObject(0).remove("action");
            for (int i = 0; i < stub.data.getJSONArray("health_advice").length(); i++) {
                stub.data.getJSONArray("health_advice").getJSONObject(i).remove("action");
            }
            stub.data.getJSONObject("standards").getJSONObject("names").remove("aqi_au");
            stub.data.getJSONObject("standards").getJSONObject("idx_color").remove("aqi_au");
            // Cleared so fetchConfig rebuilds both from the edited answer instead of reusing an
            // earlier test's.
            AppConfig.instance = null;
            StandardsConfig.instance = null;

            NearbyPlacesResponse response = client.fetchConfig("app");

            assertTrue(response.isSuccess());
            // The promote card is still kept without its action.
            assertEquals(1, AppConfig.Companion.getInstance().promoteCards.size());
            // Sydney's "advice" bulletin is built from the health advice (kind 12).
            List<Integer> kinds = new ArrayList<>();
            for (Object item : response.nearestPlace().bulletins) {
                kinds.add(((BulletinItem) item).kind);
            }
            // The list is passed as the message, so a failure shows which kinds arrived.
            assertTrue(kinds.toString(), kinds.contains(12));
            StandardsConfig config = StandardsConfig.Companion.getInstance();
            assertTrue(config.isValid());
            AqiStandard style = (AqiStandard) config.standards.get("aqi_au");
            // Missing names and idx_color leave empty collections, while the "aqc" levels still
            // hold all six entries.
            assertTrue(style.names.isEmpty());
            assertTrue(style.indexColors.isEmpty());
            assertEquals(6, ((List) style.levels.get("aqc")).size());
        } finally {
            stub.data.put("conf", new JSONObject(conf));
            stub.data.put("health_advice", new JSONArray(advice));
            stub.data.put("standards", new JSONObject(standards));
            // Cleared again so later tests do not see config parsed from the edited data.
            AppConfig.instance = null;
            StandardsConfig.instance = null;
        }
    }

    @Test
    public void savedPlacesDashboardGivesTheAskedPlaces() throws Exception {
        // Asks only for the saved_places scope, with one place.
        String body = new JSONObject().put("scope", new JSONArray().put("saved_places")).put("context", "app")
                .put("saved_places", new JSONArray().put(new JSONObject().put("place_id", "mel00001"))).toString();
        NearbyPlacesResponse response = new NearbyPlacesResponse();
        // Headers are built from the same path and body string that is sent.
        client.http.request(client.dataBaseUrl + client.dashboardPath, json(body), client.buildHeaders(client.dashboardPath, body), response);

        assertTrue(response.isSuccess());
        // Nearby places were not asked for, so that field stays null rather than empty.
        assertNull(response.nearbyPlaces);
        assertEquals("Melbourne", ((PlaceSummary) response.savedPlaces.get(0)).place.name);
    }

    @Test
    public void standardsAreFetchedAndCached() {
        StandardsConfig standards = client.fetchStandards();

        assertTrue(standards.isValid());
        StandardsConfig.instance = null;
        // After the singleton is cleared, loadDefault must still give a set that holds aqi_au.
        assertTrue(StandardsConfig.Companion.loadDefault().standards.containsKey("aqi_au"));
    }

    @Test
    public void placeSearchForANameMatchingTwoPlacesGivesBoth() {
        PlacesResponse response = new PlacesResponse();
        // A GET with the query in the URL; the null body is passed both to the request and to
        // buildHeaders.
        String url = client.dataBaseUrl + client.placeSearchPath + "?lang=en&content=Melbourne";
        client.http.executeRequest(url, null, client.buildHeaders(client.placeSearchPath, null), response);

        assertTrue(response.isSuccess());
        List<String> names = new ArrayList<>();
        for (Object place : response.places) {
            names.add(((Place) place).name);
        }
        // Both matches come back, in this order.
        assertEquals(List.of("Melbourne", "Melbourne North Sensor"), names);
    }

    @Test
    public void placesInRankModeKeepOnlyCountriesAndContinents() {
        PlacesResponse response = new PlacesResponse();
        // A typeFilter switches the parser to rank mode, which keeps only countries and
        // continents; the stub's answer leaves three.
        response.typeFilter = new app.places.PlaceInfo();
        String url = client.dataBaseUrl + client.placeSearchPath + "?lang=en&content=a";
        client.http.executeRequest(url, null, client.buildHeaders(client.placeSearchPath, null), response);

        for (Object place : response.places) {
            String type = ((Place) place).type;
            assertTrue(type, "country".equals(type) || "continent".equals(type));
        }
        assertEquals(3, response.places.size());
    }

    @Test
    public void registerPushSendsOnlyEnabledAlertsWithIds() throws Exception {
        ArrayList<PlaceRow> alerts = new ArrayList<>();
        // Four rows: an enabled place, a disabled place, an enabled place with no id and an
        // enabled device. Only the first and last are sent.
        alerts.add(alert("place", "syd00001", true));
        alerts.add(alert("place", "mel00001", false));
        alerts.add(alert("place", null, true));
        alerts.add(alert("device", "dev-7", true));

        // The third flag, false, is the one that reaches alert_allergy.
        ErrorResponse response = client.registerPush("token-1", true, false, true, alerts);

        assertTrue(response.isSuccess());
        JSONObject sent = stub.registrations.get(0);
        assertEquals("token-1", sent.getString("device_token"));
        assertFalse(sent.getBoolean("alert_allergy"));
        JSONArray places = sent.getJSONArray("place_alert");
        assertEquals(2, places.length());
        assertEquals("syd00001", places.getJSONObject(0).getString("place_id"));
        // A device row is sent under device_id instead of place_id.
        assertEquals("dev-7", places.getJSONObject(1).getString("device_id"));
        // The daily notification list is exactly the alert list.
        assertEquals(places.toString(), sent.getJSONArray("place_daily_notification").toString());
    }

    private static PlaceRow alert(String type, String id, boolean selected) {
        PlaceRow item = new PlaceRow();
        item.type = type;
        // title carries the place or device id.
        item.title = id;
        item.selected = selected;
        return item;
    }

    @Test
    public void rankOrdersThePlacesOfTheRegionWorstFirst() throws Exception {
        // Ranks the places of region 59ae3071 by pm25 over the last hour, worst first.
        String body = new JSONObject().put("context", "app").put("range", "1hour").put("order", "worst")
                .put("place_id", "59ae3071").put("field", new JSONObject().put("type", "pollutant").put("kind", "pm25")).toString();
        PlaceRankParser parser = new PlaceRankParser();
        client.http.request(client.dataBaseUrl + client.rankPath, json(body), client.buildHeaders(client.rankPath, body), parser);

        assertTrue(parser.isSuccess());
        assertEquals("Australia", parser.placeName);
        assertEquals("Newcastle", parser.rankings.get(0).place.name);
        // Rank and value are strings as parsed, "1" and "27".
        assertEquals("1", parser.rankings.get(0).rank);
        assertEquals("27", parser.rankings.get(0).reading.value);
        assertEquals(4, parser.rankings.size());
    }

    @Test
    public void mapKeepsThePlacesInsideTheBounds() throws Exception {
        // Bounds span lat -38 to -37 and lon 144 to 146; every aqc point kept must lie at or south
        // of the north edge, -37.
        String body = new JSONObject().put("context", "app").put("scope", new JSONArray().put("place").put("latest"))
                .put("south_west", new JSONObject().put("lat", -38).put("lon", 144))
                .put("north_east", new JSONObject().put("lat", -37).put("lon", 146)).toString();
        MapReadingsResponse response = new MapReadingsResponse();
        client.http.request(client.dataBaseUrl + client.mapPath, json(body), client.buildHeaders(client.mapPath, body), response);

        assertTrue(response.isSuccess());
        ArrayList aqc = (ArrayList) response.entriesByKind.get("aqc");
        assertEquals(3, aqc.size());
        for (Object point : aqc) {
            assertTrue(((MapPoint) point).latitude <= -37);
        }
        assertEquals("moderate", ((MapPoint) aqc.get(2)).style);
        // sortedEntries holds six entries, while the aqc list holds three.
        assertEquals(6, response.sortedEntries.size());
    }

    /** A server on 127.0.0.1 that gives every request this one answer, for answers the stub server never gives. */
    private static HttpServer answering(int status, String encoding, String answer) throws Exception {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; request reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            if (encoding != null) {
                ex.getResponseHeaders().add("Content-Encoding", encoding);
            }
            // The length is sent first, then the body is written once and the exchange closed.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server;
    }

    private void request(HttpServer server, String path, ApiResult response) {
        // The same fixed body and headers go to whatever path is asked.
        String body = "{\"context\":\"app\"}";
        client.http.request("http://127.0.0.1:" + server.getAddress().getPort() + path, json(body), client.buildHeaders(path, body), response);
    }

    // A place brief without a colour, a history kind without data and a map entry without latest
    // readings each leave out only what they lack.
    @Test
    public void mapAndPlaceAnswersWithEntriesLackingPartsStillParse() throws Exception {
        // The brief has text but no colour.
        JSONObject place = new JSONObject().put("place_id", "x0000001").put("name", "Somewhere").put("lat", -33).put("lon", 151)
                .put("brief", new JSONObject().put("text", "Good"));
        JSONObject reading = new JSONObject().put("kind", "aqc").put("type", "index").put("name", "AQI").put("value", "30").put("color", "#31A354");
        JSONObject point = new JSONObject().put("time", "2026-01-01 10:00:00").put("value", "30").put("color", "#31A354");
        // pm25 has no data array; aqc has one point.
        JSONArray history = new JSONArray().put(new JSONObject().put("kind", "pm25"))
                .put(new JSONObject().put("kind", "aqc").put("data", new JSONArray().put(point)));
        // One entry has history only, the other latest only; the same answer feeds all three
        // parsers below.
        JSONArray map = new JSONArray().put(new JSONObject().put("place", place).put("history", history))
                .put(new JSONObject().put("place", place).put("latest", new JSONObject().put("readings", new JSONArray().put(reading))));
        HttpServer server = answering(200, null, new JSONObject().put("map", map).put("places", new JSONArray().put(place)).toString());
        try {
            HistoryMapResponse frames = new HistoryMapResponse();
            request(server, client.mapPath, frames);
            assertTrue(frames.isSuccess());
            // The aqc point is grouped under its time; pm25 is present as an empty map rather than
            // missing.
            assertEquals(1, ((List) ((Map) frames.entriesByKind.get("aqc")).get("2026-01-01 10:00:00")).size());
            assertTrue(((Map) frames.entriesByKind.get("pm25")).isEmpty());

            MapReadingsResponse latest = new MapReadingsResponse();
            request(server, client.mapPath, latest);
            assertTrue(latest.isSuccess());
            // The latest parser takes its one aqc reading from the second entry.
            assertEquals(1, ((List) latest.entriesByKind.get("aqc")).size());

            PlacesResponse places = new PlacesResponse();
            request(server, client.placeSearchPath, places);
            assertTrue(places.isSuccess());
            assertEquals("Good", ((Place) places.places.get(0)).briefText);
            // A missing colour leaves briefColor at 0.
            assertEquals(0, ((Place) places.places.get(0)).briefColor);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void weatherAndHistoryOfAPlace() throws Exception {
        String body = new JSONObject().put("context", "app").put("place_id", "syd00001").toString();
        WeatherParser weather = new WeatherParser();
        client.http.request(client.dataBaseUrl + client.weatherPath, json(body), client.buildHeaders(client.weatherPath, body), weather);
        assertTrue(weather.isSuccess());
        assertEquals(23, weather.latest.tempCelsius);
        assertEquals(6, weather.hourlyForecast.size());

        // Asks for the daily aqc index history of Sydney.
        JSONObject field = new JSONObject().put("type", "index").put("kind", "aqc").put("interval", "daily");
        String history = new JSONObject().put("place_id", "syd00001").put("scope", new JSONArray().put("history"))
                .put("scope_params", new JSONObject().put("history", new JSONObject().put("fields", new JSONArray().put(field)))).toString();
        HistoryParser parser = new HistoryParser();
        client.http.request(client.dataBaseUrl + client.detailPath, json(history), client.buildHeaders(client.detailPath, history), parser);
        assertTrue(parser.isSuccess());
        assertNotNull(parser.history);
    }

    @Test
    public void serverErrorGives1004AndOnError() {
        // An array, so the anonymous ApiResult can set the flag.
        boolean[] errored = {false};
        ApiResult response = new ApiResult() {
            @Override
            public void onError() {
                errored[0] = true;
            }
        };
        // A body that is not JSON gets a server error, shown as code 1004 with onError called.
        client.http.request(client.dataBaseUrl + client.dashboardPath, json("not json"), client.buildHeaders(client.dashboardPath, "not json"), response);

        assertEquals(1004, response.code);
        assertTrue(errored[0]);
    }

    @Test
    public void serverErrorWithACorruptGzipBodyGives1004AndOnError() throws Exception {
        boolean[] errored = {false};
        ApiResult response = new ApiResult() {
            @Override
            public void onError() {
                errored[0] = true;
            }
        };
        // Status 500 claiming gzip with a plain body, so reading the error body fails as well; the
        // result is still 1004 and onError.
        HttpServer server = answering(500, "gzip", "not gzip");
        try {
            request(server, client.dashboardPath, response);
        } finally {
            server.stop(0);
        }

        assertEquals(1004, response.code);
        assertTrue(errored[0]);
    }

    @Test
    public void emptyBodyGives1002() {
        ErrorResponse response = new ErrorResponse();
        // For this path and "{}" the answer body is empty, which gives 1002 and no success.
        client.http.request(client.dataBaseUrl + "/event/rank_detail", json("{}"), client.buildHeaders("/event/rank_detail", "{}"), response);

        assertEquals(1002, response.code);
        assertFalse(response.isSuccess());
    }

    // A rank order change is logged through EventClient's companion, and TaskRunnable posts it on the pool.
    @Test
    public void eventUploadPostsTheEventWithItsAttrsToEventName() throws Exception {
        // The event client is cleared and the stub started again so events go to the server this
        // test reads.
        api.EventClient.instance = null;
        stub = StubServer.startForApp(RuntimeEnvironment.getApplication());
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("order", "worst");
        api.EventClient.Companion.logEvent("rank_order", attrs);

        List<JSONObject> bodies = null;
        // The upload runs on a pool thread, so this polls up to 100 times 50 ms, about 5 s;
        // stub.events is keyed by event name.
        for (int i = 0; i < 100 && bodies == null; i++) {
            Thread.sleep(50);
            bodies = stub.events.get("rank_order");
        }
        assertNotNull(bodies);
        JSONObject body = bodies.get(0);
        assertEquals("app", body.getString("context"));
        assertEquals("worst", body.getJSONObject("attrs").getString("order"));
        // user_info reports the device type as "Android".
        assertEquals("Android", body.getJSONObject("user_info").getString("device_type"));
    }
}
