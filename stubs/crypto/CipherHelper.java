// Stand-in: the app's hidden-string helper. The key of the code's ciphertexts is not in
// this source, so nothing is decoded: decryptText and decrypt return their input.
// secretKey and ivSpec stay null, so AppSettings.setFcmToken's own AES step fails and it stores
// the token as given (its catch), which decrypt then hands back unchanged.
package crypto;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {
    private static CipherHelper instance;

    public SecretKeySpec secretKey;
    public IvParameterSpec ivSpec;

    public static synchronized CipherHelper getInstance() {
        if (instance == null) {
            instance = new CipherHelper();
        }
        return instance;
    }

    public String decryptText(String text) {
        return text;
    }

    public String decrypt(String text) {
        return text;
    }
}
