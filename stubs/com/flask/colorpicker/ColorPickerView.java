// Stand-in for the colour picker library's colour wheel view: a ring that holds the swatches.
package com.flask.colorpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children evenly on a circle, child 0 at the top and the rest clockwise. FLOWER makes
 * the swatches large enough to touch like petals; CIRCLE leaves gaps between them.
 */
public class ColorPickerView extends ViewGroup {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final WHEEL_TYPE type;

    public ColorPickerView(Context context, WHEEL_TYPE type) {
        super(context);
        this.type = type;
    }

    // The swatch diameter for a ring of the given size.
    private int swatchSize(int size) {
        int n = Math.max(getChildCount(), 1);
        // Neighbours touch when d = sin(pi / n) * (size - d), the gap between centres on the ring.
        double s = Math.sin(Math.PI / n);
        double diameter = Math.min(size * s / (1 + s), size / 3.0);
        return (int) (type == WHEEL_TYPE.FLOWER ? diameter : diameter * 0.7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = (int) (260 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(max, widthMeasureSpec), resolveSize(max, heightMeasureSpec));
        int spec = MeasureSpec.makeMeasureSpec(swatchSize(size), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = Math.min(r - l, b - t);
        int swatch = swatchSize(size);
        double radius = (size - swatch) / 2.0;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            int cx = (int) ((r - l) / 2.0 + radius * Math.sin(angle));
            int cy = (int) ((b - t) / 2.0 - radius * Math.cos(angle));
            View child = getChildAt(i);
            child.layout(cx - swatch / 2, cy - swatch / 2, cx + swatch / 2, cy + swatch / 2);
        }
    }
}
