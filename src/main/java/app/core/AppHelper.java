package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import app.airquality.AppConfig;
import app.airquality.PlaceRow;
import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;

import api.ApiClient;

import au.org.lorsarex.App;
import au.org.lorsarex.activity.WebActivity;
import au.org.lorsarex.activity.WebNoticeActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * The merged companion objects of several classes, told apart by {@code kind}: 20 for
 * DatabaseHelper, 21 for AppSettings, 12 for AppConfig, 22 for ApiClient. The static methods are the app's top-level helpers.
 */
public final class AppHelper {

    public final int kind;

    public AppHelper(int kind, int unused) {
        this.kind = kind;
    }

    // kind 20: the one DatabaseHelper, built on the application context
    public final DatabaseHelper getInstance(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        switch (kind) {
            case 20:
                if (DatabaseHelper.instance == null) {
                    DatabaseHelper.instance = new DatabaseHelper(context.getApplicationContext());
                }
                return DatabaseHelper.instance;
            default:
                throw new IllegalStateException("no getInstance(Context) for kind " + kind);
        }
    }

    // kind 21: the one AppSettings. App builds it from its base context before onCreate.
    public final AppSettings getSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (AppSettings.instance == null) {
            AppSettings.instance = new AppSettings(context);
        }
        return AppSettings.instance;
    }

    public final AppSettings getSettings() {
        if (AppSettings.instance == null) {
            AppSettings.instance = new AppSettings();
        }
        return AppSettings.instance;
    }

    // kind 12: the one AppConfig; loadDefault fills it from the cached "AppConfig" response
    public final AppConfig getInstance() {
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig();
        }
        return AppConfig.instance;
    }

    public final AppConfig loadDefault() {
        AppConfig config = getInstance();
        config.load();
        return config;
    }

    // kind 22: the one ApiClient, built on the application context
    public final ApiClient get(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (ApiClient.instance == null) {
            ApiClient.instance = new ApiClient(context.getApplicationContext());
        }
        return ApiClient.instance;
    }

    public final ApiClient getClient(Context context) {
        return get(context);
    }

    public final ApiClient getApiClient(Context app) {
        return get(app);
    }

    /** One t_place row as a list item: title is the place id, selected is its subscription. */
    public static PlaceRow fromCursor(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        PlaceRow item = new PlaceRow();
        item.title = cursor.getString(cursor.getColumnIndex("place_id"));
        item.subtitle = cursor.getString(cursor.getColumnIndex("place_name"));
        item.selected = "Y".equals(cursor.getString(cursor.getColumnIndex("subscription")));
        item.index = 2;
        return item;
    }

    public static void showToast(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show();
    }

    // kind 6 starts OngoingNotificationActivity, kind 7 IntroductionActivity, kind 8 SettingActivity
    public final void start(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent();
        switch (kind) {
            case 6:
                intent.setClassName(context, "au.org.lorsarex.activity.OngoingNotificationActivity");
                break;
            case 7:
                intent.setClassName(context, "au.org.lorsarex.activity.IntroductionActivity");
                break;
            case 8:
                intent.setClassName(context, "au.org.lorsarex.activity.SettingActivity");
                break;
            default:
                throw new IllegalStateException("no start(Context) for kind " + kind);
        }
        context.startActivity(intent);
    }

    public final void launch(Context context) {
        start(context);
    }

    /** Opens url in the in-app browser (WebActivity) with an optional title. */
    public static void openWebPage(Context context, String url, String title, boolean forceDark) {
        Intrinsics.checkNotNullParameter(context, "context");
        WebActivity.Companion.start(context, url, title, forceDark);
    }

    /** Opens url full screen in WebNoticeActivity, which closes through its Close button; forceDark is not read there. */
    public static void openWebNotice(Context context, String url, String pageName, boolean forceDark) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, WebNoticeActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("PAGE_NAME", pageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Has AppService send the push registration again (saved places, alert switches, token). */
    public static void registerNotifications(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent("RegisterNotification");
        intent.setClassName(context, "au.org.lorsarex.AppService");
        context.startService(intent);
    }
}
