package map;

import descriptors.AnalyticsHolder;

import binders.BitmapFactoryHandle;
import binders.BitmapDescriptorFactoryBinder;
import binders.MarkerBinder;
import binders.ParcelWriter;

import mapmodel.MapHandle;
import mapmodel.BitmapDescriptor;

import mapobjects.MarkerOptions;
import mapobjects.Marker;
import mapobjects.OverlayItem;

import app.map.internal.CameraBinder;

import app.dashboard.FragmentRef;

import mapdelegate.GoogleMapDelegate;

import rendering.MapPoint;
import rendering.MarkerRendererBase;

import cameraupdate.CameraUpdateFactory;

import validation.Validation;

import ipc.RemoteBinder;

import wrappers.IBitmapBinder;
import wrappers.BitmapDescriptorBinders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.v_2;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public final class MapMarkerManager extends MarkerRendererBase {
    public GoogleMapDelegate googleMap;
    public MapHandle mapView;
    public ArrayList markers;
    public ArrayList overlays;
    public String selectedMarkerId;
    public FragmentRef iconCache;
    public double latitude;
    public double longitude;
    public float zoom;

    /**
     * Builds marker options by point type. "tiny" and "moderate" icons are cached per colour in
     * soft references, and any other type renders its label into a bitmap on every call.
     */
    @Override
    public MarkerOptions getMarkerOptions(MapPoint point) {
        Bitmap image = null;

        final LatLng pos = new LatLng(point.latitude, point.longitude);
        if ("tiny".equals(point.type)) {
            if (tinyBitmaps == null)
                tinyBitmaps = new HashMap<>();

            SoftReference<Bitmap> ref = null;
            if (tinyDrawable == null) {
                tinyDrawable = (GradientDrawable) resources.getDrawable(2131165422);
            } else {
                ref = (SoftReference<Bitmap>) tinyBitmaps.get(point.color);
            }

            // A cached bitmap is reused only while its soft reference holds and it is not
            // recycled. Otherwise it is redrawn and cached again.
            if (ref != null && (image = ref.get()) != null && !image.isRecycled()) {
                if (point.hasBorder)
                    image = addBorder(point, image, "p");
            } else {
                tinyDrawable.setColor(point.color);
                final int w = tinyDrawable.getIntrinsicWidth();
                final int h = tinyDrawable.getIntrinsicHeight();
                // Drawables whose opacity is -1 get RGB_565, which has no alpha channel. All
                // others get ARGB_8888.
                final Bitmap.Config config = tinyDrawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                image = Bitmap.createBitmap(w, h, config);
                final Canvas canvas = new Canvas(image);
                tinyDrawable.setBounds(0, 0, w, h);
                tinyDrawable.draw(canvas);
                // The cache stores the borderless bitmap, and the border is added afterwards.
                // Points of one colour with and without a border therefore share one cache entry.
                tinyBitmaps.put(point.color, new SoftReference<>(image));
                if (point.hasBorder)
                    image = addBorder(point, image, "p");
            }
        } else if ("moderate".equals(point.type)) {
            if (moderateBitmaps == null)
                moderateBitmaps = new HashMap<>();
            SoftReference<Bitmap> ref = (SoftReference<Bitmap>) moderateBitmaps.get(point.color);
            if (ref != null && (image = ref.get()) != null && !image.isRecycled()) {
                if (point.hasBorder)
                    image = addBorder(point, image, "r");
            } else {
                // Unlike the tiny drawable, this one is fetched again on every cache miss.
                final GradientDrawable drawable = (GradientDrawable) resources.getDrawable(2131165424);
                drawable.setColor(point.color);
                final int w = drawable.getIntrinsicWidth();
                final int h = drawable.getIntrinsicHeight();
                final Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                image = Bitmap.createBitmap(w, h, config);
                final Canvas canvas = new Canvas(image);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
                moderateBitmaps.put(point.color, new SoftReference<>(image));
                if (point.hasBorder)
                    image = addBorder(point, image, "r");
            }
        } else {
            final TextView view;
            // A single TextView is reused for every label marker. It is not attached to a window,
            // so it is measured UNSPECIFIED to wrap its text and laid out by hand before drawing.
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

            view.setText(point.label);

            final GradientDrawable drawable = (GradientDrawable) resources.getDrawable(2131165417);
            drawable.setColor(point.color);
            view.setBackgroundDrawable(drawable);
            // The old cache is dropped so the rebuilt cache shows the new text and background.
            view.destroyDrawingCache();
            final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            // The cache is copied because the next label marker destroys and rebuilds it.
            // ARGB_4444 uses half the memory of ARGB_8888.
            image = view.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
        }

        Validation.checkNotNull(image, "image must not be null");
        BitmapDescriptor icon;
        try {
            BitmapFactoryHandle factory = AnalyticsHolder.factory;
            Validation.checkNotNull(factory, "IBitmapDescriptorFactory is not initialized");
            RemoteBinder binder = (BitmapDescriptorFactoryBinder) factory;
            Parcel parcel = binder.obtainParcel();
            ParcelWriter.writeLatLng(parcel, image);
            Parcel reply = binder.transactForResult(parcel, 6);
            IBitmapBinder wrapped = BitmapDescriptorBinders.fromBinder(reply.readStrongBinder());
            // The reply parcel is recycled only after its binder has been read.
            reply.recycle();
            icon = new BitmapDescriptor(wrapped);
        } catch (RemoteException e) {
            throw new v_2(e);
        }

        final MarkerOptions options = new MarkerOptions();
        options.visible = true;
        options.flat = false;
        options.rotation = 0f;
        // The icon is centred on the position, and the info window anchors at its top centre.
        options.infoWindowAnchorU = 0.5f;
        options.infoWindowAnchorV = 0f;
        options.alpha = 1f;
        options.collisionBehavior = 0;
        options.position = pos;
        options.icon = icon;
        options.anchorU = 0.5f;
        options.anchorV = 0.5f;
        options.title = point.title;
        options.id = point.id;
        return options;
    }

    @Override
    public void addMarkers(ArrayList markers) {
        // This does nothing until both a marker list and a map exist. Any exception stops the
        // remaining markers and is only logged; markers already added stay in the list.
        if (markers != null && googleMap != null) {
            try {
                String id;
                Marker marker;
                for (final Object data : markers) {
                    final MarkerOptions options = (MarkerOptions) data;
                    marker = googleMap.addMarker(options);
                    id = options.id;

                    // A pending selection is consumed once. The first added marker with that id
                    // opens its info window and clears it.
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
            if (iter.hasNext()) {
                OverlayItem item = (OverlayItem) iter.next();
                // removing an overlay item always fails with a NullPointerException
                throw new NullPointerException();
            }
            overlays.clear();
        }
    }

    /**
     * Each marker is removed through its binder before the list is cleared. A RemoteException
     * leaves the list untouched.
     */
    public void clearMarkers() {
        if (!markers.isEmpty()) {
            for (final Object data : markers) {
                Marker marker = (Marker) data;
                try {
                    RemoteBinder binder = (MarkerBinder) marker.binder;
                    binder.transact(binder.obtainParcel(), 1);
                } catch (RemoteException e) {
                    throw new v_2(e);
                }
            }
            markers.clear();
        }
    }

    public double[] getCameraPosition() {
        // Returns null when no map is attached.
        if (googleMap == null)
            return null;
        CameraPosition position;
        try {
            RemoteBinder binder = (CameraBinder) googleMap.remote;
            Parcel parcel = binder.obtainParcel();
            parcel = binder.transactForResult(parcel, 1);
            Parcelable.Creator<CameraPosition> creator = CameraPosition.CREATOR;
            int flags = ParcelWriter.flags;
            position = parcel.readInt() != 0 ? (CameraPosition) creator.createFromParcel(parcel) : null;
            parcel.recycle();
        } catch (RemoteException e) {
            throw new v_2(e);
        }

        return new double[]{position.i.i, position.i.j};
    }

    public void moveCamera(double lat, double lng, float zoom) {
        final LatLng latLng = new LatLng(lat, lng);
        // A positive zoom animates there one level lower; for example, zoom 15 animates to 14.
        // Zero or less takes the other path, which sends only the position, with no zoom level.
        if (zoom > 0) {
            zoom--;
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        } else {
            IBitmapBinder update;
            try {
                RemoteBinder binder = CameraUpdateFactory.delegate;
                Validation.checkNotNull(binder, "CameraUpdateFactory is not initialized");
                Parcel parcel = binder.obtainParcel();
                ParcelWriter.writeLatLng(parcel, latLng);
                parcel = binder.transactForResult(parcel, 8);
                update = BitmapDescriptorBinders.fromBinder(parcel.readStrongBinder());
                parcel.recycle();
                Validation.checkNotNull(update);
            } catch (RemoteException e) {
                throw new v_2(e);
            }
            try {
                RemoteBinder binder = (CameraBinder) googleMap.remote;
                Parcel parcel = binder.obtainParcel();
                ParcelWriter.writeStrongInterface(parcel, update);
                binder.transact(parcel, 4);
            } catch (RemoteException e) {
                throw new v_2(e);
            }
        }
    }

    public void showMarker(String id, double lat, double lng, float zoom) {
        // The id is stored first, so a marker not yet added will open its info window when
        // addMarkers adds it. id must not be null.
        selectedMarkerId = id;
        Marker marker;
        final Iterator iterator = markers.iterator();
        do {
            if (!iterator.hasNext())
                break;
            marker = (Marker) iterator.next();
            // If the marker already exists, only its info window opens and the camera does not
            // move. Otherwise the camera moves to the given position.
            if (id.equals(marker.getId())) {
                marker.showInfoWindow();
                return;
            }
        } while (true);
        moveCamera(lat, lng, zoom);
    }
}
