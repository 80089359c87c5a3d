/*
 * Collects the text, font and colour for a new text overlay. onCreate fills the input from
 * EditorState, lists the font files found under assets/fontfile and shows a grid of palette
 * swatches, and each pick is previewed at once on the input. The choices stay in selectedFont and
 * selectedColor until Done, the only place EditorState is written, so Back and empty text leave it
 * as it was.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import selviria.photoeditor.manhairstylephotoeditor.adapter.ColorAdapter;
import selviria.photoeditor.manhairstylephotoeditor.extra.EditorState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Text screen. The user types the text and picks a font and a colour; Done stores them in
 * EditorState and returns RESULT_OK, and the editor then renders the text into an overlay.
 */
public class ManEditTextActivity extends Activity {
    EditText textInput;
    ListView fontList;
    GridView colorGrid;
    ImageView doneButton, backButton;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    ArrayList<String> fontNames = new ArrayList<>();
    // Used as they are when the user picks no font or colour.
    String selectedFont = "0.ttf";
    /**
     * Starts at EditorState.textColor, so reopening the screen keeps the last colour committed
     * with Done.
     */
    int selectedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.manactivity_edit_text);

        textInput = (EditText) findViewById(R.id.edit_text_input);
        fontList = (ListView) findViewById(R.id.font_list);
        colorGrid = (GridView) findViewById(R.id.color_grid);
        doneButton = (ImageView) findViewById(R.id.text_done);
        backButton = (ImageView) findViewById(R.id.text_back);

        // The text box opens with the text last committed, since Done writes it back to this same
        // static field.
        textInput.setText(EditorState.defaultText);
        selectedColor = EditorState.textColor;

        try {
            // If listing the assets fails, the exception is dropped and the font list stays empty;
            // selectedFont then keeps its default.
            fontNames.addAll(Arrays.asList(getAssets().list("fontfile")));
        } catch (IOException e) {
        }
        fontAdapter = new FontAdapter(this, fontNames);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name goes under the same fontfile/ folder for this preview and for
                // the path Done stores.
                selectedFont = fontAdapter.getFontName(position);
                textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fontfile/" + selectedFont));
            }
        });

        // The adapter gets a copy of the palette in the same order, so a grid position indexes
        // EditorState.colorPalette directly in the click handler below.
        colorAdapter = new ColorAdapter(this, new ArrayList<>(Arrays.asList(EditorState.colorPalette)));
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // every palette entry must be a colour string it accepts.
                selectedColor = Color.parseColor(EditorState.colorPalette[position]);
                textInput.setTextColor(selectedColor);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // Empty text finishes without RESULT_OK, so the editor adds nothing.
                if (text.length() > 0) {
                    EditorState.defaultText = text;
                    EditorState.textColor = selectedColor;
                    // The stored path carries the fontfile/ prefix, the same form the preview
                    // above hands to Typeface.createFromAsset.
                    EditorState.fontFilePath = "fontfile/" + selectedFont;
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller sees RESULT_CANCELED and
                // EditorState keeps its earlier values.
                finish();
            }
        });
    }
}
