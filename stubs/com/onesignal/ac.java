// Stand-in for the push SDK's obfuscated open result: the notification that was opened
// (field a) and the action taken on it (field b).
package com.onesignal;

import org.json.JSONObject;

public class ac {

    public Notification a;
    public ab b;

    public ac(Notification notification, ab action) {
        this.a = notification;
        this.b = action;
    }

    /** A received notification; d is its payload. */
    public static class Notification {
        public Payload d;

        public Notification(Payload payload) {
            this.d = payload;
        }
    }

    /** A notification's payload; f is its additional data, or null. */
    public static class Payload {
        public JSONObject f;

        public Payload(JSONObject additionalData) {
            this.f = additionalData;
        }
    }
}
