/*
 * Wraps one private SharedPreferences file named AppPreferences and gives typed getters and
 * setters over a fixed set of string keys held in final fields. Both constructors set the same key
 * strings and differ only in where the preferences come from, so any instance reads and writes the
 * same stored values. The push token is encrypted with AES and Base64-encoded before it is
 * written, and passed through CipherHelper when it is read back. The location is kept as two
 * decimal strings, and the alert switches are plain booleans.
 */
package app.alerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import au.org.lorsarex.App;

import crypto.CipherHelper;

import kotlin.jvm.internal.Intrinsics;

import app.core.AppHelper;

import javax.crypto.Cipher;

public final class AppSettings 
{
  public static AppSettings instance;
  public static final AppHelper Companion = new AppHelper(21, 0);
  /**
   * Each key field names one entry in the preferences file. Changing a string leaves values stored
   * under the old name unreachable, so a key must stay identical in both constructors.
   */
  public final String aqiStandardKey;
  public final String rankCountryKey;

  public final String analyticsKey;
  public final String currentPlaceKey;
  public final String dashboardAdviceKey;
  public final String dashboardUpdateTimeKey;
  public final String deviceIdKey;
  public final String environmentKey;
  public final String fcmTokenKey;
  public final String languageCodeKey;
  public final String latitudeKey;
  public final String longitudeKey;
  public final String previousVersionKey;
  public final SharedPreferences preferences;
  public final String nearbyKey;
  public final String nearbyStationKey;
  public final String notificationAllergyKey;
  public final String notificationDailyKey;
  public final String notificationOngoingKey;
  public final String notificationPollutionKey;
  public final String notificationSoundKey;
  public final String placesInitializedKey;
  public final String sensorKey;
  public final String surveyDateKey;
  public final String survey15TimesDateKey;
  public final String surveyRequestCountKey;
  public final String unitSystemKey;
  public final String welcomeVersionKey;

  public AppSettings()
  {
    // These key strings are repeated verbatim in the context constructor below; keep both lists in
    // step when adding or changing a key.
    this.deviceIdKey = "IDFV";
    this.environmentKey = "Environment";
    this.fcmTokenKey = "FCMT";
    this.analyticsKey = "Analytics";
    this.previousVersionKey = "PreviousVersion";
    this.languageCodeKey = "LanguageCode";
    this.unitSystemKey = "UnitSystem";
    // Longitude goes under SP-01 and latitude under SP-02, so read them through these fields
    // rather than the literal strings.
    this.longitudeKey = "SP-01";
    this.latitudeKey = "SP-02";
    this.sensorKey = "SE-01";
    this.surveyDateKey = "SurveyDate";
    this.survey15TimesDateKey = "Survey15TimesDate";
    this.surveyRequestCountKey = "SurveyRequestCount";
    this.welcomeVersionKey = "WelcomeVer";
    this.placesInitializedKey = "PlacesInitialized";
    this.aqiStandardKey = "AQIStandard";
    this.rankCountryKey = "RankCountry";
    this.nearbyKey = "Nearby";
    this.dashboardUpdateTimeKey = "DashboardUpdateTime";
    this.dashboardAdviceKey = "DashboardAdvice";
    this.notificationSoundKey = "NotificationSound";
    this.notificationPollutionKey = "NotificationPollution";
    this.notificationAllergyKey = "NotificationAllergy";
    this.notificationDailyKey = "NotificationDaily";
    this.notificationOngoingKey = "NotificationOngoing";
    this.currentPlaceKey = "CurrentPlace";
    this.nearbyStationKey = "NearbyStation";
    // Uses the application context from App instead of a passed-in Context.
    this.preferences = App.instance.getSharedPreferences("AppPreferences", 0);
  }

