package selviria.photoeditor.editor;

import android.content.Context;

/**
 * The overlay the editor last had selected. It behaves exactly like a StickerOverlayView.
 */
public class PreviousOverlayView extends StickerOverlayView {

    public PreviousOverlayView(Context context) {
        super(context);
    }
}
