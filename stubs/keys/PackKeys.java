// Compile-only stand-in for a library internal (Play Core's asset-pack bundle keys): only the
// members WorkWidgetHelper's unreached library roles call.
package keys;

public final class PackKeys {
    public static String packKey(String key, String packName) {
        return key + ":" + packName;
    }

    public static String sliceKey(String key, String packName, String sliceId) {
        return key + ":" + packName + ":" + sliceId;
    }
}
