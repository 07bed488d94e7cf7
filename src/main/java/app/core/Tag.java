package app.core;

import util.NullChecks;

public final class Tag {
    public final String tag;

    public final String value;

    public Tag(String tag, String value) {
        // tag must be non-null; value may be null.
        NullChecks.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        this.value = value;
    }
}
