// Stand-in for the cropper library's CropImageView: shows a picture with a draggable crop box and
// cuts out the boxed part.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fits the picture into the view (keeping its aspect) and draws a crop box over it. The box is
 * kept in bitmap coordinates, so getCroppedImage works before the view is laid out.
 */
public class CropImageView extends View {

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private Bitmap bitmap;
    private final RectF box = new RectF();
    private boolean fixedAspectRatio;
    private int dragMode;
    private float lastX, lastY;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    // How near an edge a touch must land to grab it, in view pixels.
    private final float touchRadius;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(0xFFFFFFFF);
        dimPaint.setColor(0x99000000);
    }

    /** When fixed, the box keeps a 1:1 ratio. */
    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed && bitmap != null) {
            float side = Math.min(box.width(), box.height());
            box.set(box.centerX() - side / 2, box.centerY() - side / 2,
                    box.centerX() + side / 2, box.centerY() + side / 2);
            invalidate();
        }
    }

    /** Shows the bitmap and resets the box to a 10% inset on each side. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            box.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
            setFixedAspectRatio(fixedAspectRatio);
        }
        invalidate();
    }

    /** The bitmap last passed to setImageBitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A new bitmap holding the source pixels inside the box. */
    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        box.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    // Scale from bitmap to view pixels, with the picture centred in the padded area.
    private float scale() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
    }

    private float offsetX() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (w - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (h - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || scale() <= 0) {
            return;
        }
        float s = scale(), ox = offsetX(), oy = offsetY();
        RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s);
        RectF crop = new RectF(ox + box.left * s, oy + box.top * s, ox + box.right * s, oy + box.bottom * s);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);
        // Dim the four strips of the picture outside the box.
        canvas.drawRect(image.left, image.top, image.right, crop.top, dimPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dimPaint);
        canvas.drawRect(crop, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale() <= 0) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - offsetX()) / s;
        float y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = pickMode(x, y, touchRadius / s);
                lastX = x;
                lastY = y;
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    moveBox(x - lastX, y - lastY);
                } else if (dragMode != 0) {
                    dragEdges(x, y, 2 * touchRadius / s);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragMode = 0;
                return true;
        }
    }

    // Which edges lie within r of the touch; a touch inside the box away from the edges moves it.
    private int pickMode(float x, float y, float r) {
        boolean acrossY = y > box.top - r && y < box.bottom + r;
        boolean acrossX = x > box.left - r && x < box.right + r;
        int mode = 0;
        if (acrossY && Math.abs(x - box.left) < r) mode |= LEFT;
        else if (acrossY && Math.abs(x - box.right) < r) mode |= RIGHT;
        if (acrossX && Math.abs(y - box.top) < r) mode |= TOP;
        else if (acrossX && Math.abs(y - box.bottom) < r) mode |= BOTTOM;
        if (mode == 0 && box.contains(x, y)) mode = MOVE;
        return mode;
    }

    private void moveBox(float dx, float dy) {
        dx = Math.max(-box.left, Math.min(bitmap.getWidth() - box.right, dx));
        dy = Math.max(-box.top, Math.min(bitmap.getHeight() - box.bottom, dy));
        box.offset(dx, dy);
    }

    // Moves the grabbed edges to the touch, keeping the box inside the picture and not too small.
    private void dragEdges(float x, float y, float minSize) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        minSize = Math.min(minSize, Math.min(w, h) / 4f);
        if ((dragMode & LEFT) != 0) box.left = Math.max(0, Math.min(x, box.right - minSize));
        if ((dragMode & RIGHT) != 0) box.right = Math.min(w, Math.max(x, box.left + minSize));
        if ((dragMode & TOP) != 0) box.top = Math.max(0, Math.min(y, box.bottom - minSize));
        if ((dragMode & BOTTOM) != 0) box.bottom = Math.min(h, Math.max(y, box.top + minSize));
        if (fixedAspectRatio) {
            boolean horizontal = (dragMode & (LEFT | RIGHT)) != 0;
            boolean vertical = (dragMode & (TOP | BOTTOM)) != 0;
            float side = horizontal && vertical ? Math.min(box.width(), box.height())
                    : horizontal ? box.width() : box.height();
            // The edges opposite the grabbed ones stay put; the side is limited by the room left.
            side = Math.min(side, (dragMode & LEFT) != 0 ? box.right : w - box.left);
            side = Math.min(side, (dragMode & TOP) != 0 ? box.bottom : h - box.top);
            if ((dragMode & LEFT) != 0) box.left = box.right - side; else box.right = box.left + side;
            if ((dragMode & TOP) != 0) box.top = box.bottom - side; else box.bottom = box.top + side;
        }
    }
}
