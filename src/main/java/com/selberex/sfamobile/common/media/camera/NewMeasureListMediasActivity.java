package com.selberex.sfamobile.common.media.camera;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selberex.sfamobile.baseactivity.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 多媒体列表:显示调用页面给出的多媒体(mediainfolist,每项的name)
 */
public class NewMeasureListMediasActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<Map<String, String>> medias = (ArrayList<Map<String, String>>) getIntent()
				.getSerializableExtra("mediainfolist");
		ListView list = new ListView(this);
		list.setAdapter(new SimpleAdapter(this, medias == null ? new ArrayList<Map<String, String>>() : medias,
				android.R.layout.simple_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 }));
		setContentView(list);
	}
}
