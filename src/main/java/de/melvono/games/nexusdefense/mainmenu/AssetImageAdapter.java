/*
 * Feeds a Gallery with images decoded from app asset paths added through add, one square ImageView
 * per path in insertion order. Views are built only when the gallery offers no view to reuse.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetImageAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<String> thumbnails = new ArrayList<String>();

	public AssetImageAdapter(Context context) {
		this.context = context;
	}

	public void add(String path) {
		thumbnails.add(path);
	}

	public int getCount() {
		return thumbnails.size();
	}

	/**
	 * Returns the position itself rather than the stored path.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A passed-in view is returned as it is, so only newly created views are decoded from
		// assets.
		if (convertView == null) {
			ImageView view = new ImageView(context);

			String path;
			try {
				path = thumbnails.get(position);
				InputStream is = context.getAssets().open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				view.setImageBitmap(bitmap);
				view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view.setPadding(20, 0, 20, 0);

				// Converts 200 dp to pixels, e.g. a 300-pixel square at density 1.5.
				int dip = (int) (200 * context.getResources().getDisplayMetrics().density);
				view.setLayoutParams(new Gallery.LayoutParams(dip, dip));

				return view;
			} catch (IOException e) {
				return null;
			}

		}

		return convertView;
	}
}
