/*
 * Short-lived entry point that reads PLACE_ID, PLACE_NAME and URL from its extras, routes them and
 * then finishes. When the main screen exists, it opens a place detail directly, a place link from
 * the app's own scheme or hosts, or a web page. Otherwise it starts MainActivity with the same
 * extras, so that screen's handleIntent routes them after it is built.
 */
package au.org.lorsarex;

import au.org.lorsarex.App;

import app.core.AppHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import au.org.lorsarex.activity.PlaceDetailActivity;

public final class TrampolineActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Without extras all three values are null, which the isEmpty checks below treat like
        // empty strings.
        String placeId = (extras != null) ? extras.getString("PLACE_ID") : null;
        String placeName = (extras != null) ? extras.getString("PLACE_NAME") : null;
        String url = (extras != null) ? extras.getString("URL") : null;
        if (App.instance.mainActivityVisible) {
            // With the main screen present and nothing to open, the tap only closes this activity.
            if (TextUtils.isEmpty(placeId) && TextUtils.isEmpty(url)) {
                // nothing to do
                finish();
                return;
            }

            // A place id without a URL opens the detail; when a URL is present it takes priority
            // over the id.
            if (TextUtils.isEmpty(url)) {
                PlaceDetailActivity.Companion.openPlaceDetail(getApplicationContext(), placeId, placeName);
                finish();
                return;
            }
            
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("vendorapp".equals(scheme) ||
                    "app.vendor.example".equals(host) ||
                    "site.vendor.example".equals(host)) {
                String path = uri.getPath();
                if (path == null) {
                    finish();
                    return;
                }
                if (path.startsWith("/detail/place/") || path.startsWith("/place/")) {
                    // The last path segment is the place id, so "/place/abc" gives "abc".
                    String id = path.substring(path.lastIndexOf("/") + 1);
                    if (App.instance.mainActivityVisible) {
                        PlaceDetailActivity.Companion.openPlaceDetail(getApplicationContext(), id, null);
                    } else {
                        MainActivity.Companion.open(this);
                    }
                    finish();
                    return;
                }
            }
            // handle as a web page
            AppHelper.openWebPage(getApplicationContext(), url, null, false);
        } else {
            // start main activity
            if (TextUtils.isEmpty(placeId) && TextUtils.isEmpty(url)) {
                // nothing to do
                MainActivity.Companion.open(this);
            } else {
                // The extras are passed on unchanged. MainActivity reads them in handleIntent on
                // first creation, or in onNewIntent when it already exists.
                MainActivity.Companion.openPlace(getApplicationContext(), placeId, placeName, url);
            }
        }
        // Every path that reaches here finishes, so the trampoline never stays on the back stack.
        finish();
    }
}
