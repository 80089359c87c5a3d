/*
 * Supplies a list of font file names to a list or grid view, drawing each row as the word TEXT in
 * that font, loaded from the assets fontfile folder.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> fontNames;
	Typeface fontTypeface;
	LayoutInflater inflater;

	public FontAdapter(Context context, ArrayList<String> fontNames) {
		this.context = context;
		this.fontNames = fontNames;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getFontName(int pos) {
		return fontNames.get(pos);
	}

	@Override
	public int getCount() {
		return fontNames.size();
	}

	@Override
	public Object getItem(int pos) {
		return getFontName(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		FontViewHolder holder;
		// Rows are recycled: a new view and holder are built only when none is passed in, and the
		// holder is kept as the view's tag so later calls skip findViewById.
		if (convertView == null) {
			holder = new FontViewHolder();
			convertView = inflater.inflate(R.layout.manfont_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.text_font);
			convertView.setTag(holder);
		}
		// The typeface is read from assets on every call, so a name of Bold.ttf loads
		// fontfile/Bold.ttf; only the most recent one stays in fontTypeface.
		fontTypeface = Typeface.createFromAsset(context.getAssets(), "fontfile/" + fontNames.get(pos));
		FontViewHolder fontViewHolder = (FontViewHolder) convertView.getTag();
		fontViewHolder.label.setText("TEXT");
		fontViewHolder.label.setTypeface(fontTypeface);
		return convertView;
	}

	class FontViewHolder {
		TextView label;
	}
}
