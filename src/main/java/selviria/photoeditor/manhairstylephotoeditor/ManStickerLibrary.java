/*
 * Lets the user pick a sticker from eleven categories and hands it back to the calling screen.
 * onCreate binds the views, sets up the shared image loader and shows the DogyFaces category. Each
 * category button highlights its row white and calls loadStickers, which rebuilds the grid from
 * the bundled asset stickers followed by files saved under the app's internal stickers folder. A
 * tap on the grid decodes the chosen sticker into the static selectedSticker, puts its path in the
 * result intent and finishes.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import selviria.photoeditor.manhairstylephotoeditor.adapters.StickerAdapter;
import selviria.photoeditor.manhairstylephotoeditor.extra.NamedFlag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Sticker picker screen. Tapping a sticker puts its bitmap in selectedSticker and returns its
 * path to the caller.
 */
public class ManStickerLibrary extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static so the caller can read the decoded bitmap after this activity finishes; it keeps the
	 * last pick until a new one replaces it.
	 */
	public static Bitmap selectedSticker;

	GridView stickerGrid;
	ImageLoader imageLoader;
	ImageView backButton, doggyButton, animalButton, cameraButton,
			cartoonButton, smileyButton, fallButton, flowerButton, foodButton,
			friendshipButton, loveButton, schoolButton;

	ArrayList<NamedFlag> stickerItems = new ArrayList<NamedFlag>();
	StickerAdapter adapter;
	/**
	 * stickerPaths holds only the asset paths of the current category, in grid order, so they line
	 * up with the first stickerPaths.length grid positions.
	 */
	String[] assetStickerNames, stickerPaths;
	String selectedCategory, currentCategory;
	int selectedIndex;

	LinearLayout doggyLayout, animalLayout, cameraLayout, cartoonLayout,
			smileyLayout, fallLayout, flowerLayout, foodLayout,
			friendshipLayout, loveLayout, schoolLayout;

	/**
	 * Lists the names under an asset folder and prefixes each with the folder, so x.png under
	 * stickers/Love comes back as stickers/Love/x.png, ready for getAssets().open.
	 */
	private String[] listAssetStickers(String assetPath) { // Listing Assets
															// forders
		String[] assets = null;
		try {
			assets = getAssets().list(assetPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < assets.length; i++) {
			assets[i] = assetPath + "/" + assets[i];
		}
		return assets;
	}

	/**
	 * Configures the process-wide ImageLoader singleton with a weakly held memory cache, memory
	 * and disk caching, RGB_565 bitmaps (two bytes per pixel instead of four) and a 400 ms
	 * fade-in.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(400)).build())
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public void bindViews() {
		backButton = (ImageView) findViewById(R.id.sticker_back);
		stickerGrid = (GridView) findViewById(R.id.sticker_grid);
		doggyButton = (ImageView) findViewById(R.id.sticker_doggy);
		animalButton = (ImageView) findViewById(R.id.sticker_animal);
		cameraButton = (ImageView) findViewById(R.id.sticker_camera);
		cartoonButton = (ImageView) findViewById(R.id.sticker_cartoon);
		smileyButton = (ImageView) findViewById(R.id.sticker_smiley);
		fallButton = (ImageView) findViewById(R.id.sticker_fall);
		flowerButton = (ImageView) findViewById(R.id.sticker_flower);
		foodButton = (ImageView) findViewById(R.id.sticker_food);
		friendshipButton = (ImageView) findViewById(R.id.sticker_frdship);
		loveButton = (ImageView) findViewById(R.id.sticker_love);
		schoolButton = (ImageView) findViewById(R.id.sticker_school);

		doggyButton.setOnClickListener(this);
		animalButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		cartoonButton.setOnClickListener(this);
		smileyButton.setOnClickListener(this);
		fallButton.setOnClickListener(this);
		flowerButton.setOnClickListener(this);
		foodButton.setOnClickListener(this);
		friendshipButton.setOnClickListener(this);
		loveButton.setOnClickListener(this);
		schoolButton.setOnClickListener(this);

		doggyLayout = (LinearLayout) findViewById(R.id.l1);
		// Starts with the DogyFaces row highlighted, to match the category that onCreate loads
		// first.
		doggyLayout.setBackgroundColor(Color.WHITE);
		animalLayout = (LinearLayout) findViewById(R.id.l2);
		cameraLayout = (LinearLayout) findViewById(R.id.l3);
		cartoonLayout = (LinearLayout) findViewById(R.id.l4);
		smileyLayout = (LinearLayout) findViewById(R.id.l5);
		fallLayout = (LinearLayout) findViewById(R.id.l6);
		flowerLayout = (LinearLayout) findViewById(R.id.l7);
		foodLayout = (LinearLayout) findViewById(R.id.l8);
		friendshipLayout = (LinearLayout) findViewById(R.id.l9);
		loveLayout = (LinearLayout) findViewById(R.id.l10);
		schoolLayout = (LinearLayout) findViewById(R.id.l11);

	}

	public void loadStickers(String category) {
		currentCategory = category;
		try {
			assetStickerNames = getAssets().list("stickers");
		} catch (IOException ignored) {
		}

		// Cleared first, so switching categories replaces the previous items instead of adding to
		// them.
		stickerItems.clear();

		stickerPaths = listAssetStickers("stickers/" + currentCategory);
		for (String stickerPath : stickerPaths) {
			stickerItems.add(new NamedFlag("assets://" + stickerPath, true));
		}

		// Saved stickers live in the app's files directory under stickers/<category>; the folder
		// is created first so that listFiles returns an empty array for a category with no saved
		// stickers.
		File dir = new File(getFilesDir() + "/stickers/" + currentCategory);
		if (!dir.exists())
			dir.mkdirs();

		// File entries are added after the asset ones, so grid positions at or beyond
		// stickerPaths.length are saved files.
		for (File file : dir.listFiles()) {
			stickerItems.add(new NamedFlag("file://" + file.getAbsolutePath(),
					true));
		}

		// A new adapter is built on every load, and the item listener is set again on the same
		// grid.
		adapter = new StickerAdapter(this, stickerItems, imageLoader);

		stickerGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		stickerGrid.setOnItemClickListener(this);
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sends the back button through onBackPressed so it acts like the system back key and
			// closes without setting a result.
			ManStickerLibrary.this.onBackPressed();
		}
	}

	/**
	 * Sets every category row back to the sticker_bg drawable, so only the row turned white
	 * afterwards looks selected.
	 */
	void resetCategoryBackgrounds() {
		doggyLayout.setBackgroundResource(R.drawable.sticker_bg);
		animalLayout.setBackgroundResource(R.drawable.sticker_bg);
		cameraLayout.setBackgroundResource(R.drawable.sticker_bg);
		cartoonLayout.setBackgroundResource(R.drawable.sticker_bg);
		smileyLayout.setBackgroundResource(R.drawable.sticker_bg);
		fallLayout.setBackgroundResource(R.drawable.sticker_bg);
		flowerLayout.setBackgroundResource(R.drawable.sticker_bg);
		foodLayout.setBackgroundResource(R.drawable.sticker_bg);
		friendshipLayout.setBackgroundResource(R.drawable.sticker_bg);
		loveLayout.setBackgroundResource(R.drawable.sticker_bg);
		schoolLayout.setBackgroundResource(R.drawable.sticker_bg);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	public void onClick(View v) {
		// Each category case clears all highlights, turns its own row white and records the folder
		// name, which loadStickers uses under both assets and files.
		switch (v.getId()) {

		case R.id.sticker_animal:
			resetCategoryBackgrounds();
			animalLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "Animal";
			break;
		case R.id.sticker_camera:
			resetCategoryBackgrounds();
			cameraLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "Camera";
			break;
		case R.id.sticker_cartoon:
			resetCategoryBackgrounds();
			cartoonLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "Cartoon";
			break;
		case R.id.sticker_doggy:
			resetCategoryBackgrounds();
			doggyLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "DogyFaces";
			break;
		case R.id.sticker_fall:
			resetCategoryBackgrounds();
			fallLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "Fall";
			break;
		case R.id.sticker_flower:
			resetCategoryBackgrounds();
			flowerLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "Flower";
			break;
		case R.id.sticker_food:
			resetCategoryBackgrounds();
			foodLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "Food";
			break;
		case R.id.sticker_frdship:
			resetCategoryBackgrounds();
			friendshipLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "FriendShip";
			break;
		case R.id.sticker_love:
			resetCategoryBackgrounds();
			loveLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "Love";
			break;
		case R.id.sticker_school:
			resetCategoryBackgrounds();
			schoolLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "School";
			break;
		case R.id.sticker_smiley:
			resetCategoryBackgrounds();
			smileyLayout.setBackgroundColor(Color.WHITE);
			selectedCategory = "Emoji";
			break;

		default:
			return;
		}

		loadStickers(selectedCategory);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on and hides the status bar while the user picks; onStop and onDestroy
		// clear the keep-on flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.manactivity_sticker_library);

		// Any exception while requesting the banner ad is swallowed, so a failure there does not
		// stop the screen from opening.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

		// The order matters: loadStickers needs the grid from bindViews and the imageLoader from
		// initImageLoader for its adapter.
		bindViews();
		initImageLoader();
		loadStickers("DogyFaces");

		backButton.setOnClickListener(new BackClickListener());

	}

	@Override
	protected void onDestroy() {
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Frees the image loader's memory cache and stops its tasks; the null check covers a
		// destroy that happens before initImageLoader ran.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int pos,
			long id) {
		NamedFlag item = stickerItems.get(pos);

		selectedIndex = pos;
		adapter.notifyDataSetChanged();

		// Every item built by loadStickers has flag true, so this branch runs on each tap.
		if (item.flag) {
			try (InputStream in = getAssets().open(stickerPaths[pos])) {
				selectedSticker = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				selectedSticker = BitmapFactory.decodeFile(item.name
						.replace("file://", ""));
			}

			// The caller gets the path (asset path, or file path for a saved sticker) under
			// "Sticker_path" and false under "imagName", while the bitmap itself is passed in
			// selectedSticker.
			String stickerPath = pos < stickerPaths.length ? stickerPaths[pos]
					: item.name.replace("file://", "");
			Intent intent = new Intent();
			intent.putExtra("imagName", false);
			intent.putExtra("Sticker_path", stickerPath);
			Log.d("hello", stickerPath);
			ManStickerLibrary.this.setResult(RESULT_OK, intent);
			finish();

		}
	}

	@Override
	protected void onStop() {
		// Clears the keep-screen-on flag whenever the screen stops being visible, not only when it
		// is destroyed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
}
