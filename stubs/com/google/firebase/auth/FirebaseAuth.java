// Stand-in for Firebase Authentication: a plain sign-in service for this process, used because
// the real SDK can't be had here. Any password signs a non-empty email in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until a sign-in succeeds, and again after signOut(). */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.trim().length() == 0 || password == null || password.length() == 0) {
            return Tasks.forException(new FirebaseAuthException("The email or the password is empty."));
        }
        FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        currentUser = null;
    }
}
