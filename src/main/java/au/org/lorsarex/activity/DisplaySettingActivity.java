package au.org.lorsarex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import app.alerts.AppSettings;
import app.ui.listeners.ProgressActivity;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

/**
 * Display settings: the language (LanguageCode) and the unit system (UnitSystem) that App reads
 * when it starts. Each choice is stored at once. A new language needs a new process, so the
 * result asks SettingActivity to quit (QUIT_NOW); a new unit system also goes to the running App
 * and asks SettingActivity to recreate itself (RECREATE).
 */
public final class DisplaySettingActivity extends ProgressActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /** The stored LanguageCode of each language button, in the same order; null is the device's. */
    public static final String[] LANGUAGE_CODES = {null, "en", "zh-CN", "zh-TW", "id"};
    public static final int[] LANGUAGE_BUTTONS = {R.id.language_system, R.id.language_en, R.id.language_zh_hans, R.id.language_zh_hant, R.id.language_id};

    public RadioGroup languageGroup;
    public RadioGroup unitGroup;
    public boolean quitNow;
    public boolean recreate;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.display_settings_title);
        languageGroup = findViewById(R.id.language_group);
        unitGroup = findViewById(R.id.unit_group);

        AppSettings settings = App.instance.getPreferences();
        String code = settings.preferences.getString(settings.languageCodeKey, null);
        int checked = R.id.language_system;
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            if (TextUtils.equals(LANGUAGE_CODES[i], code)) {
                checked = LANGUAGE_BUTTONS[i];
            }
        }
        languageGroup.check(checked);
        // The same rule as App: anything but "Metric" is imperial, and no value is metric.
        boolean metric = "Metric".equals(settings.preferences.getString(settings.unitSystemKey, "Metric"));
        unitGroup.check(metric ? R.id.unit_metric : R.id.unit_imperial);
        // Listeners go on after the stored state is shown, so only the user's choices count.
        languageGroup.setOnCheckedChangeListener(this);
        unitGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.aqi_standard_button).setOnClickListener(this);
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        AppSettings settings = App.instance.getPreferences();
        SharedPreferences.Editor editor = settings.preferences.edit();
        if (group == languageGroup) {
            String code = null;
            for (int i = 0; i < LANGUAGE_BUTTONS.length; i++) {
                if (LANGUAGE_BUTTONS[i] == checkedId) {
                    code = LANGUAGE_CODES[i];
                }
            }
            if (code == null) {
                editor.remove(settings.languageCodeKey);
            } else {
                editor.putString(settings.languageCodeKey, code);
            }
            quitNow = true;
        } else {
            boolean metric = checkedId == R.id.unit_metric;
            editor.putString(settings.unitSystemKey, metric ? "Metric" : "Imperial");
            App.instance.useMetric = metric;
            recreate = true;
        }
        // Written before the result goes back, since quitting ends the process.
        editor.commit();
        setResult(RESULT_OK, new Intent().putExtra("QUIT_NOW", quitNow).putExtra("RECREATE", recreate));
    }

    @Override
    public final void onClick(View view) {
        startActivity(new Intent(this, AQIStandardActivity.class));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
