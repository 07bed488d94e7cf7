package app.core;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import app.airquality.Place2;
import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;

import au.org.lorsarex.App;

import kotlin.jvm.internal.Intrinsics;

/**
 * The merged companion objects of several classes, told apart by {@code kind}: 20 for
 * DatabaseHelper, 21 for AppSettings. The static methods are the app's top-level helpers.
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

    /** One t_place row as a list item: title is the place id, selected is its subscription. */
    public static Place2 fromCursor(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Place2 item = new Place2();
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
}
