package core;

import android.content.Context;
import android.content.Intent;

import app.airquality.Place;
import app.airquality.StandardsConfig;

import au.org.lorsarex.activity.PlaceDetailActivity;

/**
 * StandardsConfig's companion (kind 12): the one StandardsConfig, and loadDefault fills it from
 * the cached "standard" response.
 */
public final class AppHolder {
    public final int kind;

    public AppHolder(int kind, int unused) {
        this.kind = kind;
    }

    public final StandardsConfig getInstance() {
        if (StandardsConfig.instance == null) {
            StandardsConfig.instance = new StandardsConfig();
        }
        return StandardsConfig.instance;
    }

    public final StandardsConfig loadDefault() {
        StandardsConfig config = getInstance();
        config.load();
        return config;
    }

    /** Opens the place detail screen on the place, passed as "PLACE" (PlaceDetailActivity's companion). */
    public static void openPlace(Context context, Place place) {
        Intent intent = new Intent(context, PlaceDetailActivity.class);
        intent.putExtra("PLACE", place);
        context.startActivity(intent);
    }
}
