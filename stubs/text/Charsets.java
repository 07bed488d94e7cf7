// Stand-in under a renamed name: kotlin.text.Charsets, as RequestManager names it; DEFAULT is its
// UTF_8.
package text;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;
}
