/*
 * Robolectric tests for the settings screens: display options, the AQI standards list, the
 * diagnostics mail, the introduction pages and the developer environment switch. Before each test,
 * freshSettings drops the cached AppSettings and puts settings read from this test's preferences
 * on App.instance. After each test, dropClient clears the ApiClient singleton, which several tests
 * point at another URL. nextStart builds a new App on the stored preferences, so a test can check
 * what a later process start would read.
 */
package au.org.lorsarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiClient;
import app.alerts.AppSettings;
import app.dashboard.WelcomeFragment;
import au.org.lorsarex.activity.AQIStandardActivity;
import au.org.lorsarex.activity.DeveloperActivity;
import au.org.lorsarex.activity.DisplaySettingActivity;
import au.org.lorsarex.activity.IntroductionActivity;
import au.org.lorsarex.activity.SettingActivity;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The App's settings on this test's preferences (the one AppSettings outlives a test). */
    @Before
    public void freshSettings() {
        // AppSettings is a singleton that outlives one test; without clearing it, App would keep
        // settings bound to an earlier test's preferences.
        AppSettings.instance = null;
        App.instance.mPreferences = AppSettings.Companion.getSettings(RuntimeEnvironment.getApplication());
    }

    /** The tests point the one ApiClient elsewhere; the next user builds a fresh one. */
    @After
    public void dropClient() {
        ApiClient.instance = null;
    }

    private static SharedPreferences prefs() {
        // Reads the stored file directly (mode 0, private) to check which keys the screens wrote.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0);
    }

    /** A new App on the stored preferences, as the next process start makes it. */
    private static App nextStart() {
        // Without clearing the singleton, the new App would reuse cached settings instead of
        // reading what was stored.
        AppSettings.instance = null;
        App app = new App();
        // Attaches the context before onCreate, in the order the framework uses when a process
        // starts.
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        return app;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void displaySettingsUnitChoiceIsReadOnTheNextStart() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.display_settings_button).performClick();
        Intent open = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        assertEquals(DisplaySettingActivity.class.getName(), open.getComponent().getClassName());

        DisplaySettingActivity display = Robolectric.buildActivity(DisplaySettingActivity.class, open).setup().get();
        // nothing stored yet: metric and the device language are shown
        assertTrue(((android.widget.RadioButton) display.findViewById(R.id.unit_metric)).isChecked());
        assertTrue(((android.widget.RadioButton) display.findViewById(R.id.language_system)).isChecked());
        // Choosing imperial takes effect at once: it sets an OK result that asks for a recreate
        // and not a quit, and it updates the running App.
        display.findViewById(R.id.unit_imperial).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(display).getResultCode());
        Intent result = shadowOf(display).getResultIntent();
        assertTrue(result.getBooleanExtra("RECREATE", false));
        assertFalse(result.getBooleanExtra("QUIT_NOW", true));
        assertFalse(App.instance.useMetric);
        assertFalse(nextStart().useMetric);

        // the result makes settings recreate itself; a language change makes it quit instead
        SettingActivity before = settings.get();
        // Delivers the result through the intent main started, so it matches that request; a
        // recreate must not kill the process.
        shadowOf(before).receiveResult(open, Activity.RESULT_OK, result);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        display.findViewById(R.id.unit_metric).performClick();
        assertTrue(nextStart().useMetric);
        display.findViewById(R.id.language_zh_hant).performClick();
        // The stored code and the language the next start reports are in different forms: zh-TW is
        // stored and zh-Hant is reported.
        assertEquals("zh-TW", prefs().getString("LanguageCode", null));
        assertEquals("zh-Hant", nextStart().language);
        result = shadowOf(display).getResultIntent();
        assertTrue(result.getBooleanExtra("QUIT_NOW", false));
        // The same result now carries QUIT_NOW, and passing it to onActivityResult directly must
        // end the process.
        settings.get().onActivityResult(1, Activity.RESULT_OK, result);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // back to the device language: the key is removed
        display.findViewById(R.id.language_system).performClick();
        assertNull(prefs().getString("LanguageCode", null));
    }

    @Test
    public void aqiStandardsScreenListsTheServersStandards() throws Exception {
        StubServer.startForApp(RuntimeEnvironment.getApplication());
        AQIStandardActivity activity = Robolectric.buildActivity(AQIStandardActivity.class).setup().get();
        // Polls up to 500 times at 10 ms, about five seconds, until the load clears loadTask.
        for (int i = 0; i < 500 && activity.loadTask != null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(activity.loadTask);
        ListView list = activity.findViewById(R.id.standard_list);
        // The stub server offers one standard, and the load also caches it on App.instance.
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("aqi_au", row.getText().toString());
        assertTrue(App.instance.standards.containsKey("aqi_au"));
    }

    @Test
    public void aqiStandardsFailureLeavesAnEmptyList() throws Exception {
        ApiClient client = ApiClient.Companion.get(RuntimeEnvironment.getApplication());
        // nothing listens there
        client.dataBaseUrl = "http://127.0.0.1:9";
        // Clears any standards cached on the App by an earlier test.
        App.instance.standards = null;
        AQIStandardActivity activity = Robolectric.buildActivity(AQIStandardActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.loadTask != null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(activity.loadTask);
        assertEquals(0, ((ListView) activity.findViewById(R.id.standard_list)).getAdapter().getCount());
    }

    @Test
    public void diagnosticsRowMailsVersionAndDeviceId() {
        // A fixed id, so the mail body can be checked for it.
        App.instance.deviceId = "device-42";
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Settings", activity.getTitle().toString());
        activity.findViewById(R.id.diagnostics_button).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Diagnostics", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("App version: 2.0.1"));
        assertTrue(text, text.contains("Device ID: device-42"));
        assertTrue(text, text.contains("Language: " + App.instance.language));

        // no e-mail app: a toast instead of a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.diagnostics_button).performClick();
        assertEquals("No e-mail app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introductionRowShowsTheWelcomePagesWithoutSkip() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.introduction_button).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, open).setup().get();
        WelcomeFragment pages = (WelcomeFragment) intro.getSupportFragmentManager().findFragmentByTag("WelcomePages");
        // When the pages are opened from settings, the skip button is gone.
        assertEquals(View.GONE, pages.skipButton.getVisibility());
        // From page index 4, pressing next finishes the introduction screen.
        pages.viewPager.setCurrentItem(4);
        pages.nextButton.performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void stagingEnvironmentPointsApiClientAtTheDevHost() {
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        // The idle commits the fragment this button opens, so the environment list exists before
        // it is read.
        activity.findViewById(R.id.preferences_show_bravotia_button).performClick();
        idle();
        ListView list = activity.findViewById(R.id.settings_list);
        assertEquals(2, list.getAdapter().getCount());
        // Production is checked as the current environment
        assertEquals(1, list.getCheckedItemPosition());
        // Clicking row 0 switches to Staging, both on the running App and in the stored
        // preferences.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Staging", App.instance.environment);
        assertEquals("Staging", prefs().getString("Environment", null));

        // Dropping the singleton makes get build a client from the new App's environment.
        ApiClient.instance = null;
        ApiClient client = ApiClient.Companion.get(nextStart());
        assertEquals("https://dev.service.example", client.dataBaseUrl);

        // back asks for the restart, which ends the process
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
