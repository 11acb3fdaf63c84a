package com.zenvodor.internetpackage.utility_package;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives instance ID token refreshes from Firebase.
 */
public class firebase_id extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Only the fact of a refresh is logged, never the token itself.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Hook for passing the new token on; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
