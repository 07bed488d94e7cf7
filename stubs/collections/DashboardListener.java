// Compile-only stand-in for a library internal: the kotlin-stdlib CollectionsKt facade part that
// collections.CollectionUtils extends. CollectionUtils calls nothing on it.
package collections;

public abstract class DashboardListener {
}
