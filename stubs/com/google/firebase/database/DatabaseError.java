// Stand-in for Firebase Realtime Database's error passed to onCancelled (the real SDK can't be had here).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
