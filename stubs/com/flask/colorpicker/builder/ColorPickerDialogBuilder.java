// Stand-in for the colour picker library's dialog builder: a title, a ring of colour swatches, an
// optional colour field and ok/cancel buttons, built in code.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds the colour dialog. The swatches are the children of its ColorPickerView, in order of hue:
 * child i has hue i * 360 / density at full saturation and value, so child 0 is red.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int selectedColor;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 12;
    private OnColorSelectedListener colorSelectedListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showColorEdit;
    private int colorEditTextColor = Color.BLACK;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The colour handed to the ok listener when no swatch is tapped. */
    public ColorPickerDialogBuilder initialColor(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /** The number of swatches. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /** Called each time a swatch is tapped. */
    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String positiveText, ColorPickerClickListener listener) {
        this.positiveText = positiveText;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        negativeListener = listener;
        return this;
    }

    /** Whether a field below the ring shows the selected colour as #AARRGGBB and takes a typed one. */
    public ColorPickerDialogBuilder showColorEdit(boolean showColorEdit) {
        this.showColorEdit = showColorEdit;
        return this;
    }

    /** The text colour of the colour field. */
    public ColorPickerDialogBuilder setColorEditTextColor(int colorEditTextColor) {
        this.colorEditTextColor = colorEditTextColor;
        return this;
    }

    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * dp);
        root.setPadding(pad, pad, pad, pad);

        ColorPickerView wheel = new ColorPickerView(context, wheelType);
        EditText colorEdit = new EditText(context);
        colorEdit.setTextColor(colorEditTextColor);
        colorEdit.setText(hex(selectedColor));
        int[] colors = new int[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 360f / density, 1f, 1f});
            final int color = colors[i];
            View swatch = new View(context);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                colorEdit.setText(hex(color));
                markSelected(wheel, colors, dp);
                if (colorSelectedListener != null) {
                    colorSelectedListener.onColorSelected(color);
                }
            });
            wheel.addView(swatch);
        }
        markSelected(wheel, colors, dp);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showColorEdit) {
            // A typed colour that Color.parseColor reads becomes the selected one.
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        selectedColor = Color.parseColor(s.toString());
                        markSelected(wheel, colors, dp);
                    } catch (IllegalArgumentException e) {
                        // Not a colour (yet): the selection stays.
                    }
                }
            });
            root.addView(colorEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setPositiveButton(positiveText, (dialog, which) ->
                        positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor}))
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    // Paints each swatch as a filled circle; the selected one gets a border.
    private void markSelected(ColorPickerView wheel, int[] colors, float dp) {
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            if (colors[i] == selectedColor) {
                circle.setStroke((int) (3 * dp), Color.WHITE);
            }
            wheel.getChildAt(i).setBackground(circle);
        }
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
