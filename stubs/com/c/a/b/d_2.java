// Stand-in for the image loader's obfuscated loader class: every call is handed on to the
// real Universal Image Loader's ImageLoader singleton.
package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    private d_2() {
    }

    /** Returns the one loader shared by every screen. */
    public static d_2 a() {
        return INSTANCE;
    }

    /**
     * Initialises the loader. Only the first configuration counts: the loader is never
     * destroyed, so a later call keeps the existing one (ImageLoader just logs a warning).
     */
    public void a(e_2 config) {
        loader.init(config.configuration);
    }

    /** Shows the image at uri ("assets://...", "file://...") in view, using options. */
    public void a(String uri, ImageView view, c_2 options) {
        loader.displayImage(uri, view, options.options);
    }

    /**
     * Stops the running load tasks. The loader stays initialised and starts new task
     * threads on the next display call, so another screen can go on using it.
     */
    public void b() {
        loader.stop();
    }

    /** Drops the bitmaps held in the memory cache. */
    public void c() {
        loader.clearMemoryCache();
    }
}
