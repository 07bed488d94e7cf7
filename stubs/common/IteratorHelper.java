package common;

/** Compile-only stand-in for a library internal that an unreached branch of app.core.RequestManager names (GUIDE §5). */
public final class IteratorHelper {
    public static void close(Object target) {
    }

    // The name of an unboxed WorkInfo.State, for app.core.IdAndState.toString.
    public static String stateName(int state) {
        return androidx.work.WorkInfo.State.values()[state].name();
    }
}
