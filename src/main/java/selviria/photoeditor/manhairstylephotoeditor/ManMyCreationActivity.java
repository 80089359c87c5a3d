/*
 * Shows the app's saved jpg pictures in a grid and opens a chosen one in ManFinalInstaSquare, with
 * banner and interstitial ads around it. onCreate sets up the window, the ads and the shared image
 * loader, then starts LoadCreationsTask. That task lists file paths into imageFiles off the main
 * thread and then, back on the main thread, wraps them in a CreationGridAdapter kept in the static
 * gridAdapter field. The interstitial is loaded once in onCreate and shown, if ready, both when a
 * picture is opened and when the screen is left.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import selviria.photoeditor.manhairstylephotoeditor.adapter.CreationGridAdapter;
import selviria.photoeditor.manhairstylephotoeditor.extra.EditorState;

import java.io.File;
import java.util.ArrayList;

public class ManMyCreationActivity extends Activity {

    GridView imageGrid;
    /**
     * Static, so it outlives this activity instance; it is replaced each time the load task
     * finishes.
     */
    public static CreationGridAdapter gridAdapter;
    ImageLoader imageLoader;
    Context context;

    public static ArrayList<String> imagePaths=new ArrayList<String>();
    TextView titleView;
    ImageView backButton;
    /**
     * Written on the background thread in loadImagePaths and read on the main thread in
     * displayImages. AsyncTask runs onPostExecute after doInBackground has returned, so the
     * adapter always gets the finished list.
     */
    ArrayList<String> imageFiles ;


    private void initImageLoader() {
        Log.d("test", "init image loader");
        // The weak memory cache lets the garbage collector reclaim cached bitmaps. RGB_565 uses 2
        // bytes per pixel instead of 4, so a 1000x1000 picture takes about 2 MB instead of 4 MB.
        // Each image fades in over 400 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                        bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build())
                .build();
        // ImageLoader is a process-wide singleton, so this configuration is shared with any other
        // screen that uses it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }




    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep-screen-on is cleared again in onStop and onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.manactivity_my_creation);
        // Ad failures, such as a missing view, are swallowed so that the screen still opens
        // without ads.
        try {
            AdRequest bannerRequest=new AdRequest.Builder().build();
            AdView ad=(AdView) findViewById(R.id.adView);
            ad.loadAd(bannerRequest);
        }
        catch (Exception e)
        {
        }

        try {
            // Loading starts here so the ad may be ready by the time a picture is opened or the
            // user goes back. If this block fails the field stays null, and the later isLoaded
            // calls sit inside try blocks that catch the resulting exception.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }

        imageGrid = (GridView) findViewById(R.id.Image_list);
        titleView=(TextView)findViewById(R.id.creation_title);
        backButton=(ImageView)findViewById(R.id.creation_back);
        initImageLoader();
        context = this;
        backButton.setOnClickListener(new BackClickListener());

        // On Honeycomb and later the task runs on the shared thread pool; on older releases plain
        // execute() is used. EditorState.useThreadPool is static, and this file only ever sets it
        // to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            EditorState.useThreadPool = true;

        }

        if (EditorState.useThreadPool) {
            new LoadCreationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LoadCreationsTask().execute();
        }


    }


    /**
     * Runs in three steps: onPreExecute shows a progress dialog, doInBackground lists the files,
     * and onPostExecute closes the dialog and installs the adapter.
     */
    class LoadCreationsTask extends AsyncTask<Void, Void, Boolean> {

        Cursor cursor = null;
        ProgressDialog progressDialog = null;

        void displayImages(Boolean jobSuccessful) {

            // The dialog is null when onPreExecute skipped it because the activity was already
            // finishing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The result flag plays no part here. An empty list gives an empty grid.
            gridAdapter = new CreationGridAdapter(ManMyCreationActivity.this, imageFiles, imageLoader);

            imageGrid.setAdapter(gridAdapter);


        }

        /**
         * Runs on the background thread. It always builds a fresh list, which stays empty when the
         * folder does not exist or cannot be listed, and always returns true.
         */
        protected Boolean loadImagePaths(Void... params) {

            // set path for the the images
            String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" +
                    getResources().getString(R.string.app_name);

            imageFiles = new ArrayList<String>();

            // create a File object for the parent directory
            File imageDirectory = new File(folderPath);

            // list() is null when the folder is missing or cannot be read
            String[] fileNames = imageDirectory.list();
            if (fileNames != null) {


                // add the path of every jpg file to the list
                for (String potentialFile : fileNames) {

                    File imageFile = new File(imageDirectory.getPath() + "/" + potentialFile);

                    // The check is case-sensitive and has no dot, so "a.jpg" and "xjpg" pass while
                    // "A.JPG" does not.
                    if (imageFile.getName().endsWith("jpg")) {
                        imageFiles.add(imageFile.getPath());
                    }
                }

            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            // Showing a dialog on an activity that is finishing can fail with a window error, so
            // the dialog is skipped in that case.
            if (!isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadImagePaths(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            displayImages(result);
        }
    }




    /**
     * The path travels as the "ImagePath" extra. The final screen is started first, and the
     * interstitial is shown afterwards only if it has finished loading.
     */
    public void openFinalActivity(String path) {

        Intent finalIntent = new Intent(this, ManFinalInstaSquare.class);
        finalIntent.putExtra("ImagePath", path);
        startActivity(finalIntent);


        try {
            if(interstitialAd.isLoaded())
            {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }


    }

    private InterstitialAd interstitialAd;




    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the on-screen back icon through onBackPressed, so it gets the same ad-then-finish
     * behaviour as the system Back key.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }



    /**
     * Shows the interstitial when it is loaded and then always finishes. An ad that is missing or
     * not yet loaded just leads straight to finish.
     */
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
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // imageLoader is null only if onCreate stopped before initImageLoader. Clearing the memory
        // cache frees decoded thumbnails, and stop() halts pending loads.
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.stop();

        }

    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();

    }

}
