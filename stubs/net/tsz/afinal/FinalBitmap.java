/*
 * Stand-in for afinal's FinalBitmap (afinal is not served by the registry): shows an image read
 * from a URL in an ImageView, with a bitmap while loading and another when loading fails.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(View view, String url) {
		display(view, url, null, null);
	}

	public void display(final View view, final String url, Bitmap loading, final Bitmap failed) {
		final ImageView image = (ImageView) view;
		if (loading != null) {
			image.setImageBitmap(loading);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap shown = bitmap != null ? bitmap : failed;
				if (shown != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(shown);
						}
					});
				}
			}
		});
	}
}
