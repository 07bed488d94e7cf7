/*
 * Holds process-wide state for the app as a singleton, reached through the static instance field.
 * attachBaseContext runs first. It loads the settings, picks a locale from the saved language code
 * or the system default, and wraps the base context with that locale. onCreate depends on mLocale
 * and mPreferences already being set. It derives the country code and unit system, reads the
 * environment and device id, and replaces the stored previous version with the current one. Other
 * classes share the public fields; for example, the main screen sets mainActivityVisible and the
 * trampoline reads it.
 */
package au.org.lorsarex;

import android.app.Application;

import app.airquality.Place;

import app.alerts.AppSettings;

import app.util.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.LinkedHashMap;
import java.util.Locale;

public final class App extends Application {
    /**
     * Assigned in onCreate, so it stays null until the application's onCreate has run.
     */
    public static App instance;

    public String countryCode;
    public LinkedHashMap standards;
    public String environment;
    public Locale mLocale;
    public String language;
    public Location location;
    public AppSettings mPreferences;
    public String previousVersion;
    public Place currentCity;
    public Place nearestStation;
    public String deviceId;
    public boolean useMetric = true;

    public String standard = "aqi_au";

    public boolean mainActivityVisible;
    /** Kind of the reading the place detail's readings link explains (set by PlaceDetailModel). */
    public String readingKind;

    @Nullable
    public final String getChannel() {
        final PackageManager pm = getPackageManager();
        try {
            // Reads the CHANNEL meta-data entry for the named package. Any failure, such as an
            // unknown package or a missing meta-data bundle, is logged and gives null.
            ApplicationInfo info = pm.getApplicationInfo("au.org.lorsarex", PackageManager.GET_META_DATA);
            return info.metaData.getString("CHANNEL");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void attachBaseContext(Context base) {
        Locale preferredLocale;
        // Settings are loaded here rather than in onCreate because the locale must be known before
        // super.attachBaseContext is called.
        mPreferences = AppSettings.Companion.getSettings(base);
        AppSettings settings = getPreferences();
        String preferredLanguage = settings.preferences.getString(settings.languageCodeKey, null);
        if (preferredLanguage == null) {
            preferredLocale = Locale.getDefault();
        } else {
            // "language-country" is split at the first dash only
            int separator = preferredLanguage.indexOf("-");
            if (separator > -1) {
                preferredLocale = new Locale(preferredLanguage.substring(0, separator), preferredLanguage.substring(separator + 1));
            } else {
                preferredLocale = new Locale(preferredLanguage);
            }
        }
        mLocale = preferredLocale;
        String language = preferredLocale.getLanguage();
        String country = mLocale.getCountry();
        // Chinese is mapped to a script tag by region: zh with TW or HK becomes "zh-Hant", and any
        // other zh becomes "zh-Hans". Java's old Indonesian code "in" becomes "id". Only the
        // language field gets the rewritten string; mLocale keeps the original.
        if ("zh".equalsIgnoreCase(language)) {
            language = ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) ? "zh-Hant" : "zh-Hans";
        } else if ("in".equalsIgnoreCase(language)) {
            language = "id";
        }
        this.language = language;

        // The context handed to the superclass is the one AppUtils returns for mLocale, so this
        // application's context is built on it.
        super.attachBaseContext(AppUtils.wrapContextWithLocale(base, mLocale));
    }

    @NonNull
    public final String getCountryCode() {
        return countryCode;
    }

    @NonNull
    public final AppSettings getPreferences() {
        return mPreferences;
    }

    public final String getUserAgent() {
        // Combines the fixed app name and version with the OS release, device brand and model, and
        // the channel. When getChannel fails, the string ends in "App null".
        final String channel = getChannel();
        return "SampleApp/2.0.1 (Android; Android " + Build.VERSION.RELEASE + "; " + Build.BRAND + " " + Build.MODEL + ") App " + channel;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        instance = this;

        // mLocale was set in attachBaseContext, which runs before onCreate. An empty country, as
        // with a language-only locale such as "en", falls back to "AU".
        String country = mLocale.getCountry();
        countryCode = TextUtils.isEmpty(country) ? "AU" : country;
        AppSettings settings = getPreferences();
        // Metric is chosen when the stored value is exactly "Metric" or when no value is stored;
        // any other string turns metric off.
        useMetric = "Metric".equals(settings.preferences.getString(settings.unitSystemKey, "Metric"));

        // value is read but not used
        settings.preferences.getBoolean(settings.analyticsKey, true);
        environment = settings.preferences.getString(settings.environmentKey, "Production");

        // Null when no device id has been stored.
        deviceId = settings.preferences.getString(settings.deviceIdKey, null);

        // get last version
        SharedPreferences preferences = settings.preferences;
        String previousVersionKey = settings.previousVersionKey;
        // Read before the overwrite below, so previousVersion holds the version from the last
        // launch, or null on the very first launch.
        String lastVersion = preferences.getString(previousVersionKey, null);

        // save current version
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(previousVersionKey, "2.0.1");
        // commit writes synchronously, so the new version is on disk before onCreate continues.
        editor.commit();

        previousVersion = lastVersion;

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Copies the new UI mode, including day/night, into the current resources' configuration
        // before the super call, so resources resolved afterwards follow the system setting.
        getResources().getConfiguration().uiMode = newConfig.uiMode;
        super.onConfigurationChanged(newConfig);
    }

}
