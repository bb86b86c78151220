/*
 * Builds a tree of ASN.1 object identifiers from one root, where each constant is made from an
 * earlier one by appending arcs with branch. Interface fields are implicitly static and final and
 * are initialized in source order, so every parent must be declared above its children.
 */
package crypto.etsi;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface EtsiOids {
    ASN1ObjectIdentifier etsi = new ASN1ObjectIdentifier("0.4.0.127.0.7");

    ASN1ObjectIdentifier etsiPolicy = etsi.branch("1.1");

    /**
     * Resolves to 0.4.0.127.0.7.1.1.4.1, and each of the six constants below adds one more arc to
     * it.
     */
    ASN1ObjectIdentifier qcStatement = etsiPolicy.branch("4.1");
    ASN1ObjectIdentifier qcCompliance = qcStatement.branch("1");
    ASN1ObjectIdentifier qcLimitValue = qcStatement.branch("2");
    ASN1ObjectIdentifier qcRetentionPeriod = qcStatement.branch("3");
    ASN1ObjectIdentifier qcSscd = qcStatement.branch("4");
    ASN1ObjectIdentifier qcPds = qcStatement.branch("5");
    ASN1ObjectIdentifier qcType = qcStatement.branch("6");

    ASN1ObjectIdentifier etsiQcs = etsi.branch("1");



    /**
     * Changing this arc moves both the signature-policy subtree and the profile subtree beneath
     * it.
     */
    ASN1ObjectIdentifier timestampPolicy = etsiPolicy.branch("5.1");
    ASN1ObjectIdentifier signaturePolicy = timestampPolicy.branch("1");
    ASN1ObjectIdentifier signaturePolicyOne = signaturePolicy.branch("1");
    ASN1ObjectIdentifier signaturePolicyTwo = signaturePolicy.branch("2");
    ASN1ObjectIdentifier signaturePolicyThree = signaturePolicy.branch("3");
    ASN1ObjectIdentifier signaturePolicyFour = signaturePolicy.branch("4");
    ASN1ObjectIdentifier signaturePolicyFive = signaturePolicy.branch("5");

    ASN1ObjectIdentifier signaturePolicySix = signaturePolicy.branch("6");

    ASN1ObjectIdentifier etsiProfile = timestampPolicy.branch("2");
    ASN1ObjectIdentifier profileOne = etsiProfile.branch("1");
    ASN1ObjectIdentifier profileTwo= etsiProfile.branch("2");
    ASN1ObjectIdentifier profileThree = etsiProfile.branch("3");

    ASN1ObjectIdentifier profileFour = etsiProfile.branch("4");

}
