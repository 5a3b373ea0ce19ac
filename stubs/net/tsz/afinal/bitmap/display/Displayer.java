/*
 * Stand-in for afinal's Displayer (afinal is not served by the registry): draws a loaded bitmap,
 * or the failure bitmap, into its view.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public interface Displayer {

	void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config);

	void loadFailDisplay(View view, Bitmap bitmap);
}
