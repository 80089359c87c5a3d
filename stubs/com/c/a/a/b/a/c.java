// Stand-in for the image loader's obfuscated memory cache.
package com.c.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

/** Memory cache holding bitmaps through weak references, so the collector may free them. */
public class c extends WeakMemoryCache {
}
