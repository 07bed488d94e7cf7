/*
 * Renders a home-screen widget for a place's readings and gathers unrelated helpers that share two
 * untyped fields, owner and delegate, which each method casts to what it needs, so a method works
 * only on an instance built with matching collaborators. updateWidget chooses a layout from a
 * place summary, draws a ring bitmap via bindProgressRing, binds the first reading via
 * bindItemViews and attaches a per-widget click broadcast via setOpenIntent before pushing the
 * views. Other methods cache availability checks, notify listeners, merge asset-pack session
 * updates, forward lifecycle events, resolve transport backends, query work dependencies and adapt
 * an EditText for emoji.
 */
package app.core;

import analytics.AnalyticsHolder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.RemoteViews;

import androidx.fragment.app.N_2;
import androidx.fragment.app.w_2;

import app.airquality.AirReading;
import app.airquality.LatestReadings;
import app.airquality.Place;
import app.airquality.PlaceSummary;

import au.org.lorsarex.AppBroadcastReceiver;
import au.org.lorsarex.R;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.common.api.Api;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.C_2;
import com.google.android.gms.internal.measurement.n_2;

import crypto.CryptoManager;

import drawables.ProgressRing;

import emoji.EmojiHelper;

import com.google.android.gms.common.api.ApiException;

import helpers.IteratorHelper;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import keys.PackKeys;

import messaging.CompatMessenger;

import packs.AssetPackService;
import packs.Chunk;
import packs.PackException;
import packs.PackState;
import packs.RemoveSessionTask;
import packs.SessionState;
import packs.SessionStore;
import packs.SessionStoreCall;
import packs.SliceState;

import padding.RelativePadding;

import results.ResultCallback;

import service.LazyServiceProvider;
import service.ListenerRegistry;
import service.ServiceProvider;

import sql.Database;
import sql.SqlQuery;

import styles.Styleable;

import tasks.TaskListener;

import text.EditTextEmojiSupport;

import com.google.android.gms.common.internal.Preconditions;
import validation.Validation;

import viewinsets.PaddingCallback;

/*
 * Holds two collaborators whose roles depend on the constructor that was used.
 */
public final class WorkWidgetHelper implements C_2, OnApplyWindowInsetsListener, SessionStoreCall {
 	/**
 	 * Untyped first collaborator, cast per method: a Context for the widget methods, a
 	 * SparseIntArray in getIdForRequest, a Database for the dependency queries, an EditText in
 	 * readEmojiAttributes and so on; calling a method on an instance built for another group fails
 	 * with ClassCastException.
 	 */
 	public Object owner;
	/**
	 * Untyped second collaborator, cast per method like owner. getBackendFactory alone treats null
	 * as not yet loaded and replaces it with the parsed backend map, so that method changes the
	 * field after construction.
	 */
	public Object delegate;

	/**
	 * Widget constructor: owner becomes the Context and delegate the AppWidgetManager, as
	 * updateWidget, updateEmptyWidgets and bindProgressRing expect. Only the context is
	 * null-checked.
	 */
	public WorkWidgetHelper(Context context, AppWidgetManager appWidgetManager) {
		Intrinsics.checkNotNullParameter(context, "mContext");
		owner = context;
		delegate = appWidgetManager;
	}
    /**
     * Fills the item row from one reading: name, value and a background tint applied through
     * setInt's by-name call to setBackgroundColor. A null reading returns before touching the
     * views, so those views keep whatever the layout set.
     */
    public static void bindItemViews(RemoteViews views, AirReading reading) {
        if (reading == null) {
            return;
        }
        views.setTextViewText(R.id.text2, reading.name);
        views.setTextViewText(R.id.text3, reading.value);
        views.setInt(R.id.background, "setBackgroundColor", reading.color);
    }

