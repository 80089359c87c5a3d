// Stand-in for the image loader's obfuscated fade-in displayer.
package com.c.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/** Fades a loaded image in over the given number of milliseconds. */
public class b extends FadeInBitmapDisplayer {

    public b(int durationMillis) {
        super(durationMillis);
    }
}
