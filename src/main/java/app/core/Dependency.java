package app.core;

import kotlin.jvm.internal.Intrinsics;

/** A dependency of a work spec on a prerequisite. */
public final class Dependency {
	public final String workSpecId;

	public final String prerequisiteId;

	public Dependency(String workSpecId, String prerequisiteId) {
		// Only prerequisiteId is checked here; workSpecId is stored even when null.
		Intrinsics.checkNotNullParameter(prerequisiteId, "prerequisiteId");
		this.workSpecId = workSpecId;
		this.prerequisiteId = prerequisiteId;
	}
}
