// Compile-only stand-in for a library internal (Firebase Analytics' measurement service interface):
// only the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface MeasurementService {
    Object getTriggerUris(Bundle params, AppMetadata metadata) throws RemoteException;

    byte[] bundleEvent(EventData event, String packageName) throws RemoteException;
}
