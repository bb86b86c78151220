// Stand-in for Google Sign-In's GoogleSignInStatusCodes (play-services-auth, not served by Maven
// Central): the status of a sign-in that did not give an account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
