package icons;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/** Finds the drawable named by a server icon name; 0 when the app has none. */
public final class IconLoader {
    public static int load(Resources resources, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return 0;
        }
        return resources.getIdentifier(iconName.toLowerCase(Locale.ROOT), "drawable", "au.org.lorsarex");
    }
}
