package com.zenvodor.internetpackage.network;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * Receives the outcome of a ServerRequest: the body, or the error, with the request's code.
 */
public interface RequestSender {
    void onResponse(String response, int requestCode, ServerRequest request);

    void onError(VolleyError error, int requestCode, ServerRequest request);

    /**
     * Its application context builds the shared Volley queue on the first request of the process.
     */
    Context getContext();
}
