package com.zenvodor.internetpackage.network;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * Receives the outcome of a ServerRequest: the body, or the error, with the request's code.
 */
public interface RequestSender {
    void sendUrlRequest(String response, int requestCode, ServerRequest request);

    void sendRequest(VolleyError error, int requestCode, ServerRequest request);

    Context getContext();
}
