/*
 * Action names SparrowShareInvocation matches, case-sensitively, against the incoming action.
 */
package com.cytavel.sparrow_invocation.share;

class _Actions {
    static final String showPanel = "showPanel";
    static final String singleShare = "singleShare";
    static final String qrcode = "qrcode";
    static final String shareWXMini = "shareWXMini";


}
