/*
 * Builds a vertical timeline of material history rows from TimeTreeItem entries and returns it as
 * a new LinearLayout that the caller must attach, since this widget never adds it to itself.
 * initView picks a highlight color, then calls initChildView once per item with the row index and
 * the last index. initChildView fills one inflated row, using getText for the bubble caption. The
 * material fields feed the info-icon rule and the extras sent to MaterialAssetInfoActivity.
 */
package com.selberex.sfamobile.applymaterial.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.entity.TimeTreeItem;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.applymaterial.activity.MaterialAssetInfoActivity;
import com.selberex.sfamobile.common.entity.ThemeObject;
import com.selberex.sfamobile.common.util.ThemeColorUtils;

import java.util.ArrayList;
import java.util.Map;

public class MHTimeTreeWidget extends LinearLayout {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced by a new holder for every row, so after initView it points at the last row's views.
	 */
	private ViewHolder viewHolder = null;// 布局

	private String material_item_id;
	private String material_type;
    /**
     * Set in initView before any row is built; initChildView reads it to color the first row.
     */
    private int color;
	public MHTimeTreeWidget(Context context) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * With the one-argument constructor both material fields stay null, so the "10073".equals
	 * check fails and the info icon stays hidden on every non-last row.
	 */
	public MHTimeTreeWidget(Context context, String material_item_id, String material_type) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.material_item_id = material_item_id;
		this.material_type = material_type;
	}

	public View initView(ArrayList<TimeTreeItem> destList) {
		// When the theme has no THEME_HIGHLIGHT entry, the hard-coded hex string is parsed
		// instead.
		Map<Integer, ThemeObject> colormap = ThemeColorUtils.loadThemeConfig(null);
		ThemeObject themeColor = colormap.get(ThemeColorUtils.THEME_HIGHLIGHT);
		if (themeColor != null) {
			color = Color.parseColor(themeColor.getColorFirst());
		} else {
			color = Color.parseColor("#37ce9e");
		}
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackground(context.getResources().getDrawable(R.color.backgroud_fb3));
		// Passing size - 1 as total lets initChildView spot the last row; an empty list adds
		// nothing and returns an empty container.
		for (int i = 0; i < destList.size(); i++) {
			linearLayout.addView(initChildView(destList.get(i), i, destList.size() - 1));
		}
		return linearLayout;
	}

	private View initChildView(TimeTreeItem item, int position, int total) {
		View view = layoutInflater.inflate(R.layout.layout_timetree_material_history, null);
		// Row ids start at 1, e.g. the third item gets id 3.
		view.setId(position + 1);
		viewHolder = new ViewHolder();
		viewHolder.leftNode = view.findViewById(R.id.leftNode);
		viewHolder.rightNode = view.findViewById(R.id.rightNode);
		viewHolder.materialInfoIV = view.findViewById(R.id.materialInfoIV);
		viewHolder.tex_number = view.findViewById(R.id.tex_number);
		viewHolder.ll_content = view.findViewById(R.id.ll_content);
		viewHolder.img_material_history_state = view.findViewById(R.id.img_material_history_state);
		viewHolder.tex_time = view.findViewById(R.id.tex_time);
		// Rows after the first get the default state image, and only row 0 takes the highlight
		// color; in a one-item list row 0 is also the last row and gets the last-row styling too.
		if(position!=0){
			viewHolder.img_material_history_state.setBackground(context.getResources().getDrawable(R.drawable.material_history_state_default));
		}
		if(position==0){
			viewHolder.tex_number.setTextColor(color);
			viewHolder.tex_time.setTextColor(color);
		}
		// Type name, count and the 件 suffix are joined with no spacing.
		viewHolder.tex_number.setText(item.getTreeTypeName()+item.getTreeNumber()+"件");
		viewHolder.tex_time.setText(item.getTreeTime());
		viewHolder.materialInfoIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//物料资产信息
				Intent intent = new Intent(context, MaterialAssetInfoActivity.class);
				intent.putExtra("material_item_id", material_item_id);
				// The tag is set only in the non-last branch below, together with making the icon
				// visible; it is read back here as the distribution id.
				intent.putExtra("MATERIAL_APPLY_DIST_ID", v.getTag().toString());
				context.startActivity(intent);
			}
		});

		// The last row gets white caption text on material_pop_03, and its icon keeps whatever
		// visibility the layout gives it.
		if (position == total) {
			viewHolder.rightNode.setText(this.getText(item));
			viewHolder.rightNode.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.rightNode.setBackgroundResource(R.drawable.material_pop_03);
			viewHolder.leftNode.setBackgroundDrawable(null);
		} else {
			viewHolder.rightNode.setText(this.getText(item));
			viewHolder.rightNode.setBackgroundResource(R.drawable.material_pop_06);
			viewHolder.leftNode.setBackgroundDrawable(null);

			if(item.getTreeType().equals("3") && "10073".equals(material_type)){
				viewHolder.materialInfoIV.setVisibility(View.VISIBLE);
				viewHolder.materialInfoIV.setTag(item.getId());
			}else{
				viewHolder.materialInfoIV.setVisibility(View.GONE);
			}
		}
		return view;
	}

	class ViewHolder {
		private TextView leftNode;
		private TextView rightNode;
		private ImageView materialInfoIV;

		private TextView tex_number;
		private LinearLayout ll_content;
		private ImageView img_material_history_state;
		private TextView tex_time;
	}

	/**
	 * Starts with four spaces; type "4" adds only the type name, while any other type adds time,
	 * eight spaces, a labelled count for types 1 to 3, then the unit. E.g. type "2", count 5, unit
	 * U gives four spaces, the time, eight spaces, APPROVED_NO, "5", "U". An unlisted type gets
	 * only time plus unit.
	 */
	private String getText(TimeTreeItem item) {
		String text = "    ";

		if (item.getTreeType().equals("4")) // 只显示类型名称
		{
			text += item.getTreeTypeName();
		} else {
			text += item.getTreeTime() + "        ";

			if (item.getTreeType().equals("1")) // 申请时间，数量
			{
				text += context.getResources().getString(R.string.APPLY_NO) + item.getTreeNumber();
			} else if (item.getTreeType().equals("2")) // 批准时间，数量
			{
				text += context.getResources().getString(R.string.APPROVED_NO) + item.getTreeNumber();
			} else if (item.getTreeType().equals("3")) // 分发时间，数量
			{
				text += context.getResources().getString(R.string.DIST_NO) + item.getTreeNumber();
			}
			text += item.getTreeUnit();
		}
		return text;
	}
}
