package support;

import java.util.HashMap;
import java.util.Map;

/** Compile-only stand-in for a library internal (the Play-services measurement script module registry) that an unreached branch of app.core.RequestManager names. */
public final class Registry {
    public final Map modules = new HashMap();

    public Registry(int capacity) {
    }
}
