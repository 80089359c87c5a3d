// Stand-in for the image loader's obfuscated image scale type; each constant maps onto the
// ImageScaleType constant of the same name.
package com.c.a.b.a;

public enum d {
    NONE,
    EXACTLY
}
