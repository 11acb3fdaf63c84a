// Stand-in for Firebase's instance id (not served): one random token per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    /** The instance. */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The token. */
    public String getToken() {
        return token;
    }
}
