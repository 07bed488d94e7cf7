// Compile-only stand-in for a library internal (a Play Core asset-pack slice state): only the
// members WorkWidgetHelper's unreached library roles call.
package packs;

import java.util.List;

public class SliceState {
    public String id;
    public List chunks;

    public SliceState(String id, String hash, long size, List chunks, int compressionFormat, int patchFormat) {
        this.id = id;
        this.chunks = chunks;
    }
}
