// Compile-only stand-in for a library internal (a Play Core asset-pack state): only the members
// WorkWidgetHelper's unreached library roles call.
package packs;

import java.util.List;

public class PackState {
    public String name;
    public int status;
    public List slices;

    public PackState(String name, long version, int status, long totalBytes, List slices, String versionTag) {
        this.name = name;
        this.status = status;
        this.slices = slices;
    }
}
