package com.zenvodor.internetpackage.network;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * One string request through Volley; the body or the error goes back to the sender with the
 * request code. The system property "internetpackage.server", when set, is a base address that
 * takes the place of the URL's scheme and host.
 */
public class ServerRequest {
    public static final String SERVER_PROPERTY = "internetpackage.server";
    /**
     * Shared by every request and built once, on the first execute, from the first sender's
     * application context.
     */
    private static RequestQueue queue;
    private final String url;
    private final int requestCode;
    private final RequestSender sender;

    public ServerRequest(String url, int requestCode, RequestSender sender) {
        this.url = url;
        this.requestCode = requestCode;
        this.sender = sender;
    }

    public void execute(String method) {
        // Any method other than "post", in any case, is sent as GET.
        int volleyMethod = method.equalsIgnoreCase("post") ? Request.Method.POST : Request.Method.GET;
        StringRequest request = new StringRequest(volleyMethod, target(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers both outcomes on the main thread.
                sender.onResponse(response, requestCode, ServerRequest.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sender.onError(error, requestCode, ServerRequest.this);
            }
        });
        // The lock keeps two first requests on different threads from building two queues.
        synchronized (ServerRequest.class) {
            if (queue == null)
                queue = Volley.newRequestQueue(sender.getContext().getApplicationContext());
        }
        queue.add(request);
    }

    static String target(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null)
            return url;
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        return base + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }
}
