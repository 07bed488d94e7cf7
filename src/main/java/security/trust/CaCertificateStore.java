/*
 * Indexes trusted CA certificates by subject name so OkHttp can find the issuer of a certificate
 * in a chain. A lookup first narrows the candidates by the certificate's issuer name, then picks
 * the one whose public key verifies its signature.
 */
package security.trust;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.tls.TrustRootIndex;

public final class CaCertificateStore implements TrustRootIndex {
    // Values are mutable sets of X509Certificate.
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> issuersByPrincipal;

    /**
     * Certificates that share a subject go into one insertion-ordered set, so an equal certificate
     * given twice is kept once.
     */
    public CaCertificateStore(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        LinkedHashMap<X500Principal, Set<X509Certificate>> linkedHashMap = new LinkedHashMap<>();

        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");
            Set<X509Certificate> certificates = linkedHashMap.get(subject);
            if (certificates == null) {
                certificates = new LinkedHashSet<>();
                linkedHashMap.put(subject, certificates);
            }

            certificates.add(caCert);
        }

        issuersByPrincipal = linkedHashMap;
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate certificate) {
        X500Principal issuer = certificate.getIssuerX500Principal();

        Set<X509Certificate> candidates = issuersByPrincipal.get(issuer);
        if (candidates == null) {
            return null;
        }

        for (X509Certificate candidate : candidates) {
            try {
                certificate.verify(candidate.getPublicKey());
                return candidate;
            } catch (Exception e) {
                // Not signed by this candidate; try the next one.
            }
        }

        return null;
    }

    @Override
    public final boolean equals(Object other) {
        // Two stores are equal when their maps hold the same subjects and certificate sets,
        // whatever the order in which the certificates were passed in.
        return other == this || other instanceof CaCertificateStore && Intrinsics.areEqual(((CaCertificateStore) other).issuersByPrincipal, issuersByPrincipal);
    }

    @Override
    public final int hashCode() {
        return issuersByPrincipal.hashCode();
    }

}
