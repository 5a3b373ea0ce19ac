/*
 * Stand-in for the app's image capture screen (the camera is a device): asks the system for a
 * picture into a file and returns that file's Uri as the result data.
 */
package com.selberex.sfamobile.common.media.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class ObtainImageActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	private Uri mOutput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOutput = Uri.fromFile(new File(getFilesDir(), "obtain_image.jpg"));
		if (savedInstanceState == null) {
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, mOutput);
			startActivityForResult(capture, REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent().setData(mOutput));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
