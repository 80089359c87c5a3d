/*
 * Lets the user crop and rotate one picture and hands the result back through shared static state.
 * onCreate reads the picture from ImageHolder.imageUri, or from ManMainActivity.tempPhotoFile when
 * the "camera" extra is "cameraimage", sized against the screen, and shows it in a CropImageView.
 * The rotate buttons replace the view's bitmap with a quarter-turned copy. Next stores the crop in
 * EditorState.previewBitmap, sets RESULT_OK and leaves through onBackPressed, which shows a loaded
 * interstitial before finishing. The result intent carries no data, so the caller has to read
 * EditorState.previewBitmap.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import selviria.photoeditor.manhairstylephotoeditor.extra.BitmapUtils;
import selviria.photoeditor.manhairstylephotoeditor.extra.EditorState;
import selviria.photoeditor.manhairstylephotoeditor.extra.ImageHolder;

import java.io.IOException;

public class ManMyCropActivity extends Activity implements View.OnClickListener {

    ImageButton backButton;
    ImageButton nextButton;
    ImageButton leftButton;
    ImageButton rightButton;
    CropImageView cropView;
    Uri imageUri;
    Bitmap bitmap;
    int screenWidth;
    int screenHeight;
    private InterstitialAd interstitialAd;
    Boolean fromMain=false;

    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.btnback);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        rightButton = (ImageButton) findViewById(R.id.btn_right);
        leftButton = (ImageButton) findViewById(R.id.btn_left);
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        // Free-form crop: the frame may take any width-to-height ratio.
        cropView.setFixedAspectRatio(false);


    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on. For plus or minus 90
     * degrees the width and height swap, so a 400x300 bitmap comes back as 300x400.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle){

        Matrix matrix = new Matrix();
        matrix.preRotate(angle);
        return Bitmap.createBitmap(source,0,0,source.getWidth(),source.getHeight(),matrix,true);

    }

    @Override
    public void onBackPressed() {

        try {
            if(interstitialAd.isLoaded())
            {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }

        finish();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback:
                onBackPressed();
                break;

            case R.id.btn_next:
                // setResult has to run before the finish inside onBackPressed, or the caller would
                // not receive RESULT_OK.
                EditorState.previewBitmap = cropView.getCroppedImage();

                setResult(RESULT_OK);
                onBackPressed();
                break;

            // rotate by a quarter turn
            case R.id.btn_left:
                // Each tap turns the current bitmap, so two right taps give a half turn, and a
                // left tap followed by a right tap restores the original orientation.
                cropView.setImageBitmap(rotateBitmap(cropView.getBitmap(),-90f));
                break;
            case R.id.btn_right:
                cropView.setImageBitmap(rotateBitmap(cropView.getBitmap(),90f));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manactivity_my_crop);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        try {
            AdRequest bannerRequest=new AdRequest.Builder().build();
            AdView ad=(AdView) findViewById(R.id.adView);
            ad.loadAd(bannerRequest);
        }
        catch (Exception e)
        {
        }

        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        fromMain = getIntent().getBooleanExtra("isFromMain", false);

        // Stored in shared EditorState, so other screens can see which source this picture came
        // from.
        EditorState.pictureSource = getIntent().getStringExtra("camera");
        String source = EditorState.pictureSource;

        // The Uri is decoded first. If the source is also "cameraimage", the camera file is loaded
        // afterwards and replaces it.
        if (ImageHolder.imageUri != null) {

            imageUri = ImageHolder.imageUri;
            try {
                // The copy gives a mutable ARGB_8888 bitmap whatever config the decoder produced.
                // On IOException the bitmap stays null, and the check below then closes the
                // screen.
                bitmap = BitmapUtils.decodeUri(getApplicationContext(), imageUri, screenHeight);
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        if (source.equals("cameraimage")) {
            // The camera path decodes with both screen dimensions and then passes the bitmap
            // through BitmapUtils.correctOrientation with the same file.
            bitmap = BitmapUtils.decodeFile(ManMainActivity.tempPhotoFile, screenHeight, screenWidth);
            bitmap = BitmapUtils.correctOrientation(ManMainActivity.tempPhotoFile, bitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        }
        // No picture could be read: the crop screen closes without a result.
        if (bitmap == null) {
            finish();
            return;
        }

        cropView.setImageBitmap(bitmap);




        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);



    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
