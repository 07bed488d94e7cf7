package script;

import app.core.Evaluator;

import com.google.android.gms.internal.measurement.n_2;

/** Compile-only stand-in for a library internal (the Play-services measurement script scope) that an unreached branch of app.core.RequestManager names. */
public final class Scope {
    public Scope(Scope parent, Evaluator evaluator) {
    }

    public Scope createChild() {
        return new Scope(this, null);
    }

    public void declare(String name, n_2 value) {
    }
}
