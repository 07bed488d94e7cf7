package app.core;

import com.google.android.gms.internal.measurement.n_2;

import script.Scope;

/** Compile-only stand-in for a library internal (the Play-services measurement script evaluator) that an unreached branch of app.core.RequestManager names. */
public final class Evaluator {
    public Evaluator(int kind) {
    }

    public n_2 evaluate(Scope scope, n_2 value) {
        return value;
    }
}
