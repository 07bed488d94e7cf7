/*
 * Handles one location request at a time. Callers register with addCallback and then call
 * requestLocation; while state is 1, further requests return at once, and listeners added in the
 * meantime receive the same result. Every path through deliver cancels pending messages,
 * unregisters the provider listener and resets state before it notifies anyone.
 */
package app.alerts;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Asks LocationManager for one fix and hands it to the waiting listeners, which are then dropped.
 * A fix comes in through LocationListenerAdapter (message 2); when none comes in time, the last
 * known location is handed on as the best one, or null when there is none.
 */
public final class LocationFetcher {

    public static final Companion Companion = new Companion();
    /**
     * Handler message codes; the timeout is posted by requestLocation.
     */
    public static final int MSG_TIMEOUT = 1;
    public static final int MSG_LOCATION = 2;
    /**
     * The wait for a fix, 30 seconds, before the timeout falls back to the last known location.
     */
    public static final long TIMEOUT_MS = 30000;

    public static LocationFetcher instance;

    public final Context context;
    public final LocationManager locationManager;
    public final ArrayList<LocationUpdateListener> listeners = new ArrayList<>();
    public LocationListenerAdapter locationListener;
    public Location lastLocation;
    /** 0 idle, 1 waiting for a fix */
    public int state;
    public final Handler handler;

    public LocationFetcher(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Bound to the main looper, so deliver runs on the main thread when it is reached through
        // a message.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_LOCATION) {
                    deliver(lastLocation, false);
                } else if (msg.what == MSG_TIMEOUT) {
                    deliver(lastKnownLocation(), true);
                }
            }
        };
    }

    public final synchronized void addCallback(LocationUpdateListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Duplicates are ignored, so a listener gets one callback per delivery.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void requestLocation() {
        if (state == 1) {
            return;
        }
        // Without permission, the listeners get onLocationUpdated(null) at once.
        if (!AppUtils.hasLocationPermission(context)) {
            deliver(null, false);
            return;
        }
        locationListener = new LocationListenerAdapter(this);
        boolean requested = false;
        // Each enabled provider, network and GPS, is registered with the same listener, with no
        // minimum time or distance.
        for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
                requested = true;
            }
        }
        // With neither provider enabled, the last known fix goes out as a best location, or
        // onLocationUpdated(null) when there is none.
        if (!requested) {
            deliver(lastKnownLocation(), true);
            return;
        }
        state = 1;
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    public final Location lastKnownLocation() {
        Location best = null;
        try {
            // Only enabled providers are checked, and the newest fix wins: a network fix at time
            // 1000 and a GPS fix at time 2000 give the GPS one.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return best;
    }

    final void deliver(Location location, boolean best) {
        handler.removeMessages(MSG_TIMEOUT);
        handler.removeMessages(MSG_LOCATION);
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        state = 0;
        ArrayList<LocationUpdateListener> waiting;
        synchronized (this) {
            // The list is copied and cleared under the lock, so listeners added during these
            // callbacks wait for the next delivery.
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (LocationUpdateListener listener : waiting) {
            // A null location always goes to onLocationUpdated, even on the timeout path.
            if (best && location != null) {
                listener.onBestLocation(location);
            } else {
                listener.onLocationUpdated(location);
            }
        }
    }

    /** The companion: one fetcher for the process, on the application context. */
    public static final class Companion {
        public final LocationFetcher get(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (instance == null) {
                // The application context is stored so the shared fetcher does not hold on to an
                // activity.
                instance = new LocationFetcher(context.getApplicationContext());
            }
            return instance;
        }
    }
}
