package compat;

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
}
