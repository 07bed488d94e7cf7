/*
 * Runs a five-page onboarding pager and records when it is completed. onAttach takes the host as
 * WelcomeListener and switches the window to immersive mode, onCreateView finds the views, and
 * onViewCreated builds the pages and wires the listeners; onDestroyView and onDetach undo these in
 * turn. The Next button's label and visibility follow the selected page. Page 1 asks for location
 * permission and blocks swipes until it is granted. Skip, or Next on the last page, stores the
 * welcome flag, restores the saved system UI flags and calls onWelcomeFinished.
 */
package app.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import kotlin.jvm.internal.Intrinsics;

import core.AppHolder;

import io.bravotia.widget.PageIndicator;

import app.alerts.AppSettings;

import app.util.AppUtils;

import java.text.SimpleDateFormat;

public final class WelcomeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {
    public static final AppHolder lock = new AppHolder(20, 0);
    public View decorView;
    public Button nextButton;
    /**
     * Holds the system UI flags read in onAttach before immersive mode is applied; they are
     * written back when the welcome finishes.
     */
    public int originalSystemUiVisibility;
    public PageIndicator pageIndicator;
    public View skipButton;
    public View rootView;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * for other codes are ignored there.
     */
    public final int permissionRequestCode = 1;
    public WelcomeListener listener;
    public WelcomePagerAdapter adapter;
    public ViewPager viewPager;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The arrays line up by page index; the 0 at index 0 makes the adapter hide the image on
        // the first page.
        int[] layoutIds = {0, R.mipmap.welcome_location, R.mipmap.welcome_map, R.mipmap.welcome_air, R.mipmap.welcome_notification};
        // Only the first page has a title; the null entries make the adapter hide the title view.
        String[] titles = {getString(R.string.Welcome_Title), null, null, null, null};
        String[] contents = new String[5];
        contents[0] = getString(R.string.Welcome_Text1);
        Intrinsics.checkNotNullExpressionValue(contents[0], "getString(R.string.Welcome_Text1)");
        contents[1] = getString(R.string.Welcome_Text2);
        Intrinsics.checkNotNullExpressionValue(contents[1], "getString(R.string.Welcome_Text2)");
        contents[2] = getString(R.string.Welcome_Text3);
        Intrinsics.checkNotNullExpressionValue(contents[2], "getString(R.string.Welcome_Text3)");
        contents[3] = getString(R.string.Welcome_Text4);
        Intrinsics.checkNotNullExpressionValue(contents[3], "getString(R.string.Welcome_Text4)");
        contents[4] = getString(R.string.PushPrefs_AlertPollutionHeader);
        Intrinsics.checkNotNullExpressionValue(contents[4], "getString(R.string.PushPrefs_AlertPollutionHeader)");
        this.adapter = new WelcomePagerAdapter(requireContext(), layoutIds, titles, contents);
        ViewPager viewPager = this.viewPager;
        Intrinsics.checkNotNull(viewPager);
        viewPager.setAdapter(this.adapter);
        ViewPager viewPager2 = this.viewPager;
        Intrinsics.checkNotNull(viewPager2);
        viewPager2.addOnPageChangeListener(this);
        ViewPager viewPager3 = this.viewPager;
        Intrinsics.checkNotNull(viewPager3);
        PageIndicator indicator = this.pageIndicator;
        Intrinsics.checkNotNull(indicator);
        viewPager3.addOnPageChangeListener(indicator);
        PageIndicator pageIndicator2 = this.pageIndicator;
        Intrinsics.checkNotNull(pageIndicator2);
        // The indicator's count is set by hand to 5, which must match the length of layoutIds that
        // the adapter reports from getCount.
        pageIndicator2.pageCount = 5;
        pageIndicator2.invalidate();
        ViewPager viewPager4 = this.viewPager;
        Intrinsics.checkNotNull(viewPager4);
        // The touch listener lets onTouch swallow swipes on the location page.
        viewPager4.setOnTouchListener(this);
        View view2 = this.skipButton;
        Intrinsics.checkNotNull(view2);
        view2.setOnClickListener(this);
        View view3 = this.nextButton;
        Intrinsics.checkNotNull(view3);
        view3.setOnClickListener(this);
        WelcomeListener welcomeListener = this.listener;
        Intrinsics.checkNotNull(welcomeListener);
        // When the host hides Skip, Next on the last page is the only exit this fragment offers.
        if (welcomeListener.shouldHideSkip()) {
            View skip = this.skipButton;
            if (skip != null) {
                skip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Next is shown on two pages only: on page 1 while location permission is missing,
        // labelled Allow location, and on page 4, labelled Start. Everywhere else it is invisible
        // and the user swipes.
        if (position != 1) {
            if (position != 4) {
                View view = this.nextButton;
                if (view == null) {
                    return;
                }
                view.setVisibility(View.INVISIBLE);
                return;
            }
            Button button2 = this.nextButton;
            if (button2 != null) {
                button2.setText(R.string.Welcome_Start);
            }
            View view2 = this.nextButton;
            if (view2 == null) {
                return;
            }
            view2.setVisibility(View.VISIBLE);
            return;
        }
        SimpleDateFormat dateFormat = AppUtils.DATE_FORMAT;
        // With permission already granted there is nothing to ask, so Next hides and onTouch lets
        // the user swipe on.
        boolean locationPermission = AppUtils.hasLocationPermission(requireContext());
        if (locationPermission) {
            View view3 = this.nextButton;
            if (view3 == null) {
                return;
            }
            view3.setVisibility(View.INVISIBLE);
            return;
        }
        Button button = this.nextButton;
        if (button != null) {
            button.setText(R.string.Allow_Location);
        }
        View view4 = this.nextButton;
        if (view4 == null) {
            return;
        }
        view4.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        int id = view.getId();
        AppSettings settings;
        // Skip on any page and Next on page 4 share the finishing steps below. Next on page 1 only
        // asks for permissions, and Next on the other pages, where it is invisible, does nothing.
        if (id != R.id.welcome_next) {
            if (id != R.id.welcome_skip) {
                return;
            }
            App app = App.instance;
            settings = App.instance.getPreferences();
        } else {
            ViewPager viewPager = this.viewPager;
            Intrinsics.checkNotNull(viewPager);
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 1) {
                String[] strArr = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.INTERNET"};
                // The answer arrives in onRequestPermissionsResult, which moves the pager to the
                // next page.
                requestPermissions(strArr, this.permissionRequestCode);
                return;
            }
            if (currentItem != 4) {
                return;
            }
            App app = App.instance;
            settings = App.instance.getPreferences();
        }
        SharedPreferences preferences = settings.preferences;
        Intrinsics.checkNotNull(preferences);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes 1 under the welcome version key. commit writes synchronously, so the flag is
        // stored before the host is told the welcome is finished.
        editor.putInt(settings.welcomeVersionKey, 1);
        editor.commit();
        View decorView = this.decorView;
        Intrinsics.checkNotNull(decorView);
        // Restores the flags saved in onAttach, leaving immersive mode before control returns to
        // the host.
        decorView.setSystemUiVisibility(this.originalSystemUiVisibility);
        WelcomeListener welcomeListener = this.listener;
        Intrinsics.checkNotNull(welcomeListener);
        welcomeListener.onWelcomeFinished();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 1) {
                SimpleDateFormat dateFormat = AppUtils.DATE_FORMAT;
                // swiping away from the location page is blocked until permission is granted
                if (!AppUtils.hasLocationPermission(requireContext())) {
                    return true;
                }
            }
        }
        // Returning false on every other page, or once permission is held, leaves normal paging to
        // the ViewPager.
        return false;
    }

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The host must implement WelcomeListener, which onViewCreated and onClick dereference;
        // any other host gets a RuntimeException here.
        if (context instanceof WelcomeListener) {
            this.listener = (WelcomeListener) context;
            View decorView = requireActivity().getWindow().getDecorView();
            this.decorView = decorView;
            Intrinsics.checkNotNull(decorView);
            // Saved before the flags below overwrite them, so onClick can put them back.
            this.originalSystemUiVisibility = decorView.getSystemUiVisibility();
            View view = this.decorView;
            Intrinsics.checkNotNull(view);
            // immersive sticky full screen with hidden navigation
            view.setSystemUiVisibility(5638);
            return;
        }
        throw new RuntimeException(context + " must implement WelcomeFragment.OnInteractionListener");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflated = layoutInflater.inflate(R.layout.fragment_welcome, viewGroup, false);
        this.rootView = inflated;
        Intrinsics.checkNotNull(inflated);
        this.skipButton = inflated.findViewById(R.id.welcome_skip);
        View rootView2 = this.rootView;
        Intrinsics.checkNotNull(rootView2);
        this.nextButton = (Button) rootView2.findViewById(R.id.welcome_next);
        View rootView3 = this.rootView;
        Intrinsics.checkNotNull(rootView3);
        this.viewPager = (ViewPager) rootView3.findViewById(R.id.welcome_view_pager);
        View rootView4 = this.rootView;
        Intrinsics.checkNotNull(rootView4);
        this.pageIndicator = (PageIndicator) rootView4.findViewById(R.id.welcome_page_indicator);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        // Undoes the setup from onViewCreated. It clears the touch and Next listeners, removes both
        // page-change listeners and the adapter, and then drops the view references.
        super.onDestroyView();
        ViewPager viewPager = this.viewPager;
        Intrinsics.checkNotNull(viewPager);
        viewPager.setOnTouchListener(null);
        View view = this.nextButton;
        Intrinsics.checkNotNull(view);
        view.setOnClickListener(null);
        ViewPager viewPager2 = this.viewPager;
        Intrinsics.checkNotNull(viewPager2);
        viewPager2.removeOnPageChangeListener(this);
        ViewPager viewPager3 = this.viewPager;
        Intrinsics.checkNotNull(viewPager3);
        PageIndicator indicator = this.pageIndicator;
        Intrinsics.checkNotNull(indicator);
        viewPager3.removeOnPageChangeListener(indicator);
        ViewPager viewPager4 = this.viewPager;
        Intrinsics.checkNotNull(viewPager4);
        viewPager4.setAdapter(null);
        // Only the view references are dropped here; decorView and listener stay until onDetach.
        this.viewPager = null;
        this.pageIndicator = null;
        this.rootView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // decorView and listener live from onAttach to onDetach, which outlasts the view
        // references cleared in onDestroyView.
        this.decorView = null;
        this.listener = null;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        if (requestCode == this.permissionRequestCode) {
            ViewPager viewPager = this.viewPager;
            Intrinsics.checkNotNull(viewPager);
            ViewPager viewPager2 = this.viewPager;
            Intrinsics.checkNotNull(viewPager2);
            // Advances whatever the grant results are. For example, it moves from page 1 to page 2
            // even after a denial, because the onTouch block applies only to touch and not to
            // setCurrentItem.
            int nextItem = viewPager2.getCurrentItem() + 1;
            // smooth scroll to the page after the permission request
            viewPager.setCurrentItem(nextItem, true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = this.decorView;
        Intrinsics.checkNotNull(view);
        // Re-applies the same flags as onAttach on every resume; decorView is non-null here
        // because onAttach runs before onResume.
        view.setSystemUiVisibility(5638);
    }
}
