// Compile-only stand-in for a library internal (a Play Core asset-pack chunk): only the members
// WorkWidgetHelper's unreached library roles call.
package packs;

public class Chunk {
    public boolean received;
}
