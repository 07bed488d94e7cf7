package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.webkit.WebSettings;

/**
 * Dark rendering of web content, for WebViews shown while the system is in night mode.
 */
public final class DarkModeHelper {

    private DarkModeHelper() {
    }

    public static void applyForceDark(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= 33) {
            settings.setAlgorithmicDarkeningAllowed(true);
        } else if (Build.VERSION.SDK_INT >= 29) {
            settings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
    }

    /** A foreground service that fetches a location declares the location type (Android 10+). */
    public static void startForegroundWithNotification(Service service, int id, Notification notification) {
        service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
