// Compile-only stand-in for a library internal (Play Core's asset-pack service): only the members
// WorkWidgetHelper's unreached library roles call.
package packs;

import java.util.List;

public class AssetPackService {
    public void notifyPackCompleted(String packName, int sessionId) {
    }

    public void notifySessionFailed(int sessionId) {
    }

    public void removePacks(List packNames) {
    }
}
