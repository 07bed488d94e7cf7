package app;

import analytics.AnalyticsHolder;

import api.ApiClient2;

import au.org.lorsarex.App;

import java.util.HashMap;

/**
 * ApiClient2's companion (kind 23, as ApiClient2.DEFAULT_INSTANCE): the one ApiClient2, built on
 * the App, and the app's event log, which goes to Firebase Analytics and is uploaded to
 * /event/&lt;name&gt;.
 */
public final class AppHolder {
    public final int kind;

    public AppHolder(int kind, int unused) {
        this.kind = kind;
    }

    public final ApiClient2 get() {
        if (ApiClient2.instance == null) {
            ApiClient2.instance = new ApiClient2(App.instance);
        }
        return ApiClient2.instance;
    }

    public final void logEvent(String name, HashMap params) {
        AnalyticsHolder.trackEvent(name, params);
        get().sendRequest(name, params);
    }
}
