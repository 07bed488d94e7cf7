/*
 * Keeps one process-wide LRU cache of decoded bitmaps keyed by trimmed strings, created lazily by
 * getInstance. Blank keys are never stored and always read as misses, and get evicts a recycled
 * bitmap so callers receive only usable ones.
 */
package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

public final class MemoryCache {
    public static MemoryCache instance = null;
    public Object lock;
    public BitmapLruCache bitmapCache;

    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
            instance.lock = new Object();
            // Capacity is an eighth of the heap limit in KB, matching sizeOf; a 256 MB limit gives
            // 32768 KB.
            int max = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            instance.bitmapCache = new BitmapLruCache(max);
        }
        return instance;
    }

    void put(String key, Bitmap bitmap) {
        boolean invalid = TextUtils.isEmpty(key) || "".equals(key.trim());
        if (invalid) {
            return;
        }
        key = key.trim();
        synchronized (lock) {
            bitmapCache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        boolean invalid = TextUtils.isEmpty(key) || "".equals(key.trim());
        if (invalid) {
            return null;
        }
        key = key.trim();
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmapCache.remove(key);
            return null;
        }
        return bitmap;
    }
}
