/*
 * Image helpers that decode from a content URI or a file, write a JPEG, or read raw bytes; the URI
 * readers go through the ContentResolver.
 */
package com.selberex.sfamobile.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * 读取uri指向的图片,失败时返回null
	 */
	public static Bitmap getBitmap(Uri uri, Context context) {
		// Any exception from opening or decoding is caught and yields null.
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 按缩小倍数(2的幂)读取图片文件,缩到宽高都不小于size为止;读不出时返回null
	 */
	public Bitmap decodeFile(File file, int size) {
		// The first pass reads only the dimensions, not the pixels.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), o);
		int scale = 1;
		// Example: a 1000×800 image with size 200 goes 1→2→4, because 1000/4/2 = 125 is below 200;
		// the image is then decoded at 250×200.
		while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), o2);
	}

	/** 把图片存为JPEG文件 */
	public static void saveToFile(String path, Bitmap bitmap) throws IOException {
		// Creates any missing parent directories before opening the stream.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		try {
			// JPEG quality is 90 of 100; the stream is closed in finally even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/** uri指向的文件内容 */
	public static byte[] getDataFromUri(Uri uri, Context context) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns -1. IOExceptions propagate to the caller,
			// unlike in getBitmap.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
