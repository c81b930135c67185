/*
 * Stand-in for Facebook's sign-in (com.facebook.Session): no Facebook app or server is reached.
 * Log-in and each permission request go out as an activity started for result (action
 * ACTION_SIGN_IN, the asked permissions as "permissions"); the answer comes back through
 * UiLifecycleHelper.onActivityResult. RESULT_OK opens the session with the basic permission only,
 * or grants what was asked; anything else leaves the permissions as they were, and a refused
 * log-in closes the session as failed. Every change of state reaches the session's callbacks.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {
    private static final String ACTION_SIGN_IN = "com.facebook.SIGN_IN";
    private static final int LOG_IN_REQUEST_CODE = 100;
    private static final String BASIC_PERMISSION = "public_profile";
    private static final String SAVED_STATE = "com.facebook.Session.state";
    private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<>();
    private final ArrayList<String> permissions = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    private int pendingRequestCode = -1;
    private List<String> pendingPermissions;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        /**
         * The context is ignored here, unlike the SDK's Builder, which looks up the application id
         * through it.
         */
        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    public static class OpenRequest {
        private final Activity activity;
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        /**
         * The login behavior is dropped here, while the SDK keeps it for the sign-in.
         */
        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final Activity activity;
        private final List<String> permissions;
        private int requestCode = LOG_IN_REQUEST_CODE;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.activity = activity;
            this.permissions = Arrays.asList(permissions);
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * The default audience is ignored here, while the SDK keeps it with the request.
         */
        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            return this;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    /**
     * There is no state check here, whereas the SDK throws UnsupportedOperationException when
     * asked to open a session that is not in a created state.
     */
    public void openForRead(OpenRequest openRequest) {
        if (openRequest.callback != null) {
            addCallback(openRequest.callback);
        }
        pendingRequestCode = LOG_IN_REQUEST_CODE;
        pendingPermissions = null;
        setState(SessionState.OPENING, null);
        openRequest.activity.startActivityForResult(new Intent(ACTION_SIGN_IN), LOG_IN_REQUEST_CODE);
    }

    /**
     * Read and publish requests share one path here, without the SDK's check that throws when a
     * read request asks for a publish permission.
     */
    public void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
        requestNewPermissions(newPermissionsRequest);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        requestNewPermissions(newPermissionsRequest);
    }

    public void closeAndClearTokenInformation() {
        permissions.clear();
        setState(SessionState.CLOSED, null);
    }

    private void requestNewPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Cannot ask for new permissions: the session is not open");
        }
        pendingRequestCode = request.requestCode;
        pendingPermissions = request.permissions;
        request.activity.startActivityForResult(new Intent(ACTION_SIGN_IN)
                .putStringArrayListExtra("permissions", new ArrayList<>(request.permissions)), request.requestCode);
    }

    boolean onActivityResult(int requestCode, int resultCode) {
        if (requestCode != pendingRequestCode) {
            return false;
        }
        pendingRequestCode = -1;
        boolean granted = resultCode == Activity.RESULT_OK;
        if (pendingPermissions == null) {
            if (granted) {
                permissions.add(BASIC_PERMISSION);
                setState(SessionState.OPENED, null);
            } else {
                setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log-in refused"));
            }
        } else if (granted) {
            for (String permission : pendingPermissions) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
            setState(SessionState.OPENED_TOKEN_UPDATED, null);
        }
        return true;
    }

    void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    static void save(Session session, Bundle outState) {
        outState.putString(SAVED_STATE, session.state.name());
        outState.putStringArrayList(SAVED_PERMISSIONS, session.permissions);
    }

    /** The session saved in the Bundle, or null when none was. */
    static Session restore(Bundle savedInstanceState) {
        if (savedInstanceState == null || savedInstanceState.getString(SAVED_STATE) == null) {
            return null;
        }
        Session session = new Session();
        session.state = SessionState.valueOf(savedInstanceState.getString(SAVED_STATE));
        session.permissions.addAll(savedInstanceState.getStringArrayList(SAVED_PERMISSIONS));
        return session;
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }
}
