/*
 * Renders a list of TimeTreeItem entries as a vertical stack of inflated timeline rows, each
 * showing a caption bubble built by getText. initView loops over the items and hands each to
 * initChildView with its index and the last index, so the final row can be styled differently. The
 * two material fields set by the three-argument constructor decide whether a row's info icon shows
 * and are sent to MaterialAssetInfoActivity when it is tapped. The returned layout is separate
 * from this widget and must be added by the caller.
 */
package com.selberex.sfamobile.applymaterial.weight;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.entity.TimeTreeItem;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.applymaterial.activity.MaterialAssetInfoActivity;

import java.util.ArrayList;

public class TimeTreeWidget extends LinearLayout {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Overwritten for each row built, so it only ever holds the most recent row's views.
     */
    private ViewHolder viewHolder = null;// 布局

    private String material_item_id;
    /**
     * Null with the one-argument constructor, which keeps the info icon hidden because the
     * comparison puts the constant first.
     */
    private String material_type;

    public TimeTreeWidget(Context context)
    {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public TimeTreeWidget(Context context, String material_item_id, String material_type)
    {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.material_item_id = material_item_id;
        this.material_type = material_type;
    }

    public View initView(ArrayList<TimeTreeItem> destList)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < destList.size(); i++)
        {
            // total is size - 1, so for three items the row at index 2 is treated as last; an
            // empty list yields an empty container.
            linearLayout.addView(initChildView(destList.get(i), i, destList.size() - 1));
        }
        return linearLayout;
    }

    private View initChildView(TimeTreeItem item, int index, int total)
    {
        View view = layoutInflater.inflate(R.layout.layout_timetree, null);
        // Ids are 1-based, e.g. index 0 becomes id 1.
        view.setId(index + 1);
        viewHolder = new ViewHolder();
        viewHolder.leftNode = view.findViewById(R.id.leftNode);
        viewHolder.rightNode = view.findViewById(R.id.rightNode);
        viewHolder.materialInfoIV = view.findViewById(R.id.materialInfoIV);
        viewHolder.materialInfoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //物料资产信息
                Intent intent = new Intent(context, MaterialAssetInfoActivity.class);
                intent.putExtra("material_item_id", material_item_id);
                // The tag is only assigned when the icon is made visible in the non-last branch,
                // so this reads the item id stored there.
                intent.putExtra("MATERIAL_APPLY_DIST_ID", v.getTag().toString());
                context.startActivity(intent);
            }
        });

        // The last row's caption is white on material_pop_03, and its icon visibility is left as
        // inflated.
        if (index == total)
        {
            viewHolder.rightNode.setText(this.getText(item));
            viewHolder.rightNode.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.rightNode.setBackgroundResource(R.drawable.material_pop_03);
            viewHolder.leftNode.setBackgroundDrawable(null);
        }
        else
        {
            viewHolder.rightNode.setText(this.getText(item));
            viewHolder.rightNode.setBackgroundResource(R.drawable.material_pop_06);
            viewHolder.leftNode.setBackgroundDrawable(null);

            // The icon shows only for distribution rows (type "3") of material type "10073"; every
            // other non-last row hides it.
            if(item.getTreeType().equals("3") && "10073".equals(material_type)){
                viewHolder.materialInfoIV.setVisibility(View.VISIBLE);
                viewHolder.materialInfoIV.setTag(item.getId());
            }else{
                viewHolder.materialInfoIV.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ViewHolder
    {
        private TextView leftNode;
        private TextView rightNode;
        private ImageView materialInfoIV;
    }

    /**
     * Prefixes four spaces, then either the type name alone for type "4", or time, eight spaces, a
     * labelled count for types 1 to 3 and the unit. E.g. type "1", count 2, unit U becomes four
     * spaces, the time, eight spaces, APPLY_NO, "2", "U".
     */
    private String getText(TimeTreeItem item)
    {
        String text = "    ";

        if(item.getTreeType().equals("4")) // 只显示类型名称
        {
            text += item.getTreeTypeName();
        }
        else
        {
            text += item.getTreeTime() + "        ";

            if(item.getTreeType().equals("1")) // 申请时间，数量
            {
                text += context.getResources().getString(R.string.APPLY_NO) + item.getTreeNumber();
            }
            else if(item.getTreeType().equals("2")) // 批准时间，数量
            {
                text += context.getResources().getString(R.string.APPROVED_NO) + item.getTreeNumber();
            }
            else if(item.getTreeType().equals("3")) // 分发时间，数量
            {
                text += context.getResources().getString(R.string.DIST_NO) + item.getTreeNumber();
            }
            text += item.getTreeUnit();
        }
        return text;
    }
}
