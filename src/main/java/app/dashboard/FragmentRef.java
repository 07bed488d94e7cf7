/*
 * Holds one MapFragment reference that is fixed when the object is built.
 */
package app.dashboard;

public final class FragmentRef {
    public final MapFragment fragment;

    public FragmentRef(MapFragment fragment) {
        this.fragment = fragment;
    }
}
