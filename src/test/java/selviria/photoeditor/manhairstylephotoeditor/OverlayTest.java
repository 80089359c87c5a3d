/*
 * Drives the photo editor under Robolectric the way a user would: each test clicks editor buttons,
 * builds the picker screen the click started, picks from its list and hands the result back, then
 * checks the overlays in the edit frame by rendering them and counting pixels of one exact colour.
 * A fresh editor with a 400x300 four-quarter preview is opened before every test, and top() takes
 * the frame's last child as the newest overlay. Touches go to the frame as down, move and up
 * events, so selection, dragging and corner handles are judged by where blue handle pixels and
 * indigo sticker pixels end up.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import selviria.photoeditor.editor.StickerOverlayView;
import selviria.photoeditor.manhairstylephotoeditor.extra.EditorState;

/** Crowns, hair colour, stickers, text, tags and the overlays they add to the editor's frame. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    /**
     * A 120x120 sticker covers 14400 pixels, so the checks that ask for more than 7000 of this
     * colour want over half of them.
     */
    private static final int INDIGO = 0xff3949ab; // stickers/Love/s1.png, 120x120, centred at (360, 360)
    /**
     * Counting it tells whether a sticker is selected: zero means no handle is drawn on that
     * overlay.
     */
    private static final int BLUE = Color.BLUE;   // scale-rotate handle, drawn only in edit
    /**
     * Fill colour of every picture written by saved(), so counting it shows that a file-backed
     * sticker or crown was added.
     */
    private static final int TEAL = 0xff00897b;
    private ManPhotoEditorActivity ed;
    private FrameLayout frame;

    @Before
    public void openEditor() throws Exception {
        // Each test starts from a new editor reached through splash, home and a handed-back crop,
        // and the 400x300 picture is the one being edited.
        ed = Screens.openEditor(Screens.quarters(400, 300));
        frame = ed.findViewById(R.id.edit_frame);
    }

    @Test
    public void crownThenHairColourRecoloursIt() throws Exception {
        // Before any crown exists, the hair-colour button only shows a toast and leaves the swatch
        // list without an adapter.
        click(R.id.btnhairclr);
        assertEquals("Select hairstyle...", ShadowToast.getTextOfLatestToast());
        AdapterView<?> swatches = ed.findViewById(R.id.hlvSimpleList1);
        assertNull(swatches.getAdapter());
        click(R.id.btnhairclr);

        // The crown picker is told which asset folder to list through the folderName extra.
        Activity picker = open(R.id.flower_crown);
        assertEquals("crowns", picker.getIntent().getStringExtra("folderName"));
        pick(picker, R.id.gridView1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        giveBack(picker);
        StickerOverlayView crown = top();
        // The new overlay must be the single entry in the shared crown list.
        assertEquals(Collections.singletonList(crown), EditorState.crownOverlays);
        // Over 13000 pixels show this colour before recolouring; after swatch 30 is chosen the
        // count drops to zero and the palette colour at index 30 takes over.
        assertTrue(count(crown, 0xff4e342e) > 13000);

        click(R.id.btnhairclr);
        // Once a crown is present the swatch list gets an adapter with one entry per palette
        // colour.
        assertEquals(EditorState.colorPalette.length, swatches.getAdapter().getCount());
        // Position 30 is also passed as the row id, and the view argument is null.
        swatches.performItemClick(null, 30, 30);
        assertEquals(0, count(crown, 0xff4e342e));
        assertTrue(count(crown, Color.parseColor(EditorState.colorPalette[30])) > 13000);
    }

    @Test
    public void stickerPickAddsThatSticker() throws Exception {
        Activity library = open(R.id.sticker);
        library.findViewById(R.id.sticker_love).performClick();
        pick(library, R.id.sticker_grid, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        // The Love category's first grid entry comes back as an asset path in the Sticker_path
        // extra.
        assertEquals("stickers/Love/s1.png", shadowOf(library).getResultIntent().getStringExtra("Sticker_path"));
        giveBack(library);
        assertTrue(count(top(), INDIGO) > 7000);
    }

    @Test
    public void savedStickerAndCrownFilesArePickedAfterTheAssetOnes() throws Exception {
        // Teal files saved under the sticker and crown folders must be the last grid entries,
        // after the bundled assets, which pickLast reaches at position count - 1.
        File sticker = saved("stickers/DogyFaces");
        saved("FlowerCrownStickers/crowns");
        Activity library = open(R.id.sticker);
        pickLast(library, R.id.sticker_grid);
        // A saved file comes back as its full file path rather than an asset path.
        assertEquals(sticker.getPath(), shadowOf(library).getResultIntent().getStringExtra("Sticker_path"));
        giveBack(library);
        assertTrue(count(top(), TEAL) > 7000);

        Activity picker = open(R.id.flower_crown);
        pickLast(picker, R.id.gridView1);
        giveBack(picker);
        // A crown built from a saved file also becomes the only entry in the crown list.
        assertEquals(Collections.singletonList(top()), EditorState.crownOverlays);
        assertTrue(count(top(), TEAL) > 7000);
    }

    /** A 120x120 teal picture saved in the app's files under that folder. */
    private File saved(String folder) throws Exception {
        // The path lives under getFilesDir(), and mkdirs makes the whole folder chain, for example
        // stickers/DogyFaces, so the write can succeed.
        File file = new File(ed.getFilesDir(), folder + "/saved.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(TEAL);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every teal pixel decodes unchanged and matches the exact-colour
            // count.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pickLast(Activity screen, int list) {
        // For a grid of n entries this picks position n - 1.
        pick(screen, list, ((AdapterView<?>) screen.findViewById(list)).getAdapter().getCount() - 1);
    }

    @Test
    public void textDoneAddsColouredTextAndEmptyTextNothing() throws Exception {
        // These EditorState fields are static, so they are set to known values first and the
        // asserts below then show that Done overwrote each one.
        EditorState.defaultText = "Add Text";
        EditorState.textColor = Color.BLACK;
        Activity screen = open(R.id.mytext);
        ((EditText) screen.findViewById(R.id.edit_text_input)).setText("Hi");
        // Font entry 1 maps to fontfile/1.ttf and colour entry 30 to the palette colour at index
        // 30, as checked after Done.
        pick(screen, R.id.font_list, 1);
        pick(screen, R.id.color_grid, 30);
        screen.findViewById(R.id.text_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        int colour = Color.parseColor(EditorState.colorPalette[30]);
        assertEquals("Hi", EditorState.defaultText);
        assertEquals(colour, EditorState.textColor);
        assertEquals("fontfile/1.ttf", EditorState.fontFilePath);
        giveBack(screen);
        // Text strokes are thin, so more than 200 pixels of the chosen colour is enough.
        assertTrue(count(top(), colour) > 200);

        // The child count is taken first so the empty-text case can show that no view was added.
        int children = frame.getChildCount();
        screen = open(R.id.mytext);
        ((EditText) screen.findViewById(R.id.edit_text_input)).setText("");
        screen.findViewById(R.id.text_done).performClick();
        // Empty text does not set RESULT_OK; the editor still receives the result through giveBack
        // and must add nothing.
        assertNotEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        giveBack(screen);
        assertEquals(children, frame.getChildCount());
    }

    @Test
    public void tagRowsAddMoveAndDelete() throws Exception {
        int children = frame.getChildCount();
        // An empty tag adds no row.
        addTag("");
        assertEquals(children, frame.getChildCount());
        addTag("one");
        addTag("two");
        // Tag rows are appended in order after the children the frame already had.
        View one = frame.getChildAt(children), two = frame.getChildAt(children + 1);
        assertEquals("two", ((TextView) two.findViewById(R.id.add_text)).getText().toString());
        // Idling lets layout run so widths are set; a tag row spans the full frame width.
        Screens.idle(0);
        assertEquals(frame.getWidth(), two.getWidth());

        // Two move events with y = 40 and then y = -15 must leave topMargin at 25, which is 40 +
        // (-15).
        two.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 40, 0));
        two.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -15, 0));
        assertEquals(25, ((FrameLayout.LayoutParams) two.getLayoutParams()).topMargin);

        // Delete asks first; confirming hides only that row and leaves the other one visible.
        two.findViewById(R.id.btn_del).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this TAG?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertEquals(View.GONE, two.getVisibility());
        assertEquals(View.VISIBLE, one.getVisibility());
    }

    @Test
    public void dragMovesAndCornerHandleScalesAndTurns() throws Exception {
        StickerOverlayView sticker = addLoveSticker();
        Rect before = box(sticker, INDIGO);
        int pixels = count(sticker, INDIGO);
        // Dragging from the centre by (50, 30) only moves the sticker: shifting the new box back
        // by (-50, -30) gives the old one exactly.
        touch(360, 360, 410, 390);
        Rect moved = box(sticker, INDIGO);
        moved.offset(-50, -30);
        assertEquals(before, moved);

        // bottom-right corner (470, 450) to twice as far from the centre (410, 390), turned a quarter
        touch(470, 450, 290, 510);
        // From the centre (410, 390) the corner is at (+60, +60), about 85 px away; the drop point
        // (290, 510) is at (-120, +120), about 170 px away and 90 degrees round. So the handle
        // sits there and the area grows by 2 squared = 4, within pixels / 5.
        assertCentre(290, 510, box(sticker, BLUE));
        assertEquals(4 * pixels, count(sticker, INDIGO), pixels / 5);
        // dragged onto the centre: the longer side stops at 10 px
        touch(290, 510, 409, 391);
        // The handle rests at (-5, +5) from the centre rather than at the (-1, +1) it was dragged
        // to.
        assertCentre(405, 395, box(sticker, BLUE));
    }

    @Test
    public void touchSelectsOneAndDeleteHandleWorksOnlyInEdit() throws Exception {
        // Both stickers sit at the same place; b, added last, is on top, and neither shows a
        // handle yet.
        StickerOverlayView a = addLoveSticker(), b = addLoveSticker();
        assertEquals(0, count(a, BLUE));
        touch(360, 360, 560, 360); // b, on top, now spans (500, 300)-(620, 420)
        // After b moved away, a tap at (360, 360) hits only a, so a alone gets the blue handle.
        touch(360, 360, 360, 360); // a tap on a
        assertTrue(count(a, BLUE) > 0);
        assertEquals(0, count(b, BLUE));

        // b's top-left corner: out of edit a tap there selects b, in edit it deletes b
        touch(505, 305, 505, 305);
        // Selecting b brings it back to the top of the frame and clears a's handle.
        assertEquals(b, top());
        assertEquals(0, count(a, BLUE));
        // With b now selected, the same tap hits its delete handle, so b is removed and a is the
        // last child again.
        touch(505, 305, 505, 305);
        assertEquals(a, top());
    }

    private void click(int id) {
        ed.findViewById(id).performClick();
    }

    /** Clicks an editor button and builds the screen it started. */
    private Activity open(int button) throws Exception {
        click(button);
        // follow builds whichever activity the click started last, from the intent it used.
        return Screens.follow(ed);
    }

    private static void pick(Activity screen, int list, int position) {
        ((AdapterView<?>) screen.findViewById(list)).performItemClick(null, position, position);
    }

    /** Hands what the finished screen set back to the editor, as Android does. */
    private void giveBack(Activity screen) {
        // The picker must have finished itself; its result code and data then go to the editor as
        // the system would deliver them, and idling runs the work the editor posted.
        assertTrue(screen.isFinishing());
        shadowOf(ed).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screens.idle(0);
    }

    private StickerOverlayView addLoveSticker() throws Exception {
        Activity library = open(R.id.sticker);
        library.findViewById(R.id.sticker_love).performClick();
        pick(library, R.id.sticker_grid, 0);
        giveBack(library);
        return top();
    }

    private StickerOverlayView top() {
        // The cast fails if the last child is a tag row or any other view that is not a sticker
        // overlay.
        return (StickerOverlayView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private void addTag(String text) {
        click(R.id.tag);
        // The tag dialog is a popup window, found through the application's shadow as the latest
        // one shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.ed_text)).setText(text);
        popup.findViewById(R.id.btndone).performClick();
    }

    /** A finger down at (x0, y0), moved to (x1, y1) and lifted, on the edit frame. */
    private void touch(float x0, float y0, float x1, float y1) {
        // Coordinates are in the frame's own space, and only one move event is sent, straight from
        // the start point to the end point.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static int count(View view, int colour) {
        // Renders the view at its laid-out size and counts exact ARGB matches, so blended edge
        // pixels of another shade are not counted.
        Bitmap shot = Screens.render(view);
        int n = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == colour) n++;
            }
        }
        return n;
    }

    /** The bounds of the pixels of that exact colour. */
    private static Rect box(View view, int colour) {
        Bitmap shot = Screens.render(view);
        Rect box = new Rect();
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                // An empty Rect becomes the first match's 1x1 box on union and grows from there;
                // with no match the result stays empty.
                if (shot.getPixel(x, y) == colour) box.union(x, y, x + 1, y + 1);
            }
        }
        return box;
    }

    private static void assertCentre(float x, float y, Rect box) {
        // Each axis allows 1.5 px of error.
        assertEquals(x, box.exactCenterX(), 1.5f);
        assertEquals(y, box.exactCenterY(), 1.5f);
    }
}
