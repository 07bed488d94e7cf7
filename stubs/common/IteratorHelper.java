package common;

/** Compile-only stand-in for a library internal that an unreached branch of app.core.RequestManager names (GUIDE §5). */
public final class IteratorHelper {
    public static void close(Object target) {
    }
}
