package flatbuffer;

/** Compile-only stand-in for a library internal (emoji2's flatbuffer MetadataList) that an unreached branch of app.core.RequestManager names. */
public final class MetadataList extends Table {
}
