package app.map.internal;

import android.os.IBinder;

import app.map.remote.RemoteBinder;

/**
 * Client-side proxy for the remote UI settings delegate.
 */
public final class UiSettingsProxy extends RemoteBinder {

	/**
	 * Passes the binder, descriptor and version unchanged to RemoteBinder.
	 */
	public UiSettingsProxy(IBinder iBinder, String descriptor, int version) {
		super(iBinder, descriptor, version);
	}
}
