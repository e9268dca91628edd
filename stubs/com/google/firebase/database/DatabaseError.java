// Stand-in for Firebase Realtime Database's DatabaseError: a code and a message.
package com.google.firebase.database;

public class DatabaseError {

    /** The local document could not be read or parsed. */
    public static final int UNKNOWN_ERROR = -999;

    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
