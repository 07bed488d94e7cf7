/*
 * Implements PlaceCallback and keeps the PlaceDetailActivity passed in, without overriding any
 * method of its own.
 */
package app.ui.listeners;

import au.org.lorsarex.activity.PlaceDetailActivity;

import gesture.PlaceCallback;

public final class PlaceDetailCallback implements PlaceCallback {
    
    public final PlaceDetailActivity activity;
    
    public PlaceDetailCallback(PlaceDetailActivity activity) {
        this.activity = activity;
    }
}
