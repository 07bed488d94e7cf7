// Compile-only stand-in for a library internal: OkHttp's TrustRootIndex, under the name and member
// security.trust.CaCertificateStore implements.
package security.trust;

import java.security.cert.X509Certificate;

public interface CertificateIssuerLookup {
    X509Certificate findIssuer(X509Certificate certificate);
}
