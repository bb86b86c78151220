/*
 * Declares q_2 constants, each built from a dotted string or from an earlier constant through u,
 * in declaration order.
 */
package app.crypto.oid;

import org.bouncycastle.asn1.q_2;

public interface OidConstants {
    q_2 ROOT = new q_2("1.0.10118");

    q_2 BRANCH_3 = ROOT.u("3.0");

    q_2 BRANCH_49 = BRANCH_3.u("49");

    q_2 BRANCH_50 = BRANCH_3.u("50");

    q_2 BRANCH_55 = BRANCH_3.u("55");

    q_2 ALT_ROOT = new q_2("1.0.18033.2");

    q_2 ALT_1_2 = ALT_ROOT.u("1.2");

    q_2 ALT_2_4 = ALT_ROOT.u("2.4");

}
