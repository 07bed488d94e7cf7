/*
 * Settings screen that turns taps on a list of text rows into navigation, system intents and web
 * pages. onCreate inflates the layout, keeps each row in a field, adds a trailing chevron to the
 * rows that lead to another screen and registers the activity as the one click listener for every
 * row. onClick tells the rows apart by view id: most start another screen or a system intent at
 * once, two rows choose a title and address for a shared web-page call, and the diagnostics row
 * emails text built by getDiagnosticsText. The display settings screen is started for a result,
 * and onActivityResult reads that result to quit the app or rebuild this screen. onDestroy unhooks
 * the listeners and drops the row references.
 */
package au.org.lorsarex.activity;

import app.core.AppHelper;

import app.ui.listeners.ProgressActivity;

import app.alerts.AppSettings;
import app.alerts.ShareData;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import analytics.AnalyticsHolder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

public final class SettingActivity extends ProgressActivity implements View.OnClickListener {

    public static final AppHelper Companion = new AppHelper(8, 0);
    /**
     * Request code used to start the display settings screen; onActivityResult compares against
     * the same field to recognise that screen's reply, so both places must keep using it.
     */
    public final int displaySettingsRequestCode;
    public TextView aboutView;
    /**
     * Address opened by the about row through openWebNotice.
     */
    public final String aboutUrl;
    public TextView appSettingsView;
    public TextView introductionView;
    public TextView faqView;
    public TextView notificationView;
    public TextView ongoingNotificationView;
    public TextView displaySettingsView;
    public TextView librariesView;
    public TextView emailView;
    public TextView rateAppView;
    public TextView shareView;
    public TextView developerView;
    /**
     * Address opened by the libraries row through the shared openWebPage call at the end of
     * onClick.
     */
    public final String librariesUrl;

    public SettingActivity() {
        this.displaySettingsRequestCode = 1;
        this.aboutUrl = "https://info.app.example/en/about.html";
        this.librariesUrl = "https://info.app.example/en/libs-android.html";
    }

    /**
     * Builds the body of the diagnostics email from a device line, a fixed app version string, the
     * last known coordinates, the device id, the language and the country code. When the
     * application holds no location, both coordinates stay at 0.0, so a missing fix shows up as
     * 0.0, 0.0 rather than causing a failure.
     */
    public final String getDiagnosticsText() {
        Location location;
        double lat = 0.0D;
        double lng = 0.0D;
        App application = App.instance;
        location = application.location;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        // The device line takes release, SDK, brand and model in that order. A device reporting
        // release 13, SDK 33, brand B and model M gives "Android 13 (33)  B M", with two spaces
        // before the brand.
        String formatPattern = "Android %s (%s)  %s %s";
        Object[] deviceArgs = new Object[]{Build.VERSION.RELEASE, Build.VERSION.SDK, Build.BRAND, Build.MODEL};
        String deviceInfo = String.format(formatPattern, Arrays.copyOf(deviceArgs, deviceArgs.length));
        // The coordinates are boxed so they can be passed as format arguments to getString.
        Double latitude = lat;
        Double longitude = lng;
        String placeId = application.deviceId;
        String language = application.language;
        // A null language is treated as an uninitialised property: the helper throws, and no text
        // is returned to the email builder.
        if (language == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLanguage");
            throw null;
        }

        // The resource's placeholders take these seven values by position, so reordering the
        // arguments here changes the email text.
        return this.getString(R.string.SettingsActivity_DIAGNOSTIC_TEXT,
                deviceInfo, "2.0.1",
                latitude, longitude,
                placeId, language,
                application.getCountryCode());
    }

