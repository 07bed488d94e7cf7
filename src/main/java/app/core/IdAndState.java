/*
 * Holds a string id together with an int state as a value: equality and hashing use both fields,
 * and the text form names the state through IteratorHelper.stateName.
 */
package app.core;

import common.IteratorHelper;

import enums.Enums;

import kotlin.jvm.internal.Intrinsics;

public final class IdAndState {

    public String id;
    public int state;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdAndState)) {
            return false;
        }
        IdAndState other = (IdAndState) obj;
        if (!Intrinsics.areEqual(id, other.id)) {
            return false;
        }
        if (state != other.state) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The id's hash is multiplied by 31 and added to Enums.hash of the state, so both fields
        // that equals compares also feed the hash.
        return Enums.hash(state) + (id.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + id + ", state=" + IteratorHelper.stateName(state) + ")";
    }
}
