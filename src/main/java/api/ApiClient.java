/*
 * Builds and sends the app's signed requests to the data and push services. The constructor fixes
 * the device details and base URLs, and sets up an OkHttp client with certificate pinning inside
 * the RequestManager that the request methods use. Each request method serialises its JSON body
 * once and passes that same string both as the body and to buildHeaders, which signs the path plus
 * that string. buildUserInfo supplies the shared device block for the dashboard and push bodies.
 * The access token and signing key are decrypted on first use and cached in fields, so later calls
 * reuse them.
 */
package api;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import app.airquality.PlaceRow;
import app.airquality.StandardsConfig;

import app.alerts.DatabaseHelper;

import au.org.lorsarex.App;

import app.core.AppHelper;
import app.core.RequestManager;

import crypto.CipherHelper;
import crypto.CryptoManager;

import app.util.AppUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {
   public final String signatureHeaderName;
   public final Context context;
   /**
    * Starts null and is filled once by buildHeaders; a value set here beforehand is used instead
    * of the decrypted one.
    */
   public String signingKey;
   /**
    * Starts null and is filled once by buildHeaders; a value set here beforehand is sent instead
    * of the decrypted one.
    */
   public String accessToken;
   public static final AppHelper Companion = new AppHelper(22, 0);
   /**
    * Base for the config and standards requests; the constructor switches it to devBaseUrl in the
    * Staging environment.
    */
   public String dataBaseUrl = "https://data.service.example";
   public final String appHeaderName;
   public final Calendar calendar;
   /**
    * Stays null when the package lookup fails, and buildUserInfo then leaves install_date out.
    */
   public String installDate;
   public final MediaType jsonMediaType;
   public final String idfv;
   public final String language;
   public static ApiClient instance;
   public String devBaseUrl = "https://dev.service.example";
   /**
    * Push registration uses this base whatever the environment, since only dataBaseUrl follows
    * Staging.
    */
   public String pushBaseUrl = "https://push.service.example";
   /**
    * The device's zone ID, such as Europe/Berlin, sent as time_zone_name, while calendar itself
    * runs in GMT.
    */
   public final String timeZoneName;
   public final String confPath = "/conf";
   public final String standardPath = "/standard";
   public final String dashboardPath = "/dashboard";
   public final String detailPath = "/detail";
   public final String weatherPath = "/weather";
   public final String rankPath = "/rank";
   public final String mapPath = "/map";
   public final String placesPath = "/places";
   public final String placeSearchPath = "/place_search";
   public final String registerPath = "/register";
   public final CryptoManager cryptoManager;
   /**
    * Screen density from the display metrics, for example 2.0 on an xhdpi screen, sent as
    * display_scale.
    */
   public float displayScale = 1.0F;
   public final RequestManager http;

   public ApiClient(Context context) {
      this.jsonMediaType = MediaType.get("application/json; charset=utf-8");
      MediaType.get("application/x-www-form-urlencoded; charset=utf-8");
      this.context = context;
      App app = App.instance;
      this.displayScale = this.context.getResources().getDisplayMetrics().density;
      this.idfv = app.deviceId;
      this.language = app.language;
      String userAgent = app.getUserAgent();
      this.calendar = Calendar.getInstance(AppUtils.GMT_TIME_ZONE);
      TimeZone defaultTimeZone = TimeZone.getDefault();
      String deviceTimeZone = defaultTimeZone.getID();
      this.timeZoneName = deviceTimeZone;
      CryptoManager cm = CryptoManager.getInstance();
      this.cryptoManager = cm;
      RequestManager reqManager = new RequestManager();
      reqManager.userAgent = userAgent;
      reqManager.logTag = "HttpRequest";
      reqManager.cache = "gzip";
      OkHttpClient.Builder httpConf = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.MILLISECONDS;
      // Connect, read and write each time out after 10 000 ms, and retryOnConnectionFailure lets
      // OkHttp retry a failed connection without the caller seeing it.
      httpConf.connectTimeout(10000, unit);
      httpConf.readTimeout(10000, unit);
      httpConf.writeTimeout(10000, unit);
      httpConf.followRedirects(true);
      httpConf.followSslRedirects(true);
      httpConf.retryOnConnectionFailure(true);

      try {
         ArrayList pinnedCertificates = new ArrayList();
         // The pinned key is decrypted at runtime. Any failure while building the pinner is
         // logged, and construction goes on with the pinned hosts refused (see the catch).
         String publicKey = CipherHelper.getInstance().decryptText("2RaF+lVHVqZNg7tNzTd0kdsJ090HsKOelojaai8eAHMZpFu4RfvCLaNx3ndxZEGBFtRdTAf938nceceXVYxT9A==");
         pinnedCertificates.add(publicKey);
         // In OkHttp a single-star pattern matches exactly one label, so data., dev. and
         // push.service.example are pinned but the bare service.example is not.
         CertificatePinner certificatePinner = new CertificatePinner.Builder().add("*.service.example", (String[]) pinnedCertificates.toArray(new String[0])).build();
         httpConf.certificatePinner(certificatePinner);
      } catch (Exception e) {
         e.printStackTrace();
         // No key matches this pin, so the pinned hosts are refused rather than trusted on any
         // CA-issued certificate; other hosts are not pinned either way.
         httpConf.certificatePinner(new CertificatePinner.Builder().add("*.service.example", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").build());
      }

      // The client is built only after a pinner has been set on the builder in either branch, so
      // pinning applies to every request the manager sends.
      reqManager.client = new OkHttpClient(httpConf);
      this.http = reqManager;
      if ("Staging".equals(app.environment)) {
         this.dataBaseUrl = this.devBaseUrl;
      }

      try {
         PackageManager packageManager = this.context.getPackageManager();
         // Only firstInstallTime is read from the app's own package info; if the lookup throws,
         // the error is logged and installDate stays null.
         PackageInfo packageInfo = packageManager.getPackageInfo("au.org.lorsarex", PackageManager.GET_SIGNATURES);
         this.installDate = AppUtils.formatDate(3, packageInfo.firstInstallTime);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      this.appHeaderName = "x-am-app";
      this.signatureHeaderName = "x-am-authentication";
   }

   /**
    * Returns the app header holding the access token and the signature header. The signed text is
    * the path, a newline, then the body: path /dashboard with body {"a":1} gives
    * /dashboard\n{"a":1}, and with no body it is /standard\n. Because the exact body string is
    * signed, callers must send that same string unchanged, and a query string on the URL is not
    * part of it.
    */
   public final HashMap buildHeaders(String path, String param) {
      HashMap headers = new HashMap();
      String token = this.accessToken;
      CryptoManager crypto = this.cryptoManager;
      // Decryption runs only while no token is cached, so it happens once per instance unless the
      // field is cleared.
      if (token == null) {
         this.accessToken = crypto.decrypt("b9ClqVgcqNaSLrLKvjdPbJaaqnlLFjWIJLPKgaOGSNa=");
      }

      String appHeaderValue = this.accessToken;
      headers.put(this.appHeaderName, appHeaderValue);
      if (this.signingKey == null) {
         this.signingKey = crypto.decrypt("Sr+o7YVDzfBUf1oeP31YN2WgVy9WEMGDlHOViAxJOI4=");
      }

      String authCtx;
      if (param == null) {
         authCtx = path + "\n";
      } else {
         authCtx = path + "\n" + param;
      }

      String key = this.signingKey;
      // The helper takes the text and the cached key and returns the value put in the signature
      // header.
      String signature = AppUtils.hmacSha1Base64(authCtx, key);
      headers.put(this.signatureHeaderName, signature);
      return headers;
   }

   /**
    * Posts the dashboard request asking for the conf, standards and nearby scopes, with the
    * context argument passed through as the body's context field. The result object is handed to
    * the request manager and returned.
    */
   public final NearbyPlacesResponse fetchConfig(String context) {
      try {
         JSONObject param = new JSONObject();
         JSONArray scope = new JSONArray();
         scope.put("conf");
         scope.put("standards");
         scope.put("nearby");
         param.put("scope", scope);
         // If buildUserInfo fails it returns null, and org.json's put then removes user_info
         // instead of storing a null.
         param.put("user_info", this.buildUserInfo());
         param.put("context", context);
         param.put("app_type", "LorsaRex");
         String strParam = param.toString();
         NearbyPlacesResponse res = new NearbyPlacesResponse();
         String url = this.dataBaseUrl + this.dashboardPath;
         RequestBody body = RequestBody.create(this.jsonMediaType, strParam);
         HashMap headers = this.buildHeaders(this.dashboardPath, strParam);
         this.http.request(url, body, headers, res);
         return res;
      } catch (JSONException e) {
         // JSONException is checked; sneakyThrow lets it escape unwrapped without a throws clause
         // on this method.
         throw sneakyThrow(e);
      }
   }

   /**
    * Builds [{"place_id": id}, ...] from the place ids stored in the local database, in the order
    * the helper returns them. Returns null when the helper reports no ids, and also null if
    * building the JSON fails.
    */
   public final JSONArray savedPlaceIds() {
      ArrayList placeIds = DatabaseHelper.Companion.getInstance(this.context).getPlaceIds();
      if (AppUtils.isListEmpty(placeIds)) {
         return null;
      } else {
         JSONArray placeArray = null;

         try {
            JSONArray array = new JSONArray();
            Iterator iterator = placeIds.iterator();

            while(iterator.hasNext()) {
               String id = (String)iterator.next();
               JSONObject data = new JSONObject();
               data.put("place_id", id);
               array.put(data);
            }

            placeArray = array;
         } catch (JSONException e) {
            e.printStackTrace();
         }

         return placeArray;
      }
   }

   /**
    * Requests the standards in the device language, for example ?lang=en. Only the bare path is
    * signed, so the header covers /standard\n and the lang query lies outside the signature. The
    * shared StandardsConfig instance is handed over as the result and returned.
    */
   public final StandardsConfig fetchStandards() {
      StandardsConfig res = StandardsConfig.Companion.getInstance();
      StringBuilder strBuilder = new StringBuilder();
      strBuilder.append(this.dataBaseUrl).append(this.standardPath).append("?lang=").append(this.language);
      String url = strBuilder.toString();
      HashMap headers = this.buildHeaders(this.standardPath, null);
      this.http.executeRequest(url, null, headers, res);
      return res;
   }

   /**
    * Gathers device and app details into the user_info object. The optional keys lat and lon,
    * install_date, previous_version and preferred_standard are added only when their source is
    * non-null. Any exception yields null rather than a partial object.
    */
   public final JSONObject buildUserInfo() {
      JSONObject userInfo = null;

      try {
         userInfo = new JSONObject();
         App app = App.instance;
         Location location = app.location;
         if (location != null) {
            userInfo.put("lat", location.getLatitude());
            userInfo.put("lon", location.getLongitude());
         }

         String previousVersion = app.previousVersion;
         userInfo.put("device_type", "Android");
         userInfo.put("device_os", Build.VERSION.RELEASE);
         userInfo.put("device_brand", Build.BRAND);
         userInfo.put("device_model", Build.MODEL);
         userInfo.put("display_scale", this.displayScale);
         userInfo.put("locale", app.getCountryCode());
         userInfo.put("time_zone_name", this.timeZoneName);
         if (this.installDate != null) {
            userInfo.put("install_date", this.installDate);
         }

         userInfo.put("lang", this.language);
         userInfo.put("idfv", this.idfv);
         // The mask isolates the night-mode bits of uiMode.
         userInfo.put("theme", (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? "dark" : "light");
         userInfo.put("app_version", "2.0.1");
         if (previousVersion != null) {
            userInfo.put("previous_version", previousVersion);
         }

         String preferredStandard = app.standard;
         if (preferredStandard != null) {
            userInfo.put("preferred_standard", preferredStandard);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }

      return userInfo;
   }

   /**
    * Registers the FCM device token with the push service, together with the alert flags and
    * per-place alerts. Only rows that are selected and have a non-empty title are sent: a row of
    * type place sends its title as place_id, and any other type sends it as device_id. Example:
    * rows [selected place X, unselected place Y] give place_alert [{"place_id":"X"}].
    */
   public final ErrorResponse registerPush(String deviceToken, boolean alertPollution, boolean alertAllergy, boolean dailyNotification, ArrayList placeAlerts) {
      try {
         ErrorResponse res = new ErrorResponse();
         String url = this.pushBaseUrl + this.registerPath;
         JSONObject json = new JSONObject();
         json.put("user_info", this.buildUserInfo());
         json.put("push_platform", "fcm");
         json.put("device_token", deviceToken);
         json.put("device_token_type", "Android");
         json.put("app_type", "LorsaRex");
         json.put("alert_pollution", alertPollution);
         json.put("alert_allergy", alertAllergy);
         // With no rows, neither place_alert nor place_daily_notification is sent; with rows of
         // which none are selected, place_alert is an empty array.
         if(!AppUtils.isListEmpty(placeAlerts)) {
            JSONArray placeArray = new JSONArray();

            for (PlaceRow place : (ArrayList<PlaceRow>) placeAlerts) {
               if (place.selected && !TextUtils.isEmpty(place.title)) {
                  JSONObject placeJson = new JSONObject();
                  if (Objects.equals("place", place.type)) {
                     placeJson.put("place_id", place.title);
                  } else {
                     placeJson.put("device_id", place.title);
                     placeJson.put("device_access_key", (Object)null);
                  }
                  placeArray.put(placeJson);
               }
            }

            json.put("place_alert", placeArray);
            // The daily notification list is the same array as the alerts, not a separate
            // selection.
            if(dailyNotification) {
               json.put("place_daily_notification", placeArray);
            }
         }

         String jsonStr = json.toString();
         RequestBody body = RequestBody.create(this.jsonMediaType, jsonStr);
         HashMap headers = this.buildHeaders(this.registerPath, jsonStr);
         this.http.request(url, body, headers, res);
         return res;
      } catch (JSONException e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so nothing is checked at runtime and the original exception
      // leaves as it is. The method never returns; its RuntimeException type only lets callers
      // write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
