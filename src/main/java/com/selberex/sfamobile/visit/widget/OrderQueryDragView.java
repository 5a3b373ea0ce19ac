/*
 * A vertical LinearLayout that holds a collapsible content panel above a handle TextView. The
 * constructor reads a layout resource and a starting open flag from the OrderQueryAttr attributes.
 * It inflates that layout into the panel, then applies the flag through openPannel or closePannel.
 * Clicking the handle flips the panel and reports the new state to a DragHandleListener, while
 * toggle flips it without notifying anyone.
 */
package com.selberex.sfamobile.visit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.util.DebugUtil;
import com.selberex.sfamobile.R;

/**
 * 拖拽条
 *
 */
public class OrderQueryDragView extends LinearLayout {
	private static final String TAG = "OrderQueryDragView";
	LinearLayout contentView;
	TextView tvDragHandle;
	/**
	 * Mirrors the panel's visibility; openPannel and closePannel keep it in step.
	 */
	boolean isShow = false;
	int content_id;
	DragHandleListener listener;

	public OrderQueryDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.OrderQueryAttr);
		// The default of 0 means no attribute was given, and initLayout then leaves the panel
		// empty.
		content_id = params.getResourceId(R.styleable.OrderQueryAttr_dragContent, 0);
		isShow = params.getBoolean(R.styleable.OrderQueryAttr_dragOpen, false);
		params.recycle();
		initLayout();
	}

	private void initLayout() {
		setOrientation(VERTICAL);
		contentView = new LinearLayout(getContext());
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(5, 5, 5, 5);
		layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		if(content_id != 0) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// With a null root, the root layout params from the inflated XML are dropped, and
			// addView applies layoutParam instead.
			View content = inflater.inflate(content_id, null);
			if(content != null) {
				contentView.addView(content, layoutParam);
			}
		}

		tvDragHandle = new TextView(getContext());
		tvDragHandle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isShow) {
					closePannel();
					if(listener != null) {
						listener.onDragClose(view, contentView);
					}
					isShow = false;
				} else {
					openPannel();
					if(listener != null) {
						listener.onDragOpen(view, contentView);
					}
					isShow = true;
				}
			}
		});
		// The handle starts GONE; only its click listener reacts to it.
		tvDragHandle.setVisibility(View.GONE);
		// 25 dp in pixels, rounded. For example, 240 dpi gives 240/160 = 1.5, times 25 is 37.5,
		// rounded to 38 px. 480 dpi gives 3, so 75 px.
		int minHeight = (int) (getResources().getDisplayMetrics().densityDpi / 160f * 25 + 0.5);// 高度的最小值
		DebugUtil.eLog(TAG, "minHeight:" + minHeight);
		LayoutParams dragParam = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				minHeight);
		dragParam.gravity = Gravity.CENTER_HORIZONTAL;
		// The panel is added before the handle, so the handle sits below it.
		addView(contentView, layoutParam);
		addView(tvDragHandle, dragParam);
		// The starting state is applied only after both children exist, because closePannel and
		// openPannel touch contentView.
		if (!isShow) {
			closePannel();
		} else {
			openPannel();
		}
	}

	protected void openPannel() {
		contentView.setVisibility(View.VISIBLE);
		isShow = true;
	}

	public void toggle() {
		if (isShow) {
			closePannel();
		} else {
			openPannel();
		}
	}

	protected void closePannel() {
		contentView.setVisibility(View.GONE);
		isShow = false;
	}

	public static interface DragHandleListener {

		public void onDragOpen(View dragHandle, View contentView);

		public void onDragClose(View dragHandle, View contentView);
	}
}
