/*
 * Checks the end of the editing flow under Robolectric: saving the edited frame as a JPEG, the
 * final screen's share and delete actions, the home screen's list of saved pictures, the back key
 * in the editor, and where an opened notification leads. Test pictures are small four-quarter
 * JPEGs written into a folder named after the app under external storage. The shadow content
 * resolver's recorded inserts and deletes show what the app told the media store. Work done off
 * the main thread is awaited with Screens.waitFor, which keeps running the main looper until a
 * condition holds.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {

    /**
     * External storage plus the app's name gives the folder that saves land in and that the
     * creations screen lists.
     */
    private static File appFolder() {
        Application app = RuntimeEnvironment.getApplication();
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
    }

    /**
     * Writes a 200x200 four-quarter picture as a quality-90 JPEG; parent folders are made first,
     * so a path inside a missing folder still works.
     */
    private static File writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Screens.quarters(200, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The shadow records each insert and delete sent through the app's resolver, so tests can
     * search them afterwards.
     */
    private static ShadowContentResolver resolver() {
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    }

    @Test
    public void saveWritesJpegRegistersItAndShowsItOnFinalScreen() throws Exception {
        ManPhotoEditorActivity editor = Screens.openEditor(Screens.quarters(400, 300));
        // A one-element array lets the anonymous view set the flag from onDraw.
        boolean[] drawnOffMainThread = {false};
        ((FrameLayout) editor.findViewById(R.id.edit_frame)).addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                // The flag is or-ed in, so it stays true once any draw has run off the main
                // thread.
                drawnOffMainThread[0] |= Looper.getMainLooper().getThread() != Thread.currentThread();
            }
        }, 10, 10);
        // Idling lets the added 10x10 view be laid out and drawn on the main thread before saving
        // starts.
        Screens.idle(0);
        editor.findViewById(R.id.sdone).performClick();
        // Saving finishes in the background, so the test waits until the next screen has been
        // started.
        Screens.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent started = shadowOf(editor).peekNextStartedActivity();
        assertTrue(started.getBooleanExtra("check", false));
        assertTrue(editor.isFinishing());
        assertFalse(drawnOffMainThread[0]);

        // The saved file is read back through the static URI the editor exposes.
        File saved = new File(ManPhotoEditorActivity.sharedImageUri.getPath());
        assertEquals(appFolder(), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("insta_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The 400x300 preview comes out as a 720x720 picture.
        assertEquals(720, picture.getWidth());
        assertEquals(720, picture.getHeight());
        // The sample points lie inside the top-left red and bottom-right yellow quarters; the
        // bounds are loose because JPEG is lossy, for example red 0xE0 = 224 > 180 and green 0x20
        // = 32 < 80.
        int redQuarter = picture.getPixel(100, 200), yellowQuarter = picture.getPixel(620, 520);
        assertTrue(Color.red(redQuarter) > 180 && Color.green(redQuarter) < 80);
        assertTrue(Color.green(yellowQuarter) > 160 && Color.blue(yellowQuarter) < 80);
        boolean inserted = false;
        // Looks for an insert into the external images table whose DATA column holds the saved
        // file's absolute path.
        for (ShadowContentResolver.InsertStatement s : resolver().getInsertStatements()) {
            ContentValues values = s.getContentValues();
            inserted |= s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && saved.getAbsolutePath().equals(values.getAsString(MediaStore.Images.Media.DATA));
        }
        assertTrue(inserted);

        Activity fin = Screens.follow(editor);
        assertTrue(fin instanceof ManFinalInstaSquare);
        Bitmap shown = ((BitmapDrawable) ((ImageView) fin.findViewById(R.id.final_image)).getDrawable()).getBitmap();
        // The shown bitmap is compared to an ARGB_8888 copy because sameAs also compares the
        // bitmap config.
        assertTrue(shown.sameAs(picture.copy(Bitmap.Config.ARGB_8888, false)));
    }

    @Test
    public void backClosesOpenPanelBeforeLeavingEditor() throws Exception {
        ManPhotoEditorActivity editor = Screens.openEditor(Screens.quarters(400, 300));
        View panel = editor.findViewById(R.id.rl_edit);
        // The edit button shows the panel; the first back only hides it and keeps the editor open,
        // and the second finishes the editor.
        editor.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    /**
     * Starts the final screen directly, with the picture path in the ImagePath extra.
     */
    private static Activity finalScreen(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManFinalInstaSquare.class);
        return Screens.start(intent.putExtra("ImagePath", file.getPath()));
    }

    @Test
    public void shareOffersContentUriOfTheFile() throws Exception {
        File file = writeJpeg(new File(appFolder(), "insta_1.jpg"));
        Activity fin = finalScreen(file);
        fin.findViewById(R.id.final_share).performClick();
        // Share starts a chooser wrapping ACTION_SEND, and its stream is a content URI of the
        // app's own provider whose path is the file's absolute path.
        Intent chooser = shadowOf(fin).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("selviria.photoeditor.manhairstylephotoeditor.provider", uri.getAuthority());
        assertEquals(file.getAbsolutePath(), uri.getPath());
    }

    @Test
    public void deleteAsksThenNoKeepsAndYesDeletesFileAndRowAndOpensHome() throws Exception {
        File file = writeJpeg(new File(appFolder(), "insta_2.jpg"));
        Activity fin = finalScreen(file);
        View delete = fin.findViewById(R.id.final_delete);

        // Answering No keeps the file and starts nothing.
        delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this Photo?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(0);
        assertTrue(file.exists());
        assertNull(shadowOf(fin).getNextStartedActivity());

        // Answering Yes removes the file, finishes the screen, deletes the media row and opens the
        // home screen.
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertFalse(file.exists());
        assertTrue(fin.isFinishing());
        boolean rowDeleted = false;
        // The row is matched on the external files table by the file's canonical path as the first
        // selection argument.
        for (ShadowContentResolver.DeleteStatement s : resolver().getDeleteStatements()) {
            rowDeleted |= s.getUri().equals(MediaStore.Files.getContentUri("external"))
                    && file.getCanonicalPath().equals(s.getSelectionArgs()[0]);
        }
        assertTrue(rowDeleted);
        assertEquals(ManMainActivity.class.getName(),
                shadowOf(fin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationsListsOnlyJpgsAndOpensTheTappedOne() throws Exception {
        File folder = appFolder();
        folder.mkdirs();
        // Empties the folder so files left by other tests don't change the count.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        File jpg = writeJpeg(new File(folder, "insta_3.jpg"));
        // This file's content is JPEG too, so leaving it out shows that the list is chosen by file
        // name.
        writeJpeg(new File(folder, "other.png"));

        ManMainActivity home = Screens.openHome();
        home.findViewById(R.id.mycreation).performClick();
        Activity creations = Screens.follow(home);
        GridView grid = creations.findViewById(R.id.Image_list);
        // The list is filled in the background; the wait ends once the grid has an adapter.
        Screens.waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        // Each grid item is the file's path string.
        assertEquals(jpg.getPath(), grid.getAdapter().getItem(0));

        // Tapping an item's view opens the final screen with that item's path.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(ManFinalInstaSquare.class.getName(), open.getComponent().getClassName());
        assertEquals(jpg.getPath(), open.getStringExtra("ImagePath"));

        // a folder that cannot be listed (here a plain file in its place) shows an empty grid
        for (File old : folder.listFiles()) {
            old.delete();
        }
        // The folder is replaced by a JPEG file at the same path, so it can't be listed as a
        // folder and the grid must come up with zero items.
        assertTrue(folder.delete());
        writeJpeg(folder);
        home.findViewById(R.id.mycreation).performClick();
        GridView empty = Screens.follow(home).findViewById(R.id.Image_list);
        Screens.waitFor(() -> empty.getAdapter() != null);
        assertEquals(0, empty.getAdapter().getCount());
    }

    @Test
    public void openedNotificationOpensStorePageWebPageOrSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A customkey of url- followed by a package name opens the store page for that package.
        com.onesignal.OneSignal.handleNotificationOpened(new JSONObject("{\"customkey\":\"url-com.example.app\"}"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.app", store.getDataString());

        // A customkey of web followed by a space and an address opens that address as given.
        com.onesignal.OneSignal.handleNotificationOpened(new JSONObject("{\"customkey\":\"web https://example.org/x\"}"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/x", web.getDataString());

        // A notification with no customkey opens the splash screen.
        com.onesignal.OneSignal.handleNotificationOpened(new JSONObject());
        assertEquals(ManSplashScreen.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
