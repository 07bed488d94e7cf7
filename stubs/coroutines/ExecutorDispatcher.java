// Compile-only stand-in for a library internal: kotlinx.coroutines' dispatcher over an Executor
// (Executor.asCoroutineDispatcher()), as app.di.ExecutorFactory creates it.
package coroutines;

import java.util.concurrent.Executor;

public final class ExecutorDispatcher {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }
}
