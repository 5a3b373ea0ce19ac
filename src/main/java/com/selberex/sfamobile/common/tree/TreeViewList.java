/*
 * A plain ListView with no added behaviour; only the XML-inflation constructor (Context,
 * AttributeSet) is provided.
 */
package com.selberex.sfamobile.common.tree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示树形节点的列表
 */
public class TreeViewList extends ListView {

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
