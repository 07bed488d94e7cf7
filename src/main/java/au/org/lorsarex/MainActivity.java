/*
 * Hosts the main screen: a toolbar, a bottom navigation bar and one content container whose
 * fragment is swapped as tabs are picked. onCreate shows the welcome pages until the stored
 * welcome version reaches 1, and the dashboard otherwise. It then routes any place or link extras
 * from the starting intent; onNewIntent routes later ones. The dashboard stays added and is only
 * hidden while another tab is on screen, while other tab fragments are removed when replaced.
 * currentFragment tracks what is shown. The App's mainActivityVisible flag is true from onCreate
 * until onDestroy, which lets TrampolineActivity tell whether this screen exists.
 */
package au.org.lorsarex;

import analytics.AnalyticsHolder;

import au.org.lorsarex.App;

import listeners.PopupMenuListener;

import app.core.AppHelper;

import app.ui.listeners.ProgressActivity;

import app.dashboard.DashboardFragment;
import app.dashboard.FaqFragment;
import app.dashboard.MapFragment;
import app.dashboard.NewsFragment;
import app.dashboard.RankFragment;
import app.dashboard.WelcomeFragment;
import app.dashboard.WelcomeListener;

import app.alerts.AppSettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.org.lorsarex.activity.PlaceDetailActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.Objects;

public final class MainActivity extends ProgressActivity implements WelcomeListener, NavigationBarView.OnItemSelectedListener {

    public BottomNavigationView bottomNavigation;
    public VectorDrawableCompat logo;
    public Toolbar toolbar;

    public View contentContainer;
    /**
     * The last fragment added or shown by showFragment or showDashboard. Both use it to decide
     * what to remove, and showFragment skips a repeat of it.
     */
    public Fragment currentFragment;
    public DashboardFragment dashboardFragment;
    public RankFragment rankFragment;
    public MapFragment mapFragment;
    public NewsFragment newsFragment;
    public FaqFragment faqFragment;

    public static final int STARTUP_MODE = 0;

    public static final Starter Companion = new Starter();

    /**
     * Starters used by the notification and widget routes. The flags bring an open main screen to
     * the front, where onNewIntent hands the extras to handleIntent.
     */
    public static final class Starter {
        public final void open(Context context) {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK lets a non-activity context, such as the application context used by the
            // trampoline, start this screen. CLEAR_TOP with SINGLE_TOP reuses an existing
            // instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }

        public final void openPlace(Context context, String placeId, String placeName, String url) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // These extras are read back by handleIntent, where a non-empty URL wins over
            // PLACE_ID.
            intent.putExtra("PLACE_ID", placeId);
            intent.putExtra("PLACE_NAME", placeName);
            intent.putExtra("URL", url);
            context.startActivity(intent);
        }
    }

