/*
 * Relays content change notifications to one of four owners, picked by kind when the observer is
 * built. Each callback switches on kind and casts owner to the matching type, so kind and owner
 * must agree. A cursor adapter gets its cursor requeried, a flag cache is marked invalidated, a
 * config loader drops its cached values and runs its invalidate callback, and a font loader
 * reloads. Kind 1 is handled in the two-argument onChange. The other kinds reach the one-argument
 * onChange through the framework's default forwarding from the two-argument callback.
 */
package R;

import util.IteratorHelper;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.emoji2.text.FontMetadataLoader;

import com.google.android.gms.internal.measurement.ContentConfigLoader;
import com.google.android.gms.internal.measurement.FlagCache;

import java.util.Iterator;

public final class CursorChangeObserver extends ContentObserver {
    // Selects the owner type: 0 cursor adapter, 1 font loader, 2 flag cache, 3 config loader.
    public final int kind;
    public final Object owner;

    /**
     * Builds a kind-0 observer whose Handler is tied to the calling thread's Looper, so changes
     * reach the adapter on that thread; the calling thread must have a Looper.
     */
    public CursorChangeObserver(final CursorAdapter adapter) {
        super(new Handler());
        kind = 0;
        owner = adapter;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        // Only the adapter kind also asks for notifications of its own changes; the other kinds
        // keep the framework default.
        switch (kind) {
            case 0:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (kind) {
            case 0: {
                CursorAdapter adapter = (CursorAdapter) owner;
                // Requery runs only when the adapter has auto-requery on and holds an open cursor;
                // the boolean that requery returns is kept on the adapter.
                if (adapter.autoRequery) {
                    Cursor cursor = adapter.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        adapter.refreshedCursor = adapter.cursor.requery();
                    }
                }
                return;
            }
            case 2:
                ((FlagCache) owner).invalidated.set(true);
                return;
            case 3: {
                ContentConfigLoader loader = (ContentConfigLoader) owner;
                // The cache is cleared and the callback run under the cache lock, before the
                // listener set is read under the loader's own monitor.
                synchronized (loader.cacheLock) {
                    loader.cachedValues = null;
                    loader.onInvalidate.run();
                }
                synchronized (loader) {
                    Iterator iterator = loader.listeners.iterator();
                    if (iterator.hasNext()) {
                        IteratorHelper.handleElement(iterator.next());
                        throw null;
                    }
                }
                return;
            }
            default:
                super.onChange(selfChange);
                return;
        }
    }

    public CursorChangeObserver(Object owner, int kind) {
        // With a null Handler, onChange is called directly on the thread that delivers the
        // notification.
        super(null);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        switch (kind) {
            case 1:
                ((FontMetadataLoader) owner).reload();
                return;
            default:
                super.onChange(selfChange, uri);
                return;
        }
    }
}
