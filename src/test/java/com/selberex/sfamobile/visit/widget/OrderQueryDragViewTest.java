/*
 * Builds an OrderQueryDragView from an attribute set, then checks that toggle() and taps on the
 * handle switch the content between GONE and VISIBLE. The listener is attached only after the
 * toggle, so it records just the two handle taps.
 */
package com.selberex.sfamobile.visit.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.selberex.sfamobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderQueryDragViewTest {

	@Test
	public void panelOpensAndClosesAndTheHandleTellsTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// dragOpen false makes the panel start hidden, and the dragContent layout ends up as the
		// content's single child.
		OrderQueryDragView view = new OrderQueryDragView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.dragContent, "@layout/activity_new_kpi_page").addAttribute(R.attr.dragOpen, "false")
				.build());
		assertEquals(View.GONE, view.contentView.getVisibility());
		assertEquals(1, view.contentView.getChildCount());
		view.toggle();
		assertEquals(View.VISIBLE, view.contentView.getVisibility());

		StringBuilder told = new StringBuilder();
		view.listener = new OrderQueryDragView.DragHandleListener() {
			public void onDragOpen(View handle, View content) {
				told.append("open;");
			}

			public void onDragClose(View handle, View content) {
				told.append("close;");
			}
		};
		// After the toggle the panel is open, so the first tap closes it and the listener hears
		// close before open.
		view.tvDragHandle.performClick();
		assertEquals(View.GONE, view.contentView.getVisibility());
		view.tvDragHandle.performClick();
		assertEquals(View.VISIBLE, view.contentView.getVisibility());
		assertEquals("close;open;", told.toString());
	}
}
