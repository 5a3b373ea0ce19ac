/*
 * Loads a customer media picture from its Base64 text file, optionally as a thumbnail, and deletes
 * a media row with its file.
 */
package com.selberex.mobile.module.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;

import com.selberex.mobile.SelberexDBApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 多媒体的内容:媒体目录下以Media_ID为名的文件存图片的Base64
 */
public class CustomerMediaBiz {

	/** 缩略图边长(像素) */
	private static final int THUMBNAIL_SIZE = 120;

	/** size为"ORIGINAL"时原图,"THUMBNAIL"时缩略图 */
	public static Bitmap getBitmapFromDB(String guid, String size) throws IOException {
		File file = new File(SelberexDBApplication.DirectoryMedia, guid);
		// The whole file is read as UTF-8 text and Base64-decoded in memory.
		byte[] data = Base64.decode(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// BitmapFactory returns null for bytes it cannot decode, and that is turned into an
		// IOException here.
		if (bitmap == null) {
			throw new IOException("not a picture: " + guid);
		}
		// Any size other than "THUMBNAIL", null included, returns the full bitmap; thumbnails are
		// center-cropped to 120 by 120.
		return "THUMBNAIL".equals(size) ? ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE) : bitmap;
	}

	/** 删除多媒体的记录和文件 */
	public static void deleteCustMedia(String guid) {
		SelberexDBApplication.getDataProvider().execute("delete from CUSTOMER_MEDIA where Media_ID=?", new Object[] { guid });
		// The result of delete is ignored, so a missing file does not stop the call.
		new File(SelberexDBApplication.DirectoryMedia, guid).delete();
	}
}
