/*
 * Holds six Bouncy Castle object identifiers that share one arc prefix and differ only in their
 * final two arcs. Each dotted string is parsed and checked when the interface is first
 * initialized.
 */
package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OidConstants
{
  ASN1ObjectIdentifier OID_VERSION_1 = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.2");

  ASN1ObjectIdentifier OID_VERSION_2 = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.3");

  ASN1ObjectIdentifier OID_VERSION_3 = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.4");

  ASN1ObjectIdentifier OID_ROOT_2 = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.2");

  ASN1ObjectIdentifier OID_ROOT_3 = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.3");

  ASN1ObjectIdentifier OID_ROOT_4 = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.4");
}
