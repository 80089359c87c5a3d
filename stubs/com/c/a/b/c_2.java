// Stand-in for the image loader's obfuscated display options: wraps the real library's
// DisplayImageOptions, built through the nested builder a.
package com.c.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class c_2 {

    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** Builder for c_2; each call sets one DisplayImageOptions option. */
    public static class a {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Caches loaded images in memory. */
        public a a() {
            builder.cacheInMemory(true);
            return this;
        }

        /** Caches loaded images on disk. */
        public a b() {
            builder.cacheOnDisk(true);
            return this;
        }

        /** Sets whether loaded images are cached in memory. */
        public a a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** Sets how the decoded image is scaled down. */
        public a a(com.c.a.b.a.d scaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        /** Sets the delay in milliseconds before a load starts. */
        public a b(int delayMillis) {
            builder.delayBeforeLoading(delayMillis);
            return this;
        }

        /** Sets the bitmap config used for decoding. */
        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        /** Sets how a loaded bitmap is put into its view. */
        public a a(com.c.a.b.c.b displayer) {
            builder.displayer(displayer);
            return this;
        }

        /** Builds the options. */
        public c_2 c() {
            return new c_2(builder.build());
        }
    }
}
