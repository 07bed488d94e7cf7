// Compile-only stand-in for a library internal (a Play Core asset-pack session state): only the
// members WorkWidgetHelper's unreached library roles call.
package packs;

public class SessionState {
    public PackState packState;

    public SessionState(int sessionId, int appVersionCode, PackState packState) {
        this.packState = packState;
    }
}
