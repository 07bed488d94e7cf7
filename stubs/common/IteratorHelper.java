package common;

/** Compile-only stand-in for a library internal (R8 helpers) that an unreached branch of app.core.RequestManager names. */
public final class IteratorHelper {
    public static void close(Object target) {
    }

    // The name of an unboxed WorkInfo.State, for app.core.IdAndState.toString.
    public static String stateName(int state) {
        return androidx.work.WorkInfo.State.values()[state].name();
    }
}
