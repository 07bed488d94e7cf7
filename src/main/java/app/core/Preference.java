package app.core;

import kotlin.jvm.internal.Intrinsics;

/** A key with an optional long value. */
public final class Preference {
	public final String key;

	public final Long value;

	/**
	 * @param key your lookup key.
	 * @param value your preference value.
	 */
	public Preference(String key, Long value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof Preference))
			return false;
		Preference otherPref = (Preference) other;
		if (!Intrinsics.areEqual(key, otherPref.key))
			return false;
		return Intrinsics.areEqual(value, otherPref.value);
	}

	@Override
	public final int hashCode() {
		// key must be non-null here even though equals accepts a null key; a null value
		// contributes 0 to the hash.
		int ret = key.hashCode();
		// Keep this consistent with equals: both compare only key and value.
		ret = 31 * ret + (value == null ? 0 : value.hashCode());
		return ret;
	}

	@Override
	public final String toString() {
		return "Preference(key=" + key + ", value=" + value + ")";
	}
}
