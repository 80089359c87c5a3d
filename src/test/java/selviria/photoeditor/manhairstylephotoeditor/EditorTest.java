/*
 * Exercises the photo editor end to end. Each test starts from an editor opened by Screens with a
 * 400x300 four-colour picture, clicks panel buttons or tiles, and checks the bitmap shown in the
 * photo view or in the backdrop behind it. Filter results can land after the click returns, so
 * tests poll until the photo view holds a new bitmap object. The colour picker dialog and touch
 * gestures are driven through real views and built MotionEvents.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;

import selviria.photoeditor.manhairstylephotoeditor.extra.ColorFilters;
import selviria.photoeditor.manhairstylephotoeditor.extra.EditorState;
import selviria.photoeditor.manhairstylephotoeditor.extra.ImageHolder;

/** The editor's jobs, from the editor that home opens after a crop. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Set afresh before each test. photo is the foreground picture and backdrop the square image
     * behind it.
     */
    private ManPhotoEditorActivity editor;
    private ImageView photo, backdrop;

    @Before
    public void openEditor() throws Exception {
        editor = Screens.openEditor(Screens.quarters(400, 300));
        photo = editor.findViewById(R.id.sub_image);
        backdrop = editor.findViewById(R.id.image_edit);
    }

    @Test
    public void opensWhenThePickedPictureHasNoPathInItsProvider() throws Exception {
        ManMainActivity home = Screens.openHome();
        // the app's own provider has no DATA column
        ImageHolder.imageUri = FileProvider.getUriForFile(home, home.getPackageName() + ".provider",
                new File(home.getCacheDir(), "pick.png"));
        // Seeds the shared preview the editor picks up; 400 wide, it is expected to show 700 wide.
        EditorState.previewBitmap = Screens.quarters(400, 300);
        // Delivers a successful result for request 200 straight to home, skipping the crop screen.
        home.onActivityResult(200, Activity.RESULT_OK, null);
        ManPhotoEditorActivity opened = (ManPhotoEditorActivity) Screens.follow(home);
        assertEquals(700, shown((ImageView) opened.findViewById(R.id.sub_image)).getWidth());
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Fails the test if the view has no click listener, since performClick then returns false.
     */
    private void click(int id) {
        assertTrue(editor.findViewById(id).performClick());
    }

    @Test
    public void opensSquareFrameWithBlurredBackdropBehindPhoto() {
        ViewGroup frame = editor.findViewById(R.id.edit_frame);
        assertEquals(720, frame.getWidth());
        assertEquals(720, frame.getHeight());
        assertTrue(frame.indexOfChild(backdrop) < frame.indexOfChild(photo));
        // 400x300 scaled by 1.75 to fit a 700 width gives 700x525, keeping the 4:3 ratio.
        assertEquals(700, shown(photo).getWidth());
        assertEquals(525, shown(photo).getHeight());
        Bitmap screen = Screens.render(frame);
        // This point falls on the photo's red top-left quarter, which must show unchanged.
        assertEquals(0xFFE02020, screen.getPixel(350, 200));
        // At y=40 the pixel must differ from pure red, with red lowered and green raised, as
        // mixing with neighbouring colours would do.
        int blurred = screen.getPixel(350, 40);
        assertTrue(Color.red(blurred) < 0xE0 && Color.green(blurred) > 0x20);
    }

    private Bitmap newPhoto() throws Exception {
        // Compares by identity: a filter swaps in a new bitmap object, which may arrive after the
        // click returns, so this polls until it does.
        Screens.waitFor(() -> shown(photo) != editor.originalBitmap);
        return shown(photo);
    }

    @Test
    public void filterThumbnailAppliesItsEffect() throws Exception {
        click(R.id.my_filters);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_filter).getVisibility());
        ViewGroup thumbs = editor.findViewById(R.id.filter_layout);
        // Thumbnails appear over time; 19 is the count the panel must end with.
        Screens.waitFor(() -> thumbs.getChildCount() == 19);
        // Filter thumbnails carry Integer tags, so the tag must be the int 10, not a String, for
        // findViewWithTag's equals to match.
        assertTrue(thumbs.findViewWithTag(10).performClick());
        assertTrue(newPhoto().sameAs(new ColorFilters().applyInvert(editor.originalBitmap)));
    }

    @Test
    public void presetTileAppliesItsPreset() throws Exception {
        click(R.id.popular);
        ViewGroup panel = editor.findViewById(R.id.rl_popular);
        assertEquals(View.VISIBLE, panel.getVisibility());
        for (int i = 0; i < 32; i++) {
            // Preset tiles use String tags "0" to "31", unlike the Integer tags on filter
            // thumbnails.
            assertNotNull(panel.findViewWithTag(String.valueOf(i)));
        }
        assertTrue(panel.findViewWithTag("12").performClick());
        // Preset 12, like filter 10, must equal a plain inversion of the original.
        assertTrue(newPhoto().sameAs(new ColorFilters().applyInvert(editor.originalBitmap)));
    }

    @Test
    public void backgroundTilesFillBackdropWithPictureOrChosenColour() throws Exception {
        click(R.id.background);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_background).getVisibility());
        ViewGroup tiles = editor.findViewById(R.id.myLinear);
        // The tile count comes from the background asset folder, so adding a file there changes
        // what the wait expects.
        String[] files = editor.getAssets().list("background");
        Screens.waitFor(() -> tiles.getChildCount() == files.length);
        assertTrue(tiles.findViewWithTag(2).performClick());
        Bitmap tile;
        try (InputStream in = editor.getAssets().open("background/" + files[2])) {
            tile = BitmapFactory.decodeStream(in);
        }
        Bitmap filled = shown(backdrop);
        assertEquals(720, filled.getWidth());
        assertEquals(720, filled.getHeight());
        // The fill must tile from the left edge and be anchored so that whole tiles end at the
        // bottom: row y maps to tile row (y - shift) mod h. With h=100, shift is 20, so row 0
        // shows tile row 80. Adding h keeps the modulus non-negative, since shift is below h.
        int w = tile.getWidth(), h = tile.getHeight(), shift = 720 % h;
        // Strides of 37 and 29 sample a spread-out grid instead of every pixel.
        for (int y = 0; y < 720; y += 37) {
            for (int x = 0; x < 720; x += 29) {
                assertEquals(tile.getPixel(x % w, (y - shift + h) % h), filled.getPixel(x, y));
            }
        }

        // Tile 0 opens the colour picker instead of applying a picture.
        assertTrue(tiles.findViewWithTag(0).performClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup wheel = find(dialog.getWindow().getDecorView(), com.flask.colorpicker.ColorPickerView.class);
        // Clicking the picker's fifth child selects the colour the asserts below expect, opaque
        // green.
        assertTrue(wheel.getChildAt(4).performClick());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // Lets the work posted by the positive button run before the backdrop is read.
        Screens.idle(0);
        assertEquals(0xFF00FF00, shown(backdrop).getPixel(360, 360));
        // The chosen colour is also kept under background_color in the default shared preferences.
        assertEquals(0xFF00FF00, PreferenceManager.getDefaultSharedPreferences(editor).getInt("background_color", 0));
    }

    /**
     * Depth-first search for the single view of the given type. It fails if two children's
     * subtrees both hold one, so a match is never ambiguous.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        T found = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T inChild = find(((ViewGroup) view).getChildAt(i), type);
            assertTrue(found == null || inChild == null);
            found = found != null ? found : inChild;
        }
        return found;
    }

    @Test
    public void editPanelShadowsFlipsLayersAndRotates() {
        Bitmap original = editor.originalBitmap;
        click(R.id.edit);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_edit).getVisibility());
        click(R.id.drop_shadow);
        // The shadow adds 96 to each dimension of the 700x525 bitmap: 796x621.
        assertEquals(796, shown(photo).getWidth());
        assertEquals(621, shown(photo).getHeight());
        click(R.id.drop_shadow);
        // A second click removes the shadow by restoring the very same bitmap object.
        assertSame(original, shown(photo));
        click(R.id.flip_horizontal);
        Bitmap mirrored = shown(photo);
        for (int x = 0; x < 700; x += 13) {
            // With a width of 700, column x of the mirror must equal column 699 - x of the
            // original.
            assertEquals(original.getPixel(699 - x, 100), mirrored.getPixel(x, 100));
        }
        // Flips back first so that the layer check below sees the original orientation.
        click(R.id.flip_horizontal);
        click(R.id.inside_image);
        assertEquals(0xFFE02020, original.getPixel(340, 120));
        // The inside-image layer covers this red point with a green-dominant colour.
        int layered = shown(photo).getPixel(340, 120);
        assertTrue(Color.green(layered) > 0x90 && Color.red(layered) < 0x30);
        click(R.id.image_rotate_right);
        // The turn is applied to the view's rotation, not to its bitmap.
        assertEquals(90f, photo.getRotation(), 0f);
    }

    /**
     * Builds a MotionEvent from flat x,y pairs, one pointer per pair, with pointer ids 0 to n-1 in
     * order.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // This obtain overload carries several pointers; n must match the length of both arrays.
        return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void photoPansWithOneFingerAndZoomsWithTwo() {
        float[] values = new float[9];
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 150));
        photo.getImageMatrix().getValues(values);
        // Dragging from (100,100) to (130,150) must translate by exactly the finger's travel, 30
        // and 50.
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(50f, values[Matrix.MTRANS_Y], 0.01f);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down as pointer index 1, encoded in the action's index bits.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100));
        // Spreading the fingers from 100 apart to 200 apart doubles the scale.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        photo.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, values[Matrix.MSCALE_Y], 0.01f);
    }
}
