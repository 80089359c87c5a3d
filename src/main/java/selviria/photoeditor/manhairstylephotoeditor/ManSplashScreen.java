/*
 * Shows a splash layout for four seconds and then replaces itself with ManMainActivity, but only
 * once storage and camera permissions are held. onCreate checks the three permissions. If all are
 * granted, or the device is older than Android 6, it posts navigateRunnable on handler after
 * splashDelay. Otherwise it requests them with code 201 and waits for onRequestPermissionsResult,
 * which either schedules the same navigation or shows a toast and finishes. Back cancels the
 * pending navigation and ends the process.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.Toast;

public class ManSplashScreen extends Activity {

    /**
     * Delay in milliseconds: 4000 ms, or four seconds.
     */
    private static int splashDelay =4000;
    Handler handler;
    boolean checkPermissions(){

        int writeStorageResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorageResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);

        // On releases before M no request is made and the method falls through to true.
        if (writeStorageResult != PackageManager.PERMISSION_GRANTED || readStorageResult != PackageManager.PERMISSION_GRANTED || cameraResult != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest
                        .permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 201);
                return  false;
            }

        }
        return  true;
    }

    void scheduleNavigation(){
        handler.postDelayed(navigateRunnable,splashDelay);
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201:
                // The results are checked in the order they were requested: write storage, read
                // storage, camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    scheduleNavigation();
                } else {
                    Toast.makeText(this,"Premission not granted",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.manactivity_splash_screen);

         // Created on the main thread, so the posted navigation also runs on the main thread.
         handler=new Handler();

        if(checkPermissions()){
            scheduleNavigation();
        }


    }
    Runnable navigateRunnable=new Runnable() {
        @Override
        public void run() {
            Intent i=new Intent(ManSplashScreen.this,ManMainActivity.class);
            startActivity(i);
            // Finishing removes the splash from the back stack, so Back from the main screen does
            // not return here.
            finish();
        }
    };


    @Override
    public void onBackPressed() {
        try {
            // Removing the pending runnable keeps the delayed navigation from opening the main
            // screen after the user has left. System.exit then ends the whole process.
            handler.removeCallbacks(navigateRunnable);
        }
        catch (Exception e) {
        }
        finish();
        System.exit(0);
    }

}
