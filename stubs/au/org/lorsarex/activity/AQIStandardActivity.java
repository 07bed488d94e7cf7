package au.org.lorsarex.activity;

import api.ApiClient;

import app.ui.listeners.BackgroundTask;
import app.ui.listeners.ProgressActivity;

import au.org.lorsarex.App;

import java.util.ArrayList;

/**
 * Compile-only placeholder, not the screen: only the members BackgroundTask kind 0 reads, so that
 * BackgroundTask (whose kind 1 saves the alert settings) compiles. Issue 11 writes the real
 * AQIStandardActivity; delete this file when it does. Nothing starts this one.
 */
public class AQIStandardActivity extends ProgressActivity {
    public ApiClient store;
    public App app;
    public ArrayList items;
    public BackgroundTask loadTask;

    public void refreshList() {
        throw new UnsupportedOperationException("placeholder");
    }
}
