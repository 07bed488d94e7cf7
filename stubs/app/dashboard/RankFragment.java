package app.dashboard;

import adapter.AqiAdapter;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.airquality.AirReading;
import app.ui.listeners.BackgroundTask;
import app.ui.listeners.ProgressActivity;

import au.org.lorsarex.App;

import java.util.ArrayList;

/**
 * Compile-only placeholder, not the tab: only the members BackgroundTask kind 3 reads, so that
 * BackgroundTask (whose kind 1 saves the alert settings) compiles while RankFragment.kt is not yet
 * in the build. Delete this file when issue 8 brings RankFragment.kt in.
 */
public class RankFragment extends Fragment {
    public String placeId;
    public AirReading query;
    public String range;
    public String order;
    public BackgroundTask loadTask;
    public ProgressActivity activity;
    public AqiAdapter adapter;
    public RecyclerView recyclerView;
    public ArrayList results;
    public TextView filterText;
    public MenuItem placeMenuItem;

    public App getApp() {
        throw new UnsupportedOperationException("placeholder");
    }
}
