package au.org.lorsarex.activity;

import android.os.Bundle;

import app.core.AppHelper;
import app.dashboard.WelcomeFragment;
import app.dashboard.WelcomeListener;
import app.ui.listeners.ProgressActivity;

/**
 * The welcome pages again, opened from the settings. Skip is hidden; the last page or back
 * closes the screen.
 */
public final class IntroductionActivity extends ProgressActivity implements WelcomeListener {

    public static final AppHelper Companion = new AppHelper(7, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WelcomeFragment(), "WelcomePages").commit();
        }
    }

    @Override
    public final boolean shouldHideSkip() {
        return true;
    }

    @Override
    public final void onWelcomeFinished() {
        finish();
    }
}
