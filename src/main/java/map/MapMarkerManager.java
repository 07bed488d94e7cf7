/*
 * Builds Google Maps markers from MapPoints and keeps track of the markers it added. The lifecycle
 * methods pass through to the MapView when one is set. getMarkerOptions picks an icon by
 * point.style: "tiny" and "moderate" points get a tinted drawable drawn into a bitmap that is
 * cached per color behind a SoftReference, and other styles get a rendered text label. addMarkers
 * puts the options on the map and keeps the returned markers. showMarker opens a matching marker's
 * info window; if none matches, it remembers the id and moves the camera, so addMarkers can open
 * the marker when it arrives.
 */
package map;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;

import app.dashboard.FragmentRef;

import com.google.android.gms.maps.GoogleMap;

import app.map.MapPoint;
import rendering.MarkerRendererBase;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import au.org.lorsarex.R;

@SuppressWarnings("unchecked")
public final class MapMarkerManager extends MarkerRendererBase {
    public GoogleMap googleMap;
    public MapView mapView;
    /**
     * Holds the Marker objects returned by addMarkers; clearMarkers removes them from the map and
     * empties the list.
     */
    public ArrayList markers;
    public ArrayList overlays;
    /**
     * Pending selection: addMarkers opens the info window of the first marker whose snippet equals
     * it, then clears it.
     */
    public String selectedMarkerId;
    public FragmentRef fragmentRef;
    public double latitude;
    public double longitude;
    public float zoom;

    public MapMarkerManager(Context context, FragmentRef fragmentRef) {
        super(context);
        this.fragmentRef = fragmentRef;
        this.markers = new ArrayList();
        this.overlays = new ArrayList();
    }

    public void onResume() {
        if (mapView != null) mapView.onResume();
    }

