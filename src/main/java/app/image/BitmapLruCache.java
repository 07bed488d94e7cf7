package app.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Entries are weighed in kilobytes, so maxSize must be in kilobytes too.
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * @param key   the request url
     * @param bitmap the image bitmap
     * @return KB
     */
    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }
}
