/*
 * Stand-in for afinal's SimpleDisplayer (afinal is not served by the registry): shows the bitmap
 * as an ImageView's picture, or as another view's background.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class SimpleDisplayer implements Displayer {

	@Override
	public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
		show(view, bitmap);
	}

	@Override
	public void loadFailDisplay(View view, Bitmap bitmap) {
		if (bitmap != null) {
			show(view, bitmap);
		}
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
