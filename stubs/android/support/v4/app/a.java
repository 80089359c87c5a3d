// Stand-in for the support library's obfuscated activity helper; the request is made by the
// platform (API 23 and up).
package android.support.v4.app;

import android.app.Activity;

public class a {

    /** Asks for permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