  public AppSettings(final Context context)
  {
    Intrinsics.checkNotNullParameter(context, "context");
    this.deviceIdKey = "IDFV";
    this.environmentKey = "Environment";
    this.fcmTokenKey = "FCMT";
    this.analyticsKey = "Analytics";
    this.previousVersionKey = "PreviousVersion";
    this.languageCodeKey = "LanguageCode";
    this.unitSystemKey = "UnitSystem";
    this.longitudeKey = "SP-01";
    this.latitudeKey = "SP-02";
    this.sensorKey = "SE-01";
    this.surveyDateKey = "SurveyDate";
    this.survey15TimesDateKey = "Survey15TimesDate";
    this.surveyRequestCountKey = "SurveyRequestCount";
    this.welcomeVersionKey = "WelcomeVer";
    this.placesInitializedKey = "PlacesInitialized";
    this.aqiStandardKey = "AQIStandard";
    this.rankCountryKey = "RankCountry";
    this.nearbyKey = "Nearby";
    this.dashboardUpdateTimeKey = "DashboardUpdateTime";
    this.dashboardAdviceKey = "DashboardAdvice";
    this.notificationSoundKey = "NotificationSound";
    this.notificationPollutionKey = "NotificationPollution";
    this.notificationAllergyKey = "NotificationAllergy";
    this.notificationDailyKey = "NotificationDaily";
    this.notificationOngoingKey = "NotificationOngoing";
    this.currentPlaceKey = "CurrentPlace";
    this.nearbyStationKey = "NearbyStation";
    // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file.
    this.preferences = context.getSharedPreferences("AppPreferences", 0);
  }

  /**
   * Reads the stored ciphertext, or null when no token was ever saved, and hands it to
   * CipherHelper.decrypt. What comes back for null, or for a token that was stored unencrypted
   * after a failed encryption, depends on that helper.
   */
  public final String getFcmToken() 
  {
    Intrinsics.checkNotNull(this.preferences);
    String string = this.preferences.getString(this.fcmTokenKey, null);
    return CipherHelper.getInstance().decrypt(string);
  }

  // Encrypts the token before storing it; if encryption fails it is stored as given
  public final void setFcmToken(String token) 
  {
    Intrinsics.checkNotNull(this.preferences);
    SharedPreferences.Editor edit = this.preferences.edit();
    CipherHelper cipherHelper = CipherHelper.getInstance();
    // Null or empty tokens skip encryption and are written as given, so clearing the token stores
    // that value rather than a ciphertext.
    if (!TextUtils.isEmpty(token))
    {
      try
      {
        // Uses the key and IV held by the CipherHelper instance, the same source getFcmToken
        // decrypts through. getBytes uses the platform default charset, and NO_WRAP keeps the
        // Base64 text on one line.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, cipherHelper.secretKey, cipherHelper.ivSpec);
        token = Base64.encodeToString(cipher.doFinal(token.getBytes()), Base64.NO_WRAP);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    edit.putString(this.fcmTokenKey, token);
    // commit writes synchronously, so the new token is on disk before this method returns.
    edit.commit();
  }

  /**
   * Expects a non-null location. Each coordinate is written as its Double.toString text, e.g.
   * -33.8688 becomes "-33.8688", and both are saved in the same commit.
   */
  public final void saveLocation(final Location location)
  {
    Intrinsics.checkNotNull(this.preferences);
    final SharedPreferences.Editor edit = this.preferences.edit();
    edit.putString(this.longitudeKey, Double.toString(location.getLongitude()));
    edit.putString(this.latitudeKey, Double.toString(location.getLatitude()));
    edit.commit();
  }
  // The alert switches count as on until they are first written, as AppService reads them
  public final boolean isNotificationSoundEnabled()
  {
    return this.preferences.getBoolean(this.notificationSoundKey, true);
  }

  public final boolean isNotificationPollutionEnabled()
  {
    return this.preferences.getBoolean(this.notificationPollutionKey, true);
  }

  public final boolean isNotificationAllergyEnabled()
  {
    return this.preferences.getBoolean(this.notificationAllergyKey, true);
  }

  public final boolean isNotificationDailyEnabled()
  {
    return this.preferences.getBoolean(this.notificationDailyKey, true);
  }

  // Alerts for the favourite (nearest) place, row 0 of the alert settings
  public final boolean isNearbyStationEnabled()
  {
    return this.preferences.getBoolean(this.nearbyStationKey, true);
  }

  public final void setNearbyStationEnabled(boolean enabled)
  {
    // apply only queues the disk write, unlike the commit calls above. Readers in this process see
    // the new value at once, but the method returns before it reaches disk.
    this.preferences.edit().putBoolean(this.nearbyStationKey, enabled).apply();
  }
}
