/*
 * Stand-in for Facebook's Graph API client (com.facebook.Request): requests run against the
 * in-memory Graph instead of Facebook's server and answer later on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {
    private final Session session;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, null, HttpMethod.GET, callback);
    }

    public static Request newDeleteObjectRequest(Session session, String id, Callback callback) {
        return new Request(session, id, null, HttpMethod.DELETE, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, while the SDK's executeAsync returns the RequestAsyncTask it starts. The
     * callback runs only when the main looper next works through its queue.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Response response = Graph.answer(session, httpMethod, graphPath, parameters);
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }
}