    /**
     * Handles the reply from the display settings screen. QUIT_NOW is read first and wins over
     * RECREATE; when neither extra is true, only the super call runs. A non-cancelled reply to
     * this request code must carry an Intent, because checkNotNull throws on null data. Replies to
     * other request codes go straight to super.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips both the extras handling and the call to super.
        if (resultCode != RESULT_CANCELED) {
            if (this.displaySettingsRequestCode == requestCode) {
                Intrinsics.checkNotNull(data);
                boolean quitNow = data.getBooleanExtra("QUIT_NOW", false);
                if (quitNow) {
                    // Closes every activity of the task and ends the process.
                    this.finishAffinity();
                    Process.killProcess(Process.myPid());
                } else {
                    boolean reCreate = data.getBooleanExtra("RECREATE", false);
                    if (reCreate) {
                        // recreate rebuilds this activity, so onCreate runs again and sets up the
                        // rows anew.
                        this.recreate();
                    }
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dispatches on the clicked view's id. Cases that act on their own return at once. Only the
     * libraries and FAQ rows break out of the switch, after setting title and url for the shared
     * openWebPage call at the end. Unknown ids return without acting, so title and url are always
     * set before that call is reached.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        String url;
        String title;
        switch(view.getId()) {
            case R.id.diagnostics_button:
                try {
                    // A SENDTO intent with a bare mailto: URI matches email apps. The recipient,
                    // subject and diagnostics text travel as extras.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app.example"});
                    intent.putExtra("android.intent.extra.SUBJECT", this.getString(R.string.email_diagnostic_title));
                    intent.putExtra("android.intent.extra.TEXT", this.getDiagnosticsText());
                    this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can take the email intent, the user sees a toast instead of the
                    // exception reaching the caller.
                    String message = this.getString(R.string.open_email_fail);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.open_email_fail)");
                    AppHelper.showToast(message);
                }
                return;
            case R.id.developer_button:
                DeveloperActivity.Companion.start(this);
                return;
            case R.id.direct_link_button: {
                title = this.getString(R.string.libraries_section_title);
                url = this.librariesUrl;
                break;
            }
            case R.id.display_settings_button: {
                Context applicationContext = this.getApplicationContext();
                // Started for a result with displaySettingsRequestCode so that onActivityResult
                // can act on the QUIT_NOW and RECREATE extras.
                this.startActivityForResult(new Intent(applicationContext, DisplaySettingActivity.class), this.displaySettingsRequestCode);
                return;
            }
            case R.id.faq_button: {
                title = this.getString(R.string.faq_section_title);
                url = "https://info.app.example/en/faq.html";
                break;
            }
            case R.id.introduction_button:
                IntroductionActivity.Companion.launch(this);
                return;
            case R.id.notification_button:
                NotificationActivity.Companion.start(this);
                return;
            case R.id.ongoing_notification_button:
                OngoingNotificationActivity.Companion.start(this);
                return;
            case R.id.rating_button: {
                // The intent is started from the application context rather than the activity,
                // which is why it carries the NEW_TASK flag.
                Context applicationContext = this.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=com.example.app"));
                    // Falls back to the web store page when no market app can handle the link.
                    if (intent.resolveActivity(applicationContext.getPackageManager()) == null) {
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    }
                    applicationContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If the web fallback cannot be handled either, the exception is only printed
                    // and the tap has no visible effect.
                    e.printStackTrace();
                }
                return;
            }
            case R.id.settings_button: {
                // Opens the system's app details screen for this app, addressed by a package: URI
                // built from this app's package name.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                this.startActivity(intent);
                return;
            }
            case R.id.share_button: {
                String subject = this.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(subject, "getString(R.string.app_name)");
                String content = this.getString(R.string.share_content);
                // The share payload uses the app name as subject and the share text as body, with
                // an empty third field.
                AppUtils.shareContent(this, new ShareData(subject, content, "", null, 8));
                return;
            }
            case R.id.tv_about_url: {
                String aboutTitle = this.getString(R.string.about_section_title);
                // Unlike the libraries and FAQ rows, the about page goes through openWebNotice
                // rather than the shared openWebPage call.
                AppHelper.openWebNotice(this, this.aboutUrl, aboutTitle, true);
                return;
            }
            default:
                return;
        }
        // Reached only from the libraries and FAQ cases, which set both url and title before
        // breaking out of the switch.
        AppHelper.openWebPage(this, url, title, true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_layout);
        // The toolbar must be installed as the support action bar before getSupportActionBar is
        // read; otherwise that call would give null and checkNotNull would throw.
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.setting_toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        this.faqView = (TextView)this.findViewById(R.id.faq_button);
        this.introductionView = (TextView)this.findViewById(R.id.introduction_button);
        this.notificationView = (TextView)this.findViewById(R.id.notification_button);
        this.ongoingNotificationView = (TextView)this.findViewById(R.id.ongoing_notification_button);
        this.displaySettingsView = (TextView)this.findViewById(R.id.display_settings_button);
        this.appSettingsView = (TextView)this.findViewById(R.id.settings_button);
        this.librariesView = (TextView)this.findViewById(R.id.direct_link_button);
        this.emailView = (TextView)this.findViewById(R.id.diagnostics_button);
        this.rateAppView = (TextView)this.findViewById(R.id.rating_button);
        this.shareView = (TextView)this.findViewById(R.id.share_button);
        this.aboutView = (TextView)this.findViewById(R.id.tv_about_url);
        this.developerView = (TextView)this.findViewById(R.id.developer_button);
        // One chevron drawable, created for the current theme, is shared by the introduction, FAQ,
        // notification, ongoing notification, libraries, display settings, app settings, about and
        // developer rows. The email, rating and share rows get none.
        VectorDrawableCompat chevron = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_chevron_right_gray_24dp, this.getTheme());
        TextView textView = this.introductionView;
        Intrinsics.checkNotNull(textView);
        // Relative bounds put the chevron on the end side, so it moves to the left in
        // right-to-left layouts.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        textView = this.faqView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        textView = this.notificationView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        textView = this.ongoingNotificationView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        textView = this.librariesView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        textView = this.displaySettingsView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        textView = this.appSettingsView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        textView = this.aboutView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        textView = this.developerView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
        // Every row sends its clicks to this activity's onClick, which tells them apart by view
        // id.
        View clickView = (View)this.faqView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.introductionView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.notificationView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.ongoingNotificationView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.displaySettingsView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.librariesView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.emailView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.rateAppView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.shareView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        clickView = (View)this.aboutView;
        Intrinsics.checkNotNull(clickView);
        clickView.setOnClickListener((View.OnClickListener)this);
        View listenerView = (View)this.developerView;
        Intrinsics.checkNotNull(listenerView);
        listenerView.setOnClickListener((View.OnClickListener)this);
        AppSettings.Companion.getSettings();
        listenerView = (View)this.appSettingsView;
        Intrinsics.checkNotNull(listenerView);
        listenerView.setOnClickListener((View.OnClickListener)this);
        listenerView = (View)this.appSettingsView;
        Intrinsics.checkNotNull(listenerView);
        // The app settings row is made visible here, whatever visibility the layout gives it.
        listenerView.setVisibility(View.VISIBLE);
        this.setTitle(R.string.SettingsActivity_TITLE);
        FirebaseAnalytics fa;
        // The settings event is logged only once the analytics holder has been set; otherwise the
        // screen opens without logging.
        if ((fa = AnalyticsHolder.analytics) != null) {
            fa.logEvent("settings", null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TextView textView = this.faqView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.introductionView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.notificationView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.ongoingNotificationView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.displaySettingsView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.appSettingsView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.librariesView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.emailView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.rateAppView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.shareView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        textView = this.aboutView;
        Intrinsics.checkNotNull(textView);
        textView.setOnClickListener((View.OnClickListener) null);
        this.faqView = null;
        this.introductionView = null;
        this.notificationView = null;
        this.ongoingNotificationView = null;
        this.displaySettingsView = null;
        this.appSettingsView = null;
        this.librariesView = null;
        this.emailView = null;
        this.rateAppView = null;
        this.shareView = null;
        this.aboutView = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int itemId = item.getItemId();
        // The up arrow is enabled in onCreate. The value from super is returned even when this branch
        // runs.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