    public final void showWelcome() {
        toolbar.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.GONE);
        WelcomeFragment fragment;
        synchronized (WelcomeFragment.lock) {
            fragment = new WelcomeFragment();
        }
        // The bars are hidden first so the welcome pages fill the screen; onWelcomeFinished shows
        // them again.
        showFragment(fragment, "WelcomePages");
    }

    @Override
    public final boolean shouldHideSkip() {
        return false;
    }

    @Override
    public final void onWelcomeFinished() {
        // showDashboard then removes the welcome fragment, because it is currentFragment and not
        // the dashboard.
        toolbar.setVisibility(View.VISIBLE);
        bottomNavigation.setVisibility(View.VISIBLE);
        showDashboard();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // True from here until onDestroy.
        App.instance.mainActivityVisible = true;

        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        contentContainer = findViewById(R.id.content_container);
        setSupportActionBar(toolbar);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnItemSelectedListener(this);

        logo = VectorDrawableCompat.create(getResources(), R.drawable.ic_logo, getTheme());

        final Intent intent = getIntent();

        if (savedInstanceState == null) {
            // Analytics setup, Firebase initialisation and the token request run only on first
            // creation, not after a recreation. The token result goes to a PopupMenuListener built
            // with this activity.
            if (AnalyticsHolder.analytics == null) {
                AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(App.instance);
            }
            FirebaseApp.initializeApp(getApplicationContext());
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PopupMenuListener(2, this));
        }

        // A recreated activity finds its fragments restored: the last one shown is the current
        // one, so the first fragment shown below takes its place instead of overlapping it.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        }

        AppSettings settings = App.instance.getPreferences();
        SharedPreferences preferences = settings.preferences;
        // The welcome version defaults to 0, so a fresh install sees the welcome pages, and a
        // stored value of 1 or more goes straight to the dashboard.
        if (preferences.getInt(settings.welcomeVersionKey, 0) < 1) {
            showWelcome();
        } else {
            showDashboard();
        }

        // Below Android 12 (API 31) these window settings are adjusted; from Android 12 on the
        // window is left as the theme sets it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // This runs after the first fragment is shown, so deep-link targets open above it.
        // Only on first creation: a recreated activity keeps the same intent, already handled.
        if (savedInstanceState == null) {
            handleIntent(intent);
        }

        // Logged on every creation, recreations included.
        AnalyticsHolder.trackEvent("app_launch", null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cleared so TrampolineActivity starts this screen anew with the extras instead of opening
        // details directly.
        App.instance.mainActivityVisible = false;

        // remove listeners
        bottomNavigation.setOnItemSelectedListener(null);
        bottomNavigation = null;
        toolbar = null;

        logo = null;
    }

    public final void handleIntent(Intent intent) {
        // A non-empty URL takes priority. Without one, a PLACE_ID opens that place's detail with
        // an optional name, and with neither nothing happens.
        String url = intent.getStringExtra("URL");
        if (TextUtils.isEmpty(url)) {
            String placeId = intent.getStringExtra("PLACE_ID");
            if (placeId != null) {
                String placeName = intent.getStringExtra("PLACE_NAME");
                PlaceDetailActivity.Companion.openPlaceDetail(this, placeId, placeName);
            }
            return;
        }

        // analyze URL
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Links in the app's own scheme, or on either of its two hosts, may point at a place; any
        // other URL goes to the web page opener.
        if ("vendorapp".equals(scheme) ||
                "app.vendor.example".equals(host) ||
                "site.vendor.example".equals(host)) {
            String path = uri.getPath();
            // An own link without a path is dropped rather than opened as a web page.
            if (path == null) {
                return;
            }
            if (path.startsWith("/detail/place/") || path.startsWith("/place/")) {
                // The id is the last path segment, so "/detail/place/abc" gives "abc"; a path
                // ending in a slash gives an empty id.
                String id = path.substring(path.lastIndexOf("/") + 1);
                PlaceDetailActivity.Companion.openPlaceDetail(getApplicationContext(), id, null);
                return;
            }
        }
        // handle as web page
        AppHelper.openWebPage(this, url, null, false);
    }

    public final void showFragment(Fragment fragment, String tag) {
        // Showing the fragment that is already current does nothing, so repeated taps on a tab add
        // no duplicate.
        if (Objects.equals(fragment, currentFragment)) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Remove the current fragment unless it is the dashboard
        if (currentFragment != null && !Objects.equals(currentFragment, dashboardFragment)) {
            // The fragment is removed from the manager, but its object stays in its field and is
            // added again the next time that tab is picked.
            transaction.remove(currentFragment);
        }

        // Hide the dashboard while it is visible
        if (dashboardFragment != null && dashboardFragment.isAdded() && !dashboardFragment.isHidden()) {
            View view = dashboardFragment.getView();
            // The dashboard is hidden only when it is attached to a window and visible, so a
            // dashboard that is not laid out yet is left alone.
            if (view != null && view.getWindowToken() != null && view.getVisibility() == View.VISIBLE) {
                transaction.hide(dashboardFragment);
            }
        }

        transaction.add(R.id.content_container, fragment, tag);
        
        // commitAllowingStateLoss lets this run even after state has been saved.
        // executePendingTransactions applies it at once, so the manager and currentFragment agree
        // before the next call.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        currentFragment = fragment;
    }

    public final void showDashboard() {
        // hide title
        setTitle(null);

        // The dashboard fills the container without padding and shows the logo in place of a
        // title.
        contentContainer.setPadding(0, 0, 0, 0);
        toolbar.setLogo(logo);

        if (dashboardFragment == null) {
            // A new instance is made only the first time; it may still be replaced by the restored
            // one below.
            dashboardFragment = new DashboardFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentByTag("Dashboard");
        // After a recreation the fragment manager has restored the dashboard: that one is kept.
        if (existing instanceof DashboardFragment) {
            dashboardFragment = (DashboardFragment) existing;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Remove the current fragment unless it is the dashboard
        if (currentFragment != null && !Objects.equals(currentFragment, dashboardFragment)) {
            transaction.remove(currentFragment);
        }

        // The dashboard is added once, under the tag "Dashboard". Later calls find it by that tag
        // and show it again, undoing the hide done by showFragment.
        if (existing == null) {
            transaction.add(R.id.content_container, dashboardFragment, "Dashboard");
        } else {
            transaction.show(dashboardFragment);
        }
        
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        currentFragment = dashboardFragment;
    }

    /**
     * Bottom tabs: the dashboard keeps its own title-less logo bar, the other tabs show their
     * name. Each tab fragment is made once and kept in its field.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_dashboard) {
            showDashboard();
            return true;
        }
        toolbar.setLogo(null);
        setTitle(item.getTitle());
        if (id == R.id.nav_rank) {
            if (rankFragment == null) {
                rankFragment = new RankFragment();
            }
            showFragment(rankFragment, "Rank");
        } else if (id == R.id.nav_map) {
            if (mapFragment == null) {
                mapFragment = new MapFragment();
            }
            showFragment(mapFragment, "Map");
        } else if (id == R.id.nav_news) {
            if (newsFragment == null) {
                newsFragment = new NewsFragment();
            }
            showFragment(newsFragment, "News");
        } else if (id == R.id.nav_faq) {
            if (faqFragment == null) {
                faqFragment = new FaqFragment();
            }
            showFragment(faqFragment, "Faq");
        } else {
            // Returning false for an unknown item leaves it unselected in the bar.
            return false;
        }
        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when a starter brings an existing screen forward; the extras are routed the same
        // way as on first creation.
        if(intent != null) {
            handleIntent(intent);
        }
    }

}
