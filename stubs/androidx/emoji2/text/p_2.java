package androidx.emoji2.text;

import app.core.RequestManager;

import flatbuffer.Table;

/** Compile-only stand-in for a library internal (emoji2's TypefaceEmojiRasterizer under obfuscated members) that an unreached branch of app.core.RequestManager names. */
public final class p_2 {
    public p_2(RequestManager owner, int index) {
    }

    public Table c() {
        return new Table();
    }

    public int b() {
        return 1;
    }
}
