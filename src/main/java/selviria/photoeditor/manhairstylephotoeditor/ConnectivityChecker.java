/*
 * Reports whether the device has an active network that is both available and connected, through
 * one shared instance that keeps the last result in connected.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {

	private static ConnectivityChecker instance = new ConnectivityChecker();
	boolean connected = false;
	static Context appContext;
	ConnectivityManager connectivityManager;

	/**
	 * Stores ctx in the static appContext and returns the single instance created at class load,
	 * so every call gets the same object.
	 */
	public static ConnectivityChecker getInstance(Context ctx) {
		appContext = ctx;
		return instance;
	}

	public boolean isOnline(Context context) {
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			connected = networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected();
			return connected;
		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}

		// Reached only after an exception, so it returns whatever an earlier call stored, or false
		// if none succeeded.
		return connected;
	}
}
