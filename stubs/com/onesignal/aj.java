// Stand-in for the push SDK's obfuscated entry class: it keeps the app's open handler and
// hands opened notifications to it, as the push service would. Nothing is fetched.
package com.onesignal;

import android.content.Context;

import com.onesignal.ab.a;

import org.json.JSONObject;

public class aj {

    private static j openHandler;

    /** Starts setting up push for the app. */
    public static Builder b(Context context) {
        return new Builder();
    }

    /**
     * Delivers an opened notification carrying additionalData to the registered handler,
     * with the action type Opened. Does nothing when no handler is registered.
     */
    public static void handleNotificationOpened(JSONObject additionalData) {
        if (openHandler == null) {
            return;
        }
        ac.Notification notification = new ac.Notification(new ac.Payload(additionalData));
        // Written as a.Opened through the import: "ab.a" in an expression names ab's field.
        openHandler.a(new ac(notification, new ab(a.Opened)));
    }

    /** Told when the user opens a notification. */
    public interface j {
        void a(ac result);
    }

    /** Collects the setup; a() applies it. */
    public static class Builder {

        private j handler;

        /** Sets the handler for opened notifications. */
        public Builder a(j handler) {
            this.handler = handler;
            return this;
        }

        /** A setup flag of the push service; it has no effect here. */
        public Builder a(boolean flag) {
            return this;
        }

        /** Registers the handler. */
        public void a() {
            openHandler = handler;
        }
    }
}
