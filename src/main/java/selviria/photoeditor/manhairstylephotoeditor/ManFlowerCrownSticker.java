/*
 * Lists flower crown stickers in a three-column grid and returns the one the user taps. onCreate
 * fills stickers with images from the first subfolder of the FlowerCrownStickers assets, followed
 * by files from a folderName directory under the app's files dir. assetPaths keeps the asset part,
 * so any position below its length maps to an asset. The adapter loads every entry through the
 * Universal Image Loader singleton set up in initImageLoader. A tap decodes the chosen image into
 * the static selectedBitmap, records its path in ImageHolder.imagePath and finishes with
 * RESULT_OK, so callers read the pick from those statics.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import selviria.photoeditor.manhairstylephotoeditor.extra.ImageHolder;
import selviria.photoeditor.manhairstylephotoeditor.extra.TaggedFlag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ManFlowerCrownSticker extends Activity implements OnItemClickListener {
	/**
	 * Subfolder under files/FlowerCrownStickers whose images are appended after the assets. It
	 * comes from the "folderName" extra.
	 */
	String folderName;	
	ImageView backButton;
				
	ArrayList<TaggedFlag> stickers = new ArrayList<TaggedFlag>();
	String[] stickerNames;
	int selectedIndex = 0;	
	
	DisplayMetrics displayMetrics;
	int screenWidth;
	int screenHeight;
	String assetPaths[];
	/**
	 * The picked sticker bitmap, handed to the caller through this static field.
	 */
	public static Bitmap selectedBitmap;
	
	GridView gridView;
	StickerAdapter gridAdapter;
	
	public final int requestCode = 101;
	
	private ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	DisplayImageOptions thumbOptions;
				
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_flower_hair_sticker);

		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.loadAd(adRequest);
		} catch (Exception exception) {

		}

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		try {
			// Top-level subfolders of the sticker assets. Only the first of them is listed below.
			stickerNames = getAssets().list("FlowerCrownStickers");

		} catch (IOException e) {
		}

		Intent intent = getIntent();
		folderName = intent.getStringExtra("folderName");
		backButton = (ImageView) findViewById(R.id.btnBack);

		backButton.setOnClickListener(new BackClickListener());

		stickers.clear();
		assetPaths = listAssetPaths("FlowerCrownStickers/"
				+ stickerNames[0]);
		for (String path : assetPaths) {
			stickers.add(new TaggedFlag("assets://" + path, true));
		}

		// The directory is created first so that listFiles runs on a folder that exists. An empty
		// folder simply adds no entries.
		File dir = new File(getFilesDir() + "/FlowerCrownStickers/"
				+ folderName);

		if (!dir.exists())
			dir.mkdirs();

		for (File file : dir.listFiles()) {
			stickers.add(new TaggedFlag("file://" + file.getAbsolutePath(),
					true));
		}

		// The loader has to be initialised before getInstance is used for display.
		initImageLoader();
		imageLoader = ImageLoader.getInstance();

		// Grid view initialization
		gridView = (GridView) findViewById(R.id.gridView1);
		gridAdapter = new StickerAdapter(ManFlowerCrownSticker.this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
	}
	
	private void initImageLoader() {
		// Full-size options: no scaling, a memory cache, and the 4444 config, which uses two bytes
		// per pixel instead of the four of 8888. Every entry built in onCreate has its flag set to
		// true, so the grid always uses these options.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
				.delayBeforeLoading(0).bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// Thumbnail options scale exactly to the target view and are also the loader's default.
		// WeakMemoryCache lets cached bitmaps be reclaimed when memory is short.
		thumbOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ManFlowerCrownSticker.this).defaultDisplayImageOptions(thumbOptions)
				.memoryCache(new WeakMemoryCache())
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Lists an asset folder and prefixes each name with that folder, so "a.png" in
	 * "FlowerCrownStickers/x" becomes "FlowerCrownStickers/x/a.png", a path that getAssets().open
	 * accepts.
	 */
	private String[] listAssetPaths(String folder) {
		String[] strings = null;
		try {
			strings = getAssets().list(folder);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < strings.length; i++) {
			strings[i] = folder + "/" + strings[i];
		}

		return strings;
	}
	
	private class StickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stickers.size();
		}

		@Override
		public Object getItem(int position) {
			return stickers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new view has its children looked up once and cached as a
			// ViewHolder tag, and a reused view reads that tag back.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.sub_sticker_imge_raw, null);
				convertView.setLayoutParams(new GridView.LayoutParams(
						itemSize, itemSize));

				holder.border = (LinearLayout) convertView
						.findViewById(R.id.ll_border);
				holder.image = (ImageView) convertView
						.findViewById(R.id.ivpip_tiny);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				convertView.setTag(holder);


			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (stickers.get(position).flag) {
				imageLoader.displayImage(stickers.get(position).tag,
						holder.image, displayOptions);
			} else {
				imageLoader.displayImage(stickers.get(position).tag,
						holder.image, thumbOptions);
			}

			return convertView;
		}
		private LayoutInflater inflater = null;

		public Activity activity;

		public StickerAdapter(Activity a) {
			activity = a;
			inflater = LayoutInflater.from(a);
			inflater = a.getLayoutInflater();
			// One third of the screen width, so three cells fill a row. For example, a
			// 1080-pixel-wide screen gives 360-pixel cells.
			itemSize = a.getResources().getDisplayMetrics().widthPixels / 3;
		}

		public class ViewHolder {
			LinearLayout border;
			ImageView image;
		}

		int itemSize;
	}
		
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		TaggedFlag selected = stickers.get(position);
		selectedIndex = position;
		gridAdapter.notifyDataSetChanged();
		if (selected.flag) {
			try (InputStream in = getAssets().open(assetPaths[position])) {
				selectedBitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				selectedBitmap = BitmapFactory.decodeFile(selected.tag.replace("file://", ""));
			}
		
			// Same split as above: an index below assetPaths.length gives the asset path,
			// otherwise the plain file path is used.
			ImageHolder.imagePath = position < assetPaths.length ? assetPaths[position]
					: selected.tag.replace("file://", "");
					
			Intent returnIntent = new Intent();
			// The caller only gets RESULT_OK and this flag. The picture itself travels through
			// selectedBitmap and ImageHolder.imagePath.
			returnIntent.putExtra("imagName", false);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();

		}
		
	}
	
	class BackClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {			

			onBackPressed();

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 101, the value of the requestCode field, is passed back to
		// this screen's caller. dirPath and imagName are forwarded with check set to true.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101:
				String dirPath = data.getStringExtra("dirPath");
				String imagName = data.getStringExtra("imagName");

				Intent returnIntent = new Intent();
				returnIntent.putExtra("dirPath", dirPath);
				returnIntent.putExtra("imagName", imagName);
				returnIntent.putExtra("check", true);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	
}
