/*
 * Keeps a static reference to the application object and registers a OneSignal handler that
 * decides what opens when the user taps a push notification. onCreate runs once per process,
 * before any activity, so the handler is in place for every notification opened after start-up.
 * The handler reads a "customkey" string from the notification's extra data and picks a target by
 * its prefix: a store page, a web address, or the app's splash screen.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class ManMyApplication extends Application {



    /**
     * Assigned in onCreate to this process's application object.
     */
    private static ManMyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The builder only collects settings and init() applies them, so each setting has to be
        // chained before init().
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenHandler()).unsubscribeWhenNotificationsAreDisabled(true).init();

    }

    private class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Opens the store page, a web page or the splash screen, depending on the notification's "customkey" value.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject data = result.notification.payload.additionalData;
            if (data != null) {
                // optString gives "none" when the key is missing, so a notification without
                // "customkey" goes to the splash-screen branch.
                String myCustomData = data.optString("customkey", "none");
                if (myCustomData != null) {
                    try {


                        // Only the exact prefixes "Url" and "url" match, so "URL..." opens the
                        // splash screen. The id is everything after the last '-': "url-abc.def"
                        // gives "abc.def". With no '-', lastIndexOf gives -1, plus one is 0, and
                        // the whole string becomes the id.
                        if (myCustomData.startsWith("Url") || myCustomData.startsWith("url")) {
                            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" +
                                    myCustomData.substring(myCustomData.lastIndexOf("-") + 1, myCustomData.length()));
                            Intent launchApp = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK is required because the activity is started from the
                            // Application context rather than from an activity.
                            launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            try {
                                startActivity(launchApp);
                            } catch (ActivityNotFoundException e) {
                                // Reached when no installed app can handle the view intent for the
                                // store address.
                                Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_LONG).show();

                            }
                        } else if (myCustomData.startsWith("Web") || myCustomData.startsWith("web")) {

                            try {

                                // Drops the four-character prefix and separator, then trims:
                                // "web=page.html " becomes "page.html". A value shorter than four
                                // characters, or one no app can open, throws here and is
                                // swallowed, so nothing opens.
                                String url = myCustomData.substring(4, myCustomData.length()).trim();
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(i);
                            } catch (Exception e) {

                            }
                        } else {
                            // Any other value, including the "none" default, opens the splash
                            // screen.
                            Intent i = new Intent(getApplicationContext(),
                                    ManSplashScreen.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        // An exception thrown in the branches above and not caught inside them
                        // also ends on the splash screen.
                        Intent i = new Intent(getApplicationContext(),
                                ManSplashScreen.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    }

                }
            }

        }
    }
}
