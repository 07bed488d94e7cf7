package rendering;

import app.map.MapPoint;
import feature.FeatureLoader;
import overlay.OverlayLoader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws map points into marker icons and keeps the tasks that build them: featureLoader for the
 * latest markers, overlayLoader for the history frames.
 */
public abstract class MarkerRendererBase {
    public final Context ctx;
    public final Resources resources;
    public HashMap tinyBitmaps;
    public HashMap moderateBitmaps;
    public GradientDrawable tinyDrawable;
    public TextView labelView;
    /** The info-window view, shared by every marker. */
    public TextView label;
    public FeatureLoader featureLoader;
    public OverlayLoader overlayLoader;

    protected MarkerRendererBase(Context context) {
        this.ctx = context;
        this.resources = context.getResources();
    }

    public abstract MarkerOptions getMarkerOptions(MapPoint point);

    public abstract void addMarkers(ArrayList markers);

    /**
     * A saved place's icon gets a white ring: kind "p" (small dots) a 1dp ring, "r" (larger dots)
     * a 2dp ring. The icon is drawn again in a bitmap that is two rings wider and taller.
     */
    public Bitmap addBorder(MapPoint point, Bitmap image, String kind) {
        final float density = resources.getDisplayMetrics().density;
        final int ring = Math.max(1, Math.round(("r".equals(kind) ? 2 : 1) * density));
        final int w = image.getWidth() + 2 * ring;
        final int h = image.getHeight() + 2 * ring;
        final Bitmap bordered = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bordered);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawOval(0, 0, w, h, paint);
        canvas.drawBitmap(image, ring, ring, null);
        return bordered;
    }

    /** Cancels the marker task; markers already added stay. */
    public void stopLoading() {
        if (featureLoader != null) {
            featureLoader.cancel(true);
            featureLoader = null;
        }
    }

    /** Cancels the history task and stops its frames. */
    public void stopRendering() {
        if (overlayLoader != null) {
            overlayLoader.stop();
            overlayLoader = null;
        }
    }
}