    public void onPause() {
        if (mapView != null) mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    public void onLowMemory() {
        if (mapView != null) mapView.onLowMemory();
    }

    /** Stops both tasks and the map; the fragment calls this last. */
    public void onDestroy() {
        stopLoading();
        stopRendering();
        if (mapView != null) mapView.onDestroy();
        // With no map, getMapSpan and getCameraPosition return null, and addMarkers does nothing.
        googleMap = null;
    }

    /**
     * Returns the latitude and longitude spans of the visible area, or null when no map is
     * attached.
     */
    public double[] getMapSpan() {
        if (googleMap == null)
            return null;
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        // Latitude span comes first. A negative longitude span means the view crosses the
        // antimeridian: southwest 170 and northeast -170 give -340, plus 360, which is 20.
        return new double[]{bounds.northeast.latitude - bounds.southwest.latitude, lonSpan < 0 ? lonSpan + 360 : lonSpan};
    }

    @Override
    public MarkerOptions getMarkerOptions(MapPoint point) {
        Bitmap image = null;

        final LatLng pos = new LatLng(point.latitude, point.longitude);
        if ("tiny".equals(point.style)) {
            if (tinyBitmaps == null)
                tinyBitmaps = new HashMap<>();

            SoftReference<Bitmap> ref = null;
            // On the first call the drawable is loaded and the cache is not checked, so the first
            // tiny point always draws a new bitmap.
            if (tinyDrawable == null) {
                tinyDrawable = (GradientDrawable) resources.getDrawable(R.drawable.map_marker_tiny);
            } else {
                ref = (SoftReference<Bitmap>) tinyBitmaps.get(point.color);
            }

            // A cached bitmap is reused only while its soft reference is uncleared and the bitmap
            // is not recycled.
            if (ref != null && (image = ref.get()) != null && !image.isRecycled()) {
                if (point.saved)
                    image = addBorder(point, image, "p");
            } else {
                tinyDrawable.setColor(point.color);
                final int w = tinyDrawable.getIntrinsicWidth();
                final int h = tinyDrawable.getIntrinsicHeight();
                // A drawable reporting opacity other than -1 gets ARGB_8888 with alpha, and
                // otherwise the smaller RGB_565.
                final Bitmap.Config config = tinyDrawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                image = Bitmap.createBitmap(w, h, config);
                final Canvas canvas = new Canvas(image);
                tinyDrawable.setBounds(0, 0, w, h);
                tinyDrawable.draw(canvas);
                // The plain bitmap is cached before any border is added, so saved and unsaved
                // points of one color share it.
                tinyBitmaps.put(point.color, new SoftReference<>(image));
                if (point.saved)
                    image = addBorder(point, image, "p");
            }
        } else if ("moderate".equals(point.style)) {
            if (moderateBitmaps == null)
                moderateBitmaps = new HashMap<>();
            SoftReference<Bitmap> ref = (SoftReference<Bitmap>) moderateBitmaps.get(point.color);
            if (ref != null && (image = ref.get()) != null && !image.isRecycled()) {
                if (point.saved)
                    image = addBorder(point, image, "r");
            } else {
                // On a cache miss the moderate drawable is loaded fresh each time, unlike the tiny
                // one.
                final GradientDrawable drawable = (GradientDrawable) resources.getDrawable(R.drawable.map_marker_moderate);
                drawable.setColor(point.color);
                final int w = drawable.getIntrinsicWidth();
                final int h = drawable.getIntrinsicHeight();
                final Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                image = Bitmap.createBitmap(w, h, config);
                final Canvas canvas = new Canvas(image);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
                moderateBitmaps.put(point.color, new SoftReference<>(image));
                if (point.saved)
                    image = addBorder(point, image, "r");
            }
        } else {
            final TextView view;
            // One TextView is made once and reused; it is never attached to a window, so the code
            // below measures and lays it out by hand.
            if (labelView == null) {
                view = labelView = new TextView(ctx);
                view.setTextColor(Color.WHITE);
                view.setTextSize(12f);
                view.setDrawingCacheEnabled(true);
                final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            } else {
                view = labelView;
            }

            view.setText(point.value);

            final GradientDrawable drawable = (GradientDrawable) resources.getDrawable(R.drawable.map_marker_label);
            drawable.setColor(point.color);
            view.setBackgroundDrawable(drawable);
            // The old cache is dropped so that buildDrawingCache renders the new text and
            // background.
            view.destroyDrawingCache();
            // UNSPECIFIED with size 0 lets the label take its natural text size.
            final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            // The label is copied because the next label reuses the drawing cache; label bitmaps
            // are not cached, so each call makes a new one.
            image = view.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
        }

        Preconditions.checkNotNull(image, "image must not be null");
        BitmapDescriptor icon;
        icon = BitmapDescriptorFactory.fromBitmap(image);

        final MarkerOptions options = new MarkerOptions();
        options.visible(true);
        options.flat(false);
        options.rotation(0f);
        // The icon is centred on the position, and the info window is anchored at the icon's top
        // centre.
        options.infoWindowAnchor(0.5f, 0f);
        options.alpha(1f);
        options.position(pos);
        options.icon(icon);
        options.anchor(0.5f, 0.5f);
        options.title(point.name);
        // The place id rides in the snippet, where the info-window click reads it.
        options.snippet(point.placeId);
        return options;
    }

    @Override
    public void addMarkers(ArrayList markers) {
        // An exception stops the loop, but markers added before it stay on the map and in the
        // list.
        if (markers != null && googleMap != null) {
            try {
                String id;
                Marker marker;
                for (final Object data : markers) {
                    final MarkerOptions options = (MarkerOptions) data;
                    marker = googleMap.addMarker(options);
                    id = options.getSnippet();

                    if (selectedMarkerId != null && selectedMarkerId.equals(id)) {
                        selectedMarkerId = null;
                        marker.showInfoWindow();
                    }

                    this.markers.add(marker);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearOverlays() {
        if (!overlays.isEmpty()) {
            Iterator iter = overlays.iterator();
            while (iter.hasNext()) {
                Marker item = (Marker) iter.next();
                item.remove();
            }
            overlays.clear();
        }
    }

    /**
     * Each marker is removed from the map before the list is cleared.
     */
    public void clearMarkers() {
        if (!markers.isEmpty()) {
            for (final Object data : markers) {
                Marker marker = (Marker) data;
                marker.remove();
            }
            markers.clear();
        }
    }

    public double[] getCameraPosition() {
        if (googleMap == null)
            return null;
        CameraPosition position;
        position = googleMap.getCameraPosition();

        return new double[]{position.target.latitude, position.target.longitude};
    }

    public void moveCamera(double lat, double lng, float zoom) {
        final LatLng latLng = new LatLng(lat, lng);
        // A positive zoom animates the camera to one level less, so 15 becomes 14; otherwise the
        // camera jumps and keeps its current zoom.
        if (zoom > 0) {
            zoom--;
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    public void showMarker(String id, double lat, double lng, float zoom) {
        // The id is set first so that addMarkers can open the marker if it is not on the map yet;
        // it stays set even when a match is found here.
        selectedMarkerId = id;
        Marker marker;
        final Iterator iterator = markers.iterator();
        do {
            if (!iterator.hasNext())
                break;
            marker = (Marker) iterator.next();
            // id must not be null, because equals is called on it.
            if (id.equals(marker.getSnippet())) {
                marker.showInfoWindow();
                return;
            }
        } while (true);
        moveCamera(lat, lng, zoom);
    }
}
