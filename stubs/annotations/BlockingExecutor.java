// Compile-only stand-in for a library internal: a firebase-common executor qualifier annotation,
// named by app.di.ExecutorFactory.
package annotations;

public @interface BlockingExecutor {
}
