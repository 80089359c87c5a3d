/*
 * Home screen that starts the photo flow from the camera or the gallery, and also opens the saved
 * creations and the privacy policy screens. Either source leads to ManMyCropActivity with request
 * code 200, and a successful crop opens ManPhotoEditorActivity. Camera shots are written to the
 * static tempPhotoFile, while gallery picks are handed on through EditorState.picturePath and
 * ImageHolder.imageUri, so those values are set before the crop screen starts. Pressing back asks
 * for confirmation before the screen closes.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import selviria.photoeditor.manhairstylephotoeditor.extra.AdManager;
import selviria.photoeditor.manhairstylephotoeditor.extra.EditorState;
import selviria.photoeditor.manhairstylephotoeditor.extra.ImageHolder;

import java.io.File;
import java.util.Random;

public class ManMainActivity extends Activity {

    ImageView cameraButton, galleryButton, creationButton;
    /**
     * Request codes are 101 for the camera, 201 for the gallery and 200 for the crop. They must
     * stay distinct, because onActivityResult tests all three in one handler.
     */
    public int cameraRequestCode = 101;
    public int galleryRequestCode = 201;
    /**
     * Location where the camera app writes its capture, chosen in onCreate. It is public static,
     * so other classes can reach it by name.
     */
    public static File tempPhotoFile;
    AdManager adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.manactivity_main);

        // A failed banner load is ignored, so the screen still works without it.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
        } catch (Exception err) {
        }

        adHelper = new AdManager();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toplay);


        adHelper.showBanner(getApplicationContext(), relativeLayout, false);

        // nextInt(2) returns 0 or 1, so an interstitial is requested on about half of all
        // launches.
        int randomNumber = new Random().nextInt(2);
        if (randomNumber == 1)
            adHelper.showInterstitial(this);

        ImageView privacypolicy = (ImageView) findViewById(R.id.privacypolicy);
        privacypolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ManPrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        cameraButton = (ImageView) findViewById(R.id.camera);
        galleryButton = (ImageView) findViewById(R.id.gallery);
        // Uses shared external storage when it is mounted, and the internal files dir otherwise,
        // so the capture has a place to go without external storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(this.getFilesDir(), "temp_photo.jpg");

        }
        cameraButton.setOnClickListener(new CameraClickListener());
        galleryButton.setOnClickListener(new GalleryClickListener());
        creationButton = (ImageView) findViewById(R.id.mycreation);
        creationButton.setOnClickListener(new CreationClickListener());
    }

    class CreationClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(getApplicationContext(), ManMyCreationActivity.class);
            startActivity(intent);
        }
    }

    class GalleryClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // ACTION_PICK on the external images collection returns a content Uri in the result
            // data.
            Intent in = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(in, galleryRequestCode);
        }
    }


    /**
     * Same conversion as the one used for sharing: a FileProvider Uri with authority
     * <package>.provider on N and later, a plain file Uri before that, and null on a
     * NullPointerException.
     */
    public Uri getFileUri(String packageName, File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(ManMainActivity.this, packageName + ".provider", file);
            } else {
                return Uri.fromFile(file);
            }
        } catch (NullPointerException e) {
            return null;
        }
    }

    class CameraClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full-size photo to this Uri instead of returning a
            // thumbnail, which is why no result data is read for this request.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(getPackageName(), tempPhotoFile));
            startActivityForResult(cameraIntent, cameraRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {

            Intent cropIntent = new Intent(ManMainActivity.this, ManMyCropActivity.class);
            cropIntent.putExtra("isFromMain", true);
            // Marks the image source for the crop screen: "cameraimage" here and "gallery" for a
            // gallery pick.
            cropIntent.putExtra("camera", "cameraimage");
            startActivityForResult(cropIntent, 200);

        }
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {

            // Turns the picked content Uri into a file path by reading the DATA column of the
            // first row.
            Uri selectedImage = intent.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            EditorState.picturePath = picturePath;

            ImageHolder.imageUri = selectedImage;
            Intent cropIntent = new Intent(ManMainActivity.this, ManMyCropActivity.class);
            cropIntent.putExtra("isFromMain", true);
            cropIntent.putExtra("camera", "gallery");
            startActivityForResult(cropIntent, 200);

        }

        // A successful crop opens the editor without waiting for a result.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {

            Intent editorIntent = new Intent(ManMainActivity.this, ManPhotoEditorActivity.class);
            startActivity(editorIntent);


        }
    }

    /**
     * Back never closes the screen directly; the exit dialog decides.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // The dialog is not cancelable, so tapping outside it or pressing back cannot dismiss it.
        // Only Yes finishes the activity.
        alertDialogBuilder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                ManMainActivity.this.finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
