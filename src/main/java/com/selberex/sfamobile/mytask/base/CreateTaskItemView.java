/*
 * Builds the input view for one measure and keeps the shared saveDataMap in step with every edit,
 * so the caller reads answers straight from that map when saving. creteDetailView inflates the
 * item layout, gives the camera and description buttons the measure ID as tag and tags the photo
 * count and photo strip. It then adds one control per option according to the answer type. Saved
 * map entries pre-fill the controls. Options with a child measure in MyTaskDb also get a button
 * that calls OnClickChildPageListener.
 */
package com.selberex.sfamobile.mytask.base;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selberex.mobile.module.mytask.MyTaskDb;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.common.entity.ThemeObject;

import java.util.HashMap;

/**
 * 生成一个指标的填写视图:标题、说明和拍照按钮、各选项的输入、照片数和照片条。
 * 答案写入saveDataMap:选项ID -> {指标ID, 值, 是否选中("1"/"0")}。
 * 答题类型:1031文本、1032数字(每个选项一个输入框,填了才有答案),1033单选(只留选中的选项),
 * 其他为逐项判断(每个选项一个勾选框,点过即有答案,未勾为"0")。
 */
public class CreateTaskItemView {

	/**
	 * Answer type codes compared in creteDetailView; any other value falls through to the
	 * per-option checkbox layout.
	 */
	public static final int ANSWER_TEXT = 1031;
	public static final int ANSWER_NUMBER = 1032;
	public static final int ANSWER_SINGLE = 1033;

	/** 点击选项的子指标 */
	public interface OnClickChildPageListener {
		void goChildItem(int measureId, String parentDetailId);
	}

	/**
	 * Owned by the caller and changed by the listeners; the key is the option ID and the value is
	 * {measure ID, value, checked flag}.
	 */
	private final HashMap<Integer, String[]> saveDataMap;
	private final Activity activity;
	private final View.OnClickListener cameraListener;
	private final View.OnClickListener descriptionListener;
	private final ThemeObject theme;
	private final OnClickChildPageListener childListener;

	public CreateTaskItemView(HashMap<Integer, String[]> saveDataMap, Activity activity,
			View.OnClickListener cameraListener, String taskTypeId, View.OnClickListener descriptionListener,
			ThemeObject theme, OnClickChildPageListener childListener) {
		this.saveDataMap = saveDataMap;
		this.activity = activity;
		this.cameraListener = cameraListener;
		this.descriptionListener = descriptionListener;
		this.theme = theme;
		this.childListener = childListener;
	}

