/*
 * Stand-in for Facebook's requests dialog (com.facebook.widget.WebDialog): a plain dialog that
 * shows the request's message. Nothing is sent, so no answer comes back to the listener.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle parameters;

        /**
         * The session is unchecked here; the SDK builder throws FacebookException unless the
         * session is open.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, parameters.getString("message"));
        }
    }

    private WebDialog(Context context, String message) {
        super(context);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        setContentView(messageView);
    }
}
