// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth, not served by Maven
// Central). Sign-in services are not rebuilt: the sign-in intent names the sign-in action of
// Google Play services, which nothing here answers, and signing out forgets nothing but completes.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage("com.google.android.gms")
                .putExtra("config", options.idTokenClientId);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
