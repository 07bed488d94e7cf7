/*
 * Loads one URL's bitmap off the main thread in three stages: the memory cache, then the file on
 * disk shown as an interim image, then a conditional download that refreshes the file before it is
 * decoded again and cached. Results reach the view through onProgressUpdate and onPostExecute,
 * both going through showBitmap, which shows nothing unless the view is still visible and its
 * content description still equals the key. Decoding is downsampled to the loader's display width,
 * since reqSize is always 0.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageLoaderTask extends AsyncTask<Void, Bitmap, Bitmap> {
    private final static String TAG = "ImageLoaderTask";
    public final ImageLoader loader;
    public final int bufferSize = 8 * 1024;
    public final MemoryCache memoryCache;
    public final String filePath;
    public final String url;
    public final int reqSize;
    public ImageView imageView;
    public String key;

    public ImageLoaderTask(ImageLoader loader, ImageView imageView, String url, String filePath, String key) {
        this.loader = loader;
        memoryCache = MemoryCache.getInstance();
        reqSize = 0;
        this.key = key;
        this.filePath = filePath;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return null;
        }
        // Checked again because another task may have cached this key after display looked.
        Bitmap result = memoryCache.get(key);
        if (result != null) {
            return result;
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File path = new File(filePath);
        result = loadLocal(path);
        if (result != null) {
            publishProgress(result);
        }
        // The download runs even after a disk hit, so every memory miss revalidates the cached
        // file with the server.
        result = downloadImage(url, path);
        if (result != null && !TextUtils.isEmpty(key)) {
            memoryCache.put(key, result);
        }
        return result;
    }

    private Bitmap downloadImage(String url, File path) {
        Log.d(TAG, "start download image, url = " + url);
        File parent = path.getParentFile();
        // Without a cache directory nothing can be stored, so the task gives up.
        if (!parent.exists() && !parent.mkdirs()) {
            return null;
        }
        File tempFile = null;
        HttpURLConnection urlConnection = null;
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        long lastModified = 0;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection = httpURLConnection;
            httpURLConnection.setConnectTimeout(1000 * 15);
            httpURLConnection.setReadTimeout(1000 * 15);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setRequestProperty("Connection", "close");
            // Asks for an uncompressed body so the bytes written are the image file itself.
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            // An existing file's time goes out as If-Modified-Since; a 304 reply skips the body
            // and leaves that file to be decoded again at the end.
            if (path.exists()) {
                lastModified = path.lastModified();
                if (lastModified > 0) {
                    httpURLConnection.setIfModifiedSince(lastModified);
                }
            }
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The body goes to a side file first so a broken transfer never overwrites a good
                // cached image. Each download makes its own side file, so another task's, or one
                // left by a crash, is never renamed over the cached image.
                File tmp = File.createTempFile(path.getName(), ".temp", parent);
                tempFile = tmp;
                boolean status = tmp.exists();
                if (status) {
                    is = new BufferedInputStream(httpURLConnection.getInputStream(), bufferSize);
                    os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);
                    // The server's Last-Modified value replaces the local time and is stamped on
                    // the file after the rename, ready for the next conditional request.
                    lastModified = httpURLConnection.getLastModified();
                    byte[] buffer = new byte[bufferSize];
                    for (int len; (len = is.read(buffer)) != -1; ) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                }
            }
        } catch (Exception e) {
            // Deleting the partial file here also stops the rename in the finally block, which
            // needs the file to exist.
            if (tempFile != null && tempFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
            }
            Log.e(TAG, "Error in the downloading image - ", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                if (tempFile != null && tempFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    tempFile.delete();
                }
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // The temporary file replaces the cached file and takes the server's modification time.
                if (tempFile != null && tempFile.exists() && tempFile.renameTo(path)) {
                    //noinspection ResultOfMethodCallIgnored
                    path.setLastModified(lastModified);
                }
            }
        }
        // Decodes whatever file is now at the path: the new download, the unchanged file after a
        // 304, or nothing.
        return loadLocal(path);
    }

    public Bitmap loadLocal(File path) {
        Bitmap bitmap = null;
        if (path.exists()) {
            BitmapFactory.Options options = null;
            // A reqSize of 0 scales to the display width, a positive one to itself, and a negative
            // one decodes at full size.
            if (reqSize == 0) {
                options = calculateOptions(filePath, loader.width);
            } else if (reqSize > 0) {
                options = calculateOptions(filePath, reqSize);
            }
            Log.d(TAG, "Image exists local, url = " + url);
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    /**
     * Reads only the bounds first, then picks the sample size from the shorter side. For example a
     * 4800 by 3200 image with reqSize 1080 gives 3200/1080 + 0.2 = 3.16, rounded to 3 and raised
     * to 4, so it decodes at 1200 by 800; a shorter side at or below reqSize keeps 1.
     */
    public static BitmapFactory.Options calculateOptions(String path, float reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int dimension = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        if (dimension > reqSize) {
            // Round the sample size up to an even number.
            int sampleSize = Math.round((float) dimension / (float) reqSize + 0.2f);
            options.inSampleSize = sampleSize % 2 == 0 ? sampleSize : sampleSize + 1;
        }
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        return options;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // 更新图片.
        showBitmap(bitmap);
        // Dropping the view and key after the final update releases the view and makes any later
        // showBitmap call do nothing.
        imageView = null;
        key = null;
    }

    @Override
    public void onProgressUpdate(Bitmap... bitmaps) {
        if (bitmaps != null && bitmaps.length != 0) {
            showBitmap(bitmaps[0]);
        }
    }

    public void showBitmap(Bitmap bitmap) {
        // The key check skips a view that was rebound to another URL while this task ran.
        if (bitmap == null || imageView == null || imageView.getVisibility() != View.VISIBLE
                || !TextUtils.equals(key, imageView.getContentDescription())) {
            return;
        }
        imageView.setImageBitmap(bitmap);
    }
}
