// Stand-in for the push SDK's entry class: it keeps the app's open handler and hands opened
// notifications to it, as the push service would. Nothing is fetched.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    private static NotificationOpenedHandler openHandler;

    /** Starts setting up push for the app. */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Delivers an opened notification carrying additionalData to the registered handler.
     * Does nothing when no handler is registered.
     */
    public static void handleNotificationOpened(JSONObject additionalData) {
        if (openHandler == null) {
            return;
        }
        OSNotification notification = new OSNotification(new OSNotificationPayload(additionalData));
        openHandler.notificationOpened(new OSNotificationOpenResult(notification));
    }

    /** Told when the user opens a notification. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** Collects the setup; init() applies it. */
    public static class Builder {

        private NotificationOpenedHandler handler;

        /** Sets the handler for opened notifications. */
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /** Whether a device whose notifications are turned off is unsubscribed; no effect here. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /** Registers the handler. */
        public void init() {
            openHandler = handler;
        }
    }
}
