// Stand-in for Firebase Auth phone sign-in: the real sign-in service cannot be reached from this
// host.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
