package com.selberex.sfamobile.common.media.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_CustomerMedia;
import com.selberex.mobile.entity.table.CustomerMedia;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.mobile.util.WriteLogUtil;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.media.params.CameraParams;
import com.selberex.sfamobile.common.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 保存拍好的照片:照片类型用拍照参数给的默认类型,图片的Base64写入媒体目录,记录写入CUSTOMER_MEDIA,
 * 把带媒体ID的拍照参数交回
 */
public class PhotoTypeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraParams params = (CameraParams) getIntent().getSerializableExtra("camera_param");
		Uri uri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bitmap = uri == null ? null : BitmapUtil.getBitmap(uri, this);
		if (params == null || bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		String guid = StringUtil.getUUID();
		WriteLogUtil.Save2UTF8(new File(SelberexDBApplication.DirectoryMedia, guid).getAbsolutePath(),
				Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		CustomerMedia media = new CustomerMedia();
		media.setMedia_ID(guid);
		media.setUSER_ID(SFAApplication.getUser_2().getUserID());
		media.setVISIT_ID(params.getVisitID());
		media.setTASK_ID(params.getTaskID());
		media.setTarget_id(params.getTargetID());
		media.setTarget_view(params.getTargetView());
		media.setMeasure_id(params.getMeasureID());
		media.setMEDIA_TYPE_ID(params.getDefaultPhotoTypeID());
		media.setMEDIA_DATE(DateUtil.date2Str(new java.util.Date()));
		media.setMEDIA_FILE_TYPE("jpg");
		media.setDIRTY("1");
		DB_CustomerMedia.insertMultimediaData(media);
		params.setMediaGuid(guid);
		setResult(RESULT_OK, new Intent().putExtra("camera_param", params));
		finish();
	}
}
