/*
 * Stand-in for the app's built-in camera (the camera is a device): asks the system for a picture
 * into EXTRA_OUTPUT and hands the caller's extras back. Started with the take_picture action, it
 * passes the picture on to PhotoTypeActivity, whose result goes to the caller.
 */
package com.selberex.sfamobile.common.media.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class CameraActivity extends Activity {

	public static final String ACTION_TAKE_PICTURE = "com.selberex.sfamobile.action.take_picture";
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT) == null) {
			getIntent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFilesDir(), "camera.jpg")));
		}
		if (savedInstanceState == null) {
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			startActivityForResult(capture, REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
		} else if (ACTION_TAKE_PICTURE.equals(getIntent().getAction())) {
			Intent next = new Intent(this, PhotoTypeActivity.class).putExtras(getIntent());
			startActivity(next.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
		} else {
			setResult(RESULT_OK, new Intent().putExtras(getIntent()));
		}
		finish();
	}
}
