package app.crypto3;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface Oids {
    /**
     * Interface fields initialise in declaration order, so each one may only branch from a field
     * declared above it.
     */
    ASN1ObjectIdentifier ROOT = new ASN1ObjectIdentifier("1.3.6.1");
    ASN1ObjectIdentifier ISO_ARC = ROOT.branch("1");
    ASN1ObjectIdentifier ORG_ARC = ROOT.branch("2");
    ASN1ObjectIdentifier DOD_ARC = ROOT.branch("3");
    ASN1ObjectIdentifier INTERNET_ARC = ROOT.branch("4");
    ASN1ObjectIdentifier PRIVATE_ARC = ROOT.branch("5");
    ASN1ObjectIdentifier ENTERPRISE_ARC = ROOT.branch("6");
    ASN1ObjectIdentifier DIRECTORY_ARC = ROOT.branch("7");
    /**
     * Built from PRIVATE_ARC, so this is 1.3.6.1.5.5; following the chain, PKIX_ACCESS is
     * 1.3.6.1.5.5.8 and PKIX_ALGORITHM is 1.3.6.1.5.5.8.1.1.
     */
    ASN1ObjectIdentifier PKIX_ARC = PRIVATE_ARC.branch("5");
    ASN1ObjectIdentifier PKIX_PART = PRIVATE_ARC.branch("6");
    ASN1ObjectIdentifier PKIX_EXT = PKIX_ARC.branch("6");
    ASN1ObjectIdentifier PKIX_ACCESS = PKIX_ARC.branch("8");
    ASN1ObjectIdentifier PKIX_POLICY = PKIX_ACCESS.branch("1");
    ASN1ObjectIdentifier PKIX_ALGORITHM = PKIX_POLICY.branch("1");
    ASN1ObjectIdentifier PKIX_KEY = PKIX_POLICY.branch("2");
    ASN1ObjectIdentifier PKIX_SIGNATURE = PKIX_POLICY.branch("3");
    ASN1ObjectIdentifier PKIX_CERT = PKIX_POLICY.branch("4");
}
