package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.Map;

/**
 * The app's event log: MainActivity sets {@code analytics} at launch, and every event goes to
 * Firebase Analytics with its parameters as strings. Before that, events are dropped.
 */
public final class AnalyticsHolder {

    public static FirebaseAnalytics analytics;

    public static void trackEvent(String name, Map params) {
        FirebaseAnalytics firebaseAnalytics = analytics;
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle bundle = null;
        if (params != null) {
            bundle = new Bundle();
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        firebaseAnalytics.logEvent(name, bundle);
    }

    // compile-only, for WorkWidgetHelper's unreached asset-pack role: a finished session (4 completed,
    // 5 failed, 6 removed) that is told another status
    public static boolean isStale(int status, int newStatus) {
        return (status == 4 || status == 5 || status == 6) && newStatus != status;
    }
}
