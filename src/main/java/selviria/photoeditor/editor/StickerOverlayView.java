package selviria.photoeditor.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker, crown or text bitmap laid over the photo. The view fills the edit frame and draws
 * its bitmap through a matrix that the user moves, scales and rotates by touch. In edit mode a
 * thin frame is drawn around the bitmap, with a delete handle on its top-left corner and a
 * scale-rotate handle on its bottom-right corner.
 */
public class StickerOverlayView extends View {

    /** Handle radius in dp; the touch area of a handle is the same circle. */
    private static final float HANDLE_RADIUS_DP = 16f;
    /** The bitmap's longer side is never scaled below this many pixels. */
    private static final float MIN_SIZE_PX = 10f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private Bitmap originalBitmap;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix downMatrix = new Matrix();
    private boolean inEdit;
    private boolean centrePending;
    private OperationListener operationListener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private int touchMode = MODE_NONE;
    private float lastX, lastY;
    private float centreX, centreY;
    private float downDistance, downAngle, downScale;

    public StickerOverlayView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = HANDLE_RADIUS_DP * density;

        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f * density);
        framePaint.setColor(Color.WHITE);

        deletePaint.setStyle(Paint.Style.FILL);
        deletePaint.setColor(Color.RED);

        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(3f * density);
        crossPaint.setColor(Color.WHITE);

        scalePaint.setStyle(Paint.Style.FILL);
        scalePaint.setColor(Color.BLUE);
    }

    /**
     * Shows bitmap centred at its natural size, scaled down to fit if it is larger than the view.
     * Before the view has a size the centring waits for onSizeChanged.
     */
    public void setBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        this.bitmap = bitmap;
        if (getWidth() > 0 && getHeight() > 0) {
            centreBitmap(getWidth(), getHeight());
        } else {
            centrePending = true;
        }
        invalidate();
    }

    /** Shows or hides the frame and the two handles. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Paints every pixel of the original bitmap in color, keeping each pixel's alpha, so the
     * shape stays and only its colour changes. The original is kept for later recolours.
     */
    public void setColor(int color) {
        if (originalBitmap == null) return;
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        int[] pixels = new int[width * height];
        originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int rgb = color & 0x00ffffff;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0xff000000) | rgb;
        }
        Bitmap coloured = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        coloured.setPixels(pixels, 0, width, 0, 0, width, height);
        bitmap = coloured;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centrePending && w > 0 && h > 0) {
            centreBitmap(w, h);
        }
    }

    private void centreBitmap(int viewWidth, int viewHeight) {
        centrePending = false;
        matrix.reset();
        if (bitmap == null) return;
        float scale = Math.min(1f, Math.min((float) viewWidth / bitmap.getWidth(),
                (float) viewHeight / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f,
                (viewHeight - bitmap.getHeight() * scale) / 2f);
    }

    /**
     * Returns the bitmap's corners in view coordinates: top-left, top-right, bottom-right and
     * bottom-left, as x, y pairs.
     */
    private float[] mappedCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners);
        return corners;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = mappedCorners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
            }
            // delete handle: a red circle with a white cross
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            float arm = handleRadius * 0.45f;
            canvas.drawLine(c[0] - arm, c[1] - arm, c[0] + arm, c[1] + arm, crossPaint);
            canvas.drawLine(c[0] - arm, c[1] + arm, c[0] + arm, c[1] - arm, crossPaint);
            // scale-rotate handle: a blue circle
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = mappedCorners();
                if (inEdit && isNear(x, y, c[0], c[1])) {
                    touchMode = MODE_NONE;
                    if (operationListener != null) operationListener.onDelete();
                    return true;
                }
                if (inEdit && isNear(x, y, c[4], c[5])) {
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    centreX = centre[0];
                    centreY = centre[1];
                    downDistance = distance(x, y);
                    downAngle = angle(x, y);
                    downScale = currentScale();
                    downMatrix.set(matrix);
                    touchMode = MODE_SCALE_ROTATE;
                    return true;
                }
                if (containsPoint(x, y)) {
                    if (operationListener != null) {
                        operationListener.onSelect(this);
                        operationListener.onBringToFront(this);
                    }
                    lastX = x;
                    lastY = y;
                    touchMode = MODE_DRAG;
                    return true;
                }
                touchMode = MODE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (touchMode == MODE_SCALE_ROTATE && downDistance > 0) {
                    float scale = distance(x, y) / downDistance;
                    float longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
                    if (longSide * downScale * scale < MIN_SIZE_PX) {
                        scale = MIN_SIZE_PX / (longSide * downScale);
                    }
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, centreX, centreY);
                    matrix.postRotate(angle(x, y) - downAngle, centreX, centreY);
                    invalidate();
                }
                return touchMode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean taken = touchMode != MODE_NONE;
                touchMode = MODE_NONE;
                return taken;
        }
        return touchMode != MODE_NONE;
    }

    private boolean isNear(float x, float y, float px, float py) {
        float dx = x - px;
        float dy = y - py;
        return dx * dx + dy * dy <= handleRadius * handleRadius;
    }

    /** True when (x, y) falls inside the transformed bitmap rectangle. */
    private boolean containsPoint(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth()
                && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - centreX, y - centreY);
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
    }

    /** The matrix's uniform scale factor, whatever its rotation. */
    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** Callbacks for the editor, which owns the list of overlays and which one is selected. */
    public interface OperationListener {
        void onDelete();

        void onBringToFront(StickerOverlayView view);

        void onSelect(StickerOverlayView view);
    }
}
