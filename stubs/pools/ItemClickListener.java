// Compile-only stand-in for a library internal: androidx.core's Pools.SimplePool (the kind
// argument of the merged class is kept), which synced.SynchronizedCache extends.
package pools;

public class ItemClickListener {
    public final Object[] pool;
    public final int kind;
    public int poolSize;

    public ItemClickListener(int maxPoolSize, int kind) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.pool = new Object[maxPoolSize];
        this.kind = kind;
    }

    public Object acquire() {
        if (poolSize == 0) {
            return null;
        }
        poolSize--;
        Object item = pool[poolSize];
        pool[poolSize] = null;
        return item;
    }

    public boolean release(Object item) {
        for (int i = 0; i < poolSize; i++) {
            if (pool[i] == item) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (poolSize < pool.length) {
            pool[poolSize++] = item;
            return true;
        }
        return false;
    }
}
