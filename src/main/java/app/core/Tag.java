/*
 * Pairs a tag name, which must be non-null, with a value that may be null.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class Tag {
    public final String tag;

    public final String value;

    public Tag(String tag, String value) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        this.value = value;
    }
}
