/*
 * Shows one photo over a blurred copy of itself inside a square edit frame, and lets the user
 * change the backdrop, apply filters, drop shadows, flips and rotations, and stack overlays such
 * as stickers, crowns, text bitmaps and draggable text tags, before saving a snapshot of the frame
 * as a JPEG. onCreate decodes the image, binds the views and installs the listeners, and the menu
 * buttons then go through onClick, which hides the open panel and shows the chosen one. Other
 * screens report back through onActivityResult under request codes 111, 222 and 512. Most effects
 * redraw from originalBitmap. The flips redraw from currentBitmap, and the flags shadowOn and
 * overlayApplied decide which variant is rebuilt. Saving runs in two steps: SaveClickListener
 * hides the edit controls, then SaveImageTask captures the frame on the UI thread, writes it on a
 * background thread and opens the final screen.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.meetme.android.horizontallistview.HorizontalListView;

import selviria.photoeditor.manhairstylephotoeditor.adapter.ColorAdapter;
import selviria.photoeditor.manhairstylephotoeditor.extra.BitmapUtils;
import selviria.photoeditor.manhairstylephotoeditor.extra.BlurHelper;
import selviria.photoeditor.manhairstylephotoeditor.extra.ColorFilters;
import selviria.photoeditor.manhairstylephotoeditor.extra.EditorState;
import selviria.photoeditor.manhairstylephotoeditor.extra.ImageHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManPhotoEditorActivity extends Activity implements View.OnClickListener {
    public static Uri sharedImageUri;
    public boolean shadowEnabled = true;
    /**
     * True means the next horizontal-flip click shows the mirrored image; that click sets it
     * false, and the click after that shows the unflipped image and sets it true again.
     */
    public boolean flipHorizontalOn = true;
    /**
     * Same two-state rule as flipHorizontalOn, for the vertical flip.
     */
    public boolean flipVerticalOn = true;
    /**
     * True means the next click on the inside-image button shows the layered copy from
     * makeLayeredCopy; false means the next click goes back to the plain image.
     */
    public boolean innerImageToggle = true;
    /**
     * Static. It holds the "dirPath" extra from the last request-222 result, and
     * addStickerFromPath reads it to decide whether a new overlay is a crown. It starts as "",
     * which counts as the crown case.
     */
    static String dirPath = "";
    public String stickerPath;
    /**
     * shadowOn and overlayApplied record what editImageView currently shows, so the flip, shadow
     * and layered-copy handlers can rebuild the same variant. makeLayeredCopy also reads shadowOn
     * to decide whether its inner copies get shadows.
     */
    public boolean textMode = false, shadowOn = false, overlayApplied = false, horizontalFlippedState = false, verticalFlipped = false;
    /**
     * One instance serves every text tag, because the handler works only on the view passed to it.
     */
    public View.OnTouchListener tagTouchListener = new TagTouchListener();

    /**
     * One instance serves every tag's delete button; it finds the tag to hide through the button's
     * Integer view tag.
     */
    public View.OnClickListener tagDeleteListener = new TagDeleteClickListener();

    /**
     * originalBitmap is the fixed source most effects start from. currentBitmap starts equal to it
     * and is replaced by each FilterLoadTask result, and the flip handlers use it. filterBitmap
     * holds the latest EffectApplyTask result, and shadowBitmap the latest shadowed image.
     */
    Bitmap originalBitmap, currentBitmap, filterBitmap, previousFilterBitmap, shadowBitmap;
    ImageView filtersButton, maskButton, textButton, editImageView, tagButton, doneTextButton, popularButton, backButton, doneButton, backgroundButton, frameButton, editButton, stickerButton, dropShadowView, borderTransButton, innerImageButton, gradientBackButton, colorLibButton, rotateLeftButton, rotateRightButton, flipHorizontalButton, flipVerticalButton, flowerCrownButton, hairColorButton;
    RelativeLayout hairColorMenu;
    RelativeLayout mainSlider, backgroundMenu, popularMenu, editMenu, frameMenu, filterMenu, gradientMenu;
    LinearLayout mainMenu, stickerLayout, filterLayout, gradientLayout, frameLayoutList;
    HorizontalListView hairColorList;
    DisplayMetrics displayMetrics;
    /**
     * onCreate sets both from the same thumb_size integer, converted from dp to pixels, so they
     * hold the same value.
     */
    int screenHeight, screenWidth, thumbSizePx, thumbSize;
    EditText textInput, stickerTextInput;
    FrameLayout editFrame;
    PopupWindow textPopup;
    Uri inputUri;
    ImageView imageEditView;
    LinearLayout topBar;
    String appName;
    File savedFile;
    Animation menuAnimation;
    /**
     * These holder lists are not filled by the code here; the tag lists and backgroundTiles below
     * are the ones in use.
     */
    ArrayList<FrameLayout> stickerFrames = new ArrayList<>();
    ArrayList<FrameLayout> frameHolders = new ArrayList<>();
    ArrayList<FrameLayout> colorFrames = new ArrayList<>();
    /**
     * tagViews and tagDeleteButtons grow together in AddTagClickListener, so index i in each
     * belongs to the tag created when tagCounter was i.
     */
    ArrayList<View> tagViews = new ArrayList<>();
    ArrayList<ImageButton> tagDeleteButtons = new ArrayList<>();
    ProgressDialog loadingDialog;
    com.gc.materialdesign.widgets.ProgressDialog savingDialog;
    /**
     * Asset file names under assets/background, in the order AssetManager.list returned them. The
     * Integer tags on the background thumbnails are indexes into this list.
     */
    List<String> backgroundAssets;
    /**
     * Only element 0 is passed to the crown picker.
     */
    String[] flowerCrownFolders;
    /**
     * Stored in preferences under "background_color"; onCreate reads it back with Color.RED as the
     * default.
     */
    int backgroundColor;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Thumbnail frames built by StickerThumbTask; cleared each time that task starts.
     */
    ArrayList<LinearLayout> backgroundTiles = new ArrayList<>();
    /**
     * Index of the next background asset to turn into a thumbnail. StickerThumbTask resets it to
     * 0, and each of its runnables advances it on the UI thread after a successful load.
     */
    int backgroundLoadIndex = 0;
    InputMethodManager inputMethodManager;
    boolean isSticker, isModified;
    int selectedTagIndex = 0;
    /**
     * Id of the next text tag. It starts at the int default of 0 and only AddTagClickListener
     * increments it, so the ids also serve as indexes into tagViews.
     */
    int tagCounter;
    /**
     * Created in onCreate; fastBlur with radius 40 produces the blurred backdrop.
     */
    BlurHelper effectProcessor;
    View.OnClickListener backgroundClickListener = new BackgroundTileClickListener();
    View.OnClickListener popularClickListener = new EffectClickListener();
    View.OnClickListener filterClickListener = new FilterClickListener();
    private File appFolder;
    /**
     * Set true in onCreate from API 11 on, where SaveClickListener runs SaveImageTask on the
     * thread-pool executor.
     */
    private boolean useExecutorPool = false;
    /**
     * Source file used when ImageHolder.imageUri is null: temp_photo.jpg on external storage when
     * it is mounted, otherwise in the app's files directory.
     */
    private File tempPhotoFile;
    /**
     * The overlay currently in edit mode. New overlays and onSelect callbacks replace it, and the
     * hair-colour list recolours it.
     */
    private selviria.photoeditor.editor.StickerOverlayView activeOverlay;
    /**
     * Overlays in z-order, with the last element in front. onDelete removes entries and
     * onBringToFront moves one to the end.
     */
    private ArrayList<View> editOverlays;
    private RelativeLayout mainLayout;
    private InterstitialAd interstitialAd;
    /**
     * When non-null, it is taken out of edit mode each time another overlay is selected.
     */
    private selviria.photoeditor.editor.PreviousOverlayView previousOverlay;
    /**
     * Rebuilt from the thumb_filter drawable each time the filter panel opens; FilterThumbTask
     * renders its preview tiles from it.
     */
    private EffectApplier filterProvider;

    /**
     * Opens assets/background/<fileName> and decodes it. A missing asset throws IOException to the
     * caller, and data BitmapFactory cannot decode gives null.
     */
    private Bitmap loadBackgroundAsset(String fileName) throws IOException {
        InputStream inputStream = getAssets().open("background/" + fileName);
        Bitmap decoded = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        return decoded;
    }

    /**
     * Takes the previous overlay out of edit mode before marking the new one, so only one overlay
     * shows edit controls. overlayView must not be null.
     */
    private void setActiveOverlay(selviria.photoeditor.editor.StickerOverlayView overlayView) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        activeOverlay = overlayView;
        overlayView.setInEdit(true);
    }

    /**
     * Inserts a MediaStore row holding the file path and JPEG MIME type so that galleries list the
     * new file. Every exception is swallowed, so a failure here does not turn a written file into
     * a failed save.
     */
    private void notifyMediaScanner(File file) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            ContentResolver contentResolver = getContentResolver();
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
        }
    }

    /**
     * Type 1 scales y by -1, a top-to-bottom mirror, and type 2 scales x by -1, a left-to-right
     * mirror. Any other type returns null. The result is a new bitmap of the same size; in a
     * 100x50 image, type 2 moves pixel (0,0) to (99,0).
     */
    public static Bitmap flipBitmap(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The file at path is decoded before the branch, but that bitmap is used only in the last
     * case. isSticker selects the bitmap chosen in ManStickerLibrary. An empty or null dirPath
     * selects the crown from ManFlowerCrownSticker, which is also recorded for recolouring.
     * Otherwise the decoded file is used.
     */
    private void addStickerFromPath(final String path) {
        final selviria.photoeditor.editor.StickerOverlayView stickerView = new selviria.photoeditor.editor.StickerOverlayView(this);
        Bitmap stickerBitmap = BitmapFactory.decodeFile(path);
        if (isSticker) {
            stickerBitmap = ManStickerLibrary.selectedSticker;
            stickerView.setBitmap(stickerBitmap);
        } else if (dirPath == null || dirPath.equals("")) {
            // no directory returned: use the crown picked in ManFlowerCrownSticker and track it for recoloring
            stickerView.setBitmap(ManFlowerCrownSticker.selectedBitmap);
            EditorState.crownOverlays.add(stickerView);
        } else {
            stickerView.setBitmap(stickerBitmap);
        }
        // The three callbacks below keep editOverlays and the edit frame in step with the
        // overlay's own delete, front and select actions.
        stickerView.setOperationListener(new selviria.photoeditor.editor.StickerOverlayView.OperationListener() {
            @Override
            public void onDelete() {
                // The view is removed from both the z-order list and the frame, so nothing keeps a
                // reference for later hit testing. A crown also stays in
                // EditorState.crownOverlays.
                editOverlays.remove(stickerView);
                editFrame.removeView(stickerView);
            }

            @Override
            public void onBringToFront(selviria.photoeditor.editor.StickerOverlayView overlayView) {
                // Moves the overlay to the end of editOverlays, the front of the z-order; for [a,
                // b, c] with b selected the list becomes [a, c, b]. Only the list is reordered;
                // the child order in editFrame is untouched.
                int position = editOverlays.indexOf(overlayView);
                if (position != editOverlays.size() - 1) {
                    editOverlays.add(editOverlays.remove(position));
                }
            }

            @Override
            public void onSelect(selviria.photoeditor.editor.StickerOverlayView overlayView) {
                if (previousOverlay != null) {
                    previousOverlay.setInEdit(false);
                }
                // activeOverlay is non-null here, because setActiveOverlay ran when this overlay
                // was added.
                activeOverlay.setInEdit(false);
                activeOverlay = overlayView;
                activeOverlay.setInEdit(true);
            }
        });
        // The overlay covers the whole edit frame.
        editFrame.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The list entry is added before setActiveOverlay, so the new overlay is both at the front
        // of the z-order and the one in edit mode.
        editOverlays.add(stickerView);
        setActiveOverlay(stickerView);
    }

    /**
     * Finds all views and wires the menu buttons. The three listeners below take every item in
     * EditorState.crownOverlays out of edit mode, so tapping the frame, image or top bar ends overlay
     * editing.
     */
    private void bindViews() {
        flowerCrownButton = (ImageView) findViewById(R.id.flower_crown);
        editFrame = (FrameLayout) findViewById(R.id.edit_frame);
        imageEditView = (ImageView) findViewById(R.id.image_edit);
        editImageView = (ImageView) findViewById(R.id.sub_image);

        backButton = (ImageView) findViewById(R.id.sback);
        doneButton = (ImageView) findViewById(R.id.sdone);

        mainSlider = (RelativeLayout) findViewById(R.id.main_slider);
        backgroundMenu = (RelativeLayout) findViewById(R.id.rl_background);
        editMenu = (RelativeLayout) findViewById(R.id.rl_edit);
        popularMenu = (RelativeLayout) findViewById(R.id.rl_popular);
        filterMenu = (RelativeLayout) findViewById(R.id.rl_filter);
        gradientMenu = (RelativeLayout) findViewById(R.id.rl_gradient);
        frameMenu = (RelativeLayout) findViewById(R.id.rl_frame);
        hairColorMenu = (RelativeLayout) findViewById(R.id.rl_haircolor);

        mainMenu = (LinearLayout) findViewById(R.id.main_menu);
        stickerLayout = (LinearLayout) findViewById(R.id.myLinear);

        popularButton = (ImageView) findViewById(R.id.popular);
        backgroundButton = (ImageView) findViewById(R.id.background);
        hairColorButton = (ImageView) findViewById(R.id.btnhairclr);
        tagButton = (ImageView) findViewById(R.id.tag);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        editButton = (ImageView) findViewById(R.id.edit);
        filtersButton = (ImageView) findViewById(R.id.my_filters);
        textButton = (ImageView) findViewById(R.id.mytext);
        frameButton = (ImageView) findViewById(R.id.myframe);
        maskButton = (ImageView) findViewById(R.id.mymask);

        stickerTextInput = (EditText) findViewById(R.id.sticker_text);

        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        gradientLayout = (LinearLayout) findViewById(R.id.myGradient);
        frameLayoutList = (LinearLayout) findViewById(R.id.myFrame);
        hairColorList = (HorizontalListView) findViewById(R.id.hlvSimpleList1);

        // Each of these buttons goes to onClick(View), which switches on the view id.
        popularButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        hairColorButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        filtersButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        maskButton.setOnClickListener(this);

        editFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
            }
        });

        imageEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
            }
        });

        topBar = (LinearLayout) findViewById(R.id.ll_topbar);
        topBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
            }
        });

    }

    /**
     * Same as addStickerFromPath, but the overlay is not put into EditorState.crownOverlays. The hair
     * colour list and the tap-outside deselect loops never reach it.
     */
    private void addStickerFromBitmap(Bitmap bitmap) {
        final selviria.photoeditor.editor.StickerOverlayView stickerView = new selviria.photoeditor.editor.StickerOverlayView(this);
        // The caller supplies the bitmap, here the text rendered by renderTextBitmap for request
        // 512.
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new selviria.photoeditor.editor.StickerOverlayView.OperationListener() {
            @Override
            public void onDelete() {
                editOverlays.remove(stickerView);
                editFrame.removeView(stickerView);
            }

            @Override
            public void onBringToFront(selviria.photoeditor.editor.StickerOverlayView overlayView) {
                // Moves the overlay to the end of editOverlays, the front of the z-order; the
                // child order in editFrame is not changed.
                int position = editOverlays.indexOf(overlayView);
                if (position != editOverlays.size() - 1) {
                    editOverlays.add(editOverlays.remove(position));
                }
            }

            @Override
            public void onSelect(selviria.photoeditor.editor.StickerOverlayView overlayView) {
                if (previousOverlay != null) {
                    previousOverlay.setInEdit(false);
                }
                activeOverlay.setInEdit(false);
                activeOverlay = overlayView;
                activeOverlay.setInEdit(true);
            }
        });
        editFrame.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        editOverlays.add(stickerView);
        setActiveOverlay(stickerView);
    }

    /**
     * Returns <external storage>/<app name>, creating the folder when it is missing. If mkdirs
     * fails, it falls back to the external storage root. A null return is possible, and
     * saveEditedImage checks appFolder for null before using it.
     */
    private File getAppFolder() {
        File folder;
        folder = Environment.getExternalStorageDirectory();
        if (folder != null) {
            folder = new File(folder, appName);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    folder = Environment.getExternalStorageDirectory();
                }
            }
        } else {
            folder = Environment.getExternalStorageDirectory();
        }
        return folder;
    }

    /**
     * Writes the given snapshot of the edit frame as insta_<millis>.jpg at JPEG quality 70, then
     * registers it with MediaStore. Any exception makes it return false, and SaveImageTask then
     * shows the error toast.
     */
    private boolean saveEditedImage(Bitmap bitmap) {
        // A new time-stamped file is chosen only when appFolder exists; otherwise savedFile keeps
        // whatever value it already had, and a null value ends in the catch below with a false
        // result.
        if (appFolder != null) {
            if (appFolder.exists()) {
                savedFile = new File(appFolder, "insta_" + System.currentTimeMillis() + ".jpg");
            }
        }
        try {
            // Set before the write, so sharedImageUri names the target file even when the write
            // then fails.
            sharedImageUri = Uri.parse("file://" + savedFile.getPath());
            // try-with-resources closes the stream even when compress or flush throws, and the
            // exception still reaches the outer catch.
            try (FileOutputStream fileOutputStream = new FileOutputStream(savedFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
                fileOutputStream.flush();
            }
            notifyMediaScanner(savedFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the add_text layout in a focusable popup pinned to the bottom of the window, with the
     * keyboard forced up. Its done button adds a text tag to the edit frame.
     */
    private void showTextPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.add_text, null);
        doneTextButton = (ImageView) customView.findViewById(R.id.btndone);
        textInput = (EditText) customView.findViewById(R.id.ed_text);
        // PopupWindow takes its height in pixels, so the text_popup_height integer is used as a
        // pixel count. The last argument makes the popup focusable, which lets the EditText take
        // keyboard input.
        textPopup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getInteger(R.integer.text_popup_height), true);
        textPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // PopupWindow needs a background drawable for outside touches to dismiss it.
        textPopup.setBackgroundDrawable(new BitmapDrawable());
        textPopup.setContentView(customView);
        textPopup.setOutsideTouchable(true);
        textPopup.setFocusable(true);
        textPopup.showAtLocation(customView, Gravity.BOTTOM, 0, 0);
        // Gaining focus forces the soft keyboard up; losing focus toggles it with SHOW_IMPLICIT.
        // Each case then calls showSoftInput with its own flags.
        textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager inputMethodManager;
                int softInputMode;
                if (hasFocus) {
                    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    softInputMode = InputMethodManager.SHOW_IMPLICIT;
                } else {
                    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    softInputMode = InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED;
                }
                inputMethodManager.showSoftInput(view, softInputMode);
            }
        });
        textInput.requestFocus();
        // The inflater is passed on so the listener can inflate the add_tag_text layout for each
        // new tag.
        doneTextButton.setOnClickListener(new AddTagClickListener(inflater));
        // showAtLocation has just run, so this branch runs only if the popup still is not showing.
        if (!textPopup.isShowing()) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromInputMethod(textInput.getWindowToken(), 0);
        }
    }

    /**
     * Renders editFrame, with the backdrop, photo, overlays and tags, through its drawing cache.
     * The cache is copied before destroyDrawingCache because that call recycles the cache bitmap.
     * It must run on the UI thread, which is why SaveImageTask calls it in onPreExecute.
     */
    public Bitmap captureEditView() {
        editFrame.postInvalidate();
        editFrame.setDrawingCacheEnabled(true);
        editFrame.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(editFrame.getDrawingCache());
        editFrame.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Draws multi-line text centred in a transparent ARGB bitmap sized to fit it, with text size
     * 50 dp, a 10 dp margin above and below and a gap of 0.2 line heights between lines. The line
     * height comes from the bounds of the whole string, not of each line.
     */
    public Bitmap renderTextBitmap(Context context, String text, int color, String fontPath) {
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setTextSize(50f * density);
        paint.setColor(color);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
        paint.setAntiAlias(true);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        String[] lines = text.split("\n");
        float lineHeight = bounds.height();
        float lineGap = 0.2f * lineHeight;
        float margin = 10f * density;
        // Height is 2 margins plus n lines plus n-1 gaps. At density 2 with bounds height 70 and
        // two lines: 2*20 + 2*70 + 1*14 = 194 px.
        int height = (int) (2f * margin + lines.length * lineHeight + (lines.length - 1) * lineGap);
        // The widest line is picked by character count, not by measured width; on ties the first
        // such line wins.
        int longestIndex = 0;
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i + 1].length() > lines[longestIndex].length()) {
                longestIndex = i + 1;
            }
        }
        // The padding is (int) density times 50, so the density is truncated first; at density 1.5
        // the padding is 50 px, not 75.
        int width = (int) paint.measureText(lines[longestIndex]) + (int) density * 50;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int lineIndex = 0;
        while (lineIndex < lines.length) {
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            float lineSpacing = lineIndex * lineGap;
            int lineTop = (int) (lineHeight * lineIndex + margin + lineSpacing);
            int nextLineStart = (int) ((lineIndex + 1) * lineHeight + margin + lineSpacing);
            // baseline that centers the glyphs vertically within the line slot
            int textCenterY = (lineTop + (((nextLineStart - lineTop) - fontMetrics.bottom) + fontMetrics.top) / 2) - fontMetrics.top;
            // With Align.CENTER, x = width / 2 centres each line horizontally.
            canvas.drawText(lines[lineIndex], width / 2, textCenterY, paint);
            lineIndex++;
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Returns a new ARGB bitmap 96 px wider and taller than source, with a black blurred
     * silhouette of source drawn at (-12, -12) and source itself at (24, 24). For a 500x400 source
     * the result is 596x496, and the source covers x 24 to 524.
     */
    public Bitmap addShadow(Bitmap source) {
        Bitmap shadowBitmap = Bitmap.createBitmap(source.getWidth() + 96, source.getHeight() + 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadowBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        // The blur radius is 40 px; extractAlpha applies it while building the alpha mask.
        paint.setMaskFilter(new BlurMaskFilter(40f, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[]{0, 0};
        Bitmap alphaBitmap = source.extractAlpha(paint, offset);
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#000000"));
        // Only the alpha of alphaBitmap is used, so the paint colour, black here, fills the
        // silhouette.
        canvas.drawBitmap(alphaBitmap, 24f - 36f, 24f - 36f, shadowPaint);
        // The mask is drawn already, so it is recycled at once to free its memory.
        alphaBitmap.recycle();
        canvas.drawBitmap(source, 24f, 24f, null);
        return shadowBitmap;
    }

    /**
     * Scales so that the longer side equals targetSize and the aspect ratio is kept. 1200x800 with
     * target 700 gives 700x466, 800x1200 gives 466x700, and a square image takes the else branch
     * and becomes 700x700.
     */
    public Bitmap scaleToHeight(Bitmap source, int targetSize) {
        float ratio = (float) source.getWidth() / source.getHeight();
        int newWidth = targetSize;
        int newHeight = targetSize;
        if (ratio > 1) {
            newHeight = (int) (newWidth / ratio);
        } else {
            newWidth = (int) (newHeight * ratio);
        }
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /**
     * Reads the MediaStore DATA column, the file path, from the first row for uri.
     * try-with-resources closes the cursor. A null cursor or an empty result throws, and onCreate
     * catches that and only logs it.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
    }

    /**
     * Builds an opaque RGB_565 copy with two shrunken copies of source nested inside it: one 120
     * px smaller at (40, 40) and one 240 px smaller at (100, 100). For 700x700, they span 40 to
     * 620 and 100 to 560. Each side of source must be over 240 px, or createScaledBitmap throws.
     */
    public Bitmap makeLayeredCopy(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Bitmap scaled1 = Bitmap.createScaledBitmap(source, source.getWidth() - 120, source.getHeight() - 120, false);
        Bitmap scaled2 = Bitmap.createScaledBitmap(source, source.getWidth() - 240, source.getHeight() - 240, false);
        // With shadowOn, each inner copy passes through addShadow and grows by 96 px, so the first
        // copy, 676 px wide at x 40, runs past a 700 px canvas and is clipped there.
        if (shadowOn) {
            scaled1 = addShadow(scaled1);
            scaled2 = addShadow(scaled2);
        }
        canvas.drawBitmap(scaled1, 40, 40, null);
        canvas.drawBitmap(scaled2, 100, 100, null);
        return result;
    }

    /**
     * Opens a colour-wheel dialog starting at white. Only OK has an effect: it stores the colour
     * and fills the backdrop with it.
     */
    public void openColorPicker() {
        ColorPickerDialogBuilder.with(this)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                        // commit writes synchronously, so the colour is saved before the backdrop
                        // is replaced.
                        backgroundColor = color;
                        prefsEditor.putInt("background_color", backgroundColor);
                        prefsEditor.commit();
                        // The solid bitmap matches the backdrop view's current size, which depends
                        // on the view having been laid out.
                        Bitmap colorBitmap = Bitmap.createBitmap(imageEditView.getWidth(), imageEditView.getHeight(), Bitmap.Config.ARGB_8888);
                        colorBitmap.eraseColor(backgroundColor);
                        imageEditView.setImageBitmap(colorBitmap);
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; every case needs RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    // ManStickerLibrary returns the path under "Sticker_path". isSticker stays
                    // true until a 222 result clears it, and addStickerFromPath takes the bitmap
                    // from ManStickerLibrary.selectedSticker.
                    stickerPath = data.getStringExtra("Sticker_path");
                    if (stickerPath != null && !stickerPath.equals("")) {
                        isSticker = true;
                        addStickerFromPath(stickerPath);
                    }
                    break;
                case 222:
                    dirPath = data.getStringExtra("dirPath");
                    // the crown is only added when no directory path came back
                    if (dirPath == null || dirPath.equals("")) {
                        isSticker = false;
                        addStickerFromPath(dirPath);
                    }
                    break;
                case 512:
                    // ManEditTextActivity leaves the text, colour and font asset path in
                    // EditorState; this case only renders them into a bitmap overlay.
                    Bitmap textBitmap = renderTextBitmap(this, EditorState.defaultText, EditorState.textColor, EditorState.fontFilePath);
                    addStickerFromBitmap(textBitmap);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only these five panels are checked; frameMenu and hairColorMenu are not among them.
        RelativeLayout currentMenu = null;
        if (backgroundMenu.getVisibility() == View.VISIBLE) currentMenu = backgroundMenu;
        else if (editMenu.getVisibility() == View.VISIBLE) currentMenu = editMenu;
        else if (filterMenu.getVisibility() == View.VISIBLE) currentMenu = filterMenu;
        else if (gradientMenu.getVisibility() == View.VISIBLE) currentMenu = gradientMenu;
        else if (popularMenu.getVisibility() == View.VISIBLE) currentMenu = popularMenu;

        // When a panel is open, Back only closes it and the activity stays.
        if (currentMenu != null) {
            currentMenu.setVisibility(View.GONE);
        } else {
            try {
                // The interstitial is shown only if it finished loading; any exception is ignored
                // so that leaving the screen is not blocked.
                if (interstitialAd.isLoaded()) interstitialAd.show();
            } catch (Exception e) {
            }
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // The panel cases share a pattern: take the crowns out of edit mode, then close the panel
        // if it is open, or hide the first other visible panel in the listed order and open this
        // one with a 200 ms animation.
        switch (v.getId()) {
            case R.id.background:
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
                // The panel is hidden before the close animation starts.
                if (backgroundMenu.getVisibility() == View.VISIBLE) {
                    backgroundMenu.setVisibility(View.GONE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    menuAnimation.setDuration(200L);
                    backgroundMenu.startAnimation(menuAnimation);
                } else {
                    if (popularMenu.getVisibility() == View.VISIBLE) {
                        popularMenu.setVisibility(View.GONE);
                    } else if (editMenu.getVisibility() == View.VISIBLE) {
                        editMenu.setVisibility(View.GONE);
                    } else if (filterMenu.getVisibility() == View.VISIBLE) {
                        filterMenu.setVisibility(View.GONE);
                    } else if (gradientMenu.getVisibility() == View.VISIBLE) {
                        gradientMenu.setVisibility(View.GONE);
                    } else if (frameMenu.getVisibility() == View.VISIBLE) {
                        frameMenu.setVisibility(View.GONE);
                    } else if (hairColorMenu.getVisibility() == View.VISIBLE) {
                        hairColorMenu.setVisibility(View.GONE);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The background thumbnails are rebuilt each time this panel opens; from
                        // API 11 the task runs on the thread-pool executor rather than the serial
                        // default.
                        new StickerThumbTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new StickerThumbTask().execute();
                    }
                    backgroundMenu.setVisibility(View.VISIBLE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    menuAnimation.setDuration(200L);
                    backgroundMenu.startAnimation(menuAnimation);
                }
                break;
            case R.id.popular:
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
                if (popularMenu.getVisibility() == View.VISIBLE) {
                    popularMenu.setVisibility(View.GONE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    menuAnimation.setDuration(200L);
                    popularMenu.startAnimation(menuAnimation);
                } else {
                    if (backgroundMenu.getVisibility() == View.VISIBLE) {
                        backgroundMenu.setVisibility(View.GONE);
                    } else if (editMenu.getVisibility() == View.VISIBLE) {
                        editMenu.setVisibility(View.GONE);
                    } else if (filterMenu.getVisibility() == View.VISIBLE) {
                        filterMenu.setVisibility(View.GONE);
                    } else if (gradientMenu.getVisibility() == View.VISIBLE) {
                        gradientMenu.setVisibility(View.GONE);
                    } else if (frameMenu.getVisibility() == View.VISIBLE) {
                        frameMenu.setVisibility(View.GONE);
                    } else if (hairColorMenu.getVisibility() == View.VISIBLE) {
                        hairColorMenu.setVisibility(View.GONE);
                    }
                    popularMenu.setVisibility(View.VISIBLE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    menuAnimation.setDuration(200L);
                    popularMenu.startAnimation(menuAnimation);
                }
                break;
            case R.id.edit:
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
                if (editMenu.getVisibility() == View.VISIBLE) {
                    editMenu.setVisibility(View.GONE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    menuAnimation.setDuration(200L);
                    editMenu.startAnimation(menuAnimation);
                } else {
                    if (popularMenu.getVisibility() == View.VISIBLE) {
                        popularMenu.setVisibility(View.GONE);
                    } else if (backgroundMenu.getVisibility() == View.VISIBLE) {
                        backgroundMenu.setVisibility(View.GONE);
                    } else if (filterMenu.getVisibility() == View.VISIBLE) {
                        filterMenu.setVisibility(View.GONE);
                    } else if (gradientMenu.getVisibility() == View.VISIBLE) {
                        gradientMenu.setVisibility(View.GONE);
                    } else if (frameMenu.getVisibility() == View.VISIBLE) {
                        frameMenu.setVisibility(View.GONE);
                    } else if (hairColorMenu.getVisibility() == View.VISIBLE) {
                        hairColorMenu.setVisibility(View.GONE);
                    }
                    editMenu.setVisibility(View.VISIBLE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    menuAnimation.setDuration(200L);
                    editMenu.startAnimation(menuAnimation);
                }
                break;
            case R.id.my_filters:
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
                if (filterMenu.getVisibility() == View.VISIBLE) {
                    filterMenu.setVisibility(View.GONE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    menuAnimation.setDuration(200L);
                    filterMenu.startAnimation(menuAnimation);
                } else {
                    if (popularMenu.getVisibility() == View.VISIBLE) {
                        popularMenu.setVisibility(View.GONE);
                    } else if (editMenu.getVisibility() == View.VISIBLE) {
                        editMenu.setVisibility(View.GONE);
                    } else if (backgroundMenu.getVisibility() == View.VISIBLE) {
                        backgroundMenu.setVisibility(View.GONE);
                    } else if (gradientMenu.getVisibility() == View.VISIBLE) {
                        gradientMenu.setVisibility(View.GONE);
                    } else if (frameMenu.getVisibility() == View.VISIBLE) {
                        frameMenu.setVisibility(View.GONE);
                    } else if (hairColorMenu.getVisibility() == View.VISIBLE) {
                        hairColorMenu.setVisibility(View.GONE);
                    }
                    // filterProvider is rebuilt from the thumb_filter drawable on each open, and
                    // FilterThumbTask renders the preview tiles from it.
                    Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_filter);
                    filterProvider = new EffectApplier(this, thumbBitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new FilterThumbTask(ThumbnailUtils.extractThumbnail(thumbBitmap, 100, 100)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new FilterThumbTask(ThumbnailUtils.extractThumbnail(thumbBitmap, 100, 100)).execute();
                    }
                    filterMenu.setVisibility(View.VISIBLE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    menuAnimation.setDuration(200L);
                    filterMenu.startAnimation(menuAnimation);
                }
                break;
            case R.id.myframe:
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
                if (frameMenu.getVisibility() == View.VISIBLE) {
                    frameMenu.setVisibility(View.GONE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    menuAnimation.setDuration(200L);
                    frameMenu.startAnimation(menuAnimation);
                } else {
                    if (popularMenu.getVisibility() == View.VISIBLE) {
                        popularMenu.setVisibility(View.GONE);
                    } else if (editMenu.getVisibility() == View.VISIBLE) {
                        editMenu.setVisibility(View.GONE);
                    } else if (backgroundMenu.getVisibility() == View.VISIBLE) {
                        backgroundMenu.setVisibility(View.GONE);
                    } else if (gradientMenu.getVisibility() == View.VISIBLE) {
                        gradientMenu.setVisibility(View.GONE);
                    } else if (filterMenu.getVisibility() == View.VISIBLE) {
                        filterMenu.setVisibility(View.GONE);
                    } else if (hairColorMenu.getVisibility() == View.VISIBLE) {
                        hairColorMenu.setVisibility(View.GONE);
                    }
                    frameMenu.setVisibility(View.VISIBLE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    menuAnimation.setDuration(200L);
                    frameMenu.startAnimation(menuAnimation);
                }
                break;
            // Unlike the other panel cases, this one leaves the crown overlays in edit mode, so
            // the selected crown stays marked while a colour is chosen.
            case R.id.btnhairclr:
                if (hairColorMenu.getVisibility() == View.VISIBLE) {
                    hairColorMenu.setVisibility(View.GONE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    menuAnimation.setDuration(200L);
                    hairColorMenu.startAnimation(menuAnimation);
                } else {
                    if (backgroundMenu.getVisibility() == View.VISIBLE) {
                        backgroundMenu.setVisibility(View.GONE);
                    } else if (editMenu.getVisibility() == View.VISIBLE) {
                        editMenu.setVisibility(View.GONE);
                    } else if (filterMenu.getVisibility() == View.VISIBLE) {
                        filterMenu.setVisibility(View.GONE);
                    } else if (gradientMenu.getVisibility() == View.VISIBLE) {
                        gradientMenu.setVisibility(View.GONE);
                    } else if (frameMenu.getVisibility() == View.VISIBLE) {
                        frameMenu.setVisibility(View.GONE);
                    } else if (popularMenu.getVisibility() == View.VISIBLE) {
                        popularMenu.setVisibility(View.GONE);
                    }
                    // Recolouring needs at least one crown in crownOverlays. The panel opens
                    // regardless, with a prompt when the list is empty.
                    if(EditorState.crownOverlays.size()!=0){

                        // The adapter gets a list copied from EditorState.colorPalette in the same
                        // order, so a list position indexes that array directly.
                        ColorAdapter colorAdapter = new ColorAdapter(this, new ArrayList<>(Arrays.asList(EditorState.colorPalette)));
                        hairColorList.setAdapter(colorAdapter);
                        hairColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Recolours activeOverlay, the overlay most recently added or
                                // selected, which need not be a crown.
                                activeOverlay.setColor(Color.parseColor(EditorState.colorPalette[position]));
                            }
                        });
                    }else {
                        Toast.makeText(this,"Select hairstyle...",Toast.LENGTH_LONG).show();
                    }

                    hairColorMenu.setVisibility(View.VISIBLE);
                    menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    menuAnimation.setDuration(200L);
                    hairColorMenu.startAnimation(menuAnimation);
                }
                break;
            case R.id.mytext:
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
                Intent editTextIntent = new Intent(getApplicationContext(), ManEditTextActivity.class);
                // The rendered text comes back through onActivityResult under request code 512.
                startActivityForResult(editTextIntent, 512);
                break;
            case R.id.sticker:
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
                Intent stickerIntent = new Intent(this, ManStickerLibrary.class);
                // Request 111 returns the sticker path; slide_up and stay animate the transition.
                startActivityForResult(stickerIntent, 111);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            case R.id.tag:
                for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                    EditorState.crownOverlays.get(i).setInEdit(false);
                }
                // Tags are plain views inside editFrame rather than overlays, so they are not
                // added to editOverlays.
                showTextPopup();
                break;
        }
    }

    /**
     * setContentView must run before bindViews, and bindViews before any listener setup below.
     * EditorState.crownOverlays is reset here, so crowns from an earlier instance are not carried
     * over.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while editing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.manactivity_insta_editor);
        // Any failure while creating or loading the interstitial is ignored; onBackPressed and
        // SaveImageTask check isLoaded before showing it.
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        isModified = false;
        displayMetrics = new DisplayMetrics();
        // Only the screen width is used for layout below: the edit frame and the background
        // composites are screenWidth x screenWidth squares.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        editOverlays = new ArrayList<>();
        // Read by SaveClickListener to choose the thread-pool executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            useExecutorPool = true;
        }
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        backgroundColor = prefs.getInt("background_color", Color.RED);
        bindViews();
        EditorState.crownOverlays = new ArrayList<>();
        // Every panel except popularMenu is hidden here; popularMenu keeps the visibility set in
        // the layout.
        backgroundMenu.setVisibility(View.GONE);
        editMenu.setVisibility(View.GONE);
        filterMenu.setVisibility(View.GONE);
        gradientMenu.setVisibility(View.GONE);
        frameMenu.setVisibility(View.GONE);
        hairColorMenu.setVisibility(View.GONE);
        thumbSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.thumb_size), getResources().getDisplayMetrics());
        thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.thumb_size), getResources().getDisplayMetrics());
        appName = getResources().getString(R.string.app_name);
        appFolder = getAppFolder();
        // The edit frame is made square, as wide as the screen.
        editFrame.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
        // Two-pass decode: with inJustDecodeBounds set, the first decode only fills
        // options.outWidth and outHeight and returns null; the second decodes at the sample size
        // chosen for a screen-wide square.
        if (ImageHolder.imageUri != null) {
            inputUri = ImageHolder.imageUri;
            try {
                String imagePath = getPathFromUri(inputUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                originalBitmap = BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, screenWidth, screenWidth);
                options.inJustDecodeBounds = false;
                originalBitmap = BitmapFactory.decodeFile(imagePath, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // Chooses temp_photo.jpg on external storage when it is mounted, otherwise in
                    // the app's private files directory.
                    tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                } else {
                    tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
                }
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    originalBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options, screenWidth, screenWidth);
                    options.inJustDecodeBounds = false;
                    originalBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The background asset names become backgroundAssets, which the thumbnail task and the
        // tile click handler both index.
        String[] backgroundFiles;
        try {
            backgroundFiles = getAssets().list("background");
        } catch (IOException e) {
            e.printStackTrace();
            backgroundFiles = null;
        }
        backgroundAssets = Arrays.asList(backgroundFiles);
        try {
            // On IOException flowerCrownFolders stays null.
            flowerCrownFolders = getAssets().list("FlowerCrownStickers");
        } catch (IOException e) {
        }
        // originalBitmap is replaced here by EditorState.previewBitmap, scaled so that its longer
        // side is 700 px, whatever was decoded above.
        originalBitmap = scaleToHeight(EditorState.previewBitmap, 700);
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            // These locals shadow the screenWidth and screenHeight fields, which keep their
            // DisplayMetrics values.
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;
            // Screens at least 1080 wide and taller than 1900 get a 1000 px version instead of
            // 700.
            if (screenWidth >= 1080 && screenHeight > 1900) {
                originalBitmap = scaleToHeight(EditorState.previewBitmap, 1000);
            }
        } catch (Exception e) {
        }
        effectProcessor = new BlurHelper(this);
        // The backdrop is a radius-40 blur of the photo; the sharp photo sits on top in
        // editImageView, and currentBitmap starts as the same bitmap.
        imageEditView.setImageBitmap(effectProcessor.fastBlur(originalBitmap, 40));
        editImageView.setImageBitmap(originalBitmap);
        currentBitmap = originalBitmap;
        // Drag, pinch-zoom and two-finger rotation of the photo through an image matrix.
        editImageView.setOnTouchListener(new ImageTouchListener(this));
        backButton.setOnClickListener(new BackClickListener());
        doneButton.setOnClickListener(new SaveClickListener());
        // The presets panel goes into rl_popular; its 32 tiles are tagged "0" to "31".
        LayoutInflater.from(this).inflate(R.layout.popular_stuff, popularMenu, true);
        // EffectClickListener parses each tile's tag as the effect index, so the tags must stay
        // the strings "0" to "31".
        for (int i = 0; i < 32; i++) {
            popularMenu.findViewWithTag(String.valueOf(i)).setOnClickListener(popularClickListener);
        }
        dropShadowView = (ImageView) findViewById(R.id.drop_shadow);
        borderTransButton = (ImageView) findViewById(R.id.border_trans);
        innerImageButton = (ImageView) findViewById(R.id.inside_image);
        gradientBackButton = (ImageView) findViewById(R.id.gradient_back);
        colorLibButton = (ImageView) findViewById(R.id.color_lib);
        // The drop-shadow view is a toggle; see ShadowToggleListener.
        dropShadowView.setOnClickListener(new ShadowToggleListener());
        borderTransButton.setOnClickListener(new NoOpClickListener());
        // Toggles the layered copy of originalBitmap, keeping the shadow if shadowOn is set.
        innerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start from originalBitmap, so a filter shown from currentBitmap is
                // replaced.
                if (innerImageToggle) {
                    overlayApplied = true;
                    if (shadowOn) {
                        // shadowOn is already true, so the inner copies get shadows too, and the
                        // whole result then gets one more.
                        shadowBitmap = makeLayeredCopy(originalBitmap);
                        editImageView.setImageBitmap(addShadow(shadowBitmap));
                    } else {
                        editImageView.setImageBitmap(makeLayeredCopy(originalBitmap));
                    }
                    innerImageToggle = false;
                } else {
                    overlayApplied = false;
                    if (shadowOn) {
                        editImageView.setImageBitmap(addShadow(originalBitmap));
                    } else {
                        editImageView.setImageBitmap(originalBitmap);
                    }
                    innerImageToggle = true;
                }
            }
        });
        // Restores the blurred backdrop after a colour or tile background.
        gradientBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageEditView.setImageBitmap(effectProcessor.fastBlur(originalBitmap, 40));
            }
        });
        colorLibButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColorPicker();
            }
        });
        rotateLeftButton = (ImageView) findViewById(R.id.image_rotate_left);
        rotateRightButton = (ImageView) findViewById(R.id.image_rotate_right);
        flipHorizontalButton = (ImageView) findViewById(R.id.flip_horizontal);
        flipVerticalButton = (ImageView) findViewById(R.id.flip_vertical);
        // Rotation is a view property in 90-degree steps; the bitmap itself is not changed.
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                editImageView.setRotation(editImageView.getRotation() - 90f);
            }
        });
        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                editImageView.setRotation(editImageView.getRotation() + 90f);
            }
        });
        // Each click renders from currentBitmap again instead of from what is on screen. Turning
        // the horizontal flip on therefore discards any vertical flip shown.
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap flippedImage;
                if (flipHorizontalOn) {
                    horizontalFlippedState = true;
                    // When overlayApplied is set, the shadow is added even if shadowOn is false.
                    if (shadowOn || overlayApplied) {
                        if (overlayApplied) {
                            flippedImage = addShadow(makeLayeredCopy(currentBitmap));
                            editImageView.setImageBitmap(flipBitmap(flippedImage, 2));
                        } else {
                            flippedImage = addShadow(currentBitmap);
                            editImageView.setImageBitmap(flipBitmap(flippedImage, 2));
                        }
                    } else {
                        // Type 2 is the left-to-right mirror in flipBitmap.
                        editImageView.setImageBitmap(flipBitmap(currentBitmap, 2));
                    }
                    flipHorizontalOn = false;
                } else {
                    horizontalFlippedState = false;
                    if (shadowOn || overlayApplied) {
                        if (overlayApplied) {
                            flippedImage = addShadow(makeLayeredCopy(currentBitmap));
                            editImageView.setImageBitmap(flippedImage);
                        } else {
                            flippedImage = addShadow(currentBitmap);
                            editImageView.setImageBitmap(flippedImage);
                        }
                    } else {
                        // Turning the flip off shows currentBitmap as it is, the last filter
                        // result or the original.
                        editImageView.setImageBitmap(currentBitmap);
                    }
                    flipHorizontalOn = true;
                }
            }
        });
        // Same rules as the horizontal flip, using type 1 and flipVerticalOn.
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap flippedImage;
                if (flipVerticalOn) {
                    verticalFlipped = true;
                    if (shadowOn || overlayApplied) {
                        if (overlayApplied) {
                            flippedImage = addShadow(makeLayeredCopy(currentBitmap));
                            editImageView.setImageBitmap(flipBitmap(flippedImage, 1));
                        } else {
                            flippedImage = addShadow(currentBitmap);
                            editImageView.setImageBitmap(flipBitmap(flippedImage, 1));
                        }
                    } else {
                        // Type 1 is the top-to-bottom mirror in flipBitmap.
                        editImageView.setImageBitmap(flipBitmap(currentBitmap, 1));
                    }
                    flipVerticalOn = false;
                } else {
                    verticalFlipped = false;
                    if (shadowOn || overlayApplied) {
                        if (overlayApplied) {
                            flippedImage = addShadow(makeLayeredCopy(currentBitmap));
                            editImageView.setImageBitmap(flippedImage);
                        } else {
                            flippedImage = addShadow(currentBitmap);
                            editImageView.setImageBitmap(flippedImage);
                        }
                    } else {
                        editImageView.setImageBitmap(currentBitmap);
                    }
                    flipVerticalOn = true;
                }
            }
        });
        flowerCrownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManPhotoEditorActivity.this, ManFlowerCrownSticker.class);
                // Only the first folder under assets/FlowerCrownStickers is offered; its name goes
                // to the picker as "folderName".
                intent.putExtra("folderName", flowerCrownFolders[0]);
                // Request 222 returns through onActivityResult, which adds the crown chosen there.
                startActivityForResult(intent, 222);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Toggles the drop shadow. Both branches render from originalBitmap (or its layered copy), so
     * any filter currently shown is replaced. True in shadowEnabled means the next click turns the
     * shadow on.
     */
    class ShadowToggleListener implements View.OnClickListener {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (shadowEnabled) {
                shadowOn = true;
                Bitmap source;
                // shadowOn is set before makeLayeredCopy runs, so its inner copies get shadows as
                // well.
                if (overlayApplied) source = makeLayeredCopy(originalBitmap);
                else source = originalBitmap;
                shadowBitmap = addShadow(source);
                editImageView.setImageBitmap(shadowBitmap);
                shadowEnabled = false;
            } else {
                shadowOn = false;
                shadowEnabled = true;
                // Turning the shadow off also shows originalBitmap rather than currentBitmap.
                if (overlayApplied) editImageView.setImageBitmap(makeLayeredCopy(originalBitmap));
                else editImageView.setImageBitmap(originalBitmap);
            }
        }
    }

    /**
     * Creates one draggable text tag from the popup's text, adds it to the edit frame and closes
     * the popup.
     */
    class AddTagClickListener implements View.OnClickListener {
        private final LayoutInflater inflater;

        AddTagClickListener(LayoutInflater li) {
            inflater = li;
        }

        @SuppressLint("InlinedApi")
        @Override
        public void onClick(View v) {
            String tagText = textInput.getText().toString();
            // Empty text adds no tag, but the popup still closes below.
            if (!tagText.equals("")) {
                // Full width and content height: tags move only vertically, through topMargin in
                // TagTouchListener.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View tagLayout = inflater.inflate(R.layout.add_tag_text, null);
                TextView tagTextView = (TextView) tagLayout.findViewById(R.id.add_text);
                ImageButton deleteButton = (ImageButton) tagLayout.findViewById(R.id.btn_del);
                tagTextView.setText(tagText);
                // The text and its delete button carry the same id, which equals the tag's index
                // in tagViews and tagDeleteButtons because both lists grow once per increment of
                // tagCounter.
                tagTextView.setTag(Integer.valueOf(tagCounter));
                deleteButton.setTag(Integer.valueOf(tagCounter));
                tagLayout.setOnTouchListener(tagTouchListener);
                deleteButton.setOnClickListener(tagDeleteListener);
                tagViews.add(tagLayout);
                tagDeleteButtons.add(deleteButton);
                editFrame.addView(tagLayout, params);
                tagCounter++;
            }
            // Focus is cleared and the keyboard hidden before the popup is dismissed.
            textInput.clearFocus();
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromInputMethod(textInput.getWindowToken(), 0);
            textPopup.dismiss();
        }
    }

    class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Routes the top-bar back button through onBackPressed, so it also closes an open panel first.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Takes the edit controls out of the picture before the snapshot: tag delete buttons are
     * hidden and the active overlay leaves edit mode. SaveImageTask shows the delete buttons again
     * if saving fails.
     */
    class SaveClickListener implements View.OnClickListener {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            for (ImageButton deleteButton : tagDeleteButtons) {
                deleteButton.setVisibility(View.GONE);
            }
            if (activeOverlay != null) activeOverlay.setInEdit(false);
            if (useExecutorPool) {
                new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new SaveImageTask().execute();
            }
        }
    }

    class EffectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Runs on AsyncTask's default serial executor, so rapid taps queue and apply one after
            // another.
            new EffectApplyTask(Integer.parseInt(v.getTag().toString())).execute();
        }

        /**
         * Applies preset effectIndex to originalBitmap, so presets never stack on one another or
         * on a filter. The result becomes filterBitmap and is shown; currentBitmap is not changed,
         * so the flips ignore presets.
         */
        class EffectApplyTask extends AsyncTask<Void, Void, Bitmap> {
            private final int effectIndex;

            EffectApplyTask(int index) {
                effectIndex = index;
            }

            @Override
            protected void onPreExecute() {
                // loadingDialog is a shared field that StickerThumbTask also assigns.
                loadingDialog = new ProgressDialog(ManPhotoEditorActivity.this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                ColorFilters filterProcessor = new ColorFilters();
                // Index 0 shows the unchanged original, and 21 and 22 give the same hue shift. An
                // index outside 0 to 31 leaves filterBitmap as it was.
                switch (effectIndex) {
                    case 0:
                        filterBitmap = originalBitmap;
                        break;
                    case 1:
                        filterBitmap = filterProcessor.toGrayscale(originalBitmap);
                        break;
                    case 2:
                        filterBitmap = filterProcessor.applyAdjustment(originalBitmap, 1, 40.0f);
                        break;
                    case 3:
                        filterBitmap = filterProcessor.applyAdjustment(originalBitmap, 2, 30.0f);
                        break;
                    case 4:
                        filterBitmap = filterProcessor.applyAdjustment(originalBitmap, 3, 67.0f);
                        break;
                    case 5:
                        filterBitmap = filterProcessor.applyLevel(originalBitmap, 80);
                        break;
                    case 6:
                        filterBitmap = filterProcessor.applyColorMatrix(originalBitmap, 255.0, 0.0, 0.0);
                        break;
                    case 7:
                        filterBitmap = filterProcessor.applyColorMatrix(originalBitmap, 0.0, 255.0, 0.0);
                        break;
                    case 8:
                        filterBitmap = filterProcessor.applyColorMatrix(originalBitmap, 0.0, 0.0, 255.0);
                        break;
                    case 9:
                        filterBitmap = filterProcessor.applyQuantize(originalBitmap, 64);
                        break;
                    case 10:
                        filterBitmap = filterProcessor.applyQuantize(originalBitmap, 32);
                        break;
                    case 11:
                        filterBitmap = filterProcessor.applyContrast(originalBitmap, 70.0);
                        break;
                    case 12:
                        filterBitmap = filterProcessor.applyInvert(originalBitmap);
                        break;
                    case 13:
                        filterBitmap = filterProcessor.applyVignette(originalBitmap);
                        break;
                    case 14:
                        filterBitmap = filterProcessor.applyBrightness(originalBitmap);
                        break;
                    case 15:
                        filterBitmap = filterProcessor.applyNegative(originalBitmap);
                        break;
                    case 16:
                        filterBitmap = filterProcessor.applyTint(originalBitmap, 1.8, 1.8, 1.8);
                        break;
                    case 17:
                        filterBitmap = filterProcessor.applyEdges(originalBitmap);
                        break;
                    case 18:
                        filterBitmap = filterProcessor.applyMosaic(originalBitmap, 2);
                        break;
                    case 19:
                        filterBitmap = filterProcessor.applySketch(originalBitmap);
                        break;
                    case 20:
                        filterBitmap = filterProcessor.applySolarize(originalBitmap);
                        break;
                    case 21:
                    case 22:
                        filterBitmap = filterProcessor.applyHueShift(originalBitmap, 45.0f);
                        break;
                    case 23:
                        filterBitmap = filterProcessor.applyFade(originalBitmap, 1);
                        break;
                    case 24:
                        filterBitmap = filterProcessor.applyCurves(originalBitmap, 10, 1.5, 0.6, 0.12);
                        break;
                    case 25:
                        filterBitmap = filterProcessor.applyCurves(originalBitmap, 10, 0.88, 2.45, 1.43);
                        break;
                    case 26:
                        filterBitmap = filterProcessor.applyCurves(originalBitmap, 10, 1.2, 0.87, 2.1);
                        break;
                    case 27:
                        filterBitmap = filterProcessor.applyGlow(originalBitmap, 100.0);
                        break;
                    case 28:
                        filterBitmap = filterProcessor.applyColorOverlay(originalBitmap, Color.CYAN);
                        break;
                    case 29:
                        filterBitmap = filterProcessor.applyColorOverlay(originalBitmap, Color.YELLOW);
                        break;
                    case 30:
                        filterBitmap = filterProcessor.applyColorOverlay(originalBitmap, Color.GREEN);
                        break;
                    case 31:
                        filterBitmap = filterProcessor.applySaturation(originalBitmap, 100);
                        break;
                }
                previousFilterBitmap = filterBitmap;
                // The result travels through the filterBitmap field, not the return value;
                // onPostExecute reads the field.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                editImageView.setImageBitmap(filterBitmap);
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The tile tagged 0, the first asset in the list, opens the colour picker instead of being
     * drawn. Any other tag loads that asset and repeats it across a screen-wide square backdrop.
     */
    class BackgroundTileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (((Integer) v.getTag()) == 0) {
                    openColorPicker();
                } else {
                    Bitmap tileBitmap = loadBackgroundAsset(backgroundAssets.get(((Integer) v.getTag()).intValue()));
                    Bitmap compositeBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(compositeBitmap);
                    Matrix matrix = new Matrix();
                    // Shifts the tiling down by screenWidth modulo the tile width; with 1080 and a
                    // 500 px tile that is 80 px.
                    matrix.setTranslate(0, screenWidth % tileBitmap.getWidth());
                    canvas.setMatrix(matrix);
                    Paint paint = new Paint();
                    // REPEAT on both axes lets drawPaint cover the whole square with copies of the
                    // tile.
                    paint.setShader(new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                    canvas.drawPaint(paint);
                    imageEditView.setImageBitmap(compositeBitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A filter tile tap applies the tile's effect index to originalBitmap on a background thread,
     * and the result becomes currentBitmap.
     */
    class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new FilterLoadTask(v).execute();
        }

        class FilterLoadTask extends AsyncTask<Void, Void, Bitmap> {
            ProgressDialog progressDialog;
            private final View view;

            FilterLoadTask(View v) {
                view = v;
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(ManPhotoEditorActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Pool threads are reused, and Looper.prepare throws if the thread already has a
                // Looper, so it is prepared only once per thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (originalBitmap != null) {
                    // A new EffectApplier over originalBitmap on each tap, so filters replace one
                    // another rather than stacking.
                    EffectApplier effectApplier = new EffectApplier(ManPhotoEditorActivity.this, originalBitmap);
                    int effectIndex = Integer.parseInt(view.getTag().toString());
                    return effectApplier.applyEffect(effectIndex);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // A null result, which happens when originalBitmap is null, leaves the image and
                // currentBitmap as they were.
                if (result != null) {
                    currentBitmap = result;
                    editImageView.setImageBitmap(result);
                }
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Asks for confirmation, and on Yes hides the tag whose index is the button's Integer tag. The
     * view stays in editFrame and in both lists, and is only set to GONE.
     */
    class TagDeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ManPhotoEditorActivity.this);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            tagViews
                                    .get(Integer.parseInt(v.getTag().toString()))
                                    .setVisibility(View.GONE);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            builder.setMessage("Delete this TAG?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        }
    }

    /**
     * Moves a tag vertically: on each move event it adds the touch y, measured from the view's
     * top, to topMargin and pins leftMargin at 0. A tag at topMargin 100 with a move reported at y
     * = 25 goes to 125. Returning true consumes every event.
     */
    class TagTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getLayoutParams();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                int y = (int) event.getY();
                lParams.topMargin = lParams.topMargin + y;
                lParams.leftMargin = 0;
                v.setLayoutParams(lParams);
            }
            return true;
        }

    }

    /**
     * Builds the background thumbnails, despite the name. It posts one runnable per asset from the
     * worker thread. Runnables posted this way run in order on the UI thread, so thumbnails appear
     * in asset order with tags 0, 1, 2 and so on.
     */
    private class StickerThumbTask extends AsyncTask<Void, Bitmap, Bitmap> {

        /**
         * The constructor runs on the UI thread in onClick, so the dialog shows before the task
         * starts.
         */
        public StickerThumbTask() {
            loadingDialog = new ProgressDialog(ManPhotoEditorActivity.this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            backgroundLoadIndex = 0;
            for (int i = 0; i < backgroundAssets.size(); i++) {
                runOnUiThread(new StickerThumbRunnable());
            }
            return null;

        }

        /**
         * Builds one thumbnail for the asset at backgroundLoadIndex. If loading throws, the index
         * is not advanced, so the next runnable tries the same file again.
         */
        class StickerThumbRunnable implements Runnable {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                int outerPadding = 2;
                int innerPadding = 1;

                LinearLayout frameLayout = new LinearLayout(getApplicationContext());
                // This local shadows the thumbSize field: 100 px, or 200 px on screens wider than
                // 720 px, in a frame 3 px larger with a 2 px margin and 1 px padding.
                int thumbSize = 100;
                if (screenWidth > 720) {
                    thumbSize = 200;
                }
                int frameSize = thumbSize + 3;
                LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(frameSize, frameSize);
                frameParams.setMargins(outerPadding, outerPadding, outerPadding, outerPadding);
                frameLayout.setLayoutParams(frameParams);
                frameLayout.setGravity(Gravity.CENTER);
                frameLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
                ImageView thumbView = new ImageView(getApplicationContext());
                ActionBar.LayoutParams viewParams = new ActionBar.LayoutParams(thumbSize, thumbSize);
                thumbView.setLayoutParams(viewParams);
                thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                try {
                    thumbView.setImageBitmap(loadBackgroundAsset(backgroundAssets.get(backgroundLoadIndex)));
                    // The Integer tag is the asset's index in backgroundAssets, which
                    // BackgroundTileClickListener reads.
                    thumbView.setTag(Integer.valueOf(backgroundLoadIndex));
                    backgroundLoadIndex++;
                    frameLayout.addView(thumbView);
                    thumbView.setOnClickListener(backgroundClickListener);
                    stickerLayout.addView(frameLayout);
                    backgroundTiles.add(frameLayout);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Clears the old thumbnails on the UI thread before doInBackground posts new ones, so
            // reopening the panel does not add duplicates.
            stickerLayout.removeAllViewsInLayout();
            stickerLayout.refreshDrawableState();
            backgroundTiles.clear();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Transforms the photo view with an image matrix. touchMode 0 means idle, 1 means a one-finger
     * drag and 2 means a two-finger pinch with rotation. savedMatrix is the state when the gesture
     * began, and each move rebuilds matrix from it rather than adding small steps.
     */
    public class ImageTouchListener implements View.OnTouchListener {
        private Matrix matrix = new Matrix();
        private Matrix savedMatrix = new Matrix();
        private int touchMode = 0;
        private PointF startPoint = new PointF();
        private PointF midPoint = new PointF();
        private float oldDist = 1f;
        private float oldAngle = 0;
        private float newAngle = 0;
        private float[] lastPoints = null;

        public ImageTouchListener(Context context) {
        }

        /**
         * Distance between the first two pointers; a difference of 60 in x and 80 in y gives 100.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Stores the point halfway between the first two pointers, the pivot for pinch scaling.
         */
        private void midPointOf(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0, measured
         * with atan2.
         */
        private float angleOf(MotionEvent event) {
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            return (float) Math.toDegrees(Math.atan2(y, x));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the photo takes the crowns out of edit mode.
            for (int i = 0; i < EditorState.crownOverlays.size(); i++) {
                EditorState.crownOverlays.get(i).setInEdit(false);
            }
            ImageView imageView = (ImageView) v;
            // MATRIX scale type is needed for setImageMatrix to take effect.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    lastPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Two fingers closer than 10 px do not start a pinch, because a tiny starting
                    // distance would make the scale ratio jump.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPointOf(midPoint, event);
                        touchMode = 2;
                    }
                    lastPoints = new float[4];
                    lastPoints[0] = event.getX(0);
                    lastPoints[1] = event.getX(1);
                    lastPoints[2] = event.getY(0);
                    lastPoints[3] = event.getY(1);
                    // oldAngle is the baseline that each move's rotation is measured from.
                    oldAngle = angleOf(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture; a remaining finger does not drag until
                    // a new ACTION_DOWN.
                    touchMode = 0;
                    lastPoints = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        matrix.set(savedMatrix);
                        float deltaX = event.getX() - startPoint.x;
                        float deltaY = event.getY() - startPoint.y;
                        // The translation is the total offset from the gesture start, applied to
                        // savedMatrix.
                        matrix.postTranslate(deltaX, deltaY);
                    } else if (touchMode == 2 && event.getPointerCount() == 2) {
                        float scaleRatio;
                        float newDist = spacing(event);
                        matrix.set(savedMatrix);
                        if (newDist > 10f) {
                            // Fingers moving from 200 to 300 px apart give a scale of 1.5 about
                            // the pinch midpoint.
                            scaleRatio = newDist / oldDist;
                            matrix.postScale(scaleRatio, scaleRatio, midPoint.x, midPoint.y);
                        }
                        if (lastPoints != null) {
                            newAngle = angleOf(event);
                            float angleDelta = newAngle - oldAngle;
                            // Rotation pivots on the view centre, not on the pinch midpoint.
                            matrix.postRotate(angleDelta, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                        }
                    }
                    break;
            }
            imageView.setImageMatrix(matrix);
            return true;
        }
    }

    /**
     * Renders 19 filter previews, indices 0 to 18, from filterProvider on the worker thread and
     * adds each as a tapped tile on the UI thread.
     */
    private class FilterThumbTask extends AsyncTask<Void, Bitmap, Bitmap> {
        public FilterThumbTask(Bitmap bitmap) {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            for (int i = 0; i < 19; i++) {
                // The effect is computed here in the background; only building and adding the view
                // is posted to the UI thread.
                runOnUiThread(new FilterThumbRunnable(filterProvider.applyEffect(i), i));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Clears the previous tiles on the UI thread before new ones are posted.
            filterLayout.removeAllViewsInLayout();
            filterLayout.refreshDrawableState();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
        }

        /**
         * Wraps one preview in a frame sized like the background thumbnails and tags it with its
         * effect index, which FilterClickListener applies to the full image.
         */
        class FilterThumbRunnable implements Runnable {
            private final Bitmap thumb;
            private final int index;

            FilterThumbRunnable(Bitmap filteredBitmap, int effectIndex) {
                thumb = filteredBitmap;
                index = effectIndex;
            }

            @SuppressLint("NewApi")
            @Override
            public void run() {
                int outerPadding = 2;
                int innerPadding = 1;
                LinearLayout frameLayout = new LinearLayout(getApplicationContext());
                int thumbSize = 100;
                if (screenWidth > 720) {
                    thumbSize = 200;
                }
                int frameSize = thumbSize + 3;
                LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(frameSize, frameSize);
                frameParams.setMargins(outerPadding, outerPadding, outerPadding, outerPadding);
                frameLayout.setLayoutParams(frameParams);
                frameLayout.setGravity(Gravity.CENTER);
                frameLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
                ImageView thumbView = new ImageView(getApplicationContext());
                ActionBar.LayoutParams viewParams = new ActionBar.LayoutParams(thumbSize, thumbSize);
                thumbView.setLayoutParams(viewParams);
                thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                thumbView.setImageBitmap(thumb);
                thumbView.setTag(Integer.valueOf(index));
                frameLayout.addView(thumbView);
                thumbView.setOnClickListener(filterClickListener);
                filterLayout.addView(frameLayout);
            }
        }
    }

    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
         * doInBackground completes.
         */
        boolean saved;
        Bitmap frameBitmap;

        @Override
        protected void onPreExecute() {
            // The frame's views are drawn here, on the UI thread; only the writing runs in the
            // background.
            frameBitmap = captureEditView();
            savingDialog = new com.gc.materialdesign.widgets.ProgressDialog(ManPhotoEditorActivity.this, "Saving...", getResources().getColor(R.color.Dialog_title_bg_color));
            savingDialog.setCancelable(false);
            savingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the file write and the MediaStore insert run off the UI thread.
            saved = saveEditedImage(frameBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            savingDialog.dismiss();
            // On success it opens ManFinalInstaSquare with the saved file's URI and "check" set to
            // true, shows a toast and any loaded interstitial, and finishes this activity.
            if (saved) {
                Intent finalIntent = new Intent(ManPhotoEditorActivity.this, ManFinalInstaSquare.class);
                finalIntent.putExtra("ImagePath", "file://" + savedFile.getPath());
                finalIntent.putExtra("check", true);
                startActivity(finalIntent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + appName, Toast.LENGTH_SHORT).show();
                try {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } catch (Exception e) {
                }
                finish();
            } else {
                // On failure the tag delete buttons hidden by SaveClickListener are shown again so
                // the user can keep editing.
                for (ImageButton deleteButton : tagDeleteButtons) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
