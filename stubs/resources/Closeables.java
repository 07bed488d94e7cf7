// Stand-in under a renamed name: kotlin.io.CloseableKt, as RequestManager names it; closeFinally
// hands over to the real function.
package resources;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class Closeables {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
