// Compile-only stand-in for a library internal: firebase-common's ComponentContainer, with the one
// lookup app.di.ExecutorFactory calls.
package app.parcel;

import components.ShelfAdapter;

public interface ComponentContainer {
    Object get(ShelfAdapter key);
}
