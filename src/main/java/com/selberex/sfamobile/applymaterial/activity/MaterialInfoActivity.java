/*
 * Shows one material item's details: a photo and name/value rows read from the database for the
 * material_item_id extra. onCreate loads the attributes once, builds the photo URL from the
 * second-to-last attribute and hands it to FinalBitmap. createInfo then puts the material name in
 * the header and one inflated row per other displayable attribute into descLayout.
 */
package com.selberex.sfamobile.applymaterial.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.applymaterial.db.ApplyMaterialDB;
import com.selberex.sfamobile.applymaterial.entity.AttributeEnt;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * MaterialInfoActivity:物料信息
 */
public class MaterialInfoActivity extends BaseActivity {
	private String title = "";
	private ArrayList<AttributeEnt> info;
	private LinearLayout descLayout;
	private ImageView materialPhotoIV;
	private CustomActionBarHelper actionBarHelper;
	/** 物料项id */
	private String material_item_id;
	private String cust_id;
	TextView mMaterialName;
	FinalBitmap fb ;
	/** 列表的view */
	private LayoutInflater layoutInflater;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarHelper = new CustomActionBarHelper();
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		// 获取客户id和物料项id
		cust_id = getIntent().getStringExtra("cust_id");
		material_item_id = getIntent().getStringExtra("material_item_id");
		// title starts empty and nothing sets it before this point, so the resource title is used
		// here.
		if (null == title || title.equals("")) {
			title = getResources().getString(R.string.MATERIAL_INFO_TITLE);
		}
		CustomActionBarHelper.setTitle(title, this);
		setContentView(R.layout.activity_material_info);
		
		fb = FinalBitmap.create(this);
		
		layoutInflater = LayoutInflater.from(this);
		materialPhotoIV = findViewById(R.id.materialPhotoIV);
		descLayout = findViewById(R.id.descLayout);
		mMaterialName=findViewById(R.id.mMaterialNameTV);
		info = ApplyMaterialDB.selectMaterialInfomation(material_item_id);
		
		// The photo URL is taken from the second-to-last attribute; an item with fewer than two
		// attributes has no photo.
		String url = info.size() < 2 ? null : info.get(info.size() - 2).getValue();
		// A relative path is joined to the media server base from the system profile: "img/a.png"
		// becomes base + "/img/a.png"; a value starting with "http", or of four characters or
		// fewer, is used as is.
		if(url != null && url.length() > 4 && !"http".equals(url.subSequence(0, 4))) { //如果是以物料服务器路径存储,直接取对应的路径,否则 以路径拼接
			url = DB_FndSystemProfile.getValueByKey("media_file_server_url") + "/" + url;
		}
		
		// url is still null here when the item has fewer than two attributes.
		fb.display(materialPhotoIV, url);
		// 展示数据
		createInfo();
	}

	/**
	 * 
	 * 根据属性存放数据的数组创建展示的信息
	 * 创建物料名称
	 */
	private void createInfo() {
		if (info != null && info.size() > 0) {
			for (AttributeEnt ent : info) {
				// Only flagged attributes with a non-empty value are shown; the one named like the
				// material_name string fills the header instead of a row, so it is not repeated
				// below.
				if(ent.isFlag()&&ent.getValue()!=null && !ent.getValue().equals("")){
					if(getString(R.string.material_name).equals(ent.getName())){
						mMaterialName.setText(ent.getValue());
						continue;
					}
					descLayout.addView(createItem(ent));
				}
			}
		}
	}

	/**
	 * 创建一项item
	 * 
	 * @param ent 创建item需要的item实体
	 * @return 返回一个创建好的view
	 */
	private View createItem(AttributeEnt ent) {
		// Inflated without a parent, so the XML root's layout params are dropped and descLayout's
		// default params apply when it is added.
		View view = layoutInflater.inflate(
				R.layout.layout_material_lineinfo, null);

		TextView mNaneTV = view.findViewById(R.id.mNaneTV);
		TextView mContentTV = view.findViewById(R.id.mContentTV);
		mNaneTV.setText(ent.getName());
		mContentTV.setText(ent.getValue());
		
		return view;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