    /**
     * Attaches a broadcast to the whole widget layout carrying the place's id and name. place is
     * dereferenced without a null check, so it must be non-null; updateWidget verifies that before
     * calling.
     */
    public static void setOpenIntent(final Context context, final RemoteViews views, int appWidgetId, Place place) {
        // An explicit component plus setPackage limits delivery to this app's
        // AppBroadcastReceiver.
        Intent intent = new Intent(context, AppBroadcastReceiver.class);
        intent.setAction("au.org.lorsarex.APPWIDGET_OPEN");
        intent.addCategory("com.example.widgets");
        intent.setPackage(context.getPackageName());
        intent.putExtra("TYPE", "nearby");
        // AppBroadcastReceiver opens the place the widget shows.
        intent.putExtra("PLACE_ID", place.placeId);
        intent.putExtra("PLACE_NAME", place.name);
        // Using appWidgetId as the request code keeps one PendingIntent per widget. Intents that
        // differ only in extras would otherwise resolve to the same PendingIntent.
        // UPDATE_CURRENT gives it this place's extras.
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getBroadcast(context, appWidgetId,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * With no latest readings the not-initialized layout shows the no_reading text and gets no
     * click intent; otherwise the full layout shows the place title, ring and first reading.
     * Either way the built views replace the widget's content in a single updateAppWidget call.
     */
    public final void updateWidget(int appWidgetId, PlaceSummary placeSummary, boolean isAllergy) {
        LatestReadings readings = placeSummary.latest;
        RemoteViews views;
        if (readings == null) {
            views = new RemoteViews(((Context) owner).getPackageName(), R.layout.appwidget_not_initialized);
            views.setTextViewText(R.id.no_data, ((Context) owner).getText(R.string.no_reading));
        } else {
            views = new RemoteViews(((Context) owner).getPackageName(), R.layout.appwidget);
            final Place place = placeSummary.place;
            // With readings present a place is required; a null place throws here before any view
            // is pushed.
            Intrinsics.checkNotNull(place);
            views.setTextViewText(R.id.title, place.name);
            // The four ids are start, top, end and bottom, so the location icon sits at the end of
            // the title and 0 leaves the other sides empty.
            views.setTextViewCompoundDrawablesRelative(R.id.title, 0, 0,
                    R.drawable.ic_location_searching_white_24dp, 0);
            final List<AirReading> readingList;
            // isAllergy selects the pollen reading for the ring and allergyReadings for the row;
            // otherwise the index reading and pollutantReadings. Only element 0 is shown, and a
            // null or empty list leaves the row unbound.
            if (isAllergy) {
                bindProgressRing(views, readings.pollenReading());
                readingList = readings.allergyReadings;
                if (readingList != null && !readingList.isEmpty()) {
                    bindItemViews(views, readingList.get(0));
                }
            } else {
                bindProgressRing(views, readings.indexReading());
                readingList = readings.pollutantReadings;
                if (readingList != null && !readingList.isEmpty()) {
                    bindItemViews(views, readingList.get(0));
                }
            }
            // The click intent is attached only in this branch, because it needs the place.
            setOpenIntent((Context) owner, views, appWidgetId, place);
        }
        ((AppWidgetManager) delegate).updateAppWidget(appWidgetId, views);
    }

    /**
     * Shows the not-initialized layout with detailResId's text on every id given; detailResId must
     * name text getText can resolve. A fresh RemoteViews is built per widget, and an empty array
     * updates nothing.
     */
    public final void updateEmptyWidgets(int[] appWidgetIds, int detailResId) {
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        for (final int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(((Context) owner).getPackageName(), R.layout.appwidget_not_initialized);
            views.setTextViewText(R.id.no_data, ((Context) owner).getText(detailResId));
            ((AppWidgetManager) delegate).updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Returns the cached result for the client's version, computing and caching it when absent.
     *
     * @param context The context passed to the check
     * @param tag     The client whose version is looked up
     * @return The cached or computed result
     */
    public final int getIdForRequest(Context context,
                                        Api.Client tag) {
        // Both arguments are required; Preconditions.checkNotNull throws on null.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(tag);

        // The cache key is the client's minimum APK version, so clients sharing that version share
        // one cached result.
        int tagKey = tag.getMinApkVersion();
        // -1 marks an absent key, since get returns the given default when the key is missing.
        int id = ((SparseIntArray) owner).get(tagKey, -1);
        if (id != -1) {
            return id;
        } else {
            id = -1;
            // Worked example: cache {10: 0}, tagKey 7. Key 7 is absent, key 10 is larger and holds
            // 0, so id becomes 0 and 7 → 0 is cached without calling the availability check. With
            // cache {10: 2} nothing matches and the check runs.
            for (int i = 0; i < ((SparseIntArray) owner).size(); i++) {
                int key = ((SparseIntArray) owner).keyAt(i);
                // A larger key already cached as 0 gives 0 here as well.
                if (key > tagKey && ((SparseIntArray) owner).get(key) == 0) {
                    id = 0;
                    break;
                }
            }

            if (id == -1) {
                // Reached only when no larger key holds 0; the returned code is cached below so
                // later calls for this key skip the check.
                id = ((GoogleApiAvailabilityLight) delegate).isGooglePlayServicesAvailable(context, tagKey);
            }
            ((SparseIntArray) owner).put(tagKey, id);
            return id;
        }
    }

    /**
     * Notifies the registered listeners.
     *
     * @param isSuccess Whether every listener is notified; otherwise only those flagged
     *                  {@code true} are.
     * @param status    The {@link Status} handed to the failure listeners.
     */
    public final void notifyListeners(boolean isSuccess, Status status) {
        // Each map is copied while holding that map's own monitor and then iterated outside the
        // lock, so a change made under the same monitor during the loops can't disturb them. Keys
        // are listeners and values are Boolean flags.
        HashMap successListenersCopy;
        HashMap failureListenersCopy;

        synchronized ((Map) owner) {
            successListenersCopy = new HashMap<>((Map) owner);
        }

        synchronized ((Map) delegate) {
            failureListenersCopy = new HashMap<>((Map) delegate);
        }

        for (Iterator localIterator = successListenersCopy.entrySet().iterator(); localIterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) localIterator.next();
            if (isSuccess || (Boolean) entry.getValue()) {
                IteratorHelper.check(entry.getKey());
                throw null;
            }
        }

        // When isSuccess is true every failure listener is called, otherwise only entries flagged
        // true; each gets setError with a new ApiException wrapping status. Example: isSuccess
        // false and flags {a: true, b: false} call only a.
        for (Iterator localIterator = failureListenersCopy.entrySet().iterator(); localIterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) localIterator.next();
            if (!isSuccess) {
                if (!(Boolean) entry.getValue()) {
                    continue;
                }
            }
            ((ResultCallback) entry.getKey()).setError(new ApiException(status));
        }
    }

    /**
     * owner must be the SessionStore and delegate the Bundle carrying the update. Returns false
     * only when session_id is 0 or missing; a known session is updated in place, an unknown one is
     * built from the bundle and stored, and both return true.
     */
    @Override
    public final Object updateSessionState() {
        SessionStore store = (SessionStore) owner;
        Bundle bundle = (Bundle) delegate;

        // getClass() throws NullPointerException when owner is null, before the bundle is read.
        store.getClass();
        // getInt yields 0 for a missing key, so a missing id and an explicit 0 are treated alike.
        final int sessionId = bundle.getInt("session_id");
        if (sessionId == 0) {
            return Boolean.valueOf(false);
        }
        final HashMap sessions = store.sessions;
        final Integer sessionKey = Integer.valueOf(sessionId);
        if (sessions.containsKey(sessionKey)) {
            PackState session = store.getSession(sessionId).packState;
            final String packName = session.name;
            int sessionStatus = session.status;
            // Per-pack values use keys built by PackKeys.packKey from a field name and the pack
            // name.
            final int newStatus = bundle.getInt(PackKeys.packKey("status", packName));
            // When isStale reports the update as stale, the stored status is kept and re-announced
            // instead: 4 calls notifyPackCompleted, 5 notifySessionFailed and 6 removePacks for
            // this pack; any other status sends nothing.
            if (AnalyticsHolder.isStale(sessionStatus, newStatus)) {
                Object[] arrayOfObject = {sessionKey, sessionStatus};
                SessionStore.LOG.info("Found stale update for session %s with status %d.", arrayOfObject);
                sessionStatus = session.status;
                final ServiceProvider serviceProvider = store.serviceProvider;
                if (sessionStatus == 4) {
                    ((AssetPackService) ((LazyServiceProvider) serviceProvider).get()).notifyPackCompleted(packName, sessionId);
                } else if (sessionStatus == 5) {
                    ((AssetPackService) ((LazyServiceProvider) serviceProvider).get()).notifySessionFailed(sessionId);
                } else if (sessionStatus == 6) {
                    ((AssetPackService) ((LazyServiceProvider) serviceProvider).get()).removePacks(Arrays.asList(new String[]{packName}));
                }
            } else {
                // The new status is stored first, so it is in place even when the session is
                // removed next.
                session.status = newStatus;
                // Statuses 4, 5 and 6 end the session: a RemoveSessionTask goes to store.execute
                // and the pack is removed from storage. Any other status only updates chunk flags.
                if (newStatus == 5 || newStatus == 6 || newStatus == 4) {
                    store.execute(new RemoveSessionTask(store, sessionId));
                    store.storage.removePack(packName);
                } else {
                    // Intents are matched to chunks by index, so each slice's chunk list must be
                    // at least as long as its intent list. A chunk becomes received when its
                    // intent and that intent's data are non-null; flags already true are never
                    // reset here.
                    List<SliceState> slices = (List<SliceState>) session.slices;
                    int i2 = 0;
                    while (i2 < slices.size()) {
                        SliceState slice = slices.get(i2);
                        ArrayList list = bundle.getParcelableArrayList(PackKeys.sliceKey("chunk_intents", packName, slice.id));
                        if (list != null) {
                            for (int i3 = 0; i3 < list.size(); i3 += 1) {
                                if ((list.get(i3) != null) && (((Intent) list.get(i3)).getData() != null)) {
                                    ((Chunk) slice.chunks.get(i3)).received = true;
                                }
                            }
                        }
                        i2 += 1;
                    }
                }
            }
        } else {
            // Only the first name in pack_names is used; a missing or empty list throws
            // PackException and nothing is stored.
            List namesArrayList = bundle.getStringArrayList("pack_names");
            if ((namesArrayList == null) || (namesArrayList.isEmpty()))
                throw new PackException("Session without pack received.");
            final String packName = (String) namesArrayList.get(0);
            long version = (bundle.getLong(PackKeys.packKey("pack_version", packName)));
            // A missing version tag becomes the empty string rather than null.
            String packVersion = (bundle.getString(PackKeys.packKey("pack_version_tag", packName), ""));
            int packStatus = (bundle.getInt(PackKeys.packKey("status", packName)));
            long totalBytes = (bundle.getLong(PackKeys.packKey("total_bytes_to_download", packName)));
            List sliceIds = (bundle.getStringArrayList(PackKeys.packKey("slice_ids", packName)));
            List<String> stringArrayList = sliceIds;
            // A missing slice_ids list yields a pack with no slices.
            if (sliceIds == null)
                stringArrayList = Collections.emptyList();
            ArrayList slices = new ArrayList();
            for (Iterator sliceIterator = stringArrayList.iterator(); sliceIterator.hasNext(); ) {
                final String sliceId = (String) sliceIterator.next();
                ArrayList parcelableList = bundle.getParcelableArrayList(PackKeys.sliceKey("chunk_intents", packName, sliceId));
                ArrayList chunks = new ArrayList();
                List<Intent> intentsList = parcelableList;
                if (parcelableList == null)
                    intentsList = Collections.emptyList();
                Iterator<Intent> intentIterator = intentsList.iterator();
                while (intentIterator.hasNext()) {
                    Intent intent = (intentIterator.next());
                    // Here a chunk counts as received when its intent is non-null, with no check
                    // of its data. Example: intents [i, null, i] give chunks received true, false,
                    // true.
                    boolean received = intent != null;
                    Chunk chunk = new Chunk();
                    chunk.received = received;
                    chunks.add(chunk);
                }
                String hash = bundle.getString(PackKeys.sliceKey("uncompressed_hash_sha256", packName, sliceId));
                long size = bundle.getLong(PackKeys.sliceKey("uncompressed_size", packName, sliceId));
                // A nonzero patch format is stored with compression 0; otherwise the compression
                // format (default 0) is read and the patch format stored as 0, so at most one of
                // the two is nonzero.
                int patchFormat = bundle.getInt(PackKeys.sliceKey("patch_format", packName, sliceId), 0);
                if (patchFormat != 0) {
                    slices.add(new SliceState(sliceId, hash, size, chunks, 0, patchFormat));
                } else {
                    slices.add(new SliceState(sliceId, hash, size, chunks,
                            bundle.getInt(PackKeys.sliceKey("compression_format", packName, sliceId), 0), 0));
                }
            }
            PackState pack = new PackState(packName, version, packStatus, totalBytes, slices, packVersion);
            // Stored under the session id; the app version code is 0 when absent.
            SessionState sessionState = new SessionState(sessionId, bundle.getInt("app_version_code"), pack);
            sessions.put(sessionKey, sessionState);
        }
        // Reached for both updated and newly stored sessions.
        return Boolean.valueOf(true);
    }

    /**
     * The dispatch methods share one shape: delegate must be an N_2 and owner a
     * CopyOnWriteArrayList, whose iterator walks a snapshot so the list may change during the
     * walk. The nested dispatch of the same event, with true, runs first whenever the delegate's v
     * is set.
     */
    public final void dispatchOnAttach(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnAttach(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList)owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the create event.
     */
    public final void dispatchOnCreate(boolean dispatch) {
        Context context = ((N_2) delegate).t.c;
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnCreate(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList)owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the activity-created event.
     */
    public final void dispatchOnActivityCreated(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnActivityCreated(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * The put is applied to the object copy() returns, not to owner, and that object is returned;
     * delegate is the String key under which request is stored.
     */
    @Override
    public final CryptoManager e(n_2 request) {
        CryptoManager copy = ((CryptoManager) owner).copy();
        copy.put((String) delegate, request);
        return copy;
    }

    /**
     * Same shape as dispatchOnAttach, for the start event.
     */
    public final void dispatchOnStart(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnStart(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the resume event.
     */
    public final void dispatchOnResume(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnResume(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the pause event.
     */
    public final void dispatchOnPause(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnPause(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the stop event.
     */
    public final void dispatchOnStop(boolean dispatch) {
        Context context = ((N_2) delegate).t.c;
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnStop(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the save-state event.
     */
    public final void dispatchOnSaveState(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnSaveState(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the destroy-view event.
     */
    public final void dispatchOnDestroyView(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnDestroyView(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the destroy event.
     */
    public final void dispatchOnDestroy(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnDestroy(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the detach event.
     */
    public final void dispatchOnDetach(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnDetach(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * owner must be a PaddingCallback and delegate the stored RelativePadding. The callback gets a
     * fresh object holding the four values, so assignments to its fields don't alter the stored
     * one and each insets pass starts from the same values. The callback's result is returned
     * unchanged.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, WindowInsetsCompat insets) {
        PaddingCallback listener = (PaddingCallback) owner;
        RelativePadding relativePaddings = (RelativePadding) delegate;
        RelativePadding paddingCopy = new RelativePadding();
        paddingCopy.start = relativePaddings.start;
        paddingCopy.top = relativePaddings.top;
        paddingCopy.end = relativePaddings.end;
        paddingCopy.bottom = relativePaddings.bottom;
        return (listener.onApplyInsets(view, insets, paddingCopy));
    }

    /**
     * Same shape as dispatchOnAttach, for the pre-attach event.
     */
    public final void dispatchOnPreAttach(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnPreAttach(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the post-resume event.
     */
    public final void dispatchOnPostResume(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnPostResume(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Same shape as dispatchOnAttach, for the pre-destroy event.
     */
    public final void dispatchOnPreDestroy(boolean dispatch) {
        w_2 component = ((N_2) delegate).v;
        if (component != null)
            component.p().l.dispatchOnPreDestroy(true);
        for (Iterator localIterator = ((CopyOnWriteArrayList) owner).iterator(); localIterator.hasNext();) {
            IteratorHelper.check(localIterator.next());
            throw new NullPointerException();
        }
    }

    /**
     * Returns {@link CctBackendFactory} for {@code backendName}, or null if it can't be
     * instantiated. Backends are read once from the manifest metadata.
     */
    public final CctBackendFactory getBackendFactory(String backendName) {
        // delegate null means not loaded. After the first call it holds a map, empty when metadata
        // couldn't be read, so the manifest is read once and a failure is not retried.
        if ((Map)delegate == null) {
            Bundle metadata = null;
            try {
                PackageManager packageManager = ((Context)owner).getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    // Reads the metadata declared on this app's TransportBackendDiscovery service
                    // component.
                    ServiceInfo info =
                            packageManager.getServiceInfo(
                                    new ComponentName(((Context)owner), TransportBackendDiscovery.class),
                                    PackageManager.GET_META_DATA);
                    if (info == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    } else {
                        metadata = info.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Falls through with null metadata, which leads to the empty map below.
                Log.w("BackendRegistry", "Application info not found.");
            }

            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                delegate = Collections.emptyMap();
            } else {
                // Maps each comma-separated entry of a value to the text after "backend:" in its
                // key. Example: key "backend:p.Impl" with value "a, b,," gives {a: p.Impl, b:
                // p.Impl}; trimming drops the blanks. If two keys list the same entry, the last
                // one iterated wins, and Bundle key order isn't defined.
                HashMap<String, String> backends = new HashMap<>();
                for (String key : metadata.keySet()) {
                    Object valueObj = metadata.get(key);
                    // Non-String values and keys without the prefix are skipped.
                    if (valueObj instanceof String && key.startsWith("backend:")) {
                        String value = (String) valueObj;
                        for (String klass : value.split(",", -1)) {
                            String name = klass.trim();
                            if (!name.isEmpty()){
                                backends.put(name, key.substring("backend:".length()));
                            }
                        }
                    }
                }
                delegate = backends;
            }
        }

        // A name missing from the map returns null without any reflection.
        String klass = (String) ((Map)delegate).get(backendName);
        if (klass == null) {
            return null;
        }
        try {
            // The class needs a no-argument constructor; if it doesn't extend CctBackendFactory,
            // asSubclass throws ClassCastException, which none of the catches below handle.
            Class<?> c = Class.forName(klass);
            return (CctBackendFactory) c.asSubclass(CctBackendFactory.class)
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + klass + " is not found.", e);
        } catch (IllegalAccessException | InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + klass + ".", e);
        } catch (NoSuchMethodException | InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate " + klass, e);
        }
        // Every caught failure is logged and ends here with null.
        return null;
    }

	/**
	 * Gets dependent IDs.
	 *
	 * @param id the ID.
	 * @return IDs.
	 */
	@SuppressWarnings("SameParameterValue")
	public final ArrayList<String> getWorkSpecIds(final String id) {
		// Returns work_spec_id of every dependency row whose prerequisite_id equals id. A null id
		// is bound as SQL NULL, and =NULL matches no row, so it yields an empty list.
		final SqlQuery statement =
						SqlQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
		if (id == null) {
			statement.bindNull(1);
		} else {
			statement.bindString(id, 1);
		}
		((Database)owner).assertNotSuspending();
		final Cursor query = Validation.query((Database)owner, statement);
		try {
			// getCount sizes the list up front; a NULL column value is kept as a null entry.
			final ArrayList<String> ret = new ArrayList<>(query.getCount());
			while (query.moveToNext()) {
				ret.add(query.isNull(0) ? null : query.getString(0));
			}
			return ret;
		} finally {
			// The cursor is closed and the statement released even when reading throws.
			query.close();
			statement.release();
		}
	}

    /**
     * Number key listeners are returned unchanged; any other listener is wrapped by the emoji
     * helper. delegate must be the EditTextEmojiSupport made by the EditText constructor.
     */
    public final KeyListener wrapKeyListener(KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        } else {
            return ((EmojiHelper) ((EditTextEmojiSupport) delegate).helper).getKeyListener(keyListener);
        }
    }

	/**
	 * Checks for completed prerequisites.
	 *
	 * @param id the ID.
	 * @return TRUE if completed.
	 */
	@SuppressWarnings("SameParameterValue")
	public final boolean hasCompletedPrerequisites(final String id) {
		// COUNT(*)=0 yields 1 when none of id's prerequisites has a workspec row with state other
		// than 2. Example: prerequisites in states 2 and 2 give count 0, so true; one in state 1
		// gives count 1, so false. A null id matches no row and gives true.
		final SqlQuery statement = SqlQuery.acquire("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND "
									+ "prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)", 1);
		if (id == null) {
			statement.bindNull(1);
		} else {
			statement.bindString(id, 1);
		}
		((Database)owner).assertNotSuspending();
		final Cursor query = Validation.query((Database)owner, statement);
		try {
			boolean result = false;
			// An empty cursor gives false.
			if (query.moveToFirst()) {
				result = query.getInt(0) != 0;
			}
			return result;
		} finally {
			query.close();
			statement.release();
		}
	}

    /**
     * Reads attribute index 14 of Styleable.TEXT_VIEW, enabled when absent, and passes it to the
     * emoji helper; owner must be the EditText and delegate its EditTextEmojiSupport. The
     * TypedArray is recycled in finally even if reading throws.
     */
    public final void readEmojiAttributes(AttributeSet attributeSet, int defStyle) {
        TypedArray attrs = ((EditText) owner).getContext().obtainStyledAttributes(attributeSet, Styleable.TEXT_VIEW, defStyle, 0);
        boolean enabled = true;
        try {
            if (attrs.hasValue(14)) {
                enabled = attrs.getBoolean(14, true);
            }
        } finally {attrs.recycle();}
        ((EmojiHelper)((EditTextEmojiSupport) delegate).helper).setEnabled(enabled);
    }

    /**
     * owner must be the ListenerRegistry and delegate the TaskListener to drop; holding
     * registry.lock serializes the removal with any other code that locks it.
     */
    public final void removeListener() {
        ListenerRegistry registry = (ListenerRegistry) owner;
        TaskListener listener = (TaskListener) delegate;
        synchronized (registry.lock) {
            registry.listeners.remove(listener);
        }
    }

    /**
     * A null connection stays null; otherwise the emoji helper wraps it with the editor
     * attributes.
     */
    public final InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo attributes) {
        return (inputConnection == null) ?
                null : ((EmojiHelper) ((EditTextEmojiSupport) delegate).helper).onCreateInputConnection(inputConnection, attributes);
    }

	/**
	 * With a null reading only the badge gets the no_reading text, and neither value label nor
	 * bitmap is set. Otherwise the ring is drawn into a square ARGB bitmap sized from
	 * progress_ring_size and sent to the progress view.
	 */
	public final void bindProgressRing(RemoteViews views, AirReading reading) {
		final Resources res = ((Context)owner).getResources();
		final int bitmapSize = res.getDimensionPixelSize(R.dimen.progress_ring_size);
		final Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		int defaultColor = ProgressRing.defaultColor;
		if (reading == null) {
			views.setTextViewText(R.id.badge, ((Context)owner).getText(R.string.no_reading));
		} else {
			views.setTextViewText(R.id.badge, reading.name);
			final int color = reading.color;
			views.setTextColor(R.id.value_label, color);
			views.setTextViewText(R.id.value_label, reading.level);
			final int ringOffset = res.getDimensionPixelSize(R.dimen.ring_offset);
			final int ringWidth = res.getDimensionPixelSize(R.dimen.ring_width);
			final ProgressRing ring = new ProgressRing();
			ring.bounds = new RectF();
			// The arc starts at 135 degrees and its full sweep is 270.
			ring.startAngle = 135;
			ring.maxSweep = 270;
			// Progress is from 0.0 to 1.0.
			ring.sweep = reading.ratio * (float)270;
			ring.trackColor = 0x26000000; // semi-transparent.
			ring.progressColor = color;
			// Just reset.
			ring.bounds = new RectF();
			// Bounds are inset by half the stroke width so the centred stroke stays in the bitmap.
			// Example: offset 10 and width 8 give top and left 4 and bottom and right 20 + 8 + 4 -
			// 2 = 30. ringWidth / 2 is integer division, so width 7 gives 3.
			ring.bounds.top = ringWidth / 2;
			ring.bounds.left = ringWidth / 2;
			ring.bounds.bottom = ring.bounds.right = (2 * ringOffset) + ringWidth + (float) (ringWidth / 2) - 2.0F;

			// Progress_paint.
			ring.paint = new Paint();
			ring.paint.setAntiAlias(true);
			// Stroke style with round caps draws just the arc outline with rounded ends, as wide
			// as ringWidth.
			ring.paint.setStyle(Paint.Style.STROKE);
			ring.paint.setStrokeCap(Paint.Cap.ROUND);
			ring.paint.setStrokeWidth(ringWidth);
			// Drawing goes into the bitmap behind the canvas, which setImageViewBitmap then
			// attaches.
			ring.draw(canvas);
			views.setImageViewBitmap(R.id.progress, bitmap);
		}
	}

    /**
     * Picks the messenger type from the binder's interface descriptor: the platform messenger goes
     * in owner, the compat one in delegate, and the other field is null, so exactly one is set.
     * Any other descriptor, null included, logs and throws RemoteException, as
     * getInterfaceDescriptor itself can.
     */
    public WorkWidgetHelper(IBinder target) throws RemoteException {
        String descriptor = target.getInterfaceDescriptor();
        if (Objects.equals(descriptor, "android.os.IMessenger")) {
            owner = new Messenger(target);
            delegate = null;
        }
        else if (Objects.equals(descriptor, "com.google.android.gms.iid.IMessengerCompat")) {
            delegate = new CompatMessenger(target);
            owner = null;
        }
        else {
            Log.w("MessengerIpcClient", "Invalid interface descriptor: ".concat(String.valueOf(descriptor)));
            throw new RemoteException();
        }
    }

    /**
     * Stores both objects as given, with no checks, for the groups without a typed constructor.
     */
    public WorkWidgetHelper(Object obj, Object obj2) {
        owner = obj;
        delegate = obj2;
    }

    /**
     * owner is the EditText and delegate a new EditTextEmojiSupport for that same EditText, as
     * wrapKeyListener, readEmojiAttributes and onCreateInputConnection expect.
     */
    public WorkWidgetHelper(EditText editText) {
        owner = editText;
        delegate = new EditTextEmojiSupport(editText);
    }

    /**
     * Both fields stay null; they are public and must be set before any method that casts them.
     */
    public WorkWidgetHelper() {

    }
}
