// Compile-only stand-in for a library internal (Firebase Analytics' measurement event factory):
// only the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package measurement;

import android.os.Bundle;

public final class EventFactory {
    public EventData createEvent(String name, Bundle params, String origin, long time, boolean flag) {
        return new EventData();
    }
}
