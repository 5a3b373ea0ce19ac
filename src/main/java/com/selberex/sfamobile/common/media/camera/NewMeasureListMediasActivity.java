package com.selberex.sfamobile.common.media.camera;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.module.media.CustomerMediaBiz;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 任务的照片:mediainfolist每行给出任务(task_id)和目标视图(targetView),列出这些照片的缩略图
 */
public class NewMeasureListMediasActivity extends BaseActivity {

	private final ArrayList<String> mGuids = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_list_activity);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.mytask_photos, this);
		ArrayList<Map<String, String>> rows = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("mediainfolist");
		if (rows != null) {
			for (Map<String, String> row : rows) {
				Cursor c = SelberexDBApplication.getDataProvider().query(
						"select Media_ID from CUSTOMER_MEDIA where TASK_ID=? and target_view=? order by MEDIA_DATE",
						new String[] { row.get("task_id"), row.get("targetView") });
				while (c.moveToNext()) {
					mGuids.add(c.getString(0));
				}
				c.close();
			}
		}
		GridView grid = findViewById(R.id.media_grid);
		grid.setEmptyView(findViewById(R.id.media_empty));
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mGuids.size();
			}

			@Override
			public Object getItem(int position) {
				return mGuids.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(NewMeasureListMediasActivity.this);
				int size = getResources().getDimensionPixelOffset(R.dimen.new_kpi_image_w);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try {
					Bitmap bitmap = CustomerMediaBiz.getBitmapFromDB(mGuids.get(position), "THUMBNAIL");
					image.setImageBitmap(bitmap);
				} catch (IOException e) {
					image.setImageResource(R.drawable.asset_no_photo);
				}
				return image;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
