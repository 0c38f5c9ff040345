// Stand-in for Firebase Authentication's sign-in failure (the real SDK can't be had here).
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
