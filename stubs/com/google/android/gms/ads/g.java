// Stand-in for the mobile ads SDK's obfuscated full-screen ad. It fetches nothing and is
// never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    /** Would name the ad unit to load from; not used, since nothing is fetched. */
    public void a(String adUnitId) {
    }

    /** Would load an ad; no ad is fetched. */
    public void a(c_2 request) {
    }

    /** Whether an ad is loaded: always false. */
    public boolean a() {
        return false;
    }

    /** Would show the loaded ad; there never is one. */
    public void b() {
    }
}
