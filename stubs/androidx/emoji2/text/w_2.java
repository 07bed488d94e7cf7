package androidx.emoji2.text;

/** Compile-only stand-in for a library internal (emoji2's MetadataRepo.Node, package-private there) that an unreached branch of app.core.RequestManager names. */
public final class w_2 {
    public w_2(int capacity) {
    }

    public void a(p_2 item, int start, int end) {
    }
}
