// Compile-only stand-in for a library internal: firebase-common's ComponentFactory, with the one
// member app.di.ExecutorFactory implements.
package components;

import app.parcel.ComponentContainer;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
