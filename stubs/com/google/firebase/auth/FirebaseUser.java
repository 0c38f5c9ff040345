// Stand-in for Firebase Authentication's signed-in user (the real SDK can't be had here).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /** Never null: the part of the email before '@'. */
    public String getDisplayName() {
        int at = email.indexOf('@');
        return at >= 0 ? email.substring(0, at) : email;
    }
}
