// Compile-only stand-in for a library internal (a Play Core asset-pack session task): only the
// members WorkWidgetHelper's unreached library roles call.
package packs;

public class RemoveSessionTask implements Runnable {
    public RemoveSessionTask(SessionStore store, int sessionId) {
    }

    @Override
    public void run() {
    }
}
