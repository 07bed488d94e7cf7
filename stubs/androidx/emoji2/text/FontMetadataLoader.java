// Compile-only stand-in for a library internal: emoji2's FontRequestEmojiCompatConfig metadata
// loader (package-private in the served library), with the one member R.CursorChangeObserver calls.
package androidx.emoji2.text;

public abstract class FontMetadataLoader {
    public abstract void reload();
}
