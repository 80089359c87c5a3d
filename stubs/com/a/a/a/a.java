// Stand-in for the colour picker library's positive-button listener.
package com.a.a.a;

import android.content.DialogInterface;

public interface a {
    /** allColors holds the selected colour alone. */
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
