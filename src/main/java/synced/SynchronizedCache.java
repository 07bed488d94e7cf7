/*
 * Wraps a SimplePool so acquire and release each run while holding lock, letting several threads
 * share one pool without those calls interleaving.
 */
package synced;

import androidx.core.util.Pools;

/**
 * A thread-safe cache implementation.
 */
public final class SynchronizedCache extends Pools.SimplePool {

    public final Object lock = new Object();

    public SynchronizedCache(int size) {
        super(size);
    }

    @Override
    public final Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public final boolean release(Object item) {
        synchronized (lock) {
            return super.release(item);
        }
    }
}
