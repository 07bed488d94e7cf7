// Stand-in: decrypts the code's hidden strings in the original; their key is not in this
// source, so decrypt returns its input unchanged and nothing is decoded.
package crypto;

public final class CryptoManager {
    private static CryptoManager instance;

    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    public String decrypt(String text) {
        return text;
    }

    // compile-only, for WorkWidgetHelper's unreached measurement-script role
    public CryptoManager copy() {
        return new CryptoManager();
    }

    public void put(String name, com.google.android.gms.internal.measurement.n_2 value) {
    }
}
