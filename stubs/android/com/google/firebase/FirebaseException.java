// Stand-in for the Firebase base exception: Firebase cannot be reached from this host, so its
// stand-ins report failures with this class.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
