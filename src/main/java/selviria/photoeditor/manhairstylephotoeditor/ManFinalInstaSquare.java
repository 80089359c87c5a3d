/*
 * Shows a finished image full-screen and lets the user share or delete it. onCreate takes the path
 * from ManPhotoEditorActivity.sharedImageUri when the "check" extra is true, or from the
 * "ImagePath" extra otherwise, and decodes that file for display. The share and delete listeners
 * both act on that same imagePath, so it has to be set before any button is pressed. Deleting goes
 * through a Yes/No dialog, removes the file and its MediaStore row, then opens ManMainActivity
 * with CLEAR_TOP so screens above it are dropped.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class ManFinalInstaSquare extends Activity {

	ImageView backButton,  shareButton, deleteButton;	
	Bitmap bitmap;	
	ImageView imageView;
	
	/**
	 * Path of the file on display. It is set once in onCreate and then read by both sharing and
	 * deletion.
	 */
	String imagePath;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.manactivity_final_insta_square);
			
			// Any failure while loading the banner is swallowed, so the screen still opens without
			// an ad.
			try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.loadAd(adRequest);
			} catch (Exception exception){

			}

			initViews();
			boolean check = getIntent().getBooleanExtra("check", false);
			imagePath = "";
			if (check) {
				imagePath = ManPhotoEditorActivity.sharedImageUri.getPath();
			} else {
				imagePath = getIntent().getStringExtra("ImagePath");
			}

			bitmap = BitmapFactory.decodeFile(imagePath);
			// Copies the image into a mutable ARGB_8888 bitmap, because decodeFile returns an
			// immutable one by default.
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

			imageView.setImageBitmap(bitmap);

			backButton.setOnClickListener(new BackClickListener());
			shareButton.setOnClickListener(new ShareClickListener());
			deleteButton.setOnClickListener(new DeleteClickListener());
				

	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.fback);
		shareButton = (ImageView) findViewById(R.id.final_share);
		deleteButton = (ImageView) findViewById(R.id.final_delete);
		imageView = (ImageView) findViewById(R.id.final_image);

	}
	

	
	class BackClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();

		}

	}

	
	class ShareClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			String s = getResources().getString(R.string.app_name);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, s);

			// share the image this screen shows
			Uri picUri = getFileUri(getPackageName(), new File(imagePath));

			share.setType("image/jpg");
			share.putExtra(Intent.EXTRA_STREAM, picUri);

			// The chooser makes the user pick the receiving app each time instead of using a
			// stored default.
			startActivity(Intent.createChooser(share, "Share Image"));

		}

	}

	/**
	 * When the file at imagePath is deleted, this also removes its media index row, shows a toast
	 * and opens ManMainActivity. The screen finishes in every case, so a missing file or a failed
	 * delete just closes it.
	 */
	private void deleteImage() {
		File imageFile = new File(imagePath);
		if (imageFile.exists()) {
			boolean deleted = imageFile.delete();
			if (deleted) {
				Log.e("-->", "file Deleted :" + imagePath);
				Toast.makeText(getApplicationContext(), "Delete Successfully..", Toast.LENGTH_LONG).show();
				deleteFromMediaStore(getContentResolver(), imageFile);
				finish();
				Intent mainIntent = new Intent(ManFinalInstaSquare.this, ManMainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mainIntent);
			} else {
				Log.e("-->", "file not Deleted :" + imagePath);
			}
		}

		finish();
	}
	
	

	/**
	 * Removes the MediaStore Files row whose DATA column matches the file. It tries the canonical
	 * path first, and then the absolute path if nothing matched and the two differ, as when a
	 * symlinked directory lies on the path. Every exception is swallowed, so a failure here never
	 * reaches the caller.
	 */
	@SuppressLint("NewApi")
	public static void deleteFromMediaStore(ContentResolver contentResolver, File file) {
		try {
			String filePath;
			try {
				filePath = file.getCanonicalPath();
			} catch (IOException e) {
				filePath = file.getAbsolutePath();
			}

			Uri uri = MediaStore.Files.getContentUri("external");
			int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
			if (result == 0) {
				String absolutePath = file.getAbsolutePath();
				if (!absolutePath.equals(filePath)) {
					contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
				}
			}
		} catch(Exception e) {
		}
	}

	
	class DeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			ConfirmDeleteListener dialog = new ConfirmDeleteListener();
			new AlertDialog.Builder(ManFinalInstaSquare.this).setMessage("Delete this Photo?")
					.setPositiveButton("Yes", dialog).setNegativeButton("No", dialog).show();

		}

		class ConfirmDeleteListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Only Yes triggers deletion. No just lets the dialog close.
				switch (which) {

				case Dialog.BUTTON_POSITIVE:
					deleteImage();
					break;

				case Dialog.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * On Android N and later the file is wrapped by the FileProvider registered at authority
	 * <package>.provider, and older versions get a plain file Uri. A NullPointerException during
	 * the lookup returns null, and that null is then put into the share intent.
	 */
	public Uri getFileUri(String packageName, File file) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				return FileProvider.getUriForFile(ManFinalInstaSquare.this, packageName + ".provider", file);
			}
			else {
				return Uri.fromFile(file);
			}
		}
		catch (NullPointerException e) {
			return null;
		}
	}
}
