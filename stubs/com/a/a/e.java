// Stand-in for the colour picker library's "colour selected" listener, called when a swatch is tapped.
package com.a.a;

public interface e {
    void a(int selectedColor);
}
