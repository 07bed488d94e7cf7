package au.org.lorsarex.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import adapter.TypedListAdapter;

import api.ApiClient;

import app.ui.listeners.BackgroundTask;
import app.ui.listeners.ProgressActivity;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import java.util.ArrayList;

/**
 * The AQI standards the server knows (/standard), one row each. BackgroundTask kind 0 loads them
 * into the App's standards cache, then calls refreshList; on a failure it leaves an empty list.
 */
public final class AQIStandardActivity extends ProgressActivity {

    public ApiClient apiClient;
    public App app;
    public ArrayList items;
    public BackgroundTask loadTask;
    public TypedListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi_standard);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.aqi_standards_title);
        app = App.instance;
        apiClient = ApiClient.Companion.get(this);
        adapter = new TypedListAdapter(this, items, TypedListAdapter.VIEW_TYPE_CHART);
        ((ListView) findViewById(R.id.standard_list)).setAdapter(adapter);
        showProgress();
        loadTask = new BackgroundTask(0, this);
        loadTask.execute();
    }

    /** Shows items, or the cached standards when the task left items unset. */
    public final void refreshList() {
        if (items == null) {
            items = app.standards == null ? new ArrayList() : new ArrayList(app.standards.values());
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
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
