/*
 * Shows a URL's image in an ImageView, from the shared memory cache when present and otherwise
 * through a background ImageLoaderTask. The URL is stored as the view's content description, and
 * the task checks it before showing its result, so a reused view ignores stale images. Each URL's
 * disk file is named by the hex MD5 of its bytes.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageLoader {
    public static ImageLoader instance = null;
    public MemoryCache memoryCache;
    public int width;

    /**
     * Writes each byte as two lowercase hex digits, masking it to 0 to 255 first and padding
     * values below 16; for example -1 gives ff and 10 gives 0a.
     */
    public static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte aDigest : digest) {
            int res = aDigest & 0xff;
            String s = Integer.toHexString(res);
            if (s.length() < 2) {
                sb.append(0);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
            instance.memoryCache = MemoryCache.getInstance();
        }
        return instance;
    }

    public void display(ImageView imageView, String url) {
        // Cleared first so a reused view does not keep the previous image while the new one loads.
        imageView.setImageResource(0);
        if (!TextUtils.isEmpty(url)) {
            String content = null;
            if (!TextUtils.isEmpty(url)) {
                content = url;
            }
            imageView.setContentDescription(content);
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
            } else {
                Context context = imageView.getContext();
                byte[] bytes = url.getBytes();
                String filePath;
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    md5.update(bytes);
                    byte[] digest = md5.digest();
                    filePath = context.getExternalCacheDir().getAbsolutePath() + "/" + toHex(digest);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    // Without MD5 the file name falls back to the hex of the raw URL bytes.
                    filePath = context.getExternalCacheDir().getAbsolutePath() + "/" + toHex(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure, such as an unavailable external cache directory, puts the
                    // file in the internal cache directory instead.
                    filePath = context.getCacheDir().getAbsolutePath() + "/" + toHex(bytes);
                }
                // Measured once, on the first miss, and kept in width, which every task uses as
                // its decoding target.
                if (width < 1) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    //noinspection deprecation
                    width = windowManager.getDefaultDisplay().getWidth();
                }
                new ImageLoaderTask(this, imageView, url, filePath, url).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
