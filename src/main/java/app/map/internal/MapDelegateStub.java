package app.map.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.v_2;

import app.compat.Permissions;
import app.map.binder.BinderStub;
import app.map.internal.CameraBinder;
import app.map.callbacks.MapEventListener;
import app.map.camera.CameraUpdateFactory;
import app.map.common.Validation;
import app.map.delegate.GoogleMapDelegate;
import app.map.dynamic.WrappedObject;
import app.map.dynamic.WrappedObjectHandle;
import map.MapMarkerManager;
import app.map.model.ParcelWriter;
import app.map.remote.RemoteBinder;
import app.util.TaggedHolder;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

/**
 * Binder stub that sets up the map once its delegate arrives: wires the listeners
 * and positions the camera.
 */
public abstract class MapDelegateStub extends BinderStub {
	/**
	 * Handles code 1 only. It receives the map delegate, builds the wrapper, wires the listeners
	 * and positions the camera. The reply holds nothing beyond success.
	 */
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply) {
		switch (code) {
			case 1: {
				final IBinder binder = data.readStrongBinder();
				UiSettingsProxy proxyMapView = null;
				final RemoteBinder mapViewDelegate;
				if (binder == null) {
					mapViewDelegate = null;
				} else {
					// An object in the same process is used as it is; only a remote binder gets a
					// new proxy.
					IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
					if (local instanceof GoogleMapProxy) {
						mapViewDelegate = (GoogleMapProxy) local;
					} else {
						mapViewDelegate = new GoogleMapProxy(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 2);
					}
				}
				ParcelWriter.enforceNoDataAvail(data);
				final CameraBinder cameraBinder = (CameraBinder) this;

				// The fresh wrapper, with empty marker and overlay maps, replaces whatever map the
				// manager held before.
				GoogleMapDelegate googleMap = new GoogleMapDelegate();
				googleMap.markers = new HashMap<>();
				googleMap.overlays = new HashMap<>();
				// A null binder yields a null delegate, and this check stops before the manager
				// gets a wrapper without one.
				Validation.checkNotNull(mapViewDelegate);
				googleMap.delegate = mapViewDelegate;
				MapMarkerManager mapMarker = cameraBinder.map.manager;
				mapMarker.googleMap = googleMap;

				// Fetch the UI settings delegate once and cache it on the map wrapper
				TaggedHolder uiSettings;
				try {
					if ((TaggedHolder) googleMap.uiSettings == null) {
						Parcel p = mapViewDelegate.transactForReply(mapViewDelegate.obtainData(), 25);
						IBinder settingsBinder = p.readStrongBinder();
						if (settingsBinder != null) {
							IInterface local = settingsBinder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
							proxyMapView = local instanceof UiSettingsProxy ? (UiSettingsProxy) local
									: new UiSettingsProxy(settingsBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate", 2);
						}
						p.recycle();
						googleMap.uiSettings = new TaggedHolder(26, proxyMapView);
					}
					uiSettings = (TaggedHolder) googleMap.uiSettings;
				} catch (RemoteException e) {
					throw new v_2(e);
				}
				uiSettings.getClass();
				try {
					RemoteBinder settings = (UiSettingsProxy) uiSettings.value;
					Parcel p = settings.obtainData();
					p.writeInt(0);
					settings.transactVoid(p, 3);
				} catch (RemoteException e) {
					throw new v_2(e);
				}

				// One listener serves all four callbacks, so clicks, info windows and camera idle
				// events all reach the same manager.
				MapEventListener listener = new MapEventListener(mapMarker);
				mapMarker.googleMap.setOnMarkerClickListener(listener);
				mapMarker.googleMap.setInfoWindowAdapter(listener);
				mapMarker.googleMap.setOnInfoWindowClickListener(listener);
				mapMarker.googleMap.setOnCameraIdleListener(listener);

				// A stored position of exactly 0,0 counts as none. For example, (0.0, 0.0) takes
				// the zoom-only branch, while (0.0, 151.2) moves the camera.
				if (mapMarker.latitude != 0.0 || mapMarker.longitude != 0.0) {
					mapMarker.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapMarker.latitude, mapMarker.longitude), mapMarker.zoom));
				} else {
					// No stored position: only enable location if permitted, then apply the zoom level
					Context context = mapMarker.context;
					// Either coarse or fine location permission is enough to send this call.
					if (Permissions.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
							|| Permissions.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						GoogleMapDelegate map = mapMarker.googleMap;
						map.getClass();
						try {
							RemoteBinder delegate = (GoogleMapProxy) map.delegate;
							Parcel p = delegate.obtainData();
							p.writeInt(1);
							delegate.transactVoid(p, 22);
						} catch (RemoteException e) {
							throw new v_2(e);
						}
					}
					// The zoom update runs whether or not permission was granted; only the call
					// above depends on it.
					GoogleMapDelegate map = mapMarker.googleMap;
					float zoom = mapMarker.zoom;
					WrappedObjectHandle cameraUpdate;
					try {
						RemoteBinder factory = CameraUpdateFactory.delegate;
						// The camera update factory must be set before this callback arrives, or
						// the check fails with this message.
						Validation.checkNotNullWithMessage(factory, "CameraUpdateFactory is not initialized");
						Parcel p = factory.obtainData();
						p.writeFloat(zoom);
						Parcel result = factory.transactForReply(p, 4);
						cameraUpdate = WrappedObject.asInterface(result.readStrongBinder());
						result.recycle();
						Validation.checkNotNull(cameraUpdate);
					} catch (RemoteException e) {
						throw new v_2(e);
					}
					map.getClass();
					try {
						RemoteBinder delegate = (GoogleMapProxy) map.delegate;
						Parcel p = delegate.obtainData();
						ParcelWriter.writeStrongInterface(p, cameraUpdate);
						delegate.transactVoid(p, 4);
					} catch (RemoteException e) {
						throw new v_2(e);
					}
				}

				reply.writeNoException();
				return true;
			}
		}
		return false;
	}

	public MapDelegateStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
