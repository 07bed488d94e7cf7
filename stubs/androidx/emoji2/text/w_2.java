package androidx.emoji2.text;

/** Compile-only stand-in for a library internal that an unreached branch of app.core.RequestManager names (GUIDE §5). */
public final class w_2 {
    public w_2(int capacity) {
    }

    public void a(p_2 item, int start, int end) {
    }
}
