/*
 * Reacts to switch toggles in two modes chosen by kind. In kind 0 the host is a
 * NotificationActivity. The toggled switch's state is written to the SharedPreferences key that
 * belongs to that switch. Notification registration is then rerun with the application context.
 * Any other kind treats the host as a Chip and forwards the change to the listener read from that
 * Chip, if one is set.
 */
package app.ui.listeners;

import app.core.AppHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import au.org.lorsarex.AppService;
import au.org.lorsarex.activity.NotificationActivity;

import app.alerts.AppSettings;
import chip.Chip;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    
    /**
     * 0 selects the NotificationActivity path and any other value the Chip path. The host is cast
     * to match, so a wrong pairing fails with a ClassCastException.
     */
    public final int kind;
    public final KeyEvent.Callback host;
    
    public NotificationToggleListener(KeyEvent.Callback host, int kind) {
        this.kind = kind;
        this.host = host;
    }
    
    @Override  // android.widget.CompoundButton$OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        KeyEvent.Callback callback;
        switch(this.kind) {
            case 0:
                NotificationActivity activity = (NotificationActivity)this.host;
                NotificationActivity.Companion companion = NotificationActivity.Companion;
                Intrinsics.checkParameterIsNotNull(activity, "this$0");
                // Switches are matched by identity: soundSwitch stores the sound key, pollutionSwitch
                // pollution, allergySwitch allergy, dailySwitch daily.
                if(button == activity.soundSwitch) {
                    // prefs and its preferences must already be initialised by the activity, or
                    // the checkNotNull calls fail before anything is written.
                    AppSettings settings = activity.prefs;
                    Intrinsics.checkNotNull(settings);
                    SharedPreferences preferences = settings.preferences;
                    Intrinsics.checkNotNull(preferences);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(settings.notificationSoundKey, isChecked);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background. The registration call below therefore already sees the new
                    // value.
                    editor.apply();
                }
                else if(button == activity.pollutionSwitch) {
                    AppSettings settings = activity.prefs;
                    Intrinsics.checkNotNull(settings);
                    SharedPreferences preferences = settings.preferences;
                    Intrinsics.checkNotNull(preferences);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(settings.notificationPollutionKey, isChecked);
                    editor.apply();
                }
                else if(button == activity.allergySwitch) {
                    AppSettings settings = activity.prefs;
                    Intrinsics.checkNotNull(settings);
                    SharedPreferences preferences = settings.preferences;
                    Intrinsics.checkNotNull(preferences);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(settings.notificationAllergyKey, isChecked);
                    editor.apply();
                }
                else if(button == activity.dailySwitch) {
                    AppSettings settings = activity.prefs;
                    Intrinsics.checkNotNull(settings);
                    SharedPreferences preferences = settings.preferences;
                    Intrinsics.checkNotNull(preferences);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(settings.notificationDailyKey, isChecked);
                    editor.apply();
                }
                // This runs after any toggle, even one that matches none of the four switches, in
                // which case nothing is written but registration still reruns.
                int requestCode = AppService.REQUEST_CODE;
                Context appContext = activity.getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(appContext, "applicationContext");
                AppHelper.registerNotifications(appContext);
                return;
            // Chip path: if the listener read from the Chip is null, the event is dropped.
            // Otherwise it receives the same button and checked state unchanged.
            default:
                callback = this.host;
                CompoundButton.OnCheckedChangeListener listener = ((Chip)callback).j;
                if(listener == null) {
                    return;
                }
                listener.onCheckedChanged(button, isChecked);
                return;
        }
    }
}
