// Stand-in for the colour picker library's dialog builder: a title, a ring of colour swatches and
// ok/cancel buttons, built in code.
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.a.a.c_2;
import com.a.a.e;

/**
 * Builds the colour dialog. The swatches are the children of its c_2 view, in order of hue:
 * child i has hue i * 360 / density at full saturation and value, so child 0 is red.
 */
public class b {

    private final Context context;
    private String title;
    private int selectedColor;
    private c_2.a wheelType = c_2.a.FLOWER;
    private int density = 12;
    private e colorSelectedListener;
    private String positiveText;
    private a positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showPreview;
    private int borderColor = Color.WHITE;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        this.title = title;
        return this;
    }

    /** The colour handed to the ok listener when no swatch is tapped. */
    public b a(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    public b a(c_2.a wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /** The number of swatches. */
    public b b(int density) {
        this.density = density;
        return this;
    }

    /** Called each time a swatch is tapped. */
    public b a(e listener) {
        colorSelectedListener = listener;
        return this;
    }

    public b a(String positiveText, a listener) {
        this.positiveText = positiveText;
        positiveListener = listener;
        return this;
    }

    public b a(String negativeText, DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        negativeListener = listener;
        return this;
    }

    /** Whether a strip below the ring shows the selected colour. */
    public b a(boolean showPreview) {
        this.showPreview = showPreview;
        return this;
    }

    /** The border colour of the selected swatch. */
    public b c(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public AlertDialog a() {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * dp);
        root.setPadding(pad, pad, pad, pad);

        c_2 wheel = new c_2(context, wheelType);
        View preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        int[] colors = new int[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 360f / density, 1f, 1f});
            final int color = colors[i];
            View swatch = new View(context);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                preview.setBackgroundColor(color);
                markSelected(wheel, colors, dp);
                if (colorSelectedListener != null) {
                    colorSelectedListener.a(color);
                }
            });
            wheel.addView(swatch);
        }
        markSelected(wheel, colors, dp);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showPreview) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (32 * dp));
            lp.topMargin = pad;
            root.addView(preview, lp);
        }

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setPositiveButton(positiveText, (dialog, which) ->
                        positiveListener.a(dialog, selectedColor, new Integer[]{selectedColor}))
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    // Paints each swatch as a filled circle; the selected one gets a border.
    private void markSelected(c_2 wheel, int[] colors, float dp) {
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            if (colors[i] == selectedColor) {
                circle.setStroke((int) (3 * dp), borderColor);
            }
            wheel.getChildAt(i).setBackground(circle);
        }
    }
}
