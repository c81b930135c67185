/*
 * Stand-in for Facebook's sign-in (com.facebook.UiLifecycleHelper): ties the active Session to an
 * activity's lifecycle and hands it the sign-in answers that come back as activity results.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Makes sure there is an active session: the one saved in the Bundle if any, else a new one. */
    public void onCreate(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = Session.restore(savedInstanceState);
            if (session == null) {
                session = new Session.Builder(activity).build();
            }
            Session.setActiveSession(session);
        }
        session.addCallback(callback);
    }

    /** The active session may have been replaced since onCreate (a new log-in): listen to it. */
    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(callback);
        }
    }

    /** The callback stays hooked while paused, so a sign-in answer that comes before onResume still reaches it. */
    public void onPause() {
    }

    public void onDestroy() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(callback);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        if (session != null) {
            Session.save(session, outState);
        }
    }

    /**
     * The Intent is dropped here, unlike the SDK, which hands it to the session along with the
     * activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(requestCode, resultCode);
        }
    }
}
