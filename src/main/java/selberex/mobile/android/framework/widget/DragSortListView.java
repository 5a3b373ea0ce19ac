/*
 * ListView where a long press records the pressed row as the drag start, and the next touch up
 * reports the row under the finger to a DropListener. Positions given to the listener are data
 * positions with header rows subtracted. moveCheckState lets a caller shift the checked states of
 * the rows between two positions after such a move.
 */
package selberex.mobile.android.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的列表:长按一行开始拖动,松手处的行是新位置,交给DropListener
 */
public class DragSortListView extends ListView {

	private DropListener mDropListener;
	/**
	 * Drag start as a data position, or INVALID_POSITION while no drag is active.
	 */
	private int mDragFrom = INVALID_POSITION;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// mDragEnabled is declared further down, but its initializer runs before the
				// constructor body, so it is already true when the first long press comes.
				if (!mDragEnabled) {
					return false;
				}
				mDragFrom = position - getHeaderViewsCount();
				// The start is recorded either way; returning true consumes the long press only
				// when a listener can receive the drop.
				return mDropListener != null;
			}
		});
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragFrom != INVALID_POSITION && (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			// pointToPosition gives INVALID_POSITION, -1, off any row; after subtracting the
			// headers it stays negative and fails the to >= 0 check, as does a header row.
			int to = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
			int from = mDragFrom;
			// Reset before the listener runs, so every up or cancel ends the drag even when no
			// drop follows.
			mDragFrom = INVALID_POSITION;
			// CANCEL only ends the drag; a drop needs UP on a data row other than the start.
			if (ev.getAction() == MotionEvent.ACTION_UP && to >= 0 && to != from && mDropListener != null) {
				mDropListener.drop(from, to);
			}
		}
		// The event always goes on to ListView, so scrolling and clicks keep working during and
		// after a drag.
		return super.onTouchEvent(ev);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	private boolean mDragEnabled = true;

	/** 是否允许长按拖动 */
	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	/** 拖动后,from到to之间各行的选中状态跟着行移动 */
	public void moveCheckState(int from, int to) {
		// Example from 1 to 3: the loop copies the state of 2 into 1 and of 3 into 2, then the
		// saved state of 1 goes to 3; from 3 to 1 the states shift the other way. When from equals
		// to, the loop does nothing and the state is written back unchanged.
		int step = from < to ? 1 : -1;
		boolean moved = isItemChecked(from);
		for (int i = from; i != to; i += step) {
			setItemChecked(i, isItemChecked(i + step));
		}
		setItemChecked(to, moved);
	}
}
