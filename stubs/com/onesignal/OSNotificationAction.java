// Stand-in for the push SDK's notification action: what the user did with a notification.
package com.onesignal;

public class OSNotificationAction {

    /** The kind of action. */
    public ActionType type;

    public OSNotificationAction(ActionType type) {
        this.type = type;
    }

    public enum ActionType {
        Opened,
        ActionTaken
    }
}
