// Compile-only stand-in for a library internal (Play Core's asset-pack session store): only the
// members WorkWidgetHelper's unreached library roles call.
package packs;

import java.util.HashMap;

import service.ServiceProvider;

public class SessionStore {
    public static final Log LOG = new Log();

    public final HashMap sessions = new HashMap();
    public ServiceProvider serviceProvider;
    public Storage storage = new Storage();

    public SessionState getSession(int sessionId) {
        return (SessionState) sessions.get(sessionId);
    }

    public void execute(Runnable task) {
        task.run();
    }

    public static class Log {
        public void info(String format, Object[] args) {
        }
    }

    public static class Storage {
        public void removePack(String packName) {
        }
    }
}
