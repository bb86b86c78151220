/*
 * Exposes a certificate's subject name, issuer name and to-be-signed structure as Bouncy Castle
 * types.
 */
package certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.TBSCertificate;

public interface CertificateSource {
    X500Name getSubjectX500Name();

    X500Name getIssuerX500Name();

    TBSCertificate getTBSCertificateNative();
}
