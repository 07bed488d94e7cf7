/*
 * Lets the user switch the ongoing notification on or off and pick which place it follows.
 * onCreate builds the list from the saved places, with two fixed entries, CurrentCity and
 * NearestStation, placed ahead of them. It sets the switch by whether a place title is stored
 * under the ongoing-notification key, and onResume then checks the stored row in the list. The
 * switch shows or hides the list. The done action either stores the checked row's title and
 * refreshes the notification, or removes the key and cancels the notification.
 */
package au.org.lorsarex.activity;

import app.alerts.NotificationHelper;
import app.alerts.OngoingNotification;

import au.org.lorsarex.App;

import app.core.AppHelper;

import app.ui.listeners.ProgressActivity;

import adapter.TypedListAdapter;

import app.airquality.PlaceRow;

import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import au.org.lorsarex.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class OngoingNotificationActivity extends ProgressActivity implements CompoundButton.OnCheckedChangeListener {

    public ListView stationList;
    public TypedListAdapter stationAdapter;
    /**
     * Title stored under the ongoing-notification key when the screen opened, or null if none is
     * stored; it is read once in onCreate and is not updated when the user saves.
     */
    public String selectedPlaceId;

    /**
     * Rows in display order; the adapter is built from this same list, so an index here is a list
     * position, which onResume relies on.
     */
    public ArrayList places;
    public SwitchCompat notificationSwitch;
    public DatabaseHelper database;
    public AppSettings notificationSettings;

    public static final AppHelper Companion = new AppHelper(6, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ongoing_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        setTitle(R.string.title_activity_settings_ongoing);

        database = DatabaseHelper.Companion.getInstance(App.instance);

        notificationSettings = AppSettings.Companion.getSettings();
        SharedPreferences preferences = notificationSettings.preferences;
        Intrinsics.checkNotNull(preferences);
        // A null result means the notification is off. Stored values are PlaceRow titles, so the
        // two fixed entries below are stored by their literal titles.
        selectedPlaceId = preferences.getString(notificationSettings.notificationOngoingKey, null);

        Intrinsics.checkNotNull(database);
        ArrayList<PlaceRow> places = database.getPlaceList();

        // add nearest station and current city entries at the top
        PlaceRow place = new PlaceRow();
        place.title = "NearestStation";
        place.subtitle = getString(R.string.label_nearest_airport);
        place.type = "place";
        place.index = 2;
        places.add(0, place);

        place = new PlaceRow();
        place.title = "CurrentCity";
        place.subtitle = getString(R.string.label_current_city);
        place.type = "place";
        place.index = 2;
        // Both entries are inserted at index 0, so CurrentCity, added second, ends up first. For
        // example, saved places [A, B] become [CurrentCity, NearestStation, A, B].
        places.add(0, place);

        this.places = places;

        notificationSwitch = (SwitchCompat) findViewById(R.id.monitorOngoingCk);
        Intrinsics.checkNotNull(notificationSwitch);

        // The switch starts on exactly when a title is stored. The listener is attached after
        // setChecked, so this initial state does not run onCheckedChanged.
        boolean switchChecked = selectedPlaceId != null;
        notificationSwitch.setChecked(switchChecked);
        notificationSwitch.setOnCheckedChangeListener(this);

        stationList = (ListView) findViewById(R.id.stationList);
        stationAdapter = new TypedListAdapter(this, places);
        Intrinsics.checkNotNull(stationList);
        stationList.setAdapter(stationAdapter);

        // With the switch off the list starts hidden; onCheckedChanged shows it again.
        if (!switchChecked) {
            Intrinsics.checkNotNull(stationList);
            stationList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Intrinsics.checkNotNull(notificationSwitch);
        // Detaches the listener, adapter and adapter items, then nulls the fields; stationList is
        // tested first because this block is what clears it.
        notificationSwitch.setOnCheckedChangeListener(null);
        if (stationList != null) {
            Intrinsics.checkNotNull(stationList);
            stationList.setAdapter(null);
            Intrinsics.checkNotNull(stationAdapter);
            stationAdapter.setItems(null);
            stationList = null;
            stationAdapter = null;
        }
        notificationSwitch = null;
        database = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        Intrinsics.checkNotNullParameter(item, "item");

        PlaceRow place;
        // Home acts like the back key; action_done saves or clears the choice and finishes. Both
        // cases still fall through to super.onOptionsItemSelected and return its result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_done:

                Intrinsics.checkNotNull(notificationSwitch);
                if (notificationSwitch.isChecked()) {

                    Intrinsics.checkNotNull(stationList);
                    // The checked row is set to 0 (CurrentCity) when the switch is turned on, or
                    // to the stored row by onResume, unless the user picks another.
                    int selected = stationList.getCheckedItemPosition();
                    Intrinsics.checkNotNull(stationAdapter);
                    place = (PlaceRow) stationAdapter.getItem(selected);
                    // The choice is saved and the screen closed only when a row is found;
                    // otherwise the activity stays open.
                    if (place != null) {

                        Intrinsics.checkNotNull(notificationSettings);
                        SharedPreferences preferences = notificationSettings.preferences;
                        Intrinsics.checkNotNull(preferences);
                        SharedPreferences.Editor editor = preferences.edit();
                        // commit writes before returning, so the new title is stored before the
                        // notification is updated. onResume matches on this same title field.
                        editor.putString(notificationSettings.notificationOngoingKey, place.title);
                        editor.commit();
                        // Posts (or refreshes) notification 2048 for the chosen place.
                        OngoingNotification.update(getApplicationContext());

                        // the comparison result is not used
                        Intrinsics.areEqual(place.title, selectedPlaceId);

                        finish();
                    }
                }
                else {

                    // Switch off: the key is removed, so the screen next opens with the switch
                    // off, and the notification is cancelled by its fixed id.
                    Intrinsics.checkNotNull(notificationSettings);
                    SharedPreferences preferences = notificationSettings.preferences;
                    Intrinsics.checkNotNull(preferences);
                    SharedPreferences.Editor editor = preferences.edit();
                    String key = notificationSettings.notificationOngoingKey;
                    if (preferences.contains(key)) {
                        editor.remove(key);
                    }
                    editor.commit();

                    final Context context = getApplicationContext();
                    Intrinsics.checkNotNull(context);
                    new NotificationHelper(context).notificationManager.cancel(null, NotificationHelper.ONGOING_ID);

                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Checks the first row whose title equals the stored one; TextUtils.equals tolerates a
        // null title. If no title matches, no row is checked.
        if (selectedPlaceId != null) {
            Intrinsics.checkNotNull(places);
            int index = 0;
            for (Iterator iterator = places.iterator(); iterator.hasNext(); index++) {
                PlaceRow place = (PlaceRow) iterator.next();
                if (TextUtils.equals(selectedPlaceId, place.title)) {
                    Intrinsics.checkNotNull(stationList);
                    stationList.setItemChecked(index, true);
                    break;
                }
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        Intrinsics.checkNotNullParameter(compoundButton, "compoundButton");

        // Turning the switch on selects row 0, CurrentCity, as the default and shows the list.
        // Turning it off unchecks whatever row is checked and hides the list.
        if (isChecked) {
            Intrinsics.checkNotNull(stationList);
            stationList.setItemChecked(0, true);

            Intrinsics.checkNotNull(stationList);
            stationList.setVisibility(View.VISIBLE);
        } else {

            Intrinsics.checkNotNull(stationList);
            Intrinsics.checkNotNull(stationList);
            stationList.setItemChecked(stationList.getCheckedItemPosition(), false);

            Intrinsics.checkNotNull(stationList);
            stationList.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        Intrinsics.checkNotNullParameter(menu, "menu");

        // Adds the done action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.ongoing_notification_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
