// Stand-in for the push SDK's obfuscated notification action: what the user did with a
// notification.
package com.onesignal;

public class ab {

    /** The kind of action. */
    public a a;

    public ab(a type) {
        this.a = type;
    }

    public enum a {
        Opened,
        ActionTaken
    }
}
