// Stand-in for the mobile ads SDK's obfuscated ad request, built with new c_2.a().a().
package com.google.android.gms.ads;

public class c_2 {

    private c_2() {
    }

    /** Builder for c_2. */
    public static class a {

        public c_2 a() {
            return new c_2();
        }
    }
}
