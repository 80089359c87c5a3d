// Stand-in for the support library's activity helper; the request is made by the
// platform (API 23 and up).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** Asks for permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
