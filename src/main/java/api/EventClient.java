/*
 * Builds the shared networking context for event uploads. The constructor copies device fields
 * from App.instance, decrypts the app credentials and a pinning key, and configures one
 * OkHttpClient plus a bounded thread pool. deviceInfoJson assembles a JSON description of the
 * device from those fields and live App state. sendRequest hands this client, a URL and parameters
 * to a TaskRunnable that runs on the pool. App.instance must be set before construction because
 * the constructor dereferences it, and both methods rely on fields that only the constructor
 * fills.
 */
package api;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;

import core.AppHolder;

import au.org.lorsarex.App;

import kotlin.jvm.internal.Intrinsics;

import crypto.CipherHelper;
import crypto.CryptoManager;

import app.dispatch.TaskRunnable;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class EventClient {
    public static final AppHolder Companion  = new AppHolder(23, 0);
    public static EventClient instance;
    public final Context context;
    public final OkHttpClient httpClient;
    public final ThreadPoolExecutor executor;
    /**
     * Not final: it starts at 1.0 and the constructor replaces it with the display density, for
     * example 2.75 on a 440 dpi screen (440 / 160).
     */
    public float displayScale;
    public final String appId;
    public final String appSecret;
    public final MediaType jsonMediaType;
    public final int coreThreads;
    public final NamedThreadFactory threadFactory;
    public final int maxThreads;
    public final long keepAliveSeconds;
    public final String vendorId;
    public final String userAgent;
    public final String channel;
    public final String timeZoneId;
    // The event upload's host; tests and the start example point it at the stub server.
    public String eventBaseUrl = "https://data.service.example/event/";

    public EventClient(App application)  {
        this.context = application;
        this.jsonMediaType = MediaType.get("application/json; charset=utf-8");
        int processors = Runtime.getRuntime().availableProcessors();
        // Core size is processors minus one, held between 2 and 4: 8 processors give min(7, 4) =
        // 4, and 2 processors give max(2, 1) = 2.
        this.coreThreads = Math.max(2, Math.min(processors - 1, 4));
        // Twice the processors plus one, so 8 processors give 17; this stays at or above the core
        // size for any processor count, so the pool constructor accepts the pair.
        this.maxThreads = processors * 2 + 1;
        this.keepAliveSeconds = 30L;
        this.displayScale = 1.0F;
        this.threadFactory = new NamedThreadFactory(0);
        App app = App.instance;
        this.displayScale = application.getResources().getDisplayMetrics().density;
        String deviceId = app.deviceId;

        this.vendorId = deviceId;
        String userAgent = app.getUserAgent();

        this.userAgent = userAgent;
        String appChannel = app.getChannel();

        this.channel = appChannel;
        TimeZone zone = TimeZone.getDefault();
        Intrinsics.checkNotNullExpressionValue(zone, "getDefault()");
        String zoneId = zone.getID();
        Intrinsics.checkNotNullExpressionValue(zoneId, "defaultTimeZone.id");
        this.timeZoneId = zoneId;
        // A null decryption result fails the not-null check and aborts construction, so no client
        // exists without both credentials.
        CryptoManager cipher = CryptoManager.getInstance();
        String id = cipher.decrypt("b9LzhQanzRiSOiBMzkbAoUrjbsfFIgKPRMCAuhTZTHg=");
        Intrinsics.checkNotNullExpressionValue(id, "cipher.decrypt(G.HTTP_APP_ID)");
        this.appId = id;
        String secret = cipher.decrypt("Sr+n1MURcrHLu7jwP08PF9ZzQu8UDSXVkKKKaCoPKP3=");
        Intrinsics.checkNotNullExpressionValue(secret, "cipher.decrypt(G.HTTP_SECRET)");
        this.appSecret = secret;
        OkHttpClient.Builder config = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Intrinsics.checkNotNullParameter(unit, "unit");
        // Connect, read and write each give up after 10 seconds; redirects are followed, including
        // switches between HTTP and HTTPS, and failed connections are retried.
        config.connectTimeout(10000, unit);
        config.readTimeout(10000, unit);
        config.writeTimeout(10000, unit);
        config.followRedirects(true);
        config.followSslRedirects(true);
        config.retryOnConnectionFailure(true);

        // Pins the server's public key; the client is still built if pinning cannot be set up.
        try {
            ArrayList pins = new ArrayList();
            String publicKey = CipherHelper.getInstance().decryptText("2RaF+lVHVqZNg7tNzTd0kdsJ090HsKOelojaai8eAHMZpFu4RfvCLaNx3ndxZEGBFtRdTAf938nceceXVYxT9A==");
            Intrinsics.checkNotNullExpressionValue(publicKey, "getInstance().decryptTex\u2026L_PINNING_CER_PUBLIC_KEY)");
            pins.add(publicKey);
            // The wildcard matches exactly one label before the domain, so the event host is
            // pinned while the bare domain and deeper subdomains are not. A decrypted key that is
            // not in sha256/ or sha1/ form makes add throw, which lands in the catch.
            CertificatePinner pinner = new CertificatePinner.Builder().add("*.service.example", (String[]) pins.toArray(new String[0])).build();
            config.certificatePinner(pinner);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a usable pin the pinned hosts are refused (no key matches this pin), not
            // trusted on any CA-issued certificate; other hosts are not pinned either way.
            config.certificatePinner(new CertificatePinner.Builder().add("*.service.example", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").build());
        }

        this.httpClient = new OkHttpClient(config);
        LinkedBlockingQueue queue = new LinkedBlockingQueue(128);
        // Threads beyond the core count start only after the 128-slot queue fills; with the queue
        // full and all maximum threads busy, execute throws RejectedExecutionException under the
        // default policy.
        this.executor = new ThreadPoolExecutor(this.coreThreads, this.maxThreads, this.keepAliveSeconds, TimeUnit.SECONDS, queue, this.threadFactory);
        // Core threads also exit after 30 idle seconds, so an idle client holds no threads.
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, propagates unchanged without a
     * throws clause; writing throw rethrow(t) marks the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Reads App.instance on each call, so location, language, standard and previous version
     * reflect their current values rather than those seen at construction.
     */
    public final JSONObject deviceInfoJson() {
        try {
            JSONObject json = new JSONObject();
            App app = App.instance;
            Location location = app.location;
            if (location != null) {
                json.put("lat", location.getLatitude());
                json.put("lon", location.getLongitude());
            }

            json.put("idfv", this.vendorId);
            json.put("device_type", "Android");
            json.put("device_os", Build.VERSION.RELEASE);
            json.put("device_brand", Build.BRAND);
            json.put("device_model", Build.MODEL);
            json.put("app_version", "2.0.1");
            json.put("channel", this.channel);
            json.put("display_scale", this.displayScale);
            json.put("locale", app.getCountryCode());
            String language = app.language;
            // An unset language throws Kotlin's uninitialized-property exception instead of
            // omitting lang, so the caller gets no JSON at all.
            if (language == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLanguage");
                throw null;
            }

            json.put("lang", language);
            json.put("time_zone_name", this.timeZoneId);
            String standard = app.standard;
            if (standard != null) {
                json.put("preferred_standard", standard);
            }

            json.put("previous_version", app.previousVersion);
            // Only UI_MODE_NIGHT_YES reports dark; an undefined
            // night mode reports light.
            json.put("theme", (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? "dark" : "light");
            return json;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns at once and the request runs later on a pool thread; a saturated pool makes this
     * call throw instead.
     */
    public final void sendRequest(String url, HashMap params) {
        this.executor.execute(new TaskRunnable(this, url, params));
    }
}
