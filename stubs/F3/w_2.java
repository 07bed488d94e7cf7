// Stand-in under an obfuscated name: okhttp3.OkHttpClient, built from its Builder, as ApiClient
// names it.
package F3;

import okhttp3.OkHttpClient;

public final class w_2 extends OkHttpClient {
    public w_2(OkHttpClient.Builder config) {
        super(config);
    }
}
