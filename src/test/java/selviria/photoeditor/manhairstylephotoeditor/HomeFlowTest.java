/*
 * Walks the home screen's flows through real clicks and delivered activity results. They cover the
 * exit dialog, the privacy page online and offline, a camera capture written through the app's
 * provider, and a gallery pick served by a test content provider. They also cover the crop
 * screen's turns and hand-back, and the banner and creations screens. Pictures are four-colour
 * quarters, so orientation is checked by sampling each quarter's centre. Static fields on
 * EditorState, ImageHolder and ManMainActivity carry data between screens, and the tests read or
 * reset them directly.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import selviria.photoeditor.manhairstylephotoeditor.extra.EditorState;
import selviria.photoeditor.manhairstylephotoeditor.extra.ImageHolder;

/** Home screen jobs: exit, privacy policy, camera, gallery, crop, and the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {

    // Screens.quarters colours
    static final int RED = 0xFFE02020, GREEN = 0xFF20A020, BLUE = 0xFF2040E0, YELLOW = 0xFFF0D020;

    /** A gallery whose row names, in its DATA column, the file at the uri's path (served by openFile). */
    public static class Gallery extends FileProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
    }

    @Test
    public void backAsksBeforeExitYesFinishesNoStays() throws Exception {
        ManMainActivity home = Screens.openHome();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
        // No closes the dialog and keeps home open; the idle lets the dismissal run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The second back press shows a fresh dialog, and yes finishes home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyPolicyLoadsRemotePageOnlineAndShippedPageOffline() throws Exception {
        ManMainActivity home = Screens.openHome();
        assertEquals("http://policy.example/privacy_policy.html", policyUrl(home));
        // Online, no warning toast is shown.
        assertNull(ShadowToast.getLatestToast());
        // Removing the active network makes home fall back to the shipped asset page and show a
        // warning.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/Privacypolicy.html", policyUrl(home));
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        // Throws if the shipped page is absent from the assets.
        home.getAssets().open("Privacypolicy.html").close();
    }

    @Test
    public void cameraPhotoShowsUprightOnCropScreen() throws Exception {
        // The camera wrote 300x400 with EXIF asking for a 90-degree turn, so the crop screen must
        // show 400x300.
        Bitmap shown = picture(fromCamera(Screens.openHome()));
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // Turned clockwise, the old bottom-left blue becomes the top left and the old top-left red
        // becomes the top right.
        assertQuarters(shown, BLUE, RED, YELLOW, GREEN);
        // The camera path leaves no picked uri behind.
        assertNull(ImageHolder.imageUri);
    }

    @Test
    public void galleryPickKeepsPathAndUriAndCropShowsPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Screens.quarters(400, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Gallery under the authority gallery, so the picked uri resolves to the PNG
        // written above.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picked = Uri.parse("content://gallery" + file.getAbsolutePath());
        ManMainActivity home = Screens.openHome();
        home.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The DATA column of the picked uri gives picturePath, while the uri itself is kept as
        // imageUri.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(file.getAbsolutePath(), EditorState.picturePath);
        assertEquals(picked, ImageHolder.imageUri);
        // PNG carries no EXIF here, so the picture keeps its written orientation.
        assertQuarters(picture(Screens.follow(home)), RED, GREEN, BLUE, YELLOW);

        // a picture that cannot be read closes the crop screen without a result
        home.findViewById(R.id.gallery).performClick();
        // The .gone file does not exist, so reading the picture fails.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery" + file.getAbsolutePath() + ".gone")));
        Activity crop = Screens.follow(home);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void cropTurnsAndHandsBackTheBoxThenHomeOpensEditor() throws Exception {
        // Cleared so that the size checked below can only come from this crop.
        EditorState.previewBitmap = null;
        ManMainActivity home = Screens.openHome();
        ManMyCropActivity crop = fromCamera(home);
        crop.findViewById(R.id.btn_right).performClick();
        // A right turn makes the 400x300 picture 300 wide.
        assertEquals(300, picture(crop).getWidth());
        // Each quarter moves one place clockwise.
        assertQuarters(picture(crop), YELLOW, BLUE, GREEN, RED);
        crop.findViewById(R.id.btn_left).performClick();
        assertQuarters(picture(crop), BLUE, RED, YELLOW, GREEN);
        crop.findViewById(R.id.btn_next).performClick();
        // The hand-back is 400x300 scaled by 0.8, giving 320x240.
        assertEquals(320, EditorState.previewBitmap.getWidth());
        assertEquals(240, EditorState.previewBitmap.getHeight());
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Home receives a successful result, after which it must start the editor.
        shadowOf(home).receiveResult(crop.getIntent(), Activity.RESULT_OK, null);
        assertTrue(Screens.follow(home) instanceof ManPhotoEditorActivity);
    }

    @Test
    public void unfilledAdsLeaveHomeCropAndCreationsWorking() throws Exception {
        ManMainActivity home = Screens.openHome();
        RelativeLayout top = home.findViewById(R.id.toplay);
        // The banner is added as the last child of toplay and is a separate AdView from the
        // layout's adView.
        View banner = top.getChildAt(top.getChildCount() - 1);
        assertTrue(banner instanceof AdView && banner != home.findViewById(R.id.adView));
        home.findViewById(R.id.mycreation).performClick();
        ManMyCreationActivity creations = (ManMyCreationActivity) Screens.follow(home);
        // Polls until the grid has been given an adapter.
        Screens.waitFor(() -> ((GridView) creations.findViewById(R.id.Image_list)).getAdapter() != null);
        creations.findViewById(R.id.creation_back).performClick();
        assertTrue(creations.isFinishing());
        ManMyCropActivity crop = fromCamera(home);
        crop.findViewById(R.id.btnback).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    /**
     * Opens the policy screen and returns the URL its WebView last loaded.
     */
    private static String policyUrl(ManMainActivity home) throws Exception {
        home.findViewById(R.id.privacypolicy).performClick();
        Activity policy = (ManPrivacyPolicyActivity) Screens.follow(home);
        return shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** Home's camera: checks the capture intent, writes through its uri a 300x400 photo whose EXIF says "turn 90". */
    private static ManMyCropActivity fromCamera(ManMainActivity home) throws Exception {
        home.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Home keeps the capture target in a static field; the test writes to it through the uri
        // below.
        File file = ManMainActivity.tempPhotoFile;
        assertEquals("temp_photo.jpg", file.getName());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri is the app's provider authority followed by the file's absolute path.
        assertEquals("content://selviria.photoeditor.manhairstylephotoeditor.provider" + file.getAbsolutePath(),
                out.toString());
        // Written through the content resolver, so the bytes land in tempPhotoFile.
        try (OutputStream os = home.getContentResolver().openOutputStream(out)) {
            Screens.quarters(300, 400).compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        // The EXIF tag is added to the file afterwards, asking for a 90-degree turn.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // Delivering the result makes home start the crop screen, which follow returns.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        return (ManMyCropActivity) Screens.follow(home);
    }

    private static Bitmap picture(Activity crop) {
        return ((CropImageView) crop.findViewById(R.id.cropImageView)).getBitmap();
    }

    /** The colours at the centres of the four quarters (top left, top right, bottom left, bottom right). */
    private static void assertQuarters(Bitmap bitmap, int... colours) {
        for (int i = 0; i < 4; i++) {
            // i%2 picks the column and i/2 the row, at the 1/4 and 3/4 points; for 400x300, i=3
            // samples (300,225).
            int pixel = bitmap.getPixel(bitmap.getWidth() * (1 + i % 2 * 2) / 4, bitmap.getHeight() * (1 + i / 2 * 2) / 4);
            // Shifts of 0, 8 and 16 compare blue, green and red; alpha is not checked.
            for (int shift = 0; shift < 24; shift += 8) {
                // A tolerance of 12 per channel absorbs JPEG colour loss.
                assertEquals(colours[i] >> shift & 255, pixel >> shift & 255, 12.0);
            }
        }
    }
}