	/**
	 * Returns the view unattached. details maps option ID to label and is walked in SparseArray
	 * key order. The description button is hidden only when both the description and the picture
	 * URL are empty.
	 */
	public View creteDetailView(int answerType, String title, final int measureId, SparseArray<String> details,
			Object value, boolean forcePhoto, String standardDescription, String standardPictureUrl) {
		View item = LayoutInflater.from(activity).inflate(R.layout.mytask_item, null);
		((TextView) item.findViewById(R.id.mytask_item_title)).setText(Html.fromHtml(title));
		Button camera = item.findViewById(R.id.mytask_item_camera);
		camera.setTag(measureId);
		// An asterisk on the camera label marks a measure whose photo is forced; only the label
		// changes here.
		camera.setText(forcePhoto ? activity.getString(R.string.mytask_take_photo) + "*" : activity.getString(R.string.mytask_take_photo));
		camera.setOnClickListener(cameraListener);
		Button description = item.findViewById(R.id.mytask_item_description);
		description.setTag(measureId);
		description.setOnClickListener(descriptionListener);
		if (StringUtil.isEmpty(standardDescription) && StringUtil.isEmpty(standardPictureUrl)) {
			description.setVisibility(View.GONE);
		}
		TextView count = item.findViewById(R.id.mytask_item_photo_count);
		// String tags are built by prefixing the measure ID, e.g. measure 12 gives "999712" for
		// the count and "999612" for the photo strip. They differ from the Integer tags on the
		// buttons.
		count.setTag("9997" + measureId);
		if (theme != null) {
			count.setTextColor(Color.parseColor(theme.getColorFirst()));
		}
		item.findViewById(R.id.mytask_item_photos).setTag("9996" + measureId);

		LinearLayout answers = item.findViewById(R.id.mytask_item_answers);
		RadioGroup group = null;
		// Single choice needs one RadioGroup holding every option so that checking one unchecks
		// the others; the other types add one row per option directly.
		if (answerType == ANSWER_SINGLE) {
			group = new RadioGroup(activity);
			answers.addView(group);
		}
		for (int i = 0; i < details.size(); i++) {
			final int detailId = details.keyAt(i);
			final String name = details.valueAt(i);
			// An existing entry for this option pre-fills the control, so a reopened measure shows
			// its earlier answer.
			String[] saved = saveDataMap.get(detailId);
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			if (answerType == ANSWER_TEXT || answerType == ANSWER_NUMBER) {
				TextView label = new TextView(activity);
				label.setText(name);
				row.addView(label);
				EditText edit = new EditText(activity);
				edit.setInputType(answerType == ANSWER_NUMBER
						? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT);
				edit.setTag(detailId);
				if (saved != null) {
					// The text is set before the watcher is added, so the pre-filled value is not
					// written back into the map.
					edit.setText(saved[1]);
				}
				edit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Blank or whitespace-only input removes the answer, so only filled boxes
						// are saved; stored values are trimmed, e.g. " 3.5 " becomes "3.5".
						if (s.toString().trim().length() == 0) {
							saveDataMap.remove(detailId);
						} else {
							saveDataMap.put(detailId, new String[] { String.valueOf(measureId), s.toString().trim(), "1" });
						}
					}
				});
				row.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				answers.addView(row);
			} else if (answerType == ANSWER_SINGLE) {
				RadioButton radio = new RadioButton(activity);
				radio.setText(name);
				radio.setTag(detailId);
				// Any saved entry counts as selected, because single-choice answers are stored
				// only when chosen. The check is set before the listener, so pre-selection does
				// not rewrite the map.
				radio.setChecked(saved != null);
				final SparseArray<String> all = details;
				radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						// Only the newly checked button acts. It clears every option of this
						// measure from the map and stores itself, so at most one answer remains;
						// the unchecked sibling's callback does nothing.
						if (checked) {
							for (int k = 0; k < all.size(); k++) {
								saveDataMap.remove(all.keyAt(k));
							}
							saveDataMap.put(detailId, new String[] { String.valueOf(measureId), name, "1" });
						}
					}
				});
				group.addView(radio);
				// For single choice the child button goes into the RadioGroup after its radio,
				// because row is not added in this branch.
				addChildButton(group, detailId);
			} else {
				CheckBox check = new CheckBox(activity);
				check.setText(name);
				check.setTag(detailId);
				// Checked only when a saved entry has flag "1"; an entry with "0" means the option
				// was touched and left unchecked.
				check.setChecked(saved != null && "1".equals(saved[2]));
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						// Every toggle stores an entry, with "0" for unchecked, so an option once
						// touched stays in the map even after it is unchecked again.
						saveDataMap.put(detailId, new String[] { String.valueOf(measureId), name, checked ? "1" : "0" });
					}
				});
				row.addView(check, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				answers.addView(row);
			}
			// Text, number and checkbox options get their child button in their own row.
			if (answerType != ANSWER_SINGLE) {
				addChildButton(row, detailId);
			}
		}
		return item;
	}

	/** 选项有子指标时加一个进入子指标的按钮 */
	private void addChildButton(LinearLayout parent, final int detailId) {
		// A negative ID means no child measure; without a listener the button could not act, so in
		// both cases none is added.
		final int childMeasureId = MyTaskDb.getChildMeasureId(detailId);
		if (childMeasureId < 0 || childListener == null) {
			return;
		}
		Button child = new Button(activity);
		child.setText(R.string.mytask_child_item);
		child.setTag("child" + detailId);
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The option ID is passed as a string, as the parent detail of the child page.
				childListener.goChildItem(childMeasureId, String.valueOf(detailId));
			}
		});
		parent.addView(child);
	}
}
