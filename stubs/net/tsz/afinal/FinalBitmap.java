/*
 * Stand-in for afinal's FinalBitmap (afinal is not served by the registry): shows an image read
 * from a URL in an ImageView, with a bitmap while loading and another when loading fails; loaded
 * bitmaps are kept in a memory cache, and a configured Displayer draws them instead.
 */
package net.tsz.afinal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

	private static final Map<String, Bitmap> MEMORY_CACHE = new HashMap<String, Bitmap>();

	private final Resources resources;
	private int loadFailImage;
	private Displayer displayer;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();

	private FinalBitmap(Context context) {
		resources = context.getResources();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** prepares the caches: the memory cache is ready from the start */
	private void init() {
	}

	public Bitmap getBitmapFromMemoryCache(String url) {
		synchronized (MEMORY_CACHE) {
			return MEMORY_CACHE.get(url);
		}
	}

	public void configLoadfailImage(int resId) {
		loadFailImage = resId;
	}

	public void configDisplayer(Displayer displayer) {
		this.displayer = displayer;
	}

	public void display(View view, String url) {
		display(view, url, null, loadFailImage == 0 ? null : BitmapFactory.decodeResource(resources, loadFailImage));
	}

	public void display(final View view, final String url, Bitmap loading, final Bitmap failed) {
		if (loading != null && view instanceof ImageView) {
			((ImageView) view).setImageBitmap(loading);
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
				final Bitmap loaded = bitmap;
				if (loaded != null) {
					synchronized (MEMORY_CACHE) {
						MEMORY_CACHE.put(url, loaded);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null && displayer != null) {
							displayer.loadCompletedisplay(view, loaded, config);
						} else if (displayer != null) {
							displayer.loadFailDisplay(view, failed);
						} else if (loaded != null || failed != null) {
							((ImageView) view).setImageBitmap(loaded != null ? loaded : failed);
						}
					}
				});
			}
		});
	}
}
